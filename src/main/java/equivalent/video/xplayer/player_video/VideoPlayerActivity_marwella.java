/*
 * Plays a list of Track videos with one MediaPlayer drawing on a SurfaceView, and a
 * VideoControllerView panel drives it through the MediaPlayerControl callbacks. onCreate reads the
 * list and the start index from the Intent, reorders the list so that video comes first and builds
 * the horizontal track strip, but nothing plays until surfaceCreated gives the player a display
 * and calls initPlayer. initPlayer prepares the file synchronously, and onPrepared then attaches a
 * fresh panel, sizes the surface to the video's aspect ratio and starts playback. Every track
 * change goes stopPlay, then initPlayer, then updateAdapter on the same player, which onDestroy
 * finally releases.
 */
package equivalent.video.xplayer.player_video;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import equivalent.video.xplayer.Eq_BaseActivity_sion;
import equivalent.video.xplayer.Eq_MenuActivitymain_sion;
import equivalent.video.xplayer.Hexapanel_const;
import equivalent.video.xplayer.R;
import equivalent.video.xplayer.adapter.TracksListVideoAdapter;
import equivalent.video.xplayer.model.Constant;
import equivalent.video.xplayer.model.Track;
import equivalent.video.xplayer.views.HorizontalListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerActivity_marwella extends Activity implements
		SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, VideoControllerView.MediaPlayerControl {

	/**
	 * One player serves every track; stopPlay returns it to the idle state before the next file is
	 * set.
	 */
	private MediaPlayer mPlayer;
	private SurfaceView videoSurface;
	private SurfaceHolder mVideoHolder;

	private ArrayList<Track> mVideosList;
	private HorizontalListView mHorListView;

	private Track mCurrentTrack;
	/**
	 * Index into mVideosList after the reordering in onCreate, so 0 is the video the user picked;
	 * updateAdapter hands it to the strip adapter.
	 */
	private int mPosition;

	private VideoControllerView mController;
	/**
	 * True between onStop and onResume; surfaceCreated and the completion listener do not start a
	 * track while it is set.
	 */
	private boolean isOnStop;
	/**
	 * Records whether playback was running when the surface went away, so surfaceCreated resumes
	 * only in that case.
	 */
	private boolean isPausedBySurface;
	private boolean mFromLastView;

	private TracksListVideoAdapter mAdapter;

	private int mScreenW;
	private int mScreenH;

	private boolean isFullscreenMode = false;

	private InterstitialAd mInterstitialAd;
	/**
	 * Builds and loads one ad request; the listener set in onCreate shows the interstitial as soon
	 * as it has loaded.
	 */
	private void requestNewInterstitial() {
	    AdRequest adRequest = new AdRequest.Builder()
	            .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
	            .build();

	    mInterstitialAd.loadAd(adRequest);
	}

	@Override
	protected void onStop() {
		isOnStop = true;
		super.onStop();
	}

	@Override
	protected void onResume() {
		isOnStop = false;
		super.onResume();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		initScreenWH();
		mFromLastView = getIntent().getBooleanExtra(Constant.EXTRA_FROM_LAST_VIEW,
				false);
		mVideosList = getIntent().getParcelableArrayListExtra(Constant.EXTRA_VIDEOS);

		// rotate list so the selected video comes first
		mPosition = getIntent().getIntExtra(Constant.EXTRA_POSITION, 0);
		// Example: five videos with EXTRA_POSITION 2 become [2, 3, 4, 0, 1], and mPosition is then
		// set to 0. Both subList views are copied into a new ArrayList. A single video needs no
		// reordering.
		if (mVideosList.size() > 1) {
			List<Track> videos1 = mVideosList.subList(mPosition,
					mVideosList.size());
			List<Track> videos2 = mVideosList.subList(0, mPosition);
			mVideosList = new ArrayList<>();
			mVideosList.addAll(videos1);
			mVideosList.addAll(videos2);
		}

		mPosition = 0;

		setContentView(R.layout.cs_activity_video_player);
		
		// admob interstitial
		    // Create the interstitial.
	    mInterstitialAd = new InterstitialAd(this);
	    mInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial_oncreate));
	    // Only when ads are switched on are the listener set and the request sent; otherwise the
	    // interstitial is created but never loaded.
	    if(Hexapanel_const.isActive_adMob){
		    mInterstitialAd.setAdListener(new AdListener() {
		        @Override
		        public void onAdLoaded() {
		            mInterstitialAd.show();
		        }

				@Override
				public void onAdClosed() {
				}
		    });

		     // Load ads into Interstitial Ads
		    requestNewInterstitial();
	    }
		
		videoSurface = (SurfaceView) findViewById(R.id.videoSurface);
		mHorListView = (HorizontalListView) findViewById(R.id.hlv);
		mAdapter = new TracksListVideoAdapter(this, mVideosList);
		mHorListView.setAdapter(mAdapter);

		// Picking a strip item stops the current file, hides the old panel, loads the picked track
		// on the same player, hides the strip and moves the highlight.
		mHorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				mPosition = position;
				mCurrentTrack = mVideosList.get(mPosition);

				stopPlay();
				// the panel up belongs to the track that is left
				mController.hide();
				initPlayer(mCurrentTrack);
				mHorListView.setVisibility(View.GONE);
				updateAdapter();
			}
		});

		mHorListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				Track currentTrack = mVideosList.get(position);
				showMenu(currentTrack);

				return true;
			}
		});

		mVideoHolder = videoSurface.getHolder();
		mVideoHolder.addCallback(this);
		// mPosition is 0 here, so this is the video the Intent pointed at.
		mCurrentTrack = mVideosList.get(mPosition);

		mPlayer = new MediaPlayer();

		// The flag is read once at creation; if it is off then, no listener is set and a finished
		// video does not lead to the next one.
		if (Eq_BaseActivity_sion.isSwitchNextVideo) {
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

				@Override
				public void onCompletion(MediaPlayer mp) {
					if (!isOnStop)
						nextTrack();
				}
			});
		}
	}

	private void updateAdapter() {
		mAdapter.setmPosition(mPosition);
		mAdapter.notifyDataSetChanged();

	}

	private void initScreenWH() {
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		// The display's y size goes into mScreenW and its x size into mScreenH, and the sizing
		// code in onPrepared and onConfigurationChanged uses them in that order.
		mScreenW = size.y;
		mScreenH = size.x;
	}

	@Override
	public void onBackPressed() {
		// Back works in steps: first it closes the panel and the strip, then the strip alone, and
		// only then leaves the activity.
		if (mController != null && mController.isShowing()) {
			mController.hide();
			mHorListView.setVisibility(View.GONE);
		} else if (mHorListView.getVisibility() == View.VISIBLE) {
			mHorListView.setVisibility(View.GONE);
		} else {
			super.onBackPressed();
			finish();
		}
	}

	/**
	 * The album id is read as width_height: "1920_1080" asks for landscape, "720_1280" for
	 * portrait, and equal or non-positive sides change nothing. Text that does not split into two
	 * numbers lands in the catch and picks landscape; an empty value, or a system older than Jelly
	 * Bean, picks portrait.
	 */
	private void initOrientation(Track currentTrack) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			String wh = currentTrack.getAlbumId();
			if (!TextUtils.isEmpty(wh)) {
				try {
					String[] split = wh.split("_");
					int w = Integer.valueOf(split[0]);
					int h = Integer.valueOf(split[1]);

					if (w > 0 && h > 0) {
						if (w > h) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
						} else if (h > w) {
							setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
				}
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}

		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	private void initPlayer(Track currentTrack) {
		// A new panel is built for every track, so onPrepared has to wire and anchor it again.
		mController = new VideoControllerView(this, currentTrack);
		try {
			String path = currentTrack.getPath();

			// A missing file or an empty path shows a toast and finishes the activity instead of
			// preparing.
			if (!TextUtils.isEmpty(path) && new File(path).exists()) {
				mPlayer.setDataSource(path);
				mPlayer.prepare();
			} else {
				Toast.makeText(this, R.string.file_not_found,
						Toast.LENGTH_SHORT).show();
				finish();
			}

			if (!mFromLastView) {
			}

		} catch (Exception e) {
			// A failure in setDataSource or prepare shows the track's name in a toast and leaves
			// the activity open.
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.cannot_play_video) + "\n"
					+ mCurrentTrack.getName(), Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Any touch shows the panel once one exists; returning false leaves the event unconsumed.
		if (mController != null) {
			mController.show();
		} else if (mController != null && mController.isShowing()) {
			mController.hide();
		}
		return false;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// The display must be set before prepare, so the first track loads here once the
			// surface exists; a surface made again (after Home) only gets the loaded track, which
			// goes on if the surface's loss paused it.
			mPlayer.setDisplay(holder);
			if (mController != null) {
				if (isPausedBySurface)
					mPlayer.start();
				return;
			}
			mPlayer.setOnPreparedListener(this);
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			if (!isOnStop)
				initPlayer(mCurrentTrack);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, getString(R.string.cannot_play_video) + "\n"
					+ mCurrentTrack.getName(), Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Without its surface only the sound would go on, so playback waits for the next one.
		isPausedBySurface = mPlayer.isPlaying();
		if (isPausedBySurface)
			mPlayer.pause();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {

		// The panel made in initPlayer is linked to this activity and anchored to the surface's
		// container before it can be shown.
		mController.setMediaPlayer(this);
		mController.setAnchorView((RelativeLayout) findViewById(R.id.videoSurfaceContainer));
		// Repeat carries over to the new track: reset() cleared the looping, and the new panel
		// starts with the "off" image.
		showRepeat((ImageView) mController.findViewById(R.id.repeat));

		// get the dimensions of the video
		int w = mPlayer.getVideoWidth();
		int h = mPlayer.getVideoHeight();

		int orientation = getScreenOrientation();

		// set the video height and width depending on the screen dimensions
		// available
		// keep aspect ratio
		ViewGroup.LayoutParams vLP = videoSurface.getLayoutParams();
		// Portrait example: a 1280x720 video with mScreenW 1080 and mScreenH 1920 gives videoRatio
		// 1.78, above screenRatio 0.56, so the surface becomes 1080 wide and (int)(607 / 1.5) =
		// 404 high. A video whose ratio is not above the screen's gets mScreenH by mScreenW.
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			// try horizontal

			float videoRatio = (float) w / h;
			float screenRatio = (float) mScreenW / mScreenH;

			if (videoRatio > screenRatio) {
				vLP.width = mScreenW;
				vLP.height = (int) ((int) (mScreenW / videoRatio) / 1.5);
			} else {
				vLP.width = mScreenH;
				vLP.height = mScreenW;
			}

		}
		// Landscape example with the same numbers: aspectRatio 0.5625 gives 1080 * 0.5625 = 607,
		// below 1920, so the surface is 1080 by 607. Only when that product reaches mScreenH is
		// the height set to mScreenH and the width derived from it.
		if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// try vertical
			double aspectRatio = (double) h / w;
			int newWidth, newHeight;

			if (mScreenH > (int) (mScreenW * aspectRatio)) {
				// limited by narrow width; restrict height
				newWidth = mScreenW;
				newHeight = (int) (mScreenW * aspectRatio);
			} else {
				// limited by short height; restrict width
				newWidth = (int) (mScreenH / aspectRatio);
				newHeight = mScreenH;
			}

			vLP.width = newWidth;
			vLP.height = newHeight;
		}

		mPlayer.start();

	}

	// -------- MediaPlayerControl methods ----------------//
	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public int getCurrentPosition() {
		return mPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		return mPlayer.getDuration();
	}

	@Override
	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}

	@Override
	public void pause() {
		mPlayer.pause();

	}

	@Override
	public void seekTo(int pos) {
		mPlayer.seekTo(pos);
	}

	@Override
	public void start() {
		mPlayer.start();
	}

	@Override
	public boolean isFullScreen() {
		return false;
	}

	@Override
	public void toggleFullScreen() {

	}

	@Override
	public void setVolume(int progress) {
		// A progress of 50 becomes 0.5 on both channels; dividing by 100.0 keeps the fraction that
		// integer division would drop.
		float volume = (float) (progress / 100.0);
		mPlayer.setVolume(volume, volume);

	}

	/**
	 * stop then reset puts the player back in the idle state, the one in which setDataSource may
	 * be called again; track changes, the end of the list and onDestroy all pass through here.
	 */
	private void stopPlay() {
		mPlayer.stop();
		mPlayer.reset();
	}

	@Override
	public void nextTrack() {
		// There is no wrap to the start: past the last video the player stops and the activity
		// finishes.
		mPosition++;
		if (mPosition < mVideosList.size()) {
			stopPlay();
			mCurrentTrack = mVideosList.get(mPosition);
			initPlayer(mCurrentTrack);
			updateAdapter();
		} else {
			stopPlay();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		stopPlay();
		// A surface that goes after this must not reach the released player.
		mVideoHolder.removeCallback(this);
		mPlayer.release();
		super.onDestroy();
	}

	@Override
	public void prevTrack() {
		// Stepping back from the first video finishes the activity instead of wrapping to the end.
		mPosition--;
		if (mPosition >= 0) {
			stopPlay();
			mCurrentTrack = mVideosList.get(mPosition);
			initPlayer(mCurrentTrack);
			updateAdapter();
		} else {
			stopPlay();
			finish();
		}

	}

	@Override
	public void showPlaylist() {

		if (mHorListView.getVisibility() == View.VISIBLE) {
			mHorListView.setVisibility(View.GONE);
		} else {
			mHorListView.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setRepeat(ImageView v) {
		isRepeat = !isRepeat;
		showRepeat(v);
	}

	/** The repeat image and the player's looping follow isRepeat. */
	private void showRepeat(ImageView v) {
		if (isRepeat) {
			v.setImageResource(R.drawable.menu_repeate_hover);
		} else {
			v.setImageResource(R.drawable.menu_nopeate);
		}

		if (mPlayer != null) {
			mPlayer.setLooping(isRepeat);
		}
	}

	/**
	 * Starts false, so each video plays once unless the user turns repeat on; the value lasts
	 * across tracks.
	 */
	private boolean isRepeat;

	@Override
	public void showMenu(Track track) {
		// Marks the track as a video before sending it, and the extras tell the menu activity it
		// was opened from the player and not from favorites.
		track.setType("video");
		
		startActivity((new Intent(this, Eq_MenuActivitymain_sion.class))
				.putExtra(Constant.EXTRA_TRACK, track)
				.putExtra(Constant.EXTRA_IS_FAVORITE, false)
				.putExtra(Constant.EXTRA_IS_FROM_PLAYER, true));
	}

	@Override
	public void zoom() {
	}

	@Override
	public void toggleScreen(ImageView v) {
	}

	@Override
	public void rotateScreen(ImageView v) {
		// Asks for the opposite of the current orientation; any value other than portrait, such as
		// undefined, flips to portrait.
		int orientation = getScreenOrientation();
		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	@Override
	public void unzoom() {

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Same sizing as onPrepared, but keyed on newConfig.orientation and without restarting
		// playback; mScreenW and mScreenH are not measured again, so one pair serves both
		// orientations.
		super.onConfigurationChanged(newConfig);

		// get the dimensions of the video
		int w = mPlayer.getVideoWidth();
		int h = mPlayer.getVideoHeight();

		int orientation = getScreenOrientation();

		// set the video height and width depending on the screen dimensions
		// available
		// keep aspect ratio
		ViewGroup.LayoutParams vLP = videoSurface.getLayoutParams();
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			// try horizontal

			float videoRatio = (float) w / h;
			float screenRatio = (float) mScreenW / mScreenH;

			if (videoRatio > screenRatio) {
				vLP.width = mScreenW;
				vLP.height = (int) ((int) (mScreenW / videoRatio) / 1.5);
			} else {
				vLP.width = mScreenH;
				vLP.height = mScreenW;
			}

		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// try vertical
			double aspectRatio = (double) h / w;
			int newWidth, newHeight;

			if (mScreenH > (int) (mScreenW * aspectRatio)) {
				// limited by narrow width; restrict height
				newWidth = mScreenW;
				newHeight = (int) (mScreenW * aspectRatio);
			} else {
				// limited by short height; restrict width
				newWidth = (int) (mScreenH / aspectRatio);
				newHeight = mScreenH;
			}

			vLP.width = newWidth;
			vLP.height = newHeight;
		}
	}

	private int getScreenOrientation() {
		return getResources().getConfiguration().orientation;
	}

	/**
	 * Adds h to the width and w to the height, but only while the current size still fits within
	 * mScreenW by mScreenH, so repeated calls stop growing once a side passes that bound.
	 */
	private void zoom(ViewGroup.LayoutParams vLP, int w, int h) {

		if (vLP.width <= mScreenW && vLP.height <= mScreenH) {
			vLP.width += h;
			vLP.height += w;
		}
	}

	@Override
	public void prevStep() {
		// Jumps 10 * 1000 ms, ten seconds, back; near the start the target is below 0, since
		// nothing here clamps it.
		mPlayer.seekTo(mPlayer.getCurrentPosition() - 10 * 1000);
	}

	@Override
	public void nextStep() {
		// Jumps ten seconds ahead, with no check against getDuration.
		mPlayer.seekTo(mPlayer.getCurrentPosition() + 10 * 1000);
	}
}

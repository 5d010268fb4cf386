/*
 * Builds and runs the video player's on-screen control panel for one track. show does nothing
 * until setMediaPlayer and setAnchorView have run. After that it adds the panel at the anchor's
 * bottom, refreshes the buttons, starts a once-a-second progress refresh and schedules a hide
 * after SHOW_TIME_MS. Controls act on the player only through MediaPlayerControl. Every button tap
 * except previous and next refreshes the progress and calls show again, which pushes the hide
 * back. Leaving the window stops both scheduled tasks.
 */
package equivalent.video.xplayer.player_video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import equivalent.video.xplayer.R;
import equivalent.video.xplayer.app.MyApp;
import equivalent.video.xplayer.model.Track;
import equivalent.video.xplayer.utils.MyUtils;

/**
 * The player's control panel for one track. Shown at the bottom of its anchor view, it hides
 * itself after a few seconds; any use of a control keeps it up for a few seconds more. The volume
 * (0 to 100) is kept for the next start.
 */
public class VideoControllerView extends FrameLayout implements View.OnClickListener {

	/**
	 * Milliseconds from the latest show until the panel hides.
	 */
	private static final int SHOW_TIME_MS = 3000;

	private final Track mTrack;
	private MediaPlayerControl mPlayer;
	private ViewGroup mAnchor;
	/**
	 * Records whether this view is added to the anchor, so show adds it only once and hide removes
	 * it only when it is there.
	 */
	private boolean mShowing;

	private SeekBar mProgress;
	private TextView mCurrentTime;
	private TextView mEndTime;
	private Button mPauseButton;
	private ImageView mRepeatButton;

	private final Runnable mFadeOut = new Runnable() {
		@Override
		public void run() {
			hide();
		}
	};

	/**
	 * Reposts itself every 1000 ms and has no end of its own. It stops only when removed in show
	 * or in onDetachedFromWindow, and hide reaches the latter by taking the view off the anchor.
	 */
	private final Runnable mShowProgress = new Runnable() {
		@Override
		public void run() {
			setProgress();
			postDelayed(this, 1000);
		}
	};

	public VideoControllerView(Context context, Track track) {
		super(context);
		mTrack = track;
	}

	/** The player to control; it gets the volume kept from the last time. */
	public void setMediaPlayer(MediaPlayerControl player) {
		mPlayer = player;
		// Applies the kept 0 to 100 value at once, so a new player starts at the level the user
		// last chose.
		mPlayer.setVolume(MyApp.getInstance().getPlayerVolumeVideo());
	}

	/** The view this panel is shown in, at its bottom. */
	public void setAnchorView(ViewGroup view) {
		mAnchor = view;
		// Clears any earlier inflation, so a second call does not stack two layouts inside this
		// frame.
		removeAllViews();
		LayoutInflater.from(getContext()).inflate(R.layout.eq_media_controller, this, true);

		((TextView) findViewById(R.id.controllerTitle)).setText(mTrack.getName());
		mCurrentTime = (TextView) findViewById(R.id.timeCurrent);
		mEndTime = (TextView) findViewById(R.id.timeTotal);
		mPauseButton = (Button) findViewById(R.id.pause);
		mRepeatButton = (ImageView) findViewById(R.id.repeat);
		int[] controls = { R.id.pause, R.id.rew, R.id.ffwd, R.id.prev, R.id.next, R.id.playlist,
				R.id.repeat, R.id.menu, R.id.rotate };
		for (int id : controls) {
			findViewById(id).setOnClickListener(this);
		}

		mProgress = (SeekBar) findViewById(R.id.progress);
		mProgress.setOnSeekBarChangeListener(new BarListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					// Converts the bar value to milliseconds in long, so duration times progress
					// cannot overflow an int. With a max of 1000, a 120000 ms video and the thumb
					// at 250, it seeks to 30000 and shows 00:30.
					long position = (long) mPlayer.getDuration() * progress / seekBar.getMax();
					mPlayer.seekTo((int) position);
					mCurrentTime.setText(MyUtils.secondsToString(position / 1000));
				}
			}
		});

		SeekBar volume = (SeekBar) findViewById(R.id.volume);
		volume.setProgress(MyApp.getInstance().getPlayerVolumeVideo());
		volume.setOnSeekBarChangeListener(new BarListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					// Checks fromUser, so only drags change the player and the stored volume.
					mPlayer.setVolume(progress);
					MyApp.getInstance().setPlayerVolumeVideo(progress);
				}
			}
		});
	}

	/** Shows the panel for a few seconds; before the anchor is known there is nothing to show. */
	public void show() {
		// Returns before anything is scheduled, so no hide or refresh runs without an anchor and a
		// player.
		if (mAnchor == null || mPlayer == null) {
			return;
		}
		if (!mShowing) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			mAnchor.addView(this, params);
			mShowing = true;
		}
		mPauseButton.setEnabled(mPlayer.canPause());
		findViewById(R.id.rew).setEnabled(mPlayer.canSeekBackward());
		findViewById(R.id.ffwd).setEnabled(mPlayer.canSeekForward());
		updatePausePlay();
		// Each task is removed before it is posted again, so repeated shows keep a single progress
		// loop and restart the hide countdown instead of adding another one.
		removeCallbacks(mShowProgress);
		post(mShowProgress);
		removeCallbacks(mFadeOut);
		postDelayed(mFadeOut, SHOW_TIME_MS);
	}

	public void hide() {
		if (mAnchor != null && mShowing) {
			mAnchor.removeView(this);
			mShowing = false;
		}
	}

	public boolean isShowing() {
		return mShowing;
	}

	@Override
	protected void onDetachedFromWindow() {
		// Stops both loops once the panel leaves the window, which also happens when hide removes
		// it from the anchor.
		removeCallbacks(mShowProgress);
		removeCallbacks(mFadeOut);
		super.onDetachedFromWindow();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.pause) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			} else {
				mPlayer.start();
			}
		} else if (id == R.id.rew) {
			mPlayer.prevStep();
		} else if (id == R.id.ffwd) {
			mPlayer.nextStep();
		} else if (id == R.id.prev || id == R.id.next) {
			// this panel belongs to the track that is left
			hide();
			if (id == R.id.prev) {
				mPlayer.prevTrack();
			} else {
				mPlayer.nextTrack();
			}
			// Returns before setProgress and show, so the panel of the track being left is not
			// shown again.
			return;
		} else if (id == R.id.playlist) {
			mPlayer.showPlaylist();
		} else if (id == R.id.repeat) {
			mPlayer.setRepeat(mRepeatButton);
		} else if (id == R.id.menu) {
			mPlayer.showMenu(mTrack);
		} else if (id == R.id.rotate) {
			mPlayer.rotateScreen((ImageView) v);
		}
		// Refreshes at once, so a pause, step or seek shows before the next once-a-second update;
		// show then restarts the hide timer.
		setProgress();
		show();
	}

	private void setProgress() {
		int position = mPlayer.getCurrentPosition();
		int duration = mPlayer.getDuration();
		if (duration > 0) {
			// Skipped when the duration is 0 or less, which would mean dividing by zero. With a
			// max of 1000, position 30000 and duration 120000 give 250.
			mProgress.setProgress((int) ((long) mProgress.getMax() * position / duration));
		}
		// Scales the buffer percentage to the bar's max, so 50 percent of 1000 gives 500.
		mProgress.setSecondaryProgress(mPlayer.getBufferPercentage() * mProgress.getMax() / 100);
		// Times are shown in whole seconds, so 30999 ms shows as 00:30.
		mCurrentTime.setText(MyUtils.secondsToString(position / 1000));
		mEndTime.setText(MyUtils.secondsToString(duration / 1000));
	}

	private void updatePausePlay() {
		// Labels the button with the action it will take next: pause while playing, play
		// otherwise.
		mPauseButton.setText(mPlayer.isPlaying() ? R.string.player_pause : R.string.player_play);
	}

	/** Keeps the panel up while one of its bars is dragged. */
	private abstract class BarListener implements SeekBar.OnSeekBarChangeListener {

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// While a bar is held, the hide is cancelled; releasing it calls show, which starts a
			// fresh countdown.
			removeCallbacks(mFadeOut);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			show();
		}
	}

	/**
	 * What the panel asks of the player.
	 */
	public interface MediaPlayerControl {

		void start();

		void pause();

		int getDuration();

		int getCurrentPosition();

		void seekTo(int pos);

		boolean isPlaying();

		int getBufferPercentage();

		boolean canPause();

		boolean canSeekBackward();

		boolean canSeekForward();

		boolean isFullScreen();

		void toggleFullScreen();

		void setVolume(int progress);

		void nextTrack();

		void prevTrack();

		void prevStep();

		void nextStep();

		void showPlaylist();

		void setRepeat(ImageView v);

		void showMenu(Track track);

		void zoom();

		void unzoom();

		void toggleScreen(ImageView v);

		void rotateScreen(ImageView v);
	}
}

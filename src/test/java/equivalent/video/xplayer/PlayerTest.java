/*
 * Drives the video player screen under Robolectric with three one-minute clips, A, B and C, which
 * are written to disk, indexed into the media store and registered with ShadowMediaPlayer. Each
 * test opens the player through play(), which launches the activity with the track list and a
 * start position, then fires the fake surface holder's created callbacks and runs the main looper.
 * The create listener stores the newest MediaPlayer and its shadow in fields, so assertions always
 * look at the player made last. touch, click and seekListener stand in for the user, and idle
 * moves the looper's clock on so that delayed hides and track ends fire.
 */
package equivalent.video.xplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import equivalent.video.xplayer.app.MyApp;
import equivalent.video.xplayer.model.Track;
import equivalent.video.xplayer.player_video.VideoPlayerActivity_marwella;
import equivalent.video.xplayer.views.HorizontalListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * Sent as EXTRA_VIDEOS in the order A, B, C; assertPlaying depends on that order when it maps
     * a title to an index.
     */
    private final ArrayList<Track> tracks = new ArrayList<>();
    /**
     * Replaced by the create listener each time a MediaPlayer is made, so after a track change or
     * a second play() it refers to the new player.
     */
    private ShadowMediaPlayer media;
    private MediaPlayer mediaPlayer;
    private VideoPlayerActivity_marwella player;
    /**
     * Kept so that the back-and-home test can drive pause, stop, restart and destroy on the same
     * activity.
     */
    private ActivityController<VideoPlayerActivity_marwella> screen;

    @Before
    public void files() {
        MediaFixture.register();
        // Registered before any activity is built, so the player's first MediaPlayer is captured
        // as well.
        ShadowMediaPlayer.setCreateListener((created, shadow) -> {
            mediaPlayer = created;
            media = shadow;
        });
        for (String title : new String[] { "A", "B", "C" }) {
            // Each clip is 60 000 ms long, 100 bytes in size and has date 0, in the folder clips.
            String path = MediaFixture.addVideo("clips", title, 60_000, 0, 100).getPath();
            // MediaInfo(60_000, 0) gives the shadow a 60-second duration and no preparation delay;
            // the seek positions and the 61-second end-of-track checks below rely on that
            // duration.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(60_000, 0));
            tracks.add(MediaFixture.track(title, title, path, "clips"));
        }
    }

    /** Starts the player at this position of the list, then lets its surface come up. */
    private void play(int position) {
        // setup() takes the activity through create, start and resume before the surface exists.
        screen = Robolectric.buildActivity(VideoPlayerActivity_marwella.class, new Intent()
                .putParcelableArrayListExtra("EXTRA_VIDEOS", tracks).putExtra("EXTRA_POSITION", position))
                .setup();
        player = screen.get();
        surfaceCreated();
    }

    private ShadowSurfaceView.FakeSurfaceHolder holder() {
        return ((ShadowSurfaceView) Shadow.extract(player.findViewById(R.id.videoSurface))).getFakeSurfaceHolder();
    }

    private void surfaceCreated() {
        for (SurfaceHolder.Callback callback : holder().getCallbacks()) {
            callback.surfaceCreated(holder());
        }
        // idle(0) runs the tasks already queued on the main looper without moving its clock.
        idle(0);
    }

    private void surfaceDestroyed() {
        for (SurfaceHolder.Callback callback : holder().getCallbacks()) {
            callback.surfaceDestroyed(holder());
        }
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void assertRepeat(boolean on) {
        ImageView repeat = (ImageView) player.findViewById(R.id.repeat);
        // Compares the resource id the repeat icon's drawable was made from, so the icon and the
        // player's looping flag are checked together.
        assertEquals(on ? R.drawable.menu_repeate_hover : R.drawable.menu_nopeate,
                shadowOf(repeat.getDrawable()).getCreatedFromResId());
        assertEquals(on, mediaPlayer.isLooping());
    }

    private void assertPlaying(String title) {
        // "ABC".indexOf maps the title to its list position, for example "B" to 1.
        assertEquals(DataSource.toDataSource(tracks.get("ABC".indexOf(title)).getPath()), media.getDataSource());
        assertTrue(media.isReallyPlaying());
    }

    private void touch() {
        // A down event at (10, 10), sent straight to the activity's onTouchEvent, which brings up
        // the controller.
        player.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    private void click(int id) {
        player.findViewById(id).performClick();
        idle(0);
    }

    private SeekBar.OnSeekBarChangeListener seekListener(int id) {
        return shadowOf((SeekBar) player.findViewById(id)).getOnSeekBarChangeListener();
    }

    private HorizontalListView strip() {
        return (HorizontalListView) player.findViewById(R.id.hlv);
    }

    @Test
    public void playsTappedVideoFirstAndClosesOnMissingFile() {
        play(1);
        assertPlaying("B");
        assertEquals("B", ((Track) strip().getAdapter().getItem(0)).getName());
        assertEquals("A", ((Track) strip().getAdapter().getItem(2)).getName());

        tracks.get(0).setPath("/nowhere/gone.mp4");
        play(0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.file_not_found),
                ShadowToast.getTextOfLatestToast());
        assertTrue(player.isFinishing());
    }

    @Test
    public void controllerShowsHidesAndControlsPlayback() {
        play(0);
        assertNull(player.findViewById(R.id.pause));
        touch();
        assertNotNull(player.findViewById(R.id.pause));
        // 3100 ms of looper time passes the controller's hide delay, so the pause button is gone
        // from the view tree.
        idle(3100);
        assertNull(player.findViewById(R.id.pause));

        touch();
        click(R.id.pause);
        assertFalse(media.isReallyPlaying());
        assertEquals("Play", ((TextView) player.findViewById(R.id.pause)).getText().toString());

        SeekBar progress = (SeekBar) player.findViewById(R.id.progress);
        // Progress 500 on a 60 000 ms clip lands at 30 000 ms, so the bar's 500 is half of its
        // full scale.
        seekListener(R.id.progress).onProgressChanged(progress, 500, true);
        idle(0);
        assertEquals(30_000, mediaPlayer.getCurrentPosition());
        // Each fast-forward moves 10 000 ms: 30 000 becomes 40 000, and the two rewinds bring it
        // to 20 000.
        click(R.id.ffwd);
        assertEquals(40_000, mediaPlayer.getCurrentPosition());
        click(R.id.rew);
        click(R.id.rew);
        assertEquals(20_000, mediaPlayer.getCurrentPosition());
        click(R.id.pause);
        assertTrue(media.isReallyPlaying());
        assertEquals("Pause", ((TextView) player.findViewById(R.id.pause)).getText().toString());

        click(R.id.repeat);
        assertRepeat(true);
        click(R.id.repeat);
        assertRepeat(false);

        click(R.id.rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());

        // Volume 40 is set on the player as 0.4 and stored in MyApp, which is why a fresh play(0)
        // starts at 0.4 again.
        seekListener(R.id.volume).onProgressChanged((SeekBar) player.findViewById(R.id.volume), 40, true);
        assertEquals(0.4f, media.getLeftVolume(), 0.001);
        assertEquals(40, MyApp.getInstance().getPlayerVolumeVideo());
        play(0);
        assertEquals(0.4f, media.getLeftVolume(), 0.001);
    }

    @Test
    public void stepsThroughTracksAndStripPlaysTapped() {
        play(0);
        touch();
        click(R.id.repeat);
        // a device's reset() at the track change clears looping; Robolectric's keeps it
        mediaPlayer.setLooping(false);
        click(R.id.next);
        assertPlaying("B");
        // repeat carries over to the next track, and a tap turns it off
        touch();
        assertRepeat(true);
        click(R.id.repeat);
        assertRepeat(false);
        click(R.id.prev);
        assertPlaying("A");

        touch();
        click(R.id.playlist);
        assertEquals(View.VISIBLE, strip().getVisibility());
        assertEquals(3, strip().getAdapter().getCount());
        View first = strip().getAdapter().getView(0, null, strip());
        // Only the row of the track now playing gets the playing colour as background; here that
        // is A at position 0.
        assertEquals(player.getColor(R.color.playing), ((ColorDrawable) first.getBackground()).getColor());
        // Tapping position 2 plays C, closes the strip and removes the controller from the view
        // tree.
        strip().performItemClick(null, 2, 2);
        idle(0);
        assertNull(player.findViewById(R.id.controllerTitle));
        assertPlaying("C");
        assertEquals(View.GONE, strip().getVisibility());
        View third = strip().getAdapter().getView(2, null, strip());
        assertEquals(player.getColor(R.color.playing), ((ColorDrawable) third.getBackground()).getColor());

        // A long press on position 1 opens the menu screen for track B, marked as coming from the
        // player.
        strip().getOnItemLongClickListener().onItemLongClick(strip(), null, 1, 1);
        Intent menu = shadowOf(player).getNextStartedActivity();
        assertEquals(Eq_MenuActivitymain_sion.class.getName(), menu.getComponent().getClassName());
        assertTrue(menu.getBooleanExtra("EXTRA_IS_FROM_PLAYER", false));
        assertEquals("B", ((Track) menu.getParcelableExtra("EXTRA_TRACK")).getName());

        touch();
        // Next on the last track, C, finishes the player.
        click(R.id.next);
        assertTrue(player.isFinishing());
    }

    @Test
    public void nextVideoStartsAtTheEndOnlyWhenSet() {
        play(0);
        // 61 000 ms passes the end of the 60 000 ms clip, so completion moves on to B.
        idle(61_000);
        assertPlaying("B");

        // A static flag read by the player; once it is false the clip ends on A and stays stopped.
        Eq_BaseActivity_sion.isSwitchNextVideo = false;
        play(0);
        idle(61_000);
        assertEquals(DataSource.toDataSource(tracks.get(0).getPath()), media.getDataSource());
        assertFalse(media.isReallyPlaying());
    }

    @Test
    public void backHidesControllerThenStripThenLeaves() {
        play(0);
        // Home and back: the sound stops with the surface, which is made again, and the loaded
        // track goes on; a device refuses what the player's state does not allow, such as a
        // second data source
        media.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        screen.pause().stop();
        surfaceDestroyed();
        assertFalse(media.isReallyPlaying());
        screen.restart().start().resume();
        surfaceCreated();
        // No toast shows after the surface is made again.
        assertNull(ShadowToast.getTextOfLatestToast());
        assertPlaying("A");
        touch();
        assertEquals("A", ((TextView) player.findViewById(R.id.controllerTitle)).getText().toString());
        // Back presses undo one layer at a time: the first hides the controller, the second hides
        // the strip and the third finishes the activity.
        player.onBackPressed();
        assertNull(player.findViewById(R.id.pause));
        assertFalse(player.isFinishing());
        player.showPlaylist();
        player.onBackPressed();
        assertEquals(View.GONE, strip().getVisibility());
        assertFalse(player.isFinishing());
        player.onBackPressed();
        assertTrue(player.isFinishing());
        screen.pause().stop().destroy();
        // Destroying the activity brings the media player to the END state.
        assertEquals(ShadowMediaPlayer.State.END, media.getState());
    }
}

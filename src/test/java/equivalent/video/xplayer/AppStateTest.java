/*
 * Checks app-wide state under Robolectric: the formatting rules of MyUtils, the static sleep
 * setting that is read when the main activity is built, and whether a stored favourite is
 * recognised again after the in-memory favourite map is emptied. The last test shows the order the
 * app needs: building the main activity starts SetupService, and that service has to run before a
 * menu opened later can show a video as a favourite.
 */
package equivalent.video.xplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;

import equivalent.video.xplayer.app.MyApp;
import equivalent.video.xplayer.db.MySql;
import equivalent.video.xplayer.model.Track;
import equivalent.video.xplayer.service.SetupService;
import equivalent.video.xplayer.utils.MyUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStateTest {

    /**
     * Robolectric's application for this test, used for the database calls and for reading which
     * services were started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void durationSizeAndDateRules() {
        // Below an hour, minutes and seconds are both padded to two digits. From 3600 on, an
        // unpadded hour field is added, so 3725 = 1·3600 + 2·60 + 5 reads 1:02:05.
        assertEquals("00:00", MyUtils.secondsToString(0));
        assertEquals("00:59", MyUtils.secondsToString(59));
        assertEquals("59:59", MyUtils.secondsToString(3599));
        assertEquals("1:00:00", MyUtils.secondsToString(3600));
        assertEquals("1:02:05", MyUtils.secondsToString(3725));
        // Sizes stay in bytes up to 1023 and change unit at each power of 1024, with one decimal.
        // For example, 3_355_443 / 1_048_576 ≈ 3.19999 shows as 3.2 MB, and 2L << 40 gives 2048.0
        // GB, so GB is the largest unit.
        assertEquals("0 B", MyUtils.getFileSizeString(0));
        assertEquals("1023 B", MyUtils.getFileSizeString(1023));
        assertEquals("1.0 KB", MyUtils.getFileSizeString(1024));
        assertEquals("1.5 KB", MyUtils.getFileSizeString(1536));
        assertEquals("3.2 MB", MyUtils.getFileSizeString(3_355_443));
        assertEquals("1.1 GB", MyUtils.getFileSizeString(1_181_116_006L));
        assertEquals("2048.0 GB", MyUtils.getFileSizeString(2L << 40));
        // The argument is read as seconds since the epoch, not milliseconds. Either of two days is
        // accepted because the day depends on the default time zone.
        assertTrue(MyUtils.convertDateToString(1_700_000_000L).matches("1[45] Nov 2023"));
    }

    @Test
    public void sleepSettingKeepsMainScreenOn() {
        Eq_MainActivity_sion main = Robolectric.buildActivity(Eq_MainActivity_sion.class).setup().get();
        assertEquals(0, main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The flag is only read when an activity is set up, so a second activity must be built
        // before the change can be seen.
        Eq_BaseActivity_sion.isSleepMode = true;
        main = Robolectric.buildActivity(Eq_MainActivity_sion.class).setup().get();
        assertTrue((main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void favouriteKnownAgainAfterRestart() {
        Track track = MediaFixture.track("7", "Beach", "/v/Beach.mp4", "movies");
        assertTrue(MySql.addToPlaylist(app, track, "Trips"));
        // a new process starts with an empty favourite map
        MyApp.getInstance().clearFavoriteMap();

        // Building the main activity queues SetupService. Robolectric runs no started service, so
        // the test takes the queued intent and handles it by hand.
        Robolectric.buildActivity(Eq_MainActivity_sion.class).setup();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SetupService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(SetupService.class, started).create().handleIntent();

        // The remove entry can be visible only if running the service put the stored favourite
        // back into the emptied map.
        Eq_MenuActivitymain_sion menu = Robolectric.buildActivity(Eq_MenuActivitymain_sion.class,
                new Intent().putExtra("EXTRA_TRACK", track)).setup().get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.menuRemoveToFavorite).getVisibility());
        assertEquals(View.GONE, menu.findViewById(R.id.menuAddToFavorite).getVisibility());
    }
}

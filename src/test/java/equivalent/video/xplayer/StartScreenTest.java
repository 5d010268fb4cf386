/*
 * Covers the launch path and the screens around it: tapping start on the launcher screen opens the
 * main screen with the promoted-apps screen on top; the promoted-apps grid lays out, opens store
 * pages and scrolls; and it stays empty without entries. The privacy link and the settings
 * screen's effect on the static flags the app reads are tested too. AdData keeps its entry list in
 * static state, so clearAds empties it after each test. started() takes the newest started intent,
 * checks its target class and builds that activity, which lets one test follow a chain of screens.
 */
package equivalent.video.xplayer;

import static equivalent.video.xplayer.MediaFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toolbar;

import equivalent.video.xplayer.Eq_TapToStartActivity_sion.AdData;
import equivalent.video.xplayer.app.SettingsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /**
     * The Robolectric application, whose shadow records activities started outside any one
     * activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearAds() {
        // Without this, a list set in one test would still be there when the next test builds the
        // promoted-apps screen.
        AdData.setArrAdDataInterstitial(null);
    }

    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // Takes the intent started most recently and removes it, so calling it twice walks back
        // through the started activities.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void startButtonOpensMainWithPromotedAppsAbove() {
        MediaFixture.register();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity start = Robolectric.buildActivity(Eq_TapToStartActivity_sion.class, launch).setup().get();
        start.findViewById(R.id.start).performClick();
        // The launcher screen finishes once start is tapped.
        assertTrue(start.isFinishing());
        // the last one started is the one on top
        Intent above = shadowOf(start).getNextStartedActivity();
        Eq_MainActivity_sion main = started(start, Eq_MainActivity_sion.class);
        assertEquals("All Video", ((Toolbar) main.findViewById(R.id.toolbar_actionbar)).getTitle());
        assertEquals(Eq_AdViewInterstitialActivity_sion.class.getName(), above.getComponent().getClassName());
        Eq_AdViewInterstitialActivity_sion ads = Robolectric.buildActivity(
                Eq_AdViewInterstitialActivity_sion.class, above).setup().get();
        // The back area closes only the promoted-apps screen; the main screen below keeps running.
        ads.findViewById(R.id.lin_ad_back).performClick();
        assertTrue(ads.isFinishing());
        assertFalse(main.isFinishing());

        // Built without an intent, the screen still closes on back.
        ads = Robolectric.buildActivity(Eq_AdViewInterstitialActivity_sion.class).setup().get();
        ads.onBackPressed();
        assertTrue(ads.isFinishing());
    }

    @Test
    public void promotedAppsInRowsOfThreeOpenTheirStorePage() {
        ArrayList<AdData> list = new ArrayList<>();
        for (String name : new String[] { "Maps", "Notes", "Clock", "Radio" }) {
            AdData ad = new AdData();
            ad.setApp_name(name);
            ad.setPackage_name("example." + name.toLowerCase());
            // Each icon is a file URI in the app's private storage, named after the app.
            ad.setApp_icon(Uri.fromFile(app.getFileStreamPath(name + ".png")).toString());
            list.add(ad);
        }
        AdData.setArrAdDataInterstitial(list);
        Eq_AdViewInterstitialActivity_sion ads = Robolectric.buildActivity(Eq_AdViewInterstitialActivity_sion.class)
                .setup().get();
        RecyclerView grid = (RecyclerView) ads.findViewById(R.id.ad_inter_recycle_view);
        // The grid's children appear once the list is bound and laid out, which can take looper
        // rounds.
        waitFor(() -> grid.getChildCount() == 4);
        assertEquals(3, grid.getNumColumns());
        assertEquals("Radio", ((TextView) grid.getChildAt(3).findViewById(R.id.appname)).getText().toString());
        assertTrue(grid.getChildAt(3).findViewById(R.id.appicon) instanceof ImageView);
        // With three columns, children 0 and 2 share a row and child 3, Radio, starts a second,
        // lower row.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(2).getTop());
        assertTrue(grid.getChildAt(3).getTop() > grid.getChildAt(0).getTop());

        // With checks on, starting an intent that no activity resolves fails, so each tap below
        // opens only the page whose intent is registered.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=example.notes"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        // Notes at position 1 has only its http store page registered, and that page is opened.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=example.clock"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(market, new ResolveInfo());
        // Clock at position 2 has its market: URI registered, and that one is opened.
        grid.performItemClick(grid.getChildAt(2), 2, 2);
        assertEquals(market.getData(), shadowOf(app).getNextStartedActivity().getData());

        // more than a screen of them scrolls under a drag
        for (int i = 0; i < 26; i++) {
            // Adds 26 repeats of the first four entries, 30 in all, into the list set on AdData
            // above.
            list.add(list.get(i % 4));
        }
        ads = Robolectric.buildActivity(Eq_AdViewInterstitialActivity_sion.class).setup().get();
        RecyclerView longGrid = (RecyclerView) ads.findViewById(R.id.ad_inter_recycle_view);
        waitFor(() -> longGrid.getChildCount() > 0);
        float x = longGrid.getWidth() / 2f;
        // The drag starts 10 px above the grid's bottom edge.
        float y = longGrid.getHeight() - 10;
        longGrid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves of 30 px each carry the finger 300 px upward, which scrolls later rows
            // into view.
            longGrid.dispatchTouchEvent(MotionEvent.obtain(0, i * 10, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
        }
        longGrid.dispatchTouchEvent(MotionEvent.obtain(0, 110, MotionEvent.ACTION_UP, x, y - 300, 0));
        assertTrue(longGrid.getFirstVisiblePosition() > 0);
    }

    @Test
    public void withoutEntriesOrServiceTheScreenStaysEmpty() {
        Eq_AdViewInterstitialActivity_sion ads = Robolectric.buildActivity(Eq_AdViewInterstitialActivity_sion.class)
                .setup().get();
        // the fetch from the ad service, which is out of reach, ends
        ThreadPoolExecutor fetch = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Waits until the pool has no running or queued tasks, so the fetch has ended.
        waitFor(() -> fetch.getActiveCount() == 0 && fetch.getQueue().isEmpty());
        // One more looper round delivers the result the fetch posted back to the main thread.
        waitFor(() -> true);
        // With no entries and no answer, no adapter is ever set and the screen stays open.
        assertNull(((RecyclerView) ads.findViewById(R.id.ad_inter_recycle_view)).getAdapter());
        assertFalse(ads.isFinishing());
    }

    @Test
    public void privacyLinkOpensThePolicyPage() {
        Eq_AdViewInterstitialActivity_sion ads = Robolectric.buildActivity(Eq_AdViewInterstitialActivity_sion.class)
                .setup().get();
        ads.findViewById(R.id.txt_inter_privacy).performClick();
        Eq_Privacy_Policy_activity_sion privacy = started(ads, Eq_Privacy_Policy_activity_sion.class);
        WebView page = (WebView) ((ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0);
        // The policy page is a WebView, the content view's first child, loading the URL held in
        // the constant.
        assertEquals(Hexapanel_const.PRIVACY_POLICY2, shadowOf(page).getLastLoadedUrl());
    }

    /** What a tap on a setting hands to its change listener. */
    private static boolean change(PreferenceFragment settings, String key, Object value) {
        Preference preference = settings.findPreference(key);
        return preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value);
    }

    @Test
    public void settingsChangeWhatTheAppReadsAndRestartIt() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        PreferenceFragment settings = (PreferenceFragment) controller.get().getFragmentManager()
                .findFragmentById(android.R.id.content);
        // The screen holds seven preferences, and the layout one starts with the summary List.
        assertEquals(7, settings.getPreferenceScreen().getPreferenceCount());
        ListPreference layout = (ListPreference) settings.findPreference("layout");
        assertEquals("List", layout.getSummary());

        // The value "3" is accepted, stored in the static layout field as 3 and shown as Grid, 4
        // columns.
        assertTrue(change(settings, "layout", "3"));
        assertEquals(3, Eq_BaseActivity_sion.sLayout);
        assertEquals("Grid, 4 columns", layout.getSummary());
        // Each of these switches writes straight to a static flag of the base activity.
        change(settings, "main_video_viewer", false);
        assertFalse(Eq_BaseActivity_sion.isBuiltInVideoViewer);
        change(settings, "switch_to_next_video", false);
        assertFalse(Eq_BaseActivity_sion.isSwitchNextVideo);
        change(settings, "portrait_mode_off", true);
        assertTrue(Eq_BaseActivity_sion.isPortraitMode);
        change(settings, "sleep_mode_off", true);
        assertTrue(Eq_BaseActivity_sion.isSleepMode);

        Preference share = settings.findPreference("share_app");
        share.getOnPreferenceClickListener().onPreferenceClick(share);
        // Share starts a chooser with the send intent, holding the store link as text, under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(controller.get()).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://market.android.com/details?id=equivalent.video.xplayer",
                send.getStringExtra(Intent.EXTRA_TEXT));
        Preference rate = settings.findPreference("rate_app");
        rate.getOnPreferenceClickListener().onPreferenceClick(rate);
        // Rate opens the same store link as data.
        assertEquals(Uri.parse("https://market.android.com/details?id=equivalent.video.xplayer"),
                shadowOf(controller.get()).getNextStartedActivity().getData());

        // turning the screen makes the settings again without a restart
        controller.recreate();
        assertNull(shadowOf(app).getNextStartedActivity());
        controller.pause().stop().destroy();
        // Leaving after changes restarts the app at the launcher screen with
        // FLAG_ACTIVITY_CLEAR_TASK, so the old task is cleared.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(Eq_TapToStartActivity_sion.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);

        // a later visit that changes nothing restarts nothing
        Robolectric.buildActivity(SettingsActivity.class).setup().pause().stop().destroy();
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}

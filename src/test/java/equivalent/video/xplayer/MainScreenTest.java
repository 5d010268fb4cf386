/*
 * Exercises the main activity's pages, spinners, drawer and item taps under Robolectric, using the
 * three fixture videos. Each start() builds a fresh main activity, and the page helper switches
 * between the drawer's pages. List contents are polled through MediaFixture's column helper
 * because the lists load in the background. The static fields on Eq_BaseActivity_sion stand for
 * the user settings. The count of content observers on the video URI shows whether switching lists
 * leaves old loaders behind.
 */
package equivalent.video.xplayer;

import static equivalent.video.xplayer.MediaFixture.page;
import static equivalent.video.xplayer.MediaFixture.select;
import static equivalent.video.xplayer.MediaFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import equivalent.video.xplayer.app.SettingsActivity;
import equivalent.video.xplayer.model.Track;
import equivalent.video.xplayer.player_video.VideoPlayerActivity_marwella;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Replaced by every start(). All helpers read from the latest instance.
     */
    private Eq_MainActivity_sion main;

    @Before
    public void fill() {
        MediaFixture.register();
        MediaFixture.addThree();
    }

    /**
     * Calling this again builds a second activity, much like reopening the app, so that remembered
     * choices can be checked.
     */
    private void start() {
        main = Robolectric.buildActivity(Eq_MainActivity_sion.class).setup().get();
    }

    /**
     * Polls until the title column matches exactly, order included, because the lists load in the
     * background.
     */
    private void assertTitles(String... expected) {
        waitFor(() -> MediaFixture.column(main, "title").equals(Arrays.asList(expected)));
    }

    private List<String> titles() {
        return MediaFixture.column(main, "title");
    }

    private AbsListView grid() {
        return (AbsListView) main.findViewById(R.id.grid);
    }

    /**
     * The toolbar's navigation button is found by its content description. The same lookup is used
     * while the drawer is open, so that description does not change. It throws an AssertionError
     * if no child matches.
     */
    private View navigationButton() {
        ViewGroup toolbar = (ViewGroup) main.findViewById(R.id.toolbar_actionbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (getString(R.string.drawer_open).equals(toolbar.getChildAt(i).getContentDescription())) {
                return toolbar.getChildAt(i);
            }
        }
        throw new AssertionError("no navigation button");
    }

    /** How many open lists watch the media store for changes. */
    private int mediaWatchers() {
        // Counts the observers registered on the video content URI. Each open list that follows
        // the media store adds one.
        return shadowOf(main.getContentResolver())
                .getContentObservers(MediaStore.Video.Media.EXTERNAL_CONTENT_URI).size();
    }

    private String getString(int id) {
        return app.getString(id);
    }

    @Test
    public void allVideosSortedAndSortRemembered() {
        start();
        assertTitles("Alps", "Beach", "Cats");
        Spinner sort = (Spinner) main.findViewById(R.id.spinner);
        // Sort position 1 reverses the title order, and positions 2 and 4 both give Beach, Alps,
        // Cats for these three fixtures.
        select(sort, 1);
        assertTitles("Cats", "Beach", "Alps");
        select(sort, 4);
        assertTitles("Beach", "Alps", "Cats");
        select(sort, 7);
        assertTitles("Alps", "Beach", "Cats");
        select(sort, 6);
        assertTitles("Cats", "Beach", "Alps");
        select(sort, 2);
        assertTitles("Beach", "Alps", "Cats");
        // each new list takes over the loader of the one before
        assertEquals(1, mediaWatchers());

        start();
        // The new activity opens with the last chosen sort, position 2, already selected and
        // applied.
        assertEquals(2, ((Spinner) main.findViewById(R.id.spinner)).getSelectedItemPosition());
        assertTitles("Beach", "Alps", "Cats");
    }

    @Test
    public void layoutSettingGivesListOrGrid() {
        start();
        // With the default layout setting, the grid view is a ListView.
        assertTrue(grid() instanceof ListView);
        // When sLayout is 2, a three-column GridView is used, and its item views have no
        // titlePublishedAt view.
        Eq_BaseActivity_sion.sLayout = 2;
        start();
        waitFor(() -> grid() != null && grid().getChildCount() == 3);
        assertEquals(3, ((GridView) grid()).getNumColumns());
        assertTrue(grid().getChildAt(0).findViewById(R.id.titlePublishedAt) == null);
    }

    @Test
    public void folderPageListsEachFolderOnceAndFilters() {
        start();
        page(main, 1);
        Spinner folders = (Spinner) main.findViewById(R.id.spinner);
        // The folder spinner gets its adapter only after loading, so its entries are read only
        // once that adapter exists.
        waitFor(() -> folders.getAdapter() != null);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            names.add((String) folders.getAdapter().getItem(i));
        }
        assertEquals("All", names.get(0));
        // The list is "All" followed by each folder once. That makes three entries, even though
        // trips holds two videos.
        assertEquals(3, names.size());
        assertTrue(names.containsAll(Arrays.asList("movies", "trips")));
        assertTitles("Beach", "Cats", "Alps");

        select(folders, names.indexOf("trips"));
        assertTitles("Cats", "Alps");
    }

    @Test
    public void lastWatchedShowsWhatWasPlayed() {
        start();
        page(main, 2);
        // Waiting for a cursor makes sure the empty list is loaded and not just still loading.
        waitFor(() -> grid() != null && ((CursorAdapter) grid().getAdapter()).getCursor() != null);
        assertEquals(0, titles().size());
        int watchers = mediaWatchers();

        page(main, 0);
        assertTitles("Alps", "Beach", "Cats");
        grid().performItemClick(null, 1, 0);
        page(main, 2);
        assertTitles("Beach");
        // Coming back to the page after a video was played does not add another media store
        // observer.
        assertEquals(watchers, mediaWatchers());
    }

    @Test
    public void searchSuggestsAndListsMatches() {
        start();
        page(main, 4);
        AutoCompleteTextView query = (AutoCompleteTextView) main.findViewById(R.id.searchQuery);
        query.setText("al");
        // Only Alps contains "al", so there is exactly one suggestion. Each suggestion item is a
        // cursor row.
        waitFor(() -> query.getAdapter().getCount() == 1);
        Cursor suggestion = (Cursor) query.getAdapter().getItem(0);
        assertEquals("Alps", suggestion.getString(suggestion.getColumnIndex("title")));

        query.setText("at");
        main.findViewById(R.id.searchButton).performClick();
        assertTitles("Cats");
        // Searching with an empty query lists all three videos again.
        query.setText("");
        main.findViewById(R.id.searchButton).performClick();
        waitFor(() -> titles().size() == 3);
    }

    @Test
    public void tappingAVideoPlaysItOrHandsItOn() {
        start();
        assertTitles("Alps", "Beach", "Cats");
        grid().performItemClick(null, 1, 0);
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity_marwella.class.getName(), player.getComponent().getClassName());
        ArrayList<Track> videos = player.getParcelableArrayListExtra("EXTRA_VIDEOS");
        // The built-in player gets the whole list of three, plus the index of the tapped row.
        assertEquals(3, videos.size());
        assertEquals("Beach", videos.get(player.getIntExtra("EXTRA_POSITION", -1)).getName());

        // When the built-in viewer is off and no app handles the file, the tap shows
        // cannot_open_video and starts nothing.
        Eq_BaseActivity_sion.isBuiltInVideoViewer = false;
        grid().performItemClick(null, 1, 0);
        assertEquals(getString(R.string.cannot_open_video), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // This is where the fixture stores Beach. Registering a handler for this exact ACTION_VIEW
        // intent lets the next tap hand the video on.
        File beach = new File(app.getFilesDir(), "movies/Beach.mp4");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(beach), "video/*");
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, new ResolveInfo());
        grid().performItemClick(null, 1, 0);
        Intent other = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals(beach.getPath(), other.getData().getPath());
    }

    @Test
    public void settingsEntryOpensSettings() {
        start();
        // Page 5 opens SettingsActivity instead of showing a page.
        page(main, 5);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void drawerOpensClosesAndBackFinishes() {
        start();
        View drawer = main.findViewById(R.id.fragment_drawer);
        // The drawer starts hidden, and each click on the navigation button toggles it.
        assertEquals(View.GONE, drawer.getVisibility());
        navigationButton().performClick();
        assertEquals(View.VISIBLE, drawer.getVisibility());
        navigationButton().performClick();
        assertEquals(View.GONE, drawer.getVisibility());

        navigationButton().performClick();
        // Choosing a page closes the drawer and sets the toolbar title.
        page(main, 3);
        assertEquals(View.GONE, drawer.getVisibility());
        assertEquals("Favorite", ((android.widget.Toolbar) main.findViewById(R.id.toolbar_actionbar)).getTitle());

        navigationButton().performClick();
        // With the drawer open, the first Back only closes it. The second Back finishes the
        // activity.
        main.onBackPressed();
        assertEquals(View.GONE, drawer.getVisibility());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}

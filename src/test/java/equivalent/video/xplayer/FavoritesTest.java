/*
 * Drives the favourite and playlist flows through the real activities under Robolectric, starting
 * from the three fixture videos. Each test builds activities with the intents the app would send,
 * clicks their views or presses dialog buttons, and then reads the results back. It reads the
 * favourite and playlist tables through MyProvider, and it reads the screens through
 * MediaFixture's column helper. When one activity starts another, the test builds the next one
 * from the recorded intent, and it hands results back by hand. Much of the work finishes after the
 * click returns, so those checks poll with waitFor.
 */
package equivalent.video.xplayer;

import static equivalent.video.xplayer.MediaFixture.column;
import static equivalent.video.xplayer.MediaFixture.page;
import static equivalent.video.xplayer.MediaFixture.press;
import static equivalent.video.xplayer.MediaFixture.select;
import static equivalent.video.xplayer.MediaFixture.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;

import equivalent.video.xplayer.db.MyProvider;
import equivalent.video.xplayer.db.MySql;
import equivalent.video.xplayer.model.Track;
import equivalent.video.xplayer.player_video.VideoPlayerActivity_marwella;
import equivalent.video.xplayer.service.SetupService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fill() {
        // Every test starts from the same media store, holding Alps, Beach and Cats, with Beach
        // under movies and Alps and Cats under trips.
        MediaFixture.register();
        MediaFixture.addThree();
    }

    /** A video of the media store as the lists hand it on. */
    private Track stored(String title) {
        // The helper assumes the title exists and is unique. The result of moveToFirst is not
        // checked, so a missing title fails at the first getString.
        Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                "title = ?", new String[] { title }, null);
        c.moveToFirst();
        // The folder comes from bucket_display_name. The menu's category entry shows it later, and
        // it opens that folder.
        Track track = MediaFixture.track(c.getString(c.getColumnIndex("_id")), title,
                c.getString(c.getColumnIndex("_data")), c.getString(c.getColumnIndex("bucket_display_name")));
        c.close();
        return track;
    }

    /**
     * EXTRA_IS_FAVORITE is true exactly when a playlist name is given. A null name opens the menu
     * as for a plain video.
     */
    private Eq_MenuActivitymain_sion menu(Track track, String playlist) {
        return Robolectric.buildActivity(Eq_MenuActivitymain_sion.class, new Intent()
                .putExtra("EXTRA_TRACK", track).putExtra("EXTRA_IS_FAVORITE", playlist != null)
                .putExtra("EXTRA_PLAYLIST_NAME", playlist)).setup().get();
    }

    /**
     * Takes the next activity that the given activity started, checks its class, and builds it
     * with that same intent so that the extras carry over. If nothing was started, the call fails
     * at getComponent.
     */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** favourite column values, in _id order, for the rows that match */
    private List<String> favorites(String column, String where, String... args) {
        List<String> values = new ArrayList<>();
        Cursor c = app.getContentResolver().query(MyProvider.FAVORITE_URI, null, where, args, "_id");
        while (c.moveToNext()) {
            values.add(c.getString(c.getColumnIndex(column)));
        }
        c.close();
        return values;
    }

    private List<String> playlists() {
        List<String> names = new ArrayList<>();
        Cursor c = app.getContentResolver().query(MyProvider.PLAYLIST_URI, null, null, null, "_id");
        while (c.moveToNext()) {
            names.add(c.getString(c.getColumnIndex("playlist_name")));
        }
        c.close();
        return names;
    }

    /**
     * Works only for a ListActivity. It clicks with a null view and uses the position as the id.
     */
    private static void clickRow(Activity list, int position) {
        ListView view = ((android.app.ListActivity) list).getListView();
        view.performItemClick(null, position, position);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Follows the whole add path: row menu button, then the item menu, then Add to favourite
     * (which finishes the menu), then the playlist chooser. A playlistRow of 0 is the new-playlist
     * entry, and newName must then be given. In that case the test first checks that an empty name
     * is refused with a toast while the maker stays open.
     */
    private void addFromRowMenu(Eq_MainActivity_sion main, int row, int playlistRow, String newName) {
        AbsListView grid = (AbsListView) main.findViewById(R.id.grid);
        grid.getChildAt(row).findViewById(R.id.menuButton).performClick();
        Eq_MenuActivitymain_sion menu = started(main, Eq_MenuActivitymain_sion.class);
        menu.findViewById(R.id.menuAddToFavorite).performClick();
        assertTrue(menu.isFinishing());
        MoveToPlaylistActivity chooser = started(menu, MoveToPlaylistActivity.class);
        // Row 0 of the chooser is always the new-playlist entry, so existing playlists begin at
        // row 1.
        assertEquals(app.getString(R.string.new_playlist), chooser.getListAdapter().getItem(0));
        clickRow(chooser, playlistRow);
        if (newName != null) {
            ShadowActivity.IntentForResult forResult = shadowOf(chooser).getNextStartedActivityForResult();
            MakePlaylistActivity maker = Robolectric.buildActivity(MakePlaylistActivity.class, forResult.intent)
                    .setup().get();
            maker.findViewById(R.id.create).performClick();
            assertEquals(app.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
            assertFalse(maker.isFinishing());
            ((EditText) maker.findViewById(R.id.playlist)).setText(newName);
            maker.findViewById(R.id.create).performClick();
            // Robolectric does not deliver results between activities, so the maker's result code
            // and intent are passed to the chooser here.
            shadowOf(chooser).receiveResult(forResult.intent, shadowOf(maker).getResultCode(),
                    shadowOf(maker).getResultIntent());
        }
        assertTrue(chooser.isFinishing());
    }

    @Test
    public void addToNewThenExistingPlaylistShowsOnFavoritePage() {
        Eq_MainActivity_sion main = Robolectric.buildActivity(Eq_MainActivity_sion.class).setup().get();
        // The grid fills in the background, so the test waits until all three rows exist before it
        // touches a row's menu button.
        waitFor(() -> ((AbsListView) main.findViewById(R.id.grid)).getChildCount() == 3);
        // Row 0 gets a new playlist, "Trips". Row 1 then picks Trips at chooser row 1, so choosing
        // an existing playlist must not create a second one.
        addFromRowMenu(main, 0, 0, "Trips");
        addFromRowMenu(main, 1, 1, null);
        assertEquals(Arrays.asList("Trips"), playlists());

        // Page 3 is the favourite page. It first lists every favourite, and its playlist spinner
        // puts "All videos" ahead of the playlists.
        page(main, 3);
        // Rows 0 and 1 of the title-sorted main grid are Alps and Beach, which are the two
        // favourites added above.
        waitFor(() -> column(main, "track_name").equals(Arrays.asList("Alps", "Beach")));
        Spinner playlist = (Spinner) main.findViewById(R.id.spinnerPlaylist);
        assertEquals(app.getString(R.string.all_videos), playlist.getItemAtPosition(0));
        assertEquals("Trips", playlist.getItemAtPosition(1));
        select(playlist, 1);
        assertEquals(Arrays.asList("Alps", "Beach"), column(main, "track_name"));
        assertEquals(Arrays.asList("Trips", "Trips"), column(main, "playlist_name"));
    }

    @Test
    public void moveToAnotherPlaylistClosesMenuAndRefreshesPage() {
        // Setup: Beach is a favourite in Sea, and Hills exists but is empty. Sea is created first,
        // so it is spinner entry 1.
        MySql.createPlaylist(app, "Sea");
        MySql.createPlaylist(app, "Hills");
        MySql.addToPlaylist(app, stored("Beach"), "Sea");
        Eq_MainActivity_sion main = Robolectric.buildActivity(Eq_MainActivity_sion.class).setup().get();
        page(main, 3);
        select((Spinner) main.findViewById(R.id.spinnerPlaylist), 1);
        assertEquals(Arrays.asList("Beach"), column(main, "track_name"));

        Eq_MenuActivitymain_sion menu = menu(stored("Beach"), "Sea");
        menu.findViewById(R.id.moveFavorite).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(menu).getNextStartedActivityForResult();
        // The menu starts the mover for a result with request code 20, and it only closes when
        // that result comes back.
        assertEquals(20, forResult.requestCode);
        MoveToOtherPlaylistActivity other = Robolectric.buildActivity(MoveToOtherPlaylistActivity.class,
                forResult.intent).setup().get();
        assertEquals(2, other.getListAdapter().getCount());
        // Row 1 moves the favourite into Hills, and the provider shows that the single favourite
        // row now names Hills.
        clickRow(other, 1);
        assertEquals(Activity.RESULT_OK, shadowOf(other).getResultCode());
        assertEquals(Arrays.asList("Hills"), favorites("playlist_name", null));

        // The menu is still open until the result is delivered. Receiving RESULT_OK closes it.
        assertFalse(menu.isFinishing());
        shadowOf(menu).receiveResult(forResult.intent, Activity.RESULT_OK, null);
        assertTrue(menu.isFinishing());
        // The main screen, still showing Sea, empties without being rebuilt.
        waitFor(() -> column(main, "track_name").isEmpty());
    }

    @Test
    public void renameAndRemoveFavorite() {
        Track beach = stored("Beach");
        MySql.addToPlaylist(app, beach, "Sea");
        Eq_MenuActivitymain_sion menu = menu(beach, "Sea");
        menu.findViewById(R.id.menuEditFavorite).performClick();
        ((EditText) dialog().findViewById(R.id.titleEdit)).setText("   ");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.empty_field), ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());

        menu.findViewById(R.id.menuEditFavorite).performClick();
        EditText title = (EditText) dialog().findViewById(R.id.titleEdit);
        // The rename dialog opens with the current title filled in.
        assertEquals("Beach", title.getText().toString());
        title.setText("Sunny beach");
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
        // the favourite, then the media store's title, are renamed in the background
        waitFor(() -> favorites("track_name", null).equals(Arrays.asList("Sunny beach"))
                && app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null,
                        "_id = ? AND title = ?", new String[] { beach.getId(), "Sunny beach" }, null).getCount() == 1);

        menu = menu(beach, "Sea");
        menu.findViewById(R.id.menuRemoveToFavorite).performClick();
        // Until the confirmation is pressed, the favourite row is still present.
        assertEquals("Remove from the favourites: Beach ?", shadowOf(dialog()).getMessage().toString());
        assertTrue(favorites("track_id", null).size() == 1);
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
        waitFor(() -> favorites("track_id", null).isEmpty());
    }

    /** Runs the services the app started, as the phone does (Robolectric runs none). */
    private void runStartedServices() {
        Intent started;
        // Every queued intent is run as SetupService, whatever service it names. The loop ends
        // when the queue is empty.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            Robolectric.buildIntentService(SetupService.class, started).create().handleIntent();
        }
    }

    /**
     * Opens a plain menu for the track, with no playlist name, and returns the visibility of one
     * entry.
     */
    private int visible(Track track, int entry) {
        return menu(track, null).findViewById(entry).getVisibility();
    }

    @Test
    public void renameAndDeletePlaylists() {
        // Setup: Sea holds Beach and Cats, Hills holds Alps and Cats, and Dunes is empty. The
        // favourite rows are, in _id order, Beach/Sea, Alps/Hills, Cats/Hills and Cats/Sea.
        MySql.createPlaylist(app, "Sea");
        MySql.createPlaylist(app, "Hills");
        MySql.createPlaylist(app, "Dunes");
        MySql.addToPlaylist(app, stored("Beach"), "Sea");
        MySql.addToPlaylist(app, stored("Alps"), "Hills");
        MySql.addToPlaylist(app, stored("Cats"), "Hills");
        MySql.addToPlaylist(app, stored("Cats"), "Sea");
        Eq_MainActivity_sion main = Robolectric.buildActivity(Eq_MainActivity_sion.class).setup().get();
        page(main, 3);
        Spinner playlist = (Spinner) main.findViewById(R.id.spinnerPlaylist);
        // With "All videos" selected there is no playlist to rename, so the rename button is
        // hidden.
        assertEquals(View.GONE, main.findViewById(R.id.favoriteRename).getVisibility());
        select(playlist, 1);

        main.findViewById(R.id.favoriteRename).performClick();
        // Confirming with the name unchanged saves nothing and shows msg_nothing_update.
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.msg_nothing_update), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.favoriteRename).performClick();
        ((EditText) dialog().findViewById(R.id.titleEdit)).setText(" ");
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.msg_cannot_edit_empty_filed), ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.favoriteRename).performClick();
        ((EditText) dialog().findViewById(R.id.titleEdit)).setText("Coast");
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> playlists().equals(Arrays.asList("Coast", "Hills", "Dunes"))
                && favorites("playlist_name", null).equals(Arrays.asList("Coast", "Hills", "Hills", "Coast")));

        // without its videos: the favourites stay, under "All videos" only
        waitFor(() -> "Coast".equals(((Spinner) main.findViewById(R.id.spinnerPlaylist)).getSelectedItem()));
        main.findViewById(R.id.favoriteDelete).performClick();
        // When the delete box is left unticked, only the playlist row goes. Its favourites stay
        // with an empty playlist_name.
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> playlists().equals(Arrays.asList("Hills", "Dunes")));
        assertEquals(Arrays.asList("Beach", "Alps", "Cats", "Cats"), favorites("track_name", null));
        assertEquals(Arrays.asList("", "Hills", "Hills", ""), favorites("playlist_name", null));

        // with its videos: one only there is no favourite any more, one also elsewhere still is
        waitFor(() -> playlist.getCount() == 3);
        select(playlist, 1);
        // Services queued so far are drained first, so that the run at the next drain is the one
        // started by this deletion.
        runStartedServices();
        main.findViewById(R.id.favoriteDelete).performClick();
        ((CheckBox) dialog().findViewById(R.id.checkboxIsRemoveItems)).setChecked(true);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> playlist.getCount() == 2 && playlists().equals(Arrays.asList("Dunes")));
        // With the box ticked, the Hills favourite rows are deleted as well. Beach and Cats remain
        // only through the unnamed rows left by the earlier deletion.
        assertEquals(Arrays.asList("Beach", "Cats"), favorites("track_name", null));
        runStartedServices();
        // Alps has no favourite row left, so it is offered again. Cats still has its unnamed row,
        // so it still counts as a favourite.
        assertEquals(View.VISIBLE, visible(stored("Alps"), R.id.menuAddToFavorite));
        assertEquals(View.VISIBLE, visible(stored("Cats"), R.id.menuRemoveToFavorite));

        // an empty one, with the box ticked, leaves the spinner too
        select(playlist, 1);
        main.findViewById(R.id.favoriteDelete).performClick();
        ((CheckBox) dialog().findViewById(R.id.checkboxIsRemoveItems)).setChecked(true);
        press(DialogInterface.BUTTON_POSITIVE);
        // Dunes holds no favourites, and deleting it leaves the spinner with only its "All videos"
        // entry.
        waitFor(() -> playlists().isEmpty() && playlist.getCount() == 1);
    }

    @Test
    public void reorderedFavoritesKeepOrderAndPlay() {
        for (String title : new String[] { "Alps", "Beach", "Cats" }) {
            // Adding the videos in this order gives them ascending ids, so the page first lists
            // Alps, Beach, Cats.
            MySql.addToPlaylist(app, stored(title), "Sea");
        }
        Eq_MainActivity_sion main = Robolectric.buildActivity(Eq_MainActivity_sion.class).setup().get();
        page(main, 3);
        assertEquals(Arrays.asList("Alps", "Beach", "Cats"), column(main, "track_name"));
        main.findViewById(R.id.favoriteDrag).performClick();
        ((DragSortListView) dialog().findViewById(R.id.grid)).moveItem(0, 2);
        press(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> column(main, "track_name").equals(Arrays.asList("Beach", "Cats", "Alps")));

        ((AbsListView) main.findViewById(R.id.grid)).performItemClick(null, 1, 0);
        Intent player = shadowOf(main).getNextStartedActivity();
        assertEquals(VideoPlayerActivity_marwella.class.getName(), player.getComponent().getClassName());
        ArrayList<Track> videos = player.getParcelableArrayListExtra("EXTRA_VIDEOS");
        assertEquals("Cats", videos.get(player.getIntExtra("EXTRA_POSITION", -1)).getName());
    }

    @Test
    public void infoShareAndDeleteFile() {
        Track beach = stored("Beach");
        menu(beach, null).findViewById(R.id.menuInfo).performClick();
        String info = shadowOf(dialog()).getMessage().toString();
        // The size line, the Readable and Writable flags, a modified time and the full path all
        // appear in the one info message.
        assertTrue(info, info.contains("Size: 2.9 KB"));
        assertTrue(info, info.contains("Readable: Yes") && info.contains("Writable: Yes"));
        assertTrue(info, info.contains("Modified: ") && info.contains("Path: " + beach.getPath()));

        Eq_MenuActivitymain_sion menu = menu(beach, null);
        menu.findViewById(R.id.menuShareLink).performClick();
        assertEquals(app.getString(R.string.cannot_share), ShadowToast.getTextOfLatestToast());
        assertTrue(menu.isFinishing());
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SEND).setType("video/*"), new ResolveInfo());
        menu = menu(beach, null);
        menu.findViewById(R.id.menuShareLink).performClick();
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("file:///" + beach.getPath()), share.getParcelableExtra(Intent.EXTRA_STREAM));

        menu = menu(beach, null);
        // A confirmed delete removes the file from disk and its row from the media store, bringing
        // the three videos down to two.
        menu.findViewById(R.id.menuDelete).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(menu.isFinishing());
        assertFalse(new File(beach.getPath()).exists());
        Cursor c = app.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        assertEquals(2, c.getCount());
        c.close();

        menu = menu(beach, null);
        // A second delete of the same track fails because the file is gone. The menu shows
        // cannot_delete_file and stays open.
        menu.findViewById(R.id.menuDelete).performClick();
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(app.getString(R.string.cannot_delete_file), ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());
    }

    @Test
    public void categoryEntryListsThatFolder() {
        Eq_MenuActivitymain_sion menu = menu(stored("Cats"), null);
        TextView category = (TextView) menu.findViewById(R.id.menuCategory);
        // The category entry shows the video's folder, taken from bucket_display_name.
        assertEquals("trips", category.getText().toString());
        category.performClick();
        Eq_CategoryActivity_sion folder = started(menu, Eq_CategoryActivity_sion.class);
        assertEquals("trips", ((TextView) folder.findViewById(R.id.title)).getText().toString());
        // The folder activity lists only that folder's two videos, in the same order as the folder
        // page of the main screen.
        waitFor(() -> column(folder, "title").equals(Arrays.asList("Cats", "Alps")));
        folder.findViewById(R.id.titleImage).performClick();
        assertTrue(folder.isFinishing());
    }
}

package equivalent.video.xplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.providers.media.MediaStoreProvider;

import equivalent.video.xplayer.model.Track;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The tests' media store: video files on disk, indexed into the media-store stand-in. */
final class MediaFixture {

    private MediaFixture() {
    }

    static void register() {
        // Registers the provider under its authority; it must run before addVideo, or the
        // resolver's insert finds no provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
    }

    /** A file of the given size under folder, indexed with its duration and date (seconds). */
    static File addVideo(String folder, String title, long durationMs, long dateAdded, long size) {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), folder);
        dir.mkdirs();
        File file = new File(dir, title + ".mp4");
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            // Only the length is set, so the file on disk and its _size column agree.
            raf.setLength(size);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("title", title);
        v.put("duration", durationMs);
        v.put("date_added", dateAdded);
        // Hashing the folder's absolute path gives every video of one folder the same bucket.
        v.put("bucket_id", dir.getAbsolutePath().hashCode());
        v.put("bucket_display_name", folder);
        v.put("width", 640);
        v.put("height", 360);
        v.put("_size", size);
        RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        return file;
    }

    /** Three videos in two folders: Beach (movies), Cats and Alps (trips). */
    static void addThree() {
        // Dates rank Beach newest, then Alps, then Cats. Durations rank Cats longest (4,000,000
        // ms, about 67 minutes). Sizes rank Alps largest.
        addVideo("movies", "Beach", 30_000, 1_700_000_000L, 3_000);
        addVideo("trips", "Cats", 4_000_000, 1_600_000_000L, 1_000);
        addVideo("trips", "Alps", 90_000, 1_650_000_000L, 5_000);
    }

    /** A video as the lists hand it to the menu and the player. */
    static Track track(String id, String title, String path, String folder) {
        Track track = new Track();
        track.setId(id);
        track.setTitle(title);
        track.setPath(path);
        track.setChannelTitle(folder);
        track.setType("video");
        return track;
    }

    /** Chooses a page in the main screen's drawer. */
    static void page(Activity main, int position) {
        ListView drawer = (ListView) main.getFragmentManager().findFragmentById(R.id.fragment_drawer).getView();
        drawer.performItemClick(null, position, position);
        // A condition that already holds still runs one looper round, so the click's posted work
        // is done on return.
        waitFor(() -> true);
    }

    static void select(Spinner spinner, int position) {
        spinner.setSelection(position);
        waitFor(() -> true);
    }

    /** The values of one column of the rows that a page's list shows. */
    static List<String> column(Activity activity, String name) {
        List<String> values = new ArrayList<>();
        AbsListView grid = (AbsListView) activity.findViewById(R.id.grid);
        // A missing grid or adapter gives an empty list instead of failing.
        for (int i = 0; grid != null && grid.getAdapter() != null && i < grid.getAdapter().getCount(); i++) {
            // A CursorAdapter moves its one shared cursor to row i and returns it, so the value is
            // read before the next call.
            Cursor c = (Cursor) grid.getAdapter().getItem(i);
            values.add(c.getString(c.getColumnIndex(name)));
        }
        return values;
    }

    /** Taps a button of the dialog shown last. */
    static void press(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        waitFor(() -> true);
    }

    /**
     * Runs the main looper, its clock going on 10 ms a round, until the condition holds; background
     * loaders finish meanwhile.
     */
    static void waitFor(BooleanSupplier condition) {
        // The deadline is 10 s of real time; the looper's clock moves only 10 ms a round.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idling comes before the check, so at least one round always runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            try {
                // Idling the main looper does not run background threads; this real sleep gives
                // the loaders time.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}

package equivalent.video.xplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;

import com.android.providers.media.MediaStoreProvider;

import equivalent.video.xplayer.model.Track;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.function.BooleanSupplier;

/** The tests' media store: video files on disk, indexed into the media-store stand-in. */
final class MediaFixture {

    private MediaFixture() {
    }

    static void register() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
    }

    /** A file of the given size under folder, indexed with its duration and date (seconds). */
    static File addVideo(String folder, String title, long durationMs, long dateAdded, long size) {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), folder);
        dir.mkdirs();
        File file = new File(dir, title + ".mp4");
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.setLength(size);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        ContentValues v = new ContentValues();
        v.put("_data", file.getAbsolutePath());
        v.put("title", title);
        v.put("duration", durationMs);
        v.put("date_added", dateAdded);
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
        addVideo("movies", "Beach", 30_000, 1_700_000_000L, 3_000);
        addVideo("trips", "Cats", 4_000_000, 1_600_000_000L, 1_000);
        addVideo("trips", "Alps", 90_000, 1_650_000_000L, 2_000);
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

    /** Runs the main looper until the condition holds, letting background loaders finish. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}

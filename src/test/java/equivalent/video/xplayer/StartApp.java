package equivalent.video.xplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Locale;

/**
 * The start example (not a test; run by the README's start command with -Dvideos=DIR). It does
 * the host's part: indexes the video files under DIR into the media-store stand-in as a phone's
 * media scanner would, launches the app from its launcher activity, taps start, closes the
 * promoted-apps screen with its back area, then prints the main screen's texts and saves a
 * screenshot of it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MediaFixture.register();
        String dir = System.getProperty("videos", "");
        index(new File(dir));

        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity launcher = Robolectric.buildActivity(Eq_TapToStartActivity_sion.class, launch).setup().get();
        launcher.findViewById(R.id.start).performClick();

        // started last, the promoted apps come up over the main screen
        Intent above = shadowOf(launcher).getNextStartedActivity();
        // The second call gives the intent started before the promoted screen, which is the main
        // screen.
        ActivityController<Eq_MainActivity_sion> main = Robolectric.buildActivity(
                Eq_MainActivity_sion.class, shadowOf(launcher).getNextStartedActivity()).setup();
        // The main screen stays paused while the promoted screen covers it and resumes once that
        // closes.
        main.pause();
        ActivityController<Eq_AdViewInterstitialActivity_sion> ad = Robolectric.buildActivity(
                Eq_AdViewInterstitialActivity_sion.class, above).setup();
        ad.get().findViewById(R.id.lin_ad_back).performClick();
        ad.pause().stop().destroy();
        main.resume();
        // The list's cursor comes from a background loader. Waiting past 10 s fails with an
        // AssertionError.
        MediaFixture.waitFor(() -> {
            AbsListView list = (AbsListView) main.get().findViewById(R.id.grid);
            return list != null && ((CursorAdapter) list.getAdapter()).getCursor() != null;
        });

        View root = main.get().getWindow().getDecorView();
        System.out.println("Main screen texts:");
        printTexts(root);
        // The bitmap has the decor view's size. The class's native graphics mode makes the drawing
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path resolves against the working directory.
        File png = new File(System.getProperty("screenshot", "target/main-screen.png")).getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    /** Adds each video file under dir to the media store: path, title, folder, size and date. */
    private static void index(File dir) {
        // Gives null for a path that is not a readable directory; then nothing is indexed.
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            String name = f.getName();
            int dot = name.lastIndexOf('.');
            // A name without a dot gets no extension and never matches, so the substring on the
            // title line never sees -1. Upper-case extensions match because of the lowercasing.
            String ext = dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
            if (f.isDirectory()) {
                // Folders are searched whatever their name ends in.
                index(f);
            } else if (ext.matches("mp4|m4v|mkv|webm|avi|mov|3gp|ts|mpg|mpeg|wmv|flv")) {
                ContentValues v = new ContentValues();
                v.put("_data", f.getAbsolutePath());
                v.put("title", name.substring(0, dot));
                // The lowercased folder path is hashed, so all files of one folder share a bucket.
                // Duration, width and height are not indexed.
                v.put("bucket_id", dir.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
                v.put("bucket_display_name", dir.getName());
                v.put("_size", f.length());
                // Milliseconds to seconds: 1,700,000,000,000 becomes 1,700,000,000.
                v.put("date_added", f.lastModified() / 1000);
                RuntimeEnvironment.getApplication().getContentResolver()
                        .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
            }
        }
    }

    private static void printTexts(View view) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

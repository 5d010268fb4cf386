package equivalent.video.xplayer.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.Toast;

import equivalent.video.xplayer.Eq_BaseActivity_sion;
import equivalent.video.xplayer.R;
import equivalent.video.xplayer.db.MySql;
import equivalent.video.xplayer.model.Constant;
import equivalent.video.xplayer.model.Track;
import equivalent.video.xplayer.player_video.VideoPlayerActivity_marwella;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Static helpers shared by the screens: preferences, starting a video, and the strings the lists
 * and the info dialog show.
 */
public class MyUtils {

	private static final String PAGE_PREFS = "page_prefs";
	private static final String[] SIZE_UNITS = { "KB", "MB", "GB" };

	/*
	 * PREFERENCES: global ones sit beside the settings, the lists' own ones in a file of their own
	 */

	public static void putGlobalPrefInt(Context ctx, String key, int value) {
		// apply() writes in the background; the value reads back at once from the same
		// preferences.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putInt(key, value).apply();
	}

	public static int getGlobalPrefInt(Context ctx, String key, int defValue) {
		return PreferenceManager.getDefaultSharedPreferences(ctx).getInt(key, defValue);
	}

	public static void putPrefInt(Context ctx, String key, int value) {
		getPagePref(ctx).edit().putInt(key, value).apply();
	}

	public static int getPrefInt(Context ctx, String key, int defValue) {
		return getPagePref(ctx).getInt(key, defValue);
	}

	private static SharedPreferences getPagePref(Context ctx) {
		return ctx.getSharedPreferences(PAGE_PREFS, Context.MODE_PRIVATE);
	}

	/*
	 * PLAYING
	 */

	/**
	 * Plays one track in the built-in player, or in another app when the built-in viewer is off.
	 */
	public static void playVideo(Context ctx, Track track, boolean isAddToLastView) {
		if (Eq_BaseActivity_sion.isBuiltInVideoViewer) {
			ArrayList<Track> list = new ArrayList<Track>();
			list.add(track);
			// A one-item list at position 0, so the player gets only this track.
			ctx.startActivity(new Intent(ctx, VideoPlayerActivity_marwella.class)
					.putParcelableArrayListExtra(Constant.EXTRA_VIDEOS, list)
					.putExtra(Constant.EXTRA_POSITION, 0));
		} else {
			openVideo(ctx, track.getPath());
		}
		// Recorded as last viewed whichever player is used.
		if (isAddToLastView) {
			addToLastView(ctx, track);
		}
	}

	/**
	 * Asks another app to show the file; says so when no app can.
	 */
	public static void openVideo(Context ctx, String path) {
		Intent intent = new Intent(Intent.ACTION_VIEW)
				.setDataAndType(Uri.fromFile(new File(path)), "video/*");
		// Checked first, since startActivity throws ActivityNotFoundException when no activity
		// matches.
		if (isCanLaunchIntent(ctx, intent)) {
			ctx.startActivity(intent);
		} else {
			Toast.makeText(ctx, R.string.cannot_open_video, Toast.LENGTH_SHORT).show();
		}
	}

	public static void addToLastView(Context ctx, Track track) {
		MySql.addToLastView(ctx, track);
	}

	public static boolean isCanLaunchIntent(Context ctx, Intent intent) {
		return !ctx.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
	}

	/**
	 * Starts the launcher activity in a new, cleared task, so that settings read at start apply.
	 */
	public static void restartApplication(Context ctx) {
		Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
		// makeRestartActivityTask clears the task and starts the launcher activity at its root.
		ctx.startActivity(Intent.makeRestartActivityTask(launch.getComponent()));
	}

	/*
	 * STRINGS
	 */

	/** The string in bold, for Html.fromHtml. */
	public static String getBoldString(Context ctx, int resId) {
		return "<b>" + ctx.getString(resId) + "</b>";
	}

	/** "mm:ss", and "h:mm:ss" from an hour up; 75 gives "01:15", 3725 gives "1:02:05". */
	public static String secondsToString(long seconds) {
		long hours = seconds / 3600;
		// Minutes within the hour: 3725 % 3600 is 125, and 125 / 60 is 2.
		long minutes = seconds % 3600 / 60;
		long secs = seconds % 60;
		if (hours > 0) {
			// Hours are not padded, so 36000 gives "10:00:00".
			return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, secs);
		}
		return String.format(Locale.getDefault(), "%02d:%02d", minutes, secs);
	}

	/** A media-store date (seconds since 1970) as a day, e.g. "5 Mar 2024". */
	public static String convertDateToString(long seconds) {
		// Times 1000, since Date takes milliseconds.
		return new SimpleDateFormat("d MMM yyyy", Locale.getDefault()).format(new Date(seconds * 1000));
	}

	/** "512 B", then one decimal in KB, MB or GB, e.g. 1536 gives "1.5 KB". */
	public static String getFileSizeString(long bytes) {
		if (bytes < 1024) {
			return bytes + " B";
		}
		// Starts in KB: 1536 / 1024.0 is 1.5, below 1024, so the loop does not run.
		double size = bytes / 1024.0;
		int unit = 0;
		// Stops at GB, so larger sizes stay in GB; 2 TB shows as "2048.0 GB".
		while (size >= 1024 && unit < SIZE_UNITS.length - 1) {
			size /= 1024;
			unit++;
		}
		// The default locale may use a comma, giving "1,5 KB".
		return String.format(Locale.getDefault(), "%.1f %s", size, SIZE_UNITS[unit]);
	}
}

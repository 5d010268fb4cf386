/*
 * Queries the bucket display name of every external video in the media store and collects the
 * non-null names into a set, so each folder appears once however many videos it holds.
 */
package equivalent.video.xplayer.loader;

import android.content.AsyncTaskLoader;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.HashSet;

/**
 * Loads the distinct folder names (bucket_display_name) of the media store's videos on a
 * background thread.
 */
public class SqlLoader extends AsyncTaskLoader<HashSet<String>> {

	private SqlLoader(Context context) {
		super(context);
	}

	/**
	 * The only way to build one, since the constructor is private.
	 */
	public static SqlLoader initVideosAlbums(Context context) {
		return new SqlLoader(context);
	}

	@Override
	public HashSet<String> loadInBackground() {
		HashSet<String> albums = new HashSet<String>();
		Cursor cursor = getContext().getContentResolver().query(
				MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Video.Media.BUCKET_DISPLAY_NAME }, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String album = cursor.getString(0);
				if (album != null) {
					albums.add(album);
				}
			}
			cursor.close();
		}
		// An empty set, not null, comes back when there is no cursor. HashSet keeps no order, so
		// callers must sort if they need to.
		return albums;
	}
}

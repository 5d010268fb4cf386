/*
 * Static helpers that change the app's own content provider tables and the MediaStore video table
 * through a ContentResolver. Playlist names live in a playlist table, while each favorites row
 * carries a playlist_name, so creating, renaming and deleting a playlist touch both tables, the
 * playlist table first. Favorite changes that succeed also update the favorite map on MyApp and
 * send an ACTION_UPDATE_MAIN_FAVORITE broadcast with update_adapter set, so screens can refresh.
 * Most methods report success as a boolean and turn exceptions into false.
 */
package equivalent.video.xplayer.db;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.net.Uri;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import equivalent.video.xplayer.app.MyApp;
import equivalent.video.xplayer.model.Track;
import equivalent.video.xplayer.service.SetupService;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;

public class MySql {

	/**
	 * Returns false for a null or empty path or a missing file; otherwise it returns the result of
	 * File.delete.
	 */
	private static boolean deleteFile(String filePath) {
		if (TextUtils.isEmpty(filePath))
			return false;
		boolean deleted;
		File file = new File(filePath);
		if (file.exists())
			deleted = file.delete();
		else
			deleted = false;
		return deleted;
	}

	/**
	 * The file is deleted first, and MediaStore is touched only if that worked, so a missing file
	 * leaves the index row in place and returns false. The result is true only when the file and
	 * at least one MediaStore row were deleted; after that, every favorites row with the same
	 * track id is removed too.
	 */
	public static boolean removeMedia(Context context, String trackId,
			String trackPath) {
		boolean isRemoved = false;
		final Uri contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
		// The column is "_id", so trackId must be the MediaStore row id, not a path.
		String idColumn = "_id";
		isRemoved = deleteFile(trackPath);
		if (isRemoved) {
			ContentResolver resolver = context.getContentResolver();
			if (resolver.delete(contentUri, idColumn + "=?",
					new String[] { String.valueOf(trackId) }) > 0)
				isRemoved = true;
			else
				isRemoved = false;
			if (isRemoved) {
				removeFavorite(context, trackId);
			}
		}
		return isRemoved;
	}

	/**
	 * Reassigns every favorites row of this track id to playlistName, whatever playlist it was in;
	 * false when no row matched or the update threw.
	 */
	public static boolean moveToPlaylist(Context context, Track track,
			String playlistName) {
		boolean result = true;

		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("playlist_name", playlistName);
		String selection = "track_id = ?";
		String[] selArgs = new String[] { track.getId() };
		try {
			int update = resolver.update(MyProvider.FAVORITE_URI, values,
					selection, selArgs);
			if (update > 0)
				result = true;
			else
				result = false;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Success means the provider returned a row URI; a null URI or any exception gives false.
	 */
	public static boolean createPlaylist(Context context, String playlistName) {
		boolean result = true;
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues(1);
		values.put("playlist_name", playlistName);
		try {
			Uri insert = resolver.insert(MyProvider.PLAYLIST_URI, values);
			if (insert != null)
				result = true;
			else
				result = false;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * Copies the track's fields into a new favorites row under playlistName; the column names must
	 * match those initTrack reads back. Only after the insert returns a URI is the track added to
	 * MyApp's favorite map and the broadcast sent. An exception is printed and result keeps the
	 * value it had before the throw, so a failed insert gives false.
	 */
	public static boolean addToPlaylist(Context context, Track track,
			String playlistName) {
		boolean result = false;
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("playlist_name", playlistName);
		values.put("track_id", track.getId());
		values.put("track_name", track.getName());
		values.put("stream", track.getPath());
		values.put("artwork", track.getThumbnailURL());
		values.put("channel_id", track.getChannelId());
		values.put("channel_title", track.getChannelTitle());
		String videoType = track.getType();
		values.put("type", videoType);
		values.put("publishedAt", track.getPublishedAt());
		values.put("track_duration", track.getDuration());
		try {
			Uri insert = resolver.insert(MyProvider.FAVORITE_URI, values);
			if (insert != null)
				result = true;
			else
				result = false;

			if (result) {
				MyApp.getInstance().addToFavoriteMap(track);
				Intent intent = new Intent("ACTION_UPDATE_MAIN_FAVORITE")
						.putExtra("update_adapter", true);
				context.sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Stores only the track id in the last-view table; true when the insert returned a URI.
	 */
	public static boolean addToLastView(Context context, Track track) {
		boolean ok = false;
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("track_id", track.getId());
		try {
			Uri insert = resolver.insert(MyProvider.LAST_VIEW_URI, values);
			if (insert != null)
				ok = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ok;
	}

	/**
	 * Deletes the playlist row and then, only if one went, the favorites rows carrying that name.
	 * The returned value follows the second count, so for a playlist with no favorites the row is
	 * deleted and false is still returned; an empty name returns false without touching the
	 * provider.
	 */
	public static boolean deletePlaylist(Context context, String playlistName) {
		boolean result = true;
		if (!TextUtils.isEmpty(playlistName)) {
			ContentResolver resolver = context.getContentResolver();
			String selection = "playlist_name = ?";
			String[] selArgs = new String[] { playlistName };
			int delete = resolver.delete(MyProvider.PLAYLIST_URI, selection,
					selArgs);
			if (delete > 0) {
				delete = resolver.delete(MyProvider.FAVORITE_URI, selection,
						selArgs);
			}
			if (delete > 0) {
				result = true;
			} else {
				result = false;
			}
		} else
			result = false;
		return result;
	}

	/**
	 * Renames in the playlist table and then, only if a row changed, in the favorites table; the
	 * result follows the favorites count. Example: renaming "A" to "B" when "A" holds two
	 * favorites gives counts 1 then 2, so true; if "A" holds none, the playlist row is renamed but
	 * false comes back. A null or empty newName returns false untouched.
	 */
	public static boolean renamePlaylist(Context context, String oldName,
			String newName) {
		boolean result;
		if (newName != null && newName.length() > 0) {
			ContentResolver resolver = context.getContentResolver();
			ContentValues values = new ContentValues(1);
			values.put("playlist_name", newName);
			String where = "playlist_name = ?";
				int update = resolver.update(MyProvider.PLAYLIST_URI, values,
						where, new String[] { oldName });
				if (update > 0)
					update = resolver.update(MyProvider.FAVORITE_URI, values,
							where, new String[] { oldName });
			if (update > 0)
				result = true;
			else
				result = false;
		} else
			result = false;
		return result;
	}

	public static boolean removeFavorite(Context context, Track track,
			String playlistName) {
		boolean isRemoved = false;

		try {
			Log.i("removeFavorite", track.getId());
			String selection = "track_id = ?";
			String[] args = new String[] { track.getId() };
			// With a playlist name only the row in that playlist goes; with an empty one every
			// favorites row of the track is deleted, e.g. a track in "A" and "B" leaves both.
			if (!TextUtils.isEmpty(playlistName)) {
				selection += " AND playlist_name = ?";
				args = new String[] { track.getId(), playlistName };
			}
			ContentResolver resolver = context.getContentResolver();
			if (resolver
					.delete(MyProvider.FAVORITE_URI, selection, args) > 0)
				isRemoved = true;
			else
				isRemoved = false;
			if (isRemoved) {
				MyApp.getInstance().removeFromFavoriteMap(track);
				Intent intent = new Intent("ACTION_UPDATE_MAIN_FAVORITE")
						.putExtra("update_adapter", true);
				context.sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isRemoved;
	}
	/**
	 * Deletes every favorites row whose track_id equals id, across all playlists, then updates the
	 * map by id and broadcasts.
	 */
	public static boolean removeFavorite(Context context, String id) {
		boolean isRemoved = false;

		try {
			Log.i("removeFavorite", id + "");
			String selection = "track_id = ?";
			String[] args = new String[] { id + "" };

			ContentResolver resolver = context.getContentResolver();
			if (resolver
					.delete(MyProvider.FAVORITE_URI, selection, args) > 0)
				isRemoved = true;
			else
				isRemoved = false;
			if (isRemoved) {
				MyApp.getInstance().removeFromFavoriteMap(id);
				Intent intent = new Intent("ACTION_UPDATE_MAIN_FAVORITE")
						.putExtra("update_adapter", true);
				context.sendBroadcast(intent);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isRemoved;
	}

	/**
	 * Only the favorites update decides the result and the broadcast; the MediaStore title update
	 * also runs when no favorite matched, and its count is ignored. An empty newName returns false
	 * with no changes.
	 */
	public static boolean renameFavorite(Context context, Track track,
			String playlistName, String newName) {
		boolean result = false;
		Log.i("editFavorite", track.getId());
		try {
			if (!TextUtils.isEmpty(newName)) {
				String[] args = new String[] { track.getId() };
				String selection = "track_id = ?";
				ContentValues values = new ContentValues();
				values.put("track_name", newName);
				ContentResolver resolver = context.getContentResolver();
				int update = resolver.update(MyProvider.FAVORITE_URI, values,
						selection, args);
				if (update > 0) {
					Intent intent = new Intent(
							"ACTION_UPDATE_MAIN_FAVORITE").putExtra(
							"update_adapter", true);
					context.sendBroadcast(intent);
				}
				// The same args are matched against MediaStore _id here, so a video is retitled
				// only when its track id equals its MediaStore row id.
				ContentValues valuesMedia = new ContentValues();
				valuesMedia.put("title", newName);
				resolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
						valuesMedia, "_id = ?", args);
				if (update > 0)
					result = true;
				else
					result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Builds a Track from the current row of a favorites-table cursor without moving it, so the
	 * caller must position the cursor first. Every track is flagged as a video.
	 */
	public static Track initTrack(Cursor cursor) {
		Track track = new Track();
		String publishedAt = cursor.getString(cursor
				.getColumnIndex("publishedAt"));
		String id = cursor.getString(cursor.getColumnIndex("track_id"));
		String name = cursor.getString(cursor.getColumnIndex("track_name"));
		String path = cursor.getString(cursor.getColumnIndex("stream"));
		String type = cursor.getString(cursor.getColumnIndex("type"));
		String thumb = cursor.getString(cursor.getColumnIndex("artwork"));
		String duration = cursor.getString(cursor
				.getColumnIndex("track_duration"));
		String channel_id = cursor.getString(cursor
				.getColumnIndex("channel_id"));
		String channel_title = cursor.getString(cursor
				.getColumnIndex("channel_title"));

		track.setId(id);
		track.setVideo(true);
		track.setDuration(duration);
		track.setPath(path);
		track.setType(type);
		track.setThumbnailURL(thumb);
		track.setTitle(name);
		track.setChannelId(channel_id);
		track.setChannelTitle(channel_title);
		track.setPublishedAt(publishedAt);
		return track;
	}

	/**
	 * The list order becomes the stored position: the id at index i gets i as a string, e.g. [a,
	 * b] gives a=0 and b=1. The column depends on playlistName: "position_video" when empty or
	 * "---video---", and "position_playlist" otherwise.
	 */
	public static void setNewPosition(Context context,
			LinkedList<String> dragModels, String playlistName) {
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		for (int i = 0; i < dragModels.size(); i++) {
			String id = dragModels.get(i);
			String column = "position_video";
			if (!TextUtils.isEmpty(playlistName)) {
				if (playlistName.equals("---video---")) {
					column = "position_video";
				} else
					column = "position_playlist";
			}
			ops.add(ContentProviderOperation
					.newUpdate(MyProvider.FAVORITE_URI)
					.withValue(column, String.valueOf(i))
					.withSelection("_id = ?",
							new String[] { String.valueOf(id) }).build());
		}
		// The authority string selects the provider that runs the batch; each result count is
		// logged, and RemoteException or OperationApplicationException is printed and the method
		// returns normally.
		try {
			ContentProviderResult[] applyBatch = context.getContentResolver()
					.applyBatch("equivalent.video.xplayer.authorities_my_provider", ops);
			for (ContentProviderResult contentProviderResult : applyBatch) {
				Log.i("setNewPosition()", contentProviderResult.count+"");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Deletes the playlist row and then its favorites; success means the playlist row was
	 * deleted, whether or not it held videos. When favorites went, SetupService refills the
	 * in-memory map from the table. The trailing space in the selection has no effect.
	 */
	public static boolean removePlaylist(Context context, String playlistName) {
		boolean result = true;
		if (!TextUtils.isEmpty(playlistName)) {
			ContentResolver resolver = context.getContentResolver();
			String selection = "playlist_name = ? ";
			String[] selArgs = new String[] { playlistName };
			int delete = resolver.delete(MyProvider.PLAYLIST_URI, selection,
					selArgs);
			// The favorites delete runs only after a playlist row went, and SetupService starts
			// only when that delete also removed rows.
			if (delete > 0 && resolver.delete(MyProvider.FAVORITE_URI, selection,
						selArgs) > 0)
				context.startService(new Intent(context, SetupService.class));
			if (delete > 0) {
				result = true;
			} else
				result = false;
		} else
			result = false;
		return result;
	}

	public static boolean removePlaylistWithoutElements(Context context,
			String playlistName) {
		boolean result = false;
		if (!TextUtils.isEmpty(playlistName)) {
			ContentResolver resolver = context.getContentResolver();
			String selection = "playlist_name = ? ";
			String[] selArgs = new String[] { playlistName };
			// The playlist is looked up before it is deleted, so its favorites lose their name;
			// the result is whether the playlist row was deleted.
			Cursor query = resolver.query(MyProvider.PLAYLIST_URI, null,
					selection, selArgs, null);
			// The update is repeated once for each matching playlist row, with the same selection
			// each time; an exception from it ends the loop silently.
			if (query != null) {
				if (query.moveToFirst()) {
					try {
						do {
							ContentValues values = new ContentValues();
							values.put("playlist_name", "");
							resolver.update(
									MyProvider.FAVORITE_URI, values, selection,
									selArgs);
						} while (query.moveToNext());
					} catch (Exception e) {
					}
				}
			}
			int delete = resolver.delete(MyProvider.PLAYLIST_URI, selection,
					selArgs);

			if (delete > 0) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}
}

/*
 * ContentProvider over one SQLite database with three tables: favorites, playlists and last-viewed
 * items. A UriMatcher turns a table URI or a table URI with a numeric id into one of six codes.
 * getType, delete, insert, query and update each switch on that code to choose the table and, for
 * single-row URIs, add a filter on the id. Writes notify observers of the request URI, and query
 * cursors watch that same URI, so loaders on it reload after a change. The AppDB helper is built
 * in onCreate and creates the tables the first time a database is opened.
 */
package equivalent.video.xplayer.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import java.util.Arrays;

public class MyProvider extends ContentProvider {

	private static final String TAG = "AppProvider";

	/*
	 * TABLES
	 */
	private static final String TABLE_FAVORITE = "table_favorite";
	private static final String TABLE_PLAYLIST = "table_playlist";
	private static final String TABLE_LAST_VIEW = "table_last_view";

	/**
	 * The six codes returned by sUriMatcher; each table has one code for the whole table and one
	 * for a single row.
	 */
	public static final int ALL_FAVORITE = 1;
	public static final int SINGLE_FAVORITE = 2;
	public static final int ALL_PLAYLIST = 3;
	public static final int SINGLE_PLAYLIST = 4;
	public static final int ALL_LAST_VIEW = 5;
	public static final int SINGLE_LAST_VIEW = 6;

	public static final String AUTHORITY = "equivalent.video.xplayer.authorities_my_provider";
	/**
	 * The bare root URI matches none of the patterns, so passing it to any method here ends in the
	 * default branch and throws IllegalArgumentException.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY
			+ "/");
	public static final Uri PLAYLIST_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + TABLE_PLAYLIST);
	public static final Uri FAVORITE_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + TABLE_FAVORITE);
	public static final Uri LAST_VIEW_URI = Uri.parse("content://" + AUTHORITY
			+ "/" + TABLE_LAST_VIEW);

	/*
	 * Elements
	 */

	private static final String _ID = "_id";
	private static final String TRACK_ID = "track_id";

	/**
	 * "#" matches only a segment made of digits: table_favorite/42 gives SINGLE_FAVORITE, while
	 * table_favorite/abc gives NO_MATCH and is rejected. The id pasted into the filter strings
	 * below is therefore a run of digits.
	 */
	private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	static
	{
		sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE, ALL_FAVORITE);
		sUriMatcher.addURI(AUTHORITY, TABLE_FAVORITE + "/#", SINGLE_FAVORITE);

		sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST, ALL_PLAYLIST);
		sUriMatcher.addURI(AUTHORITY, TABLE_PLAYLIST + "/#", SINGLE_PLAYLIST);

		sUriMatcher.addURI(AUTHORITY, TABLE_LAST_VIEW, ALL_LAST_VIEW);
		sUriMatcher.addURI(AUTHORITY, TABLE_LAST_VIEW + "/#", SINGLE_LAST_VIEW);
	}

	private AppDB mDatabase;

	@Override
	public String getType(Uri uri)
	{
		// Table codes map to "dir" MIME types, which stand for many rows, and single-row codes map
		// to "item" types.
		switch (sUriMatcher.match(uri))
		{
			case ALL_FAVORITE:
				return "vnd.android.cursor.dir/vnd.endcodedev.all_favorite";
			case SINGLE_FAVORITE:
				return "vnd.android.cursor.item/vnd.endcodedev.single_favorite";
			case ALL_PLAYLIST:
				return "vnd.android.cursor.dir/vnd.endcodedev.all_playlist";
			case SINGLE_PLAYLIST:
				return "vnd.android.cursor.item/vnd.endcodedev.single_playlist";
			case ALL_LAST_VIEW:
				return "vnd.android.cursor.dir/vnd.endcodedev.all_last_view";
			case SINGLE_LAST_VIEW:
				return "vnd.android.cursor.item/vnd.endcodedev.single_last_view";
			default:
				throw new IllegalArgumentException("Unsupported URI: " + uri);
		}

	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		// For single favorite and single last-view URIs the id is matched against track_id, not
		// _id. For example, table_favorite/42 with selection "type = ?" deletes with "type = ? AND
		// track_id = 42".
		int cnt = 0;
		String id = "";
		String _table = "";
		switch (sUriMatcher.match(uri))
		{
			case ALL_FAVORITE:
				_table = TABLE_FAVORITE;
				break;
			case SINGLE_FAVORITE:
				_table = TABLE_FAVORITE;
				id = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection))
				{
					selection = TRACK_ID + " = " + id;
				} else
				{
					selection += " AND " + TRACK_ID + " = " + id;
				}
				break;
			case ALL_PLAYLIST:
				_table = TABLE_PLAYLIST;
				break;
			case SINGLE_PLAYLIST:
				_table = TABLE_PLAYLIST;
				id = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection))
				{
					selection = _ID + " = " + id;
				} else
				{
					selection += " AND " + _ID + " = " + id;
				}
				break;
			case ALL_LAST_VIEW:
				_table = TABLE_LAST_VIEW;
				break;
			case SINGLE_LAST_VIEW:
				_table = TABLE_LAST_VIEW;
				id = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection))
				{
					selection = TRACK_ID + " = " + id;
				} else
				{
					selection += " AND " + TRACK_ID + " = " + id;
				}
				break;
			default:
				throw new IllegalArgumentException("Wrong URI: " + uri);
		}
		// allow to perform bulk operation
		SQLiteDatabase db = mDatabase.getWritableDatabase();
		// On a table URI with a null selection, every row of that table is deleted.
		cnt = db.delete(_table, selection, selectionArgs);
		// Observers of the request URI are notified even when no row was deleted.
		getContext().getContentResolver().notifyChange(uri, null);
		return cnt;
	}

	@Override
	public boolean onCreate()
	{
		Log.d(TAG, "on create DB");
		// Building the helper does not open the database; it is opened, and created if needed, on
		// the first getWritableDatabase or getReadableDatabase call.
		mDatabase = new AppDB(getContext());
		return true;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		Uri rowUri = null;
		long rowId = 0;
		// Null values are rejected before the database is opened.
		if (values == null)
		{
			throw new NullPointerException();
		}
		SQLiteDatabase db = mDatabase.getWritableDatabase();
		String tableName;

		switch (sUriMatcher.match(uri))
		{
			case ALL_FAVORITE:
				tableName = TABLE_FAVORITE;
				break;
			// A single-row URI inserts into the same table as the table URI; its trailing id is
			// not used.
			case SINGLE_FAVORITE:
				tableName = TABLE_FAVORITE;
				break;
			case ALL_PLAYLIST:
				tableName = TABLE_PLAYLIST;
				break;
			case SINGLE_PLAYLIST:
				tableName = TABLE_PLAYLIST;
				break;
			case ALL_LAST_VIEW:
				tableName = TABLE_LAST_VIEW;
				break;
			case SINGLE_LAST_VIEW:
				tableName = TABLE_LAST_VIEW;
				break;
			default:
				throw new IllegalArgumentException("Invalid Uri: " + uri);
		}

		// SQLiteDatabase.insert returns -1 on failure, for example a second playlist with the same
		// playlist_name under its UNIQUE constraint, and this method then returns null.
		rowId = db.insert(tableName, null, values);
		if (rowId > 0)
		{
			// Inserting through table_playlist as row 9 returns table_playlist/9, which matches
			// SINGLE_PLAYLIST.
			rowUri = ContentUris.withAppendedId(uri, rowId);
			getContext().getContentResolver().notifyChange(uri, null);
			Log.i(TAG, "INSERTED");
		} else
		{
			Log.i(TAG, "NOT INSERTED");
		}
		return rowUri;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		String tableName;
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		switch (sUriMatcher.match(uri))
		{
			case ALL_FAVORITE:
				tableName = TABLE_FAVORITE;
				break;
			case SINGLE_FAVORITE:
				tableName = TABLE_FAVORITE;
				String id = uri.getLastPathSegment();
				// Single-row queries filter on _id for every table, unlike delete and update,
				// which use track_id for some tables.
				queryBuilder.appendWhere(_ID + "=" + id);
				break;
			case ALL_PLAYLIST:
				tableName = TABLE_PLAYLIST;
				break;
			case SINGLE_PLAYLIST:
				tableName = TABLE_PLAYLIST;
				String id_pl = uri.getLastPathSegment();
				queryBuilder.appendWhere(_ID + "=" + id_pl);
				break;
			case ALL_LAST_VIEW:
				tableName = TABLE_LAST_VIEW;
				break;
			case SINGLE_LAST_VIEW:
				tableName = TABLE_LAST_VIEW;
				String id_lv = uri.getLastPathSegment();
				queryBuilder.appendWhere(_ID + "=" + id_lv);
				break;
			default:
				throw new IllegalArgumentException("Invalid Uri: " + uri);
		}

		Log.i("query", tableName);
		// Selection and arguments are logged only when both are present.
		if (selection != null && selectionArgs != null)
		{
			Log.i("query", selection);
			Log.i("query", Arrays.toString(selectionArgs));
		}

		queryBuilder.setTables(tableName);

		SQLiteDatabase db = mDatabase.getReadableDatabase();
		// SQLiteQueryBuilder ANDs the appendWhere clause with the caller's selection, so
		// table_playlist/7 with selection "x = ?" reads rows where _id=7 and x = ?.
		Cursor c = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);

		// Notifications sent to the same URI by insert, update or delete mark this cursor as
		// changed.
		c.setNotificationUri(getContext().getContentResolver(), uri);

		return c;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int cnt = 0;
		String id = "";
		// ALL_FAVORITE leaves this default in place, and SINGLE_FAVORITE relies on it as well.
		String _table = TABLE_FAVORITE; //default FAVORITE
		switch (sUriMatcher.match(uri))
		{
			case ALL_FAVORITE:
				break;
			case SINGLE_FAVORITE:
				id = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection))
				{
					selection = TRACK_ID + " = " + id;
				} else
				{
					selection += " AND " + TRACK_ID + " = " + id;
				}
				break;
			case ALL_PLAYLIST:
				_table = TABLE_PLAYLIST;
				break;
			case SINGLE_PLAYLIST:
				_table = TABLE_PLAYLIST;
				id = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection))
				{
					// Single-playlist updates filter on _id, as delete and query for the same
					// URI do.
					selection = _ID + " = " + id;
				} else
				{
					selection += " AND " + _ID + " = " + id;
				}
				break;
			case ALL_LAST_VIEW:
				_table = TABLE_LAST_VIEW;
				break;
			// For last-view rows this filters on _id, while delete filters on track_id, so the
			// same single-row URI can address different rows in the two calls.
			case SINGLE_LAST_VIEW:
				_table = TABLE_LAST_VIEW;
				id = uri.getLastPathSegment();
				if (TextUtils.isEmpty(selection))
				{
					selection = _ID + " = " + id;
				} else
				{
					selection += " AND " + _ID + " = " + id;
				}
				break;
			default:
				throw new IllegalArgumentException("Wrong URI: " + uri);
		}

		SQLiteDatabase db = mDatabase.getWritableDatabase();
		cnt = db.update(_table, values, selection, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return cnt;
	}

	/**
	 * Opens db_watch_video and creates its tables; the provider is its only user.
	 */
	private static class AppDB extends SQLiteOpenHelper {

		public final static String DATABASE_NAME = "db_watch_video";
		/**
		 * onUpgrade runs only when this number is raised above the version stored on the device.
		 */
		public final static int DATABASE_VERSION = 1;

		public AppDB(Context context)
		{
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		/**
		 * Every table is created with IF NOT EXISTS, so this method can run again from onUpgrade
		 * without failing on tables that already exist. Playlist names are UNIQUE, and date_added
		 * defaults to the time of the insert.
		 */
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			//playlist
			db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_PLAYLIST + " ( "
					+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT," + "playlist_name VARCHAR UNIQUE"
					+ ");");

			//favorite
			db.execSQL(
					"CREATE TABLE IF NOT EXISTS " + TABLE_FAVORITE
					 + " ( "
					+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "position_video INTEGER DEFAULT 0,"
					+ "position_playlist INTEGER DEFAULT 0," + "other VARCHAR,"
					+ "playlist_name VARCHAR,"
					+ "type VARCHAR," + "channel_id VARCHAR,"
					+ "channel_title VARCHAR,"
					+ "track_id VARCHAR," + "track_name VARCHAR,"
					+ "track_duration VARCHAR,"+ "stream VARCHAR,"
					+ "artwork VARCHAR,"+ "publishedAt VARCHAR,"
					+ "date_added DATETIME DEFAULT CURRENT_TIMESTAMP"
					+ ");");

			//last view
			db.execSQL(
					"CREATE TABLE IF NOT EXISTS " + TABLE_LAST_VIEW
					+ " ( "
					+ _ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "other VARCHAR,"
					+ "track_id VARCHAR,"
					+ "date_added DATETIME DEFAULT CURRENT_TIMESTAMP"
					+ ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			Log.i(TAG, "on upgrade table");
			// Running onCreate again adds only tables that are missing; existing tables keep their
			// columns and rows.
			onCreate(db);
		}

	}

}

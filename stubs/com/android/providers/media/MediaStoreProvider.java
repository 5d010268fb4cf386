/*
 * Stand-in for the phone's media store (the host's media provider, which Robolectric lacks): a
 * ContentProvider for authority "media" that keeps the video table behind
 * content://media/external/video/media in SQLite, with the columns the app reads. Query (projection,
 * selection, arguments, sort order), insert, update and delete work on the whole table and on
 * /external/video/media/#. Filling it is the host's part: the start example indexes a folder's
 * files into it, tests insert rows. Registered by them, never by the manifest.
 */
package com.android.providers.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

public class MediaStoreProvider extends ContentProvider {

    public static final String AUTHORITY = "media";
    private static final String TABLE = "video";
    private static final int VIDEOS = 1;
    private static final int VIDEO_ID = 2;

    private static final UriMatcher sMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        sMatcher.addURI(AUTHORITY, "external/video/media", VIDEOS);
        sMatcher.addURI(AUTHORITY, "external/video/media/#", VIDEO_ID);
    }

    private SQLiteOpenHelper mHelper;

    @Override
    public boolean onCreate() {
        // No file name: the table lives as long as this provider does.
        mHelper = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Only these ten columns exist, unlike the platform's video table, so projecting
                // any other column fails in SQLite.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " _data TEXT, title TEXT, duration INTEGER, date_added INTEGER,"
                        + " bucket_id INTEGER, bucket_display_name TEXT, width INTEGER,"
                        + " height INTEGER, _size INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return sMatcher.match(uri) == VIDEO_ID ? "vnd.android.cursor.item/video"
                : "vnd.android.cursor.dir/video";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables(TABLE);
        Cursor cursor = builder.query(mHelper.getReadableDatabase(), projection,
                withId(uri, selection), withId(uri, selectionArgs), null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        match(uri);
        long id = mHelper.getWritableDatabase().insert(TABLE, null, values);
        if (id < 0) {
            return null;
        }
        notifyChange();
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().update(TABLE, values,
                withId(uri, selection), withId(uri, selectionArgs));
        notifyChange();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = mHelper.getWritableDatabase().delete(TABLE,
                withId(uri, selection), withId(uri, selectionArgs));
        notifyChange();
        return count;
    }

    private static int match(Uri uri) {
        int match = sMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match;
    }

    /** On a single-row URI, the row's id is added to the selection as a last argument. */
    private static String withId(Uri uri, String selection) {
        if (match(uri) != VIDEO_ID) {
            return selection;
        }
        return TextUtils.isEmpty(selection) ? "_id = ?" : "(" + selection + ") AND _id = ?";
    }

    private static String[] withId(Uri uri, String[] selectionArgs) {
        if (match(uri) != VIDEO_ID) {
            return selectionArgs;
        }
        int n = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[n + 1];
        if (n > 0) {
            System.arraycopy(selectionArgs, 0, args, 0, n);
        }
        args[n] = uri.getLastPathSegment();
        return args;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null);
    }
}

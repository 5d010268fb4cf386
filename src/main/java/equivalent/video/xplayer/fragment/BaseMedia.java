/*
 * Abstract base for media screens that fill a SimpleCursorAdapter from a loader: subclasses supply
 * the loader through getCursorLoader, finished cursors are swapped into the adapter, and a reset
 * swaps in null.
 */
package equivalent.video.xplayer.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.AbsListView;
import android.widget.SimpleCursorAdapter;

public abstract class BaseMedia extends BaseFragment implements
		LoaderManager.LoaderCallbacks<Cursor> {

	/**
	 * Newest videos first when used as a MediaStore sort order.
	 */
	protected static final String sort = MediaStore.Video.VideoColumns.DATE_ADDED
			+ " DESC";
	protected static int LOADER_ID = 3242234;
	protected final String TAG = getClass().getSimpleName();
	protected SimpleCursorAdapter adapter;
	protected int currentPosition;
	protected String id;
	protected Class<?> clz = getClass();
	protected AbsListView grid;
	protected boolean isFirstCall = true;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
		return getCursorLoader(id, args);
	}

	/**
	 * A null result leaves the previous cursor in the adapter, and nothing happens before adapter
	 * is set.
	 */
	@Override
	public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
		if (adapter != null && data != null)
			adapter.swapCursor(data);
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		if (adapter != null)
			adapter.swapCursor(null);
	}

	protected abstract Loader<Cursor> getCursorLoader(int id, Bundle args);

}

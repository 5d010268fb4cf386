/*
 * Base for fragments that show a database Cursor in an AbsListView through a SimpleCursorAdapter
 * fed by a LoaderManager. Subclasses build the loader in getCursorLoader, which onCreateLoader
 * hands on unchanged. onLoadFinished swaps each new cursor into the adapter and keeps it in
 * currentCursor. onLoaderReset detaches it again. The adapter must exist before a load finishes,
 * or that cursor is never shown.
 */
package equivalent.video.xplayer.fragment;

import android.app.LoaderManager;
import android.content.Context;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.SimpleCursorAdapter;

import equivalent.video.xplayer.R;

public abstract class DBFragment extends BaseFragment implements
        LoaderManager.LoaderCallbacks<Cursor> {

    protected final String TAG = getClass().getSimpleName();
    protected Class<?> clz = getClass();
    /**
     * Taken from the runtime subclass's simple name, so subclasses with different names normally
     * get different loader ids.
     */
    protected int LOADER_ID = clz.getSimpleName().hashCode();
    protected AbsListView grid;
    protected SimpleCursorAdapter adapter;
    protected String id;
    protected static final int REQUEST_SONG_MENU = 0;
    protected int currentPosition;
    protected Cursor currentCursor;
    protected boolean isFirstCall = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is rebuilt on a configuration change, so the adapter and list are created
        // again each time.
        setRetainInstance(false);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return getCursorLoader(id, args);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // A null cursor, or a load that lands before an adapter exists, is ignored, and the rows
        // shown stay as they were. swapCursor does not close the old cursor; the loader owns it.
        if (adapter != null && cursor!=null) {
            adapter.swapCursor(cursor);
            currentCursor = cursor;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

        if (adapter != null) {
            // The loader is about to close its cursor, so the adapter must stop using it.
            adapter.swapCursor(null);
        }

    }

    protected abstract Loader<Cursor> getCursorLoader(int id, Bundle args);

    protected class CustomCursorAdapter extends SimpleCursorAdapter {

        private int row;
        private Context mContext;
        protected LayoutInflater mInflater;
        private View.OnClickListener menuTrackListener;

        public CustomCursorAdapter(Context context, int row, Cursor c,
                                   String[] uiBindFrom, int[] uiBindTo) {
            // Flags 0 register no content observer; changed data reaches the list only through a
            // new load.
            super(context, row, c, uiBindFrom, uiBindTo, 0);
            this.row = row;
            mContext = context;
            mInflater = LayoutInflater.from(context);
            menuTrackListener = new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    Cursor cursor = (Cursor) getItem(position);
                }
            };
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = super.getView(position, convertView, parent);
            if (view == null) {
                // Fallback inflate of the row layout if the superclass returned no view.
                view = View.inflate(mContext, row, null);
            }
            ImageButton menuButton = (ImageButton) view
                    .findViewById(R.id.menuButton);
            if (menuButton != null) {
                menuButton.setOnClickListener(menuTrackListener);
                // The tag is set again on every bind because recycled rows change position; the
                // click listener reads it back to find its row.
                menuButton.setTag(position);
            }
            return view;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            super.bindView(view, context, cursor);
        }

    }

}

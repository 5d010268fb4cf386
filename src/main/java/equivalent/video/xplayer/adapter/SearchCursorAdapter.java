/*
 * Shows media search results from a cursor as rows with a title and a video thumbnail, both in the
 * list and in a drop-down. bindView and getDropDownView both pass a row and a cursor to the
 * private getView helper. That helper reads the title and _data columns, sets the title text and
 * starts the thumbnail load.
 */
package equivalent.video.xplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import equivalent.video.xplayer.R;
import equivalent.video.xplayer.app.MyApp;
import equivalent.video.xplayer.utils.MyImageUtil;

public class SearchCursorAdapter extends SimpleCursorAdapter {

    protected Context ctx;
    private final MyImageUtil mMyImageUtil;
    protected LayoutInflater mInflater;
    /**
     * Static, so every instance uses the same search row layout; the constructor passes it to the
     * base class and newView inflates it.
     */
    private static int sLayout = R.layout.cs_row_search_video;

    public SearchCursorAdapter(Context context, Cursor c, String[] uiBindFrom, int[] uiBindTo) {
        super(context, sLayout, c, uiBindFrom, uiBindTo, 0);
        ctx = context;
        mInflater = LayoutInflater.from(context);
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(sLayout, null);
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        super.bindView(row, context, cursor);
        getView(row, cursor);
    }

    private View getView(View row, Cursor cursor) {
        TextView title;
        title = (TextView) row.findViewById(R.id.title);


        ImageView image = (ImageView) row.findViewById(R.id.thumbnail);
        // Reads the cursor's current row: bindView receives it already positioned, and
        // getDropDownView positions it with getItem.
        String name = cursor.getString(cursor.getColumnIndex("title"));
        String trackPath = cursor.getString(cursor.getColumnIndex("_data"));
        title.setText(name);
        image.setImageBitmap(null);
        mMyImageUtil.loadImageLocalVideo(trackPath, image);


        return row;
    }


    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        // A fresh row is inflated each time rather than reusing convertView.
        View row = mInflater.inflate(sLayout, parent, false);
        // For a cursor adapter, getItem moves the shared cursor to position and returns it, so the
        // helper reads that row.
        Cursor cursor = (Cursor) getItem(position);
        return getView(row, cursor);
    }




}

/*
 * Shows a drag-sortable list of tracks from a cursor and keeps a matching list of row ids in
 * display order. The constructor copies each row's _id into dragModels. drop moves one id to
 * mirror a drag, and callers read the reordered ids through getDragModel. getView builds rows with
 * a cached holder and shows the track name and a thumbnail from the stream path.
 */
package equivalent.video.xplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import equivalent.video.xplayer.R;
import equivalent.video.xplayer.app.MyApp;
import com.mobeta.android.dslv.SimpleDragSortCursorAdapter;
import equivalent.video.xplayer.utils.MyImageUtil;

import java.util.LinkedList;

public class DragListAdapter extends SimpleDragSortCursorAdapter {



    private final static String TAG = "DragListAdapter";
    private Context ctx;

    /**
     * Ids in on-screen order; index i matches list position i as long as every reorder goes
     * through drop.
     */
    final LinkedList<String> dragModels = new LinkedList<>();

    protected LayoutInflater mInflater;
    private int mLayoutId;
    private MyImageUtil mMyImageUtil;

    public LinkedList<String> getDragModel() {
        return dragModels;
    }

    public DragListAdapter(Context context, int layoutId, Cursor c, String[] columns, int[] ids,
                           int flags) {
        super(context, layoutId, c, columns, ids, flags);
        ctx = context;
        mInflater = LayoutInflater.from(context);
        mLayoutId = layoutId;
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
        // Walks the whole cursor once; an empty cursor leaves the list empty, and the cursor ends
        // up past its last row.
        if (c.moveToFirst()) {
            do {
                dragModels.add(c.getString(c.getColumnIndex("_id")));
            } while (c.moveToNext());
        }

    }



    @Override
    public void drop(int from, int to) {
        // The base class updates its own order first, then the id list is changed the same way.
        // Example: [a,b,c,d] with drop(0,2) removes a to give [b,c,d], then inserts at 2 to give
        // [b,c,a,d].
        super.drop(from, to);
        Log.i("drop old", dragModels.toString());
        String dm = dragModels.remove(from);
        dragModels.add(to, dm);
        Log.i("drop new", dragModels.toString());

    }

    // Holds view references so they don't have to be looked up every time.
    private static class ViewHolder {

        private TextView title;

        private ImageView image;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View row = convertView;
        // A recycled row already carries its holder in its tag, so findViewById runs only when a
        // row is first inflated.
        if (row == null) {
            row = mInflater.inflate(mLayoutId, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) row.findViewById(R.id.title);
            holder.image = (ImageView) row.findViewById(R.id.image);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }


        Cursor cursor = (Cursor) getItem(position);

        // Concatenating with an empty string turns a null name into the text "null" instead of
        // passing null to setText.
        String trackName = "" + cursor.getString(cursor.getColumnIndex("track_name"));
        String trackPath = cursor.getString(cursor.getColumnIndex("stream"));

        holder.title.setText(trackName);

        mMyImageUtil.loadImageLocalVideo("" + trackPath, holder.image);

        return (row);
    }


}

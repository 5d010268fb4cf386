/*
 * Binds device videos from a cursor with MediaStore video column names to list or grid cells and
 * opens the track menu for a tapped row. The constructor switches to the grid layout when
 * Eq_BaseActivity_sion.sLayout is non-zero, and newView inflates that layout. bindView shows
 * title, duration, date and thumbnail, and tags the menu button with the row position. onClick
 * uses the tag to move the cursor back to that row, copies its columns into a new Track and passes
 * the Track to the menu activity.
 */
package equivalent.video.xplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import equivalent.video.xplayer.Eq_BaseActivity_sion;
import equivalent.video.xplayer.Eq_MenuActivitymain_sion;
import equivalent.video.xplayer.R;
import equivalent.video.xplayer.app.MyApp;
import equivalent.video.xplayer.model.Track;
import equivalent.video.xplayer.utils.MyImageUtil;
import equivalent.video.xplayer.utils.MyUtils;

public class VideoAdapter extends SimpleCursorAdapter implements View.OnClickListener {

    private int row;
    private FragmentActivity ctx;
    private boolean isGrid;
    protected LayoutInflater mInflater;
    private MyImageUtil mMyImageUtil;

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.menuButton) {
            // Set in bindView; it holds the row's cursor position at the time of binding.
            Integer pos = (Integer) v.getTag();
            Cursor cursor = getCursor();
            cursor.moveToPosition(pos);
            String id = cursor.getString(cursor.getColumnIndex("_id"));
            String trackName = cursor.getString(cursor.getColumnIndex("title"));
            String trackPath = cursor.getString(cursor.getColumnIndex("_data"));
            // Fixed to video for every row instead of being read from the cursor.
            String trackType = "video";
            long duration = cursor.getLong(cursor.getColumnIndex("duration"));
            long date = cursor.getLong(cursor.getColumnIndex("date_added"));
            String catId = cursor.getString(cursor.getColumnIndex("bucket_id"));
            String catTitle = cursor.getString(cursor.getColumnIndex("bucket_display_name"));


            Track track = new Track();
            track.setId(id);
            track.setChannelTitle(catTitle);
            track.setChannelId(catId);
            // The column is treated as milliseconds, and integer division keeps whole seconds
            // only. Example: 90500 becomes 90 before formatting.
            track.setDuration(MyUtils.secondsToString(duration / 1000));
            track.setPath(trackPath);
            track.setType(trackType);
            // date_added goes to the formatter as it is, with no scaling like duration gets.
            track.setPublishedAt(MyUtils.convertDateToString(date));
            track.setTitle(trackName);
            // No playlist name or last-view extra is sent, unlike FavoriteAdapter and
            // LastViewAdapter.
            ctx.startActivity(new Intent(ctx, Eq_MenuActivitymain_sion.class)
                    .putExtra("EXTRA_TRACK", track)
                    .putExtra("EXTRA_IS_FAVORITE", false));
        }
    }

    public VideoAdapter(FragmentActivity context, int row, Cursor c,
                        String[] uiBindFrom, int[] uiBindTo) {
        super(context, row, c, uiBindFrom, uiBindTo, 0);
        this.row = row;
        // Read once here, so the layout stays fixed for this adapter's lifetime.
        isGrid = Eq_BaseActivity_sion.sLayout != 0;
        if (isGrid) {
            this.row = R.layout.cs_row_video_grid;
        }
        ctx = context;
        mInflater = LayoutInflater.from(context);
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(row, null);
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        super.bindView(row, context, cursor);


        ImageView menuToggleButton;
        TextView title, publishedAt, timeText;


        menuToggleButton = (ImageView) row.findViewById(R.id.menuButton);
        title = (TextView) row.findViewById(R.id.title);
        publishedAt = (TextView) row.findViewById(R.id.titlePublishedAt);
        timeText = (TextView) row.findViewById(R.id.time);

        String trackName = cursor.getString(cursor.getColumnIndex("title"));
        String trackPath = cursor.getString(cursor.getColumnIndex("_data"));
        // Boxed Long; the division in the time text unboxes it and keeps whole seconds, as onClick
        // does.
        Long duration = cursor.getLong(cursor.getColumnIndex("duration"));
        long date = cursor.getLong(cursor.getColumnIndex("date_added"));

        title.setText(trackName);

        // Set again on each bind, because row views are recycled across positions.
        menuToggleButton.setTag(cursor.getPosition());
        menuToggleButton.setOnClickListener(this);
        timeText.setText("Duratation: " + MyUtils.secondsToString(duration / 1000));
        // The date is set only when the inflated layout contains the date view.
        if (publishedAt != null)
            publishedAt.setText("Date: " + MyUtils.convertDateToString(date));

        ImageView image = (ImageView) row.findViewById(R.id.thumbnail);
        // Unlike the other adapters, the old bitmap is not cleared here; loadImageLocalVideo shows
        // its placeholder until this row's own frame is ready.
        mMyImageUtil.loadImageLocalVideo(trackPath, image);
    }

}

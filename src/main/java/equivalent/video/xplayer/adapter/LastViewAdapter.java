/*
 * Binds recently viewed tracks from a cursor to list or grid cells and opens the track menu for a
 * tapped row. The constructor picks the grid layout whenever Eq_BaseActivity_sion.sLayout is
 * non-zero, and newView inflates that layout. bindView runs the base column mapping, then sets
 * date, duration and thumbnail, and tags the menu button with the row's cursor position. onClick
 * reads that tag, moves the cursor back to the row and builds a Track from it with
 * MySql.initTrack.
 */
package equivalent.video.xplayer.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import equivalent.video.xplayer.Eq_BaseActivity_sion;
import equivalent.video.xplayer.Eq_MenuActivitymain_sion;
import equivalent.video.xplayer.R;
import equivalent.video.xplayer.app.MyApp;
import equivalent.video.xplayer.db.MySql;
import equivalent.video.xplayer.model.Track;
import equivalent.video.xplayer.utils.MyImageUtil;

public class LastViewAdapter extends SimpleCursorAdapter implements View.OnClickListener {

    private int row;
    private Context ctx;
    private MyImageUtil mMyImageUtil;
    private LayoutInflater mInflater;
    private boolean isGrid;

    public LastViewAdapter(FragmentActivity context, int row, Cursor c, String[] uiBindFrom,
                           int[] uiBindTo) {
        super(context, row, c, uiBindFrom, uiBindTo, 0);
        this.row = row;
        ctx = context;
        mInflater = LayoutInflater.from(context);
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
        // Checked once at construction; the layout stays fixed for this adapter's lifetime.
        isGrid = Eq_BaseActivity_sion.sLayout != 0;
        if (isGrid) {
            this.row = R.layout.cs_row_video_grid;
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(row, null);
    }

    @Override
    public void bindView(View row, Context context, Cursor cursor) {
        // The base class fills the views named in uiBindTo from the uiBindFrom columns before the
        // extra views are set.
        super.bindView(row, context, cursor);

        TextView duration_txt, publishedAt;
        ImageButton menuToggleButton;
        menuToggleButton = (ImageButton) row.findViewById(R.id.menuButton);
        publishedAt = (TextView) row.findViewById(R.id.titlePublishedAt);
        duration_txt = (TextView) row.findViewById(R.id.time);


        String publishedDate = cursor.getString(cursor.getColumnIndex("publishedAt"));
        String trackPath = cursor.getString(cursor.getColumnIndex("stream"));
        cursor.getString(cursor.getColumnIndex("type"));
        cursor.getString(cursor.getColumnIndex("artwork"));
        boolean isVideo = true;
        String duration = cursor.getString(cursor.getColumnIndex("track_duration"));

        // Reset on every bind, because a recycled row view can move to a different cursor
        // position.
        menuToggleButton.setTag(cursor.getPosition());
        menuToggleButton.setOnClickListener(this);

        // isVideo is true just above, so this shows the menu button and duration; visibility is
        // set on each bind because reused rows keep their earlier state.
        if (isVideo) {
            menuToggleButton.setVisibility(View.VISIBLE);
            duration_txt.setVisibility(View.VISIBLE);
            duration_txt.setText(duration);
        } else {
            menuToggleButton.setVisibility(View.GONE);
            duration_txt.setVisibility(View.GONE);
        }


        ImageView image = (ImageView) row.findViewById(R.id.thumbnail);
        // Clearing the old bitmap keeps a recycled cell from briefly showing another row's
        // thumbnail.
        image.setImageBitmap(null);
        mMyImageUtil.loadImageLocalVideo(trackPath, image);

        // Not every row layout has this view, so it is checked for null.
        if (publishedAt != null)
            publishedAt.setText(publishedDate);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.menuButton) {
            Integer pos = (Integer) v.getTag();
            Cursor cursor = getCursor();
            // CursorAdapter moves the cursor itself before each bind, so this move does not affect
            // later rows.
            cursor.moveToPosition(pos);

            Track track = MySql.initTrack(cursor);
            // The favorite flag is false and an extra marks that the track comes from this
            // last-viewed list.
            ctx.startActivity(new Intent(ctx, Eq_MenuActivitymain_sion.class)
                    .putExtra("EXTRA_TRACK", track)
                    .putExtra("EXTRA_IS_FAVORITE", false)
                    .putExtra("EXTRA_FROM_LAST_VIEW", true)
            );
        }

    }
}

/*
 * Binds favorite tracks from a cursor to list or grid cells and opens the track menu when a row's
 * menu button is tapped. The constructor switches to the grid layout whenever the shared
 * Eq_BaseActivity_sion.sLayout is non-zero, and newView inflates the chosen layout. bindView lets
 * the base class fill the mapped columns, then sets duration, date and thumbnail, and stores the
 * row's cursor position on the menu button. onClick uses that position to go back to the row and
 * build a Track from it.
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
import equivalent.video.xplayer.db.MySql;
import equivalent.video.xplayer.model.Track;
import equivalent.video.xplayer.utils.MyImageUtil;

public class FavoriteAdapter extends SimpleCursorAdapter implements View.OnClickListener {

    private int row;
    private Context ctx;
    private LayoutInflater mInflater;
    private MyImageUtil mMyImageUtil;
    private String mPlaylistName;
    private boolean isGrid;

    public FavoriteAdapter(FragmentActivity context, int row, Cursor c, String[] uiBindFrom,
                           int[] uiBindTo, String playlistName) {
        super(context, row, c, uiBindFrom, uiBindTo, 0);
        this.row = row;
        mPlaylistName = playlistName;
        ctx = context;
        mInflater = LayoutInflater.from(context);
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
        // Read only here, so a later change to sLayout takes effect only for a newly built
        // adapter.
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
        // The base class copies the uiBindFrom columns into the uiBindTo views; the code below
        // adds what that mapping doesn't cover.
        super.bindView(row, context, cursor);

        ImageView menuToggleButton;
        TextView time, publishedAt;
        menuToggleButton = (ImageView) row.findViewById(R.id.menuButton);


        time = (TextView) row.findViewById(R.id.time);
        publishedAt = (TextView) row.findViewById(R.id.titlePublishedAt);

        String trackPath = cursor.getString(cursor.getColumnIndex("stream"));
        cursor.getString(cursor.getColumnIndex("type"));
        cursor.getString(cursor.getColumnIndex("artwork"));
        String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
        String publishedDate = cursor.getString(cursor.getColumnIndex("publishedAt"));

        // The position tag is what ties onClick to this row; row views are reused, so the tag is
        // set again on every bind.
        menuToggleButton.setTag(cursor.getPosition());
        menuToggleButton.setOnClickListener(this);

        time.setVisibility(View.VISIBLE);
        time.setText(duration);
        ImageView image = (ImageView) row.findViewById(R.id.thumbnail);
        // Clearing first stops a recycled cell from showing the previous row's picture while the
        // new one loads.
        image.setImageBitmap(null);
        mMyImageUtil.loadImageLocalVideo(trackPath, image);

        // Only some row layouts contain this view, so it can be null.
        if (publishedAt != null)
            publishedAt.setText(publishedDate);


    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.menuButton) {
            Integer pos = (Integer) v.getTag();
            Cursor cursor = getCursor();
            // CursorAdapter moves the cursor itself before each bind, so moving it here does not
            // disturb later binding.
            cursor.moveToPosition(pos);

            Track track = MySql.initTrack(cursor);
            // The playlist name from the constructor goes with the track, and the favorite flag is
            // true.
            ctx.startActivity(new Intent(ctx, Eq_MenuActivitymain_sion.class)
                    .putExtra("EXTRA_TRACK", track)
                    .putExtra("EXTRA_IS_FAVORITE", true)
                    .putExtra("EXTRA_PLAYLIST_NAME", mPlaylistName)
            );
        }

    }

}

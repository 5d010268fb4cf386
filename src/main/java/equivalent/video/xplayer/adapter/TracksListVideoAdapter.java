/*
 * Binds each Track to a horizontal row showing its title and a thumbnail loaded through the app's
 * shared image helper, and paints the row at mPosition with the playing colour.
 */
package equivalent.video.xplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import equivalent.video.xplayer.R;
import equivalent.video.xplayer.app.MyApp;
import equivalent.video.xplayer.model.Track;
import equivalent.video.xplayer.utils.MyImageUtil;

import java.util.ArrayList;

/**
 * The player's playlist strip: a thumbnail and a title per track, the one playing marked.
 */
public class TracksListVideoAdapter extends ArrayAdapter<Track> {

    private final LayoutInflater mInflater;
    private final MyImageUtil mMyImageUtil;
    /**
     * Starts at 0, so the first row is marked until setmPosition is called.
     */
    private int mPosition;

    public TracksListVideoAdapter(Context context, ArrayList<Track> tracks) {
        super(context, 0, tracks);
        mInflater = LayoutInflater.from(context);
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
    }

    /** Marks the track at this position as the one playing. */
    public void setmPosition(int position) {
        // Only stores the index; rows change when the list next draws them, for example after
        // notifyDataSetChanged.
        mPosition = position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : mInflater.inflate(R.layout.cs_row_video_horizontal, parent, false);
        Track track = getItem(position);
        ((TextView) row.findViewById(R.id.title)).setText(track.getName());
        mMyImageUtil.loadImageLocalVideo(track.getPath(), (ImageView) row.findViewById(R.id.thumbnail));
        // Both branches set a background, so a reused row that was the playing one loses the mark
        // when it shows another track.
        row.setBackgroundResource(position == mPosition ? R.color.playing : android.R.color.transparent);
        return row;
    }
}

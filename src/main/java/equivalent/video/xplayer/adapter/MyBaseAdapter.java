/*
 * Shared base for Track array adapters; it sets up an inflater, the app instance and its image
 * helper for subclasses to use when building rows.
 */
package equivalent.video.xplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import equivalent.video.xplayer.Eq_BaseActivity_sion;
import equivalent.video.xplayer.app.MyApp;
import equivalent.video.xplayer.model.Track;
import equivalent.video.xplayer.utils.MyImageUtil;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class MyBaseAdapter extends ArrayAdapter<Track> {

    protected static final String TAG = "MyBaseAdapter";

    protected LayoutInflater mInflater;
    protected Eq_BaseActivity_sion ctx;
    protected MyImageUtil mImageUtil;
    protected MyApp app;

    public MyBaseAdapter(Context context) {
        // With layout id 0, ArrayAdapter has no row layout of its own, so rows must come from an
        // overridden getView.
        super(context, 0);

        // The cast throws ClassCastException unless the context is an Eq_BaseActivity_sion.
        ctx = (Eq_BaseActivity_sion) context;
        mInflater = LayoutInflater.from(context);
        app = MyApp.getInstance();
        mImageUtil = app.getMyImageUtil();
    }

    public MyBaseAdapter(Context context, ArrayList<Track> searchResults) {
        // The given results become the adapter's starting items.
        super(context, 0, searchResults);

        ctx = (Eq_BaseActivity_sion) context;
        mInflater = LayoutInflater.from(context);
        app = MyApp.getInstance();
        mImageUtil = app.getMyImageUtil();
    }

}

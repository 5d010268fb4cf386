/*
 * Holds one row's icon and name views, so the adapter that binds promoted apps can set them
 * without searching the row again.
 */
package equivalent.video.xplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds the icon and the name of one promoted app (cs_adview_listitem_inter).
 */
public class Eq_AdViewHolderView_sion extends RecyclerView.ViewHolder {

    public ImageView appicon;
    public TextView appname;

    public Eq_AdViewHolderView_sion(View itemView) {
        super(itemView);
        // Both lookups run once per inflated row, and any later bind of a reused row uses these
        // fields.
        appicon = (ImageView) itemView.findViewById(R.id.appicon);
        appname = (TextView) itemView.findViewById(R.id.appname);
    }
}

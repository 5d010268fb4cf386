package equivalent.video.xplayer.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * A horizontally scrolling row of adapter items with item clicks and long clicks, carried by the
 * platform's horizontal AdapterView.
 */
@SuppressWarnings("deprecation")
public class HorizontalListView extends Gallery {

	/**
	 * Only the layout-inflation constructor exists, so this view can be created from XML alone.
	 */
	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

/*
 * Stand-in for the v7 RecyclerView library's GridLayoutManager (not served by any registry we
 * reach): the number of columns that the stand-in RecyclerView lays its items out in.
 */
package android.support.v7.widget;

import android.content.Context;

public class GridLayoutManager extends RecyclerView.LayoutManager {

    public static final int VERTICAL = 1;

    final int mSpanCount;

    public GridLayoutManager(Context context, int spanCount) {
        mSpanCount = spanCount;
    }

    /** Only the vertical grid, the one the app asks for, is laid out. */
    public void setOrientation(int orientation) {
    }
}

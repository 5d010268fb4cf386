/*
 * Wraps a RecyclerView so that a caller can attach one item-click listener, which gets the tapped
 * position and view, through a small chained call.
 */
package equivalent.video.xplayer;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;

/**
 * Item clicks for a RecyclerView: the listener is told the position and view of the item tapped.
 */
public class ItemClickSupport {

    private final RecyclerView mRecyclerView;

    private ItemClickSupport(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public static ItemClickSupport addTo(RecyclerView view) {
        return new ItemClickSupport(view);
    }

    /**
     * Returns this so the call can be chained straight after addTo.
     */
    public ItemClickSupport setOnItemClickListener(final OnItemClickListener listener) {
        mRecyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's id is dropped, so only the wrapped view, the position and the row
                // view reach the listener.
                listener.onItemClicked(mRecyclerView, position, view);
            }
        });
        return this;
    }

    public interface OnItemClickListener {

        void onItemClicked(RecyclerView recyclerView, int position, View v);
    }
}

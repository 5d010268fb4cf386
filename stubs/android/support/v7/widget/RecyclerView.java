/*
 * Stand-in for the v7 RecyclerView library (not served by any registry we reach), handed on to the
 * platform's GridView: the adapter's view holders are made and bound as the grid asks for rows, in
 * as many columns as the GridLayoutManager's span count. A frozen layout does not scroll.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

public class RecyclerView extends GridView {

    private boolean mLayoutFrozen;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A size hint only: a GridView measures the same either way. */
    public void setHasFixedSize(boolean hasFixedSize) {
    }

    public void setLayoutFrozen(boolean frozen) {
        mLayoutFrozen = frozen;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (layout instanceof GridLayoutManager) {
            setNumColumns(((GridLayoutManager) layout).mSpanCount);
        }
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    public void setAdapter(final Adapter adapter) {
        super.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return adapter.getItemCount();
            }

            @Override
            public Object getItem(int position) {
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Every holder is made with view type 0, whereas the library asks the adapter's
                // getItemViewType.
                ViewHolder holder = convertView == null
                        ? adapter.onCreateViewHolder(parent, 0) : (ViewHolder) convertView.getTag();
                holder.itemView.setTag(holder);
                adapter.onBindViewHolder(holder, position);
                return holder.itemView;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A frozen layout swallows only move events; taps still reach the grid.
        return (mLayoutFrozen && ev.getActionMasked() == MotionEvent.ACTION_MOVE) || super.onTouchEvent(ev);
    }

    public abstract static class LayoutManager {
    }

    public abstract static class Adapter<VH extends ViewHolder> {

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();
    }

    public abstract static class ViewHolder {

        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}

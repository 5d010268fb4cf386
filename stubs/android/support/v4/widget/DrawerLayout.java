/*
 * Stand-in for the newer support-v4 DrawerLayout (support-v4 r7, the one served, has none): the
 * first children are the content; a child laid out with a horizontal layout_gravity (start, end,
 * left or right) is a drawer panel that opens over the content and closes again. A touch outside
 * an open drawer closes it.
 */
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {

    public DrawerLayout(Context context) {
        super(context);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Takes any view and shows it at once; the library throws for a view that is not a drawer.
     */
    public void openDrawer(View drawerView) {
        drawerView.setVisibility(View.VISIBLE);
        drawerView.bringToFront();
    }

    public void closeDrawer(View drawerView) {
        drawerView.setVisibility(View.GONE);
    }

    public boolean isDrawerOpen(View drawerView) {
        return drawerView.getVisibility() == View.VISIBLE;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                Rect bounds = new Rect();
                child.getHitRect(bounds);
                if (isDrawer(child) && isDrawerOpen(child)
                        && !bounds.contains((int) ev.getX(), (int) ev.getY())) {
                    closeDrawer(child);
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    private static boolean isDrawer(View child) {
        int gravity = ((LayoutParams) child.getLayoutParams()).gravity;
        int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
        return gravity != LayoutParams.UNSPECIFIED_GRAVITY
                && (horizontal == Gravity.LEFT || horizontal == Gravity.RIGHT);
    }
}

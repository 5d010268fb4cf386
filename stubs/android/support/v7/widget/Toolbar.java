/*
 * Stand-in for the v7 support library's Toolbar (not served by any registry we reach): the
 * platform's android.widget.Toolbar does the work.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class Toolbar extends android.widget.Toolbar {

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

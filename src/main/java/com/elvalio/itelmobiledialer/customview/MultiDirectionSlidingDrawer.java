/*
 * A SlidingDrawer with no behavior of its own; the constructor passes the context and layout
 * attributes to SlidingDrawer unchanged.
 */
package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SlidingDrawer;

public class MultiDirectionSlidingDrawer extends SlidingDrawer {
    public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}

package com.elvalio.itelmobiledialer.dialer;

import android.widget.SlidingDrawer;

import com.elvalio.mobiledialerplus.golden_plus.zee_talk.R;

/**
 * Shows on the dial pad's handle that the drawer is opened.
 */
class DrawerOpenListener implements SlidingDrawer.OnDrawerOpenListener {
    private final CallFrameGUIActivity activity;

    DrawerOpenListener(CallFrameGUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerOpened() {
        activity.handle.setImageResource(R.drawable.handle_open);
    }
}

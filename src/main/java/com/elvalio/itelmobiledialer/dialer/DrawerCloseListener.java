package com.elvalio.itelmobiledialer.dialer;

import android.widget.SlidingDrawer;

import com.elvalio.mobiledialerplus.golden_plus.zee_talk.R;

/**
 * Shows on the dial pad's handle that the drawer is closed.
 */
class DrawerCloseListener implements SlidingDrawer.OnDrawerCloseListener {
    private final CallFrameGUIActivity activity;

    DrawerCloseListener(CallFrameGUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDrawerClosed() {
        activity.handle.setImageResource(R.drawable.handle_closed);
    }
}

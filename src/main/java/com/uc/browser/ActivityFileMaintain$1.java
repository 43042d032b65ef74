/*
 * Dismiss callback for the long-press menu dialog; it clears the pressed background left on the
 * long-pressed item.
 */
package com.uc.browser;

import com.uc.diagnostics.DismissListener;

class ActivityFileMaintain$1 implements DismissListener {
    final ActivityFileMaintain activity;

    ActivityFileMaintain$1(ActivityFileMaintain fileactivity){
        activity = fileactivity;
    }

    @Override
    public void onDismiss()
    {
        activity.clearHighlight();
    }
}

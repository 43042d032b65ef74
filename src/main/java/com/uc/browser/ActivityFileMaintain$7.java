/*
 * Cancel button of the delete dialog; it only clears the long-press highlight, so nothing is
 * deleted and the list is not reloaded.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityFileMaintain$7 implements DialogInterface.OnClickListener {
    final ActivityFileMaintain activity;

    ActivityFileMaintain$7(ActivityFileMaintain fileactivity)
    {
        activity = fileactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        activity.clearHighlight();
    }
}

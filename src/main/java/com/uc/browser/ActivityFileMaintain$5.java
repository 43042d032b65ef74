/*
 * Cancel button of the rename dialog; it only clears the long-press highlight, so the file and the
 * list stay untouched.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityFileMaintain$5 implements DialogInterface.OnClickListener {
    final ActivityFileMaintain activity;

    ActivityFileMaintain$5(ActivityFileMaintain fileactivity) {
        activity = fileactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        activity.clearHighlight();
    }
}

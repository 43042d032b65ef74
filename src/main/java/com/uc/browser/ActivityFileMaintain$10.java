/*
 * OK button of the properties dialog; it only clears the highlight that onItemLongClick put on the
 * long-pressed item view.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityFileMaintain$10 implements android.content.DialogInterface.OnClickListener {
    final ActivityFileMaintain activity;

    ActivityFileMaintain$10(ActivityFileMaintain fileactivity)
    {
        activity = fileactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.clearHighlight();
    }
}

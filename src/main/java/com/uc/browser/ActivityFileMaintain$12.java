/*
 * Cancel button of the overwrite dialog; its empty body leaves both the cut source and the
 * existing destination as they are.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityFileMaintain$12 implements android.content.DialogInterface.OnClickListener {
    final ActivityFileMaintain activity;

    ActivityFileMaintain$12(ActivityFileMaintain fileactivity)
    {
        activity = fileactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}

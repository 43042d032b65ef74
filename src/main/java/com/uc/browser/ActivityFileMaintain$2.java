/*
 * Cancel button of the plugin install prompt; its empty body installs nothing and leaves the file
 * as it is.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityFileMaintain$2 implements DialogInterface.OnClickListener {
    final ActivityFileMaintain activity;
    ActivityFileMaintain$2(ActivityFileMaintain fileactivity)
    {
        activity = fileactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }
}

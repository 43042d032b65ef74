/*
 * Cancel button of the new-folder dialog; it just dismisses the dialog, creating nothing and
 * leaving the list as it is.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityFileMaintain$9 implements DialogInterface.OnClickListener {
    final ActivityFileMaintain activity;

    ActivityFileMaintain$9(ActivityFileMaintain fileactivity)
    {
        activity = fileactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        dialog.dismiss();
    }
}

/*
 * Install button of the plugin install prompt, which is shown for files ending in .upp; it hands
 * the stored absolute path and the activity to FlashInstaller.
 */
package com.uc.browser;

import android.content.DialogInterface;

import com.uc.plugin.FlashInstaller;

class ActivityFileMaintain$3 implements DialogInterface.OnClickListener {
    final ActivityFileMaintain activity;
    final String filePath;

    ActivityFileMaintain$3(ActivityFileMaintain fileActivity,
    		String filePath)
    {
        activity = fileActivity;
        this.filePath = filePath;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        FlashInstaller.installFlash(activity, filePath);
    }
}

/*
 * Background copy for a paste in copy mode: it posts message 0 to show the progress dialog and
 * runs copyWithUniqueName. It posts 2 when that returns ERROR_COPY, then posts 1 to dismiss the
 * dialog and reload the list.
 */
package com.uc.browser;

import java.io.File;

class ActivityFileMaintain$CopyThread extends Thread {
    final ActivityFileMaintain activity;
    File source;
    String destDir;

    public ActivityFileMaintain$CopyThread(ActivityFileMaintain fileActivity,
    		File file,
    		String destDir)
    {
    	super();
        activity = fileActivity;
        source = file;
        this.destDir = destDir;
    }

    @Override
    public void run()
    {
        activity.handler.sendMessage(activity.handler.obtainMessage(0));
        if(ActivityFileMaintain.ERROR_COPY == ActivityFileMaintain.copyWithUniqueName(source, destDir))
            activity.handler.sendMessage(activity.handler.obtainMessage(2));
        activity.handler.sendMessage(activity.handler.obtainMessage(1));
    }
}

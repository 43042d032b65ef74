package com.uc.browser;

import android.content.DialogInterface;

import java.io.File;

class ActivityFileMaintain$11 implements android.content.DialogInterface.OnClickListener {
    final ActivityFileMaintain activity;
    final File sourceFile;
    final String targetDir;

    ActivityFileMaintain$11(ActivityFileMaintain fileactivity, File file, String dir)
    {
        activity = fileactivity;
        sourceFile = file;
        targetDir = dir;
    }

    /**
     * Overwrite confirmed: moveToDir replaces the existing destination, the source is then deleted
     * to finish the cut only if the move succeeded, and the list reloads.
     */
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (ActivityFileMaintain.moveToDir(sourceFile, targetDir) == ActivityFileMaintain.SUCCESS) {
            ActivityFileMaintain.deleteFile(sourceFile);
        }
        activity.fileAdapter.refresh();
    }
}

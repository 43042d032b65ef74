/*
 * Confirm button of the delete dialog: it clears the highlight, deletes the long-pressed item
 * recursively through deleteFile, shows a toast when part or all of the delete failed, and then
 * reloads the list.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.widget.Toast;

class ActivityFileMaintain$6 implements DialogInterface.OnClickListener {
    final ActivityFileMaintain activity;

    ActivityFileMaintain$6(ActivityFileMaintain fileactivity)
    {
        activity = fileactivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        activity.clearHighlight();
        // With no selected item nothing is deleted, but the list is still reloaded below.
        if(activity.selectedItem != null)
        {
            int result = ActivityFileMaintain.deleteFile(activity.selectedItem.file);
            // ERROR_PARTIAL and ERROR_READ_ONLY show the same message, and the list reloads either
            // way.
            if(result == ActivityFileMaintain.ERROR_PARTIAL)
                Toast.makeText(activity, R.string.file_delete_partly_failed, Toast.LENGTH_SHORT).show();
            else
            if(result == ActivityFileMaintain.ERROR_READ_ONLY)
                Toast.makeText(activity, R.string.file_delete_partly_failed, Toast.LENGTH_SHORT).show();
        }
        activity.fileAdapter.refresh();
    }
}

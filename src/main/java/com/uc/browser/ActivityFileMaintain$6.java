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
        if(activity.selectedItem != null)
        {
            int j = ActivityFileMaintain.deleteFile(activity.selectedItem.file);
            // 6 is ERROR_PARTIAL and 7 is ERROR_READ_ONLY. Both show the same message, and the
            // list reloads either way.
            if(j == 6)
                Toast.makeText(activity, R.string.file_delete_partly_failed, 0).show();
            else
            if(j == 7)
                Toast.makeText(activity, R.string.file_delete_partly_failed, 0).show();
        }
        activity.fileAdapter.refresh();
    }
}

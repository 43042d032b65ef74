/*
 * OK button of the overwrite question from showAddConfirm. It writes the backup to the chosen path
 * and name even though the file exists, then reports the outcome with a toast.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.widget.Toast;

import com.uc.page.PageManager;

class ActivityBookmark$20 implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick( final DialogInterface dialog, final int which )
    {
        // A true result shows the long export-success toast; false shows the short
        // bookmark_duplicate toast.
        if (PageManager.getInstance().getEntryFacade()
                .saveBackup(path, name)) {
            Toast.makeText(owner, R.string.bookmark_export_successful,
                    Toast.LENGTH_LONG).show();

        } else {
            Toast.makeText(owner, R.string.bookmark_duplicate,
                    Toast.LENGTH_SHORT).show();
        }
    }

    final String path;
    final String name;
    final ActivityBookmark owner;
    ActivityBookmark$20(ActivityBookmark activity, String filePath, String fileName)
    {
        super();
        owner = activity;
        path = filePath;
        name = fileName;
    }
}

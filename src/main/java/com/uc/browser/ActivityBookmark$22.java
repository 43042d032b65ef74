/*
 * Replace choice of showMoveDialog, which appears when mergeRecordIfNew returned 1 in
 * onActivityResult. It imports the chosen file through importRecords and reports the result with a
 * toast.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.widget.Toast;

import com.uc.page.PageManager;

class ActivityBookmark$22 implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        boolean result = PageManager.getInstance().getEntryFacade()
                .importRecords(path, name);
        if (result) {
            Toast.makeText(owner, R.string.bookmark_import_successful,
                    Toast.LENGTH_SHORT).show();
            // On success the view returns to root, so the refreshList below shows the root rather
            // than a folder picked by an index from before the import.
            owner.currentDirIndex = -1;
        } else {
            Toast.makeText(owner, R.string.bookmark_import_failed,
                    Toast.LENGTH_SHORT).show();
        }
        // Runs on both outcomes, so the list always reflects the model after the attempt.
        owner.refreshList();
    }

    final String path;
    final String name;
    final ActivityBookmark owner;
    ActivityBookmark$22(ActivityBookmark activity, String filePath, String fileName)
    {
        super();
        owner = activity;
        path = filePath;
        name = fileName;
    }
}

package com.uc.browser;

import android.content.DialogInterface;
import android.widget.Toast;

import com.uc.page.PageManager;

/**
 * Neutral button of showMoveDialog.
 */
class ActivityBookmark$23 implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // Same handling as ActivityBookmark$22, but importNewRecords (merge) is called instead of
        // importRecords (replace). true returns the view to root. The list refreshes either way.
        boolean result = PageManager.getInstance().getEntryFacade()
                .importNewRecords(path, name);
        if (result) {
            Toast.makeText(owner, R.string.bookmark_import_successful,
                    Toast.LENGTH_SHORT).show();
            owner.currentDirIndex = -1;
        } else {
            Toast.makeText(owner, R.string.bookmark_import_failed,
                    Toast.LENGTH_SHORT).show();
        }
        owner.refreshList();
    }

    final String path;
    final String name;
    final ActivityBookmark  owner;
    ActivityBookmark$23(ActivityBookmark activity, String filePath, String fileName)
    {
        super();
        owner = activity;
        path = filePath;
        name = fileName;
    }
}

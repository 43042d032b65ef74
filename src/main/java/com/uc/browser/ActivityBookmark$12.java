package com.uc.browser;

import android.content.DialogInterface;

import app.dialog.MediaItem;

/**
 * OK in the delete-bookmark dialog.
 */
class ActivityBookmark$12 implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick( final DialogInterface dialog, final int whichButton )
    {
        // At root (-1) the parent is null. Otherwise it is the folder at currentDirIndex in
        // listFolders().
        MediaItem parent = -1 == owner.currentDirIndex ? null : (MediaItem)this.owner.bookmarkModel.listFolders().elementAt(this.owner.currentDirIndex);
        this.owner.bookmarkModel.removeBookmark(parent , ActivityBookmark.selectedItem);
        owner.refreshList();

    }

    final ActivityBookmark  owner;
    ActivityBookmark$12(ActivityBookmark activity)
    {
        super();
        owner = activity;
    }
}

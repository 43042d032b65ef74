/*
 * OK button of the delete-folder dialog. It deletes the long-pressed folder held in the static
 * selectedItem and then rebuilds the visible list.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityBookmark$14 implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        owner.bookmarkModel.deleteFolder(ActivityBookmark.selectedItem);
        owner.refreshList();
    }

    final ActivityBookmark owner;
    ActivityBookmark$14(ActivityBookmark activity)
    {
        super();
        owner = activity;
    }
}

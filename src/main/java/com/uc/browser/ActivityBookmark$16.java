package com.uc.browser;

import android.content.DialogInterface;

/**
 * OK in the clear-all dialog.
 */
class ActivityBookmark$16 implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // releaseCache() runs before the refresh so the list reflects its result.
        owner.bookmarkModel.releaseCache();
    	owner.refreshList();
    }

    final ActivityBookmark owner;
    ActivityBookmark$16(ActivityBookmark activity)
    {
        super();
        owner = activity;
    }
}

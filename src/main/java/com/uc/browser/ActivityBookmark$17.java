/*
 * Cancel button of the clear-all dialog; onClick does nothing, so releaseCache is not called.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityBookmark$17 implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }

    final ActivityBookmark owner;

    ActivityBookmark$17(ActivityBookmark activity)
    {
        super();
        owner = activity;
    }
}

/*
 * Cancel button of the export file-name dialog; onClick does nothing, so no backup is written.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityBookmark$19 implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }

    final ActivityBookmark owner;

    ActivityBookmark$19(ActivityBookmark activity)
    {
        super();
        owner = activity;
    }
}

/*
 * Cancel button of the delete-folder dialog; onClick does nothing, so the dialog closes and the
 * folder stays.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityBookmark$15 implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }

    final ActivityBookmark owner;

    ActivityBookmark$15(ActivityBookmark activity)
    {
        super();
        owner = activity;
    }
}

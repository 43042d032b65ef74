/*
 * Cancel button of the rename-folder dialog; onClick does nothing, so the dialog closes and the
 * folder keeps its name.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityBookmark$11 implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
    }

    final ActivityBookmark owner;

    ActivityBookmark$11(ActivityBookmark activity)
    {
        super();
        owner = activity;
    }
}

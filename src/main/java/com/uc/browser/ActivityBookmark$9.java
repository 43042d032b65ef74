/*
 * Cancel button of the new-folder dialog; onClick does nothing, so no folder is created.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityBookmark$9 implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
      
    }

    final ActivityBookmark owner;
    ActivityBookmark$9(ActivityBookmark activity)
    {
        super();
        owner = activity;
    }
}

/*
 * Cancel button of the bookmark edit dialog; onClick does nothing and, unlike ActivityBookmark$3,
 * leaves currentDialog untouched.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityBookmark$7 implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick( final DialogInterface dialog, final int whichButton )
    {
     
    }

    final ActivityBookmark owner;
    ActivityBookmark$7(ActivityBookmark activity)
    {
        super();
        owner = activity;
    }
}

/*
 * Cancel button of showMoveConfirm; onClick does nothing, so updateBookmark is not called.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityBookmark$5 implements android.content.DialogInterface.OnClickListener
{
    
    @Override
    public void onClick( final DialogInterface dialog, final int whichButton )
    {
    }

    final ActivityBookmark owner;
    ActivityBookmark$5(ActivityBookmark activity)
    {
        super();
        owner = activity;
    }
}

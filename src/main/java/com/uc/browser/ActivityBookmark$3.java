/*
 * Cancel button of the add-bookmark dialog. It clears currentDialog so that onConfigurationChanged
 * does not try to dismiss a dialog that is already closed.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityBookmark$3 implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick( final DialogInterface dialog, final int whichButton )
    {
        this.owner.currentDialog = null;
    }

    final ActivityBookmark owner;
    ActivityBookmark$3(ActivityBookmark activity)
    {
        super();
        owner = activity;
    }
}

/*
 * Cancel button of the delete-item dialog from createDeleteItemDialog; onClick does nothing, so
 * the dialog closes and the bookmark stays.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityBookmark$13 implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick( final DialogInterface dialog, final int whichButton )
    {
     
    }

    final ActivityBookmark  owner;
    ActivityBookmark$13(ActivityBookmark activity)
    {
        super();
        owner = activity;
    }
}

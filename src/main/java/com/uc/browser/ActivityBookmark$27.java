/*
 * Cancel button of the import question; onClick does nothing and leaves importState as
 * showImportConfirm set it.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityBookmark$27 implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick( final DialogInterface dialog, final int whichButton )
    {
    }

    final ActivityBookmark owner;
    
    ActivityBookmark$27(ActivityBookmark activity)
    {
        super();

        owner = activity;
    }
}

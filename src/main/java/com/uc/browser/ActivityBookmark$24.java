/*
 * Cancel button of showMoveDialog; onClick does nothing, so the chosen file is neither replaced
 * nor merged.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityBookmark$24 implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int which)
    {

    }

    final ActivityBookmark  owner;
    ActivityBookmark$24(ActivityBookmark activity)
    {
        super();
        owner = activity;
    }
}

/*
 * Cancel button of the overwrite question. Instead of dropping the export, it reopens the
 * file-name dialog with the same path and name so that another name can be typed.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityBookmark$21 implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        owner.showRenameItemDialog( path, name );
    }

    final String path;
    final String name;
    final ActivityBookmark  owner;
    ActivityBookmark$21(ActivityBookmark activity, String filePath, String fileName)
    {
        super();
        owner = activity;
        path = filePath;
        name = fileName;
    }
}

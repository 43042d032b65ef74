/*
 * OK button of the new-folder dialog from buildFolderNameBuilder. It passes the raw typed text to
 * addFolder, which trims it, validates it and creates the folder.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.widget.EditText;

class ActivityBookmark$8 implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        owner.addFolder(editText.getText().toString());
    }

    final EditText editText;
    final ActivityBookmark owner;
    ActivityBookmark$8(ActivityBookmark activity, EditText text)
    {
        super();
        owner = activity;
        editText = text;
    }
}

/*
 * OK button of the rename-folder dialog built by buildFolderEditBuilder. It reads the typed text
 * at click time and hands it to renameCurrentFolder, which trims and validates it.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.widget.EditText;

class ActivityBookmark$10 implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        owner.renameCurrentFolder(editText.getText().toString());
    }

    final ActivityBookmark owner;
    final EditText editText;

    ActivityBookmark$10( ActivityBookmark activity, EditText text )
    {
        super();
        owner = activity;
        editText = text;
    }
}

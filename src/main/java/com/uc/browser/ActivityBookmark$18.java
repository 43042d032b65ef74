/*
 * OK button of the export file-name dialog from showRenameItemDialog. It reads the edited name
 * when clicked and passes it, with the unchanged path, to addUrlFromPicker, which asks again if
 * that file already exists.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.widget.EditText;

class ActivityBookmark$18 implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick(DialogInterface dialog, int which)
    {       
    String newName = editText.getText().toString();         
    owner.addUrlFromPicker(path,newName);
      
    }    

    final String path;
    final EditText editText;
    final ActivityBookmark owner;
    ActivityBookmark$18(ActivityBookmark activity, EditText text, String filePath )
    {
        super();
        owner = activity;
        editText = text;
        path = filePath;
    }
}

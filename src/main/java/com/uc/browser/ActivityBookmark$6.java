package com.uc.browser;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * OK in the edit-and-move dialog.
 */
class ActivityBookmark$6 implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick( final DialogInterface dialog, final int whichButton )
    {

        // Passes the raw text and the spinner position. Position 0 is root, and position n is
        // listFolders()[n-1]. Validation happens in saveEditedItem.
        owner.saveEditedItem( nameText.getText().toString(), pathText.getText().toString(), spinner.getSelectedItemPosition() );
    }

    final ActivityBookmark owner;
    final EditText nameText;
    final EditText pathText;
    final Spinner spinner;
    ActivityBookmark$6( ActivityBookmark activity, EditText nameEdit, EditText pathEdit, Spinner folderSpinner )
    {
        super();
        owner = activity;
        nameText = nameEdit;
        pathText = pathEdit;
        spinner = folderSpinner;
    }
}

/*
 * OK button of the add-bookmark dialog built by buildItemEditBuilder. It keeps references to the
 * name field, the address field and the folder spinner, and reads their values only when clicked.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Spinner;

class ActivityBookmark$2 implements android.content.DialogInterface.OnClickListener
{

    @Override
    public void onClick( final DialogInterface dialog, final int which )
    {
        // Cleared before saveNewItem runs, because on an invalid name saveNewItem stores a newly
        // opened dialog here; clearing it afterwards would lose that reference.
        this.owner.currentDialog = null;
        // Spinner position 0 is root. Position n is listFolders()[n-1].
        owner.saveNewItem(nameText.getText().toString(), pathText.getText()
                .toString(), spinner.getSelectedItemPosition());

    }

    final ActivityBookmark owner;
    final EditText nameText;
    final EditText pathText;
    final Spinner spinner;
    ActivityBookmark$2(ActivityBookmark activity, EditText nameEdit, EditText pathEdit, Spinner folderSpinner)
    {
        super();
        owner = activity;
        nameText = nameEdit;
        pathText = pathEdit;
        spinner = folderSpinner;
    }
}

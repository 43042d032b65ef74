/*
 * Positive button of the rename dialog: it reads the edited name, validates it, renames the
 * long-pressed file through renameFile, and reloads the list on success; in every other case it
 * shows a toast. The EditText and the file are captured when buildRenameDialog runs, so a later
 * change to selectedItem doesn't change which file is renamed. The highlight is cleared whichever
 * branch runs.
 */
package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.uc.page.PageManager;

import java.io.File;

class ActivityFileMaintain$4 implements DialogInterface.OnClickListener {
    final ActivityFileMaintain activity;
    final EditText nameEdit;
    final File file;
    final Context context;

    ActivityFileMaintain$4(ActivityFileMaintain fileactivity, EditText edittext, File file1, Context context1)
    {
        activity = fileactivity;
        nameEdit = edittext;
        file = file1;
        context = context1;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton)
    {
        // Checks run in this order: empty after trimming, invalid characters, over 240 bytes, name
        // already taken, then rename.
        String name = nameEdit.getText().toString().trim();
        // Bytes are counted on the trimmed text in the default charset, and the trimmed text is
        // what gets renamed.
        int byteCount = name.trim().getBytes().length;
        // Holds renameFile's code so the SUCCESS test and the fallback branches reuse a single
        // rename call.
        int result;
        // An all-space entry such as "   " trims to "" and gives 0 bytes, so it stops here before
        // any file operation.
        if(name == null || byteCount == 0)
            Toast.makeText(context, R.string.file_name_empty, Toast.LENGTH_SHORT).show();
        else
        if(PageManager.getInstance().isValidFileName(name.toString()) == false)
            Toast.makeText(context, R.string.file_name_empty, Toast.LENGTH_SHORT).show();
        else
        if(ActivityFileMaintain.MAX_NAME_BYTES < byteCount)
            Toast.makeText(context, R.string.file_name_empty, Toast.LENGTH_SHORT).show();
        else
        if(ActivityFileMaintain.ERROR_EXISTS == (result = ActivityFileMaintain.renameFile(file, name)))
            Toast.makeText(context, R.string.file_name_empty, Toast.LENGTH_SHORT).show();
        else
        if(result == ActivityFileMaintain.SUCCESS)
            activity.fileAdapter.refresh();
        else
        if(file.canWrite() == false)
            Toast.makeText(context, R.string.file_delete_partly_failed, Toast.LENGTH_SHORT).show();
        else
            Toast.makeText(context, R.string.file_name_empty, Toast.LENGTH_SHORT).show();
        activity.clearHighlight();
    }
}

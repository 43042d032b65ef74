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
        // already taken (2 is ERROR_EXISTS), then rename.
        String s = nameEdit.getText().toString().trim();
        // Bytes are counted on the trimmed text in the default charset, and the trimmed text is
        // what gets renamed.
        int i = s.trim().getBytes().length;
        int j;
        if(s == null || i == 0)
            Toast.makeText(context, R.string.file_name_empty, 0).show();
        else
        if(PageManager.getInstance().isValidFileName(s.toString()) == false)
            Toast.makeText(context, R.string.file_name_empty, 0).show();
        else
        if(240 < i)
            Toast.makeText(context, R.string.file_name_empty, 0).show();
        else
        if(2 == (j = ActivityFileMaintain.renameFile(file, s)))
            Toast.makeText(context, R.string.file_name_empty, 0).show();
        else
        if(j == 0)
            activity.fileAdapter.refresh();
        else
        if(file.canWrite() == false)
            Toast.makeText(context, R.string.file_delete_partly_failed, 0).show();
        else
            Toast.makeText(context, R.string.file_name_empty, 0).show();
        // The highlight is cleared whatever the outcome.
        activity.clearHighlight();
    }
}

package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.Toast;

import com.uc.page.PageManager;

class ActivityFileMaintain$8 implements DialogInterface.OnClickListener {
    final ActivityFileMaintain activity;
    final EditText nameEdit;
    final Context context;

    ActivityFileMaintain$8(ActivityFileMaintain fileactivity,
    		EditText edittext,
    		Context context1)
    {
        activity = fileactivity;
        nameEdit = edittext;
        context = context1;
    }

    @Override
    public void onClick(DialogInterface dialog, int i)
    {
        // The name is trimmed before every check and before it is used.
        String s = nameEdit.getText().toString().trim();
        // Empty names and names over 240 bytes keep the dialog open.
        if(s == null || s.length() <= 0 || s.getBytes().length > 240)
        {
            if(240 < s.getBytes().length)
                Toast.makeText(activity, R.string.file_name_too_long, 0).show();
            else
            {
                // Writes the trimmed text back, so whitespace-only input clears the field.
                nameEdit.setText(s);
                Toast.makeText(context, R.string.file_name_exists, 0).show();
            }
        } else
        {
            int j = ActivityFileMaintain.createFolder(activity.fileAdapter.getCurrentDir().getPath() + "/" + s);
            if(j == 0)
            {
                activity.fileAdapter.refresh();
                dialog.dismiss();
            } else
            if(2 == j)
                Toast.makeText(context, R.string.file_create_folder_failed, 0).show();
            else 
            if(PageManager.getInstance().isValidFileName(s.toString()) == false)
            {
                Toast.makeText(context, "\u76EE\u5F55\u4E0D\u80FD\u5305\u542B\u4E0B\u5217\u4EFB\u4F55\u5B57\u7B26\\/:*?\"<>|", 0).show();
            } else
            {
                // Only success and this fallback failure dismiss the dialog.
                Toast.makeText(context, R.string.file_folder_created, 0).show();
                dialog.dismiss();
            }
        }
    }
}

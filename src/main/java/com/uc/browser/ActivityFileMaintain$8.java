/*
 * Positive button of the new-folder dialog: it trims the typed name and turns away an empty name
 * or one over MAX_NAME_BYTES with a toast. Otherwise it creates the folder under the adapter's
 * current directory through createFolder. Only on success does it reload the list and dismiss the
 * dialog; each failure code selects its own toast, and the last branch also dismisses.
 */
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
    public void onClick(DialogInterface dialog, int which)
    {
        String name = nameEdit.getText().toString().trim();
        // Length is counted in bytes of the default charset, which is UTF-8 on Android, so 100
        // characters of three bytes each (300 bytes) exceed the 240 limit even though length() is
        // 100.
        if(name == null || name.length() <= 0 || name.getBytes().length > ActivityFileMaintain.MAX_NAME_BYTES)
        {
            if(ActivityFileMaintain.MAX_NAME_BYTES < name.getBytes().length)
                Toast.makeText(activity, R.string.file_name_too_long, Toast.LENGTH_SHORT).show();
            else
            {
                nameEdit.setText(name);
                Toast.makeText(context, R.string.file_name_exists, Toast.LENGTH_SHORT).show();
            }
        } else
        {
            // The path is built by joining strings, e.g. current directory /sdcard/a and name b
            // give /sdcard/a/b.
            int result = ActivityFileMaintain.createFolder(activity.fileAdapter.getCurrentDir().getPath() + "/" + name);
            if(result == ActivityFileMaintain.SUCCESS)
            {
                activity.fileAdapter.refresh();
                dialog.dismiss();
            } else
            if(ActivityFileMaintain.ERROR_EXISTS == result)
                Toast.makeText(context, R.string.file_create_folder_failed, Toast.LENGTH_SHORT).show();
            else 
            if(PageManager.getInstance().isValidFileName(name.toString()) == false)
            {
                Toast.makeText(context, "\u76EE\u5F55\u4E0D\u80FD\u5305\u542B\u4E0B\u5217\u4EFB\u4F55\u5B57\u7B26\\/:*?\"<>|", Toast.LENGTH_SHORT).show();
            } else
            {
                Toast.makeText(context, R.string.file_folder_created, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }
        }
    }
}

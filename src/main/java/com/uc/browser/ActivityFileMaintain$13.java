/*
 * Handler that turns message codes from the activity and CopyThread into UI work: 0 shows the copy
 * progress dialog, 1 and 2 dismiss it and reload the list, 2 also shows a toast, and 4 toggles the
 * soft keyboard. Because it is created as a field of the activity, its messages run on the
 * activity's thread even when CopyThread posts them.
 */
package com.uc.browser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

class ActivityFileMaintain$13 extends Handler {
    final ActivityFileMaintain activity;

    ActivityFileMaintain$13(ActivityFileMaintain fileactivity)
    {
        super();
        activity = fileactivity;
    }

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
        case 0:
            activity.showProgressDialog();
            break;
        case 1:
            // CopyThread can post 2 and then 1, so this dialog may be dismissed twice; the null
            // check covers the case where no dialog was ever created.
            if(activity.progressDialog != null)
                activity.progressDialog.dismiss();
            activity.fileAdapter.refresh();
            break;
        case 2:
            if(activity.progressDialog != null)
                activity.progressDialog.dismiss();
            activity.fileAdapter.refresh();
            Toast.makeText(activity, R.string.file_pasted, Toast.LENGTH_SHORT).show();
            break;
        case 4:
            ((InputMethodManager)activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
            break;
        default:
            break;
        }
    }

}

/*
 * Dialog button listener whose only action is to dismiss the dialog that was clicked.
 */
package com.uc.browser;

import android.content.DialogInterface;

class WindowUCWeb$10 implements DialogInterface.OnClickListener {

    final WindowUCWeb webWindow;

    WindowUCWeb$10(WindowUCWeb uCWeb) {
        webWindow = uCWeb;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

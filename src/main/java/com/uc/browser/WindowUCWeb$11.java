/*
 * Dialog button listener that, when the window has a save handler, passes it PageManager's current
 * path and the window's page controller; without one the click does nothing.
 */
package com.uc.browser;

import android.content.DialogInterface;

import com.uc.page.PageManager;

class WindowUCWeb$11 implements DialogInterface.OnClickListener {

    final WindowUCWeb webWindow;

    WindowUCWeb$11(WindowUCWeb uCWeb) {
        webWindow = uCWeb;
    }

    public final void onClick(DialogInterface dialog, int which) {
        if (webWindow.saveHandler != null) {
            webWindow.saveHandler.save(PageManager.getInstance().getCurrentPath(), webWindow.pageController);
        }
    }
}

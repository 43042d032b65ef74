/*
 * Runnable posted to the title field on the first focus change; it toggles the soft keyboard,
 * passing HIDE_IMPLICIT_ONLY as the hide flag.
 */
package com.uc.browser;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ActivityBookmarkEx$5 implements Runnable {
    final ActivityBookmarkEx activity;

    ActivityBookmarkEx$5(ActivityBookmarkEx activityBookmarkEx) {
        this.activity = activityBookmarkEx;
    }

    @Override
    public void run() {
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
}

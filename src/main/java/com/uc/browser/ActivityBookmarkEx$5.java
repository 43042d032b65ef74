package com.uc.browser;

import android.view.inputmethod.InputMethodManager;

/**
 * Toggles rather than shows the keyboard, so a keyboard that is already up gets hidden.
 */
class ActivityBookmarkEx$5 implements Runnable {
    final ActivityBookmarkEx activity;

    ActivityBookmarkEx$5(ActivityBookmarkEx activityBookmarkEx) {
        this.activity = activityBookmarkEx;
    }

    @Override
    public void run() {
        ((InputMethodManager) this.activity.getSystemService("input_method")).toggleSoftInput(0, 1);
    }
}

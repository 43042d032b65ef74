/*
 * Cancel handler of the overwrite dialog: it closes the bookmark screen without saving, with
 * result 102 in both add and edit mode.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ActivityBookmarkEx$4 implements DialogInterface.OnClickListener {
    final ActivityBookmarkEx activity;

    ActivityBookmarkEx$4(ActivityBookmarkEx activityBookmarkEx) {
        this.activity = activityBookmarkEx;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.setResult(102);
        this.activity.finish();
    }
}

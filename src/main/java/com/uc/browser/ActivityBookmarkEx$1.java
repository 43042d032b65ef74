/*
 * Handles both buttons of the edit-bookmark form and tells them apart by view id. Save reads the
 * trimmed title and URL, the activity's bookmarkId and the folder spinner row; it shows a toast
 * and stops on an empty field, and otherwise calls updateBookmark. Cancel sets result 102 and
 * finishes.
 */
package com.uc.browser;

import android.view.View;
import android.widget.Toast;

class ActivityBookmarkEx$1 implements View.OnClickListener {
    final ActivityBookmarkEx activity;

    ActivityBookmarkEx$1(ActivityBookmarkEx activityBookmarkEx) {
        this.activity = activityBookmarkEx;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bookmark_edit_save) {
            String title = this.activity.titleInput.getText().toString().trim();
            String url = this.activity.urlInput.getText().toString().trim();
            int id = this.activity.bookmarkId;
            int selectedIndex = this.activity.folderSpinner.getSelectedIndex();
            // After trimming, a field holding only spaces is empty and is rejected here.
            if (title == null || title.length() <= 0) {
                Toast.makeText(this.activity, R.string.bookmark_title_empty, Toast.LENGTH_SHORT).show();
                return;
            } else if (url == null || url.length() <= 0) {
                Toast.makeText(this.activity, R.string.bookmark_url_empty, Toast.LENGTH_SHORT).show();
                return;
            } else {
                this.activity.updateBookmark(title, url, selectedIndex, id);
            }
        }
        if (view.getId() == R.id.bookmark_edit_cancel) {
            this.activity.setResult(102);
            this.activity.finish();
        }
    }
}

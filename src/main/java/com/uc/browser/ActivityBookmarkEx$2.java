/*
 * Handles both buttons of the new-bookmark form and tells them apart by view id. Save checks the
 * trimmed title and URL, showing a toast on empty input, and then calls addBookmark with the
 * spinner row. Cancel sets result 104 and finishes.
 */
package com.uc.browser;

import android.view.View;
import android.widget.Toast;

class ActivityBookmarkEx$2 implements View.OnClickListener {
    final ActivityBookmarkEx activity;

    ActivityBookmarkEx$2(ActivityBookmarkEx activityBookmarkEx) {
        this.activity = activityBookmarkEx;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.bookmark_edit_save) {
            String title = this.activity.titleInput.getText().toString().trim();
            String url = this.activity.urlInput.getText().toString().trim();
            // Row 0 is the root; addBookmark maps any other row to the folder at that row minus
            // one.
            int selectedIndex = this.activity.folderSpinner.getSelectedIndex();
            if (title == null || title.trim().length() == 0) {
                Toast.makeText(this.activity, R.string.bookmark_title_empty, Toast.LENGTH_SHORT).show();
                return;
            } else if (url == null || url.trim().length() == 0) {
                Toast.makeText(this.activity, R.string.bookmark_url_empty, Toast.LENGTH_SHORT).show();
                return;
            } else {
                this.activity.addBookmark(title, url, selectedIndex);
            }
        }
        if (view.getId() == R.id.bookmark_edit_cancel) {
            this.activity.setResult(104);
            this.activity.finish();
        }
    }
}

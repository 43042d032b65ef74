/*
 * Confirm handler of the overwrite dialog, holding the folder, entry and mode that
 * confirmOverwrite captured. It asks the entry facade's updateBookmark to overwrite, ignoring
 * which button was clicked, and shows a toast for the result. It posts message 129 to the browser
 * model if one exists, then always sets result 103 and finishes.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.widget.Toast;

import app.dialog.MediaItem;

import com.uc.page.PageManager;

class ActivityBookmarkEx$3 implements DialogInterface.OnClickListener {
    final MediaItem folder;
    final MediaItem entry;
    final int mode;
    final ActivityBookmarkEx activity;

    ActivityBookmarkEx$3(ActivityBookmarkEx activityBookmarkEx, MediaItem folder, MediaItem entry, int mode) {
        this.activity = activityBookmarkEx;
        this.folder = folder;
        this.entry = entry;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int result) {
        result = PageManager.getInstance().getEntryFacade().updateBookmark(this.folder, this.entry, this.mode);
        // On success, mode 1 (add) shows the unchanged text and mode 2 shows the saved text.
        // Results 1 and 2 mean an empty title or URL; any other result closes without a toast.
        if (result == 0) {
            if (1 == this.mode) {
                Toast.makeText(this.activity, R.string.bookmark_unchanged, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this.activity, R.string.bookmark_saved, Toast.LENGTH_SHORT).show();
            }
        } else if (1 == result) {
            Toast.makeText(this.activity, R.string.bookmark_title_empty, Toast.LENGTH_SHORT).show();
        } else if (2 == result) {
            Toast.makeText(this.activity, R.string.bookmark_url_empty, Toast.LENGTH_SHORT).show();
        }
        if (ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().postMessage(129);
        }
        this.activity.setResult(103);
        this.activity.finish();
    }
}

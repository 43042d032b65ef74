/*
 * A settings preference whose dialog offers four checkboxes, all re-checked on each bind, for
 * clearing cache, cookies, saved passwords with form data, and history. When the dialog closes
 * with the positive button, each checked group is cleared in turn and a success toast is shown; a
 * negative close does nothing. clearCache and deleteRecursive are static and work without the
 * preference: clearCache wipes the app cache directory and a flash cache directory on external
 * storage.
 */
package com.uc.browser;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewDatabase;
import android.widget.CheckBox;
import android.widget.Toast;

import com.uc.browser2.BrowserController;
import com.uc.page.PageManager;

import java.io.File;

public class PrefClearAll extends DialogPreference {
    private CheckBox clearCacheBox;
    private CheckBox clearCookiesBox;
    private CheckBox clearPasswordsBox;
    private CheckBox clearHistoryBox;

    public PrefClearAll(Context ctx, AttributeSet callback) {
        super(ctx, callback);
        setPositiveButtonText(R.string.clear_all);
        setNegativeButtonText(R.string.cancel);
    }
    
    /**
     * 清除cache所用的方法
     */
    public static void clearCache(Context context) {
        // Any exception during deletion is caught and ignored, so clearCache never reports
        // failure.
        try {
            // clear system cache
            File file = context.getCacheDir();
            if (file != null && file.isDirectory()) {
                deleteRecursive(file);
            }
            // clear uc flash cache
            file = new File("/sdcard/UCDownloads/cache/flash/");
            if (file != null && file.isDirectory()) {
                deleteRecursive(file);
            }
        } catch (Exception e) {

        }
    }

    /**
     * 以递归的方式删除给定的文件或文件夹
     */
    public static boolean deleteRecursive(File file) {
        // Children are deleted first because a directory must be empty before it can be deleted;
        // the first failure returns false and leaves the remaining entries in place.
        if (file != null && file.isDirectory()) {
            String[] children = file.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(file, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        // Plain files are deleted directly; for a directory this also removes the directory
        // itself, so clearCache removes the cache folder as well as its contents.
        return file.delete();
    }

    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        clearCacheBox = (CheckBox) view
                .findViewById(R.id.preference_clear_all_cache);
        clearCookiesBox = (CheckBox) view
                .findViewById(R.id.preference_clear_all_cookies);
        clearPasswordsBox = (CheckBox) view
                .findViewById(R.id.preference_clear_all_passwords);
        clearHistoryBox = (CheckBox) view
                .findViewById(R.id.preference_clear_all_history);
        // All four boxes are checked each time the dialog is bound, so earlier unchecked choices
        // are not kept.
        clearCacheBox.setChecked(true);
        clearCookiesBox.setChecked(true);
        clearPasswordsBox.setChecked(true);
        clearHistoryBox.setChecked(true);

    }
    
    @Override
    protected void onClick() {
        super.onClick();
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // The cache is cleared only when the browser instance exists; message 29 is posted to
            // it before the files are deleted.
            if (clearCacheBox.isChecked() && ModelBrowser.getInstance() != null) {
                ModelBrowser.getInstance().postMessage(29);
                clearCache(getContext());
            }
            if (clearCookiesBox.isChecked()) {
                // remove cookies and localcookies
                BrowserController.getInstance().clearCookies();
                CookieManager.getInstance().removeAllCookie();
            }
            if (clearPasswordsBox.isChecked()) {
                // Message 47 is posted only when the browser exists, but the WebView password
                // stores and form data are cleared either way.
                if (ModelBrowser.getInstance() != null) {
                    ModelBrowser.getInstance().postMessage(47);
                }
                WebViewDatabase db = WebViewDatabase.getInstance(getContext());
                db.clearUsernamePassword();
                db.clearHttpAuthUsernamePassword();
                PageManager.getInstance().clearFormData();
            }
            if (clearHistoryBox.isChecked()) {
                // remove database history
                PageManager.getInstance().clearInputHistoryItems();
                PageManager.getInstance().clearHistory();
                PageManager.getInstance().clearInputSearchFiles();
            }
            // The toast appears on every positive close, even if no box was checked.
            Toast.makeText(getContext(),
                    R.string.preference_clear_all_success, Toast.LENGTH_SHORT)
                    .show();
        }
    }

}

/*
 * Loads the device contacts in the background for a web page and hands the result back through a
 * JavaScript callback. scanContactList stores the callback name, sends message 111 to ModelBrowser
 * with cancelListener, and starts a UcContact query with this object as its callback. When the
 * query finishes, onContactsLoaded turns the list into one result string, posts message 112, and
 * calls the page's callback unless cancel was called. The page then fetches the string once
 * through getContactList.
 */
package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.uc.page.PageManager;

import java.util.HashSet;
import java.util.List;

public class UcContactForWebKit implements UcContact.CALLBACK {

    private Context mContext;
    private String contactResult;
    private String callbackName;
    public static String nullValue = "null";
    public static String errorValue = "error";
    private WebView webView;
    private UcContact contactLoader;
    private boolean mCancel = false;

    public UcContactForWebKit(Context context, WebView wv) {
        mContext = context;
        webView = wv;
    }

    public UcContactForWebKit(Context context) {
        mContext = context;
    }

    /**
     * Equal entries collapse through the HashSet, but the list comes back in the set's iteration
     * order, not its original order.
     */
    private void removeDuplicates(List contacts) {
        HashSet set = new HashSet(contacts);
        contacts.clear();
        contacts.addAll(set);
    }

    public void cancel() {
        mCancel = true;
    }

    @Override
    public void onContactsLoaded(java.util.List contacts) {
        if (contacts == null) {
            contactResult = errorValue;
        } else if (contacts.size() == 0) {
            // An empty list gives errorValue if the loader timed out, or nullValue if there were
            // simply no contacts. contactLoader is set only by scanContactList, so that method
            // must run first.
            if (contactLoader.isTimedOut()) {
                contactResult = errorValue;
            } else {
                contactResult = nullValue;
            }
        } else {
            removeDuplicates(contacts);
            contactResult = PageManager.digestList(contacts);
        }

        if (ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().postMessage(112);
        }
        // Cancelling skips only the page callback: the result string is still stored and message
        // 112 is still posted.
        if (!mCancel) {
            webView.loadUrl("javascript:" + callbackName + "()");
        }
    }

    /**
     * The result can be read once: it is cleared after reading, so a second call returns null
     * until the next load.
     */
    public String getContactList() {
        String tmp = contactResult;
        contactResult = null;
        return tmp;
    }

    public void scanContactList(String callback) {
        // Clears a cancel left over from an earlier scan so it cannot suppress this one.
        mCancel = false;
        if (ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().sendMessage(111, cancelListener);
        }
        callbackName = callback;
        contactLoader = new UcContact(mContext.getContentResolver(), this);
        contactLoader.queryAll();
    }

    public DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
            cancel();
        }
    };

}

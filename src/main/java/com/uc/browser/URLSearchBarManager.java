/*
 * Holds one instance of each of the four search-bar listeners and hands them out through getters.
 * Each listener is created once, when the manager is constructed, so repeated getter calls return
 * the same object. The listeners talk straight to ModelBrowser, and the manager itself keeps no
 * other state.
 */
package com.uc.browser;

import android.content.Context;

import com.uc.e.gallery.ItemActionListener;
import com.uc.e.gallery.SlideActionListener;

public class URLSearchBarManager {
    /**
     * Field initializers run before the constructor body, and each listener receives this manager
     * when it is created.
     */
    private SlideActionListener searchBarListener = new URLSearchBarManager$1(this);

    private ItemActionListener suggestListener = new URLSearchBarManager$2(this);

    private WebsiteSearchSchDialog$SearchBarListener schDialogListener = new URLSearchBarManager$3(this);

    private WebsiteSearchWebDialog.URLBarListener webDialogListener = new URLSearchBarManager$4(this);

    public SlideActionListener getSearchBarListener() {
        return searchBarListener;
    }

    public ItemActionListener getSuggestListener() {
        return suggestListener;
    }

    public WebsiteSearchSchDialog$SearchBarListener getSchDialogListener() {
        return schDialogListener;
    }

    public WebsiteSearchWebDialog.URLBarListener getWebDialogListener() {
        return webDialogListener;
    }

    public URLSearchBarManager(Context context) {
    }

}

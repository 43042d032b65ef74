package com.uc.browser;

import com.uc.e.gallery.ItemActionListener;

/**
 * Suggestion-list events. The selected value is not passed on: selection always calls
 * showWebSearchDialog(null, 1).
 */
class URLSearchBarManager$2 implements ItemActionListener {
    final URLSearchBarManager manager;
    
    URLSearchBarManager$2(URLSearchBarManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onItemSelected(String value) {
        if(null != ModelBrowser.peekInstance()) {
            ModelBrowser.peekInstance().showWebSearchDialog(null, 1);
        }
    }

    @Override
    public final void onDismiss() {
        if(null != ModelBrowser.peekInstance()) {
            ModelBrowser.peekInstance().setSearchMode(0);
        }
    }

    @Override
    public final void onReset() {
        if(null != ModelBrowser.peekInstance()) {
            ModelBrowser.peekInstance().sendMessage(163, Boolean.valueOf(true));
        }
    }
}

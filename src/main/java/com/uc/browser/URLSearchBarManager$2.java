package com.uc.browser;

import com.uc.e.gallery.ItemActionListener;

/**
 * Events of the home page's search header. The selected value is not passed on: the address box
 * always calls showWebSearchDialog(null, 1), and the search box opens the empty search dialog.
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
            ModelBrowser.peekInstance().showSchSearchWith(null);
        }
    }

    @Override
    public final void onReset() {
        if(null != ModelBrowser.peekInstance()) {
            ModelBrowser.peekInstance().sendMessage(163, Boolean.valueOf(true));
        }
    }
}

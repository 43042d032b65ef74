package com.uc.browser;

/**
 * Receives the page index after a successful scroll or a direct page set.
 */
public interface ViewMainpage$OnScreenChangeListener {
    void onScreenChanged(int screen);
}

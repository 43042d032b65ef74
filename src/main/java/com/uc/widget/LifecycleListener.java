package com.uc.widget;

/**
 * Callbacks for the menu panel being opened, closed or cancelled.
 */
public interface LifecycleListener {
    void onMenuOpened();

    void onMenuClosed();

    void onMenuCancelled();
}

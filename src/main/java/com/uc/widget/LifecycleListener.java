package com.uc.widget;

/**
 * Callbacks for start, stop and destroy.
 */
public interface LifecycleListener {
    void onStart();

    void onStop();

    void onDestroy();
}

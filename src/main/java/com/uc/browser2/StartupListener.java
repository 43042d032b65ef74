package com.uc.browser2;

import com.uc.page.LifecycleListener;

/**
 * Starts the page loader on any lifecycle callback; on start it first
 * registers the parameter table with the startup loader.
 */
class StartupListener extends LifecycleListener {

    final BrowserController owner;
    final Bookmarks thread;
    final ParamTable handler;

    StartupListener(BrowserController controller, Bookmarks t,
            ParamTable paramHandler) {
        owner = controller;
        thread = t;
        handler = paramHandler;
    }

    @Override
    public void onTaskStart() {
        FormDataStore sl = FormDataStore.getInstance();

        // Registered before the start, so the thread sees the table from its first step.
        sl.putForm(handler);

        // The loader starts only once: a second start while it is active does nothing.
        thread.start();
    }

    @Override
    public void onTaskPause() {
        thread.start();
    }

    @Override
    public void onTaskFinish() {
        thread.start();
    }
}

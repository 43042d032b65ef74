package com.uc.browser2;

import com.uc.page.LifecycleListener;

/**
 * Starts the worker thread on any lifecycle callback; on start it first
 * registers the parameter table with the startup loader.
 */
class StartupListener extends LifecycleListener {

    final BrowserController owner;
    final Thread thread;
    final ParamTable handler;

    StartupListener(BrowserController controller, Thread t,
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

        // A Thread starts only once, so whichever callback runs second throws
        // IllegalThreadStateException.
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

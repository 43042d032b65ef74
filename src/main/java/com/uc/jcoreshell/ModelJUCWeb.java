/*
 * Opens and closes browser windows through the JUCCore singleton, wrapping each returned window id
 * in a new ExWebWindow.
 */
package com.uc.jcoreshell;

/**
 * 窗口 Model ：用于管理窗口
 */
public class ModelJUCWeb {

    public ExWebWindow openUrl(String url, JUCClientListener listener) {
        int windowId = JUCCore.getInstance().openUrl(url, listener);
        return new ExWebWindow(windowId);
    }

    public ExWebWindow openUrlInWindow(String url, JUCClientListener listener, int nWindowType, boolean bNovel) {
        int windowId = JUCCore.getInstance().createWindow(0, url, listener, nWindowType, bNovel);
        return new ExWebWindow(windowId);
    }

    public void closeWindow(ExWebWindow window) {
        // A null window is ignored rather than passed to the core.
        if (window != null) {
            JUCCore.getInstance().closeWindow(window.getWindowId());
        }
    }
}

/*
 * Keeps one multi-window dialog on screen at a time, choosing between the thumbnail grid and the
 * title list by screen size and window count. State lives in static fields (the showing flag, both
 * dialogs and the adapter), so every caller shares it; getInstance keeps the context and manager
 * from the first call only. show does nothing while showing is true. dismiss restores the toolbar
 * and navigation, releases the adapter, closes whichever dialog is visible and clears the flag, so
 * each show must be followed by a dismiss before another show takes effect.
 */
package com.uc.browser;

import android.content.Context;

import com.uc.theme.ThemeResources;

public class MultiWindowDialogSwitcher {
    public static final String tag = "MultiWindowDialogSwitcher";
    /**
     * Static guard that stops show from stacking a second dialog while one is open.
     */
    private static boolean showing = false;
    private static MultiWindowDialogSwitcher instance = null;
    private static MultiWindowDialog gridDialog = null; // 网格视图的多窗口对话框
    private static MultiWindowListDialog listDialog = null;// 列表视图的多窗口对话框
    private static AdapterMultiWindow adapter; // 多窗口管理的数据适配器
    private Context context = null;
    private MultiWindowManager manager = null;

    private MultiWindowDialogSwitcher(Context context,
            MultiWindowManager manager) {
        this.context = context;
        this.manager = manager;
    }

    /**
     * Arguments are used only on the first call; later calls get the existing instance whatever
     * they pass.
     */
    public static MultiWindowDialogSwitcher getInstance(Context context,
            MultiWindowManager manager) {
        if (instance == null) {
            instance = new MultiWindowDialogSwitcher(context, manager);
        }
        return instance;
    }

    public static boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        // The main toolbar is made visible again before the browser is notified and the navigation
        // buttons are refreshed.
        ViewMainBar.setToolbarVisible(true);

        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().onMultiWindowDismissed();
        }
        ViewMainBar.updateNavigation(ModelBrowser.getInstance().canGoBack(), ModelBrowser.getInstance()
                .canGoForward());

        // The adapter is released before the dialogs close; the dialogs' confirm handlers commit
        // before calling dismiss for this reason.
        if (adapter != null) {
            adapter.release();
        }
        // A dialog field is cleared only if that dialog was showing.
        if (listDialog != null && listDialog.isShowing()) {
            listDialog.dismiss();
            listDialog = null;
        }
        if (gridDialog != null && gridDialog.isShowing()) {
            gridDialog.dismiss();
            gridDialog = null;
        }
        // Clearing the flag last lets the next show call build a fresh dialog.
        showing = false;
    }

    public MultiWindowListDialog getListDialog() {
        return listDialog;
    }

    public void show() {
        if (showing == false) {
            showing = true;
            listDialog = null;
            gridDialog = null;
            ModelBrowser browser = ModelBrowser.getInstance();

            if (browser != null) {
                int curWindowCount = manager.getWindowCount();

                // Thresholds differ by screen: with 4 windows a large screen gets the list (4 > 3)
                // while a narrow screen gets the grid (4 is not > 4).
                if (ThemeResources.getInstance().isLargeScreen()) {
                    // 大屏幕
                    if (curWindowCount > 3 && listDialog == null) {
                        // A new adapter is built for each show, replacing the one released in the
                        // last dismiss.
                        adapter = new AdapterMultiWindow(context);
                        listDialog = new MultiWindowListDialog(context, adapter);
                        listDialog.show();
                    } else {
                        if (gridDialog == null) {
                            adapter = new AdapterMultiWindow(context);
                            gridDialog = new MultiWindowDialog(context, adapter);
                            gridDialog.show();
                        }
                    }

                } else {
                    // 窄屏幕
                    if (curWindowCount > 4 && listDialog == null) {
                        adapter = new AdapterMultiWindow(context);
                        listDialog = new MultiWindowListDialog(context, adapter);
                        listDialog.show();
                    } else {
                        if (gridDialog == null) {
                            adapter = new AdapterMultiWindow(context);
                            gridDialog = new MultiWindowDialog(context, adapter);
                            gridDialog.show();
                        }
                    }
                }
            }
        }
    }
}

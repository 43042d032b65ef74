/*
 * A loading page that always shows one fixed status text, whatever the tab count and progress. On
 * its first showing in mode 1 it initializes NaviParams and asks it for an update.
 */
package com.uc.browser2;

public class TrafficLoadingPage extends LoadingPage {
    private boolean active = true;

    public TrafficLoadingPage(BrowserApp browserApp) {
        super(browserApp);
    }

    public TrafficLoadingPage(BrowserApp browserApp, boolean isBackForward) {
        super(browserApp, isBackForward ? 1 : 0);
    }

    @Override
    public String getStatusText(int tabCount, int progress) {
        return "获取首页数据中...";
    }

    @Override
    public void close() {
        if (active) {
        }
    }

    @Override
    public void onShow() {
        // Setting shownOnce limits the NaviParams refresh to the first showing of this page.
        if (this.mode == 1 && !this.shownOnce) {
            NaviParams.getInstance().initialize(true);
            NaviParams.getInstance().setDefaultTimestamp(-1);
            NaviParams.getInstance().tryUpdate(true, true);
            this.shownOnce = true;
        }
    }
}

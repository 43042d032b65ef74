/*
 * Paged main-screen workspace whose page changes keep the main bar in step: page 0 refreshes
 * bookmarks and switches the bar returned by getMainBar to list mode, and any other page switches
 * it to toolbar mode. init must run after the child views are inflated and before any page change,
 * since both page methods dereference bookmarkView. Skin changes reapply the background and page
 * indicators, and OnScreenChangeListener is told the new page after each change.
 */
package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import app.dialog.StatStore;

import com.uc.resource.ResourceManager;
import com.uc.resource.SkinEventListener;

public class ViewMainpage extends Workspace implements SkinEventListener {
    ViewMainpage.OnScreenChangeListener screenChangeListener;
    ViewMainpageNavi naviView;
    BookmarkPageView bookmarkView;
    ChannelPageView channelView;

    public ViewMainpage(Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
    }

    public ViewMainpage(Context ctx, AttributeSet attrs, int defStyle) {
        super(ctx, attrs, defStyle);
    }

    /**
     * 滚动到指定页面, 并同步工具栏状态
     */
    @Override
    boolean scrollToPage(int page) {
        // Search views refresh only when moving onto page 1 from another page, and before the
        // scroll; for example, 0 to 1 refreshes, but 1 to 1 does not.
        int curPage = getCurrentPage();
        if (curPage != 1 && page == 1) {
            if (ModelBrowser.getInstance() != null) {
                ModelBrowser.getInstance().refreshSearchViews();
            }
        }

        boolean ret = super.scrollToPage(page);
        // The bar mode, statistics and listener are applied only when the workspace reports that
        // the scroll happened; statistics count page 0 and page 2 but not page 1.
        if (ret) {
            if (page == 0) {
                bookmarkView.refresh();
                getMainBar().setCurrentMode(ViewMainBarMainPage.MODE_LIST);
                StatStore.increment(1, StatStore.keySpz0);
            } else {
                getMainBar().setCurrentMode(ViewMainBarMainPage.MODE_TOOLBAR);
                if (page == 2) {
                    StatStore.increment(1, StatStore.keySpz1);
                }
            }

            if (screenChangeListener != null) {
                screenChangeListener.onScreenChanged(page);
            }
        }
        return ret;
    }

    @Override
    public void setCurrentPage(int page) {
        // Unlike scrollToPage, this refreshes search views for page 1 even when it is already
        // current, always applies the bar mode and listener, and records no statistics.
        if (page == 1) {
            if (ModelBrowser.getInstance() != null) {
                ModelBrowser.getInstance().refreshSearchViews();
            }
        }
        super.setCurrentPage(page);

        if (page == 0) {
            bookmarkView.refresh();
            getMainBar().setCurrentMode(ViewMainBarMainPage.MODE_LIST);
        } else {
            getMainBar().setCurrentMode(ViewMainBarMainPage.MODE_TOOLBAR);
        }

        if (screenChangeListener != null) {
            screenChangeListener.onScreenChanged(page);
        }
    }

    /**
     * 刷新Navi控件
     */
    public void updateNavi() {
        // Calls release on the navi view; throws NullPointerException if init has not run.
        naviView.release();
    }

    /**
     * 初始化 MainPage 中的子视图
     */
    public void init() {
        naviView = (ViewMainpageNavi) findViewById(R.id.navi_view);
        bookmarkView = (BookmarkPageView) findViewById(R.id.bookmark_view);
        bookmarkView.setMainBar(getMainBar());

        channelView = (ChannelPageView) findViewById(R.id.channel_view);
        // Applies the current skin once before registering, so the first draw does not wait for a
        // skin change event.
        onSkinChanged();
        ResourceManager.getInstance().addListener(this);
    }

    public void setScreenChangeListener(ViewMainpage.OnScreenChangeListener l) {
        screenChangeListener = l;
    }

    /**
     * 重新刷新Navi数据
     */
    public void refreshNaviView() {
        if (naviView != null) {
            naviView.reload();
        }
    }

    /**
     * 重新刷新收藏控件的数据
     */
    public void refreshBookmarks() {
        if (bookmarkView != null) {
            bookmarkView.refresh();
        }
    }

    /**
     * 刷新频道内容
     */
    public void refreshChannels() {
        if (channelView != null && channelView.getBuzLayout() != null) {
            channelView.getBuzLayout().reloadItems();
        }
    }

    /**
     * 返回频道的基础布局控件
     */
    public BuzLayout getChannelLayout() {
        return channelView != null ? channelView.getBuzLayout() : null;
    }

    /**
     * 返回当前频道的Key
     */
    public String getChannelKey() {
        return channelView == null ? null : channelView.getSelectedUrl();
    }

    public ViewMainpageNavi getNaviView() {
        return naviView;
    }

    public WebViewJUC getWebView() {
        // Unlike the refresh methods, this has no null check, so calling it before init throws
        // NullPointerException.
        return naviView.getWebView();
    }

    @Override
    public void onSkinChanged() {
        ResourceManager _res = ResourceManager.getInstance();
        setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10248));
        setSelectedIndicator(_res.getDrawable(10201));
        setUnselectedIndicator(_res.getDrawable(10200));
        lastIndex = -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Posts 134 on every finger lift, then always forwards the event to Workspace, so the
        // message is sent whether or not the workspace handles it.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            ModelBrowser _model = ModelBrowser.getInstance();
            if (_model != null) {
                _model.postMessage(134);
            }
        }
        return super.onTouchEvent(event);
    }

    public interface OnScreenChangeListener {
        void onScreenChanged(int screen);
    }
}

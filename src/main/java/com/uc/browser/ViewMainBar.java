/*
 * Draws and drives the browser's bottom toolbar: initViews builds one ItemListView holding seven
 * Label items, and the shared toolBarListener turns taps into ModelBrowser messages. Toolbar state
 * lives in static fields. Every constructed bar is kept in the static instances vector, so the
 * static setters (setMenuHidden, setReloadEnabled, setMainMode, refreshWindowCount) can update and
 * redraw each live bar at once. A new or re-attached bar copies the stored state through
 * refreshItems. Drawing, layout and touches are passed to the inner ItemListView, and the menu and
 * back keys send the same show and dismiss messages as the item with id 10051.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.dialog.StatStore;

import com.uc.resource.ResourceManager;
import com.uc.resource.SkinEventListener;
import com.uc.widget.BaseView;
import com.uc.widget.ItemListView;
import com.uc.widget.Label;
import com.uc.widget.OnItemSelectListener;
import com.uc.widget.Refreshable;
import com.uc.e.gallery.CountBadgeView;

import java.util.Vector;

public class ViewMainBar extends View implements Refreshable, SkinEventListener {

    // 所有已创建的工具栏实例
    private static Vector instances;
    // UI上显示的各个控件的状态
    private static boolean inMainMode;
    /**
     * These flags are written by the static setters and read by refreshItems, so they hold the
     * state a new bar must copy. Each setter returns without storing its flag while instances is
     * null, so a value set before the first bar exists is lost.
     */
    private static boolean menuHidden;
    private static boolean backEnabled;
    private static boolean forwardEnabled;
    private static boolean _reloadEnable;
    private Label menuItem;
    protected CountBadgeView windowItem;
    private Label backItem, stopItem, refreshItem, reloadItem, tabItem;

    /**
     * Starts at 1 and falls back to 1 whenever the model has no multi-window manager; otherwise
     * refreshWindowCount copies the manager's count here.
     */
    private static int windowCount = 1;

    private ItemListView toolBar;

    /**
     * Every selection first posts message 38 and sends message 83. Ids with no case below get only
     * these two calls.
     */
    private OnItemSelectListener toolBarListener = new OnItemSelectListener() {
        @Override
        public void onItemSelected(BaseView view, int itemId) {
            ModelBrowser _browser = ModelBrowser.getInstance();
            // With no model, not even the two common messages are sent.
            if (_browser == null) {
                return;
            }
            if (_browser != null) {
                _browser.postMessage(38);
            }
            _browser.sendMessage(83, 0, Boolean.valueOf(false));
            // Cases 10042/10043/10052, 10045, 10050 and 10053 call sendShowEvent and
            // dispatchAction(1) only while isMenuHidden() is true; 10051 toggles instead, using
            // dispatchAction(0) to show and requestDismiss to hide.
            switch (itemId) {
                case 10042: // 刷新
                case 10043: // 后退
                case 10052: // 停止
                    // Only these three ids post message 40, and they post it before the menu
                    // check.
                    _browser.postMessage(40);
                    if (true == _browser.isMenuHidden()) {
                        sendShowEvent();
                        dispatchAction(1);
                    }
                    _browser.refreshNavState();
                    break;
                case 10045: // 载入
                    if (true == _browser.isMenuHidden()) {
                        sendShowEvent();
                        dispatchAction(1);
                    }
                    _browser.handleReload();
                    StatStore.increment(0, StatStore.keyA16);
                    _browser.refreshNavState();
                    break;
                case 10050: {
                    if (true == _browser.isMenuHidden()) {
                        sendShowEvent();
                        dispatchAction(1);
                    }
                    _browser.postMessage(10);
                    StatStore.increment(0, StatStore.keyA01);
                    _browser.refreshNavState();
                }
                break;
                case 10051: {
                    // With the menu visible this sends message 118 through requestDismiss; with it
                    // hidden it reshows with action 0 rather than the 1 the other items use.
                    if (!_browser.isMenuHidden()) {
                        requestDismiss();
                    } else {
                        sendShowEvent();
                        dispatchAction(0);
                    }
                    _browser.refreshNavState();
                }
                break;
                case 10053: {
                    // Without a multi-window manager this item does nothing beyond the common
                    // calls. Unlike the other cases, refreshNavState is not called here.
                    if (_browser.getMultiWindowManager() != null) {
                        _browser.showMultiWindow();
                        if (true == _browser.isMenuHidden()) {
                            sendShowEvent();
                            dispatchAction(1);
                        }
                        StatStore.increment(0, StatStore.keyA12);
                    }
                }
                break;
            }
        }
    };
    /**
     * Gates sendShowEvent and sendHideEvent: while false, both return without sending message 35.
     */
    private boolean clickable = false;

    /**
     * Order matters: initViews must build the items before refreshItems writes the static state
     * into them, and the bar joins instances before refreshItems so later static setters reach it.
     */
    public ViewMainBar(Context context) {
        super(context);
        initViews();
        if (null == instances) {
            instances = new Vector();
        }
        instances.add(this);
        refreshItems();
    }

    /**
     * Same sequence as the one-argument constructor; whichever constructor runs first creates the
     * vector.
     */
    public ViewMainBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
        if (null == instances) {
            instances = new Vector();
        }
        instances.add(this);
        refreshItems();
    }

    /**
     * 设置菜单按钮是否不可用
     */
    public static void setMenuHidden(boolean hidden) {
        if (null == instances)
            return;
        menuHidden = hidden;
        int size = instances.size();
        int i = 0;
        while (i < size) {
            ViewMainBar mainBar = (ViewMainBar) instances.get(i);
            // Enabled is the inverse of hidden, so setMenuHidden(true) disables the menu item on
            // every bar.
            mainBar.menuItem.setEnabled(!hidden);
            // Uses invalidate, which Android requires on the UI thread, whereas setReloadEnabled
            // uses postInvalidate.
            mainBar.invalidate();
            ++i;
        }
    }

    /**
     * 加载按钮控件可用
     */
    public static void setReloadEnabled(boolean enabled) {
        if (null == instances)
            return;
        _reloadEnable = enabled;
        int size = instances.size();
        int i = 0;
        while (i < size) {
            ViewMainBar mainBar = (ViewMainBar) instances.get(i);
            mainBar.reloadItem.setEnabled(enabled);
            // postInvalidate queues the redraw; on a ViewMainBarMainPage the override also calls
            // its stored listener's refresh.
            mainBar.postInvalidate();
            ++i;
        }
    }

    /**
     * Reads canGoBack and canGoForward from the model and passes them with the mode flag to
     * setMainMode; does nothing when no model exists.
     */
    public static void updateNavState(boolean mainpageMode) {
        if (ModelBrowser.getInstance() != null) {
            setMainMode(mainpageMode, ModelBrowser.getInstance().canGoBack(),
                    ModelBrowser.getInstance().canGoForward());
        }
    }

    public static void refreshWindowCount(boolean invalidate) {
        if (null == instances)
            return;
        MultiWindowManager wm = ModelBrowser.getInstance().getMultiWindowManager();
        // The count is stored statically, so bars created later also show it through refreshItems.
        windowCount = (null == wm) ? 1 : wm.getWindowCount();
        int size = instances.size();
        int i = 0;
        while (i < size) {
            ViewMainBar bar = (ViewMainBar) instances.get(i);
            // Returns rather than skipping, so a bar without a badge leaves every later bar in the
            // vector at its old count.
            if (null == bar.windowItem)
                return;
            bar.windowItem.setCount(windowCount);
            // refreshWindowState and initViews pass false, so their count change shows only on the
            // next redraw.
            if (invalidate) {
                bar.invalidate();
            }
            ++i;
        }
    }

    /**
     * Main mode shows stop and hides back and refresh. Otherwise stop is hidden and back is shown,
     * then updateBackItems may swap back for refresh: with canBack true and forward false the bar
     * shows an enabled back item; with forward true it shows refresh and hides back again.
     */
    public static void setMainMode(boolean isMainMode, boolean canBack,
                                   boolean forward) {
        if (null == instances)
            return;
        backEnabled = canBack;
        forwardEnabled = forward;
        inMainMode = isMainMode;
        int size = instances.size();
        int i = 0;
        while (i < size) {
            ViewMainBar mainBar = (ViewMainBar) instances.get(i);
            if (isMainMode) {
                // Visibility 2 is the value initViews marks GONE; 0 shows an item.
                mainBar.backItem.setVisibility(2);
                mainBar.refreshItem.setVisibility(2);
                mainBar.stopItem.setVisibility(0);
                mainBar.refreshLayout();
                mainBar.postInvalidate();

            } else {
                mainBar.stopItem.setVisibility(2);
                mainBar.backItem.setVisibility(0);
                if (ModelBrowser.getInstance() != null) {
                    // updateBackItems walks every bar itself, so with n bars this loop makes n
                    // full passes; each pass uses the same flags, so the result matches a single
                    // pass.
                    updateBackItems(backEnabled, forwardEnabled);
                }
                mainBar.refreshLayout();
                mainBar.postInvalidate();
            }
            ++i;
        }
    }

    /**
     * Sends message 117 with the action as its int argument; item actions pass 1, while the 10051
     * toggle and both key handlers pass 0.
     */
    final void dispatchAction(int actionIds) {
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessage(117, actionIds, null);
        }
    }

    /**
     * 根据前进状态切换后退/刷新按钮, 否则按后退状态设置后退按钮是否可用
     */
    private static void updateBackItems(boolean canBack, boolean forward) {
        if (null == instances)
            return;
        int size = instances.size();
        int i = 0;
        while (i < size) {
            ViewMainBar mainBar = (ViewMainBar) instances.get(i);
            // When forward is true only visibility changes and backItem keeps its enabled state;
            // canBack is used only in the else branch.
            if (true == forward) {
                if (mainBar.backItem != null) {
                    mainBar.backItem.setVisibility(2);
                }
                if (mainBar.refreshItem != null) {
                    mainBar.refreshItem.setVisibility(0);
                }
            } else {
                if (mainBar.refreshItem != null) {
                    mainBar.refreshItem.setVisibility(2);
                }
                if (mainBar.backItem != null) {
                    mainBar.backItem.setEnabled(canBack);
                }
            }
            mainBar.refreshLayout();
            mainBar.postInvalidate();
            ++i;
        }
    }

    /**
     * Sends message 118 with Boolean true; the 10051 item and the menu key use it when the menu is
     * not hidden.
     */
    final void requestDismiss() {
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().sendMessage(118, Boolean.valueOf(true));
        }
    }

    /**
     * Applies the static state to this bar alone, with the same rules as setMainMode plus
     * updateBackItems; for example, inMainMode false and forwardEnabled true shows refresh and
     * hides back. It rebuilds the layout but requests no redraw.
     */
    private void refreshItems() {
        windowItem.setCount(windowCount);
        reloadItem.setEnabled(_reloadEnable);
        menuItem.setEnabled(!menuHidden);

        if (inMainMode) {
            backItem.setVisibility(2);
            refreshItem.setVisibility(2);
            stopItem.setVisibility(0);
        } else {
            if (forwardEnabled) {
                backItem.setVisibility(2);
                refreshItem.setVisibility(0);
            } else {
                backItem.setVisibility(0);
                backItem.setEnabled(backEnabled);
                refreshItem.setVisibility(2);
            }
        }
        refreshLayout();
    }

    /**
     * 当多窗口的状态发生变动时刷新
     */
    public static void refreshWindowState() {
        refreshWindowCount(false);
    }

    /**
     * Adds items in the fixed order back, stop, refresh, load, 10051, window badge, menu, using
     * the ids the listener switches on. Back and load start disabled, and stop and refresh start
     * hidden, until refreshItems or the static setters change them. onSkinChanged runs after every
     * item exists because it dereferences them all; ViewMainBarMainPage overrides both this method
     * and onSkinChanged.
     */
    protected void initViews() {
        int columnWidth, columnHeight;
        ResourceManager _res = ResourceManager.getInstance();
        // Registers for skin changes, so onSkinChanged later reapplies drawables to this bar.
        _res.addListener(this);
        columnWidth = _res.getDimensionPixelSize(R.dimen.toolbar_column_width);
        columnHeight = _res.getDimensionPixelSize(R.dimen.toolbar_unit_height);
        // init tools bar items
        toolBar = new ItemListView();
        toolBar.setInvalidateListener(this);
        toolBar.setItemSize(columnWidth, columnHeight);
        toolBar.setPendingId(2);
        // init menu items
        int bgWidth, bgHeight;
        int textSize;
        int textMarginTop;
        bgWidth = _res.getDimensionPixelSize(R.dimen.toolbar_bg_width);
        bgHeight = _res.getDimensionPixelSize(R.dimen.toolbar_bg_height);
        textSize = _res.getDimensionPixelSize(R.dimen.toolbar_text_size);
        textMarginTop = _res.getDimensionPixelSize(R.dimen.toolbar_text_margin_top);

        Label item = null;
        // 后退 button
        item = new Label(10043, 0, 0); // backbtn
        item.setBackgroundSize(bgHeight, bgWidth);
        item.setTextSize(textSize);
        item.setText(getResources().getString(R.string.menu_title_back));
        item.setPadding(0, textMarginTop, 0, 4);
        item.setEnabled(false);
        toolBar.addItem(item);
        backItem = item;
        // 停止 button
        item = new Label(10052, 0, 0);
        item.setBackgroundSize(bgHeight, bgWidth);
        item.setTextSize(textSize);
        item.setText(getResources().getString(R.string.menu_title_stop));
        item.setPadding(0, textMarginTop, 0, 4);
        item.setVisibility(2); // GONE
        toolBar.addItem(item);
        stopItem = item;
        // 刷新 button
        item = new Label(10042, 0, 0);
        item.setBackgroundSize(bgHeight, bgWidth);
        item.setTextSize(textSize);
        item.setText(getResources().getString(R.string.menu_title_reflash));
        item.setPadding(0, textMarginTop, 0, 4);
        item.setVisibility(2); // GONE
        toolBar.addItem(item);
        refreshItem = item;
        // 加载 button
        item = new Label(10045, 0, 0);
        item.setBackgroundSize(bgHeight, bgWidth);
        item.setTextSize(textSize);
        item.setText(getResources().getString(R.string.menu_title_load));
        item.setPadding(0, textMarginTop, 0, 4);
        item.setEnabled(false);
        toolBar.addItem(item);
        reloadItem = item;
        item = new Label(10051, 0, 0);
        item.setBackgroundSize(bgHeight, bgWidth);
        item.setTextSize(textSize);
        item.setText(getResources().getString(R.string.menu_title_window));
        item.setPadding(0, textMarginTop, 0, 4);
        toolBar.addItem(item);
        tabItem = item;
        // 显示窗口数的按钮
        windowItem = new CountBadgeView(10053, columnWidth, columnHeight);
        windowItem.setBackgroundSize(bgHeight, bgWidth);
        windowItem.setTextSize(textSize);
        windowItem.setText(getResources().getString(R.string.menu_title_statusbar));
        windowItem.setPadding(0, textMarginTop, 0, 4);
        windowItem.setOffsetX(_res.getDimensionPixelSize(R.dimen.count_badge_view_offset_x));
        windowItem.setOffsetY(_res.getDimensionPixelSize(R.dimen.count_badge_view_offset_y));
        windowItem.setCountTextSize(_res.getDimensionPixelSize(R.dimen.count_badge_view_offset_text_size));
        // Runs before this bar is in instances, so it refreshes the static count and the badges of
        // earlier bars; this bar's badge gets the count in refreshItems.
        refreshWindowCount(false);
        toolBar.addItem(windowItem);
        // The badge reports animation redraws to this view; ViewMainBarMainPage.setListener can
        // redirect them.
        windowItem.setAnimationCallback(this);
        item = new Label(10050, 0, 0);
        item.setBackgroundSize(bgHeight, bgWidth);
        item.setTextSize(textSize);
        item.setText(getResources().getString(R.string.menu_title_menu));
        item.setPadding(0, textMarginTop, 0, 4);
        toolBar.addItem(item);
        menuItem = item;
        // adjust items
        onSkinChanged();
        // rebuild all items
        toolBar.rebuildVisibleItems();
        // touch listener
        toolBar.setItemSelectListener(toolBarListener);
    }

    /**
     * 设置重绘监听器
     */
    public void setListener(Refreshable listener) {
        // A null listener restores this view as the target, so toolBar redraws call refresh(),
        // which invalidates this view.
        if (listener != null) {
            toolBar.setInvalidateListener(listener);
        } else {
            toolBar.setInvalidateListener(this);
        }
    }

    public void addItem(Label item) {
        toolBar.addItem(item);
    }

    public void addTouchListener(OnItemSelectListener listener) {
        toolBar.setItemSelectListener(listener);
    }

    /**
     * Passes the number to setPendingId, the same call initViews makes with 2.
     */
    public void setColumns(int numColumns) {
        toolBar.setPendingId(numColumns);
    }

    @Override
    public void refresh() {
        invalidate();
    }

    public void clear() {
        toolBar.clear();
    }

    /**
     * Sends message 35 with 1; sendHideEvent sends 0 and then brings the bar to the front. Both
     * send only when clickable is true and a model exists.
     */
    public void sendShowEvent() {
        if (true == clickable) {
            if (null != ModelBrowser.getInstance()) {
                ModelBrowser.getInstance().sendMessage(35, Integer.valueOf(1));
            }
        }
    }

    public void sendHideEvent() {
        if (true == clickable) {
            if (null != ModelBrowser.getInstance()) {
                ModelBrowser.getInstance().sendMessage(35, Integer.valueOf(0));
                bringToFront();
            }
        }
    }

    @Override
    public void onSkinChanged() {
        ResourceManager _res = ResourceManager.getInstance();
        // Each item's selected background is looked up with the same number as its item id (id
        // 10042 uses drawable 10042). Drawables 10253 and 10202 also style ViewMainBarMainPage's
        // list.
        toolBar.setBackground(_res.getDrawable(10253));
        toolBar.setPressedDrawable(_res.getDrawable(10202));

        refreshItem.setSelectedBackground(_res.getDrawable(10042));
        stopItem.setSelectedBackground(_res.getDrawable(10052));
        backItem.setSelectedBackground(_res.getDrawable(10043));
        reloadItem.setSelectedBackground(_res.getDrawable(10045));
        tabItem.setSelectedBackground(_res.getDrawable(10051));
        windowItem.setSelectedBackground(_res.getDrawable(10053));
        windowItem.setColor(_res.getColor(12));
        menuItem.setSelectedBackground(_res.getDrawable(10050));
    }

    public ItemListView getToolBar() {
        return toolBar;
    }

    public void refreshLayout() {
        toolBar.rebuildVisibleItems();
    }

    /**
     * Loads browser_home_scale on each call and runs it on the window badge only.
     */
    public void startHomeAnimation() {
        Animation animation = AnimationUtils.loadAnimation(getContext(),
                R.anim.browser_home_scale);
        windowItem.startAnimation(animation);
    }

    /**
     * Does not call super.onDraw; everything drawn comes from toolBar.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        toolBar.draw(canvas);
    }

    /**
     * Back is consumed only while the menu is hidden, where it reshows with action 0; otherwise
     * returning false lets the key pass on.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (true == ModelBrowser.getInstance().isMenuHidden()) {
                    sendShowEvent();
                    dispatchAction(0);
                    handled = true;
                }
                break;
            default:
                break;
        }
        return handled;
    }

    /**
     * The menu key always reports handled and toggles like item 10051, except that the hide path
     * calls sendHideEvent first.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                if (true == ModelBrowser.getInstance().isMenuHidden()) {
                    sendShowEvent();
                    dispatchAction(0);

                    handled = true;

                } else {
                    sendHideEvent();
                    requestDismiss();
                    handled = true;
                }
                break;
        }
        return handled;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // toolBar takes the view's own width and height; for example, l=0 and r=480 gives a width
        // of 480.
        toolBar.setSize(r - l, b - t);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A bar that was detached missed the static setters, so on re-attach it rejoins instances
        // and resyncs. The contains check stops the first attach from adding a bar the constructor
        // already added.
        if (!instances.contains(this)) {
            instances.add(this);
            refreshItems();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removal stops the static setters from updating a bar that is not attached.
        instances.remove(this);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super.onTouchEvent runs on every event before the toolbar sees it; the result is true if
        // either one handled the event.
        boolean handled = super.onTouchEvent(event);
        return toolBar.onTouchEvent(event) ? true : handled;
    }
}

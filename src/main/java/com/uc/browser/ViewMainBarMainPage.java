/*
 * Main-page variant of the toolbar that adds a second ItemListView, listView, beside the inherited
 * toolbar. currentMode picks which of the two is drawn and receives touches, while switchItems
 * separately picks whether listView holds the three mainItems labels or the single pageItems
 * label. Taps in listView go to the listener given to setTouchListener, not to the inherited
 * toolBarListener. The inherited constructor calls the overridden initViews, which builds these
 * items before the base toolbar.
 */
package com.uc.browser;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;
import com.uc.widget.ItemListView;
import com.uc.widget.Label;
import com.uc.widget.OnItemSelectListener;
import com.uc.widget.Refreshable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class ViewMainBarMainPage extends ViewMainBar {
    private static final int ITEM_TYPE_0 = 0;
    private static final int ITEM_TYPE_1 = 1;
    private static final int ITEM_TYPE_2 = 2;
    private static final int ITEM_TYPE_3 = 3;

    public static final byte MODE_TOOLBAR = 0;
    public static final byte MODE_LIST = 1;
    /**
     * This initializer runs after the super constructor returns, so currentMode is 0 during
     * initViews. listView and the two lists have no initializer, so the values initViews assigns
     * survive; giving them one would wipe those values.
     */
    private byte currentMode = MODE_TOOLBAR;

    private ItemListView listView;
    private List pageItems;
    private List mainItems;
    /**
     * Set only by a non-null setListener; postInvalidate forwards to its refresh.
     */
    private Refreshable listener;

    public ViewMainBarMainPage(Context context) {
        super(context);
    }

    public ViewMainBarMainPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 创建需要操作的列表
     */
    private void initItems() {
        // Labels here get ids 0 to 3 rather than the toolbar ids, and no skin drawables, only the
        // text colors onSkinChanged sets. The method ends by filling listView with mainItems, so
        // the list starts on that set.
        int colWidth, unitHeight;
        int textSize;
        int textPaddingTop;

        ResourceManager rm = ResourceManager.getInstance();
        colWidth = rm.getDimensionPixelSize(R.dimen.mainpage_handle_bar_col_width);
        unitHeight = rm.getDimensionPixelSize(R.dimen.toolbar_unit_height);
        textSize = rm.getDimensionPixelSize(R.dimen.toolbar_text_size);
        textPaddingTop = rm.getDimensionPixelSize(R.dimen.toolbar_text_margin_top);

        listView = new ItemListView();
        listView.setInvalidateListener(this);
        listView.setItemSize(colWidth, unitHeight);

        Resources res = getResources();

        // init listview items
        // 常用操作项
        Label item = null;
        String title = null;
        mainItems = new ArrayList();
        // - 新窗口
        item = new Label(ITEM_TYPE_0, 0, 0);
        title = res.getString(R.string.mainpage_menu_title_new_window);
        item.setText(title);
        item.setTextSize(textSize);
        item.setPadding(0, textPaddingTop, 0, 4);
        mainItems.add(item);
        // - 系统菜单
        item = new Label(ITEM_TYPE_1, 0, 0);
        title = res.getString(R.string.mainpage_menu_title_tools);
        item.setText(title);
        item.setTextSize(textSize);
        item.setPadding(0, textPaddingTop, 0, 4);
        mainItems.add(item);
        // - 设置
        item = new Label(ITEM_TYPE_2, 0, 0);
        title = res.getString(R.string.mainpage_menu_title_setting);
        item.setText(title);
        item.setTextSize(textSize);
        item.setPadding(0, textPaddingTop, 0, 4);
        mainItems.add(item);

        // 多窗口操作项
        pageItems = new ArrayList();
        // - 多窗口操作
        item = new Label(ITEM_TYPE_3, 0, 0);
        title = res.getString(R.string.mainpage_menu_title_multi_window);
        item.setText(title);
        item.setTextSize(textSize);
        item.setPadding(0, textPaddingTop, 0, 4);
        Vector list = PageManager.getInstance().getHistoryManager()
                .getHistory();
        // The multi-window item is enabled only when copyBrowseHistory returns a non-empty
        // vector. updateMultiWindowItem repeats this rule.
        if (null == list || list.size() <= 0) {
            item.setEnabled(false);
        }
        pageItems.add(item);

        // 加载可点的菜单项
        fillItems(mainItems);
    }

    /**
     * 填充列表控件
     */
    private void fillItems(List items) {
        // Clearing first means switching sets replaces the contents rather than appending; the
        // labels stay in their lists and are reused.
        listView.clear();
        int num = items.size();
        for (int i = 0; i < num; i++) {
            Label item = (Label) items.get(i);
            listView.addItem(item);
        }

        // rebuild all items
        listView.rebuildVisibleItems();
        listView.invalidate();
    }

    /**
     * Recomputes the enabled state of pageItems' only label from the current history, so initItems
     * must have run. It invalidates listView even while listView is showing mainItems.
     */
    public void updateMultiWindowItem() {
        Vector list = PageManager.getInstance().getHistoryManager()
                .getHistory();
        if (null != list && list.size() > 0) {
            ((Label) pageItems.get(0)).setEnabled(true);
        } else {
            ((Label) pageItems.get(0)).setEnabled(false);
        }

        listView.invalidate();
    }

    @Override
    protected void initViews() {
        // initItems must come first: super.initViews calls onSkinChanged, which this class
        // overrides to style listView, so listView must already exist.
        initItems();
        super.initViews();
    }

    @Override
    public void setListener(Refreshable listener) {
        // With null, listView falls back to this view, but the stored listener and windowItem's
        // animation callback keep any earlier value.
        super.setListener(listener);
        if (null != listener) {
            listView.setInvalidateListener(listener);
            windowItem.setAnimationCallback(listener);
            this.listener = listener;
        } else {
            listView.setInvalidateListener(this);
        }
    }

    public void setTouchListener(OnItemSelectListener listener) {
        listView.setItemSelectListener(listener);
    }

    @Override
    public void onSkinChanged() {
        super.onSkinChanged();

        ResourceManager _res = ResourceManager.getInstance();

        listView.setBackground(_res.getDrawable(10253));
        listView.setPressedDrawable(_res.getDrawable(10202));

        int primaryColor = _res.getColor(10);
        int secColor = _res.getColor(11);

        // 多窗口
        if (null != pageItems) {
            Iterator it = pageItems.iterator();
            while (it.hasNext()) {
                Label item = (Label) it.next();
                item.setTextColor(primaryColor);
                item.setSecondaryTextColor(secColor);
            }
        }

        // 常用操作
        if (null != mainItems) {
            Iterator it = mainItems.iterator();
            while (it.hasNext()) {
                Label item = (Label) it.next();
                item.setTextColor(primaryColor);
                item.setSecondaryTextColor(secColor);
            }
        }
    }

    /**
     * 设置当前的状态
     */
    public void setCurrentMode(int mode) {
        // Values other than 0 and 1 leave the mode unchanged; only the newly selected widget is
        // invalidated.
        if (mode == MODE_TOOLBAR) {
            currentMode = MODE_TOOLBAR;
            getToolBar().invalidate();
        } else if (mode == MODE_LIST) {
            currentMode = MODE_LIST;
            listView.invalidate();
        }
    }

    /**
     * 动态切换列表的数据源
     */
    public void switchItems(int itemsType) {
        // Uses the mode constants as set selectors: 0 loads mainItems, 1 loads pageItems, and any
        // other value does nothing. It does not change currentMode.
        switch (itemsType) {
            case MODE_TOOLBAR:
                fillItems(mainItems);
                break;
            case MODE_LIST:
                fillItems(pageItems);
                break;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (currentMode == MODE_TOOLBAR) {
            super.onDraw(canvas);
        } else if (currentMode == MODE_LIST) {
            listView.draw(canvas);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Both widgets get the same size, so either can be shown without a new layout pass.
        listView.setSize(r - l, b - t);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the shown widget receives touches; in list mode the base onTouchEvent, including
        // View's own handling, is skipped.
        if (currentMode == MODE_TOOLBAR) {
            return super.onTouchEvent(event);

        } else if (currentMode == MODE_LIST) {
            return listView.onTouchEvent(event);

        } else {
            return true;
        }
    }

    @Override
    public void postInvalidate() {
        // The base class's static setters call postInvalidate on each bar, so for this subclass
        // they also trigger the stored listener's refresh.
        super.postInvalidate();
        if (null != listener) {
            listener.refresh();
        }
    }
}

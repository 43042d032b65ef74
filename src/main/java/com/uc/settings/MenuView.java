/*
 * Shows a settings menu popup: a scrolling list of MenuItem2 rows above an action panel whose only
 * button is back. pushMenu saves the current GroupItem on a stack and shows another one. popMenu,
 * reached from the back button or the back key, restores the saved menu; at the root it instead
 * tells the Updatable listener that settings changed. Row taps go to the tapped item's
 * handleClick, and the tapped index is kept as selectedIndex at the root or as pendingIndex inside
 * a submenu.
 */
package com.uc.settings;

import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import com.uc.browser.R;

import com.uc.e.gallery.ActionPanel;
import com.uc.e.gallery.ItemSelectListener;
import com.uc.drawable.StripeDrawable;
import com.uc.resource.ResourceManager;
import com.uc.widget.Label;
import com.uc.widget.BaseView;
import com.uc.widget.OnItemSelectListener;
import com.uc.widget.PopupController;
import com.uc.widget.Refreshable;
import com.uc.widget.ScrollableListView;

import java.util.Stack;

public class MenuView extends PopupController implements ItemSelectListener, OnItemSelectListener {

    private static final int ACTION_BACK = 1;
    private ScrollableListView menuList;
    /**
     * Holds the menus to return to; currentMenu itself is not on it, so an empty stack means the
     * root menu is showing.
     */
    private Stack menuStack;
    private GroupItem currentMenu;
    private OnGroupSelectedListener navListener;
    private Updatable listener;
    private int selectedIndex = -1;

    public Updatable getListener() {
        return this.listener;
    }

    public OnGroupSelectedListener getNavListener() {
        return this.navListener;
    }

    private int pendingIndex = -1;

    public int getSelectedIndex() {
        // A selected index of 7 counts only while a popup is showing; otherwise it reads as -1.
        return this.selectedIndex == 7 && !this.isPopupShowing() ? -1 : this.selectedIndex;
    }

    public int getPendingIndex() {
        // A pending index is reported only while a popup is showing and the root selection is set
        // and is not 7; in every other case this returns -1.
        return (this.selectedIndex != 7 && this.selectedIndex != -1 && this.isPopupShowing()) ? this.pendingIndex : -1;
    }

    public MenuView(Refreshable refreshable) {
        super(refreshable);
        // The layout is built before the stack exists, which is why onItemSelected checks
        // menuStack for null.
        this.buildLayout();
        this.menuStack = new Stack();
    }

    public void pushMenu(final GroupItem menu) {
        this.menuStack.push(this.currentMenu);
        this.setMenu(menu);
        // After the push, peek returns the menu that was showing, so onMenuChanged receives the
        // old menu and then the new one.
        this.onMenuChanged((GroupItem) this.menuStack.peek(), menu);
        this.menuList.resetScroll();
        this.menuList.clearFocus();
        if (this.navListener != null) {
            this.navListener.onGroupSelected(menu);
        }
    }

    private boolean popMenu() {
        boolean popped = false;
        if (!this.menuStack.isEmpty()) {
            final GroupItem previous = this.currentMenu;
            this.currentMenu = (GroupItem) this.menuStack.pop();
            // The pending index is cleared because it points into the menu being left; the root
            // selection is cleared only once the root is shown again.
            if (this.menuStack.isEmpty()) {
                this.selectedIndex = -1;
            }
            this.pendingIndex = -1;
            this.setMenu(this.currentMenu);
            this.onMenuChanged(previous, this.currentMenu);
            popped = true;
        } else if (this.listener != null) {
            this.listener.onSettingChanged();
        }
        return popped;
    }

    private void buildLayout() {
        final ResourceManager r = ResourceManager.getInstance();
        (this.menuList = new ScrollableListView()).setItemSelectListener(this);
        this.menuList.setItemHeight(r.getDimensionPixelSize(R.dimen.bookmark_list_item_height));
        // Three row backgrounds are set, the first left empty.
        this.menuList.setItemBackgrounds(new Drawable[]{null, r.getDrawable(10216), r.getDrawable(10216)});
        final int light = r.getColor(54);
        final int dark = r.getColor(55);
        this.menuList.setBackground(new StripeDrawable(light, dark, 0));
        this.menuList.setClickable(true);
        final ActionPanel panel = new ActionPanel(this.menuList);
        final int itemWidth = r.getDimensionPixelSize(R.dimen.download_item_text_width);
        final int itemHeight = r.getDimensionPixelSize(R.dimen.main_bar_height);
        panel.setHeaderDrawable(r.getDrawable(10202));
        panel.setPanelDrawable(r.getDrawable(10253));
        panel.setPanelHeight(r.getDimensionPixelSize(R.dimen.main_bar_height));
        final int textSize = r.getDimensionPixelSize(R.dimen.file_tool_text_size);
        final int textOffset = r.getDimensionPixelSize(R.dimen.file_tool_text_padding_top);
        panel.setRowSize(itemWidth, itemHeight);
        panel.setItemListener(this);
        panel.setRowSpacing((byte) 1);
        // The back button is tagged with ACTION_BACK, the only action onItemSelected(int) handles.
        final Label backButton = panel.addItem(r.getString(R.string.toolbar_back), ACTION_BACK);
        final int textColor = r.getColor(10);
        final int subColor = r.getColor(11);
        backButton.setTextColor(textColor);
        backButton.setSecondaryTextColor(subColor);
        backButton.setTextSize(textSize);
        backButton.setPadding(0, textOffset, 0, 4);
        panel.refreshLayout();
        this.setContent(panel);
    }

    public void setNavListener(final OnGroupSelectedListener navListener) {
        this.navListener = navListener;
    }

    public void setListener(final Updatable listener) {
        this.listener = listener;
    }

    protected void onMenuChanged(final GroupItem previous, final GroupItem current) {
        if (this.navListener != null) {
            this.navListener.onGroupSelected(current);
        }
    }

    @Override
    public void onItemSelected(final BaseView item, final int selectedIndex) {
        final MenuItem2 menuItem = (MenuItem2) this.menuList.getChild(selectedIndex);
        if (menuItem != null) {
            // A null stack counts as a submenu, so only a tap on the root menu sets selectedIndex.
            if (this.menuStack != null && this.menuStack.size() == 0) {
                this.selectedIndex = selectedIndex;
            } else {
                this.pendingIndex = selectedIndex;
            }
            menuItem.handleClick(this);
        }
    }

    @Override
    public void onItemSelected(final int action) {
        switch (action) {
            case ACTION_BACK: {
                this.popMenu();
            }
        }
    }

    public void setMenu(final GroupItem newMenu) {
        this.currentMenu = newMenu;
        this.menuList.clear();
        for (int i = 0; i < newMenu.getCount(); ++i) {
            final MenuItem2 child = newMenu.getChild(i);
            // Each row starts from state 0 so a state left from an earlier showing of the same
            // item does not carry over.
            child.setState((byte) 0);
            this.menuList.addChild(child);
        }
        this.invalidateHost();
    }

    /**
     * Order matters here: popMenu runs only when no popup is showing and the key is back, and a
     * false result lets super handle the event.
     */
    @Override
    public boolean dispatchKeyEvent(final KeyEvent e) {
        // the back key leaves a submenu while no popup is showing
        return (!this.isPopupShowing() && this.isBackKey(e) && this.popMenu()) || super.dispatchKeyEvent(e);
    }
}

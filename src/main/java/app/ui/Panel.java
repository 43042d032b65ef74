/*
 * Holds a panel's menu commands, listener and Android View. Commands go into a Hashtable keyed by
 * the ItemInfo itself; populateMenu adds each one to a Menu and rebuilds the table keyed by the
 * created MenuItem, so findItem works only after populateMenu, and removeItem by ItemInfo only
 * before it. Width and height come from the view, falling back to 320 by 430 without one.
 */
package app.ui;

import android.app.Activity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import app.ui2.ActivityDelegate;

import java.util.Enumeration;
import java.util.Hashtable;

public abstract class Panel {
    ActivityDelegate rootPane;
    MenuController menuBar;
    Activity activity;
    Hashtable menuItems;
    protected Listener listener;
    private View view;

    public Panel() {
        this.menuItems = new Hashtable();
    }

    Panel(String title) {

    }

    public Listener getListener() { return listener; }

    protected void onSizeChanged(int width, int height) {

    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    void onInit() {

    }

    /**
     * Menu ids are 0, 1, 2 in Hashtable enumeration order, which is unspecified; any exception
     * leaves the old table in place.
     */
    public void populateMenu(Menu menu) {
        if(menu != null) {
            try {
                menu.clear();
                Enumeration elements = menuItems.elements();
                Hashtable hash = new Hashtable();

                for(int i = 0; elements.hasMoreElements(); i++) {
                    ItemInfo item = (ItemInfo) elements.nextElement();
                    MenuItem menuItem = menu.add(Menu.NONE, i, Menu.NONE, item.getName());
                    hash.put(menuItem, item);
                }
                // Keys are now MenuItems, matching the lookups findItem makes from menu
                // selections.
                menuItems = hash;
            } catch(Exception e) {
                // menu population errors are ignored
            }
        }
    }

    public void addCommand(ItemInfo item) {
        menuItems.put(item, item);
    }

    public ItemInfo findItem(MenuItem menuItem) {
        return (ItemInfo)menuItems.get(menuItem);
    }

    public void removeItem(ItemInfo item) {
        menuItems.remove(item);
    }

    /**
     * 430 is the fallback height when no view has been set.
     */
    public int getHeight() {
        return view == null ? 430 : view.getHeight();
    }

    public String getTitle() {
        return "";
    }

    public View getView() { return this.view; }

    public int getWidth() {
        if (view != null) {
            return view.getWidth();
        }
        return 320;
    }

    public boolean isShown() {
        return false;
    }

    public void setTitle(String title) {

    }

    public void setView(View view) {
        this.view = view;
    }
}

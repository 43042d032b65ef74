/*
 * Serves as both the ContextMenu that callers fill and the grid adapter behind GridMenuDialog. All
 * items sit in items in insertion order. getCount rebuilds the visibleItems snapshot, and getItem,
 * getItemId and getView index into that snapshot. Adding items, clearing them and visibility
 * changes on MenuItemImpl items call notifyDataSetChanged. Once setDialog has linked a dialog,
 * that call resizes the grid and shows or dismisses the dialog. Most other ContextMenu members do
 * nothing or return this, null, false or 0.
 */
package com.uc.diagnostics;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.uc.browser.R;
import com.uc.resource.ResourceManager;

import java.util.Iterator;
import java.util.Vector;

public class MenuAdapter extends BaseAdapter implements ContextMenu {
  /**
   * Every item added, hidden or not, in insertion order. It stays null until the first add.
   */
  Vector items;
  Context context;
  /**
   * Rebuilt on each getCount call. getItem and getItemId read the snapshot left by the latest
   * call.
   */
  int visibleCount;
  Vector visibleItems;
  /**
   * The dialog that notifyDataSetChanged resizes, shows and dismisses. With null, the adapter is
   * only a list.
   */
  GridMenuDialog dialog;

  public MenuAdapter(Context context) {
    this.context = context;
  }

  public MenuItem getItemAt(int index) {
    return items == null ? null : (MenuItem) items.elementAt(index);
  }

  public void setDialog(GridMenuDialog dialog) {
    this.dialog = dialog;
  }

  public MenuItem add(int groupId, int itemId, int order, int titleRes) {
    return add(groupId, itemId, order, context.getResources()
        .getString(titleRes));
  }

  public MenuItem add(int titleRes) {
    return add(-1, -1, -1, titleRes);
  }

  public MenuItem add(CharSequence title) {
    return add(-1, -1, -1, title);
  }

  /**
   * The order argument is not stored, so items keep insertion order. The MenuItemImpl constructor
   * already notifies the adapter through setVisible(true) before the item is in the list. The add
   * below notifies again, so one call notifies twice.
   */
  public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
    MenuItemImpl item = new MenuItemImpl(context, this, itemId);
    item.setTitle(title);
    item.setGroupId(groupId);

    if (items == null) {
      items = new Vector();
    }
    items.add(item);
    notifyDataSetChanged();

    return item;
  }

  public int addIntentOptions(int groupId, int itemId, int order,
      ComponentName caller, Intent[] specifics, Intent intent, int flags,
      MenuItem[] outSpecificItems) {
    return 0;
  }

  public SubMenu addSubMenu(int groupId) {
    return null;
  }

  public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
    return null;
  }

  public SubMenu addSubMenu(int groupId, int itemId, int order,
      CharSequence title) {
    return null;
  }

  public SubMenu addSubMenu(CharSequence title) {
    return null;
  }

  public MenuItem addItem(MenuItem item) {
    if (items == null) {
      items = new Vector();
    }
    items.add(item);
    notifyDataSetChanged();

    return item;
  }

  public void clear() {
    // With no list yet, nothing happens and nothing is notified. Otherwise the now empty list
    // makes notifyDataSetChanged dismiss a linked dialog.
    if (items != null) {
      items.clear();
      notifyDataSetChanged();
    }
  }

  /**
   * Picks the column count from the number of visible items and sizes the
   * grid of the dialog to fit it.
   */
  public void adjustLayout() {
    int numCols = 0;
    // This getCount call also refreshes visibleItems, which notifyDataSetChanged checks next. It
    // runs even when no dialog is linked.
    int visibleItemCount = getCount();
    if (dialog != null) {
      // Counts of 0, 7, 8 and above 9 get four columns. A count of 4 gets two columns, giving two
      // rows of two.
      switch (visibleItemCount) {
      case 9:
      case 6:
      case 5:
      case 3:
        numCols = 3;
        break;
      case 8:
      case 7:
        numCols = 4;
        break;
      case 4:
        numCols = 2;
        break;
      case 2:
        numCols = 2;
        break;
      case 1:
        numCols = 1;
        break;
      default:
        numCols = 4;
      }

      dialog.gridView.setNumColumns(numCols);
      android.view.ViewGroup.LayoutParams lp = dialog.gridView
          .getLayoutParams();
      if (lp == null)
        lp = new android.view.ViewGroup.LayoutParams(
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
      // Gives numCols columns, with one spacing before each column and one after the last. For
      // example, a column width of 100, spacing of 10 and 3 columns give 10 + 110 * 3 = 340. The
      // block below then adds half a column, for 390. Four columns get no extra width.
      lp.width = dialog.spacing + (dialog.columnWidth + dialog.spacing)
          * numCols;
      if (numCols < 4 && numCols > 0) {
        lp.width += dialog.columnWidth / 2;
      }
      dialog.gridView.setLayoutParams(lp);
      dialog.gridView.setPadding(13, 24, 13, 12);
    }
  }

  public void clearHeader() {
  }

  public void close() {
  }

  /**
   * Scans all items, hidden ones included. With duplicate ids the first one added wins. Null means
   * no match or no items.
   */
  public MenuItem findItem(int id) {
    if (items != null) {
      for (Iterator it = items.iterator(); it.hasNext();) {
        MenuItem item = (MenuItem) it.next();
        if (item.getItemId() == id) {
          return item;
        }
      }
    }
    return null;
  }

  /**
   * Counting also rebuilds visibleItems from scratch on every call, so the adapter follows the
   * current isVisible flags.
   */
  public int getCount() {
    if (items == null) {
      return 0;
    }
    if (visibleItems == null) {
      visibleItems = new Vector();
    }
    visibleItems.clear();
    visibleCount = 0;
    for (Iterator it = items.iterator(); it.hasNext();) {
      MenuItem item = (MenuItem) it.next();
      if(item.isVisible()){
        visibleCount++;
        visibleItems.add(item);
      }
    }
    return visibleCount;
  }

  public MenuItem getItem(int position) {
    // The position indexes the visible snapshot from the last getCount, not the full list.
    return visibleItems == null? null:(MenuItem) visibleItems.elementAt(position);
  }

  public long getItemId(int position) {
    return visibleItems == null || visibleItems.size() == 0 ? -1 : ((MenuItem) visibleItems
        .elementAt(position)).getItemId();
  }

  public View getView(int position, View view, ViewGroup parent) {
    TextView tv = (TextView) view;
    if (tv == null) {
      tv = (TextView) LayoutInflater.from(parent.getContext()).inflate(
          R.layout.context_menu_item, parent, false);
    }
    MenuItem item = getItem(position);
    if (item != null) {
      tv.setText(item.getTitleCondensed());
      Drawable img = item.getIcon();
      // Items need an icon here, because getIcon's result is used directly. It is drawn as a
      // square with long_press_icon_height sides above the text. Disabled items get alpha 90 of
      // 255.
      img.setBounds(0, 0, (int) parent.getResources().getDimension(
          R.dimen.long_press_icon_height), (int) parent.getResources().getDimension(
              R.dimen.long_press_icon_height));
      if (item.isEnabled()) {
        img.setAlpha(255);
      } else {
        img.setAlpha(90);
      }
      tv.setCompoundDrawables(null, img, null, null);
      if(!item.isVisible()){
        tv.setVisibility(View.GONE);
      }else{
        tv.setVisibility(View.VISIBLE);
      } 
      tv.setTextColor(ResourceManager.getInstance().getColor(78));
    }
    return tv;
  }

  public boolean hasVisibleItems() {
    return getCount() > 0;
  }

  public boolean isShortcutKey(int keyCode, KeyEvent event) {
    return false;
  }

  public void notifyDataSetChanged() {
    // adjustLayout runs first because its getCount call refreshes visibleItems. The grid and the
    // empty check below both rely on that snapshot.
    adjustLayout();
    super.notifyDataSetChanged();
    if (dialog != null) {
      // With no visible items the linked dialog closes. Otherwise it is shown again, so adding an
      // item or making one visible reopens the menu.
      if (visibleItems == null || visibleItems.size() == 0) {
        dialog.dismiss();
      } else {
        dialog.show();
      }
    }
  }

  public boolean performIdentifierAction(int id, int flags) {
    return false;
  }

  public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
    return false;
  }

  public void removeGroup(int groupId) {
  }

  public void removeItem(int id) {
  }

  public void setGroupCheckable(int group, boolean checkable, boolean exclusive) {
  }

  public void setGroupEnabled(int group, boolean enabled) {
  }

  /**
   * For MenuItemImpl items, each setVisible notifies the adapter. A group of three items therefore
   * relays out and reshows a linked dialog three times.
   */
  public void setGroupVisible(int group, boolean visible) {
    if(items != null){
      for(Iterator it = items.iterator();it.hasNext();){
        MenuItem item = (MenuItem)it.next();
        if(item.getGroupId() == group){
          item.setVisible(visible);
        }
      }
    }
  }

  public ContextMenu setHeaderIcon(Drawable icon) {
    return this;
  }

  public ContextMenu setHeaderIcon(int iconRes) {
    return this;
  }

  public ContextMenu setHeaderTitle(int titleRes) {
    return this;
  }

  public ContextMenu setHeaderTitle(CharSequence title) {
    return this;
  }

  public ContextMenu setHeaderView(View view) {
    return this;
  }

  public void setQwertyMode(boolean isQwerty) {

  }

  public int size() {
    return 0;
  }

}

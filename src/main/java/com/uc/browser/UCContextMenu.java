/*
 * Adapts a plain list of menu items into a grid shown by a UCMenuDlg, while callers fill it
 * through the standard ContextMenu interface. Items are kept in insertion order in menuItems;
 * getCount rebuilds visibleItems from those whose visible flag is set, and getItem, getItemId and
 * getView index that filtered list, so getCount must run before them. Each add, clear or item
 * visibility change goes through notifyDataSetChanged, which re-sizes the grid, refreshes the
 * adapter and then shows the dialog when any item is visible or dismisses it otherwise. Most other
 * ContextMenu methods do nothing or return fixed values.
 */
package com.uc.browser;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Vector;

public class UCContextMenu extends BaseAdapter implements ContextMenu {	
	Context context;
	/**
	 * All added items in insertion order, visible or not; stays null until the first add.
	 */
	Vector menuItems;
	UCMenuDlg menuDialog;
	/**
	 * Visible subset of menuItems, rebuilt on every getCount call; visibleCount equals its size
	 * after that call.
	 */
	Vector visibleItems;
	int visibleCount;
	public UCContextMenu(Context context) {
		this.context = context;
	}
	
	/**
	 * getCount runs first, so visibleItems is refreshed even when no dialog is attached and the
	 * method returns early.
	 */
	public void adjustLayout() {
		int count = getCount();
		int cols;
		if (menuDialog == null ) 
			return;
		
		// choose the grid column count from the number of visible items
		switch(count) {
		case 1: case 2: 
			cols = count; 
			break;
		case 3: case 5: case 6: case 9: 
			cols = 3; 
			break;
		case 7: case 8: 
			cols = 4; 
			break;
		case 4:
			cols = 2;
			break;
		// Zero items and more than nine items both fall here, giving four columns.
		default: 
			cols = 4; 
		}
		menuDialog.gridView.setNumColumns(cols);
		ViewGroup.LayoutParams clp = menuDialog.gridView.getLayoutParams();
		if (clp == null) {
			clp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// Fits cols items with spacing on both sides; e.g. itemWidth 60, itemSpacing 10 and 5
		// items give 3 columns and 70*3+10 = 220, then the narrow-grid widening below adds 30 for
		// 250.
		clp.width = (menuDialog.itemWidth + menuDialog.itemSpacing) * cols + menuDialog.itemSpacing;
		if (cols < 4 && cols > 0)
			clp.width += (int)menuDialog.itemWidth/2;
		menuDialog.gridView.setLayoutParams(clp);
		menuDialog.gridView.setPadding(13, 24, 13, 12);
	}
	
	public void setMenuDialog(UCMenuDlg d) {
		this.menuDialog = d;
	}
	
	public MenuItem add(int groupId, int itemId, int order, int titleRes) {		
		return this.add(groupId, itemId, order, context.getResources().getString(titleRes));
	}
	
	/**
	 * Creates an item with the given id and group, ignoring order. The new item starts hidden and
	 * disabled because MenuItemImpl's flags default to false, so it appears in the grid only after
	 * setVisible(true).
	 */
	public MenuItem add(int groupId, int itemId, int order, CharSequence title) {
		MenuItemImpl mi = new MenuItemImpl(context, this, itemId);
		mi.setTitle(title);
		mi.setGroupId(groupId);
		if (menuItems == null) {
			menuItems = new Vector();
		}
		menuItems.add(mi);
		// Notifying here re-lays the grid and shows or dismisses the dialog on every add.
		notifyDataSetChanged();
		return mi;
	}
	
	public SubMenu addSubMenu(int titleRes) {
		return null;
	}

	public SubMenu addSubMenu(CharSequence title) {
		return null;
	}

	public SubMenu addSubMenu(int groupId, int itemId, int order,
			CharSequence title) {
		return null;
	}

	public SubMenu addSubMenu(int groupId, int itemId, int order, int titleRes) {
		return null;
	}

	/**
	 * Notifies even when nothing was ever added, which dismisses an attached dialog because
	 * visibleItems is then null or empty.
	 */
	public void clear() {
		if (menuItems != null)
			menuItems.clear();
		notifyDataSetChanged();
	}

	public void clearHeader() {}

	public void close() {}

	/**
	 * Linear scan over all items, hidden ones included; with duplicate ids the first added wins,
	 * and null is returned when none matches or nothing was added.
	 */
	public MenuItem findItem(int id) {
		if (menuItems == null)
			return null;
		for (Object obj: menuItems) {
			MenuItem mi = (MenuItem)obj;
			if (mi.getItemId() == id) {
				return mi;
			}
		}
		return null;
	}

	/**
	 * Items added without ids use -1 for group, id and order, so findItem(-1) returns the first of
	 * them.
	 */
	public MenuItem add(int titleRes) {
		return this.add(-1, -1, -1, titleRes);
	}

	public MenuItem add(CharSequence title) {
		return this.add(-1, -1, -1, title);
	}

	public int addIntentOptions(int groupId, int itemId, int order,
			ComponentName caller, Intent[] specifics, Intent intent, int flags,
			MenuItem[] outSpecificItems) {
		return 0;
	}

	public void removeGroup(int groupId) {

	}

	public void removeItem(int id) {

	}

	public void setGroupCheckable(int group, boolean checkable,
			boolean exclusive) {

	}

	public void setGroupEnabled(int group, boolean enabled) {

	}

	/**
	 * Each matching setVisible call notifies the menu, so toggling a group of n items re-lays out
	 * and shows or dismisses the dialog n times.
	 */
	public void setGroupVisible(int groupId, boolean visible) {
		if (menuItems != null) {
			for (Object obj: menuItems) {
				MenuItem mi = (MenuItem)obj;
				if (mi.getGroupId() == groupId) {
					mi.setVisible(visible);
				}
			}
		}
	}

	/**
	 * Counts through getCount, so it also refreshes visibleItems as a side effect.
	 */
	public boolean hasVisibleItems() {
		return getCount() > 0;
	}

	/**
	 * The index is into the visible items as of the last getCount; an out-of-range index throws
	 * from elementAt.
	 */
	public MenuItem getItem(int index) {
		
		return (!(visibleItems == null)) ? (MenuItem)visibleItems.elementAt(index) : null;
	}

	public boolean isShortcutKey(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean performIdentifierAction(int id, int flags) {
		return false;
	}

	public boolean performShortcut(int keyCode, KeyEvent event, int flags) {
		return false;
	}

	public void setQwertyMode(boolean isQwerty) {}

	public int size() {
		return 0;
	}

	public ContextMenu setHeaderIcon(Drawable icon) {
		return this;
	}

	public ContextMenu setHeaderIcon(int iconRes) {
		return this;
	}

	public ContextMenu setHeaderTitle(CharSequence title) {
		return this;
	}

	public ContextMenu setHeaderTitle(int titleRes) {
		return this;
	}

	public ContextMenu setHeaderView(View view) {
		return this;
	}
	
	/**
	 * Rebuilding visibleItems on every call keeps getItem and getItemId in step with item
	 * visibility. With nothing added it returns 0 and leaves visibleItems as it was.
	 */
	public int getCount() {
		if (menuItems == null)
			return 0;
		else 
		{
			if (visibleItems == null)
				visibleItems = new Vector();
				
			visibleItems.clear();
			visibleCount = 0;
			for (Object obj: menuItems) {
				MenuItem mi = (MenuItem)obj;
				if (mi.isVisible()) {
					++visibleCount;
					visibleItems.add(mi);
				}
			}
		}
		return visibleCount;
	}

	
	/**
	 * Returns -1 when the visible list is empty or not yet built, otherwise the item's own id,
	 * which is also -1 for items added without one.
	 */
	public long getItemId(int index) {
		if (visibleItems == null || visibleItems.size() == 0)
			return -1;
		return ((MenuItem)visibleItems.elementAt(index)).getItemId();
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = null;
		tv = (TextView)convertView;
		// Reuses convertView as a TextView when given, else inflates a single-line one.
		if (tv == null) {
			final Context context = parent.getContext();
			LayoutInflater inflater = LayoutInflater.from(context);
			tv = (TextView) inflater.inflate(
					R.layout.context_menu_item_layout, parent, false);
			tv.setSingleLine();
		}
		MenuItem mi = getItem(position);
		if (mi != null ) {
			tv.setText(mi.getTitleCondensed());
			Drawable d;
			d=mi.getIcon();
			if (d != null) {
			// Sets a square of menu_icon_size as bounds, since setCompoundDrawables draws the
			// drawable at its existing bounds above the text.
			d.setBounds(0, 0, (int)parent.getResources().getDimension(R.dimen.menu_icon_size),
					(int)parent.getResources().getDimension(R.dimen.menu_icon_size));
			if (mi.isEnabled()) {
				d.setAlpha(0xff);
			}
			else {
				// Disabled items draw their icon at alpha 90 of 255; as items start disabled,
				// icons look faded until setEnabled(true).
				d.setAlpha(90);
			}
			}
			// A null icon leaves nothing above the text, clearing any drawable left on a recycled
			// view.
			tv.setCompoundDrawables(null, d, null, null);
			if (!mi.isVisible()) {
				tv.setVisibility(View.GONE);
			}
			else {
				tv.setVisibility(View.VISIBLE);
			}
		}
		return tv;
	}
	
	/**
	 * Unlike getItem, indexes the full list including hidden items, in insertion order.
	 */
	public MenuItem getMenuItemAt(int position) {
		if (menuItems == null)
			return null;
		return (MenuItem)menuItems.elementAt(position);
		
	}
	
	public void notifyDataSetChanged() {
		// Runs first because it calls getCount, which rebuilds the visibleItems that the
		// show-or-dismiss check below relies on.
		adjustLayout();
		super.notifyDataSetChanged();
		if (menuDialog != null ) {
			if (visibleItems != null && visibleItems.size() != 0) {
				menuDialog.show();
			}
			else {
				menuDialog.dismiss();
			}
		}
	}
	
	public class MenuItemImpl implements MenuItem {
		final UCContextMenu menu;
		int itemId;
		int groupId;
		boolean visible;
		boolean checked;
		String title;
		Resources resources;
		int iconResId;
		Drawable icon;
		UCContextMenu parentMenu;
		boolean enabled;
		/**
		 * Keeps both the enclosing menu and the passed menu cast to UCContextMenu; a Menu of any
		 * other type makes the cast throw.
		 */
		public MenuItemImpl(Context context, Menu menu, int itemId) {
			this.menu = UCContextMenu.this;
			resources = context.getResources();
			this.itemId = itemId;
			this.parentMenu = (UCContextMenu)menu;
		}
		
		public void setGroupId(int groupId) {
			this.groupId = groupId; 
		}
		
		public char getAlphabeticShortcut() {
			return 0;
		}

		public int getGroupId() {
			return groupId;
		}

		public Drawable getIcon() {
			return icon;
		}

		public Intent getIntent() {
			return null;
		}

		public int getItemId() {
			return itemId;
		}

		public ContextMenuInfo getMenuInfo() {
			return null;
		}

		public char getNumericShortcut() {
			return 0;
		}

		public int getOrder() {
			return 0;
		}

		public SubMenu getSubMenu() {
			return null;
		}

		public CharSequence getTitle() {
			return title;
		}

		public CharSequence getTitleCondensed() {
			return title;
		}

		public boolean hasSubMenu() {
			return false;
		}

		public boolean isCheckable() {
			return false;
		}

		public boolean isChecked() {
			return checked;
		}

		public boolean isEnabled() {
			return enabled;
		}

		public boolean isVisible() {
			return visible;
		}

		public MenuItem setAlphabeticShortcut(char alphaChar) {
			return this;
		}

		public MenuItem setCheckable(boolean checkable) {
			return this;
		}

		public MenuItem setChecked(boolean checked) {
			this.checked = checked;
			return this;
		}

		public MenuItem setEnabled(boolean enabled) {
			this.enabled = enabled;
			return this;
		}

		public MenuItem setIcon(Drawable icon) {
			this.icon = icon;
			return this;
		}

		/**
		 * The resource id is stored even if loading fails; a failure is swallowed and the previous
		 * icon stays.
		 */
		public MenuItem setIcon(int iconRes) {
			this.iconResId = iconRes;
			try {
				Drawable d = resources.getDrawable(iconRes);
				this.icon = d;
			}
			catch (Exception exc) {}
			return this;
		}

		public MenuItem setIntent(Intent intent) {
			return this;
		}

		public MenuItem setNumericShortcut(char numericChar) {
			return this;
		}

		public MenuItem setOnMenuItemClickListener(
				OnMenuItemClickListener menuItemClickListener) {
			
			return this;
		}

		public MenuItem setShortcut(char numericChar, char alphaChar) {
			return this;
		}

		/**
		 * A null title is ignored and the previous one kept; titles are stored via toString, so
		 * any styling spans are dropped.
		 */
		public MenuItem setTitle(CharSequence title) {
			if (title != null) 
				this.title = title.toString();
			
			return this;
		}

		public MenuItem setTitle(int titleRes) {
			this.title = resources.getString(titleRes);
			return this;
		}

		/**
		 * Writes the same field as setTitle, so the condensed and full titles are always equal.
		 */
		public MenuItem setTitleCondensed(CharSequence title) {
			 if(title != null) 
				 this.title = title.toString();
				 return this;
		}

		/**
		 * Every call notifies the parent menu, even when the value is unchanged, triggering a
		 * relayout and a dialog show or dismiss.
		 */
		public MenuItem setVisible(boolean visible) {
			this.visible = visible;
			parentMenu.notifyDataSetChanged();
			return this;
		}
}

}

/*
 * Implements MenuItem for MenuAdapter, keeping the id, group, title, icon and the enabled, visible
 * and checked flags in plain fields. Only visibility feeds back: setVisible calls the owning
 * adapter's notifyDataSetChanged, which rebuilds the visible list and may show or hide the dialog.
 * Shortcuts, intents, submenus, click listeners and action views are accepted but ignored.
 */
package com.uc.diagnostics;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;

public class MenuItemImpl implements MenuItem {
  int itemId;
  boolean enabled;
  boolean visible;
  boolean checked;
  Drawable icon;
  /**
   * One title serves both the full and the condensed forms, and each title setter overwrites it.
   */
  String title;
  MenuAdapter menuAdapter;
  Resources resources;
  int groupId;
  /**
   * Recorded by setIcon(int) even when the drawable lookup fails.
   */
  int iconRes;
  
  /**
   * The menu must be a MenuAdapter or the cast throws. The adapter is stored before
   * setVisible(true) because that call notifies it.
   */
  public MenuItemImpl(Context context, Menu menu, int itemId) {
    this.resources = context.getResources();
    this.itemId = itemId;
    this.menuAdapter = (MenuAdapter)menu;
    setEnabled(true);
    setVisible(true);
  }

  @Override
  public char getAlphabeticShortcut() {
    return 0;
  }

  @Override
  public int getGroupId() {
    return this.groupId;
  }

  @Override
  public Drawable getIcon() {
    return this.icon;
  }

  @Override
  public Intent getIntent() {
    return null;
  }

  @Override
  public int getItemId() {
    return this.itemId;
  }

  @Override
  public ContextMenu.ContextMenuInfo getMenuInfo() {
    return null;
  }

  @Override
  public char getNumericShortcut() {
    return 0;
  }

  /**
   * The order passed to MenuAdapter.add is not kept, so every item reports 0.
   */
  @Override
  public int getOrder() {
    return 0;
  }

  @Override
  public SubMenu getSubMenu() {
    return null;
  }

  @Override
  public CharSequence getTitle() {
    return this.title;
  }

  @Override
  public CharSequence getTitleCondensed() {
    return this.title;
  }

  @Override
  public boolean hasSubMenu() {
    return false;
  }

  @Override
  public boolean isCheckable() {
    // Returns false even though setChecked still stores the checked flag.
    return false;
  }

  @Override
  public boolean isChecked() {
    return this.checked;
  }

  @Override
  public boolean isEnabled() {
    return this.enabled;
  }
  
  @Override
  public boolean isVisible(){
    return this.visible;
  }

  /**
   * Not part of MenuItem. MenuAdapter.add sets it and setGroupVisible matches on it.
   */
  public void setGroupId(int groupId) {
    this.groupId = groupId;
  }

  @Override
  public MenuItem setAlphabeticShortcut(char alphaChar) {
    return this;
  }

  @Override
  public MenuItem setCheckable(boolean checkable) {
    return this;
  }

  @Override
  public MenuItem setChecked(boolean value) {
    checked = value;
    return this;
  }

  @Override
  public MenuItem setEnabled(boolean value) {
    enabled = value;
    return this;
  }

  @Override
  public MenuItem setIcon(int res) {
    this.iconRes = res;
    // A failed lookup is swallowed. The previous icon, or null, stays in place while iconRes still
    // records the request.
    try {
      this.icon = resources.getDrawable(res);
    } catch (Exception e) {
    }
    return this;
  }

  @Override
  public MenuItem setIcon(Drawable icon) {
    this.icon = icon;
    return this;
  }

  @Override
  public MenuItem setIntent(Intent intent) {
    return this;
  }

  @Override
  public MenuItem setNumericShortcut(char numericChar) {
    return this;
  }

  @Override
  public MenuItem setOnMenuItemClickListener(
      OnMenuItemClickListener listener) {
    return this;
  }

  @Override
  public MenuItem setShortcut(char numericChar, char alphaChar) {
    return this;
  }

  @Override
  public MenuItem setTitle(int res) {
    // Unlike the CharSequence setters, this one has no null guard. A missing resource throws from
    // Resources.getString.
    this.title = resources.getString(res);
    return this;
  }

  @Override
  public MenuItem setTitle(CharSequence title) {
    // A null title is ignored and the previous title is kept.
    if(title!=null){
      this.title = title.toString();
    }
    return this;
  }

  @Override
  public MenuItem setTitleCondensed(CharSequence title) {
    if(title!=null){
      this.title = title.toString();
    }
    return this;
  }

  @Override
  public MenuItem setVisible(boolean value) {
    visible = value;
    // Notifies on every call, even when the value is unchanged, so each call relays out the grid
    // and may show or dismiss a linked dialog.
    menuAdapter.notifyDataSetChanged();
    return this;
  }

  /**
   * The action bar members of newer platforms. This menu has no action bar, so an item never
   * shows as an action, holds no action view or provider and cannot be expanded.
   */
  @Override
  public void setShowAsAction(int actionEnum) {
  }

  @Override
  public MenuItem setShowAsActionFlags(int actionEnum) {
    return this;
  }

  @Override
  public MenuItem setActionView(android.view.View view) {
    return this;
  }

  @Override
  public MenuItem setActionView(int resId) {
    return this;
  }

  @Override
  public android.view.View getActionView() {
    return null;
  }

  @Override
  public MenuItem setActionProvider(android.view.ActionProvider actionProvider) {
    return this;
  }

  @Override
  public android.view.ActionProvider getActionProvider() {
    return null;
  }

  @Override
  public boolean expandActionView() {
    return false;
  }

  @Override
  public boolean collapseActionView() {
    return false;
  }

  @Override
  public boolean isActionViewExpanded() {
    return false;
  }

  @Override
  public MenuItem setOnActionExpandListener(OnActionExpandListener listener) {
    return this;
  }

}

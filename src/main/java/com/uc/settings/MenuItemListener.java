/*
 * Callbacks a menu item fires with its key on tap, selection and value change.
 */
package com.uc.settings;

public interface MenuItemListener {

    public void onItemTapped(String key);

    public void onItemSelected(String key);

    public void onValueChanged(String key, Object value);
}

/*
 * Callback notified whenever a setting has changed.
 */
package com.uc.settings;

public interface Updatable {
    public void onSettingChanged();
}

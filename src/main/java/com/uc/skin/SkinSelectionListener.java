/*
 * Callback fired by the controller after a skin row is tapped.
 */
package com.uc.skin;

public interface SkinSelectionListener {
    public void onSelectionChanged();
}

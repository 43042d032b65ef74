/*
 * Receives the visible menu item that a user taps in GridMenuDialog.
 */
package com.uc.diagnostics;

import android.view.MenuItem;

public interface ItemSelectedListener {

  public abstract boolean onItemSelected(MenuItem item);

}

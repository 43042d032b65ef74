package com.uc.browser2;

import base.ui.core.graphics.FocusItem;

/**
 * The screen that holds the focused input item over a page. A page that changes drops that
 * focus through current().setFocus(null). current() is null while no such screen is shown.
 */
public class Globals {
  private static Globals current = null;

  private FocusItem focus = null;

  public static Globals current() {
    return current;
  }

  public void setFocus(FocusItem item) {
    focus = item;
  }
}

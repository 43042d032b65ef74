/*
 * Hides the soft keyboard whenever the suggestion list's scroll state changes, so the list is not
 * covered while it is scrolled.
 */
package com.uc.browser;

import android.os.IBinder;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;

class WebsiteSearchSchDialog$5 implements AbsListView.OnScrollListener {
   final WebsiteSearchSchDialog dialog;

   WebsiteSearchSchDialog$5(WebsiteSearchSchDialog dialog) {
      this.dialog = dialog;
   }

   /**
    * Scroll positions are ignored; only state changes matter.
    */
   @Override
   public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
   }

   @Override
   public void onScrollStateChanged(AbsListView view, int scrollState) {
      InputMethodManager manager = this.dialog.inputMethodManager;
      IBinder token = this.dialog.suggestionList.getWindowToken();
      manager.hideSoftInputFromWindow(token, 0);
   }
}

/*
 * Runs a search when the keyboard's DONE action fires, using the dialog's selected engine, and
 * forwards the URL or a cancel to the SearchBarListener. Unlike the action button handler, it
 * decides by the input's text length rather than by the button label.
 */
package com.uc.browser;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.uc.page.PageManager;

class WebsiteSearchSchDialog$2 implements TextView.OnEditorActionListener {
   final WebsiteSearchSchDialog dialog;

   WebsiteSearchSchDialog$2(WebsiteSearchSchDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
      // Empty text cancels instead of searching. The query is recorded as a
      // search before the URL is built.
      if(EditorInfo.IME_ACTION_DONE == actionId) {
         if(this.dialog.searchInput.getText().length() != 0) {
            String query = this.dialog.searchInput.getText().toString();
            if(PageManager.getInstance().getNavigationFacade() != null) {
               PageManager.getInstance().getNavigationFacade().recordSearch(query);
            }

            byte engine = (byte)this.dialog.selectedEngineIndex;
            String url = PageManager.getInstance().getNavigationFacade().buildSearchUrl(query, engine);
            this.dialog.searchBarListener.onSearch(url);
         } else {
            this.dialog.searchBarListener.onCancel();
         }
      }

      // Every editor action is consumed, including ones other than DONE, which do nothing here.
      return true;
   }
}

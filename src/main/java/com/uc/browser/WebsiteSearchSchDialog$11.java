/*
 * Handles clicks on the action button. The button's current label is the state: if it equals
 * submitLabel, the input text is recorded as a search and turned into a URL for the selected
 * engine and passed to onSearch; otherwise onCancel is called.
 */
package com.uc.browser;

import android.view.View;

import com.uc.page.PageManager;

class WebsiteSearchSchDialog$11 implements View.OnClickListener {
   final WebsiteSearchSchDialog dialog;

   WebsiteSearchSchDialog$11(WebsiteSearchSchDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      if(this.dialog.actionButton.getText().toString().equals(this.dialog.submitLabel)) {
         String query = this.dialog.searchInput.getText().toString();
         if(PageManager.getInstance().getNavigationFacade() != null) {
            PageManager.getInstance().getNavigationFacade().recordSearch(query);
         }

         // The engine index is narrowed to a byte because buildSearchUrl takes one.
         byte engine = (byte)this.dialog.selectedEngineIndex;
         String url = PageManager.getInstance().getNavigationFacade().buildSearchUrl(query, engine);
         this.dialog.searchBarListener.onSearch(url);
      } else {
         this.dialog.searchBarListener.onCancel();
      }

   }
}

package com.uc.browser;

import android.view.KeyEvent;
import android.view.View;

import com.uc.page.PageManager;

class WebsiteSearchSchDialog$4 implements View.OnKeyListener {
   final WebsiteSearchSchDialog dialog;

   WebsiteSearchSchDialog$4(WebsiteSearchSchDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public boolean onKey(View view, int keyCode, KeyEvent event) {
      boolean handled;
      // Only the down event of DPAD_CENTER or ENTER submits or cancels, but both down and up are
      // consumed, so neither reaches the input. The choice follows the action button's
      // label, as in the click handler.
      if(keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) {
         handled = false;
      } else {
         if(event.getAction() == KeyEvent.ACTION_DOWN) {
            if(this.dialog.actionButton.getText().toString().equals(this.dialog.submitLabel)) {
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

         handled = true;
      }

      return handled;
   }
}

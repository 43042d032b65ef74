/*
 * Clicking the search input closes the engine panel if it is open, bringing the keyboard back.
 */
package com.uc.browser;

import android.view.View;

class WebsiteSearchSchDialog$3 implements View.OnClickListener {
   final WebsiteSearchSchDialog dialog;

   WebsiteSearchSchDialog$3(WebsiteSearchSchDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      this.dialog.closeEnginePanel();
   }
}

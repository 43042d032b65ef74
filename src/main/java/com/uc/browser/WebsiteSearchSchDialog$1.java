/*
 * Closes the engine panel when the overlay behind it is tapped, which returns focus and keyboard
 * to the input.
 */
package com.uc.browser;

import android.view.View;

class WebsiteSearchSchDialog$1 implements View.OnClickListener {
   final WebsiteSearchSchDialog dialog;

   WebsiteSearchSchDialog$1(WebsiteSearchSchDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      this.dialog.closeEnginePanel();
   }
}

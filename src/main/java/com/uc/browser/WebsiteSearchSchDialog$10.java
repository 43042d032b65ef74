/*
 * Hides the dialog when the close button is clicked; hide() also calls the stored dismiss
 * callback.
 */
package com.uc.browser;

import android.view.View;

class WebsiteSearchSchDialog$10 implements View.OnClickListener {
   final WebsiteSearchSchDialog dialog;

   WebsiteSearchSchDialog$10(WebsiteSearchSchDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      this.dialog.hide();
   }
}

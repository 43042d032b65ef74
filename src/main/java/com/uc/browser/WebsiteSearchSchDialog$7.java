/*
 * Toggles the engine panel from the engine button: it opens when the panel is GONE and closes
 * otherwise.
 */
package com.uc.browser;

import android.view.View;

class WebsiteSearchSchDialog$7 implements View.OnClickListener {
   final WebsiteSearchSchDialog dialog;

   WebsiteSearchSchDialog$7(WebsiteSearchSchDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      if(this.dialog.enginePanel.getVisibility() == View.GONE) {
         this.dialog.showEnginePanel();
      } else {
         this.dialog.closeEnginePanel();
      }
   }
}

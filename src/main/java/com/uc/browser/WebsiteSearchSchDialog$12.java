/*
 * Forwards dismissal to SearchBarListener.onDismissed; setSearchBarListener installs it as the
 * callback that hide() invokes.
 */
package com.uc.browser;

import android.content.DialogInterface;

class WebsiteSearchSchDialog$12 implements DialogInterface.OnDismissListener {
   final WebsiteSearchSchDialog dialog;

   WebsiteSearchSchDialog$12(WebsiteSearchSchDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onDismiss(DialogInterface dialogInterface) {
      this.dialog.searchBarListener.onDismissed();
   }
}

/*
 * Key handler set on each engine tile. DPAD_CENTER or ENTER selects the tile's engine the way a
 * click does, and both down and up are consumed. Other keys fall through.
 */
package com.uc.browser;

import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;

import app.dialog.MediaItem;

class WebsiteSearchSchDialog$8 implements View.OnKeyListener {
   final WebsiteSearchSchDialog dialog;

   WebsiteSearchSchDialog$8(WebsiteSearchSchDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public boolean onKey(View view, int keyCode, KeyEvent event) {
      boolean handled;
      if(keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_ENTER) {
         handled = false;
      } else {
         if(event.getAction() == KeyEvent.ACTION_DOWN) {
            // The tile's position in itemLayouts equals its engineList index, or -1 if the view is
            // not a tile. The panel closes either way.
            int index = this.dialog.indexOfItem(view);
            this.dialog.closeEnginePanel();
            if(index != -1) {
               // select the engine as a click would, not only its icon
               this.dialog.selectedEngineIndex = index;
               WebsiteSearchSchDialog owner = this.dialog;
               BitmapDrawable icon = new BitmapDrawable(((MediaItem)this.dialog.engineList.get(index)).thumbnail);
               owner.engineIcon.setBackgroundDrawable(icon);
            }
         }

         // The up event is consumed too, so it does not reach other views.
         handled = true;
      }

      return handled;
   }
}

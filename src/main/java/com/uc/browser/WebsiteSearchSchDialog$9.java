/*
 * Click handler set on each engine tile. It stores the tile's position as the selected engine,
 * closes the panel and shows that engine's thumbnail on the engine button.
 */
package com.uc.browser;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import app.dialog.MediaItem;

class WebsiteSearchSchDialog$9 implements View.OnClickListener {
   final WebsiteSearchSchDialog dialog;

   WebsiteSearchSchDialog$9(WebsiteSearchSchDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View view) {
      WebsiteSearchSchDialog owner = this.dialog;
      int index = this.dialog.indexOfItem(view);
      owner.selectedEngineIndex = index;
      // The panel closes even when the view is not found among the tiles.
      this.dialog.closeEnginePanel();
      if(index != -1) {
         WebsiteSearchSchDialog target = this.dialog;
         BitmapDrawable icon = new BitmapDrawable(((MediaItem)this.dialog.engineList.get(index)).thumbnail);
         target.engineIcon.setBackgroundDrawable(icon);
      }

   }
}

/*
 * Waiting canvas for the start page. Its status text is the localized Loading_Start_Page string
 * plus '...'. updateLoadState acts only while status is 1 and redirected is false, and then sets
 * up WebClient.webCanvas.
 */
package com.uc.jcore;

import com.uc.internation.ResourceManagerFactory;

public class DebugCDDataWaitCanvas extends InitCanvas
{
   private boolean debugEnabled = true;

   public DebugCDDataWaitCanvas(WebClient client) {
      super(client);
   }

   public DebugCDDataWaitCanvas(WebClient client, boolean preLoadStartPage) {
      // preLoadStartPage reaches InitCanvas as 1 or 0.
      super(client, preLoadStartPage ? 1 : 0);
   }

   @Override
   public void releaseResources() {
      if (this.debugEnabled);
   }

   @Override
   public String buildStatusText(int w, int h) {
      return ResourceManagerFactory.getInstance().getString("Loading_Start_Page") + "...";
   }

   @Override
   public void updateLoadState() {
      if ((this.status != 1) || 
        (this.redirected)) {
        return;
      }

      WebClient.webCanvas.setInitialized(true);

      WebClient.webCanvas.updateDefaultItemTime(0L);

      WebClient.webCanvas.refreshIfStale(true, true);

      // Setting redirected makes every later call return early, so the canvas setup runs once.
      this.redirected = true;
   }
}

/*
 * Shows no content of its own and offers a single "back" options-menu item, id 1, that finishes
 * the activity. Its constructor creates a RefreshHandler bound to this activity and stores it in
 * mHandler, which DelayedSender later posts to.
 */
package app.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

public class BackActivity extends Activity {
   String URL = "";
   Handler mHandler;
   WebView webView;
   WebView secondaryWebView = null;

   public BackActivity() {
      this.mHandler = new RefreshHandler(this);
   }

   private void closeActivity() {
      this.finish();
   }

   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
   }

   public boolean onCreateOptionsMenu(Menu menu) {
      super.onCreateOptionsMenu(menu);
      menu.add(Menu.NONE, 1, Menu.NONE, "back");
      return true;
   }

   /**
    * Ids 0 and 2 are consumed without action and return true. Only id 1 closes the activity, and
    * any other id returns false.
    */
   public boolean onOptionsItemSelected(MenuItem menuItem) {
      boolean val = true;
      switch(menuItem.getItemId()) {
      case 0:
         break;
      case 1:
         this.closeActivity();
         break;
      case 2:
         break;
      default:
         val = false;
      }

      return val;
   }
}

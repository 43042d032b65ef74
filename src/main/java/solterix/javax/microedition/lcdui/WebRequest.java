package solterix.javax.microedition.lcdui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;

/**
 * Android Activity whose options menu holds one entry, "back", with id 1; choosing it finishes the
 * activity.
 */
public class WebRequest extends Activity {
	WebView webView;
	String currentUrl = "";
	WebView  backupWebView=null;
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}
	
		@Override  
	    public boolean onCreateOptionsMenu(Menu menu) {  
	        super.onCreateOptionsMenu(menu);  
	        menu.add(Menu.NONE, 1, Menu.NONE, "back");
			return true; 
	    }  	
		@Override
		public boolean onOptionsItemSelected(MenuItem item) {
			boolean result = true;
			// Ids 0 and 2 are consumed without action. Any other id returns false, so the platform
			// keeps handling the selection.
			switch (item.getItemId()) {
			case 0:
				result=true;
				break;
			case 1:
				exitActivity();
				result=true;
				break;
			case 2:
				result=true;
				break;
			default:
				result = false;
			}
			return result;

		}
		Handler handler =new WebRequestHandler(this);
	    private void exitActivity()
	    {
		   finish();
	    }
 
}

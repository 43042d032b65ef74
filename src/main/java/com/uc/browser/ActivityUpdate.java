/*
 * Decodes a launch intent into pending launch state and hands off to the browser or the startup
 * screen. onCreate clears the public static fields. For a fresh or external intent it then stores
 * a search, view, buffer or share payload in pendingUrl, tagged with a prefix constant, along with
 * bufferData, shareText and recallAction. It then starts ActivityBrowser or ActivityInitial
 * depending on PageManager.isReady(), and the activity finishes itself on pause.
 */
package com.uc.browser;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import app.util.DeviceInfo;

import com.uc.app.ScreenHelper;
import com.uc.page.PageManager;

public class ActivityUpdate extends Activity  {

	private static final String ACTION_LOADURL = "com.uc.browser.intent.action.LOADURL";
	private static final String ACTION_WEBSEARCH = "com.uc.browser.intent.action.WEBSEARCH";
	
	public static final String ACTION_SEND = "com.uc.browser.intent.action.SEND";
	private static final String ACTION_LOADBUFFER = "com.uc.browser.intent.action.LOADBUFFER";
	
	/**
	 * Each launch kind prepends one of these to pendingUrl, so the stored string records which
	 * action produced it.
	 */
	public final static String SEARCH_ACTION_PREFIX = "search_action:";
	public final static String VIEW_ACTION_PREFIX = "view_action:";
	public final static String BUFFER_ACTION_PREFIX = "buffer_action:";
	public final static String SHARE_ACTION_PREFIX = "ucshare_action:";
	
	public static final String TIME_STAMP_EXTRA = "time_stamp";
	public static final String RECALL_ACTION_EXTRA = "recall_action"; 
	
	public static final String SHARE_TITLE_EXTRA = "share_title";
	public static final String SHARE_URL_EXTRA = "share_url";
	
	public static final String URL_EXTRA = "url_to_load";
	public static final long LOAD_TIMEOUT_MS = 4000L;
	
	public static String pendingUrl = null;
	public static String shareText = null;
	public static Uri pendingData = null;
	public static byte[] bufferData = null;		
	
	public static boolean isEmptyLaunch = true;
	
	/**
	 * onCreate calls this before decoding so nothing from an earlier intent carries over;
	 * recallAction is not reset here.
	 */
	public static void resetPendingLaunch() {
		pendingUrl = null;
		bufferData = null;
		isEmptyLaunch = true;
		shareText = null;
		pendingData = null;
	}
	
	
	public static String recallAction = null; 
		
	private void initializeApp() {
		ScreenHelper.setContext(this.getApplicationContext());
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		// While ActivityBrowser.exiting is set the launch is dropped before any pending state is
		// reset.
		if (ActivityBrowser.exiting) {
			this.finish();
			return;
		}
		
		initializeApp();
		
		// clear previous launch
		resetPendingLaunch();
		
		Intent intent = this.getIntent();
		
		String action = intent.getAction();
		// A missing time_stamp extra yields 0, so latency becomes the whole current time and an
		// unstamped internal action counts as stale.
		long stamp = intent.getLongExtra(TIME_STAMP_EXTRA, 0L);
		long latency = System.currentTimeMillis() - stamp;
		
		recallAction = intent.getStringExtra(RECALL_ACTION_EXTRA);
		
		// stale internal intents are ignored
		if(latency <= LOAD_TIMEOUT_MS || (
				action != null && !action.equals(ACTION_WEBSEARCH) 
						&& !action.equals(ACTION_LOADURL) 
						&& !action.equals(ACTION_LOADBUFFER) 
				)) {
			// Reached when the intent is at most 4000 ms old, or when its action is non-null and
			// not one of the three internal ones. For example, an internal load stamped 1500 ms
			// ago passes, while one stamped 5000 ms ago keeps the reset state.
			if(android.content.Intent.ACTION_SEARCH.equals(action)
					|| android.content.Intent.ACTION_WEB_SEARCH.equals(action) 
					|| ACTION_WEBSEARCH.equals(action) ) {
				pendingUrl = intent.getStringExtra(SearchManager.QUERY);
				if (pendingUrl == null) {
					pendingUrl = intent.getStringExtra("UC_WEBSEARCH");
				}
				// An empty query is left unprefixed and isEmptyLaunch stays true.
				if(pendingUrl != null && pendingUrl.length() > 0){
					isEmptyLaunch = false;
					pendingUrl = SEARCH_ACTION_PREFIX + pendingUrl;
					recallAction = "";
				}
			} else if(android.content.Intent.ACTION_VIEW.equals(action) || ACTION_LOADURL.equals(action)) {
				// The data URI wins over the fallback extra.
				Uri data = intent.getData();
				if (data != null) {
					pendingUrl = data.toString();
				} else {
					pendingUrl = intent.getStringExtra("UC_LOADURL");
				}
				if(pendingUrl != null && pendingUrl.length() > 0){
					isEmptyLaunch = false;
					pendingUrl = VIEW_ACTION_PREFIX + pendingUrl;
					recallAction = "";
				}
			} else if(ACTION_LOADBUFFER.equals(action)) {
				// Unlike search and view, a buffer load keeps the recallAction read from the
				// intent.
				bufferData = intent.getByteArrayExtra("UC_LOADBUFFER");
				pendingUrl = intent.getStringExtra("UC_LOADURL");
				if(pendingUrl != null && pendingUrl.length() > 0){
					isEmptyLaunch = false;
					pendingUrl = BUFFER_ACTION_PREFIX + pendingUrl;
				}
			} else if(ACTION_SEND.equals(action)){
				String type = intent.getType();
				if(type != null){
	                  if(type.equalsIgnoreCase("text/plain")){
	                	  String title = intent.getStringExtra(SHARE_TITLE_EXTRA);
	                	  String url = intent.getStringExtra(SHARE_URL_EXTRA);	
	                	  // The share URL is kept only when both title and URL extras exist,
	                	  // otherwise pendingUrl is the bare prefix; the text is the title, or
	                	  // EXTRA_TEXT when there is no title.
	                	  pendingUrl = SHARE_ACTION_PREFIX + ((title == null || url == null) ? "" : url);
	                	  shareText = (title == null ? title = intent.getStringExtra(Intent.EXTRA_TEXT) : title );
	                  } else if (type.toLowerCase().startsWith("image/")) {
	                	  pendingUrl = null;
	                	  Toast.makeText(this, R.string.share_capture_screen, Toast.LENGTH_SHORT).show();
	                  }
				}
			}
		}
		
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(
		        "uc_destroy", false).commit();

		if(true == PageManager.isReady()) {
		    // With a ready page manager and the session flag set, a launch with no URL and no
		    // buffer just finishes; any other launch clears the flag and opens the browser.
		    if( pendingUrl == null && bufferData == null && PageManager.sessionFlag ) {
		        this.finish();
		    }
			else {
			    PageManager.sessionFlag = false;
				Intent i = new Intent(this, ActivityBrowser.class);
				startActivity(i);
			}
		} else {
		    PageManager.sessionFlag = false;
			Intent i = new Intent(this, ActivityInitial.class);
			DeviceInfo.setEnabled(false);
			startActivity(i);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		this.finish();
	}
	

}

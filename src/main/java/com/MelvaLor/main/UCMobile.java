/*
 * Routes an incoming launch to the browser. onCreate clears the shared static fields, turns the
 * intent's action and extras into one prefixed command string in pendingUrl (plus pendingBuffer or
 * pendingText), and then starts ActivityBrowser or ActivityInitial depending on
 * PageManager.isReady(). Other code reads these public static fields after this activity has
 * finished, so they are the handoff between launches. The activity finishes itself in onPause and
 * never stays on the back stack.
 */
package com.MelvaLor.main;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import app.util.DeviceInfo;

import com.uc.app.ScreenHelper;
import com.uc.browser.R;
import com.uc.page.PageManager;
import com.uc.browser.ActivityBrowser;
import com.uc.browser.ActivityInitial;

public class UCMobile extends Activity {
	public static final String EXTRA_URL_TO_LOAD = "url_to_load";
	public static final String EXTRA_UC_DESTROY = "uc_destroy";
	public static final String ACTION_LOADURL_UC = "com.uc.browser.intent.action.LOADURL";
	public static final String ACTION_LOADURL = "com.MelvaLor.intent.action.LOADURL";
	private static final String ACTION_WEBSEARCH = "com.uc.browser.intent.action.WEBSEARCH";
	public static final String ACTION_SEND = "com.uc.browser.intent.action.SEND";
	public static final String ACTION_BARCODE = "com.uc.browser.intent.action.BARCODE";
	private static final String ACTION_LOADBUFFER_UC = "com.uc.browser.intent.action.LOADBUFFER";
	private static final String ACTION_LOADBUFFER = "com.MelvaLor.intent.action.LOADBUFFER";
	public static final String SEARCH_ACTION_PREFIX = "search_action:";
	public static final String VIEW_ACTION_PREFIX = "view_action:";
	public static final String DESKTOP_ACTION_PREFIX = "desktop_action:";
	public static final String BUFFER_ACTION_PREFIX = "buffer_action:";
	public static final String UCSHARE_ACTION_PREFIX = "ucshare_action:";
	public static final String BARCODE_ACTION = "barcode_action";
	public static final String TIME_STAMP = "time_stamp";
	public static final String RECALL_ACTION = "recall_action";

	public static final String SHARE_TITLE = "share_title";
	public static final String SHARE_URL = "share_url";
	public static final String LOADURL_TYPE = "loadurl_type";
	public static final String UC_LOADURL = "UC_LOADURL";
	/**
	 * Maximum age, in milliseconds, of the TIME_STAMP extra for the two timestamp-gated actions in
	 * onCreate.
	 */
	public static final long TIMEOUT_MS = 4000;
	public static final int LOADURL_TYPE_VIEW = 0;
	public static final int LOADURL_TYPE_DESKTOP = 1;
	/**
	 * Static routing state that outlives this activity. resetState clears only the pending* fields
	 * and noUrl; recallAction, browserStarted, destroyed and mainLaunch keep their values across
	 * launches.
	 */
	public static String recallAction;
	public static String pendingUrl;
	public static byte[] pendingBuffer;
	public static String pendingText;
	public static Uri pendingUri;
	public static boolean noUrl = true;
	public static boolean browserStarted = false;

	public static boolean destroyed = false;
	public static boolean mainLaunch = true;

	public static void resetState() { // 重置参数
		pendingUrl = null;
		pendingBuffer = null;
		noUrl = true;
		pendingText = null;
		pendingUri = null;
	}

	private void initCore() {
		ScreenHelper.setContext(getApplicationContext());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Once destroyed is set, every later launch finishes here without touching the routing
		// state or starting anything.
		if (destroyed) {
			finish();
			return;
		}
		initCore();
		resetState();
		Intent intent = getIntent();
		String action = intent.getAction();
		if (Intent.ACTION_MAIN.equals(action)) {
			mainLaunch = true;
		} else {
			mainLaunch = false;
		}
		// A missing TIME_STAMP defaults to 0, which makes duration equal to the current epoch time
		// and far above TIMEOUT_MS, so such an intent fails the freshness test.
		long timeStamp = intent.getLongExtra(TIME_STAMP, 0);
		long now = System.currentTimeMillis();
		long duration = now - timeStamp;
		recallAction = intent.getStringExtra(RECALL_ACTION);

		// Parsing happens when the intent is at most 4000 ms old, or when it has a non-null action
		// other than ACTION_WEBSEARCH and ACTION_LOADBUFFER_UC. Those two actions are therefore
		// parsed only when fresh. An intent with a null action and a stale timestamp skips parsing
		// and keeps noUrl true.
		if (duration <= TIMEOUT_MS || (action != null && !action.equals(ACTION_WEBSEARCH) && !action.equals(ACTION_LOADBUFFER_UC))) {
			if (Intent.ACTION_SEARCH.equals(action) || Intent.ACTION_WEB_SEARCH.equals(action) || ACTION_WEBSEARCH.equals(action)) {
				// The query comes from SearchManager.QUERY, with the "UC_WEBSEARCH" extra as a
				// fallback; for example "cats" becomes "search_action:cats". An empty query leaves
				// pendingUrl as "" (non-null) and noUrl true.
				pendingUrl = intent.getStringExtra(SearchManager.QUERY);
				if (pendingUrl == null) {
					pendingUrl = intent.getStringExtra("UC_WEBSEARCH");
				}
				if (pendingUrl != null && pendingUrl.length() > 0) {
					noUrl = false;
					pendingUrl = SEARCH_ACTION_PREFIX + pendingUrl;
					// recallAction is cleared only when a usable URL was found, so a launch
					// without one keeps the RECALL_ACTION extra.
					recallAction = "";
				}
			} else if (Intent.ACTION_VIEW.equals(action) || ACTION_LOADURL_UC.equals(action) || ACTION_LOADURL.equals(action)) {
				// The intent's data URI takes precedence over the UC_LOADURL extra.
				Uri uri = intent.getData();
				if (uri != null) {
					pendingUrl = uri.toString();
				} else {
					pendingUrl = intent.getStringExtra(UC_LOADURL);
				}
				int urlType = intent.getIntExtra(LOADURL_TYPE, LOADURL_TYPE_VIEW);
				if (pendingUrl != null && pendingUrl.length() > 0) {
					noUrl = false;
					String pd = intent.getStringExtra("pd");
					if (pd != null && pd.equals("sinaweibo")) {
						pendingUrl = "ext:webkit:" + pendingUrl;
					}
					if (urlType == LOADURL_TYPE_VIEW) {
						pendingUrl = VIEW_ACTION_PREFIX + pendingUrl;
					} else if (urlType == LOADURL_TYPE_DESKTOP) {
						pendingUrl = DESKTOP_ACTION_PREFIX + pendingUrl;
					}
					recallAction = "";
				}
			} else if (ACTION_LOADBUFFER_UC.equals(action) || ACTION_LOADBUFFER.equals(action)) {
				// The buffer is taken even when no URL is present. Unlike the other branches, this
				// one does not clear recallAction.
				pendingBuffer = intent.getByteArrayExtra("UC_LOADBUFFER");
				pendingUrl = intent.getStringExtra(UC_LOADURL);
				if (pendingUrl != null && pendingUrl.length() > 0) {
					noUrl = false;
					pendingUrl = BUFFER_ACTION_PREFIX + pendingUrl;
				}
			} else if (ACTION_SEND.equals(action)) {
				// For text/plain, pendingUrl is the share prefix followed by the URL only when
				// both title and URL are present, otherwise the prefix alone. pendingText falls
				// back to EXTRA_TEXT, and noUrl stays true in this branch.
				String type = intent.getType();
				if (type != null) {
					if ("text/plain".equalsIgnoreCase(type)) {
						String title = intent.getStringExtra(SHARE_TITLE);
						String url = intent.getStringExtra(SHARE_URL);
						pendingUrl = UCSHARE_ACTION_PREFIX + (title == null || url == null ? "" : url);
						pendingText = (title != null ? title : intent.getStringExtra(Intent.EXTRA_TEXT));
					} else if (type.toLowerCase().startsWith("image/")) {
						// 不支持图片引用
						pendingUrl = null;
						// Image shares clear pendingUrl and only show a toast.
						Toast.makeText(this, R.string.share_capture_screen, Toast.LENGTH_SHORT).show();
					}
				}
			} else if (ACTION_BARCODE.equals(action)) {
				Uri uri = intent.getData();
				pendingUrl = uri != null ? uri.toString() : intent.getStringExtra(UC_LOADURL);
				if (pendingUrl != null && pendingUrl.length() > 0) {
					noUrl = false;
					pendingUrl = BARCODE_ACTION + pendingUrl;
				}
			}
		}

		// Every launch that gets past the destroyed check stores false under EXTRA_UC_DESTROY in
		// the default preferences.
		PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean(EXTRA_UC_DESTROY, false).commit();
		if (PageManager.isReady() == true) { // 判断是否需要启动浏览器
			// After init, a launch with neither URL nor buffer while sessionFlag is set (a return
			// from the payment app) just closes. Any other launch opens the browser and clears it.
			if (pendingUrl == null && pendingBuffer == null && PageManager.sessionFlag) {
				finish();
			} else {
				browserStarted = true;
				PageManager.sessionFlag = false;
				startActivity(new Intent(this, ActivityBrowser.class));
			}
		} else {
			// Core not ready: go through ActivityInitial with startup not deferred. sessionFlag is
			// cleared here too.
			PageManager.sessionFlag = false;
			Intent initialIntent = new Intent(this, ActivityInitial.class);
			DeviceInfo.setEnabled(false);
			startActivity(initialIntent);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Finishing on pause means each new launch goes through onCreate again and re-parses its
		// intent.
		finish();
	}
}

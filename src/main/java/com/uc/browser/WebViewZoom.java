/*
 * A WebView subclass for the browser window. A draw-enabled flag switches onDraw between the real
 * page and a DrawWaitingPage, which shows either a spinner or a message. Every loadUrl goes
 * through loadUrlInternal. When the new URL equals the current one after trailing slashes are
 * removed, browser mode is applied before loading. Loading and reloading resume WebView timers
 * that stopLoading paused, using reflection. Touches post model messages. When built-in zoom
 * controls are off, a drag past the touch slop also sends a message carrying this view.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.storage.AppConstants;

import com.uc.browser2.SelectionManager;
import com.uc.settings.BrowserSettings;

import java.lang.reflect.Method;

public class WebViewZoom extends WebView implements ViewZoomControls.ZoomController 
{
	/**
	 * Each constructor registers this view's WebSettings with the shared BrowserSettings observer.
	 */
	final BrowserSettings helper = BrowserSettings.getInstance();
	private JavaScriptAndroidBridge javaScriptBridge;
	private boolean drawEnabled = true;
	private DrawWaitingPage waitingPage;
	private boolean waitingPageShown = false;
	private boolean paused = false;
	private boolean zoomControlsShown = false;
	/**
	 * Set when the page was opened from the home navigation ("my_navi:"); its title then updates
	 * the navigation shortcut.
	 */
	private boolean homePage = false;
	private ActivityBrowser activity;
	/**
	 * The default of 20 is replaced in every constructor by the platform's scaled touch slop.
	 */
	private int touchSlop = 20;
	/**
	 * A value of -1 means no drag start is recorded; ACTION_UP, CANCEL and OUTSIDE reset both
	 * coordinates to it.
	 */
	private int downX = -1;
	private int downY = -1;
	public WebViewZoom(Context context) {
		super(context);
		// The context must be an ActivityBrowser, or this cast throws ClassCastException. The
		// activity is used later to set the loading title.
		activity = (ActivityBrowser)context;
		helper.attachObserver(getSettings());
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
	public WebViewZoom(Context context, AttributeSet attrs) {
		super(context, attrs);
		activity = (ActivityBrowser)context;
		helper.attachObserver(getSettings());
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
	public WebViewZoom(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		activity = (ActivityBrowser)context;
		helper.attachObserver(getSettings());
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}
	
	private void setZoomControlsShown(boolean shown){
		zoomControlsShown = shown;
	}
	
	public void setJavaScriptBridge(JavaScriptAndroidBridge bridge) {
		javaScriptBridge = bridge;
		// The page's JavaScript sees the bridge under the name "JavaScriptAndroidBridge".
		// getUploadHandler returns this same object.
		addJavascriptInterface(javaScriptBridge, "JavaScriptAndroidBridge");
	}

	@Override
	public int getMaxZoom() {
		// getMaxZoom, getStepFor and canZoom return fixed values for the ZoomController interface.
		return 1;
	}
	
	/**
	 * flag to draw the web page; if false, the DrawWaitingPage is drawn instead
	 * @param enabled whether the web page is drawn
	 */
	public void setDrawEnabled(boolean enabled) {
		drawEnabled = enabled;
		// Enabling drawing drops any waiting page. Both cases clear waitingPageShown, so the next
		// disabled draw sets the loading title again.
		if(true == drawEnabled && null != waitingPage){
			waitingPage.stopAnimation();
			waitingPage = null;
		}
		waitingPageShown = false;
	}
	
	/**
	 * @see android.webkit.WebView#destroy()
	 */
	public void destroy() { 
		// detach from the parent before destroying
		ViewGroup parent = (ViewGroup)getParent();
		// The view is detached from its parent before the platform destroy runs.
		if (null != parent) parent.removeView(this);		
		super.destroy();
	}

	/**
	 * @see android.webkit.WebView#getTitle()
	 */
	public String getTitle() {
		return super.getTitle();
	}

	/**
	 * @see android.webkit.WebView#getUrl()
	 */
	public String getUrl() {
		return super.getUrl();
	}

	/**
	 * @see android.webkit.WebView#goBackOrForward(int)
	 */
	public void goBackOrForward(int steps) {
		super.goBackOrForward(steps);
		
	}

	public void loadUrlInternal(String url, boolean showZoomControls) {
		setZoomControlsShown(showZoomControls);
		String currentUrl = getUrl();
		if (null != currentUrl && null != url 
				&& currentUrl.length()>0 && url.length()>0) {
			StringBuffer t = new StringBuffer(currentUrl);
			StringBuffer u = new StringBuffer(url);
			// Each loop removes every trailing slash, not just one.
			while (t.length() > 0 && t.charAt(t.length()-1) == '/')
				t.deleteCharAt(t.length()-1);
			while (u.length() > 0 && u.charAt(u.length()-1) == '/')
				u.deleteCharAt(u.length()-1);
			if (t.toString().equals(u.toString())) {
				WindowUCWeb.applyBrowserMode(url);
			}
		}
		super.loadUrl(url);
		// Resuming undoes a pause left by an earlier stopLoading.
		resumeWebView();
	}
	
	@Override
	public int getStepFor(int position) {
		return 1;
	}

	/**
	 * @see android.webkit.WebView#loadData(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void loadData(String data, String mimeType, String encoding) {
		super.loadData(data, mimeType, encoding);
	}

	/**
	 * @see android.webkit.WebView#loadUrl(java.lang.String)
	 */
	public void loadUrl(String url) {
		loadUrlInternal(url, false);
	}

	/**
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	protected void onDraw(Canvas canvas) {
		
		canvas.save();
		if(true == drawEnabled) {
			super.onDraw(canvas);
			// In night mode, a semi-transparent black layer is painted over the page.
			if (ActivityBrowser.isNightMode()) 
				canvas.drawColor(0x88000000);
			// The first enabled draw discards any waiting page made while drawing was disabled.
			if (null != waitingPage){
				waitingPage.stopAnimation();
				waitingPage = null;
			}
			if (true == waitingPageShown) {
				waitingPageShown = false;
			}
		}else{
			// The loading title is set once for each period with drawing disabled, not on every
			// frame.
			if(!waitingPageShown){
				activity.setPageTitle(activity.getString(R.string.loading_title));
				waitingPageShown = true;
			}
			if(null == waitingPage) {
				waitingPage = new DrawWaitingPage(this, true, null);
			}
			// A spinning waiting page draws its animation; otherwise its message is drawn.
			if(true == waitingPage.isSpinning()){
				waitingPage.drawWaiting(canvas);
			}
			else{
				waitingPage.drawMessage(canvas);
			}
		}
	}

	/**
	 * @see android.webkit.WebView#onTouchEvent(android.view.MotionEvent)
	 */
	public boolean onTouchEvent(MotionEvent event) {
		// Every ACTION_DOWN posts message 152, even when drawing is disabled.
		if(MotionEvent.ACTION_DOWN == event.getAction()) {
			ModelBrowser model = ModelBrowser.peekInstance();
			if (null != model) {
				model.postMessage(152);
			}
		}
		// With drawing disabled, events never reach the WebView, yet the method still returns
		// true, so they are consumed.
		if(drawEnabled)
		{
			if(MotionEvent.ACTION_DOWN == event.getAction()
					&&SelectionManager.getInstance().isModeOne()) 
			{
				emulateShiftHeldCompat();
				SelectionManager.getInstance().clearMode();
			}
			// Manual drag detection runs only when the built-in zoom controls are off.
			if(!getSettings().getBuiltInZoomControls()) {
				switch(event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downX = (int)event.getX();
						downY = (int)event.getY();
						break;
					case MotionEvent.ACTION_MOVE:
						if (downX<0 || downY<0) {
							downX = (int)event.getX();
							downY = (int)event.getY();
						} else {
							//accumulate the move
							if (Math.abs(event.getX() - downX) + 
									Math.abs(event.getY()-downY)> touchSlop) {
								ModelBrowser model = ModelBrowser.peekInstance();
								// Without a model, the break only leaves the switch; the event
								// still goes to the WebView below.
								if (null == model) break;
								model.sendMessage(106, AppConstants.sLayoutFlag, this);
							}
						} 
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_OUTSIDE:
						downX = -1;
						downY = -1;
				}
			}
			try{
				// Exceptions from the platform touch handling are swallowed, and the event counts
				// as consumed either way.
				super.onTouchEvent(event);
			}
			catch(Exception e){
				
			}
		}
		return true;
	}

	/**
	 * @see android.webkit.WebView#reload()
	 */
	public void reload() {
		super.reload();
		resumeWebView();
	}

	/**
	 * @see android.webkit.WebView#requestFocusNodeHref(android.os.Message)
	 */
	public void requestFocusNodeHref(Message hrefMsg) {
		super.requestFocusNodeHref(hrefMsg);
	}
	
	/**
	 * @see android.webkit.WebView#setWebViewClient(android.webkit.WebViewClient)
	 */
	public void setWebViewClient(WebViewClient client) {
		super.setWebViewClient(client);
	}

	/**
	 * @see android.webkit.WebView#stopLoading()
	 */

	public void stopLoading() {
		super.stopLoading();
		// Stopping also pauses the WebView. The next loadUrlInternal or reload resumes it.
		pauseWebView();
	}
	
	/**
	 * @see ViewZoomControls.ZoomController#canZoom()
	 */
	@Override
	public boolean canZoom() {
		return true;
	}
	
	public void emulateShiftHeldCompat () {
		try {
			// emulateShiftHeld is found by reflection; when the lookup or the call fails, nothing
			// happens.
			Method m = WebView.class.getMethod("emulateShiftHeld");
			m.invoke(this);
		} catch (Exception ignored) {
		} 	
	}
	
	/**
	 * A page is loading until the WebView reports progress 100.
	 */
	public boolean isLoading() {
		// Progress runs from 0 to 100, so any value below 100 counts as loading.
		return getProgress() < 100;
	}

	public boolean isDrawEnabled() {
		return drawEnabled;
	}
	
	public void showWaitingPage() {
		// An existing waiting page only has its animation stopped; otherwise a new one is made.
		// onDraw shows it only while drawing is disabled and discards it on the next enabled draw.
		if (null != waitingPage) {
			waitingPage.stopAnimation();
		} else {
			waitingPage = new DrawWaitingPage(this, false, null);
		}
		// postInvalidate schedules a redraw and can be called from any thread.
		postInvalidate();
	}
	
	public boolean isWaitingPageVisible() {
		// This is false when there is no waiting page.
		return null != waitingPage ? waitingPage.isSpinning() : false;
	}
	
	public void hideWaitingPage() {
		if(null != waitingPage){
			waitingPage.stopAnimation();
			waitingPage = null;
		}
		postInvalidate();
	}
	
	public JavaScriptAndroidBridge getUploadHandler() {
		return javaScriptBridge;
	}
	
	public String getCookies() {
		CookieManager manager = CookieManager.getInstance();
		String url = getUrl();
		// Without a current URL, there is nothing to look up, so null is returned.
		return null != url ? manager.getCookie(url) : null;
	}
	
	public void pauseWebView() {
		// paused becomes true only after the reflective call succeeds, so a failed call is tried
		// again on the next pause.
		if(true != paused) {
			try {
				Method m = WebView.class.getMethod("onPause");
				m.invoke(this);
				paused = true;
			}catch (Exception ignored) {}
		}
	}
	
	public void resumeWebView() {
		if(paused) {
			try {
				Method m = WebView.class.getMethod("onResume");
				m.invoke(this);
				paused = false;
			} catch (Exception ignored) {}
		}
	}
	
	/**
	 * This records whether the page came from the home navigation.
	 */
	public void setHomePage(boolean homePage) {
		this.homePage = homePage;
	}

	public boolean isHomePage() {
		return homePage;
	}

	public boolean isZoomControlsShown() {
		return zoomControlsShown;
	}
	
	public boolean zoomIn() {
		return super.zoomIn();
	}
	
	public boolean zoomOut() {
		return super.zoomOut();
	}
}

/*
 * Hosts the browser's main area: a channel strip (ViewChannel) above a container that shows the
 * content of the chosen channel. openChannel is the central switch: a type 0 channel shows a
 * single WebViewJUC that is created once and reused, type 1 shows a list with a search/URL header
 * row, and type 2 starts ActivityBookmark. Engine callbacks arrive through webListener, which
 * forwards most of them to the ModelBrowser singleton as numbered messages and queues two of them
 * on a private Handler. The fields currentIndex, currentUrl, listShown, webFocused, autoNotify and
 * hasPendingSubPage are shared by openChannel, the listener and the public helpers. initViews must
 * have run with a ModelBrowser instance present, or channelView, container and channelList stay
 * null.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.uc.jcoreshell.ChannelItem;
import com.uc.jcoreshell.HomePageContent;
import com.uc.jcoreshell.JUCClientListener;
import com.uc.jcoreshell.JUCCore;
import com.uc.jcoreshell.ModelMainPage;

import solterix.javax.microedition.lcdui.Image;

import java.io.InputStream;
import java.util.Vector;

public class ViewMainContent extends RelativeLayout implements View.OnFocusChangeListener {
	public static int status = 0;
	private ViewGroup contentView;
	ActivityBrowser browser;
	private ListViewWithMotion channelList;
	ViewChannel channelView;
	WebViewJUC webView;
	private String currentUrl;
	ViewChannelData channelData;
	private AdapterChannelContent channelAdapter;
	/**
	 * The ids given to the list and the web view are what the focus-up/down links in openChannel
	 * refer to.
	 */
	private final int listViewId = 0x10000001;
	private final int secondaryId = 0x10000002;
	private final int webViewId = 0x10000003;
	/**
	 * Prepended by webListener.openUrl to every link it forwards; selectChannelByUrl recognises
	 * URLs that carry it.
	 */
	private final String linkPrefix = "InLink:";
	/**
	 * Compared with ChannelItem.type. openChannel also handles a literal type 2 that has no named
	 * constant.
	 */
	private final int TYPE_WEB = 0;
	private final int TYPE_LIST = 1;
	ViewMainContentButton headerButton;
	RelativeLayout container;
	/**
	 * Set by showSubPage after it sends a sub-page request; cleared, and message 38 posted, by
	 * closeSubPage or the next openChannel.
	 */
	boolean hasPendingSubPage = false;
	/**
	 * Set by showProgress and cleared by setListShown(false) or by onProgress once progress
	 * reaches 99; onProgress sends progress messages only while it is true.
	 */
	boolean listShown = false;
	/**
	 * Gates every progress message sent to ModelBrowser; toggled by
	 * disableAutoNotify/enableAutoNotify.
	 */
	boolean autoNotify = true;
	/**
	 * -1 until a channel has been opened; openChannel and isCurrentWebChannel test for it before
	 * looking up an item.
	 */
	private int currentIndex = -1;
	/**
	 * Field initialisers run after super(context), so getResources() is usable here.
	 */
	private final int webBackgroundColor = getResources().getColor(R.color.bg_white);
	private final int listBackgroundColor = getResources().getColor(R.color.bg_gray);
	private int scrollPosition = 0;
	private final String logTag = "VIEW_MAIN_CONTENT";

	/**
	 * The context must be an ActivityBrowser, otherwise the cast throws ClassCastException.
	 */
	public ViewMainContent(Context context) {
		super(context);
		browser = (ActivityBrowser) context;
		initViews();
	}

	/**
	 * Shows channel index in the container. A null item only empties the container and leaves
	 * currentIndex and the selection unchanged. A web channel reloads only when sameChannel is
	 * false: re-opening the current index 3 with extra null just reactivates the web view, while
	 * the same index with a non-null extra reloads the page.
	 */
	final void openChannel(int index, ChannelItem channelItem, String extra) {
		if (channelItem == null) {
			container.removeAllViews();
			return;
		}
		boolean sameChannel = index == currentIndex && extra == null ? true
				: false;
		// The old page is paused only when the URL changes; pauseWebView also clears listShown
		// with a notification.
		if (currentUrl != null && !currentUrl.equals(channelItem.url)) {
			pauseWebView();
		}
		
		// A sub-page left open by the previous page is closed before switching.
		if (hasPendingSubPage) {
			hasPendingSubPage = false;
            ModelBrowser model = ModelBrowser.getInstance();
            if (model != null)
            {
    			model.postMessage(38);
            }
		}
		// currentUrl is updated for every type, including the list and bookmark channels.
		currentUrl = channelItem.url;
		((ActivityBrowser)getContext()).setCurrentUrl(currentUrl);
		switch (channelItem.type) {
		case TYPE_WEB:
			if(sameChannel == false)
			{
				container.removeAllViews();
				container.setBackgroundColor(this.webBackgroundColor);
				if(webView == null)
				{
					webView = new WebViewJUC(getContext());
					if (webView == null)
						break;
					webView.setOnFocusChangeListener(this);
					webView.setFocusable(true);
					browser.registerForContextMenu(webView);
					webView.setOnLongClickListener(browser);
					webView.setFocusable(true);
					webView.setId(webViewId);
				}
				// The title of the previously opened channel is passed to openPage; it is null
				// when nothing was open yet.
				ChannelItem oldItem = currentIndex != -1?channelView.getItem(currentIndex):null;
				String oldTitle = oldItem!=null?oldItem.title:null;
				webView.openPage(channelItem.title, extra, webListener, true, oldTitle);
				if (webView != null)
	                webView.startLoading();
				container.addView(webView);
				// Makes dispatchKeyEvent route D-pad keys to the web view.
				webFocused = true;
			}
			// Reached for a same-channel reopen as well, so the existing page is reactivated
			// without reloading.
			currentIndex = index;
			if (webView != null)
            {
				webView.activate();
            }
			// Links focus in both directions between the channel strip and the web view.
			channelView.setNextFocusDownId(webView.getId());
			container.setNextFocusDownId(webView.getId());
			webView.setNextFocusUpId(channelView.getId());
			container.setNextFocusUpId(channelView.getId());
			break;
		case TYPE_LIST:
			// Emptying the container first matters because channelList is reused, and adding a
			// view that still has a parent throws IllegalStateException.
			container.removeAllViews();
			container.setBackgroundColor(this.listBackgroundColor);
			container.addView(channelList);
			currentIndex = index;
			// Notifies ModelBrowser (message 23) only if listShown was true.
			this.setListShown(false);
			webFocused = false;
			break;
		// Leaves the container content and currentIndex untouched and opens ActivityBookmark with
		// request code 1.
		case 2:
        	Intent intent_rss = new Intent(this.getContext(), ActivityBookmark.class);
            ((Activity) this.getContext()).startActivityForResult(intent_rss, 1);
        	this.setListShown(false);
			break;
		default:
			break;
		}
		// The strip selection moves for every type, including type 2 and unknown types.
		channelView.setSelectedIndex(index);
	}
	
	/**
	 * Acts only when the value changes, and then sends message 23 synchronously when autoNotify is
	 * on.
	 */
	private void setListShown(boolean value)
	{
		if(this.listShown != value)
		{
			this.listShown = value;
			if (true == this.autoNotify)
	        {
	            ModelBrowser b = ModelBrowser.getInstance();
	            if (b != null)
	            {
	                b.sendMessage(23, (Object) null);
	            }
	        }
		}
	}
	
	/**
	 * True while the web view holds focus; written by openChannel, focusChannelView and
	 * onFocusChange.
	 */
	private boolean webFocused;
	/**
	 * Engine callbacks for the web channel. Most of them relay to ModelBrowser when its instance
	 * exists, and the boolean ones always return false.
	 */
	private JUCClientListener webListener = new JUCClientListener() {

		@Override
		public void showProgress(boolean isShow) {
			// Unlike setListShown, this writes the flag and posts message 23 even when the value
			// has not changed.
			listShown = isShow;
			if (true == autoNotify && ModelBrowser.getInstance() != null) {
                ModelBrowser.getInstance().postMessage(23);
			}
		}

		@Override
		public boolean requestRepaint() {
            if (webView != null)
            {
                webView.postInvalidate();
            }
			return false;
		}

		@Override
		public boolean openUrl(String arg0) {
            ModelBrowser b = ModelBrowser.getInstance();
            if (b != null)
            {
            	if(arg0.startsWith("ext:press_button"))
            	{
            		String subUrl = arg0.substring(15);
            		arg0 = "ext:press_button:maincontent:";
            	}
            	String url = "convert:" + linkPrefix + arg0;
                b.sendMessage(11, url);
            }
			return false;
		}

		@Override
		public boolean updateItems(Vector arg0, boolean arg1) {
            if(webView != null)
            {
            	// arg1 true appends the items to the web view, false replaces them.
            	if(arg1)
            	{
            		webView.appendItems(arg0);
            	}
            	else
            	{
            		webView.setItems(arg0);
            	}
            }
			return false;
		}

		@Override
		public boolean showSubPage(Object[] arg0) {
            // A request is acted on only with a web view, a non-null array and at least six
            // entries.
            boolean hiddlePlainText = webView !=null;
			boolean isValid = hiddlePlainText & arg0 != null;
			if (isValid && arg0.length >= 6) {
				// show SubPage
				Bundle bundle = new Bundle();
				int heightOffset = container.getTop();
				// arg0[1] must parse as an int or NumberFormatException is thrown. It is shifted
				// by the container's top, for example "40" with top 120 gives y "160"; the other
				// entries are passed through as strings.
				int height = Integer.parseInt(arg0[1].toString());
				height += heightOffset;
				bundle.putString("x", arg0[0].toString());
				bundle.putString("y", String.valueOf(height));
				bundle.putString("width", arg0[2].toString());
				bundle.putString("height", arg0[3].toString());
				bundle.putString("single", arg0[4].toString());
				bundle.putString("text", arg0[5].toString());
                ModelBrowser b = ModelBrowser.getInstance();
                if (b != null)
                {
                    b.sendMessage(36, bundle);
                }
				// Set even when ModelBrowser is absent, so the next closeSubPage or openChannel
				// still posts message 38.
				hasPendingSubPage = true;
			}
			return false;
		}

		@Override
		public boolean showShortcutWindow(String[] arg0) {
			// Needs more than four entries; after sending, progress is turned off through
			// showProgress.
			if (arg0.length > 4) {
				// show shortcut window
                ModelBrowser b = ModelBrowser.getInstance();
                if (b != null)
                {
                    b.sendMessage(26, arg0);
                    showProgress(false);
                }
			}
			return false;
		}

		@Override
		public boolean closeSubPage() {
			if (hasPendingSubPage) {
				hasPendingSubPage = false;
	            ModelBrowser b = ModelBrowser.getInstance();
	            if (b != null)
	            {
	    			b.postMessage(38);
	            }
			}
			return false;
		}

		@Override
		public boolean onProgress(int arg0) {
			// Non-positive values are ignored. For example, 50 while listShown is true sends
			// message 22 with 50; 99 sends 22, then clears listShown and sends 23.
			if (arg0 > 0) {
				if (webView != null)
					webView.setProgress(arg0);
				if (true == autoNotify) {
					if (true == listShown) {
						ModelBrowser b = ModelBrowser.getInstance();
						if (b != null)
							b.sendMessage(22,
									arg0, (Object) null);
					}
				}
				// progress complete: hide the indicator
				if (arg0 >= 99) {
					if (true == autoNotify) {
						if (true == listShown) {
							listShown = false;
							ModelBrowser b = ModelBrowser.getInstance();
							if (b != null)
								b.sendMessage(23,
										(Object) null);
						}
					}
				}
			}
			return false;
		}

		@Override
		public boolean addHistory(String arg0) {
	        if (webView != null)
	        {
	            // The history entry pairs the URL with the web view's current page title.
	            JUCCore.getInstance().getOftenHistory().addEntry(arg0, webView.getPageTitle());
	        }
            return false;
		}

		@Override
		public InputStream openImage(String arg0) {
            if (webView != null && browser != null)
            {
                // An image name maps to an asset under "uc/", for example "icon" becomes
                // "uc/icon.png". Any failure to open it yields null.
                String name = "/" + arg0 + ".png";
                try
                {
                    if (name != null && name.startsWith("/"))
                    {
                        String applicationPath = "uc/" + name.substring(1);
                        InputStream is = browser.getAssets().open(applicationPath);
                        return is;
                    }
                }
                catch (Exception e)
                {
                }
            }
			return null;
		}

		@Override
		public boolean initBookmarks() {
			// Bookmark initialisation is deferred to the handler rather than run inside the
			// callback.
			postMessage(MESSAGE_BOOKMARK_INIT, null);
			return false;
		}

		@Override
		public boolean onLoadStateChange(int arg0) {
            if (webView != null)
            {
                ModelBrowser b = ModelBrowser.getInstance();
                if (b != null)
                {
                    b.sendMessage(13, Integer.valueOf(arg0));
                }
            }
			return false;
		}

		@Override
		public boolean focusMainContent() {
			postMessage(MESSAGE_FOCUS_MAIN_CONTENT, null);
			return false;
		}

		@Override
		public boolean onEditViewChange(int arg0) {
	        ModelBrowser b = ModelBrowser.getInstance();
	        if (b != null)
	        {
	            b.sendMessage(72, Integer.valueOf(arg0));
	        }
			return false;
		}

		@Override
		public void onLoadFailed() {
            if (ModelBrowser.getInstance() != null)
            {
                ModelBrowser.getInstance().postMessage(48);
            }
		}

		@Override
		public void onPaintBegin(int arg0) {
            if (ModelBrowser.getInstance() != null)
            {
                ModelBrowser.getInstance().sendMessage(85, Integer.valueOf(arg0));
            }
		}

		@Override
		public boolean onKeyboardSelect() {
            if (ModelBrowser.getInstance() != null)
            {
                ModelBrowser.getInstance().postMessage(49);
            }
			return false;
		}

		@Override
		public boolean onTitleChange() {
            if (ModelBrowser.getInstance() != null)
            {
                ModelBrowser.getInstance().postMessage(54);
            }
			return false;
		}

		@Override
		public void onBackDelete() {
            if (ModelBrowser.getInstance() != null)
            {
                ModelBrowser.getInstance().postMessage(83);
            }
		}

		@Override
		public void showWebMenu() {
            if (ModelBrowser.getInstance() != null)
            {
                ModelBrowser.getInstance().postMessage(86);
            }
		}

		@Override
		public void showMemoryInfo() {
            if (ModelBrowser.getInstance() != null)
            {
                ModelBrowser.getInstance().postMessage(89);
            }
		}

		@Override
		public void attachContentResolver() {
            try {
                if (webView != null && browser != null)
                {
                    webView.setContentResolver(browser.getContentResolver());
                }
            }
            catch (Exception e) {}
		}

		@Override
		public Image getLoadingImage() {
            Image blankImage = null;
			// Returns null if the loading drawable cannot be loaded.
			try {
				blankImage = Image.a(getResources(),
						com.uc.browser.R.drawable.loading);
			} catch (Exception e) {
			}
			return blankImage;
		}

		@Override
		public void clearPageImage() {
            if (webView != null)
            {
                webView.postInvalidate();
                // Clears the engine's page image only when a web view exists.
                JUCCore.getInstance().setPageImage((Image) null);
            }
		}

		@Override
		public int getViewportWidth() {
            // Both viewport sizes report 0 when no web view exists.
            if (webView != null)
            {
                return webView.getViewportWidth();
            }
            else
            {
                return 0;
            }
		}

		@Override
		public int getViewportHeight() {
            if (webView != null)
            {
                return webView.getViewportHeight();
            }
            else
            {
                return 0;
            }
		}

		@Override
		public void releaseView() {
            try {
                if (webView != null)
                    webView.release();
            }
            catch (Exception e) {}
		}

		@Override
		public String getCurrentChannelTitle() {
            try
            {
                // Reads the title of the strip's selected item; an out-of-range selection or any
                // exception gives null.
                if ((channelView != null) && 
                        (channelView.getSelectedIndex() >= 0)
                        && (channelView.getItemCount() > channelView.getSelectedIndex()))
                {
                    ChannelItem i = channelView.getItem(channelView.getSelectedIndex());
                    if (null != i)
                    {
                        return i.title;
                    }
                }
            }
            catch (Exception e)
            {
            }
            return null;
		}
	
	};

	/**
	 * Opens the tapped channel with no extra; when the channel data is empty it only shows a
	 * toast.
	 */
	private AdapterView.OnItemClickListener channelClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			if (channelData.getItemCount() > 0) {
				ChannelItem item = channelView.getItem(position);
				openChannel(position, item, null);
			} else {
				Toast.makeText(getContext(), "channelitem, without data!p"
						+ position, Toast.LENGTH_SHORT).show();
			}
		}

	};

	/**
	 * Handles taps in the list channel. The header button row is ignored; the two history keys
	 * open ActivityHistory with state 1 or 2, and any other entry opens ActivitySubMainContent,
	 * each for result with request code 0.
	 */
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView parent, View view, int position,
				long id) {
			if (channelData.getItemCount() > 0) {
				if(view == headerButton)
					return;
				// Because the list has a header, parent.getAdapter() is the header-wrapping
				// adapter, so getItem(position) accounts for the header row.
				HomePageContent content = (HomePageContent) parent.getAdapter().getItem(position);
            	if(content.title.equals(ModelMainPage.HISTORY_REC_KEY))
            	{
            		Intent intent = new Intent(getContext(), ActivityHistory.class);
            		intent.putExtra("state", (short) 1);
            		((Activity) getContext()).startActivityForResult(intent, 0);
            		return;
            	} else if(content.title.equals(ModelMainPage.HOT_HISTORY_KEY)){
            		Intent intent = new Intent(getContext(), ActivityHistory.class);
            		intent.putExtra("state", (short) 2);
            		((Activity) getContext()).startActivityForResult(intent, 0);
            		return;
            	} else {
            		Intent intent = new Intent(getContext(), ActivitySubMainContent.class);
            		intent.putExtra("url", content.title);
            		intent.putExtra("title", content.url);
            		((Activity) getContext()).startActivityForResult(intent, 0);
            	}
            } else {
				Toast.makeText(getContext(), "NO DATA!",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	/**
	 * Reopens the current channel's page only when it is a web channel and the web view exists;
	 * unlike openChannel it passes no extra or previous title.
	 */
	public void reloadWebChannel() {
		ChannelItem item = channelView.getItem(currentIndex);
		if (item != null && item.type == TYPE_WEB) {
			if (webView != null)
				webView.openPage(item.title, null, webListener, false, null);
		}
	}

	/**
	 * selectChannel returns early when the strip already shows currentIndex, so this acts only
	 * when the two have diverged.
	 */
	public void reselectCurrent() {
		selectChannel(currentIndex);
	}

	/**
	 * While the web view has focus, D-pad down/up events go straight to it and its result is
	 * returned; every other key returns false without reaching the child views.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent e) {
		boolean result = false;
		if (!webFocused) {
			result = super.dispatchKeyEvent(e);
		} else {
			// the web view handles D-pad keys itself
			int keyCode = e.getKeyCode();
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_CENTER:
				if (e.getAction() == KeyEvent.ACTION_DOWN) {
					result = webView.handleKeyDown(keyCode, e);
				} else if (KeyEvent.ACTION_UP == e.getAction()) {
					result = webView.handleKeyUp(keyCode, e);
				}
				break;
			}
		}
		return result;
	}

	public WebViewJUC getWebView() {
		return webView;
	}

	public void attachBrowser(ActivityBrowser browser) {

	}

	@Override
	public void draw(Canvas canvas) {
		super.draw(canvas);
	}

	/**
	 * Also turns off listShown, notifying ModelBrowser if it was on.
	 */
	public void pauseWebView() {		
		setListShown(false);
		if(webView != null)
			webView.pause();
	}

	/**
	 * Works from the strip selection: a web channel is refreshed and restarted, and a list channel
	 * posts message 51 to ModelBrowser.
	 */
	public void refreshWebView() {
		if (channelView != null) {
			ChannelItem item = channelView.getItem(channelView
					.getSelectedIndex());
			if (item != null && item.type == TYPE_WEB ) {
				if (webView != null)
				{
					webView.refreshPage(item.title);
					if (webView != null)
		                webView.startLoading();
				}
			} else if (item != null && TYPE_LIST == item.type) {
                ModelBrowser.getInstance().postMessage(51);
			}
		}
	}

	public void focusChannelView() {
		channelView.requestFocus();
		webFocused = false;
	}

	/**
	 * Builds the view tree only when a ModelBrowser instance exists. If it doesn't, initialized
	 * stays false, so getContentView tries again later.
	 */
	public void initViews() {
        ModelBrowser browser = ModelBrowser.getInstance();
        if (browser != null)
        {
            contentView = (ViewGroup) LayoutInflater.from(getContext()).inflate(
                    R.layout.content_view, null);
            container = (RelativeLayout) contentView.findViewById(R.id.container);
            channelView = (ViewChannel) contentView.findViewById(R.id.channel_view);
            channelData = browser.getChannelData();
            channelView.bindTo(channelData);
            channelView.setOnItemClickListener(channelClickListener);
            channelAdapter = browser.getChannelContentAdapter();
            channelList = new ListViewWithMotion(getContext());
            channelList.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT));
            headerButton = new ViewMainContentButton(getContext()) ;
            // The header is added before setAdapter, as ListView requires on older platforms;
            // passing false keeps the header row unselectable.
            channelList.addHeaderView(headerButton, null, false);
            channelList.setAdapter(channelAdapter);
            channelList.setDivider(getResources().getDrawable(
                    com.uc.browser.R.drawable.menu_hd_divider));
            channelList.setDividerHeight(1);
            channelList.setOnItemClickListener(listItemClickListener);
            channelList.setSelector(R.drawable.listview_selector);
            channelList.setBackgroundColor(listBackgroundColor);
            // A cache colour hint matching the background keeps the list from drawing a dark fade
            // while scrolling.
            channelList.setCacheColorHint(listBackgroundColor);
            channelList.setId(listViewId);
            ((Activity) getContext()).registerForContextMenu(channelList);
            // Opens the first list-type channel before the inflated tree is attached.
            selectListChannel();
            addView(contentView);
            initialized = true;
        }
	}

	/**
	 * A URL starting with "InLink:u:bsc" opens the first item whose title starts with
	 * "ext:lp:lp_myzone", passing the part from "u:bsc" on as extra, for example "InLink:u:bsc/x"
	 * gives "u:bsc/x". Other URLs open the item whose title equals them, and the non-null extra
	 * forces a reload.
	 */
	public void selectChannelByUrl(String url) {
		if (url == null || channelView == null)
			return;
		int count = channelView.getItemCount();
		for (int i = 0; i < count; i++) {
			ChannelItem item = channelView.getItem(i);
			if (url.startsWith("InLink:u:bsc")
					&& item.title.startsWith("ext:lp:lp_myzone")) {
				channelView.setSelectedIndex(i);
				openChannel(i, item, url.substring(url.indexOf("u:bsc")));
				break;
			} else if (url.equals(item.title)) {
				channelView.setSelectedIndex(i);
				openChannel(i, item, url);
			}
		}
	}

	/**
	 * Does nothing if the selected item is null or already a list channel; an exception while
	 * reading it is swallowed and the scan runs anyway.
	 */
	public void selectListChannel() {
		try {
			ChannelItem oldItem = channelView.getItem(channelView
					.getSelectedIndex());
			if (oldItem == null)
				return;
			if (TYPE_LIST == oldItem.type)
				return;
		} catch (Exception e) {
		}
		int itemCount = channelView.getItemCount();
		for (int i = 0; i < itemCount; i++) {
			ChannelItem item = channelView.getItem(i);
			if (item != null && item.type == TYPE_LIST) {
				openChannel(i, item, null);
				selectChannel(i);
				break;
			}
		}
	}

	/**
	 * Skips the work when the strip already has this index; a null item at index empties the
	 * container through openChannel.
	 */
	public void selectChannel(int index) {
		try {
			int oldIndex = channelView.getSelectedIndex();
			if (oldIndex == index)
				return;
		} catch (Exception e) {
		}
		ChannelItem item = channelView.getItem(index);
		openChannel(index, item, null);
		channelView.setSelectedIndex(index);
	}

	@Override
	public View findFocus() {
		return super.findFocus();
	}

	@Override
	public View focusSearch(View v, int direction) {
		return super.focusSearch(v, direction);
	}

	private boolean initialized = false;

	public View getContentView() {
		if (!initialized)
			initViews();
		return contentView;
	}

	public String getCurrentUrl() {
		return currentUrl;
	}

	public boolean isBusy() {
		return false;
	}

	/**
	 * Message codes for the private handler. A Handler built without a looper binds to the
	 * constructing thread, so these callbacks run later on that thread.
	 */
	private final static int MESSAGE_BOOKMARK_INIT = 0;
	private final static int MESSAGE_FOCUS_MAIN_CONTENT = 1;
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_BOOKMARK_INIT:
				JUCCore.getInstance().getBookmarkModel().initialize();
				break;
			case MESSAGE_FOCUS_MAIN_CONTENT:
				focusChannelView();
				break;
			}
		}

	};

	/**
	 * Queues the message on the handler; obj travels as msg.obj.
	 */
	public void postMessage(int msgId, Object obj) {
		handler.sendMessage(Message.obtain(null, msgId, obj));
	}

	/**
	 * Returns the strip selection, which can differ from currentIndex: opening a type 2 channel
	 * moves the selection but leaves currentIndex unchanged.
	 */
	public int getCurrentIndex() {
		return channelView.getSelectedIndex();
	}

	public void disableFocus() {
		contentView.setFocusable(false);
	}

	public void enableFocus() {
		contentView.setFocusable(true);
	}

	public void disableAutoNotify() {
		this.autoNotify = false;
	}

	public void enableAutoNotify() {
		this.autoNotify = true;
	}
	
	public boolean isListShown()
	{
		return this.listShown;
	}
	
	/**
	 * Based on currentIndex, whereas isWebChannelSelected uses the strip selection.
	 */
	public boolean isCurrentWebChannel()
	{
		if (channelView == null)
        {
            return false;
        }
        else if (-1 == currentIndex)
        {
            return false;
        }
        else
        {
            ChannelItem item = channelView.getItem(currentIndex);
            if (item != null && item.type == TYPE_WEB)
            {
                return true;
            }
            else
            {
                return false;
            }
        }
	}
	
	public WebViewJUC getCurrentWebView()
	{
		return this.webView;
	}
	
	/**
	 * Reattaches webListener so engine callbacks reach this view again after a pause.
	 */
	public void resumeWebView()
	{
		if(webView != null && this.isCurrentWebChannel())
		{
			webView.activate();
			webView.setClientListener(webListener);
		}
	}
	
	public void attachChannelData()
	{
		channelData.removeChannel(channelView);
	}

	/**
	 * The listener is registered only on the web view in openChannel, and only that view's focus
	 * changes are tracked.
	 */
	@Override
	public void onFocusChange(View arg0, boolean arg1) {
		if(arg0 == webView)
			this.webFocused = arg1;
	}
	
	/**
	 * Reports 100 when no web view exists.
	 */
	public int getLoadProgress()
	{
		if(this.webView != null)
			return webView.getLoadProgress();
		return 100;
	}

	/**
	 * Returns the fixed value 2 when no web view exists, otherwise the web view's load status.
	 */
	public int getWebProgress() {
		return this.webView==null?2:webView.getLoadStatus();
	}
	
	public boolean isWebChannelSelected()
	{
		ChannelItem i = channelView.getItem(getCurrentIndex());
		if(i != null && i.type == TYPE_WEB)
			return true;
		return false;
	}
}

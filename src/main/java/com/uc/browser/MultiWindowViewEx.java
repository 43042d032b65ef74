/*
 * Shows a panel of the open windows with an add button. `show` builds a fresh adapter and styles
 * the add button by window count. With up to `LIST_MAX_COUNT` windows it fills `container` with
 * thumbnail cards; with more, it uses a text list in `MultiWindowListLayout`. The enter animation
 * runs only when the popup animation state allows it. Choices made in either layout come back
 * through the `IndexListener` callbacks, which select or close a window through the manager.
 * `show` must run before measuring or drawing, because `adapter` is set there. While cards are
 * shown, `dispatchDraw` keeps loading thumbnails, and `update` pushes refreshed titles and images
 * into them.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.uc.resource.ResourceManager;
import com.uc.resource.SkinEventListener;
import com.uc.e.gallery.CheckableItemView;
import com.uc.e.gallery.IndexListener;
import com.uc.e.gallery.ThumbnailItemView;

import java.util.Vector;

public class MultiWindowViewEx extends RelativeLayout implements View.OnClickListener,
		AdapterMultiWindow.WindowObserver, IndexListener, SkinEventListener {
	
	private static final int DEFAULT_STYLE = 1;
	/**
	 * Static, so every instance shares it; `show` and `playExitAnimation` both stamp it.
	 */
	public static long lastOpenTime = 0L;
	
	private AdapterMultiWindow adapter;
	/**
	 * Holds the card layout in card mode and stays null in list mode; `onMeasure` only resizes it
	 * when it is set.
	 */
	private View currentLayout;
	private RelativeLayout container;
	private MultiWindowListLayout listLayout;
	private Button addButton;
	private Animation enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.multi_window_enter);
	private Animation exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.multi_window_exit);
	
	public MultiWindowViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MultiWindowViewEx(Context context) {
		super(context);
		init(context);
	}

	public MultiWindowViewEx(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}
	
	/**
	 * `onSkinChanged` must run after the lookups, because it styles `container` and `addButton`.
	 */
	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.multi_window_panel, this, true);
		this.container = ((RelativeLayout) findViewById(R.id.content));
		this.addButton = ((Button) findViewById(R.id.add_window));
		this.addButton.setOnClickListener(this);
		onSkinChanged();
		ResourceManager.getInstance().addListener(this);
	}
	
	/**
	 * Builds one titled row per window, shows the home page title for an empty or null URL without
	 * changing the adapter item, and preselects the manager's current index. This needs a
	 * `ModelBrowser` instance.
	 */
	private void showListLayout(Context context) {
		this.listLayout = new MultiWindowListLayout(context);
		int count = this.adapter.getCount();
		Vector listAdapter = new Vector();
		for (int i = 0; i < count; i++) {
			String url = ((WindowItem) this.adapter.getItem(i)).url;
			CheckableItemView view = new CheckableItemView();
			if ((url == null) || (url.equals(""))) {
				url = getContext().getResources().getString(R.string.home_page_title);
			}
			view.setTitle(url);
			listAdapter.add(view);
		}
		this.container.removeAllViews();
		this.listLayout.list.setChildren(listAdapter);
		this.listLayout.list.setPendingSelection(ModelBrowser.peekInstance().getMultiWindowManager()
				.getCurrentIndex());
		this.container.addView(this.listLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		this.listLayout.list.setListener(this);
	}
	
	/**
	 * Registers this panel as an adapter observer, which `playExitAnimation` undoes. An empty URL
	 * is replaced inside the adapter item itself, so later reads see the title. The cards get the
	 * tall height only when `updateOrientation()` is false and there are more than two windows.
	 */
	private void showCardLayout(Context context) {
		Vector items = new Vector();
		int count = this.adapter.getCount();
		this.adapter.addObserver(this);
		for (int i = 0; i < count; i++) {
			WindowItem item = (WindowItem) this.adapter.getItem(i);
			ThumbnailItemView thumbItem = new ThumbnailItemView();
			if ((item.url == null) || (item.url.equals(""))) {
				item.url = this.getContext().getResources().getString(R.string.home_page_title);
			}
			thumbItem.setTitle(item.url);
			thumbItem.setThumbnail(item.icon);
			items.add(thumbItem);
		}
		this.container.removeAllViews();
		MultiWindowLayout multiLayout = new MultiWindowLayout(context, items);
		// Id 1 is how `update` finds this layout again.
		multiLayout.setId(1);
		multiLayout.windowController.setListener(this);
		multiLayout.windowController.setSelectedIndex(ModelBrowser.peekInstance().getMultiWindowManager()
				.getCurrentIndex());
		if (ResourceManager.getInstance().updateOrientation()) {
			this.container.addView(multiLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					ResourceManager.getInstance().getDimensionPixelSize(R.dimen.multi_window_cards_height)));
		} else if (count <= 2) {
			this.container.addView(multiLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					ResourceManager.getInstance().getDimensionPixelSize(R.dimen.multi_window_cards_height)));
		} else {
			this.container.addView(multiLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
					ResourceManager.getInstance().getDimensionPixelSize(R.dimen.multi_window_cards_height_tall)));
		}
		this.currentLayout = multiLayout;
	}
	
	/**
	 * Removes the observer added by `showCardLayout`.
	 */
	public void playExitAnimation(Animation.AnimationListener listener) {
		lastOpenTime = System.currentTimeMillis();
		((SAnimLinearLayout) findViewById(R.id.frame_linear)).frameTimes = null;
		this.adapter.removeObserver(this);
		// The animation is skipped when there is no ModelBrowser or its state is 0 (off). The
		// listener is then called directly with null, so callers run the same end code either way.
		if ((ModelBrowser.peekInstance() == null)
				|| (ModelBrowser.peekInstance().getPopupAnimState() < 1)) {
			findViewById(R.id.frame_linear).clearAnimation();
			if (listener != null) {
				listener.onAnimationEnd(null);
			}
		} else {
			exitAnimation.setAnimationListener(listener);
			findViewById(R.id.frame_linear).startAnimation(exitAnimation);
		}
	}
	
	/**
	 * Thumbnails are loaded on every draw pass, but only while the count keeps the panel in card
	 * mode.
	 */
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int count = this.adapter.getCount();
		if (count <= LIST_MAX_COUNT) {
			this.adapter.loadThumbnails(this);
		} else {
			return;
		}
	}
	
	/**
	 * Closes the window at the reported index, then restores the enabled style of the add button,
	 * since the count has dropped.
	 */
	public void onIndexInserted(int index) {
		if (ModelBrowser.peekInstance() != null) {
			ModelBrowser.peekInstance().getMultiWindowManager().closeWindow(index);
			ModelBrowser.peekInstance().sendMessage(143, new Boolean(true));
		}
		this.addButton.setEnabled(true);
		this.addButton.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10235));
		this.addButton.setTextColor(ResourceManager.getInstance().getColor(96));
	}
	
	/**
	 * Makes the chosen window current and closes the panel.
	 */
	public void onIndexRemoved(int index) {
		ModelBrowser.peekInstance().getMultiWindowManager().selectWindow(index);
		ModelBrowser.peekInstance().dismissMultiWindow();
	}
	
	public void onSkinChanged() {
		ResourceManager loader = ResourceManager.getInstance();
		findViewById(R.id.frame_linear).setBackgroundDrawable(loader.getDrawable(10071));
		container.setBackgroundDrawable(loader.getDrawable(10077));
		addButton.setBackgroundDrawable(loader.getDrawable(10235));
		addButton.setTextColor(loader.getColor(96));
	}
	
	/**
	 * The count is read before `clearCurrent` and `dismissMultiWindow` run, so the button style
	 * follows the count at the moment of the click; 15 matches the manager's window limit.
	 */
	public void onClick(View view) {
		int windowCount = ModelBrowser.peekInstance().getMultiWindowManager().getWindowCount();
		adapter.clearCurrent();
		ModelBrowser.peekInstance().dismissMultiWindow();
		if (windowCount >= 15) {
			addButton.setEnabled(false);
			addButton.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10073));
			addButton.setTextColor(ResourceManager.getInstance().getColor(97));
		} else {
			addButton.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10235));
			addButton.setTextColor(ResourceManager.getInstance().getColor(96));
		}
	}
	
	protected void onLayout(boolean b, int left, int top, int right, int bottom) {
		super.onLayout(b, left, top, right, bottom);
	}
	
	/**
	 * Resets the card height before `super.onMeasure`, so this pass already uses it. The rule is
	 * the one in `showCardLayout`; for example, three windows with `updateOrientation()` false get
	 * the tall height.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = adapter.getCount();
		if ((count <= LIST_MAX_COUNT) && (currentLayout != null)) {
			if (ResourceManager.getInstance().updateOrientation()) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) currentLayout
						.getLayoutParams();
				layoutParams.height = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.multi_window_cards_height);
				currentLayout.setLayoutParams(layoutParams);
			} else if (count <= 2) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) currentLayout
						.getLayoutParams();
				layoutParams.height = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.multi_window_cards_height);
				currentLayout.setLayoutParams(layoutParams);
			} else {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) currentLayout
						.getLayoutParams();
				layoutParams.height = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.multi_window_cards_height_tall);
				currentLayout.setLayoutParams(layoutParams);
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	/**
	 * Each call replaces the adapter. With four windows the panel shows cards, and with five it
	 * shows the list. The add button is disabled from 15 windows, the manager's limit.
	 */
	public void show(Context context) {
		lastOpenTime = System.currentTimeMillis();
		((SAnimLinearLayout) findViewById(R.id.frame_linear)).frameTimes = null;
		adapter = new AdapterMultiWindow(context);
		int windowCount = adapter.getCount();
		if (windowCount >= 15) {
			addButton.setEnabled(false);
			addButton.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10073));
			addButton.setTextColor(ResourceManager.getInstance().getColor(97));
		} else {
			addButton.setEnabled(true);
			addButton.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10235));
			addButton.setTextColor(ResourceManager.getInstance().getColor(96));
		}
		// Cleared before choosing a mode, so list mode leaves it null and `onMeasure` skips
		// resizing.
		currentLayout = null;
		if (windowCount <= LIST_MAX_COUNT) {
			showCardLayout(context);
		} else {
			showListLayout(context);
		}
		// The panel animates in while the animation state is 1 (measured) or 2 (on); at 0 (off) it
		// shows without animation.
		if ((ModelBrowser.peekInstance() != null)
				&& (ModelBrowser.peekInstance().getPopupAnimState() >= 1)) {
			findViewById(R.id.frame_linear).startAnimation(enterAnimation);
		} else {
			findViewById(R.id.frame_linear).clearAnimation();
		}
	}
	
	/**
	 * Needs the card layout with id 1 in place and at least `windowCount` thumbnails in it;
	 * otherwise the cast or `elementAt` throws.
	 */
	public void update() {
		int windowCount = adapter.getCount();
		MultiWindowLayout cardLayout = (MultiWindowLayout) findViewById(1);
		Vector thumbnails = cardLayout.getWindowList();
		for (int i = 0; i < windowCount; i++) {
			WindowItem item = (WindowItem) adapter.getItem(i);
			ThumbnailItemView thumbnail = (ThumbnailItemView) thumbnails.elementAt(i);
			if ((item.url == null) || (item.url.equals(""))) {
				item.url = getContext().getResources().getString(R.string.home_page_title);
			}

			thumbnail.setTitle(item.url);
			thumbnail.setThumbnail(item.icon);
		}
		cardLayout.updateWindowList(thumbnails);
	}
	
	/**
	 * Largest window count shown as cards; above it the text list is used.
	 */
	public static final int LIST_MAX_COUNT = 4;
}

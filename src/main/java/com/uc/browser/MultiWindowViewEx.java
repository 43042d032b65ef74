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
	
	/**
	 * LIST_MAX_COUNT decides the mode: 4 windows show as cards and 5 show as a list.
	 */
	private static final int DEFAULT_STYLE = 1;
	public static long lastOpenTime = 0L;
	
	private AdapterMultiWindow adapter;
	private View currentLayout;
	private RelativeLayout container;
	private MultiWindowListLayout listLayout;
	private Button addButton;
	private Animation enterAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.multi_window_enter);
	private Animation exitAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.multi_window_exit);
	
	public MultiWindowViewEx(Context paramContext, AttributeSet paramAttributeSet) {
		super(paramContext, paramAttributeSet);
		init(paramContext);
	}

	public MultiWindowViewEx(Context paramContext) {
		super(paramContext);
		init(paramContext);
	}

	public MultiWindowViewEx(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
		super(paramContext, paramAttributeSet, paramInt);
		init(paramContext);
	}
	
	private void init(Context paramContext) {
		// The inflate must come first, because findViewById and onSkinChanged depend on the
		// inflated views.
		LayoutInflater.from(paramContext).inflate(R.layout.multi_window_panel, this, true);
		this.container = ((RelativeLayout) findViewById(R.id.content));
		this.addButton = ((Button) findViewById(R.id.add_window));
		this.addButton.setOnClickListener(this);
		onSkinChanged();
		ResourceManager.getInstance().addListener(this);
	}
	
	private void showListLayout(Context paramContext) {
		this.listLayout = new MultiWindowListLayout(paramContext);
		int count = this.adapter.getCount();
		Vector listAdapter = new Vector();
		for (int i = 0; i < count; i++) {
			String url = ((WindowItem) this.adapter.getItem(i)).url;
			CheckableItemView view = new CheckableItemView();
			// A null or empty URL is shown using a resource string. This path leaves the
			// WindowItem unchanged, while the card path writes the string back into item.url.
			if ((url == null) || (url.equals(""))) {
				url = getContext().getResources().getString(R.string.home_page_title);
			}
			view.setTitle(url);
			listAdapter.add(view);
		}
		this.container.removeAllViews();
		this.listLayout.list.setChildren(listAdapter);
		// The selected index is the current window's index, or -1 if none. A ModelBrowser instance
		// is required here.
		this.listLayout.list.setPendingSelection(ModelBrowser.peekInstance().getMultiWindowManager()
				.getCurrentIndex());
		this.container.addView(this.listLayout, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		this.listLayout.list.setListener(this);
	}
	
	private void showCardLayout(Context paramContext) {
		Vector items = new Vector();
		int count = this.adapter.getCount();
		// Only the card layout registers as an adapter observer, and playExitAnimation removes it.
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
		MultiWindowLayout multiLayout = new MultiWindowLayout(paramContext, items);
		// Id 1 is how update() finds this layout.
		multiLayout.setId(1);
		multiLayout.windowController.setListener(this);
		multiLayout.windowController.setSelectedIndex(ModelBrowser.peekInstance().getMultiWindowManager()
				.getCurrentIndex());
		// The first height is used when updateOrientation() returns true or there are at most two
		// windows, otherwise the second. onMeasure repeats this rule so the height stays in step.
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
	
	public void playExitAnimation(Animation.AnimationListener listener) {
		lastOpenTime = System.currentTimeMillis();
		((SAnimLinearLayout) findViewById(R.id.frame_linear)).frameTimes = null;
		this.adapter.removeObserver(this);
		// The animation is skipped when there is no ModelBrowser or its state is 0 (off). The
		// listener is then called directly with null, so callers run the same end code either way.
		if ((ModelBrowser.peekInstance() == null)
				|| (ModelBrowser.peekInstance().getBrowserState() < 1)) {
			findViewById(R.id.frame_linear).clearAnimation();
			if (listener != null) {
				listener.onAnimationEnd(null);
			}
		} else {
			exitAnimation.setAnimationListener(listener);
			findViewById(R.id.frame_linear).startAnimation(exitAnimation);
		}
	}
	
	protected void dispatchDraw(Canvas paramCanvas) {
		super.dispatchDraw(paramCanvas);
		int count = this.adapter.getCount();
		// Thumbnails load only in card mode, and this runs on every draw.
		if (count <= LIST_MAX_COUNT) {
			this.adapter.loadThumbnails(this);
		} else {
			return;
		}
	}
	
	public void onIndexInserted(int paramInt) {
		if (ModelBrowser.peekInstance() != null) {
			// Closing frees a slot, so the add button is re-enabled below.
			ModelBrowser.peekInstance().getMultiWindowManager().closeWindow(paramInt);
			ModelBrowser.peekInstance().sendMessage(143, new Boolean(true));
		}
		this.addButton.setEnabled(true);
		this.addButton.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10235));
		this.addButton.setTextColor(ResourceManager.getInstance().getColor(96));
	}
	
	public void onIndexRemoved(int paramInt) {
		// Requires a ModelBrowser instance, because there is no null check.
		ModelBrowser.peekInstance().getMultiWindowManager().selectWindow(paramInt);
		ModelBrowser.peekInstance().dismissMultiWindow();
	}
	
	public void onSkinChanged() {
		ResourceManager loader = ResourceManager.getInstance();
		findViewById(R.id.frame_linear).setBackgroundDrawable(loader.getDrawable(10071));
		container.setBackgroundDrawable(loader.getDrawable(10077));
		addButton.setBackgroundDrawable(loader.getDrawable(10235));
		addButton.setTextColor(loader.getColor(96));
	}
	
	public void onClick(View paramView) {
		// The count is read before the panel is dismissed. 15 matches MAX_WINDOW_COUNT in
		// MultiWindowManager.
		int i = ModelBrowser.peekInstance().getMultiWindowManager().getWindowCount();
		adapter.clearCurrent();
		ModelBrowser.peekInstance().dismissMultiWindow();
		if (i >= 15) {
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
	
	protected void onMeasure(int paramInt1, int paramInt2) {
		int count = adapter.getCount();
		// currentLayout is null in list mode, so only the card layout is resized. The height is
		// set before super.onMeasure so this pass uses it.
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
		super.onMeasure(paramInt1, paramInt2);
	}
	
	public void show(Context paramContext) {
		lastOpenTime = System.currentTimeMillis();
		((SAnimLinearLayout) findViewById(R.id.frame_linear)).frameTimes = null;
		adapter = new AdapterMultiWindow(paramContext);
		int i = adapter.getCount();
		if (i >= 15) {
			addButton.setEnabled(false);
			addButton.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10073));
			addButton.setTextColor(ResourceManager.getInstance().getColor(97));
		} else {
			addButton.setEnabled(true);
			addButton.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10235));
			addButton.setTextColor(ResourceManager.getInstance().getColor(96));
		}
		currentLayout = null;
		// At most LIST_MAX_COUNT windows use cards, and more than that use the list.
		if (i <= LIST_MAX_COUNT) {
			showCardLayout(paramContext);
		} else {
			showListLayout(paramContext);
		}
		// The panel animates in while the animation state is 1 (measured) or 2 (on); at 0 (off) it
		// shows without animation.
		if ((ModelBrowser.peekInstance() != null)
				&& (ModelBrowser.peekInstance().getBrowserState() >= 1)) {
			findViewById(R.id.frame_linear).startAnimation(enterAnimation);
		} else {
			findViewById(R.id.frame_linear).clearAnimation();
		}
	}
	
	public void update() {
		int windowCount = adapter.getCount();
		// Requires the card layout with id 1, holding at least adapter.getCount() items, or
		// elementAt throws.
		MultiWindowLayout localMultiWindowLayout = (MultiWindowLayout) findViewById(1);
		Vector localVector = localMultiWindowLayout.getWindowList();
		for (int i = 0; i < windowCount; i++) {
			WindowItem localWindowItem = (WindowItem) adapter.getItem(i);
			ThumbnailItemView localThumbnailItemView = (ThumbnailItemView) localVector.elementAt(i);
			if ((localWindowItem.url == null) || (localWindowItem.url.equals(""))) {
				localWindowItem.url = getContext().getResources().getString(R.string.home_page_title);
			}

			localThumbnailItemView.setTitle(localWindowItem.url);
			localThumbnailItemView.setThumbnail(localWindowItem.icon);
		}
		localMultiWindowLayout.updateWindowList(localVector);
	}
	
	public static final int LIST_MAX_COUNT = 4;
}

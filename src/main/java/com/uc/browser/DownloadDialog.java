/*
 * Full-screen dialog anchored to the bottom that hosts two tabs in a TabHostView: a download list
 * and a file-maintenance view. Both tab views open their popups through showMenu, which reuses one
 * PopupMenu and one PopupPresenter anchored at the last touch point recorded in
 * dispatchTouchEvent. The dialog registers itself with ThemeManager to reapply tab colours and
 * icons. show prepares the download view and moves it to the foreground, and the dismiss listener
 * reverses that.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup.LayoutParams;

import com.uc.browser.widget.TabHostView;
import com.uc.menu.AnchorPointProvider;
import com.uc.menu.MenuParams;
import com.uc.menu.PopupMenu;
import com.uc.menu.PopupPresenter;
import com.uc.theme.ThemeChangeListener;
import com.uc.theme.ThemeManager;

public class DownloadDialog extends Dialog implements AnchorPointProvider, ThemeChangeListener {
	/**
	 * Package-private so that the dismiss listener can reach it.
	 */
	ViewDownloadManager downloadView;
	private ViewFileMaintain fileView;
	private TabHostView tabBar;
	private PopupMenu popup;
	private PopupPresenter popupPresenter;
	private DialogInterface.OnDismissListener dismissListener = new DownloadDialog$3(this);
	/**
	 * Updated on every touch and returned by getAnchorPoint as the same object, so popups anchor
	 * at the latest touch position.
	 */
	private Point touchPoint = new Point();

	public DownloadDialog(Context context) {
		super(context, 2131427347);
		setupWindow(context);
	}

    /**
     * The theme argument is ignored; both constructors apply the same style.
     */
    public DownloadDialog(Context context, int theme) {
    	super(context, 2131427347);
    	setupWindow(context);
	}
	
	private void setupWindow(Context context) {
		getWindow().addFlags(65824);
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		getWindow().setGravity(Gravity.BOTTOM);
		tabBar = new TabHostView(context);
		tabBar.setMode(1);
		
		tabBar.setLeftLabel(ThemeManager.getInstance().getString(2131296520));
		tabBar.setRightLabel(ThemeManager.getInstance().getString(2131296519));
		ThemeManager.getInstance().addListener(this);
		// applyTheme uses tabBar, so it can only run after tabBar has been created.
		applyTheme();
		
		downloadView = new DownloadDialog$1(this, context);
		
		fileView = new DownloadDialog$2(this, context);

		tabBar.addTab(downloadView, context.getString(2131362436));
		tabBar.addTab(fileView, context.getString(2131362437));
		// The download tab, added first, is selected initially.
		tabBar.selectTab(0);

		setContentView(tabBar);
		setOnDismissListener(dismissListener);
	}
	
	public void resetLayout() {
		getWindow().setLayout(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
	}
	
	/**
	 * The popup and presenter are created once and then reused; each call clears the popup and
	 * rebuilds it for the given params before showing. The presenter takes its anchor point from
	 * this dialog.
	 */
	public PopupMenu showMenu(MenuParams params)
	{
		if(popup==null) {
			popup = new PopupMenu(getContext());
		}
		popup.clear();
		if(popupPresenter==null) {
			popupPresenter = new PopupPresenter(getContext());
			popupPresenter.initPresenter();
			popupPresenter.setAnchorProvider(this);
		}
		popupPresenter.setMenu(popup);
		popupPresenter.setParams(params);
		popup.setPresenter(popupPresenter);
		popup.build();
		popupPresenter.show();
		return popup;
	}

	
	public void refreshContent()
	{
		if(downloadView != null)
		{
			downloadView.openDownloadList();
		}
	}
	
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    	// Coordinates are recorded before dispatch so that a menu opened by this same touch
    	// anchors at it.
    	touchPoint.x = (int) ev.getX();
    	touchPoint.y = (int) ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    public void setCurrentTab(int index) {
    	tabBar.selectTab(index);
    }
    
	@Override
	public void applyTheme() {
		ThemeManager theme = ThemeManager.getInstance();
		tabBar.setTabBarBackground(theme.getDrawable(10147));
		tabBar.setTabTextColor(0, theme.getColor(107));
		tabBar.setTabTextColor(1, theme.getColor(106));
		tabBar.setTabIcon(0, null);
		tabBar.setTabIcon(1, theme.getDrawable(10148));
	}
	
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Replaces the FILL_PARENT width from setupWindow with the explicit display width once the
		// dialog is created.
		int screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		getWindow().setLayout(screenWidth, LayoutParams.FILL_PARENT);
	}
	
	@Override
	public void show() {
		// The download view is set up only until it reports itself ready, so repeated shows do not
		// rebuild it.
		if (downloadView != null && !downloadView.isViewReady()) {
			downloadView.setupView();
		}
		if (downloadView != null) {
			downloadView.setForeground(true);
		}
		if (fileView != null) {
			fileView.refreshTheme();	
		}
		super.show();
	}
	
	@Override
	public Point getAnchorPoint() {
		return touchPoint;
	}

}

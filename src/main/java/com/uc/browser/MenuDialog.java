/*
 * A bottom-anchored dialog shows the browser's item menu (MenuLayout), a main bar and a sliding
 * URL/search page (ViewWebSchVisitPage). It turns taps into messages for the browser model reached
 * through ModelBrowser.peekInstance(). showMenu refreshes the item states of the visible group
 * through dispatchStateGroup, shows the search page when a URL or search request is pending, and
 * plays the show animation. onItemSelected handles a tap, usually by calling resetState and then
 * sending a message. Two-state slots swap their item id and icon, so the same slot reaches a
 * different case on the next tap. Hiding runs hide, then animateHide, then dismiss, while
 * onMenuClosed and the URL bar listener coordinate through hidePending, animationEnded and
 * pendingSearchShow.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.dialog.StatStore;

import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;
import com.uc.resource.SkinEventListener;
import com.uc.resource.SkinInfo;
import com.uc.resource.SkinManager;
import com.uc.settings.BrowserSettings;
import com.uc.widget.BaseView;
import com.uc.widget.LifecycleListener;
import com.uc.widget.OnItemSelectListener;
import com.uc.e.gallery.SlideActionListener;

/**
 * Window used to display the menu interface.
 * 
 */
public class MenuDialog extends Dialog implements OnItemSelectListener, LifecycleListener, SkinEventListener
{

	/**
	 * Preference key used to back up the picture quality.
	 */
	public static final String picQualBackupKey = "pref_pic_qual_bak";

	/**
	 * Icon and text for the on state of timedRefreshItem, applied by setTopItemState together with
	 * item id 10163. onSkinChanged reloads the icon but not the text.
	 */
	private Drawable topItemOnIcon;
	private String topItemOnText;

	/**
	 * Icon and text for the off state of the same slot, paired with item id 10149.
	 */
	private Drawable topItemOffIcon;
	private String topItemOffText;

	/**
	 * The night mode and skin pairs share nightModeItem, and setNightModeItem picks one according
	 * to the current mode.
	 */
	private Drawable nightModeIcon;
	private String nightModeText;

	private Drawable skinIcon;
	private String skinText;

	/**
	 * Icons for pageButtonsItem, swapped by setPageUpDownItem. Only the icon changes, not the
	 * text.
	 */
	private Drawable pageUpDownOnIcon;
	private Drawable pageUpDownOffIcon;

	/**
	 * Icons for readModeItem, swapped by setNovelModeItem.
	 */
	private Drawable novelOnIcon;
	private Drawable novelOffIcon;

	private Drawable spareIconOne;
	private Drawable spareIconTwo;

	/**
	 * Icons and texts for the fullScreenItem slot, swapped by setOfflineItem between item ids
	 * 10139 and 10121.
	 */
	private Drawable offlineOnIcon;
	private Drawable offlineOffIcon;

	private String offlineOffText;
	private String offlineOnText;

	/**
	 * Root view of the menu.
	 */
	private RelativeLayout rootView;

	/**
	 * Container of the main bar.
	 */
	private RelativeLayout mainBarContainer;

	/**
	 * Handle main bar visual appearance.
	 */
	private ViewMainBar mainBar;

	/**
	 * Set by showUrlPage and used once by showMenu, which clears it after switching the search
	 * page to view mode 1. animateHide and resetState also clear it.
	 */
	private boolean pendingUrlShow;
	/**
	 * Set by showSearchPage. Unlike pendingUrlShow it stays set while the menu is open, so
	 * animateHide can slide the search page up. It also makes onMenuClosed wait for the URL bar
	 * hide animation. onHideFinished, animateHide and resetState clear it.
	 */
	boolean pendingSearchShow;

	/**
	 * URL shown in the search page.
	 */
	private String currentUrl;

	/**
	 * Whether the URL bar animation has ended.
	 */
	boolean animationEnded;

	/**
	 * Handle menu visual appearance.
	 */
	MenuLayout menuLayout;

	/**
	 * Handle search page visual appearance.
	 */
	ViewWebSchVisitPage searchPage;

	/**
	 * Indicate that the menu is currently hidden.
	 */
	private boolean hidden = true;

	/**
	 * Whether the search page stays invisible when the menu is shown.
	 */
	public boolean urlBarSuppressed = false;

	/**
	 * The listener for handle search page visibility modification.
	 */
	private ViewWebSchVisitPage.URLBarAniListener urlBarListener = new ViewWebSchVisitPage.URLBarAniListener()
	{

		public void onShowFinished()
		{

		}

		// Runs when the URL bar has slid away. If onMenuClosed is waiting (hidePending),
		// animationEnded is reset to false right away, so the next onMenuClosed waits for another
		// animation before hiding.
		public void onHideFinished()
		{
			animationEnded = true;

			if (hidePending)
			{
				animationEnded = false;
				searchPage.setVisibility(View.INVISIBLE);
			}

			// With the flag cleared, the next onMenuClosed takes its immediate-hide path.
			pendingSearchShow = false;
		}
	};

	/**
	 * The listener for handle search page event.
	 */
	private SlideActionListener searchListener = new SlideActionListener()
	{
		public void onTextChanged(String text)
		{
			// Each edit is forwarded as message 119 with argument 1. Nothing is sent while no
			// model instance exists.
			if (ModelBrowser.peekInstance() != null)
			{
				ModelBrowser.peekInstance().sendMessage(119, 1, text);
			}
		}

		public void onAreaTapped()
		{

		}

		public void onConfirm()
		{
			if (ModelBrowser.peekInstance() != null)
			{
				// Posts message 120, the same code the search key posts in dispatchKeyEvent.
				ModelBrowser.peekInstance().postMessage(120);
			}
		}

		public void onReset()
		{
			// The menu is reset before message 128 is posted. Item 10090 posts the same code.
			resetState();
			if (ModelBrowser.peekInstance() != null)
			{
				ModelBrowser.peekInstance().postMessage(128);
			}
		}

		public void onCancel()
		{

		}
	};

	/**
	 * Resource manager.
	 */
	private ResourceManager themeManager;

	/**
	 * Animation load when the menu is hiding.
	 */
	private Animation hideAnimation;

	/**
	 * Animation loaded when the menu is showing.
	 */
	private Animation showAnimation;

	/**
	 * Hiding requested while the URL bar animation may still be running.
	 */
	boolean hidePending;

	/**
	 * Whether the next hide animates the search page.
	 */
	public boolean wasHidden;

	/**
	 * Browser activity that owns the menu.
	 */
	private ActivityBrowser activity;

	/**
	 * Constructs a menu dialog.
	 * 
	 * @param context
	 *            context
	 */
	public MenuDialog(Context context)
	{
		super(context, R.style.menuDialogStyle);
		// Both animations are loaded once and reused. animateHide replaces the hide animation's
		// listener on every hide.
		hideAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.imic_hide_menu_exit);
		showAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.imic_hide_menu_enter);
		// The root view is only inflated here. It becomes the content view in setupWindow, which
		// runs from onCreate when the dialog is first shown. Until then menuLayout and searchPage
		// are null, which is why resetState checks them.
		initViews();
	}

	/**
	 * Initialize all the children views and do some necessary configurations.
	 */
	private void initViews()
	{
		if (ModelBrowser.peekInstance() != null)
		{
			// The owning activity is captured once. If no model instance exists at construction,
			// activity stays null and is never assigned again.
			activity = (ActivityBrowser) ModelBrowser.peekInstance().getContext();
		}

		themeManager = ResourceManager.getInstance();
		// Registers this dialog as a SkinEventListener, so onSkinChanged can reload the cached
		// icons.
		themeManager.addListener(this);
		// Inflated without a parent; the window layout is applied later by setupWindow.
		rootView = (RelativeLayout) LayoutInflater.from(super.getContext()).inflate(R.layout.imic_menu, null);

		mainBar = new ViewMainBar(getContext());

		themeManager.getDimensionPixelSize(R.dimen.MainBarMarginBottom);
		mainBarContainer = (RelativeLayout) rootView.findViewById(R.id.MainBarContainer);

		RelativeLayout.LayoutParams mainBarPara = new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);

		// The main bar fills its container in both directions.
		mainBarContainer.addView(mainBar, mainBarPara);

		// load drawables.
		loadDrawables();
	}

	/**
	 * Load icons and texts of the switchable items.
	 */
	private void loadDrawables()
	{
		// The numeric keys match the item ids used in onItemSelected. For example, drawable 10163
		// is shown when timedRefreshItem carries id 10163.
		ResourceManager thmMan = ResourceManager.getInstance();
		topItemOnIcon = thmMan.getDrawable(10163);
		topItemOnText = getContext().getResources().getString(R.string.InfoPanelTopOnText);

		topItemOffIcon = thmMan.getDrawable(10149);
		topItemOffText = getContext().getResources().getString(R.string.InfoPanelTopNormalText);

		nightModeIcon = thmMan.getDrawable(10131);
		nightModeText = getContext().getResources().getString(R.string.InfoPanelNightModeText);

		skinIcon = thmMan.getDrawable(10106);
		skinText = getContext().getResources().getString(R.string.InfoPanelSkinText);

		pageUpDownOffIcon = thmMan.getDrawable(10142);
		pageUpDownOnIcon = thmMan.getDrawable(10141);

		novelOffIcon = ResourceManager.getInstance().getDrawable(10135);
		novelOnIcon = ResourceManager.getInstance().getDrawable(10134);

		spareIconOne = thmMan.getDrawable(10093);
		spareIconTwo = thmMan.getDrawable(10092);

		offlineOffIcon = thmMan.getDrawable(10121);
		offlineOnIcon = thmMan.getDrawable(10139);
		offlineOffText = getContext().getResources().getString(R.string.InfoPanelOfflineOfText);
		offlineOnText = getContext().getResources().getString(R.string.InfoPanelOfflineOnText);

	}

	/**
	 * Update state of the share item. If hasTitleAndUrl() is true this item is can be
	 * click, otherwise disable click.
	 */
	private void updateShareItem()
	{
		// The slots are static fields of MenuLayout and can be null before the layout exists. In
		// that case the state is left unchanged.
		if (ModelBrowser.peekInstance() != null
		        && MenuLayout.shareItem != null)
		{
			MenuLayout.shareItem.setEnabled(ModelBrowser.peekInstance().hasTitleAndUrl());
		}
	}

	/**
	 * Update state of the save page item. The item is enabled only if isMainPage(),
	 * isInReadMode(), isWebPageReady() and isWebPageScrollable() are all
	 * false.
	 */
	private void updateSavePageItem()
	{
		if (ModelBrowser.peekInstance() != null
		        && MenuLayout.savePageItem != null)
		{
			// All four checks must be false. On the main page, isMainPage() is true, so the item
			// is disabled whatever the other three return.
			boolean enabled = !ModelBrowser.peekInstance().isMainPage() && !ModelBrowser.peekInstance()
			        .isInReadMode() && !ModelBrowser.peekInstance().isWebPageReady()
			        && !ModelBrowser.peekInstance().isWebPageScrollable();
			MenuLayout.savePageItem.setEnabled(enabled);
		}
	}

	/**
	 * Update state of the report page item. If isWebPage() is true this item is can be click,
	 * otherwise disable click.
	 */
	private void updateReportPageItem()
	{
		if (ModelBrowser.peekInstance() != null
				&& MenuLayout.reportPageItem != null)
		{
			MenuLayout.reportPageItem.setEnabled(ModelBrowser.peekInstance().isWebPage());
		}
	}

	/**
	 * Update state of the exit item. If hasLoadedUrl() is true this item is can be
	 * click, otherwise disable click.
	 */
	private void updateExitItem()
	{
		if (ModelBrowser.peekInstance() != null
		        && MenuLayout.exitItem != null)
		{
			MenuLayout.exitItem.setEnabled(ModelBrowser.peekInstance().hasLoadedUrl());
		}
	}

	/**
	 * Update state of the select text item. If isMainPage() is false this item is can be
	 * click, otherwise disable click.
	 */
	private void updateSelectTextItem()
	{
		if (ModelBrowser.peekInstance() != null
				&& MenuLayout.selectTextItem != null)
		{
			MenuLayout.selectTextItem.setEnabled(!ModelBrowser.peekInstance().isMainPage());
		}
	}

	/**
	 * Update state of skin item.
	 */
	private void refreshSkinState()
	{
		// In night mode, the slot shows the skin item (id 10106), so a tap goes back to the skin
		// theme. Otherwise it shows the night mode item (id 10131).
		if (true == ActivityBrowser.isNightMode())
		{
			setNightModeItem(1);
		}
		else
		{
			setNightModeItem(0);
		}
	}

	/**
	 * Update state of the refresh item. If isMainPage() is false, isSpecialPage() is
	 * false and isInReadMode() is false this item is enabled, otherwise
	 * disable.
	 */
	private void updateRefreshItem()
	{
		if (ModelBrowser.peekInstance() != null
				&& MenuLayout.refreshItem != null)
		{
			// Disabled on the main page, on extension URLs (tested against getPageUrl()), and in
			// read mode.
			MenuLayout.refreshItem.setEnabled(!ModelBrowser.peekInstance().isMainPage()
					        && !ModelBrowser.peekInstance().isExtensionUrl(ModelBrowser.peekInstance().getPageUrl())
					        && !ModelBrowser.peekInstance().isInReadMode());
		}
	}

	/**
	 * Update state of the browsing mode item. If isInReadMode() is false this item is
	 * enabled, otherwise disable.
	 */
	private void updateBrowsingModeItem()
	{
		if (ModelBrowser.peekInstance() != null
				&& MenuLayout.browsingModeItem != null)
		{
			MenuLayout.browsingModeItem.setEnabled(!ModelBrowser.peekInstance().isInReadMode());
		}
	}

	/**
	 * Update the image quality state.
	 */
	private void updatePicQualityItem()
	{
		// The preference is stored as a string. A value that is not an integer makes
		// Integer.parseInt throw NumberFormatException.
		int picQual = Integer.parseInt(PageManager.getInstance().getPreferenceKeys().getPrefString(
		        "uc_pref_picture_quality"));
		ResourceManager thmMan = ResourceManager.getInstance();
		Drawable picDrawable = null;
		String picQString = null;
		// A positive quality shows item 10107, whose tap switches quality to 0. Quality 0 shows
		// item 10165, whose tap restores the backed-up value. A negative value leaves the slot
		// unchanged.
		if (picQual > 0 && MenuLayout.pictureQualityItem != null)
		{
			picDrawable = thmMan.getDrawable(10107);
			MenuLayout.pictureQualityItem.setIcon(picDrawable);
			picQString = thmMan.getString(R.string.InfoPanelPicQualityOfText);
			MenuLayout.pictureQualityItem.setText(picQString);
			MenuLayout.pictureQualityItem.setItemId(10107);
		}
		else if (picQual == 0 && MenuLayout.pictureQualityItem != null)
		{
			picDrawable = thmMan.getDrawable(10165);
			MenuLayout.pictureQualityItem.setIcon(picDrawable);
			picQString = thmMan.getString(R.string.InfoPanelPicQualityOnText);
			MenuLayout.pictureQualityItem.setText(picQString);
			MenuLayout.pictureQualityItem.setItemId(10165);
		}
	}

	/**
	 * Update the state of page page UpDown position.
	 */
	private void updatePageUpDownItem()
	{
		// Reads the page up/down location preference. Any value above 0 shows the on state (id
		// 10141), and 0 or below shows the off state (id 10142).
		int picQual = Integer.parseInt(PageManager.getInstance().getPreferenceKeys().getPrefString(
		        "uc_pref_page_up_down_location"));
		if (picQual > 0)
		{
			setPageUpDownItem(true);
		}
		else
		{
			setPageUpDownItem(false);
		}
	}

	/**
	 * Update novel mode item.
	 */
	private void updateNovelModeItem()
	{
		String novelMode = PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_novel_mode");
		// Every value except the exact string "0", including null, counts as on.
		setNovelModeItem(!"0".equals(novelMode));
	}

	/**
	 * Show the dialog listing further operations.
	 */
	private void showMoreDialog()
	{
		UCAlertDialog.Builder builder = new UCAlertDialog.Builder(activity);
		builder.setTitle(R.string.BrowserMenuChooseOperationTitle);
		// A single-choice list with entry 0 preselected. Whichever entry is chosen, the dialog is
		// dismissed afterwards.
		builder.createSingleChoiceList(activity.getResources().getStringArray(R.array.showMoreDialogItems), 0, false,
		        new DialogInterface.OnClickListener()
		        {

			        public void onClick(DialogInterface dialog, int which)
			        {
				        switch (which)
				        {
					        case 0:
						        String url = PageManager.getInstance().getHomeUrl();
						        if (ModelBrowser.peekInstance() != null)
						        {
							        // Message 11 carries a URL to load. Items 10118 and 10152 use
							        // the same code.
							        ModelBrowser.peekInstance().sendMessage(11, url);
						        }
						        // The counter is incremented even when no model instance received
						        // the message.
						        StatStore.increment(0, StatStore.statOpenNavigation);
						        break;
					        case 1:
						        if (ModelBrowser.peekInstance() != null)
						        {
							        ModelBrowser.peekInstance().sendMessage(42, null);
						        }
						        StatStore.increment(0, StatStore.statAddBookmark);
						        break;
					        case 2:
						        if (ModelBrowser.peekInstance() != null)
						        {
							        ModelBrowser.peekInstance().postMessage(76);
						        }
						        break;
				        }
				        dialog.dismiss();
			        }
		        });
		builder.setNegativeButton(R.string.CancelText, null);
		builder.show();
	}

	/**
	 * Configure the window and bind the child views.
	 */
	private void setupWindow()
	{
		// FLAG_NOT_TOUCH_MODAL lets touches outside the dialog's window reach the windows behind
		// it. The window fills the screen and sits at the bottom.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
		getWindow().setGravity(Gravity.BOTTOM);
		// Content is set before the lookups below, because findViewById only sees the inflated
		// children once rootView is attached here.
		setContentView(rootView);

		searchPage = (ViewWebSchVisitPage) rootView.findViewById(R.id.SearchAndScanTabPage);
		menuLayout = (MenuLayout) rootView.findViewById(R.id.infoPanelResId);

		searchPage.setProgressListener(searchListener);
		// The search page starts hidden; showMenu makes it visible only when a URL or search
		// request is pending.
		searchPage.setVisibility(View.GONE);
		searchPage.setUrlBarListener(urlBarListener);

		// This dialog receives both the menu lifecycle callbacks (onMenuClosed, onMenuCancelled)
		// and the item taps (onItemSelected).
		menuLayout.setOnMenuListener(this);
		menuLayout.setOnItemClickListener(this);

		// to adapt to current configuration (may rotate screen).
		if (Configuration.ORIENTATION_PORTRAIT == getContext().getResources().getConfiguration().orientation)
		{
			// Portrait maps to 0 and landscape to 1. Any other orientation keeps whatever static
			// value MenuLayout already holds.
			MenuLayout.setOrientation(0);
		}
		else if (Configuration.ORIENTATION_LANDSCAPE == getContext().getResources().getConfiguration().orientation)
		{
			MenuLayout.setOrientation(1);
		}
	}

	/**
	 * Refresh the item states of the given menu group.
	 */
	private void dispatchStateGroup(int groupNum)
	{
		// The group ids are the same negative ids onItemSelected receives when the user switches
		// groups. Only the items of that group are refreshed. For example, showMenu with
		// getCurrentIndex() returning -1001 updates page up/down, novel, top, browsing mode and
		// picture quality. Any other value refreshes nothing.
		switch (groupNum)
		{
			case -1002:
			{
				updateSelectTextItem();
				updateShareItem();
				updateReportPageItem();
				updateSavePageItem();
				break;
			}
			case -1001:
			{
				updatePageUpDownItem();
				updateNovelModeItem();
				updateTopItem();
				updateBrowsingModeItem();
				updatePicQualityItem();
				break;

			}
			case -1000:
			{
				refreshSkinState();
				updateExitItem();
				updateRefreshItem();
				break;

			}
		}
	}



	public String getCurrentUrl()
	{
		// Returns the value last passed to setCurrentUrl, or null if it was never called.
		return currentUrl;
	}



	public boolean isHidden()
	{
		// True from construction until showMenu finishes. animateHide and resetState set it to
		// true again.
		return hidden;
	}

	/**
	 * Update status of top item.
	 */
	public void updateTopItem()
	{
		if (ModelBrowser.peekInstance() != null)
		{
			// The item is enabled outside read mode. It shows its on state only when a window
			// controller exists and reports auto refresh.
			setTopItemState(!ModelBrowser.peekInstance().isInReadMode(),
			        ModelBrowser.peekInstance().getWindowController() != null && ModelBrowser.peekInstance().getWindowController().isAutoRefresh());
		}
	}

	/**
	 * Reset the menu to initialized state.
	 */
	public void resetState()
	{
		hidden = true;
		// Calls Dialog.hide directly, so this class's hide override, animateHide and the hide
		// animation are all skipped. The dialog is hidden, not dismissed, and wasHidden is left as
		// it is.
		super.hide();
		if (menuLayout != null)
		{
			menuLayout.reset();
		}
		if (searchPage != null)
		{
			searchPage.resetProgress();
		}
		// The search page is removed from layout and both pending flags are cleared. The next
		// showMenu therefore shows no URL or search page unless one is requested again.
		if (searchPage != null)
		{
			searchPage.setVisibility(View.GONE);
		}
		pendingUrlShow = false;
		pendingSearchShow = false;
	}

	@Override
	public void onItemSelected(BaseView view, int itemId)
	{
		// Positive values are item ids set through setItemId. Toggled slots swap their id, so the
		// same slot reaches a different case depending on its current state. For example,
		// timedRefreshItem is 10163 when on and 10149 when off.
		switch (itemId)
		{
			case -1002:
				// The group's states are refreshed before it is selected, so the page appears with
				// current values.
				dispatchStateGroup(-1002);
				this.menuLayout.setSelection(-1002);
				break;
			case -1001:
				dispatchStateGroup(-1001);
				this.menuLayout.setSelection(-1001);
				break;
			case -1000:
				dispatchStateGroup(-1000);
				this.menuLayout.setSelection(-1000);
				break;
			case 10089:
				// Most action cases reset the menu first and then message the model. Cases 10092,
				// 10135, 10141 and 10142 send their message before resetting.
				resetState();
				if (ModelBrowser.peekInstance() != null)
				{
					ModelBrowser.peekInstance().sendMessage(11, "ext:trafficstatpage");
				}
				break;
			case 10090:
				resetState();
				if (ModelBrowser.peekInstance() != null)
				{
					ModelBrowser.peekInstance().postMessage(128);
				}
				StatStore.increment(0, StatStore.statItem10090);
				break;
			case 10092:
				if (ModelBrowser.peekInstance() != null)
				{
					ModelBrowser.peekInstance().postMessage(59);
				}
				resetState();
				break;
			case 10095:
				resetState();
				if (ModelBrowser.peekInstance() != null)
				{
					ModelBrowser.peekInstance().sendMessage(10, Integer.valueOf(0));
				}
				StatStore.increment(0, StatStore.statItem10095);
				break;
			case 10099:
				resetState();
				if (ModelBrowser.peekInstance() != null)
				{
					ModelBrowser.peekInstance().postMessage(105);
				}
				break;
			case 10100:
				resetState();
				if (ModelBrowser.peekInstance() != null)
				{
					ModelBrowser.peekInstance().sendMessage(162,
					        Boolean.valueOf(false));
				}
				break;
			case 10101:
				resetState();
				if (ModelBrowser.peekInstance() != null)
				{
					ModelBrowser.peekInstance().sendMessage(42, null);
				}
				StatStore.increment(0, StatStore.statAddBookmark);
				break;
			case 10106:
			{
				resetState();
				if (ModelBrowser.peekInstance() != null)
				{
					ModelBrowser.peekInstance().sendMessage(33, Integer.valueOf(0));
				}
				// Handles the stored skin index. -1 stores 0 and selects skin 0. An index within
				// range whose SkinInfo reports isSelected() is applied again. Anything else
				// selects skin 0 without rewriting the preference. For example, a stored 5 with
				// three skins falls to selectSkin(0).
				int skinIndex = Integer.parseInt(PageManager.getInstance().getPreferenceKeys().getPrefString(
				        "uc_pref_skin_index"));
				SkinManager skinManager = new SkinManager(activity);
				if (skinIndex == -1)
				{
					PageManager.getInstance().setPreference("uc_pref_skin_index", String.valueOf(0));
					skinManager.selectSkin(0);
				}
				else if (skinIndex < skinManager.getSkins().size() && skinManager.getSkins().get(skinIndex) != null
				        && ((SkinInfo) skinManager.getSkins().get(skinIndex)).isSelected())
				{
					skinManager.selectSkin(skinIndex);
				}
				else
				{
					skinManager.selectSkin(0);
				}
				StatStore.increment(0, StatStore.statSkinMode);
			}
				break;
			case 10107:
			{
				resetState();
				// Backs up the current quality, then forces quality 0. For example, a current
				// value of 2 is saved under picQualBackupKey, both string preferences become "0",
				// and the toast uses PicQualPrefVals[0].
				int picQual2 = Integer.parseInt(PageManager.getInstance().getPreferenceKeys().getPrefString(
				        "uc_pref_picture_quality"));
				PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putInt(
				        picQualBackupKey, picQual2).commit();
				BrowserSettings.getInstance().setPictureQuality(0);
				PageManager.getInstance().getPreferenceKeys().putString("uc_pref_picture_quality", "0");
				PageManager.getInstance().getPreferenceKeys().putString("bak_pic_quality", "0");
				String msg;
				msg = getContext().getString(R.string.PicQualPrefSwitchAlert);
				Toast.makeText(getContext(), String.format(msg, getContext().getResources().getStringArray(
				        R.array.PicQualPrefVals)[0]), Toast.LENGTH_SHORT).show();
				StatStore.increment(0, StatStore.statPicQuality);
			}
				break;
			case 10115:
			{
				if (ModelBrowser.peekInstance() != null)
				{
					// The model's exit press counter is cleared before another activity is
					// started. Items 10119, 10162 and 10164 do the same.
					ModelBrowser.peekInstance().exitPressCount = 0;
				}
				resetState();
				Intent intent = new Intent(getContext(), ActivityDownload.class);
				activity.startActivity(intent);
				StatStore.increment(0, StatStore.statDownload);
			}
				break;
			case 10118:
			{
				resetState();
				String url = PageManager.getInstance().getLastUrl();
				// The last URL is loaded only when it is non-null, non-empty and a model instance
				// exists.
				if (url != null && !"".equals(url) && ModelBrowser.peekInstance() != null)
				{
					ModelBrowser.peekInstance().sendMessage(11, url);
				}
			}
				break;
			case 10119:
			{
				if (ModelBrowser.peekInstance() != null)
				{
					ModelBrowser.peekInstance().exitPressCount = 0;
				}
				resetState();
				Intent intent = new Intent(getContext(), ActivityFileMaintain.class);
				getContext().startActivity(intent);
				StatStore.increment(0, StatStore.statFileMaintain);
			}
				break;
			case 10121:
				resetState();
				if (ModelBrowser.peekInstance() != null)
				{
					ModelBrowser.peekInstance().sendMessage(18, Integer.valueOf(1));
				}
				StatStore.increment(0, StatStore.statOffline);
				break;
			case 10122:
				resetState();
				showMoreDialog();
				break;
			case 10126:
				resetState();
				if (ModelBrowser.peekInstance() != null)
				{
					ModelBrowser.peekInstance().postMessage(154);
				}
				StatStore.increment(0, StatStore.statItem10126);
				break;
			case 10131:
			{
				resetState();
				if (ModelBrowser.peekInstance() != null)
				{
					// Message 33 takes 1 here and 0 in the skin case 10106. The night theme file
					// is then loaded and applied through ResourceManager.
					ModelBrowser.peekInstance().sendMessage(33, Integer.valueOf(1));
				}
				StatStore.increment(0, StatStore.statNightMode);
				ResourceManager.getInstance().loadResources("theme/night.uct");
				ResourceManager.getInstance().update();
			}
				break;
			case 10134:
			{
				resetState();
				if (ModelBrowser.peekInstance() != null)
				{
					ModelBrowser.peekInstance().sendMessage(70, Integer.valueOf(0));
				}
			}
				break;
			case 10135:
			{
				if (ModelBrowser.peekInstance() != null)
				{
					ModelBrowser.peekInstance().sendMessage(70, Integer.valueOf(1));
				}
				resetState();
			}
				break;
			// This case and 10121 are the two ids of the fullScreenItem slot. 10121 sends message
			// 18 with 1, and this case sends it with 0.
			case 10139:
			{
				resetState();
				if (ModelBrowser.peekInstance() != null)
				{
					ModelBrowser.peekInstance().sendMessage(18, Integer.valueOf(0));
				}
				break;
			}
			case 10141:
			{
				// 10141 and 10142 are the two ids of pageButtonsItem and both post message 60.
				// Only the 10142 tap is counted.
				if (ModelBrowser.peekInstance() != null)
				{
					ModelBrowser.peekInstance().postMessage(60);
				}
				resetState();
			}
				break;
			case 10142:
			{
				if (ModelBrowser.peekInstance() != null)
				{
					ModelBrowser.peekInstance().postMessage(60);
				}
				StatStore.increment(0, StatStore.statPageUpDown);
				resetState();
			}
				break;
			case 10145:
			{
				resetState();
				if (ModelBrowser.peekInstance() != null)
				{
					ModelBrowser.peekInstance().sendMessage(81, Integer.valueOf(1));
				}
			}
				break;
			case 10146:
			{
				resetState();
				StatStore.increment(0, StatStore.statExit);
				if (ModelBrowser.peekInstance() != null)
				{
					ModelBrowser.peekInstance().handleExit();
				}
			}
			break;
			case 10148:
				resetState();
				if (ModelBrowser.peekInstance() != null)
				{
					ModelBrowser.peekInstance().postMessage(19);
				}
				StatStore.increment(0, StatStore.statItem10148);
				break;
			case 10149:
				resetState();
				if (ModelBrowser.peekInstance() != null)
				{
					ModelBrowser.peekInstance().sendMessage(32, null);
				}
				StatStore.increment(0, StatStore.statTopItem);
				break;
			case 10152:
			{
				resetState();
				String action = null;
				ModelBrowser model = ModelBrowser.peekInstance();
				if (model != null)
				{
					// Builds the report action from the page URL and title, joined by "||". For
					// URL u and title t it is "ext:report_website:u||t". In fullscreen, message 35
					// with argument 1 is sent before the URL message.
					action = "ext:report_website:" + model.getPageUrl() + "||" + model.getPageTitle();
					if (true == ActivityBrowser.fullscreenEnabled)
					{
						model.sendMessage(35, Integer.valueOf(1));
					}
					model.sendMessage(11, action);
				}
			}
			    break;
			case 10161:
			{
				// hide() runs before the check, so the menu closes even when sharing is disabled.
				// The check reads shareItem, which updateShareItem keeps in step with
				// hasTitleAndUrl().
				hide();
				// hide() runs before the check, so the menu closes even when sharing is disabled.
				// The check reads shareItem, which updateShareItem keeps in step with
				// hasTitleAndUrl().
				if (MenuLayout.shareItem.isEnabled())
				{
					resetState();
					ModelBrowser model = ModelBrowser.peekInstance();
					if (model != null)
					{
						String dialog = getContext().getResources().getString(R.string.text_share_title);
						String title = model.getPageTitle();
						String url = model.getPageUrl();
						// The array order is sms text, title, URL. The sms text is the title, the
						// URL and the share caption joined with single spaces.
						String sms = title + " " + url + " " + dialog;
						String[] vals = {
							sms,
							title,
							url
						};
						model.sendMessage(94, 0,
								vals);
					}
				}
			}
				break;
			case 10162:
			{
				if (ModelBrowser.peekInstance() != null)
				{
					ModelBrowser.peekInstance().exitPressCount = 0;
				}
				resetState();
				Intent intent = new Intent(getContext(), ActivitySkinManage.class);
				activity.startActivity(intent);
			}
				break;
			case 10163:
			{
				resetState();
				if (ModelBrowser.peekInstance() != null)
				{
					ModelBrowser.peekInstance().sendMessage(74, null);
				}
			}
				break;
			case 10164:
			{
				if (ModelBrowser.peekInstance() != null)
				{
					ModelBrowser.peekInstance().exitPressCount = 0;
				}
				resetState();
				Intent intent = new Intent(getContext(), ActivitySetting.class);
				activity.startActivity(intent);
				StatStore.increment(0, StatStore.statSetting);
			}
				break;
			case 10165:
			{
				resetState();
				// Restores the quality saved by case 10107. It defaults to 2 when nothing was
				// saved, and a saved 0 is also turned into 2, so restoring never leaves quality at
				// 0. The toast reads PicQualPrefVals at picQual - 1; for example, a restored 3
				// shows entry 2.
				int picQual = PreferenceManager.getDefaultSharedPreferences(getContext()).getInt(picQualBackupKey, 2);
				if (picQual == 0)
				{
					picQual = 2;
				}
				BrowserSettings.getInstance().setPictureQuality(picQual);
				PageManager.getInstance().getPreferenceKeys().putString("uc_pref_picture_quality",
				        String.valueOf(picQual));
				PageManager.getInstance().getPreferenceKeys().putString("bak_pic_quality",
				        String.valueOf(picQual));
				String msg_2;
				msg_2 = getContext().getString(R.string.PicQualPrefSwitchAlert);
				Toast.makeText(
				        getContext(),
				        String.format(msg_2, getContext().getResources().getStringArray(
				                R.array.PicQualPrefVals)[picQual - 1]), Toast.LENGTH_SHORT).show();
				StatStore.increment(0, StatStore.statPicQuality);
			}
			break;

		}

	}

	public void animateHide(boolean animate)
	{
		// When already hidden, nothing is animated or dismissed, but both pending flags are still
		// cleared below.
		if (!hidden)
		{
			hidden = true;
			boolean searchShown = false;
			if (ModelBrowser.peekInstance() != null)
			{
				// The search page takes part in hiding, and the menu animates out, only with at
				// most one browser window. One window gives true; two or more give false.
				if (ModelBrowser.peekInstance().getMultiWindowManager().getWindowCount() <= 1)
				{
					searchShown = true;
				}
			}

			if (pendingSearchShow)
			{
				// View mode 2 is used with a single window and mode 1 otherwise. The slide is
				// animated only for a single window, when animate is true and the URL bar is not
				// suppressed.
				searchPage.setViewMode(searchShown ? 2 : 1);
				searchPage.slideUp(searchShown && animate && !urlBarSuppressed);
			}

			if (searchShown)
			{
				// The listener is set on every call because the hide animation object is shared.
				// The dialog is dismissed only once the animation ends.
				hideAnimation.setAnimationListener(new Animation.AnimationListener()
				{

					public void onAnimationEnd(Animation animation)
					{
						menuLayout.collapse();
						dismiss();
					}

					public void onAnimationRepeat(Animation animation)
					{
					}

					public void onAnimationStart(Animation animation)
					{
					}
				});
				menuLayout.startMenuAnimation(hideAnimation);
			}
			else
			{
				// With several windows there is no exit animation: the menu collapses and the
				// dialog is dismissed at once.
				menuLayout.startMenuAnimation((Animation) null);
				menuLayout.collapse();
				dismiss();
			}
		}

		pendingUrlShow = false;
		pendingSearchShow = false;
	}

	public void showMenu(boolean animate)
	{
		// The first super.show() runs onCreate, and so setupWindow, which binds menuLayout and
		// searchPage. This is why they are non-null in the rest of this method.
		super.show();
		boolean searchShown = false;
		if (ModelBrowser.peekInstance() != null
				&& ModelBrowser.peekInstance().getMultiWindowManager().getWindowCount() <= 1)
		{
			searchShown = true;
		}

		menuLayout.dismissPanel();
		// Refreshes only the group currently on screen. Other groups are refreshed when the user
		// switches to them through onItemSelected.
		dispatchStateGroup(menuLayout.getCurrentIndex());
		if (urlBarSuppressed)
		{
			// While suppressed, the search page stays invisible and neither pending flag is
			// consumed here.
			searchPage.setVisibility(View.INVISIBLE);
		}
		else
		{
			if (pendingUrlShow)
			{
				searchPage.setUrl(this.currentUrl);
				searchPage.setVisibility(View.VISIBLE);
				// URL mode uses view mode 1 with no slide and consumes its flag. Search mode below
				// keeps its flag so animateHide can slide the page back up.
				searchPage.setViewMode(1);
				pendingUrlShow = false;
			}
			if (pendingSearchShow)
			{
				searchPage.setUrl(this.currentUrl);
				searchPage.setVisibility(View.VISIBLE);
				searchPage.setViewMode(searchShown ? 2 : 1);
				searchPage.slideDown(searchShown && animate);

			}
		}

		menuLayout.refresh();
		menuLayout.resetTiming();
		// The show animation plays only when searchShown is true, that is, with a single window.
		menuLayout.startMenuAnimation(searchShown ? showAnimation : null);

		// Set last, so animateHide ignores hide requests made before showing completes.
		hidden = false;
	}

	/**
	 * Sets the button's image of pageupdown item..
	 * 
	 * @param on
	 *            true;false;
	 */
	public void setPageUpDownItem(boolean on)
	{
		// Off uses item id 10142 and on uses 10141, so the next tap reaches the matching case in
		// onItemSelected. The text is not changed.
		if (!on)
		{
			if (MenuLayout.pageButtonsItem != null)
			{
				MenuLayout.pageButtonsItem.setItemId(10142);
				MenuLayout.pageButtonsItem.setIcon(pageUpDownOffIcon);
			}
		}
		else
		{
			if (MenuLayout.pageButtonsItem != null)
			{
				MenuLayout.pageButtonsItem.setItemId(10141);
				MenuLayout.pageButtonsItem.setIcon(pageUpDownOnIcon);
			}
		}
	}

	/**
	 * Sets the button's image of novel mode item.
	 * 
	 * @param on
	 *            true;false;
	 */
	public void setNovelModeItem(boolean on)
	{
		// Off uses item id 10135, whose tap sends message 70 with 1. On uses 10134, whose tap
		// sends message 70 with 0.
		if (!on)
		{
			if (MenuLayout.readModeItem != null)
			{
				MenuLayout.readModeItem.setItemId(10135);
				MenuLayout.readModeItem.setIcon(novelOffIcon);
			}
		}
		else
		{
			if (MenuLayout.readModeItem != null)
			{
				MenuLayout.readModeItem.setItemId(10134);
				MenuLayout.readModeItem.setIcon(novelOnIcon);
			}
		}
	}

	/**
	 * Sets the button's image and text of offline item.
	 * 
	 * @param on
	 *            true;false;
	 */
	public void setOfflineItem(boolean on)
	{
		// Updates the fullScreenItem slot: on uses id 10139 and off uses id 10121, each with its
		// own icon and text.
		if (true == on)
		{
			if (MenuLayout.fullScreenItem != null)
			{
				MenuLayout.fullScreenItem.setItemId(10139);
				MenuLayout.fullScreenItem.setIcon(offlineOnIcon);
				MenuLayout.fullScreenItem.setText(offlineOnText);
			}
		}
		else
		{
			if (MenuLayout.fullScreenItem != null)
			{
				MenuLayout.fullScreenItem.setItemId(10121);
				MenuLayout.fullScreenItem.setIcon(offlineOffIcon);
				MenuLayout.fullScreenItem.setText(offlineOffText);
			}
		}
	}

	@Override

	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Back on key down posts message 117 when a model exists. Menu on key down is consumed.
		// Search on key down posts message 120. A menu key up also posts 117 but is then passed
		// on. All other events, and back without a model, go to menuLayout.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && ModelBrowser.peekInstance() != null)
			{
				ModelBrowser.peekInstance().postMessage(117);
				return true;
			}
			else if (event.getKeyCode() == KeyEvent.KEYCODE_MENU)
			{
				return true;
			}
			else if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH)
			{
				if (ModelBrowser.peekInstance() != null)
				{
					ModelBrowser.peekInstance().postMessage(120);
				}
				return true;
			}
		}
		else
		{
			if (ModelBrowser.peekInstance() != null
					&& KeyEvent.ACTION_UP == event.getAction()
					&& KeyEvent.KEYCODE_MENU == event.getKeyCode())
			{
				ModelBrowser.peekInstance().postMessage(117);
			}
		}

		return menuLayout.dispatchKeyEvent(event);
	}

	/**
	 * Adjust menu layout.
	 */
	public void refreshLayout()
	{
		// Uses the same orientation mapping as setupWindow. Setting rootView as the content again
		// lays the menu out for the new configuration.
		if (Configuration.ORIENTATION_PORTRAIT == getContext().getResources().getConfiguration().orientation)
		{
			MenuLayout.setOrientation(0);
		}
		else if (Configuration.ORIENTATION_LANDSCAPE == getContext().getResources().getConfiguration().orientation)
		{
			MenuLayout.setOrientation(1);
		}
		
		if (rootView != null)
		{
			setContentView(rootView);
		}
	}

	/**
	 * Sets the current URL which the browser is showing.
	 * 
	 * @param url
	 *            URL of tab.
	 */
	public void setCurrentUrl(String url)
	{
		// Read by showMenu for the URL and search pages, and returned by getCurrentUrl.
		this.currentUrl = url;
	}

	/**
	 * Sets the state, image and text of top item.
	 * 
	 * @param enabled
	 *            whether the item is enabled.
	 * @param on
	 *            whether the item shows its on state.
	 */
	public void setTopItemState(boolean enabled, boolean on)
	{
		// Both branches apply enabled. Only the icon, text and item id differ (10163 on, 10149
		// off), and the id decides which case the next tap reaches.
		if (on)
		{
			if (MenuLayout.timedRefreshItem != null)
			{
				MenuLayout.timedRefreshItem.setEnabled(enabled);
				MenuLayout.timedRefreshItem.setIcon(topItemOnIcon);
				MenuLayout.timedRefreshItem.setText(topItemOnText);
				MenuLayout.timedRefreshItem.setItemId(10163);
			}
		}
		else
		{
			if (MenuLayout.timedRefreshItem != null)
			{
				MenuLayout.timedRefreshItem.setEnabled(enabled);
				MenuLayout.timedRefreshItem.setIcon(topItemOffIcon);
				MenuLayout.timedRefreshItem.setText(topItemOffText);
				MenuLayout.timedRefreshItem.setItemId(10149);
			}
		}
	}

	/**
	 * Sets the button's image to night or skin state.
	 * 
	 * @param skin
	 *            0 shows the night mode item, any other value the skin item.
	 */
	public void setNightModeItem(int skin)
	{
		// 0 shows the night mode item with id 10131. Any other value shows the skin item with id
		// 10106.
		if (skin == 0 )
		{
			if (MenuLayout.nightModeItem != null)
			{
				MenuLayout.nightModeItem.setIcon(nightModeIcon);
				MenuLayout.nightModeItem.setText(nightModeText);
				MenuLayout.nightModeItem.setItemId(10131);
			}
		}
		else
		{
			if (MenuLayout.nightModeItem != null)
			{
				MenuLayout.nightModeItem.setIcon(skinIcon);
				MenuLayout.nightModeItem.setText(skinText);
				MenuLayout.nightModeItem.setItemId(10106);
			}
		}
	}

	@Override
	public void hide()
	{
		// The animate flag is the previous wasHidden, which is then set to true. If outside code
		// sets it to false, the next hide slides the search page up without animation, and later
		// hides animate.
		animateHide(wasHidden);
		wasHidden = true;
	}


	@Override
	public void onSkinChanged()
	{
		// Only the cached icons are reloaded, not the texts. The items pick up the new icons the
		// next time their update or set methods run, after menuLayout reskins itself.
		topItemOnIcon = ResourceManager.getInstance().getDrawable(10163);
		topItemOffIcon = ResourceManager.getInstance().getDrawable(10149);
		nightModeIcon = ResourceManager.getInstance().getDrawable(10131);
		skinIcon = ResourceManager.getInstance().getDrawable(10106);
		pageUpDownOffIcon = ResourceManager.getInstance().getDrawable(
		        10142);
		pageUpDownOnIcon = ResourceManager.getInstance().getDrawable(
		        10141);
		novelOffIcon = ResourceManager.getInstance().getDrawable(10135);
		novelOnIcon = ResourceManager.getInstance().getDrawable(10134);
		spareIconOne = ResourceManager.getInstance().getDrawable(10093);
		spareIconTwo = ResourceManager.getInstance().getDrawable(10092);
		offlineOffIcon = ResourceManager.getInstance().getDrawable(10121);
		offlineOnIcon = ResourceManager.getInstance().getDrawable(10139);
		if (menuLayout != null)
		{
			menuLayout.onSkinChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Dialog runs onCreate on the first show, so the window setup and view binding happen
		// lazily from showMenu.
		setupWindow();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Consumes the menu key down here as well, so Dialog's default handling never sees it.
		if (keyCode == KeyEvent.KEYCODE_MENU)
		{
			// eat the key.
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Every touch is forwarded to the model, each ACTION_UP hides the menu, and the event is
		// always reported as handled.
		if (ModelBrowser.peekInstance() != null)
		{
			ModelBrowser.peekInstance().dispatchTouch(event);
		}
		if (event.getAction() == MotionEvent.ACTION_UP)
		{
			this.hide();
		}
		return true;
	}

	/**
	 * Show the menu together with the URL page.
	 * 
	 * @param animate
	 *            whether to animate while displaying.
	 */
	public void showUrlPage(String currentUrl, boolean animate)
	{
		// Only the flag is set here. showMenu gives the search page this.currentUrl, the value
		// from setCurrentUrl.
		pendingUrlShow = true;
		showMenu(animate);
	}

	/**
	 * Show the menu together with the search page.
	 * 
	 * @param animate
	 *            whether to animate while displaying.
	 */
	public void showSearchPage(String currentUrl, boolean animate)
	{
		pendingSearchShow = true;
		showMenu(animate);
	}

	/**
	 * show the menu dialog.
	 */
	@Override
	public void show()
	{
		// Routes the standard Dialog show through showMenu with animation, so item states and
		// pending pages are handled the same way.
		showMenu(true);
	}

	@Override
	public void onMenuOpened()
	{

	}

	@Override
	public void onMenuClosed()
	{
		// Hides immediately when no search page is pending or the URL bar hide animation has
		// already ended, then removes the search page. Otherwise hidePending stays set, and
		// onHideFinished later makes the search page invisible.
		hidePending = true;

		if (!pendingSearchShow || animationEnded)
		{
			hidePending = false;
			super.hide();
			searchPage.setVisibility(View.GONE);
		}
	}

	@Override
	public void onMenuCancelled()
	{
		// Cancelling goes through the same path as hide, ending in animateHide.
		hide();
	}
}

/*
 * Presents the browser's preference menu as one custom View. loadPrefs takes the BrowserSettings
 * singleton, builds a tree of GroupItem sections filled with choice dialogs, toggles and other
 * items, and hands it to a MenuView that draws, lays out and handles touch and keys for this view.
 * Each item gets this view as its listener, so user changes come back through onValueChanged,
 * onStatesChanged, onCheckStatesChanged, onItemTapped and onItemSelected. These write to the
 * settings store and, for some keys, mirror values to PageManager or apply them to the activity.
 * Several paths cast getContext() to Activity, so the view must be created with an Activity
 * context.
 */
package com.uc.settings;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebViewDatabase;
import android.widget.Toast;

import com.uc.app.OsVersion;
import com.uc.browser.ActivityBrowser;
import com.uc.browser.ActivityChooseFile;
import com.uc.browser.ModelBrowser;
import com.uc.browser.R;
import com.uc.browser2.StringUtil;
import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;
import com.uc.f.dialog.BrightnessDialog;
import com.uc.f.dialog.CheckChangeListener;
import com.uc.f.dialog.CheckPairDialog;
import com.uc.f.dialog.CheckStateListener;
import com.uc.f.dialog.ChoiceDialog;
import com.uc.f.dialog.MessageDialog;
import com.uc.f.dialog.MultiCheckDialog;
import com.uc.widget.Refreshable;
import com.uc.widget.ValueListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Preferences view.
 */
public class PrefView extends View 
implements Refreshable, ValueListener, CheckStateListener, 
CheckChangeListener, OnGroupSelectedListener, MenuItemListener, Updatable {

	public static final int FLAG_DEFAULT = 0x01 << 0;
	
	/**
	 * Key given to the reset MessageDialog; onItemTapped compares against it to run the full
	 * reset.
	 */
	private static final String RESET_ACTION = "reset";
	
	/** Menu controller. */
	private MenuView prefController;
	
	/** Settings storage. */
	private BrowserSettings prefStore;
	
	/** Changed the network mode flag. */
	public boolean wifiModeChanged = false;
	
	/** Is default browser */
	private ToggleItem defaultBrowserPref;
    
	/** Download path preference item */
	private MenuItem2 downloadPathPref;
	
	/** Item indices to select on the next layout, -1 for none. */
	private int index = -1;
	/**
	 * Applied only after index, and only when index itself is applied in onLayout.
	 */
	private int secondaryIndex = -1;
    
	public PrefView(Context context) {
		// Delegates with null attributes so both constructors run the same init path.
		this(context, null);
	}

	public PrefView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		init();
	}
	
	/**
	 * Makes the view focusable so key events reach dispatchKeyEvent, then builds the menu right
	 * away, so the menu exists as soon as construction ends.
	 */
	private void init() {
		setFocusable(true);
		setFocusableInTouchMode(true);
		
		loadPrefs();
	}
	
	/** 
	 * Delete the entire directory
	 * @param dir target folder
	 */
	public static boolean deleteRecursively(File dir) {
		// Depth-first: each child is removed before its parent, because a directory can only be
		// deleted once it is empty. Plain files skip the loop and go straight to delete(). For
		// dir/a/b.txt the order is b.txt, then a, then dir.
		if (dir != null && dir.isDirectory()) {
			String[] files = dir.list();
			for (int i = 0; i < files.length; i++) {
				boolean ret = deleteRecursively(new File(dir, files[i]));
				if (!ret) {
					// Stops at the first child that cannot be deleted, leaving the remaining
					// entries and the directory itself in place.
					return false;
				}
			}
		}
		
		// Deletes the directory itself as well, not just its contents.
		return dir.delete();
	}
	
	/**
	 * Build preference groups.
	 * @return prefGroups
	 */
	private GroupItem buildPrefGroups() {
		// Reads the current value of every item from prefStore, so prefStore must be assigned
		// before this is called, as loadPrefs and the reset path do.
		ResourceManager rm = ResourceManager.getInstance();
		GroupItem root = new GroupItem("", null);
		
		/* Display */
		GroupItem display = new GroupItem(R.string.setting_group_display, null);
		// The Integer array holds the stored values and the string array the labels shown for
		// them, paired by position. Here value 0, 1 or 2 matches the first, second or third
		// text-size label.
		display.addChild(new ChoiceDialog(
				        "uc_pref_textsize", R.string.setting_text_size, 
				        prefStore.getTextSize(), 
				        new Integer[] {0, 1, 2}, 
				        rm.getStringArray(R.array.text_size_choices), this));
		// The stored values are not 0-based indices. Choosing the second label stores 50, which is
		// also mirrored to PageManager in onValueChanged.
		display.addChild(new ChoiceDialog(
				"uc_pref_word_subsection", R.string.setting_word_subsection,
				prefStore.getWordSubsection(), 
				new Integer[] {0, 50, 100, 150}, 
				rm.getStringArray(R.array.word_subsection_choices), this));
		display.addChild(new ChoiceDialog(
				"uc_pref_picture_quality", R.string.setting_picture_quality,
				prefStore.getPictureQuality(), 
				new Integer[] {0, 2, 3, 4},
				rm.getStringArray(R.array.picture_quality_choices), this));
		display.addChild(new ToggleItem(
				"uc_pref_folding_mode", R.string.setting_folding_mode, -1,
				prefStore.isFoldingMode(), this));        
        
        display.addChild(new ChoiceDialog(
        		"uc_pref_mynavi_line", R.string.setting_mynavi_lines,
        		prefStore.getMynaviLine(), new Integer[] {1, 2},
        		rm.getStringArray(R.array.navi_line_choices), this));
        
        display.addChild(new ToggleItem("show_avatar", 
        		R.string.setting_show_avatar, -1, prefStore.isShowAvatar(), this));
		
		/* Network */
		GroupItem network = new GroupItem(R.string.setting_group_network, null);
		network.addChild(new ChoiceDialog(
				"uc_pref_user_agent", R.string.setting_user_agent, 
				prefStore.getUserAgent(), 
				rm.getStringArray(R.array.user_agent_values), 
				rm.getStringArray(R.array.user_agent_choices), this));
		network.addChild(new ChoiceDialog("uc_pref_proxy_server", 
				R.string.setting_proxy_server, prefStore.getProxyServer(), 
				new Integer[] {0, 1}, 
				rm.getStringArray(R.array.proxy_server_choices), this));
		network.addChild(new ToggleItem("uc_pref_wifi_mode", 
				R.string.setting_wifi_mode, R.string.setting_wifi_mode_summary, 
				prefStore.isWifiMode(), this));
		
		/* Download */
		GroupItem download = new GroupItem(R.string.setting_group_download, null);
		download.addChild(new ChoiceDialog(
				"uc_pref_download_app", R.string.setting_download_app, 
				prefStore.getDownloadApp(), new Integer[] {0, 1}, 
				rm.getStringArray(R.array.download_app_choices), this));
		// Title, subtitle and value all come from the current download path, so the subtitle shows
		// the path itself. setDownloadPath later updates value and subtitle together.
		downloadPathPref = new MenuItem2(rm.getString(R.string.setting_download_path), 
				prefStore.getDownloadPath(), "uc_pref_download_path", 
				prefStore.getDownloadPath(), this);
		// Checked only when the menu is built; onGroupSelected checks again each time the download
		// group is opened, since storage can be mounted or removed in between.
		boolean sdcardValid = Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED);
		if (!sdcardValid) {
			downloadPathPref.disable();
		}
		download.addChild(downloadPathPref);
        download.addChild(new ToggleItem(
				"uc_pref_taskrename",
				R.string.setting_task_rename, -1,
				prefStore.isTaskRename(), this));
        // Labels are written inline and match their values, so entry n stores the integer n, from
        // 1 to 6.
        download.addChild(new ChoiceDialog(
        		"uc_pref_download_task_count", 
        		R.string.setting_download_task_count, prefStore.getDownloadTaskCount(), 
        		new Integer[] {1, 2, 3, 4, 5, 6}, 
        		new String[] {"1", "2", "3", "4", "5", "6"}, this));
        download.addChild(new ToggleItem(
				"uc_pref_download_in_background",
				R.string.setting_download_background, -1, 
				prefStore.isDownloadInBackground(), this));
        download.addChild(new ChoiceDialog(
        				"uc_pref_download_finish_tips",
        				R.string.setting_download_finish_tips, 
        				prefStore.getDownloadFinishTips(), 
        				new Integer[] {0, 1, 2, 3},
        				rm.getStringArray(R.array.download_finish_tips_choices), this));
		
		/* Browsing */
        GroupItem browse = new GroupItem(R.string.setting_group_browse, null);
		// Reports through CheckChangeListener.onStatesChanged instead of onValueChanged, so the
		// cast picks which listener interface this view is registered as.
		CheckPairDialog displayContent = new CheckPairDialog(
				R.string.setting_pre_read,-1);
		browse.addChild(displayContent);
		displayContent.setListener((CheckChangeListener) this);
		
		browse.addChild(new ToggleItem("uc_pref_popupinfo",
		          R.string.setting_popup_info, -1,
		          prefStore.isPopupInfo(), this));
		browse.addChild(new ToggleItem("uc_pref_wap_transit", 
		          R.string.setting_wap_transit, -1,
		          prefStore.isWapTransit(), this));
		// Must run before the toggle below is built, because it refreshes isDefaultBrowser, which
		// becomes the toggle's starting state.
		checkDefaultBrowser();
		defaultBrowserPref = new ToggleItem(
		          "uc_pref_set_default",
		          R.string.setting_set_default, -1,
		          prefStore.isDefaultBrowser(), this);
		
		// The default-browser toggle is built every time, but it only appears in the menu when the
		// OS version code is 0 to 3. onGroupSelected still updates it on other versions.
		switch (OsVersion.getOsVersionCode()) {
		case 0:
		case 1:
		case 2:
		case 3:
			browse.addChild(defaultBrowserPref);
			break;

		default:
			break;
		}
		
		browse.addChild(new ToggleItem("uc_pref_enable_sound", 
				       R.string.setting_sound, 
				       -1, prefStore.isEnableSound(), this));
		
		browse.addChild(new ToggleItem("uc_pref_titlebar_fullscreen",
				R.string.setting_titlebar_fullscreen, -1,
				prefStore.isTitlebarFullscreenEnabled(), this));
		
		browse.addChild(new ChoiceDialog(
				"uc_pref_page_up_down_location", 
				R.string.setting_page_up_down,
				prefStore.getPageUpDownLocation(), 
				new Integer[] {0, 1, 2}, 
				rm.getStringArray(R.array.page_up_down_choices), this));
	    
		// Two listeners: onValueChanged(key, value) receives the stored value under this key, and
		// the ValueListener set below receives raw float values through onValueChanged(float).
		BrightnessDialog nightModeBright = new BrightnessDialog(
				"uc_pref_night_mode_brightness", 
				R.string.setting_night_brightness, 
				-1, 0.3f, this);
		browse.addChild(nightModeBright);
		nightModeBright.setListener((ValueListener) this);
				
		// The toggle starts on only when a ModelBrowser instance exists and its popup animation
		// state is 2; onValueChanged writes 2 for on and 0 for off, matching this check.
		browse.addChild(new ToggleItem("pref_key_popup_anim", 
				R.string.setting_popup_animation, -1, 
				((ModelBrowser.peekInstance() != null) ? 
						(ModelBrowser.peekInstance().getPopupAnimState() == 2) 
						: false), this));
		
		browse.addChild(new ToggleItem("never_tips_exit", 
				R.string.setting_never_tips_exit, -1, 
				prefStore.isNeverTipsExit(), this));
		
		GroupItem browseModel = new GroupItem(R.string.setting_group_browse_model, null);
		// The browser-model choice controls the two toggles registered with it below.
		ChoiceDialog modelDialog = new ChoiceDialog("uc_pref_browser_model",
				R.string.setting_browser_model,
				prefStore.getBrowserModelValue(),
				new Integer[] {0, 1, 2}, 
				rm.getStringArray(R.array.browser_model_choices), this);
		browseModel.addChild(modelDialog);
		
		ToggleItem fitScreen = new ToggleItem("uc_pref_fit_screen",
				R.string.setting_fit_screen, -1, prefStore.isFitScreen(), this);
		browseModel.addChild(fitScreen);
		
		ToggleItem enableJs = new ToggleItem("uc_pref_enablejs", 
				R.string.setting_enable_js, -1, prefStore.isEnableJs(), this);
		browseModel.addChild(enableJs);
		
		// Both toggles are registered with the dialog under choice value 2. updateGroup runs only
		// after both are added and all three items are in the group.
		modelDialog.addToGroup(fitScreen, Integer.valueOf(2));
		modelDialog.addToGroup(enableJs, Integer.valueOf(2));
		modelDialog.updateGroup();
		
		/* File */
		GroupItem file = new GroupItem(R.string.setting_group_file, null);
        // No key is passed, and this view is given as the first argument.
        file.addChild(
        		new FileChooseItem(this, R.string.setting_install_flash, -1));
        
        /* Security */
		GroupItem security = new GroupItem(R.string.setting_group_security, null);
		// The initial value comes from getSavePswJuc, while onValueChanged writes the new value to
		// both setSavePsw and setSavePswJuc.
		security.addChild(new ChoiceDialog("uc_pref_save_psw", 
				       R.string.setting_save_password, prefStore.getSavePswJuc(), 
				       new Integer[] {0, 1, 2}, 
				       rm.getStringArray(R.array.save_password_choices), this));
		security.addChild(new ChoiceDialog("uc_pref_website_security_hint",
				       R.string.setting_website_security_hint, prefStore.getWebsiteSecurityHint(), 
				       new Integer[] {0, 1, 2}, 
				       rm.getStringArray(R.array.website_security_hint_choices), this));
		security.addChild(new ToggleItem("uc_pref_download_security_prehint", 
				       R.string.setting_download_security_prehint, -1,
				       prefStore.isDownloadSecurityPrehint(), this));
		security.addChild(new ToggleItem("uc_pref_download_security_posthint", 
				       R.string.setting_download_security_posthint, -1,
				       prefStore.isDownloadSecurityPosthint(), this));
		
		security.addChild(new ToggleItem(
			       "uc_pref_need_history_record",              
			       R.string.setting_history_record, 
			       -1, prefStore.isNeedHistoryRecord(), this));
		security.addChild(new ToggleItem(
			       "uc_pref_need_most_visit_record", 
			       R.string.setting_most_visit_record, 
			       -1, prefStore.isNeedMostVisitRecord(), this));
	       
		// Reports the checked boxes through CheckStateListener.onCheckStatesChanged, which
		// performs the clearing.
		MultiCheckDialog clearRecord = new MultiCheckDialog(
				R.string.setting_clear_records,-1);
		security.addChild(clearRecord);
		clearRecord.setListener((CheckStateListener) this);
		/* Reset */
		MessageDialog reset = new MessageDialog(RESET_ACTION, 
				R.string.setting_reset, -1, 
				R.string.setting_reset_message, this);
		
		// The order of addChild calls sets the order in which the top-level entries appear, with
		// reset last as a plain item rather than a group.
		root.addChild(display);
		root.addChild(network);
		root.addChild(download); 
		root.addChild(browse);
		root.addChild(browseModel);
		root.addChild(file);
		root.addChild(security);
		root.addChild(reset);
		
		return root;
	}
	
	/**
	 * Asks the PackageManager which activity would open a plain http link by default. The stored
	 * flag is true only when that activity belongs to this app's package.
	 */
	private void checkDefaultBrowser() {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.parse("http://"), null);

		PackageManager pm = getContext().getPackageManager();
		// With MATCH_DEFAULT_ONLY, only activities in the default category are considered when
		// choosing the handler.
		if(!pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)
				.activityInfo.packageName
				.equals(getContext().getPackageName())) {
			prefStore.setDefaultBrowser(false);
		} else {
			prefStore.setDefaultBrowser(true);
		}
	}
	
	/**
	 * Any exception during the delete is caught and ignored, so a failure leaves the cache partly
	 * removed without telling the caller. deleteRecursively also removes the cache directory
	 * itself.
	 */
	public static void clearCache(Context context) {
		try {
			File cache = context.getCacheDir();
			if(cache != null && cache.isDirectory()) {
				PrefView.deleteRecursively(cache);
			}
		} catch (Exception e) {}
	}
	
	@SuppressWarnings("unchecked")
	private void setDefaultBrowser(boolean capture) {
		PackageManager pm = getContext().getPackageManager();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.setDataAndType(Uri.parse("http://"), null);

		// Collects every activity that can open an http link, to serve as the set of handlers the
		// preference is chosen among.
		List<ResolveInfo> installedBrowsers = pm.queryIntentActivities(intent, 
				PackageManager.GET_INTENT_FILTERS);

		ArrayList filters = new ArrayList();
		for (ResolveInfo app : installedBrowsers) {
			ActivityInfo ai = app.activityInfo;
			ComponentName componentName = 
				new ComponentName(
						ai.packageName, ai.name);
			filters.add(componentName);
		}
		
		String className;
		// Turning the option off only clears the preferred activities of every browser package; no
		// new preference is added.
		if(!capture) {
			for(ComponentName name : (ArrayList<ComponentName>)filters) {
				pm.clearPackagePreferredActivities(name.getPackageName());
			}
		} else {
			// The filter covers VIEW intents in the browsable and default categories with the http
			// scheme, matching the query above.
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_VIEW);
			filter.addCategory(Intent.CATEGORY_BROWSABLE);
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			filter.addDataScheme("http");
			
			// A hard-coded class name is used unless one of the found handlers belongs to this
			// app's package, in which case that handler's class replaces it.
			className = "com.MelvaLor.main.UCMobile";
			for(ComponentName name : (ArrayList<ComponentName>)filters) {
				pm.clearPackagePreferredActivities(name.getPackageName());
				if(name.getPackageName().equals(getContext().getPackageName())) {
					className = name.getClassName();
				}
			}
			
			final ComponentName activity = 
		           new ComponentName(getContext().getPackageName(), className);
			
			// Registers this app's activity as preferred among all found handlers. The existing
			// preferences are cleared in the loop above first, so no old preference takes
			// priority.
			pm.addPreferredActivity(
				filter, 
				IntentFilter.MATCH_CATEGORY_SCHEME,
				(ComponentName[])filters.toArray(new ComponentName[0]), 
				activity);
		}
	}
	
	@Override
	public void onItemTapped(String key) {
	    // Other tapped keys are ignored.
	    if (key.equals(RESET_ACTION)) {
	    	prefStore.reset();
	    	// The menu is rebuilt after reset so every item reads its value again from the store;
	    	// the old items still hold their previous values.
	    	prefController.setMenu(buildPrefGroups());
	    	
	    	// Applies the reset orientation setting to the activity right away.
	    	ActivityBrowser.applyOrientation((Activity)getContext());
	    	
	    	PageManager.getInstance().stopPlayback();
	    	
	    	// Remove default browser flag
	    	setDefaultBrowser(false);
		}
    }
	
	@Override
	public void onItemSelected(String key) {
		// Only the download path item reacts to selection; it opens the file chooser instead of
		// changing a value directly.
		if (key.equals("uc_pref_download_path")) {
			Intent intent = new Intent(
					getContext(), ActivityChooseFile.class);
			// The extra file_type is "-1", and request code 2 identifies this request in the
			// activity's result callback.
			intent.putExtra("file_type", "-1");
			((Activity)getContext()).startActivityForResult(intent, 2);
		}
	}
	
	/**
	 * Set default download path.
	 * @param path
	 */
	public void setDownloadPath(String path) {
		// Updates the store, the item's value and the subtitle together so they stay in step, then
		// redraws because this view paints the menu itself.
		prefStore.setDownloadPath(path);
		downloadPathPref.value = path;
		downloadPathPref.setSubtitle(path);
		invalidate();
	}

	@Override
	public void onGroupSelected(GroupItem group) {
		((Activity)getContext()).setTitle(group.getTitle());
		
		// Enable the download path only when external storage is mounted.
		if (group.getGroupId() == R.string.setting_group_download) {
			// Download path is re-enabled or disabled each time the download group opens, matching
			// the storage state at that moment.
			boolean sdcardValid = Environment.getExternalStorageState().
					equals(Environment.MEDIA_MOUNTED);
			if (!sdcardValid) {
				downloadPathPref.disable();
			} else {
				downloadPathPref.enable();
			}
		} else if (group.getGroupId() == R.string.setting_group_browse) {
			// Reads the system's current default handler again when the browse group opens, since
			// the user may have changed it outside the app, then syncs the toggle to it.
			checkDefaultBrowser();
			defaultBrowserPref.setSelected(prefStore.isDefaultBrowser());
		}
    }

	@Override
	public void onValueChanged(String key, Object newValue) {
		
		// Each branch casts newValue to the type its item reports: Integer for choice dialogs with
		// Integer values, Boolean for toggles, and String for the user agent, whose values come
		// from a string array. A wrong type throws ClassCastException.
		if (key.equals("uc_pref_textsize")) {
			int newValueInt = ((Integer) newValue).intValue();
			prefStore.setTextSize(newValueInt);
		} else if (key.equals("uc_pref_word_subsection")) {
			// Besides the store, the value is pushed to PageManager as a decimal string, so
			// choosing 100 sends "100" under bak_page_size.
			int newValueInt = ((Integer)newValue).intValue();
			prefStore.setWordSubsection(newValueInt);
			PageManager.getInstance().setPreference(
					"bak_page_size", 
					String.valueOf(newValueInt));
		} else if (key.equals("uc_pref_picture_quality")) {
			int newValueInt = ((Integer)newValue).intValue();
			// Picture quality is written to three places: the default SharedPreferences,
			// PageManager and the settings store.
			PreferenceManager.getDefaultSharedPreferences( getContext()).edit().putInt("pref_pic_qual_bak", newValueInt).commit();
			PageManager.getInstance().setPreference(
					"bak_pic_quality", 
					String.valueOf(newValueInt));
			prefStore.setPictureQuality(newValueInt);
		} else if (key.equals("uc_pref_auto_landscape")) {
			boolean autoLandscape = ((Boolean)newValue).booleanValue();
			prefStore.setAutoLandscape(autoLandscape);
			
			ActivityBrowser.applyOrientation((Activity)getContext());
		} else if (key.equals("uc_pref_folding_mode")) {
			boolean newValueBool = ((Boolean)newValue).booleanValue();
			prefStore.setFoldingMode(newValueBool);
		} else if (key.equals("uc_pref_titlebar_fullscreen")) {
			boolean newValueBool = ((Boolean)newValue).booleanValue();
			prefStore.setTitlebarFullscreen(newValueBool);
		} else if (key.equals("uc_pref_user_agent")) {
			String newValueString = (String) newValue;
			prefStore.setUserAgent(newValueString);
		} else if (key.equals("uc_pref_wifi_mode")) {
			prefStore.setWifiMode(((Boolean)newValue).booleanValue());
			// Stays true for the life of this view once the wifi toggle changes; nothing here
			// resets it.
			wifiModeChanged = true;
		} else if (key.equals("uc_pref_download_app")) {
			int newValueInt = ((Integer)newValue).intValue();
			prefStore.setDownloadApp(newValueInt);
		} else if (key.equals("uc_pref_taskrename")) {
			boolean newValueBool = ((Boolean)newValue).booleanValue();
			prefStore.setTaskRename(newValueBool);
		} else if (key.equals("uc_pref_download_in_background")) {
			boolean newValueBool = ((Boolean)newValue).booleanValue();
			prefStore.setDownloadInBackground(newValueBool);
		} else if (key.equals("uc_pref_download_task_count")) {
			int newValueInt = ((Integer) newValue).intValue();
			prefStore.setDownloadTaskCount(newValueInt);
			// Task count is mirrored under two PageManager keys, then stopPlayback is called after
			// both are set.
			PageManager.getInstance().setPreference(
					"uc_pref_download_task_count", 
					String.valueOf(newValueInt));
			PageManager.getInstance().setPreference(
					"bak_dl_task_count", 
					String.valueOf(newValueInt));
			PageManager.getInstance().stopPlayback();
		} else if (key.equals("uc_pref_download_finish_tips")) {
			int newValueInt = ((Integer) newValue).intValue();
			prefStore.setDownloadFinishTips(newValueInt);
		} else if (key.equals("uc_pref_usepreread_official")) {
			boolean newValueBool = ((Boolean)newValue).booleanValue();
			prefStore.setUsePrereadOfficial(newValueBool);
		} else if (key.equals("uc_pref_popupinfo")) {
			boolean newValueBool = ((Boolean)newValue).booleanValue();
			prefStore.setPopupInfo(newValueBool);
		} else if (key.equals("uc_pref_wap_transit")) {
			boolean newValueBool = ((Boolean)newValue).booleanValue();
			prefStore.setWapTransit(newValueBool);
		} else if (key.equals("uc_pref_set_default")) {
			// The flag is stored first, then the system preferred handler is changed to match.
			boolean makeDefault = ((Boolean)newValue).booleanValue();
			prefStore.setDefaultBrowserFlag(makeDefault);
			
			setDefaultBrowser(makeDefault);
		} else if (key.equals("uc_pref_enable_sound")) {
			boolean newValueBool = ((Boolean)newValue).booleanValue();
			prefStore.setEnableSound(newValueBool);
		} else if (key.equals("never_tips_exit")) {
			boolean newValueBool = ((Boolean)newValue).booleanValue();
			prefStore.setNeverTipsExit(newValueBool);
		} else if (key.equals("show_avatar")) {
			prefStore.setShowAvatar(((Boolean)newValue).booleanValue());
		} else if (key.equals("uc_pref_page_up_down_location")) {
			int newValueInt = ((Integer) newValue).intValue();
			prefStore.setPageUpDownLocation(newValueInt);
		} else if (key.equals("uc_pref_night_mode_brightness")) {
			// Maps a 0..1 fraction onto 25..255. For example, 0.3 gives (int)(0.3 × 230) + 25 = 69
			// + 25 = 94.
			int value = (int) ((Float) newValue * (255 - 25)) + 25;
            // The mapped value is stored only for non-negative input.
            if ((Float) newValue >= 0) {
                PageManager.getInstance().setPreference("uc_pref_night_mode_brightness",
                        "" + value);
            }

            // Outside night mode, -1 is passed to setScreenBrightness; in night mode the stored
            // night brightness is applied again.
            if (!ActivityBrowser.isNightMode()) {
                ActivityBrowser.setScreenBrightness((Activity) getContext(), -1);
            } else {
                ActivityBrowser.applyNightBrightness((Activity) getContext());
            }

		} else if (key.equals("uc_pref_mynavi_line")) {
			int value = (Integer)newValue;
			prefStore.setMynaviLine(value);
		} else if (key.equals("uc_pref_browser_model")) {
			int value = ((Integer) newValue).intValue();
			prefStore.setBrowserModel(value);
		} else if (key.equals("uc_pref_fit_screen")) {
			boolean newValueBool = ((Boolean)newValue).booleanValue();
			prefStore.setFitScreen(newValueBool);
		} else if (key.equals("uc_pref_enablejs")) {
			boolean newValueBool = ((Boolean)newValue).booleanValue();
			prefStore.setEnableJs(newValueBool);
		} else if (key.equals("uc_pref_website_security_hint")) {
			int newValueInt = ((Integer) newValue).intValue();
			prefStore.setWebsiteSecurityHint(newValueInt);
		} else if (key.equals("uc_pref_download_security_prehint")) {
			boolean newValueBool = ((Boolean)newValue).booleanValue();
			prefStore.setDownloadSecurityPrehint(newValueBool);
		} else if (key.equals("uc_pref_download_security_posthint")) {
			boolean newValueBool = ((Boolean)newValue).booleanValue();
			prefStore.setDownloadSecurityPosthint(newValueBool);
		} else if (key.equals("uc_pref_save_psw")) {
            // Both save-password setters receive the same value; the menu item's initial value is
            // read from the second one.
            int newValueInt = ((Integer) newValue).intValue();
            prefStore.setSavePsw(newValueInt);
            prefStore.setSavePswJuc(newValueInt);
        } else if (key.equals("uc_pref_need_history_record")) {
            boolean newValueBool = ((Boolean)newValue).booleanValue();
            prefStore.setNeedHistoryRecord(newValueBool);
        } else if (key.equals("uc_pref_need_most_visit_record")) {
            boolean newValueBool = ((Boolean)newValue).booleanValue();
            prefStore.setNeedMostVisitRecord(newValueBool);
        } else if ("pref_key_popup_anim".equals(key)) {
        	// Without a ModelBrowser instance the change is dropped. 2 means on and 0 means off,
        	// the same mapping the builder uses.
        	final ModelBrowser mb = ModelBrowser.peekInstance();
        	if(mb != null) {
        		mb.setPopupAnimState(((Boolean)newValue).booleanValue() ? 2 : 0);
        	}
        }
	}

	@Override
	public void onCheckStatesChanged(boolean[] options) {
		// The flag starts from its stored value, and each option below sets or clears its own
		// mask: 1, 2, 4, 8 or 16. The array must hold at least five entries.
		int value = 0;
		if(prefStore != null) {
			value = prefStore.getClearOptionFlag();
		}

		/* clear all cache.*/
		if (options[0]) {
			// The app cache directory and message 29 are handled only while a ModelBrowser
			// instance exists; the PageManager caches are cleared separately below.
			if(ModelBrowser.peekInstance() != null) {
				ModelBrowser.peekInstance().postMessage(29);
				clearCache(getContext());
			}
			if(PageManager.getInstance() != null) {
				PageManager.getInstance().clearWebCache(getContext());
				PageManager.getInstance().clearCacheFiles(getContext());
			}
			// The mask is recorded whether or not ModelBrowser existed, so it shows what the user
			// chose, not what was cleared.
			value = StringUtil.setFlag(value, 1);
		} else {
			value = StringUtil.clearFlag(value, 1);
		}
		
		/* clear cookies. */
		if (options[1]) {
			// The engine's cookies are cleared first, then the WebView's.
			PageManager.getInstance().getPreferenceKeys().saveCookieState();
			// Clears every cookie held by the platform WebView CookieManager.
			CookieManager.getInstance().removeAllCookie();
			value = StringUtil.setFlag(value, 2);
		} else {
			value = StringUtil.clearFlag(value, 2);
		}
		
		/* clear password. */
		if (options[2]) {
		    // Saved logins are removed from the WebView database, covering both form passwords and
		    // HTTP authentication, along with PageManager's form data.
		    if (ModelBrowser.peekInstance() != null) {
		        ModelBrowser.peekInstance().postMessage(47);
		    }
			WebViewDatabase wvd = WebViewDatabase
					.getInstance(getContext());
			wvd.clearUsernamePassword();
			wvd.clearHttpAuthUsernamePassword();
			PageManager.getInstance().clearFormData();
			value = StringUtil.setFlag(value, 4);
		} else {
			value = StringUtil.clearFlag(value, 4);
		}
		
		/* clear search record. */
		if(options[3]) {
			PageManager.getInstance().clearInputHistoryItems();
			PageManager.getInstance().clearInputSearchFiles();
			value = StringUtil.setFlag(value, 8);
		} else {
			value = StringUtil.clearFlag(value, 8);
		}
		
		/* clear history. */
		if (options[4]) {
			// History is cleared in three PageManager stores, and message 131 is posted only when
			// a ModelBrowser instance exists.
			PageManager.getInstance().getDataBridge().clearVisitRecords();
			PageManager.getInstance().getHistoryManager().clearHistory();
			PageManager.getInstance().clearBrowseOftenFiles();
			if(ModelBrowser.peekInstance() != null) {
				ModelBrowser.peekInstance().postMessage(131);
			}
			value = StringUtil.setFlag(value, 16);
		} else {
		    value = StringUtil.clearFlag(value, 16);
		}	
		
		 // The combined flag is written back only when a store exists, so a null prefStore loses
		 // the choices but still runs the clearing above.
		 if (prefStore != null) prefStore.setClearOptionFlag(value);
		 
		 // The confirmation toast is shown after every call, even when no option was checked.
		 Toast.makeText(getContext(), R.string.clear_done,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onValueChanged(float value) {
		// Same 25..255 mapping as the night-brightness key, applied straight to the screen without
		// storing it; for example, 0.5 gives 115 + 25 = 140.
		int bright = (int) (value * (255 - 25)) + 25;
		ActivityBrowser.setScreenBrightness((Activity) getContext(), bright);
	}
	
	@Override
	public void onStatesChanged(boolean[] states) {
		// A null array is ignored; otherwise at least two entries are needed, with mask 1 for the
		// first and mask 2 for the second.
		if(states == null) return;
		
		int value = 0;
		if(prefStore != null) {
			value = prefStore.getPreReadFlag();
		}
		
		if(states[0]) {
			value = StringUtil.setFlag(value, 1);
		} else {
			value = StringUtil.clearFlag(value, 1);
		}
		
		if(states[1]) {
			value = StringUtil.setFlag(value, 2);
		} else {
			value = StringUtil.clearFlag(value, 2);
		}
		
		// The flag is written to the store and mirrored to PageManager only when a store exists,
		// so the two stay in step.
		if(prefStore != null) {
			prefStore.setPreReadFlag(value);
			PageManager.getInstance().setPreference(
					"bak_prerede_type", 
					String.valueOf(value));
		}
	}
	
	@Override
	public void refresh() {
		// Only a redraw is needed, because all menu drawing goes through onDraw.
		invalidate();
	}
	
	/**
	 * Set preference view contents.
	 */
	public void loadPrefs() {
		// Read settings. 
		prefStore = BrowserSettings.getInstance();
		// The controller is created and given its menu before the listeners are attached; callers
		// rebuilding the menu, as reset does, reuse this controller.
		prefController = new MenuView(this);
		
		// prefStore must be set on the line above before this call, because every item reads its
		// initial value from it.
		GroupItem root = this.buildPrefGroups();
		
		prefController.setMenu(root);
		prefController.setListener(this);
		prefController.setNavListener(this);
	}

	/**
	 * Any setting change reported through Updatable closes the hosting activity.
	 */
	@Override
	public void onSettingChanged() {
		((Activity)getContext()).finish();
	}

	/**
	 * Null-checked so it is a no-op before the menu has been built.
	 */
	public void disableDownloadPath() {
		if (downloadPathPref != null) {
			downloadPathPref.disable();
		}
	}

	public void enableDownloadPath() {
		if (downloadPathPref != null) {
			downloadPathPref.enable();
		}
	}
	
	public int getSelectedIndex() {
		// Both index getters delegate to the controller, which keeps the selection state; the
		// index fields here only hold a pending request.
		return prefController.getSelectedIndex();
	}
	
	public int getPendingIndex() {
		return prefController.getPendingIndex();
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// The controller's result is returned as is, and View's default key handling is skipped.
		return prefController.dispatchKeyEvent(event);
	}

	/**
	 * Set current selection, applied on the next layout change.
	 * 
	 * @param index
	 * @param secondaryIndex
	 */
	public void setSelection(int index, int secondaryIndex) {
		// Only stored here; nothing is selected until onLayout runs with a changed layout.
		this.index = index;
		this.secondaryIndex = secondaryIndex;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// The whole menu is painted by the controller, so this view draws nothing of its own.
		prefController.dispatchDraw(canvas);
	}
	
	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		// Controller layout and any pending selection happen only when the bounds change, so an
		// unchanged layout pass re-selects nothing.
		if(changed) {
			// The controller is given the same left, top, right and bottom this view received.
			prefController.layout(left, top, right, bottom);
			// The pending index is applied unless it is -1 or 7. It is not cleared afterwards, so
			// the next changed layout applies it again.
			if(this.index != -1 && this.index != 7) {
				this.prefController.onItemSelected(null, this.index);
				
				if(this.secondaryIndex != -1) {
					this.prefController.onItemSelected(null, this.secondaryIndex);
				}
			}
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// All touch handling goes to the controller, whose return value decides whether the event
		// is consumed.
		return this.prefController.dispatchTouchEvent(event);
	}
}

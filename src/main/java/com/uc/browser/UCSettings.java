/*
 * Holds one process-wide set of browser settings, copies them into each bound WebSettings, and
 * persists them through a PreferenceKeys store. getInstance lazily builds the singleton, and
 * bindWebSettings registers one UCSettingObserver per WebSettings and applies the current values
 * at once. notifyAndSave then marks the Observable changed so every registered observer reapplies
 * the values before they are written back. Values come in from Android SharedPreferences through
 * loadFromPreferences or from the store through loadFromModelSetting, and saveToModelSetting
 * writes them out as strings, with booleans as "1" or "0".
 */
package com.uc.browser;

import android.content.SharedPreferences;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.TextSize;

import com.uc.page.PageManager;
import com.uc.page.PreferenceKeys;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * Process-wide settings holder that pushes its state to every bound WebSettings through one
 * observer each, and persists through the core's PreferenceKeys.
 */
public class UCSettings extends Observable {
	/**
	 * volatile makes the double-checked locking in getInstance work: a thread that sees a non-null
	 * reference also sees the fully constructed object.
	 */
	private static volatile UCSettings instance;
	
	/**
	 * Each key names one setting in both SharedPreferences and the PreferenceKeys store, so the
	 * two load paths and the save path agree on names.
	 */
	public static final String prefTextSize = "uc_pref_textsize";
	public static final String prefPictureQuality = "uc_pref_picture_quality";
	public static final String prefWordSubsection = "uc_pref_word_subsection";
	public static final String prefAutoLandscape = "uc_pref_auto_landscape";
	public static final String prefFoldingMode = "uc_pref_folding_mode";
	public static final String prefUsePrereadOfficial = "uc_pref_usepreread_official";
	public static final String prefPopupInfo = "uc_pref_popupinfo";
	public static final String prefWapTransit = "uc_pref_wap_transit";
	public static final String prefUserAgent = "uc_pref_user_agent";
	public static final String prefProxyServer =  "uc_pref_proxy_server";
	public static final String prefDownloadPath = "uc_pref_download_path";
	public static final String prefNightModeBrightness = "uc_pref_night_mode_brightness";
	public static final String prefPageUpDownLocation = "uc_pref_page_up_down_location";
	public static final String prefSavePswJuc = "uc_pref_save_psw_juc";
	public static final String prefEnableSound = "uc_pref_enable_sound";
	public static final String prefBrowserModel = "uc_pref_browser_model";
	public static final String prefFitScreen = "uc_pref_fit_screen"; 
	public static final String prefEnableJs = "uc_pref_enablejs";
	public static final String prefSavePsw = "uc_pref_save_psw";
	public static final String prefClearPsw = "uc_pref_clear_psw";
	public static final String prefClearCache = "uc_pref_clear_cache";
	public static final String prefClearCookie = "uc_pref_clear_cookie";
	public static final String prefClearForm = "uc_pref_clear_form";
	public static final String prefClearHistory = "uc_pref_clear_history";
	public static final String prefReset = "uc_pref_reset";
	public static final String prefSaveAndExit = "uc_pref_save_and_exit";
	
	
	/**
	 * These font sizes are static and are not loaded or saved; every observer pushes the same
	 * values on each update.
	 */
	static int minimumFontSize = 8;
    static int minimumLogicalFontSize = 8;
    static int defaultFontSize = 18;
    static int defaultFixedFontSize = 14;
	
	/**
	 * Code 0, 1 or 2, mapped to a WebSettings TextSize in update; the default 2 becomes LARGER.
	 */
	int textSize = 2;
	/**
	 * Only 0 turns off automatic image loading; any other value, including the default 3, loads
	 * images.
	 */
	int pictureQuality = 3;
	private int wordSubsection = 50;
	private boolean autoLandscape = true;
	private boolean foldingMode = true;
	private boolean usePrereadOfficial=true;
	private boolean popupInfo=true;
	private boolean wapTransit = false;
	private String userAgent = "";
	private int proxyServer = 0;
	private String downloadPath = "/sdcard/UCDownloads/";
	private int pageUpDownLocation = 0;
	private boolean savePswJuc = true;
	private boolean enableSound = true;
	private int browserModel = 0;
	boolean savePsw = false;
	boolean enableJs = true;
	boolean fitScreen = true;
	
	/** 
	 * The custom user agent string; if set, it is applied to every bound WebSettings.
	 */
	String customUserAgent = null;
	
	/**
	 * Maps each bound WebSettings to its observer, so rebinding or unbinding can find and remove
	 * the earlier observer from the Observable.
	 */
	private HashMap settingsObservers = new HashMap();
	
	/**
	 * Taken once, when the singleton is built, from the PageManager instance.
	 */
	private PreferenceKeys modelSetting = PageManager.getInstance().getPreferenceKeys();
	
    /**
     * Binds one WebSettings to the settings object; the WebSettings reference is mutable, while
     * the settings reference is fixed at construction.
     */
    public static class UCSettingObserver implements Observer {
    	final UCSettings settings;
    	WebSettings webSettings;
    	
		UCSettingObserver(UCSettings settings, WebSettings webSettings) {
			this.settings = settings;
			this.webSettings = webSettings;
		}

		@Override
		public void update(Observable observable, Object data) {
			UCSettings us = (UCSettings)observable;
			WebSettings ws = this.webSettings;
						
			ws.setUseWideViewPort(true);
			ws.setSupportZoom(true);
			ws.setBuiltInZoomControls(true);
			ws.setMinimumFontSize(minimumFontSize);
			ws.setMinimumLogicalFontSize(minimumLogicalFontSize);
			ws.setDefaultFontSize(defaultFontSize);
			ws.setDefaultFixedFontSize(defaultFixedFontSize);
			ws.setNeedInitialFocus(false);
			ws.setSupportMultipleWindows(true);
			ws.setAllowFileAccess(false);	// disable the file access by default.
			ws.setLightTouchEnabled(true);
			ws.setPluginsEnabled(false);	//disable plug-in.
			// For example, pictureQuality 3 takes the else branch and images load automatically.
			if(us.pictureQuality == 0){
				ws.setLoadsImagesAutomatically(false);
			}else{
				ws.setLoadsImagesAutomatically(true);
			}			
			// fitScreen true selects NARROW_COLUMNS, which wraps text to the screen; false keeps
			// NORMAL layout.
			if(us.fitScreen){
				ws.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
			}
			else{
				ws.setLayoutAlgorithm(LayoutAlgorithm.NORMAL);
			}
			ws.setJavaScriptEnabled(us.enableJs);
			
			TextSize textSize;
			// Out-of-range codes such as 5 or -1 fall to NORMAL instead of failing.
			switch(us.textSize){
			case 0:					
				textSize = TextSize.SMALLER;
				break;
			case 1:
				textSize = TextSize.NORMAL;
				break;
			case 2:
				textSize = TextSize.LARGER;
				break;
			default:
				textSize = TextSize.NORMAL;;					
			}
			
			ws.setTextSize(textSize);
			ws.setSavePassword(us.savePsw);
			/** To set the user agent on Java side. */			
			if (us.customUserAgent != null) {
				ws.setUserAgentString(us.customUserAgent);
			}
		}
    	
    }
    
    public static int getDefaultFixedFontSize() {
		return defaultFixedFontSize;
	}

	private UCSettings(){
		
	}
	
	/**
	 * Only the first caller, or the first few racing callers, takes the lock; the inner check
	 * ensures just one instance is built.
	 */
	public static UCSettings getInstance(){
		if(instance == null){
			synchronized (UCSettings.class) {
				if(instance == null){
					instance = new UCSettings();
				}
			}
		}
		return instance;
	}
	
	/** 
	 * Get the instance of this class if it is there, otherwise just return null.
	 * @return The instance if it's there, otherwise null.
	 */
	public static UCSettings peekInstance() {
		return instance;
	}

	public static int getMinimumFontSize() {
		return minimumFontSize;
	}

	public static int getMinimumLogicalFontSize() {
		return minimumLogicalFontSize;
	}

	public static int getDefaultFontSize() {
		return defaultFontSize;
	}

	public int getPageUpDownLocation() {
		return pageUpDownLocation;
	}

	public boolean isSavePswJuc() {
		return savePswJuc;
	}

	public boolean isEnableSound() {
		return enableSound;
	}

	/**
	 * A second bind of the same WebSettings removes its old observer first, so it never gets two
	 * updates per notification.
	 */
	public UCSettingObserver bindWebSettings(WebSettings ws) {
		
		UCSettingObserver webObserver = (UCSettingObserver)settingsObservers.get(ws);
		if (webObserver != null) {
			super.deleteObserver(webObserver);
		}
		
		webObserver = new UCSettingObserver(this, ws);
		settingsObservers.put(ws, webObserver);
		super.addObserver(webObserver);
		
		// Calling update directly bypasses the Observable changed flag, so only this new
		// WebSettings is refreshed and the other observers are not touched.
		webObserver.update(this, webObserver);
		
		return webObserver;
	}

	/**
	 * The value reaches all bound views and storage at once through notifyAndSave.
	 */
	public void setPageUpDownLocation(int pageUpDownLocation) {
		this.pageUpDownLocation = pageUpDownLocation;
		notifyAndSave();
	}

	/**
	 * With save false the field changes quietly, and no observer or storage sees it until a later
	 * notifyAndSave.
	 */
	public void setPageUpDownLocation(int pageUpDownLocation, boolean save) {
		this.pageUpDownLocation = pageUpDownLocation;
		if (save) {
			notifyAndSave();
		}
	}

	/**
	 * Reads Android preferences; numeric settings are kept there as strings and parsed, so a
	 * non-numeric stored value throws NumberFormatException. Nothing is notified or saved here.
	 */
	public void loadFromPreferences(SharedPreferences pref) {
	
		 textSize=Integer.valueOf(pref.getString(prefTextSize, "2"));
		 pictureQuality=Integer.valueOf(pref.getString(prefPictureQuality, "3"));
		 wordSubsection=Integer.valueOf(pref.getString(prefWordSubsection, "50"));
		
		autoLandscape=pref.getBoolean(prefAutoLandscape, true);
		foldingMode=pref.getBoolean(prefFoldingMode, true);
		usePrereadOfficial=pref.getBoolean(prefUsePrereadOfficial, true);
		popupInfo=pref.getBoolean(prefPopupInfo, true);
		wapTransit=pref.getBoolean(prefWapTransit, false);
		pageUpDownLocation=Integer.valueOf(pref.getString(prefPageUpDownLocation, "0"));
		savePswJuc=pref.getBoolean(prefSavePswJuc, true);
		savePsw=pref.getBoolean(prefSavePswJuc, false);
		enableSound=pref.getBoolean(prefEnableSound, true);
				
		userAgent=pref.getString(prefUserAgent, "");
		proxyServer=Integer.valueOf(pref.getString(prefProxyServer, "0"));
		downloadPath=pref.getString(prefDownloadPath, "/sdcard/UCDownloads");
		browserModel=Integer.valueOf(pref.getString(prefBrowserModel, "0"));
		fitScreen=pref.getBoolean(prefFitScreen, true);
		enableJs=pref.getBoolean(prefEnableJs, true);
				
	}

	/**
	 * No notification is sent, so the agent reaches a WebSettings only on its next update, from a
	 * bind or a notifyAndSave.
	 */
	public void setCustomUserAgent(String ua) {
		this.customUserAgent = ua;
	}

	/**
	 * Assigns and then notifies and saves, so bound views and storage follow at once.
	 */
	public void setAutoLandscape(boolean val) {
		autoLandscape = val;
		notifyAndSave();
	}

	/**
	 * Parses the store's strings: numbers through Integer.valueOf, which throws on non-numeric
	 * text, and booleans by substring test. For example "1" yields true and "0" false. Observers
	 * are not notified here.
	 */
	public void loadFromModelSetting() {			
		
		pictureQuality = Integer.valueOf(modelSetting.getPrefString(prefPictureQuality));
		textSize= Integer.valueOf(modelSetting.getPrefString(prefTextSize));
		browserModel = Integer.valueOf(modelSetting.getPrefString(prefBrowserModel));
				
		wordSubsection=Integer.valueOf(modelSetting.getPrefString(prefWordSubsection));
		autoLandscape= modelSetting.getPrefString(prefAutoLandscape).contains("1");
		foldingMode=modelSetting.getPrefString(prefFoldingMode).contains("1");
		// This flag is the inverse test: it is true unless the string contains "0".
		usePrereadOfficial=!modelSetting.getPrefString(prefUsePrereadOfficial).contains("0");
		popupInfo=modelSetting.getPrefString(prefPopupInfo).contains("1");
		wapTransit= modelSetting.getPrefString(prefWapTransit).contains("1");

		pageUpDownLocation = Integer.valueOf(modelSetting.getPrefString(prefPageUpDownLocation));
		String tmpPsw = modelSetting.getPrefString(prefSavePswJuc);
		savePsw = modelSetting.getPrefString(prefSavePsw).contains("1");
		savePswJuc = tmpPsw.contains("1");

		enableSound = modelSetting.getPrefString(prefEnableSound).contains("1");
		userAgent = modelSetting.getPrefString(prefUserAgent);
		proxyServer = Integer.valueOf(modelSetting.getPrefString(prefProxyServer));
		fitScreen = modelSetting.getPrefString(prefFitScreen).contains("1");
		enableJs = modelSetting.getPrefString(prefEnableJs).contains("1");
		downloadPath=modelSetting.getPrefString(prefDownloadPath);
		
	}

	/**
	 * Unbinding a WebSettings that was never bound does nothing.
	 */
	public void unbindWebSettings(WebSettings ws) {
		UCSettingObserver webObserver = (UCSettingObserver)settingsObservers.get(ws);
		if (webObserver != null) {
			settingsObservers.remove(ws);
			super.deleteObserver(webObserver);
		}
	}


	/**
	 * Writes every persisted field as a string, with numbers through String.valueOf and booleans
	 * as "1" or "0", which matches the contains tests in loadFromModelSetting. save is called
	 * last, after all puts.
	 */
	public void saveToModelSetting() {
		modelSetting.putString(prefPictureQuality, String.valueOf(pictureQuality));
		modelSetting.putString(prefTextSize, String.valueOf(textSize));	
		modelSetting.putString(prefWordSubsection, String.valueOf(wordSubsection));
		modelSetting.putString(prefBrowserModel, String.valueOf(browserModel));
		
		if(autoLandscape){
			modelSetting.putString(prefAutoLandscape, "1");
		}
		else{
			modelSetting.putString(prefAutoLandscape, "0");
		}
		if(foldingMode){
			modelSetting.putString(prefFoldingMode, "1");
		}else{
			modelSetting.putString(prefFoldingMode, "0");
		}
		if(usePrereadOfficial){
			modelSetting.putString(prefUsePrereadOfficial, "1");
		}else{
			modelSetting.putString(prefUsePrereadOfficial, "0");
		}
		
		if(popupInfo){
			modelSetting.putString(prefPopupInfo, "1");
		}else{
			modelSetting.putString(prefPopupInfo, "0");
		}
		if(wapTransit){
			modelSetting.putString(prefWapTransit, "1");
		}else{
			modelSetting.putString(prefWapTransit, "0");
		}
		modelSetting.putString(prefPageUpDownLocation, String.valueOf(pageUpDownLocation));
		
		if(savePswJuc){
			modelSetting.putString(prefSavePswJuc, "1");
		} else {
			modelSetting.putString(prefSavePswJuc, "0");
		}
		
		if(enableSound){
			modelSetting.putString(prefEnableSound, "1");
		} else {
			modelSetting.putString(prefEnableSound, "0");
		}
		modelSetting.putString(prefUserAgent, userAgent);
		modelSetting.putString(prefProxyServer, String.valueOf(proxyServer));
		if (fitScreen){
			modelSetting.putString(prefFitScreen, "1");
		} else {
			modelSetting.putString(prefFitScreen, "0");
		}
		if (enableJs) {
			modelSetting.putString(prefEnableJs, "1");
		} else {
			modelSetting.putString(prefEnableJs, "0");
		}
		
		if (savePsw) {
			modelSetting.putString(prefSavePsw, "1");
		} else {
			modelSetting.putString(prefSavePsw, "0");
		}
		
		modelSetting.putString(prefDownloadPath, downloadPath);
		
		// The puts above only stage values; this call commits them in the store.
		modelSetting.save();
		
	}

	/**
	 * resetSettings must run first so that loadFromModelSetting reads fresh values. Observers are not
	 * notified here.
	 */
	public void reload() {
		modelSetting.resetSettings();
		loadFromModelSetting();
	}

	/**
	 * setChanged must come first, because notifyObservers skips observers when the changed flag is
	 * clear and then clears it. Observers are updated before saving, so views reflect the change
	 * even if saving fails.
	 */
	public void notifyAndSave() {
		super.setChanged();
		notifyObservers();
		saveToModelSetting();
	}

	public int getTextSize() {
		return textSize;
	}

	public int getBrowserModel() {
		return browserModel;
	}
	
	public int getPictureQuality() {
		return pictureQuality;
	}

	public int getWordSubsection() {
		return wordSubsection;
	}

	public boolean isAutoLandscape() {
		return autoLandscape;
	}

	public boolean isFoldingMode() {
		return foldingMode;
	}

	public boolean isUsePrereadOfficial() {
		return usePrereadOfficial;
	}

	public boolean isPopupInfo() {
		return popupInfo;
	}

	public boolean isWapTransit() {
		return wapTransit;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public int getProxyServer() {
		return proxyServer;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public boolean isSavePsw() {
		return savePsw;
	}
	
	public boolean isEnableJs(){
		return enableJs;
	}

	public boolean isFitScreen() {
		return fitScreen;
	}

	public PreferenceKeys getModelSetting() {
		return modelSetting;
	}

	public HashMap getSettingsObservers() {
		return settingsObservers;
	}
}

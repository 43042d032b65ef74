/*
 * Names the string keys under which browser settings are stored and gives instance methods that
 * read, write, save, reset and reload settings through the PageManager singleton. The class keeps
 * no values itself: getPrefString and putString pass the key straight to getPreference and
 * setPreference. Nothing here checks that a key is one of the constants, so a misspelt string
 * still compiles and just names a different key. save, resetSettings and notifySettingsChanged act
 * on the settings as a whole rather than on one key.
 */
package com.uc.page;

/**
 * Keys of preferences.
 */
public class PreferenceKeys
{
	/**
	 * USER_AGENT and every _PREF key except FULL_SCREEN_PREF start with uc_pref_, and no _KEY
	 * constant does, so a key cannot be built from a setting name by adding that prefix.
	 */
	public static final String USER_AGENT = "uc_pref_user_agent";
	public static final String TEXT_SIZE_PREF = "uc_pref_textsize";
	public static final String PICTURE_QUALITY_PREF = "uc_pref_picture_quality";
	public static final String WORD_SUBSECTION_PREF = "uc_pref_word_subsection";
	public static final String SAVE_PSW_JUC_PREF = "uc_pref_save_psw_juc";
	public static final String NOVEL_MODE_PREF = "uc_pref_novel_mode";
	public static final String ENABLE_SOUND_PREF = "uc_pref_enable_sound";
	public static final String MYNAVI_LINE_PREF = "uc_pref_mynavi_line";
	public static final String AUTO_LANDSCAPE_LOCK_PREF = "uc_pref_auto_landscape_lock";
	public static final String PREREAD_TYPE_PREF = "uc_pref_preread_type";
	public static final String WEBSITE_SECURITY_HINT_PREF = "uc_pref_website_security_hint";
	public static final String DOWNLOAD_SECURITY_PREHINT_PREF = "uc_pref_download_security_prehint";
	public static final String DOWNLOAD_SECURITY_POSTHINT_PREF = "uc_pref_download_security_posthint";
	public static final String NEED_HISTORY_RECORD_PREF = "uc_pref_need_history_record";
	public static final String NEED_MOST_VISIT_RECORD_PREF = "uc_pref_need_most_visit_record";
	/**
	 * A different string from TEXT_SIZE_PREF; the two are separate keys.
	 */
	public static final String TEXT_SIZE_KEY = "text_size";
	public static final String SHOULD_CREATE_SHORTCUT_KEY = "should_create_shortcut";
	public static final String FULL_SCREEN_PREF = "uc_full_screen";
	public static final String CLEAR_ALL_ON_QUIT_KEY = "clear_all_on_quit";
	public static final String TASKRENAME_PREF = "uc_pref_taskrename";
	public static final String NIGHT_MODE_PREF = "uc_pref_night_mode";
	public static final String CLEAR_OPTION_FLAG_KEY = "clear_option_flag";
	public static final String PRE_READ_FLAG_KEY = "pre_read_flag";
	public static final String NEVER_TIPS_EXIT_KEY = "never_tips_exit";
	public static final String SHOW_AVATAR_KEY = "show_avatar";
	public static final String AUTO_LANDSCAPE_PREF = "uc_pref_auto_landscape";
	public static final String FOLDING_MODE_PREF = "uc_pref_folding_mode";
	public static final String TITLEBAR_FULLSCREEN_PREF = "uc_pref_titlebar_fullscreen";
	public static final String SKIN_INDEX_PREF = "uc_pref_skin_index";
	public static final String PREREAD_TOTAL_PREF = "uc_pref_preread_total";
	public static final String USEPREREAD_OFFICIAL_PREF = "uc_pref_usepreread_official";
	public static final String POPUPINFO_PREF = "uc_pref_popupinfo";
	public static final String WAP_TRANSIT_PREF = "uc_pref_wap_transit";
	public static final String PROXY_SERVER_PREF = "uc_pref_proxy_server";
	public static final String WIFI_MODE_PREF = "uc_pref_wifi_mode";
	/**
	 * The BAK_ keys are plain keys like the others; nothing in this class copies values to or from
	 * them.
	 */
	public static final String BAK_PIC_QUALITY_KEY = "bak_pic_quality";
	public static final String BAK_DL_TASK_COUNT_KEY = "bak_dl_task_count";
	public static final String BAK_PAGE_SIZE_KEY = "bak_page_size";
	public static final String BAK_PREREDE_TYPE_KEY = "bak_prerede_type";
	public static final String DOWNLOAD_APP_PREF = "uc_pref_download_app";
	/**
	 * BrowserFacade.addTask reads this key to pick the target folder for fetched URLs.
	 */
	public static final String DOWNLOAD_PATH_PREF = "uc_pref_download_path";
	public static final String DOWNLOAD_TASK_COUNT_PREF = "uc_pref_download_task_count";
	public static final String DOWNLOAD_IN_BACKGROUND_PREF = "uc_pref_download_in_background";
	public static final String DOWNLOAD_FINISH_TIPS_PREF = "uc_pref_download_finish_tips";
	public static final String BROWSER_MODEL_PREF = "uc_pref_browser_model";
	public static final String FIT_SCREEN_PREF = "uc_pref_fit_screen";
	public static final String ENABLEJS_PREF = "uc_pref_enablejs";
	public static final String SAVE_PSW_PREF = "uc_pref_save_psw";
	public static final String CLEAR_PSW_PREF = "uc_pref_clear_psw";
	public static final String NIGHT_MODE_BRIGHTNESS_PREF = "uc_pref_night_mode_brightness";
	public static final String PAGE_UP_DOWN_LOCATION_PREF = "uc_pref_page_up_down_location";
	public static final String SHOULD_SHOW_ZOOM_MODE_TIPS_KEY = "should_show_zoom_mode_tips";
	public static final String SHOULD_SHOW_NOVEL_MODE_TIPS_KEY = "should_show_novel_mode_tips";
	public static final String SHOULD_SHOW_PAGE_UP_DOWN_MODE_TIPS_KEY = "should_show_page_up_down_mode_tips";
	public static final String SHOULD_SHOW_NIGHTMODE_TIPS_KEY = "should_show_nightmode_tips";	

	/**
	 * An instance method, yet it reads through the PageManager singleton, so every PreferenceKeys
	 * object sees the same values.
	 */
	public String getPrefString(String key)
	{
		return PageManager.getInstance().getPreference(key);
	}

	/**
	 * Forwards to saveSettings; putString does not call save, so a caller wanting both a write and
	 * a save must make both calls.
	 */
	public void save()
	{
		PageManager.getInstance().saveSettings();
	}

	public void saveCookieState()
	{
		PageManager.getInstance().saveCookieState();
	}

	public void resetSettings()
	{
		PageManager.getInstance().resetSettings();
	}

	/**
	 * Calls reloadSettings; nothing here notifies listeners directly.
	 */
	public void notifySettingsChanged()
	{
		PageManager.getInstance().reloadSettings();
	}

	public void setTheme(int theme)
	{
		PageManager.getInstance().setTheme(theme);
	}

	/**
	 * Hands key and value to setPreference; the read side is getPrefString, which uses
	 * getPreference.
	 */
	public void putString(String key, String value)
	{
		PageManager.getInstance().setPreference(key, value);
	}
}

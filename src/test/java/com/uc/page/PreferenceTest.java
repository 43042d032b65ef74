package com.uc.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.uc.browser2.AppConfig;
import com.uc.browser2.BrowserApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The preference screens write settings with setPreference and show them with getPreference. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceTest {
	/** Key and a value other than its default, as the preference screens store them. */
	private static final String[][] PREFERENCES = {
		{"uc_pref_textsize", "1"}, {"uc_pref_picture_quality", "2"}, {"uc_pref_word_subsection", "70"},
		{"uc_pref_auto_landscape", "0"}, {"uc_pref_folding_mode", "3"}, {"uc_pref_usepreread_official", "4"},
		{"uc_pref_popupinfo", "5"}, {"uc_pref_wap_transit", "1"}, {"uc_pref_proxy_server", "1"},
		{"uc_pref_download_path", "/sdcard/dl/"}, {"uc_pref_browser_model", "2"}, {"uc_pref_fit_screen", "0"},
		{"uc_pref_enablejs", "0"}, {"uc_pref_save_psw", "1"}, {"uc_pref_user_agent", "OPERA"},
		{"should_create_shortcut", "false"}, {"uc_pref_night_mode_brightness", "35"},
		{"uc_pref_page_up_down_location", "6"}, {"should_show_zoom_mode_tips", "false"}, {"uc_pref_novel_mode", "1"},
		{"uc_full_screen", "1"}, {"should_show_novel_mode_tips", "0"}, {"should_show_page_up_down_mode_tips", "0"},
		{"should_show_nightmode_tips", "0"}, {"uc_pref_save_psw_juc", "2"}, {"uc_pref_enable_sound", "0"},
		{"uc_pref_website_security_hint", "7"}, {"uc_pref_download_security_prehint", "0"},
		{"uc_pref_download_security_posthint", "0"}, {"clear_all_on_quit", "1"}, {"uc_pref_taskrename", "1"},
		{"uc_pref_night_mode", "1"}, {"uc_pref_titlebar_fullscreen", "0"}, {"uc_pref_skin_index", "8"},
		{"uc_pref_download_task_count", "9"}, {"uc_pref_download_in_background", "1"},
		{"uc_pref_download_finish_tips", "10"}, {"uc_pref_download_app", "11"}, {"uc_pref_mynavi_line", "12"},
		{"uc_pref_auto_landscape_lock", "13"}, {"uc_pref_need_history_record", "0"},
		{"uc_pref_need_most_visit_record", "0"}, {"clear_option_flag", "14"}, {"pre_read_flag", "15"},
		{"never_tips_exit", "0"}, {"uc_pref_preread_total", "16"}, {"uc_pref_wifi_mode", "0"},
		{"bak_pic_quality", "17"}, {"bak_dl_task_count", "18"}, {"bak_page_size", "19"}, {"bak_prerede_type", "20"},
		{"show_avatar", "21"}};

	@Before
	public void setUp() {
		// a new process starts without the engine
		BrowserApp.mainWindow = null;
	}

	@After
	public void tearDown() {
		AppConfig.reset();
		// the engine stops as at the end of the process
		PageManager.getInstance().release(true);
	}

	@Test
	public void everyPreferenceReadsBackWhatWasSet() {
		PageManager pages = PageManager.getInstance();
		pages.initialize(null);
		assertNotNull(pages.browser);
		for (int i = 0; i < PREFERENCES.length; i++) {
			pages.setPreference(PREFERENCES[i][0], PREFERENCES[i][1]);
		}
		for (int i = 0; i < PREFERENCES.length; i++) {
			assertEquals(PREFERENCES[i][0], PREFERENCES[i][1], pages.getPreference(PREFERENCES[i][0]));
		}
	}
}

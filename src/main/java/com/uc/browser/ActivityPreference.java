/*
 * Settings screen built from R.xml.preference inside a custom layout. onCreate refreshes the
 * UCSettings singleton, binds each preference by key, registers change listeners on most of them
 * and copies the loaded values in with applySettings; the JS and fit-screen toggles are enabled
 * only when the browser model is 2. onPause reads the persisted shared preferences back into
 * UCSettings, saves them and sends the page-up/down location to ModelBrowser as message 57. A
 * plugin package chosen in another activity comes back through onActivityResult and is either
 * installed or copied aside by installFlashPlugin.
 */
package com.uc.browser;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.Toast;

import com.uc.plugin.PluginManager;
import com.uc.plugin.PluginPkgInstaller;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * UC浏览器的设置页面。
 *
 */
public class ActivityPreference extends PreferenceActivity implements Preference.OnPreferenceChangeListener, View.OnClickListener {
	/**
	 * The only request code onActivityResult acts on.
	 */
	public static final int REQUEST_PICK_PLUGIN = 1;
	private static final int MODE_DEFAULT = 0;
	private static final int MODE_FIRST = 1;
	private static final int MODE_SECOND = 2; // 此模式下启用jsPreference,fitScreenPreference
	/**
	 * Enabled only in MODE_SECOND, kept in sync by applySettings, onCreate and onPreferenceChange.
	 */
	private CheckBoxPreference jsPreference;
	private CheckBoxPreference fitScreenPreference;
	private CheckBoxPreference preReadPreference;
	private CheckBoxPreference landscapePreference;
	private CheckBoxPreference foldingPreference;
	private CheckBoxPreference wapTransitPreference;
	private ListPreference userAgentPreference;
	private ListPreference pictureQualityPreference;
	private ListPreference textSizePreference;
	private ListPreference wordSubsectionPreference;
	private ListPreference pageUpDownPreference;
	private CheckBoxPreference savePasswordPreference;
	private CheckBoxPreference soundPreference;
	private ListPreference browserModelPreference;
	private EditTextPreference downloadPathPreference;
	private Preference resetPreference;
	
	private View backButton;	// 返回按钮
	
	public boolean needsRestart = false;
	/**
	 * The page-up/down location from the last applySettings; onPause uses it to decide whether to
	 * write the original value back.
	 */
	private int pageUpDownValue = 0;

	/**
	 * 安装Flash插件
	 * @param intent startActivityForResult传递回来的intent
	 */
	private void installFlashPlugin(final Intent intent)  {
		// Builds the package path as choose_file_path + "/" + choose_file_name from the result
		// extras; a null intent or null extras does nothing. With no plugin registered for the
		// MIME type, it installs straight into the plugins directory. Otherwise it only checks
		// that the file is a valid package, copies it to tmp_local and asks for a restart.
		String path = null;
		PluginPkgInstaller installer = null;
		if (intent != null) {
			Bundle mBundle = intent.getExtras();
			if (mBundle != null) {
				String choose_path = mBundle.getString("choose_file_path");
				String name = mBundle.getString("choose_file_name");
				// If either extra is absent, string concatenation puts the word null into the
				// path.
				path = choose_path + "/" + name;
				boolean bInstalled = false;
				if(PluginManager.getPluginSlot("application/x-shockwave-flash") == null){
					installer = new PluginPkgInstaller(new File(path), new File("/data/data/com.uc.browser/plugins/flash"));
					bInstalled = installer.install();   //  直接安装flash插件
					if(bInstalled){
						Toast.makeText(this, "安装Flash插件成功！", Toast.LENGTH_LONG).show();
					}else{
						Toast.makeText(this, "选择的文件不是Flash插件安装文件！", Toast.LENGTH_LONG).show();
					}
				}else{  //  先判断该插件文件是否是有效的flash插件安装文件
					File fFile = new File(path);
					// A missing file leaves bInstalled false, so it gets the same not-a-plugin
					// toast as an invalid package.
					if(fFile.exists()){
						installer = new PluginPkgInstaller(fFile, null);
						bInstalled = installer.isValidPackage();
					}
					if(bInstalled){
						    File fTmpLocal = new File("/data/data/com.uc.browser/tmp_local");
						    boolean state = false;
							byte[] buf = new byte[1024];
							FileInputStream fin = null;
							FileOutputStream fout = null;
							try {
								fin = new FileInputStream(path);
								fout = new FileOutputStream(fTmpLocal);
								// Copies in 1024-byte chunks while available() reports bytes left,
								// writing as many bytes as each read returned.
								while(fin.available() > 0){
									fout.write(buf, 0, fin.read(buf));
								}
								state = true;
							} catch (Exception e) {
								Toast.makeText(this, "空间不足，安装Flash插件失败！", Toast.LENGTH_LONG).show();
							}finally{
								if(fin != null){
									try {
										fin.close();
									} catch (IOException ioe) {
									}
									fin = null;
								}
								if(fout != null){
									try {
										fout.close();
										fout = null;
									} catch (IOException ioe) {
									}
								}
							}
						  // The restart prompt appears only after the loop has finished without an
						  // exception.
						  if(state){
							  Toast.makeText(this, "请重启UC使插件生效", Toast.LENGTH_LONG).show();
						  }
					}else{
						Toast.makeText(this, "选择的文件不是Flash插件安装文件！", Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	/**
	 * 将设置内容应用到界面上。
	 * @param settings 设置信息
	 */public void applySettings(UCSettings settings) {
		// Pushes the stored values into the widgets. Setting values from code does not call
		// onPreferenceChange, so these writes neither enable reset nor change the orientation.
		landscapePreference.setChecked(settings.isAutoLandscape());
		browserModelPreference.setValue(String.valueOf(settings.getBrowserModel()));
		int browserModel = settings.getBrowserModel();
		if(2 == browserModel){
			jsPreference.setEnabled(true);				
			fitScreenPreference.setEnabled(true);				
		}else{
			jsPreference.setEnabled(false);
			fitScreenPreference.setEnabled(false);
		}
		foldingPreference.setChecked(settings.isFoldingMode());
		jsPreference.setChecked(settings.isEnableJs());
		fitScreenPreference.setChecked(settings.isFitScreen());
		wapTransitPreference.setChecked(settings.isWapTransit());
		// Any value <= 0, e.g. -1, is shown as "0", while pageUpDownValue keeps the raw -1 for
		// onPause.
		pageUpDownValue = Integer.parseInt(String.valueOf(settings.getPageUpDownLocation()));
		if (pageUpDownValue <= 0) {
			pageUpDownPreference.setValue("0");
		} else {
			pageUpDownPreference.setValue(String.valueOf(pageUpDownValue));
		}
		savePasswordPreference.setChecked(settings.isSavePswJuc());
		soundPreference.setChecked(settings.isEnableSound());
		preReadPreference.setChecked(settings.isUsePrereadOfficial());
		pictureQualityPreference.setValue(String.valueOf(settings.getPictureQuality()));
		textSizePreference.setValue(String.valueOf(settings.getTextSize()));
		wordSubsectionPreference.setValue(String.valueOf(settings.getWordSubsection()));
		userAgentPreference.setValue(settings.getUserAgent());
		downloadPathPreference.setText(settings.getDownloadPath());

	}

	/**
	 * Passes data on whatever the resultCode; installFlashPlugin does nothing when the intent is
	 * null.
	 */
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		switch (requestCode) {
		case REQUEST_PICK_PLUGIN:
			this.installFlashPlugin(data);
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_button:
			this.finish();
			break;
		}		
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ActivityBrowser.onActivityConfigurationChanged(this, newConfig);
	}

	/** Called when the activity is first created. */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_page);

		ActivityBrowser.applyDisplaySettings(this);
		final UCSettings settings = UCSettings.getInstance();
		// Refreshes the singleton before applySettings reads it below.
		settings.loadFromModelSetting();
		this.addPreferencesFromResource(R.xml.preference);

		jsPreference = (CheckBoxPreference) this.findPreference("uc_pref_enablejs");
		jsPreference.setOnPreferenceChangeListener(this);
		fitScreenPreference = (CheckBoxPreference) this.findPreference("uc_pref_fit_screen");
		fitScreenPreference.setOnPreferenceChangeListener(this);
		preReadPreference = (CheckBoxPreference) this.findPreference("uc_pref_usepreread_official");
		preReadPreference.setOnPreferenceChangeListener(this);
		landscapePreference = (CheckBoxPreference) this.findPreference("uc_pref_auto_landscape");
		landscapePreference.setOnPreferenceChangeListener(this);
		foldingPreference = (CheckBoxPreference) this.findPreference("uc_pref_folding_mode");
		foldingPreference.setOnPreferenceChangeListener(this);
		textSizePreference = (ListPreference) findPreference("uc_pref_textsize");
		textSizePreference.setOnPreferenceChangeListener(this);
		browserModelPreference = (ListPreference) findPreference("uc_pref_browser_model");		
		browserModelPreference.setOnPreferenceChangeListener(this);
		wapTransitPreference = (CheckBoxPreference) this.findPreference("uc_pref_wap_transit");
		wapTransitPreference.setOnPreferenceChangeListener(this);
		wordSubsectionPreference = (ListPreference) findPreference("uc_pref_word_subsection");
		wordSubsectionPreference.setOnPreferenceChangeListener(this);
		pictureQualityPreference = (ListPreference) this.findPreference("uc_pref_picture_quality");
		pictureQualityPreference.setOnPreferenceChangeListener(this);
		userAgentPreference = (ListPreference) this.findPreference("uc_pref_user_agent");
		userAgentPreference.setOnPreferenceChangeListener(this);
		// Page up/down, password, sound and download path get no change listener, so editing them
		// never toggles other rows or enables reset.
		pageUpDownPreference = (ListPreference) findPreference("uc_pref_page_up_down_location");

		savePasswordPreference = (CheckBoxPreference) this.findPreference("uc_pref_save_psw_juc");
		soundPreference = (CheckBoxPreference) this.findPreference("uc_pref_enable_sound");
		downloadPathPreference = (EditTextPreference) this.findPreference("uc_pref_download_path");

		resetPreference = this.findPreference("uc_pref_reset");

		// Runs after every lookup, since applySettings dereferences each preference field.
		this.applySettings(settings);
		
		// Repeats the model-2 check against the widget value that applySettings just set from the
		// same setting.
		if(String.valueOf(MODE_SECOND).equals(browserModelPreference.getValue())){
			jsPreference.setEnabled(true);				
			fitScreenPreference.setEnabled(true);				
		}else{
			jsPreference.setEnabled(false);
			fitScreenPreference.setEnabled(false);
		}
		
		backButton = this.findViewById(R.id.back_button);
		backButton.setOnClickListener(this);
	}

	protected void onPause() {
		super.onPause();
		// Reads back what the preference framework persisted, so UCSettings picks up every change
		// made on this screen.
		final SharedPreferences val = this.getPreferenceScreen().getSharedPreferences();
		final UCSettings settings = UCSettings.getInstance();
		settings.loadFromPreferences(val);
		// When the list shows "0" and the loaded value was <= 0, the original value, e.g. -1, is
		// written back with fromSetting false instead of the list's 0.
		if (pageUpDownPreference.getValue().equals("0")) {
			if (pageUpDownValue <= 0) {
				boolean fromSetting = false;
				settings.setPageUpDownLocation(pageUpDownValue, fromSetting);
			}
		}
		settings.notifyAndSave();
		// Falls back to 2 if the list value is not numeric; "1" sends 1.
		int pageUpDown = 2;
		try {
			pageUpDown = Integer.parseInt(pageUpDownPreference.getValue());
		} catch (final Exception e) {
		}
		if (ModelBrowser.getInstance() != null) {
			// Sent only when the ModelBrowser singleton exists, with the location boxed as an
			// Integer.
			ModelBrowser.getInstance().sendMessage(57, Integer.valueOf(pageUpDown));
		}
	}
	
	public boolean onPreferenceChange(Preference preference, Object newValue) {
		// Called before the new value is stored. A browser-model value parsing to MODE_SECOND
		// enables the JS and fit-screen rows, and any other value disables them.
		if (preference.getKey().equals("uc_pref_browser_model")) {
			if(MODE_SECOND == Integer.parseInt(newValue.toString())){
				jsPreference.setEnabled(true);				
				fitScreenPreference.setEnabled(true);				
			}else{
				jsPreference.setEnabled(false);
				fitScreenPreference.setEnabled(false);
			}								
		}
		if (preference.getKey().equals("uc_pref_auto_landscape")) {
			// Turning auto-landscape off locks the screen to portrait, and turning it on releases
			// the lock.
			if (!(Boolean) newValue) {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			}
		}
		// Any accepted change enables reset; returning true lets every change be stored.
		resetPreference.setEnabled(true);
		return true;
	}
	

	public void onWindowFocusChanged(final boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// On regaining focus in night mode, waits 300 ms on the calling thread, then applies night
		// brightness.
		if (hasFocus && ActivityBrowser.isNightMode()) {
			try {
				Thread.sleep(300);
			} catch (final InterruptedException e) {
				e.printStackTrace();
			}
			ActivityBrowser.applyNightBrightness(this);
		}
	}
}

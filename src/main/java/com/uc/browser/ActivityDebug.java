/*
 * Shows an editor for developer network settings: a mode picker, four address fields and a
 * context-menu delay. onCreate reads saved values from the default SharedPreferences, using
 * PageManager defaults for missing ones. It pushes them to PageManager straight away and then
 * fills the form. Saving pushes the edited values again, stores them, sets
 * WebViewJUC.contextMenuDelay and closes the screen.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.uc.page.PageManager;

public class ActivityDebug extends android.app.Activity implements android.view.View.OnClickListener {
	public static final String KEY_IP_SET = "debug_ip_set";
	public static final String KEY_DISPATCH_ADD = "debug_dispatch_add";
	public static final String KEY_NEMO_ADD = "debug_nemo_add";
	public static final String KEY_STAT_ADD = "debug_stat_add";
	public static final String KEY_STAT_ADD1 = "debug_stat_add1";
	View saveButton;
	Spinner modeSpinner;
	EditText nemoAddressInput;
	EditText dispatchAddressInput;
	EditText statAddressInput;
	EditText statAddressInput1;
	EditText timeoutInput;

	/**
	 * Every PageManager update from this screen goes through this method, both at startup and on
	 * save.
	 */
	public void applyDebugSettings(int mode, String nemoAddress, String dispatchAddress, String statAddress, String statAddress1) {
		PageManager.getInstance().onNotify(mode, nemoAddress, dispatchAddress, statAddress, statAddress1);
	}

	@Override
	public void onClick(View view) {
		// The spinner position is the mode value itself, from 0 to 7, matching the eight labels.
		int mode = modeSpinner.getSelectedItemPosition();
		String nemoAddress = nemoAddressInput.getText().toString();
		String dispatchAddress = dispatchAddressInput.getText().toString();
		String statAddress = statAddressInput.getText().toString();
		String statAddress1 = statAddressInput1.getText().toString();
		applyDebugSettings(mode, nemoAddress, dispatchAddress, statAddress, statAddress1);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		preferences.edit().putInt(KEY_IP_SET, mode).putString(KEY_NEMO_ADD, nemoAddress)
				.putString(KEY_DISPATCH_ADD, dispatchAddress).putString(KEY_STAT_ADD, statAddress)
				.putString(KEY_STAT_ADD1, statAddress1).commit();
		// The delay is never written to preferences and lives only in the static field. Empty or
		// non-numeric text, such as "abc", falls back to 750.
		try {
			WebViewJUC.contextMenuDelay = Integer.parseInt(timeoutInput.getText().toString());
		} catch (Exception e) {
			WebViewJUC.contextMenuDelay = 750;
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.f_debug);
		saveButton = findViewById(R.id.save_btn);
		modeSpinner = (Spinner)findViewById(R.id.ip_set);
		nemoAddressInput = (EditText)findViewById(R.id.nemo_ip_input);
		dispatchAddressInput = (EditText)findViewById(R.id.dispatch_input);
		statAddressInput = (EditText)findViewById(R.id.stat_uc);
		statAddressInput1 = (EditText)findViewById(R.id.stat_uc1);
		timeoutInput = (EditText)findViewById(R.id.timeout);
		saveButton.setOnClickListener(this);
		String[] items = new String[] {"不使用", "dispatcher", "中间件", "中间件+dispatcher", "统计",
				"统计+dispatcher", "统计+中间件", "统计+中间件+dispatcher",};
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.spinner_item_top, items);
		modeSpinner.setAdapter(adapter);
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		// The stored int is narrowed to a byte before it is used as both the mode and the spinner
		// position.
		final byte mode = (byte)preferences.getInt(KEY_IP_SET, PageManager.getInstance().getReserved());
		final String nemoAddress = preferences.getString(KEY_NEMO_ADD, PageManager.getInstance().getEmptyString());
		final String dispatchAddress = preferences.getString(KEY_DISPATCH_ADD, PageManager.getInstance().getPlaceholder());
		final String statAddress = preferences.getString(KEY_STAT_ADD, PageManager.getInstance().getStringResource(0));
		final String statAddress1 = preferences.getString(KEY_STAT_ADD1, PageManager.getInstance().getStringResource(1));
		// Saved settings are pushed as soon as the screen opens, before the user changes anything.
		applyDebugSettings((int)mode, nemoAddress, dispatchAddress, statAddress, statAddress1);
		modeSpinner.setSelection(mode);
		nemoAddressInput.setText(nemoAddress);
		dispatchAddressInput.setText(dispatchAddress);
		statAddressInput.setText(statAddress);
		statAddressInput1.setText(statAddress1);
		timeoutInput.setText(String.valueOf(WebViewJUC.contextMenuDelay));
	}
}

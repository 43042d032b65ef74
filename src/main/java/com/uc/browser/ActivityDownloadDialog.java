/*
 * Draws a dialog-style prompt entirely in code for a finished download, filled from the intent
 * extras title, message, fileName, filePath and safestatus. The open button checks the safe status
 * first: values 2, 3 and 4 post message 147 to ModelBrowser instead of opening anything. Otherwise
 * it installs an APK, installs a ".uct" theme, or hands any other file to FileOpener. Every button
 * path, and the back key, ends by finishing the activity.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.FileOpener;

import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;

public class ActivityDownloadDialog extends Activity implements View.OnClickListener {

	String message;
	String title;
	String name;
	String filePath;

	/**
	 * -1 when the extra is absent. Otherwise it is parsed from the safestatus string.
	 */
	int safeStatus = -1;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			title = null;
			message = null;
			finish();
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 86 with Activity.RESULT_OK closes the dialog.
		if (requestCode == 86 && resultCode == Activity.RESULT_OK) {
			finish();
		}

	}

	public void onClick(View v) {
		// The buttons use their string resource ids as view ids, so those ids are the cases here.
		switch (v.getId()) {
			case R.string.btn_open:
				if (safeStatus == 4 || safeStatus == 3 || safeStatus == 2) {
					if (ModelBrowser.peekInstance() != null) {
						ModelBrowser.peekInstance().postMessage(147);
					}
				} else {
					if (name != null && name.toLowerCase().endsWith(".apk")) {
						Intent installAPK = new Intent(Intent.ACTION_VIEW);
						installAPK.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// filePath is joined directly to name, so it must end with a separator, as
						// in "/sdcard/dl/" plus "a.apk".
						installAPK.setDataAndType(Uri.parse("file://" + filePath + name),
								"application/vnd.android.package-archive");
						startActivity(installAPK);
					} else if (name != null && name.toLowerCase().endsWith(".uct")) {
						if (ModelBrowser.peekInstance() != null) {
							// Themes are read from the download-path preference, not from
							// filePath. The host activity is used unless it is finishing, and then
							// the model's context is used.
							String downloadPath = PageManager.getInstance()
									.getPreferenceKeys().getPrefString("uc_pref_download_path");
							if (!ModelBrowser.peekInstance().getHostActivity().isFinishing()) {
								FileOpener.installTheme(ModelBrowser.peekInstance().getHostActivity(), downloadPath + name);
							} else if (ModelBrowser.peekInstance().getContext() != null) {
								FileOpener.installTheme(ModelBrowser.peekInstance().getContext(), downloadPath + name);
							}
						}
					} else if (ModelBrowser.peekInstance() != null) {
						FileOpener.openFileAs(ModelBrowser.peekInstance().getHostActivity(), filePath + name,
								FileOpener.getFileTypeIndex(name));
					}
				}
				finish();
				break;
			case R.string.cancel_button:
				title = null;
				message = null;
				finish();
				break;
			default:
				finish();
				break;
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		if (intent != null) {
			// Each extra is copied only when present, so missing ones keep their defaults.
			if (intent.getStringExtra("title") != null) {
				title = intent.getStringExtra("title");
			}
			if (intent.getStringExtra("message") != null) {
				message = intent.getStringExtra("message");
			}
			if (intent.getStringExtra("fileName") != null) {
				name = intent.getStringExtra("fileName");
			}
			if (intent.getStringExtra("filePath") != null) {
				filePath = intent.getStringExtra("filePath");
			}
			if (intent.getStringExtra("safestatus") != null) {
				// The string must be a decimal integer, otherwise parseInt throws and onCreate
				// fails.
				safeStatus = Integer.parseInt(intent.getStringExtra("safestatus"));
			}
		}
		ResourceManager manager = ResourceManager.getInstance();
		RelativeLayout baseView = new RelativeLayout(this);
		int padLeft, padRight, padTop, padBottom;
		// Width greater than height selects the landscape ("_l") padding resources.
		if (this.getWindowManager().getDefaultDisplay().getWidth() > this.getWindowManager()
				.getDefaultDisplay().getHeight()) {
			padLeft = manager.getDimensionPixelSize(R.dimen.alert_dialog_pad_left_l);
			padRight = manager.getDimensionPixelSize(R.dimen.alert_dialog_pad_right_l);
			padTop = manager.getDimensionPixelSize(R.dimen.alert_dialog_pad_top_l);
			padBottom = manager.getDimensionPixelSize(R.dimen.alert_dialog_pad_bottom_l);
		} else { // PORTRAIT
			padLeft = manager.getDimensionPixelSize(R.dimen.alert_dialog_pad_left);
			padRight = manager.getDimensionPixelSize(R.dimen.alert_dialog_pad_right);
			padTop = manager.getDimensionPixelSize(R.dimen.alert_dialog_pad_top);
			padBottom = manager.getDimensionPixelSize(R.dimen.alert_dialog_pad_bottom);
		}
		baseView.setPadding(padLeft, padTop, padRight, padBottom);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundDrawable(manager.getDrawable(10055));
		baseView.addView(root, new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		root.setPadding(manager.getDimensionPixelSize(R.dimen.alert_dialog_content_pad_left),
				manager.getDimensionPixelSize(R.dimen.alert_dialog_content_pad_top),
				manager.getDimensionPixelSize(R.dimen.alert_dialog_content_pad_right),
				manager.getDimensionPixelSize(R.dimen.alert_dialog_content_pad_bottom));

		TextView titleView = new TextView(this);
		titleView.setText(title);
		titleView.setTextColor(ResourceManager.getInstance().getColor(7));
		// The float overload of setTextSize uses scaled-pixel units.
		titleView.setTextSize(21.0f);
		titleView.setCompoundDrawablePadding(3);
		titleView.setCompoundDrawablesWithIntrinsicBounds(
				manager.getDrawable(10079), null, null, null);
		root.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		UCAlertDialog.MyImageView divider = new UCAlertDialog.MyImageView(this);
		divider.setBackgroundDrawable(manager.getDrawable(10057));
		LinearLayout.LayoutParams dividerParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, 2);
		dividerParam.setMargins(0, 5, 0, 0);
		root.addView(divider, dividerParam);

		TextView messageView = new TextView(this);
		messageView.setText(message);
		messageView.setTextColor(ResourceManager.getInstance().getColor(7));
		messageView.setTextSize(18.0f);
		LinearLayout.LayoutParams messageParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		messageParam.setMargins(0, manager.getDimensionPixelSize(R.dimen.alert_dialog_content_text_margin_top),
				0, 0);
		messageView.setPadding(10, 0, 10, 0);
		root.addView(messageView, messageParam);

		LinearLayout buttonGroupLayout = new LinearLayout(this);
		buttonGroupLayout.setOrientation(LinearLayout.HORIZONTAL);
		buttonGroupLayout.setGravity(Gravity.CENTER);
		int buttonHeight = manager.getDimensionPixelSize(R.dimen.alert_dialog_content_button_height);
		int buttonWidth = manager.getDimensionPixelSize(R.dimen.alert_dialog_content_button_width);
		int buttonPadding = manager.getDimensionPixelSize(R.dimen.alert_dialog_content_button_side_padding);
		UCButton okButton = new UCButton(this);
		okButton.setId(R.string.btn_open);
		okButton.setText(R.string.btn_open);
		okButton.setOnClickListener(this);
		LinearLayout.LayoutParams okButtonParam = new LinearLayout.LayoutParams(buttonWidth,
				buttonHeight, 1);
		okButtonParam.rightMargin = buttonPadding;
		okButtonParam.leftMargin = buttonPadding;
		buttonGroupLayout.addView(okButton, okButtonParam);

		UCButton cancelButton = new UCButton(this);
		cancelButton.setId(R.string.cancel_button);
		cancelButton.setText(R.string.cancel_button);
		cancelButton.setOnClickListener(this);
		LinearLayout.LayoutParams cancelButtonParam = new LinearLayout.LayoutParams(buttonWidth,
				buttonHeight, 1);
		cancelButtonParam.rightMargin = buttonPadding;
		cancelButtonParam.leftMargin = buttonPadding;
		buttonGroupLayout.addView(cancelButton, cancelButtonParam);

		LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonLayoutParam.setMargins(
				0, manager.getDimensionPixelSize(R.dimen.alert_dialog_content_text_margin_top), 0, 0);
		buttonLayoutParam.gravity = Gravity.CENTER;
		root.addView(buttonGroupLayout, buttonLayoutParam);

		setContentView(baseView);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean bHandled = true;
		switch (keyCode) {
			case KeyEvent.KEYCODE_SEARCH:
				// The soft keyboard is hidden before the search request is forwarded, and the key
				// is consumed even when ModelBrowser has no instance.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
				if (ModelBrowser.peekInstance() != null) {
					ModelBrowser.peekInstance().sendMessage(146, this);
				}
				return bHandled;
		}

		bHandled = super.onKeyUp(keyCode, event);
		return bHandled;
	}
}

package com.uc.browser;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.uc.page.PageManager;

import java.io.File;

/**
 * Buttons of the save-picture dialog: the first saves the current picture under the edited name
 * in the download folder's Images directory, the second only dismisses.
 */
class ModelBrowser$63 implements View.OnClickListener {
	final ModelBrowser browser;
	final EditText textInput;
	final UCAlertDialog alertDialog;

	ModelBrowser$63(ModelBrowser browser, EditText textInput, UCAlertDialog alertDialog) {
		this.browser = browser;
		this.textInput = textInput;
		this.alertDialog = alertDialog;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.save_image_ok:
				String name = this.textInput.getText().toString().trim();
				// A blank name, or one the file system refuses, keeps the dialog open.
				if (name.length() == 0) {
					Toast.makeText(this.browser.activity, R.string.save_name_empty, Toast.LENGTH_SHORT).show();
				} else if (!PageManager.getInstance().isValidFileName(name)) {
					Toast.makeText(this.browser.activity, R.string.save_name_invalid, Toast.LENGTH_SHORT).show();
				} else {
					String downloadPath = PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_download_path");
					File imagesDir = new File(downloadPath + "/Images/");
					if (!imagesDir.isDirectory()) {
						imagesDir.delete();
						imagesDir.mkdirs();
					}
					File imageFile = new File(imagesDir, name);
					if (imageFile.exists()) {
						Toast.makeText(this.browser.activity, R.string.save_page_exists, Toast.LENGTH_SHORT).show();
						return;
					}
					// Only an exact WebViewJUC holds a picture to save.
					if (this.browser.currentView != null && this.browser.currentView.getClass() == WebViewJUC.class
							&& ((WebViewJUC) this.browser.currentView).coreSaveFile(imageFile, this.browser.shareImageType)) {
						String prefix = this.browser.activity.getResources().getString(R.string.save_page_done);
						Toast.makeText(this.browser.activity, prefix + imageFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(this.browser.activity, R.string.save_page_failed, Toast.LENGTH_SHORT).show();
					}
					this.alertDialog.dismiss();
				}
				break;
			case R.id.save_image_cancel:
				this.alertDialog.dismiss();
				break;
			default:
				break;
		}
	}
}

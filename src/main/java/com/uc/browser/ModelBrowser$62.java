/*
 * Click handler for a save-page dialog's buttons. The positive button validates the typed name,
 * creates an empty .uhtml file in the Pages folder under the download path, asks the current
 * WebViewJUC to write the page into it and toasts the saved path. The negative button only
 * dismisses. Validation errors and an existing file leave the dialog open for another try, while
 * failing to create the folder or the file dismisses it.
 */
package com.uc.browser;

import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.uc.page.PageManager;

import java.io.File;

class ModelBrowser$62 implements View.OnClickListener {
	final ModelBrowser browser;
	final EditText textInput;
	final UCAlertDialog alertDialog;

	ModelBrowser$62(ModelBrowser browser, EditText textInput, UCAlertDialog alertDialog) {
		this.browser = browser;
		this.textInput = textInput;
		this.alertDialog = alertDialog;
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		switch (viewId) {
			case R.id.positive_button:
				String name = this.textInput.getText().toString();
				String trimmed = name.trim();
				// The limit counts bytes of the trimmed text in the default charset, so multi-byte
				// characters use more of it; in UTF-8, 100 three-byte characters give 300 bytes
				// and exceed 255.
				int length = trimmed.getBytes().length;
				String downloadPath = PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_download_path");
				// A name made only of spaces trims to 0 bytes and takes the empty-name branch.
				if (name != null && length != 0) {
					boolean valid = PageManager.getInstance().isValidFileName(name);
					if (valid != true) {
						Toast invalidToast = Toast.makeText(this.browser.activity, R.string.save_name_invalid, Toast.LENGTH_SHORT);
						invalidToast.show();
					} else if (255 < length) {
						Toast tooLongToast = Toast.makeText(this.browser.activity, R.string.save_name_too_long, Toast.LENGTH_SHORT);
						tooLongToast.show();
					} else {
						File pagesDir = new File(downloadPath + "/Pages/");

						File pageFile;
						try {
							if (!pagesDir.exists()) {
								pagesDir.mkdirs();
							}

							// If the path exists as a plain file, that file is deleted and a
							// folder is created in its place.
							if (!pagesDir.isDirectory()) {
								pagesDir.delete();
								pagesDir.mkdirs();
							}

							pageFile = new File(downloadPath + "/Pages/" + name + ".uhtml");
							// An existing page with the same name is never overwritten; the user
							// gets a toast and can choose another name.
							if (pageFile.exists()) {
								Toast existsToast = Toast.makeText(this.browser.activity, R.string.save_page_exists, Toast.LENGTH_SHORT);
								existsToast.show();
								return;
							}

							// A false result from createNewFile is turned into an exception, so it
							// shares the failure toast and the dismissal.
							if (!pageFile.createNewFile()) {
								throw new Exception("create file fail");
							}
						} catch (Exception e) {
							Toast failToast = Toast.makeText(this.browser.activity, R.string.save_page_failed, Toast.LENGTH_SHORT);
							failToast.show();
							this.alertDialog.dismiss();
							return;
						}

						// Only a current view of exactly the WebViewJUC class is saved; any other
						// view gets no save and no done toast, but the dialog is still dismissed.
						if (this.browser.currentView != null && this.browser.currentView.getClass() == WebViewJUC.class) {
							WebViewJUC webView = (WebViewJUC) this.browser.currentView;
							if (webView != null) {
								webView.savePage(pageFile);
								Resources resources = this.browser.activity.getResources();
								String prefix = resources.getString(R.string.save_page_done);
								String message = prefix + pageFile.getAbsolutePath();
								Toast savedToast = Toast.makeText(this.browser.activity, message, Toast.LENGTH_SHORT);
								savedToast.show();
							}
						}

						this.alertDialog.dismiss();
					}
				} else {
					Toast emptyToast = Toast.makeText(this.browser.activity, R.string.save_name_empty, Toast.LENGTH_SHORT);
					emptyToast.show();
				}
				break;
			// The negative button dismisses and then falls into default, which returns; any other
			// view id does nothing.
			case R.id.negative_button:
				this.alertDialog.dismiss();
			default:
				return;
		}
	}
}

/*
 * Handles the two buttons of a download naming dialog. OK checks, in order, that external storage
 * is mounted, that the trimmed name is non-empty, that a file of that name can be created and that
 * none already exists. Each failed check shows a toast and leaves the dialog open. Passing every
 * check starts the download and dismisses the dialog, while Cancel only dismisses it. Both ways
 * out clear browser.lastFileName.
 */
package com.uc.browser;

import android.content.Intent;
import android.os.Environment;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.uc.page.PageManager;

class ModelBrowser$15 extends
        ModelBrowser.DownloadOnClickListener
{
	final ModelBrowser browser;
	final EditText nameInput;
	final UCAlertDialog dialog;

	ModelBrowser$15(ModelBrowser browser, String[] downloadInfo, EditText nameInput, UCAlertDialog dialog)
	{
		browser.super(downloadInfo);
		this.browser = browser;
		this.nameInput = nameInput;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
		case R.id.download_name_ok:
			if (!Environment.getExternalStorageState().equals("mounted"))
			{
				Toast.makeText(browser.activity, R.string.no_sd_card, Toast.LENGTH_LONG).show();
				break;
			}
			Editable editable = nameInput.getText();
			// downloadInfo[3] is used only when the field yields no text object; a field holding
			// only spaces trims to "" and gets the empty-name toast instead.
			String name = null;
			if (editable != null)
				name = editable.toString();
			if (name == null)
				name = this.downloadInfo[3];
			if (name != null)
				name = name.trim();
			if ((name == null) || (name.length() == 0))
			{
				Toast.makeText(browser.activity, R.string.download_name_empty, Toast.LENGTH_LONG).show();
				break;
			}
			// The trimmed name is written into the downloadInfo array before the remaining checks,
			// so it stays there even when a later check fails.
			downloadInfo[3] = name;
			if (!PageManager.getInstance().getBrowserFacade().canCreateFile(this.downloadInfo[3]))
			{
				Toast.makeText(browser.activity, R.string.download_name_invalid, Toast.LENGTH_LONG).show();
				break;
			}
			// A false result from fileExists starts the download, in the background or
			// through ActivityDownload. A true result keeps the dialog open with the name put
			// back.
			if (!PageManager.getInstance().getBrowserFacade().fileExists(this.downloadInfo[3]))
			{
				String cache = PageManager.getInstance().getPreference("uc_pref_download_in_background");
				// A preference of "1" calls showWindow and queues the task in the browser facade.
				// Any other value, null included, opens ActivityDownload with the array.
				if ("1".equals(cache))
				{
					PageManager.getInstance().showWindow(false, browser.eventListener);
					PageManager.getInstance().getBrowserFacade().addTask(downloadInfo);
				} else
				{
					Intent intent = new Intent(browser.activity, ActivityDownload.class);
					intent.putExtra("downloadinfo", downloadInfo);
					browser.activity.startActivity(intent);
				}
				browser.lastFileName = null;
				dialog.dismiss();
				break;
			}
			nameInput.setText(this.downloadInfo[3]);
			Toast.makeText(browser.activity, R.string.download_name_changed, Toast.LENGTH_LONG).show();
			break;
		case R.id.download_name_cancel:
			browser.lastFileName = null;
			dialog.dismiss();
			break;
		}
	}
}

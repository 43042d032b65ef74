/*
 * Dispatches messages to the download activity by their what code, running one UI action per code
 * from 0 to 9, such as filling the list, showing a toast, opening the menu or asking the media
 * scanner to index a file.
 */
package com.uc.browser;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.uc.page.PageManager;

import java.io.File;

class ActivityDownload$7 extends Handler {
	final ActivityDownload downloadActivity;

	ActivityDownload$7(ActivityDownload download) {
		// The no-argument Handler constructor binds to the looper of the creating thread, so
		// messages are handled there.
		super();
		this.downloadActivity = download;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case 0: {
			String[] downloadInfo = (String[]) message.obj;
			// The array needs at least four entries, and items are set only when entries 0 and 3
			// are non-null.
			if (downloadInfo[0] != null && downloadInfo[3] != null) {
				downloadActivity.downloadView.setItems(downloadInfo);
			}
			break;
		}

		case 1: {
			// If obj is not numeric, parseInt throws, and the catch drops the message silently.
			try {
				if (message.obj != null) {
					downloadActivity.handleAction(Integer.parseInt(message.obj.toString()));
				}
			}
			catch (Exception e) {
			}
			break;
		}

		case 2: {
			Toast.makeText(downloadActivity, R.string.download_added, Toast.LENGTH_SHORT)
					.show();
			break;
		}

		case 3: {
			Toast.makeText(downloadActivity, R.string.download_exists, Toast.LENGTH_LONG)
					.show();
			break;
		}

		case 4: {
			downloadActivity.showDownloadMenu();
			break;
		}

		case 5: {
			downloadActivity.updateDownloadView();
			break;
		}

		case 6: {
			if (PageManager.getInstance().checkPlayable()) {
				downloadActivity.setDeleteEnabled(true);
			}
			else {
				downloadActivity.setDeleteEnabled(false);
			}
			break;
		}

		case 7: {
			downloadActivity.startRename();
			break;
		}

		case 8: {
			// Let the media scanner pick up the finished file
			String path = (String) message.obj;
			Intent it = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			it.setData(Uri.fromFile(new File(path)));
			downloadActivity.sendBroadcast(it);
			break;
		}

		case 9: {
			// obj must be non-null, or toString throws.
			Toast.makeText(downloadActivity, message.obj.toString(), Toast.LENGTH_LONG).show();
		}

			break;

		}

	}
}

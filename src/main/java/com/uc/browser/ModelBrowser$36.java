/*
 * Confirms a download. Mounted external storage is required first. The dialog's download info is
 * split into fields, and the target name is replaced with a unique one when a file with that name
 * exists. The task is then either added in the background or handed to ActivityDownload.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.widget.Toast;

import com.uc.page.PageManager;

class ModelBrowser$36
  implements DialogInterface.OnClickListener
{
  final ModelBrowser browser;
  final ModelBrowser$DownloadDlgData data;

  ModelBrowser$36(ModelBrowser browser, ModelBrowser$DownloadDlgData data)
  {
    this.browser = browser;
    this.data = data;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if (!Environment.getExternalStorageState().equals("mounted"))
    {
      Toast.makeText(this.browser.activity, R.string.no_sd_card, Toast.LENGTH_LONG).show();
      return;
    }
    // Index 3 of the split fields is the name checked and replaced below, so downloadInfo must
    // split into at least four fields.
    String[] info = PageManager.splitString(this.data.downloadInfo);
    if (true == PageManager.getInstance().getBrowserFacade().fileExists(info[3]))
    {
      String uniqueName = PageManager.getInstance().getBrowserFacade().getUniqueFileName(info[3]);
      if (!uniqueName.equals(info[3]))
        info[3] = uniqueName;
    }
    // Only the value "1" takes the background path; any other value, null included, launches
    // ActivityDownload.
    if ("1".equals(PageManager.getInstance().getPreference("uc_pref_download_in_background")))
    {
      PageManager.getInstance().showWindow(false, this.browser.eventListener);
      PageManager.getInstance().getBrowserFacade().addTask(info);
    }
    else
    {
      Intent intent = new Intent(this.browser.activity, ActivityDownload.class);
      // The array is passed as it stands after the rename step, under the extra key downloadinfo.
      intent.putExtra("downloadinfo", info);
      this.browser.activity.startActivity(intent);
    }
  }
}

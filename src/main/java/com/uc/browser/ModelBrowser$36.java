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

  ModelBrowser$36(ModelBrowser paramModelBrowser, ModelBrowser$DownloadDlgData paramDownloadDlgData)
  {
    this.browser = paramModelBrowser;
    this.data = paramDownloadDlgData;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Without mounted external storage, a message is shown and no download starts.
    if (!Environment.getExternalStorageState().equals("mounted"))
    {
      Toast.makeText(this.browser.activity, R.string.no_sd_card, Toast.LENGTH_LONG).show();
      return;
    }
    // Element 3 of the split info is the name checked with exists; a taken name is swapped for
    // getAvailableName's result.
    String[] arrayOfString = PageManager.splitString(this.data.downloadInfo);
    if (true == PageManager.getInstance().getCacheHelper().fileExists(arrayOfString[3]))
    {
      String str = PageManager.getInstance().getCacheHelper().getUniqueFileName(arrayOfString[3]);
      if (!str.equals(arrayOfString[3]))
        arrayOfString[3] = str;
    }
    // With background downloading set to "1", the task is queued directly; otherwise the download
    // activity receives the array.
    if ("1".equals(PageManager.getInstance().getPreference("uc_pref_download_in_background")))
    {
      PageManager.getInstance().showWindow(false, this.browser.eventListener);
      PageManager.getInstance().getCacheHelper().addTask(arrayOfString);
    }
    else
    {
      Intent localIntent = new Intent(this.browser.activity, ActivityDownload.class);
      localIntent.putExtra("downloadinfo", arrayOfString);
      this.browser.activity.startActivity(localIntent);
    }
  }
}

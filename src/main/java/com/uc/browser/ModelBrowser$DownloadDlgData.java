package com.uc.browser;

/**
 * A download offered by the page engine: dialog title and message, and the download info that
 * PageManager.splitString turns into the task fields.
 */
class ModelBrowser$DownloadDlgData
{
  final ModelBrowser browser;
  final String downloadTitle;
  final String downloadMessage;
  final String downloadInfo;

  ModelBrowser$DownloadDlgData(ModelBrowser paramModelBrowser, String paramTitle, String paramMessage, String paramInfo)
  {
    this.browser = paramModelBrowser;
    this.downloadTitle = paramTitle;
    this.downloadMessage = paramMessage;
    this.downloadInfo = paramInfo;
  }
}

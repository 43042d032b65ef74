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

  ModelBrowser$DownloadDlgData(ModelBrowser browser, String title, String message, String info)
  {
    this.browser = browser;
    this.downloadTitle = title;
    this.downloadMessage = message;
    this.downloadInfo = info;
  }
}

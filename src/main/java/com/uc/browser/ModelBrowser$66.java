package com.uc.browser;

import android.view.View;

/**
 * The reading tail's button: in states 0 (next page) and 2 (retry) it moves the page on.
 */
class ModelBrowser$66 implements View.OnClickListener
{
  final ModelBrowser browser;

  ModelBrowser$66(ModelBrowser browser)
  {
    this.browser = browser;
  }

  @Override
  public void onClick(View view)
  {
    WebViewJUC webView = this.browser.getCurrentWebView();
    if (webView != null && this.browser.readingPageTail != null
        && (this.browser.readingPageTail.type == 0 || this.browser.readingPageTail.type == 2))
    {
      webView.pageDown();
    }
  }
}

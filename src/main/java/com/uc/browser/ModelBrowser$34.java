/*
 * Confirms the refresh interval entered in a text field. Text that is not an integer or falls
 * outside the range shows an invalid-interval toast and sends message 88 with the raw text to the
 * browser instance. A valid value goes to the current view when that view's class is exactly
 * WebViewJUC, not a subclass. When webWindow is set, auto refresh is switched on and the
 * close-refresh timer is shown.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

class ModelBrowser$34
  implements DialogInterface.OnClickListener
{
  final ModelBrowser browser;
  final EditText input;

  ModelBrowser$34(ModelBrowser browser, EditText input)
  {
    this.browser = browser;
    this.input = input;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    if (this.input.getText().toString() != null)
    {
      try
      {
        // Text such as "abc" or "12.5" throws NumberFormatException, which the catch below
        // handles; e.g. "29" and "1000" fail the range check, while "30" and "999" pass.
        int i = Integer.parseInt(this.input.getText().toString());
        // accepted range is 30..999
        if ((i < Integer.parseInt("30")) || (i > 999))
        {
          Toast.makeText(this.browser.activity, R.string.refresh_interval_invalid, Toast.LENGTH_LONG).show();
          ModelBrowser.peekInstance().sendMessage(88, this.input.getText().toString());
        }
        else if ((this.browser.currentView != null) && (this.browser.currentView.getClass() == WebViewJUC.class))
        {
          ((WebViewJUC)this.browser.currentView).setRefreshInterval(this.input.getText().toString());
          // The interval is set on the view even when webWindow is null; only the timer and the
          // auto-refresh flag depend on it.
          if (this.browser.webWindow != null)
          {
            // The timer is added before closeRefreshTimer is checked, so the check sees the field
            // as addCloseRefreshTimer leaves it.
            this.browser.addCloseRefreshTimer();
            this.browser.webWindow.setAutoRefresh(true);
            if (this.browser.closeRefreshTimer != null)
            {
              this.browser.closeRefreshTimer.setVisibility(View.VISIBLE);
              this.browser.closeRefreshTimer.bringToFront();
            }
          }
        }
      }
      catch (Exception e)
      {
        // Any exception thrown in the try block, not only a parse failure, leads here and gets the
        // same invalid-interval handling.
        ModelBrowser.peekInstance().sendMessage(88, this.input.getText().toString());
        Toast.makeText(this.browser.activity, R.string.refresh_interval_invalid, Toast.LENGTH_SHORT).show();
      }
    }
  }
}

package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;

class WindowUCWeb$6 implements DialogInterface.OnClickListener
{
  final WindowUCWeb window;
  final Context context;
  final String url;

  WindowUCWeb$6(WindowUCWeb window, Context context, String url)
  {
    this.window = window;
    this.context = context;
    this.url = url;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Starts the download of the URL captured when the dialog was built, then cancels the dialog whichever button
    // index arrives.
    this.window.startDownload(this.context, this.url);
    dialog.cancel();
  }
}

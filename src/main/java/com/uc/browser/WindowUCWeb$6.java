package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;

class WindowUCWeb$6 implements DialogInterface.OnClickListener
{
  final WindowUCWeb window;
  final Context context;
  final String url;

  WindowUCWeb$6(WindowUCWeb paramWindowUCWeb, Context paramContext, String paramString)
  {
    this.window = paramWindowUCWeb;
    this.context = paramContext;
    this.url = paramString;
  }

  @Override
  public void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Starts the download of the URL captured when the dialog was built, then cancels the dialog whichever button
    // index arrives.
    this.window.startDownload(this.context, this.url);
    paramDialogInterface.cancel();
  }
}

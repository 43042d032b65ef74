/*
 * Click listener for one dialog button. It forwards the click, with the button's which code, to
 * the caller's listener when one was given, and then dismisses the dialog either way.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.view.View;

class UCAlertDialog$Builder$1
  implements View.OnClickListener
{
  final UCAlertDialog.Builder builder;
  final DialogInterface.OnClickListener listener;
  final int which;

  UCAlertDialog$Builder$1(UCAlertDialog.Builder builder, DialogInterface.OnClickListener listener, int which)
  {
    this.builder = builder;
    this.listener = listener;
    this.which = which;
  }

  @Override
  public void onClick(View v)
  {
    if (this.listener != null)
      this.listener.onClick(this.builder.dialog, this.which);
    this.builder.dialog.dismiss();
  }
}

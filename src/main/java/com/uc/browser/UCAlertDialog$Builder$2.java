/*
 * Item-click listener for single-choice lists. It passes the dialog and the clicked row's position
 * to the caller's listener and leaves the dialog open. The Builder installs it only when that
 * listener is non-null.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

class UCAlertDialog$Builder$2
  implements AdapterView.OnItemClickListener
{
  final UCAlertDialog.Builder builder;
  final DialogInterface.OnClickListener listener;

  UCAlertDialog$Builder$2(UCAlertDialog.Builder builder, DialogInterface.OnClickListener listener)
  {
    this.builder = builder;
    this.listener = listener;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    this.listener.onClick(this.builder.dialog, position);
  }
}

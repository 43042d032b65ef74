package com.uc.browser;

import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;

/**
 * Single-choice row click: the row position becomes "which". It does not dismiss. The builder
 * attaches it only when a listener is given.
 */
class UCAlertDialog$Builder$2
  implements AdapterView.OnItemClickListener
{
  final UCAlertDialog.Builder builder;
  final DialogInterface.OnClickListener listener;

  UCAlertDialog$Builder$2(UCAlertDialog.Builder paramBuilder, DialogInterface.OnClickListener paramOnClickListener)
  {
    this.builder = paramBuilder;
    this.listener = paramOnClickListener;
  }

  @Override
  public void onItemClick(AdapterView paramAdapterView, View paramView, int position, long paramLong)
  {
    this.listener.onClick(this.builder.dialog, position);
  }
}

/*
 * Item-click listener for multi-choice lists. It reports the clicked position together with that
 * row's checked state, which it reads from the ListView's checked-item array after the list has
 * already toggled it.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

class UCAlertDialog$Builder$3
  implements AdapterView.OnItemClickListener
{
  final UCAlertDialog.Builder builder;
  final DialogInterface.OnMultiChoiceClickListener listener;

  UCAlertDialog$Builder$3(UCAlertDialog.Builder builder, DialogInterface.OnMultiChoiceClickListener listener)
  {
    this.builder = builder;
    this.listener = listener;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    // The cast holds because this listener is only set on the ListView built in
    // setMultiChoiceItems.
    ListView listView = (ListView)parent;
    SparseBooleanArray checkedPositions = listView.getCheckedItemPositions();
    boolean checked = checkedPositions.get(position);
    this.listener.onClick(this.builder.dialog, position, checked);
  }
}

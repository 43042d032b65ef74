package com.uc.browser;

import android.content.DialogInterface;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Multi-choice row click. The ListView has already toggled the row before this runs, so the state
 * read from getCheckedItemPositions is the new one. That new state is what goes to the listener.
 */
class UCAlertDialog$Builder$3
  implements AdapterView.OnItemClickListener
{
  final UCAlertDialog.Builder builder;
  final DialogInterface.OnMultiChoiceClickListener listener;

  UCAlertDialog$Builder$3(UCAlertDialog.Builder paramBuilder, DialogInterface.OnMultiChoiceClickListener paramOnMultiChoiceClickListener)
  {
    this.builder = paramBuilder;
    this.listener = paramOnMultiChoiceClickListener;
  }

  @Override
  public void onItemClick(AdapterView paramAdapterView, View paramView, int position, long paramLong)
  {
    ListView localListView = (ListView)paramAdapterView;
    SparseBooleanArray localSparseBooleanArray = localListView.getCheckedItemPositions();
    boolean checked = localSparseBooleanArray.get(position);
    this.listener.onClick(this.builder.dialog, position, checked);
  }
}

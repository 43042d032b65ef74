/*
 * Shows menu items as an icon grid in a dialog and closes it on an item tap, an unhandled touch,
 * the search key or loss of window focus. The constructor builds one GridView. A MenuAdapter
 * attached with setMenuAdapter fills the grid and resizes it through the public gridView and the
 * columnWidth and spacing fields. A tap hands the matching visible item to the
 * ItemSelectedListener. Only the touch path also tells the DismissListener.
 */
package com.uc.diagnostics;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.uc.browser.R;
import com.uc.resource.ResourceManager;

public class GridMenuDialog extends Dialog implements
    AdapterView.OnItemClickListener {
  private ItemSelectedListener itemCallback;
  public GridView gridView;
  private MenuAdapter adapter;
  /**
   * Pixel sizes read from dimension resources in buildLayout. MenuAdapter.adjustLayout reads both
   * to compute the grid width, so they are 0 until buildLayout runs.
   */
  protected int columnWidth = 0;
  protected int spacing = 0;
  private DismissListener dismissListener=null;

  public GridMenuDialog(Context context) {

    super(context, R.style.GridMenuDialog);
    buildLayout();
  }
  
  /**
   * The dialog closes first and the listener runs after. The search key, item tap and focus loss
   * use plain dismiss and skip the listener.
   */
  public void dismissWithCallback(){
    super.dismiss();
    if(dismissListener!=null){
      dismissListener.onDismiss();
    }
  }

  public void buildLayout() {
    // The null check makes repeated calls do nothing, so the constructor's call creates the only
    // grid and content view.
    if (gridView == null) {
      Resources resource = getContext().getResources();
      RelativeLayout main = new RelativeLayout(getContext());
      android.view.ViewGroup.LayoutParams lp = new android.view.ViewGroup.LayoutParams(
          android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
          android.view.ViewGroup.LayoutParams.FILL_PARENT);
      main.setLayoutParams(lp);
      main.setPadding(2, 30, 2, 30);

      columnWidth = (int) resource
          .getDimension(R.dimen.long_press_item_width);
      spacing = (int) resource
          .getDimension(R.dimen.long_press_item_horizontal_spacing);
      gridView = new GridView(getContext());
      gridView.setColumnWidth(columnWidth);
      gridView.setPadding(13, 60, 13, 12);
      gridView.setGravity(Gravity.CENTER);
      gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
      gridView.setHorizontalSpacing((int) resource
          .getDimension(R.dimen.long_press_item_vertical_spacing));
      gridView.setVerticalSpacing(spacing);
      gridView.setBackgroundDrawable(ResourceManager.getInstance()
          .getDrawable(10055));
      gridView.setOnItemClickListener(this);

      main.addView(gridView);
      setContentView(main);
    }
  }

  public void setMenuAdapter(MenuAdapter adapter) {
    this.adapter = adapter;
    if (gridView != null) {
      gridView.setAdapter(adapter);
    }
  }

  public void setItemCallback(ItemSelectedListener callback) {
    itemCallback = callback;
  }
  
  public void setDismissListener(DismissListener listener){
    dismissListener = listener;
  }

  public boolean dispatchKeyEvent(KeyEvent event) {
    // The search key closes the menu, and returning true keeps the event from any default
    // handling.
    if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
      dismiss();
      return true;
    }
    return super.dispatchKeyEvent(event);
  }

  /**
   * position is a position among visible items. The callback runs before the dialog closes.
   */
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    // The listener's boolean result is ignored. Without a listener or an adapter, a tap only
    // closes the dialog.
    if(itemCallback!=null&&adapter!=null){
      itemCallback.onItemSelected(adapter.getItem(position));
    }
    dismiss();
  }

  public boolean onTouchEvent(MotionEvent event) {
    // Dialog.onTouchEvent receives touches that no child view handled, such as those outside the
    // grid. Any such touch closes the menu and notifies the dismiss listener before the default
    // handling runs.
    dismissWithCallback();
    return super.onTouchEvent(event);
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Losing focus to another window closes the menu without notifying the dismiss listener.
    if (!hasFocus) {
      dismiss();
    }
  }

  public void show() {
    StateListDrawable sld = new StateListDrawable();
    sld.addState(new int[] { android.R.attr.state_pressed }, ResourceManager
        .getInstance().getDrawable(10155));
    sld.addState(new int[] { android.R.attr.state_focused }, ResourceManager
        .getInstance().getDrawable(10157));
    gridView.setSelector(sld);
    gridView.setBackgroundDrawable(ResourceManager.getInstance()
        .getDrawable(10055));
    // Matches the padding MenuAdapter.adjustLayout applies and replaces the top padding of 60 that
    // buildLayout set.
    gridView.setPadding(13, 24, 13, 12);
    
    try{
      super.show();
    }catch(Exception e){
      Log.e("GridMenuDlg","show():"+e.toString());
    }
  }

}

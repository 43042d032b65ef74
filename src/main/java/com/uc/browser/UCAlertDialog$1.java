/*
 * Root RelativeLayout of the alert dialog. It remembers the last width and height it was laid out
 * at, and when a layout pass changes either one it posts a task that re-fits the dialog.
 */
package com.uc.browser;

import android.content.Context;
import android.widget.RelativeLayout;

class UCAlertDialog$1 extends RelativeLayout { int lastWidth;
int lastHeight;
final UCAlertDialog dialog;
UCAlertDialog$1(UCAlertDialog dialog, Context context) { super(context); this.dialog = dialog; }
@Override
protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
super.onLayout(changed, left, top, right, bottom);
// 尺寸变化后重新调整对话框布局
if (changed && ((this.lastWidth != right - left) || (this.lastHeight != bottom - top))) {
this.lastWidth = (right - left);
this.lastHeight = (bottom - top);
// adjustLayout changes padding and layout params, so post defers it until this layout pass is over
// instead of running it inside onLayout.
post(new UCAlertDialog$1$1(this));
}
}
}

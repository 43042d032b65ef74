package com.uc.browser;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * Remembers its last size so adjustLayout is queued only on a real size change, such as rotation,
 * not on every layout pass.
 */
class UCAlertDialog$1 extends RelativeLayout { int lastWidth;
int lastHeight;
final UCAlertDialog dialog;
UCAlertDialog$1(UCAlertDialog paramUCAlertDialog, Context paramContext) { super(paramContext); this.dialog = paramUCAlertDialog; }
@Override
protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4) {
super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);
// 尺寸变化后重新调整对话框布局
if (paramBoolean && ((this.lastWidth != paramInt3 - paramInt1) || (this.lastHeight != paramInt4 - paramInt2))) {
this.lastWidth = (paramInt3 - paramInt1);
this.lastHeight = (paramInt4 - paramInt2);
// Deferred because adjustLayout changes padding and layout params, which should not happen inside
// onLayout.
post(new UCAlertDialog$1$1(this));
}
}
}

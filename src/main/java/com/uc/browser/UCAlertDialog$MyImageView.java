package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Divider that draws its drawable stretched to its full bounds. setBackgroundDrawable only stores
 * the drawable, so the View's own background stays unset.
 */
public class UCAlertDialog$MyImageView extends View {
  private Drawable background;

  public UCAlertDialog$MyImageView(Context paramContext) { super(paramContext); }

  @Override
  public void onDraw(Canvas paramCanvas) {
    this.background.setBounds(0, 0, getWidth(), getHeight());
    this.background.draw(paramCanvas);
  }

  @Override
  public void setBackgroundDrawable(Drawable paramDrawable) {
    this.background = paramDrawable;
  }
}

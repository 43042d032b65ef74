package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * Full-size child that draws through its owner's onDraw. A touch requests focus before the default
 * View handling runs.
 */
class Displayer extends View
{
  final WebViewJUC owner;

  public Displayer(WebViewJUC paramWebViewJUC, Context paramContext)
  {
    super(paramContext);
    this.owner = paramWebViewJUC;
  }

  @Override
  protected void onDraw(Canvas paramCanvas)
  {
    this.owner.onDraw(paramCanvas);
  }

  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    requestFocusFromTouch();

    return super.onTouchEvent(paramMotionEvent);
  }
}

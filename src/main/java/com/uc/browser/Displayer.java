/*
 * A full-size child view that WebViewJUC adds to itself. Its drawing is handed to the owner's
 * onDraw, and a touch first takes focus and then goes to normal View handling.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

class Displayer extends View
{
  final WebViewJUC owner;

  public Displayer(WebViewJUC owner, Context context)
  {
    super(context);
    this.owner = owner;
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    this.owner.onDraw(canvas);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    requestFocusFromTouch();

    return super.onTouchEvent(event);
  }
}

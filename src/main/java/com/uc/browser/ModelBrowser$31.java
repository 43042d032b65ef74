/*
 * Seek bar listener that changes screen brightness while the bar moves, e.g. progress 40 sets 65.
 * The stored context must be an Activity, or the cast throws ClassCastException. fromUser is
 * ignored, so changes made in code also apply.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Context;
import android.widget.SeekBar;

class ModelBrowser$31
  implements SeekBar.OnSeekBarChangeListener
{
  final ModelBrowser browser;
  final Context context;

  ModelBrowser$31(ModelBrowser browser, Context context)
  {
    this.browser = browser;
    this.context = context;
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    // brightness is offset by 25 from the seek bar progress
    ActivityBrowser.setScreenBrightness((Activity)this.context, 25 + progress);
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar)
  {
  }
}

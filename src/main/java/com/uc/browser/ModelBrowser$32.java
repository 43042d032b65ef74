/*
 * Dialog button listener that saves the seek bar's progress plus 25 as a decimal string under
 * uc_pref_night_mode_brightness, then cancels the dialog; e.g. progress 30 is saved as "55", the
 * same value ModelBrowser$31 applies live for that progress.
 */
package com.uc.browser;

import android.content.DialogInterface;
import android.widget.SeekBar;

import com.uc.page.PageManager;

class ModelBrowser$32
  implements DialogInterface.OnClickListener
{
  final ModelBrowser browser;
  final SeekBar seekBar;

  ModelBrowser$32(ModelBrowser browser, SeekBar seekBar)
  {
    this.browser = browser;
    this.seekBar = seekBar;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    PageManager.getInstance().getPreferenceKeys().putString("uc_pref_night_mode_brightness", "" + (25 + this.seekBar.getProgress()));
    dialog.cancel();
  }
}

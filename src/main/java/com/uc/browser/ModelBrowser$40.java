/*
 * Sends the three buttons of a dialog to the listener in its dialog data. The negative button
 * finishes the task and the positive button starts it. The neutral button also starts it, after
 * saving "2" under uc_pref_save_psw_juc. Other button codes are ignored.
 */
package com.uc.browser;

import android.content.DialogInterface;

import com.uc.page.PageManager;

class ModelBrowser$40
  implements DialogInterface.OnClickListener
{
  final ModelBrowser browser;
  final ModelBrowser$YesOrNoDlgData dialogData;

  ModelBrowser$40(ModelBrowser browser, ModelBrowser$YesOrNoDlgData dialogData)
  {
    this.browser = browser;
    this.dialogData = dialogData;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    switch (which)
    {
    case DialogInterface.BUTTON_NEUTRAL:
      // neutral button: store the preference, then proceed as with the positive button
      PageManager.getInstance().getPreferenceKeys().putString("uc_pref_save_psw_juc", "2");
      this.dialogData.listener.onTaskStart();
      break;
    case DialogInterface.BUTTON_NEGATIVE:
      this.dialogData.listener.onTaskFinish();
      break;
    case DialogInterface.BUTTON_POSITIVE:
      this.dialogData.listener.onTaskStart();
      break;
    default:
      break;
    }
  }
}

package com.uc.browser;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.uc.browser2.BoostCache;

class ModelBrowser$2
  implements View.OnClickListener
{
  final ModelBrowser browser;
  final EditText input;
  final Dialog dialog;

  ModelBrowser$2(ModelBrowser paramModelBrowser, EditText paramEditText, Dialog paramDialog)
  {
    this.browser = paramModelBrowser;
    this.input = paramEditText;
    this.dialog = paramDialog;
  }

  @Override
  public void onClick(View paramView)
  {
    float f1 = BoostCache.nextRatio;
    String str = this.input.getText().toString();
    if (str != null)
    {
      // Text is parsed as a float; a value outside (0, 1] leaves BoostCache.nextRatio unchanged
      // and shows no toast.
      float f2;
      try
      {
        f2 = Float.valueOf(str).floatValue();
      }
      catch (NumberFormatException e)
      {
        f2 = 0.0F;
      }
      // only ratios in (0, 1] are accepted
      if ((f2 > 0.0F) && (f2 <= 1.0F))
      {
        BoostCache.nextRatio = f2;
        Toast.makeText(this.browser.activity, "Success!", Toast.LENGTH_SHORT).show();
      }
    }
    // The dialog closes whether or not the value was accepted.
    this.dialog.dismiss();
  }
}

/*
 * Click handler for a dialog that sets BoostCache.nextRatio from a text field. The text is parsed
 * as a float and stored only when it passes the range check, with a success toast. The dialog is
 * dismissed whether or not the value was accepted.
 */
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

  ModelBrowser$2(ModelBrowser browser, EditText input, Dialog dialog)
  {
    this.browser = browser;
    this.input = input;
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view)
  {
    float f1 = BoostCache.nextRatio;
    String text = this.input.getText().toString();
    if (text != null)
    {
      float ratio;
      try
      {
        ratio = Float.valueOf(text).floatValue();
      }
      catch (NumberFormatException e)
      {
        // Unparseable text such as "abc" or "" becomes 0, which fails the range check, so
        // nextRatio keeps its old value; "1.5" is rejected the same way.
        ratio = 0.0F;
      }
      // only ratios in (0, 1] are accepted
      if ((ratio > 0.0F) && (ratio <= 1.0F))
      {
        BoostCache.nextRatio = ratio;
        Toast.makeText(this.browser.activity, "Success!", Toast.LENGTH_SHORT).show();
      }
    }
    this.dialog.dismiss();
  }
}

/*
 * Negative-button handler for the same confirmation dialog; it does nothing, so the dialog simply
 * closes.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ViewMultiWindow$2 implements DialogInterface.OnClickListener
  {
    final ViewMultiWindow window;

    ViewMultiWindow$2(ViewMultiWindow window)
    {
      this.window = window;
    }

    public void onClick(DialogInterface dialog, int which)
    {
    }
  }

/*
 * Positive-button handler for the delete-all confirmation dialog: it posts message 75 to the
 * ModelBrowser instance, if one exists.
 */
package com.uc.browser;

import android.content.DialogInterface;

class ViewMultiWindow$1 implements DialogInterface.OnClickListener
  {
    final ViewMultiWindow window;

    ViewMultiWindow$1(ViewMultiWindow window)
    {
      this.window = window;
    }

    public void onClick(DialogInterface dialog, int which)
    {
      ModelBrowser model = ModelBrowser.getInstance();
      if (model != null)
        model.postMessage(75);
    }
  }

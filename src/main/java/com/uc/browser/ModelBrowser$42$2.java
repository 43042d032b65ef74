package com.uc.browser;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.uc.resource.ResourceManager;

class ModelBrowser$42$2
  implements Runnable
{
  final ModelBrowser$42 owner;
  final String title;
  final String message;

  ModelBrowser$42$2(ModelBrowser$42 param42, String paramString1, String paramString2)
  {
    this.owner = param42;
    this.title = paramString1;
    this.message = paramString2;
  }

  @Override
  public void run()
  {
    UCAlertDialog.Builder localBuilder = new UCAlertDialog.Builder(this.owner.browser.activity);
    localBuilder.setTitle(this.title);
    View localView = LayoutInflater.from(this.owner.browser.activity).inflate(R.layout.progress_hint, null);
    TextView localTextView = (TextView)localView.findViewById(R.id.message);
    localTextView.setTextColor(ResourceManager.getInstance().getColor(7));
    localTextView.setText(this.message);
    localBuilder.setCustomView(localView);
    // The back key cannot close it; ModelBrowser$42$1 dismisses it through owner.dialog.
    localBuilder.setCancelable(false);
    // Stored in owner.dialog so ModelBrowser$42$1 can dismiss it later; a dialog stored earlier is
    // overwritten.
    this.owner.dialog = localBuilder.create();
    this.owner.dialog.show();
  }
}

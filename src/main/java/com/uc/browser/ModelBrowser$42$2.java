/*
 * Runnable that builds a progress-hint dialog with the given title and message, shows it, and
 * keeps it in the owner's dialog field, where ModelBrowser$42$1 later finds and dismisses it.
 */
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

  ModelBrowser$42$2(ModelBrowser$42 owner, String title, String message)
  {
    this.owner = owner;
    this.title = title;
    this.message = message;
  }

  @Override
  public void run()
  {
    UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this.owner.browser.activity);
    builder.setTitle(this.title);
    View view = LayoutInflater.from(this.owner.browser.activity).inflate(R.layout.progress_hint, null);
    TextView messageView = (TextView)view.findViewById(R.id.message);
    // The message colour comes from ResourceManager entry 7 instead of the layout's default.
    messageView.setTextColor(ResourceManager.getInstance().getColor(7));
    messageView.setText(this.message);
    builder.setCustomView(view);
    // Not cancelable, so the back key cannot close it; it stays up until the dismiss runnable
    // runs.
    builder.setCancelable(false);
    // A new dialog overwrites any one still stored, and the dismiss runnable can then no longer
    // reach the older one.
    this.owner.dialog = builder.create();
    this.owner.dialog.show();
  }
}

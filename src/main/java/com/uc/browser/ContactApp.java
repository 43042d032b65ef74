package com.uc.browser;

import android.content.ContentResolver;

import java.util.List;

class ContactApp
  implements UcContact.CALLBACK
{
  final WebViewJUC owner;

  ContactApp(WebViewJUC paramWebViewJUC)
  {
    this.owner = paramWebViewJUC;
  }

  /**
   * An exception from the contact query is swallowed, so the owner then receives no list at all.
   */
  final void load(ContentResolver paramContentResolver) {
    try {
      new UcContact(paramContentResolver, this).queryAll();
    } catch (Exception localException) {
    }
  }

  @Override
  public void onContactsLoaded(List paramList) {
    this.owner.onContactsLoaded(paramList);
  }
}

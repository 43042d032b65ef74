package com.uc.browser;

import android.content.ContentResolver;

import java.util.ArrayList;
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
   * If the contact query throws, the owner receives an empty list.
   */
  final void load(ContentResolver paramContentResolver) {
    try {
      new UcContact(paramContentResolver, this).queryAll();
    } catch (Exception localException) {
      this.owner.onContactsLoaded(new ArrayList());
    }
  }

  @Override
  public void onContactsLoaded(List paramList) {
    this.owner.onContactsLoaded(paramList);
  }
}

/*
 * Bridges a contact query to a WebViewJUC. load starts UcContact with this object as its callback,
 * and each list delivered to onContactsLoaded goes on to the owner unchanged.
 */
package com.uc.browser;

import android.content.ContentResolver;

import java.util.ArrayList;
import java.util.List;

class ContactApp
  implements UcContact.CALLBACK
{
  final WebViewJUC owner;

  ContactApp(WebViewJUC owner)
  {
    this.owner = owner;
  }

  /**
   * If the contact query throws, the owner receives an empty list.
   */
  final void load(ContentResolver resolver) {
    try {
      new UcContact(resolver, this).queryAll();
    } catch (Exception e) {
      this.owner.onContactsLoaded(new ArrayList());
    }
  }

  @Override
  public void onContactsLoaded(List contacts) {
    this.owner.onContactsLoaded(contacts);
  }
}

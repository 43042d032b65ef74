/*
 * Receives the dialog's outcome: a built search URL, cancel, or dismissal.
 */
package com.uc.browser;

public interface WebsiteSearchSchDialog$SearchBarListener {
   void onCancel();

   void onDismissed();

   void onSearch(String url);
}

/*
 * Handles the web address dialog. A search posts 121, then sends 11 with the text, then sends 123
 * with 1, the same closing message the search dialog sends. Dismissing resets the search mode to 0
 * and cancelling hides the web search, each only when a ModelBrowser instance exists.
 */
package com.uc.browser;

class URLSearchBarManager$4 implements WebsiteSearchWebDialog.URLBarListener {
   final URLSearchBarManager manager;
   
   URLSearchBarManager$4(URLSearchBarManager manager) {
       this.manager = manager;
   }

   @Override
   public void onSearch(String text) {
       if(null != ModelBrowser.peekInstance()) {
           ModelBrowser.peekInstance().postMessage(121);
           ModelBrowser.peekInstance().sendMessage(11, text);
           ModelBrowser.peekInstance().sendMessage(123, 1, null);
       }
   }

   @Override
   public void onDismiss() {
       if(null != ModelBrowser.peekInstance()) {
           ModelBrowser.peekInstance().setSearchMode(0);
       }
   }

   @Override
   public void onCancel() {
       if(null != ModelBrowser.peekInstance()) {
           ModelBrowser.peekInstance().hideWebSearch();
       }
   }
}

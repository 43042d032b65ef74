/*
 * Turns search-dialog results into browser messages. A search posts 122 and then sends 39, 127 and
 * 123 in that order, passing the typed text with 39 and 127. Dismissal sends 123 with 0 instead of
 * 1, and cancel only posts 122. Nothing happens without a ModelBrowser instance.
 */
package com.uc.browser;

class URLSearchBarManager$3 implements WebsiteSearchSchDialog$SearchBarListener {
   final URLSearchBarManager manager;
   
   URLSearchBarManager$3(URLSearchBarManager manager) {
       this.manager = manager;
   }
   
   @Override
   public void onSearch(String text) {
       if(null != ModelBrowser.peekInstance()) {
           ModelBrowser.peekInstance().postMessage(122);
           ModelBrowser.peekInstance().sendMessage(39, 2, text);
           ModelBrowser.peekInstance().sendMessage(127, text);
           ModelBrowser.peekInstance().sendMessage(123, 1, null);
       }
       
   }

   @Override
   public void onDismissed() {
       if(null != ModelBrowser.peekInstance()) {
           ModelBrowser.peekInstance().sendMessage(123, 0, null);
       }
       
   }

   @Override
   public void onCancel() {
       if(null != ModelBrowser.peekInstance()) {
           ModelBrowser.peekInstance().postMessage(122);
       }
   }
}

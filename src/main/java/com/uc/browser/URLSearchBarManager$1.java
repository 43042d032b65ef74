/*
 * Forwards slide-bar events to the browser model as numbered messages. Text edits and taps go out
 * through sendMessage with an argument of 1 or 0, while confirm, reset and cancel are each a bare
 * postMessage. Every handler does nothing when ModelBrowser.peekInstance() returns null.
 */
package com.uc.browser;

import com.uc.e.gallery.SlideActionListener;

class URLSearchBarManager$1 implements SlideActionListener {
   final URLSearchBarManager manager;
   
   URLSearchBarManager$1(URLSearchBarManager manager) {
       this.manager = manager;
   }
   
   @Override
   public final void onTextChanged(String text) {
       if(null != ModelBrowser.peekInstance()) {
           // The edited text rides along as the message object; a tap sends null in its place.
           ModelBrowser.peekInstance().sendMessage(119, 1, text);
       }
   }

   @Override
   public final void onAreaTapped() {
       if(null != ModelBrowser.peekInstance())
           ModelBrowser.peekInstance().sendMessage(119, 0, null);
   }

   @Override
   public final void onConfirm() {
       if(null != ModelBrowser.peekInstance())
           ModelBrowser.peekInstance().postMessage(120);
   }

   @Override
   public final void onReset() {
       if(null != ModelBrowser.peekInstance())
           ModelBrowser.peekInstance().postMessage(128);
   }

   @Override
   public final void onCancel() {
       if(null != ModelBrowser.peekInstance())
           ModelBrowser.peekInstance().postMessage(12);
   }
}

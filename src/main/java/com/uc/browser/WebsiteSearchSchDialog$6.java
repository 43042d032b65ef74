/*
 * Copies the text of a tapped suggestion row into the search input. The row view is read as a
 * TextView. Nothing is searched until the user submits.
 */
package com.uc.browser;

import android.text.Selection;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

class WebsiteSearchSchDialog$6 implements AdapterView.OnItemClickListener {
   final WebsiteSearchSchDialog dialog;

   WebsiteSearchSchDialog$6(WebsiteSearchSchDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onItemClick(AdapterView parent, View view, int position, long id) {
      EditText input = this.dialog.searchInput;
      CharSequence text = ((TextView)view).getText();
      input.setText(text);
      // Puts the cursor at the end so further typing appends to the copied text.
      Selection.setSelection(this.dialog.searchInput.getText(), this.dialog.searchInput.getText().length());
   }
}

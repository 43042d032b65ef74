/*
 * Routes ListView item clicks to ChoiceDialog.onItemClick, which records the clicked position as
 * the dialog's selectedIndex.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final ChoiceDialog listView;

    ItemClickListener(ChoiceDialog listView) {
        this.listView = listView;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        listView.onItemClick(parent, view, position, id);
    }
}

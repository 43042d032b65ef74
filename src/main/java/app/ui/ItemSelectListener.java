/*
 * Routes ListView selection changes to ChoiceDialog.onItemSelect.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;

class ItemSelectListener implements AdapterView.OnItemSelectedListener {
    final ChoiceDialog listView;
    
    ItemSelectListener(ChoiceDialog listView) {
        this.listView = listView;
    }

    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        listView.onItemSelect(parent, view, position, id);
    }

    /**
     * When the selection is cleared, the dialog keeps the last selectedIndex it stored.
     */
    public void onNothingSelected(AdapterView parent) {
    }
}

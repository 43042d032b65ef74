/*
 * Shows a titled list inside a BasePanel, backed by an ArrayList of strings that feeds an
 * ArrayAdapter. The mode argument picks both the ListView choice mode and the Android row layout.
 * Every edit to the list calls notifyDataSetChanged. Checked state is kept by the ListView itself.
 * Clicks and selections reach this class through ItemClickListener and ItemSelectListener, which
 * store the position in selectedIndex.
 */
package app.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

public class ChoiceDialog extends BasePanel {
    public static final ItemInfo emptyItem = new ItemInfo("", 1, 0);
    public static final int MODE_MULTIPLE = 0;
    public static final int MODE_SINGLE = 1;
    private ArrayList items;
    private ArrayAdapter adapter;
    private ListView listView;
    private int selectedIndex;

    public ChoiceDialog(String title, int mode) {
        this(title, mode, new String[0], new BitmapHolder[0]);
    }

    public ChoiceDialog(String title, int mode, String[] labels, BitmapHolder[] images) {
        // 100 is only the starting capacity, not a limit on item count.
        this.items = new ArrayList(100);
        this.selectedIndex = -1;
        this.listView = new ListView(activity);
        this.listView.setItemsCanFocus(false);
        // Any mode other than MODE_MULTIPLE or MODE_SINGLE gives plain rows with no checkmarks or
        // radio buttons.
        if (mode == MODE_MULTIPLE) {
            this.listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            this.adapter = new ArrayAdapter(this.activity, android.R.layout.simple_list_item_multiple_choice, this.items);
        } else if (mode == MODE_SINGLE) {
            this.listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            this.adapter = new ArrayAdapter(this.activity, android.R.layout.simple_list_item_single_choice, this.items);
        } else {
            this.listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            this.adapter = new ArrayAdapter(this.activity, android.R.layout.simple_list_item_1, this.items);
        }
        this.listView.setAdapter(this.adapter);
        this.setView(this.listView);
        attachSelectListener();
        this.listView.setOnItemClickListener(new ItemClickListener(this));
    }

    private void attachSelectListener() {
        this.listView.setOnItemSelectedListener(new ItemSelectListener(this));
    }

    public BitmapHolder getItemAt(int index) {
        return null;
    }

    public boolean isItemEnabled(int index) {
        return this.adapter.isEnabled(index);
    }

    public void onItemChanged(int index) {
    }

    public TextMeasurer getItemView(int index) {
        return null;
    }

    /**
     * Only the text is stored; images are not shown. The return value is always 0, whatever
     * position the item lands at.
     */
    public int addItem(String text, BitmapHolder image) {
        this.items.add(text);
        this.adapter.notifyDataSetChanged();
        return 0;
    }

    public void setItemView(int index, TextMeasurer measurer) {
    }

    public void insertItem(int index, String text, BitmapHolder image) {
        this.items.add(index, text);
        this.adapter.notifyDataSetChanged();
    }

    public void setItemChecked(int position, boolean checked) {
        this.listView.setItemChecked(position, checked);
    }

    void onItemClick(AdapterView parent, View view, int position, long id) {
        this.selectedIndex = position;
    }

    public void setButton(ItemInfo item) {
    }

    public void setItem(int index, String text, BitmapHolder image) {
        this.items.set(index, text);
        this.adapter.notifyDataSetChanged();
    }

    void onItemSelect(AdapterView parent, View view, int position, long id) {
        this.selectedIndex = position;
    }

    /**
     * flags must have exactly size() entries, or IllegalArgumentException is thrown. For example,
     * with three items where 0 and 2 are checked, it fills {true, false, true} and returns 2.
     */
    public int getCheckedItems(boolean[] flags) {
        if (flags == null || flags.length != this.size()) {
            throw new IllegalArgumentException();
        }
        int checkedCount = 0;
        for (int i = 0; i < flags.length; i++) {
            flags[i] = this.listView.isItemChecked(i);
            if (flags[i]) {
                checkedCount++;
            }
        }
        return checkedCount;
    }

    /**
     * Reads the ListView's own selected position, which is -1 (INVALID_POSITION) when nothing is
     * selected.
     */
    public int getSelectedIndex() {
        return this.listView.getSelectedItemPosition();
    }

    public void clearItems() {
        this.items.clear();
        this.adapter.notifyDataSetChanged();
    }

    /**
     * Always 0. The real item count comes from size().
     */
    public int getItemCount() {
        return 0;
    }

    /**
     * Uses the same length rule as getCheckedItems and sets the checked state of every row from
     * the array.
     */
    public void setCheckedItems(boolean[] flags) {
        if (flags == null || flags.length != this.size()) {
            throw new IllegalArgumentException();
        }
        for (int i = 0; i < flags.length; i++) {
            this.listView.setItemChecked(i, flags[i]);
        }
    }

    public void delete(int index) {
        this.items.remove(index);
        this.adapter.notifyDataSetChanged();
    }

    public String getString(int index) {
        return (String) this.items.get(index);
    }

    public int size() {
        return this.items.size();
    }
}

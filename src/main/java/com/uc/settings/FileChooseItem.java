/*
 * Menu entry that, when selected, starts the file chooser activity from the settings activity to
 * pick a ".upp" plugin package, with request code 1 so the result returns to that activity.
 */
package com.uc.settings;

import android.content.Intent;

import com.uc.browser.ActivityChooseFile;
import com.uc.browser.ActivitySetting;
import com.uc.browser.R;

class FileChooseItem extends MenuItem2 {
    final PrefView owner;

    FileChooseItem(PrefView owner, int title, int summary) {
        super(title, summary);
        this.owner = owner;
    }

    @Override
    public void onSelected(MenuView view) {
        // The owner's context must be an ActivitySetting, or this cast throws ClassCastException.
        ActivitySetting act = (ActivitySetting) owner.getContext();
        Intent intent = new Intent(act, ActivityChooseFile.class);
        intent.putExtra("file_choose_state", 1);
        intent.putExtra("file_type", ".upp");
        intent.putExtra("title_res_id", R.string.choose_plugin_package);
        act.startActivityForResult(intent, 1);
    }
}

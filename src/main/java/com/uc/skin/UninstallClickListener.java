/*
 * Positive button of the uninstall dialog: removes the controller's tapped skin through its skin
 * manager, then has the hosting ActivitySkinManage rebuild the skin view.
 */
package com.uc.skin;

import android.content.DialogInterface;

import com.uc.browser.ActivitySkinManage;

class UninstallClickListener implements DialogInterface.OnClickListener {

    final SkinController owner;

    UninstallClickListener(SkinController owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
            owner.skinManager.uninstallSkin(owner.selectedIndex);
            ((ActivitySkinManage) owner.context).reloadSkinView();
    }

}

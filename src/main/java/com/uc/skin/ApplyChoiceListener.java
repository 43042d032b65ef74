/*
 * Handles the button pressed in a skin row's confirm dialog. On choice 0 it applies the pending
 * skin through the controller, and only when that succeeds does it move the check mark from the
 * applied row to the pending one.
 */
package com.uc.skin;

import com.uc.widget.ButtonClickListener;

class ApplyChoiceListener implements ButtonClickListener {

    final SkinController owner;

    ApplyChoiceListener(SkinController owner) {
        this.owner = owner;
    }

    @Override
    public void onButtonClick(int choice) {
        if (choice == 0 && owner.applySkin(owner.pendingIndex)) {
            owner.getItem(owner.pendingIndex).setSelected(true);
            if (owner.appliedIndex != -1
                    && owner.pendingIndex != owner.appliedIndex) {
                owner.getItem(owner.appliedIndex).setSelected(false);
            }
            owner.appliedIndex = owner.pendingIndex;
            owner.invalidateHost();
        }

    }

}

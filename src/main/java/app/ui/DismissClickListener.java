/*
 * Click listener for ProgressDialog2's OK button. It dismisses the underlying Dialog directly.
 */
package app.ui;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final ProgressDialog2 dialog;

    DismissClickListener(ProgressDialog2 dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        dialog.dialog.dismiss();
    }
}

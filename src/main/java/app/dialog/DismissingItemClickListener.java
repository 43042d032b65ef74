package app.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * Item listener of the application chooser: closes the chooser dialog, then passes the click on
 * to the listener given to showAppChooser.
 */
class DismissingItemClickListener implements AdapterView.OnItemClickListener {
	final AdapterView.OnItemClickListener listener;
	final Dialog dialog;

	DismissingItemClickListener(AdapterView.OnItemClickListener listener, Dialog dialog) {
		this.listener = listener;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dialog.dismiss();
		if (listener != null) {
			listener.onItemClick(parent, view, position, id);
		}
	}
}

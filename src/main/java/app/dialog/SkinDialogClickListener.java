package app.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.uc.browser.ActivitySkinManage;
import com.uc.resource.SkinManager;

/**
 * Positive button of the installTheme dialog: installs and applies the skin file kept in
 * FileOpener.currentPath. When the dialog was opened from the skin screen, that screen is rebuilt
 * so the new skin shows in its list.
 */
class SkinDialogClickListener implements DialogInterface.OnClickListener {
	final SkinManager skinManager;
	final Context context;

	SkinDialogClickListener(SkinManager skinManager, Context context) {
		this.skinManager = skinManager;
		this.context = context;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		skinManager.installSkin(FileOpener.currentPath);
		if (context instanceof ActivitySkinManage) {
			((ActivitySkinManage) context).reloadSkinView();
		}
	}
}

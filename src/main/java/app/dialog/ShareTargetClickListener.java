package app.dialog;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

/**
 * Player chooser of openRtsp: starts the chosen application on the rtsp address. The player
 * entry that openRtsp adds by hand has no activity name, so it is sent to the player's splash
 * activity, as openFileInContext does for ucs files.
 */
class ShareTargetClickListener implements AdapterView.OnItemClickListener {
	final Context context;
	final Uri uri;
	final Intent intent;

	ShareTargetClickListener(Context context, Uri uri, Intent intent) {
		this.context = context;
		this.uri = uri;
		this.intent = intent;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Each adapter item must be a ResolveInfo, or the cast throws.
		ActivityInfo activityInfo = ((ResolveInfo) parent.getAdapter().getItem(position)).activityInfo;
		Intent target = new Intent(intent);
		target.setData(uri);
		if (activityInfo.name != null) {
			target.setClassName(activityInfo.packageName, activityInfo.name);
		} else {
			target.setClassName(activityInfo.packageName, "uc.ucplayer.activity.ActivitySplash");
		}
		try {
			context.startActivity(target);
		} catch (ActivityNotFoundException ex) {
			Toast.makeText(context, FileOpener.MSG_NO_APP, Toast.LENGTH_SHORT).show();
		}
	}
}

/*
 * Rebuilds the incoming intent and starts it, finishing at once without showing anything. For the
 * messaging package it sends an "smsto:" ACTION_SENDTO with the text as "sms_body". Otherwise the
 * action, target package and activity come from extras, and the MIME type, text and stream are
 * copied over.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

public class ActivityShield extends Activity {
	public final static String SHIELD_ACTION = "shield_action";
	public final static String EXTRA_PACKAGE = "extra_package";
	public final static String EXTRA_ACTIVITY = "extra_activity";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Despite its name, this is a local Intent.
		Intent ModelBrowser = null;
		if ("com.android.mms".equals(intent.getStringExtra(EXTRA_PACKAGE))) {
			// use smsto for sending sms
			Uri uri = Uri.parse("smsto:");
			ModelBrowser = new Intent(Intent.ACTION_SENDTO, uri);
			String text = intent.getStringExtra(Intent.EXTRA_TEXT);
			// A missing text gives an empty SMS body.
			if (text == null)
				text = "";
			ModelBrowser.putExtra("sms_body", text);
		} else {
			ModelBrowser = new Intent(intent.getStringExtra(SHIELD_ACTION));
			ModelBrowser.setComponent(new ComponentName(intent.getStringExtra(EXTRA_PACKAGE),
					intent.getStringExtra(EXTRA_ACTIVITY)));
			ModelBrowser.setType(intent.getType());
			ModelBrowser.putExtra(Intent.EXTRA_TEXT, intent.getStringExtra(Intent.EXTRA_TEXT));

			ModelBrowser.putExtra(Intent.EXTRA_STREAM, (Parcelable) intent.getParcelableExtra(Intent.EXTRA_STREAM));
		}
		startActivity(ModelBrowser);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}

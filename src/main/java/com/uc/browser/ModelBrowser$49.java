/*
 * Item listener for a share-target list whose adapter holds ResolveInfo entries. Picking this
 * app's own package shares in-app through shareByMessage, using elements 1 and 2 of shareData,
 * which must be a String array. Picking any other app hands ActivityShield the SEND action, the
 * target package, the activity name when present, and the original intent's type, text and stream
 * extras.
 */
package com.uc.browser;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;

class ModelBrowser$49 implements AdapterView.OnItemClickListener {
	final ModelBrowser browser;
	final Object shareData;
	final Intent intent;

	ModelBrowser$49(ModelBrowser browser, Object shareData, Intent intent) {
		this.browser = browser;
		this.shareData = shareData;
		this.intent = intent;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String packageName = ((ResolveInfo) parent.getAdapter().getItem(position)).activityInfo.packageName;
		String activityName = ((ResolveInfo) parent.getAdapter().getItem(position)).activityInfo.name;
		String text;
		if (packageName.equals(this.browser.activity.getPackageName())) {
			text = ((String[]) this.shareData)[1];
			// Strips the address that follows the fixed hashtag and leaves only the hashtag in the
			// shared text; a null text passes through unchanged.
			if (text != null && text.contains("#Sample浏览器省流量# http://wap.sample.example/")) {
				text = text.replace("#Sample浏览器省流量# http://wap.sample.example/", "#Sample浏览器省流量#");
			}

			String extra = ((String[]) this.shareData)[2];
			this.browser.shareByMessage(text, extra);
		} else {
			// The target app is not launched directly; ActivityShield receives the action and the
			// component to send to.
			Intent shieldIntent = new Intent(this.browser.activity, ActivityShield.class);
			shieldIntent.putExtra("shield_action", "android.intent.action.SEND");
			shieldIntent.putExtra("extra_package", packageName);
			if (activityName != null) {
				shieldIntent.putExtra("extra_activity", activityName);
			}

			String type = this.intent.getType();
			shieldIntent.setType(type);
			String textKey = "android.intent.extra.TEXT";
			String extraText = this.intent.getStringExtra("android.intent.extra.TEXT");
			shieldIntent.putExtra(textKey, extraText);
			String streamKey = "android.intent.extra.STREAM";
			Parcelable stream = this.intent.getParcelableExtra("android.intent.extra.STREAM");
			shieldIntent.putExtra(streamKey, stream);
			this.browser.activity.startActivity(shieldIntent);
		}

	}
}

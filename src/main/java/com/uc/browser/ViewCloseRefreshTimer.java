/*
 * Bar with a close button for the page refresh timer. A tap on the button opens a confirmation
 * dialog, and OK posts message 74 to ModelBrowser. The view registers as a skin listener, so the
 * button background follows skin changes.
 */
package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.uc.resource.ResourceManager;
import com.uc.resource.SkinEventListener;

public class ViewCloseRefreshTimer extends RelativeLayout implements
		View.OnClickListener, SkinEventListener {

	public ViewCloseRefreshTimer(Context context) {
		super(context);
		initView();
	}

	public ViewCloseRefreshTimer(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	/**
	 * closeButton must be found before onSkinChanged runs, since that method sets the button's
	 * background.
	 */
	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.close_refresh_timer, this, true);
		closeButton = (ImageView) findViewById(R.id.closeRefreshTimerButton);
		closeButton.setOnClickListener(this);
		onSkinChanged();
		ResourceManager.getInstance().addListener(this);
	}

	@Override
	public void onSkinChanged() {
		closeButton.setBackgroundDrawable(ResourceManager.getInstance()
				.getDrawable(10232));
	}

	/**
	 * Cancel has no listener and only dismisses the dialog, so message 74 is sent only on OK.
	 */
	@Override
	public void onClick(View v) {
		(new UCAlertDialog.Builder(getContext()))
				.setTitle(R.string.refresh_timer_title)
				.setMessage(R.string.refresh_timer_message)
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ModelBrowser.peekInstance().postMessage(74);
							}
						}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * Assigned in initView and used by both onSkinChanged and the click handler.
	 */
	private ImageView closeButton;

}

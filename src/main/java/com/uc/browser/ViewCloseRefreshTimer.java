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

	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				2130903057, this, true);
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

	@Override
	public void onClick(View v) {
		(new UCAlertDialog.Builder(getContext()))
				.setTitle(2131296380)
				.setMessage(2131296746)
				.setPositiveButton(2131296646,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ModelBrowser.peekInstance().postMessage(74);
							}
						}).setNegativeButton(2131296272, null).show();
	}

	private ImageView closeButton;

}

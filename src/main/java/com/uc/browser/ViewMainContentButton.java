/*
 * Header row placed at the top of the main content list: it inflates main_content_header into
 * itself, and its two buttons start ActivitySearch or ActivityInputURL for result with request
 * code 0.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

public class ViewMainContentButton extends LinearLayout implements
		View.OnClickListener {
	View searchButton;
	View inputUrlButton;

	public ViewMainContentButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupViews();
	}

	public ViewMainContentButton(Context context) {
		super(context);
		setupViews();
	}

	private void setupViews() {
		LayoutInflater.from(getContext()).inflate(
				com.uc.browser.R.layout.main_content_header, this, true);
		searchButton = findViewById(R.id.main_content_header_search_button);
		inputUrlButton = findViewById(R.id.main_content_header_url_button);

		searchButton.setOnClickListener(this);
		inputUrlButton.setOnClickListener(this);
		// Each button keeps its own pressed and focused state instead of copying the row's.
		searchButton.setDuplicateParentStateEnabled(false);
		inputUrlButton.setDuplicateParentStateEnabled(false);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view's id; clicks from any other view are ignored.
		switch (v.getId()) {
		case R.id.main_content_header_search_button:
			Intent intent_rss = new Intent(this.getContext(),
					ActivitySearch.class);
			((Activity) this.getContext())
					.startActivityForResult(intent_rss, 0);
			break;
		case R.id.main_content_header_url_button:
			intent_rss = new Intent(this.getContext(), ActivityInputURL.class);
			((Activity) this.getContext())
					.startActivityForResult(intent_rss, 0);
			break;
		default:
			break;
		}
	}

}

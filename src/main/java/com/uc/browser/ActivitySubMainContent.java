/*
 * Lists the entries of one channel, chosen by the "url" extra, and returns the tapped entry to the
 * caller. onCreate reads the "url" and "title" extras, loads the channel's entries from the
 * NavigationFacade into an AdapterSubMainContent and sets the screen title. A tap records the
 * entry with the data bridge, strips any ext prefix from its title with normalizeUrl, returns that
 * title and finishes.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import app.dialog.MediaItem;

import com.uc.page.NavigationFacade;
import com.uc.page.PageManager;

public class ActivitySubMainContent extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private ListView contentList;
	private View backButton;
	private View clearButton;
	private NavigationFacade model;
	private AdapterSubMainContent contentAdapter;

	public void normalizeUrl(MediaItem item) {
		if( null != item ) {
			PageManager.getInstance().getFlagQuery().handleEsUrl(item.title);
			item.title = item.title.trim();
			
			// lower is computed after the trim, so the indices found in lower match positions in
			// the title.
			String lower = item.title.toLowerCase();
			
			// strip the "ext:es:<...>:" or "ext:e:" prefix
			if( lower.startsWith("ext:es:") ) {
				int index = lower.indexOf(":", 7) + 1;
				if( index >= 7 ) {
					item.title = item.title.substring(index);
				}
			}else if( lower.startsWith("ext:e:")){
				// Drops exactly the six characters of "ext:e:".
				item.title = item.title.substring(6);
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.browser_sub_content_back_btn:
			finish();
			break;
		case R.id.browser_sub_content_clear_btn:
			Toast.makeText(this, "clear!", Toast.LENGTH_SHORT).show();
			break;
		}
	}

	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		ActivityBrowser.onActivityConfigurationChanged(this, newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityBrowser.applyDisplaySettings(this);
		model = PageManager.getInstance().getNavigationFacade();
		setContentView(R.layout.sub_list);
		backButton = findViewById(R.id.browser_sub_content_back_btn);
		clearButton = findViewById(R.id.browser_sub_content_clear_btn);
		contentList = (ListView) findViewById(R.id.browser_sub_content_list);
		backButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		clearButton.setVisibility(View.GONE);
		// Both extras are read without null checks, so the launching intent must carry a bundle.
		String channelId = getIntent().getExtras().getString("url");
		String title = getIntent().getExtras().getString("title");

		contentAdapter = new AdapterSubMainContent(this);
		contentAdapter.setItems(model.getEntriesByKey(channelId));
		
		contentList.setAdapter(contentAdapter);
		contentList.setOnItemClickListener(this);
		
		setTitle(title);

	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if( position >= 0 && position <= contentAdapter.getCount() ) {
			MediaItem item = (MediaItem) contentAdapter.getItem(position);
			if( null != item ) {
				// The record is made before normalizeUrl runs, so it stores the title with any ext
				// prefix still on it.
				PageManager.getInstance().getDataBridge().addUrlRecord(item.url,item.title);
				normalizeUrl(item);
				// The caller receives the normalized title, not item.url, in the "URL" extra.
				setResult(RESULT_OK,new Intent().putExtra("URL", item.title));
				finish();
			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if( hasFocus && ActivityBrowser.isNightMode()) {
			try {
				Thread.sleep(300);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ActivityBrowser.applyNightBrightness(this);
		}
	}

}

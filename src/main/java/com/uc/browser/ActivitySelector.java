/*
 * Shows a single-choice list built from the navigation facade's history list under a two-label
 * title bar. The first label applies the checked position as the browser mode and asks
 * ModelBrowser to open a page. The second label cancels. When the list is null or empty, onCreate
 * sets RESULT_CANCELED and finishes. Labels report taps through onItemSelected, with their string
 * ids as section values.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ListView;

import app.dialog.StatStore;

import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;
import com.uc.widget.BaseView;
import com.uc.widget.Label;
import com.uc.widget.OnItemSelectListener;

import java.util.Vector;

public class ActivitySelector extends Activity implements OnItemSelectListener {
	public final static String SELECT_TAG = "select";
	private ListView engineList;
	private BarLayout titleBar;

	private Label firstButton;
	private Label secondButton;

	private boolean populateEngineList() {
		// A null or empty list returns false, which makes onCreate cancel.
		Vector vector = PageManager.getInstance().getNavigationFacade().getHistoryList();
		if (vector == null || true == vector.isEmpty())
			return false;
		AdapterSearchEngineList adapter = new AdapterSearchEngineList();
		adapter.setEngines(vector);
		engineList = (ListView) findViewById(R.id.search_engine_lst);
		// Divider color and selector come from ResourceManager ids.
		engineList.setDivider(new ColorDrawable(ResourceManager.getInstance().getColor(108)));
		engineList.setDividerHeight(1);
		engineList.setSelector(ResourceManager.getInstance().getDrawable(10238));
		engineList.setAdapter(adapter);

		engineList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The first row starts checked, so getCheckedItemPosition yields 0 when the user changes
		// nothing.
		engineList.setItemChecked(0, true);
		engineList.requestFocus();
		return true;
	}
	private void setupTitleBar() {
		// set buttons under title bar
		titleBar = (BarLayout) findViewById(R.id.tool_bar);
		Resources res = getResources();
		ResourceManager resourceManager = ResourceManager.getInstance();
		// set title bar info
		int barSplit = resourceManager.getDimensionPixelSize(R.dimen.title_bar_split);
		int barHeight = resourceManager.getDimensionPixelSize(R.dimen.bar_height);
		int titleDimen = (int) res.getDimension(R.dimen.title_fontsize);
		int titleTop = (int) res.getDimension(R.dimen.title_padding_top);
		titleBar.layout.setItemSize(barSplit, barHeight);

		// The string id given to the Label is the section value onItemSelected switches on.
		firstButton = new Label(R.string.search_engine, 0, 0);
		firstButton.setBackgroundSize(0, 0);
		firstButton.setTextSize(titleDimen);
		firstButton.setText((String) res.getText(R.string.search_engine));
		firstButton.setPadding(0, titleTop, 0, 4);
		firstButton.setTextColor(ResourceManager.getInstance().getColor(10));
		titleBar.addItem(firstButton);

		secondButton = new Label(R.string.search_close, 0, 0);
		secondButton.setBackgroundSize(0, 0);
		secondButton.setTextSize(titleDimen);
		secondButton.setText((String) res.getText(R.string.search_close));
		secondButton.setPadding(0, titleTop, 0, 4);
		secondButton.setTextColor(ResourceManager.getInstance().getColor(10));
		titleBar.addItem(secondButton);

		titleBar.resetBar();
		titleBar.setListener(this);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			// When request 86 returns RESULT_OK, this screen closes with RESULT_CANCELED.
			case 86: {
				if (Activity.RESULT_OK == resultCode) {
					setResult(Activity.RESULT_CANCELED);
					finish();
				}
			}
			break;
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// apply full screen
		ActivityBrowser.applyDisplaySettings(this);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_activity_selector);
		findViewById(R.id.search_engine_lst)
				.setBackgroundColor(ResourceManager.getInstance().getColor(83));

		if (!populateEngineList()) {
			setResult(Activity.RESULT_CANCELED);
			finish();
		}
		setupTitleBar();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		 if (KeyEvent.KEYCODE_SEARCH == keyCode)
		 {
		 if (ModelBrowser.peekInstance() != null)
		 {
		 ModelBrowser.peekInstance().sendMessage(146, this);
		 }
		 return true;
		 }
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onItemSelected(BaseView bar, int section) {
		switch (section) {
			case R.string.search_engine:
				// The checked row index is cast to a byte and used as the browser mode.
				final int selectEngineOff = engineList.getCheckedItemPosition();
				try {
					final String search = PageManager.getInstance().getPendingName();
					// The mode is applied only when a pending name exists and does not start with
					// "ext:"; either way the activity finishes.
					if (search != null && false == search.startsWith("ext:")) {
						PageManager.getInstance().setBrowserMode(
								(byte) selectEngineOff);
						ModelBrowser.peekInstance().sendMessage(11, "ext:sharepage");
						final String url = PageManager.getInstance().getPendingType();
						// The pending type is counted in StatStore only when non-empty.
						if (url != null && url.length() > 0) {
							StatStore.increment(2, url);
						}
						finish();
					}
				} catch (Exception e) {
					// Any failure is logged and the activity closes with RESULT_CANCELED.
					Log.e("ActivitySelector", "Failed to apply search engine selection", e);
					setResult(Activity.RESULT_CANCELED);
				}
				finish();
				break;
			case R.string.search_close:
				setResult(Activity.RESULT_CANCELED);
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		if (hasWindowFocus && ModelBrowser.peekInstance() != null)
			ModelBrowser.peekInstance().setActivity(this);
		
		if (hasWindowFocus) {
			if (ActivityBrowser.isNightMode()) {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
				}
				ActivityBrowser.applyNightBrightness(this);
			}
		}
	}
}

/*
 * Settings entry whose popup holds a slider for night-mode brightness. Button 0 stores the
 * slider's fraction as the item value, and button 1 stores -1.
 */
package com.uc.f.dialog;

import com.uc.browser.R;
import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;
import com.uc.settings.MenuItemListener;
import com.uc.widget.PopupView;
import com.uc.widget.SeekBar2;
import com.uc.widget.ValueListener;

public class BrightnessDialog extends BaseDialog
{
	/**
	 * Created anew by each createPanel call and null until the first one.
	 */
	private SeekBar2 slider;
	/**
	 * Kept so that a listener set before the slider exists can still be attached when createPanel
	 * builds it.
	 */
	private ValueListener valueListener;

	public BrightnessDialog(String key, int resTitle, int resValue,
				float brightness, MenuItemListener listener) {
		this(key, ResourceManager.getInstance().getString(resTitle),
				  ResourceManager.getInstance().getString(resValue),
				  brightness,
				  listener);
	}

	public BrightnessDialog(String key, String title, String subtitle,
				float brightness, MenuItemListener listener) {
		super(title, subtitle, key, brightness, listener);
	}

	/**
	 * The listener applies at once if a slider exists. Otherwise createPanel attaches it later.
	 */
	public void setListener(ValueListener listener) {
		this.valueListener = listener;
		if (slider != null) {
			slider.setListener(listener);
		}
	}
	
	@Override
	public void onButtonClick(int index) {
		// Button indexes other than 0 and 1 leave the value unchanged.
		if (index == 1) {
			setValue(-1f);
		} else if (index == 0) {
			float v = slider.getProgressFraction();
			setValue(v);
		}
	}

	@Override
	public PopupView createPanel() {
		// The value must be a Float, as both constructors supply. This starting progress is
		// replaced a few lines below.
		slider = new SeekBar2((Float) value, getWidth() - 30, 50);
		// The preference is parsed as an integer, so a non-numeric string throws
		// NumberFormatException.
		int brightness = Integer.valueOf(PageManager.getInstance().getPreference("uc_pref_night_mode_brightness"));
		// map the stored brightness (25..255) onto 0..1
		float v = (brightness - 25.0F) / 230.0F;
		// For example, a stored 140 gives (140 - 25) / 230 = 0.5, so the slider starts halfway.
		slider.setProgressFraction(v);
		ResourceManager res = ResourceManager.getInstance();
		slider.setThumb(res.getDrawable(10195));
		
		PopupView panel = new PopupView(getTitle(),
				slider,
				res.getString(R.string.ok),
				res.getString(R.string.cancel));

		if (valueListener != null) {
			slider.setListener(valueListener);
		}
		
		return panel;
	}


	
}

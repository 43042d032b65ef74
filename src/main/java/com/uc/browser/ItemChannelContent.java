/*
 * A channel entry inflated from a layout, made of a title TextView that carries the icon as its
 * left compound drawable, plus a separate ImageView whose visibility setIconVisible toggles. Each
 * icon setter scales its image to the favicon_height dimension while keeping the aspect ratio,
 * then attaches it to the title. drawableStateChanged keeps the title color and the icon's
 * drawable state in step with the item's pressed, focused and selected state.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ItemChannelContent extends RelativeLayout {

	private TextView title;
	private ImageView icon;
	private boolean iconVisible = true;

	public ItemChannelContent(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.channelcontenttemp, this, true);
		title = (TextView) findViewById(R.id.channel_content_temp_title);
		title.setCompoundDrawablePadding(9);
		icon = (ImageView) findViewById(R.id.channel_content_temp_icon);

	}

	public void setIconVisible(boolean enable) {
		iconVisible = enable;

		if (iconVisible) {

			icon.setVisibility(View.VISIBLE);
		} else {

			// INVISIBLE keeps the icon's layout space, so the title does not shift when the icon
			// is hidden.
			icon.setVisibility(View.INVISIBLE);
		}
	}

	public boolean setIconResource(int resId) {

		int iconWidth, iconHeight;

		iconHeight = (int) getContext().getResources().getDimension(R.dimen.favicon_height);
		Drawable iconDrawable = getContext().getResources().getDrawable(resId);
		if (iconDrawable != null) {

			// Keeps the aspect ratio: an intrinsic 32x16 drawable with a height of 24 gets width
			// 32*24/16 = 48.
			iconWidth = iconDrawable.getIntrinsicWidth() * iconHeight / iconDrawable.getIntrinsicHeight();
			iconDrawable.setBounds(0, 0, iconWidth, iconHeight);
			title.setCompoundDrawables(iconDrawable, null, null, null);
			return true;
		} else {

			return false;
		}
	}

	public boolean setIcon(Bitmap bitmap) {

		// A null bitmap leaves the current icon unchanged and returns false.
		if (bitmap == null) {

			return false;
		}

		int iconWidth, iconHeight;
		iconHeight = (int) getContext().getResources().getDimension(R.dimen.favicon_height);
		Drawable iconDrawable = new BitmapDrawable(bitmap);
		iconWidth = bitmap.getWidth() * iconHeight / bitmap.getHeight();
		iconDrawable.setBounds(0, 0, iconWidth, iconHeight);
		title.setCompoundDrawables(iconDrawable, null, null, null);

		return true;
	}

	public boolean setIconStates(Bitmap normalIcon, Bitmap pressedIcon) {

		int iconWidth, iconHeight;
		StateListDrawable bd = new StateListDrawable();

		// StateListDrawable picks the first matching state set, so the pressed image is added for
		// focused, pressed and selected before the empty catch-all set.
		if (pressedIcon != null) {

			int pressedState[] = new int[] { android.R.attr.state_pressed };
			int selectedState[] = new int[] { android.R.attr.state_selected };
			bd.addState(new int[] { android.R.attr.state_focused }, new BitmapDrawable(pressedIcon));
			bd.addState(pressedState, new BitmapDrawable(pressedIcon));
			bd.addState(selectedState, new BitmapDrawable(pressedIcon));
		}

		if (normalIcon != null) {

			// The empty state set matches any state, so it must be added last or it would hide the
			// pressed image.
			bd.addState(new int[] {}, new BitmapDrawable(normalIcon));
		}

		iconHeight = (int) getContext().getResources().getDimension(R.dimen.favicon_height);
		// The intrinsic size comes from the drawable for the current state, which sets the scaled
		// width.
		iconWidth = bd.getIntrinsicWidth() * iconHeight / bd.getIntrinsicHeight();
		bd.setBounds(0, 0, iconWidth, iconHeight);

		title.setCompoundDrawables(bd, null, null, null);

		return true;
	}

	public boolean setTitle(String t) {

		boolean ret;
		// A null title shows the default new-channel string and returns false.
		if (t == null) {

			title.setText(getResources().getString(R.string.startpage_newchannel));
			ret = false;
		} else {

			title.setText(t);
			ret = true;
		}

		return ret;

	}

	// switches text color and icon state with the item's pressed/focused/selected state
	@Override
	protected void drawableStateChanged() {
		int[] state = getDrawableState();
		if (!isPressed() && !isFocused() && !isSelected())
			title.setTextColor(getResources().getColor(R.color.shortcut_normal_color));
		else
			title.setTextColor(getResources().getColor(R.color.shortcut_select_color));
		// Index 0 is the left compound drawable; passing it the state lets a StateListDrawable
		// from setIconStates show its pressed image.
		Drawable drawable = title.getCompoundDrawables()[0];
		if (null != drawable) {
			drawable.setState(state);
		}
		super.drawableStateChanged();
	}
}

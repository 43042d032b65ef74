package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.uc.resource.ResourceManager;
import com.uc.resource.SkinEventListener;

/**
 * Title line of the secondary screens (skins, downloads, files). It takes the skin's bar
 * background and bar text color, the same pair BarLayout uses, and takes them again on every
 * onSkinChanged.
 */
public class TitleBarTextView extends TextView implements SkinEventListener {

    public TitleBarTextView(Context context) {
        super(context);
        onSkinChanged();
    }

    public TitleBarTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onSkinChanged();
    }

    @Override
    public void onSkinChanged() {
        ResourceManager resManager = ResourceManager.getInstance();
        setBackgroundDrawable(resManager.getDrawable(10253));
        setTextColor(resManager.getColor(10));
    }
}

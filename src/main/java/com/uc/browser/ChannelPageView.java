/*
 * Inflates the channel_page layout into this RelativeLayout and exposes the BuzLayout inside it,
 * forwarding the selected URL and all key events to that BuzLayout.
 */
package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

public class ChannelPageView extends RelativeLayout {
    private BuzLayout buzLayout;

    public ChannelPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChannelPageView(Context context) {
        super(context);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with no parent means the root's XML layout attributes are not applied; addView
        // then gives it default parameters.
        View childView = inflater.inflate(R.layout.channel_page, null);
        this.addView(childView);

        buzLayout = (BuzLayout) findViewById(R.id.buz_layout);
    }

    public BuzLayout getBuzLayout() {
        return buzLayout;
        
    }

    public String getSelectedUrl() {
        return (buzLayout == null ? null : buzLayout.getSelectedUrl());
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent evt) {
        // Without a BuzLayout, every key is reported unhandled.
        return (buzLayout != null ? buzLayout.dispatchKeyEvent(evt) : false);
    }

}

/*
 * Copies a BrowserSettings object into one WebSettings each time the settings notify this
 * observer. Each update reapplies fixed options and the font sizes from the static BrowserSettings
 * fields. It also applies per-instance choices read from the notifying observable rather than from
 * config.
 */
package com.uc.settings;

import android.webkit.WebSettings;

import com.uc.page.PageManager;

import java.util.Observable;
import java.util.Observer;

public class WebSettingsApplier implements Observer {

    WebSettings webSettings;
    final BrowserSettings config;

    WebSettingsApplier(final BrowserSettings configuration, final WebSettings settings) {
        this.config = configuration;
        this.webSettings = settings;
    }

    @Override
    public void update(final Observable observable, final Object data) {
        // The observable must be a BrowserSettings, or this cast throws ClassCastException.
        final BrowserSettings settings = (BrowserSettings) observable;
        final WebSettings webSettings = this.webSettings;
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(true);
        final PageManager pageManager = PageManager.getInstance();
        // Built-in zoom controls are shown unless the uc_full_screen preference string contains 1.
        webSettings.setBuiltInZoomControls(!pageManager.getPreference("uc_full_screen").contains("1"));
        webSettings.setMinimumFontSize(BrowserSettings.minimumFontSize);
        webSettings.setMinimumLogicalFontSize(BrowserSettings.minimumLogicalFontSize);
        webSettings.setDefaultFontSize(BrowserSettings.defaultFontSize);
        webSettings.setDefaultFixedFontSize(BrowserSettings.defaultFixedFontSize);
        webSettings.setNeedInitialFocus(false);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLightTouchEnabled(false);

        // A pictureQuality of 0 stops images loading automatically; any other value lets them
        // load.
        if (settings.pictureQuality == 0) {
            webSettings.setLoadsImagesAutomatically(false);
        } else {
            webSettings.setLoadsImagesAutomatically(true);
        }
        // fitScreen selects the narrow-column layout, otherwise the normal one.
        webSettings.setLayoutAlgorithm(settings.fitScreen ? WebSettings.LayoutAlgorithm.NARROW_COLUMNS : WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setJavaScriptEnabled(settings.enableJs);
        // Plugins follow the same enableJs flag as JavaScript.
        webSettings.setPluginsEnabled(settings.enableJs);
        WebSettings.TextSize size;
        // Values 0, 1 and 2 map to smaller, normal and larger text; anything else, such as 5,
        // falls back to normal.
        switch (settings.textSize) {
            case 0: {
                size = WebSettings.TextSize.SMALLER;
                break;
            }
            case 1: {
                size = WebSettings.TextSize.NORMAL;
                break;
            }
            case 2: {
                size = WebSettings.TextSize.LARGER;
                break;
            }
            default: {
                size = WebSettings.TextSize.NORMAL;
                break;
            }
        }
        webSettings.setTextSize(size);
        webSettings.setSavePassword(settings.savePsw);
        // A null userAgentOverride leaves the current user agent string unchanged.
        if (settings.userAgentOverride != null)
            webSettings.setUserAgentString(settings.userAgentOverride);

    }
}

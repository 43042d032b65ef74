package com.uc.settings;

import static com.uc.browser.ScreenSupport.*;
import static org.junit.Assert.*;

import android.view.KeyEvent;
import android.widget.TextView;

import com.uc.browser.ActivitySetting;
import com.uc.browser.R;
import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {

    /** Main menu 10164: a tap opens Network, a tap flips Wi-Fi mode; leaving stores it; reset restores it. */
    @Test
    public void wifiModeToggleIsStoredAndResetRestoresIt() {
        startBrowser();
        ActivityController<ActivitySetting> screen = start(ActivitySetting.class, intent(ActivitySetting.class));
        ActivitySetting activity = screen.get();
        PrefView prefs = find(activity.getWindow().getDecorView(), PrefView.class);
        int row = ResourceManager.getInstance().getDimensionPixelSize(2131230776);
        assertTrue(BrowserSettings.getInstance().isWifiMode());

        tap(prefs, 50, row + row / 2);       // Network
        assertEquals(ResourceManager.getInstance().getString(2131296533),
                ((TextView) activity.findViewById(R.id.title_bar)).getText().toString());
        tap(prefs, 50, 2 * row + row / 2);   // Wi-Fi mode
        screen.pause();

        BrowserSettings.getInstance().loadPrefs();
        assertFalse(BrowserSettings.getInstance().isWifiMode());
        assertEquals("0", PageManager.getInstance().getPreference("uc_pref_wifi_mode"));

        screen.resume();
        key(prefs, KeyEvent.KEYCODE_BACK);   // back to the groups
        tap(prefs, 50, 7 * row + row / 2);   // Reset, then its OK button
        key(prefs, KeyEvent.KEYCODE_DPAD_DOWN);
        key(prefs, KeyEvent.KEYCODE_DPAD_DOWN);
        key(prefs, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(BrowserSettings.getInstance().isWifiMode());
        assertEquals("1", PageManager.getInstance().getPreference("uc_pref_wifi_mode"));
    }
}

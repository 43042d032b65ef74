package com.uc.browser;

import static com.uc.browser.ScreenSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;

import com.uc.resource.ResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuDialogTest {

    static MenuDialog openMenu(ActivityBrowser browser) {
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        idle();
        MenuDialog menu = (MenuDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        return menu;
    }

    /** A drawn frame puts the panel at the bottom of the menu view. */
    static void drawFrame(MenuDialog menu) {
        menu.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
    }

    /** The MENU key opens the main menu; its group tabs and items open the screens they name. */
    @Test
    public void menuItemsOpenTheirScreens() {
        ActivityBrowser browser = startBrowser();
        MenuDialog menu = openMenu(browser);

        // The first group shows two rows of four, and "downloads" (10115) is the second item of
        // the lower row.
        View panel = menu.findViewById(R.id.infoPanelResId);
        drawFrame(menu);
        int row = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.menu_item_height);
        tap(panel, panel.getWidth() * 3 / 8, panel.getHeight() - row / 2 - 12);
        assertEquals(ActivityDownload.class.getName(),
                shadowOf(browser).getNextStartedActivity().getComponent().getClassName());

        // Three tabs head the panel: settings (slot 0) and skins (slot 7) are in the second group,
        // the file manager (slot 0) in the third.
        int[] groups = { 1, 1, 2 };
        int[] slots = { 0, 7, 0 };
        Class<?>[] screens = { ActivitySetting.class, ActivitySkinManage.class, ActivityFileMaintain.class };
        int tabs = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.menu_spacing_top);
        for (int i = 0; i < groups.length; i++) {
            if (!menu.isShowing()) {
                menu = openMenu(browser);
                panel = menu.findViewById(R.id.infoPanelResId);
            }
            drawFrame(menu);
            int top = panel.getHeight() - ((MenuLayout) panel).getMenuHeight();
            tap(panel, panel.getWidth() * (2 * groups[i] + 1) / 6, top + tabs / 2 + 2);
            drawFrame(menu);
            tap(panel, panel.getWidth() * (2 * (slots[i] % 4) + 1) / 8, top + tabs + (slots[i] / 4) * row + row / 2);
            assertEquals(screens[i].getName(), shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
        }
    }

    /** Once the menu has slid in, the D-pad moves the focus through the grid and the centre key opens the item. */
    @Test
    public void keysPickAnItemOnceTheMenuHasOpened() throws Exception {
        ActivityBrowser browser = startBrowser();
        MenuDialog menu = openMenu(browser);
        // The slide-in takes 200 ms; the frame after its end asks for one more, which finds it done.
        drawFrame(menu);
        Thread.sleep(250);
        drawFrame(menu);
        drawFrame(menu);

        View keys = menu.getWindow().getDecorView();
        key(keys, KeyEvent.KEYCODE_DPAD_DOWN);
        key(keys, KeyEvent.KEYCODE_DPAD_DOWN);
        key(keys, KeyEvent.KEYCODE_DPAD_RIGHT);
        key(keys, KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(ActivityDownload.class.getName(),
                shadowOf(browser).getNextStartedActivity().getComponent().getClassName());
    }

    /** The contrast ratio of a text colour, laid at its alpha over the colour under it, with that colour. */
    static double contrast(int text, int under) {
        float a = Color.alpha(text) / 255f;
        int shown = Color.rgb(Math.round(Color.red(text) * a + Color.red(under) * (1 - a)),
                Math.round(Color.green(text) * a + Color.green(under) * (1 - a)),
                Math.round(Color.blue(text) * a + Color.blue(under) * (1 - a)));
        double l1 = ArtTest.luminance(shown) + 0.05, l2 = ArtTest.luminance(under) + 0.05;
        return Math.max(l1, l2) / Math.min(l1, l2);
    }

    /**
     * From a launcher start, by day and then by night: the main menu's item labels (skin colour 81)
     * and tab names (80) stand out from the panel (10255) and from each tab, open (10158-10160) or
     * not (10127, 10128, 10153), with a contrast ratio of at least 4.5; a disabled item's label,
     * drawn at half alpha, is clearly fainter.
     */
    @Test
    @Config(instrumentedPackages = "com.uc.browser2.LoadingPage")
    public void labelsAndTabsReadClearlyByDayAndNight() throws Exception {
        ActivityBrowser browser = launch();
        for (int night = 0; night < 2; night++) {
            ResourceManager skin = ResourceManager.getInstance();
            int panel = skin.getBitmap(10255).getPixel(0, 0);
            double label = contrast(skin.getColor(81), panel);
            assertTrue(String.format("%08x on %08x: %.2f", skin.getColor(81), panel, label), label >= 4.5);
            assertTrue(contrast(skin.getColor(81) & 0xffffff | 128 << 24, panel) * 1.5 < label);
            for (int tab : new int[] { 10127, 10128, 10153, 10158, 10159, 10160 }) {
                double ratio = contrast(skin.getColor(80), skin.getBitmap(tab).getPixel(0, 0));
                assertTrue(tab + String.format(": %.2f", ratio), ratio >= 4.5);
            }
            // Night mode is the first group's fourth item; the second pass turns it off again.
            PageMenuTest.tapItem(browser, 0, 3);
            assertEquals(night == 0, ActivityBrowser.isNightMode());
        }
    }
}

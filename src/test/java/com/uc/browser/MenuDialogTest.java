package com.uc.browser;

import static com.uc.browser.ScreenSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import com.uc.resource.ResourceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
}

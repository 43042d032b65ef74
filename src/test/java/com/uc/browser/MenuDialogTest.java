package com.uc.browser;

import static com.uc.browser.ScreenSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

    /** The MENU key opens the main menu; its items open the screens they name. */
    @Test
    public void menuItemsOpenTheirScreens() {
        ActivityBrowser browser = startBrowser();
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        idle();
        MenuDialog menu = (MenuDialog) ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());

        // A drawn frame puts the panel at the bottom of the menu view; the first group shows
        // two rows of four, and "downloads" (10115) is the second item of the lower row.
        View panel = menu.findViewById(R.id.infoPanelResId);
        menu.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888)));
        int row = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.menu_item_height);
        tap(panel, panel.getWidth() * 3 / 8, panel.getHeight() - row / 2 - 12);
        assertEquals(ActivityDownload.class.getName(),
                shadowOf(browser).getNextStartedActivity().getComponent().getClassName());

        // The other groups' items, as the grid reports them.
        int[] ids = { 10164, 10162, 10119, 10101 };
        Class<?>[] screens = { ActivitySetting.class, ActivitySkinManage.class, ActivityFileMaintain.class,
                ActivityBookmarkEx.class };
        for (int i = 0; i < ids.length; i++) {
            menu.onItemSelected(null, ids[i]);
            idle();
            Intent next = shadowOf(browser).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
        }
    }
}

package com.uc.browser;

import static com.uc.browser.ScreenSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;

import com.uc.resource.ResourceManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBitmapDrawable;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPaint;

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

    /** The legacy shadow draws a bitmap at its own size; the device stretches it over the drawable's bounds. */
    @Implements(BitmapDrawable.class)
    public static class DrawnOverBounds extends ShadowBitmapDrawable {
        @RealObject BitmapDrawable drawable;

        @Implementation
        protected void draw(Canvas canvas) {
            canvas.drawBitmap(drawable.getBitmap(), null, drawable.getBounds(), drawable.getPaint());
        }
    }

    /** The device's paint keeps its alpha in its colour; the legacy shadow keeps it apart, starting at 0. */
    @Implements(Paint.class)
    public static class AlphaInColour extends ShadowPaint {
        @Implementation
        protected void setAlpha(int alpha) {
            setColor(getColor() & 0xffffff | alpha << 24);
        }

        @Implementation
        protected int getAlpha() {
            return getColor() >>> 24;
        }
    }

    /** Follows a drawing's moves and keeps, for each text, its colour and the colour of the last bitmap drawn under it. */
    static class Recorder extends Canvas {
        final List<RectF> areas = new ArrayList<>();
        final List<Bitmap> bitmaps = new ArrayList<>();
        final List<String> texts = new ArrayList<>();
        final List<int[]> colours = new ArrayList<>();
        final Deque<PointF> saved = new ArrayDeque<>();
        float x, y;

        Recorder() {
            super(Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888));
        }

        @Override public int save() { saved.push(new PointF(x, y)); return super.save(); }
        @Override public void restore() { PointF p = saved.pop(); x = p.x; y = p.y; super.restore(); }
        @Override public void translate(float dx, float dy) { x += dx; y += dy; }

        @Override
        public void concat(Matrix m) {
            float[] v = new float[9];
            m.getValues(v);
            translate(v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y]);
        }

        @Override
        public void drawBitmap(Bitmap b, Rect src, Rect dst, Paint paint) {
            RectF r = new RectF(dst);
            r.offset(x, y);
            areas.add(r);
            bitmaps.add(b);
        }

        @Override
        public void drawText(String text, float tx, float ty, Paint paint) {
            float px = x + tx + 1, py = y + ty - paint.getTextSize() / 3;
            int i = areas.size() - 1;
            while (!areas.get(i).contains(px, py)) {
                i--;
            }
            RectF r = areas.get(i);
            Bitmap b = bitmaps.get(i);
            texts.add(text);
            colours.add(new int[] { paint.getColor(),
                    b.getPixel((int) ((px - r.left) * b.getWidth() / r.width()), (int) ((py - r.top) * b.getHeight() / r.height())) });
        }
    }

    static double luminance(int c) {
        double l = 0;
        double[] weights = { 0.2126, 0.7152, 0.0722 };
        for (int i = 0; i < 3; i++) {
            double s = ((c >> (16 - 8 * i)) & 255) / 255.0;
            l += weights[i] * (s <= 0.03928 ? s / 12.92 : Math.pow((s + 0.055) / 1.055, 2.4));
        }
        return l;
    }

    /** The contrast ratio of a text colour, laid at its alpha over the colour under it, with that colour. */
    static double contrast(int text, int under) {
        float a = Color.alpha(text) / 255f;
        int shown = Color.rgb(Math.round(Color.red(text) * a + Color.red(under) * (1 - a)),
                Math.round(Color.green(text) * a + Color.green(under) * (1 - a)),
                Math.round(Color.blue(text) * a + Color.blue(under) * (1 - a)));
        double l1 = luminance(shown) + 0.05, l2 = luminance(under) + 0.05;
        return Math.max(l1, l2) / Math.min(l1, l2);
    }

    /**
     * From a launcher start, by day and then by night, each tab of the main menu is opened: every label
     * and tab name stands out from the panel or tab under it (contrast ratio at least 4.5), and the labels
     * of the items the home page disables (drawn dimmed) are clearly fainter than the enabled ones.
     */
    @Test
    @Config(instrumentedPackages = "com.uc.browser2.LoadingPage", shadows = { DrawnOverBounds.class, AlphaInColour.class })
    public void labelsAndTabsReadClearlyByDayAndNight() throws Exception {
        ActivityBrowser browser = launch();
        int tabs = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.menu_spacing_top);
        for (int night = 0; night < 2; night++) {
            MenuDialog menu = openMenu(browser);
            View panel = menu.findViewById(R.id.infoPanelResId);
            double faintestEnabled = Double.MAX_VALUE, strongestDisabled = 0;
            for (int group = 0; group < 3; group++) {
                drawFrame(menu);
                int top = panel.getHeight() - ((MenuLayout) panel).getMenuHeight();
                tap(panel, panel.getWidth() * (2 * group + 1) / 6, top + tabs / 2 + 2);
                Recorder drawn = new Recorder();
                panel.draw(drawn);
                for (int i = 0; i < drawn.texts.size(); i++) {
                    int[] c = drawn.colours.get(i);
                    double ratio = contrast(c[0], c[1]);
                    if (Color.alpha(c[0]) == 255) {
                        assertTrue(drawn.texts.get(i) + String.format(" %08x on %08x: %.2f", c[0], c[1], ratio), ratio >= 4.5);
                        faintestEnabled = Math.min(faintestEnabled, ratio);
                    } else {
                        strongestDisabled = Math.max(strongestDisabled, ratio);
                    }
                }
            }
            assertTrue(strongestDisabled > 0);
            assertTrue(strongestDisabled + " against " + faintestEnabled, strongestDisabled * 1.5 < faintestEnabled);
            menu.hide();
            // Night mode is the first group's fourth item; the second pass turns it off again.
            PageMenuTest.tapItem(browser, 0, 3);
            assertEquals(night == 0, ActivityBrowser.isNightMode());
        }
    }
}

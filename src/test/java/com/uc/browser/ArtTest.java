package com.uc.browser;

import static com.uc.browser.ScreenSupport.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.CheckBox;

import com.uc.widget.ItemListView;
import com.uc.widget.Label;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The art, colours and sizes that show what a control is, what it does and what a text says. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.uc.browser2.LoadingPage")
public class ArtTest {
    /** Each button on the main bar has art (a word on a shape) of its own, with an area inside its cell. */
    @Test
    public void mainBarButtonsShowTheirArt() throws Exception {
        startBrowser();
        ViewMainBar bar = ModelBrowser.peekInstance().getMainPage().getMainBar();
        Field art = Label.class.getDeclaredField("selectedBackground");
        art.setAccessible(true);
        List<Label> buttons = new ArrayList<>();
        for (Object item : bar.getToolBar().getAllItems()) {
            if (((Label) item).getVisibility() == ItemListView.VISIBLE) {
                buttons.add((Label) item);
            }
        }
        List<Bitmap> shown = new ArrayList<>();
        for (Label button : buttons) {
            BitmapDrawable d = (BitmapDrawable) art.get(button);
            Rect r = d.getBounds();
            assertTrue(button.getText() + " " + r, r.width() > 0 && r.width() <= bar.getWidth() / buttons.size()
                    && r.height() > 0 && r.height() <= bar.getHeight());
            for (Bitmap other : shown) {
                assertFalse(button.getText(), other.sameAs(d.getBitmap()));
            }
            shown.add(d.getBitmap());
        }
    }

    /** The exit dialog's check box draws one thing unchecked and another checked. */
    @Test
    public void checkBoxShowsBothStates() {
        startBrowser();
        ModelBrowser.peekInstance().showCheckBoxDialog();
        CheckBox box = (CheckBox) dialogView().findViewById(R.id.exit_directly);
        box.setChecked(false);
        Drawable unchecked = box.getButtonDrawable().getCurrent();
        box.setChecked(true);
        Drawable checked = box.getButtonDrawable().getCurrent();
        assertNotSame(unchecked, checked);
        assertNotSame(((BitmapDrawable) unchecked).getBitmap(), ((BitmapDrawable) checked).getBitmap());
    }
}

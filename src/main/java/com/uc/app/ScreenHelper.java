/*
 * Static screen and layout helpers that read display size, dimension resources and a default icon
 * through a shared static Context. setContext must set that Context before any helper that uses it
 * runs.
 */
package com.uc.app;

import android.content.Context;
import android.view.WindowManager;

import app.ui.BitmapHolder;
import com.uc.browser.R;

import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;

public class ScreenHelper {
    public static Context context;

    public static void setContext(Context context) {
        ScreenHelper.context = context;
    }

    public static final int getScreenHeight() {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
    }

    public static int getNaviLineHeight() {
        return ResourceManager.getInstance().getDimensionPixelSize(R.dimen.navi_line_width);
    }

    /**
     * Uses the two-row height when the navi-line preference is not 1 and the width exceeds the
     * height by at most 20 px. For example, 480x800 gives two rows and 800x480 gives one row.
     */
    public static int getNaviLineOffset() {
        return !PageManager.getInstance().getPreference("uc_pref_mynavi_line").equals("1") && getScreenWidth() - getScreenHeight() <= 20 ? ResourceManager.getInstance().getDimensionPixelSize(R.dimen.navi_line_height_two_rows) : ResourceManager.getInstance().getDimensionPixelSize(R.dimen.navi_line_height_one_row);
    }

    public static BitmapHolder loadIcon() {
        try {
            return BitmapHolder.decodeResource(context.getResources(), R.drawable.site_icon_default);
        } catch (Exception e) {
            return null;
        }
    }

    public static int getDimenSize() {
        return (int) context.getResources().getDimension(R.dimen.screen_dimen_size);
    }

    public static final int getScreenWidth() {
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
    }
}

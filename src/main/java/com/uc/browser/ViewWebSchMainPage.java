/*
 * Wraps a separate renderer object as an Android view. Drawing, sizing, touch events, mode and
 * avatar icon are all handed to the renderer. The renderer asks for repaints through a listener
 * that posts an invalidate on this view.
 */
package com.uc.browser;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.uc.page.PageManager;
import com.uc.widget.Refreshable;
import com.uc.e.gallery.ItemActionListener;
import com.uc.e.gallery.WebSchMainPageView;

public class ViewWebSchMainPage extends View {

    private WebSchMainPageView renderer = new WebSchMainPageView();

    public ViewWebSchMainPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        // postInvalidate is used because it can be called from any thread.
        renderer.setInvalidateListener(new Refreshable() {
            @Override
            public void refresh() {
                postInvalidate();
            }
        });
    }

    public void setRenderListener(ItemActionListener l) {
        renderer.setSearchListener(l);
    }

    public void updateAvatar() {
        // Any preference value that contains "1" shows the stored head image; otherwise the icon
        // is cleared.
        if (PageManager.getInstance().getPreference("show_avatar").contains(
                "1")) {
            renderer.setIcon(PageManager.getInstance().getHeadImage());
        } else {
            renderer.setIcon((Bitmap) null);
        }
    }

    public void setMode(int defaultMode) {
        renderer.applyMode(defaultMode);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Draws only when the clip area overlaps this view's own bounds.
        Rect rect=canvas.getClipBounds();
        if(rect.intersect(0, 0, getWidth(), getHeight()))
        renderer.onDraw(canvas);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Runs on every layout pass, so the renderer is resized and initialised again with 0 in
        // portrait or 1 otherwise.
        renderer.setSize(right - left, bottom - top);
        int x = (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) ? 0
                : 1;
        renderer.init(x);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The renderer's answer decides whether this view consumes the touch.
        return renderer.onTouchEvent(event);
    }
}

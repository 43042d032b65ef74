/*
 * Routes drawing, key and touch input, and layout between one content view and an optional popup
 * drawn above it; both report invalidation to the Refreshable host. While the popup shows, it
 * takes every key and the back key dismisses it, and touches reach it only inside its bounds.
 * Otherwise everything goes to the content. Key and touch events are ignored until setContent has
 * been called.
 */
package com.uc.widget;

import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class PopupController {
    private BaseView content;
    private PopupView popup;
    private Refreshable host;

    public PopupController(Refreshable h) {
        host = h;
    }

    protected static boolean isBackKey(KeyEvent event) {
        return (event.getAction() == KeyEvent.ACTION_DOWN) &&
                (event.getKeyCode() == KeyEvent.KEYCODE_BACK);
    }

    private void drawPopup(Canvas canvas) {
        canvas.save();
        canvas.translate(popup.getPosX(), popup.getPosY());
        canvas.clipRect(0, 0, popup.getWidth(), popup.getHeight());
        popup.onDraw(canvas);
        canvas.restore();
    }

    /**
     * Centers the popup over the content, which must already be set: content 480 by 800 and a
     * popup 200 by 100 give position (140, 350).
     */
    public void showPopup(PopupView popup) {
        showPopupAt(popup, (content.getWidth() - popup.getWidth()) / 2, (content.getHeight() -
                popup.getHeight()) / 2);
    }

    public void showPopupAt(PopupView p, int x, int y) {
        popup = p;
        popup.setPosition(x, y);
        popup.setInvalidateListener(host);
        popup.show();
    }

    public void invalidateHost() {
        host.refresh();
    }

    public void setContent(BaseView c) {
        content = c;
        content.setInvalidateListener(host);
    }

    public void dispatchDraw(Canvas canvas) {
        if (content != null) {
            content.onDraw(canvas);
        }

        if (isPopupShowing()) {
            drawPopup(canvas);
        }
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        boolean ret = false;

        if (content != null) {
            if (isPopupShowing()) {
                if (isBackKey(event)) {
                    popup.dismiss();
                    ret = true;
                } else {
                    ret = popup.dispatchKey(event);
                }
            } else {
                ret = content.dispatchKey(event);
            }
        }

        return ret;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        // The byte cast keeps the low eight bits of the action and drops the pointer-index bits.
        byte actionMasked = (byte) event.getAction();
        int x = (int) event.getX();
        int y = (int) event.getY();

        if (content != null) {
            if (!isPopupShowing()) {
                return content.dispatchTouch(actionMasked, x, y);
            } else if (popup.getBounds().contains(x, y)) {
                return popup.dispatchTouch(actionMasked, x - popup.getPosX(),
                        y - popup.getPosY());
            }
        }

        return false;
    }

    public boolean isPopupShowing() {
        return (popup != null) && popup.isShown();
    }

    protected void onLayoutChanged() {
    }

    /**
     * The content takes the full given size, while the popup only re-lays out its own content;
     * then the onLayoutChanged hook runs.
     */
    public void layout(int l, int t, int r, int b) {
        if (content != null) {
            content.setSize(r - l, b - t);
        }

        if (popup != null) {
            popup.layoutContent();
        }

        onLayoutChanged();
    }
}

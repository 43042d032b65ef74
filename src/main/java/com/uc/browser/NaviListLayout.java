/*
 * A focusable View that hands list drawing, key handling and touch handling to a ListEngine and
 * repaints when the engine calls requestRedraw. The constructor gives the engine one drawable set
 * for the normal, focused and pressed states. Each onLayout pass gives the engine the view size
 * and a fixed 45-pixel row height. Callers supply data through setAdapter, a listener through
 * setListener and the selected row through setIndex.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.uc.theme.ThemeResources;
import com.uc.widget.Component;
import com.uc.widget.ItemAdapter;
import com.uc.widget.ListEngine;
import com.uc.widget.RedrawCallback;

public class NaviListLayout extends View implements RedrawCallback {
    private ListEngine listEngine;

    /**
     * Fixed row height in pixels; row width follows the view width set in onLayout.
     */
    private int itemHeight;

    public NaviListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        itemHeight = 45;
        listEngine = new ListEngine();

        Drawable[] drawables;
        Drawable itemDrawable;

        itemDrawable = ThemeResources.getInstance().getDrawable(10033);
        // Three drawables: the first comes from a separate theme entry, the other two share
        // itemDrawable.
        drawables = new Drawable[] {
            ThemeResources.getInstance().getDrawable(10088),
            itemDrawable,
            itemDrawable
        };
        // The same array serves every state, so focused and pressed rows look the same as normal
        // ones.
        listEngine.setNormalDrawables(drawables);
        listEngine.setFocusedDrawables(drawables);
        listEngine.setPressedDrawables(drawables);

        // Registers this view so the engine's redraw requests become invalidate calls.
        listEngine.setCallback((RedrawCallback) this);
        setFocusable(true);
    }

    public void setIndex(int index) {
        listEngine.setSelectedIndex(index);
    }

    public void setAdapter(ItemAdapter adapter) {
        listEngine.setAdapter(adapter);
    }

    public void setListener(Component listener) {
        listEngine.setListener(listener);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every key event goes to the engine and its result is returned as is, so the default View
        // key handling never runs.
        return listEngine.onKeyEvent(event);
    }

    @Override
    public void requestRedraw() {
        invalidate();
    }

    /**
     * 绘制全部交给列表引擎完成
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // The engine's draw time is measured and logged on each frame.
        long time = System.currentTimeMillis();
        listEngine.onDraw(canvas);
        Log.d("List", "draw consume :" + (System.currentTimeMillis() - time));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The engine's size comes from the layout bounds: left 0 and right 480 give a width of
        // 480.
        listEngine.setSize(right - left, bottom - top);
        listEngine.setItemSize(right - left, itemHeight);
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean result = false;

        // Actions are mapped to engine codes 0 = down, 1 = up, 2 = move. Cancel is passed on as
        // up outside the view, so the engine releases its press without hitting a row. Any other
        // action is not forwarded and returns false.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            result = listEngine.onTouch((byte) 0, (int) event
                    .getX(), (int) event.getY());
            break;

        case MotionEvent.ACTION_CANCEL:
            result = listEngine.onTouch((byte) 1, -1, -1);
            break;

        case MotionEvent.ACTION_UP:
            result = listEngine.onTouch((byte) 1, (int) event
                    .getX(), (int) event.getY());
            break;

        case MotionEvent.ACTION_MOVE:
            result = listEngine.onTouch((byte) 2, (int) event
                    .getX(), (int) event.getY());
            break;
        }

        return result;
    }
}

package com.uc.browser;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class LongClickableButton extends ImageView {

    private static final int TOUCH_SLOP = 20;

    public int pressKeyCode = -1; //sent repeatedly while the button is held
    public int releaseKeyCode = -1; //sent once the repeat limit is reached

    LongClickableButton$LongClickingProcess longClickingProcess;

    public LongClickableButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * On down, move and up, set the pressed state to the image view
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            applyPressedState(true);
            if(null != longClickingProcess) {
                longClickingProcess.running = false;
            }
            
            //start long clicking
            longClickingProcess = new LongClickableButton$LongClickingProcess(this); 
            longClickingProcess.start();
            break;
        case MotionEvent.ACTION_MOVE:
            float x = event.getX();
            float y = event.getY();
            if(x < -TOUCH_SLOP || x > (getWidth()+TOUCH_SLOP) || y < -TOUCH_SLOP || y > (getHeight()+TOUCH_SLOP)) {
                applyPressedState(false);
                if(null != longClickingProcess) {
                    longClickingProcess.running = false;
                }
            }
            break;
        case MotionEvent.ACTION_UP:
            applyPressedState(false);
            if(null != longClickingProcess) {
                longClickingProcess.running = false;
            }
            break;
        default:
            break;
        }
        return true; // mark we handled the event
    }
    
    private static final int [] PRESSED_STATE = new int [] {
        android.R.attr.state_pressed
    };
    private static final int [] EMPTY_STATE = new int []{};
    
    private boolean applyPressedState(boolean pressed) {
        if(pressed) {
            Drawable drawable = getDrawable();
            if(null != drawable) {
                drawable.setState(PRESSED_STATE);
            }
            drawable = getBackground();
            if(null != drawable) {
                drawable.setState(PRESSED_STATE);
            }
        }
        else {
            Drawable drawable = getDrawable();
            if(null != drawable) {
                drawable.setState(EMPTY_STATE);
            }
            drawable = getBackground();
            if(null != drawable) {
                drawable.setState(EMPTY_STATE);
            }
        }
        invalidate();
        return pressed;
    }
}

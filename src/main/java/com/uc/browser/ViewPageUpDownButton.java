/*
 * Places page up and page down buttons inside a container that is pinned to the left or right edge
 * according to an integer state. State 1 pins the container left and state 2 pins it right. Any
 * other state makes a request to become visible end up as invisible. toggleState flips the sign of
 * the state, so it switches between a shown and a hidden side. Button backgrounds follow skin
 * change events.
 */
package com.uc.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.uc.resource.ResourceManager;
import com.uc.resource.SkinEventListener;

public class ViewPageUpDownButton extends RelativeLayout implements SkinEventListener {
    LongClickableButton upButton, downButton;
    LinearLayout container;
    /**
     * Starts at 2 after initViews. Only 1 and 2 map to a side, and other values hide the view when
     * it is made visible.
     */
    int state;

    public ViewPageUpDownButton(Context context) {
        super(context);
        initViews();
    }

    public ViewPageUpDownButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }
    private void initViews(){
        Context context = getContext();
        LayoutInflater.from(context).inflate(
                R.layout.page_updown,this, true);
        container = (LinearLayout)findViewById(R.id.buttonContainer);
        upButton = (LongClickableButton)findViewById(R.id.page_up);
        // Each button gets its own distinct pair of press and release codes.
        upButton.pressKeyCode = 55;
        upButton.releaseKeyCode = 77;
        
        downButton = (LongClickableButton)findViewById(R.id.page_down);
        downButton.pressKeyCode = 56;
        downButton.releaseKeyCode = 78;
        
        state = 2;
        
        // Neither button can take focus, so key focus stays elsewhere.
        upButton.setFocusable(false);
        downButton.setFocusable(false);
        // Called once directly so that the backgrounds are set before any skin event arrives.
        onSkinChanged();
        ResourceManager.getInstance().addListener(this);
    }

    /**
     * Returning false leaves the key event unhandled by this view.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
    
    /**
     * 0 becomes 2, and any other value changes sign. Starting from 2, toggling gives -2, which
     * hides the view on the next visible request, and toggling again gives 2. State 1 alternates
     * with -1 in the same way.
     */
    public void toggleState() {
        if (state == 0) {
            state = 2;
        } else {
            state = -state;
        }
    }
    
    public boolean alignSide(int type) {
        // The opposite edge rule is cleared with 0 first; leaving both rules set would stretch the
        // container across the parent. Types other than 1 or 2 return false before the layout
        // params are reapplied.
        LayoutParams lp = (LayoutParams)container.getLayoutParams();
        
        switch (type) {
            case 1:
                lp.addRule(ALIGN_PARENT_RIGHT,0);
                lp.addRule(ALIGN_PARENT_LEFT);
                break;
            case 2:
                lp.addRule(ALIGN_PARENT_LEFT,0);
                lp.addRule(ALIGN_PARENT_RIGHT);
                break;
            default:
                return false;
        }
        container.setLayoutParams(lp);
        return true;
    }
    
    public int getState() {
        return state;
    }

    @Override
    public void onSkinChanged() {
        upButton.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10240));
        downButton.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10239));
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public void setState(int state) {
        this.state = state;
    }
    @Override
    public void setVisibility(int visibility) {
        // A visible request whose state has no side becomes INVISIBLE. The recursive call then
        // takes the else branch, because its argument is no longer VISIBLE.
        if (visibility == View.VISIBLE && !alignSide(state )) {
            this.setVisibility(View.INVISIBLE);
        } else{
                super.setVisibility(visibility);
        }
    }
}

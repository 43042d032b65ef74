/*
 * Shows a full-screen, top-anchored dialog that hosts a MultiWindowViewEx and makes the main_menu
 * view visible when shown. Closing takes two steps: dismiss hides main_menu and asks the view to
 * play its exit animation with this dialog as listener, and only onAnimationEnd actually closes
 * the dialog. A search-key release and any touch release both close it through that path.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;

public class MultiWindowDialogEx extends Dialog implements Animation.AnimationListener
{    
    MultiWindowViewEx multiWindowView;
    Context ownerContext;
    
    public MultiWindowDialogEx (Context context)
    {
        super(context, R.style.Theme_UCBrowser);
        getWindow().setGravity(Gravity.TOP);
        // FLAG_NOT_TOUCH_MODAL lets touches outside this dialog's window reach the windows behind
        // it.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT, WindowManager.LayoutParams.FILL_PARENT);
        
        multiWindowView = new MultiWindowViewEx(this.getContext());
        setContentView(multiWindowView);
        ownerContext = context;
    }
    
    /**
     * This does not close the dialog itself; the close happens in onAnimationEnd, so the exit
     * animation has to end before the dialog goes away.
     */
    @Override
    public void dismiss()
    {
        findViewById(R.id.main_menu).setVisibility(View.INVISIBLE);// 将主页面菜单 隐藏。
        multiWindowView.playExitAnimation(this);
        
    }
    
    @Override
    public void show()
    {
        findViewById(R.id.main_menu).setVisibility(View.VISIBLE);// 将主页面菜单显示出来。
        super.show();
        multiWindowView.show(ownerContext);        
    }
    
    @Override
    public boolean onKeyUp (int keyCode, KeyEvent event)
    {
        boolean processed = true;
        
        switch(keyCode)
        {
            // If a browser instance exists, this sends it message 146 with the dialog's context,
            // then dismisses. The key is always reported as handled.
            case KeyEvent.KEYCODE_SEARCH:
            {
                ModelBrowser browser = ModelBrowser.peekInstance();
                if(browser!=null){ 
                    	if(ModelBrowser.peekInstance() != null) {
                    		ModelBrowser.peekInstance().sendMessage(
                    				146,
                    				this.getContext());
                    	}
                }
                // hide the menu
                dismiss();
                break;
            }
            default:
                processed = super.onKeyUp(keyCode, event);
        }
        
        return processed;
    }
    
    @Override
    public boolean onTouchEvent (MotionEvent event)
    {
        boolean processed = true;
        
        // A touch release anywhere in the dialog closes it. Other actions go to Dialog's default
        // handling.
        if(event.getAction()==MotionEvent.ACTION_UP)
            dismiss();
        else
            processed = super.onTouchEvent(event);
        
        return processed;
    }

    public void onAnimationEnd (Animation animation)
    {
        // super.dismiss performs the actual close. Calling this.dismiss here would start the exit
        // animation again.
        super.dismiss();       
    }

    public void onAnimationRepeat (Animation animation)
    {
    }

    public void onAnimationStart (Animation animation)
    {
    }
}

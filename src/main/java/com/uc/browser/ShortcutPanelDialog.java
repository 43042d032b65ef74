/*
 * Shows the two shortcuts in a small animated dialog and turns touches on their TextViews into
 * press, cancel and release actions on the Shortcut objects held by ShortcutPanelManager.
 * showPanel binds the views to shortcuts 0 and 1 before showing, so that findShortcut can later
 * match a touched view back to its Shortcut. A touch down marks the shortcut pressed and
 * highlights it. A move outside the panel releases it and closes the panel, and a release while
 * pressed toggles its selection, closes the panel and posts the shortcut's message code. Every
 * close path goes through dismissPanel, which also clears the manager's showing flag.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ShortcutPanelDialog extends Dialog implements View.OnTouchListener
{
	/**
	 * ShortcutPanelManager.configureShortcutIcons fills in these colors and backgrounds after
	 * construction. They are read when views are bound or touched, so they must be set before
	 * showPanel runs.
	 */
	public int textColor;
	public int disabledTextColor;
	public int pressedTextColor;
	public int pressedBackground;
	public int panelBackground;
	public LinearLayout panel;
	private Animation showAnimation;
	private Animation hideAnimation;

	public ShortcutPanelDialog(Context context)
    {
	    // The second argument is a theme resource id passed to Dialog.
	    super(context, 2131427352);
	    initViews();
    }
	
	private void initViews()
    {
	    LayoutInflater inflater = LayoutInflater.from(super.getContext());
	    // The panel is inflated with no parent because it becomes the whole content view below.
	    this.panel = (LinearLayout)inflater.inflate(R.layout.shortcut_panel, null);
	    
	    this.showAnimation = AnimationUtils.loadAnimation(getContext(), 
	        R.anim.shortcut_panel_show);
	    this.hideAnimation = AnimationUtils.loadAnimation(getContext(),
	        R.anim.shortcut_panel_hide);
	    setContentView(this.panel);
    }
	
	private void bindShortcutViews()
    {
	    TextView itemSync = (TextView)this.panel.findViewById(R.id.item_sync);
	    Shortcut shortcut = ShortcutPanelManager.getInstance().getShortcut(0);
	    shortcut.setView(itemSync);
	    // An unavailable shortcut is only drawn in the disabled color; it still gets the touch
	    // listener below.
	    itemSync.setTextColor(shortcut.isAvailable() ? this.textColor
	        : this.disabledTextColor);
	    shortcut.refreshView();
	    
	    TextView itemExit = (TextView)this.panel.findViewById(R.id.item_exit);
	    Shortcut shortcutExit = ShortcutPanelManager.getInstance().getShortcut(1);
	    shortcutExit.setView(itemExit);
	    itemExit.setTextColor(shortcutExit.isAvailable() ? this.textColor
	        : this.disabledTextColor);
	    shortcutExit.refreshView();
	    this.panel.setBackgroundResource(this.panelBackground);
	    itemSync.setOnTouchListener(this);
	    itemExit.setOnTouchListener(this);
	    
    }
	
	protected void showPanel()
    {
	    this.bindShortcutViews();
	    super.show();
	    // The show animation plays only when the popup animation state is 1 or lower. dismiss uses
	    // the same test to decide whether hiding is animated.
	    if(ModelBrowser.getInstance().getPopupAnimState() <= 1)
	    {
	        this.panel.startAnimation(this.showAnimation);
	    }
	    
    }
	
	// Dragging out of the panel cancels the press and closes the panel.
	public boolean onShortcutMoved(View view, MotionEvent event)
    {
	    boolean dispatched = false;
	    Shortcut shortcut = ShortcutPanelManager.getInstance().findShortcut(view);
	    if(shortcut != null)
	    {
	        float x = event.getX();
	        float y = event.getY();
	        int width = this.panel.getWidth();
	        int height = this.panel.getHeight();
	        // Only a press that is still active is cancelled, so move events after the first
	        // cancel do nothing more.
	        if((x < 0 || x > width || y < 0 || y > height) && shortcut.isPressed())
	        {
	            TextView currentView = (TextView)view;
	            currentView.setTextColor(this.textColor);
	            shortcut.release();
	            shortcut.refreshView();
	            // Resource 0 removes the pressed background set in onShortcutPressed.
	            currentView.setBackgroundResource(0);
	            this.dismiss();
	            dispatched = true;
	        }
	    }
	    
	    return dispatched;
    }
	
	private boolean onShortcutPressed(View currView, MotionEvent event)
    {
	    boolean pressed = false;
	    Shortcut shortcut = ShortcutPanelManager.getInstance().findShortcut(currView);
	    if(shortcut != null)
	    {
	        // setPressed runs before getIcon below, so the icon chosen reflects the pressed state.
	        shortcut.setPressed();
	        TextView view = (TextView)currView;
	        view.setTextColor(this.pressedTextColor);
	        Context context = this.getContext();
	        Resources resources = context.getResources();
	        Drawable drawable = resources.getDrawable(shortcut.getIcon());
	        
	        view.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null,
	                null);
	        view.setBackgroundResource(this.pressedBackground);
	        pressed = true;
	    }
	    
	    return pressed;
    }
	
	public void setPanelBackground(int panelBackground)
    {
	    this.panelBackground = panelBackground;
    }
	
	public boolean onShortcutReleased(View shortcutView, MotionEvent event)
    {
	    final Shortcut shortcut = ShortcutPanelManager.getInstance().findShortcut(shortcutView);
	    boolean released = false;
	    // A release with no active press is ignored, for example after a move has already
	    // cancelled it.
	    if(shortcut != null && shortcut.isPressed())
	    {
	        TextView view = (TextView)shortcutView;
	        view.setTextColor(this.textColor);
	        shortcut.release();
	        // toggleSelected changes only a kind-1 shortcut, so the exit shortcut just posts its
	        // message.
	        shortcut.toggleSelected();
	        view.setBackgroundResource(0);
	        // false skips the hide animation, so the message is posted first and then the dialog
	        // closes at once.
	        this.dismissPanel(new Runnable() {
	
	            @Override
				public void run()
	            {
	                ModelBrowser.getInstance().postMessage(shortcut.message);
	            }
	        }, false);
	    }
	    
	    return released;
    }
	
	/**
	 * When dismiss is true, the callback and the real Dialog.dismiss wait until the hide animation
	 * ends; otherwise both run at once. The listener calls ShortcutPanelDialog.super.dismiss
	 * because this class's own dismiss would route back into this method.
	 */
	private void dismissPanel(final Runnable callback, boolean dismiss)
    {
	    if(dismiss)
	    {
	        this.panel.startAnimation(this.hideAnimation);
	        this.hideAnimation.setAnimationListener(new Animation.AnimationListener() {
	
	            @Override
				public void onAnimationStart(Animation animation)
	            {
	                
	            }
	
	            @Override
				public void onAnimationRepeat(Animation animation)
	            {
	                
	            }
	
	            @Override
				public void onAnimationEnd(Animation animation)
	            {
	                if(callback != null)
	                {
	                    callback.run();
	                }
	                
	                ShortcutPanelDialog.super.dismiss();
	                ShortcutPanelManager.getInstance().setShowing(false);
	                
	            }
	        });
	        
	    }
	    else
	    {
	        if(callback != null)
	        {
	            callback.run();
	        }
	        super.dismiss();
	        ShortcutPanelManager.getInstance().setShowing(false);
	    }
    }
	
	@Override
	public boolean onTouch(View view, MotionEvent event)
    {
	    // Only DOWN, UP and MOVE reach a handler; any other action, such as a cancel, falls to
	    // default and returns false.
	    int action = event.getAction();
	    boolean handled = false;
	    switch(action)
	    {
	        case MotionEvent.ACTION_DOWN :
	            handled = onShortcutPressed(view, event);
	    	 	break;
	        case MotionEvent.ACTION_UP : handled = onShortcutReleased(view, event);
	            break;
	        case MotionEvent.ACTION_MOVE : handled = onShortcutMoved(view, event);
	            break;
	        default:
	    }
	    
	    return handled;
    }

	@Override
	public void dismiss()
    {
	    // Overriding Dialog.dismiss means every close, including the manager's, animates or not
	    // according to the popup animation state.
	    this.dismissPanel(null, ModelBrowser.getInstance().getPopupAnimState() <= 1);
    }
	
	
	// A touch outside the window below the panel's top closes it.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
    {
	    int action = ev.getAction();
	    if(action == MotionEvent.ACTION_OUTSIDE)
	    {
	        // The y offset that configureWindow set on the window serves as the panel's top on
	        // screen.
	        int top = this.getWindow().getAttributes().y;
	        if(ev.getRawY() > top)
	        {
	            this.dismiss();
	        }
	    }
	    
	    // The event is still passed on after the panel is dismissed.
	    return super.dispatchTouchEvent(ev);
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
    {
	    super.onCreate(savedInstanceState);
	    
    }
	
	
	
	

}

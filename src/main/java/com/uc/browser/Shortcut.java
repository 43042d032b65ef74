/*
 * Holds one entry of the shortcut panel: its label, four icon resource ids, a message code and a
 * byte state that the press and toggle methods change through the StringUtil flag helpers. getIcon
 * maps that state to an icon. refreshView then puts the icon and label into the bound TextView, so
 * setView must be called first or refreshView does nothing.
 */
package com.uc.browser;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import com.uc.browser2.StringUtil;

public class Shortcut
{
	/**
	 * FLAG_LOCKED and FLAG_SELECTED share the value 1, so the bit that toggleSelected flips is the
	 * same bit createShortcuts may set at the start. FLAG_HIDDEN (2) is the bit that setPressed,
	 * release and isPressed use.
	 */
	public static final byte FLAG_LOCKED = 1;
	public static final byte FLAG_NONE = 0;
	public static final byte FLAG_HIDDEN = 2;
	public static final byte FLAG_SELECTED = 1;
	public byte kind;
	public byte state;
	public int iconNormal;
	public int iconActive;
	public int iconFocused;
	public int iconHighlighted;
	public String label;
	public int message;
	public boolean available = true;
	public TextView view;
	
	public void setView(TextView view)
    {
	    this.view = view;
    }
	
	public boolean isAvailable()
    {
	    return this.available;
    }
	
	public boolean isPressed()
    {
	    return StringUtil.hasFlag(this.state, FLAG_HIDDEN);
    }
	
	// Picks the icon that matches the current state bits.
	public int getIcon()
    {
	    int resId = this.iconNormal;
	    // Only the values 0 to 3 are mapped; any other state falls to default and keeps
	    // iconNormal. For example, state 3 returns iconHighlighted.
	    switch(state)
	    {
	        case 0 :resId = this.iconNormal;
	            break;
	        case 1 :resId = this.iconFocused;
	            break;
	        case 2 :resId = this.iconActive;
	            break;
	        case 3 :resId = this.iconHighlighted;
	            break;
	        default:
	    }
	    
	    return resId;
    }
	
	public boolean visible;
	public int anchorOffset;
	
	public void toggleSelected()
    {
	    // Only a shortcut whose kind is 1 is toggled; for any other kind this method does nothing.
	    if (this.kind == 1)
	    {
	        if (StringUtil.hasFlag(this.state, FLAG_LOCKED))
	        {
	            this.state = (byte) StringUtil.clearFlag(state, FLAG_LOCKED);
	        }
	        else
	        {
	            this.state = (byte) StringUtil.setFlag(state, FLAG_LOCKED);
	        }
	    }
	    
    }
	
	public void release()
    {
	    this.state = (byte) StringUtil.clearFlag(state, FLAG_HIDDEN);
    }
	
	public void setPressed()
    {
	    this.state = (byte) StringUtil.setFlag(state, FLAG_HIDDEN);
    }
	
	public void refreshView()
    {
	    // With no bound view nothing is drawn. The drawable goes in the top slot, so the icon sits
	    // above the label.
	    if(this.view != null)
	    {
	        Context context = this.view.getContext();
	        Resources resources = context.getResources();
	        Drawable drawable = resources.getDrawable(getIcon()); 
	        this.view.setCompoundDrawablesWithIntrinsicBounds(null, drawable,
	                null, null);
	        this.view.setText(this.label);
	    }
    }
	
}

/*
 * Shows the selected string of a list as single-line text over a background drawable, and opens a
 * single-choice dialog when clicked. The constructor installs the background, reads the text
 * colour and size from resources, and registers the view as its own click listener. items and
 * selectedIndex are the shared state. onClick writes selectedIndex from the dialog, and draw reads
 * it through getSelectedItem. Text that is too wide is cut to the longest prefix that fits between
 * the paddings.
 */
package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.uc.resource.ResourceManager;

import java.util.List;

public class UCSpinner extends View implements View.OnClickListener {

	public UCSpinner(Context context) {
		this(context, null);
	}
	
    public UCSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        ResourceManager res = ResourceManager.getInstance();
        this.textColor = this.getResources().getColor(R.color.off_white);
        this.textSize = this.getResources().getDimension(R.dimen.button_text_size);
        
        this.setBackgroundDrawable(res.getDrawable(UCR.drawable.DRAWABLE_10247));
        
        this.setOnClickListener(this);
    }
    

	    /**
	     * Must hold Strings. getSelectedItem casts each entry to String, and onClick copies the
	     * list into a String array.
	     */
	    private List items = null;
	    	    /**
	    	     * No range check happens on write. An index outside the list makes getSelectedItem
	    	     * return null, and nothing is drawn.
	    	     */
	    	    int selectedIndex = 0;
	    private int textColor = Color.RED;
	    private float textSize = 15f;
	        public int getSelectedIndex(){return this.selectedIndex;}
		/**
		 * Neither resets selectedIndex nor triggers a redraw. The previous index is kept against
		 * the new list.
		 */
		public void setItems(List items){this.items = items;}
	    /**
	     * Paints the background stretched to the full view, then the text, without calling
	     * super.draw.
	     */
	    public void draw(Canvas canvas){
	    	Drawable bg = this.getBackground();
	    	int paddingLeft = this.getPaddingLeft();
	    	int paddingRight = this.getPaddingRight();
	    	if(bg != null){
	    		bg.setBounds(0, 0, this.getWidth(), this.getHeight());
	    		bg.draw(canvas);
	    	}
	    	
	    	Paint p = new Paint();
	    	p.setAntiAlias(true);
	    	p.setTextSize(textSize);
	    	// ascent is negative, so this is the ascent height minus the descent. Adding it to the
	    	// view height and halving puts the glyphs' visual middle at the view's middle.
	    	int centerY = (int)(-p.descent() - p.ascent());
	    	p.setColor(this.textColor);
	    	p.setTextAlign(Paint.Align.LEFT);
	    	int width = this.getWidth()-paddingRight-paddingLeft;
	    	
	    	// With no room between the paddings, nothing is drawn, not even a prefix.
	    	if(width>0){
		    	String str = this.getSelectedItem();
		    	if(str != null){
		    		str = "" + str;
		        	if(p.measureText(str, 0, str.length()) <= width){
		        		// Here + binds tighter than >>, so the baseline is (height + centerY) / 2.
		        		// Example: ascent -14, descent 4 gives centerY 10, and height 40 gives
		        		// baseline 25.
		        		canvas.drawText(str, paddingLeft, this.getHeight()+centerY>>1, p);
		        	}
		        	else{
		        		// count the leading characters that still fit into the width
		        		float w = 0F;
		        		// The loop stops once a prefix is wider than width. It stays within the
		        		// string because the whole string is already known to be too wide.
		        		int i = 1;
		        		while(w<=width){
		        			w = p.measureText(str, 0, i);
		        			i++;
		        		}
		        		// After the loop, i is two past the length of the longest fitting prefix.
		        		// Example: prefix widths 20, 40 and 60 against a width of 50 leave i at 4,
		        		// so 2 characters are drawn. If the first character alone is too wide, i
		        		// becomes 0 and nothing is drawn.
		        		i = i-2;
		        		if(i>0) canvas.drawText(str.substring(0, i), paddingLeft, centerY+this.getHeight()>>1, p);
		        	}
		    	}
	    	}
	    }
	    
	    /**
	     * Does not invalidate the view, so the new selection shows only on the next redraw.
	     */
	    public void setSelectedIndex(int i){
	    	this.selectedIndex = i;
	    }
	    
	    /**
	     * Held in a field so that the anonymous listeners below can dismiss the dialog after a
	     * choice or a close.
	     */
	    UCAlertDialog dialog = null;
	    
		/**
		 * With items null, a click does nothing. Each click builds and shows a new dialog, with
		 * the current selectedIndex pre-checked.
		 */
		@Override
		public void onClick(View v) {
			if(this.items != null){
		    	String[] arrays = new String[this.items.size()];
		    	this.items.toArray(arrays);
				
				UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this.getContext());
				builder.setTitle(R.string.dialog_title);
				// Choosing an entry stores its position, requests a redraw so the new text
				// appears, and closes the dialog immediately.
				builder.setSingleChoiceItems(arrays, this.selectedIndex, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						UCSpinner.this.selectedIndex = which;
						UCSpinner.this.invalidate();
						UCSpinner.this.dialog.dismiss();
					}
					
				});
				builder.setNeutralButton(R.string.button_close, new DialogInterface.OnClickListener(){
					public void onClick(DialogInterface dialog, int which) {
						UCSpinner.this.dialog.dismiss();
					}
				});
				dialog = builder.create();
				dialog.show();
			}
		}

	    public void setTextColor(int color){this.textColor = color;}
	    public void setTextSize(float size){this.textSize = size;}
	    /**
	     * Returns null when there is no list or the index is out of range, which draw treats as
	     * nothing to show.
	     */
	    public String getSelectedItem(){
	    	return (this.items != null && this.selectedIndex>=0 && this.selectedIndex<this.items.size())?(String)this.items.get(this.selectedIndex):null;
	    }
}

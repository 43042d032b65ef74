/*
 * One cell of a ControlBar: an optional icon centred horizontally at the top and optional text
 * centred on a baseline near the bottom, both drawn at an alpha that depends on enabled. The Paint
 * is made lazily and the text width is cached by setText and setTextSize, so draw centres text
 * without measuring. ControlBar sets style when the item is added; draw shows text only for style
 * 0 and paints nothing for checkable items.
 */
package com.uc.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

/**
 * 控制条上的菜单项
 *
 *用来支持自定义按钮在控制条上的呈现。一个按钮可以由背景图和图标组成，也可以由文字组成
 **/
public class ControlBarItem {
    /**
     * Marks a size as not set; setIcon replaces unset icon dimensions with the icon's intrinsic
     * size.
     */
    protected static final int UNSET = -1;
        
    protected int itemId;
    // 这个Item所处的宽和高
    protected int itemWidth = UNSET;
    protected int itemHeight = UNSET;
        
    // 图标
    protected Drawable icon;
    protected int leftMargin = 0;
    protected int rightMargin = 0;
    protected int topMargin = 1;
    protected int bottomMargin = 1;
        
    protected int iconWidth = UNSET;
    protected int iconHeight = UNSET;
        
    // Text drawing
    protected int gravity = Gravity.CENTER;
    protected String text;
    protected int textSize = 12;
    /**
     * Cached from paint.measureText; draw uses it to centre the text.
     */
    private int textWidth = 0;
    protected int textColor = 0xffffffff;
            
    // 菜单内容的属性
    protected int kind = ControlBar.KIND_NORMAL;
    protected int style = 0;
    protected int flags = 0;
    protected boolean enabled = true;

    /**
     * 0xff is fully opaque; 0x5a is 90 of 255.
     */
    protected int enabledAlpha=0xff; // 在enabled状态的alpha值
    protected int disabledAlpha=0x5a; // 在disabled状态下的alpha值
        
    private Paint paint;		    
        
    public ControlBarItem(int itemId,int itemWidth,int itemHeight){
        this.itemId = itemId;
        this.itemWidth = itemWidth;
        this.itemHeight = itemHeight;
    }
        
    /**
     * Each call reapplies the current text size and colour to the paint.
     */
    private void initPaint(){
        if(paint == null){
            paint = new Paint();
        }
        // 初始化画笔
        paint.setTextSize(textSize);
        paint.setColor(textColor);		
        paint.setAntiAlias(true);
        paint.setTypeface(Typeface.DEFAULT);	
    }
        
    public int getItemId() {
        return itemId;
    }	

    /**
     * Sets the icon size.
     * 
     * @param w the width
     * @param h the height
     */
    public void setIconSize(int w,int h){
        this.iconWidth = w;
        this.iconHeight = h;
            
        if(icon != null){
            // Bounds start at the origin; draw places the icon by translating the canvas.
            icon.setBounds(0, 0, this.iconWidth, this.iconHeight);
        }
    }
        
    public void setIconMargins(int left, int top, int right, int bottom) {
        this.leftMargin = left;
        this.rightMargin = right;
        this.topMargin = top;
        this.bottomMargin = bottom;
    }	
        
    public void draw(Canvas g,int w, int h) {
        if(this.kind == ControlBar.KIND_CHECKABLE) {
            return;
        }

        if(paint == null) {
            initPaint();
        }
        // Alpha is reset on the paint and icon every draw, so toggling enabled shows on the next
        // draw.
        if(enabled) {
           paint.setAlpha(enabledAlpha);
           if(icon != null) {
               icon.setAlpha(enabledAlpha);
           }
        }else {
            paint.setAlpha(disabledAlpha);
           if(icon != null) {
               icon.setAlpha(disabledAlpha);
           }
        }

        int tx = 0,ty = 0;//记录坐标系的平移
    
    //1 画图片
        g.save();

        int layout = gravity;

        if(icon != null) {
            // Centres the icon between the margins: w 60, margins 0 and icon 32 give tx 14.
            tx = (w - leftMargin - rightMargin - iconWidth) / 2 + leftMargin;
            ty = topMargin;
            g.translate(tx, ty);
            icon.draw(g);
        }


    //2 写字
        if(text != null && text.length() > 0&&style == 0) {
            int ttx = (w - leftMargin - rightMargin - this.textWidth) / 2 + leftMargin;
            // Relative to the icon translation, so tx and ty are subtracted; the baseline lands at
            // h - bottomMargin, e.g. 37 for h 38, and text 40 wide in w 60 starts at x 10.
            g.translate(ttx-tx, h - bottomMargin - ty);
            g.drawText(this.text, 0, 0,paint);
        }
        // Undoes both translations for the caller.
        g.restore();
    }

    /**
     * Sets the icon.
     * 
     * @param icon the icon to set 
     */
    public void setIcon(Drawable icon) {
        if(icon != null) {
            // A size set by setIconSize before setIcon takes precedence over the intrinsic size.
            if(iconWidth==-1){
                iconWidth=icon.getIntrinsicWidth();
            }
            if(iconHeight==-1){
                iconHeight = icon.getIntrinsicHeight();
            }
            this.icon = icon;
            this.icon.setBounds(0, 0, iconWidth, iconHeight);
        }
    }

    /**
     * Sets the text.
     * 
     * @param text the text to set 
     */
    public void setText(String text) {
        if(paint==null){
            initPaint();
        }
        // Measured with the current text size; setTextSize measures again.
        this.textWidth = (int)paint.measureText(text);
        this.text = text;
    }	

    /**
     * Sets the enabled.
     * 
     * @param enabled the enabled to set 
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Returns the text.
     *
     * @return the text 
     */
    public String getText() {
        return this.text;
    }	
        
    public void setAlphas(int enabledAlpha,int disabledAlpha){
        this.enabledAlpha = enabledAlpha;
        this.disabledAlpha = disabledAlpha;				
    }
        
    public int getTextSize() {
        return textSize;		  
    }
        
    public boolean isEnabled() {
        return enabled;	
    }
        
    public int getKind() {
        return kind;	
    }	
        
    public void setItemId(int itemId) {
        this.itemId = itemId;	
    }
        
    public int getTextColor() {
        return textColor;	
    }	
	
    /**
     * 重设字体
     */
    public void setTextSize(int size) {
        // No effect when the size is unchanged; otherwise the cached width is measured again.
        if(this.textSize!=size) {
            this.textSize = size;
            if(paint == null) {
                initPaint();
            }else {
                paint.setTextSize(this.textSize);
            }
            if(this.text!=null){
                this.textWidth = (int)paint.measureText(this.text);			
            }
        }
    }

    public void setKind(int kind) {
        this.kind = kind;
    }
        
    /**
     * 重设颜色
     */
    public void setTextColor(int textColor) {
        this.textColor = textColor;	
        // Without a paint yet, initPaint applies the new colour when it is created.
        if(paint != null) {
            paint.setColor(this.textColor);
        }
    }	
        
    public void setStyle(int style) {
        this.style = style;
    }
        
    public void setFlags(int flags) {
        this.flags = flags;
    }
}

/*
 * Draws a clickable row with a title and a check icon, either text at the left with the icon at
 * the right edge or the icon first with the text after it. A click toggles the checked flag and
 * redraws, and the checked drawable is painted over the normal one in the same rectangle.
 */
package com.uc.e.gallery;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.uc.resource.ResourceManager;
import com.uc.widget.BaseView;

public class CheckableTextItem extends BaseView {

    private String title;
    private boolean checked;
    private int layoutMode;
    /**
     * Pixel gap from the edges and between the icon and the text.
     */
    private int padding = 10;
    /**
     * Each instance fetches both drawables from ResourceManager; only the normal icon's intrinsic
     * size sets the icon rectangle.
     */
    private Drawable iconNormal =  ResourceManager.getInstance().getDrawable(10035);
    private Drawable iconChecked = ResourceManager.getInstance().getDrawable(10036);
    /**
     * Any layoutMode other than LAYOUT_TEXT_FIRST takes the icon-first branch in draw.
     */
    public static final int LAYOUT_TEXT_FIRST = 0;
    public static final int LAYOUT_ICON_FIRST = 1;

    public CheckableTextItem(String title, boolean checked) {
        this(title, checked, LAYOUT_TEXT_FIRST);
    }

    public CheckableTextItem(String title, boolean checked, int layoutMode) {
        this.title = title;
        this.checked = checked;
        this.layoutMode = layoutMode;
        // Default text size, which setTextSize can replace later.
        paint.setTextSize(16.0f);
        setClickable(true);
    }
    
    public void setTextSize(int size){
        paint.setTextSize(size);
    }

    @Override
    public void draw(Canvas canvas) {
        if (layoutMode == LAYOUT_TEXT_FIRST) {
            // A baseline of (height - descent - ascent) / 2 centres the glyphs vertically, because
            // ascent is negative. Example: height 40, ascent -15 and descent 4 give (40 - 4 + 15)
            // / 2 = 25.5.
            canvas.drawText(title, padding, (getHeight()  - paint.descent() - paint.ascent()) / 2, paint);
            // The icon is right-aligned inside the padding and vertically centred. Example: width
            // 200, height 40 and a 24x24 icon give left 166, top 8, right 190, bottom 32.
            Rect rect = new Rect(getWidth() - iconNormal.getIntrinsicWidth() - padding,
            
                    (getHeight() - iconNormal.getIntrinsicHeight()) / 2,
                    getWidth() - padding,
                    (getHeight() + iconNormal.getIntrinsicHeight()) / 2);

            iconNormal.setBounds(rect);
            iconNormal.draw(canvas);

            if (checked) {
                iconChecked.setBounds(rect);
                iconChecked.draw(canvas);
            }
        } else {
            Rect rect = new Rect(padding,
                    (getHeight() - iconNormal.getIntrinsicHeight()) / 2,
                    padding + iconNormal.getIntrinsicWidth(),
                    (getHeight() + iconNormal.getIntrinsicHeight()) / 2);

            iconNormal.setBounds(rect);
            iconNormal.draw(canvas);

            if (checked) {
                iconChecked.setBounds(rect);
                iconChecked.draw(canvas);
            }

            // The text starts one padding to the right of the icon.
            canvas.drawText(title, rect.right + padding, (getHeight()  - paint.descent() - paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean handleClick(int x, int y) {
        // A click anywhere in the item toggles it and is always consumed.
        toggle();
        return true;
    }
    
    public void setTextColor(int color) {
        paint.setColor(color);
    }

    public void toggle() {
        checked = !checked;
        requestRedraw();
    }

    public boolean isChecked() {
        return checked;
    }

}

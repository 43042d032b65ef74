/*
 * A fixed-size view that draws one line of text. The text is centered vertically and indented from
 * the left by a dimension resource. It uses the paint inherited from BaseView, which the
 * constructor sets up with a resource color and text size.
 */
package com.uc.widget.gallery;

import android.graphics.Canvas;
import com.uc.browser.R;

import com.uc.e.gallery.ConfirmDialog;
import com.uc.resource.ResourceManager;
import com.uc.widget.BaseView;

public class ListItem extends BaseView
{
    final ConfirmDialog host;
    private String text;
    
    public ListItem(ConfirmDialog confirmdialog, String s, int i, int j)
    {
        super();
        host = confirmdialog;
        text = s;
        paint.setColor(ResourceManager.getInstance().getColor(78));
        paint.setTextSize(ResourceManager.getInstance().getDimensionPixelSize(R.dimen.message_view_text_size));
        setSize(i, j);
    }

    @Override
    public void draw(Canvas canvas)
    {
        // ascent is negative, so height minus descent minus ascent, halved, puts the baseline
        // where the glyph box is centered. A height of 40 with ascent -12 and descent 4 gives a
        // baseline at 24.
        canvas.drawText(text, ResourceManager.getInstance().getDimensionPixelSize(R.dimen.list_item_text_left), ((float)getHeight() - paint.descent() - paint.ascent()) / 2.0F, paint);
    }
}

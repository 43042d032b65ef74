/*
 * Draws a filled check mark in a single color, scaled to fit the drawable's bounds. The outline is
 * built once as a static path in a 100-by-100 unit space and reused by every instance. Each draw
 * call moves and scales the canvas so that unit space lands on the bounds, then restores the
 * canvas.
 */
package com.uc.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class CheckDrawable extends Drawable
{
    /**
     * Shared by all instances. It is built lazily on the first draw and never rebuilt after that.
     */
    private static Path arrowPath = null;
    private int color;
    Paint paint = new Paint(1);

    public CheckDrawable(int i)
    {
        color = i;
    }

    @Override
    public void draw(Canvas canvas)
    {
        if (arrowPath == null)
        {
            Path path = new Path();
            path.moveTo(0.0F, 49F);
            path.cubicTo(9.0F, 52F, 22.0F, 63F, 33.0F, 76F);
            path.cubicTo(41F, 62F, 65.0F, 32F, 77.0F, 29F);
            path.cubicTo(73.0F, 19.0F, 76.0F, 10.0F, 76.0F, 0.0F);
            path.cubicTo(50.0F, 14.0F, 32.0F, 56F, 32.0F, 56F);
            path.lineTo(21.0F, 36F);
            path.lineTo(0.0F, 49F);
            arrowPath = path;
        }
        Rect rect = getBounds();
        int i = rect.right - rect.left;
        int j = rect.bottom - rect.top;
        canvas.save();
        // The shift is a tenth of each side and the scale is side/100. For bounds 200 wide and 100
        // tall at the origin, the unit point (0,49) ends up at (20,59).
        canvas.translate((float)rect.left + (float)i / 10F, (float)rect.top + (float)j / 10F);
        canvas.scale((float)i / 100F, (float)j / 100F);
        paint.setColor(color);
        canvas.drawPath(arrowPath, paint);
        canvas.restore();
    }

    @Override
    public int getOpacity()
    {
        return 0;
    }

    @Override
    public void setAlpha(int i)
    {
    }

    @Override
    public void setColorFilter(ColorFilter colorfilter)
    {
    }
}

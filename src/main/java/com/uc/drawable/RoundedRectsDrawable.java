/*
 * Draws a chain of rectangles as one shape with rounded corners, filled and then outlined. A
 * single rectangle is drawn directly as a round rect. Otherwise buildRectList adds bridging
 * rectangles across the gaps between neighbours, and every piece is merged into a Region. The
 * region's outline is rounded with a CornerPathEffect, then filled and stroked. Only rectangles
 * that are adjacent in array order are bridged, so the order of rects decides which pieces join.
 */
package com.uc.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

public class RoundedRectsDrawable extends Drawable{
	
    private Rect[] rects;

    private int strokeWidth;
    private int cornerRadius;		//矩形圆角的半径
    private int strokeColor;		//矩形边框的颜色
    private int fillColor;			//矩形填充的颜色

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    
    /**
     * @param rects				要绘制的矩形
     * @param strokeWidth		描边的厚度
     * @param cornerRadius		圆角的半径
     * @param strokeColor		描边的颜色			
     * @param fillColor			填充的颜色		
     */
    public RoundedRectsDrawable(Rect[] rects, int strokeWidth, int cornerRadius, int strokeColor, int fillColor)
    {
        this.rects = rects;
        this.strokeWidth = strokeWidth;
        this.cornerRadius = cornerRadius;
        this.strokeColor = strokeColor;
        this.fillColor = fillColor;
    }
    
    /**
     * Returns the rectangles in their original order, each preceded by up to two bridges to the
     * one before it. A vertical bridge fills the gap when the previous rectangle ends above this
     * one and their horizontal ranges touch. A horizontal bridge fills the gap when the previous
     * one ends to the left and their vertical ranges touch. For example, (0,0,50,20) followed by
     * (10,30,80,50) adds the bridge (10,20,50,30).
     */
    private Object[] buildRectList()
    {
        int count = rects.length;
        ArrayList listRects = new ArrayList();
        
        for(int i = 0; i < count; i++)
        {
        	Rect rect = rects[i];
        	int last = i - 1;
        	if(last >= 0)
        	{
        		Rect lastRect = rects[last];
        		if(lastRect.bottom < rect.top)
        		{
        			if(lastRect.right >= rect.left && rect.right >= lastRect.left)	//连起来的必须要有交集，否则连续上下部分两个短边对没有交集的矩形也会连接起来，导致形状出错
        			{
        				Rect overlap = new Rect(lastRect.left > rect.left ? lastRect.left : rect.left, lastRect.bottom, lastRect.right < rect.right ? lastRect.right : rect.right, rect.top);
            			listRects.add(overlap);
        			}
        		}
        		if(lastRect.right < rect.left)
        		{
        			if(lastRect.bottom >= rect.top && rect.bottom >= lastRect.top)
        			{
        				// This bridge spans from the previous rectangle's right edge to this one's
        				// left edge, covering only the rows the two rectangles share.
        				Rect overlap = new Rect(lastRect.right, lastRect.top < rect.top ? rect.top : lastRect.top, rect.left, lastRect.bottom < rect.bottom ? lastRect.bottom : rect.bottom);
            			listRects.add(overlap);
        			}
        		}
        	}
        	
            listRects.add(rects[i]);
        }
        
        return listRects.toArray();
    }
	
	@Override
	public void draw(Canvas canvas) {
		if(rects != null && rects.length == 1)
		{
			//只有一个Rect的话不需要使用obtainRegion构建路径，直接绘制就行
			paint.setColor(fillColor);
            paint.setStyle(Paint.Style.FILL);
            RectF r = new RectF(rects[0]);
            canvas.drawRoundRect(r, cornerRadius, cornerRadius, paint);
            paint.setColor(strokeColor);
            // The stroke is drawn after the fill so the outline sits on top. It is centered on the
            // rectangle's edge, so half of strokeWidth falls outside rects[0].
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(strokeWidth);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            canvas.drawRoundRect(r, cornerRadius, cornerRadius, paint);
			return;
		}
		
        Region region = new Region();
        Object[] allRects = buildRectList();
        for(int i = 0, size = allRects.length; i < size; i++)
        {
            // Merging the pieces removes their shared edges, so getBoundaryPath traces only the
            // outer outline.
            region.op((Rect)allRects[i], Region.Op.UNION);
        }
        Path path = region.getBoundaryPath();

        // Rounds every corner of the merged outline with cornerRadius, including the inner corners
        // where a bridge meets a rectangle.
        CornerPathEffect pathEffect = new CornerPathEffect(cornerRadius);
        paint.setPathEffect(pathEffect);
        
        paint.setColor(fillColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawPath(path, paint);
        
        paint.setColor(strokeColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        canvas.drawPath(path, paint);
	}

	@Override
	public int getOpacity() {
		return 0;
	}

	@Override
	public void setAlpha(int alpha) {

	}

	@Override
	public void setColorFilter(ColorFilter cf) {

	}

}

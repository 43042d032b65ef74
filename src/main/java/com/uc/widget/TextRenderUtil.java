/*
 * Static helpers that fit text into a pixel width: ellipsize trims lines in place and appends an
 * ellipsis, and drawTextLines draws lines centred horizontally, one per row, until the height runs
 * out.
 */
package com.uc.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

class TextRenderUtil {
    
    private TextRenderUtil() {}
    
    // appended to lines cut to fit the width
    public static String ellipsis = "...";
    
    public static void ellipsize(String[] lines, int width, Paint paint) {
    	// Measured once, so each too-long line reserves room for the ellipsis.
    	int ellipsisWidth = (int) paint.measureText(ellipsis);
    	
        for(int i = 0; i < lines.length; ++i) {
        	String line = lines[i];
        	if(line!=null && !line.trim().equals("")) {
	        	int start;
	        	int end;
	            end =paint.breakText(line, true, width, null);
	            
	        	// Lines that already fit, and null or blank lines, are left unchanged.
	        	if(end < line.length()) {
	        	    start = 0;
	        	    int len = end - start;
	        	    // Example: if breakText fits 12 of 20 characters, l starts as the first 12 and
	        	    // loses one character per pass until it fits in width minus the ellipsis
	        	    // width.
	        	    String l = line.substring(start, len);
	        	    
	        	    int counter = 0;
	        	    
	        	    // shorten until the whole line fits together with the ellipsis
	        	    while(len != paint.breakText(l, true, width-ellipsisWidth, null)) {
	        	    	counter++;
	        	    	len = end - counter;
	        	    	l = line.substring(start, len);
	        	    }
	        	    
	        		lines[i] = l + ellipsis;
	        	}
        	}
        }
    }
    
    public static void drawTextLines(String[] texts, Canvas c, Paint p, int width, int height, int padding) {
        c.save();
        int i;
    	// Rows are spaced by text size plus padding; size 20 and padding 4 give 24.
    	int linePitch = (int) (p.getTextSize() + padding);
		for(i=0;i<texts.length;i++) {
			String s = texts[i];
			if(s!=null && !s.trim().equals("")) {
				c.save();
				c.translate((int)((width - p.measureText(s))/2), 0);
				// The baseline sits one text size below the row top.
				c.drawText(s, 0, s.length(), 0, p.getTextSize(), p);     		  
				c.restore();
				// With height 60 and pitch 24, the first line leaves 36 and the second leaves 12,
				// so drawing stops after two lines; blank lines take no row.
				height -= linePitch;
				if(height<linePitch)
					break;
                
				c.translate(0, p.getTextSize()+padding);
			}
		}
		c.restore();
    }
}

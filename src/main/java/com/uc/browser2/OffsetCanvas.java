/*
 * Wraps a CanvasPainter with an integer origin (left, top) and forwards drawing calls to it,
 * adding the origin to coordinates in the methods that take local positions. Text helpers measure
 * with the painter's TextMeasurer to align text in a box, cut it with an ellipsis, or wrap it line
 * by line before drawing. Frame and stripe helpers build borders and banded fills from single
 * lines and rectangles, reading the current color first and setting it back afterwards. In the
 * frame, pixel, text and stripe helpers a draw flag picks the origin-adding helpers when true and
 * the raw painter call with unchanged coordinates when false. save() and reset() keep a growable
 * stack of paint, color, path effect and stroke width, and each reset() restores the most recent
 * save(). attachCanvas and resetCanvas choose the painter and origin that every other method uses.
 */
package com.uc.browser2;

import android.graphics.PathEffect;
import android.graphics.Rect;
import app.ui.BitmapHolder;
import app.ui.CanvasPainter;
import app.ui.TextMeasurer;
import com.uc.app.TextMetricsCache;
import java.util.Arrays;

public class OffsetCanvas {

	/**
	 * Eight RGB colors without an alpha byte; bitmapCache below is sized from this array, one slot
	 * per color.
	 */
	private static final int[] palette=new int[]{
		0xeeeeee,
		0xffff00,
		0xff80c0,
		0xff0080,
		0x0080ff,
		0x80ff80,
		0xff8000,
		0x555555
	};
	
	/**
	 * Static, so one array is shared by every OffsetCanvas instance; its slots start null.
	 */
	private static BitmapHolder[] bitmapCache=new BitmapHolder[palette.length];
	
	
	/**
	 * Uses the painter with the origin at 0,0.
	 */
	public OffsetCanvas(CanvasPainter target) {
		attachCanvas(target,0,0);
	}

	/**
	 * The vertical offset comes before the horizontal one, matching the argument order of
	 * attachCanvas.
	 */
	public OffsetCanvas(CanvasPainter canvas,int yOffset,int xOffset) {
		attachCanvas(canvas, yOffset, xOffset);
	}

	private static final byte defaultSize=30;
	
	/**
	 * Four ints that resetCanvas sets back to zero.
	 */
	private int[] tmpBounds=new int[4];
	
	/**
	 * Holds the effect read by captureEffect until endEffect writes it back; it is null before any
	 * capture, so endEffect at that point sets a null effect.
	 */
	PathEffect pathEffect=null;
	
	/**
	 * Stroke width copied by saveStrokeWidth for restoreStrokeWidth; 0 until the first save.
	 */
	int savedStrokeWidth = 0 ;

	/**
	 * This is a single slot, not a stack, so a second capture overwrites the first. saveStrokeWidth
	 * works the same way.
	 */
	public void captureEffect(){
		this.pathEffect=canvas.getPathEffect();
	}
	
	public void endEffect(){
		canvas.setPathEffect(pathEffect);
	}

	public void saveStrokeWidth() {
		savedStrokeWidth=canvas.getStrokeWidthValue();
	}

	public void restoreStrokeWidth() {
		canvas.setStrokeWidth(savedStrokeWidth);
	}

	/**
	 * Returns a shifted color when the color is too close to the background, else the color itself.
	 */
	public static final int adjustColor(int color,int background) {

		// Channels are taken from the low 24 bits, so any alpha in color or background is ignored.
		int r=(color & 0xFF0000) >> 16;
		int g=(color & 0xFF00) >> 8;
		int b=color & 0xFF;

		// Shifts only when all three channels are within 49 of the background; each channel gets
		// 64 added modulo 255 and the result has no alpha byte. Example: color 0x102030 on black
		// gives 16,32,48 -> 80,96,112, i.e. 0x506070; a channel of 200 wraps to 9.
		if(Math.abs(r-((background & 0xFF0000) >> 16))<50&&Math.abs(g-((background & 0xFF00) >> 8))<50&&Math.abs(b-(background & 0xFF))<50)
			return (r+64)%255<<16|(g+64)%255<<8|(b+64)%255;
		
		
		return color;
	}

	public TextMeasurer getPaint() {
		return canvas.getState();
	}

	public int getLocalX() {
		// The clip's left edge converted to origin-relative coordinates, e.g. clip left 50 with
		// left 20 gives 30.
		return canvas.getClipLeft()-left;
	}
	
	public int getLocalY() {
		return canvas.getClipTop()-top;
	}

	public int getViewWidth() {
		// Width and height need no origin adjustment.
		return canvas.getClipWidth();
	}

	public int getViewHeight() {
		return canvas.getClipHeight();
	}

	public void beginBatch() {
		// beginBatch/endBatch only bracket the painter's color; beginLayer/endLayer use
		// saveState/restoreState and saveCanvas/restoreCanvas use save/restore.
		canvas.saveColor();
	}
	
	public void endBatch() {
		canvas.restoreColor();
	}
	
	
	/**
	 * Parallel stacks for save()/reset(), indexed by saveDepth; they start with room for five
	 * entries and double in save() when full.
	 */
	private Object[] savedPaints=new Object[5];
	private int[] savedColors=new int[5];
	/**
	 * Each entry is an Object[] of the path effect then the stroke width as an Integer, the order
	 * reset() reads them in.
	 */
	private Object[] savedStates = new Object[5];
	
	/**
	 * Index of the top stack entry; -1 means empty.
	 */
	private int saveDepth=-1;

	public final void beginLayer() {
		canvas.saveState();
	}
	
	public final void endLayer() {
		canvas.restoreState();
	}

	public final void saveCanvas() {
		canvas.save();
	}

	public final void restoreCanvas() {
		canvas.restore();
	}

	/**
	 * Draws the text line by line starting at offsetY until the box (y, h) is filled; returns the next line's y.
	 */
	public int drawWrappedLine(String text, int x, int y, int w, int h,int offsetY, int padding, TextMeasurer paint, int lineHeight) {
		
		// A null text draws nothing and still reports one line used.
		if (text != null) {

			int currentX = x;
			// Drawing starts at offsetY, while y and h only define where the box ends.
			int currentY =offsetY;

			// The usable width leaves padding on both sides; the first break uses breakAt and
			// later ones breakIndex with true.
			int breakIndex=paint.breakAt(text, w - (padding<<1));
			
			while(true){
				
				String chunk;
			
				// When the break is inside the text, the head is drawn and text keeps the rest;
				// otherwise chunk is the same object as text, which the identity check below
				// relies on to stop.
				if(breakIndex!=text.length()){
					chunk=text.substring(0, breakIndex);
					text=text.substring(breakIndex, text.length());
				}else{
					chunk=text;
				}
				
				// Each line is left aligned with alignY 1, so it gets no vertical shift unless the
				// font is taller than h.
				drawTextAt(chunk, currentX+padding, currentY,(w-(padding<<1)), h, 1, 1);
				currentY=currentY+lineHeight;
				
				// Stops once the next line would start at or below the box end. Example: y 0, h
				// 40, offsetY 0, lineHeight 20 draws at 0 and 20, then 40 ends the loop.
				if((currentY)>=y+h)
					break;

				if(chunk==text)
					break;
				
				
				breakIndex=paint.breakIndex(text, w-(padding<<1), true);
			}
			
			// The returned y is where a following line would go.
			return currentY;
		}else{
			return offsetY+lineHeight;
		}
	}
	
	public int top = 0;

	public int left = 0;

	public CanvasPainter canvas;

	/**
	 * The same painter as canvas, under the name the element drawing code uses.
	 */
	public CanvasPainter surface;


	public void drawChar(char ch, int x, int y, int anchor) {
		canvas.drawChar(ch, left + x, top + y, anchor);
	}

	
	public void drawLayeredBitmaps(int sx, int sy, int w, int h,int dx, int dy, BitmapHolder src, BitmapHolder dst) {

		if (null == src) {
			return;
		}

		// sx/sy and dx/dy are converted to painter coordinates by adding the origin.
		int dstX = left + sx;
		int dstY = top + sy;
		int clipX = left + dx;
		int clipY = top + dy;

		// Nothing is drawn when dst is null. src is first copied into dst at its top-left, then
		// dst is drawn under a clip of w by h at (dx, dy), shifted by dx-sx and dy-sy.
		if (null != dst) {
		
			dst.createGraphics()
					.drawImage(src, 0, 0, CanvasPainter.TOP | CanvasPainter.LEFT);
			// The save/restore pair keeps the clip from affecting later drawing.
			saveCanvas();
			canvas.clipRect(clipX, clipY, w,
					h);
			canvas.drawImage(dst, clipX - dstX, clipY
					- dstY, CanvasPainter.TOP | CanvasPainter.LEFT);
			restoreCanvas();
		}
	}

	
	public void drawBoxFrame(int blockX, int blockY, int blockWidth,int blockHeight, int style,boolean draw) {
		
		int j;
		int k;
		int l;
		int inset;
		
		// Style 1 insets edges by 2 and fills the corners with single dots, giving cut corners;
		// any other style insets by 1, leaving the outer corner pixels empty. Example: x 0, width
		// 10, style 0 draws the top edge from 1 to 8.
		j=l=k=inset=((style==1)? 2 : 1);
		
		
		// With draw true the edges go through drawLine and drawDot, which add the origin; with
		// false the painter gets the coordinates unchanged.
		if(draw){
		
			drawLine(blockX + k, //x0
				blockY,  // y0
				(blockX + blockWidth) - inset - 1, // x1
				blockY);									//y1
			drawLine(
				blockX + k, //x0
				(blockY + blockHeight) - 1, // y0
				(blockX + blockWidth) - inset - 1, // x1
				(blockY + blockHeight) - 1  // y1
			);
			drawLine(
				blockX,										//x0
				blockY + l, 								// y0
				blockX, 									//x1
				(blockY + blockHeight) - 1 - j  // y1
			);
			drawLine(
				(blockX + blockWidth) - 1, // x0
				blockY + l,  // y0
				(blockX + blockWidth) - 1, // x1
				(blockY + blockHeight) - 1 - j // y1
			);
			
			if (style == 1) {
				
				drawDot(blockX + 1, blockY + 1);

				drawDot(blockX + 1,(blockY + blockHeight) - 2);

				drawDot((blockX + blockWidth) - 2,blockY + 1);

				drawDot(
					(blockX + blockWidth) - 2,
					(blockY + blockHeight) - 2
				);
			}
		
		}else{
			
			canvas.drawLine(blockX + k, blockY, (blockX + blockWidth) - inset - 1, blockY);
			canvas.drawLine(blockX + k, //x0
				(blockY + blockHeight) - 1, // y0
				(blockX + blockWidth) - inset - 1, // x1
				(blockY + blockHeight) - 1  // y1
			);
			canvas.drawLine(
				blockX,										//x0
				blockY + l, 								// y0
				blockX, 									//x1
				(blockY + blockHeight) - 1 - j  // y1
			);
			canvas.drawLine(
				(blockX + blockWidth) - 1, // x0
				blockY + l,  // y0
				(blockX + blockWidth) - 1, // x1
				(blockY + blockHeight) - 1 - j // y1
			);
			if (style == 1) {
				
				drawPixel(blockX + 1, blockY + 1,false);

				drawPixel(blockX + 1,(blockY + blockHeight) - 2,false);

				drawPixel((blockX + blockWidth) - 2,blockY + 1,false);

				drawPixel(
					(blockX + blockWidth) - 2,
					(blockY + blockHeight) - 2,false
				);
			}
		
		}
	}

	public final void drawGradientFrame(int x, int y, int width, int height, int[] colors, int index,int mode) {
		drawGradientFrameColors(x, y, width, height, colors, true, index,mode);
	}

	public final void drawGradientFrameColors(int x, int y, int width,int height, int[] colors, boolean draw,int index,int mode) {
		
		// Reads three colors from index to index+2, so colors needs at least index+3 entries; the
		// caller's color is restored at the end.
		int color = getColor();
	
		// Order matters: the index+1 frame is drawn one pixel lower first, the index frame over
		// it, then an index+2 line just inside the top edge.
		setColor(colors[index+1]);
		drawBoxFrame(x, y + 1, width, height - 1, 1,draw);
		setColor(colors[index+0]);
		drawBoxFrame(x, y, width, height - 1, 1,draw);
		setColor(colors[index+2]);
		if(draw)
			drawLine(x + 2, y + 1, (x + width) - 3, y + 1);
		else
			canvas.drawLine(x + 2, y+1, (x + width) - 3, y+ 1);
		
		setColor(color);
	}


	/**
	 * A pixel is a zero-length line; in selects the origin-adding drawLine over the raw painter
	 * call.
	 */
	public void drawPixel(int x, int y,boolean in) {
		if(in)
			drawLine(x, y, x, y);
		else
			canvas.drawLine(x, y, x, y);

	}


	public void drawPixelMap(int x, int y, int[][] data) {
		drawPixelMapWith( x,  y,  data, true);
	}

	/**
	 * Draws each entry of data as a pixel; -1 entries are skipped.
	 */
	public void drawPixelMapWith(int x, int y, int[][] data,boolean draw) { 
		// save()/reset() bracket the loop so the color changes are undone; rows map to y and
		// columns to x, and rows may differ in length.
		save();
		for (int row = 0; row < data.length; row++) {
			for (int col = 0; col < data[row].length; col++) {
				
              if(data[row][col]!=-1){
            	  setColor(data[row][col]);
		          drawPixel(x + col, y + row,draw);
              }
              
			}
		}
		reset();
	}

	public void drawBitmap(BitmapHolder bitmapHolder, int x, int y, int flag) {
		canvas.drawImage(bitmapHolder, left + x, top + y, flag);
	}

	public void drawBitmapRect(BitmapHolder bitmapHolder, int x, int y,int width, int height, boolean draw) {
		
		// The whole bitmap is the source and is drawn into a width by height rectangle at the
		// origin-shifted position; draw is passed on as the painter's mode flag.
		Rect srcRect = new Rect(
			0,
			0,
			bitmapHolder.getWidth(),
			bitmapHolder.getHeight()
		);
		int dx=left + x;
		int dy=top + y;
		Rect dstRect = new Rect(
			dx,
			dy,
			dx + width,
			dy + height
		);
		
		canvas.drawImageInRectWithMode(bitmapHolder, srcRect, dstRect, draw);
	}

	public void setPaint(TextMeasurer paint,boolean clip) {
		canvas.setStateAndClip(paint,clip);
	}

	public void resetPaint(TextMeasurer paint) {
		canvas.applyState(paint);
	}

	/**
	 * Both canvas and surface point to the same painter.
	 */
	public final void attachCanvas(CanvasPainter canvas,int yOffset,int xOffset) {

		this.top = yOffset;
		this.left = xOffset;
		this.canvas=canvas;
		this.surface=canvas;
	}

	public void drawTextLine(String text, int x, int y, int boxWidth, int boxHeight, int alignX, int alignY, boolean draw) {
		drawAlignedText(text,x,y,boxWidth,boxHeight,alignX,alignY,draw,0);
	}
	
	/**
	 * Draws the text, cut and ended with "..." when it is wider than maxWidth.
	 */
	public void drawTextClipped(String text, int x, int y,int maxWidth,int boxHeight,int alignX,
			int alignY) {
		
		if (text != null&&text.length()!=0) {

			// The ellipsis width is reserved before fitting, so the cut text plus "..." fits
			// within maxWidth. Null or empty text draws nothing.
			int area=getPaint().measureString("...");
			
			if(getPaint().measureString(text)>maxWidth){
				
				int elipseix=StringUtil.fitChars(text.toCharArray(), maxWidth-area,canvas);
				String temp=text.substring(0, elipseix);

				// The ellipsis is added only when fitChars actually dropped characters.
				if(elipseix<text.length())
 					temp=temp+"...";
	
				drawTextLine(temp,x,y,maxWidth,boxHeight,alignX,alignY,true);
			}else{
				drawTextLine(text,x,y,maxWidth,boxHeight,alignX,alignY,true);
			}
			
		}

	}
	
	/**
	 * alignX: 1 left, 2 center, 3 right; alignY: 2 center, 3 bottom.
	 */
	public void drawAlignedText(String text, int x, int y, int boxWidth,int boxHeight, int alignX, int alignY, boolean draw, int offset) {
		
		TextMeasurer paint=getPaint();
	
		int horizontalOffset=0;
		int verticalOffset=0;
		
		int textWidth=paint.measureStringWidth(text);
		
		int textHeight=paint.getLineSpacing();
		
		// Text at least as wide as the box is forced left, and text at least as tall is forced
		// bottom.
		if(textWidth>=boxWidth){
			alignX=1;
		}
		
		if(textHeight>=boxHeight){
			alignY=3;
		}

		if(alignX==2){
			horizontalOffset=(boxWidth-textWidth)>>1;
		}
		
		if(alignX==3){
			horizontalOffset=boxWidth-textWidth;
		}
		
		// Negative shifts are clamped to 0.
		horizontalOffset=horizontalOffset>0? horizontalOffset : 0;

		int temp=boxHeight-textHeight;
		
		// Center rounds up: box 30, text 25 gives (5+1)>>1 = 3. When the text is taller than the
		// box it is raised by half the overflow, at least 1: box 20, text 25 gives -2.
		if(temp>=0){
			if(alignY==3){
				verticalOffset=boxHeight-textHeight;
			}
			
			if(alignY==2){
				verticalOffset=(boxHeight-textHeight+1)>>1;
			}
		}else{
			
			int temp2=(temp*-1)>>1;
			temp2=(temp2==0? 1 : temp2);
			verticalOffset=-1*temp2;
		}
		
		int finalX=x+horizontalOffset;
		int finalY=y+verticalOffset;
		
		// draw true goes through drawStr and adds the origin; false draws at the computed position
		// as given.
		if(draw)
			drawStr(text,finalX,finalY,20);
		else
			canvas.drawString(text, finalX, finalY, CanvasPainter.TOP | CanvasPainter.LEFT);
		}

	/**
	 * alignX: 1 left, 2 center, 3 right; alignY: 2 center, 3 bottom.
	 */
	public void drawScaledText(String text, int x, int y, int boxWidth,
			int boxHeight, int alignX, int alignY, boolean draw, int offset,TextMeasurer paint) {
		
		if (text != null) {

			int horizontalOffset = 0;
			int verticalOffset = 0;

			// Unlike drawAlignedText this measures with the given paint and does nothing for null
			// text.
			int textWidth = paint.measureChars(text.toCharArray());

			int textHeight = paint.getLineSpacing();

			if (textWidth >= boxWidth) {
				alignX = 1;
			}

			if (textHeight >= boxHeight) {
				alignY = 3;
			}

			if (alignX == 2) {
				horizontalOffset = (boxWidth - textWidth) >> 1;
			}

			if (alignX == 3) {
				horizontalOffset = boxWidth - textWidth;
			}

			horizontalOffset = horizontalOffset > 0 ? horizontalOffset : 0;

			int temp = boxHeight - textHeight;

			if (temp >= 0) {

				// Center here rounds down and is at least 1: box 30, text 25 gives 2; a difference
				// of 1 gives 1 instead of 0.
				if (alignY == 2) {
					verticalOffset = (boxHeight - textHeight) >> 1;
					verticalOffset = verticalOffset == 0 ? 1 : verticalOffset;
				}

				if (alignY == 3) {
					verticalOffset = boxHeight - textHeight;
				}
			} else {

				int temp2 = (temp * -1) >> 1;
				temp2 = (temp2 == 0 ? 1 : temp2);
				verticalOffset = -1 * temp2;
			}

			int finalX = x + horizontalOffset;
			int finalY = y + verticalOffset;

			if (draw)
				drawStr(text, finalX, finalY, CanvasPainter.TOP | CanvasPainter.LEFT);
			else
				canvas.drawString(text, finalX, finalY, CanvasPainter.TOP | CanvasPainter.LEFT);

		}

	}
	
	
	public void drawStringLine(String text, int x, int y, int w, int h,int anchor) {
		canvas.drawText(text, x, y, left + w, top + h, anchor);
	}

	public void drawChars(char[] c, int offset,
			int charCount, int x, int y,int anchor) {
		
		// Platform type 4 copies the range into a String and draws it with drawString; other types
		// pass the array range to the painter directly. Both add the origin.
		if(StringUtil.platformType==4){
			canvas.drawString(new String(c,offset, charCount), left + x, top + y, anchor);
		}else{
			canvas.drawCharsText(c, offset ,charCount,x + left, y + top, anchor);
		}
	}

	public void drawPixelArray(int[] pixels, int offset, int scanlength,
			int x, int y, int width, int height, boolean xa) {
		
		canvas.drawPixels(pixels, offset, scanlength, x + left, y + top, width, height, xa);
	}
	
	public final void fillGradient(int[] colors, int x, int y, int width, int height,boolean draw) {
		drawStripesAxis(colors,x, y, width, height,draw,1);
	}

	/**
	 * Fills the area with one stripe per color; axis 1 stacks them vertically, -1 horizontally.
	 */
	public final void drawStripesAxis(int[] colors, int x, int y, int width, int height, boolean draw,int axis) {
		
		// The current color is saved here and set back after the stripes.
		int color_temp = canvas.getColor();
	
			if(axis==1){
				// The remainder is spread one pixel each over the first stripes: height 10 with 3
				// colors gives 4, 3, 3. An empty colors array makes the division throw
				// ArithmeticException.
				int h1=height/colors.length;
				int h2=height%colors.length;
				for(int i=0;i<colors.length;i++){
					int h2B=(h2-- > 0)? 1 : 0;
					int local_height=h1+h2B;
					setColor(colors[i]);
					if(draw){
						fillBlock(x,y,width,local_height);
					}else{
						canvas.fillRectPaint(x, y, width, local_height);
					}
					y+=local_height;
				}
				
			}else if(axis==-1){
				
				// Horizontal bands split the width the same way, moving x right after each one. An
				// axis other than 1 or -1 draws nothing.
				int w1=width/colors.length;
				int w2=width%colors.length;
				
				for(int i=0;i<colors.length;i++){
					int w2B=(w2-- > 0)? 1 : 0;
					int w=w1+w2B;
					setColor(colors[i]);
					if(draw){
						fillBlock(x,y,w,height);
					}else{
						canvas.fillRectPaint(x, y, w, height);
					}
					x+=w;
				}
			}
		setColor(color_temp);

	}


public final void fillGradientFrom(int[] colors,int x,int y,int width,int height,boolean draw,int start,int length) {
		
		drawStripesIndexed( colors, x, y, width, height,draw, 1, start,length);
	}

	/**
	 * Like drawStripesAxis, using length colors beginning at start.
	 */
	public final void drawStripesIndexed( int[] colors, int x, int y, int width, int height, boolean draw, int axis,int start,int length) {
		
		int color_temp = canvas.getColor();
	
			if(axis==1){
				// length must be positive and colors must hold start+length entries; the split
				// matches drawStripesAxis, e.g. height 7 with length 2 gives 4 and 3.
				int h1=height/length;
				
				int h2=height%length;
				for(int i=0;i<length;i++){
					int h2B=(h2-- > 0)? 1 : 0;
					int local_height=h1+h2B;
					int index=i+start;
					setColor(colors[index]);
					if(draw){
						fillBlock(x,y,width,local_height);
					}else{
						canvas.fillRectPaint(x, y, width, local_height);
					}
					y+=local_height;
				}
				
			}else if(axis==-1){
				
				int w1=width/length;
				int w2=width%length;
				
				for(int i=0;i<length;i++){
					int w2B=(w2-- > 0)? 1 : 0;
					int w=w1+w2B;
					int index=i+start;
					setColor(colors[index]);
					if(draw){
						fillBlock(x,y,w,height);
					}else{
						canvas.fillRectPaint(x, y, w, height);
					}
					x+=w;
				}
			}
		setColor(color_temp);

	}


	public void resetCanvas(CanvasPainter target) {
		canvas=target;
		surface=target;
		top = 0;
		left = 0;
		
		// Marks the save stack empty; old entries stay in the arrays but are overwritten by the
		// next save().
		saveDepth=-1;
		
		
		tmpBounds[0]=0;
		tmpBounds[1]=0;
		tmpBounds[2]=0;
		tmpBounds[3]=0;
	}

	public void drawStr(String text, int x, int y, int anchor) {
		canvas.drawString(text, left + x, top + y, anchor);
	}

	public void drawTextAt(String text, int x, int y, int boxWidth, int boxHeight, int alignX, int alignY) {
		drawTextLine(text,x,y,boxWidth,boxHeight,alignX,alignY,true);
	}
	
	public void setOrigin(int xOffset, int yOffset) {
		
		left = xOffset;
		top = yOffset;
	
	}

	public void translate(float x,float y){
		// translate and scale skip the call when no painter is attached.
		if(canvas!=null)
			canvas.translate(x, y);	
	}
	
	public void scale(float x,float y){
		if(canvas!=null)
			canvas.scale(x, y);	
	}
	
	public void translateOrigin(int translateX, int translateY) {
		// Offsets accumulate: left 10 after translateOrigin(5, 0) becomes 15, unlike setOrigin,
		// which replaces them.
		setOrigin(left + translateX, top + translateY);
	}

	public void drawDot(int x, int y) {
		drawPixel(x, y, true);
	}

	public void drawPoint(int x, int y) {
		canvas.drawPoint(left + x, top + y);
	}

	public void drawBitmapScaled(BitmapHolder bitmap, int x, int y,
			int i, int j) {
			canvas.drawImageRotated(bitmap,x+ left, y + top,i,j);
	}

	public void fillArc(int x, int y, int width, int height,	int startAngle, int arcAngle) {
		canvas.fillArc(left + x, top + y, width, height,  startAngle, arcAngle);
	}

	
	public void strokeArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
		canvas.strokeArc(left + x, top + y, width, height, startAngle, arcAngle);
	}



	public void drawBitmapAt(BitmapHolder bitmap, int x, int y)  {
		// Coordinates are passed as given, without the origin, and with anchor 0.
		canvas.drawImage(bitmap,x ,y , 0);
	}

	public void drawImageFitted(BitmapHolder bitmap, int x, int y, int w, int h) {
		// Always uses false as the mode flag of drawBitmapRect.
		drawBitmapRect( bitmap,  x, y,  w,  h,false);
	}

	public void drawImageScaled(BitmapHolder image, int x, int y, int width,
			int height) {
		canvas.drawImageScaled(image, x + left, y + top, width, height);
	}

	public void drawTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
		canvas.drawFrame(left+x1, top+y1,left+x2, top+y2, left+x3, top+y3);
	}

	public void strokeRoundRect(int x, int y, int width, int height, int arcWidth,
			int arcHeight) {
		canvas.strokeRoundRect(left+x, top+y,width, height, arcWidth, arcHeight);
	}

	public final int toAbsoluteX(int i) {
		return i + left;
	}

	public final int toAbsoluteY(int i) {
		return i + top;
	}

	public void setShadowColor(int argb) {
		canvas.setShadowColor(argb);
	}

	public void setFillColor(int color) {
		canvas.setColorRaw(color);
	}

	/**
	 * 2 selects the dash effect, 3 the long dash effect, anything else clears it.
	 */
	public void setLineStyle(int style) {
		
		if(style==2){
			canvas.setPathEffect(TextMeasurer.dashEffect);
		}else if(style==3){
			canvas.setPathEffect(TextMeasurer.longDashEffect);
		}else{
			canvas.setPathEffect(null);
		}
	}
	
	public void setStrokeWidth(int width){
		canvas.setStrokeWidth(width);
	}
	
	public void setTextSizeMode(int sizeMode) {
		
		// Looks up metrics for the mode and applies them through resetPaint.
		resetPaint(TextMetricsCache.getMetricsForSize(sizeMode));
	}

	public int getColor() {
		return canvas.getColor();
	}

	public int getTextSize() {
		// The float size is truncated.
		return (int) canvas.paint.getTextSize();
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth,
			int arcHeight) {
		canvas.fillRoundRect(left+x, top+y,width, height, arcWidth, arcHeight);	
	}

	public void setLineWidth(int color) {
		// Passes the value to setFillColor, while setOverlayColor uses setFillColorRaw.
		canvas.setFillColor(color);
	}

	public void setOverlayColor(int color) {
		canvas.setFillColorRaw(color);
	}

	public CanvasPainter getCanvas() {
		return canvas;
	}

	public void clipRegion(int x, int y, int width,
			int height) {
		canvas.clip(left + x, top + y, width, height);
	}

	
	public void clipRect(int x, int y, int width, int height) {
		canvas.clip(left + x, top + y, width, height);
	}

	public void drawCircle(int x, int y, int radius) {
		// x and y are passed without the origin.
		canvas.strokeCircle(x, y, radius);

	}

	public void drawLine(int x1, int y1, int x2, int y2) {
	
		canvas.drawAliasedLine(x1 + left, y1 + top, x2 + left, y2 + top);	
	}

	public void fillRectangle(int x, int y, int width, int height) {
		// fillRectangle uses the painter's fillRect, while fillBlock uses fillRectPaint; both add
		// the origin.
		canvas.fillRect(left+x, top+y, width, height);
	}

	public void fillBlock(int x, int y, int width, int height) {
		canvas.fillRectPaint(x + left, y + top, width, height);
	}

	public void drawSegment(int psx, int psy, int pex, int pey) {
		canvas.drawAliasedLine(left+psx, top+psy, left+pex, top+pey);
	}

	public void strokeRect(int x, int y, int width, int height) {
		canvas.strokeRect(left + x, top + y, width, height);
	}

	public void drawFrame(int x, int y, int width, int height) {
		drawBoxFrame( x,  y,  width,  height, 0,true);
	}

	
	
	public void drawBitmapRegion(BitmapHolder bitmap,
			int x, int y, int width, int height) {
		canvas.drawTiledImage(bitmap, x + left, y + top, width + left, height + top);
	}

	/**
	 * Fills the lower part of the area with a half transparent color.
	 */
	public void drawFadedText(int x, int startY, int width, int height, int color, int textOffset) {
		canvas.save();
		// The low 24 bits of color are kept and the alpha byte becomes at least 0x7F.
		canvas.setColorRaw(color|0x7F000000);
		// Example: height 100 fills 80 pixels starting 50 below startY, so the fill reaches 30
		// past the area's bottom.
		int y=(startY)+(height/2);
		fillBlock(x, y, width, (height*4)/5);
		canvas.restore();
	}

	public final int stackCapacity = 5;

	/**
	 * Restores the paint, color, path effect and stroke width pushed by save().
	 */
	public final void reset() {

		// Does nothing when the stack is empty.
		if (saveDepth >= 0) {

			// The color is set after applying the paint, so the saved color is the last one
			// written; the slot is then cleared and the depth dropped.
			canvas.applyState((TextMeasurer)savedPaints[saveDepth]);
			canvas.setColor(savedColors[saveDepth]);
			
			Object[] pathEffects=(Object[]) savedStates[saveDepth];
		
			canvas.setPathEffect((PathEffect)pathEffects[0]);
			canvas.setStrokeWidth(((Integer)pathEffects[1]).intValue());
			
			savedPaints[saveDepth] = null;
			savedColors[saveDepth] = 0;
			savedStates[saveDepth--] = 0;
		}

	}

	/**
	 * Pushes the current paint, color, path effect and stroke width, growing the stacks when full.
	 */
	public final void save() {

		// When the top index is the last slot, all three arrays double: 5 slots become 10 before
		// the sixth push.
		if (saveDepth >= (this.savedPaints.length - 1)) {

			savedPaints = Arrays.copyOf(this.savedPaints, this.savedPaints.length << 1);

			savedColors = Arrays.copyOf(this.savedColors, this.savedColors.length << 1);

			savedStates = Arrays.copyOf(this.savedStates, savedStates.length << 1);

		}

		// The index is pre-incremented, so the first push uses slot 0.
		savedPaints[++saveDepth] = canvas.getState();
		savedColors[saveDepth] = canvas.getColor();
		
		//save the styles

		savedStates[saveDepth]=new Object[]{	
			canvas.getPathEffect(),
			canvas.getStrokeWidthValue()
		};
	
	}
	
	public void setColor(int color){
		canvas.setColor(color);	
	}
	
	public void setTextSize(float size){
		canvas.paint.setTextSize(size);
	}

	public void drawImage(BitmapHolder image, int x, int y, int anchor) {
		drawBitmap(image, x, y, anchor);
	}

	public void fillRect(int x, int y, int width, int height) {
		fillRectangle(x, y, width, height);
	}

	public void drawRect(int x, int y, int width, int height) {
		strokeRect(x, y, width, height);
	}

	public void drawTextInBox(String text, int x, int y, int boxWidth, int boxHeight, int alignX, int alignY) {
		drawTextAt(text, x, y, boxWidth, boxHeight, alignX, alignY);
	}
}

/*
 * Draws onto an Android Canvas with the Paints of the current Font: paint for shapes and normal
 * text, and alternatePaint, the font's outline Paint, for measuring and alternate text. Because
 * those Paints belong to the Font, colour and style changes made here persist in the Font and in
 * any other Graphics using it, and the fill or stroke style a call sets stays set for later calls.
 * Text y coordinates are treated as the top of the text, and anchors are ignored. clipSaved tracks
 * clip changes so that setClip and restoreClip pair with one canvas save.
 */
package solterix.javax.microedition.lcdui;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;

public class Graphics
{
  public static final int BIT_1 = 1;
  public static final int BIT_2 = 2;
  public static final int BIT_4 = 4;
  public static final int BIT_8 = 8;
  public static final int BIT_16 = 16;
  public static final int BIT_32 = 32;
  public static final int BIT_64 = 64;
  public static final int BIT_NONE = 0;
  public static final int MODE_ENABLED = 1;
  private Font font;
  private boolean useAlternatePaint = false;
  
  public Paint paint;
  private Paint alternatePaint;
  public android.graphics.Canvas canvas;
  
  Graphics(android.graphics.Canvas canvas) {
    this(Font.getDefaultFont(), canvas);
  }
  

  public Graphics(Font font, android.graphics.Canvas canvas)
  {
    this.font = font;
    this.paint = this.font.getPaint();
    this.alternatePaint = this.font.getOutlinePaint();
    this.canvas = canvas;
  }
  
  public int getBlue() {
    return Color.blue(paint.getColor());
  }
  
  /**
   * Measures with the outline Paint whenever one exists, so widths follow its size, as set by
   * setTextSize, rather than the drawing Paint's size.
   */
  public int charWidth(char ch)
  {
    return alternatePaint != null ? (int)alternatePaint
      .measureText(new char[] { ch }, 0, 1) : (int)paint
      .measureText(new char[] { ch }, 0, 1);
  }
  
  public int stringWidth(String str) {
    return alternatePaint != null ? (int)alternatePaint
      .measureText(str) : (int)paint
      .measureText(str);
  }
  
  public void drawChar(char ch, int x, int y, int anchor) {
    char[] chars = { ch };
    // Adding the text size moves the baseline below y: y 10 with size 16 draws on baseline 26.
    canvas.drawText(chars, 0, chars.length, 
      x, 
      y + paint.getTextSize(), paint);
  }
  
  public void setStrokeWidth(float width) {
    paint.setStrokeWidth(width);
  }
  
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }
  
  public void drawPoint(int x, int y) {
    // Antialiasing is turned off for a single crisp pixel and back on afterwards, whatever it was
    // before; the style is restored.
    Paint.Style style = paint.getStyle();
    paint.setAntiAlias(false);
    paint.setStyle(Paint.Style.FILL);
    canvas.drawPoint(x, y, paint);
    paint.setStyle(style);
    paint.setAntiAlias(true);
  }
  
  /**
   * Sets both Paints fully opaque, so any alpha set earlier is replaced.
   */
  public void setRGB(int nRed, int nGreen, int nBlue) {
    paint.setARGB(255, nRed, nGreen, nBlue);
    alternatePaint.setARGB(255, nRed, nGreen, nBlue);
  }
  




  public void applyFlag(int flag) {}
  




  public int getPixelFlags(int x)
  {
    return 0;
  }
  






  /**
   * Drawing and measuring move to the new font's own paints, which keep their size; the colors set
   * so far carry over to them. getFontHeight reads the new font.
   */
  public void setFont(Font font)
  {
    int color = paint.getColor();
    int outlineColor = alternatePaint.getColor();
    this.font = font;
    this.paint = this.font.getPaint();
    this.alternatePaint = this.font.getOutlinePaint();
    paint.setColor(color);
    alternatePaint.setColor(outlineColor);
  }
  





  /**
   * The first clip call saves the canvas once; later calls intersect with the clip already in
   * place, so the area can only shrink until restoreClip.
   */
  public void clipRect(int x, int y, int w, int h)
  {
    if (!clipSaved) {
      canvas.save();
      clipSaved = true;
    }
    canvas.clipRect(x, y, x + w, y + h);
  }
  











  /**
   * A null image or bitmap draws nothing; (x, y) is always the top-left corner.
   */
  public void drawImage(Image img, int x, int y, int anchor)
  {
    if ((img == null) || (img.bitmap == null)) {
      return;
    }
    canvas.drawBitmap(img.bitmap, x, y, paint);
  }
  




  public void drawString(String str, int x, int y, int anchor)
  {
    // The alternate branch still offsets by the main Paint's text size, not the outline Paint's.
    if (useAlternatePaint) {
      canvas
        .drawText(str, 
        x, y + paint.getTextSize(), alternatePaint);
    } else {
      canvas.drawText(str, 
        x, y + paint
        .getTextSize(), paint);
    }
  }
  






  public void drawStringPart(String str, int offset, int len, int x, int y, int anchor)
  {
    // offset + len is the end index, so "abcdef" with offset 2 and len 3 shows "cde".
    canvas.drawText(str, offset, offset + len, 
      x, 
      y + paint.getTextSize(), paint);
  }
  




  public void drawCircle(int centerX, int centerY, int radius)
  {
    if (canvas == null) {
      return;
    }
    Paint.Style style = paint.getStyle();
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.STROKE);
    
    canvas.drawCircle(centerX, centerY, radius, paint);
    
    paint.setStyle(style);
    paint.setAntiAlias(true);
  }
  





  public void drawRoundRect(int x, int y, int w, int h, int arc, int ova)
  {
    paint.setStyle(Paint.Style.STROKE);
    RectF oval = new RectF(x, y, x + w, y + h);
    canvas.drawRoundRect(oval, arc, ova, paint);
  }
  





  public void fillRoundRect(int x, int y, int w, int h, int arc, int ova)
  {
    paint.setStyle(Paint.Style.FILL);
    RectF oval = new RectF(x, y, x + w, y + h);
    canvas.drawRoundRect(oval, arc, ova, paint);
    paint.setStyle(Paint.Style.STROKE);
  }
  




  public void setUseAlternatePaint(boolean useAlternatePaint)
  {
    this.useAlternatePaint = useAlternatePaint;
  }
  
  public void setTextSize(int size) {
    alternatePaint.setTextSize(size);
  }
  
  public void drawChars(char[] chars, int offset, int len, int x, int y, int anchor) {
    // The char-array form of drawText reads len as a count starting at offset.
    canvas.drawText(chars, offset, len, x, y + paint.getTextSize(), paint);
  }
  








  // Triangle outline through (x, y), (x2, y2), (x3, y3), followed by a shadow line set shifted by offset
  public void drawShadowedRect(int x, int x2, int x3, int y2, int y3, int y, int offset, int mode, int shadowColor)
  {
    applyFlag(0);
    drawLine(x, y, x2, y2);
    drawLine(x, y, x3, y3);
    drawLine(x3, y3, x2, y2);
    setColor(shadowColor);
    // Mode 1 moves the shadow lines one pixel up and down; any other mode moves them left and
    // right, and the third shadow line is also shifted by offset.
    if (mode == 1) {
      drawLine(x, y - 1, x2, y2 - 1);
      drawLine(x, y + 1, x3, y3 + 1);
      drawLine(x2 - offset, y2 - 1, x3 - offset, y3 + 1);
    } else {
      drawLine(x + 1, y, x2 + 1, y2);
      drawLine(x - 1, y, x3 - 1, y3);
      drawLine(x2 + 1, y2 + offset, x3 - 1, y3 + offset);
    }
  }
  

  public void fillRect(int x, int y, int w, int h)
  {
    paint.setStyle(Paint.Style.FILL);
    
    canvas.drawRect(x, y, x + w, y + h, paint);
  }
  

  public void drawRectOutline(int x, int y, int w, int h)
  {
    paint.setStyle(Paint.Style.STROKE);
    paint.setAntiAlias(false);
    canvas.drawRect(x, y, x + w, y + h, paint);
    paint.setAntiAlias(true);
  }
  










  public void drawArc(int x, int y, int w, int h, int startAngle, int arcAngle)
  {
    paint.setStyle(Paint.Style.STROKE);
    RectF oval = new RectF(x, y, x + w, y + h);
    // With useCenter false, only the curve is drawn; angles are negated to run counterclockwise.
    canvas.drawArc(oval, -startAngle, -arcAngle, false, paint);
  }
  









  public void fillArc(int x, int y, int w, int h, int startAngle, int arcAngle)
  {
    paint.setStyle(Paint.Style.FILL);
    RectF oval = new RectF(x, y, x + w, y + h);
    canvas.drawArc(oval, -startAngle, -arcAngle, true, paint);
  }
  




  public void fillPolygon(int x1, int y1, int x2, int y2, int x3, int y3)
  {
    paint.setStyle(Paint.Style.FILL);
    // With a horizontal edge (y2 == y3), lines that each start one pixel further in and lower fill
    // the triangle before its three edges are drawn; y1 10 and y3 5 give steps i = 1, 2, 3. With a
    // vertical edge (x2 == x3), one line runs from each y between y3 and y2 to the apex, so
    // nothing is drawn when y3 > y2. Any other triangle draws nothing.
    if (y2 == y3) {
      for (int i = 1; i < y1 - y3 - 1; i++) {
        drawSolidLine(x2 + i, y2 + i, x3 - i, y3 + i);
      }
      drawSolidLine(x1, y1, x2, y2);
      drawSolidLine(x1, y1, x3, y3);
      drawSolidLine(x2, y2, x3, y3);
    } else if (x2 == x3) {
      for (int i = 0; i <= y2 - y3; i++) {
        drawSolidLine(x2, y3 + i, x1, y1);
      }
    }
  }
  



  public void drawLine(int x1, int y1, int x2, int y2)
  {
    canvas.drawLine(x1, y1, x2, y2, paint);
  }
  

  public int getColor()
  {
    return paint.getColor();
  }
  

  public int getStrokeWidth()
  {
    return (int)paint.getStrokeWidth();
  }
  

  public int getGreen()
  {
    return Color.green(paint.getColor());
  }
  

  public int getRed()
  {
    return Color.red(paint.getColor());
  }
  

  public int getClipY()
  {
    return canvas.getClipBounds() == null ? 0 : canvas.getClipBounds().top;
  }
  

  public int getLineWidth()
  {
    return (int)paint.getStrokeWidth();
  }
  

  /**
   * Always 0; no translation is tracked.
   */
  public int getTranslateX()
  {
    return 0;
  }
  


  public int getTranslateY()
  {
    return 0;
  }
  







  public void drawRGB(int[] rgb, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha)
  {
    canvas.drawBitmap(rgb, offset, scanlength, x, y, width, height, processAlpha, paint);
  }
  





  /**
   * Keeps the colour's alpha but changes only the drawing Paint, unlike setRGB.
   */
  public void setArgb(int color)
  {
    int nRed = Color.red(color);
    int nGreen = Color.green(color);
    int nBlue = Color.blue(color);
    
    int nAlpha = Color.alpha(color);
    paint.setARGB(nAlpha, nRed, nGreen, nBlue);
  }
  



  /**
   * Drops the argument's alpha, so 0x80FF0000 becomes opaque red on both Paints.
   */
  public void setColor(int positionInPalette)
  {
    setRGB(Color.red(positionInPalette), Color.green(positionInPalette), 
      Color.blue(positionInPalette));
  }
  
  private boolean clipSaved;
  public void restoreClip()
  {
    if (clipSaved) {
      canvas.restore();
      clipSaved = false;
    }
  }
  
  /**
   * Restoring and saving again discards the previous clip before the new one is applied, so
   * setClip(10, 20, 30, 40) leaves exactly the rectangle from (10, 20) to (40, 60), within
   * whatever clip the canvas had before the first save.
   */
  public void setClip(int x, int y, int width, int height)
  {
    if (!clipSaved) {
      canvas.save();
      clipSaved = true;
    } else {
      canvas.restore();
      canvas.save();
    }
    
    canvas.clipRect(x, y, width + x, height + y);
  }
  
  public int getClipX() {
    return canvas.getClipBounds() == null ? 0 : canvas.getClipBounds().left;
  }
  



  /**
   * Saves without touching clipSaved, so restoreClip does not undo this save.
   */
  public void saveState()
  {
    canvas.save();
  }
  


  /**
   * Unlike drawLine, this forces FILL and no antialiasing for the draw, then turns antialiasing on
   * and restores the style.
   */
  public void drawSolidLine(int x1, int y1, int x2, int y2)
  {
    paint.setAntiAlias(false);
    
    Paint.Style prevStyle = paint.getStyle();
    paint.setStyle(Paint.Style.FILL);
    canvas.drawLine(x1, y1, x2, y2, paint);
    paint.setAntiAlias(true);
    
    paint.setStyle(prevStyle);
  }
  







  public void drawDrawable(GradientDrawable drawable)
  {
    drawable.draw(canvas);
  }
  
  public int getFontHeight() {
    return font.getHeight();
  }
  
  public int getClipHeight() {
    return canvas.getClipBounds() == null ? 0 : canvas.getClipBounds().height();
  }
  
  public int getClipWidth() {
    return canvas.getClipBounds() == null ? 0 : canvas.getClipBounds().width();
  }
  
  public Font getFont() {
    return font;
  }
}

/*
 * Wraps a pair of Android Paints, one for normal text and one for outlines, both antialiased,
 * left-aligned and using the default typeface. Each factory builds a new Font, while
 * getDefaultFont returns one shared small-size instance. Face and style are stored and reported
 * but do not change the typeface. Graphics draws with these Paints directly, so its colour changes
 * land in the font's own Paints.
 */
package solterix.javax.microedition.lcdui;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.Hashtable;

public class Font
{
  public static final int STYLE_PLAIN = 0;
  public static final int STYLE_BOLD = 1;
  public static final int STYLE_ITALIC = 2;
  public static final int STYLE_UNDERLINE = 4;
  public static final int FACE_SYSTEM = 0;
  public static final int FACE_PROPORTIONAL = 32;
  public static final int FACE_MONOSPACE = 64;
  public static final int KIND_PLAIN = 0;
  public static final int KIND_ALT = 1;
  /**
   * The sizes are mutable statics; DEFAULT_FONT is built once when the class loads, so it keeps 16
   * even if SIZE_SMALL is changed later.
   */
  public static int SIZE_SMALL = 16;
  public static int SIZE_MEDIUM = 19;
  public static int SIZE_LARGE = 22;
  
  private static final Font DEFAULT_FONT = new Font(0, 0, SIZE_SMALL);
  

  public static float scale = 1.0F;
  

  private static Hashtable cache;
  
  private int reserved1;
  private int reserved2;
  private int face;
  private int style;
  private int size;
  private Paint paint;
  private Paint outlinePaint;
  
  private Font(int face, int style, int size)
  {
    this.face = face;
    this.style = style;
    // A size of 0 selects SIZE_SMALL, so createFontFromParts(0, 1, 0) gives size 16.
    this.size = (size == 0 ? SIZE_SMALL : size);
    this.paint = new Paint();
    this.paint.setAntiAlias(true);
    this.paint.setTextSize(this.size);
    this.paint.setTypeface(Typeface.DEFAULT);
    
    this.paint.setTextAlign(Paint.Align.LEFT);
    this.outlinePaint = new Paint();
    this.outlinePaint.setAntiAlias(true);
    this.outlinePaint.setTextSize(this.size);
    this.outlinePaint.setTypeface(Typeface.DEFAULT);
    
    this.outlinePaint.setTextAlign(Paint.Align.LEFT);
  }
  
  public static Font getDefaultFont() {
    return DEFAULT_FONT;
  }
  

  public static Font createFont(int face)
  {
    return new Font(face, 0, SIZE_SMALL);
  }
  

  public static Font createFontFromParts(int face, int style, int size)
  {
    return new Font(face, style, size);
  }
  

  public static Font copyFont(Font orgFont)
  {
    // Fresh Paints are created, so colours and the outline size set on the original are not
    // copied.
    return new Font(orgFont.face, orgFont.style, orgFont.size);
  }
  

  public static void setScale(float scale)
  {
    Font.scale = scale;
  }
  

  public static float getScale()
  {
    return scale;
  }
  

  public int charWidth(char ch)
  {
    return (int)paint.measureText(new char[] { ch }, 0, 1);
  }
  

  public int stringWidth(String str)
  {
    return (int)paint.measureText(str);
  }
  


  public int charsWidth(char[] ch, int index, int length)
  {
    return (int)paint.measureText(ch, index, length);
  }
  

  public int getStyle()
  {
    return style;
  }
  

  /**
   * Only the main Paint is resized; the outline Paint keeps its size, while getHeight follows the
   * new size.
   */
  public void setSize(int size)
  {
    this.size = size;
    paint.setTextSize(size);
  }
  

  public int getSize()
  {
    return size;
  }
  

  public void setOutlineSize(int outlineSize)
  {
    if (outlinePaint != null) {
      outlinePaint.setTextSize(outlineSize);
    }
  }
  

  public int getFace()
  {
    return face;
  }
  

  public boolean isPlain()
  {
    return style == 0;
  }
  

  /**
   * Bit mask test: style 3 (bold plus italic) counts as both bold and italic here.
   */
  public boolean isBold()
  {
    return (style & STYLE_BOLD) != 0;
  }
  

  public boolean isItalic()
  {
    return (style & STYLE_ITALIC) != 0;
  }
  

  public boolean isUnderlined()
  {
    return false;
  }
  

  /**
   * Height is the full span from the top to the bottom of the font metrics, truncated to an int.
   */
  public int getHeight()
  {
    Paint.FontMetrics fm = paint.getFontMetrics();
    return (int)(fm.bottom - fm.top);
  }
  
  public int getBaseline() {
    return 0;
  }
  
  public Paint getPaint() {
    return paint;
  }
  
  public Paint getOutlinePaint() {
    return outlinePaint;
  }
  
  public Paint getMeasurePaint() {
    return paint;
  }
}

/*
 * Measures text through one Android Paint per instance: single chars, char ranges and strings,
 * plus line breaking, wrapping and ellipsizing built on those widths. Char widths are cached in a
 * per-instance int array whose last three slots also cache ascent, line spacing and font size.
 * Static fields hold size presets, a global scale and preset line heights that computeLineHeights
 * fills. breakAt and ellipsize rely on breakIndex, and wrapLines calls breakAt repeatedly.
 */
package app.ui;

import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.PathEffect;

import com.uc.browser2.StringUtil;

import java.util.Vector;

public class TextMeasurer {
	public static final int STYLE_NORMAL = 0;
	public static final int STYLE_BOLD = 1;
    
	public static final int FLAG_NONE = 0;
	public static final int FLAG_ONE = 1;
	public static final int FLAG_TWO = 2;
	public static final int FLAG_FOUR = 4;
	public static final int ALIGN_START = 0;
	public static final int ALIGN_CENTER_OFFSET = 32;
	public static final int ALIGN_END = 64;
	private static final int SIZE_INDEX_SMALL = 0;
	private static final int SIZE_INDEX_MEDIUM = 1;
	private static final int SIZE_INDEX_LARGE = 2;
	public static int TEXT_SIZE_SMALL = 16;
	public static int TEXT_SIZE_MEDIUM = 19;
	public static int TEXT_SIZE_LARGE = 22;
	public static int TEXT_SIZE_TINY = 14;
	public static int TEXT_SIZE_MINI = 12;
	public static int TEXT_SIZE_XL = 24;
	public static int TEXT_SIZE_XXL = 26;
	public static float shadowRadius = 0.4F;
	public static float baseScale;

	
	/**
	 * Built at class load with the medium preset of 19. It must stay below the size fields it
	 * reads, because static fields initialize in textual order.
	 */
	private static final TextMeasurer DEFAULT_INSTANCE = new TextMeasurer(0, 0, TEXT_SIZE_MEDIUM);
	/**
	 * These stay 0 until computeLineHeights runs, so getLineHeight returns 0 before then.
	 */
	private static int heightSmall = 0;
	private static int heightMedium = 0;
	private static int heightLarge = 0;
	public static PathEffect dashEffect = new DashPathEffect(new float[]{5F, 5F, 5F, 5F}, 1.0F);
	public static PathEffect longDashEffect = new DashPathEffect(new float[]{10F, 5F, 10F, 5F}, 1.0F);

	public static float scale = 1.0F;
	public static float lineFactor = 2.0F;
	public static float sliceRatio = 0.16F;
	public static float BASE_DENSITY=160F;
	public static float minSpacing = 6F;
	public static float maxSpacing = 60F;
	
	public static float shadeFactor=0.7f;
	public static float offsetX=10f,offsetY=12f;
	

	public static final int CACHE_SIZE = 99;
	/**
	 * Slots 0 to 95 hold char widths, and 96, 97 and 98 cache ascent, line spacing and font size.
	 */
	public static int CACHE_INDEX_ASCENT = CACHE_SIZE - 3;
	public static int CACHE_INDEX_HEIGHT = CACHE_SIZE - 2;
	public static int CACHE_INDEX_SIZE = CACHE_SIZE - 1;
	public static int CACHE_SLOTS = CACHE_SIZE + 1;

	private int style;
	private int family;
	private int textSize;
	private int baseline;
	/**
	 * A 0 entry means the value is not yet measured, so a value that really measures 0 is measured
	 * again on every call.
	 */
	private int []charWidthCache;
	private Paint paint;

	private TextMeasurer(int family, int style, int size) {
		baseline = -1;
		charWidthCache = new int[CACHE_SIZE];
		this.family = family;
		this.style = style;
		// A size of 0 falls back to the small preset of 16.
		if (size == 0)
			size = TEXT_SIZE_SMALL;
		textSize = size;
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextSize(textSize);
		applyStyle(paint, style);
		paint.setTextAlign(android.graphics.Paint.Align.LEFT);
	}

	private TextMeasurer(int family,int style,int size,Paint p)
	{
		baseline = -1;
		charWidthCache = new int[CACHE_SIZE];
		this.family = family;
		this.style = style;
		if (size == 0)
			size = TEXT_SIZE_SMALL;
		textSize = size;
		// The copied Paint already carries size, typeface and shadow, so applyStyle is skipped.
		// The width cache starts empty.
		paint = new Paint(p);
	}
	
	public static TextMeasurer ofSize(int family)
	{
		return new TextMeasurer(family, 0, TEXT_SIZE_SMALL);
	}
	
	public static TextMeasurer copy(TextMeasurer ti)
	{
		return new TextMeasurer(ti.family,ti.style,ti.textSize,ti.paint);
	}

	/**
	 * Styles 1 and 3 get a black shadow of shadowRadius with no offset, and every style gets the
	 * default normal typeface. The shadow goes on this.paint and the typeface goes on the
	 * argument, which the constructor sets to this.paint.
	 */
	private void applyStyle(Paint paint, int style) 
	{
		android.graphics.Typeface tp = android.graphics.Typeface.DEFAULT;
		switch (style) {		
		case STYLE_BOLD:
		case 3:
			this.paint.setShadowLayer(shadowRadius, 0.0F, 0.0F, 0xff000000);
			break;
		}
		paint.setTypeface(android.graphics.Typeface.create(tp, android.graphics.Typeface.NORMAL));
	}

	public static void setScale(float value) {
		scale = value;
	}

	/**
	 * Index 0 picks the small preset, 1 the medium one, and any other value the large one. Each is
	 * multiplied by scale and truncated, so with scale 1.5 the medium size 19 gives 28.
	 */
	public static int scaledSize(int sizeIndex) {

		if (sizeIndex == 0) {
			return (int) (TEXT_SIZE_SMALL * scale);
		} else if (1 == sizeIndex) {
			return ((int) (TEXT_SIZE_MEDIUM * scale));
		} else {
			int scaledSize = (int) (TEXT_SIZE_LARGE * scale);
			return scaledSize;
		}
	}	

	public static TextMeasurer create(int family, int style, int size) {
		return new TextMeasurer(family, style, size);
	}

	/**
	 * For each preset, the height is |bottom| plus |top| minus the text size, truncated, plus 1.
	 * It is measured with a fresh default Paint, not any instance's Paint.
	 */
	public static void computeLineHeights() {
        
		Paint p1 = new Paint();
		
        p1.setTextSize(TEXT_SIZE_SMALL);
        FontMetrics fm = p1.getFontMetrics();
        
        heightSmall = (int)(Math.abs(fm.bottom)+Math.abs(fm.top)-TEXT_SIZE_SMALL)+1;
 
        p1.setTextSize(TEXT_SIZE_MEDIUM);
        fm = p1.getFontMetrics();
        heightMedium = (int)(Math.abs(fm.bottom)+Math.abs(fm.top)- TEXT_SIZE_MEDIUM)+1;
        
        p1.setTextSize(TEXT_SIZE_LARGE);
        fm = p1.getFontMetrics();
        heightLarge = (int)(Math.abs(fm.bottom)+Math.abs(fm.top)-TEXT_SIZE_LARGE)+1;
	}

	public static TextMeasurer getDefault() {
		return DEFAULT_INSTANCE;
	}

	public static float getScale() {
		return scale;
	}

	private void clearCache() {
		for (int i = 0; i < charWidthCache.length; i++) {
			charWidthCache[i] = 0;
		}
	}

	public int measureChar(char c) {
		char[] tmp=new char[1];
		tmp[0]=c;
		return (int) paint.measureText(tmp, 0, 1);
	}

	public int measureChars(char[] carray) {
		return carray == null ? 0 : measureCharsAt(carray, 0, carray.length);
	}

	public int measureCharRange(char[] charArray, int offset, int end) {
		// The third argument reaches Paint as a count of chars, not as an end index.
		return (int) paint.measureText(charArray,offset,end);
	}

	public int charWidth(char c) 
	{
		// slots 0-94 cache printable ASCII, slot 95 is shared by all CJK ideographs
		char slot = '\0';
		if (c >= '一' && c <= '龥') {
			slot = '_';
		} else if (c >= ' ' && c <= '~') {
			slot = (char) (c - 32);
		} else {
			// Chars outside both ranges are marked with 65535 and measured on every call without
			// caching.
			slot = 65535;
		}
		if (slot == '\uFFFF') {
			return measureChar(c);
		} else {
			if (charWidthCache[slot] == 0) {
				// Every CJK ideograph gets the width measured for U+4E00, whatever c is.
				charWidthCache[slot] = measureChar(slot != '_' ? c : '\u4E00');
			}
			return charWidthCache[slot];
		}

	}

	public int breakIndex(String content,
			int constraint, boolean isEditMode) {
		int curPos = 0;
		int len = content.length();
		
		int estWidth = measureString(content);
		int wideCharWidth = measureChar('\u66e6');
		int breakPos = constraint / wideCharWidth;
		
		if (estWidth <= constraint) {
		    breakPos = len;
		}
		
		if (isEditMode == true) {

			int crIndex = content.indexOf('\r');
			int lfIndex = content.indexOf('\n');
			curPos = -1;
			if (crIndex != -1 || lfIndex != -1) {
				// min picks the earlier break when both exist. When one is -1, min gives -1 and
				// max then yields the other, so cr -1 and lf 5 give 5.
				curPos = Math.min(crIndex, lfIndex);
				if (curPos == -1) {
					curPos = Math.max(crIndex, lfIndex);
				}
			}
			

			if (curPos != -1 && curPos <= breakPos) {
				return curPos+1;
			}
		}

		if (breakPos < len) {
			if (estWidth > constraint) {
				estWidth = measureString(content.substring(0, breakPos));
				curPos = measureChar(content.charAt(breakPos));
				// Chars are added only while the total stays strictly below constraint. With a
				// 5-char guess measuring 60, following chars 10 wide and constraint 100, widths
				// 70, 80 and 90 are accepted, 100 is not, and 8 is returned.
				while ((estWidth + curPos) < constraint) {
					estWidth+=curPos;
					breakPos++;
					if (breakPos >= len) {
						return breakPos;						
					}
					curPos = measureChar(content.charAt(breakPos));
				}

			}

			return breakPos;
		} else {
			return len;
		}

	}

	public int measureCharsAt(char[] charArray, int offset, int len) {
		// Returns 0 for a null or empty array, an offset outside the array, or a range past its
		// end, such as length 5 with offset 3 and len 3.
		if (charArray == null || charArray.length == 0)
			return 0;
		
		if ((offset < 0) || (offset >= charArray.length)) {
			return 0;
		}
		
		if ( (offset + len) > charArray.length ) {
			return 0;
		}
		
		return (int)paint.measureText(charArray, offset, len);
	}

	public String ellipsize(String content,
			int constraint, String suffix) {
		
		// Reserves the suffix width, taken from cached char widths, and then breaks the content to
		// what remains. If the content does not fit whole, the kept prefix and the suffix (or ".."
		// when suffix is null) go to StringUtil.concat.
		constraint-=measureStringWidth(suffix);
		int len = breakAt(content, constraint);
		if (len != content.length()) {
			return StringUtil.concat(content.substring(0, len), suffix == null ? ".." : suffix);
		} else {
			return content;
		}
	}

	public int measureString(String str) {
		return (int)(paint.measureText(str));
	}

	public int measureStringWidth(String str) {

		if (str == null)
			return 0;
		
		int len = str.length();
		int width = 0;

		for (int i = 0; i < len; i++) {
			int charWidth = charWidth(str.charAt(i));
			width += charWidth;
		}

		return width;
	}

	public int getHeight() {
		// Returns the configured text size, not a font metric, and getLineHeight compares this
		// value with the presets.
		return textSize;
	}

	public Paint getPaint() {
		return paint;
	}

	public int getSize() {
		return textSize;
	}

	public int getStyle() {
		return style;
	}

	public boolean isBold() {
		return (style == STYLE_BOLD || style == 3);
	}

	public boolean isItalic() {
		return (style == 2 || style == 3);
	}

	public int breakAt(String str, int width) {
		return breakIndex(str, width, false);
	}

	public char[][] wrapLines(String s, int lineWidth) {
	    Vector lines = new Vector(5);
	    String remain=s;
	    while (true)
	    {
	    	int idx=breakAt( remain, lineWidth );
	    	// Forcing at least one char per line keeps the loop moving when a single char is wider
	    	// than lineWidth. An empty string yields one empty line.
	    	if ( idx == 0 && remain.length() > 0 )
	    		idx = 1;
	    	if ( idx == remain.length() )
	    	{
	    		lines.addElement(remain);
	    		break;
	    	}
	    	else
	    	{
	    		lines.addElement( remain.substring(0,idx));
	    		remain=remain.substring(idx);
	    	}
	    }
	    
	    char[][] out=new char[lines.size()][];
	    for( int i=0;i<out.length;i++)
	    {
	    	out[i]=((String)lines.elementAt(i)).toCharArray();
	    }
	    
	    lines.removeAllElements();
	    lines=null;
		return out;
	}

	public void setSize(int textSize) {
		this.textSize = textSize;
		paint.setTextSize(textSize);
		clearCache();
	};

	public int getBaselineOffset()
	{
		if ( baseline == -1)
		baseline = (int)Math.abs((paint.ascent()+paint.descent())/2);
		return baseline;
	}

	public int getLineHeight() {
		// Returns the height from computeLineHeights only when the text size equals one of the
		// three presets, and 0 otherwise.
		return getHeight() ==TEXT_SIZE_SMALL ? heightSmall : getHeight() == TEXT_SIZE_MEDIUM ? heightMedium : getHeight() == TEXT_SIZE_LARGE ? heightLarge : 0;
	}

	public int getFamily() {		
		return family;
	}
	
  public boolean isNormal()
  {
	  return style==STYLE_NORMAL;
  }

  public boolean isUnderlined()
  {
	  return false;
  }
  
  public int getDecoration()
  {
	  return 0;
  }

  public Paint getPaintObject()
	  {
	  return paint;
  }

  public int getFontSize()
  {
	  if (charWidthCache[CACHE_INDEX_SIZE] == 0)  
		  charWidthCache[CACHE_INDEX_SIZE]=(int)paint.getTextSize();
	  return charWidthCache[CACHE_INDEX_SIZE];
  }

  public int getLineSpacing()
  {
      if (charWidthCache[CACHE_INDEX_HEIGHT] == 0 ) {

    	  FontMetrics fm = paint.getFontMetrics();
    	  charWidthCache[CACHE_INDEX_HEIGHT]=(int)(Math.abs(fm.bottom)+Math.abs(fm.top));
      }

      return charWidthCache[CACHE_INDEX_HEIGHT];	  
  }

  public int getCjkWidth()
  {
      return charWidth('\u4E00');
  }

  public int getAscent() {
	  FontMetrics fm;
	  if (charWidthCache[CACHE_INDEX_ASCENT] == 0) {
	    fm=paint.getFontMetrics();
		// Caches the distance between the Paint's ascent and the font metrics' top.
		charWidthCache[CACHE_INDEX_ASCENT] = Math.abs((int)(paint.ascent()-fm.top));
	  }
      return charWidthCache[CACHE_INDEX_ASCENT];
  }
	
}

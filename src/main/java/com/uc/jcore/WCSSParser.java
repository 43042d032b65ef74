/*
 * Parses CSS-like style sheet text into a two-level table that maps selector names to property
 * tables of lexical value units, and answers style queries against such tables. A hand-written
 * scanner (scanToken and its helpers) reads one character at a time into a shared buffer, keeps
 * currentChar as a one-character lookahead, and marks each token's text with tokenStart and
 * tokenEnd; shiftBuffer clears the finished token before the next scan. Recursive-descent methods
 * (parseRule, parseSelectorGroup, parseSimpleSelector, parseDeclarations, parseValues) consume the
 * token field through nextTokenNoComment or nextTokenSkipping, and storeRules merges each rule's
 * declarations into styleTable under keys built by selectorName. The static lookup methods take
 * such a table and a selector or class list and turn stored units into colors, font sizes,
 * alignment text and border settings. setStyleTable must be called before parse; parseInline reads
 * a bare declaration list into a table of its own.
 */
package com.uc.jcore;

import solterix.javax.microedition.lcdui.Font;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

public class WCSSParser {
	/**
	 * Element name that parseSelectorGroup attaches as a child link when set; parseSelectorGroup
	 * clears it before reading combinators.
	 */
	protected String pendingElement;
	/**
	 * Type code of the current token for the parser methods; parse and the nextToken methods copy
	 * the scanner's tokenType here.
	 */
	protected int token;
	/**
	 * Character-class bit sets over ASCII: char c is a member when bit c&31 of word c>>5 is on;
	 * callers treat chars from 128 up separately.
	 */
	private int[] nameStartBits = { 0, 0,
            (int)0x87FFFFFE, (int)0x07FFFFFE
    };
    private int[] namePartBits = { 0, 0x03FF2000,
            (int)0x87FFFFFE, (int)0x07FFFFFE
    };
    /**
     * Lookahead char, or -1 at end of input; readChar also appends it to buffer, so when not -1 it
     * equals buffer[bufferLength-1].
     */
    private int currentChar;
    private int bufferLength;
    /**
     * Holds the chars read since the last shiftBuffer, i.e. the current token plus the lookahead;
     * readChar grows it when full.
     */
    private char[] buffer;
    private Reader reader;
    /**
     * Selector name to a Hashtable of property name to the first WCSSLexicalUnit of its value; set
     * by setStyleTable, filled by storeRules.
     */
    private Hashtable styleTable;
    /**
     * Start (inclusive) and end (exclusive) of the current token's text in buffer, as read by
     * currentText.
     */
    private int tokenStart;
    private int tokenEnd;
	/**
	 * Trailing chars of a url(...) token (closing quote, spaces, ')') that tokenLength must
	 * exclude from its text; reset by scanNextToken.
	 */
	private int extraLength;
	
	private int[] hexDigitBits = { 0, 0x03FF0000, 0x0000007E,
			0x0000007E};
	private int[] stringCharBits = { 0x00000200, (int)0xFFFFFF7B,
			(int)0xFFFFFFFF, (int)0x7FFFFFFF};
	private int[] urlCharBits = { 0, (int)0xFFFFFC7A, (int)0xFFFFFFFF,
			(int)0x7FFFFFFF};
	/**
	 * Type set by the last scanToken; a scan that fails partway leaves the value last assigned.
	 */
	private int tokenType;	
	
	/**
	 * Codes for tokens and for WCSSLexicalUnit.type; tokenLength and parse also test some of them
	 * by raw number (29, 42, 52).
	 */
	public static final byte 
		TOKEN_IMPORTANT=23,
		TOKEN_NUMBER_DIM=24,
		TOKEN_DASH_MATCH=25,
	    TOKEN_INCLUDES=26,
	    TOKEN_HASH=27,
	    TOKEN_AT_KEYWORD=29,
		TOKEN_STRING=34,
		TOKEN_PERCENTAGE=42,
		TOKEN_FUNCTION=51,
		TOKEN_FUNCTION_NAME=52,
		TOKEN_NUMBER=54; 
	
	/**
	 * Unit type the parser gives to '#' values and rgb() results; the scanner does not produce it.
	 */
	public static final short TOKEN_HEX_COLOR=56;	
	
	/**
	 * Used as Selector.kind: 1 element or '*', 7 id, 8 class, 9 pseudo-class, 6 attribute, 3
	 * descendant, 4 child, 5 adjacent sibling. TYPE_PLUS and TYPE_MINUS equal STATE_PLUS and
	 * STATE_MINUS, which parseValue relies on when testing token.
	 */
	public static final short TYPE_LBRACE=1,
			TYPE_RBRACE=2,
			TYPE_EQUALS=3,
			TYPE_PLUS=4,
			TYPE_MINUS=5,
			TYPE_COMMA=6,
			TYPE_DOT=7,
			TYPE_SEMICOLON=8,
			TYPE_GREATER=9;
	
	public static final String CSS_EXT_PREFIX = "ext:css:";
	
	public static final int NO_INDEX = -1;
	/**
	 * Returned by lookupIntValue and lookupIntAt when no value object was found.
	 */
	public static final int NO_VALUE = -1;
	
	
	/**
	 * Token types from scanToken; STATE_EOF ends parse, and SPACE, COMMENT, LT ("<!--") and ARROW
	 * ("-->") are skipped between statements by skipIgnorable.
	 */
	public static final byte STATE_EOF=0,
			STATE_LBRACE=1,
			STATE_RBRACE=2,
			STATE_EQUALS=3,
			STATE_PLUS=4,
			STATE_MINUS=5,
			STATE_COMMA=6,
			STATE_DOT=7,
			STATE_SEMICOLON=8,
			STATE_GREATER=9,
			STATE_SLASH=10,
			STATE_LBRACKET=11,
			STATE_RBRACKET=12,
			STATE_STAR=13,
			STATE_LPAREN=14,
			STATE_RPAREN=15,
			STATE_COLON=16,
			STATE_SPACE=17,
			STATE_COMMENT=18,
			STATE_STRING=19,
			STATE_IDENT=20,
			STATE_LT=21,
			STATE_ARROW=22;
    
	
    /**
     * Passes the unit's text to parseFontSize; only the first unit of a chain is read, and a null
     * unit gives -1.
     */
    public static int fontSizeOfUnit(Object unit) {
        int i = -1;
        if (unit != null)
            i = parseFontSize(((WCSSLexicalUnit) unit).text);
        
        return i;
    }
    
    /**
     * Returns the integer before a trailing "px", e.g. "12px" gives 12, and 0 for any other
     * ending; a prefix such as "1.5" makes Integer.parseInt throw NumberFormatException.
     */
    public static int parsePixels(String s) {
    	if(s.endsWith("px")){
    		return Integer.parseInt(s.substring(0, s.length() - 2));
    	}
    	return 0;
    }
    
    /**
     * Resolves one property of a single selector through lookupValue and unwraps the int[] that
     * codes 1, 2 and 5 produce; a null result gives NO_VALUE.
     */
    public static int lookupIntValue(String s, Hashtable hashtable2D, int i) {
        Object s1 = lookupValue(s,hashtable2D,i);
        if (s1 == null) {
            return NO_VALUE;
        } else {
            return ((int[]) s1)[0];
        }
    }
    
    /**
     * The opening quote is the current char, so tokenStart lands just past it; after the closing
     * quote one more char is read as lookahead, and tokenLength trims both for STATE_STRING. E.g.
     * "'ab';" leaves text "ab".
     */
    private int scanQuotedString(boolean isSingleQuote) throws IOException {
        tokenStart = bufferLength;
        do {
            switch (readChar()) {
                default:
                    // A char outside the string set ends the scan with an IOException, which
                    // scanToken catches.
                    if (!isStringChar((char) currentChar))
                        throw new IOException("character");
                    continue;

                case -1:
                    throw new IOException("eof");

                // Each quote kind closes only a string opened with the same kind; the other kind
                // is kept as text.
                case 39: 
                    if (isSingleQuote) {
                        readChar();
                        break;
                    }
                    continue;

                case 34: 
                    if (isSingleQuote)
                        continue;
                    readChar();
                    break;

                // A backslash before newline or form feed continues the line; other escapes go to
                // skipEscape.
                case 92: 
                    switch (readChar()) {
                        case 10: 
                        case 12: 
                            continue;
                    }
                    skipEscape();
                    continue;
            }
            break;
        } while (true);
        return STATE_STRING;
    }
    
    /**
     * Returns the unit stored for property s1 under selector s, or null when the table, the
     * selector entry or the property is absent.
     */
    public static WCSSLexicalUnit lookupUnit(String s, String s1, Hashtable hashtable2D) {
    	WCSSLexicalUnit unit = null;
        if (hashtable2D != null && hashtable2D.containsKey(s)) {
            Hashtable hashtable = (Hashtable) hashtable2D.get(s);
            if (hashtable != null && hashtable.containsKey(s1)) {
                unit = (WCSSLexicalUnit) hashtable.get(s1);
            }
        }
        return unit;
    }
    
    /**
     * Hands the selector's whole property table, or null, to parseBorders, so the result is a
     * two-row int[][] of border settings or null.
     */
    public static Object lookupFirstValue(String s, Hashtable hashtable2D) {
        Hashtable hashtable = null;
        if (s != null && hashtable2D != null && hashtable2D.containsKey(s))
            hashtable = (Hashtable) hashtable2D.get(s);
        return parseBorders(hashtable);
    }
    
    /**
     * Builds the styleTable key for a selector: element and pseudo names as they are, ids with a
     * leading '#', classes with a leading '.', unless the name already holds that sign ("p.note"
     * stays as is). Other kinds give null, which storeRules skips.
     */
    private String selectorName(Selector selector) {
        String s = null;
        if (selector.kind == WCSSParser.TYPE_GREATER) {
            s = selector.name;
        } else if (selector.kind == WCSSParser.TYPE_LBRACE) {
            s = selector.name;
        } else if (selector.kind == WCSSParser.TYPE_DOT) {
            if (selector.name.indexOf('#') != -1) {
                s = selector.name;
            } else {
                s = '#' + selector.name;
            }
        } else if (selector.kind == WCSSParser.TYPE_SEMICOLON) {
            if (selector.name.indexOf('.') != -1) {
                s = selector.name;
            } else {
                s = '.' + selector.name;
            }
        } else if ((selector.kind == WCSSParser.TYPE_EQUALS) && (selector.left.left == null)) {
            StringBuffer stringbuffer = new StringBuffer();
            if (selector.left.kind == WCSSParser.TYPE_DOT) {
                stringbuffer.append('#');
            } else if (selector.left.kind == WCSSParser.TYPE_SEMICOLON) {
                stringbuffer.append('.');
            }
            stringbuffer.append(selector.left.name);
            stringbuffer.append('-');
            if (selector.right.kind == WCSSParser.TYPE_DOT) {
                stringbuffer.append('#');
            } else if (selector.right.kind == WCSSParser.TYPE_SEMICOLON) {
                stringbuffer.append('.');
            }
            stringbuffer.append(selector.right.name);
            s = stringbuffer.toString();
        }
        return s;
    }
    
    /**
     * Raw text of the uc-border-style value of selector s, or null.
     */
    public static String getBorderStyle(Hashtable hashtable2D, String s){    	
    	return valueText(lookupUnit(s, "uc-border-style", hashtable2D));
    }
    
    /**
     * For each String[] on the stack and each name in it, looks up name + "-" + s (the descendant
     * key form of selectorName) and collects the matching property tables; null when none match.
     */
    private static Vector collectFromStack(String s, Stack stack, Hashtable hashtable) {
        Vector vector = null;
        for (Enumeration enumeration = stack.elements(); enumeration.hasMoreElements();) {
            Object element = enumeration.nextElement();
            if (element instanceof String[]) {
                String[] as = (String[]) element;
                for (int i = 0; i < as.length; i++) {
                    String s1 = as[i] + "-" + s;
                    if (hashtable.containsKey(s1)) {
                        if (vector == null) {
                            vector = new Vector();
                        }
                        vector.addElement(hashtable.get(s1));
                    }
                }
            }
        }
        return vector;
    }
    
    /**
     * Tries the three stacks in order and returns the matches of the first that has any; null if
     * an argument is null, the table is empty or nothing matches.
     */
    public static Vector lookupInStacks(String s, Stack stack, Stack stack1, Stack stack2, Hashtable hashtable) {
        Vector vector = null;
        if (s != null && hashtable != null && stack != null && stack1 != null && stack2 != null && hashtable.size() != 0) {
            vector = collectFromStack(s, stack, hashtable);
            if (vector == null) {
                vector =  collectFromStack(s, stack1, hashtable);
                if (vector == null) {
                    vector = collectFromStack(s, stack2, hashtable);
                }
            }
        }
        return vector;
    }
    
    /**
     * Throws IllegalStateException when the lookahead is not the expected char; scanToken catches
     * it.
     */
    private void requireChar(int i) {
        if (currentChar != i)
            throw new IllegalStateException("require char:" + i);
        else
            return;
    }
    
    /**
     * A single value is stored for color, background, background-color, text-align, font-size,
     * border-color and uc-border-style; several values are chained through next and stored as
     * their first unit for border, border-top, border-bottom and background. Other declarations
     * are dropped, and a later one for the same property replaces the earlier.
     */
    private void putDeclaration(String s, Vector vector, Hashtable hashtable) {
        if (vector.size() == 1) {
            WCSSLexicalUnit valueUnit = (WCSSLexicalUnit) vector.elementAt(0);
            if ("color".equals(s) || "background".equals(s) || "background-color".equals(s) || "text-align".equals(s) || "font-size".equals(s) || "border-color".equals(s) || "uc-border-style".equals(s)) {
                hashtable.put(s, valueUnit);
            }
        } else if(vector.size() > 1) {
        	WCSSLexicalUnit _firstUnit = null;
            WCSSLexicalUnit _lastUnit = null;
            for (int i = 0; i < vector.size(); i++) {
                WCSSLexicalUnit valueUnit = (WCSSLexicalUnit) vector.elementAt(i);
                if (_firstUnit == null) {
                    _firstUnit = valueUnit;
                }
                if (_lastUnit == null) {
                    _lastUnit = valueUnit;
                } else {
                    _lastUnit.next = valueUnit;
                    _lastUnit = valueUnit;
                }
            }
            if (("border".equals(s) || "border-top".equals(s) || "border-bottom".equals(s) || "background".equals(s)) && _firstUnit != null) {
                hashtable.put(s, _firstUnit);
            }
        }
    }
    
    
    /**
     * Reads "name: values" pairs into hashtable. isBlockToken picks the ending: inside a rule '}'
     * ends the list and end of input throws; for inline style end of input ends it and '}' throws.
     * Any token other than a name, ';' or the ending throws.
     */
    private void parseDeclarations(boolean isBlockToken, Hashtable hashtable) {
        do {            
            switch (token) {
            case STATE_IDENT: 
                String s = currentText();
                if (nextTokenNoComment() != STATE_COLON)
                    throw new IllegalStateException("colon");
                nextTokenNoComment();
                Vector vector = parseValues(false);
                if (vector != null && vector.size() > 0) {
                    // An !important marker is consumed and otherwise ignored.
                    if (token == TOKEN_IMPORTANT) {
                        nextTokenNoComment();
                    }
                    putDeclaration(s, vector, hashtable);
                }
                break;

            case STATE_EOF: 
                if (isBlockToken) {
                    throw new IllegalStateException("eof");
                }
                return;

            case STATE_SEMICOLON: 
                nextTokenNoComment();
                break;

            case STATE_RBRACE: 
                if (!isBlockToken) {
                    throw new IllegalStateException("eof.expected");
                }
                nextTokenNoComment();
                return;
            default:
            	throw new IllegalStateException("identifier");
            }
        } while (true);
    }
    
    /**
     * Fills a row {width, style, color}: dotted and dashed set style 0; solid, double, groove,
     * ridge, outset and inset set 1; none and hidden leave it; other identifiers are read as color
     * names. TOKEN_STRING units such as "2px" set the width via parsePixels; plain numbers are not
     * read.
     */
    private static void parseBorderStyle(int[] i3, WCSSLexicalUnit unit){
    	while (unit != null) {
            switch (unit.type) {                
                case STATE_IDENT:
                	if ("dotted".equals(unit.text) || "dashed".equals(unit.text)){
    		    		i3[1] = 0;
    		    	}else if ("solid".equals(unit.text) || "double".equals(unit.text) || "groove".equals(unit.text) 
    		    			|| "ridge".equals(unit.text) || "outset".equals(unit.text) || "inset".equals(unit.text)){
    		    		i3[1] = 1;
    		    	}else if ("none".equals(unit.text) || "hidden".equals(unit.text)){
    		    		
    		    	}else{
    		    		i3[2] = parseColor(unit.text);
    		    	}
    		    	break;
                case TOKEN_HEX_COLOR: // '8'
                    i3[2] = parseColor(unit.text);
                    break;

                case TOKEN_STRING: // '"'
                    i3[0] = parsePixels(unit.text);
                    break;

                default:
                	break;
            }
            unit = unit.next;
        }
    }
    
    /**
     * True for chars up to the space char whose bit is set in the 64-bit mask.
     */
    private boolean isSpaceChar(char c) {
        return c <= ' ' && (4294981120L >> c & 1L) != 0L;
    }
    
    /**
     * Returns 0xRRGGBB, or -1 when the text is not understood. Names are matched
     * case-insensitively against the sixteen basic colors plus orange; other text, with or without
     * '#', is read as three or six hex digits.
     */
    public static int parseColor(String s) {
    	String s2=null;
    	if(!s.startsWith("#")){
    		s = s.toLowerCase();
    		
    		if("black".equals(s)){
    			return 0x000000;
    		}else if ("silver".equals(s)){
    			return 0xC0C0C0;
    		}else if("gray".equals(s)){
    			return 0x808080;
    		}else if ("white".equals(s)){
    			return 0xFFFFFF;
    		}else if ("maroon".equals(s)){
    			return 0x800000;
    		}else if ("red".equals(s)){
    			return 0xFF0000;
    		}else if ("orange".equals(s)){
    			return 0xFFA500;
    		}else if ("purple".equals(s)){
    			return 0x800080;
    		}else if ("fuchsia".equals(s)){
    			return 0xFF00FF;
    		}else if ("green".equals(s)){
    			return 0x008000;
    		}else if ("lime".equals(s)){
    			return 0x00FF00;
    		}else if ("olive".equals(s)){
    			return 0x808000;
    		}else if ("yellow".equals(s)){
    			return 0xFFFF00;
    		}else if ("navy".equals(s)){
    			return 0x000080;
    		}else if ("blue".equals(s)){
    			return 0x0000FF;
    		}else if ("teal".equals(s)){
    			return 0x008080;
    		}else if ("aqua".equals(s)){
    			return 0x00FFFF;	
    		}else if ("window".equals(s)){
    			return -1;
    		}
    		// Unmatched names fall through to hex parsing after lowercasing, so "ABC" is read as
    		// 0xAABBCC.
    		s2 = s;
    	}else {
    		s2 = s;
    	}
    	if(s2.startsWith("#")){
    		s2 = s2.substring(1,s2.length());
    	}    	
    	switch (s2.length()) {
		case 6:
			for(int i=0;i<6;i++){
				if(hexValue(s2.charAt(i)) < 0 || hexValue(s2.charAt(i)) > 15){
					return -1;
				}
			}
			// E.g. "#1a2b3c": r = 0x1a, g = 0x2b, b = 0x3c, giving 0x1A2B3C.
			int r = (hexValue(s2.charAt(0)) << 4) | hexValue(s2.charAt(1));
			int g = (hexValue(s2.charAt(2)) << 4) | hexValue(s2.charAt(3));
			int b = (hexValue(s2.charAt(4)) << 4) | hexValue(s2.charAt(5));
			return (r << 16) | (g << 8) | b;
		case 3:		
			for(int i=0;i<3;i++){
				if(hexValue(s2.charAt(i)) < 0 || hexValue(s2.charAt(i)) > 15){
					return -1;
				}
			}
			
			// Each digit is doubled: "#f80" gives r = 0xff, g = 0x88, b = 0x00, i.e. 0xFF8800.
			r = hexValue(s2.charAt(0));
			r = r | (r << 4);
			g = hexValue(s2.charAt(1));
			g = g | (g << 4);
			b = hexValue(s2.charAt(2));
			b = b | (b << 4);
			return (r << 16) | (g << 8) | b;		
		}           	    	        
    	return -1;    	
    }
    
    /**
     * Color of selector s from its border-color value via colorOfUnit; -1 when absent or
     * unreadable.
     */
    public static int getBorderColor(Hashtable hashtable2D, String s){
    	WCSSLexicalUnit unit = lookupUnit(s, "border-color", hashtable2D);
    	return colorOfUnit(unit);
    }
    
    /**
     * Ends a numeric token: '%' gives TOKEN_PERCENTAGE, following letters make the whole token
     * TOKEN_STRING, otherwise it is TOKEN_NUMBER_DIM on the integer path (hasUnit, from
     * scanNumber) or TOKEN_NUMBER on the decimal path.
     */
    private int scanIdentOrNumber(boolean hasUnit) {
    	int type=0;
        switch (currentChar) {
        case 37: // '%'
            readChar();
            type = TOKEN_PERCENTAGE;
            break;

        default:
            // E.g. "10px;" reads through "px" and stops at ';', so the token text is "10px".
            if (currentChar != -1 && isNameStart((char) currentChar)) {
                do
                    readChar();            
                while (currentChar != -1 && isNameChar((char) currentChar));
                type = TOKEN_STRING;
                break;
            }
            type = hasUnit?TOKEN_NUMBER_DIM:TOKEN_NUMBER;
            break;
        }
        return type;
    }
    
    /**
     * Raw text of the text-align value of selector s, or null.
     */
    public static Object getTextAlign(String s, Hashtable hashtable2D) {
        WCSSLexicalUnit unit = lookupUnit(s, "text-align", hashtable2D);
        return unit != null ? unit.text : null;
    }
    
    
    /**
     * Resolves one property of selector s by code: 1 color and 2 background color come back as
     * int[]{color}, 5 font size as int[]{size}, 4 text-align as its text or null, 3 borders as
     * parseBorders' int[][] or null; other codes give null.
     */
    public static Object lookupValue(String s, Hashtable hashtable2D, int i) {
        int j = -1;
        Object obj = null;
        int k = -1;
        switch (i) {
        default:
            break;
        case 2: // '\002'
            k = getBackgroundColor(s, hashtable2D);
            break;

        case 4: // '\004'
            obj = getTextAlign(s, hashtable2D);
            break;
            
        case 1: // '\001'
            k = getColor(s, hashtable2D);
            break;

        case 5: // '\005'
            j = getFontSize(s, hashtable2D);
            break;

        case 3: // '\003'
            obj = lookupFirstValue(s, hashtable2D);
            break;

        }
        if ((i == 2 || i == 1) && k == -1) {
            k = -1;
        }
        if (obj == null && (i == 2 || i == 1)) {
            obj = new int[] {
                k
            };
        }
        if (obj == null && i == 5) {
            obj = new int[] {
                j
            };
        }
        return obj;
    }
    
    
    
    public static String textOf(Object obj) {
        return obj != null ? ((WCSSLexicalUnit) obj).text : null;
    }

    
    
    
    /**
     * Keeps only the lookahead char, moved to index 0, so the next token starts there; at end of
     * input the last char read is kept instead.
     */
    private void shiftBuffer() {        
    	if(bufferLength <= 0){
    		bufferLength = 0;
    		return;
    	}
    	buffer[0] = buffer[bufferLength-1];
        bufferLength = 1;
        
    }
    
    
    
    /**
     * Tests c against nameStartBits; chars from 128 up count as name starts.
     */
    private boolean isNameStart(char c) {
    	return c >= 128 || (nameStartBits[c >> 5 & 0x7] & 1 << (c & 0x1f)) != 0;
    }

	// border-top, border-bottom
	public static int[][] parseBorders(Hashtable styles){
		// Returns {top, bottom}, each {width, style, color} starting at -1, or null for a missing
		// or empty table. border fills both rows, then border-top and border-bottom override
		// single fields: "border: 1px solid red" plus "border-bottom: 2px dashed blue" gives top
		// {1, 1, 0xFF0000}, bottom {2, 0, 0x0000FF}.
		int[][] colors = null;
		if(styles == null || styles.size() == 0){
			return null;
		}else{
			colors = new int[][]{{-1,-1,-1},{-1,-1,-1}};
			if (styles.containsKey("border")){
				parseBorderStyle(colors[0], (WCSSLexicalUnit) styles.get("border"));
				parseBorderStyle(colors[1], (WCSSLexicalUnit) styles.get("border"));
	        }
			if (styles.containsKey("border-top")){
	            parseBorderStyle(colors[0], (WCSSLexicalUnit) styles.get("border-top"));
	        }
	        if (styles.containsKey("border-bottom")){	        
	        	parseBorderStyle(colors[1], (WCSSLexicalUnit) styles.get("border-bottom"));
	        }	        
		}
		return colors;
    }
	

	/**
	 * Keywords are found by substring in the order small, medium, large, so "x-small" and
	 * "smaller" map like "small" to Font.e. A px or pt size is banded against Font.e, Font.f and
	 * Font.g. In both paths a value above 0 and below 18 * Font.n() is rescaled by 1.7 * Font.n()
	 * and capped at Font.f. Unreadable text such as "1.5px" gives -1.
	 */
	public static int parseFontSize(String s) {
	    int i = -1;
	    
	    if(s==null) return i;
	    
	    if (s.indexOf("small") != -1) {
	        i = Font.e;
	    } else if (s.indexOf("medium") != -1) {
	        i = Font.f;
	    } else if (s.indexOf("large") != -1) {
	        i = Font.g;
	    } else {
	        i = -1;
	    }    
			
	    if(i>0 && i<18*Font.n()){    		
			i =(int)(i*1.7*Font.n());
			if(i>=Font.f){
				i=Font.f;
			}
		}
		
		if(i==-1 && (s.endsWith("px") || s.endsWith("pt"))){
			String s1 = s.substring(0, s.length()-2);
			int size=-1;
			try{					
				size = Integer.parseInt(s1);
			}catch(Exception ex){
				
			}
			if(size>0 && size<=Font.e){
				i=Font.e;	
	    	}else if(size>Font.e && size<=Font.f){
				i=Font.f;
			}else if(size>=Font.g){
				i=Font.g;	
			}
			
			if(size>0 && size<18*Font.n()){    		
	    		i =(int)(size*1.7*Font.n());
	    		if(i>=Font.f){
	    			i=Font.f;
	    		}
	    	}
		}    	
	    
	    return i;
	}
	
	/**
	 * Font size of selector s from its font-size value; -1 when absent.
	 */
	public static int getFontSize(String s, Hashtable hashtable2D) {
	    WCSSLexicalUnit unit = lookupUnit(s, "font-size", hashtable2D);
	    return fontSizeOfUnit(unit);
	}
	
	
	
	
	
	/**
	 * Like lookupIntValue, but for a space-separated class list resolved through lookupValues.
	 */
	public static int lookupIntAt(String s, Hashtable hashtable2D,
	        int i) {
	    Object s1 = lookupValues(s,hashtable2D,i);
	    if (s1 == null) {
	        return NO_VALUE;
	    } else {
	        return ((int[]) s1)[0];
	    }
	}
	
	/**
	 * Text of the current token, buffer[tokenStart, tokenEnd).
	 */
	private String currentText() {
	    return new String(buffer, tokenStart, tokenEnd
	            - tokenStart);
	}
	
	
	public static String valueText(Object obj) {
	    return textOf(obj);
	}
	
	/**
	 * Reads values separated by spaces, commas or slashes until an ending token: ')' when flag is
	 * set (function arguments), otherwise end of input, '}', ';' or !important. A separator right
	 * before the ending throws, as in "rgb(1,2,)".
	 */
	private Vector parseValues(boolean flag) {
	    Vector vector = new Vector();
	    vector.addElement(parseValue());
	    do {
	        boolean flag1 = false;
	        switch (token) {
	        case STATE_COMMA: // '\006'
	        case STATE_SLASH: // '\n'
	            nextTokenNoComment();
	            flag1 = true;
	            break;
	        }
	        if (flag) {
	            if (token == STATE_RPAREN) {
	                if (flag1) {
	                    throw new IllegalStateException("token");
	                } else {
	                    return vector;
	                }
	            }
	        } else {
	            switch (token) {
	            case STATE_EOF: // '\0'
	            case STATE_RBRACE: // '\002'
	            case STATE_SEMICOLON: // '\b'
	            case TOKEN_IMPORTANT: // '\027'
	                if (flag1) {
	                    throw new IllegalStateException("token");
	                } else {
	                    return vector;
	                }
	            }
	        }
	        Object obj = parseValue();
	        vector.addElement(obj);
	    } while (true);
	}
	
	/**
	 * Tests c against namePartBits; chars from 128 up count as name chars.
	 */
	private boolean isNameChar(char c) {
	    return c >= 128
	            || (namePartBits[c >> 5 & 7] & 1 << (c & 0x1f)) != 0;
	}
	
	
	/**
	 * Scanners that skip a prefix (quotes, '#', '@', url() move tokenStart forward themselves.
	 */
	private int scanNextToken() {	
		extraLength = 0;
		tokenStart = bufferLength-1;	    
	    scanToken();
	    // E.g. "50%;": bufferLength 4 minus 2 ('%' and ';') gives tokenEnd 2, text "50".
	    tokenEnd = bufferLength - tokenLength();
	    return tokenType;
	}
	
	
	/**
	 * A single unit's text goes straight to parseColor; in a chain the first identifier or '#'
	 * color that parseColor accepts wins, so "url(a.png) red" gives 0xFF0000. -1 when the unit is
	 * null or nothing parses.
	 */
	public static int colorOfUnit(Object unit) {	
		int i = -1;
	    if (unit != null) {
	        WCSSLexicalUnit _unit = (WCSSLexicalUnit) unit;  
	        if(_unit.next == null){	        	
	        	return parseColor(_unit.text);
	        }
	        
	        for (; _unit != null; _unit = _unit.next) {
	        	switch (_unit.type) {	        	
               	case STATE_IDENT:
               	case TOKEN_HEX_COLOR: // '8'
	                i = parseColor(_unit.text);
	                if(i != -1) return i;
	            default:
	                break;
	        	}
	        }
	    }
	    return i;
	}
	
	/**
	 * Color of selector s from its color value; -1 when absent or unreadable.
	 */
	public static int getColor(String s, Hashtable hashtable2D) {
	    WCSSLexicalUnit unit = lookupUnit(s, "color",hashtable2D);
	    return colorOfUnit(unit);
	}
	
	
	
	/**
	 * The name token is current; arguments come from parseValues(true) and a ')' must follow. rgb
	 * with exactly three arguments becomes a "#rrggbb" hex unit; any other function keeps only its
	 * name as a TOKEN_FUNCTION_NAME unit.
	 */
	private WCSSLexicalUnit parseFunction(boolean flag) {
	    WCSSLexicalUnit unit;	    
	    String s = currentText();
	    nextTokenNoComment();
	    Vector vector = parseValues(true);
	    // 15 is STATE_RPAREN.
	    if (token != 15)
	        throw new IllegalStateException("token");
	    nextTokenNoComment();
	    if (s.toLowerCase().equals("rgb") && vector.size() == 3) {	        
	        int r = Integer.parseInt(((WCSSLexicalUnit) vector.elementAt(0)).text);
	        int g = Integer.parseInt(((WCSSLexicalUnit) vector.elementAt(1)).text);
	        int b = Integer.parseInt(((WCSSLexicalUnit) vector.elementAt(2)).text);	
	        // E.g. rgb(0,128,255) gives "80ff", padded with two zeros to "#0080ff".
	        String value = Integer.toHexString(r*0x10000 + g*0x100 + b);
	        StringBuffer valueBuf = new StringBuffer();
	        valueBuf.append('#');	        
	        if(value.length() < 6){
	        	int n = 6-value.length();
	        	for(int i=0;i<n;i++){
	        		valueBuf.append('0');
	        	}
	        }
	        value = valueBuf.append(value).toString();
	        unit = new WCSSLexicalUnit(TOKEN_HEX_COLOR, value);
	    } else {
	        unit = new WCSSLexicalUnit(TOKEN_FUNCTION_NAME, s);
	    }
	    return unit;
	}
	
	/**
	 * Raw lookupValues result for a class list: int[], String, int[][] or null depending on the
	 * code.
	 */
	public static Object lookupValueAt(String s,
	        Hashtable hashtable2D, int i) {
	    Object s1 = lookupValues(s,hashtable2D,i);
	    return s1;
	}

	
	
	/**
	 * Hex digit test; unlike the name tests, chars from 128 up are excluded.
	 */
	private boolean isHexDigit(char c) {
		return c < 128 && (hexDigitBits[c >> 5 & 7] & 1 << (c & 0x1f)) != 0;
	}
		
	private int tokenLength() {
		int size = currentChar != -1?1:0;
		final char c = (char) tokenType;
		switch (c) {
		default:
			break;
		case 19: // '\023'
		case 42: // '*'
		case 52: // '4'
	            size += 1;
	            break;
	        case 18: // '\022'
	            size += 2;
	            break;
	        }
	        return size + extraLength;
	    }
	
	/**
	 * Falls back to the background shorthand when background-color gives -1, so "background:
	 * url(x.png) #fff" yields 0xFFFFFF.
	 */
	public static int getBackgroundColor(String s, Hashtable hashtable2D) {
		WCSSLexicalUnit unit = lookupUnit(s, "background-color", hashtable2D);
	    int i = colorOfUnit(unit);
	    if(i==-1){
	    	unit = lookupUnit(s, "background", hashtable2D);
	    	i = colorOfUnit(unit);
	    }
	    return i;
	}
	
	
	/**
	 * Returns the integer value, negated when flag is false; text Integer.parseInt rejects, such
	 * as "0.5", yields 0.
	 */
	private int parseNumber(boolean flag) {
	    int i = 1;
	    if (!flag)
	        i = -1;
	    String s = currentText();
	    nextTokenNoComment();
	    int j = 0;
	    try {
	        j = i * Integer.parseInt(s);
	    } catch (NumberFormatException _ex) {
	    }
	    return j;
	}
	
	
	/**
	 * s is a class attribute: it is split on spaces and each name looked up as selector "." +
	 * name. Colors (1, 2) stop at the first class giving a color and font size (5) at the first
	 * giving a size; text-align (4) and borders (3) visit every class and keep the last result.
	 */
	private static Object lookupValues(String s,
	        Hashtable hashtable2D, int i) {
	    int j = -1;
	    Object obj = null;
	    if (Common.isNotEmpty(s) && hashtable2D != null) {	
	    	String[] s2 = null;
	    	if (s.indexOf(' ') == -1) {
	            s2 = new String[] {
	                s
	            };
	        } else {
	            s2 = Common.split(s, " ");
	        }	        
	        int k = -1;
	        for (int l = 0; l < s2.length; l++) {
	            switch (i) {
	            case 2: // '\002'	            	
	                k = getBackgroundColor("." + s2[l], hashtable2D);
	                break;

	            case 4: // '\004'
	                obj = getTextAlign("." + s2[l], hashtable2D);
	                break;
	                
	            case 1: // '\001'
	                k = getColor("." + s2[l], hashtable2D);
	                break;

	            case 5: // '\005'
	                j = getFontSize("." + s2[l], hashtable2D);
	                break;

	            case 3: // '\003'
	                obj = lookupFirstValue("." + s2[l], hashtable2D);
	                break;

	            default:
	                k = -1;
	                break;
	            }
	            // E.g. class "a b" where only ".b" has a color: ".a" gives -1, so the loop goes on
	            // to ".b".
	            if ((i == 2 || i == 1) && k != -1)
	                break;
	            if (i == 5 && j != -1) {
	                k = -1;
	                break;
	            }
	        }

	        if ((i == 2 || i == 1) && obj == null) {
	            obj = new int[] {
	                k
	            };
	        }
	        if (obj == null && i == 5) {
	            obj = new int[] {
	                j
	            };
	        }
	    }
	    return obj;
	}
	
	
	/**
	 * String-char test; chars from 128 up are allowed.
	 */
	private boolean isStringChar(char c) {
	    return c >= '\200' || (stringCharBits[c >> 5 & 7] & 1 << (c & 0x1f)) != 0;
	}

	/**
	 * Wraps the token text, e.g. "2px", as a TOKEN_STRING unit and advances.
	 */
	private WCSSLexicalUnit parseString(boolean flag) {
	    String s = currentText();
	    nextTokenNoComment();
	    return new WCSSLexicalUnit(TOKEN_STRING, s);
	}
	
	/**
	 * Dispatches on the lookahead char, consumes the token and leaves the next char as lookahead.
	 * Digits fall to scanNumber at the end. IllegalStateException and IOException raised while
	 * scanning are caught here, so a malformed token ends the scan with tokenType as last set.
	 */
	private void scanToken() {
	    try {
	    
	    switch(currentChar){
	    case -1:
	    	tokenType = STATE_EOF;
	    	return;
	    case 9:
	    case 10:
	    case 12:	
	    case 13:
	    case 32:
	    	skipWhitespace();	    	
	    	tokenType = STATE_SPACE;
	    	return;
	    // '#' followed by a name char is a hash token whose text starts after the '#'; otherwise
	    // the '@' case below runs.
	    case 35: // '#'
        	readChar();
            if (isNameChar((char)currentChar)) {
	            tokenStart = bufferLength-1;
	            scanEscapedName();
	            tokenType = TOKEN_HASH;
	            return;
            }
            // falls through
        case 64: // '@'
        	readChar();
            if (isNameStart((char)currentChar)) {
	            tokenStart = bufferLength-1;
	            scanEscapedName();
	            tokenType = TOKEN_AT_KEYWORD;
	            return;
            }
            // falls through
        case 33: // '!'
        	// '!', optional whitespace, then "important" gives TOKEN_IMPORTANT.
        	skipWhitespace();
        	if (isImportant()) {
        		readChar();
        		tokenType = TOKEN_IMPORTANT;
        		return;
        	}
        	break;
	    case 34:
	    	tokenType = scanQuotedString(false);
	        return;
	    case 39:
	    	tokenType = scanQuotedString(true);
	        return;
	    case 40: // '('
	    	readChar();
	    	tokenType = STATE_LPAREN;
	    	return;
	    case 41: // ')'
	    	readChar();
	    	tokenType = STATE_RPAREN;
	    	return;
	    case 42: // '*'
	    	readChar();
	    	tokenType = STATE_STAR;
	    	return;
	    case 43: // '+'
	    	readChar();
	    	tokenType = STATE_PLUS;
	    	return;
	    case 44: // ','
	    	readChar();
	    	tokenType = STATE_COMMA;
	    	return;
	    // '<' must begin "<!--", which yields STATE_LT.
	    case 60: // '<'
	    	readChar();
	    	requireChar(33);
	    	readChar();
	    	requireChar(45);
	    	readChar();
	    	if (currentChar == 45) {
	    		readChar();
	    		tokenType = STATE_LT;
	    		return;
	    	}
	    	// falls through
	    case 45: // '-'
	        // '-' alone is STATE_MINUS; "-->" is STATE_ARROW.
	        readChar();
	        if (currentChar != 45)
	        	tokenType = STATE_MINUS;	
	        else{
		        readChar();
		        requireChar(62);
		        readChar();
		        tokenType = STATE_ARROW;
	        }
	        return;
	    // A '.' before a digit starts a decimal such as ".5"; otherwise it is a class dot.
	    case 46: // '.'
	    	switch (readChar())
	        {	        
	        default:
	            tokenType = STATE_DOT;
	            return;

	        case 48: // '0'
	        case 49: // '1'
	        case 50: // '2'
	        case 51: // '3'
	        case 52: // '4'
	        case 53: // '5'
	        case 54: // '6'
	        case 55: // '7'
	        case 56: // '8'
	        case 57: // '9'
	            tokenType = scanDecimal();
	            return;
	        }
	    case 47: // '/'
	    	readChar();
	        if (currentChar != '*')
	        {
	        	tokenType = STATE_SLASH;	        
	        }else{
		        readChar();
		        tokenStart = bufferLength-1;
		        skipComment();
		        readChar();
		        tokenType = STATE_COMMENT;
		    }
		    return;
	    // Digits leave the switch and are read by scanNumber below.
	    case 48: // '0'
	    case 49: // '1'
	    case 50: // '2'
	    case 51: // '3'
	    case 52: // '4'
	    case 53: // '5'
	    case 54: // '6'
	    case 55: // '7'
	    case 56: // '8'
	    case 57: // '9'
	    	break;
	    case 58: // ':'
	    	readChar();
	    	tokenType = STATE_COLON;
	    	return;
	    case 59: // ';'
	    	readChar();
	    	tokenType = STATE_SEMICOLON;
	    	return;
	    case 61: // '='
	    	readChar();
	    	tokenType = STATE_EQUALS;
	    	return;
	    case 62: // '>'
	    	readChar();
	    	tokenType = STATE_GREATER;
	    	return;
		// 'u' or 'U' may start url(...): a quoted or bare address becomes TOKEN_FUNCTION with the
		// address alone as text, e.g. url('a.png') gives "a.png". Other words starting with u are
		// read as identifiers or function names.
		case 85: // 'U'
		case 117: // 'u'
			readChar();
				
			switch (currentChar) {
			case 82:
			case 114:
				readChar();
				
				switch (currentChar) {
				case 76:
				case 108:
					readChar();					
					
					switch(currentChar){
					case 40:					
						skipWhitespace();
						
						switch(currentChar){
						// Quoted address: extraLength covers the closing quote and ')', plus
						// spaces counted by skipSpaces.
						case 34:
						case 39:
							skipString();
							extraLength+=2;
							skipSpaces();
							checkRightParen();							
							readChar();
							tokenType = TOKEN_FUNCTION;
							return;

						case 41:
							throw new IllegalStateException("character");
						}
						
						if(!isUrlChar((char) currentChar)){
							throw new IllegalStateException("character");
						}
						
						// Bare address: text starts at its first char; extraLength covers ')' plus
						// trailing spaces.
						tokenStart = bufferLength -1;
						skipUrlChars();
						extraLength++;
						skipSpaces();
						checkRightParen();							
						readChar();
						tokenType = TOKEN_FUNCTION;
						return;
						
					}						
					break;
				}
				break;
			}			
			skipName();
			if (currentChar == 40) {
				readChar();
				tokenType = TOKEN_FUNCTION_NAME;
			} else {
				tokenType = STATE_IDENT;
			}
			return;
	    case 91: // '['
	    	readChar();
	    	tokenType = STATE_LBRACKET;
	    	return;
	    case 93: // ']'
	    	readChar();
	    	tokenType = STATE_RBRACKET;
	    	return;
	    case 123: // '{'
	        readChar();
	        tokenType = STATE_LBRACE;
	        return;
	    case 124: // '|'
	        readChar();
	        requireChar(61);
	        readChar();
	        tokenType = TOKEN_DASH_MATCH;
	        return;
		case 125: // '}'
	        readChar();
	        tokenType = STATE_RBRACE;
	        return;
	    case 126: // '~'
	        readChar();
	        requireChar(61);
	        readChar();
	        tokenType = TOKEN_INCLUDES;
	        return;
	    // Identifier with backslash escapes allowed; a char that cannot start a name throws. A '('
	    // right after the name makes it TOKEN_FUNCTION_NAME, whose text excludes the '('.
	    default:
	    	if (currentChar == 92) {
		        do {
		            readChar();
		            skipEscape();
		        } while (currentChar == '\\');
		    }else if(!isNameStart((char) currentChar)){
	            readChar();
	            throw new IllegalStateException("identifier.character");
	        }
	        while (currentChar != -1 && isNameChar((char) currentChar)) {
	            for (readChar(); currentChar == '\\'; skipEscape()) {
	                readChar();
	            }
	        }
	        if (currentChar == 40) {
	            readChar();
	            tokenType = TOKEN_FUNCTION_NAME;
	            return;
	        } else {
		        tokenType = STATE_IDENT;
		        return;
		    }
	    }
	    
	    tokenType = scanNumber();
	    
	    } catch (IllegalStateException e) {    
	            
		} catch (IOException e) {
	        
		}
	}
	
	
	/**
	 * The string is encoded with the platform default charset and decoded with the same; the first
	 * char becomes the lookahead.
	 */
	private void setInput(String args) {
	    reader = new InputStreamReader(new ByteArrayInputStream(args.getBytes()));
	    currentChar = readChar();
	}
	
	private boolean isUrlChar(char c) {
	    return c >= '\200' || (urlCharBits[c >> 5 & 7] & 1 << (c & 0x1f)) != 0;
	}
		
	/**
	 * Case-insensitive hex digit value; other chars give values outside 0..15, e.g. 'g' gives 16,
	 * which parseColor rejects.
	 */
	private static int hexValue(char c) {
	    if (c >= 'A' && c <= 'Z')
	        c += ' ';
	    if (c >= '0' && c <= '9')
	        return c - 48;
	    else
	        return (c - 97) + 10;
	}
		
	/**
	 * Picks the closing quote from the opening one.
	 */
	private void skipString() throws IOException {
	    if (currentChar == 34)
	    	scanQuotedString(false);
	    else
	    	scanQuotedString(true);
	}
		
	private void skipBlock(String s) {
	    int block_brace_count = 1;
	    while (true) {
	        switch (token) {
	        case STATE_EOF: // '\0'
	            return;

	        case STATE_RBRACE: // '\002'
	        case STATE_SEMICOLON: // '\b'
	            if (--block_brace_count == 0 || (token == STATE_RBRACE && block_brace_count == 1)) {
	                nextTokenNoComment();
	                return;
	            }
	            if (token == STATE_SEMICOLON) {
	                block_brace_count++;
	            }
	            break;
	        case STATE_LBRACE: // '\001'
	            block_brace_count++;
	            break;
	        }
	        nextTokenNoComment();
	    }
	}	
	
	
	/**
	 * Each skipped char is counted into extraLength so tokenLength excludes it.
	 */
	private void skipSpaces() {
	    while (currentChar != -1 && isSpaceChar((char) currentChar)){
	    	extraLength++;
	        readChar();
        }
	}
	
	private void skipName() {
	    while (currentChar != -1 && isNameChar((char) currentChar))
	        readChar();
	}
	
	private void skipUrlChars() {
	    do
	        readChar();
	    while (currentChar != -1 && isUrlChar((char) currentChar));
	}
	
	private void skipWhitespace() {
	    do
	        readChar();
	    while (currentChar != -1 && isSpaceChar((char) currentChar));
	}
	
	private void scanEscapedName() {
	    do {
	        readChar();
	        while (currentChar == '\\') {
	            readChar();
	            skipEscape();
	        }
	    } while (currentChar != -1 && isNameChar((char) currentChar));
	}
	
	
	private void skipComment() {
		while (true) {
			if (currentChar != -1 && currentChar != '*') {
				readChar();
				continue;
			}
			do
				readChar();
			while (currentChar != -1 && currentChar == '*');
			if (currentChar == -1 || currentChar == '/')
				return;
		}
	}
	
	
	
	/**
	 * Compares one char at a time from the current char; at the first mismatch it stops, with the
	 * chars read so far consumed.
	 */
	private boolean isImportant() {
	    return currentChar == 'i' && readChar() == 'm'
	            && readChar() == 'p' && readChar() == 'o' && readChar() == 'r' && readChar() == 't'
	            && readChar() == 'a' && readChar() == 'n'
	            && readChar() == 't';
	}
	
	/**
	 * A '.' followed by a digit switches to scanDecimal; any other non-digit hands over to
	 * scanIdentOrNumber(true).
	 */
	private int scanNumber() {	
	    do
	        switch (readChar()) {
	        case 46: // '.'
	            int _tmp = readChar();
	            if (48 <= _tmp && _tmp <= 57)
	                return scanDecimal();
	             
	        default:
	            return scanIdentOrNumber(true);

	        case 48: // '0'
	        case 49: // '1'
	        case 50: // '2'
	        case 51: // '3'
	        case 52: // '4'
	        case 53: // '5'
	        case 54: // '6'
	        case 55: // '7'
	        case 56: // '8'
	        case 57: // '9'
	            break;
	        }
	    while (true);
	}
	
	/**
	 * Reads the fraction digits, then scanIdentOrNumber(false) decides the type.
	 */
	private int scanDecimal() {
	    do
	        switch (readChar()) {
	        case 48: // '0'
	        case 49: // '1'
	        case 50: // '2'
	        case 51: // '3'
	        case 52: // '4'
	        case 53: // '5'
	        case 54: // '6'
	        case 55: // '7'
	        case 56: // '8'
	        case 57: // '9'
	            break;

	        default:
		    return scanIdentOrNumber(false);
	        }
	    while (true);
	}
	
	/**
	 * Consumes the escape after a backslash: up to six hex digits, plus one whitespace char ending
	 * a shorter run, or else the single escaped char. Control chars, 127 and end of input are left
	 * unconsumed.
	 */
	private void skipEscape() {
	    if (isHexDigit((char) currentChar)) {
	        int i = 0;
	        do {
	            if (i >= 5)
	                break;
	            readChar();
	            if (!isHexDigit((char) currentChar)) {
	                if (isSpaceChar((char) currentChar))
	                    readChar();
	                return;
	            }
	            i++;
	        } while (true);
	    }
	    if (currentChar < 32 || currentChar > 126)
	        if (currentChar < 128)
	            return;
	    readChar();
	}
	
	
	/**
	 * End of input returns -1 and appends nothing. A full buffer grows to length + 1 + length/2,
	 * e.g. 128 to 193.
	 */
	private int readChar() {
        try {
            currentChar = reader.read();
            if (currentChar == -1) {
                return currentChar;
            }
            if (bufferLength == buffer.length) {
                char[] newBuffer = new char[bufferLength + 1
                        + bufferLength / 2];
                System.arraycopy(buffer, 0, newBuffer, 0, bufferLength);
                buffer = newBuffer;
            }
            return buffer[bufferLength++] = (char) currentChar;
        } catch (IOException e) {
            // the read error is passed on unchanged
            throw WCSSParser.<RuntimeException>sneakyThrow(e);
        }
    }
	
	/**
	 * Rethrows t unwrapped; the unchecked cast lets readChar pass on a checked IOException
	 * undeclared, which scanToken's catch still receives.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
	    throw (T) t;
	}
	
	/**
	 * Reads comma-separated selectors, then a '{' declaration block; without a '{' the statement
	 * is skipped and no declarations are kept. Any exception ends the rule, and the finally block
	 * stores what was read, so "a, b { color: red }" stores color under both "a" and "b".
	 */
	private void parseRule() {
	    Vector vector = new Vector();
	    Hashtable hashtable2D = new Hashtable();
	    try {
		    Selector selector = parseSelectorGroup();
		    vector.addElement(selector);
		    do {
		        if (token != STATE_COMMA) {
		            if (token != STATE_LBRACE) {
		            	skipBlock("left.curly.brace");
		            	if (token == STATE_RBRACE) {
		            		nextTokenNoComment();
		            	}
		            }else{
			            nextTokenNoComment();
			            parseDeclarations(true, hashtable2D);
		            }
		            return;
		        }
		        nextTokenNoComment();
		        Selector selectorgroup = parseSelectorGroup();
		        vector.addElement(selectorgroup);
		    } while (true);
			} catch (Exception e) {
				// a malformed rule ends here; what was parsed so far is still stored
			} finally{
				storeRules(vector, hashtable2D);
			}
	}
	
	/**
	 * Builds a left-leaning tree: '+' makes a TYPE_MINUS node, '>' a TYPE_PLUS node, and a simple
	 * selector without a combinator a TYPE_EQUALS descendant node; "ul li a" gives ((ul li) a).
	 */
	private Selector parseSelectorGroup() {    
		Selector selector = parseSimpleSelector();
	    pendingElement = null;
	    do {
	        
	        switch (token) {
	        case 4:
	            nextTokenNoComment();
	            Selector selector1 = parseSimpleSelector();
	            selector = new Selector(this, selector, selector1, (short)TYPE_MINUS);
	            break;

	        // parseSimpleSelector already skipped the whitespace, so these tokens start a
	        // descendant.
	        case STATE_DOT: 
	        case STATE_LBRACKET: 
	        case STATE_STAR: 
	        case STATE_COLON: 
	        case STATE_IDENT: 
	        case TOKEN_HASH: 
	            Selector selector2 = parseSimpleSelector();
	            selector = new Selector(this, selector, selector2, (short)TYPE_EQUALS);
	            break;
	            
	        case STATE_GREATER: 
	            nextTokenNoComment();
	            Selector selector3 = parseSimpleSelector();
	            selector = new Selector(this, selector, selector3, (short)TYPE_PLUS);
	            break;
	            
	        default:
	        	if (pendingElement != null) {
	                Selector selector4 = new Selector(this, pendingElement, (short)TYPE_RBRACE);
	                selector = new Selector(this, selector, selector4, (short)TYPE_PLUS);
	            }
	            return selector;
	        }
	    } while (true);
	}
	
	/**
	 * Reads an optional element name or '*', then suffixes. Each '.', '#', ':' or '[' suffix
	 * replaces the selector built so far, joined with the element name when there is one: "p.note"
	 * gives class selector "p.note".
	 */
	private Selector parseSimpleSelector() {
	    Selector selector = null;
	    String s = null;
	    switch (token) {
	    case STATE_IDENT: 
	        s = currentText();
	        selector = new Selector(this, s, (short)TYPE_LBRACE);
	        // nextTokenSkipping keeps whitespace tokens, which is how "p.x" (class suffix) is told
	        // apart from "p .x" (descendant).
	        nextTokenSkipping();
	        break;

	    case STATE_STAR: 
	        s = currentText();
	        selector = "*".equals(s) ? new Selector(this, s, (short)TYPE_LBRACE) : null;
	        nextTokenSkipping();
	        break;

	    default:
		selector = new Selector(this, "", (short)TYPE_LBRACE);
		break;
	    }
	    do {
	        
	        
	        switch (token) {
	        default:
	            // Skips whitespace so the caller sees the next real token.
	            currentState();
	            return selector;

	        case STATE_DOT: 
	        	if (nextTokenSkipping() != STATE_IDENT) {
	                throw new IllegalStateException("identifier");
	            }
	            String s1 = currentText();
	            if (s != null) {
	                s1 = s + "." + s1;
	            }
	            selector = new Selector(this, s1, (short)TYPE_SEMICOLON);
	            nextTokenSkipping();
	            break;

	        case STATE_COLON: 
	        	nextTokenNoComment();
	            String s3 = currentText();
	            // Without an element name, the pseudo-class is appended to the key built so far,
	            // e.g. ".a:hover".
	            selector = new Selector(this, (s != null ? s : selectorName(selector)) + ":" + s3, (short)TYPE_GREATER);
	            nextTokenSkipping();
	            break;
	            
	        case STATE_LBRACKET: 
	        	if (nextTokenNoComment() != STATE_IDENT) {
	                throw new IllegalStateException("identifier");
	            }
	            String s4 = currentText();
	            nextTokenNoComment();
	            String s5 = "";
	            if (token != STATE_RBRACKET) {
	                nextTokenNoComment();
	                s5 = currentText();
	                nextTokenNoComment();
	            }
	            // Kept as "name:value"; the token after the operator is the value, so
	            // "[type=text]" gives "type:text" and "[title]" gives "title:".
	            selector = new Selector(this, s4 + ":" + s5, (short)TYPE_COMMA);
	            if (token != STATE_RBRACKET) {
	                throw new IllegalStateException("right.bracket");
	            }
	            nextTokenSkipping();
	            break;
	        
	        case TOKEN_HASH: 
	        	String s6 = currentText();
	            if (s != null) {
	                s6 = s + "#" + s6;
	            }
	            selector = new Selector(this, s6, (short)TYPE_DOT);
	            nextTokenSkipping();
	            break;
	        
	        }
	    } while (true);
	}
	
	/**
	 * An optional '+' or '-' sign may precede a number, dimension or function; a sign before any
	 * other token throws. Identifiers, quoted strings and url() keep their text.
	 */
	private WCSSLexicalUnit parseValue() {
	    int modifiersfilter = 0;	    
	    WCSSLexicalUnit unit = null;
	    boolean flag = true;
	    switch(token){
	    case TYPE_PLUS: 
	    	modifiersfilter = 1;
	        flag = true;
	        nextTokenSkipping();
	        break;

	    case TYPE_MINUS: 
	    	modifiersfilter = 1;
	        flag = false;
	        nextTokenSkipping();
	        break;
	    
	    }
	    switch (token) {            
        // Integers arrive as TOKEN_NUMBER_DIM; the text is kept with the minus prefixed, so "-5"
        // gives "-5".
        case TOKEN_NUMBER_DIM: 
        	String s1 = currentText();
            if (!flag)
                s1 = "-" + s1;
            nextTokenNoComment();
            unit = new WCSSLexicalUnit(TOKEN_NUMBER_DIM, s1);
            break;

        case TOKEN_STRING: 
        	unit = parseString(flag);
        	break;

	    case TOKEN_NUMBER: 
        case TOKEN_PERCENTAGE: 
        	// Decimals and percentages are cut to an integer by parseNumber with the sign applied;
        	// "50%" is stored as "50".
        	unit = new WCSSLexicalUnit((short)token, String.valueOf(parseNumber(flag)));
            break;       
        
        case TOKEN_FUNCTION_NAME: 
        	unit = parseFunction(flag);
	        break;
	        
	    default:
            if (modifiersfilter != 0)
            	throw new IllegalStateException("token");
            switch (token) {            
    	    case STATE_STRING: // '\023'
    	        String s = currentText();
    	        nextTokenNoComment();
    	        unit = new WCSSLexicalUnit(STATE_STRING, s);
    	        break;

    	    case STATE_IDENT: 
    	        String s3 = currentText();
    	        nextTokenNoComment();
    	        unit = new WCSSLexicalUnit(STATE_IDENT, s3);
    	        break;

    	    // The hash token's text lacks the '#', so it is put back.
    	    case TOKEN_HASH: // '\033'	    	
    	    	String s2 = "#" + currentText();
    	        nextTokenNoComment();
    	        unit = new WCSSLexicalUnit(TOKEN_HEX_COLOR, s2);
    	        break;

    	    case TOKEN_FUNCTION: 
    	        String s4 = currentText();
    	        nextTokenNoComment();
    	        unit = new WCSSLexicalUnit(TOKEN_FUNCTION, s4);
    	        break;
    	        
    	    default:
    	        throw new IllegalStateException("token");
    	    }
            break;
	    }       
	    return unit;
	}
	
	/**
	 * Advances past whitespace tokens, starting from tokenType.
	 */
	private int currentState() {
	    int tk;
	    for (tk = tokenType; tk == 17; tk = nextTokenSkipping());
	    return tk;
	}
	
	/**
	 * Skips whitespace, comments and the "<!--" and "-->" markers between top-level statements.
	 */
	private int skipIgnorable() {
	    do
	        switch (token) {	        
	        case 17:
	        case 18:
	        case 21:
	        case 22: 
	        	shiftBuffer();
	        	nextTokenSkipping();
	            break;

	        default:
	            return token;
	        }
	    while (true);
	}
	
	/**
	 * Skips comments but not whitespace; if an exception escapes the scan, skipBlock discards the
	 * rest of the statement.
	 */
	private int nextTokenSkipping() {
	    try {
	    	do {
		        shiftBuffer();
		        token = scanNextToken();
		    } while (token == 18);
	        return token;
	    } catch (Exception ioexception) {
	        skipBlock(ioexception.getMessage());
	        return token;
	    }
	    
	}
	
	/**
	 * Skips whitespace and comments; if an exception escapes, the current token is returned
	 * unchanged.
	 */
	private int nextTokenNoComment() {
	    try {
	        do {
	            shiftBuffer();
	            token = scanNextToken();
	            switch (token) {            
		        case 17:
		        case 18:
		        	break;

		        default:
		            return token;
		        }
	        } while (true);	        
	    } catch (Exception ioexception) {
	        return token;
	    }
	}
	
	public void checkRightParen() {
	    if (currentChar == -1)
	    	throw new IllegalStateException("eof");
	    if (currentChar != 41){
	    	throw new IllegalStateException("character");
	    }
	}

	/**
	 * Must be called before parse: the constructor leaves styleTable null and storeRules reads it
	 * whenever a rule yields declarations.
	 */
	public void setStyleTable(Hashtable hashtable2D) {
	    styleTable = hashtable2D;
	    
	}
	
	/**
	 * Selectors without a key are skipped. An existing entry keeps its other properties and takes
	 * the new values, so later rules override earlier ones per property. Selectors of one group
	 * share the same unit objects.
	 */
	public void storeRules(Vector vector, Hashtable hashtable2D) {
	    if (vector != null && vector.size() != 0 && hashtable2D != null && hashtable2D.size() != 0) {	
	    	for (int i = 0; i < vector.size(); i++) {
	            String s = selectorName((Selector) vector.elementAt(i));
	            if(s==null)continue;	                       
	            Enumeration enumeration = hashtable2D.keys();
	            
	            if (styleTable.containsKey(s)) {
	                Hashtable existing2DTableItem = (Hashtable) styleTable.get(s);
	                while (enumeration.hasMoreElements()) {
	                    String key = (String) enumeration.nextElement();
	                    existing2DTableItem.put(key, hashtable2D.get(key));
	                }
	            } else {
	                Hashtable existing2DTableItem = new Hashtable(5);
	                while (enumeration.hasMoreElements()) {
	                    String key = (String) enumeration.nextElement();
	                    existing2DTableItem.put(key, hashtable2D.get(key));
	                }
	                styleTable.put(s, existing2DTableItem);
	            }
	        }	        
	    }
	}
	
	/**
	 * At-rules are skipped and everything else is read as a ruleset until end of input. E.g. "p {
	 * color: red }" stores styleTable["p"]["color"] = red, which getColor("p", table) turns into
	 * 0xFF0000.
	 */
	public void parse(String s) {
	    setInput(s);	    
	    // After setInput the buffer holds only the first char, so no shiftBuffer is needed before
	    // this scan.
	    token = scanNextToken();
	    skipIgnorable();
	    do {
	        
		    switch (token) {
		    default:
		        parseRule();
		        break;

		    // 29 is TOKEN_AT_KEYWORD; the whole at-rule goes to skipBlock.
		    case 29:
		        nextTokenNoComment();
		        skipBlock("Not implemented");
		        break;

		    case 0:
		        return;
		    }
		    skipIgnorable();
	    } while (true);
	}
	
	/**
	 * Reads a bare declaration list such as "color:red;font-size:12px" into a new table;
	 * styleTable is not touched.
	 */
	public Hashtable parseInline(String s) {
	    setInput(s);
	    Hashtable hashtable2D = new Hashtable();
	    nextTokenNoComment();	    
	    parseDeclarations(false, hashtable2D);
	    return hashtable2D;
	}
	
	
	public WCSSParser() {
	    buffer = new char[128];
	    styleTable = null;	    
	}

	/**
	 * One value of a declaration; multi-value declarations link units through next. Being a
	 * non-static inner class, each unit refers to the parser that made it.
	 */
	public class WCSSLexicalUnit {
		public WCSSLexicalUnit next;
	    public short type;
	    public String text;
	    
	    public WCSSLexicalUnit(short s, String s1) {
	    	next = null;
	        type = s;
	        text = s1;
	    }
	}
}

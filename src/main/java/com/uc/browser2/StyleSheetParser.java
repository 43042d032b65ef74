package com.uc.browser2;

import app.ui.TextMeasurer;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * Tokenizes and parses CSS text and resolves the stored declarations into layout values.
 */
public class StyleSheetParser {
    public static final String EXT_CSS_PREFIX = "ext:css:";
    public static final int NO_VALUE = -1;
    public static final int NO_INDEX = -1;

    /**
     * These are the token kinds returned by scanToken and stored in MenuEntry.keyCode. Some
     * comments quote the raw numbers (20, 24, 34, 42, 51, 54, 56), so renumbering means updating
     * those comments too.
     */
    public static final byte TOKEN_EOF = 0;
    public static final byte TOKEN_LEFT_BRACE = 1;
    public static final byte TOKEN_RIGHT_BRACE = 2;
    public static final byte TOKEN_EQUALS = 3;
    public static final byte TOKEN_PLUS = 4;
    public static final byte TOKEN_MINUS = 5;
    public static final byte TOKEN_COMMA = 6;
    public static final byte TOKEN_DOT = 7;
    public static final byte TOKEN_SEMICOLON = 8;
    public static final byte TOKEN_GREATER = 9;
    public static final byte TOKEN_SLASH = 10;
    public static final byte TOKEN_LEFT_BRACKET = 11;
    public static final byte TOKEN_RIGHT_BRACKET = 12;
    public static final byte TOKEN_STAR = 13;
    public static final byte TOKEN_LEFT_PAREN = 14;
    public static final byte TOKEN_RIGHT_PAREN = 15;
    public static final byte TOKEN_COLON = 16;
    public static final byte TOKEN_SPACE = 17;
    public static final byte TOKEN_COMMENT = 18;
    public static final byte TOKEN_STRING = 19;
    public static final byte TOKEN_IDENT = 20;
    public static final byte TOKEN_CDO = 21;
    public static final byte TOKEN_CDC = 22;
    public static final byte TOKEN_IMPORTANT = 23;
    public static final byte TOKEN_NUMBER = 24;
    public static final byte TOKEN_DASH_MATCH = 25;
    public static final byte TOKEN_INCLUDE_MATCH = 26;
    public static final byte TOKEN_HASH_NAME = 27;
    public static final byte TOKEN_AT_KEYWORD = 29;
    public static final byte TOKEN_LENGTH = 34;
    public static final byte TOKEN_PERCENTAGE = 42;
    public static final byte TOKEN_URI = 51;
    public static final byte TOKEN_FUNCTION = 52;
    public static final byte TOKEN_FLOAT = 54;
    /**
     * Declared as short, unlike the other kinds. parseValue gives this kind to every hash token in
     * a value and puts the '#' back, so "#foo" gets it even when its text is not hex.
     */
    public static final short TOKEN_HEX_COLOR = 56;

    /**
     * These are node codes stored in TreeNode2.code.
     */
    public static final short SELECTOR_ELEMENT = 1;
    public static final short SELECTOR_PSEUDO_ELEMENT = 2;
    public static final short SELECTOR_DESCENDANT = 3;
    public static final short SELECTOR_CHILD = 4;
    public static final short SELECTOR_ADJACENT = 5;
    public static final short SELECTOR_ATTRIBUTE = 6;
    public static final short SELECTOR_ID = 7;
    public static final short SELECTOR_CLASS = 8;
    public static final short SELECTOR_PSEUDO_CLASS = 9;

    /**
     * Property names as they are stored in declaration tables. parseBlock lowercases names before
     * storing them, so these lowercase keys also match "Color" or "COLOR" in the source.
     */
    public static final String FONT_SIZE = "font-size";
    public static final String FONT_WEIGHT = "font-weight";
    public static final String COLOR = "color";
    public static final String BACKGROUND = "background";
    public static final String BACKGROUND_COLOR = "background-color";
    public static final String BACKGROUND_IMAGE = "background-image";
    public static final String BACKGROUND_REPEAT = "background-repeat";
    public static final String BACKGROUND_POSITION = "background-position";
    public static final String TEXT_DECORATION = "text-decoration";
    public static final String VERTICAL_ALIGN = "vertical-align";
    public static final String TEXT_ALIGN = "text-align";
    public static final String FONT = "font";
    public static final String MARGIN = "margin";
    public static final String MARGIN_TOP = "margin-top";
    public static final String MARGIN_LEFT = "margin-left";
    public static final String MARGIN_RIGHT = "margin-right";
    public static final String MARGIN_BOTTOM = "margin-bottom";
    public static final String PADDING = "padding";
    public static final String PADDING_TOP = "padding-top";
    public static final String PADDING_LEFT = "padding-left";
    public static final String PADDING_RIGHT = "padding-right";
    public static final String PADDING_BOTTOM = "padding-bottom";
    public static final String BORDER = "border";
    public static final String BORDER_TOP = "border-top";
    public static final String BORDER_RIGHT = "border-right";
    public static final String BORDER_BOTTOM = "border-bottom";
    public static final String BORDER_LEFT = "border-left";
    public static final String BORDER_WIDTH = "border-width";
    public static final String BORDER_TOP_WIDTH = "border-top-width";
    public static final String BORDER_LEFT_WIDTH = "border-left-width";
    public static final String BORDER_RIGHT_WIDTH = "border-right-width";
    public static final String BORDER_BOTTOM_WIDTH = "border-bottom-width";
    public static final String BORDER_COLOR = "border-color";
    public static final String BORDER_TOP_COLOR = "border-top-color";
    public static final String BORDER_LEFT_COLOR = "border-left-color";
    public static final String BORDER_BOTTOM_COLOR = "border-bottom-color";
    public static final String BORDER_RIGHT_COLOR = "border-right-color";
    public static final String BORDER_STYLE = "border-style";
    public static final String BORDER_TOP_STYLE = "border-top-style";
    public static final String BORDER_LEFT_STYLE = "border-left-style";
    public static final String BORDER_RIGHT_STYLE = "border-right-style";
    public static final String BORDER_BOTTOM_STYLE = "border-bottom-style";
    public static final String WIDTH = "width";
    public static final String HEIGHT = "height";
    public static final String LINE_HEIGHT = "line-height";
    public static final String UC_BORDER_STYLE = "uc-border-style";
    public static final String DISPLAY = "display";
    public static final String LIST_STYLE = "list-style";
    public static final String LIST_STYLE_TYPE = "list-style-type";
    public static final String FONT_STYLE = "font-style";

    /**
     * Indices into the slots arrays filled by fillAllProperties and setBackgroundPart. The values
     * written there are MenuEntry objects taken from declarations, or null when "background: none"
     * clears the image, and are never converted numbers. Slots that a table does not mention are
     * left as the caller had them.
     */
    public static final byte BACKGROUND_IMAGE_PROP = 0;
    public static final byte BACKGROUND_COLOR_PROP = 1;
    public static final byte BACKGROUND_REPEAT_PROP = 2;
    public static final byte BACKGROUND_ATTACHMENT_PROP = 3;
    public static final byte BACKGROUND_POSITION_X_PROP = 4;
    public static final byte BACKGROUND_POSITION_Y_PROP = 5;
    public static final byte BORDER_TOP_WIDTH_PROP = 6;
    public static final byte BORDER_LEFT_WIDTH_PROP = 7;
    public static final byte BORDER_BOTTOM_WIDTH_PROP = 8;
    public static final byte BORDER_RIGHT_WIDTH_PROP = 9;
    public static final byte BORDER_TOP_STYLE_PROP = 10;
    public static final byte BORDER_LEFT_STYLE_PROP = 11;
    public static final byte BORDER_BOTTOM_STYLE_PROP = 12;
    public static final byte BORDER_RIGHT_STYLE_PROP = 13;
    public static final byte BORDER_TOP_COLOR_PROP = 14;
    public static final byte BORDER_LEFT_COLOR_PROP = 15;
    public static final byte BORDER_BOTTOM_COLOR_PROP = 16;
    public static final byte BORDER_RIGHT_COLOR_PROP = 17;
    public static final byte MARGIN_TOP_PROP = 18;
    public static final byte MARGIN_LEFT_PROP = 19;
    public static final byte MARGIN_BOTTOM_PROP = 20;
    public static final byte MARGIN_RIGHT_PROP = 21;
    public static final byte PADDING_TOP_PROP = 22;
    public static final byte PADDING_LEFT_PROP = 23;
    public static final byte PADDING_BOTTOM_PROP = 24;
    public static final byte PADDING_RIGHT_PROP = 25;
    public static final byte FONT_SIZE_PROP = 26;
    public static final byte FONT_WEIGHT_PROP = 27;
    public static final byte TEXT_DECORATION_PROP = 28;
    public static final byte VERTICAL_ALIGN_PROP = 29;
    public static final byte TEXT_ALIGN_PROP = 30;
    public static final byte COLOR_PROP = 31;
    public static final byte WIDTH_PROP = 32;
    public static final byte HEIGHT_PROP = 33;
    public static final byte LINE_HEIGHT_PROP = 34;
    public static final byte UC_BORDER_STYLE_PROP = 35;
    public static final byte RESERVED_PROP = 36;
    public static final byte DISPLAY_PROP = 37;
    public static final byte LIST_STYLE_PROP = 38;
    public static final byte FONT_STYLE_PROP = 39;
    /**
     * Slots arrays need at least this many elements, because the fill methods write indices up to
     * FONT_STYLE_PROP, which is 39.
     */
    public static final byte PROP_COUNT = 40;

    /**
     * Float.MIN_VALUE is the smallest positive float, not the most negative one. The float getters
     * such as getLengthValue, getEmFloat and parseFloatValue return it to mean no value, so
     * callers compare with == instead of treating it as a lower bound.
     */
    public static final float UNSET_FLOAT = Float.MIN_VALUE;
    public static final String UNIT_PX = "px";
    public static final String UNIT_EX = "ex";
    public static final String UNIT_PT = "pt";
    public static final String UNIT_PC = "pc";
    public static final String UNIT_IN = "in";
    public static final String UNIT_CM = "cm";
    public static final String UNIT_MM = "mm";
    public static final String UNIT_EM = "em";
    public static final String UNIT_PERCENT = "%";
    public static final String TOP_VALUE = "top";
    public static final String BOTTOM_VALUE = "bottom";
    public static final String LEFT_VALUE = "left";
    public static final String RIGHT_VALUE = "right";
    public static final String CENTER_VALUE = "center";
    /**
     * NAMED_COLORS and NAMED_COLOR_VALUES are parallel arrays, and the value at each index belongs
     * to the name at the same index. parseColorString does not read these arrays and has its own
     * chain of comparisons, so changing the arrays alone does not change how colours parse.
     */
    public static final String[] NAMED_COLORS = {"maroon", "red", "orange", "yellow", "olive", "purple", "fuchsia", "white",
            "lime", "green", "navy", "blue", "aqua", "teal", "black", "silver", "gray"};
    public static final int[] NAMED_COLOR_VALUES = {8388608, 16711680, 16753920, 16776960, 8421376, 8388736, 16711935, 16777215, 65280,
            32768, 128, 255, 65535, 32896, 0, 12632256, 8421504};
    public static int DEFAULT_VALUE = -1;

    /**
     * source is the text being scanned and position is the index of the next character to read.
     * currentChar is the character last read by nextChar, which acts as the lookahead for the next
     * token, or -1 at the end of input.
     */
    private String source;
    private int position;
    private int sourceLength;
    private int currentChar;
    /**
     * Holds the number of characters stored in charBuffer since the last trimBuffer. tokenStart
     * and tokenEnd bound the current token's text inside that range, and currentText copies it
     * out.
     */
    private int bufferLength;
    /**
     * tokenType is what scanState produced for the latest token. state is the token kind the
     * parser is looking at, set by parse, next and nextToken from scanToken's result.
     */
    private int tokenType;
    private int tokenStart;
    private int tokenEnd;
    /**
     * Counts the trailing characters after a url(...) value (a closing quote, spaces and the ')')
     * that computeTokenLength drops from the token text. scanToken resets it to 0 for each token.
     */
    private int extraChars;
    protected int state;
    protected String pendingSelector;
    private String baseUrl;
    /**
     * Each table is a 128-bit set over ASCII: character c is tested as bit (c & 31) of word c >>
     * 5. isIdentStart, isIdentPart, isStringChar and isDigit treat every character at or above 128
     * as a member without indexing, and isHex treats them as non-members, so the index never goes
     * past 3.
     */
    private int[] IDENT_START_BITS = {0, 0, -2013265922, 134217726};
    private int[] IDENT_PART_BITS = {0, 67051520, -2013265922, 134217726};
    private int[] HEX_BITS = {0, 67043328, 126, 126};
    private int[] STRING_BITS = {512, -133, -1, Integer.MAX_VALUE};
    private int[] DIGIT_BITS = {0, -902, -1, Integer.MAX_VALUE};
    /**
     * Starts at 128 characters and grows in nextChar. The buffer is reused across tokens because
     * trimBuffer shrinks its logical length back to one character before each token.
     */
    private char[] charBuffer = new char[128];
    /**
     * Maps selector keys to per-rule declaration tables. It stays null until setRuleTable is
     * called, and storeRules reads it without a null check.
     */
    private Hashtable ruleTable = null;

    /**
     * Returns the first entry's label only, and other values chained through next are ignored. A
     * non-null argument must be a MenuEntry, since the cast is not checked.
     */
    public static String getText(Object value) {
        return value != null ? ((MenuEntry) value).label : null;
    }

    public static String getTextValue(Object value) {
        return getText(value);
    }

    /**
     * A lone entry is parsed whatever its kind, so a single URI or string is tried as a colour
     * too. In a chain only IDENT and HEX_COLOR entries are tried, and the first one that parses
     * wins. For "background: url(x.png) red" the URI is skipped and red gives 16711680. The result
     * is -1 when nothing parses, which keeps black (0) distinguishable.
     */
    public static int getColor(Object value) {
        if (value != null) {
            MenuEntry entry = (MenuEntry) value;
            if (entry.next == null) {
                return parseColorString(entry.label);
            }
            while (entry != null) {
                switch (entry.keyCode) {
                    // A colour that fails to parse drops through to default, which moves to the
                    // next entry. Without this fall-through the loop would never advance past an
                    // unparsable colour.
                    case TOKEN_IDENT: /* 20 */
                    case TOKEN_HEX_COLOR: /* 56 */ {
                        int i = parseColorString(entry.label);
                        if (i != -1) {
                            return i;
                        }
                    }
                    default: {
                        entry = entry.next;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Codes here are 0 for none, hidden and anything unrecognised, 1 for solid-like styles, 2 for
     * dotted and 3 for dashed. They differ from the box arrays built by setBorderValueTyped and
     * setQuadTyped, where dotted and dashed give 1 and solid-like styles give 0. Only the first
     * entry of a chain is looked at.
     */
    public static int getBorderStyleValue(Object value) {
        if ((value != null) && ((value instanceof MenuEntry))) {
            MenuEntry entry = (MenuEntry) value;
            if (entry.keyCode == TOKEN_IDENT) {
                if (("none".equals(entry.label)) || ("hidden".equals(entry.label))) {
                    return 0;
                }
                if ("dotted".equals(entry.label)) {
                    return 2;
                }
                if ("dashed".equals(entry.label)) {
                    return 3;
                }
                if (("solid".equals(entry.label)) || ("double".equals(entry.label)) || ("groove".equals(entry.label)) || ("ridge".equals(entry.label)) || ("outset".equals(entry.label)) || ("inset".equals(entry.label))) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Only the first entry's label is parsed, unlike getColor, which searches a whole chain for a
     * usable colour.
     */
    public static int getSingleColor(Object value) {
        return (value != null) && ((value instanceof MenuEntry)) ? parseColorString(((MenuEntry) value).label) : -1;
    }

    /**
     * Returns 1 when the first entry's label is exactly "none" and -1 otherwise. The comparison is
     * case-sensitive, so "None" gives -1.
     */
    public static int getNoneFlag(Object value) {
        int i = -1;
        if ((value != null) && ((value instanceof MenuEntry))) {
            MenuEntry entry = (MenuEntry) value;
            if ((entry.label != null) && ("none".equals(entry.label))) {
                i = 1;
            }
        }
        return i;
    }

    /**
     * Same test and same results as getNoneFlag.
     */
    public static int getNoneFlag2(Object value) {
        int i = -1;
        if ((value != null) && ((value instanceof MenuEntry))) {
            MenuEntry entry = (MenuEntry) value;
            if ((entry.label != null) && ("none".equals(entry.label))) {
                i = 1;
            }
        }
        return i;
    }

    /**
     * Returns the label only when the first entry is a URI token. For entries made by parseValue
     * that label has already been resolved against baseUrl when one was set.
     */
    public static String getUri(Object value) {
        if ((value != null) && ((value instanceof MenuEntry))) {
            MenuEntry entry = (MenuEntry) value;
            if (entry.keyCode == TOKEN_URI) {
                return entry.label;
            }
        }
        return null;
    }

    /**
     * Passes the first entry's label to parseFontSize, so keywords and unit suffixes are both
     * handled there.
     */
    public static int getFontSizeValue(Object value) {
        return (value != null) && ((value instanceof MenuEntry)) ? parseFontSize(((MenuEntry) value).label) : -1;
    }

    /**
     * Numeric weights above 500 and the keyword bold in any case give 1. For example 600 gives 1
     * and 500 gives -1, and normal gives -1. parseFontWeight, which getFontWeightIndex uses,
     * instead returns 0 for any non-bold text, so "700" gives 0 there.
     */
    public static int getFontWeightValue(Object value) {
        if ((value != null) && ((value instanceof MenuEntry))) {
            MenuEntry entry = (MenuEntry) value;
            if (entry.keyCode == TOKEN_NUMBER) {
                if (StringUtil.parseInt(entry.label) > 500) {
                    return 1;
                }
            } else if ((entry.keyCode == TOKEN_IDENT) && ("bold".equals(entry.label.toLowerCase()))) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * normal gives 0 and italic gives 2, compared without regard to case. oblique and any other
     * ident give -1.
     */
    public static int getFontStyleValue(Object value) {
        if ((value != null) && ((value instanceof MenuEntry))) {
            MenuEntry entry = (MenuEntry) value;
            if (entry.keyCode == TOKEN_IDENT) {
                if ("normal".equalsIgnoreCase(entry.label)) {
                    return 0;
                }
                if ("italic".equalsIgnoreCase(entry.label)) {
                    return 2;
                }
            }
        }
        return -1;
    }

    /**
     * Only line-through is recognised and gives 3. underline, none and anything else give -1.
     */
    public static int getTextDecorationValue(Object value) {
        return (value != null) && ((value instanceof MenuEntry)) && ("line-through".equals(((MenuEntry) value).label)) ? 3 : -1;
    }

    /**
     * The results are distinct bits: left 1, right 2 and center 4 here, and top 8, middle 16 and
     * bottom 32 in getVerticalAlignValue, so a horizontal and a vertical alignment never share a
     * value. justify and unknown text give -1.
     */
    public static int getTextAlignValue(Object value) {
        if ((value != null) && ((value instanceof MenuEntry))) {
            MenuEntry entry = (MenuEntry) value;
            if ("left".equals(entry.label)) {
                return 1;
            }
            if ("right".equals(entry.label)) {
                return 2;
            }
            if ("center".equals(entry.label)) {
                return 4;
            }
        }
        return -1;
    }

    public static int getVerticalAlignValue(Object value) {
        if ((value != null) && ((value instanceof MenuEntry))) {
            MenuEntry entry = (MenuEntry) value;
            if ("top".equals(entry.label)) {
                return 8;
            }
            if ("middle".equals(entry.label)) {
                return 16;
            }
            if ("bottom".equals(entry.label)) {
                return 32;
            }
        }
        return -1;
    }

    /**
     * repeat-x, repeat-y and no-repeat give 1, 2 and 3. Plain repeat is not mapped and gives -1,
     * the same as a missing value.
     */
    public static int getBackgroundRepeatValue(Object value) {
        if ((value != null) && ((value instanceof MenuEntry))) {
            MenuEntry entry = (MenuEntry) value;
            if ("repeat-x".equals(entry.label)) {
                return 1;
            }
            if ("repeat-y".equals(entry.label)) {
                return 2;
            }
            if ("no-repeat".equals(entry.label)) {
                return 3;
            }
        }
        return -1;
    }

    /**
     * Returns a pixel count for px lengths, or one of three codes: -9 for 0%, top and left, -10
     * for 50% and center, and -11 for 100%, right and bottom. Any other percentage, such as 25%,
     * gives -1, and a length in another unit gives 0 through parsePxInt.
     */
    public static int getBackgroundPositionValue(Object value) {
        if ((value != null) && ((value instanceof MenuEntry))) {
            MenuEntry entry = (MenuEntry) value;
            if (entry.keyCode == TOKEN_PERCENTAGE) {
                if ("0".equals(entry.label)) {
                    return -9;
                }
                if ("50".equals(entry.label)) {
                    return -10;
                }
                if ("100".equals(entry.label)) {
                    return -11;
                }
            } else if (entry.keyCode == TOKEN_LENGTH) {
                return parsePxInt(entry.label);
            } else {
                if (entry.keyCode == TOKEN_IDENT) {
                    if (("top".equals(entry.label)) | ("left".equals(entry.label))) {
                        return -9;
                    }
                    if (("right".equals(entry.label)) || ("bottom".equals(entry.label))) {
                        return -11;
                    }
                    if ("center".equals(entry.label)) {
                        return -10;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Gives 1 only for the ident ucpop, compared case-sensitively, and -1 otherwise.
     */
    public static int getUcPopValue(Object value) {
        if ((value != null) && ((value instanceof MenuEntry))) {
            MenuEntry entry = (MenuEntry) value;
            if ((entry.keyCode == TOKEN_IDENT) && ("ucpop".equals(entry.label))) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * px lengths give their integer value and percentages give their value negated, so 50% yields
     * -50. A non-integer such as "1.5px" fails Integer.parseInt and leaves 0, as do other units
     * and other kinds.
     */
    public static int getPxValue(Object value) {
        int i = 0;
        if ((value != null) && ((value instanceof MenuEntry))) {
            MenuEntry entry = (MenuEntry) value;
            if ((entry.keyCode == TOKEN_LENGTH) && (entry.label.endsWith("px"))) {
                try {
                    i = Integer.parseInt(entry.label.substring(0, entry.label.length() - 2));
                } catch (Exception e) {
                }
            } else if (entry.keyCode == TOKEN_PERCENTAGE) {
                try {
                    i = -Integer.parseInt(entry.label);
                } catch (Exception e) {
                }
            }
        }
        return i;
    }

    /**
     * base is the reference size for em and percentages. When kindOut is not null,
     * element 0 receives the token kind so callers can tell how the value was given. An empty or
     * missing label returns Float.MIN_VALUE and leaves the array untouched.
     */
    public static float getLengthValue(MenuEntry entry, int base, int[] kindOut) {
        if ((entry != null) && (StringUtil.isNotEmpty(entry.label))) {
            short i = entry.keyCode;
            if (kindOut != null) {
                kindOut[0] = i;
            }
            // With base 200, "50%" gives 50 * 200 / 100 = 100, "2em" gives 400 through getEmOrPx,
            // and "12px" gives 12 whatever the base.
            switch (i) {
                case TOKEN_NUMBER: /* 24 */
                case TOKEN_LENGTH: /* 34 */
                    return getEmOrPx(entry, base);
                case TOKEN_PERCENTAGE: /* 42 */ {
                    float f = parseFloatValue(entry);
                    if (f != Float.MIN_VALUE) {
                        return f * base / 100.0F;
                    }
                    break;
                }
                default:
                    if ((entry.keyCode != TOKEN_STRING) && (entry.keyCode != TOKEN_IDENT)) {
                        break;
                    }
                    // Strings and idents are read as font-size keywords, which do not depend on
                    // base.
                    return getKeywordFontSize(entry, base);
            }
        }
        return Float.MIN_VALUE;
    }

    /**
     * Only kinds whose getValueByKind result is an int array fit here: 1, 2, 5, 6, 8 and 9.
     * Unknown kinds give null and so -1. Kinds 3, 4 and 7 return other types, which the int[] cast
     * does not accept.
     */
    public static int findRule(String selector, Hashtable rules, int kind) {
        Object value = getValueByKind(selector, rules, kind);
        return value == null ? -1 : ((int[]) value)[0];
    }

    /**
     * Looks up the rule table for selector and then the property inside it, and returns null when
     * either level is missing. rules maps keys to Hashtables, as storeRules builds them.
     */
    public static MenuEntry getDeclaration(String selector, String property, Hashtable rules) {
        MenuEntry head = null;
        if (rules != null) {
            Hashtable declarations = (Hashtable) rules.get(selector);
            if (declarations != null) {
                Object value = declarations.get(property);
                if (value != null) {
                    head = (MenuEntry) value;
                }
            }
        }
        return head;
    }

    /**
     * Only some selector shapes get a key, and the others return null so storeRules skips them.
     * Ids and classes get a leading '#' or '.' unless their key already contains one, so
     * element-qualified keys like "div.x" keep their form. A two-part descendant selector gets a
     * key from appendSelector, such as "div-.x". A three-part chain is kept only when its last
     * part is the element a, as in "ul-li-a". Child, adjacent, pseudo-element and attribute
     * selectors and longer chains return null.
     */
    private String getSelectorKey(TreeNode2 rule) {
        String key = null;
        if (rule.code == SELECTOR_PSEUDO_CLASS) {
            key = rule.key;
        } else if (rule.code == SELECTOR_ELEMENT) {
            key = rule.key;
        } else if (rule.code == SELECTOR_ID) {
            key = rule.key.indexOf('#') != -1 ? rule.key : "#" + rule.key;
        } else if (rule.code == SELECTOR_CLASS) {
            key = rule.key.indexOf('.') != -1 ? rule.key : "." + rule.key;
        } else if ((rule.code == SELECTOR_DESCENDANT) && (rule.left.left == null)) {
            StringBuffer buffer = new StringBuffer();
            appendSelector(rule, buffer);
            key = buffer.toString();
        } else if ((rule.code == SELECTOR_DESCENDANT) && (rule.left.left.left == null) && ("a".equals(rule.right.key))) {
            StringBuffer buffer = new StringBuffer();
            appendSelector(rule, buffer);
            key = buffer.toString();
        }
        return key;
    }

    /**
     * Returns the raw text of the first entry of the uc-border-style declaration, or null when the
     * selector or the declaration is missing.
     */
    public static String getBorderStyleKey(Hashtable rules, String selector) {
        return getTextValue(getDeclaration(selector, "uc-border-style", rules));
    }

    /**
     * Each string of each String[] on the stack is tried as the key "<string>-<selector>".
     * Stack elements of other types are skipped.
     */
    private static Vector collectClassRules(String selector, Stack stack, Hashtable rules) {
        Enumeration elements = stack.elements();
        // Stays null rather than becoming an empty Vector when no key matches, and matchRules
        // relies on that to move on to its next lookup.
        Vector matches = null;
        while (elements.hasMoreElements()) {
            Object element = elements.nextElement();
            if ((element instanceof String[])) {
                String[] names = (String[]) element;
                for (int i = 0; i < names.length; i++) {
                    Object declarations = rules.get(names[i] + "-" + selector);
                    if (declarations != null) {
                        if (matches == null) {
                            matches = new Vector();
                        }
                        matches.addElement(declarations);
                    }
                }
            }
        }
        return matches;
    }

    /**
     * Keys are built as prefix + first string of each tagStack entry + each string of a
     * nameStack entry + '-' + selector. Every element of tagStack must be a String[],
     * since it is cast without a check.
     */
    private static Vector collectDescendantRules(String selector, Stack nameStack, Stack tagStack, Hashtable rules, String prefix) {
        Enumeration tags = tagStack.elements();
        StringBuffer key = new StringBuffer();
        Vector matches = null;
        while (tags.hasMoreElements()) {
            String tagPrefix = prefix + ((String[]) tags.nextElement())[0];
            Enumeration nameEntries = nameStack.elements();
            while (nameEntries.hasMoreElements()) {
                Object element = nameEntries.nextElement();
                if ((element instanceof String[])) {
                    String[] names = (String[]) element;
                    for (int i = 0; i < names.length; i++) {
                        // One buffer is reused for every candidate, and setLength(0) clears the
                        // previous key. With prefix ".", a tagStack entry {"div"}, a name "x" and
                        // selector "a", the key is ".divx-a".
                        key.setLength(0);
                        key.append(tagPrefix).append(names[i]).append('-').append(selector);
                        Object declarations = rules.get(key.toString());
                        if (declarations != null) {
                            if (matches == null) {
                                matches = new Vector();
                            }
                            matches.addElement(declarations);
                        }
                    }
                }
            }
        }
        return matches;
    }

    /**
     * Tries five lookups in a fixed order and returns the first that finds anything: class names
     * combined with tag names, ids combined with tag names, then ids, classes and tags alone. Each
     * element of the result is a value taken from rules. The result is null when any argument is
     * null, rules is empty, or no key matched.
     */
    public static Vector matchRules(String selector, Stack idStack, Stack classStack, Stack tagStack, Hashtable rules) {
        Vector matches = null;
        if ((selector != null) && (rules != null) && (idStack != null) && (classStack != null) && (tagStack != null) && (rules.size() != 0)) {
            matches = collectDescendantRules(selector, classStack, tagStack, rules, ".");
            if (matches == null) {
                matches = collectDescendantRules(selector, idStack, tagStack, rules, "#");
                if (matches == null) {
                    matches = collectClassRules(selector, idStack, rules);
                    if (matches == null) {
                        matches = collectClassRules(selector, classStack, rules);
                        if (matches == null) {
                            matches = collectClassRules(selector, tagStack, rules);
                        }
                    }
                }
            }
        }
        return matches;
    }

    /**
     * Writes the left part, then '-', then the right part, and recurses while the left part is
     * itself a pair, so nested pairs come out in source order, for example "ul-li-a". Id and class
     * parts get '#' or '.' written before their key, taken from their node codes.
     */
    private void appendSelector(TreeNode2 rule, StringBuffer buffer) {
        if (rule.left.left != null) {
            appendSelector(rule.left, buffer);
            buffer.append('-');
        } else {
            if (rule.left.code == SELECTOR_ID) {
                buffer.append('#');
            } else if (rule.left.code == SELECTOR_CLASS) {
                buffer.append('.');
            }
            buffer.append(rule.left.key);
            buffer.append('-');
        }
        if (rule.right.code == SELECTOR_ID) {
            buffer.append('#');
        } else if (rule.right.code == SELECTOR_CLASS) {
            buffer.append('.');
        }
        buffer.append(rule.right.key);
    }

    /**
     * Copies the declarations stored for one exact selector key into slots. Nothing happens for an
     * empty selector, a null table or array, or a key with no rule.
     */
    public static void fillStyle(String selector, Hashtable rules, Object[] slots) {
        if ((StringUtil.isNotEmpty(selector)) && (rules != null) && (slots != null)) {
            Object entry = rules.get(selector);
            if (entry != null) {
                Hashtable declarations = (Hashtable) entry;
                fillAllProperties(declarations, slots);
            }
        }
    }

    /**
     * A later declaration of the same property in one block replaces the earlier one in
     * declarations. A single value is stored as is and its next link is left alone. With several
     * values the entries are linked in order, so the table holds only the head and readers walk
     * next to reach the rest.
     */
    private void putDeclaration(String property, Vector values, Hashtable declarations) {
        MenuEntry head = null;
        MenuEntry last = null;
        if (values.size() == 1) {
            last = (MenuEntry) values.elementAt(0);
            if (shouldStore(property)) {
                declarations.put(property, last);
            }
        } else {
            // chain the values of a multi-value declaration through their next links
            for (int i = 0; i < values.size(); i++) {
                MenuEntry entry = (MenuEntry) values.elementAt(i);
                if (head == null) {
                    head = entry;
                }
                if (last != null) {
                    last.next = entry;
                }
                last = entry;
            }
            if ((shouldStore(property)) && (head != null)) {
                declarations.put(property, head);
            }
        }
    }

    public static void fillAllProperties(Hashtable declarations, Object[] slots) {
        // Slots that this table does not mention keep whatever the caller put in
        // slots. Values from an earlier table can therefore be pre-seeded and
        // survive.
        if ((declarations == null) || (declarations.size() == 0) || (slots == null)) {
            return;
        }
        // Shorthands are applied before their longhands, so within one table a longhand wins.
        // "border: 1px solid red; border-top-color: blue" leaves blue in BORDER_TOP_COLOR_PROP and
        // red in the other three colour slots.
        fillBackground(declarations, slots);
        fillProperty(declarations, slots, "background-image", BACKGROUND_IMAGE_PROP);
        fillProperty(declarations, slots, "background-color", BACKGROUND_COLOR_PROP);
        fillProperty(declarations, slots, "background-repeat", BACKGROUND_REPEAT_PROP);
        fillBackgroundPosition(declarations, slots);
        fillBorder(declarations, slots);
        fillBorderSide(declarations, slots, "border-top", BORDER_TOP_WIDTH_PROP, BORDER_TOP_COLOR_PROP, BORDER_TOP_STYLE_PROP);
        fillBorderSide(declarations, slots, "border-right", BORDER_RIGHT_WIDTH_PROP, BORDER_RIGHT_COLOR_PROP, BORDER_RIGHT_STYLE_PROP);
        fillBorderSide(declarations, slots, "border-bottom", BORDER_BOTTOM_WIDTH_PROP, BORDER_BOTTOM_COLOR_PROP, BORDER_BOTTOM_STYLE_PROP);
        fillBorderSide(declarations, slots, "border-left", BORDER_LEFT_WIDTH_PROP, BORDER_LEFT_COLOR_PROP, BORDER_LEFT_STYLE_PROP);
        fillBorderWidth(declarations, slots);
        fillProperty(declarations, slots, "border-top-width", BORDER_TOP_WIDTH_PROP);
        fillProperty(declarations, slots, "border-left-width", BORDER_LEFT_WIDTH_PROP);
        fillProperty(declarations, slots, "border-bottom-width", BORDER_BOTTOM_WIDTH_PROP);
        fillProperty(declarations, slots, "border-right-width", BORDER_RIGHT_WIDTH_PROP);
        fillBorderStyle(declarations, slots);
        fillProperty(declarations, slots, "border-top-style", BORDER_TOP_STYLE_PROP);
        fillProperty(declarations, slots, "border-left-style", BORDER_LEFT_STYLE_PROP);
        fillProperty(declarations, slots, "border-bottom-style", BORDER_BOTTOM_STYLE_PROP);
        fillProperty(declarations, slots, "border-right-style", BORDER_RIGHT_STYLE_PROP);
        fillBorderColor(declarations, slots);
        fillProperty(declarations, slots, "border-top-color", BORDER_TOP_COLOR_PROP);
        fillProperty(declarations, slots, "border-left-color", BORDER_LEFT_COLOR_PROP);
        fillProperty(declarations, slots, "border-bottom-color", BORDER_BOTTOM_COLOR_PROP);
        fillProperty(declarations, slots, "border-right-color", BORDER_RIGHT_COLOR_PROP);
        fillMargin(declarations, slots);
        fillProperty(declarations, slots, "margin-top", MARGIN_TOP_PROP);
        fillProperty(declarations, slots, "margin-left", MARGIN_LEFT_PROP);
        fillProperty(declarations, slots, "margin-bottom", MARGIN_BOTTOM_PROP);
        fillProperty(declarations, slots, "margin-right", MARGIN_RIGHT_PROP);
        fillPadding(declarations, slots);
        fillProperty(declarations, slots, "padding-top", PADDING_TOP_PROP);
        fillProperty(declarations, slots, "padding-left", PADDING_LEFT_PROP);
        fillProperty(declarations, slots, "padding-bottom", PADDING_BOTTOM_PROP);
        fillProperty(declarations, slots, "padding-right", PADDING_RIGHT_PROP);
        fillFont(declarations, slots);
        fillProperty(declarations, slots, "font-size", FONT_SIZE_PROP);
        fillProperty(declarations, slots, "font-weight", FONT_WEIGHT_PROP);
        fillProperty(declarations, slots, "text-decoration", TEXT_DECORATION_PROP);
        fillProperty(declarations, slots, "vertical-align", VERTICAL_ALIGN_PROP);
        fillProperty(declarations, slots, "text-align", TEXT_ALIGN_PROP);
        fillProperty(declarations, slots, "color", COLOR_PROP);
        fillProperty(declarations, slots, "width", WIDTH_PROP);
        fillProperty(declarations, slots, "height", HEIGHT_PROP);
        fillProperty(declarations, slots, "line-height", LINE_HEIGHT_PROP);
        fillProperty(declarations, slots, "uc-border-style", UC_BORDER_STYLE_PROP);
        fillProperty(declarations, slots, "display", DISPLAY_PROP);
        // list-style and list-style-type share LIST_STYLE_PROP, and list-style-type is copied
        // second, so it wins when both are present.
        fillProperty(declarations, slots, "list-style", LIST_STYLE_PROP);
        fillProperty(declarations, slots, "list-style-type", LIST_STYLE_PROP);
        fillProperty(declarations, slots, "font-style", FONT_STYLE_PROP);
    }

    /**
     * The slot receives the head entry of the declaration, so any further values stay reachable
     * through its next links.
     */
    private static void fillProperty(Hashtable declarations, Object[] slots, String property, int slot) {
        Object value = declarations.get(property);
        if (value != null) {
            slots[slot] = value;
        }
    }

    /**
     * Sorts each value of a side shorthand by kind. Lengths go to width, the ten style keywords go
     * to style, any other ident goes to colour without being checked as a colour name, and hex
     * colours go to colour. Plain numbers such as a bare 0 and other kinds are ignored. For
     * example "border-top: 2px dashed #f00" fills all three slots of the top side.
     */
    private static void fillBorderSide(Hashtable declarations, Object[] slots, String property, int widthSlot, int colorSlot, int styleSlot) {
        Object value = declarations.get(property);
        if (value != null) {
            MenuEntry entry = (MenuEntry) value;
            while (entry != null) {
                switch (entry.keyCode) {
                    case TOKEN_LENGTH: /* 34 */ {
                        slots[widthSlot] = entry;
                        break;
                    }
                    case TOKEN_IDENT: /* 20 */ {
                        if ((!"none".equals(entry.label)) && (!"hidden".equals(entry.label)) && (!"dotted".equals(entry.label)) && (!"dashed".equals(entry.label)) && (!"solid".equals(entry.label)) && (!"double".equals(entry.label)) && (!"groove".equals(entry.label)) && (!"ridge".equals(entry.label)) && (!"inset".equals(entry.label)) && (!"outset".equals(entry.label))) {
                            slots[colorSlot] = entry;
                            break;
                        }
                        slots[styleSlot] = entry;
                        break;
                    }
                    case TOKEN_HEX_COLOR: /* 56 */ {
                        slots[colorSlot] = entry;
                    }
                }
                entry = entry.next;
            }
        }
    }

    /**
     * inBraces is true inside a braced block, where '}' ends the block and end of input is an
     * error. It is false for inline text, where end of input ends it and '}' is an error.
     * Malformed input throws IllegalStateException.
     */
    private void parseBlock(boolean inBraces, Hashtable declarations) {
        while (true) {
            switch (this.state) {
                case TOKEN_EOF: /* 0 */
                    if (inBraces) {
                        throw new IllegalStateException("eof");
                    }
                    return;
                case TOKEN_RIGHT_BRACE: /* 2 */
                    if (!inBraces) {
                        throw new IllegalStateException("eof.expected");
                    }
                    nextToken();
                    return;
                // Empty declarations such as ";;" are skipped without storing anything.
                case TOKEN_SEMICOLON: /* 8 */
                    nextToken();
                    break;
                // Property names are lowercased before storing, while values keep their source
                // case.
                case TOKEN_IDENT: /* 20 */ {
                    String str = currentText();
                    if (StringUtil.isNotEmpty(str)) {
                        str = str.toLowerCase();
                    }
                    // nextToken skips whitespace and comments, so "color : red" is accepted as
                    // well.
                    if (nextToken() != TOKEN_COLON) {
                        throw new IllegalStateException("colon");
                    }
                    nextToken();
                    Vector values = readValueList(false);
                    if ((values != null) && (values.size() > 0)) {
                        // !important is consumed but not recorded, so an important declaration is
                        // stored like any other and a later plain one in the same block still
                        // replaces it.
                        if (this.state == TOKEN_IMPORTANT) {
                            nextToken();
                        }
                        putDeclaration(str, values, declarations);
                    }
                    break;
                }
                default:
                    throw new IllegalStateException("identifier");
            }
        }
    }

    /**
     * Single-side setter used for margins. Only LENGTH entries change the slot, and a unit other
     * than px, such as 2em, stores 0 through parsePxInt.
     */
    private static void setBorderValue(int[] values, int index, MenuEntry entry) {
        setBorderValueTyped(values, index, entry, TOKEN_LENGTH);
    }

    /**
     * kind selects the category to parse rather than checking the entry's own kind. An
     * unrecognised value leaves the slot as it was.
     */
    private static void setBorderValueTyped(int[] values, int index, MenuEntry entry, int kind) {
        switch (kind) {
            // Style codes here are 1 for dotted and dashed and 0 for solid-like styles. none and
            // hidden leave the slot unchanged.
            case TOKEN_IDENT: /* 20 */ {
                if (("dotted".equals(entry.label)) || ("dashed".equals(entry.label))) {
                    values[index] = 1;
                } else if (("solid".equals(entry.label)) || ("double".equals(entry.label)) || ("groove".equals(entry.label)) || ("ridge".equals(entry.label)) || ("outset".equals(entry.label)) || ("inset".equals(entry.label))) {
                    values[index] = 0;
                }
                break;
            }
            case TOKEN_LENGTH: /* 34 */ {
                if (entry.keyCode == TOKEN_LENGTH) {
                    values[index] = parsePxInt(entry.label);
                }
                break;
            }
            // Idents are accepted as colours too, and an unknown name stores -1, the same value
            // the box arrays use for unset.
            case TOKEN_HEX_COLOR: /* 56 */ {
                if ((entry.keyCode == TOKEN_HEX_COLOR) || (entry.keyCode == TOKEN_IDENT)) {
                    values[index] = parseColorString(entry.label);
                }
            }
        }
    }

    private static void setQuad(int[] sides, MenuEntry head) {
        setQuadTyped(sides, head, TOKEN_LENGTH);
    }

    /**
     * kind picks the value category to extract: 20 for border styles, 34 for lengths, 56 for
     * colours. Entries of other kinds are skipped and do not use up a position.
     */
    private static void setQuadTyped(int[] sides, MenuEntry head, int kind) {
        int[] val = new int[4];
        int r = 0;
        // r counts the accepted values, and at most four are read, so a fifth value is ignored.
        for (MenuEntry entry = head; (entry != null) && (r < val.length); entry = entry.next) {
            switch (kind) {
                case TOKEN_IDENT: /* 20 */
                    if (entry.keyCode != TOKEN_IDENT) {
                        break;
                    }
                    if (("dotted".equals(entry.label)) || ("dashed".equals(entry.label))) {
                        val[(r++)] = 1;
                    } else if (("solid".equals(entry.label)) || ("double".equals(entry.label)) || ("groove".equals(entry.label)) || ("ridge".equals(entry.label)) || ("outset".equals(entry.label)) || ("inset".equals(entry.label))) {
                        val[(r++)] = 0;
                    }
                    break;
                case TOKEN_LENGTH: /* 34 */
                    if ((entry.keyCode != TOKEN_LENGTH) && (entry.keyCode != TOKEN_NUMBER)) {
                        break;
                    }
                    // Plain numbers have no px suffix, so parsePxInt turns them into 0 and
                    // "margin: 0" works. A label such as "1.5px" makes Integer.parseInt throw
                    // NumberFormatException, which is not caught here.
                    val[(r++)] = parsePxInt(entry.label);
                    break;
                case TOKEN_HEX_COLOR: /* 56 */
                    if ((entry.keyCode != TOKEN_HEX_COLOR) && (entry.keyCode != TOKEN_IDENT)) {
                        break;
                    }
                    val[(r++)] = parseColorString(entry.label);
            }
        }
        // CSS shorthand order: top, right, bottom, left; the array is top, left, bottom, right
        switch (r) {
            case 1:
                sides[0] = (sides[1] = sides[2] = sides[3] = val[0]);
                break;
            case 2:
                sides[0] = (sides[2] = val[0]);
                sides[1] = (sides[3] = val[1]);
                break;
            case 3:
                sides[0] = val[0];
                sides[1] = (sides[3] = val[1]);
                sides[2] = val[2];
                break;
            case 4:
                sides[0] = val[0];
                sides[1] = val[3];
                sides[2] = val[2];
                sides[3] = val[1];
        }
    }

    /**
     * Handles the border shorthand. Each value sets all four sides of one row: width (box[2]) for
     * lengths, style (box[3]) for style keywords, and colour (box[4]) for other idents and hex
     * colours. none and hidden change nothing, and a later value overwrites earlier ones in the
     * same row.
     */
    private static void setQuadArray(int[][] box, MenuEntry head) {
        MenuEntry entry = head;
        while (entry != null) {
            switch (entry.keyCode) {
                case TOKEN_IDENT: /* 20 */
                    if (("dotted".equals(entry.label)) || ("dashed".equals(entry.label))) {
                        box[3][0] = (box[3][1] = box[3][2] = box[3][3] = 1);
                    } else if (("solid".equals(entry.label)) || ("double".equals(entry.label)) || ("groove".equals(entry.label)) || ("ridge".equals(entry.label)) || ("outset".equals(entry.label)) || ("inset".equals(entry.label))) {
                        box[3][0] = (box[3][1] = box[3][2] = box[3][3] = 0);
                    } else if (!(("none".equals(entry.label)) || ("hidden".equals(entry.label)))) {
                        box[4][0] = (box[4][1] = box[4][2] = box[4][3] = parseColorString(entry.label));
                    }
                    break;
                case TOKEN_LENGTH: /* 34 */
                    box[2][0] = (box[2][1] = box[2][2] = box[2][3] = parsePxInt(entry.label));
                    break;
                case TOKEN_HEX_COLOR: /* 56 */
                    box[4][0] = (box[4][1] = box[4][2] = box[4][3] = parseColorString(entry.label));
            }
            entry = entry.next;
        }
    }

    /**
     * Sorts one background shorthand value into a slot by kind and keyword, and "none" clears the
     * image slot. Positions fill BACKGROUND_POSITION_X_PROP while it is null and
     * BACKGROUND_POSITION_Y_PROP after that, so a value already in the X slot when this runs sends
     * the next position to Y. Any ident not listed is taken as a colour. Strings, floats and
     * function entries are ignored. The result is true only when the colour slot was set.
     */
    public static boolean setBackgroundPart(MenuEntry entry, Object[] slots) {
        boolean colorSet = false;
        switch (entry.keyCode) {
            case TOKEN_IDENT: /* 20 */
                if ("none".equals(entry.label)) {
                    slots[BACKGROUND_IMAGE_PROP] = null;
                } else if ("repeat".equals(entry.label)) {
                    // plain repeat leaves the slots untouched
                } else if (("repeat-x".equals(entry.label)) || ("repeat-y".equals(entry.label)) || ("no-repeat".equals(entry.label))) {
                    slots[BACKGROUND_REPEAT_PROP] = entry;
                } else if (("scroll".equals(entry.label)) || ("fixed".equals(entry.label))) {
                    slots[BACKGROUND_ATTACHMENT_PROP] = entry;
                } else if (("top".equals(entry.label)) || ("right".equals(entry.label)) || ("bottom".equals(entry.label)) || ("left".equals(entry.label)) || ("center".equals(entry.label))) {
                    if (slots[BACKGROUND_POSITION_X_PROP] == null) {
                        slots[BACKGROUND_POSITION_X_PROP] = entry;
                    } else {
                        slots[BACKGROUND_POSITION_Y_PROP] = entry;
                    }
                } else {
                    slots[BACKGROUND_COLOR_PROP] = entry;
                    colorSet = true;
                }
                break;
            case TOKEN_NUMBER: /* 24 */
            case TOKEN_LENGTH: /* 34 */
            case TOKEN_PERCENTAGE: /* 42 */
                if (slots[BACKGROUND_POSITION_X_PROP] == null) {
                    slots[BACKGROUND_POSITION_X_PROP] = entry;
                } else {
                    slots[BACKGROUND_POSITION_Y_PROP] = entry;
                }
                break;
            case TOKEN_URI: /* 51 */
                slots[BACKGROUND_IMAGE_PROP] = entry;
                break;
            case TOKEN_HEX_COLOR: /* 56 */
                slots[BACKGROUND_COLOR_PROP] = entry;
                colorSet = true;
                break;
        }
        return colorSet;
    }

    /**
     * singleQuoted true means the string opened with a single quote. Only the matching quote ends
     * it, and the other quote may appear inside.
     */
    private int readString(boolean singleQuoted) throws IOException {
        // tokenStart is placed just after the opening quote, which nextChar has already stored, so
        // the text excludes it. computeTokenLength later drops the closing quote and the
        // lookahead. For "ab" followed by ';', the buffer holds the quote, a, b, the quote and ';'
        // (5 characters), tokenStart is 1 and tokenEnd is 5 - 2 = 3, giving ab.
        this.tokenStart = this.bufferLength;
        while (true) {
            switch (nextChar()) {
                // An unterminated string throws here. scanState catches the IOException and turns
                // the token into a comment, so it is dropped.
                case -1:
                    throw new IOException("eof");
                case 34:
                    if (!singleQuoted) {
                        nextChar();
                        return TOKEN_STRING;
                    }
                    break;
                case 39:
                    if (singleQuoted) {
                        nextChar();
                        return TOKEN_STRING;
                    }
                    break;
                // A backslash before a line feed or form feed is kept and the string continues.
                // Any other escape is consumed by scanEscape. Escape characters stay in the token
                // text, since nothing removes them from the buffer.
                case 92:
                    int i = nextChar();
                    if ((i != 10) && (i != 12)) {
                        scanEscape();
                    }
                    break;
                default:
                    if (!isStringChar((char) this.currentChar)) {
                        throw new IOException("character");
                    }
                    break;
            }
        }
    }

    /**
     * This is called with currentChar just past the digits. '%' gives a percentage and any
     * identifier start gives a length with that unit, so "3foo" is also a length. Otherwise
     * isInteger picks TOKEN_NUMBER for integers or TOKEN_FLOAT after a decimal point.
     */
    private int readNumber(boolean isInteger) {
        int i;
        switch (this.currentChar) {
            // The '%' is stored in the buffer, but computeTokenLength drops it, so "50%" gives the
            // text 50.
            case 37:
                nextChar();
                i = TOKEN_PERCENTAGE;
                break;
            default:
                // currentChar may be -1 at end of input. The check keeps (char) -1, which is 65535
                // and would pass isIdentStart, from being read as a unit letter.
                if ((this.currentChar != -1) && (isIdentStart((char) this.currentChar))) {
                    do {
                        nextChar();
                    } while ((this.currentChar != -1) && (isIdentPart((char) this.currentChar)));
                    i = TOKEN_LENGTH;
                } else {
                    i = isInteger ? TOKEN_NUMBER : TOKEN_FLOAT;
                }
                break;
        }
        return i;
    }

    /**
     * Whitespace, commas and slashes all separate values and are dropped, so "12px/1.5 Arial"
     * gives three entries. inFunction true reads function arguments up to ')'. false reads up to
     * ';', '}', !important or end of input.
     */
    private Vector readValueList(boolean inFunction) {
        Vector values = new Vector();
        // The first value is read unconditionally, so an empty value such as "color: ;" makes
        // parseValue throw.
        values.addElement(parseValue());
        while (true) {
            boolean afterSeparator = false;
            switch (this.state) {
                case TOKEN_COMMA: /* 6 */
                    nextToken();
                    afterSeparator = true;
                    break;
                case TOKEN_SLASH: /* 10 */
                    nextToken();
                    afterSeparator = true;
                    break;
            }
            if (inFunction) {
                if (this.state == TOKEN_RIGHT_PAREN) {
                    // A separator directly before the closing parenthesis, as in "f(1,)", throws.
                    if (afterSeparator) {
                        throw new IllegalStateException("token");
                    }
                    return values;
                }
                values.addElement(parseValue());
            } else {
                switch (this.state) {
                    case TOKEN_EOF: /* 0 */
                    case TOKEN_RIGHT_BRACE: /* 2 */
                    case TOKEN_SEMICOLON: /* 8 */
                    case TOKEN_IMPORTANT: /* 23 */
                        // A separator directly before the end of the declaration, as in "a, ;",
                        // throws.
                        if (afterSeparator) {
                            throw new IllegalStateException("token");
                        }
                        return values;
                }
                values.addElement(parseValue());
            }
        }
    }

    private MenuEntry readColor(boolean positive) {
        // Function token text excludes the '(', so functionName is just the name, such as "rgb".
        String functionName = currentText();
        nextToken();
        Vector arguments = readValueList(true);
        if (this.state != TOKEN_RIGHT_PAREN) {
            throw new IllegalStateException("token");
        }
        MenuEntry entry;
        nextToken();
        // Only rgb with exactly three arguments becomes a colour, and the function name is matched
        // without case. Arguments are parsed from their labels, so rgb(255,0,0) gives 16711680 and
        // the entry "#ff0000", and a percentage argument such as 50% counts as 50. A label such as
        // "10px" makes Integer.parseInt throw NumberFormatException. Components are not clamped:
        // rgb(256,0,0) gives "#1000000", which parseColorString rejects with -1.
        if ((functionName.toLowerCase().equals("rgb")) && (arguments.size() == 3)) {
            int i = Integer.parseInt(((MenuEntry) arguments.elementAt(0)).label);
            int j = Integer.parseInt(((MenuEntry) arguments.elementAt(1)).label);
            int k = Integer.parseInt(((MenuEntry) arguments.elementAt(2)).label);
            String hex = Integer.toHexString(i * 65536 + j * 256 + k);
            StringBuffer buffer = new StringBuffer();
            buffer.append('#');
            // Small values are left-padded to six digits, for example rgb(0,0,15) becomes
            // "#00000f". The padding count is taken from hex's unchanging length.
            if (hex.length() < 6) {
                for (int m = 0; m < 6 - hex.length(); m++) {
                    buffer.append('0');
                }
            }
            entry = new MenuEntry(this, TOKEN_HEX_COLOR, buffer.append(hex).toString());
        } else {
            // Other functions keep only their name, and the arguments already read are discarded.
            entry = new MenuEntry(this, TOKEN_FUNCTION, functionName);
        }
        return entry;
    }

    private int readInteger(boolean positive) {
        // positive false means a '-' sign was read, and the value is negated.
        int i = positive ? 1 : -1;
        String str = currentText();
        nextToken();
        int j = 0;
        // Used for percentage tokens, whose text is just the number: "50" with a minus sign gives
        // -50. Text that is not an integer, such as 12.5 from "12.5%", fails to parse and gives 0.
        try {
            j = i * Integer.parseInt(str);
        } catch (NumberFormatException e) {
        }
        return j;
    }

    /**
     * Float tokens come from numbers with a decimal point. parseValue writes the parsed value back
     * with String.valueOf, so ".5" is stored as "0.5" and unparsable text as "0.0".
     */
    private float readFloat(boolean positive) {
        int i = positive ? 1 : -1;
        String str = currentText();
        nextToken();
        float f = 0.0F;
        try {
            f = i * Float.parseFloat(str);
        } catch (NumberFormatException e) {
        }
        return f;
    }

    /**
     * The sign read by parseValue is put back as a '-' prefix on the text, so "-3px" is stored as
     * "-3px" and parsePxInt later yields -3.
     */
    private MenuEntry readLength(boolean positive) {
        String str = positive ? currentText() : "-" + currentText();
        nextToken();
        return new MenuEntry(this, TOKEN_LENGTH, str);
    }

    /**
     * With several values, the first IDENT or HEX_COLOR entry that parses is used, not
     * specifically the top side.
     */
    public static int getBorderColor(Hashtable rules, String selector) {
        return getColor(getDeclaration(selector, "border-color", rules));
    }

    public static Object getBoxValuesByName(String selector, Hashtable rules) {
        if ((selector != null) && (rules != null)) {
            Object declarations = rules.get(selector);
            if (declarations != null) {
                return getBoxValues((Hashtable) declarations);
            }
        }
        return null;
    }

    /**
     * Dispatches on kind: 1 colour, 2 background colour, 3 box array, 4 text-align text, 5 font
     * size, 6 font weight, 7 background image URI, 8 width and 9 height. Integer results come back
     * wrapped in a one-element int array for kinds 1, 2, 5, 6, 8 and 9, even when the value is -1.
     * Kinds 3, 4 and 7 return the object itself or null, and any other kind returns null.
     */
    public static Object getValueByKind(String selector, Hashtable rules, int kind) {
        int i;
        int j;
        int k;
        Object result;
        switch (kind) {
            case 1:
                i = getColorIndex(selector, rules);
                j = -1;
                result = null;
                k = -1;
                break;
            case 2:
                i = getBackgroundColor(selector, rules);
                j = -1;
                result = null;
                k = -1;
                break;
            case 3:
                result = getBoxValuesByName(selector, rules);
                i = -1;
                j = -1;
                k = -1;
                break;
            case 4:
                result = getTextAlignString(selector, rules);
                i = -1;
                j = -1;
                k = -1;
                break;
            case 5:
                j = getFontSizeIndex(selector, rules);
                result = null;
                k = -1;
                i = -1;
                break;
            case 6:
                k = getFontWeightIndex(selector, rules);
                j = -1;
                result = null;
                i = -1;
                break;
            case 7:
                result = getBackgroundImageByName(selector, rules);
                i = -1;
                j = -1;
                k = -1;
                break;
            case 8:
                k = getWidthByName(selector, rules);
                j = -1;
                result = null;
                i = -1;
                break;
            case 9:
                k = getHeightByName(selector, rules);
                j = -1;
                result = null;
                i = -1;
                break;
            default:
                i = -1;
                j = -1;
                result = null;
                k = -1;
                break;
        }
        if ((kind != 2) && (kind != 1) || (i == -1)) {
            i = -1;
        }
        if ((result == null) && ((kind == 2) || (kind == 1))) {
            result = new int[]{i};
        }
        if ((result == null) && (kind == 5)) {
            result = new int[]{j};
        }
        return (result == null) && ((kind == 6) || (kind == 8) || (kind == 9)) ? new int[]{k} : result;
    }

    /**
     * Applies only the background shorthand for the selector, not the other properties that
     * fillStyle copies.
     */
    public static void fillByName(String selector, Hashtable rules, Object[] slots) {
        if ((rules != null) && (slots != null)) {
            Object declarations = rules.get(selector);
            if (declarations != null) {
                fillBackground((Hashtable) declarations, slots);
            }
        }
    }

    /**
     * A single value is copied to both axes, so "background-position: center" puts the same entry
     * in X and Y. Values beyond the second are ignored.
     */
    private static void fillBackgroundPosition(Hashtable declarations, Object[] slots) {
        Object value = declarations.get("background-position");
        if (value != null) {
            MenuEntry first = (MenuEntry) value;
            if (first != null) {
                slots[BACKGROUND_POSITION_X_PROP] = first;
                MenuEntry second = first.next;
                if (second != null) {
                    slots[BACKGROUND_POSITION_Y_PROP] = second;
                } else {
                    slots[BACKGROUND_POSITION_Y_PROP] = slots[BACKGROUND_POSITION_X_PROP];
                }
            }
        }
    }

    /**
     * The per-group wrappers here and further down only pass a kind on to the typed setters:
     * lengths for margin, padding and border widths, 20 for border styles and 56 for colours.
     */
    private static void setPaddingSide(int[] values, int index, MenuEntry entry) {
        setBorderValueTyped(values, index, entry, TOKEN_LENGTH);
    }

    private static void setPaddingQuad(int[] sides, MenuEntry head) {
        setQuadTyped(sides, head, TOKEN_LENGTH);
    }

    /**
     * Reads only percentage entries, and other kinds or unparsable text return Float.MIN_VALUE.
     * Since parseValue stores percentages through readInteger, the text is already an integer
     * string such as "50".
     */
    public static float parseFloatValue(MenuEntry entry) {
        float f = Float.MIN_VALUE;
        if ((entry != null) && (entry.keyCode == TOKEN_PERCENTAGE)) {
            String str = entry.label;
            try {
                f = Float.parseFloat(str);
            } catch (Exception e) {
            }
        }
        return f;
    }

    /**
     * Unwraps like findRule but over class names. Only kinds 1, 2 and 5 produce int arrays here,
     * kinds 3 and 4 return other types, and any other kind gives null and so -1.
     */
    public static int findClassRule(String classNames, Hashtable rules, int kind) {
        Object value = getValueByIndex(classNames, rules, kind);
        return value == null ? -1 : ((int[]) value)[0];
    }

    public static Object getBackgroundImageByName(String selector, Hashtable rules) {
        if ((selector != null) && (rules != null)) {
            Object declarations = rules.get(selector);
            if (declarations != null) {
                return getBackgroundImage((Hashtable) declarations);
            }
        }
        return null;
    }

    /**
     * Works like fillBorderSide, but each value is written to all four sides: a length to every
     * width slot, a style keyword to every style slot, and any other ident or a hex colour to
     * every colour slot. A later value of the same category overwrites an earlier one.
     */
    private static void fillBorder(Hashtable declarations, Object[] slots) {
        Object value = declarations.get("border");
        if (value != null) {
            MenuEntry entry = (MenuEntry) value;
            while (entry != null) {
                switch (entry.keyCode) {
                    case TOKEN_IDENT: /* 20 */ {
                        if ((!"none".equals(entry.label)) && (!"hidden".equals(entry.label)) && (!"dotted".equals(entry.label)) && (!"dashed".equals(entry.label)) && (!"solid".equals(entry.label)) && (!"double".equals(entry.label)) && (!"groove".equals(entry.label)) && (!"ridge".equals(entry.label)) && (!"inset".equals(entry.label)) && (!"outset".equals(entry.label))) {
                            slots[BORDER_RIGHT_COLOR_PROP] = entry;
                            slots[BORDER_BOTTOM_COLOR_PROP] = entry;
                            slots[BORDER_LEFT_COLOR_PROP] = entry;
                            slots[BORDER_TOP_COLOR_PROP] = entry;
                            break;
                        }
                        slots[BORDER_RIGHT_STYLE_PROP] = entry;
                        slots[BORDER_BOTTOM_STYLE_PROP] = entry;
                        slots[BORDER_LEFT_STYLE_PROP] = entry;
                        slots[BORDER_TOP_STYLE_PROP] = entry;
                        break;
                    }
                    case TOKEN_LENGTH: /* 34 */ {
                        slots[BORDER_RIGHT_WIDTH_PROP] = entry;
                        slots[BORDER_BOTTOM_WIDTH_PROP] = entry;
                        slots[BORDER_LEFT_WIDTH_PROP] = entry;
                        slots[BORDER_TOP_WIDTH_PROP] = entry;
                        break;
                    }
                    case TOKEN_HEX_COLOR: /* 56 */ {
                        slots[BORDER_RIGHT_COLOR_PROP] = entry;
                        slots[BORDER_BOTTOM_COLOR_PROP] = entry;
                        slots[BORDER_LEFT_COLOR_PROP] = entry;
                        slots[BORDER_TOP_COLOR_PROP] = entry;
                    }
                }
                entry = entry.next;
            }
        }
    }

    private static void setBorderWidthSide(int[] values, int index, MenuEntry entry) {
        setBorderValueTyped(values, index, entry, TOKEN_LENGTH);
    }

    private static void setBorderWidthQuad(int[] sides, MenuEntry head) {
        setQuadTyped(sides, head, TOKEN_LENGTH);
    }

    private boolean isSpace(char c) {
        // tab, line feed, form feed, carriage return and space
        return (c <= ' ') && ((4294981120L >> c & 1L) != 0L);
    }

    private void setInput(String text) {
        // Primes currentChar with the first character, which nextChar also appends to charBuffer,
        // so the first scanToken finds it at bufferLength - 1. bufferLength itself is not reset
        // here.
        this.source = text;
        this.sourceLength = text.length();
        this.position = 0;
        this.currentChar = nextChar();
    }

    /**
     * Only labels ending in px are converted: "12px" gives 12, "-3px" gives -3, and "2em" or "0"
     * gives 0. The number must be an integer, because "1.5px" makes Integer.parseInt throw
     * NumberFormatException, which is not caught here.
     */
    public static int parsePxInt(String text) {
        int i = 0;
        if (text.endsWith("px")) {
            i = Integer.parseInt(text.substring(0, text.length() - 2));
        }
        return i;
    }

    /**
     * Handles #rgb, #rrggbb and the seventeen names below, all without case, and returns -1 for
     * anything else, including the name window and hex strings of other lengths. In the
     * three-digit form each digit is doubled, so "#abc" becomes 0xaabbcc, which is 11189196. Black
     * returns 0, so -1 is the only result that means no colour.
     */
    public static int parseColorString(String text) {
        String lowered = text.toLowerCase();
        if (lowered.startsWith("#")) {
            String digits = lowered.substring(1, lowered.length());
            if (isHexDigits(digits)) {
                switch (digits.length()) {
                    case 3:
                        int i = hexDigitValue(digits.charAt(0));
                        int j = hexDigitValue(digits.charAt(1));
                        int k = hexDigitValue(digits.charAt(2));
                        return (i << 4 | i) << 16 | (j << 4 | j) << 8 | (k << 4 | k);
                    case 6:
                        int red = hexDigitValue(digits.charAt(0)) << 4 | hexDigitValue(digits.charAt(1));
                        int green = hexDigitValue(digits.charAt(2)) << 4 | hexDigitValue(digits.charAt(3));
                        int blue = hexDigitValue(digits.charAt(4)) << 4 | hexDigitValue(digits.charAt(5));
                        return red << 16 | green << 8 | blue;
                }
            }
        } else {
            if ("maroon".equals(lowered))
                return 8388608;
            if ("red".equals(lowered))
                return 16711680;
            if ("orange".equals(lowered))
                return 16753920;
            if ("yellow".equals(lowered))
                return 16776960;
            if ("olive".equals(lowered))
                return 8421376;
            if ("purple".equals(lowered))
                return 8388736;
            if ("fuchsia".equals(lowered))
                return 16711935;
            if ("white".equals(lowered))
                return 16777215;
            if ("lime".equals(lowered))
                return 65280;
            if ("green".equals(lowered))
                return 32768;
            if ("navy".equals(lowered))
                return 128;
            if ("blue".equals(lowered))
                return 255;
            if ("aqua".equals(lowered))
                return 65535;
            if ("teal".equals(lowered))
                return 32896;
            if ("black".equals(lowered))
                return 0;
            if ("silver".equals(lowered))
                return 12632256;
            if ("gray".equals(lowered))
                return 8421504;
            if ("window".equals(lowered)) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * Accepts only digits and lowercase a to f, which is enough because parseColorString
     * lowercases first. An empty string returns false.
     */
    private static boolean isHexDigits(String text) {
        if (StringUtil.isEmpty(text)) {
            return false;
        }
        int i = text.length();
        for (int j = 0; j < i; j++) {
            char c = text.charAt(j);
            if (((c < '0') || (c > '9')) && ((c < 'a') || (c > 'f'))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Keywords are matched as substrings, so x-small, xx-small and smaller all count as small, and
     * larger counts as large; getKeywordFontSize tells the x- sizes apart. Otherwise the first
     * unit found among px, ex, pt, pc, in, cm and mm decides the scale: px as is, ex halved, and
     * the others multiplied by a TextMeasurer field. A bare number is used as is. em is not
     * handled and ends in the medium fallback.
     */
    public static int parseFontSize(String text) {
        int i = -1;
        if (text == null) {
            i = -1;
        } else {
            float f;
            if (text.indexOf("small") != -1) {
                i = TextMeasurer.TEXT_SIZE_SMALL;
            } else if (text.indexOf("medium") != -1) {
                i = TextMeasurer.TEXT_SIZE_MEDIUM;
            } else if (text.indexOf("large") != -1) {
                i = TextMeasurer.TEXT_SIZE_LARGE;
            }
            if (i == -1) {
                int j = text.indexOf("px");
                if (j > 0) {
                    String str = text.substring(0, j);
                    f = -1.0F;
                    try {
                        f = Float.parseFloat(str);
                    } catch (Exception e) {
                    }
                } else {
                    j = text.indexOf("ex");
                    if (j > 0) {
                        String str = text.substring(0, j);
                        f = -1.0F;
                        try {
                            f = Float.parseFloat(str) / 2.0F;
                        } catch (Exception e) {
                        }
                    } else {
                        j = text.indexOf("pt");
                        if (j > 0) {
                            String str = text.substring(0, j);
                            f = -1.0F;
                            try {
                                f = Float.parseFloat(str) * TextMeasurer.lineFactor;
                            } catch (Exception e) {
                            }
                        } else {
                            j = text.indexOf("pc");
                            if (j > 0) {
                                String str = text.substring(0, j);
                                f = -1.0F;
                                try {
                                    f = Float.parseFloat(str) * TextMeasurer.sliceRatio;
                                } catch (Exception e) {
                                }
                            } else {
                                j = text.indexOf("in");
                                if (j > 0) {
                                    String str = text.substring(0, j);
                                    f = -1.0F;
                                    try {
                                        f = Float.parseFloat(str) * TextMeasurer.BASE_DENSITY;
                                    } catch (Exception e) {
                                    }
                                } else {
                                    j = text.indexOf("cm");
                                    if (j > 0) {
                                        String str = text.substring(0, j);
                                        f = -1.0F;
                                        try {
                                            f = Float.parseFloat(str) * TextMeasurer.maxSpacing;
                                        } catch (Exception e) {
                                        }
                                    } else {
                                        j = text.indexOf("mm");
                                        if (j > 0) {
                                            String str = text.substring(0, j);
                                            f = -1.0F;
                                            try {
                                                f = Float.parseFloat(str) * TextMeasurer.minSpacing;
                                            } catch (Exception e) {
                                            }
                                        } else {
                                            f = -1.0F;
                                            try {
                                                f = Float.parseFloat(text.trim());
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // Every branch starts f at -1, so a failed parse and any value of -1 or less fall
                // back to TEXT_SIZE_MEDIUM. The result is truncated to int: "14.8px" gives 14 and
                // "20ex" gives 10.
                i = (int) (f > -1.0F ? f : TextMeasurer.TEXT_SIZE_MEDIUM);
            }
        }
        return i;
    }

    private void skipBlock(String reason) {
        int i = 1;
        while (true) {
            switch (this.state) {
                case TOKEN_EOF: /* 0 */
                    return;
                case TOKEN_RIGHT_BRACE: /* 2 */
                    if (--i <= 1) {
                        nextToken();
                        return;
                    }
                    nextToken();
                    break;
                case TOKEN_SEMICOLON: /* 8 */
                    if (i == 1) {
                        nextToken();
                        return;
                    }
                    nextToken();
                    break;
                case TOKEN_LEFT_BRACE: /* 1 */
                    i++;
                    // falls through
                default:
                    nextToken();
            }
        }
    }

    /**
     * Maps a keyword to a percentage: top and left give 0, center gives 50, and bottom and right
     * give 100. The label is matched as a substring without case, anything else returns
     * Float.MIN_VALUE, and entry must not be null.
     */
    public static float parseBackgroundPositionFloat(MenuEntry entry) {
        float f = Float.MIN_VALUE;
        String str = entry.label.toLowerCase();
        if (str.indexOf("top") > -1) {
            f = 0.0F;
        } else if (str.indexOf("bottom") > -1) {
            f = 100.0F;
        } else if (str.indexOf("left") > -1) {
            f = 0.0F;
        } else if (str.indexOf("right") > -1) {
            f = 100.0F;
        } else if (str.indexOf("center") > -1) {
            f = 50.0F;
        }
        return f;
    }

    public static int getWidthByName(String selector, Hashtable rules) {
        if ((selector != null) && (rules != null)) {
            Object declarations = rules.get(selector);
            if (declarations != null) {
                return getWidth((Hashtable) declarations);
            }
        }
        return -1;
    }

    /**
     * Unlike findClassRule, this returns the wrapped result unchanged, so kinds 3 and 4 give their
     * box array or text-align string.
     */
    public static Object getStyleByKind(String classNames, Hashtable rules, int kind) {
        return getValueByIndex(classNames, rules, kind);
    }

    /**
     * Returns the label of the first entry of the given kind, or null, and head must not be null.
     * A chain is walked from head, and a lone entry is just compared, which gives the same result.
     */
    public static String findValueOfType(MenuEntry head, int kind) {
        String str = null;
        if (head.next != null) {
            MenuEntry entry = head;
            while (entry != null) {
                if (entry.keyCode == kind) {
                    str = entry.label;
                    break;
                }
                entry = entry.next;
            }
        } else if (head.keyCode == kind) {
            str = head.label;
        }
        return str;
    }

    /**
     * Maps one to four values in CSS order (top, right, bottom, left) onto the width slots. "1px
     * 2px" puts 1px on top and bottom and 2px on left and right, and three values share the middle
     * one for left and right. Values after the fourth are ignored, and the entries are stored
     * without conversion.
     */
    private static void fillBorderWidth(Hashtable declarations, Object[] slots) {
        Object value = declarations.get("border-width");
        if (value != null) {
            MenuEntry entry = (MenuEntry) value;
            Object[] values = new Object[4];
            int i = 0;
            while ((entry != null) && (i < values.length)) {
                values[(i++)] = entry;
                entry = entry.next;
            }
            switch (i) {
                case 1:
                    slots[BORDER_RIGHT_WIDTH_PROP] = (slots[BORDER_BOTTOM_WIDTH_PROP] = slots[BORDER_LEFT_WIDTH_PROP] = slots[BORDER_TOP_WIDTH_PROP] = values[0]);
                    break;
                case 2:
                    slots[BORDER_TOP_WIDTH_PROP] = (slots[BORDER_BOTTOM_WIDTH_PROP] = values[0]);
                    slots[BORDER_LEFT_WIDTH_PROP] = (slots[BORDER_RIGHT_WIDTH_PROP] = values[1]);
                    break;
                case 3:
                    slots[BORDER_TOP_WIDTH_PROP] = values[0];
                    slots[BORDER_LEFT_WIDTH_PROP] = (slots[BORDER_RIGHT_WIDTH_PROP] = values[1]);
                    slots[BORDER_BOTTOM_WIDTH_PROP] = values[2];
                    break;
                case 4:
                    slots[BORDER_TOP_WIDTH_PROP] = values[0];
                    slots[BORDER_RIGHT_WIDTH_PROP] = values[1];
                    slots[BORDER_BOTTOM_WIDTH_PROP] = values[2];
                    slots[BORDER_LEFT_WIDTH_PROP] = values[3];
            }
        }
    }

    private static void setBorderStyleSide(int[] values, int index, MenuEntry entry) {
        setBorderValueTyped(values, index, entry, TOKEN_IDENT);
    }

    private static void setBorderStyleQuad(int[] sides, MenuEntry head) {
        setQuadTyped(sides, head, TOKEN_IDENT);
    }

    private boolean isIdentStart(char c) {
        return (c >= 128) || ((this.IDENT_START_BITS[(c >> 5)] & 1 << (c & 0x1F)) != 0);
    }

    /**
     * Returns margin, padding, border width, border style and border color,
     * each as top, left, bottom, right; -1 where not set.
     */
    public static int[][] getBoxValues(Hashtable declarations) {
        int[][] box;
        if ((declarations != null) && (declarations.size() != 0)) {
            box = new int[5][4];
            for (int i = 0; i < box.length; i++) {
                for (int j = 0; j < box[i].length; j++) {
                    box[i][j] = -1;
                }
            }
            // Each group applies its shorthand before its four longhands, so a longhand such as
            // margin-top overrides the matching side from margin. Values are pixel integers for
            // margins, paddings and widths, 1 or 0 for dotted or dashed versus solid-like styles,
            // and RGB ints for colours.
            Object value = declarations.get("margin");
            if (value != null) {
                setQuad(box[0], (MenuEntry) value);
            }
            value = declarations.get("margin-top");
            if (value != null) {
                setBorderValue(box[0], 0, (MenuEntry) value);
            }
            value = declarations.get("margin-left");
            if (value != null) {
                setBorderValue(box[0], 1, (MenuEntry) value);
            }
            value = declarations.get("margin-bottom");
            if (value != null) {
                setBorderValue(box[0], 2, (MenuEntry) value);
            }
            value = declarations.get("margin-right");
            if (value != null) {
                setBorderValue(box[0], 3, (MenuEntry) value);
            }
            value = declarations.get("padding");
            if (value != null) {
                setPaddingQuad(box[1], (MenuEntry) value);
            }
            value = declarations.get("padding-top");
            if (value != null) {
                setPaddingSide(box[1], 0, (MenuEntry) value);
            }
            value = declarations.get("padding-left");
            if (value != null) {
                setPaddingSide(box[1], 1, (MenuEntry) value);
            }
            value = declarations.get("padding-bottom");
            if (value != null) {
                setPaddingSide(box[1], 2, (MenuEntry) value);
            }
            value = declarations.get("padding-right");
            if (value != null) {
                setPaddingSide(box[1], 3, (MenuEntry) value);
            }
            // border fills widths, styles and colours of all sides first, so border-width,
            // border-style and border-color and their per-side forms below all override it.
            value = declarations.get("border");
            if (value != null) {
                setQuadArray(box, (MenuEntry) value);
            }
            value = declarations.get("border-width");
            if (value != null) {
                setBorderWidthQuad(box[2], (MenuEntry) value);
            }
            value = declarations.get("border-top-width");
            if (value != null) {
                setBorderWidthSide(box[2], 0, (MenuEntry) value);
            }
            value = declarations.get("border-left-width");
            if (value != null) {
                setBorderWidthSide(box[2], 1, (MenuEntry) value);
            }
            value = declarations.get("border-bottom-width");
            if (value != null) {
                setBorderWidthSide(box[2], 2, (MenuEntry) value);
            }
            value = declarations.get("border-right-width");
            if (value != null) {
                setBorderWidthSide(box[2], 3, (MenuEntry) value);
            }
            value = declarations.get("border-style");
            if (value != null) {
                setBorderStyleQuad(box[3], (MenuEntry) value);
            }
            value = declarations.get("border-top-style");
            if (value != null) {
                setBorderStyleSide(box[3], 0, (MenuEntry) value);
            }
            value = declarations.get("border-left-style");
            if (value != null) {
                setBorderStyleSide(box[3], 1, (MenuEntry) value);
            }
            value = declarations.get("border-bottom-style");
            if (value != null) {
                setBorderStyleSide(box[3], 2, (MenuEntry) value);
            }
            value = declarations.get("border-right-style");
            if (value != null) {
                setBorderStyleSide(box[3], 3, (MenuEntry) value);
            }
            value = declarations.get("border-color");
            if (value != null) {
                setBorderColorQuad(box[4], (MenuEntry) value);
            }
            value = declarations.get("border-top-color");
            if (value != null) {
                setBorderColorSide(box[4], 0, (MenuEntry) value);
            }
            value = declarations.get("border-left-color");
            if (value != null) {
                setBorderColorSide(box[4], 1, (MenuEntry) value);
            }
            value = declarations.get("border-bottom-color");
            if (value != null) {
                setBorderColorSide(box[4], 2, (MenuEntry) value);
            }
            value = declarations.get("border-right-color");
            if (value != null) {
                setBorderColorSide(box[4], 3, (MenuEntry) value);
            }
        } else {
            box = null;
        }
        return box;
    }

    /**
     * Only the word bold in any case counts: "bold" gives 1, "700" and "normal" give 0, and null
     * gives -1.
     */
    public static int parseFontWeight(String text) {
        return text == null ? -1 : text.toLowerCase().equals("bold") ? 1 : 0;
    }

    private boolean shouldStore(String property) {
        return true;
    }

    /**
     * Absolute units are tried first, and em is resolved against base. For example "1.5em"
     * with base 16 gives 24.
     */
    public static float getEmOrPx(MenuEntry entry, int base) {
        float f = getLengthFloat(entry, base);
        if (f == Float.MIN_VALUE)
            f = getEmFloat(entry, base);
        return f;
    }

    public static int getHeightByName(String selector, Hashtable rules) {
        if ((selector != null) && (rules != null)) {
            Object declarations = rules.get(selector);
            if (declarations != null) {
                return getHeight((Hashtable) declarations);
            }
        }
        return -1;
    }

    /**
     * Splits the class attribute on spaces and tries "." + each name in order, stopping at the
     * first name that gives a value. Only kinds 1 to 5 look anything up. Kinds 1, 2 and 5 come
     * back as a one-element int array holding -1 when no name matched, kinds 3 and 4 as the box
     * array or text-align text or null, and other kinds and empty input as null.
     */
    private static Object getValueByIndex(String classNames, Hashtable rules, int kind) {
        Object result = null;
        if ((StringUtil.isNotEmpty(classNames)) && (rules != null)) {
            String[] names;
            // A value without spaces is used as the single class name, and split is only called
            // when there is a space.
            if (classNames.indexOf(32) == -1) {
                names = new String[]{classNames};
            } else {
                names = StringUtil.split(classNames, " ");
            }
            int k = -1;
            int j = 0;
            int i;
            // try each class name until one yields a value
            while (true) {
                if (j >= names.length) {
                    i = -1;
                    break;
                }
                switch (kind) {
                    case 1:
                        i = getColorIndex("." + names[j], rules);
                        break;
                    case 2:
                        i = getBackgroundColor("." + names[j], rules);
                        break;
                    case 3:
                        result = getBoxValuesByName("." + names[j], rules);
                        i = -1;
                        break;
                    case 4:
                        result = getTextAlignString("." + names[j], rules);
                        i = -1;
                        break;
                    case 5:
                        k = getFontSizeIndex("." + names[j], rules);
                        i = -1;
                        break;
                    default:
                        i = -1;
                        break;
                }
                // Kinds 1 and 2 stop at the first class that has a colour, and kinds 3 and 4 at
                // the first non-null result.
                if ((((kind == 2) || (kind == 1)) && (i != -1)) || (result != null)) {
                    break;
                }
                // Kind 5 stops at the first class that declares a font size, and k keeps that size
                // for the wrapped result.
                if ((kind == 5) && (k != -1)) {
                    i = -1;
                    break;
                }
                j++;
            }
            if ((result == null) && ((kind == 2) || (kind == 1))) {
                result = new int[]{i};
            }
            return (result == null) && (kind == 5) ? new int[]{k} : result;
        }
        return result;
    }

    /**
     * Only the background shorthand is searched, for its first URI value, whose label was already
     * resolved against baseUrl when it was parsed. declarations must not be null.
     */
    public static Object getBackgroundImage(Hashtable declarations) {
        String str = null;
        if (declarations.containsKey("background")) {
            str = findValueOfType((MenuEntry) declarations.get("background"), TOKEN_URI);
        } else if ((StringUtil.isEmpty(null)) && (declarations.containsKey("background-image"))) {
            // a lone background-image declaration is not read here
        }
        return str;
    }

    /**
     * Same one-to-four value mapping as fillBorderWidth, applied to the style slots.
     */
    private static void fillBorderStyle(Hashtable declarations, Object[] slots) {
        Object value = declarations.get("border-style");
        if (value != null) {
            MenuEntry entry = (MenuEntry) value;
            Object[] values = new Object[4];
            int i = 0;
            while ((entry != null) && (i < values.length)) {
                values[(i++)] = entry;
                entry = entry.next;
            }
            switch (i) {
                case 1:
                    slots[BORDER_RIGHT_STYLE_PROP] = (slots[BORDER_BOTTOM_STYLE_PROP] = slots[BORDER_LEFT_STYLE_PROP] = slots[BORDER_TOP_STYLE_PROP] = values[0]);
                    break;
                case 2:
                    slots[BORDER_TOP_STYLE_PROP] = (slots[BORDER_BOTTOM_STYLE_PROP] = values[0]);
                    slots[BORDER_LEFT_STYLE_PROP] = (slots[BORDER_RIGHT_STYLE_PROP] = values[1]);
                    break;
                case 3:
                    slots[BORDER_TOP_STYLE_PROP] = values[0];
                    slots[BORDER_LEFT_STYLE_PROP] = (slots[BORDER_RIGHT_STYLE_PROP] = values[1]);
                    slots[BORDER_BOTTOM_STYLE_PROP] = values[2];
                    break;
                case 4:
                    slots[BORDER_TOP_STYLE_PROP] = values[0];
                    slots[BORDER_RIGHT_STYLE_PROP] = values[1];
                    slots[BORDER_BOTTOM_STYLE_PROP] = values[2];
                    slots[BORDER_LEFT_STYLE_PROP] = values[3];
            }
        }
    }

    private static void setBorderColorSide(int[] values, int index, MenuEntry entry) {
        setBorderValueTyped(values, index, entry, TOKEN_HEX_COLOR);
    }

    private static void setBorderColorQuad(int[] sides, MenuEntry head) {
        setQuadTyped(sides, head, TOKEN_HEX_COLOR);
    }

    private boolean isIdentPart(char c) {
        return (c >= 128) || ((this.IDENT_PART_BITS[(c >> 5)] & 1 << (c & 0x1F)) != 0);
    }

    /**
     * Throws IllegalStateException when the lookahead differs. scanState catches it, and the
     * partly read token is dropped as a comment.
     */
    private void requireChar(int expected) {
        if (this.currentChar != expected) {
            throw new IllegalStateException("require char:" + expected);
        }
    }

    // keeps only the last read character at the start of the buffer
    private void trimBuffer() {
        // That last character is the lookahead for the next token, which scanToken then finds at
        // index bufferLength - 1 = 0. Without this step the buffer would keep every character of
        // the input. At end of input the last stored character is the final real one, since
        // nextChar does not store -1.
        if (this.bufferLength <= 0) {
            this.bufferLength = 0;
        } else {
            this.charBuffer[0] = this.charBuffer[(this.bufferLength - 1)];
            this.bufferLength = 1;
        }
    }

    /**
     * Converts absolute units to pixels with the same factors as parseFontSize: px as is, ex
     * halved, and pt, pc, in, cm and mm scaled by TextMeasurer fields. Plain numbers are used as
     * is. em and any other unit return Float.MIN_VALUE, which lets getEmOrPx fall back to
     * getEmFloat. For example "24ex" gives 12.
     */
    public static float getLengthFloat(MenuEntry entry, int base) {
        float f = Float.MIN_VALUE;
        if ((entry != null) && (entry.keyCode == TOKEN_LENGTH)) {
            String str = entry.label;
            if (!StringUtil.isEmpty(str)) {
                int j = str.indexOf("px");
                if (j > 0) {
                    try {
                        f = Float.parseFloat(str.substring(0, j));
                    } catch (Exception e) {
                    }
                } else {
                    j = str.indexOf("ex");
                    if (j > 0) {
                        try {
                            f = Float.parseFloat(str.substring(0, j)) / 2.0F;
                        } catch (Exception e) {
                        }
                    } else {
                        j = str.indexOf("pt");
                        if (j > 0) {
                            try {
                                f = Float.parseFloat(str.substring(0, j));
                                f *= TextMeasurer.lineFactor;
                            } catch (Exception e) {
                            }
                        } else {
                            j = str.indexOf("pc");
                            if (j > 0) {
                                try {
                                    f = Float.parseFloat(str.substring(0, j));
                                    f *= TextMeasurer.sliceRatio;
                                } catch (Exception e) {
                                }
                            } else {
                                j = str.indexOf("in");
                                if (j > 0) {
                                    try {
                                        f = Float.parseFloat(str.substring(0, j));
                                        f *= TextMeasurer.BASE_DENSITY;
                                    } catch (Exception e) {
                                    }
                                } else {
                                    j = str.indexOf("cm");
                                    if (j > 0) {
                                        try {
                                            f = Float.parseFloat(str.substring(0, j));
                                            f *= TextMeasurer.maxSpacing;
                                        } catch (Exception e) {
                                        }
                                    } else {
                                        j = str.indexOf("mm");
                                        if (j > 0) {
                                            try {
                                                f = Float.parseFloat(str.substring(0, j));
                                                f *= TextMeasurer.minSpacing;
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if ((entry != null) && (entry.keyCode == TOKEN_NUMBER)) {
            try {
                String str = entry.label;
                if (!StringUtil.isEmpty(str)) {
                    f = Float.parseFloat(str);
                }
            } catch (Exception e) {
            }
        }
        return f;
    }

    public static int getLineHeightByName(String selector, Hashtable rules) {
        if ((selector != null) && (rules != null)) {
            Object declarations = rules.get(selector);
            if (declarations != null) {
                return getLineHeight((Hashtable) declarations);
            }
        }
        return -1;
    }

    /**
     * Only px lengths give a number: "120px" gives 120, "10em" gives 0 through parsePxInt, and a
     * percentage (not a LENGTH token) or a missing width gives -1.
     */
    public static int getWidth(Hashtable declarations) {
        MenuEntry entry = (MenuEntry) declarations.get("width");
        return (entry != null) && (entry.keyCode == TOKEN_LENGTH) ? parsePxInt(entry.label) : -1;
    }

    /**
     * Same one-to-four value mapping as fillBorderWidth, applied to the colour slots, with the
     * entries stored unconverted.
     */
    private static void fillBorderColor(Hashtable declarations, Object[] slots) {
        Object value = declarations.get("border-color");
        if (value != null) {
            MenuEntry entry = (MenuEntry) value;
            Object[] values = new Object[4];
            int i = 0;
            while ((entry != null) && (i < values.length)) {
                values[(i++)] = entry;
                entry = entry.next;
            }
            switch (i) {
                case 1:
                    slots[BORDER_RIGHT_COLOR_PROP] = (slots[BORDER_BOTTOM_COLOR_PROP] = slots[BORDER_LEFT_COLOR_PROP] = slots[BORDER_TOP_COLOR_PROP] = values[0]);
                    break;
                case 2:
                    slots[BORDER_TOP_COLOR_PROP] = (slots[BORDER_BOTTOM_COLOR_PROP] = values[0]);
                    slots[BORDER_LEFT_COLOR_PROP] = (slots[BORDER_RIGHT_COLOR_PROP] = values[1]);
                    break;
                case 3:
                    slots[BORDER_TOP_COLOR_PROP] = values[0];
                    slots[BORDER_LEFT_COLOR_PROP] = (slots[BORDER_RIGHT_COLOR_PROP] = values[1]);
                    slots[BORDER_BOTTOM_COLOR_PROP] = values[2];
                    break;
                case 4:
                    slots[BORDER_TOP_COLOR_PROP] = values[0];
                    slots[BORDER_RIGHT_COLOR_PROP] = values[1];
                    slots[BORDER_BOTTOM_COLOR_PROP] = values[2];
                    slots[BORDER_LEFT_COLOR_PROP] = values[3];
            }
        }
    }

    private boolean isHex(char c) {
        return (c < 128) && ((this.HEX_BITS[(c >> 5)] & 1 << (c & 0x1F)) != 0);
    }

    public static float getEmFloat(MenuEntry entry, int base) {
        float f = Float.MIN_VALUE;
        if ((entry != null) && (entry.keyCode == TOKEN_LENGTH)) {
            String str = entry.label;
            if (StringUtil.isNotEmpty(str)) {
                int i = str.indexOf("em");
                if (i > 0) {
                    try {
                        // The em count is multiplied by base, for example "2em" with base
                        // 12 gives 24.
                        f = Float.parseFloat(str.substring(0, i)) * base;
                    } catch (Exception e) {
                    }
                }
            }
        }
        return f;
    }

    /**
     * Same rules as getWidth, applied to the height declaration.
     */
    public static int getHeight(Hashtable declarations) {
        MenuEntry entry = (MenuEntry) declarations.get("height");
        return (entry != null) && (entry.keyCode == TOKEN_LENGTH) ? parsePxInt(entry.label) : -1;
    }

    public static Object getTextAlignString(String selector, Hashtable rules) {
        MenuEntry entry = getDeclaration(selector, "text-align", rules);
        return entry != null ? entry.label : null;
    }

    /**
     * Same one-to-four value mapping as fillBorderWidth, applied to the margin slots.
     */
    private static void fillMargin(Hashtable declarations, Object[] slots) {
        Object value = declarations.get("margin");
        if (value != null) {
            MenuEntry entry = (MenuEntry) value;
            Object[] values = new Object[4];
            int i = 0;
            while ((entry != null) && (i < values.length)) {
                values[(i++)] = entry;
                entry = entry.next;
            }
            switch (i) {
                case 1:
                    slots[MARGIN_RIGHT_PROP] = (slots[MARGIN_BOTTOM_PROP] = slots[MARGIN_LEFT_PROP] = slots[MARGIN_TOP_PROP] = values[0]);
                    break;
                case 2:
                    slots[MARGIN_TOP_PROP] = (slots[MARGIN_BOTTOM_PROP] = values[0]);
                    slots[MARGIN_LEFT_PROP] = (slots[MARGIN_RIGHT_PROP] = values[1]);
                    break;
                case 3:
                    slots[MARGIN_TOP_PROP] = values[0];
                    slots[MARGIN_LEFT_PROP] = (slots[MARGIN_RIGHT_PROP] = values[1]);
                    slots[MARGIN_BOTTOM_PROP] = values[2];
                    break;
                case 4:
                    slots[MARGIN_TOP_PROP] = values[0];
                    slots[MARGIN_RIGHT_PROP] = values[1];
                    slots[MARGIN_BOTTOM_PROP] = values[2];
                    slots[MARGIN_LEFT_PROP] = values[3];
            }
        }
    }

    private boolean isStringChar(char c) {
        return (c >= 128) || ((this.STRING_BITS[(c >> 5)] & 1 << (c & 0x1F)) != 0);
    }

    public static float getFloatTimes(MenuEntry entry, int base) {
        float f = Float.MIN_VALUE;
        // Only numbers written with a decimal point (kind 54) are accepted. The value is scaled by
        // base, for example 1.5 with 16 gives 24.
        if ((entry != null) && (entry.keyCode == TOKEN_FLOAT)) {
            String str = entry.label;
            if (StringUtil.isNotEmpty(str)) {
                try {
                    f = Float.parseFloat(str) * base;
                } catch (Exception e) {
                }
            }
        }
        return f;
    }

    public static int getFontSizeIndex(String selector, Hashtable rules) {
        return getFontSizeInt(getDeclaration(selector, "font-size", rules));
    }

    /**
     * Same rules as getWidth. A unitless line height such as 1.5 is a FLOAT token and so gives -1.
     */
    public static int getLineHeight(Hashtable declarations) {
        MenuEntry entry = (MenuEntry) declarations.get("line-height");
        return (entry != null) && (entry.keyCode == TOKEN_LENGTH) ? parsePxInt(entry.label) : -1;
    }

    /**
     * Same one-to-four value mapping as fillBorderWidth, applied to the padding slots.
     */
    private static void fillPadding(Hashtable declarations, Object[] slots) {
        Object value = declarations.get("padding");
        if (value != null) {
            MenuEntry entry = (MenuEntry) value;
            Object[] values = new Object[4];
            int i = 0;
            while ((entry != null) && (i < values.length)) {
                values[(i++)] = entry;
                entry = entry.next;
            }
            switch (i) {
                case 1:
                    slots[PADDING_RIGHT_PROP] = (slots[PADDING_BOTTOM_PROP] = slots[PADDING_LEFT_PROP] = slots[PADDING_TOP_PROP] = values[0]);
                    break;
                case 2:
                    slots[PADDING_TOP_PROP] = (slots[PADDING_BOTTOM_PROP] = values[0]);
                    slots[PADDING_LEFT_PROP] = (slots[PADDING_RIGHT_PROP] = values[1]);
                    break;
                case 3:
                    slots[PADDING_TOP_PROP] = values[0];
                    slots[PADDING_LEFT_PROP] = (slots[PADDING_RIGHT_PROP] = values[1]);
                    slots[PADDING_BOTTOM_PROP] = values[2];
                    break;
                case 4:
                    slots[PADDING_TOP_PROP] = values[0];
                    slots[PADDING_RIGHT_PROP] = values[1];
                    slots[PADDING_BOTTOM_PROP] = values[2];
                    slots[PADDING_LEFT_PROP] = values[3];
            }
        }
    }

    private boolean isDigit(char c) {
        return (c >= 128) || ((this.DIGIT_BITS[(c >> 5)] & 1 << (c & 0x1F)) != 0);
    }

    /**
     * The longer keywords are checked first because matching is by substring: "xx-small" also
     * contains "x-small" and "small", so reordering the tests would change the result. Text with
     * none of the keywords, such as "inherit", returns Float.MIN_VALUE.
     */
    private static float getKeywordFontSize(MenuEntry entry, int base) {
        float f = Float.MIN_VALUE;
        String str = entry.label;
        if (str != null) {
            str = str.toLowerCase();
            if (str.indexOf("xx-small") >= 0) {
                f = TextMeasurer.TEXT_SIZE_MINI;
            } else if (str.indexOf("x-small") >= 0) {
                f = TextMeasurer.TEXT_SIZE_TINY;
            } else if (str.indexOf("xx-large") >= 0) {
                f = TextMeasurer.TEXT_SIZE_XXL;
            } else if (str.indexOf("x-large") >= 0) {
                f = TextMeasurer.TEXT_SIZE_XL;
            } else if (str.indexOf("small") >= 0) {
                f = TextMeasurer.TEXT_SIZE_SMALL;
            } else if (str.indexOf("medium") >= 0) {
                f = TextMeasurer.TEXT_SIZE_MEDIUM;
            } else if (str.indexOf("large") >= 0) {
                f = TextMeasurer.TEXT_SIZE_LARGE;
            }
        }
        return f;
    }

    /**
     * Expects a character already accepted by isHexDigits. Uppercase letters are folded to
     * lowercase by adding 32 before the arithmetic.
     */
    private static int hexDigitValue(char c) {
        if ((c >= 'A') && (c <= 'Z')) {
            c = (char) (c + ' ');
        }
        return (c >= '0') && (c <= '9') ? c - '0' : c - 'a' + 10;
    }

    public static int getFontWeightIndex(String selector, Hashtable rules) {
        return getFontWeightObj(getDeclaration(selector, "font-weight", rules));
    }

    /**
     * Only the font size is taken from the font shorthand, and only when two lengths or
     * percentages stand next to each other. In "12px/14px Arial", readValueList has dropped the
     * slash, and the first of the pair (12px) goes to FONT_SIZE_PROP. A single size, as in "bold
     * 12px Arial", has no such pair and leaves the slot unchanged.
     */
    private static void fillFont(Hashtable declarations, Object[] slots) {
        Object value = declarations.get("font");
        if (value != null) {
            MenuEntry entry = (MenuEntry) value;
            MenuEntry previous = null;
            MenuEntry following;
            while (entry != null) {
                if (((entry.keyCode == TOKEN_LENGTH) || (entry.keyCode == TOKEN_PERCENTAGE)) && (previous != null) && ((previous.keyCode == TOKEN_LENGTH) || (previous.keyCode == TOKEN_PERCENTAGE))) {
                    slots[FONT_SIZE_PROP] = previous;
                    return;
                }
                following = entry.next;
                previous = entry;
                entry = following;
            }
        }
    }

    public static int getColorIndex(String selector, Hashtable rules) {
        return getColor(getDeclaration(selector, "color", rules));
    }

    /**
     * With several values, each one is sorted by setBackgroundPart. A lone value that is a colour
     * also clears BACKGROUND_IMAGE_PROP, so "background: red" removes an image that an earlier
     * table put in slots, while a lone url(...) keeps any colour already there.
     */
    public static void fillBackground(Hashtable declarations, Object[] slots) {
        if ((declarations == null) || (slots == null)) {
            return;
        }
        Object value = declarations.get("background");
        if (value != null) {
            MenuEntry entry = (MenuEntry) value;
            if (entry.next != null) {
                for (; entry != null; entry = entry.next) {
                    setBackgroundPart(entry, slots);
                }
            } else if (setBackgroundPart(entry, slots)) {
                slots[BACKGROUND_IMAGE_PROP] = null;
            }
        }
    }

    /**
     * background-color is preferred. Otherwise the first colour found in the background shorthand
     * is used, and -1 means neither gave one.
     */
    public static int getBackgroundColor(String selector, Hashtable rules) {
        int i = getColor(getDeclaration(selector, "background-color", rules));
        if (i == -1) {
            i = getColor(getDeclaration(selector, "background", rules));
        }
        return i;
    }

    /**
     * Unlike nextToken, this returns whitespace tokens, which parseSelector needs to tell "a.b"
     * (one compound selector) from "a .b" (a descendant pair). Only comment tokens are skipped,
     * and these include malformed characters that scanState reported as comments. An exception
     * that escapes scanToken makes it skip the rest of the block through skipBlock.
     */
    private int next() {
        for (; ; ) {
            try {
                trimBuffer();
                this.state = scanToken();
                if (this.state != TOKEN_COMMENT) {
                    return this.state;
                }
            } catch (Exception e) {
                skipBlock(e.getMessage());
                return this.state;
            }
        }
    }

    /**
     * Copies the current token's text out of the buffer. It has to be called before the next
     * trimBuffer, which overwrites the buffer, so callers read the text first and then advance.
     */
    private String currentText() {
        return new String(this.charBuffer, this.tokenStart, this.tokenEnd - this.tokenStart);
    }

    /**
     * tokenStart defaults to the lookahead character left at the end of the buffer, and scanState
     * moves it when a token's text begins later, as for strings, hash names and url(...). For
     * "12px;" the buffer holds 12px; (5 characters) when scanning stops at ';', so tokenEnd is 5 -
     * 1 = 4 and the text is 12px.
     */
    private int scanToken() {
        this.extraChars = 0;
        this.tokenStart = (this.bufferLength - 1);
        scanState();
        this.tokenEnd = (this.bufferLength - computeTokenLength());
        return this.tokenType;
    }

    private int computeTokenLength() {
        int i = this.currentChar == -1 ? 0 : 1;
        switch (this.tokenType) {
            case TOKEN_COMMENT: /* 18 */
                i += 2;
                break;
            case TOKEN_STRING: /* 19 */
            case TOKEN_PERCENTAGE: /* 42 */
            case TOKEN_FUNCTION: /* 52 */
                i++;
        }
        return i + this.extraChars;
    }

    /**
     * Chooses the token from its first character, reads the rest with nextChar, and leaves
     * currentChar on the first character after the token. Characters it cannot accept make the
     * code throw, and the catch at the end turns the token into TOKEN_COMMENT so that next and
     * nextToken skip it.
     */
    private void scanState() {
        try {
            switch (this.currentChar) {
                case -1:
                    this.tokenType = TOKEN_EOF;
                    return;
                case 9:
                case 10:
                case 12:
                case 13:
                case 32:
                    // A run of whitespace characters becomes a single TOKEN_SPACE.
                    skipWhitespace();
                    this.tokenType = TOKEN_SPACE;
                    return;
                // The hash name's text starts after '#', so "#fff" gives the text fff, and
                // parseValue adds the '#' back.
                case 35:
                    nextChar();
                    if (isIdentPart((char) this.currentChar)) {
                        this.tokenStart = (this.bufferLength - 1);
                        skipIdentEscaped();
                        this.tokenType = TOKEN_HASH_NAME;
                        return;
                    }
                    // falls through
                case 64:
                    nextChar();
                    if (isIdentStart((char) this.currentChar)) {
                        this.tokenStart = (this.bufferLength - 1);
                        skipIdentEscaped();
                        this.tokenType = TOKEN_AT_KEYWORD;
                        return;
                    }
                    // falls through
                case 33:
                    // skipWhitespace first consumes the '!', then any spaces, so "! important" is
                    // accepted too. matchImport then compares the letters in lowercase only.
                    skipWhitespace();
                    if (matchImport()) {
                        nextChar();
                        this.tokenType = TOKEN_IMPORTANT;
                        return;
                    }
                    break;
                case 34:
                    this.tokenType = readString(false);
                    return;
                case 39:
                    this.tokenType = readString(true);
                    return;
                case 40:
                    nextChar();
                    this.tokenType = TOKEN_LEFT_PAREN;
                    return;
                case 41:
                    nextChar();
                    this.tokenType = TOKEN_RIGHT_PAREN;
                    return;
                case 42:
                    nextChar();
                    this.tokenType = TOKEN_STAR;
                    return;
                case 43:
                    nextChar();
                    this.tokenType = TOKEN_PLUS;
                    return;
                case 44:
                    nextChar();
                    this.tokenType = TOKEN_COMMA;
                    return;
                // Only the full "<!--" gives TOKEN_CDO. A '<' not followed by '!' makes
                // requireChar throw, and the token is dropped.
                case 60:
                    nextChar();
                    requireChar(33);
                    nextChar();
                    requireChar(45);
                    nextChar();
                    if (this.currentChar == 45) {
                        nextChar();
                        this.tokenType = TOKEN_CDO;
                        return;
                    }
                    // falls through
                case 45:
                    nextChar();
                    if (this.currentChar != 45) {
                        this.tokenType = TOKEN_MINUS;
                        return;
                    }
                    nextChar();
                    requireChar(62);
                    nextChar();
                    this.tokenType = TOKEN_CDC;
                    return;
                // A '.' followed by a digit starts a number such as .5, which becomes TOKEN_FLOAT.
                // Any other '.' is the class-selector dot.
                case 46:
                    switch (nextChar()) {
                        case 48:
                        case 49:
                        case 50:
                        case 51:
                        case 52:
                        case 53:
                        case 54:
                        case 55:
                        case 56:
                        case 57:
                            this.tokenType = scanDecimal();
                            return;
                        default:
                            this.tokenType = TOKEN_DOT;
                            return;
                    }
                case 47:
                    nextChar();
                    if (this.currentChar != 42) {
                        this.tokenType = TOKEN_SLASH;
                        return;
                    }
                    nextChar();
                    this.tokenStart = (this.bufferLength - 1);
                    skipComment();
                    nextChar();
                    this.tokenType = TOKEN_COMMENT;
                    return;
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                    break;
                case 58:
                    nextChar();
                    this.tokenType = TOKEN_COLON;
                    return;
                case 59:
                    nextChar();
                    this.tokenType = TOKEN_SEMICOLON;
                    return;
                case 61:
                    nextChar();
                    this.tokenType = TOKEN_EQUALS;
                    return;
                case 62:
                    nextChar();
                    this.tokenType = TOKEN_GREATER;
                    return;
                // Checks for url( without regard to case. The URL text is the content between the
                // quotes or, when unquoted, the run of characters accepted by isDigit. Spaces
                // before ')' are allowed and counted in extraChars so they are cut from the text.
                // For url("a.png") followed by ';' the buffer ends at 13 characters, extraChars is
                // 2 and tokenEnd is 13 - 3 = 10, leaving a.png.
                case 85:
                case 117:
                    nextChar();
                    switch (this.currentChar) {
                        case 82:
                        case 114:
                            nextChar();
                            switch (this.currentChar) {
                                case 76:
                                case 108:
                                    nextChar();
                                    if (this.currentChar == 40) {
                                        skipWhitespace();
                                        switch (this.currentChar) {
                                            case 34:
                                            case 39:
                                                skipQuotedString();
                                                this.extraChars += 2;
                                                skipSpaces();
                                                requireRightParen();
                                                nextChar();
                                                this.tokenType = TOKEN_URI;
                                                return;
                                            // url() with nothing inside throws, and the token is
                                            // dropped as a comment.
                                            case 41:
                                                throw new IllegalStateException("character");
                                            default:
                                                if (!isDigit((char) this.currentChar)) {
                                                    throw new IllegalStateException("character");
                                                }
                                                this.tokenStart = (this.bufferLength - 1);
                                                skipIdent();
                                                this.extraChars += 1;
                                                skipSpaces();
                                                requireRightParen();
                                                nextChar();
                                                this.tokenType = TOKEN_URI;
                                                return;
                                        }
                                    }
                                    break;
                            }
                            break;
                    }
                    // Any other word starting with u is read as an identifier or, when '('
                    // follows, as a function name, in the same way as the default case.
                    skipIdentChars();
                    if (this.currentChar == 40) {
                        nextChar();
                        this.tokenType = TOKEN_FUNCTION;
                        return;
                    }
                    this.tokenType = TOKEN_IDENT;
                    return;
                case 91:
                    nextChar();
                    this.tokenType = TOKEN_LEFT_BRACKET;
                    return;
                case 93:
                    nextChar();
                    this.tokenType = TOKEN_RIGHT_BRACKET;
                    return;
                case 123:
                    nextChar();
                    this.tokenType = TOKEN_LEFT_BRACE;
                    return;
                // '|' and '~' must be followed by '=' to form the |= and ~= attribute operators.
                // Otherwise requireChar throws and the token is dropped.
                case 124:
                    nextChar();
                    requireChar(61);
                    nextChar();
                    this.tokenType = TOKEN_DASH_MATCH;
                    return;
                case 125:
                    nextChar();
                    this.tokenType = TOKEN_RIGHT_BRACE;
                    return;
                case 126:
                    nextChar();
                    requireChar(61);
                    nextChar();
                    this.tokenType = TOKEN_INCLUDE_MATCH;
                    return;
                // Backslash escapes may start an identifier or appear inside it, and their
                // characters stay in the text. A character that cannot start an identifier is
                // consumed before the throw, so the scanner moves past it instead of failing on it
                // again.
                default:
                    if (this.currentChar == 92) {
                        do {
                            nextChar();
                            scanEscape();
                        } while (this.currentChar == 92);
                    } else if (!isIdentStart((char) this.currentChar)) {
                        nextChar();
                        throw new IllegalStateException("identifier.character");
                    }
                    // The -1 check comes first because (char) -1 is 65535, which isIdentPart would
                    // accept.
                    while ((this.currentChar != -1) && (isIdentPart((char) this.currentChar))) {
                        nextChar();
                        while (this.currentChar == 92) {
                            nextChar();
                            scanEscape();
                        }
                    }
                    // A '(' right after the name makes a function token whose text excludes the
                    // '('. readColor then reads its arguments.
                    if (this.currentChar == 40) {
                        nextChar();
                        this.tokenType = TOKEN_FUNCTION;
                        return;
                    }
                    this.tokenType = TOKEN_IDENT;
                    return;
            }
            // Digits reach this point through the break in their case.
            this.tokenType = scanNumber();
        } catch (IllegalStateException | IOException e) {
            this.tokenType = TOKEN_COMMENT;
        }
    }

    /**
     * Reuses readString, which also places tokenStart just after the opening quote. That is how
     * the URL text of a quoted url(...) excludes the quote.
     */
    private void skipQuotedString() throws IOException {
        if (this.currentChar == 39) {
            readString(true);
        } else {
            readString(false);
        }
    }

    /**
     * Unlike skipWhitespace, this does not consume currentChar first. It counts every space in
     * extraChars, since those spaces sit between the URL and the ')' and must be cut from the
     * text.
     */
    private void skipSpaces() {
        while ((this.currentChar != -1) && (isSpace((char) this.currentChar))) {
            this.extraChars += 1;
            nextChar();
        }
    }

    private void skipIdentChars() {
        while ((this.currentChar != -1) && (isIdentPart((char) this.currentChar))) {
            nextChar();
        }
    }

    /**
     * Reads an unquoted URL body. currentChar has already passed isDigit, and the loop stops at
     * the first character that does not.
     */
    private void skipIdent() {
        do {
            nextChar();
        } while ((this.currentChar != -1) && (isDigit((char) this.currentChar)));
    }

    /**
     * Always consumes currentChar before testing it, so callers use it to step past a character
     * such as '!' or '(' together with any spaces after it.
     */
    private void skipWhitespace() {
        do {
            nextChar();
        } while ((this.currentChar != -1) && (isSpace((char) this.currentChar)));
    }

    /**
     * Reads the rest of a hash name or at-keyword, and backslash escapes inside it are consumed by
     * scanEscape.
     */
    private void skipIdentEscaped() {
        do {
            nextChar();
            while (this.currentChar == 92) {
                nextChar();
                scanEscape();
            }
        } while ((this.currentChar != -1) && (isIdentPart((char) this.currentChar)));
    }

    private void skipComment() {
        while (true) {
            if ((this.currentChar != -1) && (this.currentChar != 42)) {
                nextChar();
                continue;
            }
            do {
                nextChar();
            } while ((this.currentChar != -1) && (this.currentChar == 42));
            if ((this.currentChar == -1) || (this.currentChar == 47)) {
                return;
            }
        }
    }

    // matches the rest of "!important"
    private boolean matchImport() {
        // Stops at the first letter that does not match, having consumed the letters before it.
        // Only lowercase letters match.
        return (this.currentChar == 105) && (nextChar() == 109) && (nextChar() == 112) && (nextChar() == 111) && (nextChar() == 114) && (nextChar() == 116) && (nextChar() == 97) && (nextChar() == 110) && (nextChar() == 116);
    }

    /**
     * Called with currentChar on the first digit. It reads further digits, and a '.' followed by a
     * digit continues as a decimal through scanDecimal; anything else goes to readNumber(true). So
     * "12" is TOKEN_NUMBER, "12.5" TOKEN_FLOAT, "12px" TOKEN_LENGTH and "12%" TOKEN_PERCENTAGE.
     */
    private int scanNumber() {
        while (true) {
            int i;
            switch (nextChar()) {
                case 46: {
                    int j = nextChar();
                    if ((48 <= j) && (j <= 57)) {
                        i = scanDecimal();
                        break;
                    }
                }
                // falls through
                default:
                    i = readNumber(true);
                    break;
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                    continue;
            }
            return i;
        }
    }

    /**
     * Entered with currentChar on the first digit after the point. It reads the remaining digits
     * and lets readNumber(false) pick the kind.
     */
    private int scanDecimal() {
        for (; ; ) {
            switch (nextChar()) {
                case 48:
                case 49:
                case 50:
                case 51:
                case 52:
                case 53:
                case 54:
                case 55:
                case 56:
                case 57:
                    break;
                default:
                    return readNumber(false);
            }
        }
    }

    /**
     * Entered with currentChar on the character after the backslash. A hex escape takes up to six
     * hex digits and, after fewer than six, one following whitespace character. Otherwise one
     * printable or non-ASCII character is consumed, while control characters and end of input are
     * left for the caller.
     */
    private void scanEscape() {
        int i;
        if (isHex((char) this.currentChar)) {
            for (i = 0; i < 5; i++) {
                nextChar();
                if (!isHex((char) this.currentChar)) {
                    if (isSpace((char) this.currentChar)) {
                        nextChar();
                    }
                    return;
                }
            }
        }
        if (((this.currentChar < 32) || (this.currentChar > 126)) && (this.currentChar < 128)) {
            return;
        }
        nextChar();
    }

    /**
     * Stores every character it reads in charBuffer and grows the buffer by half plus one when it
     * is full, so 128 becomes 193. Once position passes the end it returns -1 without storing
     * anything.
     */
    private int nextChar() {
        this.currentChar = (this.position >= this.sourceLength ? -1 : this.source.charAt(this.position));
        this.position += 1;
        if (this.currentChar == -1) {
            return this.currentChar;
        }
        if (this.bufferLength == this.charBuffer.length) {
            char[] grown = new char[1 + this.bufferLength + this.bufferLength / 2];
            System.arraycopy(this.charBuffer, 0, grown, 0, this.bufferLength);
            this.charBuffer = grown;
        }
        this.charBuffer[(this.bufferLength++)] = (char) this.currentChar;
        return this.currentChar;
    }

    /**
     * Collects comma-separated selectors and then reads the braced declaration block. If no '{'
     * follows, the rest is skipped with skipBlock, and nothing is stored because declarations
     * stays empty; an empty block "a {}" stores nothing either. Any exception stops this rule, but
     * finally still stores the selectors and the declarations read before the failure, and parse
     * carries on from the token where the failure stopped.
     */
    private void parseRuleSet() {
        Vector selectors = new Vector();
        Hashtable declarations = new Hashtable();
        try {
            selectors.addElement(parseSelectorGroup());
            while (true) {
                if (this.state == TOKEN_COMMA) {
                    nextToken();
                    selectors.addElement(parseSelectorGroup());
                } else {
                    if (this.state != TOKEN_LEFT_BRACE) {
                        skipBlock("left.curly.brace");
                        if (this.state == TOKEN_RIGHT_BRACE) {
                            nextToken();
                        }
                    } else {
                        nextToken();
                        parseBlock(true, declarations);
                    }
                    break;
                }
            }
        } catch (Exception e) {
        } finally {
            storeRules(selectors, declarations);
        }
    }

    public static int getFontWeightObj(Object value) {
        int i = -1;
        if (value != null) {
            i = parseFontWeight(((MenuEntry) value).label);
        }
        return i;
    }

    /**
     * Builds the selector group left to right, combining the group so far with each new simple
     * selector: '+' gives SELECTOR_ADJACENT, '>' gives SELECTOR_CHILD, and a simple selector that
     * follows whitespace gives SELECTOR_DESCENDANT. "ul li a" therefore nests as ((ul, li), a),
     * the shape getSelectorKey expects for three-part keys. It returns at the first token that
     * cannot continue a selector, such as ',' or '{'.
     */
    private TreeNode2 parseSelectorGroup() {
        TreeNode2 group = parseSelector();
        this.pendingSelector = null;
        while (true) {
            switch (this.state) {
                case TOKEN_PLUS: /* 4 */ {
                    nextToken();
                    TreeNode2 right = parseSelector();
                    group = new TreeNode2(this, group, right, SELECTOR_ADJACENT);
                    break;
                }
                case TOKEN_DOT: /* 7 */
                case TOKEN_LEFT_BRACKET: /* 11 */
                case TOKEN_STAR: /* 13 */
                case TOKEN_COLON: /* 16 */
                case TOKEN_IDENT: /* 20 */
                case TOKEN_HASH_NAME: /* 27 */ {
                    TreeNode2 right = parseSelector();
                    group = new TreeNode2(this, group, right, SELECTOR_DESCENDANT);
                    break;
                }
                case TOKEN_GREATER: /* 9 */ {
                    nextToken();
                    TreeNode2 right = parseSelector();
                    group = new TreeNode2(this, group, right, SELECTOR_CHILD);
                    break;
                }
                default:
                    if (this.pendingSelector != null) {
                        TreeNode2 pseudoElement = new TreeNode2(this, this.pendingSelector, SELECTOR_PSEUDO_ELEMENT);
                        group = new TreeNode2(this, group, pseudoElement, SELECTOR_CHILD);
                    }
                    return group;
            }
        }
    }

    /**
     * Reads one simple selector: an optional lowercased element name or '*', then qualifiers. Each
     * qualifier builds a new node that replaces the previous one, so only the last qualifier is
     * kept, joined to the element name: "div.x" gives a class node keyed div.x, and "div.x#y" an
     * id node keyed div#y. next() keeps whitespace tokens, so a space ends the selector, and
     * skipTokens then moves past it.
     */
    private TreeNode2 parseSelector() {
        TreeNode2 selector;
        String elementName;
        switch (this.state) {
            case TOKEN_STAR: /* 13 */
                elementName = currentText();
                selector = "*".equals(elementName) ? new TreeNode2(this, elementName, SELECTOR_ELEMENT) : null;
                next();
                break;
            case TOKEN_IDENT: /* 20 */
                elementName = currentText();
                if (StringUtil.isNotEmpty(elementName)) {
                    elementName = elementName.toLowerCase();
                }
                selector = new TreeNode2(this, elementName, SELECTOR_ELEMENT);
                next();
                break;
            // With no element name, an element node with an empty key starts the selector and
            // elementName stays null, so qualifier keys carry no element prefix.
            default:
                selector = new TreeNode2(this, "", SELECTOR_ELEMENT);
                elementName = null;
                break;
        }
        while (true) {
            switch (this.state) {
                case TOKEN_DOT: /* 7 */ {
                    if (next() != TOKEN_IDENT) {
                        throw new IllegalStateException("identifier");
                    }
                    String className = currentText();
                    String classKey = elementName != null ? elementName + "." + className : className;
                    selector = new TreeNode2(this, classKey, SELECTOR_CLASS);
                    next();
                    break;
                }
                // Attribute selectors become keys of the form "name:value": [type=text] gives
                // type:text and [lang] gives lang:. The operator token is skipped without being
                // checked, so |= and ~= give the same key as =.
                case TOKEN_LEFT_BRACKET: /* 11 */ {
                    if (nextToken() != TOKEN_IDENT) {
                        throw new IllegalStateException("identifier");
                    }
                    String attributeName = currentText();
                    String attributeValue = "";
                    if (nextToken() != TOKEN_RIGHT_BRACKET) {
                        nextToken();
                        attributeValue = currentText();
                        nextToken();
                    }
                    selector = new TreeNode2(this, attributeName + ":" + attributeValue, SELECTOR_ATTRIBUTE);
                    if (this.state != TOKEN_RIGHT_BRACKET) {
                        throw new IllegalStateException("right.bracket");
                    }
                    next();
                    break;
                }
                // The key joins the element name, or else the key of the node built so far, with
                // the pseudo-class name. a:hover stays a:hover, and .x:hover becomes .x:hover
                // through getSelectorKey.
                case TOKEN_COLON: /* 16 */ {
                    nextToken();
                    String pseudoClass = currentText();
                    selector = new TreeNode2(this, (elementName != null ? elementName : getSelectorKey(selector)) + ":" + pseudoClass, SELECTOR_PSEUDO_CLASS);
                    next();
                    break;
                }
                case TOKEN_HASH_NAME: /* 27 */ {
                    String id = currentText();
                    String idKey = elementName != null ? elementName + "#" + id : id;
                    selector = new TreeNode2(this, idKey, SELECTOR_ID);
                    next();
                    break;
                }
                default:
                    skipTokens();
                    return selector;
            }
        }
    }

    /**
     * A '+' or '-' is accepted only before a number, length, percentage, float or function, and a
     * sign before any other token throws. Numbers and lengths keep a '-' in their text, and
     * percentages and floats are parsed and written back, so "-50%" is stored as -50. Hash names
     * become HEX_COLOR entries with the '#' restored, and URIs are resolved against baseUrl when
     * one is set.
     */
    private MenuEntry parseValue() {
        int i;
        boolean positive;
        switch (this.state) {
            case TOKEN_PLUS: /* 4 */
                positive = true;
                next();
                i = 1;
                break;
            case TOKEN_MINUS: /* 5 */
                positive = false;
                next();
                i = 1;
                break;
            default:
                i = 0;
                positive = true;
                break;
        }
        MenuEntry entry;
        switch (this.state) {
            case TOKEN_NUMBER: /* 24 */ {
                String str = currentText();
                String text = !positive ? "-" + str : str;
                nextToken();
                entry = new MenuEntry(this, TOKEN_NUMBER, text);
                break;
            }
            case TOKEN_LENGTH: /* 34 */
                entry = readLength(positive);
                break;
            case TOKEN_PERCENTAGE: /* 42 */
                // the token kind is taken before readInteger advances to the next token
                entry = new MenuEntry(this, (short) this.state, String.valueOf(readInteger(positive)));
                break;
            case TOKEN_FUNCTION: /* 52 */
                entry = readColor(positive);
                break;
            case TOKEN_FLOAT: /* 54 */
                entry = new MenuEntry(this, (short) this.state, String.valueOf(readFloat(positive)));
                break;
            default:
                if (i != 0) {
                    throw new IllegalStateException("token");
                }
                switch (this.state) {
                    case TOKEN_STRING: /* 19 */ {
                        String text = currentText();
                        nextToken();
                        return new MenuEntry(this, TOKEN_STRING, text);
                    }
                    case TOKEN_IDENT: /* 20 */ {
                        String text = currentText();
                        nextToken();
                        return new MenuEntry(this, TOKEN_IDENT, text);
                    }
                    case TOKEN_HASH_NAME: /* 27 */ {
                        String color = "#" + currentText();
                        nextToken();
                        return new MenuEntry(this, TOKEN_HEX_COLOR, color);
                    }
                    case TOKEN_URI: /* 51 */ {
                        String uri = currentText();
                        // UrlCodec.resolve is not called for an empty URI or when no base URL has
                        // been set, and the raw text is kept in those cases.
                        String resolved = (this.baseUrl != null) && (StringUtil.isNotEmpty(uri)) ? UrlCodec.resolve(this.baseUrl, uri) : uri;
                        nextToken();
                        return new MenuEntry(this, TOKEN_URI, resolved);
                    }
                    default:
                        throw new IllegalStateException("token");
                }
        }
        return entry;
    }

    /**
     * Moves past whitespace tokens with next() and returns the first other kind.
     */
    private int skipTokens() {
        int i = this.tokenType;
        while (i == TOKEN_SPACE) {
            i = next();
        }
        return i;
    }

    /**
     * Handles skipping between top-level rules: whitespace, comments and the HTML comment markers
     * <!-- and --> are passed over.
     */
    private int skipWsTokens() {
        while (true) {
            switch (this.state) {
                case TOKEN_SPACE: /* 17 */
                case TOKEN_COMMENT: /* 18 */
                case TOKEN_CDO: /* 21 */
                case TOKEN_CDC: /* 22 */
                    trimBuffer();
                    next();
                    break;
                default:
                    return this.state;
            }
        }
    }

    /**
     * Returns the next token that is neither whitespace nor a comment, so malformed characters
     * that scanState reported as comments are skipped as well. If an exception escapes, state
     * keeps its previous value and that value is returned.
     */
    private int nextToken() {
        while (true) {
            try {
                trimBuffer();
                this.state = scanToken();
                switch (this.state) {
                    case TOKEN_SPACE: /* 17 */
                    case TOKEN_COMMENT: /* 18 */
                        break;
                    default:
                        return this.state;
                }
            } catch (Exception e) {
                return this.state;
            }
        }
    }

    public static int getFontSizeInt(Object value) {
        int i = -1;
        if (value != null) {
            i = parseFontSize(((MenuEntry) value).label);
        }
        return i;
    }

    /**
     * Copies the declarations of each selector that has a key into ruleTable: into a new table for
     * a new key, or merged into the existing one, where a later rule's property replaces an
     * earlier one. The same MenuEntry objects are put under every selector of the group, so they
     * are shared between keys. ruleTable must have been set through setRuleTable.
     */
    public void storeRules(Vector selectors, Hashtable declarations) {
        if ((selectors == null) || (selectors.size() == 0) || (declarations == null) || (declarations.size() == 0)) {
            return;
        }
        for (int i = 0; i < selectors.size(); i++) {
            TreeNode2 selector = (TreeNode2) selectors.elementAt(i);
            String key = getSelectorKey(selector);
            if (key != null) {
                Enumeration properties = declarations.keys();
                Object existing = this.ruleTable.get(key);
                if (existing != null) {
                    Hashtable target = (Hashtable) existing;
                    String property;
                    while (properties.hasMoreElements()) {
                        property = (String) properties.nextElement();
                        target.put(property, declarations.get(property));
                    }
                } else {
                    Hashtable target = new Hashtable(5);
                    while (properties.hasMoreElements()) {
                        String property = (String) properties.nextElement();
                        target.put(property, declarations.get(property));
                    }
                    this.ruleTable.put(key, target);
                }
            }
        }
    }

    /**
     * Must be called before parse. Later rules are merged into this table, so one table can
     * collect several style sheets.
     */
    public void setRuleTable(Hashtable rules) {
        this.ruleTable = rules;
    }

    public void parse(String text) {
        setInput(text);
        this.state = scanToken();
        skipWsTokens();
        for (; ; ) {
            switch (this.state) {
                case TOKEN_EOF: /* 0 */
                    return;
                case TOKEN_AT_KEYWORD: /* 29 */
                    nextToken();
                    skipBlock("Not implemented");
                    break;
                default:
                    parseRuleSet();
                    break;
            }
            skipWsTokens();
        }
    }

    /**
     * Parses a bare declaration list, as in a style attribute, into a new table without touching
     * ruleTable. Malformed text, or a '}' in it, throws IllegalStateException out of this method,
     * so the declarations read before the error are not returned.
     */
    public Hashtable parseInline(String text) {
        setInput(text);
        Hashtable declarations = new Hashtable();
        this.state = nextToken();
        parseBlock(false, declarations);
        return declarations;
    }

    /**
     * parseValue uses this base for url(...) values parsed after the call, and values already
     * parsed keep their text.
     */
    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Checks without consuming anything, so callers call nextChar afterwards to step past the ')'.
     */
    public void requireRightParen() {
        if (this.currentChar == -1) {
            throw new IllegalStateException("eof");
        }
        if (this.currentChar != 41) {
            throw new IllegalStateException("character");
        }
    }
}

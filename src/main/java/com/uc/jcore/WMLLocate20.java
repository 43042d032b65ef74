package com.uc.jcore;

import com.uc.plugin.Plugin;

import solterix.javax.microedition.lcdui.Font;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * Holds the per-page parsing state, so one instance tracks one page's parse at a time. reset()
 * nulls its collaborators, so the instance cannot be used again afterwards.
 */
public class WMLLocate20 {

    /**
     * Created on the first parseStream() call and reused by later calls, which continue reading
     * from the same input.
     */
    public WMLParser parser = null;
    private WebCanvas canvas = null;
    private WebWindow window = null;
    private PageData pageData = null;
    private LayoutEngine layout = null;
    /**
     * network feeds the page and can end parsing through isActive(). subNetwork is started by
     * loadResource() on first use and loads side resources.
     */
    public NetworkEngine network = null;
    public NetworkEngine subNetwork = null;

    /**
     * lastLine and minSize are updated together by emitText(). lastLine is the page line of the
     * text with the smallest Common.rankOf value seen so far; minSize starts at 999.
     */
    public int lastLine = -1;

    public int minSize = 999;

    /**
     * Once set, by the end-of-document token or by stop(), every nesting level of parseLoop()
     * stops after its current token.
     */
    private boolean stopped = false;

    // form variables
    private boolean selectPending = true;
    /**
     * Set by startSelect() and read by endSelect() when it builds the select control.
     */
    private String selectName = null;
    private boolean selectMultiple = false;
    /**
     * Each entry is an Object[3] of label String, value bytes and Boolean selected. The list
     * starts lazily at the first option and is handed to the layout and cleared by endSelect().
     */
    private Vector options = null;
    private boolean inOption = false;
    /**
     * Holds the last text seen inside the current option, set by addText() while inOption is true.
     */
    private String optionLabel = null;
    private String optionValue = null;
    private boolean optionSelected = false;
    /**
     * Layout element of the open link, or -1. While it is not -1, addText() collects text in
     * textBuffer instead of sending it to the layout, and addImage() attaches images to this
     * element.
     */
    private int currentElement = -1;
    /**
     * Text gathered for the open link; flushText() sends it to the layout in one piece.
     */
    private StringBuffer textBuffer = new StringBuffer();
    /**
     * Value returned by layout.addForm() for the open form. Every input, select and textarea
     * passes it along, and it is -1 outside a form.
     */
    private int formId = -1;
    private boolean inTextarea = false;
    private String textareaValue = null;
    private String textareaName = null;
    /**
     * refreshView() uses these two fields to throttle full redraws. firstRender stays true until
     * the layout first grows past one screen, and renderCount counts calls once more than a second
     * has passed.
     */
    private boolean firstRender = true;
    private int renderCount = 0;

    // flow variables
    private boolean inTitle = false;
    /**
     * These mode flags are plain booleans, not counters, so the end of a nested list or table
     * clears the state of the enclosing one too.
     */
    private boolean inStyle = false;
    private boolean inScript = false;
    private boolean inList = false;
    private boolean orderedList = false;
    /**
     * Number placed before the next ordered list item. startOrderedList() resets it to 1 and
     * endListItem() increments it.
     */
    private int listIndex = 1;
    /**
     * Set by a li start tag. The next text run gets the list prefix and then clears the flag.
     */
    private boolean pendingListItem = false;
    private boolean inTable = false;
    private boolean inCell = false;
    /**
     * Value of the base element's href. addImage() uses it when resolving image sources; other
     * URLs resolve against baseUrl only.
     */
    private String baseHref = "";

    // style local variable
    private Stack classStack = new Stack();
    /**
     * classStack, idStack and classNameStack are pushed and popped together once per styled
     * element. They stay the same depth and give WCSSParser.matchRules the ancestor tag, "#id" and
     * ".class" selectors. An absent part is pushed as null.
     */
    private Stack idStack = new Stack();
    private Stack classNameStack = new Stack();
    /**
     * Bit 1 is set by a del element and passed with each text run. startInline() clears the field
     * to 0 on exit rather than restoring it.
     */
    private int decorationFlags = 0;
    /**
     * Border color and border style of the block being opened. The first non-empty value found
     * wins, and startBlock() resets both fields for each block.
     */
    private int borderColor = -1;
    private String borderStyle = null;

    // ucpop
    private boolean inPopup = false;
    /**
     * Counts ad comments that passed the first checks. Further ones are ignored once it reaches
     * WebCanvas.csiMaxAd.
     */
    private byte ucadCount = 0;

    /**
     * Text tokens are gathered here until the next tag or end tag, so adjacent text and entity
     * tokens reach addText() as one string.
     */
    private StringBuffer pendingText = new StringBuffer();
    private final String defaultId = "default-id", defaultClass = "default-class";
    public static final String BOUNDARY = "----------izQ290kHh6g3Yn2IeyJCoc";

    /**
     * Refresh meta entries, each a string that joins the http-equiv key, timing and target URL;
     * filled by addStyleRule().
     */
    public Vector cssRules = null;

    public short styleFlags = 0;

    public ParseEngine scriptEngine = null;

    /**
     * Rule table that every parseStyleSheet() call fills. WCSSParser looks selectors up in it, and
     * it is null until the first stylesheet.
     */
    public Hashtable cssTable = null;

    /**
     * Current computed style. startBlock() and startInline() save these before resolving CSS and
     * restore them after the element's content is parsed.
     */
    int textAlign = 0;
    int backgroundColor = -1;
    int textColor = 0xa1ffffff;
    int fontSize = 0;
    int fontBold = 0;
    /**
     * Border colors as two rows of three values. startBlock() draws row 0 as a line before the
     * block's content and row 1 after it, and -1 marks a value that is unset.
     */
    int[][] borderColors = {{-1, -1, -1}, {-1, -1, -1}};
    /**
     * Bits 2, 4 and 8 record that text color, alignment and font size have been decided, so later,
     * lower-priority selectors cannot overwrite them. Bit 1 is set once all three are decided, and
     * it skips the remaining lookups.
     */
    int elementStyleFlags = 0;
    /**
     * Bit 2 records that the background color is decided, and bits 4 through 128 record the six
     * border-grid cells. Bit 1 is set when all seven are decided, which is the value 254 under the
     * mask 0xfe.
     */
    int backgroundFlags = 0;

    /**
     * Only stores its collaborators. parse() must be called to start work, and parseStyleSheet()
     * can fill cssTable beforehand.
     */
    public WMLLocate20(WebCanvas cvs, NetworkEngine ntwEngine, PageData page, WebWindow theWindow, LayoutEngine layout) {
        canvas = cvs;
        network = ntwEngine;
        pageData = page;
        window = theWindow;
        this.layout = layout;
        // The starting font size is the size of the canvas's current font, not a CSS value.
        this.fontSize = Common.getFont(canvas.currentIndex2).getSize();
    }

    private void startItalic() {
        startInline("i");
    }

    private void flushLayout() {
        layout.popStyle();
    }

    private void pushLayout() {
        layout.pushStyle(4);
    }

    private void endLayoutBlock() {
        layout.popStyle();
    }

    /**
     * Draws a horizontal rule whose color comes from the "#id" rule, overridden by the first class
     * rule that has one.
     */
    private void addHorizontalRule() {
        String id = null, styleClass = null;
        int argCount = parser.getAttributeCount();
        for (int i = 0; i < argCount; i++) {
            String name = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            if ("id".equals(name)) {
                id = value;
            } else if ("class".equals(name)) {
                styleClass = value;
            }
        }
        // id style properties
        int color;
        // 0x010101 acts as a marker for "no color found". It is kept when there is no id or when
        // the id lookup returns -1.
        if (id == null || (color = WCSSParser.getIntProperty("#" + id, cssTable, 1)) == -1) {
            color = 0x010101;
        }
        // class style properties
        if (styleClass != null) {
            int color2 = WCSSParser.getClassIntProperty(styleClass, cssTable, 1);
            if (color2 != -1) {
                color = color2;
            }
        }
        // The second argument is 0 when no CSS color was found and 1 otherwise. The color argument
        // carries the marker value in the first case.
        layout.addLine(1, color == 0x010101 ? 0 : 1, color);
    }

    /**
     * Only the value and selected attributes are read. The value defaults to "", and the presence
     * of selected marks the option whatever its value.
     */
    private void startOption() {
        inOption = true;
        int argCount = parser.getAttributeCount();
        String value = "";
        boolean selected = false;
        for (int i = 0; i < argCount; i++) {
            String arg = parser.getAttributeName(i), val = parser.getAttributeValue(i);
            if ("value".equals(arg)) {
                value = val;
            } else if ("selected".equals(arg)) {
                selected = true;
            }
        }
        // The label is not known yet. addText() fills optionLabel with the option's text before
        // endOption() runs.
        optionValue = value;
        optionSelected = selected;
    }

    /**
     * Runs on the option end tag. It appends the gathered label, value and selected state and
     * clears them for the next option.
     */
    private void endOption() {
        if (options == null) {
            options = new Vector();
        }
        // The entry layout is [label, value bytes, Boolean selected], and layout.addSelect()
        // receives the whole Vector.
        Object o[] = new Object[3];
        o[0] = optionLabel;
        o[1] = Common.toBytes(optionValue);
        o[2] = new Boolean(optionSelected);
        options.addElement(o);
        inOption = false;
        optionValue = null;
        optionLabel = null;
    }

    /**
     * Re-arms selectPending so that the next select end tag creates exactly one control.
     */
    private void startSelect() {
        int argCount = parser.getAttributeCount();
        selectPending = true;
        // A select with no attributes at all gets the name "emptyName" and single choice. One with
        // attributes but no name gets "".
        if (argCount <= 0) {
            selectName = "emptyName";
            selectMultiple = false;
        } else {
            String name = "";
            boolean multiSelectSetted = false;
            for (int i = 0; i < argCount; i++) {
                String arg = parser.getAttributeName(i);
                if ("name".equals(arg)) {
                    name = parser.getAttributeValue(i);
                } else if ("multiple".equals(arg)) {
                    // A multiple attribute with no value turns multiple selection on. With a
                    // value, only "true" or "multiple" (in any case) does; for example
                    // multiple="false" leaves it off.
                    String temp = parser.getAttributeValue(i);
                    if (temp != null) {
                        temp = temp.toLowerCase();
                        multiSelectSetted = ("true".equals(temp) || "multiple".equals(temp));
                    } else {
                        multiSelectSetted = true;
                    }
                }
            }
            selectName = name != null ? name : "";
            selectMultiple = multiSelectSetted;
        }
    }

    /**
     * Adds the select control with the options gathered since startSelect(), at half the display
     * width, then drops the list so the next select starts empty.
     */
    private void endSelect() {

        // Guards against building the control twice when a second end tag arrives without a new
        // start tag.
        if (selectPending) {
            selectPending = false;
            byte selectbyteName[] = Common.toBytes(selectName);
            layout.addSelect(selectbyteName, selectbyteName, selectMultiple, false,
                formId, -1, (byte) 0, options,
                (pageData.displayWidth >> 1));
            options = null;
        }
    }

    /**
     * Applies a font element's color and size straight to the layout. The text color falls back to
     * the current textColor when the color is missing or cannot be parsed.
     */
    private void startFont() {
        int argCount = parser.getAttributeCount();
        String color = null;
        String size = null;
        for (int i = 0; i < argCount; i++) {
            String arg = parser.getAttributeName(i);
            if ("color".equals(arg)) {
                color = parser.getAttributeValue(i);
            }
            if ("size".equals(arg)) {
                size = parser.getAttributeValue(i);
            }
        }
        int value = textColor;
        if (Common.notEmpty(color)) {
            int temp = WCSSParser.parseColor(color);
            if (temp != -1) {
                value = temp;
            }
        }
        layout.setTextColor(value);

        // Size defaults to 1. Only sizes above 4 pick the large font; for example size="5" is
        // large, and size="3" or none is small.
        value = 1;
        if (Common.notEmpty(size)) {
            value = Common.parseInt(size);
        }
        int fontValue = value > 4 ? Font.SIZE_LARGE : Font.SIZE_SMALL;
        layout.setFontSize(fontValue);
    }

    /**
     * handleStartTag() returns false for font, so this runs from handleEndTag() after the content.
     * It undoes the font change made by startFont().
     */
    private void endFont() {
        layout.resetFont();
        layout.popStyle();
    }

    /**
     * Adds an image only when the tag has attributes and a non-empty resolved src. It places the
     * image in the layout and may start its download.
     */
    private void addImage() {
        int argCount = parser.getAttributeCount();
        if (argCount > 0) {
            String src = "", alt = "";
            boolean selectSkip = false;
            int width = 0, height = 0;
            String id = null;
            for (int i = 0; i < argCount; i++) {
                String arg = parser.getAttributeName(i);
                if ("src".equals(arg)) {
                    // With a relative base href, the href is inserted after the last '/' of
                    // baseUrl, before the remaining tail; for example ".../a/page" with base
                    // "sub/" becomes ".../a/sub/page". An absolute base replaces baseUrl outright.
                    if (baseHref != null && baseHref.length() > 0) {
                        String s = baseUrl;
                        if (!baseHref.startsWith("http://")) {
                            int pos = baseUrl.lastIndexOf('/');
                            if (pos > 0) {
                                s = baseUrl.substring(0, pos + 1);
                                s = s + baseHref
                                    + baseUrl.substring(pos + 1, baseUrl.length());
                            }
                        } else {
                            s = baseHref;
                        }
                        src = WMLSimpleURL.resolve(s, parser.getAttributeValue(i));
                    } else {
                        src = WMLSimpleURL.resolve(baseUrl, parser.getAttributeValue(i));
                    }
                } else if ("width".equals(arg)) {
                    width = Common.parseInt(parser.getAttributeValue(i));
                } else if ("height".equals(arg)) {
                    height = Common.parseInt(parser.getAttributeValue(i));
                } else if ("alt".equals(arg)) {
                    alt = parser.getAttributeValue(i);
                } else if ("noselect".equals(arg)) {
                    selectSkip = "true".equals(parser.getAttributeValue(i));
                } else if ("id".equals(arg)) {
                    id = parser.getAttributeValue(i);
                }
            }

            if (src != null && src.length() != 0) {
                layout.addAnchor(id);
                // When imageMode is 0, the image is shown as a placeholder box. Its width is the
                // width of one glyph plus 2, or the alt text width plus 4, capped at displayWidth
                // minus 2, and its height is one line.
                if (RMSDataManager.imageMode == 0) {
                    width = Common.charWidth(canvas.currentIndex2, '\u7f2c') + 2;
                    height = Common.fontHeight(canvas.currentIndex2);
                    if (Common.notEmpty(alt)) {
                        width = Common.stringWidth(canvas.currentIndex2, alt) + 4;
                    }
                    if (width > pageData.displayWidth - 2) {
                        width = pageData.displayWidth - 2;
                    }
                }
                // The layout receives both sizes negated; a 20x10 image is passed as -20 and -10.
                int cachedWidth = width * -1;
                int cachedHeight = height * -1;
                boolean addAsElement = false;
                // Images in tables never become their own element. Outside tables, they do only
                // when the current alignment is center (textAlign 1).
                if (inTable) {
                    addAsElement = false;
                } else if (textAlign == 1) {
                    addAsElement = true;
                }

                // noselect="true" detaches the image from any element. Inside a link it joins the
                // link element. Otherwise a one-off "img" element is opened for it and
                // currentElement goes back to -1.
                if (selectSkip) {
                    layout.addImage(Common.toBytes(src), cachedWidth, cachedHeight, addAsElement, -1, Common.toBytes(alt));
                } else if (currentElement != -1) {
                    layout.addImage(Common.toBytes(src), cachedWidth, cachedHeight, addAsElement, currentElement, Common.toBytes(alt));
                } else {
                    currentElement = layout.beginElement(-1, false, true, (byte) 1, Common.toBytes("img"));
                    layout.addImage(Common.toBytes(src), cachedWidth, cachedHeight, addAsElement, currentElement, Common.toBytes(alt));
                    currentElement = -1;
                }

                // Display modes 2 and 4, together with a blocked image setting, stop the download
                // but still keep the placeholder that was added above.
                boolean urlDisplayNoPicMode = false;
                // image forbid
                if ((pageData.displayMode == 2 || pageData.displayMode == 4)
                    && Common.isBlocked(pageData.imageSetting)) {
                    urlDisplayNoPicMode = true;
                }
                // delayed image download
                if (!urlDisplayNoPicMode && RMSDataManager.imageMode != 0) {
                    // The download goes through loadResource() type 1, which also needs network to
                    // be present.
                    if (src != null && src.length() != 0
                        && (network != null)) {
                        loadResource(src, 1);
                    }
                }
                // refresh
                refreshView();
            }
        }
    }

    /**
     * Loads an external stylesheet only for rel="stylesheet" with type="text/css", both matched
     * exactly.
     */
    private void loadStylesheetLink() {
        String href = null, rel = null, type = null;
        int argCount = parser.getAttributeCount();
        for (int i = 0; i < argCount; i++) {
            String arg = parser.getAttributeName(i);
            if ("href".equals(arg)) {
                // Resolved against baseUrl only; baseHref is not used here.
                href = WMLSimpleURL.resolve(baseUrl, parser.getAttributeValue(i));
            } else if ("rel".equals(arg)) {
                rel = parser.getAttributeValue(i);
            } else if ("type".equals(arg)) {
                type = parser.getAttributeValue(i);
            }
        }
        // style sheet; if relation and type are right
        if ("stylesheet".equals(rel) && "text/css".equals(type)) {
            if (Common.notEmpty(href)) {
                // synchronize download # css
                try {
                    // The parsing thread blocks until another thread calls notify on this object.
                    // loadResource() registers this object as subNetwork.locator for stylesheet
                    // requests. Any exception, including an interrupt, is ignored and parsing goes
                    // on.
                    synchronized (this) {
                        loadResource(href, 2);
                        this.wait();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Registers a jump target and opens a link element. Then, through startInline("a"), it parses
     * the link's content and closes the element.
     */
    private void startAnchor() {
        String attrHref = null, attrName = null, attrId = null;
        int argCount = parser.getAttributeCount();
        for (int i = 0; i < argCount; i++) {
            String arg = parser.getAttributeName(i);
            if ("href".equals(arg)) {
                attrHref = WMLSimpleURL.resolve(baseUrl, parser.getAttributeValue(i));
            } else if ("name".equals(arg)) {
                attrName = parser.getAttributeValue(i);
            } else if ("id".equals(arg)) {
                attrId = parser.getAttributeValue(i);
            }
        }

        // An id takes precedence over a name as the anchor target.
        if (Common.notEmpty(attrId)) {
            layout.addAnchor(attrId);
        } else if (Common.notEmpty(attrName)) {
            layout.addAnchor(attrName);
        }

        // Text gathered for an earlier link is flushed first. The new link's element then collects
        // the following text until startInline() flushes it.
        if (attrHref != null) {
            flushText();
            currentElement = layout.beginLink(-1, -1, false, false, (byte) 0x01,
                Common.toBytes(attrHref));
        }
        // Returns only after the whole anchor content has been parsed. That is why
        // handleStartTag() returns true for "a".
        startInline("a");
    }

    private void endAnchor() {
    }

    private void addLineBreak() {
        layout.addLineBreak();
    }

    /**
     * Reads every attribute of an input element and maps its type to one layout control, attaching
     * it to the open form through formId.
     */
    private void addInput() {
        String value = "", name = "", type = "text", id = null, src = "";
        // maxlength defaults to 8192. A value that cannot be parsed comes back from
        // Common.parseInt.
        int maxLength = 8192, width = 0, height = 0;
        String alt = "";
        boolean disabled = false, checked = false, extend = false;
        String styleClass = null;
        int argCount = parser.getAttributeCount();
        for (int i = 0; i < argCount; i++) {
            String arg = parser.getAttributeName(i);
            if ("name".equals(arg)) {
                name = parser.getAttributeValue(i);
            } else if ("value".equals(arg)) {
                value = parser.getAttributeValue(i);
            } else if ("type".equals(arg)) {
                type = parser.getAttributeValue(i);
            } else if ("maxlength".equals(arg)) {
                maxLength = Common.parseInt(parser.getAttributeValue(i));
            } else if ("disabled".equals(arg)) {
                if ("true".equals(parser.getAttributeValue(i))) {
                    disabled = true;
                }
            } else if ("checked".equals(arg)) {
                checked = true;
            } else if ("id".equals(arg)) {
                id = parser.getAttributeValue(i);
            } else if ("src".equals(arg)) {
                src = parser.getAttributeValue(i);
            } else if ("width".equals(arg)) {
                width = Common.parseInt(parser.getAttributeValue(i));
            } else if ("height".equals(arg)) {
                height = Common.parseInt(parser.getAttributeValue(i));
            } else if ("alt".equals(arg)) {
                alt = parser.getAttributeValue(i);
            } else if ("extend".equals(arg)) {
                String s = parser.getAttributeValue(i);
                if (Common.notEmpty(s)) {
                    extend = s.equals("cameraModel");
                }
            } else if ("class".equals(arg)) {
                styleClass = parser.getAttributeValue(i);
            }
        }

        // Without an id attribute, the name bytes serve as the control's id.
        byte[] byteName = Common.toBytes(name), byteId = null;
        if (id == null) {
            byteId = byteName;
        } else {
            byteId = Common.toBytes(id);
        }
        byte[] byteValue = Common.toBytes(value);

        // add form elements to layout
        // input: text
        if ("text".equals(type) || "password".equals(type)) {
            // Text and password differ only in the input type code passed, 0 for text and 1 for
            // password.
            int inputType = "password".equals(type) ? 1 : 0;
            layout.addTextInput(byteName, byteValue, byteId, 1, -1, maxLength,
                inputType, formId, -1, false, false, disabled);
        } // input: checkbox & radio
        else if ("checkbox".equals(type) || "radio".equals(type)) {
            // Checkbox is type 2 and radio is type 3. The checked attribute counts by its presence
            // alone.
            int inputType = "checkbox".equals(type) ? 2 : 3;
            layout.addCheckbox(byteName, byteValue, formId, checked, inputType,
                byteId, false, disabled);
        } // input: reset & submit & button
        else if ("reset".equals(type) || "submit".equals(type)
            || "button".equals(type)) {
            // Reset buttons are type 5 and submit or plain buttons are type 4. Disabled is passed
            // as the single attribute byte 2.
            byte[] attr = {(byte) (disabled ? 2 : 0)};
            int inputType = "reset".equals(type) ? 5 : 4;
            int color = -1, bgColor = -1;
            // Colors are looked up for ".class" first; "#id" values then replace them where the id
            // rule defines one, so the id wins.
            if (Common.notEmpty(styleClass)) {
                String selectStr = "." + styleClass;
                color = WCSSParser.getIntProperty(selectStr, cssTable, 1);
                bgColor = WCSSParser.getIntProperty(selectStr, cssTable, 2);
            }
            if (Common.notEmpty(id)) {
                String selectStr = "#" + id;
                int idColor = WCSSParser.getIntProperty(selectStr, cssTable, 1);
                int idBgColor = WCSSParser.getIntProperty(selectStr, cssTable, 2);
                if (idColor != -1) {
                    color = idColor;
                }
                if (idBgColor != -1) {
                    bgColor = idBgColor;
                }
            }
            layout.addButton(byteName, byteValue, null, formId, inputType,
                attr, byteId, color, bgColor);
        } // input: file
        else if ("file".equals(type)) {
            // The flag byte depends on whether the canvas has an available uploader, and on
            // extend="cameraModel" when it does.
            boolean enable = canvas.getUploader() != null ? canvas.getUploader().isAvailable() : false;
            layout.addFileInput(byteName, formId, byteId, null,
                (byte) (enable ? (extend ? 0x3E : 0x06) : 0x3D));
        } // hidden
        else if ("hidden".equals(type)) {
            layout.addHiddenInput(byteName, byteValue, formId, byteId);
        } // image
        else if ("image".equals(type)) {
            // The image button's source is resolved and then downloaded like an img, which does
            // nothing when imageMode is 0.
            String urlStr = WMLSimpleURL.resolve(baseUrl, src);
            layout.addImageInput(formId, byteName, byteId, Common.toBytes(urlStr),
                Common.toBytes(alt), width, height, false);
            if (urlStr != null && urlStr.length() != 0) {
                loadResource(urlStr, 1);
            }
        } // other types
        else {
            // Any unlisted type, such as "email", falls back to a plain text field.
            layout.addTextInput(byteName, byteValue, byteId, 1, -1, maxLength,
                0, formId, -1, false, false, disabled);
        }

    }

    /**
     * Controls after this point get formId -1, so they belong to no form.
     */
    private void endForm() {
        formId = -1;
        layout.addLineBreak();
    }

    /**
     * Registers a form with the layout and keeps the returned id for the controls that follow.
     */
    private void startForm() {
        String action = "", method = "", charset = "", enctype = "";
        int argCount = parser.getAttributeCount();

        for (int i = 0; i < argCount; i++) {
            String arg = parser.getAttributeName(i);
            String val = parser.getAttributeValue(i);
            if ("action".equals(arg)) {
                String temp = parser.getAttributeValue(i);
                action = WMLSimpleURL.resolve(baseUrl, temp);
            } else if ("method".equals(arg)) {
                method = parser.getAttributeValue(i);
            } else if ("charset".equals(arg)) {
                charset = parser.getAttributeValue(i);
            } else if ("enctype".equals(arg)) {
                enctype = parser.getAttributeValue(i);
            }
        }

        // Only "post", in any case, selects method byte 1. An empty or other method means GET
        // (byte 0).
        boolean getMethod = "post".equals(method.toLowerCase()) ? false : true;
        formId = layout.addForm(Common.toBytes(action), Common.toBytes(enctype),
            Common.toBytes(charset), (byte) (getMethod ? 0 : 1), (byte) 1);
    }

    /**
     * Starts a bullet list. The bullet itself is added by addText() to the first text of each
     * item.
     */
    private void startUnorderedList() {
        inList = true;
        orderedList = false;
        layout.addLineBreak();
    }

    private void endUnorderedList() {
        inList = false;
    }

    /**
     * Starts numbering again at 1 for every ordered list.
     */
    private void startOrderedList() {
        inList = true;
        orderedList = true;
        listIndex = 1;
        layout.addLineBreak();
    }

    private void endOrderedList() {
        inList = false;
    }

    /**
     * Only marks the item. The prefix goes onto the next text run, and an item with no text gets
     * none.
     */
    private void startListItem() {
        pendingListItem = true;
    }

    /**
     * Moves the number on and breaks the line for each item end, in ordered and unordered lists
     * alike.
     */
    private void endListItem() {
        if (orderedList) {
            listIndex++;
        }
        layout.addLineBreak();
    }

    private void startBody() {
        startBlock("body");
    }

    /**
     * Parses a length given in percent, pixels or as a plain number.
     *
     * @param value    String to parse
     * @param def      reference size for percentages and for the upper limit
     * @return the corresponding integer from the given string.
     */
    private int parseLength(String value, int def) {
        // Example with def 240: "50%" gives 120, "300px" gives 300 but is capped at 211 (240 * 88
        // / 100), and "0" or "abc" also give 211.
        int tval = -1, res = -1;

        try {
            // "%" alone matches this pattern, so parseInt("") throws, and the catch returns the
            // 88% default.
            if (value.matches("\\d*%")) {
                value = value.replace("%", "");
                tval = Integer.parseInt(value);
                res = (tval * def) / 100;
            } else if (value.matches("\\d*px")) {
                value = value.replace("px", "");
                res = Integer.parseInt(value);
            } else if (value.matches("\\d*")) {
                res = Integer.parseInt(value);
            }
            // Every result is kept within (0, 88% of def]; both zero and oversize values become
            // the cap.
            if (res > (def * 88 / 100) || res <= 0) {
                res = (def * 88 / 100);
            }
        } catch (Exception err) {
            res = (def * 88 / 100);
        }

        return res;
    }

    private void setIndent(int width) {
    }

    /**
     * Starts the parse on the first call: it creates the parser with the network's charset and
     * moves past the document start token. Later calls skip the setup and continue from the
     * current token.
     */
    private void parseStream(InputStream in)
        throws UnsupportedEncodingException {
        String encoding;
        try {
            // The parser is created once per instance. A second parse() on the same object keeps
            // reading the first stream.
            if (parser == null) {
                parser = new WMLParser(true, 0);
                encoding = network == null ? null : network.charset;
                parser.setInput(in, encoding);
                parser.expect(0, null, null);
                parser.advance();
            }
            parseLoop();
        } catch (Throwable t) {
            // Any failure ends parsing quietly but marks the network engine as no longer parsing.
            if (network != null) {
                network.parsing = false;
            }
            // Only an encoding failure reaches the caller. It is rethrown as a new exception
            // without the original message.
            if (t instanceof UnsupportedEncodingException) {
                throw new UnsupportedEncodingException();
            }
        }
    }

    /**
     * Handles 'refresh' meta tags. Adds them to the css rules set, for
     * later application.
     *
     * @param key the http-equiv value of this meta tag
     * @param value the content of this meta tag
     */
    private void addStyleRule(String key, String value) {
        // Parses a refresh content value such as "5; URL='next'" into a timing of "5" and a URL
        // resolved against network.url. It then stores key, timing and URL as one string in
        // cssRules.
        if (cssRules == null) {
            cssRules = new Vector();
        }

        try {
            String cssTiming = null;
            String cssURL = null;

            if (Common.notEmpty(value)) {
                int cssLen = value.length();
                int index = 0;
                // Leading spaces are skipped. The timing then runs until a comma, semicolon, space
                // or the end of the value.
                while (index != cssLen && value.charAt(index) == ' ') {
                    index++; // skip spaces
                }
                while (index != cssLen
                    && value.charAt(index) != ','
                    && value.charAt(index) != ';'
                    && value.charAt(index) != ' ') {
                    index++; // skip timing specification
                }
                // A value with only a timing, such as "10", keeps the current page URL, which is
                // filled in below.
                if (index == cssLen) {
                    // no content specified
                    cssTiming = value.trim();
                    cssURL = null;
                } else {
                    // content specified
                    cssTiming = value.substring(0, index).trim();
                    // Skips the single delimiter after the timing, whether comma, semicolon or
                    // space.
                    index++; // skip delimiter
                    while (index != cssLen && value.charAt(index) == ' ') {
                        index++; // skip spaces
                    }
                    // specification may include 'URL' keyword and '=' delimiter;
                    // the keyword is only skipped when it is followed by '='
                    if (value.startsWith("url", index)
                        || value.startsWith("URL", index)) {
                        // "url" or "URL" is skipped only when an '=' follows, with optional
                        // spaces. Without the '=', those letters stay part of the URL.
                        int keywordEnd = index + 3;
                        while (keywordEnd != cssLen && value.charAt(keywordEnd) == ' ') {
                            keywordEnd++; // skip spaces
                        }
                        if (value.charAt(keywordEnd) == '=') {
                            index = keywordEnd + 1; // skip delimiter
                            while (index != cssLen && value.charAt(index) == ' ') {
                                index++; // skip spaces
                            }
                        }
                    }
                    // check delimiters
                    int delimiterEnd = cssLen;
                    // When the URL starts with a quote, delimiterEnd scans back from the end of
                    // the value to the last matching quote.
                    if (index < cssLen && (value.charAt(index) == '"'
                        || value.charAt(index) == '\'')) {
                        char delimiter = value.charAt(index);
                        index++; // skip opening delimiter
                        // search the closing delimiter
                        while (delimiterEnd > index
                            && value.charAt(--delimiterEnd) != delimiter) {
                        }
                    }
                    // When no closing quote is found, the scan stops at the opening position. The
                    // URL then runs to the end of the value instead.
                    if (delimiterEnd == index) {
                        delimiterEnd = cssLen;
                    }
                    // extract the URL (if specified) from the 'content'
                    if (index < cssLen) {
                        // The extracted text is trimmed and made absolute against the main network
                        // URL.
                        cssURL = value.substring(index, delimiterEnd).trim();
                        // convert url to absolute
                        cssURL = WMLSimpleURL.resolve(network.url, cssURL);
                    } else {
                        // no URL specified
                        cssURL = null;
                    }
                }
            }

            // A missing URL means a refresh of the current page, and a missing timing means 0. For
            // example, an empty content gives "0" with network.url.
            if (Common.isEmpty(cssURL)) {
                // No url specified, set it to the current url
                cssURL = network.url;
            }
            if (Common.isEmpty(cssTiming)) {
                // No timing specified, set it to 0
                cssTiming = "0";
            }

            // The entry joins the key and the timing-URL pair with the '|' and ';' separators.
            String s = Common.join(key, "|",
                Common.join(cssTiming, ";", cssURL));
            cssRules.addElement(s);

        } catch (Exception e) {
        }
    }

    /**
     * Pushes one entry onto each selector stack for the element being opened: the tag, "#id" and
     * one ".class" per class name. An absent part pushes null, so the three stacks keep the same
     * depth for popContext().
     */
    private void pushContext(String tag, String id, String classes[]) {
        StringBuffer buffer = new StringBuffer();
        if (Common.isEmpty(tag)) {
            classStack.push(null);
        } else {
            String[] selectors = {buffer.append(tag).toString()};
            buffer.setLength(0);
            classStack.push(selectors);
        }

        if (Common.isEmpty(id)) {
            idStack.push(null);
        } else {
            String[] selectors = {buffer.append('#').append(id).toString()};
            buffer.setLength(0);
            idStack.push(selectors);
        }

        // An element without classes still pushes a null entry; class names never become an empty
        // array here.
        if (classes == null) {
            classNameStack.push(null);
        } else {
            String[] selectors = new String[classes.length];
            for (int i = 0; i < classes.length; ++i) {
                selectors[i] = buffer.append('.').append(classes[i]).toString();
                buffer.setLength(0);
            }
            classNameStack.push(selectors);
        }

        // The buffer is reset after every selector, so each pushed string holds exactly one
        // selector.
        buffer.setLength(0);
    }

    /**
     * Takes color, text-align and font-size from one declaration table. Each property is written
     * only if no earlier, higher-priority source has set its flag.
     */
    private void applyStyle(Hashtable style) {
        if (style != null) {
            // After a successful set, the matching bit (2, 4 or 8) blocks later sources. The first
            // source that defines a property therefore wins.
            if (!Common.hasFlag(elementStyleFlags, 2)) {
                int color = WCSSParser.toColor(style.get("color"));
                if (color != -1) {
                    textColor = color;
                    elementStyleFlags |= 2;
                }
            }
            if (!Common.hasFlag(elementStyleFlags, 4)) {
                String align = WCSSParser.toAlign(style.get("text-align"));
                if ("center".equals(align)) {
                    textAlign = 1;
                    elementStyleFlags |= 4;
                }
            }
            if (!Common.hasFlag(elementStyleFlags, 8)) {
                int size = WCSSParser.toFontSize(style.get("font-size"));
                if (size != -1) {
                    fontSize = size;
                    elementStyleFlags |= 8;
                }
            }
            // Once color, align and size are all decided (bits 2, 4 and 8, which is 14), bit 1
            // lets callers skip every further lookup.
            if ((elementStyleFlags & 0xe) == 14) {
                elementStyleFlags |= 1;
            }
        }
    }

    /**
     * Applies the rule tables returned by matchRules in list order. Background and border
     * properties are added only for block elements.
     */
    private void applyStyles(Vector styles, boolean isBlock) {
        if (styles != null && styles.size() > 0) {
            int size = styles.size();
            for (int i = 0; i < size; ++i) {
                Hashtable style = (Hashtable) styles.elementAt(i);
                applyStyle(style);
                if (isBlock) {
                    applyBackground(style);
                }
            }
        }
    }

    /**
     * Sends a finished text run to the layout. Tables always get alignment 0. It also records the
     * page line of the lowest-ranked text seen so far.
     */
    private final void emitText(char[] str) {
        // current element & text align & decoration
        layout.addText(str, currentElement, inTable ? 0 : textAlign, decorationFlags);
        String tmp = new String(str);
        // Ties with an equal rank also move lastLine, so the latest line with the smallest rank is
        // kept.
        if (Common.hasRank(tmp)) {
            int t = Common.rankOf(tmp);
            if (t <= minSize) {
                minSize = t;
                lastLine = pageData.currentLine;
            }
        }
    }


    /**
     * Helper method to write a file part to an output stream.
     *
     * @param name     the file parameter name
     * @param filename the full path name of the file being uploaded
     * @param os       the output stream to write to
     * @return always null
     * @throws java.io.IOException
     */
    public static byte[] writeFilePart(String name, String filename,
                                       OutputStream os, String boundary, PageData pageData,
                                       NetworkEngine engine, int index, int target) throws IOException {
        // Only a non-empty filename produces a part. The caller learns nothing from the return
        // value, which is null in every case.
        if (Common.isEmpty(filename)) {
            return null; // nothing written
        }

        boolean photo = filename.startsWith("photo://UC_Photo_");

        StringBuffer str = new StringBuffer();
        str.append("--").append(BOUNDARY).append("\r\n");
        str.append("Content-Disposition: form-data; name=\"").append(name).append("\";");

        // Name of the file (chop off path or scheme)
        String tmp = (photo ? filename.substring(8) : filename.substring(filename.lastIndexOf('/') + 1, filename.length()));

        str.append(" filename=\"")
            .append(tmp).append("\"").append("\r\n");

        // Content-Type

        if (filename.toLowerCase().endsWith(".jpg") ||
            filename.toLowerCase().endsWith(".jpeg"))
            str.append("Content-Type: image/jpeg").append("\r\n");
        else if (filename.toLowerCase().endsWith(".png"))
            str.append("Content-Type: image/png").append("\r\n");
        else if (filename.toLowerCase().endsWith(".gif"))
            str.append("Content-Type: image/gif").append("\r\n");
        else if (filename.toLowerCase().endsWith(".bmp"))
            str.append("Content-Type: image/bmp").append("\r\n");
        else  // Handle it as binary data.
            str.append("Content-Type: application/octet-stream").append("\r\n");

        // A blank line ends the part headers, as multipart/form-data requires before the body.
        str.append("\r\n");

        // write the part header out to the stream
        os.write(Common.encode(str.toString(), boundary));
        str = null;

        // write the file out to the stream
        ControlCenterFileSystem.streamFile(filename, os, engine, pageData, index, target, photo);

        // Raw data complete, write trailing new line
        os.write("\r\n".getBytes());
        // The file bytes have already gone straight to os, so nothing is returned for the caller
        // to write.
        return null;
    }

    /**
     * Helper method to write a text part.
     *
     * @param name  the parameter name
     * @param value the parameter value
     * @return the bytes of the encoded part
     */
    private static byte[] writeTextPart(String name, String value, String boundary)
        throws IOException {
        // Builds one text field part in memory: the BOUNDARY line, a Content-Disposition line with
        // the field name, a blank line, the encoded value and a trailing CRLF.
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        StringBuffer str = new StringBuffer();
        str.append("--").append(BOUNDARY).append("\r\n");
        str.append("Content-Disposition: form-data; name=\"").append(name).append("\"");
        str.append("\r\n\r\n");
        bos.write(str.toString().getBytes());
        str = null;
        // Write the content
        bos.write(Common.encode(value, boundary));
        // Need to write trailing new line
        bos.write("\r\n".getBytes());
        return bos.toByteArray();
    }

    /**
     * Writes the given fields as a multi-part form to the output stream.
     */
    public static final byte[] writeMultipartForm(String[] keys,
                                                  String[] values, String boundary, OutputStream out,
                                                  PageData pageData, NetworkEngine engine) {
        // Writes all fields to out as one multipart body and returns an empty array in every case.
        // Output stops early if the engine becomes inactive, and I/O errors end it quietly.
        int index = 0, totalFile = 0;
        try {
            String name, value;
            // The first pass only counts file fields, so that each writeFilePart() call gets its
            // own index and the total number of files.
            for (int i = 0; i < keys.length; ++i) {
                if (!engine.isActive()) {
                    break;
                }
                name = keys[i];
                value = values[i];
                if (Common.isEmpty(name)) {
                    continue;
                }
                // A value counts as a file when it starts with '/' and does not end with '/', or
                // when it has the photo prefix. For example "/a/x.jpg" is a file, while "/a/" is
                // text.
                if (value != null
                    && ((value.startsWith("/") && !value.endsWith("/")) || value.startsWith("photo://UC_Photo_"))) {
                    ++totalFile;
                }
            }

            // The second pass writes the parts in key order. Entries with an empty name are
            // skipped in both passes, so the file count and indexes match.
            for (int i = 0; i < keys.length; ++i) {
                if (!engine.isActive()) {
                    break;
                }
                name = keys[i];
                value = values[i];
                if (Common.isEmpty(name)) {
                    continue;
                }
                if (value == null) {
                    value = "";
                }

                // The "clientAction" field is never sent.
                if ("clientAction".equals(name)) {
                    continue;
                }

                // The same file test as in the count pass applies here. index increments only for
                // file parts, giving 0, 1, ... up to totalFile minus 1.
                if (value != null
                    && ((value.startsWith("/") && !value.endsWith("/")) || value.startsWith("photo://UC_Photo_"))) {
                    writeFilePart(name, value, out, boundary, pageData, engine, index++, totalFile);
                } else {
                    out.write(writeTextPart(name, value, boundary));
                }
            }

            // The closing delimiter is "--", the boundary text and "--" followed by CRLF. It is
            // written even when the loop stopped early because the engine went inactive.
            out.write("--".getBytes());
            out.write("----------izQ290kHh6g3Yn2IeyJCoc".getBytes());
            out.write("--\r\n".getBytes());
        } catch (IOException IOe) {
        }
        return new byte[0];
    }

    private void onSectionEnd() {
    }

    /**
     * Each pop is guarded, so an unbalanced end cannot throw EmptyStackException.
     */
    private void popClass() {
        if (!classStack.empty()) {
            classStack.pop();
        }
    }

    private void popId() {
        if (!idStack.empty()) {
            idStack.pop();
        }
    }

    private void popClassNames() {
        if (!classNameStack.empty()) {
            classNameStack.pop();
        }
    }

    /**
     * Pops one entry from all three stacks, undoing one pushContext() call.
     */
    private void popContext() {
        popClass();
        popClassNames();
        popId();
    }

    /**
     * Builds a plugin from an embed tag. Every attribute is passed on as a name/value pair, with
     * src resolved and width and height converted to pixels.
     */
    private void startEmbed() {
        String src = "", typ = "";
        int width = -1, height = -1;

        Vector names = new Vector();
        Vector values = new Vector();

        int argCount = parser.getAttributeCount();
        for (int i = 0; i < argCount; i++) {
            String arg = parser.getAttributeName(i);
            String nameVal = parser.getAttributeValue(i);
            String finalVal = nameVal;
            // The resolved URL replaces the raw value in the forwarded pairs too.
            if ("src".equals(arg)) {
                src = WMLSimpleURL.resolve(baseUrl, nameVal);
                finalVal = src;
            } else if ("width".equals(arg)) {
                // Width is measured against the viewport width and height against the viewport
                // height, both capped at 88%. For example, "50%" of a 320 viewport gives 160.
                width = parseLength(nameVal, pageData.viewportWidth);
                finalVal = "" + width;
            } else if ("height".equals(arg)) {
                height = parseLength(nameVal, pageData.viewportHeight);
                finalVal = "" + height;
            } else if ("type".equals(arg)) {
                typ = nameVal;
            }

            // Attributes with no special handling are forwarded unchanged, in their original
            // order.
            names.add(arg);
            values.add(finalVal);
        }
        // width & height
        if (width == -1) {
            // When a size attribute is missing, 88% of the viewport is used and appended as an
            // extra pair. For example, a 240-wide viewport gives width 211.
            width = pageData.viewportWidth * 88 / 100;
            names.add("width");
            values.add("" + width);
        }
        if (height == -1) {
            height = pageData.viewportHeight * 88 / 100;
            names.add("height");
            values.add("" + height);
        }

        // plugin
        if (Common.notEmpty(src)) {
            // Without a src, no plugin is created even though the pairs were gathered.
            Plugin player = layout.addPlugin(typ, src, width, height, names, values);
            window.getClientListener().addPlugin(player);
        }
    }

    private void startDel() {
        startInline("del");
    }

    private void onDelEnd() {
    }

    /**
     * Adds a text run to the current context.
     *
     * @param text the text to add
     */
    private void addText(String text) {
        // Routes a text run by the current mode. The order matters: inside a style element text is
        // parsed as CSS even within a title, and script text is dropped.
        if (text == null || text.length() == 0) {
            return;
        }

        // Text between table tags but outside any td/th is discarded.
        if (inTable && !inCell) {
            return;
        }

        if (inStyle) {
            parseStyleSheet(text);
        } else if (inTitle) {
            layout.setTitle(text);
            // update the title shown for the current page
            if (window != null) {
                if (window.getClientListener() != null) {
                    if (text != null) {
                        // The client's title is updated only when this page is the one the window
                        // currently shows.
                        if (pageData == window.getCurrentPage()) {
                            window.getClientListener().setTitle(text);
                        }
                    }
                }
            }
        } else if (inScript) {
            // script content is skipped
        } // option
        else if (inOption) {
            // Only the last text run inside an option is kept as its label.
            optionLabel = text;
            // textarea
        } else if (inTextarea) {
            // Likewise, only the last text run inside a textarea becomes its value.
            textareaValue = text;
        } else {
            // The first text of a list item gets "n." in ordered lists, for example "3.Item", or a
            // bullet sign in unordered ones, with no space added.
            if (inList && pendingListItem) {
                if (orderedList) {
                    text = listIndex + "." + text;
                } else {
                    text = "◇" + text;
                }
                pendingListItem = false;
            }
            // Inside a link, text waits in textBuffer until the link's element is flushed;
            // otherwise it goes to the layout at once.
            if (currentElement != -1) {
                textBuffer.append(text);
            } else {
                // current element & text align & decoration
                layout.addText(text.toCharArray(), currentElement, inTable ? 0 : textAlign, decorationFlags);
            }
            refreshView();
        }
    }

    /*
     * Loads a resource. Type 1 is an image, type 2 a stylesheet, type 3 a ucad:// request.
     */
    private void loadResource(String urlStr, int type) {
        // An empty URL is ignored, and images are never fetched while imageMode is 0.
        if (Common.isEmpty(urlStr)) {
            return;
        }
        if (type == 1 && RMSDataManager.imageMode == 0) {
            return;
        }
        // The side network engine is created and started once, on the first resource request.
        if (subNetwork == null) {
            subNetwork = new NetworkEngine(pageData, layout);
            subNetwork.start();
        }
        // For stylesheet and ad requests, this object becomes the sub engine's locator if none is
        // set yet. Those requests are the ones whose callers then wait on this object.
        if (type == 2 | type == 3) {
            if (subNetwork.locator == null) {
                subNetwork.locator = this;
            }
        }
        final boolean isAtomic = type == 2 || type == 3;

        switch (type) {
            case 2:
                urlStr = "ext:css:" + urlStr;
                break;
            case 3:
                urlStr = "ucad://" + urlStr;
                break;
            case 1:
                // Image requests link the sub engine to the main network engine before requesting.
                network.subEngine = subNetwork;
                break;
        }
        subNetwork.request(urlStr, isAtomic);
    }

    /**
     * Background and border counterpart of applyStyle(); it is used only for block elements.
     */
    private void applyBackground(Hashtable style) {
        if (style != null) {
            // Within one table "background" is read after "background-color" and overrides it,
            // since both checks sit under the same flag test.
            if (!Common.hasFlag(backgroundFlags, 2)) {
                int color = WCSSParser.toColor(style.get("background-color"));
                if (color != -1) {
                    backgroundColor = color;
                    backgroundFlags |= 2;
                }
                color = WCSSParser.toColor(style.get("background"));
                if (color != -1) {
                    backgroundColor = color;
                    backgroundFlags |= 2;
                }
            }
            // The six grid cells are checked in row order with flags 4, 8, 16, 32, 64 and 128. For
            // example, cell [1][2] uses flag 4 shifted left five times, which is 128.
            int[][] colorGrid = WCSSParser.getBorderColors(style);
            if (colorGrid != null) {
                int flag = 4;
                for (int i = 0; i < colorGrid.length; ++i) {
                    for (int j = 0; j < colorGrid[i].length; ++j) {
                        if (!Common.hasFlag(backgroundFlags, flag)
                            && colorGrid[i][j] != -1) {
                            borderColors[i][j] = colorGrid[i][j];
                            backgroundFlags |= flag;
                        }
                        flag <<= 1;
                    }
                }
            }
            // 254 means the background color and all six border cells are decided. Bit 1 then
            // skips every further background lookup.
            if ((backgroundFlags & 0xfe) == 254) {
                backgroundFlags |= 1;
            }

            // Border color and style have no flag bits; the first non-empty value wins simply
            // because the field is no longer -1 or empty.
            if (borderColor == -1) {
                int value = WCSSParser.toColor(style.get("border-color"));
                if (value != -1) {
                    borderColor = value;
                }
            }
            if (Common.isEmpty(borderStyle)) {
                String value = WCSSParser.toBorderStyle(style.get("uc-border-style"));
                if (Common.notEmpty(value)) {
                    borderStyle = value;
                }
            }
        }
    }

    /**
     * Moves past the current start tag. For an element with content, it runs a nested parseLoop()
     * that returns at the element's end tag, leaving that end tag for the caller.
     */
    private void advanceParser() {
        if (parser.isSelfClosing()) {
            // element closes itself
            parser.advance();
        } else {
            // parse the element's content
            parser.advance();
            // The recursion depth follows the element nesting of the document, so deeply nested
            // markup gives deep call stacks.
            parseLoop();
        }
    }

    /**
     * Runs the handler for a start tag. It returns true when the handler has already parsed the
     * element's content through advanceParser(), and false when the caller must do it and then
     * call handleEndTag().
     */
    private boolean handleStartTag(String tag) {
        // Inside a script, every tag except script is ignored, although its content is still
        // parsed by the caller.
        if (inScript && !"script".equals(tag)) {
            return false;
        }
        if ("form".equals(tag)) {
            startForm();
            return false;
        } else if ("input".equals(tag)) {
            addInput();
            return false;
        } else if ("br".equals(tag)) {
            addLineBreak();
            return false;
        } else if ("a".equals(tag)) {
            // Handlers that return true never get handleEndTag(); their cleanup happens after
            // their own nested parse.
            startAnchor();
            return true;
        } else if ("img".equals(tag)) {
            addImage();
            return false;
        } else if ("font".equals(tag)) {
            startFont();
            return false;
        } else if ("select".equals(tag)) {
            startSelect();
            return false;
        } else if ("option".equals(tag)) {
            startOption();
            return false;
        } else if ("title".equals(tag)) {
            inTitle = true;
            return false;
        } else if ("style".equals(tag)) {
            inStyle = true;
            return false;
        } else if ("script".equals(tag)) {
            inScript = true;
            return false;
        } else if ("hr".equals(tag)) {
            addHorizontalRule();
            return false;
        } else if ("big".equals(tag)) {
            startBig();
            return true;
        } else if ("small".equals(tag)) {
            startSmall();
            return true;
        } else if ("b".equals(tag) || "strong".equals(tag)) {
            startBold();
            return true;
        } else if ("i".equals(tag) || "italic".equals(tag)) {
            startItalic();
            return true;
        } else if ("u".equals(tag)) {
            // u elements get no styling, but their content is still parsed normally.
            return false;
        } else if ("p".equals(tag)) {
            startParagraph();
            return true;
        } else if ("div".equals(tag)) {
            startDiv();
            return true;
        } else if ("span".equals(tag)) {
            startSpan();
            return true;
        } else if ("base".equals(tag)) {
            handleBase();
            return false;
        } else if ("meta".equals(tag)) {
            handleMeta();
            return false;
        } else if ("textarea".equals(tag)) {
            startTextarea();
            return false;
        } else if ("ucf".equals(tag)) {
            handleUcfElement();
            return false;
        } else if ("h1".equals(tag)
            || "h2".equals(tag)
            || "h3".equals(tag)
            || "h4".equals(tag)
            || "h5".equals(tag)
            || "h6".equals(tag)) {
            startHeading(tag);
            return true;
        } else if ("link".equals(tag)) {
            loadStylesheetLink();
            return false;
        } else if ("li".equals(tag)) {
            startListItem();
            return false;
        } else if ("ul".equals(tag)) {
            startUnorderedList();
            return false;
        } else if ("ol".equals(tag)) {
            startOrderedList();
            return false;
        } else if ("table".equals(tag) && WebCanvas.lacksFeature512() && !inPopup) {
            inTable = true;
            inCell = false;
            layout.beginForm();
            return false;
        } else if ("tr".equals(tag)) {
            layout.beginGroup();
            return false;
        } else if ("td".equals(tag) || "th".equals(tag)) {
            // Marks text as allowed inside the table; th cells also switch to font style 1, which
            // the th end tag pops.
            inCell = true;
            layout.markOptionStart();
            if ("th".equals(tag)) {
                layout.setFontStyle(1);
            }
            return false;
        } else if ("body".equals(tag)) {
            startBody();
            return true;
        } else if ("embed".equals(tag)) {
            startEmbed();
            return false;
        } else if ("del".equals(tag)) {
            startDel();
            return true;
        } else if ("em".equals(tag)) {
            startEm();
            return true;
        }
        return false;
    }

    /**
     * Token loop for one nesting level. It returns at the end tag that closes the current level,
     * at the end of the document, when stopped, or when the network becomes inactive.
     */
    private void parseLoop() {
        int type;
        boolean done = false;
        // All nesting levels share pendingText. It is emptied here, which is safe because pending
        // text is always flushed before a start tag is handled.
        StringBuffer pending = pendingText;
        pending.setLength(0);

        do {
            try {
                // stop when the network engine is no longer active
                if (network != null) {
                    // Checked before every token, so cancelling the page load stops parsing at the
                    // next token.
                    if (!network.isActive())
                        return;
                }

                type = parser.nextToken();
                String end;
                switch (type) {
                    // Token 1 ends the whole parse: stopped is set so every enclosing level exits
                    // too.
                    case 1:
                        done = true;
                        stopped = true;
                        break;
                    // Token 2 is a start tag. Pending text is flushed first so it lands before the
                    // element in the layout.
                    case 2: // tag
                        if (pending != null
                            && pending.length() > 0) {
                            addText(pending.toString());
                            pending.setLength(0);
                        }
                        // Tag names are lowercased, so handlers compare against lowercase names
                        // only.
                        end = parser.getName().toLowerCase();
                        // true means the handler has already parsed the element's content
                        if (!handleStartTag(end)) {
                            // For handlers that did not parse their own content, the content is
                            // parsed here and then the end-tag handler runs.
                            advanceParser();
                            handleEndTag(end);
                        }

                        // After the element, the parser must be at its end tag, which is expected
                        // and consumed here. Without this the enclosing loop would see that end
                        // tag and return too early.
                        if (!stopped) {
                            parser.expect(3, "", null);
                            parser.advance();
                        }
                        break;
                    // Token 3 is an end tag and closes this level. The tag itself is consumed by
                    // the caller's expect/advance.
                    case 3:
                        // see if there is any pending text and add
                        if (pending != null
                            && pending.length() > 0) {
                            addText(pending.toString());
                            pending.setLength(0);
                        }
                        done = true;
                        break;
                    // Token 998 is passed over without any handling.
                    case 998:
                        parser.advance();
                        break;
                    // Type 4 tokens, and type 6 tokens that have a name, are joined into the
                    // pending text. Type 9 tokens go to handleUcadComment(), and any other type is
                    // skipped.
                    default:
                        String data = parser.getText();
                        if (data != null && data.length() > 0 && data != null && data.length() > 0) {
                            if (type == 4
                                || (type == 6
                                && parser.getName() != null)) {
                                if (pending == null) {
                                    pending = new StringBuffer();
                                }
                                pending.append(data);
                            } else if (type == 9) {
                                handleUcadComment(data);
                            }
                        }
                        parser.advance();
                        break;
                }
            } catch (OutOfMemoryError imError) {
                // On running out of memory, the canvas memory check runs and the loop goes on with
                // the next token.
                if (canvas != null) {
                    canvas.checkMemory();
                }
            }
        } while (!done && !stopped);
    }

    private void startHeading(String tag) {
        startBlock(tag);
    }

    /**
     * Sends the text gathered for the open link as one run, then empties the buffer.
     */
    private final void flushText() {
        // Collection of all current text
        if (textBuffer.length() > 0) {
            emitText(Common.toChars(textBuffer));
            textBuffer.setLength(0);
        }
    }

    /**
     * Runs only for tags whose start handler returned false. The branches for a, b, p, headings
     * and similar tags are reached only through that path.
     */
    private void handleEndTag(String end) {
        // Mirrors the start handler: inside a script only its own end tag is acted on.
        if (inScript && !"script".equals(end)) {
            return;
        }
        if ("form".equals(end)) {
            endForm();
        } else if ("a".equals(end)) {
            endAnchor();
        } else if ("font".equals(end)) {
            endFont();
        } else if ("select".equals(end)) {
            endSelect();
        } else if ("option".equals(end)) {
            endOption();
        } else if ("title".equals(end)) {
            inTitle = false;
        } else if ("style".equals(end)) {
            inStyle = false;
        } else if ("script".equals(end)) {
            inScript = false;
        } else if ("b".equals(end) || "strong".equals(end)) {
            onBoldEnd();
        } else if ("p".equals(end)) {
            endParagraph();
        } else if ("textarea".equals(end)) {
            endTextarea();
        } else if ("h1".equals(end)
            || "h2".equals(end)
            || "h3".equals(end)
            || "h4".equals(end)
            || "h5".equals(end)
            || "h6".equals(end)) {
            endHeading();
        } else if ("li".equals(end)) {
            endListItem();
        } else if ("ul".equals(end)) {
            endUnorderedList();
        } else if ("ol".equals(end)) {
            endOrderedList();
        } else if ("table".equals(end)) {
            // Leaves table mode and closes the layout group opened by the table start tag.
            inTable = false;
            layout.endForm();
        } else if ("tr".equals(end)) {
            layout.ensureForm();
        } else if ("td".equals(end) || "th".equals(end)) {
            // Undoes the font style pushed for th and closes the cell, so later text outside cells
            // is dropped again.
            if ("th".equals(end)) {
                layout.popStyle();
            }
            inCell = false;
            layout.markOptionEnd();
        }
    }

    /**
     * Asks the client to refresh after new content. It also forces a full redraw through
     * window.pressOk() when the page first grows past one screen, or on every 32nd call once a
     * second has passed.
     */
    private void refreshView() {
        // While the network engine reports busy, no refresh happens at all.
        if (network != null && network.isBusy()) {
            return;
        }

        if (window.getClientListener() != null) {
            window.getClientListener().refresh();
        }


        boolean needToCreate = false;
        long systemTime = System.currentTimeMillis();

        long startTime = WebCanvas.startTime;
        // The counter only moves once more than 1000 ms have passed since WebCanvas.startTime.
        // Calls 32, 64 and so on then trigger a redraw.
        if (systemTime - startTime > 1000) {
            renderCount += 1;
            if ((renderCount % 32 == 0)) {
                needToCreate = true;
            }
        }
        // The first time the layout cursor passes the display height, a redraw is forced at once,
        // without waiting for the counter.
        if (firstRender && layout.cursorY > pageData.displayHeight) {
            needToCreate = true;
        }
        if (needToCreate) {
            if (true == firstRender && layout.cursorY > pageData.displayHeight) {
                firstRender = false;
            }
            // After the first-screen redraw, every forced redraw restarts the one-second window.
            if (!firstRender) {
                WebCanvas.startTime = System.currentTimeMillis();
            }
            window.pressOk();
        }

    }

    /**
     * Opens a block element. It resolves its style in priority order, applies it to the layout or
     * opens a popup, parses the content, then restores the layout and the saved style fields.
     */
    private void startBlock(String blockTag) {
        // Alignment is saved before the attributes are read, because align="center" changes
        // textAlign right away.
        int tempTextAlign = textAlign;
        String[] styleClasses = null;
        String id = null;
        String style = null;
        int argCount = parser.getAttributeCount();
        for (int i = 0; i < argCount; i++) {
            String arg = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            if ("style".equals(arg)) {
                style = value;
            } else if ("class".equals(arg)) {
                // Several class names are split on spaces; for example class="a b" gives the
                // selectors "a" and "b".
                if (Common.notEmpty(value)) {
                    if (value.indexOf(' ') == -1) {
                        styleClasses = new String[]{value};
                    } else {
                        styleClasses = Common.split(value, " ");
                    }
                }
            } else if ("id".equals(arg)) {
                id = value;
            } else if ("align".equals(arg)) {
                if ("center".equals(value)) {
                    textAlign = 1;
                }
            }
        }

        // Every block starts with no decided properties and an empty border grid. Nothing is
        // inherited from the parent block's flag bits.
        backgroundFlags = 0;
        elementStyleFlags = 0;

        int tempTextColor = textColor;
        int tempFontSize = fontSize;
        int tempBgColor = backgroundColor;

        // Both rows of the border grid are cleared, so only this block's own rules can draw lines
        // around it.
        borderColors[0][0] = -1;
        borderColors[0][1] = -1;
        borderColors[0][2] = -1;
        borderColors[1][0] = -1;
        borderColors[1][1] = -1;
        borderColors[1][2] = -1;
        int applyFontBold = 0;

        // html tag
        if ("h1".equals(blockTag) || "h2".equals(blockTag)) {
            // Headings set the font size and bold before CSS. A CSS font size found later still
            // replaces the size because bit 8 is not set here.
            fontSize = Font.SIZE_LARGE;
            applyFontBold = 1;
        } else if ("h3".equals(blockTag) || "h4".equals(blockTag)) {
            fontSize = Font.SIZE_MEDIUM;
            applyFontBold = 1;
        } else if ("h5".equals(blockTag) || "h6".equals(blockTag)) {
            fontSize = Font.SIZE_SMALL;
            applyFontBold = 1;
        }
        // Inside tables the alignment bit is preset, so CSS alignment is never applied to blocks
        // in cells.
        if (inTable) {
            elementStyleFlags |= 4;
        }

        borderColor = -1;
        borderStyle = null;

        // inline style
        if (style != null) {
            // Inline style has the highest priority. It sets the color, size, alignment and
            // background bits first.
            WCSSParser cssParser = new WCSSParser();
            try {
                // There will be only one rule created
                Hashtable cssRule = (cssParser.parseDeclarations(style));
                applyStyle(cssRule);
                applyBackground(cssRule);
            } catch (Exception e) {
            }
        }

        // internal style
        if (id != null) {
            // Lookup order after the inline style: tag#id, #id, tag.class, .class, then rules
            // matched against the ancestor stacks, then the bare tag and finally "*". Each lookup
            // fills only properties still undecided.
            if (!Common.hasFlag(elementStyleFlags, 1)) {
                applySelectorStyle(blockTag + "#" + id);
            }
            if (!Common.hasFlag(backgroundFlags, 1)) {
                applySelectorBackground(blockTag + "#" + id);
            }
        }
        if (id != null) {
            if (!Common.hasFlag(elementStyleFlags, 1)) {
                applyIdStyle(id);
            }
            if (!Common.hasFlag(backgroundFlags, 1)) {
                applyIdBackground(id);
            }
        }
        if (styleClasses != null) {
            for (int i = 0; i < styleClasses.length; ++i) {
                if (!Common.hasFlag(elementStyleFlags, 1)) {
                    applySelectorStyle(blockTag + "." + styleClasses[i]);
                }
                if (!Common.hasFlag(backgroundFlags, 1)) {
                    applySelectorBackground(blockTag + "." + styleClasses[i]);
                }
            }
        }
        if (styleClasses != null) {
            for (int i = 0; i < styleClasses.length; ++i) {
                if (!Common.hasFlag(elementStyleFlags, 1)) {
                    applyClassStyle(styleClasses[i]);
                }
                if (!Common.hasFlag(backgroundFlags, 1)) {
                    applyClassBackground(styleClasses[i]);
                }
            }
        }
        // Contextual rules are matched against the ancestor stacks. The current element is not on
        // them yet, because pushContext() runs later.
        if (id != null
            && (!Common.hasFlag(elementStyleFlags, 1)
            || !Common.hasFlag(backgroundFlags, 1))) {
            applyStyles(
                WCSSParser.matchRules("#" + id,
                    idStack, classNameStack, classStack, cssTable),
                true);
        }
        if (styleClasses != null
            && (!Common.hasFlag(elementStyleFlags, 1)
            || !Common.hasFlag(backgroundFlags, 1))) {

            for (int i = 0; i < styleClasses.length; ++i) {
                applyStyles(
                    WCSSParser.matchRules("." + styleClasses[i],
                        idStack, classNameStack, classStack, cssTable),
                    true);
            }
        }

        if (!Common.hasFlag(elementStyleFlags, 1)
            || !Common.hasFlag(backgroundFlags, 1)) {
            applyStyles(
                WCSSParser.matchRules(blockTag,
                    idStack, classNameStack, classStack, cssTable),
                true);
        }
        if (!Common.hasFlag(elementStyleFlags, 1)) {
            applyTagStyle(blockTag);
        }
        if (!Common.hasFlag(backgroundFlags, 1)) {
            applyTagBackground(blockTag);
        }
        if (!Common.hasFlag(elementStyleFlags, 1)) {
            applySelectorStyle("*");
        }
        if (!Common.hasFlag(backgroundFlags, 1)) {
            applySelectorBackground("*");
        }
        // Pushed before the content is parsed, so child elements match their selectors against
        // this block as an ancestor.
        pushContext(blockTag, id, styleClasses);

        // UC ad note: check popup strategy
        boolean popupStyle = false;
        // A div becomes a popup only with border style "ucpop" and both a background and a border
        // color, and only outside tables and other popups.
        if (!inTable && !inPopup && "div".equals(blockTag)
            && Common.notEmpty(borderStyle)
            && borderStyle.equals("ucpop")
            && backgroundColor != -1 && borderColor != -1) {
            popupStyle = true;
        }
        int handler = 0;
        // The closing border row is copied now, because nested blocks reuse borderColors and would
        // overwrite it before the content ends.
        int tempBorderColor[] = {borderColors[1][0], borderColors[1][1],
            borderColors[1][2]};

        // apply styles
        if (!popupStyle) {
            if (!inPopup) {
                // The opening border line is drawn only when the first two values of row 0 are
                // set.
                if (borderColors[0][0] != -1 && borderColors[0][1] != -1) {
                    layout.addLine(borderColors[0][0],
                        borderColors[0][1], borderColors[0][2]);
                }
                // html part: font size
                if (this.fontSize != -1) {
                    layout.setFont(applyFontBold, this.fontSize);
                }
                // html part: font color
                if (this.textColor != -1) {
                    layout.setTextColor(this.textColor);
                }
                // A background of 0 is passed as 1. With no background, the layout's base color is
                // set again, so a parent's background does not carry over.
                if (backgroundColor != -1) {
                    layout.setBackground(backgroundColor == 0
                        ? backgroundColor + 1 : backgroundColor, true);
                } else {
                    layout.setBackground(layout.baseColor, true);
                }
            }
        } else {
            // Inside a popup, the normal style calls are skipped for this block and any nested
            // block until the popup ends.
            inPopup = true;
            layout.setPopup(true, false);
            handler = layout.beginPopup(borderColor, backgroundColor);
            layout.pushLayout();
        }

        // The block's whole content is parsed here, recursively.
        advanceParser();

        // The layout is restored in reverse: text color, then the popped font style, then the
        // alignment, then the closing border line.
        if (!popupStyle) {
            if (!inPopup) {
                if (tempTextColor != -1) {
                    layout.setTextColor(tempTextColor);
                }
                if (tempFontSize != -1) {
                    layout.popStyle();
                }
                layout.restoreAlign(true);
                // border color
                if (tempBorderColor[0] != -1 && tempBorderColor[1] != -1) {
                    layout.addLine(tempBorderColor[0], tempBorderColor[1],
                        tempBorderColor[2]);
                }
            }
        } else {
            layout.endPopup(handler, true);
            inPopup = false;
        }
        // The style fields return to the values saved at entry, so the next sibling starts from
        // the parent's style.
        textColor = tempTextColor;
        fontSize = tempFontSize;
        textAlign = tempTextAlign;
        backgroundColor = tempBgColor;
        // Balances the pushContext() above, keeping the three selector stacks aligned.
        popContext();
    }

    private void startEm() {
        startInline("em");
    }

    /**
     * Opens an inline element. It resolves color, size and alignment in the same priority order as
     * blocks but without backgrounds, then parses the content and restores the font, color and
     * fields.
     */
    private void startInline(String inlineTag) {
        String styleClasses[] = null;
        String id = null;
        String style = null;
        int argCount = parser.getAttributeCount();
        for (int i = 0; i < argCount; i++) {
            String arg = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            if ("style".equals(arg)) {
                style = value;
            } else if ("class".equals(arg)) {
                if (Common.notEmpty(value)) {
                    if (value.indexOf(' ') == -1) {
                        styleClasses = new String[]{value};
                    } else {
                        styleClasses = Common.split(value, " ");
                    }
                }
            } else if ("id".equals(arg)) {
                id = value;
            }
        }

        // Saves the style fields so the element's own changes end with it.
        int tempTextAlign = textAlign;
        int tempTextColor = textColor;
        int tempFontSize = fontSize;
        int tempFontBold = fontBold;

        // Only the element bits are reset. Inline elements do not touch the background state of
        // the enclosing block.
        elementStyleFlags = 0;
        // html tag
        if ("del".equals(inlineTag)) {
            // del turns on decoration bit 1; big and small set the font size, and b or strong set
            // bold.
            decorationFlags |= 1;
        } else if ("big".equals(inlineTag)) {
            fontSize = Font.SIZE_LARGE;
        } else if ("small".equals(inlineTag)) {
            fontSize = Font.SIZE_SMALL;
        } else if ("b".equals(inlineTag) || "strong".equals(inlineTag)) {
            fontBold = 1;
        }
        if (inTable) {
            elementStyleFlags |= 4;
        }

        // inline style
        if (style != null && (style.indexOf("color") != -1
            || style.indexOf("font-size") != -1
            || style.indexOf("text-align") != -1)) {
            // Inline style is parsed only if it mentions color, font-size or text-align. A style
            // with just "background" is never parsed here.
            WCSSParser cssParser = new WCSSParser();
            try {
                // There will be only one rule created
                Hashtable cssRule = cssParser.parseDeclarations(style);
                applyStyle(cssRule);
            } catch (Exception e) {
            }
        }

        // internal style
        if (id != null && !Common.hasFlag(elementStyleFlags, 1)) {
            // Same order as startBlock(): tag#id, #id, tag.class, .class, ancestor-matched rules,
            // the bare tag, and for links the "a:link" rule before "*".
            applySelectorStyle(inlineTag + "#" + id);
        }
        if (id != null && !Common.hasFlag(elementStyleFlags, 1)) {
            applyIdStyle(id);
        }
        if (styleClasses != null) {
            for (int i = 0; i < styleClasses.length; ++i) {
                if (!Common.hasFlag(elementStyleFlags, 1)) {
                    applySelectorStyle(inlineTag + "." + styleClasses[i]);
                }
            }
        }
        if (styleClasses != null && !Common.hasFlag(elementStyleFlags, 1)) {
            for (int i = 0; i < styleClasses.length; ++i) {
                applyClassStyle(styleClasses[i]);
            }
        }
        if (!Common.hasFlag(elementStyleFlags, 1)) {
            if (id != null) {
                applyStyles(
                    WCSSParser.matchRules("#" + id,
                        idStack, classNameStack, classStack, cssTable),
                    false);
            }
            if (styleClasses != null && !Common.hasFlag(elementStyleFlags, 1)) {
                for (int i = 0; i < styleClasses.length; ++i) {
                    applyStyles(
                        WCSSParser.matchRules("." + styleClasses[i],
                            idStack, classNameStack, classStack, cssTable),
                        false);
                }
            }
            if (!Common.hasFlag(elementStyleFlags, 1)) {
                applyStyles(
                    WCSSParser.matchRules(inlineTag,
                        idStack, classNameStack, classStack, cssTable),
                    false);
            }
        }
        if (!Common.hasFlag(elementStyleFlags, 1)) {
            applyTagStyle(inlineTag);
        }
        if ("a".equals(inlineTag)
            && !Common.hasFlag(elementStyleFlags, 1)) {
            applySelectorStyle("a:link");
        }
        if (!Common.hasFlag(elementStyleFlags, 1)) {
            applySelectorStyle("*");
        }
        // Pushed before parsing so nested elements see this one as an ancestor.
        pushContext(inlineTag, id, styleClasses);

        // apply styles
        // html part: font size
        layout.setFont(fontBold, fontSize);

        // html part: font color
        if (this.textColor != -1) {
            layout.setTextColor(this.textColor);
        }
        // The element's content is parsed here, recursively, before anything is restored.
        advanceParser();

        // flush text collected for the current element
        if (currentElement != -1) {
            // Ends a link opened by startAnchor(): its gathered text becomes one run attached to
            // the link element. A nested inline element inside a link also flushes and clears it.
            flushText();
            currentElement = -1;
        }
        textAlign = tempTextAlign;
        textColor = tempTextColor;
        fontSize = tempFontSize;
        fontBold = tempFontBold;
        // The decoration is cleared, not restored, so text after a nested element inside del is no
        // longer marked.
        decorationFlags = 0;

        if (tempTextColor != -1) {
            layout.setTextColor(tempTextColor);
        }
        // Pops the font style pushed by setFont() above.
        layout.popStyle();

        // Balances the pushContext() above.
        popContext();
    }

    private void startSpan() {
        startInline("span");
    }

    private void applyClassStyle(String styleClass) {
        applySelectorStyle("." + styleClass);
    }

    private void endHeading() {
    }

    private void applyIdStyle(String id) {
        applySelectorStyle("#" + id);
    }

    private void endParagraph() {
    }

    private void applyTagStyle(String tag) {
        applySelectorStyle(tag);
    }

    private void startParagraph() {
        startBlock("p");
    }

    /**
     * Reads text color (property 1), alignment (property 4) and font size (property 5) for one
     * selector. Each is written only while its flag bit is clear.
     */
    private void applySelectorStyle(String selector) {
        if (selector != null) {
            if (!Common.hasFlag(elementStyleFlags, 2)) {
                int value = WCSSParser.getIntProperty(selector, cssTable, 1);
                if (value != -1) {
                    textColor = value;
                    elementStyleFlags |= 2;
                }
            }
            if (!Common.hasFlag(elementStyleFlags, 4)) {
                String align = (String) WCSSParser.getProperty(selector, cssTable, 4);
                if ("center".equals(align)) {
                    textAlign = 1;
                    elementStyleFlags |= 4;
                }
            }
            if (!Common.hasFlag(elementStyleFlags, 8)) {
                int fontSize = WCSSParser.getIntProperty(selector, cssTable, 5);
                if (fontSize != -1) {
                    // A CSS font size also sets the layout page id when none is set yet, and the
                    // body selector always replaces it.
                    if (layout.getPageId() == 0) {
                        layout.setPageId(fontSize);
                    } else if (selector != null && selector.equals("body")) {
                        layout.setPageId(fontSize);
                    }
                    this.fontSize = fontSize;
                    elementStyleFlags |= 8;
                }
            }
            // Same rule as applyStyle(): all three bits (14) mark the element as fully styled.
            if ((elementStyleFlags & 0xe) == 14) {
                elementStyleFlags |= 1;
            }
        }
    }

    /**
     * Forwards a ucf element's type and value to the script engine.
     */
    private void handleUcfElement() {
        String type = null;
        String value = null;
        int argCount = parser.getAttributeCount();
        for (int i = 0; i < argCount; i++) {
            String arg = parser.getAttributeName(i);
            String valueString = parser.getAttributeValue(i);
            if ("type".equals(arg)) {
                type = valueString;
            }
            if ("value".equals(arg)) {
                value = valueString;
            }
        }

        // Without a type attribute nothing is forwarded. scriptEngine must be set by the owner
        // before such a tag appears.
        if (type != null) {
            scriptEngine.handleDirective(type, value);
        }
    }

    private void applyIdBackground(String id) {
        applySelectorBackground("#" + id);
    }

    /**
     * Only records the name; the value arrives as text through addText(), and endTextarea()
     * creates the control.
     */
    private final void startTextarea() {
        String name = null;
        int argCount = parser.getAttributeCount();

        for (int i = 0; i < argCount; i++) {
            String arg = parser.getAttributeName(i);
            String val = parser.getAttributeValue(i);
            if ("name".equals(arg)) {
                name = val;
            }
        }

        inTextarea = true;
        textareaName = name;
    }

    private void applyTagBackground(String tag) {
        applySelectorBackground(tag);
    }

    /**
     * Creates the textarea control with the name and last text seen. Both are then cleared so the
     * next textarea starts empty.
     */
    private final void endTextarea() {
        byte[] name = Common.toBytes(textareaName);
        byte[] value = Common.toBytes(textareaValue);
        // A textarea without a name gets an empty name, which is used as its id too.
        if (name == null) {
            name = new byte[0];
        }
        // The control is added only when a textarea start tag came first.
        if (inTextarea) {
            layout.addTextInput(name, value, name, 0, 0, -1, 0x12, formId,
                -1, false, false, false);
        }
        inTextarea = false;
        textareaValue = null;
        textareaName = null;
    }

    /**
     * Selector-table counterpart of applyBackground(): background color from property 2, border
     * grid from property 3, then border color and style.
     */
    private void applySelectorBackground(String selector) {
        if (!Common.hasFlag(backgroundFlags, 2)) {
            int value = WCSSParser.getIntProperty(selector, cssTable, 2);
            if (value != -1) {
                backgroundColor = value;
                backgroundFlags |= 2;
            }
        }
        // Grid cells use flags 4 to 128 in row order, as in applyBackground(). A cell is taken
        // only if it is set in the rule and still undecided.
        int[][] colorGrid = (int[][]) WCSSParser.getProperty(selector, cssTable, 3);
        if (colorGrid != null) {
            for (int i = 4, j = 0;
                 j < colorGrid.length; ++j) {
                for (int k = 0; k < colorGrid[j].length; ++k) {
                    if (colorGrid[j][k] != -1) {
                        if (!Common.hasFlag(backgroundFlags, i)) {
                            borderColors[j][k] = colorGrid[j][k];
                            backgroundFlags |= i;
                        }
                    }
                    i <<= 1;
                }
            }
        }
        if ((backgroundFlags & 0xfe) == 254) {
            backgroundFlags |= 1;
        }

        // Border color and style have no flag bits; the first selector that yields one wins.
        if (borderColor == -1) {
            int value = WCSSParser.getBorderColor(cssTable, selector);
            if (value != -1) {
                borderColor = value;
            }
        }
        if (Common.isEmpty(borderStyle)) {
            String value = WCSSParser.getBorderStyle(cssTable, selector);
            if (Common.notEmpty(value)) {
                borderStyle = value;
            }
        }
    }

    /**
     * Reads a bgcolor attribute of the form "#rrggbb" as a hex number, for example "#00ff00"
     * becomes 0x00ff00. Any other form leaves white (0xffffff).
     */
    private void applyBodyBackground() {
        String bgcolorValue = null;
        int argCount = parser.getAttributeCount();
        for (int i = 0; i < argCount; i++) {
            String arg = parser.getAttributeName(i);
            String val = parser.getAttributeValue(i);
            if ("bgcolor".equals(arg)) {
                bgcolorValue = val;
            }
        }

        int color = 0xffffff;
        if (bgcolorValue != null && bgcolorValue.length() > 0
            && bgcolorValue.charAt(0) == '#') {
            bgcolorValue = "0x" + bgcolorValue.substring(1, bgcolorValue.length());
            color = Common.parseInt(bgcolorValue);
        }
        layout.setBackground(color, true);
    }

    private void applyClassBackground(String styleClasses) {
        applySelectorBackground("." + styleClasses);
    }

    /**
     * Restores the layout alignment when bit 1 of styleFlags is set.
     */
    private void applyDecoration() {
        if (Common.hasFlag(styleFlags, 1)) {
            layout.restoreAlign(true);
        }
    }

    /**
     * Handles an ad comment of the form "UCAD[v=1;ad=...]". It requires a non-empty csiPrefix and
     * a per-page limit of csiMaxAd, then requests the ad synchronously.
     */
    private void handleUcadComment(String data) {
        // The counter increments when the prefix and csiPrefix checks pass, even if the length
        // check then fails. Comments shorter than 7 characters still use up a slot.
        if (data.startsWith("UCAD[")
            && Common.notEmpty(WebCanvas.csiPrefix)
            && ucadCount++ < WebCanvas.csiMaxAd
            && data.length() >= 7) {
            // Removes "UCAD[" and the final character, then trims the rest.
            data = data.substring(5, data.length() - 1).trim();
            boolean validate = true;
            String version = null;
            String adUrl = null;
            try {
                // Pairs are split on ';' and read as key=value with keys matched in any case. A
                // pair without '=' makes substring throw, which rejects the whole comment.
                String[] UCADType = Common.split(data, ";");
                int pos = 0;
                for (int i = 0; i < UCADType.length; i++) {
                    pos = UCADType[i].indexOf('=');
                    if ("v".equals(UCADType[i].substring(0, pos).toLowerCase())) {
                        version = UCADType[i].substring(pos + 1, UCADType[i].length());
                    }
                    if ("ad".equals(UCADType[i].substring(0, pos).toLowerCase())) {
                        adUrl = UCADType[i].substring(pos + 1, UCADType[i].length());
                    }
                }
                // Only version "1" is accepted. The request text becomes "1;" followed by the ad
                // value, which may be "null" if no ad key was present.
                if (!"1".equals(version)) {
                    validate = false;
                }
            } catch (Exception e) {
                validate = false;
            }
            if (validate) {
                requestUcad(version + ";" + adUrl);
            }
        }
    }

    /**
     * Reacts to two http-equiv kinds: refresh, which is stored via addStyleRule(), and
     * content-type, which can switch the parser's encoding.
     */
    private void handleMeta() {
        String httpequiv = null;
        String content = null;

        int argCount = parser.getAttributeCount();
        for (int i = 0; i < argCount; i++) {
            String arg = parser.getAttributeName(i);
            String value = parser.getAttributeValue(i);
            if ("http-equiv".equals(arg)) {
                httpequiv = value;
            } else if ("content".equals(arg)) {
                content = value;
            }
        }
        // The http-equiv value is matched in any case, but the original key is stored with the
        // rule.
        if (Common.notEmpty(httpequiv) && "refresh".equals(httpequiv.toLowerCase())) {
            addStyleRule(httpequiv, content);
        } else if (Common.notEmpty(httpequiv)
            && "content-type".equals(httpequiv.toLowerCase())) {
            // only used while no encoding has been set yet
            if (content != null && Common.isEmpty(parser.encoding)) {
                // Only when the parser has no encoding yet. A content type without a charset part
                // changes nothing.
                String token[] = Common.parseContentType(content);
                if (Common.isEmpty(token[1])) {
                    return;
                }

                // Only "gb2312" reopens the input with that charset. Other declared charsets are
                // ignored and a failure to reopen is swallowed.
                if ("gb2312".equals(token[1].toLowerCase())) {
                    try {
                        this.parser.reopen(parser.input, token[1]);
                    } catch (UnsupportedEncodingException e) {
                    }
                }
            }
        }
    }

    /**
     * Requests the ad through loadResource() type 3 and blocks the parsing thread until this
     * object is notified. Errors and interrupts are ignored.
     */
    private void requestUcad(String cps) {
        try {
            synchronized (this) {
                loadResource(cps, 3);
                this.wait();
            }
        } catch (Exception e) {
        }

    }

    private void startDiv() {
        startBlock("div");
    }

    /**
     * Stores the last href of a base element. A missing or empty value becomes "", so later image
     * sources resolve against baseUrl alone.
     */
    private void handleBase() {
        int argCount = parser.getAttributeCount();

        for (int i = 0; i < argCount; i++) {
            String arg = parser.getAttributeName(i);
            String val = parser.getAttributeValue(i);
            if ("href".equals(arg)) {
                baseHref = val != null && val.length() != 0 ? val : "";
            }
        }
    }

    private void onBigEnd() {
    }

    private void startBig() {
        startInline("big");
    }

    private void onSmallEnd() {
    }

    private void startSmall() {
        startInline("small");
    }

    private void onBoldEnd() {
    }

    private void startBold() {
        startInline("b");
    }

    private void onEmEnd() {
    }

    /**
     * Cancels pending side requests and sets stopped, so every active parseLoop() level exits
     * after its current token.
     */
    public final void stop() {
        if (subNetwork != null) {
            subNetwork.cancel();
        }
        stopped = true;
    }

    /**
     * parse one page
     */
    public void parse(InputStream is, String baseURL)
        throws UnsupportedEncodingException {
        // baseUrl must be set before parsing, since every relative href, src and action is
        // resolved against it.
        baseUrl = baseURL;

        if (network != null) {
            network.resetProgress();
        }

        // The layout is prepared and a page begun before any element can add content.
        layout.prepare(4096, 4);
        layout.beginPage();

        // Any parse failure except an encoding error is swallowed in parseStream(), so endPage()
        // still closes the page.
        parseStream(is);

        layout.endPage();
    }

    /**
     * Parse stylesheet and put the parsed rules into the cssTable
     */
    public synchronized void parseStyleSheet(String stylesheet) {
        // Synchronized on this object, the same monitor used for waiting on stylesheet downloads.
        // Rules from every stylesheet build up in one table, and parse errors are ignored.
        if (cssTable == null) {
            cssTable = new Hashtable(60);
        }
        WCSSParser p = new WCSSParser();
        p.setRuleTable(cssTable);
        try {
            p.parse(stylesheet);
        } catch (Exception e) {
        }
    }

    /**
     * Absolute URL of the page being parsed, set by parse().
     */
    private String baseUrl;

    /**
     * dispose this object
     */
    public final void reset() {
        // Releases the parser and layout and drops every reference and collection. Any later call
        // such as parse() would fail on the nulled fields.
        if (parser != null) {
            parser.release();
        }
        baseHref = null;
        window = null;
        canvas = null;

        if (layout != null) {
            layout.release();
            layout = null;
        }
        textareaName = null;
        textareaValue = null;
        selectName = null;
        parser = null;
        scriptEngine = null;
        pageData = null;
        options = null;
        optionValue = null;
        optionLabel = null;
        cssRules = null;
        subNetwork = null;
        baseUrl = null;
        if (pendingText != null) {
            pendingText.setLength(0);
        }
        pendingText = null;
        if (textBuffer != null) {
            textBuffer.setLength(0);
        }
        textBuffer = null;

        if (cssTable != null) {
            cssTable.clear();
            cssTable = null;
        }
        if (idStack != null) {
            idStack.removeAllElements();
            idStack = null;
        }
        if (classNameStack != null) {
            classNameStack.removeAllElements();
            classNameStack = null;
        }
        if (classStack != null) {
            classStack.removeAllElements();
            classStack = null;
        }

        borderColors = null;
    }
}

/*
 * Lays out a page element by element: each add method registers an element in the PageData tables
 * via startElement, writes its payload to dataOut and any link record to pageOut, then boxes it at
 * the cursor through placeElement or setElementBounds. cursorX and cursorY advance as elements are
 * placed, lineMaxHeight tracks the tallest element on the line, and flushLineAndReset closes lines
 * into the page's line tables. layoutStack carries inherited text colours and sizeStack carries
 * fonts across nested blocks. refreshAt replays layoutRange from page.layoutStart once sizes
 * become known, and layoutTable fits recorded table cells into column widths. initPage must open
 * the streams before any add method writes a payload.
 */
package com.uc.jcore;

import com.uc.plugin.Plugin;
import com.uc.plugin.PluginFactory;

import solterix.javax.microedition.lcdui.Font;
import solterix.javax.microedition.lcdui.Image;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

public class LayoutEngine {
    /**
     * Upper limit on a form field's maximum length; addInputField clamps to the same value, 8192,
     * written as a literal.
     */
    public static final byte MARGIN = 50;

    public static final short MAX_ELEMENT_WIDTH = 8192;

    public static final byte CELL_GAP = 4;

    public static final byte LINE_HEIGHT = 12;

    public static final byte FONT_SIZE = 9;

    /**
     * Initial left margin in pixels; it becomes leftMargin and, through init, page.indent.
     */
    public static byte DEFAULT_INDENT = 3;

    /**
     * Initial vertical gap between lines; advanceLine adds it below each closed line.
     */
    public static byte DEFAULT_BORDER = 2;

    /**
     * Initial horizontal spacing that setElementBox adds after each visible element.
     */
    public static int DEFAULT_LINE_SPACE = 2;

    /**
     * Snapshot of the colour stack taken when markStart first records page.layoutStart; beginItem
     * restores it so a relayout resumes with the colours that were in effect at that element.
     */
    private Stack savedStack;// Stack<Integer>

    /**
     * Page whose parallel element and line tables this engine fills; create refuses null, so it is
     * set for the engine's whole life.
     */
    private PageData page = null;

    /**
     * Fonts pushed by pushWidth; popSize never removes the bottom entry, so the font pushed by
     * init always remains.
     */
    private Stack sizeStack = null;// Stack<Integer>

    /**
     * Boxed top of sizeStack; addCharsWithId unboxes it as the font of each text run, so it must
     * be set (init does this) before text is added.
     */
    private Integer currentSize = null;

    /**
     * Holds a font handle rather than a width: pushWidth, popSize and layoutRange set it, and
     * wrapChars and addHistoryEntries measure text with it.
     */
    private int lastWidth = 0;

    /**
     * Default font chosen by init; form fields size their heights and captions from it.
     */
    public int fontHandle = 0;

    /**
     * Stack of colours; a zero entry means "inherit", so currentStackColor skips zeros when
     * looking for the colour in effect.
     */
    public Stack layoutStack = null;// Stack<Integer>

    /**
     * Colour of plain text; applyMetrics replaces it together with page.textColor.
     */
    public int baseColor = 0xBBFFFFFF;

    /**
     * Colour in effect for the current line; closeLine and storeLineColor copy it into
     * page.lineColors, and mapColor blends run colours against it.
     */
    public int currentColor = 0xBBFFFFFF;

    private int flags = 0;

    // 0xA1FFFFFF and 0xA2FFFFFF are sentinel colours that mapColor passes through unchanged
    private int lastLinkValue = 0xA1FFFFFF;

    /**
     * Colour written for linked runs while lastLinkValue still holds the first sentinel;
     * applyMetrics overwrites it with a positive link colour.
     */
    private int altLinkValue = 0xA2FFFFFF;

    /**
     * Right edge used for placement; init replaces it with the page's view width, and beginGroup
     * and layoutTable narrow it for a while and restore it afterwards.
     */
    public int pageWidth = WebCanvas.contentWidth;

    /**
     * One sixteenth of pageWidth; beginGroup recomputes it for the narrowed width and endItem
     * restores it.
     */
    public int pageMargin = pageWidth >> 4;

    /**
     * Horizontal position where the next element will be placed.
     */
    public int cursorX = 0;

    public int cursorY = 0;

    /**
     * Height of the tallest element on the current line; advanceLine moves cursorY down by it plus
     * gap and resets it to zero.
     */
    private int lineMaxHeight = 0;

    /**
     * x coordinate at which every new line starts; closeLine never lets cursorX fall below it.
     */
    public byte leftMargin = LayoutEngine.DEFAULT_INDENT;

    /**
     * Vertical gap between lines, also used in the group-start height 13 - gap.
     */
    public byte gap = LayoutEngine.DEFAULT_BORDER;

    /**
     * Horizontal space added after each visible element and counted in centred runs and table
     * widths.
     */
    public int spacing = LayoutEngine.DEFAULT_LINE_SPACE;

    /**
     * Set by closeLine when a line was closed but its last element not yet recorded; the next
     * startElement or layoutRange step records the line end through markLineEnd.
     */
    private boolean pendingFlush = false;

    /**
     * True while layoutTable lays out cells, so closeLine does not add page lines for lines inside
     * cells.
     */
    private boolean measuring = false;

    public DataOutputStream dataOut = null;// element data

    public DataOutputStream pageOut = null;// link records

    /**
     * Item whose elements are being placed; when its style is 0 every element is laid out with
     * zero size (see isHidden).
     */
    private UCItem currentItem = null;

    /**
     * Index of the first element of the centred run on the current line, or -1 when no centred run
     * is open.
     */
    private int floatStart = -1;

    /**
     * Decode buffer reused by addTextBytesAt across calls; releaseTextBuffer drops it.
     */
    private StringBuffer textBuffer = null;

    /**
     * When 1, placeElement and refreshAt do nothing and addInputWithBounds adds no default
     * caption.
     */
    public byte inputMode = 0;

    /**
     * Index of the last type 14 record added by addRecord, or -1; setElementBounds positions later
     * elements relative to it.
     */
    public short lastFormIndex = -1;

    /**
     * Upper limit applied in setElementBounds to the content height handed to page.updateHeight.
     */
    public int maxWidth = Integer.MAX_VALUE;

    /**
     * When true, beginItem moves a centred element back to the left margin even if it sat in the
     * right half.
     */
    public boolean forceBreak = false;

    /**
     * Element type given to table elements; beginTable and layoutRange use the same value -110
     * directly.
     */
    public final byte tableType;

    /**
     * Index of the table element opened by beginTable, or -1 once endTable runs; the row and cell
     * methods do nothing while it is -1.
     */
    public short formIndex;

    /**
     * pageWidth saved by beginGroup and restored by endItem, together with savedMargin and
     * savedLeft.
     */
    private int savedWidth;

    private int savedMargin;

    private byte savedLeft;

    private int savedColor;

    /**
     * True between beginGroup and endItem; closeLine adds no page lines then, and markGroupText
     * tags text elements.
     */
    private boolean inGroup;

    /**
     * Sets the fixed fields and runs init only when initialize is true; otherwise the colour and
     * font stacks stay null until something else sets them up.
     */
    private LayoutEngine(PageData data, boolean initialize, int fontMode) {
        this.tableType = -110;
        this.formIndex = -1;
        this.savedWidth = 0;
        this.savedMargin = 0;
        this.savedLeft = 0;
        this.savedColor = 0;
        this.inGroup = false;
        this.page = data;
        if (initialize) {
            this.init(fontMode);
        }
    }

    /**
     * startItemWith creates items with style 0, so every element placed inside such an item gets a
     * zero-size box while its natural size is kept.
     */
    private final boolean isHidden() {
        return this.currentItem != null && 0 == this.currentItem.style;
    }

    /**
     * Reuses the snapshot stack when it exists, clearing it first so a second snapshot does not
     * stack onto the first.
     */
    private void saveLayoutStack() {
        if (this.savedStack == null) {
            this.savedStack = new Stack();
        } else {
            this.savedStack.removeAllElements();
        }
        this.copyStack(this.layoutStack, this.savedStack);
    }

    /**
     * An empty snapshot leaves layoutStack alone, which lets beginItem seed it with the current
     * colour instead.
     */
    private void restoreLayoutStack() {
        if (this.savedStack != null && this.savedStack.size() != 0) {
            this.copyStack(this.savedStack, this.layoutStack);
        }
    }

    /**
     * Creates an engine that runs init with font mode 0.
     */
    public static LayoutEngine create(PageData data) {
        return create(data, true);
    }

    public static LayoutEngine create(PageData data, boolean initialize) {
        return create(data, initialize, 0);
    }

    /**
     * A null page becomes an Exception, and any Throwable from the constructor is passed on
     * through rethrow without being wrapped.
     */
    public static LayoutEngine create(PageData data, boolean initialize, int fontMode) {
        try {
            if (data == null) {
                throw new Exception(" TypesetEngine Construct Null ");
            }
            return new LayoutEngine(data, initialize, fontMode);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Pushes source entries bottom to top onto target without clearing it, so the copy keeps the
     * original order.
     */
    private void copyStack(Stack source, Stack target) {
        int size = source.size();

        for (int i = 0; i < size; ++i) {
            target.push(source.elementAt(i));
        }

    }

    /**
     * Only the first call after layoutStart is cleared takes effect, so a relayout always starts
     * from the earliest element whose size was still unknown.
     */
    private void markStart(short index) {
        if (this.page.layoutStart == -1) {
            this.page.layoutStart = index;
            this.saveLayoutStack();
        }
    }

    /**
     * Builds an option entry {label, value bytes, Boolean selected}; addSelectField reads slot 2
     * and addRadioField compares slot 1. Returns null if building it throws.
     */
    public static final Object[] packArgs(String label, String value, boolean selected) {
        Object[] args = null;

        try {
            args = new Object[]{label, Common.toBytes(value), new Boolean(selected)};
        } catch (Exception e) {
        }

        return args;
    }

    /**
     * Builds a font with Common.makeFont, makes it the measuring font and pushes it so popSize can
     * return to the enclosing font.
     */
    private final void pushWidth(int face, int style, int size) {
        if (this.currentSize == null) {
            this.lastWidth = this.fontHandle;
        }

        this.lastWidth = Common.makeFont(face, style, size);
        this.currentSize = new Integer(this.lastWidth);
        this.sizeStack.push(this.currentSize);
    }

    /**
     * Called just before the image is appended, so the slot recorded equals the index the image
     * gets in page.images; the natural size lands on the element that uses the image.
     */
    private final void setElementPosition(int width, int height, int imageIndex) {
        this.page.imageSlots[imageIndex] = (short) this.page.images.size();
        short element = this.page.imageElements[imageIndex];
        this.page.naturalWidths[element] = (short) width;
        this.page.naturalHeights[element] = (short) height;
    }

    // Lays out the elements from..to again; a -125 element opens an indented group that ends at the element in its extras slot.
    private final void layoutRange(int from, int to, boolean relayoutTables) {
        // Index of the -125 element whose indented group is open; endItem uses it to size that
        // element.
        int groupStart = -1;
        // endIndex of the type 44 item that is open, or -1; the item is finished when the loop
        // reaches that index.
        int itemEnd = -1;
        Vector colors = null;
        short groupEnd = -1;

        for (int index = from; index <= to; ++index) {
            try {
                // A line closed by the previous element has its end recorded before this element's
                // colours or box change anything.
                if (this.pendingFlush) {
                    this.markLineEnd();
                    this.pendingFlush = false;
                }

                // Flag 16 marks elements where pushColor recorded a colour mark; the colours are
                // pushed again here with record false so the marks are not duplicated.
                if (Common.hasFlag(this.page.flags[index], 16)) {
                    if (colors == null) {
                        colors = new Vector();
                    }

                    this.page.collectColors(colors, index);
                    int size = colors.size();

                    for (int i = 0; i < size; ++i) {
                        this.pushColor(((Integer) colors.elementAt(i)).intValue(), false);
                    }

                    colors.removeAllElements();
                }

                // Pushing colours can close a line and set pendingFlush again, so the end is
                // recorded once more.
                if (this.pendingFlush) {
                    this.markLineEnd();
                    this.pendingFlush = false;
                }

                byte type = this.page.types[index];
                byte subtype = this.page.subtypes[index];
                // A group start gets full width and height 13 - gap, then skips the rest of the
                // body and falls through to the block after the try, which opens the group.
                if (type == -125) {
                    this.placeElement(this.pageWidth - (this.leftMargin << 1), 13 - this.gap, false);
                } else {
                    // A table is laid out as a grid only when asked; layoutTable returns how many
                    // elements it covered, and index skips past them (0 skips nothing).
                    if (relayoutTables && type == -110) {
                        this.placeElement(0, 0, false);
                        ++this.page.current;
                        index += this.layoutTable(index);
                        continue;
                    }

                    // Type 0 and type 4 with subtype 0 are text runs and are rewrapped below;
                    // every other element is boxed with a stored size.
                    if (type != 0 && (type != 4 || subtype != 0)) {
                        // In layout mode 1, an image whose natural width is still -1 takes its
                        // size from an earlier element with the same URL whose image data has
                        // arrived.
                        if (Common.isImageType(type, subtype) && 1 == this.page.layoutMode && -1 == this.page.naturalWidths[index]) {
                            // Type 4 elements carry a link index int before the image index, as
                            // addTextElement writes them.
                            int offset = this.page.dataOffsets[index];
                            if (4 == this.page.types[index]) {
                                offset += 4;
                            }

                            int imageIndex = Common.readInt(this.page.data, offset);
                            String url = (String) this.page.imageUrls.elementAt(imageIndex);

                            // Only the first earlier element with the same URL is used; the inner
                            // break ends the search.
                            for (int i = 0; i < imageIndex; ++i) {
                                if (((String) this.page.imageUrls.elementAt(i)).equals(url)) {
                                    this.page.imageSlots[imageIndex] = (short) i;
                                    short slot;
                                    // Finds the slot in loadedUrls holding this URL so the image
                                    // index points at the loaded copy.
                                    for (slot = 0; slot < this.page.loadedUrls.size(); ++slot) {
                                        String loaded = (String) this.page.loadedUrls.get(slot);
                                        if (loaded != null && url.equals(loaded) && imageIndex >= 0 && imageIndex < this.page.imageSlots.length) {
                                            this.page.imageSlots[imageIndex] = slot;
                                            break;
                                        }
                                    }

                                    // Reads width and height from the image bytes only when the
                                    // slot lies inside imageData and holds data.
                                    if (slot >= 0 && slot < this.page.imageData.size()) {
                                        byte[] bytes = (byte[]) this.page.imageData.elementAt(slot);
                                        if (bytes != null) {
                                            int[] size = Common.imageSize(bytes);
                                            this.page.naturalWidths[index] = (short) size[0];
                                            this.page.naturalHeights[index] = size[1];
                                        }
                                    }
                                    break;
                                }
                            }
                        }

                        // Once both natural dimensions are positive they replace the laid-out
                        // size.
                        if (this.page.naturalWidths[index] > 0 && this.page.naturalHeights[index] > 0) {
                            this.page.widths[index] = this.page.naturalWidths[index];
                            this.page.heights[index] = this.page.naturalHeights[index];
                        }

                        // These form subtypes always span the width between the margins, whatever
                        // size was stored.
                        if (12 == type && (0 == subtype || 1 == subtype || 18 == subtype || 6 == subtype || -121 == subtype || 61 == subtype || 62 == subtype)) {
                            this.placeElement(this.pageWidth - (this.leftMargin << 1), this.page.heights[index], Common.hasFlag(this.page.flags[index], 2));
                        } else if (12 == type && 14 == subtype) {
                            int width = this.pageWidth - (this.leftMargin << 1);
                            int preferred = (this.page.viewWidth >> 1) + 25 + 10;
                            if (preferred <= width) {
                                width = preferred;
                            }

                            if (width < 65) {
                                width = 65;
                            }

                            this.placeElement(width, this.page.heights[index], Common.hasFlag(this.page.flags[index], 2));
                        } else {
                            this.placeElement(this.page.widths[index], this.page.heights[index], Common.hasFlag(this.page.flags[index], 2));
                        }

                        // Rules of type 27 are replayed as addRawTriple places them: the line is
                        // pulled up by gap and the element spans the whole view width.
                        if (type == 27 && !this.isHidden()) {
                            this.cursorY -= this.gap;
                            this.placeElement(this.page.viewWidth, this.page.heights[index], Common.hasFlag(this.page.flags[index], 2));
                        }
                    } else {
                        // Reads the run's font, text index and line-table index from its payload
                        // and rewraps the stored characters into the same line entry.
                        int offset = this.page.dataOffsets[index];
                        if (0 == this.page.subtypes[index]) {
                            offset += 4;
                        }

                        offset += 8;
                        int font = Common.readInt(this.page.data, offset);
                        offset += 4;
                        int textIndex = Common.readInt(this.page.data, offset);
                        offset += 4;
                        int lineIndex = Common.readShort(this.page.data, offset);
                        // Makes wrapChars measure with the run's own font instead of whatever font
                        // is current.
                        this.lastWidth = font;
                        this.addCharTextAt((char[]) this.page.texts.elementAt(textIndex), true, lineIndex, Common.hasFlag(this.page.flags[index], 2));
                    }

                    // A type 44 element reopens its item so its hidden state applies to the
                    // following elements up to the item's endIndex.
                    if (type == 44) {
                        short itemIndex = this.page.extras[index];
                        UCItem item = (UCItem) this.page.items.elementAt(itemIndex);
                        if (item != null) {
                            this.startItem(false, item);
                            itemEnd = item.endIndex;
                        }
                    }

                    // The item ends after its last element has been placed.
                    if (-1 != itemEnd && itemEnd == index) {
                        this.finishItem(false);
                        itemEnd = -1;
                    }

                    // The group closes after its last element, sizing the -125 element from
                    // groupStart.
                    if (index == groupEnd) {
                        this.endItem(groupStart, false);
                        groupEnd = -1;
                    }

                    // Flag 32 with a count in the top four bits records how many endBlock calls
                    // closed at this element; they are replayed without recording again.
                    if (Common.hasFlag(this.page.flags[index], 32)) {
                        int count = (this.page.flags[index] & 0xf000) >>> 12;

                        for (int i = 0; i < count; ++i) {
                            this.endBlock(false);
                        }
                    }

                    // Flag 4 marks a forced line break after this element.
                    if (Common.hasFlag(this.page.flags[index], 4)) {
                        this.flushLayout();
                    }

                    ++this.page.current;
                    continue;
                }
            } catch (Exception e) {
                // An element that throws is skipped without advancing page.current.
                continue;
            }

            // Reached only by -125 elements: extras holds the index of the group's last element,
            // and page.current moves past the group start.
            try {
                groupEnd = this.page.extras[index];
                this.beginGroup();
                ++this.page.current;
            } catch (Exception e) {
            }
            groupStart = index;
        }

        if (colors != null) {
            colors.removeAllElements();
        }

    }

    /**
     * Adds the element, then overwrites the subtype that startElement left.
     */
    private final void startTypedElement(int type, int subtype) {
        this.startElement(type);
        this.setMarker(subtype);
    }

    /**
     * The stacks must exist before addLineBreak pushes the bottom font and before the text colour
     * is pushed as the bottom colour.
     */
    private final void init(int fontMode) {
        this.page.indent = this.leftMargin;
        this.page.lineGap = this.gap;
        this.sizeStack = new Stack();
        this.layoutStack = new Stack();
        this.savedStack = new Stack();
        this.currentColor = this.baseColor = this.page.textColor;
        // Mode 0 uses the default font, mode 1 the alternate font, and any other mode leaves
        // fontHandle and page.font as they were.
        switch (fontMode) {
            case 0:
                this.fontHandle = this.page.font = Common.defaultFont();
                break;
            case 1:
                this.fontHandle = this.page.font = Common.alternateFont;
                break;
            default:
                break;
        }

        this.pageWidth = this.page.viewWidth;
        if ("".equals(this.page.url)) {
            this.page.lineGap = this.gap = 1;
        }

        // Pushes the default face at the chosen font's own size; popSize never removes this entry.
        this.addLineBreak(Common.fontOf(this.fontHandle).getSize());
        this.layoutStack.push(new Integer(this.currentColor));
    }

    /**
     * True only when the element is wider than the space left and the line already holds
     * something, so an element at the left margin is never pushed down. Example: pageWidth 240,
     * cursorX 200, width 50 gives 50 > 40 and 200 > 3, so true.
     */
    private final boolean exceedsWidth(int width) {
        return width > this.pageWidth - this.cursorX && this.cursorX > this.leftMargin;
    }

    /**
     * Puts the cursor, line counters and colour stack back to what they were when element index
     * was placed, so layoutRange can continue from there.
     */
    private final void beginItem(int index) {
        this.cursorX = Math.abs(this.page.lefts[index]);
        this.cursorY = Math.abs(this.page.tops[index]);
        // Wrapped runs store negated positions, hence Math.abs; a centred element in the left
        // half, or any centred element under forceBreak, restarts at the left margin.
        if (Common.hasFlag(this.page.flags[index], 2) && (this.cursorX < this.pageWidth >> 1 || this.forceBreak)) {
            this.cursorX = this.leftMargin;
        }

        // lineCount becomes line + 1, so lines recorded after this element are rebuilt by the
        // relayout.
        short line = this.page.lineIndexes[index];
        this.lineMaxHeight = this.heightOf(line);
        this.page.current = (short) index;
        this.page.currentLine = (short) line;
        this.page.lineCount = (short) (line + 1);
        this.pendingFlush = false;
        this.currentColor = this.page.textColor;
        // A fresh colour stack is filled from the snapshot taken at markStart; when there is none,
        // the page text colour seeds it.
        if (this.layoutStack != null) {
            this.layoutStack.removeAllElements();
            this.layoutStack = null;
        }

        this.layoutStack = new Stack();
        this.restoreLayoutStack();
        if (this.layoutStack.size() == 0) {
            this.layoutStack.push(new Integer(this.currentColor));
        } else {
            this.currentColor = this.currentStackColor();
        }

        if ("".equals(this.page.url)) {
            this.gap = 1;
        }

        // Restores the start of the centred run that addTextElement saved with the layout start.
        this.floatStart = this.page.savedFloatStart;
        // A group-start element always has height 13 - gap, whatever its stored line reports.
        if (this.page.types[index] == -125) {
            this.lineMaxHeight = 13 - this.gap;
        }

    }

    /**
     * The two sentinel colours pass unchanged; every other colour is blended with currentColor by
     * GraphicsEngine.blendColor.
     */
    private final int mapColor(int color) {
        return color != 0xA1FFFFFF && color != 0xA2FFFFFF ? GraphicsEngine.blendColor(color, this.currentColor) : color;
    }

    /**
     * Creates a type 3 form entry holding the search action, then an edit box owned by it, each on
     * its own line through the surrounding breakLine calls.
     */
    public final void addSearchBox() {
        this.breakLine();
        int submitIndex = this.addTripleField(Common.toBytes(WebCanvas.searchAction), (byte[]) null, (byte[]) null, (byte) 1, (byte) 0);
        byte[] name = Common.toBytes("keyword");
        this.addEditBox(name, WebCanvas.currentUrl, name, WebClient.commonLabels[3], 1, submitIndex);
        this.breakLine();
    }

    /**
     * Adds an edit box prefilled with the base URL and owned by no form (-1).
     */
    public final void addUrlBox() {
        byte[] name = Common.toBytes("");
        this.addEditBox(name, WebCanvas.baseUrl, name, WebClient.commonLabels[2], 1, -1);
    }

    public final void addHistory() {
        this.addHistoryEntries(0);
    }

    public final void addTrafficStat() {
    }

    /**
     * Builds one line of client version and channel text and places it on its own line.
     */
    public final void addVersionInfo() {
        this.breakLine();
        StringBuffer text = new StringBuffer();
        text.append("Example Navigator V");
        text.append(WebCanvas.clientVersion);
        text.append(" Android pf");
        text.append(WebCanvas.channelCode);
        text.append("(en-us) (Build time ");
        text.append("");
        text.append(")");
        this.addTextLine(text.toString());
        this.breakLine();
    }

    /**
     * Clears and drops the shared decode buffer; addTextBytesAt creates a new one on next use.
     */
    public final void releaseTextBuffer() {
        if (this.textBuffer != null) {
            this.textBuffer.setLength(0);
            this.textBuffer = null;
        }

    }

    /**
     * Places a zero-size -110 element and attaches a FormElement whose options vector collects
     * rows; each row is a Vector of int[]{first, last} cell element ranges.
     */
    public final void beginTable() {
        this.breakLine();
        this.startElement(-110);
        this.placeElement(0, 0, false);
        this.formIndex = this.page.current;
        if (this.page.firstTableIndex == -1) {
            this.page.firstTableIndex = this.formIndex;
        }

        // extras of the table element points at its FormElement, which getOptionVector follows.
        this.page.extras[this.page.current] = (short) this.page.formElements.size();
        FormElement element = new FormElement((byte) -110);
        this.page.formElements.addElement(element);
        element.options = new Vector();
    }

    /**
     * Marks the open table by setting its data offset to -2, the value layoutTable checks before
     * laying it out as a grid.
     */
    public final void endTable() {
        if (this.formIndex != -1) {
            this.page.dataOffsets[this.formIndex] = -2;
        }

        this.formIndex = -1;
    }

    /**
     * Starts each row on a new line so the cells still read row by row when the grid layout is not
     * used.
     */
    public final void beginTableRow() {
        if (this.formIndex != -1) {
            this.breakLine();
            Vector rows = this.getOptionVector(this.formIndex);
            if (rows != null) {
                rows.addElement(new Vector());
            }

        }
    }

    public final void endTableRow() {
        if (this.formIndex == -1) {
        }
    }

    /**
     * A cell starts at the next element to be added; its end stays -1 until endTableCell.
     */
    public final void beginTableCell() {
        if (this.formIndex != -1) {
            Vector rows = this.getOptionVector(this.formIndex);
            if (rows != null && rows.size() > 0) {
                ((Vector) rows.lastElement()).addElement(new int[]{this.page.current + 1, -1});
            }
        }

    }

    /**
     * The element added last becomes the cell's last element.
     */
    public final void endTableCell() {
        if (this.formIndex != -1) {
            Vector rows = this.getOptionVector(this.formIndex);
            if (rows != null && rows.size() > 0) {
                ((int[]) ((Vector) rows.lastElement()).lastElement())[1] = this.page.current;
            }
        }

    }

    /**
     * Closes the current line, saves width, margin, left margin and colour, narrows the width by
     * twice the old left margin and indents by 8. Example: width 240 and left 3 give width 234,
     * pageMargin 14 and left 11.
     */
    public void beginGroup() {
        this.inGroup = true;
        this.flushLineAndReset(true, false);
        this.savedWidth = this.pageWidth;
        this.savedMargin = this.pageMargin;
        this.savedLeft = this.leftMargin;
        this.savedColor = this.currentColor;
        this.pageWidth -= this.savedLeft << 1;
        this.pageMargin = this.pageWidth >> 4;
        this.leftMargin += 8;
        this.cursorX = this.leftMargin;
    }

    /**
     * Tags a text element added inside a group with -(savedLeft + 4 + 10000) in extras; a left
     * margin of 3 gives -10007.
     */
    public void markGroupText() {
        if (this.inGroup) {
            short current = this.page.current;
            if (Common.isTextType(this.page.types[this.page.current], this.page.subtypes[this.page.current])) {
                this.page.extras[current] = (short) (-(this.savedLeft + 4 + 10000));
            }
        }

    }

    public int getCustomFontSize() {
        return this.page.customFontSize;
    }

    public boolean isForceBreak() {
        return this.forceBreak;
    }

    /**
     * Writes one link record to pageOut and returns its offset in linkStream, which callers pass
     * as linkIndex to text and image elements. Returns -1 when both URL and post data are empty.
     */
    public final int addRawEntry(int linkTarget, int startOffset, int endOffset, boolean isPost, boolean openNew, byte linkType, byte[] url, byte[] postData) {
        int offset = -1;
        if ((url == null || url.length == 0) && (postData == null || postData.length == 0)) {
            return -1;
        } else {
            try {
                // The offset is taken before writing, so it points at the record's first byte; if
                // a write fails the same offset is still returned.
                offset = this.page.linkStream.size();
                this.pageOut.writeByte(4);
                this.pageOut.writeInt(linkTarget);
                this.pageOut.writeBoolean(isPost);
                this.pageOut.writeBoolean(openNew);
                this.pageOut.writeByte(linkType);
                Common.writeBytes(this.pageOut, url);
                Common.writeBytes(this.pageOut, postData);
                this.pageOut.writeShort(startOffset);
                this.pageOut.writeShort(endOffset);
                return offset;
            } catch (Exception e) {
                return offset;
            }
        }
    }

    /**
     * Link record with no end offset and no post data.
     */
    public final int addRawEntryAt(int linkTarget, int startOffset, boolean isPost, boolean openNew, byte linkType, byte[] url) {
        return this.addRawEntry(linkTarget, startOffset, -1, isPost, openNew, linkType, url, (byte[]) null);
    }

    /**
     * Link record with no start or end offset.
     */
    public final int addRawEntrySimple(int linkTarget, boolean isPost, boolean openNew, byte linkType, byte[] url) {
        return this.addRawEntryAt(linkTarget, -1, isPost, openNew, linkType, url);
    }

    /**
     * Adds an image-type form input (type 12, subtype 8) whose payload is the image index and alt
     * text, plus a FormElement holding name, target and owning form. Returns the element index, or
     * -1 for an empty URL.
     */
    public final int addInputElement(int ownerForm, byte[] name, byte[] target, byte[] url, byte[] altText, int width, int height, boolean centered) {
        if (url == null || url.length == 0) {
            return -1;
        } else {
            short index = -1;
            // A negative width or height means the size is only a guess; the absolute values serve
            // as a provisional box.
            boolean explicitSize = width >= 0 && height >= 0;
            if (!explicitSize) {
                width = Math.abs(width);
                height = Math.abs(height);
            }

            try {
                this.startTypedElement(12, 8);
                // An unknown size marks this element as the relayout start, so refreshAt
                // repositions from here once the image size arrives.
                if ((!explicitSize || width == 0 && height == 0) && this.page.layoutStart == -1) {
                    this.markStart(this.page.current);
                }

                if (centered) {
                    this.page.flags[this.page.current] = (short) Common.setFlag(this.page.flags[this.page.current], 2);
                }

                index = this.page.current;
                this.placeElement(width, height, centered);
                // The image index written is the URL's position before it is appended, so it
                // matches the new imageUrls entry.
                int size = this.page.imageUrls.size();
                this.dataOut.writeInt(size);
                this.page.registerImage(this.page.current);
                this.page.imageUrls.addElement(Common.toText(url));
                Common.writeBytes(this.dataOut, altText);
                FormElement element = new FormElement((byte) 12, (byte) 8);
                element.name = name;
                element.target = target;
                element.formIndex = ownerForm;
                this.page.extras[this.page.current] = (short) this.page.formElements.size();
                this.page.formElements.addElement(element);
                return index;
            } catch (Exception e) {
                return index;
            }
        }
    }

    /**
     * Places an image element (type 6, or type 4 subtype 6 when linked) whose payload is optional
     * link index, image index, alt text and an optional extra int. Returns the element index, or
     * -1 for an empty URL.
     */
    public final int addTextElement(byte[] url, int width, int height, int extra, boolean centered, int linkIndex, byte[] altText) {
        if (url != null && url.length != 0) {
            short index = -1;
            boolean explicitSize = width >= 0 && height >= 0;
            if (!explicitSize) {
                width = Math.abs(width);
                height = Math.abs(height);
            }

            try {
                if (linkIndex == -1) {
                    this.startElement(6);
                } else {
                    this.startTypedElement(4, 6);
                    this.dataOut.writeInt(linkIndex);
                }

                // With an unknown size the element becomes the relayout start, and the open
                // centred run is saved so beginItem can restore it.
                if ((!explicitSize || width == 0 && height == 0) && this.page.layoutStart == -1 && this.inputMode == 0) {
                    this.markStart(this.page.current);
                    this.page.savedFloatStart = (short) this.floatStart;
                }

                if (centered) {
                    this.page.flags[this.page.current] = (short) Common.setFlag(this.page.flags[this.page.current], 2);
                }

                index = this.page.current;
                // An unsized image with alt text gets a box fitting that text: text width plus 32
                // capped at pageWidth, and height at least 20.
                if (altText != null && altText.length != 0 && width == 0 && height == 0) {
                    width = Math.min(this.pageWidth, Common.stringWidth(this.page.font, Common.toText(altText)) + 32);
                    height = Math.max(20, Common.fontHeight(this.page.font));
                }

                this.placeElement(width, height, centered);
                int size = this.page.imageUrls.size();
                this.dataOut.writeInt(size);
                this.page.registerImage(this.page.current);
                this.page.imageUrls.addElement(Common.toText(url));
                Common.writeBytes(this.dataOut, altText);
                // A flag byte tells readers whether the extra int follows.
                if (extra != 0) {
                    this.dataOut.writeByte(1);
                    this.dataOut.writeInt(extra);
                } else {
                    this.dataOut.writeByte(0);
                }
            } catch (Exception e) {
            }

            return index;
        } else {
            return -1;
        }
    }

    public final int addTextElementSimple(byte[] url, int width, int height, boolean centered, int linkIndex, byte[] altText) {
        return this.addTextElement(url, width, height, 0, centered, linkIndex, altText);
    }

    /**
     * Adds a subtype 6 form field with no value.
     */
    public final int addTextElementBasic(byte[] name, int ownerForm, byte[] target) {
        return this.addFormField(name, ownerForm, target, (byte[]) null, (byte) 6);
    }

    /**
     * Places a full-width field one font height plus 8 tall; subtype -121 keeps the given value
     * and subtype 62 takes a shared label as value. Returns the FormElement index.
     */
    public final int addFormField(byte[] name, int ownerForm, byte[] target, byte[] valueBytes, byte subtype) {
        this.startTypedElement(12, subtype);
        this.placeElement(this.pageWidth - (this.leftMargin << 1), Common.fontHeight(this.fontHandle) + 8, false);
        FormElement element = new FormElement((byte) 12, subtype);
        element.name = name;
        if (subtype == -121) {
            try {
                element.value = Common.toText(valueBytes);
            } catch (Exception e) {
            }
        } else if (subtype == 62) {
            try {
                element.value = WebClient.commonLabels[107];
            } catch (Exception e) {
            }
        }

        element.target = target;
        element.formIndex = ownerForm;
        this.page.extras[this.page.current] = (short) this.page.formElements.size();
        int index = this.page.formElements.size();
        this.page.formElements.addElement(element);
        return index;
    }

    /**
     * Adds a text input whose height follows its row count; a saved value for this page URL and
     * field name replaces the given value. Always returns -1.
     */
    public final int addInputField(byte[] name, String value, byte[] target, int rows, int mode, int maxLength, int subtype, int ownerForm, int size, boolean readOnly, boolean disabled, boolean hidden, int extra) {
        // Subtype 18 defaults to three rows; the count is then clamped to 1..5.
        if (rows <= 0 && subtype == 18) {
            rows = 3;
        }

        if (rows <= 0) {
            rows = 1;
        }

        if (rows > 5) {
            rows = 5;
        }

        // A missing or oversized maximum length becomes 8192.
        if (maxLength <= 0 || maxLength > 8192) {
            maxLength = 8192;
        }

        FormElement element = new FormElement((byte) 12, (byte) subtype);
        element.name = name;
        element.value = value;
        element.valueBytes = Common.toBytes(value);
        element.target = target;
        element.formIndex = ownerForm;
        element.size = size;
        element.readOnly = readOnly;
        element.disabled = disabled;
        element.hidden = hidden;
        // attributes hold rows, mode, the maximum length as high and low bytes, and the extra int
        // from offset 4.
        element.attributes[0] = (byte) rows;
        element.attributes[1] = (byte) mode;
        element.attributes[2] = (byte) (maxLength >> 8 & 255);
        element.attributes[3] = (byte) (maxLength & 255);
        Common.putInt(element.attributes, 4, extra);
        this.startTypedElement(12, subtype);
        this.page.extras[this.page.current] = (short) this.page.formElements.size();
        this.page.formElements.addElement(element);
        Common.charWidth(this.fontHandle, ' ');
        int height = Common.fontHeight(this.fontHandle);
        // Each row is the font height plus 4, plus 4 overall; a 12 pixel font with 2 rows gives
        // 36.
        this.placeElement(this.pageWidth - (this.leftMargin << 1), (height + 4) * rows + 4, false);

        try {
            if (false) {
                throw (IOException) null;
            }

            String pageUrl = this.page.url;
            if (ownerForm > -1) {
                FormElement form = (FormElement) this.page.formElements.elementAt(ownerForm);
                if (form != null) {
                    Common.toText((byte[]) form.params.get(0));
                }
            }

            // Restores a value previously stored by FormDataManager for this page and field name.
            if (pageUrl != null) {
                String fieldName = Common.toText(element.name);
                String saved = FormDataManager.getInstance().getFormValue(pageUrl, fieldName);
                if (saved != null) {
                    element.value = saved;
                }
            }
        } catch (IOException e) {
        }

        return -1;
    }

    /**
     * Places a full-width edit box; the font height is rounded up to even and grown by 4 per row,
     * plus 8. A 13 pixel font with 1 row gives 14 + 4 = 18, then 26. Always returns -1.
     */
    public final int addEditBox(byte[] name, String value, byte[] target, String attributes, int rows, int ownerForm) {
        FormElement element = new FormElement((byte) 12, (byte) -120);
        element.name = name;
        element.value = value;

        try {
            element.attributes = Common.toBytes(attributes);
        } catch (Exception e) {
        }

        element.target = target;
        element.formIndex = ownerForm;
        this.startTypedElement(12, -120);
        this.page.extras[this.page.current] = (short) this.page.formElements.size();
        this.page.formElements.addElement(element);
        int height = Common.fontHeight(this.fontHandle);
        int width = this.pageWidth - (this.leftMargin << 1);
        // An odd font height is made even before the per-row padding is added.
        if ((height & 1) != 0) {
            ++height;
        }

        height += 4;
        this.placeElement(width, height * rows + 8, false);
        return -1;
    }

    /**
     * Adds a check or radio style field of fixed FormElement size. Always returns -1.
     */
    public final int addCheckField(byte[] name, byte[] valueBytes, int ownerForm, boolean checked, int subtype, byte[] target, boolean disabled, boolean emphasized) {
        FormElement element = new FormElement((byte) 12, (byte) subtype);
        element.name = name;

        try {
            element.value = Common.toText(valueBytes);
        } catch (Exception e) {
        }

        // A value that converts to empty or null is stored as an empty string.
        if (Common.isEmpty(element.value)) {
            element.value = "";
        }

        element.valueBytes = valueBytes;
        element.target = target;
        element.formIndex = ownerForm;
        // The initial state is kept separately so the field can be reset to it.
        element.checked = checked;
        element.initialChecked = checked;
        element.disabled = disabled;
        element.emphasized = emphasized;
        this.startTypedElement(12, subtype);
        this.page.extras[this.page.current] = (short) this.page.formElements.size();
        this.page.formElements.addElement(element);
        this.placeElement(FormElement.FONT_SIZE, FormElement.LINE_HEIGHT, false);
        return -1;
    }

    /**
     * Creates a FormElement only, with no page element or box, and returns its index.
     */
    public final int addLabelField(byte[] name, byte[] valueBytes, int ownerForm, byte[] target) {
        FormElement element = new FormElement((byte) 12, (byte) 7);
        element.name = name;
        element.target = target;
        element.valueBytes = valueBytes;
        element.formIndex = ownerForm;

        try {
            element.value = Common.toText(valueBytes);
        } catch (Exception e) {
        }

        int index = this.page.formElements.size();
        this.page.formElements.addElement(element);
        return index;
    }

    /**
     * Places a select field whose width follows the widest option text. Always returns -1.
     */
    public final int addSelectField(byte[] name, byte[] target, boolean multiple, boolean disabled, int ownerForm, int size, byte selected, Vector options, int textWidth) {
        FormElement element = new FormElement((byte) 12, (byte) 14);
        element.name = name;
        element.target = target;
        element.attributes[0] = multiple ? (byte) 1 : (byte) 0;
        element.disabled = disabled;
        element.formIndex = ownerForm;
        element.size = size;
        options.trimToSize();
        element.options = options;
        // A single select with no choice (-1) falls back to the first option when options exist.
        if (!multiple) {
            element.selected = new byte[]{selected == -1 && options.size() > 0 ? (byte) 0 : selected};
        } else {
            element.selected = new byte[options.size()];

            // A multiple select reads each option's selected Boolean from slot 2, as packArgs
            // builds it.
            for (int i = 0; i < element.selected.length; ++i) {
                if ((Boolean) ((Object[]) element.options.elementAt(i))[2]) {
                    element.selected[i] = 1;
                }
            }
        }

        element.initialSelected = new byte[element.selected.length];
        System.arraycopy(element.selected, 0, element.initialSelected, 0, element.initialSelected.length);
        // Width is textWidth + 35, capped at the line width and never below 65; textWidth 100
        // gives 135.
        int width = this.pageWidth - (this.leftMargin << 1);
        int height = Common.fontHeight(this.fontHandle) + 4;
        int preferred = textWidth + 25 + 10;
        if (preferred <= width) {
            width = preferred;
        }

        int finalWidth = width < 65 ? 65 : width;
        this.startTypedElement(12, 14);
        this.page.extras[this.page.current] = (short) this.page.formElements.size();
        this.page.formElements.addElement(element);
        this.placeElement(finalWidth, height, false);
        return -1;
    }

    /**
     * Records a type 41 form entry with action, method and encoding but no page element; the
     * returned index is what fields pass as their owning form.
     */
    public final int addSubmitField(byte[] action, byte[] method, byte[] encoding) {
        FormElement element = new FormElement((byte) 41);
        element.params.addElement(action);
        element.params.addElement(method);
        element.params.addElement(encoding);
        int index = this.page.formElements.size();
        this.page.formElements.addElement(element);
        // In layout mode 0 the page status becomes 20003 unless Common.hasStatus reports one
        // already.
        if (0 == this.page.layoutMode && !Common.hasStatus(this.page.status)) {
            this.page.status = 20003;
        }

        return index;
    }

    /**
     * Type 3 form entry whose third attribute is 1.
     */
    public final int addTripleField(byte[] action, byte[] method, byte[] encoding, byte first, byte second) {
        return this.addTripleFieldFull(action, method, encoding, first, second, (byte) 1);
    }

    public final int addTripleFieldFull(byte[] action, byte[] method, byte[] encoding, byte first, byte second, byte third) {
        FormElement element = new FormElement((byte) 3);
        this.fillElementOptions(element, action, method, encoding, first, second, third);
        int index = this.page.formElements.size();
        this.page.formElements.addElement(element);
        return index;
    }

    /**
     * Converts the value bytes (null on failure) and adds an input with extra 0.
     */
    public final int addTextInput(byte[] name, byte[] valueBytes, byte[] target, int rows, int mode, int maxLength, int subtype, int ownerForm, int size, boolean readOnly, boolean disabled, boolean hidden) {
        String value = null;

        try {
            value = Common.toText(valueBytes);
        } catch (Exception e) {
        }

        return this.addInputField(name, value, target, rows, mode, maxLength, subtype, ownerForm, size, readOnly, disabled, hidden, 0);
    }

    public final int addNamedField(byte[] name, byte[] valueBytes, byte[] labelBytes, int ownerForm, int subtype, byte[] options, byte[] target) {
        return this.addInputWithBounds(name, valueBytes, labelBytes, ownerForm, subtype, options, target, -1, -1);
    }

    /**
     * Places a button-like field whose width follows its caption, with optional numeric bounds in
     * the payload. Returns the element index.
     */
    public final int addInputWithBounds(byte[] name, byte[] valueBytes, byte[] labelBytes, int ownerForm, int subtype, byte[] options, byte[] target, int minValue, int maxValue) {
        FormElement element = new FormElement((byte) 12, (byte) subtype);
        element.name = name;

        try {
            element.value = Common.toText(valueBytes);
        } catch (Exception e) {
        }

        try {
            element.label = Common.toText(labelBytes);
        } catch (Exception e) {
        }

        // The caption is the label, else the value, else a shared default for subtypes 4 and 28
        // (label 0) or 5 (label 1); these fallbacks are skipped in input mode 1.
        String caption = element.label;
        if (Common.isEmpty(caption) && this.inputMode != 1) {
            caption = element.value;
        }

        if (Common.isEmpty(caption) && this.inputMode != 1) {
            if (subtype != 4 && subtype != 28) {
                if (subtype == 5) {
                    caption = WebClient.commonLabels[1];
                    element.label = caption;
                }
            } else {
                caption = WebClient.commonLabels[0];
                element.label = caption;
            }
        }

        element.target = target;
        // Bit 2 of the first option byte marks the field as emphasized.
        if (options != null && options.length > 0) {
            element.emphasized = (options[0] & 2) != 0;
        }

        element.formIndex = ownerForm;
        element.valueBytes = Common.toBytes(element.value);
        // Width is caption width plus 30, capped at the line width; height is the font height plus
        // 6.
        int textWidth = Common.stringWidth(this.fontHandle, caption);
        int height = Common.fontHeight(this.fontHandle) + 6;
        int width = textWidth + 30;
        int available = this.pageWidth - (this.leftMargin << 1);
        int finalWidth = width > available ? available : width;
        this.startTypedElement(12, subtype);
        short index = this.page.current;
        this.page.extras[this.page.current] = (short) this.page.formElements.size();
        this.page.formElements.addElement(element);
        this.placeElement(finalWidth, height, false);
        // Payload is byte 0 for no bounds, or byte 1 then, per bound, a presence byte and the int;
        // min 5 with no max gives 1, 1, 5, 0.
        if (minValue == -1 && maxValue == -1) {
            try {
                this.dataOut.writeByte(0);
            } catch (Exception e) {
            }
        } else {
            try {
                this.dataOut.writeByte(1);
                if (minValue == -1) {
                    this.dataOut.writeByte(0);
                } else {
                    this.dataOut.writeByte(1);
                    this.dataOut.writeInt(minValue);
                }

                if (maxValue == -1) {
                    this.dataOut.writeByte(0);
                } else {
                    this.dataOut.writeByte(1);
                    this.dataOut.writeInt(maxValue);
                }
            } catch (Exception e) {
            }
        }

        return index;
    }

    /**
     * Places a select field (subtype 14) whose initial choice is the first option whose value
     * bytes in slot 1 equal value. Always returns -1.
     */
    public final int addRadioField(byte[] name, byte[] value, byte[] caption, byte[] attributes, boolean multiple, int ownerForm, int size, byte selected, Vector options, int textWidth) {
        FormElement element = new FormElement((byte) 12, (byte) 14);
        element.name = name;
        element.attributes[0] = multiple ? (byte) 1 : (byte) 0;
        element.formIndex = ownerForm;
        element.size = size;
        options.trimToSize();
        element.options = options;
        if (multiple) {
            element.selected = new byte[options.size()];
        } else {
            element.selected = new byte[]{selected};
        }

        int match = -1;
        int i = 0;

        try {
            // Only the first match counts; with no match a single select keeps selected and a
            // multiple select none.
            for (; i < element.options.size(); ++i) {
                if (Common.bytesEqual((byte[]) ((Object[]) element.options.elementAt(i))[1], value)) {
                    match = i;
                    break;
                }
            }

            if (match != -1) {
                if (multiple) {
                    element.selected[match] = 1;
                } else {
                    element.selected[0] = (byte) match;
                }
            }
        } catch (Exception e) {
        }

        element.initialSelected = new byte[element.selected.length];
        System.arraycopy(element.selected, 0, element.initialSelected, 0, element.initialSelected.length);
        int width = this.pageWidth - (this.leftMargin << 1);
        int height = Common.fontHeight(this.fontHandle) + 4;
        int preferred = textWidth + 25 + 10;
        if (preferred <= width) {
            width = preferred;
        }

        int finalWidth = width < 65 ? 65 : width;
        this.startTypedElement(12, 14);
        this.page.extras[this.page.current] = (short) this.page.formElements.size();
        this.page.formElements.addElement(element);
        this.placeElement(finalWidth, height, false);
        return -1;
    }

    /**
     * Wraps and appends a new line-table entry for the current element.
     */
    public final int addCharText(char[] text, boolean centered) {
        return this.addCharTextAt(text, false, -1, centered);
    }

    /**
     * With replace the wrapped lines overwrite entry lineIndex, as relayout needs; otherwise they
     * are appended and the new entry's index is returned.
     */
    public final int addCharTextAt(char[] text, boolean replace, int lineIndex, boolean centered) {
        int[] lines = this.wrapChars(text, centered);
        int result;
        if (replace) {
            this.page.setTextLines(lineIndex, lines);
            result = -1;
        } else {
            result = this.page.addTextLines(this.page.current, lines);
        }

        return result;
    }

    /**
     * Writes the plugin URL to linkStream, stores that offset in a centred type 45 element and
     * sizes it to width by height. An empty URL adds nothing and returns null.
     */
    public final Plugin addPlugin(String type, String url, int width, int height, Vector names, Vector values) {
        byte[] bytes = Common.toBytes(url);
        int offset = -1;
        Plugin plugin;
        // The offset stays -1 in the payload if writing the URL fails.
        if (bytes != null && bytes.length != 0) {
            try {
                offset = this.page.linkStream.size();
                Common.writeBytes(this.pageOut, bytes);
            } catch (Exception e) {
            }

            this.startElement(45);
            plugin = PluginFactory.createPlugin(type, names, values);
            this.page.addPlugin(plugin);

            try {
                this.dataOut.writeInt(offset);
            } catch (IOException e) {
            }

            // Flag 2 makes layoutRange replay this element centred.
            this.page.flags[this.page.current] = (short) Common.setFlag(this.page.flags[this.page.current], 2);
            this.placeElement(width, height, true);
        } else {
            plugin = null;
        }

        return plugin;
    }

    /**
     * Returns to the enclosing font; the bottom font is never popped, and a failing pop is
     * ignored.
     */
    public final void popSize() {
        try {
            if (this.sizeStack.size() > 1) {
                this.sizeStack.pop();
                this.currentSize = (Integer) this.sizeStack.peek();
                this.lastWidth = this.currentSize;
            }
        } catch (Exception e) {
        }

    }

    /**
     * Pushes a default-face font with the given style and size 0.
     */
    public final void addSpace(int style) {
        this.pushWidth(0, style, 0);
    }

    /**
     * Resets the page tables for the given content length and image count and opens the streams.
     */
    public final void addBreak(int contentLength, int imageCount) {
        this.initPage(contentLength, imageCount, true, true);
    }

    /**
     * Places a type 27 rule across the view width with payload height, style and colour, then ends
     * the line.
     */
    public final void addRawTriple(int height, int style, int color) {
        this.startElement(27);
        this.placeElement(this.page.viewWidth, height, false);
        // A visible rule is pulled up by gap so it sits closer to the line above.
        if (!this.isHidden()) {
            this.cursorY -= this.gap;
        }

        try {
            this.dataOut.writeInt(height);
            this.dataOut.writeInt(style);
            this.dataOut.writeInt(color);
        } catch (Exception e) {
        }

        this.breakLine();
    }

    /**
     * Stores the box and moves the cursor past it, adding spacing only when the element is
     * visible.
     */
    public final void setElementBox(int x, int y, int width, int height) {
        this.page.lefts[this.page.current] = (short) x;
        this.page.tops[this.page.current] = y;
        this.page.widths[this.page.current] = (short) width;
        this.page.heights[this.page.current] = height;
        this.cursorX += width;
        if (!this.isHidden()) {
            this.cursorX += this.spacing;
        }

    }

    /**
     * Adds a type 14 record chained to the previous one through extras; elements placed afterwards
     * by setElementBounds are positioned relative to it.
     */
    public final void addRecord(int x, int y, int width, int height, int kind, int value) {
        short previous = this.lastFormIndex;
        this.startElement(14);
        this.lastFormIndex = this.page.current;
        // The previous record's extras now points at this one, forming a forward chain.
        if (previous != -1) {
            this.page.extras[previous] = this.lastFormIndex;
        }

        // lastFormIndex already equals this element, so setElementBounds uses absolute coordinates
        // for the record itself.
        this.setElementBounds(x, y, width, height);

        try {
            this.dataOut.writeByte(kind);
            this.dataOut.writeShort(value);
        } catch (Throwable e) {
        }

    }

    /**
     * Adds an element of any type at a box relative to the last record, with one int payload.
     */
    public final void addPositionedInt(int type, int first, int second, int value, int x, int y, int width, int height) {
        this.startElement(type);
        this.setElementBounds(x, y, width, height);

        try {
            this.dataOut.writeInt(value);
        } catch (Throwable e) {
        }

    }

    /**
     * Adds a type 13 element relative to the last record with alignment, border, a short value and
     * URL bytes.
     */
    public void addImageElement(int x, int y, int width, int height, int align, int border, int value, byte[] url) {
        this.startElement(13);
        this.setElementBounds(x, y, width, height);

        try {
            this.dataOut.writeByte(align);
            this.dataOut.writeByte(border);
            this.dataOut.writeShort(value);
            Common.writeBytes(this.dataOut, url);
        } catch (Throwable e) {
        }

    }

    /**
     * Adds a text run at an explicit box; payload is optional link index, colour, 0, font, text
     * index and a single-line entry.
     */
    public void addTextRun(int x, int y, int width, int height, byte[] text, int color, int face, int size, int linkIndex) {
        try {
            if (linkIndex == -1) {
                this.startElement(0);
            } else {
                this.startTypedElement(4, 0);
                this.dataOut.writeInt(linkIndex);
            }

            this.dataOut.writeInt(color);
            this.dataOut.writeInt(0);
            this.dataOut.writeInt(Common.fontFor(face, size));
            if (this.page.texts == null) {
                this.page.texts = new Vector();
            }

            this.dataOut.writeInt(this.page.texts.size());
            char[] chars = Common.toChars(text, false);
            this.page.texts.addElement(chars);
            // A zero width or height is measured from the run's font.
            this.setElementBounds(x, y, width == 0 ? Common.charsWidth(Common.fontFor(face, size), chars) : width, height == 0 ? Common.fontHeight(Common.fontFor(face, size)) : height);
            this.dataOut.writeShort(this.page.addTextLines(this.page.current, new int[]{0}));
        } catch (Exception e) {
        }

    }

    /**
     * With reset, sizes the page tables from content length and image count and allocates fresh
     * data and link streams; with openStreams, wraps them so the add methods can write.
     */
    public final void initPage(int contentLength, int imageCount, boolean reset, boolean openStreams) {
        try {
            if (reset && this.page != null) {
                int lineCapacity = 32;
                this.page.contentLength = contentLength;
                int elementCapacity;
                // Pages over 2048 bytes start with room for 128 elements and 64 lines, others with
                // 64 and 32.
                if (this.page.contentLength > 2048) {
                    elementCapacity = 128;
                    lineCapacity = 64;
                } else {
                    elementCapacity = 64;
                }

                this.page.initElements(elementCapacity);
                this.page.initLines(lineCapacity);
                this.page.imageCapacity = (short) imageCount;
                this.page.images = new Vector(imageCount);
                this.page.imageData = new Vector(imageCount);
                this.page.imageUrls = new Vector(imageCount);
                this.page.loadedUrls = new Vector(imageCount);
                this.page.imageElements = PageData.resize((short[]) null, imageCount + 1);
                this.page.imageSlots = PageData.resize((short[]) null, imageCount + 1);
                this.page.extraItems = new Vector();
                this.page.formElements = new Vector(elementCapacity >> 1);
                // Stream size is half the content length, limited by the elapsed time, halved
                // again, kept within 4096..65536 and rounded down to 64. Length 40000 with a large
                // elapsed time gives 10000, rounded to 9984; the data stream gets half, 4992.
                long max = Math.max(4096L, Math.min(Math.min(contentLength >> 1, WebCanvas.getElapsedTime()) >> 1, 65536L));
                long size = max - max % 64L;

                // If the allocation runs out of memory, checkMemory runs and a 4096 byte stream is
                // used instead.
                try {
                    this.page.dataStream = new UCByteArrayOutputStream((int) (size >> 1));
                } catch (OutOfMemoryError e) {
                    WebClient.webCanvas.checkMemory();
                    this.page.dataStream = new UCByteArrayOutputStream(4096);
                }

                try {
                    this.page.linkStream = new UCByteArrayOutputStream((int) size);
                } catch (OutOfMemoryError e) {
                    WebClient.webCanvas.checkMemory();
                    this.page.linkStream = new UCByteArrayOutputStream(4096);
                }

                Common.resetCache(this.page.resourceCache);
            }

            // Must run before any add method that writes to dataOut or pageOut.
            if (openStreams) {
                this.dataOut = new DataOutputStream(this.page.dataStream);
                this.pageOut = new DataOutputStream(this.page.linkStream);
            }
        } catch (Throwable e) {
        }

    }

    /**
     * Clears params first so reusing an element does not accumulate old entries.
     */
    public final void fillElementOptions(FormElement element, byte[] action, byte[] method, byte[] encoding, byte first, byte second, byte third) {
        element.params.removeAllElements();
        element.params.addElement(action);
        element.params.addElement(method);
        element.params.addElement(encoding);
        element.attributes[0] = first;
        element.attributes[1] = second;
        element.attributes[2] = third;
    }

    /**
     * Places a full-width -120 element whose subtype is the low bit of the item's kind, with title
     * as value and URL as target.
     */
    public final void addStyledItem(UCItem item) {
        byte subtype = (byte) (item.kind & 1);
        FormElement element = new FormElement((byte) -120, subtype);
        element.value = item.title;
        element.target = Common.toBytes(item.url);
        element.formIndex = item.endIndex;
        element.attributes[0] = item.kind;
        int width = this.pageWidth - (this.leftMargin << 1);
        int height = Common.fontHeight(this.fontHandle) + 6;
        this.startTypedElement(-120, subtype);
        this.page.extras[this.page.current] = (short) this.page.formElements.size();
        this.page.formElements.addElement(element);
        this.placeElement(width, height, false);
    }

    /**
     * Lets a bookmark panel lay its items out into this page, keeps the panel on the page and sets
     * feature bit 2.
     */
    public final void addBookmarks(WebCanvas canvas) {
        ControlCenterBookmark bookmark = new ControlCenterBookmark(canvas, null, null, 4);
        bookmark.resetCatalog();
        bookmark.layoutItems(this.page, this);
        this.page.addBookmarkPanel(bookmark);
        this.page.features |= 2;
    }

    /**
     * Places a full-width field (subtype 31 checked, 30 unchecked) holding value as its only
     * option.
     */
    public final void addObjectElement(Object value, boolean checked) {
        int subtype;
        if (checked) {
            subtype = 31;
        } else {
            subtype = 30;
        }

        FormElement element = new FormElement((byte) 12, (byte) subtype);
        Vector values = new Vector(1);
        values.addElement(value);
        element.options = values;
        int width = this.pageWidth - (this.leftMargin << 1);
        int height = Common.fontHeight(this.fontHandle) + 4;
        this.startTypedElement(12, subtype);
        this.page.extras[this.page.current] = (short) this.page.formElements.size();
        this.page.formElements.addElement(element);
        this.placeElement(width, height, false);
    }

    /**
     * Maps an anchor name to the index of the next element to be added; the first registration of
     * a name wins.
     */
    public final void registerAnchor(String name) {
        if (!Common.isEmpty(name)) {
            // Names with the ucfocus| prefix are never registered as anchors.
            if (name.startsWith("ucfocus|")) {
                if ("normal".equals(name.substring("ucfocus|".length(), name.length()).toLowerCase())) {
                }
            } else if (!this.page.anchors.containsKey(name)) {
                this.page.anchors.put(name, new Integer(this.page.current + 1));
            }
        }

    }

    public final void addText(String text, int linkIndex) {
        this.addTextAt(text, linkIndex);
    }

    /**
     * Dispatches built-in blocks by tag name, compared in lower case; a null tag adds nothing.
     */
    public final void addSpecialTag(String tag, WebCanvas canvas) {
        if (tag != null) {
            String name = tag.toLowerCase();
            if ("".equals(name)) {
                this.addLogo();
            } else if ("search_box".equals(name)) {
                this.addSearchBox();
            } else if ("url_box".equals(name)) {
                this.addUrlBox();
            } else if ("history_rec".equals(name)) {
                this.addHistory();
            } else if ("favor_admin".equals(name)) {
                this.addBookmarks(canvas);
            } else if ("traffic_stat".equals(name)) {
                this.addTrafficStat();
            } else if ("".equals(name)) {
                this.addVersionInfo();
            } else if ("".equals(name)) {
                this.addWindowList();
            }

        }
    }

    /**
     * Parses source into items, lays out only the first one with the canvas, then releases it.
     */
    public final void addParsedItem(String source, WebCanvas canvas, WebWindow window) {
        UCItem settings = WebCanvas.buildSettingsItem();
        Vector parsed = ParseEngine.loadItemsWithCanvas(canvas.itemTable, source, settings, canvas);
        UCItem item;
        if (parsed != null && parsed.size() > 0) {
            item = (UCItem) parsed.elementAt(0);
        } else {
            item = null;
        }

        if (item != null) {
            canvas.layoutItem(this.page, item, this, 0);
            Common.releaseItem(item);
        }
    }

    /**
     * Uses the image's own size, or 0 by 0 when image is null.
     */
    public final void addImage(String url, Image image) {
        this.addImageWithData(url, image, (byte[]) null, image == null ? 0 : image.getWidth(), image == null ? 0 : image.getHeight());
    }

    /**
     * Delivers a loaded image: every element waiting for this URL gets its natural size and image
     * slot, and the image or its raw bytes are appended at the slot index shared by loadedUrls,
     * images and imageData.
     */
    public final void addImageWithData(String url, Image image, byte[] data, int width, int height) {
        try {
            // URLs with the ext:favicon prefix become the page favicon instead of an element
            // image.
            if (!Common.hasText(url) || !url.startsWith("ext:favicon")) {
                int size = this.page.imageUrls.size();
                // Appended before the scan so the lookup below finds this URL at its new slot.
                this.page.loadedUrls.addElement(url);

                for (int i = 0; i < size; ++i) {
                    String current = (String) this.page.imageUrls.elementAt(i);
                    if (current.startsWith("")) {
                        String rest = current.substring(3);
                        String target = rest.substring(rest.indexOf(":") + 1);
                        if (url.equals(rest.substring(0, rest.indexOf(":")))) {
                            this.page.imageUrls.setElementAt(target, i);
                            this.page.imageSlots[i] = (short) this.page.images.size();
                        }
                    } else if (url.equals(current)) {
                        // An element expecting this URL takes its size, and its slot is moved to
                        // the first loaded copy of the URL.
                        this.setElementPosition(width, height, i);

                        for (short slot = 0; slot < this.page.loadedUrls.size(); ++slot) {
                            String loaded = (String) this.page.loadedUrls.get(slot);
                            if (loaded != null && url.equals(loaded)) {
                                this.page.imageSlots[i] = slot;
                                break;
                            }
                        }

                        // Scanning stops once every expected image has arrived.
                        if (this.page.imageCapacity == this.page.imageCount) {
                            break;
                        }
                    }
                }

                // With raw data the image slot stays null and the bytes are kept in imageData
                // instead.
                if (data == null) {
                    this.page.images.addElement(image);
                } else {
                    this.page.images.addElement((Image) null);
                }

                this.page.imageData.addElement(data);
                return;
            }

            // A favicon is not counted as an element image, so the expected image count drops by
            // one, never below 0.
            this.page.favicon = image == null ? Image.createFromBytes(data, 0, data.length) : image;
            this.page.imageCapacity = (short) Math.max(0, this.page.imageCapacity - 1);
        } catch (Exception e) {
        }

    }

    /**
     * Writes a link record for url and adds text linked to it.
     */
    public final void addLink(String text, String url) {
        this.addText(text, this.addRawEntryAt(-1, -1, false, false, (byte) 0, Common.toBytes(url)));
    }

    /**
     * Records the finished line's top and colour, then either records the line end now or defers
     * it through pendingFlush.
     */
    public final void closeLine(boolean flush) {
        if (this.cursorX < this.leftMargin) {
            this.cursorX = this.leftMargin;
        }

        // Inside tables and groups no page line is added; the table or group becomes a single line
        // later.
        if (!this.measuring && !this.inGroup) {
            this.page.addLine(this.cursorY);
            this.page.lineColors[this.page.currentLine] = this.currentColor;
        }

        // With flush false the line end is recorded when the next element starts.
        this.pendingFlush = true;
        if (flush) {
            this.markLineEnd();
            this.pendingFlush = false;
        }

    }

    public final void startItem(boolean create, UCItem item) {
        this.startItemWith(create, item, (String) null, 0);
    }

    /**
     * With create, places a full-width type 44 element and a new hidden-style item, so what
     * follows is laid out with zero size; otherwise reopens the given item. Either way the item
     * becomes current on a new line.
     */
    public final void startItemWith(boolean create, UCItem item, String title, int kind) {
        UCItem current;
        // The item element is placed before the item becomes current, so the element itself keeps
        // its size.
        if (create) {
            this.breakLine();
            this.startElement(44);
            int width = this.pageWidth - (this.leftMargin << 1);
            int height = Common.fontHeight(this.fontHandle) + 7;
            current = new UCItem();
            current.style = 0;
            current.kind = (byte) kind;
            if (title != null) {
                current.title = title;
            }

            this.page.extras[this.page.current] = (short) this.page.items.size();
            this.page.items.addElement(current);
            this.placeElement(width, height, false);
        } else {
            current = item;
        }

        // All following elements check this item through isHidden until finishItem clears it.
        this.currentItem = current;
        this.breakLine();
    }

    public final void addBytes(byte[] data) {
        this.page.appendBytes(data);
    }

    public final void addBytesAt(byte[] text, int linkIndex) {
        this.addTextBytesAt(text, linkIndex);
    }

    public final void addChars(char[] text, int linkIndex, int centerMode) {
        this.addCharsWithId(text, linkIndex, centerMode, 0);
    }

    /**
     * Adds a text run whose payload is optional link index, colour, extra, font, text index and
     * line-table entry, and wraps it onto the lines. Empty or null text adds nothing.
     */
    public final void addCharsWithId(char[] text, int linkIndex, int centerMode, int extra) {
        if (text != null && text.length != 0) {
            try {
                if (linkIndex == -1) {
                    this.startElement(0);
                } else {
                    this.startTypedElement(4, 0);
                    this.dataOut.writeInt(linkIndex);
                }

                // an item without a title takes the first characters of its text
                if (this.currentItem != null && 0 == this.currentItem.kind && (this.currentItem.title == null || this.currentItem.title.length() < 10)) {
                    if (this.currentItem.title == null) {
                        this.currentItem.title = "";
                    }

                    this.currentItem.title = this.currentItem.title + new String(text, 0, Math.min(text.length, 10 - this.currentItem.title.length()));
                }

                // Plain runs use lastLinkValue; linked runs use altLinkValue while lastLinkValue
                // is still the first sentinel, both passed through mapColor.
                if (linkIndex == -1) {
                    this.dataOut.writeInt(this.mapColor(this.lastLinkValue));
                } else {
                    this.dataOut.writeInt(this.mapColor(this.lastLinkValue == 0xA1FFFFFF ? this.altLinkValue : this.lastLinkValue));
                }

                this.dataOut.writeInt(extra);
                // Unboxes the current font, so the font stack must already hold one.
                this.dataOut.writeInt(this.currentSize);
                if (this.page.texts == null) {
                    this.page.texts = new Vector();
                }

                this.dataOut.writeInt(this.page.texts.size());
                this.page.texts.addElement(text);
                if (centerMode == 1) {
                    this.page.flags[this.page.current] = (short) Common.setFlag(this.page.flags[this.page.current], 2);
                }

                // centerMode 1 centres the run; the returned line entry index is stored so
                // relayout can rewrite the same entry.
                int lines = this.addCharText(text, centerMode == 1);
                this.dataOut.writeShort(lines);
                this.markGroupText();
            } catch (Exception e) {
            }

        }
    }

    /**
     * Decides whether a run of the given width fits on the current line, starting a new line first
     * when even its first character cannot fit. Example: pageWidth 240, cursorX 200, width 30 fits
     * because 30 <= 40.
     */
    public final boolean tryPlace(int width, int firstCharWidth, boolean centered) {
        boolean fits;
        // Fits in the space left on the line.
        if (width <= this.pageWidth - this.cursorX) {
            fits = true;
        } else if (width > this.pageWidth - this.leftMargin) {
            if (firstCharWidth > Math.max(this.pageWidth - this.leftMargin - this.cursorX, 0)) {
                this.flushLineAndReset(false, true);
            }
            fits = false;
        } else if (centered && width <= this.pageWidth - this.leftMargin - this.cursorX << 1) {
            fits = true;
        } else {
            if (firstCharWidth > Math.max(this.pageWidth - this.leftMargin - this.cursorX, 0)) {
                this.flushLineAndReset(false, true);
            }

            if (centered && width <= this.pageWidth - this.leftMargin) {
                this.flushLineAndReset(false, true);
            }

            fits = width <= this.pageWidth - this.leftMargin - this.cursorX;
        }

        // A centred run that must wrap starts on a fresh line; a left-aligned run just ends the
        // centred run.
        if (!fits) {
            if (centered) {
                this.flushLineAndReset(false, true);
            } else {
                this.floatStart = -1;
            }
        }

        return fits;
    }

    // Centres the run of elements starting at floatStart together with a new element of the given width.
    public final boolean placeOrBreak(int width, boolean centered) {
        // A left-aligned element ends any open centred run by closing its line; the return of
        // false lets ensureFit check the width.
        if (!centered) {
            if (this.floatStart != -1) {
                this.floatStart = -1;
                this.flushLineAndReset(false, true);
            }

            return false;
        } else {
            // A centred element after left-aligned content starts a new line and opens a run
            // there.
            if (this.floatStart == -1 && this.cursorX > this.leftMargin) {
                this.floatStart = this.page.current;
                this.flushLineAndReset(true, true);
            } else {
                short current = this.page.current;
                int used;
                // The run is still on this line: its width is the sum of its boxes plus spacing,
                // skipping wrapped runs whose stored widths are negative.
                if (this.floatStart != -1 && this.page.lefts[this.floatStart] >= 0 && this.page.tops[this.floatStart] == this.cursorY) {
                    int total = 0;

                    for (int i = this.floatStart; i < current; ++i) {
                        if (this.page.widths[i] >= 0) {
                            total += this.page.widths[i] + this.spacing;
                        }
                    }

                    used = total - this.spacing;
                } else {
                    this.floatStart = current;
                    used = 0;
                }

                // Tests the fit as if the run already started at the left margin, then puts the
                // cursor back.
                int savedX = this.cursorX;
                this.cursorX = this.leftMargin + used;
                boolean exceeds = this.exceedsWidth(width);
                this.cursorX = savedX;
                // Shifts the run so run and new element are centred together. Example: width 240,
                // left 3, used 100, new width 40 give free 97 and a start x of 48 + 3 = 51.
                if (!exceeds) {
                    byte left = this.leftMargin;
                    int free = this.pageWidth - left - used - width;
                    int x = free > 1 ? (free >> 1) + left : (int) left;

                    for (int i = this.floatStart; i < current; ++i) {
                        if (this.page.lefts[i] >= 0) {
                            this.page.lefts[i] = (short) x;
                        }

                        x += this.page.widths[i] + this.spacing;
                    }

                    this.cursorX = x;
                } else {
                    // When run and element do not fit, the line is closed and the element is
                    // placed as the start of a new run.
                    this.flushLineAndReset(false, true);
                    this.floatStart = -1;
                    this.placeOrBreak(width, true);
                }
            }

            return true;
        }
    }

    /**
     * Unless forced, an empty line (cursor at the left margin) is left open; otherwise the cursor
     * moves down and the line is closed. Returns whether a line was closed.
     */
    public final boolean flushLineAndReset(boolean force, boolean flush) {
        if (!force && this.cursorX <= this.leftMargin) {
            return false;
        } else {
            this.advanceLine();
            this.closeLine(flush);
            // An open centred run continues on the new line from the current element.
            if (this.floatStart != -1) {
                this.floatStart = this.page.current;
            }

            return true;
        }
    }

    public final void setFlag1() {
        this.flags |= 1;
    }

    /**
     * Pushes a default-face font with the given style at the current font's size.
     */
    public final void startLine(int style) {
        this.pushWidth(0, style, Common.fontOf(this.lastWidth).getSize());
    }

    /**
     * Only positive values count, so a colour with the top bit set is ignored; a text colour
     * replaces the base colour and is pushed on the colour stack.
     */
    public final void applyMetrics(int color, int linkColor) {
        if (color > 0) {
            PageData data = this.page;
            this.baseColor = color;
            data.textColor = color;
            this.currentColor = color;
            this.layoutStack.addElement(new Integer(this.currentColor));
        }

        if (linkColor > 0) {
            this.altLinkValue = linkColor;
        }

    }

    /**
     * Adds a -126 element positioned relative to the last record.
     */
    public void addBreakElement(int x, int y, int width, int height) {
        this.startElement(-126);
        this.setElementBounds(x, y, width, height);
    }

    /**
     * Order matters: ensureFit may start a new line, assignLine then records the line the element
     * ends up on, and only then are the line height and box updated.
     */
    public final void placeElement(int width, int height, boolean centered) {
        if (this.inputMode != 1) {
            // Hidden elements keep their real size as natural size but get a zero box, so they
            // take no space.
            if (this.isHidden()) {
                if (width != 0 && height != 0) {
                    this.page.naturalWidths[this.page.current] = (short) width;
                    this.page.naturalHeights[this.page.current] = (short) height;
                }

                height = 0;
                width = 0;
            }

            // In input mode 1 nothing is placed at all.
            this.ensureFit(width, centered);
            this.assignLine();
            this.updateLineHeight(height);
            this.setElementBox(this.cursorX, this.cursorY, width, height);
        }

    }

    /**
     * A left-aligned element that does not fit in the space left starts a new line.
     */
    public final void ensureFit(int width, boolean centered) {
        if (!this.placeOrBreak(width, centered) && this.exceedsWidth(width)) {
            this.flushLineAndReset(false, true);
        }
    }

    /**
     * Places a full-width -121 element whose subtype is the low bit of the item's kind, with the
     * URL as name and height font plus 4.
     */
    public final void addDirectiveItem(UCItem item) {
        byte subtype = (byte) (item.kind & 1);
        FormElement element = new FormElement((byte) -121, subtype);
        element.value = item.title;
        element.name = Common.toBytes(item.url);
        element.attributes[0] = item.kind;
        int width = this.pageWidth - (this.leftMargin << 1);
        int height = Common.fontHeight(this.fontHandle) + 4;
        this.startTypedElement(-121, subtype);
        this.page.extras[this.page.current] = (short) this.page.formElements.size();
        this.page.formElements.addElement(element);
        this.placeElement(width, height, false);
    }

    public final void setPageTitle(String title) {
        this.page.setTitle(title);
    }

    /**
     * Empty or null text is ignored.
     */
    public final void addTextAt(String text, int linkIndex) {
        if (!Common.isEmpty(text)) {
            this.addChars(text.toCharArray(), linkIndex, 0);
        }

    }

    /**
     * Adds a label in its own recorded colour, pops that colour, then adds the value on the next
     * line; both must be non-empty.
     */
    public final void addLabeledPair(String label, String value) {
        if (label != null && label.length() != 0 && value != null && value.length() != 0) {
            this.pushColor(11908533, true);
            this.addTextLine(label == null ? " " : label);
            this.endBlock(true);
            this.breakLine();
            this.addTextLine(value == null ? " " : value);
            this.breakLine();
        }

    }

    /**
     * With recordEnd the current element becomes the item's endIndex, which layoutRange uses to
     * finish it again.
     */
    public final void finishItem(boolean recordEnd) {
        if (recordEnd && this.currentItem != null) {
            this.currentItem.endIndex = this.page.current;
        }

        this.currentItem = null;
        this.breakLine();
    }

    /**
     * Repositions everything from page.layoutStart to the last element; in input mode 1 or with no
     * start recorded nothing happens.
     */
    public final void refreshAt(boolean clearStart, boolean relayoutTables) {
        if (this.page.layoutStart != -1 && this.inputMode != 1) {
            try {
                this.layoutFromIndex(this.page.layoutStart, relayoutTables);
            } catch (OutOfMemoryError e) {
                // After running out of memory, relayout is retried from element 1.
                WebClient.webCanvas.checkMemory();
                this.page.layoutStart = 1;
                this.layoutFromIndex(this.page.layoutStart, relayoutTables);
            }

            // Clearing the start lets the next unknown-size element become the new relayout start.
            if (clearStart) {
                this.page.layoutStart = -1;
            }
        }

    }

    public final void addTextBytes(byte[] text) {
        this.addTextBytesAt(text, -1);
    }

    /**
     * Decodes the bytes into the shared buffer and adds them as text; text made only of characters
     * up to a space or non-breaking spaces is dropped.
     */
    public final void addTextBytesAt(byte[] text, int linkIndex) {
        if (text != null && text.length != 0) {
            if (this.textBuffer == null) {
                this.textBuffer = new StringBuffer(128);
            } else {
                this.textBuffer.setLength(0);
            }

            // Decoded into the reused buffer, so the characters must be copied out before the next
            // call.
            Common.decodeInto(text, 0, text.length, this.textBuffer, 0);
            char[] chars = Common.bufferChars(this.textBuffer);

            // text made only of white space is dropped
            for (int i = 0; i < chars.length && (chars[i] <= ' ' || chars[i] == '\u00a0'); ++i) {
                // Returns only when the last character is reached while every character so far was
                // blank.
                if (i == chars.length - 1) {
                    return;
                }
            }

            this.addChars(chars, linkIndex, 0);
        }
    }

    // Places a text run; when it does not fit on the current line it is split and the break offsets are returned.
    public final int[] wrapChars(char[] text, boolean centered) {
        int[] lines;
        if (text == null) {
            lines = null;
        } else {
            lines = null;

            try {
                int font = this.lastWidth;
                int width;
                // Runs over 64 characters are estimated as length times the width of one sample
                // character instead of being measured.
                if (text.length > 64) {
                    width = text.length * Common.charWidth(font, '\u4f60');
                } else {
                    width = Common.charsWidth(font, text);
                }

                int height = Common.fontHeight(font);
                Font customFont;
                // In font mode 2 with a custom size, a copy of the font at that size sets the
                // height and widths.
                if (2 == this.page.fontMode && this.page.customFontSize > 0) {
                    customFont = Font.createFont(Common.fontOf(font));
                    if (this.page.customFontSize > 0) {
                        customFont.setSize(this.page.customFontSize);
                    }

                    height = customFont.getHeight();
                    char[] sample = new char[]{'\u4f60'};
                    if (text.length > 64) {
                        int length = text.length;
                        width = Common.fontCharsWidth(customFont, sample) * length;
                    } else {
                        width = Common.fontCharsWidth(customFont, text);
                    }
                } else {
                    customFont = null;
                }

                // Hidden text takes no space, so it always fits and gets a zero box.
                if (this.isHidden()) {
                    width = 0;
                    height = 0;
                }

                // A run that fits is boxed as a single element and returns {0}.
                if (!this.tryPlace(width, Common.charWidth(font, text[0]), centered)) {
                    this.assignLine();
                    this.updateLineHeight(height);
                    int sampleWidth = Common.charWidth(font, '\u4f60');
                    int averageWidth = 2 == this.page.fontMode && this.page.customFontSize > 0 && customFont != null ? Common.fontCharsWidth(customFont, new char[]{}) : sampleWidth;
                    int length = text.length;
                    int capacity = averageWidth * length / (this.pageWidth - this.leftMargin) + 4;
                    int firstWidth = Common.charWidth(font, text[0]);
                    int nextWidth = 2 == this.page.fontMode && this.page.customFontSize > 0 && customFont != null ? customFont.charWidth(text[0]) : firstWidth;
                    Vector breaks = new Vector(capacity + 2);
                    int limit = 0;
                    // Wrapped runs store negated start and end positions; beginItem, placeOrBreak
                    // and the table code tell them apart by the sign.
                    this.page.lefts[this.page.current] = (short) (this.cursorX * -1);
                    this.page.tops[this.page.current] = this.cursorY * -1;
                    // Start of the word containing the current character, or -1 outside a word.
                    int wordStart = Common.isWordChar(text[0]) ? 0 : -1;
                    boolean newLine = true;
                    int firstLineHeight = -1;
                    int lineWidth = 0;

                    for (int i = 0; i < length; ++i) {
                        lineWidth += nextWidth;
                        if (newLine) {
                            // At the start of each line the limit is the space left from the
                            // cursor to the right edge.
                            limit = this.pageWidth - this.cursorX;
                            newLine = false;
                        }

                        if (i == length - 1) {
                            nextWidth = 0;
                        } else {
                            nextWidth = Common.charWidth(font, text[i + 1]);
                            if (2 == this.page.fontMode && this.page.customFontSize > 0 && customFont != null) {
                                nextWidth = customFont.charWidth(text[i + 1]);
                            }

                            // Tracks word boundaries so a break can move a whole word to the next
                            // line.
                            if (!Common.isWordChar(text[i]) && Common.isWordChar(text[i + 1])) {
                                wordStart = i + 1;
                            } else if (Common.isWordChar(text[i]) && !Common.isWordChar(text[i + 1])) {
                                wordStart = -1;
                            }
                        }

                        // The next character would overflow: the line is broken before the current
                        // word when possible, otherwise after the current character.
                        if (lineWidth + nextWidth >= limit) {
                            if (wordStart >= 0 && (wordStart != 0 || Math.abs(this.page.lefts[this.page.current]) > this.leftMargin)) {
                                // A run starting mid-line whose first word would be split moves
                                // entirely to the next line: scanning restarts at 0 and -2 marks
                                // the move.
                                if (wordStart == 0 && Math.abs(this.page.lefts[this.page.current]) > this.leftMargin) {
                                    i = wordStart - 1;
                                    wordStart = -2;
                                } else {
                                    breaks.addElement(new Integer(wordStart));
                                    i = wordStart - 1;
                                }
                            } else {
                                // No word to keep together, or the word began the run at the left
                                // margin, so the break falls after the current character.
                                breaks.addElement(new Integer(i + 1));
                            }

                            // The line's width moves the cursor to where that line ended before it
                            // is closed.
                            this.cursorX = lineWidth + this.cursorX;
                            // Keeps the height of the first line the run touches for the result.
                            firstLineHeight = firstLineHeight == -1 ? this.lineMaxHeight : firstLineHeight;
                            if (i != length - 1) {
                                this.flushLineAndReset(false, true);
                                // After a whole-run move, the element's stored start is reset to
                                // the new line.
                                if (wordStart == -2) {
                                    this.page.lefts[this.page.current] = (short) (this.cursorX * -1);
                                    this.page.tops[this.page.current] = this.cursorY * -1;
                                    this.assignLine();
                                }

                                wordStart = -1;
                            }

                            this.updateLineHeight(height);
                            newLine = true;
                            lineWidth = 0;
                        }

                        // The last character ends the final line, whose end offset is the run
                        // length.
                        if (i == length - 1) {
                            breaks.addElement(new Integer(++i));
                            this.cursorX += lineWidth;
                            this.updateLineHeight(height);
                            break;
                        }
                    }

                    // Result is {count, break offsets..., first line height} with count equal to
                    // breaks plus 1; breaks at 12, 25 and 30 give {4, 12, 25, 30, h}.
                    lines = new int[breaks.size() + 2];
                    lines[0] = breaks.size() + 1;

                    for (int i = 0; i < breaks.size(); ++i) {
                        lines[i + 1] = (Integer) breaks.elementAt(i);
                    }

                    lines[lines.length - 1] = firstLineHeight;
                    breaks.removeAllElements();
                    // Width and height hold the negated end position instead of a size.
                    this.page.widths[this.page.current] = (short) (this.cursorX * -1);
                    this.page.heights[this.page.current] = this.cursorY * -1;
                    if (!this.isHidden()) {
                        this.cursorX += this.spacing;
                    }

                    // A centred wrapped run gets its own line.
                    if (centered) {
                        this.flushLineAndReset(false, true);
                    }

                    return lines;
                }

                // Only the non-wrapping path reaches here; an exception leaves lines null.
                this.placeElement(width, height, centered);
                lines = new int[]{0};
            } catch (Exception e) {
            }
        }

        return lines;
    }

    public final void setFlag1Clear() {
        this.flags &= ~1;
    }

    /**
     * Pushes a default-face, default-style font of the given size.
     */
    public final void addLineBreak(int size) {
        this.pushWidth(0, 0, size);
    }

    /**
     * Places a full-width -122 element one row tall with value in extras.
     */
    public final void addPlaceholder(int value, int unused) {
        int width = this.pageWidth - (this.leftMargin << 1);
        int height = WebCanvas.rowHeight;
        this.startTypedElement(-122, 0);
        this.page.extras[this.page.current] = (short) value;
        this.placeElement(width, height, false);
    }

    /**
     * Positions an element with an explicit box relative to the last record; boxes under a record
     * whose first payload byte has bit 1 set, or with no record at all, get zero size while
     * keeping their natural size. Example: record at (10, 100), element at (5, 20) gives (15,
     * 120).
     */
    public final void setElementBounds(int x, int y, int width, int height) {
        this.assignLine();
        short baseX;
        int baseY;
        boolean hidden;
        // The record itself is placed at absolute coordinates; later elements are offset by its
        // position.
        if (this.lastFormIndex != -1) {
            if (this.page.current != this.lastFormIndex) {
                baseX = this.page.lefts[this.lastFormIndex];
                baseY = this.page.tops[this.lastFormIndex];
            } else {
                baseY = 0;
                baseX = 0;
            }

            this.page.syncData();
            // The flag is read from the record's stored payload, so syncData must first make the
            // data array current.
            hidden = (this.page.data[this.page.dataOffsets[this.lastFormIndex]] & 1) != 0;
        } else {
            hidden = true;
            baseY = 0;
            baseX = 0;
        }

        this.page.lefts[this.page.current] = (short) (baseX + x);
        this.page.tops[this.page.current] = y + baseY;
        this.page.widths[this.page.current] = hidden ? (short) 0 : (short) width;
        this.page.heights[this.page.current] = hidden ? 0 : height;
        this.page.naturalWidths[this.page.current] = (short) width;
        this.page.naturalHeights[this.page.current] = height;
        // The content height grows to this element's bottom plus 4, capped by maxWidth; the record
        // itself does not count.
        if (this.page.current != this.lastFormIndex) {
            this.page.updateHeight(-1, Math.min(this.maxWidth, Math.max(baseY + y + height + 4, this.page.contentHeight)));
        }

    }

    /**
     * Restores the state stored with element index and lays out again from there to the last
     * element.
     */
    public final void layoutFromIndex(int index, boolean relayoutTables) {
        this.beginItem(index);

        try {
            this.page.syncData();
            this.layoutRange(index, this.page.elementCount - 1, relayoutTables);
        } catch (Exception e) {
        } finally {
            // State bit 2 is set even when relayout fails.
            this.page.state |= 2;
        }

    }

    public final void addTextLine(String text) {
        this.addTextAt(text, -1);
    }

    public final void addLayoutText(String title, int kind) {
        this.startItemWith(true, (UCItem) null, title, kind);
    }

    /**
     * Pops a colour and returns to the nearest non-zero colour below it; with record, the current
     * element's flags count this close so relayout can repeat it.
     */
    public final void endBlock(boolean record) {
        int color = 0;

        try {
            // An empty stack pops as 0; if reading the stack fails, the page text colour is used.
            color = !this.layoutStack.empty() ? ((Integer) this.layoutStack.pop()).intValue() : 0;
            this.currentColor = this.currentStackColor();
        } catch (Exception e) {
            this.currentColor = this.page.textColor;
        }

        // In layout mode 1, or when a real colour was popped, the line is closed and its colour
        // stored.
        boolean apply = 1 == this.page.layoutMode || 0 != color;
        if (record) {
            this.page.prepareCurrent();
            // prepareCurrent runs first, and a negative index is treated as element 0.
            short index = this.page.current;
            if (index < 0) {
                index = 0;
            }

            // the top four bits count how many blocks close at this element
            if (Common.hasFlag(this.page.flags[index], 32)) {
                // Adds one to the count held in bits 12..15, keeping the low twelve bits; flags
                // 0x1020 become 0x2020.
                int count = ((this.page.flags[index] & 0xf000) >>> 12) + 1;
                short[] elementFlags = this.page.flags;
                elementFlags[index] = (short) (count << 12 | (elementFlags[index] & 0x0fff));
            } else {
                this.page.flags[index] = (short) Common.setFlag(this.page.flags[index], 32);
                this.page.flags[index] |= 0x1000;
            }
        }

        if (apply) {
            this.flushLayout();
            this.storeLineColor();
        }

    }

    public final void resetState() {
    }

    /**
     * Raising the line height also pushes the content height down to the line's bottom.
     */
    public final void updateLineHeight(int height) {
        if (height > this.lineMaxHeight) {
            this.lineMaxHeight = height;
            this.page.contentHeight = this.cursorY + this.lineMaxHeight;
        }

    }

    public final void addSpacedLine(int style, int size) {
        this.pushWidth(0, style, size);
    }

    /**
     * Pushes a colour; with record, marks the next element with flag 16 and stores a colour mark
     * so layoutRange can push it again.
     */
    public final void pushColor(int color, boolean record) {
        try {
            this.layoutStack.push(new Integer(color));
            // A zero colour means inherit: outside layout mode 1 it changes neither the current
            // colour nor the line.
            boolean apply = 1 == this.page.layoutMode || 0 != color;

            if (apply) {
                this.currentColor = color;
            }

            // The mark names the next element because the coloured content starts there.
            if (record) {
                int next = this.page.current + 1;
                this.page.flags[next] = (short) Common.setFlag(this.page.flags[next], 16);
                int[] mark = new int[]{this.page.current + 1, color};
                this.page.addColorMark(mark);
            }

            if (apply) {
                this.flushLayout();
                this.storeLineColor();
            }
        } catch (Exception e) {
        }

    }

    public final void addLayoutTextDefault(String title) {
        this.startItemWith(true, (UCItem) null, title, 0);
    }

    public void setForceBreak(boolean forceBreak) {
        this.forceBreak = forceBreak;
    }

    /**
     * Minimum column width for a cell: the widest non-text element, using natural width for
     * resized images, or the width of the first three characters of any text run.
     */
    public int maxWidthOf(int from, int to) {
        int max = 0;

        for (; from <= to; ++from) {
            // Text runs are measured from their stored font and characters.
            if (!Common.isTextType(this.page.types[from], this.page.subtypes[from])) {
                short width = this.page.widths[from];
                if (Common.isImageType(this.page.types[from], this.page.subtypes[from]) && this.page.widths[from] != this.page.naturalWidths[from] && this.page.naturalWidths[from] >= 0) {
                    width = this.page.naturalWidths[from];
                }

                max = width > 0 ? Math.max(max, width) : max;
            } else {
                // Same payload walk as layoutRange: skip the optional link field, then read font
                // and text index.
                int offset = this.page.dataOffsets[from];
                if (0 == this.page.subtypes[from]) {
                    offset += 4;
                }

                offset += 8;
                int font = Common.readInt(this.page.data, offset);
                int textIndex = Common.readInt(this.page.data, offset + 4);
                char[] chars = (char[]) this.page.texts.elementAt(textIndex);
                max = Math.max(max, Common.rangeWidth(font, chars, 0, Math.min(3, chars.length)));
            }
        }

        return max;
    }

    public final void clearState() {
    }

    /**
     * Adds the element and records where its payload starts in the data stream, before any payload
     * is written.
     */
    public final void startElement(int type) {
        this.page.addElement(type);
        this.markDataOffset();
        // A deferred line end is recorded against the new element.
        if (this.pendingFlush) {
            this.markLineEnd();
            this.pendingFlush = false;
        }

    }

    /**
     * Closes an indented group: sizes the group-start element to cover the group, restores width
     * and margins, and forces a line close.
     */
    public void endItem(int index, boolean recordEnd) {
        if (recordEnd) {
            this.page.extras[index] = this.page.current;
        }

        // Height runs from the element's top to the current line bottom plus two gaps; top 100,
        // cursorY 160, line height 14 and gap 2 give 78.
        int height = this.cursorY - this.page.tops[index] + this.lineMaxHeight + (this.gap << 1);
        this.page.heights[index] = height;
        // The line grows by three gaps so the next line starts below the group's border.
        this.lineMaxHeight += (this.gap << 1) + this.gap;
        this.page.lineEnds[this.page.currentLine] = (short) index;
        this.page.lineColors[this.page.currentLine] = this.currentColor;
        this.inGroup = false;
        // Restores the width and margins saved by beginGroup.
        this.pageWidth = this.savedWidth;
        this.pageMargin = this.savedMargin;
        this.leftMargin = this.savedLeft;
        this.flushLineAndReset(true, false);
    }

    /**
     * Preferred width of a cell: widths plus spacing summed along each line, broken at flag 4,
     * keeping the widest line.
     */
    public int widthSum(int from, int to) {
        int lineWidth = 0;
        int max = 0;

        for (; from <= to; ++from) {
            int width;
            if (Common.isTextType(this.page.types[from], this.page.subtypes[from])) {
                // A wrapped run is measured again; over 64 characters it counts as a whole line
                // width.
                if (this.page.widths[from] < 0) {
                    int offset = this.page.dataOffsets[from];
                    if (0 == this.page.subtypes[from]) {
                        offset += 4;
                    }

                    offset += 8;
                    int font = Common.readInt(this.page.data, offset);
                    int textIndex = Common.readInt(this.page.data, offset + 4);
                    char[] chars = (char[]) this.page.texts.elementAt(textIndex);
                    if (chars.length > 64) {
                        width = this.pageWidth;
                    } else {
                        width = Common.rangeWidth(font, chars, 0, chars.length);
                    }
                } else {
                    width = this.page.widths[from];
                }
            } else {
                width = this.page.widths[from];
            }

            // A resized image counts at its natural width.
            if (Common.isImageType(this.page.types[from], this.page.subtypes[from]) && this.page.widths[from] != this.page.naturalWidths[from] && this.page.naturalWidths[from] >= 0) {
                width = this.page.naturalWidths[from];
            }

            if (width > 0) {
                lineWidth = width + this.spacing + lineWidth;
            }

            // Flag 4 ends a line, so the running width starts again.
            if (Common.hasFlag(this.page.flags[from], 4)) {
                max = Math.max(max, lineWidth);
                lineWidth = 0;
            }
        }

        return Math.max(max, lineWidth);
    }

    /**
     * Closes the line with a gap of 1 for this one advance, then restores the gap.
     */
    public final void breakTightLine() {
        byte savedGap = this.gap;
        this.gap = 1;
        this.flushLineAndReset(true, false);
        this.gap = savedGap;
    }

    public final void setLinkValue(int value) {
        this.lastLinkValue = value;
    }

    /**
     * Starts a group with a -125 element carrying two ints, full width and height 13 - gap, and
     * returns its index.
     */
    public int writeDimensions(int first, int second) {
        this.startElement(-125);

        try {
            this.dataOut.writeInt(first);
            this.dataOut.writeInt(second);
        } catch (Exception e) {
        }

        this.placeElement(this.pageWidth - (this.leftMargin << 1), 13 - this.gap, false);
        // The group start is also the relayout start, so refreshAt can position the group once its
        // end is known.
        this.markStart(this.page.current);
        return this.page.current;
    }

    /**
     * Sets the content height from the cursor and pulls the scroll back so it never passes the end
     * of the content or goes below 0.
     */
    public final void updateScroll() {
        this.page.contentHeight = this.cursorY + this.lineMaxHeight;
        short viewHeight = this.page.viewHeight;
        if (this.page.viewHeight > 0) {
            viewHeight = this.page.viewHeight;
        }

        // Example: content 500, view 300, scroll 400 becomes 200.
        if (this.page.contentHeight < this.page.scrollY + viewHeight) {
            this.page.scrollY = this.page.contentHeight - viewHeight;
        }

        if (this.page.scrollY < 0) {
            this.page.scrollY = 0;
        }

    }

    public final void setMarker(int subtype) {
        this.page.subtypes[this.page.current] = (byte) subtype;
    }

    /**
     * The last line uses the current line height; other lines use the distance to the next line
     * top; gap is subtracted in both cases.
     */
    public final int heightOf(int line) {
        return (line == this.page.lineCount - 1 ? this.lineMaxHeight : this.page.lineTops[line + 1] - this.page.lineTops[line]) - this.gap;
    }

    public final boolean flushLayout() {
        return this.flushLineAndReset(false, false);
    }

    /**
     * Moves to the next line: x to 0, y down by the line height plus gap.
     */
    public final void advanceLine() {
        this.cursorX = 0;
        this.cursorY = this.gap + this.lineMaxHeight + this.cursorY;
        this.lineMaxHeight = 0;
    }

    /**
     * Does nothing before the first element exists.
     */
    public final void addFlag(int flag) {
        if (this.page != null && this.page.current >= 0) {
            this.page.flags[this.page.current] = (short) Common.setFlag(this.page.flags[this.page.current], flag);
        }

    }

    public final void resetLinkValue() {
        this.lastLinkValue = 0xA1FFFFFF;
    }

    /**
     * Places a full-width -123 element one row tall and overwrites all its flags with value.
     */
    public final void addLinkFlag(int value) {
        int width = this.pageWidth - (this.leftMargin << 1);
        int height = WebCanvas.rowHeight;
        this.startTypedElement(-123, 0);
        this.page.flags[this.page.current] = (short) value;
        this.placeElement(width, height, false);
    }

    /**
     * Records the current element as the last one on the current line.
     */
    public final void markLineEnd() {
        this.page.lineEnds[this.page.currentLine] = this.page.current;
    }

    /**
     * Lists history entries newest first, each prefixed by ">" and linked; in limit mode 0 at most
     * ten are shown, followed by a link to the rest.
     */
    public final void addHistoryEntries(int limitMode) {
        this.breakLine();
        // Starts at the end of the list, where the newest entry is.
        int index = WebCanvas.bookmarks.size() - 1;
        int count = 0;

        for (; index >= 0; --index) {
            UCItem item = (UCItem) WebCanvas.bookmarks.elementAt(index);
            // Titles are shortened with ".." to fit the width left after 40 pixels for the prefix.
            String title = Common.truncate(item.title, this.pageWidth - 40 - this.cursorX, this.lastWidth, "..");
            this.addTextBytes(Common.toBytes(">"));
            this.addBytesAt(Common.toBytes(title), this.addRawEntryAt(-1, -1, false, false, item.kind, Common.toBytes(item.url)));
            this.breakLine();
            // The check follows the tenth entry, since count is still 9 then.
            if (limitMode == 0 && count == 9) {
                this.addTextBytes(Common.toBytes(">"));
                this.addBytesAt(Common.toBytes(WebClient.commonLabels[11]), this.addRawEntryAt(-1, -1, false, false, item.kind, Common.toBytes("")));
                break;
            }

            ++count;
        }

        this.breakLine();
    }

    /**
     * Stores the data stream's size as the payload start of the current element.
     */
    public final void markDataOffset() {
        this.page.dataOffsets[this.page.current] = this.page.dataStream.size();
    }

    /**
     * Adds menu text for one option bit; the line is always closed afterwards.
     */
    public void addMenuOption(int option) {
        switch (option) {
            // Option 1 adds a style 1 heading and pops that font afterwards.
            case 1:
                this.flushLayout();
                this.startLine(1);
                this.addTextLine(" ");
                this.addTextLine(WebClient.commonLabels[85]);
                this.flushLayout();
                this.popSize();
                break;
            case 2:
                this.addTextLine(" ");
                this.addTextLine(WebClient.commonLabels[78] + WebClient.commonLabels[82]);
                break;
            case 4:
                this.addTextLine(" ");
                this.addTextLine(WebClient.commonLabels[79] + WebClient.commonLabels[83]);
                break;
            case 8:
                this.addTextLine(" ");
                this.addTextLine(WebClient.commonLabels[80] + WebClient.commonLabels[84]);
                break;
            case 16:
                this.addTextLine(" ");
                this.addTextLine(WebClient.commonLabels[88]);
                break;
            case 32:
                this.addTextLine(" ");
                this.addTextLine(WebClient.commonLabels[80] + WebClient.commonLabels[89]);
                break;
            default:
                break;
        }

        this.flushLayout();
    }

    // Lays out a table column by column; returns the number of elements it covers, or 0 if it cannot be laid out as a grid.
    public final int layoutTable(int index) {
        int result;
        // Only tables closed by endTable (offset -2) are laid out as grids.
        if (this.page.dataOffsets[index] != -2) {
            result = 0;
        } else {
            Vector rows = this.getOptionVector(index);
            if (rows != null && rows.size() > 0) {
                int columns = ((Vector) rows.elementAt(0)).size();
                // Every row must have the same number of cells, otherwise 0 is returned and the
                // table is laid out as plain content.
                if (columns != 0) {
                    for (int r = 1; r < rows.size(); ++r) {
                        if (((Vector) rows.elementAt(r)).size() != columns) {
                            return 0;
                        }
                    }

                    // Per column, the minimum width comes from maxWidthOf and the preferred width
                    // from widthSum, each the maximum over its rows.
                    int[] minWidths = new int[columns];
                    int[] widths = new int[minWidths.length];

                    for (int c = 0; c < minWidths.length; ++c) {
                        for (int r = 0; r < rows.size(); ++r) {
                            int[] cell = (int[]) ((Vector) rows.elementAt(r)).elementAt(c);
                            minWidths[c] = Math.max(minWidths[c], this.maxWidthOf(cell[0], cell[1]));
                            widths[c] = Math.max(widths[c], this.widthSum(cell[0], cell[1]));
                        }
                    }

                    // Each column adds 2 pixels; if the minimums alone exceed the page width the
                    // grid is abandoned.
                    int minTotal = 0;

                    for (int c = 0; c < minWidths.length; ++c) {
                        minTotal += minWidths[c] + 2;
                    }

                    if (minTotal > this.pageWidth) {
                        return 0;
                    }

                    int total = 0;

                    for (int c = 0; c < widths.length; ++c) {
                        total += widths[c] + 2;
                    }

                    // Columns are shrunk in proportion; a column that would fall below its minimum
                    // is fixed at its minimum and the rest are shared out again. Example: width
                    // 100, preferred 120 and 30, minimums 10 and 40 give 76 and 19, so column 2 is
                    // fixed at 40 and column 1 gets 56.
                    if (total >= this.pageWidth) {
                        // shrink the columns proportionally, fixing any that would fall below their minimum width
                        int[] scaled = new int[widths.length];
                        // The space to share is the page width less 2 pixels per column.
                        int available = this.pageWidth - scaled.length * 2;
                        int[] fixed = new int[scaled.length];

                        while (true) {
                            int flexible = 0;

                            for (int c = 0; c < scaled.length; ++c) {
                                if (fixed[c] == 0) {
                                    flexible += widths[c];
                                }
                            }

                            // Nonzero when a column was fixed this pass, which forces another
                            // pass.
                            int changed = 0;

                            for (int c = 0; c < scaled.length; ++c) {
                                if (fixed[c] == 0) {
                                    // Integer division rounds each share down.
                                    int width = widths[c] * available / flexible;
                                    scaled[c] = width;
                                    if (width < minWidths[c]) {
                                        fixed[c] = 1;
                                        available -= scaled[c] = minWidths[c];
                                        changed = minWidths[c] - width;
                                        break;
                                    }
                                }
                            }

                            if (changed == 0) {
                                widths = scaled;
                                break;
                            }
                        }
                    }

                    int rowCount = rows.size();
                    byte oldLeft = this.leftMargin;
                    int oldWidth = this.pageWidth;
                    int oldColor = this.currentColor;
                    int lastIndex = 0;
                    // The previous line is closed first and cell layout runs with measuring on, so
                    // cell lines add no page lines.
                    this.lineMaxHeight = 0;
                    this.flushLineAndReset(false, true);
                    int startY = this.cursorY;
                    int rowY = this.cursorY;
                    this.measuring = true;
                    int firstIndex = Integer.MAX_VALUE;

                    for (int r = 0; r < rowCount; ++r) {
                        Vector row = (Vector) rows.elementAt(r);
                        int cellCount = row.size();
                        int offsetX = 0;
                        int rowBottom = 0;

                        // Each cell is laid out from the row top at the left margin, in a width
                        // narrowed to its column, then shifted right by the columns before it.
                        for (int c = 0; c < cellCount; ++c) {
                            int[] cell = (int[]) row.elementAt(c);
                            firstIndex = Math.min(cell[0], firstIndex);
                            lastIndex = Math.max(cell[1], lastIndex);
                            this.cursorY = rowY;
                            this.cursorX = this.leftMargin;
                            this.pageWidth = widths[c] + this.leftMargin;
                            this.lineMaxHeight = 0;
                            this.page.current = (short) cell[0];
                            this.layoutRange(cell[0], cell[1], false);

                            // Wrapped runs have negative lefts, so their column offset is stored
                            // negated in extras instead.
                            for (int i = cell[0]; i <= cell[1]; ++i) {
                                if (this.page.lefts[i] >= 0) {
                                    this.page.lefts[i] = (short) (this.page.lefts[i] + offsetX);
                                } else {
                                    this.page.extras[i] = (short) (offsetX * -1);
                                }
                            }

                            this.page.current = (short) (cell[1] + 1);
                            // The next column starts after this one's width plus 2.
                            offsetX = widths[c] + 2 + offsetX;
                            rowBottom = Math.max(rowBottom, this.cursorY + this.lineMaxHeight);
                        }

                        // The next row starts below the tallest cell of this row.
                        rowY = rowBottom;
                    }

                    this.measuring = false;
                    // Putting the cursor at the old width makes the close below treat the table as
                    // content; the whole table becomes one line as tall as the grid.
                    this.cursorX = oldWidth;
                    this.cursorY = startY;
                    this.lineMaxHeight = rowY - startY;
                    this.page.lineEnds[this.page.currentLine] = (short) index;
                    this.page.lineColors[this.page.currentLine] = oldColor;
                    this.flushLineAndReset(false, true);
                    this.leftMargin = oldLeft;
                    this.pageWidth = oldWidth;
                    this.currentColor = oldColor;
                    // Returns how many elements the cells cover, so layoutRange can skip them.
                    return lastIndex >= firstIndex ? lastIndex - firstIndex + 1 : 0;
                }

                result = 0;
            } else {
                result = 0;
            }
        }

        return result;
    }

    /**
     * Records the current line as the line of the current element.
     */
    public final void assignLine() {
        this.page.lineIndexes[this.page.current] = this.page.currentLine;
    }

    /**
     * Follows the table element's extras to its FormElement and returns the list of rows; null for
     * other types or an out-of-range slot.
     */
    public Vector getOptionVector(int index) {
        Vector rows;
        if (this.page.types[index] != -110) {
            rows = null;
        } else {
            short slot = this.page.extras[index];
            rows = slot < this.page.formElements.size() ? ((FormElement) this.page.formElements.elementAt(slot)).options : null;
        }

        return rows;
    }

    /**
     * Copies the current colour to the current line.
     */
    public final void storeLineColor() {
        this.page.lineColors[this.page.currentLine] = this.currentColor;
    }

    /**
     * Relayout from the recorded start without tables, then clears the start.
     */
    public final void refresh() {
        this.refreshAt(true, false);
    }

    /**
     * Sets the page's custom font size that wrapChars uses in font mode 2.
     */
    public void setPageId(int value) {
        if (this.page != null) {
            this.page.customFontSize = value;
        }

    }

    public final void startNewItem() {
        this.startItemWith(true, (UCItem) null, (String) null, 0);
    }

    /**
     * Finishes the current item and records the current element as its end.
     */
    public final void finishCurrentItem() {
        this.finishItem(true);
    }

    /**
     * Submit entry with no action, method or encoding.
     */
    public final int addEmptySubmit() {
        return this.addSubmitField((byte[]) null, (byte[]) null, (byte[]) null);
    }

    public final void ignoreElement() {
    }

    /**
     * Sets flag 8 on the current element.
     */
    public final void markSpecial() {
        this.addFlag(8);
    }

    /**
     * Closes the line if it holds content and flags the current element so relayout and widthSum
     * also break there.
     */
    public final void breakLine() {
        this.flushLayout();
        this.markLineBreak();
    }

    public final void markLineBreak() {
        this.addFlag(4);
    }

    /**
     * A 1 pixel rule with style 0.
     */
    public final void addSeparator() {
        this.addRawTriple(1, 0, 6908265);
    }

    /**
     * Walks the stack from the top and returns the first non-zero colour, or the page text colour
     * when all entries are zero or the stack is empty.
     */
    public final int currentStackColor() {
        int color;
        for (int i = this.layoutStack.size() - 1; i >= 0; --i) {
            color = (Integer) this.layoutStack.elementAt(i);
            if (color != 0) {
                return color;
            }
        }

        color = this.page.textColor;
        return color;
    }

    /**
     * Adds a full-width -124 element, one and a half font heights tall, holding the current time
     * and an index from the canvas, but only when the canvas has windows pending.
     */
    public final void addWindowList() {
        if (WebClient.webCanvas.hasPendingWindows()) {
            int width = this.pageWidth - (this.leftMargin << 1);
            int height = Common.fontHeight(this.fontHandle) + (Common.fontHeight(this.fontHandle) >> 1);
            this.startTypedElement(-124, 0);

            try {
                this.dataOut.writeLong(System.currentTimeMillis());
                this.dataOut.writeShort(WebClient.webCanvas.nextDifferentIndex((short) -1));
            } catch (Exception e) {
            }

            this.placeElement(width, height, false);
        }
    }

    /**
     * Places a centred image element sized to bundled image 25, then delivers that image at once
     * under the same URL so the element gets its slot without waiting.
     */
    public final void addLogo() {
        this.breakLine();
        Image image = Common.loadImage("25");
        int width = image.getWidth();
        int height = image.getHeight();
        this.addTextElementSimple(Common.toBytes(""), width, height, true, -1, (byte[]) null);
        this.addImage("", image);
        this.breakLine();
    }

    /**
     * Throws the Throwable as an unchecked exception through a generic cast; the return type lets
     * callers write throw rethrow(thrown).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

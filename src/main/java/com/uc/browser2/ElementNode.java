/*
 * Lays out and paints a tree of page elements. Each node owns a packed byte record in data and
 * keeps children that are either nested ElementNode objects or leaf byte[] records. layout flows
 * the leaf records of a dirty node into rows through DataCodec.rowItems and layoutRowFull, breaks
 * text into piece records stored per tab in codec.attrChunks, and writes positions and sizes back
 * into the records; distributeWidths sizes table columns and then lays the cells out again. drawAt
 * culls against a clip rectangle, paints the node's own background and borders, moves the canvas
 * origin and sends each leaf record by its kind byte to a draw method. sortKey and markDirty
 * decide which nodes layout redoes, and the static styleValues buffer is shared by all instances
 * under its own lock.
 */
package com.uc.browser2;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import app.ui.BitmapHolder;
import app.ui.CanvasPainter;
import app.ui.TextMeasurer;
import com.uc.app.TextMetricsCache;
import com.uc.page.BrowserCallback;
import com.uc.plugin.Plugin;

import java.lang.reflect.Array;
import java.util.Vector;

public final class ElementNode {
    /**
     * Holds either byte[] leaf records or nested ElementNode children, which drawChildren and
     * layout tell apart with instanceof. Only the first childCount slots are live, and addElement
     * and appendRaw grow the array when it is full.
     */
    Object[] children;
    short childCount;
    /**
     * Set by appendChild and appendChildSorted when the child is a node. It is null for the root,
     * which computeWidth treats as view-wide and where markDirty stops climbing.
     */
    ElementNode parent;
    /**
     * This node's own record: byte 0 is its kind, and the packed geometry and attribute block
     * follow as described below. layout writes its final width and height, and the parent's layout
     * writes its x and y.
     */
    byte[] data;
    /**
     * One slot per attribute op below 48, filled by readStyles with -1 for ops the record lacks.
     * The array is static and shared, so each reader holds the lock on it while calling readStyles
     * and copying out the slots it needs.
     */
    private static int[] styleValues = new int[48];
    public static final byte kindMarkerA = 9;
    public static final byte kindMarkerB = 50;
    public final int maxWidth;
    public final int defaultFont;
    /**
     * Smallest child index that layout must redo; 32767 means clean. markDirty and
     * markDirtyChildren lower it, distributeWidths sets it directly, and layout resets it to 32767
     * before it walks the children.
     */
    short sortKey;
    /**
     * Key into the per-tab tables on DataCodec (attrChunks, textChunks, bufferMap, cacheD,
     * cacheC). Text, piece arrays and images for this node's records are looked up with it.
     */
    int tabIndex;
    static final int OFFSET_POS = 45;
    static final int OFFSET_NEG = -130;

    // Record layout: bytes 1-4 pack x (12 bits) and y (20 bits), bytes 5-8 pack width (12 bits) and height (20 bits),
    // bytes 10-11 hold the length of the attribute block that starts at byte 12.

    private int computeExtraHeight(DataCodec codec, int[] bounds) {
        // nodePtr starts at the root and nodeIndex at -1. Both go to findMatch as one-element
        // arrays, and nodePtr[0] is read back afterwards for the tab index of the node holding the
        // match.
        int extra;
        if (bounds != null && bounds.length >= 4) {
            ElementNode[] nodePtr = {codec.root};
            int[] nodeIndex = {-1};
            byte[] fieldData = codec.decoder.findMatch(nodePtr[0], null, 1L, bounds, nodePtr, nodeIndex, 1);
            if (nodePtr != null && nodePtr.length != 0) {
                // Only a text record (kind 0) can grow the box. readHeight on it gives the height
                // of its whole single-box layout.
                if (fieldData != null && fieldData.length > 0 && fieldData[0] == 0) {
                    int textHeight = readHeight(fieldData);
                    int segIndex = findFieldOffset(fieldData, DataCodec.INDEX_MARK, 1);
                    if (nodePtr[0] != null) {
                        int nodeTab = nodePtr[0].tabIndex;
                        // Growth applies only when the text has no piece array: either no
                        // INDEX_MARK field 1, or an emptied slot in that node's attrChunks list.
                        // It also requires the focus box to be shorter than the text. Example:
                        // textHeight 30 and bounds[3] 18 return 12.
                        if ((-1 == segIndex || ((Vector) codec.attrChunks.get(nodeTab)).elementAt(segIndex) == null)
                                && bounds[3] < textHeight) {
                            return textHeight - bounds[3];
                        }
                    }
                }
                extra = 0;
            } else {
                extra = 0;
            }
        } else {
            extra = 0;
        }
        return extra;
    }

    /**
     * Same bits as readLeft: the top 12 bits of the int at byte 1. codec is not consulted.
     */
    private int readBoxLeft(byte[] data, DataCodec codec) {
        return DataCodec.readInt(data, 1) >> 20 & 0xfff;
    }

    /**
     * Convenience wrapper that returns the text readTextInto appends for the schema field at
     * fieldIndex.
     */
    public static final String readString(byte[] data, byte[] schema, int fieldIndex) {
        StringBuffer buffer = new StringBuffer();
        readTextInto(data, schema, fieldIndex, buffer);
        return buffer.toString();
    }

    /**
     * Starts with 16 child slots, a clean sortKey and tab 0. maxWidth and defaultFont are fixed
     * from TextMeasurer sizes.
     */
    public ElementNode() {
        this.children = null;
        this.childCount = 0;
        this.parent = null;
        this.data = null;
        this.sortKey = 32767;
        this.tabIndex = 0;
        this.maxWidth = TextMeasurer.TEXT_SIZE_SMALL * 3;
        this.defaultFont = TextMeasurer.TEXT_SIZE_MEDIUM;
        this.children = new Object[16];
    }

    /**
     * Same start state as the default constructor, then tabIndex is set. Every later lookup of
     * text, pieces and images for this node uses it.
     */
    public ElementNode(int tabIndex) {
        this.children = null;
        this.childCount = 0;
        this.parent = null;
        this.data = null;
        this.sortKey = 32767;
        this.tabIndex = 0;
        this.maxWidth = TextMeasurer.TEXT_SIZE_SMALL * 3;
        this.defaultFont = TextMeasurer.TEXT_SIZE_MEDIUM;
        this.children = new Object[16];
        this.tabIndex = tabIndex;
    }

    private void drawImage(OffsetCanvas canvas, int x, int y, boolean hasCustomSize, int customWidth, int customHeight,
            BitmapHolder image, int width, int height) {
        // Draws the bitmap at its own size when it fits inside the custom size. With a custom
        // size, an image flagged dirty is drawn as is and any other image is stretched to the
        // custom size. Without a custom size, customWidth and customHeight are 0. drawImageButton
        // calls this only with positive box sizes, so in that case the fitted branch at the bottom
        // is the one taken.
        if (width <= customWidth && height <= customHeight) {
            if (hasCustomSize) {
                if (image != null && image.dirty) {
                    canvas.drawImage(image, x, y, 20);
                } else {
                    canvas.drawImageScaled(image, x, y, customWidth, customHeight);
                }
            } else {
                canvas.drawImage(image, x, y, 20);
            }
        } else {
            canvas.drawImageFitted(image, x, y, width, height);
        }
    }

    /**
     * Kind 44 records draw nothing.
     */
    private void drawEmpty(OffsetCanvas dc, byte[] nodeData, DataCodec codec) {
    }

    /**
     * Draws a select box. The skin callback gets the first chance, with the box moved to surface
     * coordinates by dc.left and dc.top. When it declines, a filled box, a gradient button 25 px
     * wide at the right edge and the outline are drawn here. The selected text is drawn in both
     * cases.
     */
    private void drawDropDown(OffsetCanvas dc, byte[] nodeData, DataCodec codec, int index) {
        int boxLeft = readLeft(nodeData);
        int boxTop = readTop(nodeData);
        int boxWidth = readWidth(nodeData);
        int boxHeight = readHeight(nodeData);
        boolean drawnBySkin = codec.callback.drawBorder(dc.left + boxLeft, dc.top + boxTop, boxWidth, boxHeight, 25,
                isSelected(codec, nodeData, false), dc.surface.drawCanvas);
        dc.save();
        int[] colorArrayLight;
        // Colour slots in both tables: 0 box fill, 1 outline and divider, 2 to 5 button gradient,
        // 7 arrow, 8 text. Slots 6 and 9 are not read in this method.
        if (AppConfig.isNightMode()) {
            colorArrayLight = new int[]{2171691, 3487552, 5001050, 4935257, 4803929, 4738136, 3487809, 6185321, 5066844, 5399395};
        } else {
            colorArrayLight = new int[]{16777215, 9869722, 15592941, 15198183, 14408667, 14606046, 16777215, 4473924, 5855577,
                    16119285};
        }
        int buttonWidth = 25;
        int boxRight = boxLeft + boxWidth;
        int buttonLeft = boxRight - buttonWidth;
        int buttonCenterX = (boxRight - buttonLeft >> 1) + buttonLeft;
        int boxCenterY = (boxTop + boxHeight - boxTop >> 1) + boxTop;
        // In small scale mode the arrow is left out and the text goes through drawScaledText with
        // its own metrics.
        boolean isSmallMode = codec.isScaleSmall();
        if (!drawnBySkin) {
            dc.setColor(colorArrayLight[0]);
            dc.fillRect(boxLeft + 1, boxTop + 1, boxWidth - 2, boxHeight - 2);
            dc.fillGradient(new int[]{colorArrayLight[2], colorArrayLight[3], colorArrayLight[4], colorArrayLight[5]},
                    buttonLeft + 1, boxTop + 1, 23, boxHeight - 2, true);
            dc.setColor(colorArrayLight[1]);
            dc.drawRect(boxLeft, boxTop, boxWidth - 1, boxHeight - 1);
            dc.drawLine(buttonLeft, boxTop, buttonLeft, boxTop + boxHeight - 1);
        }
        if (!isSmallMode && !drawnBySkin) {
            // drop-down arrow
            dc.setColor(colorArrayLight[7]);
            // The triangle has its apex at (cx, cy + 3) and base corners 6 px either side at cy -
            // 3, so it points down inside the button. Example: box from x 10 with width 100 gives
            // buttonLeft 85 and cx = (110 - 85 - 3) / 2 + 85 + 2 = 98.
            int arrowCenterX = (boxRight - buttonLeft - 3) / 2 + buttonLeft + 2;
            int arrowCenterY = (boxHeight - 6) / 2 + boxTop + 4;
            dc.drawTriangle(arrowCenterX, arrowCenterY + 3, arrowCenterX - 6, arrowCenterY - 3,
                    arrowCenterX + 6, arrowCenterY - 3);
        }
        // The shown text is joined by the decoder from the option values it reports for this
        // record, looked up in this tab's bufferMap entry.
        Vector attrIndices = codec.decoder.getItemsAt(nodeData, this.tabIndex);
        String attrText = codec.decoder.joinValues((Vector) codec.bufferMap.get(Integer.valueOf(this.tabIndex)),
                attrIndices, nodeData);
        // Field 1 is the font style and field 29 the font size. Absent fields (-1) fall back to
        // codec.bufferSize and 0, the same defaults drawText and layout use.
        int fontStyle = readField(nodeData, 1);
        if (fontStyle == -1) {
            fontStyle = codec.bufferSize;
        }
        int fontSize = readField(nodeData, 29);
        if (fontSize == -1) {
            fontSize = 0;
        }
        TextMeasurer textMetrics = TextMetricsCache.getMetrics(fontSize, fontStyle);
        if (attrText != null && attrText.length() > 0) {
            int textLeftPad = 5;
            // breakAt gives how many characters fit between the box's left edge and the button,
            // less 5 px padding on each side. When not all fit, one more character is dropped to
            // make room for "..". Example: breakIndex 10 keeps 9 characters, and breakIndex 1
            // keeps 1.
            int breakIndex = textMetrics.breakAt(attrText, buttonLeft - boxLeft - (textLeftPad << 1));
            if (breakIndex != attrText.length()) {
                attrText = StringUtil.concat(attrText.substring(0, breakIndex - 1 > 0 ? breakIndex - 1 : breakIndex), "..");
            }
            dc.resetPaint(textMetrics);
            dc.setColor(colorArrayLight[8]);
            if (isSmallMode) {
                dc.drawScaledText(attrText, boxLeft + textLeftPad, boxTop, buttonLeft - boxLeft - (textLeftPad << 1),
                        boxHeight, 1, 2, true, 0, TextMetricsCache.getMetrics(fontSize, fontStyle));
            } else {
                dc.drawTextInBox(attrText, boxLeft + textLeftPad, boxTop, buttonLeft - boxLeft - (textLeftPad << 1),
                        boxHeight, 1, 2);
            }
        }
        // Pairs with the save at the start of the method, so colour and paint changes don't leak
        // to the next record.
        dc.reset();
    }

    private void drawText(OffsetCanvas dc, byte[] nodeData, DataCodec codec, int rectX, int rectY, int rectW, int rectH) {
        // Every exit below, including the two early returns and the end of the finally, calls
        // endLayer to match this beginLayer.
        dc.beginLayer();
        // INDEX_MARK field 1 indexes this tab's attrChunks list. A non-null entry there is the
        // array of piece records that layout made when the text wrapped over several lines.
        int segIndex = findFieldOffset(nodeData, DataCodec.INDEX_MARK, 1);
        byte[][] segments;
        if (segIndex == -1) {
            segments = null;
        } else {
            segments = (byte[][]) ((Vector) codec.attrChunks.get(this.tabIndex)).elementAt(segIndex);
        }
        int nodeLeft;
        int nodeTop;
        int nodeW;
        int nodeH;
        if (segments == null) {
            // A single-box text is culled by its own box against the clip rectangle.
            nodeLeft = readLeft(nodeData);
            nodeTop = readTop(nodeData);
            nodeW = readWidth(nodeData);
            nodeH = readHeight(nodeData);
            if (!StringUtil.intersects(nodeLeft, nodeTop, nodeW, nodeH, rectX, rectY, rectW, rectH)) {
                dc.endLayer();
                return;
            }
        } else {
            // Wrapped text is culled only vertically, by the first piece's top against the clip
            // bottom and the last piece's bottom against the clip top. Each piece is culled on its
            // own further down.
            if (segments.length > 0
                    && (readBoxTop(segments[0], codec) > rectY + rectH
                    || readBoxTop(segments[segments.length - 1], codec)
                    + scaledHeight(segments[segments.length - 1], codec) < rectY)) {
                dc.endLayer();
                return;
            }
            nodeLeft = 0;
            nodeTop = 0;
            nodeW = 0;
            nodeH = 0;
        }
        try {
            int styleId;
            int styleStrikethrough;
            int styleColor;
            int styleBold;
            int styleFontSize;
            // readStyles overwrites the shared buffer, so the five values are copied out while the
            // lock is held.
            synchronized (styleValues) {
                readStyles(nodeData);
                styleColor = styleValues[2];
                styleStrikethrough = styleValues[3];
                styleBold = styleValues[1];
                styleFontSize = styleValues[29];
                styleId = styleValues[0];
            }
            char[] charData = getTextChars(nodeData, codec, this.tabIndex);
            // While a kind 14 span is open (flag 1 set by dispatchDraw), bodyState >> 1 holds its
            // state: 1 and 2 force palette slots 3 and 5, and otherwise a missing colour or night
            // mode uses slot 2. Outside a span, slot 1 replaces a missing colour, and in night
            // mode it replaces any colour.
            if (StringUtil.hasFlag(codec.bodyState, 1)) {
                byte bodyVal = (byte) (codec.bodyState >> 1);
                if (bodyVal == 1) {
                    styleColor = Theme.currentPalette[3];
                } else if (bodyVal == 2) {
                    styleColor = Theme.currentPalette[5];
                } else if (styleColor == -1 || AppConfig.isNightMode()) {
                    styleColor = Theme.currentPalette[2];
                }
            } else if (styleColor == -1 || AppConfig.isNightMode()) {
                styleColor = Theme.currentPalette[1];
            }
            // Missing size becomes 0 and missing style becomes codec.bufferSize. These are the
            // defaults layout used to measure the same text, so drawn widths match the laid-out
            // boxes.
            if (styleFontSize == -1) {
                styleFontSize = 0;
            }
            if (styleBold == -1) {
                styleBold = codec.bufferSize;
            }
            dc.setPaint(TextMetricsCache.getMetrics(styleFontSize, styleBold), false);
            if (segments == null) {
                // When style slot 3 is present it is passed to setLineWidth, and fillBlock then
                // covers the box.
                if (styleStrikethrough != -1) {
                    dc.setLineWidth(styleStrikethrough);
                    dc.fillBlock(nodeLeft, nodeTop, nodeW, nodeH);
                }
                // In mode 1 the y passed to drawChars is the box top minus the paint's ascent; in
                // other modes it is the box top.
                int textTopY = codec.mode == 1 ? nodeTop - dc.getPaint().getAscent() : nodeTop;
                dc.setColor(styleColor);
                dc.drawChars(charData, 0, charData.length, nodeLeft, textTopY, 20);
                // Style slot 0 equal to 3 adds a horizontal line through the vertical middle of
                // the box, from its left edge to its last pixel.
                if (styleId == 3) {
                    dc.drawLine(nodeLeft, (nodeH >> 1) + nodeTop, nodeLeft + nodeW - 1, (nodeH >> 1) + nodeTop);
                }
            } else {
                // charOffset is where the current piece's characters begin. It starts at 0 and
                // takes each piece's end index after that piece.
                int segIdx = 0;
                int charOffset = 0;
                while (segIdx < segments.length) {
                    // Bytes 10-11 of a piece record hold the exclusive end index of its characters
                    // (newRecord stores charIndex there). Each piece therefore draws from the
                    // previous piece's end to its own. Example: pieces ending at 6 and 11 draw
                    // characters 0-5 and 6-10.
                    int segCharEnd = DataCodec.readShort(segments[segIdx], 10);
                    int segLeft = readBoxLeft(segments[segIdx], codec);
                    int segTop = readBoxTop(segments[segIdx], codec);
                    int segW = scaledWidth(segments[segIdx], codec);
                    int segH = scaledHeight(segments[segIdx], codec);
                    int textTopY = codec.mode == 1 ? segTop - dc.getPaint().getAscent() : segTop;
                    // Pieces outside the clip are skipped, but charOffset still advances at the
                    // loop's end, so later pieces start at the right character.
                    if (StringUtil.intersects(segLeft, segTop, segW, segH, rectX, rectY, rectW, rectH)) {
                        if (styleStrikethrough != -1) {
                            dc.setLineWidth(styleStrikethrough);
                            dc.fillBlock(segLeft, segTop, segW, segH);
                        }
                        dc.setColor(styleColor);
                        dc.drawChars(charData, charOffset, segCharEnd - charOffset, segLeft, textTopY, 20);
                        if (styleId == 3) {
                            dc.drawLine(segLeft, (segH >> 1) + segTop, segW + segLeft - 1, segTop + (segH >> 1));
                        }
                    }
                    segIdx++;
                    charOffset = segCharEnd;
                }
            }
        } catch (Exception e) {
        } finally {
            dc.endLayer();
        }
    }

    private void dispatchDraw(OffsetCanvas canvas, byte[] nodeData, DataCodec codec, int childIndex, int rectX, int rectY,
            int rectW, int rectH, int mode) {
        // Kind 14 opens a coloured text span. Its LINK_OP field 3, when present, becomes the
        // state; the state is shifted left one bit and flag 1 is set on it. drawText tests flag 1
        // and reads the state back with >> 1. Example: state 2 becomes 4 before the flag is set.
        // Kind 15 clears bodyState, so only text drawn between the two records uses the span
        // colours.
        if (nodeData[0] == 14) {
            byte tidState = (byte) findFieldOffset(nodeData, DataCodec.LINK_OP, 3);
            if (tidState != -1) {
                codec.bodyState = tidState;
            }
            byte shifted = (byte) (codec.bodyState << 1);
            codec.bodyState = shifted;
            codec.bodyState = (byte) StringUtil.setFlag(shifted, 1);
        } else if (nodeData[0] == 15) {
            codec.bodyState = 0;
        }
        // Only kinds that isKindV accepts, with records that isDefaultData accepts, are drawn.
        if (DataCodec.isKindV(nodeData[0]) && DataCodec.isDefaultData(nodeData)) {
            int nodeLeft = 0;
            int nodeTop = 0;
            int nodeW = 0;
            int nodeH = 0;
            // Text records (kind 0) keep their geometry in their pieces, so their own box is
            // neither read nor culled here; drawText does both.
            if (nodeData[0] != 0) {
                nodeLeft = readLeft(nodeData);
                nodeTop = readTop(nodeData);
                nodeW = readWidth(nodeData);
                nodeH = readHeight(nodeData);
            }
            // A record whose x and y are both all ones (4095 and 1048575, the largest values the
            // 12- and 20-bit fields hold) is skipped.
            if ((nodeLeft != 4095 || nodeTop != 1048575)
                    && (nodeData[0] == 0 || StringUtil.intersects(nodeLeft, nodeTop, nodeW, nodeH, rectX, rectY, rectW, rectH))) {
                switch (nodeData[0]) {
                    case 0:
                        this.drawText(canvas, nodeData, codec, rectX, rectY, rectW, rectH);
                        break;
                    case 3:
                        this.drawImageButton(canvas, nodeData, codec, mode);
                        break;
                    case 4:
                        this.drawCheckIcon(canvas, nodeData, codec);
                        break;
                    case 5:
                        this.drawRadioIcon(canvas, nodeData, codec);
                        break;
                    case 6:
                        this.drawSelector(canvas, nodeData, codec);
                        break;
                    case 7:
                        this.drawPasswordField(canvas, nodeData, codec);
                        break;
                    case 9:
                        this.drawDropDown(canvas, nodeData, codec, childIndex);
                        break;
                    case 12:
                        this.drawLine(canvas, nodeData, codec);
                        break;
                    case 13:
                        this.drawInputBox(canvas, nodeData, codec, mode);
                        break;
                    case 17:
                        this.drawImageButton(canvas, nodeData, codec, mode);
                        break;
                    case 22:
                        this.drawFill(canvas, nodeData, codec);
                        break;
                    case 28:
                        this.drawPlugin(canvas, nodeData, codec);
                        break;
                    case 44:
                        this.drawEmpty(canvas, nodeData, codec);
                        break;
                    case 45:
                        this.drawFallbackRect(canvas, nodeData, codec);
                        break;
                    // Kind 62: its ARG_INDEX_TABLE field 0 picks an entry in codec.cacheH for the
                    // current page id. drawListItemFull reads that entry as an {owner, index,
                    // label} array.
                    case 62: {
                        int linkIndex = findFieldOffset(nodeData, BrowserWindow.ARG_INDEX_TABLE, 0);
                        this.drawListItemFull(canvas, nodeData, codec,
                                ((Vector) codec.cacheH.get(Integer.valueOf(codec.getPageId()))).elementAt(linkIndex), linkIndex);
                        break;
                    }
                    // Kinds without a case here go to BrowserWindow.dispatchCommand with this
                    // node's tab index.
                    default:
                        BrowserWindow.dispatchCommand(canvas, nodeData, codec, this.tabIndex);
                        break;
                }
            }
        }
    }

    /**
     * Writes the packed x and y into bytes 1-4, where readLeft and readTop read them back.
     */
    public static void writeValue(byte[] data, int x, int y) {
        writeFieldAt(data, 1, x, y);
    }

    /**
     * Packs high into the top 12 bits and low into the bottom 20 bits of a big-endian int at
     * offset. Bits of high above 12 fall off the top, and low is masked to 20 bits. Example: high
     * 3 and low 5 give 0x00300005.
     */
    public static void writeFieldAt(byte[] data, int offset, int high, int low) {
        DataCodec.writeIntBigEndian(data, offset, high << 20 | 0xfffff & low);
    }

    /**
     * Writes x and y at offset and width and height at offset + 4. With offset 1 this fills bytes
     * 1-8, the whole geometry of a record.
     */
    public static void writeFieldPair(byte[] data, int offset, int x, int y, int width, int height) {
        writeFieldAt(data, offset, x, y);
        writeFieldAt(data, offset + 4, width, height);
    }

    /**
     * Walks the same schema as findFieldOffset, after the attribute block, and overwrites in place
     * the byte (code 1) or short (code 2) at fieldIndex. Code 5 entries are stepped over by their
     * length. Nothing is written when fieldIndex isn't a code 1 or 2 entry, and the record's size
     * never changes.
     */
    public static void patchField(byte[] data, byte[] pattern, int fieldIndex, int newByteValue, byte[] arrayData) {
        int currentOffset = DataCodec.readShort(data, 10) + 12;
        for (int i = 0; i < pattern.length; i++) {
            switch (pattern[i]) {
                case 1:
                    if (i == fieldIndex) {
                        data[currentOffset] = (byte) newByteValue;
                        return;
                    }
                    currentOffset++;
                    break;
                case 2:
                    if (i == fieldIndex) {
                        DataCodec.writeShort(data, currentOffset, (short) newByteValue);
                        return;
                    }
                    currentOffset += 2;
                    break;
                case 5:
                    currentOffset += DataCodec.readShort(data, currentOffset) + 2;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The field at fieldIndex is a length short followed by that many bytes, which
     * StringUtil.toText turns into the appended text.
     */
    public static final void readTextInto(byte[] data, byte[] schema, int fieldIndex, StringBuffer buf) {
        int fieldOffset = findFieldOffset(data, schema, fieldIndex);
        buf.append(StringUtil.toText(data, fieldOffset + 2, DataCodec.readShort(data, fieldOffset)));
    }

    /**
     * Calls drawTiledImage with scale mode -1, which leaves only the codec zoom to decide whether
     * the tile is scaled.
     */
    private boolean drawTiled(OffsetCanvas canvas, byte[] nodeData, DataCodec codec, int rectX, int rectY, int rectW,
            int rectH, int mode) {
        return this.drawTiledImage(canvas, nodeData, codec, rectX, rectY, rectW, rectH, mode, -1);
    }

    /**
     * Stores the pieces layout made for one text record, taken from codec.flushList. One piece:
     * its bytes 1-8 (position and size) are copied into the record and any old piece-array slot is
     * emptied, so drawText treats the text as one box. Several pieces: they become a byte[][] in
     * this tab's attrChunks list. That array reuses the slot INDEX_MARK field 1 already names, or
     * is appended with its new index patched into the record.
     */
    public static boolean updateSegments(DataCodec codec, byte[] originalData, int tabIndex) {
        int existingSegIndex = findFieldOffset(originalData, DataCodec.INDEX_MARK, 1);
        Vector attrChunkList = (Vector) codec.attrChunks.get(tabIndex);
        int flushCount = codec.flushList.size();
        if (flushCount == 1) {
            // layoutRowFull has not placed this piece yet at this point, so the width and height
            // are what matter here. The record's own x and y are written when the record joins a
            // row.
            System.arraycopy((byte[]) codec.flushList.elementAt(0), 1, originalData, 1, 8);
            if (existingSegIndex != -1) {
                attrChunkList.setElementAt(null, existingSegIndex);
            }
        } else {
            byte[][] segmentedData = new byte[codec.flushList.size()][];
            for (int i = 0; i < flushCount; i++) {
                segmentedData[i] = (byte[]) codec.flushList.elementAt(i);
            }
            // No slot yet: the record's field is patched to the current list size before the add,
            // so it names the slot the array is about to occupy.
            if (existingSegIndex == -1) {
                patchField(originalData, DataCodec.INDEX_MARK, 1, attrChunkList.size(), null);
                attrChunkList.addElement(segmentedData);
            } else {
                attrChunkList.setElementAt(null, existingSegIndex);
                attrChunkList.setElementAt(segmentedData, existingSegIndex);
            }
        }
        // True only for wrapped text. layout then puts the last piece, not the record, into the
        // open row.
        return flushCount > 1;
    }

    /**
     * True when element is in the codec's selected vector; Vector.contains uses equals, which for
     * arrays means the same array object. With flag true it also requires the vector to hold at
     * most one element.
     */
    public static boolean isSelected(DataCodec codec, byte[] element, boolean flag) {
        boolean selected;
        if (codec != null && element != null) {
            Vector selectedVec = codec.getSelectedVector();
            selected = selectedVec != null && selectedVec.contains(element) ? !flag || selectedVec.size() <= 1 : false;
        } else {
            selected = false;
        }
        return selected;
    }

    /**
     * Builds a piece record for layout: kind byte 120, bytes 10-11 set to the first argument (the
     * piece's end character index, not an attribute length), then the second and third arguments
     * as width and height. Example: newRecord(12, 80, 16) is a piece ending before character 12,
     * 80 wide and 16 tall. Its x and y stay 0 until layoutRowFull writes them.
     */
    public static byte[] newRecord(int offset, int length, int width) {
        byte[] nodeData = new byte[12];
        nodeData[0] = 120;
        DataCodec.writeShort(nodeData, 10, (short) offset);
        writeFieldAt(nodeData, 5, length, width);
        return nodeData;
    }

    /**
     * Returns null when the record has no text index, or when the index is past the end of the
     * tab's list in textChunks.
     */
    public static char[] getTextChars(byte[] nodeData, DataCodec codec, int tabIndex) {
        // INDEX_MARK field 0 is the index into this tab's textChunks list.
        int textIndex = findFieldOffset(nodeData, DataCodec.INDEX_MARK, 0);
        return textIndex != -1 && textIndex <= ((Vector) codec.textChunks.get(Integer.valueOf(tabIndex))).size() - 1
                ? (char[]) ((Vector) codec.textChunks.get(Integer.valueOf(tabIndex))).elementAt(textIndex) : null;
    }

    /**
     * When full, the array grows to length + 2 × childCount: 16 slots become 48, then 48 become
     * 144.
     */
    private void addElement(Object element) {
        if (this.children.length <= this.childCount) {
            Object[] grown = new Object[this.children.length + (this.childCount << 1)];
            System.arraycopy(this.children, 0, grown, 0, this.childCount);
            this.children = null;
            this.children = grown;
        }
        this.children[this.childCount++] = element;
    }

    public static int readLeft(byte[] data) {
        return DataCodec.readInt(data, 1) >> 20 & 0xfff;
    }

    private int readBoxTop(byte[] data, DataCodec codec) {
        return DataCodec.readInt(data, 1) & 0xfffff;
    }

    /**
     * Schema-driven fields start right after the attribute block, at 12 plus the block length in
     * bytes 10-11. Each schema code gives the size of the next field: 1 a byte, 2 a short, 4 an
     * int, 5 a length short plus that many bytes, and other codes take no space. For codes 1, 2
     * and 4 the value is returned, bytes and shorts sign-extended; for code 5 the offset of its
     * length is returned. -1 means fieldIndex wasn't reached, so a stored -1 reads as absent.
     */
    public static int findFieldOffset(byte[] data, byte[] schema, int fieldIndex) {
        int currentOffset = DataCodec.readShort(data, 10) + 12;
        for (int i = 0; i < schema.length; i++) {
            switch (schema[i]) {
                case 1:
                    if (i == fieldIndex) {
                        return data[currentOffset];
                    }
                    currentOffset++;
                    break;
                case 2:
                    if (i == fieldIndex) {
                        return (short) DataCodec.readShort(data, currentOffset);
                    }
                    currentOffset += 2;
                    break;
                case 4:
                    if (i == fieldIndex) {
                        return DataCodec.readInt(data, currentOffset);
                    }
                    currentOffset += 4;
                    break;
                case 5:
                    if (i == fieldIndex) {
                        return currentOffset;
                    }
                    currentOffset += DataCodec.readShort(data, currentOffset) + 2;
                    break;
                default:
                    break;
            }
        }
        return -1;
    }

    /**
     * The clip rectangle is already in this node's coordinates, because drawAt subtracted left and
     * top. Children draw in array order, which matters because kind 14 and 15 records change
     * codec.bodyState for the text drawn after them.
     */
    private void drawChildren(OffsetCanvas canvas, DataCodec codec, int rectX, int rectY, int rectW, int rectH, int mode) {
        for (int childIdx = 0; childIdx < this.childCount; childIdx++) {
            if (this.children[childIdx] instanceof byte[]) {
                this.dispatchDraw(canvas, (byte[]) this.children[childIdx], codec, childIdx, rectX, rectY, rectW, rectH, mode);
            } else {
                ((ElementNode) this.children[childIdx]).drawAt(canvas, codec, rectX, rectY, rectW, rectH, mode);
            }
        }
    }

    private void drawFallbackRect(OffsetCanvas canvas, byte[] nodeData, DataCodec codec) {
        if (nodeData != null) {
            int nodeLeft = readLeft(nodeData);
            int nodeTop = readTop(nodeData);
            int nodeW = readWidth(nodeData);
            int nodeH = readHeight(nodeData);
            int rectW;
            int rectX;
            // pageType 2 uses the first* padding values and other modes the default* ones; both
            // widen the rectangle on the left and the right.
            if (codec.pageType == 2) {
                // Example: nodeLeft 20, secondary code 4, tertiary code 6 and width 100 give x 16
                // and width 110.
                rectX = nodeLeft - DataCodec.firstSecondaryCode;
                rectW = nodeW + DataCodec.firstSecondaryCode + DataCodec.firstTertiaryCode;
            } else {
                rectX = nodeLeft - DataCodec.defaultSecondaryCode;
                rectW = nodeW + DataCodec.defaultSecondaryCode + DataCodec.defaultTertiaryCode;
            }
            // The callback gets the rectangle in surface coordinates. When it returns false, a
            // black rectangle of the same size is drawn straight onto the native canvas.
            if (!codec.callback.drawRect(canvas.left + rectX, canvas.top + nodeTop, rectW, nodeH,
                    canvas.surface.drawCanvas)) {
                Canvas nativeCanvas = canvas.surface.drawCanvas;
                Paint defaultPaint = canvas.surface.fillPaint;
                defaultPaint.setColor(Color.BLACK);
                int rx = canvas.left + rectX;
                int ry = canvas.top + nodeTop;
                nativeCanvas.drawRect(new Rect(rx, ry, rectW + rx, nodeH + ry), defaultPaint);
            }
        }
    }

    /**
     * Draws an image record (kind 3 or 17). The bitmap is drawn when it resolves; otherwise a
     * framed placeholder with its alt text, or a plain grey box. canvas.reset at the end pairs
     * with the save here.
     */
    private void drawImageButton(OffsetCanvas canvas, byte[] nodeData, DataCodec codec, int mode) {
        canvas.save();
        int boxLeft = readBoxLeft(nodeData, codec);
        int boxTop = readBoxTop(nodeData, codec);
        int boxWidth = scaledWidth(nodeData, codec);
        int boxHeight = scaledHeight(nodeData, codec);
        boolean isSmallMode = codec.isScaleSmall();
        boolean[] isSupported = new boolean[1];
        int srcIndex;
        // Kind 3 reads its image index from ELEMENT_OP field 0 and kind 17 from ELEMENT_OP_ALT
        // field 0. Any other kind uses index 0.
        if (nodeData[0] == 3) {
            srcIndex = findFieldOffset(nodeData, DataCodec.ELEMENT_OP, 0);
        } else if (nodeData[0] == 17) {
            srcIndex = findFieldOffset(nodeData, DataCodec.ELEMENT_OP_ALT, 0);
        } else {
            srcIndex = 0;
        }
        boolean hasCustomSize = false;
        int customWidth = 0;
        int customHeight = 0;
        // Custom sizes (fields 14 and 15) count only in mode 1, and only when both are positive.
        // In small scale they are scaled up through scaleUpSize and kept at least 1.
        if (codec.mode == 1) {
            customWidth = readField(nodeData, 14);
            customHeight = readField(nodeData, 15);
            if (customWidth > 0 && customHeight > 0) {
                hasCustomSize = true;
                if (codec.isScaleSmall()) {
                    customWidth = Math.max(codec.scaleUpSize(customWidth), 1);
                    customHeight = Math.max(codec.scaleUpSize(customHeight), 1);
                    hasCustomSize = true;
                }
            }
        }
        boolean zoomedOut = codec.shouldZoomOut();
        boolean sizeOk = false;
        boolean showFilter = false;
        BitmapHolder srcImage = null;
        if (codec.cacheD != null) {
            Vector nodeItems = (Vector) codec.cacheD.get(this.tabIndex);
            if (srcIndex >= 0 && nodeItems != null && srcIndex < nodeItems.size()) {
                try {
                    int[] dimensions = {hasCustomSize ? customWidth : boxWidth, hasCustomSize ? customHeight : boxHeight};
                    // The cache key comes from StringUtil.imageKey over the stored image bytes,
                    // the index and the size asked for. An empty slot gives no key.
                    Long cachedSize = nodeItems.elementAt(srcIndex) != null
                            ? StringUtil.imageKey((byte[]) nodeItems.elementAt(srcIndex), srcIndex, dimensions[0], dimensions[1])
                            : null;
                    // A size goes to resolveField only with a custom size or in small mode;
                    // otherwise null. isSupported is a one-element array the call can write, and
                    // it later chooses between the placeholder and the plain grey box.
                    srcImage = BrowserController.getInstance().resolveField(codec, this, this.indexOf(nodeData), srcIndex,
                            !hasCustomSize && !isSmallMode ? null : dimensions, cachedSize, 0, isSupported, this.tabIndex);
                    int srcW;
                    int srcH;
                    if (srcImage != null) {
                        srcW = srcImage.getWidth();
                        srcH = srcImage.getHeight();
                    } else {
                        srcW = 0;
                        srcH = 0;
                    }
                    // sizeOk lets the unscaled draw path in mode 2 use the bitmap only when it
                    // already matches the box exactly.
                    sizeOk = srcImage != null && srcH == boxHeight && srcW == boxWidth;
                    if (srcImage != null) {
                        // ELEMENT_OP field 3 of 1 is the flag layout patches in when it resized
                        // the image. Such an image is drawn scaled into the record box, with
                        // filtering on only while BrowserController is not done.
                        byte filterFlag = (byte) findFieldOffset(nodeData, DataCodec.ELEMENT_OP, 3);
                        BrowserController sharedState = BrowserController.getInstance();
                        if (filterFlag == 1) {
                            showFilter = true;
                            if (sharedState != null && !sharedState.isDone()) {
                                srcImage.setFiltered(true);
                            } else {
                                srcImage.setFiltered(false);
                            }
                            boxWidth = scaledWidth(nodeData, codec);
                            boxHeight = scaledHeight(nodeData, codec);
                        } else if (hasCustomSize && !zoomedOut) {
                            if (sharedState != null && !sharedState.isDone()) {
                                srcImage.setFiltered(true);
                            } else {
                                srcImage.setFiltered(false);
                            }
                            showFilter = false;
                        } else {
                            showFilter = false;
                        }
                    } else {
                        showFilter = false;
                    }
                } catch (Exception ex) {
                }
            }
        }
        boolean nightMode = AppConfig.isNightMode();
        // Mode 1 draws through drawImage with the custom size. In night mode, unless zoomed out,
        // palette slot 6 is laid over the image as an overlay.
        if (srcImage != null && boxWidth > 0 && boxHeight > 0 && srcImage != StringUtil.EMPTY_IMAGE && codec.mode == 1) {
            this.drawImage(canvas, boxLeft, boxTop, hasCustomSize, customWidth, customHeight, srcImage, boxWidth, boxHeight);
            if (nightMode && !zoomedOut) {
                canvas.setOverlayColor(Theme.currentPalette[6]);
                canvas.fillRect(boxLeft, boxTop, boxWidth, boxHeight);
            }
        } else if (srcImage != null && boxWidth > 0 && boxHeight > 0 && srcImage != StringUtil.EMPTY_IMAGE
                && (sizeOk || showFilter)) {
            if (showFilter) {
                canvas.drawImageScaled(srcImage, boxLeft, boxTop, boxWidth, boxHeight);
            } else {
                canvas.drawImage(srcImage, boxLeft, boxTop, 20);
            }
            if (nightMode && !zoomedOut) {
                canvas.setOverlayColor(Theme.currentPalette[6]);
                canvas.fillRect(boxLeft, boxTop, boxWidth, boxHeight);
            }
        } else if (boxWidth > 0 && boxHeight > 0) {
            int bgColor = nightMode ? 2566191 : 12369084;
            int textColor = nightMode ? 3033970 : 0;
            // The placeholder is drawn only outside small mode when resolveField didn't set
            // isSupported, and only when cacheC holds an entry for this image index. Otherwise the
            // box gets a flat fill.
            if (!isSmallMode && !isSupported[0]) {
                if (srcIndex >= 0 && srcIndex < ((Vector) codec.cacheC.get(this.tabIndex)).size()
                        && ((Vector) codec.cacheC.get(this.tabIndex)).elementAt(srcIndex) != null) {
                    BitmapHolder placeholderImg;
                    // The icon choice depends on flags3 bit 32 or AppConfig.imageMode 0, and on
                    // night mode.
                    if (StringUtil.hasFlag(codec.flags3, 32) || AppConfig.imageMode == 0) {
                        placeholderImg = BrowserApp.mainWindow.getLinkItem(nightMode ? 116 : 31);
                    } else {
                        placeholderImg = BrowserApp.mainWindow.getLinkItem(nightMode ? 117 : 32);
                    }
                    canvas.setColor(bgColor);
                    canvas.drawFrame(boxLeft, boxTop, boxWidth, boxHeight);
                    canvas.saveCanvas();
                    // The clip keeps the icon and alt text inside the 1 px frame. It is released
                    // by restoreCanvas before the method resets paint state.
                    canvas.clipRect(boxLeft + 1, boxTop + 1, boxWidth - 1, boxHeight - 1);
                    canvas.drawImage(placeholderImg, boxLeft + 1, boxTop + 1, 20);
                    if (nightMode && !zoomedOut) {
                        canvas.setOverlayColor(Theme.currentPalette[6]);
                        canvas.fillRect(boxLeft, boxTop, boxWidth, boxHeight);
                    }
                    String altText = null;
                    try {
                        if (nodeData[0] == 3) {
                            altText = readStringAt(nodeData, findFieldOffset(nodeData, DataCodec.ELEMENT_OP, 1));
                        } else if (nodeData[0] == 17) {
                            altText = readStringAt(nodeData, findFieldOffset(nodeData, DataCodec.ELEMENT_OP_ALT, 1));
                        }
                    } catch (Exception ex2) {
                    }
                    if (StringUtil.isNotEmpty(altText)) {
                        canvas.setColor(textColor);
                        canvas.setTextSizeMode(TextMeasurer.TEXT_SIZE_SMALL);
                        // Alt text starts 2 px right of the icon and is drawn in the small text
                        // size.
                        canvas.drawTextInBox(altText, placeholderImg.getWidth() + (boxLeft + 2), boxTop + 1,
                                boxWidth - 3, boxHeight - 2, 1, 1);
                    }
                    canvas.restoreCanvas();
                }
            } else {
                canvas.setColor(14474460);
                canvas.fillRect(boxLeft, boxTop, boxWidth, boxHeight);
            }
        }
        canvas.reset();
    }

    /**
     * Writes byte 9 for records long enough to have it. The shared short arrays
     * DataCodec.NEWLINE_OP and EMPTY_OP take the value in byte 1 instead, and any other short
     * array is left as it is.
     */
    public static void writeFlag(byte[] data, int value) {
        if (9 < data.length) {
            data[9] = (byte) value;
        } else if (data == DataCodec.NEWLINE_OP || data == DataCodec.EMPTY_OP) {
            data[1] = (byte) value;
        }
    }

    public static void writeSize(byte[] data, int width, int height) {
        writeFieldAt(data, 5, width, height);
    }

    /**
     * Tiles the background image named by field 4 over the rectangle given. Field 5 picks the
     * repeat mode, and fields 6 and 27 give the start position. Returns true when tiles were
     * drawn; a missing image, zero tile size or any exception gives false.
     */
    private boolean drawTiledImage(OffsetCanvas canvas, byte[] nodeData, DataCodec codec, int rectX, int rectY, int rectW,
            int rectH, int mode, int scaleMode) {
        int srcIndex = readIntOrDefault(nodeData, 4);
        try {
            if (srcIndex != -1) {
                int[] sizeInfo = StringUtil.getImageSize((byte[]) ((Vector) codec.cacheD.get(this.tabIndex)).elementAt(srcIndex));
                boolean scaled;
                // Scaling starts on when either codec zoom is above 1. Scale modes 4 and 2 then
                // override it, sizing the tile with codec.scaleX or codec.scaleY.
                if (!(codec.minZoom > 1.0F) && !(codec.maxZoom > 1.0F)) {
                    scaled = false;
                } else {
                    scaled = true;
                }
                if (scaleMode == 4) {
                    sizeInfo[0] = (int) codec.scaleX(sizeInfo[0]);
                    sizeInfo[1] = (int) codec.scaleX(sizeInfo[1]);
                    scaled = true;
                } else if (scaleMode == 2) {
                    sizeInfo[0] = (int) codec.scaleY(sizeInfo[0]);
                    sizeInfo[1] = (int) codec.scaleY(sizeInfo[1]);
                    scaled = true;
                } else if (scaled) {
                    float zoom;
                    // minZoom wins when both are above 1. Example: a 40×30 tile at zoom 1.5
                    // becomes 60×45.
                    if (codec.minZoom > 1.0F) {
                        zoom = codec.minZoom;
                    } else {
                        zoom = codec.maxZoom;
                    }
                    sizeInfo[0] = (int) (sizeInfo[0] * zoom);
                    sizeInfo[1] = (int) (zoom * sizeInfo[1]);
                }
                Long cachedValue = ((Vector) codec.cacheD.get(Integer.valueOf(this.tabIndex))).elementAt(srcIndex) != null
                        ? StringUtil.imageKey((byte[]) ((Vector) codec.cacheD.get(Integer.valueOf(this.tabIndex))).elementAt(srcIndex),
                        srcIndex, sizeInfo[0], sizeInfo[1]) : null;
                // The bitmap is resolved for this node's position in its parent, and the size is
                // passed only when scaling.
                BitmapHolder tiledImage = BrowserController.getInstance().resolveField(codec, this.parent,
                        this.parent.indexOf(this), srcIndex, scaled ? sizeInfo : null, cachedValue, 0, new boolean[1],
                        this.tabIndex);
                if (tiledImage == StringUtil.EMPTY_IMAGE) {
                    tiledImage = null;
                }
                int fillMode = readIntOrDefault(nodeData, 5);
                if (tiledImage != null) {
                    // The clip keeps tiles inside the rectangle. restoreCanvas runs in the finally
                    // because both return statements sit inside the try.
                    canvas.saveCanvas();
                    try {
                    canvas.clipRect(rectX, rectY, rectW, rectH);
                    int tiledW = tiledImage.getWidth();
                    int tiledH = tiledImage.getHeight();
                    if (scaled) {
                        tiledW = sizeInfo[0];
                        tiledH = sizeInfo[1];
                    }
                    if (tiledW > 0 && tiledH > 0) {
                        // Fields 6 and 27 pack a unit in the low nibble and a value in the high
                        // nibble. Unit 1 places the first tile that fraction of the free space in:
                        // value 5000 in a 200 px box with a 50 px tile gives 0.5 × 150 = 75. Other
                        // units take the value as pixels. Without the field the tile starts at the
                        // rectangle's edge.
                        int offsetA = readIntOrDefault(nodeData, 6);
                        int offsetB = readIntOrDefault(nodeData, 27);
                        int startPosX;
                        if (offsetA != -1) {
                            int unit = DataCodec.lowNibble(offsetA);
                            int low = DataCodec.highNibble(offsetA);
                            // unit 1: position given in ten-thousandths of the free space
                            startPosX = (1 == unit ? (int) (low / 10000.0F * (rectW - tiledW)) : low) + rectX;
                        } else {
                            startPosX = rectX;
                        }
                        int startPosY;
                        if (offsetB != -1) {
                            int unit = DataCodec.lowNibble(offsetB);
                            int low = DataCodec.highNibble(offsetB);
                            startPosY = (1 == unit ? (int) ((rectH - tiledH) * (low / 10000.0F)) : low) + rectY;
                        } else {
                            startPosY = rectY;
                        }
                        // Filtering is set only for scaled tiles when not zoomed out, on while
                        // BrowserController is not done and off afterwards.
                        if (scaled && codec != null && !codec.shouldZoomOut() && tiledImage != null) {
                            BrowserController browserController = BrowserController.getInstance();
                            if (browserController != null && !browserController.isDone()) {
                                tiledImage.setFiltered(true);
                            } else {
                                tiledImage.setFiltered(false);
                            }
                        }
                        // fill mode 1: repeat horizontally only, 2: vertically only, 3: no repeat
                        loop:
                        for (int px = startPosX; px < rectX + rectW; px += tiledW) {
                            // First pass: tiles from the start column rightwards and from the
                            // start row downwards. Mode 1 keeps one row per column, mode 2 stops
                            // after the first column, and mode 3 stops after one tile.
                            for (int py = startPosY; py < rectY + rectH; py += tiledH) {
                                if (scaled) {
                                    canvas.drawImageScaled(tiledImage, px, py, tiledW, tiledH);
                                } else {
                                    canvas.drawImage(tiledImage, px, py, 20);
                                }
                                if (fillMode == 3) {
                                    break loop;
                                }
                                if (fillMode == 1) {
                                    break;
                                }
                            }
                            if (fillMode == 2) {
                                break;
                            }
                        }
                        // This second pass tiles what the first pass left: above the start row in
                        // the columns from the start tile rightwards, and every row in the columns
                        // left of it. Mode 2 stays in
                        // the start column going up; mode 1 stays in the start row going left.
                        if (fillMode != 3) {
                            // Example for a mode with repeat both ways: rectX 0, rectW 100, start
                            // 30 and tile 40 give columns 70, 30 and -10, the last reaching the
                            // left edge. Columns from 30 rightwards start one tile above the start
                            // row. The column left of 30 starts at the last row and goes up
                            // through all rows.
                            for (int colStart = fillMode == 2 ? startPosX : fillMode == 1 ? startPosX - tiledW
                                    : startPosX + Math.max(0, (rectX + rectW - startPosX) / tiledW) * tiledW;
                                    colStart >= rectX - tiledW; colStart -= tiledW) {
                                for (int rowStart = fillMode == 1 ? startPosY : colStart >= startPosX ? startPosY - tiledH
                                        : startPosY + Math.max(0, (rectY + rectH - startPosY) / tiledH) * tiledH;
                                        rowStart >= rectY - tiledH; rowStart -= tiledH) {
                                    if (scaled) {
                                        canvas.drawImageScaled(tiledImage, colStart, rowStart, tiledW, tiledH);
                                    } else {
                                        canvas.drawImage(tiledImage, colStart, rowStart, 20);
                                    }
                                    if (fillMode == 1) {
                                        break;
                                    }
                                }
                                if (fillMode == 2) {
                                    break;
                                }
                            }
                        }
                        // True once tiles of positive size were drawn, even if none of them landed
                        // in the clip.
                        return true;
                    }
                    return false;
                    } finally {
                        canvas.restoreCanvas();
                    }
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Returns this tab's piece array for a wrapped text record. Returns null when either argument
     * is null or the record has no INDEX_MARK field 1, and can also return an emptied slot as
     * null.
     */
    public static byte[][] getSubItems(DataCodec codec, byte[] nodeData, int tabIndex) {
        byte[][] result;
        if (codec != null && nodeData != null) {
            int fieldIdx = findFieldOffset(nodeData, DataCodec.INDEX_MARK, 1);
            result = fieldIdx == -1 ? null
                    : (byte[][]) ((Vector) codec.attrChunks.get(Integer.valueOf(tabIndex))).elementAt(fieldIdx);
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Low 20 bits of the int at byte 1. The packed pair's layout makes 1048575 the largest y.
     */
    public static int readTop(byte[] data) {
        return DataCodec.readInt(data, 1) & 0xfffff;
    }

    /**
     * Top 12 bits of the int at offset: the first half of a packed pair.
     */
    public static int readWidthAt(byte[] data, int offset) {
        return DataCodec.readInt(data, offset) >> 20 & 0xfff;
    }

    /**
     * In small scale mode the width is kept at least 1; otherwise it is the stored width.
     */
    private int scaledWidth(byte[] data, DataCodec codec) {
        return codec.isScaleSmall() ? Math.max(1, readWidth(data)) : readWidth(data);
    }

    /**
     * Strokes a rounded rectangle with corner size extra, clipped to its own bounds.
     */
    private final void drawOutline(OffsetCanvas canvas, DataCodec codec, int left, int top, int width, int height, int extra) {
        canvas.saveCanvas();
        canvas.clipRect(left, top, width, height);
        canvas.strokeRoundRect(left, top, width, height, extra, 0);
        canvas.restoreCanvas();
    }

    /**
     * Draws a text input (kind 7). The skin callback draws the box when it can; otherwise a fill
     * and outline from AppConfig.colors are drawn here. The value text goes on top, clipped to the
     * box.
     */
    private void drawPasswordField(OffsetCanvas canvas, byte[] nodeData, DataCodec codec) {
        int left = readBoxLeft(nodeData, codec);
        int top = readBoxTop(nodeData, codec);
        int width = scaledWidth(nodeData, codec);
        int height = scaledHeight(nodeData, codec);
        codec.isScaleSmall();
        int size = readField(nodeData, 1);
        if (size == -1) {
            size = codec.bufferSize;
        }
        int maxLen = readField(nodeData, 29);
        TextMeasurer paint = TextMetricsCache.getMetrics(maxLen == -1 ? 0 : maxLen, size);
        // FLAG_FIELD field 2 value 3 masks the text with one bullet per character. Field 1 value
        // 1 draws one line cut with "..". Value 2 wraps each "\n" line until it passes the bottom
        // of the box. Any other value draws no text.
        int scrollV = findFieldOffset(nodeData, DataCodec.FLAG_FIELD, 1);
        int wrapFlag = findFieldOffset(nodeData, DataCodec.FLAG_FIELD, 2);
        // The value comes from the decoder for this record in this tab's bufferMap entry. A null
        // or empty value leaves the box empty.
        String text = codec.decoder.getItemValue((Vector) codec.bufferMap.get(Integer.valueOf(this.tabIndex)), nodeData);
        int focused;
        // focused is 1 when the callback drew the box. The fill and outline here are then skipped.
        if (codec.callback != null && codec.callback.drawTextBox(canvas.left + left, canvas.top + top, width, height, size, text, 5,
                isSelected(codec, nodeData, false), canvas.surface.drawCanvas)) {
            focused = 1;
        } else {
            focused = 0;
        }
        canvas.save();
        canvas.saveCanvas();
        canvas.clipRect(left, top, width, height);
        if (focused == 0) {
            canvas.setColor(AppConfig.colors[147]);
            canvas.fillRect(left, top, width, height);
        }
        if (text != null && text.length() > 0) {
            canvas.resetPaint(paint);
            canvas.setColor(AppConfig.colors[146]);
            if (wrapFlag == 3) {
                StringBuffer sb = new StringBuffer();
                for (int i = 0; i < text.length(); i++) {
                    // One bullet per character, so the mask shows only the length.
                    sb.append("\u2022");
                }
                canvas.drawTextInBox(sb.toString(), left + 5, top, width - (5 << 1), height, 1, 2);
            } else if (scrollV == 1) {
                // breakAt counts the characters that fit in the box less 5 px padding on each
                // side. A cut line keeps them all and adds "..", unlike drawDropDown, which drops
                // one more character.
                int fitCount = paint.breakAt(text, width - (5 << 1));
                canvas.drawTextInBox(fitCount != text.length() ? StringUtil.concat(text.substring(0, fitCount), "..") : text,
                        left + 5, top, width - (5 << 1), height, 1, 2);
            } else if (scrollV == 2) {
                // Lines start 2 px below the top. drawWrappedLine returns the y for the next line,
                // and the loop stops once that passes the box bottom.
                int lineY = top + 2;
                int lineSpacing = paint.getLineSpacing();
                String[] parts = text.split("\n");
                if (parts != null && parts.length > 1) {
                    for (int i = 0; i < parts.length; i++) {
                        lineY = canvas.drawWrappedLine(parts[i], left, top, width, height, lineY, 5, paint, lineSpacing);
                        if (lineY > top + height) {
                            break;
                        }
                    }
                } else {
                    canvas.drawWrappedLine(text, left, top, width, height, lineY, 5, paint, lineSpacing);
                }
            }
        }
        // The clip ends here, before the outline is drawn with the default-size paint.
        canvas.restoreCanvas();
        if (focused == 0) {
            canvas.resetPaint(TextMetricsCache.getMetricsForSize(codec.bufferSize));
            canvas.setColor(AppConfig.colors[148]);
            canvas.drawRect(left, top, width - 1, height - 1);
        }
        canvas.reset();
    }

    /**
     * Paints a node's own box before its children: either the bubble style (style slot 26 is 1),
     * or a background colour, tiled background image and up to four borders. Border styles,
     * colours and widths are read per side.
     */
    private void drawEdges(OffsetCanvas canvas, byte[] nodeData, DataCodec codec, int mode) {
        int isEdge;
        int background;
        int styleTop;
        int styleLeft;
        int styleBottom;
        int styleRight;
        int colorTop;
        int colorLeft;
        int colorBottom;
        int colorRight;
        synchronized (styleValues) {
            readStyles(nodeData);
            if (styleValues[26] == 1) {
                isEdge = 1;
            } else {
                isEdge = 0;
            }
            // Night mode draws only the bubble style. The return comes before any save, so there
            // is nothing to reset.
            if (AppConfig.isNightMode() && isEdge == 0) {
                return;
            }
            // Slots used: 3 background; 42 top, 43 left, 44 right and 45 bottom border styles; 16
            // top, 17 left, 18 bottom and 19 right border colours.
            background = styleValues[3];
            styleTop = styleValues[42];
            styleLeft = styleValues[43];
            styleBottom = styleValues[45];
            styleRight = styleValues[44];
            colorTop = styleValues[16];
            colorLeft = styleValues[17];
            colorBottom = styleValues[18];
            colorRight = styleValues[19];
        }
        canvas.save();
        canvas.captureEffect();
        canvas.saveStrokeWidth();
        int nodeLeft = readLeft(nodeData);
        int nodeTop = readTop(nodeData);
        int nodeW = readWidth(nodeData);
        int nodeH = readHeight(nodeData);
        if (isEdge != 0) {
            // speech bubble: rounded box with a small triangle on top
            if (AppConfig.isNightMode()) {
                int[] palette = AppConfig.colors;
                colorTop = palette[243];
                background = palette[244];
            }
            try {
                CanvasPainter surface = canvas.surface;
                int oldStroke = surface.getStrokeWidthInt();
                canvas.setStrokeWidth(2);
                canvas.setColor(background);
                // The box starts 9 px below the node's top, leaving room for the pointer drawn
                // above it.
                canvas.fillRoundRect(nodeLeft, nodeTop + 9, nodeW, nodeH - 9, 6, 6);
                canvas.setColor(colorTop);
                canvas.strokeRoundRect(nodeLeft, nodeTop + 9, nodeW, nodeH - 9, 6, 6);
                // The old stroke width comes back before the pointer is drawn, so the pointer's
                // lines use it.
                canvas.setStrokeWidth(oldStroke);
                int triX = nodeLeft + 50;
                for (int i = 0; i < 10; i++) {
                    canvas.setColor(colorTop);
                    canvas.drawLine(triX - i, nodeTop + i, triX + i, nodeTop + i);
                    if (i > 2) {
                        canvas.setColor(background);
                        canvas.drawLine(triX - i + 3, nodeTop + i, triX + i - 3, nodeTop + i);
                    }
                }
            } catch (Exception ex) {
            }
        } else {
            if (background != -1) {
                // In night mode the colour comes from getBackgroundColor. Nothing is filled while
                // zoomed out.
                canvas.setColor(AppConfig.isNightMode() ? codec.getBackgroundColor() : background);
                if (!codec.shouldZoomOut()) {
                    canvas.fillRect(nodeLeft, nodeTop, nodeW, nodeH);
                }
            }
            this.drawTiled(canvas, nodeData, codec, nodeLeft, nodeTop, nodeW, nodeH, mode);
            int[] whc = {3, 4};
            // rows: border styles, border colors, border widths; columns: top, left, bottom, right
            int[][] fields = (int[][]) Array.newInstance(int.class, whc);
            fields[0][0] = styleTop == -1 ? 0 : styleTop;
            fields[0][1] = styleLeft == -1 ? 0 : styleLeft;
            fields[0][2] = styleBottom == -1 ? 0 : styleBottom;
            fields[0][3] = styleRight == -1 ? 0 : styleRight;
            // Border widths come from the codec's border readers, not from styleValues.
            fields[2][0] = codec.readBorderTopWidth(nodeData);
            fields[2][1] = codec.readBorderLeftWidth(nodeData);
            fields[2][2] = codec.readBorderBottomWidth(nodeData);
            fields[2][3] = codec.readBorderRightWidth(nodeData);
            fields[1][0] = colorTop;
            fields[1][1] = colorLeft;
            fields[1][2] = colorBottom;
            fields[1][3] = colorRight;
            for (int fi = 0; fi < 4; fi++) {
                // A side is drawn only when its colour is set and its style is above 0. Absent
                // styles were turned into 0 above.
                if (fields[1][fi] != -1 && fields[0][fi] > 0) {
                    canvas.setLineStyle(fields[0][fi]);
                    canvas.setStrokeWidth(fields[2][fi]);
                    canvas.setColor(fields[1][fi]);
                    // Lines are moved in by half their width so the stroke stays inside the box.
                    // Example: width 4 on a top at 10 draws at y 12, and the bottom of a box
                    // ending at 50 draws at 48.
                    float lineHalf = fields[2][fi] / 2.0F;
                    switch (fi) {
                        case 0: {
                            int lineY = (int) (lineHalf + nodeTop);
                            canvas.drawLine(nodeLeft, lineY, nodeLeft + nodeW, lineY);
                            break;
                        }
                        case 1: {
                            int lineX = (int) (lineHalf + nodeLeft);
                            canvas.drawLine(lineX, nodeTop, lineX, nodeTop + nodeH);
                            break;
                        }
                        case 2: {
                            int lineY = (int) (nodeTop + nodeH - lineHalf);
                            canvas.drawLine(nodeLeft, lineY, nodeLeft + nodeW, lineY);
                            break;
                        }
                        case 3: {
                            int lineX = (int) (nodeLeft + nodeW - lineHalf);
                            canvas.drawLine(lineX, nodeTop, lineX, nodeTop + nodeH);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }
        }
        // Undoes the stroke width, effect and paint captured at the start, in reverse order.
        canvas.restoreStrokeWidth();
        canvas.endEffect();
        canvas.reset();
    }

    /**
     * Overwrites the int payload of the first entry for fieldId in the attribute block when that
     * entry is type 4. An entry of another type for fieldId ends the walk without a write. The
     * record's length never changes.
     */
    public static void setSubField(byte[] data, int fieldId, int newValue) {
        int end = Math.min(DataCodec.readShort(data, 10) + 12, data.length);
        int pos = 12;
        while (pos < end) {
            byte op = data[pos];
            // An out-of-range op stops the walk, because its payload size can't be known.
            if (op < 0 || op >= DataCodec.fieldTypes.length) {
                return;
            }
            switch (DataCodec.fieldTypes[op]) {
                case 1:
                    pos += 2;
                    break;
                case 2:
                    pos += 3;
                    break;
                case 3:
                    pos += 4;
                    break;
                case 4:
                    if (data[pos] == fieldId) {
                        DataCodec.writeIntBigEndian(data, pos + 1, newValue);
                    }
                    pos += 5;
                    break;
                case 5:
                    pos += DataCodec.readShort(data, pos + 1) + 3;
                    break;
                default:
                    return;
            }
            // Only the first entry for fieldId is looked at.
            if (op == fieldId) {
                break;
            }
        }
    }

    /**
     * Top 12 bits of the int at byte 5, so widths above 4095 can't be stored.
     */
    public static int readWidth(byte[] data) {
        return DataCodec.readInt(data, 5) >> 20 & 0xfff;
    }

    /**
     * Low 20 bits of the int at offset: the second half of a packed pair.
     */
    public static int readLeftAt(byte[] data, int offset) {
        return DataCodec.readInt(data, offset) & 0xfffff;
    }

    /**
     * In small scale mode the height is kept at least 1; otherwise it is the stored height.
     */
    private int scaledHeight(byte[] data, DataCodec codec) {
        return codec.isScaleSmall() ? Math.max(1, readHeight(data)) : readHeight(data);
    }

    /**
     * Draws a file selector (kind 6): a text area showing the chosen value and a button at the
     * right. In camera mode (POS_FIELD field 1 is 1) the button becomes the callback's icon. The
     * skin callback draws the frame when it can.
     */
    private void drawSelector(OffsetCanvas canvas, byte[] nodeData, DataCodec codec) {
        int left = readBoxLeft(nodeData, codec);
        int top = readBoxTop(nodeData, codec);
        int width = scaledWidth(nodeData, codec);
        int height = scaledHeight(nodeData, codec);
        String browseLabel = BrowserApp.MISC_PROMPTS[51];
        int fontSize = codec.bufferSize;
        // The button is the browse label's width plus 4 px. In camera mode with an icon, the icon
        // width replaces it.
        int buttonWidth = TextMetricsCache.stringWidth(fontSize, browseLabel) + 4;
        int cameraMode = findFieldOffset(nodeData, DataCodec.POS_FIELD, 1);
        BrowserCallback callback = codec.getCallback();
        BitmapHolder cameraIcon;
        if (callback != null) {
            cameraIcon = callback.getImage();
        } else {
            cameraIcon = null;
        }
        if (cameraMode == 1 && cameraIcon != null) {
            buttonWidth = cameraIcon.getWidth();
        }
        boolean drawnBySkin = codec.callback.drawPanel(canvas.left + left, canvas.top + top, width, height, buttonWidth,
                isSelected(codec, nodeData, false), canvas.surface.drawCanvas);
        String value = new String(codec.decoder.getCharsOf((Vector) codec.bufferMap.get(Integer.valueOf(this.tabIndex)), nodeData));
        boolean small = codec.isScaleSmall();
        canvas.save();
        try {
            if (small) {
                // The button width is scaled up only after the skin call, so the callback received
                // the unscaled width.
                buttonWidth = codec.scaleUpSize(buttonWidth);
            }
            int[] palette = AppConfig.colors;
            int right = left + width;
            int buttonLeft = right - buttonWidth;
            int textRight = buttonLeft - 1;
            if (!drawnBySkin) {
                canvas.setColor(palette[133]);
                canvas.fillRect(left, top, width, height);
                canvas.setColor(palette[134]);
                canvas.drawRect(left, top, width, height);
                // The divider before the button is drawn unless camera mode is on outside small
                // scale.
                if (cameraMode != 1 || small) {
                    canvas.drawLine(buttonLeft - 1, top, buttonLeft - 1, top + height);
                }
            }
            if (value != null && !"".equals(value)) {
                canvas.setColor(palette[140]);
                if (value.startsWith("photo://UC_Photo_")) {
                    int photoIndex = Integer.parseInt(value.substring("photo://UC_Photo_".length(), value.indexOf(".png")));
                    if (codec.photoList != null && codec.photoList.elementAt(photoIndex) != null) {
                        value = value.substring(8);
                    } else {
                        short fieldId = (short) codec.decoder.readIndex(nodeData);
                        codec.decoder.setCharsAt(fieldId, null, this.tabIndex);
                        value = null;
                    }
                } else if (value.startsWith("file://")) {
                    value = readString(nodeData, DataCodec.POS_FIELD, 2);
                }
                if (value != null) {
                    // The value is ellipsized to the space left of the button, less 1 px.
                    canvas.drawTextInBox(TextMetricsCache.getMetricsForSize(fontSize).ellipsize(value, textRight - left - 1, null), left + 1, top,
                            textRight - left - 1, height, 1, 2);
                }
            } else if (cameraMode == 1) {
                canvas.setColor(palette[146]);
                canvas.drawTextClipped(" \u62cd\u7167\u4e0a\u4f20\u6587\u4ef6", left + 1, top, textRight - left - 1, height, 1, 2);
            } else {
                canvas.setColor(palette[134]);
                canvas.drawTextClipped(browseLabel, left + 5, top, textRight - left - 1, height, 1, 2);
            }
            if ((cameraMode != 1 || small) && !drawnBySkin) {
                canvas.fillGradientFrom(palette, buttonLeft, top + 1, buttonWidth - 2, height - 2, true, 135, 4);
                canvas.setColor(palette[139]);
                canvas.drawRect(buttonLeft, top + 1, buttonWidth - 2, height - 2);
            }
            if (cameraMode == 1) {
                if (cameraIcon != null) {
                    // The icon is vertically centred and inset from the right edge by the same gap
                    // it has above and below.
                    canvas.drawImage(cameraIcon, right - cameraIcon.getWidth() - (height - cameraIcon.getHeight()) / 2,
                            (height - cameraIcon.getHeight()) / 2 + top + 1, 3);
                }
            } else {
                canvas.setColor(palette[140]);
                canvas.drawTextInBox(browseLabel, buttonLeft, top, buttonWidth, height, 2, 2);
            }
        } catch (Exception e) {
            // Any exception, such as a photo value without a number before ".png", ends drawing.
            // The finally still resets the canvas.
            return;
        } finally {
            canvas.reset();
        }
    }

    /**
     * Draws a button (kind 13). A tiled background image is used when the record has one;
     * otherwise the skin frame from the callback, and failing both a gradient and outline drawn
     * here. The label is drawn centred in the box.
     */
    private void drawInputBox(OffsetCanvas canvas, byte[] nodeData, DataCodec codec, int mode) {
        int left = readBoxLeft(nodeData, codec);
        int top = readBoxTop(nodeData, codec);
        int width = scaledWidth(nodeData, codec);
        int height = scaledHeight(nodeData, codec);
        codec.isScaleSmall();
        int[] palette = AppConfig.colors;
        String label = codec.decoder.getItemValue((Vector) codec.bufferMap.get(Integer.valueOf(this.tabIndex)), nodeData);
        int buttonType = findFieldOffset(nodeData, DataCodec.TAG_FIELD, 0);
        boolean nightMode = AppConfig.isNightMode();
        int defaultColor = palette[242];
        int textColor;
        // Night mode always uses palette slot 242 for the label. Otherwise field 2 is used, or
        // slot 242 when it is absent.
        if (nightMode || (textColor = readField(nodeData, 2)) == -1) {
            textColor = defaultColor;
        }
        // Field 8 is passed as the scale mode, so values 4 and 2 scale the tile by codec.scaleX or
        // codec.scaleY. A drawn tile means the callback is not asked for a frame.
        boolean tiled = this.drawTiledImage(canvas, nodeData, codec, left, top, width, height, mode, readField(nodeData, 8));
        boolean drawn = !tiled
                ? codec.callback.drawFrame(left + canvas.left, top + canvas.top, width, height, isSelected(codec, nodeData, false),
                canvas.surface.drawCanvas) : tiled;
        canvas.save();
        if (!drawn) {
            int fillColor = readField(nodeData, 3);
            // Night mode fills with buttonColors 7 to 10. By day field 3 gives a one-colour fill,
            // and without it buttonColors 0 to 3 are used. The outline takes buttonColors 12 at
            // night, else field 3, else buttonColors 5.
            canvas.fillGradient(nightMode
                            ? new int[]{BrowserWindow.buttonColors[7], BrowserWindow.buttonColors[8], BrowserWindow.buttonColors[9],
                            BrowserWindow.buttonColors[10]}
                            : fillColor == -1 ? new int[]{BrowserWindow.buttonColors[0], BrowserWindow.buttonColors[1],
                            BrowserWindow.buttonColors[2], BrowserWindow.buttonColors[3]} : new int[]{fillColor},
                    left + 1, top + 1, width - 2, height - 2, true);
            if (nightMode) {
                fillColor = BrowserWindow.buttonColors[12];
            } else if (fillColor == -1) {
                fillColor = BrowserWindow.buttonColors[5];
            }
            canvas.setColor(fillColor);
            canvas.drawRect(left, top, width - 1, height - 1);
        }
        // With isModeTwoFlag4 on, a TAG_FIELD field 0 of 3 hides the label.
        if (label != null && (!codec.isModeTwoFlag4() || buttonType != 3)) {
            int fontStyle = readField(nodeData, 1);
            int fontSize = readField(nodeData, 29);
            if (fontSize == -1) {
                fontSize = 0;
            }
            int fontHeight;
            if (fontStyle == -1) {
                fontHeight = codec.bufferSize;
            } else {
                fontHeight = fontStyle;
            }
            TextMeasurer metrics = TextMetricsCache.getMetrics(fontSize, fontHeight);
            int textWidth = (int) metrics.getPaint().measureText(label);
            // The label is drawn when field 1 gives a style, when it fits in both directions
            // (fontHeight, here the style value, against the box height), or when isModeTwoFlag4
            // is off. In that mode a default-styled label that overflows is left out.
            if (fontStyle != -1 || fontHeight <= height && textWidth <= width || !codec.isModeTwoFlag4()) {
                canvas.resetPaint(metrics);
                canvas.setColor(textColor);
                canvas.drawTextInBox(new String(label), left, top, width, height, 2, 2);
            }
        }
        canvas.reset();
    }

    public static int readHeight(byte[] data) {
        return DataCodec.readInt(data, 5) & 0xfffff;
    }

    /**
     * Reads a 2-byte unsigned length, then that many bytes as UTF-8 text.
     */
    public static final String readStringAt(byte[] data, int offset) {
        // The buffer is presized to half the byte length only as a first guess; it grows as the
        // text is appended.
        int length = DataCodec.readShort(data, offset);
        StringBuffer buffer = new StringBuffer(length >> 1);
        buffer.append(StringUtil.toText(data, offset + 2, DataCodec.readShort(data, offset)));
        return buffer.toString();
    }

    /**
     * Draws a checkbox (kind 4). The skin callback draws it when it can; otherwise an icon is
     * drawn, plus a two-rectangle selection ring when the record is selected.
     */
    private void drawCheckIcon(OffsetCanvas canvas, byte[] nodeData, DataCodec codec) {
        boolean selected;
        // The box is checked when the first character of its value is '1'.
        if (codec.decoder.getCharsOf((Vector) codec.bufferMap.get(Integer.valueOf(this.tabIndex)), nodeData)[0] == '1') {
            selected = true;
        } else {
            selected = false;
        }
        int left = readBoxLeft(nodeData, codec);
        int top = readBoxTop(nodeData, codec);
        boolean drawn = codec.callback.drawIcon(canvas.left + left, canvas.top + top, selected,
                isSelected(codec, nodeData, false), canvas.surface.drawCanvas);
        if (!drawn) {
            int resourceIdx;
            // The icon index depends on night mode, checked state and screen density. Densities
            // 240 and 480 have their own icons, and every other density uses a third one.
            if (AppConfig.isNightMode()) {
                if (selected) {
                    if (BrowserController.screenDensity == 240) {
                        resourceIdx = 123;
                    } else if (BrowserController.screenDensity == 480) {
                        resourceIdx = 125;
                    } else {
                        resourceIdx = 124;
                    }
                } else if (BrowserController.screenDensity == 240) {
                    resourceIdx = 120;
                } else if (BrowserController.screenDensity == 480) {
                    resourceIdx = 122;
                } else {
                    resourceIdx = 121;
                }
            } else if (selected) {
                if (BrowserController.screenDensity == 240) {
                    resourceIdx = 113;
                } else if (BrowserController.screenDensity == 480) {
                    resourceIdx = 115;
                } else {
                    resourceIdx = 114;
                }
            } else if (BrowserController.screenDensity == 240) {
                resourceIdx = 110;
            } else if (BrowserController.screenDensity == 480) {
                resourceIdx = 112;
            } else {
                resourceIdx = 111;
            }
            BitmapHolder itemImg = BrowserController.getInstance().getLinkItem(resourceIdx);
            if (itemImg != null) {
                canvas.drawImage(itemImg, left, top, 0);
                // Two rectangles in palette slot 25, one 1 px outside the icon and one along its
                // edge, form a 2 px ring.
                if (isSelected(codec, nodeData, false)) {
                    canvas.save();
                    canvas.setColor(AppConfig.colors[25]);
                    canvas.drawRect(left - 1, top - 1, itemImg.getWidth() + 1, itemImg.getHeight() + 1);
                    canvas.drawRect(left, top, itemImg.getWidth() - 1, itemImg.getHeight() - 1);
                    canvas.reset();
                }
            }
        }
    }

    /**
     * Same as readField, except that an absent field (-1) reads as 0 for ops 9, 10, 11, 14 and 15.
     */
    public static int readIntOrDefault(byte[] data, int index) {
        int value = readField(data, index);
        return value == -1 && (0 != 0 || 0 != 0 || index == 11 || index == 10 || index == 9 || index == 14 || index == 15)
                ? 0 : value;
    }

    /**
     * Draws a radio button (kind 5) in the same way as drawCheckIcon: the callback first, then
     * AppConfig image 19 when checked or 18 when not, with the same selection ring.
     */
    private void drawRadioIcon(OffsetCanvas canvas, byte[] nodeData, DataCodec codec) {
        boolean selected;
        if (codec.decoder.getCharsOf((Vector) codec.bufferMap.get(Integer.valueOf(this.tabIndex)), nodeData)[0] == '1') {
            selected = true;
        } else {
            selected = false;
        }
        int left = readBoxLeft(nodeData, codec);
        int top = readBoxTop(nodeData, codec);
        boolean drawn = codec.callback.drawGlyph(canvas.left + left, canvas.top + top, selected,
                isSelected(codec, nodeData, false), canvas.surface.drawCanvas);
        if (!drawn) {
            BitmapHolder selorImg = AppConfig.getImage(selected ? 19 : 18);
            if (selorImg != null) {
                canvas.drawImage(selorImg, left, top, 0);
                if (isSelected(codec, nodeData, false)) {
                    canvas.save();
                    canvas.setColor(AppConfig.colors[25]);
                    canvas.drawRect(left - 1, top - 1, selorImg.getWidth() + 1, selorImg.getHeight() + 1);
                    canvas.drawRect(left, top, selorImg.getWidth() - 1, selorImg.getHeight() - 1);
                    canvas.reset();
                }
            }
        }
    }

    /**
     * Parses the whole attribute block into styleValues in one walk. Each entry is an op byte
     * followed by a payload sized by DataCodec.fieldTypes[op]: 1, 2, 3 or 4 bytes, or for type 5 a
     * length short plus data, stored as the offset of its length. An unknown op or type ends the
     * walk, and the remaining slots stay -1. A later entry for the same op overwrites an earlier
     * one. Callers hold the styleValues lock.
     */
    private static void readStyles(byte[] data) {
        int end = Math.min(DataCodec.readShort(data, 10) + 12, data.length);
        for (int i = 0; i < styleValues.length; i++) {
            styleValues[i] = -1;
        }
        int pos = 12;
        while (pos < end) {
            byte op = data[pos];
            if (op < 0 || op >= DataCodec.fieldTypes.length) {
                return;
            }
            // Ops 48 and above are stepped over but not stored.
            boolean stored = op < styleValues.length;
            switch (DataCodec.fieldTypes[op]) {
                case 1:
                    if (stored) {
                        styleValues[op] = data[pos + 1];
                    }
                    pos += 2;
                    continue;
                case 2:
                    if (stored) {
                        styleValues[op] = DataCodec.readShort(data, pos + 1);
                    }
                    pos += 3;
                    continue;
                case 3:
                    if (stored) {
                        // Type 3 is a 24-bit unsigned big-endian value: bytes 0x12 0x34 0x56 give
                        // 0x123456.
                        styleValues[op] = ((data[pos + 1] & 0xff) << 16) + ((data[pos + 2] & 0xff) << 8)
                                + (data[pos + 3] & 0xff);
                    }
                    pos += 4;
                    continue;
                case 4:
                    if (stored) {
                        styleValues[op] = DataCodec.readInt(data, pos + 1);
                    }
                    pos += 5;
                    continue;
                case 5:
                    if (stored) {
                        styleValues[op] = pos + 1;
                    }
                    pos += DataCodec.readShort(data, pos + 1) + 3;
                    continue;
                default:
                    return;
            }
        }
    }

    /**
     * Finds one op in the attribute block, with the entry format readStyles uses, and returns the
     * first matching entry's value. Returns -1 when the op is missing, the walk hits an unknown op
     * or type, or the block ends. A stored -1 looks the same as absent. For type 5 the offset of
     * the length short is returned.
     */
    public static int readField(byte[] data, int targetOp) {
        int end = Math.min(DataCodec.readShort(data, 10) + 12, data.length);
        int result = -1;
        int pos = 12;
        while (pos < end) {
            byte op = data[pos];
            if (op < 0 || op >= DataCodec.fieldTypes.length) {
                return result;
            }
            switch (DataCodec.fieldTypes[op]) {
                case 1:
                    if (data[pos] == targetOp) {
                        result = data[pos + 1];
                    }
                    pos += 2;
                    break;
                case 2:
                    if (data[pos] == targetOp) {
                        result = DataCodec.readShort(data, pos + 1);
                    }
                    pos += 3;
                    break;
                case 3:
                    if (data[pos] == targetOp) {
                        result = ((data[pos + 1] & 0xff) << 16) + ((data[pos + 2] & 0xff) << 8) + (data[pos + 3] & 0xff);
                    }
                    pos += 4;
                    break;
                case 4:
                    if (data[pos] == targetOp) {
                        result = DataCodec.readInt(data, pos + 1);
                    }
                    pos += 5;
                    break;
                case 5:
                    if (data[pos] == targetOp) {
                        result = pos + 1;
                    }
                    pos += DataCodec.readShort(data, pos + 1) + 3;
                    break;
                default:
                    return result;
            }
            if (op == targetOp) {
                break;
            }
        }
        return result;
    }

    /**
     * Field 15 as a size: a negative value is a percentage of base, so -50 with base 200 gives
     * 100. Zero and positive values are returned as they are, and an absent field reads as 0.
     */
    public static int scaleValue(byte[] data, int base) {
        int raw = readIntOrDefault(data, 15);
        return raw < 0 ? -raw * base / 100 : raw;
    }

    /**
     * Kind 28: fills a box 1 px inside the record, hands the plugin for PLUGIN_OP field 1 its
     * absolute screen position and size through the callback, then outlines the box.
     */
    private final void drawPlugin(OffsetCanvas canvas, byte[] nodeData, DataCodec codec) {
        canvas.save();
        int left = readLeft(nodeData);
        int top = readTop(nodeData);
        int width = readWidth(nodeData);
        int height = readHeight(nodeData);
        int pluginIndex = findFieldOffset(nodeData, DataCodec.PLUGIN_OP, 1);
        canvas.setColor(14606046);
        canvas.fillRect(left + 1, top + 1, width - 2, height - 2);
        Plugin plugin = codec.getPlugin(pluginIndex);
        if (plugin != null) {
            codec.getCallback().attachPluginAt(plugin, canvas.toAbsoluteX(left), canvas.toAbsoluteY(top), width, height);
        }
        canvas.setColor(13027014);
        canvas.drawRect(left, top, width - 1, height - 1);
        canvas.reset();
    }

    /**
     * The root and the root's direct children take codec.viewWidth as the base. A deeper node
     * takes its parent's width less the parent's left and right padding and borders and this
     * node's own left and right margins. Example: parent 300, paddings 10 and 10, borders 1 and 1,
     * margins 5 and 5 give 268. A result of 0 or less falls back to the parent's width.
     */
    public final int computeWidth(DataCodec codec) {
        int width;
        if (this.parent == null) {
            width = codec.viewWidth;
        } else {
            int parentWidth;
            if (this.parent.parent == null) {
                parentWidth = codec.viewWidth;
            } else {
                parentWidth = scaledWidth(this.parent.parent.data, codec);
            }
            byte[] parentData = this.parent.data;
            int parentBoxWidth = readWidth(this.parent.data);
            width = parentBoxWidth - codec.readPaddingLeft(parentData, parentWidth) - codec.readPaddingRight(parentData, parentWidth)
                    - codec.readBorderLeftWidth(parentData) - codec.readBorderRightWidth(parentData) - codec.readMarginLeft(this.data, parentBoxWidth)
                    - codec.readMarginRight(this.data, parentBoxWidth);
            if (width <= 0) {
                width = parentBoxWidth;
            }
        }
        return width;
    }

    /**
     * Closes a row with the gap below it reserved; see layoutRowFull.
     */
    public final int layoutRow(DataCodec codec, int lineTop, int lineLeft, int availableWidth, int lineHeight,
            int remainingWidth, int startIndex, int alignFlags) {
        return this.layoutRowFull(codec, lineTop, lineLeft, availableWidth, lineHeight, remainingWidth, startIndex, true,
                alignFlags);
    }

    /**
     * Places the rowItems entries from startIndex on as one row at lineTop, removes them from
     * rowItems, and returns the top of the next row.
     */
    public final int layoutRowFull(DataCodec codec, int lineTop, int lineLeft, int availableWidth, int lineHeight,
            int remainingWidth, int startIndex, boolean reserveSpace, int alignFlags) {
        // total includes entries before startIndex, which belong to an enclosing layout's open row
        // and are neither moved nor removed here.
        int total = codec.rowItems.size();
        // The row shifts right by the leftover width for flag 2, or by half of it for flag 4. No
        // shift happens for an empty row (remaining equals available) or an overfull one
        // (remaining at or below 0).
        if (remainingWidth > 0 && remainingWidth < availableWidth) {
            if (StringUtil.hasFlag(alignFlags, 2)) {
                lineLeft += remainingWidth;
            } else if (StringUtil.hasFlag(alignFlags, 4)) {
                lineLeft = (remainingWidth >> 1) + lineLeft;
            }
        }
        for (int i = startIndex; i < total; i++) {
            byte[] nodeData = (byte[]) codec.rowItems.elementAt(i);
            // Vertical place in the line: flag 32 bottom-aligns, flag 8 top-aligns, and otherwise
            // the item is centred, rounding down. Example: lineHeight 20, item height 12 and
            // lineTop 100 centre to (20 - 12 + 1) >> 1 = 4, y 104.
            writeValue(nodeData, lineLeft, StringUtil.hasFlag(alignFlags, 32) ? lineHeight - readHeight(nodeData) + lineTop
                    : StringUtil.hasFlag(alignFlags, 8) ? lineTop : (lineHeight - readHeight(nodeData) + 1 >> 1) + lineTop);
            if (nodeData != null && nodeData[0] == 3) {
                // Kind 3 items push codec.contentWidth2 out to their right edge; drawAt uses it to
                // widen culling.
                codec.contentWidth2 = Math.max(readWidth(nodeData) + lineLeft, codec.contentWidth2);
            }
            // Items sit left to right, with a headerStyle gap after each item of non-zero width.
            lineLeft += readWidth(nodeData);
            if (readWidth(nodeData) != 0) {
                lineLeft += codec.headerStyle;
            }
        }
        // Removing from the end keeps the indexes of the elements still to be removed unchanged.
        for (int i = total - 1; i >= startIndex; i--) {
            codec.rowItems.removeElementAt(i);
        }
        if (total > 0) {
            // Whenever rowItems isn't empty, this node's height is set to lineTop. layout writes the
            // final height at the end.
            writeSize(this.data, readWidth(this.data), lineTop);
        }
        // Example: lineTop 100, lineHeight 20 and headerSize 4 with reserveSpace give 124. An
        // empty row (lineHeight 0) gives 100, so closing it moves nothing.
        return lineTop + lineHeight + (lineHeight > 0 && reserveSpace ? codec.headerSize : 0);
    }

    /**
     * Lays out a dirty node (sortKey below 32767). It fixes the node's width, flows children left
     * to right into rows, places block children on their own rows and writes the final size.
     * boxWidth forces the width when not -1. boxHeight is a set of bit flags here (bits 1, 2 and
     * 4), not a height, and is passed down to nested layouts.
     */
    public void layout(int boxWidth, int boxHeight, DataCodec codec) {
        if (this.sortKey != 32767) {
            short tmp = this.sortKey;
            // sortKey is reset before the walk, so markDirty calls made during this layout leave
            // the node dirty for a later pass.
            this.sortKey = 32767;
            readWidth(this.data);
            int limitWidth = 0;
            int nodeWidth;
            if (boxWidth != -1) {
                nodeWidth = boxWidth;
            } else {
                // Without a forced width the node takes computeWidth, capped by the record's width
                // limit when that is positive and smaller.
                nodeWidth = this.computeWidth(codec);
                limitWidth = codec.readWidthLimit(this.data, nodeWidth);
                if (limitWidth > 0 && limitWidth < nodeWidth) {
                    nodeWidth = limitWidth;
                }
            }
            writeSize(this.data, nodeWidth, readHeight(this.data));
            // unitOffset returns 0, so the walk starts at the first child. A sortKey of -32768
            // instead skips the walk, and only the final row and size are written.
            int i = tmp == -32768 ? 32767 : this.unitOffset(tmp);
            // Content box example: nodeWidth 300, paddings 10 and borders 1 on each side give
            // contentLeft 11 and contentWidth 278. lineTop starts below the top padding and
            // border.
            int lineTop = 0 + codec.readPaddingTop(this.data, 0) + codec.readBorderTopWidth(this.data);
            int contentLeft = 0 + codec.readPaddingLeft(this.data, nodeWidth) + codec.readBorderLeftWidth(this.data);
            int contentWidth = nodeWidth - contentLeft - codec.readPaddingRight(this.data, nodeWidth) - codec.readBorderRightWidth(this.data);
            // alignFlags is field 7 (16 when absent) ORed with field 8 (1 when absent).
            // layoutRowFull reads bits 2 and 4 for horizontal and bits 8 and 32 for vertical
            // placement, and bit 1 or all-zero flags allow the width to shrink at the end.
            int verticalAlign = readField(this.data, 8);
            int verticalFlag = verticalAlign == -1 ? 1 : verticalAlign;
            int horizontalAlign = readField(this.data, 7);
            int alignFlags = (horizontalAlign == -1 ? 16 : horizontalAlign) | verticalFlag;
            int minLineHeight = codec.readLineHeight(this.data);
            // A kind 19 node whose skipPatternC field 0 is 1 gets bit 2 added, unless bit 1 is
            // already set.
            if (this.data[0] == 19 && findFieldOffset(this.data, DataCodec.skipPatternC, 0) == 1
                    && !StringUtil.hasFlag(boxHeight, 1)) {
                boxHeight = StringUtil.setFlag(boxHeight, 2);
            }
            // widest line seen, or -1 when the node keeps its full width
            int usedWidth = this.data[0] != 21 && !StringUtil.hasFlag(boxHeight, 4) || !StringUtil.hasFlag(boxHeight, 2)
                    || boxWidth != -1 || limitWidth == nodeWidth ? -1 : 0;
            // rowStart is the size of rowItems at entry. Rows built here use entries from rowStart
            // on, and layoutRowFull removes them, so a nested layout leaves the open row of its
            // caller untouched.
            int rowStart = codec.rowItems.size();
            // pieceStart stays 1 until a character of the current text has been placed. A break
            // while it is still 1 can happen only when that first character is wider than
            // contentWidth, and the text is then dropped.
            int pieceStart = 1;
            TextMeasurer paint = null;
            char[] chars = null;
            int charIndex = -1;
            int remaining = contentWidth;
            int lineHeight = 0;
            // Each pass handles child i. For text, chars and paint survive across passes, so a
            // text broken over several lines resumes at charIndex once the row is closed. They are
            // cleared once the whole text is placed or the text is skipped.
            charLoop:
            while (i < this.childCount) {
                byte[] nodeData2 = DataCodec.getBytesAt(this, i);
                // Records that isLayoutable or isDefaultData reject are passed over by the i++ at
                // the end of the loop.
                if (DataCodec.isLayoutable(nodeData2[0]) && DataCodec.isDefaultData(nodeData2)) {
                    switch (nodeData2[0]) {
                        case 0: {
                            // Starting a new text: its characters, metrics from fields 1 and 29
                            // with the same defaults drawText uses, and charIndex 0.
                            if (chars == null) {
                                chars = getTextChars(nodeData2, codec, this.tabIndex);
                                int fontStyle = readIntOrDefault(nodeData2, 1);
                                int fontSize = readIntOrDefault(nodeData2, 29);
                                if (fontSize == -1) {
                                    fontSize = 0;
                                }
                                if (fontStyle == -1) {
                                    fontStyle = codec.bufferSize;
                                }
                                paint = TextMetricsCache.getMetrics(fontSize, fontStyle);
                                charIndex = 0;
                            }
                            int charWidth;
                            // Empty text, or text fully consumed, measures 0, so it never forces a
                            // row break.
                            if (charIndex == chars.length) {
                                charWidth = 0;
                            } else {
                                charWidth = paint.charWidth(chars[charIndex]);
                            }
                            // The next character doesn't fit the open row, so the row is closed at
                            // the taller of its line height and minLineHeight (an empty row keeps
                            // 0) and a fresh line starts.
                            if (charWidth > remaining) {
                                int rowHeight = lineHeight > 0 ? Math.max(lineHeight, minLineHeight) : lineHeight;
                                usedWidth = usedWidth >= 0 ? Math.max(usedWidth, contentWidth) : usedWidth;
                                lineTop = this.layoutRow(codec, lineTop, contentLeft, contentWidth, rowHeight, remaining,
                                        rowStart, alignFlags);
                                lineHeight = 0;
                                remaining = contentWidth;
                            }
                            int pieceWidth = 0;
                            lineHeight = Math.max(lineHeight, paint.getLineSpacing());
                            // Characters are added while they fit. pieceStart drops to 0 as soon
                            // as one character of this text has been placed in the pass.
                            // Once part of the text is placed, a fresh line takes at least one character.
                            while (charIndex != chars.length) {
                                if (charWidth <= remaining || pieceStart == 0 && pieceWidth == 0 && remaining == contentWidth) {
                                    remaining -= charWidth;
                                    pieceWidth += charWidth;
                                    charIndex++;
                                    if (charIndex != chars.length) {
                                        charWidth = paint.charWidth(chars[charIndex]);
                                    }
                                    pieceStart = 0;
                                    continue;
                                }
                                // The current character doesn't fit: the piece so far becomes a
                                // record holding the end index, its width and the line spacing as
                                // its height.
                                codec.flushList.addElement(newRecord(charIndex, pieceWidth, paint.getLineSpacing()));
                                if (pieceStart != 0) {
                                    codec.flushList.removeAllElements();
                                    chars = null;
                                    i++;
                                    continue charLoop;
                                }
                                // Part of the text is placed, so the piece joins the open row and
                                // the pass restarts with i unchanged. The check above then closes
                                // the row, and the next line continues at charIndex.
                                codec.rowItems.addElement(codec.flushList.lastElement());
                                continue charLoop;
                            }
                            // All characters are placed, and the last piece is recorded; it is 0
                            // wide for empty text.
                            codec.flushList.addElement(newRecord(charIndex, pieceWidth, paint.getLineSpacing()));
                            i++;
                            // The piece arrays in flushList are the same objects put into rowItems
                            // and into the segment array. Positions layoutRow later writes into
                            // them are therefore what drawText reads back as segments.
                            if (updateSegments(codec, nodeData2, this.tabIndex)) {
                                // Wrapped text: only the last piece joins the open row, because
                                // the earlier pieces went into rows already closed. usedWidth then
                                // counts the full content width.
                                codec.rowItems.addElement(codec.flushList.lastElement());
                                if (usedWidth >= 0) {
                                    usedWidth = Math.max(usedWidth, contentWidth);
                                }
                            } else {
                                // Single piece: updateSegments copied its size into the record, so
                                // the record itself joins the row and the width it used is
                                // counted.
                                codec.rowItems.addElement(nodeData2);
                                if (usedWidth >= 0) {
                                    usedWidth = Math.max(usedWidth, contentWidth - remaining);
                                }
                            }
                            codec.flushList.removeAllElements();
                            // The headerStyle gap comes off what is left of the row, the same gap
                            // layoutRowFull puts after each item.
                            remaining -= codec.headerStyle;
                            pieceStart = 1;
                            chars = null;
                            continue;
                        }
                        case 2: {
                            // Kind 2 closes the current row even when it is empty, then starts a
                            // new line.
                            int rowHeight = lineHeight > 0 ? Math.max(lineHeight, minLineHeight) : lineHeight;
                            usedWidth = usedWidth >= 0 ? Math.max(usedWidth, contentWidth - remaining) : usedWidth;
                            lineTop = this.layoutRow(codec, lineTop, contentLeft, contentWidth, rowHeight, remaining, rowStart,
                                    alignFlags);
                            lineHeight = 0;
                            i++;
                            remaining = contentWidth;
                            continue;
                        }
                        default: {
                            // A kind 25 list whose LIST_OP field 1 is 1 takes no space and isn't
                            // added to any row.
                            if (nodeData2[0] == 25 && findFieldOffset(nodeData2, DataCodec.LIST_OP, 1) == 1) {
                                i++;
                                continue;
                            }
                            // Containers are laid out before they are placed, so their size is
                            // known here. A kind 19 table with skipPatternC field 0 of 1 under
                            // flag bit 1 goes through distributeWidths instead.
                            if (DataCodec.isContainer(nodeData2[0])) {
                                if ((boxHeight & 1) == 1 && nodeData2[0] == 19
                                        && findFieldOffset(nodeData2, DataCodec.skipPatternC, 0) == 1) {
                                    ((ElementNode) this.children[i]).distributeWidths(boxWidth, boxHeight, codec);
                                } else {
                                    // Inside a kind 21 node carrying bit 2, bit 4 is added. The
                                    // change stays in boxHeight for every later child of this
                                    // walk.
                                    if (this.data[0] == 21 && StringUtil.hasFlag(boxHeight, 2)) {
                                        boxHeight |= 4;
                                    }
                                    ((ElementNode) this.children[i]).layout(boxWidth, boxHeight, codec);
                                }
                            }
                            if (nodeData2[0] != 21 && (boxHeight & 4) == 0 && DataCodec.isContainer(nodeData2[0])) {
                                // block child: close the current line and place the child on its own row
                                int rowHeight = lineHeight > 0 ? Math.max(lineHeight, minLineHeight) : lineHeight;
                                usedWidth = usedWidth >= 0 ? Math.max(usedWidth, readWidth(nodeData2)) : usedWidth;
                                int childTop = this.layoutRow(codec, lineTop, contentLeft, contentWidth, rowHeight, remaining,
                                        rowStart, alignFlags);
                                // The top margin is added only when the previous child isn't a
                                // node. Between two nodes the gap is the larger of the earlier
                                // node's bottom margin and the later node's top margin, so
                                // adjacent margins collapse.
                                if (i == 0 || !(this.children[i - 1] instanceof ElementNode)) {
                                    childTop += codec.readMarginTop(nodeData2, 0);
                                }
                                int marginRight = codec.readMarginRight(nodeData2, nodeWidth);
                                int childLeft = codec.readMarginLeft(nodeData2, nodeWidth) + contentLeft;
                                int childWidth = readWidth(nodeData2);
                                // Field 28 of 4 centres the child in the node's width when it fits
                                // with its right margin. Example: node 300, left 10, width 100 and
                                // right margin 10 give (300 - 10 - 100 - 10) / 2 + 10 = 100.
                                writeValue(nodeData2, readField(nodeData2, 28) == 4 && childLeft + childWidth + marginRight < nodeWidth
                                        ? (nodeWidth - childLeft - childWidth - marginRight >> 1) + childLeft : childLeft, childTop);
                                int childBottom = childTop + readHeight(nodeData2);
                                int marginBottom = codec.readMarginBottom(nodeData2, 0);
                                if (i != this.childCount - 1 && this.children[i + 1] instanceof ElementNode) {
                                    marginBottom = Math.max(marginBottom,
                                            codec.readMarginTop(((ElementNode) this.children[i + 1]).data, 0));
                                }
                                lineHeight = 0;
                                i++;
                                remaining = contentWidth;
                                lineTop = childBottom + marginBottom;
                                continue;
                            }
                            // Image kinds (isTagC): a size is worked out here before the item
                            // joins the row.
                            if (DataCodec.isTagC(nodeData2[0])) {
                                try {
                                    int attrIndex;
                                    int isAlt;
                                    if (nodeData2[0] == 3) {
                                        attrIndex = findFieldOffset(nodeData2, DataCodec.ELEMENT_OP, 0);
                                        isAlt = 0;
                                    } else if (nodeData2[0] == 17) {
                                        attrIndex = findFieldOffset(nodeData2, DataCodec.ELEMENT_OP_ALT, 0);
                                        isAlt = 1;
                                    } else {
                                        attrIndex = 0;
                                        isAlt = 0;
                                    }
                                    // The cacheD descriptor is this tab's stored data for the
                                    // image index.
                                    byte[] attrDesc = (byte[]) ((Vector) codec.cacheD.get(this.tabIndex)).elementAt(attrIndex);
                                    // A one-byte descriptor of value 1 leaves the record's size as
                                    // it is.
                                    if (attrDesc == null || attrDesc.length != 1 || attrDesc[0] != 1) {
                                        int[] dimensions;
                                        if (attrDesc != null) {
                                            dimensions = StringUtil.getImageSize(attrDesc);
                                        } else {
                                            // No image data yet: with flags3 bit 32 this node is
                                            // marked dirty at i so a later layout resizes it.
                                            // Meanwhile a placeholder size is used: 22×22 without
                                            // alt text, otherwise the alt text width plus 22
                                            // (capped at contentWidth) by the larger of 22 and a
                                            // line height.
                                            if (StringUtil.hasFlag(codec.flags3, 32)) {
                                                this.markDirty(i, nodeData2);
                                            }
                                            dimensions = new int[2];
                                            String altText = null;
                                            if (nodeData2[0] == 3) {
                                                altText = readStringAt(nodeData2,
                                                        findFieldOffset(nodeData2, DataCodec.ELEMENT_OP, 1));
                                            } else if (nodeData2[0] == 17) {
                                                altText = readStringAt(nodeData2,
                                                        findFieldOffset(nodeData2, DataCodec.ELEMENT_OP_ALT, 1));
                                            }
                                            if (StringUtil.isEmpty(altText)) {
                                                dimensions[0] = 22;
                                                dimensions[1] = 22;
                                            } else {
                                                dimensions[0] = Math.min(
                                                        TextMetricsCache.stringWidth(codec.bufferSize, altText) + 22, contentWidth);
                                                dimensions[1] = Math.max(22, TextMetricsCache.getLineHeight(codec.bufferSize));
                                            }
                                        }
                                        // Once ELEMENT_OP field 3 is 1 (set below when the image
                                        // was scaled), no new size is written, and drawImageButton
                                        // draws the bitmap scaled into the size already stored.
                                        byte groupFlag = (byte) findFieldOffset(nodeData2, DataCodec.ELEMENT_OP, 3);
                                        int flag;
                                        if (attrDesc != null && groupFlag != 1) {
                                            int hasCustomSize;
                                            // Custom width and height (fields 14 and 15) apply
                                            // only to kind 3.
                                            if (isAlt == 0) {
                                                int customW = readField(nodeData2, 14);
                                                int customH = readField(nodeData2, 15);
                                                if (customW > 0 && customH > 0) {
                                                    dimensions[0] = customW;
                                                    dimensions[1] = customH;
                                                    hasCustomSize = 1;
                                                } else {
                                                    hasCustomSize = 0;
                                                }
                                            } else {
                                                hasCustomSize = 0;
                                            }
                                            // Images narrower than the content width are zoomed by
                                            // minZoom, or else maxZoom, when it is above 1, then
                                            // scaled down in proportion if they became wider than
                                            // contentWidth. Example: 200×100 at zoom 2 with
                                            // contentWidth 300 becomes 400×200, then 300×150.
                                            if (dimensions[0] < contentWidth) {
                                                if (codec.minZoom > 1.0F) {
                                                    dimensions[0] = (int) (dimensions[0] * codec.minZoom);
                                                    dimensions[1] = (int) (dimensions[1] * codec.minZoom);
                                                    if (dimensions[0] > contentWidth) {
                                                        dimensions[1] = (int) (dimensions[1] * ((float) contentWidth / dimensions[0]));
                                                        dimensions[0] = contentWidth;
                                                    }
                                                    flag = 1;
                                                } else if (codec.maxZoom > 1.0F) {
                                                    dimensions[0] = (int) (dimensions[0] * codec.maxZoom);
                                                    dimensions[1] = (int) (dimensions[1] * codec.maxZoom);
                                                    if (dimensions[0] > contentWidth) {
                                                        dimensions[1] = (int) (dimensions[1] * ((float) contentWidth / dimensions[0]));
                                                        dimensions[0] = contentWidth;
                                                    }
                                                    flag = 1;
                                                } else if (hasCustomSize != 0) {
                                                    flag = 1;
                                                } else {
                                                    flag = 0;
                                                }
                                            } else if (hasCustomSize != 0) {
                                                flag = 1;
                                            } else {
                                                flag = 0;
                                            }
                                        } else {
                                            flag = 0;
                                        }
                                        if (groupFlag != 1) {
                                            writeSize(nodeData2, dimensions[0], dimensions[1]);
                                            if (flag == 1) {
                                                patchField(nodeData2, DataCodec.ELEMENT_OP, 3, 1, null);
                                            }
                                        }
                                    }
                                } catch (Exception ex) {
                                }
                            } else if (nodeData2[0] == 48) {
                                // Kind 48: an ACTION_OP descriptor longer than one byte is split
                                // into two strings and passed to codec.openEntry.
                                int attrIndex = findFieldOffset(nodeData2, DataCodec.ACTION_OP, 0);
                                byte[] attrDesc = (byte[]) ((Vector) codec.cacheD.get(this.tabIndex)).elementAt(attrIndex);
                                if (attrDesc == null || attrDesc.length != 1) {
                                    if (attrDesc != null && attrDesc.length > 1) {
                                        String[] fragmented = BitFlags.splitPair(attrDesc);
                                        if (fragmented != null && fragmented[0] != null && fragmented[1] != null
                                                && codec.openEntry(fragmented[0], fragmented[1], nodeData2, this, i)) {
                                            // openEntry accepted it: continue leaves i unchanged,
                                            // so child i is looked at again on the next pass.
                                            continue;
                                        }
                                    } else if (StringUtil.hasFlag(codec.flags3, 32)) {
                                        this.markDirty(i, nodeData2);
                                    }
                                }
                            }
                            // isFullWidth kinds take the whole content width. isWidthLimited kinds
                            // wider than it are cut to it, or for kinds 61 and 52 to what is left
                            // of the row.
                            if (DataCodec.isFullWidth(nodeData2[0])) {
                                writeSize(nodeData2, contentWidth, readHeight(nodeData2));
                            }
                            if (DataCodec.isWidthLimited(nodeData2[0]) && readWidth(nodeData2) > contentWidth) {
                                if (nodeData2[0] != 61 && nodeData2[0] != 52) {
                                    writeSize(nodeData2, contentWidth, readHeight(nodeData2));
                                } else {
                                    writeSize(nodeData2, remaining, readHeight(nodeData2));
                                }
                            }
                            int childWidth = readWidth(nodeData2);
                            // An item wider than what is left closes the row first. When that item
                            // is kind 62, no gap is reserved below the closed row.
                            if (childWidth > remaining) {
                                int rowHeight = lineHeight > 0 ? Math.max(lineHeight, minLineHeight) : lineHeight;
                                if (usedWidth >= 0) {
                                    usedWidth = Math.max(usedWidth, contentWidth);
                                }
                                lineTop = this.layoutRowFull(codec, lineTop, contentLeft, contentWidth, rowHeight, remaining,
                                        rowStart, nodeData2[0] != 62, alignFlags);
                                lineHeight = 0;
                                remaining = contentWidth;
                            }
                            // The item joins the open row: the line height grows to its height,
                            // and for a non-zero width the width and one headerStyle gap come off
                            // remaining.
                            lineHeight = Math.max(lineHeight, readHeight(nodeData2));
                            codec.rowItems.addElement(nodeData2);
                            if (usedWidth >= 0) {
                                usedWidth += childWidth;
                            }
                            if (childWidth > 0) {
                                remaining = remaining - childWidth - codec.headerStyle;
                            }
                            i++;
                            continue;
                        }
                    }
                }
                i++;
            }
            // Closes the last open row without reserving a gap below it, then adds bottom padding
            // and border. readMinHeight sets a floor on the total.
            int totalHeight = Math.max(this.layoutRowFull(codec, lineTop, contentLeft, contentWidth,
                    lineHeight > 0 ? Math.max(lineHeight, minLineHeight) : lineHeight, remaining, rowStart, false, alignFlags)
                    + codec.readPaddingBottom(this.data, 0) + codec.readBorderBottomWidth(this.data), codec.readMinHeight(this.data, 0));
            // Shrink-to-fit: when usedWidth was tracked and bit 1 is set (or the flags are 0), the
            // width becomes the widest line plus this node's horizontal padding and borders, never
            // above nodeWidth. Example: nodeWidth 300, contentWidth 280 and usedWidth 150 give
            // 170.
            int finalWidth = usedWidth > 0 && (StringUtil.hasFlag(alignFlags, 1) || alignFlags == 0)
                    ? Math.min(nodeWidth, usedWidth + nodeWidth - contentWidth) : nodeWidth;
            writeSize(this.data, finalWidth, totalHeight);
        }
    }

    /**
     * Paints the focus outline around the current element (codec.currentPage at
     * codec.currentIndex). Each record the element spans gives one rectangle. The skin callback
     * gets them first; otherwise the outline of their union is traced here with a sweep over x and
     * y, so touching rectangles share one border.
     */
    public void drawGrid(OffsetCanvas canvas, DataCodec codec) {
        if (codec.currentPage != null && codec.currentIndex != -1 && codec.fitNode(codec.currentPage, codec.currentIndex)) {
            byte[] nodeData = DataCodec.getBytesAt(codec.currentPage, codec.currentIndex);
            if (!DataCodec.isFocusExcluded(nodeData[0])) {
                canvas.save();
                int[] bounds = new int[4];
                // groups of five: x, top, bottom, edge delta, fill delta
                Vector vLines = new Vector();
                int showHint = 0;
                // Twice the line height plus 2 is the height a block must pass, with a width above
                // 40 px, to carry non-zero fill deltas.
                int minBlockHeight = (TextMetricsCache.getLineHeight(codec.bufferSize) << 1) + 2;
                Vector records = codec.collectRecords(codec.currentPage, codec.currentIndex, 1);
                int recordCount = records.size();
                if (recordCount > 0) {
                    int[] rects = new int[recordCount * 4];
                    int dy = canvas.top;
                    // In mode 1 a kind 14 element's rectangles move by the medium font's ascent,
                    // matching the ascent shift drawText makes for mode 1 text.
                    if (codec.mode == 1 && nodeData != null && nodeData[0] == 14) {
                        dy -= TextMetricsCache.getMetricsForSize(TextMeasurer.TEXT_SIZE_MEDIUM).getAscent();
                    }
                    for (int idx = 0; idx < recordCount; idx++) {
                        nodeData = (byte[]) records.elementAt(idx);
                        // computeBounds fills x and y. Width and height come from the record
                        // itself, kept at least 1 in small scale.
                        codec.computeBounds(codec.currentPage, nodeData, bounds);
                        bounds[2] = scaledWidth(nodeData, codec);
                        bounds[3] = scaledHeight(nodeData, codec);
                        rects[idx * 4] = bounds[0] + canvas.left;
                        rects[idx * 4 + 1] = bounds[1] + dy;
                        rects[idx * 4 + 2] = bounds[2] + bounds[0] + canvas.left;
                        rects[idx * 4 + 3] = bounds[3] + bounds[1] + dy;
                        int extra = this.computeExtraHeight(codec, bounds);
                        // A text box shorter than its text grows 1 px up and extra + 1 px down.
                        if (extra > 0) {
                            rects[idx * 4 + 1]--;
                            rects[idx * 4 + 3] += extra + 1;
                        }
                    }
                    // drawBitmap gets the rectangles in surface coordinates as left, top, right,
                    // bottom groups. When it returns true the traced outline below is skipped.
                    if (!codec.callback.drawBitmap(rects, nodeData[0] == 3, canvas.surface.drawCanvas)) {
                        int inset;
                        // Non-compact rectangles have their left and top edges moved out by inset
                        // - 1: 1 px for a single rectangle, 2 px for several. An edge closer to 0
                        // than inset stops at 0.
                        if (recordCount == 1) {
                            inset = 2;
                        } else {
                            inset = 3;
                        }
                        int topmost = Integer.MAX_VALUE;
                        int rectIdx = 0;
                        while (rectIdx < recordCount) {
                            bounds[0] = rects[rectIdx * 4] - canvas.left;
                            bounds[1] = rects[rectIdx * 4 + 1] - canvas.top;
                            bounds[2] = rects[rectIdx * 4 + 2] - canvas.left;
                            bounds[3] = rects[rectIdx * 4 + 3] - canvas.top;
                            if (nodeData[0] == 3 && bounds[2] > BrowserController.barWidth && recordCount == 1) {
                                showHint = 1;
                            }
                            // Compact kinds only shift up and left by 1 px.
                            if (DataCodec.isCompact(nodeData[0])) {
                                bounds[0]--;
                                bounds[1]--;
                            } else {
                                if (bounds[0] >= inset) {
                                    bounds[0] -= inset - 1;
                                    bounds[2] += (inset - 1) * 2 - 2;
                                } else {
                                    bounds[2] += bounds[0] * 2 - 2;
                                    bounds[0] = 0;
                                }
                                if (bounds[1] >= inset) {
                                    bounds[1] -= inset - 1;
                                    bounds[3] += (inset - 1) * 2 - 2;
                                } else {
                                    bounds[3] += bounds[1] * 2 - 2;
                                    bounds[1] = 0;
                                }
                            }
                            topmost = Math.min(topmost, bounds[1]);
                            int edgeStart = bounds[0];
                            int edgeEnd = bounds[2] + edgeStart;
                            int pos = 0;
                            // vLines holds vertical edges in groups of five sorted by x. The left
                            // edge goes in before the first group whose x is at least edgeStart,
                            // and the right edge before the first group whose x is greater than
                            // edgeEnd. Once the left edge is in, edgeStart becomes MAX_VALUE so it
                            // isn't inserted again.
                            while (true) {
                                int nextX = 2147483646;
                                if (pos < vLines.size()) {
                                    nextX = (Integer) vLines.elementAt(pos);
                                }
                                if (nextX >= edgeStart) {
                                    vLines.insertElementAt(new Integer(edgeStart), pos++);
                                    vLines.insertElementAt(new Integer(bounds[1]), pos++);
                                    vLines.insertElementAt(new Integer(bounds[1] + bounds[3]), pos++);
                                    vLines.insertElementAt(new Integer(1), pos++);
                                    // The edge delta is +1 for a left edge and -1 for a right
                                    // edge. The fill delta is ±1 only for blocks wider than 40 px
                                    // and taller than minBlockHeight, and 0 otherwise.
                                    vLines.insertElementAt(new Integer(bounds[2] > 40 && bounds[3] > minBlockHeight ? 1 : 0),
                                            pos++);
                                    edgeStart = Integer.MAX_VALUE;
                                }
                                if (nextX > edgeEnd) {
                                    vLines.insertElementAt(new Integer(bounds[2] > 40 && bounds[3] > minBlockHeight ? -1 : 0), pos);
                                    vLines.insertElementAt(new Integer(-1), pos);
                                    vLines.insertElementAt(new Integer(bounds[1] + bounds[3]), pos);
                                    vLines.insertElementAt(new Integer(bounds[1]), pos);
                                    vLines.insertElementAt(new Integer(edgeEnd), pos);
                                    rectIdx++;
                                    break;
                                }
                                pos += 5;
                            }
                        }
                        int nextRow;
                        // Bands run between successive span tops and bottoms in increasing y. Each
                        // pass finds the next boundary below rowY in nextRow and ends when none is
                        // left.
                        for (int rowY = topmost; rowY != Integer.MAX_VALUE; rowY = nextRow) {
                            int prevCount = 0;
                            nextRow = Integer.MAX_VALUE;
                            int pos = 0;
                            int curCount = 0;
                            int prevFill = 0;
                            int curFill = 0;
                            int prevX = 0;
                            while (pos < vLines.size()) {
                                // Groups whose x is within 1 px of the first in a run merge into
                                // one column boundary.
                                int limitX = ((Integer) vLines.elementAt(pos)).intValue() + 1;
                                prevFill = curFill + prevFill;
                                curFill = 0;
                                int newCount = curCount;
                                int newPrevCount = prevCount;
                                do {
                                    pos++;
                                    int spanTop = (Integer) vLines.elementAt(pos++);
                                    int spanBottom = (Integer) vLines.elementAt(pos++);
                                    int edgeDelta = (Integer) vLines.elementAt(pos++);
                                    int fillDelta = (Integer) vLines.elementAt(pos++);
                                    if (spanTop > rowY) {
                                        nextRow = Math.min(nextRow, spanTop);
                                    }
                                    if (spanBottom > rowY) {
                                        nextRow = Math.min(nextRow, spanBottom);
                                    }
                                    // newCount sums the edge deltas of spans covering the band
                                    // that ends at rowY, which gives how many rectangles cover the
                                    // column right of this boundary in that band. newPrevCount
                                    // does the same for the band starting at rowY.
                                    if (spanTop < rowY && spanBottom >= rowY) {
                                        newCount += edgeDelta;
                                        curFill += fillDelta;
                                    }
                                    if (spanTop <= rowY && spanBottom > rowY) {
                                        newPrevCount += edgeDelta;
                                    }
                                } while (pos < vLines.size() && ((Integer) vLines.elementAt(pos)).intValue() <= limitX);
                                int edgeX = limitX - 1;
                                if (prevFill == 0 && curCount > 0 && 0 != 0) {
                                    canvas.saveCanvas();
                                    canvas.clipRect(prevX + 1, topmost + 1, edgeX - prevX, rowY - topmost);
                                    for (int tileY = topmost; tileY < rowY; tileY += ((BitmapHolder) null).getHeight()) {
                                        for (int tileX = prevX; tileX < edgeX; tileX += ((BitmapHolder) null).getWidth()) {
                                            canvas.drawImage((BitmapHolder) null, tileX, tileY, 20);
                                        }
                                    }
                                    canvas.restoreCanvas();
                                }
                                // (-c | c) >>> 31 is 1 for any non-zero c and 0 for c = 0, so
                                // after ^ 1 each side is 1 when outside. The XOR is non-zero when
                                // exactly one side is inside. Example: counts 0 and 2 draw an
                                // edge, and counts 1 and 2 don't.
                                canvas.setColor(AppConfig.colors[25]);
                                // draw an edge wherever "inside" changes between neighbouring cells
                                if (((-curCount | curCount) >>> 31 ^ 1 ^ ((-newCount | newCount) >>> 31 ^ 1)) != 0) {
                                    canvas.fillRect(edgeX, topmost, 2, rowY - topmost + 2);
                                }
                                // A horizontal edge at rowY spans the column just passed when
                                // coverage above rowY differs from coverage below it.
                                if (((prevCount | -prevCount) >>> 31 ^ 1 ^ ((curCount | -curCount) >>> 31 ^ 1)) != 0) {
                                    canvas.fillRect(prevX, rowY, edgeX - prevX + 2, 2);
                                }
                                prevCount = newPrevCount;
                                curCount = newCount;
                                prevX = edgeX;
                            }
                            topmost = rowY;
                        }
                        // A single image record wider than BrowserController.barWidth gets a
                        // prompt label in the top-left corner of the last rectangle, in mode 2 and
                        // only while codec flag 3 is off.
                        if (showHint != 0 && !codec.hasFlag(3) && codec.mode == 2) {
                            canvas.saveCanvas();
                            canvas.clipRect(bounds[0], bounds[1], bounds[2], bounds[3]);
                            String hint = BrowserApp.MISC_PROMPTS[95];
                            canvas.setColor(AppConfig.colors[298]);
                            canvas.fillRect(bounds[0] + 3, bounds[1] + 3, TextMetricsCache.stringWidth(0, hint) + 2,
                                    TextMetricsCache.getLineHeight(50) + 4);
                            canvas.setColor(16777215);
                            canvas.setTextSizeMode(TextMeasurer.scaledSize(0));
                            canvas.drawStr(hint, bounds[0] + 4, bounds[1] + 4, 20);
                            canvas.restoreCanvas();
                        }
                        canvas.reset();
                    }
                }
            }
        }
    }

    /**
     * Used when this node is off screen. Every kind 28 record in the subtree has its plugin
     * reported to the callback with -1 for position and size instead of a screen rectangle.
     */
    public void drawChildrenPlugins(OffsetCanvas canvas, DataCodec codec, int mode) {
        for (int childIdx = 0; childIdx < this.childCount; childIdx++) {
            if (this.children[childIdx] instanceof byte[]) {
                byte[] childData = (byte[]) this.children[childIdx];
                if (childData[0] == 28) {
                    Plugin plugin = codec.getPlugin(findFieldOffset(childData, DataCodec.PLUGIN_OP, 1));
                    if (plugin != null) {
                        codec.getCallback().attachPluginAt(plugin, -1, -1, -1, -1);
                    }
                }
            } else {
                ((ElementNode) this.children[childIdx]).drawChildrenPlugins(canvas, codec, mode);
            }
        }
    }

    public void drawAt(OffsetCanvas canvas, DataCodec codec, int rectX, int rectY, int rectW, int rectH, int mode) {
        int left = readLeft(this.data);
        int top = readTop(this.data);
        int width = readWidth(this.data);
        int height = readHeight(this.data);
        // Skipped entirely: nodes with no size, records isDefaultData rejects, kind 25 lists whose
        // LIST_OP field 1 has bit 0 set, and nodes whose field 46 is 1.
        if ((width != 0 || height != 0) && DataCodec.isDefaultData(this.data)
                && (this.data[0] != 25 || (findFieldOffset(this.data, DataCodec.LIST_OP, 1) & 1) == 0)
                && readIntOrDefault(this.data, 46) != 1) {
            // The culling width widens to codec.contentWidth2 when that exceeds both the view and
            // this node, so a row reaching past the view isn't culled too early.
            if (StringUtil.intersects(left, top,
                    codec.contentWidth2 > codec.viewWidth && codec.contentWidth2 > width ? codec.contentWidth2 : width,
                    height, rectX, rectY, rectW, rectH)) {
                if (this.data[0] == 51) {
                    BrowserWindow.drawPageBorder(canvas, this.data, codec);
                } else {
                    this.drawEdges(canvas, this.data, codec, mode);
                }
                // Children are stored relative to their parent, so the origin moves to this node
                // while they draw and back afterwards, and the clip rectangle moves the other way.
                // The root isn't shifted in small scale mode.
                if (!codec.isScaleSmall() || this != codec.root) {
                    canvas.translateOrigin(left, top);
                }
                this.drawChildren(canvas, codec, rectX - left, rectY - top, rectW, rectH, mode);
                if (!codec.isScaleSmall() || this != codec.root) {
                    canvas.translateOrigin(-left, -top);
                }
            } else {
                // Off-screen subtrees still go through drawChildrenPlugins, which reports their
                // plugins with -1 for position and size.
                this.drawChildrenPlugins(canvas, codec, mode);
            }
        }
    }

    /**
     * Same as drawListItemFull with index 0.
     */
    public final boolean drawListItem(OffsetCanvas canvas, byte[] nodeData, DataCodec codec, Object itemArg) {
        return this.drawListItemFull(canvas, nodeData, codec, itemArg, 0);
    }

    /**
     * Draws a list header from a record and an itemArg entry. It is drawn here when the isNaviExt
     * extension is off or there is no callback, and by the callback otherwise. Returns true
     * whenever both arguments are non-null, even if drawing threw.
     */
    public final boolean drawListItemFull(OffsetCanvas canvas, byte[] nodeData, DataCodec codec, Object itemArg, int selIndex) {
        if (nodeData == null || canvas == null) {
            return false;
        }
        canvas.save();
        try {
            int itemLeft = readLeft(nodeData);
            int itemTop = readTop(nodeData);
            int itemWidth = readWidth(nodeData);
            // One extra pixel of height covers the bottom line drawn at itemTop + itemHeight - 1.
            int itemHeight = readHeight(nodeData) + 1;
            // itemArg is an Object[] of {owner node, Integer index of the list record in owner,
            // label String}.
            String label = (String) ((Object[]) itemArg)[2];
            ElementNode owner = (ElementNode) ((Object[]) itemArg)[0];
            int matchIndex = (Integer) ((Object[]) itemArg)[1];
            byte[] ownerData = DataCodec.getBytesAt(owner, matchIndex);
            boolean expanded;
            // Expanded when the owner's child at that index is a kind 25 node with bit 0 of
            // LIST_OP field 1 clear, the same bit drawAt uses to skip a collapsed list.
            if (ownerData != null && ownerData[0] == 25) {
                expanded = (findFieldOffset(((ElementNode) owner.children[matchIndex]).data, DataCodec.LIST_OP, 1) & 1) == 0;
            } else {
                expanded = false;
            }
            if (!codec.isNaviExt() || codec.getCallback() == null) {
                int bgColor = AppConfig.colors[251];
                int borderColor = AppConfig.colors[252];
                BitmapHolder arrowIcon = AppConfig.getImage(expanded ? 34 : 36);
                int fontSize = codec.bufferSize;
                // Label space is the item width less the width of "  .." and, when present, the
                // arrow icon.
                int availWidth = itemWidth - TextMetricsCache.stringWidth(fontSize, "  ..");
                if (arrowIcon != null) {
                    availWidth -= arrowIcon.getWidth();
                }
                canvas.fillGradientFrom(AppConfig.colors, itemLeft, itemTop, itemWidth, itemHeight, true, 253, 7);
                canvas.setColor(bgColor);
                canvas.drawLine(itemLeft, itemTop, itemLeft + itemWidth - 1, itemTop);
                canvas.setColor(borderColor);
                canvas.drawLine(itemLeft, itemTop + itemHeight - 1, itemLeft + itemWidth - 1, itemTop + itemHeight - 1);
                canvas.setColor(AppConfig.colors[267]);
                if (label != null) {
                    // A 2×2 square at x + 4, vertically centred, sits before the label.
                    canvas.drawRect(itemLeft + 4, (itemHeight - 2 >> 1) + itemTop, 2, 2);
                    canvas.drawTextInBox(TextMetricsCache.getMetricsForSize(fontSize).ellipsize(label, availWidth, null),
                            itemLeft + 10, itemTop, availWidth, itemHeight, 1, 2);
                }
                if (arrowIcon != null) {
                    // Arrow image 34 when expanded or 36 otherwise, vertically centred near the
                    // right edge.
                    canvas.drawImage(arrowIcon, itemLeft + itemWidth - 4, (itemHeight - arrowIcon.getHeight() >> 1) + itemTop, 24);
                }
            } else {
                int fontSize = codec.bufferSize;
                try {
                    boolean isLastChild = isSelected(codec, nodeData, false);
                    codec.getCallback().drawItem(canvas, new int[]{itemWidth, itemHeight - 1}, label, fontSize,
                            isLastChild, expanded, itemLeft, itemTop, selIndex);
                } catch (Throwable t) {
                }
            }
        } catch (Exception e) {
        } finally {
            canvas.reset();
        }
        return true;
    }

    /**
     * Sizes the columns of a table. Each kind 20 child is a row and each kind 21 child of it a
     * cell (tbody and tr below). When the current widths don't fit, cells are measured and the
     * spare width is shared by content area. Cells whose width changed are laid out again, each
     * row's cells get one top and height, and the rows and table are laid out again.
     */
    public void distributeWidths(int userWidth, int flags, DataCodec codec) {
        ElementNode[] tbody = new ElementNode[1];
        ElementNode[] tr = new ElementNode[1];
        int[] cellCursor = new int[1];
        // per column: {width, content area}
        Vector vCols = new Vector(2);
        int computedWidth = -1;
        int firstRow = 1;
        // First pass: the first row creates one {width, 0} entry per cell, and later rows raise a
        // column's width to their cell's width.
        for (int rowIdx = 0; rowIdx < this.childCount; rowIdx++) {
            if (this.children[rowIdx] instanceof ElementNode && ((ElementNode) this.children[rowIdx]).data[0] == 20) {
                tbody[0] = (ElementNode) this.children[rowIdx];
                int col = 0;
                for (int cellIdx = 0; cellIdx < tbody[0].childCount; cellIdx++) {
                    if (tbody[0].children[cellIdx] instanceof ElementNode
                            && ((ElementNode) tbody[0].children[cellIdx]).data[0] == 21) {
                        tr[0] = (ElementNode) tbody[0].children[cellIdx];
                        // rowBoxH holds the cell's current width.
                        int rowBoxH = readWidth(tr[0].data);
                        if (firstRow != 0) {
                            vCols.addElement(new int[]{rowBoxH, 0});
                        } else {
                            // A later row with more cells than the first ends the method without
                            // changing any size.
                            if (col >= vCols.size()) {
                                return;
                            }
                            int[] cellArr = (int[]) vCols.elementAt(col);
                            ((int[]) vCols.elementAt(col))[0] = Math.max(cellArr[0], rowBoxH);
                        }
                        col++;
                    }
                }
                // The space for the columns is the first row's width less one headerStyle gap
                // between each pair of columns. Example: width 310, 3 columns and gap 5 give 300.
                computedWidth = computedWidth == -1 ? readWidth(tbody[0].data) - codec.headerStyle * (vCols.size() - 1)
                        : computedWidth;
                firstRow = 0;
            }
        }
        if (vCols.size() > 0) {
            int totalWidth = 0;
            for (int col = 0; col < vCols.size(); col++) {
                totalWidth += ((int[]) vCols.elementAt(col))[0];
            }
            // When the widest cells don't fit, firstRow is reused as the flag that starts the
            // measuring pass below.
            if (totalWidth > computedWidth) {
                firstRow = 1;
            }
            if (firstRow != 0) {
                // columns too wide: measure the content of every cell and share the width by content area
                for (int rowIdx = 0; rowIdx < this.childCount; rowIdx++) {
                    if (this.children[rowIdx] instanceof ElementNode && ((ElementNode) this.children[rowIdx]).data[0] == 20) {
                        tbody[0] = (ElementNode) this.children[rowIdx];
                        int col = 0;
                        for (int cellIdx = 0; cellIdx < tbody[0].childCount; cellIdx++) {
                            if (tbody[0].children[cellIdx] instanceof ElementNode
                                    && ((ElementNode) tbody[0].children[cellIdx]).data[0] == 21) {
                                tr[0] = (ElementNode) tbody[0].children[cellIdx];
                                cellCursor[0] = -1;
                                int area = 0;
                                int widestCell = 0;
                                while (true) {
                                    // Walks the records findMatch returns under the cell, with
                                    // cellCursor as its position. area sums width times height,
                                    // giving each column a weight for sharing spare width.
                                    byte[] record = codec.decoder.findMatch(tr[0], null, 268579833L, null, tr, cellCursor, 1);
                                    if (record == null) {
                                        break;
                                    }
                                    int recordHeight = readHeight(record);
                                    if (record[0] == 0) {
                                        int fontStyle = readIntOrDefault(record, 1);
                                        TextMeasurer metrics = TextMetricsCache.getMetrics(readIntOrDefault(record, 29), fontStyle);
                                        byte[][] pieces = getSubItems(codec, record, this.tabIndex);
                                        if (pieces != null) {
                                            int widestPiece = 0;
                                            for (int p = 0; p < pieces.length; p++) {
                                                int pieceWidth = readWidth(pieces[p]);
                                                area += readHeight(pieces[p]) * pieceWidth;
                                                widestPiece = Math.max(widestPiece, pieceWidth);
                                            }
                                            // Wrapped text adds each piece's area. Its minimum
                                            // width is its widest piece, capped at twice the CJK
                                            // character width from its metrics.
                                            widestCell = Math.max(widestCell, Math.min(metrics.getCjkWidth() << 1, widestPiece));
                                            continue;
                                        }
                                    }
                                    int recordWidth = readWidth(record);
                                    widestCell = Math.max(widestCell, recordWidth);
                                    area = recordHeight * recordWidth + area;
                                }
                                // In the first row a column takes this cell's width, and in later
                                // rows the larger of the two. Areas add up across rows.
                                if (firstRow == 0) {
                                    ((int[]) vCols.elementAt(col))[0] = Math.max(((int[]) vCols.elementAt(col))[0], widestCell);
                                } else {
                                    ((int[]) vCols.elementAt(col))[0] = widestCell;
                                }
                                ((int[]) vCols.elementAt(col))[1] += area;
                                col++;
                            }
                        }
                        firstRow = 0;
                    }
                }
                int minTotal = 0;
                for (int col = 0; col < vCols.size(); col++) {
                    minTotal += ((int[]) vCols.elementAt(col))[0];
                }
                // If even the minimum widths exceed the space, nothing is relaid.
                if (minTotal > computedWidth) {
                    return;
                }
                int areaTotal = 0;
                for (int col = 0; col < vCols.size(); col++) {
                    areaTotal += ((int[]) vCols.elementAt(col))[1];
                }
                // Each column except the last gets spare × its area / total area, and the last
                // takes what remains, so integer rounding lands there. Example: 300 space,
                // minimums 50 and 70 and areas 1000 and 3000 give 50 + 45 = 95, and the last
                // column 255 - 120 + 70 = 205.
                int spare = computedWidth - minTotal;
                for (int col = 0; col < vCols.size() - 1; col++) {
                    int share = ((int[]) vCols.elementAt(col))[1] * spare / areaTotal;
                    ((int[]) vCols.elementAt(col))[0] += share;
                    computedWidth -= share;
                }
                int[] lastColumn = (int[]) vCols.elementAt(vCols.size() - 1);
                lastColumn[0] = computedWidth - minTotal + lastColumn[0];
            }
            for (int rowIdx = 0; rowIdx < this.childCount; rowIdx++) {
                if (this.children[rowIdx] instanceof ElementNode && ((ElementNode) this.children[rowIdx]).data[0] == 20) {
                    tbody[0] = (ElementNode) this.children[rowIdx];
                    int rowHeight = 0;
                    int cellIdx = 0;
                    int rowTop = Integer.MAX_VALUE;
                    int col = 0;
                    for (; cellIdx < tbody[0].childCount; cellIdx++) {
                        if (tbody[0].children[cellIdx] instanceof ElementNode
                                && ((ElementNode) tbody[0].children[cellIdx]).data[0] == 21) {
                            tr[0] = (ElementNode) tbody[0].children[cellIdx];
                            // Cells whose width changed get sortKey 0, so layout runs them from
                            // the first child at the new width, with flags 3 (bits 1 and 2). Other
                            // cells are marked clean.
                            if (readWidth(tr[0].data) != ((int[]) vCols.elementAt(col))[0]) {
                                tr[0].sortKey = 0;
                                tr[0].layout(((int[]) vCols.elementAt(col))[0], 3, codec);
                            } else {
                                tr[0].sortKey = 32767;
                            }
                            col++;
                            rowHeight = Math.max(rowHeight, readHeight(tr[0].data));
                            rowTop = Math.min(rowTop, readTop(tr[0].data));
                        }
                    }
                    // A second sweep over the same cells gives each of them the row's smallest top
                    // and tallest height, so a row's cells line up.
                    for (int back = cellIdx - 1; back >= 0; back--) {
                        if (tbody[0].children[back] instanceof ElementNode && ((ElementNode) tbody[0].children[back]).data[0] == 21) {
                            tr[0] = (ElementNode) tbody[0].children[back];
                            if (rowHeight != readHeight(tr[0].data) || rowTop != readTop(tr[0].data)) {
                                writeFieldPair(tr[0].data, 1, readLeft(tr[0].data), rowTop, readWidth(tr[0].data), rowHeight);
                            }
                        }
                    }
                    // The row and then the table are laid out again. layout returns at once for a
                    // node whose sortKey is 32767.
                    tbody[0].layout(-1, 0, codec);
                }
            }
            this.layout(-1, 0, codec);
        }
    }

    /**
     * Lowers sortKey to idx when idx is smaller, then marks the parent at this node's position.
     * The climb stops at a node already marked at or before that index.
     */
    public void markDirty(int idx, Object obj) {
        if (idx < this.sortKey) {
            this.sortKey = (short) idx;
            if (this.parent != null) {
                this.parent.markDirty(this.parent.indexOf(this), this);
            }
        }
    }

    public int getTabIndex() {
        return this.tabIndex;
    }

    /**
     * Shrinks children to exactly childCount slots and returns how many slots were freed; 0 when
     * nothing was trimmed.
     */
    public int trimCapacity() {
        int capacity = this.children.length;
        if (this.children.length != this.childCount) {
            Object[] trimmed = new Object[this.childCount];
            System.arraycopy(this.children, 0, trimmed, 0, this.childCount);
            this.children = null;
            this.children = trimmed;
        }
        return capacity - this.childCount;
    }

    /**
     * Returns children[0], which is null for a node with no children yet.
     */
    public Object firstChild() {
        return this.children != null && this.children.length >= 1 ? this.children[0] : null;
    }

    public byte[] getData() {
        return this.data;
    }

    /**
     * Marks this node from idx and every nested node below it from 0, so the whole subtree is laid
     * out in full. Ancestors are left as they are.
     */
    public void markDirtyChildren(int idx, Object obj) {
        if (idx < this.sortKey) {
            this.sortKey = (short) idx;
        }
        for (int childIdx = 0; childIdx < this.childCount; childIdx++) {
            if (this.children[childIdx] instanceof ElementNode) {
                ((ElementNode) this.children[childIdx]).sortKey = 0;
                ((ElementNode) this.children[childIdx]).markDirtyChildren(0, obj);
            }
        }
    }

    /**
     * The dirty index is the new child's slot, so layout resumes from it. A node child gets its
     * parent link here.
     */
    public void appendChild(Object child) {
        this.addElement(child);
        this.markDirty(this.childCount - 1, child);
        if (child instanceof ElementNode) {
            ((ElementNode) child).parent = this;
        }
    }

    /**
     * Marks this node and its ancestors dirty from idx, and the whole subtree below it from 0.
     */
    public void insertChild(int idx, Object obj) {
        this.markDirty(idx, obj);
        this.markDirtyChildren(idx, obj);
    }

    /**
     * Like appendChild but through appendRaw, so a trailing byte[] record stays last. The dirty
     * index is childCount - 1, the end slot, even when the new child sits just before it.
     */
    public void appendChildSorted(Object obj) {
        this.appendRaw(obj);
        this.markDirty(this.childCount - 1, obj);
        if (obj instanceof ElementNode) {
            ((ElementNode) obj).parent = this;
        }
    }

    /**
     * Adds a child without touching sortKey or parent, growing the array as addElement does. When
     * at least two children exist and the last is a byte[] record, the new child takes its slot
     * and the record moves to the end.
     */
    public void appendRaw(Object child) {
        if (this.children.length <= this.childCount) {
            Object[] grown = new Object[this.children.length + (this.childCount << 1)];
            System.arraycopy(this.children, 0, grown, 0, this.childCount);
            this.children = null;
            this.children = grown;
        }
        // keep a trailing byte[] record last
        if (this.childCount >= 2 && this.children[this.childCount - 1] != null
                && this.children[this.childCount - 1] instanceof byte[]) {
            Object last = this.children[this.childCount - 1];
            this.children[this.childCount - 1] = child;
            this.children[this.childCount++] = last;
        } else {
            this.children[this.childCount++] = child;
        }
    }

    /**
     * Kind 22: fills the record box with field 3's colour (-1 when absent). Night mode draws
     * nothing.
     */
    public void drawFill(OffsetCanvas canvas, byte[] nodeData, DataCodec codec) {
        if (!AppConfig.isNightMode()) {
            canvas.save();
            int left = readBoxLeft(nodeData, codec);
            int top = readBoxTop(nodeData, codec);
            int width = scaledWidth(nodeData, codec);
            int height = scaledHeight(nodeData, codec);
            canvas.setColor(readIntOrDefault(nodeData, 3));
            canvas.fillRect(left, top, width, height);
            canvas.reset();
        }
    }

    /**
     * Kind 12: a horizontal line of the record's width along its top, in palette slot 299 with
     * line style 0.
     */
    public void drawLine(OffsetCanvas canvas, byte[] nodeData, DataCodec codec) {
        canvas.save();
        canvas.captureEffect();
        int left = readLeft(nodeData);
        int top = readTop(nodeData);
        int width = readWidth(nodeData);
        readHeight(nodeData);
        canvas.setColor(AppConfig.colors[299]);
        canvas.setLineStyle(1 == 1 ? 0 : 1);
        canvas.drawLine(left, top, width + left, top);
        canvas.endEffect();
        canvas.reset();
    }

    /**
     * Identity search from the last child backwards; -1 when obj isn't a child.
     */
    public int indexOf(Object obj) {
        int idx;
        for (idx = this.childCount - 1; idx >= 0; idx--) {
            if (this.children[idx] == obj) {
                return idx;
            }
        }
        idx = -1;
        return idx;
    }

    /**
     * Returns 0 for every value.
     */
    public final int unitOffset(int value) {
        return 0;
    }
}

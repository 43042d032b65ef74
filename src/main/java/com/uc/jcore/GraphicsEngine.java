/*
 * Wraps a Graphics object so callers draw in local coordinates that are shifted by offsetX and
 * offsetY before each call is passed on. Beside the drawing calls it keeps two stacks. saveState
 * and restoreState hold font, colour and the value that setLineStyle sets, and pushClip and
 * popClip hold four-value clip entries. Each push must be matched by a pop in reverse order, and
 * bind empties both stacks. Higher-level helpers build on these pieces: aligned text inside a box,
 * frames, banded fills and cached pattern tiles.
 */
package com.uc.jcore;

import solterix.javax.microedition.lcdui.Font;
import solterix.javax.microedition.lcdui.Graphics;
import solterix.javax.microedition.lcdui.Image;

import java.util.Random;

public class GraphicsEngine {
    /**
     * Starting length of the three parallel state arrays; they are doubled when full, so this is
     * not an upper limit.
     */
    public final int capacity;
    /**
     * Third saved value, read with graphics.j() and written back through the same call
     * setLineStyle uses.
     */
    private byte[] flagStack;
    private int[] colorStack;
    private Object[] fontStack;
    /**
     * Index of the newest saved state; -1 means empty. It also indexes colorStack and flagStack.
     */
    private int fontTop;
    public int offsetX;
    public int offsetY;
    public solterix.javax.microedition.lcdui.Graphics graphics;
    /**
     * Four shorts per entry, in the order getClipX, getClipY, getClipWidth and getClipHeight read
     * them, before the offset is removed. The length stays a multiple of 4.
     */
    private short[] clipStack;
    /**
     * Index of the last written short; -1 when empty and 3 after one push, so clipTop+1 is always
     * a multiple of 4.
     */
    private int clipTop;
    private static final byte roundRadius;
    /**
     * Candidate colours for fillPatternRect; patternImages holds one cached tile per entry at the
     * same index.
     */
    private static final int[] palette;
    /**
     * Static, so a tile built by one instance is reused by every other instance.
     */
    private static Image[] patternImages;
    /**
     * Scratch output for Common.intersectRects, cleared before each use in fillGradientRect.
     */
    private int[] rectBuffer;
    static {
        roundRadius = (byte) 30;
        palette = new int[]{15658734, 16776960, 16744640, 16711808, 33023, 8454016, 16744448, 5592405};
        patternImages = new Image[palette.length];
    }
    /**
     * Starts unshifted; bindAt does not touch the stacks, which start empty here.
     */
    public GraphicsEngine(Graphics graphics) {
        this.capacity = 5;
        this.clipStack = new short[20];
        this.clipTop = -1;
        this.fontStack = new Object[this.capacity];
        this.colorStack = new int[this.capacity];
        this.flagStack = new byte[this.capacity];
        this.fontTop = -1;
        this.rectBuffer = new int[4];
        bindAt(graphics, 0, 0);
    }

    /**
     * The y argument comes before x, so the second argument becomes offsetY.
     */
    public GraphicsEngine(Graphics graphics, int y, int x) {
        this.capacity = 5;
        this.clipStack = new short[20];
        this.clipTop = -1;
        this.fontStack = new Object[this.capacity];
        this.colorStack = new int[this.capacity];
        this.flagStack = new byte[this.capacity];
        this.fontTop = -1;
        this.rectBuffer = new int[4];
        bindAt(graphics, y, x);
    }

    /**
     * Only a colour that nearly matches the background is changed, by adding 64 to each channel
     * modulo 255. Example: 0x808080 on 0x909090 differs by 16 per channel, giving (128+64)%255=192
     * per channel, so 0xC0C0C0. A channel of 200 becomes 264%255=9. The top byte of color is
     * dropped on this path.
     */
    public static final int blendColor(int color, int background) {
        int red = (color & 0xFF0000) >> 16;
        int green = (color & 0xFF00) >> 8;
        int blue = color & 0xFF;
        int backgroundRed = (background & 0xFF0000) >> 16;
        int backgroundGreen = (background & 0xFF00) >> 8;
        int backgroundBlue = background & 0xFF;
        int diffRed = Math.abs(red - backgroundRed);
        int diffGreen = Math.abs(green - backgroundGreen);
        int diffBlue = Math.abs(blue - backgroundBlue);
        // a colour that already stands out from the background is kept
        if ((diffRed >= 50) || (diffGreen >= 50) || (diffBlue >= 50))
            return color;
        byte shift = (byte)64;
        red = (red + shift) % 255 << 16;
        green = (green + 64) % 255 << 8;
        blue = (blue + 64) % 255;
        return red | green | blue;
    }

    public final int toScreenX(int x) {
        return this.offsetX + x;
    }

    public final int toScreenY(int y) {
        return this.offsetY + y;
    }

    /**
     * Grows all three arrays together when the top slot is in use, then stores the current font,
     * colour and flag value at the new top.
     */
    public final void saveState() {
        if (this.fontTop >= this.fontStack.length - 1) {
            this.fontStack = PageData.growObjects(this.fontStack, this.fontStack.length << 1);
            this.colorStack = PageData.growInts(this.colorStack, this.colorStack.length << 1, 0);
            this.flagStack = PageData.growBytes(this.flagStack, this.flagStack.length << 1, (byte)0);
        }
        this.fontStack[(++this.fontTop)] = this.graphics.o();
        this.colorStack[this.fontTop] = this.graphics.f();
        this.flagStack[this.fontTop] = (byte)this.graphics.j();
    }

    /**
     * Passes the flag straight through to the wrapped Graphics.
     */
    public void setAntiAlias(boolean enabled) {
        this.graphics.a(enabled);
    }

    /**
     * Adds offsetX to x, and adds offsetY plus a per-font adjustment from
     * Common.fontBaselineOffsets to y. The adjustment is indexed by the current font's index.
     */
    public void drawChar(char ch, int x, int y, int anchor) {
        int fontIndex = Common.getFontIndex(getFont());
        this.graphics.a(ch, toScreenX(x), y + this.offsetY + Common.fontBaselineOffsets[fontIndex], anchor);
    }

    public void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3) {
        this.graphics.d(toScreenX(x1), toScreenY(y1), toScreenX(x2), toScreenY(y2), toScreenX(x3), toScreenY(y3));
    }

    /**
     * Unlike the four-argument overload, this one passes x and y unshifted and uses anchor 0.
     */
    public void drawImage(Image image, int x, int y) {
        this.graphics.a(image, x, y, 0);
    }

    public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        this.graphics.b(toScreenX(x), toScreenY(y), width, height, arcWidth, arcHeight);
    }

    /**
     * Sets the text size on the wrapped Graphics' j field; getTextSize reads it back.
     */
    public void setFontSize(float size) {
        this.graphics.j.setTextSize(size);
    }

    /**
     * Replaces the shift rather than adding to it. Clip entries already saved keep their raw
     * values.
     */
    public void setOffset(int x, int y) {
        this.offsetX = x;
        this.offsetY = y;
    }

    public void translate(int x, int y) {
        this.graphics.a(toScreenX(x), toScreenY(y));
    }

    public void drawChars(char[] chars, int offset, int length, int x, int y, int anchor) {
        int fontIndex = Common.getFontIndex(getFont());
        // this platform type draws the characters as a string
        if (Common.platformType == 4)
            this.graphics.a(new String(chars, offset, length), toScreenX(x), toScreenY(y) + Common.fontBaselineOffsets[fontIndex], anchor);
        else
            this.graphics.a(chars, offset, length, toScreenX(x), toScreenY(y) + Common.fontBaselineOffsets[fontIndex], anchor);
    }

    /**
     * Selects the font that Common.getFontByIndex returns for index. The colour is left alone.
     */
    public void setPaletteColor(int index) {
        setFont(Common.getFontByIndex(index));
    }

    /**
     * Intersects the shifted rectangle with a stored region and passes the result to the
     * four-argument graphics.d call that popClip uses to restore an entry. With no complete clip
     * entry saved (clipTop below 3), the current values from the Graphics are used instead.
     */
    public void fillGradientRect(int x, int y, int width, int height) {
        x = toScreenX(x);
        y = toScreenY(y);
        // Cleared first so that no values left from an earlier call can leak into this one.
        this.rectBuffer[3] = (this.rectBuffer[2] = this.rectBuffer[1] = this.rectBuffer[0] = 0);
        if (this.clipTop < 3) {
            Common.intersectRects(x, y, width, height, (short)this.graphics.d(), (short)this.graphics.e(), (short)this.graphics.c(), (short)this.graphics.b(), this.rectBuffer);
            this.graphics.d(this.rectBuffer[0], this.rectBuffer[1], this.rectBuffer[2], this.rectBuffer[3]);
            return;
        }
        // intersects the rectangle with the clip saved last
        Common.intersectRects(x, y, width, height, this.clipStack[(this.clipTop - 3)], this.clipStack[(this.clipTop - 2)], this.clipStack[(this.clipTop - 1)], this.clipStack[this.clipTop], this.rectBuffer);
        this.graphics.d(this.rectBuffer[0], this.rectBuffer[1], this.rectBuffer[2], this.rectBuffer[3]);
    }

    public void setFont(Font font) {
        this.graphics.a(font);
    }

    /**
     * Empties both stacks by resetting their indices only. Old slots are overwritten on the next
     * push.
     */
    public void bind(solterix.javax.microedition.lcdui.Graphics graphics) {
        this.graphics = graphics;
        this.offsetY = (this.offsetX = 0);
        this.fontTop = (this.clipTop = -1);
        this.rectBuffer[3] = (this.rectBuffer[2] = this.rectBuffer[1] = this.rectBuffer[0] = 0);
    }

    /**
     * Leaves the stacks as they are, unlike bind.
     */
    public final void bindAt(solterix.javax.microedition.lcdui.Graphics graphics, int y, int x) {
        this.offsetY = y;
        this.offsetX = x;
        this.graphics = graphics;
    }

    /**
     * Draws nothing if either image is null. The source is copied into buffer first. The buffer is
     * then drawn inside the region set at the shifted clip point, with the clip saved and put back
     * around it. The buffer's position is the difference clipX-x and clipY-y, since the offsets
     * cancel. Example: x=10 and clipX=15 place it at 5.
     */
    public void drawMaskedImage(int x, int y, int width, int height, int clipX, int clipY, Image source, Image buffer) {
        if (source == null)
            return;
        int screenX = toScreenX(x);
        int screenY = toScreenY(y);
        int screenClipX = toScreenX(clipX);
        int screenClipY = toScreenY(clipY);
        if (buffer != null) {
            buffer.a().a(source, 0, 0, 20);
            pushClip();
            this.graphics.d(screenClipX, screenClipY, width, height);
            this.graphics.a(buffer, screenClipX - screenX, screenClipY - screenY, 20);
            popClip();
        }
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        this.graphics.f(toScreenX(x1), toScreenY(y1), toScreenX(x2), toScreenY(y2));
    }

    public void drawImage(Image image, int x, int y, int anchor) {
        this.graphics.a(image, toScreenX(x), toScreenY(y), anchor);
    }

    public void drawString(String text, int x, int y, int anchor) {
        int fontIndex = Common.getFontIndex(getFont());
        this.graphics.a(text, toScreenX(x), y + this.offsetY + Common.fontBaselineOffsets[fontIndex], anchor);
    }

    /**
     * Same shifting as drawString, written inline, plus the per-font adjustment on y.
     */
    public void drawSubstring(String text, int offset, int length, int x, int y, int anchor) {
        int fontIndex = Common.getFontIndex(getFont());
        this.graphics.a(text, offset, length, x + this.offsetX, this.offsetY + y + Common.fontBaselineOffsets[fontIndex], anchor);
    }

    public void fillRect2(int x, int y, int width, int height) {
        this.graphics.c(toScreenX(x), toScreenY(y), width, height);
    }

    public void fillRect3(int x, int y, int width, int height) {
        this.graphics.b(toScreenX(x), toScreenY(y), width, height);
    }

    /**
     * Shifts inline, the same as toScreenX and toScreenY.
     */
    public void fillRect(int x, int y, int width, int height) {
        this.graphics.a(this.offsetX + x, this.offsetY + y, width, height);
    }

    /**
     * Puts back the newest saved font, colour and flag, then clears the slot so the font reference
     * is not kept. On an empty stack it does nothing.
     */
    public final void restoreState() {
        if (this.fontTop >= 0) {
            this.graphics.a((Font)this.fontStack[this.fontTop]);
            this.graphics.d(this.colorStack[this.fontTop]);
            this.graphics.f(this.flagStack[this.fontTop]);
            this.fontStack[this.fontTop] = null;
            this.colorStack[this.fontTop] = 0;
            this.flagStack[(this.fontTop--)] = 0;
        }
    }

    /**
     * Defaults to offset=true and mode 0.
     */
    public void drawAlignedString(String text, int x, int y, int width, int height, int halign, int valign) {
        drawAlignedString(text, x, y, width, height, halign, valign, true);
    }

    public void drawAlignedString(String text, int x, int y, int width, int height, int halign, int valign, boolean offset) {
        drawAlignedString(text, x, y, width, height, halign, valign, offset, 0);
    }

    /**
     * In mode 0 the clip is saved and a box 2 pixels taller upward is set as the region, then
     * restored at the end. Other modes draw without touching the clip. halign 2 centres, 3
     * right-aligns and anything else left-aligns; valign 3 aligns to the bottom and 2 centres.
     * Text at least as wide as the box is forced left, and text at least as tall is forced to the
     * bottom.
     */
    public void drawAlignedString(String text, int x, int y, int width, int height, int halign, int valign, boolean offset, int mode) {
        if (mode == 0) {
            pushClip();
            if (offset)
                fillGradientRect(x, y - 2, width, height + 2);
            else
                this.graphics.d(x, y - 2, width, height + 2);
        }
        int fontIndex = Common.getFontIndex(getFont());
        int textWidth = Common.stringWidth(fontIndex, text);
        int textHeight = Common.fontHeight(fontIndex);
        if (textWidth >= width)
            halign = 1;
        if (textHeight >= height)
            valign = 3;
        // Example: width 100 and textWidth 40 give drawX = x+30 when centred and x+60 when
        // right-aligned.
        int drawX = x;
        if (halign == 2)
            drawX = x + (width - textWidth >> 1);
        if (halign == 3)
            drawX = x + (width - textWidth);
        // Middle: height 20 and text 15 give (5+1)>>1 = 3. Equal heights give drawY = y.
        int drawY = y;
        if (height >= textHeight) {
            if (valign == 3)
                drawY = y + height - textHeight;
            else if (valign == 2)
                drawY = y + (height - textHeight + 1 >> 1);
        } else {
            // Text taller than the box is raised by half the overflow, but by at least 1. Example:
            // text 16 in height 10 gives overflow 6, so drawY = y-3.
            int overflow = textHeight - height;
            drawY = y - ((overflow >> 1) == 0 ? 1 : overflow >> 1);
        }
        // offset=true shifts by offsetX and offsetY; otherwise only the per-font adjustment is
        // added.
        if (offset)
            drawString(text, drawX, drawY, 20);
        else
            this.graphics.a(text, drawX, drawY + Common.fontBaselineOffsets[fontIndex], 20);
        if (mode == 0)
            popClip();
    }

    /**
     * The width and height are measured with the given font, but the per-font adjustment uses the
     * current font. A null text returns before pushClip, so no entry is left unpopped.
     */
    public void drawAlignedString(String text, int x, int y, int width, int height, int halign, int valign, boolean offset, int mode, Font font) {
        if (text == null)
            return;
        if (mode == 0) {
            pushClip();
            if (offset)
                fillGradientRect(x, y - 2, width, height + 2);
            else
                this.graphics.d(x, y - 2, width, height + 2);
        }
        int fontIndex = Common.getFontIndex(getFont());
        int textWidth = Common.charsWidth(font, text.toCharArray());
        int textHeight = Common.heightOfFont(font);
        if (textWidth >= width)
            halign = 1;
        if (textHeight >= height)
            valign = 3;
        int drawX = x;
        if (halign == 2)
            drawX = x + (width - textWidth >> 1);
        if (halign == 3)
            drawX = x + (width - textWidth);
        int drawY = y;
        if (height >= textHeight) {
            // Unlike the other overload, centring here rounds down with a minimum of 1. Example:
            // height 16 and text 15 give 0, which is raised to 1.
            if (valign == 2) {
                int shift = height - textHeight >> 1;
                if (shift == 0)
                    shift = 1;
                drawY = y + shift;
            }
            if (valign == 3)
                drawY = y + height - textHeight;
        } else {
            int overflow = textHeight - height;
            drawY = y - ((overflow >> 1) == 0 ? 1 : overflow >> 1);
        }
        if (offset)
            drawString(text, drawX, drawY, 20);
        else
            this.graphics.a(text, drawX, drawY + Common.fontBaselineOffsets[fontIndex], 20);
        if (mode == 0)
            popClip();
    }

    public void drawFrame(int x, int y, int width, int height) {
        drawFrame(x, y, width, height, true);
    }

    /**
     * With offset, four shifted lines are drawn. The sides start one pixel in, so corners are not
     * drawn twice, and the edges reach x+width and y+height. Without offset, raw coordinates are
     * used, with the right edge at x+width-1 and the bottom at y+height-2.
     */
    public void drawFrame(int x, int y, int width, int height, boolean offset) {
        if (offset) {
            drawLine2(x + 1, y, x + width, y);
            drawLine2(x + 1, y + height, x + width, y + height);
            drawLine2(x, y + 1, x, y + height);
            drawLine2(x + width, y + 1, x + width, y + height);
        } else {
            this.graphics.e(x + 1, y, x + width - 2, y);
            this.graphics.e(x + 1, y + height - 2, x + width - 2, y + height - 2);
            this.graphics.e(x, y + 1, x, y + height - 3);
            this.graphics.e(x + width - 1, y + 1, x + width - 1, y + height - 3);
        }
    }

    public final void drawBevelFrame(int x, int y, int width, int height, int[] colors) {
        drawBevelFrame(x, y, width, height, colors, true);
    }

    /**
     * Needs at least three colours. colors[1] draws the frame one pixel lower, colors[0] draws on
     * top of it, and colors[2] draws an inner line at y+1. The caller's colour is restored
     * afterward.
     */
    public final void drawBevelFrame(int x, int y, int width, int height, int[] colors, boolean offset) {
        int oldColor = getColor();
        setColor(colors[1]);
        drawFrame(x, y + 1, width, height - 1, offset);
        setColor(colors[0]);
        drawFrame(x, y, width, height - 1, offset);
        setColor(colors[2]);
        if (offset)
            drawLine(x + 2, y + 1, x + width - 3, y + 1);
        else
            this.graphics.e(x + 2, y + 1, x + width - 3, y + 1);
        setColor(oldColor);
    }

    public void drawPoint(int x, int y) {
        drawPoint(x, y, true);
    }

    /**
     * A point is a line whose two ends are the same.
     */
    public void drawPoint(int x, int y, boolean offset) {
        if (offset)
            drawLine(x, y, x, y);
        else
            this.graphics.e(x, y, x, y);
    }

    /**
     * Coordinates are passed unshifted.
     */
    public void drawPixel(int x, int y, int color) {
        this.graphics.b(x, y, color);
    }

    /**
     * Brackets the loop with saveState and restoreState, so the caller's colour survives the many
     * setColor calls.
     */
    public void drawPixelMap(int x, int y, int[][] pixels, boolean offset) {
        saveState();
        for (int row = 0; row < pixels.length; row++) {
            for (int col = 0; col < pixels[row].length; col++) {
                // -1 marks a transparent pixel
                if (pixels[row][col] != -1) {
                    setColor(pixels[row][col]);
                    drawPoint(x + col, y + row, offset);
                }
            }
        }
        restoreState();
    }

    public void drawPixelMap(int x, int y, int[][] pixels) {
        drawPixelMap(x, y, pixels, true);
    }

    /**
     * Defaults to unshifted vertical bands.
     */
    public final void drawRgb(int[] colors, int x, int y, int width, int height) {
        drawRgb(colors, x, y, width, height, false);
    }

    public final void drawRgb(int[] colors, int x, int y, int width, int height, boolean offset) {
        drawSegmented(colors, x, y, width, height, offset, 1);
    }

    /**
     * Shifts only the destination position; dataOffset and scanLength index rgbData as given.
     */
    public void drawPixels(int[] rgbData, int dataOffset, int scanLength, int x, int y, int width, int height, boolean processAlpha) {
        this.graphics.a(rgbData, dataOffset, scanLength, x + this.offsetX, y + this.offsetY, width, height, processAlpha);
    }

    // fills the rectangle with one band per colour, stacked vertically (1) or horizontally (-1)
    public final void drawSegmented(int[] colors, int x, int y, int width, int height, boolean offset, int direction) {
        // Remainder pixels go one each to the first bands. Example: height 10 with 3 colours gives
        // bands of 4, 3 and 3. An empty colors array throws ArithmeticException from the division.
        // Any other direction draws nothing but still restores the colour.
        int oldColor = this.graphics.f();
        int bandSize;
        int remainder;
        if (direction == 1) {
            bandSize = height / colors.length;
            remainder = height % colors.length;
            for (int n = 0; n < colors.length; n++) {
                int band = bandSize + (remainder-- > 0 ? 1 : 0);
                setColor(colors[n]);
                if (offset)
                    fillRect2(x, y, width, band);
                else
                    this.graphics.c(x, y, width, band);
                y += band;
            }
        }
        if (direction == -1) {
            bandSize = width / colors.length;
            remainder = width % colors.length;
            int m = 0;
            while (m < colors.length) {
                int band = bandSize + (remainder-- > 0 ? 1 : 0);
                setColor(colors[m]);
                if (offset)
                    fillRect2(x, y, band, height);
                else
                    this.graphics.c(x, y, band, height);
                x += band;
                m++;
            }
        }
        setColor(oldColor);
    }

    public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        this.graphics.e(toScreenX(x), toScreenY(y), width, height, startAngle, arcAngle);
    }

    public void setStroke(int value) {
        this.graphics.e(value);
    }

    /**
     * Grows before writing. Because clipTop+1 is a multiple of 4 and so is the length, passing the
     * check always leaves room for all four shorts. Example: length 20 grows only once clipTop
     * reaches 19.
     */
    public final void pushClip() {
        if (this.clipTop >= this.clipStack.length - 1)
            this.clipStack = PageData.growShorts(this.clipStack, this.clipStack.length << 1, 0);
        this.clipStack[(++this.clipTop)] = (short)this.graphics.d();
        this.clipStack[(++this.clipTop)] = (short)this.graphics.e();
        this.clipStack[(++this.clipTop)] = (short)this.graphics.c();
        this.clipStack[(++this.clipTop)] = (short)this.graphics.b();
    }

    /**
     * Restores the newest four values, then zeroes and removes them. On an empty stack it does
     * nothing.
     */
    public final void popClip() {
        if (this.clipTop >= 0) {
            this.graphics.d(this.clipStack[(this.clipTop - 3)], this.clipStack[(this.clipTop - 2)], this.clipStack[(this.clipTop - 1)], this.clipStack[this.clipTop]);
            this.clipStack[(this.clipTop--)] = 0;
            this.clipStack[(this.clipTop--)] = 0;
            this.clipStack[(this.clipTop--)] = 0;
            this.clipStack[(this.clipTop--)] = 0;
        }
    }

    public void fillPatternRect(int x, int y, int width, int height, int color, int unused) {
        // picks the closest palette colour; near-grey colours map to the first or last entry
        int best = palette.length - 1;
        int bestDistance = Integer.MAX_VALUE;
        for (int k = 0; k < palette.length; k++) {
            int distance = Math.abs((color & 0xFF) - (palette[k] & 0xFF)) + Math.abs((color >>> 8 & 0xFF) - (palette[k] >>> 8 & 0xFF)) + Math.abs((color >>> 16 & 0xFF) - (palette[k] >>> 16 & 0xFF));
            // When this grey test succeeds, bestDistance becomes 0, so no later distance can win
            // and the bestDistance<5 check ends the loop at k=0. Non-grey colours keep the
            // smallest sum of per-channel differences, stopping early once one falls below 5.
            if (Math.max(Math.max(color & 0xFF, color >>> 8 & 0xFF), Math.abs(color >>> 16) & 0xFF) - Math.min(Math.min(color & 0xFF, color >>> 8 & 0xFF), Math.abs(color >>> 16) & 0xFF) < 10) {
                bestDistance = 0;
                best = color > 8355711 ? 0 : palette.length - 1;
            }
            if (distance < bestDistance) {
                bestDistance = distance;
                best = k;
            }
            if (bestDistance < 5)
                break;
        }
        // Built once per palette entry with a fixed seed, so every tile for a colour is identical.
        // 60 pixels are passed with dimensions 30 and 2. The first 30 get an alpha of 32 to 159.
        // The other 30 copy them and add 0x40000000, raising the alpha by 64 to 96 to 223.
        if (patternImages[best] == null) {
            int[] pixels = new int[60];
            Random random = new Random(4711L);
            for (int m = 0; m < 30; m++) {
                pixels[m] = (palette[best] | (random.nextInt() & 0x7F) + 32 << 24);
                pixels[(m + 30)] = (pixels[m] + 1073741824);
            }
            patternImages[best] = Image.a(pixels, 30, 2, true);
        }
        // Tiles start at x and step by 30; the last tile may extend past x+width.
        for (int m = x; m < x + width; m += 30)
            drawImage(patternImages[best], m, y, 20);
    }

    public void drawLine2(int x1, int y1, int x2, int y2) {
        this.graphics.f(toScreenX(x1), toScreenY(y1), toScreenX(x2), toScreenY(y2));
    }

    public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
        this.graphics.a(toScreenX(x), toScreenY(y), width, height, arcWidth, arcHeight);
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        this.graphics.c(toScreenX(x), toScreenY(y), width, height, startAngle, arcAngle);
    }

    public void setColor(int color) {
        this.graphics.d(color);
    }

    public int getColor() {
        return this.graphics.f();
    }

    public Graphics getGraphics() {
        return this.graphics;
    }

    public void setLineStyle(int style) {
        this.graphics.f(style);
    }

    public Font getFont() {
        return this.graphics.o();
    }

    /**
     * Truncates the fractional part of the text size.
     */
    public int getTextSize() {
        double d;
        d = this.graphics.j.getTextSize();
        return (int)d;
    }

    /**
     * Removes offsetX so the result is in the same coordinates callers pass in. Width and height
     * need no such adjustment.
     */
    public int getClipX() {
        return this.graphics.d() - this.offsetX;
    }

    public int getClipY() {
        return this.graphics.e() - this.offsetY;
    }

    public int getClipWidth() {
        return this.graphics.c();
    }

    public int getClipHeight() {
        return this.graphics.b();
    }

}

/*
 * Wraps an Android Canvas with integer-coordinate calls for text, images, shapes and clipping,
 * drawn with a Paint copied from a TextMeasurer state. Outline, text and most image calls share
 * the one mutable paint, fillRect uses a separate fill paint coloured by setFillColor, and
 * filtered bitmaps can use a third paint. Many shape methods switch the paint's style or
 * anti-alias flag for a single draw, then put the style back and leave anti-aliasing on, so the
 * paint carries state from call to call. States are swapped through applyState, deriveState and
 * the saveState/restoreState pair; canvas transforms and clips are undone through save/restore.
 */
package app.ui;

import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PathEffect;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CanvasPainter {

    /**
     * Edge and shadow flags are distinct powers of two (4, 16, 32, 8, 64), so they can be combined
     * with bitwise OR and tested with AND.
     */
    public static final int LEFT = 4;
    public static final int TOP = 16;
    public static final int BOTTOM = 32;
    public static final int RIGHT = 8;
    public static final int FLAG_SHADOW = 64;
    public static final int ALIGN_START = 1;
    public static final int ALIGN_END = 2;
    /**
     * Rotation values are degrees for drawImageRotated; ROTATE_INVALID's -1 selects that method's
     * mirror case.
     */
    public static final int ROTATE_0 = 0;
    public static final int ROTATE_90 = 90;
    public static final int ROTATE_180 = 180;
    public static final int ROTATE_270 = 270;
    public static final int ROTATE_NONE_TYPE = 0;
    public static final int ROTATE_FLAG = 1;
    public static final int ROTATE_INVALID = -1;
    public Canvas secondaryCanvas;
    /**
     * -1 is 0xFFFFFFFF, opaque white, so restoreColor before any saveColor paints white.
     */
    private int savedColor = -1;
    /**
     * restoreTextSize before any saveTextSize sets the text size to 0.
     */
    private float savedTextSize = 0.0f;
    /**
     * Copied from the state in applyState; setShadowColor adds a shadow layer only while it is
     * true.
     */
    private boolean bold = false;

    /**
     * saveState stores references, not copies, so in-place changes to the paint after saveState
     * also show up in savedPaint; restoreState only undoes a later applyState or deriveState,
     * which swap in new objects.
     */
    public TextMeasurer savedState = null;
    public Paint savedPaint = null;

    /**
     * Target of every draw; most methods do nothing when it is null.
     */
    public Canvas drawCanvas;
    /**
     * Used by text, line, outline and most image draws; setColor, setTextSize and setStrokeWidth
     * act on it, not on fillPaint.
     */
    public Paint paint;
    private TextMeasurer state;

    /**
     * Always FILL; only fillRect draws with it, so its colour must be set through setFillColor or
     * setFillColorRaw.
     */
    public Paint fillPaint;
    /**
     * Bitmap-filtering paint, used by drawImageInRectWithMode for filtered holders when
     * anti-aliasing is not asked for.
     */
    private Paint bitmapPaint;

    /**
     * Uses TextMeasurer.getDefault() as the starting state.
     */
    CanvasPainter(Canvas canvas) {
        this(TextMeasurer.getDefault(), canvas);
    }

    /**
     * The paint is a copy of the state's paint, so colour or size changes made here leave the
     * state's own paint untouched.
     */
    public CanvasPainter(TextMeasurer state, Canvas canvas) {
        this.state = state;
        this.paint = new Paint(this.state.getPaint());
        this.drawCanvas = canvas;
        this.fillPaint = new Paint();
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.bitmapPaint = new Paint();
        this.bitmapPaint.setFilterBitmap(true);
    }

    /**
     * Text methods add this to y, so y is the top of the text rather than its baseline: y = 10
     * with font size 20 draws the baseline at 30. The offset is the state's font size, not a
     * measured ascent, and TEXT_SIZE_MEDIUM is the fallback when paint is null.
     */
    private float getAscent() {
        return this.paint != null ? this.state.getFontSize() : TextMeasurer.TEXT_SIZE_MEDIUM;
    }

    public TextMeasurer getState() {
        return this.state;
    }

    /**
     * Each clip getter reads the canvas clip bounds afresh and gives 0 when there is no canvas.
     */
    public int getClipLeft() {
        int retVal = 0;

        if (this.drawCanvas != null) {
            Rect rect = this.drawCanvas.getClipBounds();
            retVal = (rect != null) ? rect.left : 0;
        }
        return retVal;
    }

    public int getClipTop() {
        int retVal = 0;

        if (this.drawCanvas != null) {
            Rect rect = this.drawCanvas.getClipBounds();
            retVal = (rect != null) ? rect.top : 0;
        }

        return retVal;
    }

    public int getClipWidth() {
        int retVal = 0;

        if (this.drawCanvas != null) {
            Rect rect = this.drawCanvas.getClipBounds();
            retVal = (rect != null) ? rect.width() : 0;
        }
        return retVal;
    }

    public int getClipHeight() {
        int retVal = 0;

        if (this.drawCanvas != null) {
            Rect rect = this.drawCanvas.getClipBounds();
            retVal = (rect != null) ? rect.height() : 0;
        }
        return retVal;
    }

    /**
     * One slot only: a second saveColor overwrites the first, so save/restore colour calls cannot
     * be nested.
     */
    public void saveColor() {
        this.savedColor = this.paint.getColor();
    }

    public void restoreColor() {
        this.paint.setColor(this.savedColor);
    }

    public int getBlue() {
        return Color.blue(this.paint.getColor());
    }

    /**
     * Truncates the float width: 2.7 gives 2.
     */
    public int getStrokeWidthInt() {
        return (int) this.paint.getStrokeWidth();
    }

    public int getGreen() {
        return Color.green(this.paint.getColor());
    }

    public int getRed() {
        return Color.red(this.paint.getColor());
    }

    public PathEffect getPathEffect() {
        return this.paint.getPathEffect();
    }

    public int getStrokeWidthValue() {
        return (int) this.paint.getStrokeWidth();
    }

    /**
     * Call before deriveState or applyState if the current state must come back later through
     * restoreState.
     */
    public void saveState() {
        this.savedState = this.state;
        this.savedPaint = this.paint;
    }

    public void restoreState() {
        this.state = this.savedState;
        this.paint = this.savedPaint;
    }

    public int getOffsetX() {
        return 0;
    }

    public int getOffsetY() {
        return 0;
    }

    /**
     * Replaces the state with a copy and the paint with a new copy of that copy's paint, so later
     * changes leave the previous state and paint unaltered.
     */
    public void deriveState() {
        this.state = TextMeasurer.copy(this.state);
        this.paint = new Paint(this.state.getPaintObject());
    }

    /**
     * Single slot like saveColor; nested saves overwrite each other.
     */
    public void saveTextSize() {
        this.savedTextSize = this.paint.getTextSize();
    }

    public void restoreTextSize() {
        this.paint.setTextSize(this.savedTextSize);
    }

    public void drawDrawable(Drawable drawable) {
        if (this.drawCanvas != null && drawable != null) {
            drawable.draw(this.drawCanvas);
        }
    }

    /**
     * Wraps the char in a one-element array for the char[] drawText overload, offset by getAscent
     * like the other text calls.
     */
    public void drawChar(char ch, int x, int y, int anchor) {
        if (this.drawCanvas != null && this.paint != null) {
            char[] v = new char[1];
            v[0] = ch;
            this.drawCanvas.drawText(v, 0, v.length, (float) x, (float) y + getAscent(), this.paint);
        }
    }

    public void setPathEffect(PathEffect effect) {
        this.paint.setPathEffect(effect);
    }

    /**
     * Draws with this.paint, so its alpha and colour filter apply to the bitmap.
     */
    public void drawImage(BitmapHolder bh, int x, int y, int anchor) {
        if (bh != null && bh.bitmap != null) {
            this.drawCanvas.drawBitmap(bh.bitmap, (float) x, (float) y, this.paint);
        }
    }

    public void drawImageInRect(BitmapHolder bh, Rect rectS, Rect rectD) {
        drawImageInRectWithMode(bh, rectS, rectD, false);
    }

    /**
     * setFlags replaces every flag with FILTER_BITMAP_FLAG alone, then dither and anti-alias are
     * added. These stay on this.paint for all later draws.
     */
    public void drawImageInRectWithMode(BitmapHolder bh, Rect rectS, Rect rectD, boolean antiAlias) {
        if (this.drawCanvas != null && bh != null && bh.bitmap != null) {
            // this.paint is the default, so an unfiltered holder with antiAlias false is drawn
            // with the current paint.
            Paint drawPaint = this.paint;

            if (antiAlias) {
                this.paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                this.paint.setDither(true);
                this.paint.setAntiAlias(true);
            } else if (bh.isFiltered()) {
                drawPaint = this.bitmapPaint;
            }
            this.drawCanvas.drawBitmap(bh.bitmap, rectS, rectD, drawPaint);
        }
    }

    /**
     * Swaps in the given state exactly as applyState does.
     */
    public void setStateAndClip(TextMeasurer measureState, boolean setClip) {
        applyState(measureState);
    }

    public void drawText(String str, int offset, int length, int x, int y, int anchor) {
        if (this.drawCanvas != null && this.paint != null) {
            // The String overload takes start and end indices, so the end is offset + length:
            // offset 2, length 3 draws characters 2 to 4.
            this.drawCanvas.drawText(str, offset, offset + length, (float) x, ((float) y) + getAscent(), this.paint);
        }
    }

    public void drawCharsText(char[] buf, int offset, int length, int x, int y, int anchor) {
        if (this.drawCanvas != null && this.paint != null) {
            // The char[] overload takes an index and a count, so length is passed as is, unlike
            // the String version above.
            this.drawCanvas.drawText(buf, offset, length, (float) x, ((float) y) + getAscent(), this.paint);
        }
    }

    public void drawString(String str, int x, int y, int anchor) {
        if (this.drawCanvas != null) {
            this.drawCanvas.drawText(str, (float) x, ((float) y) + getAscent(), this.paint);
        }
    }

    /**
     * Copies a strided block into a tight buffer: with scanlength 100 and width 10, row 2 is read
     * from offset + 200 and written to packed[20..29]. A temporary bitmap is built from it, drawn,
     * then recycled.
     */
    public void drawPixels(int[] rgbData, int offset, int scanlength, int x, int y, int width, int height, boolean processAlpha) {
        if (this.drawCanvas != null && this.paint != null && rgbData != null) {
            int[] packed = new int[width * height];
            for (int row = 0; row < height; row++) {
                System.arraycopy(rgbData, offset + row * scanlength, packed, row * width, width);
            }
            BitmapHolder holder = BitmapHolder.fromPixels(packed, width, height, processAlpha);
            this.drawCanvas.drawBitmap(holder.bitmap, (float) x, (float) y, this.paint);
            // Recycling comes only after drawBitmap, which has already used the pixels.
            holder.recycle();
        }
    }

    /**
     * Anti-aliasing is off for the point so it covers whole pixels; afterwards the style is put
     * back but anti-aliasing is set on, whatever it was before.
     */
    public void drawPoint( int x, int y) {
        if (this.drawCanvas != null && this.paint != null) {
            Paint.Style tStyle = paint.getStyle();

            paint.setAntiAlias(false);
            paint.setStyle(Paint.Style.FILL);
            drawCanvas.drawPoint(x, y, paint);
            paint.setStyle(tStyle);
            paint.setAntiAlias(true);
        }
    }

    public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        if (this.drawCanvas != null && this.paint != null) {
            Paint.Style tStyle = paint.getStyle();

            paint.setStyle(Paint.Style.FILL);
            // useCenter true closes the arc through the centre, giving a pie wedge; angles are
            // degrees clockwise from the 3 o'clock direction.
            drawCanvas.drawArc(new RectF(x, y, x + width, y + height), startAngle, arcAngle, true, paint);
            paint.setStyle(tStyle);
        }
    }

    /**
     * Transforms are applied to the canvas itself and undone only by the restore at the end, so
     * the caller must call save() first. Every branch draws the bitmap back inside its own box for
     * any size, except 90 and 270, which do so for square bitmaps.
     */
    public void drawImageRotated(BitmapHolder bh, int x, int y, int anchor, int rotation) {
        Canvas canvas = this.drawCanvas;

        if (canvas != null && bh != null && bh.bitmap != null) {
            switch (rotation) {
            case -1:
                // mirror horizontally around x
                canvas.scale(-1.0F, 1.0F);
                // With x = 10 and width 30 the scale maps u to -u, and this shift turns that into
                // 50 - u, so the bitmap drawn over 10..40 lands mirrored over 10..40 again.
                canvas.translate((-2 * x) - bh.bitmap.getWidth(), 0);
                canvas.drawBitmap(bh.bitmap, (float) x, (float) y, new Paint(Paint.FILTER_BITMAP_FLAG));
                break;
            case ROTATE_0:
                canvas.drawBitmap(bh.bitmap, (float) x, (float) y, null);
                break;
            case ROTATE_90:
                // Rotating 90 about (x, y) moves a w by h bitmap to x - h..x; shifting right by (w
                // + h) / 2 brings a 20 by 20 bitmap back to x..x + 20.
                canvas.translate((bh.bitmap.getWidth() + bh.bitmap.getHeight()) >> 1, 0);
                canvas.rotate(90, x, y);
                canvas.drawBitmap(bh.bitmap, (float) x, (float) y, new Paint(Paint.FILTER_BITMAP_FLAG));
                break;
            case ROTATE_180:
                // Rotating 180 about (x, y) flips the bitmap to x - w..x and y - h..y; shifting by
                // (w, h) puts it back on x..x + w and y..y + h.
                canvas.translate(bh.bitmap.getWidth(), bh.bitmap.getHeight());
                canvas.rotate(180, x, y);
                canvas.drawBitmap(bh.bitmap, (float) x, (float) y, new Paint(Paint.FILTER_BITMAP_FLAG));
                break;
            case ROTATE_270:
                // Rotating 270 about (x, y) moves the bitmap to y - w..y; shifting down by (w + h)
                // / 2 restores y..y + w when w equals h.
                canvas.translate(0, (bh.bitmap.getWidth() + bh.bitmap.getHeight()) >> 1);
                canvas.rotate(270, x, y);
                canvas.drawBitmap(bh.bitmap, (float) x, (float) y, new Paint(Paint.FILTER_BITMAP_FLAG));
                break;
            default:
                break;
            }
            // Runs for every rotation value, including unknown ones that draw nothing, so one save
            // is consumed per call.
            canvas.restore();
        }
    }

    /**
     * Truncates the float width; measureText below gives the same result.
     */
    public int measureTextWidth(String text) {
        return (int) this.paint.measureText(text);
    }

    public void strokeArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
        if (this.drawCanvas != null && this.paint != null) {
            Paint.Style tStyle = this.paint.getStyle();
            this.paint.setStyle(Paint.Style.STROKE);
            // useCenter false leaves the arc open, drawn as an outline only.
            this.drawCanvas.drawArc(new RectF(x, y, x + width, y + height), startAngle, arcAngle, false, this.paint);
            this.paint.setStyle(tStyle);
        }

    }

    /**
     * Replaces state and paint with a fresh copy of the new state's paint, dropping any colour,
     * size or flags set on the old paint, and refreshes bold.
     */
    public void applyState(TextMeasurer newState) {
        this.state = newState;
        this.paint = new Paint(this.state.getPaintObject());
        this.bold = this.state.isBold();
    }

    public void drawTiledImage(BitmapHolder bh, int x1, int y1, int x2, int y2) {
        if (this.drawCanvas != null && bh != null && bh.bitmap != null) {
            // REPEAT on both axes tiles the bitmap; tiles line up with the canvas origin, not with
            // (x1, y1). The fresh paint ignores this.paint's colour and alpha.
            BitmapShader bmpShader = new BitmapShader(bh.bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            Paint temp = new Paint(Paint.ANTI_ALIAS_FLAG);
            temp.setShader(bmpShader);
            this.drawCanvas.drawRect(x1, y1, x2, y2, temp);
        }
    }

    public int measureText(String str) {
        return (int) this.paint.measureText(str);
    }

    /**
     * Fills a triangle from aliased lines with apex (x0, y0) and an edge from (x1, y1) to (x2,
     * y2); only a horizontal edge (y1 == y2) or a vertical edge (x1 == x2) draws anything.
     */
    public void drawFrame(int x0, int y0, int x1, int y1, int x2, int y2) {
        Paint.Style tStyle = paint.getStyle();
        paint.setStyle(Paint.Style.FILL);
        if (y1 == y2) {
            // Horizontal edge: each row steps one pixel down and one pixel in from each end. For
            // (0,0)-(10,0) with apex (5,5) the rows are y 1 (x 1..9), y 2 (2..8) and y 3 (3..7),
            // then the three outline lines are drawn.
            for (int i = 1; i < y0 - y2 - 1; ++i) {
                drawAliasedLine(x1 + i, y1 + i, x2 - i, y2 + i);
            }
            drawAliasedLine(x0, y0, x1, y1);
            drawAliasedLine(x0, y0, x2, y2);
            drawAliasedLine(x1, y1, x2, y2);
        } else {
            // Vertical edge: fans lines from every y from y2 to y1 on that edge to the apex;
            // nothing is drawn when y1 is less than y2.
            if (x1 == x2) {
                for (int i = 0; i <= y1 - y2; ++i) {
                    drawAliasedLine(x1, y2 + i, x0, y0);
                }
            }
        }
        paint.setStyle(tStyle);
    }

    /**
     * Stretches the whole bitmap into the width by height box at (x, y).
     */
    public void drawImageScaled(BitmapHolder bh, int x, int y, int width, int height) {
        if (this.drawCanvas != null && bh != null && bh.bitmap != null) {
            this.drawCanvas.drawBitmap(bh.bitmap,
                    new Rect(0, 0, bh.bitmap.getWidth(), bh.bitmap.getHeight()),
                    new Rect(x, y, x + width, y + height), this.paint);
        }
    }

    public void strokeRoundRect(int x, int y, int width, int height, int xRadius, int yRadius) {
        if (this.drawCanvas != null && this.paint != null) {
            Paint.Style tStyle = this.paint.getStyle();
            this.paint.setStyle(Paint.Style.STROKE);
            // xRadius and yRadius are the corner ellipse radii in pixels.
            this.drawCanvas.drawRoundRect(new RectF(x, y, x + width, y + height), xRadius, yRadius, this.paint);
            this.paint.setStyle(tStyle);
        }
    }

    /**
     * Forces full alpha; the shadow, with radius TextMeasurer.shadowRadius and no offset, is added
     * only for bold states, and without bold the paint keeps whatever shadow layer it already had.
     */
    public void setShadowColor(int color) {
        this.paint.setColor(0xFF000000 | color);
        if (this.bold) {
            this.paint.setShadowLayer(TextMeasurer.shadowRadius, 0, 0, 0xFF000000 | color);
        }
    }

    /**
     * Alpha is taken as given: 0x00FF0000 paints nothing visible, unlike setColor.
     */
    public void setColorRaw(int rgb) {
        this.paint.setColor(rgb);
    }

    public void setStrokeWidth(int width) {
        this.paint.setStrokeWidth(width);
    }

    public int getColor() {
        return this.paint.getColor();
    }

    /**
     * Same as getTextSize: the paint's text size truncated to int.
     */
    public int getHeight() {
        return (int) this.paint.getTextSize();
    }

    public int getTextSize() {
        return (int) this.paint.getTextSize();
    }

    /**
     * Writes to the state's own paint, not this.paint, so the current drawing size changes only
     * after the next applyState or deriveState copies it; other users of the same state see it as
     * well.
     */
    public void setConfigTextSize(float size) {
        this.state.getPaintObject().setTextSize(size);
    }

    public void fillRoundRect(int x, int y, int width, int height, int xRadius, int yRadius) {
        if (this.drawCanvas != null && this.paint != null) {
            Paint.Style tStyle = this.paint.getStyle();

            this.paint.setStyle(Paint.Style.FILL);
            this.drawCanvas.drawRoundRect(new RectF(x, y, x + width, y + height), xRadius, yRadius, this.paint);
            this.paint.setStyle(tStyle);
        }
    }

    /**
     * ORs in full alpha: 0x336699 becomes 0xFF336699.
     */
    public void setFillColor(int color) {
        if (this.fillPaint != null) {
            this.fillPaint.setColor(color | 0xFF000000);
        }
    }

    public void setFillColorRaw(int argb) {
        if (this.fillPaint != null) {
            this.fillPaint.setColor(argb);
        }
    }

    public int getStyleIndex(int arg) {
        return 0;
    }

    public void clip(int x, int y, int w, int h) {
        clipRect(x, y, w, h);
    }

    public int measureChar(char ch) {
        char[] temp = {ch};

        return (int) this.paint.measureText(temp, 0, temp.length);
    }

    public void clipRect(int x, int y, int width, int height) {
        if (this.drawCanvas != null) {
            // Width and height become right and bottom edges; the new clip intersects the current
            // one and is lifted only by restore.
            this.drawCanvas.clipRect(x, y, x + width, y + height);
        }
    }

    /**
     * Anti-aliasing is on for the circle and stays on afterwards.
     */
    public void strokeCircle(int x, int y, int r) {
        if (this.drawCanvas != null) {
            Paint.Style tStyle = this.paint.getStyle();
            this.paint.setAntiAlias(true);
            this.paint.setStyle(Paint.Style.STROKE);
            this.drawCanvas.drawCircle(x, y, r, this.paint);
            this.paint.setStyle(tStyle);
            this.paint.setAntiAlias(true);
        }
    }

    public void drawLine(int x1, int y1, int x2, int y2) {
        if (this.drawCanvas != null && this.paint != null) {
            this.drawCanvas.drawLine(x1, y1, x2, y2, this.paint);
        }
    }

    /**
     * Draws with fillPaint, so the colour comes from setFillColor, not setColor; fillRectPaint
     * uses this.paint instead.
     */
    public void fillRect(int x, int y, int width, int height) {
        if (this.drawCanvas != null && this.paint != null) {
            this.drawCanvas.drawRect(x, y, x + width, y + height, this.fillPaint);
        }
    }

    public void fillRectPaint(int x, int y, int width, int height) {
        if (this.drawCanvas != null && this.paint != null) {
            Paint.Style tStyle = this.paint.getStyle();

            this.paint.setStyle(Paint.Style.FILL);
            this.drawCanvas.drawRect(x, y, x + width, y + height, this.paint);
            this.paint.setStyle(tStyle);
        }
    }

    /**
     * Anti-aliasing is off only for this line, so pixel edges are hard; it is set on afterwards
     * whatever it was before. drawFrame builds its triangles from these lines.
     */
    public void drawAliasedLine(int x1, int y1, int x2, int y2) {
        if (this.drawCanvas != null && this.paint != null) {

            this.paint.setAntiAlias(false);
            Paint.Style tStyle = this.paint.getStyle();
            this.paint.setStyle(Paint.Style.FILL);
            this.drawCanvas.drawLine(x1, y1, x2, y2, this.paint);
            this.paint.setAntiAlias(true);
            this.paint.setStyle(tStyle);
        }
    }

    /**
     * Outline is drawn without anti-aliasing for crisp one-pixel edges, then anti-aliasing is set
     * on.
     */
    public void strokeRect(int x, int y, int width, int height) {
        if (this.drawCanvas != null && this.paint != null) {
            Paint.Style tStyle = this.paint.getStyle();

            this.paint.setStyle(Paint.Style.STROKE);
            this.paint.setAntiAlias(false);
            this.drawCanvas.drawRect(x, y, x + width, y + height, this.paint);
            this.paint.setAntiAlias(true);
            this.paint.setStyle(tStyle);
        }
    }

    /**
     * Must match an earlier save(); drawImageRotated also consumes one.
     */
    public void restore() {
        if (this.drawCanvas != null) {
            this.drawCanvas.restore();
        }
    }

    public void save() {
        if (this.drawCanvas != null) {
            this.drawCanvas.save();
        }
    }

    public void scale(float sx, float sy) {
        if (this.drawCanvas != null) {
            this.drawCanvas.scale(sx, sy);
        }
    }

    /**
     * Scales about the pivot (px, py), which keeps that point fixed.
     */
    public void scale(float sx, float sy, float px, float py) {
        if (this.drawCanvas != null) {
            this.drawCanvas.scale(sx, sy, px, py);
        }
    }

    /**
     * ORs in full alpha, so any alpha in rgb is replaced by 0xFF.
     */
    public void setColor(int rgb) {
        this.paint.setColor(rgb | 0xFF000000);
    }

    public void setTextSize(float size) {
        this.paint.setTextSize(size);
    }

    public void translate(float dx, float dy) {
        if (this.drawCanvas != null) {
            this.drawCanvas.translate(dx, dy);
        }
    }

    /**
     * 0 when no state is set.
     */
    public int getLineHeight() {
        return (state != null) ? state.getLineHeight() : 0;
    }
}

/*
 * Wraps an Android Bitmap, plus a Canvas for holders created blank, behind factory methods that
 * check sizes, offsets and transforms before calling private constructors. Every constructor that
 * allocates or decodes catches OutOfMemoryError, leaves bitmap null and asks for garbage
 * collection. Callers therefore get a holder even when allocation fails, and getWidth, getHeight
 * and isMutable then report 0 or false. resize records the first-seen size and a scale factor,
 * which getScaledBitmap later uses to rebuild a bitmap at the original size.
 */
package app.ui;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import java.io.InputStream;
import java.io.OutputStream;

public class BitmapHolder {
    /**
     * Only the (width, height, format) constructor reads these format codes. Any other value
     * silently falls back to RGB_565.
     */
    public static final int RGB_565 = 0;
    public static final int FORMAT_ARGB_4444 = 2;
    public static final int FORMAT_ARGB_8888 = 1;
    public static final int FORMAT_ALPHA_8 = 3;
    private static final int ERROR_CODE = -8;
    /**
     * Stays true until the first resize, which then captures baseWidth and baseHeight from the
     * bitmap.
     */
    private boolean sizeUnknown;
    private int baseWidth;
    private int baseHeight;
    /**
     * Ratio of the latest resize width to baseWidth, so it is width-only. For example, a base of
     * 100 resized to 250 gives 2.5.
     */
    private float scale;
    private boolean filtered;
    /**
     * Set to true by resize. None of the code shown here clears it.
     */
    public boolean dirty;
    /**
     * Non-null only for holders built blank with a successful allocation, or for those given a
     * canvas through createWithCanvas. createGraphics hands this field over as is.
     */
    Canvas canvas;
    public Bitmap bitmap;
    int mode;
    int height;
    int width;

    /**
     * Allocates a blank RGB_565 bitmap. The canvas is attached only if allocation succeeded, so on
     * failure both fields stay null.
     */
    private BitmapHolder(int width, int height) {
        this.canvas = null;
        dirty = false;
        sizeUnknown = true;
        baseWidth = 1;
        baseHeight = 1;
        scale = 1.0f;
        filtered = false;
        try {
            this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            this.bitmap = null;
            System.gc();
        }

        if (this.bitmap != null)
            this.canvas = new Canvas(this.bitmap);

    }

    private BitmapHolder(int width, int height, int format) {
        this.canvas = null;
        this.dirty = false;
        this.sizeUnknown = true;
        this.baseWidth = 1;
        this.baseHeight = 1;
        this.scale = 1.0F;
        this.filtered = false;
        // Starts at RGB_565 so that format codes outside the four known ones still produce a
        // bitmap.
        Bitmap.Config config = Bitmap.Config.RGB_565;
        switch (format) {
        case RGB_565:
            config = Bitmap.Config.RGB_565;
            break;
        case FORMAT_ARGB_8888:
            config = Bitmap.Config.ARGB_8888;
            break;
        case FORMAT_ARGB_4444:
            config = Bitmap.Config.ARGB_4444;
            break;
        case FORMAT_ALPHA_8:
            config = Bitmap.Config.ALPHA_8;
            break;

        }

        try {
            this.bitmap = Bitmap.createBitmap(width, height, config);
        } catch (OutOfMemoryError e) {
            this.bitmap = null;
            System.gc();
        }

        if (this.bitmap != null)
            this.canvas = new Canvas(this.bitmap);

    }

    /**
     * Allocates its own bitmap but keeps the caller's canvas instead of one over that bitmap.
     * Painting through createGraphics therefore targets whatever the given canvas draws into.
     */
    private BitmapHolder(int width, int height, Canvas canvas) {
        this.canvas = null;
        this.dirty = false;
        this.sizeUnknown = true;
        this.baseWidth = 1;
        this.baseHeight = 1;
        this.scale = 1.0F;
        this.filtered = false;
        try {
            this.bitmap = Bitmap.createBitmap(width, height,
                    Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            this.bitmap = null;
            System.gc();
        }

        this.canvas = canvas;
    }

    private BitmapHolder(Resources resources, int id) {
        this.canvas = null;
        this.dirty = false;
        this.sizeUnknown = true;
        this.baseWidth = 1;
        this.baseHeight = 1;
        this.scale = 1.0F;
        this.filtered = false;

        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Decoding goes through ResourceManager with fresh default Options. No canvas is
            // created, so createGraphics on this holder receives a null canvas.
            this.bitmap  = com.uc.resource.ResourceManager.getInstance().decodeBitmap(resources, id, opts);
        } catch (OutOfMemoryError e) {
            this.bitmap = null;
            System.gc();
        }
    }

    public BitmapHolder(Bitmap source) {
        this.canvas = null;
        this.dirty = false;
        this.sizeUnknown = true;
        this.baseWidth = 1;
        this.baseHeight = 1;
        this.scale = 1.0F;
        this.filtered = false;
        try {
            // Unlike the (Bitmap, int) constructor, this passes the source through
            // Bitmap.createBitmap. copy relies on this path.
            this.bitmap = Bitmap.createBitmap(source);
        } catch (OutOfMemoryError e) {
            this.bitmap = null;
            System.gc();
        }
    }
    
    // Wraps the given bitmap without copying it.
    public BitmapHolder(Bitmap source, int flag) {
    	this.canvas = null;
        this.dirty = false;
        this.sizeUnknown = true;
        this.baseWidth = 1;
        this.baseHeight = 1;
        this.scale = 1.0F;
        this.filtered = false;
    	this.bitmap = source;
    }

    private BitmapHolder(BitmapHolder source, int x,
            int y, int width, int height, int transform) {
        this.canvas = null;
        this.dirty = false;
        this.sizeUnknown = true;
        this.baseWidth = 1;
        this.baseHeight = 1;
        this.scale = 1.0F;
        this.filtered = false;
        try {
            android.graphics.Matrix matrix = new android.graphics.Matrix();
            // For transforms 1, 2, 4 and 7, the image is first mirrored horizontally and then
            // rotated by the table entry at that index. For example, 2 mirrors with 0° rotation, 3
            // rotates 180° with no mirror, and 5 rotates 90° with no mirror. The index is safe
            // because subImage rejects anything outside 0..7.
            if (transform == 1 || transform == 2 || transform == 4 || transform == 7)
                matrix.setScale(-1, 1);
            matrix.postRotate(new int[]{0, 180, 0, 180, 270, 90, 270, 90}[transform]);
            this.bitmap = Bitmap.createBitmap(source.bitmap, x, y, width, height, matrix, false);
        } catch (OutOfMemoryError e) {
            this.bitmap = null;
            System.gc();
        }
    }

    private BitmapHolder(InputStream stream) {
        this.canvas = null;
        this.dirty = false;
        this.sizeUnknown = true;
        this.baseWidth = 1;
        this.baseHeight = 1;
        this.scale = 1.0F;
        this.filtered = false;
        try {
            // BitmapFactory returns null for data it cannot decode. In that case the holder has a
            // null bitmap even without an OutOfMemoryError.
            this.bitmap = BitmapFactory.decodeStream(stream);
        } catch (OutOfMemoryError e) {
            this.bitmap = null;
            System.gc();
        }

    }

    private BitmapHolder(String path) {
        this.canvas = null;
        this.dirty = false;
        this.sizeUnknown = true;
        this.baseWidth = 1;
        this.baseHeight = 1;
        this.scale = 1.0F;
        this.filtered = false;
        try {
            this.bitmap = BitmapFactory.decodeFile(path,
                    com.uc.app.BitmapOptionsHelper.createDecodeOptions());
        } catch (OutOfMemoryError e) {
            this.bitmap = null;
            System.gc();
        }
    }

    private BitmapHolder(byte[] data, int offset, int length) {
        this.canvas = null;
        this.dirty = false;
        this.sizeUnknown = true;
        this.baseWidth = 1;
        this.baseHeight = 1;
        this.scale = 1.0F;
        this.filtered = false;
        try {
            this.bitmap = BitmapFactory.decodeByteArray(data,
                    offset, length,
                    com.uc.app.BitmapOptionsHelper.createDecodeOptions());
        } catch (OutOfMemoryError e) {
            this.bitmap = null;
            System.gc();
        }
    }

    /**
     * Without processAlpha the bitmap is RGB_565, so any alpha in pixels is dropped; with it,
     * ARGB_8888 keeps it. pixels must hold at least width*height values.
     */
    private BitmapHolder(int[] pixels, int width,
            int height, boolean processAlpha) {
        this.canvas = null;
        this.dirty = false;
        this.sizeUnknown = true;
        this.baseWidth = 1;
        this.baseHeight = 1;
        this.scale = 1.0F;
        this.filtered = false;
        try {
            this.bitmap = Bitmap.createBitmap(pixels, width,
                    height, processAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError e) {
            this.bitmap = null;
            System.gc();
        }
    }

    /**
     * Sizes are checked up front. An allocation failure still returns a holder, just with a null
     * bitmap.
     */
    public static BitmapHolder create(int width,
            int height) {
        if ((width <= 0) || (height <= 0))
            throw new IllegalArgumentException();
        return new BitmapHolder(width, height);
    }

    public static BitmapHolder createWithCanvas(int width,
            int height, Canvas canvas) {
        if ((width <= 0) || (height <= 0))
            throw new IllegalArgumentException();
        return new BitmapHolder(width, height, canvas);
    }

    public static final BitmapHolder decodeResource(
            Resources resources, int id) {
        return new BitmapHolder(resources, id);
    }

    /**
     * source must be non-null. Its bitmap is handed to the Bitmap constructor, so the result has
     * no canvas.
     */
    public static BitmapHolder copy(BitmapHolder source) {
        return new BitmapHolder(source.bitmap);
    }

    public static BitmapHolder scale(BitmapHolder source,
            int width, int height) {
        BitmapHolder bmp  = null;
        try {
            // Returns null if the source has no bitmap or if scaling throws anything at all. The
            // scaled bitmap is wrapped without a further copy.
            bmp = (source.bitmap == null ? null : new BitmapHolder(Bitmap.createScaledBitmap(source.bitmap, width, height, true),1));
        } catch (Throwable e) {
        }
        return bmp;
    }

    public static BitmapHolder crop(
            BitmapHolder source, int x, int y,
            int width, int height) {
        BitmapHolder bmp;
        try {
            // Bounds are not checked here. An out-of-range rectangle or a null source bitmap makes
            // createBitmap throw, and that is turned into a null result.
            bmp = new BitmapHolder(Bitmap.createBitmap(source.bitmap,x,y,width,height), 1);
        }  catch (OutOfMemoryError oe) {
            bmp = null;
        } catch (Exception e) {
            bmp = null;
        }
        return bmp;
    }

    public static BitmapHolder subImage(
            BitmapHolder source, int x,
            int y, int width, int height,
            int transform)
    {
        // The mask rejects any value outside 0..7, negatives included. For example, 8 or -1 both
        // leave bits outside 0x7 set.
        if ((transform & ~0x7) != 0) {
            throw new IllegalArgumentException();
        } else if ((x < 0) || (y < 0)
                || (x + width > source.getWidth())
                || (y + height > source.getHeight())
                || (width <= 0) || (height <= 0)) {
            throw new IllegalArgumentException();
        } else {
            return new BitmapHolder(source, x,
                    y, width, height, transform);
        }
    }

    public static BitmapHolder fromPixels(
            int[] pixels, int width, int height, boolean processAlpha) {
        return new BitmapHolder(pixels, width, height, processAlpha);
    }

    public static BitmapHolder fromFile(String path) {
       // Absolute paths such as "/a.png" return null. Null or relative paths such as "a.png" throw
       // IllegalArgumentException.
       if ((path != null) && (path.startsWith("/")))
         return null;
       throw new IllegalArgumentException("File Name is Error " + path);
    }

    public static BitmapHolder decodeStream(
            InputStream stream) {
        return new BitmapHolder(stream);
    }

    public static BitmapHolder createWithConfig(int width,
            int height, int format) {
        if ((width <= 0) || (height <= 0))
            throw new IllegalArgumentException();
        return new BitmapHolder(width, height, format);
    }

    public static BitmapHolder decodeBytes(byte[] data,
            int offset, int length) {
        // offset must be strictly below data.length, so an empty array always throws, even with
        // length 0. For example, with data.length = 10, offset = 8 and length = 3, the sum reaches
        // 11 and throws.
        if ((offset < 0) || (offset >= data.length)
                || (length < 0)
                || (offset + length > data.length)) {
            throw new ArrayIndexOutOfBoundsException();
        } else {
            return new BitmapHolder(data, offset, length);
        }
    }

    // Remembers the original size on the first call so getScaledBitmap can restore it.
    public void resize(int width, int height) {
        if (this.sizeUnknown) {
            // Requires a non-null bitmap. The base size is captured only on the first call, so
            // later resizes keep scaling relative to the original dimensions.
            this.baseWidth = this.bitmap.getWidth();
            this.baseHeight = this.bitmap.getHeight();
            this.scale = (float) width / this.baseWidth;
            this.sizeUnknown = false;
        } else {
            this.scale = (float) width / this.baseWidth;
        }

        // The old bitmap is recycled once it has been replaced, so any Bitmap reference taken from
        // this holder before the call becomes unusable.
        Bitmap scaled = Bitmap.createScaledBitmap(this.bitmap, width, height, true);
        Bitmap previous= this.bitmap;
        this.bitmap = scaled;
        if (scaled != previous)
            previous.recycle();
        this.dirty = true;
    }

    public void setFiltered(boolean filtered) {
        this.filtered = filtered;
    }

    public void writePng(OutputStream stream) {
        if (this.bitmap != null)
            this.bitmap.compress(Bitmap.CompressFormat.PNG, 30, stream);
    }

    public void getPixelsInto(int[] pixels,
            int offset, int stride, int x, int y,
            int width, int height) {
        // Does nothing when there is no bitmap, leaving pixels untouched.
        if (this.bitmap != null)
            this.bitmap.getPixels(pixels, offset, stride, x, y, width, height);
    }

    public int getHeight() {
        return this.bitmap != null ? this.bitmap.getHeight() : 0;
    }

    public int getWidth() {
        return this.bitmap != null ? this.bitmap.getWidth() : 0;
    }

    public boolean isMutable() {
        return this.bitmap != null ? this.bitmap.isMutable() : false;
    }

    public CanvasPainter createGraphics() {
        return new CanvasPainter(this.canvas);
    }

    public Bitmap getScaledBitmap() {
        // After an enlarging resize (scale > 1), returns a new bitmap at the recorded base size.
        // For example, a base of 100x80 resized to 200x160 yields 100x80. Otherwise it returns a
        // same-size rescale of the current bitmap.
        Bitmap scaled = this.scale > 1.0F ? Bitmap.createScaledBitmap(
                this.bitmap, this.baseWidth, this.baseHeight, true)
                : Bitmap.createScaledBitmap(this.bitmap,
                        this.bitmap.getWidth(), this.bitmap.getHeight(), true);

        return scaled;
    }

    public boolean isFiltered() {
        return this.filtered;
    }

    public void recycle() {
        // Clearing the field afterwards makes a second call a no-op and makes the size getters
        // report 0.
        if (this.bitmap != null && !this.bitmap.isRecycled())
            this.bitmap.recycle();
        this.bitmap = null;
    }

    public String toString() {
        return this.bitmap == null ? "NULL" : this.bitmap.toString();
    }
}

/*
 * Declares eight layout constants numbered 0 to 7, plus fields for a picture, frame positions,
 * grid size, colours, bounds and timing. Every method shown either does nothing or returns false
 * or 0. So no call in this class draws, loads frames or changes position, and no field is assigned
 * here. Callers get the same constant answers whatever arguments they pass.
 */
package app.widget;

import app.ui.BitmapHolder;
import app.ui.CanvasPainter;

public class FrameLayer {
	public static final int LAYOUT_START = 0x0;
	public static final int LAYOUT_TOP = 0x1;
	public static final int LAYOUT_CENTER = 0x2;
	public static final int LAYOUT_END = 0x3;
	public static final int LAYOUT_FILL = 0x4;
	public static final int LAYOUT_WRAP = 0x5;
	public static final int LAYOUT_BOTTOM = 0x6;
	public static final int LAYOUT_MAX = 0x7;

	private void scrollLeft(int length) {
	}

	private void scrollRight(int length) {
	}

	private int computeOffset(int align, int width, int span, int space) {
		return 0;
	}

	private int computeSpan(int align, int start, int span, int extent) {
		return 0;
	}

	private void resetLayout() {
	}

	public FrameLayer(FrameLayer source) {
	}

	public final void setListener(CanvasPainter listener) {
	}

	/**
	 * Always reports false, so callers see every attach as not done; loadFrame behaves the same
	 * way.
	 */
	public final boolean attachChild(FrameLayer child, boolean flag) {
		return false;
	}

	BitmapHolder picture;
	int frameCount;
	int[] xs;
	int[] ys;
	int rows;
	int cols;
	int[] colors;
	private int alpha;
	private boolean dirty;
	int x;
	int y;
	int width;
	int height;
	int left;
	int top;
	int right;
	int bottom;
	int speed;
	int delay;
	int frameIndex;
	private static final int BYTES_PER_PIXEL = 0x4;
	/**
	 * Shifting left by 2 multiplies by 4, which matches BYTES_PER_PIXEL.
	 */
	private static final int SHIFT_BITS = 0x2;
	private static final int STEP = 0x1;
	/**
	 * Masks the top 8 bits of an int.
	 */
	private static final int ALPHA_MASK = 0xff000000;

	/**
	 * Returns false for any rectangles and point, as canDraw does for any pair of pictures.
	 */
	private boolean hitTest(int l, int t, int r, int b, int x, int y, int w, int h) {
		return false;
	}

	private static boolean canDraw(int ax, int ay, int aw, int ah, BitmapHolder picA, int index, BitmapHolder picB, int bx,
			int by, int mode) {
		return false;
	}

	private void drawFrame(BitmapHolder pic, int x, int y, boolean mirror) {
	}

	public FrameLayer(BitmapHolder pic) {
	}

	public FrameLayer(BitmapHolder pic, int w, int h) {
	}

	public final boolean loadFrame(BitmapHolder pic, int xOffset, int yOffset, boolean autoSplit) {
		return false;
	}

	public void setSize(int width, int height) {
	}

	public void setOffset(int ox, int oy) {
	}

	public void drawPicture(BitmapHolder pic, int ax, int ay) {
	}

	public void pulseUp(int amount) {
	}

	public void pulseDown(int amount) {
	}

	public void layoutItems(int ax, int ay, int aw, int ah) {
	}

	public void applyColors(int[] colorsArray) {
	}

	int indexOf(int col, int row, int x) {
		return 0;
	}

	int lookup(int safe, int index, int col) {
		return 0;
	}

	public void clearFrames() {
	}

	/**
	 * Returns 0, as the other count and position getters below do, so loops bounded by them run
	 * zero times.
	 */
	public int getFrameCount() {
		return 0;
	}

	public int getColumnCount() {
		return 0;
	}

	public final int getPosition() {
		return 0;
	}

	public int getCurrentIndex() {
		return 0;
	}

	public int getDuration() {
		return 0;
	}

	public void stopAnimation() {
	}

	public void setPosition(int ax, int ay) {
	}

}

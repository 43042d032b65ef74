/*
 * Canvas view that turns platform key and touch events into the browser's own key codes, and draws
 * either directly or through a rotated offscreen buffer. Raw codes pass through translateKey,
 * which tries the key's label name, then a table of platform codes, then an alpha mapping. Item
 * press, release and focus events call onKeyPress, onKeyHold and onKeyRelease, and they drive a
 * repeat state machine with an 800 ms Timer. Touch points and dirty rectangles are remapped while
 * rotated is set. painter, offscreenBuffer, rotated, pendingKeyCode and repeatTimer are static, so
 * every instance shares them.
 */
package com.uc.browser2;

import app.ui.BaseMenuView;
import app.ui.BitmapHolder;
import app.ui.CanvasPainter;
import app.widget.FrameLayer;
import com.uc.page.BrowserCallback;
import java.util.Timer;

public class KeyCanvas extends BaseMenuView {
	// Shared painter wrapping the current graphics context.
	private static OffsetCanvas painter = null;

	/* offscreen-buffer cache (static instance reused across paints) */
	static BitmapHolder offscreenBuffer = null;

	/* rotation state */
	public static boolean rotated = false;

	protected boolean directDraw = true;

	/* misc internal fields */
	public static int pendingKeyCode = 0;
	/**
	 * Set at construction from AppConfig.layoutMode: 5 when it is 0, otherwise 6. paint refreshes
	 * it while rotated.
	 */
	int orientation = updateOrientation();
	/**
	 * Size recorded when the offscreen buffer was last created. paint compares it with the view
	 * size to drop a stale buffer, and getHeight/getWidth prefer it when positive and not rotated.
	 */
	protected int bufferHeight = 0;
	protected int bufferWidth = 0;
	public static Timer repeatTimer = null;
	/**
	 * addPendingFlags ORs in 30, which sets bits 1 through 4; flushIfPending refreshes only while
	 * this is nonzero.
	 */
	public int pendingActions = 0;

	// Key repeat tracking state.
	private final static byte STATE_FIRST = 1;
	private final static byte STATE_REPEAT = 2;
	private final static byte STATE_RELEASE = 3;
	/**
	 * Press while a key is still down moves FIRST to REPEAT, focus moves REPEAT back to FIRST, and
	 * release sets RELEASE. The repeat timer is armed only in FIRST.
	 */
	private byte repeatState = STATE_FIRST;

	private static final byte KEY_IDLE = 0;
	private final static byte KEY_PRESSED = 1;
	private final static byte KEY_HELD = 2;

	/**
	 * PRESSED on item press, HELD on release, IDLE on focus or when a repeated press is detected.
	 */
	public byte keyState = KEY_IDLE;

	/**
	 * The page callback of this view, and whether the view is the active (full-screen) one.
	 */
	private BrowserCallback callbackHost = null;
	public boolean active = false;

	public void setHost(BrowserCallback host) {
		super.setHost(host);
		this.callbackHost = host;
	}

	public BrowserCallback getHost() {
		return callbackHost;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	// Key inference from the platform key name ------------------------------
	private int keyCodeFromName(String keyName, int keyCode) {
		// An empty name gives KEY_UNKNOWN, so translateKey moves on to mapSpecialKey.
		if (StringUtil.isEmpty(keyName)) {
			return KEY_UNKNOWN;
		}

		String normalised = keyName.toLowerCase();

		if (normalised.equals("sk2(left)")) {
			return -6;
		}
		if (normalised.equals("sk1(right)")) {
			return -7;
		}
		// A soft-key name picks its side from its last character or prefix, but a raw code already
		// equal to the other soft key wins: "soft1" with keyCode -7 still returns -7.
		if (normalised.indexOf("soft") != -1) {
			if (normalised.charAt(normalised.length() - 1) == '1' || normalised.startsWith("left")) {
				return keyCode != -7 ? -6 : -7;
			}
			if (normalised.charAt(normalised.length() - 1) == '2' || normalised.startsWith("right")
					|| normalised.charAt(normalised.length() - 1) == '4') {
				return keyCode != -6 ? -7 : -6;
			}
		}

		if (normalised.equals("clear")) {
			return -8;
		}
		// Matching is on the whole lower-cased name, so "OK" and "Select" both give 8, and "Up"
		// and "NAVI-UP" both give 1.
		if (normalised.equals("ok") || normalised.equals("send") || normalised.equals("select")
				|| normalised.equals("fire") || normalised.equals("navi-center") || normalised.equals("start")
				|| normalised.equals("enter")) {
			return 8;
		}
		if (normalised.equals("up") || normalised.equals("navi-up") || normalised.equals("up arrow")
				|| normalised.equals("\u2191")) { // UP ARROW
			return 1;
		}
		if (normalised.equals("down") || normalised.equals("navi-down") || normalised.equals("down arrow")
				|| normalised.equals("\u2193")) { // DOWN ARROW
			return 6;
		}
		if (normalised.equals("left") || normalised.equals("navi-left") || normalised.equals("left arrow")
				|| normalised.equals("sideup") || normalised.equals("\u2190")) { // LEFT ARROW
			return 2;
		}
		if (normalised.equals("right") || normalised.equals("navi-right") || normalised.equals("right arrow")
				|| normalised.equals("sidedown") || normalised.equals("\u2192")) { // RIGHT ARROW
			return 5;
		}
		return KEY_UNKNOWN;
	}

	private int updateOrientation() {
		orientation = AppConfig.layoutMode == 0 ? 5 : 6;
		return orientation;
	}

	private void releasePainter() {
		if (painter != null) {
			painter.resetCanvas(null);
		}
	}

	// Maps screen coordinates to buffer coordinates when rotated.
	private int[] rotateCoords(int x, int y) {
		// Orientation 5 maps (x, y) to (y, width - x), and orientation 6 maps it to (height - y,
		// x). With width 240, orientation 5 turns (10, 30) into (30, 230).
		int[] mapped = new int[2];
		if (rotated) {
			if (orientation == 5) {
				mapped[0] = y;
				mapped[1] = super.getWidth() - x;
			} else {
				mapped[0] = super.getHeight() - y;
				mapped[1] = x;
			}
		} else {
			mapped[0] = x;
			mapped[1] = y;
		}
		return mapped;
	}

	// Key inference ---------------------------------------------------------

	private static final int KEY_UNKNOWN = -99999;
	private static final int KEY_BACK = -10000;

	/**
	 * KEY_UNKNOWN marks "no match" between steps. An exception while fetching the label is
	 * ignored. If no step matches, the raw code comes back unchanged.
	 */
	private int translateKey(int keyCode) {
		if (isDigitOrStar(keyCode)) {
			return keyCode;
		}

		String label = null;
		try {
			label = getItemLabel(keyCode);
		} catch (Exception e) {
		}

		int mapped;
		if (label != null && (mapped = keyCodeFromName(label, keyCode)) != KEY_UNKNOWN) {
			return mapped;
		}
		if ((mapped = mapSpecialKey(keyCode)) != KEY_UNKNOWN) {
			return mapped;
		}
		if ((mapped = mapAlphaKey(keyCode)) != 0) {
			return mapped;
		}
		return keyCode;
	}

	/**
	 * ASCII '0' to '9' are 48 to 57, '*' is 42 and '#' is 35.
	 */
	public static boolean isDigitOrStar(int keyCode) {
		return keyCode >= 48 && keyCode <= 57
				|| keyCode == 42 || keyCode == 35;
	}

	/**
	 * Letters, -8, -11, '!' (33), '?' (63) and '+' ',' '-' (43 to 45) return themselves. Any other
	 * code is replaced by getItemHeight(keyCode), or by 0 if that throws, and translateKey treats
	 * 0 as no match.
	 */
	private int mapAlphaKey(int keyCode) {
		if (keyCode < 97 || keyCode > 122) {
			if (keyCode < 65 || keyCode > 90) {
				if (keyCode != -8 && keyCode != -11 && keyCode != 33 && keyCode != 63
						&& (keyCode < 43 || keyCode > 45)) {
					int labelCode = 0;
					try {
						labelCode = getItemHeight(keyCode);
					} catch (Exception e) {
					}
					return labelCode;
				}
			}
		}
		return keyCode;
	}

	// Platform-specific special-key translation.
	private int mapSpecialKey(int keyCode) {
		// Letters return here unchanged, so for them translateKey stops at this step.
		if (keyCode >= 97 && keyCode <= 122 || keyCode >= 65 && keyCode <= 90) {
			return keyCode;
		}
		// Platform cases come before the shared tables. -11 gives 0 on platform 0 and stays -11 on
		// platform 3, and -22 gives 0 on platform 2. 0 is not KEY_UNKNOWN, so translateKey returns
		// it as is.
		if (keyCode == -11 && StringUtil.platformType == 0) return 0;
		if (keyCode == -11 && StringUtil.platformType == 3) return -11;
		if (keyCode == -22 && StringUtil.platformType == 2) return 0;

		if (keyCode == -6 || keyCode == -21 || keyCode == 21 || keyCode == -202 || keyCode == 57345
				|| keyCode == 113 || keyCode == 65 || keyCode == 66) {
			return -6;
		}
		// -22 maps to the right soft key only off platform 3; -20 below is handled the same way
		// for select.
		if (keyCode == -7 || keyCode == -22 && StringUtil.platformType != 3 || keyCode == 22
				|| keyCode == -203 || keyCode == 57346 || keyCode == 68 || keyCode == 67
				|| keyCode == 112 || keyCode == 106) {
			return -7;
		}
		if (keyCode == -5 || keyCode == -10 || keyCode == -20 && StringUtil.platformType != 3
				|| keyCode == 20 || keyCode == 23 || keyCode == -14 || keyCode == -26
				|| keyCode == -200 || keyCode == 13) {
			return 8;
		}
		if (keyCode == -8 || keyCode == 8) {
			return -8;
		}
		if (keyCode == -11 || keyCode == -16 || keyCode == -19 || keyCode == -204) {
			return KEY_BACK;
		}
		return KEY_UNKNOWN;
	}

	// Hooks -----------------------------------------------------------------

	@Override
	protected void onCursorEnd(int rawX, int rawY) {
		// Touch end, move and start are all remapped by rotateCoords before reaching onReleased,
		// onDragged and onPressed.
		int[] mapped = rotateCoords(rawX, rawY);
		onReleased(mapped[0], mapped[1]);
	}

	@Override
	protected void onCursorMove(int rawX, int rawY) {
		int[] mapped = rotateCoords(rawX, rawY);
		onDragged(mapped[0], mapped[1]);
	}

	protected void onDragged(int x, int y) {
	}

	@Override
	protected void onCursorStart(int rawX, int rawY) {
		int[] mapped = rotateCoords(rawX, rawY);
		onPressed(mapped[0], mapped[1]);
	}

	public void addPendingFlags() {
		pendingActions |= 30;
		refreshAll();
	}

	protected void onPressed(int x, int y) {
	}

	protected void onReleased(int x, int y) {
	}

	/**
	 * repeatTimer is static, so this cancels a repeat armed by any KeyCanvas.
	 */
	public void cancelRepeatTimer() {
		if (repeatTimer != null) {
			repeatTimer.cancel();
			repeatTimer = null;
		}
	}

	// Repeat timer hand-off -------------------------------------------------

	public void fireRepeatKey() {
		// Called on the Timer thread by TimerAction 800 ms after a press. It translates the stored
		// raw pendingKeyCode only now.
		BrowserApp.mainWindow.onKeyHold(translateKey(pendingKeyCode));
	}

	public final void clearBuffer() {
		offscreenBuffer = null;
	}

	public void flushIfPending() {
		if (pendingActions != 0) {
			flushActions();
		}
	}

	public void flushActions() {
		refreshAll();
	}

	// Paint entry -----------------------------------------------------------

	@Override
	protected void paint(CanvasPainter canvas) {
		// While rotated, the frame goes into the shared offscreen buffer. The buffer is rebuilt
		// whenever the view size differs from bufferWidth/bufferHeight, and is then handed to a
		// FrameLayer with the current orientation.
		if (rotated) {
			updateOrientation();
			if (offscreenBuffer != null
					&& (bufferHeight != super.getHeight() || bufferWidth != super.getWidth())) {
				clearBuffer();
			}
			if (offscreenBuffer == null) {
				try {
					bufferHeight = super.getHeight();
					bufferWidth = super.getWidth();
					// A negative view size falls back to the canvas clip size of the other axis.
					int w = bufferWidth >= 0 ? bufferWidth : canvas.getClipHeight();
					int h = bufferHeight >= 0 ? bufferHeight : canvas.getClipWidth();
					offscreenBuffer = BitmapHolder.create(h, w);
				} catch (Exception ex) {
				}
			}
			try {
				// Render subclass frame into the shared offscreen buffer, let the
				// subclass draw its overlay, then blit rotated back to screen.
				CanvasPainter canvas2 = offscreenBuffer.createGraphics();
				drawFrame(canvas2);
				int h = offscreenBuffer.getWidth();
				int w = offscreenBuffer.getHeight();
				canvas2.clipRect(0, 0, h, w);
				try {
					drawOverlay(painter);
				} catch (Exception ex) {
				}
				canvas.clipRect(0, 0, w, h);
				FrameLayer frame = new FrameLayer(offscreenBuffer);
				frame.pulseDown(orientation);
				frame.setSize(0, 0);
				frame.setPosition(0, 0);
				frame.setListener(canvas);
			} catch (Throwable t) {
				// Any failure on the rotated path turns rotation off and drops the buffer, so the
				// next paint draws directly.
				rotated = false;
				directDraw = true;
				clearBuffer();
			}
		} else {
			drawFrame(canvas);
			try {
				drawOverlay(painter);
			} catch (Throwable t) {
			}
		}
		// painter is reset with null after each paint, and drawFrame rebinds it to the next
		// canvas.
		releasePainter();
	}

	@Override
	public int getHeight() {
		// While rotated the axes swap, using the buffer's height or, with no buffer, the view's
		// width.
		if (!rotated) {
			return bufferHeight > 0 ? bufferHeight : super.getHeight();
		}
		return offscreenBuffer == null ? super.getWidth() : offscreenBuffer.getHeight();
	}

	@Override
	public int getWidth() {
		if (!rotated) {
			return bufferWidth > 0 ? bufferWidth : super.getWidth();
		}
		return offscreenBuffer == null ? super.getHeight() : offscreenBuffer.getWidth();
	}

	public void repaintRegion(int x, int y, int w, int h) {
		if (rotated) {
			// Translate dirty rect from rotated (screen) coords back to buffer coords.
			if (orientation != 5) {
				// Orientation 6 mapping (x, y, w, h) becomes (y, W - x - w, h, w), W being the
				// buffer width.
				int bw = offscreenBuffer != null ? offscreenBuffer.getWidth() : getWidth();
				refreshRegion(y, bw - x - w, h, w);
			} else if (offscreenBuffer != null) {
				// Orientation 5 mapping (x, y, w, h) becomes (H - y - h, x, h, w). With H 320,
				// (10, 20, 30, 40) becomes (260, 10, 40, 30).
				refreshRegion(offscreenBuffer.getHeight() - y - h, x, h, w);
			} else {
				// With no buffer, H comes from the overridden getHeight, which while rotated
				// returns the view's width.
				refreshRegion(getHeight() - y - h, x, h, w);
			}
		} else {
			refreshRegion(x, y, w, h);
		}
	}

	protected void onKeyRelease(int keyCode) {
	}

	protected void onKeyHold(int keyCode) {
	}

	protected void onKeyPress(int keyCode) {
	}

	// Item transitions with key-hold tracking -------------------------------

	@Override
	protected void onItemPressed(int i) {
		// On platforms -1 and 4, or when canScrollRight() is false, a press that arrives while a
		// key is still down switches to STATE_REPEAT and cancels the pending repeat. No new timer
		// is then armed below, because arming needs STATE_FIRST.
		if ((StringUtil.platformType == -1
				|| StringUtil.platformType == 4 || !canScrollRight())
				&& repeatState == STATE_FIRST && keyState != KEY_IDLE) {
			repeatState = STATE_REPEAT;
			cancelRepeatTimer();
			keyState = KEY_IDLE;
		}
		try {
			keyState = KEY_PRESSED;
			onKeyPress(translateKey(i));
		} catch (Exception ex) {
		}
		if ((StringUtil.platformType == -1
				|| StringUtil.platformType == 4 || !canScrollRight())
				&& repeatState == STATE_FIRST) {
			// Stores the raw code; it is translated only when the timer fires.
			pendingKeyCode = i;
			cancelRepeatTimer();
			repeatTimer = new Timer();
			repeatTimer.schedule(new TimerAction(1, this), 800L);
		}
	}

	@Override
	protected void onItemReleased(int i) {
		try {
			// Cancelling before onKeyHold means the repeat timer cannot fire after the release.
			repeatState = STATE_RELEASE;
			keyState = KEY_HELD;
			cancelRepeatTimer();
			onKeyHold(translateKey(i));
		} catch (Exception ex) {
		}
	}

	@Override
	protected void onItemFocused(int i) {
		try {
			if ((StringUtil.platformType == -1
					|| StringUtil.platformType == 4 || !canScrollRight())
					&& repeatState == STATE_REPEAT) {
				repeatState = STATE_FIRST;
			}
			// Under the same platform condition, focus returns REPEAT to FIRST, then clears
			// keyState and any timer before onKeyRelease runs.
			keyState = KEY_IDLE;
			cancelRepeatTimer();
			onKeyRelease(translateKey(i));
		} catch (Exception ex) {
		}
	}

	/**
	 * Binds the shared painter to this canvas, creating it on first use; drawOverlay later
	 * receives this same painter.
	 */
	protected void drawFrame(CanvasPainter canvas) {
		if (painter != null) {
			painter.resetCanvas(canvas);
		} else {
			painter = new OffsetCanvas(canvas);
		}
	}

	protected void drawOverlay(OffsetCanvas overlay) {
	}
}

/*
 * Canvas that routes painting through one shared GraphicsEngine. When useOffscreen is set, it
 * draws into a shared offscreen image that a Sprite then copies to the screen with the orientation
 * transform. Pointer positions are mapped into the image's space by transformPoint, and raw key
 * codes become the program's key values through translateKey, before the empty onPointer and onKey
 * hooks are called. A key press also starts a Timer that schedules KeyRepeatTask after 800 ms,
 * which stops happening once f has been called. While useOffscreen is set, i and j answer with
 * super.j and super.i swapped, or with offscreen values.
 */
package com.uc.jcore;

import solterix.javax.microedition.lcdui.Canvas;
import solterix.javax.microedition.lcdui.Graphics;
import solterix.javax.microedition.lcdui.Image;
import solterix.javax.microedition.lcdui.game.Sprite;

import java.util.Timer;

public class UCCanvas extends Canvas {
    /**
     * Static, so every instance shares one offscreen image; a(Graphics) rebuilds it when it is
     * null or when the recorded sizes no longer match.
     */
    static Image offscreen;
    public static boolean useOffscreen;
    public static int lastKeyCode;
    public static Timer repeatTimer;
    /**
     * One engine is shared by all instances; it is rebound to the current Graphics for each paint
     * and unbound afterwards.
     */
    private static GraphicsEngine engine;
    /**
     * The super.i and super.j values recorded when the offscreen image was last created; while
     * positive, i and j return them in direct mode.
     */
    protected int cachedHeight;
    protected int cachedWidth;
    protected boolean redrawPending;
    /**
     * Either 5 or 6, as set by detectOrientation.
     */
    int orientation;
    public int dirtyFlags;
    /**
     * 1 allows the timed repeat, and 2 marks a press that arrived while the previous one was
     * unreleased. 3 is set by f and no method here resets it, so the timer stays off afterwards.
     */
    private byte keyState;
    /**
     * 0 after release, 1 after a press, 2 after f.
     */
    public byte inputState;

    static {
        offscreen = null;
        useOffscreen = false;
        lastKeyCode = 0;
        repeatTimer = null;
        engine = null;
    }

    public UCCanvas() {
        this.orientation = 0;
        this.keyState = (byte) 1;
        this.inputState = (byte) 0;
        this.cachedWidth = 0;
        this.cachedHeight = 0;
        this.redrawPending = true;
        this.dirtyFlags = 0;
        this.orientation = detectOrientation();
    }

    // Sprite transform used when drawing the rotated offscreen image.
    private int detectOrientation() {
        int i = RMSDataManager.screenRotation == 0 ? 5 : 6;
        this.orientation = i;
        return i;
    }

    /**
     * Maps a pointer position into the offscreen image's coordinates. With orientation 5 and
     * super.i() of 320, (10, 20) becomes (20, 310); with orientation 6 and super.j() of 240, it
     * becomes (220, 10). Without offscreen drawing, the point is returned unchanged.
     */
    private int[] transformPoint(int x, int y) {
        int[] result = new int[2];
        if (useOffscreen) {
            if (this.orientation == 5) {
                result[0] = y;
                result[1] = super.i() - x;
            } else {
                result[0] = super.j() - y;
                result[1] = x;
            }
        } else {
            result[0] = x;
            result[1] = y;
        }
        return result;
    }

    /**
     * These hooks are empty here; they receive already mapped coordinates and translated key
     * codes.
     */
    protected void onPointerPressed(int x, int y) {
    }

    protected void onPointerDragged(int x, int y) {
    }

    protected void onPointerReleased(int x, int y) {
    }

    protected void onKeyCode(int keyCode) {
    }

    protected void onKeyReleased(int keyCode) {
    }

    protected void onKeyRepeated(int keyCode) {
    }

    /**
     * Called during each paint with the engine bound to the current target; any exception it
     * throws is ignored.
     */
    protected void onEngineReady(GraphicsEngine engine) {
    }

    @Override
    protected void a(Graphics g) {
        if (useOffscreen) {
            int canvasW;
            int canvasH;
            // Orientation is recomputed on every paint, so a change to
            // RMSDataManager.screenRotation takes effect on the next one.
            detectOrientation();
            if (offscreen != null && (this.cachedWidth != super.j() || this.cachedHeight != super.i())) {
                offscreen = null;
            }
            if (offscreen == null) {
                try {
                    canvasW = super.j();
                    this.cachedWidth = canvasW;
                    canvasH = super.i();
                    this.cachedHeight = canvasH;
                    // Negative values fall back to g.b() and g.c().
                    if (canvasH < 0) {
                        canvasH = g.b();
                    }
                    if (canvasW < 0) {
                        canvasW = g.c();
                    }
                    offscreen = Image.a(canvasW, canvasH);
                } catch (Exception e) {
                }
            }
            // If creation failed, offscreen is still null and offscreen.a() throws; the handler
            // below turns that into a switch back to direct drawing.
            try {
                Graphics ofg = offscreen.a();
                initEngine(ofg);
                canvasW = offscreen.b();
                canvasH = offscreen.c();
                ofg.d(0, 0, canvasW, canvasH);
                // Exceptions from the hook are ignored, so the Sprite still copies whatever was
                // drawn.
                try {
                    onEngineReady(engine);
                } catch (Exception e2) {
                }
                g.d(0, 0, canvasH, canvasW);
                Sprite ss = new Sprite(offscreen);
                ss.b(this.orientation);
                ss.a(0, 0);
                ss.c(0, 0);
                ss.a(g);
            } catch (Throwable th) {
                // Because useOffscreen is static, a failure here turns off offscreen drawing for
                // every instance; it also sets redrawPending.
                useOffscreen = false;
                this.redrawPending = true;
                offscreen = null;
            }
        } else {
            initEngine(g);
            try {
                onEngineReady(engine);
            } catch (Throwable th2) {
            }
        }
        // Both paths end by unbinding the engine, so it holds no Graphics between paints.
        releaseEngine();
    }

    private void releaseEngine() {
        if (engine != null) {
            engine.bind((Graphics) null);
        }
    }

    /**
     * Creates the shared engine on first use and only rebinds it after that.
     */
    protected void initEngine(Graphics g) {
        if (engine == null) {
            engine = new GraphicsEngine(g);
        } else {
            engine.bind(g);
        }
    }

    /**
     * In offscreen mode the rectangle is rotated before being passed to a(int, int, int, int). The
     * new x is offscreen.c() (or j() when no image exists) minus y minus h, the new y is x, and
     * width and height swap. Example: with offscreen.c() of 240, (10, 20, 30, 40) becomes (180,
     * 10, 40, 30).
     */
    public void drawAdjusted(int x, int y, int w, int h) {
        if (useOffscreen) {
            if (offscreen != null) {
                a(offscreen.c() - y - h, x, h, w);
            } else {
                a(j() - y - h, x, h, w);
            }
        } else {
            a(x, y, w, h);
        }
    }

    @Override
    protected void a(int x, int y) {
        int[] pt = transformPoint(x, y);
        onPointerPressed(pt[0], pt[1]);
    }

    @Override
    protected void b(int x, int y) {
        int[] pt = transformPoint(x, y);
        onPointerDragged(pt[0], pt[1]);
    }

    @Override
    protected void c(int x, int y) {
        int[] pt = transformPoint(x, y);
        onPointerReleased(pt[0], pt[1]);
    }

    /**
     * On release, a press flagged as overlapping (keyState 2) returns to 1, so the next press can
     * start the timer again. The check applies only when Common.deviceType is -1 or 4, or when o()
     * returns false.
     */
    @Override
    protected void g(int keyCode) {
        try {
            if ((Common.deviceType == -1 || Common.deviceType == (byte) 4 || !o()) && this.keyState == (byte) 2) {
                this.keyState = (byte) 1;
            }
            this.inputState = (byte) 0;
            cancelRepeat();
            onKeyReleased(translateKey(keyCode));
        } catch (Exception e) {
        }
    }

    /**
     * Handles a press in three steps. First, if the previous press was never released (inputState
     * not 0), the timer is cancelled and keyState becomes 2. Next, the translated code goes to
     * onKeyCode. Last, if keyState is still 1, the raw code is saved and a new Timer runs
     * KeyRepeatTask 800 ms later. The first and last steps apply only under the same deviceType
     * and o() test as release.
     */
    @Override
    protected void b(int keyCode) {
        if ((Common.deviceType == -1 || Common.deviceType == (byte) 4 || !o()) && this.keyState == (byte) 1 && this.inputState != (byte) 0) {
            this.keyState = (byte) 2;
            cancelRepeat();
            this.inputState = (byte) 0;
        }
        try {
            this.inputState = (byte) 1;
            onKeyCode(translateKey(keyCode));
        } catch (Exception e) {
        }
        if ((Common.deviceType == -1 || Common.deviceType == (byte) 4 || !o()) && this.keyState == (byte) 1) {
            // Static and untranslated; dispatchKey translates it later.
            lastKeyCode = keyCode;
            cancelRepeat();
            repeatTimer = new Timer();
            repeatTimer.schedule(new KeyRepeatTask(1, this), 800);
        }
    }

    /**
     * Sets keyState to 3, which blocks the timer in b for good, then forwards the translated code
     * to onKeyRepeated.
     */
    @Override
    protected void f(int keyCode) {
        try {
            this.keyState = (byte) 3;
            this.inputState = (byte) 2;
            cancelRepeat();
            onKeyRepeated(translateKey(keyCode));
        } catch (Exception e) {
        }
    }

    /**
     * Accepts '*' (42), '#' (35) and the digits '0' to '9' (48 to 57).
     */
    public static boolean isDialKey(int keyCode) {
        return keyCode == 42 || keyCode == 35 || (keyCode >= 48 && keyCode <= 57);
    }

    /**
     * Tries four stages in order and returns the first answer: dial keys unchanged, then the key
     * name from d() through mapSoftKey, then mapSpecialKey, then translateFallbackKey. A 0 from
     * mapSpecialKey is returned as 0, but a 0 from translateFallbackKey means the raw code is
     * returned. An exception from d() only skips the name stage.
     */
    private int translateKey(int keyCode) {
        if (isDialKey(keyCode)) {
            return keyCode;
        }
        int newKey = 0;
        String keyname = null;
        try {
            keyname = d(keyCode);
        } catch (Exception e) {
        }
        if (keyname != null) {
            newKey = mapSoftKey(keyname, keyCode);
            if (newKey != -99999) {
                return newKey;
            }
        }
        newKey = mapSpecialKey(keyCode);
        if (newKey != -99999) {
            return newKey;
        }
        newKey = translateFallbackKey(keyCode);
        return newKey != 0 ? newKey : keyCode;
    }

    // Maps a key name to a key code; -99999 means no match.
    private int mapSoftKey(String keyName, int keyCode) {
        if (Common.isEmpty(keyName)) {
            return -99999;
        }
        // The name is lowered once here, so every match below ignores case.
        String lowered = keyName.toLowerCase();
        if (lowered.equals("sk2(left)")) {
            return -6;
        }
        if (lowered.equals("sk1(right)")) {
            return -7;
        }
        // Names containing "soft" are matched by their last character or first word: ending in '1'
        // or starting "left" gives -6, and ending in '2' or '4' or starting "right" gives -7. A
        // raw code of -6 or -7 is kept, though, when it names the other one. Example: "soft2" with
        // raw -6 returns -6. Other "soft" names fall through to the exact matches below.
        if (lowered.indexOf("soft") != -1) {
            if (lowered.charAt(lowered.length() - 1) == '1' || lowered.startsWith("left")) {
                return keyCode == -7 ? -7 : -6;
            } else {
                if (lowered.charAt(lowered.length() - 1) == '2' || lowered.startsWith("right") || lowered.charAt(lowered.length() - 1) == '4') {
                    return keyCode == -6 ? -6 : -7;
                }
            }
        }
        if (lowered.equals("clear")) {
            return -8;
        }
        if (lowered.equals("select") || lowered.equals("ok") || lowered.equals("send") || lowered.equals("fire") || lowered.equals("navi-center") || lowered.equals("start") || lowered.equals("enter")) {
            return 8;
        }
        if (lowered.equals("up") || lowered.equals("navi-up") || lowered.equals("up arrow") || lowered.equals("\u2191")) {
            return 1;
        }
        if (lowered.equals("down") || lowered.equals("navi-down") || lowered.equals("down arrow") || lowered.equals("\u2193")) {
            return 6;
        }
        if (lowered.equals("left") || lowered.equals("navi-left") || lowered.equals("left arrow") || lowered.equals("sideup") || lowered.equals("\u2190")) {
            return 2;
        }
        if (lowered.equals("right") || lowered.equals("navi-right") || lowered.equals("right arrow") || lowered.equals("sidedown") || lowered.equals("\u2192")) {
            return 5;
        }
        return -99999;
    }

    /**
     * Keeps letters, -8, -11, '!' (33), '?' (63) and '+', ',' and '-' (43 to 45). Other codes go
     * through e(), and an exception there yields 0, which translateKey replaces with the raw code.
     */
    private int translateFallbackKey(int keyCode) {
        if ((keyCode >= 97 && keyCode <= 122) || ((keyCode >= 65 && keyCode <= 90) || (keyCode == -8 || keyCode == -11 || keyCode == 33 || keyCode == 63 || (keyCode >= 43 && keyCode <= 45)))) {
            return keyCode;
        }
        try {
            int newKey = e(keyCode);
            return newKey != keyCode ? newKey : keyCode;
        } catch (Exception e) {
            return 0;
        }
    }

    // Maps device-specific key codes; -99999 means no match.
    private int mapSpecialKey(int keyCode) {
        // ASCII letters are returned unchanged before any list below is checked.
        if ((keyCode >= 97 && keyCode <= 122) || (keyCode >= 65 && keyCode <= 90)) {
            return keyCode;
        }
        // The results for -11, -22 and -20 depend on Common.deviceType; translateKey passes on a 0
        // from here as the key value.
        if (keyCode == -11 && Common.deviceType == (byte) 0) {
            return 0;
        }
        if (keyCode == -11 && Common.deviceType == (byte) 3) {
            return -11;
        }
        if (keyCode == -22 && Common.deviceType == (byte) 2) {
            return 0;
        }
        if (keyCode == -6 || keyCode == -21 || keyCode == 21 || keyCode == -202 || keyCode == 57345 || keyCode == 113 || keyCode == 65 || keyCode == 66) {
            return -6;
        }
        if (keyCode == -7 || (keyCode == -22 && Common.deviceType != (byte) 3) || keyCode == 22 || keyCode == -203 || keyCode == 57346 || keyCode == 68 || keyCode == 67 || keyCode == 112 || keyCode == 106) {
            return -7;
        }
        if (keyCode == -5 || keyCode == -10 || ((keyCode == -20 && Common.deviceType != (byte) 3) || keyCode == 20 || keyCode == 23 || keyCode == -14 || keyCode == -26 || keyCode == -200 || keyCode == 13)) {
            return 8;
        }
        if (keyCode == -8 || keyCode == 8) {
            return -8;
        }
        if (keyCode == -11 || keyCode == -16 || keyCode == -19 || keyCode == -204) {
            return -10000;
        }
        return -99999;
    }

    /**
     * Sends the translated lastKeyCode to onKeyRepeated of WebClient.webCanvas, which need not be
     * this instance.
     */
    public void dispatchKey() {
        WebClient.webCanvas.onKeyRepeated(translateKey(lastKeyCode));
    }

    public final void clearOffscreen() {
        offscreen = null;
    }

    public void markDirtyAndRepaint() {
        // 30 sets bits 1 to 4 (2 + 4 + 8 + 16); no method here clears them.
        this.dirtyFlags |= 30;
        p();
    }

    public void repaintIfDirty() {
        if (this.dirtyFlags != 0) {
            repaintNow();
        }
    }

    public void repaintNow() {
        p();
    }

    public void cancelRepeat() {
        if (repeatTimer != null) {
            repeatTimer.cancel();
            repeatTimer = null;
        }
    }

    /**
     * In offscreen mode it returns offscreen.b(), or super.j() before an image exists, so it
     * answers with the other super method. Otherwise it returns the cached height if positive,
     * else super.i().
     */
    @Override
    public int i() {
        return useOffscreen ? offscreen == null ? super.j() : offscreen.b() : this.cachedHeight > 0 ? this.cachedHeight : super.i();
    }

    /**
     * Mirrors i(): in offscreen mode it returns offscreen.c() or super.i(); otherwise the cached
     * width if positive, else super.j().
     */
    @Override
    public int j() {
        return useOffscreen ? offscreen == null ? super.i() : offscreen.c() : this.cachedWidth > 0 ? this.cachedWidth : super.j();
    }
}

/*
 * Gives menu-style panels a key vocabulary, a redraw path through a BrowserCallback host, and
 * overridable hooks for items, cursor and selection. Public entry points such as pressItem,
 * focusItem, moveStart and onSelectStart forward straight to protected hooks that do nothing by
 * default. Subclasses override those hooks and paint. Redraw requests go to the host set through
 * setHost. Until a host is set they are dropped.
 */
package app.ui;

import android.app.Activity;
import android.view.KeyEvent;

import com.uc.page.BrowserCallback;

public abstract class BaseMenuView extends Panel {
    public static final int KEY_DOWN = 6;
    public static final int KEY_UP = 1;
    private boolean pending;
    public static final int KEY_C = 50;
    public static final int KEY_B = 49;
    public static final int KEY_A = 48;
    public static final int KEY_J = 57;
    public static final int KEY_I = 56;
    public static final int KEY_H = 55;
    public static final int KEY_G = 54;
    public static final int KEY_F = 53;
    public static final int KEY_E = 52;
    public static final int KEY_D = 51;
    public static final int KEY_SPACE = 42;
    public static final int KEY_SPACE_ALT = 42;
    public static final int KEY_DIGIT_BASE = 35;
    public static final int KEY_DIGIT_BASE_ALT = 35;
    public static final int KEY_CLEAR = 11;
    public static final int KEY_SOFT_RIGHT = 10;
    public static final int KEY_SOFT_LEFT = 9;
    public static final int KEY_FIRE = 8;
    public static final int KEY_BACK_ALT = -8;
    public static final int KEY_BACK = -7;
    public static final int KEY_MENU = 12;
    public static final int KEY_A_UPPER = 65;
    public static final int KEY_8 = 8;
    public static final int KEY_6 = 6;
    public static final int KEY_5 = 5;
    public static final int RIGHT = 5;
    public static final int KEY_2 = 2;
    public static final int LEFT = 2;
    public static final int KEY_1 = 1;
    /**
     * Null until setHost is called. refreshRegion and refreshAll check it and do nothing while it
     * is null.
     */
    BrowserCallback host;

    protected abstract void paint(CanvasPainter painter);

    /**
     * The item geometry and label defaults (0 width, 0 height, null label) describe no items until
     * a subclass overrides them.
     */
    public int getItemWidth(int index) {
        return 0;
    }

    protected void onLayout() {
    }

    /**
     * A refresh is handled exactly like showing the view again.
     */
    public void onRefresh() {
        onShow();
    }

    public String getItemLabel(int index) {
        return null;
    }

    /**
     * All four scroll checks default to true, so scrolling is allowed in every direction unless a
     * subclass narrows it.
     */
    public boolean canScrollLeft() {
        return true;
    }

    public boolean canScrollUp() {
        return true;
    }

    public boolean canScrollDown() {
        return true;
    }

    public boolean canScrollRight() {
        return true;
    }

    public int getItemHeight(int index) {
        return 0;
    }

    protected void onItemPressed(int index) {
    }

    protected void onItemReleased(int index) {
    }

    protected void onItemFocused(int index) {
    }

    public void pressItem(int index) {
        onItemPressed(index);
    }

    public void focusItem(int index) {
        onItemFocused(index);
    }

    /**
     * The rectangle is ignored. Any region request becomes a full redraw request on the host.
     */
    public final void refreshRegion(int x, int y,
            int width, int height) {
        if (this.host != null)
            this.host.requestRedraw();
    }

    @Override
    void onInit() {
    }

    public final void refreshAll() {
        if (this.host != null)
            this.host.requestRedraw();
    }

    public final void lockScroll() {
    }

    // Maps Android key codes (menu, back, d-pad, enter) to this view's key constants.
    public static final int mapKeyCode(int keyCode) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_SOFT_LEFT:
        case KeyEvent.KEYCODE_MENU:
            keyCode = -6;
            break;
        case KeyEvent.KEYCODE_BACK:
            keyCode = KEY_BACK;
            break;
        case KeyEvent.KEYCODE_DPAD_UP:
            keyCode = KEY_UP;
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            keyCode = KEY_DOWN;
            break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            keyCode = LEFT;
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            keyCode = RIGHT;
            break;
        case KeyEvent.KEYCODE_DPAD_CENTER:
            keyCode = KEY_FIRE;
            break;
        // Code 65 is listed only to map to itself, which the fall-through behaviour would give
        // anyway.
        case 65:
            keyCode = 65;
            break;
        case KeyEvent.KEYCODE_ENTER:
            keyCode = KEY_FIRE;
            break;

        }

        return keyCode;
    }

    protected void onCursorStart(int x, int y) {
    }

    public BrowserCallback getHost() {
        return this.host;
    }

    protected void onShow() {
    }

    protected void onCursorMove(int x, int y) {
    }

    protected void onCursorEnd(int x, int y) {
    }

    protected void onSelect(int x, int y) {
    }

    /**
     * Replaces any previous host, and passing null turns redraw requests back into no-ops.
     */
    public void setHost(BrowserCallback host) {
        this.host = host;
    }

    public void moveStart(int x, int y) {
    	onCursorStart(x, y);
    }

    public void moveMove(int x, int y)
    {
      onCursorMove(x, y);
    }

    public void setPending(boolean pending) {
        if (pending) {
            try {
                Activity activity = this.activity;
            } catch (Exception e) {
            }
        }
        // Only the flag assignment has an effect. The read above it does not change any state.
        this.pending = pending;
    }

    public void moveEnd(int x, int y)
    {
      onCursorEnd(x, y);
    }

    /**
     * Start and end both reach the same onSelect hook with their coordinates, so a subclass cannot
     * tell them apart by which hook runs.
     */
    public void onSelectStart(int x, int y)
    {
      onSelect(x, y);
    }

    public void onSelectEnd(int x, int y)
    {
      onSelect(x, y);
    }
}

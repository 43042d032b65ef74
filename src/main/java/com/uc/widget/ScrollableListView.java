/*
 * Shows a vertically scrolling list of child rows, with optional per-state backgrounds, dividers,
 * two edge shadows and a fading scrollbar thumb. All layout comes from scrollOffset, which is at
 * most 0: drawing, hit testing and the striped background each place rows by adding each child's
 * height plus dividerHeight to scrollOffset and the padding. Touch moves change the offset
 * directly through scrollBy, a release starts a TranslateAnimation fling, and key navigation
 * scrolls the focused row into view. isRedrawNeeded advances the fling and the scrollbar fade on
 * each frame and reports whether more frames are needed. pressedPosition (0-based, -1 for none)
 * and focusIndex (1-based, 0 for none) decide each row's state.
 */
package com.uc.widget;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.uc.drawable.StripeDrawable;

import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class ScrollableListView extends BaseViewGroup {

    /**
     * Starting row height. Children get it when they are sized, until setItemHeight or
     * applyItemHeight changes itemHeight.
     */
    private static final int defaultItemHeight = 46;

    /**
     * Divided by the fling speed to give the EaseInterpolator parameter.
     */
    private static final float flingFriction = 2.4F;

    /**
     * Scales both the travel and the duration of a fling; see fling for the formulas.
     */
    private static final int flingDurationFactor = 1200;

    public static final int STATE_IDLE = 0;

    /**
     * A mode value that stops the scrollbar from fading. getItemState also returns it for the
     * focused row.
     */
    public static final int STATE_ACTIVE = 1;

    /**
     * Length in milliseconds of the scrollbar alpha fade.
     */
    private static final int fadeDuration = 300;

    protected Drawable divider;

    protected int[] itemStateSet;

    protected int dividerHeight;

    private Drawable topShadow;

    private Drawable bottomShadow;

    /**
     * Height given to every child when children are added, padded or resized.
     */
    protected int itemHeight = defaultItemHeight;

    /**
     * Indexed by item state: 0 normal, 1 focused, 2 pressed. A null array or a null entry draws
     * nothing for that state.
     */
    protected Drawable[] itemBackgrounds = null;

    /**
     * Vertical shift of the rows. 0 shows the first row at the top, and more negative values
     * scroll further down.
     */
    protected int scrollOffset = 0;

    /**
     * -1 means no start point has been recorded; dispatchTouch resets it on ACTION_UP.
     */
    private int lastTouchY = -1;

    private int lastTouchX = -1;

    /**
     * Time of the previous touch sample, used to turn movement into flingVelocity.
     */
    private long lastEventTime = -1L;

    /**
     * Pixels per millisecond from the last scrolling move, read on ACTION_UP.
     */
    private float flingVelocity = 0;

    /**
     * The running fling, or null when none is running; updateScroll steps it.
     */
    private Animation scrollAnimation = null;

    protected int pressedPosition = -1;

    /**
     * Starts true, so the thumb only appears after cancelFade runs.
     */
    private boolean scrollbarHidden = true;

    private int scrollbarSize = 5;

    /**
     * Cached value; only getContentHeight(false) refreshes it, and it reads 0 before the first
     * such call.
     */
    private int contentHeight;

    private Drawable scrollThumb;

    private int mode = 0;

    protected BaseView emptyView;

    private boolean clearSelectionOnRelease = true;

    private AnimationSet fadeAnimation = null;

    /**
     * Thumb alpha from 0 to 255, driven by updateFade.
     */
    private int scrollbarAlpha = 255;

    public ScrollableListView() {
        super();
        clickable = true;
    }

    /**
     * With fadeNow set, starts a 300 ms alpha fade from 1 to 0 that updateFade steps; otherwise
     * hides the bar at once. It does nothing while the bar is hidden, while mode is STATE_ACTIVE,
     * or while a fade is already running.
     */
    private void fadeScrollbar(boolean fadeNow) {
        if (scrollbarHidden || mode == STATE_ACTIVE || fadeAnimation != null) {
            return;
        }
        if (fadeNow) {
            fadeAnimation = new AnimationSet(true);
            AlphaAnimation alpha = new AlphaAnimation(1.f, 0.f);
            alpha.setDuration(fadeDuration);
            fadeAnimation.addAnimation(alpha);
            // start() makes the first getTransformation call the animation's time zero.
            fadeAnimation.start();
        } else {
            fadeAnimation = null;
            scrollbarHidden = true;
            requestRedraw();
        }
    }

    /**
     * Shows the bar at full alpha and drops any fade. It requests a redraw only when the bar
     * changes from hidden to shown.
     */
    private void cancelFade() {
        boolean wasHidden = scrollbarHidden;
        scrollbarHidden = false;
        scrollbarAlpha = 255;
        fadeAnimation = null;
        if (wasHidden) {
            requestRedraw();
        }
    }

    /**
     * Steps the fade by wall-clock time and copies its alpha into scrollbarAlpha. On the last
     * frame it hides the bar. Returns whether frames remain.
     */
    private boolean updateFade() {
        boolean moreFrames = false;
        if (fadeAnimation != null) {
            Transformation t = new Transformation();
            moreFrames = fadeAnimation.getTransformation(System
                    .currentTimeMillis(), t);
            scrollbarAlpha = (int) (t.getAlpha() * 255);
            if (!moreFrames) {
                fadeAnimation = null;
                scrollbarHidden = true;
            }
        }
        return moreFrames;
    }

    /**
     * Advances the fling by reading the Y translation out of the animation matrix and writing it
     * into scrollOffset. Returns whether the fling continues.
     */
    private boolean updateScroll() {
        boolean moreFrames = false;
        int contentHeight = getContentHeight(true);
        if (scrollAnimation != null) {
            Transformation t = new Transformation();
            int extent = 0;
            float[] matrix = new float[9];
            moreFrames = scrollAnimation.getTransformation(System
                    .currentTimeMillis(), t);
            t.getMatrix().getValues(matrix);
            // extent is the change since the last frame. A negative value means the content is
            // moving up, the only direction in which the bottom clamp applies.
            extent = (int) matrix[Matrix.MTRANS_Y] - scrollOffset;
            scrollOffset = (int) matrix[Matrix.MTRANS_Y];
            // Stops the fling at the top edge.
            if (scrollOffset > 0) {
                scrollOffset = 0;
                moreFrames = false;
            }
            // Stops at the bottom edge when the content is taller than the view. Example: height
            // 400, content 1000, no padding; an offset reaching -650 is set to -600.
            if (height < contentHeight
                    && scrollOffset < (height - contentHeight - paddingBottom) && extent < 0 ) {
                scrollOffset = height - contentHeight - paddingTop
                        - paddingBottom;
                moreFrames = false;
            }
            // Once the fling ends, the scrollbar starts to fade.
            if (!moreFrames) {
                fadeScrollbar(true);
            }
        }

        if (!moreFrames) {
            scrollAnimation = null;
        }
        return moreFrames;
    }

    public void setScrollThumb(Drawable thumb) {
        scrollThumb = thumb;
    }

    /**
     * Places the shadow along the bottom edge of the view, using a height of 5 when its intrinsic
     * height is 0 or less. Bounds are set here only when the view already has a size; dispatchDraw
     * resets them on every frame.
     */
    public void setTopShadow(Drawable shadow) {
        topShadow = shadow;
        if (shadow != null && height > 0 && width > 0) {
            int shadowHeight = shadow.getIntrinsicHeight();
            if (shadowHeight <= 0) {
                shadowHeight = 5;
            }
            shadow.setBounds(0, height - shadowHeight, width, height);
        }
    }

    /**
     * Places the shadow along the top edge of the view, using the same fallback height of 5.
     */
    public void setBottomShadow(Drawable shadow) {
        bottomShadow = shadow;
        if (shadow != null && height > 0 && width > 0) {
            int shadowHeight = shadow.getIntrinsicHeight();
            if (shadowHeight <= 0) {
                shadowHeight = 5;
            }
            shadow.setBounds(0, 0, width, shadowHeight);
        }
    }

    /**
     * Builds a TranslateAnimation from scrollOffset to a target and leaves updateScroll to step
     * it. With useVelocity, the travel is v·|v|·1200/2 and the duration |v|·1200 ms; for example
     * 0.5 px/ms moves 150 px in 600 ms. Otherwise it travels distance in sqrt(|distance|·2400) ms,
     * so 100 px takes 489 ms.
     */
    protected void fling(float velocity, int distance, boolean useVelocity) {
        int startPos = scrollOffset;
        float absVelocity = Math.abs(velocity);
        float endPos = 0;
        long duration = 0;
        if (useVelocity) {
            endPos = scrollOffset + absVelocity * absVelocity
                    * (velocity > 0 ? 1 : -1) * flingDurationFactor / 2;
            duration = (long) (absVelocity * flingDurationFactor);
        } else {
            endPos = scrollOffset + distance;
            duration = (long) Math.sqrt(Math.abs(distance * 2
                    * flingDurationFactor));
        }
        scrollAnimation = new TranslateAnimation(0.f, 0.f, startPos, endPos);
        EaseInterpolator easeInterpolator = new EaseInterpolator(this,
                flingFriction / absVelocity);
        scrollAnimation.setInterpolator(easeInterpolator);
        // TranslateAnimation must be initialized before getTransformation. The sizes are zero
        // because the deltas are absolute pixels.
        scrollAnimation.initialize(0, 0, 0, 0);
        scrollAnimation.setDuration(duration);
        scrollAnimation.start();
        requestRedraw();
    }

    /**
     * Scrolls so the row at index is visible, or centred when centered is set, by working out a
     * change to the offset. An index out of range does nothing.
     */
    protected void scrollToItem(int index, boolean animated, boolean centered) {
        if (children != null) {
            if (index < 0 || index >= children.size()) {
                return;
            }
            // targetScrollY is the row's top on screen: the offset plus the top padding plus the
            // heights and dividers of the earlier rows.
            int targetScrollY = scrollOffset + paddingTop;
            for (int i = 0; i < index; ++i) {
                targetScrollY += ((BaseView) (children.get(i))).getHeight()
                        + dividerHeight;
            }
            int targetHeight = ((BaseView) (children.get(index))).getHeight()
                    + dividerHeight;
            int extent = 0;
            if (height > 0) {
                // Picks the offset that puts the row in mid-view, clamps it between the bottom
                // limit and 0, then turns it into a change. Example: height 400, rows of 46, no
                // divider or padding, index 10, content 2000: the target is 177 - 460 = -283, so
                // extent is -283 - scrollOffset.
                if (centered) {
                    int contentHeight = this.computeContentHeight();
                    extent = (height - targetHeight) / 2
                            - (targetScrollY - scrollOffset);
                    if (extent + contentHeight < height) {
                        extent = height - contentHeight;
                    }
                    if (extent > 0) {
                        extent = 0;
                    }
                    extent -= scrollOffset;
                } else {
                    // Moves only when the row sticks out. Above the top, it scrolls down by the
                    // overhang; below the bottom, it scrolls up until the row's bottom meets the
                    // view's.
                    if (targetScrollY < 0) {
                        extent = -targetScrollY;
                    } else if (targetScrollY + targetHeight > height) {
                        extent = height - targetScrollY - targetHeight;
                    }
                }
            }
            // Animated moves go through fling with a fixed distance; otherwise the offset jumps at
            // once.
            if (extent != 0) {
                if (animated) {
                    fling(0, extent, false);
                } else {
                    scrollOffset += extent;
                }
                requestRedraw();
            }
        }
    }

    /**
     * Chooses state 2 for the pressed row, 1 for the focused row and 0 otherwise. It draws that
     * entry of itemBackgrounds at the inner width and the row height.
     */
    protected void drawItemBackground(Canvas canvas, int index) {
        final int itemState;
        if (index == pressedPosition) {
            itemState = 2;
        } else if (index == focusIndex - 1) {
            // the focused item takes over from a pressed one
            if (pressedPosition != -1) {
                getChild(pressedPosition).setState((byte) 0);
                pressedPosition = -1;
            }
            itemState = 1;
        } else {
            itemState = 0;
        }

        if (itemBackgrounds != null && itemBackgrounds[itemState] != null) {
            itemBackgrounds[itemState].setBounds(0, 0, getWidth()
                    - paddingLeft - paddingRight, ((BaseView) children
                    .get(index)).getHeight());
            itemBackgrounds[itemState].draw(canvas);
        }
    }

    /**
     * Clips to the row before the child draws, so the child's drawing cannot spill past its own
     * height into the divider or the next row.
     */
    protected void drawItem(Canvas canvas, BaseView child, int index) {
        canvas.save();
        canvas.clipRect(0, 0, getWidth(), child.getHeight());
        ((BaseView) children.get(index)).onDraw(canvas);
        canvas.restore();
    }

    public void configureDivider(Drawable divider, int dividerHeight) {
        this.divider = divider;
        this.dividerHeight = dividerHeight;
    }

    /**
     * Every added child is sized to the inner width and itemHeight. addChildren, addChildAt and
     * setChildren do the same.
     */
    @Override
    public void addChild(BaseView item) {
        super.addChild(item);
        item.setSize(getWidth() - paddingLeft - paddingRight, itemHeight);
    }

    @Override
    public void addChildren(Collection items, int location) {
        super.addChildren(items, location);

        for (Iterator i = items.iterator(); i.hasNext();) {
            ((BaseView) i.next()).setSize(getWidth() - paddingLeft
                    - paddingRight, itemHeight);
        }
    }

    /**
     * Runs the base handling first. Unless a long press has taken the gesture, it then tracks the
     * touch itself and returns whether it handled the event.
     */
    @Override
    public boolean handleTouch(byte event, int x, int y) {
        boolean result = false;
        // BaseView detects the tap and the long press on an item (handleClick, handleLongPress).
        super.handleTouch(event, x, y);
        if (longPressed) {
            result = true;
        } else {
            switch (event) {
                // Records the start point and time, and marks the row under the finger as pressed.
                case ACTION_DOWN:
                    downY = y;
                    lastTouchY = y;
                    downX = x;
                    lastTouchX = x;
                    this.lastEventTime = System.currentTimeMillis();
                    setPressedPosition(hitTestChild(x, y, null));
                    result = true;
                    break;
                case ACTION_UP:
                    // Only content taller than the view flings. A last-move speed above 0.1 px/ms
                    // starts a velocity fling; a slower release just fades the scrollbar.
                    if (this.computeContentHeight() > height) {
                        if (Math.abs(flingVelocity) > 0.1) {
                            this.fling(flingVelocity, 0, true);
                            flingVelocity = 0;
                        } else {
                            fadeScrollbar(true);
                        }
                    }
                    result = true;
                    break;
                case ACTION_MOVE:
                    cancelFade();
                    // Once a drag has started, every move scrolls by the change since the last
                    // sample and updates the velocity. For example, 30 px in 15 ms gives 2 px/ms.
                    if (childDispatch) {
                        int yDelta = y - lastTouchY;
                        scrollBy( yDelta );
                        long elapsed = System.currentTimeMillis() - lastEventTime;
                        if (elapsed > 0) {
                            flingVelocity = yDelta / (float) elapsed;
                        }
                        lastTouchY = y;
                        lastEventTime = System.currentTimeMillis();
                        result =  true;
                    } else {
                        // A negative lastTouchY means no start point was recorded, so this move
                        // only sets one.
                        if (lastTouchY < 0) {
                            downY = y;
                            lastTouchY = y;
                            downX = x;
                            lastTouchX = x;
                            lastEventTime = System.currentTimeMillis();
                            result =  true;
                        } else {
                            // Before a drag starts, movement is measured from the down point. It
                            // becomes a vertical scroll only when the vertical travel passes
                            // touchSlop and is more than 0.7 times the horizontal travel. For
                            // example, 20 down against 25 across gives 0.8 and scrolls, while 15
                            // against 25 gives 0.6 and does not.
                            int deltaY = y - lastTouchY;
                            float deltaX = Math.abs(x - downX);
                            boolean isHorizon = deltaX > touchSlop;
                            float absDeltaY;
                            absDeltaY = Math.abs(y - this.downY);
                           
                            boolean pastVerticalSlop = absDeltaY > touchSlop;

                            // Prevents a division by zero in the ratio test for a purely vertical
                            // move.
                            if (deltaX == 0) {
                                deltaX = 0.000001f;
                            }
                            if (!pastVerticalSlop || !(absDeltaY / deltaX > 0.7)) {
                                // A horizontal move past touchSlop also clears the press. Either
                                // way the bar hides at once and the event is left unhandled.
                                if (isHorizon) {
                                    fadeScrollbar(false);
                                    setPressedPosition(-1);
                                    result = false;
                                } else {
                                    fadeScrollbar(false);
                                    result = false;
                                }
                            } else {
                                // Only a scroll that really moved the offset sets childDispatch,
                                // so a list already at an edge stays out of drag mode.
                                if (scrollBy(deltaY)) {
                                    long elapsed = System.currentTimeMillis() - lastEventTime;
                                    if (elapsed > 0) {
                                        flingVelocity = deltaY / (float) elapsed;
                                    }
                                    childDispatch =true;
                                }
                                lastTouchY = y;
                                lastTouchX = x;
                                lastEventTime = System.currentTimeMillis();
                                result =  true;
                            }
                        }
                    }
                    break;
                default:
                    result = true;
                    break;
            }
        }
        return result;
    }

    /**
     * Moves scrollOffset back into range, either animated through fling or at once. It compares
     * the content height with getHeight() and does not subtract padding.
     */
    protected void clampScroll(boolean animated) {
        int contentHeight = this.computeContentHeight();
        int h = this.getHeight();
        // Content taller than the view with a gap below it: move so its bottom meets the view.
        // Example: h 400, content 1000, offset -700 gives delta 100, so the offset becomes -600.
        if (contentHeight > h && scrollOffset + contentHeight < h) {
            int delta = h - contentHeight - scrollOffset;
            if (animated) {
                this.scrollByOffset(delta);
            } else {
                this.scrollOffset += delta;
                this.requestRedraw();
            }
        } else if (contentHeight <= h && scrollOffset < 0) {
            int delta =  - scrollOffset;
            if (animated) {
                this.scrollByOffset(delta);
            } else {
                this.scrollOffset += delta;
                this.requestRedraw();
            }
        } else {
            // The offset is already in range, so any fling is stopped.
            this.cancelScrollAnimation();
        }
    }

    /**
     * After the base handling, a row pressed by touch becomes the focused row (focusIndex =
     * position + 1), so key navigation continues from it. The focused row is then scrolled into
     * view. DPAD_CENTER down marks it pressed; its release, if the base handling did not consume
     * it, reports the selection and, with clearSelectionOnRelease, clears the focus.
     */
    @Override
    public boolean handleKey(KeyEvent event) {
        boolean result = super.handleKey(event);

        if (pressedPosition >= 0) {
            focusIndex = pressedPosition + 1;
            setPressedPosition(-1);
        }
          
        if (focusIndex > 0 ) {
            ensureVisible(focusIndex - 1);

            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                this.setPressedPosition(focusIndex - 1);
            } else if (event.getAction() == KeyEvent.ACTION_UP
                    && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                    && !result) {
                this.notifyChildSelected(focusIndex - 1);
                if (clearSelectionOnRelease) {
                    focusIndex = 0;
                }
            }
        }
        return result;
    }

    @Override
    public boolean notifyChildSelected(int index) {
        boolean result = super.notifyChildSelected(index);
        if (clearSelectionOnRelease) {
            setPressedPosition(-1);
        }
        return result;
    }

    /**
     * Draws in the strip just below the row, in the row's translated space, starting at
     * -paddingLeft so the divider also covers the left padding.
     */
    protected void drawDivider(Canvas canvas, int index) {
        BaseView child = (BaseView) children.get(index);
        if (divider != null) {
            canvas.save();
            canvas.clipRect(new Rect(-paddingLeft, child.getHeight(),
                    getWidth(), child.getHeight() + dividerHeight));
            divider.setBounds(-paddingLeft, child.getHeight(), getWidth(), child
                    .getHeight()
                    + dividerHeight);
            divider.draw(canvas);
            canvas.restore();
        }
    }

    /**
     * down records the start point, marks the row pressed and stops any fling, so a touch halts
     * the list. up resets tracking to -1, ends the drag and clears the press, unless a long press
     * holds it.
     */
    @Override
    public boolean dispatchTouch(byte event, int x, int y) {
        boolean msg = super.dispatchTouch(event, x, y);
        switch (event) {
            case ACTION_DOWN:
                this.downY = y;
                lastTouchY = y;
                this.downX = x;
                lastTouchX = x;
                lastEventTime = System.currentTimeMillis();
                this.setPressedPosition(hitTestChild(x, y, null));
                this.cancelScrollAnimation();
                break;
            case ACTION_UP:
                this.downY = -1;
                lastTouchY = -1;
                this.downX = -1;
                lastTouchX = -1;
                lastEventTime = -1;
                this.childDispatch = false;
                if (!this.longPressed) {
                    this.setPressedPosition(-1);
                }
                break;
            default:
                break;
        }
        return msg;
    }

    public void setClearSelectionOnRelease(boolean clearSelectionOnRelease) {
        this.clearSelectionOnRelease = clearSelectionOnRelease;
    }

    /**
     * With cache set, returns the value stored by the last uncached call, which updateScroll and
     * drawScrollbar read on every frame. Otherwise it sums the child heights and adds
     * dividerHeight once per child when there are at least two. Example: 3 rows of 46 with a
     * divider of 1 give 138 + 3 = 141.
     */
    public int getContentHeight(boolean cache) {
        if (cache) {
            return contentHeight;
        } else {
            int height = 0;
            for (Iterator i = children.iterator(); i.hasNext();) {
                height += ((BaseView) i.next()).getHeight();
            }
            height += dividerHeight * (children.size() > 1 ? children.size() : 0);
            contentHeight = height;
            return height;
        }
    }

    @Override
    public void addChildAt(BaseView child, int at) {
        super.addChildAt(child, at);
        child.setSize(getWidth() - paddingLeft - paddingRight, itemHeight);
    }

    @Override
    public void setChildren(Vector children) {
        super.setChildren(children);
        if (children != null) {
            for (Iterator i = children.iterator(); i.hasNext();) {
                ((BaseView) i.next()).setSize(getWidth() - paddingLeft
                        - paddingRight, itemHeight);
            }
            // focusIndex is reset when it is past the child count.
            if (focusIndex > children.size()) {
                focusIndex = 0;
            }
            // A pressed index beyond the new list is dropped.
            if (pressedPosition >= children.size()) {
                pressedPosition = -1;
            }
        }

        // Re-clamps the offset, animated, against the new content height.
        this.clampScrollOffset();
    }

    @Override
    public void clear() {
        super.clear();
        // A refilled list starts from the top.
        scrollOffset = 0;
        this.requestRedraw();
    }

    /**
     * Shifts by the padding, then walks the rows from scrollOffset. It skips rows that end above
     * the top and stops at the first row that starts below height. Each drawn row gets its
     * background, content and divider in its own translated space.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        canvas.translate(paddingLeft, paddingTop);
        if (children.size() > 0) {
            final int size = children.size();
            int rowTop = scrollOffset;
            for (int i = 0; i < size; i++) {
                BaseView child = (BaseView) children.get(i);
                if (rowTop > this.height) {
                    break;
                } else if ((child.getHeight() + rowTop + dividerHeight) > 0) {
                    canvas.save();
                    canvas.translate(0, rowTop);
                    drawItemBackground(canvas, i);
                    drawItem(canvas, child, i);
                    drawDivider(canvas, i);
                    canvas.restore();
                    rowTop += child.getHeight() + dividerHeight;
                } else {
                    rowTop += child.getHeight() + dividerHeight;
                }
            }
            // The scrollbar is drawn only when there are rows; otherwise only the empty view is
            // drawn.
            drawScrollbar(canvas);
        } else if (emptyView != null) {
            canvas.save();
            emptyView.onDraw(canvas);
            canvas.restore();
        }
        // Shadow bounds are recomputed on every frame in padded coordinates. topShadow sits at the
        // view's bottom edge and bottomShadow just below the top padding.
        if (topShadow != null) {
            int shadowHeight = topShadow.getIntrinsicHeight();
            if (shadowHeight <= 0) {
                shadowHeight = 5;
            }
            topShadow.setBounds(0 - paddingLeft, height - shadowHeight
                    - paddingTop, width, height - this.paddingTop);
            topShadow.draw(canvas);
        }

        if (bottomShadow != null) {
            int shadowHeight = bottomShadow.getIntrinsicHeight();
            if (shadowHeight <= 0) {
                shadowHeight = 5;
            }
            bottomShadow.setBounds(0 - paddingLeft, 0, width, shadowHeight);
            bottomShadow.draw(canvas);
        }
    }

    /**
     * Returns the row under (x, y), or -1 when x is in the side padding, there are no rows, or no
     * row matches. Measured from the row's top, y must lie strictly between dividerHeight and the
     * row height plus dividerHeight. Example: rows of 46, divider 2, offset 0, no padding: y 30
     * gives 0, y 60 gives 1 and y 1 gives -1. When relativePos is given, the row's left and top
     * are written into it.
     */
    @Override
    protected int hitTestChild(int x, int y, int[] relativePos) {
        if (x > width - paddingRight || x < paddingLeft || children == null
                || children.size() == 0) {
            return -1;
        }
        int rowTop = scrollOffset + paddingTop;
        final int size = children.size();
        int index = -1;
        for (int i = 0; i < size; i++) {
            BaseView child = (BaseView) children.get(i);
            if ((y - rowTop) > dividerHeight
                    && (y - rowTop) < (child.getHeight() + dividerHeight)) {
                index = i;
                if (relativePos != null) {
                    relativePos[0] = this.paddingLeft;
                    relativePos[1] = rowTop;
                }
                break;
            } else {
                rowTop += child.getHeight() + dividerHeight;
            }
        }
        return index;
    }

    /**
     * For a StripeDrawable, sets the stripe height to one row plus its divider. It shifts the
     * stripes by the scroll position modulo two rows so they follow the rows while scrolling.
     */
    @Override
    public void drawBackground(Canvas canvas) {
        if (background instanceof StripeDrawable) {
            StripeDrawable d = (StripeDrawable) background;
            int actualItemHeight = itemHeight + dividerHeight;
            int startY = (scrollOffset + paddingTop) % (actualItemHeight * 2);
            // A positive remainder is moved back by two rows so the stripes start at or above the
            // top. Example: rows of 46, no divider or padding, offset -100: -100 % 92 is -8, so
            // the stripes start at -8.
            if (startY > 0) {
                startY = startY - 2*actualItemHeight ;
            }
            d.setHeight(actualItemHeight);
            canvas.save();
            canvas.translate(0, startY);
            d.setBounds(0, 0, getWidth(), getHeight() - startY);
            d.draw(canvas);
            canvas.restore();
        } else {
            super.drawBackground(canvas);
        }
    }

    /**
     * Both animations step on every call. The results are stored before the OR, so the fade still
     * advances while a fling runs.
     */
    @Override
    protected boolean isRedrawNeeded() {
        final boolean scrolling = updateScroll();
        final boolean fading = updateFade();
        return scrolling || fading;
    }

    public void setItemBackgrounds(Drawable[] itemBackgrounds) {
        this.itemBackgrounds = itemBackgrounds;
    }

    /**
     * Unlike setItemHeight, also resizes the existing children and keeps their widths.
     */
    public void applyItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
        if (children != null) {
            for (Iterator i = children.iterator(); i.hasNext();) {
                BaseView child = (BaseView) i.next();
                child.setSize(child.getWidth(), this.itemHeight);
            }
        }
    }

    /**
     * Moves the offset by i and clamps it to the range from minOffset to 0, where minOffset is the
     * view height minus the content and both paddings. Returns false when the content fits or the
     * offset did not change. Example: height 400, content 1000, no padding: minOffset is -600, so
     * -580 moved by -50 stops at -600 and returns true.
     */
    public boolean scrollBy(int i) {
        final int minOffset = (height - this.computeContentHeight() - paddingTop
                - paddingBottom);
        if (minOffset < 0) {
            boolean result = false;
            final int oldValue = scrollOffset;
            scrollOffset += i;
            if (scrollOffset > 0) {
                scrollOffset = 0;
            } else if (scrollOffset < minOffset) {
                scrollOffset = minOffset;
            }
            result =  oldValue != scrollOffset;
            if (result) {
                this.cancelFade();
                this.requestRedraw();
            }
            return result;
        } else {
            return false;
        }
    }

    /**
     * Moves pressed state 2 from the old row to the new one and resets the old row to 0; -1 clears
     * it. When getChild returns null, the index is still stored but no row is styled.
     */
    public void setPressedPosition(int data) {
        if (pressedPosition != -1
                && this.getChild(pressedPosition) != null) {
            this.getChild(pressedPosition).setState((byte) 0);
        }
        if (data != -1 && this.getChild(data) != null) {
            this.getChild(data).setState((byte) 2);
        }
        this.pressedPosition = data;
    }
    
    protected void ensureVisible(int index) {
        this.scrollToItem(index, true, false);
    }

    protected void scrollByOffset(int delta) {
        this.fling(0.0f, delta, false);
    }

    /**
     * Applies the same rule as drawItemBackground without its side effect: 2 for pressed, 1 for
     * focused, 0 otherwise.
     */
    protected int getItemState(int index) {
        int state = 0;
        if (index == pressedPosition) {
            state = 2;
        } else  if (index == (focusIndex -1) ) {
            state = STATE_ACTIVE;
        }
        return state;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public void setScrollbarSize(int scrollbarSize) {
        this.scrollbarSize = scrollbarSize;
    }

    /**
     * Shows the scrollbar. While mode is STATE_ACTIVE, fadeScrollbar never hides it.
     */
    public void setMode(int mode) {
        this.mode = mode;
        this.cancelFade();
    }

    /**
     * The empty view covers the whole view. A null argument throws NullPointerException.
     */
    public void setEmptyView(BaseView emptyView) {
        this.emptyView = emptyView;
        this.emptyView.setSize(width, height);
    }

    public int getDividerHeight() {
        return this.dividerHeight;
    }

    public int getScrollBarSize() {
        return this.scrollbarSize;
    }

    /**
     * Skipped when there is no thumb, while the bar is hidden, or when the cached content height
     * fits the view. The thumb's top is the scrolled fraction of the padded content mapped onto
     * the view height, and its length is height²/content. Example: height 400, content 1000, no
     * padding, offset -300: the top is 120 and the length 160.
     */
    protected void drawScrollbar(Canvas canvas) {
        int contentHeight = this.getContentHeight(true);
        if (scrollThumb == null || scrollbarHidden || height >= contentHeight) {
            return;
        }
        int location = (-scrollOffset) * height/ (paddingTop + contentHeight + paddingBottom);
        scrollThumb.setBounds(width - scrollbarSize - paddingLeft, location
                - paddingTop, width - paddingLeft, location
                + (height * (height) / (contentHeight)) - paddingTop - paddingBottom);
        // The alpha follows the running fade.
        scrollThumb.setAlpha(scrollbarAlpha);

        scrollThumb.draw(canvas);
    }

    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    public void setDividerHeight(int dividerHeight) {
        this.dividerHeight = dividerHeight;
    }

    /**
     * Resizes the children to the new inner width only when that width and itemHeight are both
     * positive.
     */
    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        super.setPadding(left, top, right, bottom);
        if (children != null) {
            int childWidth = this.getWidth() - left - right;
            if (childWidth > 0 && this.itemHeight > 0) {
                for (Iterator i = this.children.iterator(); i.hasNext();) {
                    ((BaseView) i.next()).setSize(childWidth,
                            this.itemHeight);
                }
            }
        }
    }

    @Override
    public void setSize(int width_, int height_) {
        super.setSize(width_, height_);
        int childWidth = width_ - this.paddingLeft - paddingRight;
        if (children != null) {
            for (Iterator i = this.children.iterator(); i.hasNext();) {
                ((BaseView) i.next()).setSize(childWidth, this.itemHeight);
            }

        }
        if (emptyView != null) {
            emptyView.setSize(width, height);
        }
        // The shadows are placed at the edges of the new size, using a height of 5 when their
        // intrinsic height is 0 or less.
        if (topShadow != null) {
            int shadowHeight = topShadow.getIntrinsicHeight();
            if (shadowHeight <= 0) {
                shadowHeight = 5;
            }
            topShadow.setBounds(0, height_ - shadowHeight, width_, height_);
        }

        if (bottomShadow != null) {
            int shadowHeight = bottomShadow.getIntrinsicHeight();
            if (shadowHeight <= 0) {
                shadowHeight = 5;
            }
            bottomShadow.setBounds(0, 0, width_, shadowHeight);
        }
        // Re-clamps the offset, since a taller view can leave a gap below the content.
        this.clampScrollOffset();
    }

    public int computeContentHeight() {
        return this.getContentHeight(false);
    }

    /**
     * The next updateScroll then reports no more frames. The offset stays where the fling left it.
     */
    public void cancelScrollAnimation() {
        scrollAnimation = null;
    }

    public void resetScroll() {
        scrollOffset = 0;
        requestRedraw();
    }

    /**
     * Always animated, through fling.
     */
    protected void clampScrollOffset() {
        clampScroll(true);
    }

    public Drawable getTopShadow() {
        return topShadow;
    }

    public Drawable getBottomShadow() {
        return bottomShadow;

    }
}

/*
 * Draws and drives a bottom-anchored menu: a row of group tabs above a grid of items for the
 * selected group, with two independent layouts chosen by the static orientation. Setup runs
 * initGrid first, then addItemGroup for each group, and sets indicators, sizes and paddings before
 * onSizeChanged computes cell, tab and content sizes for the current orientation. draw pins the
 * content to the bottom of the view and records its top. hitTest reuses that top to turn touch
 * coordinates into signed positions, which canHandleTouch stores in mPressedIndex and reports
 * through notifySelected. Keys go to onKeyInSelection while a tab holds focus and to onKeyNavigate
 * otherwise, and both share the static focus fields with draw and with every instance.
 */
package com.uc.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.uc.resource.ResourceManager;
import com.uc.resource.SkinEventListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Positions use one signed scheme throughout: 0 is nothing, a positive n is grid slot n-1 of the
 * selected group, and a negative -n is header tab n-1. hitTest returns it, mPressedIndex stores it
 * and getItemAt decodes it.
 */
public class GridMenuView extends BaseView implements SkinEventListener {

    // =========================================================
    // Constants
    // =========================================================
    public static final int LAYOUT_LEFT = 0;

    public static final int LAYOUT_RIGHT = 1;

    /**
     * mState value set by reset before either mode is entered; setStateToActive from this state
     * switches to MODE_SELECT without setting mNeedsAnimation.
     */
    public static final int NONE = -1;

    // =========================================================
    // Constants
    // =========================================================
    public static final int MODE_NORMAL = 0;

    /**
     * With MODE_NORMAL, the two values mState moves between; each switch from one to the other
     * sets mNeedsAnimation.
     */
    public static final int MODE_SELECT = 1;

    // =========================================================
    // Constants
    // =========================================================
    public static final int ITEM_NORMAL = 0;

    /**
     * With ITEM_NORMAL and ITEM_FOCUSED, these are indexes into mIndicators, so the array given to
     * setIndicators needs at least three entries.
     */
    public static final int ITEM_PRESSED = 1;

    public static final int ITEM_FOCUSED = 2;

    // =========================================================
    // Constants
    // =========================================================
    public static final int ALIGN_LEFT = 0;

    public static final int ALIGN_CENTER = 1;

    public static final int ALIGN_RIGHT = 2;

    // =========================================================
    // Fields
    // =========================================================
    private static final int DEFAULT_COLUMNS = 5;

    /**
     * Chooses which of the two layouts (0 or 1) every per-orientation array is read at; being
     * static, it is shared by all instances.
     */
    private static int sOrientation = 0;

    /**
     * 1-based grid cell holding keyboard focus. A negative value keeps the cell number but hides
     * the focus, so -3 remembers cell 3 and the next arrow key reveals it; the initial -1 hides
     * focus on cell 1.
     */
    private static int sFocusIndex = -1;

    /**
     * Header tab holding keyboard focus, or -1 when keys move within the grid; handleKey picks its
     * handler by this sign.
     */
    private static int sFocusGroup = -1;

    /**
     * Gap between icon and label, counted both in the vertical centring and in the label baseline
     * in drawItem.
     */
    private static int sTextPadding = 5;

    /**
     * Copied into mHeaderHeight by onSizeChanged, so it sets the height of the tab row.
     */
    private static int sTopSpacing;

    private static int sItemHeight;

    /**
     * Inset of the cell indicators on each side; indicators are sized to the cell minus twice
     * these paddings.
     */
    private static int sIconPaddingX;

    private static int sIconPaddingY;

    private int mHeaderHeight;

    /**
     * Content top plus top padding, as set by draw; hitTest measures the tab zone and the grid
     * rows from it.
     */
    private int mBottomEdge;

    /**
     * Rows and columns of the grid per orientation, filled by initGrid.
     */
    private int mRowCounts[];

    private int mColumnCounts[];

    /**
     * Width of one grid cell: the width inside the side paddings divided by the column count.
     */
    private int mCellWidth;

    /**
     * Width of one header tab: the view width divided by the group count.
     */
    private int mColumnWidth;

    /**
     * Bounds given to every grid icon; a zero icon height makes drawItem fall back to the
     * drawable's intrinsic height when centring.
     */
    private int mIconWidth = 0;

    private int mIconHeight = 0;

    /**
     * Kept beside the paint's size because drawItem adds it to the icon height to place the label
     * baseline.
     */
    private int mTextSize;

    private int mSecondaryTextSize;

    private Drawable[] mIndicators;

    /**
     * -1 (NONE) until setStateToActive or resetStateToNormal sets a mode.
     */
    private int mState = -1;

    private int mPaddingLeft = 6;

    private int mPaddingRight = 6;

    private int mPaddingTop = 6;

    private int mPaddingBottom = 0;

    private Drawable mPanelBackground;

    /**
     * Y at which the tab row starts. It is height - mContentHeight once drawn, and height (content
     * below the view) after onSizeChanged or reset until the next draw.
     */
    private int mTopOffset;

    /**
     * Set by a touch above mTopOffset and cleared, together with onMenuCancelled, by the next one
     * there.
     */
    private boolean mToggleState;

    /**
     * Tab row, every grid row and both vertical paddings.
     */
    private int mContentHeight;

    private int mContentWidth;

    /**
     * mContentHeight less the top padding; hitTest uses it for the lower end of the grid zone.
     */
    private int mInnerHeight;

    private int mInnerWidth;

    private int mLeftBase;

    private int mInnerLeft;

    /**
     * Signed position under the finger or under the centre key, or 0; draw uses it to show the
     * pressed tab or cell.
     */
    private int mPressedIndex;

    /**
     * Number of groups, and so of tabs, per orientation.
     */
    private int mItemCounts[] = null;

    /**
     * Group whose grid is shown and whose tab is highlighted.
     */
    private int mSelectedIndex;

    private int mLeftMargin;

    private int mRightMargin;

    /**
     * Duration of the animation built by createSlideInAnimation.
     */
    private long mAnimDuration = 0;

    /**
     * Milliseconds for a slide over the whole content height in createSlideOutAnimation; at the
     * default 0.0 that animation has zero duration.
     */
    private float mAnimScale = 0.0f;

    private float mPressScales[] = new float[2];

    /**
     * While non-null, canHandleTouch claims every touch without acting on it; reset clears it.
     */
    Animation mAnimation = null;

    Transformation mTransformation = new Transformation();

    private boolean mNeedsAnimation = false;

    /**
     * Per orientation, one array per group with rows × columns slots; a null slot is an empty
     * cell, which drawing and keyboard moves skip.
     */
    private List<MenuItem2[]>[] mItemLists;

    /**
     * Per orientation, the tab item of each group, indexed like mSelectedIndex.
     */
    private MenuItem2[][] mItems;

    /**
     * Paints grid labels, while mSecondaryPaint paints tab captions.
     */
    private Paint mPrimaryPaint = new Paint();

    private Paint mSecondaryPaint = new Paint();

    // =========================================================
    // Constructors
    // =========================================================
    public GridMenuView() {
        mPressScales[0] = 1.0f;
        mPressScales[1] = 0.92f;
        // Both colours come from the resource manager, and onSkinChanged reloads them the same
        // way.
        mSecondaryPaint.setColor(ResourceManager.getInstance().getColor(80));
        mPrimaryPaint.setColor(ResourceManager.getInstance().getColor(81));
        mPrimaryPaint.setAntiAlias(true);
        mSecondaryPaint.setAntiAlias(true);
        mSelectedIndex = 0;
    }

    /**
     * Draws one grid cell's icon and label on a canvas already positioned at the cell's top left,
     * and a null item draws nothing. Disabled items are drawn at half alpha; both alphas are put
     * back afterwards because the icon and the paint serve other cells too.
     */
    private void drawItem(MenuItem2 item, Canvas canvas) {
        if (item != null) {
            canvas.save();
            Drawable d = item.getIcon();
            int tmpAlpha = 0;
            if (!item.isEnabled()) {
                if (d != null) d.setAlpha(128);
                tmpAlpha = mPrimaryPaint.getAlpha();
                mPrimaryPaint.setAlpha(128);
            }
            // The block is the icon height (mIconHeight, else the intrinsic height, else 0 with no
            // icon) plus padding plus text size. A 40 px icon, padding 5 and text 20 give 65, so
            // an 85 px row starts it at (85 - 65) / 2 = 10, and a row no taller than the block
            // starts it at 0.
            int offsetY = (d != null ? mIconHeight != 0 ? mIconHeight : d
                    .getIntrinsicHeight() : 0)
                    + sTextPadding + (int) mPrimaryPaint.getTextSize();

            if (sItemHeight > offsetY) {
                offsetY = (sItemHeight - offsetY) / 2;
            } else {
                offsetY = 0;
            }
            canvas.translate(0.0f, offsetY);
            int offsetX = 0;
            if (d != null) {
                // Centres the icon in the cell: a 96 px cell and a 48 px icon give 24.
                offsetX = (mCellWidth - mIconWidth) / 2;
                canvas.translate(offsetX, 0.0f);
                d.draw(canvas);
            }

            String caption = item.getText();

            if (caption != null) {
                // Uses the label width cached in the item's style by measureItemLabels or
                // addItemGroup. A 60 px label in a 96 px cell gives 18, less the 24 px icon offset
                // gives -6, still 18 from the cell's left edge.
                int textX = (mCellWidth - (int) item.getStyle()) / 2;// 水平居中
                if (textX <= 0) {
                    textX = 0;
                }

                // the canvas is already shifted by the icon offset
                textX -= offsetX;
                // The baseline sits below the icon area plus the padding: mIconHeight 40, text 20
                // and padding 5 put it at 65, even for an item with no icon.
                canvas.drawText(caption, textX, mIconHeight
                        + mTextSize + sTextPadding,
                        mPrimaryPaint);
            }
            // tmpAlpha was saved only for disabled items, so the restore runs under the same test;
            // the icon goes back to full 255.
            if (!item.isEnabled()) {
                if (d != null) d.setAlpha(255);
                mPrimaryPaint.setAlpha(tmpAlpha);
            }
            canvas.restore();
        }
    }

    /**
     * Draws a tab caption centred in mColumnWidth, with its baseline placed so the text is centred
     * in the tab row: a 40 px row and 20 px text give (40 - 20) / 2 + 20 = 30. Unlike drawItem, it
     * needs a non-null item.
     */
    private void drawItemCaption(MenuItem2 item, Canvas canvas) {
        canvas.save();
        String caption = item.getText();
        if (caption != null) {
            int offsetX = (int) (mColumnWidth - mSecondaryPaint
                    .measureText(caption)) / 2;// 水平居中
            if (offsetX <= 0) {
                offsetX = 0;
            }
            canvas.drawText(caption, offsetX, (mHeaderHeight - mSecondaryTextSize) / 2 + mSecondaryTextSize, mSecondaryPaint);
        }
        canvas.restore();
    }

    /**
     * Only touches above the panel count here. ACTION_DOWN there sets the flag, and the matching
     * ACTION_UP clears it and calls onMenuCancelled, so a full tap above the panel closes it.
     */
    private void toggleOnTap(int x, int y) {
        // mTopOffset is the tab row's top from the last draw, so touches on the tabs or the grid
        // leave the flag alone.
        if (y >= mTopOffset) {
            return;
        } else if (mToggleState) {
            mToggleState = false;
            mListener.onMenuCancelled();
        } else {
            mToggleState = true;
        }
    }

    public void onItemTouched(int x, int y) {
    }

    /**
     * Handles keys while a header tab holds focus: left and right move between tabs, down returns
     * to the grid, and the centre key presses the tab and selects its group on release. Returns
     * true for each key it uses and false for the rest.
     */
    private boolean onKeyInSelection(KeyEvent event) {
        switch (event.getAction()) {
        case KeyEvent.ACTION_DOWN:
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (sFocusGroup > 0) {
                    sFocusGroup--;
                    requestRedraw();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                // The upper bound reads the group count of orientation 0.
                if (mItemCounts != null
                        && sFocusGroup < (mItemCounts[0] - 1)) {
                    sFocusGroup++;
                    requestRedraw();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // Flipping the sign reveals the grid focus that onKeyNavigate hid when focus moved
                // up into the tabs.
                sFocusGroup = -1;
                sFocusIndex = -sFocusIndex;
                requestRedraw();
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                // Up is consumed, since the tabs are the top row.
                return true;
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Stored in the header encoding, so tab 2 becomes -3 and draw shows that tab
                // pressed.
                mPressedIndex = -(sFocusGroup + 1);
                requestRedraw();
                return true;
            default:
                break;
            }
            break;
        case KeyEvent.ACTION_UP:
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                mPressedIndex = 0;
                // Release selects the focused group directly, hides the grid focus and leaves tab
                // focus; no notifySelected call is made for a tab chosen by key.
                mSelectedIndex = sFocusGroup;
                if (sFocusIndex > 0) {
                    sFocusIndex = -sFocusIndex;
                }
                if (sFocusGroup >= 0) {
                    sFocusGroup = -1;
                }
                requestRedraw();
                return true;
            default:
                break;
            }
            break;

        default:
            break;
        }

        return false;
    }

    /**
     * Moves keyboard focus over the selected group's grid, skipping empty and disabled cells, and
     * fires notifySelected for an enabled cell when the centre key is released. While focus is
     * hidden, the first arrow key reveals it. If the remembered cell is empty or disabled, focus
     * moves along the key's direction to the next enabled cell, falling back to cell 1. Visible
     * focus never wraps: a search that finds nothing stays put, except that up from the top row
     * moves focus onto the selected tab.
     */
    private boolean onKeyNavigate(KeyEvent event) {
        if (event.getAction() == android.view.KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (sFocusIndex < 0) {
                    sFocusIndex = -sFocusIndex;
                    if (mItemLists[sOrientation].get(mSelectedIndex)[sFocusIndex - 1] == null
                            || !mItemLists[sOrientation].get(mSelectedIndex)[sFocusIndex - 1]
                                    .isEnabled()) {
                        int tmp = sFocusIndex;
                        // Steps left until the first column, where tmp % columns is 1: with four
                        // columns, focus 7 checks cells 6 and 5, then stops.
                        while ((tmp % mColumnCounts[sOrientation]) != 1) {
                            tmp--;
                            if (mItemLists[sOrientation].get(mSelectedIndex)[tmp - 1] != null
                                    && mItemLists[sOrientation].get(mSelectedIndex)[tmp - 1]
                                            .isEnabled()) {
                                sFocusIndex = tmp;
                                requestRedraw();
                                return true;
                            }
                        }
                        sFocusIndex = 1;
                    }
                    requestRedraw();
                    break;
                } else {
                    // Visible focus makes the same leftward search and stays where it is when
                    // nothing to its left is enabled.
                    int tmp = sFocusIndex;
                    while ((tmp % mColumnCounts[sOrientation]) != 1) {
                        tmp--;
                        if (mItemLists[sOrientation].get(mSelectedIndex)[tmp - 1] != null
                                && mItemLists[sOrientation].get(mSelectedIndex)[tmp - 1]
                                        .isEnabled()) {
                            sFocusIndex = tmp;
                            requestRedraw();
                            return true;
                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (sFocusIndex < 0) {
                    sFocusIndex = -sFocusIndex;
                    if (mItemLists[sOrientation].get(mSelectedIndex)[sFocusIndex - 1] == null
                            || !mItemLists[sOrientation].get(mSelectedIndex)[sFocusIndex - 1]
                                    .isEnabled()) {
                        int tmp = sFocusIndex;
                        // Steps right until the last column, where tmp % columns is 0: with four
                        // columns, focus 5 checks 6, 7 and 8.
                        while ((tmp % mColumnCounts[sOrientation]) != 0) {
                            tmp++;
                            if (mItemLists[sOrientation].get(mSelectedIndex)[tmp - 1] != null
                                    && mItemLists[sOrientation].get(mSelectedIndex)[tmp - 1]
                                            .isEnabled()) {
                                sFocusIndex = tmp;
                                requestRedraw();
                                return true;
                            }
                        }
                        sFocusIndex = 1;
                    }
                    requestRedraw();
                    break;
                } else {
                    int tmp = sFocusIndex;
                    while ((tmp % mColumnCounts[sOrientation]) != 0) {
                        tmp++;
                        if (mItemLists[sOrientation].get(mSelectedIndex)[tmp - 1] != null
                                && mItemLists[sOrientation].get(mSelectedIndex)[tmp - 1]
                                        .isEnabled()) {
                            sFocusIndex = tmp;
                            requestRedraw();
                            return true;
                        }
                    }
                    break;
                }
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (sFocusIndex < 0) {
                    sFocusIndex = -sFocusIndex;
                    if (mItemLists[sOrientation].get(mSelectedIndex)[sFocusIndex - 1] == null
                            || !mItemLists[sOrientation].get(mSelectedIndex)[sFocusIndex - 1]
                                    .isEnabled()) {
                        int tmp = sFocusIndex;
                        while (true) {
                            // Stops before stepping past the last slot: in a 3 × 4 grid of 12
                            // slots, focus 6 checks 10, then 14 exceeds 12 and the search ends.
                            if (tmp + mColumnCounts[sOrientation] > mItemLists[sOrientation]
                                    .get(mSelectedIndex).length) {
                                sFocusIndex = 1;
                                break;
                            }
                            tmp += mColumnCounts[sOrientation];
                            if (mItemLists[sOrientation].get(mSelectedIndex)[tmp - 1] != null
                                    && mItemLists[sOrientation].get(mSelectedIndex)[tmp - 1]
                                            .isEnabled()) {
                                sFocusIndex = tmp;
                                requestRedraw();
                                return true;
                            }
                        }
                    }
                    requestRedraw();
                    break;
                } else {
                    int tmp = sFocusIndex;
                    while (true) {
                        if (tmp + mColumnCounts[sOrientation] > mItemLists[sOrientation]
                                .get(mSelectedIndex).length) {
                            break;
                        }
                        tmp += mColumnCounts[sOrientation];
                        if (mItemLists[sOrientation].get(mSelectedIndex)[tmp - 1] != null
                                && mItemLists[sOrientation].get(mSelectedIndex)[tmp - 1]
                                        .isEnabled()) {
                            sFocusIndex = tmp;
                            requestRedraw();
                            return true;
                        }
                    }
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (sFocusIndex < 0) {
                    sFocusIndex = -sFocusIndex;
                    if (mItemLists[sOrientation].get(mSelectedIndex)[sFocusIndex - 1] == null
                            || !mItemLists[sOrientation].get(mSelectedIndex)[sFocusIndex - 1]
                                    .isEnabled()) {
                        int tmp = sFocusIndex;
                        // Steps up a row while one remains: with four columns, focus 10 checks 6
                        // and then 2.
                        while (tmp - mColumnCounts[sOrientation] > 0) {
                            tmp -= mColumnCounts[sOrientation];
                            if (mItemLists[sOrientation].get(mSelectedIndex)[tmp - 1] != null
                                    && mItemLists[sOrientation].get(mSelectedIndex)[tmp - 1]
                                            .isEnabled()) {
                                sFocusIndex = tmp;
                                requestRedraw();
                                return true;
                            }
                        }
                        sFocusIndex = 1;
                    }
                    requestRedraw();
                    break;
                } else {
                    int tmp = sFocusIndex;
                    while (tmp - mColumnCounts[sOrientation] > 0) {
                        tmp -= mColumnCounts[sOrientation];
                        if (mItemLists[sOrientation].get(mSelectedIndex)[tmp - 1] != null
                                && mItemLists[sOrientation].get(mSelectedIndex)[tmp - 1]
                                        .isEnabled()) {
                            sFocusIndex = tmp;
                            requestRedraw();
                            return true;
                        }
                    }
                    // With no enabled cell above, focus moves to the selected group's tab and the
                    // grid focus is hidden; a later down key in onKeyInSelection restores it.
                    sFocusGroup = mSelectedIndex;
                    sFocusIndex = -sFocusIndex;
                    requestRedraw();
                    return true;
                }
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // Hidden focus swallows the centre key without pressing anything.
                if (sFocusIndex < 0) {
                    return true;
                }
                // A focus of 0, or one past the grid's end, makes the method return false.
                if (sFocusIndex <= 0
                        || sFocusIndex > mItemLists[sOrientation].get(
                                mSelectedIndex).length
                        || !mItemLists[sOrientation].get(mSelectedIndex)[sFocusIndex - 1]
                                .isEnabled()) {
                    break;
                }
                // A positive value, so draw shows the pressed indicator on this cell.
                mPressedIndex = sFocusIndex;
                requestRedraw();
                return true;
            default:
                break;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (sFocusIndex < 0) {
                    return true;
                }
                if (sFocusIndex <= 0
                        || sFocusIndex > mItemLists[sOrientation].get(
                                mSelectedIndex).length
                        || !mItemLists[sOrientation].get(mSelectedIndex)[sFocusIndex - 1]
                                .isEnabled()) {
                    break;
                }
                // Selection fires on release, and only after the cell has passed the same check
                // again.
                notifySelected(mItemLists[sOrientation].get(mSelectedIndex)[sFocusIndex
                        - 1].getItemId());
                mPressedIndex = 0;
                requestRedraw();
                return true;
            default:
                break;
            }
        }
        return false;
    }

    /**
     * Builds a vertical translation in absolute pixels from postion down to height, the offset at
     * which the content lies below the view, accelerating over mAnimDuration. A start time of -1
     * is Animation.START_ON_FIRST_FRAME, so timing begins at the first frame that samples it.
     */
    private Animation createSlideInAnimation(int postion) {
        TranslateAnimation tl = new TranslateAnimation(
                android.view.animation.Animation.ABSOLUTE, 0.0f,
                android.view.animation.Animation.ABSOLUTE, 0.0f,
                android.view.animation.Animation.ABSOLUTE, postion,
                android.view.animation.Animation.ABSOLUTE, height);

        tl.setInterpolator(new AccelerateInterpolator());
        tl.setDuration(mAnimDuration);
        tl.setStartTime(-1);
        if (tl != null) {
            tl.reset();
        }
        return tl;
    }

    /**
     * Builds a decelerating translation from postion up to height - mContentHeight, the offset
     * draw uses for fully shown content. The duration scales with the distance left: height 800
     * and content 300 put the target at 500, so a start at 650 gives 150 / 300 = 0.5 of
     * mAnimScale, 200 ms when the scale is 400.
     */
    private Animation createSlideOutAnimation(int postion) {
        int target = height - mContentHeight;

        TranslateAnimation tl = new TranslateAnimation(
                android.view.animation.Animation.ABSOLUTE, 0.0f,
                android.view.animation.Animation.ABSOLUTE, 0.0f,
                android.view.animation.Animation.ABSOLUTE, postion,
                android.view.animation.Animation.ABSOLUTE, target);

        tl.setInterpolator(new DecelerateInterpolator());

        long duration = (long)((postion - target) / (float)(mContentHeight) * mAnimScale);

        tl.setDuration(duration);
        tl.setStartTime(-1);
        if (tl != null) {
            tl.reset();
        }
        return tl;
    }

    /**
     * Decodes a signed position: 0 gives null, -2 gives tab 1 of the current orientation, and 7
     * gives slot 6 of the selected group, which may itself be null.
     */
    private MenuItem2 getItemAt(int pos) {
        if (pos == 0) {
            return null;
        }
        if (pos < 0) {
            return mItems[sOrientation][-pos - 1];
        } else {
            return mItemLists[sOrientation].get(mSelectedIndex)[pos - 1];
        }

    }

    /**
     * Switches the shown group and hides keyboard focus, since the remembered cell number now
     * refers to another grid.
     */
    private void setSelectedIndex(int selectedIndex) {
        mSelectedIndex = selectedIndex;
        if (sFocusIndex > 0) {
            sFocusIndex = -sFocusIndex;
        }

        this.requestRedraw();
    }

    /**
     * The layout setters below are static, so they change every instance; sizes that onSizeChanged
     * derives from them, such as mContentHeight, change only when it runs again.
     */
    public static void setTextPadding(int textPadding) {
        sTextPadding = textPadding;
    }

    public static void setIconPaddingX(int iconPaddingX) {
        sIconPaddingX = iconPaddingX;
    }

    public static void setIconPaddingY(int iconPaddingY) {
        sIconPaddingY = iconPaddingY;
    }

    public static void setTopSpacing(int topSpacing) {
        sTopSpacing = topSpacing;
    }

    public static void setItemHeight(int itemHeight) {
        sItemHeight = itemHeight;
    }

    /**
     * Drops both kinds of focus back to a hidden cell 1 and no focused tab, because the cell and
     * tab numbers of one orientation don't carry over to the other.
     */
    public static void setOrientation(int orientation) {
        sOrientation = orientation;
        sFocusIndex = -1;
        sFocusGroup = -1;
    }

    /**
     * Gives every grid icon of both orientations the bounds mIconWidth × mIconHeight, skipping
     * empty slots and items without icons; initGrid must have run.
     */
    public void updateIconBounds() {
        for (int i = 0; i <= 1; i++) {
            Iterator iterator = mItemLists[i].iterator();
            while (iterator.hasNext()) {
                for (MenuItem2 item : (MenuItem2[]) iterator.next()) {
                    if (item != null && item.getIcon() != null) {
                        item.getIcon().setBounds(0, 0, mIconWidth,
                                mIconHeight);
                    }
                }
            }
        }
    }

    /**
     * Caches each label's pixel width, measured with mPrimaryPaint, in the item's style, where
     * drawItem reads it for centring; it should follow setTextSize so the widths match the drawn
     * text.
     */
    public void measureItemLabels() {
        for (int i = 0; i <= 1; i++) {
            Iterator iterator = mItemLists[i].iterator();
            while (iterator.hasNext()) {
                for (MenuItem2 item : (MenuItem2[]) iterator.next()) {
                    if (item != null) {
                        item.setStyle((int) mPrimaryPaint
                                .measureText(item.getText()));
                    }
                }
            }
        }
    }

    /**
     * Returns to MODE_NORMAL with key handling off (handleKey then consumes every key), focus
     * hidden and no tab focused. Only a change from MODE_SELECT sets mNeedsAnimation.
     */
    public void resetStateToNormal() {
        enabled = false;
        if (sFocusIndex > 0) {
            sFocusIndex = -sFocusIndex;
        }
        sFocusGroup = -1;

        if (mState == MODE_SELECT) {
            mState = MODE_NORMAL;
            mNeedsAnimation = true;
        }

        mState = MODE_NORMAL;
        requestRedraw();
    }

    /**
     * Enters MODE_SELECT with key handling off and focus hidden; only a change from MODE_NORMAL
     * sets mNeedsAnimation, so after reset (NONE) no animation is flagged.
     */
    public void setStateToActive() {
        enabled = false;
        if (sFocusIndex > 0) {
            sFocusIndex = -sFocusIndex;
        }
        if (mState == MODE_NORMAL) {
            mNeedsAnimation = true;
            mState = MODE_SELECT;
        }
        mState = MODE_SELECT;
        requestRedraw();
    }

    public int getLeftPadding() {
        return mPaddingLeft;
    }

    public int getRightPadding() {
        return mPaddingRight;
    }

    public int getTopPadding() {
        return mPaddingTop;
    }

    public int getTextPadding() {
        return sTextPadding;
    }

    public int getLeftMargin() {
        return mLeftMargin;
    }

    public int getRightMargin() {
        return mRightMargin;
    }

    public void setPanelBackground(Drawable panelBackground) {
        // The drawable must be non-null, since getPadding is called on it; applyPadding runs
        // onSizeChanged, so initGrid and setIndicators must come first.
        mPanelBackground = panelBackground;
        Rect paddingRect = new Rect();
        // Padding is taken over only when the drawable reports some, and applyPadding then
        // recomputes the layout.
        if (mPanelBackground.getPadding(paddingRect))
            applyPadding(paddingRect.left, paddingRect.top, paddingRect.right,
                    paddingRect.bottom);
    }

    /**
     * Selects the group whose tab item has this id and hides keyboard focus; nothing changes when
     * the id is unknown or already selected. If several tabs share the id, the later one wins,
     * because the scan goes on after a match.
     */
    public void selectItemById(int itemId) {
        for (int i = 0; i < mItemCounts[sOrientation]; i++) {
            if (mItems[sOrientation][i].getItemId() == itemId
                    && mSelectedIndex != i) {
                mSelectedIndex = i;
                if (sFocusIndex > 0) {
                    sFocusIndex = -sFocusIndex;
                }
                requestRedraw();
            }
        }
    }

    /**
     * toggleOnTap calls onMenuCancelled on it directly, so it has to be set before touches arrive.
     */
    private LifecycleListener mListener;

    public void setListener(LifecycleListener listener) {
        mListener = listener;
    }

    /**
     * Works like selectItemById, but matches the tab item by identity.
     */
    public void selectItem(MenuItem2 item) {
        for (int i = 0; i < mItemCounts[sOrientation]; i++) {
            if (mItems[sOrientation][i] == item && mSelectedIndex != i) {
                mSelectedIndex = i;
                if (sFocusIndex > 0) {
                    sFocusIndex = -sFocusIndex;
                }
                requestRedraw();
            }
        }
    }

    /**
     * Adds one group to both orientations: mSelectItem becomes its tab, and menuItems fill a fresh
     * rows × columns array at the slots given by indexes[orientation][j]. An orientation that
     * already holds DEFAULT_COLUMNS (five) groups is skipped. Unlisted slots stay null and an
     * index past the array drops its item: in a 2 × 3 grid, indexes {0, 2, 7} place items 0 and 1
     * and drop item 2.
     */
    public void addItemGroup(MenuItem2 mSelectItem, List menuItems, int[][] indexes) {
        for (int i = 0; i <= 1; i++) {
            if (mItemCounts[i] < DEFAULT_COLUMNS) {
                MenuItem2[] itemArray = new MenuItem2[mRowCounts[i]
                        * mColumnCounts[i]];

                for (int j = 0; j < menuItems.size(); j++) {
                    int index = indexes[i][j];
                    if (index < itemArray.length) {
                        itemArray[index] = (MenuItem2) menuItems.get(j);
                    }
                }
                mItemLists[i].add(itemArray);
                mItems[i][mItemCounts[i]] = mSelectItem;
                mItemCounts[i]++;
            }
            // Icon bounds and label widths use the current icon size and text size, so those
            // setters should run first or be followed by updateIconBounds and measureItemLabels.
            Iterator iterator = menuItems.iterator();
            while (iterator.hasNext()) {
                MenuItem2 item = (MenuItem2) iterator.next();
                if (item.getIcon() != null) {
                    item.getIcon().setBounds(0, 0, mIconWidth, mIconHeight);
                }
                item.setStyle((int) mPrimaryPaint.measureText(item.getText()));
            }
        }
    }

    /**
     * Turns touches into presses: down records the hit position and hides keyboard focus, move
     * cancels the press once the finger leaves that position, and up reports the pressed item if
     * it is enabled. Down and up also run toggleOnTap for touches above the panel, and any other
     * action returns false.
     */
    @Override
    public boolean canHandleTouch(byte action, int x, int y) {
        boolean ret = true;
        // During an animation, every touch is claimed but ignored.
        if (mAnimation != null) {
            return ret;
        }
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            mPressedIndex = hitTest(x, y);
            if (sFocusIndex > 0) {
                sFocusIndex = -sFocusIndex;
            }
            if (sFocusGroup >= 0) {
                sFocusGroup = -1;
            }
            requestRedraw();
            toggleOnTap(x, y);

            break;

        case MotionEvent.ACTION_UP:
            if (mPressedIndex != 0) {
                requestRedraw();

                // The item comes from the down position, so a tab press reports the tab item's id;
                // mSelectedIndex is not changed here.
                MenuItem2 menuItem = getItemAt(mPressedIndex);
                if (menuItem != null && menuItem.isEnabled()) {
                    notifySelected(menuItem.getItemId());
                }
            }

            // Cleared on every up, including one after a press that hit nothing.
            mPressedIndex = 0;

            toggleOnTap(x, y);

            break;

        case MotionEvent.ACTION_MOVE:
            if (mPressedIndex != 0 && mPressedIndex != hitTest(x, y)) {
                requestRedraw();
                mPressedIndex = 0;
            }

            break;
        default:
            ret = false;
        }

        return ret;
    }

    /**
     * With key handling off, every key is consumed; otherwise tab focus (sFocusGroup ≥ 0) goes to
     * onKeyInSelection and grid focus to onKeyNavigate.
     */
    @Override
    public boolean handleKey(KeyEvent event) {
        if (!enabled) {
            return true;
        }
        return sFocusGroup >= 0 ? onKeyInSelection(event)
                : onKeyNavigate(event);
    }

    /**
     * Sets up both orientations: mRowDimension holds rows and columns for orientation 0, and
     * mColDimension holds them for orientation 1. Each orientation gets room for DEFAULT_COLUMNS
     * tabs, an empty group list and a zero count, so calling it again discards every group. It
     * must run before addItemGroup, onSizeChanged or draw.
     */
    public void initGrid(int mRowDimension[], int mColDimension[]) {
        mRowCounts = new int[2];
        mColumnCounts = new int[2];

        mRowCounts[1] = mColDimension[0];
        mColumnCounts[1] = mColDimension[1];
        mRowCounts[0] = mRowDimension[0];
        mColumnCounts[0] = mRowDimension[1];
        mItems = new MenuItem2[2][];
        mItems[1] = new MenuItem2[DEFAULT_COLUMNS];
        mItems[0] = new MenuItem2[DEFAULT_COLUMNS];
        mItemLists = new ArrayList[2];
        mItemLists[1] = new ArrayList<>();
        mItemLists[0] = new ArrayList<>();
        mItemCounts = new int[2];
    }

    /**
     * Draws the tab row and then the selected group's grid, anchored to the bottom of the view.
     * Each tab needs at least three icon states: index 1 for keyboard focus, 2 when selected or
     * pressed, and 0 otherwise. Grid cells run left to right and wrap after the last column.
     */
    @Override
    public void draw(Canvas canvas) {
        // Recomputed on every draw, so hitTest and toggleOnTap follow the last drawn position.
        mTopOffset = height - mContentHeight;
        mBottomEdge = mTopOffset + mPaddingTop;

        canvas.translate(0, mTopOffset);
        canvas.save();
        for (int cnt = 0; cnt < mItemCounts[sOrientation]; cnt++) {
            if (cnt > 0) {
                canvas.translate(mColumnWidth, 0.0f);
            }

            if ((sFocusGroup >= 0) && (sFocusGroup == cnt)) {
                mItems[sOrientation][cnt].getIconStates()[1].draw(canvas);
            } else if (mSelectedIndex == cnt) {
                mItems[sOrientation][cnt].getIconStates()[2].draw(canvas);
            } else if (-mPressedIndex - 1 == cnt) {
                // A pressed tab: an mPressedIndex of -3 marks tab 2.
                mItems[sOrientation][cnt].getIconStates()[2].draw(canvas);
            } else {
                mItems[sOrientation][cnt].getIconStates()[0].draw(canvas);
            }
            drawItemCaption(mItems[sOrientation][cnt], canvas);
        }
        // Goes back to the state saved after the first translation, undoing only the tab offsets,
        // so the grid starts at the left edge below the tab row.
        canvas.restore();
        canvas.translate(0.0f, mHeaderHeight);
        if (mPanelBackground != null) {
            mPanelBackground.draw(canvas);
        }
        canvas.translate(mPaddingLeft, 0.0f);

        for (int i = 0; i < mItemLists[sOrientation].get(mSelectedIndex).length; i++) {
            canvas.save();
            canvas.translate(sIconPaddingX, sIconPaddingY);
            // The focus indicator is drawn first, and the pressed or normal one over it.
            if (sFocusIndex - 1 == i && mIndicators[ITEM_FOCUSED] != null
                    && mItemLists[sOrientation].get(mSelectedIndex)[i] != null) {
                mIndicators[ITEM_FOCUSED].draw(canvas);
            }
            if (mPressedIndex - 1 == i) {
                if (mIndicators[ITEM_PRESSED] != null
                        && mItemLists[sOrientation].get(mSelectedIndex)[i] != null
                        && mItemLists[sOrientation].get(mSelectedIndex)[i]
                                .isEnabled())
                    mIndicators[ITEM_PRESSED].draw(canvas);
            } else if (mIndicators[ITEM_NORMAL] != null
                    && mItemLists[sOrientation].get(mSelectedIndex)[i] != null) {
                // The normal indicator's bounds are set again on each draw, to the cell less twice
                // the icon padding.
                mIndicators[ITEM_NORMAL]
                        .setBounds(
                                0,
                                0,
                                mCellWidth - sIconPaddingX * 2,
                                sItemHeight - sIconPaddingY * 2);
                mIndicators[ITEM_NORMAL].draw(canvas);
            }
            canvas.restore();
            drawItem(mItemLists[sOrientation].get(mSelectedIndex)[i], canvas);
            // With four columns, cells 0 to 2 step right by one cell; after cell 3 the canvas
            // moves back three cells and down one row.
            if (i % mColumnCounts[sOrientation] != mColumnCounts[sOrientation] - 1) {
                canvas.translate(mCellWidth, 0);
            } else {
                canvas.translate(-mCellWidth
                        * (mColumnCounts[sOrientation] - 1), sItemHeight);
            }
        }
    }

    /**
     * Recomputes the current orientation's layout from the view size, paddings and static
     * spacings, then sizes the panel, indicators, tabs and grid icons; initGrid and setIndicators
     * must have run. Width 480, side paddings of 6 and 4 columns give cells of 468 / 4 = 117. Two
     * rows of 100, a 40 px tab row and a top padding of 6 give content 246 high.
     */
    @Override
    protected void onSizeChanged() {
        super.onSizeChanged();
        mCellWidth = ((width - mPaddingLeft - mPaddingRight) / mColumnCounts[sOrientation]);
        // A group count of 0 is read as 1 so the division can't fail; three groups on 481 px give
        // tabs 160 wide.
        mColumnWidth = (width / (mItemCounts[sOrientation] == 0 ? 1
                : mItemCounts[sOrientation]));
        mHeaderHeight = sTopSpacing;
        mContentHeight = (sItemHeight * mRowCounts[sOrientation] + mHeaderHeight
                + mPaddingTop + mPaddingBottom);
        mContentWidth = width;
        mInnerHeight = (mContentHeight - mPaddingTop);
        mInnerWidth = (mContentWidth - mPaddingLeft - mPaddingRight);
        // The content starts below the view until draw places it.
        mTopOffset = height;
        mBottomEdge = mTopOffset + mPaddingTop;
        mLeftBase = 0;
        mInnerLeft = (mLeftBase + mPaddingLeft);
        if (mPanelBackground != null) {
            mPanelBackground.setBounds(0, 0, mContentWidth, mContentHeight
                    - mHeaderHeight);
        }

        if (mIndicators[ITEM_NORMAL] != null) {
            mIndicators[ITEM_NORMAL].setBounds(0, 0, mCellWidth - sIconPaddingX
                    * 2, sItemHeight - sIconPaddingY * 2);
        }
        if (mIndicators[ITEM_FOCUSED] != null) {
            mIndicators[ITEM_FOCUSED].setBounds(0, 0, mCellWidth
                    - sIconPaddingX * 2, sItemHeight - sIconPaddingY * 2);
        }
        if (mIndicators[ITEM_PRESSED] != null) {
            mIndicators[ITEM_PRESSED].setBounds(0, 0, mCellWidth
                    - sIconPaddingX * 2, sItemHeight - sIconPaddingY * 2);
        }

        for (int i = 0; i < mItemCounts[sOrientation]; i++) {
            Drawable[] iconStates = mItems[sOrientation][i].getIconStates();
            if (iconStates != null) {
                for (Drawable icon : iconStates) {
                    if (icon != null) {
                        // The last tab takes the remainder of the division, so on 481 px with
                        // three groups it is 161 wide and the row fills the view.
                        if (i == mItemCounts[sOrientation] - 1) {
                            icon.setBounds(0, 0, mColumnWidth
                                    + (width % mItemCounts[sOrientation]),
                                    mHeaderHeight);
                        } else {
                            icon.setBounds(0, 0, mColumnWidth, mHeaderHeight);
                        }
                    }
                }
            }
        }

        updateIconBounds();
    }

    public int getOrientation() {
        return sOrientation;
    }

    public void setIndicators(Drawable[] indicators) {
        mIndicators = indicators;
    }

    public void setIconWidth(int width) {
        mIconWidth = width;
    }

    public void setIconHeight(int height) {
        mIconHeight = height;
    }

    public void setTextSize(int textSize) {
        this.mTextSize = textSize;
        mPrimaryPaint.setTextSize(textSize);
    }

    public int getSelectedItemId() {
        return mItems[sOrientation][mSelectedIndex].getItemId();
    }

    public void setSecondaryTextSize(int secTextSize) {
        this.mSecondaryTextSize = secTextSize;
        mSecondaryPaint.setTextSize(secTextSize);
    }

    public void setLeftMargin(int leftMargin) {
        this.mLeftMargin = leftMargin;
    }

    public void setRightMargin(int rightMargin) {
        this.mRightMargin = rightMargin;
    }

    public void resetSelection() {
        this.mSelectedIndex = 0;
    }

    /**
     * Reloads both text colours and reapplies bounds from the cached sizes to the panel,
     * indicators, tabs and grid icons, without recomputing any size.
     */
    @Override
    public void onSkinChanged() {
        mSecondaryPaint.setColor(ResourceManager.getInstance().getColor(80));
        mPrimaryPaint.setColor(ResourceManager.getInstance().getColor(81));

        if (mPanelBackground != null) {
            mPanelBackground.setBounds(0, 0, mContentWidth, mContentHeight
                    - mHeaderHeight);
        }

        if (mIndicators[ITEM_NORMAL] != null) {
            mIndicators[ITEM_NORMAL].setBounds(0, 0, mCellWidth - sIconPaddingX
                    * 2, sItemHeight - sIconPaddingY * 2);
        }
        if (mIndicators[ITEM_FOCUSED] != null) {
            mIndicators[ITEM_FOCUSED].setBounds(0, 0, mCellWidth
                    - sIconPaddingX * 2, sItemHeight - sIconPaddingY * 2);
        }
        if (mIndicators[ITEM_PRESSED] != null) {
            mIndicators[ITEM_PRESSED].setBounds(0, 0, mCellWidth
                    - sIconPaddingX * 2, sItemHeight - sIconPaddingY * 2);
        }

        for (int i = 0; i < mItemCounts[sOrientation]; i++) {
            Drawable[] iconStates = mItems[sOrientation][i].getIconStates();
            if (iconStates != null) {
                for (Drawable icon : iconStates) {
                    if (icon != null) {
                        if (i == mItemCounts[sOrientation] - 1) {
                            icon.setBounds(0, 0, mColumnWidth
                                    + (width % mItemCounts[sOrientation]),
                                    mHeaderHeight);
                        } else {
                            icon.setBounds(0, 0, mColumnWidth, mHeaderHeight);
                        }
                    }
                }
            }
        }

        updateIconBounds();
    }

    public int getContentHeight() {
        return mContentHeight;
    }

    /**
     * Maps view coordinates to a signed position from the last drawn layout: tabs give -column
     * (1-based), grid cells give row × columns + column + 1, and anything else gives 0. The tab
     * zone runs from one top padding below the content top to the end of the tab row. The grid
     * zone runs from one top padding below the tab row to the content's bottom.
     */
    @Override
    protected int hitTest(int x, int y) {
        int pos = 0;

        if (y > mBottomEdge && y <= mBottomEdge + mHeaderHeight - mPaddingTop) {
            for (int column = 1; column <= mItemCounts[sOrientation]; column++) {
                // Strict bounds leave an x exactly on a tab boundary unmatched.
                if (x > (column - 1) * mColumnWidth
                        && x < mColumnWidth * column) {
                    return -column;
                }
            }
        }
        if (y > mBottomEdge + mHeaderHeight && y <= mBottomEdge + mInnerHeight) {

            int row = -1;
            for (int r = 0; r < mRowCounts[sOrientation]; r++) {
                // Rows start at the bottom of the tab row and use strict bounds, so a y on a row
                // boundary finds no row and gives 0.
                if (y > r
                        * sItemHeight
                        + (mBottomEdge + mHeaderHeight - mPaddingTop)
                        && y < (r + 1)
                                * sItemHeight
                                + (mBottomEdge + mHeaderHeight - mPaddingTop)) {
                    row = r;
                    break;
                }
            }

            // Integer division truncates toward zero, so a touch within the left padding lands in
            // column 0. With the tab row ending at 300, rows of 100, padding 6, cells of 117 and
            // four columns, (250, 420) gives row 1 and column 244 / 117 = 2, so position 1 × 4 + 2
            // + 1 = 7.
            int column = (x - mPaddingLeft) / mCellWidth;
            if (column >= mColumnCounts[sOrientation]) {
                column = -1;
            }
            if (column != -1 && row != -1) {
                pos = row * mColumnCounts[sOrientation] + column + 1;
            }
        }

        return pos;
    }

    /**
     * Returns to state NONE with key handling on and any animation dropped, so touches are handled
     * again; the content sits below the view until the next draw.
     */
    public void reset() {
        mState = NONE;
        mAnimation = null;
        enabled = true;
        mTopOffset = height;
    }

    /**
     * Stores the four paddings and recomputes the layout at once, so it needs what onSizeChanged
     * needs.
     */
    public void applyPadding(int paddingLeft, int paddingTop, int paddingRight,
            int paddingBottom) {
        mPaddingLeft = paddingLeft;
        mPaddingTop = paddingTop;
        mPaddingRight = paddingRight;
        mPaddingBottom = paddingBottom;

        onSizeChanged();
    }
}

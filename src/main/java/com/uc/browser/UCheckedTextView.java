/*
 * A checked text view that keeps its own check mark drawable and draws it itself. The
 * setCheckMarkDrawable override stores the drawable in a field without passing it to
 * CheckedTextView, and widens the right padding by its width. onDraw then paints the mark into
 * that reserved strip after the text. Every constructor runs initColors, which installs the mark
 * and a two-state text colour list, both taken from ResourceManager.
 */
package com.uc.browser;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckedTextView;

import com.uc.resource.ResourceManager;

public class UCheckedTextView extends CheckedTextView {
    /**
     * State set applied to the mark while isChecked() is true; an empty set is used otherwise, so
     * a state-list drawable switches between its checked and default images.
     */
    private static final int[] checkedStateSet = { android.R.attr.state_checked };
    private Drawable checkMarkDrawable;

    /**
     * The code-only constructor always shows the mark, matching showCheckMark's default of true.
     */
    public UCheckedTextView(Context context) {
        super(context);
        init(context);
    }

    public UCheckedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // showCheckMark decides whether a check mark drawable is installed; it defaults to true
        // when absent.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UCheckedTextView);
        boolean showCheckMark = ta.getBoolean(R.styleable.UCheckedTextView_showCheckMark, true);
        ta.recycle();

        initColors(context, showCheckMark);
    }

    /**
     * Same attribute handling as the two-argument constructor; defStyle only reaches the
     * superclass.
     */
    public UCheckedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.UCheckedTextView);
        boolean showCheckMark = ta.getBoolean(R.styleable.UCheckedTextView_showCheckMark, true);
        ta.recycle();

        initColors(context, showCheckMark);
    }

    private void initColors(Context context, boolean showCheckMark) {
        // Passing null here installs no mark and leaves the padding untouched.
        setCheckMarkDrawable(showCheckMark ? ResourceManager.getInstance().getDrawable(10231) : null);
        // The first row matches only when the view is pressed, enabled and in a focused window,
        // and maps to colors[0]. The empty second row matches any state, so it must stay last to
        // act as the fallback for colors[1].
        int states[][] = { {
                            android.R.attr.state_pressed, android.R.attr.state_enabled,
                            android.R.attr.state_window_focused
        }, new int[] {
        } };
        int colors[] = new int[2];
        colors[0] = ResourceManager.getInstance().getColor(79);
        colors[1] = ResourceManager.getInstance().getColor(78);
        setTextColor(new ColorStateList(states, colors));
    }

    private void init(Context context) {
        initColors(context, true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (null != checkMarkDrawable) {
            // The state is set again on every draw, so the image picked below reflects isChecked()
            // at draw time.
            if (isChecked()) {
                checkMarkDrawable.setState(checkedStateSet);
            } else {
                checkMarkDrawable.setState(new int[] {});
            }

            // getCurrent() returns the child that a state-list drawable picked for that state, or
            // the drawable itself for other kinds.
            Drawable d = checkMarkDrawable.getCurrent();
            if (d != null) {
                // BOTTOM puts the mark's bottom at the view's bottom, CENTER_VERTICAL centres it
                // vertically, and anything else pins it to the top.
                int vgravity = getGravity() & Gravity.VERTICAL_GRAVITY_MASK;

                int h;
                switch (vgravity) {
                case Gravity.BOTTOM:
                    h = d.getIntrinsicHeight();
                    vgravity = getHeight() - h;
                    break;

                case Gravity.CENTER_VERTICAL:
                    h = d.getIntrinsicHeight();
                    // With a 48 px tall view and a 20 px mark, the top is (48 - 20) / 2 = 14;
                    // BOTTOM would give 48 - 20 = 28.
                    vgravity = (getHeight() - h) / 2;
                    break;

                default:
                    vgravity = 0;
                    break;
                }

                int w = getWidth();
                h = d.getIntrinsicHeight();
                // The right padding already includes the mark's width, so starting at width minus
                // that padding places the mark in the strip reserved by setCheckMarkDrawable,
                // ending at the original right padding.
                int left = w - getPaddingRight();
                // The width comes from the outer drawable and the height from the current child.
                d.setBounds(left, vgravity, left + checkMarkDrawable.getIntrinsicWidth(), h + vgravity);
                d.draw(canvas);
            }
        }
    }

    @Override
    public void setCheckMarkDrawable(Drawable d) {
        checkMarkDrawable = d;
        // Each non-null call adds the width to whatever right padding is already set, so the
        // reserved strip grows with every such call. Null changes no padding but makes onDraw skip
        // the mark.
        if (null != checkMarkDrawable) {
            setPadding(getPaddingLeft(),
                    getPaddingTop(),
                    checkMarkDrawable.getIntrinsicWidth() + getPaddingRight(),
                    getPaddingBottom());
        }
    }
}

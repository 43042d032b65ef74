/*
 * Draws a two-part bar with a URL box on the left, a search box on the right and an optional icon,
 * and animates between that resting layout and an expanded search or URL layout with a cancel
 * button that slides in. A press picked up in onTouchEvent sets a showing flag on release. onDraw
 * then advances the matching Animation objects on each frame and draws the in-between frames
 * through drawSlideFrameFull, drawSlideFrame or drawTransitionFrame. When the animations end,
 * onDraw holds the expanded layout through pendingState and animating and fires a callback;
 * applyMode(STATE_SEARCH) then starts the reverse collapse, and any other mode drops straight back
 * to the resting bar. init must run once the view's width and height are set, because it sizes
 * both boxes and builds the animations that every expanded path uses.
 */
package com.uc.e.gallery;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import com.uc.browser.R;
import com.uc.resource.ResourceManager;
import com.uc.resource.SkinEventListener;
import com.uc.widget.BaseView;
import com.uc.widget.OverlayCallback;
import com.uc.drawable.RoundRectDrawable;

/**
 * Drawables, paint and Transformation objects are kept as fields so that every frame reuses them.
 * The four Transformation fields are filled by whichever animations advanceAnimations or
 * advanceAllAnimations receive, in argument order, not by fixed animations.
 */
public class WebSchMainPageView extends BaseView implements SkinEventListener {
    public static final String tag = "WebSchMainPageView";

    public static final int STATE_SEARCH = 0;
    public static final int STATE_URL = 1;

    /**
     * Markers stored in touchZone on ACTION_DOWN: ZONE_NONE for the search box, ZONE_MIDDLE for
     * the URL box and ZONE_COUNT for the icon area. ACTION_MOVE reacts only for the zone the touch
     * began in.
     */
    private static final int ZONE_NONE = 1;
    private static final int ZONE_COUNT = 3;

    private static final int ZONE_MIDDLE = 2;

    /**
     * Fraction of the view width given to the URL box, picked by the index passed to init. With a
     * 480 px view, index 0 gives leftWidth (int)319.68 = 319 and rightWidth 161.
     */
    private static final float[] widthRatios = { 0.666f, 0.7125f };

    private static final int DRAW_NONE = 0;
    private static final int DRAW_ACTIVE = 1;
    /**
     * Animation lengths in milliseconds, from which initAnimations derives the rest. At 120 ms,
     * scaleGrow lasts 60 ms, translateDown 120 ms, scaleShrink 180 ms, and the cancel slides and
     * urlScaleUp 240 ms.
     */
    private static int showDuration = 120;
    private static int slideDuration = 120;
    /**
     * The pressed flags choose the pressed backgrounds in drawIdle and decide on ACTION_UP which
     * show starts. The four showing and sliding flags select the animation branch in onDraw, and
     * onTouchEvent ignores input while any of them is set.
     */
    private boolean searchPressed;
    private boolean urlPressed;
    private boolean searchShowing;
    private boolean urlShowing;
    private boolean urlSlidingOut;
    private boolean searchSlidingOut;
    /**
     * leftWidth is the URL box's right edge and rightWidth the remaining width. Both are set in
     * init and serve as the base sizes that the scale animations multiply.
     */
    private int leftWidth;
    private int rightWidth;
    private Drawable barBackground;
    private Drawable urlBackground;
    private Drawable urlPressedBackground;
    private Drawable searchBackground;
    private Drawable searchPressedBackground;
    private Drawable cancelDrawable;

    ItemActionListener searchListener;
    private boolean cancelPressed;
    /**
     * Y of the hint text baseline, set in init as a dimension minus the paint ascent. Ascent is
     * negative, so a 20 px dimension with an ascent of -15 gives 35.
     */
    private int textBaseline;
    private Paint paint2;
    private String urlHint = "Напишите ссылку URL";
    private String searchHint = "Что ищем? Сюда";
    private int textColor;
    private int pressedTextColor;
    private int cancelColor;
    // Zone hit by the last ACTION_DOWN, -1 before any touch
    private int touchZone = -1;
    private Animation searchScaleIn;
    private Animation urlScaleIn;
    private Animation searchScaleDown;
    private Animation scaleGrow;
    private Animation scaleShrink;
    private Animation translateDown;
    private Animation translateUp;
    private Animation searchSlideIn;
    private Animation translateOut;
    private Animation urlScaleUp;
    private Transformation searchTransform;
    private Transformation urlTransform;
    private Transformation cancelTransform;
    private Transformation slideTransform;
    private OverlayCallback showCallback;
    private OverlayCallback hideCallback;
    /**
     * Pixels a moving finger may stray outside a box before its press is dropped. Pressing again
     * needs the finger strictly inside the box, so the press has hysteresis.
     */
    private static int touchSlop2 = 5;
    // State whose expanded layout is being held after its show animation, -1 if none
    private int pendingState = -1;
    /**
     * Insets read from the cancel drawable's padding in onSkinChanged. drawCancelText shrinks the
     * button rect by them before centering the label.
     */
    private Rect cancelPadding;
    private Drawable icon = null;
    private Drawable iconNormal = null;
    private Drawable iconPressed = null;
    private int iconSize = 34;
    private int iconLeft = 12;
    private int iconTop = 6;
    private int iconGap = 4;
    /**
     * The constructor replaces these defaults with dimension resources. iconSpace, the horizontal
     * room kept for the icon, is recomputed there as iconLeft + iconSize - iconGap.
     */
    private int iconSpace = 40;
    private int textOffsetX;
    private int paddingLeft;
    private int paddingTop;
    private int cancelWidth;
    private int minSearchWidth;
    private int searchOverlap;
    private int searchTextOffset;

    /**
     * True while onDraw keeps redrawing a finished expanded layout named by pendingState. It is
     * cleared by applyMode(STATE_SEARCH), at the end of a slide-out, or in onDraw when
     * pendingState is -1.
     */
    boolean animating = false;

    /**
     * onDraw draws nothing while any of these five drawables is null, since the draw helpers call
     * setBounds and draw on each of them.
     */
    private boolean hasMissingDrawables() {
        return searchBackground == null
                || urlBackground == null
                || searchPressedBackground == null
                || urlPressedBackground == null
                || barBackground == null;
    }

    /**
     * onSkinChanged runs first so that textColor holds the skin color before the paint takes it;
     * its own paint update is skipped here because paint2 is still null. Widths and animations are
     * not built here, so init must follow once the size is known.
     */
    public WebSchMainPageView() {
        onSkinChanged();
        ResourceManager rm = ResourceManager.getInstance();
        paint2 = new Paint();
        paint2.setAntiAlias(true);
        paint2.setColor(textColor);
        paint2.setTextSize(rm.getDimensionPixelSize(R.dimen.search_text_size));
        textOffsetX = rm.getDimensionPixelSize(R.dimen.search_text_left_padding);
        paddingLeft = rm.getDimensionPixelSize(R.dimen.search_bar_padding_left);
        paddingTop = rm.getDimensionPixelSize(R.dimen.search_bar_padding_top);
        cancelWidth = rm.getDimensionPixelSize(R.dimen.cancel_button_width);
        minSearchWidth = rm.getDimensionPixelSize(R.dimen.min_searchbox_width_when_expanded);
        searchOverlap = rm.getDimensionPixelSize(R.dimen.searchbox_overlap);
        searchTextOffset = rm.getDimensionPixelSize(R.dimen.search_text_searchbox_left_padding);
        iconSize = rm.getDimensionPixelSize(R.dimen.search_bar_icon_size);
        iconLeft = rm.getDimensionPixelSize(R.dimen.search_bar_icon_padding_left);
        iconTop = rm.getDimensionPixelSize(R.dimen.search_bar_icon_padding_top);
        iconGap = rm.getDimensionPixelSize(R.dimen.search_bar_icon_pressed_padding);
        // With 12 px left padding, a 34 px icon and a 4 px gap this is 42 px. When an icon is
        // present, drawIdle starts the URL box at this x.
        iconSpace = iconLeft + iconSize - iconGap;
        searchTransform = new Transformation();
        urlTransform = new Transformation();
        cancelTransform = new Transformation();
        slideTransform = new Transformation();
        // Registers for skin events so that onSkinChanged runs again when the skin switches.
        ResourceManager.getInstance().addListener(this);
    }

    /**
     * Draws the cancel label centered in rect minus the drawable padding. It switches paint2 to
     * the cancel text size and color and restores both afterwards, so later hint text keeps its
     * look.
     */
    private void drawCancelText(Canvas canvas, Rect rect) {
        Rect rect1 = new Rect();
        rect1.left = rect.left + cancelPadding.left;
        rect1.right = rect.right - cancelPadding.right;
        rect1.top = rect.top + cancelPadding.top;
        rect1.bottom = rect.bottom - cancelPadding.bottom;
        int color = paint2.getColor();
        float textsize = paint2.getTextSize();
        paint2.setTextSize(ResourceManager.getInstance().getDimensionPixelSize(R.dimen.cancel_text_size));
        float width = paint2.measureText("取消");
        paint2.setColor(cancelColor);
        // Vertical centering: ascent is negative, so for a 40 px tall rect with ascent -15 and
        // descent 4 the baseline lands (40 + 15 - 4) / 2 = 25.5 px below the top.
        float baseline = (rect1.bottom - rect1.top - paint2.ascent() - paint2.descent()) / 2.0f + rect1.top;
        canvas.drawText("取消", rect1.left + ((rect1.right - rect1.left) - width) / 2.0f, baseline, paint2);
        paint2.setColor(color);
        paint2.setTextSize(textsize);
    }

    /**
     * Samples three animations at one clock reading into searchTransform, urlTransform and
     * cancelTransform in argument order, and returns true while any of them still runs. The
     * non-short-circuit |= makes each animation advance on every frame, even after an earlier one
     * has ended.
     */
    private boolean advanceAnimations(Animation animation1, Animation animation2, Animation animation3) {
        long now = System.currentTimeMillis();
        boolean moving = animation1.getTransformation(now, searchTransform);
        moving |= animation2.getTransformation(now, urlTransform);
        moving |= animation3.getTransformation(now, cancelTransform);
        return moving;
    }

    /**
     * Same as advanceAnimations plus a fourth animation written into slideTransform. It is used
     * for the search show and its reverse, so the cancel button moves together with the boxes.
     */
    private boolean advanceAllAnimations(Animation animation1, Animation animation2, Animation animation3, Animation animation4) {
        long now = System.currentTimeMillis();
        boolean moving = animation1.getTransformation(now, searchTransform);
        moving |= animation2.getTransformation(now, urlTransform);
        moving |= animation3.getTransformation(now, cancelTransform);
        moving |= animation4.getTransformation(now, slideTransform);
        return moving;
    }

    /**
     * Rewinds one animation group so it starts from its first frame the next time it is sampled. 0
     * clears searchShowing and rewinds the search show group; any other value clears urlSlidingOut
     * and rewinds that collapse group. scaleGrow, translateDown and searchSlideIn are shared with
     * the URL show, and resetUrlAnimations rewinds them too.
     */
    private void resetSearchAnimations(int i) {
        if (i == 0) {
            searchShowing = false;
            searchScaleIn.reset();
            // START_ON_FIRST_FRAME makes the first getTransformation call set the start time, so
            // the animation begins on the first frame that samples it.
            searchScaleIn.setStartTime(Animation.START_ON_FIRST_FRAME);
            scaleGrow.reset();
            scaleGrow.setStartTime(Animation.START_ON_FIRST_FRAME);
            translateDown.reset();
            translateDown.setStartTime(Animation.START_ON_FIRST_FRAME);
            searchSlideIn.reset();
            searchSlideIn.setStartTime(Animation.START_ON_FIRST_FRAME);
        } else {
            urlSlidingOut = false;
            urlScaleUp.reset();
            urlScaleUp.setStartTime(Animation.START_ON_FIRST_FRAME);
            scaleShrink.reset();
            scaleShrink.setStartTime(Animation.START_ON_FIRST_FRAME);
            translateUp.reset();
            translateUp.setStartTime(Animation.START_ON_FIRST_FRAME);
            translateOut.reset();
            translateOut.setStartTime(Animation.START_ON_FIRST_FRAME);
        }
    }

    /**
     * Counterpart of resetSearchAnimations. 0 clears urlShowing and rewinds the URL show group;
     * any other value clears searchSlidingOut and rewinds its collapse group.
     */
    private void resetUrlAnimations(int i) {
        if (i == 0) {
            urlShowing = false;
            urlScaleIn.reset();
            urlScaleIn.setStartTime(Animation.START_ON_FIRST_FRAME);
            scaleGrow.reset();
            scaleGrow.setStartTime(Animation.START_ON_FIRST_FRAME);
            translateDown.reset();
            translateDown.setStartTime(Animation.START_ON_FIRST_FRAME);
            searchSlideIn.reset();
            searchSlideIn.setStartTime(Animation.START_ON_FIRST_FRAME);
        } else {
            searchSlidingOut = false;
            searchScaleDown.reset();
            searchScaleDown.setStartTime(Animation.START_ON_FIRST_FRAME);
            scaleShrink.reset();
            scaleShrink.setStartTime(Animation.START_ON_FIRST_FRAME);
            translateUp.reset();
            translateUp.setStartTime(Animation.START_ON_FIRST_FRAME);
            translateOut.reset();
            translateOut.setStartTime(Animation.START_ON_FIRST_FRAME);
        }
    }

    /**
     * Draws the fully expanded search layout that onDraw holds after the search show ends.
     * Everything is offset by the padding, the URL box is not drawn, and the search box spans from
     * minSearchWidth to searchOverlap past the cancel button's left edge.
     */
    private void drawSearchState(Canvas canvas) {
        canvas.save();
        canvas.translate(paddingLeft, paddingTop);
        barBackground.setBounds(paddingLeft, 0, width - paddingLeft * 4, height);
        barBackground.draw(canvas);
        searchBackground.setBounds(minSearchWidth, 0, width - cancelWidth + searchOverlap - paddingLeft, height);
        searchBackground.draw(canvas);
        // A top of -paddingTop cancels the canvas translation, so the cancel button reaches the
        // view's top edge. Its left edge sits at width - cancelWidth in view coordinates, which is
        // where searchSlideIn ends plus the translateDown offset.
        cancelDrawable.setBounds(width - cancelWidth - paddingLeft, -paddingTop, width - paddingLeft, height);
        cancelDrawable.draw(canvas);
        drawCancelText(canvas, new Rect(width - cancelWidth - paddingLeft, -paddingTop, width - paddingLeft, height));
        canvas.drawText(searchHint, searchBackground.getBounds().left + searchTextOffset, textBaseline, paint2);
        canvas.restore();
    }

    /**
     * Draws the held URL layout. No bounds are set for the URL box here, so it keeps whatever
     * bounds the last slide frame gave it; the cancel button sits where drawSearchState puts it.
     */
    private void drawUrlState(Canvas canvas) {
        canvas.save();
        canvas.translate(paddingLeft, paddingTop);
        barBackground.setBounds(paddingLeft, 0, width + -paddingLeft * 4, height);
        barBackground.draw(canvas);
        urlBackground.draw(canvas);
        canvas.drawText(urlHint, urlBackground.getBounds().left + textOffsetX, textBaseline, paint2);
        cancelDrawable.setBounds(width - cancelWidth - paddingLeft, -paddingTop, width - paddingLeft, height);
        cancelDrawable.draw(canvas);
        drawCancelText(canvas, new Rect(width - cancelWidth - paddingLeft, -paddingTop, width - paddingLeft, height));

        canvas.drawText(urlHint, urlBackground.getBounds().left + textOffsetX, textBaseline, paint2);
        canvas.restore();
    }

    /**
     * Builds every transition animation from the current width, leftWidth, rightWidth and padding.
     * It must run after init has set the split, and again whenever the icon appears or disappears.
     * Only the x axis is scaled. The factors are float ratios, so a zero leftWidth, rightWidth or
     * width - cancelWidth gives infinite or NaN scales rather than an exception.
     */
    public void initAnimations() {
        // Grows the search box from rightWidth to the full width: on a 480 px view with rightWidth
        // 161, the factor runs from 1 to about 2.98.
        searchScaleIn = new ScaleAnimation(1.0f, (float) width / (float) rightWidth, 1.0f, 1.0f);
        searchScaleIn.setDuration(showDuration);
        searchScaleIn.setStartTime(Animation.START_ON_FIRST_FRAME);
        // With an icon, the URL box scale is paired with a shift left by iconSpace, so the icon
        // slides off while the box widens. Without an icon a plain scale is used.
        if (icon != null) {
            urlScaleIn = new AnimationSet(true);
            ScaleAnimation scaleanimation = new ScaleAnimation(1.0f, (float) width / (float) leftWidth, 1.0f, 1.0f);
            scaleanimation.setDuration(slideDuration);
            ((AnimationSet) urlScaleIn).addAnimation(scaleanimation);
            TranslateAnimation translateanimation = new TranslateAnimation(0.0f, -iconSpace, 0.0f, 0.0f);
            // A TranslateAnimation applies its pixel deltas only after initialize has resolved
            // them. For absolute values, the sizes passed here do not change the result.
            translateanimation.initialize(0, 0, 0, 0);
            translateanimation.setDuration(slideDuration);
            ((AnimationSet) urlScaleIn).addAnimation(translateanimation);
            urlScaleIn.setStartTime(Animation.START_ON_FIRST_FRAME);
        } else {
            urlScaleIn = new ScaleAnimation(1.0f, (float) width / (float) leftWidth, 1.0f, 1.0f);
            urlScaleIn.setDuration(slideDuration);
            urlScaleIn.setStartTime(Animation.START_ON_FIRST_FRAME);
        }
        // Reverse of the URL show: the box shrinks from the full width back to leftWidth and, with
        // an icon, moves right by iconSpace so the icon comes back.
        if (icon != null) {
            searchScaleDown = new AnimationSet(true);
            ScaleAnimation scaleanimation1 = new ScaleAnimation((float) width / (float) leftWidth, 1.0f, 1.0f, 1.0f);
            scaleanimation1.setDuration(slideDuration);
            ((AnimationSet) searchScaleDown).addAnimation(scaleanimation1);
            TranslateAnimation translateanimation1 = new TranslateAnimation(-iconSpace, 0.0f, 0.0f, 0.0f);
            translateanimation1.initialize(0, 0, 0, 0);
            translateanimation1.setDuration(slideDuration);
            ((AnimationSet) searchScaleDown).addAnimation(translateanimation1);
            searchScaleDown.setStartTime(Animation.START_ON_FIRST_FRAME);
        } else {
            searchScaleDown = new ScaleAnimation((float) width / (float) leftWidth, 1.0f, 1.0f, 1.0f);
            searchScaleDown.setDuration(slideDuration);
            searchScaleDown.setStartTime(Animation.START_ON_FIRST_FRAME);
        }
        // Reverse of searchScaleIn, at twice its length, used by the collapse that onDraw runs for
        // urlSlidingOut.
        urlScaleUp = new ScaleAnimation((float) width / (float) rightWidth, 1.0f, 1.0f, 1.0f);
        urlScaleUp.setDuration(showDuration * 2);
        urlScaleUp.setStartTime(Animation.START_ON_FIRST_FRAME);
        // Bar scale used while expanding; the frame helpers read only its x factor, as barRight =
        // factor * width and barLeft = width - barRight. With width 480, paddingLeft 8 and
        // cancelWidth 80, it ends at 496 / 400 = 1.24, giving barRight 595 and barLeft -115.
        scaleGrow = new ScaleAnimation(1.0f, (float) (width + paddingLeft * 2) / (float) (width - cancelWidth), 1.0f, 1.0f);
        scaleGrow.setDuration(showDuration / 2);
        scaleGrow.setStartTime(Animation.START_ON_FIRST_FRAME);
        // Bar scale for the collapse, from width / (width - cancelWidth) back to 1. Unlike
        // scaleGrow, its end factor has no padding term.
        scaleShrink = new ScaleAnimation((float) width / (float) (width - cancelWidth), 1.0f, 1.0f, 1.0f);
        scaleShrink.setDuration(showDuration * 3 / 2);
        scaleShrink.setStartTime(Animation.START_ON_FIRST_FRAME);
        // Moves the drawing origin by the padding while expanding. drawSearchState and
        // drawUrlState apply the same offset, so the last frame lines up with the held layout.
        translateDown = new TranslateAnimation(0.0f, paddingLeft, 0.0f, paddingTop);
        translateDown.setDuration(showDuration);
        translateDown.setStartTime(Animation.START_ON_FIRST_FRAME);
        translateDown.initialize(0, 0, 0, 0);
        translateUp = new TranslateAnimation(paddingLeft, 0.0f, paddingTop, 0.0f);
        translateUp.setDuration(showDuration);
        translateUp.setStartTime(Animation.START_ON_FIRST_FRAME);
        translateUp.initialize(0, 0, 0, 0);
        // Moves the cancel button's left edge from x = width, the view's right edge, to width -
        // cancelWidth - paddingLeft. The frame helpers read this x translation as cancelX.
        searchSlideIn = new TranslateAnimation(width, width - cancelWidth - paddingLeft, 0.0f, 0.0f);
        searchSlideIn.setDuration(showDuration * 2);
        searchSlideIn.setStartTime(Animation.START_ON_FIRST_FRAME);
        searchSlideIn.initialize(0, 0, 0, 0);
        // Reverse of searchSlideIn, moving the cancel button back out to the right edge.
        translateOut = new TranslateAnimation(width - cancelWidth - paddingLeft, width, 0.0f, 0.0f);
        translateOut.setDuration(showDuration * 2);
        translateOut.setStartTime(Animation.START_ON_FIRST_FRAME);
        translateOut.initialize(0, 0, 0, 0);
    }

    /**
     * Clears every press and animation flag, so onDraw falls back to drawIdle unless animating
     * holds an expanded layout.
     */
    public void resetFlags() {
        searchPressed = false;
        urlPressed = false;
        searchShowing = false;
        urlShowing = false;
        urlSlidingOut = false;
        searchSlidingOut = false;
    }

    /**
     * Starts the search show on the next frame. A repeat call while the show runs changes nothing,
     * so the running animations are left as they are.
     */
    public void beginSearchShow() {
        if (searchShowing) {
            return;
        } else {
            searchShowing = true;
            requestRedraw();
            return;
        }
    }

    public void beginUrlShow() {
        if (urlShowing) {
            return;
        } else {
            urlShowing = true;
            requestRedraw();
            return;
        }
    }

    /**
     * Starts the collapse from the held URL layout: onDraw first slides the cancel button out,
     * then shrinks the URL box back.
     */
    public void beginSearchSlideOut() {
        searchSlidingOut = true;
        invalidate();
    }

    /**
     * Starts the collapse from the held search layout: onDraw runs urlScaleUp, scaleShrink,
     * translateUp and translateOut together as one group.
     */
    public void beginUrlSlideOut() {
        urlSlidingOut = true;
        invalidate();
    }

    /**
     * Draws one frame of the URL box widening or shrinking. transformation carries the URL box
     * scale and shift, transformation1 the bar scale and transformation2 the canvas offset. The
     * search box keeps its resting width at splitX, so it is pushed past the right edge as splitX
     * grows. Ends with invalidate so that the next frame follows.
     */
    public void drawSlideFrame(Canvas canvas, Transformation transformation, Transformation transformation1, Transformation transformation2) {
        float values[] = new float[9];
        transformation1.getMatrix().getValues(values);
        // In a 3x3 android.graphics.Matrix, values[0] is the x scale and values[2] and values[5]
        // are the x and y translation.
        int barRight = (int) (values[0] * (float) width);
        int barLeft = width - barRight;
        transformation2.getMatrix().getValues(values);
        int offsetX = (int) values[2];
        int offsetY = (int) values[5];
        canvas.save();
        canvas.translate(offsetX, offsetY);
        barBackground.setBounds(barLeft, 0, barRight, height);
        barBackground.draw(canvas);
        Matrix matrix = transformation.getMatrix();
        float scaleValues[] = new float[9];
        matrix.getValues(scaleValues);
        // splitX runs from leftWidth to the full width as the URL scale goes from 1 to width /
        // leftWidth. On a 480 px view with leftWidth 319, a factor of 1.2 gives splitX 382.
        int splitX = (int) (scaleValues[0] * (float) leftWidth);
        Rect rect = new Rect();
        if (icon != null) {
            rect.left = iconSpace;
        }
        // Starts at iconSpace when there is an icon and adds the x translation of the combined
        // matrix, which moves the left edge toward 0 as the icon slides out.
        rect.left += scaleValues[2];
        // The URL box stops at the cancel button's resting left edge, so it does not run under the
        // button once splitX passes that point.
        if (splitX >= width - cancelWidth - paddingLeft) {
            rect.right = width - cancelWidth - paddingLeft;
        } else {
            rect.right = splitX;
        }
        rect.top = 0;
        rect.bottom = height;
        urlBackground.setBounds(rect);
        urlBackground.draw(canvas);
        canvas.drawText(urlHint, urlBackground.getBounds().left + textOffsetX, textBaseline, paint2);
        if (icon != null) {
            // The icon stays on the URL box's left edge, and the round-rect overlay drawn over it
            // follows cancelPressed.
            icon.setBounds(rect.left - iconSpace, iconTop, rect.left, iconTop + iconSize);
            icon.draw(canvas);
            Drawable drawable = cancelPressed ? iconPressed : iconNormal;
            if (drawable != null) {
                drawable.setBounds(rect.left - iconSpace, iconTop, rect.left, iconTop + iconSize);
                drawable.draw(canvas);
            }
        }
        searchBackground.setBounds(splitX, 0, rightWidth + splitX, height);
        searchBackground.draw(canvas);
        canvas.drawText(urlHint, urlBackground.getBounds().left + textOffsetX, textBaseline, paint2);
        canvas.drawText(searchHint, searchBackground.getBounds().left + searchTextOffset, textBaseline, paint2);
        canvas.restore();
        invalidate();
    }

    /**
     * Draws one frame in which the search box widens or shrinks together with the cancel button.
     * transformation is the search box scale, transformation1 the bar scale, transformation2 the
     * canvas offset and transformation3 the cancel slide. The URL box moves left by the same
     * amount that the search box grows.
     */
    public void drawSlideFrameFull(Canvas canvas, Transformation transformation, Transformation transformation1, Transformation transformation2, Transformation transformation3) {
        float values[] = new float[9];
        transformation1.getMatrix().getValues(values);
        int barRight = (int) (values[0] * (float) width);
        int barLeft = width - barRight;
        transformation2.getMatrix().getValues(values);
        int offsetY = (int) values[5];
        int offsetX = (int) values[2];
        canvas.save();
        canvas.translate(offsetX, offsetY);
        barBackground.setBounds(barLeft, 0, barRight, height);
        barBackground.draw(canvas);
        transformation.getMatrix().getValues(values);
        // scaledWidth runs from rightWidth to the full width. With width 480 and rightWidth 161,
        // the URL box goes from [0, 319] at the start to [-319, 0] at the end, before the icon
        // offset.
        int scaledWidth = (int) (values[0] * (float) rightWidth);
        transformation3.getMatrix().getValues(values);
        int cancelX = (int) values[2];
        cancelDrawable.setBounds(cancelX, -paddingTop, cancelX + cancelWidth, height);
        cancelDrawable.draw(canvas);
        drawCancelText(canvas, new Rect(cancelX, -paddingTop, cancelWidth + cancelX, height));
        urlBackground.setBounds(rightWidth - scaledWidth + (icon == null ? 0 : iconSpace), 0, width - scaledWidth, height);

        urlBackground.draw(canvas);
        Rect rect = urlBackground.getBounds();
        if (icon != null) {
            icon.setBounds(rect.left - iconSpace, iconTop, rect.left, iconTop + iconSize);
            icon.draw(canvas);
            Drawable drawable = cancelPressed ? iconPressed : iconNormal;
            if (drawable != null) {
                drawable.setBounds(rect.left - iconSpace, iconTop, rect.left, iconTop + iconSize);
                drawable.draw(canvas);
            }
        }
        // The search box's left edge follows the URL box's right edge but is clamped at
        // minSearchWidth, which is where drawSearchState puts it.
        int searchLeft = width - scaledWidth >= minSearchWidth ? width - scaledWidth : minSearchWidth;
        // The right edge tracks the cancel button: past the view edge it is capped at width, left
        // of the resting edge plus searchOverlap it is held there, and otherwise it equals
        // cancelX. With width 480, cancelWidth 80, paddingLeft 8 and searchOverlap 10, a cancelX
        // of 420 gives 420 and a cancelX of 395 is held at 402.
        if (cancelX > width) {
            searchBackground.setBounds(searchLeft, 0, width, height);
        } else if (cancelX < (width - cancelWidth - paddingLeft) + searchOverlap) {
            searchBackground.setBounds(searchLeft, 0, (width - cancelWidth - paddingLeft) + searchOverlap, height);
        } else {
            searchBackground.setBounds(searchLeft, 0, width - (width - cancelX), height);
        }
        searchBackground.draw(canvas);

        canvas.drawText(urlHint, (urlBackground.getBounds().left + textOffsetX), textBaseline, paint2);

        canvas.drawText(searchHint, (searchBackground.getBounds().left + searchTextOffset), textBaseline, paint2);

        canvas.restore();
        invalidate();
    }

    /**
     * Stores the listener that receives onReset when an icon press is released. Both overlay
     * callbacks are replaced with new DismissCallback and ClearSelectionCallback objects for this
     * view, overwriting any set earlier through the setters.
     */
    public void setSearchListener(ItemActionListener actionlistener) {
        searchListener = actionlistener;
        setBackCallback(new DismissCallback(this));
        setHideCallback(new ClearSelectionCallback(this));
    }

    /**
     * onDraw calls showCallback when the search show has finished.
     */
    public void setBackCallback(OverlayCallback overlaycallback) {
        showCallback = overlaycallback;
    }

    /**
     * Used by the URL show and the search collapse. With transformation3 set, it draws the URL
     * layout at the padding offset and moves only the cancel button, to the slide's x; otherwise
     * it passes the first three transformations to drawSlideFrame.
     */
    public void drawTransitionFrame(Canvas canvas, Transformation transformation, Transformation transformation1, Transformation transformation2, Transformation transformation3) {
        if (transformation3 != null) {
            float values[] = new float[9];
            transformation3.getMatrix().getValues(values);
            int cancelX = (int) values[2];
            cancelDrawable.setBounds(cancelX, -paddingTop, cancelX + cancelWidth, height);
            canvas.save();

            canvas.translate(paddingLeft, paddingTop);
            barBackground.setBounds(paddingLeft, 0, width + -paddingLeft * 4, height);
            barBackground.draw(canvas);

            urlBackground.draw(canvas);
            canvas.drawText(urlHint, urlBackground.getBounds().left + textOffsetX, textBaseline, paint2);


            cancelDrawable.draw(canvas);
            drawCancelText(canvas, new Rect(cancelX, -paddingTop, cancelX + cancelWidth, height));

            canvas.drawText(urlHint, urlBackground.getBounds().left + textOffsetX, textBaseline, paint2);

            canvas.restore();
            invalidate();
        } else {
            drawSlideFrame(canvas, transformation, transformation1, transformation2);
        }
    }

    /**
     * onDraw calls hideCallback when the URL show has finished.
     */
    public void setHideCallback(OverlayCallback overlaycallback) {
        hideCallback = overlaycallback;
    }

    /**
     * Animations are rebuilt only when the icon appears or disappears, because that decides
     * whether the URL scales carry an iconSpace shift. Swapping one bitmap for another keeps the
     * current animations, and a null bitmap removes the icon.
     */
    public void setIcon(Bitmap bitmap) {
        boolean flag = (icon != null && bitmap == null) || (icon == null && bitmap != null);
        if (bitmap == null) {
            icon = null;
        } else {
            icon = new BitmapDrawable(bitmap);
        }
        if (flag) {
            initAnimations();
        }
        requestRedraw();
    }

    /**
     * Sets the box split from widthRatios[i], so i must be 0 or 1, then sets the text baseline,
     * rebuilds the animations and clears the flags. It needs the final width, since every size and
     * scale factor derives from it.
     */
    public void init(int i) {
        leftWidth = (int) ((float) width * widthRatios[i]);
        rightWidth = width - leftWidth;
        textBaseline = (int) ((ResourceManager.getInstance().getDimensionPixelSize(R.dimen.search_text_bottom) - paint2.ascent()));
        initAnimations();
        resetFlags();
    }

    /**
     * STATE_SEARCH ends the hold. If an expanded layout is held, it starts the matching collapse
     * (urlSlidingOut for the held search layout, searchSlidingOut for the held URL layout) and
     * clears pendingState. Any other mode drops the hold and every flag, so the next frame draws
     * the resting bar.
     */
    public void applyMode(int i) {
        if (i == STATE_SEARCH) {
            animating = false;
            if (pendingState != -1) {
                if (pendingState == STATE_SEARCH) {
                    beginUrlSlideOut();
                }
                if (pendingState == STATE_URL) {
                    beginSearchSlideOut();
                }
                pendingState = -1;
                invalidate();
            }
        } else {
            pendingState = -1;
            resetFlags();
            invalidate();
        }
    }

    /**
     * First draws any held expanded layout, then lets one flag branch advance its animations.
     * While they run, the branch draws an in-between frame; on the frame they end, it draws the
     * final layout, rewinds the group and updates pendingState and animating. Both collapses end
     * in drawIdle.
     */
    @Override
    public void onDraw(Canvas canvas) {
        if (hasMissingDrawables()) {
            return;
        }
        if (animating) {
            // The held layout is redrawn on each frame; a pendingState of -1 means nothing is
            // held, so the hold ends.
            if (pendingState == 0) {
                drawSearchState(canvas);
            } else if (pendingState == 1) {
                drawUrlState(canvas);
            } else {
                animating = false;
            }
        }

        if (searchShowing || urlShowing || urlSlidingOut || searchSlidingOut || animating) {
            if (searchShowing) {
                // Search show: the search box scale, bar scale, offset and cancel slide all run
                // together in one group.
                if (advanceAllAnimations(searchScaleIn, scaleGrow, translateDown, searchSlideIn)) {
                    drawSlideFrameFull(canvas, searchTransform, urlTransform, cancelTransform, slideTransform);
                } else {
                    drawSearchState(canvas);
                    // Rewinding clears searchShowing, so from the next frame on only the held
                    // search layout is drawn.
                    resetSearchAnimations(0);
                    if (showCallback != null) {
                        showCallback.onOverlayHidden();
                    }
                    // The held layout stays STATE_SEARCH until applyMode starts the collapse or
                    // clears it.
                    pendingState = 0;
                    animating = true;
                }
            } else if (urlShowing) {
                // The URL show runs in two stages: first the URL box scale with the bar and
                // offset, then the cancel slide. searchSlideIn is sampled only once the first
                // group reports done, so START_ON_FIRST_FRAME starts its clock on that frame.
                if (advanceAnimations(urlScaleIn, scaleGrow, translateDown)) {
                    drawTransitionFrame(canvas, searchTransform, urlTransform, cancelTransform, null);
                } else if (searchSlideIn.getTransformation(System.currentTimeMillis(), slideTransform)) {
                    drawTransitionFrame(canvas, null, null, null, slideTransform);
                } else {
                    drawUrlState(canvas);
                    resetUrlAnimations(0);
                    if (hideCallback != null) {
                        hideCallback.onOverlayHidden();
                    }
                    pendingState = 1;
                    animating = true;
                }
            } else if (searchSlidingOut) {
                // The search collapse reverses the URL show: the cancel button leaves first, then
                // the boxes shrink back.
                if (translateOut.getTransformation(System.currentTimeMillis(), slideTransform)) {
                    drawTransitionFrame(canvas, null, null, null, slideTransform);
                } else if (advanceAnimations(searchScaleDown, scaleShrink, translateUp)) {
                    drawTransitionFrame(canvas, searchTransform, urlTransform, cancelTransform, null);
                } else {
                    resetUrlAnimations(1);
                    drawIdle(canvas);

                    animating = false;

                }
            } else if (urlSlidingOut) {

                // Search layout collapse: all four reverse animations run together, as in the
                // search show.
                if (advanceAllAnimations(urlScaleUp, scaleShrink, translateUp, translateOut)) {
                    drawSlideFrameFull(canvas,
                            searchTransform, urlTransform, cancelTransform, slideTransform);
                } else {

                    resetSearchAnimations(1);
                    drawIdle(canvas);

                    animating = false;
                }
            }

        } else {
            drawIdle(canvas);
        }
    }

    /**
     * Returns true for every event. While any show or collapse runs, events are consumed without
     * changing the press state.
     */
    public boolean onTouchEvent(MotionEvent motionevent) {
        if (urlShowing || searchShowing || searchSlidingOut || urlSlidingOut) {
            return true;
        }
        int x = (int) motionevent.getX();
        int y = (int) motionevent.getY();
        // Right of leftWidth is the search box. Left of the icon's edge (0 with no icon) is the icon,
        // and between the two is the URL box.
        switch (motionevent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // An x exactly equal to leftWidth counts as the URL box.
                if (x > leftWidth) {
                    searchPressed = true;
                    touchZone = ZONE_NONE;
                } else if (x > (icon == null ? 0 : iconSpace + iconGap)) {
                    urlPressed = true;
                    touchZone = ZONE_MIDDLE;
                } else {
                    cancelPressed = true;
                    touchZone = ZONE_COUNT;
                }
                requestRedraw();
                break;

            // Release starts the show for whichever box is still pressed; a press dropped during
            // ACTION_MOVE starts nothing. A released icon press calls onReset on the listener, if
            // one is set.
            case MotionEvent.ACTION_UP:
                if (searchPressed) {
                    searchPressed = false;
                    beginSearchShow();
                }
                if (urlPressed) {
                    urlPressed = false;
                    beginUrlShow();
                }
                if (cancelPressed) {
                    cancelPressed = false;
                    if (searchListener != null) {
                        searchListener.onReset();
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // The search press is dropped once the finger leaves the range leftWidth -
                // touchSlop2 to width horizontally, or moves more than touchSlop2 above or below
                // the view; with leftWidth 319 that means x < 314. Coming back strictly inside the
                // box presses it again.
                if (touchZone == ZONE_NONE) {
                    if (searchPressed) {
                        if (x < leftWidth - touchSlop2 || x > width || y < -touchSlop2 || y > height + touchSlop2) {
                            searchPressed = false;
                            requestRedraw();
                        }
                    } else if (x > leftWidth && x < width && y > 0 && y < height) {
                        searchPressed = true;
                        requestRedraw();
                    }
                }
                // The URL press follows the same rule, between the icon edge and leftWidth +
                // touchSlop2.
                if (touchZone == ZONE_MIDDLE) {
                    if (urlPressed) {
                        if (x > leftWidth + touchSlop2 || x < (icon == null ? 0 : iconSpace + iconGap) || y < -touchSlop2 || y > height + touchSlop2) {
                            urlPressed = false;
                            requestRedraw();
                        }
                    } else if (x < leftWidth && x > (icon == null ? 0 : iconSpace + iconGap) && y > 0 && y < height) {
                        urlPressed = true;
                        requestRedraw();
                    }
                }
                // An icon press is dropped once x passes the icon edge and is not restored during
                // the same touch.
                if (touchZone == ZONE_COUNT && cancelPressed && x > iconSpace + iconGap) {
                    cancelPressed = false;
                    requestRedraw();
                }
                break;
        }
        return true;
    }

    /**
     * Draws the resting bar without a canvas offset: the bar across the whole view, the URL box
     * from the icon room to leftWidth, the icon at its padding, and the search box from leftWidth
     * to the right edge. Each pressed box's hint uses the pressed color, and textColor is set
     * again at the end so that other draw paths start from the normal color.
     */
    public void drawIdle(Canvas canvas) {
        barBackground.setBounds(0, 0, width, height);
        barBackground.draw(canvas);
        int i = icon == null ? 0 : iconSpace;
        if (urlPressed) {
            urlPressedBackground.setBounds(i, 0, leftWidth, height);
            urlPressedBackground.draw(canvas);
            paint2.setColor(pressedTextColor);
        } else {
            urlBackground.setBounds(i, 0, leftWidth, height);
            urlBackground.draw(canvas);
            paint2.setColor(textColor);
        }
        if (icon != null) {
            icon.setBounds(iconLeft, iconTop, iconLeft + iconSize, iconTop + iconSize);
            icon.draw(canvas);
            Drawable drawable = cancelPressed ? iconPressed : iconNormal;
            if (drawable != null) {
                drawable.setBounds(iconLeft, iconTop, iconLeft + iconSize, iconTop + iconSize);
                drawable.draw(canvas);
            }
        }
        canvas.drawText(urlHint, urlBackground.getBounds().left + textOffsetX, textBaseline, paint2);

        if (searchPressed) {
            searchPressedBackground.setBounds(leftWidth, 0, width, height);
            searchPressedBackground.draw(canvas);
            paint2.setColor(pressedTextColor);
        } else {
            searchBackground.setBounds(leftWidth, 0, width, height);
            searchBackground.draw(canvas);
            paint2.setColor(textColor);
        }
        canvas.drawText(searchHint, searchBackground.getBounds().left + searchTextOffset, textBaseline, paint2);
        paint2.setColor(textColor);
    }

    /**
     * Reloads every skin drawable and color by resource id and rebuilds the icon overlays, which
     * are then used from the next draw. The constructor calls this before paint2 exists, hence the
     * null check.
     */
    @Override
    public void onSkinChanged() {
        barBackground = ResourceManager.getInstance().getDrawable(10260);
        urlBackground = ResourceManager.getInstance().getDrawable(10002);
        urlPressedBackground = ResourceManager.getInstance().getDrawable(10003);
        searchBackground = ResourceManager.getInstance().getDrawable(10188);
        searchPressedBackground = ResourceManager.getInstance().getDrawable(10189);
        cancelDrawable = ResourceManager.getInstance().getDrawable(10004);
        cancelPadding = new Rect();
        // The cancel label inset comes from this drawable's padding, so it changes with the skin.
        cancelDrawable.getPadding(cancelPadding);
        cancelColor = ResourceManager.getInstance().getColor(27);
        textColor = ResourceManager.getInstance().getColor(25);
        pressedTextColor = ResourceManager.getInstance().getColor(26);
        if (paint2 != null) {
            paint2.setColor(textColor);
        }
        ResourceManager resourcemanager = ResourceManager.getInstance();
        // The normal and pressed overlays differ in only one color argument; drawIdle and the
        // frame helpers choose between them by cancelPressed.
        iconNormal = new RoundRectDrawable(
                resourcemanager.getColor(36),
                resourcemanager.getDimension2(R.dimen.webviewpage_back_normal_side),
                resourcemanager.getColor(37),
                resourcemanager.getDimensionPixelSize(R.dimen.webviewpage_back_normal_inner),
                resourcemanager.getColor(38),
                resourcemanager.getDimensionPixelSize(R.dimen.webviewpage_back_normal_radius)
        );
        ((RoundRectDrawable) iconNormal).setAntiAlias(false);
        iconPressed = new RoundRectDrawable(
                resourcemanager.getColor(36),
                resourcemanager.getDimension2(R.dimen.webviewpage_back_normal_side),
                resourcemanager.getColor(37),
                resourcemanager.getDimensionPixelSize(R.dimen.webviewpage_back_normal_inner),
                resourcemanager.getColor(39),
                resourcemanager.getDimensionPixelSize(R.dimen.webviewpage_back_normal_radius)
        );

        ((RoundRectDrawable) iconPressed).setAntiAlias(false);
    }
}

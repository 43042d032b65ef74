/*
 * Draws a horizontal control with a text area and track on the left and a wide thumb on the right,
 * and handles touches on it. Releasing the thumb or the track animates the control into a
 * collapsed thumb or an expanded track, and each ends with a cancel button at the right edge.
 * Sizes come from ResourceManager dimensions, while drawables and colors come from the skin, which
 * onSkinChanged reloads as a registered listener. Callers must call setSize and then
 * init(direction) before drawing, because init derives the segment widths and builds the
 * animations that onDraw steps. onTouchEvent sets press flags that onDraw reads. In progress mode,
 * touches map to cancel, right-area and text zones that report through the SlideActionListener.
 */
package com.uc.e.gallery;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import com.uc.browser.R;

import com.uc.resource.ResourceManager;
import com.uc.resource.SkinEventListener;
import com.uc.widget.BaseView;
import com.uc.widget.OnItemSelectListener;
import com.uc.widget.OverlayCallback;

public class SlideActionView extends BaseView implements SkinEventListener {

	    /**
	     * Both values equal the 120 ms literal that initAnimations gives the two scale animations;
	     * the cancel slide there uses 240 ms.
	     */
	    public static final int ANIMATION_DURATION = 120;
	    public static final int ANIMATION_DURATION_LONG = 120;
	    public static final int STATE_NONE = 0;
	    public static final int STATE_SLIDING = 1;
	    /**
	     * Gives the share of viewWidth that init assigns to leftSegmentWidth, picked by init's
	     * direction argument. Both entries are 0.667, so index 0 or 1 gives the same split.
	     */
	    private static final float[] SCALE_RATIOS = new float[]{0.667F, 0.667F};
	    /**
	     * Press flags are set on ACTION_DOWN, toggled during ACTION_MOVE as the finger leaves or
	     * re-enters its zone, and acted on at ACTION_UP. As onTouchEvent's x tests show,
	     * pressingLeft belongs to the thumb at the right end and pressingRight to the track.
	     */
	    private boolean pressingLeft;
	    private boolean pressingRight;
	    /**
	     * While set, onDraw plays the expand animation instead of the idle layout; onDraw clears
	     * the flag on the last frame.
	     */
	    private boolean isExpanding;
	    private boolean pressingMiddle;
	    /**
	     * Holds the previous progress value, so that setProgress can drop repeated calls at max.
	     */
	    private int lastProgress;
	    private int progress;
	    /**
	     * While set, onDraw plays the collapse animation; onDraw clears the flag on the last
	     * frame.
	     */
	    private boolean isCollapsing;
	    private OverlayCallback expandListener;
	    private int max;
	    /**
	     * When true, ACTION_DOWN and ACTION_MOVE use the cancel, right-area and text zones instead
	     * of the thumb, track and text zones. setProgress and setProgressMode set it, and
	     * clearFlags clears it.
	     */
	    private boolean progressMode;
	    private OverlayCallback collapseListener;
	    private Drawable background2;
	    private Drawable trackLeft;
	    private Drawable trackLeftPressed;
	    private Drawable textBackground;
	    private Drawable textBackgroundPressed;
	    private Drawable sliderThumb;
	    private Drawable thumbPressed;
	    private Drawable cancelDrawable;
	    /**
	     * Width of the thumb drawn at the right end; rightSegmentWidth is the rest, holding the
	     * text area and track. Both stay 0 until init runs.
	     */
	    private int leftSegmentWidth;
	    private int rightSegmentWidth;
	    /**
	     * Padding of cancelDrawable, re-read with each skin and used to inset the cancel caption.
	     */
	    private Rect padding;
	    private boolean pressingCancel;
	    private boolean pressingRightArea;
	    private OnItemSelectListener clickListener2;
	    private int selectedIndex;
	    SlideActionListener actionListener;
	    private final int TOUCH_ZONE_LEFT = 1;
	    private final int TOUCH_ZONE_RIGHT_SLIDER = 2;
	    private final int TOUCH_ZONE_CANCEL = 3;
	    private final int TOUCH_ZONE_RIGHT_AREA = 4;
	    private final int TOUCH_ZONE_TEXT = 5;
	    /**
	     * Zone chosen at ACTION_DOWN from the TOUCH_ZONE_ constants, or -1 between gestures;
	     * ACTION_MOVE updates only the press flag of this zone.
	     */
	    private int touchZone;
	    /**
	     * Text as drawn, possibly shortened with an ellipsis by setText, while text keeps the full
	     * value.
	     */
	    private String displayText;
	    String text;
	    private String hintText;
	    private int textAreaWidth;
	    private int cancelWidth;
	    private int paddingLeft;
	    private int paddingTop;
	    private int iconOffset;
	    private int rightIconOffset;
	    private int textBaselineY;
	    private int textGap;
	    private int secondLineBaseline;
	    private int rightMargin;
	    private int textX;
	    private int textColor;
	    private int highlightColor;
	    /**
	     * Reused every frame: A receives the current scale step and B the cancel-button slide.
	     * onDraw reads only the scale-x and translate-x entries of their matrices.
	     */
	    private Transformation transformationA;
	    private Transformation transformationB;
	    private Animation scaleAnimA;
	    private Animation scaleAnimB;
	    public int viewWidth;
	    public int viewHeight;
	    private Paint paintTitle;
	    private Paint paintText;
	    private Animation translateAnim;
	    
	    /**
	     * Reads every layout size and both text colors before building the two paints, so the
	     * paints are ready when onSkinChanged colors them. It then loads the skin drawables and
	     * registers for skin changes, so onSkinChanged runs again after each change. selectedIndex
	     * and touchZone start at -1.
	     */
	    public SlideActionView() {
	    	selectedIndex = -1;
	    	max = 100;
	        touchZone = -1;
	        progress = 0;
	        hintText = "\u0427\u0442\u043e \u0438\u0449\u0435\u043c? \u0421\u044e\u0434\u0430";
	        textAreaWidth = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.slide_action_view_text_area_width);
	        cancelWidth = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.slide_action_view_cancel_width);
	        paddingLeft = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.slide_action_view_padding_left);
	        paddingTop = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.slide_action_view_padding_top);
	        iconOffset = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.slide_action_view_icon_offset);
	        rightIconOffset = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.slide_action_view_right_icon_offset);
	        textBaselineY = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.slide_action_view_text_baseline_y);
	        textGap = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.slide_action_view_text_gap);
	        secondLineBaseline = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.slide_action_view_second_line_baseline);
	        rightMargin = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.slide_action_view_right_margin);
	        textX = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.slide_action_view_text_x);
	        textColor = ResourceManager.getInstance().getColor(31);
	        highlightColor = ResourceManager.getInstance().getColor(32);
	        transformationA = new Transformation();
	        transformationB = new Transformation();
	        paintTitle = new Paint();
	        paintTitle.setAntiAlias(true);
	        paintTitle.setColor(textColor);
	        paintTitle.setTextSize((float) ResourceManager.getInstance().getDimensionPixelSize(R.dimen.slide_action_view_text_size));
	        paintText = new Paint();
	        paintText.setColor(textColor);
	        paintText.setTextSize((float) ResourceManager.getInstance().getDimensionPixelSize(R.dimen.slide_action_view_text_size_small));
	        paintText.setAntiAlias(true);
	        resetState();
	        onSkinChanged();
	        ResourceManager.getInstance().addListener(this);
	    }
	    
	    /**
	     * When any of these seven drawables is null, onDraw returns before drawing anything.
	     */
	    private boolean hasMissingDrawables() {
	        return sliderThumb == null || trackLeft == null || textBackground == null || thumbPressed == null || trackLeftPressed == null || textBackgroundPressed == null || background2 == null;
	    }
	    
	    // Draws the cancel caption centered inside the padded bounds of the cancel button.
	    private void drawCancelLabel(Canvas canvas, Rect bounds) {
	        // Insets the bounds by the padding that onSkinChanged read from cancelDrawable.
	        Rect labelRect = new Rect();
	        labelRect.left = bounds.left + padding.left;
	        labelRect.right = bounds.right - padding.right;
	        labelRect.top = bounds.top + padding.top;
	        labelRect.bottom = bounds.bottom - padding.bottom;
	        // The title paint's color and size are saved here and restored at the end, so the hint
	        // and placeholder text keep their style.
	        int savedColor = paintTitle.getColor();
	        float savedTextSize = paintTitle.getTextSize();
	        paintTitle.setTextSize((float) ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_action_text_size));
	        String cancelText = "\u53d6\u6d88";
	        float textWidth = paintTitle.measureText(cancelText);
	        paintTitle.setColor(ResourceManager.getInstance().getColor(27));
	        float textX = labelRect.left + (labelRect.right - labelRect.left - textWidth) / 2.0F;
	        // Centers the text: with a rect 100 wide and 40 tall, text 30 wide, ascent -15 and
	        // descent 5, x is left + 35 and the baseline is top + (40 + 10) / 2 = top + 25.
	        float textY = labelRect.top + (labelRect.bottom - labelRect.top - (paintTitle.ascent() + paintTitle.descent())) / 2.0F;
	        canvas.drawText(cancelText, textX, textY, paintTitle);
	        paintTitle.setColor(savedColor);
	        paintTitle.setTextSize(savedTextSize);
	    }
	    
	    /**
	     * Builds the three animations from the current viewWidth and segment widths, so it must
	     * run after setSize and after init sets the widths; init calls it. With viewWidth 480,
	     * init gives leftSegmentWidth 320, so the collapse scale ends at 480 / 320 = 1.5 and
	     * stretches the 320 px thumb to the full width. A start time of -1 makes each animation
	     * start at the first getTransformation call that follows.
	     */
	    public void initAnimations() {
	        float scaleXA = (float) viewWidth / leftSegmentWidth;
	        scaleAnimA = new ScaleAnimation(1.0F, scaleXA, 1.0F, 1.0F);
	        scaleAnimA.setDuration(120L);
	        scaleAnimA.setStartTime(-1L);
	        // The expand scale grows the track from rightSegmentWidth to viewWidth -
	        // textAreaWidth. With rightSegmentWidth 160 and a 40 px text area, the factor is 440 /
	        // 160 = 2.75.
	        float scaleXB = (float) (viewWidth - textAreaWidth) / rightSegmentWidth;
	        scaleAnimB = new ScaleAnimation(1.0F, scaleXB, 1.0F, 1.0F);
	        scaleAnimB.setDuration(120L);
	        scaleAnimB.setStartTime(-1L);
	        // Slides the cancel button from just past the right edge to viewWidth - cancelWidth
	        // over 240 ms. During collapse it runs alongside the scale; during expand it runs only
	        // after the scale.
	        translateAnim = new TranslateAnimation((float) viewWidth, (float) (viewWidth - cancelWidth), 0.0F, 0.0F);
	        translateAnim.setDuration(240L);
	        translateAnim.setStartTime(-1L);
	        translateAnim.initialize(0, 0, 0, 0);
	    }
	    
	    /**
	     * Clears the press and animation flags listed here; progressMode and the stored text are
	     * left as they are.
	     */
	    public void resetState() {
	        isCollapsing = false;
	        pressingCancel = false;
	        pressingLeft = false;
	        isExpanding = false;
	        pressingMiddle = false;
	        isExpanding = false;
	        pressingRightArea = false;
	    }
	    
	    public void setClickListener(OnItemSelectListener listener) {
	        clickListener2 = listener;
	    }
	    
	    // Stores the text and shortens the displayed copy with an ellipsis so it fits the right segment.
	    public void setText(String text) {
	        this.text = text;
	        displayText = text;
	        // A null text is stored as an empty string in both fields, so getText does not return
	        // null after this call.
	        if (text == null) {
	            this.text = "";
	            displayText = "";
	        } else if (!"".equals(text)) {
	            // Without a paint or laid-out widths, the full text is kept as displayText; init
	            // calls setText again once the widths exist.
	            if (paintText == null || viewWidth == 0 || rightSegmentWidth == 0) {
	                return;
	            }
	            // Drops one trailing character at a time and re-measures with the ellipsis width
	            // added, until the result fits in rightSegmentWidth - textGap - rightMargin. With
	            // a limit of 100 and an ellipsis 12 wide, the text is cut until its own width is
	            // at most 88, then the ellipsis is appended.
	            int textWidth = (int) paintText.measureText(displayText);
	            int ellipsisWidth = (int) paintText.measureText("...");
	            if (textWidth > rightSegmentWidth - textGap - rightMargin) {
	                while (textWidth > rightSegmentWidth - textGap - rightMargin) {
	                    displayText = displayText.substring(0, displayText.length() - 1);
	                    textWidth = (int) paintText.measureText(displayText) + ellipsisWidth;
	                }
	                displayText = displayText + "...";
	            }
	        }
	    }
	    
	    public int getMax() {
	        return max;
	    }
	    
	    /**
	     * Splits viewWidth into the thumb and the rest using SCALE_RATIOS[direction]. It then runs
	     * setText again so displayText fits the new width, and rebuilds the animations. Call it
	     * after setSize and before the first draw or touch.
	     */
	    public void init(int direction) {
	        leftSegmentWidth = (int) ((float) viewWidth * SCALE_RATIOS[direction]);
	        rightSegmentWidth = viewWidth - leftSegmentWidth;
	        if (text != null) {
	            setText(text);
	        }
	        initAnimations();
	    }
	    
	    /**
	     * Reloads the drawables and both colors from the current skin. The padding rect is
	     * replaced each time, so drawCancelLabel follows the new cancel drawable, and the paints
	     * take the new text color.
	     */
	    @Override
	    public void onSkinChanged() {
	        ResourceManager rm = ResourceManager.getInstance();
	        background2 = rm.getDrawable(10261);
	        trackLeft = rm.getDrawable(10002);
	        trackLeftPressed = rm.getDrawable(10003);
	        sliderThumb = rm.getDrawable(10188);
	        thumbPressed = rm.getDrawable(10189);
	        textBackground = rm.getDrawable(10000);
	        textBackgroundPressed = rm.getDrawable(10001);
	        cancelDrawable = rm.getDrawable(10004);
	        padding = new Rect();
	        cancelDrawable.getPadding(padding);
	        textColor = rm.getColor(31);
	        highlightColor = rm.getColor(32);
	        if (paintTitle != null) {
	            paintTitle.setColor(textColor);
	        }
	        if (paintText != null) {
	            paintText.setColor(textColor);
	        }
	    }
	    
	    /**
	     * Picks one of three layouts per frame: the collapse animation, the expand animation, or
	     * the idle layout with press highlights. Animated branches call requestRedraw on every
	     * frame while running. On the last frame they draw the end layout, reset their animations
	     * for reuse, clear their flag and notify their OverlayCallback.
	     */
	    @Override
	    public void onDraw(Canvas canvas) {
	        if (hasMissingDrawables()) {
	            return;
	        }
	        background2.setBounds(0, 0, viewWidth, viewHeight);
	        background2.draw(canvas);
	        // Both animations are stepped on every frame with the same clock, so the thumb grows
	        // while the cancel button slides in. The branch continues while either call returns
	        // true, meaning frames remain.
	        if (isCollapsing) {
	            long currentTime = System.currentTimeMillis();
	            boolean scaleAnimComplete = scaleAnimA.getTransformation(currentTime, transformationA);
	            boolean translateAnimComplete = translateAnim.getTransformation(currentTime, transformationB);
	            if (scaleAnimComplete || translateAnimComplete) {
	                android.graphics.Matrix matrixB = transformationB.getMatrix();
	                float[] matrixValues = new float[9];
	                matrixB.getValues(matrixValues);
	                // Index 2 is translate-x: the cancel button's left edge, moving from viewWidth
	                // to viewWidth - cancelWidth.
	                int cancelX = (int) matrixValues[2];
	                cancelDrawable.setBounds(cancelX, 0, cancelWidth + cancelX, viewHeight);
	                cancelDrawable.draw(canvas);
	                drawCancelLabel(canvas, new Rect(cancelX, 0, cancelWidth + cancelX, viewHeight));
	                android.graphics.Matrix matrixA = transformationA.getMatrix();
	                float[] matrixAValues = new float[9];
	                matrixA.getValues(matrixAValues);
	                // Index 0 is scale-x, so scaledWidth grows from leftSegmentWidth to viewWidth.
	                // The thumb's left edge moves left but stops at iconOffset + paddingLeft, and
	                // its right edge falls from viewWidth but stops at the cancel edge plus
	                // rightIconOffset. At scale 1.25 with widths 480 and 320, scaledWidth is 400
	                // and offset is -80, so the unclamped edges are 80 and 400.
	                int scaledWidth = (int) (matrixAValues[0] * leftSegmentWidth);
	                int offset = leftSegmentWidth - scaledWidth;
	                int thumbRight = viewWidth - cancelWidth + rightIconOffset;
	                int thumbRightFinal = offset + viewWidth < thumbRight ? thumbRight : offset + viewWidth;
	                int thumbLeftAdjusted = iconOffset + paddingLeft;
	                int thumbLeftFinal = viewWidth - scaledWidth < iconOffset + paddingLeft ? thumbLeftAdjusted : viewWidth - scaledWidth;
	                sliderThumb.setBounds(thumbLeftFinal, paddingTop, thumbRightFinal, viewHeight);
	                sliderThumb.draw(canvas);
	                canvas.drawText(hintText, sliderThumb.getBounds().left + textX, textBaselineY + paintTitle.getTextSize(), paintTitle);
	                // The track keeps its width and slides left by the thumb's growth; in the
	                // example it ends at -160 to 0, fully out of view.
	                trackLeft.setBounds(leftSegmentWidth - scaledWidth, paddingTop, viewWidth - scaledWidth, viewHeight);
	                trackLeft.draw(canvas);
	                if (displayText != null && displayText.length() != 0) {
	                    textBackground.setBounds(leftSegmentWidth - scaledWidth, paddingTop, leftSegmentWidth - scaledWidth + textAreaWidth, viewHeight);
	                    textBackground.draw(canvas);
	                }
	                
	                requestRedraw();
	            } else {
	                // Last frame: draws the layout that the clamps above reach, then resets the
	                // animations with start time -1 so the next collapse starts fresh.
	                cancelDrawable.setBounds(viewWidth - cancelWidth, 0, viewWidth, viewHeight);
	                cancelDrawable.draw(canvas);
	                drawCancelLabel(canvas, new Rect(viewWidth - cancelWidth, 0, viewWidth, viewHeight));
	                sliderThumb.setBounds(iconOffset + paddingLeft, paddingTop, viewWidth - cancelWidth + rightIconOffset, viewHeight);
	                sliderThumb.draw(canvas);
	                canvas.drawText(hintText, sliderThumb.getBounds().left + textX, textBaselineY + paintTitle.getTextSize(), paintTitle);
	                scaleAnimA.reset();
	                scaleAnimA.setStartTime(-1L);
	                translateAnim.reset();
	                translateAnim.setStartTime(-1L);
	                isCollapsing = false;
	                if (collapseListener != null) {
	                    collapseListener.onOverlayHidden();
	                }
	            }
	        } else if (isExpanding) {
	            // Expansion runs in two phases. This scale branch runs first, and only after it
	            // returns false does the else-if start stepping the cancel slide, whose clock
	            // starts on that first call.
	            if (scaleAnimB.getTransformation(System.currentTimeMillis(), transformationA)) {
	                android.graphics.Matrix matrixA = transformationA.getMatrix();
	                float[] matrixAValues = new float[9];
	                matrixA.getValues(matrixAValues);
	                // Grows from rightSegmentWidth to viewWidth - textAreaWidth, for example from
	                // 160 to 440.
	                int scaledRightWidth = (int) (matrixAValues[0] * rightSegmentWidth);
	                // The track stops at the cancel button, the thumb keeps following the unclamped width.
	                int visibleWidth;
	                if (scaledRightWidth > viewWidth - cancelWidth) {
	                    visibleWidth = viewWidth - cancelWidth;
	                } else {
	                    visibleWidth = scaledRightWidth;
	                }
	                trackLeft.setBounds(paddingLeft, paddingTop, visibleWidth, viewHeight);
	                trackLeft.draw(canvas);
	                if (displayText == null || displayText.length() == 0) {
	                    canvas.drawText("\u041d\u0430\u043f\u0438\u0448\u0438\u0442\u0435 \u0441\u0441\u044b\u043b\u043a\u0443 URL", textAreaWidth + paddingLeft + textGap, secondLineBaseline + paintTitle.getTextSize(), paintTitle);
	                } else {
	                    textBackground.setBounds(paddingLeft, paddingTop, textAreaWidth + paddingLeft, viewHeight);
	                    textBackground.draw(canvas);
	                }
	                paintText.setColor(textColor);
	                // Text past the visible track edge is clipped.
	                canvas.clipRect(0, 0, visibleWidth, viewHeight);
	                if (displayText != null) {
	                    canvas.drawText(displayText, textBackground.getBounds().right + textGap, secondLineBaseline + paintText.getTextSize(), paintText);
	                }
	                // The thumb keeps its width and is pushed right as the track grows; at the end
	                // it starts at 40 + 440 = 480 and is out of view.
	                sliderThumb.setBounds(textAreaWidth + scaledRightWidth, paddingTop, scaledRightWidth + textAreaWidth + leftSegmentWidth, viewHeight);
	                sliderThumb.draw(canvas);
	                canvas.drawText(hintText, sliderThumb.getBounds().left + textX, textBaselineY + paintTitle.getTextSize(), paintTitle);
	                
	                requestRedraw();
	            } else if (translateAnim.getTransformation(System.currentTimeMillis(), transformationB)) {
	                android.graphics.Matrix matrixB = transformationB.getMatrix();
	                float[] matrixBValues = new float[9];
	                matrixB.getValues(matrixBValues);
	                int translateX = (int) matrixBValues[2];
	                cancelDrawable.setBounds(translateX, 0, cancelWidth + translateX, viewHeight);
	                cancelDrawable.draw(canvas);
	                drawCancelLabel(canvas, new Rect(translateX, 0, cancelWidth + translateX, viewHeight));
	                trackLeft.setBounds(paddingLeft, paddingTop, viewWidth - cancelWidth, viewHeight);
	                trackLeft.draw(canvas);
	                canvas.clipRect(0, 0, viewWidth - cancelWidth, viewHeight);
	                if (displayText != null) {
	                    canvas.drawText(displayText, textBackground.getBounds().right + textGap, secondLineBaseline + paintText.getTextSize(), paintText);
	                }
	                if (displayText == null || displayText.length() == 0) {
	                    canvas.drawText("\u041d\u0430\u043f\u0438\u0448\u0438\u0442\u0435 \u0441\u0441\u044b\u043b\u043a\u0443 URL", textAreaWidth + paddingLeft + textGap, paintTitle.getTextSize() + secondLineBaseline, paintTitle);
	                } else {
	                    textBackground.setBounds(paddingLeft, paddingTop, textAreaWidth + paddingLeft, viewHeight);
	                    textBackground.draw(canvas);
	                }
	                
	                requestRedraw();
	            } else {
	                // Last frame: draws the full expanded layout, resets both animations with
	                // start time -1 and notifies expandListener.
	                cancelDrawable.setBounds(viewWidth - cancelWidth, 0, viewWidth, viewHeight);
	                cancelDrawable.draw(canvas);
	                drawCancelLabel(canvas, new Rect(viewWidth - cancelWidth, 0, viewWidth, viewHeight));
	                trackLeft.setBounds(paddingLeft, paddingTop, viewWidth - cancelWidth, viewHeight);
	                trackLeft.draw(canvas);
	                if (displayText == null || displayText.length() == 0) {
	                    canvas.drawText("\u041d\u0430\u043f\u0438\u0448\u0438\u0442\u0435 \u0441\u0441\u044b\u043b\u043a\u0443 URL", textAreaWidth + paddingLeft + textGap, paintTitle.getTextSize() + secondLineBaseline, paintTitle);
	                } else {
	                    textBackground.setBounds(paddingLeft, paddingTop, textAreaWidth + paddingLeft, viewHeight);
	                    textBackground.draw(canvas);
	                }
	                canvas.clipRect(0, 0, viewWidth - cancelWidth, viewHeight);
	                if (displayText != null) {
	                    canvas.drawText(displayText, textBackground.getBounds().right + textGap, secondLineBaseline + paintText.getTextSize(), paintText);
	                }
	                scaleAnimB.reset();
	                scaleAnimB.setStartTime(-1L);
	                translateAnim.reset();
	                translateAnim.setStartTime(-1L);
	                isExpanding = false;
	                if (expandListener != null) {
	                    expandListener.onOverlayHidden();
	                }
	            }
	        } else {
	            // Idle layout: the track and thumb use their pressed drawables while pressed. The
	            // text background is drawn only when there is text; otherwise the placeholder
	            // string takes its place, highlighted while the track is pressed.
	            if (pressingRight) {
	                trackLeftPressed.setBounds(paddingLeft, paddingTop, rightSegmentWidth - paddingLeft, viewHeight);
	                trackLeftPressed.draw(canvas);
	            } else {
	                trackLeft.setBounds(paddingLeft, paddingTop, rightSegmentWidth - paddingLeft, viewHeight);
	                trackLeft.draw(canvas);
	            }
	            if (pressingLeft) {
	                thumbPressed.setBounds(viewWidth - leftSegmentWidth - paddingLeft, paddingTop, viewWidth - paddingLeft, viewHeight);
	                thumbPressed.draw(canvas);
	            } else {
	                sliderThumb.setBounds(viewWidth - leftSegmentWidth - paddingLeft, paddingTop, viewWidth - paddingLeft, viewHeight);
	                sliderThumb.draw(canvas);
	            }
	            if (displayText == null || displayText.length() == 0) {
	                if (pressingRight) {
	                    paintTitle.setColor(highlightColor);
	                } else {
	                    paintTitle.setColor(textColor);
	                }
	                canvas.drawText("\u041d\u0430\u043f\u0438\u0448\u0438\u0442\u0435 \u0441\u0441\u044b\u043b\u043a\u0443 URL", textAreaWidth + paddingLeft + textGap, paintTitle.getTextSize() + secondLineBaseline, paintTitle);
	            } else {
	                if (pressingMiddle) {
	                    textBackgroundPressed.setBounds(paddingLeft, paddingTop, textAreaWidth + paddingLeft, viewHeight);
	                    textBackgroundPressed.draw(canvas);
	                } else {
	                    textBackground.setBounds(paddingLeft, paddingTop, textAreaWidth + paddingLeft, viewHeight);
	                    textBackground.draw(canvas);
	                }
	            }
	            if (pressingLeft) {
	                paintTitle.setColor(highlightColor);
	            } else {
	                paintTitle.setColor(textColor);
	            }
	            // The hint is anchored to the thumb's left bound plus textX and uses the highlight
	            // color while the thumb is pressed; the title paint then returns to textColor.
	            canvas.drawText(hintText, sliderThumb.getBounds().left + textX, textBaselineY + paintTitle.getTextSize(), paintTitle);
	            paintTitle.setColor(textColor);
	            if (pressingRight) {
	                paintText.setColor(highlightColor);
	            } else {
	                paintText.setColor(textColor);
	            }
	            // Displayed text starts textGap past the text background's last bounds and is
	            // clipped at rightSegmentWidth - rightMargin.
	            canvas.clipRect(0, 0, rightSegmentWidth - rightMargin, viewHeight);
	            if (displayText != null) {
	                canvas.drawText(displayText, textBackground.getBounds().right + textGap, secondLineBaseline + paintText.getTextSize(), paintText);
	            }

	            paintText.setColor(textColor);
	        }
	    }
	    
	    /**
	     * Maps ACTION_DOWN to a zone by x alone, follows that zone through ACTION_MOVE, and acts
	     * at ACTION_UP only on press flags that are still set, so sliding off a zone before
	     * lifting drops that press. Other actions change nothing. It always returns true, so the
	     * rest of the gesture keeps coming to this view.
	     */
	    public boolean onTouchEvent(MotionEvent event) {
	        int x = (int) event.getX();
	        int y = (int) event.getY();
	        
	        switch (event.getAction()) {
	            case MotionEvent.ACTION_DOWN:
	                if (progressMode) {
	                    // Progress-mode zones, from right to left: x beyond viewWidth -
	                    // cancelWidth is cancel, and x strictly between textAreaWidth and that
	                    // edge is the right area. Everything else is text, including both exact
	                    // edges; with viewWidth 480 and cancelWidth 80, x 400 lands in the text
	                    // zone.
	                    if (x > viewWidth - cancelWidth) {
	                        touchZone = TOUCH_ZONE_CANCEL;
	                        pressingCancel = true;
	                        requestRedraw();
	                    } else if (x > textAreaWidth && x < viewWidth - cancelWidth) {
	                        touchZone = TOUCH_ZONE_RIGHT_AREA;
	                        pressingRightArea = true;
	                        requestRedraw();
	                    } else {
	                        // The zone is recorded even for empty text, but only non-empty
	                        // displayed text sets a press.
	                        if (displayText != null && displayText.length() != 0) {
	                            pressingMiddle = true;
	                        }
	                        touchZone = TOUCH_ZONE_TEXT;
	                        requestRedraw();
	                    }
	                } else if (x > rightSegmentWidth) {
	                    pressingLeft = true;
	                    touchZone = TOUCH_ZONE_LEFT;
	                    requestRedraw();
	                } else if (x > textAreaWidth) {
	                    pressingRight = true;
	                    touchZone = TOUCH_ZONE_RIGHT_SLIDER;
	                    requestRedraw();
	                } else {
	                    if (displayText != null && displayText.length() != 0) {
	                        pressingMiddle = true;
	                    }
	                    touchZone = TOUCH_ZONE_TEXT;
	                    requestRedraw();
	                }
	                break;
	            // Each flag is checked on its own. actionListener must be set before a cancel or
	            // right-area release, and clickListener2 before a text release; setActionListener
	            // sets both.
	            case MotionEvent.ACTION_UP:
	                if (pressingCancel) {
	                    actionListener.onCancel();
	                    pressingCancel = false;
	                    requestRedraw();
	                }
	                if (pressingRightArea) {
	                    pressingRightArea = false;
	                    actionListener.onAreaTapped();
	                    requestRedraw();
	                }
	                // Releasing the thumb starts the collapse and releasing the track starts the
	                // expansion; onDraw picks them up on the redraw requested here.
	                if (pressingLeft) {
	                    pressingLeft = false;
	                    isCollapsing = true;
	                    requestRedraw();
	                }
	                if (pressingRight) {
	                    pressingRight = false;
	                    isExpanding = true;
	                    requestRedraw();
	                }
	                // The flag is cleared and a redraw requested before the click listener runs.
	                if (pressingMiddle) {
	                    pressingMiddle = false;
	                    requestRedraw();
	                    clickListener2.onItemSelected(this, 0);
	                }
	                // With touchZone at -1, MOVE events that arrive without a new DOWN change
	                // nothing.
	                touchZone = -1;
	                break;
	            case MotionEvent.ACTION_MOVE:
	                if (progressMode) {
	                    if (touchZone == TOUCH_ZONE_CANCEL) {
	                        if (pressingCancel) {
	                            // A press drops when the finger leaves its zone and returns when
	                            // the finger comes back inside. Both tests are strict, so a point
	                            // exactly on an edge keeps the current state.
	                            if (x > viewWidth || x < viewWidth - cancelWidth || y < 0 || y > viewHeight) {
	                                pressingCancel = false;
	                                requestRedraw();
	                            }
	                        } else if (x < viewWidth && x > viewWidth - cancelWidth && y > 0 && y < viewHeight) {
	                            pressingCancel = true;
	                            requestRedraw();
	                        }
	                    }
	                    if (touchZone == TOUCH_ZONE_RIGHT_AREA) {
	                        if (pressingRightArea) {
	                            if (x > viewWidth - cancelWidth || x < textAreaWidth || y < 0 || y > viewHeight) {
	                                pressingRightArea = false;
	                                requestRedraw();
	                            }
	                        } else if (x < viewWidth - cancelWidth && x > textAreaWidth && y > 0 && y < viewHeight) {
	                            pressingRightArea = true;
	                            requestRedraw();
	                        }
	                    }
	                    // Re-pressing the text zone also needs non-empty displayed text, matching
	                    // ACTION_DOWN.
	                    if (touchZone == TOUCH_ZONE_TEXT) {
	                        if (pressingMiddle) {
	                            if (x > textAreaWidth || x < 0 || y < 0 || y > viewHeight) {
	                                pressingMiddle = false;
	                                requestRedraw();
	                            }
	                        } else if (x > 0 && x < textAreaWidth && y > 0 && y < viewHeight && displayText != null && displayText.length() != 0) {
	                            pressingMiddle = true;
	                            requestRedraw();
	                        }
	                    }
	                } else {
	                    if (touchZone == TOUCH_ZONE_LEFT) {
	                        if (pressingLeft) {
	                            if (x > viewWidth || x < viewWidth - leftSegmentWidth || y < 0 || y > viewHeight) {
	                                pressingLeft = false;
	                                requestRedraw();
	                            }
	                        } else if (x > viewWidth - leftSegmentWidth && x < viewWidth && y > 0 && y < viewHeight) {
	                            pressingLeft = true;
	                            requestRedraw();
	                        }
	                    }
	                    if (touchZone == TOUCH_ZONE_TEXT) {
	                        if (pressingMiddle) {
	                            if (x > textAreaWidth || x < 0 || y < 0 || y > viewHeight) {
	                                pressingMiddle = false;
	                                requestRedraw();
	                            }
	                        } else if (x > 0 && x < textAreaWidth && y > 0 && y < viewHeight && displayText != null && displayText.length() != 0) {
	                            pressingMiddle = true;
	                            requestRedraw();
	                        }
	                    }
	                    // While the track press is followed, its zone spans from 0 to viewWidth -
	                    // leftSegmentWidth, so moving over the text area keeps the track pressed.
	                    if (touchZone == TOUCH_ZONE_RIGHT_SLIDER) {
	                        if (pressingRight) {
	                            if (x > viewWidth - leftSegmentWidth || x < 0 || y < 0 || y > viewHeight) {
	                                pressingRight = false;
	                                requestRedraw();
	                            }
	                        } else if (x < viewWidth - leftSegmentWidth && x > 0 && y > 0 && y < viewHeight) {
	                            pressingRight = true;
	                            requestRedraw();
	                        }
	                    }
	                }
	                break;
	        }
	        return true;
	    }
	    
	    public void setMax(int max) {
	        this.max = max;
	    }
	    
	    /**
	     * Each accepted call records the old value, stores the new one, turns on progress mode and
	     * invalidates. A call is dropped only when both the recorded previous value and the new
	     * value equal max. With max 100 and calls 90, 100, 100, 100, the first two 100s are
	     * accepted (lastProgress becomes 90, then 100) and the third is dropped.
	     */
	    public void setProgress(int progress) {
	        if (lastProgress != max || progress != max) {
	            lastProgress = this.progress;
	            this.progress = progress;
	            progressMode = true;
	            invalidate();
	        }
	    }

	/**
	 * Stores the size only: the segment widths, shortened text and animations follow only once
	 * init runs. It uses the background that onSkinChanged loaded in the constructor.
	 */
	@Override
	public void setSize(int width, int height) {
        viewWidth = width;
        viewHeight = height;
        background2.setBounds(0, 0, viewWidth, viewHeight);
    }

	/**
	 * Stops any running animation branch on the next frame and returns touches to the thumb, track
	 * and text zones.
	 */
	public void clearFlags() {
		isCollapsing = false;
		isExpanding = false;
		progressMode = false;
		
	}

	public void setCollapseListener(OverlayCallback collapseListener2) {
		collapseListener = collapseListener2;
		
	}

	public void setExpandListener(OverlayCallback expandListener2) {
		expandListener = expandListener2;
		
	}

	/**
	 * Compares the raw progress with 96 regardless of max; with max 200 and progress 100 it
	 * returns false.
	 */
	public boolean isProgressBelowThreshold() {
		return progress < 96;
	}

	
	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int i) {
		selectedIndex = i;
		
	}

	
	/**
	 * Stores the listener used for cancel and right-area releases. It also installs three
	 * callbacks, each built around this view, as the collapse-end, expand-end and text-click
	 * listeners that onDraw and onTouchEvent call.
	 */
	public void setActionListener(final SlideActionListener listener) {
		actionListener = listener;
		setCollapseListener(new CancelCallback(this));
		setExpandListener(new ConfirmCallback(this));
		setClickListener(new ViewEventCallback(this));
	}

	/**
	 * Returns the full, unshortened text: null before any setText, and an empty string after
	 * setText(null).
	 */
	public String getText() {
		return text;
	}

	/**
	 * Switches onTouchEvent between the progress-mode zones and the thumb, track and text zones
	 * without touching progress.
	 */
	public void setProgressMode(boolean b) {
		progressMode = b;
		
	}
	
}

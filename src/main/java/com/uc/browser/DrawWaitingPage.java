/*
 * Paints a loading screen for a host view: a spinner drawable rotated by an animation, optional
 * shadow and overlay drawables, and a title chosen from a preference, plus a separate plain
 * message screen. The host must call drawWaiting from its own drawing each frame; each call
 * samples the animation at the current time and posts another invalidate while it runs. Once the
 * animation ends or stopAnimation is called, spinAnimation is null, the spinner is no longer drawn
 * and isSpinning reports false. Night mode switches the spinner image, colours and alpha.
 */
package com.uc.browser;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;

import com.uc.browser2.Theme;
import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;

public class DrawWaitingPage {
    private View view;

    private Animation spinAnimation;
    private Animation fadeAnimation;
    private Transformation transformation;

    private Drawable spinnerDrawable;
    private Drawable overlayDrawable;
    private Drawable shadowDrawable;

    private String text;
    private String waitingText;
    private Paint paint;

    public DrawWaitingPage(View v, boolean bAnimation, String waitingText) {
        view = v;
        spinnerDrawable = null;
        overlayDrawable = null;
        shadowDrawable = null;

        // Without animation the spinner is not drawn, though the background and title still are.
        if (bAnimation) {
            startAnimation();
        }
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    public void startAnimation() {
        // spin & flash
        // if the resource cannot be loaded, build the same animation in code
        try {
            // The XML animation is preferred; the code below builds an equivalent when loading it
            // throws.
            spinAnimation = AnimationUtils.loadAnimation(view.getContext(),
                    R.anim.loadingpage_icon_spin);
        } catch (Exception e) {
            AnimationSet as = new AnimationSet(true);
            LinearInterpolator li = new LinearInterpolator();
            as.setInterpolator(li);
            RotateAnimation ra = new RotateAnimation(0, 360, 0.5f, 0.5f);
            ra.setInterpolator(li);
            // One full turn every 1200 ms, while the alpha animation fades in over 600 ms and back
            // out over the next 600; both repeat forever.
            ra.setDuration(1200);
            ra.setRepeatCount(Animation.INFINITE);
            as.addAnimation(ra);
            AlphaAnimation aa = new AlphaAnimation(0, 1);
            aa.setInterpolator(li);
            aa.setDuration(600);
            aa.setRepeatMode(Animation.REVERSE);
            aa.setRepeatCount(Animation.INFINITE);
            as.addAnimation(aa);
            spinAnimation = as;
        }
        // Timing starts at the first getTransformation call.
        spinAnimation.setStartTime(Animation.START_ON_FIRST_FRAME);
    }

    public void stopAnimation() {
        // Dropping the animation makes the next drawWaiting skip the spinner and stop
        // invalidating, and makes isSpinning return false.
        spinAnimation = null;
    }

    public void setText(String text) {
        this.text = text;
    }
    
    public void drawWaiting(Canvas canvas) {

        int viewWidth = view.getWidth();
        int viewHeight = view.getHeight();

        // Created once and reused each frame to receive the animation's matrix and alpha.
        if (transformation == null) {
            transformation = new Transformation();
        }

        boolean isNightMode = ActivityBrowser.isNightMode();

        // The spinner image is reloaded on every frame, so a switch to or from night mode shows on
        // the next draw.
        if (isNightMode) {
            spinnerDrawable = ResourceManager.getInstance().loadDrawable(
                    R.drawable.spinner_night);
        } else {
            spinnerDrawable = ResourceManager.getInstance().loadDrawable(
                    R.drawable.spinner);
        }

        // getTransformation is false once the animation has ended
        boolean more = false;
        if (spinAnimation != null) {
            // Sampled at wall-clock time; the first call fixes the start because of
            // START_ON_FIRST_FRAME.
            more = spinAnimation.getTransformation(
                    System.currentTimeMillis(), transformation);
        }

        if (spinnerDrawable != null) {
            // A value of 1 or less picks the normal loading title and shows the shadow and
            // overlay; a higher value picks the reader hint title and omits them.
            int plugin = Integer.valueOf(PageManager.getInstance().getPreference(
                    "uc_pref_website_security_hint"));
            paint.setTextSize(view.getResources().getDimension(R.dimen.window_tip_textSize));

            // Fills the whole canvas with the current theme palette's first colour before drawing
            // on it.
            canvas.drawColor(Theme.currentPalette[0]);
            if (isNightMode) {
                paint.setColor(0xFF27313B);
                if (shadowDrawable != null) {
                    shadowDrawable.setAlpha(128);
                }
            } else {
                paint.setColor(0xFF414141);
                if (shadowDrawable != null) {
                    shadowDrawable.setAlpha(255);
                }
            }

            // Moves the origin to the horizontal centre and, since ascent is negative, slightly
            // above the vertical centre: height 800, spacing 20 and ascent -16 give (800-20-16)/2
            // = 382. Spinner, shadow and overlay are drawn centred on this origin.
            canvas.translate(viewWidth / 2, (viewHeight - view.getResources()
                    .getDimension(R.dimen.window_tip_textSpacing)
                    + paint.ascent()) / 2);

            if (plugin <= 1) {
                if (shadowDrawable != null) {
                    shadowDrawable.setBounds(-shadowDrawable
                            .getIntrinsicWidth() / 2,
                            -shadowDrawable.getIntrinsicHeight() / 2,
                            shadowDrawable.getIntrinsicWidth() / 2,
                            shadowDrawable.getIntrinsicHeight() / 2);
                    shadowDrawable.draw(canvas);
                }
            }
            if (spinAnimation != null) {
                // Spinner
                canvas.save();
                // Rotation applies around the origin, which is the spinner's centre because its
                // bounds straddle it.
                canvas.concat(transformation.getMatrix());
                spinnerDrawable.setBounds(-spinnerDrawable.getIntrinsicWidth()
                        / 2, -spinnerDrawable.getIntrinsicHeight() / 2,
                        spinnerDrawable.getIntrinsicWidth() / 2,
                        spinnerDrawable.getIntrinsicHeight() / 2);
                if (isNightMode) {
                    spinnerDrawable.setAlpha(128);
                } else {
                    spinnerDrawable.setAlpha(255);
                }
                spinnerDrawable.draw(canvas);
                // Restoring removes the rotation, so the overlay and text are drawn upright.
                canvas.restore();
                if (plugin <= 1) {
                    if (overlayDrawable != null) {
                        canvas.save();
                        // The animation alpha is scaled to 0..255 and halved at night: 0.5 gives
                        // 127, or 63 at night.
                        overlayDrawable.setAlpha((int) (transformation
                                .getAlpha() * 255) >> (isNightMode ? 1 : 0));
                        overlayDrawable.setBounds(
                                -overlayDrawable.getIntrinsicWidth() / 2,
                                -overlayDrawable.getIntrinsicHeight() / 2,
                                overlayDrawable.getIntrinsicWidth() / 2,
                                overlayDrawable.getIntrinsicHeight() / 2);
                        overlayDrawable.draw(canvas);
                        canvas.restore();
                    }
                }

            }

            // Title text
            String title;
            if (plugin <= 1) {
                title = view.getResources().getString(
                        R.string.window_pageloading);
            } else {
                title = view.getResources().getString(
                        R.string.window_pageloading_reader_hint);
            }
            float titleLength = paint.measureText(title);
            // Relative to the spinner centre, this moves left by half the text width and down by
            // half the spinner height plus the spacing minus the ascent, so the text sits centred
            // below the spinner.
            canvas.translate(
                    -titleLength / 2,
                    view.getResources().getDimension(
                            R.dimen.window_tip_textSpacing)
                            - paint.ascent()
                            + spinnerDrawable.getIntrinsicHeight() / 2);
            canvas.drawText(title, 0, 0, paint);
        }

        // A false result, or no animation at all, ends spinning; otherwise the view is asked to
        // redraw, which calls this method again.
        if (!more) {
            spinAnimation = null;
        } else {
            // Invalidate...
            view.postInvalidate();
        }
    }
    
    public void drawMessage(Canvas canvas) {
        if (paint == null) {
            paint = new Paint();
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            paint.setTextSize(18);
            paint.setTypeface(Typeface.DEFAULT);
            paint.setTextAlign(Paint.Align.LEFT);
        }
        boolean isNight = ActivityBrowser.isNightMode();
        if (!isNight) {
            paint.setColor(Color.BLACK);
            canvas.drawColor(Color.WHITE);
        } else {
            paint.setColor(0xFF204870);
            canvas.drawColor(0xFF080810);
        }
        // Unset text falls back to the initial loading message, which is then kept.
        if (text == null) {
            text = view.getResources().getString(R.string.loading_init_msg);
        }
        if (text != null) {
            // Centred horizontally by measured width; the vertical position subtracts 18, the same
            // value used as the text size when the paint is created here.
            canvas.drawText(text,
                    (view.getWidth() - paint.measureText(text)) / 2,
                    (view.getHeight() - 18) / 2, paint);
        }
    }

    public boolean isSpinning() {
        return (spinAnimation != null);
    }
   
}

/*
 * Shows the initial loading screen for ActivityInitial: a background, a logo, a row of six
 * animated dots, a fading TextSwitcher and retry, confirm and cancel buttons. startAnimation calls
 * nextFrame, which lights the next dot and queues itself again through mHandler every 150 ms until
 * stopAnimation, showButtons or destroy removes the pending frames. Text is changed directly with
 * setText or by sending MSG_SET_TEXT through sendMessage, which applies it on the handler's
 * looper. The buttons set the activity result and finish it; retry also sets load stage 1 and
 * selects history item 4 first.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.uc.page.PageManager;

import java.util.ArrayList;
import java.util.List;

public class ViewInitialLoading extends RelativeLayout implements ViewSwitcher.ViewFactory {
    // this is initial loading activity
    ActivityInitial activity = null;

    // views
    private TextSwitcher textSwitcher;
    TextView titleText;
    TextView retryText;
    TextView cancelText;
    TextView confirmText;

    // animation dots with selector
    /** The image views. */
    private List imageViews;

    /** The current index. */
    private int currentIndex;

    private ImageView dot0;
    private ImageView dot1;
    private ImageView dot2;
    private ImageView dot3;
    private ImageView dot4;
    private ImageView dot5;
    /**
     * These three drawables stay null if loading them throws in the constructor.
     */
    private Drawable dotPrevDrawable;
    private Drawable dotOnDrawable;
    private Drawable dotActiveDrawable;

    /** The Constant MSG_ANIMATE. */
    public static final int MSG_ANIMATE = 1;

    /** The Constant MSG_SET_TEXT. */
    public static final int MSG_SET_TEXT = 2;

    /** The m handler. */
    private Handler mHandler = new Handler() {

        // The no-argument Handler binds to the looper of the thread that builds this view.
        // MSG_SET_TEXT needs a non-null obj, and any other what value is ignored.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_ANIMATE:
                    nextFrame();
                    break;
                case MSG_SET_TEXT:
                    setText(msg.obj.toString());
                    break;
            }
        }

    };
	
    /** The click listener. */
    private OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // Branches on the clicked view's id; views with any other id are ignored.
            switch (view.getId()) {
                case R.id.retry_button:
                	// Retry sets load stage 1, selects history item 4, then finishes with
                	// RESULT_CANCELED, the same result as cancel.
                	activity.setLoadStage((byte) 1);
                    PageManager.getInstance().getNavigationFacade()
                            .selectHistoryItem(4);
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.finish();
                    break;
                case R.id.confirm_button:
                    // Confirm is the only button that finishes with RESULT_OK.
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                    break;
                case R.id.cancel_button:
                    activity.setResult(Activity.RESULT_CANCELED);
                    activity.finish();
                    break;
            }
        }
    };

    /**
     * Instantiates a new view loading.
     *
     * @param context
     *            the context
     */
    public ViewInitialLoading(Context context) {
        super(context);
        activity = (ActivityInitial) context;
        // Inflates the layout into this view, so the findViewById calls below search that layout.
        LayoutInflater.from(context).inflate(R.layout.initial_loading, this);
        // view background
        Drawable bg = null;
        // If the background cannot be loaded, bg stays null and that null is set as the
        // background.
        try {
            bg = context.getResources().getDrawable(R.drawable.initial_background);
        } catch (Exception e) {
        }

        RelativeLayout r = (RelativeLayout) findViewById(R.id.initial_loading_background);
        r.setBackgroundDrawable(bg);

        // The logo is decoded at ARGB_8888 and stored straight into the view's bitmap field.
        HightQualityImageView h = (HightQualityImageView) findViewById(R.id.facebook_logo);
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
        h.bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.initial_logo, opt);

        // Initialize state variable
        currentIndex = -1;

        imageViews = new ArrayList();

        // add 6 images and set state
        LinearLayout linearLayout = (LinearLayout) this.findViewById(R.id.linearLayoutDrop);
        // A single LayoutParams object, with a left margin from the dimen resource, is shared by
        // all six dots.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        final float smallMargin = context.getResources().getDimension(
                R.dimen.initial_dot_margin);
        param.leftMargin = (int) smallMargin;
        dot0 = (ImageView) this.findViewById(R.id.item0);
        dot1 = (ImageView) this.findViewById(R.id.item1);
        dot2 = (ImageView) this.findViewById(R.id.item2);
        dot3 = (ImageView) this.findViewById(R.id.item3);
        dot4 = (ImageView) this.findViewById(R.id.item4);
        dot5 = (ImageView) this.findViewById(R.id.item5);

        imageViews.add(dot0);
        imageViews.add(dot1);
        imageViews.add(dot2);
        imageViews.add(dot3);
        imageViews.add(dot4);
        imageViews.add(dot5);

        for (int i = 0; i < imageViews.size(); i++) {
            ImageView v = (ImageView) imageViews.get(i);
            v.setLayoutParams(param);
        }

        // animation dots with selector
        try {
            dotOnDrawable = context.getResources().getDrawable(R.drawable.loading_dot_on);
            dotPrevDrawable = context.getResources().getDrawable(R.drawable.loading_dot_prev);
            dotActiveDrawable = context.getResources().getDrawable(R.drawable.loading_dot_active);
        } catch (Exception e) {
        }

        // set animation during text change
        textSwitcher = (TextSwitcher) findViewById(R.id.TextSwitcher01);
        titleText = (TextView) this.findViewById(R.id.file_size_text);

        // Sizes are given in COMPLEX_UNIT_PX because getDimension already returns pixels, so the
        // size is not scaled twice.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(
                R.dimen.initial_title_text_size));

        retryText = (TextView) this.findViewById(R.id.retry_button);
        // Each button keeps its existing RelativeLayout params and only gets a new top margin.
        RelativeLayout.LayoutParams p = (android.widget.RelativeLayout.LayoutParams) retryText
                .getLayoutParams();
        p.topMargin = (int) context.getResources().getDimension(R.dimen.initial_button_margin_top);
        retryText.setLayoutParams(p);
        retryText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(
                R.dimen.initial_text_size));
        retryText.setOnClickListener(this.clickListener);

        confirmText = (TextView) this.findViewById(R.id.confirm_button);
        p = (android.widget.RelativeLayout.LayoutParams) confirmText.getLayoutParams();
        p.topMargin = (int) context.getResources().getDimension(R.dimen.initial_button_margin_top);
        confirmText.setLayoutParams(p);
        confirmText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(
                R.dimen.initial_text_size));
        confirmText.setOnClickListener(this.clickListener);

        cancelText = (TextView) this.findViewById(R.id.cancel_button);
        p = (android.widget.RelativeLayout.LayoutParams) cancelText.getLayoutParams();
        p.topMargin = (int) context.getResources().getDimension(R.dimen.initial_button_margin_top);
        cancelText.setLayoutParams(p);
        cancelText.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(
                R.dimen.initial_text_size));
        cancelText.setOnClickListener(this.clickListener);

        // The platform's stock fade-in and fade-out animations.
        Animation in = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in);
        Animation out = AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_out);

        // Set the in and out animations.
        textSwitcher.setInAnimation(in);
        textSwitcher.setOutAnimation(out);

        // Set the ViewFactory of the TextSwitcher that will create TextView
        // object when asked.
        textSwitcher.setFactory(this);
    }

    /**
     * on detach.
     */
    public void onDetach() {
    }

    /**
     * Start animation.
     */
    public void startAnimation() {
        // Each call starts a chain of frames that reschedules itself. stopAnimation removes every
        // pending frame.
        nextFrame();
    }

    /**
     * Stop animation.
     */
    public void stopAnimation() {
        // Removes only MSG_ANIMATE; queued text updates still arrive.
        mHandler.removeMessages(MSG_ANIMATE);
    }

    /**
     * Next frame.
     */
    public void nextFrame() {
        // advance the highlighted dot; the previous one fades, older ones reset
        int animFrames = 6;
        // Cycles 0 to 5. From -1 the first frame lights dot 0 and resets dots 1 to 5. At index 3,
        // dot 3 turns active, dot 2 turns to the previous look and dot 1 is reset. After 5 the
        // index wraps to 0.
        currentIndex = (currentIndex + 1) % animFrames;
        ((ImageView) imageViews.get(currentIndex)).setBackgroundDrawable(dotActiveDrawable);
        if (currentIndex == 0) {
            for (int i = currentIndex + 1; i < animFrames; i++) {
                ((ImageView) imageViews.get(i)).setBackgroundDrawable(dotOnDrawable);
            }
        }
        if (currentIndex >= 1) {
            ((ImageView) imageViews.get(currentIndex - 1)).setBackgroundDrawable(dotPrevDrawable);
        }
        if (currentIndex >= 2) {
            ((ImageView) imageViews.get(currentIndex - 2)).setBackgroundDrawable(dotOnDrawable);
        }
        // Queues the next frame 150 ms later, which keeps the animation running.
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_ANIMATE), 150);
    }

    /**
     * Hide title and show retry button.
     */
    public void showTitle() {
        // Despite its name, this hides the title and shows the retry button.
        if (titleText != null) {
            titleText.setVisibility(View.GONE);
        }

        if (retryText != null) {
            retryText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Show buttons.
     */
    public void showButtons() {
        // hide retry button and show some buttons
        if (retryText != null) {
            retryText.setVisibility(View.GONE);
        }
        // Shows confirm and cancel in place of retry and stops the dot animation.
        if (confirmText != null) {
            confirmText.setVisibility(View.VISIBLE);
        }
        if (cancelText != null) {
            cancelText.setVisibility(View.VISIBLE);
        }
        // stop animation
        stopAnimation();
    }

    public void hideRetry() {
        // hide retry button
        if (retryText != null) {
            // Only hides retry; the title and other buttons are unchanged.
            retryText.setVisibility(View.GONE);
        }
    }

    /**
     * Send message.
     *
     * @param what
     *            the what
     * @param obj
     *            the obj
     */
    public void sendMessage(int what, Object obj) {
        // The message is built without a target; mHandler.sendMessage sets itself as the target
        // and queues it on its looper.
        mHandler.sendMessage(Message.obtain(null, what, obj));
    }

    /**
     * destroy.
     */
    public void destroy() {
        // Both message types are removed before textSwitcher and imageViews are cleared, so no
        // queued message reaches the null fields afterwards.
        stopAnimation();
        mHandler.removeMessages(MSG_SET_TEXT);
        textSwitcher = null;
        removeAllViews();
        imageViews = null;
    }

    @Override
    public View makeView() {
        // Each switcher child is top-centred, sized in pixels from the same dimen as the buttons,
        // and given a fixed opaque colour.
        TextView t = new TextView(getContext());
        t.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        t.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(
                R.dimen.initial_text_size));
        t.setTextColor(0xffcdedfd);
        return t;
    }

    /**
     * Sets the text.
     *
     * @param text
     *            the text parameter
     */
    public void setText(final String text) {
        // textSwitcher must still be set; this is called directly or for a MSG_SET_TEXT message.
        textSwitcher.setText(text);
    }
}

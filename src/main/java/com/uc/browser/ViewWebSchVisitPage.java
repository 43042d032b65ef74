/*
 * Shows a strip of text and progress whose drawing and touch handling all go to a SlideActionView
 * overlay, and which slides down into view and back up out of it. slideDown and slideUp build
 * translate animations from the view's height and pass them to showWithAnimation or
 * startHideAnimation. startAnimation only records the animation, and draw applies its matrix frame
 * by frame. The visible flag, not the View visibility, decides whether onDraw paints anything, and
 * urlBarListener is told when a hide ends.
 */
package com.uc.browser;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.uc.e.gallery.SlideActionListener;
import com.uc.e.gallery.SlideActionView;
import com.uc.widget.Refreshable;

public class ViewWebSchVisitPage extends View {	
	/**
	 * Holds the text, progress values, drawing and touch handling; most methods below only forward
	 * to it.
	 */
	private SlideActionView progressOverlay;
	
	private Animation showAnimation;
	private Animation hideAnimation;
	private Animation currentAnimation;
	private Transformation currentTransformation;
	private Transformation tempTransformation;
	private boolean showStarted = false;
	private boolean hideStarted = false;
	public boolean pinned;
	private boolean wasShown = false;
	private boolean wasHidden = false;
	private int showDuration = 80;
	private int hideDuration = 80;
	
	public static final int STATE_SHOWN = 1;
	public static final int STATE_HIDDEN = 2;
	private int viewMode = STATE_SHOWN;
	
	/** 是否锁定进度, 锁定时忽略 setProgress. */
	boolean progressLocked = false;
	/**
	 * Receives onHideFinished when a hide ends, with or without animation; nothing in this class
	 * calls onShowFinished.
	 */
	ViewWebSchVisitPage.URLBarAniListener urlBarListener;
	
	public ViewWebSchVisitPage(Context context) {
		super(context);
		initView();
	}
	
	public ViewWebSchVisitPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}
	
	/**
	 * 初始化自定义View.
	 */
	private void initView() {
		progressOverlay = new SlideActionView();
		// Uses postInvalidate, not invalidate, so the overlay can request a redraw from any
		// thread.
		progressOverlay.setInvalidateListener(new Refreshable() {
			
			public void refresh() {
				postInvalidate();
			}
		});
		tempTransformation = new Transformation();
	}
	
	/**
	 * 隐藏当前View.
	 * 一般在Animation结束后调用.
	 */
	final void hideView() {
		setVisibility(View.GONE);
	}
	
	/**
	 * 获取当前Progress的文字.
	 * 
	 * @return 文本内容
	 */
	public String getUrl() {
		return progressOverlay.getText();
	}
	
	/**
	 * 进度是否低于阈值.
	 * 
	 * @return 是, true, 否, false
	 */
	public boolean isLoading() {
		return progressOverlay.isProgressBelowThreshold();
	}
	
	/**
	 * 重置Progress状态.
	 */
	public void resetProgress() {
		progressOverlay.clearFlags();
	}
	
	/**
	 * 获取Progress中最大长度值.
	 * 
	 * @return Progress最大长度值
	 */
	public int getMaxProgress() {
		return progressOverlay.getMax();
	}
	
	/**
	 * 获取当前Progress的值.
	 * 
	 * @return Progress 值
	 */
	public int getProgressValue() {
		return progressOverlay.getSelectedIndex();
	}
	
	/**
	 * 设置隐藏结束后的处理: 隐藏View并解除进度锁定.
	 */
	public void hideAfterAnimation() {
		// Replaces any earlier listener. After a hide ends, the view is GONE, setProgress is
		// accepted again and the mode is back to STATE_SHOWN.
		this.setUrlBarListener(new ViewWebSchVisitPage.URLBarAniListener() {
			
			public void onHideFinished() {
				hideView();
				progressLocked = false;
				setViewMode(STATE_SHOWN);
			}
			
			public void onShowFinished() {
				
			}
		});
	}
	
	/**
	 * 设置隐藏/显示动画的回调.
	 */
	public void setUrlBarListener(ViewWebSchVisitPage.URLBarAniListener listener) {
		this.urlBarListener = listener;
	}
	
	/**
	 * 设置Slide Action Listener.
	 */
	public void setProgressListener(SlideActionListener listener) {
		this.progressOverlay.setActionListener(listener);
	}
	
	/**
	 * 显示View操作伴随动画.
	 */
	public void showWithAnimation(Animation animation) {
		// The view becomes visible and its content is painted at once, before any animation frame;
		// a null animation stops here.
		visible = true;
		setVisibility(View.VISIBLE);
		if (animation != null) {
			this.showAnimation = animation;
			// Start time -1 means the first drawn frame; startAnimation below then resets and
			// starts it.
			showAnimation.initialize(1, 1, 1, 1);
			showAnimation.setStartTime(-1);
			showStarted = true;
			startAnimation(showAnimation);
			invalidate();
		}
	}
	
	/**
	 * 向上滑动View.
	 */
	public void slideUp(boolean withAnimate) {
		if (withAnimate) {
			// Moves the view up by its own height. For example, a height of 48 ends at -48 after
			// hideDuration (80 ms by default). Before layout, getHeight() is 0 and the view does
			// not move.
			Animation animation = new TranslateAnimation(0, 0, 0, -getHeight());
			animation.setDuration(hideDuration);
			startHideAnimation(animation);
		} else {
			startHideAnimation(null);
		}
	}
	
	/**
	 * 向下滑动View.
	 */
	public void slideDown(boolean withAnimate) {
		if (withAnimate) {
			Animation animation = new TranslateAnimation(0, 0, -getHeight(), 0);
			animation.setDuration(showDuration);
			showWithAnimation(animation);
		} else {
			showWithAnimation(null);
		}
	}
	
	/**
	 * 隐藏View操作相伴的Animation.
	 */
	public void startHideAnimation(Animation animation) {
		if (animation != null) {
			this.hideAnimation = animation;
			hideAnimation.initialize(1, 1, 1, 1);
			hideAnimation.setStartTime(-1);
			hideStarted = true;
			// Android's getTransformation, called from draw, reports the end to this listener once
			// the last frame has passed.
			hideAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				public void onAnimationEnd(Animation animation) {
					visible = false;
					// As with any setVisibility call here, this also clears the overlay flags.
					setVisibility(View.GONE);
					if (ViewWebSchVisitPage.this.urlBarListener != null) {
						ViewWebSchVisitPage.this.urlBarListener.onHideFinished();
					}
				}
				
				public void onAnimationRepeat(Animation animation) {
					
				}
				
				public void onAnimationStart(Animation animation) {
					
				}
			});
			startAnimation(hideAnimation);
		} else {
			// Without animation the overlay stops painting, but the View visibility is left
			// unchanged; the listener is called synchronously.
			visible = false;
			if (urlBarListener != null) {
				urlBarListener.onHideFinished();
			}
		}
		// Both paths invalidate so that onDraw runs again with the new visible flag.
		invalidate();
	}
	
	/**
	 * 为 true 时绘制进度内容.
	 */
	boolean visible;
	
	@Override
	public void draw(Canvas canvas) {
		boolean more = false;
		// Applies the recorded animation by hand: the matrix is concatenated before super.draw, so
		// the background and onDraw are shifted together.
		if (currentAnimation != null) {
			if (!currentAnimation.isInitialized()) {
				currentAnimation.initialize(getWidth(), getHeight(),
						getWidth(), getHeight());
			}
			if (currentTransformation == null)
				currentTransformation = new Transformation();
			more = currentAnimation.getTransformation(System
					.currentTimeMillis(), currentTransformation);
			canvas.concat(currentTransformation.getMatrix());
		}
		super.draw(canvas);
		// While frames remain, invalidate requests the next one; after that the animation is
		// dropped and later draws are not transformed.
		if (more) {
			invalidate();
		} else {
			currentAnimation = null;
		}
	}
	
	/**
	 * 设置当前Progress显示文字内容.
	 */
	public void setUrl(String url) {
		// Null is stored as an empty string, then the overlay is asked to redraw.
		if (url == null) {
			url = "";
		}
		progressOverlay.setText(url);
		progressOverlay.requestRedraw();
	}
	
	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}
	
	public void setShowDuration(int showDuration) {
		this.showDuration = showDuration;
	}
	
	public void setHideDuration(int hideDuration) {
		this.hideDuration = hideDuration;
	}
	
	public void setMaxProgress(int maxProgress) {
		progressOverlay.setMax(maxProgress);
	}
	
	public void setProgressValue(int progressValue) {
		progressOverlay.setSelectedIndex(progressValue);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		// After an unanimated hide the view can stay VISIBLE and still show nothing.
		if (!visible)
			return;
		progressOverlay.onDraw(canvas);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Re-sized and re-initialised on every layout pass, so size and orientation changes reach
		// the overlay.
		progressOverlay.setSize(right - left, bottom - top);
		Configuration configuration = getResources().getConfiguration();
		int orientation = configuration.orientation;
		// Portrait passes 0. Landscape, square and undefined all pass 1.
		progressOverlay.init(orientation == Configuration.ORIENTATION_PORTRAIT ? 0 : 1);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return progressOverlay.onTouchEvent(event);
	}
	
	public void setProgress(int progress) {
		// A locked value is dropped, not queued. Values below 5 become 5, so 0 or -3 are stored as
		// 5, while 5 and above pass unchanged.
		if (progressLocked) {
			return;
		}
		if (progress < 5) {
			progress = 5;
		}
		progressOverlay.setProgress(progress);
	}
	
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		progressOverlay.clearFlags();
	}
	
	@Override
	public void startAnimation(Animation animation) {
		// Does not call super: the animation is only stored, reset and started here, and draw
		// applies it. Passing null drops the current animation.
		currentAnimation = animation;
		if (currentAnimation != null) {
			invalidate();
			currentAnimation.reset();
			currentAnimation.start();
		}
	}

    public abstract interface URLBarAniListener {
    	public abstract void onShowFinished();
    	public abstract void onHideFinished();
    }
}

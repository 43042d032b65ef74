/*
 * Zoom-in and zoom-out buttons that hide themselves after a stretch without clicks. Each click
 * restarts or extends a ViewZoomControls$HideRunnable timer, forwards the zoom to the
 * ZoomController and posts MSG_CHANGE_ZOOM, so updateZoomIcons redraws both buttons for the mode
 * that getStepFor returned. Showing, hiding and icon updates all run through the handler on the
 * thread that created the view.
 */
package com.uc.browser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.uc.resource.ResourceManager;

/**
 * 页面放大缩小的按钮
 */
public class ViewZoomControls extends RelativeLayout implements View.OnClickListener {
	private ImageView zoomInButton;
	private ImageView zoomOutButton;
	
	private static final int HIDE_DELAY_MS = 2000;
	
	private ViewZoomControls$HideRunnable hideRunnable;
	
	private static final int MESSAGE_DELAY_MS = 100;
	
	public static final int MSG_HIDE = 1;
	
	public static final int MSG_SHOW = 2;
	
	public static final int MSG_CHANGE_ZOOM = 3;
	
	/** 最小缩放状态, 缩小按钮不可用 */
	public static int MODE_MIN = 0;
	
	/** 最大缩放状态, 放大按钮不可用 */
	public static int MODE_MAX = 2;
	
	/** 传给 getStepFor 的缩小/放大参数 */
	public static int ZOOM_OUT_STEP = 1;
	public static int ZOOM_IN_STEP = 2;
	
	/**
	 * Starts at MODE_MIN, so zoom-out clicks are ignored until updateZoomIcons stores another
	 * mode.
	 */
	private int mode = MODE_MIN;
	
	public ViewZoomControls(Context context) {
		super(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.zoom_controls, this, true);
		zoomInButton = (ImageView) findViewById(R.id.zoom_in);
		zoomInButton.setOnClickListener(this);
		zoomOutButton = (ImageView) findViewById(R.id.zoom_out);
		zoomOutButton.setOnClickListener(this);
	
		// Through the override below, this also starts the hide timer; the AttributeSet
		// constructor starts hidden and starts no timer.
		setVisibility(View.VISIBLE);
	}
	
	public ViewZoomControls(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		inflater.inflate(R.layout.zoom_controls, this, true);
		zoomInButton = (ImageView) findViewById(R.id.zoom_in);
		zoomInButton.setOnClickListener(this);
		zoomOutButton = (ImageView) findViewById(R.id.zoom_out);
		zoomOutButton.setOnClickListener(this);
		
		setVisibility(View.INVISIBLE);

	}
	
	/**
	 * Bound to the constructing thread's Looper, so messages from the timer thread are handled
	 * there.
	 */
	Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HIDE:
				if (getVisibility() != View.INVISIBLE) {
					// bypass the override so that no new hide timer is scheduled
					ViewZoomControls.super.setVisibility(View.INVISIBLE);
				}
				break;
			case MSG_SHOW:
				if (getVisibility() != View.VISIBLE) {
					// Also calls super, because the override would push the timer back while that
					// timer is sending this very message.
					ViewZoomControls.super.setVisibility(View.VISIBLE);
				}
				break;
			case MSG_CHANGE_ZOOM:
				updateZoomIcons(msg.arg1);
				break;
			default:
				break;
			}
		}
	};
	
	public ViewZoomControls.ZoomController zoomController;
	
	private void scheduleHide() {
		// A timer that is still counting (delay not below 0) is extended to 2000 ms; otherwise a
		// new thread starts. For example, at delay 601 a click sets 2000, and the controls hide
		// about 2.1 s later.
		synchronized (ViewZoomControls$HideRunnable.class) {
			if (hideRunnable != null && hideRunnable.delay >= 0) {
				hideRunnable.delay = HIDE_DELAY_MS;
			} else {
				hideRunnable = new ViewZoomControls$HideRunnable(this);
				hideRunnable.start();
			}
		}
	}
	
	public boolean setZoomController(
			ViewZoomControls.ZoomController zoomController) {
		boolean canZoom = false;
		// Returns true only when a non-null controller is stored; with null, clicks do not zoom.
		if (zoomController == null) {
			this.zoomController = null;
		} else {
			this.zoomController = zoomController;
			canZoom = true;
		}
		return canZoom;
	}
	
	public void updateZoomIcons(int zoomLevel) {
		try {
			// The mode is stored before any drawable loads, so it changes even if loading fails.
			// MODE_MAX shows the disabled zoom-in icon, MODE_MIN the disabled zoom-out icon, and
			// any other value enables both, in day or night variants.
			this.mode = zoomLevel;
			boolean nightMode = ActivityBrowser.isNightMode();
			ResourceManager rm = ResourceManager.getInstance();
			if (mode == MODE_MAX) {
				zoomOutButton.setImageDrawable(rm
						.loadDrawable(nightMode ? R.drawable.zoom_out_night
								: R.drawable.zoom_out_day));
				zoomInButton.setImageDrawable(rm
						.loadDrawable(nightMode ? R.drawable.zoom_in_disabled_night
								: R.drawable.zoom_in_disabled_day));
			} else if (mode == MODE_MIN) {
				zoomOutButton.setImageDrawable(rm
						.loadDrawable(nightMode ? R.drawable.zoom_out_disabled_night
								: R.drawable.zoom_out_disabled_day));
				zoomInButton.setImageDrawable(rm
						.loadDrawable(nightMode ? R.drawable.zoom_in_night
								: R.drawable.zoom_in_day));
			} else {
				zoomOutButton.setImageDrawable(rm
						.loadDrawable(nightMode ? R.drawable.zoom_out_night
								: R.drawable.zoom_out_day));
				zoomInButton.setImageDrawable(rm
						.loadDrawable(nightMode ? R.drawable.zoom_in_night
								: R.drawable.zoom_in_day));
			}
		} catch (Exception e) {
			
		} catch (OutOfMemoryError oom) {
			// The icons stay as they were, and a garbage collection is requested.
			System.gc();
		}
	}
	
	public void onClick(View v) {
		// Every click restarts the hide timer and sends the ModelBrowser message, even with no
		// controller.
		scheduleHide();
		if (ModelBrowser.peekInstance() != null) {
			ModelBrowser.peekInstance().sendMessage(
					83, 0, Boolean.valueOf(false));
		}
		if (zoomController == null) {
			return;
		}
		int action = v.getId();
		int newMode = MODE_MIN;
		switch (action) {
		case R.id.zoom_in:
			if (mode == MODE_MAX) {
				return;
			}
			// The new mode is requested before zooming. If getStepFor(2) returned MODE_MAX,
			// zoom-in would show as disabled after the delay, and later zoom-in clicks would
			// return early.
			newMode = zoomController.getStepFor(ZOOM_IN_STEP);
			zoomController.zoomIn();
			zoomInButton.setImageDrawable(ResourceManager.getInstance()
					.getDrawable(10027));
			break;
		case R.id.zoom_out:
			if (mode == MODE_MIN) {
				return;
			}
			newMode = zoomController.getStepFor(ZOOM_OUT_STEP);
			zoomController.zoomOut();
			zoomOutButton.setImageDrawable(ResourceManager.getInstance()
					.getDrawable(10026));
			break;
		default:
			return;
		}
		// The icon update arrives 100 ms later and replaces the image set just above.
		Message message = Message.obtain();
		message.what = MSG_CHANGE_ZOOM;
		message.arg1 = newMode;
		handler.sendMessageDelayed(message, MESSAGE_DELAY_MS);
	}
	
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
		// Only VISIBLE schedules a hide; other values only change visibility.
		if (visibility == View.VISIBLE) {
			scheduleHide();
		}
	}

    public abstract interface ZoomController {
    	public abstract boolean canZoom();
    	public abstract boolean zoomIn();
    	public abstract boolean zoomOut();
    	public abstract int getStepFor(int step);
    	public abstract int getMaxZoom();
    }
}

/*
 * A dark red banner showing one line of text with a default site icon; clicking it asks the
 * browser model to report a security scan. Each setVisibility(VISIBLE) call brings it to the front
 * if it was hidden and restarts a 15-second timer task, cancelling any earlier one, so only the
 * latest show counts. When that task fires, it runs on the Timer's own thread and does not change
 * visibility itself. If the banner is not GONE, it sends message 114 to the model instead.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class WebViewSafePopup extends LinearLayout implements View.OnClickListener
{
	/**
	 * Milliseconds from the latest VISIBLE request until the hide task runs; the clock restarts on
	 * every such request.
	 */
	final private static int hideDelayMillis = 15000;
	final private static int backgroundColor = 0xffb11313;
	/**WebViewSafePopup对象可设置的显示状态*/
	public static final int STATE_VISIBLE = 0, STATE_HIDDEN = 1;
	private TextView messageView;
	/**
	 * The Timer runs tasks on one background thread. hideTask holds the single pending task and is
	 * read and written only while synchronized on this popup.
	 */
	Timer timer = new Timer();
	TimerTask hideTask; 
	
	public WebViewSafePopup(Context context)
	{
		super(context);
		setOrientation(HORIZONTAL);
		LinearLayout.LayoutParams layoutParam = 
			new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, 
					LinearLayout.LayoutParams.WRAP_CONTENT
					);	
		setLayoutParams(layoutParam);
		setBackgroundColor(backgroundColor);
		messageView = new TextView(context);
		messageView.setText("");
		messageView.setTextColor(Color.WHITE);
		messageView.setPadding(4, 4, 4, 4);
		
		messageView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.site_icon_default, 0, 0, 0);
		messageView.setCompoundDrawablePadding(3);
		addView(messageView);
		messageView.setFocusable(false);
		setFocusable(false);
		
		// Clicks are taken by the whole banner, and neither the banner nor its text view can take
		// focus.
		setOnClickListener(this);
	}
	
	public void setMessage(String message) {
		// A null message leaves the previous text in place.
		if (message != null)
		    messageView.setText(message);
	}
	
	/**
	 * @see View.OnClickListener#onClick(View)
	 */
	public void onClick(View v) {
		ModelBrowser model = ModelBrowser.peekInstance();
		// When no model instance exists yet, the click does nothing.
		if (model != null) 
			model.reportSecurityScan();
	}
	
	@Override
	public void setVisibility(int visivility){
		// GONE is applied only when the view is not already GONE. INVISIBLE and any other value
		// fall through both branches and change nothing.
		if (GONE == visivility && GONE != getVisibility()) {
			super.setVisibility(GONE);
		} else if (VISIBLE ==  visivility) {
			// Re-showing an already visible banner skips bringToFront but still restarts the
			// timer. For example, shows at t=0 and t=10 s make the task fire at t=25 s.
			if (VISIBLE != getVisibility()){
				super.setVisibility(VISIBLE);
				bringToFront();
			}
			synchronized (this) {
			if (null != hideTask) {
				hideTask.cancel();
				hideTask = null;
			}
			// hide the popup again after the delay
			hideTask = new TimerTask() {
				@Override
				public void run() {
					synchronized (WebViewSafePopup.this) {
						// A task replaced by a later show, or cancelled after it began running, no
						// longer matches hideTask and returns without sending anything.
						if (hideTask != this)
							return;
						hideTask = null;
					}
					if (GONE != getVisibility()){
						ModelBrowser model = ModelBrowser.peekInstance();
						if (model != null)
							model.sendMessage(114, 
								0, null);
					}
					
				}
			};
			timer.schedule(hideTask, hideDelayMillis);
			}
		}
	}
}

/*
 * Runs a full-screen camera screen and returns one photo to the caller as JPEG bytes. onCreate
 * loads the layout, wraps the surface in a UcCamera controller and reads an optional byte limit
 * from the launching intent, while an accelerometer listener keeps the landscape flag current.
 * onResume opens the camera and either starts the live preview (showUploadState) or shows the last
 * shot again (showCaptureResult); onPause records which of the two was active and closes the
 * camera. Through the CALLBACK_CAPTURE methods, onShutter applies the orientation and
 * onPictureCaptured stores the bitmap and switches to the result view. Confirm returns the JPEG
 * under bufferKey with RESULT_OK, cancel returns RESULT_CANCELED, and camera or compression
 * failures end with RESULT_FIRST_USER.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

// Camera activity that captures a photo and returns it to the caller as JPEG bytes
public class ActivityCamera extends Activity implements UcCamera.CALLBACK_CAPTURE {
	/**
	 * Used both as the preferences file name and as the key of the count inside it.
	 */
	private final static String photoCountKey = "NUMBERPHOTOCAPTURED";
	UcCamera cameraController;
	Bitmap capturedBitmap;
	/**
	 * True means the next onResume restarts the live preview; false means it shows the captured
	 * bitmap again. onPause sets it from isPreviewActive.
	 */
	private boolean uploadMode;
	public static final String maxLengthKey = "file_maxlength";
	/**
	 * -1 means no limit. Otherwise it is compared with the JPEG byte length when the user
	 * confirms.
	 */
	int maxFileLength = -1;
	/**
	 * Starts true, so a shot taken before any sensor event counts as landscape.
	 */
	boolean landscape=true;
	SensorManager sensorManager=null;
	Sensor sensor=null;
	SensorEventListener sensorListener=null;

	/**
	 * Intent extra name under which the confirm handler returns the JPEG bytes.
	 */
	public final String bufferKey = "buffer";
	public final int defaultValue = 1;

	
	/**
	 * Called after takePicture succeeds, so no button can be pressed while a capture is pending;
	 * showCaptureResult later shows the right ones again.
	 */
	final void hideButtons() {
		Button cancelButton = (Button) findViewById(R.id.cancel);
		Button confirmButton = (Button) findViewById(R.id.confirm);
		Button retakeButton = (Button) findViewById(R.id.retry);
		Button shutterButton = (Button) findViewById(R.id.catpure);
		
		cancelButton.setVisibility(View.GONE);
		confirmButton.setVisibility(View.GONE);
		retakeButton.setVisibility(View.GONE);
		shutterButton.setVisibility(View.GONE);
	}

	private void adjustPreviewSize() {
		WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		// Fit the area to a 4:3 aspect ratio
		if (width / 4 >= height / 3) {
			width = height * 4 / 3;
		} else {
			if (width >= height) {
				height = width * 3 / 4;
			} else {
				if (height / 4 >= width / 3) {
					height = width * 4 / 3;
				} else {
					width = height * 3 / 4;
				}
			}
		}
		
		// The layout params are cast to RelativeLayout.LayoutParams, so buttonLayout must sit in a
		// RelativeLayout or the cast throws.
		LinearLayout sv = (LinearLayout) findViewById(R.id.buttonLayout);
		ViewGroup.LayoutParams params = sv.getLayoutParams();
			// re-set the width , height of the layout
		((RelativeLayout.LayoutParams) params).width = width;
		((RelativeLayout.LayoutParams) params).height = height;
		sv.setLayoutParams(params);
	}

	
	/**
	 * Reads PageManager's index, which savePhotoCount sets; the stored preference is not read
	 * here.
	 */
	public static int getPhotoCount() {
		return PageManager.getInstance().getCurrentIndex();
	}

	/**
	 * Passes the stored count plus one to PageManager and saves whatever setCurrentIndex returns,
	 * so the saved value is the one PageManager accepted. Called only after a confirmed photo is
	 * returned.
	 */
	final void savePhotoCount() {
		SharedPreferences settings = this.getSharedPreferences(photoCountKey, 0);
		int count = settings.getInt(photoCountKey, 0);
		count = PageManager.getInstance().setCurrentIndex(count + 1);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putInt(photoCountKey, count);
		editor.commit();
	}

	private void updatePreview() {
		ImageView preView = (ImageView) findViewById(R.id.preview);

			preView.setImageBitmap(capturedBitmap);

	}

	
	/**
	 * Switches from the live surface to the still image with cancel and retry; confirm appears
	 * only when a bitmap exists.
	 */
	private void showCaptureResult() {
		
		SurfaceView preview = (SurfaceView) findViewById(R.id.Surface);
		ImageView preView = (ImageView) findViewById(R.id.preview);
		Button confirmButton = (Button) findViewById(R.id.confirm);
		Button cancelButton = (Button) findViewById(R.id.cancel);
		Button retakeButton = (Button) findViewById(R.id.retry);
		Button shutterButton = (Button) findViewById(R.id.catpure);
		
			preView.setVisibility(View.VISIBLE);
			preview.setVisibility(View.GONE);
			cancelButton.setVisibility(View.VISIBLE);
			retakeButton.setVisibility(View.VISIBLE);
			shutterButton.setVisibility(View.GONE);

		if (capturedBitmap != null) {
			confirmButton.setVisibility(View.VISIBLE);
			
			confirmButton.setFocusable(true);
			confirmButton.setFocusableInTouchMode(true);
			confirmButton.requestFocus();
			confirmButton.requestFocusFromTouch();

			// Uses the same JPEG quality 80 as the confirm handler, so the shown size matches the
			// bytes that would be returned. The size is truncated to KB, e.g. 153,600 bytes gives
			// 150. If compression fails, it stays 0.
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			boolean result = capturedBitmap.compress(Bitmap.CompressFormat.JPEG,
					80, stream);
			int size = 0;
			
			if (result) {
				size = stream.toByteArray().length;
				size /= 1024;
			}

			try {
				stream.close();
			} catch (IOException e) {
			}

			// The title shows the JPEG size and the bitmap's pixel width and height.
			String title = String.format("照片大小: %dKB  照片尺寸:%d*%d",
					size,
					capturedBitmap.getWidth(),
					capturedBitmap.getHeight());

			TextView text = (TextView) findViewById(R.id.title);
			
			text.setText(title);

		} else {
			
			// A null bitmap means the capture failed, so only retry and cancel remain.
			confirmButton.setVisibility(View.GONE);
			TextView text = (TextView) findViewById(R.id.title);
			text.setText("拍照失败");
		}
	}

	/**
	 * Live-preview state: surface, shutter and cancel are visible, and focus moves to the shutter
	 * so key presses reach it.
	 */
	final void showUploadState() {
				
		SurfaceView preview = (SurfaceView) findViewById(R.id.Surface);
		ImageView preView = (ImageView) findViewById(R.id.preview);
		Button confirmButton = (Button) findViewById(R.id.confirm);
		Button cancelButton = (Button) findViewById(R.id.cancel);
		Button retakeButton = (Button) findViewById(R.id.retry);
		Button shutterButton = (Button) findViewById(R.id.catpure);
		
		preView.setVisibility(View.GONE);
		preview.setVisibility(View.VISIBLE);
		confirmButton.setVisibility(View.GONE);
		cancelButton.setVisibility(View.VISIBLE);
		retakeButton.setVisibility(View.GONE);
		shutterButton.setVisibility(View.VISIBLE);
		
		shutterButton.setFocusable(true);
		shutterButton.setFocusableInTouchMode(true);
		shutterButton.requestFocus();
		shutterButton.requestFocusFromTouch();

		
		TextView text = (TextView) findViewById(R.id.title);
		text.setText("拍照上传");
	}

	/**
	 * Recycles the previous bitmap before replacing it, so nothing else may still draw the old
	 * one.
	 */
	@Override
	public void onPictureCaptured(Bitmap bitmap) {
		
		// free the old Bitmap object's memory
		if (capturedBitmap != null) {
			capturedBitmap.recycle();
			capturedBitmap = null;

			System.gc();
		}
		
		capturedBitmap = bitmap;
		updatePreview();
		showCaptureResult();
	}

	/**
	 * Runs from onStart, so the listeners are attached again on every start. Alpha 200 of 255
	 * makes the backgrounds partly transparent.
	 */
	protected void setupButtons() {
		ResourceManager resMgr = ResourceManager.getInstance();

		// Setup cancel button
		Button button = (Button) findViewById(R.id.cancel);
		Drawable drawable = resMgr.getDrawable(10227);
		
		button.setBackgroundDrawable(drawable);
		button.getBackground().setAlpha(200);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				setResult(Activity.RESULT_CANCELED);
				finish();
			}
		});

		// Setup confirm button
		button = (Button) findViewById(R.id.confirm);
		drawable = resMgr.getDrawable(10229);
		
		button.setBackgroundDrawable(drawable);
		button.getBackground().setAlpha(200);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				if (capturedBitmap != null) {
					// Compresses again instead of reusing the result measured in
					// showCaptureResult.
					ByteArrayOutputStream stream = new ByteArrayOutputStream();					
					boolean result = capturedBitmap.compress(Bitmap.CompressFormat.JPEG,
							80, stream);
					if (result) {
						Intent intent = new Intent();
						byte [] buf = stream.toByteArray();
						
						
					    // Scales the limit into a unit index for the message. For example,
					    // 1,500,000 gives 1464.8 (unit 1), then 1.43 (unit 2). It then returns
					    // without finishing, so the user can retake or cancel.
					    if(maxFileLength != -1 && buf.length > maxFileLength)
				    	{
				    			float len = maxFileLength;
				    			int unit = 0;
				    			while(len > 1024)
				    			{
				    				len = len / 1024;
				    				unit++;
				    			}
								Toast.makeText(ActivityCamera.this,
										String.format(getString(R.string.uc_p_big_sz), len, 
												ActivityChooseFile.sizeUnits[unit]), 
										Toast.LENGTH_SHORT).show();
				    			return;
				    	}						
						
						intent.putExtra(bufferKey, stream.toByteArray());
						setResult(Activity.RESULT_OK, intent);
						// Record the number of photos taken
						savePhotoCount();
					} else {
						// Compression failed, so the caller gets RESULT_FIRST_USER with no data.
						setResult(Activity.RESULT_FIRST_USER);
					}
					
					try {
						stream.close();
					} catch (IOException e) {
					}
					finish();
				} else {
					// Confirm with no bitmap is treated as a failure.
					setResult(Activity.RESULT_FIRST_USER);
					finish();
				}
			}
		});

		// Setup shutter button
		button = (Button) findViewById(R.id.catpure);
		drawable = resMgr.getDrawable(10228);
		
		button.setBackgroundDrawable(drawable);
		button.getBackground().setAlpha(200);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(final View v) {
				// On success the buttons stay hidden until onPictureCaptured shows the result. On
				// failure the activity ends.
				if (cameraController.getController().takePicture()) {
					hideButtons();
				} else {
					setResult(Activity.RESULT_FIRST_USER);
					finish();
				}
			}
		});

		// Setup retry button
		button = (Button) findViewById(R.id.retry);
		drawable = resMgr.getDrawable(10228);

		button.setBackgroundDrawable(drawable);
		button.getBackground().setAlpha(200);
		button.setOnClickListener(new View.OnClickListener() {
				public void onClick(final View v) {
				// Restarts the preview and returns to the shooting state, or ends the activity if
				// the preview cannot start.
				if	(cameraController.getController().startPreview())
					showUploadState();
				else {
					setResult(Activity.RESULT_FIRST_USER);
					finish();				
				}

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 86 with RESULT_OK is handled; it ends this activity with
		// RESULT_FIRST_USER as well.
		if ((requestCode == 86) &&
				(resultCode == Activity.RESULT_OK)) {
			setResult(Activity.RESULT_FIRST_USER);
			finish();
		}
	}

	@Override
	public void onConfigurationChanged(final Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Recomputes the 4:3 area for the new display size and sets the bitmap on the preview
		// again.
		adjustPreviewSize();
		updatePreview();
	}
	
	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);

		// track the device orientation to set the landscape value
		sensorManager = (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
		// With no sensor service, landscape keeps its initial true.
		if (sensorManager != null) {
			sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
			sensorListener = new SensorEventListener() {
				public void onSensorChanged(SensorEvent event) {
					float mx = event.values[0];
					float my = event.values[1];
					
					// A reading above 7 m/s² means gravity lies mostly along that axis: y means
					// upright portrait, x means landscape. Readings in between keep the previous
					// value.
					if (my > 7) {
						landscape = false;
					}
					else if (mx > 7) {
						landscape = true;
						
					}
				}

				public void onAccuracyChanged(Sensor sensor, int accuracy) {
				}				
			};

			// Registered here and removed only in onDestroy, so updates keep arriving while the
			// activity is paused.
			sensorManager.registerListener(sensorListener, sensor, SensorManager.SENSOR_DELAY_GAME);
		}
		
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.camera);
		// The activity itself is passed as the capture callback.
		cameraController = UcCamera.create((SurfaceView)findViewById(R.id.Surface), this);
		
		capturedBitmap = null;
		// Makes the first onResume start the live preview.
		uploadMode = true;
		
		Intent args = getIntent();
		if (args != null) {
			maxFileLength = args.getIntExtra(maxLengthKey, -1);
		}

	}
	@Override
	protected void onDestroy() {
		capturedBitmap = null;
		// Unregisters only if all three objects were set.
		if ((sensorManager != null) && (sensor != null) && (sensorListener != null)) {
			sensorManager.unregisterListener(sensorListener, sensor);
			sensorManager = null;
			sensorListener = null;
			sensor = null;
		}

		super.onDestroy();
	}


	@Override
	public boolean onKeyUp(final int keyCode, final KeyEvent event) {
		boolean handled = false;

		// Forwards the search key as message 146 when a ModelBrowser instance exists, and consumes
		// the key either way.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			if (ModelBrowser.peekInstance() != null) {
				ModelBrowser.peekInstance().sendMessage(146, this);
			}
			
			handled = true;
		} else {
			handled = super.onKeyUp(keyCode, event);
		}

		return handled;
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		
		// Records whether the preview was live before closing, so onResume restores the same
		// screen after a pause.
		uploadMode = cameraController.getController().isPreviewActive();
	
		cameraController.getController().close();
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		// On resume, the order is: size the area, open the camera, then preview or result. If open
		// fails, the activity ends.
		adjustPreviewSize();

		if (!cameraController.getController().open()) {
			setResult(Activity.RESULT_FIRST_USER);
			finish();
		} else {
			if (uploadMode) {
				if	 (!cameraController.getController().startPreview()) {					
					setResult(Activity.RESULT_FIRST_USER);
					finish();
				}
				else
					showUploadState();
			} else {
				showCaptureResult();
			}
		}
	}
	
	@Override
	public void onShutter() {
		// Applies the orientation last seen by the sensor to the camera configuration at shutter
		// time.
		if(landscape) {
			cameraController.getConfiguration().setLandscape();
		}
		else {
			cameraController.getConfiguration().setPortrait();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		setupButtons();
	}
}

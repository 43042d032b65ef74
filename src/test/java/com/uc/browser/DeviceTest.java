package com.uc.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ListView;

import com.uc.browser2.BrowserController;
import com.uc.browser2.BrowserWindow;
import com.uc.browser2.StringUtil;
import com.uc.page.PageManager;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSurfaceView;

/** Jobs handed to the phone: messages, calls, camera, contacts and location. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { DeviceTest.ShadowJpegCamera.class, DeviceTest.ShadowPreviewSurfaceView.class })
public class DeviceTest {
	ActivityBrowser browser;
	WindowUCWeb window;

	@Before
	public void setUp() throws Exception {
		browser = ScreenSupport.startBrowser();
		window = ModelBrowser.peekInstance().getWindowController();
		ModelBrowser.peekInstance().sendMessage(11, "ext:null");
		for (int i = 0; i < 20; i++) {
			ScreenSupport.idle();
			Thread.sleep(20);
		}
		while (shadowOf(browser).getNextStartedActivity() != null) {
		}
	}

	Intent nextStarted(Activity from) throws Exception {
		for (int i = 0; i < 50; i++) {
			ScreenSupport.idle();
			Intent next = shadowOf(from).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(20);
		}
		return null;
	}

	@Test
	public void smsLinkOpensMessageAppWithNumberAndText() throws Exception {
		window.openUrl("sms:5550100?body=see%20you", browser);
		Intent sms = nextStarted(browser);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:5550100", sms.getDataString());
		assertEquals("see you", sms.getStringExtra("sms_body"));
	}

	@Test
	public void sharingToMessageAppGoesThroughShield() throws Exception {
		ResolveInfo mms = new ResolveInfo();
		mms.activityInfo = new ActivityInfo();
		mms.activityInfo.packageName = "com.android.mms";
		mms.activityInfo.name = "com.android.mms.ui.ComposeMessageActivity";
		Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain");
		shadowOf(browser.getPackageManager()).addResolveInfoForIntent(send, mms);
		ModelBrowser.peekInstance().share(0, new String[] { "A page http://localhost/a", "A page", "http://localhost/a" });
		ListView targets = ScreenSupport.find(ScreenSupport.dialogView(), ListView.class);
		targets.performItemClick(targets.getChildAt(1), 1, 1);
		Intent shield = nextStarted(browser);
		assertEquals(ActivityShield.class.getName(), shield.getComponent().getClassName());
		ActivityShield screen = Robolectric.buildActivity(ActivityShield.class, shield).create().get();
		Intent sms = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertEquals("A page http://localhost/a", sms.getStringExtra("sms_body"));
	}

	@Test
	public void phoneLinksDialTheNumber() throws Exception {
		window.openUrl("wtai://wp/mc;5550101", browser);
		assertEquals("tel:5550101", nextStarted(browser).getDataString());
		window.openUrl("ext:tel/5550102", browser);
		assertEquals("tel:5550102", nextStarted(browser).getDataString());
	}

	@Test
	public void cameraPhotoComesBackAsJpeg() throws Exception {
		ModelBrowser.peekInstance().openFileChooser(new Object[] { 1, -1, "image/*", Boolean.TRUE });
		Intent capture = nextStarted(browser);
		assertEquals(ActivityCamera.class.getName(), capture.getComponent().getClassName());
		ActivityCamera camera = Robolectric.buildActivity(ActivityCamera.class, capture).setup().get();
		camera.findViewById(R.id.catpure).performClick();
		camera.findViewById(R.id.confirm).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
		Intent result = shadowOf(camera).getResultIntent();
		byte[] photo = result.getByteArrayExtra("buffer");
		assertEquals((byte) 0xFF, photo[0]);
		assertEquals((byte) 0xD8, photo[1]);
		assertEquals(64, BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth());
	}

	@Test
	public void contactNumbersReachThePage() throws Exception {
		Robolectric.setupContentProvider(SimContacts.class, "icc");
		Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
		window.callback.onAttach();
		BrowserWindow page = null;
		for (int i = 0; i < 100 && page == null; i++) {
			ScreenSupport.idle();
			Thread.sleep(20);
			for (Object w : PageManager.getInstance().pageViews.values()) {
				if (((BrowserWindow) w).stringList != null) {
					page = (BrowserWindow) w;
				}
			}
		}
		assertNotNull("no contacts reached a page", page);
		assertEquals(Arrays.asList("5550111", "5550112", "5550113"), page.stringList);
	}

	@Test
	public void locationOfCellAndGpsIsStoredForTheServer() {
		TelephonyManager phone = (TelephonyManager) browser.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setNetworkOperator("46001");
		shadowOf(phone).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		GsmCellLocation cell = new GsmCellLocation();
		cell.setLacAndCid(4321, 8765);
		shadowOf(phone).setCellLocation(cell);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLongitude(116.5);
		fix.setLatitude(39.25);
		shadowOf((LocationManager) browser.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		ModelBrowser.peekInstance().getCallback().reportLocation(false);
		assertEquals("460", StringUtil.mcc);
		assertEquals("01", StringUtil.mnc);
		assertEquals("4321", StringUtil.lac);
		assertEquals("8765", StringUtil.cid);
		assertEquals(String.valueOf(116 * 360000 + 180000), StringUtil.longitude);
		assertEquals(String.valueOf(39 * 360000 + 90000), StringUtil.latitude);
	}

	/** The camera hardware: its shutter yields a small JPEG. */
	@Implements(Camera.class)
	public static class ShadowJpegCamera extends ShadowCamera {
		@RealObject
		Camera camera;

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
			shutter.onShutter();
			jpeg.onPictureTaken(out.toByteArray(), camera);
		}
	}

	/** The camera's preview view: on a device its surface exists once the view is shown. */
	@Implements(SurfaceView.class)
	public static class ShadowPreviewSurfaceView extends ShadowSurfaceView {
		private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
			private final Surface surface = new Surface(new SurfaceTexture(0));

			@Override
			public Surface getSurface() {
				return surface;
			}
		};

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return holder;
		}
	}

	/** The SIM card's address book. */
	public static class SimContacts extends Rows {
		public SimContacts() {
			super("number", "5550111", "5550112");
		}
	}

	/** The phone's address book. */
	public static class PhoneContacts extends Rows {
		public PhoneContacts() {
			super("data1", "5550113");
		}
	}

	abstract static class Rows extends ContentProvider {
		final String column;
		final String[] values;

		Rows(String column, String... values) {
			this.column = column;
			this.values = values;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor rows = new MatrixCursor(new String[] { column });
			for (String v : values) {
				rows.addRow(new Object[] { v });
			}
			return rows;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}

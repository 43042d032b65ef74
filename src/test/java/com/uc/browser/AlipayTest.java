package com.uc.browser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import app.storage.AppConstants;

import com.alipay.android.app.UnpaidPayService;
import com.uc.browser2.BrowserWindow;
import com.uc.page.PageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlipayTest {
	@Test
	public void orderGoesToPayServiceAndItsAnswerReachesThePage() throws Exception {
		ActivityBrowser browser = ScreenSupport.startBrowser();
		PackageInfo payApp = new PackageInfo();
		payApp.packageName = WindowUCWeb.ALIPAY_PACKAGE;
		payApp.applicationInfo = new ApplicationInfo();
		payApp.applicationInfo.packageName = payApp.packageName;
		shadowOf(browser.getPackageManager()).installPackage(payApp);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(WindowUCWeb.ALIPAY_PACKAGE, UnpaidPayService.class.getName()),
				Robolectric.setupService(UnpaidPayService.class).onBind(null));
		WindowUCWeb window = ModelBrowser.peekInstance().getWindowController();
		window.openUrl("ext:null", browser);

		window.launchAlipay(AppConstants.ALIPAY_EXT_PREFIX
				+ "partner=\"7\"&pay_channel_id=\"42\"&call_back_url=\"http://localhost:1/back\"", window.callback);
		BrowserWindow page = null;
		for (int i = 0; i < 100 && page == null; i++) {
			ScreenSupport.idle();
			Thread.sleep(20);
			for (Object w : PageManager.getInstance().pageViews.values()) {
				if (((BrowserWindow) w).urlFieldD != null) {
					page = (BrowserWindow) w;
				}
			}
		}
		assertNotNull("no payment result reached a page", page);
		assertEquals(UnpaidPayService.STATUS_NOT_PAID, page.urlFieldD);
		assertEquals(UnpaidPayService.MEMO_NOT_PAID, page.urlFieldE);
		// the order went out with the page's channel id replaced by the browser's own
		assertEquals("partner=\"7\"&call_back_url=\"http://localhost:1/back\"" + AppConstants.PAY_CHANNEL_PARAM, page.urlFieldF);
		assertEquals("http://localhost:1/back", page.urlFieldG);
	}
}

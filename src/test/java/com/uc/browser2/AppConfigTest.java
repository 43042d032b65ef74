package com.uc.browser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings record: what save writes, initialize reads back at the next start. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {
	/** The settings save writes, in its order. */
	private static final String[] STORED = ("fontLevel imageMode lastImageMode dataSize autoLandscape displayMode playMode"
			+ " popNews wapTransit proxyMode downloadPath autoBrowserModel browserModel fitScreen javascriptEnabled"
			+ " savePassword userAgentSetting createShortcut nightBrightness pageUpDownLocation zoomModeTips novelMode"
			+ " fullScreen novelModeTips pageUpDownTips nightModeTips savePasswordJuc enableSound websiteSecurityHint"
			+ " downloadSecurityPrehint downloadSecurityPosthint clearAllOnQuit taskRename nightMode titlebarFullscreen"
			+ " skinIndex downloadTaskCount downloadInBackground downloadFinishTips downloadApp mynaviLine"
			+ " autoLandscapeLock needHistoryRecord needMostVisitRecord clearOptionFlag preReadFlag neverTipsExit"
			+ " prereadTotal wifiMode bakPicQuality bakDlTaskCount bakPageSize bakPrereadType showAvatar networkMode"
			+ " connectMode wapPreference smoothScroll tscMode scrollMode zoomMode bhBt bhUat bhShl bhDwap bhUz usFol"
			+ " downSize smartInput urlSafe themeIndex focusMode layoutMode landscape compactMode zoomLevel"
			+ " naviDisplayMode sortMode homeUrl renderMode renderEnabled statLevel useCount").split(" ");

	@After
	public void tearDown() {
		AppConfig.reset();
	}

	/** A value of the field's type told apart from its neighbours: the field's place in the record. */
	private static Object valueFor(Field field, int index) {
		Class type = field.getType();
		if (type == boolean.class) {
			return Boolean.valueOf(index % 2 == 0);
		}
		if (type == byte.class) {
			return Byte.valueOf((byte) (index + 1));
		}
		if (type == int.class) {
			return Integer.valueOf(1000 + index);
		}
		return "v" + index + "\u4e2d";
	}

	@Test
	public void everySettingComesBackAtTheNextStart() throws Exception {
		Object[] values = new Object[STORED.length];
		for (int i = 0; i < STORED.length; i++) {
			Field field = AppConfig.class.getField(STORED[i]);
			values[i] = valueFor(field, i);
			field.set(null, values[i]);
		}
		AppConfig.startCount = 7;
		BrowserController.defaultParam = "param";
		assertTrue(AppConfig.save());
		AppConfig.loadDefaults();
		BrowserController.defaultParam = null;
		AppConfig.initialize();
		for (int i = 0; i < STORED.length; i++) {
			assertEquals(STORED[i], values[i], AppConfig.class.getField(STORED[i]).get(null));
		}
		assertEquals("start counted", 8, AppConfig.startCount);
		assertEquals("param", BrowserController.defaultParam);
	}

	@Test
	public void resetGoesBackToTheDefaults() {
		AppConfig.fontLevel = 4;
		AppConfig.homeUrl = "http://h/";
		AppConfig.save();
		AppConfig.reset();
		AppConfig.initialize();
		assertEquals(2, AppConfig.fontLevel);
		assertEquals("", AppConfig.homeUrl);
	}
}

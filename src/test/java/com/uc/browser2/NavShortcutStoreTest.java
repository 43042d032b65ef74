package com.uc.browser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.uc.page.BrowserCallback;

import java.lang.reflect.Constructor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The navigation slots: defaults, user entries and visited pages ranked by hits, kept in record "N". */
@RunWith(RobolectricTestRunner.class)
public class NavShortcutStoreTest {

	@Before
	public void setUp() {
		// the engine as PageManager.initialize leaves it: a controller with the screen's callback
		BrowserApp.mainWindow = new BrowserController(new BrowserApp());
		BrowserApp.mainWindow.setHost(new BrowserCallback());
	}

	@After
	public void tearDown() {
		AppConfig.reset();
		BrowserApp.mainWindow = null;
	}

	/** The store a new process starts with. */
	private static NavShortcutStore started() throws Exception {
		Constructor<NavShortcutStore> constructor = NavShortcutStore.class.getDeclaredConstructor();
		constructor.setAccessible(true);
		NavShortcutStore store = constructor.newInstance();
		store.load();
		return store;
	}

	private static String names(NavShortcutStore store) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			sb.append(store.getName(i)).append(':').append(store.getType(i)).append(':').append(store.getHits(i)).append(' ');
		}
		return sb.toString().trim();
	}

	@Test
	public void theDefaultsStayAfterTheSecondStart() throws Exception {
		String first = names(started());
		assertEquals("SpacesRu:0:1 \u0417\u043e\u043d\u0430\u041e\u0431\u043c\u0435\u043d\u0430:0:1 "
				+ "\u041e\u0434\u043d\u043e\u043a\u043b\u0430\u0441:1:1 \u042f\u043d\u0434\u0435\u043a\u0441:1:1 null:2:0 null:2:0", first);
		assertEquals(first, names(started()));
	}

	@Test
	public void visitedPagesRankByHitsAroundUserEntries() throws Exception {
		NavShortcutStore store = started();
		assertTrue(store.insertItem(-1, "Mine", "http://mine.com/", (byte) 0));
		assertFalse("a user entry is not added twice", store.insertItem(-1, "Again", "HTTP://mine.com", (byte) 0));
		store.addOrTouch("Y", "http://y.com/", (byte) 0, true);
		store.addOrTouch("X", "http://x.com/", (byte) 0, true);
		store.addOrTouch("X", "http://x.com:80", (byte) 0, true);
		assertEquals("X:0:2 Y:0:1 \u041e\u0434\u043d\u043e\u043a\u043b\u0430\u0441:1:1 \u042f\u043d\u0434\u0435\u043a\u0441:1:1 Mine:1:0 SpacesRu:0:1",
				names(store));
		store.deleteSlot(2);
		assertEquals("X:0:2 Y:0:1 SpacesRu:0:1 \u042f\u043d\u0434\u0435\u043a\u0441:1:1 Mine:1:0 "
				+ "\u0417\u043e\u043d\u0430\u041e\u0431\u043c\u0435\u043d\u0430:0:1", names(store));
	}

	@Test
	public void entriesSurviveARestart() throws Exception {
		NavShortcutStore store = started();
		store.insertItem(-1, "Mine", "http://mine.com/", (byte) 3);
		store.addOrTouch("X", "http://x.com/", (byte) 0, true);
		store.addOrTouch("X", "http://x.com/", (byte) 0, true);
		NavShortcutStore restarted = started();
		assertEquals(names(store), names(restarted));
		assertEquals("http://mine.com/", restarted.getUrl(4));
		assertEquals(3, restarted.getFlag(4));
	}

	@Test
	public void aNewPageTakesTheLastPlaceOfAFullList() throws Exception {
		NavShortcutStore store = started();
		for (int i = 0; i < 25; i++) {
			store.addOrTouch("P" + i, "http://p" + i + ".com/", (byte) 0, false);
			store.addOrTouch("P" + i, "http://p" + i + ".com/", (byte) 0, false);
		}
		store.addOrTouch("New", "http://new.com/", (byte) 0, false);
		assertEquals("New", store.getName(24));
		assertEquals("P24", store.getName(0));
	}
}

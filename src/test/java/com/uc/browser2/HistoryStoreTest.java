package com.uc.browser2;

import static org.junit.Assert.assertEquals;

import app.dialog.MediaItem;

import java.lang.reflect.Field;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The most visited pages (ucrmdata.dat) as pages add them and the history screen reads them. */
@RunWith(RobolectricTestRunner.class)
public class HistoryStoreTest {
	private HistoryStore store;

	@Before
	public void setUp() throws Exception {
		// a new process starts without the store
		Field instance = HistoryStore.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		store = HistoryStore.getInstance();
	}

	private static Object[] visit(int id, String url, String title) {
		return new Object[]{Integer.valueOf(id), url, title, Integer.valueOf(1)};
	}

	@Test
	public void entriesListTitleAndUrlMostVisitedFirst() {
		int a = store.addEntry("http://a.com/", "A", 1, null);
		int b = store.addEntry("http://b.com/", "B", 2, null);
		store.recordVisit(visit(b, "http://b.com/", "B"));
		store.recordVisit(visit(b, "http://b.com/", "B"));
		store.recordVisit(visit(a, "http://a.com/", "A"));
		Vector items = store.getEntries();
		MediaItem first = (MediaItem) items.elementAt(0);
		assertEquals("B", first.title);
		assertEquals("http://b.com/", first.url);
		assertEquals(b, first.count);
		assertEquals("A", ((MediaItem) items.elementAt(1)).title);
	}

	@Test
	public void aVisitedAddressKeepsItsId() {
		int id = store.addEntry("http://a.com/x", "A", 1, null);
		assertEquals(id, store.addEntry("http://a.com/x", "A2", 1, null));
		assertEquals(1, store.getEntries().size());
	}

	@Test
	public void aFullStoreReusesTheLeastVisitedEntry() {
		for (int i = 0; i < 20; i++) {
			int id = store.addEntry("http://s" + i + ".com/", "S" + i, 1, null);
			if (i != 7) {
				store.recordVisit(visit(id, "http://s" + i + ".com/", "S" + i));
			}
		}
		int id = store.addEntry("http://new.com/", "N", 1, null);
		assertEquals(21, id);
		Vector items = store.getEntries();
		assertEquals(20, items.size());
		for (int i = 0; i < items.size(); i++) {
			assertEquals(false, "S7".equals(((MediaItem) items.elementAt(i)).title));
		}
	}

	@Test
	public void entriesSurviveSaveAndLoad() throws Exception {
		store.addEntry("http://a.com/", "A", 1, null);
		store.addEntry("http://b.com/", "\u4e2d", 1, null);
		store.save();
		setUp();
		store.load();
		Vector items = store.getEntries();
		assertEquals(2, items.size());
		assertEquals(3, store.addEntry("http://c.com/", "C", 1, null));
		store.clear();
		setUp();
		store.load();
		assertEquals(0, store.getEntries().size());
	}

	@Test
	public void anAddressEndingLikeAnotherGetsItsOwnEntry() {
		int a = store.addEntry("http://b.com/go?to=http://a.com/", "B", 1, null);
		int b = store.addEntry("http://a.com/", "A", 1, null);
		assertEquals(false, a == b);
		assertEquals(2, store.getEntries().size());
	}
}

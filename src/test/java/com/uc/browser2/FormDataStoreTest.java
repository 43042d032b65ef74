package com.uc.browser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Saved form values (user names, passwords) by form, kept across starts. */
@RunWith(RobolectricTestRunner.class)
public class FormDataStoreTest {

	@Before
	public void setUp() {
		FormDataStore.destroy();
	}

	private static ParamTable form(String name, String user, String password) {
		ParamTable form = new ParamTable();
		form.name = name;
		form.currentKey = "pw";
		form.setEntries(new String[]{"user", "pw"}, new String[]{user, password});
		return form;
	}

	@Test
	public void formsSurviveSaveAndLoad() {
		FormDataStore.getInstance().putForm(form("http://a.com/login", "ann", "secret"));
		FormDataStore.getInstance().putForm(form("http://b.com/login", "bob", "\u5bc6\u7801"));
		assertTrue(FormDataStore.save());
		FormDataStore.destroy();
		assertTrue(FormDataStore.load());
		assertEquals("ann", FormDataStore.getInstance().getFormValue("http://a.com/login", "user"));
		assertEquals("\u5bc6\u7801", FormDataStore.getInstance().getFormValue("http://b.com/login", "pw"));
		assertNull(FormDataStore.getInstance().getFormValue("http://c.com/login", "pw"));
	}

	@Test
	public void aNewValueReplacesTheCachedForm() {
		FormDataStore store = FormDataStore.getInstance();
		store.putForm(form("f", "ann", "old"));
		assertEquals("old", store.getFormValue("f", "pw"));
		store.putForm(form("f", "ann", "new"));
		assertEquals("new", store.getFormValue("f", "pw"));
	}

	@Test
	public void theLeastRecentlyUsedFormGoesPastAHundred() {
		FormDataStore store = FormDataStore.getInstance();
		for (int i = 0; i <= 100; i++) {
			store.putForm(form("f" + i, "u" + i, "p"));
			if (i == 50) {
				store.putForm(form("f0", "u0", "p"));
			}
		}
		assertEquals("u0", store.getFormValue("f0", "user"));
		assertNull(store.getFormValue("f1", "user"));
		assertEquals("u2", store.getFormValue("f2", "user"));
	}

	@Test
	public void clearingEmptiesTheFile() {
		FormDataStore.getInstance().putForm(form("f", "ann", "p"));
		FormDataStore.save();
		FormDataStore.getInstance().clearFormData();
		FormDataStore.destroy();
		FormDataStore.load();
		assertNull(FormDataStore.getInstance().getFormValue("f", "user"));
	}
}

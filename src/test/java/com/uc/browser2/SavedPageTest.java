package com.uc.browser2;

import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pages written to a file by StringUtil.writePage, as saving a page does. */
@RunWith(RobolectricTestRunner.class)
public class SavedPageTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A page that is not laid out yet cannot be written whole, so writing it is not reported as done. */
	@Test
	public void pageThatStopsPartwayIsNotReportedSaved() throws Exception {
		DataCodec page = DataCodec.createDefault();
		page.setUrl("http://localhost/a.html");
		assertFalse(StringUtil.writePage(page, new File(folder.getRoot(), "a.uhtml"), "v1"));
	}
}

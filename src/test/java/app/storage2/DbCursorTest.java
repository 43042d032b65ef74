package app.storage2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.store.Cursor2;
import app.store.FileStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** A cursor over a store's records walks every record there is, in id order. */
public class DbCursorTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String savedRoot;

	@Before
	public void setUp() {
		savedRoot = FileStore.rootPath;
		FileStore.rootPath = folder.getRoot().getPath() + "/";
	}

	@After
	public void tearDown() {
		FileStore.rootPath = savedRoot;
	}

	@Test
	public void aDeletedRecordIsPassedOver() throws Exception {
		FileStore store = FileStore.open("s", true, FileStore.MODE_WRITE, true);
		store.appendRecord(new byte[] { 1 }, 0, 1);
		store.appendRecord(new byte[] { 2 }, 0, 1);
		store.appendRecord(new byte[] { 3 }, 0, 1);
		store.deleteRecord(0);

		Cursor2 cursor = store.openCursor(null, null, false);
		assertTrue(cursor.hasNext());
		assertArrayEquals(new byte[] { 2 }, cursor.nextBytes());
		assertTrue(cursor.hasNext());
		assertArrayEquals(new byte[] { 3 }, cursor.nextBytes());
		assertFalse(cursor.hasNext());
	}
}

package com.uc.browser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Base64;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The bookmark store (record "Bookmark") and its "id|parent|title|url|direct`" exchange format. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkManagerTest {

	private static TreeNode entry(int id, int parent, String title, String url, int flags) {
		TreeNode node = new TreeNode();
		node.startX = id;
		node.startY = parent;
		node.label = title;
		node.tooltip = url;
		node.kind = (byte) flags;
		return node;
	}

	private static Vector sample() {
		Vector list = new Vector();
		list.addElement(entry(1, -1, "News|daily", "", BookmarkManager.FLAG_CATALOG | BookmarkManager.FLAG_DIRECT_LINK_CHECK));
		list.addElement(entry(2, 1, "\u4e2d\u6587", "http://a.com/x?a|b", 4));
		list.addElement(entry(4, -1, "Direct", "http://d.com/", 4 | BookmarkManager.FLAG_CHECKED));
		return list;
	}

	private static String describe(Vector list) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			TreeNode n = (TreeNode) list.elementAt(i);
			sb.append(n.startX).append(',').append(n.startY).append(',').append(n.label).append(',')
					.append(n.tooltip).append(',').append(n.kind).append(';');
		}
		return sb.toString();
	}

	@Test
	public void entriesAndTheirLastIdSurviveAStart() {
		BookmarkManager.storeEntries(sample(), 5);
		Vector loaded = new Vector();
		assertEquals(5, BookmarkManager.loadEntries(loaded));
		assertEquals(describe(sample()), describe(loaded));
	}

	@Test
	public void exportedTextImportsBack() throws Exception {
		String[] chunks = BookmarkManager.buildEntryStrings(sample(), true);
		assertEquals(1, chunks.length);
		assertEquals("id|\u7236id|\u540d\u79f0|url|\u76f4\u8fde\u6807\u793a`1||News\uff5cdaily||`2|1|\u4e2d\u6587|http://a.com/x?a%7Cb|`"
				+ "4||Direct|http://d.com/|1`", chunks[0]);
		// the server sends the text back gzipped in base64
		ByteArrayOutputStream zipped = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(zipped);
		gzip.write(chunks[0].getBytes("UTF-8"));
		gzip.close();
		BookmarkManager.appendImportChunk(Base64.getEncoder().encodeToString(zipped.toByteArray()));
		assertTrue(BookmarkManager.importPending());
		Vector loaded = new Vector();
		assertEquals(4, BookmarkManager.loadEntries(loaded));
		assertEquals("1,-1,News\uff5cdaily,,5;2,1,\u4e2d\u6587,http://a.com/x?a%7Cb,4;4,-1,Direct,http://d.com/,20;", describe(loaded));
	}

	@Test
	public void hiddenEntriesAreNotExported() {
		Vector list = sample();
		((TreeNode) list.elementAt(2)).kind |= BookmarkManager.FLAG_HIDDEN;
		String text = BookmarkManager.buildEntryStringsWithHeader(list, false, false)[0];
		assertEquals("1||News\uff5cdaily||`2|1|\u4e2d\u6587|http://a.com/x?a%7Cb|`", text);
	}

	/** A bookmark moved into a folder over one of the same title replaces it there, also after a start. */
	@Test
	public void bookmarkMovedOverOneOfTheSameTitleReplacesItInTheStore() {
		Vector list = sample();
		list.addElement(entry(5, 1, "Direct", "http://old.com/", 4));
		new BookmarkManager(null, null, list, 4).moveEntryToCatalog(new TreeNode[]{(TreeNode) list.elementAt(3), (TreeNode) list.elementAt(2)});
		Vector loaded = new Vector();
		BookmarkManager.loadEntries(loaded);
		assertEquals("1,-1,News|daily,,5;2,1,\u4e2d\u6587,http://a.com/x?a|b,4;4,1,Direct,http://d.com/,20;", describe(loaded));
	}
}

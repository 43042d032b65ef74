package com.uc.browser2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The server tree format: TreeNode trees as NaviParams builds them, through CacheUtil.write and read. */
@RunWith(RobolectricTestRunner.class)
public class TreeFormatTest {

	private static byte[] write(TreeNode root) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		CacheUtil.write(new DataOutputStream(bytes), root);
		return bytes.toByteArray();
	}

	private static TreeNode read(byte[] data, TreeNode template) throws Exception {
		CacheUtil.read(new DataInputStream(new ByteArrayInputStream(data)), template);
		return template;
	}

	private static TreeNode message(Object[] fields) {
		TreeNode root = new TreeNode();
		root.kind = 14;
		root.data = fields;
		return root;
	}

	/** A reading template: the same fields without their values. */
	private static TreeNode template(TreeNode node) {
		TreeNode copy = NaviParams.newParamNode(node.startX, node.depth, node.kind, null);
		if (node.data instanceof Object[]) {
			Object[] fields = (Object[]) node.data;
			Object[] empty = new Object[fields.length];
			for (int i = 0; i < fields.length; i++) {
				empty[i] = fields[i] == null ? null : template((TreeNode) fields[i]);
			}
			copy.data = empty;
		}
		return copy;
	}

	@Test
	public void clientInfoAndValuesComeBack() throws Exception {
		TreeNode info = NaviParams.buildInfoNode(1, (byte) 2);
		TreeNode root = message(new Object[]{info, NaviParams.newParamNode(2, (byte) 2, (byte) 12, "app-android"),
				NaviParams.newParamNode(4, (byte) 2, (byte) 1, Integer.valueOf(-5)),
				NaviParams.newParamNode(5, (byte) 1, (byte) 1, Integer.valueOf(300000)),
				NaviParams.newParamNode(6, (byte) 2, (byte) 13, new byte[]{1, 2, (byte) 200}), null,
				NaviParams.newParamNode(7, (byte) 1, (byte) 12, "\u4e2d\u6587")});
		TreeNode back = read(write(root), template(root));
		TreeNode infoBack = CacheUtil.childAt(back, 0);
		assertEquals(BrowserController.appVersion, CacheUtil.childAt(infoBack, 2).data);
		assertEquals(BrowserController.PRODUCT_CODE, CacheUtil.childAt(infoBack, 9).data);
		assertEquals("app-android", CacheUtil.childAt(back, 1).data);
		assertEquals(Integer.valueOf(-5), CacheUtil.childAt(back, 2).data);
		assertEquals(Integer.valueOf(300000), CacheUtil.childAt(back, 3).data);
		assertArrayEquals(new byte[]{1, 2, (byte) 200}, (byte[]) CacheUtil.childAt(back, 4).data);
		assertEquals("\u4e2d\u6587", CacheUtil.childAt(back, 6).data);
	}

	@Test
	public void repeatedMessagesChainInOrder() throws Exception {
		TreeNode first = NaviParams.newParamNode(1, (byte) 3, (byte) 14, new Object[]{
				NaviParams.newParamNode(1, (byte) 1, (byte) 12, "a"), NaviParams.newParamNode(2, (byte) 2, (byte) 12, "b"),
				NaviParams.newParamNode(3, (byte) 2, (byte) 12, "c")});
		first.next = NaviParams.newParamNode(1, (byte) 3, (byte) 14, new Object[]{
				NaviParams.newParamNode(1, (byte) 1, (byte) 12, "x"), NaviParams.newParamNode(2, (byte) 2, (byte) 12, "y"),
				NaviParams.newParamNode(3, (byte) 2, (byte) 12, "z")});
		TreeNode root = message(new Object[]{first});
		TreeNode back = read(write(root), template(root));
		TreeNode entry = CacheUtil.childAt(back, 0);
		assertEquals("a", CacheUtil.childAt(entry, 0).data);
		assertEquals("c", CacheUtil.childAt(entry, 2).data);
		assertEquals("y", CacheUtil.childAt(entry.next, 1).data);
		assertNull(entry.next.next);
	}

	@Test
	public void fieldsTheReaderDoesNotKnowAreSkipped() throws Exception {
		TreeNode root = message(new Object[]{NaviParams.newParamNode(9, (byte) 1, (byte) 12, "unknown"),
				NaviParams.newParamNode(8, (byte) 1, (byte) 14, new Object[]{NaviParams.newParamNode(1, (byte) 1, (byte) 1, Integer.valueOf(7))}),
				NaviParams.newParamNode(2, (byte) 1, (byte) 1, Integer.valueOf(42))});
		TreeNode back = read(write(root), message(new Object[]{NaviParams.newParamNode(2, (byte) 1, (byte) 1, null)}));
		assertEquals(Integer.valueOf(42), CacheUtil.childAt(back, 0).data);
	}
}

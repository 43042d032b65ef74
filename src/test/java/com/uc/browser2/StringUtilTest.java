package com.uc.browser2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.EOFException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The string and byte rules the stores and the loader rest on. */
@RunWith(RobolectricTestRunner.class)
public class StringUtilTest {
	private static final long JUNE_9_2021 = 1623233894000L;

	@Test
	public void httpAndCookieDates() {
		assertEquals(JUNE_9_2021, StringUtil.parseDate("Wed, 09 Jun 2021 10:18:14 GMT"));
		assertEquals(JUNE_9_2021, StringUtil.parseDate("Wed, 09-Jun-2021 10:18:14 GMT"));
		assertEquals(JUNE_9_2021, StringUtil.parseDate("Wed, 09-Jun-21 10:18:14 GMT"));
		assertEquals(JUNE_9_2021, StringUtil.parseDate("Wednesday, 09-Jun-21 10:18:14 GMT"));
		assertEquals(JUNE_9_2021, StringUtil.parseDate(" Wed Jun  9 10:18:14 2021"));
		assertEquals(0L, StringUtil.parseDate("soon"));
	}

	@Test
	public void splitKeepsEmptyFieldsOnlyWhenAsked() {
		assertArrayEquals(new String[]{"a", "b"}, StringUtil.split("a,,b,", ","));
		assertArrayEquals(new String[]{"a", "", "b", ""}, StringUtil.split("a,,b,", ",", true));
		assertArrayEquals(new String[]{"t:x", "y"}, StringUtil.split("t:x||y", "||"));
		assertEquals("ext:cf:f\u4e2dext:cf:", StringUtil.concat("ext:cf:", null, "f\u4e2d", "ext:cf:"));
	}

	@Test
	public void sizesForDisplay() {
		assertEquals("1023B", StringUtil.formatSize(1023));
		assertEquals("1.5K", StringUtil.formatSize(1536));
		assertEquals("1023.9K", StringUtil.formatSize(1048575));
		assertEquals("2.5M", StringUtil.formatSize(2621440));
	}

	@Test
	public void bytesReadByLengthOrToTheEnd() throws Exception {
		byte[] data = new byte[5000];
		data[4999] = 9;
		assertArrayEquals(data, StringUtil.readBytes(new ByteArrayInputStream(data), 5000, 512));
		assertArrayEquals(data, StringUtil.readBytes(new ByteArrayInputStream(data), -1, 512));
		try {
			StringUtil.readBytes(new ByteArrayInputStream(data), 5001, 512);
			throw new AssertionError("a short stream must end in EOFException");
		} catch (EOFException expected) {
		}
		byte[] entry = new byte[9];
		StringUtil.putLong(entry, 1, -2L);
		assertEquals(-2L, StringUtil.getLong(entry, 1));
		assertEquals("\u4e2d\u6587", StringUtil.toText(StringUtil.toBytes("\u4e2d\u6587")));
	}
}

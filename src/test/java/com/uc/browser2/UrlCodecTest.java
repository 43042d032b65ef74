package com.uc.browser2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Addresses as links, forms and the loader use them. */
@RunWith(RobolectricTestRunner.class)
public class UrlCodecTest {
	private static final String BASE = "http://h.com/a/b.html?q=1#top";

	@Test
	public void relativeLinksResolveAgainstThePage() {
		assertEquals("http://h.com/a/c.html", UrlCodec.resolve(BASE, "c.html"));
		assertEquals("http://h.com/c.html", UrlCodec.resolve(BASE, "../c.html"));
		assertEquals("http://h.com/a/c.html", UrlCodec.resolve(BASE, "./c.html"));
		assertEquals("http://h.com/a/a/c", UrlCodec.resolve(BASE, "a/./b/../c"));
		assertEquals("http://h.com/x/y", UrlCodec.resolve(BASE, "/x/y"));
		assertEquals("http://o.com/p", UrlCodec.resolve(BASE, "//o.com/p"));
		assertEquals("http://h.com/a/b.html?q=1#f", UrlCodec.resolve(BASE, "#f"));
		assertEquals(BASE, UrlCodec.resolve(BASE, ""));
		assertEquals("http://h.com/p?a=b+c&d=e", UrlCodec.resolve(BASE, "/p?a=b c&d=e"));
		assertEquals("http://h.com/dir/x.html", UrlCodec.resolve("h.com/dir/", "x.html"));
		assertEquals("http://h.com/x.html", UrlCodec.resolve("http://h.com", "x.html"));
	}

	@Test
	public void absoluteAndEngineAddressesStayAsTheyAre() {
		assertEquals("https://s.com", UrlCodec.resolve(BASE, "https://s.com"));
		assertEquals("http://h.com:8080/p", UrlCodec.resolve(BASE, "http://h.com:8080/p"));
		assertEquals("ext:back", UrlCodec.resolve(BASE, "ext:back"));
		assertEquals("wtai://wp/mc;123", UrlCodec.resolve(BASE, "wtai://wp/mc;123"));
	}

	@Test
	public void linkOnAHashRoutePageKeepsItsHost() {
		assertEquals("http://s.com/x.html", UrlCodec.resolve("http://s.com#/a/b", "x.html"));
	}

	@Test
	public void splitUrlGivesHostPathAndSecureScheme() {
		assertArrayEquals(new String[]{"a.com:80", "/x?y", ""}, UrlCodec.splitUrl("http://a.com:80/x?y"));
		assertArrayEquals(new String[]{"s.com", "/p", "https://"}, UrlCodec.splitUrl("https://s.com/p"));
		assertArrayEquals(new String[]{"a.com", "?q", ""}, UrlCodec.splitUrl("a.com?q"));
		assertArrayEquals(new String[]{"a.com", "/", ""}, UrlCodec.splitUrl("a.com:"));
	}

	@Test
	public void formValuesAreEncodedAndDecoded() throws Exception {
		assertEquals("a+b%26c%3d%e4%b8%ad%0A%7e%01", UrlCodec.encode("a b&c=\u4e2d\n~\u0001"));
		assertEquals("/a+b/%20?x=1&y=%e4%b8%ad", UrlCodec.encodePath("/a b/%20?x=1&y=\u4e2d"));
		assertEquals("a b&c=\u4e2d", UrlCodec.decode("a+b%26c%3d%e4%b8%ad", "UTF-8"));
		assertEquals("q=v+w&n+m=%e4%b8%ad", UrlCodec.joinQuery(new String[]{"q", "n m"}, new String[]{"v w", "\u4e2d"}));
	}

	@Test
	public void wapPagesByHostOrExtension() {
		assertTrue(UrlCodec.isWapPage("http://wap.x.com/"));
		assertTrue(UrlCodec.isWapPage("http://m.x.com"));
		assertTrue(UrlCodec.isWapPage("http://x.com/a.WML"));
		assertTrue(UrlCodec.isWapPage("http://x.com/a.xhtml#c"));
		assertFalse(UrlCodec.isWapPage("http://x.com/a.html"));
		assertFalse(UrlCodec.isWapPage("http://x.com/a.wmlx"));
	}

	@Test
	public void wmlVariablesAreExpanded() {
		Hashtable vars = new Hashtable();
		vars.put("HOME", "/h");
		vars.put("a", "A");
		Hashtable fallback = new Hashtable();
		fallback.put("b", "B");
		assertEquals("/h/x A.b $ /h B!", UrlCodec.expandVariables("$(HOME)/x $a.b $$ $(env:HOME) $(b)$(none)!", vars, fallback));
	}
}

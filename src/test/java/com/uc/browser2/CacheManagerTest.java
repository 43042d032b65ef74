package com.uc.browser2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import app.cache.file.ConnectionFactory;
import com.sun.net.httpserver.HttpServer;
import io.connection.HttpConnection;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Pages cached by the headers of their reply, as the loader puts and reads them. */
@RunWith(RobolectricTestRunner.class)
public class CacheManagerTest {
	private static final byte[] PAGE = "<html><body>cached</body></html>".getBytes();
	private HttpServer server;
	private String[] replyHeader;

	@Before
	public void setUp() throws Exception {
		CacheManager.getInstance().clearAll();
		// a page request checks the memory first (BrowserController.isWithinLimit)
		BrowserController.availableMemory();
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("Content-Type", "text/html");
			if (replyHeader != null) {
				exchange.getResponseHeaders().add(replyHeader[0], replyHeader[1]);
			}
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** Fetches the address with the given reply header and caches PAGE under it; returns the address. */
	private String fetch(String name, String value) throws Exception {
		replyHeader = name == null ? null : new String[]{name, value};
		String address = "http://localhost:" + server.getAddress().getPort() + "/p" + System.nanoTime();
		HttpConnection c = (HttpConnection) ConnectionFactory.open(address, 3, true);
		c.setRequestMethod("GET");
		c.getResponseCode();
		CacheManager.getInstance().putResponse(c, address, PAGE, 4, null);
		c.close();
		return address;
	}

	private static Object[] cached(String address) {
		return CacheManager.getInstance().get(StringUtil.hashBytes((address + "xhtml").getBytes()));
	}

	private static String httpDate(long time) {
		java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", java.util.Locale.US);
		format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
		return format.format(new java.util.Date(time));
	}

	private static long lifetime(Object[] entry) {
		return ((long[]) entry[1])[0] - System.currentTimeMillis();
	}

	@Test
	public void maxAgeSetsTheLifetime() throws Exception {
		Object[] entry = cached(fetch("Cache-Control", "public, max-age=60"));
		assertArrayEquals(PAGE, (byte[]) entry[0]);
		assertTrue(lifetime(entry) > 50000 && lifetime(entry) <= 60000);
	}

	@Test
	public void repliesThatForbidCachingAreNotKept() throws Exception {
		assertNull(cached(fetch("Cache-Control", "no-store")));
		assertNull(cached(fetch("Cache-Control", "private, max-age=60")));
		assertNull(cached(fetch("Pragma", "no-cache")));
		assertNull(cached(fetch("Cache-Control", "max-age=0")));
		assertNull(cached(fetch("Expires", "Wed, 09 Jun 2010 10:18:14 GMT")));
	}

	@Test
	public void expiresOrNoHeaderGiveAtMostThreeDays() throws Exception {
		long hour = lifetime(cached(fetch("Expires", httpDate(System.currentTimeMillis() + 3600000L))));
		assertTrue(hour > 3590000L && hour <= 3600000L);
		long none = lifetime(cached(fetch(null, null)));
		assertTrue(none > 259000000L && none <= 259200000L);
		long far = lifetime(cached(fetch("Cache-Control", "max-age=99999999")));
		assertTrue(far <= 259200000L);
	}

	@Test
	public void largeItemsAreNotCached() {
		assertNull(CacheManager.getInstance().put(4, Long.valueOf(1), new byte[30721], 60000L, null, true));
	}

	@Test
	public void theIndexSurvivesARestart() throws Exception {
		String address = fetch("Cache-Control", "max-age=600");
		CacheManager.getInstance().clear();
		CacheManager restarted = new CacheManager();
		assertArrayEquals(PAGE, (byte[]) restarted.get(StringUtil.hashBytes((address + "xhtml").getBytes()))[0]);
	}
}

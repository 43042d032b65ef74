package com.uc.browser2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The loader's rules that need no page: the direct-host counts and the plugin downloader. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksTest {
	private static final byte[] FILE = new byte[20000];
	private HttpServer server;
	private String userAgent;

	@Before
	public void setUp() throws Exception {
		FILE[0] = 1;
		FILE[19999] = 2;
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/flash.upp", exchange -> {
			userAgent = exchange.getRequestHeaders().getFirst("User-Agent");
			exchange.sendResponseHeaders(200, FILE.length);
			exchange.getResponseBody().write(FILE);
			exchange.close();
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void hostsCountedByExtLinksAreFoundAndKept() throws Exception {
		Bookmarks.addRecent("http://Direct.com:8080/a?b", 1);
		Bookmarks.addRecent("shown.com/x", 0);
		assertEquals("direct.com", Bookmarks.findEntry("http://direct.com/other", 1));
		assertNull(Bookmarks.findEntry("http://direct.com/", 2));
		assertNull(Bookmarks.findEntry("http://shown.com/", 1));
		assertEquals("shown.com", Bookmarks.findEntry("http://shown.com/", 0));
		ByteArrayOutputStream saved = new ByteArrayOutputStream();
		Bookmarks.write(new DataOutputStream(saved));
		Bookmarks.load(new DataInputStream(new ByteArrayInputStream(new byte[]{0, 0})));
		assertNull(Bookmarks.findEntry("http://direct.com/", 1));
		Bookmarks.load(new DataInputStream(new ByteArrayInputStream(saved.toByteArray())));
		assertEquals("direct.com", Bookmarks.findEntry("direct.com", 1));
	}

	/** Records what the downloader reports, as Plugin and PluginLoader receive it. */
	private static class Listener implements EventListener {
		final CountDownLatch done = new CountDownLatch(1);
		final Vector progress = new Vector();
		String completed;
		String failed;

		public void onProgress(String url, String path, int count, int total) {
			progress.addElement(count + "/" + total);
		}

		public void onComplete(String url, String path) {
			completed = path;
			done.countDown();
		}

		public void onFailure(String url, String path) {
			failed = url;
			done.countDown();
		}

		public void onInfo(String url, String path) {
		}
	}

	private String address(String path) {
		return "http://localhost:" + server.getAddress().getPort() + path;
	}

	@Test
	public void pluginDownloadReportsProgressAndTheFile() throws Exception {
		File target = File.createTempFile("plugin", ".upp");
		Listener listener = new Listener();
		new Bookmarks(null, address("/flash.upp"), target.getPath(), listener).start();
		assertTrue(listener.done.await(20, TimeUnit.SECONDS));
		assertEquals(target.getPath(), listener.completed);
		assertArrayEquals(FILE, Files.readAllBytes(target.toPath()));
		assertEquals("20000/20000", listener.progress.lastElement());
		assertTrue(listener.progress.size() > 1);
		assertEquals(Bookmarks.buildUserAgent(AppConfig.userAgentSetting), userAgent);
		target.delete();
	}

	/** An address with a space in its path is fetched from that path. */
	@Test
	public void pluginAddressWithASpaceIsFetched() throws Exception {
		server.createContext("/new plugins/flash.upp", exchange -> {
			exchange.sendResponseHeaders(200, FILE.length);
			exchange.getResponseBody().write(FILE);
			exchange.close();
		});
		File target = File.createTempFile("plugin", ".upp");
		Listener listener = new Listener();
		new Bookmarks(null, address("/new plugins/flash.upp"), target.getPath(), listener).start();
		assertTrue(listener.done.await(20, TimeUnit.SECONDS));
		assertArrayEquals(FILE, Files.readAllBytes(target.toPath()));
		target.delete();
	}

	@Test
	public void aMissingFileIsReportedAsFailed() throws Exception {
		File target = File.createTempFile("plugin", ".upp");
		Listener listener = new Listener();
		new Bookmarks(null, address("/none.upp"), target.getPath(), listener).start();
		assertTrue(listener.done.await(20, TimeUnit.SECONDS));
		assertEquals(address("/none.upp"), listener.failed);
		assertNull(listener.completed);
		target.delete();
	}
}

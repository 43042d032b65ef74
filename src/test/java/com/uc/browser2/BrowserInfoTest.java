package com.uc.browser2;

import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import com.uc.page.BrowserCallback;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Files sent in parts to the upload address that the server's spec names. */
@RunWith(RobolectricTestRunner.class)
public class BrowserInfoTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** A file a few bytes longer than the first part reaches the server whole before the part marked end=1. */
	@Test
	public void uploadSendsTheWholeFileBeforeTheLastPart() throws Exception {
		byte[] content = new byte[40940];
		for (int i = 0; i < content.length; i++) {
			content[i] = (byte) (i * 31 + (i >> 9));
		}
		File file = folder.newFile("up.bin");
		Files.write(file.toPath(), content);
		ByteArrayOutputStream received = new ByteArrayOutputStream();
		StringBuffer ends = new StringBuffer();
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/up", exchange -> {
			synchronized (received) {
				received.write(exchange.getRequestBody().readAllBytes());
				ends.append(exchange.getRequestURI().getQuery().endsWith("end=1") ? '1' : '0');
			}
			exchange.getResponseHeaders().add("upload_rst", "0");
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		String spec = Bookmarks.bookmarkSpec;
		try {
			BrowserController controller = new BrowserController(new BrowserApp());
			BrowserWindow window = new BrowserWindow(controller);
			window.setCallback(new BrowserCallback());
			Bookmarks.bookmarkSpec = "0|host|localhost," + server.getAddress().getPort() + ",/up";
			BrowserInfo info = new BrowserInfo(controller, null, 0);
			info.addUploadEntry(file.getPath());
			Bookmarks loader = new Bookmarks(DataCodec.createDefault());
			loader.start();
			loader.context = window;
			info.startUpload(loader, null);
		} finally {
			server.stop(0);
			Bookmarks.bookmarkSpec = spec;
			BrowserInfo.uploadHost = null;
			BrowserInfo.uploadPath = null;
			BrowserInfo.uploadBase = null;
		}
		String all = new String(received.toByteArray(), "ISO-8859-1");
		assertTrue(ends.toString(), ends.toString().endsWith("1"));
		assertTrue(all.length() + " bytes", all.endsWith(new String(content, "ISO-8859-1") + "\r\n\r\n"));
	}
}

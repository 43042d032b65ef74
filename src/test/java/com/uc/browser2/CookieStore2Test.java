package com.uc.browser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.cache.file.ConnectionFactory;
import com.sun.net.httpserver.HttpServer;
import io.connection.HttpConnection;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cookies as the loader stores them from replies and sends them with requests. */
@RunWith(RobolectricTestRunner.class)
public class CookieStore2Test {
	private final CookieStore2 store = new CookieStore2();

	private void set(String header, String host, String path) {
		Vector cookies = new Vector();
		cookies.addElement(store.parseSetCookie(header, host, path));
		store.storeCookies(host, path, cookies);
	}

	@Test
	public void setCookieOfAReplyComesBackByPath() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			exchange.getResponseHeaders().add("Set-Cookie", "sid=abc; Path=/; HttpOnly");
			exchange.getResponseHeaders().add("Set-Cookie", "pref=x; path=/app");
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		server.start();
		try {
			String host = "localhost:" + server.getAddress().getPort();
			HttpConnection c = (HttpConnection) ConnectionFactory.open("http://" + host + "/app/login", 3, true);
			c.setRequestMethod("GET");
			c.getResponseCode();
			store.storeResponseCookies("localhost", "/app/login", c);
			c.close();
		} finally {
			server.stop(0);
		}
		assertEquals("pref=x;sid=abc", store.buildCookieHeader("localhost:8080", "/app/page"));
		assertEquals("sid=abc", store.buildCookieHeader("localhost", "/other"));
		assertEquals("sid=abc", store.buildCookieHeader("localhost", ""));
	}

	@Test
	public void domainCookiesReachSubdomainsOnly() {
		set("id=1; Domain=.a.com; Path=/", "www.a.com", "/x");
		assertEquals("id=1", store.buildCookieHeader("m.a.com", "/y"));
		assertEquals("", store.buildCookieHeader("b.com", "/"));
		assertNull(store.parseSetCookie("evil=1; Domain=.other.com", "www.a.com", "/"));
		set("host=2", "www.a.com", "/x");
		assertEquals("id=1", store.buildCookieHeader("m.a.com", "/z"));
		assertEquals("host=2;id=1", store.buildCookieHeader("www.a.com", "/x"));
	}

	@Test
	public void expiryAndDeletion() {
		set("old=1; Expires=Wed, 09 Jun 2010 10:18:14 GMT", "a.com", "/");
		set("older=1; expires=Wed, 09-Jun-10 10:18:14 GMT", "a.com", "/");
		set("aged=2; Max-Age=3600", "a.com", "/");
		set("short=3; expires=Fri, 31-Dec-38 23:59:59 GMT", "a.com", "/");
		assertEquals("aged=2;short=3", sorted(store.buildCookieHeader("a.com", "/")));
		set("aged=deleted", "a.com", "/");
		assertEquals("short=3", store.buildCookieHeader("a.com", "/"));
	}

	@Test
	public void persistentCookiesSurviveSaveAndLoad() {
		set("keep=1; Expires=Fri, 31 Dec 2038 23:59:59 GMT; Path=/", "a.com", "/");
		set("kept=2; expires=Fri, 31-Dec-38 23:59:59 GMT; Path=/", "a.com", "/");
		set("session=2; Path=/", "a.com", "/");
		store.saveCookies();
		CookieStore2 loaded = new CookieStore2();
		loaded.loadCookies();
		assertEquals("keep=1;kept=2", sorted(loaded.buildCookieHeader("a.com", "/p")));
		loaded.clearCookies();
		CookieStore2 cleared = new CookieStore2();
		cleared.loadCookies();
		assertEquals("", cleared.buildCookieHeader("a.com", "/p"));
	}

	@Test
	public void setCookieAfterSixteenHeaderFieldsIsStored() throws Exception {
		ServerSocket server = new ServerSocket(0);
		Thread reply = new Thread(() -> {
			try (Socket s = server.accept()) {
				BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream()));
				while (!in.readLine().isEmpty()) {
				}
				StringBuilder head = new StringBuilder("HTTP/1.1 200 OK\r\n");
				for (int i = 0; i < 16; i++) {
					head.append("X-Field-").append(i).append(": v\r\n");
				}
				head.append("Set-Cookie: late=1; Path=/\r\nContent-Length: 0\r\nConnection: close\r\n\r\n");
				OutputStream out = s.getOutputStream();
				out.write(head.toString().getBytes());
				out.flush();
			} catch (Exception e) {
			}
		});
		reply.start();
		try {
			HttpConnection c = (HttpConnection) ConnectionFactory.open("http://localhost:" + server.getLocalPort() + "/", 3, true);
			c.setRequestMethod("GET");
			c.getResponseCode();
			store.storeResponseCookies("localhost", "/", c);
			c.close();
		} finally {
			server.close();
		}
		assertEquals("late=1", store.buildCookieHeader("localhost", "/"));
	}

	@Test
	public void domainCookiesReachTheDomainAndItsSubdomainsWithOrWithoutTheDot() {
		set("id=1; Domain=a.com; Path=/", "www.a.com", "/x");
		set("ds=2; Domain=.a.com; Path=/", "www.a.com", "/x");
		assertEquals("ds=2;id=1", sorted(store.buildCookieHeader("m.a.com", "/")));
		assertEquals("ds=2;id=1", sorted(store.buildCookieHeader("a.com", "/")));
	}

	@Test
	public void maxAgeCookiesSurviveSaveAndLoad() {
		set("aged=1; Max-Age=3600; Path=/", "a.com", "/");
		store.saveCookies();
		CookieStore2 loaded = new CookieStore2();
		loaded.loadCookies();
		assertEquals("aged=1", loaded.buildCookieHeader("a.com", "/"));
		loaded.clearCookies();
	}

	@Test
	public void maxAgeZeroDeletesTheCookie() {
		set("sid=1; Path=/", "a.com", "/");
		set("sid=; Max-Age=0; Path=/", "a.com", "/");
		assertEquals("", store.buildCookieHeader("a.com", "/"));
	}

	@Test
	public void cookieWithoutAPathStaysInTheFolderOfItsPage() {
		set("cart=1", "a.com", "/shop/list");
		assertEquals("cart=1", store.buildCookieHeader("a.com", "/shop/item"));
		assertEquals("", store.buildCookieHeader("a.com", "/blog"));
	}

	private static String sorted(String header) {
		String[] parts = header.split(";");
		java.util.Arrays.sort(parts);
		return String.join(";", parts);
	}
}

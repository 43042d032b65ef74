package com.uc.browser2;

import app.cache.file.ConnectionFactory;
import com.uc.download.task.DownloadTask;
import com.uc.download.task.HttpUtils;
import io.connection.HttpConnection;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

/**
 * The loader (the older engine's NetworkEngine). The constructor picks the job:
 * - (controller, window, page, url, ... 14 arguments): a page request for a window, or with
 *   access mode 61/62 the parameter update of NaviParams.requestUpdate;
 * - (page): the resource loader of one page, fed by HtmlRenderer and WmlDeckParser;
 * - (null, url, path, listener): a file download, reported to an EventListener;
 * - (task, callback): the safety check of a finished download task.
 * Page, download and check jobs wait in one queue that processQueue runs, at most maxCount at a
 * time; each job, and each busy resource loader, runs on its own ResetThread.
 * Ordinary http/https addresses are fetched directly; "t:"/"u:" commands, "ucad://" requests
 * and, with AppConfig.proxyMode on, access mode 0 go to the maker's server as a NaviParams
 * service packet, whose reply stream CacheUtil reads.
 */
public class Bookmarks {
	/** Page types handed to CacheUtil.parseByType; 5 marks a reply from the maker's server. */
	static final byte TYPE_UNKNOWN = 0, TYPE_WML = 1, TYPE_HTML = 2, TYPE_SERVER = 5;
	/** Resource frame type that CacheUtil.runLoop hands to the page (int len, UTF url, bytes). */
	static final int FRAME_RESOURCE = 2;
	static final int MAX_REDIRECTS = 5;
	static final long TIMEOUT_MS = 30000L;

	// ---- the load queue ----
	private static final Vector queue = new Vector();
	private static final Vector running = new Vector();
	private static boolean queueRunning = false;
	private static Timer timer = null;
	/** Loads running now, loads waiting in the queue, and the most that run at once. */
	public static int activeCount = 0;
	public static int pendingCount = 0;
	public static int maxCount = 4;
	/** Position in the queue of the next load to run. */
	public static int pendingIndex = 0;
	/** Connection mode (JUCCore connectionMode); PageManager.release sets it back to 1. */
	public static byte loadMode = 1;
	public static int timeoutCount = 0;
	/** State of the last load run (1 while it runs), kept for ResetThread. */
	static byte loadState = 0;
	static byte loadFlags = 0;
	static long lastLoadTime = 0L;
	static long lastResetTime = 0L;

	// ---- data kept for other parts ----
	/** Hosts with a count: "ext:es:" links add 1 (then the host is fetched directly), shown pages 0. */
	private static final Hashtable hosts = new Hashtable();
	/** Load statistics for StatStore.smoothStats: 0 wait time, 1 load time, 2 count, 6 failures. */
	public static int[] statData = new int[7];
	/** "title\naddress\nreferrer" of each page shown from a prefetch. */
	public static Vector historyLines = new Vector();
	/** The address of the page load that began last (the older engine's NetworkEngine.currentUrl). */
	public static String currentUrl = null;
	/** "upload_href|host|address,port,path" from the server's set_para directive. */
	public static String bookmarkSpec = null;
	/** Session slots; slot 6 holds the pending payment orders ("orderurl:...:resultcontent:..."). */
	public static Object[] cacheSlots = {null, null, null, null, null, null, new Hashtable()};
	/** Zeroed by the controller and settings when the state they cache goes stale. */
	public static byte modelState = 0;
	public static int itemCount = 0;
	public static int layoutCache = 0;
	public static int position = 0;
	public static int sortOffset = 0;

	// ---- one load ----
	public BrowserController browser = null;
	/** The window the page loads into. */
	public BrowserWindow context = null;
	/** The page being loaded (or whose resources are loaded). */
	public DataCodec target = null;
	/** The page that sent the form; its fragment table holds the pictures of its file fields. */
	private DataCodec form = null;
	public String url = null;
	public String charset = null;
	public String uniformSign = null;
	public byte targetFlag = 0;
	public BrowserInfo browserInfo = null;
	/** Set while a request waits for its reply; TimeoutTask reads it. */
	public Bookmarks request = null;
	public boolean timedOut = false;
	public boolean finished = false;
	/** 1 while waiting for the reply, 2 while reading it, 3 done, -1 failed. */
	public int state = 0;
	/** Page type given to the parser (TYPE_*). */
	public int mode = TYPE_UNKNOWN;
	public int priority = 0;
	/** Parser state, reset by the parsers at the start of each parse. */
	public boolean parseSucceeded = true;
	public byte[] focusBytes = null;
	public ElementNode focusNode = null;
	public Bookmarks imageLoader = null;
	/** Owner of style sheet and ad requests (HtmlRenderer or WmlDeckParser). */
	public Object owner = null;

	private int method = 0;
	private String[] names = null;
	private String[] values = null;
	private String referer = null;
	private String enctype = null;
	private int accessMode = 1;
	private boolean active = false;
	private boolean paused = false;
	private boolean cancelled = false;
	private int flags = 0;
	private int progress = 0;
	private boolean useCache = true;
	private final Vector resources = new Vector();
	private boolean working = false;
	private String path = null;
	private EventListener listener = null;
	private DownloadTask task = null;
	private LoadCallback callback = null;
	private HttpConnection connection = null;
	private TimeoutTask timeout = null;
	private TimerAction ticker = null;

	public Bookmarks(BrowserController browser, BrowserWindow window, DataCodec target, String url, int method,
			String[] names, String[] values, String[] extraNames, String[] extraValues, String[] info,
			int accessMode, DataCodec parent, int cookieMode, int targetFlag) {
		this.browser = browser;
		this.context = window;
		this.target = target;
		this.form = parent;
		this.url = url;
		this.method = method;
		this.names = names;
		this.values = values;
		// info holds the referer, the form enctype and the form charset
		if (info != null) {
			this.referer = info[0];
			this.enctype = info[1];
			this.charset = StringUtil.isEmpty(info[2]) ? null : info[2];
		}
		this.accessMode = accessMode;
		this.targetFlag = (byte) targetFlag;
	}

	public Bookmarks(DataCodec page) {
		this.target = page;
		this.browser = BrowserController.getInstance();
	}

	public Bookmarks(BrowserController browser, String url, String path, EventListener listener) {
		this.browser = browser;
		this.url = url;
		this.path = path;
		this.listener = listener != null ? listener : new EmptyListener(this);
	}

	public Bookmarks(DownloadTask task, LoadCallback callback) {
		this.task = task;
		this.callback = callback;
	}

	// ---- statics ----

	/** HTTP connection to host (with port) and path, the form UrlCodec.splitUrl gives. */
	public static HttpConnection openConnection(String host, String path) {
		HttpConnection c = (HttpConnection) ConnectionFactory.open("http://" + host + path, 3, true);
		c.setRequestProperty("User-Agent", buildUserAgent(AppConfig.userAgentSetting));
		return c;
	}

	/** The User-Agent the settings choose (PageManager.setUserAgent): 2 Openwave's, 3 Opera's, else the client's own. */
	public static String buildUserAgent(int mode) {
		if (mode == 2) {
			return "OPWV-SDK UP.Browser/7.0.2.3.119 (GUI) MMP/2.0";
		} else if (mode == 3) {
			return "Opera/9.80 (Android; Opera Mini/5.1.22296; U; en) Presto/2.5.25 Version/10.54";
		}
		return app.util.DeviceInfo.getUserAgent();
	}

	public static void processQueue() {
		while (true) {
			Bookmarks next;
			synchronized (queue) {
				while (activeCount >= maxCount) {
					try {
						queue.wait(500L);
					} catch (InterruptedException e) {
					}
				}
				if (pendingIndex >= queue.size()) {
					queueRunning = false;
					return;
				}
				next = (Bookmarks) queue.elementAt(pendingIndex);
				queue.removeElementAt(pendingIndex);
				pendingCount = queue.size();
				running.addElement(next);
				activeCount = running.size();
			}
			ResetThread thread = new ResetThread(next);
			thread.setPriority(Math.max(Thread.MIN_PRIORITY, Thread.NORM_PRIORITY + next.priority));
			thread.start();
		}
	}

	/** Stops every queued and running load (JUCCore closeAll). */
	public static void clearPending() {
		Vector all = new Vector();
		synchronized (queue) {
			for (int i = 0; i < queue.size(); i++) {
				all.addElement(queue.elementAt(i));
			}
			for (int i = 0; i < running.size(); i++) {
				all.addElement(running.elementAt(i));
			}
			queue.removeAllElements();
			pendingCount = 0;
		}
		for (int i = 0; i < all.size(); i++) {
			((Bookmarks) all.elementAt(i)).cancel();
		}
	}

	/** Adds count to the entry of key's host (key is an address or a host name). */
	public static void addRecent(String key, int count) {
		String host = hostOf(key);
		if (StringUtil.isNotEmpty(host)) {
			Integer entry = (Integer) hosts.get(host);
			hosts.put(host, new Integer((entry == null ? 0 : entry.intValue()) + count));
		}
	}

	/** The host of url when its count has reached min, else null. */
	public static String findEntry(String url, int min) {
		String host = hostOf(url);
		Integer entry = host == null ? null : (Integer) hosts.get(host);
		return entry != null && entry.intValue() >= min ? host : null;
	}

	private static String hostOf(String url) {
		if (url == null) {
			return null;
		}
		String host = UrlCodec.splitUrl(url.trim())[0];
		int colon = host.indexOf(':');
		return (colon > 0 ? host.substring(0, colon) : host).toLowerCase();
	}

	public static void write(DataOutputStream out) throws IOException {
		out.writeShort(hosts.size());
		Enumeration keys = hosts.keys();
		while (keys.hasMoreElements()) {
			String host = (String) keys.nextElement();
			out.writeUTF(host);
			out.writeInt(((Integer) hosts.get(host)).intValue());
		}
	}

	public static void load(DataInputStream in) throws IOException {
		hosts.clear();
		int count = in.readShort();
		for (int i = 0; i < count; i++) {
			String host = in.readUTF();
			hosts.put(host, new Integer(in.readInt()));
		}
	}

	public static void clearStatData() {
		statData = new int[7];
	}

	/** Shows reason on the selected window's status line. */
	public static void showMessage(String reason, int kind) {
		BrowserController controller = BrowserController.getInstance();
		BrowserWindow window = controller == null ? null : controller.getSelectedTab();
		if (window != null && window.getListener() != null) {
			window.getListener().onStatus(kind, reason);
		}
	}

	// ---- control ----

	public void start() {
		if (active) {
			return;
		}
		active = true;
		cancelled = false;
		paused = false;
		if (isResourceLoader()) {
			// a resource loader runs whenever requests are queued in it
			return;
		}
		synchronized (queue) {
			queue.addElement(this);
			pendingCount = queue.size();
			if (!queueRunning) {
				queueRunning = true;
				new TaskThread(1, null).start();
			}
		}
	}

	private boolean isResourceLoader() {
		return context == null && task == null && listener == null;
	}

	/** Runs one load on its ResetThread. */
	void runLoad() {
		loadState = 1;
		try {
			if (task != null) {
				runSafetyCheck();
			} else if (listener != null) {
				runDownload();
			} else if (isResourceLoader()) {
				runResources();
			} else if (accessMode == 61 || accessMode == 62) {
				runUpdate();
			} else {
				runPage();
			}
		} finally {
			synchronized (queue) {
				running.removeElement(this);
				activeCount = running.size();
				queue.notifyAll();
			}
		}
	}

	public void cancel() {
		cancelled = true;
		active = false;
		paused = false;
		stopTimers();
		synchronized (queue) {
			if (queue.removeElement(this)) {
				pendingCount = queue.size();
			}
		}
		HttpConnection c = connection;
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
		synchronized (this) {
			notifyAll();
		}
		notifyOwner();
	}

	/** Loads the same request again; with fromCache false the cached copy is skipped. */
	public void restart(boolean fromCache) {
		active = false;
		finished = false;
		timedOut = false;
		state = 0;
		flags = 0;
		useCache = fromCache;
		if (context != null) {
			context.setLoader(this);
		}
		start();
	}

	public void release(boolean dropPage) {
		cancel();
		if (dropPage) {
			target = null;
		}
	}

	public void pause() {
		paused = true;
	}

	public synchronized void resume() {
		paused = false;
		notifyAll();
	}

	public boolean isRunning() {
		return active && !cancelled;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	/** The page hit a parse error and was laid out only in part. */
	public boolean isDirty() {
		return finished && !parseSucceeded;
	}

	public boolean isEditable() {
		return finished;
	}

	/** Bit 22: the page has been handed to its window. */
	public boolean hasFlag(int bit) {
		return (flags & (1 << bit)) != 0;
	}

	/** Clears the parser state; the parsers call it when a parse starts. */
	public void reset() {
		parseSucceeded = true;
		focusBytes = null;
		focusNode = null;
		imageLoader = null;
	}

	/** Stage 1 request sent, 2 reply read: moves the window's progress to that stage. */
	public void notifyState(int stage) {
		state = stage;
		showProgress(stage * 50);
	}

	/** Progress tick while the reply is awaited. */
	public void onTimer() {
		if (state == 1 && progress < 45) {
			showProgress(progress + 5);
		}
	}

	public void setProgressText(String text) {
		if (context != null && context.getListener() != null) {
			context.getListener().setStatusText(text, 0);
		}
	}

	/** Queues a resource of the page: "ext:css:" style sheets, "ucad://" ads, else images. */
	public boolean enqueue(String address, boolean atomic) {
		if (!isRunning() || StringUtil.isEmpty(address)) {
			return false;
		}
		synchronized (resources) {
			// style sheets and ads are awaited by the parser, so they go first
			if (atomic) {
				resources.insertElementAt(address, 0);
			} else {
				resources.addElement(address);
			}
			// not through the queue: a parser that waits for its style sheet holds a slot there
			if (!working) {
				working = true;
				synchronized (queue) {
					running.addElement(this);
					activeCount = running.size();
				}
				new ResetThread(this).start();
			}
		}
		return true;
	}

	/** Asks the maker's server for the page's own address; its reply frames update the page. */
	public void submit(boolean atomic) {
		if (target != null) {
			enqueue(target.url, atomic);
		}
	}

	// ---- page requests ----

	private void runPage() {
		long started = System.currentTimeMillis();
		state = 1;
		flags = 0;
		finished = false;
		request = this;
		currentUrl = url;
		startTimers();
		// the window shows its loading state (a cancel command) until the load is over
		context.stopLoading(1);
		if (context.getListener() != null) {
			context.getListener().onPageStart(url);
		}
		showProgress(5);
		boolean ok = false;
		try {
			if (browserInfo != null) {
				browserInfo.startUpload(this, target);
			}
			if (isServerRequest()) {
				ok = loadFromServer();
			} else if (!(useCache && loadFromCache())) {
				ok = loadDirect(started);
			} else {
				ok = true;
			}
		} catch (Throwable e) {
			ok = false;
		} finally {
			request = null;
			stopTimers();
		}
		if (cancelled) {
			state = -1;
			return;
		}
		if (!ok) {
			state = -1;
			statData[6]++;
			browser.showErrorPage(target, context);
			showPage();
		} else {
			statData[1] += (int) (System.currentTimeMillis() - started);
			statData[2]++;
			timeoutCount = 0;
			browser.recordHistory(target, url);
		}
		state = 3;
		finished = true;
		active = false;
		showProgress(100);
		if (context.getListener() != null) {
			context.getListener().onPageFinish(url);
		}
		if (context.loaderTask == this) {
			context.stopLoading(0);
		}
	}

	private boolean isServerRequest() {
		return url == null || url.startsWith("t:") && !url.startsWith("t:wsr|") || url.startsWith("u:")
				|| accessMode == 0 && AppConfig.proxyMode != 0;
	}

	/** Reads the page from CacheManager when a fresh copy is kept; false when there is none. */
	boolean loadFromCache() {
		if (method == 1 || names != null && names.length > 0 || url == null) {
			return false;
		}
		String address = absolute(url);
		Object[] entry = CacheManager.getInstance().get(StringUtil.hashBytes((address + "xhtml").getBytes()));
		int type = TYPE_HTML;
		if (entry == null) {
			entry = CacheManager.getInstance().get(StringUtil.hashBytes((address + "wml").getBytes()));
			type = TYPE_WML;
		}
		if (entry == null || ((long[]) entry[1])[0] < System.currentTimeMillis()) {
			return false;
		}
		target.setUrl(address);
		state = 2;
		return parse((byte[]) entry[0], type);
	}

	private String absolute(String address) {
		String lower = address.toLowerCase();
		return lower.startsWith("http://") || lower.startsWith("https://") ? address : "http://" + address;
	}

	private boolean loadDirect(long started) throws IOException {
		String address = url;
		boolean post = method == 1;
		String contentType = null;
		byte[] body = null;
		if (url.startsWith("t:wsr|")) {
			// a web service request: the form goes by POST to the address after '|'
			address = url.substring("t:wsr|".length());
			post = true;
		}
		address = absolute(address);
		if (names != null && names.length > 0) {
			if (post && enctype != null && enctype.startsWith("multipart/")) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				HtmlRenderer.writeFormData(names, values, charset, out, form, this);
				body = out.toByteArray();
				contentType = "multipart/form-data; boundary=" + HtmlRenderer.multipartBoundary;
			} else if (post) {
				body = UrlCodec.joinQuery(names, values).getBytes();
				contentType = "application/x-www-form-urlencoded";
			} else {
				address = address + (address.indexOf('?') == -1 ? '?' : '&') + UrlCodec.joinQuery(names, values);
			}
		}
		for (int redirects = 0; redirects <= MAX_REDIRECTS && isRunning(); redirects++) {
			String[] parts = UrlCodec.splitUrl(address);
			HttpConnection c = (HttpConnection) ConnectionFactory.open(address, 3, true);
			connection = c;
			try {
				c.setRequestMethod(post ? "POST" : "GET");
				HttpUtils.setRequestHeaders(c, referer);
				c.setRequestProperty("Accept-Encoding", "gzip");
				browser.dataStore.attachCookies(hostOf(address), parts[1], c);
				if (body != null) {
					c.setRequestProperty("Content-Type", contentType);
					OutputStream out = c.openOutputStream();
					out.write(body);
					out.close();
				}
				int code = c.getResponseCode();
				statData[0] += (int) (System.currentTimeMillis() - started);
				browser.dataStore.storeResponseCookies(hostOf(address), parts[1], c);
				String location = c.getHeaderField("Location");
				if (code >= 300 && code <= 307 && location != null) {
					address = UrlCodec.resolve(address, location);
					// 307 repeats the request; the others turn it into a GET of the new address
					if (code != 307) {
						post = false;
						body = null;
					}
					continue;
				}
				replied();
				if (code != 200) {
					return false;
				}
				return readPage(c, address, !post);
			} finally {
				connection = null;
				c.close();
			}
		}
		return false;
	}

	/** Reads the reply body, caches it by its headers and parses it into the page. */
	private boolean readPage(HttpConnection c, String address, boolean cacheable) throws IOException {
		String type = c.getHeaderField("Content-Type");
		String lower = type == null ? "" : type.toLowerCase();
		int kind = lower.indexOf("wml") != -1 ? TYPE_WML
				: lower.indexOf("html") != -1 || lower.indexOf("xml") != -1 || lower.length() == 0 ? TYPE_HTML : TYPE_UNKNOWN;
		if (lower.startsWith("image/")) {
			return showPicture(c, address);
		}
		if (kind == TYPE_UNKNOWN) {
			// not a page: offer it to the download manager
			browser.openUrl(context, UrlCodec.downloadInfo(address, cacheable ? "get" : "post",
					c.getRequestProperty("Cookie"), "", c.getHeaderField("Content-Disposition"), ""), true);
			flags |= 1 << 22;
			return true;
		}
		int at = lower.indexOf("charset=");
		if (at != -1) {
			String value = type.substring(at + "charset=".length()).trim();
			int end = value.indexOf(';');
			charset = (end == -1 ? value : value.substring(0, end)).replace('"', ' ').trim();
		}
		InputStream in = c.openInputStream();
		String encoding = c.getHeaderField("Content-Encoding");
		if (encoding != null && encoding.toLowerCase().indexOf("gzip") != -1) {
			in = new GzipInputStream(in);
		}
		byte[] data = readAll(in, c.getLength());
		if (data == null) {
			return false;
		}
		if (cacheable) {
			CacheManager.getInstance().putResponse(c, address, data, kind == TYPE_WML ? 3 : 4, null);
		}
		target.setUrl(address);
		return parse(data, kind);
	}

	/** A picture is shown on a page of its own, built as BrowserController.rescaleImage builds one. */
	private boolean showPicture(HttpConnection c, String address) throws IOException {
		byte[] data = readAll(c.openInputStream(), c.getLength());
		if (data == null) {
			return false;
		}
		target.setUrl(address);
		if (target.isModeOne()) {
			target.setKind(0);
		}
		target.setLastState(1);
		target.setFlag(3);
		target.contentWidth = StringUtil.getImageSize(data)[0];
		target.updateViewSize(target.contentWidth, target.contentWidth > target.viewWidth ? target.viewHeight - BrowserController.mode : 0);
		target.refreshModeOne();
		target.pushRoot();
		target.addLink("img", null);
		target.buildMessage(StringUtil.toBytes(address), null, data);
		target.closeLoop();
		target.popNode();
		target.refreshModeTwo();
		showPage();
		return true;
	}

	private byte[] readAll(InputStream in, long length) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(length > 0 ? (int) length : 8192);
		byte[] buffer = new byte[4096];
		int read;
		while ((read = in.read(buffer)) != -1) {
			if (!isRunning()) {
				return null;
			}
			out.write(buffer, 0, read);
			if (length > 0) {
				showProgress(50 + (int) (40L * out.size() / length));
			}
		}
		return out.toByteArray();
	}

	/** Hands a page body to CacheUtil, which tells WML from XHTML and lays it out. */
	private boolean parse(byte[] data, int kind) {
		mode = kind;
		// laid out here, not a page the maker's server laid out (kind 1)
		if (target.isModeOne()) {
			target.setKind(0);
		}
		if (runParser(data, kind) != 1 || !isRunning()) {
			return false;
		}
		showPage();
		return true;
	}

	private int runParser(byte[] data, int kind) {
		ByteArrayInputStream bytes = new ByteArrayInputStream(data);
		CacheUtil parser = new CacheUtil(browser, context, target, new DataInputStream(bytes),
				new CountingBufferedInputStream(bytes));
		parser.loader = this;
		try {
			return parser.parseByType(kind);
		} finally {
			parser.close();
		}
	}

	private void showPage() {
		flags |= 1 << 22;
		context.showPage(target, false);
	}

	/** Sends the request to the maker's server as a service packet; CacheUtil reads the reply. */
	private boolean loadFromServer() throws IOException {
		byte[] form = names == null || names.length == 0 ? null : UrlCodec.joinQuery(names, values).getBytes();
		HttpConnection c = sendToServer(url, form);
		if (c == null) {
			return false;
		}
		try {
			int code = c.getResponseCode();
			replied();
			if (code != 200) {
				return false;
			}
			mode = TYPE_SERVER;
			CacheUtil parser = new CacheUtil(browser, context, target, c.openDataInputStream(),
					new CountingBufferedInputStream(c.openInputStream()));
			parser.loader = this;
			try {
				parser.runLoop(false);
			} finally {
				parser.close();
			}
			showPage();
			return true;
		} finally {
			connection = null;
			c.close();
		}
	}

	private HttpConnection sendToServer(String address, byte[] form) throws IOException {
		byte[] packet = NaviParams.getInstance().buildServicePacket(address, (byte) method, form);
		String[] parts = {BrowserController.serverHost, BrowserController.serverPath};
		if (packet == null || StringUtil.isEmpty(parts[0])) {
			return null;
		}
		HttpConnection c = openConnection(parts[0], parts[1]);
		connection = c;
		try {
			c.setRequestMethod("POST");
			c.setRequestProperty("Content-Type", "application/octet-stream");
			OutputStream out = c.openOutputStream();
			out.write(packet);
			out.close();
		} catch (IOException e) {
			connection = null;
			c.close();
			throw e;
		}
		return c;
	}

	/**
	 * The parameter update of NaviParams.requestUpdate (pass 61, or 62 when asked for): the update
	 * packet goes by POST to the update server at url, and CacheUtil reads the reply into the
	 * parameters; it is not shown as a page.
	 */
	private void runUpdate() {
		try {
			String[] parts = UrlCodec.splitUrl(url);
			HttpConnection c = openConnection(parts[0], parts[1]);
			connection = c;
			try {
				c.setRequestMethod("POST");
				c.setRequestProperty("Content-Type", "application/octet-stream");
				OutputStream out = c.openOutputStream();
				out.write(NaviParams.getInstance().buildUpdatePacket());
				out.close();
				if (c.getResponseCode() == 200) {
					CacheUtil reader = new CacheUtil(browser, context, target, c.openDataInputStream(),
							new CountingBufferedInputStream(c.openInputStream()));
					reader.loader = this;
					reader.handleCommand();
				}
			} finally {
				connection = null;
				c.close();
			}
		} catch (Throwable e) {
		}
		finished = true;
		active = false;
		if (context.loaderTask == this) {
			context.loaderTask = null;
		}
	}

	// ---- resources of a page ----

	private void runResources() {
		while (true) {
			String address;
			synchronized (resources) {
				if (resources.isEmpty() || !isRunning()) {
					resources.removeAllElements();
					working = false;
					return;
				}
				address = (String) resources.elementAt(0);
				resources.removeElementAt(0);
			}
			boolean style = address.startsWith(StyleSheetParser.EXT_CSS_PREFIX);
			boolean server = address.startsWith("ucad://") || target != null && address.equals(target.url);
			try {
				if (server) {
					loadFromServerFrames(address);
				} else {
					loadResource(style ? address.substring(StyleSheetParser.EXT_CSS_PREFIX.length()) : address, style);
				}
			} catch (Throwable e) {
			}
			if (style || server) {
				notifyOwner();
			}
		}
	}

	private void loadResource(String address, boolean style) throws IOException {
		address = absolute(address);
		for (int redirects = 0; redirects <= MAX_REDIRECTS && isRunning(); redirects++) {
			String[] parts = UrlCodec.splitUrl(address);
			HttpConnection c = (HttpConnection) ConnectionFactory.open(address, 3, true);
			try {
				c.setRequestMethod("GET");
				HttpUtils.setRequestHeaders(c, target == null ? null : target.url);
				browser.dataStore.attachCookies(hostOf(address), parts[1], c);
				int code = c.getResponseCode();
				browser.dataStore.storeResponseCookies(hostOf(address), parts[1], c);
				String location = c.getHeaderField("Location");
				if (code >= 300 && code <= 307 && location != null) {
					address = UrlCodec.resolve(address, location);
					continue;
				}
				if (code != 200) {
					return;
				}
				byte[] data = readAll(c.openInputStream(), -1);
				if (data == null) {
					return;
				}
				if (style) {
					if (owner instanceof HtmlRenderer) {
						((HtmlRenderer) owner).parseStyleSheet(new String(data, charsetOf(c)), address);
					}
				} else {
					deliver(address, data);
				}
				return;
			} finally {
				c.close();
			}
		}
	}

	private static String charsetOf(HttpConnection c) {
		String type = c.getHeaderField("Content-Type");
		int at = type == null ? -1 : type.toLowerCase().indexOf("charset=");
		if (at == -1) {
			return "UTF-8";
		}
		String value = type.substring(at + "charset=".length()).trim();
		int end = value.indexOf(';');
		return (end == -1 ? value : value.substring(0, end)).replace('"', ' ').trim();
	}

	/** Hands a fetched resource to the page as the resource frame CacheUtil reads. */
	private void deliver(String address, byte[] data) throws IOException {
		ByteArrayOutputStream frame = new ByteArrayOutputStream(data.length + 64);
		DataOutputStream out = new DataOutputStream(frame);
		out.writeInt(FRAME_RESOURCE);
		out.writeInt(data.length);
		out.writeUTF(address);
		out.write(data);
		out.close();
		ByteArrayInputStream bytes = new ByteArrayInputStream(frame.toByteArray());
		CacheUtil parser = new CacheUtil(browser, null, target, new DataInputStream(bytes),
				new CountingBufferedInputStream(bytes));
		parser.loader = this;
		try {
			parser.runLoop(false);
		} finally {
			parser.close();
		}
	}

	/** Ads and submitted pages go to the maker's server; its reply frames update the page. */
	private void loadFromServerFrames(String address) throws IOException {
		HttpConnection c = sendToServer(address, null);
		if (c == null) {
			return;
		}
		try {
			if (c.getResponseCode() == 200) {
				CacheUtil parser = new CacheUtil(browser, null, target, c.openDataInputStream(),
						new CountingBufferedInputStream(c.openInputStream()));
				parser.loader = this;
				try {
					parser.runLoop(false);
				} finally {
					parser.close();
				}
			}
		} finally {
			connection = null;
			c.close();
		}
	}

	/** Wakes a parser waiting for its style sheet or ad. */
	private void notifyOwner() {
		Object waiting = owner;
		if (waiting != null) {
			synchronized (waiting) {
				waiting.notifyAll();
			}
		}
	}

	// ---- downloads ----

	private void runDownload() {
		boolean ok = false;
		try {
			ok = download();
		} catch (Throwable e) {
			ok = false;
		}
		active = false;
		if (cancelled) {
			return;
		}
		// the listener's onComplete reports completion with the file's path, onFailure a failure
		if (ok) {
			listener.onComplete(url, path);
		} else {
			listener.onFailure(url, path);
		}
	}

	private boolean download() throws IOException {
		// the download manager's request: redirects and retries followed, a 200 reply returned
		HttpConnection c = HttpUtils.openWithRedirects(HttpUtils.openConnection(absolute(url)), 0, 0, 0, null,
				null, "GET", null);
		if (c == null) {
			return false;
		}
		connection = c;
		OutputStream file = null;
		try {
			int total = (int) c.getLength();
			InputStream in = c.openInputStream();
			file = new FileOutputStream(path);
			byte[] buffer = new byte[8192];
			int done = 0;
			int read;
			while ((read = in.read(buffer)) != -1) {
				synchronized (this) {
					while (paused && isRunning()) {
						try {
							wait();
						} catch (InterruptedException e) {
						}
					}
				}
				if (!isRunning()) {
					return false;
				}
				file.write(buffer, 0, read);
				done += read;
				if (total > 0) {
					listener.onProgress(url, path, done, total);
				}
			}
			return true;
		} finally {
			connection = null;
			if (file != null) {
				file.close();
			}
			c.close();
		}
	}

	// ---- safety check of a finished download ----

	private void runSafetyCheck() {
		callback.onStart();
		try {
			NaviParams.checkUrl(task.getUrl(), task.getFileName());
			// level -1 means the server gave no answer: the file's safety stays unknown (1)
			int level = NaviParams.getSafetyLevel(task.getUrl());
			task.setStatusCode(level < 0 ? 1 : level);
			callback.onDone();
		} catch (Throwable e) {
			callback.onError();
		}
		active = false;
	}

	// ---- progress and timers ----

	/** The reply has come: the timeout and the waiting ticks stop. */
	private void replied() {
		request = null;
		stopTimers();
		state = 2;
		showProgress(50);
	}

	private void showProgress(int value) {
		progress = value;
		if (context != null && context.getListener() != null) {
			context.getListener().onProgressChanged(value);
		}
	}

	private void startTimers() {
		synchronized (queue) {
			if (timer == null) {
				timer = new Timer(true);
			}
			timeout = new TimeoutTask(this);
			ticker = new TimerAction(0, this);
			timer.schedule(timeout, TIMEOUT_MS);
			timer.schedule(ticker, 500L, 500L);
		}
	}

	private void stopTimers() {
		if (timeout != null) {
			timeout.cancel();
			timeout = null;
		}
		if (ticker != null) {
			ticker.cancel();
			ticker = null;
		}
	}
}

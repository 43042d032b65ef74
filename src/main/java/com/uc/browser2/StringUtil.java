package com.uc.browser2;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.ViewConfiguration;

import app.storage.AppFiles;
import app.ui.BitmapHolder;
import app.ui.CanvasPainter;
import app.ui.TextMeasurer;

import com.uc.app.TextMetricsCache;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

/**
 * Static helpers of the engine: empty checks, string and byte conversions, flag bits,
 * splitting and joining, rectangles, memory, engine images and assets, saved pages, and the
 * device and location values the engine sends with its requests.
 */
public final class StringUtil {

	// ---- device ----
	// Platform and device kinds the engine tells apart. Code 0 is Android (the heap limit is
	// known, BrowserController.hasMemoryLimit; the exit command shuts down, shutdownIfIdle; apk
	// names are masked, runMode; native key repeat, platformType; fileconn roots, deviceType);
	// the other codes are the J2ME phones the engine also ran on. Variant, sub type and model
	// name J2ME screen and storage variants, of which Android has none (-1).
	public static int platform = 0;
	public static int platformType = 0;
	public static int platformVariant = -1;
	public static int deviceType = 0;
	public static int deviceSubType = -1;
	public static int deviceModel = -1;
	public static int runMode = 0;
	public static int defaultMode = 0;

	/** Font size of pages and of the engine's own text, set by resetCache from the settings. */
	public static byte fontSize = (byte) TextMeasurer.TEXT_SIZE_MEDIUM;
	public static int textSize = TextMeasurer.TEXT_SIZE_SMALL;

	// ---- location (PageManager.storeLocationInfo) and the hashes sent in their place ----
	public static String mcc;
	public static String mnc;
	public static String lac;
	public static String cid;
	public static String longitude;
	public static String latitude;
	public static String macFirst;
	public static String strengthFirst;
	public static String macSecond;
	public static String strengthSecond;
	public static String macThird;
	public static String strengthThird;
	public static String cellHash;
	public static String geoHash;
	public static String wifiHash;

	// ---- values of the server parameters that nothing in the client fills ----
	public static String macAddress;
	public static String operatorCode;
	public static String countryCode;
	public static String featureCode;
	public static String firstCounter;
	public static String secondCounter;

	/** File name and suffix of the page save started by BrowserController.beginSave. */
	public static String pendingKeys;
	public static String pendingValues;

	/** Stands for "no image": a holder without a bitmap, compared by identity. */
	public static final BitmapHolder EMPTY_IMAGE = new BitmapHolder(null, 0);

	private static boolean ready = false;

	/** Set while the engine is not started (before PageManager.prepareBrowser): no task is posted. */
	private static boolean suspended = true;

	/**
	 * The left-soft-key modal layout of some J2ME phones, in which the navigation page is built
	 * by a posted task; Android has no such layout (as the platform codes above).
	 */
	private static boolean modalLeft = false;

	/** Set by BrowserController.openTagged before a "t:ppff" page opens; nothing reads it yet. */
	public static boolean refreshFlag = false;

	private StringUtil() {
	}

	// ---- empty checks ----

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public static boolean isNotEmpty(String s) {
		return s != null && s.length() > 0;
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static String nonNull(String s) {
		return s == null ? "" : s;
	}

	// ---- strings and bytes (UTF-8) ----

	public static byte[] toBytes(String s) {
		if (s == null) {
			return null;
		}
		try {
			return s.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s.getBytes();
		}
	}

	public static byte[] toBytes(char[] chars) {
		return chars == null ? null : toBytes(new String(chars));
	}

	public static String toText(byte[] data) {
		if (data == null) {
			return null;
		}
		return toText(data, 0, data.length);
	}

	public static String toText(byte[] data, int offset, int length) {
		if (data == null) {
			return null;
		}
		try {
			return new String(data, offset, length, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(data, offset, length);
		}
	}

	// ---- flag bits ----

	public static boolean hasFlag(int value, int flag) {
		return (value & flag) != 0;
	}

	public static boolean isFlagSet(int value, int flag) {
		return (value & flag) == flag;
	}

	public static int setFlag(int value, int flag) {
		return value | flag;
	}

	public static int clearFlag(int value, int flag) {
		return value & ~flag;
	}

	// ---- joining and splitting ----

	public static String concat(String a, String b) {
		StringBuffer sb = new StringBuffer();
		if (a != null) {
			sb.append(a);
		}
		if (b != null) {
			sb.append(b);
		}
		return sb.toString();
	}

	public static String concat(String a, String b, String c) {
		StringBuffer sb = new StringBuffer();
		if (a != null) {
			sb.append(a);
		}
		if (b != null) {
			sb.append(b);
		}
		if (c != null) {
			sb.append(c);
		}
		return sb.toString();
	}

	public static String concat(String a, String b, String c, String d) {
		return concat(concat(a, b), concat(c, d));
	}

	public static String concat(String a, String b, String c, String d, String e) {
		return concat(concat(a, b, c), concat(d, e));
	}

	public static String[] split(String s, String sep) {
		return split(s, sep, false);
	}

	/** Splits s at each sep; with keepEmpty, empty pieces between separators are kept. */
	public static String[] split(String s, String sep, boolean keepEmpty) {
		if (s == null) {
			return null;
		}
		Vector parts = new Vector();
		int sepLen = sep.length();
		int start = 0;
		int pos;
		while (sepLen > 0 && (pos = s.indexOf(sep, start)) != -1) {
			if (keepEmpty || pos > start) {
				parts.addElement(s.substring(start, pos));
			}
			start = pos + sepLen;
		}
		if (keepEmpty || start < s.length()) {
			parts.addElement(s.substring(start));
		}
		String[] result = new String[parts.size()];
		parts.copyInto(result);
		return result;
	}

	// ---- numbers ----

	public static int parseInt(String s) {
		return parseInt(s, 0);
	}

	public static int parseInt(String s, int defaultValue) {
		if (s == null) {
			return defaultValue;
		}
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	// ---- rectangles ----

	/** Whether the point (px, py) lies in the rectangle (x, y, w, h). */
	public static boolean inRect(int px, int py, int x, int y, int w, int h) {
		return px >= x && px < x + w && py >= y && py < y + h;
	}

	/** Whether the rectangles (x1, y1, w1, h1) and (x2, y2, w2, h2) overlap. */
	public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
		return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
	}

	// ---- memory and threads ----

	public static void gc() {
		System.gc();
	}

	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
	}

	public static long freeMemory() {
		return Runtime.getRuntime().freeMemory();
	}

	public static long totalMemory() {
		return Runtime.getRuntime().totalMemory();
	}

	/** The most the heap may grow to. */
	public static long getHeapLimit() {
		return Runtime.getRuntime().maxMemory();
	}

	/** Whether the system reports that memory is low. */
	public static boolean isLowMemoryMode() {
		if (AppFiles.context == null) {
			return false;
		}
		ActivityManager am = (ActivityManager) AppFiles.context.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(info);
		return info.lowMemory;
	}

	/** Width of the scroll bar the engine draws beside a page, in pixels. */
	public static byte getScrollBarWidth() {
		return (byte) (AppFiles.context == null ? 4 : ViewConfiguration.get(AppFiles.context).getScaledScrollBarSize());
	}

	// ---- start-up and fonts ----

	public static boolean isReady() {
		return ready;
	}

	public static void setReady(boolean value) {
		ready = value;
	}

	public static void setSuspended(boolean value) {
		suspended = value;
	}

	public static void setRefreshFlag(boolean value) {
		refreshFlag = value;
	}

	public static boolean isModalLeft() {
		return modalLeft;
	}

	/**
	 * Hands the app to the engine; resume tells whether the screen shown last comes back after
	 * a pause (BrowserApp.onInit) instead of the start screen.
	 */
	public static void bindApp(BrowserApp app, boolean resume) {
		app.resumeCurrent = resume;
	}

	/** Drops what StringUtil holds at exit: the started state and the pending page save. */
	public static void clearAll() {
		ready = false;
		pendingKeys = null;
		pendingValues = null;
		gc();
	}

	/** Runs the page's job (TaskThread, DataCodec task 0) in the calling thread. */
	public static void runTask(DataCodec page) {
		new TaskThread(0, page).run();
	}

	/** Starts the page's job on its own thread; false while the engine is suspended. */
	public static boolean postTask(DataCodec page) {
		if (suspended) {
			return false;
		}
		new TaskThread(0, page).start();
		return true;
	}

	/** Takes the font sizes from the settings again (BrowserController.reloadResources). */
	public static void resetCache() {
		fontSize = (byte) TextMetricsCache.getDefaultSizeMode();
		textSize = TextMeasurer.TEXT_SIZE_SMALL;
	}

	/** How many of the characters fit in width with the painter's current font. */
	public static int fitChars(char[] chars, int width, CanvasPainter painter) {
		int used = 0;
		for (int i = 0; i < chars.length; i++) {
			used += painter.measureChar(chars[i]);
			if (used > width) {
				return i;
			}
		}
		return chars.length;
	}

	// ---- prompts ----

	/**
	 * Shows text with the ok command over owner, answered to owner's listener. timeout and type
	 * are those of a J2ME alert; the panels here stay until a command is chosen.
	 */
	public static void showPrompt(app.ui.MenuController form, String text, app.ui.Panel owner, int timeout, int type,
			app.ui.ItemInfo ok) {
		app.ui.ItemGroup prompt = new app.ui.ItemGroup(text);
		prompt.addCommand(ok);
		prompt.setListener(owner.getListener());
		form.setCurrent(prompt);
	}

	/** An address field holding text, confirmed with the controller's url input command. */
	public static void showInput(app.ui.MenuController form, String text, BrowserController controller, int maxSize,
			int mode) {
		app.ui.EditField field = new app.ui.EditField("URL", nonNull(text), maxSize, mode);
		field.addCommand(controller.urlInputCmd);
		field.addCommand(controller.cancelCmd);
		field.setListener(controller);
		form.setCurrent(field);
	}

	// ---- bytes ----

	/**
	 * Writes src at pos of dst as a 2-byte big-endian length and the bytes; null writes length 0.
	 * Element records read it back with DataCodec.readShort.
	 */
	public static void writeBytesAt(byte[] dst, int pos, byte[] src) {
		int length = src == null ? 0 : src.length;
		DataCodec.writeShort(dst, pos, (short) length);
		if (length > 0) {
			System.arraycopy(src, 0, dst, pos + 2, length);
		}
	}

	public static byte[] concatBytes(byte[] a, byte[] b) {
		int aLength = a == null ? 0 : a.length;
		int bLength = b == null ? 0 : b.length;
		byte[] result = new byte[aLength + bLength];
		if (aLength > 0) {
			System.arraycopy(a, 0, result, 0, aLength);
		}
		if (bLength > 0) {
			System.arraycopy(b, 0, result, aLength, bLength);
		}
		return result;
	}

	/** Big-endian 64-bit value at pos. */
	public static void putLong(byte[] data, int pos, long value) {
		for (int i = 7; i >= 0; i--) {
			data[pos + i] = (byte) value;
			value >>>= 8;
		}
	}

	public static long getLong(byte[] data, int pos) {
		long value = 0L;
		for (int i = 0; i < 8; i++) {
			value = value << 8 | data[pos + i] & 0xff;
		}
		return value;
	}

	/**
	 * Reads length bytes, or to the end of the stream when length is negative. The buffer grows
	 * by at most chunk bytes at a time (chunk <= 0: 1024), so a bad length cannot make it
	 * allocate more than the stream holds.
	 */
	public static byte[] readBytes(InputStream in, int length, int chunk) throws IOException {
		if (chunk <= 0) {
			chunk = 1024;
		}
		if (length >= 0) {
			byte[] data = new byte[Math.min(length, chunk)];
			int count = 0;
			while (count < length) {
				if (count == data.length) {
					byte[] larger = new byte[(int) Math.min((long) length, (long) data.length + chunk)];
					System.arraycopy(data, 0, larger, 0, count);
					data = larger;
				}
				int read = in.read(data, count, data.length - count);
				if (read == -1) {
					throw new java.io.EOFException();
				}
				count += read;
			}
			return data;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
		byte[] buffer = new byte[chunk];
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
		}
		return out.toByteArray();
	}

	public static void closeQuietly(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (IOException e) {
			}
		}
	}

	/** Lower-case hex digits of data, two per byte, as ASCII bytes. */
	public static byte[] toHexAscii(byte[] data) {
		byte[] hex = new byte[data.length * 2];
		for (int i = 0; i < data.length; i++) {
			hex[i * 2] = (byte) Character.forDigit(data[i] >> 4 & 0xf, 16);
			hex[i * 2 + 1] = (byte) Character.forDigit(data[i] & 0xf, 16);
		}
		return hex;
	}

	/** One char per byte (0-255), so binary data survives a trip through a String. */
	public static char[] toChars(byte[] data) {
		char[] chars = new char[data.length];
		for (int i = 0; i < data.length; i++) {
			chars[i] = (char) (data[i] & 0xff);
		}
		return chars;
	}

	/** The low byte of each char: the reverse of toChars. */
	public static byte[] charsToBytes(char[] chars) {
		byte[] data = new byte[chars.length];
		for (int i = 0; i < chars.length; i++) {
			data[i] = (byte) chars[i];
		}
		return data;
	}

	/** Text bytes in the platform's charset re-encoded as UTF-8. */
	public static byte[] convertBytes(byte[] data) {
		return toBytes(new String(data));
	}

	/** UTF-8 text of data; null gives "". */
	public static String bytesToString(byte[] data) {
		return data == null ? "" : toText(data);
	}

	public static String decodeString(byte[] data) throws IOException {
		return new String(data, "UTF-8");
	}

	/** Bytes of s in charset; an unknown or missing charset gives UTF-8. */
	public static byte[] toBytesWithCharset(String s, String charset) {
		if (s != null && isNotEmpty(charset)) {
			try {
				return s.getBytes(charset);
			} catch (UnsupportedEncodingException e) {
			}
		}
		return toBytes(s);
	}

	/**
	 * The store files NaviParams (paramExt.data) and FormDataStore write are put through encode
	 * and read back through decode. The transform is the maker's own and is not known; since
	 * both sides are this client's, the data stays as it is, and decode leaves it in place.
	 */
	public static byte[] encode(byte[] data) {
		return data;
	}

	public static void decode(byte[] data, boolean inPlace) {
	}

	/**
	 * Undoes the maker's m9 encoding of a server reply in place and returns the count of
	 * padding bytes at its end. The encoding is hidden and not known (MessageDigest.m9Encode
	 * leaves bytes as they are too): body stays as it is and no padding is reported.
	 */
	public static int m9Decode(byte[] body) {
		return 0;
	}

	/** Base64 text (bookmark data of the server) to bytes. */
	public static byte[] decode(char[] text) {
		return Base64.decode(new String(text), Base64.DEFAULT);
	}

	// ---- hashes and keys ----

	/** MD5 of the file's content in hex; null when it cannot be read. */
	public static String fileMd5(File file) {
		InputStream in = null;
		try {
			java.security.MessageDigest md5 = java.security.MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] buffer = new byte[4096];
			int read;
			while ((read = in.read(buffer)) != -1) {
				md5.update(buffer, 0, read);
			}
			return toText(toHexAscii(md5.digest()));
		} catch (Exception e) {
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	/** 31-polynomial hash of s, continued from seed. */
	public static int hash(String s, int seed) {
		int h = seed;
		if (s != null) {
			for (int i = 0; i < s.length(); i++) {
				h = 31 * h + s.charAt(i);
			}
		}
		return h;
	}

	/** 64-bit key of data (cache entries by address). */
	public static Long hashBytes(byte[] data) {
		long h = 0L;
		for (int i = 0; i < data.length; i++) {
			h = 31L * h + (data[i] & 0xff);
		}
		return Long.valueOf(h);
	}

	/**
	 * Cache key of an image shown at a size: the hash of its data (of its index when there is
	 * no data) in the high 32 bits, width and height in the low 32.
	 */
	public static Long imageKey(byte[] data, int index, int width, int height) {
		long id = index;
		if (data != null) {
			long h = hashBytes(data).longValue();
			id = h ^ h >>> 32;
		}
		return Long.valueOf(id << 32 | (width & 0xffffL) << 16 | height & 0xffffL);
	}

	/** Width and height of an encoded image ({-1, -1} when it cannot be read). */
	public static int[] getImageSize(byte[] data) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		return new int[] { options.outWidth, options.outHeight };
	}

	// ---- engine images, assets and saved pages ----

	/**
	 * An engine image by name, from the asset "uc/NAME.png" (the folder and naming the shell's
	 * ModelBrowser.openAssetImage use); null when there is none.
	 */
	public static BitmapHolder loadImage(String name) {
		byte[] data = loadResource(name + ".png");
		return data == null ? null : BitmapHolder.decodeBytes(data, 0, data.length);
	}

	/** The bytes of the bundled page "uc/NAME" (h.htm, about.htm, error.htm); null when missing. */
	public static byte[] loadResource(String name) {
		if (AppFiles.context == null) {
			return null;
		}
		InputStream in = null;
		try {
			in = AppFiles.context.getAssets().open("uc/" + name);
			return readBytes(in, -1, 1024);
		} catch (IOException e) {
			return null;
		} finally {
			closeQuietly(in);
		}
	}

	/** Writes the page (version tag, then DataCodec.save) to file. */
	public static boolean writePage(DataCodec page, File file, String version) {
		DataOutputStream out = null;
		try {
			out = new DataOutputStream(new FileOutputStream(file));
			out.writeUTF(version);
			page.save(out);
			out.flush();
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			closeQuietly(out);
		}
	}

	/** Reads a page written by writePage into page. */
	public static boolean readPage(DataCodec page, File file) {
		DataInputStream in = null;
		try {
			in = new DataInputStream(new FileInputStream(file));
			in.readUTF();
			page.readFrom(in, null);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			closeQuietly(in);
		}
	}

	/**
	 * Saves the page parked in the current window's tag by BrowserController.savePageToFile as
	 * name + suffix. A name without a folder goes to the folder chosen in the save form
	 * (BrowserInfo.pathSep2), or to the download folder while none is chosen.
	 */
	public static boolean saveAs(String name, String suffix) {
		BrowserWindow window = BrowserController.getInstance().getCurrentTab();
		if (isEmpty(name) || window == null || !(window.tag instanceof DataCodec)) {
			return false;
		}
		String folder = "/".equals(BrowserInfo.pathSep2) ? nonNull(AppConfig.downloadPath) : BrowserInfo.pathSep2;
		if (!folder.endsWith("/")) {
			folder = folder + "/";
		}
		String path = name.startsWith("/") ? name : folder + name;
		return writePage((DataCodec) window.tag, new File(path + nonNull(suffix)), "v1");
	}

	/**
	 * Frees a tree of parameter nodes: every node of the next chain, and the nodes held in its
	 * data, lose their references.
	 */
	public static void release(TreeNode node) {
		while (node != null) {
			if (node.data instanceof Object[]) {
				Object[] children = (Object[]) node.data;
				for (int i = 0; i < children.length; i++) {
					if (children[i] instanceof TreeNode) {
						release((TreeNode) children[i]);
					}
				}
			}
			TreeNode next = node.next;
			node.clearReferences();
			node = next;
		}
	}

	// ---- text ----

	/** null gives "", other text loses its outer white space. */
	public static String normalize(String s) {
		return s == null ? "" : s.trim();
	}

	/** Titles shown on one line: line breaks and tabs become spaces. */
	public static String cleanTitle(String s) {
		return normalize(s).replace('\r', ' ').replace('\n', ' ').replace('\t', ' ');
	}

	/** A phone number keeps its digits and '+'. */
	public static String normalizeNumber(String number) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; number != null && i < number.length(); i++) {
			char c = number.charAt(i);
			if (c >= '0' && c <= '9' || c == '+') {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** value as decimal, zero-padded to digits places. */
	public static String formatNumber(int value, int digits) {
		StringBuffer sb = new StringBuffer(String.valueOf(value));
		while (sb.length() < digits) {
			sb.insert(0, '0');
		}
		return sb.toString();
	}

	/** A byte count for display: "512B", "1.5K", "2.3M". */
	public static String formatSize(long size) {
		if (size < 1024L) {
			return size + "B";
		}
		long unit = size < 1048576L ? 1024L : 1048576L;
		long tenths = size * 10L / unit;
		return tenths / 10L + "." + tenths % 10L + (unit == 1024L ? "K" : "M");
	}

	/**
	 * time as "yyyy-MM-dd HH:mm" (style 0) or "yyyy-MM-dd" (other styles), in the time zone
	 * offset by zoneHours from UTC, or in the device's zone when zoneHours is negative.
	 */
	public static String formatDate(int zoneHours, int style, long time) {
		SimpleDateFormat format = new SimpleDateFormat(style == 0 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd", Locale.US);
		if (zoneHours >= 0) {
			format.setTimeZone(TimeZone.getTimeZone("GMT+" + zoneHours));
		}
		return format.format(new Date(time));
	}

	private static final String[] DATE_FORMATS = {
		"EEE, dd MMM yyyy HH:mm:ss zzz", "EEE, dd-MMM-yy HH:mm:ss zzz", "EEE, dd-MMM-yyyy HH:mm:ss zzz",
		"EEEE, dd-MMM-yy HH:mm:ss zzz", "EEE MMM d HH:mm:ss yyyy"
	};

	/** Milliseconds of an HTTP or cookie date; 0 when it cannot be read. */
	public static long parseDate(String text) {
		if (text == null) {
			return 0L;
		}
		for (int i = 0; i < DATE_FORMATS.length; i++) {
			SimpleDateFormat format = new SimpleDateFormat(DATE_FORMATS[i], Locale.US);
			format.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date date = format.parse(text.trim(), new ParsePosition(0));
			if (date != null) {
				return date.getTime();
			}
		}
		return 0L;
	}

	/**
	 * Percent-encodes (UTF-8) what may not stand in a link: control characters, spaces and
	 * characters above 0x7e; with separators also '|' and '%'. null gives "".
	 */
	public static String escape(String s, boolean separators) {
		if (s == null) {
			return "";
		}
		StringBuffer sb = new StringBuffer(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c > ' ' && c < 0x7f && !(separators && (c == '|' || c == '%'))) {
				sb.append(c);
			} else {
				String unit = String.valueOf(c);
				if (Character.isHighSurrogate(c) && i + 1 < s.length() && Character.isLowSurrogate(s.charAt(i + 1))) {
					unit = s.substring(i, i + 2);
					i++;
				}
				byte[] bytes = toBytes(unit);
				for (int j = 0; j < bytes.length; j++) {
					sb.append('%').append(Character.toUpperCase(Character.forDigit(bytes[j] >> 4 & 0xf, 16)))
							.append(Character.toUpperCase(Character.forDigit(bytes[j] & 0xf, 16)));
				}
			}
		}
		return sb.toString();
	}

	/** Escapes a field joined with "||" (see BrowserController.joinWithSeparators). */
	public static String escape(String s) {
		return escape(s, true);
	}

	public static String escapeText(String s) {
		return s == null ? null : escape(s);
	}

	/** Trims url and, with addScheme, puts "http://" before an address that has no scheme. */
	public static String normalizeUrl(String url, boolean addScheme) {
		String result = url.trim();
		if (addScheme && result.length() > 0 && result.indexOf(':') == -1) {
			result = "http://" + result;
		}
		return result;
	}

	/** Links of the engine's own schemes, which are passed on as they are. */
	public static boolean isPlainUrl(String url) {
		String lower = url.toLowerCase();
		return lower.startsWith("ext:") || lower.startsWith("wap:") || lower.startsWith("u:") || lower.startsWith("t:")
				|| lower.startsWith("javascript:") || lower.startsWith("tel:") || lower.startsWith("sms:")
				|| lower.startsWith("mailto:");
	}

	/** Addresses the engine itself (not the web view) must open. */
	public static boolean isSafeName(String url) {
		String lower = url.toLowerCase();
		return lower.startsWith("ext:") || lower.startsWith("u:") || lower.startsWith("t:") || lower.startsWith("wap:")
				|| lower.startsWith("forceusejuc:") || lower.startsWith("command");
	}

	/** A file or folder name: not blank and without the characters * ? " < > | or control ones. */
	public static boolean isValidName(String name) {
		if (isBlank(name)) {
			return false;
		}
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			if (c < ' ' || "*?\"<>|".indexOf(c) != -1) {
				return false;
			}
		}
		return true;
	}

	/** A downloaded file the user is offered to open (a known type that is no install package). */
	public static boolean isBlankName(String name) {
		int type = app.dialog.FileOpener.getFileTypeIndex(name);
		return type != app.dialog.FileOpener.NONE && !BrowserController.isInstallable(name);
	}

	/** A downloaded Android package, offered for install. */
	public static boolean isMediaFile(String name) {
		return app.dialog.FileOpener.getFileTypeIndex(name) == app.dialog.FileOpener.APK;
	}

	/**
	 * Puts the tag "tag|value" in front of url, replacing the value a tag of that name already
	 * has there (a value ends with ';', as "t:arf|60;").
	 */
	public static String replaceParam(String tag, String value, String url) {
		String rest = nonNull(url);
		if (rest.startsWith(tag + "|")) {
			int end = rest.indexOf(';');
			rest = end == -1 ? "" : rest.substring(end + 1);
		}
		return concat(tag, "|", value, rest);
	}

	/** A Content-Type value split into its media type and its charset (null when it has none). */
	public static String[] splitPair(String contentType) {
		int semi = contentType.indexOf(';');
		String type = (semi == -1 ? contentType : contentType.substring(0, semi)).trim();
		String charset = null;
		int at = contentType.toLowerCase().indexOf("charset=");
		if (at != -1) {
			charset = contentType.substring(at + "charset=".length());
			int end = charset.indexOf(';');
			charset = (end == -1 ? charset : charset.substring(0, end)).trim();
			if (charset.length() > 1 && charset.charAt(0) == '"' && charset.endsWith("\"")) {
				charset = charset.substring(1, charset.length() - 1);
			}
		}
		return new String[] { type, charset };
	}

	/**
	 * Whether text is a numbered link text ("3. News"): it starts with prefix (the page's focus
	 * label; an empty one matches every text) and a digit follows (jcore: Common.isNumbered).
	 */
	public static boolean matchesPrefix(String text, String prefix) {
		String p = nonNull(prefix);
		return text != null && text.length() > p.length() && text.startsWith(p)
				&& Character.isDigit(text.charAt(p.length()));
	}

	/**
	 * The number of a numbered link text, its first run of digits: "3. News" gives 3. The lowest
	 * number takes the focus. Text without digits gives Integer.MAX_VALUE.
	 */
	public static int rank(String text) {
		int i = 0;
		while (i < text.length() && !Character.isDigit(text.charAt(i))) {
			i++;
		}
		int value = 0;
		int digits = 0;
		for (; i < text.length() && Character.isDigit(text.charAt(i)) && digits < 9; i++, digits++) {
			value = value * 10 + (text.charAt(i) - '0');
		}
		return digits == 0 ? Integer.MAX_VALUE : value;
	}

	/**
	 * Sorts the columns of table by the values of its row 1, ascending and stable; every row
	 * moves with them, so row 0 then holds the original positions in that order.
	 */
	public static int[][] sort(int[][] table) {
		int n = table[1].length;
		for (int i = 1; i < n; i++) {
			for (int j = i; j > 0 && table[1][j - 1] > table[1][j]; j--) {
				for (int r = 0; r < table.length; r++) {
					int t = table[r][j];
					table[r][j] = table[r][j - 1];
					table[r][j - 1] = t;
				}
			}
		}
		return table;
	}
}

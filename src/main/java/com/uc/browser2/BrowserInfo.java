package com.uc.browser2;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import app.dialog.FileOpener;
import app.ui.BitmapHolder;
import io.connection.HttpConnection;
import app.util.NetworkUtils;
import com.uc.download.task.DownloadListener2;
import com.uc.download.task.DownloadManager;
import com.uc.download.task.DownloadTask;
import com.uc.page.BrowserCallback;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;

public class BrowserInfo extends RenderNode {

	private static final String EMPTY_TEXT = "";

	private static DownloadManager downloadManager;

	private static final int RETRY_LIMIT = 2;

	private static final int CHUNK_LIMIT = 50;

	private static final int MODE_NONE = 0;

	private static final int MODE_ACTIVE = 1;

	private static final int MODE_DONE = 2;

	private static Vector imageCache;

	private static int colorA;

	private static int colorB;

	private static Drawable defaultIcon;

	public static Drawable iconPrimary;

	public static Drawable iconSecondary;

	public static int colorFillA;

	public static int colorExtra;

	public static int colorBorder;

	public static int bufferSize = 1000;

	public static String uploadHost = null;

	public static String uploadPath = null;

	public static String uploadBase = null;

	public static byte modeFlag = MODE_NONE;

	private static short shortFlag = (short) MODE_NONE;

	public static byte currentMode = MODE_ACTIVE;

	public static String pathSep = "/";

	public static String pathSep2 = "/";

	public static int padding = 0;

	public static int rowTextSize = 0;

	public static int nameTextSize = 0;

	public static int infoTextSize = 0;

	public static int headerTextSize = 0;

	public static int colorFillB = -1;

	private static final int[] iconIndexes = { -1, 0, 1, 2, 3, 4, 5, 6, 7 };

	private Vector entries = new Vector();

	private DataCodec codec = null;

	private Bookmarks netLoader = null;

	private byte intFlag = MODE_NONE;

	private byte[] boundaryBytes = null;

	private MenuController[] menuController = null;

	private byte prevMode = MODE_NONE;

	Object arg = null;

	public int bodyType = 1;

	DownloadListener2 listener = new DownloadListenerImpl(this);

	public BrowserInfo(BrowserController controller, DataCodec dataCodec,
			int pageId) {
		super(controller, null);
		modeFlag = MODE_NONE;
		parseUploadSpec();
		codec = dataCodec;
		initCodec(pageId);
	}

	BrowserInfo(BrowserController controller, BrowserWindow window) {
		super(controller, window);
		downloadManager = DownloadManager.getInstance();
		downloadManager.setListener(listener);
		applyConcurrencySetting();
	}

	public static void parseUploadSpec() {
		if (Bookmarks.bookmarkSpec == null
				|| Bookmarks.bookmarkSpec.length() == 0) {
			return;
		}

		String[] primary = StringUtil.split(Bookmarks.bookmarkSpec, "|");
		uploadHost = primary[1];
		String[] tunnel = StringUtil.split(primary[2], ",");
		String host = tunnel[0];
		String port = tunnel[1];
		uploadPath = tunnel[2];
		uploadBase = host + ":" + port;
	}

	public static String timeToken() {
		return Long.toString(System.currentTimeMillis());
	}

	private static byte[] buildBoundary() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.write(13);
		baos.write(10);
		try {
			baos.write(EMPTY_TEXT.getBytes());
		} catch (IOException e) {
		}
		baos.write(13);
		baos.write(10);
		byte[] bytes = baos.toByteArray();
		try {
			baos.close();
		} catch (IOException e) {
		}
		return bytes;
	}

	private DownloadTask getCurrentTask() {
		DataCodec codec = context.getCodec();
		byte[] currentBytes = getCurrentBytes();
		if (currentBytes != null && currentBytes.length > 0) {
			if (currentBytes[0] != 55) {
				return null;
			}
			int index = ElementNode.findFieldOffset(currentBytes,
					BrowserWindow.ARG_INDEX_TABLE, 0);
			Object taskInfo = ((Vector) codec.cacheH.get(codec
					.getPageId())).elementAt(index);
			if (taskInfo == null) {
				return null;
			}
			return findTask((short) ((int[]) taskInfo)[0]);
		}

		return null;
	}

	public static int countAllTasks() {
		return downloadManager.getRunningTasks().size()
				+ downloadManager.getWaitingTasks().size()
				+ downloadManager.getIdleTasks().size()
				+ downloadManager.getFinishedTasks().size();
	}

	public static int countFinishedTasks() {
		return downloadManager.getFinishedTasks().size();
	}

	public static boolean hasItemsInCurrentMode() {
		return !isCategoryEmpty(currentMode);
	}

	private static Drawable getIconOrNull() {
		return defaultIcon != null ? defaultIcon : null;
	}

	public static void clearIcons() {
		iconPrimary = null;
		iconSecondary = null;
	}

	public static final RequestInfo applyRequestField(String tag, String value,
			RequestInfo requestInfo) {

		if (requestInfo == null || StringUtil.isEmpty(tag) || StringUtil.isEmpty(value)) {
			return requestInfo;
		}

		if ("type".equals(tag)) {
			requestInfo.url = value;
		} else {
			if ("objecturi".equals(tag)) {
				requestInfo.referer = value;
			} else {
				if ("size".equals(tag)) {
					requestInfo.statusCode = StringUtil.parseInt(value);
				} else {
					if ("installnotifyuri".equals(tag)) {
						requestInfo.cookie = value;
					} else {
						if ("name".endsWith(tag)) {
							requestInfo.method = value;
						} else {
							if ("description".endsWith(tag)) {
								requestInfo.range = value;
							} else {
								if ("vendor".endsWith(tag)) {
									requestInfo.fileName = value;
								} else {
									if ("DDVersion".endsWith(tag)) {
										requestInfo.postData = value;
									} else {
										if ("infoURL".endsWith(tag)) {
											requestInfo.filePath = value;
										}
									}
								}
							}
						}
					}
				}
			}
		}
		return requestInfo;
	}

	private void collectLabelBounds(DataCodec codec,
			ElementNode elementNode) {
		if (elementNode == null) {
			return;
		}
		for (int i = 0; i < elementNode.childCount; i++) {
			if (elementNode.children != null && elementNode.children[i] instanceof byte[]) {
				byte[] bytes = (byte[]) elementNode.children[i];
				if (bytes[0] == 55) {
					int index = ElementNode.findFieldOffset(
							bytes, BrowserWindow.ARG_INDEX_TABLE, 0);
					int taskId = ((int[]) ((Vector) codec.cacheH
							.get(codec.getPageId()))
							.elementAt(index))[0];
					ElementNode.readLeft(bytes);
					int top = ElementNode.readTop(bytes);
					int width = ElementNode.readWidth(bytes);
					int height = ElementNode.readHeight(bytes);
					BitmapHolder image = getIcon(8);
					int size;
					if (image != null) {
						size = image.getWidth();
					} else {
						size = 0;
					}
					LayoutBounds layoutBounds = new LayoutBounds();
					layoutBounds.x = width - size - padding;
					layoutBounds.y = top;
					layoutBounds.left = size + 15;
					layoutBounds.top = height;
					layoutBounds.bottom = taskId;
					codec.children.add(layoutBounds);
				}
			} else if (elementNode.children != null) {
				collectLabelBounds(codec, (ElementNode) elementNode.children[i]);
			}
		}
	}

	private void uploadEntry(String session, String fullName,
			int counter, DataCodec codec) {
		ByteArrayInputStream baiS = null;
		StringBuffer buffer = new StringBuffer(BrowserApp.DOWNLOAD_MANAGER_TEXTS[24]);
		boolean photoFlag = fullName
				.startsWith("photo://UC_Photo_");
		if (1 == NetworkUtils.getNetworkKind()) {
			bufferSize = 40960;
		} else {
			bufferSize = 20480;
		}
		boolean finished = false;
		String fileName = fullName;
		FileHandle fileHandle = null;
		int headerLength = 0;
		byte[] chunkData = null;
		InputStream iS = null;
		long lastProgress = 0L;
		int seq = 0;
		int sentBytes = 0;
		try {
			while (!finished) {
				if (!netLoader.isRunning()) {
					break;
				}
				int spaceLeft = bufferSize - boundaryBytes.length;
				try {
					if (photoFlag) {
						if (iS == null) {
							fileName = fullName.substring(8);
							if (codec != null && codec.fragmentTable != null) {
								int index = Integer.parseInt(fullName.substring(
										"photo://UC_Photo_".length(), fullName
										.indexOf(".png")));
								chunkData = (byte[]) codec.fragmentTable
										.elementAt(index);
							}
							if (chunkData != null) {
								baiS = new ByteArrayInputStream(chunkData);
								iS = new DataInputStream(baiS);
							}
						}
					} else {
						if (fileHandle == null) {
							fileHandle = FileHandle.fromPath(fileName);
						}
						if (iS == null) {
							iS = fileHandle.openInputStream();
						}
					}
					byte[] headerBytes = null;
					if (headerLength == 0) {
						byte[] fileHeader = buildFilePart(fileName);
						spaceLeft = spaceLeft - fileHeader.length - boundaryBytes.length;
						headerBytes = StringUtil.concatBytes(
								boundaryBytes, fileHeader);
						headerLength = headerBytes.length;
					}
					if (!netLoader.isRunning()) {
						break;
					}
					byte[] chunk = readChunk(headerBytes,
							iS, spaceLeft);
					if (chunk != null) {
						sentBytes += chunk.length - (headerBytes == null ? 0 : headerBytes.length);
						if ((!photoFlag || chunkData == null
								|| sentBytes >= chunkData.length)
								&& (fileHandle == null || sentBytes >= fileHandle
										.getSize())) {
							chunk = StringUtil.concatBytes(
									chunk, boundaryBytes);
							finished = true;
						} else {
							finished = false;
						}
					}
					String uploadUrl = buildUploadUrl(
							session, seq++, finished);
					if (!netLoader.isRunning()) {
						break;
					}
					// up to three attempts while the loader keeps running
					if (!sendChunk(uploadUrl, chunk) && netLoader.isRunning()
							&& !sendChunk(uploadUrl, chunk) && netLoader.isRunning()
							&& !sendChunk(uploadUrl, chunk) && netLoader.isRunning()) {
						break;
					}
					if (!netLoader.isRunning()) {
						break;
					}
					int count = entries.size();
					if (System.currentTimeMillis() - lastProgress > 1000L) {
						buffer.setLength(BrowserApp.DOWNLOAD_MANAGER_TEXTS[24].length());
						if (count > 1) {
							buffer.append('[').append(counter + 1).append('/')
									.append(count).append("] ");
						}
						buffer.append(StringUtil.formatSize(sentBytes)).append('/');
						long total;
						if (photoFlag) {
							total = chunkData.length;
						} else {
							total = fileHandle.getSize();
						}
						buffer.append(StringUtil.formatSize(total));
						String msg = buffer.toString();
						netLoader.setProgressText(msg);
						lastProgress = System.currentTimeMillis();
					}
				} catch (Exception e) {
					break;
				}
				try {
					if (netLoader != null
							&& netLoader.context != null
							&& netLoader.context.getListener() != null) {
						if (!photoFlag) {
							if (fileHandle != null
									&& sentBytes < fileHandle.getSize()) {
								netLoader.context.getListener().handleItem(
										new TimedEntry(fullName, sentBytes,
												fileHandle.getSize()));
							}
						} else if (sentBytes < chunkData.length) {
							netLoader.context.getListener().handleItem(
									new TimedEntry(fullName, sentBytes,
											chunkData.length));
						}
					}
				} catch (Exception e) {
				}
				StringUtil.gc();
			}
		} finally {
			netLoader.context.getListener().handleItem(
					new TimedEntry(fullName, 1L, 1L));
			if (iS != null) {
				try {
					iS.close();
				} catch (IOException e2) {
				}
			}
			if (baiS != null) {
				try {
					baiS.close();
				} catch (IOException e2) {
				}
			}
			if (fileHandle != null && !fileHandle.delete()) {
				try {
					fileHandle.close();
				} catch (Exception e2) {
				}
			}
		}
	}

	private final byte[] readChunk(byte[] header, InputStream in, int limit) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (header != null) {
			out.write(header);
		}
		byte[] buf = new byte[1024];
		int total = 0;
		if (1024 > limit) {
			buf = new byte[limit];
		}
		try {
			while (true) {
				int read = in.read(buf);
				if (-1 == read || total >= limit) {
					break;
				}
				total += read;
				out.write(buf, 0, read);
				if (buf.length + total > limit) {
					buf = new byte[limit - total];
				}
			}
		} catch (Exception e) {
		}
		return out.toByteArray();
	}

	public static void setIcons(Drawable iconPrimary, Drawable iconSecondary,
			int fillA, int fillB, int extra, int border) {
		BrowserInfo.iconPrimary = iconPrimary;
		BrowserInfo.iconSecondary = iconSecondary;
		colorFillA = fillA;
		colorFillB = fillB;
		colorExtra = extra;
		colorBorder = border;
	}

	public static final void drawItem(OffsetCanvas canvas,
			DataCodec dataCodec, byte[] bytes, Object item) {
		switch (bytes[0]) {
		case 55:
			drawTaskRow(canvas, dataCodec, bytes, item);
			break;
		case 56:
			drawHeader(canvas, dataCodec, bytes, item);
			break;
		case 60:
			NaviParams.getInstance().drawAd(canvas, dataCodec,
					bytes, item);
			break;
		default:
			break;
		}
	}

	public static final ArchiveEntry buildTaskInfo(short id) {
		DownloadTask task = null;
		Iterator iter = downloadManager.getRunningTasks().iterator();
		while (task == null && iter.hasNext()) {
			DownloadTask candidate = (DownloadTask) iter.next();
			if (candidate.getTaskId() == id) {
				task = candidate;
			}
		}
		if (task == null) {
			iter = downloadManager.getIdleTasks().iterator();
			while (task == null && iter.hasNext()) {
				DownloadTask candidate = (DownloadTask) iter.next();
				if (candidate.getTaskId() == id) {
					task = candidate;
				}
			}
		}
		if (task == null) {
			iter = downloadManager.getWaitingTasks().iterator();
			while (task == null && iter.hasNext()) {
				DownloadTask candidate = (DownloadTask) iter.next();
				if (candidate.getTaskId() == id) {
					task = candidate;
				}
			}
		}
		if (task == null) {
			iter = downloadManager.getFinishedTasks().iterator();
			while (task == null && iter.hasNext()) {
				DownloadTask candidate = (DownloadTask) iter.next();
				if (candidate.getTaskId() == id) {
					task = candidate;
				}
			}
		}

		ArchiveEntry infoBundle = null;
		if (task != null) {
			infoBundle = new ArchiveEntry();
			infoBundle.kind = task.getState();
			infoBundle.offset = task.getDownloadedBytes();
			infoBundle.length = task.getTotalSize();
			infoBundle.name = task.getFileName();
			infoBundle.index = task.getStatusCode();
			infoBundle.compressed = task.isStatusSet();
			infoBundle.comment = infoBundle.compressed ? task
					.getStatusText() : null;
			infoBundle.parts = buildItemInfo(task);
		}
		return infoBundle;
	}

	private static final void drawHeader(OffsetCanvas canvas,
			DataCodec dataCodec, byte[] bytes, Object item) {
		int previousFont = canvas.canvas.getTextSize();
		try {
			int left = ElementNode.readLeft(bytes);
			int top = ElementNode.readTop(bytes);
			int width = ElementNode.readWidth(bytes);
			int height = ElementNode.readHeight(bytes);
			byte kind = ((byte[]) item)[0];
			canvas.drawBitmapRect(getIcon(11), left, top, width, height, true);
			String text = kind == 1 ? BrowserApp.DOWNLOAD_MANAGER_TEXTS[28]
					: BrowserApp.DOWNLOAD_MANAGER_TEXTS[29];
			text = text
					+ " ( "
					+ (kind == 1 ? countAllTasks()
						- countFinishedTasks() : countFinishedTasks())
					+ " )";
			BitmapHolder image = kind == 1 ? getIcon(7) : getIcon(6);
			int labelLeft = 0;
			if (image != null) {
				int iconY = image.getHeight() > height ? top
						: (height - image.getHeight() >> 1) + top;
				labelLeft = left + 8;
				canvas.drawBitmap(image, labelLeft, iconY, 20);
			}
			int textLeft = labelLeft + 8;
			textLeft = image != null ? image.getWidth() + textLeft
					: textLeft + 22;

			canvas.setColor(getColor(0));
			canvas.canvas.setTextSize(headerTextSize);
			canvas.drawTextAt(text, textLeft, top, width - (textLeft - left), height,
					1, 2);

			image = getIcon(5);
			int collapsed = currentMode == kind &&
					hasItemsInCurrentMode() ? 0 : 1;

			if (image != null) {
				int x = (int) (left + width - 1.5 * image.bitmap.getWidth() - 8 / 2);
				int y = (height >> 1) + top - image.bitmap.getHeight()
						/ 2;
				if (collapsed != 0) {
					canvas.drawBitmap(image, x, y, 20);
				} else {
					canvas.drawBitmapScaled(image, x, y, 20, 90);
				}
			}
		} catch (Exception e) {
			return;
		} finally {
			canvas.canvas.setTextSize(previousFont);
			canvas.reset();
		}
	}

	private final boolean sendChunk(String target, byte[] payload) {
		int matched = 0;
		int retry = 1;
		OutputStream os = null;
		HttpConnection connection = null;
		boolean success = false;
		while (retry != 0 && !success) {
			retry = 0;
			try {
				connection = Bookmarks.openConnection(
						BrowserInfo.uploadBase, target);
				if (connection == null) {
					break;
				}
				connection.setRequestMethod("POST");
				os = connection.openOutputStream();
				os.write(payload);
				os.close();
				connection.getResponseCode();
				if (!netLoader.isRunning()) {
					break;
				}
				String contentType = connection
						.getHeaderField("Content-Type");
				if (contentType != null) {
					contentType = contentType.toLowerCase();
					if (matched == 0
							&& contentType.indexOf("") >= 0) {
						matched = 1;
						retry = 1;
					} else {
						retry = 0;
					}
				} else {
					retry = 0;
				}
				success = "0".equals(connection
						.getHeaderField("upload_rst"));
			} catch (Throwable e) {
				if (connection != null) {
					try {
						connection.close();
					} catch (Exception exception) {
					}
				}
				connection = null;
				if (os != null) {
					try {
						os.close();
					} catch (Exception exception) {
					}
				}
				os = null;
				continue;
			}
			if (connection != null) {
				try {
					connection.close();
				} catch (Exception exception) {
				}
			}
			connection = null;
			if (os != null) {
				try {
					os.close();
				} catch (Exception exception) {
				}
			}
			os = null;
		}
		if (connection != null) {
			try {
				connection.close();
			} catch (Exception exception) {
			}
		}
		if (os != null) {
			try {
				os.close();
			} catch (Exception exception) {
			}
		}
		return success;
	}

	private static final String buildUploadUrl(String
			session, int counter, boolean extra) {
		StringBuffer url = new StringBuffer(40);
		url.append(uploadPath).append('?');
		url.append(EMPTY_TEXT).append(uploadHost).append('&');
		url.append("session=").append(session).append('&');
		url.append("boundary=").append(EMPTY_TEXT).append('&');
		url.append("seq=").append(counter).append('&');
		if (extra) {
			url.append("end=1");
		} else {
			url.append("end=0");
		}
		return url.toString();
	}

	private static final void drawTaskRow(OffsetCanvas canvas,
			DataCodec dataCodec, byte[] bytes, Object item) {
		canvas.save();
		canvas.canvas.deriveState();
		canvas.canvas.setTextSize(rowTextSize);
		canvas.canvas.setConfigTextSize(rowTextSize);
		try {
			int left = ElementNode.readLeft(bytes);
			int top = ElementNode.readTop(bytes);
			int width = ElementNode.readWidth(bytes);
			int height = ElementNode.readHeight(bytes) - 1;
			int halfHeight = height >> 1;
			int taskId = ((int[]) item)[0];
			ArchiveEntry infoBundle = buildTaskInfo((short) taskId);
			if (infoBundle != null) {
				byte state = infoBundle.kind;
				long downloaded = infoBundle.offset;
				long total = infoBundle.length;
				String fileName = infoBundle.name;
				int statusCode = infoBundle.index;
				boolean hasStatus = infoBundle.compressed;
				String statusText = infoBundle.comment;
				String[] infoLines = infoBundle.parts;
				boolean finished = infoBundle.kind == 2;
				int paddingIcon = padding;
				int progressWidth;
				if (!finished && total > 0L) {
					long quarter = total >> 2;
					progressWidth = (int) ((downloaded >> 2) * width / (quarter == 0L ? 1L : quarter));
				} else {
					progressWidth = 0;
				}

				boolean selected = dataCodec.getCurrentItem() == bytes;

				if (selected) {
					if (!finished) {
						Drawable secondary = iconSecondary;
						secondary.setBounds(left, canvas.top + top, left + progressWidth, canvas.top
								+ top + height);
						canvas.canvas.drawDrawable(secondary);
					}
					Drawable image = iconPrimary;
					if (image != null) {
						image.setBounds(left + progressWidth, canvas.top + top,
								left + width, canvas.top + top
										+ height);
						canvas.canvas.drawDrawable(image);
					}
				} else {
					if (!finished) {
						canvas.setColor(colorFillA);
						canvas.fillBlock(left, top, progressWidth, height);
					}
					canvas.setColor(colorFillB);
					canvas.fillBlock(left + progressWidth, top, width - progressWidth,
							height);
				}
				canvas.setColor(colorBorder);
				canvas.fillBlock(left, top - 1, width, 1);

				BitmapHolder image;
				if (2 == infoBundle.kind) {
					switch (statusCode) {
					case -2:
					case 1:
						if (fileName.endsWith(".apk")) {
							image = getIcon(0);
							break;
						}
						if (!fileName.endsWith("")
								&& !fileName.endsWith("")
								&& !fileName.endsWith(".wav")) {
							image = getIcon(1);
							break;
						}
						image = getIcon(3);
						break;
					case -1:
						image = getIcon(14);
						break;
					case 0:
						image = getIcon(15);
						break;
					case 2:
					case 3:
					case 4:
						image = getIcon(17);
						break;
					default:
						image = getIcon(13);
						break;
					}
				} else {
					switch (infoBundle.kind) {
					case -1:
						image = getIcon(18);
						break;
					case 0:
					case 100:
						image = getIcon(19);
						break;
					case 1:
						image = getIcon(20);
						break;
					case 3:
						image = getIcon(21);
						break;
					default:
						image = getIcon(1);
						break;
					}
				}
				if (image != null) {
					canvas.drawBitmap(image, left + paddingIcon, image
							.getHeight() > height ? top : (height - image
							.getHeight() >> 1)
							+ top, 20);
				}
				canvas.setColor(Color.WHITE);
				BitmapHolder actionIcon = getIcon(8);
				LayoutBounds layoutBounds;
				if (dataCodec.children != null) {
					layoutBounds = findItemBounds(dataCodec, taskId);
				} else {
					layoutBounds = null;
				}
				if (layoutBounds != null && layoutBounds.dirty) {
					actionIcon = getIcon(12);
				}
				if (actionIcon != null && 100 != infoBundle.kind) {
					canvas.drawBitmap(actionIcon, width - actionIcon.getWidth()
							- paddingIcon, (height - actionIcon.bitmap.getHeight()) / 2
							+ top, 20);
				}
				canvas.setColor(-12554863);
				if (layoutBounds != null && layoutBounds.dirty
						&& 100 != infoBundle.kind) {
					canvas.setColor(Color.WHITE);
				}
				int textX = width - actionIcon.getWidth() - paddingIcon
						+ (actionIcon.getWidth() - canvas.canvas.measureText("")) / 2
						+ canvas.left;
				int textY = (height - actionIcon.bitmap.getHeight()) / 2
						+ top
						+ (actionIcon.bitmap.getHeight() - (canvas.canvas.getHeight() + canvas.canvas
						.getLineHeight())) / 2 + canvas.top;
				if (-1 == state) {
					canvas.canvas.drawString("", textX, textY, 2);
					layoutBounds.right = iconIndexes[0];
				} else if (100 == state) {
					canvas.canvas.drawString("", textX - 10, textY, 2);
					layoutBounds.right = iconIndexes[8];
				} else if (state == 0) {
					canvas.canvas.drawString("", textX, textY, 2);
					layoutBounds.right = iconIndexes[1];
				} else if (1 == state) {
					canvas.canvas.drawString("", textX, textY, 2);
					layoutBounds.right = iconIndexes[2];
				} else if (2 == state) {
					switch (FileOpener.getFileTypeIndex(fileName)) {
					case 0:
					case 13:
					case 14:
						layoutBounds.right = iconIndexes[4];
						canvas.canvas.drawString("", textX, textY, 2);
						break;
					case 1:
					case 4:
					case 5:
					case 7:
					case 8:
					case 9:
					case 10:
					case 17:
					case 18:
					case 19:
					case 20:
					case 21:
					case 22:
					case 23:
						layoutBounds.right = iconIndexes[6];
						canvas.canvas.drawString("", textX, textY, 2);
						break;
					case 2:
					case 3:
					case 11:
					case 12:
					case 15:
					case 16:
						layoutBounds.right = iconIndexes[5];
						canvas.canvas.drawString("", textX, textY, 2);
						break;
					case 6:
					case 24:
					case 25:
						layoutBounds.right = iconIndexes[7];
						canvas.canvas.drawString("", textX, textY, 2);
						break;
					default:
						layoutBounds.right = iconIndexes[4];
						canvas.canvas.drawString("", textX, textY, 2);
						break;
					}
				} else if (3 == state) {
					canvas.canvas.drawString("", textX, textY, 2);
					layoutBounds.right = iconIndexes[3];
				}
				int actionWidth = 0;
				if (actionIcon != null) {
					actionWidth = actionIcon.getWidth() + 4;
				}

				textX = left + paddingIcon + 5;
				if (image != null) {
					textX = image.getWidth() + textX;
				}

				canvas.setColor(getColor(1));
				canvas.canvas.setTextSize(nameTextSize);
				if (fileName != null) {
					int textWidth = canvas.canvas.measureText(fileName);
					int availWidth = width - actionWidth - textX - paddingIcon * 2 + 5;
					if (textWidth > availWidth) {
						canvas.drawTextAt(
								com.uc.app.TextMetricsCache.getMetrics(0, nameTextSize).ellipsize(fileName, availWidth, "..."),
								textX, top, availWidth,
								state == 2 && !hasStatus ? height : halfHeight,
								1, 2);
					} else {
						canvas.drawTextAt(
								fileName, textX,
								top, availWidth,
								state == 2 && !hasStatus ? height : halfHeight,
								1, 2);
					}
				}
				canvas.canvas.setTextSize(infoTextSize);
				int infoOffset = 10;
				if (state != 2 && infoLines[1] != null) {
					int textWidth = canvas.canvas.measureText(infoLines[1]);
					int availWidth = width - actionWidth - textX - paddingIcon * 2 + 5;
					int ellipsisWidth = canvas.canvas.measureText("...");
					infoOffset = 10 + textWidth;
					if (textWidth > availWidth) {
						int v = StringUtil.fitChars(infoLines[1]
								.toCharArray(), availWidth - ellipsisWidth,
								canvas.canvas);
						String val = infoLines[1]
								.substring(0, v);
						canvas.drawTextAt(
								v < infoLines[1].length() ? val + "..." : val, textX,
								top, availWidth, height,
								1, 3);
					} else {
						canvas.drawTextAt(
								infoLines[1], textX,
								top, availWidth, height,
								1, 3);
					}
				}
				if (state == 0
						&& infoLines[0] != null) {
					int textWidth = canvas.canvas.measureText(infoLines[0]);
					int availWidth = width - actionWidth - textX - paddingIcon * 2 - infoOffset + 5;
					if (textWidth > availWidth) {
						int ellipsisWidth = canvas.canvas.measureText("...");
						int v = StringUtil.fitChars(infoLines[0]
								.toCharArray(), availWidth - ellipsisWidth,
								canvas.canvas);
						String val = infoLines[0]
								.substring(0, v);
						canvas.drawTextAt(v < infoLines[0].length() ? val + "..." : val, textX + infoOffset,
								top, availWidth, height,
								1, 3);
					} else {
						canvas.drawTextAt(
								infoLines[0], textX
										+ infoOffset, top, availWidth,
								height,
								1, 3);
					}
				}
				if (state == 2) {
					String icon;
					switch (statusCode) {
					case -2:
					case 1:
						icon = null;
						break;
					case -1:
						icon = "";
						break;
					case 0:
						icon = "";
						break;
					case 2:
						icon = "";
						break;
					case 3:
						icon = "";
						break;
					case 4:
						icon = "";
						break;
					default:
						icon = "";
						break;
					}
					if (hasStatus) {
						canvas.drawTextAt(icon, textX,
								top, canvas.canvas
										.measureText(icon), height,
								1, 3);
						if (statusText != null) {
							int statusWidth = canvas.canvas
									.measureText(statusText)
									+ 5 + paddingIcon;
							canvas.drawTextAt(statusText,
									width - actionWidth - statusWidth, top, statusWidth,
									height, 1, 3);
						}
					}
				}
			}
		} catch (Exception e) {
			return;
		} finally {
			canvas.reset();
		}
	}

	public static String buildFileKey(String tag) {
		StringBuffer buffer = new StringBuffer(20);
		buffer.append("file|upload://");
		buffer.append(uploadHost).append(':');
		buffer.append(tag).append(':');
		return buffer.append('0').toString();
	}

	private byte[] buildFilePart(String fileName) throws IOException {
		byte[] meta = buildFileHeader(fileName);
		ByteArrayOutputStream baoS = new ByteArrayOutputStream();
		DataOutputStream doS = new DataOutputStream(baoS);
		doS.writeShort(meta.length + 2);
		doS.write(meta);
		byte[] partBytes = baoS.toByteArray();
		doS.close();
		baoS.close();
		return partBytes;
	}

	private byte[] buildFileHeader(String fileName) throws IOException {
		String realName = fileName.substring(fileName
				.lastIndexOf('/') + 1, fileName.length());
		ByteArrayOutputStream baoS = new ByteArrayOutputStream();
		DataOutputStream doS = new DataOutputStream(baoS);
		doS.writeByte(1);
		doS.writeUTF("filename");
		doS.writeUTF(realName);
		byte[] meta = baoS.toByteArray();
		doS.close();
		baoS.close();
		return meta;
	}

	public static String parseFileName(String disposition) {
		if (StringUtil.isEmpty(disposition)) {
			return "";
		}
		String fileTag = null;
		String result = disposition.toLowerCase();
		if (result.indexOf("attachment") != -1) {
			int idx = result.indexOf("filename=");
			if (idx != -1) {
				String value = disposition.substring(idx + 9, disposition.length());
				StringBuffer buffer = new StringBuffer(value.trim());
				if (buffer.charAt(0) == '"' || buffer.charAt(0) == '\'') {
					buffer.deleteCharAt(0);
				}
				if (buffer.charAt(buffer.length() - 1) == '"'
						|| buffer.charAt(buffer.length() - 1) == '\'') {
					buffer.deleteCharAt(buffer.length() - 1);
				}
				fileTag = buffer.toString();
				buffer.setLength(0);
			}
		}
		return fileTag;
	}

	private boolean handleSelection() {
		DataCodec dataCodec = context.getCodec();
		byte[] bytes = getCurrentBytes();
		if (bytes != null) {
			switch (bytes[0]) {
			case 55:
				return true;
			case 56: {
				byte nextMode = ((byte[]) getCurrentObject())[1];
				if (!isCategoryEmpty(nextMode) || nextMode == 0) {
					if (context != null && context.getListener() != null) {
						context.getListener().handleBack(false);
					}
					setMode(nextMode);
				}
				return true;
			}
			case 60: {
				Object item = lookupItem(bytes);
				NaviParams.getInstance().openAd(dataCodec, bytes,
						item);
				return false;
			}
			default:
				break;
			}
		}
		return false;
	}

	private final void buildView(DataCodec codec,
			int nextMode) {
		try {
			currentMode = (byte) nextMode;
			DataCodec dataCodec = codec;
			dataCodec.setUrl(EMPTY_TEXT);
			dataCodec.setFlag(11);
			dataCodec.setFlag(9);
			dataCodec.setFlag(15);
			dataCodec.dirtyBits |= 8;
			dataCodec.setBounds(BrowserController.baseOffset,
					BrowserController.barHeight, BrowserController.viewWidth,
					BrowserController.barBottom);
			dataCodec.updateViewSize(BrowserController.viewWidth,
					BrowserController.barBottom);
			dataCodec.updateDocSize(BrowserController.viewWidth, -1);
			dataCodec.headerSize = 1;
			dataCodec.refreshModeOne();
			dataCodec.pushRoot();
			int width = BrowserController.viewWidth - (dataCodec.headerStyle << 1);
			int height = BrowserController.rowHeight;
			ElementNode prevElement = null;
			int prevIndex = -1;
			switch (nextMode) {
			case MODE_NONE:
				BrowserWindow.addBlock(dataCodec, 56, width, height,
						new byte[] { MODE_ACTIVE, MODE_ACTIVE });
				if (prevMode == MODE_ACTIVE && prevElement == null
						&& prevIndex == -1) {
					prevElement = dataCodec.anchor;
					prevIndex = dataCodec.anchor.childCount - 1;
				}
				BrowserWindow.addBlock(dataCodec, 56, width, height,
						new byte[] { MODE_DONE, MODE_DONE });
				if (prevMode == MODE_DONE && prevElement == null
						&& prevIndex == -1) {
					prevElement = dataCodec.anchor;
					prevIndex = dataCodec.anchor.childCount - 1;
				}
				NaviParams.getInstance().renderParamPage(
						dataCodec, "lp_download", owner, context);
				break;
			case MODE_ACTIVE:
				BrowserWindow.addBlock(dataCodec, 56, width, height,
						new byte[] { MODE_ACTIVE, MODE_NONE });
				prevElement = dataCodec.anchor;
				prevIndex = dataCodec.anchor.childCount - 1;
				addTasksForMode(dataCodec, MODE_ACTIVE);
				BrowserWindow.addBlock(dataCodec, 56, width, height,
						new byte[] { MODE_DONE, MODE_DONE });
				NaviParams.getInstance().renderParamPage(
						dataCodec, "lp_download", owner, context);
				break;
			case MODE_DONE:
				BrowserWindow.addBlock(dataCodec, 56, width, height,
						new byte[] { MODE_ACTIVE, MODE_ACTIVE });
				BrowserWindow.addBlock(dataCodec, 56, width, height,
						new byte[] { MODE_DONE, MODE_NONE });
				prevElement = dataCodec.anchor;
				prevIndex = dataCodec.anchor.childCount - 1;
				addTasksForMode(dataCodec, MODE_DONE);
				NaviParams.getInstance().renderParamPage(
						dataCodec, "lp_download", owner, context);
				break;
			default:
				break;
			}
			dataCodec.setTitleText(BrowserApp.DOWNLOAD_MANAGER_TEXTS[2]);
			dataCodec.reset2();
			dataCodec.refresh();
			dataCodec.refreshModeTwo();
			collectLabelBounds(dataCodec, dataCodec.root);
			dataCodec.decoder.selectNode(prevElement, prevIndex, 0);
		} catch (Exception e) {
		}
	}

	private void addTasksForMode(DataCodec codec,
			int nextMode) {
		int width = BrowserController.viewWidth - (codec.headerStyle << 1);
		int height = BrowserController.rowHeight;
		Vector vector;
		if (nextMode == MODE_ACTIVE) {
			vector = downloadManager.getRunningTasks();
			for (int i = vector.size() - 1; i >= 0; i--) {
				BrowserWindow.addBlock(codec, 55, width, height,
						new int[] { ((DownloadTask) vector
								.elementAt(i)).getTaskId() });
			}
			vector = downloadManager.getWaitingTasks();
			for (int i = vector.size() - 1; i >= 0; i--) {
				BrowserWindow.addBlock(codec, 55, width, height,
						new int[] { ((DownloadTask) vector
								.elementAt(i)).getTaskId() });
			}
			vector = downloadManager.getIdleTasks();
			for (int i = vector.size() - 1; i >= 0; i--) {
				BrowserWindow.addBlock(codec, 55, width, height,
						new int[] { ((DownloadTask) vector
								.elementAt(i)).getTaskId() });
			}
		} else if (nextMode == MODE_DONE) {
			vector = downloadManager.getFinishedTasks();
			for (int i = vector.size() - 1; i >= 0; i--) {
				BrowserWindow.addBlock(codec, 55, width, height,
						new int[] { ((DownloadTask) vector
								.elementAt(i)).getTaskId() });
			}
		}
	}

	private final void initCodec(int pageId) {
		if (codec == null || codec.isModeTwo()) {
			return;
		}
		int index = codec.currentIndex;
		byte[] bytes = DataCodec.getBytesAt(codec.currentPage, index);
		if (bytes == null || bytes[0] == 14) {
			return;
		}
		codec.decoder.refreshTemplates(this, pageId);
	}

	public static final boolean isCategoryEmpty(int kind) {
		if (kind == MODE_ACTIVE) {
			if (downloadManager.getRunningTasks().size() > 0
					|| downloadManager.getIdleTasks().size() > 0
					|| downloadManager.getWaitingTasks().size() > 0) {
				return false;
			}
		} else if (kind == MODE_DONE && downloadManager.getFinishedTasks().size() > 0) {
			return false;
		}
		return true;
	}

	private final synchronized void refreshView(int mode) {
		DataCodec newCodec = DataCodec.createDefault();
		newCodec.setLastState(1);
		buildView(newCodec, mode);
		context.refreshPage(newCodec);
		context.resetCommands();
		BrowserCallback callback = context.getListener();
		if (callback != null) {
			if (mode == MODE_NONE) {
				callback.handleBack(false);
			} else {
				callback.handleBack(true);
			}
			callback.onPrepare();
		}
		context.restoreAll();
	}

	public static BitmapHolder getIcon(int index) {
		if (imageCache != null) {
			for (int i = 0; i < imageCache.size(); i++) {
				CacheEntry cacheEntry = (CacheEntry) imageCache
						.get(i);
				if (index == cacheEntry.slot) {
					return cacheEntry.image;
				}
			}
		}

		return null;
	}

	public static int getColor(int index) {
		int color = -1;
		if (index == 0) {
			color = colorA;
		} else if (index == 1) {
			color = colorB;
		}
		return color;
	}

	public static LayoutBounds findItemBounds(DataCodec codec, int taskId) {
		if (codec != null && codec.children != null) {
			for (int i = 0; i < codec.children.size(); i++) {
				LayoutBounds layoutBounds = (LayoutBounds) codec.children.get(i);
				if (layoutBounds != null && taskId == layoutBounds.bottom) {
					return layoutBounds;
				}
			}
			return null;
		}
		return null;
	}

	private static final String[] buildItemInfo(DownloadTask task) {
		String[] strings = new String[3];
		if (task != null) {
			byte kind = task.getState();
			switch (kind) {
			case -1:
				strings[0] = BrowserApp.DOWNLOAD_MANAGER_TEXTS[7];
				break;
			case 0:
				strings[0] = StringUtil.formatSize(task.getSpeed())
						+ "";
				break;
			case 1:
				strings[0] = BrowserApp.DOWNLOAD_MANAGER_TEXTS[8];
				break;
			case 2:
				strings[0] = StringUtil
						.formatSize(task.getTotalSize());
				break;
			case 3:
				strings[0] = BrowserApp.DOWNLOAD_MANAGER_TEXTS[10];
				break;
			default:
				break;
			}
			if (kind != 2) {
				long downloaded = task.getDownloadedBytes();
				long total = task.getTotalSize();
				strings[1] = StringUtil
						.formatSize(downloaded)
						+ (total > 0L ? "/" : "")
						+ (total > 0L ? StringUtil
						.formatSize(total) : "") + ' ';
			}
		}
		return strings;
	}

	void stopAndRefresh(DownloadTask task) {
		if (task != null) {
			downloadManager.stopTask(task, true);
			task.resetSpeed();
			if (context != null && context.getListener() != null && owner != null
					&& owner.loadState == 0) {
				context.getListener().requestRedraw();
				context.getListener().cancelDownloadNotification(task.getTaskId());
			}
		}
	}

	final void handleTaskClick(DownloadTask task) {
		if (task != null) {
			if (StringUtil.isBlankName(task.getFileName())) {
				if (context != null && context.getListener() != null) {
					context.getListener().showDownloadCompleteDialog(BrowserApp.DOWNLOAD_COMPLETE_MESSAGES[0], task.getSaveDir(),
							task.getFileName(),
							task.getFileName() + BrowserApp.DOWNLOAD_COMPLETE_MESSAGES[5], task.getStatusCode());
					context.getListener().cancelDownloadNotification(task.getTaskId());
				}
			} else if (AppConfig.downloadFinishTips == 0) {
				if (NaviParams.downloadSafeFlag == 1 && AppConfig.downloadSecurityPosthint
						&& BrowserController.isInstallable(task.getFileName())
						&& task.getState() == 2) {
					LoadCallback callback = new DownloadStateCallback(this, task).withFile(task);
					new Bookmarks(task, callback).start();
				} else if (task.getState() == 2
						&& StringUtil.isMediaFile(task.getFileName())
						&& context != null && context.getListener() != null) {
					context.getListener().showDownloadCompleteDialog(BrowserApp.DOWNLOAD_COMPLETE_MESSAGES[0], task.getSaveDir(),
							task.getFileName(),
							task.getFileName() + BrowserApp.DOWNLOAD_COMPLETE_MESSAGES[4], task.getStatusCode());
					context.getListener().cancelDownloadNotification(task.getTaskId());
				}
			} else if (1 == AppConfig.downloadFinishTips) {
				if (context != null && context.getListener() != null) {
					context.getListener().showToast(task.getFileName()
							+ BrowserApp.DOWNLOAD_COMPLETE_MESSAGES[6]);
				}
			} else if (2 == AppConfig.downloadFinishTips) {
				if (context != null && context.getListener() != null) {
					context.getListener().showDownloadCompleteDialog(BrowserApp.DOWNLOAD_COMPLETE_MESSAGES[0], task.getSaveDir(),
							task.getFileName(),
							task.getFileName() + BrowserApp.DOWNLOAD_COMPLETE_MESSAGES[5], task.getStatusCode());
					context.getListener().cancelDownloadNotification(task.getTaskId());
				}
			} else if (3 == AppConfig.downloadFinishTips) {
			}
		}
	}

	public byte[] getCurrentBytes() {
		DataCodec codec = context.getCodec();
		return DataCodec.getBytesAt(codec.currentPage, codec.currentIndex);
	}

	public Object getCurrentObject() {
		return lookupItem(getCurrentBytes());
	}

	public int getBodyType() {
		return bodyType;
	}

	public short getCurrentTaskId() {
		return getCurrentTask().getTaskId();
	}

	public String[] getCurrentTaskInfo() {
		DownloadTask task = getCurrentTask();
		String[] strings = null;
		if (task != null) {
			strings = new String[5];
			strings[0] = task.getFileName();
			strings[1] = String.valueOf(task.getTotalSize());
			strings[2] = String.valueOf(task.getDownloadedBytes());
			strings[3] = task.getSaveDir()
					+ strings[0];
			strings[4] = task.getUrl();
		}
		return strings;
	}

	public boolean hasRunningTasks() {
		return downloadManager.getRunningTasks().size() > 0;
	}

	public void refreshAfterYield() {
		Thread.yield();
		refreshView(currentMode);
	}

	public void renameCurrent() {
		DownloadTask task = (DownloadTask) ((Object[]) arg)[0];
		String oldName = (String) ((Object[]) arg)[1];
		String newName = (String) ((Object[]) arg)[2];
		if (FileBrowser.renameFile(newName, oldName)) {
			task.rename(newName, oldName);
			list();
		} else {
			owner.onResumeHook();
		}
	}

	public final void applyConcurrencySetting() {
		downloadManager
				.setMaxConcurrentTasks(AppConfig.downloadTaskCount);
	}

	public Object lookupItem(byte[] bytes) {
		DataCodec dataCodec = context.getCodec();
		int index = ElementNode.findFieldOffset(bytes,
				BrowserWindow.ARG_INDEX_TABLE, 0);
		return ((Vector) dataCodec.cacheH.get(dataCodec.getPageId()))
				.elementAt(index);
	}

	public boolean hasPendingUrl() {
		return intFlag == 1;
	}

	public void setIconResource(int slot, Resources resources, int id) {
		if (imageCache == null) {
			imageCache = new Vector();
		}
		int i;
		for (i = 0; i < imageCache.size(); i++) {
			CacheEntry cacheEntry = (CacheEntry) imageCache
					.get(i);
			if (cacheEntry != null && cacheEntry.slot == slot) {
				imageCache.remove(i);
				break;
			}
		}
		if (i < imageCache.size()) {
		}

		CacheEntry cacheEntry1 = new CacheEntry();
		cacheEntry1.image = BitmapHolder.decodeResource(resources, id);
		cacheEntry1.slot = slot;
		imageCache.add(cacheEntry1);
	}

	public void setIconBitmap(int slot, Bitmap bitmap) {
		if (imageCache == null) {
			imageCache = new Vector(1);
		}
		for (int i = 0; i < imageCache.size(); i++) {
			CacheEntry cacheEntry = (CacheEntry) imageCache
					.get(i);
			if (cacheEntry != null && cacheEntry.slot == slot) {
				imageCache.remove(i);
				break;
			}
		}
		CacheEntry cacheEntry1 = new CacheEntry();
		cacheEntry1.image = new BitmapHolder(bitmap);
		cacheEntry1.slot = slot;
		imageCache.add(cacheEntry1);
	}

	@Override
	public final void onData(int keyCode, int[] args) {
		switch (keyCode) {
		case 8:
		case 53:
			if (handleSelection()) {
				break;
			}
		default:
			context.handleKey(keyCode, args);
			break;
		}
	}

	public void startUpload(Bookmarks netLoader, DataCodec codec) {
		this.netLoader = netLoader;
		if (this.netLoader.isRunning()) {
			int length = entries.size();
			boundaryBytes = buildBoundary();
			for (int i = 0; i < length && this.netLoader.isRunning(); i++) {
				String id = ((String[]) entries.elementAt(i))[0];
				String path = ((String[]) entries.elementAt(i))[1];
				if (path != null) {
					uploadEntry(id, path, i, codec);
				}
			}
			boundaryBytes = null;
			StringUtil.gc();
		}
	}

	public final void addDownload(String[] fields, String path, Object info) {
		byte flags = 0;
		if (fields[4] != null && fields[4].indexOf("") != -1) {
			flags = (byte) StringUtil.setFlag(0, 2);
		}
		if (fields[4] != null && fields[4].indexOf(":webkit") != -1) {
			flags = (byte) StringUtil.setFlag(flags, 5);
		}
		if (info instanceof RequestInfo) {
			flags = (byte) StringUtil.setFlag(flags, 4);
		}
		String method = "GET";
		byte[] body = null;
		String contentType;
		try {
			if (StringUtil.isNotEmpty(fields[5]) && fields[5].toLowerCase().equals("post")
					&& StringUtil.isNotEmpty(fields[6])) {
				byte postFlags = (byte) StringUtil.setFlag(flags, 8);
				method = "POST";
				body = StringUtil.toBytes(fields[6].toCharArray());
				String headers = fields[7];
				if (StringUtil.isNotEmpty(headers)) {
					int index = headers.toLowerCase().indexOf("content-type:");
					if (index != -1) {
						int end = headers.toLowerCase().indexOf("\r\n", index);
						contentType = headers.substring("content-type:".length() + index,
								end > index ? end : headers.length()).trim();
					} else {
						contentType = null;
					}
				} else {
					contentType = null;
				}
			} else {
				contentType = null;
				method = "GET";
				body = null;
			}
		} catch (Exception e) {
			contentType = null;
		}
		DownloadTask task = new DownloadTask(downloadManager.nextSequenceId(),
				StringUtil.normalize(fields[0]), StringUtil.normalize(fields[2]),
				StringUtil.normalize(fields[1]), StringUtil.normalize(path),
				StringUtil.normalize(fields[3]), method, body, contentType);
		downloadManager.addTask(task);
		setMode(1);
		if (owner.loadState == 1 && context.getListener() != null) {
			context.getListener().showToast("\u6210\u529f\u6dfb\u52a0\u4e0b\u8f7d\u4efb\u52a1\u5230\u4e0b\u8f7d\u5217\u8868\uff0c\u70b9\u51fb\u83dc\u5355\u201c\u4e0b\u8f7d\u7ba1\u7406\u201d\u67e5\u770b");
		}
	}

	public void markTouched(int x, int y) {
		if (context == null) {
			return;
		}
		DataCodec activeCodec = context.getCurrentPage();
		if (activeCodec == null || activeCodec.children == null) {
			return;
		}
		for (int i = 0; i < activeCodec.children.size(); i++) {
			LayoutBounds layoutBounds = (LayoutBounds) activeCodec.children.get(i);
			if (layoutBounds != null) {
				int offset = activeCodec != null ? activeCodec.lastX - activeCodec.scrollTop : 0;
				if (true == StringUtil.inRect(x, y, layoutBounds.x, layoutBounds.y + offset,
						layoutBounds.left, layoutBounds.top)) {
					layoutBounds.dirty = true;
					if (context != null && context.getListener() != null) {
						context.getListener().requestRedraw();
					}
					return;
				}
			}
		}
	}

	public int hitTestItem(int x, int y) {
		if (context == null) {
			return -2;
		}
		DataCodec activeCodec = context.getCurrentPage();
		if (activeCodec == null) {
			return -2;
		}
		if (activeCodec.children == null) {
			return -2;
		}
		try {
			if (activeCodec.currentPage != null
					&& activeCodec.currentPage.children[activeCodec.currentIndex] instanceof byte[]
					&& ((byte[]) activeCodec.currentPage.children[activeCodec.currentIndex])[0] == 55) {
				byte[] itemBytes = (byte[]) activeCodec.currentPage.children[activeCodec.currentIndex];
				int left = ElementNode.readLeft(itemBytes);
				int top = ElementNode.readTop(itemBytes);
				int width = ElementNode.readWidth(itemBytes);
				int height = ElementNode.readHeight(itemBytes);
				if (!StringUtil.inRect(x, y, left, top - activeCodec.scrollTop, width, height)) {
					return -2;
				}
			}
		} catch (Exception e) {
		}
		for (int i = 0; i < activeCodec.children.size(); i++) {
			LayoutBounds layoutBounds = (LayoutBounds) activeCodec.children.get(i);
			if (layoutBounds != null) {
				int offset = activeCodec != null ? activeCodec.lastX - activeCodec.scrollTop : 0;
				if (true == StringUtil.inRect(x, y, layoutBounds.x, layoutBounds.y + offset,
						layoutBounds.left, layoutBounds.top)) {
					return layoutBounds.right;
				}
			}
		}
		return -2;
	}

	public boolean isCurrentResumable() {
		DownloadTask task = getCurrentTask();
		return task != null ? task.isResumable() : true;
	}

	public void stopCurrent() {
		stopAndRefresh(getCurrentTask());
	}

	public void pauseAll() {
		downloadManager.pauseAllTasks();
		if (context != null && context.getListener() != null && owner != null
				&& owner.loadState == 0) {
			context.getListener().requestRedraw();
			context.getListener().cancelAllDownloadNotifications();
		}
	}

	public void retryCurrent() {
		DownloadTask task = getCurrentTask();
		if (task != null) {
			downloadManager.retryTask(task);
			task.resetSpeed();
		}
	}

	public void restartCurrent() {
		DownloadTask task = getCurrentTask();
		if (task != null) {
			downloadManager.restartTask(task);
		}
		setMode(1);
	}

	public byte getCurrentKind() {
		DownloadTask task = getCurrentTask();
		return task != null ? task.getState() : (byte) -2;
	}

	public byte getKindById(short id) {
		DownloadTask task = findTask(id);
		return task != null ? task.getState() : (byte) 3;
	}

	public void deleteFinished(boolean removeRecord) {
		Vector vector = downloadManager.getFinishedTasks();
		for (int i = vector.size() - 1; i >= 0; i--) {
			DownloadTask task = (DownloadTask) vector.get(i);
			if (task != null) {
				if (context.getListener() != null) {
					context.getListener().cancelDownloadNotification(task.getTaskId());
				}
				downloadManager.deleteTask(task, removeRecord);
				if (context.getListener() != null) {
					context.getListener().onAnimationEnd();
				}
			}
		}
		list();
	}

	public void deleteCurrent(boolean removeRecord) {
		DownloadTask task = getCurrentTask();
		if (task != null) {
			if (context.getListener() != null) {
				context.getListener().cancelDownloadNotification(task.getTaskId());
			}
			downloadManager.deleteTask(task, removeRecord);
			if (context.getListener() != null) {
				context.getListener().onAnimationEnd();
			}
			list();
		}
	}

	public void clearAllTasks(boolean removeRecord) {
		downloadManager.clearAll(removeRecord);
		list();
		if (context != null && context.getListener() != null) {
			context.getListener().cancelAllDownloadNotifications();
		}
	}

	public final void reserved(boolean flag) {
	}

	@Override
	public void attach(DataCodec codec) {
		buildView(codec, 1);
	}

	public final DownloadTask findTask(short taskId) {
		Iterator iter = downloadManager.getIdleTasks().iterator();
		DownloadTask task;
		while (iter.hasNext()) {
			task = (DownloadTask) iter.next();
			if (task.getTaskId() == taskId) {
				return task;
			}
		}

		iter = downloadManager.getWaitingTasks().iterator();
		while (iter.hasNext()) {
			task = (DownloadTask) iter.next();
			if (task.getTaskId() == taskId) {
				return task;
			}
		}

		iter = downloadManager.getRunningTasks().iterator();
		while (iter.hasNext()) {
			task = (DownloadTask) iter.next();
			if (task.getTaskId() == taskId) {
				return task;
			}
		}

		iter = downloadManager.getFinishedTasks().iterator();
		while (iter.hasNext()) {
			task = (DownloadTask) iter.next();
			if (task.getTaskId() == taskId) {
				return task;
			}
		}
		return null;
	}

	public String addUploadEntry(String path) {
		if (path != null && path.length() > 0) {
			intFlag = 1;
		}
		String id = timeToken() + entries.size();
		String[] pair = new String[] { id, path };
		entries.addElement(pair);
		return buildFileKey(id);
	}

	public void startWithArgs(String newName) {
		DownloadTask task = getCurrentTask();
		if (task.getState() == 2) {
			arg = new Object[] { task, newName };
			new DownloadThread(this).start();
		}
	}

	public void setBodyType(int bodyType) {
		this.bodyType = bodyType;
	}

	public String getCurrentFileName() {
		DownloadTask task = getCurrentTask();
		return task != null ? task.getFileName() : null;
	}

	public final void setMode(int mode) {
		prevMode = currentMode;
		currentMode = (byte) mode;
		refreshView(mode);
	}

	public String getCurrentPath() {
		DownloadTask task = getCurrentTask();
		return task != null ? task.getSaveDir() + task.getFileName() : null;
	}

	public String getCurrentDir() {
		DownloadTask task = getCurrentTask();
		return task != null ? task.getSaveDir() : null;
	}

	public void releaseIcons() {
		if (imageCache != null) {
			imageCache.clear();
			imageCache = null;
		}
	}

	public int getCurrentKindCode() {
		DownloadTask task = getCurrentTask();
		return task == null ? 0 : task.getState() == 2 ? 2 : 1;
	}

	public void setDefaultIcon(Drawable dIcon) {
		defaultIcon = dIcon;
	}

	public final void list() {
		refreshView(currentMode);
	}

	public String getCurrentUrl() {
		DownloadTask task = getCurrentTask();
		return task != null ? task.getUrl() : null;
	}

	public void setColor(int index, int value) {
		if (index == 0) {
			colorA = value;
		} else if (index == 1) {
			colorB = value;
		}
	}
}

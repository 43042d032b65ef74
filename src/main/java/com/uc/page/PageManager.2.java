package com.uc.page;
import android.graphics.Bitmap;
import android.graphics.Picture;
import android.graphics.drawable.Drawable;

import app.storage.AppConstants;
import app.dialog.MediaItem;
import app.ui.BitmapHolder;
import app.ui.CanvasPainter;
import com.uc.browser2.BrowserController;
import com.uc.browser2.BrowserInfo;
import com.uc.browser2.BrowserWindow;
import com.uc.browser2.DataCodec;
import com.uc.browser2.ItemInfo;
import com.uc.browser2.NavShortcutStore;
import com.uc.browser2.OffsetCanvas;
import com.uc.browser2.StringTable;
import com.uc.browser2.StringUtil;
import com.uc.browser2.UrlCodec;
import com.uc.security.MessageDigest;
import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

public final class PageManager {

	BrowserController browser = null;

	private int lastId;
	public Hashtable pageViews;

	public void updateSelection(int itemIndex, Vector list, int winid,
								boolean multiSelected) {
		if (browser == null) {
			return;
		}
		BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(winid));
		if (win == null) {
			return;
		}
		char selectedIndices[] = null;
		String selectedUrl = null;
		if (multiSelected) {
			selectedIndices = new char[list.size()];
		} else {
			selectedIndices = new char[1];
		}
		int selectedCount = 0;
		if (multiSelected) {
			for (int i = 0; i < list.size(); i++) {
				Object[] lineItem = (Object[])list.elementAt(i);

				if (((int[]) lineItem[2])[0] == 1) {

					selectedIndices[selectedCount++] = (char)i;
				}
			}

			char[] readIndices = new char[selectedCount];
			System.arraycopy(selectedIndices, 0, readIndices, 0, selectedCount);
			selectedIndices = readIndices;
		} else {
			Object[] lineItem = (Object[])list.elementAt(itemIndex);
			selectedIndices[0] = (char)itemIndex;
			selectedUrl = (String) lineItem[1];
		}
		DataCodec pageState = win.getSelectState();
		byte[] pageData = (byte[]) pageState.getCurrentItem();
		// only item data whose first byte is 9 is handled here
		if (pageData == null || pageData.length <= 0 || 9 != pageData[0]) {
			return;
		}
		pageState.updateTitle(selectedIndices);
		if (StringUtil.hasContent(selectedUrl)) {
			browser.openPage(selectedUrl, 1);
		} else {
			if (pageState.getEncoder() != null
					&& pageState.getEncoder().accept((byte[]) pageState.getCurrentItem())
					&& win != null && win.getListener() != null) {
				win.getListener().onShow();
			}
		}
	}

	public void setPageFlag(int winId, short currentIndex) {
		if (browser == null || browser.windows == null) {
			return;
		}

		BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(winId));
		if (win != null) {
			DataCodec pageState = win.getPageState();
			if (pageState != null) {
				pageState.currentIndex = currentIndex;
			}
		}
	}

	public void setPageBitmap(Bitmap browserBmp, int winid) {
		if (browser == null || browser.windows == null) {
			return;
		}
		BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(winid));
		if (win != null) {
			win.setBitmap(browserBmp);
		}
	}

	public void drawLoadingProgress(Bitmap logo, CanvasPainter canvas,
									int screenWidth, int screenHeight, int loadingTextAlpha,
									int progressColor, int progressFrameColor) {
		OffsetCanvas c = new OffsetCanvas(canvas);
		if (browser == null || browser.appRef == null
				|| browser.appRef.startPage == null) {
			return;
		}

		int value = browser.appRef.startPage.progress;

		BitmapHolder icon = new BitmapHolder(logo);
		int iconY = (screenHeight - (icon.getHeight() + browser.appRef.startPage.lineHeight * 4)) >> 1;
		c.drawBitmap(icon, (screenWidth - icon.getWidth()) >> 1, iconY, 20);

		int currentY = iconY + icon.getHeight();
		int barWidth = screenWidth - 40;
		char[][] lines = browser.appRef.startPage.font.splitLines(StringTable.texts[12], barWidth);
		int textY = currentY
				+ ((screenHeight
				- currentY
				- browser.appRef.startPage.lineHeight * (lines.length + 3)) >> 1)
				- 10;

		c.resetPaint(browser.appRef.startPage.font);
		c.setAlpha(loadingTextAlpha);
		for (int i = 0; i < lines.length; i++) {
			char[] line = lines[i];
			int length = lines[i].length;
			int lineX = (screenWidth - browser.appRef.startPage.font.charsWidth(lines[i], 0, lines[i].length)) >> 1;
			textY += browser.appRef.startPage.lineHeight;
			c.drawChars(line, 0, length, lineX, textY, 20);
		}
		c.setColor(progressFrameColor);
		int y = browser.appRef.startPage.lineHeight
				+ (browser.appRef.startPage.lineHeight >> 1) + textY;
		if (y >= screenHeight - browser.appRef.startPage.lineHeight) {
			y = screenHeight - browser.appRef.startPage.lineHeight - 2;
		}

		c.drawArcFrame(20, y, barWidth, browser.appRef.startPage.lineHeight - 2);
		if (value != 100 && value >= 60) {
			value = Math.min(value + 1, 99);
		}
		c.setColor(progressColor);
		c.fillBlock(20 + 2, y + 2, barWidth * value / 100 - 3,
				browser.appRef.startPage.lineHeight - 5);

		c.setColor(progressFrameColor);
		String text = value + "%";
		int width = browser.appRef.startPage.font.stringWidth(text);
		y++;
		c.drawTextAt(text, screenWidth - width - 23,
				y, width, browser.appRef.startPage.lineHeight,
				2, 2);

	}

	public void setSnapshot(Picture page) {
		if (browser != null) {
			browser.setSnapshot(page);
		}
	}

	public void drawCombined(Drawable drawable1, Drawable drawable2, int x, int y, int w,
							 int h) {
		BrowserInfo.drawLayered(drawable1, drawable2, x, y, w, h);
	}

	public void removePage(WebViewHandle page) {
		pageViews.remove(Integer.valueOf(page.getWindowId()));
	}


	public void sendEvent(BrowserCallback listner, int id) {
		BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(id));
		if (win != null) {
			win.setCallback(listner);
		}
	}

	public void savePage(File path, int winid) {
		try {
			if (browser == null || pageViews == null) {
				return;
			}
			BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(winid));
			if (win != null) {
				DataCodec pageState = win.getPageState();
				if (pageState != null) {
					if (pageState.url == null) {
						pageState.url = "";
					}
					StringUtil.saveToFile(pageState, path, "v1");
				}
			}
		} catch (Exception ioe) {
		}
	}

	public void handleLink(String url, int winid, int charset, boolean useCharset) {
		if (browser == null) {
			return;
		}

		String windowName = null;
		boolean openInNaviWindow = false;

		if (url != null && url.endsWith("my_navi:")) {

			openInNaviWindow = true;
			windowName = url.substring(0, url.length() - "my_navi:".length());
		} else {
			windowName = url;
		}

		BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(winid));
		if (win == null) {
			return;
		}

		if (windowName != null && windowName.contains(AppConstants.ALIPAY_CALLBACK_PREFIX)) {
			openInLink(win, windowName);
			return;
		}

		DataCodec pageState = win.getPageState();

		if (windowName != null && windowName.startsWith("ext:readpage:")) {
			try {
				DataCodec codec = DataCodec.createDefault();
				codec.setUrl(windowName);

				int head = windowName.indexOf("ext:readpage:");
				if (head != -1) {

					String fileToOpen = windowName.substring(
							head + "ext:readpage:".length(), windowName.length());

					URI fileToOpenUri = new URI(fileToOpen);
					if (StringUtil.loadFromFile(codec, new File(fileToOpenUri))) {
						win.refreshPage(codec);

						if (win.getListener() != null) {
							if (browser != null) {
								browser.setImage((BitmapHolder) null);
							}
							win.getListener().setInteractive(true);
							win.getListener().canGoForward();
						}
					}
				}
			} catch (URISyntaxException ex) {
			}
			return;
		} else if (!windowName.equals("u:zi") && !windowName.equals("viewmaincontent:u:zi")) {
			if (windowName.startsWith("ext:press_button")) {
				pressButton(windowName, winid);
			} else if (windowName.equals("ext:sharepage")) {
				shareItem(winid);
			} else if (windowName.equals("ext:update_sharepage")) {
				refreshItemView(winid);
			} else if (windowName.startsWith("ext:report_website:")) {

				String sitePath = null;
				String mode = null;

				int sep = windowName.indexOf("||");
				if (sep != -1) {
					sitePath = windowName.substring("ext:report_website:".length(), sep);
					mode = windowName.substring(sep + "||".length());
				} else {
					sitePath = windowName.substring("ext:report_website:".length());
				}
				postTaskFront(sitePath, mode);
			} else if (windowName.startsWith("wml:anchor")) {

				if (pageState != null) {
					pageState.setLinkPressed(true);
				}

			} else if (pageState != null && windowName.endsWith("press_link:")) {

				pageState.setLinkPressed(true);
			} else {
				int windowType;
				if (windowName.endsWith("open_window_by_link:")) {

					windowName = windowName.substring(0, windowName.length()
							- "open_window_by_link:".length());
					windowType = 0;
				} else {
					windowType = -1;
				}
				if (openInNaviWindow) {

					windowType = 14;
				}

				if (useCharset) {

					browser.showPage(windowName, (byte)charset, windowType, win);
				} else {

					int urlCharset;
					if (windowName != null && UrlCodec.isWapUrl(windowName)) {
						urlCharset = 1;
					} else {
						urlCharset = 0;
					}

					browser.showPage(windowName, (byte)urlCharset, windowType, win);
				}
			}
		} else {

			if (windowName.equals("viewmaincontent:u:zi")) {
				win = (BrowserWindow) browser.windows.get(0);
			}
			if (pageState == null
					|| !DataCodec.isImageType(((byte[]) pageState.getSelectedVector().elementAt(0))[0])) {
				return;
			}

			browser.openFullImage(this.lastId, win);
			pageState.invalidate();
		}


		if (win.getListener() != null) {
			win.getListener().isVisible();
		}
	}

	public void sendRequest(final String sendUrl, final String sendBody, final byte method) {
		browser.loadUrl(sendUrl, sendBody, method);
	}

	public void appendToPage(String url, String url2, int winId) {
		try {
			if (browser == null || browser.windows == null) {
				return;
			}
			BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(winId));
			if (win != null
					&& -1 != win.getPageState().currentIndex) {
				String url3 = url + url2;
				win.setUrlChars(url3);
			}
		} catch (Exception ex) {
		}
	}

	public void storeLocationInfo(String mcc, String mnc, String lac, String cid, String longitude,
								  String latitude, String macFirst, String strengthFirst, String macSecond, String strengthSecond,
								  String macThird, String strengthThird, boolean wifi, boolean change) {
		try {
			if (change) {
				if (mcc != null && mcc.length() > 0) {
					StringUtil.mcc = mcc;
				}
				if (mnc != null && mnc.length() > 0) {
					StringUtil.mnc = mnc;
				}
				if (lac != null && lac.length() > 0) {
					StringUtil.lac = lac;
				}
				if (cid != null && cid.length() > 0) {
					StringUtil.cid = cid;
				}
				if (longitude != null && longitude.length() > 0) {
					StringUtil.longitude = longitude;
				}
				if (latitude != null && latitude.length() > 0) {
					StringUtil.latitude = latitude;
				}
				if (wifi) {
					if (macFirst != null && macFirst.length() > 0) {
						StringUtil.macFirst = macFirst;
					}
					if (strengthFirst != null && strengthFirst.length() > 0) {
						StringUtil.strengthFirst = strengthFirst;
					}
					if (macSecond != null && macSecond.length() > 0) {
						StringUtil.macSecond = macSecond;
					}
					if (strengthSecond != null && strengthSecond.length() > 0) {
						StringUtil.strengthSecond = strengthSecond;
					}
					if (macThird != null && macThird.length() > 0) {
						StringUtil.macThird = macThird;
					}
					if (strengthThird != null && strengthThird.length() > 0) {
						StringUtil.strengthThird = strengthThird;
					}
				}
			}
			if (StringUtil.mcc == null || StringUtil.mcc.length() == 0 || StringUtil.mcc.equals("-1")) {
				StringUtil.mcc = "0";
			}
			if (StringUtil.mnc == null || StringUtil.mnc.length() == 0 || StringUtil.mnc.equals("-1")) {
				StringUtil.mnc = "0";
			}
			if (StringUtil.lac == null || StringUtil.lac.length() == 0 || StringUtil.lac.equals("-1")) {
				StringUtil.lac = "0";
			}
			if (StringUtil.cid == null || StringUtil.cid.length() == 0 || StringUtil.cid.equals("-1")) {
				StringUtil.cid = "0";
			}
			if (StringUtil.longitude == null || StringUtil.longitude.length() == 0 || StringUtil.longitude.equals("-1")) {
				StringUtil.longitude = "0";
			}
			if (StringUtil.latitude == null || StringUtil.latitude.length() == 0 || StringUtil.latitude.equals("-1")) {
				StringUtil.latitude = "0";
			}
			if (StringUtil.macFirst == null || StringUtil.macFirst.length() == 0 || StringUtil.macFirst.equals("-1")) {
				StringUtil.macFirst = "0";
			}
			if (StringUtil.strengthFirst == null || StringUtil.strengthFirst.length() == 0 || StringUtil.strengthFirst.equals("-1")) {
				StringUtil.strengthFirst = "0";
			}
			if (StringUtil.macSecond == null || StringUtil.macSecond.length() == 0 || StringUtil.macSecond.equals("-1")) {
				StringUtil.macSecond = "0";
			}
			if (StringUtil.strengthSecond == null || StringUtil.strengthSecond.length() == 0 || StringUtil.strengthSecond.equals("-1")) {
				StringUtil.strengthSecond = "0";
			}
			if (StringUtil.macThird == null || StringUtil.macThird.length() == 0 || StringUtil.macThird.equals("-1")) {
				StringUtil.macThird = "0";
			}
			if (StringUtil.strengthThird == null || StringUtil.strengthThird.length() == 0 || StringUtil.strengthThird.equals("-1")) {
				StringUtil.strengthThird = "0";
			}
			String mcc2, mnc2, lac2, cid2, longitude2, latitude2;
			String macFirst2, strengthFirst2, macSecond2, strengthSecond2, macThird2, strengthThird2;
			if (mcc == null || mcc.length() == 0 || mcc.equals("-1")) {
				mcc2 = "0";
			} else {
				mcc2 = mcc;
			}
			if (mnc == null || mnc.length() == 0 || mnc.equals("-1")) {
				mnc2 = "0";
			} else {
				mnc2 = mnc;
			}
			if (lac == null || lac.length() == 0 || lac.equals("-1")) {
				lac2 = "0";
			} else {
				lac2 = lac;
			}
			if (cid == null || cid.length() == 0 || cid.equals("-1")) {
				cid2 = "0";
			} else {
				cid2 = cid;
			}
			if (longitude == null || longitude.length() == 0 || longitude.equals("-1")) {
				longitude2 = "0";
			} else {
				longitude2 = longitude;
			}
			if (latitude == null || latitude.length() == 0 || latitude.equals("-1")) {
				latitude2 = "0";
			} else {
				latitude2 = latitude;
			}
			if (macFirst == null || macFirst.length() == 0 || macFirst.equals("-1")) {
				macFirst2 = "0";
			} else {
				macFirst2 = macFirst;
			}
			if (strengthFirst == null || strengthFirst.length() == 0 || strengthFirst.equals("-1")) {
				strengthFirst2 = "0";
			} else {
				strengthFirst2 = strengthFirst;
			}
			if (macSecond == null || macSecond.length() == 0 || macSecond.equals("-1")) {
				macSecond2 = "0";
			} else {
				macSecond2 = macSecond;
			}
			if (strengthSecond == null || strengthSecond.length() == 0 || strengthSecond.equals("-1")) {
				strengthSecond2 = "0";
			} else {
				strengthSecond2 = strengthSecond;
			}
			if (macThird == null || macThird.length() == 0 || macThird.equals("-1")) {
				macThird2 = "0";
			} else {
				macThird2 = macThird;
			}
			if (strengthThird == null || strengthThird.length() == 0 || strengthThird.equals("-1")) {
				strengthThird2 = "0";
			} else {
				strengthThird2 = strengthThird;
			}

			if (browser != null) {
				if (BrowserController.gpsFixes == null) {
					BrowserController.gpsFixes = new Vector<ItemInfo>(10);
				}
				if (BrowserController.gpsFixes != null) {
					int i = 0;
					while (true) {
						if (i >= BrowserController.gpsFixes.size()) {
							break;
						}
						boolean needSetNewGPSInfo = true;
						ItemInfo itemInfo = (ItemInfo) BrowserController.gpsFixes.get(i);
						if (itemInfo != null) {
							if (itemInfo.name != null && !itemInfo.name.equals(mcc2)) {
								needSetNewGPSInfo = false;
							}
							if (itemInfo.url != null && !itemInfo.url.equals(mnc2)) {
								needSetNewGPSInfo = false;
							}
							if (itemInfo.path != null && !itemInfo.path.equals(lac2)) {
								needSetNewGPSInfo = false;
							}
							if (itemInfo.size != null && !itemInfo.size.equals(cid2)) {
								needSetNewGPSInfo = false;
							}
							if (itemInfo.date != null && !itemInfo.date.equals(longitude2)) {
								needSetNewGPSInfo = false;
							}
							if (itemInfo.author != null && !itemInfo.author.equals(latitude2)) {
								needSetNewGPSInfo = false;
							}
						}
						if (!needSetNewGPSInfo) {
							i++;
						} else {
							// an entry with the same cell and position is already stored
							break;
						}
					}
					if (i >= BrowserController.gpsFixes.size()) {
						if (BrowserController.gpsFixes.size() >= 10) {
							BrowserController.gpsFixes.remove(0);
						}
						ItemInfo gpsInfo = new ItemInfo();
						gpsInfo.name = mcc2;
						gpsInfo.url = mnc2;
						gpsInfo.path = lac2;
						gpsInfo.size = cid2;
						gpsInfo.date = longitude2;
						gpsInfo.author = latitude2;
						gpsInfo.summary = macFirst2;
						gpsInfo.cover = strengthFirst2;
						gpsInfo.publisher = macSecond2;
						gpsInfo.language = strengthSecond2;
						gpsInfo.category = macThird2;
						gpsInfo.tags = strengthThird2;
						BrowserController.gpsFixes.add(gpsInfo);
					}
				}
			}
			if (change) {
				StringBuffer strBuf = new StringBuffer();
				strBuf.append("mnc:").append(StringUtil.mnc);
				strBuf.append(";mcc:").append(StringUtil.mcc);
				strBuf.append(";lac:").append(StringUtil.lac);
				strBuf.append(";cid:").append(StringUtil.cid);
				byte[] gbData = strBuf.toString().getBytes();
				byte[] byteToHexASCII = StringUtil.toHexAscii(MessageDigest.m9Encode(gbData));
				StringUtil.cellHash = new String(byteToHexASCII);


				StringBuffer strBuf2 = new StringBuffer();
				strBuf2.append("lat:").append(StringUtil.latitude);
				strBuf2.append(";lon:").append(StringUtil.longitude);
				byte[] gbData2 = strBuf2.toString().getBytes();
				byte[] byteToHexASCII2 = StringUtil.toHexAscii(MessageDigest.m9Encode(gbData2));
				StringUtil.geoHash = new String(byteToHexASCII2);

				StringBuffer strBuf3 = new StringBuffer();
				strBuf3.append(StringUtil.macFirst);
				strBuf3.append(",").append(StringUtil.strengthFirst).append(";");
				strBuf3.append(StringUtil.macSecond);
				strBuf3.append(",").append(StringUtil.strengthSecond).append(";");
				strBuf3.append(StringUtil.macThird);
				strBuf3.append(",").append(StringUtil.strengthThird);
				byte[] gbData3 = strBuf3.toString().getBytes();
				byte[] byteToHexASCII3 = StringUtil.toHexAscii(MessageDigest.m9Encode(gbData3));

				StringUtil.wifiHash = new String(byteToHexASCII3);
			}
		} catch (Exception ioe) {
		}
	}

	public void loadPageData(List objectList, int winId) {
		try {
			if (browser == null || browser.windows == null) {
				return;
			}
			BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(winId));
			if (win != null) {
				win.loadData(objectList);
				String url = win.getUrl();
				// skip the fixed 19-character prefix of the stored url
				String mark = url.substring(19, url.length());
				String[] urlAndMac = UrlCodec.splitUrl(mark);
				if (!StringUtil.isBlank(mark)) {

					if (urlAndMac[0].indexOf("uc.cn") != -1 || urlAndMac[0].indexOf("ucweb.com") != -1) {
						Object[] dataAndHeader = win.getRequestData();
						Object[] bodyAndLen = win.getRequestHeaders();
						browser.submitRequest(dataAndHeader, bodyAndLen);
					}
				}
			}
		} catch (Exception ioe) {
		}
	}

	public void setNeedsSave(boolean saved, int pageId) {
		BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(pageId));
		if (win != null) {
			DataCodec codec = win.getPageState();
			if (codec != null) {
				codec.needsSave = saved;
			}
		}
	}

	public boolean isPageReady(int winId, int kind) {
		return checkPageReady(winId, kind, -1);
	}

	public boolean isCachedItem(int index, MediaItem item) {
		if (item != null) {
			try {
				NavShortcutStore store = NavShortcutStore.getInstance();
				if (index >= 0 && index < store.getMaxVisible()) {
					return store.updateItem(index, item.url, item.title, item.state);
				}
			} catch (Throwable t) {
			}
		}
		return false;
	}

	public boolean saveBitmap(int winid, File path, byte type) {
		try {
			if (browser == null) {
				return false;
			}
			BrowserWindow win = (BrowserWindow) pageViews.get(Integer.toString(winid));
			if (win == null) {
				return false;
			}
			DataCodec pageState = win.getPageState();
			if (pageState == null) {
				return false;
			}
			BitmapHolder fragment = pageState.getSelectedFragment();
			if (fragment != null) {
				return compressBitmap(fragment, path, type);
			}
		} catch (Exception ioe) {
		}
		return false;
	}

	public boolean compressBitmap(BitmapHolder holder, File path, byte type) {
		Bitmap bitmap = holder.getScaledBitmap();
		FileOutputStream fout = null;
		boolean result = false;
		try {
			fout = new FileOutputStream(path);
			if (type == 0) {

				result = bitmap.compress(Bitmap.CompressFormat.PNG, 80, fout);
				if (result) {
					fout.flush();
					fout.close();
					bitmap.recycle();
					result = true;
				} else {
					fout.close();
					bitmap.recycle();
					result = false;
				}
			} else {

				result = bitmap.compress(Bitmap.CompressFormat.JPEG, 80, fout);
				if (result) {
					fout.flush();
					fout.close();
					bitmap.recycle();
					result = true;
				} else {
					fout.close();
					bitmap.recycle();
					result = false;
				}
			}
		} catch (Exception e) {
			if (fout != null) {
				try {
					fout.close();
				} catch (Exception e2) {
				}
			}
			result = false;
		}
		return result;
	}

}

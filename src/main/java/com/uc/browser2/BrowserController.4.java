package com.uc.browser2;

import app.storage.AppFiles;
import app.dialog.MediaItem;
import app.store.FileStore;
import app.ui.BitmapHolder;
import app.ui.Listener;
import com.uc.base.Operation;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

public class BrowserController extends KeyCanvas implements Listener
{
	public static final String ARF_TAG = "t:arf";
	public static Hashtable sharedTable;

	private void loadBrowseHistory()
	{
		InputStream is = null;
		DataInputStream dis = null;
		BufferedInputStream bis = null;
		try
		{
			is = AppFiles.openFileInputIfExists("temp_browse_history.dat");
			if (is != null)
			{
				bis = new BufferedInputStream(is);
				dis = new DataInputStream(bis);
				MediaItem mh = null;
				// reads until the end of the file ends the loop with an exception
				while (true)
				{
					mh = new MediaItem();
					mh.state = dis.readByte();
					mh.time = dis.readLong();
					mh.url = dis.readUTF();
					mh.title = dis.readUTF();
					addHistory(mh);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			// Wrappers are closed before the stream they wrap. Closing is quiet so one failure
			// does not skip the others.
			closeQuietly(dis);
			closeQuietly(bis);
			closeQuietly(is);
		}
	}

	private void loadInputHistory()
	{
		InputStream is = null;
		DataInputStream dis = null;
		BufferedInputStream bis = null;
		try
		{
			is = AppFiles.openFileInputIfExists("temp_input_history.dat");
			if (is != null)
			{
				bis = new BufferedInputStream(is);
				dis = new DataInputStream(bis);
				while (true)
				{
					saveRecentUrl(dis.readUTF(), true);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			closeQuietly(dis);
			closeQuietly(bis);
			closeQuietly(is);
		}
	}

	private void loadSearchHistory()
	{
		InputStream is = null;
		DataInputStream dis = null;
		BufferedInputStream bis = null;
		try
		{
			is = AppFiles.openFileInputIfExists("temp_search_history.dat");
			if (is != null)
			{
				bis = new BufferedInputStream(is);
				dis = new DataInputStream(bis);
				while (true)
				{
					navigateTo(dis.readUTF(), true);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			closeQuietly(dis);
			closeQuietly(bis);
			closeQuietly(is);
		}
	}

	private void loadOftenHistory()
	{
		InputStream is = null;
		DataInputStream dis = null;
		BufferedInputStream bis = null;
		try
		{
			is = AppFiles.openFileInputIfExists("temp_often_history.dat");
			if (is != null)
			{
				bis = new BufferedInputStream(is);
				dis = new DataInputStream(bis);
				TreeNode bm = null;
				while (true)
				{
					bm = new TreeNode();
					bm.label = dis.readUTF();
					bm.tooltip = dis.readUTF();
					bm.kind = dis.readByte();
					recordHistory(bm);
				}
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			closeQuietly(dis);
			closeQuietly(bis);
			closeQuietly(is);
		}
	}

	private void loadSearchEngine()
	{
		InputStream is = null;
		DataInputStream dis = null;
		try
		{
			is = AppFiles.openFileInputIfExists("temp_search_engine_selected");
			if (is != null)
			{
				dis = new DataInputStream(is);
				labelB = dis.readUTF();
			}
		}
		catch (Exception e)
		{
		}
		finally
		{
			closeQuietly(dis);
			closeQuietly(is);
		}
	}
	
	//temp数据删除
	public static void deleteAllTempFiles()
	{
		AppFiles.deleteFile("temp_browse_history.dat");
		AppFiles.deleteFile("temp_input_history.dat");
		AppFiles.deleteFile("temp_search_history.dat");
		AppFiles.deleteFile("temp_often_history.dat");
		AppFiles.deleteFile("temp_search_engine_selected");
	}
	
	public static void deleteInputSearchFiles()
	{
		AppFiles.deleteFile("temp_input_history.dat");
		AppFiles.deleteFile("temp_search_history.dat");
	}
	
	//不删除输出、搜索记录
	public static void deleteBrowseOftenFiles()
	{
		AppFiles.deleteFile("temp_browse_history.dat");
		AppFiles.deleteFile("temp_often_history.dat");
		AppFiles.deleteFile("temp_search_engine_selected");
	}
	

	public static Vector browseHistory = new Vector(8);
	public static Vector oftenHistory = new Vector(8);
	public static Vector inputHistory = new Vector(6);
	public static Vector searchHistory = new Vector(6);
	public static long lastRedrawTime = 0L;
	public static int viewWidth = 0;
	public static int viewHeight = 0;
	public static byte barTop = 0;

	public static final boolean isSpecialDevice()
	{
		return StringUtil.deviceType == 3 && StringUtil.deviceModel == 8;
	}

	public Vector windows = new Vector(4);
	public BrowserWindow activeWindow = null;
	public int currentIndex = -1;
	public byte layoutMode = 0;

	public static byte activeIndex = -1;

	public Vector itemsX = null;
	public String labelB = null;

	public static short featureFlags = 0;

	public static boolean isFlagOneSet()
	{
		return StringUtil.hasFlag(featureFlags, 1);
	}

	public static boolean isFlagTwoSet()
	{
		return StringUtil.hasFlag(featureFlags, 2);
	}

	public static boolean isFlagFourClear()
	{
		return !StringUtil.hasFlag(featureFlags, 4);
	}

	public static boolean isFlag256Set()
	{
		return StringUtil.hasFlag(featureFlags, 256);
	}

	public static boolean isFlag16Set()
	{
		return StringUtil.hasFlag(featureFlags, 16);
	}

	public static boolean isFlag32Set()
	{
		return StringUtil.hasFlag(featureFlags, 32);
	}

	public static boolean isFlag64Clear()
	{
		return !StringUtil.hasFlag(featureFlags, 64);
	}

	public static boolean isFlag512Clear()
	{
		return !StringUtil.hasFlag(featureFlags, 512);
	}

	public static int counterF = 0;

	public static boolean hasActiveIndex()
	{
		return activeIndex > -1;
	}

	public static boolean isAlwaysEnabled()
	{
		return true;
	}

	public static boolean isAlwaysSupported()
	{
		return true;
	}

	public static boolean needsPrivacyCheck()
	{
		// isLegacyPlatform is always false, so the result depends only on isLimitedPlatform.
		return isLegacyPlatform() || isLimitedPlatform();
	}

	public static boolean isLegacyPlatform()
	{
		return false;
	}

	public static final BrowserController getInstance()
	{
		return BrowserApp.mainWindow;
	}

	public static boolean autoSaveFlag2 = false;
	public static String lastUrl = "";
	public static boolean flagB = false;

	public static Vector gpsFixes;

	public byte byteZ = 0;
	public boolean available = false;
	public Operation operation = null;

	/** Joins all stored GPS fixes into one string, entries separated by "||". */
	public static String getGpsFixesString()
	{
		String result = null;
		if (gpsFixes != null)
		{
			for (int i = 0; i < gpsFixes.size(); i++)
			{
				GpsFix fix = (GpsFix) gpsFixes.get(i);
				if (fix != null)
				{
					String entry = String.format("%s,%s,%s,%s;%s,%s;%s,%s;%s,%s;%s,%s", fix.first, fix.second,
							fix.third, fix.fourth, fix.pair1Left, fix.pair1Right, fix.pair2Left, fix.pair2Right,
							fix.pair3Left, fix.pair3Right, fix.pair4Left, fix.pair4Right);
					if (result != null)
					{
						entry = result + "||" + entry;
					}
					result = entry;
				}
			}
		}
		return result;
	}

	public static void resetGpsState()
	{
		try
		{
			FileStore.rootPath = "/data/data/com.example.browser/files/j2me/";
			if (gpsFixes != null)
			{
				gpsFixes.removeAllElements();
			}
			AppConfig.deleteRecord("LbsGpsVct");
		}
		catch (Exception e)
		{
		}
	}

	private final void handleStrings(Object data)
	{
		if (data != null)
		{
			String[] values = (String[]) data;
		}
	}

	private final void handleDownloadSave(DataCodec page)
	{
		if (getCurrentTab().getFocusedPage().url == "ext:dwsave")
		{
			try
			{
				saveToFile(getSelectedTab().saveTarget, page);
				shutdown();
				switchView(2, (Operation) null);
			}
			catch (Exception e)
			{
				if (e.toString().trim().equals("java.lang.Exception: exist"))
				{
					onUnsupported(BrowserApp.MESSAGES[31]);
				}
			}
		}
	}

	private final void readDownloadName(DataCodec page)
	{
		String name = (String) StringUtil.getParams(page).get("dwfn");
	}

	private void applyExtSettings(DataCodec tagPage)
	{

		if (tagPage != null)
		{
			// nas[0] holds attribute names and nas[1] the values at the same index. Byte.parseByte
			// throws on a non-numeric value or one outside -128..127, which ends the method before
			// AppConfig.save.
			String[][] nas = tagPage.decoder.getAttributes();
			for (int i = 0; i < nas[0].length; i++)
			{
				if ("ext:bs_font".equals(nas[0][i]))
				{
					AppConfig.fontSize = Byte.parseByte(nas[1][i]);
				}
				else if ("ext:bs_image".equals(nas[0][i]))
				{
					if (Byte.parseByte(nas[1][i]) != 0)
					{
						// lastImageMode keeps the most recent non-zero image mode, so a value of 0
						// changes only imageMode.
						if (AppConfig.lastImageMode != Byte.parseByte(nas[1][i]))
						{
							AppConfig.lastImageMode = Byte.parseByte(nas[1][i]);
						}
					}
					AppConfig.imageMode = Byte.parseByte(nas[1][i]);
				}
				else if ("ext:bs_network".equals(nas[0][i]))
				{
					AppConfig.networkMode = Byte.parseByte(nas[1][i]);
				}
				else if ("ext:bs_connect".equals(nas[0][i]))
				{
					AppConfig.connectMode = Byte.parseByte(nas[1][i]);
				}
				else if ("ext:bs_data_size".equals(nas[0][i]))
				{
					AppConfig.dataSize = Byte.parseByte(nas[1][i]);
				}
				else if ("ext:bs_wap_pre".equals(nas[0][i]))
				{
					AppConfig.wapPreference = Byte.parseByte(nas[1][i]);
				}
				else if ("ext:bs_pop_news".equals(nas[0][i]))
				{
					AppConfig.popNews = Byte.parseByte(nas[1][i]);
				}
				else if ("ext:bs_smooth_roll".equals(nas[0][i]))
				{
					// For the flags read with equals(""), any non-empty value means on. bh_dwap is
					// the reverse: empty gives true.
					AppConfig.smoothScroll = !nas[1][i].equals("");
				}
				else if ("ext:tsc".equals(nas[0][i]))
				{
					AppConfig.tscMode = Byte.parseByte(nas[1][i]);
				}
				else if ("ext:bs_full_screen".equals(nas[0][i]))
				{
					AppConfig.fullScreen = !nas[1][i].equals("");
				}
				else if ("ext:scroll".equals(nas[0][i]))
				{
					AppConfig.scrollMode = Byte.parseByte(nas[1][i]);
				}
				else if ("ext:zoomMode".equals(nas[0][i]))
				{
					AppConfig.zoomMode = (byte) (nas[1][i].equals("") ? 0 : 1);
				}
				else if ("ext:bh_bt".equals(nas[0][i]))
				{
					AppConfig.bhBt = Byte.parseByte(nas[1][i]);
				}
				else if ("ext:bh_uat".equals(nas[0][i]))
				{
					AppConfig.bhUat = Byte.parseByte(nas[1][i]);
				}
				else if ("ext:bs_network".equals(nas[0][i]))
				{
					AppConfig.networkMode = Byte.parseByte(nas[1][i]);
				}
				else if ("ext:bh_shl".equals(nas[0][i]))
				{
					AppConfig.bhShl = (byte) (nas[1][i].equals("") ? 0 : 1);
				}
				else if ("ext:bh_dwap".equals(nas[0][i]))
				{
					AppConfig.bhDwap = nas[1][i].equals("");
				}
				else if ("ext:bh_uz".equals(nas[0][i]))
				{
					AppConfig.bhUz = !nas[1][i].equals("");
				}
				else if ("ext:us_fol".equals(nas[0][i]))
				{
					AppConfig.usFol = (byte) (nas[1][i].equals("") ? 0 : 1);
				}
				else if ("ext:pxy".equals(nas[0][i]))
				{
					AppConfig.proxyMode = Byte.parseByte(nas[1][i]);

				}
				else if ("ext:bs_down_size".equals(nas[0][i]))
				{
					AppConfig.downSize = Byte.parseByte(nas[1][i]);
				}
				else if ("ext:bs_down_tips".equals(nas[0][i]))
				{
					AppConfig.downTips = Byte.parseByte(nas[1][i]);
				}
				else if ("ext:smart_input".equals(nas[0][i]))
				{
					AppConfig.smartInput = !nas[1][i].equals("");
				}
				else if ("ext:sound_alert".equals(nas[0][i]))
				{
					AppConfig.soundAlert = !nas[1][i].equals("");
				}
				else if ("ext:url_safe".equals(nas[0][i]))
				{
					AppConfig.urlSafe = !nas[1][i].equals("");
					// Turning url_safe on sets the level to 0; turning it off sets 2.
					AppConfig.urlSafeLevel = AppConfig.urlSafe ? 0 : 2;
				}
				else if ("ext:dw_safe".equals(nas[0][i]))
				{
					AppConfig.downloadSafe = !nas[1][i].equals("");
				}
				else if ("ext:save_com_visit".equals(nas[0][i]))
				{
					AppConfig.saveCommonVisit = !nas[1][i].equals("");
				}
			}
			// Settings are saved before windows and resources are rebuilt with the new values.
			AppConfig.save();
			clearWindows();
			reloadResources();
			StringUtil.applySettings();
		}
	}

	public final void openStartPage(DataCodec page)
	{
		try
		{
			page.setUrl("ext:startpage");
			page.mode = 2;
			page.refreshModeOne();
			NaviParams.getInstance().registerPage(page);
			NaviParams.getInstance().preparePage(page);
			page.popNode();

			// Text appended between addLink and closeLoop becomes that link's label. An exception
			// leaves the page partly built.
			page.addLink("ext:his", null);
			page.appendText(BrowserApp.MENU_ITEMS[59].toCharArray());
			page.closeLoop();
			page.pushSeparator();
			page.addLink("ext:lp:lp_help", null);
			page.appendText(BrowserApp.MENU_ITEMS[12].toCharArray());
			page.closeLoop();

			page.refreshModeTwo();
		}
		catch (Exception e)
		{
		}
	}

	@Override
	public final void onReleased(int x, int y)
	{
		try
		{
			long now = System.currentTimeMillis();
			// forwards at most one move every 40 ms
			if (now - lastRedrawTime > 40L)
			{
				lastRedrawTime = now;
				getCurrentTab().onTouchDrag(x, y);
			}
		}
		catch (Exception e)
		{
		}
		catch (OutOfMemoryError oom)
		{
			isWithinLimit();
		}
	}

	@Override
	public final void onPressed(int x, int y)
	{
		try
		{
			stopTimer();
			getCurrentTab().onTouchDown(x, y);
		}
		catch (Exception e)
		{
		}
		catch (OutOfMemoryError oom)
		{
			isWithinLimit();
		}
	}

	@Override
	public final void onDragged(int x, int y)
	{
		try
		{
			getCurrentTab().onTouchUp(x, y);
		}
		catch (Exception e)
		{
		}
		catch (OutOfMemoryError oom)
		{
			isWithinLimit();
		}
	}

	public final void onTabTap(int x, int y)
	{
		int right = 0;
		if (layoutMode == 4 && byteZ == 0)
		{
			updateScrollState((byte) 8, true);
		}
		else if (windows.size() > 1)
		{

			int count = windows.size();
			int windowRight = viewWidth - 2;
			int widthSelectedZone = 0;
			int width = 0;
			if (count == 2)
			{
				width = windowRight / 2;

			}
			else
			{
				// Each tab gets width windowRight*10/(count*10+3), and the selected tab takes the
				// remainder. With viewWidth 242 and 3 tabs: windowRight 240, width 2400/33 = 72,
				// selected 240 - 2*72 = 96. With 2 tabs both are 120.
				width = windowRight * 10 / (count * 10 + 3);
			}
			widthSelectedZone = windowRight - (count - 1) * width;

			int index = -1;
			for (int i = 0; i < count; i++)
			{
				// Tab widths add up left to right, and the first tab whose right edge reaches x is
				// hit. An x past the last edge leaves index at -1 and nothing changes.
				right += currentIndex == i ? widthSelectedZone : width;
				if (x <= right)
				{
					index = i;
					break;
				}
			}
			if (index >= 0 && index < count)
			{
				if (currentIndex != index)
				{
					refreshPage();

				}

				currentIndex = index;
				addPendingFlags();

			}
		}
	}

	@Override
	public void onSizeChanged(int w, int h)
	{
		// Repeated or non-positive sizes are ignored. The layout cache is reset before
		// updateLayout so it is rebuilt for the new size.
		if ((w != viewWidth || h != viewHeight) && w > 0 && h > 0)
		{
			Bookmarks.layoutCache = 0;
			updateLayout();
			layoutChildren();
			rebuildScreen();
			clearWindows();
		}
	}
	public int intF = 0;
	public byte byteG = 0;
	public int intH = 0;

	public final void recordPoint(int x, int y)
	{
		intF = x;
		// y is narrowed to a byte, so values outside -128..127 wrap; 200 is stored as -56.
		byteG = (byte) y;
		intH++;
	}
	
	public final boolean applyWindowState(boolean reset)
	{
		setFullScreen(reset);
		// Returns whether the session was saved.
		return true == saveSession(reset);
	}

	public final void setFullScreen(boolean ff)
	{
		if (activeWindow != null)
		{
			((BrowserInfo) activeWindow.viewController).setFullScreen(ff);
		}
	}

	public final void dispatchKey(int type, int code)
	{
		// A one-element array, so the callees can write the consumed bits back.
		int[] consumed = { 0 };
		BrowserWindow window = getCurrentTab();
		if (window.modalState != 1)
		{
			handleKeyEvent(type, consumed);
		}
		// Bit 4 in consumed[0] marks the key as handled. If checkPendingIds sets it,
		// handleKeyEvent runs a second time, except while the tab's modalState is 1.
		if (!StringUtil.hasFlag(consumed[0], 4))
		{
			window.checkPendingIds(type, code, consumed);
			if (StringUtil.hasFlag(consumed[0], 4))
			{
				if (window.modalState != 1)
				{

					handleKeyEvent(type, consumed);
				}
			}
		}
	}

	public final int applyThemeIndex(int index, int apply)
	{
		// A negative result from resolveTheme is returned unchanged and no action below runs. Bits
		// of apply: 1 stores the theme, saving only when it changed; 2 clears windows; 4 clears
		// cache; 8 adds pending flags; 16 applies the theme. For example, apply=5 stores the theme
		// and clears the cache.
		int ret = AppConfig.resolveTheme(index);
		if (ret >= 0)
		{
			if ((apply & 1) == 1)
			{
				if (AppConfig.themeIndex != ret)
				{
					AppConfig.themeIndex = (byte) ret;
					AppConfig.save();
				}
			}
			if (StringUtil.hasFlag(apply, 2))
			{
				clearWindows();
			}
			if (StringUtil.hasFlag(apply, 4))
			{
				clearCache(2, null);
			}
			if (StringUtil.hasFlag(apply, 8))
			{

				addPendingFlags();
			}
			if (StringUtil.hasFlag(apply, 16))
			{
				AppConfig.applyTheme();

			}
		}
		return ret;
	}

	public final boolean saveSession(boolean flag)
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(baos);
		// The field order below is the blob layout, so any reader must consume the fields in
		// exactly this order. Any exception discards the whole blob and returns false without
		// calling saveState.
		try
		{
			// The session name sits in its own try, so a failure writing it does not stop the rest
			// of the blob.
			try
			{
				dos.writeUTF(StringUtil.nonNull(AppConfig.sessionName));
			}
			catch (Exception e)
			{
			}
			try
			{
				dos.writeByte(1);
				dos.writeInt(counterF);
				dos.writeLong(AppConfig.statStart);
				dos.writeLong(AppConfig.statTotal);
				// The fixed zero values here and at the writeShort(0) keep later fields at their
				// positions.
				dos.writeLong(0L);
				dos.writeUTF(StringUtil.nonNull(AccountInfo.accountName));
				dos.writeUTF(StringUtil.nonNull(BrowserInfo.primaryInfo));
				dos.writeByte(AppConfig.optionFlags.length);
				for (int i = 0; i < AppConfig.optionFlags.length; i++)
				{
					dos.writeBoolean(AppConfig.optionFlags[i]);
				}
				dos.writeShort(AppConfig.optionMask);
				// with little free space only the last five browse entries are kept
				int size = browseHistory.size();
				int count;
				// Only the newest five browse entries are kept when at least five exist and free
				// space under storagePaths[3] is below 524288 bytes (512 KiB). With 8 entries,
				// indices 3 to 7 are written.
				if (size >= 5 && 524288 > AppConfig.getFreeSpace(AppConfig.storagePaths[3]))
				{
					count = 5;
				}
				else
				{
					count = size;
				}
				// Each list count is written as a single byte, so a list must stay under 256
				// entries for the count to match the entries that follow.
				dos.writeByte(count);
				for (int i = size - count; i < size; i++)
				{
					MediaItem mh = (MediaItem) browseHistory.elementAt(i);
					dos.writeByte(mh.state);
					dos.writeUTF(StringUtil.nonNull(mh.url));
					dos.writeUTF(StringUtil.nonNull(mh.title));
					dos.writeLong(mh.time);
				}
				dos.writeByte(inputHistory.size());
				for (int i = 0; i < inputHistory.size(); i++)
				{
					dos.writeUTF(StringUtil.nonNull((String) inputHistory.elementAt(i)));
				}
				Bookmarks.write(dos);
				int oftenCount = oftenHistory.size();
				// Here the first five often-visited entries are kept, unlike browse history, which
				// keeps the newest ones at the end of the list.
				if (oftenCount >= 5 && 524288 > AppConfig.getFreeSpace(AppConfig.storagePaths[3]))
				{
					oftenCount = 5;
				}
				dos.writeByte(oftenCount);
				for (int i = 0; i < oftenCount; i++)
				{
					TreeNode bm = (TreeNode) oftenHistory.elementAt(i);
					dos.writeByte(bm.kind);
					dos.writeUTF(StringUtil.nonNull(bm.label));
					dos.writeUTF(StringUtil.nonNull(bm.tooltip));
				}
				NaviParams.getInstance().writeState(dos);
				dos.writeUTF(NaviParams.currentName);
				dos.writeUTF(lastUrl);
				dos.writeBoolean(flagB);
				dos.writeShort(0);
				dos.writeLong(NaviParams.lastUpdate);
				dos.writeUTF(BrowserInfo.secondaryInfo);
				dos.writeByte(searchHistory.size());
				for (int i = 0; i < searchHistory.size(); i++)
				{
					dos.writeUTF(StringUtil.nonNull((String) searchHistory.elementAt(i)));
				}
				NaviParams.writeStatic(dos);
				dos.writeUTF(StringUtil.nonNull(labelB));
				dos.writeBoolean(autoSaveFlag2);
				AppConfig.saveState(baos.toByteArray(), flag);
				return true;
			}
			catch (Exception e)
			{
				return false;
			}
		}
		finally
		{
			try
			{
				dos.close();
			}
			catch (Exception e)
			{
			}
			try
			{
				baos.close();
			}
			catch (Exception e)
			{
			}
		}
	}

	public void setNeedsRedraw(boolean v)
	{
		available = v;
	}

	public final boolean forwardPointer(int x, int y)
	{
		int[] windowsInOrder = pageOrder();
		boolean interest = false;
		// Windows are tried in pageOrder, skipping the active one, and the first that accepts the
		// touch stops the search.
		for (int i = 0; i < windowsInOrder.length; i++)
		{
			BrowserWindow ws = (BrowserWindow) windows.elementAt(windowsInOrder[i]);
			if (ws != null && !ws.equals(activeWindow))
			{
				interest = ws.dispatchTouch(x, y);
				if (interest)
				{
					break;
				}
			}
		}
		return interest;
	}

	public final int bindPage(String tag, int index, DataCodec page)
	{
		if (page == null)
		{
			return -1;
		}
		else
		{
			int count;
			Object[] row = null;
			count = itemsX.size();
			if (index == -1)
			{
				for (int i = 0; i < count; i++)
				{
					Object[] candidate = (Object[]) itemsX.elementAt(i);
					if (tag.equals((String) candidate[0]))
					{
						row = candidate;
						index = i;
						break;
					}
				}
			}
			else
			{
				row = (Object[]) itemsX.elementAt(index);
			}

			page.setOffset(0, barTop);
			if (row != null)
			{
				if (row[2] == null)
				{

				}
				else if (page != row[2])
				{
					((DataCodec) row[2]).applyModeNow();
					row[2] = null;
					row[2] = page;
				}
			}
			return index;
		}
	}

	public final BitmapHolder createViewOrFallback(DataCodec page, int compose, int[] drawableRect, int byteH)
	{
		BitmapHolder rtn = null;
		try
		{
			rtn = getCachedImage(page, compose, drawableRect, byteH);
		}
		catch (OutOfMemoryError err)
		{
			// free cached data and try once more
			try
			{
				clearCache(1, page);
			}
			catch (Throwable t)
			{
			}
			try
			{
				rtn = getCachedImage(page, compose, drawableRect, byteH);
			}
			catch (Throwable t)
			{
			}
		}
		catch (Throwable th)
		{
		}
		// Never returns null; callers get EMPTY_IMAGE when no image could be built.
		if (rtn == null)
		{
			rtn = StringUtil.EMPTY_IMAGE;
		}
		return rtn;
	}
}

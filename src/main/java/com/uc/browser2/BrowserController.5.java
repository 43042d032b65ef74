package com.uc.browser2;

import android.graphics.Picture;
import app.ui.BitmapHolder;
import app.ui.ChoiceDialog;
import app.ui.Panel;
import com.uc.page.BrowserCallback;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/*
 *  最核心的功能在此。
 *  包含浏览器的资源, 命令, 按键等等
 */
public class BrowserController extends KeyCanvas implements app.ui.Listener {

	public static Hashtable objectCache;
	public static DataCodec currentCanvas = null;
	public static Vector favorTitles = new Vector(10);
	public static int viewWidth = 0;

	public static String osName = "android";
	public static String buildId = "139";
	public static int clientBuild = 2052;
	public static String appVersion = "7.9.2.101";

	public app.ui.MenuController displayForm = null;
	public Vector windows = new Vector(4);
	public BrowserWindow activeWindow = null;
	public byte loadState = -1;

	/**
	 * 随浏览器的行为而修改的当前窗口标志。用于新窗口打开，切换窗口前后等动作中。
	 */
	public int currentIndex = -1;
	public String keywordText = "";
	public Stack backStack = new Stack();
	public app.ui.BitmapHolder[] titleBarImages = new app.ui.BitmapHolder[18]; //标题条的背景做缓存，加速绘制

	private RequestInfo currentRequest = null; //临时存放
	public boolean ignoreClose = false;

	app.ui.ItemInfo urlInputCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
	TaggedLabel returnCmd = new TaggedLabel(BrowserApp.DIALOG_BUTTONS[1], (short) -1);

	app.ui.ItemInfo titleInputCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
	app.ui.ItemInfo pathInputCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
	app.ui.ItemInfo keywordCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);

	app.ui.ItemInfo dialCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);

	app.ui.ItemInfo mailCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
	app.ui.ItemInfo copyCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);

	app.ui.ItemInfo historyCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[4], 4, 3);
	app.ui.ItemInfo linkCmd = new app.ui.ItemInfo(BrowserApp.MENU_ITEMS[35], 4, 3);
	app.ui.ItemInfo clearCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[2], 4, 3);
	app.ui.ItemInfo cancelCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[3], 4, 3);
	app.ui.ItemInfo dismissCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[3], 3, 1);

	app.ui.ItemInfo deleteItem = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[1], 3, 99);
	app.ui.ItemInfo closeCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[1], 4, 99);
	app.ui.ItemInfo refreshIntervalCmd = new app.ui.ItemInfo(BrowserApp.DIALOG_BUTTONS[5], 4, 1);

	app.ui.ItemInfo clearFavoritesCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
	app.ui.ItemInfo backMenuCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[1], 3, 2);

	public Picture pictureRef;

	/**
	 * Type 2 only reports, in pairedFlags[0], whether imageCache holds an entry at recordOffset
	 * for mediaType, and returns the resolved resource. A missing vector or an out-of-range offset
	 * leaves the flag unchanged.
	 */
	public app.ui.BitmapHolder resolveField(DataCodec canvas, ElementNode nv, int pageId,
								int recordOffset, int[] dataOffset, Object recordObj, int type,
								boolean[] pairedFlags, int mediaType) {

		app.ui.BitmapHolder ret = resolveResource(recordObj);

		if(type == 2) {
			try {
				pairedFlags[0] = ((Vector) canvas.imageCache.get(mediaType)).elementAt(
						recordOffset) != null;
			} catch (Exception ex) {
			}
			return ret;
		}
		try {
			if(ret != null) {
				return ret;
			}
			byte[] imageData = (byte[]) ((Vector) canvas.imageCache.get(mediaType)).elementAt(recordOffset);
			if(imageData == null) return null;
			else if(type != 2 && imageData.length == 1 && imageData[0] == 1) {
					return AppConfig.getImage(
							StringUtil.
							parseInt(StringUtil.bytesToString(
									(byte[])
									((Vector) canvas.imageSources.get(
									Integer.
									valueOf(nv.
											tabIndex))).
									elementAt(recordOffset)).
									substring("ext:li:".length())));
			}
			// Only type 0 builds a view. Other types, and any exception, fall through and return
			// ret, which is null at this point.
			if(type == 0) {
				return createViewOrFallback(canvas, recordOffset, dataOffset,
										mediaType);
			}
		} catch (Exception ex) {
		}
		return ret;
	}

	public Bookmarks startLoader(Object[] pageRequest, Object[] loadState) {

		return startRequest(pageRequest, loadState, (String[][])null, null);
	}

	/**
	 * Returns null when handleCommand consumes the request. Positions 0..11 of reqState and 0..3
	 * of tabState must follow the layout unpacked below.
	 */
	public Bookmarks startRequest(Object[] reqState, Object[] tabState, String[][] additionalParams,
						String[] paramValues) {

		isWithinLimit();
		Bookmarks loader = null;
		if(!handleCommand(reqState, tabState)) {
			int sendMode;
			String url = (String) reqState[0],
			label = (String) reqState[1],
			mimeType = (String) reqState[2],
			uniformSign = (String) reqState[3],
			referer = (String) reqState[4];
			String[] postNames = (String[]) reqState[5],
			postValues = (String[]) reqState[6],
			postFileNames = (String[]) reqState[7],
			postFileTypes = (String[]) reqState[8];
			int[] iTrace = (int[]) reqState[9];
			String postMethod = (String) reqState[10];
			// Writes back into the caller's trace array, so the adjusted flags are the ones passed
			// to the loader.
			iTrace[0] = NavigationHandler.adjustFlags(iTrace[0], url);
			int
			iCookie = iTrace[1],
			bSaveForm = iTrace[2],
			encType = iTrace[3];
			BrowserInfo r = (BrowserInfo)reqState[11];
			int[]popupInfo=(int[])tabState[2];
			BrowserWindow bw = (BrowserWindow) tabState[0];
			int targetFlag=popupInfo[0];
			DataCodec parent = (DataCodec) tabState[1];
			DataCodec target = (DataCodec) tabState[3];
			// Keeps the request on the target page; loadPageWithFlags refuses pages whose
			// cachedItems is null.
			target.cachedItems = reqState;
			// Stops the window's current load before the new loader is attached.
			bw.stopLoading(0);

			// encType -1 sends no content type, 0 sends urlencoded, and any other value sends
			// multipart.
			String[] posts = //
					(new String[] {
					postMethod, encType == -1 ? "" : encType ==
					0 ? "application/x-www-form-urlencoded" :
					"multipart/form-data", mimeType});

			loader = new Bookmarks(this, bw,
								   target, url, bSaveForm, postNames,
								   postValues, postFileNames,
								   postFileTypes, posts, iTrace[0], parent,
								   iCookie,targetFlag);
			loader.uniformSign = uniformSign;
			loader.targetFlag = (byte)targetFlag;
			if (r != null && r.isValid())
			{
				loader.browserInfo = r;
			}
			DataCodec oldRoot=bw.getRootCanvas();
			if (oldRoot != null && (oldRoot.isModeOneFlag1() || oldRoot.isModeTwoFlag3() || oldRoot.isModeOneFlag3()))
				sendMode = 0;
			else
				sendMode = 1;
			bw.setLoader(loader);

			// When promptSavePassword returns true, the loader is attached to the window but not
			// started here.
			if(!promptSavePassword(postMethod, url, //
								(byte) sendMode, additionalParams,
								paramValues, loader)) {
				loader.start();
			}
		}
		return loader;
	}

	/**
	 * 生成流量统计页面
	 * @param canvas DataCodec 为null时新建
	 * @param w BrowserWindow
	 * @return DataCodec
	 */
	public DataCodec readTrafficStat(DataCodec canvas, BrowserWindow w) {

		// Only a new canvas gets the traffic page URL; a passed canvas keeps its own. In both
		// branches a parse error is swallowed and the canvas is returned, possibly partly filled.
		if(canvas == null) {
			canvas = DataCodec.createDefault();
			canvas.setUrl("ext:trafficstatpage");
			try {
				String content =
						TrafficSaver.getInstance().buildStatsPage();
				if(content != null) {
					byte[] data = content.getBytes();
					ByteArrayInputStream bais = new ByteArrayInputStream(
							data);
					DataInputStream input = new DataInputStream(bais);
					CountingBufferedInputStream cbis = new
							CountingBufferedInputStream(bais);
					CacheUtil parser = new CacheUtil(this, w != null?w: getSelectedTab(), canvas, input, cbis);
					parser.parseHeader();
					parser.parseBody();
					parser.close();
				}
			} catch (Exception ex) {
			}
		} else {
			try {
				String content =
						TrafficSaver.getInstance().buildStatsPage();
				if(content != null) {
					byte[] data = content.getBytes();
					ByteArrayInputStream bais = new ByteArrayInputStream(
							data);
					DataInputStream input = new DataInputStream(bais);
					CountingBufferedInputStream cbis = new
							CountingBufferedInputStream(bais);
					CacheUtil parser = new CacheUtil(this, w != null?w: getSelectedTab(), canvas, input, cbis);
					parser.parseHeader();
					parser.parseBody();
					parser.close();
				}
			} catch (Exception ex) {
				return canvas;
			}
		}
		return canvas;
	}

	public final DataCodec buildMessageCard(String[] content, String title) {

		DataCodec canvas = DataCodec.createDefault();
		canvas.setLastState(1);
		applyPageDefaults(canvas);
		canvas.setUrl("ext:msg");
		canvas.setAnchorId(AppConfig.colors[149]);
		canvas.refreshModeOne();
		int textColor = AppConfig.colors[150];
		canvas.setTitleText(title == null ? BrowserApp.MISC_PROMPTS[29] :
								   title);
		// Each line becomes a tag, its text and a separator. Null content gives a card with only
		// the title; a null title uses the default prompt.
		if(content != null) {
			int i = 0;
			while (i < content.length) {
				canvas.
						appendTagNoData(2, textColor);
				canvas.appendText(
						content[i].toCharArray());
				canvas.pushSeparator();
				i++;
			}
		}
		canvas.refreshModeTwo();
		return canvas;
	}

	public final BrowserWindow openWindow(byte cmd, DataCodec hitem, String url,
									   byte from, byte sel,
									   BrowserCallback l) {
		BrowserWindow r = null;
		if(windows == null) return r;

		// index is where the new window is inserted. When activeWindow is last in the list, new
		// windows go in front of it so it stays last and is not counted against the limit of 18.
		int index = windows.size();
		if(index > 0 && windows.elementAt(index - 1).equals(activeWindow)) {
			--index;
		}

		// At the limit, a call without flag 4 opens nothing. Command 2 fails silently; the others
		// show a toast.
		if(index >= 18 && !StringUtil.hasFlag(sel, 4)) {
			if(cmd != 2) {
				String msg = BrowserApp.MISC_PROMPTS[72] + "18";
				BrowserCallback cb = this.getSelectedTab().getListener();
				if(cb != null) cb.showToast(msg);
			}
			return null;
		}

		if(index > 0) {
			// Needs currentIndex to be valid whenever at least one window exists.
			if(windows.elementAt(currentIndex).equals(activeWindow))
				sel = (byte) StringUtil.addFlag(sel, 1);
		}
		if(cmd == 0) {
			BrowserWindow opening = getCurrentTab();
	 		opening.getRootCanvas();
		}

		// Flag 4 at the limit reuses the last window before index instead of creating one.
		if(index >= 18 && StringUtil.hasFlag(sel, 4)) {
			r = (BrowserWindow) windows.elementAt(
					index - 1);
			--index;
			currentIndex = index;
		} else {
			r = new
						 BrowserWindow(this);
			if(l != null) r.setCallback(l);
			switch (cmd) {
			case 0:
			case 3:
				// Commands 0 and 3 need the static currentCanvas to be non-null.
				r.refreshPage(currentCanvas);
				currentCanvas.setSource(l);
				break;
			case 1:
				DataCodec homeRoot=this.buildStartPage();
				homeRoot.setSource(l);
				r.refreshPage(homeRoot);
				break;
			case 2:
				hitem.setSource(l);
				r.refreshPage(hitem);
				break;
			}

			windows.insertElementAt(r, index);
		}
		// Flag 1 leaves currentIndex unchanged, so the new window opens in the background.
		if(!StringUtil.hasFlag(sel, 1)) {
			currentIndex = index;
		}
		r.setCommands(r.getLeftCommand(), r.getRightCommand());

		updateScrollState((byte) 4, false);
		return r;
	}

	public final BrowserWindow openWindowByUrl(byte cmd, String url,
											byte from, byte sel,
											BrowserCallback l) {
		return this.openWindow(cmd, null, url, from, sel, l);
	}

	public final BrowserWindow openWindowForPage(DataCodec hitem, byte from) {
		BrowserWindow currentWindow=getCurrentTab();
		BrowserWindow w=openWindow((byte) 2, hitem, null, (byte) -1,
								   (byte) 1, null);
		// ignoreClose stays true unless the previous window's listener can go back.
		ignoreClose=true;
		//当前窗口可以后退时设置为false
		if(null!=currentWindow && null!=currentWindow.getListener()){
			if(true==currentWindow.getListener().canGoBack())
				ignoreClose=false;
		}else{
			if(null!=getHost())
				getHost().canGoBack();
		}
		return w;
	}

	/**
	 * A null name or value is ignored. The shared static table is created on first use, and value
	 * is always returned.
	 */
	public Object putCache(Object name, Object value) {
		if(name != null && value != null) {
			if(objectCache == null) {
				objectCache = new Hashtable();
			}
			objectCache.put(name, value);
		}
		return value;
	}

	/**
	 * A null array gives null. base is added unescaped and each element is escaped, with "||" only
	 * between elements. With escape leaving them unchanged, "p:" and {"x","y"} give "p:x||y".
	 */
	public String joinWithSeparators(String base, String[] elements) {
		if(elements == null) return null;
		StringBuffer sb = new StringBuffer(elements.length * 2 + 1);
		sb.append(base);
		for(int j = 0; j < elements.length; j++) {
			sb.append(StringUtil.escape(elements[j])).append(j ==
					elements.length - 1 ? "" : "||");
		}
		return sb.toString();
	}

	public final void showHomeWindow(int target, BrowserCallback l) {
		// The home window is built only once; later calls just replace its callback.
		if(activeWindow == null) {
			activeWindow = new BrowserWindow(
					this, (byte) 8);
			activeWindow.setCallback(l);
			DataCodec c = DataCodec.createDefault();
			c.setLastState(1);
			RenderNode n = new BrowserInfo(this, activeWindow);
			n.attach(c);
			activeWindow.alignScrollTarget(n);
			activeWindow.refreshPage(c);
		} else {
			activeWindow.setCallback(l);
		}
		activeWindow.lastClickTime = System.currentTimeMillis();
		// Target 2 shows a title and returns while loadState is 0; otherwise it is treated as
		// target 0.
		if(target == 2) {
			if(loadState == 0) {
				applyTitle(BrowserApp.FILE_MANAGER_TEXTS[37], this);
				return;
			} else {
				target = 0;
			}
		}
		if(loadState != 0) {
			setState(target);
			int idx = windows.indexOf(activeWindow);
			// Prevents the home window from being listed twice.
			if(idx == -1) {
				windows.addElement(activeWindow);
			}
		}
		if(target == 0) {
			this.currentIndex = windows.size() - 1;
		}
		addPendingFlags();
	}

	public final void openFullImage(int level, BrowserWindow current) {
		BrowserWindow bw = current == null ? getCurrentTab() :
						   current;
		String url = bw.getActiveCanvas().
					 getSelectedString();
		if(url == null) return;

		// Levels map to zoom as 0→1, 1→3, 2→5 (2*level+1), 3→999, and 4 or more→99.
		if(level == 3) {
			level = 999;
		} else if(level >= 4) {
			level = 99;
		}
		int zoom = level == 99 ||
				   level ==
				   999 ? level : 2 * level + 1;
		Object[] pageRequest = NavigationHandler.buildRequest(null, 0, 0, 0,
				new String[] {
				"command", "url", "zoom"}, new String[] {"fullimg",
				url, String.valueOf(zoom)}, null);
		DataCodec tabNode = NavigationHandler.createNode(0);
		tabNode.setFlag(3);
		submitRequest(pageRequest,
					  NavigationHandler.buildTabState(getCurrentTab(), 3,
										  tabNode));
	}

	/**
	 * 保存快照图片
	 * @param pic Picture
	 */
	public synchronized void setSnapshot(Picture pic) {
		this.pictureRef = pic;
	}

	/**
	 * 输入,选择框命令操作集合
	 * @param menuId ItemInfo
	 * @param source Panel
	 */
	@Override
	public final void onAction(app.ui.ItemInfo menuId, Panel source) {
		boolean failed = false;
		try {
			// An empty-named item of order 1 coming from a nested PageLayer (index not 0) stands
			// for that layer's parentLayer.
			if((menuId).getName().length() ==
			   0 &&
			   (menuId).getOrder() ==
			   1 && source
			   instanceof PageLayer &&
			   ( (PageLayer) source).index !=
			   0) {
				menuId = ((PageLayer) source).parentLayer;
			}
		} catch (Exception ex) {
			failed = true;
		}
		if(!failed) {
			try {
				if(menuId instanceof TaggedLabel) {
					handleTaggedCommand((TaggedLabel) menuId, source);
					return;
				}
			} catch (Exception ex) {
				failed = true;
			}
		}
		// A failure above only notifies the host; normal dispatch still runs on the same item.
		if(failed) {
			notifyHost();
		}

		try {
			BrowserWindow w = getCurrentTab();
			if(source instanceof app.ui.EditField) {
			  app.ui.EditField input = (app.ui.EditField) source;
			  String str = input.getText();
				if(menuId == urlInputCmd) {
					if(str != null && str.trim().length() > 0) {
						openDownload(str);
					}
					notifyHost();
				} else {
					if(menuId == titleInputCmd) {
						w.getActiveCanvas().updateTitle(str.toCharArray());
						notifyHost();
					} else if(menuId == pathInputCmd) {
						handleSaveInput(str, 0);
						notifyHost();
					} else if(menuId == keywordCmd) {
						keywordText = str;
						notifyHost();
					} else if(menuId == deleteItem ||
							  menuId == closeCmd) {
						notifyHost();
					} else if(menuId == clearCmd) {
						input.setString("");
					} else if(menuId == cancelCmd ||
							  menuId == dismissCmd) {
						// The current panel is pushed so that backMenuCmd can return to it.
						backStack.push(displayForm.getCurrentItem());
						showCancelPanel();
					} else if(menuId == historyCmd) {
						backStack.push(displayForm.getCurrentItem());
						showHistoryPanel();
					} else if(menuId == linkCmd) {
						this.addSearch(input.getText(), (Panel) null);
					} else if(menuId == refreshIntervalCmd) {
						this.setRefreshInterval(str);
					}
					addPendingFlags();
				}
			} else if(source instanceof ChoiceDialog) {
				if(menuId == deleteItem ||
				   menuId == closeCmd) {
					if(backStack != null) backStack.removeAllElements();
					notifyHost();
				} else if(menuId == copyCmd) {
					((ChoiceDialog) source).getSelectedFlags(AppConfig.selectionFlags);
					applySelection(AppConfig.selectionFlags);
				} else if(menuId == dialCmd) {
					int index = ( (ChoiceDialog)
								 source).
								getSelectedIndex();
					openFullImage(index, (BrowserWindow) null);
				} else if(menuId == mailCmd) {
					int linkIndex = ( (ChoiceDialog)
									 source).
									getSelectedIndex();
					openContextMenuLink(linkIndex);
				}
				addPendingFlags();
			} else {
				if(menuId == deleteItem ||
						 menuId == closeCmd) {
					notifyHost();
				} else if(menuId == clearFavoritesCmd) {
					favorTitles.removeAllElements();
					displayForm.setCurrent(this);
					// Pops the entry pushed when the panel was opened. An empty stack makes pop
					// throw, and the catch below then calls notifyHost.
					backStack.pop();
				} else if(menuId == backMenuCmd) {
					displayForm.setCurrent((Panel) backStack.pop());
				}
			}
		} catch (Exception ex) {
			notifyHost();
		}
	}

	/**
	 * 绘制标题条
	 * @param target OffsetCanvas
	 * @param width int
	 * @param height int
	 * @param tabPosition int
	 * @param top int
	 * @param border boolean
	 */
	public final void drawTitleBar(OffsetCanvas target, int width, int height,
							int tabPosition, int top, boolean border) {
		final int TAB_INDEX = 0;
		// Only slot 0 is used. The cached bar is rebuilt when it is missing or its height changes,
		// but not when the width changes.
		int cachedHeight = (titleBarImages[TAB_INDEX]!=null?titleBarImages[TAB_INDEX].getHeight():0);
		if((titleBarImages[TAB_INDEX] == null) || (cachedHeight!=height)) {
			int i;
			BitmapHolder commonBg = AppConfig.getImage(37);
			int commonBgWidth = commonBg.getWidth();

			BitmapHolder barImg = app.ui.BitmapHolder.create(width,
					height);
			OffsetCanvas canvas = new OffsetCanvas(barImg.createGraphics());
			canvas.setColor(AppConfig.colors[3]);
			canvas.fillBlock(0, 0, width, height);
			// Background tiles start at tabPosition and repeat every image width up to width.
			for(i = tabPosition; i < width; i += commonBgWidth) {
				canvas.drawBitmap(commonBg, i, 0, 20);
			}
			BitmapHolder img = AppConfig.getImage(39);
			if(img != null) {
				canvas.drawBitmap(img, 0, 0, 20);
			}
			img = AppConfig.getImage(40);
			if(img != null) {
				canvas.drawBitmap(img, (width - img.getWidth()) >> 1, 0,
								  20);
			}
			img = AppConfig.getImage(41);
			if(img != null) {
				canvas.drawBitmap(img, width - img.getWidth(), 0,
								  20);
			}
			// The bottom three rows, height-3 to height-1, take colors[0..2] and span viewWidth.
			for(i = 0; i < 3; ++i) {
				canvas.setColor(AppConfig.colors[i]);
				canvas.drawLine(0, height - 3 + i, viewWidth, height - 3 + i);
			}
			titleBarImages[TAB_INDEX] = null;
			titleBarImages[TAB_INDEX] = barImg;
		}
		if(titleBarImages[TAB_INDEX] != null) {
			target.graphics.drawBitmap(titleBarImages[TAB_INDEX], tabPosition, top, 20);
		}
	}

	public final void loadPage(BrowserWindow target, DataCodec r) {
		loadPageWithFlags(target, r, 0);
	}

	public final void loadPageWithFlags(BrowserWindow target, DataCodec r, int sendMode) {
		// Sub-menu windows and pages without a stored request are not reloaded.
		if(target.isSubMenu() || r == null ||
		   r.cachedItems == null)
			return;
		target.storeTitle(r);
		Bookmarks loader = new Bookmarks(this,
										 target,
										 r, r.url,
										 0, null, null, null,
										 null, null, r.getSavedFieldCount(), null,
										 0, 0);
		target.setLoader(loader);
		loader.start();

	}

	public void applyPageArgs(BrowserWindow target, DataCodec r,
									 Object[] fetchRequest) {
		// Runs only for mode-two pages that carry both extraBytes and extraNode.
		if(!r.isModeTwo()) return;
		if(r.extraBytes == null || r.extraNode == null) return;
		r.open(fetchRequest);
		runScriptAction(target, r);
	}

	public void handleUcDwCommand(BrowserWindow w, String url) {
		if(StringUtil.isEmpty(url)) return;
		String copy = null;
		try {
			copy = url.substring("ext:uc_dw:".length());
		} catch (Exception ex) {
		}
		if(StringUtil.isEmpty(copy)) return;
		// Only the first four parts are copied into a six-slot array, and the rest stay null.
		// Slots 1 and 3 are then swapped. If split yields a,b,c,d,e, the result is
		// {a,d,c,b,null,null}.
		String[] ss = new String[4 + 2];
		String[] parts = StringUtil.split(copy, "|", true);
		if(StringUtil.isEmpty(parts[0])) return;
		int length = parts.length, count = 0;
		// 最多复制前4项
		while ( (4 >= length && count < length) ||
			   (4 < length && count < 4)) {
			ss[count] = parts[count];
			count++;
		}
		String swap = ss[3];
		ss[3] = ss[1];
		ss[1] = swap;
		runTaskCommand(w, ss, (byte) 1);
	}

	public void sendResourceRequest(BrowserWindow w,
									String experimentName, String resourceUrl) {
		// Hashes the local copy of the resource under AppConfig.dataPath.
		String md5String = StringUtil.fileMd5(new File(AppConfig.dataPath + experimentName));
		String pageRequest = "t:wsr";
		String host = NaviParams.serverUrls[4];
		int contentType = 1;
		String ucParamFR = osName;
		String ucParamPF = buildId;
		String ucParamVE = appVersion;
		String windowMode = "0";
		// names and values are paired by position, so both arrays must keep the same order and
		// length.
		String[] names = {
		"caller",
		"resource_name",
		"resource_url",
		"request_type",
		"ucparam_fr",
		"ucparam_pf",
		"ucparam_ve",
		"request_id",
		"language",
		"resource_type",
		"x_back",
		"extra_info",
		"resource_md5"};
		String[] values = {
		"uc-android",
		experimentName,
		UrlCodec.encode(resourceUrl),
		"2",
		ucParamFR,
		ucParamPF,
		ucParamVE,
		windowMode,
		String.valueOf(clientBuild),
		experimentName.substring(experimentName.lastIndexOf(".") + 1),
		"ext:close_window",
		"",
		md5String };
		Object[] request = NavigationHandler.buildRequest(StringUtil.concat(pageRequest, //
				"|", host), contentType, null, 0, "UTF-8", null, null, 1, 0,
												names, values, null, null, null);
		DataCodec rootNode = NavigationHandler.createNode(3);
		Object[] tabState = NavigationHandler.buildTabState(w, 3, rootNode);
		submitRequest(request, tabState);
	}

	public final void loadStoredPage(BrowserWindow parent, byte[] name, byte[] tag, String content, boolean flagged) {
		BrowserWindow w = new BrowserWindow(this);
		DataCodec canvas = DataCodec.createDefault();
		canvas.setLastState(1);
		canvas.closed2 = true;
		w.refreshPage(canvas);
		try {
			parent.addChild(w);
		} catch (Exception ex) {
		}
		writeSaveForm(canvas, name, tag, content, flagged);
		w.setCommands(null, returnCmd);
		addPendingFlags();
	}

	public final void dispatchCommand(BrowserWindow w, String[] attributes) {
		if(isInstallable(attributes[0])) {
			onCommand((byte) 49,
					  (byte) -1,
					  attributes);
		} else {
			showDownloadPage(w, attributes);
		}
	}

	/**
	 * uc_dw方式启动任务
	 * @param assocWindow BrowserWindow
	 * @param reqState String[]
	 * @param cmd byte
	 */
	public void runTaskCommand(BrowserWindow assocWindow, String[] reqState,
								byte cmd) {
		try {
			BrowserWindow w = assocWindow == null ? getCurrentTab() :
							  assocWindow;
			String[] attributes = new String[6];
			// A reqState longer than six entries throws here, and the whole task is dropped
			// silently.
			System.arraycopy(reqState, 0, attributes, 0, reqState.length);
			String[] url = UrlCodec.buildDownloadArgs(attributes[0],
					attributes[1],
					attributes[2],
					attributes[3], attributes[4], attributes[5]);
			// The safety-check request applies only to command 0, for installable or Java app
			// types, when the server flag, URL and setting allow it and fewer than two loaders are
			// active.
			if(cmd == 0 &&
			   (isInstallable(reqState[0]) || isJavaAppType(reqState[5])) &&
			   NaviParams.downloadSafeFlag == 1 &&
			   StringUtil.isValid(NaviParams.serverUrls[1]) &&
			   AppConfig.downloadSafeEnabled //是否启动下载安全确认
				&& Bookmarks.activeCount < 2) {
				sendDownloadRequest(assocWindow, url);
			} else {
				DataCodec node = DataCodec.createDefault();
				node.setLastState(1);
				writeDownloadPage(node, url, (byte) 0);
				w.refreshPage(node);
			}
			addPendingFlags();
		} catch (Exception ex) {
		}
	}

	public void setListener(RequestInfo l) {
		currentRequest = l;
		// A non-empty referer continues through key -110. Otherwise command 32 is sent and a
		// download message is shown.
		boolean processed = l != null && l.referer != null &&
							l.referer.length() != 0;
		if(processed) {
			dispatchKey((byte) -110);
		} else {
			this.getCurrentTab().dispatchCommand(32, null);
			this.onStringEvent((byte) 1, BrowserApp.OMA_DOWNLOAD_TEXTS[10]);
		}
	}

	public final void onPageEvent(Object event, DataCodec canvas) {
	}

	public void showPage(String url, int np, int surfix,
				  BrowserWindow bw) {
		showPageWithMode(url, np, surfix, //
						  bw, 0);
	}

	public void showPageWithMode(String url, int np, int surfix,
						  BrowserWindow bw, int contentType) {
		Object[] req = NavigationHandler.buildRequest(url, np, contentType, null);
		Object[] state = NavigationHandler.buildTabState(bw, surfix,
											 NavigationHandler.createNode(np));
		submitRequest(req, state);
	}

	public void showPageAt(String url, int np, BrowserWindow bw) {
		showPage(url, np, 0, bw);
	}

	public void loadPageFromFile(String name, DataCodec canvas,
									 BrowserWindow target) {
		DataInputStream input = null;
		InputStream is = null;
		FileHandle rs = null;
		try {
			rs = FileHandle.open(name);
			is = !rs.isDirectory() && rs.exists() ? rs.openInputStream() : null;
			CountingBufferedInputStream cbis = new CountingBufferedInputStream(
					is);
			input = new DataInputStream(cbis);
			target.refreshPage(canvas);
			canvas.readHeader(input, target);
			target.setCommands(target.getRightCommandCurrent(), target.host.defaultCommand);
		} catch (Throwable ex) {
		} finally {
			if(input != null) {
				try {
					input.close();
				} catch (IOException ex1) {
				}
			}
			if(is != null) {
				try {
					is.close();
				} catch (IOException ex1) {
				}
			}
			if(rs != null) rs.close();
			// Runs after the streams are closed, whether or not the load succeeded.
			isWithinLimit();
		}
	}
}

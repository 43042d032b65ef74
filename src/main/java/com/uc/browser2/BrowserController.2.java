package com.uc.browser2;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class BrowserController extends KeyCanvas implements app.ui.Listener {
	public static boolean enabled;
	public Vector windows = new Vector(4);
	public BrowserWindow activeWindow = null;
	public byte loadState = -1;
	public app.ui.MenuController displayForm = null;
	public static Vector favorTitles = new Vector(10);
	public static byte platformCode = (byte) com.uc.app.TextMetricsCache.getDefaultSizeMode();
	public static int barWidth = 0;

	app.ui.ItemInfo menu = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
	app.ui.ItemInfo clearCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[2], 4, 3);
	app.ui.ItemInfo dismissCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[3], 3,
			1);
	app.ui.ItemInfo deleteItem = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[1], 3,
			99);
	app.ui.ItemInfo historyCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[4], 4, 3);
	app.ui.ItemInfo linkCmd = new app.ui.ItemInfo(BrowserApp.MENU_ITEMS[35], 4, 3);
	app.ui.ItemInfo cancelCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[3], 4,
			3);
	app.ui.ItemInfo closeCmd = new app.ui.ItemInfo(BrowserApp.INPUT_BUTTONS[1], 4, 99);

	public int bufferSize;
	public BrowserApp appRef = null;
	public com.uc.page.BrowserCallback host = null;

	/**
	 * Unlisted ids are skipped. Ids 1 and 24 both produce command 24 with different labels. Id 61
	 * appears only with an active index. Id 63 adds a submenu holding commands 31 and 63.
	 */
	private final void addCommands(OptionMenu options, int[] commandIds) {
		if (options != null) {
			String[] items = BrowserApp.MENU_ITEMS;

			for (int i = 0; i < commandIds.length; ++i) {
				TreeNode parent;
				switch (commandIds[i]) {
				case 1:
					options.addItem(items[27], (byte) 24, (TreeNode) null);
					break;
				case 2:
					options.addItem(items[56], (byte) 25, (TreeNode) null);
					break;
				case 5:
					options.addItem(items[8], (byte) 5, (TreeNode) null);
					break;
				case 13:
					options.addItem(items[31], (byte) 13, (TreeNode) null);
					break;
				case 23:
					options.addItem(items[26], (byte) 23, (TreeNode) null);
					break;
				case 24:
					options.addItem(items[58], (byte) 24, (TreeNode) null);
					break;
				case 28:
					options.addItem(items[28], (byte) 28, (TreeNode) null);
					break;
				case 30:
					options.addItem(items[35], (byte) 30, (TreeNode) null);
					break;
				case 33:
					options.addItem(
							BrowserApp.MISC_PROMPTS[42],
							(byte) 33, (TreeNode) null);
					break;
				case 36:
					options.addItem(items[47], (byte) 36, (TreeNode) null);
					break;
				case 47:
					options.addItem(items[42], (byte) 47, (TreeNode) null);
					break;
				case 61:
					if (hasActiveIndex()) {
						options.addItem(items[57], (byte) 61,
								(TreeNode) null);
					}
					break;
				case 63:
					parent = options.addItem(items[67], (byte) 0,
							(TreeNode) null);
					options.addItem(items[72], (byte) 31, parent);
					options.addItem(items[73], (byte) 63, parent);
				}
			}

		}
	}

	/**
	 * The selected tab listener's "uc/h.htm" is preferred, and the bundled "h.htm" is used
	 * otherwise. Both readers wrap the same byte stream. Any failure leaves the page as it was.
	 */
	private final void showHelp(DataCodec page, String name,
			BrowserWindow window) {
		try {
			page.setUrl("ext:lp:lp_help");
			byte[] data = null;
			if (this.getSelectedTab() != null
					&& this.getSelectedTab().getListener() != null) {
				data = this.getSelectedTab().getListener().readBytes("uc/h.htm");
			}

			if (data == null) {
				data = StringUtil.readResource("h.htm",
						this);
			}

			InputStream bytesIn = new ByteArrayInputStream(data);
			DataInputStream dataIn = new DataInputStream(bytesIn);
			CountingBufferedInputStream countingIn = new CountingBufferedInputStream(
					bytesIn);
			CacheUtil parser = new CacheUtil(this,
					window != null ? window : this.getSelectedTab(), page, dataIn,
					countingIn);
			parser.step1();
			parser.step2();
			parser.close();
		} catch (Exception e) {
		}

	}

	private void writeLink(DataCodec page, String label, String text, int color) {
		char[] blank = new char[] { ' ' };
		page.appendTagNoData(2, color);
		page.appendText(label != null ? label.toCharArray() : blank);
		page.appendTagNoData(2, color);
		page.appendText(text.toCharArray());
		page.addLink("ext:cp:" + text, (short[]) null);
		page.appendTagNoData(2, color);
		page.appendText(BrowserApp.MENU_ITEMS[35].toCharArray());
		page.closeLoop();
		page.pushSeparator();
	}

	private void writeLabel(DataCodec page, String label, String text, int rowColor,
			int textColor) {
		page.appendTagNoData(3, rowColor);
		page.pushStartNode();
		page.appendTagNoData(2, textColor);
		page.appendText(label.toCharArray());
		page.popNode();
		page.appendTagNoData(2, textColor);
		page.appendText(text == null ? " ".toCharArray() : text.toCharArray());
		page.pushSeparator();
	}

	private void writeSaveForm(DataCodec page, byte[] header, byte[] fileName,
			String url, boolean hostChanged) {
		try {
			page.url = url;
			page.refreshModeOne();
			page.pushRoot();
			page.loadFromBytes(header);
			page.appendText(BrowserApp.FILE_MANAGER_TEXTS[24].toCharArray());
			byte[] fileNameKey = StringUtil.toBytes("dwfn");
			int dwsaveformY = 0;
			dwsaveformY += com.uc.app.TextMetricsCache
					.getLineHeight(com.uc.app.TextMetricsCache.getDefaultSizeMode());
			page.addTextRecordFlags(0, fileNameKey, (byte[]) null, fileName, barWidth,
					dwsaveformY, 1024, 1, 0,
					false, false, false, false);
			page.appendText(BrowserApp.FILE_MANAGER_TEXTS[26]
					.toCharArray());
			int recordIndex = page.addRecord(StringUtil.toBytes(url), 1,
					0, (byte[]) null, (byte[]) null);
			byte[] urlKey = StringUtil.toBytes("dwurl");
			String savePath = url.equals("ext:pagesave") ? BrowserInfo
					.pagesaveUrl : BrowserInfo.defaultUrl;
			savePath = savePath == "/" ? BrowserApp.FILE_MANAGER_TEXTS[27]
					: savePath;
			byte[] pathBytes = StringUtil.toBytes(savePath);
			page.addIndexedFlagsRecord(recordIndex, urlKey, urlKey, pathBytes, pathBytes,
					barWidth, dwsaveformY, 5, true, false, false);
			page.addMeasuredItem(recordIndex, "down", null,
					new String(header, "UTF-8"), platformCode, 1, true, false,
					false);
			page.appendTagNoData(2, 16711680);
			page.pushSeparator();
			page.pushSeparator();
			page.appendText(StringUtil.concat(
					"  ",
					BrowserApp.FILE_MANAGER_TEXTS[49])
					.toCharArray());
			page.pushSeparator();
			if (hostChanged) {
				page.appendTagNoData(2, 16711680);
				page.appendText(StringUtil.concat(
						BrowserApp.FILE_MANAGER_TEXTS[35],
						BrowserApp.FILE_MANAGER_TEXTS[36])
						.toCharArray());
				page.pushSeparator();
			}

			page.appendTagNoData(2, 16711680);
			page.appendText(BrowserApp.FILE_MANAGER_TEXTS[50]
					.toCharArray());
			page.pushSeparator();
			page.appendTagNoData(2, 16711680);
			page.appendText(BrowserApp.FILE_MANAGER_TEXTS[51]
					.toCharArray());
			page.pushSeparator();
			page.appendTagNoData(2, 16711680);
			page.appendText(BrowserApp.FILE_MANAGER_TEXTS[52]
					.toCharArray());
			page.pushSeparator();
			page.appendTagNoData(2, 16711680);
			page.appendText(BrowserApp.FILE_MANAGER_TEXTS[53]
					.toCharArray());
			page.pushSeparator();
			page.reset2();
			page.refreshModeTwo();
		} catch (Exception e) {
		}

	}

	/**
	 * args needs six entries, indices 0 to 5. titleParts is set last, so it is only set when every
	 * earlier step succeeds. setContent relies on it having six entries.
	 */
	private void writeDownloadPage(DataCodec page, String[] args, byte mode) {
		try {
			String fileName = args[3];
			page.refreshModeOne();
			page.pushRoot();
			page.setTitleText(BrowserApp.MISC_PROMPTS[62]);
			page.appendText(" ".toCharArray());
			StringUtil.setPref(AppConfig.saveMode, 1);
			page.appendTagNoData(1, app.ui.TextMeasurer.TEXT_SIZE_MEDIUM);
			page.appendTagNoData(29, 1);
			page.appendText(StringUtil.concat(
					BrowserApp.MISC_PROMPTS[77], ": ")
					.toCharArray());
			page.appendText(fileName.toCharArray());
			page.pushSeparator();
			// Bit 1 is always set. Bit 32 is added when the add link is offered for an installable
			// or Java app in default mode 0, and bit 8 when it is the plain add link.
			short naviFlags = 1;
			if (hasActiveIndex()) {
				String addLabel = (String) BrowserApp.MISC_PROMPTS[80];
				page.appendText("  ".toCharArray());
				if (StringUtil.defaultMode == 0
						&& (isInstallable(args[0]) || isJavaAppType(args[5]))) {
					naviFlags = (short) (naviFlags | 32);
					page.addLink(joinWithSeparators(
							"ext:add_dl/", args),
							(short[]) null);
					page.appendText(StringUtil.concat(
							addLabel, BrowserApp.MISC_PROMPTS[91])
							.toCharArray());
					page.closeLoop();
				} else {
					page.addLink(joinWithSeparators(
							"ext:add_dl/", args),
							(short[]) null);
					page.appendText(addLabel.toCharArray());
					page.closeLoop();
					naviFlags = (short) (naviFlags | 8);
				}

				page.pushSeparator();
			}

			// The back link appears only in mode 0. openDownload uses mode 1, so its page has
			// none.
			if (mode == 0) {
				String backLabel = (String) BrowserApp.MISC_PROMPTS[40];
				page.appendText("  ".toCharArray());
				page.addLink("ext:back", (short[]) null);
				page.appendText(backLabel.toCharArray());
				page.closeLoop();
			}

			NaviParams.getInstance().applyToPage(page, naviFlags);
			page.reset2();
			page.refreshModeTwo();
			page.titleParts = null;
			page.titleParts = new String[] { args[0], args[1], args[2],
					args[3], args[4], args[5] };
		} catch (Exception e) {
		}

	}

	/**
	 * Picks the file name shown on the save form. A RequestInfo gives its method. A String[] with
	 * a non-empty parts[3] gives the normalized host, and hostChanged records whether
	 * normalization altered it. Anything else gives the default text.
	 */
	private final void setContent(BrowserWindow window, Object content) {
		window.tag = content;
		boolean hostChanged = false;
		byte[] headerBytes = StringUtil
				.toBytes((String) BrowserApp.FILE_MANAGER_TEXTS[23]);
		String name;
		if (window.tag instanceof RequestInfo) {
			name = ((RequestInfo) window.tag).method;
		} else if (window.tag == null || !(window.tag instanceof String[])) {
			name = BrowserApp.FILE_MANAGER_TEXTS[25];
		} else {
			String[] parts = (String[]) window.tag;
			if (parts.length > 3 && parts[3] != null && parts[3].length() > 0) {
				name = normalizeHost(parts[3]);
				hostChanged = !name.equals(parts[3]);
			} else {
				name = BrowserApp.FILE_MANAGER_TEXTS[25];
			}
		}

		byte[] nameBytes = StringUtil.toBytes(name);
		if (window != null && window.getListener() != null) {
			try {
				String[] args = null;
				if (content != null && content instanceof String[]) {
					args = (String[]) content;
					// A 2- or 3-element args is widened to full parts. The active page's six
					// titleParts are preferred, and otherwise the URL in args[1] is split.
					if (args.length >= 2 && args.length < 4
							&& args[1] != null && args[1].length() > 0) {
						DataCodec page = window.activePage();
						args = page != null && page.titleParts != null
								&& page.titleParts.length >= 6 ? page.titleParts
								: UrlCodec.split(
										args[1], (String) null);
					}
				}

				// If the listener declines the args, no save form is built. An exception here
				// still falls through to the save form.
				if (!window.getListener().handleArgs(args)) {
					return;
				}
			} catch (Exception e) {
			}
		}

		this.loadStoredPage(window, headerBytes, nameBytes, "ext:dwsave", hostChanged);
	}

	private void openUrl(BrowserWindow window, String[] args, boolean direct) {
		try {
			BrowserWindow target = window == null ? this.getCurrentTab() : window;
			// A direct download request is sent only when all five conditions hold. Otherwise the
			// download page is shown in window, or in the current tab when window is null. Pending
			// flags are added in both cases.
			if (isInstallable(args[0]) && NaviParams.downloadMode == 1
					&& AppConfig.flagAllowed
					&& Bookmarks.pendingCount < Bookmarks.maxCount
					&& direct) {
				this.sendDownloadRequest(window, args);
			} else {
				DataCodec page = DataCodec.createDefault();
				this.writeDownloadPage(page, args, (byte) 0);
				if (window != null && window.getListener() != null) {
					window.getListener().canHandle(page.getTitle());
				}

				target.refreshPage(page);
			}

			this.addPendingFlags();
		} catch (Exception e) {
		}

	}

	/**
	 * Writes a single byte. A null engine or a write failure is ignored, and the stream is closed
	 * in every case.
	 */
	public static void saveEngineSelection(Byte engine) {
		OutputStream out = null;

		try {
			out = app.storage.AppFiles.openFileOutput("temp_search_engine_selected", 0);
			out.write(engine.byteValue());
		} catch (Exception e) {
			return;
		} finally {
			closeQuietly(out);
		}

	}

	/**
	 * Empty text and text over 2048 characters are rejected with different prompts. Accepted text
	 * goes to the front of favorTitles.
	 */
	private final void addSearch(String text, app.ui.Panel panel) {
		if (StringUtil.isEmpty(text)) {
			ignoreEvent(BrowserApp.MISC_PROMPTS[33], panel);
		} else if (text.length() > 2048) {
			ignoreEvent(BrowserApp.MISC_PROMPTS[97], panel);
		} else {
			this.limitList(favorTitles, text.length());
			favorTitles.insertElementAt(text, 0);
			ignoreEvent(BrowserApp.MISC_PROMPTS[96], panel);
		}

	}

	/**
	 * Moves entry to the front without duplicating it. If it is already first, the list is left
	 * untouched. Empty entries are ignored. After insertion at most one trailing element is
	 * dropped, so the list stays within maxSize only if it already was.
	 */
	private final void addToHistory(String entry, Vector list, int maxSize) {
		if (!StringUtil.isEmpty(entry)) {
			int size = list.size();

			for (int i = 0; i < size; ++i) {
				String existing = (String) list.elementAt(i);
				if (entry.equals(existing)) {
					if (i == 0) {
						return;
					}

					list.removeElementAt(i);
					break;
				}
			}

			list.insertElementAt(entry, 0);
			if (list.size() > maxSize) {
				list.removeElementAt(list.size() - 1);
			}

		}
	}

	/**
	 * Returns true only if the named page existed and was still pendingLoad. The current page is
	 * invalidated before the new one is aligned. pendingLoad is cleared only after scrolling to
	 * the anchor.
	 */
	private final boolean loadPage(String name, BrowserWindow window) {
		boolean loaded = false;

		try {
			DataCodec page = window.removeNamedPage(name);
			DataCodec current;
			if (page != null && page.pendingLoad) {
				loaded = true;
				current = window.activePage();
				if (current != null) {
					current.invalidate();
				}

				page.clearFlag(0);
				window.alignScrollTarget(page, false);
				this.scrollToAnchor(name, window);
				page.pendingLoad = false;
				current.paused = false;
				if (!page.hasExtraFlag(0)) {
					Bookmarks loader = window.loaderTask;
					// The loader is told state 1 and then state 2, only when this page is its
					// target and extra flag 0 is not set.
					if (loader != null && page.equals(loader.target)) {
						try {
							loader.notifyState(1);
							loader.notifyState(2);
						} catch (Exception e) {
						}
					}
				}

				window.resetCommands();
				window.restoreAll();
				this.recordHistory(page, (String) null);
				Bookmarks.addRecent((new UrlCodec(name)).resolvedUrl, 0);
				if (page.historyArgs != null) {
					Bookmarks.historyLines.addElement(StringUtil.joinStrings(
							page.historyArgs[1], "\n", page.url,
							"\n",
							page.historyArgs[0]));
				}

				try {
					String title = page.getTitle();
					if (title == null || title.length() == 0) {
						title = "UC浏览器";
					}

					this.host.canHandle(title);
				} catch (Exception e) {
				}

				if (window != null && window.getListener() != null) {
					window.getListener().isSupported(100);
					displayPage(window, page);
					if (window != null && window.getListener() != null) {
						window.getListener().setInteractive(true);
					}

					this.setImage((app.ui.BitmapHolder) null);
				}

				loaded = true;
			} else {
				loaded = false;
			}

			// The stored tag result is reapplied when option bit 1 is set and the page has flag 8.
			// It is also reapplied when option bit 2 (or page.enabled) holds and the page lacks
			// flag 8.
			boolean firstOption = StringUtil.hasBit(AppConfig.optionEnabled, 1);
			boolean secondOption = StringUtil.hasBit(
					AppConfig.optionEnabled, 2)
					|| page != null && true == page.enabled;
			if (firstOption && page.hasFlag(8) || secondOption && !page.hasFlag(8)) {
				if (page != null && page.extraBytes != null
						&& page.extraNode != null) {
					applyTagResult(page.extraBytes, page.extraNode, window,
							page, page.extraArgs);
				}
			}
		} catch (Exception e) {
		}

		return loaded;
	}

	/**
	 * Returns true only when a confirmation dialog was opened, and that dialog's handler then
	 * carries on with loader. False means any storing has already been done here. Only non-https
	 * URLs with at least two field names and a current key are considered.
	 */
	private boolean promptSavePassword(String url, String formAction, byte method,
			String[][] fields, String[] keys, Bookmarks loader) {
		if ((url == null || !url.startsWith("https://"))
				&& fields != null
				&& fields[0] != null
				&& fields[0].length > 1
				&& keys != null
				&& keys[0] != null) {
			ParamTable form = new ParamTable();
			// The form name is the URL up to '?' (63). When method is 0 it is overridden by
			// formAction, cut the same way, and keys[1] is appended to it.
			if (url.indexOf(63) != -1) {
				form.name = url.substring(0, url.indexOf(63));
			} else {
				form.name = url;
			}

			if (formAction != null && method == 0) {
				if (formAction.indexOf(63) != -1) {
					form.name = formAction.substring(0, formAction.indexOf(63));
				} else {
					form.name = formAction;
				}
			}

			if (keys != null && keys.length >= 2) {
				form.name += keys[1];
			}

			if (keys != null && keys[0] != null) {
				form.currentKey = keys[0];
			} else {
				form.currentKey = "";
			}

			form.setEntries(fields[0], fields[1]);
			// With policy 0, or with no value for the current key, that entry is removed and the
			// form is stored.
			if (form.hasCurrentValue() && AppConfig.passwordPolicy != 0) {
				if (form.hasCurrentValue()) {
					String saved = FormDataStore.getInstance().getFormValue(
							form.name, form.currentKey);
					String value = form.getValue(form.currentKey);
					// A different saved value asks about replacing it. No saved value asks about
					// saving only under policy 1. An equal value, or another policy, stores the
					// form directly.
					if (saved != null && saved.length() > 0) {
						if (!value.equals(saved)) {
							TaskHandler replaceHandler = new TaskHandler(this, loader,
									form);
							this.getHost().handleEvent(
									"保存密码",
									"是否替换已保存的用户密码？", 3,
									replaceHandler, true);
							return true;
						}
					} else if (AppConfig.passwordPolicy == 1
							&& (saved == null || saved.length() == 0)) {
						ResourceCache saveHandler = new ResourceCache(this, form,
								loader);
						this.getHost().handleEvent(
								"保存密码",
								"是否希望浏览器保存此密码？", 2,
								saveHandler, true);
						return true;
					}

					FormDataStore.getInstance().putForm(form);
				}
			} else {
				form.removeCurrent();
				FormDataStore.getInstance().putForm(form);
			}
		}

		return false;
	}

	/**
	 * Tries appRef first; only on a null result is the bundled "data" resource scanned. Lines are
	 * "key:value". A value is returned only when it is ended by CR (13). A lone LF (10) clears any
	 * match. With no match, or on any read or buffer failure, the result stays null. The buffer
	 * holds 512 bytes per line.
	 */
	private final String lookupResource(String key) {
		String result = this.appRef.resolveSource(key);
		byte[] buffer = new byte[512];
		if (result == null) {
			InputStream in;
			try {
				in = this.getClass().getResourceAsStream("data");
			} catch (Exception e) {
				in = null;
			}

			// The resource holds "key:value" lines; the value after the matching key is returned
			boolean found = false;
			int length = 0;
			readLoop: while (in != null) {
				try {
					byte b = (byte) in.read();
					switch (b) {
					case 10:
						break;
					case 13:
						if (found) {
							result = StringUtil.newString(buffer, 0, length);
							break readLoop;
						}
						break;
					// The text before ':' is compared with the key. On a match the buffer restarts
					// so that it collects only the value. On a mismatch the bytes keep
					// accumulating.
					case 58:
						if (key.equals(StringUtil.newString(buffer, 0, length))) {
							found = true;
							length = 0;
						}
						continue;
					default:
						buffer[length++] = b;
						continue;
					}

					found = false;
					length = 0;
				} catch (Exception e) {
					break;
				}
			}

			try {
				if (in != null) {
					in.close();
				}
			} catch (Exception e) {
			}
		}

		return result;
	}

	private final void showUrlForm(String text) {
		if (StringUtil.isEmpty(text)) {
			ignoreEvent(BrowserApp.MISC_PROMPTS[33],
					this);
		} else {
			// The field allows at least 1024 more characters than the text has. For example, 500
			// characters with bufferSize 1000 gives 1524.
			int maxSize = Math.max(text.length() + 1024, this.bufferSize);
			app.ui.EditField field = new app.ui.EditField(
					BrowserApp.MISC_PROMPTS[35], text, maxSize, 0);
			field.addItem(new TaggedLabel(
					BrowserApp.MISC_PROMPTS[36],
					(short) 607));
			field.addItem(new TaggedLabel(
					BrowserApp.MISC_PROMPTS[40],
					(short) 608, 3, 3));
			field.setListener(this);
			this.displayForm.setCurrent(field);
		}

	}

	private final void showUrlEditor(String url) {
		String text = StringUtil.isEmpty(url) ? "" : url;
		// The 2048 limit matches the length cap in addSearch.
		app.ui.EditField field = new app.ui.EditField("URL",
				text, 2048, 4);
		field.addItem(this.menu);
		if (isFlag64Clear()) {
			field.addItem(this.dismissCmd);
		} else {
			field.addItem(this.cancelCmd);
		}

		field.addItem(this.clearCmd);
		field.addItem(this.historyCmd);
		field.addItem(this.linkCmd);
		if (isFlag64Clear()) {
			field.addItem(this.closeCmd);
		} else {
			field.addItem(this.deleteItem);
		}

		field.setListener(this);
		this.displayForm.setCurrent(field);
	}

	/**
	 * The match is case-insensitive and finds the extension anywhere in the URL, so "a.jar?x=1"
	 * also counts. An empty URL returns false.
	 */
	public static final boolean isInstallable(String url) {
		String[] extensions = new String[] { ".jar", ".jad", ".apk" };

		for (int i = 0; !StringUtil.isEmpty(url) && i < extensions.length; ++i) {
			if (url.toLowerCase().indexOf(extensions[i]) != -1) {
				return true;
			}
		}

		return false;
	}

	private final boolean openDownload(String url) {
		DataCodec page = DataCodec.createDefault();
		String[] args = new String[] { url, null, null, null, null, null };
		this.writeDownloadPage(page, UrlCodec.build(args[0], args[1], args[2],
				args[3], args[4], args[5]), (byte) 1);
		this.openWindow((byte) 2, page, (String) null, (byte) 0,
				(byte) 0, (String[]) null);
		return true;
	}

	private final void setRefreshInterval(String text) {
		try {
			// Only 30 to 999 seconds is accepted. For example 60 becomes the "t:arf" parameter
			// "60;". A non-numeric text ends silently through the catch.
			int seconds = StringUtil.parseInt(text);
			if (seconds >= 30 && seconds <= 999) {
				AppConfig.refreshSeconds = (short) seconds;
				BrowserWindow window = this.getCurrentTab();
				DataCodec page = window.getEditPage();
				page.setUrl(StringUtil.buildParam("t:arf", seconds
						+ ";", page.url));
				this.loadPageWithFlags(window, page, 1);
				this.notifyHost();
			} else {
				this.onUnsupported(BrowserApp.MISC_PROMPTS[93]);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 1 means the file was saved, 0 means saveFile returned false, and 2 means any Throwable was
	 * raised.
	 */
	private final int getStatus(String name) {
		try {
			return this.appRef.saveFile(name) ? 1 : 0;
		} catch (Throwable e) {
			return 2;
		}
	}

	public static void setDebug(boolean value) {
		enabled = value;
	}

	/**
	 * Changes args in place and returns the same object. parts[3] is replaced only by a non-empty
	 * title that differs from it.
	 */
	private final Object applyTitle(String title, Object args) {
		if (title != null && title.length() >= 1) {
			String[] parts = (String[]) args;
			if (parts.length >= 3) {
				try {
					if (!title.equals(parts[3])) {
						parts[3] = title;
					}
				} catch (Exception e) {
				}
			}
		}

		return args;
	}

	private void writeCell(DataCodec page, String label, String text, int color) {
		char[] blank = new char[] { ' ' };
		page.appendTagNoData(2, color);
		page.appendText(label == null ? blank : label.toCharArray());
		page.appendTagNoData(2, color);
		page.appendText(text != null ? text.toCharArray() : blank);
		page.pushSeparator();
	}

	/**
	 * With args[2] and args[3] both null, the URL is split from args[0] and args[1]. With only
	 * args[3] null, it is built from the first three parts. Otherwise, or on any failure, args is
	 * used as it is.
	 */
	private final void showPage(BrowserWindow window, String[] args) {
		Object content = null;

		try {
			if (args[2] == null && args[3] == null) {
				content = UrlCodec.split(
						args[0], args[1]);
			} else if (args[3] == null) {
				content = UrlCodec.buildFromParts(args[0],
						args[1], args[2]);
			} else {
				content = args;
			}
		} catch (Exception e) {
			content = args;
		}

		this.setContent(window, content);
	}

	private void showResult(RequestInfo request) {
		if (request != null) {
			BrowserWindow window = this.getCurrentTab();
			this.setContent(window, request);
		}
	}

	private static void closeQuietly(OutputStream out) {
		if (out != null) {
			try {
				out.close();
			} catch (Exception e) {
			}
		}

	}

	/**
	 * With a host the key/value pair is recorded. Without one only the pending flags are added.
	 */
	private final void navigate(String url, String key, String value,
			String extra) {
		try {
			if (this.getHost() != null) {
				this.getHost().recordPair(key, value);
			} else {
				this.addPendingFlags();
			}
		} catch (Exception e) {
		}

	}

	private final void showHistory(int mode) {
		if (favorTitles.size() == 0) {
			this.onUnsupported(BrowserApp.MISC_PROMPTS[34]);
		} else {
			PageLayer layer = new PageLayer(BrowserApp.MISC_PROMPTS[35], 1);

			for (int i = 0; i < favorTitles.size(); ++i) {
				String line = StringUtil.cleanTitle((String) favorTitles
						.elementAt(i));
				// Each line is cut to 100 characters for display only, and favorTitles keeps the
				// full text.
				if (line.length() > 100) {
					line = line.substring(0, 100);
				}

				layer.addLine(line, (short[]) null);
			}

			layer.setSelectable(0, true);
			if (mode == 0) {
				layer.addItem(new TaggedLabel(
						BrowserApp.MISC_PROMPTS[36],
						(short) 600, 4, 1));
			}

			layer.addItem(new TaggedLabel(
					BrowserApp.MISC_PROMPTS[69], (short) 604,
					4, 1));
			layer.addItem(new TaggedLabel(
					BrowserApp.MISC_PROMPTS[38], (short) 601,
					4, 1));
			layer.addItem(new TaggedLabel(
					BrowserApp.MISC_PROMPTS[39], (short) 602,
					4, 1));
			if (mode == 0) {
				layer.addItem(new TaggedLabel(
						BrowserApp.MISC_PROMPTS[40],
						(short) 603, 3, 1));
			} else {
				layer.addItem(this.deleteItem);
			}

			layer.setListener(this);
			this.displayForm.setCurrent(layer);
		}

	}

	/**
	 * Mask bits 1, 2 and 4 select the actions. They are applied to every window except the active
	 * one.
	 */
	private final void refreshWindows(int mask) {
		int count = this.windows.size();

		for (int i = 0; i < count; ++i) {
			BrowserWindow window = (BrowserWindow) this.windows.elementAt(i);
			if (window != this.activeWindow) {
				if (StringUtil.hasBit(mask, 1)) {
					window.flushMarks();
				}

				if (StringUtil.hasBit(mask, 2)) {
					window.closeNamedPages();
				}

				if (StringUtil.hasBit(mask, 4)) {
					window.refreshTitles();
				}
			}
		}

	}

	private final void setState(int state) {
		this.loadState = (byte) state;
	}

	private final void applyState(int index) {
		this.openPageAt(index, 0);
	}
}

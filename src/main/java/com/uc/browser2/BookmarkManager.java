/*
 * Keeps a bookmark tree in the shared static `entries` list of `TreeNode`s. In each node, `startX`
 * is the id, `startY` the parent id (-1 for root), `label` the title, `tooltip` the URL, and
 * `kind` holds flag bits: 1 catalog, 2 locked, 8 hidden, 16 direct link. Entries are loaded from
 * and saved to `AppConfig` in a binary layout, and are imported or exported as pipe and backtick
 * text. The list page, entry forms and catalog picker are written into a `DataCodec` page. Key
 * input arrives in `onData`, soft keys in `onEdge` and menu actions in `onEvent`; every change
 * ends in `saveAll`. When `launchMode` is 4 the manager draws into its own `frame`; otherwise it
 * works through the `context` window.
 */
package com.uc.browser2;

import app.ui.BitmapHolder;
import com.uc.app.TextMetricsCache;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Stack;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

public class BookmarkManager extends RenderNode {
	public static final String ADD_BOOKMARK_CMD = "-add-bookmark";

	public static final String ADD_CATALOG_CMD = "-add-catalog";

	public static final String MOD_BOOKMARK_CMD = "-mod-bookmark";

	public static final String MOD_CATALOG_CMD = "-mod-catalog";

	public static final String LIST_CATALOG_CMD = "-list-catalog";

	public static final byte FLAG_NONE = 0;

	public static final byte FLAG_CATALOG = 1;

	public static final byte FLAG_LOCKED = 2;

	public static final byte FLAG_DIRECT_LINK_CHECK = 4;

	public static final byte FLAG_HIDDEN = 8;

	public static final byte FLAG_CHECKED = 16;

	public static final int MODE_ADD = 1;

	public static final int MODE_MODIFY = 2;

	public static final int MODE_LIST = 4;

	/**
	 * Shared by every instance and every static helper. Slot 0 is rewritten by `writePage` as the
	 * "up" row while inside a catalog, so list loops start at index 1.
	 */
	public static Vector entries = new Vector();

	/**
	 * Collects the decoded text from each `appendImportChunk` call until `importPending` parses it
	 * and resets it to null.
	 */
	private static StringBuffer pendingImport = null;

	TaggedLabel confirmCommand = null;

	TaggedLabel cancelCommand = null;

	TaggedLabel openCommand = null;

	/**
	 * Set by `saveAll`; `close` reads it to decide whether to call `openFavor` on the owner.
	 */
	private boolean modified = false;

	/**
	 * Holds the highest id in use. The add handlers in `onEdge` pre-increment it, so a new entry
	 * gets an id one above the stored maximum, and `saveAll` writes it back as that maximum.
	 */
	public int nextId = 1;

	/**
	 * 4 selects tab mode (see `isTabMode`). 2 makes confirm and cancel close the manager instead
	 * of redrawing the list.
	 */
	int launchMode = 0;

	private MenuController contextMenu = null;

	/**
	 * Written by `saveSelection` as 1, 0 or -1. `writePage` restores the remembered row and scroll
	 * position only for 0 or -1.
	 */
	private byte selectionMode = 0;

	public BookmarkManager(BrowserController screen, BrowserWindow window, int launchMode) {
		this(screen, window, null, launchMode);
	}

	public BookmarkManager(BrowserController screen, BrowserWindow window, Vector entries, int launchMode) {
		super(screen, window);
		this.launchMode = launchMode;
		// `cancelCommand` uses the same label index (2) as `endEdge`; the two are still told apart
		// by object identity in `onEdge`.
		this.startEdge = new TaggedLabel(BrowserApp.BOOKMARK_LABELS[1], (short)-1);
		this.endEdge = new TaggedLabel(BrowserApp.BOOKMARK_LABELS[2], (short)-1);
		this.confirmCommand = new TaggedLabel(BrowserApp.BOOKMARK_LABELS[21], (short)-1);
		this.cancelCommand = new TaggedLabel(BrowserApp.BOOKMARK_LABELS[2], (short)-1);
		// A non-null list replaces the shared static list for all instances; null keeps the
		// current one.
		if(entries != null) {
			BookmarkManager.entries = entries;
		}
	}

	/**
	 * Decodes and unpacks a compressed chunk of import data and appends it to the pending import text.
	 */
	public static void appendImportChunk(String data) {
		// Empty input is ignored. Otherwise the text is turned into bytes by `StringUtil.decode`,
		// gunzipped one byte at a time, converted to text, trimmed and appended. Any exception
		// drops the chunk silently and leaves the pending text as it was.
		if(!StringUtil.isEmpty(data)) {
			try {
				byte[] compressed = StringUtil.decode(data.toCharArray());
				GZIPInputStream stream = new GZIPInputStream(new ByteArrayInputStream(compressed));
				OutputBuffer sink = new OutputBuffer();
				while(true) {
					int read = stream.read();
					if(read == -1) {
						break;
					}

					sink.write(read);
				}

				stream.close();
				sink.close();
				// Trimming each chunk also drops any whitespace at chunk boundaries before
				// concatenation.
				String text = StringUtil.toText(sink.toByteArray()).trim();
				if(pendingImport == null) {
					pendingImport = new StringBuffer(text);
					return;
				}

				pendingImport.append(text);
				return;
			}
			catch(Exception ignored) {
			}
		}
	}

	/**
	 * Remembers the selected entry and scroll position so the list can restore them after the action.
	 */
	private void saveSelection(int action) {
		TreeNode entry;
		// Action 12 (delete) is recorded after the row is removed. The focused node is read again,
		// and when the current index yields nothing, a decoder search from the current page
		// supplies a node.
		if(action == 12) {
			DataCodec page = this.activePage();
			byte[] node = DataCodec.getBytesAt(page.currentPage, page.currentIndex);
			if(node == null) {
				ElementNode[] elements = {page.currentPage};
				int[] indexes = {-1};
				node = page.decoder.findMatch(page.root, null, -4503599342001424L, null, elements, indexes, -1);
			}

			if(node != null) {
				entry = this.entryForNode(page, node);
			}
			else {
				entry = null;
			}
		}
		else {
			entry = this.currentEntry();
		}

		// Actions 11, 21, 22, 1, 13, 14, 12, 15, 2 and 3 record the entry and the scroll offset.
		// The soft-key and back codes -7, -6 and -1 only set the mode to -1. Every other code
		// changes nothing.
		if(action != 11 && action != 21 && action != 22 && action != 1 && action != 13 && action != 14
				&& action != 12 && action != 15 && action != 2 && action != 3) {
			if(action == -7 || action == -6 || action == -1) {
				this.selectionMode = -1;
			}
		}
		else {
			// Edit, add, open and move-form actions (11, 21, 22, 1, 15) get mode 1, so `writePage`
			// will not restore the selection. Reordering and delete (13, 14, 12, 2, 3) get mode 0,
			// which does restore it.
			if(action != 11 && action != 21 && action != 22 && action != 1 && action != 53 && action != 15) {
				this.selectionMode = 0;
			}
			else {
				this.selectionMode = 1;
			}

			if(entry != null) {
				// `writePage` compares this `hashCode` against each listed entry to find the row
				// to refocus.
				this.count = entry.hashCode();
			}

			this.slot = this.frame.scrollY;
		}
	}

	/**
	 * Parses "id|parent id|title|url|direct" records separated by '`' and returns the largest id seen.
	 */
	private static short parseImport(String data, Vector target, short maxId) {
		String[] records = StringUtil.split(data, "`");
		for(int i = 0; i < records.length; ++i) {
			String[] fields = StringUtil.split(records[i], "|", true);
			String url = null;
			String title = null;
			String parent = null;
			String id = null;
			String direct;
			try {
				id = fields[0];
				parent = fields[1];
				title = fields[2];
				url = fields[3];
				direct = fields[4];
			}
			catch(Exception ex) {
				direct = null;
			}

			try {
				if(!StringUtil.isEmpty(id)) {
					short entryId = Short.parseShort(id);
					short parentId;
					if(StringUtil.isEmpty(parent)) {
						parentId = -1;
					}
					else {
						parentId = Short.parseShort(parent);
					}

					// Tracks the largest id or parent id seen. For example, with `maxId` 1 and
					// record "12|40|…", `maxId` becomes 40.
					if(entryId > maxId || parentId > maxId) {
						maxId = (short)Math.max(entryId, parentId);
					}

					TreeNode entry = new TreeNode();
					entry.startX = entryId;
					entry.startY = parentId;
					entry.label = StringUtil.nonNull(title);
					if(StringUtil.isNotEmpty(url)) {
						entry.tooltip = StringUtil.nonNull(url);
						// Entries with a URL get kind 4. Entries without one get kind 5 (catalog
						// bit plus 4). A "1" in the fifth field adds bit 16.
						entry.kind = 4;
					}
					else {
						entry.tooltip = "";
						entry.kind = 5;
					}

					if("1".equals(direct)) {
						entry.kind |= 0x10;
					}

					target.addElement(entry);
				}
			}
			catch(Exception ex) {
			}
		}

		return maxId;
	}

	public static short loadEntries(Vector target) {
		// Returns the stored maximum id, which callers use as `nextId`.
		return BookmarkManager.readEntries(target, AppConfig.loadBookmarkData());
	}

	private final void applyEdges(TaggedLabel left, TaggedLabel right) {
		this.setEdges(left, right);
	}

	/**
	 * Builds the move-to-catalog picker. The first row is the root option ("-1"), followed by
	 * every catalog except the entry itself. When the moved entry is a catalog, its descendants
	 * are left out too, so a catalog cannot be placed inside its own subtree. The hidden "id"
	 * field carries the moved entry's id, which `onEdge` reads back together with "catalog".
	 */
	private final void writeCatalogPage(DataCodec page, int index) {
		this.resetFrame();
		String[] bookmarkLabels = BrowserApp.BOOKMARK_LABELS;
		try {
			page.beginSession(true);
			page.setTitleText(bookmarkLabels[26]);
			page.setUrl("ext:bmk-list-catalog");
			page.dirtyBits = 5;
			int count = BookmarkManager.entries.size();
			byte[] link = StringUtil.toBytes("ext:li:26");
			page.sendCommand(0, "catalog", null, "-1", true);
			page.addReference(link, null, new byte[]{1}, 13, 15);
			page.appendText(bookmarkLabels[27].toCharArray());
			page.pushSeparator();
			TreeNode start = this.getEntry(index);

			// Starts at 1 to skip slot 0, which may be the synthetic up row.
			for(int i = 1; i < count; ++i) {
				TreeNode current = (TreeNode)BookmarkManager.entries.elementAt(i);
				if(current.startX == index
						|| (current.kind & 1) != 1
						|| ((start.kind & 1) == 1 && this.isDescendantOf(index, current.startX))) {
					continue;
				}

				page.sendCommand(0, "catalog", null, String.valueOf(current.startX), false);
				page.addReference(link, null, null, 13, 15);
				page.appendText(current.label.toCharArray());
				page.pushSeparator();
			}

			page.addLabeledItem(0, "id", null, String.valueOf(index));
			page.endSession(true);
		} catch (Exception ex) {
		}
	}

	public static final boolean drawEntry(OffsetCanvas graphics, DataCodec page, byte[] node, Object index) {
		// `index` is an `Integer` position in `entries`, not an entry id.
		TreeNode entry = (TreeNode)BookmarkManager.entries.elementAt((Integer)index);
		boolean drawn;
		if(node != null && entry != null) {
			int x = ElementNode.readLeft(node);
			int y = ElementNode.readTop(node);
			int height = ElementNode.readHeight(node);
			int width = ElementNode.readWidth(node);
			// Centres a 15-pixel-high icon in the row. For example, y 100 and height 25 give iconY
			// 105; the subtraction happens before the shift.
			int iconY = (height - 15 >> 1) + y;
			BitmapHolder icon = null;
			// Catalogs use image 27 when locked (the up row has kind 3) and image 26 otherwise;
			// bookmarks use image 28.
			if((entry.kind & 1) == 1) {
				if(StringUtil.hasFlag(entry.kind, 2)) {
					icon = AppConfig.getImage(27);
				}
				else {
					icon = AppConfig.getImage(26);
				}
			}
			else if((entry.kind & 1) == 0) {
				icon = AppConfig.getImage(28);
			}

			if(icon != null) {
				graphics.drawImage(icon, x, iconY, 20);
			}

			graphics.setColor(AppConfig.colors[245]);
			if(StringUtil.isEmpty(entry.label)) {
				// Replaces an empty title with a space on the shared entry itself, so the text
				// measurement below always has a character to work with.
				entry.label = " ";
			}

			// The text starts 15 pixels right of x (13 for the icon plus a 2-pixel gap). When
			// `breakAt` returns fewer characters than the label has, the label is cut there and
			// ".." is appended.
			int fitLength = TextMetricsCache.getMetricsForSize(page.bufferSize).breakAt(entry.label, width - 13 - 2);
			String text = fitLength != entry.label.length()
					? StringUtil.concat(entry.label.substring(0, fitLength), "..") : entry.label;
			graphics.resetPaint(TextMetricsCache.getMetricsForSize(page.bufferSize));
			graphics.drawTextLine(text, x + 13 + 2, y, width - 13 - 2, height, 1, 2, true);
			drawn = true;
		}
		else {
			drawn = false;
		}

		return drawn;
	}

	public static final String[] buildEntryStrings(Vector entries, boolean safe) {
		return buildEntryStringsWithHeader(entries, safe, true);
	}

	/**
	 * Writes the same record layout that `parseImport` reads, so exported text can be imported
	 * again. Hidden entries are skipped. A root parent (-1) becomes an empty field.
	 */
	public static final String[] buildEntryStringsWithHeader(Vector entries, boolean safe, boolean header) {
		StringBuffer buffer = new StringBuffer();
		if(header) {
			buffer.append("id|\u7236id|\u540d\u79f0|url|\u76f4\u8fde\u6807\u793a`");
		}

		Vector chunks = new Vector(8);
		for(int i = 0; i < entries.size(); ++i) {
			TreeNode entry = (TreeNode)entries.elementAt(i);
			if(BookmarkManager.isHidden(entry)) {
				continue;
			}

			buffer.append(entry.startX);
			buffer.append("|");
			if(entry.startY == -1) {
				buffer.append("|");
			}
			else {
				buffer.append(entry.startY).append("|");
			}

			// Pipes inside titles become a full-width vertical bar and pipes inside URLs become
			// "%7C", so neither splits a field on re-import. For example, label "A|B", URL
			// "x?a|b", parent -1, id 7 and direct bit set give "7||A｜B|x?a%7Cb|1`".
			buffer.append(entry.label.replace('|', '\uFF5C'));
			buffer.append("|");
			int pipe;
			if(StringUtil.isNotEmpty(entry.tooltip) && (pipe = entry.tooltip.indexOf('|')) != -1) {
				String url = entry.tooltip;
				int start = 0;
				while(pipe != -1) {
					buffer.append(url.substring(start, pipe)).append("%7C");
					start = pipe + 1;
					pipe = url.indexOf('|', start);
				}

				buffer.append(url.substring(start));
			}
			else {
				buffer.append(entry.tooltip);
			}

			buffer.append("|");
			if(StringUtil.hasFlag(entry.kind, 16)) {
				buffer.append("1");
			}

			buffer.append("`");
			// With `safe` set, the buffer is cut into a new chunk once it passes 10240 characters
			// after a whole record. A chunk can therefore exceed the limit by up to one record,
			// and the header appears only in the first chunk.
			if(!safe || buffer.length() <= 10240) {
				continue;
			}

			chunks.addElement(buffer.toString());
			buffer.setLength(0);
			buffer = new StringBuffer();
		}

		if(buffer.length() > 0) {
			chunks.addElement(buffer.toString());
		}

		String[] result = new String[chunks.size()];
		chunks.copyInto(result);
		chunks.removeAllElements();
		return result;
	}

	private final void showAddForm(int mode) {
		this.showEntryForm(mode, null, null);
	}

	/**
	 * 删除当前目录下指定id的目录项和其子目录的所有目录项
	 */
	private final void removeEntryTree(int index) {
		// Deletes depth-first: children found by `childrenOf` are removed before their parent.
		TreeNode entry = this.getEntry(index);
		/** 没有找到，或者内建项则直接返回 */
		if(entry == null || isHidden(entry) || StringUtil.hasFlag(entry.kind, 2)) {
			return;
		}

		/** 获取子目录项 */
		TreeNode[] child = childrenOf(index);
		/** 如果存在子目录则，则递归删除 */
		if(child.length > 0) {
			for (int i = 0; i < child.length; i++) {
				removeEntryTree(child[i].startX);
			}
		}
		/** 删除该目录项 */
		BookmarkManager.entries.removeElement(entry);
	}

	private void openEntryUrl(int id, boolean newTab) {
		TreeNode node = this.getEntry(id);
		int directLink;
		// Bit 16 becomes the direct-link argument (1 or 0) passed to the owner's page-opening
		// calls.
		if(StringUtil.hasFlag(node.kind, 16)) {
			directLink = 1;
		}
		else {
			directLink = 0;
		}

		// In tab mode the URL opens in a new window or in the current tab. Otherwise it opens only
		// when the URL is non-empty and `AppConfig.canOpenUrls` is set.
		if(this.launchMode == 4) {
			if(newTab) {
				BrowserWindow newWindow = this.owner.openWindowByUrl((byte)0, node.tooltip, (byte)directLink, (byte)1, null);
				this.owner.showPage(node.tooltip, directLink, 5, newWindow);
			} else {
				this.owner.showPage(node.tooltip, directLink, 5, this.owner.getCurrentTab());
			}
		} else if(node.tooltip != null && node.tooltip.length() > 0 && AppConfig.canOpenUrls) {
			this.owner.openPage(node.tooltip, directLink);
		}

		this.endSession();
		this.owner.addPendingFlags();
	}

	private final void saveEntries(DataCodec page) {
		// Outside tab mode the rebuilt page is handed to the context window to refresh; in tab
		// mode nothing is done here.
		if(!this.isTabMode()) {
			this.context.refreshPage(page);
		}
	}

	public static final String[] buildChunkedEntryStrings(Vector entries) {
		return buildEntryStrings(entries, true);
	}

	private TreeNode findSiblingByName(TreeNode node, int parent) {
		TreeNode sibling = null;
		// Only bookmarks are matched. The result is the first non-catalog child of `parent` with
		// an equal title, or null. `onEdge` uses it to replace a same-named bookmark instead of
		// adding a duplicate.
		if(node != null && node.label != null && !StringUtil.hasFlag(node.kind, 1)) {
			TreeNode[] children = this.childrenOf(parent);
			if(children != null && children.length >= 1) {
				for(int i = 0; i < children.length; ++i) {
					if(node.label.equals(children[i].label) && !StringUtil.hasFlag(children[i].kind, 1)) {
						return children[i];
					}
				}

				return sibling;
			}
		}

		return sibling;
	}

	public static final TreeNode findEntry(Vector list, int id) {
		int size = list.size();
		TreeNode entry;
		// Slot 0 is checked last: inside a catalog writePage rewrites it as the up row, which
		// carries the id of the catalog above.
		for(int i = 1; i <= size; ++i) {
			entry = (TreeNode)list.elementAt(i % size);
			if(entry.startX == id) {
				return entry;
			}
		}

		entry = null;
		return entry;
	}

	private final void close() {
		this.endSession();
		if(this.modified) {
			this.owner.openFavor();
		}
	}

	/**
	 * Stores the entries; if that fails, frees storage and tries once more.
	 */
	public static void storeEntries(Vector list, int maxId) {
		if(!writeEntries(list, maxId)) {
			// If the first write fails, the main window is asked to free memory and the write is
			// tried once more; the second result is not checked.
			BrowserApp.mainWindow.freeMemoryFor(0x1E000);
			writeEntries(list, maxId);
		}
	}

	private final TaggedLabel currentHandler() {
		return this.currentRecord().getLeftCommandCurrent();
	}

	private final MenuController currentMenu() {
		// Tab mode uses its own menu (`borderStyle`), frame and current tab. Otherwise it uses the
		// context window's menu, the context window, and a fresh default page.
		return this.isTabMode() ? this.borderStyle : this.context.menu;
	}

	private final BrowserWindow currentRecord() {
		return this.isTabMode() ? this.owner.getCurrentTab() : this.context;
	}

	private final DataCodec currentPage() {
		return this.isTabMode() ? this.frame : DataCodec.createDefault();
	}

	private final void resetFrame() {
		if(this.isTabMode() && this.frame != null) {
			this.frame.setActive(true);
			this.frame.applyModeNow();
			this.frame.flags |= 6;
			this.frame.setKind(9);
			// Fits the frame to the area between `barTop` and `barBottom` across the full view
			// width before a page is written into it.
			this.frame.setBounds(0, BrowserController.barTop, BrowserController.viewWidth, BrowserController.barBottom - BrowserController.barTop);
			this.frame.updateViewSize(BrowserController.barWidth, BrowserController.barBottom - this.frame.lastX);
			this.frame.refresh();
		}
	}

	private final void endSession() {
		if(!this.isTabMode()) {
			this.context.close();
		}
	}

	private final void modifyCurrentEntry() {
		try {
			TreeNode current = this.currentEntry();
			if(current != null && !StringUtil.hasFlag(current.kind, 2)) {
				DataCodec page = this.currentPage();
				TreeNode stored = this.getEntry(current.startX);
				if(stored != null && !isHidden(stored) && !StringUtil.hasFlag(stored.kind, 2)) {
					// `(kind & 1) + 2` picks form mode 2 for a bookmark and 3 for a catalog. Both
					// the focused entry and the stored copy must be neither locked nor hidden.
					this.writeEntryForm(page, (current.kind & 1) + 2, current.label, current.tooltip, current.startX);
					this.saveEntries(page);
					this.applyEdges(this.confirmCommand, this.cancelCommand);
					page.findHitTarget(true, -1);
				}
			}
		}
		catch(Exception ex) {
		}
	}

	private final void showMoveForm() {
		try {
			TreeNode current = this.currentEntry();
			if(current != null && !isHidden(current) && !StringUtil.hasFlag(current.kind, 2)) {
				DataCodec page = this.currentPage();
				this.writeCatalogPage(page, current.startX);
				this.saveEntries(page);
				this.applyEdges(this.confirmCommand, this.cancelCommand);
				page.findHitTarget(true, -1);
			}
		}
		catch(Exception ex) {
		}
	}

	private boolean enterCatalogIfNeeded() {
		boolean handled = true;
		if(this.isTabMode()) {
			DataCodec page = this.activePage();
			byte[] node = DataCodec.getBytesAt(page.currentPage, page.currentIndex);
			// A first byte of 59 marks a list row built for an entry, as in `entryForNode` and
			// `isActive`. Such a row triggers event 12, which deletes it. Outside tab mode this
			// returns true without acting, so the key is not passed on.
			if(node != null && node[0] == 59) {
				this.onFlag((byte)12);
			}
			else {
				handled = false;
			}
		}

		return handled;
	}

	private final boolean openCurrentEntry() {
		return this.openEntryAndNavigate(false);
	}

	private void loadAll() {
		this.nextId = BookmarkManager.loadEntries(BookmarkManager.entries);
	}

	private void buildMainMenu() {
		String[] labels = BrowserApp.BOOKMARK_LABELS;
		this.borderStyle = new MenuController(10, -120, 0, this.owner);
		// Each item byte matches an `onEvent` case (for example 12 delete, 21 add bookmark, 15
		// move). Items added with 0 serve as parents for the submenu items that follow.
		this.borderStyle.addItem(labels[8], (byte)11, null);
		this.borderStyle.addItem(labels[13], (byte)12, null);
		this.borderStyle.addItem(labels[9], (byte)13, null);
		this.borderStyle.addItem(labels[10], (byte)14, null);
		TreeNode subMenu = this.borderStyle.addItem(labels[7], (byte)0, null);
		this.borderStyle.addItem(labels[5], (byte)21, subMenu);
		this.borderStyle.addItem(labels[6], (byte)22, subMenu);
		this.borderStyle.addItem(labels[33], (byte)2, subMenu);
		this.borderStyle.addItem(labels[34], (byte)3, subMenu);
		this.borderStyle.addItem(labels[11], (byte)15, subMenu);
		this.borderStyle.addItem(labels[14], (byte)4, subMenu);
		TreeNode batchMenu = this.borderStyle.addItem(labels[35], (byte)0, null);
		this.borderStyle.addItem(BrowserApp.MENU_ITEMS[72], (byte)8, batchMenu);
		this.borderStyle.addItem(BrowserApp.MENU_ITEMS[73], (byte)9, batchMenu);
		this.borderStyle.addItem(labels[2], (byte)7, null);
	}

	public static boolean importPending() {
		boolean imported;
		try {
			if(pendingImport != null && pendingImport.length() > 0) {
				Vector parsed = new Vector();
				// Parsing starts with `maxId` 1. The parsed list is stored as the whole bookmark
				// data, replacing what was saved before. If the store throws, the pending text is
				// not cleared.
				BookmarkManager.storeEntries(parsed, BookmarkManager.parseImport(pendingImport.toString(), parsed, (short)1));
				parsed.removeAllElements();
				imported = true;
			}
			else {
				imported = false;
			}

			pendingImport = null;
		}
		catch(Throwable ex) {
			imported = false;
		}

		return imported;
	}

	public static final String[] loadAllEntryStrings() {
		Vector list = new Vector();
		BookmarkManager.loadEntries(list);
		return BookmarkManager.buildChunkedEntryStrings(list);
	}

	private final boolean isTabMode() {
		return this.launchMode == 4;
	}

	private final TaggedLabel currentListHandler() {
		return this.currentRecord().getRightCommandCurrent();
	}

	/**
	 * 生成目录列表
	 */
	private void writeCatalogList(DataCodec page) {
		// Builds the "cl" option list for the add form: root ("-1") first, then every catalog. The
		// catalog equal to `depth` is preselected, so a new bookmark defaults to the catalog being
		// viewed.
		page.addImageItem(FLAG_NONE, "cl", null, page.bufferSize, false, false, false, false);
		page.addSimpleItem(FLAG_NONE, BrowserApp.BOOKMARK_LABELS[27], "-1", false);
		int count = BookmarkManager.entries.size();
		for (int i = 1; i < count; ++i) {
			TreeNode node = (TreeNode)BookmarkManager.entries.elementAt(i);
			if ((node.kind & 1) == FLAG_CATALOG) {
				boolean isSelected = (node.startX == this.depth);
				page.addSimpleItem(FLAG_NONE, node.label, String.valueOf(node.startX), isSelected);
			}
		}
		page.flushMarks(FLAG_NONE);
	}

	/**
	 * Layout: int count, short max id, then per entry a short id, short parent, byte kind and two
	 * UTF strings (title, URL), with nulls written as `nonNull` values. `readEntries` reads the
	 * same order. Any `Throwable` returns false, including a `writeUTF` string longer than 65535
	 * encoded bytes and a failing save.
	 */
	public static boolean writeEntries(Vector list, int maxId) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		int size = list.size();
		boolean written;
		try {
			out.writeInt(size);
			out.writeShort(maxId);
			for(int i = 0; i < size; ++i) {
				TreeNode entry = (TreeNode)list.elementAt(i);
				out.writeShort(entry.startX);
				out.writeShort(entry.startY);
				out.writeByte(entry.kind);
				out.writeUTF(StringUtil.nonNull(entry.label));
				out.writeUTF(StringUtil.nonNull(entry.tooltip));
			}

			AppConfig.saveBookmarkData(bytes.toByteArray());
			written = true;
		}
		catch(Throwable ex) {
			try {
				out.close();
				bytes.close();
				return false;
			}
			catch(Exception closeEx) {
				return false;
			}
		}

		try {
			out.close();
			bytes.close();
		}
		catch(Exception ex) {
		}

		return written;
	}

	public static Vector getEntryUrls() {
		Vector urls = null;
		Vector list = new Vector();
		BookmarkManager.loadEntries(list);
		// Returns null when nothing is stored. Otherwise every stored entry's URL is included,
		// including catalogs and hidden entries.
		if(list.size() >= 1) {
			urls = new Vector();
			for(int i = 0; i < list.size(); ++i) {
				urls.addElement(((TreeNode)list.elementAt(i)).tooltip);
			}
		}

		return urls;
	}

	private void buildContextMenu() {
		String[] labels = BrowserApp.BOOKMARK_LABELS;
		this.contextMenu = new MenuController(10, -120, 1, this.owner);
		this.contextMenu.addItem(labels[31], (byte)6, null);
		this.contextMenu.addItem(labels[8], (byte)11, null);
		this.contextMenu.addItem(labels[13], (byte)12, null);
		this.contextMenu.addItem(labels[9], (byte)13, null);
		this.contextMenu.addItem(labels[10], (byte)14, null);
		TreeNode batchMenu = this.contextMenu.addItem(labels[35], (byte)0, null);
		this.contextMenu.addItem(BrowserApp.MENU_ITEMS[72], (byte)8, batchMenu);
		this.contextMenu.addItem(BrowserApp.MENU_ITEMS[73], (byte)9, batchMenu);
	}

	private void copyCurrentUrl() {
		TreeNode currentNode = this.currentEntry();
		if(currentNode != null) {
			// Hands the focused entry's URL to the owner's SMS share; nothing happens when no
			// entry is focused.
			this.owner.openSmsShare(currentNode.tooltip);
		}
	}

	/**
	 * Adds five bookmarks with consecutive ids from `nextId` and returns the next unused id. For
	 * example, `nextId` 10 gives ids 10 to 14 and returns 15. Only the first gets kind 16 (direct
	 * link).
	 */
	public static final int addDefaultEntries(Vector target, int nextId) {
		String[] titles = new String[]{"Одноклассники", "SpacesRu", "Новости ЦА", "Фотохостинг", "Ютуб"};
		String[] urls = new String[]{"https://m.odnoklassniki.ru/", "http://ww10.spcs.me", "https://www.centrasia.org/news.php", "http://wwv.photoshare.ru", "https://www.youtube.com/"};
		byte[] flags = new byte[]{16, 0, 0, 0, 0};
		int i = 0;
		while(i < titles.length) {
			TreeNode node = new TreeNode();
			node.label = StringUtil.nonNull(titles[i]);
			node.tooltip = StringUtil.nonNull(urls[i]);
			node.kind = flags[i];
			node.startX = nextId;
			target.addElement(node);
			++i;
			++nextId;
		}

		return nextId;
	}

	public static short readEntries(Vector target, byte[] data) {
		int i = 0;
		short count;
		// Null data returns 0 and leaves `target` untouched.
		if(data == null) {
			count = 0;
		}
		else {
			ByteArrayInputStream bytes = new ByteArrayInputStream(data);
			DataInputStream in = new DataInputStream(bytes);
			count = 0;
			try {
				int total = in.readInt();
				// The stored maxId is returned: new entries take the ids after it.
				count = in.readShort();
				// target is cleared only once the header has been read. If an entry fails part
				// way, target keeps the entries read so far and the stored maxId is still
				// returned.
				target.removeAllElements();
				for(; i < total; ++i) {
					TreeNode entry = new TreeNode();
					entry.startX = in.readShort();
					entry.startY = in.readShort();
					entry.kind = in.readByte();
					entry.label = in.readUTF();
					entry.tooltip = in.readUTF();
					target.addElement(entry);
				}
			}
			catch(Exception ex) {
				try {
					in.close();
					bytes.close();
				}
				catch(Exception closeEx) {
				}

				return count;
			}
			catch(Throwable ex) {
				try {
					in.close();
					bytes.close();
				}
				catch(Exception closeEx) {
				}

				return count;
			}

			try {
				in.close();
				bytes.close();
			}
			catch(Exception ex) {
			}
		}

		return count;
	}

	private static final boolean isHidden(TreeNode entry) {
		return entry == null ? false : StringUtil.hasFlag(entry.kind, 8);
	}

	/**
	 * Walks the parent chain upward from `id`; returns true when `ancestor` is a proper ancestor
	 * and false on reaching root. For example, with 9→5→2→-1, `isDescendantOf(2, 9)` checks entry
	 * 9 (parent 5), then entry 5 (parent 2), and returns true.
	 */
	private final boolean isDescendantOf(int ancestor, int id) {
		boolean result = false;
		while(true) {
			TreeNode entry = this.getEntry(id);
			if(entry.startY == -1) {
				return result;
			}

			if(entry.startY == ancestor) {
				break;
			}

			id = entry.startY;
		}

		result = true;
		return result;
	}

	public final TreeNode getEntry(int id) {
		return BookmarkManager.findEntry(BookmarkManager.entries, id);
	}

	public TreeNode entryForNode(DataCodec page, byte[] node) {
		TreeNode entry;
		if(node != null && node[0] == 59) {
			// The value found in the row bytes is used as a position in the page's `cacheH` list
			// for this page id. That element is the row's index into `entries`. An index outside
			// the list gives null.
			int offset = ElementNode.findFieldOffset(node, BrowserWindow.ARG_INDEX_TABLE, 0);
			int index = (Integer)((Vector)page.cacheH.get(page.getPageId())).elementAt(offset);
			entry = index >= 0 && index < BookmarkManager.entries.size() ? (TreeNode)BookmarkManager.entries.elementAt(index) : null;
		}
		else {
			entry = null;
		}

		return entry;
	}

	@Override
	public final void onEvent(byte code, Object arg) {
		// Every event records the selection first except 12, which records it after deleting, and
		// 34, which records -1 itself.
		if(code != 12 && code != 34) {
			this.saveSelection(code);
		}

		DataCodec page = this.activePage();
		switch(code) {
		case 1: {
			this.onData(8, new int[1]);
			break;
		}
		case 2: {
			if(page.currentIndex >= 0) {
				// Events 2 and 3 move the entry to the top or bottom of the whole list; events 13
				// and 14 swap it with its nearest sibling.
				this.moveEntryToEdge(-1);
				this.reenterCurrent();
			}

			break;
		}
		case 3: {
			if(page.currentIndex >= 0) {
				this.moveEntryToEdge(1);
				this.reenterCurrent();
			}

			break;
		}
		case 4: {
			// If the window does not take command -120, event 4 removes every non-hidden entry and
			// returns to root.
			if(!this.currentRecord().dispatchCommand((byte)-120, code, null)) {
				this.removeUnlocked();
				this.enterRoot();
			}

			break;
		}
		case 5: {
			this.openUrlSystem();
			break;
		}
		case 6: {
			if(page.currentIndex >= 0) {
				this.openCurrent();
			}

			break;
		}
		case 7: {
			this.owner.dispatchKey((byte)12);
			break;
		}
		case 8: {
			this.owner.submitForm();
			break;
		}
		case 9: {
			this.copyCurrentUrl();
			break;
		}
		case 11: {
			if(page.currentIndex >= 0) {
				this.modifyCurrentEntry();
			}

			break;
		}
		case 12: {
			// The deletion runs only when a row is focused and the window does not take command
			// -120 itself.
			if(page.currentIndex >= 0 && !this.currentRecord().dispatchCommand((byte)-120, code, null)) {
				this.deleteCurrentEntry();
				this.saveSelection(code);
				this.reenterCurrent();
			}

			break;
		}
		case 13: {
			if(page.currentIndex >= 0) {
				this.moveEntry(-1);
				this.reenterCurrent();
			}

			break;
		}
		case 14: {
			if(page.currentIndex >= 0) {
				this.moveEntry(1);
				this.reenterCurrent();
			}

			break;
		}
		case 15: {
			if(page.currentIndex >= 0) {
				this.showMoveForm();
			}

			break;
		}
		case 21: {
			this.showAddForm(0);
			break;
		}
		case 22: {
			this.showAddForm(1);
			break;
		}
		case 31: {
			this.owner.dispatchKey((byte)11);
			break;
		}
		case 32: {
			this.owner.dispatchKey((byte)12);
			break;
		}
		case 33: {
			if(!this.currentRecord().dispatchCommand((byte)-120, code, arg)) {
				// The argument is {old, replacement}: the replacement takes the old entry's
				// position.
				this.replaceEntry((TreeNode[])arg);
			}

			break;
		}
		case 34: {
			if(!this.currentRecord().dispatchCommand((byte)-120, code, arg)) {
				this.saveSelection(-1);
				this.moveEntryToCatalog((TreeNode[])arg);
			}

			break;
		}
		default:
			break;
		}
	}

	public final void showEntryForm(int mode, String name, String url) {
		DataCodec page = this.currentPage();
		this.writeEntryForm(page, mode, name, url, -1);
		this.saveEntries(page);
		this.applyEdges(this.confirmCommand, this.cancelCommand);
		page.findHitTarget(true, -1);
	}

	@Override
	public final void onData(int code, int[] args) {
		// Open menus get the key first, in this order: the current menu, then the context menu,
		// then the window's dialog menu. Only when none is open are the codes below handled.
		MenuController menu = this.currentMenu();
		if(menu != null && menu.state == 1) {
			menu.onKeyPressed(code);
		}
		else if(this.contextMenu != null && this.contextMenu.state == 1) {
			this.contextMenu.onKeyPressed(code);
		}
		else if(this.currentRecord().dialogMenu != null && this.currentRecord().dialogMenu.state == 1) {
			this.currentRecord().dialogMenu.onKeyPressed(code);
		}
		else {
			boolean passOn;
			switch(code) {
			case -8: {
				passOn = !this.enterCatalogIfNeeded();
				this.currentRecord().repaint();
				break;
			}
			case -7: {
				// Leaving through the cancel soft key sets selection mode -1 so `writePage`
				// restores the previous row.
				TaggedLabel edge = this.currentHandler();
				if(edge == this.cancelCommand) {
					this.saveSelection(-1);
				}

				this.onEdge(edge);
				passOn = false;
				break;
			}
			case -6: {
				TaggedLabel edge = this.currentListHandler();
				if(edge == this.confirmCommand) {
					this.saveSelection(-1);
				}

				this.onEdge(edge);
				passOn = false;
				break;
			}
			// Codes 8 and 53 open the focused entry. When nothing can be opened, the key goes on
			// to the window.
			case 8:
			case 53: {
				passOn = !this.openCurrentEntry();
				break;
			}
			case 48: {
				BrowserWindow browserwindow = this.currentRecord();
				if(this.isTabMode() && !browserwindow.isFullScreen()) {
					browserwindow.toggleFullScreen();
				}

				passOn = false;
				break;
			}
			case 49: {
				this.finish();
				passOn = false;
				break;
			}
			default: {
				passOn = true;
				break;
			}
			}

			// Codes not consumed above are handed to the current window's key handler.
			if(passOn) {
				this.currentRecord().handleKey(code, args);
			}
		}
	}

	@Override
	public final void onEdge(TaggedLabel edge) {
		if(edge != null) {
			if(edge == this.startEdge) {
				this.currentMenu().attach(this.currentRecord());
				this.currentRecord().repaint();
			}
			else if(edge == this.endEdge) {
				// The end edge closes an open menu first, then climbs one catalog level, and only
				// at root closes the manager.
				if(this.currentMenu() != null && this.currentMenu().state == 1) {
					this.currentMenu().close();
					this.currentRecord().repaint();
				}
				else if(this.depth != -1) {
					this.enterCatalog(this.getEntry(this.depth).startY);
				}
				else {
					this.close();
					this.owner.addPendingFlags();
				}
			}
			else if(edge == this.confirmCommand) {
				DataCodec page = this.activePage();
				String[][] pairs = page.decoder.collectPageStrings();
				TreeNode newEntry = new TreeNode();
				// The page URL set by `writeEntryForm` or `writeCatalogPage` selects the form.
				// Form fields are looked up by name: "n" title, "v" URL, "w" direct flag, "cl"
				// catalog, "i" edited id.
				if(page.url.equals("ext:bmk-add-bookmark")) {
					// 添加书签到目录
					String name = NavigationHandler.lookupString(pairs[0], pairs[1], "n");
					String value = NavigationHandler.lookupString(pairs[0], pairs[1], "v");
					String isDirectLink = NavigationHandler.lookupString(pairs[0], pairs[1], "w");
					int catalog = -1;
					try {
						// A missing or non-numeric catalog leaves the parent at root (-1).
						catalog = Integer.parseInt(NavigationHandler.lookupString(pairs[0], pairs[1], "cl"));
					} catch(Exception ignored) {}
					if(name == null || name.length() == 0 || value == null
							|| value.length() == 0) {
						// Empty input shows message label 29 and leaves the form open.
						this.owner.onUnsupported(BrowserApp.BOOKMARK_LABELS[29]);
						return;
					}

					newEntry.label = name;
					newEntry.tooltip = value;
					newEntry.kind = FLAG_DIRECT_LINK_CHECK;
					if(isDirectLink != null) {
						newEntry.kind = ((byte)(newEntry.kind | FLAG_CHECKED));
					}

					// `nextId` is raised even when a same-named bookmark is replaced below, so the
					// replacement carries the new id.
					++this.nextId;
					newEntry.startX = this.nextId;
					newEntry.startY = ((short)catalog);
					TreeNode entry = this.findSiblingByName(newEntry, newEntry.startY);
					if(entry != null) {
						// A bookmark with the same title under the same catalog is replaced in
						// place through event 33 instead of being added as a duplicate.
						this.onEvent((byte)33, new TreeNode[]{entry, newEntry});
						this.owner.addPendingFlags();
						return;
					}

					this.addBookmark(newEntry);
				}
				else if(page.url.equals("ext:bmk-add-catalog")) {
					// 添加目录
					String name = NavigationHandler.lookupString(pairs[0], pairs[1], "n");
					if(name == null || name.length() == 0) {
						this.owner.onUnsupported(BrowserApp.BOOKMARK_LABELS[29]);
						return;
					}

					newEntry.label = StringUtil.nonNull(name);
					newEntry.tooltip = "";
					// Kind 5 is the same value `parseImport` gives catalogs. The new catalog is
					// placed in the catalog being viewed.
					newEntry.kind = 5;
					++this.nextId;
					newEntry.startX = this.nextId;
					newEntry.startY = this.depth;
					this.addBookmark(newEntry);
				}
				else if(page.url.equals("ext:bmk-mod-bookmark")) {
					// 修改书签
					String name = NavigationHandler.lookupString(pairs[0], pairs[1], "n");
					String value = NavigationHandler.lookupString(pairs[0], pairs[1], "v");
					if(name == null || name.length() == 0 || value == null
							|| value.length() == 0) {
						this.owner.onUnsupported(BrowserApp.BOOKMARK_LABELS[29]);
						return;
					}
					TreeNode entry = this.getEntry(Integer.parseInt(NavigationHandler.lookupString(pairs[0], pairs[1], "i")));
					entry.label = name;
					entry.tooltip = value;
					this.saveAll();
				}
				else if(page.url.equals("ext:bmk-mod-catalog")) {
					// 修改目录
					String name = NavigationHandler.lookupString(pairs[0], pairs[1], "n");
					if(name == null || name.length() == 0) {
						this.owner.onUnsupported(BrowserApp.BOOKMARK_LABELS[29]);
						return;
					}
					this.getEntry(Integer.parseInt(NavigationHandler.lookupString(pairs[0], pairs[1], "i"))).label = name;
					this.saveAll();
				}
				else if(page.url.equals("ext:bmk-list-catalog")) {
					String idStr = NavigationHandler.lookupString(pairs[0], pairs[1], "id");
					String parentStr = NavigationHandler.lookupString(pairs[0], pairs[1], "catalog");
					// With no "catalog" value the move is treated as cancelled.
					if (parentStr != null) {
						int entryId = StringUtil.parseInt(idStr);
						int parentId = StringUtil.parseInt(parentStr);
						TreeNode entry = this.getEntry(entryId);
						TreeNode conflict = this.findSiblingByName(entry, parentId);
						// A different same-named bookmark in the target catalog is replaced by the
						// moved entry through event 34. If the match is the entry itself, nothing
						// moves and the list is redrawn.
						if(conflict != null && entry != conflict) {
							this.onEvent((byte)34, new TreeNode[]{conflict, entry});
							this.owner.addPendingFlags();
							return;
						}

						if(conflict == null) {
							this.setEntryParent(entryId, parentId);
							this.enterCatalog((short)parentId);
							return;
						}
					} else {
						this.onEdge(this.cancelCommand);
					}
				}

				// Launch mode 2 closes the manager after any confirm; other modes redraw the
				// current catalog.
				if(this.launchMode != 2) {
					this.reenterCurrent();
				}
				else {
					this.close();
					this.owner.addPendingFlags();
				}
			}
			else if(edge == this.cancelCommand) {
				if(this.launchMode != 2) {
					this.reenterCurrent();
				}
				else {
					this.close();
					this.owner.addPendingFlags();
				}
			}
			else if(edge == this.openCommand) {
				this.openCurrentEntry();
			}
			else if(edge != null) {
				this.currentRecord().handleCommand(edge);
			}
		}
	}

	public void writeEntryForm(DataCodec page, int mode, String name,
							   String url, int id) {
		this.resetFrame();
		String[] labels = BrowserApp.BOOKMARK_LABELS;
		try {
			String editAction = null;
			boolean needsFlag = false;
			page.beginSession(true);

			// Mode 4 writes a hidden "w" field set to "1" and then behaves like mode 0, so the
			// confirm handler marks the bookmark as direct.
			switch(mode) {
				case 0: // 添加书签
					page.setTitleText(labels[17]);
					page.appendText(labels[19].toCharArray());
					editAction = ADD_BOOKMARK_CMD;
					break;
				case 1:
					page.setTitleText(labels[6]);
					page.appendText(labels[6].toCharArray());
					editAction = ADD_CATALOG_CMD;
					break;
				case 2: // 修改书签
					page.setTitleText(labels[22]);
					page.appendText(labels[19].toCharArray());
					editAction = MOD_BOOKMARK_CMD;
					break;
				case 3: // 修改目录
					page.setTitleText(labels[23]);
					page.appendText(labels[26].toCharArray());
					editAction = MOD_CATALOG_CMD;
					break;
				case 4: // 添加直连书签
					needsFlag = true;
					mode = 0;
					page.setTitleText(labels[17]);
					page.appendText(labels[19].toCharArray());
					editAction = ADD_BOOKMARK_CMD;
					break;
				default:
					break;
			}

			// Produces URLs such as "ext:bmk-add-bookmark", which `onEdge` matches to choose the
			// save branch.
			page.setUrl("ext:bmk" + editAction);
			page.dirtyBits |= 7;
			page.pushSeparator();
			page.addFontItem(FLAG_NONE, "n", null, name, page.bufferSize, FLAG_NONE, FLAG_CATALOG, 0x0400,
					-1, FLAG_CATALOG, FLAG_NONE, false, false, false, false);

			// Only bookmark forms get the URL field "v". Only the add-bookmark form gets the
			// catalog chooser.
			if(mode == 0 || mode == 2) {
				page.appendText(labels[20].toCharArray());
				page.pushSeparator();
				page.addFontItem(FLAG_NONE, "v", null, url, page.bufferSize, FLAG_NONE, FLAG_CATALOG, 0x0400,
						-1, FLAG_CATALOG, FLAG_NONE, false, false, false, false);
				if(mode == 0) {
					page.pushSeparator();
					page.appendText(labels[18].toCharArray());
					page.pushSeparator();
					writeCatalogList(page);
				}
			}

			// Edit forms carry the edited id in hidden field "i" so the confirm handler can find
			// the entry again.
			if(mode == 2 || mode == 3) {
				page.addLabeledItem(FLAG_NONE, "i", null, String.valueOf(id));
			}

			if(needsFlag) {
				page.addLabeledItem(FLAG_NONE, "w", null, "1");
			}

			page.endSession(true);
		} catch (Exception ex) {
		}
	}

	public void writeBookmarkPage(DataCodec page, String title, short startIndex) {
		this.resetFrame();
		this.label = title;
		this.depth = startIndex;
		String[] bookmarkLabels = BrowserApp.BOOKMARK_LABELS;
		try {
			page.setUrl("ext:bmk");
			page.setTitleText(StringUtil.concat(
					bookmarkLabels[0], " " + (this.depth == -1 ? "" : this.label)));
			this.writePage(page);
		} catch (Exception ignored) {}
	}

	public final void replaceEntry(TreeNode[] nodes) {
		TreeNode old = nodes[0];
		TreeNode replacement = nodes[1];
		int idx = BookmarkManager.entries.indexOf(old);
		BookmarkManager.entries.setElementAt(replacement, idx);
		this.saveAll();
		if(this.launchMode != 2) {
			this.reenterCurrent();
		}
		else {
			this.close();
			this.owner.addPendingFlags();
		}
	}

	/**
	 * Returns only direct children, in list order, including hidden ones. Any slot-0 up row whose
	 * parent matches is included too.
	 */
	public final TreeNode[] childrenOf(int parent) {
		int size = BookmarkManager.entries.size();
		Vector children = new Vector();
		for(int i = 0; i < size; ++i) {
			TreeNode entry = (TreeNode)BookmarkManager.entries.elementAt(i);
			if(entry.startY == parent) {
				children.addElement(entry);
			}
		}

		TreeNode[] result = new TreeNode[children.size()];
		children.copyInto(result);
		return result;
	}

	public final String entryPath(int index) {
		Stack names = new Stack();
		String path;
		while(true) {
			// A missing id stops the walk as if root were reached. For example, id 9 "B" under id
			// 5 "A" under root gives stack [B, A] and the path "/A/B/".
			if(index == -1) {
				path = "/";
				break;
			}

			TreeNode entry = this.getEntry(index);
			if(entry == null) {
				path = "/";
				break;
			}

			names.push(entry.label);
			index = entry.startY;
		}

		while(names.size() != 0) {
			path = path + (String)names.pop() + "/";
		}

		return path;
	}

	public final void enterCatalog(int catalog) {
		// `onCatalogChanged` is empty here, so entering a catalog only updates `depth` and
		// `label`.
		this.depth = catalog;
		this.label = this.entryPath(this.depth);
		this.onCatalogChanged();
	}

	public final void deleteEntry(int id) {
		this.removeEntryTree(id);
		this.saveAll();
	}

	public final void moveEntry(int step) {
		TreeNode current = this.currentEntry();
		if(current != null && !BookmarkManager.isHidden(current)) {
			int from = BookmarkManager.entries.indexOf(current);
			int size = BookmarkManager.entries.size();
			// The loop stops before index 0, so the up row is never swapped. When there is no
			// visible sibling in that direction, nothing changes and nothing is saved.
			for(int i = from + step; i > 0 && i < size; i += step) {
				TreeNode other = (TreeNode)BookmarkManager.entries.elementAt(i);
				if(other.startY == current.startY && other != current && !BookmarkManager.isHidden(other)) {
					BookmarkManager.entries.setElementAt(other, from);
					BookmarkManager.entries.setElementAt(current, i);
					this.saveAll();
					return;
				}
			}

			return;
		}
	}

	public final void moveEntryToEdge(int direction) {
		TreeNode current = this.currentEntry();
		if(current != null && !BookmarkManager.isHidden(current)) {
			BookmarkManager.entries.removeElement(current);
			if(direction == -1) {
				// The top position is index 1, right after slot 0.
				BookmarkManager.entries.insertElementAt(current, 1);
			}
			else if(direction == 1) {
				BookmarkManager.entries.insertElementAt(current, BookmarkManager.entries.size());
			}

			this.saveAll();
		}
	}

	@Override
	public final void setEdges(TaggedLabel left, TaggedLabel right) {
		if(this.isTabMode()) {
			// In tab mode the OK label goes straight to the window. A left start edge with no
			// right label, or with the "more" label, shows the "more" label on the right.
			if(left == this.owner.okLabel) {
				this.currentRecord().setCommands(left, right);
			}
			else {
				super.setEdges(left, left == this.startEdge && (right == null || right == this.owner.moreLabel) ? this.owner.moreLabel : right);
			}
		}
		else if(this.context != null) {
			this.context.setSoftKeys(left, right);
		}
	}

	public final void moveEntryToCatalog(TreeNode[] nodes) {
		// As sent from `onEdge`, `nodes[0]` is the same-named bookmark already in the target
		// catalog and `nodes[1]` is the entry being moved. The first is removed, and the second
		// takes its parent, then that catalog is shown.
		TreeNode current = nodes[0];
		TreeNode target = nodes[1];
		BookmarkManager.entries.removeElement(current);
		this.setEntryParent(target.startX, current.startY);
		if(this.launchMode != 2) {
			this.enterCatalog(target.startY);
		}
		else {
			this.close();
			this.owner.addPendingFlags();
		}
	}

	@Override
	public void attach(DataCodec page) {
		// Reloads the entries from storage and shows root.
		this.initRoot();
		this.writeBookmarkPage(page, "/", (short)-1);
	}

	public void writePage(DataCodec page) {
		page.dirtyBits |= 5;
		// Flag 32 in `flags3` means a session is already open, so this method neither opens nor
		// ends one.
		boolean needsSession = !StringUtil.hasFlag(page.flags3, 32);
		if(needsSession) {
			page.beginSession(true);
		}

		int entryCount = BookmarkManager.entries.size();
		if(this.depth != -1) {
			// Inside a catalog, slot 0 becomes the up row: its id is the parent of the current
			// catalog and its kind is 3 (catalog plus locked). It therefore draws as a locked
			// catalog, cannot be edited or deleted, and opening it enters the parent.
			TreeNode parent = (TreeNode)BookmarkManager.entries.elementAt(0);
			parent.startX = this.getEntry(this.depth).startY;
			parent.startY = this.depth;
			parent.kind = 3;
			NaviParams.getInstance().layoutTip(page, 0);
		}

		page.currentPage = page.anchor;
		for(int index = 1; index < entryCount; ++index) {
			TreeNode entry = (TreeNode)BookmarkManager.entries.elementAt(index);
			int id = entry.hashCode();
			if(entry.startY == this.depth) {
				NaviParams.getInstance().layoutTip(page, index);
				// The remembered entry is refocused on its newly laid-out row, and `count` is
				// cleared so this happens only once.
				if(this.count == id && (this.selectionMode == -1 || this.selectionMode == 0)) {
					page.currentPage = page.anchor;
					page.currentIndex = page.anchor.childCount - 1;
					this.count = 0;
				}
			}
		}

		if(this.depth == -1) {
			// Root gets one extra link row ("ext:e:u:bsc") after the entries.
			page.addMeasuredItem(page.addOption(StringUtil.toBytes("ext:e:u:bsc"), 1, 0, null, null), null, null,
					BrowserApp.BOOKMARK_LABELS[30], page.bufferSize, 1, false, false, false);
		}

		if(this.slot != -1 && page.currentPage != null && page.currentIndex != -1
				&& (this.selectionMode == -1 || this.selectionMode == 0)) {
			page.clampedScroll = page.scrollY = this.slot;
			this.slot = -1;
		}

		// With nothing focused, inside a catalog with more than one row the focus goes to row 1,
		// skipping the up row; otherwise it goes to row 0.
		if(page.currentPage != null && page.currentIndex == -1) {
			if (page.currentPage.childCount > 1 && this.depth != -1) {
				page.cachedIndex = 1;
				page.currentIndex = 1;
			} else {
				page.cachedIndex = 0;
				page.currentIndex = 0;
			}
		}

		if (needsSession) {
			page.endSession(true);
			page.decoder.selectNode(page.currentPage, page.currentIndex, 0);
		}
	}

	public final DataCodec activePage() {
		return this.isTabMode() ? this.frame : this.currentRecord().getPage();
	}

	public void initRoot() {
		this.depth = -1;
		// Reloads from storage, which replaces any unsaved in-memory entries.
		this.loadAll();
	}

	public final void enterRoot() {
		this.enterCatalog(-1);
	}

	public final void reenterCurrent() {
		this.enterCatalog(this.depth);
	}

	public final void onCatalogChanged() {
	}

	public TreeNode currentEntry() {
		DataCodec page = this.activePage();
		// Returns null when no row is focused or the focused row is not an entry row.
		return this.entryForNode(page, DataCodec.getBytesAt(page.currentPage, page.currentIndex));
	}

	public final void openUrlSystem() {
		this.close();
		this.owner.navigateTo("u:bsc");
	}

	public final void deleteCurrentEntry() {
		TreeNode current = this.currentEntry();
		if(current != null && !StringUtil.hasFlag(current.kind, 2)) {
			this.deleteEntry(current.startX);
		}
	}

	public final void removeUnlocked() {
		// Removes every non-hidden entry, slot 0 included, walking backwards so removals do not
		// shift indexes still to be checked. Hidden entries stay.
		for(int i = BookmarkManager.entries.size() - 1; i >= 0; --i) {
			if(!isHidden((TreeNode)BookmarkManager.entries.elementAt(i))) {
				BookmarkManager.entries.removeElementAt(i);
			}
		}

		this.saveAll();
	}

	public final void openCurrent() {
		this.openEntryAndNavigate(true);
	}

	public void saveAll() {
		this.modified = true;
		// Writes the whole shared list with `nextId` as the stored maximum id.
		BookmarkManager.storeEntries(BookmarkManager.entries, this.nextId);
	}

	public void refreshView() {
		this.loadAll();
		if(this.currentRecord() != null && this.currentRecord().getListener() != null) {
			this.currentRecord().getListener().onDataChanged();
		}
	}

	@Override
	public void finish() {
	}

	@Override
	public boolean isActive() {
		DataCodec page = this.activePage();
		byte[] node = DataCodec.getBytesAt(page.currentPage, page.currentIndex);
		return node != null && node[0] == 59;
	}

	@Override
	public final void onFlag(byte flag) {
		this.onEvent(flag, (Object)null);
	}

	public final void addBookmark(TreeNode node) {
		// Appends at the end of the list; the caller sets the id and parent first.
		BookmarkManager.entries.addElement(node);
		this.saveAll();
	}

	public final boolean openEntryAndNavigate(boolean newTab) {
		DataCodec page = this.activePage();
		// Returns false when the focused row cannot be fitted, so `onData` passes the key on.
		if(!page.fitNode(page.currentPage, page.currentIndex)) {
			return false;
		}

		TreeNode node = this.currentEntry();
		if(node == null) {
			return false;
		}

		if((node.kind & 1) == 1) {
			// The locked up row sets selection mode -1 (restore selection); other catalogs set
			// mode 1. Either way the chosen catalog's id is entered.
			if(StringUtil.hasFlag(node.kind, 2)) {
				this.saveSelection(-1);
			}
			else {
				this.saveSelection(1);
			}

			this.enterCatalog(node.startX);
		}
		else if((node.kind & 1) == 0) {
			this.saveSelection(53);
			this.openEntryUrl(node.startX, newTab);
		}

		return true;
	}

	public final void setEntryParent(int index, int parent) {
		// Changes only the entry's parent and keeps its list position. The parent is narrowed to
		// short like all stored ids.
		this.getEntry(index).startY = ((short)parent);
		this.saveAll();
	}
}

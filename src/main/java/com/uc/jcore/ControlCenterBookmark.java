/*
 * Keeps a tree of bookmarks and catalogs as one flat Vector of UCItem entries, where each entry
 * points at its catalog through groupId and -1 means the root. Catalog pages and the add, edit and
 * move forms are written into PageData through LayoutEngine; key presses, menu actions and
 * soft-key commands go through handleInt, handleByteWithData and handleCommand, which change the
 * list and rebuild the page. Every change goes through markDirty, which writes the whole list and
 * lastId to record storage in a binary format that loadFromStorage reads back. Mode 4 draws into
 * this object's own page and menu, while the other modes go through the host window, and in mode 2
 * a finished edit closes the view instead of reloading the list. Static helpers export the stored
 * list as text, and they import it back in two steps: appendCompressed must collect the data
 * before restorePending parses and saves it.
 */
package com.uc.jcore;

import solterix.javax.microedition.lcdui.Image;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

/**
 * Shares items, lastId, mode and the inherited currentIndex across every handler, so a form opened
 * by one action is saved by handleCommand against the same list and catalog position.
 */
public class ControlCenterBookmark extends ControlCenterBase {
    public static final String cmdAddBookmarkTag = "-add-bookmark";
    public static final String cmdAddCatalogTag = "-add-catalog";
    public static final String cmdModBookmarkTag = "-mod-bookmark";
    public static final String cmdModCatalogTag = "-mod-catalog";
    public static final String cmdListCatalogTag = "-list-catalog";
    /**
     * Bits combined in UCItem.kind: new bookmarks get 4, new catalogs get 5, so the bit named
     * flagVisible is what the catalog pickers test; entries with the flagFolder bit are skipped by
     * edit, delete, move and export, and survive clearUnlocked.
     */
    public static final byte flagNone = (byte)0;
    public static final byte flagVisible = (byte)1;
    public static final byte flagLocked = 2;
    public static final byte flagUrl = (byte)4;
    public static final byte flagFolder = (byte)8;
    public static final byte flagHome = (byte)16;
    /**
     * The mode field is compared with the literals 4 and 2 rather than with these constants.
     */
    public static final int modeOne = 1;
    public static final int modeTwo = 2;
    public static final int modeFour = 4;
    /**
     * Collects decompressed import text across appendCompressed calls until restorePending parses
     * it and sets it back to null; being static, it is shared by all instances.
     */
    private static StringBuffer pendingData = null;
    UCCommand cmdAdd = null;
    UCCommand cmdConfirm = null;
    UCCommand cmdSave = null;
    /**
     * Set by markDirty and read by commitChanges, which reopens the bookmark view only when
     * something was changed.
     */
    private boolean modified = false;
    /**
     * Order matters: each catalog page lists its children in this vector's order, so moveItem and
     * moveSelectedTo reorder entries by moving them inside it.
     */
    public Vector items = new Vector();
    /**
     * Highest id handed out so far; new entries take the value after incrementing it, and it is
     * saved with the list so ids keep growing across sessions.
     */
    public int lastId = 1;
    int mode = 0;
    private UCMenu listMenu = null;
    /**
     * Set by updateFocus to -1, 0 or 1; layoutItems restores the remembered focus and scroll only
     * when it is -1 or 0.
     */
    private byte focusMode = 0;

    /**
     * Passes a null vector, so items keeps the empty Vector it starts with until loadItems fills
     * it.
     */
    public ControlCenterBookmark(WebCanvas webCanvas, WebWindow webWindow, int num) {
        this(webCanvas, webWindow, null, num);
    }

    /**
     * The mode picks the soft keys: mode 4 gets the edit menu and only a left key, mode 2 gets the
     * save command and no edit menu, any other mode gets the edit menu and both keys. Items are
     * not read from storage here; handlePageData does that through resetCatalog.
     */
    public ControlCenterBookmark(WebCanvas webCanvas, WebWindow webWindow, Vector vector, int i) {
        super(webCanvas, webWindow);
        this.mode = i;
        this.softKeyLeft = new UCCommand(WebClient.bookmarkLabels[1], (short) -1);
        this.softKeyRight = new UCCommand(WebClient.bookmarkLabels[2], (short) -1);
        this.cmdAdd = new UCCommand(WebClient.bookmarkLabels[21], (short) -1);
        this.cmdConfirm = new UCCommand(WebClient.bookmarkLabels[2], (short) -1);
        // A vector passed in is used as it is, so the caller and this object then work on the same
        // list.
        if (vector != null) {
            this.items = vector;
        }
        if (i == 4) {
            buildEditMenu();
            applyCommands(this.softKeyLeft, null);
        } else if (i != 2) {
            buildEditMenu();
            applyCommands(this.softKeyLeft, this.softKeyRight);
        } else {
            this.cmdSave = new UCCommand(WebClient.bookmarkLabels[24], (short) -1);
            applyCommands(this.cmdSave, this.softKeyRight);
        }
        buildListMenu();
    }

    private final int focusedLine() {
        return getCurrentPage().focusLine;
    }

    /**
     * Outside single mode the host window is destroyed first; the bookmark view is reopened on the
     * canvas only if markDirty ran since this object was created.
     */
    private final void commitChanges() {
        refreshParent();
        if (this.modified) {
            this.canvas.openBookmarks();
        }
    }

    /**
     * Returns false only in single mode when no element line has focus, so handleInt then also
     * forwards the key to the window; otherwise it sends the delete action (12) through
     * handleByte. Outside single mode it returns true without deleting anything.
     */
    private boolean handleDelete() {
        if (isSingleMode()) {
            PageData currentPage = getCurrentPage();
            short s = currentPage.focusLine;
            if (s < 0) {
                return false;
            }
            if (currentPage.lineTypes[s] != -120) {
                return false;
            }
            handleByte((byte) 12);
        }
        return true;
    }

    /**
     * Opens the focused entry in the current window (openSelected with false) and reports whether
     * a line was acted on.
     */
    private final boolean saveAndExit() {
        return openSelected(false);
    }

    /**
     * When storage holds no data, loadFromStorage leaves items as it was and returns 0, so lastId
     * drops to 0.
     */
    private void loadItems() {
        this.lastId = loadFromStorage(this.items);
    }

    /**
     * The action bytes are the cases of handleByteWithData: 11 opens the edit form, 12 deletes, 13
     * and 14 move by one place, 21 and 22 open empty bookmark and catalog forms, 2 and 3 move to
     * the front or end, 15 opens the move form, 4 clears the list, 8 and 9 sit in a second
     * submenu, and 7 sends a key to the canvas.
     */
    private void buildEditMenu() {
        String[] strArr = WebClient.bookmarkLabels;
        this.menu = new UCMenu(10, -120, 0, this.canvas);
        this.menu.addItem(strArr[8], (byte) 11, null);
        this.menu.addItem(strArr[13], (byte) 12, null);
        this.menu.addItem(strArr[9], (byte) 13, null);
        this.menu.addItem(strArr[10], (byte) 14, null);
        UCItem addItem = this.menu.addItem(strArr[7], (byte) 0, null);
        this.menu.addItem(strArr[5], (byte) 21, addItem);
        this.menu.addItem(strArr[6], (byte) 22, addItem);
        this.menu.addItem(strArr[33], (byte) 2, addItem);
        this.menu.addItem(strArr[34], (byte) 3, addItem);
        this.menu.addItem(strArr[11], (byte) 15, addItem);
        this.menu.addItem(strArr[14], (byte) 4, addItem);
        UCItem addItem2 = this.menu.addItem(strArr[35], (byte) 0, null);
        this.menu.addItem(WebClient.menuLabels[72], (byte) 8, addItem2);
        this.menu.addItem(WebClient.menuLabels[73], (byte) 9, addItem2);
        this.menu.addItem(strArr[2], (byte) 7, null);
    }

    /**
     * The same action bytes as the edit menu, plus 6, which opens the focused entry in a new
     * window; it offers no add, move or clear actions.
     */
    private void buildListMenu() {
        String[] strArr = WebClient.bookmarkLabels;
        this.listMenu = new UCMenu(10, -120, 1, this.canvas);
        this.listMenu.addItem(strArr[31], (byte) 6, null);
        this.listMenu.addItem(strArr[8], (byte) 11, null);
        this.listMenu.addItem(strArr[13], (byte) 12, null);
        this.listMenu.addItem(strArr[9], (byte) 13, null);
        this.listMenu.addItem(strArr[10], (byte) 14, null);
        UCItem addItem = this.listMenu.addItem(strArr[35], (byte) 0, null);
        this.listMenu.addItem(WebClient.menuLabels[72], (byte) 8, addItem);
        this.listMenu.addItem(WebClient.menuLabels[73], (byte) 9, addItem);
    }

    /**
     * As throughout this class, the width field of the focused element holds the UCItem id, and
     * the item's hint (its url) goes to the canvas.
     */
    private void openItemUrl() {
        UCItem item = findItem(getCurrentElement().width);
        this.canvas.handleUrl(item.hint);
    }

    /**
     * Looks among the direct children of catalog i for a non-catalog entry (flagVisible bit clear)
     * whose text equals the given item's text. The add and move paths use it to find a bookmark
     * with the same name in the target catalog. Returns null when the text is null or nothing
     * matches.
     */
    private UCItem findSibling(UCItem uCItem, int i) {
        if (uCItem.text == null) {
            return null;
        }
        UCItem[] children = getChildren(i);
        if (uCItem.text != null && children != null) {
            if (children.length < 1) {
                return null;
            }
            for (int i2 = 0; i2 < children.length; i2++) {
                if (uCItem.text.equals(children[i2].text) && !Common.hasFlag(children[i2].kind, flagVisible)) {
                    return children[i2];
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Linear scan that returns the first entry with the id, or null, so duplicate ids would shadow
     * each other.
     */
    public static final UCItem findItemById(Vector vector, int i) {
        int size = vector.size();
        for (int i2 = 0; i2 < size; i2++) {
            UCItem uCItem = (UCItem) vector.elementAt(i2);
            if (uCItem.itemId == i) {
                return uCItem;
            }
        }
        return null;
    }

    // Records are separated by '`', fields by '|': id, parent id, name, url, direct flag.
    private static short parseItems(String str, Vector vector, short s) {
        // s carries the largest id seen so far; the method returns it, and restorePending saves it
        // as lastId. For example, starting at 1 with records "3||A|u|" and "9|3|B||" it returns 9.
        String[] records = Common.split(str, "`");
        for (int i = 0; i < records.length; i++) {
            String[] fields = Common.split(records[i], "|");
            String idText = null;
            String parentText = null;
            String name = null;
            String url = null;
            String direct;
            // A record with fewer than five fields throws partway, which leaves the later fields
            // null; "7|2|News" therefore gets no url and is stored as a catalog.
            try {
                idText = fields[0];
                parentText = fields[1];
                name = fields[2];
                url = fields[3];
                direct = fields[4];
            } catch (Exception e) {
                direct = null;
            }
            // A record whose id or parent id is not a number is skipped silently, and so is the
            // header record that exportUrls writes.
            try {
                if (!Common.isEmpty(idText)) {
                    short id = Short.parseShort(idText);
                    short parentId;
                    if (Common.isEmpty(parentText)) {
                        parentId = (short) -1;
                    } else {
                        parentId = Short.parseShort(parentText);
                    }
                    // Either id can raise the maximum, so a parent id above every entry id still
                    // counts toward the returned value.
                    if (id > s || parentId > s) {
                        s = (short) Math.max(id, parentId);
                    }
                    UCItem uCItem = new UCItem();
                    uCItem.itemId = id;
                    uCItem.groupId = parentId;
                    uCItem.text = Common.safeString(name);
                    // A non-empty url makes a bookmark (kind 4); anything else makes a catalog
                    // (kind 5) with an empty hint, which is what writeCatalogSelector and
                    // writeMoveForm test for.
                    if (Common.isNotEmpty(url)) {
                        uCItem.hint = Common.safeString(url);
                        uCItem.kind = (byte) 4;
                    } else {
                        uCItem.hint = "";
                        uCItem.kind = (byte) 5;
                    }
                    if ("1".equals(direct)) {
                        uCItem.kind = (byte) (uCItem.kind | flagHome);
                    }
                    vector.addElement(uCItem);
                }
            } catch (Exception e2) {
            }
        }
        return s;
    }

    /**
     * Reads the layout that saveToStorage writes: an int count, a short lastId, then for each
     * entry a short id, a short group id, a byte kind, and the text and hint as UTF. Returns the
     * stored lastId, or 0 when nothing is stored.
     */
    public static short loadFromStorage(Vector vector) {
        byte[] data = RMSDataManager.loadBookmarkData();
        if (data == null) {
            return (short) 0;
        }
        ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(data);
        DataInputStream dataInputStream = new DataInputStream(byteArrayInputStream);
        short s = (short) 0;
        try {
            int count = dataInputStream.readInt();
            s = dataInputStream.readShort();
            // The target vector is cleared only after the header has been read, so a truncated
            // header leaves the caller's entries in place.
            vector.removeAllElements();
            for (int i = 0; i < count; i++) {
                UCItem uCItem = new UCItem();
                uCItem.itemId = dataInputStream.readShort();
                uCItem.groupId = dataInputStream.readShort();
                uCItem.kind = dataInputStream.readByte();
                uCItem.text = dataInputStream.readUTF();
                uCItem.hint = dataInputStream.readUTF();
                vector.addElement(uCItem);
            }
        } catch (Exception e) {
            try {
                dataInputStream.close();
                byteArrayInputStream.close();
            } catch (Exception e2) {
            }
            return s;
        } catch (Throwable th) {
            try {
                dataInputStream.close();
                byteArrayInputStream.close();
            } catch (Exception e2) {
            }
            return s;
        }
        try {
            dataInputStream.close();
            byteArrayInputStream.close();
        } catch (Exception e4) {
        }
        return s;
    }

    /**
     * Paints one list line: a highlight bar when the line has focus, an icon chosen by the
     * element's subType, then the text cut to fit the room left beside the icon.
     */
    public static final void drawItem(GraphicsEngine graphicsEngine, PageData form, int i, int unused, WebCanvas webCanvas) {
        boolean z = true;
        FormElement formElement = (FormElement) form.elements.elementAt(form.elementIndex[i]);
        if (i != form.focusLine) {
            z = false;
        }
        int xPosition = form.lineX[i];
        int yPosition = form.lineY[i];
        int height = form.lineHeight[i];
        // Centres a 15-pixel band vertically in the line; with a line height of 25 the icon goes 5
        // pixels below the line's top.
        int iconY = ((height - 15) >> 1) + yPosition;
        if (z) {
            graphicsEngine.save();
            graphicsEngine.setColor(webCanvas.layout[12]);
            // The bar starts 15 pixels in (13 + 2) and stays off the icon column; a line width of
            // 120 gives a bar 105 pixels wide.
            graphicsEngine.fillRect(xPosition + 13 + 2, yPosition, (form.lineWidth[i] - 13) - 2, height);
            graphicsEngine.restore();
        }
        byte b = formElement.subType;
        Image image = null;
        switch (b) {
            case (byte) 0:
                image = webCanvas.getIcon(24);
                break;
            case (byte) 1:
                // Catalogs (subType 1) get one of two icons, depending on bit 2 of guid[0].
                if (Common.hasFlag(formElement.guid[0], 2)) {
                    image = webCanvas.getIcon(23);
                    break;
                } else {
                    image = webCanvas.getIcon(22);
                    break;
                }
        }
        if (image != null) {
            graphicsEngine.drawImage(image, xPosition, iconY, 20);
        }
        // The focused line is drawn in layout colour 11, because colour 12 has already filled its
        // background.
        graphicsEngine.setColor(webCanvas.layout[z ? 11 : 12]);
        int fitLength = Common.fitLength(formElement.text, (form.lineWidth[i] - 13) - 2, form.fontId);
        String str = formElement.text;
        // When fitLength reports fewer characters than the text holds, the text is cut there and
        // ".." is appended.
        if (fitLength != str.length()) {
            str = Common.concat(str.substring(0, fitLength), "..");
        }
        graphicsEngine.setFont(Common.getFont(form.fontId));
        graphicsEngine.drawString(str, xPosition + 13 + 2, yPosition, (form.lineWidth[i] - 13) - 2, height, 1, 2, true);
    }

    /**
     * Builds the "cl" drop-down for a new bookmark: the first option is the root (-1), then every
     * catalog in list order. The option for currentIndex is preselected, so a bookmark defaults to
     * the catalog being viewed; if the root is being viewed, no catalog matches and index 0, the
     * root, stays selected.
     */
    private void writeCatalogSelector(LayoutEngine layoutEngine) {
        Vector vector = new Vector();
        vector.addElement(LayoutEngine.packArgs(WebClient.bookmarkLabels[27], String.valueOf("-1"), true));
        int size = this.items.size();
        byte selected = 0;
        for (int i = 0; i < size; i++) {
            UCItem uCItem = (UCItem) this.items.elementAt(i);
            if ((uCItem.kind & flagVisible) == flagVisible) {
                vector.addElement(LayoutEngine.packArgs(uCItem.text, String.valueOf(uCItem.itemId), false));
                if (uCItem.itemId == this.currentIndex) {
                    selected = (byte) (vector.size() - 1);
                }
            }
        }
        byte[] key = Common.toBytes("cl");
        layoutEngine.addSelect(key, key, false, false, -1, -1, selected, vector, WebCanvas.contentWidth);
    }

    /**
     * Builds the move form: radio buttons named "catalog", with the root first and checked, then
     * each possible target, plus a hidden "id" holding the item being moved. Its url ends in
     * cmdListCatalogTag, which is how handleCommand recognises the submission.
     */
    private final void writeMoveForm(PageData form, int i) {
        commitPage();
        String[] strArr = WebClient.bookmarkLabels;
        try {
            LayoutEngine create = LayoutEngine.create(form);
            create.begin(512, 0);
            create.layoutWithoutMargin();
            create.addTitle(strArr[26]);
            form.setUrl(new StringBuilder().append("ext:bmk").append(cmdListCatalogTag).toString());
            form.pageType = 4;
            form.status = 0;
            form.setStyle(5);
            int size = this.items.size();
            byte[] key = Common.toBytes("catalog");
            create.addRadio(key, Common.toBytes(String.valueOf("-1")), -1, true, 3, key, false, false);
            create.addImage(Common.toBytes("ext:li:22"), 13, 15, false, -1, null);
            create.addLabel(strArr[27]);
            create.breakLine();
            UCItem findItem = findItem(i);
            for (int i3 = 0; i3 < size; i3++) {
                UCItem uCItem = (UCItem) this.items.elementAt(i3);
                // Skips the item itself, every non-catalog, and, when the item being moved is a
                // catalog, its own descendants, so a catalog can't end up inside itself. For
                // example, when moving catalog 3 that holds catalog 7, isDescendant(3, 7) is true
                // and 7 is left out.
                if (uCItem.itemId != i && (uCItem.kind & flagVisible) == flagVisible && ((findItem.kind & flagVisible) != flagVisible || !isDescendant(i, uCItem.itemId))) {
                    create.addRadio(key, Common.toBytes(String.valueOf(uCItem.itemId)), -1, false, 3, key, false, false);
                    create.addImage(Common.toBytes("ext:li:22"), 13, 15, false, -1, null);
                    create.addText(uCItem.text, -1);
                    create.breakLine();
                }
            }
            byte[] idKey = Common.toBytes("id");
            create.addHidden(idKey, Common.toBytes(String.valueOf(i)), -1, idKey);
            create.registerImage("ext:li:22", this.canvas.getIcon(22));
            create.updateScroll();
            create.releaseBuffer();
        } catch (Exception e) {
        }
    }

    /**
     * Turns the string into bytes with Common.decode, gunzips them one byte at a time, trims the
     * text and appends it to pendingData. Empty input is ignored, and any exception drops that
     * chunk silently while keeping what was collected before.
     */
    public static void appendCompressed(String str) {
        if (!Common.isEmpty(str)) {
            try {
                byte[] compressed = Common.decode(str.toCharArray());
                GZIPInputStream gZIPInputStream = new GZIPInputStream(new ByteArrayInputStream(compressed));
                UCByteArrayOutputStream uCByteArrayOutputStream = new UCByteArrayOutputStream();
                while (true) {
                    int read = gZIPInputStream.read();
                    if (read != -1) {
                        uCByteArrayOutputStream.write(read);
                    } else {
                        gZIPInputStream.close();
                        uCByteArrayOutputStream.close();
                        String trim = Common.bytesToString(uCByteArrayOutputStream.getBuffer()).trim();
                        if (pendingData == null) {
                            pendingData = new StringBuffer(trim);
                            return;
                        } else {
                            pendingData.append(trim);
                            return;
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * An entry with the flagHome bit passes 1 to the canvas instead of -1. In mode 4, z chooses
     * between a new window and the current one; in other modes the link opens only when it is
     * non-empty and RMSDataManager.autoOpenLinks is set. Either way the view then returns to the
     * previous screen.
     */
    private void openItem(short s, boolean z) {
        int i = -1;
        UCItem findItem = findItem(s);
        if (Common.hasFlag(findItem.kind, flagHome)) {
            i = 1;
        }
        if (this.mode == 4) {
            if (z) {
                this.canvas.openWindowWithUrl((byte) 0, findItem.hint, (byte) i, (byte) 1);
            } else {
                this.canvas.openInCurrentWindow(findItem.hint, (PageData) null, (int) ((byte) i));
            }
        } else if (findItem.hint != null && findItem.hint.length() > 0 && RMSDataManager.autoOpenLinks) {
            this.canvas.openInCurrentWindow(findItem.hint, null, i);
        }
        refreshParent();
        this.canvas.showPreviousView();
    }

    private final void applyCommands(UCCommand uCCommand, UCCommand uCCommand2) {
        setCommands(uCCommand, uCCommand2);
    }

    /**
     * If the first write fails, asks the canvas to free space (argument 122880) and writes once
     * more; the result of the second try is not checked.
     */
    public static void saveItems(Vector vector, int i) {
        if (!saveToStorage(vector, i)) {
            WebClient.webCanvas.freeSpace(122880);
            saveToStorage(vector, i);
        }
    }

    /**
     * Walks up the group chain from i2 and returns true if it reaches i, or false at the root.
     * With 9 in 7 and 7 in 3, isDescendant(3, 9) checks 9's parent 7, then 7's parent 3, and
     * returns true. i2 itself is not compared with i.
     */
    private final boolean isDescendant(int i, int i2) {
        while (true) {
            UCItem findItem = findItem(i2);
            if (findItem.groupId == -1) {
                return false;
            }
            if (findItem.groupId != i) {
                i2 = findItem.groupId;
            } else {
                return true;
            }
        }
    }

    /**
     * A null entry counts as not protected; otherwise the flagFolder bit decides.
     */
    private static final boolean isHidden(UCItem uCItem) {
        if (uCItem == null) {
            return false;
        }
        return Common.hasFlag(uCItem.kind, flagFolder);
    }

    /**
     * Writes the format loadFromStorage reads, with text and hint passed through safeString.
     * Returns false on any Throwable, including a string too long for writeUTF or a failure inside
     * saveBookmarkData, and in that case nothing is stored.
     */
    public static boolean saveToStorage(Vector vector, int i) {
        boolean z = true;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);
        int size = vector.size();
        try {
            dataOutputStream.writeInt(size);
            dataOutputStream.writeShort(i);
            for (int i2 = 0; i2 < size; i2++) {
                UCItem uCItem = (UCItem) vector.elementAt(i2);
                dataOutputStream.writeShort(uCItem.itemId);
                dataOutputStream.writeShort(uCItem.groupId);
                dataOutputStream.writeByte(uCItem.kind);
                dataOutputStream.writeUTF(Common.safeString(uCItem.text));
                dataOutputStream.writeUTF(Common.safeString(uCItem.hint));
            }
            RMSDataManager.saveBookmarkData(byteArrayOutputStream.toByteArray());
        } catch (Throwable th) {
            z = false;
        } finally {
            try {
                dataOutputStream.close();
                byteArrayOutputStream.close();
            } catch (Exception e) {
            }
        }
        return z;
    }

    /**
     * Appends the sample bookmarks with ids that count up from id and returns the next free id:
     * starting at 5 it adds ids 5 and 6 and returns 7.
     */
    public static final int addDefaultItems(Vector vector, int id) {
        String[] strArr = new String[]{"Example Portal", "Example Board"};
        String[] strArr2 = new String[]{"http://portal.example/", "http://board.example/"};
        for (int i = 0; i < strArr.length; i++) {
            UCItem uCItem = new UCItem();
            uCItem.text = Common.safeString(strArr[i]);
            uCItem.hint = Common.safeString(strArr2[i]);
            uCItem.kind = (byte) 0;
            uCItem.itemId = id;
            vector.addElement(uCItem);
            id++;
        }
        return id;
    }

    /**
     * Only the host window needs its scroll reset to the start of a newly written page; in single
     * mode the page is reused in place.
     */
    private final void refreshPage(PageData form) {
        if (!isSingleMode()) {
            this.window.scrollToStart(form);
        }
    }

    /**
     * Records what should keep focus after an action rebuilds the page: the focused item's
     * hashCode goes into retryCount and the current scroll offset into lastIndex, which
     * layoutItems later uses to find the line and restore the scroll.
     */
    private void updateFocus(int i) {
        UCItem uCItem = null;
        // For a delete (12), the run happens after the entry is gone: the search starts at the
        // line below the old focus and moves upward, skipping the old line, so focus lands on the
        // next remaining entry, or on an earlier one if there is none.
        if (i == 12) {
            PageData currentPage = getCurrentPage();
            int line = currentPage.focusLine + 1;
            for (; line >= 0; line--) {
                if (line != currentPage.focusLine) {
                    FormElement elementAt = getElementAt(line);
                    if (elementAt != null) {
                        uCItem = findItem(elementAt.width);
                        if (uCItem != null) {
                            currentPage.focusLine = (short) line;
                            break;
                        }
                    }
                }
            }
        } else {
            FormElement elementAt = getCurrentElement();
            if (elementAt != null) {
                uCItem = findItem(elementAt.width);
            }
        }
        // Action codes outside the list change nothing, except -7, -6 and -1, which set focusMode
        // to -1 and keep the previously recorded item and scroll.
        if (!(i == 11 || i == 21 || i == 22 || i == 1 || i == 13 || i == 14 || i == 12 || i == 15 || i == 2 || i == 3)) {
            if (i == -7 || i == -6 || i == -1) {
                this.focusMode = (byte) -1;
                return;
            }
            return;
        }
        // Actions that open a form or another page set focusMode to 1, which keeps layoutItems
        // from restoring focus; moves and deletes set 0.
        if (i == 11 || i == 21 || i == 22 || i == 1 || i == 53 || i == 15) {
            this.focusMode = (byte) 1;
        } else {
            this.focusMode = (byte) 0;
        }
        if (uCItem != null) {
            this.retryCount = uCItem.hashCode();
        }
        this.lastIndex = this.pageData.scrollY;
    }

    /**
     * Opens an empty form of type i (0 for a bookmark, 1 for a catalog) with no item id.
     */
    private final void updateItem(int i) {
        saveEntry(i, null, null);
    }

    /**
     * Removes the children depth-first, then the entry itself; missing, protected (flagFolder) and
     * locked entries are left alone together with everything under them.
     */
    private final void removeItemRecursive(int i) {
        UCItem findItem = findItem(i);
        if (findItem != null && !isHidden(findItem) && !Common.hasFlag(findItem.kind, flagLocked)) {
            UCItem[] children = getChildren(i);
            if (children.length > 0) {
                for (int i2 = 0; i2 < children.length; i2++) {
                    removeItemRecursive(children[i2].itemId);
                }
            }
            this.items.removeElement(findItem);
        }
    }

    /**
     * Parses the collected import text into a fresh list, starting the id maximum at 1, and saves
     * it in place of the stored bookmarks. Returns false when nothing is pending. This instance's
     * items are not reloaded here.
     */
    public static boolean restorePending() {
        boolean z;
        try {
            if (pendingData != null && pendingData.length() > 0) {
                Vector vector = new Vector();
                saveItems(vector, parseItems(pendingData.toString(), vector, (short) 1));
                vector.removeAllElements();
                z = true;
            } else {
                z = false;
            }
            // Reached only when the try body completes; if parsing or saving throws, pendingData
            // keeps its text.
            pendingData = null;
        } catch (Throwable th) {
            z = false;
        }
        return z;
    }

    // Exports the stored bookmarks as text chunks of about 10 KB each; '|' in urls becomes "%7C".
    public static final String[] exportUrls() {
        // Reads from storage, not from an instance's items, so only saved changes are exported.
        Vector vector = new Vector();
        loadFromStorage(vector);
        StringBuffer stringBuffer = new StringBuffer();
        // A header record goes first; parseItems skips it because its first field is not a number.
        stringBuffer.append("id|父id|名称|url|直连标示`");
        Vector vector2 = new Vector(8);
        for (int i = 0; i < vector.size(); i++) {
            UCItem uCItem = (UCItem) vector.elementAt(i);
            if (!isHidden(uCItem)) {
                stringBuffer.append(uCItem.itemId);
                stringBuffer.append("|");
                // A root entry's parent field is left empty, which parseItems turns back into -1.
                stringBuffer.append(uCItem.groupId == -1 ? "|" : uCItem.groupId + "|");
                // '|' in a name becomes the full-width vertical bar, so the field separator never
                // appears inside a name.
                stringBuffer.append(uCItem.text.replace('|', '｜'));
                stringBuffer.append("|");
                int pipe;
                if (Common.isNotEmpty(uCItem.hint) && (pipe = uCItem.hint.indexOf(124)) != -1) {
                    String str = uCItem.hint;
                    int start = 0;
                    while (pipe != -1) {
                        stringBuffer.append(str.substring(start, pipe)).append("%7C");
                        start = pipe + 1;
                        pipe = str.indexOf(124, start);
                    }
                    stringBuffer.append(str.substring(start));
                } else {
                    stringBuffer.append(uCItem.hint);
                }
                stringBuffer.append("|");
                if (Common.hasFlag(uCItem.kind, flagHome)) {
                    stringBuffer.append("1");
                }
                stringBuffer.append("`");
                // The chunk is cut only after a complete record, so no record is split, and only
                // the first chunk carries the header.
                if (stringBuffer.length() > 10240) {
                    vector2.addElement(stringBuffer.toString());
                    stringBuffer.setLength(0);
                    stringBuffer = new StringBuffer();
                }
            }
        }
        if (stringBuffer.length() > 0) {
            vector2.addElement(stringBuffer.toString());
        }
        String[] strArr = new String[vector2.size()];
        vector2.copyInto(strArr);
        vector2.removeAllElements();
        return strArr;
    }

    /**
     * Returns null when storage holds no entries, otherwise every entry's hint in stored order,
     * including the empty hints of catalogs.
     */
    public static Vector getUrlList() {
        Vector vector = null;
        Vector vector2 = new Vector();
        loadFromStorage(vector2);
        if (vector2.size() >= 1) {
            vector = new Vector();
            for (int i = 0; i < vector2.size(); i++) {
                vector.addElement(((UCItem) vector2.elementAt(i)).hint);
            }
        }
        return vector;
    }

    /**
     * In mode 4 this object uses its own pageData and menu; in other modes it works through the
     * host window.
     */
    private final boolean isSingleMode() {
        return this.mode == 4;
    }

    private final UCCommand getLeftCommand() {
        return getActiveWindow().getLeftCommand();
    }

    private final UCCommand getRightCommand() {
        return getActiveWindow().getRightCommand();
    }

    private final UCMenu getActiveMenu() {
        return isSingleMode() ? this.menu : this.window.menu;
    }

    private final WebWindow getActiveWindow() {
        return isSingleMode() ? this.canvas.getActiveWindow() : this.window;
    }

    /**
     * Single mode rewrites its one page in place, while window mode gets a new PageData for each
     * page written.
     */
    private final PageData createPageData() {
        return isSingleMode() ? this.pageData : new PageData();
    }

    /**
     * Runs at the start of each write method so the reused single-mode page is invalidated before
     * it is written again.
     */
    private final void commitPage() {
        if (isSingleMode() && this.pageData != null) {
            this.pageData.invalidate(true);
        }
    }

    private final void refreshParent() {
        if (!isSingleMode()) {
            this.window.destroy();
        }
    }

    /**
     * Opens the edit form for the focused entry, with subType + 2 choosing the form (bookmark 0
     * becomes 2, catalog 1 becomes 3), prefilled with the element's text and extra bytes. Elements
     * with bit 2 of guid[0] set, and protected or locked items, are left alone.
     */
    private final void saveCurrentItem() {
        try {
            FormElement currentElement = getCurrentElement();
            if (currentElement != null && !Common.hasFlag(currentElement.guid[0], 2)) {
                int type = currentElement.subType + 2;
                byte[] name = Common.toBytes(currentElement.text);
                byte[] bArr = currentElement.extra;
                PageData createPageData = createPageData();
                UCItem findItem = findItem(currentElement.width);
                if (findItem != null && !isHidden(findItem) && !Common.hasFlag(findItem.kind, flagLocked)) {
                    writeBookmarkForm(createPageData, type, name, bArr, currentElement.width);
                    refreshPage(createPageData);
                    applyCommands(this.cmdAdd, this.cmdConfirm);
                    selectCurrentPage(createPageData);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Opens the catalog picker for the focused item unless it is missing, protected or locked; any
     * exception leaves the current page as it is.
     */
    private final void openMoveForm() {
        try {
            FormElement currentElement = getCurrentElement();
            int i = currentElement.width;
            UCItem findItem = findItem(currentElement.width);
            if (findItem == null || isHidden(findItem) || Common.hasFlag(findItem.kind, flagLocked)) {
                return;
            }
            PageData createPageData = createPageData();
            writeMoveForm(createPageData, i);
            refreshPage(createPageData);
            applyCommands(this.cmdAdd, this.cmdConfirm);
            selectCurrentPage(createPageData);
        } catch (Exception e) {
        }
    }

    public final PageData getCurrentPage() {
        return isSingleMode() ? this.pageData : getActiveWindow().getCurrentPage();
    }

    @Override
    public final void handleByte(byte b) {
        handleByteWithData(b, null);
    }

    @Override
    public final void handleByteWithData(byte b, Object obj) {
        if (!(b == 12 || b == 34)) {
            updateFocus(b);
        }
        switch (b) {
            // Goes through handleInt(8), which opens the focused entry in the current window.
            case 1:
                handleInt(8);
                return;
            case 2:
                if (focusedLine() >= 0) {
                    moveSelectedTo(-1);
                    reloadCurrent();
                    return;
                }
                return;
            case 3:
                if (focusedLine() >= 0) {
                    moveSelectedTo(1);
                    reloadCurrent();
                    return;
                }
                return;
            case 4:
                // Actions 4, 12, 33 and 34 are first offered to the window's queueAction and run
                // here only when the window does not take them.
                if (!getActiveWindow().queueAction((byte) -120, b, (Object) null)) {
                    clearUnlocked();
                    // After everything that isn't protected is removed, the root page is shown.
                    goRoot();
                    return;
                }
                return;
            case 5:
                closeWithRefresh();
                return;
            case 6:
                if (focusedLine() >= 0) {
                    openCurrent();
                    return;
                }
                return;
            case 7:
                this.canvas.sendKey((byte) 12);
                return;
            case 8:
                this.canvas.showProfileChooser();
                return;
            case 9:
                openItemUrl();
                return;
            case 11:
                if (focusedLine() >= 0) {
                    saveCurrentItem();
                    return;
                }
                return;
            case 12:
                // Deletes, then records focus on a surviving neighbour, then rebuilds the page.
                if (focusedLine() >= 0 && !getActiveWindow().queueAction((byte) -120, b, (Object) null)) {
                    deleteSelected();
                    updateFocus(b);
                    reloadCurrent();
                    return;
                }
                return;
            case 13:
                if (focusedLine() >= 0) {
                    moveItem(-1);
                    reloadCurrent();
                    return;
                }
                return;
            case 14:
                if (focusedLine() >= 0) {
                    moveItem(1);
                    reloadCurrent();
                    return;
                }
                return;
            case 15:
                if (focusedLine() >= 0) {
                    openMoveForm();
                    return;
                }
                return;
            case 21:
                updateItem(0);
                return;
            case 22:
                updateItem(1);
                return;
            case 31:
                this.canvas.sendKey((byte) 11);
                return;
            case 32:
                this.canvas.sendKey((byte) 12);
                return;
            case 33:
                if (!getActiveWindow().queueAction((byte) -120, b, obj)) {
                    // The array holds an existing entry and its replacement.
                    replaceItem((UCItem[]) obj);
                    return;
                }
                return;
            case 34:
                // The array holds the same-named bookmark found in the target catalog and the
                // entry being moved there.
                if (!getActiveWindow().queueAction((byte) -120, b, obj)) {
                    updateFocus(-1);
                    undoMove((UCItem[]) obj);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public final void handleInt(int i) {
        // z true means the key also goes on to the window's pressAt.
        boolean z = true;
        UCMenu activeMenu = getActiveMenu();
        // An open menu gets the key first, in this order: the active edit menu, the list menu,
        // then the window's submenu; only when none is open does this method handle the key
        // itself.
        if (activeMenu != null && activeMenu.menuState == 1) {
            activeMenu.handleKey(i);
        } else if (this.listMenu == null || this.listMenu.menuState != 1) {
            if (getActiveWindow().subMenu == null || getActiveWindow().subMenu.menuState != 1) {
                switch (i) {
                    case -8:
                        // The window's pressOk runs whether or not the delete was handled; pressAt
                        // is skipped when it was.
                        if (handleDelete()) {
                            z = false;
                        }
                        getActiveWindow().pressOk();
                        break;
                    case -7:
                        UCCommand rightCommand = getRightCommand();
                        // Leaving a form through its confirm or add command resets focusMode to
                        // -1, so the list restores the focus recorded before the form opened.
                        if (rightCommand == this.cmdConfirm) {
                            updateFocus(-1);
                        }
                        handleCommand(rightCommand);
                        z = false;
                        break;
                    case -6:
                        UCCommand leftCommand = getLeftCommand();
                        if (leftCommand == this.cmdAdd) {
                            updateFocus(-1);
                        }
                        handleCommand(leftCommand);
                        z = false;
                        break;
                    case '0':
                        if (isSingleMode()) {
                            z = false;
                            getActiveWindow().requestRedraw(getCurrentPage());
                            break;
                        }
                        z = false;
                        break;
                    case '1':
                        showListMenu();
                        z = false;
                        break;
                    case 8:
                    // Opens the focused entry; if nothing was opened, the key falls through to
                    // pressAt.
                    case 53:
                        if (saveAndExit()) {
                            z = false;
                        }
                        break;
                }
                if (z) {
                    getActiveWindow().pressAt(i);
                    return;
                }
                return;
            }
            getActiveWindow().subMenu.handleKey(i);
        } else {
            this.listMenu.handleKey(i);
        }
    }

    /**
     * Re-parents an entry and saves right away; the id must exist.
     */
    public final void setParentId(int i, int i2) {
        findItem(i).groupId = (short) i2;
        markDirty();
    }

    /**
     * The name and url are prefilled only when both are given; if either is null, the form opens
     * empty.
     */
    public final void saveEntry(int i, String str, String str2) {
        byte[] bArr = null;
        byte[] bArr2 = null;
        if (!(str == null || str2 == null)) {
            try {
                bArr = Common.toBytes(str);
                bArr2 = Common.toBytes(str2);
            } catch (Exception e) {
            }
        }
        PageData createPageData = createPageData();
        writeBookmarkForm(createPageData, i, bArr, bArr2, -1);
        refreshPage(createPageData);
        applyCommands(this.cmdAdd, this.cmdConfirm);
        selectCurrentPage(createPageData);
    }

    /**
     * Starts at the root with the list freshly read from storage.
     */
    @Override
    public void handlePageData(PageData pageData) {
        resetCatalog();
        writeHeader(pageData, "/", -1);
    }

    /**
     * Form types are 0 (new bookmark), 1 (new catalog), 2 (edit bookmark), 3 (edit catalog) and 4.
     * Field keys are "n" for the name, "v" for the url, "cl" for the catalog, "i" for the edited
     * id and "w" for the direct marker, and handleCommand reads them back using the url tag set
     * here. Any other type leaves str null, so the url ends in "null" and no save branch matches
     * it.
     */
    public void writeBookmarkForm(PageData pageData, int i, byte[] bArr, byte[] bArr2, int i2) {
        String str;
        commitPage();
        String[] strArr = WebClient.bookmarkLabels;
        try {
            LayoutEngine create = LayoutEngine.create(pageData);
            create.begin(512, 2);
            create.layoutWithoutMargin();
            boolean z = false;
            int i3 = i;
            switch (i) {
                case 0:
                    create.addTitle(strArr[17]);
                    create.addLabel(strArr[19]);
                    str = cmdAddBookmarkTag;
                    break;
                case 1:
                    create.addTitle(strArr[6]);
                    create.addLabel(strArr[6]);
                    str = cmdAddCatalogTag;
                    break;
                case 2:
                    create.addTitle(strArr[22]);
                    create.addLabel(strArr[19]);
                    str = cmdModBookmarkTag;
                    break;
                case 3:
                    create.addTitle(strArr[23]);
                    create.addLabel(strArr[6]);
                    str = cmdModCatalogTag;
                    break;
                case 4:
                    // adds a bookmark marked as a direct link
                    i3 = 0;
                    create.addTitle(strArr[17]);
                    create.addLabel(strArr[19]);
                    str = cmdAddBookmarkTag;
                    z = true;
                    break;
                default:
                    str = null;
                    break;
            }
            pageData.setUrl("ext:bmk" + str);
            pageData.pageType = 4;
            pageData.setStyle(7);
            create.breakLine();
            byte[] nameKey = Common.toBytes(new String("n"));
            create.addTextField(nameKey, bArr, nameKey, 1, -1, 1024, 0, -1, -1, false, false, false);
            // i3 maps type 4 onto 0, so the direct-link form gets the same url field and catalog
            // picker as a new bookmark.
            if (i3 == 0 || i3 == 2) {
                create.addLabel(strArr[20]);
                create.breakLine();
                byte[] urlKey = Common.toBytes(new String("v"));
                create.addTextField(urlKey, bArr2, urlKey, 1, -1, 1024, 0, -1, -1, false, false, false);
                if (i3 == 0) {
                    create.breakLine();
                    create.addLabel(strArr[18]);
                    create.breakLine();
                    writeCatalogSelector(create);
                }
            }
            // Only edit forms carry the entry's id, which handleCommand reads from "i".
            if (i3 == 2 || i3 == 3) {
                byte[] idKey = Common.toBytes("i");
                create.addHidden(idKey, Common.toBytes(String.valueOf(i2)), -1, idKey);
            }
            // The hidden "w" field only needs to be present: handleCommand adds the flagHome bit
            // when it exists at all.
            if (z) {
                byte[] directKey = Common.toBytes("w");
                create.addHidden(directKey, Common.toBytes("1"), -1, directKey);
            }
            create.updateScroll();
            create.releaseBuffer();
        } catch (Exception e) {
        }
    }

    /**
     * Lists the current catalog: a ".." line when not at the root, then each direct child in list
     * order, then, at the root only, an extra link. It also restores the focus and scroll recorded
     * by updateFocus.
     */
    public void layoutItems(PageData pageData, LayoutEngine layoutEngine) {
        pageData.status = 0;
        pageData.setStyle(5);
        int size = this.items.size();
        if (this.currentIndex != -1) {
            // entry leading to the parent catalog
            UCItem uCItem = new UCItem();
            uCItem.text = " .. ";
            uCItem.itemId = findItem(this.currentIndex).groupId;
            uCItem.groupId = this.currentIndex;
            uCItem.kind = 3;
            layoutEngine.addItem(uCItem);
        }
        for (int i = 0; i < size; i++) {
            UCItem uCItem2 = (UCItem) this.items.elementAt(i);
            int hashCode = uCItem2.hashCode();
            if (uCItem2.groupId == this.currentIndex) {
                layoutEngine.addItem(uCItem2);
                // The item remembered by hashCode gets focus again, and retryCount is cleared so
                // later rebuilds don't move focus back to it.
                if (this.retryCount == hashCode && (this.focusMode == -1 || this.focusMode == 0)) {
                    pageData.selectedLine = pageData.focusLine = pageData.lastLine;
                    this.retryCount = 0;
                }
            }
        }
        if (this.currentIndex == -1) {
            int link = layoutEngine.beginLink(Common.toBytes("ext:e:u:bsc"), null, null, (byte) 1, (byte) 0);
            layoutEngine.addLinkText(null, null, Common.toBytes(WebClient.bookmarkLabels[30]), link, 4, null, null);
        }
        short s = pageData.viewHeight;
        // Restores the old scroll offset only if the focused line is still visible at that offset.
        // With view height 100, line y 200 and line height 20, the offset must be above 120 and
        // below 220 plus lineSpacing: 150 is restored, 100 is not. lastIndex is then cleared.
        if (!(this.lastIndex == -1 || pageData.focusLine == -1 || (this.focusMode != -1 && this.focusMode != 0))) {
            int i2 = pageData.lineY[pageData.focusLine];
            int i3 = s - pageData.lineHeight[pageData.focusLine];
            int i4 = pageData.lineHeight[pageData.focusLine] + LayoutEngine.lineSpacing;
            if (this.lastIndex < i2 + i4 && i3 + this.lastIndex > i2) {
                pageData.targetScrollY = pageData.scrollY = this.lastIndex;
            }
            this.lastIndex = -1;
        }
        if (pageData.selectedLine == -1 && this.currentIndex != -1) {
            if (pageData.lineCount > 1) {
                pageData.focusLine = 1;
                pageData.selectedLine = 1;
            } else {
                pageData.focusLine = 0;
                pageData.selectedLine = 0;
            }
        }
        // If the focused line is not fully on screen, the page scrolls up to its top or down to
        // its bottom edge, and targetScrollY follows the new scrollY.
        if (!(pageData.selectedLine == -1 || (pageData.targetScrollY <= pageData.lineY[pageData.focusLine] && pageData.targetScrollY + s >= pageData.lineY[pageData.focusLine] + pageData.lineHeight[pageData.focusLine]))) {
            if (pageData.targetScrollY > pageData.lineY[pageData.focusLine]) {
                getActiveWindow().scrollToPosition(pageData, pageData.lineY[pageData.focusLine]);
            } else if (s + pageData.targetScrollY < pageData.lineY[pageData.focusLine] + pageData.lineHeight[pageData.focusLine]) {
                getActiveWindow().scrollToOffset(pageData, pageData.lineY[pageData.focusLine] + pageData.lineHeight[pageData.focusLine]);
            }
            pageData.targetScrollY = pageData.scrollY;
        }
        layoutEngine.breakLine();
    }

    /**
     * Sets url and currentIndex before laying out, because layoutItems and the title read them.
     */
    public void writeHeader(PageData pageData, String str, int i) {
        commitPage();
        this.url = str;
        this.currentIndex = i;
        String[] strArr = WebClient.bookmarkLabels;
        try {
            pageData.setUrl("ext:bmk");
            pageData.pageType = 4;
            LayoutEngine create = LayoutEngine.create(pageData);
            create.begin(512, 2);
            create.layoutWithoutMargin();
            create.addTitle(this.mode != 2 ? strArr[0] + " " + this.url : WebClient.commonLabels[13] + " " + this.url);
            layoutItems(pageData, create);
            create.updateScroll();
            create.releaseBuffer();
        } catch (Exception e) {
        }
    }

    @Override
    public final void handleCommand(UCCommand uCCommand) {
        if (uCCommand != null) {
            // The left soft key shows the active menu; the right one closes an open menu,
            // otherwise goes up to the parent catalog, otherwise leaves the view after
            // commitChanges.
            if (uCCommand == this.softKeyLeft) {
                getActiveMenu().show(getActiveWindow());
                getActiveWindow().pressOk();
            } else if (uCCommand == this.softKeyRight) {
                if (getActiveMenu() != null && getActiveMenu().menuState == 1) {
                    getActiveMenu().close();
                    getActiveWindow().pressOk();
                } else if (this.currentIndex != -1) {
                    openCatalog(findItem(this.currentIndex).groupId);
                } else {
                    commitChanges();
                    this.canvas.showPreviousView();
                }
            } else if (uCCommand == this.cmdAdd) {
                // The submitted form is recognised by the page url that the write methods set, and
                // its fields are read with getFormValues.
                PageData currentPage = getCurrentPage();
                Hashtable values = Common.getFormValues(currentPage);
                UCItem uCItem = new UCItem();
                if (currentPage.url.equals("ext:bmk-add-bookmark")) {
                    String str = (String) values.get(new String("n"));
                    String str2 = (String) values.get(new String("v"));
                    Object obj = values.get("w");
                    int i = -1;
                    try {
                        // A missing or unparsable "cl" leaves the bookmark at the root (-1).
                        i = Integer.parseInt((String) values.get("cl"));
                    } catch (Exception e) {
                    }
                    if (str == null || str.length() == 0 || str2 == null || str2.length() == 0) {
                        this.canvas.showAlert(WebClient.bookmarkLabels[29]);
                        return;
                    }
                    uCItem.text = Common.safeString(str);
                    uCItem.hint = Common.safeString(str2);
                    uCItem.kind = (byte) 4;
                    if (obj != null) {
                        uCItem.kind = (byte) (uCItem.kind | flagHome);
                    }
                    // The id is taken before the duplicate check, so an add that replaces an
                    // existing bookmark still uses up an id.
                    this.lastId++;
                    uCItem.itemId = this.lastId;
                    uCItem.groupId = (short) i;
                    UCItem findSibling = findSibling(uCItem, uCItem.groupId);
                    // A bookmark with the same name in the target catalog is replaced in its place
                    // through action 33 rather than added a second time.
                    if (findSibling != null) {
                        handleByteWithData((byte) 33, new UCItem[]{findSibling, uCItem});
                        this.canvas.showPreviousView();
                        return;
                    }
                    addItem(uCItem);
                } else if (currentPage.url.equals("ext:bmk-add-catalog")) {
                    String str3 = (String) values.get("n");
                    if (str3 == null || str3.length() == 0) {
                        this.canvas.showAlert(WebClient.bookmarkLabels[29]);
                        return;
                    }
                    uCItem.text = Common.safeString(str3);
                    uCItem.hint = "";
                    uCItem.kind = 5;
                    this.lastId++;
                    uCItem.itemId = this.lastId;
                    // A new catalog always goes into the catalog being viewed; its form has no
                    // picker.
                    uCItem.groupId = this.currentIndex;
                    addItem(uCItem);
                } else if (currentPage.url.equals("ext:bmk-mod-bookmark")) {
                    String str4 = (String) values.get("n");
                    String str5 = (String) values.get("v");
                    if (str4 == null || str4.length() == 0 || str5 == null || str5.length() == 0) {
                        this.canvas.showAlert(WebClient.bookmarkLabels[29]);
                        return;
                    }
                    UCItem findItem = findItem(Integer.parseInt((String) values.get("i")));
                    findItem.text = str4;
                    findItem.hint = str5;
                    markDirty();
                } else if (currentPage.url.equals("ext:bmk-mod-catalog")) {
                    String str6 = (String) values.get("n");
                    if (str6 == null || str6.length() == 0) {
                        this.canvas.showAlert(WebClient.bookmarkLabels[29]);
                        return;
                    }
                    findItem(Integer.parseInt((String) values.get("i"))).text = str6;
                    markDirty();
                } else if (currentPage.url.equals("ext:bmk-list-catalog")) {
                    String str7 = (String) values.get("id");
                    Object obj2 = values.get("catalog");
                    // Without a "catalog" value the form is treated as confirmed. If the only
                    // same-name match is the item itself, nothing changes and the code falls
                    // through to the reload below.
                    if (obj2 != null) {
                        String str8 = (String) obj2;
                        int itemId = Common.parseInt(str7);
                        int catalogId = Common.parseInt(str8);
                        UCItem findItem2 = findItem(itemId);
                        UCItem findSibling2 = findSibling(findItem2, catalogId);
                        if (findSibling2 == null || findItem2 == findSibling2) {
                            if (findSibling2 == null) {
                                setParentId(itemId, catalogId);
                                openCatalog((short) catalogId);
                                return;
                            }
                        } else {
                            // A different same-name bookmark in the target is removed and the
                            // moved item takes its catalog, through action 34.
                            handleByteWithData((byte) 34, new UCItem[]{findSibling2, findItem2});
                            this.canvas.showPreviousView();
                            return;
                        }
                    } else {
                        handleCommand(this.cmdConfirm);
                    }
                }
                // Mode 2 leaves the view after each save; other modes rebuild the current catalog.
                if (this.mode != 2) {
                    reloadCurrent();
                } else {
                    commitChanges();
                    this.canvas.showPreviousView();
                }
            } else if (uCCommand == this.cmdConfirm) {
                if (this.mode != 2) {
                    reloadCurrent();
                } else {
                    commitChanges();
                    this.canvas.showPreviousView();
                }
            } else if (uCCommand == this.cmdSave) {
                saveAndExit();
            } else if (uCCommand != null) {
                getActiveWindow().handleCommand(uCCommand);
            }
        }
    }

    @Override
    public final void setCommands(UCCommand uCCommand, UCCommand uCCommand2) {
        if (isSingleMode()) {
            if (uCCommand == this.canvas.cmdBack2) {
                getActiveWindow().setSoftKeys(uCCommand, uCCommand2);
            } else {
                super.setCommands(uCCommand, uCCommand == this.softKeyLeft && (uCCommand2 == null || uCCommand2 == this.canvas.cmdMenu) ? this.canvas.cmdMenu : uCCommand2);
            }
        } else if (this.window != null) {
            this.window.dispatchCommandPair(uCCommand, uCCommand2);
        }
    }

    /**
     * Appended at the end, so a new entry shows last in its catalog.
     */
    public final void addItem(UCItem uCItem) {
        this.items.addElement(uCItem);
        markDirty();
    }

    /**
     * The replacement takes the old entry's index in items, so it keeps that place in its
     * catalog's order.
     */
    public final void replaceItem(UCItem[] uCItemArr) {
        UCItem uCItem = uCItemArr[0];
        UCItem uCItem2 = uCItemArr[1];
        int indexOf = this.items.indexOf(uCItem);
        this.items.setElementAt(uCItem2, indexOf);
        markDirty();
        if (this.mode != 2) {
            reloadCurrent();
        } else {
            commitChanges();
            this.canvas.showPreviousView();
        }
    }

    /**
     * Acts only on a focused element line that the window's fitLine accepts. A catalog (subType 1)
     * is opened after focus is recorded according to bits 1 and 2 of guid[0]; a bookmark (subType
     * 0) is opened with z choosing a new window. Returns true whenever those checks pass.
     */
    public final boolean openSelected(boolean z) {
        PageData currentPage = getCurrentPage();
        short s = currentPage.focusLine;
        if (s < 0) {
            return false;
        }
        if (currentPage.lineTypes[s] != -120) {
            return false;
        }
        if (!getActiveWindow().fitLine(currentPage, -1, -1)) {
            return false;
        }
        byte b = currentPage.lineSubTypes[s];
        FormElement formElement = (FormElement) currentPage.elements.elementAt(currentPage.elementIndex[s]);
        if (b == 1) {
            if (Common.hasFlag(formElement.guid[0], 2) && Common.hasFlag(formElement.guid[0], 1)) {
                updateFocus(-1);
            } else if (Common.hasFlag(formElement.guid[0], 1)) {
                updateFocus(1);
            }
            openCatalog((short) formElement.width);
        } else if (b == 0) {
            updateFocus(53);
            openItem((short) formElement.width, z);
        }
        return true;
    }

    public final UCItem findItem(int i) {
        return findItemById(this.items, i);
    }

    public void resetCatalog() {
        this.currentIndex = -1;
        loadItems();
    }

    /**
     * Focuses the first focusable line; a page with none keeps its focus.
     */
    public final void selectCurrentPage(PageData pageData) {
        for (int i = 0; pageData != null && i < pageData.lineCount; i++) {
            if (Common.isFocusable(pageData.lineTypes[i], pageData.lineSubTypes[i])) {
                pageData.focusLine = pageData.selectedLine = (short) i;
                return;
            }
        }
    }

    /**
     * Removes the first entry and moves the second into the first one's catalog, then shows that
     * catalog, or in mode 2 leaves the view.
     */
    public final void undoMove(UCItem[] uCItemArr) {
        UCItem uCItem = uCItemArr[0];
        UCItem uCItem2 = uCItemArr[1];
        this.items.removeElement(uCItem);
        setParentId(uCItem2.itemId, uCItem.groupId);
        if (this.mode != 2) {
            openCatalog(uCItem2.groupId);
        } else {
            commitChanges();
            this.canvas.showPreviousView();
        }
    }

    public final void goRoot() {
        openCatalog(-1);
    }

    /**
     * Direct children only, in list order; returns an empty array, never null, when there are
     * none.
     */
    public final UCItem[] getChildren(int i) {
        int size = this.items.size();
        Vector vector = new Vector();
        for (int i2 = 0; i2 < size; i2++) {
            UCItem uCItem = (UCItem) this.items.elementAt(i2);
            if (uCItem.groupId == i) {
                vector.addElement(uCItem);
            }
        }
        UCItem[] uCItemArr = new UCItem[vector.size()];
        vector.copyInto(uCItemArr);
        return uCItemArr;
    }

    /**
     * Walks up the group chain, then builds the path from the root down: item 7 "Work" inside 3
     * "News" at the root gives "/News/Work/". An unknown id ends the walk there.
     */
    public final String buildPath(int i) {
        Stack stack = new Stack();
        while (i != -1) {
            UCItem findItem = findItem(i);
            if (findItem == null) {
                break;
            }
            stack.push(findItem.text);
            i = findItem.groupId;
        }
        String str = "/";
        while (stack.size() != 0) {
            str = str + ((String) stack.pop()) + "/";
        }
        return str;
    }

    public final void reloadCurrent() {
        openCatalog(this.currentIndex);
    }

    /**
     * Rewrites the current catalog page and sets the same soft keys the constructor chose for the
     * mode.
     */
    public final void redraw() {
        PageData createPageData = createPageData();
        writeHeader(createPageData, this.url, this.currentIndex);
        refreshPage(createPageData);
        if (isSingleMode()) {
            applyCommands(this.softKeyLeft, null);
        } else if (this.mode != 2) {
            applyCommands(this.softKeyLeft, this.softKeyRight);
        } else {
            applyCommands(this.cmdSave, this.softKeyRight);
        }
        getActiveWindow().pressOk();
    }

    /**
     * The path title is rebuilt on each call, so a renamed catalog shows its new name.
     */
    public final void openCatalog(int i) {
        this.currentIndex = i;
        this.url = buildPath(this.currentIndex);
        redraw();
    }

    public final FormElement getCurrentElement() {
        return getElementAt(getCurrentPage().focusLine);
    }

    /**
     * Returns null for a negative index or a line that isn't an element line.
     */
    public final FormElement getElementAt(int i) {
        if (i < 0) {
            return null;
        }
        PageData currentPage = getCurrentPage();
        if (currentPage.lineTypes[i] != -120) {
            return null;
        }
        return (FormElement) currentPage.elements.elementAt(currentPage.elementIndex[i]);
    }

    public final void closeWithRefresh() {
        commitChanges();
        this.canvas.runExtCommand("u:bsc");
    }

    /**
     * Saves even when nothing was removed.
     */
    public final void deleteItem(int i) {
        removeItemRecursive(i);
        markDirty();
    }

    public final void deleteSelected() {
        FormElement currentElement = getCurrentElement();
        if (currentElement != null && !Common.hasFlag(currentElement.guid[0], 2)) {
            deleteItem(currentElement.width);
        }
    }

    /**
     * Swaps the item with the nearest entry in the direction i that is in the same catalog and not
     * protected, skipping others. With [A in 1, B in 2, C in 1], moving C by -1 skips B and gives
     * [C, B, A]. Nothing happens at either end of the list.
     */
    public final void moveItem(int i) {
        UCItem findItem = findItem(getCurrentElement().width);
        if (findItem == null || isHidden(findItem)) {
            return;
        }
        int indexOf = this.items.indexOf(findItem);
        int size = this.items.size();
        int i2 = indexOf + i;
        while (true) {
            if (i2 < 0 || i2 >= size) {
                return;
            }
            UCItem uCItem2 = (UCItem) this.items.elementAt(i2);
            if (uCItem2.groupId == findItem.groupId && uCItem2 != findItem && !isHidden(uCItem2)) {
                this.items.setElementAt(uCItem2, indexOf);
                this.items.setElementAt(findItem, i2);
                markDirty();
                return;
            }
            i2 += i;
        }
    }

    public final void clearUnlocked() {
        // Goes from the end so removals don't shift indices that are still to be checked.
        for (int size = this.items.size() - 1; size >= 0; size--) {
            if (!isHidden((UCItem) this.items.elementAt(size))) {
                this.items.removeElementAt(size);
            }
        }
        markDirty();
    }

    /**
     * Moves the entry to the front (-1) or end (1) of items, which makes it first or last in its
     * catalog.
     */
    public final void moveSelectedTo(int i) {
        UCItem findItem = findItem(getCurrentElement().width);
        if (findItem == null || isHidden(findItem)) {
            return;
        }
        this.items.removeElement(findItem);
        if (i == -1) {
            this.items.insertElementAt(findItem, 0);
        } else if (i == 1) {
            this.items.insertElementAt(findItem, this.items.size());
        }
        markDirty();
    }

    public final void openCurrent() {
        openSelected(true);
    }

    /**
     * Every change is written to storage at once, together with lastId.
     */
    public void markDirty() {
        this.modified = true;
        saveItems(this.items, this.lastId);
    }

    /**
     * Re-reads storage and asks the window's client listener, if any, to reload.
     */
    public void reloadItems() {
        loadItems();
        if (!(getActiveWindow() == null || getActiveWindow().getClientListener() == null)) {
            getActiveWindow().getClientListener().reload();
        }
    }

    /**
     * Only in single mode, and only when an element line has focus.
     */
    public void showListMenu() {
        if (isSingleMode()) {
            PageData currentPage = getCurrentPage();
            short s = currentPage.focusLine;
            if (s >= 0 && currentPage.lineTypes[s] == -120) {
                getActiveWindow().showMenu(currentPage, this.listMenu);
                getActiveWindow().pressOk();
            }
        }
    }
}

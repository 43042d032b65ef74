/*
 * Lists storage directories as a paged item list and lets the user browse, copy, rename, delete
 * and inspect files, or pick a directory or file for a download or NAND field. The constructor
 * chooses a start directory and a menu from the mode and location codes, and navigate builds each
 * listing page from the current url. Keys reach handleInt, which routes them to selectItem,
 * handleCommand or the open menu, and those in turn raise menu ids in handleByte. Copy, rename and
 * delete start a BackgroundTask. State spans calls: cut stores sourPath and pendingName for a
 * later paste, and rememberDir writes the shared lastDir before closing the window.
 */
package com.uc.jcore;

import solterix.javax.microedition.lcdui.Image;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

public class ControlCenterFileSystem extends ControlCenterBase {

    public final static String ROOT = "/";

    /**
     * Holds the same value as MODE_DOWNLOAD, so a comparison against mode cannot tell the two
     * apart.
     */
    public final static byte MODE_SAVE = 1;

    public final static byte MODE_NONE = 0;

    public final static byte MODE_NAND = 2;

    /**
     * These values also serve as location codes: 0 starts from lastDir or pathSeparator, and 1
     * starts from pathRoot and limits listings to directories and .uhtml files.
     */
    public static final byte MODE_LOCAL = 0;
    public static final byte MODE_DOWNLOAD = 1;

    /**
     * Each suffix is appended to "ext:fls" to form the url of the rename dialog or the properties
     * page; handleCommand checks the rename url before it acts on the form.
     */
    public final static String RENAME_SUFFIX = "-rename";
    public final static String ATTRIBUTE_SUFFIX = "-attribute";

    /**
     * Static, so every instance shares it; rememberDir writes it, and a mode 0, location 0
     * instance reopens at it.
     */
    public static String lastDir = ROOT;

    /**
     * Both commands are created only in mode 0, so they stay null in the download and NAND modes.
     */
    private UCCommand renameCommand = null;
    private UCCommand closeCommand = null;

    /**
     * A two-element String array of {new name, source path}, filled by startRename and read by
     * performRename.
     */
    private Object renameArgs = null;

    /**
     * Set together by the cut action and read by copyFile; the pasted copy is written to the
     * current url plus pendingName.
     */
    private String sourPath = null;
    private String pendingName = null;
    /**
     * Built once in the constructor and shown only on the root listing; null slots are skipped
     * there.
     */
    private UCItem[] rootItems;

    /**
     * 0 browses with the full local menu, 1 picks a download directory, 2 picks a path for a NAND
     * field.
     */
    public byte mode = MODE_NONE;
    public byte location = MODE_LOCAL;

    public ControlCenterFileSystem(WebCanvas client, WebWindow window) {
        this(client, window, MODE_NONE, MODE_LOCAL);
    }

    /**
     * The start url defaults to ROOT and is replaced per mode and location; an unknown mode keeps
     * ROOT and gets no menu or soft keys.
     */
    public ControlCenterFileSystem(WebCanvas client, WebWindow window, int model, int locale) {
        super(client, window);

        mode = (byte)model;
        location = (byte)locale;
        url = ROOT;

        // Location 0 reopens the directory remembered by the previous instance; location 1 uses
        // the download root.
        if(mode == MODE_NONE) {
            if(location == 0) {
                url = lastDir;
            } else if (location == 1) {
                url = ControlCenterDownload.pathRoot;   //记住上一次的目录
            }

            softKeyLeft = new UCCommand(WebClient.commandLabels[0], (short)-1);
            softKeyRight = new UCCommand(WebClient.commandLabels[7], (short)-1);
            renameCommand = new UCCommand(WebClient.commandLabels[5], (short)-1);
            closeCommand = new UCCommand(WebClient.commandLabels[1], (short)-1);

            buildLocalMenu(location);
            setCommands(softKeyLeft, softKeyRight);

        } else if(mode == MODE_DOWNLOAD) {
            if(location == 0) {
                url = ControlCenterDownload.pathSeparator;
            } else if (location == 1) {
                url = ControlCenterDownload.pathRoot;   //记住上一次的目录
            }

            softKeyLeft = new UCCommand(WebClient.commandLabels[0], (short)-1);
            softKeyRight = new UCCommand(WebClient.commandLabels[7], (short)-1);
            buildRemoteMenu(MODE_DOWNLOAD);
            setCommands(softKeyLeft, softKeyRight);

        } else if (mode == MODE_NAND) {
            url = ControlCenterDownload.pathSeparator;

            softKeyLeft = new UCCommand(WebClient.commandLabels[0], (short)-1);
            softKeyRight = new UCCommand(WebClient.commandLabels[7], (short)-1);
            buildRemoteMenu(MODE_NAND);
            setCommands(softKeyLeft, softKeyRight);
        }

        // Built after the mode branches, and this does not depend on mode or location.
        rootItems = buildRootItems();
    }

    /**
     * Returns null when text is null, which is how buildRootItems leaves out roots that have no
     * path. The second argument becomes the item text and the first its hint.
     */
    private UCItem createItem(String code, String text, byte type) {
        UCItem item = null;
        if(text != null) {
            item = new UCItem();
            item.text = text;
            item.hint = code;
            item.kind = type;
        }
        return item;
    }

    //畫Item
    public final static void drawItem(GraphicsEngine gc, PageData pd, int index, int pgc, WebCanvas client) {
        // Paints one list row. The icon sits at startX, and the highlight and the label start
        // ARROW_W + SPACE (15) pixels to its right.
        boolean selected = index == pd.selectedIndex;
        FormElement fe = (FormElement) pd.elements.elementAt(pd.elementIndex[index]);
        final int SPACE = 2; //間距
        final int ARROW_W = 13;

        short startX = pd.itemX[index];
        int startY = pd.itemY[index];
        int height = pd.itemHeight[index];
        // Centres the 15-pixel-tall icon vertically: a row 25 high gives a skew of (25 - 15) >> 1
        // = 5.
        int skewing = ((height - 15) >> 1);
        startY += skewing;

        if(selected) {
            gc.save();
            gc.setColor(pgc);
            gc.fillRect(startX + ARROW_W + SPACE, pd.itemY[index],
                   pd.itemWidth[index] - ARROW_W - SPACE, height);
            gc.restore();
        }

        Image img = null;
        // subType 1 rows get icon 23 when flag 2 is set on guid[0] and icon 22 otherwise; subType
        // 0 rows get icon 24.
        if (fe.subType == 1) {
            img = Common.hasFlag(fe.guid[0], 2) ? client.getIcon(23) : client.getIcon(22);
        } else if (fe.subType == 0) {
            img = client.getIcon(24);
        }
        gc.drawImage(img, startX, startY, 20);

        gc.setColor(selected ? 0xFFFFFF : 0x1C86EE);
        String ss = null;
        try {
            ss = Common.decodeText(fe.payload);
        } catch (IOException ex) {
        }

        //cut string
        int count = Common.fitLength(ss, pd.itemWidth[index] - ARROW_W - SPACE, pd.fontStyle);
        // fitLength gives how many characters fit the label width; a shorter count cuts the text
        // and appends "..".
        String ts = (count == ss.length()) ? ss : Common.concat(ss.substring(0, count), "..");

        gc.setFont(Common.getFont(pd.fontStyle));
        gc.drawText(ts, startX + ARROW_W + SPACE, pd.itemY[index], pd.itemWidth[index] - ARROW_W - SPACE, height, 1, 2, true);
    }

    /**
     * Copies one file to out in 10 KB chunks. It reads from the page resources in NAND mode and
     * from storage otherwise, and writes progress to the engine status. index and count number the
     * file within a batch. Every Throwable is swallowed, so the caller cannot tell a failed copy
     * from a finished one.
     */
    public final static void streamFile(String path, OutputStream out, NetworkEngine engine, PageData pd, int index, int count, boolean nand) {
        InputStream in = null;
        ByteArrayInputStream bais = null;
        ZFileBase file = null;
        byte[] data = null;
        try {
            if (nand) {
                // In NAND mode the path is a key into pd.resources; a missing entry leaves in null
                // and nothing is written.
                data = (pd != null && pd.resources != null) ? (byte[]) pd.resources.get(path) : null;
                if (data != null) {
                    bais = new ByteArrayInputStream(data);
                    in = new DataInputStream(bais);
                }

            } else {
                file = ZFileBase.openFile(path);

                // Directories and unreadable files leave in null, so the copy loop is skipped.
                if (file.canRead() && !file.isDirectory()) {
                    in = file.openInputStream();
                }
            }
            if (in != null) {
                int size = 10 * 1024;
                byte[] buffer = new byte[size];
                StringBuffer text = new StringBuffer(WebClient.downloadLabels[24]);
                int progress = 0;
                int n = 0;
                // zero so that the first chunk reports progress at once
                long time = 0L;

                // The total shown after the slash comes from the byte array length in NAND mode
                // and from the file size otherwise.
                long length = nand ? (long) data.length : file.getSize();
                // The copy also stops once the engine stops running, leaving out partly written.
                while ((n = in.read(buffer)) != -1 && engine.isRunning()) {
                    out.write(buffer, 0, n);
                    progress += n;

                    if (System.currentTimeMillis() - time > 1000) {
                        // Truncates back to the label so each update rebuilds the rest of the text
                        // instead of appending to the previous one.
                        text.setLength(WebClient.downloadLabels[24].length());
                        if (count > 1) {
                            // Shown only for batches: index 0 of 3 gives " [1/3] ".
                            text.append(" [").append((index + 1)).append('/').append(count).append("] ");
                        }

                        text.append(Common.formatSize((long) progress)).append('/').append(Common.formatSize(length));

                        String s = text.toString();
                        if (engine.isRunning()) {
                            engine.setStatus(s);
                        }
                        time = System.currentTimeMillis();
                    }
                }
                Common.releaseMemory();
            }
        } catch (Throwable e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {}
            }
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException e) {}
            }
            // Closes only a file still connected; the same guard protects every ZFileBase close in
            // this class.
            if (file != null && !file.isNotConnected()) {
                try {
                    file.close();
                } catch (IOException e) {}
            }
        }
    }

    /**
     * Returns false only when opening or deleting throws an Exception; any other Throwable is
     * swallowed and the result stays true.
     */
    public static boolean removeFile(String src) {
        ZFileBase file = null;
        boolean rs = true;
        try {
            file = ZFileBase.openFile(src);
            file.delete();
        } catch (Exception e) {
            rs = false;
        } catch (Throwable e) {
        } finally {  //close
            try {
                if (file != null && !file.isNotConnected()) {
                    file.close();
                }
            } catch (Exception ex) {}
        }
        return rs;
    }

    /**
     * True when both names have text and opening sour and calling deleteFile with dest on it raise
     * no exception; empty or null names return false without touching storage.
     */
    public static boolean renameFile(String sour, String dest) {

        ZFileBase file = null;
        boolean rs = false;

        try {
            if (Common.hasText(sour) && Common.hasText(dest)) {
                file = ZFileBase.openFile(sour);
                file.deleteFile(dest);
                rs = true;
            }

        } catch (Exception e) {
        } finally {
            try {
                if (file != null && !file.isNotConnected()) {
                    file.close();
                }
            } catch (Exception ex) {}
        }
        return rs;
    }

    //本地文件系統菜單
    private final void buildLocalMenu(byte location) {
        // The byte passed with each item is the id that handleByte switches on.
        String[] labels = WebClient.fileSystemLabels;
        // -121 matches the item kind that selectItem accepts and the tag that the delete action
        // queues.
        menu = new UCMenu(10, -121, canvas);
        if(location == 1){
            // Save is offered only when the listing was opened at location 1.
            menu.addItem(labels[3], (byte) 20, null);    // save
        }
        menu.addItem(labels[4], (byte) 21, null);    // delete
        menu.addItem(labels[5], (byte) 23, null);    // cut
        menu.addItem(labels[7], (byte) 24, null);    // rename
        menu.addItem(labels[9], (byte) 25, null);    // properties
        menu.addItem(labels[6], (byte) 3, null);     // paste

        menu.addItem(labels[20], (byte) 101, null);  // cancel
    }

    //遠程文件系統菜單
    private final void buildRemoteMenu(int dest) {
        // Download mode gets ids 100 and 101, NAND mode gets 102, 103 and 101, and any other value
        // leaves the menu empty.
        String[] labels = WebClient.fileSystemLabels;
        menu = new UCMenu(10, -121, canvas);
        if(dest == MODE_DOWNLOAD) {
            menu.addItem(labels[19], (byte) 100, null);
            menu.addItem(labels[20], (byte) 101, null);
        } else if(dest == MODE_NAND) {
            menu.addItem(labels[21], (byte) 102, null);
            menu.addItem(labels[46], (byte) 103, null);
            menu.addItem(labels[20], (byte) 101, null);
        }
    }

    //重命名文件
    private void startRename(String fileName, String sour) {
        // The order matters: performRename reads index 1 as the source path and index 0 as the new
        // name.
        renameArgs = new String[]{
                    fileName, sour
                };
        // Task id 1 is the rename; ids 0 and 2 below start the copy and the delete.
        new BackgroundTask(1, this).start();
    }

    private final boolean isRootPath(String path) {
        return ROOT.equals(path);
    }

    //@path往下一層
    private void openPath(String path) {
        // A null path moves up one level and does nothing at the root. Any other value is appended
        // to the current url, so "" re-lists the current directory.
        StringBuffer url = new StringBuffer(30);
        if (path == null) {
            if (isRootDir()) { // root
                return;
            }
            url.append(parentDir(this.url));
        } else {
            url.append(this.url).append(path);
            // Adds the separator so that the next appended name forms a valid path: "docs" under
            // "/e:/" gives "/e:/docs/".
            if (!"".equals(path) && !path.endsWith("/")) {
                url.append('/');
            }
        }
        // navigate updates this.url only when the listing succeeds, so a failed open leaves the
        // old directory current.
        navigate(null, url.toString());
        window.pressOk();
    }

    private static String parentDir(String url) {
        // Scans backwards and cuts just after the second '/' from the end: "/a/b/" stops at index
        // 2 and gives "/a/".
        int end = url.length();
        int i = end - 1;

        int index = 0;
        while (i >= 0) {
            char c = url.charAt(i);
            if (c == '/') {
                if (index == 1) {
                    break;
                }
                index++;
            }
            i--;

        }
        // no second separator found: the separator count becomes the cut position
        if (i < 0) {
            i = index;
        }
        // After the fallback above i is never negative, so the cut always runs; "a/" has one
        // separator, gets i = 1 and stays "a/".
        if(i >= 0) {
            url = url.substring(0, i+1);
        }
        return url;
    }

    /**
     * Drops one trailing '/' and keeps what follows the last remaining '/', so "a/b/Music/" gives
     * "Music". Null and one-character values come back unchanged.
     */
    private String baseName(String baseName) {
        if (baseName != null && baseName.length() > 1) {
            try {
                String base = baseName;
                if (baseName.endsWith("/")) {
                    base = baseName.substring(0, baseName.length() - 1);
                }

                try {
                    int index = base.lastIndexOf('/');
                    if(index >=0 && index < base.length()) {
                        base = base.substring(index + 1);
                    }
                } catch (Exception e) {
                }
                baseName = base;
            } catch (Exception ex) {
                return baseName;
            }
        }
        return baseName;
    }

    private final boolean isRootDir() {
        return ROOT.equals(url);
    }

    private final void rememberDir() {
        // Must run before any read of the window's page, because the window is destroyed right
        // after.
        lastDir = url;
        window.destroy();
    }

    //判斷有無選中
    private boolean hasSelection() {
        // Reads the page shown now; selectedName and selectedType rely on the same page.
        PageData pd = window.getCurrentPage();
        return pd.selectedIndex != -1;
    }

    //選中文件的路徑
    private String selectedPath() {
        return this.url + selectedName();
    }

    //選中文件的名字
    private String selectedName() {
        PageData pd = window.getCurrentPage();
        // Maps the selected row to its form element through elementIndex; callers check
        // hasSelection or selectedType first.
        short i = pd.elementIndex[pd.selectedIndex];
        return ((FormElement) pd.elements.elementAt(i)).text;
    }

    private final void chooseSelected() {
        // Only NAND mode writes the chosen file path into the calling window's field. It also
        // stores the directory in pathSeparator so that the next NAND picker opens there.
        if(mode == MODE_NAND) {
            if(canvas != null) {
                canvas.getCurrentWindow().setCurrentFieldText(selectedPath());
                ControlCenterDownload.pathSeparator = url;
            }
            rememberDir();
        }
    }

    private final void chooseCurrentDir() {
        // Clears the calling field, so choosing the directory itself leaves no file path behind.
        if(canvas != null) {
            canvas.getCurrentWindow().setCurrentFieldText("");
        }
        rememberDir();
    }

    private final void setDownloadDir() {  //更新下載時的文件路徑
        // Puts the chosen directory into the parent window's field and stores it in the
        // ControlCenterDownload path that the constructor reads for this location.
        if(mode == MODE_DOWNLOAD) {
            window.parentWindow.setCurrentFieldText(url);
            rememberDir();
            if(location == MODE_LOCAL) {
                ControlCenterDownload.pathSeparator = url;
            } else if(location == MODE_DOWNLOAD) {
                ControlCenterDownload.pathRoot = url;
            }
        }
    }


    private final void startCopyTask() {
        // Task id 0 is the paste; the copy itself runs in copyFile.
        new BackgroundTask(0, this).start();
    }

    private final boolean copyFile() {
        // Refuses when nothing was cut or the current directory is the root, since the root lists
        // storage roots rather than a writable folder.
        if (pendingName == null || pendingName.length() == 0 || isRootDir()) {
            return false;
        }

        InputStream in = null;
        OutputStream out = null;
        int length = 1024;

        ZFileBase src = null;
        ZFileBase dest = null;
        boolean rs = false;

        try {
            // The target is the current directory plus the name that was cut, so pasting in the
            // source directory targets the source itself.
            dest = ZFileBase.openFile(this.url + pendingName);
            src = ZFileBase.openFile(sourPath);
            // Deletes an existing target file first so the output stream starts empty; a directory
            // target is left alone and the copy then fails.
            if (!dest.isDirectory()) {
                dest.delete();
            }

            in = src.openInputStream();
            out = dest.openOutputStream();
            byte[] buffer = new byte[length];
            length = -1;

            // A read of 0 bytes also ends the loop, as does -1 at end of stream.
            while ((length = in.read(buffer, 0, buffer.length)) > 0) {
                out.write(buffer, 0, length);
            }

            // Closing here lets rs become true only after both streams closed cleanly; the finally
            // block closes them again and ignores errors.
            in.close();
            out.close();

            rs = true;

        } catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ex) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ex) {
                }
            }

            try {
                if (src != null && !src.isNotConnected()) {
                    src.close();
                }
            } catch (Exception ex) {}

            try {
                if (dest != null && !dest.isNotConnected()) {
                    dest.close();
                }
            } catch (Exception ex) {}

        }
        return rs;
    }


    //屬性頁
    private final void showProperties() {

        // Builds a read-only page with the selected entry's name, directory, size, last-modified
        // date and the hidden, exists and writable flags, then shows it with the close command on
        // the right soft key.
        PageData pd = new PageData();
        LayoutEngine engine = null;
        ZFileBase file = null;

        try {
            pd.setPageType(7);
            pd.setUrl("ext:fls" + ControlCenterFileSystem.ATTRIBUTE_SUFFIX);
            pd.layoutMode = 4;
            engine = LayoutEngine.create(pd);

            engine.beginBlock(512, 0);
            engine.setTitle(WebClient.fileSystemLabels[9]);
            engine.beginContent();
            engine.setTextColor(0x1874CD, true);
            engine.addText(WebClient.fileSystemLabels[16] + ":", -1);
            engine.setBold(true);
            engine.addText(selectedName(), -1);
            engine.newLine();

            engine.setTextColor(0x4F94CD, true);
            engine.addText(WebClient.fileSystemLabels[10] + ":", -1);
            engine.setBold(true);
            engine.addText(url, -1);
            engine.newLine();

            file = ZFileBase.openFile(selectedPath());

            //bytes
            engine.setTextColor(0x63B8FF, true);
            engine.addText(WebClient.fileSystemLabels[11] + ":", -1);
            engine.setBold(true);
            // A directory reports the free space of its volume instead of a size.
            engine.addText(Common.formatSize(file.isDirectory() ? file.availableSize() : file.getSize()), -1);
            engine.newParagraph();

            //date
            engine.addText(WebClient.fileSystemLabels[12] + ":", -1);

            engine.addText(Common.formatDate(-1, 0, file.lastModified()), -1);
            engine.newParagraph();

            engine.addText(WebClient.fileSystemLabels[13] + ":", -1);

            engine.addText(file.isHidden() ? "YES" : "NO", -1);
            engine.newLine();

            engine.addText(WebClient.fileSystemLabels[14] + ":", -1);
            engine.addText(file.exists()? "YES" : "NO", -1);
            engine.newLine();

            engine.addText(WebClient.fileSystemLabels[15] + ":", -1);
            engine.addText(file.canWrite() ? "YES" : "NO", -1);
            engine.newLine();

            engine.endContent();
            engine.finish();
            window.scrollToStart(pd);
            window.dispatchCommandPair(null, closeCommand);

        } catch (Exception e) {
        } finally {
            try {
                if (file != null && !file.isNotConnected()) {
                    file.close();
                }
            } catch (Exception ex) {}
            // Runs even when building the page failed, so the window always refreshes.
            window.pressOk();
        }
    }

    //重命名
    private final void showRenameDialog() {
        // Builds a form page with an input "n" prefilled with the selected name and a hidden "h"
        // holding its full path; handleCommand reads both keys when renameCommand is pressed.
        PageData pd = new PageData();
        try {
            pd.setPageType(7);
            pd.setUrl("ext:fls" + ControlCenterFileSystem.RENAME_SUFFIX);
            pd.layoutMode = 4;
            LayoutEngine engine = LayoutEngine.create(pd);

            engine.beginBlock(512, 2);
            engine.setTitle(WebClient.fileSystemLabels[7]);
            engine.beginContent();

            engine.addText(selectedPath(), -1);
            engine.newLine();

            byte[] nameKey = Common.toBytes("n");
            engine.addInput(nameKey, Common.toBytes(selectedName()), nameKey,
                    4, 0, 512, 18, -1, -1, false, false, false);
            byte[] pathKey = Common.toBytes("h");
            engine.addHidden(pathKey, Common.toBytes(selectedPath()), -1, pathKey);

            engine.endContent();
            engine.finish();
            window.scrollToStart(pd);
            // Puts renameCommand on the left soft key and closeCommand on the right.
            window.dispatchCommandPair(renameCommand, closeCommand);

        } catch (Exception e) {
        } finally {  //close
            window.pressOk();
        }
    }

    private boolean performRename() {
        // Called for task id 1; args[1] is the source path and args[0] the new name.
        String[] args = (String[]) renameArgs;
        return renameFile(args[1], args[0]);
    }

    private void startDeleteTask() {
        new BackgroundTask(2, this).start();
    }

    private boolean deleteSelected() {
        // Uses the selection of the page shown when the call runs.
        return removeFile(selectedPath());
    }

    //選中文件的類型
    private final int selectedType() {
        // Returns -1 with no selection; otherwise returns the first guid byte of the selected
        // element, whose flag bits isEditable, isWritable and the cut action test.
        PageData pd = window.getCurrentPage();
        short index = pd.selectedIndex;
        if (index < 0) return -1;

        int type = (int) ((FormElement) pd.elements.elementAt(pd.elementIndex[index])).guid[0];
        return type;
    }


    private final boolean selectItem() {
        // True means the key was consumed. No selection swallows the key, and a row whose kind is
        // not -121 returns false so handleInt passes the key to the window.
        PageData pd = window.getCurrentPage();
        short index = pd.selectedIndex;
        if (index < 0) {
            return true;
        }

        if(pd.itemKinds[index] != -121) {
            return false;
        }

        byte behavior = pd.itemBehaviors[index];
        FormElement fe = (FormElement) pd.elements.elementAt(pd.elementIndex[index]);
        if(behavior == 1) {
            // A row with flag 2 set goes up a level instead of into a directory named by its text.
            if (Common.hasFlag(fe.guid[0], 2)) {
                openPath(null);
            } else {
                openPath(fe.text);
            }
        } else if(behavior == 0) {
            // A file row acts as the mode's confirm action: 100 in download mode, 102 in NAND
            // mode, and save (20) when mode is 0 and location is 1.
            if(mode == MODE_DOWNLOAD) {
                handleByte((byte) 100);
            } else if (mode == MODE_NAND) {
                handleByte((byte) 102);
            } else if (mode == MODE_LOCAL && location == MODE_DOWNLOAD) { //更改路徑
                handleByte((byte) 20);
            }
        }
        return true;
    }

    private void openRoot() {
        // Appends "" to the current url, so this re-lists the current directory rather than the
        // root.
        openPath("");
    }

    private UCItem[] buildRootItems() {
        // Five fixed slots, filled per platform; a slot left without a path becomes a null item
        // and is skipped in the root listing.
        UCItem[] items = new UCItem[5];
        String[] texts = new String[5];
        String[] values = new String[5];

        // Reads the standard fileconn.dir system properties for the media folders, both their
        // display names and their URLs.
        if(Common.platform == 0 || (Common.platform == 3 && Common.storage != 1)) {
            texts[0] = Common.getProperty("fileconn.dir.graphics.name");
            values[0] = Common.getProperty("fileconn.dir.graphics");
            texts[1] = Common.getProperty("fileconn.dir.music.name");
            values[1] = Common.getProperty("fileconn.dir.music");
            texts[2] = Common.getProperty("fileconn.dir.tones.name");
            values[2] = Common.getProperty("fileconn.dir.tones");

            texts[3] = Common.getProperty("fileconn.dir.photos.name");
            values[3] = Common.getProperty("fileconn.dir.photos");
            texts[4] = Common.getProperty("fileconn.dir.videos.name");
            values[4] = Common.getProperty("fileconn.dir.videos");

            try {
                for(int i = 0; i < texts.length; i++) {
                    texts[i] = baseName(texts[i]);
                    // A name that is missing or starts with a character code at or below 256 is
                    // replaced by the localized label at 41 + slot.
                    if(texts[i] == null || (texts[i] != null && texts[i].charAt(0) <= 256)) {
                        texts[i] = WebClient.fileSystemLabels[i + 41];
                    }
                }

                int n = "file://".length();
                for(int i = 0; i < values.length; i++) {
                    if(values[i] != null && values[i].startsWith("file://")) {
                        values[i] = values[i].substring(n + 1);
                    }
                }
            } catch (Exception e) {
            }

        } else if(Common.platform == 3 && Common.storage == 1) { //手機存儲卡
            // This storage uses three fixed folders, and slots 3 and 4 stay empty.
            texts[0] = WebClient.fileSystemLabels[41];
            values[0] = "Nand/picture/";
            texts[1] = WebClient.fileSystemLabels[42];
            values[1] = "Nand/music/";
            texts[2] = WebClient.fileSystemLabels[45];
            values[2] = "Nand/video/";
        }

        for(int i=0; i< texts.length; i++) {
            items[i] = createItem(texts[i], values[i], (byte) 1);
        }
        return items;
    }

    /**
     * Runs the paste and then re-lists the current directory, resuming the canvas on success and
     * pausing it on failure.
     */
    public void finishCopy() {
        if(copyFile()) {  //success
            openRoot();
            canvas.onResume();
        } else {    //failure
            openRoot();
            canvas.onPause();
        }
    }

    /**
     * Carries out one menu or action id; the ids match those given to the menus built above.
     */
    @Override
    public final void handleByte(byte id) {
        switch (id) {
            case 1: {
                // Id 1 behaves like the select key and goes through selectItem.
                handleInt(8);
                break;
            }

            case 20: { // save
                // The path is read before rememberDir destroys the window it comes from.
                String path = selectedPath();
                rememberDir();     //記住該文件夾
                canvas.onFileSelected(path);
                break;
            }

            case 102: {
                // Needs a selection that is neither flag 2 (editable) nor flag 1 (writable) before
                // its path is written back.
                if (hasSelection() && isEditable() && isWritable()) {
                    chooseSelected();
                    canvas.closeCurrentView();
                }
                break;
            }

            case 103: {
                chooseCurrentDir();
                break;
            }

            case 100: {
                setDownloadDir();
                canvas.closeCurrentView();
                break;
            }

            case 23: { // cut
                // Only entries without flag 1 can be cut; flagged ones pause the canvas instead.
                if(!Common.hasFlag(selectedType(), 1)) {
                    sourPath = selectedPath();
                    pendingName = selectedName();
                    canvas.showAlert(WebClient.fileSystemLabels[17]);
                } else {
                    canvas.onPause();
                }
                break;
            }

            case 3: { // paste
                // Without a prior cut there is nothing to paste, so only an alert is shown.
                if(!hasPendingName()) {
                    canvas.showAlert(WebClient.fileSystemLabels[18]);
                } else {
                    startCopyTask();
                }
                break;
            }

            case 24: { // rename
                if (hasSelection() && isEditable()) {
                    showRenameDialog();
                }
                break;
            }

            case 25: { // properties
                if (hasSelection() && isEditable()) {
                    showProperties();
                }
                break;
            }

            case 21: { //操作完成後立即顯示列表頁面
                if (hasSelection() && isEditable()) {
                    // Queues the delete under tag -121 when the window accepts it; otherwise the
                    // delete task starts at once.
                    if (!window.queueAction((byte) -121, id, null)) {
                        startDeleteTask();
                    }
                }
                break;
            }

            case 101: { // cancel
                // Stores the current directory for the next instance before closing the view.
                rememberDir();
                canvas.closeCurrentView();
                break;
            }

            default:
                break;
        }
    }

    /**
     * An open menu or submenu gets every key first; only otherwise are keys read as file-list
     * actions.
     */
    @Override
    public final void handleInt(final int c) {
        if (window.menu != null && window.menu.menuState == 1) {
            window.menu.handleKey(c);
            return;
        } else if (window.subMenu != null && window.subMenu.menuState == 1) {
            window.subMenu.handleKey(c);
            return;
        }

        switch (c) {
            case -8:
                // This key deletes the selection through id 21 and then closes the view.
                handleByte((byte) 21);
                canvas.closeCurrentView();
                return;
            case -7:
                handleCommand(window.getLeftCommand());
                return;
            case -6:
                handleCommand(window.getRightCommand());
                return;

            // Falls through to pressAt when selectItem returns false, so rows of other kinds still
            // get normal handling.
            case 8:
            case 53:
                if (selectItem()) {
                    return;
                }
            default:
                window.pressAt(c);
                break;
        }
    }

    /**
     * Redraws the current directory into the page the window supplies.
     */
    @Override
    public void handlePageData(PageData pd) {
        navigate(pd, url);
    }

    /**
     * Lists url into pd, or into a new page when pd is null. A url that cannot be opened or listed
     * falls back to the storage roots. If even the roots cannot be listed, the view shows an alert
     * or pauses and closes.
     */
    public final void navigate(PageData pd, String url) {
        ZFileBase file = null;
        String[] list = null;
        try {
            // The root is never opened as a file, so file stays null and list stays null there
            // until listRoots runs.
            if(!isRootPath(url)) {
                file = ZFileBase.openFile(url);
            }
            if(file != null) {
                try {
                    list = file.listEntries();
                } catch (Exception e) {
                    list = null;
                }
            }

            // A failed listing sends the view to the root instead of showing an error.
            if(list == null) {
                url = ROOT;
            }

            if(isRootPath(url)) {
                list = ZFileBase.listRoots();
            }

            // A null root list is reported as an alert or a pause depending on the protocol
            // version, and then the window closes.
            if(list == null) {
                if(!WebCanvas.hasProtocolVersion()) {
                    canvas.showAlert(WebClient.commonLabels[50] + WebClient.fileSystemLabels[33]);
                } else {
                    canvas.onPause();
                }

                rememberDir();
                return;
            }

            // The new url is committed only once a listing exists, so isRootDir below sees the
            // directory being drawn.
            this.url = url;
            PageData page = pd == null? new PageData(): pd;

            page.setUrl("ext:fls");

            page.layoutMode = 4;
            page.flags |= 8;

            LayoutEngine engine = LayoutEngine.create(page);

            engine.beginBlock(512, 2);
            engine.setTitle(url);
            engine.beginContent();

            // The root shows the media shortcuts; every other directory starts with a ".." row.
            if(isRootDir()) {
                for(int k=0; k< rootItems.length; k++) {
                    if(rootItems[k]!= null) {
                        engine.addItem(rootItems[k]);
                    }
                }
            } else {
                engine.addItem(createItem("..", "..", (byte) 3));
            }

            // Each redraw resets the selection and the scroll position to the first row.
            page.selectedIndex = 0;
            page.topIndex = 0;

            // Location 1 lists in storage order and keeps only directories and .uhtml files:
            // "b.txt", "docs/", "a.uhtml" gives "docs" and "a.uhtml".
            if(location == 1) {
                for (int i = 0; list != null && i < list.length; i++) {
                    String info = list[i];
                    boolean isFile = !info.endsWith("/");
                    if (isFile && !info.endsWith(".uhtml")) {
                        continue;
                    }
                    // Entries with a '/' before their last character are nested paths and are
                    // skipped.
                    int k = info.indexOf('/', 0);
                    if (k >= 0 && k < (info.length() - 1)) {
                        continue;
                    }
                    if (!isFile) {
                        info = info.substring(0, info.length() - 1);
                    }
                    byte type = isFile ? (byte) 0 : (byte) 1;
                    engine.addItem(createItem(info, info, type));
                }
            } else {
                // Two passes put directories first and files after them: "b.txt", "docs/" gives
                // "docs", then "b.txt".
                for (int j = 0; j < 2; j++) {
                    for (int i = 0; list != null && i < list.length; i++) {
                        String info = list[i];
                        boolean isFile = !info.endsWith("/");
                        if ((isFile && j == 0) || (!isFile && j == 1)) {
                            continue;
                        }
                        int k = info.indexOf('/', 0);
                        if (k < 0 || k >= (info.length() - 1)) {
                            if (!isFile) {
                                // Strips the trailing '/' so directory rows show their bare name;
                                // openPath adds it back.
                                info = info.substring(0, info.length() - 1);
                            }
                            byte type = isFile ? (byte) 0 : (byte) 1;
                            engine.addItem(createItem(info, info, type));
                        }
                    }
                }
            }

            engine.endContent();
            engine.finish();

            window.scrollToStart(page);
            setCommands(softKeyLeft, softKeyRight);

        } catch (Exception e) {
            // Any failure closes the window; a message containing "securityexception" shows the
            // access-denied alert, and other failures pause the canvas.
            rememberDir();

            String text = e.toString();
            if(text.toLowerCase().indexOf("securityexception") != -1) {
                canvas.showAlert(WebClient.commonLabels[50] + WebClient.fileSystemLabels[33]);
            } else {
                canvas.onPause();
            }
        } finally {
            try {
                if (file != null && !file.isNotConnected()) {
                    file.close();
                }
            } catch (Exception ex) {}
        }
    }

    /**
     * The left soft key opens the menu and the right one goes back. The close and rename commands
     * return from the dialog pages, and anything else goes to the window.
     */
    @Override
    public final void handleCommand(UCCommand cmd) {

        if (cmd == null) {
            return;
        }

        if (cmd == softKeyLeft) { //OK
            window.menu.show(window);
            window.pressOk();
            return;
        } else if (cmd == softKeyRight) { //back
            // Back first closes an open menu, then moves up a level, and at the root stores the
            // directory and closes the view.
            if (window.menu != null && window.menu.menuState == 1) { //close menu
                window.menu.close();
                window.pressOk();
                return;
            }

            if (!isRootDir()) { // deeper
                openPath(null);
                return;
            } else {
                rememberDir();
                canvas.closeCurrentView();
                return; //close filesystem
            }
        } else if (cmd == closeCommand) { //close
            // Restores the listing's soft keys before the window goes back from the dialog page.
            setCommands(softKeyLeft, softKeyRight);
            window.openPage((byte) -1, true);
        } else if (cmd == renameCommand) {
            PageData pd = window.getCurrentPage();
            Hashtable table = Common.parseForm(pd);
            // Acts only when the page shown is the rename dialog and both form values are present.
            if(pd.url.equals("ext:fls" + ControlCenterFileSystem.RENAME_SUFFIX)) {
                String s = (String) table.get("n");
                String sour = (String) table.get("h");

                if(s != null && sour != null) {
                    startRename(s, sour);
                }
            }
            // Re-lists the directory right away, whether or not a rename was started.
            openRoot();
        } else if(cmd != null && window != null) {
            window.handleCommand(cmd);
        }
    }

    /**
     * At the root the left soft key, and with it the menu, is hidden, so file actions are
     * available only inside a directory.
     */
    @Override
    public final void setCommands(UCCommand left, UCCommand right) {
        if (isRootDir()) {
            window.dispatchCommandPair(null, right);
        } else {
            window.dispatchCommandPair(left, right);
        }
    }

    /**
     * True only after a cut has stored a non-empty name.
     */
    public boolean hasPendingName() {
        return this.pendingName != null && this.pendingName.length() > 0;
    }

    /**
     * Performs the rename from renameArgs, re-lists the current directory, and resumes or pauses
     * the canvas by the result.
     */
    public void commitRename() {
        if(performRename()) {
            openRoot();
            canvas.onResume();
        } else {
            openRoot();
            canvas.onPause();
        }
    }

    /**
     * Deletes the entry selected on the page shown now, then re-lists and resumes or pauses like
     * the other commit methods.
     */
    public void commitDelete() { //完成後就顯示列表頁面
        if(deleteSelected()) {
            openRoot();
            canvas.onResume();
        } else {
            openRoot();
            canvas.onPause();
        }
    }

    /**
     * False with no selection or when flag 2 is set on the selected entry's type.
     */
    public final boolean isEditable() {
        int type = selectedType();
        return type==-1? false: !(Common.hasFlag(type, 2));
    }

    /**
     * False with no selection or when flag 1 is set on the selected entry's type.
     */
    public final boolean isWritable() {
        int type = selectedType();
        return type==-1? false: !(Common.hasFlag(type, 1));
    }

}

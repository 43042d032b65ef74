/*
 * Presents the device file system as a browsable list page and lets the user open folders, pick a
 * folder or a save target, and copy, rename, delete or inspect entries. Each directory listing is
 * rebuilt by loadDirectory into a DataCodec page whose rows are Object[] {name, path, kind bytes},
 * and the focused row is read back through currentEntryBytes and lookupEntry. The field label
 * holds the directory being shown and is the base that every path operation appends to. Key
 * presses and soft commands arrive through onData and onEdge, menu choices through onFlag, and
 * copy, rename and delete run on TaskThread instances whose outcomes are reported through the
 * public on…Result methods, each of which relists the directory.
 */
package com.uc.browser2;

import app.ui.CanvasPainter;
import com.uc.app.TextMetricsCache;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;
import app.ui.BitmapHolder;

/**
 * The mode byte picks the menu and what choosing a file does: 0 browses with file operations, 1
 * picks a directory, 2 picks a save target; subMode chooses which remembered start path is used.
 */
public class FileBrowser extends RenderNode {
   public static final String SEPARATOR = "/";
   public static final byte MODE_ROOT = (byte)0;
   public static final byte MODE_STORAGE = (byte)1;
   public static final byte MODE_SAVE = (byte)2;
   public static final byte KIND_STORAGE = (byte)1;
   public static final byte KIND_NONE = (byte)0;
   public static final byte KIND_DEVICE = (byte)2;
   public static final String RENAME_COMMAND = "-rename";
   public static final String ATTRIBUTE_COMMAND = "-attribute";
   /**
    * Shared by every instance and updated by close, so a browser opened later in mode 0 with
    * subMode 0 starts in the directory where the last one closed.
    */
   public static String lastPath = "/";
   /**
    * Soft commands created only in mode 0; startRename and showAttributes install them as the
    * page's commands.
    */
   private TaggedLabel renameCommand = null;
   private TaggedLabel backCommand = null;
   /**
    * A String[] {new name, path} written by requestRename and read by applyRename.
    */
   private Object pendingRename = null;
   /**
    * sourcePath and fileName are set by menu action 23 and read by copyFile, which writes fileName
    * into the directory shown when the copy runs.
    */
   private String sourcePath = null;
   private String fileName = null;
   public byte mode = 0;
   public byte subMode = 0;
   /**
    * Shortcut rows listed above the drives whenever the root "/" is shown.
    */
   private Vector rootEntries;

   public FileBrowser(BrowserController browserController, BrowserWindow browserWindow) {
      this(browserController, browserWindow, 0, 0);
   }

   /**
    * The label chosen here is the first directory attach lists; each mode builds its own menu, and
    * the edge commands are set before rootEntries exists, which is fine because only loadDirectory
    * reads it.
    */
   public FileBrowser(BrowserController browserController, BrowserWindow browserWindow, int initialMode, int initialSubMode) {
      super(browserController, browserWindow);
      this.mode = (byte)initialMode;
      this.subMode = (byte)initialSubMode;
      this.label = "/";
      if(this.mode == 0) {
         if(this.subMode == 0) {
            this.label = lastPath;
         } else if(this.subMode == 1) {
            this.label = BrowserInfo.pathSep2;
         }

         this.startEdge = new TaggedLabel(BrowserApp.DIALOG_BUTTONS[0], (short)-1);
         this.endEdge = new TaggedLabel(BrowserApp.DIALOG_BUTTONS[7], (short)-1);
         this.renameCommand = new TaggedLabel(BrowserApp.DIALOG_BUTTONS[5], (short)-1);
         this.backCommand = new TaggedLabel(BrowserApp.DIALOG_BUTTONS[1], (short)-1);
         this.buildStorageMenu(this.subMode);
         this.setEdges(this.startEdge, this.endEdge);
      } else if(this.mode == 1) {
         if(this.subMode == 0) {
            this.label = BrowserInfo.pathSep;
         } else if(this.subMode == 1) {
            this.label = BrowserInfo.pathSep2;
         }

         this.startEdge = new TaggedLabel(BrowserApp.DIALOG_BUTTONS[0], (short)-1);
         this.endEdge = new TaggedLabel(BrowserApp.DIALOG_BUTTONS[7], (short)-1);
         this.buildMenu(1);
         this.setEdges(this.startEdge, this.endEdge);
      } else if(this.mode == 2) {
         this.label = BrowserInfo.pathSep;
         this.startEdge = new TaggedLabel(BrowserApp.DIALOG_BUTTONS[0], (short)-1);
         this.endEdge = new TaggedLabel(BrowserApp.DIALOG_BUTTONS[7], (short)-1);
         this.buildMenu(2);
         this.setEdges(this.startEdge, this.endEdge);
      }

      this.rootEntries = this.buildRootEntries();
   }

   /**
    * The root is the literal "/", which loadDirectory fills with drives and shortcuts instead of a
    * real listing.
    */
   private final boolean isRootPath() {
      return "/".equals(this.label);
   }

   private boolean hasCurrentItem() {
      DataCodec codec = this.context.getCodec();
      return codec.focusNode != null && codec.focusIndex != -1;
   }

   /**
    * Labels built by openPath end in "/", so, for example, "E:/Music/" and "a.mp3" give
    * "E:/Music/a.mp3".
    */
   private String currentFullPath() {
      return this.label + this.currentName();
   }

   private String currentName() {
      // Element 0 of the focused row's entry is its display name.
      return (String)((Object[])((Object[])this.lookupEntry(this.currentEntryBytes())))[0];
   }

   /**
    * In save mode the full path of the focused entry becomes the selected tab's URL text, and its
    * directory is kept in pathSep so the next save browser opens there.
    */
   private final void saveAndClose() {
      if(this.mode == 2) {
         if(this.owner != null) {
            this.owner.getSelectedTab().setUrlChars(this.currentFullPath());
            BrowserInfo.pathSep = this.label;
         }

         this.close();
      }

   }

   /**
    * Clears the tab's URL text so no path is returned.
    */
   private final void cancelSave() {
      if(this.owner != null) {
         this.owner.getSelectedTab().setUrlChars("");
      }

      this.close();
   }

   /**
    * Returns the directory being shown, not the focused entry, to the parent window. close stores
    * lastPath first, then the same label is kept in pathSep or pathSep2 depending on subMode.
    */
   private final void selectAndClose() {
      if(this.mode == 1) {
         this.context.parentWindow.setUrlChars(this.label);
         this.close();
         if(this.subMode == 0) {
            BrowserInfo.pathSep = this.label;
         } else if(this.subMode == 1) {
            BrowserInfo.pathSep2 = this.label;
         }
      }

   }

   /**
    * Starts task 0 on a new thread with this browser.
    */
   private final void runTask() {
      TaskThread task = new TaskThread(0, this);
      task.start();
   }

   /**
    * Copies the file marked by action 23 into the current directory under its original name.
    * Nothing happens at the root or when no file is marked, and any exception makes the result
    * false.
    */
   private final boolean copyFile() {
      FileHandle source = null;
      boolean result;
      if(this.fileName != null && this.fileName.length() != 0 && !this.isRootPath()) {
         InputStream input = null;
         OutputStream output = null;
         FileHandle target = null;

         try {
            target = FileHandle.fromPath(this.label + this.fileName);
            source = FileHandle.fromPath(this.sourcePath);
            // The target is created if missing, so an existing file with that name is written
            // over.
            if(!target.exists()) {
               target.create();
            }

            input = source.openInputStream();
            output = target.openOutputStream();
            byte[] buffer = new byte[1024];

            // Copies in 1 KB chunks until read returns zero or less.
            while(true) {
               int read = input.read(buffer, 0, buffer.length);
               if(read <= 0) {
                  input.close();
                  output.close();
                  break;
               }

               output.write(buffer, 0, read);
            }

            result = true;
         } catch (Exception e) {
            result = false;
         } finally {
            if(input != null) {
               try {
                  input.close();
               } catch (Exception e) {
               }
            }

            if(output != null) {
               try {
                  output.close();
               } catch (Exception e) {
               }
            }

            try {
               if(source != null && !source.delete()) {
                  source.close();
               }
            } catch (Exception e) {
            }

            try {
               if(target != null && !target.delete()) {
                  target.close();
               }
            } catch (Exception e) {
            }
         }
      } else {
         result = false;
      }

      return result;
   }

   /**
    * Builds a separate "ext:fls-attribute" page listing the focused entry's name, directory, size,
    * modification time and its read, write and hidden flags, then shows it with only the back
    * command.
    */
   private final void showAttributes() {
      DataCodec codec = DataCodec.createDefault();
      codec.setLastState(1);
      FileHandle handle = null;

      try {
         codec.setUrl(new StringBuilder().append("ext:fls").append(ATTRIBUTE_COMMAND).toString());
         codec.refreshModeOne();
         codec.pushRoot();
         codec.setTitleText(BrowserApp.FILE_MANAGER_TEXTS[9]);
         codec.appendTagNoData(3, 1602765);
         codec.pushStartNode();
         codec.appendText(StringUtil.concat(BrowserApp.FILE_MANAGER_TEXTS[16], ":").toCharArray());
         codec.popNode();
         codec.appendText(this.currentName().toCharArray());
         codec.pushSeparator();
         codec.appendTagNoData(3, 1602765);
         codec.pushStartNode();
         codec.appendText(StringUtil.concat(BrowserApp.FILE_MANAGER_TEXTS[10], ":").toCharArray());
         codec.popNode();
         codec.appendText((this.label).toCharArray());
         codec.pushSeparator();
         // The handle is opened after the name and directory rows are written, so an error from
         // here on abandons the page.
         handle = FileHandle.fromPath(this.currentFullPath());
         codec.appendTagNoData(3, 6535423);
         codec.pushStartNode();
         codec.appendText(StringUtil.concat(BrowserApp.FILE_MANAGER_TEXTS[11], ":").toCharArray());
         codec.popNode();
         // Directories show their free space and files their size.
         codec.appendText(StringUtil.formatSize(handle.isDirectory()?handle.getFreeSpace():handle.getSize()).toCharArray());
         codec.sendRefresh(0);
         codec.appendText(StringUtil.concat(BrowserApp.FILE_MANAGER_TEXTS[12], ":").toCharArray());
         codec.appendText(StringUtil.formatDate(-1, 0, handle.lastModified()).toCharArray());
         codec.sendRefresh(0);
         codec.appendText(StringUtil.concat(BrowserApp.FILE_MANAGER_TEXTS[13], ":").toCharArray());
         codec.appendText((handle.canRead()?"YES":"NO").toCharArray());
         codec.pushSeparator();
         codec.appendText(StringUtil.concat(BrowserApp.FILE_MANAGER_TEXTS[14], ":").toCharArray());
         codec.appendText((handle.canWrite()?"YES":"NO").toCharArray());
         codec.pushSeparator();
         codec.appendText(StringUtil.concat(BrowserApp.FILE_MANAGER_TEXTS[15], ":").toCharArray());
         codec.appendText((handle.isHidden()?"YES":"NO").toCharArray());
         codec.pushSeparator();
         codec.popNode();
         codec.refreshModeTwo();
         this.context.refreshPage(codec);
         this.context.setCommands(null, this.backCommand);
      } catch (Exception e) {
         // the attribute page is simply not shown
      } finally {
         try {
            if(handle != null && !handle.delete()) {
               handle.close();
            }
         } catch (Exception e) {
         }

         this.context.restoreAll();
      }

   }

   /**
    * Builds the "ext:fls-rename" page: a heading with the full path, an editable field named "n"
    * holding the current name, and a hidden value named "h" holding the full path. onEdge reads
    * both back when the rename command is chosen.
    */
   private final void startRename() {
      DataCodec codec = DataCodec.createDefault();

      try {
         codec.setUrl(new StringBuilder().append("ext:fls").append(RENAME_COMMAND).toString());
         codec.setLastState(1);
         codec.refreshModeOne();
         codec.pushRoot();
         codec.setTitleText(BrowserApp.FILE_MANAGER_TEXTS[7]);
         codec.appendText(this.currentFullPath().toCharArray());
         codec.pushSeparator();
         codec.addFontItem(0, "n", null, this.currentName(), TextMetricsCache.getDefaultSizeMode(), 0, 4, 512, -1, 2, 1, false, false, false, false);
         codec.addPageOp(StringUtil.toBytes("h"), null, StringUtil.toBytes(this.currentFullPath()), 0, 0, 0);
         codec.findHitTarget(true, -1);
         codec.popNode();
         codec.refreshModeTwo();
         this.context.refreshPage(codec);
         this.context.setCommands(this.renameCommand, this.backCommand);
      } catch (Exception e) {
         return;
      } finally {
         this.context.restoreAll();
      }

   }

   private boolean applyRename() {
      // Stored as {new name, path}. renameFile takes them in the order path, name.
      String[] rename = (String[])this.pendingRename;
      return renameFile(rename[1], rename[0]);
   }

   /**
    * Starts task 2 on a new thread with this browser.
    */
   private void runDelete() {
      TaskThread task = new TaskThread(2, this);
      task.start();
   }

   /**
    * Reports true when a handle for the focused entry's full path can be opened and flushed
    * without an exception.
    */
   private boolean deleteCurrent() {
      return checkAccess(this.currentFullPath());
   }

   /**
    * Reads byte 1 of the entry's kind array, which is 1 for directories and shortcuts and 0 for
    * files as built in this class.
    */
   private final int currentFlags() {
      return ((byte[])((byte[])((Object[])((Object[])this.currentEntry()))[2]))[1];
   }

   /**
    * Builds up to five shortcut rows. One device type uses fixed Nand folders; the others read the
    * standard file-connection system properties for graphics, music, tones, photos and videos.
    */
   private Vector buildRootEntries() {
      Vector entries = new Vector(5);
      String[] names = new String[5];
      String[] paths = new String[5];
      if(StringUtil.deviceType == 3 && StringUtil.deviceSubType == 1) {
         if(StringUtil.deviceType == 3 && StringUtil.deviceSubType == 1) {
            names[0] = BrowserApp.FILE_MANAGER_TEXTS[41];
            paths[0] = "Nand/picture/";
            names[1] = BrowserApp.FILE_MANAGER_TEXTS[42];
            paths[1] = "Nand/music/";
            names[2] = BrowserApp.FILE_MANAGER_TEXTS[45];
            paths[2] = "Nand/video/";
         }
      } else {
         names[0] = System.getProperty("fileconn.dir.graphics.name");
         paths[0] = System.getProperty("fileconn.dir.graphics");
         names[1] = System.getProperty("fileconn.dir.music.name");
         paths[1] = System.getProperty("fileconn.dir.music");
         names[2] = System.getProperty("fileconn.dir.tones.name");
         paths[2] = System.getProperty("fileconn.dir.tones");
         names[3] = System.getProperty("fileconn.dir.photos.name");
         paths[3] = System.getProperty("fileconn.dir.photos");
         names[4] = System.getProperty("fileconn.dir.videos.name");
         paths[4] = System.getProperty("fileconn.dir.videos");

         try {
            for(int i = 0; i < names.length; ++i) {
               names[i] = this.lastSegment(names[i]);
               // names made of Latin characters are replaced by the built-in labels
               if(names[i] == null || names[i] != null && names[i].charAt(0) <= '\u0100') {
                  names[i] = BrowserApp.FILE_MANAGER_TEXTS[i + 41];
               }
            }

            int prefixLength = "file://".length();

            for(int i = 0; i < paths.length; ++i) {
               if(paths[i] != null && paths[i].startsWith("file://")) {
                  paths[i] = paths[i].substring(prefixLength + 1);
               }
            }
         } catch (Exception e) {
         }
      }

      // Only slots with a path become rows, so properties the device does not define are dropped,
      // and each row gets the directory kind {1, 1}.
      for(int i = 0; i < names.length; ++i) {
         if(paths[i] != null) {
            entries.addElement(new Object[]{names[i], paths[i], new byte[]{1, 1}});
         }
      }

      return entries;
   }

   /**
    * Stores the request and starts task 1 on a new thread.
    */
   private void requestRename(String newName, String path) {
      this.pendingRename = new String[]{newName, path};
      TaskThread task = new TaskThread(1, this);
      task.start();
   }

   /**
    * Both the path and the new name must pass StringUtil.isValidName. Otherwise, and on any
    * exception, the result is false and the file system is not touched.
    */
   public static boolean renameFile(String path, String name) {
      FileHandle handle = null;

      boolean result;
      try {
         if(StringUtil.isValidName(path) && StringUtil.isValidName(name)) {
            handle = FileHandle.fromPath(path);
            handle.rename(name);
            result = true;
         } else {
            result = false;
         }
      } catch (Exception e) {
         result = false;
      } finally {
         try {
            if(handle != null && !handle.delete()) {
               handle.close();
            }
         } catch (Exception e) {
         }
      }

      return result;
   }

   /**
    * Streams a source to out while updating the loader's progress text. fromMemory reads image
    * bytes held in the codec's fragment table; otherwise it reads a file that exists and is not a
    * directory. If neither gives data, nothing is written.
    */
   public static final void copyStream(String source, OutputStream out, Bookmarks loader, DataCodec codec, int index, int count, boolean fromMemory) {
      InputStream input = null;
      ByteArrayInputStream byteInput = null;
      FileHandle handle = null;

      try {
         byte[] data = null;
         if(fromMemory) {
            if(codec != null && codec.fragmentTable != null) {
               int photoIndex = Integer.parseInt(source.substring("photo://My_Photo_".length(), source.indexOf(".png")));
               data = (byte[])((byte[])codec.fragmentTable.elementAt(photoIndex));
            }

            if(data != null) {
               byteInput = new ByteArrayInputStream(data);
               input = new DataInputStream(byteInput);
               handle = null;
            }
         } else {
            handle = FileHandle.fromPath(source);
            if(!handle.isDirectory() && handle.exists()) {
               input = handle.openInputStream();
               byteInput = null;
               data = null;
            }
         }

         if(input != null) {
            byte[] buffer = new byte[10240];
            StringBuffer status = new StringBuffer(BrowserApp.DOWNLOAD_MANAGER_TEXTS[24]);
            long total = fromMemory?data.length:handle.getSize();
            long lastUpdate = 0L;
            int written = 0;

            while(true) {
               int read = input.read(buffer);
               // Stops when the input ends or the loader is no longer running, so a cancelled
               // download leaves a partial output.
               if(read == -1 || !loader.isRunning()) {
                  StringUtil.gc();
                  break;
               }

               out.write(buffer, 0, read);
               written += read;
               // progress text is refreshed at most once a second
               if(System.currentTimeMillis() - lastUpdate > 1000L) {
                  status.setLength(BrowserApp.DOWNLOAD_MANAGER_TEXTS[24].length());
                  // With several items a position is added. For example, index 1 of count 3 gives
                  // " [2/3] ", followed by written/total sizes.
                  if(count > 1) {
                     status.append(" [").append(index + 1).append('/').append(count).append("] ");
                  }

                  status.append(StringUtil.formatSize(written)).append('/').append(StringUtil.formatSize(total));
                  String text = status.toString();
                  if(loader.isRunning()) {
                     loader.setProgressText(text);
                  }

                  lastUpdate = System.currentTimeMillis();
               }
            }
         }
      } catch (Throwable e) {
         // a failed copy is silently abandoned
      } finally {
         if(input != null) {
            try {
               input.close();
            } catch (Exception e) {
            }
         }

         if(byteInput != null) {
            try {
               byteInput.close();
            } catch (IOException e) {
            }
         }

         if(handle != null && !handle.delete()) {
            try {
               handle.close();
            } catch (Exception e) {
            }
         }
      }

   }

   /**
    * Draws one list row: a 13-pixel-wide icon column, then the name, cut to fit and ended with
    * "..". The kind bytes pick the icon. It returns true in every path.
    */
   public static boolean drawEntryRow(OffsetCanvas canvas, DataCodec codec, byte[] node, Object entry, int index) {
      int left = ElementNode.readLeft(node);
      int top = ElementNode.readTop(node) + 2;
      int width = ElementNode.readWidth(node);
      int height = ElementNode.readHeight(node);
      // Centres a 15-pixel icon. For example, a height of 21 gives an offset of (21 - 15) >> 1 =
      // 3.
      int iconTop = top + (height - 15 >> 1);
      Object[] fields = (Object[])((Object[])entry);
      String name = (String)fields[0];
      byte[] kind = (byte[])((byte[])fields[2]);
      BitmapHolder icon;
      // kind[0]: 1 directory, 0 file; kind[1]: flags
      if(kind[0] == 1) {
         if(StringUtil.hasFlag(kind[1], 2)) {
            icon = AppConfig.getImage(27);
         } else {
            icon = AppConfig.getImage(26);
         }
      } else if(kind[0] == 0) {
         icon = AppConfig.getImage(28);
      } else {
         icon = null;
      }

      if(icon != null) {
         canvas.drawBitmap(icon, left, iconTop, CanvasPainter.TOP | CanvasPainter.LEFT);
      }

      canvas.setColor(AppConfig.colors[250]);
      // breakAt gives how many characters fit in the width left after the icon and its 2-pixel
      // gap. If fewer than the whole name fit, the name is shortened and ".." is appended.
      int fitted = TextMetricsCache.getMetricsForSize(codec.bufferSize).breakAt(name, width - 13 - 2);
      String text = fitted != name.length()?StringUtil.concat(name.substring(0, fitted), ".."):name;
      canvas.resetPaint(TextMetricsCache.getMetricsForSize(codec.bufferSize));
      canvas.drawTextLine(text, left + 13 + 2, top, width - 13 - 2, height, 1, 2, true);
      return true;
   }

   private final boolean isRootName(String path) {
      return "/".equals(path);
   }

   public static boolean checkAccess(String path) {
      boolean result = true;
      FileHandle handle = null;

      try {
         handle = FileHandle.fromPath(path);
         handle.flush();
      } catch (Exception e) {
         result = false;
      } catch (Throwable e) {
         // errors that are not exceptions still report success
      } finally {
         try {
            if(handle != null && !handle.delete()) {
               handle.close();
            }
         } catch (Exception e) {
         }
      }

      return result;
   }

   /**
    * A null name goes to the parent, and does nothing at the root. An empty name reloads the
    * current directory. Any other name is appended with a trailing slash, so "E:/" and "Music"
    * give "E:/Music/".
    */
   private void openPath(String name) {
      StringBuffer path = new StringBuffer(30);
      if(name == null) {
         if(this.isRootPath()) {
            return;
         }

         path.append(parentPath(this.label));
      } else {
         path.append(this.label).append(name);
         if(!"".equals(name) && !name.endsWith("/")) {
            path.append('/');
         }
      }

      this.loadDirectory(null, path.toString());
      this.context.restoreAll();
   }

   /**
    * Walks back from the end and stops at the second '/'. For example, "/a/b/" gives "/a/". If the
    * start is reached first, the cut falls at index 0 or 1, the number of slashes seen, so "a/"
    * stays "a/".
    */
   private static String parentPath(String path) {
      int index = path.length() - 1;
      int slashes = 0;

      while(true) {
         if(index < 0) {
            index = slashes;
            break;
         }

         if(path.charAt(index) == '/') {
            if(slashes == 1) {
               break;
            }

            ++slashes;
         }

         --index;
      }

      String parent;
      if(index >= 0) {
         parent = path.substring(0, index + 1);
      } else {
         parent = path;
      }

      return parent;
   }

   /**
    * Drops one trailing slash and keeps the text after the last '/'. For example, "E:/Photos/"
    * gives "Photos". Null and one-character strings are returned unchanged.
    */
   private String lastSegment(String path) {
      String segment = path;
      if(path != null && path.length() > 1) {
         try {
            if(path.endsWith("/")) {
               segment = path.substring(0, path.length() - 1);
            } else {
               segment = path;
            }
         } catch (Exception e) {
            return path;
         }

         try {
            int slash = segment.lastIndexOf(47);
            if(slash >= 0 && slash < segment.length()) {
               segment = segment.substring(slash + 1);
            }
         } catch (Exception e) {
         }
      }

      return segment;
   }

   /**
    * Kind 1 (directory picking) offers actions 100 and 101; kind 2 (saving) offers 102, 103 and
    * 101. onFlag handles these codes.
    */
   private final void buildMenu(int kind) {
      String[] texts = BrowserApp.FILE_MANAGER_TEXTS;
      this.borderStyle = new MenuController(10, -121, this.owner);
      if(kind == 1) {
         this.borderStyle.addItem(texts[19], (byte)100, null);
         this.borderStyle.addItem(texts[20], (byte)101, null);
      } else if(kind == 2) {
         this.borderStyle.addItem(texts[21], (byte)102, null);
         this.borderStyle.addItem(texts[46], (byte)103, null);
         this.borderStyle.addItem(texts[20], (byte)101, null);
      }

   }

   private void list() {
      this.openPath("");
   }

   /**
    * Action 104 is offered only when a privacy check is needed or the kind is 1. The other items
    * map in onFlag to delete (21), mark for copy (23), rename (24), attributes (25), paste (3) and
    * exit (101).
    */
   private final void buildStorageMenu(byte kind) {
      String[] texts = BrowserApp.FILE_MANAGER_TEXTS;
      this.borderStyle = new MenuController(10, -121, this.owner);
      if(BrowserController.needsPrivacyCheck() || kind == 1) {
         this.borderStyle.addItem(texts[3], (byte)104, null);
      }

      this.borderStyle.addItem(texts[4], (byte)21, null);
      this.borderStyle.addItem(texts[5], (byte)23, null);
      this.borderStyle.addItem(texts[7], (byte)24, null);
      this.borderStyle.addItem(texts[9], (byte)25, null);
      this.borderStyle.addItem(texts[6], (byte)3, null);
      this.borderStyle.addItem(texts[20], (byte)101, null);
   }

   /**
    * Whatever the outcome, the listing is rebuilt so it shows the current state; success and
    * failure notify the owner differently.
    */
   public void onCopyResult() {
      if(this.copyFile()) {
         this.list();
         this.owner.onAfterExit();
      } else {
         this.list();
         this.owner.onResumeHook();
      }

   }

   public boolean hasFileName() {
      return this.fileName != null && this.fileName.length() > 0;
   }

   public void onRenameResult() {
      if(this.applyRename()) {
         this.list();
         this.owner.onAfterExit();
      } else {
         this.list();
         this.owner.onResumeHook();
      }

   }

   public void onDeleteResult() {
      if(this.deleteCurrent()) {
         this.list();
         this.owner.onAfterExit();
      } else {
         this.list();
         this.owner.onResumeHook();
      }

   }

   /**
    * The focused entry's flags must be set (not -1) and must fail the flag-2 test.
    */
   public final boolean canModify() {
      int flags = this.currentFlags();
      return flags != -1 && !StringUtil.hasFlag(flags, 2);
   }

   /**
    * The focused entry's flags must also fail the flag-1 test. Save (action 102) requires both
    * this and canModify.
    */
   public final boolean canDelete() {
      int flags = this.currentFlags();
      return flags != -1 && !StringUtil.hasFlag(flags, 1);
   }

   /**
    * Gives the data bytes of the focused child only when the focus index is in range and fitNode
    * accepts it. A child may be a raw byte array or an ElementNode whose data is used.
    */
   public byte[] currentEntryBytes() {
      DataCodec codec = this.context.getCodec();
      ElementNode node = codec.focusNode;
      int index = codec.focusIndex;
      return node != null && index >= 0 && index < node.childCount && codec.fitNode(node, index)?(node != null && index != -1?(node.children[index] instanceof byte[]?(byte[])((byte[])node.children[index]):((ElementNode)node.children[index]).data):null):null;
   }

   public Object currentEntry() {
      return this.lookupEntry(this.currentEntryBytes());
   }

   /**
    * The row's stored index, found through ARG_INDEX_TABLE, selects its Object[] from the vector
    * the codec caches for the current page id.
    */
   public Object lookupEntry(byte[] data) {
      DataCodec codec = this.context.getCodec();
      int index = ElementNode.findFieldOffset(data, BrowserWindow.ARG_INDEX_TABLE, 0);
      return (Object[])((Object[])((Vector)codec.cacheH.get(codec.getPageId())).elementAt(index));
   }

   /**
    * An open menu or dialog menu takes the key first. Keys 8 and 53 open the focused row, and fall
    * through to the context's key handling only when the focus is not a file row.
    */
   @Override
   public final void onData(int keyCode, int[] extra) {
      if(this.context.menu != null && this.context.menu.state == 1) {
         this.context.menu.onKeyPressed(keyCode);
      } else if(this.context.dialogMenu != null && this.context.dialogMenu.state == 1) {
         this.context.dialogMenu.onKeyPressed(keyCode);
      } else {
         switch (keyCode) {
            case -8:
               this.onFlag((byte)21);
               this.owner.addPendingFlags();
               return;
            case -7:
               this.onEdge(this.context.getLeftCommandCurrent());
               return;
            case -6:
               this.onEdge(this.context.getRightCommandCurrent());
               return;
            case 8:
            case 53:
               if(this.openCurrent()) {
                  return;
               }
         }

         this.context.handleKey(keyCode, extra);
      }
   }

   @Override
   public final void onEdge(TaggedLabel command) {
      if(command != null) {
         if(command == this.startEdge) {
            this.context.menu.attach(this.context);
            this.context.restoreAll();
         } else if(command == this.endEdge) {
            if(this.context.menu != null && this.context.menu.state == 1) {
               this.context.menu.close();
               this.context.restoreAll();
            } else if(!this.isRootPath()) {
               this.openPath(null);
            } else {
               this.close();
               this.owner.addPendingFlags();
            }
         } else if(command == this.backCommand) {
            this.setEdges(this.startEdge, this.endEdge);
            this.context.handleMenuCommand((byte) -1);
         } else if(command == this.renameCommand) {
            DataCodec codec = this.context.getCodec();
            String[][] values = codec.decoder.collectPageStrings();
            // The rename is accepted only on the rename page and only when the form strings match
            // the "n" and "h" fields built by startRename. values[1] holds {new name, full path}.
            if(codec.url.equals("ext:fls-rename") && values != null && values[0][0] != null && values[0][0].equals("n") && values[0][1] != null && values[0][1].equals("h") && values[1][0] != null && values[1][1] != null) {
               this.requestRename(values[1][0], values[1][1]);
               this.list();
            }
         } else if(command != null && this.context != null) {
            this.context.handleCommand(command);
         }
      }

   }

   @Override
   public final void setEdges(TaggedLabel left, TaggedLabel right) {
      if(this.isRootPath()) {
         this.context.setCommands(null, right);
      } else {
         this.context.setCommands(left, right);
      }

   }

   @Override
   public void attach(DataCodec codec) {
      this.loadDirectory(codec, this.label);
   }

   /**
    * Lists path into codec, or into a new page when codec is null, and makes it the current label.
    * At the root the shortcut rows come first, followed by the drives; elsewhere a ".." row with
    * kind {1, 3} is followed by the entries.
    */
   public final void loadDirectory(DataCodec codec, String path) {
      String[] entries = null;
      FileHandle handle = null;

      try {
         String listPath;
         if(this.isRootName(path)) {
            listPath = path;
         } else {
            handle = FileHandle.fromPath(path);
            if(handle != null) {
               try {
                  entries = handle.list();
               } catch (Exception e) {
                  entries = null;
               }
            }

            // a directory that cannot be listed falls back to the roots
            listPath = entries == null?"/":path;
         }

         if(this.isRootName(listPath)) {
            entries = FileHandle.listRootDirectories();
         }

         // Still having nothing at the root closes the browser, with either a prompt or the resume
         // hook.
         if(entries == null) {
            if(!BrowserController.hasActiveIndex()) {
               this.owner.onUnsupported(BrowserApp.MISC_PROMPTS[50] + BrowserApp.FILE_MANAGER_TEXTS[33]);
            } else {
               this.owner.onResumeHook();
            }

            this.close();
            return;
         }

         this.label = listPath;
         DataCodec page;
         if(codec == null) {
            page = DataCodec.createDefault();
         } else {
            page = codec;
         }

         page.setLastState(1);
         page.setUrl("ext:fls");
         page.setFlag(10);
         page.setFlag(9);
         page.setFlag(15);
         page.flagsB |= 8;
         page.addDirtyBits(2);
         page.refreshModeOne();
         page.pushRoot();
         // Rows span the bar width minus the left scroll margin on both sides and are one text
         // line plus 4 pixels high.
         int itemWidth = BrowserController.barWidth - (page.scrollLeft << 1);
         int itemHeight = TextMetricsCache.getLineHeight(TextMetricsCache.getDefaultSizeMode()) + 4;
         page.mode = 0;
         if(this.isRootPath()) {
            for(int i = 0; i < this.rootEntries.size(); ++i) {
               BrowserWindow.addListItem(page, 57, itemWidth, itemHeight, (Object[])((Object[])this.rootEntries.elementAt(i)));
            }
         } else {
            BrowserWindow.addListItem(page, 57, itemWidth, itemHeight, new Object[]{"..", "..", new byte[]{1, 3}});
         }

         if(this.subMode == 1) {
            // only directories and .uhtml files are listed
            for(int i = 0; entries != null && i < entries.length; ++i) {
               String entry = entries[i];
               byte isFile;
               if(!entry.endsWith("/")) {
                  isFile = 1;
               } else {
                  isFile = 0;
               }

               if(isFile == 0 || entry.endsWith(".uhtml")) {
                  int slash = entry.indexOf(47, 0);
                  // Entries with a slash anywhere except the end are skipped. For example, "dir/"
                  // is kept and "a/b" is dropped.
                  if(slash < 0 || slash >= entry.length() - 1) {
                     String name = entry;
                     if(isFile == 0) {
                        name = entry.substring(0, entry.length() - 1);
                     }

                     // Directories get the name without its slash and kind {1, 1}, and files get
                     // kind {0, 0}. The name doubles as the relative path that openPath appends.
                     BrowserWindow.addListItem(page, 57, itemWidth, itemHeight, new Object[]{name, name, new byte[]{(byte)(isFile != 0?0:1), (byte)(isFile != 0?0:1)}});
                  }
               }
            }
         } else {
            // first pass lists directories, second pass files
            for(int pass = 0; pass < 2; ++pass) {
               for(int i = 0; entries != null && i < entries.length; ++i) {
                  String entry = entries[i];
                  byte isFile;
                  if(!entry.endsWith("/")) {
                     isFile = 1;
                  } else {
                     isFile = 0;
                  }

                  // Pass 0 accepts only directories and pass 1 only files, so each entry is added
                  // once and folders are listed before files.
                  if((isFile == 0 || pass != 0) && (isFile != 0 || pass != 1)) {
                     int slash = entry.indexOf(47, 0);
                     if(slash < 0 || slash >= entry.length() - 1) {
                        String name = entry;
                        if(isFile == 0) {
                           name = entry.substring(0, entry.length() - 1);
                        }

                        BrowserWindow.addListItem(page, 57, itemWidth, itemHeight, new Object[]{name, name, new byte[]{(byte)(isFile != 0?0:1), (byte)(isFile != 0?0:1)}});
                     }
                  }
               }
            }
         }

         page.refresh();
         page.refreshModeTwo();
         page.findHitTarget(true, -1);
         this.context.refreshPage(page);
         this.setEdges(this.startEdge, this.endEdge);
      } catch (Exception failure) {
         this.close();
         // A security failure is recognised by its text and shows the same prompt as a missing
         // listing; other failures use the resume hook.
         if(failure.toString().toLowerCase().indexOf("securityexception") != -1) {
            this.owner.onUnsupported(BrowserApp.MISC_PROMPTS[50] + BrowserApp.FILE_MANAGER_TEXTS[33]);
         } else {
            this.owner.onResumeHook();
         }
      } finally {
         if(handle != null) {
            try {
               if(!handle.delete()) {
                  handle.close();
               }
            } catch (Exception e) {
            }
         }
      }

   }

   public final void close() {
      lastPath = this.label;
      this.context.close();
   }

   /**
    * Returns false only when the focus is not a row built by this class (tag 57), letting onData
    * pass the key on. A missing focus counts as handled.
    */
   public final boolean openCurrent() {
      this.context.getCodec();
      byte[] data = this.currentEntryBytes();
      boolean result;
      if(data == null) {
         result = true;
      } else if(data[0] != 57) {
         result = false;
      } else {
         Object[] entry = (Object[])((Object[])this.lookupEntry(data));
         byte[] kind = (byte[])((byte[])entry[2]);
         if(kind[0] == 1) {
            // A directory whose flags pass the flag-2 test is handled as the parent link; other
            // directories are opened by their stored path.
            if(StringUtil.hasFlag(kind[1], 2)) {
               this.openPath(null);
            } else {
               this.openPath((String)entry[1]);
            }
         } else if(kind[0] == 0) {
            // Choosing a file picks the current directory in mode 1 and saves in mode 2; in mode 0
            // it does nothing.
            if(this.mode == 1) {
               this.onFlag((byte)100);
            } else if(this.mode == 2) {
               this.onFlag((byte)102);
            } else if(this.mode == 0) {
            }
         }

         result = true;
      }

      return result;
   }

   @Override
   public final void onFlag(byte action) {
      switch(action) {
      case 1:
         this.onData(8, new int[1]);
         break;
      case 3:
         if(!this.hasFileName()) {
            this.owner.onUnsupported(BrowserApp.FILE_MANAGER_TEXTS[18]);
         } else {
            this.runTask();
         }
         break;
      case 21:
         // Deletion starts only when dispatchCommand, called with the same -121 code that the
         // menus use, returns false.
         if(this.hasCurrentItem() && this.canModify() && !this.context.dispatchCommand((byte) -121, action, null)) {
            this.runDelete();
         }
         break;
      case 23:
         // Marking for copy needs only the flag-1 test to fail and records both the full path and
         // the name. The prompt is shown through onUnsupported.
         boolean readable = !StringUtil.hasFlag(this.currentFlags(), 1);
         if(readable) {
            this.sourcePath = this.currentFullPath();
            this.fileName = this.currentName();
            this.owner.onUnsupported(BrowserApp.FILE_MANAGER_TEXTS[17]);
         } else {
            this.owner.onResumeHook();
         }
         break;
      case 24:
         if(this.hasCurrentItem() && this.canModify()) {
            this.startRename();
         }
         break;
      case 25:
         if(this.hasCurrentItem() && this.canModify()) {
            this.showAttributes();
         }
         break;
      case 100:
         this.selectAndClose();
         this.owner.addPendingFlags();
         break;
      case 101:
         this.close();
         this.owner.addPendingFlags();
         break;
      case 102:
         // Saving needs a focused entry that passes both canModify and canDelete. Without one the
         // browser stays open.
         if(this.hasCurrentItem() && this.canModify() && this.canDelete()) {
            this.saveAndClose();
            this.owner.addPendingFlags();
         }
         break;
      case 103:
         this.cancelSave();
         break;
      case 104:
         this.openCurrent();
      }

   }
}

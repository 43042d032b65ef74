package com.uc.jcore;

import com.uc.internation.ResourceManagerFactory;
import com.uc.jcoreshell.JUCClientListener;

import solterix.javax.microedition.OpenMedia;
import solterix.javax.microedition.lcdui.Command;
import solterix.javax.microedition.lcdui.CommandListener;
import solterix.javax.microedition.lcdui.Display;
import solterix.javax.microedition.lcdui.Image;
import solterix.net.ConnectivityStatus;
import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class WebCanvas extends UCCanvas implements CommandListener {
  
    public static final String SIDEBAR_CUSTOM_KEY = "sl_sidebar_custom";
    
    public WebClient client = null;
    public Display display = null;
    public Vector windows = new Vector(4);     // 打开的窗口
    public WebWindow currentWindow = null;     // 当前显示的webWindow  
    
    public int lastTouchX = 0, lastTouchY = 0;
    
    public UCMenu menu = null;    
    // 本地页面列表，元素为 Object[]，[0] 为页面地址
    public Vector pageList = null;
    // 侧边栏条目，元素为 Object[] {标题, 地址, 图标数据}
    public Vector sidebarItems = null;
    
    public byte selectedIndex = -1;
    
    public WMLCookieManager cookieManager = new WMLCookieManager();
    public static boolean autoCheckDone = false;
    
    public static final String EMPTY_TAG = "";
    
    // RMS加载的数据
    public Hashtable rmsItems = null;
    public static int checkMode = 0;
    
    public boolean resumed = false;
    
    UCCommand leftCommand = new UCCommand(WebClient.commandLabels[1], (short)-1);
    UCCommand rightCommand = new UCCommand(WebClient.commandLabels[1], (short)-1);
    Command okCommand = new Command(WebClient.menuLabels[4], 4, 3);
    Command listCommand = new Command(WebClient.menuLabels[3], 4, 3);
    Command backCommand = new Command(WebClient.commandLabels[7], 2, 1);
    Command menuCommand = new Command(WebClient.menuLabels[0], 4, 1);
    
    public int lastKeyCode = 0;
    public byte keyState = 0;
    public int keyEventCount = 0;  // 按键事件次数
    public byte keyRepeat = 0;
    
    public static long memoryLimit = 0L;
    // 上一次拖动处理的时间
    public static long lastDragTime = 0;
    // 上一次进行内存清理的时间
    public static long lastCleanupTime = 0L;
    // 内存清理已全部尝试过
    public static boolean cleanupExhausted = false;    
    public static boolean firstLaunch = true;
    // 发送短信次数
    public static int smsCount = 0; 
    
    public static Vector urlHistory = new Vector(10); 
    public static Vector visitedAddresses = new Vector(6);
    public static Vector typedAddresses = new Vector(6);
    public static String statusText = "";
    public JUCClientListener clientListener = null;
    public Vector pendingTimestamps = new Vector();
    private boolean suspended = false;    
    // 是否快速模式
    public boolean fastMode = false;    
    public byte tabBarMode = 0;    
    public static String pendingText = "";
    public static byte sidebarItemHeight = 0;
    public boolean visible = false;
    private boolean active;

    public void drawExtras(GraphicsEngine engine) {}
    
    final void openPage(PageData pagedata) {
      loadPage(pagedata, 0);
    }
    
    public final void navigate(String url) {
      openUrl(url, (PageData) null, 0);
    }
    
    // 加载侧边栏 sl_side_bar
    public final boolean loadSidebar(Hashtable table) {
      // Returns at once when two or more entries are already loaded, so the sidebar is built only
      // once; with fewer than two, parsing runs again and appends to the existing list.
      if (sidebarItems != null && sidebarItems.size() >= 2) {
        return true;
      }
      if (sidebarItems == null) {
        sidebarItems = new Vector();
      }
      
      Vector vector = ParseEngine.selectItems(table, "sl_side_bar", buildSidebarItem());
      UCItem ucitem = null;
      if (vector != null && vector.size() > 0) {
        ucitem = (UCItem)(vector.elementAt(0));
      }
      // Stops when the client listener reports it is inactive; the check is repeated for every
      // entry below, so a partly filled sidebarItems list can be left behind.
      if (client != null && client.getClientListener() != null && !client.getClientListener().isActive()) {
        return false;
      }
      boolean flag;
      if (ucitem != null) {
        clearItemQueue();
        UCItem entry = ParseEngine.childAt(ucitem, 0);
        byte height = 0;
        do {
          if (client != null && client.getClientListener() != null && !client.getClientListener().isActive()) {
            return false;
          }
          try {
            UCItem titleItem = ParseEngine.childAt(entry, 0);
            UCItem urlItem = ParseEngine.childAt(entry, 1);
            UCItem iconItem = ParseEngine.childAt(entry, 2);
            String title = (String)titleItem.data;
            String url = (String)urlItem.data;
            byte[] icon = (byte[])iconItem.data;
            Image image;
            try {
              image = Image.createImage(icon, 0, icon.length);
            } catch (Exception e) {
              image = getLocalImage(25);
            }
            // 以第一个图标确定条目高度
            if (height == 0) {
              // Only the first entry sets the shared row height, as its image's c() plus 6; for
              // example, 20 gives 26. The byte cast wraps for sums above 127.
              height = sidebarItemHeight = (byte)(image.c() + 6);
            }
            Object[] aobj = {title, url, icon};
            sidebarItems.addElement(aobj);
          } catch (Throwable throwable) {
          }
          entry = entry.next;
          Common.releaseItem((UCItem)null);
        } while (entry != null);
        commitItemQueue();
        flag = true;
      } else {
        onReset();
        flag = false;
      }
      // Released on both paths; when no sl_side_bar item was found this releases null.
      Common.releaseItem(ucitem);
      return flag;
    }
    
    // 保存处理
    public final boolean saveAll(boolean flag) {
      // All three saves always run, but only the result of saveSettings is returned.
      saveDownloads(flag);
      saveHistory(flag);
      return true == saveSettings(flag);
    }
    
    /**
     * Called when the user selects the save page command.
     */
    public final void savePage(PageData pagedata) {
      if(pagedata.url.equals("ext:pagesave"))
        openFileSystemWindow(1, 1);
      else
        showSaveDialog(1);
    }

    // 保存ControlCenterDownload的items
    public final void saveDownloads(boolean flag) {
      if (currentWindow != null) {
        ControlCenterDownload.saveItems(((ControlCenterDownload)currentWindow.controlCenter).items, flag);
      }
    }
    
    public final boolean interceptUrl(String s) {
      return false;
    }
    
    public final boolean saveItemTable(Hashtable hashtable) {
      freeCache(2, (PageData) null);
      boolean bflag = false;
      if (hashtable != null && !hashtable.isEmpty()) {
        // rmsItems is used here without a null check, so it must already be loaded whenever a
        // non-empty table is passed.
        if (rmsItems.containsKey("reslist")) {
          ((UCItem)rmsItems.get("reslist")).data = null;
        }
        bflag = RMSDataManager.storeItems(hashtable);
      }
      return bflag;
    }
    
    // 把暂存的时间值写回对应条目
    public void mergePendingTimestamps(Hashtable hashtable) {
      if (hashtable != null && pendingTimestamps != null) {
        // Each entry is Object[] {key, Long}; the Long goes into items[1] of the matching item.
        // Keys not in the table are dropped.
        int j = pendingTimestamps.size();
        for (int i = 0; i < j; i++) {
          Object aobj[] = (Object[])(Object[])pendingTimestamps.elementAt(i);
          String s = (String)aobj[0];
          Long long1 = (Long)aobj[1];
          if (hashtable.containsKey(s)) {
            ((UCItem)hashtable.get(s)).items[1] = long1;
          }
        }
        pendingTimestamps.removeAllElements();
        // Setting the list to null makes this a one-time merge; every later call does nothing.
        pendingTimestamps = null;
      }
    }  
    
    public void initialize(boolean flag) {
      try {
        // The order matters: the timestamps can only merge into rmsItems after it is loaded, and
        // defaults are added after that. Any failure skips the remaining steps silently.
        initAndLoad(flag);
        mergePendingTimestamps(rmsItems);
        addDefaultItem();
        restoreDefaultUrl();
      } catch (Throwable throwable) {
      }
    }    
    
    // rtsp: 地址交给媒体处理
    public final boolean handleRtsp(String string) {
      if (!Common.isEmpty(string)) {
        if (string.startsWith("rtsp:")) {
          playMedia(string);
          return true;
        }
      }
      return false;
    }
    
    public void setFastMode(boolean fastMode) {
      this.fastMode = fastMode;
    }
    
    // 是否短信拦截 sms: smsto:
    public final boolean handleSms(String string) {
      if (!Common.isEmpty(string)) {
        if (string.startsWith("sms:") || string.startsWith("smsto:")) {
          if (Common.isNotEmpty(string)) {
            String arrays = "";
            String body = "";
            
            // 冒号位置
            int i = string.indexOf((int)':');
            // 逗号位置（含全角）
            int j = string.indexOf((int)',');
            // The full-width comma and question mark are used only when the ASCII mark is absent.
            if (j == -1) j = string.indexOf((int)'，');
            // 问号位置（含全角）
            int k = string.indexOf((int)'?');
            if (k == -1) k = string.indexOf((int)'？');    
            if (i != -1) {        
              if (j != -1) {
                // Requires at least one character between the colon and the comma; anything after
                // the first comma is not a recipient.
                if (j - 1 > i)
                  arrays = string.substring(i + 1, j);
              } else if (k != -1 && i < k) {
                arrays = string.substring(i + 1, k);
              } else if (string.indexOf("body=") == -1){
                arrays = string.substring(i + 1);
              }
            }
            
            // 处理短信体
            int bodyIndex = string.indexOf("body=");
            if (bodyIndex != -1) {
              // Everything after "body=" is the body, including any later parameters. For example,
              // "smsto:12345?body=Hi%20there" gives recipient "12345" and body "Hi there". A
              // failed decode keeps the raw text.
              body = string.substring(bodyIndex + 5);
              if (Common.isNotEmpty(body)) {
                try {
                  body = WMLSimpleURL.decode(body, "UTF-8");
                } catch (UnsupportedEncodingException e){
                }
              }
            }
            
            // Counted whenever the scheme matches, even when the recipients are empty.
            smsCount++;
            composeSms(null, Common.normalizeRecipients(arrays), body);
            return true;
          }
        }
      }
      return false;
    }
    
    // 在本地页面列表中查找 ext:lp: 页面
    public final PageData findLocalPage(String string) { 
      if (!Common.isEmpty(string)) {
        int i = (pageList == null ? 0 : pageList.size());
        for (int j = 0; j < i; j++) {
          String s = (String)((Object[])(Object[])pageList.elementAt(j))[0];
          // Matches only list entries with the ext:lp: prefix against the rest of the address; the
          // first match wins, and its index j is the position shown.
          if (s.startsWith("ext:lp:") && string.equals(s.substring("ext:lp:".length(), s.length()))) {
            PageData page = createStartPage();
            getCurrentWindow().showPageAt(page, j);
            return page;
          }
        }
        
      }
      return null;
    }
    
    public void setSuspended(boolean suspended) {
      this.suspended = suspended;
    }

    public final void checkUrl(String string) {
    }
    
    public void setVisible(boolean visible) {
      this.visible = visible;
    }

    // 生成本地页面 ext:lp:
    public final PageData loadLocalPage(String s) {
      PageData pagedata = null;
      UCItem lp_ucitem = null;
      String name = s;
      try {
        if (s.startsWith("ext:lp:")) {
          // Because the prefix is stripped, "ext:lp:x" and "x" find the same page.
          name = s.substring(7);
        }
        lp_ucitem = buildSettingsItem();
        Vector pageListM = ParseEngine.findItems(rmsItems, name, lp_ucitem, this);
        // Cleared so that the finally block releases only the item that was found, not the
        // template passed in.
        lp_ucitem = null;
        if (pageListM != null && pageListM.size() > 0) {
          lp_ucitem = (UCItem)(pageListM.elementAt(0));
        }
        if (lp_ucitem != null) {
          pagedata = new PageData();
          pagedata.pageType = 4;
          pagedata.setUrl("ext:lp:" + name);
          buildPage(pagedata, lp_ucitem);
        }
      } catch (Exception e) {
        pagedata = null;
      } finally {
        Common.releaseItem(lp_ucitem);
      }
      
      // 未找到时走内置页面
      if (pagedata == null) {
        // When no stored page matches, a built-in page is tried; an unknown name still yields an
        // empty PageData, so this never returns null.
        pagedata = new PageData();
        if ("ext:lp:lp_help".equals("ext:lp:" + name)) {
          pagedata.setUrl("ext:lp:lp_help");
          loadHelpPage(pagedata, "h.htm");
          if (clientListener != null) {
            clientListener.setTitle(ResourceManagerFactory.getInstance().getString("Help"));
          }
        } else if ("ext:lp:lp_about".equals("ext:lp:" + name)) {
          loadAboutPage(pagedata);
          if (clientListener != null) {
            clientListener.setTitle(ResourceManagerFactory.getInstance().getString("About"));
          }
        } else if ("ext:lp:lp_history".equals("ext:lp:" + name)) {
          resetPageData(pagedata);
        } else if ("ext:lp:lp_about".equals("ext:lp:" + name)) {
          pagedata.setUrl("ext:lp:lp_about");
          loadHelpPage(pagedata, "ab.htm");
        }
      }
      return pagedata;
    }  
    
    public void dispatchKey(int keyCode) {
      if (client != null && client.initCanvas != null ) {
        client.initCanvas.dispatchKey(keyCode);
      }
    }
    
    @Override
    public final void onPointerReleased(int x, int y) {
      try {
        getActiveWindow().handlePointerReleased(x, y);
      } catch (Exception exception){
      } catch (OutOfMemoryError outofmemoryerror) {
        checkMemory();
      }
    }
    
    public final void closeWindowAt(int i) {
      // Out-of-range indexes are ignored, and the last remaining window is never closed.
      if (i < 0 || i >= windows.size())
        return;
      if (windows.size() == 1)  // 至少保留一个窗口
        return;
      WebWindow webwindow = (WebWindow)windows.elementAt(i);
      if (webwindow == currentWindow) {
        // The current window goes through closeCurrentWindow2 instead of being removed directly
        // here.
        closeCurrentWindow2();
      } else {
        webwindow.release();
        windows.removeElementAt(i);
      }
      if (windows.size() < 2) {
        // The tab bar mode resets once fewer than two windows remain.
        tabBarMode = 0;
      }
    }
    
    // 拖动事件，40ms 内只处理一次
    @Override
    public final void onPointerDragged(int i, int j) {
      try {
        long currentTimeMillis = System.currentTimeMillis();
        // lastDragTime is static, so the throttle is shared by all instances. Drags inside the
        // window are dropped, not queued: at 0, 30 and 50 ms only 0 and 50 are handled.
        if (currentTimeMillis - lastDragTime > 40L)   {
          lastDragTime = currentTimeMillis;
          getActiveWindow().handlePointerDragged(i, j);
        }
      } catch (Exception exception){
      } catch (OutOfMemoryError outofmemoryerror) {
        checkMemory();
      }  
    }
    
    public void setActive(boolean active) {
      this.active = active;
    }

    public final boolean handlePluginUrl(String string) {
      if ("t:acp:player:".equals(string)) {
        navigate("t:acp:player:");
        return true;
      } else
        if (string != null && string.startsWith("t:acp:plugin:")) {
      	   navigate(string);
      	   return true;
      	} else {
          return false;
        }
    }

    public final void trackMove(int i) {
    }    

    public final void trackMoveTo(int i, int j) {
    } 

    // URL是否为 apk
    public final boolean isApkUrl(String url) {
    	String rules[] = {
    	  ".apk"
      };
      boolean flag = false;
      if (!Common.isEmpty(url)) {
        for (int i = 0; i < rules.length; i++) {
          // This is a case-insensitive match anywhere in the address, so "x.APK?y" and "a.apks"
          // also count.
          if (url.toLowerCase().indexOf(rules[i]) != -1) {
            flag = true;
            return flag;
          }
        }
      }
      return flag;
    }
    
    public final Image getLocalImage(int i) {
      return loadImage((Object) ("ext:li:" + i));
    }  
    
    public final void setKeyState(int i, int j) {
      lastKeyCode = i;
      keyState = (byte)j;
      keyEventCount++;
    }  

    // 内容类型是否为 Java 应用
    public final boolean isJavaAppType(String url) {
      if (Common.isNotEmpty(url) && (url.toLowerCase().equals("text/vnd.sun.j2me.app-descriptor") || url.toLowerCase().equals("application/java-archive"))) {
        return true;
      } else {
        return false;
      }
    }
    
    // apk 地址中的 '.' 替换为 '_'
    public String maskDownloadUrl(String target) {
      String as = target;
      if(Common.platformType == 0 && isApkUrl(target)){
        try{
          as = target.replace('.', '_'); 
        }catch(Exception e){
        }
      }
      return as;
    }

    @Override
    public final void onKeyReleased(int i) {
      setKeyState(i, 0);
      // Only key -11 forwards its release to the window, with state 2.
      if (i == -11) {
        getActiveWindow().onKey(i, 2);
      }
    }
    
    public final void processKey(int i, int j) {
      WebWindow webLoad = getActiveWindow();
      // In displayMode 1 the window gets the key directly and handleKey is skipped.
      if (webLoad.displayMode == 1 || !handleKey(i)) {
        webLoad.onKey(i, j);
      }
    }   
    
    @Override
    public final void onKeyRepeated(int i) {
      try {
        keyRepeat = 1;
        int code = mapKeyCode(i, false);
        // Repeats of mapped codes 8, 48, 53, 55 and 57 are ignored.
        if (code != 8 && !(code == 57 || code == 48 || code == 53 || code == 55)) {
          // The screen is redrawn only on the first repeat; later repeats just update the key
          // state.
          if (keyState != 2) {
            setKeyState(i, 2);
            refreshScreen();
          } else {
            setKeyState(i, 2);
          }
        }
      } catch (Exception exception) {
      }
    }
    
    public final void addVisitedAddress(String url) {
      if (!Common.isEmpty(url)) {
        if (url.startsWith("http://")) {
          url = url.substring(7);
        }
        // At most one prefix is normally stripped; the same applies in addTypedAddress. Both lists
        // are capped at 20 entries, and urlHistory at 10.
        if (url.startsWith("https://")) {
          url = url.substring(8);
        }
        if (Common.isNotEmpty(url)) {
          addToHistory(url, visitedAddresses, 20);
        }
      }
    }

    // 让当前窗口以外的窗口释放内存
    public final boolean freeOtherWindows(int i, int j) {
      int k[] = getWindowSizes();
      boolean flag = false;
      for (int l = 0; l < k.length; l++) {  
        // Walks windows in the order of the indexes from getWindowSizes and stops at the first
        // window, other than the current one, whose freeMemory succeeds.
        WebWindow webwindow = (WebWindow)windows.elementAt(k[l]);
        if (webwindow == null)
          continue;
        if (webwindow.equals(currentWindow))
          continue;
        flag = webwindow.freeMemory(i, j);
        if (flag) {
          break;
        }
      }
      return flag;
    }
    
    public final void onKeyPressed(int i) {
        try {
            processKey(mapKeyCode(i, false), 1);
        }catch (Exception e) {
        }
    }  

    public final void addTypedAddress(String url) {
      if (!Common.isEmpty(url)) {
        if (url.startsWith("http://")) {
          url = url.substring(7);
        }
        if (url.startsWith("https://")) {
          url = url.substring(8);
        }
        if (Common.isNotEmpty(url)) {
          addToHistory(url, typedAddresses, 20);
        }
      }
    }

    @Override
    protected void onShow() {
      try {
        // The pending page is restored only on the first show; key state and the repaint happen
        // every time.
        if (!resumed) {
          resumed = true;
          WebWindow webwindow = getActiveWindow();
          if (webwindow != null && !webwindow.isLoading()) {
            PageData pagedata = webwindow.getPendingPage();
            // A negative anchor index falls back to 0.
            byte byte0 = pagedata.anchorIndex < 0 ? 0 : pagedata.anchorIndex; 
            webwindow.showPageAt(webwindow.getPendingPage(), byte0);
          }
        }
        keyState = 0;
        refreshScreen();
      } catch (Throwable t) {
      }
    }
    
    public final void sendKey(int i) {
      processKey(i, 0);
    }
    
    public final void addUrlHistory(String url) {
       addToHistory(url, urlHistory, 10);
    }
    
    public final void onMediaEvent(int i) {
    }
    
    public final void openMedia(String s) {
      if (s != null) {
        int i = OpenMedia.a(s);
        // For codes 2 and 3 from OpenMedia.a, while ConnectivityStatus.c is 3, a message is shown
        // and nothing is opened.
        if ((2 == i || 3 == i) && 3 == ConnectivityStatus.c() && getShellListener() != null) {
          getShellListener().showMessage("wap\u4ee3\u7406\u8054\u7f51\u65b9\u5f0f\u4e0b\uff0c\u4e0d\u652f\u6301\u76f4\u63a5\u6253\u5f00\uff0c\u8bf7\u70b9\u51fb\u4fdd\u5b58");
          return;
        }
      }
      if (1 == getMediaType(s)) {
        closeIfNotLoading();
      }
    }
    
    public final void playMedia(String url) { 
      int i = getMediaType(url);
      if (i == 2 || (i == 1 && Common.platformType == 0) ) {
          openExternal(WebClient.messages[102]);
      }
    }
    
    public final boolean checkUpdate(int i) {
      // Argument 0 is a manual check that always navigates.
      if (i == 0) {
        navigate("t:cp:");
        return true;
      } else if (((autoCheckDone == false) || (checkMode == 1)) && (System.currentTimeMillis() - RMSDataManager.lastCheckTime) > RMSDataManager.checkInterval && RMSDataManager.checkInterval != 0L) {
        // The time is stamped before navigating, so a failed check still waits a full interval.
        RMSDataManager.lastCheckTime = System.currentTimeMillis();
        navigate("t:acp:");
        autoCheckDone = true;
        return true;
      }
      return false;
    }

    @Override
    public JUCClientListener getShellListener() {
      return clientListener;
    }
    
    // 修改网络类型
    public final void setNetworkType(int i) {
      RMSDataManager.networkType = (byte)i;
      // The new value is flushed before the reset so that it persists; the same order holds in
      // setDisplayStyle.
      RMSDataManager.flush();
      resetAll();
      refreshScreen();
    }
    
    public final void openExternal(String s) {
    }
    
    // 左软键图片
    public final Image getLeftSoftkeyImage() {
      Object aobj[] = getLeftSoftkeys();
      Object obj = null;
      if (aobj == null)
        obj = null;
      else {
        // The image is element [2] of the soft key array.
        obj = aobj[2] == null ? null : (Image)aobj[2];
      }
      return ((Image) (obj));
    }
    
    public final void setDisplayStyle(int style) {
      RMSDataManager.displayStyle = (byte)style;
      RMSDataManager.flush();
      clearIcons();
      resetAll();
      refreshScreen();
    }
    
    // 通过短信分享地址
    public final void shareBySms(String s) {
      StringBuffer stringbuffer = new StringBuffer("ext:sms/");
      // An empty address is replaced by a fixed default before the suffix is appended.
      stringbuffer.append(Common.isEmpty(s) ? "http://wap.example" : s).append(" ").append("(Acme浏览器)");
      openSmsPage(stringbuffer.toString(), null, null, null);
    }
    
    public void onTextEntered(String s) {
    }

    public final boolean isItemsEmpty() {
      return rmsItems == null || rmsItems.isEmpty();
    }  
    
    public final boolean ensureMemory(int percent) { 
      // Reclaim runs only when memory is low; otherwise this reports success without doing
      // anything.
      return isMemoryLow(percent) ? reclaimMemory(percent) : true;
    }
    
    public void onLinkSelected(String s) {
    }

    // 从RMS加载数据
    public final boolean loadItems() {
      if (pageList == null) {
        pageList = new Vector();
      }
      if (rmsItems == null) {
        rmsItems = new Hashtable(64);
      }
      boolean flag;
      if (rmsItems != null) {
        RMSDataManager.readItems(rmsItems);
        // True only when at least one item was read. The null check above cannot fail after the
        // assignment.
        flag = rmsItems.size() > 0;
      } else {
        flag = false;
      }
      return flag;
    }
    
    // 内存检测
    public final boolean isMemoryLow(int percent) {
      // Checks get more expensive in order: a plain reading, then after gc, then the heap check
      // used only in layout three.
      if (Common.getFreeMemory() > percent) {
        return false;
      }
      Common.gc();
      if (Common.getFreeMemory() > percent) {
        return false;
      }
      if (isLayoutThree()) {
        if (Common.getFreeHeap() > percent) {
          return false;
        }
      }
      long elapsedTime = getElapsedTime();
      // 4194304 is 4 × 1024 × 1024 bytes, that is, 4 MiB.
      if (memoryLimit - elapsedTime > 4194304L)
        return true;
      return elapsedTime < percent;
    }    
    
    public final synchronized void persist() { 
    	syncItems(true);
    }  

    // 更新默认搜索地址
    public void updateDefaultSearch(String url) {
      if (Common.isEmpty(url) || rmsItems == null || !rmsItems.containsKey("default_us")) {
        return;
      }
      UCItem ucitem = (UCItem)rmsItems.get("default_us");
      if (url.startsWith("http://")) {
        url = url.substring(7);
      }
      if (!url.equals(ucitem.items[0])) {
        String oldUrl = (String)ucitem.items[0];
        Enumeration enumeration = rmsItems.elements();
        do {
          if (!enumeration.hasMoreElements()) {
            break;
          }
          UCItem ucitem1 = (UCItem)enumeration.nextElement();
          // Every item holding the old address is rewritten, including default_us itself.
          if (oldUrl.equals(ucitem1.items[0])) {
            ucitem1.items[0] = url;
          }
        } while (true);
      }
    }    
    
    // 分步释放内存，全部步骤无效后 8 秒内不再尝试
    public final boolean reclaimMemory(int percent) {
      if (cleanupExhausted) {
        long now = System.currentTimeMillis();
        // After a fully failed round, calls within the next 8 seconds return false at once without
        // trying.
        if (now - lastCleanupTime < 8000L)
          return false;
      }
      cleanupExhausted = false;
      boolean flag3 = false;
      for (int step = 0; step < 4; step++) {
        switch (step) {
          case 0:
            PageData pagedata = null;
            try {
              pagedata = getCurrentWindow().getCurrentPage();
            } catch (Exception exception) {
            }
            // Step 0 frees caches, keeping the page being viewed, and closes connections.
            freeCache(1, pagedata);
            freeCache(2, (PageData) null);            
            NetworkEngine.closeConnections(3);
            Common.gc();
            break;
          case 1:
            // Step 1 returns as soon as another window frees memory, without checking memory
            // again.
            flag3 = freeOtherWindows(percent, step);
            break;
          case 2:
            clearIcons();
            Common.gc();
            break;
          default: 
            break;
        }
        if (flag3) {
          return flag3;
        }
        // Memory is checked again after each step, so cleanup stops at the cheapest step that is
        // enough. Step 3 does no work itself and only makes this final check.
        flag3 = !isMemoryLow(percent);
        if (flag3) {
          return flag3;
        }
        if (step == 3) {
          cleanupExhausted = true;
          lastCleanupTime = System.currentTimeMillis();
          return flag3;
        }
      }
    
      return flag3;
    }    
    
    public final void repairItems() { 
      if (rmsItems != null) {
          Enumeration enumeration = rmsItems.elements();
          while (enumeration.hasMoreElements()) {
            Common.repairItem((UCItem)enumeration.nextElement());
          }
      }
    }    
    
    // 是否有文本为 "null" 且地址为 key 的条目
    public boolean hasUnnamedItem(String key) {
      if (key != null && rmsItems != null) {
        UCItem ucitem;
        for (Enumeration enumeration = rmsItems.elements(); enumeration.hasMoreElements(); ) {
          ucitem = (UCItem)enumeration.nextElement();
          // Matches the literal text "null", not a null reference; an item whose text field is
          // null would throw here.
          if (ucitem.text.equals("null") && ((String)(String)ucitem.items[0]).equals(key)) {
            return true;
          }
        }
      }
      return false;
    }    
}

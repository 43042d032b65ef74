package com.uc.jcore;
import solterix.javax.microedition.lcdui.Command;
import solterix.javax.microedition.lcdui.CommandListener;
import solterix.javax.microedition.lcdui.Display;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

public class WebCanvas extends UCCanvas implements CommandListener
{
    public static final byte LAYOUT_NORMAL = 0;
    public static final byte LAYOUT_FULLSCREEN = 2;
    public static final byte LAYOUT_NORMAL_ALT = 4;
    public static final byte LAYOUT_NO_TITLE = 1;
    public static byte scrollBarWidth = 5;
    public static PageData defaultPage = null;
    public static Vector bookmarks = new Vector(8);
    public static Vector recentItems = new Vector(8);
    public static Vector favorites = new Vector(10);
    public static Vector inputHistory = new Vector(10);
    public static Vector historyEntries = new Vector(6);
    public static Vector cachedEntries = new Vector(6);
    public static long lastCheckTime = 0L;
    public static String channelId = null;
    public static String lastUrl = "";
    public static long lastReadTime = 0L;
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int contentWidth = 0;
    public static int itemWidth = 0;
    public static int offsetX = 0;
    public static int leftWidth = 0;
    public static byte defaultOption = 0;
    public static int[] tabPositions = {0, 0};
    public static int[] tabSizes = {0, 0};
    public static int tabHeight = 0;
    public static int[] viewSize = {0, 0};
    public static int panelY = 0;
    public static int clipX = 0;
    public static int panelLeft = 0;
    public static int clipWidth = 0;
    public static int halfWidth = 0;
    public static String deviceId = "";
    public static short capabilityFlags = 0;
    public static int pageCounter = 0;
    public static String homeUrl = "";
    public static boolean autoLoadImages = false;
    public static String buildVersion = "352";
    public static String channelCode = "139";
    public static String clientVersion = "7.2.2.54";
    public byte screenMode;
    public int maxDataSize;
    public WebClient client = null;
    public Display display = null;
    public Vector windows = new Vector(4);
    public WebWindow downloadWindow = null;
    public byte pendingMode = -1;
    public int currentIndex = -1;
    public KeyPressSet keyPressSet = null;
    public int titleFont = 0;
    public int statusFont = 0;
    public byte layoutType = 0;
    public boolean multiWindow = false;
    public Vector startPageEntries = null;
    public byte lastAction = -1;
    public Hashtable itemTable = null;
    private Vector adItems = null;
    private short historyDepth = -1;
    private long lastActivityTime = 0L;
    private OmaDescriptor omaDescriptor = null;
    public boolean hasNewMessage = false;
    UCCommand menuCommand = new UCCommand(WebClient.commandLabels[1], (short) -1);
    Command okCommand = new Command(WebClient.buttonLabels[4], 4, 3);
    Command confirmCommand = new Command(WebClient.dialogLabels[35], 4, 3);
    RequestQueue pendingQueue = null;
    public byte loadState = 0;
    public byte menuMode = 0;
    private int scrollTarget = -2;
    public Timer refreshTimer;

    private final boolean saveSession(boolean flag)
    {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
        DataOutputStream dataoutputstream = new DataOutputStream(bytearrayoutputstream);
        try
        {
            // The write order is the record layout. Anything reading this record must read the
            // fields in exactly this order and with the same widths.
            dataoutputstream.writeByte(lastAction);
            dataoutputstream.writeInt(pageCounter);
            dataoutputstream.writeLong(RMSDataManager.trafficSent);
            dataoutputstream.writeLong(RMSDataManager.trafficReceived);
            dataoutputstream.writeLong(0);
            dataoutputstream.writeUTF(Common.nullToEmpty(ControlCenterFileSystem.lastDir));
            dataoutputstream.writeUTF(Common.nullToEmpty(ControlCenterDownload.pathSeparator));
            // Each list count is written as a single byte, so a list must stay at 255 entries or
            // fewer for the count to match the items that follow.
            dataoutputstream.writeByte(RMSDataManager.settingFlags.length);
            for (int i = 0; i < RMSDataManager.settingFlags.length; i++)
            {
                dataoutputstream.writeBoolean(RMSDataManager.settingFlags[i]);
            }
            dataoutputstream.writeShort(RMSDataManager.settingValue);
            int j = bookmarks.size();
            int count;
            // when storage runs short only the last five items are kept
            if (j >= 5 && 524288 > RMSDataManager.getAvailableSize(RMSDataManager.storeNames[3]))
            {
                count = 5;
            } else
            {
                count = j;
            }
            dataoutputstream.writeByte(count);
            for (int l = j - count; l < j; l++)
            {
                UCItem ucitem = (UCItem)bookmarks.elementAt(l);
                dataoutputstream.writeByte(ucitem.kind);
                dataoutputstream.writeUTF(Common.nullToEmpty(ucitem.text));
                dataoutputstream.writeUTF(Common.nullToEmpty(ucitem.hint));
            }
            dataoutputstream.writeByte(historyEntries.size());
            for (int k = 0; k < historyEntries.size(); k++)
            {
                dataoutputstream.writeUTF(Common.nullToEmpty((String)historyEntries.elementAt(k)));
            }

            NetworkEngine.writeState(dataoutputstream);
            j = recentItems.size();
            // The same 512 KiB (0x80000) test applies here, but for recent items it is the first
            // five entries that are kept.
            if (j >= 5 && 0x80000 > RMSDataManager.getAvailableSize(RMSDataManager.storeNames[3]))
            {
                j = 5;
            }
            dataoutputstream.writeByte(j);
            for (int i1 = 0; i1 < j; i1++)
            {
                UCItem ucitem1 = (UCItem)recentItems.elementAt(i1);
                dataoutputstream.writeByte(ucitem1.kind);
                dataoutputstream.writeUTF(Common.nullToEmpty(ucitem1.text));
                dataoutputstream.writeUTF(Common.nullToEmpty(ucitem1.hint));
            }

            writeItems(itemTable, dataoutputstream);
            // lastUrl, homeUrl and pathRoot are written without nullToEmpty, so they must be
            // non-null. A null makes writeUTF throw, and the method then returns false without
            // saving.
            dataoutputstream.writeUTF(lastUrl);
            dataoutputstream.writeUTF(homeUrl);
            dataoutputstream.writeBoolean(autoLoadImages);
            dataoutputstream.writeShort(historyDepth);
            dataoutputstream.writeLong(lastReadTime);
            dataoutputstream.writeUTF(ControlCenterDownload.pathRoot);
            dataoutputstream.writeByte(cachedEntries.size());
            for (int k1 = 0; k1 < cachedEntries.size(); k1++)
            {
                dataoutputstream.writeUTF(Common.nullToEmpty((String)cachedEntries.elementAt(k1)));
            }

            RMSDataManager.saveSessionRecord(bytearrayoutputstream.toByteArray(), flag);
            return true;
        }
        catch (Exception exception)
        {
            return false;
        }
        finally
        {
            if (dataoutputstream != null)
            {
                try
                {
                    dataoutputstream.close();
                }
                catch (Exception exception1) { }
            }
            if (bytearrayoutputstream != null)
            {
                try
                {
                    bytearrayoutputstream.close();
                }
                catch (Exception exception2) { }
            }
        }
    }

    private final void releasePageData(PageData pagedata)
    {
    }

    private final void saveHistory(boolean flag)
    {
        ByteArrayOutputStream bytearrayoutputstream = null;
        DataOutputStream dataoutputstream = null;
        try
        {
            bytearrayoutputstream = new ByteArrayOutputStream();
            dataoutputstream = new DataOutputStream(bytearrayoutputstream);
            int i = favorites.size();
            dataoutputstream.writeByte(i);
            for (int j = 0; j < i; j++)
            {
                dataoutputstream.writeUTF((String)favorites.elementAt(j));
            }

            i = inputHistory.size();
            dataoutputstream.writeByte(i);
            for (int k = 0; k < i; k++)
            {
                dataoutputstream.writeUTF((String)inputHistory.elementAt(k));
            }

            RMSDataManager.saveHistoryRecord(bytearrayoutputstream.toByteArray(), flag);
        }

        catch (Exception exception1) { }
        finally
        {
            if (dataoutputstream != null)
            {
                try
                {
                    dataoutputstream.close();
                }
                catch (Exception e)
                {
                }
            }
            if (bytearrayoutputstream != null)
            {
                try
                {
                    bytearrayoutputstream.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    private final void clearPageData(PageData pagedata)
    {
    }

    private final void resetPageData(PageData pagedata)
    {
    }

    private final void openFileSystemWindow(int i, int j)
    {
        // The window is added before its control center is built and attached, and the repaint
        // comes last.
        WebWindow webwindow = new WebWindow(this, (byte)7);
        addWindow(webwindow);
        PageData pagedata = new PageData();
        ControlCenterBase controlcenterbase = new ControlCenterFileSystem(this, webwindow, i, j);
        controlcenterbase.handlePageData(pagedata);
        webwindow.setControlCenter(controlcenterbase);
        markDirtyAndRepaint();
    }

    private final void loadAboutPage(PageData pagedata)
    {
        try
        {
            pagedata.setUrl("ext:lp:lp_about");
            byte abyte0[] = null;
            // A resource from the window's client listener takes priority over the bundled
            // about.htm. If neither is found, the stream constructor throws and only the URL is
            // set on the page.
            if (getCurrentWindow() != null && getCurrentWindow().getClientListener() != null)
            {
                abyte0 = getCurrentWindow().getClientListener().loadResource("uc/about.htm");
            }
            if (abyte0 == null)
            {
                abyte0 = Common.readResource("about.htm", this);
            }
            ByteArrayInputStream bytearrayinputstream = new ByteArrayInputStream(abyte0);
            DataInputStream datainputstream = new DataInputStream(bytearrayinputstream);
            UCBufferInputStream ucbufferinputstream = new UCBufferInputStream(bytearrayinputstream);
            ParseEngine parseengine = new ParseEngine(this, getCurrentWindow(), pagedata, datainputstream, ucbufferinputstream);
            int flags = 0 | 1;
            parseengine.parseAll();
            parseengine.finishParse();
            parseengine.release();
            pagedata.pageType = 0;
        }
        catch (Exception exception) { }
    }

    private void loadOmaPage(PageData pagedata)
    {
        pagedata.setState(7);
        pagedata.setUrl("ext:OMA");
        pagedata.pageType = 4;
        try
        {
            LayoutEngine layoutengine = LayoutEngine.create(pagedata, true, 1);
            layoutengine.setFlags(512, 0);
            layoutengine.layoutWithoutMargin();
            layoutengine.addText(WebClient.omaMessages[0]);
            layoutengine.addField(WebClient.omaMessages[1], null);
            layoutengine.breakLine();
            if (omaDescriptor != null)
            {
                layoutengine.addField(WebClient.omaMessages[2], omaDescriptor.name);
                layoutengine.addField(WebClient.omaMessages[3], omaDescriptor.vendor);
                // Integer division rounds down: a size of 3000 is shown as "2k".
                layoutengine.addField(WebClient.omaMessages[4], omaDescriptor.size / 1024 + "k");
                layoutengine.addField(WebClient.omaMessages[5], omaDescriptor.type);
                layoutengine.addField(WebClient.omaMessages[6], omaDescriptor.description);
                layoutengine.addField(WebClient.omaMessages[7], omaDescriptor.version);
                layoutengine.addField(WebClient.omaMessages[8], omaDescriptor.nextUrl);
                layoutengine.addField(WebClient.omaMessages[9], omaDescriptor.infoUrl);
            }
            layoutengine.updateScroll();
            layoutengine.releaseBuffer();
        }
        catch (Exception exception) { }
        // The repaint runs even when the layout above failed.
        markDirtyAndRepaint();
    }

    public static final boolean isWithinLimit(int i)
    {
        // -1 selects the default limit of 2048, so isWithinLimit(-1) is true while
        // getElapsedTime() is at most 2048.
        if (i == -1)
        {
            i = 2048;
        }
        return getElapsedTime() <= i;
    }

    public void showStatus(String s)
    {
        if (getListener() != null)
        {
            getListener().onStatus(s);
        }
    }

    public final boolean handleBack()
    {
        return refreshIfStale(false, false);
    }

    public boolean handleKey(int i)
    {
        WebWindow webwindow = getActiveWindow();
        // Returns true only when the key was consumed here. With a submenu open or with fewer than
        // two windows, the key is always left to the caller.
        boolean flag;
        if (webwindow.subMenu != null && webwindow.subMenu.menuState == 1)
        {
            flag = false;
        } else
        if (windows.size() < 2)
        {
            flag = false;
        } else
        {
            switch (menuMode)
            {
                case 2: // '\002'
                    switch (i)
                    {
                        case -8:
                            break;

                        case 1: // '\001'
                        case 50: // '2'
                            if (dirtyFlags != 0)
                            {
                                dirtyFlags |= 4;
                                repaintIfDirty();
                            }
                            return true;

                        case 2: // '\002'
                        case 52: // '4'
                            goBack();
                            markDirtyAndRepaint();
                            return true;

                        case 5: // '\005'
                        case 51: // '3'
                        case 54: // '6'
                            goForward();
                            markDirtyAndRepaint();
                            return true;

                        case 6: // '\006'
                        case 56: // '8'
                            // The mode switches to 16, but the key still counts as not consumed.
                            setMenuMode((byte)16, false);
                            break;

                        case 8: // '\b'
                        case 49: // '1'
                        case 53: // '5'
                            webwindow.showMenuAt((PageData)null, (UCMenu)null, -1, -1, 0);
                            markDirtyAndRepaint();
                            return true;

                        default:
                            setMenuMode((byte)0, false);
                            break;
                    }
                    break;

                case 4: // '\004'
                    // In mode 4, only the listed keys keep the mode; any other key resets it to 0.
                    // Key -7 is kept only while the download window is active.
                    if (i != 51 && i != -1002 && i != -1004 && i != -1007 && i != -1017 && i != -8 && (!getActiveWindow().equals(downloadWindow) || i != -7))
                    {
                        setMenuMode((byte)0, false);
                    }
                    break;

                case 8: // '\b'
                    if (i == 1)
                    {
                        if (dirtyFlags != 0)
                        {
                            dirtyFlags |= 4;
                            repaintIfDirty();
                        }
                        return true;
                    }
                    // Key 1 has already returned above, so only key 50 reaches the scroll-target
                    // assignment.
                    if (i != 50 && i != 1)
                    {
                        break;
                    }
                    scrollTarget = -100;
                    return true;

                case 16: // '\020'
                    if (i != 56 && i != 6)
                    {
                        break;
                    }
                    scrollTarget = 1000;
                    return true;

                default:
                    break;
            }
            flag = false;
        }
        return flag;
    }

    public void startRefreshTimer(int i)
    {
        if (refreshTimer == null)
        {
            refreshTimer = new Timer();
            // The first delay is i milliseconds, then the task repeats every 0x36ee80 ms =
            // 3,600,000 ms, which is one hour. Later calls do nothing while a timer exists.
            refreshTimer.schedule(new RefreshTask(this), i, 0x36ee80);
        }
    }

    public void startTimerFromUrl(String s)
    {
        try
        {
            // For "ext:fl:30000:rest", the delay is 30000. With no second colon, no timer starts.
            // A non-numeric delay throws and is ignored.
            if (s != null && s.startsWith("ext:fl:"))
            {
                String s1 = s.substring("ext:fl:".length());
                int i = s1.indexOf(":");
                if (i != -1)
                {
                    startRefreshTimer(Integer.parseInt(s1.substring(0, i)));
                }
            }
        }
        catch (Exception exception) { }
    }

    public String appendUcParams(String s)
    {
        if (s == null || s.length() == 0)
        {
            return s;
        }
        String as[] = WMLSimpleURL.splitUrl(s);
        // parameters are only appended for the portal's own hosts
        if (as != null && as.length > 0 && as[0] != null && !isPortalHost(as[0]))
        {
            return s;
        }
        // Missing location fields are set to "0" on the shared Common fields, not only for this
        // call, so later readers see "0" instead of null.
        if (Common.mcc == null)
        {
            Common.mcc = "0";
        }
        if (Common.mnc == null)
        {
            Common.mnc = "0";
        }
        if (Common.lac == null)
        {
            Common.lac = "0";
        }
        if (Common.cellId == null)
        {
            Common.cellId = "0";
        }
        if (Common.longitude == null)
        {
            Common.longitude = "0";
        }
        if (Common.latitude == null)
        {
            Common.latitude = "0";
        }
        // Parameters are only added when a '?' appears after the first character and
        // "uc_param_str" follows it; any other URL is returned unchanged.
        if (s.indexOf("?") > 0 && s.indexOf("uc_param_str") > s.indexOf("?"))
        {
            // The two arrays are parallel: the code at index n in as1 is given the value at index
            // n in as2, so "fr" always becomes "14" and "ve" becomes clientVersion.
            String as1[] = {
                "dn", "fr", "pf", "bi", "ve", "ss", "cp", "li", "gi", "mi",
                "ch"
            };
            String as2[] = {
                deviceId, String.valueOf(14), channelCode, buildVersion, clientVersion, "", "", "mcc:" + Common.mcc + ";mnc:" + Common.mnc + 
                ";lac:" + Common.lac + ";cid:" + Common.cellId, "lat:" + Common.latitude + ";lon:" + Common.longitude, "", channelId
            };
            String s1 = s.substring(s.indexOf("uc_param_str") + "uc_param_str".length());
            int i = s1.indexOf("=");
            if (i >= 0)
            {
                String s4 = null;
                int j = 0;
                try
                {
                    String s2 = s1.substring(i + 1);
                    int k = s2.indexOf("&");
                    int l = s2.indexOf("#");
                    if (k > 0)
                    {
                        if (l > 0 && l < k)
                        {
                            k = l;
                        }
                    } else
                    if (l > 0)
                    {
                        k = l;
                    } else
                    {
                        k = s2.length();
                    }
                    j = i + (s.indexOf("uc_param_str") + "uc_param_str".length()) + 1 + k;
                    s4 = s.substring(0, j);
                    // Codes are read two characters at a time until a '#' or '&' pair is reached.
                    // An unknown code is skipped. A code already present in the URL as "&code=" is
                    // not added a second time.
                    for (s2 = s2.trim(); s2.length() > 0; s2 = s2.substring(2))
                    {
                        String s3 = s2.substring(0, 2);
                        if (s3.contains("#") || s3.contains("&"))
                        {
                            break;
                        }
                        for (int i1 = 0; i1 < as1.length; i1++)
                        {
                            if (!as1[i1].equals(s3) || s.contains("&" + s3 + "="))
                            {
                                continue;
                            }
                            s4 = s4 + '&' + s3 + '=' + as2[i1];
                            break;
                        }

                    }

                }
                catch (Exception exception)
                {
                    if (j < s.length())
                    {
                        return s4 + s.substring(j);
                    }
                    return s4;
                }
                catch (Throwable throwable)
                {
                    if (j < s.length())
                    {
                        return s4 + s.substring(j);
                    }
                    return s4;
                }
                if (j < s.length())
                {
                    s4 = s4 + s.substring(j);
                }
                return s4;
            }
        }
        return s;
    }

    private static boolean isPortalHost(String s)
    {
        // The host is cut out step by step: scheme, then path, query and fragment, then user info
        // up to the last '@', then port. Cutting the path first means an '@' inside the path
        // cannot move the start of the host.
        String host = s.toLowerCase();
        int p = host.indexOf("://");
        if (p >= 0)
        {
            host = host.substring(p + 3);
        }
        p = host.indexOf('/');
        if (p >= 0)
        {
            host = host.substring(0, p);
        }
        p = host.indexOf('?');
        if (p >= 0)
        {
            host = host.substring(0, p);
        }
        p = host.indexOf('#');
        if (p >= 0)
        {
            host = host.substring(0, p);
        }
        p = host.lastIndexOf('@');
        if (p >= 0)
        {
            host = host.substring(p + 1);
        }
        p = host.indexOf(':');
        if (p >= 0)
        {
            host = host.substring(0, p);
        }
        String domains[] = {
            "portal-one.example", "portal-two.example", "portal-three.example"
        };
        for (int i = 0; i < domains.length; i++)
        {
            if (host.equals(domains[i]) || host.endsWith("." + domains[i]))
            {
                return true;
            }
        }
        return false;
    }

    public final void onPause()
    {
    }

    public final void updateActivityTime()
    {
        lastActivityTime = System.currentTimeMillis();
    }

    public final boolean hasAdItems()
    {
        return adItems != null && adItems.size() > 0;
    }

    public final PageData createStartPage()
    {
        PageData pagedata = new PageData();
        pagedata.pageType = 2;
        pagedata.pageMode = 1;
        pagedata.setUrl("ext:startpage");
        pagedata.entries = startPageEntries;
        // startPageEntries must be non-null. Each entry is an Object[] whose third element is a
        // PageData, and a status of -1 marks it as empty. The vector is shared with the page by
        // reference, not copied.
        if (startPageEntries.size() == 0)
        {
            pagedata.emptyState = 1;
        } else
        if (((PageData)((Object[])pagedata.entries.elementAt(pagedata.entryIndex))[2]).status == -1)
        {
            pagedata.emptyState = 1;
        }
        return pagedata;
    }

    public final void ensureDefaultPage()
    {
        // The default page is static and created once, then shared by every window opened with
        // type 0.
        if (defaultPage == null)
        {
            defaultPage = new PageData();
            initDefaultPage(defaultPage);
        }
    }

    public final void openBookmarks()
    {
        ControlCenterBookmark controlcenterbookmark = new ControlCenterBookmark(this, null, null, 4);
        if (controlcenterbookmark != null)
        {
            controlcenterbookmark.reloadItems();
        }
    }

    public final void onShow()
    {
    }

    public final void onHide()
    {
    }

    public final void onFocus()
    {
    }

    public final void reload()
    {
        setFullScreen(true);
        setCurrentScreen(this);
        markDirtyAndRepaint();
    }

    public final void initSettings()
    {
        // Capability bits are only ever OR'd in, never cleared, by this method.
        if (supportsTouch())
        {
            capabilityFlags |= 1;
        }
        if (display.e() <= 2)
        {
            capabilityFlags |= 4;
        }
        if (client.resumed && hasFeatureOne())
        {
            RMSDataManager.networkMode = 1;
            RMSDataManager.showGuide = false;
        }
        scrollBarWidth = Common.getScrollBarWidth();
        // platformType 4 limits data size to 2048; all other platforms get 65000.
        if (Common.platformType == 4)
        {
            maxDataSize = 2048;
        } else
        {
            maxDataSize = 65000;
        }
    }

    public final void layoutWindows()
    {
        screenWidth = getWidth();
        screenHeight = getHeight();
        try
        {
            // Listener dimensions override the canvas size. If reading them throws,
            // getWidth/getHeight are kept.
            WebWindow webwindow = getActiveWindow();
            if (webwindow != null && webwindow.getClientListener() != null)
            {
                screenWidth = webwindow.getClientListener().getCanvasWidth();
                screenHeight = webwindow.getClientListener().getCanvasHeight();
            } else
            if (getListener() != null)
            {
                screenWidth = getListener().getCanvasWidth();
                screenHeight = getListener().getCanvasHeight();
            }
        }
        catch (Exception exception) { }
        int titleHeight = Common.getFontHeight(titleFont);
        int statusHeight = Common.getFontHeight(statusFont);
        int i = titleHeight + 2;
        int j = statusHeight + 2 + 2;
        // On screens shorter than 150 pixels, the title band grows by one pixel.
        if (screenHeight < 150)
        {
            int j1 = j + 1;
            i++;
        }
        if (windows != null)
        {
            multiWindow = windows.size() > 1;
            int k;
            // Worked example: titleHeight 16, screenHeight 320 and two windows give i = 18, k = 22
            // and tabHeight = 27. Layout 0 then gives viewSize[0] = 298, tabPositions[1] = 25 and
            // itemWidth = 273.
            if (multiWindow && (screenHeight >= 320 || screenWidth >= 320))
            {
                k = i + 4;
            } else
            {
                k = i;
            }
            tabHeight = k + 5;
            offsetX = 0;
            switch (layoutType)
            {
                case 0: // '\0'
                case 4: // '\004'
                    viewSize[0] = screenHeight - i - 4;
                    viewSize[1] = screenHeight;
                    tabPositions[0] = 0;
                    tabPositions[1] = multiWindow ? k + 3 : k + 2;
                    tabSizes[0] = 0;
                    tabSizes[1] = multiWindow ? tabPositions[1] : 0;
                    leftWidth = tabPositions[1];
                    itemWidth = viewSize[0] - leftWidth;
                    break;

                case 1: // '\001'
                    tabPositions[1] = 0;
                    tabPositions[0] = 0;
                    tabSizes[0] = 0;
                    tabSizes[1] = multiWindow ? 5 : 0;
                    viewSize[0] = screenHeight - i - 4;
                    viewSize[1] = screenHeight;
                    leftWidth = tabSizes[1];
                    itemWidth = viewSize[0] - leftWidth;
                    break;

                case 2: // '\002'
                    tabPositions[1] = 0;
                    tabPositions[0] = 0;
                    tabSizes[0] = 0;
                    tabSizes[1] = multiWindow ? 5 : 0;
                    // Layout 2 uses the full screen height with no title band.
                    viewSize[0] = viewSize[1] = screenHeight;
                    leftWidth = tabSizes[1];
                    itemWidth = viewSize[0] - leftWidth;
                    break;

                default:
                    break;
            }
            contentWidth = screenWidth - scrollBarWidth;
            // With a single window, or when no menu mode is set, the menu mode is reset to 0.
            if (windows.size() == 1 || menuMode == 0)
            {
                setMenuMode((byte)0, false);
            }
            clipWidth = screenWidth;
            // Up to 220 the value is half of screenHeight; above that it is two fifths. For 320
            // this gives 128, so panelLeft = 298 - 128 = 170 and panelY = 170 + 22 + 2 = 194.
            halfWidth = screenHeight <= 220 ? screenHeight >> 1 : screenHeight * 2 / 5;
            clipX = offsetX;
            panelLeft = viewSize[0] - halfWidth;
            panelY = panelLeft + k + 2;
        }
    }

    public final void openBlankWindow()
    {
        openWindowWithUrl((byte)1, null, (byte)-1, (byte)0);
    }

    public final void refreshDownloads()
    {
        if (downloadWindow != null)
        {
            ((ControlCenterDownload)downloadWindow.controlCenter).resumeAll();
        }
    }

    public final void closeCurrentWindow()
    {
        // Closing is refused when only one window is open, or when the only other window is the
        // download window at index 1 while index 0 is current.
        if (windows.size() > 1 && (windows.size() != 2 || currentIndex != 0 || !windows.elementAt(1).equals(downloadWindow)))
        {
            closeWindow(currentIndex);
            // The index is clamped when the closed window was the last one in the list.
            if (currentIndex >= windows.size())
            {
                currentIndex = windows.size() - 1;
                return;
            }
        }
    }

    public final void closeOtherWindows()
    {
        WebWindow webwindow = getActiveWindow();
        // Nothing is closed while the download window is active.
        if (windows.size() > 1 && webwindow != downloadWindow)
        {
            // Walking from the end keeps the indices of windows not yet visited unchanged as
            // entries are closed.
            for (int i = windows.size() - 1; i >= 0; i--)
            {
                if (i != currentIndex)
                {
                    closeWindow(i);
                }
            }

            if (currentIndex >= windows.size())
            {
                currentIndex = windows.size() - 1;
            }
        }
    }

    public final WebWindow getActiveWindow()
    {
        WebWindow webwindow = getCurrentWindow();
        // currentIndex must be in range, because getCurrentWindow returns null otherwise.
        if (webwindow.getRootWindow() != null)
        {
            return webwindow.getRootWindow();
        } else
        {
            return webwindow;
        }
    }

    public final WebWindow getCurrentWindow()
    {
        if (currentIndex >= 0 && windows != null && currentIndex < windows.size())
        {
            return (WebWindow)windows.elementAt(currentIndex);
        } else
        {
            return null;
        }
    }

    public final void goForward()
    {
        moveSelection((byte)1);
    }

    public final void goBack()
    {
        moveSelection((byte)-1);
    }

    public void flushPending()
    {
        // flush is only called when at least one request is queued.
        if (pendingQueue != null && pendingQueue.requests != null && pendingQueue.requests.size() > 0)
        {
            pendingQueue.flush();
        }
    }

    public void clearPending()
    {
        if (pendingQueue != null)
        {
            // Once pendingQueue exists, its requests vector must be non-null.
            pendingQueue.requests.removeAllElements();
        }
    }

    public final void openStartPage()
    {
        clearCacheForPage(1, (PageData)null);
    }

    public final boolean isFullscreen()
    {
        return loadState == 2;
    }

    public final int bindPageData(String s, int i, PageData pagedata)
    {
        if (pagedata == null)
        {
            return -1;
        }
        int j = startPageEntries.size();
        Object aobj[];
        // With i == -1, the entry is found by matching s against element 0, and s must be
        // non-null. If no entry matches, -1 is returned and nothing is bound, but the option is
        // still set.
        if (i == -1)
        {
            int k = 0;
            do
            {
                if (k >= j)
                {
                    aobj = null;
                    break;
                }
                aobj = (Object[])startPageEntries.elementAt(k);
                if (!s.equals((String)aobj[0]))
                {
                    k++;
                    continue;
                }
                i = k;
                break;
            } while (true);
        } else
        {
            aobj = (Object[])startPageEntries.elementAt(i);
        }
        pagedata.setOption(0, defaultOption);
        // The PageData previously held in the slot is released before the new one replaces it.
        if (aobj != null && aobj[2] != null && pagedata != aobj[2])
        {
            ((PageData)aobj[2]).release();
            aobj[2] = null;
            aobj[2] = pagedata;
        }
        return i;
    }

    public UCItem copyItemWith(UCItem ucitem, Object obj)
    {
        UCItem ucitem1 = new UCItem();
        ucitem1.itemId = ucitem.itemId;
        ucitem1.style = ucitem.style;
        ucitem1.kind = ucitem.kind;
        ucitem1.data = obj;
        // The copy takes the id, style and kind, but carries the new data; the original is then
        // linked to the copy as its parent.
        ucitem.parent = ucitem1;
        return ucitem1;
    }

    public final UCItem getCachedItem(String s)
    {
        // On the first request, the page is loaded from RMS and cached under "ext:lp:" plus the
        // name; later calls read the cache.
        Object obj = getCached((Object)("ext:lp:" + s));
        if (obj == null)
        {
            UCItem ucitem = RMSDataManager.loadLocalPage(s);
            putCacheObject((Object)("ext:lp:" + s), (Object)ucitem);
            obj = ucitem;
        }
        return (UCItem)obj;
    }

    public final WebWindow openWindow(byte abyte0, PageData pagedata, String s, byte abyte1, 
            byte abyte2)
    {
        if (windows == null)
        {
            return null;
        }
        int j = windows.size();
        // The download window is always kept last, so it is left out of the 14-window limit and
        // new windows are inserted just before it.
        if (j > 0 && windows.elementAt(j - 1).equals(downloadWindow))
        {
            j--;
        }
        if (j >= 14)
        {
            String s1 = WebClient.commonLabels[72] + "14";
            // Type 2 openings fail silently at the limit; other types show an alert first.
            if (abyte0 != 2)
            {
                getCurrentWindow().showAlert(new String[] {
                    s1
                }, 1);
            }
            return null;
        }
        // While the download window is current, a new window always opens in the background and
        // never replaces it as the current window.
        if (j > 0 && windows.elementAt(currentIndex).equals(downloadWindow) && abyte2 == 0)
        {
            abyte2 = 1;
        }
        WebWindow webwindow = new WebWindow(this);
        switch (abyte0)
        {
            case 0: // '\0'
                webwindow.setPage(defaultPage);
                break;

            case 1: // '\001'
                webwindow.setPage(createStartPage());
                break;

            case 2: // '\002'
                webwindow.setPage(pagedata);
                break;

            default:
                break;
        }
        // The active window's page is read before the new window is inserted and made current. If
        // this happened afterwards, it would return the new window's page.
        PageData pagedata1 = null;
        if (abyte0 == 0)
        {
            pagedata1 = getActiveWindow().getCurrentPage();
        }
        windows.insertElementAt(webwindow, j);
        if (abyte2 == 0)
        {
            currentIndex = j;
        }
        webwindow.setSoftkeys(webwindow.getLeftSoftkey(), webwindow.getRightSoftkey());
        if (abyte0 == 0)
        {
            loadUrl(webwindow, s, null, abyte1, pagedata1);
        }
        setMenuMode((byte)4, false);
        return webwindow;
    }

    public final WebWindow openWindowWithUrl(byte abyte0, String s, byte abyte1, byte abyte2)
    {
        return openWindow(abyte0, null, s, abyte1, abyte2);
    }

    public final WebWindow openPageInNewWindow(PageData pagedata, byte abyte0)
    {
        WebWindow webwindow = getActiveWindow();
        // The page always opens in the background. hasNewMessage stays set unless the window's
        // client listener returns true from onNewWindow; the canvas listener's result is not
        // checked.
        WebWindow webwindow1 = openWindow((byte)2, pagedata, null, (byte)-1, (byte)1);
        hasNewMessage = true;
        if (webwindow != null && webwindow.getClientListener() != null)
        {
            if (true == webwindow.getClientListener().onNewWindow())
            {
                hasNewMessage = false;
            }
        } else
        if (getListener() != null)
        {
            getListener().onNewWindow();
        }
        return webwindow1;
    }
}

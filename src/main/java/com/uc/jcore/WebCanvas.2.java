package com.uc.jcore;
import solterix.javax.microedition.lcdui.Command;
import solterix.javax.microedition.lcdui.CommandListener;
import solterix.javax.microedition.lcdui.Display;
import solterix.javax.microedition.lcdui.Displayable;
import solterix.javax.microedition.lcdui.Image;
import java.io.DataInputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class WebCanvas
    extends UCCanvas
    implements CommandListener
{

    static public boolean isActive = false;

    static public int telCount = 0;
    static public int frameCount = 0;

    static public byte displayMode = 4;

    static public String lastUrl = "";

    static public String deviceModel = "";

    public DataInputStream pageInput;

    public WebClient client = null;

    /**
     * 做屏幕显示用的 display 实例
     */
    public Display display4 = null;

    public Vector windows = new Vector(4);

    public WebWindow currentWindow = null;

    // 窗口索引值
    public int currentIndex = -1;

    public int currentIndex2 = 0;

    public int layoutVariant = 0;

    public Vector dataList = null;

    public Vector cookies = null;

    UCCommand cmdForward = new UCCommand(WebClient.commandLabels[1], (short) -1);

    UCCommand cmdHome = new UCCommand(WebClient.commandLabels[1], (short) -1);

    UCCommand backCommand2 = new UCCommand(WebClient.commandLabels[1], (short) -1);

    Command okCommand = new Command(WebClient.jmeCommandLabels[4], 4, 3);

    Command cmdBackToPage = new Command(WebClient.jmeCommandLabels[1], 3, 99);

    Command cmdCancel2 = new Command(WebClient.jmeCommandLabels[1], 4, 99);

    /**
     * 把向量中的每一对值构建成一个 UCItem，并依次链接起来。
     */
    public static UCItem buildVectorItems(int id, byte style, byte kind, Vector vector)
    {
        UCItem prev = null;
        UCItem result = null;

        int size = vector.size();
        for (int i = 0; i < size; i++)
        {
            UCItem item = (UCItem) new UCItem();
            if (result == null) result = item;
            item.itemId = (byte) id;
            item.style = style;
            item.kind = kind;
            // Each element must be an Object[] of at least two values, which become fields 1 and
            // 2. An empty vector yields null.
            Object[] data = (Object[]) vector.elementAt(i);
            item.data = new Object[] { buildTypedItem(1, (byte) 2, (byte) 12, data[0]),
                    buildTypedItem(2, (byte) 2, (byte) 12, data[1]) };
            if (i > 0)
            {
                // The parent field serves as the next link, so each item points to the one built
                // after it.
                prev.parent = item;
            }
            prev = item;
        }
        return result;
    }

    public static UCItem buildStringItem(int id, byte style, String url, byte type, byte[] cmd)
    {
        // Kinds as used here: 12 goes with strings, 1 with Integer, 13 with byte arrays, and 14
        // with an array of child items.
        return buildTypedItem(id, style, (byte) 14,
                new Object[] { buildTypedItem(1, (byte) 2, (byte) 12, url),
                        buildTypedItem(2, (byte) 2, (byte) 1, new Integer(type)),
                        buildTypedItem(3, (byte) 2, (byte) 13,
                                cmd) });
    }

    /**
     * 构建Hash链表
     */
    public static UCItem buildHashItem(final int id, final byte style, Hashtable data)
    {
        UCItem result = null;
        // An empty or null table still yields one node: a hidden placeholder with four null
        // fields. fillHashItems treats visible false as this placeholder.
        if (data == null || true == data.isEmpty())
        {
            result = buildItemFromFields(id, style, new Object[4]);
            result.visible = false;
        } else {
            result = appendHashItems(null, null, id, style, data, 0);
        }
        return result;
    }

    /**
     * 用四个字段构建一个子节点
     */
    private static UCItem buildItemFromFields(final int id, final byte style, final Object[] data)
    {
        UCItem item = new UCItem();
        UCItem field1 = buildTypedItem(1, (byte) 2, (byte) 12, data[0]);
        UCItem field2 = buildTypedItem(2, (byte) 2, (byte) 1, data[1]);
        UCItem field3 = buildTypedItem(3, (byte) 2, (byte) 12, data[2]);
        UCItem field4 = buildTypedItem(4, (byte) 2, (byte) 12, data[3]);
        item.itemId = (byte) id;
        item.style = style;
        item.kind = 14;
        item.data = new Object[] { field1, field2, field3, field4 };
        return item;
    }

    /**
     * 
     * 根据type值类型逐次链接解析节点对象
     */
    public static UCItem appendHashItems(UCItem head, String handler, final int id, final byte style, Hashtable data, int type)
    {
        UCItem tail = null;

        if (data == null || true == data.isEmpty()) { return tail; }
        Enumeration e = data.keys();
        UCItem current = head;
        while (e.hasMoreElements())
        {
            String key = (String) e.nextElement();
            int[] value = (int[]) data.get(key);

            UCItem item = null;
            switch (type)
            {
            case 0:
                item = buildItemFromFields(id, style, new Object[] { key, new Integer(value[0]), handler, null });
                break;
            case 1:
                String[] fields = Common.split(key, "@");
                if (fields != null && fields.length == 2)
                {
                    item = buildItemFromFields(id, style, new Object[] { fields[0], new Integer(value[0]), handler,
                            fields[1] });
                } else {
                    item = buildItemFromFields(id, style, new Object[] { key, new Integer(value[0]), handler, "" });
                }
            default:
                break;
            }
            if (item != null)
            {
                // Each value needs at least two slots. Slot 0 moves into slot 1 and is then
                // zeroed, so {5, 0} becomes {0, 5}; this writes into the caller's table.
                value[1] = value[0];
                value[0] = 0;

                if (current == null)
                {
                    current = item;
                    tail = item;
                } else {
                    current.parent = item;
                    current = item;
                }
            }

        }
        return tail;
    }

    public static UCItem buildRequestItem(String url, byte method, byte[] postData)
    {
        UCItem simpleItem = buildSimpleItem(1, (byte) 2);
        UCItem imeiItem = createDeviceInfoItem(2, (byte) 2);
        UCItem urlItem = buildStringItem(3, (byte) 2, url, method, postData);

        UCItem item = new UCItem();
        item.kind = 14;
        item.data = new Object[] { simpleItem, imeiItem, urlItem };
        return item;
    }

    /**
     * Fields 1 to 8. An absent section stays null in the array, so every section keeps a fixed
     * position.
     */
    public static UCItem buildBookmarkItem(Hashtable bookmarks, Hashtable bookmarksWk, Hashtable bookmarksTop,
            Hashtable recents, Hashtable records, Vector dirtyBookmarks)
    {
        UCItem simpleItem = buildSimpleItem(1, (byte) 2);
        UCItem imeiItem = createDeviceInfoItem(2, (byte) 2);
        UCItem recentItem = buildRecentItem(3, (byte) 1);

        UCItem nezhaItem = null;
        if (Common.isNotEmpty(lastUrl)) nezhaItem = buildTypedItem(4, (byte) 1, (byte) 12, lastUrl);

        UCItem bookmarkItem = null;

        // The placeholder from buildHashItem lets the "wk" entries be added even when bookmarks
        // itself is empty.
        if ((bookmarks != null && !bookmarks.isEmpty()) || (bookmarksWk != null && !bookmarksWk.isEmpty()))
        {
            bookmarkItem = buildHashItem(5, (byte) 2, bookmarks);
            fillHashItems(bookmarkItem, "wk", bookmarksWk, 0);
        }

        UCItem topBookmarkItem = null;
        if ((bookmarksTop != null && (!bookmarksTop.isEmpty())))
        {
            topBookmarkItem = buildHashItem(6, (byte) 2, bookmarksTop);
        }

        UCItem stringItem = null;
        if ((recents != null && (!recents.isEmpty())) || (records != null && (!records.isEmpty())))
        {
            stringItem = buildHashItem(7, (byte) 2, recents);
            fillHashItems(stringItem, "sh", records, 0);
        }

        UCItem vectorItem = null;
        if (dirtyBookmarks != null && dirtyBookmarks.size() > 0)
        {
            vectorItem = WebCanvas.buildVectorItems(8, (byte) 3, (byte) 14, dirtyBookmarks);
            // Cleared once serialized, so the next call does not send the same dirty entries.
            dirtyBookmarks.removeAllElements();
        }

        UCItem item = new UCItem();
        item.kind = 14;
        item.data = new Object[] { simpleItem, imeiItem, recentItem, nezhaItem, bookmarkItem, topBookmarkItem, stringItem, vectorItem };
        return item;
    }

    public static UCItem buildDeviceItem(byte[] data)
    {
        UCItem modelItem = buildTypedItem(1, (byte) 2, (byte) 12, deviceModel);
        // The current time in milliseconds, as a decimal string.
        UCItem tempItem = buildTypedItem(2, (byte) 2, (byte) 12, String.valueOf(System
                .currentTimeMillis()));
        UCItem codeItem = buildTypedItem(3, (byte) 2, (byte) 1, new Integer(0));
        UCItem valItem = buildTypedItem(4, (byte) 2, (byte) 1, new Integer(1));
        UCItem blobItem = buildTypedItem(5, (byte) 2, (byte) 13, data);

        UCItem item2 = new UCItem();
        item2.kind = 14;
        item2.data = new Object[] { modelItem, tempItem, codeItem, valItem, blobItem };

        return item2;
    }

    private final Object setFourthField(String value, Object data)
    {
        // A null or empty value leaves data as it is. Any exception from the write is ignored, and
        // data is returned either way.
        if (value != null && value.length() >= 1)
        {
            String[] cells = (String[]) data;
            if (cells.length >= 3)
            {
                try
                {
                    if (cells[3] != value) cells[3] = value;
                } catch (Exception ex)
                {}
            }
        }
        return data;
    }

    /**
     * 把命令交给当前窗口的控制对象，或交给当前页面的处理对象。
     */
    private final void dispatchToEngine(int command, Object argument)
    {
        WebWindow currentWin = getActiveWindow();
        byte code = (byte) command;
        if (currentWin.isActive())
        {
            currentWin.controlCenter.handleByteWithData(code, argument);
        } else {
            PageData page = currentWin.getCurrentPage();
            if (page.isReady())
            {
                page.pageHandler.handleByteWithData(code, argument);
            }
        }
    }

    private final void paintButton(GraphicsEngine engine, int x, int y, String url, int width, int height, int[] color, boolean h_enlarge, boolean v_linlarge)
    {
    }

    private void bindFormElement(PageData page, FormElement element)
    {
    }

    /**
     * hasRoot adds the extra line built from pageTexts 35 and 36; saveWindowPage passes true when
     * normalizeUrl changed the address. Any exception stops the layout where it is and is ignored.
     */
    private void writeSavePage(PageData page, byte[] text, byte[] keyName, String value, boolean hasRoot)
    {
        try
        {
            page.url = value;
            page.layoutType = 8;
            LayoutEngine layout = LayoutEngine.create(page);
            layout.setSize(512, 0);
            layout.layoutWithoutMargin();
            layout.addBytes(text);
            layout.addText(WebClient.pageTexts[24]);
            byte[] fileKey = Common.toBytes("dwfn");
            layout.addButton(fileKey, keyName, fileKey, 1, -1, 1024, 0, -1, -1, false, false, false);
            layout.addText(WebClient.pageTexts[26]);
            int l = layout.addLink(Common.toBytes(value), null, null, ((byte) 1), ((byte) 0));
            byte[] name = Common.toBytes("dwurl");
            String path = value.equals("ext:pagesave") ? ControlCenterDownload.pathRoot : ControlCenterDownload.pathSeparator;
            if (path == "/") path = WebClient.pageTexts[27];
            layout.addLinkTarget(name, l, name, Common.toBytes(path), ((byte) -121));
            name = Common.toBytes("down");
            layout.addPlain(name, text, null, l, 4, null, name);
            // 16711680 is 0xFF0000, pure red when read as 24-bit RGB.
            layout.setLinkValue(16711680);
            layout.resetLine();
            layout.resetLine();
            layout.addText(Common.concat("  ", WebClient.pageTexts[49]));
            layout.resetLine();
            if (hasRoot)
            {
                layout.addText(Common.concat(WebClient.pageTexts[35], WebClient.pageTexts[36]));
                layout.resetLine();
            }
            layout.addText(WebClient.pageTexts[50]);
            layout.resetLine();
            layout.addText(WebClient.pageTexts[51]);
            layout.resetLine();
            layout.addText(WebClient.pageTexts[52]);
            layout.resetLine();
            layout.addText(WebClient.pageTexts[53]);
            layout.resetLine();
            layout.resetLink();
            layout.updateScroll();
            layout.releaseBuffer();
        } catch (Exception err)
        {}
    }

    private void writeShareMenu(PageData page, String[] args, byte type)
    {
        // Every slot starts null, so a shorter args leaves the remaining download fields null.
        // More than six entries make arraycopy throw; the catch swallows it and no menu is built.
        String[] params = new String[6];
        params[0] = null;
        params[1] = null;
        params[2] = null;
        params[3] = null;
        params[4] = null;
        params[5] = null;
        try
        {
            System.arraycopy(args, 0, params, 0, args.length);
            LayoutEngine engine = LayoutEngine.create(page);
            engine.setSize(512, 0);
            engine.layoutWithoutMargin();
            engine.addBytes(Common.toBytes(WebClient.menuTexts[62]));
            String[] filename = WMLSimpleURL.buildDownloadArgs(params[0], params[1], params[2], params[3], params[4], params[5]);
            String url = filename[3];
            // The "ext:dwbyucweb:" command reads these back and always takes element 0.
            page.downloadArgs.addElement(filename);
            engine.addText(" ");
            engine.setWidth(1);
            engine.addText(WebClient.menuTexts[77] + ": ");
            engine.addBreak();
            engine.addText(url);
            engine.breakLine();

            String label = null;
            // Bit 1 is always set. Bit 4 marks a non-WAP address, and 8 or 32 marks the second
            // download link. A non-WAP address with hasProtocolVersion() true gives 1|4|8 = 13.
            short optionMask;
            if (isWapUrl(filename[0]))
            {
                optionMask = 1;
            } else {
                label = WebClient.menuTexts[79];
                optionMask = (short) (1 | 4);
                engine.addText(" ");
            }
            if (!isWapUrl(filename[0]) || Common.clientMode != 0)
            {
                engine.addLinkText(label, Common.join("ext:dwbywap:", "||", filename[0], "||", filename[1]));
                engine.resetLine();
            }
            if (hasProtocolVersion())
            {
                label = WebClient.menuTexts[80];
                engine.addText("  ");
                if (Common.clientMode == 0 && isWapUrl(filename[0]))
                {
                    engine.addLinkText(label + WebClient.menuTexts[91], Common.join("ext:dwbyucweb:", "||", filename[0], "||",
                            filename[1]));
                    optionMask |= 32;
                } else {
                    engine.addLinkText(label, Common.join("ext:dwbyucweb:", "||", filename[0], "||", filename[1]));
                    optionMask |= 8;
                }
                engine.resetLine();
            }
            // Only type 0 adds the back link.
            if (type == 0)
            {
                label = WebClient.menuTexts[81];
                engine.addText("  ");
                engine.addLinkText(label, "ext:back");
            }
            if (Common.hasFlag(optionMask, 1)) engine.addMenuOption(1);
            if (Common.hasFlag(optionMask, 2)) engine.addMenuOption(2);
            if (Common.hasFlag(optionMask, 4)) engine.addMenuOption(4);
            if (Common.hasFlag(optionMask, 8)) engine.addMenuOption(8);
            if (Common.hasFlag(optionMask, 32)) engine.addMenuOption(32);
            engine.updateScroll();
            engine.releaseBuffer();
            // Set only after the whole layout succeeded; on an exception the page keeps its
            // previous layout type.
            page.layoutType = 4;
        } catch (Exception err)
        {}

    }

    private final void bindCommand(UCCommand command, Displayable container)
    {
    }

    /**
     * 把 data 中的条目追加到 item 链表的末尾。item 只是占位节点时，先用第一个条目替换它。
     */
    public static void fillHashItems(final UCItem item, String key, Hashtable data, int type)
    {
        if (item == null || data == null || data.isEmpty()) return;

        UCItem newHead = item;
        if (!item.visible)
        {
            Enumeration e = data.keys();
            String str = (String) e.nextElement();
            int[] value = (int[]) data.get(str);
            newHead = buildItemFromFields(item.itemId, (byte) 2,
                    new Object[] { str, new Integer(value[0]), key, null });
            newHead.visible = !newHead.visible;
            // Removes the first key so appendHashItems does not add it a second time; this changes
            // the caller's table.
            data.remove(str);
        }

        UCItem header = newHead;
        // Walk to the last node so the remaining entries go after the existing chain.
        while (header.parent != null)
        {
            header = header.parent;
        }
        appendHashItems(header, key, newHead.itemId, newHead.style, data, type);
    }

    private final void layoutMenu(UCMenu menu, int[] props)
    {
    }

    /**
     * 为下载保存生成提示页面。
     */
    private final void saveWindowPage(WebWindow window, Object data)
    {
        window.lock = data;
        byte[] title = Common.toBytes(WebClient.pageTexts[23]);
        String value = null;
        boolean partial = false;
        // Only a String[] with a non-empty fourth entry supplies an address. Anything else, such
        // as the plain command string from "ext:uc_dw:", shows the default text.
        if ((window.lock != null && window.lock instanceof String[]))
        {
            String[] args = (String[]) window.lock;
            if (args.length > 3 && args[3] != null && args[3].length() > 0)
            {
                value = normalizeUrl(args[3]);
                partial = !value.equals(args[3]);
            } else {
                value = WebClient.pageTexts[25];
            }
        } else {
            value = WebClient.pageTexts[25];
        }
        byte[] url_msg = Common.toBytes(value);

        // A listener can veto writing the page through confirmDownload; with no listener, the page
        // is always written.
        if (window == null || window.getClientListener() == null || true == window.getClientListener().confirmDownload((String[]) window.lock))
        {
            writeSavePage(window, title, url_msg, "ext:dwsave", partial);
        }
    }

    private final void mapSoftKey(String url, int mode)
    {
        if (!Common.isEmpty(url))
        {
            String absolute = url.trim();
            if (!Common.isEmpty(absolute))
            {
                rememberUrl(absolute);
                // Mode 0 opens in the current window and mode 1 in a new one. Any other mode only
                // records the address. Input that is only whitespace is ignored.
                if (mode == 0)
                {
                    openInCurrentWindow(absolute, (PageData) null, -1);
                } else if (mode == 1)
                {
                    openWindowWithUrl(((byte) 0), absolute, ((byte) (-1)), ((byte) 1));
                }
            }
        }
    }

    /**
     * 处理以 ext: 等前缀表示的内部命令。
     * */
    private final void handleExtCommand(String loc, PageData page, WebWindow window, Object content_type)
    {
        if ("ext:bmk".equals(loc))
        {
            sendKey(((byte) 4));
        } else if ("ext:shortcut_key".equals(loc))
        {
            openUrl(window, "ext:lp:lp_help#key", null, 0, content_type);
        } else if ("ext:friend".equals(loc))
        {
            sendKey(((byte) 42));
        } else if ("ext:sms".equals(loc))
        {
            // Only the bare "ext:sms" lands here; longer forms fall through to the prefix branch
            // below.
            queueAction(((byte) 43), ((byte) (-1)), page);
        } else if ("ext:startpage".equals(loc))
        {
            switchWindow();
        } else if ("ext:back".equals(loc))
        {
            boolean ok = true;
            // The listener's onBack(-1) can cancel; without a listener, key 12 is always sent.
            if (window != null && window.getClientListener() != null) ok = window.getClientListener().onBack(-1);
            if (ok) sendKey(((byte) 12));
        } else if ("u:bsd".equals(loc))
        {
            openUrl(window, "u:bsd", null, 0, content_type);
        } else if ("ext:upload_favo".equals(loc))
        {
            openUrl(window, "u:bsu", null, 0, content_type);
        } else if ("ext:dwsave".equals(loc))
        {
            queueAction((byte) 103, (byte) (-1), page);
        } else if ("ext:ds".equals(loc))
        {
            queueAction((byte) 105, (byte) (-1), page);
        } else if ("ext:pagesave".equals(loc))
        {
            queueAction((byte) 108, (byte) (-1), page);
        } else if (loc.startsWith("ext:dwbywap:"))
        {
            // Text after the first "||" is split again on "||". Only its first part is passed,
            // with type 1, so this menu has no back link.
            String args = loc.substring(loc.indexOf("||") + "||".length());
            String[] arg_arr = (String[]) Common.split(args, "||");
            writeShareMenu(window, new String[] { arg_arr[0] }, (byte) 1);
        } else if (loc.startsWith("ext:dwbyucweb:"))
        {
            // Ignores the address text and reuses the first stored download arguments of the
            // active window's current page.
            page = getActiveWindow().getCurrentPage();
            writeShareMenu(window, (String[]) page.downloadArgs.elementAt(0), (byte) 0);
        } else if (loc.startsWith("ext:uc_dw:"))
        {
            saveWindowPage(getActiveWindow(), loc);
        } else if (loc.startsWith("ext:uc_android_dw:"))
        {
            handleDwUrl(getActiveWindow(), loc);
        } else if (loc.equals("ext:refresh"))
        {
            reopenCurrentPage();
        } else if (loc.equals("ext:close_window"))
        {
            boolean ok = true;
            // The listener can keep the window open by returning false from canClose.
            if (window != null && window.getClientListener() != null)
            {
                ok = window.getClientListener().canClose();
            }
            if (ok)
            {
                closeCurrentWindow();
                markDirtyAndRepaint();
            }
        } else {
            if (loc == null) return;
            if (loc.startsWith("ext:a:"))
            {
                loc = loc.substring("ext:a:".length(), loc.length());
                openUrl(window, loc, null, 1, content_type);
            } else if (loc.startsWith("ext:e:"))
            {
                loc = loc.substring("ext:e:".length(), loc.length());
                openUrl(window, loc, null, 0, content_type);
            } else if (loc.startsWith("ext:as:") || loc.startsWith("ext:es:"))
            {
                // "ext:as:" and "ext:a:" open with mode 1; "ext:es:" and "ext:e:" open with mode
                // 0.
                boolean isRecallSendSms = loc.startsWith("ext:as:");
                int start = isRecallSendSms ? "ext:as:".length() : "ext:es:".length();
                int pindex = loc.indexOf(':', start);
                String bm_url = loc.substring(start, loc.length());
                if (-1 != pindex)
                {
                    String name = loc.substring(start, pindex);
                    bm_url = loc.substring(pindex + 1, loc.length());
                    if (name != null && name.length() > 0)
                    {
                        NetworkEngine.register(name, 1);
                    }
                }
                openUrl(window, bm_url, null, isRecallSendSms ? 1 : 0, content_type);
            } else if (loc.startsWith("ext:asb:"))
            {
                loc = "t:asb:" + loc.substring("ext:asb:".length(), loc.length());
                openUrl(window, loc, null, 1, content_type);
            } else if (loc.startsWith("ext:lp:"))
            {
                String pageName = loc.substring("ext:lp:".length(), loc.length());
                int anchor_idx = pageName.indexOf('#');
                if (anchor_idx != -1) pageName = pageName.substring(0, anchor_idx);
                WebWindow target = null;
                target = window != null ? window : getCurrentWindow();
                if (target != getCurrentWindow())
                {
                    // Makes the target window current by index when it is not already the current
                    // one.
                    for (int i = 0; i < windows.size(); i++)
                    {
                        WebWindow w = (WebWindow) windows.get(i);
                        if (w == target)
                        {
                            currentIndex = i;
                            break;
                        }
                    }
                }
                // When the target already shows this page and a '#' follows a non-empty name, the
                // page is not reloaded. Only the anchored open below moves within it.
                if ((pageName != null && ("ext:lp:" + pageName).equals(target.getCurrentPage().url) && anchor_idx > 0))
                {
                    page = null;
                } else {
                    page = findPageData(pageName);
                    if (page == null)
                        page = loadPageData(pageName);
                }
                if (page != null)
                {
                    target.scrollToStart(page);
                }
                // anchor_idx > 0 excludes a '#' right after the prefix, as in "ext:lp:#x".
                if (anchor_idx > 0)
                {
                    /**
                     * 网址带有锚点（#...）时，按完整地址再打开一次
                     */
                    openUrl(target, loc, null, -2, content_type);
                }
                target.reloadCurrent();
                target.sendRefresh(page);
                // Matches only the exact help and about addresses, without an anchor.
                if (target.getClientListener() != null && (loc.equals("ext:lp:lp_help") || loc.equals("ext:lp:lp_about")))
                {
                    target.getClientListener().notifyState(99);
                    if (window != null && window.getClientListener() != null)
                    {
                        window.getClientListener().setHandled(true);
                    }
                }
                markDirtyAndRepaint();
            } else if (loc.startsWith("ext:cp:"))
            {
                loc = loc.substring("ext:cp:".length(), loc.length());
                addHistoryEntry(loc, this);
            } else if (loc.startsWith("ext:sms"))
            {
                // 8 skips "ext:sms" plus one separator character. "ext:sms:555|hello" leaves
                // "555|hello", whose first part goes to arr[1] and second to arr[0].
                loc = loc.substring(8);
                String[] arr = new String[2];
                String[] sms = Common.tokenize(loc, "|");
                arr[1] = sms.length > 0 && sms[0] != null ? sms[0] : "";
                arr[0] = sms.length > 1 && sms[1] != null ? sms[1] : "";
                queueAction((byte) (41), ((byte) -128), arr);
            } else if (loc.startsWith("ext:wo:"))
            {
                // 7 is the length of "ext:wo:".
                loc = loc.substring(7);
                openWindow(loc);
                markDirtyAndRepaint();
            } else if (loc.startsWith("ext:check_network"))
            {
                sendKey((byte) 39);
            } else if (loc.startsWith("ext:scan_addr_book:"))
            {
                // 19 is the length of "ext:scan_addr_book:".
                String initCode = loc.substring(19, loc.length());
                String[] initCodes = WMLSimpleURL.splitUrl(initCode);
                if (!Common.isEmpty(initCode))
                {
                    if (initCodes[0].indexOf("home.example") != -1 || initCodes[0].indexOf("browser.example") != -1)
                    {
                        if (window != null && window.getClientListener() != null)
                        {
                            window.setTitle(loc);
                            window.getClientListener().reset();
                            window.getClientListener().setEnabled(true);
                            window.getClientListener().notifyState(0);
                            window.getClientListener().notifyState(1);
                        }
                    }
                }
            } else if (loc.startsWith("ext:dt_xhtml_page"))
            {
                UCItem root = buildSettingsItem();
                // Reads from pageInput before the try, so errors while reading are not swallowed
                // here; only building and showing the page are.
                ParseEngine.readPayload(pageInput, root);
                try
                {
                    PageData pageData = new PageData();
                    parseItemPage(pageData, root);
                    window.scrollToStart(pageData);
                    if (window.getClientListener() != null)
                    {
                        window.getClientListener().notifyState(pageData.getState());
                        window.getClientListener().notifyState(99);
                    }
                    markDirtyAndRepaint();
                } catch (Exception err)
                {}
            }
        }
    }

    private final void sendMessage(String title, String msg, String content_type)
    {
        try
        {
            if (getListener() != null)
            {
                getListener().showMessage(msg, content_type);
            } else {
                markDirtyAndRepaint();
            }
        } catch (Exception err)
        {}
    }

    /**
     * Keeps a most-recent-first list without duplicates. With [a,b,c] and limit 3, adding "b"
     * gives [b,a,c], and then adding "d" gives [d,b,a]. An entry already at the front changes
     * nothing.
     */
    private final void addRecent(String entry, Vector v1, int limit)
    {
        if (!Common.isEmpty(entry))
        {
            boolean found = false;
            for (int i = 0, size = v1.size(); i < size; i++)
            {
                found = entry.equals((String) v1.elementAt(i));
                if (!found) continue;
                if (i == 0) return;
                v1.removeElementAt(i);
                break;
            }
            v1.insertElementAt(entry, 0);
            // Removes only one entry, so a vector already above the limit stays above it.
            if (v1.size() > limit) v1.removeElementAt(v1.size() - 1);
        }
    }

    /**
     * 解析列表项（两个字符串和一张图片），按 mode 存入 dataList 或 cookies。
     * */
    private final void loadSearchResults(Hashtable info, int mode)
    {
        if (info == null || info.isEmpty()) return;

        Vector instruments = ParseEngine.loadItems(info, mode == 0 ? "sl_start_search" : "sl_sharepage",
                buildSecureItem());

        if (instruments != null && !instruments.isEmpty())
        {
            UCItem root = (UCItem) instruments.elementAt(0);
            UCItem body = null;
            if (root != null)
            {
                // Mode 0 clears the left softkeys and fills dataList; mode 1 clears the right ones
                // and fills cookies.
                if (mode == 0)
                {
                    clearLeftSoftkeys();
                } else if (mode == 1)
                {
                    clearRightSoftkeys();
                }
                body = ParseEngine.getChild(root, 0);
                // Entries are siblings linked through parent. A failing entry, such as undecodable
                // image bytes, is skipped, and the finally still moves on to the next one.
                do
                {
                    try
                    {
                        UCItem empty = ParseEngine.getChild(body, 0);
                        UCItem note = ParseEngine.getChild(body, 1);
                        UCItem pic = ParseEngine.getChild(body, 2);
                        String data = (String) empty.data;
                        String msg = (String) note.data;
                        byte[] imgbuf = (byte[]) pic.data;
                        Object[] pack = new Object[3];
                        pack[0] = data;
                        pack[1] = msg;
                        pack[2] = Image.createImage(imgbuf, 0, imgbuf.length);
                        if (mode == 0)
                        {
                            dataList.addElement(pack);
                        } else if (mode == 1)
                        {
                            cookies.addElement(pack);
                        }
                    } catch (Exception err)
                    {
                    } finally
                    {
                        body = body.parent;
                    }
                } while (body != null);
            }
            // Released only after every entry has been copied out.
            Common.release(root);
        }
    }

    public static void addStatsEntries(Vector pairs)
    {
        if (pairs != null)
        {
            // Only positive counts are added; frameCount is sent under the key "smscount".
            if (telCount > 0) pairs.addElement(new String[] { "telcount", String.valueOf(telCount) });
            if (frameCount > 0) pairs.addElement(new String[] { "smscount", String.valueOf(frameCount) });
        }
    }

    private final void resetFlags(boolean[] flags)
    {
    }
}

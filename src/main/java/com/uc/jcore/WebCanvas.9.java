package com.uc.jcore;

import com.uc.internation.ResourceManagerFactory;

import solterix.javax.microedition.OpenMedia;
import solterix.javax.microedition.lcdui.ChoiceGroup;
import solterix.javax.microedition.lcdui.Command;
import solterix.javax.microedition.lcdui.CommandListener;
import solterix.javax.microedition.lcdui.Display;
import solterix.javax.microedition.lcdui.Form;
import solterix.javax.microedition.lcdui.Image;
import solterix.javax.microedition.rms.RecordStore;
import solterix.net.ConnectivityStatus;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

public class WebCanvas extends UCCanvas implements CommandListener
{
    public static final byte MODE_RELOAD = 1;

    public static Hashtable objectCache;
    public static Vector historyItems2 = new Vector(8);

    public static boolean fetchEnabled = true;
    public static boolean autoFetch = true;

    public static String lastTitle = "";
    public static String lastUrl = "";
    public static String defaultQueryUrl = "query.example/usquery.php";
    public static String currentUrl2 = "";

    public static int screenWidth = 0;
    public static int screenHeight = 0;
    public static int gpsInterval;

    public WebClient client = null;
    public Display display4 = null;

    public Vector windows = new Vector(4);
    public WebWindow currentWindow = null;

    /**
     * -1 means no window is selected.
     */
    public int currentIndex = -1;
    public int currentIndex2 = 0;

    public int layoutVariant = 0;

    public Vector historyItems = null;
    public Vector cookies = null;

    public byte lastEvent = -1;
    public Hashtable itemTable = null;
    private Vector adItems = null;
    /**
     * Starts at -1 so the first nextDifferentIndex call returns 0.
     */
    private short historyDepth = -1;

    public boolean useDefault = false;
    public boolean hasNewMessage = false;

    UCCommand cmdBack2 = new UCCommand(WebClient.commandLabels[0], (short) -1);
    UCCommand cmdForward = new UCCommand(WebClient.commandLabels[1], (short) -1);
    UCCommand cmdReload = new UCCommand(WebClient.commandLabels[1], (short) -1);
    UCCommand cmdStop2 = new UCCommand(WebClient.commandLabels[5], (short) -1);
    UCCommand cmdHome2 = new UCCommand(WebClient.commandLabels[11], (short) -1);

    Command cmdMenu2 = new Command(WebClient.jmeCommandLabels[0], 4, 1);
    UCCommand backCommand2 = new UCCommand(WebClient.commandLabels[1], (short) -1);
    Command cmdExit2 = new Command(WebClient.jmeCommandLabels[0], 4, 1);
    Command cmdHelp = new Command(WebClient.jmeCommandLabels[0], 4, 1);
    Command cmdClose2 = new Command(WebClient.commandLabels[10], 4, 1);
    Command cmdSelect = new Command(WebClient.jmeCommandLabels[0], 4, 1);
    Command cmdCancel = new Command(WebClient.jmeCommandLabels[0], 4, 1);

    Command cmdBack = new Command(WebClient.jmeCommandLabels[3], 3, 1);
    Command cmdBackToPage = new Command(WebClient.jmeCommandLabels[1], 3, 99);
    Command cmdRefresh = new Command(WebClient.commandLabels[5], 4, 1);

    PendingQueue pendingQueue = null;

    /**
     * Filled by pickNextUrl and drained by buildRequestItem.
     */
    public Vector cacheList = new Vector();
    public String pendingUrl2 = null;
    public long lastFetchTime = 0L;
    /**
     * Cleared while refreshIfStale runs.
     */
    public boolean fetchIdle = true;
    public boolean busy = false;
    private boolean paused2 = false;
    public boolean ready = false;

    public Timer refreshTimer;
    private boolean active2;

    public final Hashtable indexPageData(PageData data)
    {
        Hashtable objectComparer = null;

        // Returns null when data is null, its flag 2 is set, or objectCache is null. Callers must
        // accept a null table.
        if (data != null && !Common.hasFlag(data.flags, 2) && objectCache != null)
        {
            objectComparer = new Hashtable(32);

            short elementCount = data.elementCount;
            boolean isVirtualPage = data.isScaled();
            int scrollX = isVirtualPage ? (int) data.scaledLeft : data.viewLeft;
            int scrollY = isVirtualPage ? data.scaledTop : data.viewTop;
            int viewWidth = isVirtualPage ? data.toScaledWidth(data.viewWidth) : (int) data.viewWidth;
            int viewHeight = isVirtualPage ? data.toScaledHeight(data.viewHeight) : (int) data.viewHeight;
            String location = data.toString();

            for (int i = 0; i < elementCount; i++)
            {
                if (!Common.isImageElement(data.elementTypes[i], data.elementFlags[i]))
                {
                    continue;
                }

                short elementLeft = data.elementX[i];
                int elementTop = data.elementY[i];
                short elementWidth = data.elementWidths[i];
                int elementHeight = data.elementHeights[i];

                // Only images overlapping the visible rectangle are indexed.
                if (!Common.intersects(elementLeft, elementTop, elementWidth, elementHeight, scrollX, scrollY, viewWidth, viewHeight))
                {
                    continue;
                }

                short dataIndex;
                String rawText;
                boolean foundCache = false;
                int cacheWidth = 0;
                int cacheHeight = 0;

                try
                {
                    int offset = data.elementOffsets[i];
                    // Elements of type 4 carry 4 more bytes before the resource index.
                    if (data.elementTypes[i] == 4)
                    {
                        offset += 4;
                    }
                    int resourceIndex = Common.readInt(data.content, offset);

                    dataIndex = data.resourceIds[resourceIndex];
                    if (dataIndex == -1)
                    {
                        continue;
                    }

                    rawText = (String) data.resourceUrls.elementAt(resourceIndex);
                    offset += 4;
                    // Adds the length reported by readUtf, so offset lands on the flag byte that
                    // says whether a stored size follows.
                    offset += ((Integer) Common.readUtf(data.content, offset)[1]).intValue();

                    if (data.content[offset++] == 1)
                    {
                        // Width in the upper 12 bits, height in the lower 20 bits
                        int packedSize = Common.readInt(data.content, offset);
                        foundCache = true;
                        // The unsigned shift keeps the width at 0 to 4095; e.g. packedSize (300 <<
                        // 20) | 200 gives width 300 and height 200.
                        cacheWidth = packedSize >>> 20;
                        cacheHeight = packedSize & 1048575;
                    }
                }
                catch (Exception e)
                {
                    // A short or malformed record drops only this element.
                    continue;
                }

                // Without a URL, the key falls back to the page location plus the resource id.
                String keyText = Common.isEmpty(rawText)
                        ? Common.concat(location, String.valueOf(dataIndex))
                        : rawText;

                int keyWidth;

                // On scaled pages, sizes are converted and clamped to at least 1, so a tiny
                // element never puts a zero size in the key.
                if (isVirtualPage)
                {
                    keyWidth = Math.max(data.scaleWidth(elementWidth), 1);
                    elementHeight = Math.max(data.scaleHeight(elementHeight), 1);
                    if (foundCache)
                    {
                        cacheWidth = Math.max(data.scaleWidth(cacheWidth), 1);
                        cacheHeight = Math.max(data.scaleHeight(cacheHeight), 1);
                    }
                }
                else
                {
                    keyWidth = elementWidth;
                }

                // Without a stored size, the element's own (possibly scaled) size is used.
                if (!foundCache)
                {
                    cacheWidth = keyWidth;
                    cacheHeight = elementHeight;
                }

                Long key = Common.makeKey(keyText, cacheWidth, cacheHeight);
                // Key and value are the same Long, so the table works as a set. Equal image and
                // size collapse into one entry.
                objectComparer.put(key, key);
            }
        }

        return objectComparer;
    }

    public final short nextDifferentIndex(short currentIndex)
    {
        if (adItems != null)
        {
            int count = adItems.size();
            if (count > 1)
            {
                short nextIndex;
                do
                {
                    // historyDepth starts at -1, so the first step yields 0. E.g. with three
                    // items, currentIndex 0 and historyDepth -1, the loop gets 0, repeats, and
                    // returns 1. The loop always ends because count > 1 leaves another index.
                    nextIndex = (short) (adItems == null
                            ? 0
                            : (++historyDepth + count) % count);
                    historyDepth = nextIndex;
                }
                while (nextIndex == currentIndex);

                return nextIndex;
            }
        }

        // Returns 0 when there are no items or only one.
        return 0;
    }

    public final void moveSelection(byte position)
    {
        if (windows.size() == 1)
        {
            // A single window has nowhere to move, and recordStartTime is skipped too.
            return;
        }

        recordStartTime();

        // Wraps at both ends: from 0 with -1 it goes to the last window, and from the last window
        // with +1 it goes to 0.
        int selectedIndex = currentIndex + position;

        if (selectedIndex < 0)
        {
            selectedIndex = windows.size() - 1;
        }

        if (selectedIndex > windows.size() - 1)
        {
            selectedIndex = 0;
        }

        if (currentIndex != selectedIndex)
        {
            // Runs while currentIndex still holds the old window, and only when the index actually
            // changes.
            openStartPage();
        }

        currentIndex = selectedIndex;
    }

    public final void drawEngine(GraphicsEngine page)
    {
    }

    public void handleDwUrl(WebWindow sourceWindow, String downloadUrl)
    {
        if (!Common.isEmpty(downloadUrl))
        {
            String downloadPayload = null;

            try
            {
                String prefix = "ext:uc_android_dw:";
                // Drops the first 18 characters as the prefix. A shorter URL throws here and
                // leaves nothing to dispatch.
                downloadPayload = downloadUrl.substring(prefix.length());
            }
            catch (Exception ignored)
            {
            }

            if (!Common.isEmpty(downloadPayload))
            {
                String[] downloadInfo = new String[5];
                String[] parts = Common.split(downloadPayload, "|", true);

                if (!Common.isEmpty(parts[0]))
                {
                    int partCount = parts.length;

                    // Copies at most four parts, so slot 4 always stays null.
                    for (int i = 0; (4 >= partCount && i < partCount)
                            || (4 < partCount && i < 4); i++)
                    {
                        downloadInfo[i] = parts[i];
                    }

                    // Swaps slots 1 and 3; e.g. "a|b|c|d" becomes {a, d, c, b, null}.
                    String tempValue = downloadInfo[3];
                    downloadInfo[3] = downloadInfo[1];
                    downloadInfo[1] = tempValue;

                    dispatchByType(sourceWindow, downloadInfo, (byte) 0);
                }
            }
        }
    }

    public void openParsedUrl(WebWindow sourceWindow, String[] parsedParts)
    {
        // parsedParts must hold at least six entries.
        String[] downloadParts = WMLSimpleURL.buildDownloadArgs(
                parsedParts[0],
                parsedParts[1],
                parsedParts[2],
                parsedParts[3],
                parsedParts[4],
                parsedParts[5]);

        // Media type 22 on either the first or the fourth argument goes to dispatchByType.
        // Everything else opens through a page.
        if (22 == OpenMedia.getMediaTypeByExtension(downloadParts[0])
                || 22 == OpenMedia.getMediaTypeByExtension(downloadParts[3]))
        {
            dispatchByType(sourceWindow, downloadParts, (byte) 0);
            return;
        }

        openWithPage(sourceWindow, downloadParts);
    }

    public void updateItemUrl(String newUrl, String itemId)
    {
        if (historyItems2 == null || newUrl == null || itemId == null)
        {
            return;
        }

        for (int i = 0; i < historyItems2.size(); i++)
        {
            UCItem item = (UCItem) historyItems2.elementAt(i);
            if (item == null || item.id == null || !item.id.equals(itemId))
            {
                continue;
            }

            // Only the first item with a matching id is changed.
            item.text = newUrl;
            return;
        }
    }

    public void ignoreString(String ignored, boolean alsoNotify)
    {
    }

    public void processDialogItems(Hashtable dialogItems)
    {
        if (dialogItems == null || dialogItems.isEmpty())
        {
            return;
        }

        UCItem settingsItem = buildSettingsItem();
        Vector dialogVector = ParseEngine.loadItems(dialogItems, "lp_dialog", settingsItem);

        if (dialogVector == null || dialogVector.isEmpty())
        {
            return;
        }

        int count = dialogVector.size();

        for (int i = 0; i < count; i++)
        {
            UCItem dialogItem = (UCItem) dialogVector.elementAt(i);

            // Pauses 50 ms before each dialog.
            Common.sleep(50L);

            String dialogKey = "ext:lp:" + "lp_dialog";
            PageData dialogPage = new PageData();
            // Every dialog page uses the same "ext:lp:lp_dialog" url.
            dialogPage.url = dialogKey;

            bindItem(dialogPage, dialogItem);
            showPage(dialogPage, (byte) 1);
        }

        if (count > 0)
        {
            promptUser(WebClient.promptStrings[5]);

            WebWindow activeWindow = getActiveWindow();
            // The notice goes to the active window's listener when it has one, otherwise to this
            // canvas's listener.
            if (activeWindow != null && activeWindow.getClientListener() != null)
            {
                activeWindow.getClientListener().showNotice(ResourceManagerFactory.getInstance().getString("New_Message"));
            }
            else if (getClientListener() != null)
            {
                getClientListener().showNotice(ResourceManagerFactory.getInstance().getString("New_Message"));
            }
        }

        Common.releaseItem(settingsItem);
    }

    public void pruneItems(Vector itemList)
    {
        if (itemList == null)
        {
            return;
        }

        Enumeration keys = itemTable.keys();

        while (keys.hasMoreElements())
        {
            String key = (String) keys.nextElement();
            UCItem item = (UCItem) itemTable.get(key);

            // "default_us" is never pruned. Other items whose URL is not in itemList lose their
            // data. itemTable must be non-null here.
            if (!containsString(itemList, (String) item.items[0])
                    && !"default_us".equals(key))
            {
                item.data = null;
                itemTable.remove(item.text);
            }
        }
    }

    public final boolean initAndLoad(boolean preload)
    {
        if (historyItems == null)
        {
            historyItems = new Vector();
        }

        return loadItemsFromStore(preload);
    }

    public final boolean refreshIfStale(boolean forceRefresh, boolean quietMode)
    {
        if (!fetchIdle)
        {
            return false;
        }

        // fetchIdle keeps calls from overlapping. Every exit below sets it back to true, including
        // on Throwable.
        fetchIdle = false;

        if (forceRefresh)
        {
            // Zero makes the elapsed time equal to the current time, which always passes the
            // threshold.
            lastFetchTime = 0L;
        }

        try
        {
            // Ten minutes between automatic fetches.
            long refreshThreshold = 600000L;
            long elapsed = System.currentTimeMillis() - lastFetchTime;

            if (elapsed > refreshThreshold)
            {
                String url = pickNextUrl();
                if (url == null)
                {
                    fetchIdle = true;
                    return false;
                }

                // The time is stamped before openUrl, so an open that throws still waits another
                // ten minutes.
                lastFetchTime = System.currentTimeMillis();
                openUrl(url, quietMode);
                fetchIdle = true;
                return true;
            }

            fetchIdle = true;
            return false;
        }
        catch (Throwable ignored)
        {
            fetchIdle = true;
            return false;
        }
    }

    public final Object[] getCachedImageItem(boolean reload, PageData pageData, int index)
    {
        // The image index is a short stored 8 bytes into the element record.
        int offset = pageData.elementOffsets[index] + 8;
        int imageIndex = Common.readShort(pageData.content, offset);
        Object[] result = null;

        // Out-of-range indexes or a missing list return null.
        if (adItems != null && imageIndex >= 0 && imageIndex < adItems.size())
        {
            // When reloading, elements other than the focused one get a freshly resolved index.
            if (reload && index != pageData.focusIndex)
            {
                imageIndex = resolveImageIndex(false, pageData, index);
            }

            if (adItems != null)
            {
                result = (Object[]) adItems.elementAt(imageIndex);
            }

            // Slot 3 holds encoded bytes and slot 4 the decoded Image. Decoding happens on first
            // use, and a failed decode leaves slot 4 null, so it is tried again on the next call.
            if (result[4] == null && result[3] != null
                    && ((byte[]) result[3]).length > 0)
            {
                try
                {
                    byte[] imageBytes = (byte[]) result[3];
                    result[4] = Image.createImage(imageBytes, 0, imageBytes.length);
                }
                catch (Exception ignored)
                {
                }
            }
        }

        return result;
    }

    public void addDefaultItem()
    {
        if (itemTable != null && !itemTable.containsKey("default_us"))
        {
            UCItem defaultItem = new UCItem();
            // The literal text "null" puts this item in the group that pickNextUrl checks first.
            defaultItem.text = "null";
            defaultItem.id = "null";
            // Seconds, so the default query is due once a day.
            defaultItem.depth = 86400;
            defaultItem.kind = 0;
            // A timestamp of 0 makes the default item due on the first pick.
            defaultItem.items = new Object[]
                    {
                            defaultQueryUrl,
                            new Long(0L)
                    };

            itemTable.put("default_us", defaultItem);
        }
    }

    public void restoreDefaultUrl()
    {
        if (itemTable != null && itemTable.containsKey("default_us"))
        {
            // A stored URL wins; otherwise currentUrl2 takes the default item's URL.
            if (Common.hasText(currentUrl2))
            {
                applyQueryUrl(currentUrl2);
            }
            else
            {
                UCItem defaultItem = (UCItem) itemTable.get("default_us");
                currentUrl2 = (String) defaultItem.items[0];
            }
        }
    }

    public String pickNextUrl()
    {
        String selectedUrl = null;

        // A pending URL is used once and takes priority over the item table. No item timestamps
        // are touched in that case.
        if (pendingUrl2 != null)
        {
            selectedUrl = pendingUrl2;
            pendingUrl2 = null;
        }
        else if (itemTable != null)
        {
            long now = System.currentTimeMillis();

            long bestAgeMillis = -1L;
            int bestDepth = -1;
            UCItem bestItem = null;

            Enumeration enumeration = itemTable.elements();

            // Items without text are preferred when they are due
            while (enumeration.hasMoreElements())
            {
                UCItem item = (UCItem) enumeration.nextElement();

                if ("null".equals(item.text))
                {
                    long lastTime = ((Long) item.items[1]).longValue();
                    int depth = item.depth;

                    long ageMillis = now - lastTime;

                    // Depth is in seconds. An item is due once its age reaches depth * 1000 ms;
                    // e.g. depth 86400 waits one day.
                    long thresholdMillis = depth * 1000;

                    // Among due items the oldest wins, and on equal age the larger depth wins.
                    if (ageMillis >= thresholdMillis && (ageMillis > bestAgeMillis
                            || (ageMillis == bestAgeMillis && depth > bestDepth)))
                    {
                        bestAgeMillis = ageMillis;
                        bestDepth = depth;
                        bestItem = item;
                    }
                }
            }

            // Items with other text are looked at only when no "null" item is due.
            if (bestItem == null)
            {
                enumeration = itemTable.elements();

                while (enumeration.hasMoreElements())
                {
                    UCItem item = (UCItem) enumeration.nextElement();

                    if (!"null".equals(item.text))
                    {
                        long lastTime = ((Long) item.items[1]).longValue();
                        int depth = item.depth;

                        long ageMillis = now - lastTime;

                        long thresholdMillis = depth * 1000;

                        if (ageMillis < thresholdMillis)
                        {
                            continue;
                        }

                        if (ageMillis > bestAgeMillis
                                || (ageMillis == bestAgeMillis && depth > bestDepth))
                        {
                            bestItem = item;
                            bestAgeMillis = ageMillis;
                            bestDepth = depth;
                        }
                    }
                }
            }

            if (bestItem != null)
            {
                selectedUrl = (String) bestItem.items[0];

                if (cacheList != null)
                {
                    cacheList.removeAllElements();
                }

                boolean bestHasNullText = bestItem.text.equals("null");

                enumeration = itemTable.elements();

                // Mark every item sharing the chosen URL as queried now
                while (enumeration.hasMoreElements())
                {
                    UCItem item = (UCItem) enumeration.nextElement();

                    long lastTime2 = ((Long) item.items[1]).longValue();
                    int depth2 = item.depth;

                    // When the winner is a "null" item, every item with the same URL is marked.
                    // Otherwise only same-URL items with the same depth or already due are marked,
                    // so a not-yet-due item sharing the URL keeps its own schedule.
                    if ((bestHasNullText || item.depth == bestItem.depth
                            || now - lastTime2 >= (long) (depth2 * 1000))
                            && ((String) item.items[0]).equals((String) bestItem.items[0]))
                    {
                        item.items[1] = new Long(now);

                        // cacheList is drained by buildRequestItem, which sends these text/id
                        // pairs as field 4 and then clears it.
                        cacheList.addElement(new Object[]
                                {
                                        item.text,
                                        item.id
                                });
                    }
                }
            }
        }

        return selectedUrl;
    }

    public byte[] buildRequestBytes()
    {
        byte[] requestBytes = null;

        try
        {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            DataOutputStream dataOutput = new DataOutputStream(outputStream);

            char version = '[';
            boolean flag1 = false;
            boolean flag2 = true;
            int dataType = -58;
            short padding = 12;

            // 16-byte header: a version byte, two flag bytes, a type byte and 12 zero bytes.
            // writeByte keeps only the low 8 bits of each value.
            dataOutput.writeByte(version);
            dataOutput.writeBoolean(flag1);
            dataOutput.writeBoolean(flag2);
            dataOutput.writeByte(dataType);
            dataOutput.write(new byte[padding]);

            byte[] headerBytes = outputStream.toByteArray();

            if (outputStream != null)
            {
                outputStream.close();
            }

            if (dataOutput != null)
            {
                dataOutput.close();
            }

            ByteArrayOutputStream bodyOutputStream = new ByteArrayOutputStream();
            DataOutputStream bodyDataOutput = new DataOutputStream(bodyOutputStream);
            UCItem requestItem = null;

            try
            {
                requestItem = buildRequestItem();
                // An IOException here is ignored, so the body holds whatever was written before
                // it.
                ParseEngine.writeItems(bodyDataOutput, requestItem);
            }
            catch (IOException ignored)
            {
            }
            finally
            {
                // Released even if writing failed.
                Common.releaseItem(requestItem);
            }

            byte[] bodyBytes = Common.pack(bodyOutputStream.toByteArray());

            if (bodyOutputStream != null)
            {
                bodyOutputStream.close();
            }

            if (bodyDataOutput != null)
            {
                bodyDataOutput.close();
            }

            // Any failure up to here makes the method return null.
            requestBytes = Common.concatBytes(headerBytes, bodyBytes);
        }
        catch (Throwable ignored)
        {
        }

        return requestBytes;
    }

    public UCItem buildRequestItem()
    {
        UCItem requestItem = new UCItem();
        UCItem field1 = createItem(1, (byte) 1);
        UCItem field2 = createClientInfoItem(2, (byte) 1);

        UCItem field3 = null;
        UCItem field4 = null;
        UCItem field5 = createValueItem(5, (byte) 1, (byte) 1, new Integer(RMSDataManager.clientVersion));
        UCItem field6 = createExtraInfoItem(7, (byte) 1);
        UCItem field7 = createValueItem(9, (byte) 1, (byte) 1, new Integer(1));
        UCItem field8 = null;

        if (Common.hasText(lastTitle))
        {
            field3 = createValueItem(3, (byte) 1, (byte) 12, lastTitle);
        }

        if (cacheList != null && cacheList.size() > 0)
        {
            field4 = createListItem(4, (byte) 3, (byte) 14, cacheList);
            cacheList.removeAllElements();
        }

        if (Common.hasText(lastUrl))
        {
            field8 = createValueItem(10, (byte) 1, (byte) 12, lastUrl);
        }

        Vector requestItems = new Vector(1);
        int networkType = 1;

        int connectivityStatus = ConnectivityStatus.getNetworkType();

        // Maps the platform status to the value sent as net_type: 1 becomes 2, 2 becomes 1, 3
        // becomes 0, and anything else falls back to 1.
        switch (connectivityStatus)
        {
            case 1:
                networkType = 2;
                break;

            case 2:
                networkType = 1;
                break;

            case 3:
                networkType = 0;
                break;

            default:
                networkType = 1;
                break;
        }

        requestItems.addElement(new Object[]{"net_type", String.valueOf(networkType)});

        UCItem field9 = createListItem(6, (byte) 3, (byte) 14, requestItems);
        requestItems.removeAllElements();

        requestItem.kind = 14;
        // Slots follow field ids 1, 2, 3, 4, 5, 6, 7, 9, 10, which is why field9 (id 6) sits
        // before field6 (id 7). Absent optional fields stay as null slots.
        requestItem.items = new Object[]
                {
                        field1,
                        field2,
                        field3,
                        field4,
                        field5,
                        field9,
                        field6,
                        field7,
                        field8
                };

        return requestItem;
    }

    public void showProfileChooser()
    {
        if (cookies == null || cookies.size() == 0)
        {
            showAlert(WebClient.commonLabels[115]);
            return;
        }

        Form profileForm = new Form(WebClient.commonLabels[114]);
        profileForm.addCommand(cmdBackToPage);
        profileForm.addCommand(cmdSelect);
        profileForm.setCommandListener(this);

        try
        {
            ChoiceGroup choiceGroup = new ChoiceGroup(WebClient.commonLabels[71], 1);
            profileForm.append(choiceGroup);

            int cookieCount = cookies.size();

            for (int i = 0; i < cookieCount; i++)
            {
                // Each entry holds the name at index 0 and the icon at index 2.
                Object[] cookieArgs = (Object[]) cookies.elementAt(i);
                choiceGroup.append(
                        (String) cookieArgs[0],
                        (Image) cookieArgs[2]);
            }

            // lastEvent -1 means no earlier choice; otherwise the choice wraps modulo the number
            // of entries.
            int selectedIndex = lastEvent == -1
                    ? 0
                    : (lastEvent % cookieCount);

            choiceGroup.setSelectedIndex(selectedIndex, true);
        }
        catch (Exception ignored)
        {
        }

        // The form is shown even if filling the choice group failed.
        display4.setCurrent(profileForm);
    }

    public boolean isBusy()
    {
        return busy;
    }

    public boolean isPaused()
    {
        return paused2;
    }

    public boolean isReady()
    {
        return ready;
    }

    public void cancelTimer()
    {
        if (refreshTimer != null)
        {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    public void saveGpsInterval()
    {
        RecordStore.d = "/data/data/com.uc.browser/files/j2me/";

        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(16);
        DataOutputStream dataOutput = new DataOutputStream(outputStream);

        try
        {
            // Stored as a 4-byte int under "LbsGpsInterval".
            dataOutput.writeInt(gpsInterval);

            RMSDataManager.saveRecord("LbsGpsInterval", outputStream.toByteArray(), true);
        }
        catch (Exception error)
        {
        }
        finally
        {
            if (dataOutput != null)
            {
                try
                {
                    dataOutput.close();
                }
                catch (IOException ignored)
                {
                }
            }

            if (outputStream != null)
            {
                try
                {
                    outputStream.close();
                }
                catch (IOException ignored)
                {
                }
            }
        }
    }

    public void loadGpsInterval()
    {
        RecordStore.d = "/data/data/com.uc.browser/files/j2me/";

        byte[] payload = RMSDataManager.loadRecord("LbsGpsInterval");

        if (payload != null)
        {
            ByteArrayInputStream inputStream = new ByteArrayInputStream(payload);
            DataInputStream dataInput = new DataInputStream(inputStream);

            try
            {
                // A missing record or one shorter than 4 bytes leaves gpsInterval unchanged.
                gpsInterval = dataInput.readInt();
            }
            catch (Exception error)
            {
            }
            finally
            {
                if (dataInput != null)
                {
                    try
                    {
                        dataInput.close();
                    }
                    catch (IOException ignored)
                    {
                    }
                }

                if (inputStream != null)
                {
                    try
                    {
                        inputStream.close();
                    }
                    catch (IOException ignored)
                    {
                    }
                }
            }
        }
    }

    public boolean isActive()
    {
        return active2;
    }

    public final String getUrl()
    {
        return getSecondString(getRightSoftkeys());
    }

    public final void sendKey(byte click)
    {
        queueAction(click, (byte) -128, null);
    }

    public final void drawOverlay(GraphicsEngine engine)
    {
    }

    public final void startDwDownload(PageData dwPageData)
    {
        Hashtable pageData = Common.getPageParams(dwPageData);
        String path = (String) pageData.get("dwfn");

        // path must be non-null here; only an empty name is rejected.
        if (path.length() <= 0)
        {
            showAlert(WebClient.fileSystemLabels[25]);
            return;
        }

        new BackgroundTask(3, this).start();
    }

    public void sendPpff(String ppffUrl)
    {
        String realUrl = Common.joinFields(
                "t:ppff",
                "|",
                ppffUrl
        );

        Common.setPending(true);
        openInCurrentWindow(realUrl, (PageData) null, 7);
    }

    public final void startCheck(String checkUrl, String checkState)
    {
        // Stored in static fields before the background task is started.
        Common.checkUrl = checkUrl;
        Common.checkState = checkState;
        new BackgroundTask(1, this).start();
    }

    public final void mergeItems(Hashtable sourceTable)
    {
        loadSearchResults(sourceTable, 0);
    }

    public final synchronized boolean loadItemsFromStore(boolean preload)
    {
        if (itemTable == null)
        {
            itemTable = new Hashtable(64);
        }

        // Without preload, nothing else runs and the call reports success.
        if (preload)
        {
            return saveSettingsTable(itemTable);
        }
        else
        {
            return true;
        }
    }

    public final String getUrlString()
    {
        Object[] softkeys = getRightSoftkeys();

        if (softkeys != null && softkeys.length > 0)
        {
            return (String) softkeys[0];
        }

        return null;
    }

    @Override
    public void sizeChanged(int width, int height)
    {
        // The same size or a non-positive dimension changes nothing.
        if (width != screenWidth || height != screenHeight)
        {
            if (width > 0
                    && height > 0)
            {
                NetworkEngine.requestState = 0;
                layoutWindows();
                updateScreenLayout();
                refreshScreen();
            }
        }
    }

    public void paintOverlay(GraphicsEngine bufferedImage)
    {
    }

    public final void downloadPage(PageData dwPageData)
    {
        Hashtable pageData = Common.getPageParams(dwPageData);
        String path = (String) pageData.get("dwfn");

        if (Common.isEmpty(path))
        {
            showAlert(WebClient.fileSystemLabels[25]);
            return;
        }

        String fileName = Common.concat(
                path,
                ".uhtml"
        );

        new ControlCenterDownload(this).startDownload(
                ControlCenterDownload.pathRoot,
                fileName,
                (PageData) getCurrentWindow().lock
        );
    }

    public final void mergeItemsAlt(Hashtable sourceTable)
    {
        loadSearchResults(sourceTable, 1);
    }

    public final synchronized void syncItems(boolean forceSync)
    {
        boolean didProcess = true;

        try
        {
            // The ad list, merges and dialogs are skipped while the listener reports a limited
            // state. A missing client or listener counts as not limited.
            if (client == null
                    || client.getClientListener() == null
                    || !client.getClientListener().isLimited())
            {
                loadAdList(itemTable);
            }

            loadSidebarImages();

            // If an exception comes before this line, didProcess stays true.
            didProcess = applySettings(itemTable);

            // The remaining steps only run while the client is running
            if (client != null
                    && client.getClientListener() != null
                    && !client.getClientListener().isRunning())
            {
                // Returning here still runs the finally block, so storing, finishStep and commit
                // still happen.
                return;
            }

            if (client == null
                    || client.getClientListener() == null
                    || !client.getClientListener().isLimited())
            {
                mergeItems(itemTable);
            }

            applyParams(itemTable);

            if (client == null
                    || client.getClientListener() == null
                    || !client.getClientListener().isLimited())
            {
                processDialogItems(itemTable);
            }

            if (client == null
                    || client.getClientListener() == null
                    || !client.getClientListener().isLimited())
            {
                mergeItemsAlt(itemTable);
            }

            applyMessage(itemTable);
        }
        catch (Exception exception)
        {
        }
        finally
        {
            // Items are stored only after a forced sync that processed. A failed store or failed
            // processing resets the items.
            if (forceSync && didProcess)
            {
                if (!storeItems(itemTable))
                {
                    resetItems();
                }
            }
            else if (!didProcess)
            {
                resetItems();
            }

            finishStep(99);

            if (objectCache != null
                    && objectCache.containsKey("lp_navi"))
            {
                objectCache.remove("ext:lp:" + "lp_navi");
            }

            // Commits last, after all steps above.
            RMSDataManager.commit();
        }
    }
}

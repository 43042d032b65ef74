package com.uc.jcoreshell;

import android.graphics.drawable.GradientDrawable;

import com.uc.internation.ResourceManagerFactory;
import com.uc.jcore.Common;
import com.uc.jcore.ControlCenterBookmark;
import com.uc.jcore.ControlCenterDownload;
import com.uc.jcore.DownloadButtonCoordinate;
import com.uc.jcore.GraphicsEngine;
import com.uc.jcore.PageData;
import com.uc.jcore.UCDownloadInfoItem;
import com.uc.jcore.UCItem;
import com.uc.jcore.WebCanvas;
import com.uc.jcore.WebWindow;

import solterix.javax.microedition.OpenMedia;
import solterix.javax.microedition.lcdui.Graphics;
import solterix.javax.microedition.lcdui.Image;
import java.io.DataInputStream;
import java.util.Hashtable;

/**
 * Routes drawing, commands and page data into WebCanvas and its windows. Most methods do nothing
 * when the canvas is unset or the window id is unknown, and many swallow any exception.
 */
public final class JUCCore {
    private static final String EMPTY = "";
    public static final String PLATFORM = "android";
    public static final String ONE = "1";
    static JUCCore instance = null;
    private static int itemPadding = 0;
    private static int buttonTextSize = 0;
    private static int titleTextSize = 0;
    private static int statusTextSize = 0;
    /**
     * Resolved once, when the class is loaded.
     */
    public static final String smsLink = ResourceManagerFactory.getInstance().getString("JUCCore_SMS_LINK");
    // Action codes stored on a download button: wait, pause, resume, retry, view, play, open, install
    private static final int[] BUTTON_ACTIONS = {-1, 0, 1, 2, 3, 4, 5, 6};
    /**
     * Kept across calls; only the image zoom branch of handleCommand changes it.
     */
    private int zoomLevel;
    /**
     * Keyed by the window id as a decimal string, which every lookup here builds with
     * Integer.toString.
     */
    public Hashtable windows;
    private WebCanvas canvas = null;
    ModelMainPage mainPageModel = null;
    ModelHistory historyModel = null;
    ModelDownload downloadModel = null;
    ModelBookmark bookmarkModel = null;
    private ControlCenterBookmark bookmarkControlCenter = null;

    public final void drawDownloadItem(GraphicsEngine engine, PageData data, int index, int x, int y) {
        // The current window's control center must be a ControlCenterDownload, because this cast
        // sits outside the try. A null control center draws nothing.
        ControlCenterDownload download = (ControlCenterDownload) canvas.currentWindow.controlCenter;
        if (download != null) {
            engine.saveState();
            try {
                short left = data.elemX[index];
                int top = data.elemY[index];
                short width = data.elemWidth[index];
                int height = data.elemHeight[index];
                // While the download is unfinished, the file name is drawn within the top half of
                // the row, leaving room for the status lines. A finished row (status 2) uses the
                // full height.
                int halfHeight = height >> 1;
                short itemId = data.elemIds[index];
                int focused;
                if (data.focusIndex == index) {
                    focused = 1;
                } else {
                    focused = 0;
                }
                UCDownloadInfoItem item = download.findItemById(itemId);
                int finished;
                if (item.status == 2) {
                    finished = 1;
                } else {
                    finished = 0;
                }
                if (item != null) {
                    int padding = itemPadding;
                    String[] statusTexts = download.buildItemStatus(item);
                    int progressWidth;
                    if (finished == 0 && item.totalSize > 0) {
                        // Both sizes are shifted right by 2 before the multiply, which keeps the
                        // ratio while making the product smaller. A totalSize of 1 to 3 shifts to
                        // 0, so the divisor falls back to 1 instead of 0. Example: 1000 of 4000
                        // bytes on a 200 px row gives 250 * 200 / 1000 = 50 px.
                        long downloaded = item.downloadedSize >> 2;
                        long total = item.totalSize >> 2;
                        progressWidth = (int) (downloaded * width / (total == 0L ? 1L : total));
                    } else {
                        progressWidth = 0;
                    }
                    if (focused != 0) {
                        int color = ControlCenterDownload.colorPalettes[ControlCenterDownload.currentTheme][0];
                    } else {
                        int color = ControlCenterDownload.colorPalettes[ControlCenterDownload.currentTheme][1];
                    }
                    // progress bar
                    if (finished == 0) {
                        if (item.status == 0) {
                            // With status 0, the bar is a region of image 10 cut from its left
                            // edge. Anchor 20 is TOP|LEFT, and offsetY is added here because the
                            // raw graphics object is used. Other unfinished states use a flat
                            // fill.
                            Image progressImage = Image.createTransformedRegion(getImage(10), 0, 0, left + progressWidth, height, 0);
                            engine.graphics.drawImage(progressImage, left, engine.offsetY + top, 20);
                        } else {
                            engine.setColor(5269859);
                            engine.fillRect(left, top, progressWidth, height);
                        }
                    }
                    engine.setColor(-15198184);
                    // The part of the row right of the progress is filled with the background
                    // colour. A finished row has progressWidth 0, so the whole row is filled.
                    engine.fillRect(left + progressWidth, top, width - progressWidth, height);
                    if (focused != 0) {
                        // three pixel wide focus frame
                        engine.setColor(-36352);
                        engine.drawLine(left, top, left, top + height - 1);
                        engine.drawLine(left + 1, top, left + 1, top + height - 1);
                        engine.drawLine(left + 2, top, left + 2, top + height - 1);
                        engine.drawLine(left + width, top, left + width, top + height - 1);
                        engine.drawLine(left + width - 1, top, left + width - 1, top + height - 1);
                        engine.drawLine(left + width - 2, top, left + width - 2, top + height - 1);
                        engine.drawLine(left, top, left + width, top);
                        engine.drawLine(left, top + 1, left + width, top + 1);
                        engine.drawLine(left, top + 2, left + width, top + 2);
                        engine.drawLine(left, top + height - 2, left + width, top + height - 2);
                        engine.drawLine(left, top + height - 3, left + width, top + height - 3);
                        engine.drawLine(left, top + height - 4, left + width, top + height - 4);
                    } else if (index > 0 && -123 != data.elemTags[index - 1] && index - 1 != data.focusIndex) {
                        GradientDrawable separator = getFocusBackground();
                        if (separator != null) {
                            separator.setBounds(left, top - 1 + engine.offsetY, left * 2 + width, engine.offsetY + top);
                        }
                        engine.graphics.drawDrawable(separator);
                    }
                    Image icon;
                    // endsWith is case-sensitive, so a name ending in ".APK" gets the generic
                    // icon.
                    if (item.fileName.endsWith(".apk")) {
                        icon = getImage(0);
                    } else if (!item.fileName.endsWith(".mp3") && !item.fileName.endsWith(".mp4")) {
                        icon = getImage(1);
                    } else {
                        icon = getImage(3);
                    }
                    if (icon != null) {
                        int iconWidth = icon.getWidth() + 2;
                        engine.drawImage(icon, left + padding, icon.getHeight() > height ? top : (height - icon.getHeight() >> 1) + top, 20);
                    }
                    engine.setColor(-1);
                    Image button = getImage(8);
                    DownloadButtonCoordinate coordinate = null;
                    if (data.buttonCoordinates != null) {
                        coordinate = (DownloadButtonCoordinate) data.buttonCoordinates.get(index);
                    }
                    // A selected button swaps to image 12 and white label text.
                    if (coordinate != null && coordinate.selected) {
                        button = getImage(12);
                    }
                    if (button != null) {
                        engine.drawImage(button, width - button.getWidth() - padding, (height - button.bitmap.getHeight()) / 2 + top, 20);
                    }
                    engine.setColor(-12434878);
                    if (coordinate != null && coordinate.selected) {
                        engine.setColor(-1);
                    }
                    engine.graphics.setFontSize(buttonTextSize);
                    engine.setAntiAlias(true);
                    int continueX = width - button.getWidth() - padding
                            + (button.getWidth() - engine.graphics.stringWidth(ResourceManagerFactory.getInstance().getString("JUCCore_Continue"))) / 2 + engine.offsetX;
                    // textY centres the font inside the button, which is itself centred in the
                    // row. Example: row 60, button 40, font 20 gives top + 10 + 10.
                    int textY = (height - button.bitmap.getHeight()) / 2 + top + (button.bitmap.getHeight() - engine.graphics.getFontHeight()) / 2
                            + engine.offsetY;
                    // button label depends on the download state
                    if (-1 == item.status) {
                        int textX = width - button.getWidth() - padding
                                + (button.getWidth() - engine.graphics.stringWidth(ResourceManagerFactory.getInstance().getString("JUCCore_Wait"))) / 2 + engine.offsetX;
                        engine.graphics.drawString(ResourceManagerFactory.getInstance().getString("JUCCore_Wait"), textX, textY, 2);
                        // BUTTON_ACTIONS[k] holds k - 1, so the stored ids run wait -1, pause 0,
                        // resume 1, retry 2, view 3, play 4, open 5, install 6.
                        coordinate.id = BUTTON_ACTIONS[0];
                    }
                    if (item.status == 0) {
                        int textX = width - button.getWidth() - padding
                                + (button.getWidth() - engine.graphics.stringWidth(ResourceManagerFactory.getInstance().getString("JUCCore_Pause"))) / 2
                                + engine.offsetX;
                        engine.graphics.drawString(ResourceManagerFactory.getInstance().getString("JUCCore_Pause"), textX, textY, 2);
                        coordinate.id = BUTTON_ACTIONS[1];
                    }
                    if (1 == item.status) {
                        int textX = width - button.getWidth() - padding
                                + (button.getWidth() - engine.graphics.stringWidth(ResourceManagerFactory.getInstance().getString("JUCCore_Resume"))) / 2
                                + engine.offsetX;
                        engine.graphics.drawString(ResourceManagerFactory.getInstance().getString("JUCCore_Resume"), textX, textY, 2);
                        coordinate.id = BUTTON_ACTIONS[2];
                    }
                    if (2 == item.status) {
                        // For a finished download, the label and action follow the media type of
                        // the file extension. The first group gets Look_Over, the next Open_File,
                        // then Play, then Install. Any other type shows Check but stores the same
                        // action as Look_Over.
                        switch (OpenMedia.getMediaTypeByExtension(item.fileName)) {
                            case 0:
                            case 13:
                            case 14:
                            case 20:
                                {
                                    coordinate.id = BUTTON_ACTIONS[4];
                                    int textX = width - button.getWidth() - padding + (button.getWidth()
                                            - engine.graphics.stringWidth(ResourceManagerFactory.getInstance().getString("JUCCore_Look_Over"))) / 2
                                            + engine.offsetX;
                                    engine.graphics.drawString(ResourceManagerFactory.getInstance().getString("JUCCore_Look_Over"), textX, textY, 2);
                                    break;
                                }
                            case 1:
                            case 4:
                            case 5:
                            case 7:
                            case 8:
                            case 9:
                            case 10:
                            case 17:
                            case 18:
                            case 19:
                            case 21:
                                {
                                    coordinate.id = BUTTON_ACTIONS[6];
                                    int textX = width - button.getWidth() - padding + (button.getWidth()
                                            - engine.graphics.stringWidth(ResourceManagerFactory.getInstance().getString("JUCCore_Open_File"))) / 2
                                            + engine.offsetX;
                                    engine.graphics.drawString(ResourceManagerFactory.getInstance().getString("JUCCore_Open_File"), textX, textY, 2);
                                    break;
                                }
                            case 2:
                            case 3:
                            case 11:
                            case 12:
                            case 15:
                            case 16:
                            case 22:
                                {
                                    coordinate.id = BUTTON_ACTIONS[5];
                                    int textX = width - button.getWidth() - padding + (button.getWidth()
                                            - engine.graphics.stringWidth(ResourceManagerFactory.getInstance().getString("JUCCore_Play"))) / 2 + engine.offsetX;
                                    engine.graphics.drawString(ResourceManagerFactory.getInstance().getString("JUCCore_Play"), textX, textY, 2);
                                    break;
                                }
                            case 6:
                                {
                                    coordinate.id = BUTTON_ACTIONS[7];
                                    int textX = width - button.getWidth() - padding + (button.getWidth()
                                            - engine.graphics.stringWidth(ResourceManagerFactory.getInstance().getString("JUCCore_Install"))) / 2
                                            + engine.offsetX;
                                    engine.graphics.drawString(ResourceManagerFactory.getInstance().getString("JUCCore_Install"), textX, textY, 2);
                                    break;
                                }
                            default:
                                {
                                    coordinate.id = BUTTON_ACTIONS[4];
                                    int textX = width - button.getWidth() - padding + (button.getWidth()
                                            - engine.graphics.stringWidth(ResourceManagerFactory.getInstance().getString("JUCCore_Check"))) / 2 + engine.offsetX;
                                    engine.graphics.drawString(ResourceManagerFactory.getInstance().getString("JUCCore_Check"), textX, textY, 2);
                                    break;
                                }
                        }
                    }
                    if (3 == item.status) {
                        int textX = width - button.getWidth() - padding
                                + (button.getWidth() - engine.graphics.stringWidth(ResourceManagerFactory.getInstance().getString("JUCCore_Retry"))) / 2
                                + engine.offsetX;
                        engine.graphics.drawString(ResourceManagerFactory.getInstance().getString("JUCCore_Retry"), textX, textY, 2);
                        coordinate.id = BUTTON_ACTIONS[3];
                    }
                    engine.setAntiAlias(false);
                    int buttonSpace;
                    if (button != null) {
                        buttonSpace = button.getWidth() + 4;
                    } else {
                        buttonSpace = 0;
                    }
                    int textLeft = left + padding + 5;
                    if (icon != null) {
                        textLeft = icon.getWidth() + textLeft;
                    }
                    // file name, cut with "..." when too wide
                    engine.setColor(-1);
                    engine.graphics.setFontSize(titleTextSize);
                    engine.setAntiAlias(true);
                    if (item.fileName != null) {
                        String name = item.fileName;
                        int nameWidth = engine.getFont().stringWidth(name);
                        // The width left for the name is the row width minus the button and its 4
                        // px gap, the text start and two paddings, plus 5.
                        int available = width - buttonSpace - textLeft - padding * 2 + 5;
                        if (nameWidth > available) {
                            int ellipsisWidth = engine.getFont().stringWidth("...");
                            // fitCharCount gives how many leading characters fit once room for
                            // "..." is reserved. The ellipsis is appended only when that count is
                            // below the full length.
                            int count = fitCharCount(name.toCharArray(), available - ellipsisWidth, engine.graphics);
                            String head = name.substring(0, count);
                            engine.drawAlignedString(count < name.length() ? head + "..." : head, textLeft, top, available, item.status == 2 ? height : halfHeight, 1, 2);
                        } else {
                            engine.drawAlignedString(name, textLeft, top, available, item.status == 2 ? height : halfHeight, 1, 2);
                        }
                    }
                    // status texts below the name
                    engine.graphics.setFontSize(statusTextSize);
                    int statusOffset = 10;
                    // statusTexts[1] is shown for every unfinished download. statusTexts[0] is
                    // shown only while status is 0, placed 10 px past the full width of
                    // statusTexts[1]. Example: with statusTexts[1] 60 px wide, it starts at
                    // textLeft + 70. If statusTexts[1] is not drawn, the gap stays 10.
                    if (item.status != 2 && statusTexts[1] != null) {
                        int textWidth = engine.graphics.stringWidth(statusTexts[1]);
                        int available = width - buttonSpace - textLeft - padding * 2 + 5;
                        int ellipsisWidth = engine.graphics.stringWidth("...");
                        statusOffset = 10 + textWidth;
                        if (textWidth > available) {
                            int count = fitCharCount(statusTexts[1].toCharArray(), available - ellipsisWidth, engine.graphics);
                            String head = statusTexts[1].substring(0, count);
                            engine.drawAlignedString(count < statusTexts[1].length() ? head + "..." : head, textLeft, top, available, height, 1, 3);
                        } else {
                            engine.drawAlignedString(statusTexts[1], textLeft, top, available, height, 1, 3);
                        }
                    }
                    if (item.status == 0 && statusTexts[0] != null) {
                        int textWidth = engine.graphics.stringWidth(statusTexts[0]);
                        int available = width - buttonSpace - textLeft - padding * 2 - statusOffset + 5;
                        if (textWidth > available) {
                            int ellipsisWidth = engine.graphics.stringWidth("...");
                            int count = fitCharCount(statusTexts[0].toCharArray(), available - ellipsisWidth, engine.graphics);
                            String head = statusTexts[0].substring(0, count);
                            engine.drawAlignedString(count < statusTexts[0].length() ? head + "..." : head, textLeft + statusOffset, top, available, height, 1, 3);
                        } else {
                            engine.drawAlignedString(statusTexts[0], textLeft + statusOffset, top, available, height, 1, 3);
                        }
                    }
                    engine.setAntiAlias(false);
                }
            } catch (Exception e) {
                return;
            } finally {
                // This runs even when drawing throws and the catch returns early, so the saved
                // state and antialiasing are always reset.
                engine.restoreState();
                engine.setAntiAlias(false);
            }
        }
    }

    public void sendDownloadCommand(WebWindow window, String url, String referer) {
        if (url != null) {
            // Row 0 holds parameter names and row 1 their values, in matching order. A null
            // referer is sent as "".
            String[][] params = {{"command", "url", "ref"}, {"download", url, referer == null ? "" : referer}};
            canvas.openUrl(window, "u:udw", null, 0, params);
        }
    }

    public void setClientListener(JUCClientListener listener) {
        if (canvas != null) {
            canvas.setListener(listener);
        }
    }

    public void setWindowListener(JUCClientListener listener, int windowId) {
        WebWindow window = (WebWindow) this.windows.get(Integer.toString(windowId));
        if (window != null) {
            window.setClientListener(listener);
        }
    }

    public void paintWindow(Graphics graphics, int windowId) {
        WebWindow window = (WebWindow) this.windows.get(Integer.toString(windowId));
        if (window != null) {
            GraphicsEngine engine = new GraphicsEngine(graphics);
            if (engine != null) {
                try {
                    engine.pushClip();
                    engine.graphics.setClip(WebCanvas.screenX, WebCanvas.screenY, WebCanvas.screenWidth, WebCanvas.screenHeight);
                    PageData data = window.getCurrentPage();
                    if (data != null) {
                        // Horizontal scroll is negated, and the vertical offset is contentTop -
                        // scrollY. Example: contentTop 40 and scrollY 100 give -60.
                        engine.setOffset(data.scrollX * -1, data.contentTop - data.scrollY);
                        window.drawFocusFrame(engine);
                        engine.popClip();
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    public void setPageImage(Image image) {
        if (canvas != null) {
            if (canvas.pageImage != null) {
                // The previous page image is recycled before the new one is stored, so it must not
                // be drawn after this call.
                canvas.pageImage.recycle();
            }
            canvas.pageImage = image;
        }
    }

    public void setInputStream(DataInputStream input) {
        canvas.pageInput = input;
    }

    public void setPageData(Object page, int windowId) {
        if (canvas != null && canvas.windows != null && page != null) {
            WebWindow window = (WebWindow) this.windows.get(Integer.toString(windowId));
            if (window != null) {
                try {
                    window.addPage((PageData) page, false);
                } catch (Exception e) {
                }
            }
        }
    }

    public final void handleButtonPress(String command, int windowId) {
        // Any exception, such as indexing with focusIndex -1 on an unfocused page, ends the call
        // silently.
        try {
            if (canvas != null) {
                PageData data;
                WebWindow window;
                if (command.startsWith("ext:press_button:maincontent:")) {
                    WebWindow mainWindow = (WebWindow) canvas.windows.get(0);
                    if (mainWindow == null) {
                        return;
                    }
                    data = mainWindow.getCurrentPage();
                    window = (WebWindow) this.windows.get(Integer.toString(windowId));
                } else {
                    window = (WebWindow) this.windows.get(Integer.toString(windowId));
                    if (window == null) {
                        return;
                    }
                    data = window.getCurrentPage();
                }
                getInstance().selectWindow(windowId);
                byte type = data.elemTypes[data.focusIndex];
                // Only element types 4, 28, 9 and 8 react to a press. For the maincontent prefix,
                // the focused page comes from window 0 while the action goes to the window named
                // by windowId.
                if (type == 4 || type == 28 || type == 9 || type == 8) {
                    if (command.startsWith("ext:press_button:maincontent:")) {
                        canvas.navigate(window, null, data, data.linkIndex, null, 0, -1, WebCanvas.defaultPage);
                    } else {
                        canvas.openUrl(window, null, data, data.linkIndex, null);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void handleCommand(String command, int windowId, int index, boolean useIndex) {
        if (canvas != null) {
            WebWindow window = (WebWindow) this.windows.get(Integer.toString(windowId));
            if (window != null) {
                if (!command.equals("u:zi") && !command.equals("viewmaincontent:u:zi")) {
                    if (command.startsWith("ext:press_button")) {
                        handleButtonPress(command, windowId);
                    } else if (command.equals("ext:sharepage")) {
                        openPageInfoWindow(windowId);
                    } else if (command.equals("ext:update_sharepage")) {
                        closeWindowItem(windowId);
                    } else if (useIndex) {
                        // index is narrowed to a byte, so values outside -128..127 wrap.
                        canvas.navigate(window, command, null, (byte) index, null, 0, -1, null);
                    } else {
                        canvas.navigate(window, command, null, -1, null, 0, -1, null);
                    }
                } else {
                    // "viewmaincontent:u:zi" reads the focused element from window 0 but opens the
                    // enlarged image in the window named by windowId.
                    PageData data = (command.equals("viewmaincontent:u:zi") ? (WebWindow) canvas.windows.get(0) : window).getCurrentPage();
                    if (data != null) {
                        boolean isImage = data.focusIndex != -1 && Common.isImageElement(data.elemTags[data.focusIndex], data.elemTypes[data.focusIndex]);
                        if (!isImage) {
                            // With no focused element, or a focused element that is not an image,
                            // the canvas is paused and the display shown without a request.
                            canvas.onPause();
                            canvas.showDisplay();
                        } else {
                            String imageUrl = WebWindow.getString(data, data.focusIndex);
                            // step the zoom level on each request
                            if (zoomLevel == 3) {
                                zoomLevel = 99;
                            } else if (zoomLevel >= 4) {
                                zoomLevel = 999;
                            }
                            // Each image zoom request steps this level. Starting from 0 it goes 1,
                            // then 3; then 3 is lifted to 99, giving 199; then anything from 4 up
                            // is reset to 999, giving 1999, which repeats from then on. Only odd
                            // values are ever sent.
                            zoomLevel = zoomLevel * 2 + 1;
                            String[][] params = {{"command", "url", "zoom"}, {"fullimg", imageUrl, String.valueOf(zoomLevel)}};
                            canvas.openUrl((WebWindow) this.windows.get(Integer.toString(windowId)), "u:zi", null, 0, params);
                            canvas.showDisplay();
                        }
                    }
                }
            }
        }
    }

    public void sendPluginMessage(String plugin, String message) {
        if (canvas != null) {
            // Parts are joined with ':' as given, so a colon inside plugin or message is not
            // escaped.
            canvas.executeCommand("t:acp:plugin:" + plugin + ":" + message);
        }
    }

    public void addUCItem(String text, String hint, byte kind) {
        UCItem item = new UCItem();
        item.text = text;
        item.kind = kind;
        item.hint = hint;
        // drop older entries with the same hint
        for (int k = WebCanvas.bookmarks.size() - 1; k >= 0; k--) {
            UCItem existing = (UCItem) WebCanvas.bookmarks.elementAt(k);
            if (existing != null && existing.hint != null && existing.hint.equals(item.hint)) {
                WebCanvas.bookmarks.removeElementAt(k);
            }
        }
        // When the list holds maxBookmarks items, the oldest at index 0 is dropped, so the new
        // item always ends up last.
        if (WebCanvas.bookmarks.size() < WebCanvas.maxBookmarks) {
            WebCanvas.bookmarks.addElement(item);
        } else {
            WebCanvas.bookmarks.removeElementAt(0);
            WebCanvas.bookmarks.addElement(item);
        }
    }

    public void appendToWindow(String command, String param, int windowId) {
        try {
            if (canvas != null && canvas.windows != null) {
                WebWindow window = (WebWindow) this.windows.get(Integer.toString(windowId));
                // Text is appended only when the current page has a focused element. command and
                // param are joined with no separator.
                if (window != null && -1 != window.getCurrentPage().focusIndex && isNotTypeTwo(windowId) && isNotTypeOne(windowId)) {
                    window.appendText(command + param);
                }
            }
        } catch (Exception e) {
        }
    }

    public void openOrSelectPage(String url, String command, JUCClientListener listener, boolean showPage, String startUrl) {
        try {
            if (canvas != null) {
                if (canvas.historyItems == null || canvas.historyItems.size() == 0) {
                    // With an empty history, items are loaded from the store unless "sl_side_bar"
                    // is already present. If no item table exists even then, the call ends.
                    if (canvas.itemTable == null || canvas.itemTable.get("sl_side_bar") == null) {
                        canvas.loadItemsFromStore(true);
                    }
                    if (canvas.itemTable == null) {
                        return;
                    }
                }
                int notFound;
                if (canvas.historyItems != null) {
                    Object[] entry = null;
                    for (int k = 0; k < canvas.historyItems.size(); k++) {
                        entry = (Object[]) canvas.historyItems.get(k);
                        if (entry.length > 0 && entry[0] != null && entry[0].toString().equals(url)) {
                            break;
                        }
                    }
                    // The loop above leaves entry on the last element it read, whether it matched
                    // or not. The exact-match test is repeated here to tell a hit from running off
                    // the end. An empty history leaves entry null, which counts as not found.
                    if (entry != null && entry.length > 0 && entry[0].toString().equals(url)) {
                        notFound = 0;
                    } else {
                        notFound = 1;
                    }
                } else {
                    notFound = 1;
                }
                if (notFound != 0) {
                    // A URL with no exact history match resets the canvas and is loaded before the
                    // selection below.
                    canvas.resetAll();
                    loadUrl(url);
                }
                WebWindow window = (WebWindow) canvas.windows.get(0);
                if (window != null) {
                    PageData data = window.getPendingPage();
                    if (canvas.historyItems != null) {
                        for (int k = 0; k < canvas.historyItems.size(); k++) {
                            String entryUrl = (String) ((Object[]) canvas.historyItems.elementAt(k))[0];
                            if (data != null) {
                                try {
                                    // load the start page first when the pending page is still empty
                                    if (data.loadedContent == null && startUrl != null) {
                                        // Bit 4 is set on the pending page before startUrl opens.
                                        // A result of -1 leaves the window's pages unchanged.
                                        data.flags |= 4;
                                        int pageIndex = canvas.openInCurrentWindow(startUrl, -1, data);
                                        if (pageIndex != -1) {
                                            data.loadState = 0;
                                            PageData startPage = canvas.createStartPage();
                                            window.setActiveIndex(startPage, pageIndex);
                                            int position = window.indexOfPage(data);
                                            // If the pending page is no longer among the window's
                                            // pages, the window scrolls to the start page.
                                            // Otherwise the start page takes its slot.
                                            if (position == -1) {
                                                window.scrollToStart(startPage);
                                            } else {
                                                window.setPageAt(position, startPage);
                                            }
                                        }
                                        data = window.getPendingPage();
                                    }
                                } catch (Exception e) {
                                }
                            }
                            // The check above needs an exact match to decide on a reload, but this
                            // selection takes the first history entry whose URL merely starts with
                            // url. Its position k becomes the page index, and the method returns
                            // after the first such entry.
                            if (entryUrl.startsWith(url)) {
                                // A "u:bsc" command reopens page k through "u:bsc" and a reload,
                                // but only while a bookmark control center is set. Otherwise
                                // showPage chooses between showing the page and only activating
                                // it.
                                if (command != null && command.startsWith("u:bsc") && this.bookmarkControlCenter != null) {
                                    window.setActiveIndex(data, k);
                                    PageData activePage = window.getActivePage();
                                    canvas.openUrl(window, "u:bsc", null, 0, activePage);
                                    window.reloadCurrent();
                                } else if (showPage) {
                                    window.showPageAt(data, k);
                                } else {
                                    window.setActiveIndex(data, k);
                                }
                                // Whichever branch ran, the chosen page's viewport is reset to the
                                // full screen size.
                                window.getActivePage().setViewport(0, 0, WebCanvas.screenWidth, WebCanvas.screenHeight);
                                return;
                            }
                        }
                        return;
                    }
                }
            }
        } catch (Exception e) {
        }
    }
}

package com.uc.jcore;

import solterix.javax.microedition.lcdui.Image;
import java.util.Hashtable;
import java.util.Vector;

public class WebWindow {

    public static final int COLOR_INHERIT = -1577058305;
    WebCanvas canvas = null;
    UCMenu menu = null;
    WebWindow parentWindow = null;
    WebWindow childWindow = null;
    UCCommand leftCommand = null;
    UCCommand rightCommand2 = null;
    UCCommand backCommand = null;
    public Hashtable attributes = new Hashtable();
    int pendingState = 0;
    public int currentPageIndex = -1;
    // Text shown on the progress bar while loading
    String title2 = null;
    // Progress of the bar: mode2 out of scale
    int mode2 = 0;
    int scale = 1;
    Object lock = null;
    Image icon = null;
    Image background = null;
    short zIndex = 0;
    public boolean enabled = false;
    public byte displayMode = 0;
    private String title = null;
    public Vector history;

    public byte moveFocus2(PageData pageData, int type, int dispatch_mode)
    {
        int result;
        if (!pageData.hasContent())
        {
            result = 0;
        }
        else
        {
            PageData pd = getPendingPage();
            int orgX = pageData.cursorX;
            int orgY = pageData.cursorY;
            // True when the cursor lies inside the visible rectangle.
            boolean byOverflow = Common.pointInRect(pageData.cursorX, pageData.cursorY, pageData.scrollX, pageData.scrollY,
                                          pageData.viewWidth, pageData.viewHeight);
            if (!byOverflow)
            {
                // The cursor is outside the view: put it in the middle of the view
                pageData.cursorX = pageData.scrollX + (pageData.viewWidth >>> 1);
                pageData.cursorY = pageData.scrollY + (pageData.viewHeight >>> 1);
            }
            // On the top row, moving up returns 0 in dispatch mode 1. Otherwise up returns 2 only
            // when the top is focusable, focusType is 104 and at least two windows exist.
            if (pageData.cursorY == 0)
            {
                if (dispatch_mode == 1 && type == 1)
                    return 0;
                boolean overflow = pd.isTopFocusable();
                if (type == 1)
                {
                    if (overflow)
                    {
                        if (pageData.focusType == 104)
                            return canvas.windows.size() < 2 ? (byte) 0 : (byte) 2;
                        if (pd.edgeState == 0)
                            pd.edgeState = 0;
                    }
                    return 0;
                }
                if (type == 6 && pd.isTopFocusable())
                {
                    // Moving down from the top row with focusType 104 first sets edgeState to 1
                    // and returns 1 without moving. The next such press finds edgeState 1, resets
                    // it and continues below.
                    if (pd.edgeState == 0 && pageData.focusType == 104)
                    {
                        pd.edgeState = 1;
                        return 1;
                    }
                    pd.edgeState = 0;
                }
            }
            // Every other move clears the edge state.
            pd.edgeState = 0;
            // With focusType 104 no element is searched: focusState becomes 100 and 1 is returned.
            if (pageData.focusType == 104)
            {
                pageData.focusState = 100;
                result = 1;
            }
            else
            {
                // Any exception in the search is swallowed. The result below is still computed
                // from the cursor as it stands.
                try
                {
                    // Steps are a sixteenth of the view and margins an eighth. viewWidth 240 gives
                    // scrollStep 15, sxq 30, sxs 30.
                    int scrollStep = pageData.viewWidth >>> 4;
                    int verticalScrollStep = pageData.viewHeight >>> 4;
                    int sxq = pageData.viewWidth >>> 3;
                    int sxu = pageData.viewHeight >>> 3;
                    int sxs = scrollStep << 1;
                    int u = verticalScrollStep << 1;
                    // focusType is cleared before searching, so the 104 shortcut applies only
                    // after it is set to 104 again.
                    pageData.focusType = -1;
                    boolean found;
                    if (dispatch_mode != 1)
                    {
                        // Area in which elements are searched: x, y, width, height
                        int ax[] = new int[4];
                        Vector vector = new Vector(10);
                        // Moving up searches a strip ending at the cursor, moving down one
                        // starting there; types 2 and 5 do the same horizontally. With viewHeight
                        // 320, u is 40, so up searches 2 x 40 px above the cursor. Other types or
                        // dispatch modes leave the area all zero.
                        if (dispatch_mode == 0)
                        {
                            switch (type)
                            {
                                case 1: // '\001'
                                case 6: // '\006'
                                    ax[0] = pageData.cursorX;
                                    ax[1] = pageData.cursorY - (type != 1 ? 0 : u);
                                    ax[2] = 2;
                                    ax[3] = u;
                                    break;

                                case 2: // '\002'
                                case 5: // '\005'
                                    ax[0] = pageData.cursorX - (type != 2 ? 0 : sxs);
                                    ax[1] = pageData.cursorY;
                                    ax[2] = sxs;
                                    ax[3] = 2;
                                    break;

                                default:
                                    break;
                            }
                        }
                        else
                        if (dispatch_mode == 2)
                        {
                            ax[0] = pageData.cursorX;
                            ax[1] = pageData.cursorY;
                            ax[2] = 1;
                            ax[3] = 1;
                        }
                        // Collect the elements in the area as {index, x, y, width, height}
                        for (int k = 0; k < pageData.elementCount; k++)
                        {
                            short ex = pageData.elementX[k];
                            int ey = pageData.elementY[k];
                            short ew = pageData.elementWidth[k];
                            int eh = pageData.elementHeight[k];
                            if (ew != 0 && eh != 0)
                            {
                                if (ex < 0 && Common.isWrappedText(pageData.elementTypes[k], pageData.elementSubTypes[k]))
                                {
                                    // Wrapped text: its first line, middle part and last line are tested apart
                                    int n = pageData.elementOffsets[k] + 4 + 8;
                                    int fontId = Common.readInt(pageData.content, n);
                                    int lineHeight = Common.getFontHeight(fontId);
                                    int left = Math.abs(ex);
                                    if (pageData.elementLinks[k] < 0)
                                        left += pageData.elementLinks[k] * -1 - 1;
                                    int top = Math.abs(ey);
                                    int right = Math.abs(ew);
                                    int bottom = Math.abs(eh);
                                    int firstWidth = pageData.contentWidth - left - pageData.marginX;
                                    if (Common.intersects(ax[0], ax[1], ax[2], ax[3], left, top, firstWidth, lineHeight))
                                        vector.addElement(new int[] {
                                                              k, left, top, firstWidth, lineHeight
                                                          });
                                    // The middle block is tested only when the element spans more
                                    // than two line heights. The first and last lines are always
                                    // tested.
                                    if (bottom - top > lineHeight << 1)
                                    {
                                        byte midX = pageData.marginX;
                                        int midY = top + lineHeight + pageData.lineGap;
                                        int midWidth = pageData.contentWidth - (pageData.marginX << 1);
                                        int midHeight = lineHeight - (top + lineHeight);
                                        if (Common.intersects(ax[0], ax[1], ax[2], ax[3], midX, midY, midWidth, midHeight))
                                            vector.addElement(new int[] {
                                                                  k, midX, midY, midWidth, midHeight
                                                              });
                                    }
                                    byte lastX = pageData.marginX;
                                    int lastWidth = right - pageData.marginX;
                                    if (Common.intersects(ax[0], ax[1], ax[2], ax[3], lastX, bottom, lastWidth, lineHeight))
                                        vector.addElement(new int[] {
                                                              k, lastX, bottom, lastWidth, lineHeight
                                                          });
                                }
                                else
                                if (Common.intersects(ax[0], ax[1], ax[2], ax[3], ex, ey, ew, eh))
                                {
                                    // For a type 14 element whose first content byte has bit 1
                                    // set, the scan jumps to index elementLinks[k]. k is set one
                                    // lower because the loop adds one. A link of -1 ends the scan.
                                    if (pageData.elementTypes[k] == 14 && (pageData.content[pageData.elementOffsets[k]] & 1) != 0)
                                    {
                                        if (pageData.elementLinks[k] == -1)
                                            break;
                                        k = pageData.elementLinks[k] - 1;
                                    }
                                    else
                                    if (Common.isFocusable(pageData.elementTypes[k], pageData.elementSubTypes[k]))
                                        vector.addElement(new int[] {
                                                              k, ex, ey, ew, eh
                                                          });
                                }
                                else
                                if (pageData.elementTypes[k] == 14)
                                {
                                    // A type 14 element outside the search area also jumps to its
                                    // link. A link of zero or less ends the scan, so later
                                    // elements are never tested.
                                    if (pageData.elementLinks[k] <= 0)
                                        break;
                                    k = pageData.elementLinks[k] - 1;
                                }
                            }
                        }
                        int count = vector.size();
                        int best;
                        boolean once;
                        // In dispatch mode 2 the last collected entry under the cursor takes
                        // focus, or focus is cleared if none. The cursor-step fallback below is
                        // skipped.
                        if (dispatch_mode == 2)
                        {
                            if (count > 0)
                            {
                                pageData.focusIndex = (short) ((int[]) vector.elementAt(count - 1))[0];
                                pageData.focusState = 101;
                            }
                            else
                            {
                                pageData.focusIndex = -1;
                                pageData.focusState = 100;
                            }
                            best = -1;
                            once = true;
                        }
                        else
                        if (dispatch_mode == 0)
                        {
                            best = -1;
                            int minDistance = Integer.MAX_VALUE;
                            once = false;
                            // Entries are scanned from the last collected back to the first.
                            // Because the comparison is strict, the later entry wins on equal
                            // distances.
                            for (int index = count - 1; index >= 0; index--)
                            {
                                int rect[] = (int[]) vector.elementAt(index);
                                if (Common.pointInRect(orgX, orgY, rect[1], rect[2], rect[3], rect[4]))
                                {
                                    // An element under the starting cursor that is not yet focused
                                    // takes focus at once and ends the scan.
                                    if (rect[0] != pageData.focusIndex)
                                    {
                                        pageData.focusIndex = (short) rect[0];
                                        pageData.focusState = 101;
                                        best = index;
                                        break;
                                    }
                                    // Already focused: move the cursor inside the element
                                    once = false;
                                    // The cursor moves one step inside the focused element only if
                                    // it stays within it. Otherwise once stays false and the scan
                                    // goes on to other elements.
                                    switch (type)
                                    {
                                        case 1: // '\001'
                                            if (pageData.cursorY - verticalScrollStep >= rect[2])
                                            {
                                                pageData.cursorY -= verticalScrollStep;
                                                once = true;
                                            }
                                            break;

                                        case 2: // '\002'
                                            if (pageData.cursorX - scrollStep >= rect[1])
                                            {
                                                pageData.cursorX -= scrollStep;
                                                once = true;
                                            }
                                            break;

                                        case 5: // '\005'
                                            if (pageData.cursorX + scrollStep <= rect[1] + rect[3])
                                            {
                                                pageData.cursorX += scrollStep;
                                                once = true;
                                            }
                                            break;

                                        case 6: // '\006'
                                            if (pageData.cursorY + verticalScrollStep <= rect[2] + rect[4])
                                            {
                                                pageData.cursorY += verticalScrollStep;
                                                once = true;
                                            }
                                            break;

                                        default:
                                            break;
                                    }
                                    if (once)
                                    {
                                        pageData.focusState = 101;
                                        break;
                                    }
                                }
                                else
                                {
                                    // Keep the nearest element in the direction of the move
                                    int distance;
                                    switch (type)
                                    {
                                        case 1: // '\001'
                                            distance = pageData.anchorY - rect[2];
                                            break;

                                        case 2: // '\002'
                                            distance = pageData.anchorX - (rect[1] + rect[3]);
                                            break;

                                        case 5: // '\005'
                                            distance = pageData.anchorX - rect[1];
                                            break;

                                        case 6: // '\006'
                                            distance = rect[2] - pageData.anchorY;
                                            break;

                                        default:
                                            distance = Integer.MAX_VALUE;
                                            break;
                                    }
                                    // Distance is measured from anchorX/anchorY. It may be
                                    // negative, and a smaller value still wins.
                                    if (distance < minDistance)
                                    {
                                        minDistance = distance;
                                        best = index;
                                    }
                                }
                            }
                        }
                        else
                        {
                            best = -1;
                            once = false;
                        }
                        // The best entry is applied only when the cursor did not move inside the
                        // focused element.
                        if (!once && best != -1 && best < vector.size())
                        {
                            int target[] = (int[]) vector.elementAt(best);
                            pageData.focusIndex = (short) target[0];
                            pageData.focusState = 101;
                            switch (type)
                            {
                                case 1: // '\001'
                                    // Put the cursor at the far edge of the search strip if that
                                    // point lies in the target. Otherwise place it 2 px inside the
                                    // target's top and pull X 2 px inside its sides.
                                    if (Common.pointInRect(pageData.cursorX, ax[1], target[1], target[2], target[3], target[4]))
                                    {
                                        pageData.cursorY = ax[1];
                                        break;
                                    }
                                    pageData.cursorY = target[2] + 2;
                                    if (target[1] > pageData.cursorX)
                                        pageData.cursorX = target[1] + 2;
                                    if (target[1] + target[3] < pageData.cursorX)
                                        pageData.cursorX = (target[1] + target[3]) - 2;
                                    break;

                                case 2: // '\002'
                                    if (Common.pointInRect(ax[0], pageData.cursorY, target[1], target[2], target[3], target[4]))
                                    {
                                        pageData.cursorX = ax[0];
                                        break;
                                    }
                                    pageData.cursorX = target[1] + 2;
                                    if (target[2] > pageData.cursorY)
                                        pageData.cursorY = target[2];
                                    if (target[2] + target[4] < pageData.cursorY)
                                        pageData.cursorY = target[2] + target[4];
                                    break;

                                case 5: // '\005'
                                    if (Common.pointInRect(ax[0] + ax[2], pageData.cursorY, target[1], target[2], target[3], target[4]))
                                    {
                                        pageData.cursorX = ax[0] + ax[2];
                                        break;
                                    }
                                    pageData.cursorX = (target[1] + target[3]) - 2;
                                    if (target[2] > pageData.cursorY)
                                        pageData.cursorY = target[2];
                                    if (target[2] + target[4] < pageData.cursorY)
                                        pageData.cursorY = target[2] + target[4];
                                    break;

                                case 6: // '\006'
                                    if (Common.pointInRect(pageData.cursorX, ax[1] + ax[3], target[1], target[2], target[3], target[4]))
                                    {
                                        pageData.cursorY = ax[1] + ax[3];
                                        break;
                                    }
                                    // Moving down lands 3 px above the target's bottom edge.
                                    pageData.cursorY = (target[2] + target[4]) - 3;
                                    if (target[1] > pageData.cursorX)
                                        pageData.cursorX = target[1] + 2;
                                    if (target[1] + target[3] < pageData.cursorX)
                                        pageData.cursorX = (target[1] + target[3]) - 2;
                                    break;

                                default:
                                    break;
                            }
                        }
                        found = once || best != -1;
                        vector.removeAllElements();
                    }
                    else
                    {
                        // Dispatch mode 1 searches no elements, so the cursor simply steps.
                        found = false;
                    }
                    // Nothing focused in the direction of the move: just move the cursor
                    if (dispatch_mode != 2 && (!found || orgX == pageData.cursorX && orgY == pageData.cursorY || type == 1
                            && pageData.cursorY >= orgY || type == 6 && pageData.cursorY <= orgY || type == 2
                            && pageData.cursorX >= orgX || type == 5 && pageData.cursorX <= orgX))
                    {
                        pageData.focusIndex = -1;
                        pageData.focusState = 100;
                        if (type == 2 || type == 5)
                            pageData.cursorX += (type != 2 ? 1 : -1) * scrollStep;
                        if (type == 1 || type == 6)
                            pageData.cursorY += (type != 1 ? 1 : -1) * verticalScrollStep;
                    }
                    // The cursor stays 4 px inside the content. maxY uses the larger of content
                    // and view height, so a short page still lets the cursor reach the bottom of
                    // the view.
                    int maxX = pageData.contentWidth - 4;
                    if (pageData.cursorX > maxX)
                        pageData.cursorX = maxX;
                    else
                    if (pageData.cursorX < 0)
                        pageData.cursorX = 0;
                    int maxY = Math.max(pageData.contentHeight, pageData.viewHeight) - 4;
                    if (pageData.cursorY > maxY)
                        pageData.cursorY = maxY;
                    else
                    if (pageData.cursorY < 0)
                        pageData.cursorY = 0;
                    // The view scrolls by the cursor's own movement when the cursor leaves the
                    // view or comes within an eighth of the view of its edge. The exception is
                    // when the cursor is within that eighth of the page start (up, left) or of the
                    // content end (down, right).
                    switch (type)
                    {
                        case 1: // '\001'
                            if (pageData.cursorY < pageData.scrollY || pageData.cursorY > sxu && pageData.cursorY < pageData.scrollY + sxu)
                                scrollVertical(pageData, pageData.cursorY - orgY);
                            break;

                        case 2: // '\002'
                            if (pageData.cursorX < pageData.scrollX || pageData.cursorX > sxq && pageData.cursorX < pageData.scrollX + sxq)
                                scrollHorizontal(pageData, pageData.cursorX - orgX);
                            break;

                        case 5: // '\005'
                            if (pageData.cursorX >= pageData.scrollX + pageData.viewWidth
                                    || pageData.cursorX < Math.max(pageData.contentWidth, pageData.viewWidth) - sxq
                                    && pageData.cursorX > pageData.scrollX + pageData.viewWidth - sxq)
                                scrollHorizontal(pageData, pageData.cursorX - orgX);
                            break;

                        case 6: // '\006'
                            if (pageData.cursorY >= pageData.scrollY + pageData.viewHeight
                                    || pageData.cursorY < Math.max(pageData.contentHeight, pageData.viewHeight) - sxu
                                    && pageData.cursorY > pageData.scrollY + pageData.viewHeight - sxu)
                                scrollVertical(pageData, pageData.cursorY - orgY);
                            break;

                        default:
                            break;
                    }
                    // Scroll horizontally so that a control under the cursor comes into sight
                    if (dispatch_mode != 1 && Common.hasFormControls(pageData))
                    {
                        int selLeft = pageData.visibleLeft;
                        int selTop = pageData.visibleTop;
                        short selWidth = pageData.viewWidth;
                        short selHeight = pageData.viewHeight;
                        int selfIdx = -1;
                        // Type 16 elements with bit 1 set, or lying outside the visible rectangle,
                        // are skipped via their link. A link of -1, or a non-positive link for an
                        // off-screen one, ends the loop.
                        for (int z = 0; z < pageData.elementCount; z++)
                        {
                            byte t = pageData.elementTypes[z];
                            short x0 = pageData.elementX[z];
                            int y1 = pageData.elementY[z];
                            short w2 = pageData.elementWidth[z];
                            int h = pageData.elementHeight[z];
                            if (t == 16)
                            {
                                if ((pageData.content[pageData.elementOffsets[z]] & 1) != 0)
                                {
                                    if (pageData.elementLinks[z] == -1)
                                        break;
                                    z = pageData.elementLinks[z] - 1;
                                    continue;
                                }
                                if (!Common.intersects(x0, y1, w2, h, selLeft, selTop, selWidth, selHeight))
                                {
                                    if (pageData.elementLinks[z] > 0)
                                    {
                                        z = pageData.elementLinks[z] - 1;
                                        continue;
                                    }
                                    break;
                                }
                            }
                            // The first type -126 element under the cursor is taken.
                            if (t == -126 && Common.pointInRect(pageData.cursorX, pageData.cursorY, pageData.elementX[z],
                                    pageData.elementY[z], pageData.elementWidth[z], pageData.elementHeight[z]))
                            {
                                selfIdx = z;
                                break;
                            }
                        }
                        if (selfIdx != -1)
                        {
                            short x1 = pageData.elementX[selfIdx];
                            int y2 = pageData.elementY[selfIdx];
                            short w3 = pageData.elementWidth[selfIdx];
                            // Scroll to the control's left edge, keeping visibleTop, in two cases.
                            // One is when its left edge is out of sight and the cursor is in its
                            // left three quarters (up, down, left). The other is when its right
                            // edge is out of sight and the cursor is past its first quarter (up,
                            // down, right). For width 80 the quarter is 20.
                            boolean stopFocus = (type == 1 || type == 6 || type == 2) && pageData.cursorX <= (x1 + w3) - (w3 >> 2)
                                    && !Common.pointInRect(x1, y2, selLeft, selTop, selWidth, selHeight);
                            if (((type == 1 || type == 6 || type == 5) && pageData.cursorX >= (w3 >> 2) + x1
                                    && !Common.pointInRect(w3 + x1, y2, selLeft, selTop, selWidth, selHeight)) || stopFocus)
                                scrollToPosition(pageData, x1, pageData.visibleTop);
                        }
                    }
                }
                catch (Exception exception)
                {
                }
                // Returns 0 only when the cursor started inside the view and is unchanged. A
                // recentred cursor always counts as a change.
                result = byOverflow && orgX == pageData.cursorX && orgY == pageData.cursorY ? 0 : 1;
            }
        }
        return (byte) result;
    } /* moveFocus2 */

    public final void handleKey(int keyCode)
    {
        showMessage(keyCode, (String) null);
    } /* handleKey */

    public final void handlePointer(int x, int y)
    {
        // Only taps within the band from leftWidth to leftWidth + itemWidth, and within
        // screenWidth, are handled.
        if (y >= WebCanvas.leftWidth && y <= WebCanvas.leftWidth + WebCanvas.itemWidth && x <= WebCanvas.screenWidth)
        {
            PageData pageData = getCurrentPage();
            PageData pageData1 = getPendingPage();
            boolean currentEnteringPage = Common.hasFlag(pageData1.pageFlags, 1);
            if (pageData == null || pageData1 == null)
                return;
            // On a page with flag 1, taps above leftWidth + defaultOption go to the frame handler.
            if (currentEnteringPage && y < WebCanvas.leftWidth + WebCanvas.defaultOption)
            {
                handleFramePointer(x, y, pageData1);
            }
            else
            {
                // Taps within colorDepth of the right edge are ignored.
                if (x <= WebCanvas.screenWidth - WebCanvas.colorDepth)
                {
                    pageData1.edgeState = 0;
                    if (pageData.isZoomed())
                    {
                        // When zoomed, the tap becomes page coordinates. The view is centred on
                        // that point before the zoom is reset and the page reloaded.
                        int i = x - pageData.screenX;
                        int j = y - pageData.screenY;
                        i = pageData.toPageX(i);
                        j = pageData.toPageY(j);
                        scrollToPosition(pageData, i - (pageData.viewWidth >>> 1), j - (pageData.viewHeight >>> 1));
                        pageData.resetZoom();
                        if (getClientListener() != null)
                            getClientListener().notifyStatus(0);
                        reloadCurrent();
                    } else
                    {
                        // Page coordinates are the scroll offset plus the tap's offset from the
                        // page's screen origin. With flag 1 the pending page's screen origin is
                        // also subtracted.
                        int k = pageData.scrollX;
                        int l = pageData.scrollY;
                        k += x - pageData.screenX;
                        l += y - pageData.screenY;
                        if (currentEnteringPage)
                        {
                            k -= pageData1.screenX;
                            l -= pageData1.screenY;
                        }
                        // Focus is looked up before the cursor is moved to the tapped point.
                        focusElementAt(pageData, k, l, false);
                        pageData.cursorX = k;
                        pageData.cursorY = l;
                    }
                    if (false)
                        clickArea(pageData, null, x, y, 2);
                    pressUp();
                }
            }
        }
    } /* handlePointer */

    public void paintBar(GraphicsEngine g2)
    {
        // Leaves a 4 px margin on each side.
        int barWidth = WebCanvas.screenWidth - 8;

        g2.selectFont(canvas.currentIndex2);
        int barHeight = Common.getFontHeight(Common.getFontId(g2.getFont())) + 4;
        // Centre the bar between viewSize[0] and viewSize[1], adding an odd leftover pixel to Y
        // when it still fits. Take 300 and 330 with height 19: 11 px remain, giving 305, then 306.
        int barStartY = WebCanvas.viewSize[0] + (WebCanvas.viewSize[1] - WebCanvas.viewSize[0] - barHeight) / 2;
        if (barStartY + barHeight < WebCanvas.viewSize[1] - 2)
        {
            barStartY += (WebCanvas.viewSize[1] - WebCanvas.viewSize[0] - barHeight) % 2;
        }
        int barStartX;
        if (canvas.layoutType == 2)
        {
            // In this layout the bar is drawn over the full width, and only while loading
            if (!isLoading() || displayMode != 0)
            {
                return;
            }
            // Sits at the bottom of the band ending at leftWidth + itemWidth.
            barStartY = WebCanvas.leftWidth + WebCanvas.itemWidth - barHeight;
            barWidth = WebCanvas.screenWidth;
            g2.graphics.d(0, barStartY, barWidth, barHeight);
            g2.setColor(canvas.layout[38]);
            g2.graphics.c(0, barStartY, barWidth, barHeight);
            barStartX = 0;
        }
        else
        {
            barStartX = 4;
        }
        g2.graphics.d(barStartX, barStartY, barWidth, barHeight);

        // The only early return comes before this, so every push here is matched by popState at
        // the end.
        g2.pushState();
        g2.setColor(canvas.layout[7]);
        long now = System.currentTimeMillis();
        if (!isNetworkReady())
        {
            // Refresh the clock text once a minute
            if (now - Common.clockUpdateTime > 60000L)
            {
                Common.clockUpdateTime = now;
                Common.clockText = Common.formatTime(0, 0);
            }
            g2.setColor(canvas.layout[114]);
            g2.drawText(Common.clockText, barStartX + 2, barStartY + 2, barWidth - 2, barHeight - 2, 2, 2, false);
        }

        // s is the label of soft key -1 and s1 that of soft key 1. s1 is dropped when drawing
        // offscreen without feature one.
        String s = getSoftKeyLabel(-1);
        String s1;
        if (WebCanvas.useOffscreen && !WebCanvas.hasFeatureOne())
        {
            s1 = null;
        }
        else
        {
            s1 = getSoftKeyLabel(1);
        }
        // While the network is ready, s1 becomes title2 if set, else networkMessages[12], with
        // dots appended while waiting.
        if ((displayMode != 1) && (isNetworkReady()))
        {
            if (Common.isNotEmpty(title2))
            {
                s1 = title2;
            }
            if (Common.isEmpty(s1))
            {
                s1 = WebClient.networkMessages[12];
            }
            s1 = s1 + (isWaiting() ? new String(canvas.nextDotsFrame()) : "");
        }
        int barbodyWidth;
        // Room for s is reserved: its width plus 9. With barWidth 232 and a 40 px label the body
        // is 183.
        if ((s != null) && (isNetworkReady()))
        {
            barbodyWidth = barWidth - (Common.stringWidth(Common.getFontId(g2.getFont()), s) + 9);
        }
        else
        {
            barbodyWidth = barWidth;
        }

        int barBodyStartX = barStartX;
        int barBodyStartY = barStartY;
        int barBodyHeigth = barHeight;
        int progressHeight = barHeight + 2;
        if ((isNetworkReady()) && (displayMode != 1))
        {
            // draw the progress bar
            g2.pushClip();
            Image img;
            // Both gradient images are kept in canvas.icons and redrawn only when the body width
            // or height changes.
            if ((canvas.icons[7] != null) && (canvas.icons[7].c() == progressHeight) && (canvas.icons[7].b() == barbodyWidth))
            {
                img = canvas.icons[7];
            }
            else
            {
                img = Image.a(barbodyWidth, progressHeight);
                canvas.icons[7] = img;
                new GraphicsEngine(img.a()).fillGradient(new int[] {canvas.layout[127]}, 0, 0, barbodyWidth, progressHeight + 2, false);
            }
            Image img1;
            if ((canvas.icons[4] != null) && (canvas.icons[4].c() == barHeight) && (canvas.icons[4].b() == barbodyWidth))
            {
                img1 = canvas.icons[4];
            }
            else
            {
                // The canvas drops its reference to the old image before the new one is allocated.
                canvas.icons[4] = null;
                img1 = Image.a(barbodyWidth, barHeight);
                canvas.icons[4] = img1;
                new GraphicsEngine(img1.a()).fillGradient(new int[] {canvas.layout[126]}, 0, 0, barbodyWidth, progressHeight - 2, false);
            }

            g2.graphics.d(barBodyStartX, barBodyStartY, barbodyWidth, barBodyHeigth);
            // The progress fill below is mode2 * barbodyWidth / scale less 4, so scale must be
            // nonzero. Multiplying first keeps precision: mode2 3, scale 4 and body 183 give 137,
            // then 133 px.
            g2.graphics.a(img, barBodyStartX, barBodyStartY, 20);
            // draw the part of the bar that shows the progress
            g2.graphics.d(barBodyStartX + 2, barBodyStartY + 2,
                                   mode2 * barbodyWidth / scale - 4, barBodyHeigth - 4);
            g2.graphics.a(img1, barBodyStartX + 2, barBodyStartY + 2, 20);
            g2.graphics.d(canvas.layout[128]);
            g2.graphics.d(barStartX, barStartY, barbodyWidth, barHeight);
            g2.graphics.b(barStartX, barStartY, barbodyWidth - 1, barHeight - 1);
            // draw the label over the progress bar
            if (s1 != null)
            {
                g2.setColor(canvas.layout[125]);
                g2.drawText(s1, barBodyStartX + 6, barStartY,
                        barbodyWidth - 8, barHeight, 1, 2, false);
            }
            g2.popClip();
        }
        else if (s1 != null)
        {
            // Without the progress bar, s1 is limited to the room left of s.
            int barWidthForScrollLabel = barWidth - 2;
            if (s != null)
            {
                barWidthForScrollLabel = barWidthForScrollLabel - Common.stringWidth(Common.getFontId(g2.getFont()), s);
            }
            g2.setColor(canvas.layout[7]);
            g2.drawText(s1, barStartX + 3, barStartY, barWidthForScrollLabel, barHeight, 1, 2, false);
        }

        if (s != null)
        {
            g2.setColor(canvas.layout[7]);
            g2.drawText(s, barStartX, barStartY, barWidth - 2, barHeight, 3, 2, false);
        }

        g2.popState();
    } /* paintBar */
}

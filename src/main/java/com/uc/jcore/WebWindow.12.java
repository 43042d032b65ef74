package com.uc.jcore;
import solterix.javax.microedition.lcdui.Image;

public class WebWindow
{
  public static final byte MAX_LEVEL = 9;

  // Canvas and window hierarchy references
  WebCanvas canvas = null;
  WebWindow parentWindow = null;
  UCCommand command = null;
  public NetworkEngine networkEngine = null;

  // Window state and configuration
  byte state = 0;
  public byte mode = 0;

  // Layout and rendering state
  int contentHeight = 0;
  int pageCount = 1;
  byte[] menuButtonStates = null;
  Image menuImage = null;
  Image subMenuImage = null;

  // Scroll and focus state
  short focusIndex = 0;
  byte focusState = 0;

  public boolean active = false;

  // Touch/drag state
  private int anchorX = 0;
  private int anchorY = 0;


  /**
   * get the visible range of the page
   *
   * @param pageData the page data
   * @return the visible range of the page{index of first visible line, index of
   *         last visible line, index of first element, index of last element}
   */
  public final short[] getVisibleRange(PageData pageData)
  {
    short arysh1[] = null;
    try {
      arysh1 = new short[4];
      int rw = pageData.elementCount;
      int tc = pageData.lineCount;
      int tail = pageData.scrollY;
      int head = pageData.scrollY + pageData.viewHeight;// bottom of the visible area
      int hintPrev = -1;
      int hintNext = -1;
      int stop1 = tc;
      int start1 = 0;
      int direction = pageData.scrollY - pageData.previousScrollY;
      boolean flag2 = pageData.firstVisibleLine != -1 && pageData.lastVisibleLine != -1;

      // narrow the search around the previously visible lines, widened in the scroll direction
      if (flag2) {
        // Row height is the font height plus 2; dividing the view height by it gives roughly how
        // many lines fit, e.g. 200 / (18 + 2) = 10. Scrolling down then searches from first + 5 to
        // last + 10.
        int maxItemsPerPage = Common.getFontHeight(canvas.currentIndex2) + 2;
        int itemHeight = pageData.viewHeight / maxItemsPerPage;
        if (direction > 0) {
          start1 = pageData.firstVisibleLine + (itemHeight >> 1);
          stop1 = pageData.lastVisibleLine + itemHeight;
        } else if (direction < 0) {
          start1 = (pageData.firstVisibleLine - itemHeight);
          stop1 = pageData.lastVisibleLine - (itemHeight >> 1);
        } else if (direction == 0) {
          start1 = pageData.firstVisibleLine;
          stop1 = pageData.lastVisibleLine;
        }
        if (start1 < 0) {
          start1 = 0;
        }
        // The window is clamped so the scan stays within the line table.
        if (stop1 > tc - 1) {
          stop1 = tc - 1;
        }
      }

      int i = start1;

      while (i < stop1) {
        // Reads lineTops[i + 1], so lineTops needs an entry one past every index scanned.
        if (hintPrev == -1 && pageData.lineTops[i] <= tail && pageData.lineTops[i + 1] >= tail) {
          hintPrev = i;
        }

        // The last line has no following top, so it becomes the bottom line if no earlier line
        // contained the bottom edge.
        if (i != tc - 1) {
          if (hintNext == -1 && pageData.lineTops[i] <= head && pageData.lineTops[i + 1] >= head) {
            hintNext = i + 1;
          }
        } else if (hintNext == -1) {
          hintNext = i;
        }

        if (hintPrev != -1 && hintNext != -1) {
          break;
        }
        ++i;
      }

      // If no line was found, fall back to the first and last lines.
      int as = hintPrev < 0 ? 0 : hintPrev;
      int ar = hintNext < 0 ? tc - 1 : hintNext;
      arysh1[0] = (short)as;
      arysh1[1] = (short) ar;
      arysh1[2] = pageData.lineFirstElement[arysh1[0]] < 0 ? (short) 0 : pageData.lineFirstElement[arysh1[0]];
      // The last element is the final element of the page, or else the first element of the line
      // after the bottom line.
      arysh1[3] = (short) (ar >= tc - 1 ? rw - 1 : (int) pageData.lineFirstElement[hintNext]);
      arysh1[3] = arysh1[3] < 0 ? (short) (rw - 1) : arysh1[3];
    }
    catch (Exception e) {
    }
    // On any exception the array is still returned, possibly partly filled with zeros.
    return arysh1;
  }

  public void savePosition(PageData pageData)
  {
    if (pageData != null && pageData.elementCount != 0) {
      pageData.savedScrollX = pageData.scrollX;
      pageData.savedScrollY = pageData.scrollY;
    }
  }

  public final boolean isLoading() {
    return this.state == 1 || this.state == 3;
  }

  public void restorePosition(PageData pageData)
  {
    // Only a saved offset above zero is restored. Setting it to -1 afterwards makes the restore
    // happen once.
    if (pageData != null && pageData.savedScrollY > 0) {
      processPage(pageData, pageData.savedScrollX, pageData.savedScrollY);
      canvas.markDirtyAndRepaint();
      pageData.savedScrollY = -1;
    }
  }

  public final boolean isActive2()
  {
    return this.state == 1;
  }

  public final boolean isNetworkReady()
  {
    return networkEngine != null && networkEngine.isReady();
  }

  public final void handleSelect()
  {
    PageData page = getCurrentPage();
    if (mode == 0) {
      if (page != null && !page.isEmpty()) {
        if (page.owner instanceof ControlCenterBookmark) {
          ((ControlCenterBookmark) page.owner).showListMenu();
        } else {
          layoutPage(page);
        }
        pressOk();
      }
    }
  }
}

package com.uc.browser2;

import app.ui.BitmapHolder;
import app.ui.TextMeasurer;
import com.uc.page.BrowserCallback;
import com.uc.plugin.Plugin;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.Vector;

public final class DataCodec {
  public static int URL_INDEX       = 0;
  public static int TITLE_INDEX     = 1;
  public static int modeIndex       = 3;
  public static int slotTypeB       = 4;
  public static final byte[] ELEMENT_OP = { 2, 5, 1, 1 };
  public static final byte[] sizeTableB = { 5, 5, 5, 1 };

  /**
   * Number of zoom steps between fit-to-width and 1.0; it is used by getZoneIndex.
   */
  public static int zoomDivisor = 3;

  List plugins;

  public Timer timer;

  public String url    = null;
  public Object[] cachedItems = null;

  byte lastState        = -1;
  byte mode             =  0;
  byte flags            =  0;
  private int flags2           =  0; // bit flags

  int flags3             = 0; // bit flags

  ElementNode root     = null;
  HashMap cacheA      = null; // keyed by page id
  HashMap attrChunks     = null; // keyed by page id
  HashMap savedStates     = null;
  public NavigationHandler  decoder    = null;
  HashMap cacheC    = null; // keyed by page id
  HashMap cacheD    = null; // keyed by page id
  HashMap cacheE    = null; // keyed by page id
  HashMap cacheH    = null; // keyed by page id

  public int contentWidth       = 0;
  public int contentHeight      = 0;
  public short viewWidth        = 0;
  public short viewHeight       = 0;
  public int extentA     = 0;     // X offset
  public int offsetB     = 0;     // Y offset
  public float minZoom     = 1.0f;
  public float maxZoom     = 1.0f;
  private char[] titleChars         = null;
  ElementNode anchor       = null;
  /**
   * -1 means no mark is pending; see flushMarks.
   */
  short anchorShift  = -1;
  HashMap bufferMap        = null; // keyed by page id
  HashMap cacheF        = null; // keyed by page id
  volatile int[] counters      = null;
  ElementNode currentPage     = null;
  public int currentIndex           = -1;
  private int anchorId           = -1;
  public byte dirtyBits          =  0;
  public byte[] extraBytes       = null;
  public ElementNode extraNode         = null;
  private boolean extended          = false;
  private int pageId        = 0;
  /**
   * -1 means no history entry has been created; see open.
   */
  private int sessionHandle   = -1;
  private int depth2         =  0;
  volatile long lastTickMillis  = -1;
  public byte[][] cachedRecords;
  private byte[] buffer;
  private int bufferLength;

  public float scale;
  public float lastScale;
  public float baseScale;
  Vector entries;


  public BrowserCallback callback;

  private int dockMode;
  private int cursorEnd;
  private boolean pending;
  private int alignment;

  public String labelText;
  public int index;

  public boolean hitTest(int x, int y) {
    // delegate
    return decoder.hitTest(x, y);
  }
  public void setScale(float scale) {
    this.scale = scale;
    if (shouldZoomOut()) {
      // In zoom-out mode the scale may not go above 1 or below fit-to-width. For example, view 480
      // and content 960 give s = 0.5, so 1.2 and 0.4 both become 0.5, while 0.8 stays.
      float s = (float)viewWidth / contentWidth;
      if (this.scale > 1.0f || this.scale <= s) {
        this.scale = s;
      }
    }
    lastScale = this.scale;
  }

  public void dispatchEvent(OffsetCanvas canvas) {
    if (root != null) {
      root.drawGrid(canvas, this);
    }
  }
  public boolean isInRange(int x, int y) {
    // delegate
    return decoder.isInRange(x, y);
  }
  public void setSessionHandle(int value) {
    sessionHandle = value;
  }
  // Moves every per-page cache entry from the current page id to the new one.
  public void rekeyCaches(int value) {
    Vector v;
    if (cacheA != null) {
      v = (Vector)cacheA.get(pageId);
      cacheA.remove(Integer.valueOf(pageId));
      cacheA.put(value, v);
    }
    if (attrChunks != null) {
      v = (Vector)attrChunks.get(pageId);
      attrChunks.remove(Integer.valueOf(pageId));
      attrChunks.put(value, v);
    }
    if (cacheC != null) {
      v = (Vector)cacheC.get(pageId);
      cacheC.remove(Integer.valueOf(pageId));
      cacheC.put(value, v);
    }
    if (cacheD != null) {
      v = (Vector)cacheD.get(pageId);
      cacheD.remove(Integer.valueOf(pageId));
      cacheD.put(value, v);
    }
    if (cacheE != null) {
      v = (Vector)cacheE.get(pageId);
      cacheE.remove(Integer.valueOf(pageId));
      cacheE.put(value, v);
    }
    if (cacheF != null) {
      v = (Vector)cacheF.get(pageId);
      cacheF.remove(Integer.valueOf(pageId));
      cacheF.put(value, v);
    }
    if (bufferMap != null) {
      v = (Vector)bufferMap.get(pageId);
      bufferMap.remove(Integer.valueOf(pageId));
      bufferMap.put(value, v);
    }
    if (cacheH != null) {
      v = (Vector)cacheH.get(pageId);
      cacheH.remove(Integer.valueOf(pageId));
      cacheH.put(value, v);
    }
    // Assigned after the moves, because each move looks up the old pageId. A missing entry is
    // moved as a null value under the new key.
    pageId = depth2 = value;
  }
  public void setAnchorId(int id) {
    anchorId = id;
  }
  /**
   * Mode 1 clears flag 8 and any other mode sets it. touch repaints only while flag 8 is set.
   */
  public void setKind(int mode) {
    this.mode = (byte)mode;
    if (this.mode == (byte)1) {
      clearFlag(8);
    } else {
      setFlag(8);
    }
  }
  public void setSubType(int type) {
    flags = (byte)type;
  }
  public final void addDirtyBits(int bits) {
    dirtyBits |= bits;
  }
  public void setFlag(int bits) {
    // bits is a bit position. Java takes shift counts mod 32.
    flags2 |= 1 << bits;
  }
  public void clearFlag(int bits) {
    flags2 = StringUtil.clearBit(flags2, 1 << bits);
  }
  public boolean hasFlag(int bits) {
    return StringUtil.hasBit(flags2, 1 << bits);
  }
  public void setExtraFlag(int bits) {
    flags3 |= 1 << bits;
  }
  public void clearExtraFlag(int bits) {
    flags3 = StringUtil.clearBit(flags3, 1 << bits);
  }
  public boolean hasExtraFlag(int bits) {
    return StringUtil.hasBit(flags3, 1 << bits);
  }
  public void selectItem(int index) {
    selectItemAt(index, 0);
  }

  public void buildSnapshot(int offsetY) {
    // Nothing is built unless the offset leaves a positive width and a root exists.
    int value = BrowserController.barWidth - offsetY;
    if (value > 0 && root != null) {
      cachedRecords = new byte[fieldTypes.length][];
      // For example, 20 field types need (20+7)>>3 = 3 bytes.
      buffer = new byte[(fieldTypes.length + 8 - 1) >> 3]; // one bit per field, rounded up to whole bytes
      bufferLength = 0;
      sendLoadMark(value);
      sendSaveMark(20);
      byte[] data = buildRecord(0, (int[]) null);
      // The record type is set after buildRecord returns.
      data[0] = 1;

      ElementNode.writeSize(data, viewWidth, viewHeight);
      root.payload = data;
      // The scratch records and bit buffer exist only for this build.
      cachedRecords = null;
      buffer = null;
      bufferLength = 0;
      setSnapshotReady(true);
    }
  }
  public byte[] fetchItem(int offset) {
    Object result = null;
    if (currentPage == null) { return null; }
    if (currentIndex == -1) { return null; }
    if (!hasSelection(currentPage, currentIndex)) { return null; }

    byte[] tmp = (byte[])getSelectedData();
    if (tmp[0] == (byte)14) {
      ElementNode[] pageTmp = { currentPage };
      int[] index = { currentIndex };
      // The single-element arrays are read again after the call. The cache lookup uses whatever
      // page the query left in pageTmp[0].
      byte[] locateA = decoder.queryNodes(root, null, 0x08008L, pageTmp, index);
      if (locateA != null) {
        if (locateA[0] == (byte)0x03) {
          int ordinal = ElementNode.findFieldOffset(locateA, ELEMENT_OP, 0);
          // Offset 0 reads from cacheC and any other value reads from cacheD. This method returns
          // null unless both record types match.
          if (offset == 0) {
            result = ((Vector)cacheC.get(Integer.valueOf(pageTmp[0].tabIndex))).elementAt(ordinal);
          } else {
            result = ((Vector)cacheD.get(Integer.valueOf(pageTmp[0].tabIndex))).elementAt(ordinal);
          }
        }
      }
    }
    return (byte[])result;
  }
  public void flushMarks(int offset) {
    // -1 means no mark is pending. Every path that finishes resets it to -1, so each mark is
    // flushed once.
    if (anchorShift != -1) {
      int i;
      Vector localA = decoder.fetchItems(offset, -1);
      // Counts the items from anchorShift to the end. For example, 10 items with anchorShift 6
      // give 4.
      int needed = localA.size() - anchorShift;
      byte[] target = (byte[])anchor.children[anchor.childCount - 1];
      boolean found = false;

      if (target == null || target[0] != 9) {
        // falls back to the lowest-indexed record of type 9
        for (i = anchor.childCount - 2; i >= 0; i--) {
          byte[] candidate;
          if (anchor.children[i] != null && (anchor.children[i] instanceof byte[]) && (candidate = (byte[])anchor.children[i])[0] == 9) {
            found = true;
            target = candidate;
          }
        }
        if (!found) {
          anchorShift = -1;
          return;
        }
      }
      // The count goes into the last two bytes of the target record.
      writeShort(target, target.length - 2, (short)needed);

      boolean isShort = StringUtil.hasBit((byte)NavigationHandler.readFlags(target), 8);
      // With bit 8 set, all matching offsets are collected, newest first. Otherwise only the
      // highest one is kept. The array never needs more than `needed` slots, because the loop
      // visits exactly that many items.
      char[] record = new char[isShort ? needed : 1];
      int maxSize = localA.size();
      for (i = 0, --maxSize; maxSize >= anchorShift; maxSize--) {
        byte[] data = (byte[])localA.elementAt(maxSize);
        if (data[0] != 10 || !StringUtil.hasBit((byte)ElementNode.findFieldOffset(data, sizeTableB, 3), 32)) { continue; }
        if (isShort) {
          record[i++] = (char)(maxSize - anchorShift);
        } else {
          record[0] = (char)(maxSize - anchorShift);
          break;
        }
      }

      char[] array = null;
      // Trims the array to the i offsets actually found.
      if (isShort) {
        array = new char[i];
        System.arraycopy(record, 0, array, 0, i);
      } else {
        array = record;
      }
      short key = (short)decoder.computeKey(target);
      decoder.applyChars(key, array, 0, -1);
      anchorShift = -1;
    }
  }

  public void sendCloseCommand(int code) {
    byte[] data = buildRecord(1, counters);
    data[0] = (byte)19;
    // The last byte carries the close code.
    data[data.length - 1] = (byte)code;
    ElementNode collector = new ElementNode(pageId);
    collector.payload = data;
    appendNode((Object) collector);
  }
  public void sendRefresh(int size) {
    byte[] data = buildRecord(0, counters);
    data[0] = (byte)12;
    ElementNode.writeSize(data, 100, 1);
    appendNode(data);
  }
  public void updateTail(int size) {
    if (anchor == null) { return; }
    if (anchor.childCount == 0) { return; }
    ElementNode.writeFieldPair((byte[])anchor.children[anchor.childCount - 1], 1, 0, 0, size, 1);
  }
  public void setFrameType(int value) {
    if (root != null) {
      // Keeps the stored width and replaces only the second value.
      ElementNode.writeSize(root.payload, ElementNode.readWidth(root.payload), value);
    }
  }
  public int getZoneIndex(int index) {
    int result = 2;
    if (!shouldZoomOut()) {
      // Outside zoom-out mode the answer is always zone 2.
      return result;
    }
    // The range from fit-to-width up to 1.0 is split into zoomDivisor steps. For example, fit 0.4
    // and divisor 3 give steps of 0.2. Index 2 steps in and any other index steps out. The result
    // is zone 0 if next is below 0.5, zone 2 above 0.9, and zone 1 otherwise.
    float value = (float)viewWidth / (float)contentWidth;
    float steps = (1.0f - value) / zoomDivisor;
    float next;
    if (2 == index) {
      next = scale + steps;
    } else {
      next = scale - steps;
    }
    if (next < (value + (steps / 2))) {
      result = 0;
    } else if (next > (1.0f - (steps / 2))) {
      result = 2;
    } else {
      result = 1;
    }
    return result;
  }

  public void setBaseScale(float value) {
    baseScale = value;
  }
  public void addPendingList(int[] value) {
    if (shouldZoomOut()) {
      entries.add(value);
    }
  }
  public void sendMoveUp(int index) {
    sendOpcode(index, 0, 40);
  }
  public void sendMoveDown(int index) {
    sendOpcode(index, 0, 41);
  }
  public void sendMoveLeft(int index) {
    sendOpcode(index, 0, 39);
  }
  public DataCodec getPageAt(int index) {
    // Page indexes are relative to pageId. The child is detached from the root and the tree is
    // refreshed.
    int position = index - pageId;
    DataCodec result = null;
    if (root != null && root.children != null && (position < root.children.length) && root.children[position] != null) {
      Object item = root.children[position];
      if (item instanceof ElementNode) {
        ElementNode targetEntry = (ElementNode)item;
        result = createFrom(targetEntry);
        releaseNode(targetEntry, position);
        shrinkSize(targetEntry.tabIndex, targetEntry);
        refresh();
      }
    }
    return result;
  }

  public Object[] getAttributes(int index) {
    // Layout: session handle, url, title (never null), index. savedStates must exist.
    Object[] result = new Object[4];
    result[0] = sessionHandle;
    String url = null;
    String title = null;
    result[3] = index;
    Object[] data = (Object[])savedStates.get(index);
    if (data != null) {
      url = (String)data[URL_INDEX];
      title = (String)data[TITLE_INDEX];
    }
    result[1] = url;
    result[2] = (title == null) ? "" : title;
    return result;
  }
  public void cancelTimer() {
    if (timer != null) {
      timer.cancel();
      timer = null;
    }
  }
  public void setAlignment(int mode) {
    alignment = mode;
    switch (alignment) {
      // Passes the height left below the view together with the mode. For example, 2000 - 500 -
      // 800 = 700. Modes outside 0..3 skip setSize but still clear the image and notify.
      case 0: if (callback != null) { callback.setSize(contentHeight - offsetB - viewHeight, 0); } break;
      case 1: if (callback != null) { callback.setSize(contentHeight - offsetB - viewHeight, 1); } break;
      case 2: if (callback != null) { callback.setSize(contentHeight - offsetB - viewHeight, 2); } break;
      case 3: if (callback != null) { callback.setSize(contentHeight - offsetB - viewHeight, 3); } break;
      default: break;
    }
    if (callback != null) {
      if (BrowserController.getInstance() != null) {
        BrowserController.getInstance().setImage((BitmapHolder) null);
      }
      callback.canGoForward();
    }
  }
  public final boolean isStateTwoTwo(int index) {
    boolean result = false;
    if (mode == 2) {
      if (flags == 2) {
        result = true;
      }
    }
    // When extended and the saved state has both slots, the saved state fully replaces the
    // mode/flags result, even if that result was true.
    if (extended && savedStates != null) {
      Object[] obj = (Object[])savedStates.get(index);
      if (obj != null) {
        if (obj[modeIndex] != null && obj[slotTypeB] != null) {
          Integer firstState  = (Integer)obj[modeIndex];
          Integer secondState = (Integer)obj[slotTypeB];
          result = firstState.intValue() == 2 && secondState.intValue() == 2;
        }
      }
    }
    return result;
  }
  public final boolean isStateTwoThree(int index) {
    boolean result = false;
    if (mode == 2) {
      if (flags == 3) {
        result = true;
      }
    }
    if (extended && savedStates != null) {
      Object[] obj = (Object[])savedStates.get(index);
      if (obj != null) {
        if (obj[modeIndex] != null && obj[slotTypeB] != null) {
          Integer firstState  = (Integer)obj[modeIndex];
          Integer secondState = (Integer)obj[slotTypeB];
          result = firstState.intValue() == 2 && secondState.intValue() == 3;
        }
      }
    }
    return result;
  }
  public final boolean isStateZero(int index) {
    boolean result = false;
    if (mode == 0) {
      result = true;
    }
    if (extended && savedStates != null) {
      Object[] obj = (Object[])savedStates.get(index);
      if (obj != null) {
        // Both slots must be present, although only the mode slot is compared.
        if (obj[modeIndex] != null && obj[slotTypeB] != null) {
          Integer firstState  = (Integer)obj[modeIndex];
          result = firstState.intValue() == 0;
        }
      }
    }
    return result;
  }
  public void setExtraValue(int index) {
    if (cachedItems != null) {
      ((int[])cachedItems[9])[0] = index;
    }
  }
  public final void setLastState(int index) {
    lastState = (byte)index;
  }
  public int clampOffsetX(int offset) {
    int value = 0;
    // Flag 2 means the offset is in screen units and is converted by the scale first.
    if (hasFlag(2)) {
      value = extentA + scaleToData(offset);
    } else {
      value = extentA + offset;
    }
    // The offset is clamped at 0 below. It is clamped at the content edge above only when the
    // content is wider than the view.
    if (value < 0) {
      value = 0;
    }
    if (value > contentWidth) {
      if (contentWidth > viewWidth) {
        value = contentWidth;
      }
    }
    return value;
  }
  public int clampOffsetY(int offset) {
    int value = 0;
    if (hasFlag(2)) {
      value = offsetB + scaleToData(offset);
    } else {
      value = offsetB + offset;
    }
    if (value < 0) {
      value = 0;
    }
    if (value > contentHeight) {
      if (contentHeight > viewHeight) {
        value = contentHeight;
      }
    }
    return value;
  }
  public int scaleToData(int value) {
    return (int) (value / scale);
  }

  public int scaleUpSize(int value) {
    // A nonzero size never collapses to 0. For example, 2 at scale 0.3 gives 0.6, which truncates
    // to 0 and is returned as 1.
    int result = (int) (value * scale);
    return (result == 0)
      ? 1
      : result;
  }

  public int scaleDown(int value) {
    return (int) (value * scale);
  }
  public Plugin getPlugin(int index) {
    return (plugins == null) ? null : (Plugin)plugins.get(index);
  }
  public void setDockMode(int value) {
    dockMode = value;
  }

  public void sendScrollA(int locateA) {
    sendOpcode(locateA, 0, 30);
  }
  public void sendScrollB(int locateA) {
    sendOpcode(locateA, 0, 32);
  }
  public void sendScrollC(int locateA) {
    sendOpcode(locateA, 0, 33);
  }
  public void sendScrollD(int locateA) {
    sendOpcode(locateA, 0, 31);
  }
  public void sendScrollE(int locateA) {
    sendOpcode(locateA, 0, 34);
  }
  public void sendLoadMark(int locateA) {
    sendOpcode(locateA, 0, 36);
  }
  public void sendSaveMark(int locateA) {
    sendOpcode(locateA, 0, 37);
  }
  public void sendPageEnd(int locateA) {
    sendOpcode(locateA, 0, 35);
  }
  public void sendPageStart(int locateA) {
    sendOpcode(locateA, 0, 38);
  }
  public float scaleX(float value) {
    // Magnifies only when the factor is above 1.
    return (minZoom > 1.0f) ? minZoom * value : value;
  }
  public float clampZoomY(float zoom) {
    float result;
    float value = zoom;
    // Only sizes below medium are magnified, and the result never exceeds medium.
    if (maxZoom > 1.0f && value < TextMeasurer.medium) {
      value = maxZoom * zoom;
      int limit = TextMeasurer.medium;
      if (!(value < limit)) {
        value = limit;
      }
    }
    result = value;
    return result;
  }
  public float scaleY(float value) {
    return (maxZoom > 1.0f) ? maxZoom * value : value;
  }
  /**
   * Caps maxZoom*zoom at a step picked from the input size. Small maps to medium, tiny to small
   * and mini to tiny. Medium, large, xl and xxl map to themselves, and unmatched sizes use medium.
   */
  public float snapZoom(float zoom) {
    float result;
    float value = zoom;

    if (maxZoom > 1.0f) {
      value = maxZoom * zoom;
      int index = TextMeasurer.medium;

      if (zoom == TextMeasurer.medium) {
        index = TextMeasurer.medium;
      } else if (zoom == TextMeasurer.small) {
        index = TextMeasurer.medium;
      } else if (zoom == TextMeasurer.large) {
        index = TextMeasurer.large;
      } else if (zoom == TextMeasurer.tiny) {
        index = TextMeasurer.small;
      } else if (zoom == TextMeasurer.mini) {
        index = TextMeasurer.tiny;
      } else if (zoom == TextMeasurer.xl) {
        index = TextMeasurer.xl;
      } else if (zoom == TextMeasurer.xxl) {
        index = TextMeasurer.xxl;
      }

      if (!(value < index)) {
        value = index;
      }
    }
    result = value;
    return result;
  }
  public void sendCommandB(int x, int y, int command) {
    byte[] data = buildRecord(0, counters);
    data[0] = (byte)21;
    ElementNode node = new ElementNode(pageId);
    node.payload = data;
    appendNode((Object) node);
  }
  public String getTitle2() {
    String name = url;
    // Picks the saved url of the child in the visible band offsetB..offsetB+viewHeight. Otherwise
    // the page url is used.
    if (root != null && isFinished()) {
      int last = root.childCount - 1;
      int offset = findBestIndex(root.children, 0, last, offsetB, viewHeight + offsetB);
      if (offset != -1) {
        int item = ((ElementNode)root.children[offset]).tabIndex;
        Object[] items = (Object[])savedStates.get(item);
        if (items != null && items[URL_INDEX] != null) {
          name = (String)items[URL_INDEX];
        }
      }
    }
    return name;
  }
  public void sendOpcode(int x, int y, int command) {
    int data = encodeKey(x, y);
    appendTagNoData(command, data);
  }
  // Writes every field whose bit is set: the field id, then its value sized by its type.
  public void writeElements(byte[] localA, int locateA, int size) {
    // Field id k is i*8+j. Types 1 to 3 copy that many bytes, and type 5 copies a 2-byte length
    // and then the whole record. Any other type copies 4 bytes. The caller must size localA to
    // hold every set field.
    for (int i = 0, j, k; i < buffer.length; i++) {
      if (buffer[i] != 0) {
        for (j = 0; j < 8; j++) {
          k = (i << 3) + j;
          if (StringUtil.hasBit(buffer[i], 1 << j)) {
            localA[locateA++] = (byte)k;
            switch (fieldTypes[i * 8 + j]) {
              case 1:
                localA[locateA++] = cachedRecords[k][0];
                break;
              case 2:
                localA[locateA++] = cachedRecords[k][0];
                localA[locateA++] = cachedRecords[k][1];
                break;
              case 3:
                localA[locateA++] = cachedRecords[k][0];
                localA[locateA++] = cachedRecords[k][1];
                localA[locateA++] = cachedRecords[k][2];
                break;
              default:
                localA[locateA++] = cachedRecords[k][0];
                localA[locateA++] = cachedRecords[k][1];
                localA[locateA++] = cachedRecords[k][2];
                localA[locateA++] = cachedRecords[k][3];
                break;
              case 5:
                writeShort(localA, locateA, (short)cachedRecords[k].length);
                locateA += 2;
                System.arraycopy(cachedRecords[k], 0, localA, locateA, cachedRecords[k].length);
                locateA += cachedRecords[k].length;
                break;
            }
          }
        }
      }
    }
    finishRecords();
  }
  // Overwrites the value of the given field id in place, big-endian.
  public void patchField(byte[] data, int index, int value) {
    // Field ids start at byte 12; the 2-byte count at offset 10 gives the length of the field
    // area. Each field is an id byte followed by fieldTypes[id] value bytes. If no id matches, the
    // data is left unchanged.
    int position = readLength(data, 10) + 12;
    for (int i = 12; i < position; ) {
      switch (fieldTypes[data[i]]) {
        case 1:
          if (data[i] != index) { break; }
          data[i + 1] = (byte)value; return;
        case 2:
          if (data[i] != index) { break; }
          // Value bytes are big-endian. For example, 0x010203 in a type 3 field becomes 01 02 03.
          data[i + 1] = (byte)(value >> 8 & 0xFF);
          data[i + 2] = (byte)(value >> 0 & 0xFF);
          return;
        case 3:
          if (data[i] != index) { break; }
          data[i + 1] = (byte)(value >> 16 & 0xFF);
          data[i + 2] = (byte)(value >> 8 & 0xFF);
          data[i + 3] = (byte)(value >> 0 & 0xFF);
          return;
        case 4:
          if (data[i] != index) { break; }
          data[i + 1] = (byte)(value >> 24 & 0xFF);
          data[i + 2] = (byte)(value >> 16 & 0xFF);
          data[i + 3] = (byte)(value >> 8 & 0xFF);
          data[i + 4] = (byte)(value >> 0 & 0xFF);
          return;
        default:
          continue;
      }
      i += fieldTypes[data[i]] + 1;
    }
  }
  public int resolveIndex(byte[] data, int index, int size) {
    int result = ElementNode.readField(data, size);
    if (result != -1) {
      prepareIndex(result);
      result = computeSize(result, index);
    }
    // A missing field (-1) is returned as 0, like any negative size.
    return result < 0 ? 0 : result;
  }
  public void setLabel(int index, String value) {
    this.index = index;
    labelText = value;
  }
  public final void clearVector(Vector vector) {
    if (vector == null) { return; }
    if (vector.size() == 0) { return; }
    int index = vector.size();
    for (int i = 0; i < index; i++) {
      // The elements are nulled but the size is kept.
      vector.setElementAt(null, i);
    }
  }
  public void setBounds(int x, int y, int w, int h) {
    setOrigin(x, y);
    setExtent(w, h);
  }

  public void startTimer(int ms, String url) {
    // Only one timer runs; the old one is cancelled before the new one is created.
    if (timer != null) {
      cancelTimer();
    }
    // The argument is multiplied by 1000, so it is taken as seconds. Zero or negative gives a 1 ms
    // period.
    int s = ms <= 0 ? 1 : ms * 1000;
    timer = new Timer(url);
    timer.schedule(new DelayedCallTask(this, url), s, s);
  }

  public void setTitleText(String value) {
    if (StringUtil.isNotEmpty(value))
      titleChars = value.toCharArray();
  }

  public void applyVectorFull(Vector vector) {
    if (vector != null) {
      applyVector(vector, true);
    }
  }

  public int packBytes4(int x, int y, int z, int w) {
    // Each argument should fit in 0..255. For example, (1,2,3,4) gives 0x01020304. Larger or
    // negative values overlap neighbouring bytes.
    return (x << 24) | (y << 16) | (z << 8) | w;
  }
  public void applyVectorLight(Vector vector) {
    if (vector != null) {
      applyVector(vector, false);
    }
  }

  public void open(Object[] obs) {
    setActive(true);
    setSuspended(false);

    pending = true;
    // -1 means no history entry yet, so the page is registered only once.
    if (sessionHandle == -1) {
      String title = (titleChars != null) ? new String(titleChars) : "";
      int id = HistoryStore.getInstance().addEntry(url, title, pageId, obs);
      sessionHandle = id;
    }

    cursorEnd = pageId;

    // The vertical offset is captured before the restore sequence and put back after it.
    int value = offsetB;

    saveState(this);
    beginRestore();
    repaintAt(extraNode, extraBytes);
    sendBytesTo(this);
    endRestore();

    flushUpdate();

    restoreOffsetY(value);

    relayout();

    flushUpdate();

    setAlignment(0);
  }

  public int packNibbles(int x, int y, int z, int w) {
    // Each field is 2 bits wide, with x in the top bits. Values above 3 overlap their neighbours.
    return ((x << 6) | (y << 4) | (z << 2) | w);
  }

  public void writeFrameA(int index, int size, int flag, int event) {
    if (anchor == null) { return; }
    ElementNode.writeFieldPair(anchor.payload, 1, index, size, flag, event);
  }

  public synchronized void touch() {
    lastTickMillis = System.currentTimeMillis();
    setDirty(false);
    if (hasFlag(8)) {
      if (callback != null) {
        if (BrowserController.getInstance() != null) {
          BrowserController.getInstance().setImage((BitmapHolder) null);
        }
        callback.canGoForward();
      }
    }
  }

  public void writeFrameB(int index, int size, int flag, int event) {
    if (anchor == null) { return; }
    if (anchor.childCount == 0) { return; }
    // Writes into the last child and then flushes that child; updateTail writes the same way
    // without flushing.
    ElementNode.writeFieldPair((byte[]) anchor.children[anchor.childCount - 1], 1, index, size, flag, event);
    flushNode(anchor, anchor.childCount - 1);
  }
}

package com.uc.browser2;

import app.ui.BitmapHolder;
import app.ui.ItemGroup;
import app.ui.ItemInfo;
import app.ui.Listener;
import app.ui.MenuController;
import app.ui.RadioChoice;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Timer;
import java.util.Vector;

public class BrowserController extends KeyCanvas implements Listener
{
  public static Vector oftenHistory = new Vector(8);
  
  public static Hashtable objectCache;
  public static byte dotIndex = 0;
  public static byte modeBaseByte = 0;
  public static byte modeByte4 = 4;
  public static byte modeByte8 = 8;
  public static byte modeCurrent = BrowserController.modeBaseByte;
  public static Timer pageTimer = null;
  public static int[] barSizes = new int[4];
  public MenuController displayForm = null;
  public Vector windows = new Vector(4);
  public Vector formFields = null;
  public byte selectedIndex = -1;
  public byte navState = 0;
  private int barOffset = 0;
  public boolean available = false;
  public boolean finished = false;
  ItemInfo okItem = new ItemInfo(BrowserApp.INPUT_BUTTONS[0], 4, 1);
  ItemInfo deleteItem = new ItemInfo(BrowserApp.INPUT_BUTTONS[1], 3, 99);
  public HashMap cacheMap = new HashMap();
  public void requestFileList()
  {
    byte[] uploadId = (byte[])getInstance().getCurrentTab().getProfile().getUploadId();
    if (uploadId != null)
    {
      String ucId = BrowserUtil.readString(uploadId, 1);
      if (!(CommonUtil.isEmpty(ucId)))
      {
        String command = CommonUtil.concat("http://command/command=", "lookfileList?upload_ucfly_id=", ucId);
        getInstance().navigateTo(command);
      }
    }
  }
  public final boolean isWithinLimit()
  {
    // 102400 is 100 × 1024.
    return ensureMemory(102400);
  }
  private char[] charBuf = new char[3];
  // Cycles the loading-dots animation and returns the current frame
  public final char[] nextDots()
  {
    // dotIndex is static, so every controller shares one cycle; it steps 0, 1, 2 and wraps back to
    // 0.
    dotIndex++;
    dotIndex %= charBuf.length;
    // The frame is one dot more than dotIndex: 0 gives ".  ", 1 gives ".. ", 2 gives "...". The
    // same buffer is refilled and returned each call.
    for (int i = 0; i < charBuf.length; ++i)
    {
      if (i > dotIndex)
      {
        charBuf[i] = ' ';
      }
      else
      {
        charBuf[i] = '.';
      }
    }
    return charBuf;
  }
  public void checkHistory()
  {
    if (windows.size() >= 2)
    {
      if (navState == 2)
      {
        updateScrollState((byte) 16, true);
      }
      else if (navState == 4)
      {
        updateScrollState((byte) 0, true);
      }
    }
  }
  public void restart()
  {
    cancelTimer();
    // Leaving a non-base mode resets to the base mode and raises pending flags once before
    // switching to modeByte4.
    if (modeCurrent != modeBaseByte)
    {
      modeCurrent = modeBaseByte;
      addPendingFlags();
    }
    modeCurrent = modeByte4;
  }
  public void stopTimer()
  {
    // Only a running timer triggers the switch to modeByte8, so repeated calls do nothing.
    if (pageTimer != null)
    {
      pageTimer.cancel();
      pageTimer = null;
      modeCurrent = modeByte8;
      // The bar starts half its width to the left; with barSizes[3] = 20 the offset becomes -10.
      barOffset = -(barSizes[3] / 2);
      addPendingFlags();
    }
  }
  public void finish()
  {
    modeCurrent = modeByte8;
    barOffset = -(barSizes[3] / 2);
    addPendingFlags();
  }
  public void cancelTimer()
  {
    if (pageTimer != null)
    {
      pageTimer.cancel();
      pageTimer = null;
    }
  }
  public void submitForm()
  {
    if ((formFields == null) || (formFields.size() == 0))
    {
      onUnsupported(BrowserApp.MISC_PROMPTS[115]);
      return;
    }
    ItemGroup formMenu = new ItemGroup(BrowserApp.MISC_PROMPTS[114]);
    formMenu.addItem(deleteItem);
    formMenu.addItem(okItem);
    formMenu.setListener(this);
    try
    {
      RadioChoice formList = new RadioChoice(BrowserApp.MISC_PROMPTS[5], 1);
      formMenu.append(formList);
      int s = formFields.size();
      for (int i = 0; i < s; ++i)
      {
        Object[] interlligentData = (Object[])formFields.elementAt(i);
        // Each form entry is an Object[] with the label at index 0 and the icon at index 2.
        formList.append((String) interlligentData[0], (BitmapHolder) interlligentData[2]);
      }
      // With no prior selection (-1) the first entry is chosen; otherwise the stored index wraps
      // into range, so 5 with 3 entries selects 2.
      formList.setSelected(selectedIndex == -1 ? 0 : selectedIndex % s, true);
    }
    catch (Exception e)
    {
    }
    // The menu is shown even if building the list failed part way.
    displayForm.setMenu(formMenu);
  }
  public Hashtable getConfig()
  {
    return NaviParams.getInstance().entries;
  }
  public boolean isAvailable()
  {
    return available;
  }
  public boolean isFinished()
  {
    return finished;
  }
  public Object lookup(Object objectIdentufy)
  {
    // Hashtable rejects null keys, so a null identifier or a missing cache returns null instead of
    // calling get.
    return (objectIdentufy != null && objectCache != null) ? objectCache.get(objectIdentufy) : null;
  }
  public void startDownload(String downloadUrl, String referrerUrl)
  {
    if (downloadUrl == null)
    {
      return;
    }
    // A missing referrer becomes "" so every key has a non-null value.
    Object[] data = BrowserUtil.buildRequest(null, 0, 0, 0, new String[] { "command", "url", "ref" }, new String[] { "download", downloadUrl, referrerUrl == null ? "" : referrerUrl }, null);
    DataCodec page = BrowserUtil.pageStateFor(0);
    submitRequest(data, BrowserUtil.makeTarget(getCurrentTab(), 0, page));
  }
  public void renameTask(String name, String url)
  {
    if (oftenHistory == null || name == null || url == null)
    {
      return;
    }
    // Only the first node whose tooltip matches the url is renamed.
    for (int i = 0; i < oftenHistory.size(); ++i)
    {
      TreeNode tn = (TreeNode) oftenHistory.elementAt(i);
      if (tn != null && tn.tooltip != null && tn.tooltip.equals(url))
      {
        tn.label = name;
        return;
      }
    }
  }
  // Collects cache keys for the image elements in the visible part of the page
  public final Hashtable collectSegments(DataCodec page)
  {
    // A page with flag 1 set yields no keys.
    if (page == null || CommonUtil.hasFlag(page.flagsA, 1))
    {
      return null;
    }
    if (objectCache == null)
    {
      return null;
    }
    // The result is used as a set; each key maps to itself.
    Hashtable result = new Hashtable(32);
    boolean thumb = page.isScaled();
    PageRenderer decoder = page.decoder;
    int[] view = new int[4];
    // For scaled pages the view rectangle is converted back to unscaled page units before matching
    // elements.
    view[0] = thumb ? (int) page.offsetX : page.extentA;
    view[1] = page.offsetB;
    view[2] = thumb ? page.unscale(page.viewWidth) : (int) page.viewWidth;
    view[3] = thumb ? page.unscale(page.viewHeight) : (int) page.viewHeight;
    ElementNode[] elem = new ElementNode[1];
    elem[0] = page.root;
    int[] elemOffset = new int[1];
    elemOffset[0] = -1;
    int fid = -1;
    byte[] stream;
    while ((stream = decoder.nextElement(page.root, null, 131080L, view, elem, elemOffset, 1)) != null)
    {
      int width = ElementNode.readWidth(stream);
      int height = ElementNode.readHeight(stream);
      if (stream[0] == 3)
      {
        fid = ElementNode.writeSize(stream, DataCodec.IMAGE_ATTR, 0);
      }
      else if (stream[0] == 17)
      {
        fid = ElementNode.writeSize(stream, DataCodec.IMAGE_INPUT_ATTR, 0);
      }
      if (fid == -1)
      {
        continue;
      }
      if (((Vector) page.cacheD.get(elem[0].tabIndex)).elementAt(fid) == null)
      {
        continue;
      }
      boolean clipped = page.mode == 1;
      int clipWidth = 0;
      int clipHeight = 0;
      if (clipped)
      {
        clipWidth = ElementNode.readField(stream, 14);
        clipHeight = ElementNode.readField(stream, 15);
        // The clip size is used only when both sides are positive.
        clipped = (clipWidth > 0 && clipHeight > 0);
      }
      if (thumb)
      {
        // Scaled sizes are clamped to at least 1 so small images never produce a zero dimension in
        // the key.
        width = Math.max(page.scale(width), 1);
        height = Math.max(page.scale(height), 1);
        if (clipped)
        {
          clipWidth = Math.max(page.scale(clipWidth), 1);
          clipHeight = Math.max(page.scale(clipHeight), 1);
        }
      }
      Long key = CommonUtil.imageKey((byte[]) ((Vector) page.cacheD.get(elem[0].tabIndex)).elementAt(fid), fid, clipped ? clipWidth : width, clipped ? clipHeight : height);
      result.put(key, key);
    }
    return result;
  }
  public final void beginSave(String fname, String msg)
  {
    CommonUtil.pendingFileName = fname;
    CommonUtil.pendingMessage = msg;
    Thread task = new TaskThread(1, this);
    task.start();
  }
  public final void checkFileName(DataCodec page)
  {
    String[][] entries = page.decoder.getAttributes();
    String dwfn = BrowserUtil.findValue(entries[0], entries[1], "dwfn");
    if (dwfn.length() <= 0)
    {
      onUnsupported(BrowserApp.FILE_MANAGER_TEXTS[25]);
      return;
    }
    Thread task = new TaskThread(3, this);
    task.start();
  }
  public String[] parseAddDownload(String host, String url)
  {
    // The url must begin with "ext:add_dl/"; the rest is split on "||".
    return CommonUtil.split(url.substring("ext:add_dl/".length()), "||");
  }
  public final void saveFile(DataCodec page)
  {
    String[][] entries = page.decoder.getAttributes();
    String dwfn = BrowserUtil.findValue(entries[0], entries[1], "dwfn");
    if (CommonUtil.isEmpty(dwfn))
    {
      onUnsupported(BrowserApp.FILE_MANAGER_TEXTS[25]);
      return;
    }
    CommonUtil.saveAs(dwfn, ".uhtml");
  }
  public void releaseView(DataCodec data)
  {
    if (data != null && data.isLoaded())
    {
      // A cached view is released only when nothing else holds a reference.
      if (data.hasCachedView() &&
        data.getRefCount() == 0)
      {
        int uid = data.getId();
        Bookmarks canvas = (Bookmarks) cacheMap.get(uid);
        if (canvas != null)
        {
          canvas.release(true);
          data.setState(1);
          data.setCached(false);
          // The key is boxed the same way as in the lookup, so the entry is removed.
          cacheMap.remove(Integer.valueOf(uid));
        }
      }
    }
  }
  public final void handleSave(DataCodec page)
  {
    if (page.url.equals("ext:pagesave"))
    {
      openPageAt(1, 1);
    }
    else
    {
      applyState(1);
    }
  }
}

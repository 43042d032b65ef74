/*
 * Keeps a snapshot of the browser's open windows (title, URL, thumbnail), taken from
 * MultiWindowManager at construction, and tells registered WindowObserver listeners when
 * thumbnails arrive. loadThumbnails starts a background ThumbnailThread, which walks the snapshot
 * by index and captures a screen image for each entry that lacks a live bitmap, notifying
 * observers after each kept capture. The adapter's monitor guards windowItems and the observer
 * list, which that thread, removeWindow and release all share. release recycles the bitmaps and
 * nulls windowItems, which also ends the thread at its next check. removeWindow keeps the snapshot
 * index-aligned with the manager by removing the same position from both.
 */
package com.uc.browser;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class AdapterMultiWindow
{
	private final String LOGTAG="ADAPTER_MULTI_WINDOW";
    private ArrayList observers;
    /**
     * One WindowItem per window, at the same index as in MultiWindowManager; set to null by
     * release, after which getCount reports 0.
     */
    Vector windowItems = new Vector(); //等待用于显示的数据。

    /**
     * 构建新窗口 adapter，获取现有窗口数据。
     * @param context
     */
	public AdapterMultiWindow(Context context) {
        // Without a browser instance the list stays empty.
        if (ModelBrowser.peekInstance() != null) {
    		MultiWindowManager mwm = ModelBrowser.peekInstance().getMultiWindowManager();
    		int windowCount = mwm.getWindowCount();
            // Both branches leave icon null. Thumbnails are filled in later by ThumbnailThread.
            if (windowCount <= 4) {
                for (int i = 0; i < windowCount; i++) {
                    WindowUCWeb w = mwm.getWindow(i);
                    WindowItem item = new WindowItem();
                    item.title = w.getTitle();
                    item.url = w.getUrl();
                    windowItems.add(item);
                }
            } else {
                for (int i = 0; i < windowCount; i++) {
                    WindowUCWeb w = mwm.getWindow(i);
                    WindowItem item = new WindowItem();
                    
                    item.title = w.getTitle();
                    item.url = w.getUrl();
                    item.icon = null;
                    windowItems.add(item);
                }
            }
        }
    }
    
    public synchronized void addObserver(WindowObserver observer) {
        if (observers == null) {
            observers = new ArrayList();
        }
        observers.add(observer);
    }

    public synchronized void removeObserver(WindowObserver observer) {
        if (observers != null) {
            observers.remove(observer);
            // An emptied list is dropped to null, so notifyObservers skips copying.
            if (observers.size() == 0) {
                observers.clear();
                observers = null;
            }
        }
    }

    public String getTitle(int id) {
        if (id >= 0 && id < windowItems.size()) {
            WindowItem item = (WindowItem) windowItems.get(id);
            return item.title;
        }
        return null;
    }
    
    public String getUrl(int id) {
        if (id >= 0 && id < windowItems.size()) {
            WindowItem item = (WindowItem) windowItems.get(id);
            return item.url;
        }
        return null;
    }
    
    /**
     * 关闭指定窗口。
     * @param id  窗口在窗口队列中的序号。
     */
    public synchronized void removeWindow(int id) {
        // At least one window is always kept, and out-of-range ids are ignored.
        if (windowItems.size() > 1 && ModelBrowser.peekInstance() != null) {
            if (id >= 0 && id < windowItems.size()) {
                windowItems.remove(id);
                ModelBrowser.peekInstance().getMultiWindowManager().closeWindow(id);
            }
        }
    }

    public int getCount() {
        return (windowItems == null) ? 0 : windowItems.size();
    }

    public Object getItem(int position) {
        // Wraps position by the list size.
        return (windowItems == null) ? null : (WindowItem) windowItems.get(position % windowItems.size());
    }

    public long getItemId(int position) {
        return position;
    }

    AdapterMultiWindow.ThumbnailThread thumbThread = null;

    public void loadThumbnails(View view) {
        // Starts at most one thread per adapter; thumbThread is never cleared, so later calls do
        // nothing even after the thread has ended.
        if (thumbThread == null) {
            thumbThread = new AdapterMultiWindow.ThumbnailThread();
            thumbThread.start();
        }
    }

    public synchronized void release() {
        if (windowItems != null) {
            Iterator iterator = windowItems.iterator();
            // Recycles every bitmap not yet recycled, then drops the list; a running
            // ThumbnailThread sees null at its next check and returns.
            do {
                if (iterator.hasNext()) {
                    WindowItem item = (WindowItem) iterator.next();
                    if (item.icon != null && item.icon.isRecycled() == false) {
                        item.icon.recycle();
                        item.icon = null;
                    }
                } else {
                	windowItems.clear();
                    windowItems = null;
                    System.gc();
                    break;
                }
            } while (true);
        }
    }
    
    /**
     * 用于背景加载图标任务的线程。
     */
    class ThumbnailThread extends Thread {
        @Override
        public void run() {
            MultiWindowManager mwm = ModelBrowser.peekInstance().getMultiWindowManager();
            int i = 0;
            do {
                WindowItem item;
                WindowUCWeb w = null;
                // Only the lookup happens under the lock. captureScreen runs outside it, so
                // removals and release are not blocked meanwhile, and entries that already hold a
                // live bitmap are skipped.
                synchronized (AdapterMultiWindow.this) {
                    if (windowItems == null || i >= windowItems.size() || i >= mwm.getWindowCount()) {
                        return;
                    }
                    item = (WindowItem) windowItems.elementAt(i);
                    if (item.icon == null || item.icon.isRecycled() == true) {
                        w = mwm.getWindow(i);
                    }
                }
                if (w != null) {
                    try {
                        item.icon = w.captureScreen();
                        boolean kept;
                        // The item may have been removed, or the list released, during the
                        // capture; then the new bitmap is recycled at once and no observer is
                        // told.
                        synchronized (AdapterMultiWindow.this) {
                            kept = windowItems != null && windowItems.contains(item);
                            if (!kept && item.icon != null) {
                                item.icon.recycle();
                                item.icon = null;
                            }
                        }
                        if (kept) {
                            notifyObservers();
                        }
                    } catch (Throwable t) {
                        item.icon = null;
                    }
                }
                i++;
            } while (true);
        }
        
        ThumbnailThread() { }
    }

    public void notifyObservers() {
        ArrayList snapshot;
        synchronized (this) {
            // Observers are copied under the lock and called outside it, so update can add or
            // remove observers without disturbing this loop. update runs on the calling thread,
            // which is ThumbnailThread for thumbnail notifications.
            snapshot = (observers == null) ? null : new ArrayList(observers);
        }
        if (snapshot != null) {
            Iterator iterator = snapshot.iterator();
            do {
                if (iterator.hasNext()) {
                    WindowObserver observer = (WindowObserver) iterator.next(); // 直接调用 observer.update() 来完成更新动作。
                    observer.update();
                } else {
                    break;
                }
            } while (true);
        }
    }

    public void clearCurrent() {
        if (ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().getMultiWindowManager().createWindowWithUrl(null);
        }
    }
    
    /**
     * 窗口数据发生变化时，用于回调 observer.update() 的接口。
     */
    public interface WindowObserver {
        void update();
    }
}

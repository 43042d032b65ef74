/*
 * Shows the download task list as a custom Android view. The list is drawn by a renderer that
 * every instance shares, opened from the page manager's BrowserFacade, and renderer events are
 * passed on as numbered messages to the hosting ActivityDownload and the ModelBrowser singleton.
 * init must run first: it takes the facade, opens the renderer window with the listener, registers
 * icons and list colours, then sets the layout. Draw, key and touch events go to the renderer. A
 * touch-down starts a timer that posts command 4 after 500 ms unless the finger lifts or moves
 * more than 20 px first. The public task methods call matching operations on the facade.
 */
package com.uc.browser;

import android.view.MotionEvent;

import app.ui.BitmapHolder;
import app.ui.CanvasPainter;

import com.uc.page.BrowserCallback;
import com.uc.page.BrowserFacade;
import com.uc.page.PageManager;
import com.uc.page.WebViewHandle;
import com.uc.resource.ResourceManager;

import java.util.Timer;
import java.util.TimerTask;

public class ViewDownload extends android.view.View {

    /**
     * Static, so every ViewDownload shares it and a later init replaces it. Several methods check
     * it for null, but onDraw, onKeyDown and onKeyUp call it directly, so they need init to have
     * opened a window.
     */
    public static WebViewHandle   renderer            = null;
    ActivityDownload              activity            = null;
    /**
     * Set by handleBack from its canGoBack flag. While true, each onDraw turns dispatchKeys back
     * on.
     */
    boolean                       keysEnabled         = true;
    /**
     * Gates the message 1 that isAvailable posts. handleBack(false) clears it at once; it comes
     * back only on a frame drawn while keysEnabled is true.
     */
    boolean                       dispatchKeys        = true;
    /**
     * Lets move and up events reach the renderer. onTouchEvent sets it true on every down and
     * after every up, so setting it false only affects the rest of the current gesture.
     */
    private boolean               touchMoveEnabled    = true;
    /**
     * Non-null only while a press timer is pending. startTimer creates one only when this is null,
     * and cancelTimer always clears it.
     */
    public Timer                  timer               = null;
    /**
     * The facade from PageManager. When it is null, init does nothing further. setItems, onPause,
     * the scroll and page methods, and the task getters call it without a check.
     */
    BrowserFacade                 menu;

    /** The canvas painter. */
    private CanvasPainter         canvasState;

    /** The canvas buffer. */
    private BitmapHolder          canvasBuffer;

    /** The view width. */
    private int                   viewWidth;

    /** The view height. */
    private int                   viewHeight;

    /** Downloading down X coordinate. */
    private int                   downX               = -1;

    /** Downloading down Y coordinate. */
    private int                   downY               = -1;

    /** The listener. */
    private BrowserCallback listener            = new BrowserCallback() {

                                                  // Posts command 6 with no null check on activity. It
                                                  // works because init assigns activity before
                                                  // openWindow and refreshTaskList can trigger this
                                                  // callback.
                                                  @Override
                                                  public void onPrepare() {
                                                      activity.postCommand(6);
                                                  }

                                                  @Override
                                                  public BrowserCallback createChild() {
                                                      // Gives the ModelBrowser's own callback as the
                                                      // child, or null when no ModelBrowser instance
                                                      // exists.
                                                      ModelBrowser w = ModelBrowser.peekInstance();
                                                      return w != null ? w.getCallback() : null;
                                                  }

                                                  @Override
                                                  public void showDownloadCompleteDialog(final String title, final String filePath, final String fileName,
                                                          final String message, final int safeStatus) {
                                                      // The five values go in a fixed order, with safeStatus as
                                                      // a decimal string. Nothing is sent when no
                                                      // ModelBrowser instance exists.
                                                      if (ModelBrowser.peekInstance() != null) {
                                                          String[] strs = new String[5];
                                                          strs[0] = title;
                                                          strs[1] = filePath;
                                                          strs[2] = fileName;
                                                          strs[3] = message;
                                                          strs[4] = String.valueOf(safeStatus);
                                                          ModelBrowser.peekInstance().sendMessage(136, strs);
                                                      }
                                                  }

                                                  @Override
                                                  public void updateAvatar() {
                                                      if (ModelBrowser.peekInstance() != null) {
                                                          // Posts message 161 only when a ModelBrowser
                                                          // instance exists.
                                                          ModelBrowser.peekInstance().postMessage(161);
                                                      }
                                                  }

                                                  @Override
                                                  public java.io.InputStream openStream(String data) {

                                                      if (ModelBrowser.peekInstance() != null) {
                                                          // The stream comes from ModelBrowser.openAssetImage.
                                                          // Without an instance the result is null, so callers
                                                          // must handle a null stream.
                                                          return ModelBrowser.peekInstance().openAssetImage(data);
                                                      }

                                                      return null;
                                                  }

                                                  @Override
                                                  public void showToast(final String text) {
                                                      if (activity != null) {
                                                          // Posts message 9 with the text, and does nothing
                                                          // when activity is null.
                                                          activity.postMessage(9, text);
                                                      }
                                                  }

                                                  @Override
                                                  public void scanMediaFile(final String path) {
                                                      // Posts message 8 with the path. Unlike showToast,
                                                      // it does not check activity for null.
                                                      activity.postMessage(8, path);
                                                  }

                                                  @Override
                                                  public boolean handleBack(final boolean canGoBack) {
                                                      // The canGoBack flag becomes keysEnabled. False also
                                                      // clears dispatchKeys at once; true leaves
                                                      // dispatchKeys as it is until the next onDraw sets
                                                      // it. The method returns false in every case.
                                                      ViewDownload.this.keysEnabled = canGoBack;

                                                      if (!ViewDownload.this.keysEnabled) {
                                                          ViewDownload.this.dispatchKeys = false;
                                                      }

                                                      return false;
                                                  }

                                                  @Override
                                                  public void onAnimationStart() {
                                                  }

                                                  @Override
                                                  public void cancelDownloadNotification(int taskId) {
                                                      if (ModelBrowser.peekInstance() != null) {
                                                          // Sends message 139 with the task id boxed as an
                                                          // Integer, and only when a ModelBrowser instance
                                                          // exists.
                                                          ModelBrowser.peekInstance().sendMessage(
                                                                  139, Integer.valueOf(taskId));
                                                      }
                                                  }

                                                  @Override
                                                  public boolean isAvailable(final int data) {
                                                      // Message 1 with the data is posted only when menu,
                                                      // dispatchKeys and activity all allow it. The return
                                                      // value is false whether or not anything was posted.
                                                      if (ViewDownload.this.menu != null) {
                                                          if (ViewDownload.this.dispatchKeys) {
                                                              if (activity != null) {
                                                                  activity.postMessage(1,
                                                                          Integer.valueOf(data));
                                                              }
                                                          }
                                                      }
                                                      return false;
                                                  }

                                                  @Override
                                                  public void onAnimationEnd() {
                                                      // Posts message 2 with a null payload, without
                                                      // checking activity.
                                                      activity.postMessage(2, null);
                                                  }

                                                  @Override
                                                  public boolean requestRedraw() {
                                                      // postInvalidate may be called off the UI thread.
                                                      // The view is invalidated only while the activity
                                                      // reports itself resumed, and the method returns
                                                      // false either way.
                                                      if (activity != null && activity.isViewResumed()) {
                                                          postInvalidate();
                                                      }
                                                      return false;
                                                  }

                                                  @Override
                                                  public void showDownloadNotification(final int taskId, String fileName) {
                                                      if (ModelBrowser.peekInstance() != null) {
                                                          // Sends message 137 with the task id and file name
                                                          // when a ModelBrowser instance exists.
                                                          ModelBrowser.peekInstance().sendMessage(
                                                                  137, taskId, fileName);
                                                      }
                                                  }

                                                  @Override
                                                  public void completeDownloadNotification(final int taskId, final String fileName) {
                                                      if (ModelBrowser.peekInstance() != null) {
                                                          // Sends message 140 with the task id and file name
                                                          // when a ModelBrowser instance exists.
                                                          ModelBrowser.peekInstance().sendMessage(
                                                                  140, taskId, fileName);
                                                      }
                                                  }

                                                  @Override
                                                  public void updateDownloadNotification(Object progress) {
                                                      if (ModelBrowser.peekInstance() != null) {
                                                          // Sends message 138 with the progress object as
                                                          // given.
                                                          ModelBrowser.peekInstance().sendMessage(
                                                                  138, progress);
                                                      }
                                                  }

                                                  @Override
                                                  public void cancelAllDownloadNotifications() {
                                                      if (ModelBrowser.peekInstance() != null) {
                                                          // Posts message 141 with no payload. refresh reaches
                                                          // this same path.
                                                          ModelBrowser.peekInstance().postMessage(141);
                                                      }
                                                  }

                                                  @Override
                                                  public boolean shouldOverrideUrlLoading(final String url) {
                                                      boolean result = false;

                                                      // When a ModelBrowser exists and its window manager
                                                      // can add a window, the URL is sent as message 39
                                                      // with argument 1 and this download screen closes;
                                                      // the method then returns true. Otherwise message 3
                                                      // is posted to the activity and the method returns
                                                      // false.
                                                      if ((ModelBrowser.peekInstance() != null)
                                                              && (true == ModelBrowser.peekInstance()
                                                                      .getMultiWindowManager().canAddWindow())) {
                                                          ModelBrowser.peekInstance().sendMessage(
                                                                  39, 1, url);
                                                          // The activity is marked for destruction before
                                                          // finish, then the current tab is closed through
                                                          // PageManager.
                                                          activity.setNeedDestroy(true);
                                                          activity.finish();
                                                          PageManager.getInstance().closeCurrentTab();
                                                          result = true;
                                                      }

                                                      else {
                                                          activity
                                                                  .postMessage(
                                                                          3,
                                                                          null);
                                                      }
                                                      return result;
                                                  }
                                              };

    /**
     * Checks if is ready.
     *
     * @return true, if is ready
     */
    public boolean isReady() {
        // Without a renderer this is false; otherwise it is whatever the renderer's isFullscreen
        // reports.
        return ViewDownload.renderer == null ? false : ViewDownload.renderer.isFullscreen();
    }

    /**
     * Release.
     */
    public void release() {
        if (ViewDownload.renderer != null) {
            // Only releases the renderer. The static reference stays set, so later calls still
            // reach the released handle.
            ViewDownload.renderer.release();
        }
    }

    /**
     * Gets the state.
     *
     * @return the state
     */
    public short getState() {
        // Returns the renderer's page type, or -1 when no renderer exists. updateLayout keeps this
        // value across a body type change.
        return ViewDownload.renderer != null ? ViewDownload.renderer.getPageType() : -1;
    }

    /**
     * Instantiates a new view download.
     *
     * @param context
     *            the context
     * @param width
     *            the width
     * @param height
     *            the height
     */
    public ViewDownload(final android.content.Context context, int width, int height) {
        super(context);
        // All setup happens in init, which needs the context to be an ActivityDownload.
        init(context, width, height);
    }

    /**
     * Initialize.
     *
     * @param context
     *            the context
     * @param width
     *            the width parameter
     * @param height
     *            the height parameter
     */
    protected void init(final android.content.Context context, int width, int height) {
        // get memory cache manager
        menu = PageManager.getInstance().getBrowserFacade();

        // insure cache manager is valid
        if (menu != null) {
            // Gives the bitmap for icon slot 5 and the two list colours below.
            final ResourceManager chrome = ResourceManager.getInstance();

            // The size is stored only when both values are positive. Otherwise viewWidth and
            // viewHeight keep their default of 0, and those zeros go to setDimensions.
            if ((width > 0) && (height > 0)) {
                viewWidth = width;
                viewHeight = height;
            }

            // The context must be an ActivityDownload, or this cast throws. activity is assigned
            // only when a cache helper exists; otherwise it stays null, which the null checks in
            // the callbacks allow for. It is set first, as the listing (refreshTaskList) below already
            // calls onPrepare.
            activity = (ActivityDownload) context;
            // create renderer for cache manager
            PageManager.getInstance().getBrowserFacade().setDimensions(viewWidth, viewHeight);
            // The handle from openWindow goes into the static field, replacing any renderer an
            // earlier instance opened.
            ViewDownload.renderer = menu.openWindow(listener);

            // The same listener is set on the returned handle as well as passed to openWindow.
            ViewDownload.renderer.setListener(listener);

            // setup resources for cache manager
            menu.refreshTaskList();
            // Icon slots are numbered; this block fills 0, 1, 3, 5 to 8 and 11 to 21. Most take an
            // R.drawable id, slots 6, 7, 8, 11 and 12 take plain integer ids, and slot 5 takes a
            // bitmap.
            menu.setIconResource(0, getResources(), R.drawable.download_res_0);
            menu.setIconResource(1, getResources(), R.drawable.download_res_1);
            menu.setIconResource(3, getResources(), R.drawable.download_res_3);
            // Slot 5 is given a ready bitmap from ResourceManager instead of a resource id.
            menu.setIconBitmap(5, chrome.getBitmap(10013));
            menu.setIconResource(6, getResources(), 10080);
            menu.setIconResource(7, getResources(), 10081);
            menu.setIconResource(8, getResources(), 10062);
            menu.setIconResource(11, getResources(), 10014);
            menu.setIconResource(12, getResources(), 10063);
            menu.setIconResource(13, getResources(), R.drawable.download_res_13);
            menu.setIconResource(14, getResources(), R.drawable.download_res_14);
            menu.setIconResource(15, getResources(), R.drawable.download_res_15);
            menu.setIconResource(16, getResources(), R.drawable.download_res_16);
            menu.setIconResource(17, getResources(), R.drawable.download_res_17);
            menu.setIconResource(18, getResources(), R.drawable.download_res_18);
            menu.setIconResource(19, getResources(), R.drawable.download_res_19);
            menu.setIconResource(20, getResources(), R.drawable.download_res_20);
            menu.setIconResource(21, getResources(), R.drawable.download_res_21);

            // setup theme colors for cache manager
            menu.setListColor(0, chrome.getColor(15));
            // List colours 0 and 1 come from ResourceManager colours 15 and 16.
            menu.setListColor(1, chrome.getColor(16));
            // Runs last because updateLayout does nothing until the renderer exists.
            updateLayout();
        }
    }

    /**
     * Sets the state.
     *
     * @param state
     *            the new state
     */
    public void setState(short state) {
        if (ViewDownload.renderer != null) {
            // The short state is passed to the renderer as its current item index.
            ViewDownload.renderer.setCurrentItemIndex(state);
        }
    }

    /**
     * Sets the items.
     *
     * @param items
     *            the items parameter
     */
    public void setItems(final String[] items) {
        // Hands the string array to the facade as a new task. menu must be non-null here.
        menu.addTask(items);
    }

    /**
     * Start timer.
     */
    public void startTimer() {
        // A second call while a timer is pending leaves the existing timer alone.
        if (ViewDownload.this.timer == null) {
            ViewDownload.this.timer = new Timer();
            if (ViewDownload.this.timer != null) {

                // Scheduled with a 500 ms delay and a 500 ms period. Because run calls
                // cancelTimer, it fires only once, about 500 ms after the press.
                ViewDownload.this.timer.schedule(new TimerTask() {
                    LoadingProgressBar progressBar = null;

                    @Override
                    public void run() {
                        // Runs on the Timer's own thread, not the UI thread, so it only posts
                        // command 4 to the activity.
                        if (activity != null) {
                            activity.postCommand(4);
                        }

                        // Cancelling from inside run stops the repeats and clears the field, so
                        // the next touch-down can start a new timer.
                        cancelTimer();
                    }
                }, 500, 500);

            }
        }
    }

    /**
     * Cancel timer.
     */
    public void cancelTimer() {
        if (ViewDownload.this.timer != null) {
            // Cancel is skipped when no timer exists, but the field is cleared either way.
            ViewDownload.this.timer.cancel();
        }
        ViewDownload.this.timer = null;
    }

    /**
     * Clear references.
     */
    public void clearReferences() {
        // With the buffer dropped, the next onDraw sees a null buffer and creates a new one.
        canvasState = null;
        canvasBuffer = null;
    }

    /**
     * On pause.
     */
    public void onPause() {
        // Pausing the view calls the facade's init.
        menu.init();
    }

    /**
     * Checks whether the view can scroll.
     *
     * @return true, if can scroll
     */
    public boolean canScroll() {
        // With no facade this is true; otherwise it is whether the current task can be resumed.
        return (menu != null) ? menu.isCurrentTaskResumable() : true;
    }

    /**
     * Scroll up.
     */
    public void scrollUp() {
        // Maps the scroll-up action to stopping the current task.
        menu.stopCurrentTask();
    }

    /**
     * Scroll down.
     */
    public void scrollDown() {
        // Maps the scroll-down action to refreshing the task list after a yield.
        menu.refreshTaskListAfterYield();
    }

    /**
     * Page up.
     */
    public void pageUp() {
        // Maps page-up to retrying the current task.
        menu.retryCurrentTask();
    }

    /**
     * Page down.
     */
    public void pageDown() {
        // Maps page-down to restarting the current task.
        menu.restartCurrentTask();
    }

    /**
     * On resume.
     */
    public void onResume() {
        if (menu != null) {
            // Resuming lists the finished tasks, and does nothing when there is no facade.
            menu.showFinishedTasks();
        }
    }

    public byte getSelectedIndex() {
        // The selected index is the facade's current tab type.
        return menu.getCurrentTabType();
    }

    /**
     * Gets the focus index.
     *
     * @return the focus index
     */
    public byte getFocusIndex() {
        // The focus index is the facade's current task state.
        return menu.getCurrentTaskState();
    }

    /**
     * Requests a frame refresh.
     */
    public void refresh() {
        // Goes through the listener, so it posts message 141 to ModelBrowser only when an instance
        // exists.
        listener.cancelAllDownloadNotifications();
    }

    /**
     * Gets the current index.
     *
     * @return the current index
     */
    public short getCurrentIndex() {
        return menu.getCurrentTaskId();
    }

    /**
     * Open selected.
     */
    public void openSelected() {
        // The task id from the facade; -1 means no current task, and then nothing is sent.
        final short index = getCurrentIndex();

        if (index != -1) {
            // For a real id, such as 7, this sends message 139 with Integer 7 through the
            // listener.
            listener.cancelDownloadNotification(index);
        }
    }

    /**
     * Update layout.
     */
    public void updateLayout() {

        if (ViewDownload.renderer != null) {
            // The state is read before updateBodyType and written back after it, so a layout
            // change keeps the current mode.
            final short state = getState();
            int type = 1;
            // Type 2 is chosen when the width minus 20 exceeds the action bar height. For example,
            // width 480 and bar 72 gives 460 > 72, so type 2; a width of 0 before layout gives
            // -20, so type 1. A ModelBrowser instance must exist here.
            if ((this.getWidth() - 20) > ModelBrowser.peekInstance().getActionBarHeight()) {
                type = 2;
            }
            // The renderer switches body type, and the state read above is restored right after.
            ViewDownload.renderer.updateBodyType(type);
            setState(state);
        }
    }

    /**
     * Sets the size.
     *
     * @param width
     *            the width parameter
     * @param height
     *            the height parameter
     */
    public void setSize(int width, int height) {
        // Only positive sizes are stored for onDraw. The renderer and PageManager below get the
        // raw values, even zero.
        if ((width > 0) && (height > 0)) {
            viewWidth = width;
            viewHeight = height;
        }

        if (ViewDownload.renderer != null) {
            ViewDownload.renderer.setSize(width, height);
        }

        // Also records the width as the display width in PageManager.
        PageManager.setDisplayWidth(width);
    }

    /**
     * Sets the touch move enabled.
     *
     * @param enabled
     *            the new touch move enabled
     */
    public void setTouchMoveEnabled(boolean enabled) {
        // Takes effect only until the next touch-down or release, because onTouchEvent sets the
        // flag back to true then.
        touchMoveEnabled = enabled;
    }

    /**
     * Sets the menu visible.
     *
     * @param isVisible
     *            the new menu visible
     */
    public void setMenuVisible(boolean isVisible) {
        // The visibility flag is passed to the facade's applyPendingAction.
        menu.applyPendingAction(isVisible);
    }

    /**
     * Sets the loading.
     *
     * @param isLoading
     *            the new loading
     */
    public void setLoading(final boolean isLoading) {
        // The loading flag is passed through as the argument to deleteCurrentTask.
        menu.deleteCurrentTask(isLoading);
    }

    /**
     * Sets the paused.
     *
     * @param isPaused
     *            the new paused
     */
    public void setPaused(boolean isPaused) {
        // Whatever isPaused is, deleteFinishedTasks is called with false.
        menu.deleteFinishedTasks(false);
    }

    /** The needs layout. */
    private boolean needsLayout = false;

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(final android.graphics.Canvas canvas) {
        // Any Throwable from these steps, including one from drawPage before restore, is caught
        // and ignored.
        try {

            if (needsLayout) {
                this.requestLayout();
            }

            // Only the height is compared. A width change alone keeps the old buffer, while a
            // rotation from 480x800 to 800x480 changes the height and rebuilds it.
            if ((null == canvasBuffer) || (canvasBuffer.getHeight() != getHeight())) {
                // ViewDownload视图容器尺寸改变,画布也随着改变
                canvasBuffer = BitmapHolder.createWithCanvas(getWidth(), getHeight(), canvas);
            }

            // Reuse buffer for performance
            // create graphics pen from canvas bitmap
            canvasState = canvasBuffer.createGraphics();
            // The saved state is restored after drawPage so changes the renderer makes to the
            // painter do not carry past this frame.
            canvasState.save();

            // Draws with the stored viewWidth and viewHeight, not the canvas size.
            ViewDownload.renderer.drawPage(canvasState, viewWidth, viewHeight, false, false);

            // A drawn frame is what re-enables key dispatch after handleBack cleared it.
            if (keysEnabled) {
                dispatchKeys = true;
            }
            canvasState.restore();
        } catch (Throwable e) {
        }
    };

    /*
     * (non-Javadoc)
     *
     * @seeandroid.view.View#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent ev) {

        // The center key posts message 1 with the selected id instead of reaching the renderer.
        // With no activity, it is dispatched like any other key. Every key is consumed.
        if (android.view.KeyEvent.KEYCODE_DPAD_CENTER == keyCode && activity != null) {
            // 按下了回车键
            activity.postMessage(1,
                    Integer.valueOf(ViewDownload.renderer.getSelectedId()));
        } else {
            // Every key except the centre key, and the centre key too when there is no activity,
            // goes to the renderer.
            ViewDownload.renderer.dispatchKey(keyCode, ev);
        }
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onKeyUp(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent ev) {
        // Every key release goes to the renderer and is consumed.
        ViewDownload.renderer.dispatchKeyUp(keyCode, ev);
        return true;
    }

    /**
     * call-back for Android OS after it measures the sizes w & h of this view
     * and its contents.
     */
    @Override
    protected void onSizeChanged(final int w, final int h, final int ow, final int oh) {
        // setSize runs before updateLayout, so the layout choice sees the new size. needsLayout
        // makes the next onDraw request a layout.
        super.onSizeChanged(w, h, ow, oh);
        ///< 通知渲染器.
        setSize(w, h);
        updateLayout();

        // 重新布局界面
        needsLayout = true;
        return;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.view.View#onTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        // The result of super is discarded. The method always returns true, so the view keeps
        // getting the rest of the gesture.
        super.onTouchEvent(event);
        // A release cancels the pending press timer, posts command 5 and resets the recorded down
        // point to -1.
        if (MotionEvent.ACTION_UP == event.getAction()) {
            cancelTimer();
            // Needs activity to be non-null; unlike other paths, this is not checked.
            activity.postCommand(5);

            downX = -1;
            downY = -1;

        } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // Any earlier timer is cancelled before a new one starts, so each press gets its own
            // 500 ms.
            cancelTimer();
            startTimer();
            touchMoveEnabled = true;
            downX = (int) event.getX();
            downY = (int) event.getY();
        } else if (MotionEvent.ACTION_MOVE == event.getAction()) {
            // Distance from the recorded down point. Down at (100,100) and a move to (125,105)
            // give dx 25 > 20, so the timer is cancelled and command 4 is never posted.
            final int dx = Math.abs(downX - (int) event.getX());
            final int dy = Math.abs(downY - (int) event.getY());

            if ((dx > 20) || (dy > 20)) {
                cancelTimer();
            }
        }

        // A down is always forwarded, while a move or up is forwarded only when touchMoveEnabled
        // is true. Other actions, such as cancel, never reach the renderer, and nothing is
        // forwarded without a renderer.
        if (((event.getAction() == MotionEvent.ACTION_DOWN) || ((MotionEvent.ACTION_MOVE == event.getAction()) && (true == touchMoveEnabled)) || ((MotionEvent.ACTION_UP == event
                .getAction()) && (true == touchMoveEnabled)))
                && (ViewDownload.renderer != null)) {
            // 分发给渲染器
            ViewDownload.renderer.dispatchTouch(event);
        }

        if (MotionEvent.ACTION_UP == event.getAction()) {
            // Re-enabled only after the forwarding check, so the up of a gesture that was disabled
            // is itself withheld.
            touchMoveEnabled = true;
        }
        return true;
    }
}

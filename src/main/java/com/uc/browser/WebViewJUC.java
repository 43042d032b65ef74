/*
 * Wraps a page-engine handle (browserCore) in a layout view that draws pages into a shared
 * off-screen bitmap and turns touches into taps, double-tap zoom, drags, flings, pinch zoom and
 * text selection. Many public methods forward to browserCore and return a fixed default when there
 * is no handle. loadUrl and openUrl create the handle lazily through the page manager's window
 * factory, and detachCoreTo and restoreCore move it to and from a holder. Drawing runs onDraw,
 * drawContent, drawContentFull, then renderFrame, which has the handle paint and then adds the
 * selection bars, the magnifier and the copy/search/share menu. Gesture progress lives in
 * touchState, which the tap handler and the long-press timer task also reset.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Picture;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;

import app.storage.AppConstants;
import app.ui.BitmapHolder;
import app.ui.CanvasPainter;
import app.ui.TextMeasurer;

import com.uc.app.ScreenHelper;
import com.uc.browser2.BrowserController;
import com.uc.browser2.SelectionManager;
import com.uc.browser2.UrlCodec;
import com.uc.page.BrowserCallback;
import com.uc.page.PageManager;
import com.uc.page.WebViewHandle;
import com.uc.plugin.Plugin;
import com.uc.plugin.PluginView;
import com.uc.resource.ResourceManager;
import com.uc.widget.Refreshable;
import com.uc.drawable.ColorBandDrawable;
import com.uc.drawable.RoundedRectsDrawable;
import com.uc.drawable.ShadowRoundRectDrawable;
import com.uc.drawable.ThreePartDrawable;
import com.uc.e.gallery.ItemEntry;
import com.uc.e.gallery.ProgressListener;
import com.uc.e.gallery.TabStrip;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Timer;
import java.util.Vector;

/**
 * Acts as a zoom controller too: zoomIn and zoomOut step the core's zoom, and the step queries
 * always report the middle mode.
 */
public class WebViewJUC extends AbsoluteLayout implements ViewZoomControls.ZoomController
{
  /**
   * Painter over bitmapBuffer. Every renderFrame call replaces it, and because it is static, all
   * instances share it.
   */
  private static CanvasPainter painter;
  public static final int TOUCH_MODE_A = 1;
  public static final int TOUCH_MODE_B = 4;
  /**
   * Off-screen frame shared by every instance. renderFrame draws into it, drawMagnifier samples it
   * through a shader, and updateCache copies it into cachedBuffer.
   */
  public static BitmapHolder bitmapBuffer;
  /**
   * Snapshot of bitmapBuffer made by updateCache and handed to the page manager's setLoadListener.
   * hasSnapshot and isSnapshotValid test it against the current view size.
   */
  public static BitmapHolder cachedBuffer;
  private static final byte STATE_DOWN_HOLD = 4;
  private static final byte STATE_DOUBLE_TAP = 7;
  private static final byte STATE_ZOOM = 8;
  private static final byte STATE_FLING = 11;
  private static final int STATE_IDLE = 1;
  private static final int STATE_PRESSED = 2;
  private static final int STATE_DRAGGING = 3;
  private static final int STATE_LONG_PRESS = 4;
  private static final int STATE_SELECTING = 5;
  private static final float DIRECTION_RATIO = 1.5F;
  private static final int SWIPE_MIN_DISTANCE = 80;
  static final int TAP_TIMEOUT = 300;
  static final int DOUBLE_TAP_WINDOW = 400;
  static final int DISPLAYER_ID = 1201;
  /**
   * Stays null when MultiTouchHandler cannot be created. handleMultiTouch then returns false and
   * pinch zoom is off for every instance.
   */
  private static UCTouchHandler touchHandler;
  private static final byte ORIENT_NONE = 0;
  private static final byte ORIENT_HORIZONTAL = 1;
  private static final byte AXIS_X = 1;
  private static final byte AXIS_Y = 2;
  private static final byte AXIS_Z = 3;
  public static final int MENU_ID_LEFT = 4097;
  public static final int MENU_ID_RIGHT = 4098;
  public static final int MENU_ID_CENTER = 4099;
  private static Drawable leftHandle;
  private static Drawable rightHandle;
  private static GradientDrawable leftShadow;
  private static GradientDrawable rightShadow;
  private static ColorBandDrawable shadowDrawable;
  private static Drawable magnifierDrawable;
  private static Bitmap magnifierMask;
  private static Bitmap magnifierBitmap;
  /**
   * Milliseconds before the long-press task fires. It is public and static, so a change affects
   * the next timer of every view.
   */
  public static int contextMenuDelay = 750;
  /**
   * Loaded once for the class. drawEdges paints it along the bottom of the view and
   * topEdgeDrawable along the top.
   */
  private static Drawable bottomEdgeDrawable = ResourceManager.getInstance().getDrawable(10203);

  private static Drawable topEdgeDrawable = ResourceManager.getInstance().loadDrawable(R.drawable.page_top_edge);
  /**
   * Smallest change of zoom a pinch move must reach before zoomAt is called.
   */
  private static float scaleEpsilon = 0.01F;
  /**
   * Message code the tap handler looks for. onTouchEvent sends it delayed after a single tap when
   * the core is ready.
   */
  static int TAP_TIMEOUT_MESSAGE = 0;
  /**
   * Default magnifier size in pixels. loadDrawables replaces both values with the size of the
   * frame bitmap.
   */
  private static int magnifierWidth = 120;

  private static int magnifierHeight = 60;
  private DrawWaitingPage waitingPage;
  private ActivityBrowser activity;
  MotionEvent currentEvent;
  private long touchDownTime;
  private long pendingTapTime;
  private boolean swipePositive;
  /**
   * Squared slop for the step test while dragging, so that test needs no square root.
   */
  private int touchSlopSquared;
  private int touchSlop;
  /**
   * The vertical start threshold is 40% of the slop. With a slop of 16, a drag starts once dx
   * passes 16 or dy passes 6.
   */
  private int touchSlopY;
  /**
   * Last accepted drag point. Moves are measured from it, and it advances only after a step passes
   * the slop test.
   */
  private float anchorX;
  private float anchorY;
  /**
   * Scroll top seen at the previous buffered draw. A difference makes drawContentFull call
   * onScrollChanged.
   */
  private int lastPosition;
  /**
   * Finger distance at the last applied pinch step. The next scale is measured against it.
   */
  float pinchDistance;
  private float pinchScale;
  private TabStrip zoomControls;
  /**
   * Selection end points in page coordinates as {x, y, line height}, set by setSelectionPoints and
   * read when drawing and placing the menu.
   */
  private int[] touchPointsStart;
  private int[] touchPointsEnd;
  private int orientation;
  protected WebViewHandle browserCore = null;
  Paint paint = new Paint();
  private int viewWidth = 0;
  private int viewHeight = 0;
  /**
   * Choice index shared by the single-choice and text-size dialogs. Their click listeners update
   * it and the OK buttons send it to the core.
   */
  int selectedIndex = 0;
  /**
   * Items of the dialog last built. The multi-choice listener writes the new check states back
   * into these items.
   */
  Vector dialogItems = null;
  private boolean[] checkedItems = null;
  /**
   * When true, drag moves are swallowed. setMenuShowing sets it, and each touch down clears it
   * again.
   */
  private boolean touchAllowed = true;
  /**
   * Long-press timer. It is null while none is pending, and startContextMenuTimer creates it only
   * then.
   */
  public Timer contextMenuTimer = null;
  public Timer rollPageTimer = null;
  /**
   * Direction used by createRollPageTask. setRollDirection sets it from the sign of its argument.
   */
  public boolean rollPageUp = true;
  /**
   * Position of the last touch down. The move handler measures the drag start threshold from it.
   */
  private int downX = -1;
  private int downY = -1;
  /**
   * When false, drawContentFull shows the waiting page instead of the page, and onTouchEvent
   * swallows all input.
   */
  private boolean visible = true;
  /**
   * Set once the loading title was shown during the current hidden period, so it is not set again
   * on every frame.
   */
  private boolean waitingShown = false;
  VelocityTracker velocityTracker = null;
  /**
   * Result of the last setViewSize call made during layout.
   */
  private boolean sizeChanged = false;
  /**
   * Load progress from setProgress. updateCache takes a snapshot only at 99 or more.
   */
  private int progress = 0;
  private String currentUrl = null;
  private boolean pendingFlag = false;
  private Picture picture = null;
  /**
   * 1 when onTouchEvent found reading mode applicable, else 0. In that mode a tap on a page whose
   * type is -1 also scrolls.
   */
  private byte novelMode = 0;
  /**
   * Gesture state compared in onTouchEvent: 1 pressed, 2 a down that stopped a fling, 3 dragging,
   * 4 waiting for a second tap, 7 idle, 8 working on a selection, 11 after a fling release.
   */
  byte touchState = 7;
  /**
   * Drag axis lock: 1 free, 2 horizontal, 3 vertical, and 4 or 5 horizontal or vertical after the
   * drag reversed direction.
   */
  private int gestureAxis = 1;

  /**
   * Runs on the main looper. When the tap wait ends and no second tap has moved the state away
   * from 4, the stored up event reaches the core as a plain tap and the state returns to idle.
   */
  Handler mHandler = new Handler(Looper.getMainLooper())
  {
    @Override
    public void handleMessage(Message msg)
    {
      if ((msg.what == TAP_TIMEOUT_MESSAGE) && (4 == touchState))
      {
        browserCore.dispatchTouch(currentEvent);
        touchState = 7;
        currentEvent = null;
      }
    }
  };
  /**
   * Registered plugins. attachPlugin adds each one once, and removeAllPlugins empties the list.
   */
  Vector plugins = new Vector();
  /**
   * Theme seen by the last initZoomControls call. drawSelection and refreshTheme compare it with
   * the current theme to decide on reloading.
   */
  private boolean nightMode = false;
  /**
   * Whether the selection menu is drawn. refreshTheme sets it and hideOverlay clears it.
   */
  private boolean overlayShown = false;
  /**
   * True while a gesture that began inside the menu is being routed to it.
   */
  private boolean menuGestureActive = false;
  /**
   * Top-left of the menu in view pixels, computed by updateZoomPosition. A zoomY of -1 means the
   * selection is off screen and the menu is not drawn.
   */
  private int zoomX = 30;
  private int zoomY = 30;
  /**
   * Menu entries. Their ids become the item argument of message 83 when an entry is tapped.
   */
  private ItemEntry[] zoomMenuItems = { new ItemEntry(MENU_ID_LEFT, ScreenHelper.context.getResources().getString(R.string.zoom_menu_copy)), new ItemEntry(MENU_ID_CENTER, ScreenHelper.context.getResources().getString(R.string.zoom_menu_search)), new ItemEntry(MENU_ID_RIGHT, ScreenHelper.context.getResources().getString(R.string.zoom_menu_share)) };

  /**
   * Handle under the magnifier: -1 none, 0 start handle, 1 end handle. A touch down on a selection
   * sets it, and endSelection resets it.
   */
  private int magnifierSide = -1;
  /**
   * Divides the magnifier size to get the sampled area. At 1.0 the sampled area is as large as the
   * frame.
   */
  private float magnifierScale = 1.0F;

  /**
   * Runs once per class load, before any instance exists.
   */
  static
  {
    initTouchHandler();
  }

  public WebViewJUC(Context context)
  {
    super(context);
    init(context);
  }

  public WebViewJUC(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  /**
   * Builds the menu strip once and re-skins it on each call, so a theme change can rebuild it.
   * clearItems before addItems keeps repeated calls from duplicating the entries.
   */
  private void initZoomControls()
  {
    if (this.zoomControls == null) {
      this.zoomControls = new TabStrip();
    }
    ResourceManager resourceManager = ResourceManager.getInstance();
    this.nightMode = ActivityBrowser.isNightMode();
    Drawable[] horizontalParts = { resourceManager.loadDrawable(R.drawable.scroll_part_start_day), resourceManager.loadDrawable(R.drawable.scroll_part_middle_day), resourceManager.loadDrawable(R.drawable.scroll_part_end_day) };

    Drawable[] verticalParts = { resourceManager.loadDrawable(R.drawable.scroll_part_start_night), resourceManager.loadDrawable(R.drawable.scroll_part_middle_night), resourceManager.loadDrawable(R.drawable.scroll_part_end_night) };

    ThreePartDrawable horizontalBackground = new ThreePartDrawable();
    ThreePartDrawable verticalBackground = new ThreePartDrawable();

    horizontalBackground.setParts(horizontalParts);
    // The inset equals the width of the first part.
    horizontalBackground.setInset(horizontalParts[0].getIntrinsicWidth());
    verticalBackground.setParts(verticalParts);
    verticalBackground.setInset(verticalParts[0].getIntrinsicWidth());
    this.zoomControls.setVerticalBackground(verticalBackground);
    this.zoomControls.setHorizontalBackground(horizontalBackground);
    this.zoomControls.clearItems();
    this.zoomControls.addItems(this.zoomMenuItems);
    // Direction 0 is the default. updateZoomPosition switches it per frame and thereby picks which
    // background is used.
    this.zoomControls.setDirection(0);

    // Text and selected-item colours are fixed per theme.
    if (this.nightMode) {
      this.zoomControls.setTextColor(-7168597);
      this.zoomControls.setTextColorHighlight(-8410658);

      this.zoomControls.setSelectedBackground(new ShadowRoundRectDrawable(1.0F, -15456445, -15454637, -14203534, 570425344, 8.0F, 3.0F));
    }
    else
    {
      this.zoomControls.setTextColor(Color.WHITE);
      this.zoomControls.setTextColorHighlight(Color.WHITE);

      this.zoomControls.setSelectedBackground(new ShadowRoundRectDrawable(1.0F, -16240553, -15309392, -14255413, 570425344, 8.0F, 3.0F));
    }

    this.zoomControls.setTextSize(getResources().getDimension(R.dimen.zoom_controls_text_size));

    this.zoomControls.setItemPadding((int)getResources().getDimension(R.dimen.zoom_controls_item_padding_left), (int)getResources().getDimension(R.dimen.zoom_controls_item_padding_top), (int)getResources().getDimension(R.dimen.zoom_controls_item_padding_left), (int)getResources().getDimension(R.dimen.zoom_controls_item_padding_top));

    this.zoomControls.setItemSpacing(8);
    this.zoomControls.setSeparatorWidth(2);
    ColorBandDrawable separator = new ColorBandDrawable(new int[] { -1795162112, 587202559 }, true);

    separator.setDirection(1);
    this.zoomControls.setSeparator(separator);
    // A tap on an entry sends its id with true to the browser model as message 83 and closes the
    // menu. With no model instance, the tap does nothing.
    this.zoomControls.setItemClickListener(new ProgressListener()
    {
      @Override
      public void onProgress(int itemId)
      {
        if (ModelBrowser.peekInstance() != null) {
          ModelBrowser.peekInstance().sendMessage(83, itemId, Boolean.valueOf(true));

          WebViewJUC.this.hideOverlay();
        }
      }
    });

    // Any change inside the strip redraws this whole view.
    this.zoomControls.setInvalidateListener(new Refreshable()
    {
      @Override
      public void refresh()
      {
        WebViewJUC.this.invalidate();
      }
    });
  }

  // Places the menu above or below the selection, or centred when neither fits.
  private void updateZoomPosition()
  {
    // Without selection points nothing is computed, and zoomX and zoomY keep their last values.
    if ((this.touchPointsStart == null) || (this.touchPointsEnd == null)) {
      return;
    }
    // Same offsets as drawSelection: y minus getScrollTop(), x minus getScrollLeft().
    int startY = this.touchPointsStart[1] - this.browserCore.getScrollTop();
    int endY = this.touchPointsEnd[1] - this.browserCore.getScrollTop();
    int startX = this.touchPointsStart[0] - this.browserCore.getScrollLeft();
    int endX = this.touchPointsEnd[0] - this.browserCore.getScrollLeft();
    int menuWidth = this.zoomControls.getWidth();
    int menuHeight = this.zoomControls.getHeight();
    int margin = (int)getResources().getDimension(R.dimen.zoom_controls_margin);

    // Both lines below the view, or the whole selection scrolled above it (end line bottom under
    // 0): zoomY -1 hides the menu.
    if (((startY > getHeight()) && (endY > getHeight())) || ((startY < 0) && (endY + this.touchPointsEnd[2] < 0)))
    {
      this.zoomY = -1;
    } else if (startY > menuHeight + margin) {
      this.zoomControls.setDirection(0);
      this.zoomY = (startY - margin - menuHeight);
    } else if (getHeight() - endY > menuHeight + margin + this.touchPointsEnd[2]) {
      this.zoomY = (endY + margin + this.touchPointsEnd[2]);
      this.zoomControls.setDirection(1);

    }
    else
    {
      // Neither side fits, so the menu is centred vertically. With a view height of 800 and a menu
      // height of 50, zoomY is (800 - 50) >> 1 = 375.
      this.zoomControls.setDirection(0);
      this.zoomY = (getHeight() - menuHeight >> 1);
    }

    Drawable background = null;

    // The background chosen here is the one whose part widths are adjusted below.
    if (this.zoomControls.getDirection() == 1)
      background = this.zoomControls.getVerticalBackground();
    else {
      background = this.zoomControls.getHorizontalBackground();
    }
    // The menu follows the selection horizontally only when both ends are on the same line.
    // Otherwise it is centred.
    if (startY == endY)
    {
      if (endX - startX > menuWidth)
      {
        // The selection is wider than the menu, so the menu is centred over it. With startX 100,
        // endX 400 and menu width 200, zoomX is 150, and the middle part is centred.
        this.zoomX = (endX + startX - menuWidth >> 1);

        if ((background instanceof ThreePartDrawable))
        {
          ((ThreePartDrawable)background).setStartWidth((menuWidth - ((ThreePartDrawable)background).getMiddleWidth()) / 2);
        }
      }
      else if ((background instanceof ThreePartDrawable))
      {
        ThreePartDrawable threePartBackground = (ThreePartDrawable)background;
        // The selection is narrower, so the middle part of the background is placed at the
        // selection's midpoint and the menu is clamped to the view.
        int midX = startX + endX >> 1;

        // There is room on both sides: centred on midX. With midX 240 and menu width 200, zoomX is
        // 140.
        if ((midX >= menuWidth / 2) && (getWidth() - midX >= menuWidth / 2)) {
          this.zoomX = (midX - menuWidth / 2);
          threePartBackground.setStartWidth((menuWidth - threePartBackground.getMiddleWidth()) / 2);
        }
        else if (midX < menuWidth / 2) {
          this.zoomX = 0;
          threePartBackground.setStartWidth(midX - threePartBackground.getMiddleWidth() / 2);
        }
        else if (getWidth() - midX < menuWidth / 2)
        {
          threePartBackground.setEndWidth(getWidth() - midX - threePartBackground.getMiddleWidth() / 2);

          this.zoomX = (getWidth() - menuWidth);
        }
      }
    }
    else
    {
      // A selection spanning several lines gets a horizontally centred menu.
      this.zoomX = (getWidth() - menuWidth >> 1);

      if ((background instanceof ThreePartDrawable))
        ((ThreePartDrawable)background).setStartWidth((this.zoomControls.getWidth() - ((ThreePartDrawable)background).getMiddleWidth()) / 2);
    }
  }

  /**
   * Loads the theme's handles, shadows and bar colours, plus the magnifier mask and frame, into
   * static fields shared by every instance.
   */
  private static void loadDrawables()
  {
    int[] barColors = null;
    boolean night = ActivityBrowser.isNightMode();
    ResourceManager resourceManager = ResourceManager.getInstance();

    if (night) {
      leftHandle = resourceManager.loadDrawable(R.drawable.selection_handle_left_night);
      rightHandle = resourceManager.loadDrawable(R.drawable.selection_handle_right_night);

      leftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { -2012192352, 1073568 });

      rightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { -2012192352, 1073568 });

      barColors = new int[] { -13335632, -14720622, -15908747 };
    } else {
      leftHandle = resourceManager.loadDrawable(R.drawable.selection_handle_left_day);
      rightHandle = resourceManager.loadDrawable(R.drawable.selection_handle_right_day);

      leftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { -2011331114, 1934806 });

      rightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { -2011331114, 1934806 });

      barColors = new int[] { -15887393, -16288047, -16623932 };
    }

    shadowDrawable = new ColorBandDrawable(barColors);
    shadowDrawable.setDirection(1);

    // The mask keeps only alpha, so drawMagnifier can fill its shape through a shader.
    magnifierMask = resourceManager.loadBitmap("manifier_mask").extractAlpha();

    Bitmap frameBitmap = resourceManager.loadBitmap("manifier");

    magnifierDrawable = new BitmapDrawable(frameBitmap);
    // The magnifier takes the frame bitmap's size, replacing the default 120 by 60.
    magnifierWidth = frameBitmap.getWidth();
    magnifierHeight = frameBitmap.getHeight();
  }

  // Multi-touch support is missing on older platforms.
  private static void initTouchHandler() {
    // If either error is thrown, touchHandler stays null.
    try {
      touchHandler = new MultiTouchHandler();
    } catch (VerifyError localVerifyError) {
    }
    catch (NoSuchMethodError localNoSuchMethodError) {
    }
  }

  /**
   * Zooms the core around a focus point and redraws, and does nothing without a core. A double tap
   * passes a scale of -1 with center true.
   */
  private void zoomAt(float scale, float focusX, float focusY, boolean center)
  {
    if (this.browserCore != null) {
      this.browserCore.setZoomCenter(scale, focusX, focusY, center);

      postInvalidate();
    }
  }

  // Draws the selection bars, their handles and the highlighted range.
  private void drawMagnifierBar(int startX, int startY, int endX, int endY, int startHeight, int endHeight, int barWidth, int shadowWidth, int startHandleOffset, int endHandleOffset, Canvas canvas)
  {
    // Start bar: barWidth wide, centred on startX and as tall as the start line, with leftShadow
    // right next to it.
    shadowDrawable.setBounds(startX - barWidth / 2, startY, startX - barWidth / 2 + barWidth, startY + startHeight);

    shadowDrawable.draw(canvas);

    leftShadow.setBounds(startX - barWidth / 2 + barWidth, startY, startX - barWidth / 2 + barWidth + shadowWidth, startY + startHeight);

    leftShadow.draw(canvas);

    // End bar, drawn the same way, with rightShadow just to its left.
    shadowDrawable.setBounds(endX - barWidth / 2, endY, endX - barWidth / 2 + barWidth, endY + endHeight);

    shadowDrawable.draw(canvas);

    rightShadow.setBounds(endX - barWidth / 2 - shadowWidth, endY, endX - barWidth / 2, endY + endHeight);

    rightShadow.draw(canvas);

    // The start handle is centred on the bar and drawn above it. Its bottom edge lies
    // startHandleOffset below startY.
    int startHandleX = startX - (leftHandle.getIntrinsicWidth() - barWidth) / 2;
    int startHandleY = startY + startHandleOffset - leftHandle.getIntrinsicHeight();

    leftHandle.setBounds(startHandleX, startHandleY, leftHandle.getIntrinsicWidth() + startHandleX, leftHandle.getIntrinsicHeight() + startHandleY);

    leftHandle.draw(canvas);

    int endHandleX = endX - (rightHandle.getIntrinsicWidth() - barWidth) / 2;
    // The end handle hangs below the end line, endHandleOffset under its bottom.
    int endHandleY = endY + endHandleOffset + endHeight;

    rightHandle.setBounds(endHandleX, endHandleY, leftHandle.getIntrinsicWidth() + endHandleX, leftHandle.getIntrinsicHeight() + endHandleY);

    rightHandle.draw(canvas);

    Rect[] highlightRects = null;

    // Lines that touch or overlap (start bottom at or past endY) give one rectangle down to the
    // lower of the two bottoms. A start line at y 100 and an end line at y 100, both 20 high, give
    // (startX, 100, endX, 120). Otherwise three rectangles: the tail of the first line, a
    // full-width block and the head of the last line.
    if (startY + startHeight >= endY)
    {
      highlightRects = new Rect[] { new Rect(startX, startY, endX, endY + endHeight > startY + startHeight ? endY + endHeight : startY + startHeight) };
    }
    else
    {
      highlightRects = new Rect[] { new Rect(startX, startY, getWidth(), startY + startHeight), new Rect(0, startY + startHeight, getWidth(), endY), new Rect(0, startY + startHeight, endX, endY + endHeight) };
    }

    // The highlight is drawn after the bars and handles, so it lies on top of them.
    new RoundedRectsDrawable(highlightRects, 0, 0, 1, 855928798).draw(canvas);
  }

  /**
   * Draws the magnifier over the handle being dragged. A frame-sized patch of the page buffer,
   * then of the selection bitmap, is cut by the alpha mask, and the frame is drawn on top.
   */
  private void drawMagnifier(int startX, int startY, int startHeight, int endX, int endY, int endHeight, Bitmap selectionBitmap, Canvas canvas)
  {
    // Re-created here because endSelection recycles the shared mask.
    if ((magnifierMask == null) || (magnifierMask.isRecycled()))
      magnifierMask = ResourceManager.getInstance().loadBitmap("manifier_mask").extractAlpha();

    // srcX and srcY stay 0 when no handle side is set.
    int srcX = 0;
    int srcY = 0;
    int srcWidth = (int)(magnifierWidth / magnifierScale);
    int srcHeight = (int)(magnifierHeight / magnifierScale);
    int sideOffset;

    if (this.magnifierSide == 0) {
      srcY = startY - (srcHeight - startHeight) / 2;
      srcX = startX - srcWidth / 2;
      sideOffset = (int)getResources().getDimension(R.dimen.magnifier_offset_start);
    } else if (this.magnifierSide == 1) {
      srcY = endY - (srcHeight - endHeight) / 2;
      srcX = endX - srcWidth / 2;
      sideOffset = (int)getResources().getDimension(R.dimen.magnifier_offset_end);
    } else {
      sideOffset = 0;
    }

    // The magnifier sits above the sampled area by half its height plus the side offset.
    int outY = srcY - magnifierHeight / 2 - sideOffset;
    int outX = srcX;

    // Past the top edge: moved to y 0 and shifted left by half the sample width plus the offset.
    // If that passes the left edge, it is shifted right of the handle instead.
    if (outY < 0) {
      outX = srcX - srcWidth / 2 - sideOffset;

      if (outX < 0) {
        outX += srcWidth + sideOffset * 2;
      }
      outY = 0;
    }

    // This horizontal clamp uses srcX and overrides the shift above.
    if (srcX < 0)
      outX = 0;
    else if (srcX + magnifierWidth > getWidth()) {
      outX = getWidth() - magnifierWidth;
    }

    Paint maskPaint = new Paint();
    // CLAMP repeats the edge pixels where the sampled area reaches outside the buffer.
    BitmapShader shader = new BitmapShader(bitmapBuffer.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

    Matrix matrix = new Matrix();

    shader.getLocalMatrix(matrix);
    // Offsets the shader by the sampled area's corner.
    matrix.postTranslate(-srcX, -srcY);
    shader.setLocalMatrix(matrix);
    maskPaint.setShader(shader);
    canvas.drawBitmap(magnifierMask, outX, outY, maskPaint);
    magnifierMask.getHeight();
    // Second pass: the selection drawn into selectionBitmap, through the same mask. The frame is drawn
    // on top.
    shader = new BitmapShader(selectionBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    maskPaint.setShader(shader);
    canvas.drawBitmap(magnifierMask, outX, outY, maskPaint);
    magnifierDrawable.setBounds(outX, outY, magnifierWidth + outX, magnifierHeight + outY);
    magnifierDrawable.draw(canvas);
  }

  /**
   * Current core zoom, or 0 without a core. Pinch steps multiply it.
   */
  private float getScale()
  {
    return this.browserCore == null ? 0.0F : this.browserCore.getZoomLevel();
  }

  /**
   * Inclusive hit test against the menu's rectangle at zoomX and zoomY.
   */
  private boolean isInZoomControls(int x, int y)
  {
    return (x >= this.zoomX) && (x <= this.zoomX + this.zoomControls.getWidth()) && (y >= this.zoomY) && (y <= this.zoomY + this.zoomControls.getHeight());
  }

  /**
   * The context is cast to ActivityBrowser, so it must be one. The display size becomes the first
   * view size, until layout supplies the real size.
   */
  private void init(Context context)
  {
    this.activity = ((ActivityBrowser)context);
    this.orientation = getContext().getResources().getConfiguration().orientation;

    int displayHeight = this.activity.getWindowManager().getDefaultDisplay().getHeight();

    setViewSize(this.activity.getWindowManager().getDefaultDisplay().getWidth(), displayHeight);

    refreshOrientation();

    // Child that draws this view's content through Displayer.onDraw and takes focus on touch.
    Displayer displayer = new Displayer(this, context);

    displayer.setId(DISPLAYER_ID);
    displayer.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, 0, 0));

    addView(displayer);
    displayer.setFocusableInTouchMode(true);

    // Platform touch slop, scaled for the screen density.
    this.touchSlop = ViewConfiguration.get(this.activity).getScaledTouchSlop();

    this.touchSlopSquared = (this.touchSlop * this.touchSlop);
    this.touchSlopY = (int)(this.touchSlop * 0.4F);

    initZoomControls();
    loadDrawables();
  }

  // Pinch zoom; returns true when the event was consumed.
  private boolean handleMultiTouch(MotionEvent event)
  {
    // Needs a loaded touch handler and isReady. Otherwise the event falls through to single-touch
    // handling.
    if ((touchHandler != null) && (isReady())) {
      switch (touchHandler.handleTouchEvent(event)) {
      // Pinch start: the pending long press is cancelled, the browser model gets message 106, and
      // the first finger distance is stored.
      case 1:
        cancelContextMenuTimer();

        ModelBrowser modelBrowser = ModelBrowser.peekInstance();

        if (modelBrowser != null) modelBrowser.sendMessage(106, AppConstants.sMaxCount, this);

        PointF[] startPoints = touchHandler.getTouchPoints();
        float startDx = startPoints[0].x - startPoints[1].x;
        float startDy = startPoints[0].y - startPoints[1].y;
        this.pinchDistance = FloatMath.sqrt(startDy * startDy + startDx * startDx);

        return true;
      case 2:
        PointF[] points = touchHandler.getTouchPoints();
        float dx = points[0].x - points[1].x;
        float dy = points[0].y - points[1].y;
        float distance = FloatMath.sqrt(dx * dx + dy * dy);
        this.pinchScale = getScale();
        // Scale follows finger spread. At zoom 1.0, a distance going from 200 to 250 gives 1.25.
        float scale = this.pinchScale * distance / this.pinchDistance;

        // Under scaleEpsilon the event is consumed without updating pinchDistance, so a slow
        // spread adds up until it passes the threshold.
        if (Math.abs(scale - this.pinchScale) < scaleEpsilon) {
          return true;
        }
        float focusX = (points[0].x + points[1].x) / 2.0F;
        float focusY = (points[1].y + points[0].y) / 2.0F;

        zoomAt(scale, focusX, focusY, false);

        this.pinchDistance = distance;
        this.pinchScale = scale;
        return true;
      default:
        break;
      }

    }

    return false;
  }

  private String stripScheme(String paramString)
  {
    // The search is case-insensitive, but substrings come from the original text.
    int i = paramString.toLowerCase().indexOf("http");
    String str;
    if (i == 0) {
      str = paramString;
    } else if (i > 0) {
      int j = paramString.indexOf('.');
      if (i < j) {
        str = new String(paramString.substring(i));
      } else if (paramString.indexOf(':') < j) {
        int k = paramString.lastIndexOf(':', j);
        str = new String(paramString.substring(k + 1));
      } else {
        str = paramString;
      }
    } else if (i == -1) {
      int j = paramString.indexOf('.');
      if (paramString.indexOf(':') < j) {
        int k = paramString.lastIndexOf(':', j);
        str = new String(paramString.substring(k + 1));
      } else {
        str = paramString;
      }
    } else {
      str = paramString;
    }

    return str;
  }

  /**
   * Takes the handle from index 0 of a holder filled by detachCoreTo. That method appends, so the
   * holder must be empty beforehand for the handle to land at index 0.
   */
  public void restoreCore(Vector holder)
  {
    this.browserCore = ((WebViewHandle)holder.get(0));
  }

  public boolean isForceUseJuc()
  {
    return this.browserCore == null ? false : this.browserCore.isFocusUrlWap();
  }

  public void showDialogFromItems(Vector items)
  {
    Dialog dialog = buildSingleChoiceDialog(items);

    if (dialog != null)
      dialog.show();
  }

  public boolean isFullscreen()
  {
    return this.browserCore == null ? false : this.browserCore.isFullscreen();
  }

  public int getReadingState()
  {
    return this.browserCore == null ? 0 : this.browserCore.getTabKind();
  }

  // Each item is an Object[]: label at 0, int[] selection flag at 2.
  public Dialog buildSingleChoiceDialog(Vector items)
  {
    Dialog dialog = null;

    // Null or empty input gives no dialog and leaves the previous items in place.
    if ((items != null) && (items.size() > 0))
    {
      // The previous item list is emptied before the new one replaces it.
      if ((this.dialogItems != null) && (this.dialogItems.size() > 0)) {
        this.dialogItems.clear();
      }
      this.dialogItems = items;

      this.selectedIndex = 0;

      String[] labels = new String[items.size()];
      int i = 0;

      while (i < items.size()) {
        Object[] item = (Object[])items.get(i);

        // Items with fewer than three entries keep a null label and can never be preselected.
        if (item.length > 2) {
          if (item[0] != null)
            labels[i] = item[0].toString();
          else {
            labels[i] = "";
          }
          int[] flags = (int[])item[2];

          // The last item flagged 1 becomes the preselection. With none flagged, index 0 is used.
          if ((flags != null) && (flags.length > 0) && (1 == flags[0]))
          {
            this.selectedIndex = i;
          }
        }

        i++;
      }

      // OK sends the chosen index and the item list to the core's updateSelection as a single
      // choice. Cancel only reactivates the core.
      dialog = new UCAlertDialog.Builder(this.activity).setTitle(R.string.choose_title).setSingleChoiceItems(labels, this.selectedIndex, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          WebViewJUC.this.selectedIndex = which;
        }
      })
      .setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          if (WebViewJUC.this.browserCore != null) {
            WebViewJUC.this.browserCore.updateSelection(WebViewJUC.this.selectedIndex, WebViewJUC.this.dialogItems, false);

            WebViewJUC.this.browserCore.activate();
          }
        }

      })
      .setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          WebViewJUC.this.browserCore.activate();
        }

      })
      .create();
    }

    return dialog;
  }

  public String getCurrentUrl()
  {
    return this.browserCore == null ? null : this.browserCore.getPageUrl();
  }

  public void showMultiChoiceDialog(Vector items)
  {
    Dialog dialog = buildMultiChoiceDialog(items);

    if (dialog != null)
      dialog.show();
  }

  public int getContentHeight()
  {
    return this.browserCore == null ? 0 : this.browserCore.getPageCount();
  }

  /**
   * Multi-choice version. Each item's check state starts from its flag, every toggle is written
   * back into the item, and OK sends the whole list to updateSelection with true.
   */
  public Dialog buildMultiChoiceDialog(Vector items)
  {
    Dialog dialog = null;

    if ((items != null) && (items.size() > 0))
    {
      if ((this.dialogItems != null) && (this.dialogItems.size() > 0)) {
        this.dialogItems.clear();
      }
      this.dialogItems = items;
      this.checkedItems = null;
      // A new array for each dialog, one slot per item, with false as the default.
      this.checkedItems = new boolean[this.dialogItems.size()];

      String[] labels = new String[items.size()];

      for (int i = 0; i < this.dialogItems.size(); i++)
      {
        Object[] item = (Object[])this.dialogItems.get(i);

        if (item.length > 2) {
          int[] flags = (int[])item[2];

          if ((flags != null) && (flags.length > 0) && (1 == flags[0]))
          {
            this.checkedItems[i] = true;
          }
          else
          {
            this.checkedItems[i] = false;
          }

          labels[i] = item[0].toString();
        }

      }

      dialog = new UCAlertDialog.Builder(this.activity).setTitle("请选择").setMultiChoiceItems(labels, this.checkedItems, new DialogInterface.OnMultiChoiceClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which, boolean isChecked) {
          if ((which >= 0) && (which < WebViewJUC.this.dialogItems.size())) {
            Object[] item = (Object[])WebViewJUC.this.dialogItems.get(which);
            // Writes the new state back into the item as {1} or {0}, so updateSelection reads the choices
            // from the list itself.
            item[2] = new int[] { isChecked ? 1 : 0 };
          }
        }

      })
      .setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          if (WebViewJUC.this.browserCore != null) {
            WebViewJUC.this.browserCore.updateSelection(0, WebViewJUC.this.dialogItems, true);

            WebViewJUC.this.browserCore.activate();
          }
        }

      })
      .setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface dialog, int which) {
          WebViewJUC.this.browserCore.activate();
        }

      })
      .create();
    }

    return dialog;
  }

  /**
   * Each plugin gets REMOVE and, if it has a view, BACKGROUND before the view leaves this layout.
   * The list is then emptied. Null entries are skipped.
   */
  public void removeAllPlugins()
  {
    for (Plugin plugin : (Vector<Plugin>)this.plugins) {
      if (plugin != null) {
        plugin.dispatchEvent("REMOVE", null, null);

        PluginView pluginView = plugin.getPluginView();

        if (pluginView != null) {
          plugin.dispatchEvent("BACKGROUND", null, null);
          removeView(pluginView);
        }
      }
    }

    this.plugins.removeAllElements();
  }

  /**
   * Shows the selection menu if it is hidden, first rebuilding the menu and selection drawables
   * when the theme changed since initZoomControls. Does nothing while the menu is already shown.
   */
  public void refreshTheme()
  {
    if (!this.overlayShown)
    {
      if (this.nightMode != ActivityBrowser.isNightMode()) {
        initZoomControls();
        loadDrawables();
      }

      this.overlayShown = true;
      invalidate();
    }
  }

  public String getCoreTitle()
  {
    return this.browserCore == null ? null : this.browserCore.getOriginalUrl();
  }

  /**
   * Returns 32767 when there is no core.
   */
  public int getCoreHeight()
  {
    return this.browserCore != null ? this.browserCore.getRemainingScroll() : 32767;
  }

  /**
   * Returns whether a reload was started; without a core nothing is reloaded.
   */
  public boolean reload()
  {
    if (this.browserCore == null)
      return false;
    this.browserCore.reload();
    return true;
  }

  public void runPrimaryAction()
  {
    if (this.browserCore != null)
      this.browserCore.zoomIn();
  }

  public void runSecondaryAction()
  {
    if (this.browserCore != null)
      this.browserCore.zoomOut();
  }

  public void clearPageCache()
  {
    if (this.browserCore != null)
      this.browserCore.clearCache();
  }

  public void clearFormData()
  {
    if (this.browserCore != null)
      this.browserCore.clearFormData();
  }

  public boolean canGoBack()
  {
    return this.browserCore != null ? this.browserCore.canGoBack() : false;
  }

  public int getViewMode()
  {
    return this.browserCore != null ? this.browserCore.getHistoryIndex() : -1;
  }

  public boolean canGoForward()
  {
    return this.browserCore == null ? false : this.browserCore.canGoForward();
  }

  public void pauseTimers()
  {
    if (this.browserCore != null)
      this.browserCore.selectWindow();
  }

  public void resumeTimers()
  {
    if (this.browserCore != null)
      this.browserCore.updateProgress();
  }

  /**
   * Releases the handle through the window factory, drops the dialog state and the waiting page,
   * and removes this view from its parent.
   */
  public void release()
  {
    detachCore();

    if (this.dialogItems != null) {
      this.dialogItems.clear();
      this.dialogItems = null;
    }
    if (this.waitingPage != null) {
      this.waitingPage.stopAnimation();
      this.waitingPage = null;
    }

    ViewGroup parent = (ViewGroup)getParent();

    if (parent != null) {
      parent.removeView(this);
    }

    this.checkedItems = null;
  }

  /**
   * Clears the snapshot held by the page manager and schedules a redraw.
   */
  public void refreshCache()
  {
    PageManager.getInstance().setLoadListener(null);

    postInvalidate();
  }

  /**
   * Passes the orientation derived from the current width to the core.
   */
  public void syncOrientation() {
    if (this.browserCore != null) {
      this.browserCore.setBodyType(getOrientation());
    }
  }

  /**
   * Schedules a createRollPageTask at once and then every 500 ms. With a core, the task stops the
   * timer after its first step, so each start scrolls once. While a timer exists, further calls do
   * nothing.
   */
  public void startRollPage()
  {
    if (this.rollPageTimer == null) {
      this.rollPageTimer = new Timer();

      if (this.rollPageTimer != null)
        this.rollPageTimer.schedule(new createRollPageTask(this), 0L, 500L);
    }
  }

  /**
   * Sends BACKGROUND to each plugin that has a view. onWindowVisibilityChanged calls it when the
   * window is hidden.
   */
  public void onPauseView()
  {
    for (Plugin plugin : (Vector<Plugin>)this.plugins)
      if (plugin.getPluginView() != null)
        plugin.dispatchEvent("BACKGROUND", null, null);
  }

  public void detach()
  {
    if (this.browserCore != null)
      PageManager.getInstance().removePage(this.browserCore);
  }

  /**
   * Also ends any gesture that was being routed to the menu.
   */
  public void hideOverlay()
  {
    if (this.overlayShown)
    {
      this.overlayShown = false;
      invalidate();
    }

    this.menuGestureActive = false;
  }

  public void setMagnifierLeft()
  {
    this.magnifierSide = 0;
  }

  public void setMagnifierRight()
  {
    this.magnifierSide = 1;
  }

  /**
   * Frees the shared magnifier bitmaps. drawSelection and drawMagnifier create them again when a
   * handle is dragged.
   */
  public void endSelection()
  {
    this.magnifierSide = -1;

    if (magnifierMask != null) {
      magnifierMask.recycle();
      magnifierMask = null;
    }

    if (magnifierBitmap != null) {
      magnifierBitmap.recycle();
      magnifierBitmap = null;
    }
  }

  public int getViewWidth()
  {
    return this.viewWidth;
  }

  public int getViewHeight()
  {
    return this.viewHeight;
  }

  public boolean isCoreBusy()
  {
    return this.browserCore == null ? false : this.browserCore.restoreTab();
  }

  public int getViewportWidth()
  {
    return this.viewWidth;
  }

  public int getViewportHeight()
  {
    return this.viewHeight;
  }

  void resetTouchState()
  {
    this.touchState = 7;
  }

  public void resetTouchStateFlag()
  {
    this.touchState = 7;
  }

  public void detachCore()
  {
    if (this.browserCore != null)
      PageManager.getInstance().getWindowFactory().releaseHandle(this.browserCore);
  }

  public void showTextSizeDialog()
  {
    Dialog dialog = buildTextSizeDialog();

    if (dialog != null)
      dialog.show();
  }

  /**
   * Empties any earlier item list and preselects index 0. OK sends the chosen index to the core's
   * setTextSize.
   */
  public Dialog buildTextSizeDialog()
  {
    if ((this.dialogItems != null) && (this.dialogItems.size() > 0)) {
      this.dialogItems.clear();
    }
    this.selectedIndex = 0;
    return new UCAlertDialog.Builder(this.activity).setTitle(R.string.text_size_title).setSingleChoiceItems(R.array.text_size_page_choices, this.selectedIndex, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        WebViewJUC.this.selectedIndex = which;
      }
    })
    .setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        if (WebViewJUC.this.browserCore != null)
          WebViewJUC.this.browserCore.setTextSize(WebViewJUC.this.selectedIndex);
      }
    })
    .setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        WebViewJUC.this.browserCore.activate();
      }
    })
    .create();
  }

  public boolean isSavedPage()
  {
    return this.browserCore == null ? true : this.browserCore.isPrivate();
  }

  public boolean isCoreFlagSet()
  {
    return this.browserCore == null ? false : this.browserCore.isDownloading();
  }

  public void pageUp()
  {
    if (this.browserCore != null)
      this.browserCore.pageUp();
  }

  public boolean pageDown()
  {
    return this.browserCore == null ? false : this.browserCore.pageDown();
  }

  public void flingScroll()
  {
    if (this.browserCore != null)
      this.browserCore.flingScroll();
  }

  /**
   * Re-applies the current size first. setViewSize changes nothing unless the size differs.
   */
  public Bitmap captureBitmap(float scale)
  {
    if (this.browserCore == null) return null;

    setViewSize(this.viewWidth, this.viewHeight);

    return this.browserCore.captureBitmap(scale);
  }

  public void zoomTo(int direction, float focusX, float focusY)
  {
    if (this.browserCore != null) {
      this.browserCore.zoomStep(direction, focusX, focusY);

      postInvalidate();
    }
  }

  // Draws the selection and, while a handle is dragged, the magnifier over it.
  public void drawSelection(int startX, int startY, int endX, int endY, int startHeight, int endHeight, Canvas canvas)
  {
    if (this.browserCore != null) {
      // Compares with the theme recorded by initZoomControls. loadDrawables alone does not update
      // that record.
      if (this.nightMode != ActivityBrowser.isNightMode()) {
        loadDrawables();
      }

      // Handle sizes come from dimension resources, so they scale with density.
      int shadowWidth = (int)getResources().getDimension(R.dimen.selection_handle_width);
      int startHandleOffset = (int)getResources().getDimension(R.dimen.selection_handle_height);
      int endHandleOffset = (int)getResources().getDimension(R.dimen.selection_handle_offset);

      // Converts page coordinates to view coordinates by subtracting the core's scroll offsets.
      int viewStartY = startY - this.browserCore.getScrollTop();
      int viewEndY = endY - this.browserCore.getScrollTop();
      int viewStartX = startX - this.browserCore.getScrollLeft();
      int viewEndX = endX - this.browserCore.getScrollLeft();

      // The bar width is fixed at 3 pixels.
      drawMagnifierBar(viewStartX, viewStartY, viewEndX, viewEndY, startHeight, endHeight, 3, shadowWidth, startHandleOffset, endHandleOffset, canvas);

      // The magnifier needs the page buffer and a handle being dragged (magnifierSide 0 or 1).
      if ((bitmapBuffer == null) || (bitmapBuffer.bitmap == null) || (this.magnifierSide < 0))
      {
        return;
      }

      // Reused across frames, and freed by endSelection.
      if ((magnifierBitmap == null) || (magnifierBitmap.isRecycled())) {
        magnifierBitmap = Bitmap.createBitmap(magnifierWidth, magnifierHeight, Bitmap.Config.ARGB_8888);
      }

      magnifierBitmap.eraseColor(Color.TRANSPARENT);

      Canvas magnifierCanvas = new Canvas();

      magnifierCanvas.setBitmap(magnifierBitmap);

      if (this.magnifierSide == 0) {
        int lineTop = (magnifierHeight - startHeight) / 2;
        int centerX = magnifierWidth / 2;
        drawMagnifierBar(centerX, lineTop, viewEndX - viewStartX + centerX, viewEndY - viewStartY + lineTop, startHeight, endHeight, 3, shadowWidth, startHandleOffset, endHandleOffset, magnifierCanvas);
      } else if (this.magnifierSide == 1) {
        int lineTop = (magnifierHeight - endHeight) / 2;
        int centerX = magnifierWidth / 2;
        drawMagnifierBar(viewStartX - viewEndX + centerX, viewStartY - viewEndY + lineTop, centerX, lineTop, startHeight, endHeight, 3, shadowWidth, startHandleOffset, endHandleOffset, magnifierCanvas);
      }

      drawMagnifier(viewStartX, viewStartY, startHeight, viewEndX, viewEndY, endHeight, magnifierBitmap, canvas);
    }
  }

  public void setThumbnail(Bitmap bitmap)
  {
    if (this.browserCore != null)
      this.browserCore.setThumbnail(bitmap);
  }

  /**
   * Always draws through the shared buffer.
   */
  public void drawContent(Canvas canvas, boolean paramBoolean)
  {
    drawContentFull(canvas, paramBoolean, true);
  }

  /**
   * Draws the page when visible, or the waiting page when hidden, and in both cases the top and
   * bottom edges. An exception skips the rest of that frame and schedules another draw.
   */
  public void drawContentFull(Canvas canvas, boolean paramBoolean1, boolean useBuffer)
  {
    int saveCount = canvas.save();
    try
    {
      if (true == this.visible) {
        renderFrame(canvas, paramBoolean1, useBuffer);

        // In night mode a fixed colour is laid over the page, only when isReady.
        if ((ActivityBrowser.isNightMode()) && (isReady())) {
          canvas.drawColor(-2013265920);
        }

        // A visible page drops any leftover waiting page.
        if (this.waitingPage != null) {
          this.waitingPage.stopAnimation();

          this.waitingPage = null;
        }

        if (true == this.waitingShown) {
          this.waitingShown = false;
        }

        if (this.browserCore != null) {
          int position = this.browserCore.getScrollTop();

          // Scroll changes are reported only for buffered draws, but lastPosition is updated
          // either way.
          if ((position != this.lastPosition) && (useBuffer)) {
            onScrollChanged(this.lastPosition, position);
          }

          this.lastPosition = position;
        }
      }
      else
      {
        // setPageTitle runs once per hidden period; setVisible clears the flag.
        if (!this.waitingShown) {
          this.activity.setPageTitle(this.activity.getString(R.string.loading_title));

          this.waitingShown = true;
        }

        // The waiting page is created once per hidden period. The share-page update URL gets its
        // own text.
        if (this.waitingPage == null) {
          String str = null;

          if ((this.currentUrl != null) && (this.currentUrl.equals("ext:update_sharepage")))
          {
            str = getResources().getString(R.string.share_page_updating);
          }

          this.waitingPage = new DrawWaitingPage(this, true, str);
        }

        // Shows the animation while it spins, and a message after that.
        if (true == this.waitingPage.isSpinning()) {
          this.waitingPage.drawWaiting(canvas);
        }
        else {
          if ((this.currentUrl != null) && (this.currentUrl.equals("ext:update_sharepage"))) {
            this.waitingPage.setText(getResources().getString(R.string.share_page_loading));
          }

          this.waitingPage.drawMessage(canvas);
        }

        // A hidden view clears the page manager's snapshot.
        PageManager.getInstance().setLoadListener(null);
      }
    } catch (Throwable localThrowable) {
      postInvalidate();
    }

    // Restores the canvas before the edges, so they are drawn in view coordinates.
    canvas.restoreToCount(saveCount);
    drawEdges(canvas);
  }

  public void setCallback(BrowserCallback callback)
  {
    if (this.browserCore != null)
      this.browserCore.setListener(callback);
  }

  /**
   * Registers a plugin once. Its view is placed by the five-argument form.
   */
  public void attachPlugin(Plugin plugin)
  {
    if (!this.plugins.contains(plugin))
      this.plugins.add(plugin);
  }

  /**
   * Positions a registered plugin's view, and only on the main thread. A negative width hides it.
   * Otherwise the view is added once and laid out at x, y with the given size.
   */
  public void attachPlugin(Plugin plugin, int x, int y, int width, int height)
  {
    if ((Looper.getMainLooper().getThread().equals(Thread.currentThread())) && (plugin != null) && (this.plugins.contains(plugin))) {
      PluginView pluginView = plugin.getPluginView();

      if (pluginView != null)
        if (width < 0) {
          pluginView.setVisibility(View.INVISIBLE);
        } else {
          if (pluginView.getParent() == null) {
            addView(pluginView);
          }

          pluginView.setVisibility(View.VISIBLE);
          pluginView.setLayoutParams(new AbsoluteLayout.LayoutParams(width, height, x, y));
        }
    }
  }

  public void savePage(File file)
  {
    if (this.browserCore != null)
      this.browserCore.savePage(file);
  }

  public void showPage(Object page)
  {
    if (this.browserCore != null)
      this.browserCore.showPage(page);
  }

  /**
   * Passes the text to the core's setFocusedFieldText. No navigation happens.
   */
  public void load(String url)
  {
    if (this.browserCore != null)
      this.browserCore.setFocusedFieldText(url);
  }

  public void loadDataWithBaseUrl(String baseUrl, String data)
  {
    if (this.browserCore != null)
      this.browserCore.loadWithData(baseUrl, data);
  }

  public void handlePaymentResult(String paramString1, String paramString2, String paramString3, String paramString4)
  {
    if (this.browserCore != null)
      this.browserCore.setCredentials(paramString1, paramString2, paramString3, paramString4);
  }

  /**
   * Receives the list from ContactApp and gives it to the core's setHistoryList.
   */
  public void onContactsLoaded(List contacts)
  {
    if (this.browserCore != null)
      this.browserCore.setHistoryList(contacts);
  }

  /**
   * Forwards to the core's setNeedsSave. loadUrl calls it with true for forceusejuc: URLs.
   */
  public void setJavaScriptEnabled(boolean enabled)
  {
    if (this.browserCore != null)
      this.browserCore.setNeedsSave(enabled);
  }

  public void savePhoto(byte[] data)
  {
    if (this.browserCore != null)
      this.browserCore.savePhoto(data);
  }

  public boolean coreSaveFile(File file, byte imageType)
  {
    return this.browserCore == null ? false : this.browserCore.saveTo(file, imageType);
  }

  public byte[] readStream(InputStream stream)
  {
    return this.browserCore != null ? this.browserCore.readStream(stream) : null;
  }

  /**
   * Starts the long-press timer if none is pending. After contextMenuDelay ms the task posts
   * message 61, cancels this timer and resets touchState to 7, so the rest of the gesture is no
   * longer a tap or drag.
   */
  public void startContextMenuTimer()
  {
    if (this.contextMenuTimer == null) {
      this.contextMenuTimer = new Timer();

      if (this.contextMenuTimer != null)
        this.contextMenuTimer.schedule(new createContextMenuTask(this), contextMenuDelay, contextMenuDelay);
    }
  }

  /**
   * Cancels and forgets the timer. The timer's own task also calls this.
   */
  public void cancelContextMenuTimer()
  {
    if (this.contextMenuTimer != null) {
      this.contextMenuTimer.cancel();
    }

    this.contextMenuTimer = null;
  }

  /**
   * Redraws only when the core reports that its body type changed.
   */
  public void refreshOrientation()
  {
    if (this.browserCore != null) {
      int orientation = getOrientation();

      if (true == this.browserCore.updateBodyType(orientation))
        postInvalidate();
    }
  }

  public boolean hasPendingLoad()
  {
    return this.browserCore == null ? false : this.browserCore.hasPendingLoad();
  }

  /**
   * Maps to the core's shouldZoomOut. Pinch zoom, the drag axis lock, the double-tap wait and the
   * night dimming all depend on it.
   */
  public boolean isReady()
  {
    return this.browserCore == null ? false : this.browserCore.shouldZoomOut();
  }

  public boolean isAttached()
  {
    return this.browserCore == null ? false : this.browserCore.isZoomedOut();
  }

  public boolean isCoreFlagAe()
  {
    return this.browserCore == null ? false : this.browserCore.isWiderThanView();
  }

  public void closeMenu()
  {
    if (this.browserCore != null)
      this.browserCore.setNavigationSource();
  }

  public void showMenu()
  {
    if (this.browserCore != null)
      this.browserCore.setNavigationTarget();
  }

  /**
   * Returns 4 when there is no core.
   */
  public int getModel()
  {
    return this.browserCore == null ? 4 : this.browserCore.getZoomState();
  }

  public Bitmap getThumbnail()
  {
    return this.browserCore == null ? null : this.browserCore.getScreenshot();
  }

  public boolean hasSnapshotSupport()
  {
    return this.browserCore == null ? false : this.browserCore.isCurrentWindow();
  }

  public void restoreView()
  {
    if (this.browserCore != null)
      this.browserCore.resetFlingState();
  }

  public boolean hasFocusItem()
  {
    return this.browserCore == null ? false : this.browserCore.hasFocusedItem();
  }

  public void activate()
  {
    if (this.browserCore != null)
      this.browserCore.activate();
  }

  public boolean hasContent()
  {
    return this.browserCore == null ? false : this.browserCore.isWindowReady();
  }

  public boolean isTipSuppressed()
  {
    return this.browserCore == null ? false : this.browserCore.isHelpPage();
  }

  /**
   * Returns true without a core, otherwise the core's isLoadDone. updateCache requires it for a
   * snapshot.
   */
  public boolean isReadMode()
  {
    return this.browserCore == null ? true : this.browserCore.isLoadDone();
  }

  public boolean isNightMode()
  {
    return this.browserCore == null ? false : this.browserCore.isNightMode();
  }

  public boolean onDialogConfirm()
  {
    return this.browserCore == null ? false : this.browserCore.isFullScreenLocked();
  }

  public void resetView()
  {
    if (this.browserCore != null)
      this.browserCore.resetView();
  }

  /**
   * Starts a contact query whose result reaches onContactsLoaded. Exceptions thrown while starting
   * it are swallowed.
   */
  public void attachContentResolver(ContentResolver resolver)
  {
    try
    {
      new ContactApp(this).load(resolver);
    } catch (Exception localException) {
    }
  }

  /**
   * Paints one frame: prepares the shared buffer, has the core draw, shows the result, refreshes
   * the snapshot, then draws the selection and menu. Errors in the drawing block are swallowed,
   * and the overlays are drawn anyway.
   */
  public void renderFrame(Canvas canvas, boolean paramBoolean1, boolean useBuffer)
  {
    System.currentTimeMillis();
    try
    {
      // A zero or negative view size draws nothing, not even the overlays, because the return
      // leaves the whole method.
      if ((this.viewWidth <= 0) || (this.viewHeight <= 0)) {
        return;
      }
      CanvasPainter screenPainter = new CanvasPainter(TextMeasurer.getDefault(), canvas);

      boolean bufferCreated;

      // The buffer is reused while its height matches viewHeight. Otherwise it is freed and
      // rebuilt at the full view size.
      if ((bitmapBuffer != null) && (bitmapBuffer.getHeight() == this.viewHeight))
      {
        bufferCreated = false;
      }
      else
      {
        if (bitmapBuffer != null) {
          bitmapBuffer.recycle();
        }
        bitmapBuffer = BitmapHolder.create(this.viewWidth, this.viewHeight);

        bufferCreated = true;
      }

      // A new buffer, or drawing without one, forces a full repaint by the core.
      boolean fullRepaint = !useBuffer ? true : bufferCreated;

      // A new painter over the buffer for each frame. Its target canvas is redirected below.
      painter = bitmapBuffer.createGraphics();

      // The main page records into a Picture at the clip size and plays it back after drawPage.
      // Other views not using the buffer draw directly onto the canvas.
      if ((this instanceof WebViewJUCMainpage)) {
        this.picture = new Picture();

        Rect clipBounds = canvas.getClipBounds();
        Canvas recordingCanvas = this.picture.beginRecording(clipBounds.width(), clipBounds.height());

        painter.drawCanvas = recordingCanvas;
        painter.secondaryCanvas = canvas;
      } else if (!useBuffer) {
        painter.drawCanvas = canvas;
      }
      this.orientation = getContext().getResources().getConfiguration().orientation;
      // Sampled before drawPage draws; updateCache receives this earlier value.
      boolean hadContent = hasContent();
      boolean needsRedraw;

      if (this.browserCore != null) {
        painter.save();
        // The painter's state is saved around the core's drawing. The core's true result requests
        // another frame.
        needsRedraw = this.browserCore.drawPage(painter, this.viewWidth, this.viewHeight, fullRepaint, paramBoolean1);
        painter.restore();
      } else {
        needsRedraw = false;
      }

      // A true result from drawPage asks for another frame.
      if (needsRedraw) {
        postInvalidate();
      }
      if ((this instanceof WebViewJUCMainpage)) {
        if (this.picture != null) {
          this.picture.endRecording();
          this.picture.draw(canvas);
        }
      } else if (useBuffer) {
        // Buffered views copy the buffer to the screen canvas at 0, 0.
        screenPainter.drawImage(bitmapBuffer, 0, 0, 20);
      }

      // Only draws made with paramBoolean1 set refresh the snapshot.
      if (paramBoolean1) {
        updateCache(hadContent);
      }
    } catch (Throwable localThrowable) {
    }
    // The selection is drawn whenever the page manager reports an active selection and points have
    // been set.
    if ((PageManager.getInstance().isSelectionActive()) && (this.touchPointsStart != null) && (this.touchPointsEnd != null)) {
      drawSelection(this.touchPointsStart[0], this.touchPointsStart[1], this.touchPointsEnd[0], this.touchPointsEnd[1], this.touchPointsStart[2], this.touchPointsEnd[2], canvas);
    }

    // The menu position is recomputed every frame it shows, so it follows scrolling.
    if (this.overlayShown) {
      updateZoomPosition();

      if (this.zoomY >= 0) {
        canvas.save();
        canvas.translate(this.zoomX, this.zoomY);

        this.zoomControls.draw(canvas);
        canvas.restore();
      }
    }
  }

  public void setTitle(String title)
  {
    if (this.browserCore != null)
      this.browserCore.setTitle(title);
  }

  public void putRecord(String paramString1, String paramString2)
  {
    if (this.browserCore != null)
      this.browserCore.setCookie(paramString1, paramString2);
  }

  /**
   * Creates a core with the URL and callback on first use, then navigates and syncs orientation.
   * Returns navigateTo's result, or false if no core could be made.
   */
  public boolean openUrl(String url, String title, BrowserCallback callback, boolean reload, String inputUrl)
  {
    boolean loaded = false;

    if (this.browserCore == null) {
      this.browserCore = PageManager.getInstance().getWindowFactory().createHandle(url, callback);
    }

    if (this.browserCore != null) {
      loaded = this.browserCore.navigateTo(url, title, callback, reload, inputUrl);

      syncOrientation();
    }

    return loaded;
  }

  /**
   * Returns true when the size differs from the stored one. Only positive sizes are stored, but
   * the page manager is laid out with what was passed. With 480 by 800 stored, (0, 0) returns
   * true, keeps 480 by 800 and lays out at 0 by 0.
   */
  public boolean setViewSize(int width, int height)
  {
    boolean changed = false;

    if ((width != this.viewWidth) || (height != this.viewHeight)) {
      changed = true;
      if ((width > 0) && (height > 0)) {
        this.viewWidth = width;
        this.viewHeight = height;
      }

      this.orientation = getContext().getResources().getConfiguration().orientation;

      PageManager.getInstance().layoutPage(width, height);
    }

    return changed;
  }

  protected void onScrollChanged(int oldPosition, int position)
  {
    if (ModelBrowser.peekInstance() != null) {
      // With getContentHeight() 5000, height 800 and position 1200, the value sent is 3000.
      int remaining = this.browserCore.getContentHeight() - getHeight() - position;

      ModelBrowser.peekInstance().updateReadingTail(remaining, 0);
    }
  }

  /**
   * Clears the page manager's picture, then redraws if the core's checkPosition returns true.
   */
  public void coreSetPicture(int paramInt1, int paramInt2)
  {
    if (this.browserCore != null) {
      PageManager.getInstance().setPicture(null);

      if (true == this.browserCore.checkPosition(paramInt1, paramInt2))
        postInvalidate();
    }
  }

  /**
   * Turning drawing back on discards the waiting page. Clearing waitingShown lets drawContentFull
   * set the loading title again the next time drawing is off.
   */
  public void setDrawEnabled(boolean enabled)
  {
    this.visible = enabled;

    if ((true == enabled) && (this.waitingPage != null)) {
      this.waitingPage.stopAnimation();
      this.waitingPage = null;
    }

    this.waitingShown = false;
  }

  public void findText(String text)
  {
    if (this.browserCore != null)
      this.browserCore.findText(text);
  }

  // Hands the freshly drawn frame to the page manager as a cached snapshot.
  public void updateCache(boolean hadContent)
  {
    // The main page stores its recorded Picture when not ready and not animating, then calls
    // showMenu. Otherwise the stored picture is cleared.
    if ((this instanceof WebViewJUCMainpage)) {
      boolean animating = this.browserCore.isAnimating();

      if ((!isReady()) && (!animating) && (this.picture != null)) {
        try {
          PageManager.getInstance().setPicture(this.picture);
          showMenu();
        } catch (Exception localException) {
        }
      } else {
        PageManager.getInstance().setPicture(null);
      }
    } else if ((!isReady()) && (this.progress >= 99) && (!hadContent) && (isReadMode())) {
      try {
        // A snapshot of the same size is overwritten in place. Otherwise it is freed and copied
        // anew at the view size.
        if ((cachedBuffer != null) && (cachedBuffer.getWidth() == bitmapBuffer.getWidth()) && (cachedBuffer.getHeight() == bitmapBuffer.getHeight())) {
          new Canvas(cachedBuffer.bitmap).drawBitmap(bitmapBuffer.bitmap, 0.0F, 0.0F, this.paint);
        } else {
          if (cachedBuffer != null) {
            cachedBuffer.recycle();
            cachedBuffer = null;
          }

          cachedBuffer = BitmapHolder.subImage(bitmapBuffer, 0, 0, this.viewWidth, this.viewHeight, 0);
        }

        // The page manager gets the snapshot, then closeMenu runs.
        PageManager.getInstance().setLoadListener(cachedBuffer);
        closeMenu();
      } catch (Throwable localThrowable) {
      }
    } else {
      PageManager.getInstance().setLoadListener(null);
    }
  }

  /**
   * true makes moves ignored until the next touch down clears it.
   */
  public void setMenuShowing(boolean showing)
  {
    this.touchAllowed = showing;
  }

  public void beginSelection(int mode)
  {
    if (this.browserCore != null) {
      this.browserCore.beginSelection(mode);
      refreshCache();
    }
  }

  /**
   * Strips known prefixes, then either creates a core for the URL or loads into the existing one,
   * and finally resumes, syncs and activates the core. A null URL is ignored.
   */
  public void loadUrl(String rawUrl, BrowserCallback callback)
  {
    if (rawUrl == null) return;

    // sms: links keep the plugins attached.
    if (!rawUrl.startsWith("sms:")) {
      removeAllPlugins();
    }

    // The raw text is kept, because drawContentFull checks it for the share-page update messages.
    this.currentUrl = rawUrl;

    int charset = -1;
    boolean forceJuc = false;
    boolean useCharset = false;
    String url = rawUrl;

    // 'ext:dt_search/foo' becomes 'foo': everything up to the first slash is dropped.
    if ((url.startsWith("ext:dt_search/")) || (url.startsWith("ext:dt_page/")) || (url.startsWith("ext:cm_page/")))
    {
      url = url.substring(url.indexOf('/') + 1);
    }

    // wap: selects charset 1. It is checked before forceusejuc:, so 'wap:forceusejuc:x' loses both
    // prefixes, while 'forceusejuc:wap:x' keeps wap:.
    if (url.startsWith("wap:"))
    {
      url = url.substring(4);
      charset = 1;
      useCharset = true;
    }

    if (url.startsWith("forceusejuc:")) {
      forceJuc = true;
      url = url.substring(12);
    }

    // With a core, ext:null stops here, after the plugins were removed and currentUrl was set.
    if ((url != null) && (url.equals("ext:null")) && (this.browserCore != null))
    {
      return;
    }

    String helpUrl = PageManager.getInstance().getHelpUrl();
    String aboutUrl = PageManager.getInstance().getAboutUrl();

    // Without a core a handle is obtained. Internal pages get it with a null URL and are then
    // passed to loadPage.
    if (this.browserCore == null) {
      if ((helpUrl != null) && (url.startsWith(helpUrl)))
      {
        this.browserCore = PageManager.getInstance().getWindowFactory().obtainHandle(null, callback, charset, useCharset);

        setCallback(callback);
        this.browserCore.loadPage(url, charset, useCharset);
      }
      else if ((aboutUrl != null) && (url != null) && (url.startsWith(aboutUrl)))
      {
        this.browserCore = PageManager.getInstance().getWindowFactory().obtainHandle(null, callback, charset, useCharset);

        setCallback(callback);
        this.browserCore.loadPage(url, charset, useCharset);
      } else if (url.startsWith("ext:press_button"))
      {
        this.browserCore = PageManager.getInstance().getWindowFactory().obtainHandle(null, callback, charset, useCharset);

        setCallback(callback);
        this.browserCore.loadPage(url, charset, useCharset);
      }
      else if (url.startsWith("ext:openwindowbackground"))
      {
        // ext:openwindowbackground passes the URL to the factory and calls no loadPage.
        this.browserCore = PageManager.getInstance().getWindowFactory().obtainHandle(url, callback, charset, useCharset);

        setCallback(callback);
      }
      else if ((url != null) && (url.equals("ext:null")))
      {
        // ext:null only creates an empty handle.
        this.browserCore = PageManager.getInstance().getWindowFactory().obtainHandle(null, callback, charset, useCharset);

        setCallback(callback);
      }
      else if ((url != null) && ((url.equals("u:zi")) || (url.startsWith("viewmaincontent:"))))
      {
        this.browserCore = PageManager.getInstance().getWindowFactory().obtainHandle(null, callback, charset, useCharset);

        setCallback(callback);
        this.browserCore.loadPage(url, charset, useCharset);
      } else if ((url != null) && (url.equals("ext:sharepage")))
      {
        this.browserCore = PageManager.getInstance().getWindowFactory().obtainHandle(null, callback, charset, useCharset);

        setCallback(callback);
        this.browserCore.loadPage(url, charset, useCharset);
      } else if (url.equals("ext:update_sharepage"))
      {
        this.browserCore = PageManager.getInstance().getWindowFactory().obtainHandle(null, callback, charset, useCharset);

        setCallback(callback);
        this.browserCore.loadPage(url, charset, useCharset);
      } else if (url.startsWith("ext:dt_xhtml_page"))
      {
        this.browserCore = PageManager.getInstance().getWindowFactory().obtainHandle(null, callback, charset, useCharset);

        setCallback(callback);
        this.browserCore.loadPage(url, charset, useCharset);
      } else if (url.startsWith("ext:report_website"))
      {
        this.browserCore = PageManager.getInstance().getWindowFactory().obtainHandle(null, callback, charset, useCharset);

        setCallback(callback);
        this.browserCore.loadPage(url, charset, useCharset);
      }
      else if ((url != null) && (url.startsWith("ext:readpage:")))
      {
        this.browserCore = PageManager.getInstance().getWindowFactory().obtainHandle(null, callback, charset, useCharset);

        setCallback(callback);
        this.browserCore.loadPage(url, charset, useCharset);
      }
      else
      {
        // Ordinary URLs: the handle is created with the URL, loaded, and the orientation synced.
        this.browserCore = PageManager.getInstance().getWindowFactory().obtainHandle(url, callback, charset, useCharset);

        setCallback(callback);

        this.browserCore.loadPage(url, charset, useCharset);

        syncOrientation();
      }

    }
    else
    {
      // With an existing core, the new callback is set and pauseTimers runs before loading.
      setCallback(callback);
      pauseTimers();

      // With a core, "ext:download" downloads the focused link instead of loading.
      if (url.startsWith("ext:download"))
        downloadFocusedLink();
      else {
        this.browserCore.loadPage(url, charset, useCharset);
      }
    }
    // A forceusejuc: prefix turns on the core's setNeedsSave through setJavaScriptEnabled.
    if (forceJuc) {
      setJavaScriptEnabled(true);
    }
    // resumeTimers is skipped for the share-page update and address-book scan URLs.
    if ((!url.startsWith("ext:update_sharepage")) && (!url.contains("ext:scan_addr_book")))
    {
      resumeTimers();
    }
    // The orientation is synced once no load is pending.
    if (!hasPendingLoad()) {
      syncOrientation();
    }
    activate();
  }

  /**
   * Negative scrolls with rollPageUp false, positive with it true, and zero keeps the last
   * direction. Nothing happens without a core.
   */
  public void setRollDirection(int direction)
  {
    if (this.browserCore != null) {
      if (direction < 0) {
        this.rollPageUp = false;
      } else if (direction > 0) {
        this.rollPageUp = true;
      }

      startRollPage();
    }
  }

  /**
   * Stores both arrays by reference. Each is {x, y, line height} in page coordinates.
   */
  public void setSelectionPoints(int[] start, int[] end)
  {
    this.touchPointsStart = start;
    this.touchPointsEnd = end;
  }

  /**
   * Returns true when the core received the key, and false without a core or when the core threw.
   */
  public boolean coreKeyDown(int keyCode, KeyEvent event)
  {
    try
    {
      if (this.browserCore != null) {
        this.browserCore.dispatchKey(keyCode, event);

        return true;
      }
    }
    catch (Exception localException) {
    }
    return false;
  }

  public void scrollOnTap(int y)
  {
    if (this.browserCore != null)
      this.browserCore.scrollOnTap(y);
  }

  public boolean coreKeyUp(int keyCode, KeyEvent event)
  {
    try
    {
      if (this.browserCore != null) {
        this.browserCore.dispatchKeyUp(keyCode, event);

        return true;
      }
    }
    catch (Exception localException)
    {
    }

    return false;
  }

  public void coreScrollBy(int paramInt)
  {
    if (this.browserCore != null) {
      this.browserCore.scrollToEdge(paramInt);

      postInvalidate();
    }
  }

  public void stopRollPage()
  {
    if (this.rollPageTimer != null) {
      this.rollPageTimer.cancel();
    }

    this.rollPageTimer = null;
  }

  /**
   * Landscape when the width exceeds the smaller display side by more than 20. With a smaller side
   * of 480, a width of 800 is landscape and 480 is portrait. A width of 0, before layout, or an
   * exception gives sDisplayMode.
   */
  public int getOrientation()
  {
    int orientation;
    try
    {
      orientation = getWidth() == 0 ? AppConstants.sDisplayMode : getWidth() - 20 > this.activity.getSmallerDisplaySize() ? AppConstants.ORIENTATION_LANDSCAPE : AppConstants.ORIENTATION_PORTRAIT;
    }
    catch (Exception localException)
    {
      orientation = AppConstants.sDisplayMode;
    }

    return orientation;
  }

  public int getProgress()
  {
    return this.progress;
  }

  public String getTitle()
  {
    return this.browserCore != null ? this.browserCore.getTitle() : null;
  }

  public String getUrl() {
    return this.browserCore != null ? this.browserCore.getUrl() : null;
  }

  public void goBack() {
    if (this.browserCore != null) {
      this.browserCore.goBack();

      refreshOrientation();
    }
  }

  public void goForward() {
    if (this.browserCore != null) {
      this.browserCore.goForward();

      refreshOrientation();
    }
  }

  public int getZoomZone(int direction) {
    return this.browserCore == null ? 4 : this.browserCore.getZoomZone(direction);
  }

  public void setPending(boolean pending)
  {
    this.pendingFlag = pending;
  }

  /**
   * Uses a focus of -1, -1. zoomIn passes 2 and zoomOut passes 1.
   */
  public void zoomByStep(int direction) {
    if (this.browserCore != null) {
      this.browserCore.zoomStep(direction, -1.0F, -1.0F);

      postInvalidate();
    }
  }

  /**
   * Draws top and bottom strips over the full width. An edge with no intrinsic height is drawn 5
   * pixels tall.
   */
  protected void drawEdges(Canvas canvas)
  {
    if (bottomEdgeDrawable != null) {
      int intrinsicHeight = bottomEdgeDrawable.getIntrinsicHeight();

      int edgeHeight = intrinsicHeight <= 0 ? 5 : intrinsicHeight;

      bottomEdgeDrawable.setBounds(0, getHeight() - edgeHeight, getWidth(), getHeight());

      bottomEdgeDrawable.draw(canvas);
    }

    if (topEdgeDrawable != null) {
      int intrinsicHeight = topEdgeDrawable.getIntrinsicHeight();

      int edgeHeight = intrinsicHeight <= 0 ? 5 : intrinsicHeight;

      topEdgeDrawable.setBounds(0, 0, getWidth(), edgeHeight);

      topEdgeDrawable.draw(canvas);
    }
  }

  public int getContentWidth()
  {
    return this.browserCore.getContentWidth();
  }

  public void clearCache()
  {
    PageManager.getInstance().releaseAll();
  }

  /**
   * Displayer.onDraw also ends up here.
   */
  @Override
  public void onDraw(Canvas canvas)
  {
    drawContent(canvas, true);
  }

  /**
   * Records whether layout changed the size, and updates the core's body type if it did. Errors
   * are ignored.
   */
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);

    getResources().getDimension(R.dimen.browser_bar_height);

    int width = right - left;

    int height = bottom - top;
    try
    {
      this.sizeChanged = setViewSize(width, height);
      if (this.sizeChanged) {
        refreshOrientation();
      }
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Routes a touch to the menu, to pinch zoom, or to the single-touch state machine in touchState.
   * Returns the menu's result for menu gestures and true otherwise.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // A gesture that started on the overlay menu stays with it until released.
    if (this.menuGestureActive) {
      int menuAction;

      // Menu actions: 0 for down, 2 for move, 1 for up or any other end. Coordinates are made
      // relative to the menu.
      switch (event.getAction())
      {
      case MotionEvent.ACTION_DOWN:
        menuAction = 0;
        break;
      case MotionEvent.ACTION_UP:
        this.menuGestureActive = false;
        menuAction = 1;
        break;
      case MotionEvent.ACTION_MOVE:
        menuAction = 2;
        break;
      default:
        this.menuGestureActive = false;
        menuAction = 1;
        break;
      }

      return this.zoomControls.dispatchTouch((byte)menuAction, (int)event.getX() - this.zoomX, (int)event.getY() - this.zoomY);
    }

    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      // Every touch down posts message 152 to the browser model.
      if (ModelBrowser.peekInstance() != null) {
        ModelBrowser.peekInstance().postMessage(152);
      }
      if ((this.overlayShown) && (isInZoomControls((int)event.getX(), (int)event.getY())))
      {
        this.menuGestureActive = true;
        return this.zoomControls.dispatchTouch((byte)0, (int)event.getX() - this.zoomX, (int)event.getY() - this.zoomY);
      }

    }

    this.menuGestureActive = false;

    // A hidden view consumes input without acting on it.
    if (!this.visible) {
      return true;
    }

    if (handleMultiTouch(event)) {
      return true;
    }

    int action = event.getAction();

    boolean ready = isReady();

    boolean isMainpage = this instanceof WebViewJUCMainpage;

    // Not ready, or not attached, with a live selection: this gesture works on the selection
    // (state 8).
    if ((!ready) || (!isAttached()))
    {
      if ((SelectionManager.getInstance().isActive()) && (SelectionManager.getInstance().hasSelection())) {
        this.touchState = 8;
      }

    }

    // Reading mode applies only to views other than the main page that are not ready and not
    // isCoreFlagAe, with the novel-mode preference set to '1' and no active selection.
    if ((isMainpage) || (ready) || (isCoreFlagAe()) || (!"1".equals(PageManager.getInstance().getPreferenceKeys().getPrefString("uc_pref_novel_mode"))) || (SelectionManager.getInstance().isActive()))
    {
      this.novelMode = 0;
    }
    else {
      this.novelMode = 1;
    }

    if (action == MotionEvent.ACTION_DOWN) {
      // Clears any setMenuShowing block for this gesture.
      this.touchAllowed = false;

      this.downX = ((int)event.getX());
      this.downY = ((int)event.getY());

      // The core sees the down before any state decision.
      this.browserCore.dispatchTouch(event);

      // A down after a fling release (state 11) becomes state 2, so its up is not treated as a
      // tap.
      if (11 == this.touchState) {
        if (!SelectionManager.getInstance().isActive())
          startContextMenuTimer();
        this.browserCore.requestFocusNodeHref();
        this.touchState = 2;
      }
      else if ((8 != this.touchState) && (4 != this.touchState))
      {
        // States 8 and 4 are left alone. A second down while waiting for a tap keeps 4, so its up
        // can become a double tap.
        this.touchDownTime = System.currentTimeMillis();

        if (!SelectionManager.getInstance().isActive())
          startContextMenuTimer();
        this.touchState = 1;
      }

      // A selection takes over: state 8, with the magnifier on the handle the selection manager
      // reports.
      if (SelectionManager.getInstance().hasSelection()) {
        this.touchState = 8;

        int side = SelectionManager.getInstance().selectionSide();

        if (side != -1) {
          if (side == 0) {
            setMagnifierLeft();
          } else if (side == 1) {
            setMagnifierRight();
          }
        }
      }
      else if (SelectionManager.getInstance().isActive())
      {
        this.touchState = 1;
      }

      // Touching during an active selection hides the menu until the up restores it.
      if (SelectionManager.getInstance().isActive())
        hideOverlay();
    } else if (MotionEvent.ACTION_MOVE == action) {
      // Moves are ignored in state 7, and also after setMenuShowing(true) until the next down.
      if (7 == this.touchState) {
        return true;
      }

      if (true == this.touchAllowed) {
        return true;
      }

      // Drag start: horizontal movement must pass touchSlop, vertical movement only touchSlopY.
      int moved = 0;
      switch (this.touchState) {
      case 1:
      case 2:
        int dx = (int)(this.downX - event.getX());
        int dy = (int)(this.downY - event.getY());

        if (Math.abs(dx) > this.touchSlop) {
          moved = 1;
        }
        if (Math.abs(dy) > this.touchSlopY) {
          moved = 1;
        }

        // Below both thresholds the move is consumed without reaching the core.
        if (moved == 0)
          return true;
        cancelContextMenuTimer();

        ModelBrowser modelBrowser = ModelBrowser.peekInstance();

        // Message 106 carries sLayoutFlag when ready and sMaxCount otherwise.
        if ((ready) && (modelBrowser != null)) modelBrowser.sendMessage(106, AppConstants.sLayoutFlag, this);

        else if (modelBrowser != null) modelBrowser.sendMessage(106, AppConstants.sMaxCount, this);
        if (this.velocityTracker == null) {
          this.velocityTracker = VelocityTracker.obtain();
        }
        if (this.velocityTracker != null) this.velocityTracker.addMovement(event);

        // From here on, moves take the dragging branch.
        this.touchState = 3;

        // Lock the drag to one axis when it is clearly horizontal or vertical.
        if (ready) {
          this.gestureAxis = 1;
          this.anchorX = this.downX;
          this.anchorY = this.downY;

          float x = event.getX();
          float y = event.getY();

          int moveDx = (int)(this.anchorX - x);
          int moveDy = (int)(this.anchorY - y);

          int absDx = Math.abs(moveDx);
          int absDy = Math.abs(moveDy);

          // Axis lock once one direction is 1.5 times the other. dx 30 and dy 10 give 30 > 15, so
          // the drag locks horizontally and the event's y is pinned to the anchor.
          if (absDx > absDy * DIRECTION_RATIO) {
            this.gestureAxis = 2;
            this.swipePositive = (moveDx > 0);

            event.setLocation(x, this.anchorY);
            this.anchorX = x;
          }
          else if (absDy > absDx * DIRECTION_RATIO) {
            this.gestureAxis = 3;
            this.swipePositive = (moveDy > 0);

            event.setLocation(this.anchorX, y);
            this.anchorY = y;
          }
        }

        break;
      case 3:
        if (this.velocityTracker != null) {
          this.velocityTracker.addMovement(event);
        }

        if (ready) {
          float x = event.getX();
          float y = event.getY();

          int stepDx = (int)(this.anchorX - x);
          int stepDy = (int)(this.anchorY - y);

          // Steps smaller than the slop from the anchor are consumed without reaching the core.
          // With a slop of 16 the squared step must reach 256, so (10, 10) at 200 is dropped.
          int stepSquared = stepDx * stepDx + stepDy * stepDy;

          if (stepSquared < this.touchSlopSquared) {
            return true;
          }

          int absDx = Math.abs(stepDx);
          int absDy = Math.abs(stepDy);

          if ((this.gestureAxis == 2) || (this.gestureAxis == 3))
          {
            // From horizontal, a clear vertical step over 80 pixels frees the axis, and a clear
            // reversal past the slop switches to 4, still horizontal. The second test runs last
            // and wins.
            if (this.gestureAxis == 2) {
              if ((absDy > absDx * DIRECTION_RATIO) && (absDy > SWIPE_MIN_DISTANCE)) {
                this.gestureAxis = 1;
              }
              if ((absDx > absDy * DIRECTION_RATIO) && (((this.swipePositive) && (stepDx < -this.touchSlop)) || ((!this.swipePositive) && (stepDx > this.touchSlop)))) {
                this.gestureAxis = 4;
              }
            }
            else
            {
              // The same rules mirrored for a vertical lock, switching to 5 on reversal.
              if ((absDx > absDy * DIRECTION_RATIO) && (absDx > SWIPE_MIN_DISTANCE)) {
                this.gestureAxis = 1;
              }
              if ((absDy > absDx * DIRECTION_RATIO) && (((this.swipePositive) && (stepDy < -this.touchSlop)) || ((!this.swipePositive) && (stepDy > this.touchSlop)))) {
                this.gestureAxis = 5;
              }
            }

          }

          // Locked axes pin the other coordinate to the anchor. A free drag only moves the anchor.
          if ((this.gestureAxis == 2) || (this.gestureAxis == 4)) {
            event.setLocation(x, this.anchorY);
            this.anchorX = x;
          } else if ((this.gestureAxis == 3) || (this.gestureAxis == 5)) {
            event.setLocation(this.anchorX, y);
            this.anchorY = y;
          } else {
            this.anchorX = x;
            this.anchorY = y;
          }
        }

        break;
      default:
        break;
      }

      // The core gets the move, possibly rewritten above.
      this.browserCore.dispatchTouch(event);
    }
    else if (MotionEvent.ACTION_UP == action) {
      boolean restoreMenu = true;

      // Reset on each up. Only a fling release sets it again below.
      BrowserController.flingVelocityY = 0;
      switch (this.touchState)
      {
      // Single tap: the pending long press is cancelled first.
      case 1:
        cancelContextMenuTimer();
        if (ready) {
          // Wait briefly for a second tap before passing the tap on.
          this.currentEvent = MotionEvent.obtain(event);
          this.pendingTapTime = this.touchDownTime;
          this.touchState = 4;

          // The handler passes the tap on 300 ms later unless the state has left 4.
          this.mHandler.sendEmptyMessageDelayed(TAP_TIMEOUT_MESSAGE, TAP_TIMEOUT);
        }
        else
        {
          // When not ready, the tap goes to the core at once. In novel mode, a page type of -1
          // before the tap also passes the tap's y to scrollOnTap.
          if (this.novelMode == 1) {
            boolean modeUnset = this.browserCore.getPageType() == -1;
            this.browserCore.dispatchTouch(event);
            if (modeUnset) {
              scrollOnTap((int)event.getY());
            }
          } else {
            this.browserCore.dispatchTouch(event);
          }
          this.touchState = 7;
        }

        // With an active selection, a tap outside it sends message 83 with false and keeps the
        // menu hidden.
        if ((!SelectionManager.getInstance().isActive()) || (SelectionManager.getInstance().hitTest(event.getX(), event.getY())) || (ModelBrowser.peekInstance() == null))
          break;
        ModelBrowser.peekInstance().sendMessage(83, 0, Boolean.valueOf(false));
        restoreMenu = false;

        break;
      // A down that only stopped a fling ends without a tap.
      case 2:
        cancelContextMenuTimer();
        this.touchState = 7;
        break;
      case 3:
        int velocityX;
        int velocityY;

        if (this.velocityTracker != null) {
          // Velocity in pixels per second.
          this.velocityTracker.computeCurrentVelocity(1000);

          velocityX = (int)this.velocityTracker.getXVelocity();

          velocityY = BrowserController.flingVelocityY = (int)this.velocityTracker.getYVelocity();
        } else {
          velocityY = 0;
          velocityX = 0;
        }

        this.browserCore.dispatchTouch(event);

        if (this.velocityTracker != null) {
          // The core receives the release velocity through scrollBy. The tracker is recycled, so
          // the next drag obtains a new one.
          this.touchState = 11;

          this.browserCore.scrollBy(velocityX, velocityY);

          if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
          }
          restoreMenu = false;
        }
        else {
          this.touchState = 7;
        }
        break;
      // Double tap: an up within 400 ms of the first down zooms at that point and sets state 7, so
      // the pending handler message does nothing. With the first down at 0, an up at 250 zooms,
      // and one at 450 does not.
      case 4:
        if (System.currentTimeMillis() < this.pendingTapTime + DOUBLE_TAP_WINDOW) {
          this.touchState = 7;
          this.zoomAt(-1.0F, event.getX(), event.getY(), true);
        }
        break;
      // End of a selection gesture: the core gets the up, and with an active selection the
      // magnifier bitmaps are freed and the manager is reset at the release point.
      case 8:
        this.browserCore.dispatchTouch(event);
        if (SelectionManager.getInstance().isActive()) {
          endSelection();

          int x = (int)event.getX();
          int y = (int)event.getY();

          SelectionManager.getInstance().resetBusy(x, y);
        }
        break;
      default:
        break;
      }

      // Unless a case above cleared restoreMenu, an active selection brings the menu back.
      if ((restoreMenu) && (SelectionManager.getInstance().isActive())) {
        refreshTheme();
      }
      // Runs on every up, whichever state ended.
      flingScroll();
    }

    return true;
  }

  /**
   * Plugins are sent BACKGROUND when the window stops being visible.
   */
  @Override
  protected void onWindowVisibilityChanged(int visibility)
  {
    if (visibility != View.VISIBLE) {
      onPauseView();
    }

    super.onWindowVisibilityChanged(visibility);
  }

  /**
   * Returns -1 when there is no core.
   */
  public byte getState()
  {
    return this.browserCore == null ? -1 : this.browserCore.getTabKindByte();
  }

  /**
   * 0 for a picture (the engine wraps a plain picture in a link to "img"), 1 for a link, also one
   * around a picture, and 2 for anything else.
   */
  public int getFocusType()
  {
    if (this.browserCore == null)
      return -1;
    int urlType = getUrlType();
    String url = getFocusUrl();
    // Type 0 with a URL that isNotImage reports 1, type 0 with a null URL reports 0, and any type
    // other than 0 or 1 reports 2.
    if (urlType == 1 || (urlType == 0 && url != null && UrlCodec.isNotImage(url)))
      return 1;
    return urlType == 0 ? 0 : 2;
  }

  public void clearHistory()
  {
    PageManager.getInstance().clearHistory();
  }

  /**
   * Pops the core's current page.
   */
  public void removeForwardEntry()
  {
    if (this.browserCore != null)
      this.browserCore.popPage();
  }

  public void setProgress(int progress)
  {
    this.progress = progress;
  }

  public void syncCoreOrientation()
  {
    try
    {
      if (this.browserCore != null) {
        this.browserCore.setFirstPageBodyType(getOrientation());
      }
    } catch (Exception localException) {
    }
  }

  public void stopLoading()
  {
    if (this.browserCore != null)
      this.browserCore.stopLoading();
  }

  public int getUrlType() {
    return this.browserCore == null ? 2 : this.browserCore.getFocusedItemType();
  }

  public void downloadFocusedLink()
  {
    if (this.browserCore != null)
      this.browserCore.downloadFocusedLink();
  }

  public boolean checkState()
  {
    return isReady();
  }

  public void destroy()
  {
    if (this.browserCore != null)
      this.browserCore.destroy();
  }

  public boolean isLoaded()
  {
    return this.browserCore == null ? true : this.browserCore.isTabEmpty();
  }

  public int getPageCount() {
    return this.browserCore == null ? -1 : this.browserCore.getCurrentPageIndex();
  }

  /**
   * Returns the core's focus URL, the same value as getFocusUrl.
   */
  public String getUserAgent() {
    return this.browserCore == null ? null : this.browserCore.getFocusUrl();
  }

  /**
   * Hands the handle to the holder and forgets it here. Core calls made after this see null until
   * restoreCore runs.
   */
  public void detachCoreTo(Vector holder)
  {
    WebViewHandle handle = this.browserCore;

    this.browserCore = null;
    holder.add(handle);
  }

  public boolean hasFocusUrl() {
    return this.browserCore == null ? false : this.browserCore.isCapturing();
  }

  public boolean isVisible() {
    return this.visible;
  }

  /**
   * An existing waiting page has its animation stopped, otherwise a new one is created. Either way
   * a redraw follows.
   */
  public void showWaitingPage() {
    if (this.waitingPage != null) {
      this.waitingPage.stopAnimation();
    } else {
      this.waitingPage = new DrawWaitingPage(this, false, null);
    }

    postInvalidate();
  }

  public boolean isWaitingShowing() {
    return this.waitingPage != null ? this.waitingPage.isSpinning() : false;
  }

  public void hideWaitingPage() {
    if (this.waitingPage != null) {
      this.waitingPage.stopAnimation();
    }

    this.waitingPage = null;
  }

  /**
   * Stops the context-menu and roll-page timers before the view is released.
   */
  public void stopTasks()
  {
    cancelContextMenuTimer();
    stopRollPage();
  }

  /**
   * Number of pages in the core's history (a leading waiting page is not counted).
   */
  public int getHistorySize()
  {
    return this.browserCore == null ? 0 : this.browserCore.getPageCount();
  }

  /**
   * True while the window's loader task is still running.
   */
  public boolean isLoading()
  {
    return this.browserCore == null ? false : !this.browserCore.isLoadDone();
  }

  public boolean hasSnapshot()
  {
    return cachedBuffer != null;
  }

  /**
   * The snapshot is valid while it matches the view size.
   */
  public boolean isSnapshotValid()
  {
    return (cachedBuffer != null) && (cachedBuffer.getWidth() == this.viewWidth) && (cachedBuffer.getHeight() == this.viewHeight);
  }

  /**
   * Kind 0 is a WAP page, 1 a web page.
   */
  public boolean isWapPage()
  {
    return 0 == getState();
  }

  /**
   * URL of the focused link.
   */
  public String getFocusUrl()
  {
    return this.browserCore == null ? null : this.browserCore.getFocusUrl();
  }

  /**
   * Text of the focused link.
   */
  public String getFocusText()
  {
    return this.browserCore == null ? null : PageManager.getInstance().getReferrer(this.browserCore.getWindowId());
  }

  public boolean isReadable()
  {
    return this.browserCore == null ? false : PageManager.getInstance().isItemReadable(this.browserCore.getWindowId());
  }

  /**
   * Novel (reading) mode, set by onTouchEvent.
   */
  public boolean isInReadMode()
  {
    return 1 == this.novelMode;
  }

  /**
   * Moves are swallowed while the menu is showing (setMenuShowing).
   */
  public boolean isScrollLocked()
  {
    return this.touchAllowed;
  }

  /**
   * True when the last layout changed the view size.
   */
  public boolean isLayoutChanged()
  {
    return this.sizeChanged;
  }

  /**
   * Sets the page's auto-refresh interval in seconds (30 to 999).
   */
  public void setRefreshInterval(String interval)
  {
    PageManager.getInstance().setRefreshInterval(interval);
  }

  /**
   * Zooming is always offered.
   */
  @Override
  public boolean canZoom()
  {
    return true;
  }

  /**
   * Like WebViewZoom, the JUC view reports a middle zoom mode after any step, so neither zoom
   * button is disabled.
   */
  @Override
  public int getStepFor(int step)
  {
    return 1;
  }

  /**
   * Returns 1 whether or not a core exists.
   */
  @Override
  public int getMaxZoom()
  {
    return 1;
  }

  /**
   * Always reports success, even when there is no core.
   */
  @Override
  public boolean zoomIn()
  {
    zoomByStep(2);

    return true;
  }

  @Override
  public boolean zoomOut()
  {
    zoomByStep(1);

    return true;
  }
}

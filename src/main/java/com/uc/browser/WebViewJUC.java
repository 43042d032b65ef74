package com.uc.browser;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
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

public class WebViewJUC extends AbsoluteLayout implements ViewZoomControls.ZoomController
{
  /**
   * Shared by every instance. renderFrame replaces it with a new painter on the shared buffer each
   * frame.
   */
  private static CanvasPainter painter;
  public static final int TOUCH_MODE_A = 1;
  public static final int TOUCH_MODE_B = 4;
  /**
   * Page buffer shared by all instances. renderFrame reallocates it when its height differs from
   * viewHeight, and the magnifier samples it.
   */
  public static BitmapHolder bitmapBuffer;
  /**
   * Copy of bitmapBuffer that updateCache hands to PageManager as the load listener. It is reused
   * while its size matches.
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
  static final int LONG_PRESS_DELAY = 300;
  static final int DOUBLE_TAP_WINDOW = 400;
  static final int DISPLAYER_ID = 1201;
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
   * Read each time startContextMenuTimer runs, so a change applies only to timers started
   * afterwards.
   */
  public static int contextMenuDelay = 750;
  private static Drawable bottomEdgeDrawable = ResourceManager.getInstance().getDrawable(10203);

  private static Drawable topEdgeDrawable = ResourceManager.getInstance().loadDrawable(R.drawable.page_top_edge);
  /**
   * Pinch steps that change the scale by less than this are dropped, and the reference distance is
   * not moved.
   */
  private static float scaleEpsilon = 0.01F;
  /**
   * The what code of the delayed double-tap message. mHandler reacts to it only while touchState
   * is 4.
   */
  static int LONG_PRESS_MESSAGE = 0;
  /**
   * Default only. loadDrawables replaces both sizes with those of the magnifier bitmap.
   */
  private static int magnifierWidth = 120;

  private static int magnifierHeight = 60;
  private DrawWaitingPage waitingPage;
  private ActivityBrowser activity;
  MotionEvent currentEvent;
  private long touchDownTime;
  private long pendingTapTime;
  private boolean swipePositive;
  private int touchSlopSquared;
  private int touchSlop;
  private int touchSlopY;
  private float anchorX;
  private float anchorY;
  private int lastPosition;
  float pinchDistance;
  private float pinchScale;
  private TabStrip zoomControls;
  private int[] touchPointsStart;
  private int[] touchPointsEnd;
  private int orientation;
  protected WebViewHandle browserCore = null;
  Paint paint = new Paint();
  private int viewWidth = 0;
  private int viewHeight = 0;
  int selectedIndex = 0;
  Vector dialogItems = null;
  private boolean[] checkedItems = null;
  /**
   * While true, move events are swallowed. Every down clears it.
   */
  private boolean touchAllowed = true;
  public Timer contextMenuTimer = null;
  public Timer rollPageTimer = null;
  public boolean rollPageUp = true;
  private int downX = -1;
  private int downY = -1;
  private boolean visible = true;
  private boolean waitingShown = false;
  VelocityTracker velocityTracker = null;
  private boolean dirty = false;
  private int progress = 0;
  private String currentUrl = null;
  private boolean pendingFlag = false;
  private Picture picture = null;
  /**
   * 1 only when onTouchEvent's novel-mode conditions hold. It is read when a tap is released.
   */
  private byte novelMode = 0;
  /**
   * 7 is idle: moves return at once and releases do nothing. Other states: 1 pressed, 2 pressed
   * during a fling, 3 dragging, 4 waiting for a second tap, 8 selection drag, 11 flinging.
   */
  byte touchState = 7;
  /**
   * 1 free, 2 locked horizontal, 3 locked vertical. 4 and 5 are horizontal and vertical after the
   * swipe reversed, and they stay locked.
   */
  private int gestureAxis = 1;

  /**
   * Bound to the main looper, so the deferred tap is dispatched on the UI thread.
   */
  Handler mHandler = new Handler(Looper.getMainLooper())
  {
    @Override
    public void handleMessage(Message msg)
    {
      // Fires 300 ms after a first tap is released. If no second tap ended the wait, the stored
      // release goes to the core as a plain tap. After a double tap, touchState is already 7 and
      // this does nothing.
      if ((msg.what == LONG_PRESS_MESSAGE) && (4 == touchState))
      {
        browserCore.dispatchTouch(currentEvent);
        touchState = 7;
        currentEvent = null;
      }
    }
  };
  Vector plugins = new Vector();
  private boolean nightMode = false;
  private boolean overlayShown = false;
  private boolean multiTouchActive = false;
  private int zoomX = 30;
  private int zoomY = 30;
  /**
   * Built per instance from ScreenHelper.context, which must be set before the first construction.
   * The ids match MENU_ID_LEFT, MENU_ID_CENTER and MENU_ID_RIGHT and are sent with event 83 when
   * tapped.
   */
  private ItemEntry[] zoomMenuItems = { new ItemEntry(4097, ScreenHelper.context.getResources().getString(R.string.zoom_menu_copy)), new ItemEntry(4099, ScreenHelper.context.getResources().getString(R.string.zoom_menu_search)), new ItemEntry(4098, ScreenHelper.context.getResources().getString(R.string.zoom_menu_share)) };

  /**
   * -1 while no handle is dragged, 0 for the start handle, 1 for the end handle.
   */
  private int magnifierSide = -1;
  private float magnifierScale = 1.0F;

  /**
   * Runs after the static drawables above. If the handler cannot be built, touchHandler stays null
   * and pinch zoom is off.
   */
  static
  {
    initTouchHandler();
  }

  public WebViewJUC(Context paramContext)
  {
    super(paramContext);
    init(paramContext);
  }

  public WebViewJUC(Context paramContext, AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet);
    init(paramContext);
  }

  private void initZoomControls()
  {
    // Reused across theme changes; only its look and items are reset.
    if (this.zoomControls == null) {
      this.zoomControls = new TabStrip();
    }
    ResourceManager localResourceManager = ResourceManager.getInstance();
    // Remembered so refreshTheme can tell whether the theme changed since these resources were
    // loaded.
    this.nightMode = ActivityBrowser.isNightMode();
    Drawable[] arrayOfDrawable1 = { localResourceManager.loadDrawable(R.drawable.scroll_part_start_day), localResourceManager.loadDrawable(R.drawable.scroll_part_middle_day), localResourceManager.loadDrawable(R.drawable.scroll_part_end_day) };

    Drawable[] arrayOfDrawable2 = { localResourceManager.loadDrawable(R.drawable.scroll_part_start_night), localResourceManager.loadDrawable(R.drawable.scroll_part_middle_night), localResourceManager.loadDrawable(R.drawable.scroll_part_end_night) };

    ThreePartDrawable localThreePartDrawable1 = new ThreePartDrawable();
    ThreePartDrawable localThreePartDrawable2 = new ThreePartDrawable();

    localThreePartDrawable1.setParts(arrayOfDrawable1);
    localThreePartDrawable1.setInset(arrayOfDrawable1[0].getIntrinsicWidth());
    localThreePartDrawable2.setParts(arrayOfDrawable2);
    localThreePartDrawable2.setInset(arrayOfDrawable2[0].getIntrinsicWidth());
    this.zoomControls.setVerticalBackground(localThreePartDrawable2);
    this.zoomControls.setHorizontalBackground(localThreePartDrawable1);
    // Cleared first so repeated calls do not duplicate the three items.
    this.zoomControls.clearItems();
    this.zoomControls.addItems(this.zoomMenuItems);
    this.zoomControls.setDirection(0);

    if (this.nightMode) {
      this.zoomControls.setTextColor(-7168597);
      this.zoomControls.setTextColorHighlight(-8410658);

      this.zoomControls.setSelectedBackground(new ShadowRoundRectDrawable(1.0F, -15456445, -15454637, -14203534, 570425344, 8.0F, 3.0F));
    }
    else
    {
      this.zoomControls.setTextColor(-1);
      this.zoomControls.setTextColorHighlight(-1);

      this.zoomControls.setSelectedBackground(new ShadowRoundRectDrawable(1.0F, -16240553, -15309392, -14255413, 570425344, 8.0F, 3.0F));
    }

    this.zoomControls.setTextSize(getResources().getDimension(R.dimen.zoom_controls_text_size));

    this.zoomControls.setItemPadding((int)getResources().getDimension(R.dimen.zoom_controls_item_padding_left), (int)getResources().getDimension(R.dimen.zoom_controls_item_padding_top), (int)getResources().getDimension(R.dimen.zoom_controls_item_padding_left), (int)getResources().getDimension(R.dimen.zoom_controls_item_padding_top));

    this.zoomControls.setItemSpacing(8);
    this.zoomControls.setSeparatorWidth(2);
    ColorBandDrawable localColorBandDrawable = new ColorBandDrawable(new int[] { -1795162112, 587202559 }, true);

    localColorBandDrawable.setDirection(1);
    this.zoomControls.setSeparator(localColorBandDrawable);
    this.zoomControls.setItemClickListener(new ProgressListener()
    {
      @Override
      public void onProgress(int paramAnonymousInt)
      {
        // Without a ModelBrowser instance the tap is ignored and the overlay stays up.
        if (ModelBrowser.peekInstance() != null) {
          ModelBrowser.peekInstance().sendMessage(83, paramAnonymousInt, Boolean.valueOf(true));

          WebViewJUC.this.hideOverlay();
        }
      }
    });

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
    // Touch points are {x, y, line height}. Without both ends the previous position is kept.
    if ((this.touchPointsStart == null) || (this.touchPointsEnd == null)) {
      return;
    }
    // Same offsets as drawSelection: y minus getTabIndex(), x minus getLineCount().
    int i = this.touchPointsStart[1] - this.browserCore.getTabIndex();
    int j = this.touchPointsEnd[1] - this.browserCore.getTabIndex();
    int k = this.touchPointsStart[0] - this.browserCore.getLineCount();
    int m = this.touchPointsEnd[0] - this.browserCore.getLineCount();
    int n = this.zoomControls.getWidth();
    int i1 = this.zoomControls.getHeight();
    int i2 = (int)getResources().getDimension(R.dimen.zoom_controls_margin);

    // zoomY of -1 hides the menu in renderFrame. This happens when both ends are below the view,
    // or the whole selection is above it.
    if (((i > getHeight()) && (j > getHeight())) || ((i < 0) && (j + this.touchPointsEnd[2] < 0)))
    {
      this.zoomY = -1;
    } else if (i > i1 + i2) {
      this.zoomControls.setDirection(0);
      this.zoomY = (i - i2 - i1);
    } else if (getHeight() - j > i1 + i2 + this.touchPointsEnd[2]) {
      this.zoomY = (j + i2 + this.touchPointsEnd[2]);
      this.zoomControls.setDirection(1);

    }
    else
    {
      this.zoomControls.setDirection(0);
      // Parsed as (height - menuHeight) >> 1, so 800 and 40 give 380.
      this.zoomY = (getHeight() - i1 >> 1);
    }

    Drawable localDrawable = null;

    if (this.zoomControls.getDirection() == 1)
      localDrawable = this.zoomControls.getVerticalBackground();
    else {
      localDrawable = this.zoomControls.getHorizontalBackground();
    }
    // On one line, the menu centres over a selection wider than itself. Otherwise it centres on
    // the selection's midpoint and is clamped to the view's edges.
    if (i == j)
    {
      if (m - k > n)
      {
        // Midpoint minus half the menu: ends at 100 and 400 with width 200 give 150.
        this.zoomX = (m + k - n >> 1);

        if ((localDrawable instanceof ThreePartDrawable))
        {
          ((ThreePartDrawable)localDrawable).setStartWidth((n - ((ThreePartDrawable)localDrawable).getMiddleWidth()) / 2);
        }
      }
      else if ((localDrawable instanceof ThreePartDrawable))
      {
        ThreePartDrawable localThreePartDrawable = (ThreePartDrawable)localDrawable;
        int i3 = k + m >> 1;

        // When the menu is clamped to an edge, the start or end part is resized so the middle part
        // stays under the midpoint.
        if ((i3 >= n / 2) && (getWidth() - i3 >= n / 2)) {
          this.zoomX = (i3 - n / 2);
          localThreePartDrawable.setStartWidth((n - localThreePartDrawable.getMiddleWidth()) / 2);
        }
        else if (i3 < n / 2) {
          this.zoomX = 0;
          localThreePartDrawable.setStartWidth(i3 - localThreePartDrawable.getMiddleWidth() / 2);
        }
        else if (getWidth() - i3 < n / 2)
        {
          localThreePartDrawable.setEndWidth(getWidth() - i3 - localThreePartDrawable.getMiddleWidth() / 2);

          this.zoomX = (getWidth() - n);
        }
      }
    }
    else
    {
      // Selections spanning several lines centre the menu horizontally.
      this.zoomX = (getWidth() - n >> 1);

      if ((localDrawable instanceof ThreePartDrawable))
        ((ThreePartDrawable)localDrawable).setStartWidth((this.zoomControls.getWidth() - ((ThreePartDrawable)localDrawable).getMiddleWidth()) / 2);
    }
  }

  /**
   * Static, so one theme's handles, shadows and magnifier serve every instance. They are reloaded
   * when the theme changes.
   */
  private static void loadDrawables()
  {
    int[] arrayOfInt = null;
    boolean bool = ActivityBrowser.isNightMode();
    ResourceManager localResourceManager = ResourceManager.getInstance();

    if (bool) {
      leftHandle = localResourceManager.loadDrawable(R.drawable.selection_handle_left_night);
      rightHandle = localResourceManager.loadDrawable(R.drawable.selection_handle_right_night);

      leftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { -2012192352, 1073568 });

      rightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { -2012192352, 1073568 });

      arrayOfInt = new int[] { -13335632, -14720622, -15908747 };
    } else {
      leftHandle = localResourceManager.loadDrawable(R.drawable.selection_handle_left_day);
      rightHandle = localResourceManager.loadDrawable(R.drawable.selection_handle_right_day);

      leftShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[] { -2011331114, 1934806 });

      rightShadow = new GradientDrawable(GradientDrawable.Orientation.RIGHT_LEFT, new int[] { -2011331114, 1934806 });

      arrayOfInt = new int[] { -15887393, -16288047, -16623932 };
    }

    shadowDrawable = new ColorBandDrawable(arrayOfInt);
    shadowDrawable.setDirection(1);

    // Alpha only, so the shaders in drawMagnifier paint through the mask's shape.
    magnifierMask = localResourceManager.loadBitmap("manifier_mask").extractAlpha();

    Bitmap localBitmap = localResourceManager.loadBitmap("manifier");

    magnifierDrawable = new BitmapDrawable(localBitmap);
    // From here on, the magnifier size follows this bitmap.
    magnifierWidth = localBitmap.getWidth();
    magnifierHeight = localBitmap.getHeight();
  }

  // Multi-touch support is missing on older platforms.
  private static void initTouchHandler() {
    try {
      // Either error leaves touchHandler null, and handleMultiTouch then never consumes events.
      touchHandler = new MultiTouchHandler();
    } catch (VerifyError localVerifyError) {
    }
    catch (NoSuchMethodError localNoSuchMethodError) {
    }
  }

  /**
   * Takes scale, focus x, focus y and a flag. A scale of -1 is used for double-tap zoom. Nothing
   * happens without a core.
   */
  private void zoomAt(float paramFloat1, float paramFloat2, float paramFloat3, boolean paramBoolean)
  {
    if (this.browserCore != null) {
      this.browserCore.setZoomCenter(paramFloat1, paramFloat2, paramFloat3, paramBoolean);

      postInvalidate();
    }
  }

  // Draws the selection bars, their handles and the highlighted range.
  private void drawMagnifierBar(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8, int paramInt9, int paramInt10, Canvas paramCanvas)
  {
    // Parameters: start x and y, end x and y, start and end line heights, bar width, shadow width,
    // and the two handle offsets. The start bar's shadow lies to its right, the end bar's to its
    // left.
    shadowDrawable.setBounds(paramInt1 - paramInt7 / 2, paramInt2, paramInt1 - paramInt7 / 2 + paramInt7, paramInt2 + paramInt5);

    shadowDrawable.draw(paramCanvas);

    leftShadow.setBounds(paramInt1 - paramInt7 / 2 + paramInt7, paramInt2, paramInt1 - paramInt7 / 2 + paramInt7 + paramInt8, paramInt2 + paramInt5);

    leftShadow.draw(paramCanvas);

    shadowDrawable.setBounds(paramInt3 - paramInt7 / 2, paramInt4, paramInt3 - paramInt7 / 2 + paramInt7, paramInt4 + paramInt6);

    shadowDrawable.draw(paramCanvas);

    rightShadow.setBounds(paramInt3 - paramInt7 / 2 - paramInt8, paramInt4, paramInt3 - paramInt7 / 2, paramInt4 + paramInt6);

    rightShadow.draw(paramCanvas);

    int i = paramInt1 - (leftHandle.getIntrinsicWidth() - paramInt7) / 2;
    // The start handle's bottom edge is at the line top plus the start offset.
    int j = paramInt2 + paramInt9 - leftHandle.getIntrinsicHeight();

    leftHandle.setBounds(i, j, leftHandle.getIntrinsicWidth() + i, leftHandle.getIntrinsicHeight() + j);

    leftHandle.draw(paramCanvas);

    int k = paramInt3 - (rightHandle.getIntrinsicWidth() - paramInt7) / 2;
    // The end handle's top edge is below the end line's bottom by the end offset.
    int m = paramInt4 + paramInt10 + paramInt6;

    rightHandle.setBounds(k, m, leftHandle.getIntrinsicWidth() + k, leftHandle.getIntrinsicHeight() + m);

    rightHandle.draw(paramCanvas);

    Rect[] arrayOfRect = null;

    // Overlapping lines get one rectangle down to the lower bottom. Otherwise three: the rest of
    // the first line, the full-width middle lines, and the last line up to the end x.
    if (paramInt2 + paramInt5 >= paramInt4)
    {
      arrayOfRect = new Rect[] { new Rect(paramInt1, paramInt2, paramInt3, paramInt4 + paramInt6 > paramInt2 + paramInt5 ? paramInt4 + paramInt6 : paramInt2 + paramInt5) };
    }
    else
    {
      arrayOfRect = new Rect[] { new Rect(paramInt1, paramInt2, getWidth(), paramInt2 + paramInt5), new Rect(0, paramInt2 + paramInt5, getWidth(), paramInt4), new Rect(0, paramInt2 + paramInt5, paramInt3, paramInt4 + paramInt6) };
    }

    new RoundedRectsDrawable(arrayOfRect, 0, 0, 1, 855928798).draw(paramCanvas);
  }

  private void drawMagnifier(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, Bitmap paramBitmap, Canvas paramCanvas)
  {
    // Re-created here because releaseMagnifier recycles the shared mask.
    if ((magnifierMask == null) || (magnifierMask.isRecycled()))
      magnifierMask = ResourceManager.getInstance().loadBitmap("manifier_mask").extractAlpha();

    int i = 0;
    int j = 0;
    // The source area shrinks as magnifierScale grows; at 1.0 it equals the magnifier size.
    int k = (int)(magnifierWidth / magnifierScale);
    int m = (int)(magnifierHeight / magnifierScale);
    int i2;

    // Centres the source area on the dragged handle's line. A 60-high magnifier and a 20-high line
    // put its top 20 above the line.
    if (this.magnifierSide == 0) {
      j = paramInt2 - (m - paramInt3) / 2;
      i = paramInt1 - k / 2;
      i2 = (int)getResources().getDimension(R.dimen.magnifier_offset_start);
    } else if (this.magnifierSide == 1) {
      j = paramInt5 - (m - paramInt6) / 2;
      i = paramInt4 - k / 2;
      i2 = (int)getResources().getDimension(R.dimen.magnifier_offset_end);
    } else {
      i2 = 0;
    }

    // The output sits above the source by half the magnifier height plus the side's offset.
    int n = j - magnifierHeight / 2 - i2;
    int i1 = i;

    // Near the top, the output is pinned to 0 and moved sideways off the handle. It goes to the
    // other side when the left position would be negative.
    if (n < 0) {
      i1 = i - k / 2 - i2;

      if (i1 < 0) {
        i1 += k + i2 * 2;
      }
      n = 0;
    }

    // Edge clamping runs last and overrides the sideways move.
    if (i < 0)
      i1 = 0;
    else if (i + magnifierWidth > getWidth()) {
      i1 = getWidth() - magnifierWidth;
    }

    Paint localPaint = new Paint();
    // First pass: page pixels from bitmapBuffer, offset by the source origin and cut to the mask's
    // shape.
    BitmapShader localBitmapShader = new BitmapShader(bitmapBuffer.bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

    Matrix localMatrix = new Matrix();

    localBitmapShader.getLocalMatrix(localMatrix);
    localMatrix.postTranslate(-i, -j);
    localBitmapShader.setLocalMatrix(localMatrix);
    localPaint.setShader(localBitmapShader);
    paramCanvas.drawBitmap(magnifierMask, i1, n, localPaint);
    magnifierMask.getHeight();
    // Second pass: the selection drawn into paramBitmap, through the same mask. The frame is drawn
    // on top.
    localBitmapShader = new BitmapShader(paramBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
    localPaint.setShader(localBitmapShader);
    paramCanvas.drawBitmap(magnifierMask, i1, n, localPaint);
    magnifierDrawable.setBounds(i1, n, magnifierWidth + i1, magnifierHeight + n);
    magnifierDrawable.draw(paramCanvas);
  }

  private float getScale()
  {
    return this.browserCore == null ? 0.0F : this.browserCore.getZoomLevel();
  }

  private boolean isInZoomControls(int paramInt1, int paramInt2)
  {
    // Bounds are inclusive on all four sides.
    return (paramInt1 >= this.zoomX) && (paramInt1 <= this.zoomX + this.zoomControls.getWidth()) && (paramInt2 >= this.zoomY) && (paramInt2 <= this.zoomY + this.zoomControls.getHeight());
  }

  private void init(Context paramContext)
  {
    // The context must be an ActivityBrowser; any other type throws ClassCastException.
    this.activity = ((ActivityBrowser)paramContext);
    this.orientation = getContext().getResources().getConfiguration().orientation;

    // No core exists yet, so refreshOrientation below does nothing.
    int i = this.activity.getWindowManager().getDefaultDisplay().getHeight();

    setViewSize(this.activity.getWindowManager().getDefaultDisplay().getWidth(), i);

    refreshOrientation();

    Displayer localDisplayer = new Displayer(this, paramContext);

    localDisplayer.setId(1201);
    // Fills this view. Its drawing goes through Displayer.onDraw to this view's onDraw.
    localDisplayer.setLayoutParams(new AbsoluteLayout.LayoutParams(-1, -1, 0, 0));

    addView(localDisplayer);
    localDisplayer.setFocusableInTouchMode(true);

    this.touchSlop = ViewConfiguration.get(this.activity).getScaledTouchSlop();

    // Squared once so drag steps can compare squared distances.
    this.touchSlopSquared = (this.touchSlop * this.touchSlop);
    // Vertical slop is 40% of horizontal, truncated: slop 16 gives 6.
    this.touchSlopY = (int)(this.touchSlop * 0.4F);

    initZoomControls();
    loadDrawables();
  }

  // Pinch zoom; returns true when the event was consumed.
  private boolean handleMultiTouch(MotionEvent paramMotionEvent)
  {
    // Requires a ready core. Otherwise events fall through to the single-touch path.
    if ((touchHandler != null) && (isReady())) {
      switch (touchHandler.handleTouchEvent(paramMotionEvent)) {
      case 1:
        // On result 1 the current finger distance becomes the reference, and any pending
        // long-press menu is cancelled.
        cancelContextMenuTimer();

        ModelBrowser localModelBrowser = ModelBrowser.peekInstance();

        if (localModelBrowser != null) localModelBrowser.sendMessage(106, AppConstants.sMaxCount, this);

        PointF[] arrayOfPointF1 = touchHandler.getTouchPoints();
        float f1 = arrayOfPointF1[0].x - arrayOfPointF1[1].x;
        float f2 = arrayOfPointF1[0].y - arrayOfPointF1[1].y;
        this.pinchDistance = FloatMath.sqrt(f2 * f2 + f1 * f1);

        return true;
      case 2:
        PointF[] arrayOfPointF2 = touchHandler.getTouchPoints();
        float f3 = arrayOfPointF2[0].x - arrayOfPointF2[1].x;
        float f4 = arrayOfPointF2[0].y - arrayOfPointF2[1].y;
        float f5 = FloatMath.sqrt(f3 * f3 + f4 * f4);
        this.pinchScale = getScale();
        // The scale follows the distance ratio. At 1.0, fingers moving from 200 to 220 apart give
        // 1.1.
        float f6 = this.pinchScale * f5 / this.pinchDistance;

        // Dropped steps keep the old reference distance, so a slow pinch builds up until it
        // crosses the threshold.
        if (Math.abs(f6 - this.pinchScale) < scaleEpsilon) {
          return true;
        }
        // Zooms around the midpoint between the two fingers.
        float f7 = (arrayOfPointF2[0].x + arrayOfPointF2[1].x) / 2.0F;
        float f8 = (arrayOfPointF2[1].y + arrayOfPointF2[0].y) / 2.0F;

        zoomAt(f6, f7, f8, false);

        this.pinchDistance = f5;
        this.pinchScale = f6;
        return true;
      default:
        break;
      }

    }

    return false;
  }

  private String stripScheme(String paramString)
  {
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
      // The same cut applies without "http": "wap:a.b" gives "a.b". With no ':' at all, the string
      // is returned whole.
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
   * Expects the handle that detachCoreTo appended, at index 0.
   */
  public void restoreCore(Vector paramVector)
  {
    this.browserCore = ((WebViewHandle)paramVector.get(0));
  }

  public boolean isForceUseJuc()
  {
    return this.browserCore == null ? false : this.browserCore.isSecure();
  }

  public void showDialogFromItems(Vector paramVector)
  {
    Dialog localDialog = buildSingleChoiceDialog(paramVector);

    if (localDialog != null)
      localDialog.show();
  }

  public boolean isFullscreen()
  {
    return this.browserCore == null ? false : this.browserCore.isFullscreen();
  }

  public int getReadingState()
  {
    return this.browserCore == null ? 0 : this.browserCore.getProgress();
  }

  // Each item is an Object[]: label at 0, int[] selection flag at 2.
  public Dialog buildSingleChoiceDialog(Vector paramVector)
  {
    Dialog localDialog = null;

    if ((paramVector != null) && (paramVector.size() > 0))
    {
      // Previously held items are cleared before being replaced.
      if ((this.dialogItems != null) && (this.dialogItems.size() > 0)) {
        this.dialogItems.clear();
      }
      this.dialogItems = paramVector;

      this.selectedIndex = 0;

      String[] arrayOfString = new String[paramVector.size()];
      int i = 0;

      // The last item flagged 1 becomes the preselected row; with none flagged it stays 0. Items
      // of length 2 or less leave a null label.
      while (i < paramVector.size()) {
        Object[] arrayOfObject1 = (Object[])paramVector.get(i);

        if (arrayOfObject1.length > 2) {
          if (arrayOfObject1[0] != null)
            arrayOfString[i] = arrayOfObject1[0].toString();
          else {
            arrayOfString[i] = "";
          }
          int[] arrayOfInt1 = (int[])arrayOfObject1[2];

          if ((arrayOfInt1 != null) && (arrayOfInt1.length > 0) && (1 == arrayOfInt1[0]))
          {
            this.selectedIndex = i;
          }
        }

        i++;
      }

      // Confirm loads the chosen index from the same item list. Cancel only reactivates the core.
      localDialog = new UCAlertDialog.Builder(this.activity).setTitle(R.string.choose_title).setSingleChoiceItems(arrayOfString, this.selectedIndex, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
          WebViewJUC.this.selectedIndex = paramAnonymousInt;
        }
      })
      .setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
          if (WebViewJUC.this.browserCore != null) {
            WebViewJUC.this.browserCore.loadUrls(WebViewJUC.this.selectedIndex, WebViewJUC.this.dialogItems, false);

            WebViewJUC.this.browserCore.activate();
          }
        }

      })
      .setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
          WebViewJUC.this.browserCore.activate();
        }

      })
      .create();
    }

    return localDialog;
  }

  public String getCurrentUrl()
  {
    return this.browserCore == null ? null : this.browserCore.getReferer();
  }

  public void showMultiChoiceDialog(Vector paramVector)
  {
    Dialog localDialog = buildMultiChoiceDialog(paramVector);

    if (localDialog != null)
      localDialog.show();
  }

  public int getContentHeight()
  {
    return this.browserCore == null ? 0 : this.browserCore.getContentHeight();
  }

  public Dialog buildMultiChoiceDialog(Vector paramVector)
  {
    Dialog localDialog = null;

    if ((paramVector != null) && (paramVector.size() > 0))
    {
      if ((this.dialogItems != null) && (this.dialogItems.size() > 0)) {
        this.dialogItems.clear();
      }
      this.dialogItems = paramVector;
      // The initial checks come from each item's flag.
      this.checkedItems = null;
      this.checkedItems = new boolean[this.dialogItems.size()];

      String[] arrayOfString = new String[paramVector.size()];

      for (int i = 0; i < this.dialogItems.size(); i++)
      {
        Object[] arrayOfObject = (Object[])this.dialogItems.get(i);

        if (arrayOfObject.length > 2) {
          int[] arrayOfInt = (int[])arrayOfObject[2];

          if ((arrayOfInt != null) && (arrayOfInt.length > 0) && (1 == arrayOfInt[0]))
          {
            this.checkedItems[i] = true;
          }
          else
          {
            this.checkedItems[i] = false;
          }

          arrayOfString[i] = arrayOfObject[0].toString();
        }

      }

      localDialog = new UCAlertDialog.Builder(this.activity).setTitle("请选择").setMultiChoiceItems(arrayOfString, this.checkedItems, new DialogInterface.OnMultiChoiceClickListener()
      {
        @Override
        public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt, boolean paramAnonymousBoolean) {
          if ((paramAnonymousInt >= 0) && (paramAnonymousInt < WebViewJUC.this.dialogItems.size())) {
            Object[] arrayOfObject = (Object[])WebViewJUC.this.dialogItems.get(paramAnonymousInt);
            // Writes the new state back into the item as {1} or {0}, so loadUrls reads the choices
            // from the list itself.
            arrayOfObject[2] = new int[] { paramAnonymousBoolean ? 1 : 0 };
          }
        }

      })
      .setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
          if (WebViewJUC.this.browserCore != null) {
            // Index 0 with true: the selected set is taken from the flags.
            WebViewJUC.this.browserCore.loadUrls(0, WebViewJUC.this.dialogItems, true);

            WebViewJUC.this.browserCore.activate();
          }
        }

      })
      .setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener()
      {
        @Override
        public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
          WebViewJUC.this.browserCore.activate();
        }

      })
      .create();
    }

    return localDialog;
  }

  /**
   * Each plugin gets "REMOVE". Those with a view also get "BACKGROUND" and have their view
   * detached. Null entries are skipped, and the list is emptied at the end.
   */
  public void removeAllPlugins()
  {
    for (Plugin localPlugin : (Vector<Plugin>)this.plugins) {
      if (localPlugin != null) {
        localPlugin.dispatchEvent("REMOVE", null, null);

        PluginView localPluginView = localPlugin.getPluginView();

        if (localPluginView != null) {
          localPlugin.dispatchEvent("BACKGROUND", null, null);
          removeView(localPluginView);
        }
      }
    }

    this.plugins.removeAllElements();
  }

  /**
   * Shows the overlay if it is hidden. The menu and drawables are rebuilt first when the theme
   * changed since initZoomControls.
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

  public int getCoreHeight()
  {
    // Returns 32767 when there is no core.
    return this.browserCore != null ? this.browserCore.getScrollY() : 32767;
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
      this.browserCore.pauseTimers();
  }

  public void resumeTimers()
  {
    if (this.browserCore != null)
      this.browserCore.resumeTimers();
  }

  /**
   * Order: release the handle, drop dialog state, stop any waiting animation, then detach from the
   * parent.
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

    ViewGroup localViewGroup = (ViewGroup)getParent();

    if (localViewGroup != null) {
      localViewGroup.removeView(this);
    }

    this.checkedItems = null;
  }

  public void refreshCache()
  {
    // Clears the snapshot listener set by updateCache, then redraws.
    PageManager.getInstance().setLoadListener((BitmapHolder)null);

    postInvalidate();
  }

  public void syncOrientation() {
    if (this.browserCore != null) {
      int i = getOrientation();

      this.browserCore.setOpacity(i);
    }
  }

  /**
   * One timer at a time. Its task stops the timer after the first run, so each call advances one
   * step.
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
   * Plugins without a view get nothing.
   */
  public void onPauseView()
  {
    for (Plugin localPlugin : (Vector<Plugin>)this.plugins)
      if (localPlugin.getPluginView() != null)
        localPlugin.dispatchEvent("BACKGROUND", null, null);
  }

  public void detach()
  {
    if (this.browserCore != null)
      PageManager.getInstance().removePage(this.browserCore);
  }

  /**
   * Also ends any gesture routed to the menu.
   */
  public void hideOverlay()
  {
    if (this.overlayShown)
    {
      this.overlayShown = false;
      invalidate();
    }

    this.multiTouchActive = false;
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
   * Recycles bitmaps shared by every instance. drawSelection and drawMagnifier re-create them on
   * the next drag.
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
    return this.browserCore == null ? false : this.browserCore.isNavigating();
  }

  public int getViewportWidth()
  {
    return this.viewWidth;
  }

  public int getViewportHeight()
  {
    return this.viewHeight;
  }

  /**
   * Both reset methods return to the idle state 7.
   */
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
      PageManager.getInstance().getDownloadHelper().releaseHandle(this.browserCore);
  }

  public void showTextSizeDialog()
  {
    Dialog localDialog = buildTextSizeDialog();

    if (localDialog != null)
      localDialog.show();
  }

  /**
   * Clears the held items without replacing them. The chosen row index goes to setTextSize as is.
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
      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
        WebViewJUC.this.selectedIndex = paramAnonymousInt;
      }
    })
    .setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
        if (WebViewJUC.this.browserCore != null)
          WebViewJUC.this.browserCore.setTextSize(WebViewJUC.this.selectedIndex);
      }
    })
    .setNegativeButton(R.string.alert_cancel, new DialogInterface.OnClickListener()
    {
      @Override
      public void onClick(DialogInterface paramAnonymousDialogInterface, int paramAnonymousInt) {
        WebViewJUC.this.browserCore.activate();
      }
    })
    .create();
  }

  public boolean isSavedPage()
  {
    // Like isReadMode and isLoaded, this reports true when there is no core.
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

  public Bitmap captureBitmap(float paramFloat)
  {
    if (this.browserCore == null) return null;

    setViewSize(this.viewWidth, this.viewHeight);

    return this.browserCore.captureBitmap(paramFloat);
  }

  public void zoomTo(int paramInt, float paramFloat1, float paramFloat2)
  {
    if (this.browserCore != null) {
      this.browserCore.zoomTo(paramInt, paramFloat1, paramFloat2);

      postInvalidate();
    }
  }

  // Draws the selection and, while a handle is dragged, the magnifier over it.
  public void drawSelection(int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, Canvas paramCanvas)
  {
    if (this.browserCore != null) {
      if (this.nightMode != ActivityBrowser.isNightMode()) {
        loadDrawables();
      }

      // Shadow width and the start and end handle offsets for drawMagnifierBar.
      int i = (int)getResources().getDimension(R.dimen.selection_handle_width);
      int j = (int)getResources().getDimension(R.dimen.selection_handle_height);
      int k = (int)getResources().getDimension(R.dimen.selection_handle_offset);

      int m = paramInt2 - this.browserCore.getTabIndex();
      int n = paramInt4 - this.browserCore.getTabIndex();
      int i1 = paramInt1 - this.browserCore.getLineCount();
      int i2 = paramInt3 - this.browserCore.getLineCount();

      // The bar width is fixed at 3 pixels.
      drawMagnifierBar(i1, m, i2, n, paramInt5, paramInt6, 3, i, j, k, paramCanvas);

      // The magnifier needs both the page buffer and a dragged handle.
      if ((bitmapBuffer == null) || (bitmapBuffer.bitmap == null) || (this.magnifierSide < 0))
      {
        return;
      }

      if ((magnifierBitmap == null) || (magnifierBitmap.isRecycled())) {
        magnifierBitmap = Bitmap.createBitmap(magnifierWidth, magnifierHeight, Bitmap.Config.ARGB_8888);
      }

      // Reused and cleared to transparent on every frame.
      magnifierBitmap.eraseColor(0);

      Canvas localCanvas = new Canvas();

      localCanvas.setBitmap(magnifierBitmap);

      if (this.magnifierSide == 0) {
        // The dragged point lands at the bitmap's centre. For a 120x60 magnifier and a 20-high
        // line that is x 60, top 20. The other end keeps its offset from it.
        int i3 = (magnifierHeight - paramInt5) / 2;
        int i4 = magnifierWidth / 2;
        drawMagnifierBar(i4, i3, i2 - i1 + i4, n - m + i3, paramInt5, paramInt6, 3, i, j, k, localCanvas);
      } else if (this.magnifierSide == 1) {
        int i3 = (magnifierHeight - paramInt6) / 2;
        int i4 = magnifierWidth / 2;
        // Mirror case with the end handle at the centre.
        drawMagnifierBar(i1 - i2 + i4, m - n + i3, i4, i3, paramInt5, paramInt6, 3, i, j, k, localCanvas);
      }

      drawMagnifier(i1, m, paramInt5, i2, n, paramInt6, magnifierBitmap, paramCanvas);
    }
  }

  public void setThumbnail(Bitmap paramBitmap)
  {
    if (this.browserCore != null)
      this.browserCore.setThumbnail(paramBitmap);
  }

  public void drawContent(Canvas paramCanvas, boolean paramBoolean)
  {
    drawContentFull(paramCanvas, paramBoolean, true);
  }

  public void drawContentFull(Canvas paramCanvas, boolean paramBoolean1, boolean paramBoolean2)
  {
    // Saved so the canvas state is restored even when rendering throws. The edges are drawn after
    // the restore.
    int i = paramCanvas.save();
    try
    {
      if (true == this.visible) {
        renderFrame(paramCanvas, paramBoolean1, paramBoolean2);

        // Night mode fills ready pages with a fixed colour.
        if ((ActivityBrowser.isNightMode()) && (isReady())) {
          paramCanvas.drawColor(-2013265920);
        }

        if (this.waitingPage != null) {
          this.waitingPage.stopAnimation();

          this.waitingPage = null;
        }

        if (true == this.waitingShown) {
          this.waitingShown = false;
        }

        if (this.browserCore != null) {
          int j = this.browserCore.getTabIndex();

          // Scroll changes are reported only when drawing into the buffer.
          if ((j != this.lastPosition) && (paramBoolean2)) {
            onScrollChanged(this.lastPosition, j);
          }

          this.lastPosition = j;
        }
      }
      else
      {
        // forwardUrl runs once per hidden period; setVisible clears the flag.
        if (!this.waitingShown) {
          this.activity.forwardUrl(this.activity.getString(R.string.loading_title));

          this.waitingShown = true;
        }

        if (this.waitingPage == null) {
          String str = null;

          // The share-update page gets its own texts, one while spinning and one for the message.
          if ((this.currentUrl != null) && (this.currentUrl.equals("ext:update_sharepage")))
          {
            str = getResources().getString(R.string.share_page_updating);
          }

          this.waitingPage = new DrawWaitingPage(this, true, str);
        }

        if (true == this.waitingPage.isSpinning()) {
          this.waitingPage.drawWaiting(paramCanvas);
        }
        else {
          if ((this.currentUrl != null) && (this.currentUrl.equals("ext:update_sharepage"))) {
            this.waitingPage.setText(getResources().getString(R.string.share_page_loading));
          }

          this.waitingPage.drawMessage(paramCanvas);
        }

        PageManager.getInstance().setLoadListener((BitmapHolder)null);
      }
    } catch (Throwable localThrowable) {
      postInvalidate();
    }

    paramCanvas.restoreToCount(i);
    drawEdges(paramCanvas);
  }

  public void setCallback(BrowserCallback paramBrowserCallback)
  {
    if (this.browserCore != null)
      this.browserCore.setListener(paramBrowserCallback);
  }

  public void attachPlugin(Plugin paramPlugin)
  {
    // Duplicates are ignored.
    if (!this.plugins.contains(paramPlugin))
      this.plugins.add(paramPlugin);
  }

  public void attachPlugin(Plugin paramPlugin, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    // Acts only on the main thread and only for plugins added through addPlugin.
    if ((Looper.getMainLooper().getThread().equals(Thread.currentThread())) && (paramPlugin != null) && (this.plugins.contains(paramPlugin))) {
      PluginView localPluginView = paramPlugin.getPluginView();

      if (localPluginView != null)
        if (paramInt3 < 0) {
          localPluginView.setVisibility(4);
        } else {
          if (localPluginView.getParent() == null) {
            addView(localPluginView);
          }

          localPluginView.setVisibility(0);
          localPluginView.setLayoutParams(new AbsoluteLayout.LayoutParams(paramInt3, paramInt4, paramInt1, paramInt2));
        }
    }
  }

  public void coreSetFile(File paramFile)
  {
    if (this.browserCore != null)
      this.browserCore.loadFromFile(paramFile);
  }

  public void coreSetObject(Object paramObject)
  {
    if (this.browserCore != null)
      this.browserCore.addJsInterface(paramObject);
  }

  public void load(String paramString)
  {
    if (this.browserCore != null)
      this.browserCore.loadUrl(paramString);
  }

  public void loadDataWithBaseUrl(String paramString1, String paramString2)
  {
    if (this.browserCore != null)
      this.browserCore.loadWithData(paramString1, paramString2);
  }

  public void handlePaymentResult(String paramString1, String paramString2, String paramString3, String paramString4)
  {
    if (this.browserCore != null)
      this.browserCore.setCredentials(paramString1, paramString2, paramString3, paramString4);
  }

  public void onContactsLoaded(List paramList)
  {
    if (this.browserCore != null)
      this.browserCore.setHistoryList(paramList);
  }

  public void setJavaScriptEnabled(boolean paramBoolean)
  {
    if (this.browserCore != null)
      this.browserCore.setJavaScriptEnabled(paramBoolean);
  }

  public void restoreState(byte[] paramArrayOfByte)
  {
    if (this.browserCore != null)
      this.browserCore.restoreState(paramArrayOfByte);
  }

  public boolean coreSaveFile(File paramFile, byte paramByte)
  {
    return this.browserCore == null ? false : this.browserCore.saveTo(paramFile, paramByte);
  }

  public byte[] readStream(InputStream paramInputStream)
  {
    return this.browserCore != null ? this.browserCore.readStream(paramInputStream) : null;
  }

  public void startContextMenuTimer()
  {
    if (this.contextMenuTimer == null) {
      this.contextMenuTimer = new Timer();

      // The first run comes after contextMenuDelay. The task cancels the timer, so it fires once.
      if (this.contextMenuTimer != null)
        this.contextMenuTimer.schedule(new createContextMenuTask(this), contextMenuDelay, contextMenuDelay);
    }
  }

  public void cancelContextMenuTimer()
  {
    if (this.contextMenuTimer != null) {
      this.contextMenuTimer.cancel();
    }

    this.contextMenuTimer = null;
  }

  public void refreshOrientation()
  {
    if (this.browserCore != null) {
      int i = getOrientation();

      // Redraws only when the core reports itself visible for the current orientation.
      if (true == this.browserCore.isVisibleAt(i))
        postInvalidate();
    }
  }

  public boolean hasPendingLoad()
  {
    return this.browserCore == null ? false : this.browserCore.hasPendingLoad();
  }

  public boolean isReady()
  {
    return this.browserCore == null ? false : this.browserCore.isReady();
  }

  public boolean isAttached()
  {
    return this.browserCore == null ? false : this.browserCore.isAttached();
  }

  public boolean isCoreFlagAe()
  {
    return this.browserCore == null ? false : this.browserCore.isMuted();
  }

  public void closeMenu()
  {
    if (this.browserCore != null)
      this.browserCore.closeMenu();
  }

  public void showMenu()
  {
    if (this.browserCore != null)
      this.browserCore.showMenu();
  }

  public int getModel()
  {
    return this.browserCore == null ? 4 : this.browserCore.getPageStatus();
  }

  public Bitmap getThumbnail()
  {
    return this.browserCore == null ? null : this.browserCore.getScreenshot();
  }

  public boolean hasSnapshotSupport()
  {
    return this.browserCore == null ? false : this.browserCore.isSelected();
  }

  public void restoreView()
  {
    if (this.browserCore != null)
      this.browserCore.invalidateView();
  }

  public boolean hasFocusItem()
  {
    return this.browserCore == null ? false : this.browserCore.isInFront();
  }

  public void activate()
  {
    if (this.browserCore != null)
      this.browserCore.activate();
  }

  public boolean hasContent()
  {
    return this.browserCore == null ? false : this.browserCore.isCached();
  }

  public boolean isTipSuppressed()
  {
    return this.browserCore == null ? false : this.browserCore.isOffline();
  }

  public boolean isReadMode()
  {
    return this.browserCore == null ? true : this.browserCore.isReadMode();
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

  public void attachContentResolver(ContentResolver paramContentResolver)
  {
    // Failures starting the contact query are ignored.
    try
    {
      new ContactApp(this).load(paramContentResolver);
    } catch (Exception localException) {
    }
  }

  public void renderFrame(Canvas paramCanvas, boolean paramBoolean1, boolean paramBoolean2)
  {
    System.currentTimeMillis();
    try
    {
      // Returns before anything is drawn, including the selection and the menu.
      if ((this.viewWidth <= 0) || (this.viewHeight <= 0)) {
        return;
      }
      CanvasPainter localCanvasPainter = new CanvasPainter(TextMeasurer.getDefault(), paramCanvas);

      boolean bufferCreated;

      // Only the height is compared, so a change in width alone keeps the buffer.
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

      // Full repaint when drawing straight to the canvas or into a new buffer.
      boolean bool = !paramBoolean2 ? true : bufferCreated;

      painter = bitmapBuffer.createGraphics();

      // The main page records into a Picture at the clip size and plays it back after openPage.
      // Other views not using the buffer draw directly onto the canvas.
      if ((this instanceof WebViewJUCMainpage)) {
        this.picture = new Picture();

        Rect localRect = paramCanvas.getClipBounds();
        Canvas localCanvas = this.picture.beginRecording(localRect.width(), localRect.height());

        painter.drawCanvas = localCanvas;
        painter.secondaryCanvas = paramCanvas;
      } else if (!paramBoolean2) {
        painter.drawCanvas = paramCanvas;
      }
      this.orientation = getContext().getResources().getConfiguration().orientation;
      // Sampled before openPage draws; updateCache receives this earlier value.
      boolean bool1 = hasContent();
      boolean bool2;

      if (this.browserCore != null) {
        painter.save();
        bool2 = this.browserCore.openPage(painter, this.viewWidth, this.viewHeight, bool, paramBoolean1);
        painter.restore();
      } else {
        bool2 = false;
      }

      // A true result from openPage asks for another frame.
      if (bool2) {
        postInvalidate();
      }
      if ((this instanceof WebViewJUCMainpage)) {
        if (this.picture != null) {
          this.picture.endRecording();
          this.picture.draw(paramCanvas);
        }
      } else if (paramBoolean2) {
        localCanvasPainter.drawImage(bitmapBuffer, 0, 0, 20);
      }

      // Only callers passing true update the snapshot cache.
      if (paramBoolean1) {
        updateCache(bool1);
      }
    } catch (Throwable localThrowable) {
    }
    // The selection is drawn only with the network available and both touch points set.
    if ((PageManager.getInstance().isNetworkAvailable()) && (this.touchPointsStart != null) && (this.touchPointsEnd != null)) {
      drawSelection(this.touchPointsStart[0], this.touchPointsStart[1], this.touchPointsEnd[0], this.touchPointsEnd[1], this.touchPointsStart[2], this.touchPointsEnd[2], paramCanvas);
    }

    // The menu position is recomputed every frame.
    if (this.overlayShown) {
      updateZoomPosition();

      if (this.zoomY >= 0) {
        paramCanvas.save();
        paramCanvas.translate(this.zoomX, this.zoomY);

        this.zoomControls.draw(paramCanvas);
        paramCanvas.restore();
      }
    }
  }

  public void setTitle(String paramString)
  {
    if (this.browserCore != null)
      this.browserCore.setTitle(paramString);
  }

  public void putRecord(String paramString1, String paramString2)
  {
    if (this.browserCore != null)
      this.browserCore.setCookie(paramString1, paramString2);
  }

  public boolean openUrl(String paramString1, String paramString2, BrowserCallback paramBrowserCallback, boolean paramBoolean, String paramString3)
  {
    boolean bool = false;

    if (this.browserCore == null) {
      // The handle is created only on the first call.
      this.browserCore = PageManager.getInstance().getDownloadHelper().createHandle(paramString1, paramBrowserCallback);
    }

    if (this.browserCore != null) {
      bool = this.browserCore.startDownload(paramString1, paramString2, paramBrowserCallback, paramBoolean, paramString3);

      syncOrientation();
    }

    return bool;
  }

  public boolean setViewSize(int paramInt1, int paramInt2)
  {
    boolean bool = false;

    // Any difference returns true and relayouts PageManager, but non-positive sizes are not
    // stored: (0, 800) keeps the old size.
    if ((paramInt1 != this.viewWidth) || (paramInt2 != this.viewHeight)) {
      bool = true;
      if ((paramInt1 > 0) && (paramInt2 > 0)) {
        this.viewWidth = paramInt1;
        this.viewHeight = paramInt2;
      }

      this.orientation = getContext().getResources().getConfiguration().orientation;

      PageManager.getInstance().layoutPage(paramInt1, paramInt2);
    }

    return bool;
  }

  protected void onScrollChanged(int paramInt1, int paramInt2)
  {
    if (ModelBrowser.peekInstance() != null) {
      // With getNavState() 5000, height 800 and position 1200, the value sent is 3000.
      int i = this.browserCore.getNavState() - getHeight() - paramInt2;

      ModelBrowser.peekInstance().updateReadingTail(i, 0);
    }
  }

  public void coreSetPicture(int paramInt1, int paramInt2)
  {
    if (this.browserCore != null) {
      PageManager.getInstance().setPicture((Picture)null);

      if (true == this.browserCore.checkPosition(paramInt1, paramInt2))
        postInvalidate();
    }
  }

  public void setDrawEnabled(boolean paramBoolean)
  {
    this.visible = paramBoolean;

    // Showing the view drops the waiting page. Either way, the next hidden period forwards again.
    if ((true == paramBoolean) && (this.waitingPage != null)) {
      this.waitingPage.stopAnimation();
      this.waitingPage = null;
    }

    this.waitingShown = false;
  }

  public void findText(String paramString)
  {
    if (this.browserCore != null)
      this.browserCore.findText(paramString);
  }

  // Hands the freshly drawn frame to the page manager as a cached snapshot.
  public void updateCache(boolean paramBoolean)
  {
    // The main page hands over its recorded Picture only while not ready and not animating.
    if ((this instanceof WebViewJUCMainpage)) {
      boolean bool = this.browserCore.isAnimating();

      if ((!isReady()) && (!bool) && (this.picture != null)) {
        try {
          PageManager.getInstance().setPicture(this.picture);
          showMenu();
        } catch (Exception localException) {
        }
      } else {
        PageManager.getInstance().setPicture((Picture)null);
      }
    } else if ((!isReady()) && (this.progress >= 99) && (!paramBoolean) && (isReadMode())) {
      try {
        // A cache of the same size is overwritten in place; otherwise it is replaced by a new
        // copy.
        if ((cachedBuffer != null) && (cachedBuffer.getWidth() == bitmapBuffer.getWidth()) && (cachedBuffer.getHeight() == bitmapBuffer.getHeight())) {
          new Canvas(cachedBuffer.bitmap).drawBitmap(bitmapBuffer.bitmap, 0.0F, 0.0F, this.paint);
        } else {
          if (cachedBuffer != null) {
            cachedBuffer.recycle();
            cachedBuffer = null;
          }

          cachedBuffer = BitmapHolder.subImage(bitmapBuffer, 0, 0, this.viewWidth, this.viewHeight, 0);
        }

        PageManager.getInstance().setLoadListener(cachedBuffer);
        closeMenu();
      } catch (Throwable localThrowable) {
      }
    } else {
      PageManager.getInstance().setLoadListener((BitmapHolder)null);
    }
  }

  public void setMenuShowing(boolean paramBoolean)
  {
    this.touchAllowed = paramBoolean;
  }

  public void setZoomMode(int paramInt)
  {
    if (this.browserCore != null) {
      this.browserCore.setZoomMode(paramInt);
      refreshCache();
    }
  }

  public void loadUrl(String paramString, BrowserCallback paramBrowserCallback)
  {
    // A null URL does nothing.
    if (paramString == null) return;

    // "sms:" loads keep the plugins; anything else removes them first.
    if (!paramString.startsWith("sms:")) {
      removeAllPlugins();
    }

    // Stored before the prefixes are stripped, so drawContentFull compares the raw string.
    this.currentUrl = paramString;

    int i = -1;
    boolean bool1 = false;
    boolean bool2 = false;
    String str1 = paramString;

    if ((str1.startsWith("ext:dt_search/")) || (str1.startsWith("ext:dt_page/")) || (str1.startsWith("ext:cm_page/")))
    {
      // Cuts at the first '/': "ext:dt_page/x" gives "x".
      str1 = str1.substring(str1.indexOf('/') + 1);
    }

    // Each prefix is checked once, in this order. "wap:forceusejuc:x" loses both prefixes, but
    // "forceusejuc:wap:x" keeps "wap:x".
    if (str1.startsWith("wap:"))
    {
      str1 = str1.substring(4);
      i = 1;
      bool2 = true;
    }

    if (str1.startsWith("forceusejuc:")) {
      bool1 = true;
      str1 = str1.substring(12);
    }

    // With a core, "ext:null" returns before callbacks or timers change.
    if ((str1 != null) && (str1.equals("ext:null")) && (this.browserCore != null))
    {
      return;
    }

    String str2 = PageManager.getInstance().getHelpUrl();
    String str3 = PageManager.getInstance().getAboutUrl();

    // Without a core, every branch obtains a new handle and installs the callback. Only the last
    // branch also passes the URL to obtainHandle and syncs orientation.
    if (this.browserCore == null) {
      if ((str2 != null) && (str1.startsWith(str2)))
      {
        this.browserCore = PageManager.getInstance().getDownloadHelper().obtainHandle(null, paramBrowserCallback, i, bool2);

        setCallback(paramBrowserCallback);
        this.browserCore.loadPage(str1, i, bool2);
      }
      else if ((str3 != null) && (str1 != null) && (str1.startsWith(str3)))
      {
        this.browserCore = PageManager.getInstance().getDownloadHelper().obtainHandle(null, paramBrowserCallback, i, bool2);

        setCallback(paramBrowserCallback);
        this.browserCore.loadPage(str1, i, bool2);
      } else if (str1.startsWith("ext:press_button"))
      {
        this.browserCore = PageManager.getInstance().getDownloadHelper().obtainHandle(null, paramBrowserCallback, i, bool2);

        setCallback(paramBrowserCallback);
        this.browserCore.loadPage(str1, i, bool2);
      }
      else if (str1.startsWith("ext:openwindowbackground"))
      {
        // Passes the URL to obtainHandle but starts no load. "ext:null" below loads nothing
        // either.
        this.browserCore = PageManager.getInstance().getDownloadHelper().obtainHandle(str1, paramBrowserCallback, i, bool2);

        setCallback(paramBrowserCallback);
      }
      else if ((str1 != null) && (str1.equals("ext:null")))
      {
        this.browserCore = PageManager.getInstance().getDownloadHelper().obtainHandle(null, paramBrowserCallback, i, bool2);

        setCallback(paramBrowserCallback);
      }
      else if ((str1 != null) && ((str1.equals("u:zi")) || (str1.startsWith("viewmaincontent:"))))
      {
        this.browserCore = PageManager.getInstance().getDownloadHelper().obtainHandle(null, paramBrowserCallback, i, bool2);

        setCallback(paramBrowserCallback);
        this.browserCore.loadPage(str1, i, bool2);
      } else if ((str1 != null) && (str1.equals("ext:sharepage")))
      {
        this.browserCore = PageManager.getInstance().getDownloadHelper().obtainHandle(null, paramBrowserCallback, i, bool2);

        setCallback(paramBrowserCallback);
        this.browserCore.loadPage(str1, i, bool2);
      } else if (str1.equals("ext:update_sharepage"))
      {
        this.browserCore = PageManager.getInstance().getDownloadHelper().obtainHandle(null, paramBrowserCallback, i, bool2);

        setCallback(paramBrowserCallback);
        this.browserCore.loadPage(str1, i, bool2);
      } else if (str1.startsWith("ext:dt_xhtml_page"))
      {
        this.browserCore = PageManager.getInstance().getDownloadHelper().obtainHandle(null, paramBrowserCallback, i, bool2);

        setCallback(paramBrowserCallback);
        this.browserCore.loadPage(str1, i, bool2);
      } else if (str1.startsWith("ext:report_website"))
      {
        this.browserCore = PageManager.getInstance().getDownloadHelper().obtainHandle(null, paramBrowserCallback, i, bool2);

        setCallback(paramBrowserCallback);
        this.browserCore.loadPage(str1, i, bool2);
      }
      else if ((str1 != null) && (str1.startsWith("ext:readpage:")))
      {
        this.browserCore = PageManager.getInstance().getDownloadHelper().obtainHandle(null, paramBrowserCallback, i, bool2);

        setCallback(paramBrowserCallback);
        this.browserCore.loadPage(str1, i, bool2);
      }
      else
      {
        this.browserCore = PageManager.getInstance().getDownloadHelper().obtainHandle(str1, paramBrowserCallback, i, bool2);

        setCallback(paramBrowserCallback);

        this.browserCore.loadPage(str1, i, bool2);

        syncOrientation();
      }

    }
    else
    {
      setCallback(paramBrowserCallback);
      pauseTimers();

      // With a core, "ext:download" resets the zoom instead of loading.
      if (str1.startsWith("ext:download"))
        resetZoom();
      else {
        this.browserCore.loadPage(str1, i, bool2);
      }
    }
    // "forceusejuc:" turns JavaScript on after the load starts.
    if (bool1) {
      setJavaScriptEnabled(true);
    }
    // Timers paused above stay paused for these two pages.
    if ((!str1.startsWith("ext:update_sharepage")) && (!str1.contains("ext:scan_addr_book")))
    {
      resumeTimers();
    }
    if (!hasPendingLoad()) {
      syncOrientation();
    }
    activate();
  }

  public void setRollDirection(int paramInt)
  {
    if (this.browserCore != null) {
      // 0 keeps the last direction but still starts a roll.
      if (paramInt < 0) {
        this.rollPageUp = false;
      } else if (paramInt > 0) {
        this.rollPageUp = true;
      }

      startRollPage();
    }
  }

  public void applyPixels(int[] paramArrayOfInt1, int[] paramArrayOfInt2)
  {
    // Both arrays are kept by reference as {x, y, line height} and read on every frame.
    this.touchPointsStart = paramArrayOfInt1;
    this.touchPointsEnd = paramArrayOfInt2;
  }

  public boolean coreKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    try
    {
      // Returns true whenever a core took the key without throwing.
      if (this.browserCore != null) {
        this.browserCore.dispatchKey(paramInt, paramKeyEvent);

        return true;
      }
    }
    catch (Exception localException) {
    }
    return false;
  }

  public void setPriority(int paramInt)
  {
    if (this.browserCore != null)
      this.browserCore.setPriority(paramInt);
  }

  public boolean coreKeyUp(int paramInt, KeyEvent paramKeyEvent)
  {
    try
    {
      if (this.browserCore != null) {
        this.browserCore.dispatchKeyUp(paramInt, paramKeyEvent);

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
      this.browserCore.setTextZoom(paramInt);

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

  public int getOrientation()
  {
    int i;
    try
    {
      // Before layout, the stored display mode is used. Landscape means the width exceeds the
      // smaller display side by more than 20: with a smaller side of 480, width 501 is landscape.
      i = getWidth() == 0 ? AppConstants.sDisplayMode : getWidth() - 20 > this.activity.getSmallerDisplaySize() ? AppConstants.ORIENTATION_LANDSCAPE : AppConstants.ORIENTATION_PORTRAIT;
    }
    catch (Exception localException)
    {
      i = AppConstants.sDisplayMode;
    }

    return i;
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

  public int getColorAt(int paramInt) {
    return this.browserCore == null ? 4 : this.browserCore.getColorAt(paramInt);
  }

  public void setPending(boolean paramBoolean)
  {
    this.pendingFlag = paramBoolean;
  }

  public void zoomByStep(int paramInt) {
    if (this.browserCore != null) {
      this.browserCore.zoomTo(paramInt, -1.0F, -1.0F);

      postInvalidate();
    }
  }

  protected void drawEdges(Canvas paramCanvas)
  {
    if (bottomEdgeDrawable != null) {
      int j = bottomEdgeDrawable.getIntrinsicHeight();

      // Drawables with no intrinsic height, such as colours that report -1, get 5 pixels.
      int k = j <= 0 ? 5 : j;

      bottomEdgeDrawable.setBounds(0, getHeight() - k, getWidth(), getHeight());

      bottomEdgeDrawable.draw(paramCanvas);
    }

    if (topEdgeDrawable != null) {
      int j = topEdgeDrawable.getIntrinsicHeight();

      int k = j <= 0 ? 5 : j;

      topEdgeDrawable.setBounds(0, 0, getWidth(), k);

      topEdgeDrawable.draw(paramCanvas);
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

  @Override
  public void onDraw(Canvas paramCanvas)
  {
    drawContent(paramCanvas, true);
  }

  @Override
  protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    super.onLayout(paramBoolean, paramInt1, paramInt2, paramInt3, paramInt4);

    getResources().getDimension(R.dimen.browser_bar_height);

    int j = paramInt3 - paramInt1;

    int k = paramInt4 - paramInt2;
    try
    {
      // A size change from layout triggers an orientation check. Failures are ignored.
      this.dirty = setViewSize(j, k);
      if (this.dirty) {
        refreshOrientation();
      }
    }
    catch (Exception localException)
    {
    }
  }

  /**
   * Always consumes the event. Order of handling: menu routing, visibility, pinch, then the
   * single-touch state machine on touchState.
   */
  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    // A gesture that started on the overlay menu stays with it until released.
    if (this.multiTouchActive) {
      int j;

      switch (paramMotionEvent.getAction())
      {
      case 0:
        j = 0;
        break;
      case 1:
        this.multiTouchActive = false;
        j = 1;
        break;
      case 2:
        j = 2;
        break;
      // Any other action, such as cancel, is sent as a release and ends the routing.
      default:
        this.multiTouchActive = false;
        j = 1;
        break;
      }

      return this.zoomControls.dispatchTouch((byte)j, (int)paramMotionEvent.getX() - this.zoomX, (int)paramMotionEvent.getY() - this.zoomY);
    }

    if (paramMotionEvent.getAction() == 0)
    {
      if (ModelBrowser.peekInstance() != null) {
        ModelBrowser.peekInstance().postMessage(152);
      }
      // A down inside the visible menu claims the whole gesture for it.
      if ((this.overlayShown) && (isInZoomControls((int)paramMotionEvent.getX(), (int)paramMotionEvent.getY())))
      {
        this.multiTouchActive = true;
        return this.zoomControls.dispatchTouch((byte)0, (int)paramMotionEvent.getX() - this.zoomX, (int)paramMotionEvent.getY() - this.zoomY);
      }

    }

    this.multiTouchActive = false;

    // A hidden view swallows every event.
    if (!this.visible) {
      return true;
    }

    if (handleMultiTouch(paramMotionEvent)) {
      return true;
    }

    int i = paramMotionEvent.getAction();

    boolean bool1 = isReady();

    boolean bool2 = this instanceof WebViewJUCMainpage;

    // When the core is not ready or not attached, an existing selection turns the touch into a
    // selection drag.
    if ((!bool1) || (!isAttached()))
    {
      if ((SelectionManager.getInstance().isActive()) && (SelectionManager.getInstance().hasSelection())) {
        this.touchState = 8;
      }

    }

    // Novel mode applies only to non-main pages that are neither ready nor muted, with the
    // "uc_pref_novel_mode" preference at "1" and no active selection.
    if ((bool2) || (bool1) || (isCoreFlagAe()) || (!"1".equals(PageManager.getInstance().getHistoryHelper().getPrefString("uc_pref_novel_mode"))) || (SelectionManager.getInstance().isActive()))
    {
      this.novelMode = 0;
    }
    else {
      this.novelMode = 1;
    }

    if (i == 0) {
      // Cleared so that this gesture's moves are handled.
      this.touchAllowed = false;

      this.downX = ((int)paramMotionEvent.getX());
      this.downY = ((int)paramMotionEvent.getY());

      // Every down reaches the core first.
      this.browserCore.dispatchTouch(paramMotionEvent);

      // A down while flinging becomes state 2. If it never becomes a drag, its release only
      // cancels the menu timer.
      if (11 == this.touchState) {
        if (!SelectionManager.getInstance().isActive())
          startContextMenuTimer();
        this.browserCore.requestFocusNodeHref();
        this.touchState = 2;
      }
      else if ((8 != this.touchState) && (4 != this.touchState))
      {
        this.touchDownTime = System.currentTimeMillis();

        if (!SelectionManager.getInstance().isActive())
          startContextMenuTimer();
        this.touchState = 1;
      }

      // An existing selection takes precedence: the touch drags a handle, and the magnifier
      // follows the side touched.
      if (SelectionManager.getInstance().hasSelection()) {
        this.touchState = 8;

        int i2 = SelectionManager.getInstance().selectionSide();

        if (i2 != -1) {
          if (i2 == 0) {
            setMagnifierLeft();
          } else if (i2 == 1) {
            setMagnifierRight();
          }
        }
      }
      else if (SelectionManager.getInstance().isActive())
      {
        this.touchState = 1;
      }

      if (SelectionManager.getInstance().isActive())
        hideOverlay();
    } else if (2 == i) {
      // Moves are ignored in state 7, and also after setMenuShowing(true) until the next down.
      if (7 == this.touchState) {
        return true;
      }

      if (true == this.touchAllowed) {
        return true;
      }

      int m = 0;
      switch (this.touchState) {
      case 1:
      case 2:
        int i3 = (int)(this.downX - paramMotionEvent.getX());
        int i4 = (int)(this.downY - paramMotionEvent.getY());

        // A drag starts beyond touchSlop across or touchSlopY down. With slop 16 that is 17 across
        // or 7 down. Smaller moves are swallowed.
        if (Math.abs(i3) > this.touchSlop) {
          m = 1;
        }
        if (Math.abs(i4) > this.touchSlopY) {
          m = 1;
        }

        if (m == 0)
          return true;
        cancelContextMenuTimer();

        ModelBrowser localModelBrowser1 = ModelBrowser.peekInstance();

        if ((bool1) && (localModelBrowser1 != null)) localModelBrowser1.sendMessage(106, AppConstants.sLayoutFlag, this);

        else if (localModelBrowser1 != null) localModelBrowser1.sendMessage(106, AppConstants.sMaxCount, this);
        if (this.velocityTracker == null) {
          this.velocityTracker = VelocityTracker.obtain();
        }
        if (this.velocityTracker != null) this.velocityTracker.addMovement(paramMotionEvent);

        this.touchState = 3;

        // Lock the drag to one axis when it is clearly horizontal or vertical.
        if (bool1) {
          this.gestureAxis = 1;
          this.anchorX = this.downX;
          this.anchorY = this.downY;

          float f1 = paramMotionEvent.getX();
          float f2 = paramMotionEvent.getY();

          int i6 = (int)(this.anchorX - f1);
          int i7 = (int)(this.anchorY - f2);

          int i8 = Math.abs(i6);
          int i9 = Math.abs(i7);

          // The ratio is 1.5, so 30 across and 10 down locks horizontally. The locked coordinate
          // is set to the anchor before the core sees the event.
          if (i8 > i9 * 1.5F) {
            this.gestureAxis = 2;
            // True when the finger moves left (horizontal lock) or up (vertical lock).
            this.swipePositive = (i6 > 0);

            paramMotionEvent.setLocation(f1, this.anchorY);
            this.anchorX = f1;
          }
          else if (i9 > i8 * 1.5F) {
            this.gestureAxis = 3;
            this.swipePositive = (i7 > 0);

            paramMotionEvent.setLocation(this.anchorX, f2);
            this.anchorY = f2;
          }
        }

        break;
      case 3:
        if (this.velocityTracker != null) {
          this.velocityTracker.addMovement(paramMotionEvent);
        }

        if (bool1) {
          float f3 = paramMotionEvent.getX();
          float f4 = paramMotionEvent.getY();

          int i1 = (int)(this.anchorX - f3);
          int k1 = (int)(this.anchorY - f4);

          int n = i1 * i1 + k1 * k1;

          // Steps shorter than touchSlop from the last anchor are swallowed and leave the anchor
          // in place, so slow drags add up.
          if (n < this.touchSlopSquared) {
            return true;
          }

          int i10 = Math.abs(i1);
          int i11 = Math.abs(k1);

          if ((this.gestureAxis == 2) || (this.gestureAxis == 3))
          {
            if (this.gestureAxis == 2) {
              // The lock is released once the cross-axis travel dominates 1.5-fold and exceeds
              // SWIPE_MIN_DISTANCE (80).
              if ((i11 > i10 * 1.5F) && (i11 > 80)) {
                this.gestureAxis = 1;
              }
              // A reversal beyond touchSlop switches to state 4. Moving left, a step of 20 to the
              // right with slop 16 qualifies. States 4 and 5 are never re-evaluated.
              if ((i10 > i11 * 1.5F) && (((this.swipePositive) && (i1 < -this.touchSlop)) || ((!this.swipePositive) && (i1 > this.touchSlop)))) {
                this.gestureAxis = 4;
              }
            }
            else
            {
              if ((i10 > i11 * 1.5F) && (i10 > 80)) {
                this.gestureAxis = 1;
              }
              if ((i11 > i10 * 1.5F) && (((this.swipePositive) && (k1 < -this.touchSlop)) || ((!this.swipePositive) && (k1 > this.touchSlop)))) {
                this.gestureAxis = 5;
              }
            }

          }

          // Locked axes project the event onto the axis; a free drag only moves the anchor.
          if ((this.gestureAxis == 2) || (this.gestureAxis == 4)) {
            paramMotionEvent.setLocation(f3, this.anchorY);
            this.anchorX = f3;
          } else if ((this.gestureAxis == 3) || (this.gestureAxis == 5)) {
            paramMotionEvent.setLocation(this.anchorX, f4);
            this.anchorY = f4;
          } else {
            this.anchorX = f3;
            this.anchorY = f4;
          }
        }

        break;
      default:
        break;
      }

      // Moves are dispatched in every state that gets this far, including 4 and 8.
      this.browserCore.dispatchTouch(paramMotionEvent);
    }
    else if (1 == i) {
      boolean bool3 = true;

      // Reset on every release; only a drag sets it again.
      BrowserController.flingVelocityY = 0;
      switch (this.touchState)
      {
      case 1:
        cancelContextMenuTimer();
        if (bool1) {
          // Wait briefly for a second tap before passing the tap on.
          this.currentEvent = MotionEvent.obtain(paramMotionEvent);
          this.pendingTapTime = this.touchDownTime;
          this.touchState = 4;

          // This wait counts 300 ms from the release, but the second tap's window counts 400 ms
          // from the first down.
          this.mHandler.sendEmptyMessageDelayed(LONG_PRESS_MESSAGE, 300L);
        }
        else
        {
          // When not ready, the tap goes to the core at once. In novel mode, a display mode of -1
          // before the tap makes the tap's y the new priority.
          if (this.novelMode == 1) {
            boolean bool5 = this.browserCore.getDisplayMode() == -1;
            this.browserCore.dispatchTouch(paramMotionEvent);
            if (bool5) {
              setPriority((int)paramMotionEvent.getY());
            }
          } else {
            this.browserCore.dispatchTouch(paramMotionEvent);
          }
          this.touchState = 7;
        }

        // With an active selection, a release outside it sends event 83 with 0 and false, and the
        // overlay stays hidden.
        if ((!SelectionManager.getInstance().isActive()) || (SelectionManager.getInstance().hitTest(paramMotionEvent.getX(), paramMotionEvent.getY())) || (ModelBrowser.peekInstance() == null))
          break;
        ModelBrowser.peekInstance().sendMessage(83, 0, Boolean.valueOf(false));
        bool3 = false;

        break;
      case 2:
        cancelContextMenuTimer();
        this.touchState = 7;
        break;
      case 3:
        int i4;
        int k;

        if (this.velocityTracker != null) {
          // Velocities are in pixels per second.
          this.velocityTracker.computeCurrentVelocity(1000);

          i4 = (int)this.velocityTracker.getXVelocity();

          k = BrowserController.flingVelocityY = (int)this.velocityTracker.getYVelocity();
        } else {
          k = 0;
          i4 = 0;
        }

        this.browserCore.dispatchTouch(paramMotionEvent);

        if (this.velocityTracker != null) {
          // The core receives the release velocity through setScroll. The tracker is recycled, so
          // the next drag obtains a new one.
          this.touchState = 11;

          this.browserCore.setScroll(i4, k);

          if (this.velocityTracker != null) {
            this.velocityTracker.recycle();
            this.velocityTracker = null;
          }
          bool3 = false;
        }
        else {
          this.touchState = 7;
        }
        break;
      case 4:
        // A second release within 400 ms of the first down zooms at the release point. A later one
        // leaves the state to the pending message.
        if (System.currentTimeMillis() < this.pendingTapTime + 400L) {
          this.touchState = 7;
          this.zoomAt(-1.0F, paramMotionEvent.getX(), paramMotionEvent.getY(), true);
        }
        break;
      case 8:
        this.browserCore.dispatchTouch(paramMotionEvent);
        // Ending a handle drag frees the magnifier and tells SelectionManager where the drag
        // ended.
        if (SelectionManager.getInstance().isActive()) {
          endSelection();

          int i3 = (int)paramMotionEvent.getX();
          int i2 = (int)paramMotionEvent.getY();

          SelectionManager.getInstance().resetBusy(i3, i2);
        }
        break;
      default:
        break;
      }

      // Releases that neither fling nor dismiss the selection show the menu again.
      if ((bool3) && (SelectionManager.getInstance().isActive())) {
        refreshTheme();
      }
      // Runs on every release.
      flingScroll();
    }

    return true;
  }

  @Override
  protected void onWindowVisibilityChanged(int paramInt)
  {
    // Plugins get "BACKGROUND" whenever the window is not VISIBLE.
    if (paramInt != 0) {
      onPauseView();
    }

    super.onWindowVisibilityChanged(paramInt);
  }

  public byte getState()
  {
    return this.browserCore == null ? -1 : this.browserCore.getState();
  }

  /**
   * 0 for a picture (the engine wraps a plain picture in a link to "img"), 1 for a link, also one
   * around a picture, and 2 for anything else.
   */
  public int getFocusType()
  {
    if (this.browserCore == null)
      return -1;
    int i = getUrlType();
    String url = getFocusUrl();
    if (i == 1 || (i == 0 && url != null && UrlCodec.isNotImage(url)))
      return 1;
    return i == 0 ? 0 : 2;
  }

  public void clearHistory()
  {
    PageManager.getInstance().clearHistory();
  }

  public void removeForwardEntry()
  {
    if (this.browserCore != null)
      this.browserCore.clearFormAuto();
  }

  public void setProgress(int paramInt)
  {
    this.progress = paramInt;
  }

  public void syncCoreOrientation()
  {
    try
    {
      if (this.browserCore != null) {
        int i = getOrientation();
        this.browserCore.setLayer(i);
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
    return this.browserCore == null ? 2 : this.browserCore.getMaxScroll();
  }

  public void resetZoom()
  {
    if (this.browserCore != null)
      this.browserCore.resetZoom();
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
    return this.browserCore == null ? true : this.browserCore.isLoaded();
  }

  public int getPageCount() {
    return this.browserCore == null ? -1 : this.browserCore.getPageCount();
  }

  public String getUserAgent() {
    return this.browserCore == null ? null : this.browserCore.getUserAgent();
  }

  public void detachCoreTo(Vector paramVector)
  {
    // The view drops its handle; restoreCore takes it back from the Vector's first slot.
    WebViewHandle localWebViewHandle = this.browserCore;

    this.browserCore = null;
    paramVector.add(localWebViewHandle);
  }

  public boolean hasFocusUrl() {
    return this.browserCore == null ? false : this.browserCore.isCapturing();
  }

  public boolean isVisible() {
    return this.visible;
  }

  /**
   * An existing waiting page is kept, but its animation is stopped.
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
    return this.browserCore == null ? 0 : this.browserCore.getContentHeight();
  }

  /**
   * True while the window's loader task is still running.
   */
  public boolean isLoading()
  {
    return this.browserCore == null ? false : !this.browserCore.isReadMode();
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
    return this.browserCore == null ? null : this.browserCore.getUserAgent();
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
    return this.dirty;
  }

  /**
   * Sets the page's auto-refresh interval in seconds (30 to 999).
   */
  public void coreSetStringC(String paramString)
  {
    PageManager.getInstance().setRefreshInterval(paramString);
  }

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
  public int getStepFor(int paramInt)
  {
    return 1;
  }

  @Override
  public int getMaxZoom()
  {
    return 1;
  }

  @Override
  public boolean zoomIn()
  {
    // zoomByStep takes 2 to zoom in and 1 to zoom out.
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

/*
 * Lays its children out side by side as full-width pages and moves between them by horizontal
 * scrolling, drawing indicator dots, an optional footer and a main bar across the bottom. In
 * dispatchTouchEvent, a touch starting in the bottom main-bar strip goes to the bar and any other
 * goes to the page under the finger. Events a target does not handle fall through to onTouchEvent,
 * which drags the view and snaps to a page on release. Snaps start in scrollToPage, and
 * computeScroll commits pendingPage as currentPage when the animation ends. While a drag runs,
 * pages are drawn from a recorded Picture.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.uc.resource.ResourceManager;
import com.uc.widget.Refreshable;

public class Workspace extends ViewGroup
  implements Refreshable
{
  private static final int INVALID_PAGE = -1;
  /**
   * Pixels a drag may go past either end of the page strip, checked in the move case of
   * onTouchEvent.
   */
  private static final int OVERSCROLL = 10;
  /**
   * Milliseconds of snap animation per pixel of distance, so a 300-pixel snap takes 480 ms.
   */
  private static final float SCROLL_DURATION_FACTOR = 1.6F;
  private static final int DEFAULT_PAGE = 1;
  /**
   * Pixels per millisecond of averaged drag speed above which a release moves one page whatever
   * the scroll position.
   */
  private static final float FLING_VELOCITY_THRESHOLD = 0.14F;
  private static final int TOUCH_STATE_REST = 0;
  private static final int TOUCH_STATE_SCROLLING = 1;
  /**
   * Starts at 20 and is overwritten by initViews with the scaled system touch slop; being static,
   * the value is shared by all instances.
   */
  private static int touchSlop = 20;
  private Scroller scroller;
  private int indicatorSpacing;
  private Drawable backgroundDrawable;
  private Drawable selectedIndicator;
  private Drawable unselectedIndicator;
  private int indicatorHeight;
  private Drawable footerDrawable;
  private int barPadding;
  private ViewMainBarMainPage mainBar;
  private int mainBarHeight;
  private Bitmap wallpaper;
  private boolean initialized;
  private int currentPage;
  private float touchDownX;
  private float touchDownY;
  private long lastTouchTime;
  private float velocity;
  private int pendingPage = INVALID_PAGE;
  private int initialTouchSlop = Workspace.touchSlop;
  private int touchState = TOUCH_STATE_REST;
  private boolean firstLayout = true;
  /**
   * While non-null, dispatchDraw paints this recording instead of the live children; built by
   * ensurePictureCache and cleared when a snap completes.
   */
  private Picture pageCache = null;
  // -1: no target, -2: the main bar, otherwise the index of the touched page
  private int touchedChild = -1;
  /**
   * Last thumbnail made by getPageThumbnail, reused while lastIndex matches the requested index;
   * -1 means none made yet.
   */
  Bitmap pageThumbnail = null;
  protected int lastIndex = -1;

  public Workspace(Context context)
  {
    this(context, null, 0);
  }

  public Workspace(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }

  public Workspace(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);
    initViews();
  }

  /**
   * Picks the page to settle on after a drag: a fling above the threshold moves one page in the
   * fling's direction from currentPage, clamped here to 0..2 and later to the child range by
   * scrollToPage.
   */
  private void snapToPage(float flingVelocity)
  {
    int width = getWidth();
    int page = this.currentPage;
    int targetPage;
    if (Math.abs(flingVelocity) > FLING_VELOCITY_THRESHOLD)
    {
      targetPage = (flingVelocity > 0.0F ? 1 : -1) + page;
      if (targetPage < 0)
        targetPage = 0;
      if (targetPage > 2)
        targetPage = 2;
    }
    else
    {
      // Without a fling the page whose half-width holds the scroll offset wins, e.g. width 480 and
      // scrollX 700 gives (700+240)/480 = 1.
      targetPage = (getScrollX() + width / 2) / width;
    }
    scrollToPage(targetPage);
  }

  /**
   * Draws one dot per child in a row centered above the main bar, the current page with the
   * selected drawable; the canvas is shifted by scrollX so the row stays fixed on screen while
   * pages scroll.
   */
  private void drawIndicators(Canvas canvas)
  {
    canvas.save();
    canvas.translate(getScrollX(), getMeasuredHeight() - this.indicatorHeight - ResourceManager.getInstance().getDimensionPixelSize(R.dimen.main_bar_height));
    int count = getChildCount();
    // Row width is a gap before each dot plus one after the last, one selected dot and count-1
    // unselected ones; e.g. 3 pages, spacing 10, dots 8 wide gives 40+8+16 = 64.
    int totalWidth = this.indicatorSpacing * (count + 1);
    if (this.selectedIndicator != null)
      totalWidth += this.selectedIndicator.getIntrinsicWidth();
    if (this.unselectedIndicator != null)
      totalWidth += this.unselectedIndicator.getIntrinsicWidth() * (count - 1);
    canvas.translate((getMeasuredWidth() - totalWidth) / 2, 0.0F);
    if (this.backgroundDrawable != null)
    {
      this.backgroundDrawable.setBounds(0, 0, totalWidth, this.indicatorHeight);
      this.backgroundDrawable.draw(canvas);
    }
    // These offsets center each dot drawable vertically within indicatorHeight.
    int unselectedOffset;
    if (this.unselectedIndicator == null)
      unselectedOffset = 0;
    else
      unselectedOffset = (this.indicatorHeight - this.unselectedIndicator.getIntrinsicHeight()) / 2;
    int selectedOffset;
    if (this.selectedIndicator == null)
      selectedOffset = 0;
    else
      selectedOffset = (this.indicatorHeight - this.selectedIndicator.getIntrinsicHeight()) / 2;
    for (int n = 0; n < count; n++)
    {
      // Each iteration moves right by the gap and then by the drawn dot's width, and undoes its
      // vertical shift at once, so dots advance along one line.
      canvas.translate(this.indicatorSpacing, 0.0F);
      if ((n == this.currentPage) && (this.selectedIndicator != null))
      {
        canvas.translate(0.0F, selectedOffset);
        this.selectedIndicator.draw(canvas);
        canvas.translate(this.selectedIndicator.getIntrinsicWidth(), -selectedOffset);
      }
      else if (this.unselectedIndicator != null)
      {
        canvas.translate(0.0F, unselectedOffset);
        this.unselectedIndicator.draw(canvas);
        canvas.translate(this.unselectedIndicator.getIntrinsicWidth(), -unselectedOffset);
      }
    }
    canvas.restore();
  }

  /**
   * Called from every constructor; creates the scroller and main bar, reads sizes from
   * ResourceManager and registers this view as the bar's Refreshable listener.
   */
  private void initViews()
  {
    this.scroller = new Scroller(getContext());
    touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    ResourceManager resourceManager = ResourceManager.getInstance();
    this.indicatorSpacing = resourceManager.getDimensionPixelSize(R.dimen.workspace_indicator_spacing);
    this.indicatorHeight = resourceManager.getDimensionPixelSize(R.dimen.workspace_indicator_height);
    this.barPadding = resourceManager.getDimensionPixelSize(R.dimen.workspace_bar_padding);
    this.mainBar = new ViewMainBarMainPage(getContext());
    this.mainBar.setListener(this);
    this.mainBarHeight = resourceManager.getDimensionPixelSize(R.dimen.main_bar_height);
  }

  /**
   * Scroll offset of the last page, width times (children - 1); with no children it is negative.
   */
  private int getMaxScrollX()
  {
    return getMeasuredWidth() * (-1 + getChildCount());
  }

  private void snapToCurrentPage()
  {
    snapToPage(0.0F);
  }

  /**
   * Shifts the event into the child's coordinates by adding scrollX minus the child's left edge,
   * then shifts it back so the caller can still pass it unchanged to onTouchEvent; e.g. page 1 at
   * left 480 with scrollX 480 keeps x as is.
   */
  private boolean dispatchToChild(View child, MotionEvent event)
  {
    float dx = getScrollX() - child.getLeft();
    event.offsetLocation(dx, 0.0F);
    boolean handled = child.dispatchTouchEvent(event);
    event.offsetLocation(-dx, 0.0F);
    return handled;
  }

  /**
   * Starts an animated scroll to the clamped page and returns true, or does nothing and returns
   * false while an earlier animation still runs; currentPage changes only later in computeScroll.
   */
  boolean scrollToPage(int requestedPage)
  {
    boolean started;
    if (!this.scroller.isFinished())
    {
      started = false;
    }
    else
    {
      int page = Math.max(0, Math.min(requestedPage, -1 + getChildCount()));
      int pageChanges = page != this.currentPage ? 1 : 0;
      this.pendingPage = page;
      View focused = getFocusedChild();
      // Focus held inside the page being left is dropped so it does not remain on an off-screen
      // page.
      if ((focused != null) && (pageChanges != 0) && (focused == getChildAt(this.currentPage)))
        focused.clearFocus();
      int distance = page * getWidth() - getScrollX();
      this.scroller.startScroll(getScrollX(), 0, distance, 0, (int)(Math.abs(distance) * SCROLL_DURATION_FACTOR));
      invalidate();
      started = true;
    }
    return started;
  }

  /**
   * Jumps without animation or range clamping; used by layout and by the first window focus to
   * place the view.
   */
  public void setCurrentPage(int page)
  {
    this.currentPage = page;
    scrollTo(getWidth() * page, 0);
  }

  @Override
  public void refresh()
  {
    // Redraws only the main-bar strip of the visible area, offset by scrollX because invalidation
    // uses scrolled coordinates.
    invalidate(getScrollX(), getHeight() - this.mainBarHeight, getScrollX() + getWidth(), getHeight());
  }

  @Override
  public void computeScroll()
  {
    // Runs during drawing; while the Scroller is active it moves the view and requests another
    // frame, and once it ends it commits the pending page and drops the picture cache so later
    // draws use live children.
    if (this.scroller.computeScrollOffset())
    {
      scrollTo(this.scroller.getCurrX(), 0);
      postInvalidate();
    }
    else if (this.pendingPage != INVALID_PAGE)
    {
      this.currentPage = Math.max(0, Math.min(this.pendingPage, -1 + getChildCount()));
      this.pendingPage = INVALID_PAGE;
      invalidatePictureCache();
    }
  }

  @Override
  public void dispatchDraw(Canvas canvas)
  {
    // Skips the pages when the dirty area starts inside the main-bar strip, as a refresh call
    // produces.
    if (canvas.getClipBounds().top < getMeasuredHeight() - this.mainBarHeight)
    {
      if (this.pageCache != null)
        this.pageCache.draw(canvas);
      else
        super.dispatchDraw(canvas);
    }
    // Indicators, footer and main bar are drawn after the pages so they sit on top.
    drawIndicators(canvas);
    if (this.footerDrawable != null)
    {
      this.footerDrawable.setBounds(getScrollX(), getHeight() - this.footerDrawable.getIntrinsicHeight(), getScrollX() + getWidth(), getHeight());
      this.footerDrawable.draw(canvas);
    }
    drawMainBar(canvas);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent event)
  {
    // Keys go only to the current page's child, so currentPage must be a valid child index here.
    return getChildAt(this.currentPage).dispatchKeyEvent(event);
  }

  @Override
  public boolean dispatchTouchEvent(MotionEvent event)
  {
    int scrollX = getScrollX();
    int width = getWidth();
    int action = event.getAction();
    float x = event.getX();
    boolean handled;
    // This method always returns true so it keeps receiving the rest of the gesture.
    switch (action)
    {
    case MotionEvent.ACTION_DOWN:
      this.touchDownX = x;
      this.touchDownY = event.getY();
      // A down inside the main-bar strip goes straight to the bar and returns, skipping
      // onTouchEvent for that event.
      if (this.touchDownY >= getHeight() - this.mainBarHeight)
      {
        this.touchedChild = -2;
        return this.mainBar.dispatchTouchEvent(event);
      }
      // Stamped here because the velocity math in onTouchEvent measures time from it.
      this.lastTouchTime = System.currentTimeMillis();
      // Page under the finger from scroll plus x, e.g. width 480, scrollX 480 and x 100 gives
      // 580/480 = 1.
      this.touchedChild = ((int)((scrollX + x) / width));
      if ((this.touchedChild >= 0) && (this.touchedChild < getChildCount()))
      {
        handled = dispatchToChild(getChildAt(this.touchedChild), event);
        break;
      }
      this.touchedChild = -1;
      handled = false;
      break;
    default:
      if (this.touchedChild == -2)
        handled = this.mainBar.dispatchTouchEvent(event);
      else if (this.touchedChild >= 0)
        handled = dispatchToChild(getChildAt(this.touchedChild), event);
      else
        handled = false;
      break;
    }
    // Once a target declines an event it loses the rest of the gesture, and the event drives
    // paging in onTouchEvent instead.
    if (!handled)
    {
      this.touchedChild = -1;
      onTouchEvent(event);
    }
    return true;
  }

  /**
   * Renders the child at index into a snapshot-sized RGB_565 bitmap, scaled by the larger of the
   * width and height ratios so the page covers it and the excess is cut off; the height ratio
   * leaves out the main bar and indicators. Results are cached by index, and for a missing child
   * the previous bitmap is returned while the index is still recorded.
   */
  public Bitmap getPageThumbnail(int index)
  {
    if (this.lastIndex != index)
    {
      View page = getChildAt(index);
      int thumbWidth = (int)getResources().getDimension(R.dimen.window_snapshot_width);
      int thumbHeight = (int)getResources().getDimension(R.dimen.window_snapshot_height);
      if (page != null)
      {
        float widthScale = (float)thumbWidth / page.getWidth();
        float heightScale = (float)thumbHeight / (page.getHeight() - this.mainBarHeight - this.indicatorHeight);
        float scale = Math.max(widthScale, heightScale);
        this.pageThumbnail = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(this.pageThumbnail);
        canvas.scale(scale, scale);
        page.draw(canvas);
      }
      this.lastIndex = index;
    }
    return this.pageThumbnail;
  }

  /**
   * The bar is drawn in the bottom strip, shifted by scrollX so it stays fixed on screen.
   */
  protected void drawMainBar(Canvas canvas)
  {
    if (this.mainBar != null)
    {
      canvas.save();
      canvas.translate(getScrollX(), getMeasuredHeight() - this.mainBarHeight);
      this.mainBar.draw(canvas);
      canvas.restore();
    }
  }

  public void setIndicatorBackground(Drawable drawable)
  {
    this.backgroundDrawable = drawable;
  }

  /**
   * Places visible children in a row, each one measured width wide, with GONE children taking no
   * slot; the main bar is laid out at the origin and reaches the bottom only through the
   * translation in drawMainBar.
   */
  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    int childCount = getChildCount();
    int childLeft = 0;
    for (int j = 0; j < childCount; j++)
    {
      View child = getChildAt(j);
      if (child.getVisibility() != View.GONE)
      {
        int pageWidth = getMeasuredWidth();
        child.layout(childLeft, 0, childLeft + pageWidth, getMeasuredHeight());
        childLeft += pageWidth;
      }
    }
    if (this.mainBar != null)
      this.mainBar.layout(0, 0, right - left, this.mainBarHeight);
    // A size change reapplies the scroll offset for the new page width.
    if (changed)
      setCurrentPage(this.currentPage);
  }

  /**
   * Takes its own size from super, then measures each child at most that size and the main bar at
   * exactly mainBarHeight.
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int widthSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredWidth(), View.MeasureSpec.AT_MOST);
    int heightSpec = View.MeasureSpec.makeMeasureSpec(getMeasuredHeight(), View.MeasureSpec.AT_MOST);
    int childCount = getChildCount();
    for (int m = 0; m < childCount; m++)
      getChildAt(m).measure(widthSpec, heightSpec);
    if (this.mainBar != null)
    {
      this.mainBar.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(this.mainBarHeight, View.MeasureSpec.EXACTLY));
      this.mainBar.requestLayout();
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // The page picture is recorded on the first event handled here, so the drag redraws that
    // picture instead of the live children.
    ensurePictureCache();
    float x = event.getX();
    float y = event.getY();
    int dx;
    // After an up or a cancel touchDownX is -1, meaning no drag origin, so no movement is applied.
    if (this.touchDownX < 0.0F)
      dx = 0;
    else
      dx = (int)(this.touchDownX - x);
    long now = System.currentTimeMillis();
    // avoid dividing by a zero time span
    if (now == this.lastTouchTime)
      now = this.lastTouchTime + 1L;
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      if (!this.scroller.isFinished())
        this.scroller.abortAnimation();
      this.touchDownX = x;
      break;
    case MotionEvent.ACTION_UP:
      // Release speed averages the last move's speed with the final segment in pixels per ms; e.g.
      // 0.2 then 0.1 gives 0.15, above 0.14, so the view flings one page.
      this.velocity = ((this.touchDownX - x) / (now - this.lastTouchTime) + this.velocity) / 2.0F;
      snapToPage(this.velocity);
      this.touchDownX = -1.0F;
      this.touchDownY = -1.0F;
      this.touchState = TOUCH_STATE_REST;
      break;
    case MotionEvent.ACTION_MOVE:
      int scrollX = getScrollX();
      // Moves only while the new offset stays within OVERSCROLL pixels beyond either end; a step
      // leaving that range is dropped, not clamped.
      if ((scrollX + dx > -OVERSCROLL) && (scrollX + dx < getMaxScrollX() + OVERSCROLL))
        scrollBy(dx, 0);
      // Speed of this step alone; the origin and time then advance so the next step measures from
      // this event.
      this.velocity = ((this.touchDownX - x) / (now - this.lastTouchTime));
      this.touchDownX = x;
      this.touchDownY = y;
      this.lastTouchTime = System.currentTimeMillis();
      break;
    case MotionEvent.ACTION_CANCEL:
      snapToCurrentPage();
      this.touchDownX = -1.0F;
      this.touchState = TOUCH_STATE_REST;
      break;
    default:
      break;
    }
    return true;
  }

  @Override
  public void onWindowFocusChanged(boolean hasWindowFocus)
  {
    // Only on the first window focus, starts on the middle child, e.g. page 1 of 3.
    if ((hasWindowFocus) && (!this.initialized))
    {
      this.initialized = true;
      setCurrentPage(getChildCount() / 2);
    }
  }

  public void setSelectedIndicator(Drawable drawable)
  {
    this.selectedIndicator = drawable;
    // Bounds are fixed at the intrinsic size because drawIndicators only translates the canvas
    // before drawing.
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
  }

  public void setUnselectedIndicator(Drawable drawable)
  {
    this.unselectedIndicator = drawable;
    drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
  }

  public void setFooterDrawable(Drawable drawable)
  {
    this.footerDrawable = drawable;
    if (drawable != null)
      drawable.setBounds(0, getHeight() - drawable.getIntrinsicHeight(), getWidth(), getHeight());
  }

  public void setWallpaper(Bitmap wallpaper)
  {
    this.wallpaper = wallpaper;
  }

  public ViewMainBarMainPage getMainBar()
  {
    return this.mainBar;
  }

  /**
   * Records the children once into a picture three widths wide through the parent's dispatchDraw,
   * and reuses it until invalidatePictureCache clears it.
   */
  protected void ensurePictureCache()
  {
    if (this.pageCache == null)
    {
      this.pageCache = new Picture();
      Canvas canvas = this.pageCache.beginRecording(3 * getWidth(), getHeight());
      super.dispatchDraw(canvas);
      this.pageCache.endRecording();
    }
  }

  protected void invalidatePictureCache()
  {
    this.pageCache = null;
  }

  public int getCurrentPage()
  {
    return this.currentPage;
  }
}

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

/**
 * Horizontal pager: children sit side by side, one full width each, and scrollX picks the page.
 * Indicators, footer and main bar are offset by scrollX so they stay on screen.
 */
public class Workspace extends ViewGroup
  implements Refreshable
{
  private static final int INVALID_PAGE = -1;
  private static final int OVERSCROLL = 10;
  private static final float SCROLL_DURATION_FACTOR = 1.6F;
  private static final int DEFAULT_PAGE = 1;
  /**
   * Pixels per millisecond, since velocity is distance over time in ms.
   */
  private static final float FLING_VELOCITY_THRESHOLD = 0.14F;
  private static final int TOUCH_STATE_REST = 0;
  private static final int TOUCH_STATE_SCROLLING = 1;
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
  private int pendingPage = -1;
  private int initialTouchSlop = Workspace.touchSlop;
  private int touchState = 0;
  private boolean firstLayout = true;
  /**
   * While set, dispatchDraw replays this recording instead of drawing children; it is dropped when
   * a scroll settles.
   */
  private Picture pageCache = null;
  // -1: no target, -2: the main bar, otherwise the index of the touched page
  private int touchedChild = -1;
  Bitmap pageThumbnail = null;
  protected int lastIndex = -1;

  public Workspace(Context paramContext)
  {
    this(paramContext, null, 0);
  }

  public Workspace(Context paramContext, AttributeSet paramAttributeSet)
  {
    this(paramContext, paramAttributeSet, 0);
  }

  public Workspace(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    initViews();
  }

  /**
   * A fling past the threshold moves one page its way, clamped to 0..2; otherwise the nearest page
   * wins, e.g. width 480, scrollX 700 gives (700 + 240) / 480 = 1.
   */
  private void snapToPage(float paramFloat)
  {
    int width = getWidth();
    int page = this.currentPage;
    int i;
    if (Math.abs(paramFloat) > FLING_VELOCITY_THRESHOLD)
    {
      // Positive velocity means the finger moved left, so go to the next page.
      i = (paramFloat > 0.0F ? 1 : -1) + page;
      if (i < 0)
        i = 0;
      if (i > 2)
        i = 2;
    }
    else
    {
      i = (getScrollX() + width / 2) / width;
    }
    scrollToPage(i);
  }

  private void drawIndicators(Canvas paramCanvas)
  {
    paramCanvas.save();
    // Shift by scrollX to stay on the visible page, and up by the main bar height to sit above it.
    paramCanvas.translate(getScrollX(), getMeasuredHeight() - this.indicatorHeight - ResourceManager.getInstance().getDimensionPixelSize(R.dimen.main_bar_height));
    int i = getChildCount();
    int j = this.indicatorSpacing * (i + 1);
    if (this.selectedIndicator != null)
      j += this.selectedIndicator.getIntrinsicWidth();
    if (this.unselectedIndicator != null)
      j += this.unselectedIndicator.getIntrinsicWidth() * (i - 1);
    paramCanvas.translate((getMeasuredWidth() - j) / 2, 0.0F);
    if (this.backgroundDrawable != null)
    {
      this.backgroundDrawable.setBounds(0, 0, j, this.indicatorHeight);
      this.backgroundDrawable.draw(paramCanvas);
    }
    int k;
    if (this.unselectedIndicator == null)
      k = 0;
    else
      k = (this.indicatorHeight - this.unselectedIndicator.getIntrinsicHeight()) / 2;
    int m;
    if (this.selectedIndicator == null)
      m = 0;
    else
      m = (this.indicatorHeight - this.selectedIndicator.getIntrinsicHeight()) / 2;
    // Each indicator follows one spacing; the current page gets the selected drawable, and the
    // vertical centring shift is undone after each draw.
    for (int n = 0; n < i; n++)
    {
      paramCanvas.translate(this.indicatorSpacing, 0.0F);
      if ((n == this.currentPage) && (this.selectedIndicator != null))
      {
        paramCanvas.translate(0.0F, m);
        this.selectedIndicator.draw(paramCanvas);
        paramCanvas.translate(this.selectedIndicator.getIntrinsicWidth(), -m);
      }
      else if (this.unselectedIndicator != null)
      {
        paramCanvas.translate(0.0F, k);
        this.unselectedIndicator.draw(paramCanvas);
        paramCanvas.translate(this.unselectedIndicator.getIntrinsicWidth(), -k);
      }
    }
    paramCanvas.restore();
  }

  private void initViews()
  {
    this.scroller = new Scroller(getContext());
    touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    ResourceManager localResourceManager = ResourceManager.getInstance();
    this.indicatorSpacing = localResourceManager.getDimensionPixelSize(R.dimen.workspace_indicator_spacing);
    this.indicatorHeight = localResourceManager.getDimensionPixelSize(R.dimen.workspace_indicator_height);
    this.barPadding = localResourceManager.getDimensionPixelSize(R.dimen.workspace_bar_padding);
    this.mainBar = new ViewMainBarMainPage(getContext());
    this.mainBar.setListener(this);
    this.mainBarHeight = localResourceManager.getDimensionPixelSize(R.dimen.main_bar_height);
  }

  private int getMaxScrollX()
  {
    return getMeasuredWidth() * (-1 + getChildCount());
  }

  private void snapToCurrentPage()
  {
    snapToPage(0.0F);
  }

  private boolean dispatchToChild(View paramView, MotionEvent paramMotionEvent)
  {
    float dx = getScrollX() - paramView.getLeft();
    paramMotionEvent.offsetLocation(dx, 0.0F);
    boolean handled = paramView.dispatchTouchEvent(paramMotionEvent);
    paramMotionEvent.offsetLocation(-dx, 0.0F);
    return handled;
  }

  /**
   * Returns false and does nothing while a scroll is still animating; currentPage changes only
   * when computeScroll sees it finish. Duration is 1.6 ms per pixel: 480 px takes 768 ms.
   */
  boolean scrollToPage(int paramInt)
  {
    boolean bool;
    if (!this.scroller.isFinished())
    {
      bool = false;
    }
    else
    {
      int page = Math.max(0, Math.min(paramInt, -1 + getChildCount()));
      int i = page != this.currentPage ? 1 : 0;
      this.pendingPage = page;
      View localView = getFocusedChild();
      // Drop focus only when leaving the page that holds it.
      if ((localView != null) && (i != 0) && (localView == getChildAt(this.currentPage)))
        localView.clearFocus();
      int j = page * getWidth() - getScrollX();
      this.scroller.startScroll(getScrollX(), 0, j, 0, (int)(Math.abs(j) * SCROLL_DURATION_FACTOR));
      invalidate();
      bool = true;
    }
    return bool;
  }

  /**
   * Jumps without animation and without clamping the index.
   */
  public void setCurrentPage(int paramInt)
  {
    this.currentPage = paramInt;
    scrollTo(getWidth() * paramInt, 0);
  }

  @Override
  public void refresh()
  {
    // Redraws only the main bar strip of the visible page.
    invalidate(getScrollX(), getHeight() - this.mainBarHeight, getScrollX() + getWidth(), getHeight());
  }

  @Override
  public void computeScroll()
  {
    if (this.scroller.computeScrollOffset())
    {
      scrollTo(this.scroller.getCurrX(), 0);
      postInvalidate();
    }
    else if (this.pendingPage != -1)
    {
      // Commit the target once the animation ends and drop the cached picture so the next draw
      // shows live children.
      this.currentPage = Math.max(0, Math.min(this.pendingPage, -1 + getChildCount()));
      this.pendingPage = -1;
      invalidatePictureCache();
    }
  }

  @Override
  public void dispatchDraw(Canvas paramCanvas)
  {
    // Skip pages when the dirty area lies wholly in the main bar strip, as after refresh().
    if (paramCanvas.getClipBounds().top < getMeasuredHeight() - this.mainBarHeight)
    {
      if (this.pageCache != null)
        this.pageCache.draw(paramCanvas);
      else
        super.dispatchDraw(paramCanvas);
    }
    drawIndicators(paramCanvas);
    if (this.footerDrawable != null)
    {
      this.footerDrawable.setBounds(getScrollX(), getHeight() - this.footerDrawable.getIntrinsicHeight(), getScrollX() + getWidth(), getHeight());
      this.footerDrawable.draw(paramCanvas);
    }
    drawMainBar(paramCanvas);
  }

  @Override
  public boolean dispatchKeyEvent(KeyEvent paramKeyEvent)
  {
    // Keys go only to the current page; a child must exist at currentPage.
    return getChildAt(this.currentPage).dispatchKeyEvent(paramKeyEvent);
  }

  /**
   * A down in the bottom strip routes the gesture to the main bar, otherwise to the page under the
   * finger. Once the target declines an event, routing stops and onTouchEvent pages instead.
   * Always returns true to keep the gesture.
   */
  @Override
  public boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
  {
    int scrollX = getScrollX();
    int width = getWidth();
    int action = paramMotionEvent.getAction();
    float x = paramMotionEvent.getX();
    boolean handled;
    switch (action)
    {
    case MotionEvent.ACTION_DOWN:
      this.touchDownX = x;
      this.touchDownY = paramMotionEvent.getY();
      if (this.touchDownY >= getHeight() - this.mainBarHeight)
      {
        this.touchedChild = -2;
        return this.mainBar.dispatchTouchEvent(paramMotionEvent);
      }
      this.lastTouchTime = System.currentTimeMillis();
      // E.g. scrollX 480, x 100, width 480 gives page 1.
      this.touchedChild = ((int)((scrollX + x) / width));
      if ((this.touchedChild >= 0) && (this.touchedChild < getChildCount()))
      {
        handled = dispatchToChild(getChildAt(this.touchedChild), paramMotionEvent);
        break;
      }
      this.touchedChild = -1;
      handled = false;
      break;
    default:
      if (this.touchedChild == -2)
        handled = this.mainBar.dispatchTouchEvent(paramMotionEvent);
      else if (this.touchedChild >= 0)
        handled = dispatchToChild(getChildAt(this.touchedChild), paramMotionEvent);
      else
        handled = false;
      break;
    }
    if (!handled)
    {
      this.touchedChild = -1;
      onTouchEvent(paramMotionEvent);
    }
    return true;
  }

  /**
   * Cached by index: the same index returns the earlier bitmap even if the page has changed. The
   * larger ratio fills the bitmap and crops the excess.
   */
  public Bitmap getPageThumbnail(int paramInt)
  {
    if (this.lastIndex != paramInt)
    {
      View localView = getChildAt(paramInt);
      int thumbWidth = (int)getResources().getDimension(R.dimen.window_snapshot_width);
      int thumbHeight = (int)getResources().getDimension(R.dimen.window_snapshot_height);
      if (localView != null)
      {
        float widthScale = (float)thumbWidth / localView.getWidth();
        float heightScale = (float)thumbHeight / (localView.getHeight() - this.mainBarHeight - this.indicatorHeight);
        float scale = Math.max(widthScale, heightScale);
        this.pageThumbnail = Bitmap.createBitmap(thumbWidth, thumbHeight, Bitmap.Config.RGB_565);
        Canvas localCanvas = new Canvas(this.pageThumbnail);
        localCanvas.scale(scale, scale);
        localView.draw(localCanvas);
      }
      // Set even without a child, so the previous bitmap, possibly null, is returned.
      this.lastIndex = paramInt;
    }
    return this.pageThumbnail;
  }

  protected void drawMainBar(Canvas paramCanvas)
  {
    if (this.mainBar != null)
    {
      paramCanvas.save();
      paramCanvas.translate(getScrollX(), getMeasuredHeight() - this.mainBarHeight);
      this.mainBar.draw(paramCanvas);
      paramCanvas.restore();
    }
  }

  public void setIndicatorBackground(Drawable paramDrawable)
  {
    this.backgroundDrawable = paramDrawable;
  }

  @Override
  protected void onLayout(boolean paramBoolean, int paramInt1, int paramInt2, int paramInt3, int paramInt4)
  {
    int childCount = getChildCount();
    int childLeft = 0;
    for (int j = 0; j < childCount; j++)
    {
      View localView = getChildAt(j);
      if (localView.getVisibility() != View.GONE)
      {
        int pageWidth = getMeasuredWidth();
        localView.layout(childLeft, 0, childLeft + pageWidth, getMeasuredHeight());
        childLeft += pageWidth;
      }
    }
    if (this.mainBar != null)
      this.mainBar.layout(0, 0, paramInt3 - paramInt1, this.mainBarHeight);
    if (paramBoolean)
      setCurrentPage(this.currentPage);
  }

  @Override
  protected void onMeasure(int paramInt1, int paramInt2)
  {
    super.onMeasure(paramInt1, paramInt2);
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
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    // Record the pages once as a drag starts so moves replay the picture instead of redrawing
    // children.
    ensurePictureCache();
    float x = paramMotionEvent.getX();
    float y = paramMotionEvent.getY();
    int dx;
    // After an up resets touchDownX to -1, no drag distance is counted.
    if (this.touchDownX < 0.0F)
      dx = 0;
    else
      dx = (int)(this.touchDownX - x);
    long now = System.currentTimeMillis();
    // avoid dividing by a zero time span
    if (now == this.lastTouchTime)
      now = this.lastTouchTime + 1L;
    switch (paramMotionEvent.getAction())
    {
    case MotionEvent.ACTION_DOWN:
      if (!this.scroller.isFinished())
        this.scroller.abortAnimation();
      this.touchDownX = x;
      break;
    case MotionEvent.ACTION_UP:
      this.velocity = ((this.touchDownX - x) / (now - this.lastTouchTime) + this.velocity) / 2.0F;
      snapToPage(this.velocity);
      this.touchDownX = -1.0F;
      this.touchDownY = -1.0F;
      this.touchState = 0;
      break;
    case MotionEvent.ACTION_MOVE:
      int scrollX = getScrollX();
      // Scroll stays under 10 px past either end.
      if ((scrollX + dx > -10) && (scrollX + dx < getMaxScrollX() + 10))
        scrollBy(dx, 0);
      this.velocity = ((this.touchDownX - x) / (now - this.lastTouchTime));
      this.touchDownX = x;
      this.touchDownY = y;
      this.lastTouchTime = System.currentTimeMillis();
      break;
    case MotionEvent.ACTION_CANCEL:
      snapToCurrentPage();
      this.touchDownX = -1.0F;
      this.touchState = 0;
      break;
    default:
      break;
    }
    return true;
  }

  @Override
  public void onWindowFocusChanged(boolean paramBoolean)
  {
    // First focus shows the middle page: 3 children give page 1.
    if ((paramBoolean) && (!this.initialized))
    {
      this.initialized = true;
      setCurrentPage(getChildCount() / 2);
    }
  }

  public void setSelectedIndicator(Drawable paramDrawable)
  {
    this.selectedIndicator = paramDrawable;
    paramDrawable.setBounds(0, 0, paramDrawable.getIntrinsicWidth(), paramDrawable.getIntrinsicHeight());
  }

  public void setUnselectedIndicator(Drawable paramDrawable)
  {
    this.unselectedIndicator = paramDrawable;
    paramDrawable.setBounds(0, 0, paramDrawable.getIntrinsicWidth(), paramDrawable.getIntrinsicHeight());
  }

  public void setFooterDrawable(Drawable paramDrawable)
  {
    this.footerDrawable = paramDrawable;
    if (paramDrawable != null)
      paramDrawable.setBounds(0, getHeight() - paramDrawable.getIntrinsicHeight(), getWidth(), getHeight());
  }

  public void setWallpaper(Bitmap paramBitmap)
  {
    this.wallpaper = paramBitmap;
  }

  public ViewMainBarMainPage getMainBar()
  {
    return this.mainBar;
  }

  protected void ensurePictureCache()
  {
    if (this.pageCache == null)
    {
      this.pageCache = new Picture();
      Canvas localCanvas = this.pageCache.beginRecording(3 * getWidth(), getHeight());
      super.dispatchDraw(localCanvas);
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

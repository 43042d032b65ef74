/*
 * Renders a horizontally paged grid of MediaItem thumbnails, columns by rows per page, with all
 * pages laid side by side and shifted by scrollX. A touch drag moves scrollX directly and the
 * release calls snapToPage, while D-pad keys move focusIndex and call scrollToPage. Both start a
 * TranslateAnimation that advanceScroll samples on each isRedrawNeeded check until scrollX reaches
 * -(pageIndex * width). onSizeChanged, also run by setItems, derives gapH, gapV and pageCount, and
 * draw and hitTest share that cell pitch. Drawable setters take their bounds from the cell size
 * and padding current at the time of the call.
 */
package com.uc.e.gallery;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import app.dialog.MediaItem;
import com.uc.widget.BaseView;

import java.util.Vector;

public class ThumbnailGrid extends BaseView {

    /**
     * Sizes every non-null drawable to the full cell and, when the NORMAL drawable reports
     * padding, adopts that padding as the cell padding. drawCell indexes the array with NORMAL,
     * FOCUS and PRESS, so it needs at least three slots; a null slot just skips that layer.
     */
    public void setStateDrawables(Drawable[] d) {
        if (d == null) return;
        for (Drawable dr : d) {
            if (dr != null) dr.setBounds(0, 0, cellWidth, cellHeight);
        }
        this.stateDrawables = d;
        if (stateDrawables[NORMAL] != null) {
            Rect padding = new Rect();
            if (stateDrawables[NORMAL].getPadding(padding)) {
                setCellPadding(padding.left, padding.top, padding.right,   padding.bottom);
            }
        }
    }
    
    /**
     * The page arrows are centered inside this 14 px side padding, and rowWrapOffset (28 here) is
     * the extra shift draw adds before each new page.
     */
    public ThumbnailGrid() {
        super();
        paddingRight = 14;
        paddingLeft = 14;
        rowWrapOffset = paddingLeft + paddingRight;
    }
    
    private Drawable[] stateDrawables = new Drawable[3];
    private int textSize = 15;
    private int barHeight = 16;
    private int barColor = 0xBB316C96;
    /**
     * Zero disables the overlay; any other ARGB value is painted over the thumbnail area after the
     * image.
     */
    private int cellBgColor = 0;
    private int textColor = 0xffffffff;
    
    private int cellWidth  = 72;  // 设置单元格宽度
    private int cellHeight = 72;  // 设置单元格高度
    private int gapH = 0;         // 行水平间距
    private int gapV = 15;        // 上下行之间的垂直间距
    private int columns = 4;      // 列数
    private int rows = 1;         // 行数
    private int pageIndex = 0;    // 当前页面索引
    private int pageCount = 0;    // 总页数
    /**
     * Together with columns cell pitches this makes each page span one view width; onSizeChanged
     * keeps it equal to the side paddings.
     */
    private int rowWrapOffset = 20;
        
    /**
     * Horizontal content offset; page n rests at -(n * width), so it is zero or negative when
     * settled.
     */
    private int scrollX = 0;
    /**
     * Last touch point, updated on every move so each move's dx is a per-event delta added to
     * scrollX.
     */
    private int touchDownX = -1;
    private int touchDownY = -1;
    /**
     * Item under the finger since ACTION_DOWN, drawn in the PRESS state; -1 when none.
     */
    private int pressedIndex = -1;
    /**
     * Item highlighted by the D-pad, drawn in the FOCUS state; -1 means no key focus, and any
     * touch-down clears it.
     */
    private int focusIndex = -1;
    private boolean scrolling = false;
    /**
     * Horizontal speed of the last move in pixels per millisecond, positive when the finger moves
     * right.
     */
    private float velocity = 0;
    private Animation scrollAnim = null;

    
    public Drawable getRightArrow() {
        return rightArrow;
    }

    public int getBarHeight() {
        return barHeight;
    }

    public int getBarColor() {
        return barColor;
    }
    
    private int cellPadRight  = 9;
    private int cellPadLeft   = 9;
    private int cellPadTop    = 5;
    private int cellPadBottom = 14;
        
    /**
     * Compared with velocity in pixels per millisecond: a release at 0.5 px/ms or faster flips one
     * page whatever the drag distance.
     */
    static private final float SWIPE_THRESHOLD = 0.5F;
    static private final int   NORMAL = 0;
    static private final int   FOCUS  = 1;
    static private final int   PRESS  = 2;

    private long lastTouchTime;
    private Drawable leftArrow;
    private Drawable rightArrow;
    
    /**
     * Positive font ascent for textSize, recomputed at every draw and used by drawCell to center
     * the caption in the bar.
     */
    private float textAscent;
    private Drawable cellBackground;
    /**
     * Padded thumbnail area, built once on the first drawCell; later setCellPadding calls do not
     * rebuild it.
     */
    private Rect thumbRect;
    
    public void setLeftArrow(Drawable drawable) {
        this.leftArrow = drawable;
    }

    public void setRightArrow(Drawable drawable) {
        this.rightArrow = drawable;
    }
    /**
     * Expects a non-null drawable, since its bounds are set at once; when set it is drawn on each
     * cell instead of the colored caption bar.
     */
    public void setCellBackground(Drawable drawable) {
        this.cellBackground = drawable;
        cellBackground.setBounds(0, 0, cellWidth, cellHeight);
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
    }

    public int getTextSize() {
        return textSize;
    }
    
    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    
    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
    }

    public void setCellPadding(int left, int top, int right, int bottom) {
        this.cellPadLeft   = left;
        this.cellPadTop    = top;
        this.cellPadRight  = right;
        this.cellPadBottom = bottom;
    }

    /**
     * ACTION_DOWN records the start and hit-tests the pressed cell, ACTION_MOVE scrolls
     * horizontally or gives the gesture up as vertical, and ACTION_UP snaps to a page. Returning
     * false for a vertical move leaves the gesture to others while press and focus are dropped.
     */
    @Override
    public boolean canHandleTouch(byte touchType, int x, int y) {        
        boolean handled = true;        
        switch (touchType) {   
        case ACTION_DOWN: {
            touchDownX = x;
            touchDownY = y;
            lastTouchTime = System.currentTimeMillis();
            pressedIndex = hitTest(x, y);
            // A press appearing or a focus vanishing changes how a cell is drawn, so redraw before
            // the state is reset below.
            if (pressedIndex != -1 || focusIndex != -1) {
                requestRedraw();
            }
            focusIndex = -1;            
            velocity = 0;
            break;
        }
        case ACTION_MOVE: {
            int dx = x - touchDownX;
            int dy = Math.abs(y - touchDownY);
            
            long elapsed = System.currentTimeMillis() - lastTouchTime;
            if (elapsed > 0) {
                // Speed of this move only, e.g. 24 px in 16 ms gives 1.5 px/ms, above
                // SWIPE_THRESHOLD.
                velocity = (x - touchDownX) / (float) elapsed;
            }
            touchDownX = x;
            touchDownY = y;
            lastTouchTime = System.currentTimeMillis();
            // Once scrolling has started every later move stays horizontal; otherwise a move is
            // horizontal when |dx| * 1.3 >= dy or dy <= 15, so dx 10 with dy 20 (13 < 20, 20 > 15)
            // counts as vertical.
            if (scrolling || (Math.abs(dx) * 1.3 >= dy || dy <= 15)) {// 水平滑动
                // A single page never drags, so scrollX stays at 0.
                if (pageCount > 1) {
                    scrollX += dx;
                    scrolling = true;
                    requestRedraw();
                }
            } else {// 垂直滑动
                handled = false;
                if (pressedIndex != -1 || focusIndex != -1) {
                    requestRedraw();
                }
                pressedIndex = -1;            
                focusIndex = -1;
            }
            break;
        }       
        case ACTION_UP: {
            // ACTION_DOWN reset velocity to 0, so a tap without moves snaps by position only.
            snapToPage(velocity);
            scrolling = false;

            if (pressedIndex != -1 || focusIndex != -1) {
                requestRedraw();
            }

            pressedIndex = -1;            
            focusIndex = -1;
            break;
        } 
        default:
            break;
        }
        return handled;
    }

    public void onDataChanged(int currentIndex) {
        
    }    

    /**
     * ACTION_DOWN moves focusIndex within the page and flips pages at the side edges; ACTION_UP
     * consumes the arrows and selects the focused item on center or enter. Up at the top row or
     * down at the bottom row drops focus and returns false so focus can leave the grid. An empty
     * grid handles nothing.
     */
    @Override
    public boolean handleKey(KeyEvent event) {
        boolean handled = false;
        pressedIndex = -1;

        int count = (items == null) ? 0 : items.size();
        if (count == 0) return false;
        
        int action = event.getAction();
        if (action == KeyEvent.ACTION_DOWN) {
            // 当前焦点列
            int focusColumn = focusIndex % columns;
            // 当前焦点行
            int focusRow = (focusIndex / columns) % rows;
            int keyCode = event.getKeyCode();
            switch (keyCode) {
            // First press focuses the last cell of the page, clamped to the last item; at column 0
            // it moves to the previous page's last column in the same row. With 4 columns and 2
            // rows, focus 12 (page 1, row 1, column 0) becomes 12 - 8 + 3 = 7. At column 0 of page
            // 0 the key is consumed but nothing moves.
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (focusIndex < 0) {
                    //第一次获得焦点，显示当前页的最后一个
                    focusIndex = (pageIndex + 1) * columns * rows - 1;
                    if (focusIndex >= count - 1)
                        focusIndex = count - 1;
                    requestRedraw();
                } else if (focusColumn == 0) {
                    // 向左焦点移到最右边
                    if (pageIndex > 0) {
                        // 翻到前一页                                                
                        scrollToPage(-1);
                        // 从上一页的最右边自动开始
                        focusIndex = focusIndex - columns * rows + columns - 1;
                    }
                } else if (focusColumn > 0) {
                    --focusIndex;
                    requestRedraw();
                }
                handled = true;
                break;
            // First press focuses the page's first cell; at the last column scrollToPage has
            // already advanced pageIndex, so i is the same row's first cell on the new page,
            // stepped up a row while past the end. With 4 columns, 2 rows and 10 items, focus 7
            // gives i = 8 + 4 = 12, stepped back to 8.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (focusIndex < 0) {
                    //第一次获得焦点，显示当前页的第一个
                    focusIndex = pageIndex * columns * rows;
                    requestRedraw();
                } else if (focusColumn == columns - 1) {
                    // 焦点移到最左边
                    if (pageIndex < pageCount - 1) {
                        // 翻到下一页
                        scrollToPage(1);
                        // 从每一行的最左边自动开始
                        int i = pageIndex * rows * columns + focusRow
                                * columns;
                        while (i >= count) {
                            i -= columns;
                        }
                        focusIndex = i;
                        requestRedraw();
                    }
                } else if (focusColumn < columns - 1) {
                    // Stops at the last item so a short final row is not overrun.
                    if (focusIndex < count - 1) {
                        ++focusIndex;
                        requestRedraw();
                    }
                }
                handled = true;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (focusIndex < 0) {
                    //第一次获得焦点，显示当前页的最后一个
                    focusIndex = (pageIndex + 1) * columns * rows - 1;
                    if (focusIndex >= count - 1)
                        focusIndex = count - 1;
                    handled = true;
                    requestRedraw();
                } else if (focusRow > 0) {
                    focusIndex -= columns;
                    handled = true;
                    requestRedraw();
                } else {
                    focusIndex = -1;
                    handled = false;
                    requestRedraw();
                }
                break;
            // Moves down only if an item exists there; otherwise focus stays and the key is still
            // consumed.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (focusIndex < 0) {
                    //第一次获得焦点，显示当前页的第一个
                    focusIndex = pageIndex * columns * rows;
                    handled = true;
                    requestRedraw();
                } else if (focusRow < rows - 1) {
                    focusIndex +=  (focusIndex + columns <= count - 1) ? columns : 0;
                    handled = true;
                    requestRedraw();
                } else {
                    focusIndex = -1;
                    handled = false;
                    requestRedraw();
                }
                break;
            default:
                break;
            }
        } else if (action == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
              case KeyEvent.KEYCODE_DPAD_UP: 
              case KeyEvent.KEYCODE_DPAD_DOWN: 
              case KeyEvent.KEYCODE_DPAD_LEFT: 
              case KeyEvent.KEYCODE_DPAD_RIGHT: 
                  handled = true; 
                  break;

               
              case KeyEvent.KEYCODE_DPAD_CENTER:
              case KeyEvent.KEYCODE_ENTER:
                  if(focusIndex >= 0) {
                      notifySelected(focusIndex);
                  }                    
                  handled = true;
                  break;
            }
        }            
        return handled;
    }

    /**
     * Moves pageIndex by n pages, clamped to existing pages, and slides there in sqrt(|distance| *
     * 800) ms, so 320 px takes about 505 ms and 80 px about 253 ms. Always returns 0.
     */
    private int scrollToPage(int n) {
        int newPage = pageIndex + n;
        newPage = newPage < 0 ? 0 : newPage;
        newPage = newPage >= pageCount - 1 ? pageCount - 1 : newPage;
        pageIndex = newPage;
        int destX = -(newPage * width);
        
        scrollAnim = new TranslateAnimation(
                scrollX, destX, 0, 0);
        // Absolute translation deltas need no real sizes, but getTransformation requires
        // initialize first; START_ON_FIRST_FRAME starts the clock at the first sample in
        // advanceScroll.
        scrollAnim.initialize(0, 0, 0, 0);
        scrollAnim.setDuration((long)Math.sqrt(Math.abs((destX - scrollX) * 400 * 2)));
        scrollAnim.setStartTime(Animation.START_ON_FIRST_FRAME);
        requestRedraw();
        return 0;
    }
    
    /**
     * Below SWIPE_THRESHOLD the drag distance picks the page: width 320, page 0 and scrollX -200
     * give offset 200 > 160, so page 1. A faster release moves one page against the finger:
     * positive velocity goes back a page. The result is clamped and reached in a fixed 200 ms.
     */
    private int snapToPage(float velocity) {
        int newIndex = pageIndex;
        if (velocity < SWIPE_THRESHOLD && velocity > -SWIPE_THRESHOLD) {
            // Pixels dragged past the current page's rest position; positive means toward the next
            // page.
            int offset = -scrollX - (pageIndex * width);
            if (offset > (width >> 1)) {
                newIndex = pageIndex + 1;
            } else if (offset < -(width >> 1)){
                newIndex = pageIndex - 1;
            } else {
                newIndex = pageIndex;
            }
        } else { 
            newIndex = pageIndex + (velocity > 0 ? -1 : 1);
        }
        newIndex = newIndex < 0 ? 0 : newIndex;
        newIndex = newIndex >= pageCount - 1 ? pageCount - 1 : newIndex;

        pageIndex = newIndex;
        scrollAnim = new TranslateAnimation(
                scrollX, -(newIndex * width), 0, 0);
        scrollAnim.initialize(0, 0, 0, 0);
        scrollAnim.setDuration(200);
        scrollAnim.setStartTime(Animation.START_ON_FIRST_FRAME);
        requestRedraw();
        return 0;
    }

    /**
     * A long press on an item reports it through notifyClicked, whereas handleClick uses
     * notifySelected, then settles any partial drag; elsewhere the base class decides.
     */
    @Override
    protected boolean handleLongPress(int x, int y) {
        boolean handled = true;
        final int index = hitTest(x, y);
        if (index >= 0) {
            notifyClicked(index);
            snapToPage(velocity);
            handled = true;
        } else {
            handled = super.handleLongPress(x, y);
        }
        return handled;
    }

    @Override
    protected boolean handleClick(int x, int y) {
        boolean handled = true;
        final int index = hitTest(x, y);
        if (index >= 0) {
            notifySelected(index);
            snapToPage(velocity);
            handled = true;
        } else {
            handled = super.handleClick(x, y);
        }
        return handled;
    }
    
    /**
     * Returns -1 for a gap, a point past the last item or an empty grid. x modulo width gives the
     * position within a page, relying on each page spanning exactly width, while the page comes
     * from pageIndex. With paddingLeft 14, gapH 1, 72 px cells, gapV 20 and scrollX 0, point (100,
     * 30) becomes (86, 10): column 86 / 73 = 1, row 0.
     */
    @Override
    protected int hitTest(int x, int y) {
        int index = -1;
        if (items == null || items.size() == 0) {
            return index;
        }
        x = (x - scrollX) % width;
        x -= paddingLeft;
        x -= gapH / 2;
        y -= gapV;
        if (x >= 0 && y >= 0 && x % (cellWidth + gapH) < cellWidth 
                && y % (cellHeight + gapV) < cellHeight) {
            index = x / (cellWidth + gapH) + (y / (cellHeight + gapV)) * columns  
            + pageIndex * rows * columns;            
            index = (index >= items.size()) ? -1 : index;
        }
        return index;
    }
   
    
    
    private int turnPage(int n) {
        return scrollToPage(n - pageIndex);
    }

    /**
     * Keeps the list by reference and relays out at once; elements are cast to MediaItem when
     * drawn or fetched.
     */
    public void setItems(Vector itemList) {
        items = itemList;
        onSizeChanged();
    }

    /**
     * The canvas origin is already at the cell's top-left. Layers: state drawable, thumbnail or
     * default cover clipped to the padded area, color overlay, caption bar or cellBackground,
     * caption, then the badge for loaded items; a null item shows only emptyDrawable.
     */
    private void drawCell(Canvas canvas, MediaItem item, int drawableStateIndex, Paint paint) {
        if (stateDrawables[drawableStateIndex] != null) {
            stateDrawables[drawableStateIndex].draw(canvas);
        }
        if (item != null) {
            // save/restore confines the clip to the image so later layers are not clipped.
            canvas.save();
            canvas.clipRect(cellPadLeft,   cellPadTop,
                    cellWidth - cellPadRight, cellHeight - cellPadBottom);
            if (thumbRect == null) {
                thumbRect = new Rect(cellPadLeft, cellPadTop, 
                        cellWidth - cellPadRight, cellHeight - cellPadBottom);                
            }
            if (item.thumbnail != null) {
                 BitmapDrawable tb = new BitmapDrawable(item.thumbnail);
                tb.setBounds(thumbRect);
                 tb.draw(canvas);
            }else if (defaultCover != null) {
                defaultCover.setBounds(thumbRect);
                defaultCover.draw(canvas);
            } 
            canvas.restore();
            // The paint is shared by every cell in draw, so anti-aliasing is switched back on
            // after the plain rectangle.
            if (cellBgColor != 0) {
                paint.setColor(cellBgColor);
                paint.setAntiAlias(false);
                canvas.drawRect(thumbRect, paint);
                paint.setAntiAlias(true);
            }
            if (cellBackground == null) {
                paint.setColor(barColor);
                canvas.drawRect(cellPadLeft, cellHeight - cellPadBottom - barHeight, 
                        cellWidth - cellPadRight, 
                        cellHeight - cellPadBottom, paint);
            } else {
                cellBackground.draw(canvas);
            }
            paint.setColor(textColor);
            // Captions wider than the padded width are cut to the characters breakText says fit,
            // then remeasured for centering.
            float tW = paint.measureText(item.url);
            String text = item.url;
            if (tW > cellWidth - cellPadLeft - cellPadRight) {
                int len = paint.breakText(text, true, cellWidth - cellPadLeft - cellPadRight, null);
                text = item.url.substring(0, len); 
                tW = paint.measureText(text);
            } 
            // x equals cellPadLeft plus half the unused padded width; the baseline sits (barHeight
            // - textAscent) / 2 + 1 above the bar bottom, e.g. bar 16 and ascent 14 give 2 px.
            canvas.drawText(text, 
                    (cellWidth + cellPadLeft - cellPadRight - tW) / 2.0f,
                    cellHeight - cellPadBottom - (barHeight - textAscent) / 2.0f - 1.0f, paint);
            if (item.loaded && selectedBadge != null) {
                selectedBadge.draw(canvas);
            }
        } else {
            if (emptyDrawable != null) {
                emptyDrawable.draw(canvas);
            }
        }
    }
    
    private Drawable emptyDrawable;
    /**
     * Centers the intrinsic size in the padded cell: cell 72, pads 9 and 9 and a 24 px icon give
     * left (72 + 9 - 9 - 24) / 2 = 24.
     */
    public void setEmptyDrawable(Drawable drawable) {
        emptyDrawable = drawable;
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        int left = (cellWidth + cellPadLeft - cellPadRight - dw) / 2;
        int top =  (cellHeight + cellPadTop - cellPadBottom - dh) / 2;
        drawable.setBounds(left, top, left + dw, top + dh);
    }
    
    private Drawable selectedBadge;
    /**
     * Null removes the badge; otherwise its intrinsic size is pinned to the top-right corner
     * inside the padding.
     */
    public void setSelectedBadge(Drawable d) {
        if (d == null) {
            selectedBadge = null;
            return;
        }
        selectedBadge = d;
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        int left = cellWidth - dw - cellPadRight;
        int top =  cellPadTop;
        d.setBounds(left, top, left + dw, top + dh);
    }
    
    private Drawable defaultCover  ;    
    /**
     * Shown for items with a null thumbnail; drawCell resets its bounds to thumbRect, stretching
     * it over the centered bounds set here.
     */
    public void setDefaultCover( Drawable d ){
        defaultCover = d;
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        int left = (cellWidth + cellPadLeft - cellPadRight - dw) / 2;
        int top =  (cellHeight + cellPadTop - cellPadBottom - dh) / 2;
        d.setBounds(left, top, left + dw, top + dh);
    }
    
    public Drawable getSelectedBadge(){
        return selectedBadge;
    }
    
    public Drawable getDefaultCover(){
        return defaultCover;
    }
    
    public Drawable getEmptyDrawable() {
        return emptyDrawable;
    }

    
    /**
     * Null when no list is set or index is at or past the end.
     */
    public MediaItem getItem(int index) {
        return (items != null && index < items.size()) ? (MediaItem) items.elementAt(index % items.size()) : null;
    }
    
    private Vector items;
    
    /**
     * onSizeChanged lowers columns to the item count and keeps that value, so 4 columns with 3
     * items stay 3 after more items arrive unless set again.
     */
    public void setColumns(int c) {
        this.columns = c;
    }
    public void setRows(int r) {
        this.rows = r;
    }    
    /**
     * Does not resize drawables already bounded or recompute the gaps.
     */
    public void setCellSize(int w, int h) {
        cellWidth = w;
        cellHeight = h;
    }

    public void clearFocus() {
        if (focusIndex != -1) {
            focusIndex = -1;
            requestRedraw();
        }
    }

    /**
     * Walks items in index order, moving the canvas: one pitch right per cell, back a full row and
     * down one pitch at each new row, up rows - 1 pitches and right by rowWrapOffset at each new
     * page. curX tracks the canvas origin in view x to skip cells wholly outside the view.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        canvas.save();
        canvas.clipRect(paddingLeft, paddingTop, width - paddingRight, height - paddingBottom);
        canvas.translate(scrollX, paddingTop);
        if (items == null || items.size() == 0) {
            canvas.restore();
            return;
        }
        
        final int itemCount = items.size();
        final int clipX = paddingLeft + gapH / 2 + scrollX;
        final int clipY = gapV;      
        
        canvas.translate(paddingLeft + gapH / 2, gapV);
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        textAscent = -( paint.getFontMetrics().ascent);
        paint.setAntiAlias(true);
        int curX = clipX; // 目前横坐标  
        int curY = clipY; // 目前纵坐标
        for (int i = 0; i < itemCount; ++i) {
             // 列序号
             int cols = i % columns;
             // 行序号
             int rows_ = (i / columns) % rows;
             // 页序号
             int pages = i / rows / columns;

            // After the last column the canvas already sits one pitch past it, so only the page
            // gap and the climb to the first row remain.
            if (pages > 0 && rows_ == 0 && cols == 0) {//跳转到下页的第一行第一个
                canvas.translate(rowWrapOffset, -(cellHeight + gapV) * (rows - 1)); // 留出页间隙
                curY -= -(cellHeight + gapV) * (rows - 1);
                curX += rowWrapOffset;
            } else if (rows_ > 0 && cols == 0) {// 每一行开始处
                canvas.translate(-(cellWidth + gapH) * columns, cellHeight + gapV);
                curX -= (cellWidth + gapH) * columns;
                curY += cellHeight + gapV;
            }
            
            // Skipped cells still advance the canvas so later cells land correctly.
            if (curX + cellWidth < 0 || curX > width) {
                canvas.translate(cellWidth + gapH, 0);
                curX += cellWidth + gapH;
                continue;
            }
            
            drawCell(canvas, (MediaItem) items.get(i),
                    (pressedIndex == i) ? PRESS : ((focusIndex == i) ? FOCUS : NORMAL), paint);
            canvas.translate(cellWidth + gapH, 0);
            curX += cellWidth + gapH;
        }
        canvas.restore();
        
        // Each arrow is drawn at its intrinsic size, centered in its side padding and vertically
        // in the view.
        if (pageIndex > 0) {
            if (leftArrow != null) {
                canvas.save();
                int dw = leftArrow.getIntrinsicWidth();
                int dh = leftArrow.getIntrinsicHeight();
                leftArrow.setBounds(0, 0, dw, dh);
                canvas.translate((paddingLeft - dw) / 2, (height - dh) / 2);
                leftArrow.draw(canvas);
                canvas.restore();
            }
        }
        
        
        // Pages total item count over cells per page rounded up, e.g. 10 items at 8 per page gives
        // 2.
        if (pageIndex + 1 < (itemCount + (columns * rows - 1)) / (columns * rows)) {
            if (rightArrow != null) {
                canvas.save();
                int dw = rightArrow.getIntrinsicWidth();
                int dh = rightArrow.getIntrinsicHeight();
                rightArrow.setBounds(0, 0, dw, dh);
                canvas.translate(width - (dw + paddingRight) / 2, (height - dh) / 2);
                rightArrow.draw(canvas);
                canvas.restore();
            }
        }
    } 

    /**
     * gapH spreads leftover width over the columns and gapV splits leftover height into rows + 1
     * gaps. Width 320, paddings 14, 4 columns and 72 px cells give gapH = 292 / 4 - 72 = 1, so a
     * page spans 4 * 73 + 28 = 320; height 200 with 2 rows gives gapV = 56 / 3 = 18. turnPage then
     * slides to the current page's new position.
     */
    @Override
    protected void onSizeChanged() {
        super.onSizeChanged();
        final int count = (items == null) ? 0 : items.size();
        columns = (count < columns) ? count : columns;
        gapH = columns == 0 ? 0 : (width - paddingLeft - paddingRight) / columns - cellWidth;
        pageCount =  columns == 0 ? 0 : (count + columns * rows - 1) / (columns * rows);
        gapV = (height - cellHeight  * rows) / (rows + 1);
        rowWrapOffset = (paddingLeft + paddingRight);
        turnPage(pageIndex);
    }

    /**
     * Each call advances the page animation and updates scrollX, returning true while it runs.
     */
    @Override
    protected boolean isRedrawNeeded() {
        return advanceScroll();
    }
    
    /**
     * Reads only the x translation into scrollX; when finished the animation is dropped and
     * scrollX stays at the destination. New animations start from the current scrollX, so
     * retargeting mid-slide continues smoothly.
     */
    private boolean advanceScroll() {
        boolean hasNext = false;            
        if (scrollAnim == null) {
            return hasNext;
        }
        Transformation transformation = new Transformation();
        hasNext = scrollAnim.getTransformation(
                System.currentTimeMillis(), transformation);
        Matrix matrix = transformation.getMatrix();
        float[] values = new float[9];
        matrix.getValues(values);
        scrollX = (int)values[Matrix.MTRANS_X];
        if (!hasNext)
            scrollAnim = null;
        return hasNext;
    }

    public void setCellBgColor(int color) {
        this.cellBgColor = color;
    }

    public Drawable[] getStateDrawables() {
        return stateDrawables;
    }

    public int getTextColor() {
        return textColor;
    }

    public Drawable getLeftArrow() {
        return leftArrow;
    }    
}

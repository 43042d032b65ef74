/*
 * Draws and hit-tests a horizontal row of items on a Canvas supplied by a host. addItem stores
 * items; rebuildVisibleItems copies those of normal or checkable kind into visibleItems and
 * recomputes the gap between them, so it must follow additions and removals. Touch events set
 * hoveredIndex, which draw uses to pick the pressed drawable, and a release on the same item sends
 * its id to the click listener. The bar owns no View: every redraw request goes out through
 * RepaintListener.
 */
package com.uc.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import java.util.Enumeration;
import java.util.Vector;

/*
 * 类库的图形界面部分。实现了控制条。
 * 1.图片背景。
 * 2.在屏上有固定的显示区域，显示图片，或者图片和文字，也可以仅显示文字。
 * 3.可能会有一个或者多个控制条。
 * 4.响应点击事件。
 */

public class ControlBar {
    /**
     * Kinds counted as visible by rebuildVisibleItems; checkable items take a slot but
     * ControlBarItem.draw paints nothing for them.
     */
    public static final int KIND_NORMAL = 0;
    public static final int KIND_CHECKABLE = 1;

    public static final int ALIGN_LEFT = 0;
    public static final int ALIGN_CENTER = 1;
    public static final int ALIGN_RIGHT = 2;

    private static final String TAG = "ControlBar";//NON-NLS

    /**
     * Indices into stateDrawables.
     */
    public static int STATE_NORMAL = 0;
    public static int STATE_SELECTED = 1;
    public static int STATE_PRESSED = 2;

    private ItemClickListener itemClickListener;//监听 ItemClick 事件
    private RepaintListener repaintListener = null;//控制条自绘的通知

    private Bitmap backBuffer;//图形背景
    private Drawable background;//列表背景

    private Vector visibleItems;           //可见的项目列表
    private Vector items;                  //总的全部可视项目
    private int defaultIndex = -1;

    /**
     * -1 means none; set on touch down, cleared on release, on moving off the item and on an
     * outside touch.
     */
    private int hoveredIndex = -1;//哪个项目被点击到
    private int  selectedIndex = -1;  //哪个项目被选中

    private int width;  //排列区的宽度
    private int height; //排列区的高度

    private boolean fixedItemSize = true;       //每个项目的大小是否一样
    /**
     * Copied onto each item in addItem, so only later items get a new style; ControlBarItem draws
     * text only when it is 0.
     */
    private int itemStyle = 0;                  //项目的样式,图标，文字，或者文字加图标
    private int itemWidth; //项目的宽,如果都图标形式，等于图标宽
    private int itemHeight;//项目的高，如果都图标形式，等于图标高
    private int topMargin = 1;
    private int bottomMargin = 1;
    private int leftMargin = 0;
    private int rightMargin = 0;
    private int spacing;
    /**
     * Computed by computeItemGap from width, itemWidth and the visible count.
     */
    private int itemGap = 0;    //每个可见项目之间的间距
    /**
     * Opaque white ARGB; 0 skips the fill in draw.
     */
    private int backgroundColor = 0xffffffff;

    /**
     * Values 0 and 1 both stretch the background across the bar; any other value skips it.
     */
    private int backgroundMode = 1;//背景绘制方式
    private Drawable[] stateDrawables = new Drawable[3];

    /**
     * 计算每个可点击项目之间的间距
     */
    private void computeItemGap() {
        if(visibleItems == null) {
            itemGap = 0;
            return;
        }

        int size = visibleItems.size();
        // Spreads the spare width between items: width 320, itemWidth 60 and 5 items give
        // (320-300)/4 = 5. One item gets 0; items wider than the bar give a negative gap, so they
        // overlap.
        itemGap = size > 1 ? (width - itemWidth*size) / (size-1) : 0;
    }

    /**
     * 获得点击位置落在哪个item上
     *
     * @param x 点击位置的x
     * @param y 点击位置的y
     * @return 点击在item上的index，如果点击在item之外返回－1
     */
    public int indexAt(int x, int y) {
        if(visibleItems == null || visibleItems.size() == 0)
            return -1;

        // Only x decides the hit; y is not consulted.
        int residue = x - leftMargin;
        int index = 0;

        // Skips the division when item width plus gap is not positive.
        if(itemWidth + itemGap > 0) {
            index = residue / (itemWidth + itemGap);
            residue = residue%(itemWidth+itemGap);
        }

        // With leftMargin 0, itemWidth 60 and gap 5: x 131 gives index 2, remainder 1, a hit; x
        // 190 gives remainder 60, inside the gap, so -1; an exact left edge (remainder 0) or
        // negative x also gives -1.
        if(residue > 0 && residue < itemWidth)
            return index;

        return -1;
    }

    /**
     * 从ControlBarItem里把所有可见元素存入visibleItems列表里
     */
    public void rebuildVisibleItems() {
        if(items == null) {
            return;
        }
        if(visibleItems == null) {
            visibleItems = new Vector();
        }

        // Cleared first, so repeated calls do not duplicate entries.
        visibleItems.clear();
        Enumeration list = items.elements();
        
        while(list.hasMoreElements()) {
            ControlBarItem item = (ControlBarItem)list.nextElement();
            if(item.getKind() == ControlBar.KIND_NORMAL || item.getKind() == ControlBar.KIND_CHECKABLE) {
                visibleItems.add(item);
            }
        }
        computeItemGap();
    }

    /**
     * Removes specific item.
     * 
     * @param index the specific index. 
     */
    public void removeItemAt(int index) {
        if(items != null){
            // visibleItems keeps the removed item until rebuildVisibleItems runs.
            items.removeElementAt(index);
        }
    }

    /**
     * 通知重画的区域
     */
    public void repaintRegion(int left, int top, int right, int bottom) {
        // The bounds are not passed on; the listener is asked to redraw the whole bar.
        if(repaintListener != null) {
            repaintListener.onRepaint();
        }
    }

    /**
     * 画背景图
     *
     * @param g 画笔
     */
    public void draw(Canvas g) {
        Paint paint = new Paint();
        if(this.backgroundColor != 0){
            paint.setColor(this.backgroundColor);
            g.drawRect(0, 0, width, height, paint);
        }
        if(background != null) {
            switch(backgroundMode) {
                case 0:
                case 1:
                    background.setBounds(0,0,width,height);
                    background.draw(g);
                    break;
                default:
                    break;
            }
        }

        // The canvas is moved down by topMargin once, and for each item right by bound and back;
        // bound is leftMargin plus i times item width plus gap, so with width 60 and gap 5 items
        // start at 0, 65, 130.
        if(visibleItems != null){
            int size = visibleItems.size();

    //画项目
            int itemWidth = 0;
            int itemHeight = 0;

            // With fixedItemSize false the local width stays 0, so bound advances by itemGap
            // alone.
            if(fixedItemSize) {
                itemHeight = this.itemHeight;
                itemWidth = this.itemWidth;
            }

            int bound = leftMargin;//跳过左边界
            g.translate(0, topMargin);//跳过顶边界

            for(int i = 0;i < size;++i) {
                ControlBarItem item = (ControlBarItem)visibleItems.get(i);
                g.translate(bound, 0);
                // Pressed wins over selected; the drawables draw within the bounds set by
                // setItemSize or their setters.
                if(i == this.hoveredIndex) {//画鼠标按下的样子
                    if(this.stateDrawables[ControlBar.STATE_PRESSED] != null)
                        this.stateDrawables[ControlBar.STATE_PRESSED].draw(g);
                } else if(i == this.selectedIndex) {//画选中的样子
                    if(this.stateDrawables[ControlBar.STATE_SELECTED] != null)
                        this.stateDrawables[ControlBar.STATE_SELECTED].draw(g);
                } else {//普通状态
                    if(this.stateDrawables[ControlBar.STATE_NORMAL] != null)
                        this.stateDrawables[ControlBar.STATE_NORMAL].draw(g);
                }

                // save and restore undo the item's own translations; the manual translate back
                // then returns the canvas to its origin for the next item.
                g.save();
                item.draw(g, this.itemWidth, this.itemHeight);
                g.restore();

                g.translate(-bound, 0);       //把g还原到(0,0)点

                bound = itemWidth + itemGap + bound;
            }
            // Undoes the top margin so the caller's canvas ends where it started.
            g.translate(0, -topMargin);
        }
    }

    /**
     * 设置背景
     * @param background 背景
     */
    public void setBackground(Drawable background) {
        this.background = background;
    }

    /**
     * 设置ItemClick监听器
     *
     * @param listener ItemClickListener
     */
    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * 设置RepaintListener监听器
     *
     * @param listener repaintListener
     */
    public void setRepaintListener(RepaintListener listener) {
        repaintListener = listener;
    }

    /**
     * 处理触摸事件
     *
     * @param event 触摸事件
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean status = false;
        int x = (int)event.getX();
        int y = (int)event.getY();

        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A miss or a disabled item leaves hoveredIndex -1, so nothing is pressed and no
                // click follows; a miss still requests a repaint.
                hoveredIndex = indexAt(x, y);
                if(hoveredIndex >= 0 && ((ControlBarItem)visibleItems.get(hoveredIndex)).isEnabled() == false) {
                    hoveredIndex = -1;
                }else {
                    invalidateItem(hoveredIndex);
                }
                status = true;
                break;

            case MotionEvent.ACTION_UP:
                // A click fires only when the finger is released on the item pressed at down.
                if(hoveredIndex != -1) {
                    invalidateItem(hoveredIndex);
                    fireItemClick(hoveredIndex);
                }
                hoveredIndex = -1;
                status = true;
                break;

            case MotionEvent.ACTION_MOVE:
                // Sliding off the item cancels the press; returning to it does not restore it.
                if(hoveredIndex != -1) {
                    int newIndex = indexAt(x, y);
                    if(hoveredIndex != newIndex) {
                        invalidateItem(hoveredIndex);
                        hoveredIndex = -1;
                    }
                }
                status = true;
                break;

            case MotionEvent.ACTION_OUTSIDE:
                if(hoveredIndex != -1) {
                    invalidateItem(hoveredIndex);
                    hoveredIndex = -1;
                }
                status = true;
                break;

            default:
                // Other actions return false so the host can handle them.
                status = false;
        }
        return status;
    }

    /**
     * 添加菜单项
     *
     * @param item ControlBarItem
     * @return true 如果添加成功，否则false
     */
    public boolean addItem(ControlBarItem item) {
        if(items == null) {
            items = new Vector();
        }

        item.setStyle(this.itemStyle);
        // The new item is not shown or clickable until rebuildVisibleItems runs.
        return items.add(item);
    }

    /**
     * 强制重画整个ControlBar
     */
    public void repaint() {
        if(this.repaintListener != null)
            repaintListener.onRepaint();
    }

    /**
     * 响应项目点击
     *
     * @param index item index
     */
    public void fireItemClick(int index) {
        if(itemClickListener != null) {
            // index counts visible items; the listener gets null as its first argument and the
            // item id as the key.
            ControlBarItem item = (ControlBarItem)visibleItems.get(index);
            itemClickListener.onItemClick(null, item.getItemId());
        }
    }

    /**
     * 设置控制条的大小
     *
     * @param width 宽
     * @param height 高
     */
    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // The gap also depends on itemWidth and the visible count; setItemSize does not recompute
        // it, so set the item size before this call or before rebuildVisibleItems.
        computeItemGap();
    }

    /**
     * 设置控制条的边界值
     */
    public void setMargins(int left, int top, int right, int bottom) {
        // Set these before setItemSize, which subtracts top and bottom from the item height.
        this.leftMargin = left;
        this.topMargin = top;
        this.rightMargin = right;
        this.bottomMargin = bottom;
    }

    /**
     * 设置正常态背景
     * @param normalBackground 正常态的背景
     */
    public void setNormalDrawable(Drawable normalBackground) {
        if(normalBackground != null) {
            stateDrawables[ControlBar.STATE_NORMAL] = normalBackground;
            // Bounded with the current item size; a later setItemSize bounds all three again.
            stateDrawables[ControlBar.STATE_NORMAL].setBounds(0,0,itemWidth,itemHeight);
        }
    }

    /**
     * Removes specific item.
     * 
     * @param item the specific item. 
     */
    public void removeItem(ControlBarItem item) {
        if(items!=null){
            items.remove(item);
        }
    }

    /**
     * 返回ItemClickListener
     * @return 返回ItemClickListener
     */
    public ItemClickListener getItemClickListener() {
        return this.itemClickListener;
    }

    /**
     * 动态刷新某一个item
     * @param index to invalidate the item
     */
    public void invalidateItem(int index) {
        // The index is not used; the whole bar is redrawn.
        if(repaintListener != null) {
            this.repaintListener.onRepaint();
        }
    }

    /**
     * 设置Item的大小
     * @param width item宽
     * @param height item高
     */
    public void setItemSize(int width, int height) {
        this.itemWidth = width;
        int h = height - topMargin - bottomMargin;
        // Picks the smaller value: height 40 with margins 1 and 1 gives h 38, so the item height
        // is 38.
        this.itemHeight = height > h ? h : height;
        if(stateDrawables[ControlBar.STATE_NORMAL] != null) {
            stateDrawables[ControlBar.STATE_NORMAL].setBounds(0,0,this.itemWidth,itemHeight);
        }
        if(stateDrawables[ControlBar.STATE_SELECTED] != null) {
            stateDrawables[ControlBar.STATE_SELECTED].setBounds(0,0,this.itemWidth,itemHeight);
        }
        if(stateDrawables[ControlBar.STATE_PRESSED] != null) {
            stateDrawables[ControlBar.STATE_PRESSED].setBounds(0,0,this.itemWidth,itemHeight);
        }
    }

    /**
     * 设置选中的背景
     * @param backgroundSelected 选中态的背景
     */
    public void setSelectedDrawable(Drawable backgroundSelected) {
        if(backgroundSelected != null) {
            stateDrawables[ControlBar.STATE_SELECTED] = backgroundSelected;
            stateDrawables[ControlBar.STATE_SELECTED].setBounds(0,0,itemWidth,itemHeight);
        }
    }

    /**
     * 设置Item属性
     * @param style Item的属性
     */
    public void setItemStyle(int style) {
        this.itemStyle = style;
    }

    /**
     * 设置按下的背景
     * @param pressedDrawable 按下态的背景
     */
    public void setPressedDrawable(Drawable pressedDrawable) {
        if(pressedDrawable != null) {
            stateDrawables[ControlBar.STATE_PRESSED] = pressedDrawable;
            stateDrawables[ControlBar.STATE_PRESSED].setBounds(0,0,itemWidth,itemHeight);
        }
    }
}

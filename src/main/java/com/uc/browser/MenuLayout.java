package com.uc.browser;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;
import com.uc.resource.SkinEventListener;
import com.uc.widget.GridMenuView;
import com.uc.widget.LifecycleListener;
import com.uc.widget.MenuItem2;
import com.uc.widget.OnItemSelectListener;
import com.uc.widget.Refreshable;

import java.util.ArrayList;

/**
 * Full-screen view that hosts a GridMenuView with three item groups and draws it, optionally
 * through an Animation. Headers and items are static, so every instance shares the same MenuItem2
 * objects, and onSkinChanged swaps their icons in place.
 */
public class MenuLayout extends View implements SkinEventListener
{        
    public static MenuItem2 reserveItemA=null;
    
    /**
     * Shared by all instances. Each item is created by the first init() that finds it null and is
     * reused afterwards, so its text comes from the first Context that built it.
     */
    public static MenuItem2 primaryItem2;
    public static MenuItem2 panelItem0;
    public static MenuItem2 panelItem1;
    public static MenuItem2 panelItem2;
    public static MenuItem2 readModeItem;
    public static MenuItem2 panelItem3;
    public static MenuItem2 panelItem4;
    public static MenuItem2 fullScreenItem;
    public static MenuItem2 panelItem6;
    public static MenuItem2 panelItem7;
    public static MenuItem2 toolItemK;
    public static MenuItem2 toolItemL;
    public static MenuItem2 toolItemM;
    public static MenuItem2 toolItemN;
    public static MenuItem2 toolItemO;
    public static MenuItem2 primaryItem3;
    public static MenuItem2 primaryItem0;
    public static MenuItem2 toolItemS;
    public static MenuItem2 primaryItem7;
    public static MenuItem2 toolItemU;
    public static MenuItem2 primaryItem9;
    public static MenuItem2 panelItem8;
    public static MenuItem2 secondaryItem7;
    public static MenuItem2 toolItemY;
    
    /**
     * Header ids are negative (-1000, -1001, -1002), so they cannot collide with item ids, which
     * are positive drawable resource numbers.
     */
    public static final int PRIMARY_HEADER_ID = -1000;
    public static final int SECONDARY_HEADER_ID = PRIMARY_HEADER_ID-1;
    public static final int TERTIARY_HEADER_ID = SECONDARY_HEADER_ID-1;
    
    private static MenuItem2 primaryHeader;
    private static MenuItem2 secondaryHeader;
    private static MenuItem2 tertiaryHeader;
    
    private GridMenuView menuController;
    private Animation currentAnimation;
    private Transformation animationTransformation;
    /**
     * Frame deltas in milliseconds, collected only while the browser state is 1. Null until the
     * first sampled frame after an animation starts.
     */
    private ArrayList frameTimes = null;
    /**
     * Time of the previous frame. -1 means there is no reference yet.
     */
    private long lastFrameTime = -1;
    public MenuLayout (Context context)
    {
        super(context);
        init();
    }
    
    public MenuLayout (Context context, AttributeSet attrs)
    {
        super(context,attrs);
        init();
    }

    private void init()
    {
        if(menuController==null)
            menuController = new GridMenuView();
        
        menuController.initGrid(new int[]{2,4},new int[]{2,6});
        ResourceManager resMgr = ResourceManager.getInstance();
        getContext().getResources();
        Drawable ms_collapsed = resMgr.getDrawable (10127);
        Drawable mt_collapsed = resMgr.getDrawable (10153);
        Drawable mf_collapsed = resMgr.getDrawable (10128);
        Drawable ms_expanded = resMgr.getDrawable (10158);
        Drawable mt_expanded = resMgr.getDrawable (10160);
        Drawable mf_expanded = resMgr.getDrawable (10159);
        
        Drawable ms_selected = resMgr.getDrawable (10127);
        Drawable mt_selected = resMgr.getDrawable (10153);
        Drawable mf_selected = resMgr.getDrawable (10128);
        
        Drawable iconExpand = resMgr.getDrawable(10157);
        Drawable iconCollapse = resMgr.getDrawable(10155);
        menuController.setIndicators (new Drawable[]{null,iconCollapse,iconExpand});
        
        menuController.setTopSpacing(resMgr.getDimensionPixelSize(R.dimen.menu_spacing_top));
        menuController.setItemHeight(resMgr.getDimensionPixelSize(R.dimen.menu_item_height));
        menuController.setTextSize(resMgr.getDimensionPixelSize(R.dimen.menu_item_text_size));
        menuController.setSecondaryTextSize(resMgr.getDimensionPixelSize(R.dimen.menu_item_text_size_secondary));
        menuController.setTextPadding(resMgr.getDimensionPixelSize(R.dimen.menu_item_padding));
        
        menuController.setIconPaddingX(resMgr.getDimensionPixelSize(R.dimen.menu_item_icon_padding_x));
        menuController.setIconPaddingY(resMgr.getDimensionPixelSize(R.dimen.menu_item_icon_padding_y));
                
               
        Drawable drawable = resMgr.getDrawable(10255);
        menuController.setPanelBackground(drawable);
                
        
        // postInvalidate rather than invalidate, so the controller may ask for a redraw from any
        // thread.
        menuController.setInvalidateListener(new Refreshable(){
            @Override
            public void refresh(){
                postInvalidate();
            }});
        
        menuController.setIconWidth(resMgr.getDimensionPixelSize(R.dimen.menu_icon_width));
        menuController.setIconHeight(resMgr.getDimensionPixelSize(R.dimen.menu_icon_height));
        
        // populate with data
        if(primaryHeader==null)
        {
            primaryHeader = new MenuItem2();
            primaryHeader.setItemId(PRIMARY_HEADER_ID);
            primaryHeader.setText (getContext().getString(R.string.menu_label_primary));
            primaryHeader.setIconStates(new Drawable[]{ms_collapsed,ms_selected,ms_expanded});
        }
        
        if(secondaryHeader==null)
        {
            secondaryHeader = new MenuItem2();
            secondaryHeader.setItemId(SECONDARY_HEADER_ID);
            secondaryHeader.setText (getContext().getString(R.string.menu_label_secondary));
            secondaryHeader.setIconStates(new Drawable[]{mf_collapsed,mf_selected,mf_expanded});
        }
        
        if(tertiaryHeader==null)
        {
            tertiaryHeader = new MenuItem2();
            tertiaryHeader.setItemId(TERTIARY_HEADER_ID);
            tertiaryHeader.setText (getContext().getString(R.string.menu_label_tertiary));
            tertiaryHeader.setIconStates(new Drawable[]{mt_collapsed,mt_selected,mt_expanded});
        }
        
        ArrayList primaryItems = new ArrayList();
        
        // populate top level
        Drawable iconReserveA;
        
        iconReserveA = resMgr.getDrawable(10095);
        // Each item id equals the drawable resource number it is shown with. setSelection and
        // getCurrentIndex work in these ids.
        if(primaryItem0==null)
        {
            primaryItem0 = new MenuItem2();            
            primaryItem0.setItemId(10095);          
            primaryItem0.setText(getContext().getString(R.string.menu_label_nav));            
            primaryItem0.setIcon(iconReserveA);      
            primaryItem0.setPosition(0);
        }
        primaryItems.add(primaryItem0);
        
        iconReserveA = resMgr.getDrawable(10090);
        if(panelItem0==null)
        {
            panelItem0 = new MenuItem2();            
            panelItem0.setItemId(10090);          
            panelItem0.setText(getContext().getString(R.string.menu_label_history));            
            panelItem0.setIcon(iconReserveA);   
            panelItem0.setPosition(1);
        }
        primaryItems.add(panelItem0);
        
        iconReserveA = resMgr.getDrawable(10148);
        if(primaryItem2==null)
        {
            primaryItem2 = new MenuItem2();            
            primaryItem2.setItemId(10148);          
            primaryItem2.setText(getContext().getString(R.string.menu_label_refresh));            
            primaryItem2.setIcon(iconReserveA);  
            primaryItem2.setPosition(2);
        }
        primaryItems.add(primaryItem2);
        
        iconReserveA = resMgr.getDrawable(10131);
        if(primaryItem3==null)
        {
            primaryItem3 = new MenuItem2();            
            primaryItem3.setItemId(10131);          
            primaryItem3.setText(getContext().getString(R.string.menu_label_bookmark));            
            primaryItem3.setIcon(iconReserveA);     
            primaryItem3.setPosition(3);
        }
        primaryItems.add(primaryItem3);
        
        // The full-screen item is the only entry whose id, text and icon are rewritten on every
        // init. They are chosen by whether the "uc_full_screen" preference is "1". Its position is
        // set only when it is first created.
        if("1".equals(PageManager.getInstance().getHistoryHelper().getPrefString("uc_full_screen"))){
        	if(fullScreenItem==null){
            	fullScreenItem = new MenuItem2();
                fullScreenItem.setPosition(5);
            }
        	iconReserveA = resMgr.getDrawable(10139);
        	fullScreenItem.setItemId(10139);
        	fullScreenItem.setText(getContext().getString(R.string.menu_label_menu_mode_end));
        	fullScreenItem.setIcon(iconReserveA);
        	primaryItems.add(fullScreenItem); 
        }else{
        	if(fullScreenItem==null){
            	fullScreenItem = new MenuItem2();
                fullScreenItem.setPosition(5);
            }
        	iconReserveA = resMgr.getDrawable(10121);
        	fullScreenItem.setItemId(10121);
        	fullScreenItem.setText(getContext().getString(R.string.menu_label_menu_mode));
        	fullScreenItem.setIcon(iconReserveA);
        	primaryItems.add(fullScreenItem);
        }
        
        iconReserveA = resMgr.getDrawable(10115);
        if(primaryItem7==null)
        {
            primaryItem7 = new MenuItem2();            
            primaryItem7.setItemId(10115);          
            primaryItem7.setText(getContext().getString(R.string.menu_label_share));            
            primaryItem7.setIcon(iconReserveA);   
            primaryItem7.setPosition(7);
        }
        primaryItems.add(primaryItem7);
        
        iconReserveA = resMgr.getDrawable(10100);
        if(secondaryItem7==null)
        {
            secondaryItem7 = new MenuItem2();            
            secondaryItem7.setItemId(10100);          
            secondaryItem7.setText(getContext().getString(R.string.menu_label_girlsmarket));            
            secondaryItem7.setIcon(iconReserveA);   
            secondaryItem7.setPosition(7);
        }
        primaryItems.add(secondaryItem7);
        
        iconReserveA = resMgr.getDrawable(10146);
        if(primaryItem9==null)
        {
            primaryItem9 = new MenuItem2();            
            primaryItem9.setItemId(10146);          
            primaryItem9.setText(getContext().getString(R.string.menu_label_quit));     
            primaryItem9.setPosition(9);
            primaryItem9.setIcon(iconReserveA);  
        }
        
        primaryItems.add(primaryItem9);
        
        // Each row needs one slot per item in primaryItems: 8 items, 8 slots. Adding or removing
        // an item here means changing both rows. In the second row the last item, quit, goes to
        // slot 11.
        int[][] positions = {{0,1,2,3,4,5,6,7},{0,1,2,3,4,5,6,11}};
        menuController.addItemGroup(primaryHeader, primaryItems, positions);
        
        ArrayList panelItems = new ArrayList();
        
        Drawable iconReserveB;
        iconReserveB = resMgr.getDrawable(10164);
        if(panelItem2==null){
            panelItem2 = new MenuItem2();            
            panelItem2.setItemId(10164);           
            panelItem2.setText(getContext().getString(R.string.menu_label_search));           
            panelItem2.setIcon(iconReserveB);        
            panelItem2.setPosition(0);
        }
        panelItems.add(panelItem2);
        
        iconReserveB = resMgr.getDrawable(10099);
        if(panelItem1==null){
            panelItem1 = new MenuItem2();            
            panelItem1.setItemId(10099);           
            panelItem1.setText(getContext().getString(R.string.menu_label_setting));           
            panelItem1.setIcon(iconReserveB);        
            panelItem1.setPosition(1);
        }
        panelItems.add(panelItem1);
        
        iconReserveB = resMgr.getDrawable(10134);
        if(readModeItem==null){
            readModeItem = new MenuItem2();            
            readModeItem.setItemId(10134);           
            readModeItem.setText(getContext().getString(R.string.menu_label_readmode));           
            readModeItem.setIcon(iconReserveB);        
            readModeItem.setPosition(2);
        }
        panelItems.add(readModeItem);
        
        iconReserveB = resMgr.getDrawable(10141);
        if(panelItem3==null){
            panelItem3 = new MenuItem2();            
            panelItem3.setItemId(10141);           
            panelItem3.setText(getContext().getString(R.string.menu_label_window));           
            panelItem3.setIcon(iconReserveB);        
            panelItem3.setPosition(3);
        }
        panelItems.add(panelItem3);
        
        iconReserveB = resMgr.getDrawable(10092);
        if(panelItem4==null){
            panelItem4 = new MenuItem2();            
            panelItem4.setItemId(10092);           
            panelItem4.setText(getContext().getString(R.string.menu_label_download));           
            panelItem4.setIcon(iconReserveB);        
            panelItem4.setPosition(4);
        }
        panelItems.add(panelItem4);
        
        iconReserveB = resMgr.getDrawable(10107);
        if(panelItem8==null) {
            panelItem8 = new MenuItem2();            
            panelItem8.setItemId(10107);           
            panelItem8.setText(getContext().getString(R.string.menu_label_uc));           
            panelItem8.setIcon(iconReserveB);        
            panelItem8.setPosition(8);
        }
        panelItems.add(panelItem8);
        
        iconReserveB = resMgr.getDrawable(10149);
        if(panelItem6==null) {
            panelItem6 = new MenuItem2();            
            panelItem6.setItemId(10149);           
            panelItem6.setText(getContext().getString(R.string.menu_label_more_panel));           
            panelItem6.setIcon(iconReserveB);        
            panelItem6.setPosition(6);
        }
        panelItems.add(panelItem6);
        
        iconReserveB = resMgr.getDrawable(10162);
        if(panelItem7==null) {
            panelItem7 = new MenuItem2();            
            panelItem7.setItemId(10162);           
            panelItem7.setText(getContext().getString(R.string.menu_label_tool));           
            panelItem7.setIcon(iconReserveB);        
            panelItem7.setPosition(7);
        }
        panelItems.add(panelItem7);
        
        // Same rule as above: 8 panel items and 8 slots in each row.
        int[][] positions2 = {{0,1,2,3,4,5,6,7},{0,1,2,3,4,5,6,7}};
        menuController.addItemGroup(secondaryHeader, panelItems, positions2);
        
        // Every tool item is created with position 0.
        ArrayList toolItems = new ArrayList();
        
        Drawable iconReserveC;
        iconReserveC = resMgr.getDrawable(10119);
        if(toolItemS==null){
            toolItemS = new MenuItem2();            
            toolItemS.setItemId(10119);           
            toolItemS.setText(getContext().getString(R.string.menu_label_settings));           
            toolItemS.setIcon(iconReserveC);        
            toolItemS.setPosition(0);
        }
        toolItems.add(toolItemS);
        
        iconReserveC = resMgr.getDrawable(10161);
        if(toolItemK==null){
            toolItemK = new MenuItem2();            
            toolItemK.setItemId(10161);           
            toolItemK.setText(getContext().getString(R.string.menu_exit));           
            toolItemK.setIcon(iconReserveC);        
            toolItemK.setPosition(0);
        }
        toolItems.add(toolItemK);
        
        iconReserveC = resMgr.getDrawable(10126);
        if(toolItemL==null){
            toolItemL = new MenuItem2();            
            toolItemL.setItemId(10126);           
            toolItemL.setText(getContext().getString(R.string.menu_label_night_mode));           
            toolItemL.setIcon(iconReserveC);        
            toolItemL.setPosition(0);
        }
        toolItems.add(toolItemL);
        
        iconReserveC = resMgr.getDrawable(10145);
        if(toolItemU==null){
            toolItemU = new MenuItem2();            
            toolItemU.setItemId(10145);           
            toolItemU.setText(getContext().getString(R.string.menu_label_check_upgrade));           
            toolItemU.setIcon(iconReserveC);        
            toolItemU.setPosition(0);
        }
        toolItems.add(toolItemU);
        
        iconReserveC = resMgr.getDrawable(10152);
        if(toolItemM==null){
            toolItemM = new MenuItem2();            
            toolItemM.setItemId(10152);           
            toolItemM.setText(getContext().getString(R.string.menu_label_desktop));           
            toolItemM.setIcon(iconReserveC);        
            toolItemM.setPosition(0);
        }
        toolItems.add(toolItemM);
        
        iconReserveC = resMgr.getDrawable(10118);
        if(toolItemN==null){
            toolItemN = new MenuItem2();            
            toolItemN.setItemId(10118);           
            toolItemN.setText(getContext().getString(R.string.menu_label_update));           
            toolItemN.setIcon(iconReserveC);        
            toolItemN.setPosition(0);
        }
        toolItems.add(toolItemN);
        
        iconReserveC = resMgr.getDrawable(10122);
        if(toolItemO==null){
            toolItemO = new MenuItem2();            
            toolItemO.setItemId(10122);           
            toolItemO.setText(getContext().getString(R.string.menu_url_label));           
            toolItemO.setIcon(iconReserveC);        
            toolItemO.setPosition(0);
        }
        toolItems.add(toolItemO);
        
        iconReserveC = resMgr.getDrawable(10089);
        if(toolItemY==null){
            toolItemY = new MenuItem2();            
            toolItemY.setItemId(10089);           
            toolItemY.setText(getContext().getString(R.string.menu_label_exit));           
            toolItemY.setIcon(iconReserveC);        
            toolItemY.setPosition(0);
        }
        toolItems.add(toolItemY);
        
        int[][] positions3 = {{0,1,2,3,4,5,6,7},{0,1,2,3,4,5,6,7}};
        menuController.addItemGroup(tertiaryHeader, toolItems, positions3);

    }
    
    
    /**
     * Static, so it changes layout values through GridMenuView's static setters rather than
     * through one instance. The dimensions are re-read right after the orientation is set.
     */
    public static void setOrientation (int orientation)
    {
        GridMenuView.setOrientation(orientation);
        
        ResourceManager resMgr = ResourceManager.getInstance();
        
        GridMenuView.setTextPadding(resMgr.getDimensionPixelSize(R.dimen.menu_item_padding));
        GridMenuView.setIconPaddingX(resMgr.getDimensionPixelSize(R.dimen.menu_item_icon_padding_x));
        GridMenuView.setIconPaddingY(resMgr.getDimensionPixelSize(R.dimen.menu_item_icon_padding_y));
        GridMenuView.setTopSpacing(resMgr.getDimensionPixelSize(R.dimen.menu_spacing_top));
        GridMenuView.setItemHeight(resMgr.getDimensionPixelSize(R.dimen.menu_item_height));
    }
    
    public void setSelection(int id)
    {
        menuController.selectItemById(id);
    }
    
    /**
     * Passing null cancels any pending animation, and the next draw is untransformed. reset()
     * before start() lets the same Animation object be replayed; its start time is taken on the
     * first getTransformation call in draw. Frame sampling restarts from this moment.
     */
    public void startMenuAnimation (Animation animation)
    {
        currentAnimation = animation;
        if(currentAnimation!=null)
        {
            invalidate();
            currentAnimation.reset();
            currentAnimation.start();
            
            // prepare to capture frame rate
            lastFrameTime = System.currentTimeMillis();
           
            frameTimes = null;
        }
    }
    
    /** 
     * Passes the item select listener to the GridMenuView.
     * 
     * @param listener
     */
    public void setOnItemClickListener(OnItemSelectListener listener)
    {
        menuController.setItemSelectListener(listener);
    }
    
    /**
     * Passes the lifecycle listener to the GridMenuView.
     * @param listener
     */
    public void setOnMenuListener(LifecycleListener listener)
    {
        menuController.setListener(listener);
    }
    
    /* (non-Javadoc)
     * @see android.view.View#dispatchKeyEvent(android.view.KeyEvent)
     */
    @Override
    public boolean dispatchKeyEvent (KeyEvent event)
    {
        return menuController.handleKey(event);
    }
    
    /**
     * Draws the menu through the running animation's matrix and samples frame timing while the
     * browser state is 1. When the animation ends, the sampled average selects
     * refreshOnBack(false) or refreshOnBack(true).
     */
    @Override
    public void draw(Canvas canvas) {
 
        Rect r = canvas.getClipBounds();
        // An empty clip means nothing is visible, so return before touching timing or the
        // animation.
        if(r.bottom-r.top==0||r.right-r.left==0)
            return;
        long delta = System.currentTimeMillis()-(lastFrameTime>0?lastFrameTime:0);
        // A gap over 300 ms, or no previous frame, counts as delta 0 and is not sampled.
        if(lastFrameTime<0 || delta>300)
        {
            lastFrameTime = System.currentTimeMillis();
            delta = 0;
        }
        
        if(ModelBrowser.peekInstance()!=null && ModelBrowser.peekInstance().getBrowserState() == 1){
            if(frameTimes==null)
                frameTimes = new ArrayList();
            // Zero deltas are dropped, so the frame that follows a pause never enters frameTimes.
            if(delta>0)
                frameTimes.add(Long.valueOf(delta));
         }
        boolean hasMore = false;
        if(currentAnimation!=null)
        {
            // Initialized lazily with the controller's current size, using the menu's width and
            // height as both object and parent size.
            if(!currentAnimation.isInitialized())
                currentAnimation.initialize(menuController.getWidth(), menuController.getContentHeight(), 
                        menuController.getWidth(), menuController.getContentHeight());
            
            if(animationTransformation==null)
                animationTransformation = new Transformation();
            
            // True while the animation still has frames. The matrix is concatenated before the
            // menu draws, so the whole menu moves with it.
            hasMore = currentAnimation.getTransformation(System.currentTimeMillis(), animationTransformation);
            canvas.concat(animationTransformation.getMatrix());
        }
        
        // Keys stay off while the open animation runs (resetTiming); a frame without one turns them on.
        if(!hasMore)
            menuController.reset();
        menuController.draw(canvas);
        

        if(hasMore)
        {
            // keep invalidating
            invalidate();
        }
        else
        {
            if(ModelBrowser.peekInstance()!=null && ModelBrowser.peekInstance().getBrowserState() == 1){
                // At least three samples are needed. Example: deltas 16, 20 and 80 give (80 - 16)
                // / 2 = 32, which is in neither range, so nothing is called and the samples are
                // kept.
                if(frameTimes!=null && frameTimes.size()>2)
                {
                    long totalSecond = (Long)frameTimes.get(frameTimes.size()-1)-(Long)frameTimes.get(0);
                    long avg = totalSecond/(frameTimes.size()-1);
                    // Averages from 30 to 40 ms, and of 300 ms or more, trigger neither call.
                    if(avg>40L && avg<300L)
                    {
                        ModelBrowser.peekInstance().notifyActivity(0);
                        // reset
                        frameTimes.clear();
                        // -1 makes the next draw take a fresh reference instead of measuring from
                        // the old one.
                        lastFrameTime = -1;
                    }
                    else if(avg<30L)
                    {
                        ModelBrowser.peekInstance().notifyActivity(2);
                        // reset
                        frameTimes.clear();
                        lastFrameTime = -1;
                    }
                }
            }
            // Cleared even when no verdict was reached, so later draws are untransformed until
            // startMenuAnimation runs again.
            currentAnimation = null;
        }

    }
    
    /**
     * Returns the controller to its normal state and restarts the frame clock, so the next delta
     * is measured from now.
     */
    public void resetTiming()
    {
        menuController.resetStateToNormal();
        lastFrameTime = System.currentTimeMillis();
    }
    
    /**
     * Gets orientation.
     * 
     * @return
     */
    public int getOrientation()
    {
        return menuController.getOrientation();
    }
    
    /**
     * Only sets the controller's active state; nothing else changes here.
     */
    public void collapse()
    {
        menuController.setStateToActive();
    }

    public int getCurrentIndex()
    {
        return menuController.getSelectedItemId();
    }

    public void dismissPanel() {
        menuController.resetSelection();
    }

    /**
     * Refetches every drawable and dimension and puts them into the shared headers and items in
     * place, then lets the controller update. Items still null, because no instance has run init,
     * are skipped.
     */
    @Override
    public void onSkinChanged()
    {
    	ResourceManager resMgr = ResourceManager.getInstance();
        Drawable ms_selected = resMgr.getDrawable (10127);
        Drawable mt_selected = resMgr.getDrawable (10153);
        Drawable mf_selected = resMgr.getDrawable (10128);
        Drawable ms_collapsed = resMgr.getDrawable (10127);
        Drawable mt_collapsed = resMgr.getDrawable (10153);
        Drawable mf_collapsed = resMgr.getDrawable (10128);
        Drawable ms_expanded = resMgr.getDrawable (10158);
        Drawable mt_expanded = resMgr.getDrawable (10160);
        Drawable mf_expanded = resMgr.getDrawable (10159);
        
        Drawable iconExpand = resMgr.getDrawable(10157);
        Drawable iconCollapse = resMgr.getDrawable(10155);
        menuController.setIndicators (new Drawable[]{null,iconCollapse,iconExpand});
        
        menuController.setTopSpacing(resMgr.getDimensionPixelSize(R.dimen.menu_spacing_top));
        menuController.setItemHeight(resMgr.getDimensionPixelSize(R.dimen.menu_item_height));
        menuController.setTextSize(resMgr.getDimensionPixelSize(R.dimen.menu_item_text_size));
        menuController.setSecondaryTextSize(resMgr.getDimensionPixelSize(R.dimen.menu_item_text_size_secondary));
        menuController.setTextPadding(resMgr.getDimensionPixelSize(R.dimen.menu_item_padding));
        
        menuController.setIconPaddingX(resMgr.getDimensionPixelSize(R.dimen.menu_item_icon_padding_x));
        menuController.setIconPaddingY(resMgr.getDimensionPixelSize(R.dimen.menu_item_icon_padding_y));
        Drawable drawable = resMgr.getDrawable(10255);
        menuController.setPanelBackground(drawable);
        
        // 重设图标
        if(primaryHeader!=null) {
        	primaryHeader.setIconStates(new Drawable[]{ms_collapsed,ms_selected,ms_expanded});
        }
        if(secondaryHeader!=null) {
        	secondaryHeader.setIconStates(new Drawable[]{mf_collapsed,mf_selected,mf_expanded});
        }
        if(tertiaryHeader!=null) {
        	tertiaryHeader.setIconStates(new Drawable[]{mt_collapsed,mt_selected,mt_expanded});
        }
        Drawable iconReserveA;// 一级菜单图标
        Drawable iconReserveC;// 三级菜单图标
        
        iconReserveA = resMgr.getDrawable(10095);
        if(primaryItem0!=null) {
        	primaryItem0.setIcon(iconReserveA);
        }
        
        iconReserveA = resMgr.getDrawable(10090);
        if(panelItem0!=null) {
        	panelItem0.setIcon(iconReserveA);   
        }
        
        iconReserveA = resMgr.getDrawable(10148);
        if(primaryItem2!=null) {
        	primaryItem2.setIcon(iconReserveA);
        }
        
        iconReserveA = resMgr.getDrawable(10131);
        if(primaryItem3!=null) {
        	primaryItem3.setIcon(iconReserveA);
        }
        
        iconReserveC = resMgr.getDrawable(10119);
        if(toolItemS!=null) {
        	toolItemS.setIcon(iconReserveC);
        }
        
        iconReserveA = resMgr.getDrawable(10115);
        if(primaryItem7!=null) {
        	primaryItem7.setIcon(iconReserveA);
        }
        
        iconReserveC = resMgr.getDrawable(10145);
        if(toolItemU!=null) {
        	toolItemU.setIcon(iconReserveC);
        }
        
        iconReserveA = resMgr.getDrawable(10146);
        if(primaryItem9!=null) {
        	primaryItem9.setIcon(iconReserveA);
        }
        
        Drawable iconReserveB; // 二级菜单图标
        iconReserveB = resMgr.getDrawable(10164);
        if(panelItem2!=null) {
        	panelItem2.setIcon(iconReserveB);
        }
        
        iconReserveB = resMgr.getDrawable(10099);
        if(panelItem1!=null) {
        	panelItem1.setIcon(iconReserveB);
        }
        
        iconReserveB = resMgr.getDrawable(10134);
        if(readModeItem!=null) {
            readModeItem.setIcon(iconReserveB);  
        }
        
        iconReserveB = resMgr.getDrawable(10141);
        if(panelItem3!=null) {
        	panelItem3.setIcon(iconReserveB);
        }
        
        iconReserveB = resMgr.getDrawable(10092);
        if(panelItem4!=null) {
        	panelItem4.setIcon(iconReserveB);
        }
        
        iconReserveB = resMgr.getDrawable(10107);
        if(panelItem8!=null) {
        	panelItem8.setIcon(iconReserveB);
        }
        // The icon follows the current preference, while the id and text stay as the last init set
        // them.
        if("1".equals(PageManager.getInstance().getHistoryHelper().getPrefString("uc_full_screen"))) {
        	if(fullScreenItem != null) {
        		iconReserveA = resMgr.getDrawable(10139);
        		fullScreenItem.setIcon(iconReserveA);
        	}
        } else {
        	if(fullScreenItem != null) {
            	iconReserveA = resMgr.getDrawable(10121);
            	fullScreenItem.setIcon(iconReserveA);
            }
        }
        iconReserveB = resMgr.getDrawable(10149);
        if(panelItem6!=null) {
        	panelItem6.setIcon(iconReserveB);
        }
        
        iconReserveB = resMgr.getDrawable(10162);
        if(panelItem7!=null) {
        	panelItem7.setIcon(iconReserveB);
        }
        
        iconReserveC = resMgr.getDrawable(10161);
        if(toolItemK!=null) {
        	toolItemK.setIcon(iconReserveC);
        }
        
        iconReserveC = resMgr.getDrawable(10126);
        if(toolItemL!=null) {
        	toolItemL.setIcon(iconReserveC);
        }
        
        iconReserveA = resMgr.getDrawable(10100);
        if(secondaryItem7!=null) {
        	secondaryItem7.setIcon(iconReserveA);
        }
        
        iconReserveC = resMgr.getDrawable(10152);
        if(toolItemM!=null) {
        	toolItemM.setIcon(iconReserveC);
        }
        
        iconReserveC = resMgr.getDrawable(10118);
        if(toolItemN!=null) {
        	toolItemN.setIcon(iconReserveC);
        }
        
        iconReserveC = resMgr.getDrawable(10089);
        if(toolItemY!=null) {
        	toolItemY.setIcon(iconReserveC);
        }
        
        iconReserveC = resMgr.getDrawable(10122);
        if(toolItemO!=null) {
        	toolItemO.setIcon(iconReserveC);
        }
        // Called last, after all new drawables and sizes are in place.
        menuController.onSkinChanged();
    }
    
    public int getMenuHeight()
    {
        return menuController.getContentHeight();
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Keeps the controller the same size as the view's laid-out bounds.
        menuController.setSize(right-left, bottom-top);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean ret = false;
        // Only down, up and move reach the controller, as codes 0, 1 and 2; any other action
        // returns false. Returning false on down means the rest of that gesture is not delivered
        // to this view.
        switch(event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                ret = menuController.canHandleTouch((byte)0,(int)event.getX(), (int)event.getY());
                break;
            case MotionEvent.ACTION_UP:
                ret = menuController.canHandleTouch((byte)1,(int)event.getX(), (int)event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                ret = menuController.canHandleTouch((byte)2,(int)event.getX(), (int)event.getY());
                break;
        }
        
        return ret;
    }
    
    /**
     * Remeasures item labels. Does nothing while the controller is null.
     */
    public void refresh()
    {
    	if(menuController != null) {
    		menuController.measureItemLabels();
    	}
    }
    
    public void reset()
    {
        menuController.reset();
    }
}

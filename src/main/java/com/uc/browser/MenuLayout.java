/*
 * Builds a popup grid menu as a custom View. init fills a GridMenuView controller with three
 * groups, each led by a header item, and sets its skin drawables and pixel dimensions. The view
 * then forwards layout size, key events, touches and drawing to that controller. Headers and items
 * live in static fields, so they are created once and shared by every instance, while each
 * instance owns its own controller. draw can also play an Animation and, while the browser's popup
 * animation state is 1, samples frame timing and writes a new state once the animation ends.
 */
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

public class MenuLayout extends View implements SkinEventListener
{        
    public static MenuItem2 reserveItemA=null;
    
    /**
     * Static item fields are shared by all instances. Each is created, and given its id, text,
     * icon and position, only the first time init finds it null, so a later instance reuses the
     * same object. Only fullScreenItem has its id, text and icon rewritten on every init.
     */
    public static MenuItem2 refreshItem;
    public static MenuItem2 clearRecordsItem;
    public static MenuItem2 browsingModeItem;
    public static MenuItem2 settingsItem;
    public static MenuItem2 readModeItem;
    public static MenuItem2 pageButtonsItem;
    public static MenuItem2 orientationItem;
    public static MenuItem2 fullScreenItem;
    public static MenuItem2 timedRefreshItem;
    public static MenuItem2 skinsItem;
    public static MenuItem2 shareItem;
    public static MenuItem2 savePageItem;
    public static MenuItem2 reportPageItem;
    public static MenuItem2 loadAgainItem;
    public static MenuItem2 moreItem;
    public static MenuItem2 nightModeItem;
    public static MenuItem2 bookmarksItem;
    public static MenuItem2 filesItem;
    public static MenuItem2 downloadsItem;
    public static MenuItem2 selectTextItem;
    public static MenuItem2 exitItem;
    public static MenuItem2 pictureQualityItem;
    public static MenuItem2 accountItem;
    public static MenuItem2 trafficItem;
    
    /**
     * The header ids are negative (-1000, -1001 and -1002), so they cannot clash with the positive
     * ids given to the items in init.
     */
    public static final int PRIMARY_HEADER_ID = -1000;
    public static final int SECONDARY_HEADER_ID = PRIMARY_HEADER_ID-1;
    public static final int TERTIARY_HEADER_ID = SECONDARY_HEADER_ID-1;
    
    /**
     * Headers follow the same create-once rule as the items. Their icon state arrays are ordered
     * collapsed, selected, expanded.
     */
    private static MenuItem2 primaryHeader;
    private static MenuItem2 secondaryHeader;
    private static MenuItem2 tertiaryHeader;
    
    /**
     * Each instance owns its own controller, and every drawing, key, touch and sizing call goes to
     * it. Both constructors run init, so it exists before any of those calls.
     */
    private GridMenuView menuController;
    /**
     * This holds the animation being played, and draw sets it back to null once getTransformation
     * reports no frames remain.
     */
    private Animation currentAnimation;
    /**
     * Created lazily in draw and reused for every later frame.
     */
    private Transformation animationTransformation;
    /**
     * Holds the elapsed milliseconds since lastFrameTime, one entry per drawn frame while the
     * popup animation state is 1. It is null again after each startMenuAnimation until the next
     * sampled frame.
     */
    private ArrayList frameTimes = null;
    /**
     * Baseline timestamp for frame timing. -1 means there is no baseline yet, so the next draw
     * starts one.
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

    /**
     * Runs once per instance from the constructors. It configures the controller first, then
     * builds three item lists and hands each to addItemGroup with its header, in primary,
     * secondary, tertiary order.
     */
    private void init()
    {
        // The field has no initializer, so this is always true on the first call and the
        // controller is created here.
        if(menuController==null)
            menuController = new GridMenuView();
        
        menuController.initGrid(new int[]{2,4},new int[]{2,6});
        ResourceManager resMgr = ResourceManager.getInstance();
        getContext().getResources();
        // The collapsed, expanded and selected drawables are loaded on every init, but the header
        // icon states below are set only when a header is created. An existing header keeps its
        // icons until onSkinChanged.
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
        // Slot 0 of the indicator array holds null; slots 1 and 2 hold the collapse and expand
        // icons.
        menuController.setIndicators (new Drawable[]{null,iconCollapse,iconExpand});
        
        // These pixel sizes come from the resource manager. onSkinChanged sets the same values
        // again, and setOrientation sets five of them, so a new dimension has to be added in each
        // of those places that should refresh it.
        menuController.setTopSpacing(resMgr.getDimensionPixelSize(R.dimen.menu_spacing_top));
        menuController.setItemHeight(resMgr.getDimensionPixelSize(R.dimen.menu_item_height));
        menuController.setTextSize(resMgr.getDimensionPixelSize(R.dimen.menu_item_text_size));
        menuController.setSecondaryTextSize(resMgr.getDimensionPixelSize(R.dimen.menu_item_text_size_secondary));
        menuController.setTextPadding(resMgr.getDimensionPixelSize(R.dimen.menu_item_padding));
        
        menuController.setIconPaddingX(resMgr.getDimensionPixelSize(R.dimen.menu_item_icon_padding_x));
        menuController.setIconPaddingY(resMgr.getDimensionPixelSize(R.dimen.menu_item_icon_padding_y));
                
               
        // The panel background is loaded here and again in onSkinChanged.
        Drawable drawable = resMgr.getDrawable(10255);
        menuController.setPanelBackground(drawable);
                
        
        // The controller calls refresh when it needs a redraw. postInvalidate queues that redraw
        // on the UI thread, so the callback works from any thread.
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
            // Created only while the static field is null. A later instance keeps the first
            // instance's label strings, and its icons until onSkinChanged replaces them.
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
        
        // This is the primary group. Items keep the order in which they are added, and each item's
        // id equals the drawable id loaded just before it (for example 10095 for bookmarksItem).
        ArrayList primaryItems = new ArrayList();
        
        // populate top level
        Drawable iconReserveA;
        
        // The icon is fetched on every init but is applied only when the item is created in the
        // block below. Existing items keep their icon until onSkinChanged.
        iconReserveA = resMgr.getDrawable(10095);
        if(bookmarksItem==null)
        {
            bookmarksItem = new MenuItem2();            
            bookmarksItem.setItemId(10095);          
            bookmarksItem.setText(getContext().getString(R.string.menu_label_nav));            
            bookmarksItem.setIcon(iconReserveA);      
            bookmarksItem.setPosition(0);
        }
        // The static object is added whether or not it was just created, so every instance's
        // controller holds the same item objects.
        primaryItems.add(bookmarksItem);
        
        iconReserveA = resMgr.getDrawable(10090);
        if(clearRecordsItem==null)
        {
            clearRecordsItem = new MenuItem2();            
            clearRecordsItem.setItemId(10090);          
            clearRecordsItem.setText(getContext().getString(R.string.menu_label_history));            
            clearRecordsItem.setIcon(iconReserveA);   
            clearRecordsItem.setPosition(1);
        }
        primaryItems.add(clearRecordsItem);
        
        iconReserveA = resMgr.getDrawable(10148);
        if(refreshItem==null)
        {
            refreshItem = new MenuItem2();            
            refreshItem.setItemId(10148);          
            refreshItem.setText(getContext().getString(R.string.menu_label_refresh));            
            refreshItem.setIcon(iconReserveA);  
            refreshItem.setPosition(2);
        }
        primaryItems.add(refreshItem);
        
        iconReserveA = resMgr.getDrawable(10131);
        if(nightModeItem==null)
        {
            nightModeItem = new MenuItem2();            
            nightModeItem.setItemId(10131);          
            nightModeItem.setText(getContext().getString(R.string.menu_label_bookmark));            
            nightModeItem.setIcon(iconReserveA);     
            nightModeItem.setPosition(3);
        }
        primaryItems.add(nightModeItem);
        
        // This branch depends on the uc_full_screen preference. "1" gives id 10139 with the
        // menu_mode_end label and matching icon. Any other value, including null, gives id 10121
        // with the menu_mode label. The id, text and icon are reset on every init, so each new
        // MenuLayout follows the current preference. Position 5 is set only when the item is first
        // created.
        if("1".equals(PageManager.getInstance().getPreferenceKeys().getPrefString("uc_full_screen"))){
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
        if(downloadsItem==null)
        {
            downloadsItem = new MenuItem2();            
            downloadsItem.setItemId(10115);          
            downloadsItem.setText(getContext().getString(R.string.menu_label_share));            
            downloadsItem.setIcon(iconReserveA);   
            downloadsItem.setPosition(7);
        }
        primaryItems.add(downloadsItem);
        
        iconReserveA = resMgr.getDrawable(10100);
        if(accountItem==null)
        {
            accountItem = new MenuItem2();            
            accountItem.setItemId(10100);          
            accountItem.setText(getContext().getString(R.string.menu_label_girlsmarket));            
            accountItem.setIcon(iconReserveA);   
            accountItem.setPosition(7);
        }
        primaryItems.add(accountItem);
        
        iconReserveA = resMgr.getDrawable(10146);
        if(exitItem==null)
        {
            exitItem = new MenuItem2();            
            exitItem.setItemId(10146);          
            exitItem.setText(getContext().getString(R.string.menu_label_quit));     
            exitItem.setPosition(9);
            exitItem.setIcon(iconReserveA);  
        }
        
        // The primary list now holds eight items, one for each entry in the two position tables
        // that follow.
        primaryItems.add(exitItem);
        
        // Two eight-entry position tables for the primary group. They are identical except for the
        // last entry, which is 7 in the first and 11 in the second.
        int[][] positions = {{0,1,2,3,4,5,6,7},{0,1,2,3,4,5,6,11}};
        menuController.addItemGroup(primaryHeader, primaryItems, positions);
        
        // The secondary group uses the same create-once pattern. It has eight items, and both of
        // its position tables run from 0 to 7.
        ArrayList panelItems = new ArrayList();
        
        Drawable iconReserveB;
        iconReserveB = resMgr.getDrawable(10164);
        if(settingsItem==null){
            settingsItem = new MenuItem2();            
            settingsItem.setItemId(10164);           
            settingsItem.setText(getContext().getString(R.string.menu_label_search));           
            settingsItem.setIcon(iconReserveB);        
            settingsItem.setPosition(0);
        }
        panelItems.add(settingsItem);
        
        iconReserveB = resMgr.getDrawable(10099);
        if(browsingModeItem==null){
            browsingModeItem = new MenuItem2();            
            browsingModeItem.setItemId(10099);           
            browsingModeItem.setText(getContext().getString(R.string.menu_label_setting));           
            browsingModeItem.setIcon(iconReserveB);        
            browsingModeItem.setPosition(1);
        }
        panelItems.add(browsingModeItem);
        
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
        if(pageButtonsItem==null){
            pageButtonsItem = new MenuItem2();            
            pageButtonsItem.setItemId(10141);           
            pageButtonsItem.setText(getContext().getString(R.string.menu_label_window));           
            pageButtonsItem.setIcon(iconReserveB);        
            pageButtonsItem.setPosition(3);
        }
        panelItems.add(pageButtonsItem);
        
        iconReserveB = resMgr.getDrawable(10092);
        if(orientationItem==null){
            orientationItem = new MenuItem2();            
            orientationItem.setItemId(10092);           
            orientationItem.setText(getContext().getString(R.string.menu_label_download));           
            orientationItem.setIcon(iconReserveB);        
            orientationItem.setPosition(4);
        }
        panelItems.add(orientationItem);
        
        iconReserveB = resMgr.getDrawable(10107);
        if(pictureQualityItem==null) {
            pictureQualityItem = new MenuItem2();            
            pictureQualityItem.setItemId(10107);           
            pictureQualityItem.setText(getContext().getString(R.string.menu_label_uc));           
            pictureQualityItem.setIcon(iconReserveB);        
            pictureQualityItem.setPosition(8);
        }
        panelItems.add(pictureQualityItem);
        
        iconReserveB = resMgr.getDrawable(10149);
        if(timedRefreshItem==null) {
            timedRefreshItem = new MenuItem2();            
            timedRefreshItem.setItemId(10149);           
            timedRefreshItem.setText(getContext().getString(R.string.menu_label_more_panel));           
            timedRefreshItem.setIcon(iconReserveB);        
            timedRefreshItem.setPosition(6);
        }
        panelItems.add(timedRefreshItem);
        
        iconReserveB = resMgr.getDrawable(10162);
        if(skinsItem==null) {
            skinsItem = new MenuItem2();            
            skinsItem.setItemId(10162);           
            skinsItem.setText(getContext().getString(R.string.menu_label_tool));           
            skinsItem.setIcon(iconReserveB);        
            skinsItem.setPosition(7);
        }
        panelItems.add(skinsItem);
        
        int[][] positions2 = {{0,1,2,3,4,5,6,7},{0,1,2,3,4,5,6,7}};
        // The secondary group goes to the controller second, after the primary group.
        menuController.addItemGroup(secondaryHeader, panelItems, positions2);
        
        // The tertiary group holds eight items, all created with setPosition(0). Its two position
        // tables both run from 0 to 7.
        ArrayList toolItems = new ArrayList();
        
        Drawable iconReserveC;
        iconReserveC = resMgr.getDrawable(10119);
        if(filesItem==null){
            filesItem = new MenuItem2();            
            filesItem.setItemId(10119);           
            filesItem.setText(getContext().getString(R.string.menu_label_settings));           
            filesItem.setIcon(iconReserveC);        
            filesItem.setPosition(0);
        }
        toolItems.add(filesItem);
        
        iconReserveC = resMgr.getDrawable(10161);
        if(shareItem==null){
            shareItem = new MenuItem2();            
            shareItem.setItemId(10161);           
            shareItem.setText(getContext().getString(R.string.menu_exit));           
            shareItem.setIcon(iconReserveC);        
            shareItem.setPosition(0);
        }
        toolItems.add(shareItem);
        
        iconReserveC = resMgr.getDrawable(10126);
        if(savePageItem==null){
            savePageItem = new MenuItem2();            
            savePageItem.setItemId(10126);           
            savePageItem.setText(getContext().getString(R.string.menu_label_night_mode));           
            savePageItem.setIcon(iconReserveC);        
            savePageItem.setPosition(0);
        }
        toolItems.add(savePageItem);
        
        iconReserveC = resMgr.getDrawable(10145);
        if(selectTextItem==null){
            selectTextItem = new MenuItem2();            
            selectTextItem.setItemId(10145);           
            selectTextItem.setText(getContext().getString(R.string.menu_label_check_upgrade));           
            selectTextItem.setIcon(iconReserveC);        
            selectTextItem.setPosition(0);
        }
        toolItems.add(selectTextItem);
        
        iconReserveC = resMgr.getDrawable(10152);
        if(reportPageItem==null){
            reportPageItem = new MenuItem2();            
            reportPageItem.setItemId(10152);           
            reportPageItem.setText(getContext().getString(R.string.menu_label_desktop));           
            reportPageItem.setIcon(iconReserveC);        
            reportPageItem.setPosition(0);
        }
        toolItems.add(reportPageItem);
        
        iconReserveC = resMgr.getDrawable(10118);
        if(loadAgainItem==null){
            loadAgainItem = new MenuItem2();            
            loadAgainItem.setItemId(10118);           
            loadAgainItem.setText(getContext().getString(R.string.menu_label_update));           
            loadAgainItem.setIcon(iconReserveC);        
            loadAgainItem.setPosition(0);
        }
        toolItems.add(loadAgainItem);
        
        iconReserveC = resMgr.getDrawable(10122);
        if(moreItem==null){
            moreItem = new MenuItem2();            
            moreItem.setItemId(10122);           
            moreItem.setText(getContext().getString(R.string.menu_url_label));           
            moreItem.setIcon(iconReserveC);        
            moreItem.setPosition(0);
        }
        toolItems.add(moreItem);
        
        iconReserveC = resMgr.getDrawable(10089);
        if(trafficItem==null){
            trafficItem = new MenuItem2();            
            trafficItem.setItemId(10089);           
            trafficItem.setText(getContext().getString(R.string.menu_label_exit));           
            trafficItem.setIcon(iconReserveC);        
            trafficItem.setPosition(0);
        }
        toolItems.add(trafficItem);
        
        int[][] positions3 = {{0,1,2,3,4,5,6,7},{0,1,2,3,4,5,6,7}};
        // The tertiary group is added last, so the controller receives the three groups in
        // primary, secondary, tertiary order.
        menuController.addItemGroup(tertiaryHeader, toolItems, positions3);

    }
    
    
    /**
     * This is static and needs no instance. It changes the orientation on the GridMenuView class,
     * then re-reads five dimensions through static GridMenuView setters, so the grid uses whatever
     * values the resource manager returns after the change. Text sizes, icon sizes and drawables
     * are not refreshed here.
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
    
    /**
     * Takes the same ids assigned in init, for example 10148 for refreshItem or PRIMARY_HEADER_ID
     * for the first header.
     */
    public void setSelection(int id)
    {
        menuController.selectItemById(id);
    }
    
    /**
     * Passing null clears the current animation and changes nothing else. Otherwise the animation
     * is reset and started, the view is invalidated so draw begins applying it, and frame timing
     * is rebased: lastFrameTime becomes now and earlier samples are discarded.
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
           
            // Dropping the list rather than clearing it means the first sampled frame in draw
            // creates a fresh one.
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
        // Every key event goes to the controller, and its result is returned unchanged. The View's
        // own key handling is never called.
        return menuController.handleKey(event);
    }
    
    @Override
    public void draw(Canvas canvas) {
 
        // When the clip rectangle has zero height or zero width, draw returns at once. That frame
        // then records no timing and does not advance the animation.
        Rect r = canvas.getClipBounds();
        if(r.bottom-r.top==0||r.right-r.left==0)
            return;
        // delta is the time since the baseline, not since the previous frame, because draw moves
        // lastFrameTime only in the reset below. With no baseline (-1), or with more than 300 ms
        // elapsed, the baseline becomes now and delta becomes 0, and a delta of 0 is not recorded.
        long delta = System.currentTimeMillis()-(lastFrameTime>0?lastFrameTime:0);
        if(lastFrameTime<0 || delta>300)
        {
            lastFrameTime = System.currentTimeMillis();
            delta = 0;
        }
        
        // Samples are taken only while a browser instance exists and its popup animation state is
        // 1. Each positive delta is appended; for example, frames drawn 50, 100, 150 and 200 ms
        // after the baseline store 50, 100, 150 and 200.
        if(ModelBrowser.peekInstance()!=null && ModelBrowser.peekInstance().getPopupAnimState() == 1){
            if(frameTimes==null)
                frameTimes = new ArrayList();
            if(delta>0)
                frameTimes.add(Long.valueOf(delta));
         }
        boolean hasMore = false;
        if(currentAnimation!=null)
        {
            // The animation is initialized lazily. The controller's width and content height serve
            // as both the object size and the parent size, so relative animation values resolve
            // against the menu's own size.
            if(!currentAnimation.isInitialized())
                currentAnimation.initialize(menuController.getWidth(), menuController.getContentHeight(), 
                        menuController.getWidth(), menuController.getContentHeight());
            
            if(animationTransformation==null)
                animationTransformation = new Transformation();
            
            // getTransformation advances the animation to the current time and returns true while
            // frames remain. Its matrix is concatenated onto the canvas, so the controller draws
            // inside that transform.
            hasMore = currentAnimation.getTransformation(System.currentTimeMillis(), animationTransformation);
            canvas.concat(animationTransformation.getMatrix());
        }
        
        // Keys stay off while the open animation runs (resetTiming); a frame without one turns them on.
        if(!hasMore)
            menuController.reset();
        menuController.draw(canvas);
        

        // While frames remain, invalidate schedules the next draw, which keeps the animation
        // moving. The timing result is evaluated only on a frame with no frames left.
        if(hasMore)
        {
            // keep invalidating
            invalidate();
        }
        else
        {
            if(ModelBrowser.peekInstance()!=null && ModelBrowser.peekInstance().getPopupAnimState() == 1){
                // At least three samples are needed. The interval is (last minus first) divided by
                // (count minus one). Samples 50, 100, 150, 200 give 150 / 3 = 50 ms, which lies
                // between 40 and 300 exclusive and sets state 0. Samples 20, 40, 60 give 40 / 2 =
                // 20 ms, which is under 30 and sets state 2. For 30 to 40 ms inclusive, or 300 ms
                // and above, the state stays 1 and the samples are kept.
                if(frameTimes!=null && frameTimes.size()>2)
                {
                    long totalSecond = (Long)frameTimes.get(frameTimes.size()-1)-(Long)frameTimes.get(0);
                    long avg = totalSecond/(frameTimes.size()-1);
                    if(avg>40L && avg<300L)
                    {
                        ModelBrowser.peekInstance().setPopupAnimState(0);
                        // reset
                        frameTimes.clear();
                        // Dropping the baseline makes the next draw start timing from scratch.
                        lastFrameTime = -1;
                    }
                    else if(avg<30L)
                    {
                        ModelBrowser.peekInstance().setPopupAnimState(2);
                        // reset
                        frameTimes.clear();
                        lastFrameTime = -1;
                    }
                }
            }
            // Cleared so that later draws render the controller untransformed. Another
            // startMenuAnimation is needed to animate again.
            currentAnimation = null;
        }

    }
    
    /**
     * Returns the controller to its normal state and moves the timing baseline to now, so the next
     * recorded delta counts from this call.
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
     * Re-reads the drawables and dimensions that init set, and applies them to this controller and
     * to the existing static headers and items. Only icons change here; ids, texts and positions
     * stay as they were when created. The null checks skip any header or item not yet created.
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
        if(bookmarksItem!=null) {
        	bookmarksItem.setIcon(iconReserveA);
        }
        
        iconReserveA = resMgr.getDrawable(10090);
        if(clearRecordsItem!=null) {
        	clearRecordsItem.setIcon(iconReserveA);   
        }
        
        iconReserveA = resMgr.getDrawable(10148);
        if(refreshItem!=null) {
        	refreshItem.setIcon(iconReserveA);
        }
        
        iconReserveA = resMgr.getDrawable(10131);
        if(nightModeItem!=null) {
        	nightModeItem.setIcon(iconReserveA);
        }
        
        iconReserveC = resMgr.getDrawable(10119);
        if(filesItem!=null) {
        	filesItem.setIcon(iconReserveC);
        }
        
        iconReserveA = resMgr.getDrawable(10115);
        if(downloadsItem!=null) {
        	downloadsItem.setIcon(iconReserveA);
        }
        
        iconReserveC = resMgr.getDrawable(10145);
        if(selectTextItem!=null) {
        	selectTextItem.setIcon(iconReserveC);
        }
        
        iconReserveA = resMgr.getDrawable(10146);
        if(exitItem!=null) {
        	exitItem.setIcon(iconReserveA);
        }
        
        Drawable iconReserveB; // 二级菜单图标
        iconReserveB = resMgr.getDrawable(10164);
        if(settingsItem!=null) {
        	settingsItem.setIcon(iconReserveB);
        }
        
        iconReserveB = resMgr.getDrawable(10099);
        if(browsingModeItem!=null) {
        	browsingModeItem.setIcon(iconReserveB);
        }
        
        iconReserveB = resMgr.getDrawable(10134);
        if(readModeItem!=null) {
            readModeItem.setIcon(iconReserveB);  
        }
        
        iconReserveB = resMgr.getDrawable(10141);
        if(pageButtonsItem!=null) {
        	pageButtonsItem.setIcon(iconReserveB);
        }
        
        iconReserveB = resMgr.getDrawable(10092);
        if(orientationItem!=null) {
        	orientationItem.setIcon(iconReserveB);
        }
        
        iconReserveB = resMgr.getDrawable(10107);
        if(pictureQualityItem!=null) {
        	pictureQualityItem.setIcon(iconReserveB);
        }
        // This uses the same preference test as init: "1" selects drawable 10139 and any other
        // value selects 10121. Only the icon is changed; the id and label are left as set.
        if("1".equals(PageManager.getInstance().getPreferenceKeys().getPrefString("uc_full_screen"))) {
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
        if(timedRefreshItem!=null) {
        	timedRefreshItem.setIcon(iconReserveB);
        }
        
        iconReserveB = resMgr.getDrawable(10162);
        if(skinsItem!=null) {
        	skinsItem.setIcon(iconReserveB);
        }
        
        iconReserveC = resMgr.getDrawable(10161);
        if(shareItem!=null) {
        	shareItem.setIcon(iconReserveC);
        }
        
        iconReserveC = resMgr.getDrawable(10126);
        if(savePageItem!=null) {
        	savePageItem.setIcon(iconReserveC);
        }
        
        iconReserveA = resMgr.getDrawable(10100);
        if(accountItem!=null) {
        	accountItem.setIcon(iconReserveA);
        }
        
        iconReserveC = resMgr.getDrawable(10152);
        if(reportPageItem!=null) {
        	reportPageItem.setIcon(iconReserveC);
        }
        
        iconReserveC = resMgr.getDrawable(10118);
        if(loadAgainItem!=null) {
        	loadAgainItem.setIcon(iconReserveC);
        }
        
        iconReserveC = resMgr.getDrawable(10089);
        if(trafficItem!=null) {
        	trafficItem.setIcon(iconReserveC);
        }
        
        iconReserveC = resMgr.getDrawable(10122);
        if(moreItem!=null) {
        	moreItem.setIcon(iconReserveC);
        }
        // The controller is notified only after every header and item holds its new icon.
        menuController.onSkinChanged();
    }
    
    public int getMenuHeight()
    {
        // This is the same content height that draw passes when it initializes the animation.
        return menuController.getContentHeight();
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // In the shown code the controller receives the view's size only here, so it has none
        // before the first layout pass.
        menuController.setSize(right-left, bottom-top);
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean ret = false;
        // Android action codes map to the controller's byte codes: 0 for down, 1 for up and 2 for
        // move. Any other action, such as ACTION_CANCEL, returns false. A false result on
        // ACTION_DOWN means Android sends no more events of that gesture to this view.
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
    
    public void refresh()
    {
    	// The null check only guards the call, since init assigns the controller in both
    	// constructors.
    	if(menuController != null) {
    		menuController.measureItemLabels();
    	}
    }
    
    public void reset()
    {
        // This is the same reset that draw makes on a frame where no animation frames remain.
        menuController.reset();
    }
}

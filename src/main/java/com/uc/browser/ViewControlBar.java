/*
 * Builds a browser's bottom control bar of fixed buttons plus a pop-up grid menu, and turns taps
 * and MENU/BACK key presses into calls and numbered messages on the ModelBrowser singleton, along
 * with DataStat records. The constructor inflates the layout and creates the bar items. Bar taps
 * reach onItemClick(BaseView, int) with the item's drawable id, and grid taps reach
 * onItemClick(AdapterView, ...) with the clicked view's id. The grid shows one of four
 * twelve-entry lists: a main page and a second page for each of portrait and landscape, swapped by
 * showMenu and showSettingsMenu, while menuShown records whether the grid is up. The menu entries
 * are PopupMenuItem objects shared between the lists, and the setters rewrite their icon ids
 * before a page is shown, which also changes which case a later tap lands in.
 */
package com.uc.browser;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.uc.jcoreshell.JUCCore;
import com.uc.widget.BaseView;
import com.uc.widget.ControlBarItem;
import com.uc.widget.ItemClickListener;

import solterix.javax.microedition.DataStat;

public class ViewControlBar extends RelativeLayout implements View.OnClickListener, AdapterView.OnItemClickListener, ItemClickListener
{
    /**
     * Hosting activity, obtained by casting the constructor's Context, so construction throws
     * ClassCastException for any other kind of Context; it inflates the layout and starts the
     * menu's activities.
     */
    private ActivityBrowser browser;

    /**
     * True while the popup grid is up. showMenu and showSettingsMenu set it, hideMenu clears it,
     * and the bar, key and settings handlers read it to choose between opening and closing.
     */
    private boolean menuShown = false;
    private BarLayout barLayout;
    private View menuButton;
    private GridView gridView;
    private AdapterPopupMenu popupMenu;
    /**
     * These initializers run after the RelativeLayout super constructor has returned, so
     * getResources() already has a context here; the dimension is truncated to whole pixels.
     */
    private final int barHeight = (int) getResources().getDimension(R.dimen.controlbar_height);
    public final int colorNormal = getResources().getColor(R.color.control_bar_text_normal);
    public final int colorSelected = getResources().getColor(R.color.control_bar_text_selected);

    private ControlBarItem backItem;
    private ControlBarItem forwardItem;
    private ControlBarItem refreshItem;
    private ControlBarItem nightModeItem;
    private ControlBarWindowItemEx windowItem;
    private ControlBarItem settingsItem;
    private ControlBarItem stopItem;

    /**
     * Writes homeItem's icon id, which is also the key that onItemClick switches on, so the icon
     * chosen here picks the case a tap reaches; both home cases send the same message 59, and only
     * the drawn icon differs.
     */
    public void setHomeItemIcon(boolean pressed)
    {
        if (!pressed)
        {
            if (homeItem != null)
            {
                homeItem.iconRes = R.drawable.icon_menu_home_disable;
            }
        }
        else
        {
            if (homeItem != null)
            {
                homeItem.iconRes= R.drawable.icon_menu_home;
            }
        }
    }

    /**
     * Same pattern for fontItem, driven by applyPageUpDownLocation. Both font cases send message
     * 60, but only the disabled-icon case also records statKey24, so this choice affects
     * statistics.
     */
    public void setFontItemIcon(boolean pressed)
    {
        if (!pressed)
        {
            if (fontItem != null)
            {
                fontItem.iconRes = R.drawable.icon_menu_font_disable;
            }
        }
        else
        {
            if (fontItem != null)
            {
                fontItem.iconRes = R.drawable.icon_menu_font;
            }
        }
    }

    /**
     * Same pattern for nightItem, driven by applyNovelMode. The enabled icon makes a tap send
     * message 70 with false, and the disabled icon makes it send 70 with true.
     */
    public void setNightItemIcon(boolean pressed)
    {
        if (!pressed)
        {
            if (nightItem != null)
            {
                nightItem.iconRes = R.drawable.icon_menu_night_disable;
            }
        }
        else
        {
            if (nightItem != null)
            {
                nightItem.iconRes = R.drawable.icon_menu_night;
            }
        }
    }

    /**
     * Same pattern for sideItem, driven by applyNightItem from JUCCore's side mode; both side
     * icons share one case sending message 81.
     */
    public void setSideItemIcon(boolean pressed)
    {
        if (!pressed)
        {
            if (sideItem != null)
            {
                sideItem.iconRes = R.drawable.icon_menu_side_disable;
            }
        }
        else
        {
            if (sideItem != null)
            {
                sideItem.iconRes = R.drawable.icon_menu_side;
            }
        }
    }

    /**
     * Changes both icon and label. With pressed true the entry carries the exit-window icon, so a
     * tap reaches the case sending 74; with false it carries the new-window icon and a tap sends
     * 32.
     */
    public void setNewWindowIcon(boolean pressed)
    {
        if (pressed)
        {
            if (newWindowItem != null)
            {
                newWindowItem.iconRes = R.drawable.icon_menu_exitwindow;
                newWindowItem.textRes = R.string.item_text_exit_window;
            }
        }
        else
        {
            if (newWindowItem != null)
            {
                newWindowItem.iconRes= R.drawable.icon_menu_newwindow;
                newWindowItem.textRes=R.string.item_text_new_window;
            }
        }
    }

    /**
     * Type 0 gives the multi-window icon, whose tap sends 33 with 1; any other value gives the
     * single-window icon, whose tap sends 33 with 0. For example, updateWindowItem passes 1 while
     * the model is in multi-window mode, so the entry then offers single-window.
     */
    public void updateWindowSwitchItem(int type)
    {
        if (0 == type)
        {
            if (windowSwitchItem != null)
            {
                windowSwitchItem.iconRes = R.drawable.icon_menu_multiwindow;
                windowSwitchItem.textRes = R.string.item_text_multi_window;
            }
        }
        else
        {
            if (windowSwitchItem != null)
            {
                windowSwitchItem.iconRes = R.drawable.icon_menu_singlewindow;
                windowSwitchItem.textRes= R.string.item_text_single_window;
            }
        }
    }

    /**
     * With no ModelBrowser instance this does nothing, and the entry keeps whatever icon and text
     * it last had.
     */
    public void updateNewWindowItem()
    {
        if (ModelBrowser.getInstance() != null)
        {
            setNewWindowIcon(ModelBrowser.getInstance().isInNewWindow());
        }
    }

    public ViewControlBar(Context context)
    {
        super(context);
        browser = (ActivityBrowser) context;
        // An OutOfMemoryError while inflating or building items is caught and a collection is
        // requested, so construction still returns; any field initViews had not yet reached stays
        // null.
        try
        {
            initViews();
        }
        catch (OutOfMemoryError e)
        {
            System.gc();
        }
    }

    /**
     * Inflates main_control directly into this layout (attach to root), wires the menu button and
     * the grid, then creates seven bar items and adds them to BarLayout in this order before one
     * relayout.
     */
    private void initViews()
    {
        LayoutInflater.from(browser).inflate(R.layout.main_control, this, true);
        menuButton = findViewById(R.id.control_bar_menu_button);
        menuButton.setOnClickListener(this);
        // The item arrays are already filled here, because field initializers run before the
        // constructor body. The adapter is only created for portrait or landscape; for any other
        // orientation value popupMenu stays null and the grid gets a null adapter.
        if (Configuration.ORIENTATION_PORTRAIT  == this.getResources().getConfiguration().orientation)
        {
            popupMenu = new AdapterPopupMenu(portraitItems);
        }
        else if (Configuration.ORIENTATION_LANDSCAPE == this.getResources().getConfiguration().orientation)
        {
            popupMenu = new AdapterPopupMenu(landscapeItems);
        }
        // Grid clicks go to onItemClick(AdapterView, ...); the menu button's clicks go to onClick.
        gridView = (GridView) findViewById(R.id.control_bar_popup_grid_table);
        gridView.setAdapter(popupMenu);
        gridView.setOnItemClickListener(this);

        // The layout must declare this id with the BarLayout type, or the cast fails.
        barLayout = (BarLayout) findViewById(R.id.control_bar_buttons_layout);

        Resources resources = getResources();
        // The four dimensions are shared by every bar item below and truncated to whole pixels by
        // the int casts.
        final int iconWidth = (int)resources.getDimension(R.dimen.control_bar_button_icon_width);
        final int iconHeight = (int)resources.getDimension(R.dimen.control_bar_button_icon_height);
        final int textSize = (int)resources.getDimension(R.dimen.control_bar_button_text_size);
        final int iconTopMargin = (int)resources.getDimension(R.dimen.control_bar_button_top_margin);

        // Every bar item is built the same way. The drawable id given first is the value later
        // matched in onItemClick.
        backItem = new ControlBarItem(R.drawable.icon_controlbar_back_normal, 0, 0);
        backItem.setIconSize(iconWidth, iconHeight);
        backItem.setIcon(resources.getDrawable(R.drawable.icon_controlbar_back_normal));
        backItem.setTextSize(textSize);
        backItem.setText((String)resources.getText(R.string.button_text_back));
        backItem.setIconMargins(0, iconTopMargin, 0, 4);
        barLayout.addItem(backItem);

        forwardItem = new ControlBarItem(R.drawable.icon_controlbar_forward_normal, 0, 0);
        forwardItem.setIconSize(iconWidth, iconHeight);
        forwardItem.setIcon(resources.getDrawable(R.drawable.icon_controlbar_forward_normal));
        forwardItem.setTextSize(textSize);
        forwardItem.setText((String)resources.getText(R.string.button_text_forward));
        forwardItem.setIconMargins(0, iconTopMargin, 0, 4);
        // Forward starts disabled; setPageLoading and updateNavItems later change its state from
        // the model.
        forwardItem.setEnabled(false);
        barLayout.addItem(forwardItem);

        refreshItem = new ControlBarItem(R.drawable.icon_controlbar_refresh_normal, 0, 0);
        refreshItem.setIconSize(iconWidth, iconHeight);
        refreshItem.setIcon(resources.getDrawable(R.drawable.icon_controlbar_refresh_normal));
        refreshItem.setTextSize(textSize);
        refreshItem.setText((String)resources.getText(R.string.button_text_refresh));
        refreshItem.setIconMargins(0, iconTopMargin, 0, 4);
        // Refresh and stop both start with kind 2, the same value setPageLoading(true) gives
        // forward and stop; the bar's starting layout comes from these kinds.
        refreshItem.setKind(2);
        barLayout.addItem(refreshItem);

        stopItem = new ControlBarItem(R.drawable.icon_controlbar_stop_normal, 0, 0);
        stopItem.setIconSize(iconWidth, iconHeight);
        stopItem.setIcon(resources.getDrawable(R.drawable.icon_controlbar_stop_normal));
        stopItem.setTextSize(textSize);
        stopItem.setText((String)resources.getText(R.string.button_text_stop));
        stopItem.setIconMargins(0, iconTopMargin, 0, 4);
        stopItem.setKind(2);
        barLayout.addItem(stopItem);

        nightModeItem = new ControlBarItem(R.drawable.icon_controlbar_nightmode_enable, 0, 0);
        nightModeItem.setIconSize(iconWidth, iconHeight);
        nightModeItem.setIcon(resources.getDrawable(R.drawable.icon_controlbar_nightmode_enable));
        nightModeItem.setTextSize(textSize);
        nightModeItem.setText((String)resources.getText(R.string.button_text_night_mode));
        nightModeItem.setIconMargins(0, iconTopMargin, 0, 4);
        // The night-mode button starts disabled until setNightModeEnabled is called.
        nightModeItem.setEnabled(false);
        barLayout.addItem(nightModeItem);

        // The window button uses the extended item type, which also draws a window count inside a
        // box sized by the three count dimensions.
        windowItem = new ControlBarWindowItemEx(R.drawable.icon_controlbar_window_normal, 0, 0);
        windowItem.setIconSize(iconWidth, iconHeight);
        windowItem.setIcon(resources.getDrawable(R.drawable.icon_controlbar_window_normal));
        windowItem.setTextSize(textSize);
        windowItem.setText((String)resources.getText(R.string.button_text_multi_window));
        windowItem.setIconMargins(0, iconTopMargin, 0, 4);
        windowItem.setCountWidth((int)resources.getDimension(R.dimen.control_bar_window_text_width));
        windowItem.setCountHeight((int)resources.getDimension(R.dimen.control_bar_window_text_height));
        windowItem.setCountTextSize((int)resources.getDimension(R.dimen.control_bar_window_text_size));
        // Runs before the item is added so the first layout already has the count and label; it
        // reads ModelBrowser.getInstance() without a null check.
        updateWindowCount();
        barLayout.addItem(windowItem);

        settingsItem = new ControlBarItem(R.drawable.icon_controlbar_settings_normal, 0, 0);
        settingsItem.setIconSize(iconWidth, iconHeight);
        settingsItem.setIcon(resources.getDrawable(R.drawable.icon_controlbar_settings_normal));
        settingsItem.setTextSize(textSize);
        settingsItem.setText((String)resources.getText(R.string.button_text_settings));
        settingsItem.setIconMargins(0, iconTopMargin, 0, 4);
        barLayout.addItem(settingsItem);

        // One relayout after all additions places every item; the listener is set last, so bar
        // taps land in onItemClick(BaseView, int).
        barLayout.relayout();
        barLayout.setItemClickListener(this);
    }

    /**
     * Menu entry holding an icon drawable id that doubles as the dispatch key in onItemClick, a
     * text resource id and an enabled flag. The fields are public and changed in place by this
     * class's setters, and one instance appears in both orientation lists, so a change shows in
     * whichever list is displayed.
     */
    public class PopupMenuItem
    {
        public int iconRes;
        public int textRes;
        public boolean enabled;

        final ViewControlBar owner;

        PopupMenuItem(ViewControlBar paramControlBar, int iconRes, int textRes)
        {
            this.owner = paramControlBar;
            // Every entry starts enabled; in this class only loadItem's flag is ever changed or
            // read.
            this.enabled = true;
            this.iconRes = iconRes;
            this.textRes = textRes;
        }

        int getIconRes()
        {
            return this.iconRes;
        }

        int getTextRes()
        {
            return this.textRes;
        }
    }

    /**
     * Set by setFullScreen; notifyMenuOpened and notifyMenuClosed send their messages only while
     * it is true.
     */
    private boolean fullScreen = false;

    /**
     * Entries of the main menu page; each icon id must match a case in onItemClick for a tap to do
     * anything.
     */
    private final PopupMenuItem searchItem = new PopupMenuItem(this, R.drawable.icon_menu_search, R.string.item_text_search);
    private final PopupMenuItem fileItem = new PopupMenuItem(this, R.drawable.icon_menu_file, R.string.item_text_file);
    private final PopupMenuItem downloadItem = new PopupMenuItem(this, R.drawable.icon_menu_download, R.string.item_text_download);
    private final PopupMenuItem pageModeItem = new PopupMenuItem(this,  R.drawable.icon_menu_halfscreen, R.string.item_text_half_screen);
    private final PopupMenuItem urlItem = new PopupMenuItem(this, R.drawable.icon_menu_url, R.string.item_text_url);
    private final PopupMenuItem bookmarkItem = new PopupMenuItem(this, R.drawable.icon_menu_bookmark, R.string.item_text_bookmark);
    private final PopupMenuItem reloadItem = new PopupMenuItem(this, R.drawable.icon_menu_reload, R.string.item_text_reload_page);
    private final PopupMenuItem loadItem = new PopupMenuItem(this, R.drawable.icon_menu_load, R.string.item_text_load_url);
    private final PopupMenuItem quitItem = new PopupMenuItem(this, R.drawable.icon_menu_quit, R.string.item_text_quit);
    private final PopupMenuItem windowSwitchItem = new PopupMenuItem(this, R.drawable.icon_menu_multiwindow, R.string.item_text_multi_window);
    private final PopupMenuItem historyItem = new PopupMenuItem(this, R.drawable.icon_menu_history, R.string.item_text_history);
    private final PopupMenuItem moreItem = new PopupMenuItem(this, R.drawable.icon_menu_more, R.string.item_text_more);
    /**
     * These initializers read the item fields declared above them; instance initializers run top
     * to bottom, so moving an array above its items would fill it with nulls.
     */
    private final PopupMenuItem[] portraitItems = {
            searchItem,
            fileItem,
            downloadItem,
            pageModeItem,
            urlItem,
            bookmarkItem,
            reloadItem,
            loadItem,
            quitItem,
            windowSwitchItem,
            historyItem,
            moreItem
    };

    /**
     * The same twelve entries as the portrait list in another order. Taps are dispatched by view
     * id rather than position, so the order only changes where an entry sits in the grid.
     */
    private final PopupMenuItem[] landscapeItems = {
            searchItem,
            urlItem,
            fileItem,
            downloadItem,
            loadItem,
            pageModeItem,
            quitItem,
            windowSwitchItem,
            bookmarkItem,
            reloadItem,
            historyItem,
            moreItem
    };

    /**
     * Entries of the second menu page, reached through moreItem and shown by showSettingsMenu.
     */
    private final PopupMenuItem homeItem = new PopupMenuItem(this, R.drawable.icon_menu_home, R.string.item_text_home_page);
    private final PopupMenuItem sideItem = new PopupMenuItem(this, R.drawable.icon_menu_side, R.string.item_text_side);
    private final PopupMenuItem nightItem = new PopupMenuItem(this, R.drawable.icon_menu_night, R.string.item_text_night);
    private final PopupMenuItem tabItem = new PopupMenuItem(this, R.drawable.icon_menu_tab, R.string.item_text_tabitem);
    private final PopupMenuItem fontItem = new PopupMenuItem(this, R.drawable.icon_menu_font, R.string.item_text_font);
    private final PopupMenuItem shareItem = new PopupMenuItem(this, R.drawable.icon_menu_share, R.string.item_text_share);
    private final PopupMenuItem gotoItem = new PopupMenuItem(this, R.drawable.icon_menu_goto, R.string.item_text_goto);
    private final PopupMenuItem newWindowItem = new PopupMenuItem(this, R.drawable.icon_menu_newwindow, R.string.item_text_new_window);
    private final PopupMenuItem preferenceItem = new PopupMenuItem(this, R.drawable.icon_menu_preference, R.string.item_text_preference);
    private final PopupMenuItem copyItem = new PopupMenuItem(this, R.drawable.icon_menu_copy, R.string.item_text_copy);
    private final PopupMenuItem copyUrlItem = new PopupMenuItem(this, R.drawable.icon_menu_copy_url, R.string.item_text_copy_url);
    private final PopupMenuItem debugItem = new PopupMenuItem(this, R.drawable.icon_menu_debug, R.string.item_text_debug);
    private final PopupMenuItem crashItem = new PopupMenuItem(this, R.drawable.icon_menu_crash, R.string.item_text_crash);
    private final PopupMenuItem logItem = new PopupMenuItem(this, R.drawable.icon_menu_log, R.string.item_text_back);
    private final PopupMenuItem uploadFontItem = new PopupMenuItem(this, R.drawable.icon_menu_upload_font, R.string.item_text_back);

    // returns from the second menu page to the main menu
    private final PopupMenuItem backToMenuItem = new PopupMenuItem(this, R.drawable.icon_menu_setting, R.string.item_text_back);

    /**
     * Portrait second page; its last entry carries the icon_menu_setting id, whose case calls
     * showMenu to bring back the main page.
     */
    private final PopupMenuItem[] portraitAltItems = {
            homeItem,
            sideItem,
            nightItem,
            tabItem,
            fontItem,
            shareItem,
            gotoItem,
            newWindowItem,
            preferenceItem,
            copyItem,
            copyUrlItem,
            backToMenuItem
    };

    /**
     * Landscape second page: the same twelve entries, ordered for the wider grid.
     */
    private final PopupMenuItem[] landscapeAltItems = {
            homeItem,
            fontItem,
            sideItem,
            nightItem,
            tabItem,
            newWindowItem,
            preferenceItem,
            shareItem,
            gotoItem,
            copyItem,
            copyUrlItem,
            backToMenuItem
    };

    /**
     * The load case reads this flag, so it must be refreshed before the menu opens; showMenu calls
     * this each time. With no model the previous value stays.
     */
    private void updateLoadState()
    {
        if ( ModelBrowser.getInstance() !=null && loadItem != null)
        {
            this.loadItem.enabled = ModelBrowser.getInstance().isLoadAvailable();
        }
    }

    /**
     * Maps the model's multi-window mode to type 1 and anything else to type 0; unlike the other
     * model readers it has no null check on getInstance().
     */
    private void updateWindowItem()
    {
      if (true == ModelBrowser.getInstance().isMultiWindowMode())
      {
          this.updateWindowSwitchItem(1);
      }
      else
      {
         this.updateWindowSwitchItem(0);
      }
    }

    /**
     * Integer.parseInt on the stored value: any number above zero gives the enabled font icon, so
     * "2" enables and "0" or a negative disables. A missing or non-numeric value throws
     * NumberFormatException.
     */
    private void applyPageUpDownLocation()
    {
        final String useOldLocation = JUCCore.getInstance().getPreferences().getValue("uc_pref_page_up_down_location");
        if (Integer.parseInt(useOldLocation)>0)
        {
            setFontItemIcon(true);
        }
        else
        {
            setFontItemIcon(false);
        }
    }

    /**
     * Only the exact string "0" gives the disabled night icon; "1", any other text and a missing
     * (null) value all give the enabled one, because "0".equals(null) is false.
     */
    private void applyNovelMode()
    {
        final String autoZoomNovel = JUCCore.getInstance().getPreferences().getValue("uc_pref_novel_mode");
        boolean en = !"0".equals(autoZoomNovel);
        setNightItemIcon(en);
    }

    /**
     * Copies JUCCore's side-mode flag onto sideItem's icon.
     */
    private void applyNightItem()
    {
        final boolean en = JUCCore.getInstance().isSideModeEnabled();
        setSideItemIcon(en);
    }

    /**
     * Only a stored value of exactly 1 gives the enabled home icon; "2" or "0" give the disabled
     * one. A missing or non-numeric value throws NumberFormatException from parseInt.
     */
    private void applyAutoLandscape()
    {
        final String auto = JUCCore.getInstance().getPreferences().getValue("uc_pref_auto_landscape");
        boolean en = (Integer.parseInt(auto) == 1);
        if (en)
        {
            setHomeItemIcon(true);
        }
        else
        {
            setHomeItemIcon(false);
        }
    }

    /**
     * Refreshes the icons of homeItem, fontItem, newWindowItem, sideItem and nightItem from
     * preferences and the model before giving the second-page list to the adapter, so the page
     * shows current state. It does not change grid visibility; it is reached from the more entry
     * while the grid is already up.
     */
    private void showSettingsMenu()
    {
        this.applyAutoLandscape();
        this.applyPageUpDownLocation();
        this.updateNewWindowItem();
        this.applyNightItem();
        this.applyNovelMode();
        if (Configuration.ORIENTATION_PORTRAIT  == this.getResources().getConfiguration().orientation)
        {
            popupMenu.setItems(portraitAltItems);
        }
        else if (Configuration.ORIENTATION_LANDSCAPE == this.getResources().getConfiguration().orientation)
        {
            popupMenu.setItems(landscapeAltItems);
        }
        // Focus on the grid lets D-pad keys move through the new page.
        gridView.requestFocus();
        menuShown = true;
    }

    /**
     * Refreshes the window-switch entry and the load flag, then sets the main-page list for the
     * current orientation, so both show current model state.
     */
    private void showMenu()
    {
        menuButton.setVisibility(View.VISIBLE);
        this.updateWindowItem();
        this.updateLoadState();
        if (Configuration.ORIENTATION_PORTRAIT  == this.getResources().getConfiguration().orientation)
        {
            popupMenu.setItems(portraitItems);
        }
        else if (Configuration.ORIENTATION_LANDSCAPE == this.getResources().getConfiguration().orientation)
        {
            popupMenu.setItems(landscapeItems);
        }
        // bringToFront puts the grid above its siblings in this RelativeLayout so it draws over
        // the bar; requestFocus routes keys to it.
        gridView.bringToFront();
        gridView.setVisibility(View.VISIBLE);
        gridView.requestFocus();
        menuShown = true;
    }

    /**
     * Sends message 35 with 1, but only in full-screen mode and with a model present. Most of the
     * close paths in this class call it just before hideMenu.
     */
    private void notifyMenuOpened()
    {
        if (true == fullScreen)
        {
            if (ModelBrowser.getInstance() != null)
            {
                ModelBrowser.getInstance().sendMessage(35, 1);
            }
        }
    }

   /**
    * Sends message 35 with 0 and raises the whole bar above its siblings, again only in
    * full-screen mode; only the MENU-key path calls it, just before showMenu.
    */
   private  void notifyMenuClosed()
    {
       if (true == fullScreen)
       {
           if ( ModelBrowser.getInstance() != null)
           {
               ModelBrowser.getInstance().sendMessage(35, 0);
               ViewControlBar.this.bringToFront();
           }
       }
    }

   private void hideMenu()
   {
       // INVISIBLE keeps the grid's and the button's layout space, so closing the menu does not
       // shift the bar's other views.
       gridView.setVisibility(View.INVISIBLE);
       menuButton.setVisibility(View.INVISIBLE);
       menuShown = false;
   }

    /**
     * With no window manager the count is 1 and the label is the single-window text; otherwise the
     * label turns to the multi-window text only above one window. Example: 3 windows shows 3 and
     * the multi label, 1 window shows 1 and the single label. Does nothing if windowItem was never
     * created.
     */
    void updateWindowCount()
    {
        String singleWindow = getResources().getString(R.string.button_text_single_window);
        String multiWindow =  getResources().getString(R.string.button_text_multi_window);

        if (this.windowItem != null)
        {
            MultiWindowManager wm =ModelBrowser.getInstance().getMultiWindowManager();
            if (wm == null)
            {
                this.windowItem.setWindowCount(1);
            }
            else
            {
                this.windowItem.setWindowCount(wm.getWindowCount());
            }

            if (wm == null)
            {
                this.windowItem.setText(singleWindow);
            }
            else
            {
                this.windowItem.setText((wm.getWindowCount() > 1) ? multiWindow:singleWindow);
            }
        }
    }

    /**
     * item is the drawable id passed to the ControlBarItem constructor in initViews. Message 38
     * goes out first for every bar tap, and an id with no case does nothing more; with no model
     * the tap is ignored.
     */
    @Override
    public void onItemClick(BaseView view, int item)
    {
        ModelBrowser browser = ModelBrowser.getInstance();
        if (null != browser)
        {
            if (browser != null)
            {
                browser.sendMessage(38);
            }
            switch (item)
            {
                // An open grid is closed first, then message 10 is sent and the tap recorded.
                case R.drawable.icon_controlbar_back_normal:
                {
                    if (true == menuShown)
                    {
                        notifyMenuOpened();
                        hideMenu();
                    }
                    browser.sendMessage(10);
                    DataStat.record(0, DataStat.statKey01);
                    break;
                }

                case R.drawable.icon_controlbar_nightmode_enable:
                {
                    if (true == menuShown)
                    {
                        notifyMenuOpened();
                        hideMenu();
                    }
                    // Passes 1 to the model's night-mode toggle after closing any open grid.
                    browser.toggleNightMode(1);

                    DataStat.record(0,DataStat.statKey06);
                    break;
                }

                // Stop and forward share one case, and both send message 40, the same as refresh.
                case R.drawable.icon_controlbar_stop_normal:
                case R.drawable.icon_controlbar_forward_normal:
                {
                    browser.sendMessage(40);
                    if (true == menuShown)
                    {
                        notifyMenuOpened();
                        hideMenu();
                    }
                    break;
                }

                case R.drawable.icon_controlbar_refresh_normal:
                {
                    browser.sendMessage(40);
                    if (true == menuShown)
                    {
                        notifyMenuOpened();
                        hideMenu();
                    }
                    break;
                }

                // Toggles the grid: opens the main page when closed, and closes it from either
                // page when open.
                case R.drawable.icon_controlbar_settings_normal:
                {
                    if (!menuShown)
                    {
                        this.showMenu();
                    }
                    else
                    {
                        notifyMenuOpened();
                        hideMenu();
                    }
                    break;
                }

                // With one window or fewer a new window is opened; with more, message 14 is sent.
                // Example: 2 windows sends 14. Without a window manager nothing happens, not even
                // the stat record.
                case R.drawable.icon_controlbar_window_normal:
                {
                    MultiWindowManager wm = browser.getMultiWindowManager();
                    if (wm != null)
                    {
                        if (wm.getWindowCount() <= 1)
                        {
                            wm.openNewWindow(null);
                        }
                        else
                        {
                            browser.sendMessage(14);
                        }

                        if (true == menuShown)
                        {
                            notifyMenuOpened();
                            hideMenu();
                        }

                        DataStat.record(0, DataStat.statKey10);
                    }
                    break;
                }
            }
        }
    }

  /**
   * Has no null check, so it relies on initViews having created backItem; invalidate makes the bar
   * redraw the new state.
   */
  void setBackItemEnabled(boolean enabled)
  {
      backItem.setEnabled(enabled);
      invalidate();
  }

  // setKind: 2 hides the item, 0 shows it
  void updateNavItems(boolean forwardEnabled, boolean loadState)
  {
      // Forward and stop take turns: while loading, stop gets kind 0 and forward kind 2; otherwise
      // stop gets kind 2 and forward kind 0 with forwardEnabled applied. forwardEnabled is ignored
      // while loading.
      if ( true == loadState)
      {
          if (forwardItem != null)
          {
              forwardItem.setKind(2);
          }

          if (stopItem != null)
          {
              stopItem.setKind(0);
          }
      }
      else
      {
          if (stopItem != null)
          {
              stopItem.setKind(2);
          }

          if (forwardItem != null)
          {
              forwardItem.setKind(0);
              forwardItem.setEnabled(forwardEnabled);
          }
      }

      // Kinds change which items BarLayout places, so a relayout is needed before the redraw.
      if (barLayout != null)
      {
          this.barLayout.relayout();
      }
      invalidate();
  }

  void setNightModeEnabled(boolean enable)
  {
       // Has no null check, so it relies on initViews having created nightModeItem.
       this.nightModeItem.setEnabled(enable);
       invalidate();
  }

  protected void showExitDialog()
  {
        // Built on the activity. Yes sends message 100 when a model exists; No has an empty
        // listener, so the dialog's default dismissal is the only effect.
        new AlertDialog.Builder(browser)
                .setTitle(R.string.hint_msg)
                .setMessage(R.string.quit_dialog_ask)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        if (ModelBrowser.getInstance() != null)
                        {
                            ModelBrowser.getInstance().sendMessage(100);
                        }
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                })
                .show();
    }

  /**
   * true gives forward and stop kind 2 and refresh kind 0, then relayouts and redraws. false gives
   * refresh kind 2 and lets updateNavItems set forward and stop from the model's canGoForward and
   * isLoading, which also relayouts. Example: false while isLoading is true gives stop kind 0.
   * With no model, refresh's kind changes without a relayout.
   */
  public void setPageLoading(boolean setting)
  {
      if (true == setting)
      {
          forwardItem.setKind(2);
          stopItem.setKind(2);
          refreshItem.setKind(0);
          barLayout.relayout();
          invalidate();
      }
      else
      {
          refreshItem.setKind(2);
          if (ModelBrowser.getInstance() != null)
          {
              updateNavItems(ModelBrowser.getInstance().canGoForward(), ModelBrowser.getInstance().isLoading());
          }
      }
  }

/**
 * Stores the flag the notify methods check, and swaps pageModeItem between the full-screen and
 * half-screen icons, so a later tap reaches the case sending 18 with 0 or 18 with 1.
 */
public void setFullScreen(boolean en)
{
     this.fullScreen  = en;
     if (true == en)
     {
         if (pageModeItem != null)
         {
             this.pageModeItem.iconRes = R.drawable.icon_menu_fullscreen;
             this.pageModeItem.textRes = R.string.item_text_full_screen;
         }
     }
     else
     {
         if (pageModeItem != null)
         {
            this.pageModeItem.iconRes = R.drawable.icon_menu_halfscreen;
            this.pageModeItem.textRes = R.string.item_text_half_screen;
         }
    }
}

/**
 * The menu button is the only view in this class given this listener; after message 38 it closes
 * the grid.
 */
@Override
public void onClick(View v)
{
    if (ModelBrowser.getInstance() != null)
    {
        ModelBrowser.getInstance().sendMessage(38);
    }

    switch (v.getId())
    {
        case R.id.control_bar_menu_button:
        {
            this.notifyMenuOpened();
            this.hideMenu();
        }
        break;
    }
}

/**
 * Dispatches on the clicked view's id, not on position, so both orientation orders share the same
 * handlers; a case only matches when the adapter's item views carry the entry's drawable id.
 * Unmatched ids are ignored.
 */
@Override
public void onItemClick(AdapterView parent, View view, int position, long id)
{
    switch(view.getId())
    {
        case R.drawable.icon_menu_search:
        {
            this.notifyMenuOpened();
            this.hideMenu();
            // Search, URL and bookmark are started for a result with request code 0 on the
            // activity, while file, download and preference are started without a result.
            Intent intent = new Intent(getContext(),ActivitySearch.class);
            this.browser.startActivityForResult(intent, 0);
            DataStat.record(0, DataStat.statKey04 );
            break;
        }

        case R.drawable.icon_menu_file:
        {
            this.notifyMenuOpened();
            this.hideMenu();
            Intent intent = new Intent(getContext(), ActivityFileMaintain.class);
            getContext().startActivity(intent);
            DataStat.record( 0, DataStat.statKey05 );
            break;
        }

        case R.drawable.icon_menu_download:
        {
            this.notifyMenuOpened();
            this.hideMenu();
           Intent intent = new Intent(getContext(), ActivityDownload.class);
           browser.startActivity(intent);
           DataStat.record( 0,DataStat.statKey13 );
           break;
        }

        // Half-screen and full-screen close the grid without notifyMenuOpened and send message 18
        // with 1 or 0.
        case R.drawable.icon_menu_halfscreen:
        {
           hideMenu();
           if (ModelBrowser.getInstance() != null)
           {
               ModelBrowser.getInstance().sendMessage(18, 1);
           }

           DataStat.record( 0, DataStat.statKey22 );
           break;
        }

        case R.drawable.icon_menu_fullscreen:
        {
            hideMenu();
            if (ModelBrowser.getInstance() != null)
            {
                ModelBrowser.getInstance().sendMessage(18, 0);
            }
            break;
        }

        case R.drawable.icon_menu_url:
        {
            this.notifyMenuOpened();
            this.hideMenu();
            Intent intent = new Intent(getContext(), ActivityInputURL.class);
            browser.startActivityForResult(intent, 0);
            DataStat.record(0,DataStat.statKey03);
            break;
        }

        case R.drawable.icon_menu_bookmark:
        {
            this.notifyMenuOpened();
            this.hideMenu();
            Intent intent = new Intent(getContext(), ActivityBookmark.class);
            browser.startActivityForResult(intent, 0);
            DataStat.record( 0,DataStat.statKey02 );
            break;
        }

        case R.drawable.icon_menu_reload:
        {
            if ( ModelBrowser.getInstance() != null)
            {
                ModelBrowser.getInstance().reloadPage();
            }

            this.notifyMenuOpened();
            this.hideMenu();
            DataStat.record( 0,DataStat.statKey09);
            break;
        }

        // Acts only if loadItem.enabled was true when showMenu last ran; otherwise the tap is
        // ignored and the grid stays open.
        case R.drawable.icon_menu_load:
        {
            if (this.loadItem.enabled)
            {
                this.hideMenu();
                if (ModelBrowser.getInstance() != null)
                {
                    ModelBrowser.getInstance().sendMessage(94);
                }
            }
            break;
        }

        // The grid is closed and the stat recorded before the exit choice: with confirmation off,
        // message 100 goes out at once; otherwise the dialog asks first.
        case R.drawable.icon_menu_quit:
        {
            this.notifyMenuOpened();
            hideMenu();
            DataStat.record(0, DataStat.statKey21);
            if (!JUCCore.getInstance().shouldConfirmExit())
            {
                if (null != ModelBrowser.getInstance())
                {
                    ModelBrowser.getInstance().sendMessage(100);
                }
            }
            else
            {
                showExitDialog();
            }

            break;
        }

        case R.drawable.icon_menu_multiwindow:
        {
            this.notifyMenuOpened();
            hideMenu();
            if (ModelBrowser.getInstance() != null)
            {
                ModelBrowser.getInstance().sendMessage(33, 1);
            }
            DataStat.record( 0,DataStat.statKey19 );
            break;
        }

        case R.drawable.icon_menu_singlewindow:
        {
            this.notifyMenuOpened();
            hideMenu();

            if (null != ModelBrowser.getInstance())
            {
                ModelBrowser.getInstance().sendMessage(33, 0);
            }
            DataStat.record( 0,DataStat.statKey18 );
            break;
        }

        case R.drawable.icon_menu_history:
        {
            this.notifyMenuOpened();
            hideMenu();
            if (ModelBrowser.getInstance() != null)
            {
                ModelBrowser.getInstance().sendMessage(19);
            }
            DataStat.record(0,DataStat.statKey08);
            break;
        }

        // Keeps the grid open and replaces its list with the second page.
        case  R.drawable.icon_menu_more:
        {
           this.showSettingsMenu();
           DataStat.record( 0,DataStat.statKey25 );
           break;
        }

        // Reached through backToMenuItem, whose icon is icon_menu_setting; showMenu restores the
        // main page.
        case R.drawable.icon_menu_setting:
        {
            this.showMenu();
        }
        break;

        // Both home icon ids send message 59; the icon only reflects the auto-landscape
        // preference.
        case R.drawable.icon_menu_home:
        {
            this.notifyMenuOpened();
            if (ModelBrowser.getInstance() != null)
            {
                ModelBrowser.getInstance().sendMessage(59);
            }
            this.hideMenu();
        }
        break;

        case R.drawable.icon_menu_home_disable:
        {
            this.notifyMenuOpened();
            if (ModelBrowser.getInstance() != null)
            {
                ModelBrowser.getInstance().sendMessage(59);
            }
            this.hideMenu();
        }
        break;

        case R.drawable.icon_menu_side:
        case R.drawable.icon_menu_side_disable:
        {
            this.notifyMenuOpened();
            this.hideMenu();
            if (ModelBrowser.getInstance() != null)
            {
               ModelBrowser.getInstance().sendMessage(81);
            }
        }
        break;

        // The two night icons send opposite flags with message 70. Example: a novel-mode value of
        // "1" gives the enabled icon, so the tap sends false.
        case R.drawable.icon_menu_night:
        {
            this.notifyMenuOpened();
            this.hideMenu();
            if (ModelBrowser.getInstance() != null)
            {
                ModelBrowser.getInstance().sendMessage(70, false);
            }
        }
        break;

        case R.drawable.icon_menu_night_disable:
        {
            this.notifyMenuOpened();
            if (ModelBrowser.getInstance() != null)
            {
                ModelBrowser.getInstance().sendMessage(70, true);
            }
            this.hideMenu();
        }
        break;

        case R.drawable.icon_menu_tab:
        {
            this.notifyMenuOpened();
            this.hideMenu();
            if (ModelBrowser.getInstance() != null)
            {
                ModelBrowser.getInstance().sendMessage(105);
            }
        }
        break;

        // Both font icon ids send message 60; only the disabled-icon case records statKey24.
        case R.drawable.icon_menu_font:
        {
            this.notifyMenuOpened();
            if (ModelBrowser.getInstance() != null)
            {
                ModelBrowser.getInstance().sendMessage(60);
            }
            this.hideMenu();
        }
        break;

        case R.drawable.icon_menu_font_disable:
        {
            this.notifyMenuOpened();
            if (ModelBrowser.getInstance() != null)
            {
                ModelBrowser.getInstance().sendMessage(60);
            }

            DataStat.record(0, DataStat.statKey24);

            this.hideMenu();
        }
        break;

        case R.drawable.icon_menu_share:
        {
             this.notifyMenuOpened();
             this.hideMenu();
             if (ModelBrowser.getInstance() != null)
             {
                 ModelBrowser.getInstance().sendMessage(42, null);
             }
             DataStat.record(0, DataStat.statKey20);
        }
        break;

        case R.drawable.icon_menu_goto:
        {
             this.notifyMenuOpened();
             this.hideMenu();
             if (ModelBrowser.getInstance() != null)
             {
                 ModelBrowser.getInstance().sendMessage(76);
             }
        }
        break;

        case R.drawable.icon_menu_page_action:
        {
             this.notifyMenuOpened();
             this.hideMenu();
             JUCCore.getInstance().getPageInfo().triggerPageAction();
        }
        break;

        case R.drawable.icon_menu_log:
        {
            Log.i("ccc","ddd");
            ModelBrowser.getInstance().logDebug("132132", "ffff");
            this.hideMenu();
        }
        break;
        // Which of this and the exit-window case runs depends on the icon setNewWindowIcon last
        // wrote into newWindowItem.
        case R.drawable.icon_menu_newwindow:
        {
             this.notifyMenuOpened();
             this.hideMenu();
             if (ModelBrowser.getInstance() != null)
             {
                 ModelBrowser.getInstance().sendMessage(32, null);
             }
             DataStat.record(0, DataStat.statKey15);
        }
        break;

        case R.drawable.icon_menu_exitwindow:
        {
             this.notifyMenuOpened();
             this.hideMenu();
             if (ModelBrowser.getInstance() != null)
             {
                 ModelBrowser.getInstance().sendMessage(74, null);
             }
        }
        break;

        case R.drawable.icon_menu_preference:
        {
             this.notifyMenuOpened();
             this.hideMenu();
             Intent intent = new Intent(getContext(), ActivityPreference.class);
             browser.startActivity(intent);
             DataStat.record( 0,DataStat.statKey14 );
        }
        break;

        // Sends the page's copy text with message 11; the copy-URL case below sends the page URL
        // with the same message.
        case R.drawable.icon_menu_copy:
        {
             this.notifyMenuOpened();
             this.hideMenu();
             String url =  JUCCore.getInstance().getPageInfo().getCopyText();
             if ( ModelBrowser.getInstance() != null)
             {
                 ModelBrowser.getInstance().sendMessage(11, url);
             }
             DataStat.record( 0,DataStat.statKey23 );
        }
        break;

        case R.drawable.icon_menu_copy_url:
        {
             this.notifyMenuOpened();
             this.hideMenu();
             String url =  JUCCore.getInstance().getPageInfo().getPageUrl();
             if (ModelBrowser.getInstance() != null)
             {
                 ModelBrowser.getInstance().sendMessage(11, url);
             }
        }
        break;
       case R.drawable.icon_menu_debug:
       {
           Intent intent = new Intent(getContext(), ActivityDebug.class);
           getContext().startActivity(intent);
       }
       break;
       case R.drawable.icon_menu_upload_font:
       {
           this.hideMenu();
           Intent intent = new Intent(getContext(), ActivityUploadFont.class);
           getContext().startActivity(intent);
       }
       break;
       case R.drawable.icon_menu_command:
       {
           this.notifyMenuOpened();
           this.hideMenu();
           if (ModelBrowser.getInstance() != null)
           {
               ModelBrowser.getInstance().sendMessage(27);
           }
           DataStat.record( 0,DataStat.statKey11 );
       }
       break;
       case R.drawable.icon_menu_close:
       {
           this.notifyMenuOpened();
           this.hideMenu();
       }
       break;
        case R.drawable.icon_menu_crash:
       {
            // deliberately crashes the application
            ((String) null).length();
       }
       break;

    }
}

/**
 * MENU toggles the grid and is always consumed. BACK is consumed only while the grid is open;
 * otherwise false is returned so default handling runs, and all other keys also return false.
 */
@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode)
        {
        case KeyEvent.KEYCODE_MENU:
            {
                if (!menuShown)
                {
                    // The full-screen message goes out before showMenu raises and focuses the
                    // grid.
                    notifyMenuClosed();
                    this.showMenu();
                    return true;
                }
                else
                {
                    notifyMenuOpened();
                    this.hideMenu();
                    return true;
                }
            }

        case KeyEvent.KEYCODE_BACK:
            {
                if (true == menuShown)
                {
                    // With the grid open, BACK closes it instead of reaching the activity.
                    notifyMenuOpened();
                    this.hideMenu();
                    return true;
                }
            }
            break;
        }
        return false;
    }
}

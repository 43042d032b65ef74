/*
 * Single shared owner of the shortcut panel. show builds fresh Shortcut objects and a new
 * ShortcutPanelDialog, fills in the dialog's icons, colors and window position, and then shows it.
 * The showing flag blocks a second panel while one is open, and the dialog resets it through
 * setShowing when it closes. The dialog looks shortcuts up here by index or by bound view, so the
 * list lives in this instance and is replaced on each show.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.storage.AppFiles;
import com.uc.browser2.StringUtil;
import com.uc.settings.BrowserSettings;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShortcutPanelManager
{
	private static ShortcutPanelManager instance = new ShortcutPanelManager();
	private ShortcutPanelDialog dialog;
	
	/**
	 * Index 0 holds shortcutSync and index 1 holds shortcutExit; the list is null until the first
	 * show.
	 */
	private List shortcuts; 
	
	private boolean showing = false;

	private ShortcutPanelManager()
	{
	    
	}
	
	public void show(Activity activity)
	{
	    if(!showing)
	    {
	        // The flag is set before any setup, so a repeated call during setup returns at once.
	        showing = true;
	        createShortcuts();
	        dialog = new ShortcutPanelDialog(activity);
	        
	        // This must follow createShortcuts and the dialog's construction, since it reads both.
	        // It must also come before showPanel, which reads the colors it sets.
	        configureShortcutIcons();
	        configureWindow(dialog, activity);
	        dialog.showPanel();
	    }
	}
	
	
	
	

	private void configureWindow(ShortcutPanelDialog dialog, Activity activity)
    {
	    Window window = dialog.getWindow();
	    WindowManager.LayoutParams params = window.getAttributes();
	    params.width = WindowManager.LayoutParams.WRAP_CONTENT;
	    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
	    params.verticalMargin = 0.0f;
	    // TOP + RIGHT combines the two gravity bits, so x and y below are measured from the top
	    // right corner.
	    params.gravity = Gravity.TOP + Gravity.RIGHT;
	    int yOffset = 0;

	    // Outside full screen the panel goes below the status bar.
	    if (!ActivityBrowser.fullscreenEnabled) {
	        Rect r = new Rect();
	        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
	        // r.top is the top of the visible frame. For example, it is 25 px when a 25 px status
	        // bar is showing.
	        yOffset += r.top;
	     }
	    // One item height is added on top of that, so the panel starts one row lower.
	    yOffset += (int) activity.getResources().getDimension(R.dimen.shortcut_panel_item_height);
	    params.y = yOffset;
	    params.x = (int) activity.getResources().getDimension(R.dimen.shortcut_panel_horizontal_margin);
	    // NOT_TOUCH_MODAL lets touches outside reach the window behind. WATCH_OUTSIDE_TOUCH still
	    // reports them here as ACTION_OUTSIDE, which dispatchTouchEvent uses to close the panel.
	    window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
	    window.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
	    // The dialog receives the window's callbacks, including dispatchTouchEvent.
	    window.setCallback(dialog);  
	    window.setAttributes(params);
    }

	public void dismiss()
	{
	    // The dialog's dismiss clears showing itself, either at once or when the hide animation
	    // ends.
	    if(dialog != null && showing)
	    {
	        dialog.dismiss();
	        dialog = null;
	    }
	}
	
	

	public static ShortcutPanelManager getInstance()
	{
	    return instance;
	}
    
    public Shortcut getShortcut(int index)
    {
        // Returns null before the first show. Once the list exists, any index other than 0 or 1
        // throws.
        return shortcuts == null ? null : (Shortcut) shortcuts.get(index);
    }

    private void createShortcuts()
    {
        shortcuts = new ArrayList(2);
        Shortcut shortcutSync = new Shortcut();
        shortcutSync.kind = Shortcut.FLAG_SELECTED;
        shortcutSync.message = 182;
        shortcutSync.visible = true;
        // When the browser model is 0, this shortcut starts with its selected flag already set.
        if (BrowserSettings.getInstance().getBrowserModel() == 0)
        {
            shortcutSync.state = (byte) StringUtil.setFlag(shortcutSync.state, Shortcut.FLAG_SELECTED);
        }
        shortcutSync.label = AppFiles.context.getResources().getString(2131362469);
        Shortcut shortcutExit = new Shortcut();
        shortcutExit.kind = Shortcut.FLAG_NONE;
        shortcutExit.visible = false;
        shortcutExit.message = 179;
        shortcutExit.label = AppFiles.context.getResources().getString(2131362468);
        this.shortcuts.add(shortcutSync);        
        this.shortcuts.add(shortcutExit);

    }

	public Shortcut findShortcut(View view)
    {
	    Shortcut target = null;
	    if(shortcuts != null)
	    {
	        Iterator iterator = this.shortcuts.iterator();
	        while(iterator.hasNext())
	        {
	           Shortcut temp = (Shortcut)iterator.next();
	           // Shortcuts are matched by reference, so only the exact view passed to setView is
	           // found.
	           if(temp.view == view)
	           {
	               target = temp;
	               break;
	           }
	        }
	    }
	    
	    return target;
    }
	
	private void configureShortcutIcons()
	{
	    boolean isNight = ActivityBrowser.isNightMode();
	    Context context = dialog.getContext();
	    Resources resources = context.getResources();
	    Shortcut shortcutSync = this.getShortcut(0);
	    Shortcut shortcutExit = this.getShortcut(1);
	    // Both branches set the same icons and colors; only the pressed background and the panel
	    // background differ by night mode.
	    if(isNight)
	    {
	        shortcutSync.iconNormal = R.drawable.tm_contacts;
	        shortcutSync.iconActive = R.drawable.tm_contacts_press;
	        shortcutSync.iconFocused = R.drawable.tm_contacts_foc;
	        shortcutSync.iconHighlighted = R.drawable.tm_contacts_hlt;
	        shortcutExit.iconNormal = R.drawable.so_exit;
	        shortcutExit.iconActive = R.drawable.so_exit_press;
	        dialog.pressedBackground = R.drawable.selection_item_night;
	        dialog.textColor = resources.getColor(R.color.ace61);
	        dialog.pressedTextColor = resources.getColor(R.color.ace62);
	        dialog.disabledTextColor = resources.getColor(R.color.ace63);
	        dialog.setPanelBackground(R.drawable.shortcut_panel_bg_night);
	    }
	    else
	    {
	        shortcutSync.iconNormal = R.drawable.tm_contacts;
	        shortcutSync.iconActive = R.drawable.tm_contacts_press;
	        shortcutSync.iconFocused = R.drawable.tm_contacts_foc;
	        shortcutSync.iconHighlighted = R.drawable.tm_contacts_hlt;
	        shortcutExit.iconNormal = R.drawable.so_exit;
	        shortcutExit.iconActive = R.drawable.so_exit_press;
	        dialog.pressedBackground = R.drawable.selection_item;
	        dialog.textColor = resources.getColor(R.color.ace61);
	        dialog.pressedTextColor = resources.getColor(R.color.ace62);
	        dialog.disabledTextColor = resources.getColor(R.color.ace63);
	        dialog.setPanelBackground(R.drawable.shortcut_panel_bg);
	    }
	}

	public boolean isShowing()
    {
	    return this.showing;
    }
	
	

	/**
	 * The dialog calls this when it closes; clearing the flag lets the next show build a new
	 * panel.
	 */
	public void setShowing(boolean showing)
    {
	    this.showing = showing;
    }

}

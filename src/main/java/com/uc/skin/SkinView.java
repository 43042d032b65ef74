/*
 * Hosts the skin controller in an Android view, forwarding drawing, layout, key and touch events
 * to it, and redraws when the controller asks. When a row is tapped, it opens a grid menu whose
 * apply and uninstall entries call back into the controller. A skin change restyles the list. The
 * constructor stores the view in a static field that getDrawable reads, so getDrawable needs a
 * SkinView built first.
 */
package com.uc.skin;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.uc.diagnostics.MenuAdapter;
import com.uc.diagnostics.GridMenuDialog;
import com.uc.diagnostics.ItemSelectedListener;
import com.uc.diagnostics.MenuPopulator;
import com.uc.diagnostics.ReportCodes;
import com.uc.page.PageManager;
import com.uc.resource.SkinEventListener;
import com.uc.resource.SkinInfo;
import com.uc.resource.SkinManager;
import com.uc.widget.Refreshable;

public class SkinView extends View implements ItemSelectedListener,
        Refreshable, SkinSelectionListener, SkinEventListener {
    private MenuAdapter menu;
    private GridMenuDialog popup;
    private SkinManager skinManager;

    private SkinController controller;
    
    /**
     * Set to the most recently built SkinView in setup.
     */
    private static View sharedView;

    public SkinView(Context context, AttributeSet attrs, SkinManager skinManager) {
        super(context, attrs);
        this.skinManager = skinManager;
        setup();
    }

    public SkinView(Context context, SkinManager skinManager) {
        this(context, null, skinManager);
    }

    private void setup() {
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        sharedView = this;
        initSkinController();
    }

    public static Drawable getDrawable(int resid) {
        return sharedView.getContext().getResources().getDrawable(resid);
    }

    /**
     * Always reports the item as handled, even for ids it does not match.
     */
    @Override
    public boolean onItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case ReportCodes.skinApply:
            controller.applySelected();
            break;

        case ReportCodes.skinUninstall:
            controller.confirmUninstall();
            break;
        }

        return true;
    }

    @Override
    public void refresh() {
        this.invalidate();
    }

    /**
     * Starts from the skin named in the pref_currskin preference, or from the parsed
     * uc_pref_skin_index if that is absent. An index past the list, such as 5 with 3 skins,
     * becomes 0 before the controller marks it applied.
     */
    public void initSkinController() {
        int initialIndex;
        SharedPreferences preferences = PreferenceManager
                .getDefaultSharedPreferences(getContext());
        String currentSkin = preferences.getString("pref_currskin", null);

        if (currentSkin != null)
            initialIndex = skinManager.findSkinIndex(currentSkin);
        else
            initialIndex = Integer.parseInt(PageManager.getInstance()
                    .getPreferenceKeys().getPrefString("uc_pref_skin_index"));
        
        if (initialIndex >= skinManager.getSkins().size())
            initialIndex = 0;

        controller = new SkinController(this, skinManager, initialIndex,
                getContext());
        controller.setRefreshListener(this);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return controller.dispatchKeyEvent(event);
    }

    /**
     * The menu and dialog are created once and reused; each tap clears the menu, wires and shows
     * the dialog, then fills the entries and hides those that do not apply to the tapped row.
     */
    @Override
    public void onSelectionChanged() {
        if (menu == null)
            menu = new MenuAdapter(getContext());
        menu.clear();

	    if (popup == null) {
	        popup = new GridMenuDialog(getContext());
            popup.buildLayout();
        }
	    popup.setMenuAdapter(menu);
        
        menu.setDialog(popup);
        popup.setItemCallback(this);
        menu.adjustLayout();
        popup.show();

        // Entries are populated before the findItem calls so that the visibility changes have
        // items to act on.
        MenuPopulator.populateMenu(getContext(), ReportCodes.appEntries, menu);
        // The uninstall item is never offered for the first row.
        if (controller.getSelectedIndex() == 0)
            menu.findItem(ReportCodes.skinUninstall).setVisible(false);

        // The apply item is offered only when the row's SkinInfo reports isSelected.
        if (!((SkinInfo) controller.getSkins().get(controller.getSelectedIndex()))
                .isSelected()) {
            menu.findItem(ReportCodes.skinApply).setVisible(false);
        }
    }


    @Override
    public void onSkinChanged() {
        controller.refreshTheme();
    }

    @Override
    public void onDraw(Canvas canvas) {
        controller.dispatchDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right,
            int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The controller is laid out only when the bounds change.
        if (changed) {
            controller.layout(left, top, right, bottom);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return controller.dispatchTouchEvent(event);
    }

}

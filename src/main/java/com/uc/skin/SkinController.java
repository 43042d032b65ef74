/*
 * Drives the skin manager screen: a scrollable list of skins inside an action panel with import,
 * download and close entries, set as this popup controller's content. refreshTheme restyles both
 * views and then rebuilds every row from the SkinManager. Tapping a row records selectedIndex and
 * notifies the SkinSelectionListener, whose menu calls applySelected or confirmUninstall.
 * Selecting a row records pendingIndex and may open a confirm dialog whose ApplyChoiceListener
 * applies it. appliedIndex marks the row showing the check mark, and the controller shares it with
 * that listener.
 */
package com.uc.skin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.uc.browser.ActivityChooseFile;
import com.uc.browser.ActivitySkinManage;
import com.uc.browser.ModelBrowser;
import com.uc.browser.R;
import com.uc.browser.UCAlertDialog;
import com.uc.drawable.StripeDrawable;
import com.uc.e.gallery.ActionPanel;
import com.uc.e.gallery.ConfirmDialog;
import com.uc.e.gallery.ItemSelectListener;
import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;
import com.uc.resource.SkinInfo;
import com.uc.resource.SkinManager;
import com.uc.widget.BaseView;
import com.uc.widget.Label;
import com.uc.widget.OnItemSelectListener;
import com.uc.widget.ItemClickListener;
import com.uc.widget.PopupController;
import com.uc.widget.Refreshable;
import com.uc.widget.ScrollableListView;

import java.util.Vector;

public class SkinController extends PopupController implements
        ItemSelectListener, OnItemSelectListener, ItemClickListener {

    private static final int ACTION_CLOSE = 0;
    private static final int ACTION_IMPORT = 1;
    private static final int ACTION_DOWNLOAD = 2;

    SkinManager skinManager;
    ScrollableListView skinList;
    ActionPanel actionBar;

    /**
     * Row chosen through onItemSelected(BaseView, int); ApplyChoiceListener reads it when the
     * dialog button is pressed, to know which skin to apply.
     */
    int pendingIndex = 0;
    /**
     * Row last tapped, -1 until the first tap; applySelected, confirmUninstall and
     * UninstallClickListener all act on it.
     */
    int selectedIndex = -1;
    /**
     * Parsed from the uc_pref_skin_index preference in confirmUninstall and compared with
     * selectedIndex to pick the dialog message.
     */
    int currentPrefIndex;

    Vector skins;

    /**
     * Row that holds the check mark; -1 means none, and the constructor overwrites it with the
     * caller's initial index.
     */
    int appliedIndex = -1;

    Context context;
    SkinSelectionListener refreshListener;

    public SkinController(Refreshable parent, SkinManager skinManager,
            int initialButton, Context context) {
        super(parent);
        this.skinManager = skinManager;
        this.appliedIndex = initialButton;
        this.context = context;

        initViews();
    }

    /**
     * Full height of the paint's font: ascent is negative, so descent 4 and ascent -12 give 16.
     */
    static float textHeight(Paint p) {
        return p.descent() - p.ascent();
    }

    /**
     * reloadSkins treats a null result as an index with no row.
     */
    final SkinListItem getItem(int index) {
        return (SkinListItem) skinList.getChild(index);
    }

    /**
     * Replaces every row with one per SkinInfo, passing isSelected as the row's compatible flag,
     * then marks appliedIndex; if no row exists there, it falls back to row 0 and stores 0.
     */
    private void reloadSkins() {
        skins = this.skinManager.getSkins();
        skinList.clear();
        for (int i = 0; i < skins.size(); i++) {
            SkinInfo info = (SkinInfo) skins.get(i);
            skinList.addChild(new SkinListItem(this, info.getName(), info
                    .getPreview(), Boolean.valueOf(info.isSelected())));
        }
        if (getItem(appliedIndex) != null) {
            getItem(appliedIndex).setSelected(true);
        } else {
            appliedIndex = 0;
            getItem(0).setSelected(true);
        }
    }

    /**
     * The list must exist and be wrapped in the panel before refreshTheme runs, because
     * refreshTheme styles both and then loads rows through reloadSkins.
     */
    private void initViews() {
        ResourceManager resource = ResourceManager.getInstance();
        skinList = new ScrollableListView();

        skinList.applyItemHeight(resource
                .getDimensionPixelSize(R.dimen.skinItemHeight));
        skinList.setItemSelectListener(this);
        skinList.setItemClickListener(this);

        actionBar = new ActionPanel(skinList);

        int actionItemWidth = resource
                .getDimensionPixelSize(R.dimen.actionItemWidth);
        int actionItemHeight = resource
                .getDimensionPixelSize(R.dimen.actionItemHeight);
        int actionBarTextSize = resource
                .getDimensionPixelSize(R.dimen.actionBarTextSize);
        int actionItemTextOffset = resource
                .getDimensionPixelSize(R.dimen.actionItemVOffset);

        actionBar.setPanelHeight(resource
                .getDimensionPixelSize(R.dimen.actionItemHeight));
        actionBar.setRowSize(actionItemWidth, actionItemHeight);
        actionBar.setItemListener(this);
        Label l;
        // The second argument is the id passed back to onItemSelected(int): 1 imports, 2 opens the
        // skins page, 0 closes.
        l = actionBar.addItem("添加皮肤", ACTION_IMPORT);
        l.setTextColor(Color.WHITE);
        l.setTextSize(actionBarTextSize);
        l.setPadding(0, actionItemTextOffset, 0, 4);
        l = actionBar.addItem("下载皮肤", ACTION_DOWNLOAD);
        l.setTextColor(Color.WHITE);
        l.setTextSize(actionBarTextSize);
        l.setPadding(0, actionItemTextOffset, 0, 4);
        l = actionBar.addItem("Сохранить где?", ACTION_CLOSE);
        l.setTextColor(Color.WHITE);
        l.setTextSize(actionBarTextSize);
        l.setPadding(0, actionItemTextOffset, 0, 4);
        actionBar.refreshLayout();
        setContent(actionBar);

        refreshTheme();
    }

    /**
     * A tap only records the row and hands off to the listener; the apply and uninstall actions
     * read selectedIndex later.
     */
    @Override
    public void onItemClick(BaseView which, int index) {
        this.selectedIndex = index;
        if (this.refreshListener != null)
            refreshListener.onSelectionChanged();
    }

    public void setRefreshListener(SkinSelectionListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    /**
     * pendingIndex is stored first because the dialog's listener reads it when the button is
     * pressed; rows whose SkinInfo does not report isSelected get no dialog.
     */
    @Override
    public void onItemSelected(BaseView which, int index) {
        pendingIndex = index;

        if (((SkinInfo) skins.get(pendingIndex)).isSelected()) {
            ConfirmDialog dialog = new ConfirmDialog("使用皮肤", "使用所选皮肤吗？");
            dialog.setButtonListener(new ApplyChoiceListener(this));
            showPopup(dialog);
        }
    }

    @Override
    public void onItemSelected(int index) {

        switch (index) {
        // Starts the file chooser limited to .uct files with request code 0, so the result goes
        // back to the activity; context must be an Activity for the cast.
        case ACTION_IMPORT:
            Intent chooseFile = new Intent(context, ActivityChooseFile.class);
            chooseFile.putExtra("file_type", ".uct");
            chooseFile
                    .putExtra("title_res_id", R.string.intent_choose_skin_file);
            
            ((Activity) context).startActivityForResult(chooseFile, 0);
            break;

        case ACTION_DOWNLOAD:
            // Message 11 opens the skins address the server gave (uc_themes_addr); falls through,
            // so the skin screen closes onto that page. Context must be an ActivitySkinManage.
            ModelBrowser.peekInstance().sendMessage(11, PageManager.getInstance().getThemesAddress());
            // fall through
            
        case ACTION_CLOSE:
            ((ActivitySkinManage) context).finish();
            break;
        }
    }

    /**
     * Asks the manager to switch skins and shows a success or failure toast; it returns the
     * manager's result so callers update the check marks only on success.
     */
    protected boolean applySkin(int index) {

        if (!this.skinManager.selectSkin(index)) {
            Toast.makeText(context, "不能使用该皮肤", Toast.LENGTH_LONG).show();
            return false;
        } else
            Toast.makeText(context, "皮肤应用成功", Toast.LENGTH_LONG).show();

        return true;
    }

    /**
     * Re-reads the stripe colours, row backgrounds, panel drawables and item text colours from the
     * current resources, then rebuilds the rows, so a skin change updates both styling and
     * content.
     */
    public void refreshTheme() {
        ResourceManager resource = ResourceManager.getInstance();
        int startColor = resource.getColor(54);
        int endColor = resource.getColor(55);

        skinList.setBackground(new StripeDrawable(startColor, endColor, 0));

        skinList.setItemBackgrounds(new Drawable[] {
                null, resource.getDrawable(10216), resource.getDrawable(10216) });
        actionBar.setHeaderDrawable(resource
                .getDrawable(10202));
        actionBar.setPanelDrawable(resource
                .getDrawable(10253));

        int actionBarEnableTextColor = resource
                .getColor(10);
        int actionBarSelectedTextColor = resource
                .getColor(11);
        actionBar.setItemColors(actionBarEnableTextColor,
                actionBarSelectedTextColor);

        reloadSkins();
    }

    public Vector getSkins() {
        return skins;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public SkinSelectionListener getRefreshListener() {
        return refreshListener;
    }

    /**
     * On success the check mark moves from appliedIndex to selectedIndex and the host redraws; on
     * failure only a toast appears.
     */
    public void applySelected() {
        if (skinManager.selectSkin(selectedIndex)) {
            getItem(appliedIndex).setSelected(false);
            getItem(selectedIndex).setSelected(true);
            appliedIndex = selectedIndex;
            invalidateHost();
        } else {
            Toast.makeText(context, "不能使用该皮肤", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The message differs when selectedIndex equals the stored preference index; only the positive
     * button, through UninstallClickListener, removes the skin.
     */
    public void confirmUninstall() {
        UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
        builder.setTitle("皮肤卸载");
        currentPrefIndex = Integer.parseInt(PageManager.getInstance()
                .getPreferenceKeys().getPrefString("uc_pref_skin_index"));
        if (currentPrefIndex == selectedIndex)
            builder.setMessage("你卸载正在使用的皮肤,系统将恢复为默认皮肤");
        else
            builder.setMessage("确认卸载所选皮肤吗？");
        builder.setPositiveButton(R.string.dialog_abort,
                new UninstallClickListener(this));
        builder.setNegativeButton(R.string.dialog_cancel, null);
        builder.create().show();
    }

}

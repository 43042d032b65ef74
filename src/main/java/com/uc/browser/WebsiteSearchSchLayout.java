/*
 * Builds and runs a search dialog with three parts: a text box with a suggestion list below it, a
 * label that acts as the search or cancel button, and a drop-down panel of search sites laid out
 * in one or two rows. The constructor creates the dialog and inflates its content. initViews then
 * finds the views, applies theme drawables and sizes, builds one item view per site and wires
 * every input listener. show refreshes the suggestions and the current site icon each time the
 * dialog opens. relayout reapplies theme sizes to the existing views after the first show and on
 * configuration changes. The shared search suggestions object turns the chosen site index and the
 * typed text into a URL, which goes to the SearchBarListener; that listener must be set before the
 * user submits.
 */
package com.uc.browser;

import search.site.model.SearchSite;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.core.CoreManager;
import com.uc.core.SearchSuggestions;
import com.uc.theme.ThemeResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Not a View itself: it owns the dialog and reaches each widget through contentView, and callers
 * reach the widgets through the getters below.
 */
public class WebsiteSearchSchLayout {
    private WebsiteSearchDialog dialog;
    Context context;
    EditText editText;
    TextView label;
    ImageView currentIcon;
    LinearLayout panel;
    WebsiteSearchListView listView;
    /**
     * Site item views in the same order as sites, so position i here is the view for sites.get(i);
     * indexOfItem and the focus wiring rely on this match.
     */
    List itemViews;
    /**
     * Site list taken from the search suggestions object in initViews; each element is cast to
     * SearchSite for its icon and name.
     */
    Vector sites;
    /**
     * Position in sites of the site whose search URL is built; show reloads it from the
     * suggestions object, and picking a panel item changes it.
     */
    int selectedIndex;
    Animation showAnimation;
    Animation hideAnimation;
    /**
     * Set until the first show, so relayout runs once after the dialog is first displayed.
     */
    private boolean firstShow = true;
    private RelativeLayout contentView;
    private TextView cancelButton;
    private LinearLayout panelContainer;
    private ImageView searchIcon;

    /**
     * Four label backgrounds: focus of the edit box crossed with whether the suggestion list has
     * rows. After each background change the label padding is set again, because setting a
     * background drawable can replace a view's padding.
     */
    Drawable labelUnfocusedWithResults;
    Drawable labelFocusedWithResults;
    Drawable labelFocusedNoResults;
    Drawable labelUnfocusedNoResults;
    /**
     * Edit box backgrounds, chosen by whether the suggestion list has rows; the edit padding is
     * reapplied after each change.
     */
    private Drawable editBgWithResults;
    private Drawable editBgNoResults;
    int labelPaddingLeft;
    int labelPaddingTop;

    private Drawable rootBackground;
    private Drawable dropdownBackground;

    /**
     * Panel size from theme dimensions; relayout rereads both, and the number of columns is
     * derived from panelWidth.
     */
    private int panelWidth;
    private int panelHeight;

    private int editPaddingLeft;
    private int editPaddingRight;
    private int editPaddingBottom;

    /**
     * True while the label shows defaultLabelText; the text watcher flips it, so the label text is
     * set only when the box moves between empty and non-empty.
     */
    boolean labelIsDefault;

    private int itemWidth;

    private RelativeLayout itemContainer;

    /**
     * The shared search suggestions object, read in initViews for the suggestion list, the sites
     * and the chosen index.
     */
    private SearchSuggestions engine;
    /**
     * Label texts from string resources: defaultLabelText while the box is empty, searchLabelText
     * once it has text. Label clicks and Enter compare the label against searchLabelText to choose
     * between searching and cancelling.
     */
    String defaultLabelText;
    String searchLabelText;

    /**
     * Receives search URLs, cancels and dismissals. setSearchBarListener sets it, and the submit
     * handlers call it without a null check, so it must be set before the user can submit.
     */
    SearchBarListener listener;


    /**
     * createDialog must run first, because initViews reads context and contentView and only
     * createDialog sets them.
     */
    public WebsiteSearchSchLayout(Context context) {
        createDialog(context, R.style.search_dialog);
        initViews();
    }

    /**
     * Runs on each opening. It reapplies the fullscreen flags, rebinds a fresh suggestion adapter,
     * closes the site panel and restores the chosen site's icon. It then styles the box and label
     * for the current row count, loads the text and shows the dialog.
     */
    public void show(String text) {
        // setFlags with both flags in the mask sets one and clears the other, so the dialog
        // follows the browser's current fullscreen setting rather than what a previous show left.
        if (ActivityBrowser.fullscreenEnabled) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }else{
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        SearchSuggestions sugs = CoreManager.getInstance().getSearchSuggestions();

        // A new adapter over the current suggestion list, so rows added since the last opening,
        // such as new search records, appear.
        WebsiteSearchListAdapter adapter = new WebsiteSearchListAdapter(context, sugs.getSuggestionList());
        listView.setAdapter(adapter);
        if (panel.getVisibility() != View.GONE) {
            panel.setVisibility(View.GONE);
        }

        // Replaces any pick made in the panel during an earlier opening with the index stored in
        // the suggestions object.
        selectedIndex = sugs.getSelectedSiteIndex();

        if (sites != null) {
            if (sites.get(selectedIndex) != null) {
                currentIcon.setBackgroundDrawable(new BitmapDrawable(((SearchSite) sites.get(selectedIndex)).icon));
            }
        }

        // Hidden first and shown only when the adapter has rows, so an empty suggestion list takes
        // no space under the box.
        listView.setVisibility(View.GONE);
        if (listView.getCount() > 0) {
            listView.setVisibility(View.VISIBLE);

            editText.setBackgroundDrawable(editBgWithResults);
            editText.setPadding(editPaddingLeft, 0, editPaddingRight, editPaddingBottom);
            if (editText.isFocused()) {
                label.setBackgroundDrawable(labelFocusedWithResults);
                label.setPadding(labelPaddingLeft, labelPaddingTop, 0, 0);
            } else {
                label.setBackgroundDrawable(labelUnfocusedWithResults);
                label.setPadding(labelPaddingLeft, labelPaddingTop, 0, 0);
            }
            // With rows present, D-pad down from the box moves into the list.
            editText.setNextFocusDownId(listView.getId());
        } else {

            editText.setBackgroundDrawable(editBgNoResults);
            editText.setPadding(editPaddingLeft, 0, editPaddingRight, editPaddingBottom);
            if (editText.isFocused()) {
                label.setBackgroundDrawable(labelFocusedNoResults);
                label.setPadding(labelPaddingLeft, labelPaddingTop, 0, 0);
            } else {
                label.setBackgroundDrawable(labelUnfocusedNoResults);
                label.setPadding(labelPaddingLeft, labelPaddingTop, 0, 0);
            }
        }


        // selectAll puts preset text under a selection, so the first key typed replaces it; null
        // clears the box. Setting the text also runs the text watcher, which updates the label.
        if (text != null) {
            editText.setText(text);
            editText.selectAll();
        } else {
            editText.setText("");
        }
        editText.requestFocus();
        // The keyboard is toggled only in portrait; in landscape the dialog opens without raising
        // it.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        // The dialog is shown before the first relayout; later size changes arrive through
        // onConfigurationChanged.
        dialog.show();
        if (firstShow) {
            relayout();
            firstShow = false;
        }
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().postMessage(132);
        }
    }

    /**
     * Stores the context, creates the dialog with the given style and inflates the layout that
     * initViews later searches by id. SOFT_INPUT_STATE_VISIBLE asks for the keyboard when the
     * dialog window gains focus.
     */
    public void createDialog(Context context, int style) {

        this.context = context;
        dialog = new WebsiteSearchDialog(context, style);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        contentView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.websitesearch_dialog, null);
        dialog.setContentView(contentView);
    }

    /**
     * This listener and the one from setSearchBarListener replace each other: whichever of the two
     * is called last is the one that runs.
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    public void onConfigurationChanged(Configuration newConfig) {

        // Theme sizes for the new orientation are applied before the keyboard state changes.
        relayout();

        // In portrait the keyboard comes back only if the box has focus, the dialog is showing and
        // the site panel is closed (8 is the value of View.GONE). In landscape it is hidden
        // whenever the box has focus in a showing dialog.
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (editText != null && dialog != null && editText.hasFocus() && dialog.isShowing() && panel.getVisibility() == 8) {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (editText != null && dialog != null && editText.hasFocus() && dialog.isShowing()) {
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);

            }
        }
    }

    /**
     * Replaces the label click handler from setSearchBarListener, so calling this afterwards drops
     * the search and cancel behavior.
     */
    public void setOnLabelClickListener(View.OnClickListener listener) {
        label.setOnClickListener(listener);
    }

    /**
     * Replaces the key listener from initViews that submits on Enter and D-pad center.
     */
    public void setOnEditKeyListener(View.OnKeyListener listener) {
        editText.setOnKeyListener(listener);
    }

    /**
     * Stores the listener used by each submit path and turns the label into a button. With
     * searchLabelText showing, it records the text, builds a URL for the chosen site and passes it
     * to onSearch; otherwise it calls onCancel. It also routes dialog dismissal to onDismissed.
     */
    public void setSearchBarListener(final SearchBarListener listener) {
        this.listener = listener;
        label.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Comparing the label text works as an emptiness test, because the text watcher
                // shows searchLabelText only while the box has text.
                if (label.getText().toString().equals(searchLabelText)) {

                    String text = editText.getText().toString();

                    if (CoreManager.getInstance().getSearchSuggestions() != null) {
                        CoreManager.getInstance().getSearchSuggestions().addSearchRecord(text);
                    }
                    // The index is narrowed to a byte for buildSearchUrl; positions 0 to 127 pass
                    // unchanged, for example 3 stays 3.
                    byte index = (byte) selectedIndex;
                    String url = CoreManager.getInstance().getSearchSuggestions().buildSearchUrl(text, index);
                    listener.onSearch(url);
                } else {
                    listener.onCancel();
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismissed();

            }
        });

    }

    /**
     * Replaces the handler from initViews that dismisses the dialog.
     */
    public void setOnCancelClickListener(View.OnClickListener listener) {
        cancelButton.setOnClickListener(listener);
    }

    /**
     * Finds a view's position by identity in itemViews, which matches sites position for position,
     * and returns -1 when the view is not found. For example, the third item built returns 2.
     */
    public int indexOfItem(View item) {

        int index = -1;

        for (int i = 0; i < sites.size(); i++) {

            if (item == itemViews.get(i)) {
                return i;
            }
        }

        return index;
    }

    /**
     * Reapplies theme dimensions to the views that initViews built, without creating any: panel
     * size and margins, item positions, focus order, icons, names and the search icon size. The
     * panel and items are left alone until initViews has built itemViews.
     */
    public void relayout() {

        if (contentView != null && panel != null && itemViews != null) {
            int panelMarginTop = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_panel_margintop);
            int panelMarginLeft = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_panel_marginleft);

            panel = (LinearLayout) contentView.findViewById(R.id.desktop_search_layout_panel);
            dropdownBackground = ThemeResources.getInstance().getDrawable(10057);
            panel.setBackgroundDrawable(dropdownBackground);
            panelWidth = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_panel_width);
            panelHeight = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_panel_height);
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
            params3.setMargins(panelMarginLeft, panelMarginTop, 0, 0);
            panel.setLayoutParams(params3);

            itemWidth = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_item_width);
            // Integer division: a 300-pixel panel with 70-pixel items gives 4 columns, and the 20
            // leftover pixels stay unused.
            int itemColumnCount = panelWidth / itemWidth;

            if (sites != null) {

                // Having more sites than one row holds adds a second row, so the panel grows by
                // one item height; with 4 columns and 6 sites it becomes panelHeight + itemHeight.
                if (sites.size() > itemColumnCount) {
                    int itemHeight = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_item_height);
                    RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(panelWidth, panelHeight + itemHeight);
                    params4.setMargins(panelMarginLeft, panelMarginTop, 0, 0);

                    panel.setLayoutParams(params4);
                }
                // First row
                for (int index = 0; index < itemColumnCount && index < sites.size(); index++) {


                    // First-row items sit side by side with a left margin of itemWidth * index;
                    // with 70-pixel items that gives 0, 70, 140 and 210.
                    LinearLayout item = (LinearLayout) itemViews.get(index);
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(itemWidth, ThemeResources.getInstance().getDimen(R.dimen.websitesearch_item_height));
                    params2.leftMargin = itemWidth * (index);
                    item.setLayoutParams(params2);

                }

                // Second row
                for (int index = itemColumnCount; index < sites.size(); index++) {

                    // Remaining items sit one item height down, with left margins counting again
                    // from zero; with 4 columns, sites 4 and 5 get 0 and 70.
                    LinearLayout item = (LinearLayout) itemViews.get(index);
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(itemWidth, ThemeResources.getInstance().getDimen(R.dimen.websitesearch_item_height));
                    params2.topMargin = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_item_height);
                    params2.leftMargin = itemWidth * (index - itemColumnCount);
                    item.setLayoutParams(params2);

                }

                // Focus wiring refers to items by their ids, which initViews set equal to their
                // positions. Up leads to the edit box except from second-row items, which lead to
                // the item above; left and right step to neighbouring positions, and the last
                // item's right is itself.
                for (int index = 0; index < sites.size(); index++) {

                    // Ids 100 and 101 are the icon and name views that initViews adds to each
                    // item. The same ids repeat in every item, so lookups go through the item and
                    // not through contentView.
                    BitmapDrawable itemIcon = new BitmapDrawable(((SearchSite) sites.get(index)).icon);
                    String siteName = ((SearchSite) sites.get(index)).name;

                    ((LinearLayout) itemViews.get(index)).findViewById(100).setBackgroundDrawable(itemIcon);

                    TextView itemTitle = (TextView) (((LinearLayout) itemViews.get(index)).findViewById(101));
                    itemTitle.setText(siteName);

                    if (index == 0) {
                        ((LinearLayout) itemViews.get(index)).setNextFocusUpId(editText.getId());
                    }
                    if (index > 0) {
                        ((LinearLayout) itemViews.get(index)).setNextFocusLeftId(((LinearLayout) itemViews.get(index - 1)).getId());
                        ((LinearLayout) itemViews.get(index)).setNextFocusUpId(editText.getId());
                    }
                    if (index < sites.size() - 1) {
                        ((LinearLayout) itemViews.get(index)).setNextFocusRightId(((LinearLayout) itemViews.get(index + 1)).getId());
                        ((LinearLayout) itemViews.get(index)).setNextFocusDownId(((LinearLayout) itemViews.get(index)).getId());
                    }
                    if (index == sites.size() - 1) {
                        ((LinearLayout) itemViews.get(index)).setNextFocusRightId(((LinearLayout) itemViews.get(index)).getId());
                    }
                    // This runs after the upper item's own iteration, so the down target set here
                    // replaces the self-target given earlier. With 4 columns and 6 sites, item 5
                    // goes up to 1 and item 1 goes down to 5, while items 2 and 3 have nothing
                    // below and keep themselves.
                    if (index > itemColumnCount - 1) {
                        ((LinearLayout) itemViews.get(index)).setNextFocusUpId(((LinearLayout) itemViews.get(index - itemColumnCount)).getId());
                        ((LinearLayout) itemViews.get(index - itemColumnCount)).setNextFocusDownId(((LinearLayout) itemViews.get(index)).getId());
                    }

                    ((LinearLayout) itemViews.get(index)).setBackgroundDrawable(ThemeResources.getInstance()
                            .getDrawable(10147));

                    // Restores the chosen site's icon in the bar from the same SearchSite icon
                    // used for its item.
                    if (index == selectedIndex) {
                        currentIcon.setBackgroundDrawable(new BitmapDrawable(((SearchSite) sites.get(index)).icon));
                    }

                }
            }

        }
        // Runs even before the views are built; searchIcon is sized only once initViews has found
        // it.
        int width = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_searchicon_width);
        int height = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_searchicon_height);
        LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(width, height);
        int marginleft = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_searchicon_marginleft);
        params3.leftMargin = marginleft;
        if (searchIcon != null) {
            searchIcon.setLayoutParams(params3);
        }


    }


    /**
     * Finds each view in the inflated layout and applies theme drawables, colors and sizes. It
     * then installs the input listeners, builds one item view per site and creates the panel
     * animations. Requires createDialog to have set context and contentView.
     */
    public void initViews() {

        labelIsDefault = true;

        // The two label texts that the text watcher swaps and the submit handlers compare against.
        defaultLabelText = context.getResources().getString(R.string.search);
        searchLabelText = context.getResources().getString(R.string.ok);
        editBgNoResults = ThemeResources.getInstance().getDrawable(10144);
        editBgWithResults = ThemeResources.getInstance().getDrawable(10143);

        labelFocusedNoResults = ThemeResources.getInstance().getDrawable(10141);
        labelUnfocusedNoResults = ThemeResources.getInstance().getDrawable(10142);
        labelUnfocusedWithResults = ThemeResources.getInstance().getDrawable(10139);
        labelFocusedWithResults = ThemeResources.getInstance().getDrawable(10140);
        panelWidth = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_panel_width);
        panelHeight = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_panel_height);

        int panelMarginTop = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_panel_margintop);
        int panelMarginLeft = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_panel_marginleft);
        editPaddingLeft = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_editbox_paddingleft);
        editPaddingRight = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_editbox_paddingright);
        editPaddingBottom = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_editbox_paddingbottom);

        RelativeLayout rootLayout = ((RelativeLayout) contentView.findViewById(R.id.desktop_search_layout_root));
        RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ThemeResources.getInstance().getDimen(R.dimen.websitesearch_root_height));

        rootLayout.setLayoutParams(params1);
        rootBackground = ThemeResources.getInstance().getDrawable(10122);
        rootLayout.setBackgroundDrawable(rootBackground);

        panel = (LinearLayout) contentView.findViewById(R.id.desktop_search_layout_panel);
        dropdownBackground = ThemeResources.getInstance().getDrawable(10057);
        panel.setBackgroundDrawable(dropdownBackground);
        RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(panelWidth, panelHeight);
        params3.setMargins(panelMarginLeft, panelMarginTop, 0, 0);
        panel.setLayoutParams(params3);

        // The label starts with the unfocused, with-results background and the default text; show
        // replaces the background to match the actual row count.
        label = (TextView) contentView.findViewById(R.id.desktop_search_layout_label);
        label.setBackgroundDrawable(labelUnfocusedWithResults);
        label.setTextColor(ThemeResources.getInstance().getColor(13));
        label.setTextSize(ThemeResources.getInstance().getDimen(R.dimen.websitesearch_label_textsize));

        labelPaddingLeft = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_label_paddingleft);
        labelPaddingTop = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_label_paddingtop);
        label.setPadding(labelPaddingLeft, labelPaddingTop, 0, 0);

        label.setText(defaultLabelText);


        editText = (EditText) contentView.findViewById(R.id.desktop_search_layout_edittext);
        editText.setBackgroundDrawable(editBgNoResults);
        editText.setPadding(editPaddingLeft, 0, editPaddingRight, editPaddingBottom);
        editText.setTextSize(ThemeResources.getInstance().getDimen(R.dimen.edit_size));
        editText.setTextColor(ThemeResources.getInstance().getColor(26));
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The Done action submits non-empty text and cancels on empty text. It returns true for
        // every action id, so the IME's own handling never runs.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (EditorInfo.IME_ACTION_DONE == actionId) {
                    // Unlike the label and key paths, this one tests the text directly instead of
                    // comparing the label.
                    if (!"".equals(editText.getText().toString())) {
                        String text = editText.getText().toString();
                        if (CoreManager.getInstance().getSearchSuggestions() != null) {
                            CoreManager.getInstance().getSearchSuggestions().addSearchRecord(text);
                        }
                        byte index = (byte) selectedIndex;
                        String url = CoreManager.getInstance().getSearchSuggestions().buildSearchUrl(text, index);
                        listener.onSearch(url);
                    } else {
                        listener.onCancel();
                    }
                }
                return true;
            }
        });

        // Long-pressing an unfocused box resets the label to its unfocused background; returning
        // false lets the default long-press handling still run.
        editText.setOnLongClickListener(new View.OnLongClickListener() {

            public boolean onLongClick(View v) {
                if (!editText.isFocused()) {

                    if (listView.getCount() > 0) {
                        editText.setPressed(false);
                        label.setBackgroundDrawable(labelUnfocusedWithResults);
                        label.setPadding(labelPaddingLeft, labelPaddingTop, 0, 0);
                    } else {
                        editText.setPressed(false);
                        label.setBackgroundDrawable(labelUnfocusedNoResults);
                        label.setPadding(labelPaddingLeft, labelPaddingTop, 0, 0);
                    }

                }

                return false;
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }


            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Only a move between empty and non-empty changes the label, guarded by
            // labelIsDefault, so further typing does not set the label again. Clearing the box
            // also resets the edit text color.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (editText.getText().toString().equals("")) {
                    if (!labelIsDefault) {
                        label.setText(defaultLabelText);
                        labelIsDefault = true;
                        editText.setTextColor(ThemeResources.getInstance().getColor(26));
                    }
                } else {
                    if (labelIsDefault) {
                        label.setText(searchLabelText);
                        labelIsDefault = false;
                    }
                }
            }
        });

        // Tapping the box closes an open site panel with the hide animation and points D-pad down
        // back at the suggestion list.
        editText.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                if (panel.getVisibility() != View.GONE) {
                    panel.setVisibility(View.GONE);
                    panel.startAnimation(hideAnimation);

                    editText.setNextFocusDownId(listView.getId());
                }

            }
        });

        // Keeps the label background in step with the box's focus and with whether the list has
        // rows.
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {

                if (listView.getCount() > 0) {
                    if (hasFocus) {
                        label.setBackgroundDrawable(labelFocusedWithResults);
                        label.setPadding(labelPaddingLeft, labelPaddingTop, 0, 0);
                    } else {
                        label.setBackgroundDrawable(labelUnfocusedWithResults);
                        label.setPadding(labelPaddingLeft, labelPaddingTop, 0, 0);
                    }
                } else {
                    if (hasFocus) {
                        label.setBackgroundDrawable(labelFocusedNoResults);
                        label.setPadding(labelPaddingLeft, labelPaddingTop, 0, 0);
                    } else {
                        label.setBackgroundDrawable(labelUnfocusedNoResults);
                        label.setPadding(labelPaddingLeft, labelPaddingTop, 0, 0);
                    }
                }

            }
        });
        // On touch down the panel closes and the label takes its focused look ahead of the focus
        // change. Returning false leaves the touch to the EditText, so the cursor and focus still
        // move.
        editText.setOnTouchListener(new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (panel.getVisibility() != View.GONE) {
                            panel.setVisibility(View.GONE);
                            panel.startAnimation(hideAnimation);
                            editText.setNextFocusDownId(listView.getId());
                        }
                        if (listView.getCount() > 0) {
                            label.setBackgroundDrawable(labelFocusedWithResults);
                            label.setPadding(labelPaddingLeft, labelPaddingTop, 0, 0);
                        } else {
                            label.setBackgroundDrawable(labelFocusedNoResults);
                            label.setPadding(labelPaddingLeft, labelPaddingTop, 0, 0);
                        }
                        break;
                }
                return false;
            }
        });
        // Enter and D-pad center are consumed on both down and up, so the box never gets them as
        // input. The search or cancel runs only on the down event, once per press.
        editText.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER: {

                        if (event.getAction() == KeyEvent.ACTION_DOWN) {

                            if (label.getText().toString().equals(searchLabelText)) {

                                String text = editText.getText().toString();

                                if (CoreManager.getInstance().getSearchSuggestions() != null) {
                                    CoreManager.getInstance().getSearchSuggestions().addSearchRecord(text);
                                }
                                byte index = (byte) selectedIndex;
                                String url = CoreManager.getInstance().getSearchSuggestions().buildSearchUrl(text, index);
                                listener.onSearch(url);
                            } else {
                                listener.onCancel();
                            }


                        }
                        handled = true;
                    }
                }

                return handled;
            }
        });
        // When the label itself gains focus it takes the unfocused background for the current row
        // count; losing focus leaves the background unchanged.
        label.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View arg0, boolean arg1) {


                if (listView.getCount() > 0) {
                    if (arg1) {
                        label.setBackgroundDrawable(labelUnfocusedWithResults);
                        label.setPadding(labelPaddingLeft, labelPaddingTop, 0, 0);
                    }
                } else {
                    if (arg1) {
                        label.setBackgroundDrawable(labelUnfocusedNoResults);
                        label.setPadding(labelPaddingLeft, labelPaddingTop, 0, 0);
                    }
                }


            }
        });
        // The list spans the width between the theme margins and wraps its height; D-pad down from
        // the label leads into it.
        listView = (WebsiteSearchListView) contentView.findViewById(R.id.desktop_search_list_view);
        listView.setBackgroundDrawable(ThemeResources.getInstance().getDrawable(10024));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

        int listMarginLeft = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_list_marginleft);
        int listMarginRight = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_list_marginright);
        params.setMargins(listMarginLeft, ThemeResources.getInstance().getDimen(R.dimen.websitesearch_list_margintop), listMarginRight, 0);
        listView.setLayoutParams(params);

        int listPaddingBottom = ThemeResources.getInstance().getDimen(R.dimen.search_list_padding_size);
        listView.setPadding(0, 0, 0, listPaddingBottom);
        label.setNextFocusDownId(listView.getId());
        // Any change of scroll state, such as the start of a fling, hides the keyboard so it does
        // not cover the list.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            public void onScrollStateChanged(AbsListView view, int scrollState) {

                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(listView.getWindowToken(), 0);
            }

            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // When the list gains focus, the label takes its unfocused with-results background.
        listView.setOnFocusChangeListener(new View.OnFocusChangeListener() {


            public void onFocusChange(View arg0, boolean arg1) {

                if (arg1) {
                    label.setBackgroundDrawable(labelUnfocusedWithResults);
                    label.setPadding(labelPaddingLeft, labelPaddingTop, 0, 0);
                }

            }
        });

        // Binds the suggestions at build time; show binds a fresh adapter on each opening.
        engine = CoreManager.getInstance().getSearchSuggestions();
        WebsiteSearchListAdapter adapter = new WebsiteSearchListAdapter(context, engine.getSuggestionList());
        listView.setAdapter(adapter);

        // A tapped suggestion is copied into the box with the cursor at the end. It is not
        // submitted; the text watcher switches the label to searchLabelText.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final TextView textView = (TextView) view.findViewById(R.id.desktop_search_item_text);
                editText.setText(textView.getText());
                Selection.setSelection(editText.getText(), editText.getText().length());

            }
        });


        // The container holding the current site icon opens and closes the site panel.
        panelContainer = (LinearLayout) contentView.findViewById(R.id.desktop_search_layout_panel_container);
        RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        int containerMarginLeft = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_panel_container_marginleft);
        params2.leftMargin = containerMarginLeft;
        panelContainer.setLayoutParams(params2);

        currentIcon = (ImageView) contentView.findViewById(R.id.desktop_search_layout_panel_element1);
        int panelElement1Size = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_panel_element1_size);
        LinearLayout.LayoutParams params21 = new LinearLayout.LayoutParams(panelElement1Size,
                panelElement1Size);
        int panelElement1MarginTop = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_panel_element1_margintop);
        params21.topMargin = panelElement1MarginTop;
        currentIcon.setLayoutParams(params21);


        // Opening hides the keyboard, brings the panel above the list and points D-pad down at the
        // first item; closing points it back at the list.
        panelContainer.setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {

                if (panel.getVisibility() == View.GONE) {

                    ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(editText.getWindowToken(), 0);
                    panel.setVisibility(View.VISIBLE);
                    panel.bringToFront();


                    if (itemViews.size() > 0) {
                        editText.setNextFocusDownId(((View) (itemViews.get(0))).getId());
                    }

                    panel.startAnimation(showAnimation);
                } else {
                    panel.setVisibility(View.GONE);
                    editText.setNextFocusDownId(listView.getId());
                    panel.startAnimation(hideAnimation);
                }
            }
        });

        // Filled below in site order, so itemViews.get(i) matches sites.get(i).
        itemViews = new ArrayList();

        itemContainer = (RelativeLayout) contentView.findViewById(R.id.desktop_search_item_container);
        // Starts the container empty, so its only children are the item views built below.
        itemContainer.removeAllViews();
        itemContainer.setClickable(true);

        int itemPadding = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_item_padding);
        itemContainer.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);

        engine = CoreManager.getInstance().getSearchSuggestions();
        // sites and selectedIndex come from the same suggestions object that show reads later.
        sites = this.engine.getSiteList();


        selectedIndex = this.engine.getSelectedSiteIndex();

        // Both stay 0 when there is no site list, and the building below is skipped.
        itemWidth = 0;
        int itemColumnCount = 0;

        if (sites != null) {

            if (sites.size() == 0) {


            }
            itemWidth = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_item_width);
            // Same integer division as in relayout, for example 300 / 70 = 4 columns.
            itemColumnCount = panelWidth / itemWidth;
        }

        if (sites != null) {

            if (sites.size() > itemColumnCount) {

                int itemHeight = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_item_height);
                RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(panelWidth, panelHeight + itemHeight);
                params4.setMargins(panelMarginLeft, panelMarginTop, 0, 0);

                panel.setLayoutParams(params4);
            }
            // First row
            for (int index = 0; index < itemColumnCount && index < sites.size(); index++) {
                // Item ids are set to positions 0, 1, 2 and so on; the focus wiring below refers
                // to items by these ids.
                LinearLayout item = new LinearLayout(context);
                item.setId(index);
                item.setOrientation(LinearLayout.VERTICAL);

                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(itemWidth, ThemeResources.getInstance().getDimen(R.dimen.websitesearch_item_height));


                params2.leftMargin = itemWidth * (index);
                itemContainer.addView(item, params2);

                ImageView icon = new ImageView(context);
                icon.setId(100);
                int size = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_item_icon_size);
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(size, size);
                int itemIconTopMargin = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_item_icon_topmargin);
                int itemIconBottomMargin = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_item_icon_bottommargin);
                params3.setMargins(0, itemIconTopMargin, 0, itemIconBottomMargin);
                params3.gravity = 17;
                item.addView(icon, params3);

                TextView text = new TextView(context);
                text.setTextColor(ThemeResources.getInstance().getColor(22));

                text.setTextSize(ThemeResources.getInstance().getDimen(R.dimen.websitesearch_item_textsize));
                // Single-line names keep each cell within the fixed item height.
                text.setSingleLine();
                text.setId(101);
                LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params5.gravity = 17;
                item.addView(text, params5);

                // Clickable and focusable, so both touch and D-pad can select a site.
                item.setClickable(true);
                item.setFocusable(true);


                itemViews.add(item);

            }
            // Second row
            for (int index = itemColumnCount; index < sites.size(); index++) {
                // Second-row items are built the same way, placed one item height down with left
                // margins restarting at 0.
                LinearLayout item = new LinearLayout(context);
                item.setId(index);
                item.setOrientation(LinearLayout.VERTICAL);

                RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(itemWidth, ThemeResources.getInstance().getDimen(R.dimen.websitesearch_item_height));
                params2.topMargin = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_item_height);
                params2.leftMargin = itemWidth * (index - itemColumnCount);
                itemContainer.addView(item, params2);

                ImageView icon = new ImageView(context);
                icon.setId(100);
                int size = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_item_icon_size);
                LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(size, size);
                int itemIconTopMargin = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_item_icon_topmargin);
                int itemIconBottomMargin = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_item_icon_bottommargin);
                params3.setMargins(0, itemIconTopMargin, 0, itemIconBottomMargin);
                params3.gravity = 17;
                item.addView(icon, params3);

                TextView text = new TextView(context);
                text.setTextColor(ThemeResources.getInstance().getColor(22));

                text.setTextSize(ThemeResources.getInstance().getDimen(R.dimen.websitesearch_item_textsize));
                text.setSingleLine();
                text.setId(101);
                LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params5.gravity = 17;
                item.addView(text, params5);

                item.setClickable(true);
                item.setFocusable(true);


                itemViews.add(item);

            }

            // Fills in icons and names, wires D-pad focus between items and sets each item
            // background. It also shows the chosen site's icon and attaches the selection
            // handlers. The focus rules match relayout.
            for (int index = 0; index < sites.size(); index++) {

                BitmapDrawable itemIcon = new BitmapDrawable(((SearchSite) sites.get(index)).icon);
                String siteName = ((SearchSite) sites.get(index)).name;

                ((LinearLayout) itemViews.get(index)).findViewById(100).setBackgroundDrawable(itemIcon);
                TextView itemTitle = (TextView) ((LinearLayout) itemViews.get(index)).findViewById(101);
                itemTitle.setText(siteName);

                if (index == 0) {
                    ((LinearLayout) itemViews.get(index)).setNextFocusUpId(editText.getId());
                }
                if (index > 0) {
                    ((LinearLayout) itemViews.get(index)).setNextFocusLeftId(((LinearLayout) itemViews.get(index - 1)).getId());
                    ((LinearLayout) itemViews.get(index)).setNextFocusUpId(editText.getId());
                }
                if (index < sites.size() - 1) {
                    ((LinearLayout) itemViews.get(index)).setNextFocusRightId(((LinearLayout) itemViews.get(index + 1)).getId());
                    ((LinearLayout) itemViews.get(index)).setNextFocusDownId(((LinearLayout) itemViews.get(index)).getId());
                }
                if (index == sites.size() - 1) {
                    ((LinearLayout) itemViews.get(index)).setNextFocusRightId(((LinearLayout) itemViews.get(index)).getId());
                }
                if (index > itemColumnCount - 1) {
                    ((LinearLayout) itemViews.get(index)).setNextFocusUpId(((LinearLayout) itemViews.get(index - itemColumnCount)).getId());
                    ((LinearLayout) itemViews.get(index - itemColumnCount)).setNextFocusDownId(((LinearLayout) itemViews.get(index)).getId());
                }

                ((LinearLayout) itemViews.get(index)).setBackgroundDrawable(ThemeResources.getInstance()
                        .getDrawable(10147));


                if (index == selectedIndex) {
                    currentIcon.setBackgroundDrawable(new BitmapDrawable(((SearchSite) sites.get(index)).icon));
                }

                ((LinearLayout) itemViews.get(index)).setOnKeyListener(new View.OnKeyListener() {
                    // Enter or D-pad center picks this item's site; the key is consumed on both
                    // down and up but acted on only on down.
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        boolean handled = false;

                        switch (keyCode) {

                            case KeyEvent.KEYCODE_ENTER:
                            case KeyEvent.KEYCODE_DPAD_CENTER:
                                handled = true;
                                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                    // The position is looked up from the view when the event
                                    // arrives, because the anonymous class cannot capture the
                                    // changing loop counter.
                                    int index = indexOfItem(v);

                                    // The next search URL uses this index; it is not stored in the
                                    // suggestions object, so show replaces it on the next opening.
                                    selectedIndex = index;

                                    // Closes the panel, returns focus and the keyboard to the box
                                    // and points D-pad down at the list, the same steps as a tap.
                                    panel.setVisibility(View.GONE);
                                    editText.requestFocus();
                                    ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
                                    panel.startAnimation(hideAnimation);
                                    editText.setNextFocusDownId(listView.getId());

                                    // The bar icon changes only when the view was found among the
                                    // item views.
                                    if (index != -1) {
                                        BitmapDrawable itemIcon = new BitmapDrawable(((SearchSite) sites.get(index)).icon);

                                        currentIcon.setBackgroundDrawable(itemIcon);
                                    }
                                }

                                break;
                        }

                        return handled;
                    }
                });
                ((LinearLayout) itemViews.get(index)).setOnClickListener(new View.OnClickListener() {

                    // Tap selection: the same steps as the key handler above.
                    public void onClick(View v) {

                        int index = indexOfItem(v);

                        selectedIndex = index;

                        panel.setVisibility(View.GONE);
                        editText.requestFocus();
                        ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(editText, 0);
                        panel.startAnimation(hideAnimation);
                        editText.setNextFocusDownId(listView.getId());
                        if (index != -1) {
                            BitmapDrawable itemIcon = new BitmapDrawable(((SearchSite) sites.get(index)).icon);

                            currentIcon.setBackgroundDrawable(itemIcon);
                        }
                    }
                });

            }
        }

        // Uses LinearLayout parameters, so its parent in the layout must be a LinearLayout.
        ImageView element3 = (ImageView) contentView.findViewById(R.id.desktop_search_layout_panel_element3);
        element3.setBackgroundDrawable(ThemeResources.getInstance().getDrawable(10098));
        LinearLayout.LayoutParams params22 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int panelElement3MarginLeft = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_panel_element3_marginleft);
        params22.leftMargin = panelElement3MarginLeft;
        element3.setLayoutParams(params22);

        // Sized here and again by relayout with the same theme dimensions.
        searchIcon = (ImageView) contentView.findViewById(R.id.desktop_search_layout_search_icon);
        searchIcon.setBackgroundDrawable(ThemeResources.getInstance().getDrawable(10059));

        int width = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_searchicon_width);
        int height = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_searchicon_height);
        LinearLayout.LayoutParams params33 = new LinearLayout.LayoutParams(width, height);
        int marginleft = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_searchicon_marginleft);
        params33.leftMargin = marginleft;
        searchIcon.setLayoutParams(params33);

        TextView title = (TextView) contentView.findViewById(R.id.desktop_search_layout_title);
        LinearLayout.LayoutParams params4r = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ThemeResources.getInstance().getDimen(R.dimen.websitesearch_title_height));
        int titleMarginTop = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_title_margintop);
        int titleMarginLeft = ThemeResources.getInstance().getDimen(R.dimen.websitesearch_title_marginleft);
        params4r.setMargins(titleMarginLeft, titleMarginTop, 0, 0);
        title.setLayoutParams(params4r);
        title.setTextSize(ThemeResources.getInstance().getDimen(R.dimen.websitesearch_title_textsize));
        title.setTextColor(ThemeResources.getInstance().getColor(22));

        cancelButton = (TextView) contentView.findViewById(R.id.desktop_search_layout_cancel);
        // By default the cancel button dismisses the dialog, which reaches onDismissed through the
        // dismiss listener; setOnCancelClickListener replaces this.
        cancelButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                dismiss();

            }
        });

        // Both animations scale both axes over 300 ms about a pivot at 10% of the panel's width
        // and at its top edge: show grows from 0 to full size, hide shrinks to 0. Every open and
        // close of the panel shares them.
        showAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.0f);
        showAnimation.setDuration(300);
        hideAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.1f, Animation.RELATIVE_TO_SELF, 0.0f);
        hideAnimation.setDuration(300);

    }

    public LinearLayout getPanel() {
        return panel;
    }

    public WebsiteSearchListView getListView() {
        return listView;
    }

    /**
     * The same instance the panel's close paths start, so callers can use the same animation.
     */
    public Animation getHideAnimation() {
        return hideAnimation;
    }

    /**
     * Dismissing fires the dialog's dismiss listener, so onDismissed runs when
     * setSearchBarListener was the last to set it.
     */
    public void dismiss() {
        dialog.dismiss();
    }

    public EditText getEditText() {
        return editText;
    }
    
    /**
     * Callbacks for the caller: onSearch gets the built URL, onCancel fires on submit with an
     * empty box, and onDismissed fires when the dialog is dismissed.
     */
    public interface SearchBarListener {
        public void onSearch(String url);

        public void onCancel();

        public void onDismissed();

    }
}

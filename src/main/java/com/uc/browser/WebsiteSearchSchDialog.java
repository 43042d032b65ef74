/*
 * Shows a search dialog with an input, an action button, a suggestion list and a pop-up panel of
 * engine tiles, and turns a query into a URL for the chosen engine. The constructor finds the core
 * views. setupViews then styles them through onSkinChanged, builds one tile per engine and
 * attaches the numbered listener classes. showWithQuery or showWithQueryFast fills the input,
 * restores the stored engine and shows the window, and layoutItems arranges the tiles in two rows.
 * The action button's label doubles as state: onTextChanged switches it, and the submit handlers
 * compare it with submitLabel to pick onSearch or onCancel.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.dialog.MediaItem;

import com.uc.page.NavigationFacade;
import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;
import com.uc.resource.SkinEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Acts as the TextWatcher of its own input, attached in the show methods. It is also registered
 * with ResourceManager in the constructor, so skin changes call onSkinChanged.
 */
public class WebsiteSearchSchDialog extends Dialog implements TextWatcher, SkinEventListener {
   /**
    * Each tile's icon view gets this id in setupViews and is found again through
    * findViewById(100); the tile label uses 101.
    */
   public static final int ICON_VIEW_ID = 100;
   ImageView engineIcon;
   /**
    * Its text is read by the submit handlers: a label equal to submitLabel means search, and
    * anything else means cancel.
    */
   TextView actionButton;
   EditText searchInput;
   /**
    * Lets showWithQueryFast run layoutItems only on its first call.
    */
   private boolean firstShow = true;
   /**
    * True once history items have been handed to the adapter for the current non-empty text; reset
    * when the input empties or showWithQuery starts.
    */
   private boolean suggestionsLoaded = false;
   private TextView closeButton;
   /**
    * True while the button shows the cancel label; onTextChanged uses it to relabel only on the
    * empty/non-empty transition.
    */
   private boolean showingHint;
   private Animation showAnimation;
   private Animation hideAnimation;
   /**
    * Engines from the navigation facade's getBookmarks. Each element is read as a MediaItem whose
    * thumbnail is the icon and whose url is the tile label. When it is null, no tiles are built.
    */
   Vector engineList;
   private NavigationFacade searchManager;
   LinearLayout enginePanel;
   WebsiteSearchListView suggestionList;
   private LinearLayout engineButton;
   private RelativeLayout itemContainer;
   private int itemWidth;
   private int itemHeight;
   /**
    * Tile and panel sizes in pixels from resources; pageWidth divided by itemWidth gives the
    * number of columns.
    */
   private int pageWidth;
   /**
    * One tile per engineList entry, in the same order. Each tile's view id equals its index, so
    * indexOf and the focus ids both map back to engineList.
    */
   private List itemLayouts;
   AdapterAutoComplete suggestionAdapter;
   InputMethodManager inputMethodManager;
   private ImageView searchDivider;
   private ImageView searchIcon;
   private RelativeLayout rootView;
   private Context context;
   private TextView footerText;
   /**
    * Invoked from hide() with a null DialogInterface; it is never given to Dialog itself.
    */
   private DialogInterface.OnDismissListener dismissListener;
   private Drawable panelBackground;
   private Drawable searchBoxBackground;
   private Drawable labelBackground;
   private Drawable inputBackground;
   private int searchPadding;
   private RelativeLayout searchBarView;
   private String cancelLabel;
   String submitLabel;
   /**
    * Set by setSearchBarListener. The action, editor, key and dismiss handlers call it directly,
    * so it must be set before the dialog is used.
    */
   WebsiteSearchSchDialog$SearchBarListener searchBarListener;
   /**
    * Shown behind the open engine panel; a tap on it closes the panel.
    */
   private View overlayView;
   /**
    * Index into engineList. It is loaded from storage in setupViews and in each show, changed by
    * tile clicks and keys, and cast to byte when the search URL is built.
    */
   int selectedEngineIndex;

   /**
    * The order matters: every view that setupViews and onSkinChanged touch is looked up before
    * setupViews runs, and the skin listener is registered last.
    */
   public WebsiteSearchSchDialog(Context context) {
      super(context, R.style.website_search_dialog_theme);
      this.context = context;
      this.inputMethodManager = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
      // The keyboard opens with the window.
      this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
      // Inflated without a parent; the root becomes the dialog's content only in onCreate.
      this.rootView = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.website_search_panel, null);
      this.enginePanel = (LinearLayout)this.rootView.findViewById(R.id.website_search_site_panel);
      this.overlayView = this.rootView.findViewById(R.id.website_search_overlay);
      this.overlayView.setOnClickListener(new WebsiteSearchSchDialog$1(this));
      this.searchBarView = (RelativeLayout)this.rootView.findViewById(R.id.website_search_bar);
      this.suggestionList = (WebsiteSearchListView)this.rootView.findViewById(R.id.website_search_suggestions);
      this.actionButton = (TextView)this.rootView.findViewById(R.id.website_search_action);
      this.actionButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_action_text_size));
      this.searchInput = (EditText)this.rootView.findViewById(R.id.website_search_input);
      this.searchDivider = (ImageView)this.rootView.findViewById(R.id.website_search_divider);
      this.setupViews();
      ResourceManager.getInstance().addListener(this);
   }

   /**
    * Opening the panel hides the keyboard, raises the overlay and then the panel, so the panel
    * sits above the overlay, and animates the panel in.
    */
   final void showEnginePanel() {
      this.inputMethodManager.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
      this.overlayView.setVisibility(View.VISIBLE);
      this.overlayView.bringToFront();
      this.enginePanel.setVisibility(View.VISIBLE);
      this.enginePanel.bringToFront();
      if(this.itemLayouts.size() > 0) {
         // Tile view ids are their engine indices, so id 0 sends focus-down from the input to the
         // first tile. With no tiles the input keeps its current focus-down target.
         this.searchInput.setNextFocusDownId(0);
      }

      this.enginePanel.startAnimation(this.showAnimation);
   }

   /**
    * Closes the engine panel if it is not GONE. It hides the panel and the overlay, returns
    * focus and keyboard to the input, and points focus-down back at the list. Returns true when it
    * closed the panel, false when the panel was already closed.
    */
   final boolean closeEnginePanel() {
      boolean hidden;
      if(this.enginePanel.getVisibility() != View.GONE) {
         this.enginePanel.setVisibility(View.GONE);
         this.overlayView.setVisibility(View.GONE);
         this.searchInput.requestFocus();
         this.inputMethodManager.showSoftInput(this.searchInput, 0);
         this.enginePanel.startAnimation(this.hideAnimation);
         this.searchInput.setNextFocusDownId(this.suggestionList.getId());
         hidden = true;
      } else {
         hidden = false;
      }

      return hidden;
   }

   /**
    * Places the tiles in two rows: the first columns tiles go on row one and every later one on
    * row two, starting again at the left. E.g. a page width of 300 px and an item width of 60 px
    * give 5 columns; tile 5 gets top margin itemHeight and left 0, and tile 7 gets left 120. Sizes
    * are re-read so a configuration change can alter them.
    */
   public void layoutItems() {
      if(this.rootView != null && this.enginePanel != null && this.itemLayouts != null) {
         this.pageWidth = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_sch_dialog_page_width);
         this.itemWidth = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_sch_dialog_item_width);
         this.itemHeight = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_sch_dialog_item_height);
         // Integer division, so a partial column is dropped.
         int columns = this.pageWidth / this.itemWidth;
         int index;
         LinearLayout layout;
         RelativeLayout.LayoutParams params;
         if(this.engineList != null) {
            // Stops at whichever is smaller, the column count or the engine count.
            for(index = 0; index < columns && index < this.engineList.size(); ++index) {
               layout = (LinearLayout)this.itemLayouts.get(index);
               params = new RelativeLayout.LayoutParams(this.itemWidth, this.itemHeight);
               params.topMargin = 0;
               params.leftMargin = index * this.itemWidth;
               layout.setLayoutParams(params);
            }

            // Starts at index columns, so with no more engines than columns this loop does
            // nothing.
            for(index = columns; index < this.engineList.size(); ++index) {
               layout = (LinearLayout)this.itemLayouts.get(index);
               params = new RelativeLayout.LayoutParams(this.itemWidth, this.itemHeight);
               params.topMargin = this.itemHeight;
               params.leftMargin = (index - columns) * this.itemWidth;
               layout.setLayoutParams(params);
            }
         }
      }

      // The footer icon is resized even when the tile step above is skipped.
      int iconWidth = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_sch_dialog_icon_width);
      int iconHeight = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_sch_dialog_icon_height);
      android.widget.LinearLayout.LayoutParams iconParams = new android.widget.LinearLayout.LayoutParams(iconWidth, iconHeight);
      iconParams.leftMargin = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_footer_icon_left_margin);
      if(this.searchIcon != null) {
         this.searchIcon.setLayoutParams(iconParams);
      }

   }

   public LinearLayout getEnginePanel() {
      return this.enginePanel;
   }

   public WebsiteSearchListView getSuggestionList() {
      return this.suggestionList;
   }

   public Animation getHideAnimation() {
      return this.hideAnimation;
   }

   /**
    * Stores the callback for hide(). Because it is not passed to Dialog, a dismiss() made
    * elsewhere does not reach it.
    */
   public void setDismissCallback(DialogInterface.OnDismissListener listener) {
      this.dismissListener = listener;
   }

   /**
    * Re-lays out the tiles. In portrait the keyboard is shown only if the dialog is showing, the
    * input has focus and the engine panel is closed. In landscape it is hidden whenever the input
    * has focus and the dialog is showing.
    */
   public void onOrientationChanged(Configuration configuration) {
      this.layoutItems();
      if(configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
         if(this.searchInput != null && this.searchInput.hasFocus() && this.isShowing() && this.enginePanel.getVisibility() == View.GONE) {
            this.inputMethodManager.showSoftInput(this.searchInput, InputMethodManager.SHOW_IMPLICIT);
         }
      } else if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE && this.searchInput != null && this.searchInput.hasFocus() && this.isShowing()) {
         this.inputMethodManager.hideSoftInputFromWindow(this.searchInput.getWindowToken(), 0);
      }

   }

   /**
    * Replaces any earlier click listener, including the one setSearchBarListener installs.
    */
   public void setActionClickListener(View.OnClickListener listener) {
      this.actionButton.setOnClickListener(listener);
   }

   /**
    * Replaces the key listener that setupViews installs on the input, which submits or cancels on
    * ENTER and DPAD_CENTER.
    */
   public void setInputKeyListener(View.OnKeyListener listener) {
      this.searchInput.setOnKeyListener(listener);
   }

   /**
    * Also installs the action button handler and the dismiss callback that forward to this
    * listener, so a second call replaces all three.
    */
   public void setSearchBarListener(WebsiteSearchSchDialog$SearchBarListener listener) {
      this.searchBarListener = listener;
      this.setActionClickListener(new WebsiteSearchSchDialog$11(this));
      this.setDismissCallback(new WebsiteSearchSchDialog$12(this));
   }

   /**
    * Loads history into the adapter once when the text becomes non-empty, clears it when the text
    * empties, and refilters on every change. E.g. typing "ab": "a" loads history and "ab" only
    * refilters; deleting both characters clears history and resets the flag.
    */
   @Override
   public void afterTextChanged(Editable editable) {
      if(!this.suggestionsLoaded && editable.toString().length() > 0) {
         this.suggestionAdapter.setHistoryItems(PageManager.getInstance().getRightItems());
         this.suggestionsLoaded = true;
      } else if(editable.toString().length() <= 0) {
         this.suggestionsLoaded = false;
         this.suggestionAdapter.setHistoryItems(null);
      }

      this.suggestionAdapter.updateFilter(editable.toString());
   }

   /**
    * Replaces the hide-on-click listener that setupViews gives the close button.
    */
   public void setCloseClickListener(View.OnClickListener listener) {
      this.closeButton.setOnClickListener(listener);
   }

   /**
    * Runs from the constructor. It styles the views, wires the input, list and engine-button
    * listeners, builds one tile per engine in a single row, links their focus order and creates
    * the panel animations. onSkinChanged runs first because it also finds footerText and
    * searchIcon, which later steps here use.
    */
   public void setupViews() {
      this.onSkinChanged();
      // The input starts empty, so the button starts on the cancel label and showingHint is true.
      this.showingHint = true;
      this.cancelLabel = this.context.getResources().getString(R.string.website_search_cancel);
      this.submitLabel = this.context.getResources().getString(R.string.website_search_go);
      this.actionButton.setText(this.cancelLabel);
      // IME_ACTION_DONE is the action the editor listener reacts to.
      this.searchInput.setImeOptions(EditorInfo.IME_ACTION_DONE);
      this.searchInput.setOnEditorActionListener(new WebsiteSearchSchDialog$2(this));
      this.searchInput.setOnClickListener(new WebsiteSearchSchDialog$3(this));
      this.searchInput.setOnKeyListener(new WebsiteSearchSchDialog$4(this));
      this.suggestionList = (WebsiteSearchListView)this.rootView.findViewById(R.id.website_search_suggestions);
      RelativeLayout.LayoutParams listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
      // The top margin is the resource value minus 5 px.
      listParams.setMargins(0, ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_sch_dialog_margins) - 5, 0, 0);
      this.suggestionList.setLayoutParams(listParams);
      this.actionButton.setNextFocusDownId(this.suggestionList.getId());
      this.suggestionList.setOnScrollListener(new WebsiteSearchSchDialog$5(this));
      this.searchManager = PageManager.getInstance().getNavigationFacade();
      // The adapter is created once and reused by both show methods.
      if(this.suggestionAdapter == null) {
         this.suggestionAdapter = new AdapterAutoComplete();
      }

      this.suggestionList.setAdapter(this.suggestionAdapter);
      this.suggestionList.setOnItemClickListener(new WebsiteSearchSchDialog$6(this));
      this.engineButton = (LinearLayout)this.rootView.findViewById(R.id.website_search_engine_button);
      RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.FILL_PARENT);
      buttonParams.leftMargin = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_sch_dialog_left_margin);
      this.engineButton.setLayoutParams(buttonParams);
      this.engineIcon = (ImageView)this.rootView.findViewById(R.id.website_search_engine_icon);
      int dimension = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_engine_icon_size);
      android.widget.LinearLayout.LayoutParams engineIconParams = new android.widget.LinearLayout.LayoutParams(dimension, dimension);
      engineIconParams.topMargin = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_sch_dialog_top_margin);
      this.engineIcon.setLayoutParams(engineIconParams);
      // The engine button opens or closes the tile panel.
      this.engineButton.setOnClickListener(new WebsiteSearchSchDialog$7(this));
      this.itemLayouts = new ArrayList();
      this.itemContainer = (RelativeLayout)this.rootView.findViewById(R.id.website_search_site_items);
      // Clears tiles from any earlier run so the container holds exactly the tiles built below.
      this.itemContainer.removeAllViews();
      this.itemContainer.setClickable(true);
      dimension = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_site_items_padding);
      this.itemContainer.setPadding(dimension, dimension, dimension, dimension);
      this.searchManager = PageManager.getInstance().getNavigationFacade();
      this.engineList = this.searchManager.getBookmarks();
      // The stored selection decides which thumbnail the engine button shows.
      this.selectedEngineIndex = this.searchManager.getSelectedEngineIndex();
      dimension = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_sch_dialog_item_width);
      this.itemWidth = dimension;
      this.pageWidth = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_sch_dialog_page_width);
      int columns = 0;
      if(this.engineList != null) {
         if(this.engineList.size() == 0) {
            ;
         }

         // Columns per row, used below for the up/down focus links; the tiles themselves are first
         // placed in one row.
         columns = this.pageWidth / this.itemWidth;
      }

      int index;
      LinearLayout layout;
      MediaItem item;
      if(this.engineList != null) {
         // First pass: each tile is a container with id equal to its index, holding an icon view
         // with id 100 and a single-line label with id 101.
         for(index = 0; index < this.engineList.size(); ++index) {
            layout = new LinearLayout(this.context);
            layout.setId(index);
            layout.setOrientation(1);
            RelativeLayout.LayoutParams itemParams = new RelativeLayout.LayoutParams(dimension, ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_sch_dialog_item_height));
            // All tiles share one row here; layoutItems moves the later ones to row two after the
            // dialog is shown.
            itemParams.leftMargin = index * dimension;
            this.itemContainer.addView(layout, itemParams);
            ImageView iconView = new ImageView(this.context);
            iconView.setId(100);
            int iconSize = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_sch_dialog_icon_size);
            android.widget.LinearLayout.LayoutParams iconViewParams = new android.widget.LinearLayout.LayoutParams(iconSize, iconSize);
            iconViewParams.setMargins(0, ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_icon_margin_top), 0, ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_icon_margin_bottom));
            iconViewParams.gravity = Gravity.CENTER;
            layout.addView(iconView, iconViewParams);
            TextView label = new TextView(this.context);
            label.setTextColor(ResourceManager.getInstance().getColor(30));
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_label_text_size));
            label.setSingleLine();
            label.setId(101);
            android.widget.LinearLayout.LayoutParams labelParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            labelParams.gravity = Gravity.CENTER;
            layout.addView(label, labelParams);
            // Clickable and focusable so that both touch and D-pad can select the tile.
            layout.setClickable(true);
            layout.setFocusable(true);
            this.itemLayouts.add(layout);
         }

         // Second pass: fills icons and labels and links focus. A tile whose thumbnail is null
         // gets no icon background. The label is the item's url.
         for(index = 0; index < this.engineList.size(); ++index) {
            BitmapDrawable icon = null;
            item = (MediaItem)this.engineList.get(index);
            layout = (LinearLayout)this.itemLayouts.get(index);
            if(item.thumbnail != null) {
               icon = new BitmapDrawable(item.thumbnail);
            }

            String title = item.url;
            ((ImageView)layout.findViewById(100)).setBackgroundDrawable(icon);
            ((TextView)layout.findViewById(101)).setText(title);
            // Focus-up from a first-row tile goes to the input; tiles in row two get a different
            // up target below.
            if(index == 0) {
               layout.setNextFocusUpId(this.searchInput.getId());
            }

            if(index > 0) {
               layout.setNextFocusLeftId(((LinearLayout)this.itemLayouts.get(index - 1)).getId());
               layout.setNextFocusUpId(this.searchInput.getId());
            }

            // Focus-right goes to the next tile. Focus-down points at the tile itself unless the
            // second-row rule below sets a tile beneath it.
            if(index < this.engineList.size() - 1) {
               layout.setNextFocusRightId(((LinearLayout)this.itemLayouts.get(index + 1)).getId());
               layout.setNextFocusDownId(layout.getId());
            }

            // The last tile's focus-right stays on itself.
            if(index == this.engineList.size() - 1) {
               layout.setNextFocusRightId(layout.getId());
            }

            // A tile past the first row links up to the tile columns places earlier, and that tile
            // links down to it. E.g. with 5 columns tile 7 goes up to tile 2, and tile 2 down to
            // tile 7.
            if(index > columns - 1) {
               layout.setNextFocusUpId(((LinearLayout)this.itemLayouts.get(index - columns)).getId());
               ((LinearLayout)this.itemLayouts.get(index - columns)).setNextFocusDownId(layout.getId());
            }

            layout.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10245));
            // The stored engine's icon is shown on the engine button.
            if(index == this.selectedEngineIndex) {
               this.engineIcon.setBackgroundDrawable(new BitmapDrawable(item.thumbnail));
            }

            // Both listeners find the engine by the tile's position in itemLayouts.
            layout.setOnKeyListener(new WebsiteSearchSchDialog$8(this));
            layout.setOnClickListener(new WebsiteSearchSchDialog$9(this));
         }
      }

      android.widget.LinearLayout.LayoutParams dividerParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      dividerParams.leftMargin = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_divider_left_margin);
      this.searchDivider.setLayoutParams(dividerParams);
      dimension = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_sch_dialog_icon_width);
      int iconHeight = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_sch_dialog_icon_height);
      android.widget.LinearLayout.LayoutParams searchIconParams = new android.widget.LinearLayout.LayoutParams(dimension, iconHeight);
      searchIconParams.leftMargin = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_footer_icon_left_margin);
      this.searchIcon.setLayoutParams(searchIconParams);
      android.widget.LinearLayout.LayoutParams footerParams = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_footer_height));
      int topMargin = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_footer_top_margin);
      footerParams.setMargins(ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_footer_left_margin), topMargin, 0, 0);
      this.footerText.setLayoutParams(footerParams);
      this.footerText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_footer_text_size));
      this.footerText.setTextColor(ResourceManager.getInstance().getColor(30));
      // The close button hides the dialog through hide(), so the dismiss callback runs.
      this.closeButton = (TextView)this.rootView.findViewById(R.id.website_search_close);
      this.closeButton.setOnClickListener(new WebsiteSearchSchDialog$10(this));
      // Scales from zero around a pivot at 10% of the panel's width and at its top edge over 100
      // ms. The hide animation reverses it.
      this.showAnimation = new ScaleAnimation(0.0F, 1.0F, 0.0F, 1.0F, Animation.RELATIVE_TO_SELF, 0.1F, Animation.RELATIVE_TO_SELF, 0.0F);
      this.showAnimation.setDuration(100L);
      this.hideAnimation = new ScaleAnimation(1.0F, 0.0F, 1.0F, 0.0F, Animation.RELATIVE_TO_SELF, 0.1F, Animation.RELATIVE_TO_SELF, 0.0F);
      this.hideAnimation.setDuration(100L);
   }

   @Override
   public void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public boolean dispatchKeyEvent(KeyEvent event) {
      boolean handled;
      // The up event of BACK is consumed with no effect. The down event
      // first closes the engine panel and hides the dialog only when the panel was already closed.
      if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
         if(event.getAction() == KeyEvent.ACTION_UP) {
            handled = true;
         } else if(this.closeEnginePanel()) {
            handled = true;
         } else {
            this.hide();
            handled = true;
         }
      } else if(event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
         // The SEARCH key is consumed and does nothing; other keys go through normal dispatch to
         // the focused view.
         handled = true;
      } else {
         handled = super.dispatchKeyEvent(event);
      }

      return handled;
   }

   /**
    * Full show: resets the adapter's state (no URL prefix, recent items preloaded, history
    * cleared, empty filter), restores the stored engine and fills the input. It then shows the
    * window and lays out the tiles.
    */
   public void showWithQuery(String query) {
      if(ActivityBrowser.fullscreenEnabled) {
         // Picks one of two window flag values within the same mask, depending on
         // ActivityBrowser.fullscreenEnabled, so each call replaces the other's value.
         this.getWindow().setFlags(1024, 3072);
      } else {
         this.getWindow().setFlags(2048, 3072);
      }

      NavigationFacade storage = PageManager.getInstance().getNavigationFacade();
      if(this.suggestionAdapter == null) {
         this.suggestionAdapter = new AdapterAutoComplete();
      }

      this.suggestionAdapter.setUrlPrefixEnabled(false);
      this.suggestionAdapter.setPreloadedItems(PageManager.getInstance().getRecentItems());
      // Resetting the flag makes the next non-empty text load history again.
      this.suggestionsLoaded = false;
      this.suggestionAdapter.setHistoryItems(null);
      this.suggestionAdapter.updateFilter("");
      this.suggestionList.setAdapter(this.suggestionAdapter);
      this.selectedEngineIndex = storage.getSelectedEngineIndex();
      // The list can be older than the index from storage; an index past its end leaves the icon
      // as it is.
      if(this.engineList != null && this.selectedEngineIndex < this.engineList.size() && this.engineList.get(this.selectedEngineIndex) != null) {
         this.engineIcon.setBackgroundDrawable(new BitmapDrawable(((MediaItem)this.engineList.get(this.selectedEngineIndex)).thumbnail));
      }

      this.rootView.setBackgroundColor(ResourceManager.getInstance().getColor(112));
      // Detaching the watcher first keeps setText from loading history or refiltering. The label
      // and showingHint are therefore set by hand below.
      this.searchInput.removeTextChangedListener(this);
      if(query != null && query.length() > 0) {
         this.searchInput.setText(query);
         // A prefilled query is selected so that typing replaces it.
         this.searchInput.selectAll();
         this.actionButton.setText(this.submitLabel);
         this.showingHint = false;
      } else {
         this.searchInput.setText("");
         this.actionButton.setText(this.cancelLabel);
         this.showingHint = true;
      }

      this.searchInput.addTextChangedListener(this);
      this.searchInput.requestFocus();
      // Tiles are laid out after show. The final closeEnginePanel makes the engine panel start
      // closed, with the keyboard on the input.
      super.show();
      this.layoutItems();
      if(ModelBrowser.peekInstance() != null) {
         ModelBrowser.peekInstance().postMessage(132);
      }

      if(this.context.getResources().getConfiguration().orientation == 1) {
         this.inputMethodManager.toggleSoftInput(0, 1);
      }

      this.closeEnginePanel();
   }

   /**
    * Lighter show: keeps the adapter's history and filter state, lays out the tiles only on the
    * first call, and falls back to the first engine's icon when the stored index is out of range.
    */
   public void showWithQueryFast(String query) {
      if(ActivityBrowser.fullscreenEnabled) {
         this.getWindow().setFlags(1024, 3072);
      } else {
         this.getWindow().setFlags(2048, 3072);
      }

      NavigationFacade storage = PageManager.getInstance().getNavigationFacade();
      if(this.suggestionAdapter == null) {
         this.suggestionAdapter = new AdapterAutoComplete();
      }

      this.suggestionAdapter.setUrlPrefixEnabled(false);
      this.suggestionAdapter.setPreloadedItems(PageManager.getInstance().getRecentItems());
      this.suggestionList.setAdapter(this.suggestionAdapter);
      this.selectedEngineIndex = storage.getSelectedEngineIndex();
      if(this.engineList != null) {
         if(this.selectedEngineIndex < this.engineList.size() && this.engineList.get(this.selectedEngineIndex) != null) {
            this.engineIcon.setBackgroundDrawable(new BitmapDrawable(((MediaItem)this.engineList.get(this.selectedEngineIndex)).thumbnail));
         } else if(this.engineList.size() > 1) {
            this.engineIcon.setBackgroundDrawable(new BitmapDrawable(((MediaItem)this.engineList.get(0)).thumbnail));
         }
      }

      this.rootView.setBackgroundColor(ResourceManager.getInstance().getColor(112));
      // The list is made visible, and made the input's focus-down target, only when it already has
      // rows.
      if(this.suggestionList.getCount() > 0) {
         this.suggestionList.setVisibility(View.VISIBLE);
         this.searchInput.setNextFocusDownId(this.suggestionList.getId());
      }

      // Unlike in showWithQuery, the watcher is attached before the text is set, so the query
      // passes through afterTextChanged and onTextChanged.
      this.searchInput.addTextChangedListener(this);
      if(query != null && query.length() > 0) {
         this.searchInput.setText(query);
         this.searchInput.selectAll();
         this.actionButton.setText(this.submitLabel);
         this.showingHint = false;
      } else {
         this.searchInput.setText("");
         this.actionButton.setText(this.cancelLabel);
         this.showingHint = true;
      }

      this.searchInput.requestFocus();
      super.show();
      // Later calls reuse the tile layout from the first show.
      if(this.firstShow) {
         this.layoutItems();
         this.firstShow = false;
      }

      if(ModelBrowser.peekInstance() != null) {
         ModelBrowser.peekInstance().postMessage(132);
      }

      this.closeEnginePanel();
   }

   public EditText getEditText() {
      return this.searchInput;
   }

   /**
    * Dismisses the dialog, then reports to the stored callback with a null DialogInterface. The
    * back key and the close button both come here, so both reach SearchBarListener.onDismissed
    * once setSearchBarListener has been called.
    */
   @Override
   public void hide() {
      this.dismiss();
      if(this.dismissListener != null) {
         this.dismissListener.onDismiss(null);
      }

   }

   /**
    * Returns the tile's position in itemLayouts, which equals its engineList index, or -1 for a
    * view that is not a tile.
    */
   public int indexOfItem(View view) {
      return this.itemLayouts.indexOf(view);
   }

   /**
    * Reapplies the skin's drawables and colours and the input's text size and padding from
    * ResourceManager. It also finds footerText and searchIcon, which setupViews needs afterwards.
    * On the first call from setupViews engineList is still null, so tiles are restyled only on
    * later skin changes.
    */
   @Override
   public void onSkinChanged() {
      this.panelBackground = ResourceManager.getInstance().getDrawable(10056);
      this.enginePanel.setBackgroundDrawable(this.panelBackground);
      this.searchBoxBackground = ResourceManager.getInstance().getDrawable(10261);
      this.searchBarView.setBackgroundDrawable(this.searchBoxBackground);
      this.suggestionList.setDivider(new ColorDrawable(ResourceManager.getInstance().getColor(113)));
      this.suggestionList.setDividerHeight(1);
      this.footerText = (TextView)this.rootView.findViewById(R.id.website_search_footer);
      this.labelBackground = ResourceManager.getInstance().getDrawable(10241);
      this.actionButton.setBackgroundDrawable(this.labelBackground);
      this.actionButton.setTextColor(ResourceManager.getInstance().getColor(27));
      this.inputBackground = ResourceManager.getInstance().getDrawable(10242);
      this.searchInput.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_sch_dialog_text_size));
      this.searchInput.setBackgroundDrawable(this.inputBackground);
      this.searchPadding = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.website_search_sch_dialog_search_padding);
      // The right padding is a third of the left, e.g. 30 px on the left gives 10 px on the right;
      // top and bottom keep their current values.
      this.searchInput.setPadding(this.searchPadding, this.searchInput.getPaddingTop(), this.searchPadding / 3, this.searchInput.getPaddingBottom());
      this.searchInput.setTextColor(ResourceManager.getInstance().getColor(33));
      this.searchInput.setHighlightColor(ResourceManager.getInstance().getColor(0));
      this.searchDivider.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10190));
      this.searchIcon = (ImageView)this.rootView.findViewById(R.id.website_search_footer_icon);
      this.searchIcon.setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10057));
      if(this.engineList != null) {
         for(int index = 0; index < this.engineList.size(); ++index) {
            ((LinearLayout)this.itemLayouts.get(index)).setBackgroundDrawable(ResourceManager.getInstance().getDrawable(10245));
            ((TextView)((LinearLayout)this.itemLayouts.get(index)).findViewById(101)).setTextColor(ResourceManager.getInstance().getColor(30));
         }
      }

      this.footerText = (TextView)this.rootView.findViewById(R.id.website_search_footer);
      this.footerText.setTextColor(ResourceManager.getInstance().getColor(30));
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The inflated root becomes the content only here, when the dialog is first created.
      this.setContentView(this.rootView);
   }

   /**
    * Relabels the button only on the empty/non-empty transition, tracked by showingHint. Since the
    * submit handlers compare the label with submitLabel, this decides whether the button and ENTER
    * search or cancel.
    */
   @Override
   public void onTextChanged(CharSequence text, int start, int before, int count) {
      if(this.searchInput.getText().length() == 0) {
         if(!this.showingHint) {
            this.actionButton.setText(this.cancelLabel);
            this.showingHint = true;
            // Emptying the input also resets the input's text colour to the skin colour.
            this.searchInput.setTextColor(ResourceManager.getInstance().getColor(33));
         }
      } else if(this.showingHint) {
         this.actionButton.setText(this.submitLabel);
         this.showingHint = false;
      }

   }
}

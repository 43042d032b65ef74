/*
 * Builds a transparent dialog for entering a search query, with a text field, an action button and
 * a list of saved entries that is filtered as the user types. The constructor creates the dialog
 * and inflates its layout, and then initViews finds the views and attaches every listener, so the
 * dialog is wired before anyone calls show(). A submit happens through the button, Enter or D-pad
 * center, or the IME done action. Non-empty text is added to the shared SearchSuggestions store,
 * when one exists, and is passed to URLBarListener.onSearch; otherwise onCancel is called. Most
 * handlers pick one of four button backgrounds from whether the list has items and which view has
 * focus, and they reapply padding each time.
 */
package com.uc.browser;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.core.CoreManager;
import com.uc.core.SearchSuggestions;
import com.uc.theme.ThemeResources;

public class WebsiteSearchWebLayout {

    private RelativeLayout searchBar;

    private View contentView;

    private TextView closeButton;

    /**
     * Filtered list of saved entries. Its item count decides which edit and button backgrounds are
     * shown, and whether the list is visible at all.
     */
    WebsiteSearchListView suggestionList;

    EditText urlEditText;

    TextView actionButton;

    /**
     * Holds the saved entries. filter() narrows them as the text changes, and show() reloads them
     * each time the dialog opens.
     */
    AdapterAutoComplete suggestionAdapter;

    private WebsiteSearchDialog dialog;

    /**
     * Edit-field background for when the suggestion list is hidden; editBackgroundWithList is used
     * while the list has items.
     */
    Drawable editBackground;

    Drawable editBackgroundWithList;

    /**
     * The four button backgrounds come from two choices: whether the list has items and the focus
     * state. Each handler below picks one of them.
     */
    Drawable buttonBackgroundUnfocusedNoList;

    Drawable buttonBackgroundFocusedNoList;

    Drawable buttonBackgroundUnfocusedWithList;

    Drawable buttonBackgroundFocusedWithList;

    /**
     * Padding is reapplied after every background swap, because setting a background drawable can
     * replace a view's padding with the drawable's own padding.
     */
    int editPaddingLeft;

    int editPaddingRight;

    int editPaddingBottom;

    int buttonPaddingLeft;

    int buttonPaddingTop;

    /**
     * Shown on the button while the field is empty. goLabel replaces it once text is entered, and
     * the click and key handlers compare the button text with goLabel to choose between search and
     * cancel.
     */
    String searchLabel;

    String goLabel;

    /**
     * Tracks which label is showing so onTextChanged only rewrites the button on an empty to
     * non-empty change, or the reverse.
     */
    boolean showingDefaultLabel;

    /**
     * Must be set through setURLBarListener before the user can submit, since the editor-action
     * and key handlers call it without a null check.
     */
    URLBarListener urlBarListener;

    Context context;

    /**
     * The order matters: createDialog sets context and contentView, and initViews reads both.
     */
    public WebsiteSearchWebLayout(Context context) {
        createDialog(context, R.style.Theme_Transparent);
        initViews();
    }

    public void createDialog(Context context, int theme) {
        this.context = context;
        dialog = new WebsiteSearchDialog(context, theme);
        // Asks for the soft keyboard to be visible when the dialog window gains focus.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(context);
        contentView = inflater.inflate(R.layout.website_search, null);
        dialog.setContentView(contentView);
    }

    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    /**
     * Matches show(): the keyboard is kept up in portrait and put away in landscape, but only
     * while the field has focus and the dialog is showing.
     */
    public void onConfigurationChanged(Configuration newConfig) {
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			if (urlEditText != null && dialog != null
					&& urlEditText.hasFocus() && dialog.isShowing()) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(urlEditText, InputMethodManager.SHOW_IMPLICIT);
			}
		} else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (urlEditText != null && dialog != null
					&& urlEditText.hasFocus() && dialog.isShowing()) {
				InputMethodManager imm = (InputMethodManager) context
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(urlEditText.getWindowToken(), 0);
			}
		}
	}

    /**
     * setActionClickListener and setButtonClickListener both replace the button's single click
     * listener, so whichever is called last wins, including over the one installed by
     * setURLBarListener.
     */
    public void setActionClickListener(View.OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }

    /**
     * Replaces the key listener installed in initViews, which removes the Enter and D-pad-center
     * submit handling.
     */
    public void setEditKeyListener(View.OnKeyListener listener) {
        urlEditText.setOnKeyListener(listener);
    }

    /**
     * Installs a button click handler and a dismiss listener that both report to the given
     * listener, replacing any set earlier.
     */
    public void setURLBarListener(URLBarListener listener) {
        this.urlBarListener = listener;
        setActionClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The label is goLabel whenever the field is non-empty. For example, with "news"
                // typed, a click stores "news" and calls onSearch("news"); with an empty field it
                // calls onCancel.
                if (actionButton.getText().toString().equals(goLabel)) {
                    String search = urlEditText.getText().toString();
                    if (CoreManager.getInstance().getSearchSuggestions() != null) {
                        CoreManager.getInstance().getSearchSuggestions().addEntry(search);
                    }
                    urlBarListener.onSearch(search);
                } else {
                    urlBarListener.onCancel();
                }
            }
        });
        // Fires for every dismissal, whether from the close button, dismiss() or the system, so
        // onDismissed always follows.
        setDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface di) {
                urlBarListener.onDismissed();
            }
        });
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        actionButton.setOnClickListener(listener);
    }

    /**
     * Expects contentView and context from createDialog; calling it before that fails on the first
     * resource lookup.
     */
    public void initViews() {
        // The button starts with searchLabel, which matches showingDefaultLabel being true.
        showingDefaultLabel = true;
        searchLabel = context.getResources().getString(R.string.uc_websearch_go_default_title);
        goLabel = context.getResources().getString(R.string.uc_websearch_go_title);
        
        editBackground = ThemeResources.getInstance().getDrawable(10138);
        editBackgroundWithList=ThemeResources.getInstance().getDrawable(10137);
        buttonBackgroundUnfocusedNoList = ThemeResources.getInstance().getDrawable(10135);
        buttonBackgroundFocusedNoList = ThemeResources.getInstance().getDrawable(10136);
        buttonBackgroundUnfocusedWithList =ThemeResources.getInstance().getDrawable(10133);
        buttonBackgroundFocusedWithList =ThemeResources.getInstance().getDrawable(10134);
        editPaddingLeft=ThemeResources.getInstance().getDimen(R.dimen.padding_little_more_left);
        editPaddingRight=ThemeResources.getInstance().getDimen(R.dimen.padding_little_more_right);
        editPaddingBottom=ThemeResources.getInstance().getDimen(R.dimen.padding_little_more_bottom);
        buttonPaddingLeft=ThemeResources.getInstance().getDimen(R.dimen.padding_little_more_little_left);
        buttonPaddingTop=ThemeResources.getInstance().getDimen(R.dimen.padding_little_more_little_top);
        
        suggestionList = (WebsiteSearchListView) contentView.findViewById(R.id.suggest_list);
        suggestionList.setBackgroundDrawable(ThemeResources.getInstance().getDrawable(10024));
        // The list fills the width, wraps its content height and is offset by themed margins, with
        // no bottom margin.
        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        int marginleft=ThemeResources.getInstance().getDimen(R.dimen.websearch_suggs_margin_left);
        int marginright=ThemeResources.getInstance().getDimen(R.dimen.websearch_suggs_margin_right);
        int margintop=ThemeResources.getInstance().getDimen(R.dimen.websearch_suggs_margin_top);
		ll.setMargins(marginleft, margintop, marginright, 0);
		suggestionList.setLayoutParams(ll);
        suggestionList.setPadding(0, 0, 0, ThemeResources.getInstance().getDimen(R.dimen.suggest_padding_bottom));
        searchBar = (RelativeLayout) contentView.findViewById(R.id.search_bar_RelativeLayout);
        searchBar.setBackgroundDrawable(ThemeResources.getInstance().getDrawable(10122));
        RelativeLayout.LayoutParams ll2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, ThemeResources.getInstance().getDimen(R.dimen.websearch_edit_height));
		searchBar.setLayoutParams(ll2);
        actionButton = (TextView) contentView.findViewById(R.id.button);
        // Starts in the focused, no-list state, since the list begins empty of filtering and the
        // field takes focus when shown.
        actionButton.setBackgroundDrawable(buttonBackgroundFocusedNoList);
        actionButton.setTextColor(ThemeResources.getInstance().getColor(13));
        actionButton.setTextSize(android.util.TypedValue.COMPLEX_UNIT_PX, ThemeResources.getInstance().getDimen(2131296365));
        actionButton.setPadding(buttonPaddingLeft, buttonPaddingTop, 0, 0);
        actionButton.setText(searchLabel);
        urlEditText = (EditText) contentView.findViewById(R.id.edit);
        urlEditText.setBackgroundDrawable(editBackground);
        urlEditText.setPadding(editPaddingLeft, 0, editPaddingRight, editPaddingBottom);
        // The one-argument setTextSize treats the value as scaled pixels, while the button above
        // uses raw pixels.
        urlEditText.setTextSize(ThemeResources.getInstance().getDimen(2131296329));
        urlEditText.setTextColor(ThemeResources.getInstance().getColor(26));
        // Selecting all on focus means typing replaces the previous query instead of appending to
        // it.
        urlEditText.setSelectAllOnFocus(true);
        // The editor-action handler below reacts only to IME_ACTION_DONE, so this option is what
        // makes the keyboard's action key submit.
        urlEditText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // Moving up from the list returns focus to the edit field.
        suggestionList.setNextFocusUpId(urlEditText.getId());
        urlEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView view, int keyCode, KeyEvent event) {
                // The second argument carries the IME action id. Only DONE acts, but the handler
                // returns true for every action, so all editor actions are consumed.
                if (EditorInfo.IME_ACTION_DONE == keyCode) {
                    // Unlike the button path, this checks the text itself rather than the button
                    // label; empty text cancels.
                    if(!"".equals(urlEditText.getText().toString())){
                       String search=urlEditText.getText().toString();
                       if (CoreManager.getInstance().getSearchSuggestions() != null) {
                           CoreManager.getInstance().getSearchSuggestions().addEntry(search);
                       }
                       urlBarListener.onSearch(search);
                    }else{
                        urlBarListener.onCancel();
                    }
                }
                return true;
            }
        });
        // Android calls onTextChanged before afterTextChanged, so the label is updated before the
        // list is refiltered.
        urlEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // The count is read right after filter(), so visibility reflects whatever the
                // adapter holds at that moment.
                suggestionAdapter.filter(s.toString());
                // For example, if "ne" matches two saved entries, the count is 2, so the list
                // shows with the with-list backgrounds; if "nez" matches none, the list becomes
                // GONE and the plain backgrounds return.
                if (suggestionList.getCount() > 0) {
                    if (suggestionList.getVisibility() == View.GONE) {
                        suggestionList.setVisibility(View.VISIBLE);
                    }
                    urlEditText.setBackgroundDrawable(editBackgroundWithList);
                    urlEditText.setPadding(editPaddingLeft, 0, editPaddingRight, editPaddingBottom);
                    // Focus is requested again so the field keeps it after the list appears or
                    // disappears.
                    urlEditText.requestFocus();
                    actionButton.setBackgroundDrawable(buttonBackgroundFocusedWithList);
                    actionButton.setPadding(buttonPaddingLeft, buttonPaddingTop, 0, 0);
                } else {
                    suggestionList.setVisibility(View.GONE);
                    urlEditText.setBackgroundDrawable(editBackground);
                    urlEditText.setPadding(editPaddingLeft, 0, editPaddingRight, editPaddingBottom);
                    urlEditText.requestFocus();
                    actionButton.setBackgroundDrawable(buttonBackgroundFocusedNoList);
                    actionButton.setPadding(buttonPaddingLeft, buttonPaddingTop, 0, 0);
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Typing the first character switches the button to goLabel. Later characters change
            // nothing, and deleting back to empty restores searchLabel and the default text color.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (urlEditText.getText().toString().equals("")) {
                    if (!showingDefaultLabel) {
                        actionButton.setText(searchLabel);
                        showingDefaultLabel = true;
                        urlEditText.setTextColor(ThemeResources.getInstance().getColor(26));
                    }
                } else {
                    if (showingDefaultLabel) {
                        actionButton.setText(goLabel);
                        showingDefaultLabel = false;
                        suggestionList.setNextFocusUpId(urlEditText.getId());
                    }
                }
            }
        });
        // Runs only when the field is not focused. It clears the pressed state and shows the
        // matching unfocused button, and returns false so the normal long-press handling still
        // runs.
        urlEditText.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                if (!urlEditText.isFocused()) {
                    if (suggestionList.getCount() > 0) {
                        urlEditText.setPressed(false);
                        actionButton.setBackgroundDrawable(buttonBackgroundUnfocusedWithList);
                        actionButton.setPadding(buttonPaddingLeft, buttonPaddingTop, 0, 0);
                    } else {
                        urlEditText.setPressed(false);
                        actionButton.setBackgroundDrawable(buttonBackgroundUnfocusedNoList);
                        actionButton.setPadding(buttonPaddingLeft, buttonPaddingTop, 0, 0);
                    }
                }
                return false;
            }
        });
        // On touch-down the field is about to take focus, so the focused variant is chosen early.
        // Returning false lets the EditText handle the touch as usual.
        urlEditText.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        if (suggestionList.getCount() > 0) {
                            actionButton.setBackgroundDrawable(buttonBackgroundFocusedWithList);
                            actionButton.setPadding(buttonPaddingLeft, buttonPaddingTop, 0, 0);
                        } else {
                            actionButton.setBackgroundDrawable(buttonBackgroundFocusedNoList);
                            actionButton.setPadding(buttonPaddingLeft, buttonPaddingTop, 0, 0);
                        }
                        break;
                    default:
                }
                return false;
            }
        });
        // When there is no list and the field loses focus, the button background is left as it
        // was.
        urlEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (suggestionList.getCount() > 0) {
                    if (hasFocus) {
                        actionButton.setBackgroundDrawable(buttonBackgroundFocusedWithList);
                        actionButton.setPadding(buttonPaddingLeft, buttonPaddingTop, 0, 0);
                    } else {
                        actionButton.setBackgroundDrawable(buttonBackgroundUnfocusedWithList);
                        actionButton.setPadding(buttonPaddingLeft, buttonPaddingTop, 0, 0);
                    }
                } else if (hasFocus) {
                    actionButton.setBackgroundDrawable(buttonBackgroundFocusedNoList);
                    actionButton.setPadding(buttonPaddingLeft, buttonPaddingTop, 0, 0);
                }
            }
        });
        // Acts on ACTION_DOWN only, so one key press submits once rather than again on key-up. It
        // returns false, which leaves the event to other handlers.
        urlEditText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
                        && event.getAction() == KeyEvent.ACTION_DOWN) {
                	if (actionButton.getText().toString().equals(goLabel)) {
                        String search=urlEditText.getText().toString(); 
                        if (CoreManager.getInstance().getSearchSuggestions() != null) {
                            CoreManager.getInstance().getSearchSuggestions().addEntry(search);
                        }
                        urlBarListener.onSearch(search);
                    } else {
                        urlBarListener.onCancel();
                    }
                }
                return false;
            }
        });
        // When the button itself gains focus, it takes the Unfocused variant that matches list
        // presence; losing focus changes nothing here.
        actionButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (suggestionList.getCount() > 0) {
                    if (hasFocus) {
                        actionButton.setBackgroundDrawable(buttonBackgroundUnfocusedWithList);
                        actionButton.setPadding(buttonPaddingLeft, buttonPaddingTop, 0, 0);
                    }
                } else if (hasFocus) {
                    actionButton.setBackgroundDrawable(buttonBackgroundUnfocusedNoList);
                    actionButton.setPadding(buttonPaddingLeft, buttonPaddingTop, 0, 0);
                }
            }
        });
        // Focus moving into the list gives the button the with-list unfocused background.
        suggestionList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    actionButton.setBackgroundDrawable(buttonBackgroundUnfocusedWithList);
                    actionButton.setPadding(buttonPaddingLeft, buttonPaddingTop, 0, 0);
                }
            }
        });
        suggestionList.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
            }

            // Any change of scroll state hides the keyboard, so that more of the list can be seen
            // while browsing it.
            public void onScrollStateChanged(AbsListView view, int state) {
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(suggestionList.getWindowToken(), 0);
            }
        });
        // Closing goes through dismiss(), so the dismiss listener and onDismissed still fire.
        closeButton = (TextView) contentView.findViewById(R.id.close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });
        // The entries are loaded once here, and show() reloads them so that entries added since
        // construction appear.
        SearchSuggestions suggestions = CoreManager.getInstance().getSearchSuggestions();
        suggestionAdapter = new AdapterAutoComplete();
        suggestionAdapter.setData(suggestions.getEntries());
        suggestionList.setAdapter(suggestionAdapter);
        // Copying the item text into the field triggers the TextWatcher, which refilters the list
        // and switches the button to goLabel, so the next button press searches for the chosen
        // entry. The cast expects each item view to be a TextView.
        suggestionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView text = (TextView) view;
                urlEditText.setText(text.getText());
                // Puts the cursor at the end so further typing appends to the chosen entry.
                Selection.setSelection(urlEditText.getText(), urlEditText.getText().length());
            }
        });
    }

    /**
     * setText triggers the TextWatcher like typing does, and selectAll lets the next keystroke
     * replace the whole query.
     */
    public void setQuery(String query) {
        urlEditText.setText(query);
        urlEditText.selectAll();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public EditText getEditText() {
        return urlEditText;
    }

    public String getQuery() {
        return urlEditText.getText().toString();
    }

    /**
     * Both flags are in the mask, so exactly one of FULLSCREEN or FORCE_NOT_FULLSCREEN ends up
     * set, following the browser's fullscreen setting.
     */
    public void show() {
        if (ActivityBrowser.fullscreenEnabled) {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        } else {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        }
        SearchSuggestions suggestions = CoreManager.getInstance().getSearchSuggestions();
        suggestionAdapter.setData(suggestions.getEntries());
        urlEditText.requestFocus();
        // toggleSoftInput flips the current keyboard state rather than forcing it on. As in
        // onConfigurationChanged, only portrait gets the keyboard.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
        }
        dialog.show();
        // The list is hidden first and only made visible again if the reloaded adapter has items.
        // The edit and button backgrounds then follow list presence and the field's focus.
        suggestionList.setVisibility(View.GONE);
        if (suggestionList.getCount() > 0) {
            suggestionList.setVisibility(View.VISIBLE);
            urlEditText.setBackgroundDrawable(editBackgroundWithList);
            urlEditText.setPadding(editPaddingLeft, 0, editPaddingRight, editPaddingBottom);
            if (urlEditText.isFocused()) {
                actionButton.setBackgroundDrawable(buttonBackgroundFocusedWithList);
                actionButton.setPadding(buttonPaddingLeft, buttonPaddingTop, 0, 0);
            } else {
                actionButton.setBackgroundDrawable(buttonBackgroundUnfocusedWithList);
                actionButton.setPadding(buttonPaddingLeft, buttonPaddingTop, 0, 0);
            }
        } else {
            urlEditText.setBackgroundDrawable(editBackground);
            urlEditText.setPadding(editPaddingLeft, 0, editPaddingRight, editPaddingBottom);
            if (urlEditText.isFocused()) {
                actionButton.setBackgroundDrawable(buttonBackgroundFocusedNoList);
                actionButton.setPadding(buttonPaddingLeft, buttonPaddingTop, 0, 0);
            } else {
                actionButton.setBackgroundDrawable(buttonBackgroundUnfocusedNoList);
                actionButton.setPadding(buttonPaddingLeft, buttonPaddingTop, 0, 0);
            }
        }
        // show() ends by posting message 132 to ModelBrowser; this is skipped when no instance
        // exists.
        if (ModelBrowser.getInstance() != null) {
            ModelBrowser.getInstance().postMessage(132);
        }
    }

    /**
     * Receives the outcomes of the dialog. onSearch gets the submitted text, onCancel is called
     * when a submit finds the field empty, and onDismissed is called after every dismissal.
     */
    public interface URLBarListener {

        void onSearch(String search);

        void onCancel();

        void onDismissed();
    }
}

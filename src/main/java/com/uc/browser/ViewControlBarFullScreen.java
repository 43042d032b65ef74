/*
 * Full-screen browser control bar that switches between a collapsed strip and an expanded panel.
 * The expanded panel holds a BarLayout of Label buttons and a search page. A tap on the toggle
 * expands the bar, and every tap on the toggle or the separator resets hideCountdown and makes
 * sure a TickThread is counting it down. When the count runs out, the thread posts MSG_HIDE_BAR
 * through mHandler, and the handler collapses the bar. Button selections and search-page events
 * are forwarded to ModelBrowser as numbered messages, and skin changes reapply every drawable.
 */
package com.uc.browser;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.uc.resource.ResourceManager;
import com.uc.resource.SkinEventListener;
import com.uc.widget.BaseView;
import com.uc.widget.Label;
import com.uc.widget.OnItemSelectListener;
import com.uc.e.gallery.CountBadgeView;
import com.uc.e.gallery.SlideActionListener;

public class ViewControlBarFullScreen extends RelativeLayout implements
        View.OnClickListener, OnItemSelectListener, SkinEventListener {

    public ViewControlBarFullScreen(Context context, boolean attached) {
        super(context);
        // The context must be an ActivityBrowser, or this cast throws ClassCastException.
        activity = (ActivityBrowser) context;
        initLayout(attached);
    }

    /**
     * Order matters here. Buttons, toggle and separator must all exist before onSkinChanged runs,
     * since it sets their backgrounds. expandedPanel and barLayout resolve to the same view id.
     */
    private void initLayout(boolean attached) {
        LayoutInflater.from(activity).inflate(
                R.layout.control_bar_fullscreen, this, true);
        barLayout = (BarLayout) findViewById(R.id.controlBarFullScreen);
        setupButtons();
        updateWindowCount();
        toggleButton = findViewById(R.id.btnToggleFullScreenCbar);
        toggleButton.setOnClickListener(this);
        panelSeparator = findViewById(R.id.htPanelSeparatorFullScreen);
        panelSeparator.setOnClickListener(this);
        expandedPanel = findViewById(R.id.controlBarFullScreen);
        collapsedPanel = findViewById(R.id.cbarFullScreenCollapsed);
        // A null thread makes the first onClick start one.
        tickThread = null;
        slideInAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.control_bar_slide_in);
        expandOutAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.control_bar_expand_out);
        searchInAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.control_bar_search_in);
        searchOutAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.control_bar_search_out);
        onSkinChanged();
        ResourceManager.getInstance().addListener(this);
        this.searchPage = ((ViewWebSchVisitPage) findViewById(R.id.controlbarSearch));
        // The listener field is already set here, because field initializers run before the
        // constructor body.
        this.searchPage.setProgressListener(listener);
        // The search page starts hidden and is shown only by showSearchPage.
        this.searchPage.setVisibility(View.GONE);
    }

    /**
     * Builds six Labels in this order: back, forward, bookmark, menu, window count, refresh. Each
     * one is sized from the same dimensions and given a bottom padding of 4, and each uses a
     * CTRLID constant that onItemSelected switches on.
     */
    public void setupButtons() {
        ResourceManager res = ResourceManager.getInstance();
        res.addListener(this);
        final int barColorTop = res.getDimensionPixelSize(R.dimen.control_bar_item_width);
        final int barColorBottom = res.getDimensionPixelSize(R.dimen.main_bar_height);
        barLayout.setColors(barColorTop, barColorBottom);
        barLayout.setBarWidth(2);
        final int buttonHeight = res.getDimensionPixelSize(R.dimen.control_bar_full_screen_button_height);
        final int buttonWidth = res.getDimensionPixelSize(R.dimen.control_bar_full_screen_button_width);
        final int buttonTextSize = res.getDimensionPixelSize(R.dimen.file_tool_text_size);
        final int buttonPaddingTop = res.getDimensionPixelSize(R.dimen.file_tool_text_padding_top);
        backButton = new Label(CTRLID_BACK, 0, 0);
        backButton.setBackgroundSize(buttonWidth, buttonHeight);
        backButton.setPadding(0, buttonPaddingTop, 0, 4);
        backButton.setEnabled(false);
        barLayout.addItem(backButton);
        forwardButton = new Label(CTRLID_FORWARD, 0, 0);
        forwardButton.setBackgroundSize(buttonWidth, buttonHeight);
        forwardButton.setPadding(0, buttonPaddingTop, 0, 4);
        forwardButton.setVisibility(2);
        barLayout.addItem(forwardButton);
        bookmarkButton = new Label(CTRLID_BOOKMARK, 0, 0);
        bookmarkButton.setBackgroundSize(buttonWidth, buttonHeight);
        bookmarkButton.setPadding(0, buttonPaddingTop, 0, 4);
        bookmarkButton.setEnabled(false);
        barLayout.addItem(bookmarkButton);
        menuButton = new Label(CTRLID_MENU, 0, 0);
        menuButton.setBackgroundSize(buttonWidth, buttonHeight);
        menuButton.setTextSize(buttonTextSize);
        menuButton.setText(getResources().getString(
                R.string.control_bar_menu));
        menuButton.setPadding(0, buttonPaddingTop, 0, 4);
        barLayout.addItem(menuButton);
        windowCountButton = new CountBadgeView(CTRLID_WINDOW_COUNT, 0, 0);
        windowCountButton.setBackgroundSize(buttonWidth, buttonHeight);
        windowCountButton.setTextSize(buttonTextSize);
        windowCountButton.setText(getResources().getString(
                R.string.control_bar_windows));
        windowCountButton.setPadding(0, buttonPaddingTop, 0,
                4);
        // The offsets position the count badge relative to the button.
        windowCountButton.setOffsetX(res.getDimensionPixelSize(R.dimen.control_bar_full_screen_offset_x));
        windowCountButton.setOffsetY(res.getDimensionPixelSize(R.dimen.control_bar_full_screen_offset_y));
        windowCountButton
                .setCountTextSize(res.getDimensionPixelSize(R.dimen.control_bar_full_screen_text_size2));
        barLayout.addItem(windowCountButton);
        refreshButton = new Label(CTRLID_REFRESH, 0, 0);
        refreshButton.setBackgroundSize(buttonWidth, buttonHeight);
        refreshButton.setTextSize(buttonTextSize);
        refreshButton.setPadding(0, buttonPaddingTop, 0, 4);
        barLayout.addItem(refreshButton);
        // The bar is reset only after all items are added, and only then is the selection listener
        // attached.
        barLayout.resetBar();
        barLayout.setListener(this);
    }

    void setRefreshEnabled(boolean enabled) {
        if (false == enabled) {
            refreshButton.setEnabled(true);
        } else {
            refreshButton.setEnabled(false);
        }
    }

    /**
     * Shows a count of 1 when there is no ModelBrowser or no multi-window manager.
     */
    public void updateWindowCount() {
        MultiWindowManager wm = null;
        if (ModelBrowser.peekInstance() != null) {
            wm = ModelBrowser.peekInstance().getMultiWindowManager();
        }
        if (wm == null) {
            windowCountButton.setCount(1);
        } else {
            windowCountButton.setCount(wm.getWindowCount());
        }
    }

    public void refreshView() {
        invalidate();
    }

    public String getUrl() {
        return url;
    }

    void setBookmarkEnabled(boolean enabled) {
        if (true == enabled) {
            bookmarkButton.setEnabled(true);
        } else {
            bookmarkButton.setEnabled(false);
        }
    }

    /**
     * TickThread calls this from its own thread. mHandler was created on the thread that built the
     * view, so hideSearchPage runs there rather than on the tick thread.
     */
    public void postMessage(int msg) {
        mHandler.sendEmptyMessage(msg);
    }

    /**
     * Back and forward both post message 40. Refresh posts 10, and the window count button posts
     * 14 only if a multi-window manager exists. Menu sends 118 with false, bookmark calls
     * goBackOrForward(1), and bookmark setting sends 18 with 0. Any other id is ignored.
     */
    @Override
    public void onItemSelected(BaseView label, int itemId) {
        switch (itemId) {
            case CTRLID_FORWARD:
            case CTRLID_BACK:
                if (ModelBrowser.peekInstance() != null) {
                    ModelBrowser.peekInstance().postMessage(40);
                    return;
                }
                break;
            case CTRLID_REFRESH:
                if (ModelBrowser.peekInstance() != null) {
                    ModelBrowser.peekInstance().postMessage(10);
                }
                break;
            case CTRLID_WINDOW_COUNT:
                if (ModelBrowser.peekInstance() != null
                        && ModelBrowser.peekInstance().getMultiWindowManager() != null) {
                    ModelBrowser.peekInstance().postMessage(14);
                }
                break;
            case CTRLID_MENU:
                if (ModelBrowser.peekInstance() != null) {
                    ModelBrowser.peekInstance().sendMessage(
                            118, Boolean.valueOf(false));
                }
                break;
            case CTRLID_BOOKMARK:
                if (ModelBrowser.peekInstance() != null) {
                    ModelBrowser.peekInstance().goBackOrForward(Integer.valueOf(1));
                }
                break;
            case CTRLID_BOOKMARK_SETTING:
                if (ModelBrowser.peekInstance() != null) {
                    ModelBrowser.peekInstance().sendMessage(
                            18, Integer.valueOf(0));
                }
                break;
        }
    }

    void onToolbarChanged(boolean show) {
    }

    /**
     * When enabled, the separator is shown only while the bar is collapsed. When disabled, the
     * button state comes from ModelBrowser's canGoBack and isLoading, and without a ModelBrowser
     * nothing changes. backEnabled decides whether hideSearchPage shows the separator again on
     * collapse.
     */
    public void setBackButtonState(boolean enabled) {
        if (true == enabled) {
            backButton.setBackground(ResourceManager.getInstance().getDrawable(
                    10052));
            backButton.setEnabled(true);
            if (expandedPanel.getVisibility() != VISIBLE) {
                panelSeparator.setVisibility(VISIBLE);
            }
            backEnabled = true;
        } else {
            if (ModelBrowser.peekInstance() != null) {
                updateBackButton(ModelBrowser.peekInstance().canGoBack(),
                        ModelBrowser.peekInstance().isLoading());
                panelSeparator.setVisibility(INVISIBLE);
                backEnabled = false;
            }
        }
    }

    /**
     * Does nothing if the panel is already expanded. The animate flag affects only the panel: the
     * search page always animates in, after receiving the current URL.
     */
    public void showSearchPage(boolean animate) {
        if (expandedPanel.getVisibility() != VISIBLE) {
            if (animate) {
                expandedPanel.startAnimation(slideInAnimation);
            }
            expandedPanel.setVisibility(VISIBLE);
            collapsedPanel.setVisibility(INVISIBLE);
            panelSeparator.setVisibility(INVISIBLE);
            searchPage.setUrl(url);
            searchPage.setVisibility(VISIBLE);
            searchPage.showWithAnimation(searchInAnimation);
        }
    }

    /**
     * Chooses drawable 10042 while loading and 10043 otherwise. Both paths leave the button
     * enabled, and the final invalidate redraws the bar.
     */
    void updateBackButton(boolean hasPreviousPage, boolean isLoading) {
        if (true == isLoading) {
            backButton.setBackground(ResourceManager.getInstance().getDrawable(
                    10042));
            backButton.setEnabled(true);
        } else {
            backButton.setBackground(ResourceManager.getInstance().getDrawable(
                    10043));
            backButton.setEnabled(true);
        }
        invalidate();
    }

    /**
     * Does nothing if the panel is already collapsed.
     */
    public void hideSearchPage(boolean animate) {
        if (expandedPanel.getVisibility() == VISIBLE) {
            if (animate) {
                expandedPanel.startAnimation(expandOutAnimation);
                collapsedPanel.startAnimation(slideInAnimation);
            }
            expandedPanel.setVisibility(GONE);
            collapsedPanel.setVisibility(VISIBLE);
            if (backEnabled) {
                panelSeparator.setVisibility(VISIBLE);
            }
            // Setting -1 makes a running TickThread stop at its next loop check, so an old
            // countdown cannot collapse the bar again.
            hideCountdown = -1;
            searchPage.startHideAnimation(searchOutAnimation);
        }
    }

    /**
     * The URL is kept so showSearchPage can push it to the search page again when the bar next
     * expands.
     */
    public void setUrl(String url) {
        this.url = url;
        searchPage.setUrl(url);
    }

    /**
     * Reapplies every skin drawable. The back button is reset to 10043 whatever its current
     * loading state.
     */
    @Override
    public void onSkinChanged() {
        ResourceManager res = ResourceManager.getInstance();
        barLayout.setBarDivider(res.getDrawable(10253));
        forwardButton.setBackground(res.getDrawable(10052));
        backButton.setBackground(res.getDrawable(10043));
        bookmarkButton.setBackground(res.getDrawable(10045));
        windowCountButton.setBackground(res.getDrawable(10053));
        windowCountButton.setColor(res.getColor(12));
        refreshButton.setBackground(res.getDrawable(10050));
        menuButton.setBackground(res.getDrawable(10051));
        toggleButton.setBackgroundDrawable(res.getDrawable(10233));
        panelSeparator.setBackgroundDrawable(res.getDrawable(10234));
    }

    @Override
    public void onClick(View view) {
        if (ModelBrowser.peekInstance() != null) {
            // Message 83 is sent on every click, before the view-specific action.
            ModelBrowser.peekInstance().sendMessage(
                    83, 0, Boolean.valueOf(false));
        }
        switch (view.getId()) {
            case R.id.btnToggleFullScreenCbar:
                showSearchPage(true);
                break;
            case R.id.htPanelSeparatorFullScreen:
                if (ModelBrowser.peekInstance() != null) {
                    // A tap on the separator posts message 40, the same message as the back and
                    // forward buttons.
                    ModelBrowser.peekInstance().postMessage(40);
                    break;
                }
                break;
        }
        // Every click restarts the 2500 ms countdown. A new thread starts only when none is alive,
        // so a running thread simply keeps counting from the new value.
        hideCountdown = AUTO_HIDE_DELAY;
        if (tickThread == null || !tickThread.isAlive()) {
            tickThread = new ViewControlBarFullScreen$TickThread(this);
            tickThread.start();
        }
    }

    private static final int CTRLID_BOOKMARK = 10045;
    private static final int CTRLID_BOOKMARK_SETTING = 10044;
    private static final int CTRLID_FORWARD = 10052;
    private static final int CTRLID_MENU = 10051;
    private static final int CTRLID_REFRESH = 10050;
    private static final int CTRLID_WINDOW_COUNT = 10053;
    /**
     * In milliseconds. With 325 ms ticks, this is eight steps, about 2.6 seconds.
     */
    private static final int AUTO_HIDE_DELAY = 2500;
    /**
     * Matches the 1 that TickThread posts through postMessage.
     */
    private static final int MSG_HIDE_BAR = 1;
    private static final int CTRLID_BACK = 10043;
    private Handler mHandler;
    private BarLayout barLayout;
    private Label forwardButton;
    private Label backButton;
    private Label refreshButton;
    private CountBadgeView windowCountButton;
    private Label bookmarkButton;
    private Label menuButton;
    private View panelSeparator;
    private View toggleButton;
    private View expandedPanel;
    private View collapsedPanel;
    private ViewControlBarFullScreen$TickThread tickThread;
    private boolean backEnabled;
    private String url;
    private ViewWebSchVisitPage searchPage;
    private ActivityBrowser activity;
    private Animation expandOutAnimation;
    private Animation slideInAnimation;
    private Animation searchInAnimation;
    private Animation searchOutAnimation;
    /**
     * Shared with TickThread as the remaining delay in milliseconds. The value -1 means no
     * countdown is running.
     */
    int hideCountdown = -1;

    class DefaultHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only MSG_HIDE_BAR is handled, and it collapses the bar with animation.
                case MSG_HIDE_BAR:
                    hideSearchPage(true);
                    break;
            }
        }
    }

    /**
     * Relays search-page events to ModelBrowser. Confirm posts 120, reset posts 128, and a text
     * change sends 119 with 1 and the new text. Cancel and area taps are ignored.
     */
    private SlideActionListener listener = new SlideActionListener() {
        @Override
        public void onConfirm() {
            if (ModelBrowser.peekInstance() != null) {
                ModelBrowser.peekInstance().postMessage(120);
            }
        }

        @Override
        public void onReset() {
            if (ModelBrowser.peekInstance() != null) {
                ModelBrowser.peekInstance().postMessage(128);
            }
        }

        @Override
        public void onCancel() {
        }

        @Override
        public void onTextChanged(String text) {
            if (ModelBrowser.peekInstance() != null) {
                ModelBrowser.peekInstance().sendMessage(119, 1, text);
            }
        }

        @Override
        public void onAreaTapped() {
        }
    };

    {
        // The instance initializer runs before the constructor body, so mHandler exists before any
        // TickThread can post to it.
        mHandler = new DefaultHandler();
    }
}

package com.uc.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import app.storage.AppConstants;
import com.uc.browser2.SelectionManager;
import com.uc.page.PageManager;
import com.uc.page.TimedEntry;
import com.uc.resource.ResourceManager;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ModelBrowser
{
    View currentView;
    WindowUCWeb webWindow;

    ActivityBrowser activity;
    ViewZoomControls zoomControls;
    ViewPageUpDownButton pageUpDownButton;
    ViewControlBarFullScreen fullScreenBar;
    ViewCloseRefreshTimer closeRefreshTimer;
    private TextView memoryInfoView;
    private Activity hostActivity;
    private Dialog pendingDialog;
    private ProgressBar progressBar;
    private ProgressBar secondaryProgressBar;
    private RelativeLayout rootLayout;
    byte shareImageType;
    int progressState;
    private boolean noticeShown;
    private boolean wifiWarningShown;
    int selectedIndex = 0;
    private boolean networkAvailable;
    final Handler mHandler;
    private String pendingUrl;
    private WebsiteSearchSchDialog schSearchDialog;
    protected int exitPressCount = 0;
    private String loadingUrl;

    private Dialog createSaveImageDialog() {
        View inflate =
                LayoutInflater.from(activity).inflate(2130903102, null);
        ((TextView) inflate.findViewById(2131099683)).setTextColor(ResourceManager.getInstance().getColor(78));
        UCAlertDialog customDialog =
                new UCAlertDialog$Builder(activity).setTitle(2131296817).setCustomView(inflate).create();
        // The default name is a 14-digit local timestamp plus ".jpg", used when the title gives no
        // usable file name.
        String str =
                new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        String format = str + ".jpg";
        // Type 1 goes with JPEG names and 0 with PNG. The default is set before the title is
        // inspected.
        shareImageType = 1;
        WebViewJUC webViewJUC =
                (WebViewJUC) currentView;
        if (webViewJUC != null) {
            String title = webViewJUC.getCoreTitle();
            if (title != null) {
                int indexOf1;
                indexOf1 = title.lastIndexOf('.');
                int indexOf2 = title.lastIndexOf('/');
                // Needs a '/' after position 0 and a '.' after the last '/'. Example:
                // ".../img/cat.PNG" gives "cat.PNG" with type 0, while ".../pic.gif" gives
                // "pic.jpg" with type 1.
                if (indexOf2 > 0 && indexOf1 > indexOf2 && indexOf1 < title.length()) {
                    String extension = new String(title.substring(indexOf1 + 1, title.length()));
                    str =
                            new String(title.substring(indexOf2 + 1, indexOf1));
                    if ("jpg".equalsIgnoreCase(extension) || "jpeg".equalsIgnoreCase(extension) || "jpe".equalsIgnoreCase(extension) || "jfif".equalsIgnoreCase(extension)) {
                        format = str + "." + extension;
                        shareImageType = 1;
                    } else if ("png".equalsIgnoreCase(extension)) {
                        format = str + "." + extension;
                        shareImageType = 0;
                    } else {
                        format = str + ".jpg";
                        shareImageType = 1;
                    }
                }
            }
        }
        EditText editText =
                (EditText) inflate.findViewById(2131099845);
        editText.setText(format);
        // preselect the file name without its extension
        int lastDot = format.lastIndexOf('.');
        // No dot, or a dot only at index 0, selects the whole name.
        if (lastDot > 0) {
            editText.setSelection(0, lastDot);
        } else {
            editText.setSelection(0, format.length());
        }
        View view2 = inflate.findViewById(2131099847);
        View view3 = inflate.findViewById(2131099848);
        // Both buttons share one listener, which gets the edit field and the dialog.
        ModelBrowser$63 listener =
                new ModelBrowser$63(this, editText, customDialog);
        view2.setOnClickListener(listener);
        view3.setOnClickListener(listener);
        return customDialog;
    }

    private Dialog createOptionsDialog(Context context) {
        UCAlertDialog$Builder uCAlertDialog$Builder =
                new UCAlertDialog$Builder(context);
        View view =
                LayoutInflater.from(activity).inflate(2130903055, null);
        try {
            // Index 3 of getCompoundDrawables is the bottom drawable; it is dimmed in night mode.
            // Any exception, e.g. a missing drawable, is ignored, and the dialog is still built.
            if (ActivityBrowser.isNightMode()) {
                ((TextView) view.findViewById(2131099718)).getCompoundDrawables()[3].setAlpha(125);
                ((TextView) view.findViewById(2131099717)).getCompoundDrawables()[3].setAlpha(125);
            } else {
                ((TextView) view.findViewById(2131099718)).getCompoundDrawables()[3].setAlpha(255);
                ((TextView) view.findViewById(2131099717)).getCompoundDrawables()[3].setAlpha(255);
            }
        } catch (final Exception ex) {
        }
        uCAlertDialog$Builder.setCustomView(view);
        final UCAlertDialog dialog = uCAlertDialog$Builder.create();
        view.findViewById(2131099720).setOnClickListener(new ModelBrowser$22(this, dialog));
        view.findViewById(2131099721).setOnClickListener(new ModelBrowser$23(this, dialog));
        return dialog;
    }

    /**
     * Returns {URL from the scheme token on, cookie, current page URL}. The token is searched in a
     * lower-cased copy so matching ignores case while the slice keeps the original case. The token
     * must occur in the normalized URL, or substring gets index -1 and throws.
     */
    private String[] splitUrlParts(final String s, String lowerCase) {
        final String url = WindowUCWeb.normalizeUrl(s);
        final String substring = url.toLowerCase();
        final String[] array = {url.substring(substring.indexOf(lowerCase), url.length()), "", ""};
        // Cookie and referring URL are filled only for URLs containing "InLink:" while a view is
        // showing. Otherwise both stay "".
        if (currentView != null && url.contains("InLink:")) {
            if (currentView instanceof WebViewJUC) {
                array[1] = PageManager.getInstance().getCookie(url.substring(substring.indexOf(lowerCase), url.length()));
                // The sync manager instance is created before the cookie store is read.
                CookieSyncManager.createInstance(activity.getApplicationContext());
                array[1] = CookieManager.getInstance().getCookie(url.substring(substring.indexOf(lowerCase), url.length()));
            }
            if (webWindow != null) {
                array[2] = webWindow.getUrl();
            }
        }
        return array;
    }

    private Dialog createBrowserModeDialog(final Context context) {
        final UCAlertDialog$Builder uCAlertDialog$Builder = new UCAlertDialog$Builder(context);
        uCAlertDialog$Builder.setTitle(2131296447);
        // The message text depends only on whether the trimmed preference equals "2".
        final boolean equals = PageManager.getInstance().getHistoryHelper().getPreference("uc_pref_browser_model").trim().equals("2");
        final ScrollView scrollView = new ScrollView(context);
        final TextView textView = new TextView(context);
        textView.setTextColor(ResourceManager.getInstance().getColor(78));
        textView.setTextSize(18.0f);
        if (equals) {
            textView.setText(2131296485);
        } else {
            textView.setText(2131296484);
        }
        scrollView.addView(textView);
        uCAlertDialog$Builder.setCustomView(scrollView);
        uCAlertDialog$Builder.setPositiveButton(2131296433, new ModelBrowser$24(this));
        uCAlertDialog$Builder.setNegativeButton(2131296434, new ModelBrowser$25(this));
        return uCAlertDialog$Builder.create();
    }

    /**
     * Ignored while a selection is active. A null argument means level 0, and any non-Integer
     * argument throws ClassCastException.
     */
    private void applyZoomLevel(final Object o) {
        if (!SelectionManager.getInstance().isActive()) {
            int level = 0;
            if (o != null) {
                level = (Integer) o;
            }
            if (currentView != null) {
                if (currentView instanceof WebViewJUC) {
                    ((WebViewJUC) currentView).coreSetInt(level);
                } else if (currentView instanceof WebViewZoom) {
                    // Zoom views do not take the level; they only switch the selection mode.
                    SelectionManager.getInstance().setModeOne();
                }
            }
        }
    }

    private Dialog createClearDialog(Context context) {
        final UCAlertDialog$Builder uCAlertDialog$Builder = new UCAlertDialog$Builder(context);
        uCAlertDialog$Builder.setTitle(2131296486);
        uCAlertDialog$Builder.setMessage(2131296487);
        uCAlertDialog$Builder.setPositiveButton(2131296433, new ModelBrowser$26(this));
        uCAlertDialog$Builder.setNegativeButton(2131296434, new ModelBrowser$27(this));
        return uCAlertDialog$Builder.create();
    }

    private Dialog createDeleteDialog(final Context context) {
        final UCAlertDialog$Builder uCAlertDialog$Builder = new UCAlertDialog$Builder(context);
        uCAlertDialog$Builder.setTitle(2131296488);
        uCAlertDialog$Builder.setMessage(2131296489);
        uCAlertDialog$Builder.setPositiveButton(2131296433, new ModelBrowser$28(this));
        uCAlertDialog$Builder.setNeutralButton(2131296435, new ModelBrowser$29(this, context));
        uCAlertDialog$Builder.setNegativeButton(2131296434, new ModelBrowser$30(this));
        return uCAlertDialog$Builder.create();
    }

    final void shareContent(final String s, final String s2) {
        final Intent intent = new Intent("com.uc.browser.intent.action.SEND");
        intent.setType("text/plain");
        intent.putExtra("share_title", s);
        intent.putExtra("share_url", s2);
        activity.startActivity(intent);
    }

    final Dialog createBrightnessDialog(final Context context) {
        final UCAlertDialog$Builder uCAlertDialog$Builder = new UCAlertDialog$Builder(context);
        uCAlertDialog$Builder.setTitle(2131296490);
        final View view = LayoutInflater.from(context).inflate(2130903095, null);
        final SeekBar seekBar = (SeekBar) view.findViewById(2131099823);
        uCAlertDialog$Builder.setCustomView(view);
        // The bar is offset by 25, so a stored 25 shows as 0 and 80 as 55. A non-numeric
        // preference makes parseInt throw.
        seekBar.setProgress(Integer.parseInt(PageManager.getInstance().getHistoryHelper().getPreference("uc_pref_night_mode_brightness")) - 25);
        seekBar.setOnSeekBarChangeListener(new ModelBrowser$31(this, context));
        uCAlertDialog$Builder.setPositiveButton(2131296430, new ModelBrowser$32(this, seekBar));
        return uCAlertDialog$Builder.create();
    }

    final void refresh() {
        if (webWindow != null) {
            webWindow.refresh();
            // Auto refresh is switched off only when the timer view exists. Visibility 4 is
            // View.INVISIBLE.
            if (closeRefreshTimer != null) {
                closeRefreshTimer.setVisibility(4);
                if (webWindow != null) {
                    webWindow.setAutoRefresh(false);
                }
            }
        }
    }

    final void applyFlag(final boolean b) {
        PageManager.getInstance().applyFlag(b);
    }

    public void setPageUpDownVisible(final boolean b) {
        if (currentView != null) {
            if (b) {
                updatePageUpDownButton(currentView);
            } else if (pageUpDownButton != null) {
                pageUpDownButton.setVisibility(8);
            }
        }
    }

    public void setToolbarVisible(final boolean b) {
        refreshNavState();
        ViewMainBar.updateNavState(b);
        // Hiding the toolbar forces the progress to 100.
        if (!b) {
            updateProgress(100);
        }
        if (fullScreenBar != null) {
            fullScreenBar.setBackButtonState(b);
        }
    }

    public void onFullScreenChanged(final boolean b) {
    }

    public void setNetworkState(final boolean available) {
        if (this.webWindow != null) {
            final WebView webView = this.webWindow.getWebView();
            if (webView != null) {
                webView.setNetworkAvailable(available);
            }
        }
    }

    public void openBookmarkEditor(final boolean b) {
        final Intent intent = new Intent();
        intent.setAction("COM.UC.NEWBOOKMARK");
        intent.setClass((Context)this.activity, (Class)ActivityBookmarkEx.class);
        if (this.webWindow != null && !b) {
            intent.putExtra("path", this.webWindow.getUrl());
            intent.putExtra("filename", this.webWindow.getTitle());
            intent.putExtra("page_attribute", this.webWindow.getPageAttribute());
        }
        this.activity.startActivity(intent);
    }

    public void updateReadingMode(final boolean b) {
        final boolean onlineMode = this.isOnlineMode();
        final boolean readingMode = this.isReadingMode();
        if (onlineMode && readingMode) {
            this.applyReadingMode(true);
        } else if (readingMode) {
            final boolean webViewBusy = this.isWebViewBusy();
            this.applyReadingMode(webViewBusy);
            final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences((Context)this.activity);
            final int int1 = defaultSharedPreferences.getInt("pref_key_rm_tips_count", 0);
            // The tip counter is raised only for an idle view when b is true, so it stops at 3.
            // commit writes synchronously.
            if (!webViewBusy && int1 < 3 && b) {
                defaultSharedPreferences.edit().putInt("pref_key_rm_tips_count", int1 + 1).commit();
            }
        } else {
            this.hideOverlay();
        }
    }

    public void applyReadingMode(final boolean b) {
        updateBackButton(b, true);
    }

    public void updateNavigation() {
        // Exact class comparison, so subclasses of these views are not matched, unlike the
        // instanceof checks in applyZoomLevel.
        if (currentView != null && currentView.getClass() == ViewMainpage.class) {
            final ViewMainpage viewMainpage = (ViewMainpage)currentView;
            if (viewMainpage != null) {
                viewMainpage.updateNavi();
            }
        } else if (currentView != null && currentView.getClass() == WebViewJUC.class) {
            final WebViewJUC web = (WebViewJUC)currentView;
            if (web != null) {
                web.refreshNavi();
            }
        }
    }

    public boolean isCurrentFlagSet() {
        return currentView != null && currentView.getClass() == WebViewJUC.class && ((WebViewJUC)currentView).isCoreFlagSet();
    }

    public void stopCurrentLoad() {
        // Exact class match only. The timer is hidden and auto refresh turned off, as in refresh.
        if (currentView != null && currentView.getClass() == WebViewJUC.class) {
            ((WebViewJUC)currentView).stopLoading();
            if (closeRefreshTimer != null) {
                closeRefreshTimer.setVisibility(4);
                if (webWindow != null) {
                    webWindow.setAutoRefresh(false);
                }
            }
        }
    }

    public void showSchSearchWith(final String str) {
        // Relies on showSchSearch assigning schSearchDialog before the query is shown.
        if (schSearchDialog == null) {
            showSchSearch();
        }
        this.schSearchDialog.showWithQuery(str);
    }

    /**
     * Resets the security icon and the exit-press count on every call, even when nothing is
     * loaded.
     */
    View loadUrlView(final String s) {
        this.updateSecurityIcon((byte)0);
        final boolean wifiMode = PageManager.getInstance().getPreference("uc_pref_wifi_mode").contains("1");
        // The warning toast is shown once, then the flag is cleared until something sets it again.
        if (networkAvailable && wifiMode && wifiWarningShown) {
            Toast.makeText(activity, 2131296302, 0).show();
            wifiWarningShown = false;
        }
        exitPressCount = 0;
        View view;
        // A null URL or no window returns the current view unchanged.
        if (s == null || this.webWindow == null) {
            view = this.currentView;
        } else if (s.contains("ext:wo:")) {
            this.sendMessageWithArg(39, 2, s.replace("ext:wo:", ""));
            view = this.currentView;
        } else {
            String str;
            if (s != null && s.endsWith("my_navi:")) {
                this.webWindow.fromMyNavi = true;
                str = s.substring(0, s.length() - "my_navi:".length());
            } else {
                str = s;
            }
            // The display gets the normalized URL, but resolveUrl receives the un-normalized
            // string.
            this.pendingUrl = WindowUCWeb.normalizeUrl(str);
            this.updateUrlDisplay(this.pendingUrl, "loadURL");
            final View viewAndUpdate = this.resolveUrl(this.webWindow, str);
            if (this.webWindow.fromMyNavi) {
                this.webWindow.fromMyNavi = false;
            }
            view = viewAndUpdate;
        }
        return view;
    }

    /**
     * Case-insensitive and matched anywhere in the string. The first hit in this order wins, and
     * the lower-case token is returned. Null or empty input, or no match, gives null.
     */
    String detectExternalScheme(final String s) {
        String s2 = null;
        if (s == null || s.length() == 0) {
            s2 = null;
        } else {
            final String lowerCase = s.toLowerCase();
            if (lowerCase.contains("thunder://")) {
                s2 = "thunder://";
            } else if (lowerCase.contains("flashget://")) {
                s2 = "flashget://";
            } else if (lowerCase.contains("ftp://")) {
                s2 = "ftp://";
            } else if (lowerCase.contains("ed2k://")) {
                s2 = "ed2k://";
            }
        }
        return s2;
    }

    void onUrlSkipped(final String s) {
    }

    View resolveUrl(final WindowUCWeb webWindow, String substring) {
        View view;
        // Only the active window's view is a valid default return. A background window returns
        // null unless it loads something below.
        if (webWindow != null && this.webWindow == webWindow) {
            view = this.currentView;
        } else {
            view = null;
        }
        if (substring != null && webWindow != null) {
            if (substring.contains("ext:wo:")) {
                this.sendMessageWithArg(39, 2, substring.replace("ext:wo:", ""));
            } else {
                String trim;
                // A URL starting with the start-page token, after trimming, loads nothing. If the
                // token appears further in, the trimmed URL goes on through the normal checks.
                if (substring.contains("ext:startpage")) {
                    trim = substring.trim();
                    if (trim.startsWith("ext:startpage")) {
                        return view;
                    }
                } else {
                    // Special tokens are matched anywhere in the URL and checked before scheme
                    // detection, so a URL holding both takes the token path.
                    if (substring.contains("ext:lp:lp_favor")) {
                        this.postMessage(49);
                        return view;
                    }
                    if (substring.contains("ext:close_window")) {
                        this.postMessage(54);
                        return view;
                    }
                    trim = substring;
                }
                // Any URL containing one of these scheme tokens goes to the download path instead
                // of being loaded.
                substring = this.detectExternalScheme(trim);
                if (substring != null) {
                    this.startDownload(this.splitUrlParts(trim, substring));
                } else if (trim.contains("ext:back_to_app")) {
                    this.launchCompletedBroadcast();
                } else {
                    // A background window loads without switching the visible view, then only the
                    // navigation state is refreshed.
                    if (this.webWindow != webWindow) {
                        view = webWindow.loadUrl(trim, (Activity)this.activity);
                        this.updateNavigation();
                    } else if (this.webWindow != null) {
                        view = this.webWindow.loadUrl(trim, (Activity)this.activity);
                        this.switchView(view, false);
                    }
                }
            }
        }
        return view;
    }

    public void sendMessageFull(final int n, final int n2, final int n3, final Object o) {
        // A null target is fine here: sending through mHandler makes it the target.
        this.mHandler.sendMessage(Message.obtain((Handler)null, n, n2, n3, o));
    }

    void sendDelayedMessageWithArg(final int n, final int n2, final long n3) {
        this.mHandler.sendMessageDelayed(Message.obtain((Handler)null, n, n2, 0), n3);
    }

    public void sendMessageWithArg(final int n, final int n2, final Object o) {
        this.mHandler.sendMessage(Message.obtain((Handler)null, n, n2, 0, o));
    }

    void sendDelayedMessage(final int n, final long n2) {
        this.mHandler.sendMessageDelayed(Message.obtain((Handler)null, n), n2);
    }

    public void sendObjectMessage(final int n, final Object o) {
        this.mHandler.sendMessage(Message.obtain((Handler)null, n, o));
    }

    public void showActionDialog(final int n, final String s, final boolean b) {
        final UCAlertDialog$Builder uCAlertDialog$Builder = new UCAlertDialog$Builder(this.activity);
        // The preselected item is reset to 1 on every call. b chooses which item list is shown.
        this.selectedIndex = 1;
        uCAlertDialog$Builder.setTitle(2131296497);
        uCAlertDialog$Builder.setSingleChoiceItems(b ? 2131034142 : 2131034141, this.selectedIndex, new ModelBrowser$43(this));
        uCAlertDialog$Builder.setPositiveButton(2131296430, new ModelBrowser$44(this, n, s));
        uCAlertDialog$Builder.setNegativeButton(2131296432, new ModelBrowser$45(this));
        uCAlertDialog$Builder.create().show();
    }

    public void setActivity(final Activity hostActivity) {
        this.hostActivity = hostActivity;
    }

    protected void updateDownloadProgress(TimedEntry timedEntry) {
        // State 2 marks an ongoing download update. It is cleared only when the two counters
        // match.
        this.progressState = 2;
        final String string = this.activity.getString(2131296736);
        final String downloadUrl = timedEntry.url;
        // 47 is the char code of '/', so only the last path segment is shown. Example:
        // ".../dl/file.zip" shows "file.zip". A URL with no slash is shown whole.
        int nameStart = downloadUrl.lastIndexOf(47);
        if (nameStart < 0) {
            nameStart = 0;
        } else {
            nameStart++;
        }
        final String string2 = string + "   " + downloadUrl.substring(nameStart, downloadUrl.length());
        // Shown as first value "/" second value, the same pair whose ratio drives the bar below.
        final String string3 = " (" + PageManager.formatLong(timedEntry.expireTime) + "/" + PageManager.formatLong(timedEntry.lastAccess) + ")";
        this.loadingUrl = string2 + string3;
        // the bar starts at 20%, the remaining 80% follow the download
        final int progress = (int) (timedEntry.expireTime * 80L / timedEntry.lastAccess) + 20;
        // Only 100 or more hides the bars. At 0 or below their visibility is left as it is, but
        // the progress value is still written below.
        if (progress <= 0 || progress >= 100) {
            if (progress >= 100) {
                if (this.progressBar.getVisibility() == 0) {
                    this.progressBar.setVisibility(View.GONE);
                }
                if (this.secondaryProgressBar != null && this.secondaryProgressBar.getVisibility() == 0) {
                    this.secondaryProgressBar.setVisibility(View.GONE);
                }
            }
        } else if (this.progressBar.getVisibility() != 0) {
            this.progressBar.setVisibility(View.VISIBLE);
        }
        this.progressBar.setProgress(progress);
        if (this.secondaryProgressBar != null) {
            this.secondaryProgressBar.setProgress(progress);
        }
        // The single & evaluates both sides, so the preference is always read, even when
        // fullScreenBar is null. The overlay is used only with a full-screen bar and a preference
        // value without "1".
        if (((this.fullScreenBar != null) & !PageManager.getInstance().getHistoryHelper().getPreference("uc_pref_titlebar_fullscreen").contains("1")) != false) {
            if (this.memoryInfoView == null) {
                this.createMemoryInfoView();
            }
            this.attachMemoryInfoView();
            this.memoryInfoView.setText((CharSequence)this.loadingUrl);
            this.memoryInfoView.bringToFront();
        } else {
            this.setTitleText(this.loadingUrl);
        }
        // Equal values mean the download finished, so the state goes back to 0, the overlay is
        // removed and the title shows the page again.
        if (timedEntry.expireTime == timedEntry.lastAccess) {
            this.progressState = 0;
            this.detachMemoryInfoView();
            this.setTitleText(this.webWindow.getTitle());
        }
    }

    public void showDownloadDialog(final ModelBrowser$DownloadDlgData modelBrowser$DownloadDlgData, final int n) {
        final View inflate = LayoutInflater.from((Context)this.activity).inflate(2130903056, null);
        final TextView textView = (TextView)inflate.findViewById(2131099722);
        textView.setTextColor(ResourceManager.getInstance().getColor(7));
        final UCAlertDialog$Builder uCAlertDialog$Builder = new UCAlertDialog$Builder((Context)this.activity);
        uCAlertDialog$Builder.setTitle(modelBrowser$DownloadDlgData.downloadTitle);
        uCAlertDialog$Builder.setCustomView(inflate);
        // For types 5 and 7, very wide (>= 720) or very narrow (< 260) displays get an extra
        // trailing newline. Other types get a resource text appended.
        if (5 == n || 7 == n) {
            final int width = this.activity.getWindowManager().getDefaultDisplay().getWidth();
            if (width >= 720 || width < 260) {
                textView.setText((CharSequence)(modelBrowser$DownloadDlgData.downloadMessage + "\n"));
            } else {
                textView.setText((CharSequence)modelBrowser$DownloadDlgData.downloadMessage);
            }
        } else {
            textView.setText((CharSequence)(modelBrowser$DownloadDlgData.downloadMessage + this.activity.getString(2131296496)));
        }
        uCAlertDialog$Builder.setPositiveButton(2131296573, new ModelBrowser$36(this, modelBrowser$DownloadDlgData));
        uCAlertDialog$Builder.setNegativeButton(2131296574, new ModelBrowser$37(this));
        // While noticeShown is set, the dialog is only stored in pendingDialog, replacing any
        // earlier one, and not shown.
        if (this.noticeShown) {
            this.pendingDialog = uCAlertDialog$Builder.create();
        } else {
            uCAlertDialog$Builder.create().show();
        }
    }

    public void showYesNoDialog(final ModelBrowser$YesOrNoDlgData modelBrowser$YesOrNoDlgData) {
        final UCAlertDialog$Builder uCAlertDialog$Builder = new UCAlertDialog$Builder((Context)this.activity);
        uCAlertDialog$Builder.setTitle(modelBrowser$YesOrNoDlgData.title).setMessage(modelBrowser$YesOrNoDlgData.message);
        // Both buttons share one listener. Cancelling the dialog goes to a separate listener.
        final ModelBrowser$38 onClickListener = new ModelBrowser$38(this, modelBrowser$YesOrNoDlgData);
        uCAlertDialog$Builder.setPositiveButton(2131296573, onClickListener);
        uCAlertDialog$Builder.setNegativeButton(2131296574, onClickListener);
        final Dialog create = uCAlertDialog$Builder.create();
        create.setOnCancelListener(new ModelBrowser$39(this, modelBrowser$YesOrNoDlgData));
        create.show();
    }

    protected void showCustomYesNo(final ModelBrowser$YesOrNoDlgData modelBrowser$YesOrNoDlgData, final String s, final String s2) {
        final UCAlertDialog$Builder uCAlertDialog$Builder = new UCAlertDialog$Builder((Context)this.activity);
        uCAlertDialog$Builder.setTitle(this.activity.getResources().getString(2131296277)).setMessage(modelBrowser$YesOrNoDlgData.message);
        final ModelBrowser$3 onClickListener = new ModelBrowser$3(this, modelBrowser$YesOrNoDlgData);
        String s3;
        // A null or empty label falls back to the default button text.
        if (s != null && s.length() != 0) {
            s3 = s;
        } else {
            s3 = this.activity.getResources().getString(2131296573);
        }
        String s4;
        if (s2 != null && s2.length() != 0) {
            s4 = s2;
        } else {
            s4 = this.activity.getResources().getString(2131296574);
        }
        uCAlertDialog$Builder.setPositiveButton(s3, onClickListener);
        uCAlertDialog$Builder.setNegativeButton(s4, onClickListener);
        final Dialog create = uCAlertDialog$Builder.create();
        create.setOnCancelListener(new ModelBrowser$4(this, modelBrowser$YesOrNoDlgData));
        create.show();
    }

    public void showConfirmWithOptions(final ModelBrowser$YesOrNoDlgData modelBrowser$YesOrNoDlgData, final boolean b) {
        final UCAlertDialog$Builder uCAlertDialog$Builder = new UCAlertDialog$Builder((Context)this.activity);
        uCAlertDialog$Builder.setTitle(modelBrowser$YesOrNoDlgData.title).setMessage(modelBrowser$YesOrNoDlgData.message);
        final ModelBrowser$40 onClickListener = new ModelBrowser$40(this, modelBrowser$YesOrNoDlgData);
        // b true gives two buttons; false adds a neutral third.
        if (!b) {
            uCAlertDialog$Builder.setPositiveButton(2131296575, onClickListener);
            uCAlertDialog$Builder.setNeutralButton(2131296576, onClickListener);
            uCAlertDialog$Builder.setNegativeButton(2131296574, onClickListener);
        } else {
            uCAlertDialog$Builder.setPositiveButton(2131296573, onClickListener);
            uCAlertDialog$Builder.setNegativeButton(2131296574, onClickListener);
        }
        final Dialog create = uCAlertDialog$Builder.create();
        create.setOnCancelListener(new ModelBrowser$41(this, modelBrowser$YesOrNoDlgData));
        create.show();
    }

    public void updateZoomControls(final ViewZoomControls$ZoomController viewZoomControls$ZoomController, final int n) {
        try {
            // Acts only for the layout matching n. The controls are created lazily. Any exception
            // is swallowed, so zoom UI errors never reach the caller.
            if (AppConstants.sLayoutFlag == n) {
                if (this.zoomControls == null) {
                    this.showZoomControls();
                }
                if (this.rootLayout != null && this.zoomControls != null) {
                    if (viewZoomControls$ZoomController.canZoom()) {
                        this.zoomControls.setZoomState(viewZoomControls$ZoomController.getZoomState());
                        this.zoomControls.setZoomController(viewZoomControls$ZoomController);
                        this.zoomControls.setVisibility(View.VISIBLE);
                        this.zoomControls.bringToFront();
                        this.rootLayout.addView((View)this.zoomControls);
                    } else {
                        this.zoomControls.setVisibility(View.GONE);
                    }
                }
            } else if (this.zoomControls != null) {
                this.zoomControls.setVisibility(View.GONE);
            }
        }
        catch (Exception ex) {}
    }
}

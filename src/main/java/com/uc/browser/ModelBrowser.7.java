package com.uc.browser;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import app.dialog.StatStore;
import app.ui.BitmapHolder;
import com.uc.browser2.TrafficSaver;
import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;
import java.util.HashMap;

@SuppressWarnings("deprecation")
public final class ModelBrowser {
  /**
   * Inserted between "InLink:" and a link URL to mark a link from a wap page.
   */
  private static final String LINK_PREFIX_WAP = "wap:";
  /**
   * Inserted between "InLink:" and a link URL when the view forces JUC use.
   */
  private static final String LINK_PREFIX_DISABLE_RECODING = "forceusejuc:";
  ActivityBrowser activity;
  View currentView;
  WindowUCWeb webWindow;
  MultiWindowManager windowManager;
  ViewMainpage mainPage;
  private ViewMainBar mainBar;
  ViewControlBarFullScreen fullScreenBar;
  private RelativeLayout mainBarContainer;
  private RelativeLayout rootLayout;
  private RelativeLayout.LayoutParams controlBarParams;
  MenuDialog menuDialog;
  private WebsiteSearchWebDialog webSearchDialog;
  private WebsiteSearchSchDialog schSearchDialog;
  private ResourceManager themeManager;
  private long lastChooseTime;
  private String pendingLinkUrl;
  DriftEditTextForRelativeLayout driftEditText = null;
  final Handler mHandler;

  public void showCheckBoxDialog() {
    UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this.activity, true);
    builder.setTitle(this.activity.getResources().getString(2131296780));
    LayoutInflater layoutinflater = this.activity.getLayoutInflater();
    View layoutCheckBox = layoutinflater.inflate(2130903098, null);
    // Without session savings to show, the savings block is hidden (8 is View.GONE). The image
    // checkbox is then placed below the summary (3 is RelativeLayout.BELOW) so no gap is left.
    if (TrafficSaver.getInstance().hasSessionSavedOverMb()) {
      ((TextView) layoutCheckBox.findViewById(2131099832)).setText(TrafficSaver.getInstance().getSessionSavedText());
    } else {
      layoutCheckBox.findViewById(2131099830).setVisibility(8);
      RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) layoutCheckBox.findViewById(2131099834).getLayoutParams();
      if (lp != null) {
        lp.addRule(3, 2131099829);
      }
    }

    TextView summaryTextView = (TextView) layoutCheckBox.findViewById(2131099829);
    summaryTextView.setTextColor(ResourceManager.getInstance().getColor(78));

    CheckBox chbDisableImage = (CheckBox) layoutCheckBox.findViewById(2131099834);
    chbDisableImage.setTextColor(ResourceManager.getInstance().getColor(78));
    chbDisableImage.setChecked(false);
    chbDisableImage.setButtonDrawable(ResourceManager.getInstance().getDrawable(10230));
    chbDisableImage.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      public final void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
      }
    });

    final CheckBox chbExitDirectly = (CheckBox) layoutCheckBox.findViewById(2131099835);
    chbExitDirectly.setTextColor(ResourceManager.getInstance().getColor(78));
    chbExitDirectly.setButtonDrawable(ResourceManager.getInstance().getDrawable(10230));

    builder.setCustomView(layoutCheckBox);
    builder.setPositiveButton(2131296646, new DialogInterface.OnClickListener() {
      public final void onClick(DialogInterface dialoginterface, int i) {
        // The box only changes a setting. The activity finishes whether or not it is checked.
        if (chbExitDirectly.isChecked()) {
          Settings.getInstance().setFirstTimeAsking(false);
        }
        ModelBrowser.this.activity.finish();
      }
    });
    builder.setNeutralButton(2131296272, new DialogInterface.OnClickListener() {
      public final void onClick(DialogInterface dialoginterface, int i) {
        dialoginterface.dismiss();
      }
    });
    builder.create().show();
  }

  public void showConfirmDialog2() {
    UCAlertDialog.Builder builder = new UCAlertDialog.Builder(this.activity, true);
    builder.setTitle(2131296780);
    builder.setMessage(2131296725);
    builder.setPositiveButton(2131296646, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        ModelBrowser.this.activity.finish();
      }
    });
    builder.setNeutralButton(2131296272, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int whichButton) {
        dialog.dismiss();
      }
    });
    builder.create().show();
  }

  public BitmapHolder loadDefaultIcon() {
    BitmapHolder icon = null;
    // Decoding failures, including running out of memory, give null instead of an exception, so
    // callers must handle null.
    try {
      icon = BitmapHolder.decodeResource(activity.getResources(), R.drawable.app_icon);
    } catch (Exception e) {
    } catch (OutOfMemoryError e) {
    }
    return icon;
  }

  public void setZoom(Object param) {
    try {
      // param must be an Integer; any other type throws and the call does nothing.
      int direction = (Integer) param;
      WebViewJUC webView = getCurrentWebView();
      if (webView != null) {
        webView.setRollDirection(direction);
      } else {
        // Exact class match, so subclasses of WebViewZoom are not handled.
        if ((currentView != null) && (currentView.getClass() == WebViewZoom.class)) {
          ((WebViewZoom) currentView).emulateShiftHeldCompat();
        }
      }
    } catch (Exception e) {
    }
  }

  protected void updateUrlDisplay(String url, String pendingUrl) {
    // A null url means "use the current view's URL". The second check below covers a view that
    // reports null.
    if (url == null) {
      if ((currentView != null) && (currentView instanceof WebViewJUC)) {
        url = ((WebViewJUC) currentView).getUrl();
      } else if (currentView instanceof WebViewZoom) {
        url = ((WebViewZoom) currentView).getUrl();
      } else {
        url = "";
      }
    }
    if (url == null) {
      url = "";
    }

    // Consumers get the filtered URL, never the raw one.
    url = PageManager.getInstance().filterUrl(url);
    if (menuDialog != null) {
      menuDialog.setCurrentUrl(url);
    }
    if (fullScreenBar != null) {
      fullScreenBar.setUrl(url);
    }
  }

  public void showDriftEditText(Object param) {
    if (param == null) {
      return;
    }
    try {
      // Added before the bundle is parsed, so the view exists even if the request is later
      // rejected.
      addDriftEditText();
      Bundle bundle = (Bundle) param;
      String x = bundle.getString("x");
      String y = bundle.getString("y");
      String width = bundle.getString("width");
      String height = bundle.getString("height");
      String isSingleLine = bundle.getString("single");
      String text = bundle.getString("text");
      String textSize = bundle.getString("textsize");
      String bg = bundle.getString("backgroundColor");
      String textColor = bundle.getString("textColor");
      boolean isPassword = bundle.getBoolean("password");
      int maxLength = bundle.getInt("maxlength");
      // These five keys are required, otherwise the request is dropped. Any parse failure is
      // swallowed by the outer catch, which also drops the request.
      if ((x == null) || (y == null) || (width == null) || (height == null) || (isSingleLine == null)) {
        return;
      }
      int ix = Integer.parseInt(x);
      int iy = Integer.parseInt(y);
      int iw = Integer.parseInt(width);
      int ih = Integer.parseInt(height);
      int is = Integer.parseInt(isSingleLine);
      int bgColor = Integer.parseInt(bg);
      int txtColor = Integer.parseInt(textColor);
      boolean isSL = (is == 1);
      // Defaults to 16 when no size is given. An unparsable size falls back to the page text size.
      int textsize = 16;
      if (textSize != null) {
        try {
          textsize = Integer.parseInt(textSize);
        } catch (Exception e) {
          textsize = PageManager.getInstance().getTextSize();
        }
      }
      // Exact class checks: only the main page or a plain WebViewJUC can host the floating edit
      // text, not subclasses.
      if (((currentView.getClass() != ViewMainpage.class) && (currentView.getClass() != WebViewJUC.class))
          || (driftEditText == null)) {
        return;
      }
      driftEditText.setupInputFull(ix, iy, iw, ih, isSL, textsize, text, 0, 2, isPassword, maxLength, bgColor,
          txtColor);
      bringControlsToFront();
    } catch (Exception e) {
    }
  }

  public void sendSms(String num, String sms) {
    // num goes into the smsto: URI and sms becomes the prefilled body.
    String sms_body = num;
    Uri uri = Uri.parse("smsto:" + sms_body);
    Intent intent = new Intent("android.intent.action.SENDTO", uri);
    intent.putExtra("sms_body", sms);
    activity.startActivity(intent);
  }

  public void openFileChooser(Object param) {
    if (param != null) {
      // Expects at least four elements: os (Integer), max length (Integer), MIME type (String) and
      // capture (Boolean). Shorter arrays are ignored, and a wrong element type throws.
      Object[] args = (Object[]) param;
      if (args.length >= 4) {
        int os = (Integer) args[0];
        int maxlength = (Integer) args[1];
        String mimetype = (String) args[2];
        boolean capture = ((Boolean) args[3]).booleanValue();
        // Requests that arrive within 500 ms of the last accepted one are dropped, so a double tap
        // opens only one chooser. The timestamp is updated only for accepted requests.
        if (System.currentTimeMillis() - lastChooseTime >= 500L) {
          lastChooseTime = System.currentTimeMillis();
          if (1 == os) {
            if (UcCamera.isSupported()) {
              Intent intent = new Intent(activity.getBaseContext(), ActivityCamera.class);
              intent.putExtra("file_maxlength", maxlength);
              // Request code 3 is handled in onActivityResult, which hands the returned bytes to
              // the current web view.
              activity.startActivityForResult(intent, 3);
            } else {
              Intent intent = new Intent(activity, ActivityChooseFile.class);
              intent.putExtra("file_choose_state", 1);
              intent.putExtra("file_maxlength", maxlength);
              intent.putExtra("file_should_filt", false);
              intent.putExtra("file_type", mimetype);
              // Request code 2 is handled in onActivityResult, which passes the chosen path and
              // name to onFileChosen.
              activity.startActivityForResult(intent, 2);
            }
          } else if (getCurrentWebView() != null) {
            if ((UcCamera.isSupported()) || (capture)) {
              showCaptureChooser(maxlength, mimetype, capture);
            } else {
              Intent intent = new Intent(activity, ActivityChooseFile.class);
              intent.putExtra("file_choose_state", 1);
              intent.putExtra("file_maxlength", maxlength);
              intent.putExtra("file_type", mimetype);
              intent.putExtra("file_should_filt", false);
              activity.startActivityForResult(intent, 2);
            }
          }
        }
      }
    }
  }

  public void setWindowFlag(boolean windowFlag) {
    if (webWindow != null) {
      webWindow.setWindowFlag(windowFlag);
    }
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    Bundle bundleData = null;
    switch (requestCode) {
    case 1:
      if (webWindow != null) {
        webWindow.onResumeWindow();
        if ((-1 == resultCode) && (data != null)) {
          bundleData = data.getExtras();
          if (bundleData != null) {
            String url = bundleData.getString("URL");
            boolean is_new_window = bundleData.getBoolean("IS_NEW_WINDOW");
            boolean is_home_window = bundleData.getBoolean("IS_HOME_WINDOW");
            if (url != null) {
              if (true == is_home_window) {
                webWindow.loadHomeUrl(url);
              } else if (!is_new_window) {
                loadUrl(url);
              } else {
                windowManager.createWindowWithUrl(url);
              }
            }
          }
        }
      }
      break;
    case 2: {
      if (data != null) {
        bundleData = data.getExtras();
        if (bundleData != null) {
          String path = bundleData.getString("choose_file_path");
          String filename = bundleData.getString("choose_file_name");
          onFileChosen(path, filename);
        }
      }
      // Runs whatever the result, even on cancel, so the web view always hears that the file
      // choice has ended.
      WebViewJUC currentWeb = getCurrentWebView();
      if (currentWeb != null) {
        currentWeb.onFileChooseFinished();
      }

      break;
    }
    case 0:
      if ((-1 == resultCode) && (data != null)) {
        bundleData = data.getExtras();
        if (bundleData != null) {
          String url = bundleData.getString("URL");
          boolean is_new_window = bundleData.getBoolean("IS_NEW_WINDOW");
          boolean is_home_window = bundleData.getBoolean("IS_HOME_WINDOW");
          boolean is_new_window_search = bundleData.getBoolean("IS_NEW_WINDOW_SEARCH");
          if (url != null) {
            // The favourites link is answered with a message instead of being loaded as a URL,
            // whatever the window flags say.
            if (url.startsWith("ext:lp:lp_favor")) {
              postMessage(49);
            } else if (true == is_home_window) {
              // The bar state is refreshed only when leaving a view other than the main page.
              if (currentView != null && currentView.getClass() != ViewMainpage.class) {
                refreshBarState2();
              }
              if (webWindow != null) {
                webWindow.loadHomeUrl(url);
              }
            } else if ((is_new_window) || (is_new_window_search)) {
              // A search that asks for a new window falls back to the current window when no more
              // windows can be added. A plain new-window request is passed on as it is.
              if ((true == is_new_window_search) && (!windowManager.canAddWindow())) {
                loadUrl(url);
              } else {
                windowManager.createWindowWithUrl(url);
              }
            } else {
              loadUrl(url);
            }
          }
        }
      }

      break;
    case 3: {
      // RESULT_CANCELED (0) ends quietly; any other result that is not RESULT_OK shows the failure
      // toast.
      if (-1 == resultCode) {
        if (data != null) {
          byte[] binaryData = null;
          try {
            bundleData = data.getExtras();
            if (bundleData != null) {
              binaryData = bundleData.getByteArray("buffer");
              if (binaryData != null) {
                WebViewJUC webView = getCurrentWebView();
                // With no current web view there is nothing to upload to, and the finish notice
                // below is skipped as well.
                if (webView == null) {
                  return;
                }
                webView.setUploadData(binaryData);
              }
            }
          } catch (Exception e) {
            Toast.makeText(activity, R.string.insert_media_file_fail, Toast.LENGTH_LONG).show();
          }
        }
      } else if (resultCode != 0) {
        Toast.makeText(activity, R.string.insert_media_file_fail, Toast.LENGTH_LONG).show();
      }
      WebViewJUC currentWeb = getCurrentWebView();
      if (currentWeb != null) {
        currentWeb.onFileChooseFinished();
      }
      break;
    }

    case 7:
      mainPage.resultReceiver.onActivityResult(7, 0, data);
      break;
    case 8:
      if (-1 == resultCode) {
        refreshBarState2();
      }

      break;
    case 4:
      if ((-1 == resultCode) && (data != null)) {
        bundleData = data.getExtras();
        if (bundleData != null) {
          int oldAttribute = bundleData.getInt("select");
          String name = null;
          try {
            name = PageManager.getInstance().getPendingName();
            // Names starting with "ext:" are internal pages and are not shared. The browser mode
            // must be set before loadUrl so the share page picks it up.
            if ((name != null) && (name.length() > 0) && (!name.startsWith("ext:"))) {
              PageManager.getInstance().setBrowserMode((byte) oldAttribute);
              loadUrl("ext:sharepage");
              String statNamePrefix = PageManager.getInstance().getStatNamePrefix();
              if ((statNamePrefix != null) && (statNamePrefix.length() > 0)) {
                StatStore.increment(2, statNamePrefix);
              }
            }
          } catch (Exception e) {
            return;
          }
        }
      }

      break;
    case 5:
      if (-1 == resultCode) {
        // Upload results apply only when the current view is a WebViewZoom that has an upload
        // handler. Type 2 here is a picture and type 1 below is a file.
        if (webWindow.getCurrentView() instanceof WebViewZoom) {
          WebViewZoom cv = (WebViewZoom) webWindow.getCurrentView();
          if (cv.getUploadHandler() != null) {
            cv.getUploadHandler().setType(2);
            cv.getUploadHandler().processPicData(data);
          }
        }
      } else if (resultCode != 0) {
        Toast.makeText(activity, R.string.insert_media_file_fail, Toast.LENGTH_LONG).show();
      }
      break;
    case 6:
      if (webWindow.getCurrentView() instanceof WebViewZoom) {
        WebViewZoom cv = (WebViewZoom) webWindow.getCurrentView();
        if (cv.getUploadHandler() != null) {
          cv.getUploadHandler().setType(1);
          cv.getUploadHandler().processFileData(data);
        }
      }
    }
  }

  public void onConfigurationChanged(Configuration newConfig) {
    if (peekInstance() != null) {
      // Posted before any layout work so the view can react to the configuration change first.
      peekInstance().postMessage(83, 0, Boolean.valueOf(false));
    }
    onStateChanged();
    updateDriftEditVisibility();
    if (windowManager != null) {
      windowManager.markCurrentWindow();
    }
    boolean isRepairReaderMode = false;
    // webWindow or its current view may be null here; reader mode then stays false.
    try {
      isRepairReaderMode = webWindow.isRepairReaderMode(webWindow.getCurrentView());
    } catch (NullPointerException e) {
    }
    if (menuDialog != null) {
      menuDialog.resetState();
      menuDialog.refreshLayout();
    }
    // Both search dialogs are created on demand, because the calls that follow dereference them.
    if (webSearchDialog == null) {
      showWebSearch();
    }
    webSearchDialog.onConfigurationChanged(newConfig);
    if (schSearchDialog == null) {
      showSchSearch();
    }
    schSearchDialog.onOrientationChanged(newConfig);
    if ((mainPage != null) && (mainPage.getChannelLayout() != null)) {
      mainPage.getChannelLayout().refresh();
    }

    // The main bar is detached and added again so it lays out for the new configuration.
    if ((mainBarContainer != null) && (mainBar != null)) {
      mainBarContainer.removeAllViews();
      onLoadStateChanged();
      themeManager.getDimensionPixelSize(2131230734);
      new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
          RelativeLayout.LayoutParams.FILL_PARENT);
      mainBarContainer.addView(mainBar);
      // The full-screen bar is rebuilt, not reused. Its URL and layout params are carried over to
      // the new instance, and full width with wrapped height is the fallback when it had no
      // params.
      if (fullScreenBar != null) {
        rootLayout.removeView(fullScreenBar);
        String url = fullScreenBar.getUrl();
        controlBarParams = (RelativeLayout.LayoutParams) fullScreenBar.getLayoutParams();
        fullScreenBar.removeAllViews();
        fullScreenBar.destroyDrawingCache();
        fullScreenBar = new ViewControlBarFullScreen(activity, false);
        fullScreenBar.setVisibility(View.VISIBLE);
        fullScreenBar.setUrl(url);
        menuDialog.setOfflineItem(true);
        if (controlBarParams == null) {
          controlBarParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
              RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        rootLayout.addView(fullScreenBar, controlBarParams);
        // The new bar starts with default button states, so back, forward and back-state are
        // copied from the current window.
        fullScreenBar.updateBackButton(canGoBack(), isWindowLoading());
        fullScreenBar.setForwardEnabled(canGoForward());
        fullScreenBar.setBackButtonState(webWindow.getBackState());
        hideBottomBar();
        ViewMainBar.setMenuHidden(isRepairReaderMode);
      }
    }
    if (fullScreenBar != null) {
      fullScreenBar.setRefreshEnabled(isRepairReaderMode);
    }
    System.gc();
  }

  public boolean onContextItemSelected(MenuItem item) {
    final int id = item.getItemId();
    String[] shareInfo;

    if (currentView instanceof WebViewZoom) {
      WebViewZoom view = (WebViewZoom) currentView;
      WebView.HitTestResult result = view.getHitTestResult();
      String hitTestResultExtras = result.getExtra();
      int hitTestResultType = result.getType();
      HashMap<String, WebViewZoom> map = new HashMap<String, WebViewZoom>();
      map.put("webview", view);
      // The message carries the clicked view under "webview" so the handler for message 71 knows
      // which view it came from. arg1 holds the menu id.
      Message msg = mHandler.obtainMessage(71, id, 0, map);
      switch (id) {
      case 655361:
      case 655363:
      case 655369:
        view.requestFocusNodeHref(msg);
        break;
      case 655362:
        postMessage(11, "InLink:" + hitTestResultExtras);
        break;
      case 655364:
        if (windowManager != null) {
          windowManager.createWindowWithUrl(null);
        }
        StatStore.increment(0, StatStore.keyC08);
        break;
      case 655365:
        // Type 5 is an image hit (HitTestResult.IMAGE_TYPE). Its URL is taken straight from the
        // hit test; other hit types resolve the link through requestFocusNodeHref.
        if (5 == hitTestResultType) {
          pendingLinkUrl = hitTestResultExtras;
          Intent intent = new Intent();
          intent.setAction("COM.UC.NEWBOOKMARK");
          String filename = webWindow.getTitle();
          String url = webWindow.getUrl();
          int pageAttribute = webWindow.getPageAttribute();
          intent.putExtra("filename", filename);
          intent.putExtra("path", url);
          intent.putExtra("page_attribute", pageAttribute);
          intent.setClass(activity, ActivityBookmarkEx.class);
          activity.startActivity(intent);
          StatStore.increment(0, StatStore.keyC15);
        } else {
          view.requestFocusNodeHref(msg);
        }
        break;
      case 655366:
        if (5 == hitTestResultType) {
          pendingLinkUrl = hitTestResultExtras;
          showPageInfo();
          StatStore.increment(0, StatStore.keyC24);
        } else {
          view.requestFocusNodeHref(msg);
        }
        break;
      case 655367: {
        view.requestFocusNodeHref(msg);
        String title = activity.getResources().getString(2131296263);
        pendingLinkUrl = hitTestResultExtras;
        if ((pendingLinkUrl == null) || (pendingLinkUrl.trim().length() == 0)) {
          Toast.makeText(activity, R.string.copy_fail, Toast.LENGTH_SHORT).show();
          return false;
        }

        // A missing or blank title becomes "", so the shared text starts with a space.
        String titlefornocode = (String) msg.getData().get("title");
        if ((titlefornocode == null) || (titlefornocode.trim().length() == 0)) {
          titlefornocode = "";
        }
        // Share payload: [0] is "title url suffix" for plain text, [1] is the title and [2] is the
        // URL. Message 94 with arg1 0 marks a text share; arg1 1 marks an image URI.
        shareInfo = new String[3];
        shareInfo[0] = titlefornocode + " " + pendingLinkUrl + " " + title;
        shareInfo[1] = titlefornocode;
        shareInfo[2] = pendingLinkUrl;
        postMessage(94, 0, shareInfo);
        break;
      }
      case 655368:
        closeCurrentWindow2();
        StatStore.increment(0, StatStore.keyC13);
        break;
      case 655371:
        postMessage(81);
        break;
      case 655372:
        if (hitTestResultExtras != null) {
          String[] downloadInfo = new String[5];
          downloadInfo[0] = hitTestResultExtras;
          downloadInfo[1] = view.getUrl();
          // The sync manager instance is created before CookieManager is used.
          CookieSyncManager.createInstance(activity.getApplicationContext());
          downloadInfo[2] = CookieManager.getInstance().getCookie(hitTestResultExtras);
          // When the link URL has no cookies, the cookies of the page it sits on are sent instead.
          if ((downloadInfo[2] == null) || (downloadInfo[2].length() == 0)) {
            downloadInfo[2] = CookieManager.getInstance().getCookie(view.getUrl());
          }
          // downloadInfo layout: [0] link URL, [1] page URL, [2] cookies, [3] guessed file name,
          // [4] source tag.
          downloadInfo[3] = URLUtil.guessFileName(hitTestResultExtras, null, null);
          downloadInfo[4] = "down:webkit";
          downloadFromWebkit(downloadInfo);
        }
        break;
      default:
        break;
      }
    } else if ((currentView instanceof WebViewJUC) || (currentView == mainPage)) {
      WebViewJUC view;
      if (currentView == mainPage) {
        view = ((ViewMainpage) currentView).getWebView();
      } else if (currentView instanceof WebViewJUC) {
        view = (WebViewJUC) currentView;
      } else {
        view = null;
      }
      // Only 589828 and 589832 may go on without a view, because their cases open or close a
      // window and never touch it; every other id below dereferences view.
      if ((view == null) && (589828 != id) && (589832 != id)) {
        return false;
      }

      switch (id) {
      case 262145:
        if (windowManager != null) {
          String channelUrl = mainPage.getChannelKey();
          if (channelUrl != null) {
            windowManager.createWindowWithUrl(channelUrl);
          }
        }
        break;
      case 262146:
      case 589828:
      case 720900:
        if (windowManager != null) {
          windowManager.createWindowWithUrl(null);
        }
        StatStore.increment(0, StatStore.keyC08);
        break;
      case 262148:
        if (windowManager != null) {
          String channelUrl = mainPage.getChannelKey();
          if (channelUrl != null) {
            windowManager.openNewWindow(channelUrl);
          }
        }
        break;
      case 262152:
      case 589832:
      case 720897:
        closeCurrentWindow2();
        StatStore.increment(0, StatStore.keyC13);
        break;
      case 589825:
        if ((currentView != null) && (currentView.getClass() == WebViewJUC.class)) {
          createDownloadDialog().show();
        }
        break;
      case 589826:
        view.enterSelectMode();
        StatStore.increment(0, StatStore.keyC28);
        break;
      case 589827:
        if ((webWindow != null) && (1 != webWindow.getPageAttribute())) {
          postMessage(11, "ext:download:ser:");
        } else {
          postMessage(11, "ext:download");
        }
        StatStore.increment(0, StatStore.keyDownloadManager);
        break;
      case 589829: {
        Intent intent = new Intent();
        intent.setAction("COM.UC.NEWBOOKMARK");
        intent.setClass(activity, ActivityBookmarkEx.class);

        String currentTitle = webWindow.getTitle();
        String currentUrl = webWindow.getUrl();
        int pageAttribute = webWindow.getPageAttribute();
        intent.putExtra("filename", currentTitle);
        intent.putExtra("path", currentUrl);
        intent.putExtra("page_attribute", pageAttribute);

        activity.startActivity(intent);
        StatStore.increment(0, StatStore.keyC15);
        break;
      }
      case 589830:
        showPageInfo();
        StatStore.increment(0, StatStore.keyC24);
        break;
      case 589831: {
        // Focus type 0 shares an image, 1 the focused link and 2 the whole page. Text shares need
        // a non-blank URL or they end with a toast and return false.
        switch (view.getFocusType()) {
        case 0: {
          Uri imgUri = prepareShareImage();
          if (imgUri == null) {
            Toast.makeText(activity, R.string.share_error, Toast.LENGTH_SHORT).show();
            return false;
          }
          pendingLinkUrl = view.getFocusImageUrl();
          String title = view.getFocusText();

          // Unlike the link and page cases, a null title is left null here.
          if ((title != null) && (title.trim().length() == 0)) {
            title = "";
          }
          postMessage(94, 1, imgUri);
          break;
        }

        case 1: {
          String suffix = activity.getResources().getString(2131296263);
          pendingLinkUrl = view.getFocusLinkUrl();
          if ((pendingLinkUrl == null) || (pendingLinkUrl.trim().length() == 0)) {
            Toast.makeText(activity, R.string.copy_fail, Toast.LENGTH_SHORT).show();
            return false;
          }

          String title = view.getFocusText();
          if ((title == null) || (title.trim().length() == 0)) {
            title = "";
          }
          shareInfo = new String[3];
          shareInfo[0] = title + " " + pendingLinkUrl + " " + suffix;
          shareInfo[1] = title;
          shareInfo[2] = pendingLinkUrl;
          postMessage(94, 0, shareInfo);
          break;
        }

        case 2: {
          String suffix = activity.getResources().getString(2131296263);
          pendingLinkUrl = view.getUrl();
          String themeValue = view.getTitle();
          if ((pendingLinkUrl == null) || (pendingLinkUrl.trim().length() == 0)) {
            Toast.makeText(activity, R.string.copy_fail, Toast.LENGTH_SHORT).show();
            return false;
          }
          if ((themeValue == null) || (themeValue.trim().length() == 0)) {
            themeValue = "";
          }
          shareInfo = new String[3];
          shareInfo[0] = themeValue + " " + pendingLinkUrl + " " + suffix;
          shareInfo[1] = themeValue;
          shareInfo[2] = pendingLinkUrl;
          postMessage(94, 0, shareInfo);
          break;
        }

        default:
          break;
        }
        break;
      }
      case 589833:
      case 720898: {
        if (windowManager != null) {
          String currentUrl = view.getFocusLinkUrl();
          if ((currentUrl != null) && (currentUrl.length() != 0)) {
            String ext = "InLink:";
            if (true == view.isWapPage()) {
              ext = ext + LINK_PREFIX_WAP + currentUrl;
            } else if (view.isForceUseJuc()) {
              ext = ext + LINK_PREFIX_DISABLE_RECODING + currentUrl;
            } else {
              ext = ext + currentUrl;
            }
            ext = ext + "open_window_by_link:";
            String absPath = findLocalPath(ext);

            // When findLocalPath resolves the link to a path, the link is downloaded rather than
            // opened in a new window.
            if (absPath != null) {
              startDownload(buildDownloadParams(ext, absPath));
            } else {
              windowManager.openNewWindow(ext);
            }
          }
        }
        StatStore.increment(0, StatStore.keyC10);
        break;
      }
      case 589834:
      case 720899:
        if (activity != null) {
          if (schSearchDialog == null) {
            showSchSearch();
          }
          schSearchDialog.showWithQueryFast(view.getFocusText());
          StatStore.increment(0, StatStore.keyC04);
        }
        break;
      case 589835:
        postMessage(81, Integer.valueOf(0));
        break;
      case 589836:
      case 720901: {
        String currentUrl = view.getFocusLinkUrl();
        if ((currentUrl != null) && (currentUrl.length() != 0)) {
          String ext = "InLink:";
          if (true == view.isWapPage()) {
            ext = ext + LINK_PREFIX_WAP + currentUrl;
          } else if (view.isForceUseJuc()) {
            ext = ext + LINK_PREFIX_DISABLE_RECODING + currentUrl;
          } else {
            ext = ext + currentUrl;
          }
          ext = ext + "open_window_by_link:";
          String absPath = findLocalPath(ext);

          if (absPath != null) {
            startDownload(buildDownloadParams(ext, absPath));
          } else {
            windowManager.createWindowWithUrl(ext);
          }
          StatStore.increment(0, StatStore.keyC09);
        }
        break;
      }
      case 589837:
        if (this.currentView instanceof WebViewJUC) {
          WebViewJUC jucView = (WebViewJUC) (this.currentView);
          if (jucView == null) {
            return true;
          }
          String selectHtml = jucView.getFocusImageUrl();
          if (selectHtml != null) {
            postMessage(11, selectHtml);
          }
        }
        break;
      default:
        break;
      }
    }

    return true;
  }
}

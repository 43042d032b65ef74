package com.uc.browser2;

import app.ui.Listener;
import com.uc.page.BrowserCallback;
import java.io.DataInputStream;
import java.util.Vector;

public class BrowserController extends KeyCanvas implements Listener {
   public static int viewWidth = 0;
   public static int barWidth = 0;
   public static int barBottom = 0;
   public static byte barTop = 0;
   public static long lastCommandTime;
   public DataInputStream dataIn;
   public Vector windows = new Vector(4);
   public BrowserWindow activeWindow = null;
   public int currentIndex = -1;
   public BrowserCallback host = null;

   /**
    * Handles internal commands and special URLs. Returns true when the URL was consumed here.
    */
   public boolean handleUrl(Object[] request, Object[] context) {
      String url = (String)request[0];
      String referer = (String)request[1];
      String target = (String)request[2];
      String postData = (String)request[3];
      String charset = (String)request[4];
      String[] paramNames = (String[])request[5];
      String[] paramValues = (String[])request[6];
      String[] headerNames = (String[])request[7];
      String[] headerValues = (String[])request[8];
      int[] flags = (int[])request[9];
      String anchor = (String)request[10];
      int requestType = flags[0];
      int requestSource = flags[1];
      int requestOption = flags[2];
      int requestExtra = flags[3];
      int[] state = (int[])context[2];
      BrowserWindow window = (BrowserWindow)context[0];
      int loadMode = state[0];
      DataCodec page = (DataCodec)context[1];
      boolean handled;
      if(!UrlCodec.isValidUrl(url)) {
         handled = true;
      } else if(this.isSpecialUrl(url)) {
         handled = true;
      } else if(this.handleRtspUrl(url)) {
         handled = true;
      } else if(this.handleSmsUrl(url)) {
         handled = true;
      } else if(url != null && url.startsWith("ext:dwsafe:comment")) {
         String[] parts = StringUtil.split(url, "||");
         if(parts != null && parts.length == 3) {
            try {
               this.showResourceDialog(window, parts[1], parts[2]);
            } catch (Exception e) {
            }
         }

         handled = true;
      } else if(url != null && url.startsWith("ext:dwsafe:scan")) {
         String[] parts = StringUtil.split(url, "||");
         if(parts != null && parts.length == 3) {
            try {
               this.sendResourceRequest(window, parts[1], parts[2]);
            } catch (Exception e) {
            }
         }

         handled = true;
      } else if(url != null && url.startsWith("u:")) {
         String[] names = null;
         String[] values;
         if(url.equals("u:bsc")) {
            names = new String[]{"command"};
            values = new String[]{"favo"};
         } else if(url.equals("u:bsd")) {
            names = new String[]{"command"};
            values = new String[]{"downloadFavo"};
         } else if(url.equals("u:bsu")) {
            String[] entries = BookmarkManager.loadAllEntryStrings();
            names = new String[entries.length + 2];
            values = new String[entries.length + 2];
            names[0] = "command";
            values[0] = "uploadFavo";
            names[1] = "protocol";
            values[1] = "20091212";
            names[2] = "favoData";
            values[2] = entries[0];

            for(int i = 3; i <= entries.length + 1; ++i) {
               names[i] = "favoData" + (i - 1);
               values[i] = entries[i - 2];
            }
         } else if(url.equals("u:cc")) {
            names = new String[]{"command"};
            values = new String[]{"delck"};
         } else {
            values = null;
         }

         if(names != null && values != null) {
            request[5] = names;
            request[6] = values;
            request[0] = "";
            flags[0] = 0;
            this.submitRequest(request, context);
         }

         handled = true;
      } else if(url != null && url.startsWith("ext:") && loadMode != -2) {
         if("ext:bmk".equals(url)) {
            this.dispatchKey((byte)4);
         } else if("ext:shortcut_key".equals(url)) {
            request[0] = "ext:lp:lp_help#key";
            this.submitRequest(request, context);
         } else if("ext:friend".equals(url)) {
            this.dispatchKey((byte)42);
         } else if("ext:sms".equals(url)) {
            this.onCommand((byte)43, (byte)-1, request);
         } else if(!"ext:startpage".equals(url)) {
            if("ext:back".equals(url)) {
               if(window == null || window.getListener() == null || window.getListener().canNavigate(-1)) {
                  this.dispatchKey((byte)12);
               }
            } else if("ext:upload_favo".equals(url)) {
               request[0] = "u:bsu";
               this.submitRequest(request, context);
            } else if("ext:dwsave".equals(url)) {
               this.onCommand((byte)103, (byte)-1, page);
            } else if("ext:ds".equals(url)) {
               this.onCommand((byte)105, (byte)-1, page);
            } else if("ext:pagesave".equals(url)) {
               this.onCommand((byte)108, (byte)-1, page);
            } else if(url.startsWith("ext:dwbywap:")) {
               this.dispatchAction(window, new String[]{StringUtil.split(url.substring(url.indexOf("||") + "||".length()), "||")[0]}, (byte)1);
            } else if(url.startsWith("ext:add_dl/")) {
               this.dispatchAction(window, this.parseAddDownload("ext:add_dl/", url), (byte)0);
            } else if(url.startsWith("ext:uc_dw:")) {
               this.handleUcDwCommand(window, url);
            } else if(url.startsWith("ext:uc_android_dw:")) {
               this.handleDownloadUrl(window, url);
            } else if(url.equals("ext:refresh")) {
               this.reloadWindow(window);
            } else if(url.equals("ext:close_window")) {
               if(window == null || window.getListener() == null || window.getListener().isCancelled()) {
                  this.closeActiveTab();
                  this.addPendingFlags();
               }

               this.addPendingFlags();
            } else if(url != null) {
               if(url.startsWith("ext:a:")) {
                  request[0] = url.substring("ext:a:".length());
                  flags[0] = 1;
                  this.submitRequest(request, context);
               } else if(url.startsWith("ext:e:")) {
                  request[0] = url.substring("ext:e:".length());
                  flags[0] = 0;
                  this.submitRequest(request, context);
               } else if(!url.startsWith("ext:as:") && !url.startsWith("ext:es:")) {
                  if(url.startsWith("ext:asb:")) {
                     int length = "ext:asb:".length();
                     flags[0] = 0;
                     request[0] = "t:asb:" + url.substring(length);
                     this.submitRequest(request, context);
                  } else if(url.equals("ext:trafficstatpage")) {
                     BrowserWindow targetWindow;
                     if(window != null) {
                        targetWindow = window;
                     } else {
                        targetWindow = this.getSelectedTab();
                     }

                     if(window != this.getSelectedTab()) {
                        for(int i = 0; i < this.windows.size(); ++i) {
                           if((BrowserWindow)this.windows.get(i) == window) {
                              this.currentIndex = i;
                              break;
                           }
                        }
                     }

                     DataCodec current = targetWindow.getCurrentPage();
                     DataCodec statPage;
                     boolean isNewPage;
                     if(current != null && "ext:trafficstatpage".equals(current.url)) {
                        this.readTrafficStat(current, targetWindow);
                        if(window.getListener() != null) {
                           window.getListener().onRefresh();
                        }

                        statPage = null;
                        isNewPage = false;
                     } else {
                        statPage = this.readTrafficStat((DataCodec)null, targetWindow);
                        isNewPage = true;
                     }

                     if(statPage != null) {
                        if(statPage.getTitle() != null && statPage.getTitle().length() > 0 && window != null && window.getListener() != null) {
                           window.getListener().canHandle(statPage.getTitle());
                        }

                        if(isNewPage) {
                           targetWindow.refreshPage(statPage);
                        }
                     }

                     window.resetCommands();
                     window.hasPendingSuggest(statPage);
                     if(window.getListener() != null && url.equals("ext:trafficstatpage")) {
                        window.getListener().isSupported(99);
                        if(window != null && window.getListener() != null) {
                           window.getListener().setInteractive(true);
                        }
                     }

                     this.addPendingFlags();
                  } else if(url.startsWith("ext:lp:")) {
                     String name = url.substring("ext:lp:".length(), url.length());
                     int hashIndex = name.indexOf(35);
                     if(hashIndex != -1) {
                        name = name.substring(0, hashIndex);
                     }

                     BrowserWindow targetWindow;
                     if(window != null) {
                        targetWindow = window;
                     } else {
                        targetWindow = this.getSelectedTab();
                     }

                     if(window != this.getSelectedTab()) {
                        for(int i = 0; i < this.windows.size(); ++i) {
                           if((BrowserWindow)this.windows.get(i) == window) {
                              this.currentIndex = i;
                              break;
                           }
                        }
                     }

                     DataCodec localPage;
                     if(name != null && ("ext:lp:" + name).equals(targetWindow.getCurrentPage().url) && hashIndex > 0) {
                        localPage = null;
                     } else {
                        localPage = this.findLinkPage(name);
                        if(localPage == null) {
                           localPage = this.loadLocalPage(name, targetWindow);
                        }
                     }

                     if(localPage != null) {
                        if(localPage.getTitle() != null && localPage.getTitle().length() > 0 && window != null && window.getListener() != null) {
                           window.getListener().canHandle(localPage.getTitle());
                        }

                        targetWindow.refreshPage(localPage);
                     }

                     if(hashIndex > 0) {
                        flags[0] = 0;
                        state[0] = -2;
                        this.submitRequest(request, context);
                     }

                     window.resetCommands();
                     window.hasPendingSuggest(localPage);
                     if(window.getListener() != null && (url.equals("ext:lp:lp_help") || url.equals("ext:lp:lp_about"))) {
                        window.getListener().isSupported(99);
                        if(window != null && window.getListener() != null) {
                           window.getListener().setInteractive(true);
                        }
                     }

                     this.addPendingFlags();
                  } else if(url.startsWith("ext:cp:")) {
                     this.addSearch(url.substring("ext:cp:".length(), url.length()), this);
                  } else if(url.startsWith("ext:sms")) {
                     String smsData = url.substring(8);
                     String[] smsArgs = new String[3];
                     String[] parts = StringUtil.tokenize(smsData, "|");
                     smsArgs[1] = parts.length > 0 && parts[0] != null?parts[0]:"";
                     smsArgs[0] = parts.length > 1 && parts[1] != null?parts[1]:"";
                     smsArgs[2] = parts.length > 2 && parts[2] != null?parts[2]:"";
                     this.onCommand((byte)41, (byte)-128, smsArgs);
                  } else if(url.startsWith("ext:wo:")) {
                     if(window != null && window.getListener() != null) {
                        String scheme = url.replace("ext:wo:", "");
                        window.getListener().hasScheme(scheme);
                     } else {
                        this.openNewWindow(url.substring(7));
                        this.addPendingFlags();
                     }
                  } else if(url.startsWith("ext:check_network")) {
                     this.dispatchKey((byte)39);
                  } else if(url.startsWith("ext:scan_addr_book:")) {
                     DataCodec current = window.getCurrentPage();
                     if(loadMode == -1 || current == null || !NaviParams.isTrustedUrl(current.url)) {
                        return true;
                     }

                     String address = url.substring("ext:scan_addr_book:".length(), url.length());
                     String[] urlParts = UrlCodec.parseUrl(address);
                     if(StringUtil.isEmpty(address) || urlParts[0].indexOf("vendor-a.example") == -1 && urlParts[0].indexOf("vendor-b.example") == -1) {
                        this.onUnsupported(BrowserApp.MISC_PROMPTS[116]);
                        return true;
                     }

                     request[0] = "t:addr:" + address;
                     flags[0] = 1;
                     if(window != null && window.getListener() != null) {
                        window.setCustomText(url);
                        window.checkPendingIds(request);
                        window.attachPageAt(context);
                        window.getListener().onAttach();
                        window.getListener().setMenuShown(true);
                        window.getListener().isSupported(0);
                        window.getListener().isSupported(1);
                     }
                  } else if(url.startsWith("ext:settings")) {
                     DataCodec current = window.getCurrentPage();
                     if(current == null || current.url == null) {
                        return false;
                     }

                     String[] urlParts = UrlCodec.parseUrl(current.url);
                     if(urlParts[0].indexOf(".vendor-a.example") != -1 || urlParts[0].indexOf(".vendor-b.example") != -1 || urlParts[0].indexOf(".vendor-c.example") != -1) {
                        int scanIndex = url.indexOf("/scan_before_dl");
                        if(scanIndex != -1 && url.indexOf("|false|", scanIndex) != -1) {
                           AppConfig.scanBeforeDownload = false;
                           AppConfig.saveSettings();
                           this.reloadResources();
                           this.clearWindows();
                           this.reloadResources();
                           this.getHost().showToast("\u4e0b\u8f7d\u524d\u626b\u63cf\u5df2\u7ecf\u5173\u95ed");
                           this.onUnsupported(BrowserApp.SETTINGS_LABELS[57]);
                        }

                        int naviIndex = url.indexOf("/navi_head");
                        if(naviIndex != -1) {
                           if(url.indexOf("|false|", naviIndex) != -1) {
                              AppConfig.naviHeadMode = 0;
                           } else if(url.indexOf("|true|", naviIndex) != -1) {
                              AppConfig.naviHeadMode = 1;
                           }

                           AppConfig.saveSettings();
                           this.getHost().clearView();
                        }
                     }
                  } else if(url.startsWith("ext:use_theme:")) {
                     this.onCommand((byte)15, (byte)-128, url.substring("ext:use_theme:".length()));
                  } else if(url.startsWith("ext:delete_theme:")) {
                     this.onCommand((byte)16, (byte)-128, url.substring("ext:delete_theme:".length()));
                  } else if(url.startsWith("ext:fl:")) {
                     int colonIndex = url.indexOf(58, "ext:fl:".length());
                     String interval = url.substring("ext:fl:".length(), colonIndex);
                     int valueStart = colonIndex + 1;
                     int nextColon = url.indexOf(58, colonIndex + 1);
                     if(nextColon == -1 || StringUtil.isEmpty(interval) || nextColon >= url.length() - 1) {
                        return true;
                     }

                     try {
                        int value = Integer.parseInt(url.substring(valueStart, nextColon));
                        if(this.getHost() != null && System.currentTimeMillis() - lastCommandTime >= StringUtil.parseInt(interval) * 1000) {
                           this.getHost().showNotice(StringUtil.formatNumber(value, 2));
                        }
                     } catch (Exception e) {
                     }

                     long intervalBytes = StringUtil.parseInt(interval) << 10;
                     ++nextColon;
                     request[0] = url.substring(nextColon, url.length());
                     this.submitRequest(request, context);
                  } else if(url.startsWith("ext:cf:")) {
                     String[] sections = StringUtil.tokenize(url.substring("ext:cf:".length()), "ext:cf:");
                     String title = null;
                     String fallbackUrl = null;
                     String okLabel;
                     String cancelLabel;
                     String okUrl;
                     String cancelUrl;
                     if(sections != null && sections.length > 0) {
                        if(sections.length > 1) {
                           fallbackUrl = sections[1];
                        }

                        String[] fields = StringUtil.tokenize(sections[0], "`");
                        if(fields != null && fields.length > 0) {
                           title = fields[0];
                           int colonIndex;
                           if(fields.length > 1 && fields[1] != null && (colonIndex = fields[1].indexOf(58)) != -1) {
                              okLabel = fields[1].substring(0, colonIndex);
                              okUrl = fields[1].substring(colonIndex + 1);
                           } else {
                              okLabel = null;
                              okUrl = null;
                           }

                           if(fields.length > 2 && fields[2] != null) {
                              int cancelColon = fields[2].indexOf(58);
                              if(cancelColon != -1) {
                                 cancelLabel = fields[2].substring(0, cancelColon);
                                 cancelUrl = fields[2].substring(cancelColon + 1);
                              } else {
                                 cancelLabel = null;
                                 cancelUrl = null;
                              }
                           } else {
                              cancelLabel = null;
                              cancelUrl = null;
                           }
                        } else {
                           okLabel = null;
                           cancelLabel = null;
                           cancelUrl = null;
                           okUrl = null;
                        }
                     } else {
                        fallbackUrl = null;
                        okLabel = null;
                        cancelLabel = null;
                        cancelUrl = null;
                        okUrl = null;
                     }

                     request[0] = StringUtil.isNotEmpty(okUrl)?UrlCodec.resolveUrl(page.url, okUrl):fallbackUrl;
                     Object[] cancelRequest = new Object[request.length];
                     System.arraycopy(request, 0, cancelRequest, 0, cancelRequest.length);
                     cancelRequest[0] = StringUtil.isNotEmpty(cancelUrl)?UrlCodec.resolveUrl(page.url, cancelUrl):null;
                     ResourceLoadTask task = new ResourceLoadTask(this, request, context, cancelRequest, window);
                     if(window.getListener() != null) {
                        window.getListener().openWithListener(title, okLabel, cancelLabel, task);
                     }
                  } else if(url.startsWith("ext:dt_xhtml_page")) {
                     TreeNode tree = NaviParams.buildDialogRequest();
                     CacheUtil.readTree(this.dataIn, tree);

                     try {
                        DataCodec xhtmlPage = DataCodec.createDefault();
                        NaviParams.getInstance().buildPage(xhtmlPage, tree, (BrowserWindow)null);
                        window.refreshPage(xhtmlPage);
                        if(window.getListener() != null) {
                           window.getListener().canHandle(xhtmlPage.getTitle());
                           window.getListener().isSupported(99);
                        }

                        this.addPendingFlags();
                     } catch (Exception e) {
                     }
                  } else if(url.startsWith("ext:read_mode:")) {
                     request[0] = url.substring("ext:read_mode:".length());
                     ((int[])context[2])[0] = 15;
                     this.submitRequest(request, context);
                  } else if(window != null && window.getListener() != null) {
                     window.getListener().onDestroy();
                  }
               } else {
                  boolean isAs = url.startsWith("ext:as:");
                  int length = isAs?"ext:as:".length():"ext:es:".length();
                  int colonIndex = url.indexOf(58, length);
                  String target2 = url.substring(length, url.length());
                  if(-1 != colonIndex) {
                     String key = url.substring(length, colonIndex);
                     target2 = url.substring(colonIndex + 1, url.length());
                     if(key != null && key.length() > 0) {
                        Bookmarks.addCount(key, 1);
                     }
                  }

                  request[0] = target2;
                  flags[0] = isAs?1:0;
                  this.submitRequest(request, context);
               }
            }
         }

         handled = true;
      } else if(requestSource != 2 && (requestType == 1 || requestType == 0) && this.handleKeyRepeatOrHandle(url, window)) {
         handled = true;
      } else {
         boolean hasPostData = url != null && StringUtil.isNotEmpty(postData);
         boolean canScroll = true;
         if(context[3] != null) {
            DataCodec sourcePage = (DataCodec)context[3];
            if(sourcePage.getParent() != null && sourcePage.getParent().isFinished() && sourcePage.hasFlag(0)) {
               canScroll = false;
            }
         }

         if(!hasPostData && canScroll && loadMode != -1 && !window.getCurrentPage().isModeTwoFlag2() && this.scrollToAnchor(url, window)) {
            if(window != null && window.getListener() != null) {
               window.getListener().onStop();
            }

            handled = true;
         } else {
            handled = false;
         }
      }

      return handled;
   }

   public BrowserWindow getWindow(int index) {
      return this.windows != null && index >= 0 && index < this.windows.size()?(BrowserWindow)this.windows.get(index):null;
   }

   @Override
   public BrowserCallback getHost() {
      return this.host;
   }

   public final void close() {
      if(this.activeWindow != null) {
         ((ViewController)this.activeWindow.viewController).release();
      }
   }

   public final DataCodec loadLocalPage(String s, BrowserWindow window) {
      TreeNode tree = null;
      String name = s;
      DataCodec page;
      try {
         if(s.startsWith("ext:lp:")) {
            name = s.substring(7);
         }

         NaviParams.getInstance();
         tree = NaviParams.buildDialogRequest();
         Vector pages = CacheUtil.loadPages(this.getConfig(), name, tree, this);
         if(pages != null && pages.size() > 0) {
            tree = (TreeNode)pages.elementAt(0);
         } else {
            tree = null;
         }

         if(tree != null) {
            page = DataCodec.create(2, 4);
            page.setLastState(1);
            page.setUrl("ext:lp:" + name);
            page.flagsB |= 4;
            page.setFlag(9);
            page.setFlag(14);
            page.setBounds(0, barTop, viewWidth, barBottom - barTop);
            page.updateViewSize(barWidth, barBottom - page.lastX);
            NaviParams.getInstance().buildPage(page, tree, window);
         } else {
            page = null;
         }
      } catch (Exception e) {
         page = null;
      } finally {
         StringUtil.closeQuietly(tree);
      }

      if(page == null) {
         page = DataCodec.createDefault();
         if("ext:lp:lp_help".equals("ext:lp:" + name)) {
            this.showHelp(page, "h.htm", window);
         } else if("ext:lp:lp_history".equals("ext:lp:" + name)) {
            this.loadHistoryPage(page);
         }
      }

      return page;
   }
}

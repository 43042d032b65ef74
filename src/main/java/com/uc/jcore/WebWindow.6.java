package com.uc.jcore;

import com.uc.jcoreshell.JUCClientListener;
import com.uc.plugin.Plugin;

import solterix.javax.microedition.lcdui.Font;
import solterix.javax.microedition.lcdui.Image;

import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import lombok.SneakyThrows;

public class WebWindow {
  public static final int COLOR_INHERIT = -1577058305;

  public static final byte BASE_TYPE = 0x01;

  public static final byte TYPE_WRAP_END = 0x07;

  WebCanvas canvas = null;

  UCMenu menu = null;
  WebWindow parentWindow = null;
  WebWindow childWindow = null;

  UCCommand leftCommand = null;
  UCCommand rightCommand = null;

  UCMenu subMenu = null;

  public Hashtable attributes = new Hashtable();

  int pendingState = 0;

  public int currentPageIndex = -1;

  public NetworkEngine network = null;

  String title2 = null;
  int mode2 = 0;
  int scale = 1;

  public ControlCenterBase controlCenter = null;

  byte[] buffer = null;

  Image icon = null;
  Image background = null;

  byte loadState = 0;

  public boolean active = false;

  private byte focusedElementIndex = -1;
  private byte pendingParam = -1;
  private Object pendingObject = null;
  private byte altCode = -1;
  private byte altParam = -1;
  private Object altObject = null;

  // 0: idle, 1: request sent, 2: reset to idle on the next call
  private byte commandMode = 0;
  public byte displayMode = 0;

  public PageData currentPage = null;
  public JUCClientListener clientListener = null;

  public Vector childWindows = null;

  public Vector history;

  public final void dispatchElement(PageData pd, int i, GraphicsEngine gpe,
                                    WebCanvas wc, int v, int w, int longLine,
                                    int x, int y) {
    try {
      byte td = pd.elementTypes[i];
      byte ui = pd.elementSubTypes[i];
      // Elements are chosen by type and subtype. Unknown types draw nothing, and type 12 with
      // subtype 7 is skipped.
      switch (td) {
        case 4:
          if (ui == 0x00) {
            drawText(i, pd, gpe, wc, v, w, longLine, x);
          }
          else if (ui == 0x06) {
            drawButton(gpe, pd, i, y);
          }
          break;
        case 0:
          drawText(i, pd, gpe, wc, v, w, longLine, x);
          break;
        case 6:
          drawButton(gpe, pd, i, y);
          break;
        case 11:
          // The page bar is not drawn in canvas mode 3.
          if (canvas.mode != 3) {
            drawPageBar(gpe, pd, i);
          }
          break;
        case 27: //for drawing wta bar
          drawWtaBar(gpe, pd, i);
          break;
        case 12:
          if (ui != 0x07) {
            short tid = pd.formIndexes[i];
            FormElement fe = (FormElement) pd.formElements.
                elementAt(tid);
            switch (ui) {
              case -121:
              case 6:
              case 61:
              case 62:
                drawInputField(gpe, pd, fe, i);
                break;
              case -120:
                drawFormWidget(i, fe, pd, gpe);
                break;
              case 0x00: //draw normal text
              case 0x01: //draw normal text
                drawNormalText(gpe, pd, fe.value, i, ui);
                break;
              case 0x02: //draw anchor text
                drawAnchorText(gpe, pd, fe.state, i);
                break;
              case 0x03:
                drawLinkItem(gpe, pd, fe.state, i);
                break;
              case 0x08:
                drawButton(gpe, pd, i, y);
                break;
              case 0x0e:
                drawCheckbox(gpe, pd, fe, i);
                break;
              case 0x12: //for image vnd.wap.wbmp
                drawWbmpImage(gpe, pd, fe.value, i);
                break;
              case 0x1e: //draw combox
              case 0x1f:
                drawComboBox(gpe, pd, i);
                break;
              default:
                // When the title is empty, the value is shown instead.
                drawLabelText(gpe, pd, Common.isEmpty(fe.title) ? fe.value : fe.title, i, ui);
                break;
            }
          }
          break;
        case 0x2c:
          drawBlock(i, pd, gpe);
          break;
        case 0x2d:
          drawStyle(i, pd, gpe);
          break;
        case -125:
          drawCancelButton(gpe, pd, i);
          break;
        case -123: //return button
        case -122: //send button
          if (this.controlCenter != null &&
              this.controlCenter instanceof ControlCenterDownload) {
            ( (ControlCenterDownload) this.controlCenter).drawButton(td, gpe, pd, i,
                wc.layout[10]);
          }
          break;
        case -124: //yes button
          drawConfirmButton(gpe, pd, i);
          break;
        case -121:
          ControlCenterFileSystem.drawButton(gpe, pd, i, wc.layout[10],
                         this.canvas);
          break;
        case -120:
          ControlCenterBookmark.drawButton(gpe, pd, i, wc.layout[10],
                     this.canvas);
          break;
        default:
          break;
      }
    }
    catch (Exception ex1) {
      // drawing errors of a single element are ignored
    }
  }

  public void paintText(PageData pd, int pos, Font fx, int font,
                        GraphicsEngine gpe,
                        int h, boolean fill, char[] ca, int fc,
                        int ic, int v, int w,
                        int begin, int end,
                        boolean sel, boolean sel0, boolean hEnd,
                        boolean clearFrame, boolean strike) {
    int clipStart;
    int clipEnd;
    // Orders the selection's vertical bounds so the branches below work the same whichever way the
    // selection was dragged.
    if (pd.selectionStartY <= pd.selectionEndY) {
      clipStart = pd.selectionStartY;
      clipEnd = pd.selectionEndY;
    }
    else {
      clipStart = pd.selectionEndY;
      clipEnd = pd.selectionStartY;
    }

    int BKCOLOR, TCOLOR;
    if (canvas.mode == 3) {
      BKCOLOR = -16377811;
      TCOLOR = -15651253;
    }
    else {
      BKCOLOR = -13395457;
      TCOLOR = -1;
    }

    boolean hv;

    // A text box shows the highlight whenever it is selected; a text item shows it only when it is
    // also being filled.
    if (clearFrame) { //text box
      if (sel | sel0) {
        hv = true;
      }
      else {
        hv = false;
      }
    }
    else { //text item
      if ( (sel | sel0) & fill) {
        hv = true;
      }
      else {
        hv = false;
      }
    }

    int checkWidth;
    if (fx != null) {
      checkWidth = Common.charsWidth(fx, ca, begin, end - begin);
    }
    else {
      checkWidth = Common.charsWidthBySize(font, ca, begin, end - begin);
    }
    // The selection spans from above this row to below it, so the whole row is drawn in selection
    // colours.
    if (clipStart <= w - 2 && clipEnd >= h + w + 2) {
      gpe.setColor(BKCOLOR);
      gpe.fillRect2(v, w, checkWidth, h);
      gpe.setColor(TCOLOR);
      if (fill) {
        gpe.drawChars(ca, begin, end - begin, v, w,
                        20);
      }
    }
    else if (clipStart <= w + h &&
             clipEnd >= w + h + 2) {
      int cliplen=pd.selectionStartY>pd.selectionEndY?pd.selectionEndX:pd.selectionStartX;
      // A start within 22 pixels of the left margin is moved 20 pixels further left.
      if(cliplen<=pd.leftMargin+22-pd.horizontalScroll){
        cliplen-=20;
      }
      // The results are used as x, width, first character index and character count of the
      // highlighted segment.
      int[] breakinfo=wrapText(cliplen,v,
                             WebCanvas.screenWidth,fx,font,ca,begin,end);
      gpe.setColor(BKCOLOR);
      gpe.fillRect2(breakinfo[0],w,breakinfo[1],h);
      gpe.setColor(TCOLOR);
      if (fill) {
        gpe.drawChars(ca,breakinfo[2],breakinfo[3],
                      breakinfo[0],w,20);
      }
      // A zero or negative width means nothing on this row is selected, so the whole text is drawn
      // normally.
      if(breakinfo[1]<=0){
        if(hv){
           gpe.setColor(ic);
           gpe.fillRect2(v - 1, w, checkWidth, h);
        }
        gpe.setColor(fc);
        if (fill) {
          gpe.drawChars(ca, begin, end - begin,
                        v, w, 20);
        }
      }
      else{
        if(hv){
          gpe.setColor(ic);
          gpe.fillRect2(v - 1, w, breakinfo[0] - v, h);
        }
        gpe.setColor(fc);
        if (fill) { //first sentence
          gpe.drawChars(ca, begin, breakinfo[2] - begin, v, w,
                          20);
        }
      }
    }
    else if (clipStart <= w - 2 &&
             clipEnd >= w) {
      int cliplen=pd.selectionStartY>pd.selectionEndY?pd.selectionStartX:pd.selectionEndX;
      int breakPos=cliplen-(pd.leftMargin-pd.horizontalScroll);
      int[] breakinfo=wrapText(pd.leftMargin-pd.horizontalScroll,v,
                    breakPos,fx,font,ca,begin,end);
      gpe.setColor(BKCOLOR);
      gpe.fillRect2(breakinfo[0],w,breakinfo[1],h);
      gpe.setColor(TCOLOR);
      if (fill) {
        gpe.drawChars(ca,breakinfo[2],breakinfo[3],
                      breakinfo[0],w,20);
      }
      if(breakinfo[1]<=0){
        if(hv){
          gpe.setColor(ic);
          gpe.fillRect2(v - 1, w, checkWidth, h);
        }
        gpe.setColor(fc);
        if (fill) {
          gpe.drawChars(ca, begin, end - begin,
                        v, w, 20);
        }
      }
      else{
        if(hv){
          gpe.setColor(ic);
          gpe.fillRect2(breakinfo[0] + breakinfo[1], w,
                            v+checkWidth-breakinfo[0] - breakinfo[1], h);
        }
        gpe.setColor(fc);
        if (fill) {     //second sentence
          gpe.drawChars(ca,breakinfo[2]+breakinfo[3],
                          end-breakinfo[2]-breakinfo[3],
                          breakinfo[0]+breakinfo[1],w,20);
        }
      }
    }
    else if (clipStart >= w &&
             clipEnd <= w + h) {
      int cliplen=pd.selectionStartX;
      if(pd.selectionEndX<pd.selectionStartX) cliplen=pd.selectionEndX;
      if(cliplen<=pd.leftMargin+22-pd.horizontalScroll){
        cliplen-=20;
      }
      int[] breakinfo=wrapText(cliplen,v,
                      Math.abs(pd.selectionEndX-pd.selectionStartX),fx,font,ca,begin,end);
      gpe.setColor(BKCOLOR);
      gpe.fillRect2(breakinfo[0],w,breakinfo[1],h);
      gpe.setColor(TCOLOR);
      if (fill) {
        gpe.drawChars(ca,breakinfo[2],breakinfo[3],breakinfo[0],w,20);
      }
      if(breakinfo[1]<=0){
        if(hv){
          gpe.setColor(ic);
          gpe.fillRect2(v - 1, w, checkWidth, h);
        }
        gpe.setColor(fc);
        if (fill) {
          gpe.drawChars(ca, begin, end - begin,
                        v, w, 20);
        }
      }
      else{
        if(hv){
          gpe.setColor(ic);
          gpe.fillRect2(v - 1, w, breakinfo[0] - v, h); //first sentence
        }
        gpe.setColor(fc);
        if (fill) {
          gpe.drawChars(ca, begin, breakinfo[2] - begin, v, w,
                          20);
        }

        if(hv){
          gpe.setColor(ic);
          gpe.fillRect2(breakinfo[0] + breakinfo[1], w,
                        v+checkWidth     -breakinfo[0] - breakinfo[1], h);
        }
        gpe.setColor(fc);
        if (fill) {     //second sentence
          gpe.drawChars(ca,breakinfo[2]+breakinfo[3],
                          end-breakinfo[2]-breakinfo[3],
                          breakinfo[0]+breakinfo[1],w,20);
        }
      }
    }
    else if (clearFrame){//checkbox
      if (sel) {
        gpe.setColor(ic); //filled box
        if(fx!=null){
          gpe.fillRect2(pd.elementX[pos]-2,pd.elementY[pos],
                        Common.textWidth(fx,ca)+4,
                        h);
        }
        else {
          gpe.fillRect2(pd.elementX[pos]-2,
                        pd.elementY[pos],
                        Common.textWidthBySize(font,ca)+4,
                        h);
        }
      }

      if (sel) {
        boolean current=false;
        if(pd.activeIndex!=-1){
          if(pd.activeIndex==pos) current=true;
        }
        boolean forms=(this.canvas.mode==3);
        // The current active item in mode 3 gets its own text colour; other selected items use
        // layout[11].
        if(forms&current) gpe.setColor(3635230);
        else gpe.setColor(this.canvas.layout[11]);
      }
      else gpe.setColor(fc);

      if (fill) {
        // Scaled pages draw the text at scaled coordinates.
        if(pd.isScaled()){
          int xv=pd.scaleX(pd.elementX[pos]);
          int yv=pd.scaleY(pd.elementY[pos]);
          gpe.drawChars(ca,0,ca.length,xv,yv,
           20);
        }
        else {
          gpe.drawChars(ca,0,ca.length,
           pd.elementX[pos], pd.elementY[pos],
           20);
        }

          //strike for selectitem
        if(strike){
                gpe.drawLine(pd.elementX[pos],
                             pd.elementY[pos]+ (pd.elementHeight[pos]>>1),
                             pd.elementX[pos]+pd.elementWidth[pos]-1,
                             pd.elementY[pos]+ (pd.elementHeight[pos]>>1));
        }
      }
    }
    else { //normal row
      int checkIt=0;
      // The embedded font is used for measuring only in text mode 2 with at least one embedded
      // font loaded; otherwise the width comes from the font size.
      if(pd.textMode == 2&&
                 pd.embeddedFontCount>0)
        checkIt=Common.charsWidth(fx, ca, begin, end - begin);
      else checkIt=Common.charsWidthBySize(font, ca, begin, end - begin);
      if (sel && fill) {
        gpe.setColor(ic);
        gpe.fillRect2(v-2, w, checkIt+4, h);
        if(sel) gpe.setColor(this.canvas.layout[11]);
        else gpe.setColor(fc);
      }

      if (fill) {
         gpe.drawChars(ca, begin, end - begin, v, w,
                       20);
         if(strike){
                 gpe.drawLine(v,w+ (h>>1),
                             v+checkIt-1,
                             w+ (h>>1));
         }
      }
    }
  }

  public final void showMenu(PageData pd, UCMenu menu1) {
    showMenuAt(pd, menu1, -1, -1, 2);
  }

/*
 * mode=0 for grid
 * mode=1 for the menu of the auxiliary grid
 * mode=2 for element node
 */
  public final void showMenuAt(PageData pd, UCMenu menu1,
                               int posX,
                               int posY,
                               int mode) {
    // Nothing is shown while a listener exists and is not ready.
    if (this.clientListener == null ||
        this.clientListener.isReady()) {
      int SHIFT;
      int leftX;
      int upY;
      boolean valid;

      // Any open submenu is closed first, so only one is visible at a time.
      if (this.subMenu != null) {
        this.subMenu.close();
      }
      valid = pd == null ? false : this.fitLine(pd, -1, -1);

      // Passing -1 for both coordinates centres the menu horizontally at a quarter of the screen
      // height.
      if (posX == -1 && posY == -1) {
        posX = ( (WebCanvas.contentWidth - UCMenu.menuWidth)) >> 1;
        posY = WebCanvas.screenHeight >> 2;
      }
      if (mode == 0) {
        int count = this.canvas.gridItems.size();
        if (count == 2) {
          SHIFT = (WebCanvas.screenWidth - 2) / 2;
        }
        else {
          // The grid cell width spreads the items across the screen. With a screen width of 242
          // and 4 items, SHIFT = 2400 / 43 = 55 and upY = 240 - 165 = 75.
          SHIFT = (WebCanvas.screenWidth - 2) * 10 /
              (count * 10 + 3);
        }
        leftX = this.canvas.currentIndex * SHIFT + 1;
        upY = WebCanvas.screenWidth - 2 -
            (count - 1) * SHIFT;
        posX = (upY > 0 ? (upY >> 1) : 0) + leftX;
        posY = WebCanvas.barHeight / 2;
        if(this.canvas.navMenu!=null)
          this.subMenu = this.canvas.navMenu;
      }
      else if (mode == 1) {
        SHIFT = (WebCanvas.screenWidth - 24) / 5;
        // position of the selected item counted from the grid start
        int startPos = -1;
        for (int i = 0; i < this.canvas.buffer.length; ++i) {
          if (this.canvas.buffer[i] == pd.gridStart) {
            startPos = 0;
          }
          if (this.canvas.buffer[i] == pd.gridSelected) {
            break;
          }
          if (startPos >= 0) ++startPos;
        }
        leftX = WebCanvas.screenWidth % 5 + SHIFT;
        posX = SHIFT * startPos +
            WebCanvas.offsetX +
            leftX / 2 + (leftX > 0 ? (leftX >> 1) : 0);
        posY = WebCanvas.leftWidth + WebCanvas.defaultOption/2+
            3;
        if(this.canvas.helpMenu!=null)
          this.subMenu = this.canvas.helpMenu;
      }
      else if (valid) { //element node
        int itemindex=pd.focusIndex;
        short ix = pd.elementX[itemindex];
        int iy = pd.elementY[itemindex];
        short iw = pd.elementWidth[itemindex];
        int absX = Math.abs(ix);
        iy = Math.abs(iy);
        posX = absX + (iw > 0 ? iw >> 1 : 0);
        posY = iy - pd.scrollY + WebCanvas.leftWidth;
        byte itemtype = pd.elementTypes[itemindex];
        byte type = pd.elementSubTypes[itemindex];
        if (Common.usesOptionMenu(itemtype, type)) {
          this.subMenu = this.canvas.optionMenu;
        }
        else if (Common.usesMainMenu(itemtype, type)) {
          this.subMenu = this.canvas.menu;
        }
        else if (Common.usesInitMenu(itemtype)) {
          this.subMenu = this.canvas.initMenu;
        } else this.subMenu=this.canvas.contextMenu;
      }
      // An explicitly passed menu overrides every choice above.
      if (menu1 != null) {
        this.subMenu = menu1;
      }
      if (this.subMenu != null) {
        this.subMenu.savedX = posX;
        this.subMenu.savedY = posY;
        this.subMenu.show(this);
      } else {
        this.subMenu = this.canvas.contextMenu;
        this.subMenu.savedX = posX;
        this.subMenu.savedY = posY;
        this.subMenu.show(this);
      }
    }
  }


  public final void cachePage(PageData pd,String url){
    if(RMSDataManager.pageCacheEnabled!=0){
        if(this.attributes.size()>1)
        this.releaseAllPages();
      this.attributes.put(url,pd);
    }
  }

  /**
   * Add to history
   * @param pageData PageData
   */
  public final void addPage(PageData pageData, boolean makeVisible){
      // Pages with a negative historyId are never added to the history.
      if(pageData!=null&&pageData.historyId>=0){
        // Drops every page after the current one, so forward history is lost once a new page is
        // added.
        callUncacheManager(-1,8,(this.currentPageIndex+1),-1,true);

        // At 10 or more pages, the oldest pages lose their layout. With 12 pages the range [0, 3)
        // covers pages 0 to 2.
        if(this.history.size()>=10){
          this.callUncacheManager(-1,4,0,(this.history.size()-10+1),true);
        }
        if(makeVisible) this.handleKeyAction(1);

        this.history.addElement(pageData);
        this.setCurrentIndex(this.history.size()-1,false);
      }
  }

  public final void dispatchCommand(UCCommand command) {
    if (command!=null) {
      PageData pd=this.getCurrentPage();
      // Commands go to the control center first, then to a modal widget, then to this window. The
      // first two are bypassed while a request is in flight or while displayMode is 1.
      if (this.controlCenter != null && this.commandMode != 1&&
          this.displayMode != 1) {
        this.controlCenter.handleCommand(command);
      }
      else if (pd!= null && pd.hasModalWidget() &&
               this.commandMode != 1&&
               this.displayMode != 1) {
        pd.modalWidget.handleCommand(command);
      } else handleCommand(command);
    }
  }

  public final void dispatchCommandPair(UCCommand left,
                                        UCCommand right) {
    PageData pd = this.getCurrentPage();
    if (pd!=null&&pd.hasModalWidget()&&
        !isActive2()) {
      pd.modalWidget.setCommands(left,right);
    }
    else {
      this.setMenuCommands(left,right);
      this.setSoftKeys(left,right);
    }
  }

  public final void setMenu(UCMenu menu1) {
    this.menu = menu1;
  }

  @SneakyThrows
  public final void setSubWindow(WebWindow webwindow) {
    if (webwindow != null) {
      // A window cannot be its own sub window. The links are set in both directions.
      if (webwindow == this) {
        throw new Exception("error handle for setting sub win");
      }
      this.childWindow = webwindow;
      webwindow.parentWindow = this;
    }
  }

  public void setClientListener(JUCClientListener listener) {
    this.clientListener = listener;
  }

  public final void findText(String text) {
    int lower;
    PageData pd = getCurrentPage();
    short[] range = getVisibleRange(pd);
    // The search starts after the focused element when it is visible, otherwise at the first
    // visible element. It runs forward only and does not wrap.
    if(pd.focusIndex!=-1&&pd.focusIndex<=range[3]&&pd.focusIndex>=range[2])
      lower=pd.focusIndex+1;
    else lower=range[2];
    if (lower >= pd.elementCount || lower < 0) {
      return;
    }
    for (int idx = lower; idx < pd.elementCount; ++idx) {
      String str = getElementText(pd, idx, 0x00);
      // Elements without text are skipped.
      if(str==null) continue;
      if (str.indexOf(text) != -1) {
        pd.focusIndex = (short) idx;
        pd.lastFocusIndex=pd.focusIndex;
        scrollToPosition(pd, Math.abs(pd.elementY[idx]));
        break;
      }
    }
  }

  public final void setProgress(String str, int position, int length) {
    this.mode2 = position;
    this.scale = length;
    this.title2 = str;
    // For a "t:cp:" request, progress goes only to the top layer and the listener is not notified.
    if(this.network!=null&&
       this.network.requestType!=null&&this.network.requestType.equals("t:cp:")) {
      if(this.canvas!=null&&this.canvas.getTopLayer()!=null){
          this.canvas.getTopLayer().updateProgress(position);
      }
        return;
      }
    if (clientListener != null && network != null) {
        // In staged mode, stages up to 2 map to 0-50 and stage 3 to 50-100. Position 30 of 60 at
        // stage 3 reports 75, and stage 5 always reports 100.
        float percent =  (float) position / (float) length;
        if (RMSDataManager.progressMode == 0) {
            clientListener.onProgress((int) (percent * 100));
        } else {
            if (network != null && network.stage <= 2) {
                clientListener.onProgress((int) (percent * 50));
            }
            else if (network != null && network.stage == 3) {
                clientListener.onProgress((int) (percent * 50) + 50);
            }
            else if (network != null && 5 == network.stage) {
                clientListener.onProgress(100);
            }
            else {
                clientListener.onProgress((int) (percent * 100));
            }
        }
    }
  }

  public void setStringList(List strL) {
     // A null list leaves the current entries unchanged; every item must be a String.
     if (strL != null) {
         if (this.childWindows == null) {
             this.childWindows = new Vector(strL.size());
        }
         this.childWindows.removeAllElements();
         for (int i = 0; i < strL.size(); ++i) {
             this.childWindows.add( (String) strL.get(i));
      }
    }
  }

  public final void refreshIfNeeded(boolean submit) {
    if (this.isLoading() || submit) {
      notifyCanvasUpdate(8);
    }
  }

  public final void openUrls(String[] urls) {
    openUrlsAt(urls, 1);
  }

  public final void openUrlsAt(String[] urls,int last) {
    openUrlsRange(urls, last, last);
  }

  public final void openUrlsRange(String[] urls,int first,int last){
	  // Ignored in displayMode 1. The current page is released before the new one is opened.
	  if(displayMode!=1){
            PageData pd=new PageData();
            this.canvas.writeShareMenu(pd,urls,last);
        if(this.currentPage!=null){
          this.currentPage.release();
                this.currentPage=null;
            }
          this.openPage(pd,first);
      }
  }

  public final boolean executeAction(byte next){
    if (!isBlocked()) {
      boolean flag = navigateHistory(next, true);
      if (this.clientListener != null) {
        PageData pd=this.getCurrentPage();
        if(pd!=null){
    		// A failure while updating the title is printed, and the navigation result is still
    		// returned.
    		try{
	          String title = pd.getTitle();
	          if (title == null||title.length()==0) {
	              title = "示例浏览器";
	          }
	          this.clientListener.onTitleChanged(title);
    		}
    		catch(Exception ex){
    			ex.printStackTrace();
    		}
            
        }
      }
      return flag;
    }
    return false;
  }

  public final boolean queueAction(byte type, byte code, Object result) {
    return queueActionFull(type, code, result,
                           (byte)-1,(byte)-1,null);
  }

/*
 * While idle, stores the request parameters and sends the request;
 * otherwise nothing is sent.
 */
  public final boolean queueActionFull(byte type,byte code,Object result,byte action,byte openType,Object altdata){
    // Parameters are stored only while idle, so a call made during a request in flight cannot
    // overwrite the values of the request already sent.
    if (this.commandMode == 0) {
      this.focusedElementIndex = type;
      this.pendingParam = code;
      this.pendingObject = result;
      this.altCode = action;
      this.altParam = openType;
      this.altObject = altdata;
    }
    // The submit value is 2 when an action code is given (action >= 0), else 0. For type -110 it
    // is forced to 0 and the second value stays -110; for any other type both values are equal.
    int _submit =
        action>=0 ? 2 : 0;
    int _apn = -110;
    if (type == -110) {
        _submit = 0;
    }
    else {
        _apn = _submit;
    }
    if (this.commandMode == 0) {
      this.commandMode = 1;
      this.sendRequest(buildRequest(type,code), _submit,_apn);
      return true;
    } else if (this.commandMode == 2) {
      this.commandMode = 0;
    }

    return false;
  }

  public final boolean navigateHistory(byte type,boolean increase){
    PageData pd;
    byte index = this.findEnabledPageIndex(type);
    // An index of -1 returns false before any key action or plugin change.
    if(index==-1) return false;
                if(increase)this.handleKeyAction(type);
    this.getClientListener().clearPlugins();
    pd=this.pageForIndex(type);

    // The listener's plugins are replaced with those of the target page.
    Collection plugins=pd.getPlugins();
    if(plugins!=null){
      for (Plugin plugin : (Collection<Plugin>) plugins) {
        this.getClientListener().addPlugin(plugin);
      }
    }
    this.setCurrentIndex(index,true);
      this.pressOk();
    // A page marked with state flag 2 is restored from the canvas and the mark is cleared;
    // otherwise the current page is reloaded.
    if(pd!=null&& Common.hasFlag(pd.stateFlags, 2)){
	    this.canvas.restorePage(pd);
	    Common.clearFlag(pd.stateFlags, 2);
    }else this.reloadCurrent();
    return true;
  }

  public final void applyToPages(int ext,int type) {
    // Icon and background are dropped before releasing. Passing ptn false stops the release once
    // memory is no longer low.
    this.icon=null;
    this.background=null;
    this.callUncacheManager(ext,type,0,-1,false);
  }

/*
 * Releases cached data of the pages in [_first, _last);
 * type 8 removes those pages from the history instead.
 */
  public final boolean callUncacheManager(int ext,
                                          int type,int _first,int _last,boolean ptn) {
    boolean result=false;
    // A _last of -1 means the end of the history, so the range covers every page from _first on.
    if(_last==-1) _last=this.history.size();
    // The loop never runs for type 8, which removes pages further down instead of releasing their
    // data.
    for (int i =_first; type != 8 && i < _last ; ++i) {
      PageData pd = getPageAt(i);
      if (pd!=null&&!Common.hasFlag(pd.sweepFlags, type)){
      // Type 1 is applied to every page. Other types skip the current page while it is loading,
      // while it is current, or when the type is 4.
      if(type==1||
         (!(this.isLoading()||this.isCurrent()||type==4)||
          i !=this.currentPageIndex
          )){
            if(pd.url!=null&&pd.url.length()>0){
                int j=type;
                // For a page other than the current one, the release cascades upward from the
                // given type until j reaches 5. For example, type 2 releases decoded data, does
                // nothing at 3, then releases the layout at 4. The current page gets only the
                // single requested step.
                do{
                switch(j){
                case 1:
                  pd.releaseImages(false);
                    break;
                  case 2:
                  pd.releaseDecodedData(false);
                           Common.releaseMemory();
                    break;
                  case 4:
                  pd.releaseLayout();
                    break;
                    default:break;
                }
                // Without ptn, every step checks memory and returns true as soon as memory is no
                // longer low, so later pages keep their data.
                if(!ptn){
                  if(!this.canvas.isMemoryLow(ext)){
                    result=true;
                  }
                  else result=false;
                  if(result) return result;
                }
                if((++j)==5) break;
              }while(i!=this.currentPageIndex);
            }
      }
    }
    }
    if(type==8){
    // Removing from the back keeps the lower indices valid while elements are removed; the current
    // page is never removed.
    for(int i=_last-1;i>=_first;--i){
        if(i!=this.currentPageIndex){
            PageData pd=this.getPageAt(i);
      if(pd!=null) pd.release();
      this.history.removeElementAt(i);
        }
    }
    // Keeps the current index within the shortened history.
    this.currentPageIndex=this.currentPageIndex>this.history.size()-1?
                          this.history.size()-1:this.currentPageIndex;
    }
    return result;
  }

/*
 * Whether the item (or its line group) is visible enough inside the view
 * starting at top.
 */
public final boolean fitLine(PageData pd,int itemIndex,int top){
    if(itemIndex==-1) itemIndex=pd.focusIndex;
    if(itemIndex<0||itemIndex>pd.elementCount) return false;
    boolean default_type=false;
    if(top==-1) top=pd.scrollY;
    int bottom=top+pd.viewHeight;
    int h=Common.fontHeight(Common.lookupFont(pd.fontName)!=null?pd.fontName:this.canvas.currentIndex2); //default height
    while(Common.isSameLine(pd,itemIndex,itemIndex-1)) --itemIndex;
    int[] _retdata=new int[4];
    while(true){
        int _top=Math.abs(pd.elementY[itemIndex]);
        int _bottom=pd.elementHeight[itemIndex]<0?(h+Math.abs(pd.elementHeight[itemIndex])):(_top+pd.elementHeight[itemIndex]);
        int _height=_bottom-_top;
        // Only vertical overlap counts; the x values are fixed placeholders.
        if(Common.intersectRects(10,top,10,bottom-top,10,_top,10,_bottom-_top,_retdata)){
            // An element counts as visible when its overlap reaches the smallest of the font
            // height, its height and three quarters of its height. For a height of 20 and a font
            // height of 16 the threshold is 15.
            if(_retdata[3]>=Math.min(Math.min(h,_height),_height*3/4))
              default_type=true;
            else default_type=false;
        }
        // Returns true as soon as any element on the line qualifies.
        if(!Common.isSameLine(pd,itemIndex,++itemIndex)||default_type) break;
    }
    return default_type;
}

}

package com.uc.jcoreshell;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;

import com.uc.internation.ResourceManagerFactory;
import com.uc.jcore.Common;
import com.uc.jcore.ControlCenterBookmark;
import com.uc.jcore.ControlCenterDownload;
import com.uc.jcore.FormElement;
import com.uc.jcore.GraphicsEngine;
import com.uc.jcore.LayoutEngine;
import com.uc.jcore.PageData;
import com.uc.jcore.RMSDataManager;
import com.uc.jcore.UCItem;
import com.uc.jcore.WMLSimpleURL;
import com.uc.jcore.WebCanvas;
import com.uc.jcore.WebClient;
import com.uc.jcore.WebWindow;
import solterix.javax.microedition.lcdui.Font;
import solterix.javax.microedition.lcdui.Graphics;
import solterix.javax.microedition.lcdui.Image;
import java.util.Hashtable;
import java.util.Vector;

/**
 * JUC Shell core
 */
public final class JUCCore {

	public static final String ACTION_TOWHERE     = "towhere";

	static JUCCore instance = null;
	private static int counter               = 0;
	private static int buttonFontIndex        = 0;
	private static int layoutParamC           = 0;
	private static int downloadState          = 0;
	private static int layoutParamE           = 0;

	public static final String smsLink = ResourceManagerFactory.getInstance().getString("JUCCore_SMS_LINK");

	/**
	 * 图片缓存列表
	 */
	private Vector cachedImages;

	private GradientDrawable background;

	public Hashtable windows;
	
	private WebCanvas canvas           = null;

	ModelMainPage mainPage    = null;
	ModelJUCWeb jucWebModel  = null;
	private ControlCenterBookmark bookmarkCenter = null;
	
	/**
	 * Extract the selected text of the current page
	 * @param windowId Window ID
	 * @param g The Graphics object of platform to extract the page
	 * @return The selected text of the current page
	 */
	public String extractText(int windowId, Graphics g) {
		// Any exception returns null, the same as an empty selection.
		try {
			if (windows == null) {
				return null ;
			}
			WebWindow window = (WebWindow)windows.get(Integer.toString(windowId));

			if (window == null ) {
				return null;
			}

			PageData currPage = window.getCurrentPage();
			String result = null;
			String resultPiece = null;
			
			// No text is extracted while zoomed in overview.
			if (currPage.isZoomMode() && currPage.isOverviewMode()) {
				return null;
			}

			GraphicsEngine graphics = new GraphicsEngine(g);
			
			final int lineH = graphics.getFont().getHeight();
			final int viewHei = WebCanvas.viewHeight;

			// The body may move i forward to skip a form: setting i to itemLinks[i]-1 and
			// continuing lets the i++ land on itemLinks[i]. For example, a link of 40 sets i to
			// 39, and the next pass reads item 40.
			for (int i = 0; i < currPage.itemCount; i++) {
				final int the_state = computeItemVisibility(currPage,i,lineH,viewHei);
			
				// type 14: form item
				if (currPage.itemTypes[i] == 14) {
					// A form in state -1 or 2 jumps to its linked item, and scanning stops when
					// the link is not positive.
					if (the_state == -1 || the_state == 2) {
						if (currPage.itemLinks[i] > 0) {
							i=currPage.itemLinks[i]-1;
							continue;
						} else {
							break;
						}
					} else {
						// the form is hidden, skip to its end
						if ((currPage.content[currPage.itemOffsets[i]] & 1) != 0) {
							// Reached only when the low bit of the form's first content byte is
							// set. A link of -1 ends the scan, and any other link jumps to that
							// item.
							if (currPage.itemLinks[i] == -1) {
								break;
							} else {
								i = currPage.itemLinks[i]-1;
								continue;
							}
						}
					}
				}
				
				// Items in state 3 or -3 contribute nothing.
				if (the_state == 3 || the_state == -3) {
					continue;
				}
			
				if (the_state == 0 || ! currPage.isZoomMode() || currPage.isOverviewMode() ) {
					byte type = currPage.itemTypes[i];
					byte subType = currPage.itemSubTypes[i];

					// Only type 0, and type 4 with subtype 0, are read as text.
					if (type == 0 || (4 == type && subType == 0)) {
						
						// Seems that we got a text
						int offset = currPage.itemOffsets[i];
						
						// Text record layout: an optional 4-byte parent id, then 8 skipped bytes,
						// a 4-byte font id, a 4-byte text-pool index and a 2-byte char count. With
						// a parent id, the font id sits at itemOffset+12 and the count at +20.
						if (Common.hasParentId(currPage.itemTypes[i], currPage.itemSubTypes[i])) {
							offset+=4; // skip parent item id
						} 
						offset+=8;
						
						int fontID = Common.readInt(currPage.content, offset);
						offset += 4;
						
						// index into the page's text pool
						int textIndex = Common.readInt(currPage.content, offset);
						offset += 4;
						
						int charCount = Common.readShort(currPage.content, offset);
						
						char[] textChars = null;
	
						// A null break table ends the whole extraction with null, dropping any
						// text already gathered.
						int[] vv = currPage.getLineBreaks(charCount);
						if (vv == null) {
							return null;
						}
						
						Font newFont = Font.derive(g.getFont());
						int fontIndex = Common.getFontHeight(fontID);
						if ( currPage.textPool != null && textIndex >= 0 && textIndex < currPage.textPool.size()) {
							textChars = (char[])currPage.textPool.elementAt(textIndex);
						} 

						// Display mode 2 with a positive page font size measures with a copy of
						// the font at that size; otherwise a null font is passed.
						if (2 == currPage.displayMode && currPage.fontSize > 0) {
							newFont.setSize(currPage.fontSize);
							
							if (vv.length <=1) {
								resultPiece = layoutLineText(currPage,i,newFont,fontID,graphics,fontIndex,false,textChars,0,0,currPage.itemX[i],currPage.itemY[i],0,textChars.length ,false ,false ,false,true );
								if (result == null && resultPiece != null) {
									result = resultPiece;
								} else if (resultPiece != null) {
									result = result + resultPiece;
								}
							} else {
								int defaultLineFlags = 0;
								if (currPage.itemLinks[i] < 0) {
									// A negative link holds a first-line x offset, so a link of -5
									// gives 4.
									defaultLineFlags = -1 * currPage.itemLinks[i] - 1;
								} 
								int bias = defaultLineFlags + currPage.itemX[i] * -1;
								int bias2 = currPage.itemY[i] * -1; // to reset the baseline
								// The last break entry replaces the font height for the first line
								// step only; -1 means every step uses the font height.
								int bias_last = vv[vv.length-1];
								int textContentStartOffset=0;
								
								// A vv[0] of 1 or less yields no lines.
								for (int i_line=1; i_line<vv[0]; i_line++) {
									
									// The two zeros fill layoutLineText's bias parameters, and
									// bias and bias2 arrive there as docX and docY. vv[i_line] is
									// both this call's last text argument and the next line's
									// start offset.
									resultPiece = layoutLineText(currPage,i,newFont,fontID,graphics,fontIndex,false,textChars,0,0, bias,bias2 ,
											textContentStartOffset,vv[i_line] , false, false, false, false);
								
									if (result == null && resultPiece != null) {
										result = resultPiece;
									} else if (resultPiece != null) {
										result = result + resultPiece;
									}
									
									textContentStartOffset = vv[i_line];
									bias = defaultLineFlags + LayoutEngine.DEFAULT_INDENT;
									// Example: with lineGap 2, font height 16 and a last entry of
									// 20, the first step adds 22 and later steps add 18.
									if (bias_last == -1) {
										bias2 = bias2 + currPage.lineGap + Common
												.getFontHeight(fontID);
									} else {
										bias2 = bias2 + currPage.lineGap + bias_last;
										bias_last =-1;
									}						
								}
							}
						} else {
							if (vv.length <=1) {
								resultPiece = layoutLineText(currPage,i,null,fontID,graphics,fontIndex,false,textChars,0,0,currPage.itemX[i],currPage.itemY[i],0,textChars.length ,false ,false ,false,true );
								if (result == null && resultPiece != null) {
									result = resultPiece;
								} else if (resultPiece != null) {
									result = result + resultPiece;
								}
							} else {
								// Mirrors the sized-font branch above, but passes a null font.
								int defaultLineFlags = 0;
								if (currPage.itemLinks[i] < 0) {
									defaultLineFlags = -1 * currPage.itemLinks[i] - 1;
								} 
								int bias = defaultLineFlags + currPage.itemX[i] * -1;
								int bias2 = currPage.itemY[i] * -1; // to reset the
																			// baseline
								int bias_last = vv[vv.length-1];
								int textContentStartOffset=0;
								
								for (int i_line=1; i_line<vv[0]; i_line++) {
									
									resultPiece = layoutLineText(currPage,i, null,fontID,graphics,fontIndex,false,textChars,0,0, bias,bias2 ,
											textContentStartOffset,vv[i_line] , false, false, false, false);
								
									if (result == null && resultPiece != null) {
										result = resultPiece;
									} else if (resultPiece != null) {
										result = result + resultPiece;
									}
									
									textContentStartOffset = vv[i_line];
									bias = defaultLineFlags + LayoutEngine.DEFAULT_INDENT;
									if (bias_last == -1) {
										bias2 = bias2 + currPage.lineGap + Common
												.getFontHeight(fontID);
									} else {
										bias2 = bias2 + currPage.lineGap + bias_last;
										bias_last =-1;
									}						
								}
							}
						}
					}
				}
			}
			
			return result; 
			
		} catch (Exception e) {
			return null; 
		}
	}
	
	/**
	 * 获取一行文字中落在选择区域内的部分
	 */
	public String layoutLineText(final PageData currPage,final int i,final Font newFont,final int fontID,final GraphicsEngine graphics,final int fontIndex,final boolean documentOverflow,final char[] textChars,final int bias,final int bias2 , final int docX,final int docY,final int textContentStartOffset,final int textContentLength, final boolean shouldTrimFirstSpace,final boolean ALWAYS_TRIM_FIRST_SPACE,final boolean m_docX,final boolean m_docY  ) {
		String result = null;

		if (canvas != null) {
	int left,right;
	// left and right are the top and bottom selection y, whichever end was dragged first.
	if (currPage.selectionStartY <= currPage.selectionEndY ){
		left= currPage.selectionStartY ;
		right = currPage.selectionEndY;
	} else {
		left= currPage.selectionEndY ;
		right = currPage.selectionStartY ;
	}

	// Cases test the selection's vertical span against the line band docY..docY+fontIndex with 2px
	// slack, in this order: whole line, start inside, end inside, then fully inside. A selection
	// matching none of them yields null.
	if (	left <= docY - 2 && 
			right >= docY + fontIndex + 2 ) {
		// the selection covers the whole line
		if ((currPage.isZoomMode() && ! currPage.isOverviewMode())
				|| (! currPage.isZoomMode() && currPage.isWrapMode()) ) {
			// Zoomed non-overview and unzoomed wrap modes use view-relative x with 1px insets.
			// Other modes use content coordinates.
			result = Common.getSelectedText(currPage.scrollX + 1, docX, WebCanvas.viewWidth-2,
					newFont, fontID, textChars, textContentStartOffset,
					textContentLength, true);
		} else {
			result = Common.getSelectedText(currPage.scrollX - currPage.marginX, currPage.scrollX
					- currPage.marginX, WebCanvas.contentWidth, newFont, fontID,
					textChars, textContentStartOffset, textContentLength, false);
		}
	} else if ( left <= docY + fontIndex && 
			right >= docY + fontIndex + 2 
			 ) {
		// the selection starts inside the line

		int tmpLeft = currPage.selectionStartX;
		
		// Takes the x of whichever end is higher on the page.
		if (currPage.selectionEndY < currPage.selectionStartY) {
			tmpLeft = currPage.selectionEndX;
		}
		// An x within 22px of the visible left edge is pulled 20px left. For example, with scrollX
		// 100 and marginX 10 the threshold is 112, so 110 becomes 90.
		if (tmpLeft <= currPage.scrollX + 22 - currPage.marginX) {
			tmpLeft -= 20;
		}
		int tmpRight = WebCanvas.contentWidth;
		if  (currPage.isZoomMode() && ! currPage.isOverviewMode()) {
			tmpRight = currPage.scrollX - currPage.marginX + WebCanvas.viewWidth - tmpLeft;
		}
		
		if ( (currPage.isZoomMode() && ! currPage.isOverviewMode())
				|| (! currPage.isZoomMode() && currPage.isWrapMode())) {
			result = Common.getSelectedText(tmpLeft+1, docX, tmpRight-2, newFont, fontID,
					textChars, textContentStartOffset, textContentLength, true);							
		} else {

			result = Common.getSelectedText(tmpLeft, docX, tmpRight, newFont, fontID, textChars,
					textContentStartOffset, textContentLength, false);							
		}
	} else if (	left <= docY - 2 &&
			right >= docY  ) {
		// the selection ends inside the line
		int tmpLeft = currPage.selectionEndX;
		
		if (currPage.selectionEndY < currPage.selectionStartY) {
			tmpLeft = currPage.selectionStartX;
		}			
		// Width runs from the visible left edge to the end x.
		int tmpRight = tmpLeft - ( currPage.scrollX - currPage.marginX );
		if ((currPage.isZoomMode() && ! currPage.isOverviewMode())
				|| (! currPage.isZoomMode() && currPage.isWrapMode())) {
			result = Common.getSelectedText(currPage.scrollX - currPage.marginX + 1, docX,
					tmpRight - 2, newFont, fontID, textChars,
					textContentStartOffset, textContentLength, true);							
		} else {
			result = Common.getSelectedText(currPage.scrollX - currPage.marginX, docX,
					tmpRight, newFont, fontID, textChars,
					textContentStartOffset, textContentLength, false);							
		}
	} else if (	left >= docY  &&
			right <=  docY + fontIndex ) {
		// the selection lies within the line
			
		int tmpLeft = currPage.selectionStartX;
		
		// Inside a single line the smaller x is the left edge, and the width is the x distance
		// between the ends.
		if (currPage.selectionEndX < currPage.selectionStartX) {
			tmpLeft = currPage.selectionEndX;
		}
		if (tmpLeft <= currPage.scrollX + 22 - currPage.marginX) {
			tmpLeft -= 20;
		}
		if ((currPage.isZoomMode() && ! currPage.isOverviewMode())
				|| (! currPage.isZoomMode() && currPage.isWrapMode())) {
			result = Common.getSelectedText(tmpLeft+1, docX, 
					Math.abs(currPage.selectionEndX - currPage.selectionStartX)-2, newFont, fontID,
					textChars, textContentStartOffset, textContentLength, true);							
		} else {
			result = Common.getSelectedText(tmpLeft, docX,
					Math.abs(currPage.selectionEndX - currPage.selectionStartX), newFont, fontID,
					textChars, textContentStartOffset, textContentLength, false);	
		}
	} 
		}
		return result;
	}

	/**
	 * 创建一个指定URL的操作链接
	 * @param url url地址
	 * @param action 链接类型
	 * @return 指定URL的操作链接
	 */
	public String formatTextWithUrl(final String url,final byte action){
		// currentUrl is static, so this replaces it for every user of WebCanvas.
		WebCanvas.currentUrl = url;
		canvas.setLinkUrl(WebCanvas.currentUrl);
		canvas.linkAction = action;
		
		String result = canvas.buildLink() ;
		// The %s in the built link takes the encoded URL.
		if (result != null) {
			// fill the encoded URL into the %s placeholder
			return Common.replace(result,"%s", WMLSimpleURL.encode(WebCanvas.currentUrl));
		} else {
			return null;
		}
	}
	
	/**
	 * 获得书签列表
	 * @param parent 父节点（若为根 用 null）
	 * @return 包含父节点中的书签的列表
	 */
	public Vector getBookmarkItems(final URLItem parent) {
		if (bookmarkCenter == null) {
			return null;
		}
		// -1 selects the root's children.
		int order=-1;

		if (parent == null) {
			order = -1;
		} else {
			order = parent.id;
		}
		UCItem[] ucItems = bookmarkCenter.getChildren(order);
		// No children gives null, not an empty vector. An empty vector is still possible when
		// every child lacks a hint.
		if (ucItems == null || ucItems.length <= 0 ) {
			return null;
		}
		URLItem tmpItem = null;
		Vector result = new Vector(ucItems.length);
		
		for (int i = 0; i < ucItems.length; i++) {
			// Children without a hint are left out.
			if (ucItems[i].hint == null || ucItems[i].hint.length() <= 0 ) {
				continue;
			}
			tmpItem = new URLItem();
			tmpItem.url = ucItems[i].hint;
			tmpItem.title = ucItems[i].title;
			tmpItem.isNew = false;
			
			// Flag 16 marks the item checked; otherwise isChecked keeps its default.
			if (true == Common.hasFlag(ucItems[i].flags, 16)) {
				tmpItem.isChecked = 1;
			} 
			tmpItem.id = ucItems[i].id;
			tmpItem.type = ucItems[i].type;
			
			result.addElement(tmpItem);
		}
		return result;		
	}

	public void setStorageMode(final byte mode) {
		RMSDataManager.storageMode = mode;
		// The mode is persisted immediately.
		RMSDataManager.save();
	}
	
	public void sendKeyToWindow(final byte maincommand,final int subcommand,final int key1,final int key2,final int windowId) {
		WebWindow window = (WebWindow)windows.get(Integer.toString(windowId));
		if (window != null) {
			// Only key1 and key2 reach the window.
			window.postMessage(-1, 8, key1, key2, true);
		}
	}
	
	public void closeWindow(final int windowId) {
		WebWindow window = (WebWindow)windows.get(Integer.toString(windowId));
		if (window != null) {
			window.executeAction((byte) -1);
		}
	}

	public void setCanvasPosition(final int page_margin_x,final int page_margin_y,final int mode) {
	
		canvas.scrollTo(page_margin_x,page_margin_y);
		
	}

	public void applyFontSettings(final int fs,final int fm,final int fl,final int c,final int bfi,final int  lpc,final int d,final int lpe,final int z,final float scale) {
		Font.smallSize = fs;
		Font.mediumSize = fm;
		Font.largeSize = fl;
		
		counter = c;
		buttonFontIndex = bfi;
		layoutParamC = lpc;
		downloadState = d;
		layoutParamE = lpe;
		WebCanvas.zoomMode = z;
		
		Font.setScale(scale);
	}
	
	/**
	 * 保存指定的图片资源用于缓存
	 * @param id 图片资源id
	 * @param res 资源管理器
	 * @param resId 被保存的图片资源的id
	 */
	public void cacheImageResource(int id, Resources res, final int resId)
	{
		if(null == cachedImages)
		{
			cachedImages = new Vector();
		}
		int i = 0;
		CachedImage cache = null;
		// The loop ends with i equal to size when the id is absent. An existing id keeps its first
		// image and nothing is decoded again.
		for(; i < cachedImages.size(); i++)
		{
			cache = (CachedImage) cachedImages.get(i);
			if(null != cache && cache.id == id)
			{
				break;
			}
		}
		if(i >= cachedImages.size())
		{
			cache = new CachedImage(this);
			cache.image = Image.createFromResource(res, resId);
			cache.id = id;
			cachedImages.add(cache);
		}
	}

	/**
	 * 保存指定的位图资源用于缓存
	 * @param id 缓存id
	 * @param bitmap 位图
	 */
	public void cacheBitmap(int id, Bitmap bitmap)
	{
		if(null == cachedImages)
		{
			cachedImages = new Vector(1);
		}
		int i = 0;
		CachedImage cache = null;
		for(; i < cachedImages.size(); i++)
		{
			cache = (CachedImage) cachedImages.get(i);
			if(null != cache && cache.id == id)
			{
				break;
			}
		}
		if(i >= cachedImages.size())
		{
			cache = new CachedImage(this);
			cache.image = new Image(bitmap);
			cache.id = id;
			cachedImages.add(cache);
		}
	}

	public final void dispatchPageEvent(final int e,final GraphicsEngine graphics,final PageData currPage,final int FLAG_COMBO,final int type,final int windowId) {
		WebWindow window = (WebWindow) windows.get(Integer.toString(windowId));
		// No event is dispatched unless the canvas's current window has a control center. Only
		// -124 uses the window looked up by id.
		if (((ControlCenterDownload)canvas.currentWindow.controlCenter) != null) {
		switch (e) {
		
		case -124:
			if (window != null) {
			window.paintItem(graphics,currPage,FLAG_COMBO);
			}
			break;
			
		case -123:
			paintDownloadItem(graphics,currPage,FLAG_COMBO,type,windowId);
			break;
			
		case -122:
			drawDownloadItem(graphics,currPage,FLAG_COMBO,type,windowId);
			break;

		default:
			break;
			
		} }
	}
	
	/**
	 * 跳转到指定的锚
	 * @param windowId 窗口id
	 * @param absolutURL 绝对位置URL
	 */
	public void jumpToAnchor(final int windowId,final String absolutURL) {
		if (canvas==null) {
			return ;
		}
		WebWindow window = (WebWindow)windows.get(Integer.toString(windowId));
		
		// Active windows are left alone.
		if (window == null || window.isActive()) {
			return ;
		}
		if (true == window.isClosing ) {
			window.stopTimer();
		} 		
		try {
			// Only the canvas's first window searches history. Each entry is an Object[] with its
			// page at index 2, and the first URL match is shown without reloading.
			if (window == (WebWindow)canvas.windows.get(0)) {
				final PageData steadyPage = window.getSteadyPage(); 
				for (int i=0;i<canvas.historyItems.size();i++) {
					final PageData  page = (PageData)((Object[]) canvas.historyItems.elementAt(i))[2];
					if (page.url != null && page.url.equals(absolutURL)) {
						window.showPageAt(steadyPage,i);
						return;
					}
				}
			}
		} catch (Exception e) {
			
		}
		
		// With no history match, or if the search throws, the window is refreshed and reloaded.
		if (window.getClientListener() != null ) {
			window.getClientListener().refresh(true);							
		}
		reloadWindow(windowId);
	}

	/**
	 * 更新表单信息
	 * @param selectedIndex 当前选择表格项数组的下标
	 * @param item 表格项数组
	 * @param windowId 窗口id
	 */
	public void updateFormValues(final int selectedIndex,final Vector item,final int windowId) {
		try {
			if (canvas==null) {
				return;
			}
			WebWindow window = (WebWindow)windows.get(Integer.toString(windowId));
			if (window== null) {
				return;
			}
			final PageData currPage = window.getCurrentPage();
			
			final short  i = currPage.selectedItem;
			// The selected item's link is the index of its form element.
			final short formID = currPage.itemLinks[i];
			FormElement form = (FormElement)currPage.formElements.elementAt(formID);
			int len = form.rows.size();
			int len2 = item.size();
			boolean flag_multiSelect = false;
			// guid[0] == 1 marks a multi-select list. Single selection stores the chosen index in
			// thumbnail[0]; multi-select stores 1 or 0 per row.
			if (form.guid[0] == 1) {
				flag_multiSelect = true;
			}
			int j=0;
			if (! flag_multiSelect ) {
				form.thumbnail[0] = (byte)selectedIndex;
			} else {
				boolean[] selected = new boolean[len];
				// More reply entries than form rows throws here, and the outer catch then skips
				// every later step, including the listener update.
				for (j=0;j<len2; j++) {
					selected[j] = ((Boolean)((Object[])item.elementAt(j))[1]).booleanValue();
				}
				
				for( j=0;j<len; j++) {
					if ( flag_multiSelect ) {
						form.thumbnail[j] =(byte)(selected[j] ? 1 : 0);
					}
				}
			}
			if (form.selected ) {
				try {
					// A failing payload is ignored, and the current page is reopened anyway.
					Common.execute(form.payload);
				} catch (Exception e) {
					
				}
				canvas.openInCurrentWindow(null, currPage,currPage.openMode );
			} else if ((currPage.openMode == 1 ) && ! flag_multiSelect ) {
				// In open mode 1, a single selection follows a 4-element row's URL at index 2. An
				// empty URL opens nothing.
				Object[] tmpURL = (Object[])form.rows.elementAt( selectedIndex);
				
				if (tmpURL.length == 4) {
					if ( tmpURL[2] != null) {
						String  url = (String)tmpURL[2];
						
						if (url.length() != 0) {
							canvas.openInCurrentWindow(url, null,1);
						}							
					}
				}
			}
			if (window.getClientListener() != null) {
				window.getClientListener().update();
			}
			
		} catch (Exception e) {
		}
		
	}

	/**
	 * 设置当前页面选中项的下标
	 * @param windowsId 窗口id
	 * @param iTemp 选中项下标
	 */
	public void setPageIndex(int windowsId, short iTemp)
	{ 
		if(null != canvas && null != canvas.windows)
		{
			WebWindow webWindows = (WebWindow)windows.get(Integer.toString(windowsId));
			if(null != webWindows)
			{
				webWindows.getCurrentPage().selectedItem = iTemp;
			}
		}
	}

	/**
	 * 绘制加载进度图标
	 * @param logo  图标
	 * @param g
	 * @param width  加载到启动画面的绘图面板的宽
	 * @param height 加载到启动画面的绘图面板的高
	 */
	public void drawLoadingProgress(Bitmap logo, Graphics g, int width, int height) {
		GraphicsEngine graphics = new GraphicsEngine(g);		
		
		if (canvas  == null) {
			return;
		}
		
		if (canvas.client == null || canvas.client.initCanvas == null)
			return;
		
		int percent = canvas.client.initCanvas.progress ;
		
		Image  cloudImage = new Image(logo);
		int LOADING_ADV_TOP_GAP       =  canvas.client.initCanvas.fontHeight*4 ;
		// Centres the logo plus a gap of four font lines vertically.
		int  startPoint = (height - (cloudImage.getHeight() + LOADING_ADV_TOP_GAP))>>1;
		
		final int LOADING_PROGRESS_LEFT_GAP   = 20;
		graphics.drawImage(cloudImage, ( width  - cloudImage.getWidth())>>1 , startPoint, 20 ); 
		startPoint  +=  cloudImage.getHeight() ;  

		final int barWidth = width - (LOADING_PROGRESS_LEFT_GAP<<1);

		// draw hand hint
		char[][]  handHint = Common.wrapText( WebClient.initLabels[12],  barWidth, 
				this.canvas.client.initCanvas.font );

		// Centres the hint lines, plus three lines for the bar, in the space below the logo, then
		// lifts them 10px.
		startPoint += (( height - startPoint - this.canvas.client.initCanvas.fontHeight * (handHint.length + 3)) >> 1);

		startPoint = startPoint  - 10;

		graphics.setFont(this.canvas.client.initCanvas.font );
		graphics.setColor(11513775);
		for (int i=0; i<handHint.length; i++) {
			int x = ( width  -
				this.canvas.client.initCanvas.font.charsWidth(handHint[i], 0, handHint[i].length))>>1;
			startPoint += this.canvas.client.initCanvas.fontHeight;
			graphics.drawChars(handHint[i], 0, handHint[i].length, x, startPoint, 20);
		}

		// draw line
		graphics.setColor(8882055);
		startPoint += this.canvas.client.initCanvas.fontHeight  + (this.canvas.client.initCanvas.fontHeight  >>1);
		// Keeps the bar at least one font line above the bottom.
		if (startPoint >= height - this.canvas.client.initCanvas.fontHeight) {
			startPoint = height - this.canvas.client.initCanvas.fontHeight - 2;
		}
		graphics.drawRect(LOADING_PROGRESS_LEFT_GAP, startPoint,  barWidth, 
				this.canvas.client.initCanvas.fontHeight   - 2 );

		// draw progress bar
		if (percent != 100 && percent >=60) {
			percent = Math.min(percent+1, 99);
		}
		graphics.setColor(14775819);
		// Width 320 gives a bar of 280, so 50% fills 137px.
		graphics.fillRect(LOADING_PROGRESS_LEFT_GAP + 2, 
				startPoint + 2, 
				(barWidth * percent) / 100- 3, 
				 this.canvas.client.initCanvas.fontHeight   - 5);			

		graphics.setColor(8882055);
		final String progressText = percent + "%";
		int progressTextWidth = this.canvas.client.initCanvas.font.stringWidth(progressText);
		startPoint ++;
		graphics.drawAlignedString(progressText,  
				width  - LOADING_PROGRESS_LEFT_GAP - 3 - progressTextWidth,
				startPoint, 
				progressTextWidth, 
				this.canvas.client.initCanvas.fontHeight, 
				2, 2);	
	}

	public void setBackground(GradientDrawable d)
	{
		background = d;
	}

}

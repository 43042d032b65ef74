/*
 * Draws a browser start page with a shortcut grid (a ThumbnailGrid) across the top, the core page
 * content and list rows below it, and an icon-and-text hint while the grid's data has not loaded.
 * The grid scrolls with the page by the core's scroll offset. Touches and D-pad keys go to the
 * grid while they fall inside its visible strip or keyboard focus is still there, and to the core
 * page otherwise. Tapping a filled cell opens it. A long press (onItemClick) saves the cell and
 * opens a grid menu whose choices open, edit, delete, reorder or regroup shortcuts, and most of
 * them then post message 131 to ModelBrowser. Skin drawables, colours and sizes are loaded in
 * onSkinChanged into fields that onDraw, drawItem and drawBackground share.
 */
package com.uc.browser;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.Toast;

import app.dialog.MediaItem;

import com.uc.page.NavigationFacade;
import com.uc.page.PageManager;
import com.uc.diagnostics.MenuAdapter;
import com.uc.diagnostics.ItemSelectedListener;
import com.uc.diagnostics.GridMenuDialog;
import com.uc.diagnostics.MenuPopulator;
import com.uc.diagnostics.ReportCodes;
import com.uc.e.gallery.ThumbnailGrid;
import com.uc.widget.Refreshable;
import com.uc.widget.OnItemSelectListener;
import com.uc.widget.ItemClickListener;
import com.uc.widget.BaseView;
import com.uc.settings.BrowserSettings;
import com.uc.resource.ResourceManager;
import com.uc.resource.SkinEventListener;

import java.util.Vector;

public class WebViewJUCMainpage extends WebViewJUC implements ItemSelectedListener, Refreshable, OnItemSelectListener, ItemClickListener, SkinEventListener
{
	/**
	 * Ratio that horizontal travel must exceed over vertical travel for a gesture below the grid
	 * to count as a sideways swipe.
	 */
	private static final float defaultRadius = 1.0f;
	/**
	 * Minimum horizontal travel in pixels before a swipe is considered at all.
	 */
	private static final int swipeThreshold = 20;
	
	/**
	 * Shortcut grid drawn in the top strip; it receives this view's touch and key events
	 * translated into its own coordinates.
	 */
	private ThumbnailGrid naviView;
	/**
	 * False while D-pad focus is inside the grid; true once a DPAD_DOWN the grid could not use has
	 * passed focus to the core page.
	 */
	private boolean keyNavActive = false;
	/**
	 * Height of the grid strip in page coordinates; replaced from resources in init and again on
	 * every layout.
	 */
	private int naviHeight = 10;
	
	private int iconPadding = 10;
	private int highlightInset = 4;
	private int textPadding = 10;	
	
	private MediaItem selectedItem;
	
	/**
	 * Touch-down position of a gesture below the grid, reset to -1 after each up so a later move
	 * can tell that no baseline was recorded.
	 */
	private int touchDownX = -1;
	private int touchDownY = -1;
	
	/**
	 * Set on ACTION_DOWN so that the later MOVE and UP events of the same gesture keep going to
	 * the grid even if they leave its strip.
	 */
	private boolean touchInNavi;
	private boolean swipeDetected;
	
	/**
	 * Preference key counting how many times the jump hint toast has been shown.
	 */
	static final String hintCountKey = "T";
	
	private Paint textPaint = new Paint();
	
	public WebViewJUCMainpage(Context context)
	{
		super(context);
		init();
	}
	
	public WebViewJUCMainpage(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	/**
	 * Shared by both constructors: registers for skin changes, builds the grid from resource
	 * sizes, applies the skin, then attaches the items and this view as the grid's select, click
	 * and redraw listener.
	 */
	private void init()
	{
		ResourceManager manager = ResourceManager.getInstance();
		manager.addListener(this);
		
		// prepareNaviParams is called before getNavItems so the item vector read next reflects the
		// prepared state.
		NavigationFacade storage = PageManager.getInstance().getNavigationFacade();
		PageManager.getInstance().prepareNaviParams();
		Vector naviData = storage.getNavItems();
		
		// The grid must exist before onSkinChanged runs below, because that method passes skin
		// drawables and colours straight into it.
		naviView = new ThumbnailGrid();
		
		// view properties
        naviHeight = manager.getDimensionPixelSize(R.dimen.jucmainpage_navi_height);
        
        // item layout properties
        int cellWidth = manager.getDimensionPixelSize(R.dimen.jucmainpage_navi_item_width);
        int cellHeight = manager.getDimensionPixelSize(R.dimen.jucmainpage_navi_item_height);
        naviView.setCellSize(cellWidth, cellHeight);
        int cellPadding_left = manager.getDimensionPixelSize(R.dimen.jucmainpage_navi_item_padding_left);
        int cellPadding_top = manager.getDimensionPixelSize(R.dimen.jucmainpage_navi_item_padding_top);
        int cellPadding_right = manager.getDimensionPixelSize(R.dimen.jucmainpage_navi_item_padding_right);
        int cellPadding_bottom = manager.getDimensionPixelSize(R.dimen.jucmainpage_navi_item_padding_bottom);
        naviView.setCellPadding(cellPadding_left, cellPadding_top, cellPadding_right, cellPadding_bottom);
        naviView.setPaddingTop(manager.getDimensionPixelSize(R.dimen.jucmainpage_navi_padding_top));
        naviView.setPaddingLeft(manager.getDimensionPixelSize(R.dimen.jucmainpage_navi_padding_left));
        naviView.setPaddingRight(manager.getDimensionPixelSize(R.dimen.jucmainpage_navi_padding_right));
        naviView.setBarHeight(manager.getDimensionPixelSize(R.dimen.jucmainpage_navi_item_bar_height));
        naviView.setTextSize(manager.getDimensionPixelSize(R.dimen.jucmainpage_navi_item_bar_textsize));
		
        // load skin data
        onSkinChanged();
        
		// manually initialize listeners
		naviView.setItems(naviData);
		naviView.setItemSelectListener(this);
		naviView.setItemClickListener(this);
		naviView.setInvalidateListener(this);
	}

	/**
	 * Builds a new delete-confirmation dialog each time and shows it at once; used by the delete
	 * menu choice.
	 */
	private void createActionDialogShow()
	{
		createActionDialog(this.getContext()).show();
	}
	
	/**
	 * Clears the navigation page's highlights (ViewMainpageNavi.reset).
	 */
	public void reset()
	{
		// Releases browserCore when one is attached; with none attached it does nothing.
		if(browserCore != null)
		{
			browserCore.release();
		}
	}

	/**
	 * Confirmation dialog for deleting a shortcut: OK deletes the bookmark at selectedItemIndex
	 * and asks ModelBrowser to refresh, Cancel just closes the dialog.
	 */
	protected Dialog createActionDialog(Context context)
    {
    	UCAlertDialog.Builder builder = new UCAlertDialog.Builder(context);
    	builder.setTitle(getResources().getString(R.string.delete_title));
    	builder.setMessage(getResources().getString(R.string.delete_confirm));
    	
    	DialogInterface.OnClickListener l1 = new DialogInterface.OnClickListener()
    	{
    		public void onClick(DialogInterface dialog, int which)
    		{
    			// Reads selectedItemIndex when OK is pressed, not when the dialog was built.
    			PageManager.getInstance().deleteBookmark(selectedItemIndex);
    			// Message 131 is the same one posted after every other shortcut change in this
    			// class, so the page is rebuilt from the updated data.
    			ModelBrowser.peekInstance().postMessage(131);
    		}
    	};
    	builder.setPositiveButton(R.string.ok, l1);
    	
    	// Empty listener: the dialog's own button handling dismisses it, so nothing else is
    	// needed.
    	DialogInterface.OnClickListener l2 = new DialogInterface.OnClickListener()
    	{
    		public void onClick(DialogInterface dialog, int which)
    		{
    			
    		}
    	};
    	builder.setNegativeButton(R.string.cancel, l2);
    	
    	return builder.create();
    }
	
	/**
	 * Sends a key event to the core page's down or up handler according to its action and returns
	 * whether the core consumed it.
	 */
	private boolean forwardKey(int keyCode, KeyEvent evt)
	{
		if (evt.getAction() == KeyEvent.ACTION_DOWN)
		{
			return super.coreKeyDown(keyCode, evt);
		}
		else if (KeyEvent.ACTION_UP == evt.getAction())
		{
			return super.coreKeyUp(keyCode, evt);
		}
		// Actions other than down and up are reported as not handled.
		return false;
	}
	
	// hint shown while the navigation list is not loaded
	private void drawEmptyHint(Canvas canvas)
	{
		// Centers an info icon, a two-part hint line joined by a comma, an underline and a
		// subtitle in the area under the grid strip, stacked or side by side depending on the
		// height available.
		int txtHeight = 0;	// half of the hint text size
		int imgXPos = 0;	// x position of icon bitmap	
		int imgYPos = 0;	// y position of icon bitmap
		int txtXPos = 0;	// x position of hint title text
		int txtYPos = 0;	// y position of hint title text
		float subTextXPos = 0;	// x position of sub text
		
		String[] hintText = new String[2];
		
		// get resources
		ResourceManager manager = ResourceManager.getInstance();
		// Background is painted only from the bottom of the grid strip down, so the hint never
		// covers the grid.
		pageBackground.setBounds(0, naviHeight, getWidth(), getHeight());
		pageBackground.draw(canvas);
		Bitmap infoIcon = manager.getBitmap(10178);
		Resources res = getContext().getResources();
		
		int midTxtHeight = res.getDimensionPixelOffset(R.dimen.jucmainpage_empty_hint_textsize);
		int subTxtHeight = res.getDimensionPixelOffset(R.dimen.jucmainpage_emtpy_hint_subtextsize);
		
		// get the canvas region to draw on
		Rect clipRegion = canvas.getClipBounds();
		// Usable height is the clip height less the grid strip and the background's top and bottom
		// padding.
		int drawHeight = clipRegion.bottom - clipRegion.top - naviHeight - padding.bottom - padding.top;
		int drawWidth = clipRegion.right - clipRegion.left;		
		
		// prepare
		hintText[0] = res.getString(R.string.jucmainpage_empty_hint1);
		hintText[1] = res.getString(R.string.jucmainpage_empty_hint2);
		String subText = res.getString(R.string.jucmainpage_empty_hint_subtitle);
		
		Paint textPaint = new Paint();
		textPaint.setColor(manager.getColor(84)); 
		textPaint.setTextSize(midTxtHeight);
		textPaint.setAntiAlias(true);
		txtHeight = midTxtHeight/2;
		float txtWidth1 = textPaint.measureText(hintText[0]+","+hintText[1]);
		
		
		// two layouts: vertical, horizontal
		int mode = 0;
		// Stacked layout is chosen when the space fits the icon plus about 3.2 text heights; for
		// example, a 48px icon with 20px text needs drawHeight above 48 + 64 = 112, otherwise icon
		// and text sit on one line.
		if (drawHeight > infoIcon.getHeight() + (int)(3.2*midTxtHeight))
		{
			mode = 0;
			// Centers the icon-and-text block vertically, reserving two text heights plus a half
			// height for the title and subtitle, then offsets by the grid strip.
			imgYPos = (drawHeight -infoIcon.getHeight() - 2*midTxtHeight - txtHeight)/2 + naviHeight;
			imgXPos = (drawWidth - infoIcon.getWidth())/2 + clipRegion.left;
			
			txtYPos = imgYPos + infoIcon.getHeight() + 3*txtHeight;
			txtXPos = (int)((drawWidth - txtWidth1)/2);
		}
		else
		{
			mode = 1;
			// Side-by-side layout: icon and title share the vertical center, and the title starts
			// half a text height to the right of the icon.
			imgYPos = (drawHeight - infoIcon.getHeight()) /2 + naviHeight;
			imgXPos = (int)((drawWidth - infoIcon.getWidth() - txtWidth1)/2 + clipRegion.left);
			
			txtYPos = (drawHeight - midTxtHeight) /2 + naviHeight;
			txtXPos = imgXPos + infoIcon.getWidth() + txtHeight;
		}
		
		canvas.drawBitmap(infoIcon, imgXPos, imgYPos, null);
		canvas.drawText(hintText[0]+","+hintText[1], txtXPos, txtYPos, textPaint);
		
		// draw the underline
		textPaint.setColor(manager.getColor(85));
		// Underline sits half a title height below the title baseline and spans exactly the
		// measured title width.
		int subTxtYPos = txtYPos +txtHeight;
		textPaint.setTextSize(subTxtHeight);
		float txtWidth3 = textPaint.measureText(subText);
		canvas.drawLine(txtXPos, subTxtYPos, txtXPos + txtWidth1, subTxtYPos, textPaint);
		
		// draw the text
		textPaint.setColor(manager.getColor(86));
		// Subtitle is centered on the whole view in stacked mode and left-aligned with the title
		// otherwise; its baseline is one full title height below the underline.
		subTextXPos = mode == 0 ? (getWidth() - txtWidth3)/2 : txtXPos;
		txtYPos = subTxtYPos + 2 * txtHeight;
		canvas.drawText(subText, subTextXPos, txtYPos, textPaint);		
	}
	
	
	
	/**
	 * Switches the grid cells between a semi-transparent black (alpha 0x99) wash and no wash, then
	 * asks the grid to redraw.
	 */
	public void setHighlighted(boolean flag)
	{
		if(flag)
		{
			// ARGB value: the top byte 0x99 is about 60 percent opacity over black.
			naviView.setCellBgColor(0x99000000);
		}
		else
		{
			naviView.setCellBgColor(Color.TRANSPARENT);
		}
		naviView.requestRedraw();
	}
	
	/**
	 * Grid tap handler: a filled cell is sent to ModelBrowser to open, prefixed with "wap:" when
	 * its state is 1 and suffixed with "my_navi:", and its bookmark is then cleared; an empty cell
	 * opens the editor for that slot index.
	 */
	@Override
	public void onItemSelected(BaseView view, int index)
	{
		MediaItem item = ((ThumbnailGrid)view).getItem(index);
		
		if (item != null)
		{
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getContext());
        	// The jump hint is shown on the first three taps only: stored counts 0, 1 and 2 show
        	// it and become 1, 2 and 3, after which the check fails.
        	int count = settings.getInt(hintCountKey, 0);
        	if (count < 3)
        	{
        		SharedPreferences.Editor editor = settings.edit();
        		editor.putInt(hintCountKey, new Integer(++count));
        		editor.commit();
	    		Toast.makeText(getContext(), R.string.jucmainpage_item_jump_hint, Toast.LENGTH_LONG).show();
        	}
			ModelBrowser studio = ModelBrowser.peekInstance();
			if(studio != null)
			{
				if (item.state == 1)
				{
					studio.sendMessage(11, "wap:"+item.title + "my_navi:");
				}
				else
				{
					studio.sendMessage(11, item.title+"my_navi:");	
				}
				// Runs only when a ModelBrowser exists, so with none the tap neither opens the
				// page nor clears the bookmark.
				PageManager.getInstance().clearBookmark(index);
			}
		}
		else
		{
			// Empty slot: only the index is passed, so the editor starts with no title or URL.
			Intent i = new Intent(getContext(), ActivityEditMyNavi.class);
			i.putExtra("itemid", index);
			getContext().startActivity(i);
		}
	}
	
	/**
	 * Reloads every skin-dependent drawable, colour and size and pushes the grid's share straight
	 * into naviView; init calls it once and the resource manager calls it again when the skin
	 * changes.
	 */
	@Override
	public void onSkinChanged()
	{
		ResourceManager manager = ResourceManager.getInstance();

		// layout properties
		pageBackground = manager.getDrawable(10170);
		if (pageBackground != null)
		{
			// padding is created once and refilled from the page background, and the drawing code
			// offsets by it, so a skin with no page background keeps the previous padding values.
			if (padding == null) padding = new Rect();
			pageBackground.getPadding(padding);
		}
		
		Drawable background = manager.getDrawable(10171);
		naviView.setBackground(background);
		Drawable[] states = new Drawable[3];
		states[0] = manager.getDrawable(10172);		
		states[1] = manager.getDrawable(10173);
		// The second and third grid states share one drawable.
		states[2] = manager.getDrawable(10173);
		naviView.setStateDrawables(states);
		Drawable backgroundCell = manager.getDrawable(10174);
		naviView.setCellBackground(backgroundCell);
		Drawable badge = manager.getDrawable(10068);
		naviView.setSelectedBadge(badge);
		Drawable defaultCover = manager.getDrawable(10169);
		naviView.setDefaultCover(defaultCover);
		
		// text colors
		naviView.setBarColor(manager.getColor(42));
		naviView.setTextColor(manager.getColor(41));
		
		arrowDrawable = manager.getDrawable(10012);
		
		// list item drawables.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inPreferredConfig = Bitmap.Config.RGB_565;
		
		selectedBackgroundDrawable = manager.getDrawable(10257);
		backgroundDrawable = manager.getDrawable(10256);
		highlightDrawable = manager.getDrawable(10258);

		// list item text
		iconDrawable = manager.getDrawable(10069);
		selectedIconDrawable = manager.getDrawable(10070);
		
		normalTextColor = manager.getColor(48);
		selectedTextColor = manager.getColor(49);
		
		textSize = manager.getDimensionPixelSize(R.dimen.jucmainpage_list_item_textsize);

		// footer
		footerDrawable = manager.getDrawable(10219);
		
		footerHeight = manager.getDimensionPixelSize(R.dimen.myuc_item_height);
		
		// misc sizes
		highlightInset = manager.getDimensionPixelSize(R.dimen.myuc_highlight_inset);
		textPadding = manager.getDimensionPixelSize(R.dimen.myucview_text_padding);
		// Icon padding is tied to the text padding so that both gaps in a list row change together
		// with the skin.
		iconPadding = textPadding;
		
		separatorDrawable = manager.getDrawable(10220);						
		separatorHeight = manager.getDimensionPixelSize(R.dimen.myucview_separator_height);	
		
		// base corner radius
		this.cornerRadius = manager.getDimension2(R.dimen.common_item_mj_radius);
	}	
	
	/**
	 * onLayout passes the view width as height and the view height as top, so the wide branch runs
	 * when the width exceeds the height by more than 20px; it resizes the grid and tells the core
	 * where the page starts below it.
	 */
	void updateLayoutSize(int height, int top)
	{
		boolean lineFlag = false;
		String lineNum = PageManager.getInstance().getPreference("uc_pref_mynavi_line");
		// Preference value "1" selects a single-row grid in the narrow layout; any other value
		// gives two rows.
		if(lineNum.equals("1"))
		{
			lineFlag = true;
		}
		
		// wide layout: six columns in a single row
        if(height - top > 20)
        {
        	// Wide: 6 columns in one row at the normal strip height, for example a 800x480 layout
        	// since 800 - 480 > 20.
        	naviView.setColumns(6);
            naviHeight = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.jucmainpage_navi_height);           
            naviView.setRows(1);
            naviView.setSize(height - getPaddingLeft() - getPaddingRight(), naviHeight);
        }
        else
        {
        	// Narrow: 4 columns, one or two rows as the preference selects, with the taller
        	// vertical strip height for two rows.
        	naviView.setColumns(4);
        	if(lineFlag)
        	{
        		naviHeight = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.jucmainpage_navi_height);  
        		naviView.setRows(1);
        		naviView.setSize(height - getPaddingLeft() - getPaddingRight(), naviHeight);
        	}
        	else
        	{
        		naviHeight = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.jucmainpage_navi_height_vertical);  
        		naviView.setRows(2);
        		naviView.setSize(height - getPaddingLeft() - getPaddingRight(), naviHeight);
        	}
        }
        
        // The core is given the strip height so its content begins under the grid.
        coreSetPicture(naviHeight, height);
	}
	
	
	/**
	 * Invalidates only the part of the grid strip still on screen; for example, a 200px strip
	 * scrolled by 50 repaints rows 0 to 150.
	 */
	@Override
	public void refresh()
	{
		int odelta = browserCore.getScrollTop();
		Rect redrawMe = new Rect(0, 0, getWidth(), naviHeight-odelta);
		invalidate(redrawMe);
	}

	/**
	 * Handles only the D-pad keys; every other key returns false here without reaching the
	 * superclass.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		int keyCode = event.getKeyCode();
		
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_DPAD_UP:
			{
				
				// While focus is in the grid, left, right, center and up go to the grid; once
				// focus has passed to the core they go there instead.
				if (!keyNavActive)
				{
					return naviView.dispatchKey(event);
				}
				else
				{
					return forwardKey(keyCode, event);
				}
			}
			case KeyEvent.KEYCODE_DPAD_DOWN:
			{
				if (!keyNavActive)
				{
					// DPAD_DOWN that the grid cannot use moves focus out of the grid to the core
					// page, and the same event is forwarded there; the event is consumed either
					// way.
					if (!naviView.dispatchKey(event))
					{
						
						keyNavActive = true;
						forwardKey(keyCode, event);
						return true;
					}
					return true;
				}
				else
				{
					return forwardKey(keyCode, event);
				}
			}
		}
		return false;
	}
	
	/**
	 * Puts focus back into the grid by clearing keyNavActive and sending a synthetic DPAD_UP down
	 * event to it; returns the flag afterwards.
	 */
	public boolean moveFocusUp()
	{
		keyNavActive = false;
		dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
		return keyNavActive;
	}
	
	/**
	 * Replaces the grid's items; the grid is not explicitly redrawn here.
	 */
	public void setItems(Vector items)
	{
		naviView.setItems(items);
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);
        // Grid size and the core's start offset are recomputed on each layout, so rotation and
        // preference changes take effect on the next layout.
        updateLayoutSize(right - left, bottom - top);
      
	}
	
	/**
	 * 顺序：背景，导航区域，底标，分隔线， 列表
	 *      后背景，前文字，箭头，选中框
	 */
	@Override
	public void onDraw(final Canvas canvas)
	{
		// Draws the content below the strip first and the grid last, so the grid is painted over
		// anything that overlaps the strip.
		Rect crop;
		
		crop = canvas.getClipBounds();
        
        int shift = browserCore.getScrollTop();
        
        // Content below the grid is drawn only when the clip reaches past the strip once the
        // scroll is added; for example, with a 200px strip scrolled by 50, a clip ending at 160
        // draws it since 160 + 50 > 200.
        if (crop.bottom + shift > naviHeight)
        {	
    		ModelBrowser model = ModelBrowser.peekInstance();
    		// Without a model, main page or navigation view the method returns before the grid is
    		// drawn too.
    		if(model == null)
    		{
    			return;
    		}
    		ViewMainpage mainPage = model.getMainPage();
    		if(mainPage == null)
    		{
    			return;
    		}
    		ViewMainpageNavi mainNavi = mainPage.getNaviView();
    		if(mainNavi == null)
    		{
    			return;
    		}
    		// Loaded data draws the core content inside the padded area with the footer; otherwise
    		// the empty hint is drawn.
    		if(mainNavi.isLoaded())
    		{
    			canvas.save();
            	// Shifting by the padding lets the core and footer draw in coordinates that start
            	// at the content's top-left corner.
            	canvas.translate(padding.left, padding.top);
            	
            	// 在底标外再clip一下
                int crop_right = getWidth() - padding.right - padding.left;
    			int crop_bottom = getHeight() - padding.bottom - padding.top;
    			// REPLACE discards the incoming clip so the whole padded area, not just the dirty
    			// region, bounds the core drawing.
    			canvas.clipRect(0f, 0f, crop_right, crop_bottom, Region.Op.REPLACE);
                	
                // Core content is drawn before the footer so the footer covers its bottom edge.
                super.drawContent(canvas, true);
                
                if (footerDrawable != null)
                {
                	footerDrawable.setBounds(0, crop_bottom - footerHeight, crop_right, crop_bottom);
                	footerDrawable.draw(canvas);
                }
                
                canvas.restore();
    		}
    		else
    		{
    			drawEmptyHint(canvas);
    		}    		
        }
        
        int odelta = browserCore.getScrollTop();
        // Grid is drawn only while some of its strip remains visible, i.e. the scroll is less than
        // the strip height.
        if (odelta < naviHeight) 
        {
        	canvas.save();
        	canvas.translate(0, -odelta);
        	
        	float cornerRadius = this.cornerRadius;
        	
        	int width = getWidth();
        	
        	// Rounded area whose top follows the scroll offset, so after the translate by -odelta
        	// its rounded top corners stay at the visible top edge.
        	RectF contentRect = new RectF(padding.left, padding.top + odelta, getWidth() - padding.right, naviHeight);
        	
        	Path p = new Path();
        	p.addRoundRect(contentRect, cornerRadius, cornerRadius, android.graphics.Path.Direction.CW);
        	// add some rectangles to compensate the corners
        	p.addRect(0, odelta + padding.top + cornerRadius, width, naviHeight, android.graphics.Path.Direction.CW);
        	// Central band from y 0 down to the strip bottom, inset by the radius on each side;
        	// together with the rect above it fills everything but the two top corners.
        	p.addRect(padding.left + cornerRadius, 0, width - padding.right - cornerRadius, naviHeight, android.graphics.Path.Direction.CW);
        	
        	// The union of the three shapes gives rounded top corners and square bottom corners to
        	// the grid clip.
        	canvas.clipPath(p);
        	
        	// The grid draws in page coordinates; the translate above maps them to the scrolled
        	// screen position.
        	naviView.onDraw(canvas);
        	canvas.restore();
        }
	}
	
	/**
	 * Long-press handler: saves the cell and its index for the later menu choice and opens the
	 * menu, which shows only the add choice when the cell is empty.
	 */
	@Override
	public void onItemClick(BaseView view, int index)
	{
		selectedItem = ((ThumbnailGrid)view).getItem(index);
        selectedItemIndex = index;
		if (selectedItem != null)
		{
			showNaviMenu(selectedItem);
		}
		else
		{
			showNaviMenu(null);
		}
	}
	
	/**
	 * Empty override so that no edges are drawn.
	 */
	@Override
	protected void drawEdges(Canvas canvas)
	{
		// no edges.
	}
	
	// 背景
	public boolean drawBackground(Canvas canvas, int[] boundsStart)
	{
		// Top of the background clip: the part of the strip still below boundsStart[1]; for
		// example, a 200px strip with boundsStart[1] of 150 clips from 50, and anything at or past
		// 200 clips from 0.
		int crop_top = Math.max(0, naviHeight - boundsStart[1]);
		
		// Coordinates are shifted by the padding to match the translate that onDraw applies before
		// drawing content.
		pageBackground.setBounds(-padding.left, crop_top - padding.top, getWidth() - padding.left, getHeight() - padding.top);
        canvas.save();
		
		// 截断网格和分类标题
		if (padding != null)
		{
			canvas.clipRect(-padding.left, crop_top - padding.top, getWidth() - padding.left, getHeight() - padding.top, Region.Op.REPLACE);
		}
		
		pageBackground.draw(canvas);
		canvas.restore();
		
		return true;
	}
	
	/***************************	list item properties and methods ********************************/
	// selected item
	private Drawable selectedBackgroundDrawable;
	// normal item
	private Drawable backgroundDrawable;
	
	/**
	 * Drawn under the last row of the list only.
	 */
	private Drawable separatorDrawable;	
	
	// text color
	private int normalTextColor;
	private int selectedTextColor;
	private int textSize;
	
	// highlight
	private Drawable highlightDrawable;
	
	private Drawable iconDrawable;
	private Drawable selectedIconDrawable;
	
	private Drawable arrowDrawable;
	
	// bottom border
	private Drawable footerDrawable;
	
	/**
	 * Height of the footer strip drawn at the bottom of the padded area in onDraw.
	 */
	private int footerHeight;
	private int separatorHeight;
	
	/**
	 * Corner radius shared by the grid clip in onDraw and the rounded clip of the top list row in
	 * drawItem.
	 */
	private float cornerRadius;
	
	// background
	private Drawable pageBackground;
	
	// content(except footer) padding
	private Rect padding;
	
	/**
	 * Draws one list row of height boundsStart[1] at the canvas origin: background, optional
	 * highlight, icon, vertically centered title and a right-hand arrow, which is turned 90
	 * degrees with a separator below on the last row; owner 0 draws nothing.
	 */
	public void drawItem(Canvas canvas,
			int boundsStart[], String title, int idx, boolean selected,
			boolean last, int state, int boundsOffset, int owner)
	{
		if (owner == 0)
		{
			return;
		}
		
		Rect crop;
		int savedCrop, width;
		crop = canvas.getClipBounds();
		// The save count is taken before any clip or translate so the single restore at the end
		// undoes all of them.
		savedCrop = canvas.save();
		int top = boundsOffset;

		Path savedClip = null;
		// Rows starting within one corner radius of the clip top get a rounded clip so the first
		// row's corners match the rounded page.
		if (top < crop.top + cornerRadius)
		{
			// clip rounded-rect
			savedClip = new Path();
			RectF cropRect = new RectF(crop);
			savedClip.addRoundRect(cropRect, cornerRadius, cornerRadius, Path.Direction.CCW);
			canvas.clipPath(savedClip);
		}
		
		
		boolean checkPadding = false;
		Rect bgPadding = new Rect();
		width = crop.right - crop.left;
		
		// Owner 1 uses the selected background; any other nonzero owner, or a missing selected
		// drawable, falls back to the normal background.
		if (owner == 1 && selectedBackgroundDrawable != null)
		{
			selectedBackgroundDrawable.setBounds(0, 0, width, boundsStart[1]);
			selectedBackgroundDrawable.draw(canvas);
			checkPadding = selectedBackgroundDrawable.getPadding(bgPadding);
		}
		else if (backgroundDrawable != null)
		{
			backgroundDrawable.setBounds(0, 0, width, boundsStart[1]);
			backgroundDrawable.draw(canvas);
			checkPadding = backgroundDrawable.getPadding(bgPadding);
		}
		
		if (selected && highlightDrawable != null)
		{
			// When the background reports padding the highlight fits inside it; otherwise it is
			// inset by highlightInset on the left and right only.
			if (checkPadding)
			{
				highlightDrawable.setBounds(bgPadding.left, bgPadding.top, width - bgPadding.right, boundsStart[1] - bgPadding.bottom);
			}
			else
			{
				highlightDrawable.setBounds(highlightInset, 0, width - highlightInset, boundsStart[1]);
			}
			highlightDrawable.draw(canvas);
		}
		
		// After this translate the icon starts at 2 × iconPadding from the row's left edge because
		// its bounds add iconPadding again.
		canvas.translate(iconPadding, 0);

		// icon
		Drawable id = selected ? selectedIconDrawable : iconDrawable;
		int iconWidth = 0;
		if (id != null)
		{
			iconWidth = id.getIntrinsicWidth();
			// Icon is centered vertically in the row height.
			int iconTop = ((boundsStart[1] - id.getIntrinsicHeight())/2);
		    id.setBounds(iconPadding, iconTop, iconPadding + iconWidth, id.getIntrinsicHeight() + iconTop);
			id.draw(canvas);
		}
		
		// text
		textPaint.setColor(selected ? selectedTextColor : normalTextColor);
		textPaint.setAntiAlias(true);
		textPaint.setTextSize(textSize);
		// Baseline centers the glyphs: ascent is negative, so a 60px row with ascent -20 and
		// descent 5 puts the baseline at (60 + 20 - 5) / 2 = 37.5.
		canvas.drawText(title, iconWidth + iconPadding + textPadding, (boundsStart[1] - textPaint.ascent() - textPaint.descent())/2, textPaint);

		if (last)
		{
			// separator and arrow-right, in the fold position
		    if (separatorDrawable != null)
		    {
		    	// at the bottom
		    	separatorDrawable.setBounds(-iconPadding, boundsStart[1], width, boundsStart[1] + separatorHeight);
		    	separatorDrawable.draw(canvas);
		    }
			
		    if (arrowDrawable != null)
		    {
		    	// Positions the arrow near the right edge before rotating it 90 degrees about that
		    	// point, so on the last row it points downward.
		    	canvas.translate(width - iconPadding * 2, (boundsStart[1] - arrowDrawable.getIntrinsicWidth())/2);
		    	// rotate 90 degree
		    	canvas.rotate(90);

		    	arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
		    	arrowDrawable.draw(canvas);
		    }
		}
		else
		{
			// Non-last rows draw the arrow unrotated, right-aligned inside twice the icon padding.
			if (arrowDrawable != null)
			{
		    	// right align
		    	canvas.translate(width - arrowDrawable.getIntrinsicWidth() - iconPadding * 2, (boundsStart[1] - arrowDrawable.getIntrinsicWidth())/2);
		    	
				arrowDrawable.setBounds(0, 0, arrowDrawable.getIntrinsicWidth(), arrowDrawable.getIntrinsicHeight());
				arrowDrawable.draw(canvas);
			}
		}

		// Restores to the count saved at the start, undoing the clip and every translate and
		// rotation above.
		canvas.restore();
	}
	
	/**
	 * Opens the grid menu for a cell, creating the adapter and dialog only on first use and
	 * reusing them afterwards; a non-null item shows the actions for a filled cell, null shows
	 * only the add action.
	 */
	public void showNaviMenu(MediaItem item)
	{
		if (contextMenu == null)
		{
			contextMenu = new MenuAdapter(getContext());
		}
		
		// The reused adapter is emptied before repopulating so entries never accumulate across
		// openings.
		contextMenu.clear();
		if (contextDialog == null)
		{
			contextDialog = new GridMenuDialog(getContext());
			contextDialog.buildLayout();
		}
		contextDialog.setMenuAdapter(contextMenu);
		contextMenu.setDialog(contextDialog);
		contextDialog.setItemCallback(this);
		contextMenu.adjustLayout();
		contextDialog.show();
		
		// Entries are populated after the dialog is shown and then filtered below through findItem
		// by id.
		MenuPopulator.populateMenu(getContext(), ReportCodes.taskEntries, contextMenu);
		
		MenuAdapter menu = contextMenu;
		
		if (item != null)
		{
	        menu.findItem(524292).setVisible(false);
	         
	         
	        // The open-in-new-window choice is visible only when a model exists and its window
	        // manager allows another window.
	        if(null != ModelBrowser.peekInstance() && 
	        		true == ModelBrowser.peekInstance().getMultiWindowManager().canAddWindow())
	        {
		 	    menu.findItem(524289).setVisible(true);
	        }
	        else
	        {
	        	menu.findItem(524289).setVisible(false);
	        }
		    menu.findItem(524290).setVisible(true);
			menu.findItem(524291).setVisible(true);
			
			// Exactly one of 524293 and 524294 is visible, chosen by whether the item is loaded.
			if (item.loaded)
			{
				menu.findItem(524293).setVisible(false);
				menu.findItem(524294).setVisible(true);
			}
			else
			{
				menu.findItem(524293).setVisible(true);
				menu.findItem(524294).setVisible(false);
			}
			// Exactly one of the single-row and double-row choices is visible: the one the current
			// preference is not set to.
			String lineNum = PageManager.getInstance().getPreference("uc_pref_mynavi_line");
			if(lineNum.equals("1"))
			{
				menu.findItem(524295).setVisible(false);
				menu.findItem(524296).setVisible(true);
			}
			else
			{
				menu.findItem(524295).setVisible(true);
				menu.findItem(524296).setVisible(false);
			}
		}
		else
		{
			// Empty cell: the add choice is the only one of these ids left visible.
			menu.findItem(524292).setVisible(true);
		    menu.findItem(524289).setVisible(false);
			menu.findItem(524290).setVisible(false);
			menu.findItem(524291).setVisible(false);
			menu.findItem(524293).setVisible(false);
			menu.findItem(524294).setVisible(false);
			menu.findItem(524295).setVisible(false);
			menu.findItem(524296).setVisible(false);
		}

	}
	
	/**
	 * Index of the last long-pressed cell; the menu handler and the delete dialog both read it
	 * when the action runs.
	 */
	int selectedItemIndex;
	private MenuAdapter contextMenu;
	private GridMenuDialog contextDialog;
	
	/**
	 * Performs the chosen grid-menu action on the cell saved by onItemClick; the shortcut-changing
	 * actions post message 131 so the page reloads, and the method always returns false.
	 */
	@Override
	public boolean onItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
			// jump to the selected entry
			case 524289:
			{
				// Opening in a new window uses the same "wap:" prefix rule and "my_navi:" suffix
				// as a normal tap.
				if (selectedItem != null && selectedItem.title != null)
				{
					if (selectedItem.state == 1)
					{
						ModelBrowser.peekInstance().getMultiWindowManager().openNewWindow("wap:"+selectedItem.title + "my_navi:");
					}
					else
					{
						ModelBrowser.peekInstance().getMultiWindowManager().openNewWindow(selectedItem.title + "my_navi:");
					}
				}
				break;
			}
			// edit the selected entry
			case 524290:
			{
				Intent i = new Intent(getContext(), ActivityEditMyNavi.class);
				i.putExtra("title", selectedItem.url);
				i.putExtra("url", selectedItem.title);
				i.putExtra("itemid", selectedItemIndex);
				i.putExtra("pagetype", selectedItem.state);
				getContext().startActivity(i);
				break;
			}
			// delete the selected entry
			case 524291:
			{
				// Deletion happens only after the user confirms in the dialog.
				createActionDialogShow();
				break;
				
			}
			// add an entry to the empty slot
			case 524292:
			{	
				Intent i = new Intent(getContext(), ActivityEditMyNavi.class);
				i.putExtra("itemid", selectedItemIndex);
				getContext().startActivity(i);
				break;
			}
			case 524293:
			{
				// The index is the one saved at long-press time, not the current selection.
				PageManager.getInstance().moveBookmarkDown(selectedItemIndex);
				ModelBrowser.peekInstance().postMessage(131);
				break;
			}
			case 524294:
			{
				PageManager.getInstance().restoreBookmark(selectedItemIndex);
				ModelBrowser.peekInstance().postMessage(131);
				break;
			}
			// single-row grid
			case 524295:
			{
				// Writes the row-count setting; the grid layout reads it back from the preferences
				// on the next layout.
				BrowserSettings setting = BrowserSettings.getInstance();
				setting.setMynaviLine(1);
				ModelBrowser.peekInstance().postMessage(131);
				break;
			}
			// double-row grid
			case 524296:
			{
				BrowserSettings setting = BrowserSettings.getInstance();
				setting.setMynaviLine(2);
				ModelBrowser.peekInstance().postMessage(131);
				break;
			}
			default:
				break;
		}
		return false;
	}
	
	/**
	 * Routes a gesture to the grid when it starts inside the visible strip; gestures below it go
	 * to the core page unless a mostly-horizontal swipe is seen, which cancels the context-menu
	 * timer, closes any context menu and consumes nothing further.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent evt)
	{
		if (evt.getAction() == MotionEvent.ACTION_DOWN)
		{
			// Every touch-down sends message 152 with false before routing.
			if (ModelBrowser.peekInstance() != null)
			{
				ModelBrowser.peekInstance().sendMessage(152, Boolean.valueOf(false));
			}
		}
		
		// if processed by the naviView already, return
		int y0 = browserCore.getScrollTop();
		
		switch (evt.getAction())
		{
		case MotionEvent.ACTION_DOWN:
			// Inside the strip when the touch y is above the visible part, strip height minus
			// scroll; the scroll is then added to convert y to grid coordinates.
			if (naviHeight - y0 > evt.getY())
			{
				touchInNavi = true;
				if (ModelBrowser.peekInstance() != null)
				{
					ModelBrowser.peekInstance().postMessage(134);
				}
				return naviView.dispatchTouch((byte)MotionEvent.ACTION_DOWN, (int)evt.getX(), y0 + (int)evt.getY());
			}
			else
			{
				// Below the strip: the down position becomes the baseline for swipe detection.
				touchInNavi = false;
				touchDownX = (int)evt.getX();
				touchDownY = (int)evt.getY();
				swipeDetected = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (touchInNavi)
			{
				touchInNavi = false;
				return naviView.dispatchTouch((byte)MotionEvent.ACTION_UP, (int)evt.getX(), y0 + (int)evt.getY());
			}
			else
			{
				float dx = Math.abs(evt.getX() - touchDownX);
				float dy = Math.abs(evt.getY() - touchDownY);
				
				touchDownX = -1;
				touchDownY = -1;
				swipeDetected = false;
				// Swipe test on release: more than 20px across and a horizontal-to-vertical ratio
				// above 1; for example, dx 30 with dy 10 gives 3 and counts, while dx 30 with dy
				// 40 does not; dy of 0 is replaced by a tiny value to avoid dividing by zero.
				if (dx > swipeThreshold && dx/(dy > 0 ? dy : 0.000001f) > defaultRadius)
				{
					super.cancelContextMenuTimer();
		            ((Activity)this.getContext()).closeContextMenu();
		            return false;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchInNavi)
			{
				return naviView.dispatchTouch((byte)MotionEvent.ACTION_MOVE, (int)evt.getX(), y0 + (int)evt.getY());
			}
			else
			{
				// Once a swipe is seen, the rest of the gesture's moves are swallowed.
				if (swipeDetected)
				{
					super.cancelContextMenuTimer();
		            ((Activity)this.getContext()).closeContextMenu();
		            return false;
				}
				
				// touchDownX is -1 after every up, so a move with no recorded down outside the grid
				// takes its own position as the baseline.
				if (touchDownX < 0)
				{
					touchDownX = (int)evt.getX();
					touchDownY = (int)evt.getY();
					break;
				}
				
				// Same swipe test as on release, applied during the move so the context menu is
				// cancelled as soon as the swipe is recognized.
				float dx = Math.abs(evt.getX() - touchDownX);
				float dy = Math.abs(evt.getY() - touchDownY);
				if (dx > swipeThreshold && dx/(dy > 0 ? dy : 0.000001f) > defaultRadius)
				{
					swipeDetected = true;
					super.cancelContextMenuTimer();
		            ((Activity)this.getContext()).closeContextMenu();
		            return false;	
				}
			}
		}
		
		// otherwise, clear focus.
		naviView.clearFocus();
		// Anything not consumed above clears the grid's focus and falls through to the core page's
		// touch handling.
		return super.onTouchEvent(evt);
	}

	/**
	 * Each time the window regains focus it posts message 131, the same one posted after shortcut
	 * edits, so changes made in other activities are picked up.
	 */
	@Override
    public void onWindowFocusChanged(boolean hasWindowFocus)
    {
    	super.onWindowFocusChanged(hasWindowFocus);
    	
    	if (hasWindowFocus)
    	{
    		ModelBrowser.peekInstance().postMessage(131);
    	}        	
    }
}

/*
 * Shows landing-page entries from BuzData as InfoCards in a ScrollableListView, or a logo with
 * login text when there are none, and turns list callbacks into browser actions. reloadItems
 * builds one card per entry that has at least five elements and a decodable image, storing the
 * entry in cardEntries at the same index. This lets the indexes passed to the select and click
 * callbacks map back to an entry whose fifth element holds the URL array. Selecting an item sends
 * that URL to ModelBrowser as message 11, while clicking stores it as the selected URL and opens
 * the grid menu. Drawing, layout, touch and key events are forwarded to the list, and skin changes
 * re-apply drawables and the colours shared by all InfoCards.
 */
package com.uc.browser;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.uc.diagnostics.GridMenuDialog;
import com.uc.diagnostics.MenuAdapter;
import com.uc.diagnostics.MenuPopulator;
import com.uc.diagnostics.ReportCodes;
import com.uc.resource.ResourceManager;
import com.uc.resource.SkinEventListener;
import com.uc.widget.BaseView;
import com.uc.widget.ItemClickListener;
import com.uc.widget.LongClickListener;
import com.uc.widget.OnItemSelectListener;
import com.uc.widget.Refreshable;
import com.uc.widget.ScrollableListView;
import com.uc.e.gallery.InfoCard;

import java.util.ArrayList;
import java.util.Vector;

public class BuzLayout extends View implements LongClickListener, ItemClickListener,
        SkinEventListener {
    BuzData buzData = null;
    ScrollableListView listView;
    private ResourceManager themeHelper;
    /**
     * Cards created by reloadItems, in list order; cleared and refilled on each reload.
     */
    private ArrayList items;
    // Entries that got a card, in the same order as the cards in the list.
    private Vector cardEntries = new Vector();
    Drawable[] drawables = null;
	  /**
	   * All four slots are handed to the list as item backgrounds; onSkinChanged fills only slots
	   * 1 and 2.
	   */
	  private Drawable[] dividerDrawables;
    Drawable dividerDrawable = null;
    Drawable selectedDrawable = null;
    /**
     * Set by onItemClick and read through getSelectedUrl; null when the last click found no URL.
     */
    private String selectedUrl = null;

	private MenuAdapter menu;

	private GridMenuDialog menuDialog;

	/**
	 * Field initialisers, including itemListener and cardEntries, run after super and before init,
	 * so init can already use them.
	 */
	public BuzLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        listView = new ScrollableListView();
        
        themeHelper = ResourceManager.getInstance();
        ResourceManager.getInstance().addListener(this);
        
        listView.setItemHeight(themeHelper.getDimensionPixelSize(R.dimen.buz_layout_item_height));
        listView.setDividerHeight(1);
        
        listView.setScrollbarSize(ResourceManager.getInstance()
                .getDimensionPixelSize(R.dimen.list_scrollbar_size));
        
        listView.setItemClickListener(this);
        // postInvalidate schedules a repaint without needing to run on the UI thread.
        listView.setInvalidateListener(new Refreshable() {
            @Override
            public void refresh() {
                postInvalidate();
            }
        });
        
        listView.setItemSelectListener(itemListener);
        // Cards are built before onSkinChanged runs, and both set the shared InfoCard colours.
        reloadItems();
        onSkinChanged();
    }
    
    private void drawEmptyPage(Canvas canvas) {
        Resources res = getContext().getResources();
        Bitmap logoBmp = themeHelper.getBitmap(10177);
        // Places the logo half its height above centre, e.g. view height 800 and logo 200 gives
        // (800-200)/2-100 = 200; when that is negative, a quarter of the logo height is added
        // back.
        int y = (getHeight() - logoBmp.getHeight()) / 2 - logoBmp.getHeight() / 2;
        if (y < 0) {
            y = y + logoBmp.getHeight() / 4;
        }
        int x = (getWidth() - logoBmp.getWidth()) / 2;
        int titleTextSize = res.getDimensionPixelOffset(R.dimen.channel_page_nologin_title_text_size);
        int separatorTextSize = res.getDimensionPixelOffset(R.dimen.channel_page_nologin_separator_text_size);
        // Half the title text size serves as the spacing unit between the lines below.
        int dotwidth = titleTextSize / 2;
        
        canvas.drawBitmap(logoBmp, x, y, null);
        Paint p = new Paint();
        p.setColor(themeHelper.getColor(84));
        p.setTextSize(titleTextSize);
        p.setAntiAlias(true);
        String login = res.getString(R.string.channel_page_acesslogin);
        String t1 = res.getString(R.string.channel_page_nologin_title);
        String t2 = res.getString(R.string.channel_page_nologin_description);
        float titleWidth = p.measureText(t1);
        float desWidth = p.measureText(t2);
        // Baselines step down from the logo bottom: two units for the title, then one unit plus
        // the title size for the description, one unit to the rule, and two more to the login
        // text.
        int nextY = dotwidth * 2 + y + logoBmp.getHeight();
        canvas.drawText(t1, (getWidth() - titleWidth) / 2, nextY, p);
        nextY += dotwidth + titleTextSize;
        canvas.drawText(t2, (getWidth() - desWidth) / 2, nextY, p);
        p.setColor(themeHelper.getColor(85));
        nextY += dotwidth;
        p.setTextSize(separatorTextSize);
        // The rule is as wide as the login text at the separator size, so both are centred over
        // the same span.
        float separatorWidth = p.measureText(login);
        canvas.drawLine((getWidth() - separatorWidth) / 2, nextY, (getWidth() + separatorWidth) / 2, nextY, p);
        p.setColor(themeHelper.getColor(86));
        nextY += dotwidth * 2;
        canvas.drawText(login, (getWidth() - separatorWidth) / 2, nextY, p);
    }
    
    private OnItemSelectListener itemListener = new OnItemSelectListener() {
        @Override
        public void onItemSelected(BaseView item, int index) {
            if (listView != null) {
                Vector items = cardEntries;
                String[] selectedItem = null;
                // Indexes beyond cardEntries are ignored; the fifth element of an entry is a
                // String array whose first string is the URL.
                if (index < items.size()) {
                    Vector v = (Vector) items.get(index);
                    if (v.size() >= 5) {
                        selectedItem = (String[]) v.get(4);
                    }
                }
                // Nothing is sent when the entry has no URL or no ModelBrowser instance exists.
                if (null != selectedItem && null != ModelBrowser.peekInstance()) {
                	ModelBrowser.peekInstance().sendMessage(11,
                            selectedItem[0]);
                }
            }
        }
    };

    @Override
    public void onItemClick(BaseView item, int index) {
        // Cleared first so a click on an item without a URL neither reuses the previous URL nor
        // opens the menu.
        this.selectedUrl = null;
        // Remember the url of the chosen item
        if (listView != null) {
            Vector items = cardEntries;
            if (index < items.size()) {
                Vector v = (Vector) items.get(index);
                if (v.size() >= 5) {
                    String selectedItem[] = (String[]) v.get(4);
                    this.selectedUrl = selectedItem[0];
                }
            }

        }

        if (null != this.selectedUrl) {
            showMenu();
        }
    }

    public String getSelectedUrl() {
        return this.selectedUrl;
    }

    @Override
    public void onLongClick(BaseView item) {
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Keys go only to the list and its answer is returned, so View's own key handling never
        // runs.
        return listView.dispatchKey(event);
    }
    
    public void relayout() {
        requestLayout();
    }

    public void reloadItems() {
        if (null != buzData) {
            // Recycling drops BuzData's static vectors, so the new BuzData below queries the
            // navigation facade again instead of reusing cached entries.
            buzData.recycle();
        }
        
        if (null != listView) {
            listView.clear();
        }

        buzData = new BuzData();
        
        Vector items = buzData.getItems();
        if (null != items) {
            Vector newItems = new Vector();
            // Replaced by a new vector that grows in step with this.items, keeping card index and
            // entry index equal.
            cardEntries = newItems;
            if (null == this.items) {
                this.items = new ArrayList();
            }
            this.items.clear();
            InfoCard card;
            
            int imgMarginLeft = themeHelper.getDimensionPixelSize(R.dimen.buz_layout_img_margin_left);
            int imgMarginRight = themeHelper.getDimensionPixelSize(R.dimen.buz_layout_img_margin_right);
            int imgMarginTop = themeHelper.getDimensionPixelSize(R.dimen.buz_layout_img_margin_top);
            int imgMarginBottom = themeHelper.getDimensionPixelSize(R.dimen.buz_layout_img_margin_top);
            int titleMarginLeft = themeHelper.getDimensionPixelSize(R.dimen.buz_layout_img_margin_right);
            int titleMarginTop = themeHelper.getDimensionPixelSize(R.dimen.buz_layout_img_margin_left);
            
            int itemCount = items.size();
            
            int titleColor = themeHelper.getColor(89);
            int titleHighlightColor = themeHelper.getColor(90);
            int titleSize = themeHelper.getDimensionPixelSize(R.dimen.buz_layout_title_size);

            int bmpBgColor = themeHelper.getColor(91);
            int bmpBgHighlightColor = themeHelper.getColor(92);

            int descGap = themeHelper.getDimensionPixelSize(R.dimen.buz_layout_desc_gap);
            int descColor = themeHelper.getColor(93);
            int descHighlightColor = themeHelper.getColor(94);
            int descSize = themeHelper.getDimensionPixelSize(R.dimen.buz_layout_desc_size);
            
            // These setters are static, so the colours apply to every InfoCard, not only those
            // built here.
            InfoCard.setTitleColors(titleColor, titleHighlightColor);
            InfoCard.setBitmapGaps(bmpBgColor, bmpBgHighlightColor);
            InfoCard.setDescriptionColors(descColor, descHighlightColor);
            Vector item;
            byte[] data = null;

            for(int i = 0; i < itemCount; i++) {
                item = (Vector)items.get(i);
                // An entry needs five elements: title at 0, image bytes at 2, a String array with
                // subtitle and description at 3, and the URL array at 4.
                if(null != item && item.size() >= 5) {
                    data = (byte[]) item.get(2);
                    Bitmap image = null;
                    try {
                        // Any failure while decoding, including null bytes or running out of
                        // memory, skips the entry entirely, so neither a card nor a cardEntries
                        // slot is made for it.
                        image = BitmapFactory.decodeByteArray(data, 0, data.length);
                    } catch(Throwable exp) {
                        continue;
                    }
                    
                    card = new InfoCard();
                    // Card and entry are added together so their indexes stay aligned.
                    this.items.add(card);
                    newItems.add(item);
                    card.setTitleSize(titleSize);
                    card.setContentGap(descGap);
                    card.setDescriptionSize(descSize);

                    card.setBitmapSize(-1, -1);
                    card.setTitleOffsetY(titleMarginTop);
                    card.setTitleOffsetX(titleMarginLeft);
                    card.setPadding(imgMarginLeft, imgMarginTop, imgMarginRight, imgMarginBottom);
                    
                    card.setBitmap(image);
                    card.setTitle((String)item.get(0));
                    String[] des = (String[]) item.get(3);
                    card.setSubtitle(des[0]);
                    card.setDescription(des[1]);
                    listView.addChild(card);
                }
            }
        }
    }

    public void showMenu() {
		// The adapter and dialog are created on the first call and reused; the adapter is emptied
		// and repopulated on every call.
		if (menu == null) {
			menu = new MenuAdapter(getContext());
		}

		menu.clear();

		if (menuDialog == null) {
			menuDialog = new GridMenuDialog(getContext());
			menuDialog.buildLayout();
		}

		menuDialog.setMenuAdapter(menu);
		menu.setDialog(menuDialog);
		// The context must be an ActivityBrowser, which receives the dismiss callback; any other
		// context makes this cast throw.
		menuDialog.setDismissListener((ActivityBrowser) getContext());

		menu.adjustLayout();
		menuDialog.show();

		// Items are filled in after show, and the visibility changes below then act on those
		// items.
		MenuPopulator.populateMenu(getContext(),
				ReportCodes.sessionEntries, menu);

		MenuAdapter parent = menu;
		// The item is hidden when there is no browser model, no window manager, or at most one
		// window.
		if (ModelBrowser.peekInstance() == null
				|| ModelBrowser.peekInstance().getMultiWindowManager() == null
				|| ModelBrowser.peekInstance().getMultiWindowManager().getWindowCount() <= 1) {
			// Only one window is open: hide this item.
			parent.findItem(262152).setVisible(
					false);
		} else {
			parent.findItem(262152).setVisible(
					true);
		}

		// Without a model or window manager, these three items keep the visibility the populator
		// gave them; otherwise they follow canAddWindow.
		if ((ModelBrowser.peekInstance() != null)
				&& (ModelBrowser.peekInstance().getMultiWindowManager() != null)) {
			if (ModelBrowser.peekInstance().getMultiWindowManager().canAddWindow()) {
				parent.findItem(262146).setVisible(
						true);
				parent.findItem(262145).setVisible(
						true);
				parent.findItem(262148)
						.setVisible(true);
			} else {
				parent.findItem(262146).setVisible(
						false);
				parent.findItem(262145).setVisible(
						false);
				parent.findItem(262148)
						.setVisible(false);
			}
		}

	}
    
	@Override
	public void onSkinChanged() {
		if (listView != null) {
			if (null == dividerDrawables) {
				dividerDrawables = new Drawable[4];
			}
			dividerDrawables[1] = themeHelper
					.getDrawable(10258);
			dividerDrawables[2] = themeHelper
					.getDrawable(10258);
			listView.setItemBackgrounds(dividerDrawables);

			listView.setDivider(new ColorDrawable(themeHelper
					.getColor(95)));
			listView.setItemSelectListener(itemListener);

			// The skin's background drawable replaces whatever background the view had.
			this.setBackgroundDrawable(themeHelper
					.getDrawable(10208));

			int titleColor = themeHelper.getColor(89);
			int titleHighlightColor = themeHelper
					.getColor(90);
			int bmpBgColor = themeHelper.getColor(91);
			int bmpBgHighlightColor = themeHelper
					.getColor(92);
			int descColor = themeHelper.getColor(93);
			int descHighlightColor = themeHelper
					.getColor(94);

			// Static setters, so the new colours and arrow are set for all InfoCards at once,
			// matching what reloadItems sets for new cards.
			InfoCard.setTitleColors(titleColor, titleHighlightColor);
			InfoCard.setBitmapGaps(bmpBgColor, bmpBgHighlightColor);
			InfoCard.setDescriptionColors(descColor, descHighlightColor);
			Drawable arrow = themeHelper.getDrawable(10011);
			InfoCard.setArrowDrawable(arrow);
		}
	}

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing is moved inside the padding and clipped to the content area, which matches the
        // size given to the list in onLayout.
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.clipRect(0, 0, getWidth() - getPaddingRight() - getPaddingLeft(), getHeight() - getPaddingBottom() - getPaddingTop());
        // Emptiness is judged from BuzData's entries rather than from the cards that were built.
        if (null == buzData || null == buzData.getItems() || buzData.getItems().size() <= 0) {
            drawEmptyPage(canvas);
        } else {
            listView.onDraw(canvas);
        }
    }
    
    protected void onLayout(boolean isChanged, int l, int t, int r, int b) {
        super.onLayout(isChanged, l, t, r, b);
        // For example, a 480-pixel-wide view with 10 pixels of padding on each side gives the list
        // 460.
        listView.setSize(r - l - getPaddingLeft() - getPaddingRight(), b - t - getPaddingTop() - getPaddingBottom());
    }

    public boolean onTouchEvent(MotionEvent evt) {
        boolean consumed = false;
        // DOWN, UP and MOVE map to codes 0, 1 and 2 for the list; any other action, such as
        // cancel, is reported as not consumed.
        switch (evt.getAction()) {
            case MotionEvent.ACTION_DOWN:
                consumed = listView.dispatchTouch((byte) 0, (int) evt.getX(),
                        (int) evt.getY());
                break;
            case MotionEvent.ACTION_UP:
                consumed = listView.dispatchTouch((byte) 1, (int) evt.getX(),
                        (int) evt.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                consumed = listView.dispatchTouch((byte) 2, (int) evt.getX(),
                        (int) evt.getY());
                break;
        }
        return consumed;
    }

}

/*
 * Themed alert dialog. Its Builder creates the dialog up front and then fills a vertical content
 * layout with an optional title and divider, one body view (message text or a list) and a row of
 * buttons. show() wraps that content in a root RelativeLayout, pads the root from dimension
 * resources and sets it as the window content. Whenever the root's size changes it posts
 * adjustLayout, which picks landscape or portrait padding and caps a non-text body's height.
 * create() has to run before show(); Builder.show() takes care of that and reuses the dialog on
 * later calls.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.uc.resource.ResourceManager;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.graphics.Canvas;

public class UCAlertDialog extends Dialog {
	/**
	 * These are static and reassigned by every constructor, so they hold what ResourceManager
	 * returned for the most recently built dialog; create() reads them for the title icon and the
	 * divider.
	 */
	static Drawable titleDrawable;
	static Drawable dividerDrawable;
	private static final int NO_VALUE = -1;
	/**
	 * Filled in by the Builder. Null means the dialog has no title, and both create() and
	 * adjustLayout branch on that.
	 */
	TextView titleView;
	/**
	 * Created by the first addButton call; null means the dialog has no buttons.
	 */
	LinearLayout buttonLayout;
	/**
	 * The single body view. Each setMessage, list setter or setCustomView call replaces the
	 * previous one.
	 */
	View customView;
	/**
	 * create() adds the title, divider, body and button row to this layout, in that order.
	 */
	LinearLayout contentLayout;
	/**
	 * Size-watching layout that posts adjustLayout; show() makes it the window content.
	 */
	private RelativeLayout rootLayout;

	public UCAlertDialog(Context context) {
		this(context, false);
	}

	/**
	 * The theme depends on the dimming flag. requestWindowFeature has to come before any
	 * setContentView, and that only happens in show(), so the no-title request made here takes
	 * effect.
	 */
	public UCAlertDialog(Context context, boolean undimmed) {
		super(context, undimmed ? R.style.alert_dialog_theme_undimmed
				: R.style.alert_dialog_theme);
		loadDrawables();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initViews();

	}
	
	private void loadDrawables() {
		dividerDrawable = ResourceManager.getInstance().getDrawable(10057);
		titleDrawable = ResourceManager.getInstance().getDrawable(10079);
	}

	/**
	 * Only builds the two containers. Nothing is attached until create() fills contentLayout and
	 * show() nests it inside rootLayout.
	 */
	private void initViews() {
		rootLayout = new UCAlertDialog$1(this, getContext());
		contentLayout = new LinearLayout(getContext());
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		ResourceManager resource = ResourceManager.getInstance();
		contentLayout.setBackgroundDrawable(resource.getDrawable(10055));
		contentLayout.setPadding(resource.getDimensionPixelSize(R.dimen.alert_content_padding_left),
				resource.getDimensionPixelSize(R.dimen.alert_content_padding_top),
				resource.getDimensionPixelSize(R.dimen.alert_content_padding_right),
				resource.getDimensionPixelSize(R.dimen.alert_content_padding_bottom));
	}

	@Override
	public void show() {
		// The root padding is reset to the portrait values on every show. adjustLayout may switch
		// it to the landscape values later, when the layout size changes.
		ResourceManager resource = ResourceManager.getInstance();
		rootLayout.setPadding(resource.getDimensionPixelSize(R.dimen.alert_root_padding_left),
				resource.getDimensionPixelSize(R.dimen.alert_root_padding_top),
				resource.getDimensionPixelSize(R.dimen.alert_root_padding_right),
				resource.getDimensionPixelSize(R.dimen.alert_root_padding_bottom));
		// 再次显示时内容布局已在根布局中
		if (contentLayout.getParent() == null) {
			rootLayout.addView(contentLayout, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		setContentView(rootLayout);
		// Moves focus into the button row before the dialog appears.
		if (buttonLayout != null) {
			buttonLayout.requestFocus();
		}
		super.show();
	}

	/**
	 * Re-fits the dialog to the screen orientation; it runs from the root layout's posted task
	 * after a size change. A display wider than tall counts as landscape, which uses the list
	 * padding and takes the button-layout height as the height budget; otherwise it uses the root
	 * padding and the list height. For a body that is not a TextView and already has layout
	 * params, it adds one title height to the budget for a missing title and another for a missing
	 * button row. It then measures the body up to screen width by that budget and fixes the body's
	 * height to the result.
	 */
	final void adjustLayout() {
		ResourceManager resource = ResourceManager.getInstance();
		Display display = getWindow().getWindowManager().getDefaultDisplay();
		int pl, pr, pt, pb;
		int buttonLayoutHeight;
		if (display.getWidth() > display.getHeight()) {
			pl = resource.getDimensionPixelSize(R.dimen.alert_list_padding_left);
			pr = resource.getDimensionPixelSize(R.dimen.alert_list_padding_right);
			pt = resource.getDimensionPixelSize(R.dimen.alert_list_padding_top);
			pb = resource.getDimensionPixelSize(R.dimen.alert_list_padding_bottom);
			buttonLayoutHeight = resource
					.getDimensionPixelSize(R.dimen.alert_button_layout_height);
		} else {
			pl = resource.getDimensionPixelSize(R.dimen.alert_root_padding_left);
			pr = resource.getDimensionPixelSize(R.dimen.alert_root_padding_right);
			pt = resource.getDimensionPixelSize(R.dimen.alert_root_padding_top);
			pb = resource.getDimensionPixelSize(R.dimen.alert_root_padding_bottom);
			buttonLayoutHeight = resource
					.getDimensionPixelSize(R.dimen.alert_list_height);
		}

		rootLayout.setPadding(pl, pt, pr, pb);

		// Reapplies the same background and content padding that initViews set.
		contentLayout.setBackgroundDrawable(resource.getDrawable(10055));
		contentLayout.setPadding(resource.getDimensionPixelSize(R.dimen.alert_content_padding_left),
				resource.getDimensionPixelSize(R.dimen.alert_content_padding_top),
				resource.getDimensionPixelSize(R.dimen.alert_content_padding_right),
				resource.getDimensionPixelSize(R.dimen.alert_content_padding_bottom));
		
		// Plain message TextViews keep their natural height; only lists and other custom views are
		// capped.
		if (customView != null && (!(customView instanceof TextView))) {
			// getLayoutParams stays null until create() adds the body to contentLayout, so before
			// that point nothing is measured.
			if (customView.getLayoutParams() == null) {
				return;
			}
			int viewWidth = display.getWidth();
			if (titleView == null) {
				// Example: with a 200px base and a 40px title height, a dialog with neither a
				// title nor buttons gets a 280px budget.
				buttonLayoutHeight += resource
				.getDimensionPixelSize(R.dimen.alert_title_height);
			}
			if (buttonLayout == null) {
				buttonLayoutHeight += resource
				.getDimensionPixelSize(R.dimen.alert_title_height);
			}
			int viewHeight = buttonLayoutHeight;
			// AT_MOST lets the view come out smaller than the budget, so a short list keeps its
			// own height and a long one is cut to the budget.
			customView.measure(View.MeasureSpec.makeMeasureSpec(viewWidth,
					View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(
					viewHeight, View.MeasureSpec.AT_MOST));
			// The cast holds because create() adds the body to contentLayout with LinearLayout
			// params.
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) customView
					.getLayoutParams();
			if (lp == null) {
				lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			// Writing the measured height back pins the view at that size until the next
			// adjustLayout.
			lp.height = customView.getMeasuredHeight();
			customView.setLayoutParams(lp);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
			dismiss();
			InputMethodManager imm = (InputMethodManager) getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public View findViewById(int id) {
		if (contentLayout == null) {
			return null;
		}
		return contentLayout.findViewById(id);
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

    /**
     * Builds directly into a dialog it creates in its constructor. Each setter returns the builder
     * for chaining, create() attaches the pieces in display order, and show() calls create() only
     * if create() has not run yet.
     */
    public static class Builder {
      private Context mContext;
      UCAlertDialog dialog;
      private boolean cancelable = true;
      /**
       * Text sizes are in scaled pixels, the unit setTextSize(float) uses.
       */
      private int titleTextSize = 21;
      private int messageTextSize = 18;

      /**
       * Static, so each Builder constructor overwrites the shared value with the alert_list_height
       * dimension; the 200 applies only before any Builder has been constructed.
       */
      private static int listHeight  = 200;
      /**
       * Set by create(). It lets show() skip a second create(), which would add the same views
       * again.
       */
      private boolean built = false;

      public Builder(Context context) {
        this(context, false);
      }

      public Builder(Context context, boolean undimmed) {
        this.mContext = context;
        this.dialog = new UCAlertDialog(context, undimmed);

        this.listHeight = (int) context.getResources().getDimension(
           R.dimen.alert_list_height);
      }

    /**
     * Appends a button to a horizontal, centered row created on first use, then recomputes the
     * margins of every button. The outer edges get no margin. Each inner side gets the full
     * spacing when there are two buttons, a third of it with three, and nothing with four or more.
     */
    private Builder addButton(String text, int which, DialogInterface.OnClickListener listener)
      {
        if (this.dialog.buttonLayout == null)
        {
          this.dialog.buttonLayout = new LinearLayout(this.mContext);
          this.dialog.buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
          this.dialog.buttonLayout.setGravity(Gravity.CENTER);
        }
    
        UCButton button = new UCButton(this.mContext);

        button.setPadding(0, 0, 0, 0);
        button.setText(text);
    
        button.setOnClickListener(new UCAlertDialog$Builder$1(this, listener, which));
    
        // Every button starts from the same width and height, and weight 1.0 shares any spare row
        // width among them equally.
        int btnHeight = (int)(this.dialog.getContext().getResources().getDimension(R.dimen.alert_button_height));
        int btnWidth = (int)this.dialog.getContext().getResources().getDimension(R.dimen.alert_button_width);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(btnWidth , btnHeight , 1.0F);
    
        this.dialog.buttonLayout.addView(button, params);

        int buttonCount = this.dialog.buttonLayout.getChildCount();
        int margin = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.alert_button_spacing);
        // Example: with 12px spacing and two buttons, button 0 gets right margin 12 and button 1
        // gets left margin 12, a 24px gap. Three buttons get margins of 4, so 8px gaps.
        switch (buttonCount) {
        case 3:
          margin /= 3;
          break;
        case 0:
        case 1:
        case 2:
          break;
        default:
          margin = 0;
          break;
        }
        for (int m = 0; m < buttonCount; m++) {
          View child = this.dialog.buttonLayout.getChildAt(m);
          params = (LinearLayout.LayoutParams)child.getLayoutParams();
  
          params.rightMargin = margin;
          params.leftMargin = margin;
          if (m == 0)
            params.leftMargin = 0;
          if (m == buttonCount - 1)
            params.rightMargin = 0;
          child.setLayoutParams(params);
        }
        return this;
      }

    /**
     * Reuses one TextView across calls, so a second setTitle only replaces the text.
     */
    public Builder setTitle(String text)
      {
        if (this.dialog.titleView == null) {
          this.dialog.titleView = new TextView(this.mContext);
        }
        this.dialog.titleView.setText(text);
        this.dialog.titleView.setTextColor(ResourceManager.getInstance().getColor(78));
        return this;
      }

      /**
       * Wraps the text in a new TextView and makes it the body, replacing any list or custom view
       * set earlier. Being a TextView, it is exempt from adjustLayout's height cap.
       */
      public Builder setMessage(String message)
      {
        TextView messageView = new TextView(this.mContext);
        messageView.setTextColor(ResourceManager.getInstance().getColor(78));
        messageView.setTextSize(this.messageTextSize);
        messageView.setText(message);
        setCustomView(messageView);
        return this;
      }
  
      /**
       * Resolves a string-array resource and hands it to the String[] overload.
       */
      public Builder setSingleChoiceItems(int items,
          int selected, DialogInterface.OnClickListener listener) {
        String[] sts = this.mContext.getResources().getStringArray(items);
        return setSingleChoiceItems(sts, selected, listener);
      }
  
      public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener)
      {
        return setPositiveButton(this.mContext.getResources().getString(textId), listener);
      }

      public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener)
      {
        return addButton(text, DialogInterface.BUTTON_POSITIVE, listener);
      }

      /**
       * Uses the check-mark row layout.
       */
      public Builder setSingleChoiceItems(String[] items, int selected, DialogInterface.OnClickListener listener)
      {
        return createSingleChoiceList(items, selected, true, listener);
      }

      /**
       * Builds a single-choice ListView over the items with either the check or the plain row
       * layout, and measures it once. It pre-checks selected only when that is a valid index, then
       * installs the list as the body. Example: with 3 items, selected of 3 or -1 leaves nothing
       * checked.
       */
      public Builder createSingleChoiceList(String[] items, int selected, boolean checkable, DialogInterface.OnClickListener listener)
      {
        ListView listView = new ListView(this.mContext);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setSelector(ResourceManager.getInstance().getDrawable(10238));
        listView.setDivider(ResourceManager.getInstance().getDrawable(10057));
        // The divider between rows is 2 pixels tall.
        listView.setDividerHeight(2);
        listView.setCacheColorHint(Color.TRANSPARENT);
    
        ArrayAdapter adapter = new ArrayAdapter(this.mContext, checkable ? R.layout.select_dialog_item_check : R.layout.select_dialog_item_plain, items);
        listView.setAdapter(adapter);
    
        int screenWidth = this.dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        // The list is measured here, up to screen width by listHeight, so create() can fix its
        // height.
        listView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, 
          View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(this.listHeight, View.MeasureSpec.AT_MOST));
    
        if ((selected >= 0) && (selected < items.length))
          listView.setItemChecked(selected, true);
        if (listener != null)
          listView.setOnItemClickListener(new UCAlertDialog$Builder$2(this, listener));
        setCustomView(listView);
        return this;
      }

      /**
       * Like the single-choice list, but in multiple-choice mode with check rows. checkedItems may
       * be null, leaving every row unchecked; otherwise entry k sets row k's checked state.
       */
      public Builder setMultiChoiceItems(String[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener)
      {
        ListView listView = new ListView(this.mContext);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setCacheColorHint(Color.TRANSPARENT);
        listView.setVerticalFadingEdgeEnabled(false);
        listView.setSelector(ResourceManager.getInstance().getDrawable(10238));
    
        listView.setDivider(ResourceManager.getInstance().getDrawable(10057));
        listView.setCacheColorHint(Color.TRANSPARENT);
    
        ArrayAdapter adapter = new ArrayAdapter(this.mContext, R.layout.select_dialog_item_check, items);
        listView.setAdapter(adapter);
    
        int screenWidth = this.dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        // Measured now because create() reads getMeasuredHeight to size a ListView body.
        listView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, 
          View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(this.listHeight, View.MeasureSpec.AT_MOST));
    
        if (checkedItems != null)
          for (int k = 0; k < checkedItems.length; k++)
            listView.setItemChecked(k, checkedItems[k]);
        listView.setOnItemClickListener(new UCAlertDialog$Builder$3(this, listener));

        setCustomView(listView);
        return this;
      }

      public Builder setMessage(int messageId)
      {
        return setMessage(this.mContext.getResources().getString(messageId));
      }

      public Builder setTitle(int titleId)
      {
        return setTitle(this.mContext.getResources().getString(titleId));
      }
      public Builder setNeutralButton(int textId, DialogInterface.OnClickListener listener)
      {
        return setNeutralButton(this.mContext.getResources().getString(textId), listener);
      }
      public Builder setNeutralButton(String text, DialogInterface.OnClickListener listener)
      {
        return addButton(text, DialogInterface.BUTTON_NEUTRAL, listener);
      }
  
      public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener)
      {
        return setNegativeButton(this.mContext.getResources().getString(textId), listener);
      }

      /**
       * Only records the view; create() is what places it in the dialog, so a call made after
       * create() has no visible effect.
       */
      public Builder setCustomView(View view)
      {
        this.dialog.customView = view;
        return this;
      }

      public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener)
      {
        return addButton(text, DialogInterface.BUTTON_NEGATIVE, listener);
      }

      /**
       * Adds the title with its icon and a 2px divider, then the body, then the button row. The
       * title text-size dimension doubles as the vertical gap above the body (only when there is a
       * title) and above the buttons. A ListView body is pinned to the height measured when the
       * list was built; other bodies wrap their content. Marks the builder as built and returns
       * the dialog, which show() then wraps in the root layout.
       */
      public UCAlertDialog create()
      {
        this.dialog.setCancelable(this.cancelable);
        int gap = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.alert_title_text_size);
        if (this.dialog.titleView != null) {
          this.dialog.titleView.setTextSize(this.titleTextSize);
          this.dialog.titleView.setCompoundDrawablePadding(3);
          this.dialog.titleView.setCompoundDrawablesWithIntrinsicBounds(UCAlertDialog.titleDrawable, null, null, null);
          LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          this.dialog.contentLayout.addView(this.dialog.titleView, titleParams);
      
          UCAlertDialog.MyImageView divider = new UCAlertDialog.MyImageView(this.mContext);
          divider.setBackgroundDrawable(UCAlertDialog.dividerDrawable);
          LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2);
      
          dividerParams.setMargins(0, 5, 0, 0);
          this.dialog.contentLayout.addView(divider, dividerParams);
        }

        if (this.dialog.customView != null) {
          LinearLayout.LayoutParams customViewParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          customViewParams.setMargins(0, this.dialog.titleView != null ? gap : 0, 0, 0);
      
          this.dialog.customView.setPadding(10, 0, 10, 0);
          if ((this.dialog.customView instanceof ListView)) {
            // Relies on the measure done when the list was built; a ListView passed straight to
            // setCustomView without a measure reports a measured height of 0.
            customViewParams.height = this.dialog.customView.getMeasuredHeight();
          }
          this.dialog.contentLayout.addView(this.dialog.customView, customViewParams);
        }
        if (this.dialog.buttonLayout != null) {
          LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      
          buttonParams.setMargins(0, gap, 0, 0);
          buttonParams.gravity = Gravity.CENTER;
          this.dialog.contentLayout.addView(this.dialog.buttonLayout, buttonParams);
          this.dialog.buttonLayout.requestFocus();
        }
        this.built = true;
        return this.dialog;
      }

      /**
       * Only stored here; create() applies it to the dialog, so it has to be called before
       * create().
       */
      public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
      }

      public void show() {
        if (this.built) {
          this.dialog.show();
        } else {
    		create().show();
    	}
      }
    }

    /**
     * View that keeps its background drawable in its own field and draws it stretched over the
     * view in onDraw, rather than using View's own background handling.
     */
    public static class MyImageView extends View {
      private Drawable background;

      public MyImageView(Context context) { super(context); }

      @Override
      public void onDraw(Canvas canvas) {
        // Bounds are reset on every draw so the drawable follows the view's current width and
        // height.
        this.background.setBounds(0, 0, getWidth(), getHeight());
        this.background.draw(canvas);
      }

      @Override
      public void setBackgroundDrawable(Drawable drawable) {
        this.background = drawable;
      }
    }
}

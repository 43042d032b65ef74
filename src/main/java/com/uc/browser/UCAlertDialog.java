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

/**
 * Dialog whose title, custom view and buttons go into contentLayout. That sits inside a
 * RelativeLayout that re-runs adjustLayout whenever its size changes.
 */
public class UCAlertDialog extends Dialog {
	/**
	 * Static, so each new dialog reloads them and every instance shares the latest drawables.
	 */
	static Drawable titleDrawable;
	static Drawable dividerDrawable;
	private static final int NO_VALUE = -1;
	TextView titleView;
	LinearLayout buttonLayout;
	View customView;
	LinearLayout contentLayout;
	private RelativeLayout rootLayout;

	public UCAlertDialog(Context context) {
		this(context, false);
	}

	public UCAlertDialog(Context context, boolean undimmed) {
		// The flag only chooses between two theme resources.
		super(context, undimmed ? R.style.alert_dialog_theme_undimmed
				: R.style.alert_dialog_theme);
		loadDrawables();
		// Must come before setContentView, which show() calls. The window gets no system title;
		// titleView draws its own.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initViews();

	}
	
	private void loadDrawables() {
		dividerDrawable = ResourceManager.getInstance().getDrawable(10057);
		titleDrawable = ResourceManager.getInstance().getDrawable(10079);
	}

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
		// show() sets the content view on every call. The parent check above keeps contentLayout
		// from being added to rootLayout twice.
		setContentView(rootLayout);
		if (buttonLayout != null) {
			buttonLayout.requestFocus();
		}
		super.show();
	}

	/**
	 * Runs after the root layout changes size. Landscape (width greater than height) uses its own
	 * paddings and base height.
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

		contentLayout.setBackgroundDrawable(resource.getDrawable(10055));
		contentLayout.setPadding(resource.getDimensionPixelSize(R.dimen.alert_content_padding_left),
				resource.getDimensionPixelSize(R.dimen.alert_content_padding_top),
				resource.getDimensionPixelSize(R.dimen.alert_content_padding_right),
				resource.getDimensionPixelSize(R.dimen.alert_content_padding_bottom));
		
		// Message TextViews keep wrap_content; other custom views get a capped height. It returns
		// early until create() has added the view with layout params.
		if (customView != null && (!(customView instanceof TextView))) {
			if (customView.getLayoutParams() == null) {
				return;
			}
			int viewWidth = display.getWidth();
			// The cap grows by the same amount for a missing title and again for missing buttons,
			// so the custom view gets that space.
			if (titleView == null) {
				buttonLayoutHeight += resource
				.getDimensionPixelSize(R.dimen.alert_title_height);
			}
			if (buttonLayout == null) {
				buttonLayoutHeight += resource
				.getDimensionPixelSize(R.dimen.alert_title_height);
			}
			int viewHeight = buttonLayoutHeight;
			customView.measure(View.MeasureSpec.makeMeasureSpec(viewWidth,
					View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(
					viewHeight, View.MeasureSpec.AT_MOST));
			LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) customView
					.getLayoutParams();
			if (lp == null) {
				lp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
			}
			// Pins the height to the measured result, which is at most viewHeight.
			lp.height = customView.getMeasuredHeight();
			customView.setLayoutParams(lp);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Search closes the dialog and hides the keyboard. The event is consumed, so nothing else
		// handles it.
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
		// Looks only inside contentLayout, and returns null while contentLayout is still unset
		// during construction.
		if (contentLayout == null) {
			return null;
		}
		View v = contentLayout.findViewById(id);
		return v;
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

    /**
     * Sets the dialog's fields one call at a time. create() then adds them to contentLayout in a fixed
     * order: title, divider, custom view, buttons.
     */
    public static class Builder {
      private Context mContext;
      UCAlertDialog dialog;
      private boolean cancelable = true;
      private int titleTextSize = 21;
      private int messageTextSize = 18;

      /**
       * Static but assigned in every constructor, so the most recently made builder sets it for all of
       * them.
       */
      private static int listHeight  = 200;
      private boolean built = false;

      public Builder(Context context) {
        this(context, false);
      }

      public Builder(Context context, boolean undimmed) {
        this.mContext = context;
        this.dialog = new UCAlertDialog(context, undimmed);

        // Height cap used when measuring list views.
        this.listHeight = (int) context.getResources().getDimension(
           R.dimen.alert_list_height);
      }

    /**
     * Each call appends one equal-weight button. "which" is the DialogInterface button constant.
     */
    private Builder addButton(String text, int which, DialogInterface.OnClickListener listener)
      {
        if (this.dialog.buttonLayout == null)
        {
          this.dialog.buttonLayout = new LinearLayout(this.mContext);
          this.dialog.buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
          this.dialog.buttonLayout.setGravity(Gravity.CENTER);
        }
    
        UCButton bCrt = new UCButton(this.mContext);

        bCrt.setPadding(0, 0, 0, 0);
        bCrt.setText(text);
    
        bCrt.setOnClickListener(new UCAlertDialog$Builder$1(this, listener, which));
    
        int btnHeight = (int)(this.dialog.getContext().getResources().getDimension(R.dimen.alert_button_height));
        int btnWidth = (int)this.dialog.getContext().getResources().getDimension(R.dimen.alert_button_width);
        LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(btnWidth , btnHeight , 1.0F);
    
        this.dialog.buttonLayout.addView(bCrt, localLayoutParams);

        // Margins are recomputed for every button on each add. One or two buttons get the full gap,
        // three get a third, four or more get none. Outer edges always get 0; e.g. a 30 px gap with
        // three buttons leaves 10 px on inner sides.
        int buttonCount = this.dialog.buttonLayout.getChildCount();
        int margin = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.alert_button_spacing);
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
          View localView = this.dialog.buttonLayout.getChildAt(m);
          localLayoutParams = (LinearLayout.LayoutParams)localView.getLayoutParams();
  
          localLayoutParams.rightMargin = margin;
          localLayoutParams.leftMargin = margin;
          if (m == 0)
            localLayoutParams.leftMargin = 0;
          if (m == buttonCount - 1)
            localLayoutParams.rightMargin = 0;
          localView.setLayoutParams(localLayoutParams);
        }
        return this;
      }

    public Builder setTitle(String text)
      {
        // One title view is reused, so a later call only replaces its text.
        if (this.dialog.titleView == null) {
          this.dialog.titleView = new TextView(this.mContext);
        }
        this.dialog.titleView.setText(text);
        this.dialog.titleView.setTextColor(ResourceManager.getInstance().getColor(78));
        return this;
      }

      public Builder setMessage(String paramString)
      {
        // A message is itself the custom view, so it replaces any list or view set before it.
        // adjustLayout leaves TextViews unsized.
        TextView localTextView = new TextView(this.mContext);
        localTextView.setTextColor(ResourceManager.getInstance().getColor(78));
        localTextView.setTextSize(this.messageTextSize);
        localTextView.setText(paramString);
        setCustomView(localTextView);
        return this;
      }
  
      public Builder setSingleChoiceItems(int items,
          int selected, DialogInterface.OnClickListener listener) {
        String[] sts = this.mContext.getResources().getStringArray(items);
        return setSingleChoiceItems(sts, selected, listener);
      }
  
      public Builder setPositiveButton(int paramInt, DialogInterface.OnClickListener paramOnClickListener)
      {
        return setPositiveButton(this.mContext.getResources().getString(paramInt), paramOnClickListener);
      }

      public Builder setPositiveButton(String paramString, DialogInterface.OnClickListener paramOnClickListener)
      {
        return addButton(paramString, DialogInterface.BUTTON_POSITIVE, paramOnClickListener);
      }

      public Builder setSingleChoiceItems(String[] paramArrayOfString, int paramInt, DialogInterface.OnClickListener paramOnClickListener)
      {
        return createSingleChoiceList(paramArrayOfString, paramInt, true, paramOnClickListener);
      }

      public Builder createSingleChoiceList(String[] paramArrayOfString, int paramInt, boolean paramBoolean, DialogInterface.OnClickListener paramOnClickListener)
      {
        ListView localListView = new ListView(this.mContext);
        localListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        localListView.setVerticalFadingEdgeEnabled(false);
        localListView.setSelector(ResourceManager.getInstance().getDrawable(10238));
        localListView.setDivider(ResourceManager.getInstance().getDrawable(10057));
        localListView.setDividerHeight(2);
        localListView.setCacheColorHint(Color.TRANSPARENT);
    
        // The flag chooses between two row layouts.
        ArrayAdapter localArrayAdapter = new ArrayAdapter(this.mContext, paramBoolean ? R.layout.select_dialog_item_check : R.layout.select_dialog_item_plain, paramArrayOfString);
        localListView.setAdapter(localArrayAdapter);
    
        int screenWidth = this.dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        // The list is measured here, up to screen width by listHeight, so create() can fix its
        // height.
        localListView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, 
          View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(this.listHeight, View.MeasureSpec.AT_MOST));
    
        // A selection out of range, including -1, leaves nothing checked.
        if ((paramInt >= 0) && (paramInt < paramArrayOfString.length))
          localListView.setItemChecked(paramInt, true);
        if (paramOnClickListener != null)
          localListView.setOnItemClickListener(new UCAlertDialog$Builder$2(this, paramOnClickListener));
        setCustomView(localListView);
        return this;
      }

      public Builder setMultiChoiceItems(String[] paramArrayOfString, boolean[] paramArrayOfBoolean, DialogInterface.OnMultiChoiceClickListener paramOnMultiChoiceClickListener)
      {
        ListView localListView = new ListView(this.mContext);
        localListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        localListView.setCacheColorHint(Color.TRANSPARENT);
        localListView.setVerticalFadingEdgeEnabled(false);
        localListView.setSelector(ResourceManager.getInstance().getDrawable(10238));
    
        localListView.setDivider(ResourceManager.getInstance().getDrawable(10057));
        localListView.setCacheColorHint(Color.TRANSPARENT);
    
        ArrayAdapter localArrayAdapter = new ArrayAdapter(this.mContext, R.layout.select_dialog_item_check, paramArrayOfString);
        localListView.setAdapter(localArrayAdapter);
    
        int screenWidth = this.dialog.getWindow().getWindowManager().getDefaultDisplay().getWidth();
        localListView.measure(View.MeasureSpec.makeMeasureSpec(screenWidth, 
          View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(this.listHeight, View.MeasureSpec.AT_MOST));
    
        // Initial states are applied by index; a null array leaves every row unchecked.
        if (paramArrayOfBoolean != null)
          for (int k = 0; k < paramArrayOfBoolean.length; k++)
            localListView.setItemChecked(k, paramArrayOfBoolean[k]);
        localListView.setOnItemClickListener(new UCAlertDialog$Builder$3(this, paramOnMultiChoiceClickListener));

        setCustomView(localListView);
        return this;
      }

      public Builder setMessage(int paramInt)
      {
        return setMessage(this.mContext.getResources().getString(paramInt));
      }

      public Builder setTitle(int paramInt)
      {
        return setTitle(this.mContext.getResources().getString(paramInt));
      }
      public Builder setNeutralButton(int paramInt, DialogInterface.OnClickListener paramOnClickListener)
      {
        return setNeutralButton(this.mContext.getResources().getString(paramInt), paramOnClickListener);
      }
      public Builder setNeutralButton(String paramString, DialogInterface.OnClickListener paramOnClickListener)
      {
        return addButton(paramString, DialogInterface.BUTTON_NEUTRAL, paramOnClickListener);
      }
  
      public Builder setNegativeButton(int paramInt, DialogInterface.OnClickListener paramOnClickListener)
      {
        return setNegativeButton(this.mContext.getResources().getString(paramInt), paramOnClickListener);
      }

      public Builder setCustomView(View paramView)
      {
        this.dialog.customView = paramView;
        return this;
      }

      public Builder setNegativeButton(String paramString, DialogInterface.OnClickListener paramOnClickListener)
      {
        return addButton(paramString, DialogInterface.BUTTON_NEGATIVE, paramOnClickListener);
      }

      public UCAlertDialog create()
      {
        // Only here does the cancelable flag reach the dialog.
        this.dialog.setCancelable(this.cancelable);
        // Gap used above the buttons, and above the custom view only when a title exists.
        int gap = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.alert_title_text_size);
        if (this.dialog.titleView != null) {
          this.dialog.titleView.setTextSize(this.titleTextSize);
          this.dialog.titleView.setCompoundDrawablePadding(3);
          this.dialog.titleView.setCompoundDrawablesWithIntrinsicBounds(UCAlertDialog.titleDrawable, null, null, null);
          LinearLayout.LayoutParams localLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          this.dialog.contentLayout.addView(this.dialog.titleView, localLayoutParams1);
      
          UCAlertDialog.MyImageView localMyImageView = new UCAlertDialog.MyImageView(this.mContext);
          localMyImageView.setBackgroundDrawable(UCAlertDialog.dividerDrawable);
          LinearLayout.LayoutParams localLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 2);
      
          localLayoutParams2.setMargins(0, 5, 0, 0);
          this.dialog.contentLayout.addView(localMyImageView, localLayoutParams2);
        }

        if (this.dialog.customView != null) {
          LinearLayout.LayoutParams localLayoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
          localLayoutParams3.setMargins(0, this.dialog.titleView != null ? gap : 0, 0, 0);
      
          // Replaces any side padding the view had with 10 px.
          this.dialog.customView.setPadding(10, 0, 10, 0);
          if ((this.dialog.customView instanceof ListView)) {
            // Lists keep the height measured when they were built; other views are sized later by
            // adjustLayout.
            localLayoutParams3.height = this.dialog.customView.getMeasuredHeight();
          }
          this.dialog.contentLayout.addView(this.dialog.customView, localLayoutParams3);
        }
        if (this.dialog.buttonLayout != null) {
          LinearLayout.LayoutParams localLayoutParams4 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
      
          localLayoutParams4.setMargins(0, gap, 0, 0);
          localLayoutParams4.gravity = Gravity.CENTER;
          this.dialog.contentLayout.addView(this.dialog.buttonLayout, localLayoutParams4);
          this.dialog.buttonLayout.requestFocus();
        }
        // Lets show() reuse the built dialog instead of calling create() again.
        this.built = true;
        return this.dialog;
      }

      /**
       * Read only in create(), so it takes effect only when set before create() or show().
       */
      public void setCancelable(boolean paramBoolean) {
        this.cancelable = paramBoolean;
      }

      public void show() {
        if (this.built) {
          this.dialog.show();
        } else {
    		UCAlertDialog localUCAlertDialog = create();
    		localUCAlertDialog.show();
    	}
      }
    }

    /**
     * Divider that draws its drawable stretched to its full bounds. setBackgroundDrawable only stores
     * the drawable, so the View's own background stays unset.
     */
    public static class MyImageView extends View {
      private Drawable background;

      public MyImageView(Context paramContext) { super(paramContext); }

      @Override
      public void onDraw(Canvas paramCanvas) {
        this.background.setBounds(0, 0, getWidth(), getHeight());
        this.background.draw(paramCanvas);
      }

      @Override
      public void setBackgroundDrawable(Drawable paramDrawable) {
        this.background = paramDrawable;
      }
    }
}

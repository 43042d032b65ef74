/*
 * Popup box with a title row (icon, text and divider), a content view, and up to two text buttons
 * underneath. setContentView and setButtons must both run before layoutContent, which reads them
 * to size the popup and place the children. show and dismiss start a scale animation.
 * isRedrawNeeded polls that animation and stores its matrix. While the matrix is present, draw
 * paints one cached snapshot through it. A button click comes back through onItemChanged, goes to
 * buttonListener, then starts the dismiss animation. When that animation ends, onDismiss calls
 * dismissListener.
 */
package com.uc.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import com.uc.browser.R;

import com.uc.e.gallery.TextButton;
import com.uc.resource.ResourceManager;

public class PopupView extends BaseViewGroup implements Animation.AnimationListener, OnItemChangeListener  {
	private String text;
	private int x, y;
	private Drawable icon;
	private BaseView contentView;
	private TextButton[] buttons;
	private int[] contentPosition = new int[2]; // X,Y offset of the content view
	private int spareHeight;
	private int spareValue;
	/**
	 * Top-left corner of each button in popup coordinates, with one row per button, filled by
	 * layoutContent.
	 */
	private int[][] buttonPositions;
	private Drawable dividerDrawable;
	/**
	 * Set by show and cleared only when the dismiss animation ends.
	 */
	private boolean shown;
	private OnPopupSelectListener dismissListener;
	private ButtonClickListener buttonListener;
	/**
	 * Non-null while a show or dismiss animation is running.
	 */
	private Animation scaleAnimation;
	/**
	 * Snapshot of drawContent that is drawn through the animation matrix, and freed on the first
	 * frame without a matrix.
	 */
	private Bitmap cachedBitmap;
	/**
	 * Marks that the animation now running is a dismissal, so onAnimationEnd knows to finish it.
	 */
	private boolean dismissing;
	private Matrix transformMatrix;
	/**
	 * These sizes are read once, when the class loads, so ResourceManager must already be usable
	 * then.
	 */
	private static int titleHeight = ResourceManager.getInstance()
			.getDimensionPixelSize(R.dimen.popup_title_height);
	private static int contentOffset = ResourceManager.getInstance()
			.getDimensionPixelSize(R.dimen.alert_content_padding_top);
	private static int padding = ResourceManager.getInstance()
			.getDimensionPixelSize(R.dimen.popup_padding);
	private static int buttonWidth = ResourceManager.getInstance()
			.getDimensionPixelSize(R.dimen.alert_button_width);
	private static int buttonHeight = ResourceManager.getInstance()
			.getDimensionPixelSize(R.dimen.alert_button_height);

	/**
	 * Buttons side by side with padding around and between them. For example, two 100-wide buttons
	 * with padding 10 give 200 + 30 = 230.
	 */
	private static int calcButtonsWidth(int numButtons) {
		return buttonWidth * numButtons + padding * (numButtons + 1);
	}

	public PopupView() {
		paint.setColor(ResourceManager.getInstance().getColor(7));
		paint.setTextSize(ResourceManager.getInstance().getDimensionPixelSize(
				R.dimen.popup_title_text_size));
		icon = ResourceManager.getInstance().getDrawable(10079);
		dividerDrawable = ResourceManager.getInstance().getDrawable(10057);
		setBackground(ResourceManager.getInstance().getDrawable(10055));
	}

	/**
	 * layoutContent reads contentView's size, so contentView must not be null.
	 */
	public PopupView(String text, BaseView contentView, String... buttons) {
		this();
		setText(text);
		this.setContentView(contentView);
		setButtons(buttons);
		layoutContent();
	}

	private Rect getButtonRect(int index) {
		return new Rect(buttonPositions[index][0], buttonPositions[index][1],
				buttonPositions[index][0] + buttons[index].getWidth(),
				buttonPositions[index][1] + buttons[index].getHeight());
	}

	/**
	 * Draws the title row shifted down by contentOffset. The icon is centred vertically in
	 * titleHeight. The text baseline (titleHeight - descent - ascent) / 2 centres the glyphs
	 * because ascent is negative: height 40, ascent -12 and descent 4 give 24. A divider 2 pixels
	 * high follows. Content and buttons are each clipped to their own size.
	 */
	private void drawContent(Canvas canvas) {
		drawBackground(canvas);
		canvas.save();
		canvas.translate(0, contentOffset);
		if (icon != null) {
			icon.setBounds(padding, (titleHeight - icon.getIntrinsicHeight()) / 2,
					padding + icon.getIntrinsicWidth(), (titleHeight + icon
							.getIntrinsicHeight()) / 2);
			icon.draw(canvas);
		}
		if (text != null) {
			canvas.drawText(text, padding + (icon != null ? icon.getIntrinsicWidth() : 0) + padding / 2,
					(titleHeight - paint.descent() - paint.ascent()) / 2, paint);
		}
		dividerDrawable.setBounds(padding, titleHeight, getWidth() - padding,
				titleHeight + 2);
		dividerDrawable.draw(canvas);
		canvas.restore();
		if (contentView != null) {

			canvas.save();
			canvas.translate(contentPosition[0], contentPosition[1]);
			canvas.clipRect(0, 0, contentView.getWidth(), contentView.getHeight());
			contentView.onDraw(canvas);
			canvas.restore();
		}
		// Needs setButtons to have run, since buttons is read here.
		if (buttons.length > 0) {
			for (int i = 0; i < buttons.length; i++) {
				canvas.save();
				canvas.translate(buttonPositions[i][0], buttonPositions[i][1]);
				canvas.clipRect(0, 0, buttons[i].getWidth(), buttons[i].getHeight());
				buttons[i].onDraw(canvas);
				canvas.restore();
			}
		}
	}

	/**
	 * Button height plus padding above and below.
	 */
	private static int getButtonAreaHeight() {
		return buttonHeight + padding * 2;
	}

	private Rect getContentRect() {
		return new Rect(contentPosition[0], contentPosition[1], contentPosition[0]
				+ contentView.getWidth(), contentPosition[1]
				+ contentView.getHeight());
	}

	public void setDismissListener(OnPopupSelectListener listener) {
		this.dismissListener = listener;
	}

	public void setButtonListener(ButtonClickListener listener) {
		this.buttonListener = listener;
	}

	/**
	 * Shrinks from 1.0 to 0.9 about the centre over 200 ms. The pivot is given in pixels, so
	 * initialize needs no real sizes. The listener lets onAnimationEnd finish the dismissal.
	 */
	public void dismiss() {
		this.scaleAnimation = new ScaleAnimation(1.0f, 0.9f, 1.0f, 0.9f,
				0.5f * getWidth(), 0.5f * getHeight());
		scaleAnimation.initialize(0, 0, 0, 0);
		scaleAnimation.setDuration(200);
		scaleAnimation.setAnimationListener(this);
		this.dismissing = true;
		this.invalidate();
	}

	@Override
	public void draw(Canvas canvas) {

		// While animating, the content is drawn once into a bitmap, so changes during the
		// animation are not shown.
		if (transformMatrix != null) {
			if (cachedBitmap == null) {

				try {
					cachedBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
							Bitmap.Config.ARGB_8888);
					Canvas bitmapCanvas = new Canvas(cachedBitmap);
					drawContent(bitmapCanvas);
				} catch (Throwable e) {
					// If the bitmap can't be allocated or drawn, the frame is skipped. The next
					// frame retries.
					if (cachedBitmap != null) {
						cachedBitmap.recycle();
						cachedBitmap = null;
					}
					return;
				}
			}
			if (cachedBitmap != null)
				canvas.drawBitmap(cachedBitmap, transformMatrix, null);
		} else {
			// With no animation, the snapshot is freed and the content is drawn directly.
			if (cachedBitmap != null) {
				cachedBitmap.recycle();
				cachedBitmap = null;
			}
			drawContent(canvas);
		}
	}

	@Override
	protected int hitTestChild(int x, int y, int[] relativePosition) {
		if (getContentRect().contains(x, y)) {
			if (relativePosition != null) {
				relativePosition[0] = contentPosition[0];
				relativePosition[1] = contentPosition[1];
			}
			return children.indexOf(contentView);
		}
		for (int i = 0; i < buttons.length; i++) {
			if (getButtonRect(i).contains(x, y)) {
				if (relativePosition != null) {
					relativePosition[0] = buttonPositions[i][0];
					relativePosition[1] = buttonPositions[i][1];
				}
				return children.indexOf(buttons[i]);
			}
		}
		return super.hitTestChild(x, y, relativePosition);
	}

	@Override
	public void onItemChanged(BaseView item) {
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i] == item) {
				if (buttonListener != null)
					buttonListener.onButtonClick(i);
				dismiss();
				break;
			}
		}

	}

	public TextButton getButton(int index) {
		// Returns null for an index at or past the end.
		if (buttons != null && buttons.length > index)
			return buttons[index];
		return null;
	}

	@Override
	protected boolean isRedrawNeeded() {
		boolean redraw = false;
		if (scaleAnimation != null) {
			final Transformation t = new Transformation();
			redraw = scaleAnimation.getTransformation(System.currentTimeMillis(), t);
			transformMatrix = redraw ? t.getMatrix() : null;
			if (!redraw) {
				scaleAnimation = null;
			}
		}
		return redraw;
	}

	/**
	 * Also added as a child so hitTestChild can find it in children.
	 */
	public void setContentView(BaseView view) {
		this.contentView = view;
		this.addChild(view);
	}

	/**
	 * Placement from setPosition, combined with the popup's size.
	 */
	public Rect getBounds() {
		return new Rect(x, y, x + getWidth(), y + getHeight());
	}

	public boolean isShown() {
		return shown;
	}

	/**
	 * Each button gets the fixed button size and this popup as its click listener. Their positions
	 * are filled in later by layoutContent.
	 */
	public void setButtons(String... buttons) {
		if (buttons.length > 2) {
			throw new IllegalArgumentException(
					"the number of buttons is larger than 2 !");
		}
		this.buttons = new TextButton[buttons.length];
		for (int i = 0; i < buttons.length; i++) {
			this.buttons[i] = new TextButton(buttons[i]);
			this.buttons[i].setSize(buttonWidth, buttonHeight);

			addChild(this.buttons[i]);
			this.buttons[i].setClickListener(this);
		}
		buttonPositions = new int[buttons.length][2];
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the dismiss animation has this listener with dismissing set, so a finished show
		// animation changes nothing here.
		if (dismissing) {
			scaleAnimation = null;
			this.shown = false;
			this.dismissing = false;
			this.invalidate();
			onDismiss();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * Called after the dismiss animation ends and reports the popup through onPopupSelected.
	 */
	protected void onDismiss() {
		if (dismissListener != null) {
			dismissListener.onPopupSelected(this);
		}
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
	}

	/**
	 * Grows from 0.9 to 1.0 about the centre. shown is set at once, and no listener is attached.
	 */
	public void show() {
		this.scaleAnimation = new ScaleAnimation(0.9f, 1.0f, 0.9f, 1.0f,
				0.5f * getWidth(), 0.5f * getHeight());
		scaleAnimation.initialize(0, 0, 0, 0);
		scaleAnimation.setDuration(200);
		this.shown = true;
		this.invalidate();
	}

	public void setText(String text) {
		this.text = text;

	}

	/**
	 * Width is the larger of the buttons' width and the content width. Buttons are centred in the
	 * area under the content. For example, with padding 10, buttons 100 wide and content 300 wide:
	 * w = 300, minW = 230, x = 35 + 10 = 45, so the buttons start at 45 and 155. A later call keeps
	 * w, though the content is then 280 wide.
	 */
	public void layoutContent() {
		int minW = calcButtonsWidth(buttons.length);
		// getWidth() is included, so repeated calls never shrink the popup.
		int w = Math.max(minW, Math.max(getWidth(), contentView.getWidth()));
		int h = titleHeight + contentOffset + contentView.getHeight()
				+ (buttons.length > 0 ? getButtonAreaHeight() : 0);
		this.setSize(w, h);
		// The content width becomes the popup width minus the side padding.
		contentView.setSize(w - padding * 2, contentView.getHeight());
		contentPosition[0] = padding;
		contentPosition[1] = titleHeight + contentOffset;

		int x = (getWidth() - minW) / 2 + padding;

		for (int i = 0; i < buttonPositions.length; i++) {
			buttonPositions[i][0] = x + i * (buttonWidth + padding);
			// The button row sits one padding below the content.
			buttonPositions[i][1] = titleHeight + contentOffset
					+ contentView.getHeight() + padding;
		}

	}

	public int getPosX() {
		return x;
	}

	public int getPosY() {
		return y;
	}
}

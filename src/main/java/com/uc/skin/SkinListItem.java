/*
 * Draws one row of the skin list: a preview thumbnail, the title, a trailing arrow, and a check
 * mark while the row is selected. A row that is not compatible also gets a badge and a two-line
 * caption. All sizes derive from the row height at draw time.
 */
package com.uc.skin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

import com.uc.browser.R;
import com.uc.resource.ResourceManager;
import com.uc.widget.BaseView;

class SkinListItem extends BaseView {

    private static final int TEXT_MARGIN = 10;
    private static final int ICON_MARGIN = 10;

    final SkinController owner;

    /**
     * Set from the SkinInfo's isSelected flag; false switches to the badge and the two-line
     * caption.
     */
    private Boolean compatible = false;
    private int selectedColor = ResourceManager.getInstance().getColor(22);
    private int normalColor = ResourceManager.getInstance().getColor(50);
    private Drawable arrowIcon = ResourceManager.getInstance().getDrawable(10184);
    private Drawable checkedIcon = ResourceManager.getInstance().getDrawable(10185);

    private String title;
    private Bitmap preview;
    private boolean selected;

    public SkinListItem(SkinController owner, String title, Bitmap preview,
            Boolean compatible) {
        super();
        this.owner = owner;
        this.title = title;
        this.preview = preview;
        this.compatible = compatible;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int titleTextSize = ResourceManager.getInstance().getDimensionPixelSize(
                R.dimen.skinListItemTextSize);
        int tipTextSize = ResourceManager.getInstance().getDimensionPixelSize(
                R.dimen.incompatibleTipTextSize);
        paint.setTextSize(titleTextSize);
        paint.setColor(getTitleColor());
        Paint tipPaint = new Paint();
        tipPaint.setAntiAlias(true);
        tipPaint.setTextSize(tipTextSize);
        tipPaint.setColor(getTitleColor());

        if (this.preview != null) {
            Bitmap oldPreview = this.preview;
            try {
                // Scales to a square four fifths of the row height and centres it vertically: a
                // 100-pixel row gives an 80x80 preview at x 10, y 10.
                this.preview = Bitmap.createScaledBitmap(this.preview, this
                        .getHeight() * 4 / 5, this.getHeight() * 4 / 5, true);
                // the scaled bitmap may be the very same instance when no scaling was needed
                if (this.preview != oldPreview)
                    oldPreview.recycle();
                canvas.drawBitmap(preview, ICON_MARGIN,
                        (this.getHeight() - this.preview.getHeight()) / 2, null);
            } catch (Throwable t) {
                // the preview is skipped when it cannot be scaled or drawn
            }
        }

        // The badge overlaps the preview's lower right: with height 100 and an 80-pixel preview,
        // iconSize is 60, left is 10+80-48=42 and top is 20+24=44.
        if (!compatible && this.preview != null) {
            Drawable incompatible = ResourceManager.getInstance()
                    .loadDrawable(R.drawable.skin_incompatible);
            final int iconSize = getHeight() * 3 / 5;
            final int left = ICON_MARGIN + preview.getWidth() - iconSize * 4
                    / 5;
            final int top = (this.getHeight() - iconSize) / 2 + iconSize * 2 / 5;
            incompatible.setBounds(left, top, left + getHeight() * 3 / 5, top
                    + getHeight() * 3 / 5);
            incompatible.draw(canvas);
        }

        // With a preview, the text starts a fifth of the preview's width past it, so an 80-pixel
        // preview gives 10+96=106.
        int titleLeft;
        if (this.preview != null)
            titleLeft = TEXT_MARGIN + preview.getWidth() * 6 / 5;
        else
            titleLeft = (int) (TEXT_MARGIN + TEXT_MARGIN + paint.descent());

        // Subtracting descent and ascent puts the centre of the glyph box at half the row height.
        if (compatible)
            canvas.drawText(title, titleLeft, (getHeight() - paint.descent()
                    - paint.ascent()) / 2, paint);
        else {
            // The title and tip form one block centred in the row; titleBaseline is its top edge,
            // so ascent is subtracted, and tipBaseline is its bottom edge, so descent is
            // subtracted.
            float totalHeight = SkinController.textHeight(tipPaint)
                    + SkinController.textHeight(paint);
            float titleBaseline = (this.getHeight() - totalHeight) / 2;
            float tipBaseline = (this.getHeight() + totalHeight) / 2;
            canvas.drawText(title, titleLeft, titleBaseline - paint.ascent(),
                    paint);
            canvas.drawText("(此版本不兼容)", titleLeft, tipBaseline
                    - tipPaint.descent(), tipPaint);
        }

        // The arrow and the check mark share right-aligned, vertically centred bounds, so the
        // check mark is drawn over the arrow.
        arrowIcon.setBounds(getWidth() - arrowIcon.getIntrinsicWidth()
                - ICON_MARGIN,
                (getHeight() - arrowIcon.getIntrinsicHeight()) / 2,
                getWidth() - ICON_MARGIN,
                (getHeight() + arrowIcon.getIntrinsicHeight()) / 2);
        arrowIcon.draw(canvas);

        if (this.selected) {
            checkedIcon.setBounds(getWidth() - checkedIcon.getIntrinsicWidth()
                    - ICON_MARGIN,
                    (getHeight() - checkedIcon.getIntrinsicHeight()) / 2,
                    getWidth() - ICON_MARGIN,
                    (getHeight() + checkedIcon.getIntrinsicHeight()) / 2);
            checkedIcon.draw(canvas);
        }
    }

    /**
     * State 2 picks selectedColor; any other state uses normalColor.
     */
    public int getTitleColor() {
        return this.getState() == 2 ? selectedColor
                : normalColor;
    }

    /**
     * Only stores the flag; the caller must trigger a redraw, as the controller does with
     * invalidateHost.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}

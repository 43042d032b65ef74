/*
 * Draws one menu entry from a MenuItemData in layers: the BaseView background, an optional left
 * image stretched across the header band, the item's own icon and a separately set icon (each
 * centered horizontally), then the text lines drawn by TextRenderUtil. The spacing setters only
 * store values. onSizeChanged turns them into the text width and height, so those values and the
 * icon should be set before the size is applied. setInfo and updateLines copy the item's lines, so
 * later edits to the item show only after updateLines runs.
 */
package com.uc.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;

public class TextItemView extends BaseView {
    private int padding;
    private int indent;
    private int headerHeight = 0;
    private int contentWidth = 0;
    private int iconHeight = 0;
    private int leftPadding;
    private int rightPadding;
    private int gapAfterIcon;
    private int footerSpacing;
    private int textAreaHeight;
    private int titleMargin;
    private int bottomMargin;
    private Drawable icon;
    private Drawable leftIcon;
    private String[] lines;
    private Paint titlePaint;
    private Paint textPaint;
    private int textSize;
    private int textWidth;
    private float alpha;
    private int spareSpacing;
    private int extraOffset;

    private MenuItemData info;

    public TextItemView() {
        initPaints();
    }

    private void initPaints() {
        titlePaint = new Paint();
        textPaint = new Paint();
        titlePaint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
    }

    /**
     * Requires an item with a non-null lines array; unlike updateLines, setInfo does not ellipsize
     * the copied lines.
     */
    public void setInfo(MenuItemData d) {
        info = d;
        lines = new String[info.getLines().length];

        for (int i = 0, n = lines.length; i < n; i++) {
            lines[i] = new String(info.getLines()[i]);
        }
    }

    @Override
    public boolean handleKey(KeyEvent event) {
        return false;
    }

    public void setFooterSpacing(int value) {
        footerSpacing = value;
    }

    public void setPadding(int value) {
        padding = value;
    }

    public void setIndent(int value) {
        indent = value;
    }

    public void setHeaderHeight(int value) {
        headerHeight = value;
    }
    
    public void setTitleMargin(int value) {
        titleMargin = value;
    }

    public void setBottomMargin(int value) {
        bottomMargin = value;
    }

    public void setTextSize(int value) {
        textSize = value;
        textPaint.setTextSize(textSize);
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
    }

    public void setLeftPadding(int value) {
        leftPadding = value;
    }

    public void setRightPadding(int value) {
        rightPadding = value;
    }

    public void setGapAfterIcon(int value) {
        gapAfterIcon = value;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /**
     * The item's icon keeps the bounds already set on it. The separately set icon must be non-null
     * here, and its top sits at padding + headerHeight.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (leftIcon != null) {
            canvas.save();
            canvas.translate(padding + indent, padding);
            leftIcon.draw(canvas);
            canvas.restore();
        }

        if (info.getIcon() != null) {
            canvas.save();
            canvas.translate((width - info.getIcon().getBounds().width()) / 2, padding);
            info.getIcon().draw(canvas);
            canvas.restore();
        }

        canvas.save();
        canvas.translate((width - icon.getBounds().width()) / 2, padding + headerHeight);
        icon.draw(canvas);
        canvas.restore();
        // This translation stays in place for the text and is not undone, so a caller that uses
        // the canvas afterwards must save and restore around draw, as the list's row loop does.
        canvas.translate(leftPadding + padding + indent, padding + headerHeight + iconHeight + gapAfterIcon);

        if (lines != null) {
            TextRenderUtil.drawTextLines(lines, canvas, textPaint, textWidth,
                    textAreaHeight, titleMargin);
        }
    }

    public MenuItemData getInfo() {
        return info;
    }

    /**
     * Widths subtract padding and indent on both sides: with width 300, padding 10, indent 5 and
     * left and right padding of 8 each, contentWidth is 270 and textWidth is 254. textAreaHeight
     * removes the header, icon, gap, footer and both paddings: height 200, header 40, icon 32, gap
     * 6, footer 4 and padding 10 leave 98.
     */
    @Override
    protected void onSizeChanged() {
        super.onSizeChanged();

        contentWidth = width - padding * 2 - indent * 2;

        if (leftIcon != null) {
            leftIcon.setBounds(0, 0, contentWidth, headerHeight);
        }

        textWidth = width - leftPadding - rightPadding - padding * 2 - indent * 2;
        textAreaHeight = height - headerHeight - iconHeight - gapAfterIcon - footerSpacing - padding * 2;
    }

    /**
     * Recopies the item's lines and shortens them to textWidth using textPaint, so setTextSize
     * should come first; textWidth uses the same formula as onSizeChanged.
     */
    public void updateLines() {
        if (info.getLines() != null) {
            lines = new String[info.getLines().length];

            for (int i = 0, n = lines.length; i < n; i++) {
                lines[i] = new String(info.getLines()[i]);
            }

            textWidth = width - leftPadding - rightPadding - padding * 2 - indent * 2;
            TextRenderUtil.ellipsize(lines, textWidth, textPaint);
        }
    }

    public int getLeftPadding() {
        return leftPadding;
    }

    public int getRightPadding() {
        return rightPadding;
    }

    public int getGapAfterIcon() {
        return gapAfterIcon;
    }

    public int getFooterSpacing() {
        return footerSpacing;
    }

    public int getPadding() {
        return padding;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }
    
    public int getTitleMargin() {
        return titleMargin;
    }

    public int getBottomMargin() {
        return bottomMargin;
    }

    public float getAlpha() {
        return alpha;
    }

    /**
     * Bounds are applied now only when the content width and header height are known; otherwise
     * onSizeChanged applies them.
     */
    public void setLeftIcon(Drawable d) {
        leftIcon = d;

        if (leftIcon != null) {
            if ((contentWidth != 0) && (headerHeight != 0)) {
                leftIcon.setBounds(0, 0, contentWidth, headerHeight);
            }
        }
    }

    /**
     * The icon keeps its intrinsic size, and iconHeight feeds the text offset and textAreaHeight;
     * a null drawable leaves the previous iconHeight.
     */
    public void setIcon(Drawable d) {
        icon = d;

        if (icon != null) {
            icon.setBounds(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            iconHeight = icon.getIntrinsicHeight();
        }
    }
}

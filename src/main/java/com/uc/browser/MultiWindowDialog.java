/*
 * Shows the open browser windows as a grid of thumbnails in a dialog. The constructor reads layout
 * dimensions from the theme and pre-renders a frame image sized to a thumbnail plus padding.
 * setupViews then builds one ThumbnailItem per adapter entry, scaling each window's screenshot
 * through makeThumbnail, and hands the list to the layout's grid view. The bar's confirm action
 * commits the adapter before asking the multi-window switcher to dismiss; cancel, back and search
 * dismiss without committing. The dimension fields must be set before setupViews runs, because
 * makeThumbnail sizes every thumbnail from them.
 */
package com.uc.browser;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.uc.theme.ThemeResources;
import com.uc.widget.ActionListener;
import com.uc.widget.Component;
import com.uc.widget.item.ThumbnailItem;

import java.util.Vector;

/**
 * 多窗口对话框
 */
public class MultiWindowDialog extends Dialog
{
    /**
     * Source of the window entries; the bar listener commits it on confirm.
     */
    AdapterMultiWindow adapter = null;
    private ViewMultiWindowBar bar = null;
    /**
     * ThumbnailItem objects added in adapter order by setupViews, then handed to the grid view as
     * a whole.
     */
    private Vector items = new Vector();

    private MultiWindowLayout layout;
    // 多窗口对话框的一些参数，也就是样子，所以用%#@!#的定义在这里吧
    private int marginLeft;
    private int marginTop;
    private int thumbWidth; // 缩略图宽度
    private int thumbHeight; // 缩略图高度
    private int itemSpacing; // 条目间距
    /**
     * Padding is added on both sides, so with thumbWidth 100 and framePaddingX 5 the frame bitmap
     * is 110 pixels wide.
     */
    private int framePaddingX; // 边框长度
    private int framePaddingY; // 边框宽度
    /**
     * Event codes the bar passes to onAction; they must match the values the bar reports.
     */
    private final static int ACTION_CONFIRM = 0;
    private final static int ACTION_CANCEL = 1;

    private Drawable frameDrawable;

    /**
     * Frame image rendered once in the constructor at thumbnail size plus twice the padding in
     * each direction.
     */
    private Bitmap frameBitmap;
    private Canvas frameCanvas;

    public MultiWindowDialog(Context context, AdapterMultiWindow adapter)
    {
        super(context, R.style.CommonDialog);

        // The dialog copies the activity's fullscreen setting so showing it does not bring back
        // the status bar.
        if (ActivityBrowser.fullscreenEnabled)
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.multi_window);

        this.adapter = adapter;

        layout = (MultiWindowLayout) findViewById(R.id.multi_window_layout);
        ThemeResources theme = ThemeResources.getInstance();
        marginLeft = theme.getDimen(R.dimen.ws_multiwindow_layout_marginleft);
        marginTop = theme.getDimen(R.dimen.ws_multiwindow_layout_margintop);
        thumbWidth = theme.getDimen(R.dimen.ws_multiwindow_thumb_width);
        thumbHeight = theme.getDimen(R.dimen.ws_multiwindow_thumb_height);
        itemSpacing = theme.getDimen(R.dimen.ws_multiwindow_item_spacing);
        framePaddingX = theme.getDimen(R.dimen.ws_multiwindow_frame_paddingx);
        framePaddingY = theme.getDimen(R.dimen.ws_multiwindow_frame_paddingy);

        // The drawable is only needed to paint frameBitmap once, so the reference is dropped right
        // after drawing.
        frameDrawable = ThemeResources.getInstance().getDrawable(10064);
        frameBitmap = Bitmap.createBitmap(thumbWidth + framePaddingX * 2,
                thumbHeight + framePaddingY * 2, Bitmap.Config.ARGB_8888);
        frameCanvas = new Canvas(frameBitmap);
        frameDrawable.setBounds(0, 0, thumbWidth + framePaddingX * 2,
                thumbHeight + framePaddingY * 2);
        frameDrawable.draw(frameCanvas);
        frameDrawable = null;

        setupViews();
    }

    private void setupViews()
    {
        layout.requestFocus();
        // Index of the active window, used so the grid opens with that window selected.
        int curIndex = ModelBrowser.getInstance().getMultiWindowManager().getCurrentIndex();

        // 计算起始位置
        {
            layout.gridView.setCurrentIndex(curIndex);
            // Half the item spacing is added to the top margin, so the first row starts with the
            // same gap above it that rows keep between them.
            layout.gridView.setOrigin(marginLeft, marginTop + itemSpacing / 2);
        }

        // 构造窗口列表
        {
            int count = adapter.getCount();
            for (int i = 0; i < count; ++i)
            {
                WindowItem window = (WindowItem) adapter.getItem(i);
                // makeThumbnail may recycle window.thumbnail, so that bitmap must not be drawn
                // again after this call.
                addItem(window.title, makeThumbnail(window.thumbnail));
            }
            layout.gridView.setItems(items);
        }

        // 主题更新
        {
            // A dark, mostly opaque background (alpha 0xf2) behind the grid.
            layout.setBackgroundColor(0xf20b131a);
        }

        bar = (ViewMultiWindowBar) findViewById(R.id.bar);
        bar.setActionListener(new ActionListener()
        {

            @Override
            public void onAction(Component source, int eventType)
            {
                switch (eventType)
                {
                // Commit runs before dismiss because the switcher's dismiss releases the adapter.
                case ACTION_CONFIRM:
                    adapter.commit();
                    ModelBrowser.getInstance().getMultiWindowSwitcher().dismiss();
                    break;
                case ACTION_CANCEL:
                    ModelBrowser.getInstance().getMultiWindowSwitcher().dismiss();
                    break;
                }
            }
        });
    }

    private void addItem(String title, Bitmap thumb)
    {
        ThumbnailItem item = new ThumbnailItem();
        // A null or empty title is replaced by the default title string, so no grid cell is left
        // unlabeled.
        item.setTitle((title == null || title.equals("")) ? this.getContext().getResources().getString(
                R.string.default_title) : title);
        item.setThumbnail(thumb);
        items.add(item);
    }

    /**
     * 将窗口截图缩放为缩略图大小并回收原图；没有截图时绘制提示文字
     */
    private Bitmap makeThumbnail(Bitmap src)
    {
        Bitmap dst;
        // With no usable screenshot, a white thumbnail is drawn with two centered lines of warning
        // text instead.
        if (null == src || src.isRecycled())
        {
            dst = Bitmap.createBitmap(thumbWidth, thumbHeight,
                    Bitmap.Config.ARGB_4444);
            frameCanvas = new Canvas(dst);
            Paint paint = new Paint();
            paint.setColor(0xff656565);
            paint.setTextSize(18);

            frameCanvas.drawColor(Color.WHITE);
            String warn = "无法获取缩略图";
            int warnWidth = (int) paint.measureText(warn);
            int lowMemoryWidth = (int) paint.measureText("内存过低");
            // Text is centered by offsetting half the unused width: a 60-pixel line in a 100-pixel
            // thumbnail starts at x 20; the second line sits 23 pixels lower.
            frameCanvas.drawText("内存过低", (thumbWidth - lowMemoryWidth)
                    / 2, thumbHeight / 2, paint);

            frameCanvas.drawText(warn, (thumbWidth - warnWidth) / 2,
                    thumbHeight / 2 + 23, paint);
            return dst;
        }

        // Bitmap.createBitmap(src) can return src itself, so the later dst != src check keeps the
        // source from being recycled when the same object comes back.
        if (src.getWidth() == thumbWidth && src.getHeight() == thumbHeight)
        {
            dst = Bitmap.createBitmap(src);
        } else
        {
            // For landscape shots only the left part is kept, with the thumbnail's aspect ratio:
            // thumb 100x150 and a 480x320 source give crop_width 100*320/150 = 213, so a 213x320
            // slice is scaled to 100x150.
            if (src.getWidth() > src.getHeight())
            {
                int crop_width = thumbWidth * src.getHeight() / thumbHeight;
                Bitmap bmp = Bitmap.createBitmap(src, 0, 0, crop_width, src
                        .getHeight());
                dst = Bitmap.createScaledBitmap(bmp, thumbWidth, thumbHeight,
                        true);
                // createScaledBitmap may return its input unchanged, so the temporary crop is
                // recycled only when a new bitmap was made.
                if (dst != bmp)
                    bmp.recycle();
            } else
            {
                // Portrait or square sources are scaled whole, so their aspect ratio may change.
                dst = Bitmap.createScaledBitmap(src, thumbWidth, thumbHeight,
                        true);
            }
        }

        // The original screenshot is recycled once a separate copy exists, which frees memory but
        // leaves the window's thumbnail reference unusable.
        if (!src.isRecycled() && dst != src)
        {
            src.recycle();
        }

        return dst;
    }

    /** back键或搜索键关闭dialog */
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Closing goes through the switcher so its shared state is reset; the key is still passed
        // to the base class afterwards.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK
                || keyCode == android.view.KeyEvent.KEYCODE_SEARCH)
        {
            ModelBrowser.getInstance().getMultiWindowSwitcher().dismiss();
        }
        return super.onKeyDown(keyCode, event);
    }
}

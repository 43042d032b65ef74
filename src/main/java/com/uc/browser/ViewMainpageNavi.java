/*
 * Hosts the navigation start page: it inflates a layout holding a search header view and a web
 * view, then opens a fixed internal address in the web view through an anonymous callback. The web
 * view calls back into that callback for sizes, drawing, dialogs, navigation and status. Most
 * callback methods either forward to the outer webView field, guarded against null, or send or
 * post a numbered message to the browser model instance. Item selection and overridden URLs both
 * reach the model as message 11 carrying a URL. naviLoaded keeps the result of the last page open.
 */
package com.uc.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.storage.AppConstants;
import app.ui.BitmapHolder;

import com.uc.browser2.OffsetCanvas;
import com.uc.page.BrowserCallback;
import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;
import com.uc.resource.SkinEventListener;
import com.uc.widget.BaseView;
import com.uc.widget.ItemClickListener;
import com.uc.widget.OnItemSelectListener;
import com.uc.drawable.RoundedRectsDrawable;
import com.uc.e.gallery.NavigationGridView;

import java.io.InputStream;
import java.util.Vector;

public class ViewMainpageNavi extends RelativeLayout
        implements OnItemSelectListener, ItemClickListener, SkinEventListener
{
    
    /**
     * Only shows a short toast naming the clicked view's class and child index; nothing else
     * happens.
     */
    @Override
    public void onItemClick(BaseView obj, int index)
    {
        Toast.makeText(getContext(), "long click " + obj.getClass().toString() + " child " + index, Toast.LENGTH_SHORT).show();
    }   
    
    public ViewMainpageNavi(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public ViewMainpageNavi(Context context)
    {
        super(context);
        init(context);
    }

    public void release()
    {
        if (webView != null) {
            webView.refreshCache();
            webView.setCallback(callback);

        }
    }

    public void reset()
    {
        if (webView != null) {
            webView.reset();
            PageManager.getInstance().setPicture(null);
        }
    }

    /**
     * The cast holds only when this listener is registered on a NavigationGridView; any other
     * BaseView throws ClassCastException. The URL goes out under the same message code that
     * shouldOverrideUrlLoading uses.
     */
    @Override
    public void onItemSelected(BaseView obj, int index)
    {
        String urlToLoad = ((NavigationGridView)obj).getItem(index).url;
        ModelBrowser.peekInstance().sendMessage(
                11, urlToLoad);
    }

    public void init(Context context)
    {
        // Inflating with this as root must come first, because both lookups below search the
        // inflated children.
        View view = LayoutInflater.from(context).inflate(
                R.layout.mainpage_navi, this,true);
        schMainPage = (ViewWebSchMainPage) view
                .findViewById(R.id.webSchMainPage);
        webView = (WebViewJUCMainpage) findViewById(R.id.mainpage_web_view);

        // The callback field is already set here: instance field initializers run after super()
        // returns and before the constructor calls init.
        naviLoaded = webView.openUrl("ext:lp:lp_navi", null, callback, true,
                null);
        // Raises the web view above its sibling search header in this layout's drawing order.
        webView.bringToFront();
        ResourceManager.getInstance().addListener(this);
    }

    /**
     * Needs webView to be non-null, as nothing here guards it. The snapshot is refreshed before
     * the page reopens, and naviLoaded is overwritten with the new open result.
     */
    public void reload()
    {
        PageManager.getInstance().setPicture(null);
        updateSnapshot();
        naviLoaded = webView.openUrl("ext:lp:lp_navi", null, callback, true, null);
        webView.bringToFront();
    }

    @Override
    public void onSkinChanged()
    {

    }

    /**
     * False until init runs, then holds whatever the most recent openUrl returned.
     */
    private boolean naviLoaded = false;

    public boolean isLoaded()
    {
        return naviLoaded;
    }

    public WebViewJUCMainpage getWebView()
    {
        return webView;
    }

    public ViewWebSchMainPage getSchMainPage()
    {
        return schMainPage;
    }

    private ViewWebSchMainPage schMainPage;
    /**
     * Package-visible and read on every callback method call, so the callback always sees the
     * current view.
     */
    WebViewJUCMainpage webView;

    /**
     * Built once when the class loads and shared by every instance.
     */
    static Matrix rotateMatrix = new Matrix();
    static {
        rotateMatrix.postRotate(90);
    }

    private BrowserCallback callback = new BrowserCallback()
    {
        // Reused across createBitmap calls while the requested width stays the same.
        private Bitmap cacheBitmap = null;

        @Override
        public void clearFrames()
        {
            if (webView != null) {
                webView.postInvalidate();
                PageManager.getInstance().setLoadListener((BitmapHolder) null);
            }
        }

        @Override
        public boolean startDownload(String[] args)
        {
            // Forwards only when args has at least five entries and a model instance exists; the
            // method returns false either way.
            if (args.length > 4 && ModelBrowser.peekInstance() != null) {
                ModelBrowser.peekInstance().sendMessage(
                        26, args);
                setLoading(false);
            }
            return false;
        }

        @Override
        public boolean setPageTitle(String title)
        {
            if (webView != null) {
                PageManager.getInstance().getDataBridge().updateTitle(title,
                        webView.getUrl());
            }
            return false;
        }

        @Override
        public boolean requestRedraw()
        {
            if (webView != null) {
                webView.postInvalidate();
            }
            return false;
        }

        @Override
        public boolean drawBitmap(int[] position, boolean highlighted, Canvas canvas)
        {
            // position packs rectangles as left, top, right, bottom quads. Each one grows by 1 px
            // on every side, so 10,20,110,60 becomes Rect(9,19,111,61). Trailing values that do
            // not fill a whole quad are dropped by the integer division.
            int count=position.length/4;
            Rect[] rectArray=new Rect[count];
            for(int i=0;i<count;i++)
            {
                rectArray[i]=new Rect(position[i*4]-1,position[i*4+1]-1,position[i*4+2]+1,position[i*4+3]+1);
            }
            ResourceManager rm=ResourceManager.getInstance();
            // All rectangles are drawn as one drawable, using the corner radius and stroke
            // dimensions and the two resource colour ids.
            RoundedRectsDrawable dw=new RoundedRectsDrawable( rectArray,
                                                              rm.getDimensionPixelSize(R.dimen.rounded_rect_radius),
                                                              rm.getDimensionPixelSize(R.dimen.rounded_rect_stroke),
                                                              rm.getColor(114),
                                                              rm.getColor(122)
                                                              );
            dw.draw(canvas);

            
            return true;
        }

        @Override
        public void refreshOrientation()
        {
            if (ModelBrowser.peekInstance() != null) {
                ModelBrowser.peekInstance().postMessage(
                        89);
            }
        }

        // Returns the view width, or 0 without a web view.
        @Override
        public int getViewWidth()
        {
            if (webView != null) {
                return webView.getViewWidth();
            }
            return 0;
        }

        // Returns the view height, or 0 without a web view.
        @Override
        public int getViewHeight()
        {
            if (webView != null) {
                return webView.getViewHeight();
            }
            return 0;
        }

        @Override
        public boolean drawPixels(Canvas canvas, int[] pixels)
        {
            // Reports false when there is no web view to draw the background.
            return webView != null ? webView.drawBackground(canvas, pixels)
                    : false;
        }

        @Override
        public boolean showChoiceDialog(Vector vector, boolean is_multiplechoice)
        {
            if (webView != null) {
                if (is_multiplechoice)
                    webView.showMultiChoiceDialog(vector);
                else
                    webView.showDialogFromItems(vector);
            }
            return false;
        }

        @Override
        public boolean shouldOverrideUrlLoading(String url)
        {
            if (ModelBrowser.peekInstance() != null) {
                // A URL starting with that prefix is replaced by a fixed address, while any other
                // URL is forwarded unchanged. reset() runs after sending, and nothing happens at
                // all when there is no model instance.
                if (url.startsWith("ext:press_button")) {
                    String operator = url.substring(15);
                    url = "ext:press_button:maincontent:";
                }
                ModelBrowser.peekInstance().sendMessage(
                        11, url);
                reset();
            }
            return false;
        }

        @Override
        public boolean drawItem(OffsetCanvas canvas, int[] size,
                String label, int fontSize, boolean selected, boolean expanded, int left,
                int top, int selectedIndex)
        {
            // The canvas is saved and restored so that the translation does not leak into later
            // drawing. With canvas.left 5 and left 20, the item is drawn at x offset 25. This path
            // does not check webView for null.
            Canvas nativeCanvas = canvas.canvas.drawCanvas;
            nativeCanvas.save();
            nativeCanvas.translate(canvas.left + left, canvas.top + top);
            webView.drawItem(nativeCanvas, size, label, fontSize, selected, expanded, left,
                    top, selectedIndex);
            nativeCanvas.restore();
            return true;
        }

        @Override
        public BitmapHolder getCurrentFrame()
        {

            // Any decode failure is swallowed, so the caller gets null instead of an exception.
            BitmapHolder frame = null;
            try {
                frame = BitmapHolder
                        .decodeResource(getResources(),
                                R.drawable.navi_frame);
            } catch (Exception e) {

            }
            return frame;
        }

        // Empty, so the setLoading(false) call in startDownload has no effect.
        @Override
        public void setLoading(boolean loading)
        {
        }

        @Override
        public void refreshNaviView()
        {
            ModelBrowser.peekInstance().postMessage(
                    131);

        }

        @Override
        public boolean goBackOrForward(int step)
        {
            if (webView != null && ModelBrowser.peekInstance() != null) {
                ModelBrowser.peekInstance().sendMessage(13,
                        Integer.valueOf(step));
            }
            return false;
        }

        @Override
        public int getHeight()
        {
            // ViewMainpageNavi.this is needed because this callback defines its own getWidth and
            // getHeight. One row is used when the preference is "1" or the view is more than 20 px
            // wider than tall. For example, 800x480 gives 320 and one row, while 480x800 with the
            // preference "0" gives two rows. The preference must not be null.
            if (PageManager.getInstance()
                    .getPreference("uc_pref_mynavi_line").equals(
                            "1")
                    || (ViewMainpageNavi.this.getWidth() - ViewMainpageNavi.this.getHeight() > 20)) {
                return ResourceManager.getInstance().getDimensionPixelSize(
                        R.dimen.navi_line_height_one_row);
            }

            return ResourceManager.getInstance().getDimensionPixelSize(
                    R.dimen.navi_line_height_two_rows);
        }

        @Override
        public int getWidth()
        {
            return ResourceManager.getInstance().getDimensionPixelSize(
                    R.dimen.navi_line_width);
        }

        @Override
        protected Bitmap createBitmap(int[] size, boolean first,
                boolean options,String title,int state)
        {
            {
                // The colour id depends on whether this is the first item, and the text size comes
                // from a dimension resource.
                Paint paint = new Paint();
                paint.setColor(first ? ResourceManager.getInstance().getColor(
                        49)
                        : ResourceManager.getInstance().getColor(
                                48));
                paint.setAntiAlias(true);
                paint.setTextSize(ResourceManager.getInstance()
                        .getDimensionPixelSize(R.dimen.navi_text_size));
                Bitmap bitmap = cacheBitmap;
                // A new bitmap is made only when none exists, it was recycled, or the width
                // differs. A change in height alone keeps the old bitmap, and every caller
                // receives the same shared object, which the next call overwrites.
                if (bitmap == null || bitmap.isRecycled()
                        || bitmap.getWidth() != size[0]) {
                    bitmap = Bitmap.createBitmap(size[0], size[1],
                            Bitmap.Config.ARGB_8888);
                    cacheBitmap = bitmap;
                }
                // Clears the reused bitmap to transparent so that earlier text does not show
                // through.
                bitmap.eraseColor(0);
                Canvas canvas = new Canvas(bitmap);
                
                // The text starts 10 px in, with its baseline near the vertical middle: height 40
                // and ascent -12 give a baseline of 26.
                canvas.drawText(title, 10, (size[1]
                        - paint.ascent()) / 2, paint);

                return bitmap;
            }
        }

        @Override
        public boolean isCancelled()
        {
            // Posts message 49 as a side effect, yet always answers false.
            if (ModelBrowser.peekInstance() != null) {
                ModelBrowser.peekInstance().postMessage(
                        49);
            }
            return false;
        }

        @Override
        public void stopRollPage()
        {
            if (ModelBrowser.peekInstance() != null) {
                ModelBrowser.peekInstance().postMessage(
                        86);
            }
        }

        @Override
        public void showFontUpload()
        {
            if (ModelBrowser.peekInstance() != null) {
                ModelBrowser.peekInstance().postMessage(
                        48);
            }
        }

        @Override
        public void onSelect(int type)
        {
            if (ModelBrowser.peekInstance() != null) {
                ModelBrowser.peekInstance().sendMessage(
                        85, Integer.valueOf(type));
            }
        }

        @Override
        public void onSuspend()
        {
            // Any exception from the orientation sync is swallowed.
            try {
                if (webView != null) {
                    webView.syncCoreOrientation();
                }

            } catch (Exception e) {

            }

        }

        @Override
        public boolean isSuspended()
        {
            // Answers with the result of moving focus up; webView is not checked for null here.
            return webView.moveFocusUp();

        }

        @Override
        public void onWake()
        {
            if (webView != null) {
                webView.resetTouchState();
            }

        }

        @Override
        public boolean isWaiting()
        {
            if (ModelBrowser.peekInstance() != null) {
                ModelBrowser.peekInstance().postMessage(
                        54);
            }
            return false;
        }

        @Override
        public BitmapHolder loadDefaultIcon()
        {
            // Returns null unless both the web view and the model instance exist.
            if (webView != null && ModelBrowser.peekInstance() != null) {
                return ModelBrowser.peekInstance().loadDefaultIcon();
            }

            return null;
        }

        @Override
        public int getOrientation()
        {
            // Falls back to portrait when there is no web view or the lookup throws.
            try {
                if (webView != null) {
                    return webView.getOrientation();
                }
            } catch (Exception e) {
            }

            return AppConstants.ORIENTATION_PORTRAIT;
        }

        @Override
        public InputStream openStream(String url)
        {
            if (webView != null && ModelBrowser.peekInstance() != null) {
                return ModelBrowser.peekInstance().openAssetImage(url);
            }

            return null;
        }

        @Override
        public boolean openFileChooser(Object params)
        {
            if (ModelBrowser.peekInstance() != null) {
                ModelBrowser.peekInstance().sendMessage(
                        72, params);
            }
            return false;
        }
    };

    /**
     * Pushes the current navigation items, then lays the web view out again at its present size.
     * webView must already exist.
     */
    public void updateSnapshot()
    {
        webView.setItems(PageManager.getInstance().getNavItems());
        webView.updateLayoutSize(webView.getWidth(), webView.getHeight());
    }

}

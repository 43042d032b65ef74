/*
 * Plays Flash content in its own title-less activity. onCreate builds a bar with one close label
 * and collects src, width and height as parallel name and value vectors from the extras. It then
 * creates a plugin for the Flash MIME type, forwards any cookie to it and embeds its view. onStart
 * and onStop give PluginManager this activity as context and clear it again. The activity finishes
 * when the close label is chosen, when the plugin reports a loaded url, or when request 86 returns
 * -1.
 */
package com.uc.browser;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.uc.plugin.Plugin;
import com.uc.plugin.PluginManager;
import com.uc.plugin.PluginView;
import com.uc.plugin.UrlListener;
import com.uc.resource.ResourceManager;
import com.uc.widget.BaseView;
import com.uc.widget.Label;
import com.uc.widget.OnItemSelectListener;

import java.util.Vector;

public class ActivityFlash extends Activity implements OnItemSelectListener, UrlListener {
    public static final String KEY_SRC = "src";
    public static final String KEY_COOKIE = "cookie";
    public static final String KEY_WIDTH = "width";
    public static final String KEY_HEIGHT = "height";

    private PluginView plugin;
    private FlashWrapperView flashView;
    private BarLayout barLayout;
    private Label titleView;

    private void initBar() {
        barLayout = (BarLayout) findViewById(R.id.panels_bar);
        ResourceManager rm = ResourceManager.getInstance();
        int backgroundColor = rm.getDimensionPixelSize(R.dimen.color_tpbar_bg);
        int titleColor = rm.getDimensionPixelSize(R.dimen.color_tpbar_title);
        int titleSize = rm.getDimensionPixelSize(R.dimen.size_tpbar_title);
        int titlePaddingTop = rm.getDimensionPixelSize(R.dimen.pad_tpbar_title_y);
        barLayout.setColors(backgroundColor, titleColor);
        barLayout.layout.setAlignment((byte) 1);

        Resources res = getResources();

        // The label is created with the bar_close_movie resource id, the same value onItemSelected
        // compares its index against to finish the activity.
        titleView = new Label(R.string.bar_close_movie, 0, 0);
        titleView.setBackgroundSize(0, 0);
        titleView.setTextSize(titleSize);
        titleView.setText(res.getString(R.string.bar_close_movie));
        titleView.setPadding(0, titlePaddingTop, 0, 4);
        titleView.setEnabled(true);

        barLayout.addItem(titleView);

        barLayout.resetBar();
        // The listener is attached after the bar is reset, so selections on the close label reach
        // onItemSelected.
        barLayout.setListener(this);
    }

    @Override
    public void onUrlLoaded(String url) {
        // Any url the plugin reports as loaded ends the activity.
        this.finish();
    }

    @Override
    public void onItemSelected(BaseView view, int index) {
        switch (index) {
            case R.string.bar_close_movie:
                this.finish();
                break;
            default:
                /* nothing to do */
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is the value of Activity.RESULT_OK.
        if (requestCode == 86 && resultCode == -1) {
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        ActivityBrowser.applyDisplaySettings(this);
        setContentView(R.layout.flash_view);
        initBar();

        Intent intent = getIntent();
        Bundle params = intent.getExtras();

        flashView = (FlashWrapperView) findViewById(R.id.flash_view);

        // names and values are parallel, so each entry in values belongs to the name at the same
        // index. Without extras both stay empty and no cookie is sent.
        Vector names = new Vector(), values = new Vector();
        String cookieStr = null;

        if (params != null) {
            names.add(KEY_SRC);
            values.add(params.getString(KEY_SRC));
            names.add(KEY_WIDTH);
            // Width and height come from dimension resources rather than the extras, truncated to
            // int and turned into strings, so 320.0 becomes "320".
            values.add("" + (int) this.getResources().getDimension(R.dimen.default_flash_width));
            names.add(KEY_HEIGHT);
            values.add("" + (int) this.getResources().getDimension(R.dimen.default_flash_height));
            cookieStr = params.getString(KEY_COOKIE);
        }
        Plugin flashPlugin = PluginManager.createPluginWithContext(
                "application/x-shockwave-flash", names, values, this);
        flashPlugin.setUrlListener(this);
        // The cookie goes to the plugin as a COOKIE event after creation, and only when the extra
        // was present.
        if (cookieStr != null)
            flashPlugin.dispatchEvent("COOKIE", cookieStr, null);
        plugin = flashPlugin.getPluginView();
        flashView.addView(plugin);
        flashView.setFocusView(plugin);
        flashView.requestFocus();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            if (ModelBrowser.getInstance() != null)
                ModelBrowser.getInstance().sendMessage(146, this);
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onStart() {
        // Context is set before super.onStart and cleared before super.onStop, so PluginManager
        // holds this activity only while it is started.
        PluginManager.setContext(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        PluginManager.setContext(null);
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Focus returns to the flash wrapper whenever the window regains focus, so keys reach the
        // plugin again.
        if (hasFocus) {
            flashView.requestFocus();
        }
    }
}

package com.uc.browser;

import static com.uc.browser.ScreenSupport.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.MediaItem;

import com.sun.net.httpserver.HttpServer;
import com.uc.browser2.BrowserController;
import com.uc.browser2.BrowserInfo;
import com.uc.download.task.DownloadManager;
import com.uc.download.task.DownloadTask;
import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;
import com.uc.settings.BrowserSettings;
import com.uc.widget.ItemListView;
import com.uc.widget.Label;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** The art, colours and sizes that show what a control is, what it does and what a text says. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ArtTest.TextHistory.class)
public class ArtTest {
    /** Every text drawn on any canvas, as the engine draws into its own buffers. */
    @Implements(Canvas.class)
    public static class TextHistory extends ShadowLegacyCanvas {
        static final List<String> texts = new CopyOnWriteArrayList<>();
        static final List<Float> sizes = new CopyOnWriteArrayList<>();
        static final List<Integer> colors = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            sizes.add(paint.getTextSize());
            colors.add(paint.getColor());
            super.drawText(text, x, y, paint);
        }
    }

    /** Each button on the main bar has art (a word on a shape) of its own, with an area inside its cell. */
    @Test
    public void mainBarButtonsShowTheirArt() throws Exception {
        startBrowser();
        ViewMainBar bar = ModelBrowser.peekInstance().getMainPage().getMainBar();
        Field art = Label.class.getDeclaredField("selectedBackground");
        art.setAccessible(true);
        List<Label> buttons = new ArrayList<>();
        for (Object item : bar.getToolBar().getAllItems()) {
            if (((Label) item).getVisibility() == ItemListView.VISIBLE) {
                buttons.add((Label) item);
            }
        }
        List<Bitmap> shown = new ArrayList<>();
        for (Label button : buttons) {
            BitmapDrawable d = (BitmapDrawable) art.get(button);
            Rect r = d.getBounds();
            assertTrue(button.getText() + " " + r, r.width() > 0 && r.width() <= bar.getWidth() / buttons.size()
                    && r.height() > 0 && r.height() <= bar.getHeight());
            for (Bitmap other : shown) {
                assertFalse(button.getText(), other.sameAs(d.getBitmap()));
            }
            shown.add(d.getBitmap());
        }
    }

    /** The home page's dots tell the page on show from the others. */
    @Test
    public void homePageDotsTellTheCurrentPage() throws Exception {
        startBrowser();
        Bitmap[] dots = new Bitmap[2];
        for (int i = 0; i < 2; i++) {
            Field f = Workspace.class.getDeclaredField(i == 0 ? "selectedIndicator" : "unselectedIndicator");
            f.setAccessible(true);
            dots[i] = ((BitmapDrawable) f.get(ModelBrowser.peekInstance().getMainPage())).getBitmap();
        }
        assertFalse(dots[0].sameAs(dots[1]));
    }

    /** The exit dialog's check box draws one thing unchecked and another checked. */
    @Test
    public void checkBoxShowsBothStates() {
        startBrowser();
        ModelBrowser.peekInstance().showCheckBoxDialog();
        CheckBox box = (CheckBox) dialogView().findViewById(R.id.exit_directly);
        box.setChecked(false);
        Drawable unchecked = box.getButtonDrawable().getCurrent();
        box.setChecked(true);
        Drawable checked = box.getButtonDrawable().getCurrent();
        assertNotSame(unchecked, checked);
        assertNotSame(((BitmapDrawable) unchecked).getBitmap(), ((BitmapDrawable) checked).getBitmap());
    }

    /**
     * After a launcher start (ActivityInitial sets the engine's list sizes), a running download's
     * row shows its whole name and its progress, and the closed tab its title, each at a readable size
     * and in the skin's colour for it (16 and 15).
     * The row's pause/resume button (engine image 8, pressed 12) and the marks that start a running
     * (19) and a paused (20) row each carry a mark that stands out on its shape, and differ.
     */
    @Test
    @Config(instrumentedPackages = "com.uc.browser2.LoadingPage")
    public void downloadRowShowsNameAndProgress() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        AtomicBoolean ended = new AtomicBoolean();
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 100000);
            try {
                exchange.getResponseBody().write(new byte[16384]);
                exchange.getResponseBody().flush();
                while (!ended.get()) {   // the rest never comes while the test runs
                    Thread.sleep(20);
                }
            } catch (Exception e) {
                // the client stopped reading
            }
            exchange.close();
        });
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        server.start();
        DownloadTask task = null;
        ActivityController<ActivityDownload> downloads = null;
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            launch();
            BrowserSettings settings = BrowserSettings.getInstance();
            settings.setDownloadPath(Files.createTempDirectory("downloads").toFile().getPath() + "/");
            settings.setDownloadInBackground(true);
            settings.savePrefs();
            String url = "http://localhost:" + server.getAddress().getPort() + "/row.bin";
            ModelBrowser.peekInstance().startDownload(new String[] { url, "http://localhost/", "", "row.bin", "down:webkit" });
            for (int i = 0; i < 250 && (task == null || task.getDownloadedBytes() == 0); i++) {
                idle();
                Thread.sleep(20);
                for (Object t : DownloadManager.getInstance().getAllTasks()) {
                    task = "row.bin".equals(((DownloadTask) t).getFileName()) ? (DownloadTask) t : task;
                }
            }
            downloads = start(ActivityDownload.class, intent(ActivityDownload.class));
            View list = find(downloads.get().getWindow().getDecorView(), ViewDownload.class);
            TextHistory.texts.clear();
            TextHistory.sizes.clear();
            TextHistory.colors.clear();
            list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
            boolean progress = false;
            boolean tab = false;
            boolean readable = true;
            float dp = list.getResources().getDisplayMetrics().density;
            for (int i = 0; i < TextHistory.texts.size(); i++) {
                String text = TextHistory.texts.get(i);
                progress |= text.trim().matches("[0-9.]+K/[0-9.]+K");
                tab |= text.matches(".+ \\( [0-9]+ \\)")   // the finished tab, closed, with its count
                        && TextHistory.colors.get(i) == ResourceManager.getInstance().getColor(15);
                float size = TextHistory.sizes.get(i);
                readable &= text.isEmpty() || (size >= 10 * dp && size <= 22 * dp);   // small print to the pages' large text
            }
            assertTrue(TextHistory.texts + " " + TextHistory.sizes, TextHistory.texts.contains("row.bin") && progress && tab && readable);
            assertEquals(ResourceManager.getInstance().getColor(16), (int) TextHistory.colors.get(TextHistory.texts.indexOf("row.bin")));
            Bitmap[] art = new Bitmap[4];
            for (int i = 0; i < 4; i++) {
                art[i] = BrowserInfo.getIcon(new int[] { 8, 12, 19, 20 }[i]).bitmap;
                double lo = 1, hi = 0;
                for (int x = 0; x < art[i].getWidth() * art[i].getHeight(); x++) {
                    int c = art[i].getPixel(x % art[i].getWidth(), x / art[i].getWidth());
                    lo = Color.alpha(c) < 255 ? lo : Math.min(lo, luminance(c));
                    hi = Color.alpha(c) < 255 ? hi : Math.max(hi, luminance(c));
                }
                assertTrue(i + ": " + lo + " " + hi, (hi + 0.05) / (lo + 0.05) >= 3);
            }
            assertFalse(art[0].sameAs(art[1]) || art[2].sameAs(art[3]));
        } finally {
            if (downloads != null) {
                downloads.pause().stop().destroy();   // the list, while open, takes down the download notifications
            }
            if (task != null) {
                DownloadManager.getInstance().deleteTask(task, true);
            }
            ended.set(true);
            server.stop(0);
        }
    }

    /**
     * Texts stand out from what is behind them: the file properties dialog's values, the older
     * history screen's titles and the older search screen's engine names.
     */
    @Test
    public void textsContrastWithTheirBackground() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = Files.createTempDirectory("files").toFile();
        Files.write(new File(root, "a.txt").toPath(), "hello".getBytes());
        startBrowser();
        Bundle last = new Bundle();
        last.putString("file_root_temp", root.getPath());
        ActivityFileMaintain files = Robolectric.buildActivity(ActivityFileMaintain.class,
                intent(ActivityFileMaintain.class)).setup(last).get();
        contextItem((AdapterView<?>) files.findViewById(1048577), 1, 462855);   // properties
        assertReadable((TextView) dialogView().findViewById(R.id.file_size_value));

        MediaItem visited = new MediaItem();
        visited.url = "Visited page";
        visited.title = "http://localhost/visited";
        PageManager.getInstance().getHistoryManager().addItem(visited);
        ActivityHistory history = start(ActivityHistory.class,
                intent(ActivityHistory.class).putExtra(ActivityHistory.STATE_EXTRA, ActivityHistory.TYPE_HISTORY)).get();
        assertReadable((TextView) findText(history.getWindow().getDecorView(), "Visited page"));

        BrowserController.getInstance().searchItems = new Vector();
        BrowserController.getInstance().searchItems.addElement(new Object[] { "Engine A", "http://localhost/a?q=%s", null });
        ActivitySearch search = start(ActivitySearch.class, intent(ActivitySearch.class)).get();
        assertReadable((TextView) ((ListView) search.findViewById(R.id.browser_auto_complete_spinner)).getChildAt(0));
    }

    /** At least 3:1 between the text's colour and the first opaque background behind it. */
    static void assertReadable(TextView text) {
        int back = Color.BLACK;   // the app theme's window
        for (View v = text; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            Drawable d = v.getBackground();
            if (d instanceof ColorDrawable) {
                back = ((ColorDrawable) d).getColor();
                break;
            }
            if (d instanceof BitmapDrawable) {
                back = ((BitmapDrawable) d).getBitmap().getPixel(0, 0);
                break;
            }
        }
        double a = luminance(text.getCurrentTextColor()) + 0.05;
        double b = luminance(back) + 0.05;
        assertTrue(text.getText() + ": " + Integer.toHexString(text.getCurrentTextColor()) + " on " + Integer.toHexString(back),
                Math.max(a, b) / Math.min(a, b) >= 3);
    }

    static double luminance(int color) {
        double l = 0;
        double[] weights = { 0.2126, 0.7152, 0.0722 };
        int[] channels = { Color.red(color), Color.green(color), Color.blue(color) };
        for (int i = 0; i < 3; i++) {
            double c = channels[i] / 255.0;
            l += weights[i] * (c <= 0.03928 ? c / 12.92 : Math.pow((c + 0.055) / 1.055, 2.4));
        }
        return l;
    }
}

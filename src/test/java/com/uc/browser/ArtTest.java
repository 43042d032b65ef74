package com.uc.browser;

import static com.uc.browser.ScreenSupport.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.view.View;
import android.widget.CheckBox;

import com.sun.net.httpserver.HttpServer;
import com.uc.download.task.DownloadManager;
import com.uc.download.task.DownloadTask;
import com.uc.settings.BrowserSettings;
import com.uc.widget.ItemListView;
import com.uc.widget.Label;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLegacyCanvas;

/** The art, colours and sizes that show what a control is, what it does and what a text says. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.uc.browser2.LoadingPage", shadows = ArtTest.TextHistory.class)
public class ArtTest {
    /** Every text drawn on any canvas, as the engine draws into its own buffers. */
    @Implements(Canvas.class)
    public static class TextHistory extends ShadowLegacyCanvas {
        static final List<String> texts = new CopyOnWriteArrayList<>();

        @Implementation
        @Override
        protected void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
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

    /** A running download's row shows its whole name and its progress, and the closed tab its title. */
    @Test
    public void downloadRowShowsNameAndProgress() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, 100000);
            try {
                exchange.getResponseBody().write(new byte[16384]);
                exchange.getResponseBody().flush();
                Thread.sleep(5000);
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
            startBrowser();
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
            list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
            boolean progress = false;
            boolean tab = false;
            for (String text : TextHistory.texts) {
                progress |= text.trim().matches("[0-9.]+K/[0-9.]+K");
                tab |= text.matches(".+ \\( [0-9]+ \\)");   // the finished tab, closed, with its count
            }
            assertTrue(TextHistory.texts.toString(), TextHistory.texts.contains("row.bin") && progress && tab);
        } finally {
            if (downloads != null) {
                downloads.pause().stop().destroy();   // the list, while open, takes down the download notifications
            }
            if (task != null) {
                DownloadManager.getInstance().deleteTask(task, true);
            }
            server.stop(0);
        }
    }
}

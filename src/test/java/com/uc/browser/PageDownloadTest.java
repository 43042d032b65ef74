package com.uc.browser;

import static com.uc.browser.ScreenSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.uc.browser2.BrowserApp;
import com.uc.browser2.BrowserInfo;
import com.uc.browser2.DataCodec;
import com.uc.browser2.UrlCodec;
import com.uc.download.task.DownloadManager;
import com.uc.download.task.DownloadTask;
import com.uc.settings.BrowserSettings;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;

/** A page's file link is downloaded through the engine's download page; a form's file field uploads a file. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.uc.browser2.LoadingPage", shadows = FormTest.FontPaint.class)
public class PageDownloadTest {
    static final byte[] BODY = new byte[600 * 1024];
    static {
        for (int i = 0; i < BODY.length; i++) {
            BODY[i] = (byte) (i * 31 + (i >> 9));
        }
    }

    private HttpServer server;
    /** "METHOD Range" of each request for the file. */
    private final List<String> ranges = new CopyOnWriteArrayList<>();
    /** "METHOD Content-Type", a line break and the body (as ISO-8859-1) of each upload. */
    private final List<String> uploads = new CopyOnWriteArrayList<>();
    /** Ranged replies wait for this, so the running task can be seen in the list. */
    private final CountDownLatch listed = new CountDownLatch(1);

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        serve("/form.html", "<html><head><title>Send</title></head><body><form action=\"/upload\" method=\"post\" enctype=\"multipart/form-data\">"
                + "<input type=\"file\" name=\"doc\"/><input type=\"submit\" value=\"Send\"/></form></body></html>");
        server.createContext("/upload", exchange -> {
            uploads.add(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Content-Type") + "\n"
                    + new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1"));
            byte[] bytes = "<html><head><title>Sent</title></head><body>Sent</body></html>".getBytes("UTF-8");
            ScreenSupport.reply(exchange, "text/html", bytes);
        });
        serve("/page.html", "<html><head><title>Files</title></head><body><p>The <a href=\"/get\">report</a></p></body></html>");
        server.createContext("/get", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            ranges.add(exchange.getRequestMethod() + " " + range);
            int from = 0;
            int to = BODY.length - 1;
            int code = 200;
            if (range != null) {
                try {
                    listed.await(10, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    // answer at once
                }
                String[] ends = range.substring("bytes=".length()).split("-", -1);
                from = Integer.parseInt(ends[0]);
                if (!ends[1].isEmpty()) {
                    to = Math.min(to, Integer.parseInt(ends[1]));
                }
                code = 206;
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + BODY.length);
            }
            exchange.getResponseHeaders().set("Content-Type", "application/pdf");
            exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"report.pdf\"");
            exchange.sendResponseHeaders(code, to - from + 1);
            try {
                exchange.getResponseBody().write(BODY, from, to - from + 1);
            } catch (Exception e) {
                // the client stopped reading
            }
            exchange.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        ShadowEnvironment.setExternalStorageState("mounted");
    }

    @After
    public void tearDown() {
        listed.countDown();
        server.stop(0);
    }

    private void serve(String path, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes("UTF-8");
            ScreenSupport.reply(exchange, "text/html", bytes);
        });
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    private static void press(ActivityBrowser browser, int keyCode) {
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    /** Waits for the current page of the selected tab to hold the title. */
    private static DataCodec titled(String title) throws InterruptedException {
        DataCodec page = null;
        for (int i = 0; i < 100 && (page == null || !title.equals(page.getTitle())); i++) {
            Thread.sleep(50);
            idle();
            page = BrowserApp.mainWindow.getSelectedTab().getCurrentPage();
        }
        assertEquals(title, page.getTitle());
        return page;
    }

    /**
     * The page's link to a file sent as an attachment shows the download page with the
     * Content-Disposition name; its first link ("Скачать в телефон") opens the download list with
     * the running task, which fetches the file in ranged parts into the settings' folder; the
     * finished dialog opens the file.
     */
    @Test
    public void linkedFileIsDownloadedFromTheDownloadPage() throws Exception {
        ActivityBrowser browser = ScreenSupport.launch();
        File folder = Files.createTempDirectory("downloads").toFile();
        BrowserSettings settings = BrowserSettings.getInstance();
        settings.setDownloadPath(folder.getPath() + "/");
        settings.setDownloadInBackground(false);
        settings.setDownloadFinishTips(2);
        settings.savePrefs();
        ModelBrowser.peekInstance().sendMessage(11, url("/page.html"));
        ScreenSupport.shown(url("/page.html"));

        press(browser, KeyEvent.KEYCODE_DPAD_DOWN);
        press(browser, KeyEvent.KEYCODE_DPAD_CENTER);
        DataCodec offer = titled(BrowserApp.MISC_PROMPTS[62]);
        assertEquals("report.pdf", offer.titleParts[3]);
        press(browser, KeyEvent.KEYCODE_DPAD_DOWN);
        press(browser, KeyEvent.KEYCODE_DPAD_CENTER);

        Intent list = shadowOf(browser).getNextStartedActivity();
        assertEquals(ActivityDownload.class.getName(), list.getComponent().getClassName());
        ActivityDownload downloads = ScreenSupport.start(ActivityDownload.class, list).windowFocusChanged(true).get();
        DownloadTask task = null;
        for (int i = 0; i < 100 && task == null; i++) {
            Thread.sleep(20);
            idle();
            for (Object t : DownloadManager.getInstance().getAllTasks()) {
                if ("report.pdf".equals(((DownloadTask) t).getFileName())) {
                    task = (DownloadTask) t;
                }
            }
        }
        assertNotNull(task);
        ViewDownload rows = ScreenSupport.find(downloads.getWindow().getDecorView(), ViewDownload.class);
        rows.draw(new Canvas(Bitmap.createBitmap(rows.getWidth(), rows.getHeight(), Bitmap.Config.ARGB_8888)));
        assertNotNull(BrowserInfo.findItemBounds(BrowserApp.mainWindow.activeWindow.getCurrentPage(), task.getTaskId()));
        listed.countDown();

        Intent finished = null;
        for (int i = 0; i < 200 && finished == null; i++) {
            Thread.sleep(20);
            idle();
            finished = shadowOf(browser).getNextStartedActivity();
        }
        assertEquals(ActivityDownloadDialog.class.getName(), finished.getComponent().getClassName());
        File file = new File(folder, "report.pdf");
        assertArrayEquals(BODY, Files.readAllBytes(file.toPath()));
        assertTrue(ranges.toString(), ranges.containsAll(Arrays.asList("GET bytes=0-307199", "GET bytes=307200-614399")));
        ActivityDownloadDialog dialog = ScreenSupport.start(ActivityDownloadDialog.class, finished).get();
        dialog.findViewById(R.string.btn_open).performClick();
        Intent open = shadowOf(downloads).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(file.getPath(), open.getData().getPath());
    }

    /** Shows the form, moves onto its file field, presses centre and picks choice 0 (a file) or 1 (a picture). */
    private DataCodec chooseForFileField(ActivityBrowser browser, int choice) throws Exception {
        ModelBrowser.peekInstance().sendMessage(11, url("/form.html"));
        DataCodec page = ScreenSupport.shown(url("/form.html"));
        press(browser, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(6, ((byte[]) page.getCurrentItem())[0]);
        press(browser, KeyEvent.KEYCODE_DPAD_CENTER);
        ListView choices = ScreenSupport.find(ScreenSupport.dialogView(), ListView.class);
        choices.performItemClick(choices.getChildAt(choice), choice, choice);
        ScreenSupport.clickText(ScreenSupport.dialogView(), browser.getString(R.string.alert_ok));
        return page;
    }

    /** Moves on to the form's submit button, presses it and returns the one upload the server got. */
    private String submit(ActivityBrowser browser, DataCodec page) throws Exception {
        for (int i = 0; i < 3 && page.currentIndex != 1; i++) {
            press(browser, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        press(browser, KeyEvent.KEYCODE_DPAD_CENTER);
        ScreenSupport.shown(url("/upload"));
        assertEquals(1, uploads.size());
        return uploads.get(0);
    }

    /**
     * Centre on a form's file field offers a file or a picture; a file picked in the chooser
     * (which opens on /sdcard/) goes into the field as its path, and the submit posts the file.
     */
    @Test
    public void fileFieldUploadsThePickedFile() throws Exception {
        File picked = Files.createTempFile(Files.createDirectories(Paths.get("/sdcard")), "upload", ".txt").toFile();
        picked.deleteOnExit();
        byte[] content = Arrays.copyOf(BODY, 5000);
        Files.write(picked.toPath(), content);
        ActivityBrowser browser = ScreenSupport.launch();
        DataCodec page = chooseForFileField(browser, 0);
        byte[] field = (byte[]) page.getCurrentItem();

        IntentForResult chooser = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(ActivityChooseFile.class.getName(), chooser.intent.getComponent().getClassName());
        ActivityChooseFile files = ScreenSupport.start(ActivityChooseFile.class, chooser.intent).get();
        ListView list = files.findViewById(R.id.f_cf_file_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (picked.equals(((FileItem) list.getAdapter().getItem(i)).file)) {
                list.performItemClick(null, i, i);
            }
        }
        files.onItemSelected(null, R.string.btn_confirm);
        shadowOf(browser).receiveResult(chooser.intent, shadowOf(files).getResultCode(), shadowOf(files).getResultIntent());
        idle();
        assertEquals(picked.getPath(), page.decoder.getTextAt(field, page.getPageId()));

        String upload = submit(browser, page);
        assertTrue(upload, upload.startsWith("POST multipart/form-data; boundary="));
        assertTrue(upload, upload.contains("name=\"doc\"; filename=\"" + picked.getName() + "\""));
        assertTrue(upload, upload.contains("\r\n\r\n" + new String(content, "ISO-8859-1") + "\r\n--"));
    }

    /** A picture the camera screen hands back for the file field is posted with the form as a PNG part. */
    @Test
    public void pictureTakenForTheFileFieldIsPosted() throws Exception {
        ActivityBrowser browser = ScreenSupport.launch();
        DataCodec page = chooseForFileField(browser, 1);
        IntentForResult camera = shadowOf(browser).getNextStartedActivityForResult();
        assertEquals(ActivityCamera.class.getName(), camera.intent.getComponent().getClassName());
        byte[] picture = Arrays.copyOfRange(BODY, 1000, 3000);
        shadowOf(browser).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("buffer", picture));
        idle();

        String upload = submit(browser, page);
        assertTrue(upload, upload.contains("filename=\"UC_Photo_0.png\"\r\nContent-Type: image/png\r\n\r\n"
                + new String(picture, "ISO-8859-1") + "\r\n--"));
    }

    /**
     * The download page's name: an attachment's Content-Disposition file name, quoted or not;
     * without one, the last segment of the address up to its query.
     */
    @Test
    public void downloadNameComesFromContentDispositionElseTheAddress() {
        String address = "http://localhost/files/get?id=7";
        assertEquals("report.pdf", UrlCodec.downloadInfo(address, "get", "", "", "attachment; filename=\"report.pdf\"", "")[3]);
        assertEquals("report.pdf", UrlCodec.downloadInfo(address, "get", "", "", "Attachment; filename=report.pdf", "")[3]);
        assertEquals("get", UrlCodec.downloadInfo(address, "get", "", "", "inline", "")[3]);
        assertEquals("get", UrlCodec.downloadInfo(address, "get", "", "", null, "")[3]);
    }
}

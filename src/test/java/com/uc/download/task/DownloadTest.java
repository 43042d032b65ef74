package com.uc.download.task;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;
import com.uc.browser.ActivityBrowser;
import com.uc.browser.ActivityDownload;
import com.uc.browser.ActivityDownloadDialog;
import com.uc.browser.ModelBrowser;
import com.uc.browser.R;
import com.uc.browser.ScreenSupport;
import com.uc.browser.ViewDownload;
import com.uc.browser2.BrowserApp;
import com.uc.browser2.BrowserController;
import com.uc.browser2.BrowserInfo;
import com.uc.browser2.DataCodec;
import com.uc.browser2.LayoutBounds;
import com.uc.browser2.NaviParams;
import com.uc.settings.BrowserSettings;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DownloadTest.NotificationHistory.class)
public class DownloadTest {
	/** The status bar: keeps every notification posted ("id:icon"), as the list view may take it down at once. */
	@Implements(NotificationManager.class)
	public static class NotificationHistory extends ShadowNotificationManager {
		static final List<String> posted = new CopyOnWriteArrayList<>();

		@Implementation
		@Override
		protected void notify(int id, Notification notification) {
			posted.add(id + ":" + notification.icon);
			super.notify(id, notification);
		}
	}

	static final byte[] BODY = new byte[1000000];
	static {
		for (int i = 0; i < BODY.length; i++) {
			BODY[i] = (byte) (i * 31 + (i >> 9));
		}
	}

	HttpServer server;
	/** The Range header of every request the server answered. */
	final List<String> ranges = new CopyOnWriteArrayList<>();
	/** Pause after each 16 KiB the server sends. */
	volatile int delayMillis = 0;
	File folder;
	ActivityBrowser browser;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext("/", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			ranges.add(String.valueOf(range));
			int from = 0;
			int to = BODY.length - 1;
			int code = 200;
			if (range != null) {
				String[] ends = range.substring("bytes=".length()).split("-", -1);
				from = Integer.parseInt(ends[0]);
				if (!ends[1].isEmpty()) {
					to = Math.min(to, Integer.parseInt(ends[1]));
				}
				code = 206;
				exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + BODY.length);
			}
			exchange.sendResponseHeaders(code, to - from + 1);
			try {
				for (int at = from; at <= to; at += 16384) {
					exchange.getResponseBody().write(BODY, at, Math.min(16384, to + 1 - at));
					if (delayMillis > 0) {
						Thread.sleep(delayMillis);
					}
				}
			} catch (Exception e) {
				// the client stopped reading
			}
			exchange.close();
		});
		server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
		server.start();
		ShadowEnvironment.setExternalStorageState("mounted");
		browser = ScreenSupport.startBrowser();
		folder = Files.createTempDirectory("downloads").toFile();
		BrowserSettings settings = BrowserSettings.getInstance();
		settings.setDownloadPath(folder.getPath() + "/");
		settings.setDownloadInBackground(true);
		settings.setDownloadFinishTips(0);
		settings.savePrefs();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	String url(String name) {
		return "http://localhost:" + server.getAddress().getPort() + "/" + name;
	}

	void download(String name) {
		ModelBrowser.peekInstance().startDownload(new String[] { url(name), "http://localhost/", "", name, "down:webkit" });
	}

	static DownloadTask task(String name) {
		for (Object t : DownloadManager.getInstance().getAllTasks()) {
			if (name.equals(((DownloadTask) t).getFileName())) {
				return (DownloadTask) t;
			}
		}
		return null;
	}

	static DownloadTask awaitState(String name, int state) throws Exception {
		for (int i = 0; i < 500; i++) {
			ScreenSupport.idle();
			DownloadTask task = task(name);
			if (task != null && task.getState() == state) {
				return task;
			}
			Thread.sleep(20);
		}
		throw new AssertionError(name + " never reached state " + state + ": " + task(name));
	}

	@Test
	public void backgroundDownloadLandsInSettingsFolderWithDoneNotification() throws Exception {
		download("movie.bin");
		DownloadTask task = awaitState("movie.bin", DownloadTask.STATE_FINISHED);
		assertArrayEquals(BODY, Files.readAllBytes(new File(folder, "movie.bin").toPath()));
		assertTrue("fetched in segments: " + ranges, ranges.size() >= 3);
		// the state is set on the download thread before it hands the change to the main thread
		String done = task.getTaskId() + ":" + android.R.drawable.stat_sys_download_done;
		for (int i = 0; i < 50 && !NotificationHistory.posted.contains(done); i++) {
			Thread.sleep(20);
			ScreenSupport.idle();
		}
		assertTrue(NotificationHistory.posted.contains(done));
	}

	@Test
	public void finishedDialogOffersToOpenTheFile() throws Exception {
		BrowserSettings settings = BrowserSettings.getInstance();
		settings.setDownloadInBackground(false);
		settings.setDownloadFinishTips(2);
		settings.savePrefs();
		download("notes.txt");
		Intent list = shadowOf(browser).getNextStartedActivity();
		assertEquals(ActivityDownload.class.getName(), list.getComponent().getClassName());
		ActivityDownload downloads = ScreenSupport.start(ActivityDownload.class, list).windowFocusChanged(true).get();
		awaitState("notes.txt", DownloadTask.STATE_FINISHED);
		Intent finished = null;
		for (int i = 0; i < 100 && finished == null; i++) {
			// the task is marked finished before its listener hears of it
			Thread.sleep(20);
			ScreenSupport.idle();
			finished = shadowOf(browser).getNextStartedActivity();
		}
		assertEquals(ActivityDownloadDialog.class.getName(), finished.getComponent().getClassName());
		ActivityDownloadDialog dialog = ScreenSupport.start(ActivityDownloadDialog.class, finished).get();
		dialog.findViewById(R.string.btn_open).performClick();
		Intent open = shadowOf(downloads).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(new File(folder, "notes.txt").getPath(), open.getData().getPath());
	}

	@Test
	public void wifiLossPausesAndReturnResumesFromWhereSegmentsStopped() throws Exception {
		delayMillis = 30;
		download("big.bin");
		DownloadTask task = awaitState("big.bin", DownloadTask.STATE_RUNNING);
		while (task.getDownloadedBytes() < 100000) {
			Thread.sleep(20);
		}
		ModelBrowser.peekInstance().updateDownloadState();
		assertEquals(DownloadTask.STATE_PAUSED, task.getState());
		assertTrue(DownloadManager.getInstance().getIdleTasks().contains(task));
		delayMillis = 0;
		int requestsBefore = ranges.size();
		Thread.sleep(300);
		ModelBrowser.peekInstance().stopDownloadMonitor();
		awaitState("big.bin", DownloadTask.STATE_FINISHED);
		assertArrayEquals(BODY, Files.readAllBytes(new File(folder, "big.bin").toPath()));
		for (String range : ranges.subList(requestsBefore, ranges.size())) {
			assertFalse("resumed from the start: " + ranges, range.startsWith("bytes=0-"));
		}
	}

	/** The download list is drawn on a canvas; a row is picked by tapping it and held for its menu. */
	static ViewDownload pressRow(ActivityDownload downloads, int row, boolean hold) throws Exception {
		ViewDownload list = ScreenSupport.find(downloads.getWindow().getDecorView(), ViewDownload.class);
		int y = row * (BrowserController.rowHeight + 1) + BrowserController.rowHeight / 2;
		ScreenSupport.tap(list, list.getWidth() / 3, y);
		if (hold) {
			long t = SystemClock.uptimeMillis();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() / 3, y, 0));
			Thread.sleep(600);
			ScreenSupport.idle();
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, list.getWidth() / 3, y, 0));
			ScreenSupport.idle();
		}
		return list;
	}

	@Test
	public void finishedTaskIsRenamedFromItsRowMenu() throws Exception {
		download("first.bin");
		DownloadTask task = awaitState("first.bin", DownloadTask.STATE_FINISHED);
		Intent finishedList = new Intent(browser, ActivityDownload.class).setAction("com.uc.browser.openDownloadList");
		ActivityDownload downloads = ScreenSupport.start(ActivityDownload.class, finishedList).get();
		// the finished list: two tab rows, then the newest task
		pressRow(downloads, 2, true);
		ScreenSupport.menuItem(393217);
		View dialog = ScreenSupport.dialogView();
		((EditText) dialog.findViewById(2131099742)).setText("second.bin");
		dialog.findViewById(2131099743).performClick();
		for (int i = 0; i < 50 && !"second.bin".equals(task.getFileName()); i++) {
			Thread.sleep(20);
		}
		assertEquals("second.bin", task.getFileName());
		assertArrayEquals(BODY, Files.readAllBytes(new File(folder, "second.bin").toPath()));
		assertFalse(new File(folder, "first.bin").exists());
	}

	/** Waits for the safety check that a finished installable file gets. */
	static void awaitSafetyCheck(String name) throws Exception {
		DownloadTask task = awaitState(name, DownloadTask.STATE_FINISHED);
		// -2 until the check starts, -1 while it runs
		for (int i = 0; i < 250 && task.getStatusCode() < 0; i++) {
			Thread.sleep(20);
			ScreenSupport.idle();
		}
		assertTrue(task.getStatusCode() >= 0);
	}

	/** Finished installable files whose address is too long to send are not counted as failed checks, so later ones are still checked. */
	@Test
	public void unsentSafetyChecksLeaveLaterDownloadsChecked() throws Exception {
		List<String> checks = new CopyOnWriteArrayList<>();
		server.createContext("/safety", exchange -> {
			checks.add(exchange.getRequestMethod());
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
		});
		String safetyServer = NaviParams.safetyServers[0];
		NaviParams.safetyServers[0] = "http://localhost:" + server.getAddress().getPort() + "/safety";
		NaviParams.safetyFailureCount = 0;
		try {
			char[] query = new char[1500];
			Arrays.fill(query, 'q');
			for (int i = 0; i < 3; i++) {
				ModelBrowser.peekInstance().startDownload(new String[] { url("long" + i + ".apk") + "?" + new String(query), "http://localhost/", "", "long" + i + ".apk", "down:webkit" });
				awaitSafetyCheck("long" + i + ".apk");
			}
			assertTrue(checks.isEmpty());
			download("short.apk");
			awaitSafetyCheck("short.apk");
			assertEquals(Arrays.asList("POST"), checks);
		} finally {
			NaviParams.safetyServers[0] = safetyServer;
		}
	}

	/** A tap on the open category's tab row closes the list back to the two tab rows. */
	@Test
	public void tapOnTheOpenTabRowClosesTheList() throws Exception {
		download("shut.bin");
		awaitState("shut.bin", DownloadTask.STATE_FINISHED);
		Intent finishedList = new Intent(browser, ActivityDownload.class).setAction("com.uc.browser.openDownloadList");
		ActivityDownload downloads = ScreenSupport.start(ActivityDownload.class, finishedList).get();
		assertEquals(2, BrowserInfo.currentMode);
		pressRow(downloads, 1, false);
		assertEquals(0, BrowserInfo.currentMode);
	}

	@Test
	public void deletingFinishedTasksRemovesTheirFiles() throws Exception {
		download("old.bin");
		DownloadTask task = awaitState("old.bin", DownloadTask.STATE_FINISHED);
		File file = new File(folder, "old.bin");
		assertTrue(file.exists());
		Intent finishedList = new Intent(browser, ActivityDownload.class).setAction("com.uc.browser.openDownloadList");
		ActivityDownload downloads = ScreenSupport.start(ActivityDownload.class, finishedList).get();
		downloads.onItemSelected(null, R.string.download_delete);
		ListView choices = ScreenSupport.find(ScreenSupport.dialogView(), ListView.class);
		choices.performItemClick(choices.getChildAt(1), 1, 1);
		assertFalse(file.exists());
		assertFalse(DownloadManager.getInstance().getAllTasks().contains(task));
		downloads.onItemSelected(null, R.string.toolbar_back);
	}

	@Test
	public void downloadFinishingAfterTheListWasClosedKeepsItsNotification() throws Exception {
		ActivityDownload downloads = ScreenSupport.start(ActivityDownload.class, new Intent(browser, ActivityDownload.class)).get();
		ScreenSupport.key(downloads.getWindow().getDecorView(), KeyEvent.KEYCODE_BACK);
		download("late.bin");
		DownloadTask task = awaitState("late.bin", DownloadTask.STATE_FINISHED);
		ScreenSupport.idle();
		NotificationManager statusBar = (NotificationManager) browser.getSystemService(Context.NOTIFICATION_SERVICE);
		// the state is set on the download thread before it hands the change to the main thread
		for (int i = 0; i < 50 && shadowOf(statusBar).getNotification(task.getTaskId()) == null; i++) {
			Thread.sleep(20);
			ScreenSupport.idle();
		}
		assertNotNull(shadowOf(statusBar).getNotification(task.getTaskId()));
	}

	/** Draws the list, which places each row's button, then presses the center key on the selected row. */
	static void pressRowButton(ViewDownload list) {
		list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
		ScreenSupport.key(list, KeyEvent.KEYCODE_DPAD_CENTER);
	}

	@Test
	public void runningTaskIsPausedAndResumedFromItsRow() throws Exception {
		delayMillis = 300;
		download("paused.bin");
		DownloadTask task = awaitState("paused.bin", DownloadTask.STATE_RUNNING);
		ActivityDownload downloads = ScreenSupport.start(ActivityDownload.class, new Intent(browser, ActivityDownload.class)).get();
		// a new task opens the unfinished list: its tab row, then the task
		ViewDownload list = pressRow(downloads, 1, false);
		pressRowButton(list);
		assertEquals(DownloadTask.STATE_PAUSED, task.getState());
		for (int i = 0; i < 100 && !task.isFinished(); i++) {
			Thread.sleep(20);
		}
		delayMillis = 0;
		int requestsBefore = ranges.size();
		pressRowButton(list);
		awaitState("paused.bin", DownloadTask.STATE_FINISHED);
		assertArrayEquals(BODY, Files.readAllBytes(new File(folder, "paused.bin").toPath()));
		assertTrue(ranges.size() > requestsBefore);
		for (String range : ranges.subList(requestsBefore, ranges.size())) {
			assertFalse("resumed from the start: " + ranges, range.startsWith("bytes=0-"));
		}
	}

	/** Taps on the selected running task's own button pause and resume it. */
	@Test
	public void tapsOnTheRowButtonPauseAndResumeTheTask() throws Exception {
		delayMillis = 300;
		download("tapped.bin");
		DownloadTask task = awaitState("tapped.bin", DownloadTask.STATE_RUNNING);
		ActivityDownload downloads = ScreenSupport.start(ActivityDownload.class, new Intent(browser, ActivityDownload.class)).get();
		ViewDownload list = pressRow(downloads, 1, false);
		tapRowButton(list, task);
		assertEquals(DownloadTask.STATE_PAUSED, task.getState());
		for (int i = 0; i < 100 && !task.isFinished(); i++) {
			Thread.sleep(20);
		}
		delayMillis = 0;
		tapRowButton(list, task);
		awaitState("tapped.bin", DownloadTask.STATE_FINISHED);
	}

	/** Draws the list, then taps the button where the engine placed it for the task. */
	static void tapRowButton(ViewDownload list, DownloadTask task) {
		list.draw(new Canvas(Bitmap.createBitmap(list.getWidth(), list.getHeight(), Bitmap.Config.ARGB_8888)));
		DataCodec page = BrowserApp.mainWindow.activeWindow.getCurrentPage();
		LayoutBounds button = BrowserInfo.findItemBounds(page, task.getTaskId());
		ScreenSupport.tap(list, button.x + button.left / 2, button.y + page.lastX - page.scrollTop + button.top / 2);
	}

	@Test
	public void deleteAllRemovesUnfinishedTasksWithTheirFiles() throws Exception {
		delayMillis = 300;
		download("part.bin");
		DownloadTask task = awaitState("part.bin", DownloadTask.STATE_RUNNING);
		ActivityDownload downloads = ScreenSupport.start(ActivityDownload.class, new Intent(browser, ActivityDownload.class)).get();
		// the toolbar's delete clears the whole unfinished list
		downloads.onItemSelected(null, R.string.download_delete);
		ListView choices = ScreenSupport.find(ScreenSupport.dialogView(), ListView.class);
		choices.performItemClick(choices.getChildAt(1), 1, 1);
		assertFalse(DownloadManager.getInstance().getAllTasks().contains(task));
		Thread.sleep(400);
		assertFalse(new File(folder, "part.bin").exists());
	}
}

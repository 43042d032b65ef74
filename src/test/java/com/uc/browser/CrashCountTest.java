package com.uc.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.dialog.StatStore;

import com.uc.browser2.CrashReporter;

import java.io.File;
import java.util.Hashtable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The crash handler UCBrowser installs at start counts a crash by type into the saved statistics. */
@RunWith(RobolectricTestRunner.class)
public class CrashCountTest {

    /** A crash on a background thread leaves its count in the statistics file that a restart reads. */
    @Test
    public void backgroundCrashIsCountedInTheSavedStatistics() throws Exception {
        File folder = new File("/data/data/com.uc.browser/files/j2me");
        new File(folder, StatStore.statFileName).delete();
        folder.delete();   // a first start, before anything has saved there
        ScreenSupport.startBrowser();
        StatStore.clearAll();
        Thread worker = new Thread(() -> {
            throw new NullPointerException("crash");
        });
        worker.start();
        worker.join();

        StatStore.clearAll();   // a restarted process begins with empty counters
        StatStore.loadStats(StatStore.statFileName);
        assertEquals(1, ((int[]) ((Hashtable) StatStore.statTables[1]).get(StatStore.key201))[0]);
    }

    /** A crash log whose upload fails (nothing answers the upload address) stays for a later pass. */
    @Test
    public void crashLogThatFailsToUploadIsKept() throws Exception {
        CrashReporter.uploadAddress = "http://127.0.0.1:1/crash";
        try {
            CrashReporter.getInstance().writeCrashLog(new NullPointerException("crash"));
            File[] logs = new File(CrashReporter.CRASH_DIR).listFiles();
            CrashReporter.getInstance().uploadPendingCrashes();
            assertTrue(logs[0].exists());
        } finally {
            CrashReporter.uploadAddress = null;
        }
    }
}

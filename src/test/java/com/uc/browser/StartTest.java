package com.uc.browser;

import static com.uc.browser.ScreenSupport.idle;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import app.dialog.StatStore;

import com.MelvaLor.main.UCMobile;
import com.uc.app.OsVersion;
import com.uc.browser2.BrowserApp;
import com.uc.page.PageManager;

import java.time.Duration;
import java.util.Hashtable;
import java.util.function.Predicate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start as the launcher runs it: UCMobile, ActivityInitial's loading screen while the engine
 * comes up, then ActivityBrowser. LoadingPage reads the emulated clock (see ScreenSupport.launch).
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.uc.browser2.LoadingPage")
public class StartTest {

    /**
     * A cold start goes through ActivityInitial, whose thread runs PageManager.initialize to a
     * BrowserController with its first window. With no update server to answer, the loading page
     * gives up after its 180 s and enters the browser, which shows its home page.
     */
    @Test
    public void launcherRunsTheLoadingScreenIntoTheBrowser() throws Exception {
        // the exit's release: the launch finds no engine, as in a new process
        PageManager.getInstance().release(true);
        UCMobile launcher = Robolectric.buildActivity(UCMobile.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ActivityInitial.class.getName(), next.getComponent().getClassName());

        ActivityInitial initial = Robolectric.buildActivity(ActivityInitial.class, next).setup().get();
        next = null;
        boolean engineUp = false;
        for (int i = 0; i < 600 && next == null; i++) {
            idle();
            Thread.sleep(50);
            if (!engineUp && PageManager.getInstance().hasMainView()) {
                engineUp = true;
                ShadowSystemClock.advanceBy(Duration.ofSeconds(181));
            }
            next = shadowOf(initial).getNextStartedActivity();
        }
        ScreenSupport.awaitHandOver();
        assertTrue(PageManager.getInstance().hasMainView());
        assertEquals(ActivityBrowser.class.getName(), next.getComponent().getClassName());
        assertTrue(initial.isFinishing());

        ModelBrowser.releaseInstance();
        ActivityBrowser browser = Robolectric.buildActivity(ActivityBrowser.class, next).setup().get();
        idle();
        ModelBrowser model = ModelBrowser.peekInstance();
        assertSame(browser, model.activity);
        assertNotNull(model.webWindow);
        assertSame(model.mainPage, model.currentView);
        assertEquals(1, BrowserApp.mainWindow.windows.size());

        // The engine, brought up by the loading screen, now calls this browser: an sms: link opens
        // the message app.
        model.webWindow.openUrl("sms:5550100", browser);
        Intent sms = null;
        for (int i = 0; i < 50 && sms == null; i++) {
            idle();
            Thread.sleep(20);
            sms = shadowOf(browser).getNextStartedActivity();
        }
        assertEquals("smsto:5550100", sms.getDataString());
    }

    /**
     * When the engine's set-up fails (here the phone refuses the device id), the failure is
     * counted as a crash and the loading screen ends, instead of the set-up being retried for ever.
     */
    @Test
    public void failedSetUpIsReportedAndEndsTheLoadingScreen() throws Exception {
        PageManager.getInstance().release(true);
        OsVersion.deviceId = null;
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE))
                .setReadPhoneStatePermission(false);
        StatStore.clearAll();
        ActivityInitial initial = Robolectric.buildActivity(ActivityInitial.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityInitial.class)).setup().get();
        for (int i = 0; i < 100 && !initial.isFinishing(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(initial.isFinishing());
        StatStore.clearAll();
        StatStore.loadStats(StatStore.statFileName);
        assertEquals(1, ((int[]) ((Hashtable) StatStore.statTables[1]).get(StatStore.key200))[0]);
    }

    /** Once the engine is up, a launch goes straight to the browser. */
    @Test
    public void launchWithTheEngineUpSkipsTheLoadingScreen() throws Exception {
        ScreenSupport.launch();
        assertTrue(PageManager.isReady());
        UCMobile launcher = Robolectric.buildActivity(UCMobile.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        assertEquals(ActivityBrowser.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    /** The browser's end unregisters the connectivity receiver that its start registered on it. */
    @Test
    public void destroyUnregistersTheConnectivityReceiver() throws Exception {
        ActivityBrowser browser = ScreenSupport.launch();
        Predicate<ShadowApplication.Wrapper> connectivity = r -> r.getContext() == browser.getBaseContext()
                && r.getIntentFilter().hasAction("android.net.conn.CONNECTIVITY_CHANGE");
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().anyMatch(connectivity));
        ReflectionHelpers.callInstanceMethod(Activity.class, browser, "performDestroy");   // as the exit's finish ends it
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream().anyMatch(connectivity));
    }
}

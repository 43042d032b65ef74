package com.uc.skin;

import static com.uc.browser.ScreenSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

import java.io.File;
import java.net.InetSocketAddress;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import com.sun.net.httpserver.HttpServer;
import com.uc.browser.ActivityChooseFile;
import com.uc.browser.ActivitySkinManage;
import com.uc.browser.R;
import com.uc.browser2.AppConfig;
import com.uc.page.PageManager;
import com.uc.resource.ResourceManager;
import com.uc.resource.SkinInfo;
import com.uc.resource.SkinManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SkinScreenTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** Main menu 10162: the bundled skin is the first row; a tap and OK apply it. */
    @Test
    public void bundledSkinIsListedAndApplied() {
        startBrowser();
        ActivitySkinManage activity = start(ActivitySkinManage.class, intent(ActivitySkinManage.class)).get();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().remove(SkinManager.PREF_CURRENT_SKIN).commit();
        SkinView skins = find(activity.getWindow().getDecorView(), SkinView.class);
        int row = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.skinItemHeight);

        tap(skins, 50, row / 2);
        key(skins, KeyEvent.KEYCODE_DPAD_DOWN);   // OK
        key(skins, KeyEvent.KEYCODE_DPAD_CENTER);

        assertEquals("皮肤应用成功", ShadowToast.getTextOfLatestToast());
        assertEquals(SkinManager.DEFAULT_SKIN_ASSET, PreferenceManager.getDefaultSharedPreferences(activity)
                .getString(SkinManager.PREF_CURRENT_SKIN, null));
        assertEquals("0", PageManager.getInstance().getPreference("uc_pref_skin_index"));
    }

    /** "Add skin" opens the file picker for .uct files; the picked file goes to the install prompt. */
    @Test
    public void importAsksToInstallThePickedSkin() throws Exception {
        File picked = tmp.newFile("Default.uct");
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(SkinManager.DEFAULT_SKIN_ASSET)) {
            Files.copy(in, picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        startBrowser();
        ActivitySkinManage activity = start(ActivitySkinManage.class, intent(ActivitySkinManage.class)).get();
        SkinView skins = find(activity.getWindow().getDecorView(), SkinView.class);
        int item = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.actionItemWidth);
        int bar = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.actionItemHeight);

        tap(skins, item / 2, skins.getHeight() - bar / 2);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ActivityChooseFile.class.getName(), pick.getComponent().getClassName());
        assertEquals(".uct", pick.getStringExtra(ActivityChooseFile.EXTRA_FILE_TYPE));

        Intent result = new Intent().putExtra(ActivityChooseFile.EXTRA_FILE_PATH, picked.getParent())
                .putExtra(ActivityChooseFile.EXTRA_FILE_NAME, picked.getName());
        shadowOf(activity).receiveResult(pick, ActivityChooseFile.RESULT_OK, result);
        // The skin carries the bundled skin's name, so the prompt offers to replace it.
        assertNotNull(findText(dialogView(), "皮肤已经存在，覆盖安装并应用皮肤吗？"));
    }

    /** Uninstalling a skin listed before the applied one leaves the stored index on the applied skin. */
    @Test
    public void uninstallingAnEarlierSkinKeepsTheAppliedOne() throws Exception {
        startBrowser();
        File dir = new File("/data/data/com.uc.browser/theme");
        dir.mkdirs();
        for (String name : new String[]{"one.uct", "two.uct"}) {
            try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open(SkinManager.DEFAULT_SKIN_ASSET)) {
                Files.copy(in, new File(dir, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        try {
            SkinManager manager = new SkinManager(RuntimeEnvironment.getApplication());
            assertTrue(manager.selectSkin(2));
            String applied = ((SkinInfo) manager.getSkins().get(2)).getFilePath();

            manager.uninstallSkin(1);
            int index = Integer.parseInt(PageManager.getInstance().getPreference("uc_pref_skin_index"));
            assertEquals(applied, ((SkinInfo) manager.getSkins().get(index)).getFilePath());
        } finally {
            new File(dir, "one.uct").delete();
            new File(dir, "two.uct").delete();
        }
    }

    /** "Download skins" opens the skins address the update server gave; the skin screen closes onto it. */
    @Test
    @Config(instrumentedPackages = "com.uc.browser2.LoadingPage")
    public void downloadSkinsOpensTheServersSkinsPage() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/skins.html", exchange -> {
            byte[] page = "<html><head><title>Skins</title></head><body>Skins</body></html>".getBytes("UTF-8");
            reply(exchange, "text/html", page);
        });
        server.start();
        String skinsPage = "http://localhost:" + server.getAddress().getPort() + "/skins.html";
        try {
            launch();
            AppConfig.themesAddress = skinsPage;   // as the server's uc_themes_addr sets it
            ActivitySkinManage activity = start(ActivitySkinManage.class, intent(ActivitySkinManage.class)).get();
            SkinView skins = find(activity.getWindow().getDecorView(), SkinView.class);
            int bar = ResourceManager.getInstance().getDimensionPixelSize(R.dimen.actionItemHeight);

            tap(skins, skins.getWidth() / 2, skins.getHeight() - bar / 2);   // the middle of three
            assertTrue(activity.isFinishing());
            assertEquals("Skins", shown(skinsPage).getTitle());
        } finally {
            AppConfig.themesAddress = "";
            server.stop(0);
        }
    }
}

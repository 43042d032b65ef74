package com.uc.plugin;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;

import com.uc.browser.ActivityBrowser;
import com.uc.browser.ScreenSupport;
import com.uc.browser.R;
import com.uc.browser.ModelBrowser;
import com.uc.browser.WindowUCWeb;
import com.uc.browser2.BrowserController;
import com.uc.browser2.CacheUtil;
import com.uc.browser2.CountingBufferedInputStream;
import com.uc.browser2.DataCodec;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.tools.ToolProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowJarDexClassLoader.class)
public class FlashTest {
	/** flash.apk: the stand-in plugin of stubs/ compiled into a jar (the shadow class loader reads jars). */
	static byte[] flashApk(File work) throws Exception {
		List<String> args = new ArrayList<>(Arrays.asList("-nowarn", "-d", work.getPath(), "-cp",
				System.getProperty("surefire.test.class.path", System.getProperty("java.class.path"))));
		for (File f : new File("stubs/com/uc/plugins/flash").listFiles()) {
			args.add(f.getPath());
		}
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (JarOutputStream jar = new JarOutputStream(out)) {
			for (String name : new String[] { "FlashPlugin", "Info" }) {
				String path = "com/uc/plugins/flash/" + name + ".class";
				jar.putNextEntry(new JarEntry(path));
				jar.write(Files.readAllBytes(new File(work, path).toPath()));
			}
		}
		return out.toByteArray();
	}

	/** The .upp package: type 1, length of the rest, type 1, 9 bytes, plugin version, 16 bytes, the zip (with folder entries dirs). */
	static File upp(File work, int version, String... dirs) throws Exception {
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(zip)) {
			for (String dir : dirs) {
				z.putNextEntry(new ZipEntry(dir));
			}
			z.putNextEntry(new ZipEntry("flash.apk"));
			z.write(flashApk(work));
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream d = new DataOutputStream(bytes);
		d.writeByte(1);
		d.writeInt(4 + 1 + 9 + 1 + 16 + zip.size());
		d.writeByte(1);
		d.write(new byte[9]);
		d.writeByte(version);
		d.write(new byte[16]);
		zip.writeTo(d);
		File f = new File(work, "flash.upp");
		Files.write(f.toPath(), bytes.toByteArray());
		return f;
	}

	static void deleteTree(File f) {
		File[] children = f.listFiles();
		if (children != null) {
			for (File c : children) {
				deleteTree(c);
			}
		}
		f.delete();
	}

	@Test
	public void embedShowsStartViewUntilUppInstallLoadsPlugin() throws Exception {
		deleteTree(new File(PluginManager.pluginDir));
		new File(PluginManager.localTmpDir).delete();
		ActivityBrowser activity = ScreenSupport.startBrowser();
		WindowUCWeb window = ModelBrowser.peekInstance().getWindowController();
		window.openUrl("ext:null", activity);
		byte[] html = "<html><body><embed type=\"application/x-shockwave-flash\" src=\"movie.swf\"/></body></html>".getBytes();
		ByteArrayInputStream bytes = new ByteArrayInputStream(html);
		DataCodec page = DataCodec.createDefault();
		page.url = "http://localhost/flash.html";
		BrowserController controller = BrowserController.getInstance();
		assertEquals(1, new CacheUtil(controller, controller.getSelectedTab(), page, new DataInputStream(bytes),
				new CountingBufferedInputStream(bytes)).parseByType(2));
		Plugin plugin = (Plugin) PluginRegistry.plugins.lastElement();
		assertNotNull(plugin.getPluginView().findViewById(R.id.flash_btn));

		FlashInstaller.installFlash(activity, upp(Files.createTempDirectory("flash").toFile(), versionCode(activity)).getPath());
		for (int i = 0; i < 100 && plugin.getPluginView().findViewById(R.id.flash_btn) != null; i++) {
			ScreenSupport.idle();
			Thread.sleep(20);
		}
		assertTrue(new File(PluginManager.pluginDir + "flash/flash.apk").exists());
		assertEquals(1, plugin.getPluginView().getChildCount());
		// the stand-in's window: a bare View
		assertEquals(View.class, plugin.getPluginView().getChildAt(0).getClass());
	}

	@Test
	public void uppForNewerBrowserIsRefused() throws Exception {
		ActivityBrowser activity = ScreenSupport.startBrowser();
		File work = Files.createTempDirectory("flash").toFile();
		assertTrue(new FlashInstaller(upp(work, versionCode(activity)), null, activity).isValid());
		assertFalse(new FlashInstaller(upp(work, versionCode(activity) + 1), null, activity).isValid());
	}

	/** A package whose zip holds folder entries, as zip tools write them, installs. */
	@Test
	public void uppWithFolderEntriesInstalls() throws Exception {
		ActivityBrowser activity = ScreenSupport.startBrowser();
		File work = Files.createTempDirectory("flash").toFile();
		File dir = new File(work, "flash");
		assertTrue(new FlashInstaller(upp(work, versionCode(activity), "lib/", "res/"), dir, activity).extractToTarget());
		assertTrue(new File(dir, "flash.apk").exists());
	}

	static int versionCode(Context context) throws Exception {
		return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
	}
}

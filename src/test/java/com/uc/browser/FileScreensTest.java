package com.uc.browser;

import static com.uc.browser.ScreenSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File root;
    File dir;

    @Before
    public void files() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        root = tmp.getRoot();
        Files.write(new File(root, "a.txt").toPath(), "hello".getBytes());
        dir = tmp.newFolder("dir");
        Files.write(new File(dir, "b.txt").toPath(), "b".getBytes());
        startBrowser();
    }

    /** Row 0 of the file lists is the "up" row; files follow. */
    static int row(AdapterView<?> list, String name) {
        return names(list).indexOf(name) + 1;
    }

    static List<String> names(AdapterView<?> list) {
        List<String> names = new ArrayList<>();
        for (int i = 1; i < list.getCount(); i++) {
            names.add(((FileItem) list.getItemAtPosition(i)).getFile().getName());
        }
        return names;
    }

    /** Main menu 10119, reopened on the folder it last showed: copy and paste, rename, delete, new folder. */
    @Test
    public void fileManagerCopiesRenamesDeletesAndMakesFolders() throws Exception {
        Bundle last = new Bundle();
        last.putString("file_root_temp", root.getPath());
        ActivityFileMaintain activity = Robolectric.buildActivity(ActivityFileMaintain.class,
                intent(ActivityFileMaintain.class)).setup(last).get();
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(1048577);
        assertEquals(Arrays.asList("dir", "a.txt"), names(list));

        contextItem(list, row(list, "a.txt"), 462849);            // copy
        list.performItemClick(null, row(list, "dir"), 0);
        idle();
        contextItem(list, row(list, "b.txt"), 458753);            // paste here
        for (int i = 0; i < 100 && new File(dir, "a.txt").length() < 5; i++) {
            Thread.sleep(20);
        }
        idle();
        assertEquals("hello", new String(Files.readAllBytes(new File(dir, "a.txt").toPath())));
        assertEquals(Arrays.asList("a.txt", "b.txt"), names(list));

        contextItem(list, row(list, "b.txt"), 462851);            // rename
        find(dialogView(), EditText.class).setText("c.txt");
        clickText(dialogView(), activity.getString(2131296573));
        assertTrue(new File(dir, "c.txt").exists());
        assertFalse(new File(dir, "b.txt").exists());

        contextItem(list, row(list, "c.txt"), 462852);            // delete
        clickText(dialogView(), activity.getString(2131296573));
        assertFalse(new File(dir, "c.txt").exists());

        View bar = activity.findViewById(2131099653);             // "new folder", at the bar's left end
        tap(bar, 10, bar.getHeight() / 2);
        find(dialogView(), EditText.class).setText("new");
        clickText(dialogView(), activity.getString(2131296430));
        assertTrue(new File(dir, "new").isDirectory());
        assertEquals(Arrays.asList("new", "a.txt"), names(list));
    }

    /** Cut a folder onto one of the same name and confirm the overwrite: its files replace the old ones. */
    @Test
    public void cutFolderOverwritesTheOldFolder() throws Exception {
        File old = new File(tmp.newFolder("dest"), "dir");
        old.mkdir();
        Files.write(new File(old, "b.txt").toPath(), "old".getBytes());
        Bundle last = new Bundle();
        last.putString("file_root_temp", root.getPath());
        ActivityFileMaintain activity = Robolectric.buildActivity(ActivityFileMaintain.class,
                intent(ActivityFileMaintain.class)).setup(last).get();
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(1048577);

        contextItem(list, row(list, "dir"), 462850);              // cut
        list.performItemClick(null, row(list, "dest"), 0);
        idle();
        contextItem(list, row(list, "dir"), 458753);              // paste here
        clickText(dialogView(), activity.getString(2131296573));  // overwrite

        assertEquals("b", new String(Files.readAllBytes(new File(old, "b.txt").toPath())));
        assertFalse(dir.exists());
    }

    /** The picker lists the folder it is given, filtered by type, and returns the chosen file. */
    @Test
    public void pickerReturnsTheChosenFile() {
        Intent pick = intent(ActivityChooseFile.class)
                .putExtra(ActivityChooseFile.EXTRA_DEFAULT_FOLDER, root.getPath())
                .putExtra(ActivityChooseFile.EXTRA_FILE_TYPE, ".txt");
        ActivityChooseFile activity = start(ActivityChooseFile.class, pick).get();
        AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.f_cf_file_list);
        assertEquals(Arrays.asList("dir", "a.txt"), names(list));

        list.performItemClick(null, row(list, "a.txt"), 0);
        View bar = activity.findViewById(R.id.f_cf_bottombar);     // "OK", at the bar's left end
        tap(bar, 10, bar.getHeight() / 2);

        assertTrue(activity.isFinishing());
        assertEquals(ActivityChooseFile.RESULT_OK, shadowOf(activity).getResultCode());
        Intent chosen = shadowOf(activity).getResultIntent();
        assertEquals(root.getPath(), chosen.getStringExtra(ActivityChooseFile.EXTRA_FILE_PATH));
        assertEquals("a.txt", chosen.getStringExtra(ActivityChooseFile.EXTRA_FILE_NAME));
    }

    /** The ".." row of a folder on the card goes up to /sdcard, where the file manager opens. */
    @Test
    public void upRowGoesToTheCard() throws Exception {
        File sub = Files.createTempDirectory(Files.createDirectories(new File("/sdcard").toPath()), "up").toFile();
        try {
            Bundle last = new Bundle();
            last.putString("file_root_temp", sub.getPath());
            ActivityFileMaintain activity = Robolectric.buildActivity(ActivityFileMaintain.class,
                    intent(ActivityFileMaintain.class)).setup(last).get();
            AdapterView<?> list = (AdapterView<?>) activity.findViewById(1048577);
            list.performItemClick(null, 0, 0);
            idle();
            assertTrue(names(list).contains(sub.getName()));
        } finally {
            sub.delete();
        }
    }

    /** The picker opens on the card; from a folder there, the ".." row and then cancel go back up to it. */
    @Test
    public void pickerGoesBackUpToTheCard() throws Exception {
        File sub = Files.createTempDirectory(Files.createDirectories(new File("/sdcard").toPath()), "up").toFile();
        try {
            ActivityChooseFile activity = start(ActivityChooseFile.class, intent(ActivityChooseFile.class)).get();
            AdapterView<?> list = (AdapterView<?>) activity.findViewById(R.id.f_cf_file_list);
            list.performItemClick(null, row(list, sub.getName()), 0);
            list.performItemClick(null, 0, 0);
            assertTrue(names(list).contains(sub.getName()));

            list.performItemClick(null, row(list, sub.getName()), 0);
            View bar = activity.findViewById(R.id.f_cf_bottombar);     // "Cancel", at the bar's right end
            tap(bar, bar.getWidth() - 10, bar.getHeight() / 2);
            assertFalse(activity.isFinishing());
            assertTrue(names(list).contains(sub.getName()));
        } finally {
            sub.delete();
        }
    }
}

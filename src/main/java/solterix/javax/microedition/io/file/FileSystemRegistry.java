/*
 * Lists file-system roots as the entries directly under "/". Listener registration accepts a
 * listener but returns false, so no listener is ever recorded.
 */
package solterix.javax.microedition.io.file;

import solterix.javax.microedition.lcdui.impl.StringEnumeration;

import java.io.File;
import java.util.Enumeration;

public class FileSystemRegistry {

    /**
     * Package-private, so callers outside this package use only the static methods.
     */
    FileSystemRegistry() {

    }

    public static Enumeration listRoots() {
        File root = new File("/");
        File[] files = root.listFiles();
        return new StringEnumeration(files);
    }

    public static boolean addFileSystemListener(FileSystemListener listener) {
        return false;
    }

    public static boolean removeFileSystemListener(FileSystemListener listener) {
        return false;
    }
}

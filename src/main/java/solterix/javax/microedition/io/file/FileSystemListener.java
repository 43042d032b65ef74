/*
 * Callback told, with ROOT_ADDED or ROOT_REMOVED, which file-system root changed.
 */
package solterix.javax.microedition.io.file;

public interface FileSystemListener {
    static final int ROOT_ADDED = 0;
    static final int ROOT_REMOVED = 1;

    void rootChanged(int state, String rootName);
}

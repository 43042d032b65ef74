/*
 * Wraps one java.io.File behind the FileConnection interface, and each call maps to a single File
 * operation. mkdir renames the file, flush deletes it, delete creates the path as directories, and
 * create makes an empty file. The size queries return the file length or constants. Each open call
 * returns a new stream on the path, and the caller must close it.
 */
package app.cache.file;

import io.connection.file.FileConnection;
import app.storage2.FileEnumerator;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

public class CacheFile implements FileConnection {

    /**
     * The path every method acts on. It still holds the old path after a successful mkdir rename,
     * so later calls refer to a location that no longer exists.
     */
    File file;

    /**
     * A relative name resolves against the process working directory, as java.io.File does.
     */
    CacheFile(String fileName) {
        file = new File(fileName);
    }

    /**
     * Moves the file to disName by renaming it. For example, file "/data/c/a.tmp" with disName
     * "b.tmp" becomes "/data/c/b.tmp", while an absolute disName is used exactly as given.
     */
    @Override
    public void mkdir(String disName) throws IOException {
        File tempFile = new File(disName);
        if (!tempFile.isAbsolute()) {
            // A plain name stays in the folder that holds the file.
            tempFile = new File(file.getParentFile(), disName);
        }
        // renameTo reports failure by returning false rather than throwing, so the result is
        // checked. On success the new file's modified time is set to now.
        if (file.renameTo(tempFile)) {
            tempFile.setLastModified(System.currentTimeMillis());
        } else {
            throw new IOException("renameTo Error！");
        }

    }
    /**
     * Constant returned by getUsedSize.
     */
    static final int MAX_SIZE = 1048576000;

    /**
     * Always 0, whatever the flag.
     */
    @Override
    public long getSize(boolean d) {
        return 0;
    }

    /**
     * Only false has an effect: setReadOnly also stops writes, and true leaves the file unchanged.
     */
    @Override
    public void setReadable(boolean b) {
        if (!b) {
            file.setReadOnly();
        }
    }

    @Override
    public void setWritable(boolean b) {
    }

    @Override
    public void setHidden(boolean b) {
    }

    @Override
    public boolean canRead() {
        return file.canRead();
    }

    @Override
    public boolean canWrite() {
        return file.canWrite();
    }

    /**
     * Deletes the file. delete returns false for a missing file or a non-empty directory, and that
     * becomes an IOException.
     */
    @Override
    public void flush() throws IOException {
        if (!file.delete()) {
            throw new IOException("Delete Error！");
        }
    }

    @Override
    public void close() {
        // After close the field is null, so any later call on this object but isOpen throws
        // NullPointerException.
        file = null;
    }

    /**
     * createNewFile returns false when the file already exists, which is turned into an
     * IOException here. A missing parent folder makes createNewFile throw on its own.
     */
    @Override
    public void create() throws IOException {
        if (!file.createNewFile()) {
            throw new IOException("Create File " + file.getName() + "  faile!");
        }
    }

    @Override
    public void rename(String str) {

    }

    /**
     * Opens with truncation. The checked FileNotFoundException escapes through rethrow even though
     * this method declares none.
     */
    @Override
    public OutputStream openOutputStream() {
        try {
            return new FileOutputStream(file);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public DataOutputStream openDataOutputStream() throws FileNotFoundException {
        return new DataOutputStream(new FileOutputStream(file));
    }

    @Override
    public DataInputStream openDataInputStream() throws FileNotFoundException {
        return new DataInputStream(new FileInputStream(file));
    }

    @Override
    public InputStream openInputStream() {
        try {
            return new FileInputStream(file);
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    @Override
    public boolean exists() {
        return file.exists();
    }

    /**
     * Both arguments are ignored. For a path that is not a directory, listFiles returns null,
     * which is handed to FileEnumerator as is.
     */
    @Override
    public Enumeration listFiles(String matchString, boolean includeHidden) {
        return new FileEnumerator(file.listFiles());
    }

    /**
     * The file length in bytes, or 0 when the file does not exist.
     */
    @Override
    public long getAvailableSize() {
        return file.length();
    }

    /**
     * Creates the path and any missing parents as directories. mkdirs returns false, and so this
     * throws, when the directory already exists.
     */
    @Override
    public void delete() throws IOException {
        if (!file.mkdirs()) {
            throw new IOException("mkdir faile!");
        }
    }

    @Override
    public long getUsedSize() {
        return MAX_SIZE;
    }

    @Override
    public String getName() {
        return file.getName();
    }

    @Override
    public String getPath() {
        return file.getPath();
    }

    @Override
    public String getURL() {
        return "file://" + getPath();
    }

    /**
     * Offset 0 truncates the file. Any other offset, even 5, appends at the end of the file rather
     * than writing at that offset.
     */
    @Override
    public OutputStream openOutputStreamAt(long offset) throws FileNotFoundException {
        return offset == 0 ? new FileOutputStream(file, false)
                : new FileOutputStream(file, true);
    }

    @Override
    public boolean isDirectory() {
        return file.isDirectory();
    }

    @Override
    public boolean isHidden() {
        return file.isHidden();
    }

    /**
     * False only once close has run.
     */
    @Override
    public boolean isOpen() {
        return file != null;
    }

    @Override
    public long lastModified() {
        return file.lastModified();
    }

    @Override
    public void truncate(long byteOffset) {

    }

    @Override
    public long getTotalSize() {
        return file.length();
    }

    @Override
    public long getMaxSize() {
        return 0;
    }

    @Override
    public Enumeration listEntries() {
        return new FileEnumerator(file.listFiles());

    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
        // The cast to T is unchecked and T is inferred as RuntimeException, so the compiler
        // accepts throwing any Throwable. The RuntimeException return type lets callers write
        // "throw rethrow(e)".
        throw (T) ex;
    }

}

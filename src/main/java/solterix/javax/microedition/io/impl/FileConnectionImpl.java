/*
 * Implements FileConnection over one java.io.File built from the path given by
 * ConnectionBaseInterface. Queries and file operations delegate to File. The operations that File
 * reports as failed by returning false (rename, create, delete, mkdir) become IOException here.
 * The stream openers wrap FileInputStream or FileOutputStream on the same file. Two of them
 * rethrow FileNotFoundException through sneakyThrow because their signatures declare no checked
 * exception. close drops the File reference, so it must be the last call.
 */
package solterix.javax.microedition.io.impl;

import solterix.javax.microedition.io.file.FileConnection;
import solterix.javax.microedition.lcdui.impl.StringEnumeration;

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

public class FileConnectionImpl implements FileConnection {

    /**
     * Fixed size reported by getTotalSize: 1000 × 1024 × 1024 = 1,048,576,000.
     */
    final static int TOTAL_SIZE = 1000 * 1024 * 1024;
    File file;

    /**
     * Package-private, so instances come from code in this package; File resolves a relative path
     * against the working directory.
     */
    FileConnectionImpl(String path) {
        file = new File(path);
    }

    @Override
    public long getTotalSize() {
        return TOTAL_SIZE;
    }

    @Override
    public long getAvailableSize(boolean withDir) {
        return 0;
    }

    @Override
    public OutputStream openOutputStreamAt(long offset) throws FileNotFoundException {
        // Offset 0 opens with append false, which empties the file first; any other value, such as
        // 10, opens in append mode, so writes start at the current end.
        return 0 == offset ? new FileOutputStream(file, false) : new FileOutputStream(file, true);
    }

    @Override
    public Enumeration listFiltered(String filter, boolean isSubDirInclude) {
        File[] files = file.listFiles();
        return new StringEnumeration(files);
    }

    @Override
    public void rename(String newName) throws IOException {
        // newName is resolved against the directory that holds the current file.
        File newFile = new File(file.getParentFile(), newName);
        // renameTo reports failure, such as a missing source or an existing target on some
        // platforms, only through its false result.
        boolean b = file.renameTo(newFile);
        if (!b) {
            throw new IOException("renameTo Error！");
        }
    }

    @Override
    public void truncate(long newSize) {


    }

    @Override
    public void setPath(String newPath) {

    }

    @Override
    public void setHidden(boolean hidden) {

    }

    @Override
    public boolean canRead() {

        return file.canRead();
    }

    @Override
    public void setWritable(boolean writable) {
        // Only false changes the file, by marking it read-only; true leaves the file as it is.
        if (!writable) {
            file.setReadOnly();
        }
    }

    @Override
    public boolean canWrite() {

        return file.canWrite();
    }

    @Override
    public void create() throws IOException {
        // createNewFile returns false when the file already exists, so calling create on an
        // existing file throws.
        if (!file.createNewFile()) {
            throw new IOException("Create File " + file.getName() + "  faile!");
        }
    }

    @Override
    public void setReadable(boolean readable) {

    }

    @Override
    public void delete() throws IOException {
        // File.delete returns false for a missing file or a non-empty directory, and either case
        // throws here.
        if (!file.delete()) {
            throw new IOException("Delete Error！");
        }
    }

    @Override
    public boolean exists() {

        return file.exists();
    }

    @Override
    public long fileSize() {

        return file.length();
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

        return ConnectionBaseInterface.FILE_PREFIX + getPath();
    }

    @Override
    public boolean isDirectory() {

        return file.isDirectory();
    }

    @Override
    public boolean isHidden() {

        return file.isHidden();
    }

    @Override
    public boolean isAbsolute() {

        return file.isAbsolute();
    }

    @Override
    public long lastModified() {

        return file.lastModified();
    }

    @Override
    public Enumeration list() {
        File[] files = file.listFiles();
        return new StringEnumeration(files);
    }

    @Override
    public void mkdir() throws IOException {
        // mkdirs also creates missing parent directories, and it returns false when the directory
        // already exists, so that case throws too.
        if(!file.mkdirs()) {
            throw new IOException("mkdir faile!");
        }
    }

    @Override
    public DataInputStream openDataInputStream() {
        try {
            return new DataInputStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            // A missing or unreadable file surfaces to the caller as the original
            // FileNotFoundException, unchecked.
            throw sneakyThrow(e);
        }
    }

    @Override
    public DataOutputStream openDataOutputStream() throws FileNotFoundException {

        // Unlike openOutputStream, this declares FileNotFoundException and lets it propagate
        // normally; both truncate the file.
        return new DataOutputStream(new FileOutputStream(file));
    }

    @Override
    public InputStream openInputStream() throws FileNotFoundException {
        return new FileInputStream(file);
    }

    @Override
    public OutputStream openOutputStream() {
        try {
            return new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public long getUsedSize() {

        // Reports the same value as fileSize: the length of this one file, not of the whole
        // volume.
        return file.length();
    }

    @Override
    public long getReservedSize() {

        return 0;
    }

    @Override
    public void close() {
        // Any later call that touches the file then throws NullPointerException.
        file = null;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // At each call site T is taken as RuntimeException, so the compiler asks for no throws
        // clause, while the checked exception itself is thrown. The RuntimeException return type
        // lets callers write "throw sneakyThrow(e)" so the compiler treats the branch as ended.
        throw (T) thrown;
    }

}

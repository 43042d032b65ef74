/*
 * Wraps a FileConnection from ConnectionFactory behind the FileHandle operations, handing most
 * calls directly to that connection. A wrapper made with the no-argument constructor has no
 * connection until open is called, and every forwarding method uses the connection, so open must
 * run first. The two static helpers reduce paths to their last name without touching any
 * connection.
 */
package com.uc.browser2;

import io.connection.ConnectionException;
import app.cache.file.ConnectionFactory;
import io.connection.file.FileConnection;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileWrapper extends FileHandle {

    /**
     * Set only by open; stays null until then, and delete reports true while it is null.
     */
    private FileConnection connection;

    public FileWrapper() {

    }

    /**
     * On a new object connection is still null, so delete returns true and the path is opened
     * right away with the given mode.
     */
    public FileWrapper(String path, int mode) throws ConnectionException {
        if (delete()) {
            open(path, mode);
        }
    }

    /**
     * Scans from the end for the last slash and returns the text after it, or the whole string
     * when there is no slash. Example: "a/b/c.txt" gives "c.txt", while "dir/" gives an empty
     * string.
     */
    public final static String getFileName(String filename) {
        for (int i = filename.length() - 1; i >= 0; i--) {
            if (filename.charAt(i) == '/') {

                return filename.substring(++i, filename.length());
            }
        }
        return filename;
    }

    /**
     * Reduces each entry in place to its last name and keeps a trailing slash. Example: "a/b/"
     * drops the slash, gets "b" from getFileName and becomes "b/"; "a/c.txt" becomes "c.txt". The
     * same array is returned.
     */
    private final static String[] normalizeDirs(String[] dirs) {
        for (int i = 0; i < dirs.length; i++) {
            String name = dirs[i];
            boolean isFile = name.endsWith("/") == false;
            if (isFile == false) {
                name = name.substring(0, name.length() - 1);
            }
            name = getFileName(name);
            if (isFile == false) {
                name += "/";
            }
            dirs[i] = name;
        }
        return dirs;
    }

    @Override
    public void rename(String newName) throws IOException {
        connection.mkdir(newName);
    }

    @Override
    public void open(String url, int mode) throws ConnectionException {
        // The third argument is passed as true, and the result is cast to FileConnection, so a
        // factory result of any other type throws ClassCastException.
        connection = (FileConnection) ConnectionFactory.open(url, mode, true);
    }

    @Override
    public String[] listFiltered(String filter, boolean hidden) {
        return null;
    }

    @Override
    public boolean canRead() {
        return connection.canRead();
    }

    @Override
    public boolean canWrite() {
        return connection.canWrite();
    }

    @Override
    public void flush() throws IOException {
        connection.flush();
    }

    @Override
    public void close() {
        connection.close();
    }

    @Override
    public void create() throws IOException {
        connection.create();
    }

    @Override
    public OutputStream openOutputStream() {
        return connection.openOutputStream();
    }

    @Override
    public InputStream openInputStream() {
        return connection.openInputStream();
    }

    @Override
    public boolean exists() {
        return connection.exists();
    }

    /**
     * Reports only whether no connection has been opened yet; it does not remove anything.
     */
    @Override
    public boolean delete() {
        return connection == null;
    }

    @Override
    public long getSize() {
        return connection.getAvailableSize();
    }

    @Override
    public void mkdir() throws IOException {
        connection.delete();
    }

    @Override
    public String[] listNames() {
        return null;
    }

    @Override
    public long getFreeSpace() {
        return connection.getUsedSize();
    }

    @Override
    public OutputStream openOutputStreamAt(long offset) throws FileNotFoundException {
        return connection.openOutputStreamAt(offset);
    }

    @Override
    public boolean isDirectory() {
        return connection.isDirectory();
    }

    @Override
    public boolean isHidden() {
        return connection.isHidden();
    }

    @Override
    public long lastModified() {
        return connection.lastModified();
    }

    @Override
    public String[] list() {
        return null;
    }
}

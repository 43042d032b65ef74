/*
 * Adapts a FileConnection to the FileHandle interface by forwarding each call to the connection
 * that open obtains from ConnectionFactory. The two-argument constructor opens at once, because
 * delete() reports true while connection is still null. listNames works without an open
 * connection, since it lists file-system roots through FileRoots. list and listFiltered turn the
 * connection's results into String arrays with the inherited toArray.
 */
package com.uc.browser2;

import io.connection.ConnectionException;
import app.cache.file.ConnectionFactory;
import io.connection.file.FileConnection;
import io.connection.file.FileRoots;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * FileHandle backed by a FileConnection opened through ConnectionFactory. Every instance method
 * except listNames needs open to have run first, because connection starts out null.
 */
public class FileConnectionWrapper extends FileHandle {

    private FileConnection connection;

    public FileConnectionWrapper() {
    }

    public FileConnectionWrapper(
        final String url,
        final int mode)
    throws ConnectionException {
        if(delete()) {
            open(url, mode);
        }
    }

    public static Hashtable getEmptyProperties() {
        return null;
    }

    @Override
    public void rename(
        final String newName)
    throws IOException {
        connection.mkdir(newName);
    }

    @Override
    public void open(
        final String url,
        final int mode)
    throws ConnectionException {
        // The third argument, true, goes through to ConnectionFactory.open. If the call throws
        // ConnectionException, no assignment happens and connection keeps its previous value.
        connection = (FileConnection) ConnectionFactory.open(
            url, mode, true);
    }

    @Override
    public String[] listFiltered(
        final String pattern,
        final boolean icaseInsens) {
        // pattern and the case flag go unchanged to listFiles, and the inherited toArray converts
        // the result.
        return toArray(connection.listFiles(
            pattern, icaseInsens));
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
    public void flush()
    throws IOException {
        connection.flush();
    }

    @Override
    public void close() {
        connection.close();
    }

    @Override
    public void create()
    throws IOException {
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

    // true while no connection has been opened
    @Override
    public boolean delete() {
        return (connection == null);
    }

    @Override
    public long getSize() {
        return connection.getAvailableSize();
    }

    @Override
    public void mkdir()
    throws IOException {
        connection.delete();
    }

    @Override
    public String[] listNames() {
        // Lists static roots, so this call is valid before open.
        return toArray(FileRoots.listRoots());
    }

    @Override
    public long getFreeSpace() {
        return connection.getUsedSize();
    }

    @Override
    public OutputStream openOutputStreamAt(
        final long index)
    throws FileNotFoundException {
        // index is passed through unchanged, and a FileNotFoundException from the connection
        // reaches the caller.
        return connection.openOutputStreamAt(index);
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
        // Lists the entries through listEntries and needs an open connection, like the other
        // forwarding methods.
        return toArray(connection.listEntries());
    }

}

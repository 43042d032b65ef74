/*
 * ZFileBase backed by one FileConnection from Connector.open, forwarding each instance method to
 * it. The two-argument constructor connects at once; the no-argument one leaves the connection
 * null, which isNotConnected reports. listRootsInstance and getAttributes work without a
 * connection; every other method dereferences it and throws NullPointerException on an unconnected
 * instance.
 */
package com.uc.jcore;

import solterix.javax.microedition.io.ConnectionNotFoundException;
import solterix.javax.microedition.io.Connector;
import solterix.javax.microedition.io.file.FileConnection;
import solterix.javax.microedition.io.file.FileSystemRegistry;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;

public class ZFileJSR75 extends ZFileBase {

    private FileConnection fileConnection;

    public ZFileJSR75() {

    }

    public ZFileJSR75(final String loc, int mode) throws ConnectionNotFoundException {
        // The field is still null in a new instance, so connect always runs; open failures
        // propagate to the caller.
        if (isNotConnected()) {
            connect(loc, mode);
        }
    }

    @Override
    public OutputStream openOutputStream(long size) throws FileNotFoundException {
        return fileConnection.openOutputStream(size);
    }

    @Override
    public void deleteFile(String url) throws IOException {
        fileConnection.a(url);
    }
    
    /**
     * Always null, with no connection used.
     */
    public static Hashtable getAttributes(){
        return null;
    }

    @Override
    public void connect(String url, int mode) throws ConnectionNotFoundException {
        // The cast throws ClassCastException if the URL yields another connection type.
        fileConnection = (FileConnection) Connector.open(url, mode);
    }

    @Override
    public OutputStream openOutputStream() {
        return fileConnection.t();
    }

    @Override
    public void create() throws IOException {
        fileConnection.e();
    }

    @Override
    public boolean isNotConnected() {
        return this.fileConnection == null;
    }

    @Override
    public String[] listFiles(String filter,boolean includeHidden) {
        // Goes through toStringArray, so names keep the enumeration's order.
        return toStringArray(fileConnection.list(filter,includeHidden));
    }

    @Override
    public String[] listEntries() {
        return toStringArray(fileConnection.list());
    }
    
    @Override
    public boolean isDirectory() {
        return fileConnection.f();
    }

    @Override
    public long getSize() {
        return fileConnection.g();
    }

    @Override
    public void delete() throws IOException {
        fileConnection.d();
    }

    @Override
    public void flush() throws IOException {
        fileConnection.p();
    }

    @Override
    public InputStream openInputStream() throws FileNotFoundException {
        return fileConnection.s();
    }

    @Override
    public long availableSize() {
        return fileConnection.n();
    }
    
    @Override
    public void close() {
        fileConnection.w();
    }

    @Override
    public boolean canRead() {
        return fileConnection.k();
    }

    @Override
    public boolean isHidden() {
        return fileConnection.b();
    }

    @Override
    public boolean exists() {
        return fileConnection.c();
    }

    @Override
    public boolean canWrite() {
        return fileConnection.l();
    }

    @Override
    public long lastModified() {
        return fileConnection.a();
    }

    @Override
    public String[] listRootsInstance() {
        // Lists roots through FileSystemRegistry rather than the connection, which is why
        // listRoots can call it on an unconnected instance.
        return toStringArray(FileSystemRegistry.listRoots());
    }

}

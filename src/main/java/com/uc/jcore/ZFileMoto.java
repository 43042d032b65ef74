/*
 * Second ZFileBase over one FileConnection, connecting in its constructor like ZFileJSR75 but
 * narrower: listFiles, listEntries and listRootsInstance return null, and openOutputStream(long)
 * ignores its size and makes the same call as openOutputStream(). openFileConnection never creates
 * it, whatever WebCanvas.fileType holds. baseNames and lastPathSegment reduce full paths to bare
 * names.
 */
package com.uc.jcore;

import solterix.javax.microedition.io.ConnectionNotFoundException;
import solterix.javax.microedition.io.Connector;
import solterix.javax.microedition.io.file.FileConnection;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ZFileMoto extends ZFileBase {

    private FileConnection fileConnection;


    public ZFileMoto() {

    }

    public ZFileMoto(final String loc, int mode) throws ConnectionNotFoundException {

        if (isNotConnected()) {
            connect(loc, mode);
        }

    }

    @Override
    public OutputStream openOutputStream(long size) {
        // Same call as the no-argument overload.
        return fileConnection.t();
    }

    @Override
    public void deleteFile(String url) throws IOException {
        fileConnection.a(url);
    }

    @Override
    public void connect(String url, int mode) throws ConnectionNotFoundException {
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
        // Null, not an empty array, so callers must check before iterating.
        return null;
    }

    @Override
    public String[] listEntries() {
        return null;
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
        return null;
    }

    /**
     * Rewrites lp in place and returns the same array; a trailing slash is stripped before the cut
     * and put back after it, so "e:/dl/a.txt" gives "a.txt" and "e:/dl/sub/" gives "sub/".
     */
    private static final String[] baseNames(String[] lp) {
        for (int i = 0; i < lp.length; i++) {

            boolean fileFlag = !lp[i].endsWith("/");

            String st = fileFlag ? lp[i]:lp[i].substring(0,lp[i].length()-1);

            st = lastPathSegment(st);

            if(!fileFlag) {
                st= st+"/";
            }

            lp[i] = st;
        }
        return lp;
    }
    

    /**
     * Text after the last '/': "a/b/c.txt" gives "c.txt", "a/b/" gives "", and a path without '/'
     * comes back whole.
     */
    public final static String lastPathSegment(final String path) {
        char seperator = '/';
        for (int i = path.length() - 1; i >= 0; i--) {
            if (path.charAt(i) == seperator) {
                return path.substring(i + 1, path.length());
            }
        }
        return path;
    }




}

package solterix.javax.microedition.io.file;

import solterix.javax.microedition.io.StreamConnection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

public interface FileConnection extends StreamConnection {
    public abstract long getTotalSize();

    /**
     * The flag chooses what the available space counts; FileConnectionImpl returns 0 either way.
     */
    public abstract long getAvailableSize(boolean includeAll);

    /**
     * In FileConnectionImpl, offset 0 truncates the file and any other offset appends to its end.
     */
    public abstract OutputStream openOutputStreamAt(long offset) throws FileNotFoundException;

    /**
     * Both listing methods return an Enumeration, which FileConnectionImpl builds from the
     * directory's entries with StringEnumeration.
     */
    public abstract Enumeration listFiltered(String filter, boolean isChain);

    /**
     * The new name is a bare name; FileConnectionImpl resolves it against the directory that holds
     * the current file.
     */
    public abstract void rename(String newName) throws IOException;

    public abstract void truncate(long size);

    public abstract void setPath(String newPath);

    public abstract void setHidden(boolean hidden);

    public abstract boolean canRead();

    public abstract void setWritable(boolean writable);

    public abstract boolean canWrite();

    /**
     * The create, delete, mkdir and rename methods report failure by throwing IOException rather
     * than by a return value.
     */
    public abstract void create() throws IOException;

    public abstract void setReadable(boolean readable);

    public abstract void delete() throws IOException;

    public abstract boolean exists();

    /**
     * Size of the file content in bytes, the value FileConnectionImpl also returns from
     * getUsedSize.
     */
    public abstract long fileSize();

    public abstract String getName();

    public abstract String getPath();

    public abstract String getURL();

    public abstract boolean isDirectory();

    public abstract boolean isHidden();

    public abstract boolean isAbsolute();

    public abstract long lastModified();

    public abstract Enumeration list();

    public abstract void mkdir() throws IOException;

    /**
     * 创建读取二进制数据的数据输入流.
     */
    @Override
    public abstract DataInputStream openDataInputStream();

    /**
     * 创建写入二进制数据的数据输出流.
     */
    @Override
    public abstract DataOutputStream openDataOutputStream() throws FileNotFoundException;

    /**
     * 创建读取二进制数据的输入流.
     */
    @Override
    public abstract InputStream openInputStream() throws FileNotFoundException;

    /**
     * 创建写入二进制数据的输出流.
     */
    @Override
    public abstract OutputStream openOutputStream();

    public abstract long getUsedSize();

    public abstract long getReservedSize();
}

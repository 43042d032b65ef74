/*
 * Declares a readable connection that offers either a raw InputStream or a DataInputStream for
 * typed reads.
 */
package solterix.javax.microedition.io;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public interface InputConnection extends Connection {
    /**
     * 创建读取二进制数据的数据输入流.
     */
    public abstract DataInputStream openDataInputStream();

    /**
     * 创建读取二进制数据的输入流.
     */
    public abstract InputStream openInputStream() throws FileNotFoundException;
}

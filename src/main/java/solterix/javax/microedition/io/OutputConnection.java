/*
 * Declares a writable connection that offers either a raw OutputStream or a DataOutputStream; only
 * the latter declares FileNotFoundException.
 */
package solterix.javax.microedition.io;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.OutputStream;

public interface OutputConnection extends Connection {
    /**
     * 创建写入二进制数据的数据输出流.
     */
    public abstract DataOutputStream openDataOutputStream()
            throws FileNotFoundException;

    /**
     * 创建写入二进制数据的输出流.
     */
    public abstract OutputStream openOutputStream();
}

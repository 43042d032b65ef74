/*
 * Checked IOException subtype, built with or without a detail message.
 */
package solterix.javax.microedition.io;

import java.io.IOException;

public class ConnectionNotFoundException extends IOException {
    public ConnectionNotFoundException() {
    }

    public ConnectionNotFoundException(String msg) {
        super(msg);
    }
}

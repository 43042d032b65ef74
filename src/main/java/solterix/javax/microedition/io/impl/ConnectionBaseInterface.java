package solterix.javax.microedition.io.impl;

import solterix.javax.microedition.io.Connection;
import solterix.javax.wireless.messaging.MessageConnectionImpl;

public class ConnectionBaseInterface {

    /**
     * FileConnectionImpl.getURL puts this prefix back in front of the path that openConnection
     * strips.
     */
    static final String FILE_PREFIX = "file://";
    static final String HTTP_PREFIX = "http://";
    static final String HTTPS_PREFIX = "https://";
    static final String SMS_PREFIX = "sms://";
    static final String FILE_SEPARATOR = System.getProperty("file.separator") ;

    public static final Connection openConnection(String name, int mode, boolean timeouts) {
        Connection conn = null;
        if (name.startsWith(FILE_PREFIX)) {
            String path = name.substring(FILE_PREFIX.length() - 1, name.length());
            if (path.endsWith("/")) {
                path.substring(0, path.length() - 1);
            }
            conn = new FileConnectionImpl(name.substring(FILE_PREFIX.length(), name.length()));
        } else if (name.startsWith(HTTP_PREFIX) || name.startsWith(HTTPS_PREFIX)) {
            conn = new HttpConnectionImpl(name);
        } else if (name.startsWith(SMS_PREFIX)) {
            conn = new MessageConnectionImpl(name);
        }
        return conn;
    }


}

/*
 * Stream connection that also reports an encoding, a length and a content type.
 */
package app.ui;

import io.connection.StreamConnection;

public interface StreamInfo extends StreamConnection {
    String getEncoding();

    long getLength();

    String getType();
}

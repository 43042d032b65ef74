/*
 * Declares the single operation every connection type shares: closing it.
 */
package solterix.javax.microedition.io;

public interface Connection {
    void close();
}

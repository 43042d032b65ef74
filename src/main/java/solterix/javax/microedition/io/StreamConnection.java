/*
 * Joins the input and output contracts into one two-way connection type.
 */
package solterix.javax.microedition.io;

public interface StreamConnection extends InputConnection, OutputConnection {
}

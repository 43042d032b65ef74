/*
 * Joins the input and output interfaces into one closable connection without adding methods.
 */
package io.connection;

public interface StreamConnection extends  OutputConnection, InputConnection{
}

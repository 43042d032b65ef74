/*
 * Adds raw and data output streams to a closable resource; only the data variant declares
 * FileNotFoundException.
 */
package io.connection;

import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.OutputStream;

public interface OutputConnection extends ClosableResource{
  public OutputStream openOutputStream();
  public DataOutputStream openDataOutputStream() throws FileNotFoundException;
}

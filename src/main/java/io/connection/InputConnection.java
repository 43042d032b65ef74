/*
 * Adds raw and data input streams to a closable resource; only the data variant declares
 * FileNotFoundException.
 */
package io.connection;

import java.io.DataInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public interface InputConnection extends ClosableResource{
  public DataInputStream openDataInputStream() throws FileNotFoundException;
  public InputStream openInputStream();
}

/*
 * Declares a path event callback with constants for file and directory kinds.
 */
package io.connection.file;

public interface FileEvents {
  public static final int TYPE_FILE = 0x00;
  public static final int TYPE_DIRECTORY = 0x01;
  
  public void onEvent(int dir, String path);

}

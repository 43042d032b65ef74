/*
 * Describes a connection that is both a stream source and a file-system handle. It can create,
 * delete, rename and truncate entries, set and read the readable, writable and hidden flags,
 * report used, available, total and maximum sizes, and list children or entries. The stream
 * methods are declared again from StreamConnection with the same checked exceptions, so the raw
 * streams stay unchecked and only the data streams may throw FileNotFoundException.
 * openOutputStreamAt lets writing start at a byte offset. The listing methods return raw
 * Enumerations, so this interface does not fix their element type.
 */
package io.connection.file;

import io.connection.StreamConnection;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;

public interface FileConnection extends StreamConnection{
  

  void mkdir(String dirName) throws IOException;

  long getSize(boolean includeSubDirectories); 
  
  void setReadable(boolean readable);
  
  void setWritable(boolean writable);

  void setHidden(boolean hidden);
  
  boolean canRead();
  
  boolean canWrite();
  
  public void flush() throws IOException;
  
  public void create()  throws IOException;
  
  public void rename(String newName);
  
  @Override
  public OutputStream openOutputStream();
  
  @Override
  public DataOutputStream openDataOutputStream() throws FileNotFoundException;
  
  @Override
  public DataInputStream openDataInputStream() throws FileNotFoundException;
  
  @Override
  public InputStream openInputStream();
  
  public boolean exists();
  
  public Enumeration listFiles(String filter, boolean includeFiles);
  
  public long getAvailableSize();
  
  public void delete() throws IOException;
  
  public long getUsedSize();
  
  public String getName();

  public String getPath();

  public String getURL();
  
  /**
   * The only stream method here that takes a position, and the only output method that declares
   * FileNotFoundException.
   */
  public OutputStream openOutputStreamAt(long offset) throws FileNotFoundException; 
  
  public boolean isDirectory();
  
  public boolean isHidden();
  
  public boolean isOpen();
  
  public long lastModified();
  
  
  public void truncate(long byteOffset);
  
  public long getTotalSize();
  
  public long getMaxSize();
  
  public Enumeration listEntries();
}

/*
 * Both event queries return false for any listener. listRoots enumerates the entries directly
 * under the file-system root "/" through FileEnumerator.
 */
package io.connection.file;

import java.io.File;
import java.util.Enumeration;

import app.storage2.FileEnumerator;

public class FileRoots {
  
  FileRoots(){
  }
  
  public static boolean hasPendingEvents(FileEvents fileEvents){
    return false;
  }
  
  public static boolean hasFailedEvents(FileEvents fileEvents){
    return false;
  }

  public static Enumeration listRoots() {
    
    return new FileEnumerator(  new File("/").listFiles());
  }
}

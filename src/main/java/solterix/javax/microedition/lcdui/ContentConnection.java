/*
 * Stream connection that also reports the content's type, length and encoding.
 */
package solterix.javax.microedition.lcdui;

import solterix.javax.microedition.io.StreamConnection;

public abstract interface ContentConnection extends StreamConnection
{
  public abstract String getType();
  
  public abstract long getLength();
  
  public abstract String getEncoding();
}

/*
 * Declares an IOException subtype that can be built with or without a message.
 */
package io.connection;

import java.io.IOException;

public class ConnectionException extends IOException{
  
  public ConnectionException(){
    super();
  }
  
  public ConnectionException(String msg) {
    super(msg);
  }

}

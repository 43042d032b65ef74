package app.cache.file;

import io.connection.ClosableResource;
import app.sms.SmsSenderImpl;

public class ConnectionFactory {

  static final String FILE_PREFIX = "file://";
  static final String HTTP_PREFIX = "http://";
  static final String HTTPS_PREFIX = "https://";
  static final String SMS_PREFIX = "sms://";
  
  static final String FILE_SEPARATOR = System.getProperty("file.separator");
  
  /**
   * Picks the implementation by case-sensitive URL prefix; unknown prefixes return null, and mode
   * and writable are not used.
   */
  public static final ClosableResource open(String url, int mode, boolean writable){
    ClosableResource result = null;
    if(url.startsWith(FILE_PREFIX)){
      String temp = url.substring(FILE_PREFIX.length() - 1, url.length());
      if(temp.endsWith("/")){
        temp = temp.substring(0, temp.length() - 1);
      }
      result = new CacheFile(url.substring(ConnectionFactory.FILE_PREFIX.length(), url.length()));
    } else 
    if(url.startsWith(HTTP_PREFIX) || url.startsWith(HTTPS_PREFIX)){
      result = new HttpClientConnection(url);
    } else
    if(url.startsWith(SMS_PREFIX)){
      result = new SmsSenderImpl(url);
    }
    
    return result;
  }
  
}

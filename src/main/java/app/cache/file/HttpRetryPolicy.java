package app.cache.file;

import java.io.IOException;

import javax.net.ssl.SSLHandshakeException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

/**
 * Retries once after no response or after failures of bodiless requests; TLS handshake failures
 * and requests carrying a body are never retried.
 */
final class HttpRetryPolicy implements HttpRequestRetryHandler {

  /**
   * HttpClient passes the attempt count so far as executionCount, so 2 or more allows one retry.
   */
  public boolean retryRequest(IOException e, int executionCount, HttpContext context) {
    boolean result = false;
    if(executionCount >= 2){
      //Make no more than two attempts
      
    } else 
    if(e instanceof NoHttpResponseException){
      result = true; // no response - may be idle (just closed))
    } else
    if(e instanceof SSLHandshakeException){
      //SSL Handshake
      result = false;
    } else {
      //Retry only requests that carry no body
      HttpRequest request = (HttpRequest) context.getAttribute(ExecutionContext.HTTP_REQUEST);
      result = request instanceof HttpEntityEnclosingRequest ? false : true; //Do not retry post
    }
    return result;
  }
}

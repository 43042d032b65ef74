/*
 * Adapts Apache HttpClient to the HttpConnection interface. The URL constructor takes a client
 * shared per APN name from a static cache (shared mode), while createWithTimeout builds a private
 * client with its own timeouts (single mode). Calls must follow an order: setRequestMethod builds
 * a GET or POST from the URL, then setRequestProperty and the output streams buffer headers and
 * body. getResponseCode then applies them, executes the request and maps the outcome into
 * responseStatus, after which the header getters and openInputStream read the response. close
 * releases it all, shutting down a private client or, from time to time, pruning expired
 * connections of the cached ones.
 */
package app.cache.file;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

import io.connection.HttpConnection;
import app.util.NetworkUtils;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.ConnectionPoolTimeoutException;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

public class HttpClientConnection  implements HttpConnection {
  /**
   * Only this code maps to status 0 in getResponseCode; any other successful code such as 204
   * counts as -127.
   */
  private static final int HTTP_OK = 200;
  
  /**
   * MODE_SHARED marks a client owned by clientCache that close must not shut down; MODE_SINGLE
   * marks a private client that close shuts down.
   */
  private static final byte MODE_NONE = 0x00;
  private static final byte MODE_SHARED = 0x01;
  private static final byte MODE_SINGLE = 0x02;
  
  /**
   * One handler instance is installed on every cached client.
   */
  static HttpRequestRetryHandler retryHandler = new HttpRetryPolicy();
  private  HttpRequestBase      request;
  private  DefaultHttpClient    client;
  private  String               requestMethod;
  private  Header[]             responseHeaders;
  private  HttpResponse         response;
  private  BufferedInputStream  inputStream;
  private  ByteArrayOutputStream requestBody;
  /**
   * Holds headers set before setRequestMethod created the request; getResponseCode copies them in
   * and drops the table.
   */
  private  Hashtable            pendingHeaders;
  private  byte                 mode = MODE_NONE;
  /**
   * Result code read by getStatus: 0 for 200, -3 for 300 to 307, -1 for timeouts, -2 for no
   * response, -127 otherwise.
   */
  private  short                responseStatus = 0;
  private  HttpEntity           responseEntity;
  private  String               url;
  
  /**
   * Counts closes of shared connections across all instances; the 201st close triggers a sweep and
   * resets it to 0.
   */
  private static int releaseCounter = 0;
  /**
   * 8 KiB on slow networks and 16 KiB when NetworkUtils reports a fast one.
   */
  private static int smallBufferSize = 8 * 1024;
  private static int largeBufferSize = 16 * 1024;
  /**
   * Keyed by APN name, with "" standing for an unknown APN, so every connection on the same APN
   * reuses one client.
   */
  private static Hashtable clientCache = new Hashtable(4);
  
  HttpClientConnection(){
  }
  
  HttpClientConnection(String url){
    this.url = url;
    String networkApnName = NetworkUtils.getApnName();
    // A null APN is mapped to "" because Hashtable rejects null keys.
    if(networkApnName == null){
      networkApnName = "";
    }
    client = createClient(networkApnName);
    mode = MODE_SHARED;
    
    // This params object belongs to the shared client, so the buffer size set here applies to
    // every connection using that client, and the last connection created decides it.
    BasicHttpParams params = (BasicHttpParams) client.getParams();
    
    if(NetworkUtils.isFastNetwork()){
      HttpConnectionParams.setSocketBufferSize(params, largeBufferSize);
    } else {  
      HttpConnectionParams.setSocketBufferSize(params, smallBufferSize);
    }
    
    client.setParams(params);
  }
  
  /**
   * Synchronized so that two threads asking for the same id cannot both miss the cache and build
   * separate clients. A reused client keeps the settings, retry handler and cookie store from its
   * first creation.
   */
  private static synchronized DefaultHttpClient createClient(String id){
    DefaultHttpClient c = (DefaultHttpClient)clientCache.get(id);
    if(c == null){
      
      BasicHttpParams params = new BasicHttpParams();

      // Redirects are not followed, so 3xx responses reach getResponseCode and become status -3.
      HttpClientParams.setRedirecting(params, false);
      // Timeouts are in milliseconds: 20 s to connect and 30 s between reads.
      HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
      HttpConnectionParams.setSoTimeout(params, 30 * 1000);
      HttpConnectionParams.setTcpNoDelay(params, true);
      
      // Caps the pooled connections of this client across all routes.
      ConnManagerParams.setMaxTotalConnections(params, 200);

      // Set the maximum number of connections per route.
      ConnPerRouteBean connPerRoute = new ConnPerRouteBean(20);
      // The limit of 5 covers only the route to localhost port 80; every other route gets the
      // default of 20 given to ConnPerRouteBean.
      HttpHost httpHost = new HttpHost("localhost", 80);
      HttpRoute httpRoute = new HttpRoute(httpHost);
      connPerRoute.setMaxForRoute(httpRoute , 5);
      ConnManagerParams.setMaxConnectionsPerRoute(params, connPerRoute);

      
      // register scheme for HTTP and HTTPS
      SchemeRegistry registry = new SchemeRegistry();
      registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
      // HTTPS sockets come from SSLSocketFactory on port 443.
      registry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
      //create ThreadSafeClientConnManager (According to Apache documentation
      //this class is thread - safe. It should be used by multiple request executions
      //working in parallel threads
      ThreadSafeClientConnManager connManager = new ThreadSafeClientConnManager(params, registry);
      // The thread-safe manager lets many connection objects run requests on this one client at
      // once.
      c = new DefaultHttpClient(connManager, params);
      //Assign automatic retry policy
      c.setHttpRequestRetryHandler(retryHandler);
      //Assign cookie store
      CookieStoreImpl cookies = new CookieStoreImpl(); 
      // All connections sharing this client also share this cookie store.
      c.setCookieStore(cookies);
      clientCache.put(id, c);
    }
    return c;
  }
  
  /**
   * The client built here is never cached, and timeout, in milliseconds, is used both to connect
   * and between reads. None of createClient's settings (no redirect switch, retry handler or pool
   * limits) are applied, so HttpClient defaults hold.
   */
  public static HttpClientConnection createWithTimeout(String url, int timeout){
    HttpClientConnection result = new HttpClientConnection();
    result.url = url;
    result.mode = MODE_SINGLE;
    
    DefaultHttpClient client = new DefaultHttpClient();
    BasicHttpParams  params = (BasicHttpParams) client.getParams();
    
    if(NetworkUtils.isFastNetwork()){
      HttpConnectionParams.setSocketBufferSize(params, largeBufferSize);
    } else {  
      HttpConnectionParams.setSocketBufferSize(params, smallBufferSize);
    }
    
    HttpConnectionParams.setConnectionTimeout(params, timeout ); 
    HttpConnectionParams.setSoTimeout(params, timeout);
    client.setParams(params);
    
    result.client = client;
    return result;
  }
  
  @Override  
  public void close() {
    try{
      if(request != null){
        request.abort();
      }
    } catch(Exception ex){
    } finally {
      request = null;
    }
    
    try{
      if(response != null){
        // Draining the entity lets the connection manager reuse the underlying connection.
        response.getEntity().consumeContent();
      }
    } catch(Exception ex){
    } finally {
      response = null;
    }
    if(pendingHeaders != null){
      pendingHeaders.clear();
      pendingHeaders = null;
    }
    try{
      if(requestBody != null){
        requestBody.close();
      }
    } catch(Exception ex){
    } finally {
      requestBody = null;
    }
    
    try{
      if(inputStream != null){
        inputStream.close();
      }
    } catch(Exception ex){
    } finally {
      inputStream = null;
    }
    // A shared client stays open for other connections and is only swept for expired connections;
    // the private client of single mode is shut down instead.
    if(mode != MODE_NONE  && mode != MODE_SINGLE){
      releaseCounter ++;
      //Free connections only from cached clients
      if(releaseCounter > 200){
        releaseCounter = 0;
        Enumeration clientsEnum = clientCache.elements();
        DefaultHttpClient cachedClient;
        if(clientsEnum != null){
          while(clientsEnum.hasMoreElements()){
            cachedClient = (DefaultHttpClient) clientsEnum.nextElement();
            cachedClient.getConnectionManager().closeExpiredConnections();
          }
        }
      }
    } else {
      try{
        if(client != null){
          client.getConnectionManager().shutdown();
        }
      }catch(Exception ex){
      }
    } 
    // Cleared in both modes, so a later getResponseCode on this object throws IOException.
    client = null;
  }

  /**
   * The body is buffered in memory and sent only by getResponseCode, which closes and clears the
   * buffer, so a later call here starts a new body.
   */
  @Override
  public OutputStream openOutputStream() {
    if(requestBody == null){
      requestBody = new ByteArrayOutputStream(); 
    }
    return requestBody;
  }

  /**
   * Wraps the same buffer as openOutputStream, so writes through either stream end up in one body.
   */
  @Override
  public DataOutputStream openDataOutputStream() {
    if(requestBody == null){
      requestBody = new ByteArrayOutputStream(); 
    }
    return new DataOutputStream(requestBody);
  }



  /**
   * Stays 0 until getResponseCode has run.
   */
  @Override
  public short getStatus() {
    return this.responseStatus;
  }

  @Override
  public DataInputStream openDataInputStream() {
    return new DataInputStream(openInputStream());
  }

  /**
   * After getResponseCode the buffered stream already exists and is returned as is; null is
   * returned when there is no response yet.
   */
  @Override
  public InputStream openInputStream() {
    try{
      if(inputStream == null && response != null){
        //single-use connections hand out the raw entity stream
        if(mode == MODE_SINGLE){
          // In single mode the raw entity stream is returned and not kept, so each call asks the
          // entity again.
          return response.getEntity().getContent();
        }
        inputStream = new BufferedInputStream(response.getEntity().getContent());
      }
      return inputStream;
    } catch(IOException ex){
      // sneakyThrow lets the IOException escape although the interface method declares none.
      throw sneakyThrow(ex);
    }
  }

  /**
   * A proxy is used only on a CMWAP network with a non-empty host; otherwise it is cleared, so a
   * proxy set earlier on a shared client does not stay in effect.
   */
  @Override
  public void applyProxy() {
    boolean useDefaultProxy = NetworkUtils.getNetworkKind() == NetworkUtils.NET_TYPE_CMWAP;
    String proxyHost = NetworkUtils.getProxyHost();
    
    if(useDefaultProxy == false || proxyHost == null || proxyHost.length() <= 0){
      client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, null);
    } else {
      HttpHost httpHost = new HttpHost(NetworkUtils.getProxyHost(), NetworkUtils.getProxyPort());
      client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, httpHost);
    }
  }

  /**
   * Returns a fixed 0 without reading any header.
   */
  @Override
  public long getDate() {
    return 0;
  }

  @Override
  public String getEncoding() {
    return null;
  }

  @Override
  public long getExpiration() {
    return 0;
  }

  @Override
  public String getFile() {
    return null;
  }

  /**
   * Throws IOException when no response headers exist or n is past the end.
   */
  @Override
  public String getHeaderField(int n) {
    if(responseHeaders == null || n >= responseHeaders.length)
      throw sneakyThrow(new IOException());
    return this.responseHeaders[n].getValue();
  }

  /**
   * Matches names ignoring case and returns the first match, or null when there is no response or
   * no match; a null name throws IOException.
   */
  @Override
  public String getHeaderField(String name) {
    
    if(name == null){
      throw sneakyThrow(new IOException());
    }
    
    String result = null;
    
    if(responseHeaders != null){
      for(int i = 0, count = responseHeaders.length; i < count; i++){
        if(name.equalsIgnoreCase(responseHeaders[i].getName())){
          result = responseHeaders[i].getValue();
          break;
        }
      }
    }
    
    return result;
  }

  /**
   * Ignores both arguments and returns 0; getHeaderFieldInt below does the same.
   */
  @Override
  public long getHeaderFieldDate(String name, long defaultValue) {
    return 0;
  }

  @Override
  public int getHeaderFieldInt(String name, int defaultValue) {
    return 0;
  }

  /**
   * Unlike getHeaderField(int), an out-of-range n gives null rather than an exception.
   */
  @Override
  public String getHeaderFieldKey(int n) {
    return responseHeaders != null && n < responseHeaders.length ? responseHeaders[n].getName() : null;
  }

  @Override
  public String getHost() {
    return null;
  }

  @Override
  public long getLastModified() {
    return 0;
  }

  /**
   * 0 before any response; otherwise the entity's own length, which HttpEntity reports as negative
   * when unknown.
   */
  @Override
  public long getLength() {
    return responseEntity != null ? responseEntity.getContentLength() : 0L;
  }

  @Override
  public int getPort() {
    return 0;
  }

  @Override
  public String getProtocol() {
    return null;
  }

  @Override
  public String getQuery() {
    return null;
  }

  @Override
  public String getRef() {
    return null;
  }

  @Override
  public String getRequestMethod() {
    return requestMethod;
  }

  /**
   * Needs setRequestMethod first, and sees only headers already on the request, not ones still
   * pending. Values are joined with "; " and the last separator removed, so "a" and "b" give "a;
   * b"; when values is an empty array the result is "".
   */
  @Override
  public String getRequestProperty(String key) {
    String result = null;
    Header[] values = request.getHeaders(key);
    if(values != null){
      StringBuilder concatenated = new StringBuilder();
      for(Header value: values){
        concatenated.append(value.getValue()).append(';').append(' ');
      }
      //remove trailing separator
      int len = concatenated.length();
      if(len >= 2){
        concatenated.delete(len - 2, len);
      }
      result = concatenated.toString().trim();
    }
    return result;
  }

  /**
   * The request runs at most once: once a response exists, later calls return its code without
   * sending again.
   */
  @Override
  public int getResponseCode() {
    try{
      if(response != null){
        return response.getStatusLine().getStatusCode();
      }
      if(request == null || client == null){
        throw new IOException();
      }
      
      //Assign headers
      if(pendingHeaders != null && pendingHeaders.size() > 0){
        Hashtable properties = pendingHeaders;
        String propName;
        Enumeration headerNames = properties.keys();
        while(headerNames.hasMoreElements()){
          propName = (String) headerNames.nextElement();
          request.setHeader(propName, (String)properties.get(propName));
        }
        pendingHeaders = null;  
      }
      
      //Assign body 
      if(requestBody != null){
        ((HttpPost) this.request).setEntity(new ByteArrayEntity(requestBody.toByteArray(  )));
      }
      
      long requestTime = System.currentTimeMillis();
      
      String protocol = request.getURI().getScheme();
      String host = request.getURI().getHost();
      int port = request.getURI().getPort();
      
      if(port < 0 && "https".equals(protocol)){
        port = 443;
      }
      
      HttpHost httpHost = new HttpHost(host, port, protocol);
      
      // Proxy settings are read again before each request, as the network may have changed.
      applyProxy();

      // A NullPointerException leads to exactly one more attempt; if that one fails, the catch
      // below sets -127.
      try{
        response = client.execute(httpHost, request);
      } catch(NullPointerException ex){
        //reissue request once
        response = client.execute(httpHost, request);
      }
      //response may be null, then no headers are initialized
      if(response != null){
        // The entity stream is buffered right away so openInputStream can return it.
        responseEntity = response.getEntity();
        
        if(responseEntity != null){
          inputStream = new BufferedInputStream(responseEntity.getContent());
        }
        responseHeaders = response.getAllHeaders();
        int responseCodeInt = response.getStatusLine().getStatusCode();
        
        // For example 200 gives status 0, 302 gives -3 and 404 gives -127, while the raw code is
        // always what is returned.
        if(responseCodeInt == HTTP_OK){
          this.responseStatus = 0;
        } else if(responseCodeInt >= 300 && responseCodeInt <= 307){
          //Redirect
          this.responseStatus = -3;
        } else  {
          this.responseStatus = -127;
        }
        return responseCodeInt;
      } else {
        this.responseStatus = -127;
      }
    } catch(Exception ex){
      //may be no route to host or timeout
      if(ex instanceof NoHttpResponseException){
        responseStatus = -2;
      } else if(ex instanceof ConnectTimeoutException || ex instanceof SocketTimeoutException || ex instanceof ConnectionPoolTimeoutException){
        responseStatus = -1;
      } else {
        responseStatus = -127;
      }
    
      throw sneakyThrow(new IOException());
    } finally {
      // The body is discarded whether or not the request succeeded.
      if(requestBody != null){
        try{
          requestBody.close();
        }catch(IOException ex){
        }
        requestBody = null;
      }
    }
    // Reached only when execute returned null.
    return -1;
  }


  @Override
  public String getResponseMessage() {
    return response != null ? response.getStatusLine().getReasonPhrase() : null;
  }

  @Override
  public String getType() {
    return null;
  }

  @Override
  public String getURL() {
    return this.url;
  }

  /**
   * Builds the request from url; only GET and POST in any case are recognised, other methods leave
   * request as it was. A null method throws NullPointerException.
   */
  @Override
  public void setRequestMethod(String method) {
    this.requestMethod = method;
    URI uri = null;
    try {
      uri = new URI(url);
    } catch (URISyntaxException ex) {
      //Parsed uri contains illegal symbols, encode the rest of uri from the error index
      try{
        String transcoded = url.substring(0, ex.getIndex()) + encodeIllegal(url.substring(ex.getIndex(), url.length()));
        uri = new URI(transcoded);
      }catch(URISyntaxException exx){
        throw sneakyThrow(new IOException(exx.toString()));
      }catch(UnsupportedEncodingException exx){
        throw sneakyThrow(exx);
      }
    }
    if(method.equalsIgnoreCase("get")){
      request = new HttpGet(uri);
    } else if(method.equalsIgnoreCase("post")){
      request = new HttpPost(uri);
    }
  }

  /**
   * Before setRequestMethod, headers go into a Hashtable, where a repeated name replaces the
   * earlier value and a null name or value throws NullPointerException.
   */
  @Override
  public void setRequestProperty(String name, String value) {
    if(request != null){
      request.setHeader(name, value);
    } else {
      if(pendingHeaders == null){
        pendingHeaders = new Hashtable();
      }
      pendingHeaders.put(name, value);
    }
  }

  // Percent-encodes only characters that are not legal in a URI, keeping separators such as / ? = &
  private static String encodeIllegal(String s) throws UnsupportedEncodingException {
    StringBuilder sb = new StringBuilder();
    for(int i = 0; i < s.length(); i++){
      char ch = s.charAt(i);
      // Kept characters are printable ASCII outside the listed set, and '%' is kept only when two
      // hex digits follow, so "%2F" passes through while a lone "%" becomes "%25".
      if(ch > 0x20 && ch < 0x7F && "\"<>\\^`{|}[]".indexOf(ch) < 0
          && (ch != '%' || s.substring(i + 1).matches("(?s)[0-9A-Fa-f]{2}.*"))){
        sb.append(ch);
      } else {
        // URLEncoder turns a space into "+", which is rewritten to "%20"; a Latin-1 character such
        // as 'é' becomes the single byte escape "%E9".
        sb.append(URLEncoder.encode(String.valueOf(ch), "ISO-8859-1").replace("+", "%20"));
      }
    }
    return sb.toString();
  }

  // Rethrows a checked exception without declaring it
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}

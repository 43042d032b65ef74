/*
 * Implements HttpConnection with an Apache DefaultHttpClient, one request per instance. The
 * constructor stores the URL and turns redirect following off. setRequestMethod turns the URL into
 * a URI, percent-encoding characters the parser rejects, and builds an HttpGet or HttpPost.
 * Headers and body can be set before the request exists: headers wait in pendingHeaders and the
 * body is buffered in memory. getResponseCode sends the request once and caches the response, its
 * headers and its content stream for the getters. close releases all of it. Checked IOExceptions
 * are rethrown unchecked through sneakyThrow, because the interface methods declare none.
 */
package solterix.javax.microedition.io.impl;

import solterix.javax.microedition.io.HttpConnection;
import solterix.net.ConnectivityStatus;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLEncoder;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;

public class HttpConnectionImpl implements HttpConnection {

    /**
     * Installed on the client in the constructor; it is given this connection.
     */
    HttpRequestRetryHandler retryHandler = new RetryHandler(this);
    private DefaultHttpClient httpClient = new DefaultHttpClient();
    private String url;
    /**
     * Headers set before setRequestMethod has built a request; getResponseCode copies them onto
     * the request and then drops the table.
     */
    private Hashtable pendingHeaders;
    private String requestMethod;
    private HttpRequestBase request;
    /**
     * Request body shared by openOutputStream and openDataOutputStream, so writes through both
     * append to one buffer. It is sent and then cleared by getResponseCode.
     */
    private ByteArrayOutputStream requestBody;
    /**
     * Content stream of the response, created in getResponseCode or lazily in openInputStream.
     */
    private BufferedInputStream responseStream;
    /**
     * Filled only after a response arrives; the header getters return null or throw before then.
     */
    private Header[] responseHeaders;
    private HttpResponse response;
    private HttpEntity responseEntity;

    HttpConnectionImpl(String url) {
        super();
        httpClient.setHttpRequestRetryHandler(retryHandler);
        BasicHttpParams params = new BasicHttpParams();
        // With redirects off, a 3xx status is returned to the caller instead of being followed.
        HttpClientParams.setRedirecting(params, false);
        // This replaces the client's parameters, so useProxy, which edits them later, must come
        // after construction, which it always does.
        httpClient.setParams(params);
        this.url = url;

    }

    @Override
    public int getHeaderInt(String name, int Default) {

        return 0;
    }

    @Override
    public long getHeaderDate(String name, long Default) {

        return 0;
    }

    @Override
    public String getContentEncoding() {

        return null;
    }

    @Override
    public String getHeaderValueAt(int index) {

        try {
            // An index equal to or past the header count, or any call before a response, throws
            // IOException; a negative index is not checked and fails on the array access.
            if (null == responseHeaders || index >= responseHeaders.length) {
                throw new IOException();
            }
            return responseHeaders[index].getValue();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 设置Request Method
     *
     * @param method get or post
     */
    @Override
    public void setRequestMethod(String method) {
        try {
            requestMethod = method;
            URI uri = null;
            try {
                // A URL with a character the URI parser rejects, such as a space, lands in the
                // catch below, which retries with that character encoded.
                uri = new URI(url);
            } catch (URISyntaxException e) {
                try {
                    // The parser's error index tells encodeInvalidChars where to start encoding.
                    String urlEncodeUrl = encodeInvalidChars(url, e.getIndex());
                    uri = new URI(urlEncodeUrl);
                } catch (URISyntaxException e1) {
                    // If the second parse also fails, the stack trace is printed and an IOException
                    // is thrown.
                    e1.printStackTrace();
                    throw new IOException(e1.toString());
                }
            }
            // Any method name other than get or post, in any case, builds no request, and
            // getResponseCode then throws.
            if (method.equalsIgnoreCase("get")) {
                request = new HttpGet(uri);
            } else if (method.equalsIgnoreCase("post")) {
                request = new HttpPost(uri);
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * 设置HTTP请求头
     *
     * @param key
     * @param value
     */
    @Override
    public void setRequestProperty(String key, String value) {

        // Once the request exists, headers go straight onto it and a repeated key replaces the
        // earlier value; before that they wait in pendingHeaders.
        if (null != request) {
            request.setHeader(key, value);
        } else {
            if (null == pendingHeaders) {
                pendingHeaders = new Hashtable();
            }
            pendingHeaders.put(key, value);
        }
    }

    @Override
    public String getRedirectLocation() {

        return null;
    }

    @Override
    public String getHeaderKeyAt(int index) {
        // Unlike getHeaderValueAt, an index out of range or a call before the response returns
        // null instead of throwing.
        return null != responseHeaders && index < responseHeaders.length ? responseHeaders[index]
                .getName() : null;
    }

    @Override
    public String getRequestProperty(String key) {

        return null;
    }

    @Override
    public String getContentType() {

        return null;
    }

    @Override
    public String getHeaderField(String key) {
        try {
            // A null key throws IOException, while a name absent from the headers returns null.
            if (null == key) {
                throw new IOException();
            }
            if (null != responseHeaders) {
                for (int i = 0, length = responseHeaders.length; i < length; i++) {
                    // The name match ignores case, and the first matching header wins when a name
                    // repeats.
                    if (key.equalsIgnoreCase(responseHeaders[i].getName())) {
                        return responseHeaders[i].getValue();
                    }
                }
            }
            return null;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }

    }

    @Override
    public String getDate() {

        return null;
    }

    @Override
    public String getExpiration() {

        return null;
    }

    @Override
    public String getLastModified() {

        return null;
    }

    @Override
    public int getHeaderCount() {

        return 0;
    }

    @Override
    public String getRequestMethod() {

        return requestMethod;
    }

    @Override
    public int getResponseCode() {
        try {
            try {
                // After the first successful call the cached status is returned, and the request
                // is not sent again.
                if (null != response) {
                    return response.getStatusLine().getStatusCode();
                }
                // close sets httpClient to null, so calling this after close throws IOException,
                // as does calling it before setRequestMethod.
                if (null == request || null == httpClient) {
                    throw new IOException();
                }
                if (null != pendingHeaders && pendingHeaders.size() > 0) {
                    Enumeration keys = pendingHeaders.keys();
                    String key;
                    while (keys.hasMoreElements()) {
                        key = (String) keys.nextElement();
                        request.setHeader(key, (String) pendingHeaders.get(key));
                    }
                    // Cleared so the headers are applied only once.
                    pendingHeaders = null;
                }
                // The body is attached only by casting to HttpPost, so a body written for a GET
                // makes the cast fail, and that ends as an IOException.
                if (null != requestBody) {
                    ((HttpPost) request).setEntity(new ByteArrayEntity(requestBody.toByteArray()));
                }
                long start = System.currentTimeMillis();
                // Scheme, host and port are taken from the URI already built, so the target
                // reflects any characters encoded by setRequestMethod.
                String scheme = request.getURI().getScheme();
                String hostname = request.getURI().getHost();
                int port = request.getURI().getPort();
                // 在java访问https的时候，https的默认端口有时候是-1，我们强制设置成443
                if (port < 0 && "https".equals(scheme)) {
                    port = 443;
                }
                HttpHost target = new HttpHost(hostname, port, scheme);
                // Redirects stay off through the parameters set in the constructor, and a proxy
                // applies only if useProxy ran before this call.
                response = httpClient.execute(target, request);
                // A null response is reported as status -1 and nothing is cached, so the next call
                // tries again.
                if (null == response) {
                    return -1;
                }
                // The content stream is opened right away and kept in responseStream, which
                // openInputStream then returns.
                responseEntity = response.getEntity();
                if (null != responseEntity) {
                    responseStream = new BufferedInputStream(responseEntity
                            .getContent());
                }
                responseHeaders = response.getAllHeaders();
                return response.getStatusLine().getStatusCode();
            } catch (Exception e) {
                // Any failure here, including the cast above, becomes a bare IOException, with the
                // original message and cause dropped.
                throw new IOException();
            } finally {
                // The body buffer is released whether the request succeeded or failed, so a retry
                // after failure sends no body.
                if (null != requestBody) {
                    requestBody.close();
                    requestBody = null;
                }
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public String getResponseMessage() {

        return null != response ? response.getStatusLine().getReasonPhrase() : null;
    }

    @Override
    public long getDateValue() {

        return 0;
    }

    @Override
    public long getLastModifiedValue() {

        return 0;
    }

    @Override
    public long getExpirationValue() {

        return 0;
    }

    @Override
    public void useProxy() {
        // Sets the proxy as the client's default route, so it must be called before
        // getResponseCode to take effect.
        HttpHost proxy = new HttpHost(ConnectivityStatus.proxyHost, ConnectivityStatus.proxyPort);
        httpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
    }

    @Override
    public String getType() {

        return null;
    }

    @Override
    public long getLength() {

        // Returns 0 before a response; otherwise it returns the entity's declared length, which
        // HttpEntity gives as -1 when the length is unknown.
        return null != responseEntity ? responseEntity.getContentLength() : 0;
    }

    /**
     * 创建读取二进制数据的数据输入流.
     */
    @Override
    public DataInputStream openDataInputStream() {

        // Before getResponseCode, openInputStream returns null, so the wrapper has no stream to
        // read.
        return new DataInputStream(openInputStream());
    }

    /**
     * 创建写入二进制数据的数据输出流.
     */
    @Override
    public DataOutputStream openDataOutputStream() {

        // The wrapper writes into the shared body buffer, so this and openOutputStream feed the
        // same request body.
        if (null == requestBody) {
            requestBody = new ByteArrayOutputStream();
        }
        return new DataOutputStream(requestBody);
    }

    @Override
    public InputStream openInputStream() {
        // The stream is created here only when a response exists but getResponseCode stored no
        // stream; later calls return the same instance.
        if (null == responseStream && null != response) {
            try {
                responseStream = new BufferedInputStream(response.getEntity().getContent());
            } catch (IOException e) {
                throw sneakyThrow(e);
            }
        }
        return responseStream;
    }

    /**
     * 创建写入二进制数据的输出流.
     */
    @Override
    public OutputStream openOutputStream() {
        // The caller gets the buffer itself; nothing is sent until getResponseCode.
        if (null == requestBody) {
            requestBody = new ByteArrayOutputStream();
        }
        return requestBody;
    }

    @Override
    public String getEncoding() {

        return null;
    }

    @Override
    public void close() {
        // Each resource is released in its own try block, so a failure in one step does not skip
        // the rest, and every field is set to null in finally.
        try {
            if (null != httpClient) {
                httpClient.getConnectionManager().shutdown();
            }
        } catch (Exception ignored) {
        } finally {
            httpClient = null;
        }
        try {
            if (null != request) {
                request.abort();
            }
        } catch (Exception ignored) {
        } finally {
            request = null;
        }
        try {
            if (null != response) {
                // Consuming the entity reads out the rest of the response content before the
                // reference is dropped.
                response.getEntity().consumeContent();
            }
        } catch (Exception ignored) {
        } finally {
            response = null;
        }
        if (null != pendingHeaders) {
            pendingHeaders.clear();
            pendingHeaders = null;
        }
        try {
            if (null != requestBody) {
                requestBody.close();
            }
        } catch (Exception ignored) {
        } finally {
            requestBody = null;
        }
        try {
            if (null != responseStream) {
                responseStream.close();
            }
        } catch (Exception e) {
        } finally {
            responseStream = null;
        }
    }

    // Percent-encodes only the characters that URI parsing rejects, leaving the rest of the URL as is.
    private static String encodeInvalidChars(String url, int index) throws IOException {
        StringBuilder sb = new StringBuilder(url);
        int i = index;
        // The loop ends when the URL parses, when the index leaves the string, or when the next
        // error falls inside text just inserted.
        while (i >= 0 && i < sb.length()) {
            StringBuilder esc = new StringBuilder();
            // Each character is encoded as its ISO-8859-1 byte; characters outside that charset
            // become "?" first, so they come out as "%3F".
            for (byte b : String.valueOf(sb.charAt(i)).getBytes("ISO-8859-1")) {
                esc.append(String.format("%%%02X", b & 0xFF));
            }
            // Replacing one character with three changes later indexes, and the next error index
            // comes from reparsing the new string.
            sb.replace(i, i + 1, esc.toString());
            try {
                new URI(sb.toString());
                break;
            } catch (URISyntaxException e) {
                int next = e.getIndex();
                // If the next error lies before the end of the inserted escape, another pass would
                // not move forward, so the loop stops and the later parse in setRequestMethod
                // reports the error. For "a b c" after the first space is encoded, the next error
                // at 14 passes the check against 10 + 3 = 13.
                if (next < i + esc.length()) {
                    break;
                }
                i = next;
            }
        }
        return sb.toString();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Same generic rethrow as in FileConnectionImpl: T is taken as RuntimeException at each
        // call site, so the checked exception needs no throws clause.
        throw (T) thrown;
    }
}

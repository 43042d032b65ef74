package solterix.javax.microedition.io;

import solterix.javax.microedition.lcdui.ContentConnection;

public interface HttpConnection extends ContentConnection {
    /**
     * Client-error codes from 409 upward; the lower 4xx codes, 400 to 408, are declared further
     * down.
     */
    public static final int STATUS_CONFLICT = 409;
    public static final int STATUS_GONE = 410;
    public static final int STATUS_LENGTH_REQUIRED = 411;
    public static final int STATUS_PRECONDITION_FAILED = 412;
    public static final int STATUS_REQUEST_TOO_LARGE = 413;
    public static final int STATUS_URI_TOO_LONG = 414;
    public static final int STATUS_UNSUPPORTED_MEDIA_TYPE = 415;
    public static final int STATUS_RANGE_NOT_SATISFIABLE = 416;
    public static final int STATUS_EXPECTATION_FAILED = 417;
    /**
     * Server-error codes 500 to 505, with values as in the HTTP standard.
     */
    public static final int STATUS_INTERNAL_ERROR = 500;
    public static final int STATUS_NOT_IMPLEMENTED = 501;
    public static final int STATUS_BAD_GATEWAY = 502;
    public static final int STATUS_SERVICE_UNAVAILABLE = 503;
    public static final int STATUS_GATEWAY_TIMEOUT = 504;
    public static final int STATUS_HTTP_VERSION_NOT_SUPPORTED = 505;

    /**
     * Method names for setRequestMethod; HttpConnectionImpl compares them ignoring case and builds
     * requests only for GET and POST.
     */
    public static final String METHOD_HEAD = "HEAD";
    public static final String METHOD_GET = "GET";
    public static final String METHOD_POST = "POST";
    /**
     * Success codes 200 to 206.
     */
    public static final int STATUS_OK = 200;
    public static final int STATUS_CREATED = 201;
    public static final int STATUS_ACCEPTED = 202;
    public static final int STATUS_NON_AUTHORITATIVE = 203;
    public static final int STATUS_NO_CONTENT = 204;
    public static final int STATUS_RESET_CONTENT = 205;
    public static final int STATUS_PARTIAL_CONTENT = 206;

    /**
     * Redirection codes; 306 has no constant here.
     */
    public static final int STATUS_MULTIPLE_CHOICES = 300;
    public static final int STATUS_MOVED_PERMANENTLY = 301;
    public static final int STATUS_FOUND = 302;
    public static final int STATUS_SEE_OTHER = 303;
    public static final int STATUS_NOT_MODIFIED = 304;
    public static final int STATUS_USE_PROXY = 305;
    public static final int STATUS_TEMPORARY_REDIRECT = 307;

    /**
     * Client-error codes 400 to 408, continued by the 409 to 417 group above.
     */
    public static final int STATUS_BAD_REQUEST = 400;
    public static final int STATUS_UNAUTHORIZED = 401;
    public static final int STATUS_PAYMENT_REQUIRED = 402;
    public static final int STATUS_FORBIDDEN = 403;
    public static final int STATUS_NOT_FOUND = 404;
    public static final int STATUS_METHOD_NOT_ALLOWED = 405;
    public static final int STATUS_NOT_ACCEPTABLE = 406;
    public static final int STATUS_PROXY_AUTH_REQUIRED = 407;
    public static final int STATUS_REQUEST_TIMEOUT = 408;

    /**
     * The second argument is the value to return when the named header cannot be used.
     */
    int getHeaderInt(String name, int defaultValue);

    long getHeaderDate(String name, long defaultValue);

    String getContentEncoding();

    /**
     * Positions count from 0 over the response headers, and the same index in getHeaderKeyAt and
     * getHeaderValueAt names one header.
     */
    String getHeaderValueAt(int index);

    void setRequestMethod(String method);

    /**
     * In HttpConnectionImpl, headers set before setRequestMethod are held and only applied when
     * the request runs.
     */
    void setRequestProperty(String key, String value);

    String getRedirectLocation();

    String getHeaderKeyAt(int index);

    String getRequestProperty(String key);

    String getContentType();

    String getHeaderField(String name);

    String getDate();

    String getExpiration();

    String getLastModified();

    int getHeaderCount();

    String getRequestMethod();

    /**
     * In HttpConnectionImpl this call sends the request the first time and returns the cached
     * status afterwards.
     */
    int getResponseCode();

    String getResponseMessage();

    long getDateValue();

    long getLastModifiedValue();

    long getExpirationValue();

    /**
     * Routes requests through the proxy host and port held by ConnectivityStatus.
     */
    void useProxy();
}

/*
 * Provides the HTTP helpers used to start downloads. openConnection creates a connection with the
 * shared timeout and User-Agent, and setRequestHeaders adds Accept, User-Agent and Referer.
 * openWithRedirects sends the request and follows redirects, repeat fetches and retries by
 * recursion, passing each reply's cookies to the next connection through copyCookies.
 * getRangeTotal reads the full size from a Content-Range header.
 */
package com.uc.download.task;

import android.content.Context;

import com.uc.browser2.AppConfig;
import com.uc.browser2.Bookmarks;
import com.uc.browser2.BrowserController;
import com.uc.browser2.NaviParams;
import com.uc.browser2.UrlCodec;

import io.connection.HttpConnection;
import app.cache.file.HttpClientConnection;
import app.util.NetworkUtils;

import java.io.IOException;
import java.io.OutputStream;

public class HttpUtils {
    public static final byte MODE_SINGLE = 1;
    public static final byte MODE_MULTI = 2;
    /**
     * Timeout passed to createWithTimeout for every new connection.
     */
    public static final int CONNECT_TIMEOUT = 0x3A98;
    /**
     * Byte size of the first probed range, and of each segment when a download is split by whole
     * chunks.
     */
    public static final int CHUNK_SIZE = 0x4B000;
    public static final byte NONE = -1;
    public static final byte DEFAULT_MODE = 0;
    public static Context appContext = null;

    /**
     * Takes the text after the last '/' of Content-Range as the total, so "bytes 0-99/5000" gives
     * 5000; a missing header, "*" or any unparsable value gives -1.
     */
    public static long getRangeTotal(HttpConnection c) {
        long total = -1;
        String contentRange = c.getHeaderField("Content-Range");
        if (contentRange != null) {
            try {
                int slashIndex = contentRange.lastIndexOf('/');
                contentRange = contentRange.substring(slashIndex + 1).trim();
                total = Long.parseLong(contentRange);
            } catch (Exception ex) {
            }
        }
        return total;
    }

    /**
     * Sends the request on c and returns a connection with a usable reply, or null. nRetries
     * counts retries after errors, nRedirect counts redirects followed and nWaps counts repeat
     * fetches of the same URL; each counter is passed on through the recursive calls.
     */
    public static HttpConnection openWithRedirects(HttpConnection c, int nRetries, int nRedirect, int nWaps, String range, String referer, String httpMethod, byte[] stream) {
        int redirects = nRedirect;
        int waps = nWaps;
        String target = null;
        boolean redirect = false;
        boolean failed = false;
        try {
            setRequestHeaders(c, referer);
            if (range != null) {
                c.setRequestProperty("Range", range);
            }
            c.setRequestMethod(httpMethod);
            // The body is written only for POST, and its stream is closed before the reply code is
            // read.
            if ("post".equalsIgnoreCase(httpMethod) && stream != null) {
                OutputStream out = c.openOutputStream();
                try {
                    out.write(stream);
                } finally {
                    out.close();
                }
            }
            int code = c.getResponseCode();
            // Codes 300 to 307 are all treated as redirects. A Location that resolves to the
            // current URL returns null instead of looping.
            if (code >= 300 && code <= 307) {
                String location = c.getHeaderField("Location");
                String baseUrl = c.getURL().trim();
                target = UrlCodec.resolve(baseUrl, location);
                if (baseUrl.equals(target)) {
                    c.close();
                    c = null;
                    return c;
                }
                redirects = nRedirect + 1;
                redirect = true;
            } else {
                if (code == 200) {
                    String ct = getContentType(c);
                    // The WML refetch happens only on a CMWAP network and only while nWaps is
                    // below 1, so at most once.
                    if (NetworkUtils.getNetworkKind() == NetworkUtils.NET_TYPE_CMWAP && ct != null && ct.toLowerCase().indexOf("text/vnd.wap.wml") >= 0 && nWaps < 1) {
                        // a WML page: request the same URL once more, carrying the cookies over
                        HttpConnection next = openConnection(c.getURL());
                        copyCookies(c, next);
                        c.close();
                        c = null;
                        c = openWithRedirects(next, nRetries, nRedirect, 1, range, referer, httpMethod, stream);
                    }
                    return c;
                }
                // A 206 is accepted only if Content-Range gives a positive total; otherwise null
                // is returned, which makes DownloadThread retry without a Range.
                if (code == 206) {
                    if (getRangeTotal(c) <= 0) {
                        try {
                            c.close();
                        } catch (Exception ex) {
                        }
                        c = null;
                    }
                    return c;
                }
                // Any other status closes c and reopens the same URL. Starting from nWaps 0, the
                // calls with 0 and 1 reopen and the one with 2 returns null.
                c.close();
                waps = nWaps + 1;
                if (nWaps >= 2) {
                    return null;
                }
            }
        } catch (Exception ex) {
            waps = nWaps;
            redirects = nRedirect;
            failed = true;
        }
        if (!failed) {
            if (redirect) {
                try {
                    // Starting from nRedirect 0, redirects are followed with counts 1 to 5; a
                    // sixth closes c and returns null.
                    if (nRedirect < 5) {
                        HttpConnection next = openConnection(target);
                        copyCookies(c, next);
                        c.close();
                        c = null;
                        c = openWithRedirects(next, nRetries, redirects, nWaps, range, referer, httpMethod, stream);
                        return c;
                    }
                    c.close();
                    return null;
                } catch (Exception ex) {
                    waps = nWaps;
                }
            } else {
                try {
                    // Reopens the same URL for the repeat fetch, carrying the reply's Set-Cookie
                    // values over.
                    HttpConnection next = openConnection(c.getURL());
                    copyCookies(c, next);
                    c = null;
                    c = openWithRedirects(next, nRetries, nRedirect, waps, range, referer, httpMethod, stream);
                    return c;
                } catch (Exception ex) {
                    redirects = nRedirect;
                }
            }
        }
        // something failed: retry the same URL after a short pause
        try {
            c.close();
        } catch (Exception ex) {
        }
        // Retries run with nRetries 1 and 2, each after a one-second pause, and the call with 2
        // gives up; the redirect and repeat counters carry over unchanged.
        int retries = nRetries + 1;
        if (nRetries < 2) {
            String url = c.getURL();
            HttpConnection next;
            try {
                next = openConnection(url);
            } catch (Exception ex) {
                return null;
            }
            copyCookies(c, next);
            try {
                Thread.sleep(1000L);
            } catch (Exception ex) {
            }
            return openWithRedirects(next, retries, redirects, waps, range, referer, httpMethod, stream);
        }
        return null;
    }

    /**
     * Collects every Set-Cookie header of src, from header index 1 until getHeaderFieldKey returns
     * null, cuts each value at its last ';', and sends them as one Cookie header on dest. For
     * example "sid=9; path=/" becomes "sid=9; ". Values without an '=' after the first character
     * are skipped, and dest gets no header when none are found.
     */
    public static void copyCookies(HttpConnection src, HttpConnection dest) {
        int pos;
        StringBuffer cookies = new StringBuffer();
        int index = 1;
        while (true) {
            String header = src.getHeaderFieldKey(index);
            if (header == null) {
                break;
            }
            if ("set-cookie".equalsIgnoreCase(header)) {
                header = src.getHeaderField(index);
                if (header != null && header.indexOf('=') > 0) {
                    pos = header.lastIndexOf(';');
                    if (pos != -1) {
                        header = new String(header.substring(0, pos));
                    }
                    cookies.append(header).append(';').append(' ');
                }
            }
            index++;
        }
        if (cookies.length() > 0) {
            dest.setRequestProperty("Cookie", cookies.toString());
        }
    }

    /**
     * Sets Accept to a fixed media list followed by NaviParams.acceptMark and
     * BrowserController.buildId joined by '/', sets User-Agent from the current setting, and sets
     * Referer when it is not blank.
     */
    public static void setRequestHeaders(HttpConnection c, String referer) {
        StringBuffer sb = new StringBuffer();
        String accept = "application/vnd.wap.xhtml+xml,application/xml,text/vnd.wap.wml,text/html,application/xhtml+xml,image/jpeg;q=0.5,image/png;q=0.5,image/gif;q=0.5,image/*;q=0.6,video/*,audio/*,*/*;q=0.6";
        accept = accept + ',' + NaviParams.acceptMark + "/" + BrowserController.buildId;
        sb.append(accept);
        c.setRequestProperty("Accept", sb.toString());
        c.setRequestProperty("User-Agent", Bookmarks.buildUserAgent(AppConfig.userAgentSetting));
        if (referer != null && referer.trim().length() > 0) {
            c.setRequestProperty("Referer", referer.trim());
        }
    }

    public static String getContentType(HttpConnection c) {
        return c.getHeaderField("Content-Type");
    }

    /**
     * Creates the connection with CONNECT_TIMEOUT and the configured User-Agent; nothing is caught
     * here, so any failure reaches the caller.
     */
    public static HttpConnection openConnection(String url) {
        HttpConnection connection = HttpClientConnection.createWithTimeout(url, CONNECT_TIMEOUT);
        connection.setRequestProperty("User-Agent", Bookmarks.buildUserAgent(AppConfig.userAgentSetting));
        return connection;
    }
}

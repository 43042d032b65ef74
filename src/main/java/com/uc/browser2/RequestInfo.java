/*
 * Holds one request's URL, headers, body, file paths and checksum fields as package-visible
 * values: every string starts null and statusCode -1.
 */
package com.uc.browser2;

public class RequestInfo {
    String url = null;
    int statusCode = -1;
    String referer = null;
    String cookie = null;
    String contentType = null;
    String postData = null;
    String method = null;
    String range = null;
    String fileName = null;
    String filePath = null;
    String savePath = null;
    String tempPath = null;
    String md5 = null;
    String etag = null;
    String lastModified = null;
}

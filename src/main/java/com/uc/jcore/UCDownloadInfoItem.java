/*
 * Holds the state of one download entry: its URL, file name, MIME type and etag, the referer and
 * cookie strings, total and downloaded sizes, the file and DownloadInfo task it uses, and start
 * time and retry count. The constructor leaves every reference null and every number 0, except
 * priority, which is 1, and status, which is -1.
 */
package com.uc.jcore;

public class UCDownloadInfoItem {
    public String url;
    String fileName;
    String mimeType;
    String etag;
    int state;
    byte priority;
    public byte status;
    Object tag;
    DownloadInfo task;
    public String referer;
    public String cookie;
    public int totalSize;
    public int downloadedSize;
    ZFileBase file;
    long startTime;
    int retryCount;

    public UCDownloadInfoItem() {
        this.url = null;
        this.fileName = null;
        this.mimeType = null;
        this.etag = null;
        this.state = 0;
        this.priority = (byte) 1;
        this.status = (byte) -1;
        this.tag = null;
        this.task = null;
        this.referer = null;
        this.cookie = null;
        this.totalSize = 0;
        this.downloadedSize = 0;
        this.file = null;
        this.startTime = 0;
        this.retryCount = 0;
    }
}

/*
 * Holder for a file name with a long offset and size, as given to the constructor.
 */
package com.uc.jcore;

public class UploadInfo {
    public String fileName;
    public long offset;
    public long size;

    public UploadInfo(String fileName, long offset, long size) {
        this.fileName = fileName;
        this.offset = offset;
        this.size = size;
    }
}

/*
 * Downloads one byte segment of a task's file over HTTP and writes it into the shared output file
 * through a RandomAccessFile. In non-ranged mode it streams a single response into the file. In
 * ranged mode it first rewinds the resume point past trailing zero bytes with seekToResume, then
 * issues repeated Range requests whose size grows or shrinks with the measured speed. All segments
 * of a task share one AtomicLong byte counter, and every read loop stops once it reaches the
 * task's total size. The outcome goes to task.onSegmentDone unless cancel has cleared running
 * first.
 */
package com.uc.download.task;

import io.connection.HttpConnection;
import app.util.NetworkUtils;
import com.uc.app.StorageUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadThread2 extends Thread {

    private DownloadTask task;

    private String url;

    /**
     * Constructors narrow an int to byte, so ids above 127 wrap. seekToResume multiplies it by the
     * segment size to find where this thread's segment begins.
     */
    private byte threadId;

    /**
     * Start offset of the segment. seekToResume can move it back, and ranged requests start at
     * from + downloaded.
     */
    private long from;

    /**
     * Used as the inclusive last byte of ranged requests. When end is positive and from has
     * reached it, run finishes at once.
     */
    private long end;

    /**
     * Bytes this thread has written since from. The ranged loop ends when it reaches end - from.
     */
    private long downloaded;

    /**
     * run sets 1 on entry, 2 on completion and -1 after an exception. setState can overwrite it
     * from outside.
     */
    private byte state = 1;

    /**
     * Comes from the constructor. It is reset to 0 each time a block is written, and set to 2 when
     * run fails while storage reports zero free bytes.
     */
    private byte flag = 0;

    /**
     * Byte total for the whole task, shared by all its threads. This thread adds what it writes
     * and subtracts what seekToResume rolls back.
     */
    private AtomicLong sharedCounter;

    private String referer;

    private String method = null;

    private String cookie;

    private boolean ranged = false;

    /**
     * 300 KB (307,200 bytes). The non-ranged loop re-rates its speed only after more than this
     * many bytes.
     */
    private int speedCheckThreshold = 300 * 1024;

    /**
     * Cleared by cancel. Loops test it, and when it is false no completion or failure callback is
     * made.
     */
    private boolean running = true;

    private HttpConnection connection = null;

    private byte[] postData = null;

    private String contentType = null;

    private RandomAccessFile file = null;

    private InputStream inputStream = null;
    
    /**
     * False only while seekToResume runs, so isChecked reports whether the resume scan is in
     * progress. finally restores it if the scan throws.
     */
    private boolean checked = true;

    /**
     * Shifted left by 10 to give buffer sizes in bytes: 8192, 16384 and 32768.
     */
    public static final short[] BLOCK_SIZES_KB = { 8, 16, 32 };

    /**
     * A connection supplied here is used as is. Non-ranged mode skips opening its own, and ranged
     * mode uses it unchanged for the first request.
     */
    public DownloadThread2(DownloadTask task, String url, String referer, String cookie, String method,
            AtomicLong sharedCounter, int threadId, long from, long end, int flag, boolean ranged,
            HttpConnection conn, byte[] postData, String contentType) {
        this.task = task;
        this.url = url;
        this.referer = referer;
        this.cookie = cookie;
        this.method = method;
        this.sharedCounter = sharedCounter;
        this.threadId = (byte) threadId;
        this.from = from;
        this.end = end;
        this.flag = (byte) flag;
        this.ranged = ranged;
        this.connection = conn;
        this.postData = postData;
        this.contentType = contentType;
    }

    /**
     * Leaves connection null, so run opens and configures its own.
     */
    public DownloadThread2(DownloadTask task, String url, String referer, String cookie, String method,
            AtomicLong sharedCounter, int threadId, long from, long end, int flag, boolean ranged, byte[] postData,
            String contentType) {
        this.task = task;
        this.url = url;
        this.referer = referer;
        this.cookie = cookie;
        this.method = method;
        this.sharedCounter = sharedCounter;
        this.threadId = (byte) threadId;
        this.from = from;
        this.end = end;
        this.flag = (byte) flag;
        this.ranged = ranged;
        this.postData = postData;
        this.contentType = contentType;
    }

    /**
     * Close errors are swallowed, and nulling the field makes repeated calls harmless, as when
     * cancel and run's finally both call it.
     */
    private void closeFile() {
        if (file != null) {
            try {
                file.close();
            } catch (Exception e) {
            }
            file = null;
        }
    }
    
    /**
     * Bytes between the recorded resume point and the end of the written data may still be zero.
     * The method scans backwards for the last non-zero byte, resumes just after it, and takes the
     * skipped bytes back off the shared counter.
     */
    private void seekToResume() throws IOException {
        // 若从头下载，则不进行以下操作
        if (this.from == 0) {
            return;
        }

        // 该任务总大小
        long total = task.getTotalSize();
        // 线程个数
        byte segmentCount = task.getSegmentCount();
        // Example: total 10,000,000 with 4 segments gives 2,500,000. Any total under 921,600 uses
        // a fixed 307,200.
        long segmentSize = total >= 921600L ? total / segmentCount : 307200L;
        // Despite the name, this is where this thread's segment starts. Example: threadId 1 with
        // segment size 2,500,000 gives 2,500,000.
        long endOfThread = segmentSize * threadId;

        // 若起始位置已是线程区间起始位置
        if (this.from == endOfThread) {
            file.seek(this.from);
            return;
        }

        // 截断点
        long crossoverPoint = this.from;
        // 所下载文件大小
        long fileLength = file.length();
        // An empty file holds nothing to verify, so the whole segment restarts from its beginning.
        if (fileLength == 0) {
            file.seek(endOfThread);
            // 回退对总下载量的影响
            this.sharedCounter.addAndGet(-(this.from - endOfThread));
            // 更新起始位置
            this.from = endOfThread;
            return;
        }

        // 读取游标，取截断点与文件大小中较小者
        long mark = fileLength;
        // 是否读到线程区间起始位置
        boolean maxSeek = false;
        // Scanning starts at the lower of the resume point and the file length, since bytes past
        // the file's end cannot be read.
        if (crossoverPoint <= fileLength) {
            mark = crossoverPoint;
        }

        while (!maxSeek) {
            // 每次读取8k
            byte[] buf = new byte[BLOCK_SIZES_KB[0] << 10];
            // Example: mark 2,520,000 gives readFrom 2,511,808. A window that would cross the
            // segment start is shrunk to end there, and scanning stops after it.
            long readFrom = mark - buf.length;
            if (readFrom < endOfThread) {
                buf = new byte[(int) (mark - endOfThread)];
                maxSeek = true;
                readFrom = endOfThread;
            }
            // 移动游标
            file.seek(readFrom);
            file.readFully(buf);

            // 从缓冲区末尾开始查找最后一个非零字节
            for (int i = buf.length - 1; i >= 0; i--) {
                if (buf[i] != 0) {
                    // Example: readFrom 2,511,808 with the last non-zero byte at i = 1000 moves
                    // from from 2,520,000 to 2,512,809 and subtracts 7,191 from the counter. A
                    // real data byte equal to zero at the tail is treated as not downloaded.
                    file.seek(i + readFrom + 1);
                    // 回退对总下载量的影响
                    this.sharedCounter.addAndGet(-(this.from - readFrom - i - 1));
                    // 更新起始位置
                    this.from = i + readFrom + 1;
                    return;
                }
            }
            
            // The final window was all zero, so nothing in the segment counts as written.
            if (maxSeek) {
                file.seek(endOfThread);
                // 回退对总下载量的影响
                this.sharedCounter.addAndGet(-(this.from - endOfThread));
                // 更新起始位置
                this.from = endOfThread;
                return;
            }

            mark -= buf.length;

            // The next window would start at or before the segment start, so the segment restarts
            // there.
            if (mark <= endOfThread) {
                file.seek(endOfThread);
                // 回退对总下载量的影响
                this.sharedCounter.addAndGet(-(this.from - endOfThread));
                // 更新起始位置
                this.from = endOfThread;
                return;
            }
        }
    }

    /**
     * Closing the stream and connection from outside makes a blocking read in run throw. Since
     * running is already false, the catch block then sends no failure callback.
     */
    void cancel() {
        setRunning(false);
        interrupt();
        if (connection != null) {
            try {
                connection.close();
            } catch (Exception e) {
            }
            connection = null;
        }

        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (Exception e) {
            }
        }

        closeFile();
    }

    public byte getThreadId() {
        return threadId;
    }

    public long getFrom() {
        return from;
    }

    public long getEnd() {
        return end;
    }

    public long getDownloaded() {
        return downloaded;
    }

    public byte getDownloadState() {
        return state;
    }

    public byte getFlag() {
        return flag;
    }

    public boolean isRanged() {
        return ranged;
    }

    void setPostData(byte[] postData) {
        this.postData = postData;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }
    
    boolean isChecked() {
        return this.checked;
    }
    
    void setState(int state) {
        this.state = (byte) state;
    }

    /**
     * Runs the download on this thread. Every exit path ends in finally, which releases the file,
     * stream and connection and clears the post body.
     */
    public void run() {
        state = 1;
        try {
            // The segment is already complete, so success is reported without opening the file or
            // the network.
            if (from >= end && end > 0) {
                state = 2;
                // 通知任务管理
                task.onSegmentDone(this, true);
                return;
            }
            // The file opens with its pointer at 0, and the non-ranged branch never seeks. That
            // branch therefore writes the response from the start of the file.
            file = new RandomAccessFile(task.getSaveDir() + task.getFileName(), "rw");
            // Starts with the 16 KB buffer. Later speed checks swap it for another size.
            byte[] readBuf = new byte[BLOCK_SIZES_KB[1] << 10];
            if (!ranged) {
                if (connection == null) {
                    connection = HttpUtils.openConnection(url);

                    if (cookie != null && cookie.trim().length() > 0)
                        connection.setRequestProperty("Cookie", cookie.trim());
                    if (referer != null && referer.trim().length() > 0) {
                        connection.setRequestProperty("Referer", referer.trim());
                    }
                    if ("post".equalsIgnoreCase(method) && contentType != null
                            && contentType.trim().length() > 0)
                        connection.setRequestProperty("Content-Type", contentType.trim());

                    // No range is sent here, so the whole resource is requested. Referer is passed
                    // in as well as set as a header above.
                    connection = HttpUtils.openWithRedirects(connection, 0, 0, 0, null, referer, method, postData);
                }

                inputStream = connection.openInputStream();

                int bytesRead = 0;
                long lastCheckTime = System.currentTimeMillis(), now = 0, bytesSinceCheck = 0;
                int readCount = 1;
                // Stops on cancel, on end of stream, or once the task-wide counter reaches the
                // total.
                while (running && task.getTotalSize() > sharedCounter.get() && readCount != -1) {
                    // 确保会取满缓冲区
                    bytesRead = 0;
                    // A single read may return fewer bytes than asked. Looping fills the buffer so
                    // each write is a full block, except the last one before end of stream.
                    do {
                        readCount = inputStream.read(readBuf, bytesRead, readBuf.length - bytesRead);
                        if (-1 == readCount) {
                            break;
                        } else {
                            bytesRead += readCount;
                        }
                    } while (bytesRead != readBuf.length);

                    // With a non-empty buffer, 0 bytes means the stream ended; readCount is -1, so the
                    // loop test then exits.
                    if (bytesRead == 0) {
                        continue;
                    }

                    this.flag = 0;
                    file.write(readBuf, 0, bytesRead);

                    sharedCounter.addAndGet(bytesRead);
                    downloaded += bytesRead;
                    bytesSinceCheck += bytesRead;
                    // Example: 327,680 bytes in 4,000 ms gives v = 81 bytes per ms, which selects
                    // the 32 KB buffer.
                    if (bytesSinceCheck > speedCheckThreshold) {
                        now = System.currentTimeMillis();
                        long elapsed = now - lastCheckTime;
                        if (elapsed <= 0) elapsed = 1;
                        int v = (int) (bytesSinceCheck / elapsed);
                        // Below 33 the buffer drops to 8 KB, or 16 KB on a fast network. An 8 KB
                        // buffer is left as it is.
                        if (v < 33) {
                            if (readBuf.length != BLOCK_SIZES_KB[0] << 10) {
                                if (NetworkUtils.isFastNetwork()) {
                                    readBuf = new byte[BLOCK_SIZES_KB[1] << 10];
                                } else {
                                    readBuf = new byte[BLOCK_SIZES_KB[0] << 10];
                                }
                            }
                        } else if (v < 65) {
                            if (readBuf.length != BLOCK_SIZES_KB[1] << 10) {
                                readBuf = new byte[BLOCK_SIZES_KB[1] << 10];
                            }
                        } else {
                            if (readBuf.length != BLOCK_SIZES_KB[2] << 10) {
                                readBuf = new byte[BLOCK_SIZES_KB[2] << 10];
                            }
                        }
                        lastCheckTime = now;
                        bytesSinceCheck = 0;
                    }

                    // Stops as soon as the task total is reached or this segment's length has been
                    // written.
                    if (task.getTotalSize() == sharedCounter.get() || downloaded == end - from) {
                        break;
                    }
                }
                inputStream.close();
                inputStream = null;
                
                file.close();
                file = null;
                connection.close();
                
                state = 2;
                // 通知任务管理
                if (running) task.onSegmentDone(this, true);
            } else {
                
                // isChecked reads false while the file is scanned and from is adjusted.
                checked = false;
                seekToResume();
                checked = true;

                // 每次连接请求的基本数据量
                final long CONN_DOWN_SIZE = 300 * 1024;
                // 第一次连接
                boolean first = true;
                // 速度因子
                int factor = 1;
                int bytesRead = 0;
                long requestStart = 0, requestEnd = 0;
                long requestBytes = 0;
                int readCount = 1;
                // Each pass is one Range request. The loop ends when the segment is filled, the
                // task total is reached or the thread is cancelled.
                while (running && task.getTotalSize() > sharedCounter.get() && downloaded < (end - from)) {
                    // 请求范围
                    String range = null;
                    // 下载起始位置
                    long from = this.from + downloaded;

                    // 请求结束位置
                    long endTemp = CONN_DOWN_SIZE * factor + from - 1;
                    // 不超过该线程下载区间
                    if (endTemp > end) {
                        endTemp = end;
                    }
                    StringBuffer sb = new StringBuffer();
                    // Example: from 2,512,809, downloaded 0 and factor 1 give
                    // "bytes=2512809-2820008", with the end capped at the segment's end.
                    sb.append("bytes=").append((from)).append('-').append(endTemp);
                    range = sb.toString();

                    // First request without a supplied connection. The Referer header is left to
                    // openWithRedirects.
                    if (connection == null) {
                        connection = HttpUtils.openConnection(url);
                        if (cookie != null && cookie.trim().length() > 0) {
                            connection.setRequestProperty("Cookie", cookie);
                        }
                        if ("post".equalsIgnoreCase(method) && contentType != null && contentType.trim().length() > 0)
                            connection.setRequestProperty("Content-Type", contentType);

                        connection = HttpUtils.openWithRedirects(connection, 0, 0, 0, range, referer, method,
                                postData);
                        // Keeps the final URL and cookie after redirects, so later requests go
                        // straight to them.
                        url = connection.getURL();
                        cookie = connection.getRequestProperty("Cookie");
                    } else if (!first) {
                        HttpConnection conn = HttpUtils.openConnection(url);
                        String val = connection.getRequestProperty("Cookie");
                        if (val != null && val.trim().length() > 0) {
                            conn.setRequestProperty("Cookie", val);
                        }
                        val = contentType;
                        if ("post".equalsIgnoreCase(method) && contentType != null && contentType.trim().length() > 0)
                            conn.setRequestProperty("Content-Type", val);

                        connection.close();
                        connection = HttpUtils.openWithRedirects(conn, 0, 0, 0, range, referer, method, postData);
                        url = connection.getURL().toString();
                        cookie = connection.getRequestProperty("Cookie");
                   }

                    first = false;
                    int responseCode = connection.getResponseCode();
                    // Only a partial-content reply matches the requested range. Any other code
                    // goes to the failure path through the catch block.
                    if (responseCode != 206) {
                    	 throw new IOException("response code is not 206 error.");
                    }
                    inputStream = connection.openInputStream();
                    bytesRead = 0;
                    requestStart = System.currentTimeMillis();
                    // Lets the bytes of this request alone be measured for the speed rating below.
                    long downloadedBefore = downloaded;

                    readCount = 1;
                    while (running && task.getTotalSize() > sharedCounter.get() && readCount != -1) {
                        // 确保会取满缓冲区
                        bytesRead = 0;
                        do {
                            readCount = inputStream.read(readBuf, bytesRead, readBuf.length - bytesRead);
                            if (-1 == readCount) {
                                break;
                            } else {
                                bytesRead += readCount;
                            }
                        } while (bytesRead != readBuf.length);

                        if (bytesRead != 0) {
                            file.write(readBuf, 0, bytesRead);
                            this.flag = 0;
                            // Bytes already written are not counted after a cancel, which leaves
                            // the shared total unchanged.
                            if (!running) {
                                break;
                            }
                            sharedCounter.addAndGet(bytesRead);
                            downloaded += bytesRead;

                            if (task.getTotalSize() == sharedCounter.get()) {
                                break;
                            }
                        }
                    }
                    requestEnd = System.currentTimeMillis();
                    requestBytes = downloaded - downloadedBefore;
                    long v = requestEnd - requestStart;
                    if (v <= 0) {
                        v = 1;
                    }
                    // Example: 307,200 bytes in 5,000 ms gives v = 61, so factor 2 and a 16 KB
                    // buffer, and the next request asks for 614,400 bytes.
                    v = (int) (requestBytes / v);
                    // On a slow rating, a fast network still gets factor 2 with 16 KB, unless the
                    // buffer is already 8 KB.
                    if (v < 33) {
                        factor = 1;
                        if (readBuf.length != BLOCK_SIZES_KB[0] << 10) {
                            if (NetworkUtils.isFastNetwork()) {
                                factor = 2;
                                readBuf = new byte[BLOCK_SIZES_KB[1] << 10];
                            } else {
                                readBuf = new byte[BLOCK_SIZES_KB[0] << 10];
                            }
                        }
                    } else if (v < 65) {
                        factor = 2;
                        if (readBuf.length != BLOCK_SIZES_KB[1] << 10) {
                            readBuf = new byte[BLOCK_SIZES_KB[1] << 10];
                        }
                    } else {
                        factor = 3;
                        if (readBuf.length != BLOCK_SIZES_KB[2] << 10) {
                            readBuf = new byte[BLOCK_SIZES_KB[2] << 10];
                        }
                    }
                    inputStream.close();
                }
                if (connection != null) {
                    connection.close();
                }
                file.close();
                file = null;
                state = 2;
                if (running) {
                    // 通知任务管理
                    task.onSegmentDone(this, true);
                }
            }
        } catch (Exception e) {
            // Failures set state -1. A cancelled thread reports nothing.
            state = -1;
            if (running) {
                // Zero free storage is marked in flag so the task can tell this failure apart from
                // others.
                if (StorageUtil.getAvailableBytes() == 0) {
                    flag = 2;
                }
                // 通知任务管理
                task.onSegmentDone(this, false);
            }
        } finally {
            closeFile();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception e) {
                }
                inputStream = null;
            }
            if (connection != null) {
                try {
                    connection.close();
                } catch (Exception e) {
                }
                connection = null;
            }
            // The request body is dropped after each run, so it must be set again with setPostData
            // to be sent by a later run.
            postData = null;
            checked = true;
        }
    }

    void setContentType(String contentType) {
        this.contentType = contentType;
    }

    void setMethod(String method) {
        this.method = method;
    }

    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("DownloadThread [url=");
        builder.append(url);
        builder.append(", threadId=");
        builder.append(threadId);
        builder.append(", from=");
        builder.append(from);
        builder.append(", end=");
        builder.append(end);
        builder.append(", taskSeq=");
        // Only the integer value of the task id is shown.
        builder.append((int)task.getTaskId());
        builder.append("]");
        return builder.toString();
    }

    public String getCookie() {
        return cookie;
    }
}

/*
 * Runs the start-up phase of a DownloadTask on its own thread. It probes the server with a ranged
 * request for the first chunk and learns from the reply whether the download can resume and how
 * large it is. It then prepares the save directory and file and starts DownloadThread2 workers for
 * one or more byte ranges. Task fields such as state, resultCode, segments, segmentCount and
 * blockSize are written here for the workers and the manager, which is told of the new state and
 * asked to save it. Any failure or unexpected reply ends in the error state.
 */
package com.uc.download.task;

import io.connection.HttpConnection;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

class DownloadThread extends Thread {

    final DownloadTask task;

    DownloadThread(DownloadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        // The state stays connecting until a reply is accepted or the error tail below runs.
        task.state = DownloadTask.STATE_CONNECTING;
        HttpConnection c = null;
        int i = 0;
        try {
            c = HttpUtils.openConnection(task.url);
            // task.referer is sent as the Referer and task.cookie as the Cookie header.
            if ((task.referer != null)
                    && (task.referer.trim().length() > 0)) {
                c.setRequestProperty("Referer", task.referer
                        .trim());
            }
            if ((task.cookie != null)
                    && (task.cookie.trim().length() > 0)) {
                c.setRequestProperty("Cookie",
                        task.cookie.trim());
            }
            // Content-Type is sent only for POST requests with a non-blank type.
            if ((task.contentType != null)
                    && ((task.contentType.trim().length() > 0))
                    && ("post".equalsIgnoreCase(task.method))) {
                c.setRequestProperty("Content-Type",
                        task.contentType.trim());
            }
            // first try a ranged request to learn whether the server can resume
            String range = "bytes=" + i + '-'
                    + (HttpUtils.CHUNK_SIZE - 1);
            // i is still 0, so the Range asks for bytes 0 to CHUNK_SIZE - 1, and the zero counters
            // start openWithRedirects with no retries, redirects or repeat fetches used.
            c = HttpUtils.openWithRedirects(c, 0, 0, 0, range,
                    task.referer, task.method, task.postData);
            // A null result comes from exhausted retries or redirects, or a 206 without a usable
            // total. The request is then repeated with the same task headers but no Range header.
            if (c == null) {
                c = HttpUtils.openConnection(task.url);
                if ((task.referer != null)
                        && (task.referer.trim().length() > 0)) {
                    c.setRequestProperty("Referer", task.referer
                            .trim());
                }
                if ((task.cookie != null)
                        && (task.cookie.trim().length() > 0)) {
                    c.setRequestProperty("Cookie",
                            task.cookie.trim());
                }
                if (("post".equalsIgnoreCase(task.method))
                        && (task.contentType != null)
                        && (task.contentType.trim().length() > 0)) {
                    c.setRequestProperty("Content-Type",
                            task.contentType.trim());
                }
                c = HttpUtils.openWithRedirects(c, 0, 0, 0, null,
                        task.referer, task.method, task.postData);
            }
            // If the second attempt also gives null, control reaches the error state below.
            if (c != null) {
                int rcode = c.getResponseCode();
                // A 206 reply shows range support and carries the total in Content-Range; any
                // other reply falls back to the Content-Length read by the task.
                if (206 == rcode) {
                    task.resumable = true;
                    task.totalSize = HttpUtils.getRangeTotal(c);

                } else {
                    task.resumable = false;
                    task.totalSize = task.readContentLength(c);
                }
                // saveDir is joined to fileName by plain concatenation, so it needs a trailing
                // separator. A missing directory is only created, while in an existing one any
                // earlier file of that name is replaced by an empty one.
                File destDir = new File(task.saveDir);
                if (destDir.exists() == false) {
                    destDir.mkdirs();
                } else {
                    File output = new File(task.saveDir
                            + task.fileName);
                    if (output.exists()) {
                        output.delete();
                    }
                    output.createNewFile();
                }
                // For a 200 or 206 reply, sizes up to one chunk, including non-positive totals, use
                // a single segment covering 0 to totalSize-1.
                if (((206 == rcode) || (200 == rcode))
                        && (task.totalSize <= HttpUtils.CHUNK_SIZE)) {
                    // Shrinking to one segment hands the surplus oldCount - 1 thread slots back to
                    // the manager, so 3 segments release 2.
                    int oldCount = task.segmentCount;
                    if (task.segmentCount != 1) {
                        task.segmentCount = 1;
                    }
                    task.segments = new DownloadThread2[task.segmentCount];
                    // The worker gets the open connection c, so it reads the reply already
                    // fetched. Its cookie is the one on c, which after a redirect or retry was
                    // built by copyCookies rather than taken from task.cookie.
                    DownloadThread2 dt = new DownloadThread2(task,
                            c.getURL(), task.referer, c
                                    .getRequestProperty("Cookie"),
                            task.method, task.downloadedBytes, 0, 0L,
                            task.totalSize - 1, 0, 206 == rcode, c,
                            task.postData, task.contentType);
                    task.segments[0] = dt;
                    if ((oldCount != 1) && (task.manager != null)) {
                        task.manager.releaseThreads(task, oldCount - 1);
                    }
                    task.state = DownloadTask.STATE_RUNNING;
                    // resultCode records resumability: -2 when the server answered the range with
                    // 206, -1 otherwise.
                    if (task.resumable) {
                        task.resultCode = -2;
                    } else {
                        task.resultCode = -1;
                    }
                    dt.start();
                    if (task.manager != null) {
                        task.manager.notifyStateChanged(task);
                        task.manager.saveState();
                    }
                    // Returning here skips the error tail below.
                    return;
                } else if (206 == rcode) {
                    // segmentCount decides the split. With 2 segments, a total over 2 * CHUNK_SIZE
                    // is halved; otherwise the first segment takes CHUNK_SIZE and the second takes
                    // the rest.
                    switch (task.segmentCount) {
                        case 1:
                            task.segments = new DownloadThread2[task.segmentCount];
                            task.blockSize = (int) task.totalSize;

                            break;

                        case 2:
                            if (task.totalSize > HttpUtils.CHUNK_SIZE * 2) {
                                task.segments = new DownloadThread2[task.segmentCount];
                                task.blockSize = (int) (task.totalSize / task.segmentCount);
                            } else {
                                task.segments = new DownloadThread2[task.segmentCount];
                                task.blockSize = HttpUtils.CHUNK_SIZE;

                            }
                            break;
                        // With 3 segments, a total of at least 3 * CHUNK_SIZE is split in thirds.
                        // Between 2 and 3 chunks, the first two segments take CHUNK_SIZE each. At
                        // or below 2 chunks, only 2 segments are used and one thread slot is
                        // released.
                        case 3:
                            if (task.totalSize >= HttpUtils.CHUNK_SIZE * 3) {
                                task.segments = new DownloadThread2[task.segmentCount];
                                task.blockSize = (int) (task.totalSize / task.segmentCount);
                            } else if (task.totalSize > HttpUtils.CHUNK_SIZE * 2) {

                                task.segments = new DownloadThread2[task.segmentCount];
                                task.blockSize = HttpUtils.CHUNK_SIZE;

                            } else {

                                task.segmentCount = 2;
                                task.segments = new DownloadThread2[task.segmentCount];
                                task.blockSize = HttpUtils.CHUNK_SIZE;
                                if (task.manager != null) {
                                    task.manager.releaseThreads(task, 1);
                                }

                            }
                            break;

                        default:
                            break;
                    }
                    // Segment i covers blockSize * i to blockSize * (i + 1) - 1, and the last
                    // stretches to totalSize - 1: 1,000,000 bytes in 3 segments give blockSize
                    // 333333 and ranges 0-333332, 333333-666665 and 666666-999999.
                    for (i = 0; i < task.segmentCount; i++) {
                        long e = (long) task.blockSize * (i + 1) - 1;
                        if (i == (task.segmentCount - 1)) {
                            e = task.totalSize - 1L;
                        }
                        DownloadThread2 dt;
                        // the first segment reuses the open connection
                        if (i == 0) {
                            dt = new DownloadThread2(task, c.getURL(),
                                    task.referer, c
                                            .getRequestProperty("Cookie"),
                                    task.method, task.downloadedBytes, i,
                                    (long) task.blockSize * i, e, 0, true, c,
                                    task.postData, task.contentType);
                        } else {
                            dt = new DownloadThread2(task, c.getURL(),
                                    task.referer, c
                                            .getRequestProperty("Cookie"),
                                    task.method, task.downloadedBytes, i,
                                    (long) task.blockSize * i, e, 0, true,
                                    task.postData, task.contentType);
                        }
                        task.segments[i] = dt;
                    }
                    task.state = DownloadTask.STATE_RUNNING;
                    task.resultCode = -2;
                    // All workers are created before any starts, so segments is complete by the
                    // time they run.
                    for (i = 0; i < task.segmentCount; i++) {
                        task.segments[i].start();
                    }
                    if (task.manager != null) {
                        task.manager.notifyStateChanged(task);
                        task.manager.saveState();
                    }
                    return;
                } else if (200 == rcode) {
                    // A 200 reply means the Range was not honoured, so one non-resumable segment
                    // reads the whole body from the open connection, whatever segmentCount was.
                    int oldCount = task.segmentCount;
                    if (task.segmentCount != 1) {
                        task.segmentCount = 1;
                    }
                    task.segments = new DownloadThread2[task.segmentCount];
                    DownloadThread2 dt = new DownloadThread2(task,
                            c.getURL(), task.referer, c
                                    .getRequestProperty("Cookie"),
                            task.method, task.downloadedBytes, 0, 0L,
                            task.totalSize - 1, 0, false, c, task.postData,
                            task.contentType);
                    task.segments[0] = dt;
                    if ((oldCount != 1) && (task.manager != null)) {
                        task.manager.releaseThreads(task, oldCount - 1);
                    }
                    task.state = DownloadTask.STATE_RUNNING;
                    task.resultCode = -1;
                    dt.start();
                    if (task.manager != null) {
                        task.manager.notifyStateChanged(task);
                        task.manager.saveState();
                    }
                    return;
                } else {
                    // Any other status closes the connection and ends in the error state.
                    c.close();
                }
            }
        } catch (FileNotFoundException ex1) {
            // Each failure closes the connection if one was opened, ignores errors from close and
            // falls through to the error state.
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ex2) {
                }
            }
        } catch (IOException e1) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ex1) {
                }
            }
        } catch (Exception ex1) {
            if (c != null) {
                try {
                    c.close();
                } catch (Exception ex2) {
                }
            }
        }
        // Reached only when no workers were started: the task is marked failed, its state saved,
        // all segmentCount thread slots released and listeners told, and notified is set last.
        task.state = DownloadTask.STATE_ERROR;
        task.resultCode = DownloadTask.RESULT_ERROR;
        if (task.manager != null) {
            task.manager.saveState();
            task.manager.releaseThreads(task, task.segmentCount);
            task.manager.notifyStateChanged(task);
        }
        task.notified = true;
    }
}

package com.uc.download.task;

/**
 * Callbacks that report a download task's lifecycle and progress.
 */
public interface DownloadListener2 {

    void onStart(DownloadTask task);

    void onSegmentStart(DownloadTask task, int segment);

    void onError(DownloadTask task);

    void onComplete();

    void onStop(DownloadTask task);

    void onResume(DownloadTask task);

    void onProgress(DownloadTask task);

    /** Redraws the task list; called after each speed sample. */
    void refresh();

}

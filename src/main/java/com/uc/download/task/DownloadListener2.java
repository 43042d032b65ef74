package com.uc.download.task;

/**
 * Callbacks that report a download task's lifecycle and progress.
 */
public interface DownloadListener2 {

    /** Percent done, reported every five seconds while the task runs. */
    void onProgress(DownloadTask task, int percent);

    void onError(DownloadTask task);

    void onComplete(DownloadTask task);

    void onStop(DownloadTask task);

    void onResume(DownloadTask task);

    void onProgress(DownloadTask task);

    /** Redraws the task list; called after each speed sample. */
    void refresh();

}

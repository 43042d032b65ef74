/*
 * Callbacks reporting progress, completion, failure and information for a URL and a local path.
 */
package com.uc.browser2;

public interface EventListener {
    /**
     * done and total give the progress of the transfer for the given url and path.
     */
    public void onProgress(String url, String path, int done,
            int total);

    public void onComplete(String url, String path);

    public void onFailure(String url, String path);

    public void onInfo(String url, String path);
}

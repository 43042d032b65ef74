/*
 * Listener told when a download starts, as progress advances against a total, and when it
 * completes.
 */
package com.uc.jcore;

public interface NetworkEngine$DownloadProgressCallback {
	void onDownloadStart(String url, String fileName);
	void onDownloadProgress(String url, String fileName, int progress, int total);
	void onDownloadComplete(String url, String fileName);
}

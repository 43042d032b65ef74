/*
 * Gives the UI one object for the download feature: nearly every method forwards straight to the
 * JUCCore singleton, so downloads, icons, backgrounds and list state all live in the core, not
 * here. The only local state is the file name and path. These stay null until loadFileInfo finds
 * file info in the core and copies both, and the two getters then return those copies.
 * startDownloads adds one step of its own, reading the download directory from settings before
 * passing it on. openWindow turns the core's numeric window id into an ExWebWindow handle.
 */
package com.uc.jcoreshell;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;

public class ModelDownload {
    /**
     * Filled only by loadFileInfo; a failed load leaves the previous value in place rather than
     * clearing it.
     */
    private String fileName = null;
    private String filePath = null;

    public String getFileName () {
        return fileName;
    }

    public String getFilePath () {
        return filePath;
    }

    public void reset () {
    }

    public void restartAll () {
        JUCCore.getInstance().restartAllDownloads();
    }

    public void sync () {
        JUCCore.getInstance().syncDownloads();
    }

    public void dismiss () {
        JUCCore.getInstance().dismissDownload();
    }

    public void setIconResource (int iconType, Resources resource, int resourceId) {
        JUCCore.getInstance().setDownloadIconResource(iconType, resource, resourceId);
    }

    public void setIconBitmap (int iconType, Bitmap bitmap) {
        JUCCore.getInstance().setDownloadIconBitmap(iconType, bitmap);
    }

    public void setTopBackground (GradientDrawable gsBackground) {
        JUCCore.getInstance().setDownloadTopBackground(gsBackground);
    }

    public void setBottomBackground (GradientDrawable gsBackground) {
        JUCCore.getInstance().setDownloadBottomBackground(gsBackground);
    }

    public void setAutoDownload (boolean flag) {
        JUCCore.getInstance().setAutoDownload(flag);
    }

    public void stopAll () {
        JUCCore.getInstance().stopAllDownloads();
    }

    public void cancelAll () {
        JUCCore.getInstance().cancelAllDownloads();
    }

    public void refresh () {
        JUCCore.getInstance().refreshDownloads();
    }

    public void setPosition (int x, int y, int anchor) {
        JUCCore.getInstance().setDownloadPosition(x, y, anchor);
    }

    public boolean hasDownload (String filePath) {
        return JUCCore.getInstance().hasDownload(filePath);
    }

    public void removeDownload (String filePath) {
        JUCCore.getInstance().removeDownload(filePath);
    }

    public void startDownloads (String[] preDowloads) {
        // The path is read from settings on each call, so a change to PREF_DOWNLOAD_PATH made
        // through ModelSetting takes effect for the next batch without any reset here.
        String downloadPath = JUCCore.getInstance().getSettings().getSettingValue(ModelSetting.PREF_DOWNLOAD_PATH);
        JUCCore.getInstance().startDownloads(preDowloads, downloadPath);
    }

    public boolean isDownloaded (String fileName) {
        return JUCCore.getInstance().isDownloaded(fileName);
    }

    public String getDownloadPath (String fileName) {
        return JUCCore.getInstance().getDownloadPath(fileName);
    }

    public void clearDownloads () {
        JUCCore.getInstance().clearDownloads();
    }

    public void flush () {
        JUCCore.getInstance().flushDownloads();
    }

    public int getDownloadCount () {
        return JUCCore.getInstance().getDownloadCount();
    }

    public String getDownloadTitle () {
        return JUCCore.getInstance().getDownloadTitle();
    }

    public String getDownloadUrl () {
        return JUCCore.getInstance().getDownloadUrl();
    }

    public String getDownloadDirectory () {
        return JUCCore.getInstance().getDownloadDirectory();
    }

    public byte getDownloadState () {
        return JUCCore.getInstance().getDownloadState();
    }

    public byte getDownloadPriority () {
        return JUCCore.getInstance().getDownloadPriority();
    }

    public void setPaused (boolean paused) {
        JUCCore.getInstance().setDownloadPaused(paused);
    }

    public void setNotifyEnabled (boolean enable) {
        JUCCore.getInstance().setDownloadNotifyEnabled(enable);
    }

    /**
     * Returns false and leaves both fields unchanged when the core reports no file info; only on
     * true are name and path refreshed together, so callers should check the result before
     * trusting the getters.
     */
    public boolean loadFileInfo () {
        boolean ret = false;
        if (JUCCore.getInstance().hasDownloadFileInfo()) {
            fileName = JUCCore.getInstance().getDownloadFileName();
            filePath = JUCCore.getInstance().getDownloadFilePath();
            ret = true;
        }
        return ret;
    }

    public void openDownloadManager() {
        JUCCore.getInstance().openDownloadManager();
    }

    public ExWebWindow openWindow(JUCClientListener listener) {
        // Asks the core for a window of type 1 with no URL, unlike ModelJUCWeb.openUrlInWindow,
        // which passes type 0 with a URL; the returned id is wrapped without being checked.
        int windowId = JUCCore.getInstance().createWindow(1, null, listener, -1, false);
        return new ExWebWindow(windowId);
    }
}

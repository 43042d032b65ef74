/*
 * Lets a web page pick a local file and read it back as Base64. chooseFile and fileUpload store
 * the JavaScript callback name and send message 113 to ModelBrowser, with argument 1 or 2
 * respectively, and this object. The chosen file arrives in onFileChosen, which records its name,
 * size and upper-cased extension, reads and encodes its bytes, and then calls the page callback.
 * getFileContent hands the content over once and clears it.
 */
package com.uc.browser;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class UzoneFileUpload {

    private ActivityBrowser activity;
    private WebView webView;
    private String callbackName;
    private String name;
    private String fileContent;
    private String type;
    private int fileSize;
    private File file;

    public UzoneFileUpload(ActivityBrowser activityBrowser, WebView wv) {
        activity = activityBrowser;
        webView = wv;
    }

    /**
     * Returns null without reading when the file is 800000 bytes or larger, or not smaller than
     * the free heap measured right after a GC request. For example, a 900000-byte file is refused.
     * A read error also gives null and shows a toast.
     */
    private byte[] readFileBytes(File f) {
        long len = f.length();

        System.gc();
        // freeMemory is the unused part of the current heap, not the heap limit.
        long maxMemory = Runtime.getRuntime().freeMemory();
        if (len >= 800000 || len >= maxMemory) {
            return null;
        }
        FileInputStream fis = null;
        byte[] buf = null;
        try {
            fis = new FileInputStream(f);
            buf = new byte[(int) len];
            fis.read(buf, 0, (int) len);
            fis.close();
        } catch (Exception ex) {
            buf = null;
            Toast.makeText(activity, R.string.upload_read_failed, Toast.LENGTH_LONG).show();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ex) {
                    Toast.makeText(activity, R.string.upload_read_failed, Toast.LENGTH_LONG).show();
                }
            }
        }
        return buf;
    }

    public void chooseFile(String callback) {
        callbackName = callback;
        if (ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().sendMessage(113, 1, this);
        }
    }

    public void fileUpload(String callback) {
        callbackName = callback;
        if (ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().sendMessage(113, 2, this);
        }
    }

    public String getFileContent() {
        // The Base64 string can be read once and is then released, followed by a GC request.
        final String tmp = fileContent;
        fileContent = null;
        System.gc();
        return tmp;
    }

    public String getFileName() {
        return name;
    }

    public int getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return type;
    }

    public void onFileChosen(Object obj) {
        Intent data = (Intent) obj;
        // A null intent or missing extras does nothing, and the page callback is not called.
        if (data != null) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                String filePath = extras.getString("choose_file_path");
                String fileName = extras.getString("choose_file_name");
                file = new File(filePath + "/" + fileName);
                name = fileName;
                // The size comes from File.length cast to int, so a missing file gives 0.
                fileSize = (int) file.length();
                // The type is everything after the first dot, upper-cased: "photo.tar.gz" gives
                // "TAR.GZ". With no dot, indexOf returns -1, so the whole name is used: "readme"
                // gives "README".
                type = fileName.subSequence(fileName.indexOf(".") + 1, fileName.length()).toString().toUpperCase();
                // Name, size and type are set from the File even when readFileBytes refuses or
                // fails to read it.
                fileContent = UCImageCoder.encodeBase64(readFileBytes(file));
                webView.loadUrl("javascript:" + callbackName + "()");
            }
        }
    }

}

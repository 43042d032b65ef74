/*
 * Lets a web page take a photo and read it back as Base64. takePhoto stores the JavaScript
 * callback name and sends message 113 with argument 0 and this object to ModelBrowser. The camera
 * result later arrives in onPhotoResult, which encodes the "buffer" bytes from the intent extras
 * and records a generated name and the byte size. It then calls the page callback, and the page
 * pulls the values through the getters.
 */
package com.uc.browser;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.Toast;

import com.uc.page.PageManager;

public class UzoneCamera {

    private ActivityBrowser activity;
    private WebView webView;
    private String callbackName;
    private String name;
    private String fileContent;
    private String type = "JPEG";
    private int fileSize;

    public UzoneCamera(ActivityBrowser activityBrowser, WebView wv) {
        activity = activityBrowser;
        webView = wv;
    }

    private String generateFileName() {
        // UC_Photo_001 .. UC_Photo_999, wrapping around
        final String prefix = "UC_Photo_";
        // The page index wraps modulo 1000, and 0 is bumped to 1. Index 1007 gives 7, which
        // becomes "UC_Photo_007", and index 2000 gives 0, which becomes "UC_Photo_001".
        int number = PageManager.getInstance().getCurrentIndex() % 1000;
        if (number == 0) {
            number = 1;
        }
        if (number < 100) {
            if (number < 10) {
                return prefix + "00" + number;
            }
            return prefix + "0" + number;
        }
        return prefix + number;
    }

    public void takePhoto(String callback) {
        callbackName = callback;
        if (ModelBrowser.peekInstance() != null) {
            ModelBrowser.peekInstance().sendMessage(113, 0, this);
        }
    }

    public void onPhotoResult(Object obj) {
        Intent data = (Intent) obj;
        // A null intent or missing extras does nothing, and the page callback is not called.
        if (data != null) {
            try {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    byte[] bytes = extras.getByteArray("buffer");
                    String base64Str = UCImageCoder.encodeBase64(bytes);
                    name = generateFileName();
                    fileContent = base64Str;
                    fileSize = bytes.length;
                    // The callback runs only after name, content and size are set, so the page's
                    // getters see the new photo.
                    webView.loadUrl("javascript:" + callbackName + "()");
                }
            } catch (Exception ex) {
                // Any failure while reading or encoding shows a toast and skips the callback,
                // leaving the earlier values in place.
                Toast.makeText(activity, R.string.camera_failed, Toast.LENGTH_LONG).show();
            }
        }
    }

    public String getFileName() {
        return name;
    }

    public String getFileType() {
        return type;
    }

    public String getFileContent() {
        // The Base64 string can be read once and is then released, followed by a GC request
        // because the string can be large.
        final String tmp = fileContent;
        fileContent = null;
        System.gc();
        return tmp;
    }

    public int getFileSize() {
        return fileSize;
    }
}

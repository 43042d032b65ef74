package com.uc.browser;

import android.graphics.Bitmap;

public interface UcCamera$CALLBACK_CAPTURE {
    /**
     * Receives null when decoding or scaling the JPEG failed.
     */
    public void onPictureCaptured(Bitmap bmp);

    public void onShutter();
}

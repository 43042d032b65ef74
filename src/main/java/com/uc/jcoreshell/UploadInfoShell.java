/*
 * Exposes UploadInfo's constructor to this package only, passing all three arguments unchanged.
 */
package com.uc.jcoreshell;

import com.uc.jcore.UploadInfo;

public class UploadInfoShell extends UploadInfo {
    UploadInfoShell(String filepath, long boundarySize, long maxFileSize) {
        super(filepath, boundarySize, maxFileSize);
    }
}

/*
 * Plain mutable record for one link; siteImage is filled by ModelMainPage.parseSiteImage.
 */
package com.uc.jcoreshell;

import android.graphics.Bitmap;

public class URLItem {
    public String url;
    public String title;
    public Bitmap icon;
    public String siteImage; // 站点图片文件名
    public boolean selected = false;
    public int downloadFlag;
    public int imageHash;
    /**
     * -1 matches the type that ModelOftenHistory.addOften passes.
     */
    public byte type = -1;

    public URLItem() {
    }

}

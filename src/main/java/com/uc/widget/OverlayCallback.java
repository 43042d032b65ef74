/*
 * Two callbacks, one for when an overlay is shown and one for when it is hidden.
 */
package com.uc.widget;

public interface OverlayCallback {
    void onOverlayShown();

    void onOverlayHidden();
}

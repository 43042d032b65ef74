/*
 * Deferred preview start that UcCamera$PreviewDisplay posts while its surface is not usable. It
 * goes back through the controller so the opened check applies again, and any throwable is
 * dropped.
 */
package com.uc.browser;

class UcCamera$PreviewDisplay$1 implements Runnable {
    final UcCamera$PreviewDisplay display;
    
    UcCamera$PreviewDisplay$1(UcCamera$PreviewDisplay display) {
        this.display = display;
    }
    
    @Override
    public void run() {
        try {
            display.camera.controller.startPreview();
        } catch (Throwable e) {
        }
    }
}

/*
 * Background thread that counts down the bar's shared hideCountdown in 325 ms steps and posts
 * message 1 to the bar once the count drops below zero.
 */
package com.uc.browser;

class ViewControlBarFullScreen$TickThread extends Thread {
    final ViewControlBarFullScreen screen;

    ViewControlBarFullScreen$TickThread(ViewControlBarFullScreen screen) {
        super();
        this.screen = screen;
    }

    // Counts the auto-hide delay down and hides the bar once it runs out
    @Override
    public void run() {
        // Starting from 2500, the eighth step reaches -100 (2500 - 8*325), which triggers the
        // post. Any reset of hideCountdown by the bar while this loop runs extends it, and setting
        // it to -1 ends it at the next check.
        while (screen.hideCountdown >= 0) {
            screen.hideCountdown -= 325;
            if (screen.hideCountdown < 0) {
                screen.postMessage(1);
                // Setting the count to -1 makes the hide post happen once and ends the loop after
                // this sleep.
                screen.hideCountdown = -1;
            }
            try {
                Thread.sleep(325L);
            } catch (InterruptedException ignored) {
            }
        }
    }
}

/*
 * Callback by which a ControlBar asks its host to redraw it, always for the whole bar.
 */
package com.uc.widget;

public interface RepaintListener {
        /**
         * 通知控制条重画
         */
        void onRepaint();
}

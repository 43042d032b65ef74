/*
 * Asks the JUCCore singleton whether a URL's statistics were already reported.
 */
package com.uc.jcoreshell;

public class ModelStatistics {
    public boolean isReported(String url) {
        return JUCCore.getInstance().isStatisticsReported(url);
    }
}

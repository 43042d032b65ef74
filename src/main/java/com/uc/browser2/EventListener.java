package com.uc.browser2;

public interface EventListener {
    public void reportEvent(String url, String path, int done,
            int total);

    public void onError(String url, String path);

    public void onWarning(String url, String path);

    public void onInfo(String url, String path);
}

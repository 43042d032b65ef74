package com.uc.browser2;

public interface EventListener {
    public void reportEvent(String str1, String str2, int paramInt1,
            int paramInt2);

    public void onError(String str, String str2);

    public void onWarning(String str, String str2);

    public void onInfo(String str, String str2);
}

package com.uc.browser;

/**
 * 系统自动生成，保存所有资源的顶级索引
 */
public final class R {
}

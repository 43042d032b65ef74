/*
 * Holds the string keys for browser preferences and forwards reads, writes, resets and apply calls
 * to the JUCCore singleton, which owns the stored values. Keys are plain strings, so any value can
 * be passed to getSettingValue or setSetting, and the core decides what it accepts.
 * ModelDownload.startDownloads reads PREF_DOWNLOAD_PATH through getSettingValue, so stored
 * settings feed straight into download calls. No state is kept in this class, and each method
 * reads the singleton afresh.
 */
package com.uc.jcoreshell;

/**
 * 业务逻辑层-Setting
 */
public class ModelSetting {
    /**
     * Keys with the uc_pref_ prefix, plus PREF_FULL_SCREEN, whose string omits pref, name browser
     * preferences; values cross this class only as Strings.
     */
    public static final String PREF_BROWSER_MODEL = "uc_pref_browser_model";
    public static final String PREF_USER_AGENT = "uc_pref_user_agent";
    public static final String PREF_FOLDING_MODE = "uc_pref_folding_mode";
    public static final String PREF_TEXT_SIZE = "uc_pref_textsize";// 文字大小
    public static final String PREF_POPUP_INFO = "uc_pref_popupinfo";
    public static final String PREF_PICTURE_QUALITY = "uc_pref_picture_quality";
    public static final String PREF_WORD_SUBSECTION = "uc_pref_word_subsection"; // 文字分段
    public static final String PREF_AUTO_LANDSCAPE = "uc_pref_auto_landscape"; // 自动转向
    public static final String PREF_ENABLE_JS = "uc_pref_enablejs"; // 开启javascript
    public static final String PREF_FIT_SCREEN = "uc_pref_fit_screen";// 适应屏幕
    public static final String PREF_FULL_SCREEN = "uc_full_screen";
    public static final String PREF_WAP_TRANSIT = "uc_pref_wap_transit";
    public static final String PREF_PROXY_SERVER = "uc_pref_proxy_server";
    public static final String PREF_USE_PREREAD_OFFICIAL = "uc_pref_usepreread_official";
    public static final String PREF_DOWNLOAD_PATH = "uc_pref_download_path";// 下载路径
    public static final String PREF_SAVE_PSW = "uc_pref_save_psw";// 是否保存密码
    public static final String PREF_CLEAR_PSW = "uc_pref_clear_psw";// 清除保存密码
    public static final String PREF_NIGHT_MODE_BRIGHTNESS = "uc_pref_night_mode_brightness";
    public static final String PREF_PAGE_UP_DOWN_LOCATION = "uc_pref_page_up_down_location";
    public static final String PREF_SAVE_PSW_JUC = "uc_pref_save_psw_juc";// 是否保存密码
    public static final String PREF_NOVEL_MODE = "uc_pref_novel_mode";// 小说模式
    public static final String PREF_ENABLE_SOUND = "uc_pref_enable_sound";// 声音提示

    /**
     * These keys lack the uc_ prefix, and several name tip flags; like the others, they are only
     * strings handed to the core.
     */
    public static final String TEXT_SIZE = "text_size";// 字体大小
    public static final String SHOULD_CREATE_SHORTCUT = "should_create_shortcut";// 是否创建快捷方式
    public static final String SHOULD_SHOW_NIGHTMODE_TIPS = "should_show_nightmode_tips";// 夜间模式提示
    public static final String SHOULD_SHOW_ZOOM_MODE_TIPS = "should_show_zoom_mode_tips";// 缩放模式提示
    public static final String SHOULD_SHOW_NOVEL_MODE_TIPS = "should_show_novel_mode_tips";// 小说模式提示
    public static final String SHOULD_SHOW_PAGE_UP_DOWN_MODE_TIPS = "should_show_page_up_down_mode_tips";//翻页模式提示
    
    /**
     * 获取配置项的值
     */
    public String getSettingValue(String key) {
        return JUCCore.getInstance().getSettingValue(key);
    }

    /**
     * 重置当前配置
     */
    public void resetSettings() {
        JUCCore.getInstance().resetSettings();
    }

    /**
     * 设置字体大小
     * @param index 字体索引
     */
    public void setFontLevel(int index) {
        // Takes an index rather than a key/value pair, a separate path from setSetting with
        // PREF_TEXT_SIZE; how the two relate is decided in the core.
        JUCCore.getInstance().setFontLevel(index);
    }

    /**
     * 修改设置
     * @param nItemId 设置项键名（见本类中的常量）
     * @param strParam 设置项变更的参数内容
     */
    public void setSetting(String nItemId, String strParam) {
        // The value is always a String, so numeric or boolean options must be encoded as text by
        // the caller, in whatever form the core parses.
        JUCCore.getInstance().setSetting(nItemId, strParam);
    }

    /**
     * 当前配置恢复到出厂配置
     */
    public void restoreDefaults() {
        JUCCore.getInstance().restoreDefaultSettings();
    }

    /**
     * 应用当前设置
     */
    public void applyChanges() {
        JUCCore.getInstance().applySettings();
    }

    /**
     * 标记配置脏数据并准备持久化
     */
    public void markDirty() {
        JUCCore.getInstance().markSettingsDirty();
    }

}

package com.uc.browser2;

/**
 * First-run and upgrade stages of the engine's stored data. BrowserApp.initialize runs them in
 * the order prepare, reset, update, install, only on a first run or a version change. The
 * version tag of the last install is kept in its own record (AppConfig.loadRecord/saveRecord).
 */
final class SetupHelper {
    static final String VERSION_STORE = "version";

    private SetupHelper() {
    }

    /**
     * True when no tag was installed yet or the installed one differs from tag.
     */
    static boolean isVersionChanged(String tag) {
        String installed = readTag();
        return installed == null || !installed.equals(tag);
    }

    /**
     * Drops the temporary lists of the previous run unless keep is set.
     */
    static void prepare(boolean keep) {
        if (!keep) {
            BrowserController.deleteAllTempFiles();
        }
    }

    /**
     * Puts the settings and the settings record back to their defaults.
     */
    static void reset() {
        AppConfig.deleteRecord(AppConfig.recordNames[0]);
        AppConfig.loadDefaults();
    }

    /**
     * Saves the settings; a stage that is not initialized yet saves the defaults just loaded.
     */
    static void update(boolean initialized) {
        if (!initialized || AppConfig.isInitialized()) {
            AppConfig.save();
        }
    }

    /**
     * Records the running version, so the next start sees no change.
     */
    static void install(BrowserApp app, boolean firstRun) {
        writeTag(BrowserController.appVersion);
    }

    static void release() {
        BrowserController.deleteAllTempFiles();
    }

    private static String readTag() {
        try {
            byte[] data = AppConfig.loadRecord(VERSION_STORE);
            return data == null ? null : new String(data, "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private static void writeTag(String tag) {
        try {
            AppConfig.saveRecord(VERSION_STORE, tag.getBytes("UTF-8"), true);
        } catch (Exception e) {
        }
    }
}

/*
 * Builds BitmapFactory.Options with inPurgeable and inInputShareable set to true, reaching both
 * fields by reflection that is looked up once when the class loads.
 */
package com.uc.app;

import android.graphics.BitmapFactory.Options;

import java.lang.reflect.Field;

public class BitmapOptionsHelper {
    static Field purgeableField;
    static Field inputShareableField;

    static {
        // A failed lookup is swallowed and leaves that field null. createDecodeOptions then gets
        // an exception from setBoolean, catches it and returns plain options.
        try {
            purgeableField = Options.class.getDeclaredField("inPurgeable");
            inputShareableField = Options.class.getDeclaredField("inInputShareable");
        } catch (Throwable th) {
        }
    }

    // The purgeable flags are set through reflection and skipped on Android 1.5.
    public static Options createDecodeOptions() {
        Options options = new Options();
        if (OsVersion.getOsVersionCode() != (byte) 0) {
            try {
                purgeableField.setBoolean(options, true);
                inputShareableField.setBoolean(options, true);
            } catch (Throwable th) {
            }
        }
        return options;
    }
}

/*
 * Holds two fixed colour palettes and a static reference to the active one, which setTheme
 * switches.
 */
package com.uc.browser2;

public class Theme {

    /**
     * The seven constants run from 0 to 6, the same count as the entries in each palette.
     */
    public static final int NONE = 0;
    public static final int TEXT = 1;
    public static final int ACCENT = 2;
    public static final int BORDER = 3;
    public static final int HIGHLIGHT = 4;
    public static final int BUTTON = 5;
    public static final int BACKGROUND = 6;

    // Palette used for theme codes other than 1
    public static final int[] DARK_PALETTE = {
        0xFFFFFFFF,
        0xFF000000,
        0xFF0050B4,
        0xFF800080,
        0xFFFF7B00,
        0xFF00B500,
        0
    };

    // Palette used for theme code 1
    public static final int[] LIGHT_PALETTE = {
        0xFF0B0C10,
        0xFF585858,
        0xFF284466,
        0xFF500050,
        0xFF6F3F10,
        0xFF155F17,
        0x66000000
    };

    // Currently selected palette
    public static int[] currentPalette = DARK_PALETTE;

    // Switch palette by theme code
    public static void setTheme(int themeCode) {
        // Only code 1 selects LIGHT_PALETTE; every other code, including 0 and negatives, gets
        // DARK_PALETTE.
        if (themeCode == 1) {
            currentPalette = LIGHT_PALETTE;
        } else {
            currentPalette = DARK_PALETTE;
        }
    }
}

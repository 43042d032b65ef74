/*
 * Lazily builds TextMeasurer objects into a 100-by-4 table indexed by clamped size and style, and
 * derives character widths, string widths and line heights from them. Every lookup goes through
 * getCachedMetrics, which fills an empty slot once and reuses it afterwards.
 */
package com.uc.app;

import app.ui.TextMeasurer;

import com.uc.browser2.AppConfig;
import com.uc.browser2.StringUtil;

public class TextMetricsCache {
    public static final int MAX_SIZE = 100;
    public static final int SIZE_STEPS = 15;
    public static final int STYLE_BOLD = 1;
    public static final int STYLE_BOLD_ITALIC = 3;
    public static final int STYLE_COUNT = 4;
    public static final int STYLE_ITALIC = 2;
    public static final int STYLE_PLAIN = 0;
    private static TextMeasurer[][] cache = new TextMeasurer[100][4];

    public static final TextMeasurer getMetrics(int style, int size) {
        return getCachedMetrics(32, style, size);
    }

    public static final int charWidth(int size, char c) {
        return getMetricsForSize(size).charWidth(c);
    }

    public static final TextMeasurer getMetricsForSize(int size) {
        return getCachedMetrics(64, 0, size);
    }

    /**
     * Clamps to 1..100 and converts to a zero-based row: size 0 gives row 0, size 12 gives row 11
     * and size 150 gives row 99.
     */
    private static final int clampSize(int size) {
        return Math.max(1, Math.min(MAX_SIZE, size)) - 1;
    }

    private static final int styleIndex(int style) {
        switch (style) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            default:
                return 0;
        }
    }

    public static final int getLineHeight(int size) {
        return getMetricsForSize(size).getLineSpacing();
    }

    /**
     * Levels 1 and 2 are compared through STYLE_BOLD and STYLE_ITALIC, whose values are 1 and 2,
     * so the mapping matches getDefaultSizeMode.
     */
    public static final int sizeModeOf(int level) {
        return level == 0 ? TextMeasurer.TEXT_SIZE_SMALL : level == STYLE_BOLD ? TextMeasurer.TEXT_SIZE_MEDIUM : level == STYLE_ITALIC ? TextMeasurer.TEXT_SIZE_LARGE : TextMeasurer.TEXT_SIZE_MEDIUM;
    }

    /**
     * Family is not part of the key: getMetrics(0, n) with family 32 and getMetricsForSize(n) with
     * family 64 share one slot, and whichever runs first fixes its family. A style outside 0..3 is
     * stored in row 0 but is still passed to createMetrics unchanged.
     */
    public static final TextMeasurer getCachedMetrics(int family, int style, int size) {
        size = clampSize(size);
        int styleRow = styleIndex(style);
        if (cache[size][styleRow] == null) {
            // Adding STYLE_BOLD adds 1 back and turns the row into the clamped size, so row 11
            // creates a size-12 measurer.
            cache[size][styleRow] = createMetrics(family, style, size + STYLE_BOLD);
        }
        return cache[size][styleRow];
    }

    private static final TextMeasurer createMetrics(int family, int style, int size) {
        return TextMeasurer.create(family, style, size);
    }

    /**
     * Sums per-character widths at the given size; a null or empty string gives 0.
     */
    public static final int stringWidth(int size, String str) {
        int index = 0;
        if (StringUtil.isEmpty(str)) {
            return 0;
        }
        int length = str.length();
        int width = 0;
        while (index < length) {
            width += charWidth(size, str.charAt(index));
            index++;
        }
        return width;
    }

    public static final int getDefaultSizeMode() {
        switch (AppConfig.fontLevel) {
            case 0:
                return TextMeasurer.TEXT_SIZE_SMALL;
            case 1:
                return TextMeasurer.TEXT_SIZE_MEDIUM;
            case 2:
                return TextMeasurer.TEXT_SIZE_LARGE;
            default:
                return TextMeasurer.TEXT_SIZE_MEDIUM;
        }
    }
}

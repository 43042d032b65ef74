/*
 * Groups attribute IDs from R$attr into int arrays and gives each array slot an index constant.
 * When an array is passed to Android's obtainStyledAttributes, slot i of the returned TypedArray
 * holds the value for element i. The index values and the order of the array elements must
 * therefore change together.
 */
package com.uc.browser;

/**
 * 系统自动生成，保存资源种类为指定属性的资源按名称的索引
 */
public final class R$styleable {
    /**
     * The nine elements are R$attr.background (0x7f010013) followed by 0x7f010014 to 0x7f01001b.
     * The nine constants aEC to aEK take the indexes 0 to 8, so they match these nine slots.
     */
    public static final int[] aEB = {
        0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 
        0x7f010017, 0x7f010018, 0x7f010019, 0x7f01001a, 
        0x7f01001b
    };
    public static final int aEC = 0x00000000;
    public static final int aED = 0x00000002;
    public static final int aEE = 0x00000001;
    public static final int aEF = 0x00000005;
    public static final int aEG = 0x00000006;
    public static final int aEH = 0x00000007;
    public static final int aEI = 0x00000004;
    public static final int aEJ = 0x00000003;
    public static final int aEK = 0x00000008;
    public static final int[] aEL = {
        0x7f010010, 0x7f010011, 0x7f010012
    };
    public static final int aEM = 0x00000001;
    public static final int aEN = 0x00000002;
    public static final int aEO = 0x00000000;
    public static final int aEQ = 0x00000000;
    public static final int aER = 0x00000001;
    public static final int aES = 0x00000002;
    public static final int aET = 0x00000004;
    public static final int aEU = 0x00000005;
    public static final int aEV = 0x00000003;
    public static final int aEW = 0x00000006;
    public static final int aEX = 0x00000009;
    public static final int aEY = 0x0000000a;
    public static final int aEZ = 0x00000008;
    public static final int aFa = 0x0000000b;
    public static final int aFc = 0x00000000;
    public static final int aFe = 0x00000001;
    public static final int aFf = 0x00000002;
    public static final int[] aFb = {
        0x7f01000c
    };
    public static final int[] aFd = {
        0x7f01000d, 0x7f01000e, 0x7f01000f
    };
    public static final int akt = 0x00000007;
    /**
     * Twelve elements, 0x7f010000 to 0x7f01000b. Indexes 0 to 11 come from aEQ to aFa, with akt
     * filling index 7.
     */
    public static final int[] aEP = {
        0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 
        0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 
        0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b
    };
    public static final int aFg = 0x00000000;
}

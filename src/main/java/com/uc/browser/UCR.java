/*
 * Defines integer resource ids, grouped into the nested classes Color, dimen and drawable, which
 * other code uses to look up resources. UCSeekBar and UCSpinner pass drawable ids to
 * ResourceManager.getBitmap or getDrawable to fetch their artwork. All values are compile-time
 * constants, so Java copies them into each class that uses them at compile time. Changing a value
 * therefore takes effect only once those callers are recompiled. Declaration order is not numeric
 * order, so neighbouring lines do not mark related or consecutive resources.
 */
package com.uc.browser;

public final class UCR {
    
    
    
    /**
     * Each constant's value equals the number in its name. The values span 0 to 144 with gaps, and
     * the entries are listed out of numeric order.
     */
    public static final class Color {
    	
    	public final static int COLOR_21 = 21;
    	
    	public final static int COLOR_13 = 13;
    	
    	public final static int COLOR_33 = 33;
    	
    	public final static int COLOR_1 = 1;
    	
    	public final static int COLOR_2 = 2;
    	
    	public final static int COLOR_3 = 3;
    	
    	public final static int COLOR_4 = 4;
    	
    	public final static int COLOR_5 = 5;
    	
    	public final static int COLOR_6 = 6;
    	
    	public final static int COLOR_7 = 7;
    	
    	public final static int COLOR_9 = 9;
    	
    	public final static int COLOR_12 = 12;
    	
    	public final static int COLOR_15 = 15;
    	
    	public final static int COLOR_16 = 16;
    	
    	public final static int COLOR_17 = 17;
    	
    	public final static int COLOR_18 = 18;
    	
    	public final static int COLOR_19 = 19;
    	
    	public final static int COLOR_20 = 20;
    	
    	public final static int COLOR_22 = 22;
    	
    	public final static int COLOR_23 = 23;
    	
    	public final static int COLOR_24 = 24;
    	
    	public final static int COLOR_57 = 57;
    	
    	public final static int COLOR_58 = 58;
    	
    	public final static int COLOR_59 = 59;
    	
    	public final static int COLOR_60 = 60;
    	
    	public final static int COLOR_61 = 61;
    	
    	public final static int COLOR_62 = 62;
    	
    	public final static int COLOR_63 = 63;
    	
    	public final static int COLOR_64 = 64;
    	
    	public final static int COLOR_65 = 65;
    	
    	public final static int COLOR_66 = 66;
    	
    	public final static int COLOR_67 = 67;
    	
    	public final static int COLOR_68 = 68;
    	
    	public final static int COLOR_69 = 69;
    	
    	public final static int COLOR_70 = 70;
    	
    	public final static int COLOR_71 = 71;
    	
    	public final static int COLOR_72 = 72;
    	
    	public final static int COLOR_73 = 73;
    	
    	public final static int COLOR_74 = 74;
    	
    	public final static int COLOR_75 = 75;
    	
    	public final static int COLOR_76 = 76;
    	
    	public final static int COLOR_77 = 77;
    	
    	public final static int COLOR_78 = 78;
    	
    	public final static int COLOR_79 = 79;
    	
    	public final static int COLOR_80 = 80;
    	
    	public final static int COLOR_81 = 81;
    	
    	public final static int COLOR_83 = 83;
    	
    	public final static int COLOR_25 = 25;
    	
    	public final static int COLOR_26 = 26;
    	
    	public final static int COLOR_27 = 27;
    	
    	public final static int COLOR_28 = 28;
    	
    	public final static int COLOR_29 = 29;
    	
    	public final static int COLOR_30 = 30;
    	
    	public final static int COLOR_31 = 31;
    	
    	public final static int COLOR_32 = 32;
    	
    	public final static int COLOR_34 = 34;
    	
    	public final static int COLOR_35 = 35;
    	
    	public final static int COLOR_36 = 36;
    	
    	public final static int COLOR_37 = 37;
    	
    	public final static int COLOR_38 = 38;
    	
    	public final static int COLOR_39 = 39;
    	
    	public final static int COLOR_40 = 40;
    	
    	public final static int COLOR_41 = 41;
    	
    	public final static int COLOR_42 = 42;
    	
    	public final static int COLOR_44 = 44;
    	
    	public final static int COLOR_45 = 45;
    	
    	public final static int COLOR_46 = 46;
    	
    	public final static int COLOR_47 = 47;
    	
    	public final static int COLOR_48 = 48;
    	
    	public final static int COLOR_49 = 49;
    	
    	public final static int COLOR_52 = 52;
    	
    	public final static int COLOR_53 = 53;
    	
    	public final static int COLOR_56 = 56;
    	
    	public final static int COLOR_134 = 134;
    	
    	public final static int COLOR_135 = 135;
    	
    	public final static int COLOR_136 = 136;
    	
    	public final static int COLOR_137 = 137;
    	
    	public final static int COLOR_138 = 138;
    	
    	public final static int COLOR_139 = 139;
    	
    	public final static int COLOR_140 = 140;
    	
    	public final static int COLOR_141 = 141;
    	
    	public final static int COLOR_142 = 142;
    	
    	public final static int COLOR_143 = 143;
    	
    	public final static int COLOR_144 = 144;
    	
    	public final static int COLOR_84 = 84;
    	
    	public final static int COLOR_85 = 85;
    	
    	public final static int COLOR_86 = 86;
    	
    	public final static int COLOR_97 = 97;
    	
    	public final static int COLOR_112 = 112;
    	
    	public final static int COLOR_113 = 113;
    	
    	public final static int COLOR_114 = 114;
    	
    	public final static int COLOR_115 = 115;
    	
    	public final static int COLOR_116 = 116;
    	
    	public final static int COLOR_117 = 117;
    	
    	public final static int COLOR_118 = 118;
    	
    	public final static int COLOR_119 = 119;
    	
    	public final static int COLOR_120 = 120;
    	
    	public final static int COLOR_121 = 121;
    	
    	public final static int COLOR_122 = 122;
    	
    	public final static int COLOR_123 = 123;
    	
    	public final static int COLOR_124 = 124;
    	
    	public final static int COLOR_125 = 125;
    	
    	public final static int COLOR_126 = 126;
    	
    	public final static int COLOR_127 = 127;
    	
    	public final static int COLOR_128 = 128;
    	
    	public final static int COLOR_129 = 129;
    	
    	public final static int COLOR_130 = 130;
    	
    	public final static int COLOR_131 = 131;
    	
    	public final static int COLOR_132 = 132;
    	
    	public final static int COLOR_133 = 133;
    	
    	public final static int COLOR_14 = 14;
    	
    	public final static int COLOR_103 = 103;
    	
    	public final static int COLOR_102 = 102;
    	
    	public final static int COLOR_93 = 93;
    	
    	public final static int COLOR_94 = 94;
    	
    	public final static int COLOR_95 = 95;
    	
    	public final static int COLOR_91 = 91;
    	
    	public final static int COLOR_92 = 92;
    	
    	public final static int COLOR_89 = 89;
    	
    	public final static int COLOR_90 = 90;
    	
    	public final static int COLOR_10 = 10;
    	
    	public final static int COLOR_11 = 11;
    	
    	public final static int COLOR_8 = 8;
    	
    	public final static int COLOR_87 = 87;
    	
    	public final static int COLOR_88 = 88;
    	
    	public final static int COLOR_108 = 108;
    	
    	public final static int COLOR_104 = 104;
    	
    	public final static int COLOR_109 = 109;
    	
    	public final static int COLOR_110 = 110;
    	
    	public final static int COLOR_51 = 51;
    	
    	public final static int COLOR_50 = 50;
    	
    	public final static int COLOR_54 = 54;
    	
    	public final static int COLOR_55 = 55;
    	
    	public final static int COLOR_82 = 82;
    	
    	public final static int COLOR_111 = 111;
    	
    	public final static int COLOR_0 = 0;
    	
    	public final static int COLOR_96 = 96;
    	
    	public final static int COLOR_105 = 105;
    	
    	public final static int COLOR_106 = 106;
    	
    	public final static int COLOR_107 = 107;
    	
    	public final static int COLOR_43 = 43;
    	
    	public final static int COLOR_99 = 99;
    	
    	public final static int COLOR_98 = 98;
    	
    	public final static int COLOR_101 = 101;
    	
    	public final static int COLOR_100 = 100;
    	
    }
    
    
    
    /**
     * Declares no ids, so any reference to a dimen member fails to compile until one is added
     * here.
     */
    public static final class dimen {
    	
    }
    
    
    
    /**
     * Drawable ids fall between 10000 and 10261 and are what ResourceManager takes as a lookup
     * key. Apart from the two named entries, each value equals the number in its name.
     */
    public static final class drawable {
    	
    	public final static int DRAWABLE_10042 = 10042;
    	public final static int DRAWABLE_10050 = 10050;
    	public final static int DRAWABLE_10051 = 10051;
    	public final static int DRAWABLE_10052 = 10052;
    	public final static int DRAWABLE_10053 = 10053;
    	public final static int DRAWABLE_10131 = 10131;
    	public final static int DRAWABLE_10133 = 10133;
    	public final static int DRAWABLE_10134 = 10134;
    	public final static int DRAWABLE_10139 = 10139;
    	public final static int DRAWABLE_10141 = 10141;
    	public final static int DRAWABLE_10143 = 10143;
    	public final static int DRAWABLE_10146 = 10146;
    	public final static int DRAWABLE_10148 = 10148;
    	public final static int DRAWABLE_10149 = 10149;
    	public final static int DRAWABLE_10154 = 10154;
    	public final static int DRAWABLE_10161 = 10161;
    	public final static int DRAWABLE_10089 = 10089;
    	public final static int DRAWABLE_10094 = 10094;
    	public final static int DRAWABLE_10099 = 10099;
    	public final static int DRAWABLE_10101 = 10101;
    	public final static int DRAWABLE_10102 = 10102;
    	public final static int DRAWABLE_10106 = 10106;
    	public final static int DRAWABLE_10107 = 10107;
    	public final static int DRAWABLE_10119 = 10119;
    	public final static int DRAWABLE_10121 = 10121;
    	public final static int DRAWABLE_10122 = 10122;
    	public final static int DRAWABLE_10126 = 10126;
    	public final static int DRAWABLE_10163 = 10163;
    	public final static int DRAWABLE_10164 = 10164;
    	public final static int DRAWABLE_10165 = 10165;
    	public final static int DRAWABLE_10007 = 10007;
    	public final static int DRAWABLE_10008 = 10008;
    	public final static int DRAWABLE_10009 = 10009;
    	public final static int DRAWABLE_10010 = 10010;
    	public final static int DRAWABLE_10011 = 10011;
    	public final static int DRAWABLE_10012 = 10012;
    	public final static int DRAWABLE_10013 = 10013;
    	public final static int DRAWABLE_10014 = 10014;
    	public final static int DRAWABLE_10015 = 10015;
    	public final static int DRAWABLE_10016 = 10016;
    	public final static int DRAWABLE_10017 = 10017;
    	public final static int DRAWABLE_10018 = 10018;
    	public final static int DRAWABLE_10019 = 10019;
    	public final static int DRAWABLE_10020 = 10020;
    	public final static int DRAWABLE_10021 = 10021;
    	public final static int DRAWABLE_10022 = 10022;
    	public final static int DRAWABLE_10023 = 10023;
    	public final static int DRAWABLE_10024 = 10024;
    	public final static int DRAWABLE_10025 = 10025;
    	public final static int DRAWABLE_10026 = 10026;
    	public final static int DRAWABLE_10027 = 10027;
    	public final static int DRAWABLE_10028 = 10028;
    	public final static int DRAWABLE_10029 = 10029;
    	public final static int DRAWABLE_10030 = 10030;
    	public final static int DRAWABLE_10031 = 10031;
    	public final static int DRAWABLE_10032 = 10032;
    	public final static int DRAWABLE_10000 = 10000;
    	public final static int DRAWABLE_10001 = 10001;
    	public final static int DRAWABLE_10003 = 10003;
    	public final static int DRAWABLE_10004 = 10004;
    	public final static int DRAWABLE_10005 = 10005;
    	public final static int DRAWABLE_10006 = 10006;
    	public final static int DRAWABLE_10066 = 10066;
    	public final static int DRAWABLE_10067 = 10067;
    	public final static int DRAWABLE_10069 = 10069;
    	public final static int DRAWABLE_10070 = 10070;
    	public final static int DRAWABLE_10071 = 10071;
    	public final static int DRAWABLE_10072 = 10072;
    	public final static int DRAWABLE_10073 = 10073;
    	public final static int DRAWABLE_10074 = 10074;
    	public final static int DRAWABLE_10075 = 10075;
    	public final static int DRAWABLE_10076 = 10076;
    	public final static int DRAWABLE_10077 = 10077;
    	public final static int DRAWABLE_10078 = 10078;
    	public final static int DRAWABLE_10079 = 10079;
    	public final static int DRAWABLE_10080 = 10080;
    	public final static int DRAWABLE_10081 = 10081;
    	public final static int DRAWABLE_10082 = 10082;
    	public final static int DRAWABLE_10083 = 10083;
    	public final static int DRAWABLE_10088 = 10088;
    	public final static int DRAWABLE_10090 = 10090;
    	public final static int DRAWABLE_10091 = 10091;
    	public final static int DRAWABLE_10092 = 10092;
    	public final static int DRAWABLE_10093 = 10093;
    	public final static int DRAWABLE_10095 = 10095;
    	public final static int DRAWABLE_10096 = 10096;
    	public final static int DRAWABLE_10097 = 10097;
    	public final static int DRAWABLE_10098 = 10098;
    	public final static int DRAWABLE_10033 = 10033;
    	public final static int DRAWABLE_10034 = 10034;
    	public final static int DRAWABLE_10036 = 10036;
    	public final static int DRAWABLE_10037 = 10037;
    	public final static int DRAWABLE_10038 = 10038;
    	public final static int DRAWABLE_10039 = 10039;
    	public final static int DRAWABLE_10041 = 10041;
    	public final static int DRAWABLE_10043 = 10043;
    	public final static int DRAWABLE_10044 = 10044;
    	public final static int DRAWABLE_10045 = 10045;
    	public final static int DRAWABLE_10046 = 10046;
    	public final static int DRAWABLE_10047 = 10047;
    	public final static int DRAWABLE_10048 = 10048;
    	public final static int DRAWABLE_10049 = 10049;
    	public final static int DRAWABLE_10054 = 10054;
    	public final static int DRAWABLE_10055 = 10055;
    	public final static int DRAWABLE_10056 = 10056;
    	public final static int DRAWABLE_10057 = 10057;
    	public final static int DRAWABLE_10058 = 10058;
    	public final static int DRAWABLE_10059 = 10059;
    	public final static int DRAWABLE_10060 = 10060;
    	public final static int DRAWABLE_10061 = 10061;
    	public final static int DRAWABLE_10062 = 10062;
    	public final static int DRAWABLE_10063 = 10063;
    	public final static int DRAWABLE_10064 = 10064;
    	public final static int DRAWABLE_10065 = 10065;
    	public final static int DRAWABLE_10137 = 10137;
    	public final static int DRAWABLE_10138 = 10138;
    	public final static int DRAWABLE_10140 = 10140;
    	public final static int DRAWABLE_10142 = 10142;
    	public final static int DRAWABLE_10144 = 10144;
    	public final static int DRAWABLE_10145 = 10145;
    	public final static int DRAWABLE_10147 = 10147;
    	public final static int DRAWABLE_10150 = 10150;
    	public final static int DRAWABLE_10151 = 10151;
    	public final static int DRAWABLE_10152 = 10152;
    	public final static int DRAWABLE_10153 = 10153;
    	public final static int DRAWABLE_10155 = 10155;
    	public final static int DRAWABLE_10156 = 10156;
    	public final static int DRAWABLE_10157 = 10157;
    	public final static int DRAWABLE_10158 = 10158;
    	public final static int DRAWABLE_10159 = 10159;
    	public final static int DRAWABLE_10160 = 10160;
    	public final static int DRAWABLE_10162 = 10162;
    	public final static int DRAWABLE_10166 = 10166;
    	public final static int DRAWABLE_10167 = 10167;
    	public final static int DRAWABLE_10168 = 10168;
    	public final static int DRAWABLE_10169 = 10169;
    	public final static int DRAWABLE_10170 = 10170;
    	public final static int DRAWABLE_10171 = 10171;
    	public final static int DRAWABLE_10172 = 10172;
    	public final static int DRAWABLE_10173 = 10173;
    	public final static int DRAWABLE_10100 = 10100;
    	public final static int DRAWABLE_10103 = 10103;
    	public final static int DRAWABLE_10104 = 10104;
    	public final static int DRAWABLE_10105 = 10105;
    	public final static int DRAWABLE_10108 = 10108;
    	public final static int DRAWABLE_10109 = 10109;
    	public final static int DRAWABLE_10110 = 10110;
    	public final static int DRAWABLE_10111 = 10111;
    	public final static int DRAWABLE_10112 = 10112;
    	public final static int DRAWABLE_10113 = 10113;
    	public final static int DRAWABLE_10114 = 10114;
    	public final static int DRAWABLE_10115 = 10115;
    	public final static int DRAWABLE_10116 = 10116;
    	public final static int DRAWABLE_10117 = 10117;
    	public final static int DRAWABLE_10118 = 10118;
    	public final static int DRAWABLE_10120 = 10120;
    	public final static int DRAWABLE_10123 = 10123;
    	public final static int DRAWABLE_10124 = 10124;
    	public final static int DRAWABLE_10125 = 10125;
    	public final static int DRAWABLE_10127 = 10127;
    	public final static int DRAWABLE_10128 = 10128;
    	public final static int DRAWABLE_10129 = 10129;
    	public final static int DRAWABLE_10130 = 10130;
    	public final static int DRAWABLE_10132 = 10132;
    	public final static int DRAWABLE_10135 = 10135;
    	public final static int DRAWABLE_10136 = 10136;
    	public final static int DRAWABLE_10206 = 10206;
    	public final static int DRAWABLE_10207 = 10207;
    	public final static int DRAWABLE_10208 = 10208;
    	public final static int DRAWABLE_10209 = 10209;
    	public final static int DRAWABLE_10210 = 10210;
    	public final static int DRAWABLE_10211 = 10211;
    	public final static int DRAWABLE_10212 = 10212;
    	public final static int DRAWABLE_10213 = 10213;
    	public final static int DRAWABLE_10214 = 10214;
    	public final static int DRAWABLE_10215 = 10215;
    	public final static int DRAWABLE_10216 = 10216;
    	public final static int DRAWABLE_10217 = 10217;
    	public final static int DRAWABLE_10218 = 10218;
    	public final static int DRAWABLE_10219 = 10219;
    	public final static int DRAWABLE_10220 = 10220;
    	public final static int DRAWABLE_10221 = 10221;
    	public final static int DRAWABLE_10222 = 10222;
    	public final static int DRAWABLE_10223 = 10223;
    	public final static int DRAWABLE_10224 = 10224;
    	public final static int DRAWABLE_10225 = 10225;
    	public final static int DRAWABLE_10226 = 10226;
    	public final static int DRAWABLE_10227 = 10227;
    	public final static int DRAWABLE_10228 = 10228;
    	public final static int DRAWABLE_10229 = 10229;
    	public final static int DRAWABLE_10230 = 10230;
    	public final static int DRAWABLE_10231 = 10231;
    	public final static int DRAWABLE_10174 = 10174;
    	public final static int DRAWABLE_10175 = 10175;
    	public final static int DRAWABLE_10176 = 10176;
    	public final static int DRAWABLE_10177 = 10177;
    	public final static int DRAWABLE_10178 = 10178;
    	public final static int DRAWABLE_10179 = 10179;
    	public final static int DRAWABLE_10180 = 10180;
    	public final static int DRAWABLE_10181 = 10181;
    	public final static int DRAWABLE_10182 = 10182;
    	public final static int DRAWABLE_10183 = 10183;
    	public final static int DRAWABLE_10184 = 10184;
    	public final static int DRAWABLE_10185 = 10185;
    	public final static int DRAWABLE_10189 = 10189;
    	public final static int DRAWABLE_10190 = 10190;
    	/**
    	 * Middle piece of the UCSeekBar track, the second of its three track bitmaps.
    	 */
    	public final static int DRAWABLE_10191 = 10191;
    	/**
    	 * Right end of the UCSeekBar track. Rotated 180 degrees it also serves as the left end,
    	 * and its height sets the bar height.
    	 */
    	public final static int DRAWABLE_10192 = 10192;
    	/**
    	 * Repeated twice as the middle and right pieces of the UCSeekBar progress fill.
    	 */
    	public final static int DRAWABLE_10193 = 10193;
    	/**
    	 * Left piece of the UCSeekBar progress fill.
    	 */
    	public final static int DRAWABLE_10194 = 10194;
    	public final static int DRAWABLE_10196 = 10196;
    	public final static int DRAWABLE_10197 = 10197;
    	public final static int DRAWABLE_10200 = 10200;
    	public final static int DRAWABLE_10201 = 10201;
    	public final static int DRAWABLE_10202 = 10202;
    	public final static int DRAWABLE_10203 = 10203;
    	public final static int DRAWABLE_10204 = 10204;
    	public final static int DRAWABLE_10205 = 10205;
    	public final static int DRAWABLE_10261 = 10261;
    	public final static int DRAWABLE_10232 = 10232;
    	public final static int DRAWABLE_10235 = 10235;
    	public final static int DRAWABLE_10236 = 10236;
    	public final static int DRAWABLE_10237 = 10237;
    	public final static int DRAWABLE_10238 = 10238;
    	public final static int DRAWABLE_10239 = 10239;
    	public final static int DRAWABLE_10240 = 10240;
    	public final static int DRAWABLE_10241 = 10241;
    	public final static int DRAWABLE_10242 = 10242;
    	public final static int DRAWABLE_10243 = 10243;
    	public final static int DRAWABLE_10244 = 10244;
    	public final static int DRAWABLE_10245 = 10245;
    	public final static int DRAWABLE_10246 = 10246;
    	/**
    	 * Background drawable that UCSpinner installs in its constructor.
    	 */
    	public final static int DRAWABLE_10247 = 10247;
    	public final static int DRAWABLE_10249 = 10249;
    	public final static int DRAWABLE_10250 = 10250;
    	public final static int DRAWABLE_10251 = 10251;
    	public final static int DRAWABLE_10252 = 10252;
    	public final static int DRAWABLE_10253 = 10253;
    	public final static int DRAWABLE_10254 = 10254;
    	public final static int DRAWABLE_10255 = 10255;
    	public final static int DRAWABLE_10256 = 10256;
    	public final static int DRAWABLE_10257 = 10257;
    	public final static int DRAWABLE_10258 = 10258;
    	public final static int DRAWABLE_10259 = 10259;
    	public final static int DRAWABLE_10260 = 10260;
    	/**
    	 * Unlike its neighbours, this entry has a word name whose value does not appear in its
    	 * name. It is still found by value, 10248.
    	 */
    	public final static int background = 10248;
    	/**
    	 * Named entry found by its value, 10035. No numbered constant here shares that value.
    	 */
    	public final static int checkbox = 10035;
    	public final static int DRAWABLE_10040 = 10040;
    	public final static int DRAWABLE_10233 = 10233;
    	public final static int DRAWABLE_10234 = 10234;
    	public final static int DRAWABLE_10002 = 10002;
    	public final static int DRAWABLE_10188 = 10188;
    	public final static int DRAWABLE_10068 = 10068;
    	public final static int DRAWABLE_10084 = 10084;
    	public final static int DRAWABLE_10085 = 10085;
    	public final static int DRAWABLE_10086 = 10086;
    	public final static int DRAWABLE_10186 = 10186;
    	public final static int DRAWABLE_10187 = 10187;
    	/**
    	 * Thumb drawable that UCSeekBar centres on the current progress position.
    	 */
    	public final static int DRAWABLE_10195 = 10195;
    	public final static int DRAWABLE_10198 = 10198;
    	public final static int DRAWABLE_10199 = 10199;
    	public final static int DRAWABLE_10087 = 10087;
    	
    }
    
}

/*
 * Holds the IDs of color resources, all in the 0x7f07xxxx range, from 0x7f070000 up to 0x7f07004e.
 * Each field is a compile-time int constant, so code that reads one has the number copied in when
 * it is compiled; a value edited here reaches that code only after it is rebuilt. Nothing is
 * computed at run time.
 */
package com.uc.browser;

/**
 * 系统自动生成，保存资源种类为颜色的资源按名称的索引
 */
public final class R$color {
	public static final int aTN = 2131165207;
	public static final int aXt = 2131165217;
	/**
	 * 2131165199 is 0x7f07000f, entry 15. R$attr.background is 0x7f010013; both are plain ints, so
	 * passing one where the other is expected compiles and simply names a different kind of
	 * resource.
	 */
	public static final int background = 2131165199;
	public static final int black = 2131165195;
	public static final int bvA = 2131165206;
	public static final int bvB = 2131165185;
	/**
	 * 2131165184 is 0x7f070000, the lowest color entry, although this field is the seventh
	 * declared.
	 */
	public static final int bvC = 2131165184;
	public static final int bvD = 2131165255;
	public static final int bvE = 2131165256;
	public static final int bvF = 2131165257;
	public static final int bvG = 2131165253;
	public static final int bvH = 2131165254;
	public static final int bvI = 2131165251;
	public static final int bvJ = 2131165252;
	public static final int bvK = 2131165214;
	public static final int bvL = 2131165213;
	public static final int bvM = 2131165212;
	public static final int bvN = 2131165211;
	public static final int bvO = 2131165210;
	public static final int bvP = 2131165208;
	public static final int bvQ = 2131165209;
	public static final int bvR = 2131165226;
	public static final int bvS = 2131165223;
	public static final int bvT = 2131165222;
	public static final int bvU = 2131165220;
	public static final int bvV = 2131165221;
	public static final int bvW = 2131165218;
	public static final int bvX = 2131165219;
	public static final int bvY = 2131165225;
	public static final int bvZ = 2131165238;
	public static final int bvt = 2131165224;
	public static final int bvu = 2131165249;
	public static final int bvv = 2131165250;
	public static final int bvw = 2131165190;
	public static final int bvx = 2131165186;
	public static final int bvy = 2131165191;
	public static final int bvz = 2131165192;
	public static final int bwA = 2131165245;
	public static final int bwB = 2131165244;
	public static final int bwC = 2131165246;
	public static final int bwD = 2131165247;
	public static final int bwE = 2131165198;
	public static final int bwF = 2131165227;
	public static final int bwG = 2131165240;
	public static final int bwH = 2131165193;
	public static final int bwI = 2131165248;
	public static final int bwJ = 2131165241;
	public static final int bwK = 2131165243;
	public static final int bwL = 2131165242;
	public static final int bwM = 2131165229;
	public static final int bwa = 2131165239;
	public static final int bwb = 2131165237;
	public static final int bwc = 2131165196;
	public static final int bwd = 2131165204;
	public static final int bwe = 2131165200;
	public static final int bwf = 2131165202;
	public static final int bwg = 2131165203;
	public static final int bwh = 2131165201;
	public static final int bwi = 2131165215;
	public static final int bwj = 2131165216;
	public static final int bwk = 2131165258;
	public static final int bwl = 2131165187;
	public static final int bwm = 2131165188;
	public static final int bwn = 2131165189;
	public static final int bwo = 2131165205;
	public static final int bwp = 2131165260;
	public static final int bwq = 2131165259;
	/**
	 * 2131165262 is 0x7f07004e, entry 78, the highest value in this class.
	 */
	public static final int bwr = 2131165262;
	public static final int bws = 2131165261;
	public static final int bwt = 2131165235;
	public static final int bwu = 2131165236;
	public static final int bwv = 2131165233;
	public static final int bww = 2131165234;
	public static final int bwx = 2131165230;
	public static final int bwy = 2131165231;
	public static final int bwz = 2131165232;
	/**
	 * 2131165228 is 0x7f07002c; R$id.gU holds 0x7f06007c, so the two same-named fields are
	 * unrelated numbers.
	 */
	public static final int gU = 2131165228;
	public static final int transparent = 2131165197;
	/**
	 * 2131165194 is 0x7f07000a, one below black at 0x7f07000b.
	 */
	public static final int white = 2131165194;
}

/*
 * Maps animation resource names to int IDs; the class holds nothing but constants. Every value has
 * the form 0x7f04xxxx: the upper half sets these apart from the other resource kinds, and the
 * lower half is the entry number, here 0 through 26.
 */
package com.uc.browser;

/**
 * 系统自动生成，保存资源种类为动画的资源按名称的索引
 */
public final class R$anim {
	public static final int brH = 2130968576;
	public static final int brI = 2130968577;
	public static final int brJ = 2130968578;
	public static final int brK = 2130968579;
	public static final int brL = 2130968580;
	public static final int brM = 2130968581;
	public static final int brN = 2130968582;
	public static final int brO = 2130968583;
	/**
	 * 2130968584 is 0x7f040008, entry 8; fade_out below is entry 12 (0x7f04000c).
	 */
	public static final int fade_in = 2130968584;
	public static final int brP = 2130968585;
	public static final int brQ = 2130968586;
	public static final int brR = 2130968587;
	public static final int fade_out = 2130968588;
	public static final int brS = 2130968589;
	public static final int brT = 2130968590;
	public static final int brU = 2130968591;
	public static final int brV = 2130968592;
	public static final int brW = 2130968593;
	public static final int brX = 2130968594;
	public static final int brY = 2130968595;
	public static final int brZ = 2130968596;
	public static final int bsa = 2130968597;
	public static final int bsb = 2130968598;
	public static final int bsc = 2130968599;
	public static final int bsd = 2130968600;
	public static final int bse = 2130968601;
	public static final int bsf = 2130968602;
}

/*
 * Gives integer IDs to array resources by name. Fields are declared out of numeric order, but
 * their values cover entries 0 through 34 of the 0x7f05xxxx range, one entry per field with no
 * gaps or repeats.
 */
package com.uc.browser;

/**
 * 系统自动生成，保存资源种类为文字数组 的资源按名称的索引
 */
public final class R$array {
	public static final int bkQ = 2131034144;
	public static final int bkR = 2131034141;
	public static final int bkS = 2131034145;
	public static final int bkT = 2131034142;
	/**
	 * 2131034112 is 0x7f050000, the lowest entry, though it is the fifth field declared.
	 */
	public static final int bkU = 2131034112;
	public static final int bkV = 2131034113;
	public static final int bkW = 2131034138;
	public static final int bkX = 2131034131;
	public static final int bkY = 2131034137;
	public static final int bkZ = 2131034134;
	public static final int bla = 2131034135;
	public static final int blb = 2131034128;
	public static final int blc = 2131034126;
	public static final int bld = 2131034127;
	public static final int ble = 2131034116;
	public static final int blf = 2131034117;
	public static final int blg = 2131034120;
	public static final int blh = 2131034121;
	public static final int bli = 2131034124;
	public static final int blj = 2131034125;
	public static final int blk = 2131034146;
	public static final int bll = 2131034129;
	public static final int blm = 2131034114;
	public static final int bln = 2131034115;
	public static final int blo = 2131034136;
	public static final int blp = 2131034130;
	public static final int blq = 2131034122;
	public static final int blr = 2131034123;
	public static final int bls = 2131034139;
	public static final int blt = 2131034118;
	public static final int blu = 2131034119;
	public static final int blv = 2131034132;
	public static final int blw = 2131034133;
	public static final int blx = 2131034143;
	/**
	 * 2131034140 is 0x7f05001c; R$string also has a field aRP with another value, so only the
	 * class prefix at the use site decides which number is meant.
	 */
	public static final int aRP = 2131034140;
}

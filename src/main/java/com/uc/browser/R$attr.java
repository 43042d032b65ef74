/*
 * Assigns IDs in the 0x7f01xxxx range to custom attributes. The 28 fields take entry numbers 0
 * through 27, each once, and R$styleable groups these same numbers into arrays.
 */
package com.uc.browser;

/**
 * 系统自动生成，保存资源种类为指定属性的资源按名称的索引
 */
public final class R$attr {
	public static final int aXZ = 2130771968;
	public static final int aYa = 2130771969;
	public static final int aYb = 2130771985;
	public static final int aYc = 2130771986;
	public static final int aYd = 2130771984;
	public static final int aYe = 2130771989;
	public static final int aYf = 2130771988;
	public static final int aYg = 2130771970;
	public static final int aYh = 2130771972;
	public static final int aYi = 2130771973;
	public static final int aYj = 2130771971;
	public static final int aYk = 2130771992;
	public static final int aYl = 2130771993;
	public static final int aYm = 2130771994;
	public static final int aYn = 2130771974;
	public static final int aYo = 2130771975;
	public static final int aYp = 2130771977;
	public static final int aYq = 2130771978;
	public static final int aYr = 2130771991;
	public static final int aYs = 2130771990;
	public static final int aYt = 2130771995;
	public static final int aYu = 2130771976;
	public static final int aYv = 2130771980;
	public static final int aYw = 2130771982;
	public static final int aYx = 2130771983;
	public static final int aYy = 2130771981;
	public static final int aYz = 2130771979;
	/**
	 * 2130771987 is 0x7f010013, the first element of R$styleable.aEB; that array holds the number
	 * as a literal, so the two must change together. R$color.background is a separate constant
	 * despite the shared name.
	 */
	public static final int background = 2130771987;
}

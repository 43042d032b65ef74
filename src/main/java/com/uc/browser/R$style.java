/*
 * Assigns IDs in the 0x7f0axxxx range to styles; the 27 fields cover entries 0 through 26 once
 * each, in an order that does not follow their values.
 */
package com.uc.browser;

/**
 * 系统自动生成，保存资源种类为风格的资源按名称的索引
 */
public final class R$style {
	/**
	 * 2131361812 is 0x7f0a0014, entry 20; R$layout.arh is 0x7f03003a.
	 */
	public static final int arh = 2131361812;
	public static final int aCO = 2131361793;
	public static final int aCR = 2131361797;
	public static final int aCP = 2131361798;
	public static final int aCV = 2131361803;
	public static final int aDb = 2131361801;
	public static final int aCD = 2131361804;
	public static final int aCG = 2131361809;
	public static final int aCN = 2131361810;
	public static final int aDc = 2131361800;
	public static final int aCX = 2131361799;
	public static final int aCK = 2131361817;
	/**
	 * 2131361818 is 0x7f0a001a, entry 26, the highest.
	 */
	public static final int aCL = 2131361818;
	public static final int aCJ = 2131361816;
	public static final int aCM = 2131361814;
	public static final int aCT = 2131361796;
	/**
	 * 2131361792 is 0x7f0a0000, entry 0.
	 */
	public static final int aCZ = 2131361792;
	public static final int aCY = 2131361811;
	public static final int aCQ = 2131361795;
	public static final int aCW = 2131361802;
	public static final int aCS = 2131361794;
	public static final int aCE = 2131361807;
	public static final int aCF = 2131361806;
	public static final int aCH = 2131361805;
	public static final int aCI = 2131361808;
	public static final int aCU = 2131361815;
	public static final int aDa = 2131361813;
}

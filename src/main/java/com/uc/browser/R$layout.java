/*
 * Lists IDs for layout resources in the 0x7f03xxxx range, from 0x7f030000 to 0x7f03004d across 78
 * fields. A blank line splits the list in two, but the split has no numeric meaning: the first
 * part holds entries 0 to 2, 16 to 37 and 41 to 44, and the second part starts again at 3.
 */
package com.uc.browser;

/**
 * 系统自动生成，保存资源种类为布局的资源按名称的索引
 */
public final class R$layout {
	/**
	 * 2130903084 is 0x7f03002c, entry 44, yet it is declared first.
	 */
	public static final int aqZ = 2130903084;
	public static final int aqA = 2130903056;
	public static final int aqB = 2130903057;
	public static final int aqC = 2130903058;
	public static final int aqD = 2130903059;
	public static final int aqE = 2130903060;
	public static final int aqF = 2130903061;
	public static final int aqG = 2130903062;
	public static final int aqH = 2130903063;
	public static final int aqI = 2130903064;
	public static final int aqJ = 2130903065;
	public static final int aqK = 2130903066;
	public static final int aqL = 2130903067;
	public static final int aqM = 2130903068;
	public static final int aqN = 2130903069;
	public static final int aqO = 2130903070;
	public static final int aqP = 2130903071;
	public static final int aqQ = 2130903072;
	public static final int aqR = 2130903073;
	public static final int aqS = 2130903074;
	public static final int aqT = 2130903075;
	public static final int aqU = 2130903076;
	public static final int aqV = 2130903077;
	/**
	 * 2130903081 is 0x7f030029, entry 41; entries 38 to 40 belong to hj, hl and hm in the second
	 * part.
	 */
	public static final int aqW = 2130903081;
	public static final int aqX = 2130903082;
	public static final int aqY = 2130903083;
	public static final int aqm = 2130903041;
	/**
	 * 2130903040 is 0x7f030000, entry 0, one below aqm above it.
	 */
	public static final int aql = 2130903040;
	/**
	 * 2130903042 is 0x7f030002; R$id.eX is 0x7f060010, a different number under the same name.
	 */
	public static final int eX = 2130903042;
	
	/**
	 * 2130903043 is 0x7f030003, entry 3, following eX at 2 across the blank line.
	 */
	public static final int aqn = 2130903043;
	public static final int aqo = 2130903044;
	public static final int aqp = 2130903045;
	public static final int aqq = 2130903046;
	public static final int aqr = 2130903047;
	public static final int aqs = 2130903048;
	public static final int aqt = 2130903049;
	public static final int aqu = 2130903050;
	public static final int aqv = 2130903051;
	public static final int aqw = 2130903052;
	public static final int aqx = 2130903053;
	public static final int aqy = 2130903054;
	/**
	 * 2130903092 is 0x7f030034, entry 52; R$id.hO is 0x7f0600a9.
	 */
	public static final int hO = 2130903092;
	public static final int hP = 2130903093;
	public static final int hj = 2130903078;
	public static final int aqz = 2130903055;
	public static final int arx = 2130903114;
	public static final int aro = 2130903105;
	public static final int hL = 2130903090;
	public static final int hJ = 2130903088;
	public static final int hK = 2130903089;
	public static final int ara = 2130903085;
	public static final int arb = 2130903086;
	public static final int arc = 2130903087;
	public static final int ard = 2130903094;
	public static final int arn = 2130903104;
	public static final int ary = 2130903115;
	public static final int hM = 2130903091;
	public static final int hl = 2130903079;
	public static final int hm = 2130903080;
	public static final int arm = 2130903103;
	public static final int arz = 2130903116;
	public static final int arr = 2130903108;
	public static final int arp = 2130903106;
	public static final int aru = 2130903111;
	public static final int arv = 2130903112;
	public static final int ars = 2130903109;
	public static final int arj = 2130903100;
	public static final int arw = 2130903113;
	public static final int are = 2130903095;
	public static final int arg = 2130903097;
	/**
	 * 2130903098 is 0x7f03003a; R$style.arh is 0x7f0a0014, so the two arh fields are unrelated.
	 */
	public static final int arh = 2130903098;
	public static final int arf = 2130903096;
	public static final int arl = 2130903102;
	public static final int arq = 2130903107;
	public static final int ark = 2130903101;
	/**
	 * 2130903117 is 0x7f03004d, entry 77, the highest layout value here.
	 */
	public static final int arA = 2130903117;
	public static final int ari = 2130903099;
	public static final int art = 2130903110;
}

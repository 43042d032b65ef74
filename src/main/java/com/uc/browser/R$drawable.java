/*
 * Gives IDs to drawable resources, all in the 0x7f02xxxx range. The 109 fields use entries 0
 * through 108, each once. Declaration follows the names rather than the numbers, so a field's
 * value must be read from its own line.
 */
package com.uc.browser;

/**
 * 系统自动生成，保存资源种类为图片的资源按名称的索引
 */
public final class R$drawable {
	/**
	 * 2130837608 is 0x7f020068, entry 104, between lg (103) and lh (105). R$id.iV is 0x7f060074, a
	 * separate constant.
	 */
	public static final int iV = 2130837608;
	/**
	 * 2130837539 is 0x7f020023, entry 35, filling the gap between jQ at 34 and jR at 36. R$id.icon
	 * is 0x7f06001a, so this name refers to two different numbers depending on the class.
	 */
	public static final int icon = 2130837539;
	public static final int jA = 2130837522;
	public static final int jB = 2130837523;
	public static final int jC = 2130837524;
	public static final int jD = 2130837525;
	public static final int jE = 2130837526;
	public static final int jF = 2130837527;
	public static final int jG = 2130837528;
	public static final int jH = 2130837529;
	public static final int jI = 2130837530;
	public static final int jJ = 2130837531;
	public static final int jK = 2130837532;
	public static final int jL = 2130837533;
	public static final int jM = 2130837534;
	public static final int jN = 2130837535;
	public static final int jO = 2130837536;
	public static final int jP = 2130837537;
	public static final int jQ = 2130837538;
	public static final int jR = 2130837540;
	public static final int jS = 2130837541;
	public static final int jT = 2130837542;
	public static final int jU = 2130837543;
	public static final int jV = 2130837544;
	public static final int jW = 2130837545;
	public static final int jX = 2130837546;
	public static final int jY = 2130837547;
	public static final int jZ = 2130837548;
	/**
	 * 2130837504 is 0x7f020000, entry 0. ji through jz run from 0 to 17, then jA through jQ
	 * continue at 18.
	 */
	public static final int ji = 2130837504;
	public static final int jj = 2130837505;
	public static final int jk = 2130837506;
	public static final int jl = 2130837507;
	public static final int jm = 2130837508;
	public static final int jn = 2130837509;
	public static final int jo = 2130837510;
	public static final int jp = 2130837511;
	public static final int jq = 2130837512;
	public static final int jr = 2130837513;
	public static final int js = 2130837514;
	public static final int jt = 2130837515;
	public static final int ju = 2130837516;
	public static final int jv = 2130837517;
	public static final int jw = 2130837518;
	public static final int jx = 2130837519;
	public static final int jy = 2130837520;
	public static final int jz = 2130837521;
	/**
	 * 2130837575 is 0x7f020047, entry 71. The run kA–kZ (71–96) comes before ka–kz (45–70) in the
	 * file but after it in number.
	 */
	public static final int kA = 2130837575;
	public static final int kB = 2130837576;
	public static final int kC = 2130837577;
	public static final int kD = 2130837578;
	public static final int kE = 2130837579;
	public static final int kF = 2130837580;
	public static final int kG = 2130837581;
	public static final int kH = 2130837582;
	public static final int kI = 2130837583;
	public static final int kJ = 2130837584;
	public static final int kK = 2130837585;
	public static final int kL = 2130837586;
	public static final int kM = 2130837587;
	public static final int kN = 2130837588;
	public static final int kO = 2130837589;
	public static final int kP = 2130837590;
	public static final int kQ = 2130837591;
	public static final int kR = 2130837592;
	public static final int kS = 2130837593;
	public static final int kT = 2130837594;
	public static final int kU = 2130837595;
	public static final int kV = 2130837596;
	public static final int kW = 2130837597;
	public static final int kX = 2130837598;
	public static final int kY = 2130837599;
	public static final int kZ = 2130837600;
	/**
	 * 2130837549 is 0x7f02002d, entry 45, continuing from jZ at 44.
	 */
	public static final int ka = 2130837549;
	public static final int kb = 2130837550;
	public static final int kc = 2130837551;
	public static final int kd = 2130837552;
	public static final int ke = 2130837553;
	public static final int kf = 2130837554;
	public static final int kg = 2130837555;
	public static final int kh = 2130837556;
	public static final int ki = 2130837557;
	public static final int kj = 2130837558;
	public static final int kk = 2130837559;
	public static final int kl = 2130837560;
	public static final int km = 2130837561;
	public static final int kn = 2130837562;
	public static final int ko = 2130837563;
	public static final int kp = 2130837564;
	public static final int kq = 2130837565;
	public static final int kr = 2130837566;
	public static final int ks = 2130837567;
	public static final int kt = 2130837568;
	public static final int ku = 2130837569;
	public static final int kv = 2130837570;
	public static final int kw = 2130837571;
	public static final int kx = 2130837572;
	public static final int ky = 2130837573;
	public static final int kz = 2130837574;
	/**
	 * 2130837601 is 0x7f020061, entry 97, one past kZ at 96.
	 */
	public static final int la = 2130837601;
	public static final int lb = 2130837602;
	public static final int lc = 2130837603;
	public static final int ld = 2130837604;
	public static final int le = 2130837605;
	public static final int lf = 2130837606;
	public static final int lg = 2130837607;
	public static final int lh = 2130837609;
	public static final int li = 2130837610;
	public static final int lj = 2130837611;
	/**
	 * 2130837612 is 0x7f02006c, entry 108, the highest drawable ID here.
	 */
	public static final int lk = 2130837612;
}

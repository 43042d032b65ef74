/*
 * Assigns IDs in the 0x7f06xxxx range to view and item identifiers; the 232 values span entries 0
 * through 231. Many names here also appear in R$layout, R$string or R$drawable with different
 * values. Each R$ class is its own namespace, so the class prefix at the use site decides which
 * number is meant. Values are compile-time constants and are copied into the code that reads them.
 */
package com.uc.browser;

/**
 * 系统自动生成，保存资源种类为ID的资源按名称的索引
 */
public final class R$id {
	/**
	 * 2131099648 is 0x7f060000, entry 0, the lowest ID in this class.
	 */
	public static final int visible = 2131099648;
	public static final int ha = 2131099649;
	public static final int gG = 2131099650;
	public static final int ja = 2131099651;
	/**
	 * 2131099653 is 0x7f060005, entry 5, declared before eV at entry 4, so even adjacent pairs may
	 * be swapped.
	 */
	public static final int fT = 2131099653;
	public static final int eV = 2131099652;
	public static final int hh = 2131099655;
	public static final int iB = 2131099654;
	public static final int iD = 2131099656;
	public static final int gK = 2131099657;
	public static final int fK = 2131099658;
	public static final int fI = 2131099659;
	public static final int fH = 2131099660;
	public static final int fG = 2131099661;
	public static final int title = 2131099662;
	public static final int hB = 2131099663;
	/**
	 * 2131099664 is 0x7f060010. R$layout.eX is 0x7f030002, so a layout ID and a view ID share this
	 * name but not a value.
	 */
	public static final int eX = 2131099664;
	public static final int fg = 2131099665;
	public static final int eY = 2131099668;
	public static final int fc = 2131099667;
	public static final int fb = 2131099666;
	public static final int eZ = 2131099669;
	public static final int fa = 2131099670;
	public static final int fd = 2131099671;
	public static final int fe = 2131099672;
	public static final int ff = 2131099673;
	/**
	 * 2131099674 is 0x7f06001a, entry 26; R$drawable.icon is 0x7f020023.
	 */
	public static final int icon = 2131099674;
	public static final int iH = 2131099675;
	public static final int eS = 2131099676;
	public static final int fp = 2131099678;
	public static final int hV = 2131099677;
	public static final int fr = 2131099682;
	public static final int hU = 2131099679;
	public static final int fq = 2131099680;
	public static final int iI = 2131099681;
	public static final int fo = 2131099684;
	public static final int gt = 2131099683;
	/**
	 * 2131099686 is 0x7f060026, entry 38, while fx on the next line is 37. R$string.fw and fx are
	 * 0x7f0901ce and 0x7f0901cd.
	 */
	public static final int fw = 2131099686;
	public static final int fx = 2131099685;
	public static final int divider = 2131099687;
	public static final int fs = 2131099691;
	/**
	 * 2131099692 is 0x7f06002c, entry 44. R$color.gU also ends in 0x2c, but the 0x06 and 0x07 in
	 * the upper half keep the two IDs distinct.
	 */
	public static final int text1 = 2131099692;
	public static final int iQ = 2131099693;
	public static final int gJ = 2131099694;
	public static final int iP = 2131099695;
	public static final int eU = 2131099696;
	public static final int fE = 2131099697;
	public static final int gr = 2131099698;
	public static final int fD = 2131099699;
	public static final int gF = 2131099700;
	public static final int gb = 2131099701;
	public static final int eT = 2131099702;
	public static final int fW = 2131099703;
	public static final int fX = 2131099704;
	public static final int fY = 2131099705;
	public static final int fV = 2131099706;
	public static final int gY = 2131099707;
	public static final int fB = 2131099708;
	public static final int fF = 2131099722;
	public static final int fA = 2131099715;
	public static final int fC = 2131099712;
	public static final int fz = 2131099710;
	public static final int fy = 2131099740;
	public static final int hE = 2131099709;
	public static final int fR = 2131099736;
	public static final int iK = 2131099724;
	public static final int je = 2131099725;
	public static final int ii = 2131099729;
	public static final int iX = 2131099727;
	public static final int gn = 2131099726;
	public static final int iY = 2131099728;
	public static final int gc = 2131099730;
	public static final int list = 2131099731;
	public static final int gh = 2131099732;
	public static final int gk = 2131099733;
	public static final int gj = 2131099734;
	public static final int gi = 2131099735;
	public static final int gl = 2131099737;
	public static final int hi = 2131099738;
	public static final int gd = 2131099739;
	public static final int fS = 2131099806;
	public static final int hl = 2131099780;
	public static final int hm = 2131099779;
	public static final int gm = 2131099742;
	public static final int ge = 2131099744;
	public static final int gf = 2131099743;
	public static final int ix = 2131099745;
	public static final int iz = 2131099746;
	public static final int iy = 2131099747;
	public static final int gs = 2131099749;
	public static final int hz = 2131099748;
	public static final int gv = 2131099755;
	public static final int gu = 2131099751;
	public static final int hg = 2131099752;
	public static final int gw = 2131099753;
	public static final int gA = 2131099754;
	public static final int gB = 2131099760;
	public static final int hc = 2131099756;
	public static final int he = 2131099757;
	public static final int hb = 2131099758;
	public static final int gx = 2131099759;
	/**
	 * 2131099764 is 0x7f060074, entry 116; R$drawable.iV is 0x7f020068.
	 */
	public static final int iV = 2131099764;
	public static final int fv = 2131099761;
	public static final int gI = 2131099762;
	public static final int gV = 2131099763;
	public static final int gN = 2131099765;
	public static final int gO = 2131099766;
	public static final int gQ = 2131099768;
	public static final int gP = 2131099767;
	public static final int gW = 2131099773;
	public static final int gS = 2131099770;
	public static final int gR = 2131099769;
	/**
	 * 2131099772 is 0x7f06007c, entry 124; R$color.gU is 0x7f07002c.
	 */
	public static final int gU = 2131099772;
	public static final int gT = 2131099771;
	public static final int gD = 2131099776;
	public static final int fJ = 2131099782;
	public static final int gE = 2131099774;
	/**
	 * 2131099778 is 0x7f060082, entry 130; R$layout.hj is 0x7f030026.
	 */
	public static final int hj = 2131099778;
	public static final int gX = 2131099786;
	public static final int hx = 2131099787;
	public static final int hn = 2131099788;
	public static final int hT = 2131099796;
	public static final int hv = 2131099795;
	public static final int hS = 2131099794;
	/**
	 * 2131099689 is 0x7f060029, entry 41, and ft next is 42. Both sit far below their neighbors hS
	 * (146) and hw (149).
	 */
	public static final int fO = 2131099689;
	public static final int ft = 2131099690;
	public static final int hw = 2131099797;
	/**
	 * 2131099799 is 0x7f060097, entry 151; R$string.hA is 0x7f090102.
	 */
	public static final int hA = 2131099799;
	public static final int ht = 2131099801;
	public static final int hu = 2131099800;
	public static final int fn = 2131099802;
	public static final int fu = 2131099803;
	public static final int fM = 2131099804;
	public static final int fN = 2131099805;
	public static final int hC = 2131099808;
	public static final int hJ = 2131099809;
	public static final int hR = 2131099811;
	public static final int hN = 2131099810;
	/**
	 * 2131099814 is 0x7f0600a6 and R$layout.hL is 0x7f030032. hJ, hK and hM here differ from their
	 * R$layout namesakes in the same way.
	 */
	public static final int hL = 2131099814;
	public static final int hK = 2131099813;
	public static final int hQ = 2131099815;
	public static final int hM = 2131099816;
	/**
	 * 2131099817 is 0x7f0600a9, while R$layout.hO is 0x7f030034. hP here (0x7f0600aa) likewise
	 * differs from R$layout.hP (0x7f030035).
	 */
	public static final int hO = 2131099817;
	public static final int hP = 2131099818;
	public static final int iR = 2131099819;
	public static final int iS = 2131099820;
	public static final int iT = 2131099821;
	public static final int iU = 2131099822;
	public static final int iA = 2131099823;
	public static final int fU = 2131099824;
	public static final int ga = 2131099825;
	public static final int fZ = 2131099826;
	/**
	 * 2131099827 is 0x7f0600b3, entry 179, with message next at 180.
	 */
	public static final int progress = 2131099827;
	public static final int message = 2131099828;
	public static final int ho = 2131099829;
	public static final int hp = 2131099831;
	public static final int hq = 2131099832;
	public static final int hr = 2131099833;
	public static final int fP = 2131099834;
	public static final int gg = 2131099835;
	public static final int iW = 2131099830;
	public static final int text = 2131099836;
	public static final int button = 2131099837;
	public static final int iC = 2131099839;
	public static final int fm = 2131099838;
	public static final int iF = 2131099840;
	public static final int iE = 2131099841;
	public static final int hY = 2131099842;
	public static final int hX = 2131099843;
	public static final int gZ = 2131099844;
	public static final int ia = 2131099845;
	public static final int ig = 2131099846;
	public static final int ib = 2131099847;
	public static final int hZ = 2131099848;
	public static final int ie = 2131099849;
	public static final int ih = 2131099850;
	public static final int if_ = 2131099851;
	public static final int iq = 2131099862;
	public static final int iw = 2131099857;
	public static final int ir = 2131099861;
	public static final int iv = 2131099860;
	public static final int iu = 2131099866;
	public static final int is = 2131099865;
	public static final int ip = 2131099863;
	public static final int io = 2131099867;
	public static final int ij = 2131099855;
	public static final int im = 2131099856;
	public static final int il = 2131099859;
	public static final int ik = 2131099858;
	/**
	 * 2131099807 is 0x7f06009f, entry 159. From here on the fields mix low and high entries, for
	 * example hH at 65 and then fi at 227.
	 */
	public static final int hD = 2131099807;
	public static final int hH = 2131099713;
	public static final int fi = 2131099875;
	public static final int fk = 2131099874;
	public static final int fl = 2131099876;
	public static final int fh = 2131099877;
	public static final int fj = 2131099873;
	public static final int eW = 2131099869;
	public static final int hd = 2131099871;
	public static final int jc = 2131099872;
	public static final int gL = 2131099717;
	public static final int jg = 2131099878;
	/**
	 * 2131099879 is 0x7f0600e7, entry 231, the highest value in the class.
	 */
	public static final int jf = 2131099879;
	public static final int content = 2131099790;
	public static final int fL = 2131099791;
	public static final int fQ = 2131099723;
	public static final int gC = 2131099789;
	/**
	 * 2131099775 is 0x7f06007f, entry 127; R$string.gH is 0x7f090243.
	 */
	public static final int gH = 2131099775;
	public static final int gM = 2131099718;
	public static final int go = 2131099864;
	public static final int gp = 2131099853;
	public static final int gq = 2131099854;
	/**
	 * 2131099741 is 0x7f06005d, and gz below is 0x7f060066 (entry 102). R$string.gy and gz are
	 * 0x7f090023 and 0x7f090024.
	 */
	public static final int gy = 2131099741;
	public static final int gz = 2131099750;
	public static final int hF = 2131099714;
	public static final int hG = 2131099711;
	public static final int hI = 2131099812;
	public static final int hW = 2131099798;
	public static final int hf = 2131099781;
	public static final int hk = 2131099785;
	public static final int hs = 2131099793;
	public static final int hy = 2131099792;
	public static final int iG = 2131099688;
	public static final int iJ = 2131099784;
	public static final int iL = 2131099720;
	public static final int iM = 2131099721;
	public static final int iN = 2131099716;
	public static final int iO = 2131099719;
	public static final int iZ = 2131099870;
	public static final int ic = 2131099852;
	public static final int it = 2131099868;
	public static final int jb = 2131099783;
	/**
	 * 2131099777 is 0x7f060081, entry 129, one below hj (130); the last field declared is not the
	 * highest value.
	 */
	public static final int jd = 2131099777;
}

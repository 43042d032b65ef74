/*
 * Lists the IDs of dimension resources, every value in the 0x7f08xxxx range. Blank lines split the
 * 380 fields into five groups, but the groups do not follow numeric order: values from different
 * groups interleave, so a constant's place in the file says nothing about its number. The lowest
 * value is 0x7f080000 and the highest 0x7f08017b, a span of exactly 380 entries.
 */
package com.uc.browser;

/**
 * 系统自动生成，保存资源种类为尺寸的资源按名称的索引
 */
public final class R$dimen {
	/**
	 * 2131231082 is 0x7f08016a, entry 362. ajq in the next group is entry 363, so neighbors in
	 * number can sit far apart in the file.
	 */
	public static final int ais = 2131231082;
	public static final int ait = 2131231080;
	public static final int aiu = 2131231081;
	public static final int aiv = 2131231047;
	/**
	 * Like every field here this is a compile-time constant: readers get the number copied in when
	 * they are compiled, and switch case labels may use it, so a changed value reaches those
	 * readers only after they are rebuilt.
	 */
	public static final int aiw = 2131231048;
	public static final int aix = 2131231046;
	public static final int aiy = 2131231049;
	public static final int aiA = 2131231034;
	public static final int aiB = 2131231051;
	public static final int aiC = 2131231037;
	public static final int aiD = 2131231038;
	public static final int aiE = 2131231057;
	public static final int aiF = 2131231078;
	/**
	 * 2131231079 is 0x7f080167, entry 359, one above aiF on the line before; some short runs do
	 * stay in order.
	 */
	public static final int aiG = 2131231079;
	public static final int aiH = 2131231002;
	public static final int aiI = 2131231066;
	public static final int aiJ = 2131231076;
	public static final int aiK = 2131231075;
	public static final int aiL = 2131231074;
	public static final int aiM = 2131231077;
	public static final int aiN = 2131231063;
	public static final int aiO = 2131231065;
	public static final int aiP = 2131231064;
	public static final int aiQ = 2131231004;
	public static final int aiR = 2131231072;
	public static final int aiS = 2131231071;
	public static final int aiT = 2131231073;
	public static final int aiU = 2131231001;
	public static final int aiV = 2131231032;
	public static final int aiW = 2131231030;
	public static final int aiX = 2131231039;
	public static final int aiY = 2131231040;
	public static final int aiZ = 2131231070;
	/**
	 * 2131231089 is 0x7f080171, entry 369, though it is listed after aiY at entry 320.
	 */
	public static final int aiz = 2131231089;
	public static final int aja = 2131231068;
	public static final int ajb = 2131231069;
	public static final int ajc = 2131231067;
	public static final int ajd = 2131231050;
	public static final int aje = 2131231053;
	public static final int ajf = 2131231056;
	public static final int ajg = 2131231054;
	public static final int ajh = 2131231055;
	public static final int aji = 2131231052;
	public static final int ajj = 2131231045;
	public static final int ajk = 2131231035;
	/**
	 * 2131231036 is 0x7f08013c, entry 316, the last field of the first group.
	 */
	public static final int ajl = 2131231036;

	/**
	 * 2131231083 is 0x7f08016b, entry 363. It comes directly after ais in numeric order, even
	 * though a blank line and over forty fields lie between them.
	 */
	public static final int ajq = 2131231083;
	public static final int ajr = 2131231084;
	public static final int ajs = 2131231005;
	public static final int ajt = 2131231062;
	public static final int aju = 2131231060;
	public static final int ajv = 2131231059;
	public static final int ajw = 2131231061;
	public static final int ajx = 2131231058;
	public static final int ajy = 2131231003;
	public static final int ajz = 2131231086;
	public static final int ajA = 2131231087;
	public static final int ajB = 2131231088;
	public static final int ajC = 2131231043;
	public static final int ajD = 2131231044;
	public static final int ajE = 2131231042;
	public static final int ajF = 2131231041;
	public static final int ajG = 2131231091;
	/**
	 * 2131230885 is 0x7f0800a5, entry 165. The line before holds entry 371, so the numbers drop by
	 * 206 here with no marker in the source.
	 */
	public static final int ajH = 2131230885;
	public static final int ajI = 2131230780;
	public static final int ajJ = 2131230770;
	public static final int ajK = 2131230771;
	public static final int ajL = 2131230777;
	public static final int ajM = 2131230776;
	public static final int ajN = 2131230781;
	public static final int ajO = 2131230769;
	public static final int ajP = 2131230783;
	public static final int ajQ = 2131230786;
	public static final int ajR = 2131230772;
	public static final int ajS = 2131230782;
	public static final int ajT = 2131230774;
	public static final int ajU = 2131230784;
	public static final int ajV = 2131230775;
	public static final int ajW = 2131230785;
	public static final int ajX = 2131230773;
	public static final int ajY = 2131230787;
	public static final int ajZ = 2131230778;
	public static final int aka = 2131230779;
	public static final int akb = 2131230929;
	public static final int akc = 2131230930;
	/**
	 * 2131230944 is 0x7f0800e0, entry 224; ake and akf after it are 223 and 222, so this run
	 * counts downward.
	 */
	public static final int akd = 2131230944;
	public static final int ake = 2131230943;
	public static final int akf = 2131230942;
	public static final int akg = 2131230939;
	public static final int akh = 2131230940;
	public static final int aki = 2131230941;
	public static final int akj = 2131230925;
	public static final int akk = 2131230802;
	public static final int akl = 2131230805;
	public static final int akm = 2131230806;
	public static final int akn = 2131230808;
	public static final int ako = 2131230809;
	public static final int akp = 2131230807;
	public static final int akq = 2131230932;
	public static final int akr = 2131230933;
	public static final int aks = 2131230937;
	/**
	 * 2131230934 is 0x7f0800d6, entry 214. The akt in R$styleable is the index 7, a different kind
	 * of number under the same name.
	 */
	public static final int akt = 2131230934;
	public static final int aku = 2131230931;
	public static final int akv = 2131230936;
	public static final int akw = 2131230935;
	public static final int akx = 2131230926;
	public static final int aky = 2131230927;
	public static final int akz = 2131230928;
	public static final int akA = 2131230938;
	public static final int akB = 2131230945;
	public static final int akC = 2131230946;
	public static final int akD = 2131230747;
	public static final int akE = 2131230748;
	public static final int akF = 2131230749;
	/**
	 * 2131230735 is 0x7f08000f, entry 15; with akH at 16 and akI at 14, the three values are a
	 * reordering of 14 to 16.
	 */
	public static final int akG = 2131230735;
	public static final int akH = 2131230736;
	public static final int akI = 2131230734;
	public static final int akJ = 2131230744;
	public static final int akK = 2131230739;
	public static final int akL = 2131230740;
	public static final int akM = 2131230741;
	public static final int akN = 2131230742;
	public static final int akO = 2131230743;
	public static final int akP = 2131230795;
	public static final int akQ = 2131230799;
	public static final int akR = 2131230796;
	public static final int akS = 2131230745;
	public static final int akT = 2131230737;
	public static final int akU = 2131230738;
	public static final int akV = 2131230746;
	public static final int akW = 2131230857;
	public static final int akX = 2131230858;
	public static final int akY = 2131230872;
	public static final int akZ = 2131230870;
	public static final int ala = 2131230856;
	public static final int alb = 2131230860;
	public static final int alc = 2131230859;
	public static final int ald = 2131230873;
	public static final int ale = 2131230853;
	public static final int alf = 2131230850;
	public static final int alg = 2131230849;
	public static final int alh = 2131230851;
	public static final int ali = 2131230869;
	public static final int alj = 2131230877;
	public static final int alk = 2131230867;
	public static final int all = 2131230875;
	public static final int alm = 2131230868;
	public static final int aln = 2131230876;
	public static final int alo = 2131230866;
	public static final int alp = 2131230874;
	public static final int alq = 2131230865;
	public static final int alr = 2131230864;
	public static final int als = 2131230862;
	public static final int alt = 2131230863;
	public static final int alu = 2131230861;
	public static final int alv = 2131230852;
	public static final int alw = 2131230727;
	public static final int alx = 2131230836;
	public static final int aly = 2131230835;
	/**
	 * 2131230725 is 0x7f080005, entry 5, the last field of the second group.
	 */
	public static final int alz = 2131230725;

	/**
	 * 2131231031 is 0x7f080137, entry 311, between aiW (310) and aiV (312) of the first group, so
	 * this third group is not a separate number range.
	 */
	public static final int ajm = 2131231031;
	public static final int ajn = 2131231033;
	public static final int ajo = 2131231090;
	public static final int ajp = 2131231085;
	/**
	 * 2131230723 is 0x7f080003, entry 3; only alU, aps and amn, at 0 to 2, are lower.
	 */
	public static final int amo = 2131230723;
	public static final int ams = 2131230838;
	public static final int amT = 2131230811;
	public static final int amU = 2131230890;
	public static final int amV = 2131230991;
	/**
	 * 2131230750 is 0x7f08001e, entry 30. anK at 31 sits in the last group, so all groups share
	 * one numbering.
	 */
	public static final int anJ = 2131230750;
	
	/**
	 * 2131230889 is 0x7f0800a9, entry 169. The blank line above starts a four-field group whose
	 * values, 169, 293, 292 and 272, are not consecutive.
	 */
	public static final int amX = 2131230889;
	public static final int amZ = 2131231013;
	public static final int ana = 2131231012;
	public static final int anb = 2131230992;

	/**
	 * 2131230724 is 0x7f080004, entry 4, one below alz at 5 in the second group.
	 */
	public static final int alA = 2131230724;
	public static final int alB = 2131231027;
	public static final int alC = 2131231029;
	public static final int alD = 2131231028;
	public static final int alE = 2131230826;
	public static final int alF = 2131230827;
	public static final int alG = 2131230828;
	public static final int alH = 2131230825;
	public static final int alI = 2131230879;
	public static final int alJ = 2131230878;
	public static final int alK = 2131230970;
	public static final int alL = 2131230969;
	public static final int alM = 2131230968;
	public static final int alN = 2131230965;
	public static final int alO = 2131230966;
	public static final int alP = 2131230967;
	public static final int alQ = 2131230964;
	public static final int alR = 2131230843;
	public static final int alS = 2131230726;
	public static final int alT = 2131230801;
	/**
	 * 2131230720 is 0x7f080000, entry 0, the lowest dimension ID here, though it is declared well
	 * past the middle of the class.
	 */
	public static final int alU = 2131230720;
	public static final int alV = 2131230881;
	public static final int alW = 2131230880;
	public static final int alX = 2131230830;
	public static final int alY = 2131230831;
	public static final int alZ = 2131230888;
	public static final int ama = 2131230899;
	public static final int amb = 2131230900;
	public static final int amc = 2131230903;
	public static final int amd = 2131230901;
	public static final int ame = 2131230902;
	public static final int amf = 2131230898;
	public static final int amg = 2131230906;
	public static final int amh = 2131230904;
	public static final int ami = 2131230905;
	public static final int amj = 2131230897;
	public static final int amk = 2131230896;
	public static final int aml = 2131230895;
	public static final int amm = 2131230800;
	public static final int amn = 2131230722;
	public static final int amp = 2131230884;
	public static final int amq = 2131230973;
	public static final int amr = 2131230974;
	public static final int amt = 2131230837;
	public static final int amu = 2131230839;
	public static final int amv = 2131230731;
	public static final int amw = 2131230972;
	public static final int amx = 2131230971;
	public static final int amy = 2131230924;
	public static final int amz = 2131230915;
	public static final int amA = 2131230916;
	public static final int amB = 2131230917;
	public static final int amC = 2131230810;
	public static final int amD = 2131230914;
	public static final int amE = 2131230920;
	public static final int amF = 2131230919;
	public static final int amG = 2131230812;
	public static final int amH = 2131230813;
	public static final int amI = 2131230816;
	public static final int amJ = 2131230817;
	public static final int amK = 2131230921;
	public static final int amL = 2131230922;
	public static final int amM = 2131230912;
	public static final int amN = 2131230814;
	public static final int amO = 2131230815;
	public static final int amP = 2131230918;
	public static final int amQ = 2131230923;
	public static final int amR = 2131230913;
	public static final int amS = 2131230883;
	public static final int amW = 2131230990;
	public static final int amY = 2131231018;
	public static final int anc = 2131230993;
	public static final int and = 2131230994;
	public static final int ane = 2131230995;
	public static final int anf = 2131231000;
	public static final int ang = 2131230996;
	public static final int anh = 2131230989;
	public static final int ani = 2131231017;
	public static final int anj = 2131231015;
	public static final int ank = 2131231016;
	public static final int anl = 2131231014;
	public static final int anm = 2131230999;
	public static final int ann = 2131230998;
	public static final int ano = 2131230997;
	public static final int anp = 2131231011;
	public static final int anq = 2131231010;
	/**
	 * 2131230732 is 0x7f08000c, entry 12; ans on the next line is 13.
	 */
	public static final int anr = 2131230732;
	public static final int ans = 2131230733;
	public static final int ant = 2131231006;
	public static final int anu = 2131231007;
	public static final int anv = 2131231009;
	public static final int anw = 2131231008;
	public static final int anx = 2131230988;
	public static final int any = 2131230987;
	public static final int anz = 2131230981;
	public static final int anA = 2131230980;
	public static final int anB = 2131230983;
	public static final int anC = 2131230985;
	public static final int anD = 2131230984;
	public static final int anE = 2131230976;
	public static final int anF = 2131230977;
	public static final int anG = 2131230982;
	public static final int anH = 2131230978;
	public static final int anI = 2131230979;
	/**
	 * 2131230751 is 0x7f08001f, entry 31, following anJ at 30.
	 */
	public static final int anK = 2131230751;
	public static final int anL = 2131230854;
	public static final int anM = 2131230763;
	public static final int anN = 2131230764;
	public static final int anO = 2131230753;
	public static final int anP = 2131230757;
	public static final int anQ = 2131230754;
	public static final int anR = 2131230756;
	public static final int anS = 2131230755;
	public static final int anT = 2131230975;
	public static final int anU = 2131230762;
	public static final int anV = 2131230761;
	public static final int anW = 2131230752;
	public static final int anX = 2131230759;
	public static final int anY = 2131230760;
	public static final int anZ = 2131230758;
	public static final int aoa = 2131230768;
	public static final int aob = 2131230766;
	public static final int aoc = 2131230767;
	public static final int aod = 2131230765;
	public static final int aoe = 2131230948;
	public static final int aof = 2131230947;
	public static final int aog = 2131230792;
	public static final int aoh = 2131230789;
	public static final int aoi = 2131230855;
	public static final int aoj = 2131230788;
	public static final int aok = 2131230790;
	public static final int aol = 2131230791;
	public static final int aom = 2131231019;
	public static final int aon = 2131230891;
	public static final int aoo = 2131230847;
	public static final int aop = 2131230848;
	public static final int aoq = 2131230892;
	public static final int aor = 2131231022;
	public static final int aos = 2131231023;
	public static final int aot = 2131231024;
	public static final int aou = 2131231021;
	public static final int aov = 2131231026;
	public static final int aow = 2131231020;
	public static final int aox = 2131231025;
	public static final int aoy = 2131230829;
	public static final int aoz = 2131230820;
	public static final int aoA = 2131230821;
	public static final int aoB = 2131230822;
	public static final int aoC = 2131230823;
	public static final int aoD = 2131230824;
	public static final int aoE = 2131230952;
	public static final int aoF = 2131230953;
	public static final int aoG = 2131230950;
	public static final int aoH = 2131230951;
	public static final int aoI = 2131230949;
	/**
	 * 2131230729 is 0x7f080009, entry 9; aoK below is 8.
	 */
	public static final int aoJ = 2131230729;
	public static final int aoK = 2131230728;
	public static final int aoL = 2131230986;
	public static final int aoM = 2131230794;
	public static final int aoN = 2131230910;
	public static final int aoO = 2131230908;
	public static final int aoP = 2131230909;
	public static final int aoQ = 2131230911;
	public static final int aoR = 2131230797;
	public static final int aoS = 2131230798;
	public static final int aoT = 2131230882;
	public static final int aoU = 2131230793;
	public static final int aoV = 2131230834;
	public static final int aoW = 2131230832;
	public static final int aoX = 2131230833;
	public static final int aoY = 2131230871;
	public static final int aoZ = 2131230954;
	public static final int apa = 2131230955;
	public static final int apb = 2131230957;
	public static final int apc = 2131230956;
	public static final int apd = 2131230959;
	public static final int ape = 2131230958;
	public static final int apf = 2131230961;
	public static final int apg = 2131230962;
	public static final int aph = 2131230960;
	public static final int api = 2131230844;
	public static final int apj = 2131230845;
	public static final int apk = 2131230846;
	public static final int apl = 2131230819;
	public static final int apm = 2131230818;
	public static final int apn = 2131230887;
	public static final int apo = 2131230886;
	public static final int app = 2131230803;
	public static final int apq = 2131230804;
	public static final int apr = 2131230963;
	/**
	 * 2131230721 is 0x7f080001, entry 1, second only to alU.
	 */
	public static final int aps = 2131230721;
	public static final int apt = 2131230841;
	public static final int apu = 2131230840;
	public static final int apv = 2131230842;
	/**
	 * 2131231092 is 0x7f080174, entry 372. This field and the seven after it hold 372 through 379
	 * in shuffled order, the top eight entries.
	 */
	public static final int apw = 2131231092;
	public static final int apx = 2131231095;
	/**
	 * 2131231099 is 0x7f08017b, entry 379, the highest value in the class; with alU at 0 that
	 * gives the 380-entry span.
	 */
	public static final int apy = 2131231099;
	public static final int apz = 2131231094;
	public static final int apA = 2131231097;
	public static final int apB = 2131231096;
	public static final int apC = 2131231098;
	public static final int apD = 2131231093;
	public static final int apE = 2131230730;
	public static final int apF = 2131230894;
	public static final int apG = 2131230893;
	/**
	 * 2131230907 is 0x7f0800bb, entry 187. It closes the last group far from that group's highest
	 * member.
	 */
	public static final int apH = 2131230907;
}

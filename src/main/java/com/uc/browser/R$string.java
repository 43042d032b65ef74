/*
 * Assigns IDs in the 0x7f09xxxx range to string resources; the 609 fields span 0x7f090000 through
 * 0x7f090260. Declaration order follows neither names nor numbers beyond short runs, so a field's
 * value and its numeric neighbors must be read from the lines themselves. Each field is a
 * compile-time int constant that is copied into calling code when that code is compiled, so a
 * change here reaches callers only once they are rebuilt. Several names here, such as aDb, aqG,
 * aRP, fw and gy, also exist in other R$ classes with unrelated values.
 */
package com.uc.browser;

/**
 * 系统自动生成，保存资源种类为字符串的资源按名称的索引
 */
public final class R$string {
	/**
	 * 2131296612 is 0x7f090164, entry 356. R$style.aDb is 0x7f0a0009; both are ints, so using one
	 * in place of the other compiles but refers to another number entirely.
	 */
	public static final int aDb = 2131296612;
	/**
	 * 2131296617 is 0x7f090169, entry 361; R$layout.aqG is 0x7f030016.
	 */
	public static final int aqG = 2131296617;
	/**
	 * 2131296272 is 0x7f090010, entry 16. ok on the next line is entry 390 (0x7f090186), so these
	 * two are 374 entries apart despite being adjacent here.
	 */
	public static final int cancel = 2131296272;
	public static final int ok = 2131296646;
	/**
	 * 2131296291 is 0x7f090023, entry 35, and gz next is entry 36. R$id.gy and gz are 0x7f06005d
	 * and 0x7f060066.
	 */
	public static final int gy = 2131296291;
	public static final int gz = 2131296292;
	public static final int gH = 2131296835;
	public static final int fw = 2131296718;
	public static final int fx = 2131296717;
	public static final int fz = 2131296663;
	/**
	 * 2131296514 is 0x7f090102, entry 258, and hS next is 257, a swapped pair.
	 */
	public static final int hA = 2131296514;
	public static final int hS = 2131296513;
	/**
	 * 2131296732 is 0x7f0901dc, entry 476. aHm, aHo and aHn after it are 58, 59 and 60, and the
	 * whole run from aHm to aHz stays within entries 40 to 60.
	 */
	public static final int aHl = 2131296732;
	public static final int aHm = 2131296314;
	public static final int aHn = 2131296316;
	public static final int aHo = 2131296315;
	/**
	 * 2131296296 is 0x7f090028, entry 40, the lowest of the aHm–aHz run.
	 */
	public static final int aHp = 2131296296;
	public static final int aHq = 2131296304;
	public static final int aHr = 2131296311;
	public static final int aHs = 2131296307;
	public static final int aHt = 2131296308;
	public static final int aHu = 2131296305;
	public static final int aHv = 2131296309;
	public static final int aHw = 2131296306;
	public static final int aHx = 2131296313;
	public static final int aHy = 2131296310;
	public static final int aHz = 2131296312;
	public static final int aHA = 2131296774;
	public static final int aHB = 2131296775;
	public static final int aHC = 2131296773;
	public static final int aHD = 2131296779;
	public static final int aHE = 2131296778;
	public static final int aHF = 2131296790;
	public static final int aHG = 2131296791;
	public static final int aHH = 2131296789;
	public static final int aHI = 2131296634;
	public static final int aHJ = 2131296636;
	public static final int aHK = 2131296621;
	/**
	 * 2131296259 is 0x7f090003, entry 3. Together with aMO (0), aId (1) and aIc (2) it forms the
	 * four lowest string IDs, though the four are scattered across the class.
	 */
	public static final int aHL = 2131296259;
	public static final int aHM = 2131296683;
	public static final int aHN = 2131296432;
	public static final int aHO = 2131296437;
	public static final int aHP = 2131296435;
	public static final int aHQ = 2131296433;
	public static final int aHR = 2131296430;
	public static final int aHS = 2131296431;
	public static final int aHT = 2131296434;
	public static final int aHU = 2131296436;
	public static final int aHV = 2131296839;
	public static final int aHW = 2131296840;
	public static final int aHX = 2131296842;
	public static final int aHY = 2131296837;
	public static final int aHZ = 2131296838;
	public static final int aIa = 2131296841;
	public static final int aIb = 2131296699;
	/**
	 * 2131296258 is 0x7f090002, entry 2, and aId next is entry 1.
	 */
	public static final int aIc = 2131296258;
	public static final int aId = 2131296257;
	public static final int aIe = 2131296708;
	public static final int aIf = 2131296619;
	public static final int aIg = 2131296771;
	public static final int aIh = 2131296288;
	public static final int aIi = 2131296770;
	public static final int aIj = 2131296398;
	public static final int aIk = 2131296397;
	public static final int aIl = 2131296396;
	public static final int aIm = 2131296299;
	public static final int aIn = 2131296719;
	public static final int aIo = 2131296706;
	public static final int aIp = 2131296738;
	public static final int aIq = 2131296704;
	public static final int aIr = 2131296701;
	public static final int aIs = 2131296702;
	public static final int aIt = 2131296625;
	public static final int aIu = 2131296645;
	public static final int aIv = 2131296647;
	public static final int aIw = 2131296648;
	public static final int aIx = 2131296644;
	public static final int aIy = 2131296662;
	public static final int aIz = 2131296803;
	public static final int aIA = 2131296762;
	public static final int aIB = 2131296761;
	public static final int aIC = 2131296794;
	public static final int aID = 2131296755;
	/**
	 * 2131296270 is 0x7f09000e, entry 14, two below cancel.
	 */
	public static final int aIE = 2131296270;
	public static final int aIF = 2131296698;
	public static final int aIG = 2131296797;
	public static final int aIH = 2131296798;
	public static final int aII = 2131296735;
	public static final int aIJ = 2131296298;
	public static final int aIK = 2131296515;
	public static final int aIL = 2131296517;
	public static final int aIM = 2131296781;
	public static final int aIN = 2131296593;
	public static final int aIO = 2131296620;
	public static final int aIP = 2131296623;
	public static final int aIQ = 2131296746;
	public static final int aIR = 2131296688;
	/**
	 * 2131296271 is 0x7f09000f, entry 15, directly below cancel at 16.
	 */
	public static final int aIS = 2131296271;
	public static final int aIT = 2131296705;
	public static final int aIU = 2131296707;
	public static final int aIV = 2131296406;
	public static final int aIW = 2131296401;
	public static final int aIX = 2131296404;
	public static final int aIY = 2131296402;
	public static final int aIZ = 2131296400;
	public static final int aJa = 2131296399;
	public static final int aJb = 2131296403;
	public static final int aJc = 2131296405;
	public static final int aJd = 2131296674;
	public static final int aJe = 2131296673;
	public static final int aJf = 2131296672;
	public static final int aJg = 2131296675;
	public static final int aJh = 2131296676;
	/**
	 * 2131296418 is 0x7f0900a2, entry 162. This field and the 21 after it, through aJD, hold
	 * entries 152 to 173 once each, in mixed order.
	 */
	public static final int aJi = 2131296418;
	public static final int aJj = 2131296414;
	public static final int aJk = 2131296415;
	public static final int aJl = 2131296416;
	public static final int aJm = 2131296419;
	public static final int aJn = 2131296417;
	public static final int aJo = 2131296429;
	public static final int aJp = 2131296428;
	public static final int aJq = 2131296427;
	public static final int aJr = 2131296408;
	public static final int aJs = 2131296409;
	public static final int aJt = 2131296410;
	public static final int aJu = 2131296412;
	public static final int aJv = 2131296411;
	public static final int aJw = 2131296413;
	public static final int aJx = 2131296422;
	public static final int aJy = 2131296421;
	public static final int aJz = 2131296426;
	public static final int aJA = 2131296420;
	public static final int aJB = 2131296425;
	public static final int aJC = 2131296423;
	public static final int aJD = 2131296424;
	public static final int aJE = 2131296671;
	public static final int aJF = 2131296670;
	public static final int aJG = 2131296678;
	/**
	 * 2131296407 is 0x7f090097, entry 151, one below the aJi–aJD block though declared after it.
	 */
	public static final int aJH = 2131296407;
	public static final int aJI = 2131296679;
	public static final int aJJ = 2131296677;
	public static final int aJK = 2131296494;
	public static final int aJL = 2131296627;
	/**
	 * 2131296324 is 0x7f090044, entry 68. From here to aKf, every field except aJQ lies in entries
	 * 61 to 79, each of which is used once.
	 */
	public static final int aJM = 2131296324;
	public static final int aJN = 2131296318;
	public static final int aJO = 2131296330;
	public static final int aJP = 2131296334;
	/**
	 * 2131296641 is 0x7f090181, entry 385, far outside the 61–79 block around it.
	 */
	public static final int aJQ = 2131296641;
	public static final int aJR = 2131296335;
	public static final int aJS = 2131296320;
	public static final int aJT = 2131296317;
	public static final int aJU = 2131296326;
	public static final int aJV = 2131296323;
	public static final int aJW = 2131296331;
	public static final int aJX = 2131296332;
	public static final int aJY = 2131296322;
	public static final int aJZ = 2131296325;
	public static final int aKa = 2131296327;
	public static final int aKb = 2131296328;
	public static final int aKc = 2131296329;
	public static final int aKd = 2131296319;
	public static final int aKe = 2131296333;
	public static final int aKf = 2131296321;
	public static final int aKg = 2131296715;
	public static final int aKh = 2131296743;
	public static final int aKi = 2131296802;
	public static final int aKj = 2131296801;
	public static final int aKk = 2131296630;
	public static final int aKl = 2131296631;
	public static final int aKm = 2131296629;
	public static final int aKn = 2131296450;
	public static final int aKo = 2131296640;
	public static final int aKp = 2131296638;
	public static final int aKq = 2131296639;
	public static final int aKr = 2131296506;
	public static final int aKs = 2131296508;
	public static final int aKt = 2131296495;
	public static final int aKu = 2131296481;
	public static final int aKv = 2131296475;
	public static final int aKw = 2131296473;
	public static final int aKx = 2131296474;
	public static final int aKy = 2131296471;
	public static final int aKz = 2131296463;
	public static final int aKA = 2131296472;
	public static final int aKB = 2131296653;
	public static final int aKC = 2131296453;
	public static final int aKD = 2131296454;
	public static final int aKE = 2131296452;
	public static final int aKF = 2131296455;
	public static final int aKG = 2131296468;
	public static final int aKH = 2131296466;
	public static final int aKI = 2131296492;
	public static final int aKJ = 2131296456;
	public static final int aKK = 2131296502;
	public static final int aKL = 2131296501;
	public static final int aKM = 2131296467;
	public static final int aKN = 2131296489;
	public static final int aKO = 2131296484;
	public static final int aKP = 2131296485;
	public static final int aKQ = 2131296487;
	public static final int aKR = 2131296505;
	/**
	 * 2131296449 is 0x7f0900c1, entry 193. Nearby aKr (250) and aLx (182) share this range, while
	 * aKB (397) and aLd (410) lie well above it.
	 */
	public static final int aKS = 2131296449;
	public static final int aKT = 2131296461;
	public static final int aKU = 2131296470;
	public static final int aKV = 2131296459;
	public static final int aKW = 2131296496;
	public static final int aKX = 2131296483;
	public static final int aKY = 2131296482;
	public static final int aKZ = 2131296493;
	public static final int aLa = 2131296458;
	public static final int aLb = 2131296491;
	public static final int aLc = 2131296507;
	public static final int aLd = 2131296666;
	public static final int aLe = 2131296665;
	public static final int aLf = 2131296667;
	public static final int aLg = 2131296668;
	public static final int aLh = 2131296669;
	public static final int aLi = 2131296664;
	public static final int aLj = 2131296510;
	public static final int aLk = 2131296509;
	public static final int aLl = 2131296499;
	public static final int aLm = 2131296503;
	public static final int aLn = 2131296442;
	public static final int aLo = 2131296446;
	public static final int aLp = 2131296445;
	public static final int aLq = 2131296441;
	public static final int aLr = 2131296462;
	public static final int aLs = 2131296443;
	public static final int aLt = 2131296652;
	public static final int aLu = 2131296439;
	public static final int aLv = 2131296465;
	public static final int aLw = 2131296451;
	public static final int aLx = 2131296438;
	public static final int aLy = 2131296440;
	public static final int aLz = 2131296488;
	public static final int aLA = 2131296490;
	public static final int aLB = 2131296447;
	public static final int aLC = 2131296486;
	public static final int aLD = 2131296498;
	public static final int aLE = 2131296504;
	public static final int aLF = 2131296448;
	public static final int aLG = 2131296464;
	public static final int aLH = 2131296444;
	public static final int aLI = 2131296469;
	public static final int aLJ = 2131296500;
	public static final int aLK = 2131296497;
	public static final int aLL = 2131296457;
	public static final int aLM = 2131296285;
	public static final int aLN = 2131296772;
	public static final int aLO = 2131296703;
	public static final int aLP = 2131296700;
	public static final int aLQ = 2131296739;
	public static final int aLR = 2131296740;
	public static final int aLS = 2131296741;
	/**
	 * 2131296576 is 0x7f090140, entry 320; with the six fields after it, through aLZ, it covers
	 * entries 317 to 323.
	 */
	public static final int aLT = 2131296576;
	public static final int aLU = 2131296574;
	public static final int aLV = 2131296579;
	public static final int aLW = 2131296577;
	public static final int aLX = 2131296573;
	public static final int aLY = 2131296578;
	public static final int aLZ = 2131296575;
	public static final int aMa = 2131296782;
	public static final int aMb = 2131296649;
	public static final int aMc = 2131296643;
	public static final int aMd = 2131296642;
	public static final int aMe = 2131296546;
	public static final int aMf = 2131296651;
	public static final int aMg = 2131296635;
	public static final int aMh = 2131296637;
	public static final int aMi = 2131296275;
	public static final int aMj = 2131296276;
	public static final int aMk = 2131296622;
	public static final int aMl = 2131296710;
	public static final int aMm = 2131296714;
	public static final int aMn = 2131296712;
	/**
	 * 2131296281 is 0x7f090019, entry 25; aMp, aMq and aMr complete entries 24 to 27.
	 */
	public static final int aMo = 2131296281;
	public static final int aMp = 2131296282;
	public static final int aMq = 2131296283;
	public static final int aMr = 2131296280;
	public static final int aMs = 2131296829;
	public static final int aMt = 2131296760;
	public static final int aMu = 2131296284;
	public static final int aMv = 2131296650;
	public static final int aMw = 2131296754;
	public static final int aMx = 2131296753;
	public static final int aMy = 2131296752;
	public static final int aMz = 2131296736;
	public static final int aMA = 2131296286;
	public static final int aMB = 2131296293;
	public static final int aMC = 2131296294;
	/**
	 * 2131296843 is 0x7f09024b, entry 587. aME and aMF continue at 588 and 589, while aMG through
	 * aMK drop back to 575–580.
	 */
	public static final int aMD = 2131296843;
	public static final int aME = 2131296844;
	public static final int aMF = 2131296845;
	public static final int aMG = 2131296834;
	public static final int aMH = 2131296832;
	public static final int aMI = 2131296831;
	public static final int aMJ = 2131296836;
	public static final int aMK = 2131296833;
	public static final int aML = 2131296511;
	public static final int aMM = 2131296278;
	public static final int aMN = 2131296274;
	/**
	 * 2131296256 is 0x7f090000, entry 0, the lowest string ID, though it is declared about halfway
	 * down the class.
	 */
	public static final int aMO = 2131296256;
	public static final int aMP = 2131296618;
	public static final int aMQ = 2131296716;
	public static final int aMR = 2131296709;
	public static final int aMS = 2131296713;
	public static final int aMT = 2131296711;
	public static final int aMU = 2131296750;
	public static final int aMV = 2131296654;
	public static final int aMW = 2131296655;
	public static final int aMX = 2131296658;
	public static final int aMY = 2131296660;
	public static final int aMZ = 2131296659;
	public static final int aNa = 2131296661;
	public static final int aNb = 2131296657;
	public static final int aNc = 2131296656;
	public static final int aNd = 2131296748;
	public static final int aNe = 2131296804;
	public static final int aNf = 2131296799;
	public static final int aNg = 2131296616;
	/**
	 * 2131296290 is 0x7f090022, entry 34, and aNi next is 33, just below gy at 35.
	 */
	public static final int aNh = 2131296290;
	public static final int aNi = 2131296289;
	public static final int aNj = 2131296720;
	/**
	 * 2131296377 is 0x7f090079, entry 121. The fields from here through aOh all stay between
	 * entries 89 and 139.
	 */
	public static final int aNk = 2131296377;
	public static final int aNl = 2131296363;
	public static final int aNm = 2131296362;
	public static final int aNn = 2131296364;
	public static final int aNo = 2131296375;
	public static final int aNp = 2131296374;
	public static final int aNq = 2131296384;
	public static final int aNr = 2131296359;
	public static final int aNs = 2131296367;
	public static final int aNt = 2131296352;
	public static final int aNu = 2131296382;
	public static final int aNv = 2131296356;
	public static final int aNw = 2131296376;
	public static final int aNx = 2131296348;
	public static final int aNy = 2131296349;
	public static final int aNz = 2131296371;
	public static final int aNA = 2131296368;
	public static final int aNB = 2131296366;
	public static final int aNC = 2131296358;
	public static final int aND = 2131296392;
	public static final int aNE = 2131296391;
	public static final int aNF = 2131296365;
	public static final int aNG = 2131296373;
	public static final int aNH = 2131296357;
	public static final int aNI = 2131296372;
	public static final int aNJ = 2131296383;
	public static final int aNK = 2131296381;
	public static final int aNL = 2131296394;
	public static final int aNM = 2131296369;
	public static final int aNN = 2131296370;
	public static final int aNO = 2131296361;
	public static final int aNP = 2131296354;
	public static final int aNQ = 2131296378;
	public static final int aNR = 2131296355;
	public static final int aNS = 2131296379;
	public static final int aNT = 2131296389;
	public static final int aNU = 2131296388;
	public static final int aNV = 2131296385;
	public static final int aNW = 2131296350;
	public static final int aNX = 2131296353;
	public static final int aNY = 2131296351;
	public static final int aNZ = 2131296387;
	public static final int aOa = 2131296390;
	public static final int aOb = 2131296380;
	public static final int aOc = 2131296360;
	public static final int aOd = 2131296345;
	public static final int aOe = 2131296346;
	public static final int aOf = 2131296347;
	public static final int aOg = 2131296386;
	public static final int aOh = 2131296395;
	public static final int aOi = 2131296615;
	public static final int aOj = 2131296727;
	public static final int aOk = 2131296728;
	public static final int aOl = 2131296729;
	public static final int aOm = 2131296731;
	public static final int aOn = 2131296730;
	public static final int aOo = 2131296807;
	/**
	 * 2131296477 is 0x7f0900dd, entry 221; aOp through aOt cover 220 to 224.
	 */
	public static final int aOp = 2131296477;
	public static final int aOq = 2131296478;
	public static final int aOr = 2131296476;
	public static final int aOs = 2131296479;
	public static final int aOt = 2131296480;
	public static final int aOu = 2131296518;
	public static final int aOv = 2131296516;
	public static final int aOw = 2131296788;
	public static final int aOx = 2131296749;
	public static final int aOy = 2131296784;
	public static final int aOz = 2131296787;
	public static final int aOA = 2131296786;
	public static final int aOB = 2131296792;
	public static final int aOC = 2131296795;
	public static final int aOD = 2131296785;
	public static final int aOE = 2131296747;
	public static final int aOF = 2131296796;
	public static final int aOG = 2131296793;
	public static final int aOH = 2131296624;
	public static final int aOI = 2131296742;
	public static final int aOJ = 2131296696;
	public static final int aOK = 2131296690;
	public static final int aOL = 2131296692;
	public static final int aOM = 2131296693;
	public static final int aON = 2131296691;
	public static final int aOO = 2131296519;
	public static final int aOP = 2131296828;
	public static final int aOQ = 2131296297;
	public static final int aOR = 2131296687;
	public static final int aOS = 2131296686;
	public static final int aOT = 2131296805;
	public static final int aOU = 2131296806;
	public static final int aOV = 2131296721;
	public static final int aOW = 2131296614;
	public static final int aOX = 2131296613;
	public static final int aOY = 2131296722;
	public static final int aOZ = 2131296723;
	public static final int aPa = 2131296684;
	public static final int aPb = 2131296744;
	public static final int aPc = 2131296682;
	public static final int aPd = 2131296681;
	public static final int aPe = 2131296694;
	public static final int aPf = 2131296766;
	public static final int aPg = 2131296768;
	public static final int aPh = 2131296767;
	public static final int aPi = 2131296769;
	public static final int aPj = 2131296765;
	public static final int aPk = 2131296763;
	public static final int aPl = 2131296764;
	/**
	 * 2131296594 is 0x7f090152, entry 338. This field and those down to aQP all lie between
	 * entries 264 and 355.
	 */
	public static final int aPm = 2131296594;
	public static final int aPn = 2131296591;
	public static final int aPo = 2131296592;
	public static final int aPp = 2131296595;
	public static final int aPq = 2131296582;
	public static final int aPr = 2131296585;
	public static final int aPs = 2131296588;
	public static final int aPt = 2131296590;
	public static final int aPu = 2131296572;
	public static final int aPv = 2131296598;
	public static final int aPw = 2131296537;
	public static final int aPx = 2131296556;
	public static final int aPy = 2131296583;
	public static final int aPz = 2131296529;
	public static final int aPA = 2131296568;
	public static final int aPB = 2131296548;
	public static final int aPC = 2131296581;
	public static final int aPD = 2131296584;
	public static final int aPE = 2131296587;
	public static final int aPF = 2131296589;
	public static final int aPG = 2131296571;
	public static final int aPH = 2131296545;
	public static final int aPI = 2131296544;
	public static final int aPJ = 2131296543;
	public static final int aPK = 2131296540;
	public static final int aPL = 2131296605;
	public static final int aPM = 2131296604;
	public static final int aPN = 2131296539;
	public static final int aPO = 2131296560;
	public static final int aPP = 2131296567;
	public static final int aPQ = 2131296523;
	public static final int aPR = 2131296569;
	public static final int aPS = 2131296528;
	public static final int aPT = 2131296606;
	public static final int aPU = 2131296530;
	public static final int aPV = 2131296601;
	public static final int aPW = 2131296554;
	public static final int aPX = 2131296524;
	public static final int aPY = 2131296607;
	public static final int aPZ = 2131296561;
	public static final int aQa = 2131296562;
	public static final int aQb = 2131296555;
	public static final int aQc = 2131296558;
	public static final int aQd = 2131296557;
	public static final int aQe = 2131296525;
	public static final int aQf = 2131296550;
	public static final int aQg = 2131296597;
	public static final int aQh = 2131296599;
	public static final int aQi = 2131296586;
	public static final int aQj = 2131296570;
	public static final int aQk = 2131296559;
	public static final int aQl = 2131296551;
	public static final int aQm = 2131296553;
	public static final int aQn = 2131296532;
	public static final int aQo = 2131296542;
	public static final int aQp = 2131296541;
	public static final int aQq = 2131296521;
	public static final int aQr = 2131296527;
	public static final int aQs = 2131296563;
	public static final int aQt = 2131296531;
	public static final int aQu = 2131296535;
	public static final int aQv = 2131296549;
	public static final int aQw = 2131296534;
	public static final int aQx = 2131296552;
	public static final int aQy = 2131296609;
	public static final int aQz = 2131296603;
	public static final int aQA = 2131296536;
	public static final int aQB = 2131296522;
	public static final int aQC = 2131296610;
	public static final int aQD = 2131296566;
	public static final int aQE = 2131296526;
	public static final int aQF = 2131296547;
	public static final int aQG = 2131296580;
	/**
	 * 2131296520 is 0x7f090108, entry 264, the lowest value in the block that starts at aPm.
	 */
	public static final int aQH = 2131296520;
	public static final int aQI = 2131296538;
	public static final int aQJ = 2131296600;
	public static final int aQK = 2131296533;
	public static final int aQL = 2131296608;
	public static final int aQM = 2131296596;
	public static final int aQN = 2131296602;
	public static final int aQO = 2131296611;
	public static final int aQP = 2131296564;
	/**
	 * 2131296512 is 0x7f090100, entry 256; hS at 257 and hA at 258 come next in number.
	 */
	public static final int aQQ = 2131296512;
	public static final int aQR = 2131296830;
	public static final int aQS = 2131296724;
	public static final int aQT = 2131296725;
	public static final int aQU = 2131296780;
	public static final int aQV = 2131296863;
	/**
	 * 2131296864 is 0x7f090260, entry 608, the highest string ID. aQV, aQX, aQY and aQZ around it
	 * take 607, 605, 606 and 604.
	 */
	public static final int aQW = 2131296864;
	public static final int aQX = 2131296861;
	public static final int aQY = 2131296862;
	public static final int aQZ = 2131296860;
	/**
	 * 2131296336 is 0x7f090050, entry 80. Through aRi the values cover 80 to 88, continuing the
	 * 61–79 block declared much earlier.
	 */
	public static final int aRa = 2131296336;
	public static final int aRb = 2131296339;
	public static final int aRc = 2131296338;
	public static final int aRd = 2131296337;
	public static final int aRe = 2131296340;
	public static final int aRf = 2131296343;
	public static final int aRg = 2131296341;
	public static final int aRh = 2131296344;
	public static final int aRi = 2131296342;
	public static final int aRj = 2131296695;
	public static final int aRk = 2131296751;
	public static final int aRl = 2131296628;
	/**
	 * 2131296817 is 0x7f090231, entry 561. This field and the 18 after it, through aRE, fill
	 * entries 553 to 571 once each.
	 */
	public static final int aRm = 2131296817;
	public static final int aRn = 2131296816;
	public static final int aRo = 2131296811;
	public static final int aRp = 2131296812;
	public static final int aRq = 2131296813;
	public static final int aRr = 2131296810;
	public static final int aRs = 2131296814;
	public static final int aRt = 2131296809;
	public static final int aRu = 2131296815;
	public static final int aRv = 2131296824;
	public static final int aRw = 2131296820;
	public static final int aRx = 2131296821;
	public static final int aRy = 2131296822;
	public static final int aRz = 2131296819;
	public static final int aRA = 2131296823;
	public static final int aRB = 2131296826;
	public static final int aRC = 2131296818;
	public static final int aRD = 2131296827;
	public static final int aRE = 2131296825;
	public static final int aRF = 2131296680;
	public static final int aRG = 2131296759;
	public static final int aRH = 2131296777;
	public static final int aRI = 2131296776;
	/**
	 * 2131296273 is 0x7f090011, entry 17, one above cancel; the eight fields after it, aRK through
	 * aRR, hold entries 6 to 13.
	 */
	public static final int aRJ = 2131296273;
	public static final int aRK = 2131296267;
	public static final int aRL = 2131296266;
	public static final int aRM = 2131296268;
	public static final int aRN = 2131296269;
	public static final int aRO = 2131296264;
	/**
	 * 2131296265 is 0x7f090009, entry 9; R$array.aRP is 0x7f05001c, an unrelated array ID with the
	 * same name.
	 */
	public static final int aRP = 2131296265;
	public static final int aRQ = 2131296263;
	public static final int aRR = 2131296262;
	public static final int aRS = 2131296756;
	public static final int aRT = 2131296758;
	public static final int aRU = 2131296757;
	public static final int aRV = 2131296685;
	public static final int aRW = 2131296632;
	public static final int aRX = 2131296633;
	public static final int aRY = 2131296287;
	public static final int aRZ = 2131296626;
	public static final int aSa = 2131296783;
	public static final int aSb = 2131296697;
	public static final int aSc = 2131296745;
	public static final int aSd = 2131296460;
	public static final int aSe = 2131296277;
	public static final int aSf = 2131296279;
	public static final int aSg = 2131296301;
	public static final int aSh = 2131296393;
	public static final int aSi = 2131296689;
	public static final int aSj = 2131296300;
	public static final int aSk = 2131296302;
	public static final int aSl = 2131296303;
	/**
	 * 2131296853 is 0x7f090255, entry 597. Apart from aSq and aSr at 5 and 4, the fields through
	 * aSB stay within 590 to 603.
	 */
	public static final int aSm = 2131296853;
	public static final int aSn = 2131296854;
	public static final int aSo = 2131296855;
	public static final int aSp = 2131296856;
	public static final int aSq = 2131296261;
	public static final int aSr = 2131296260;
	public static final int aSs = 2131296847;
	public static final int aSt = 2131296850;
	public static final int aSu = 2131296849;
	public static final int aSv = 2131296848;
	public static final int aSw = 2131296851;
	public static final int aSx = 2131296852;
	public static final int aSy = 2131296857;
	public static final int aSz = 2131296858;
	public static final int aSA = 2131296859;
	public static final int aSB = 2131296846;
	/**
	 * 2131296295 is 0x7f090027, entry 39, one below aHp.
	 */
	public static final int aSC = 2131296295;
	public static final int aSD = 2131296737;
	public static final int aSE = 2131296734;
	public static final int aSF = 2131296733;
	public static final int aSG = 2131296726;
	public static final int aSH = 2131296808;
	public static final int aSI = 2131296800;
	/**
	 * 2131296565 is 0x7f090135, entry 309, closing the class. Its neighbors in number, aQP (308)
	 * and aQD (310), both sit in the aPm block.
	 */
	public static final int aSJ = 2131296565;
}

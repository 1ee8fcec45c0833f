package app.ui;

/**
 * Color resource ids, for example for setFillColorStateListRes and ContextColorKt.getColor. The
 * fields are not final, so each use reads the stored value at run time. Each must equal the id the
 * app's resource table assigns, or a lookup fails with Resources.NotFoundException or finds
 * another resource.
 */
public abstract class ColorRes {
    /**
     * By value the table runs La..Lz, A..Z, La0..Lz0, A0..Z0, La1..Lz1, A1..T1. For example,
     * colorLz 2131099852 sits below colorA 2131099854, and colorZ 2131099913 sits below colorLa0
     * 2131099914.
     */
    public static int colorA = 2131099854;
    public static int colorB = 2131099859;
    public static int colorC = 2131099860;
    public static int colorD = 2131099884;
    public static int colorE = 2131099886;
    public static int colorF = 2131099887;
    public static int colorG = 2131099888;
    public static int colorH = 2131099889;
    public static int colorI = 2131099890;
    public static int colorJ = 2131099891;
    public static int colorK = 2131099893;
    public static int colorL = 2131099894;
    public static int colorM = 2131099895;
    public static int colorN = 2131099896;
    public static int colorO = 2131099897;
    public static int colorP = 2131099899;
    public static int colorQ = 2131099900;
    public static int colorR = 2131099902;
    public static int colorS = 2131099904;
    public static int colorT = 2131099905;
    public static int colorU = 2131099906;
    public static int colorV = 2131099909;
    public static int colorW = 2131099910;
    public static int colorX = 2131099911;
    public static int colorY = 2131099912;
    public static int colorZ = 2131099913;
    public static int colorLa = 2131099678;
    public static int colorLb = 2131099683;
    public static int colorLc = 2131099684;
    public static int colorLd = 2131099686;
    public static int colorLe = 2131099687;
    public static int colorLf = 2131099689;
    public static int colorLg = 2131099702;
    public static int colorLh = 2131099704;
    public static int colorLi = 2131099705;
    /**
     * colorLj is the fallback fill for ripple drawables built in DrawableBuilderKt.
     */
    public static int colorLj = 2131099718;
    public static int colorLk = 2131099729;
    public static int colorLl = 2131099739;
    public static int colorLm = 2131099742;
    public static int colorLn = 2131099743;
    public static int colorLo = 2131099744;
    public static int colorLp = 2131099745;
    public static int colorLq = 2131099746;
    public static int colorLr = 2131099747;
    public static int colorLs = 2131099748;
    public static int colorLt = 2131099749;
    public static int colorLu = 2131099750;
    public static int colorLv = 2131099754;
    public static int colorLw = 2131099807;
    public static int colorLx = 2131099832;
    public static int colorLy = 2131099833;
    public static int colorLz = 2131099852;


    public static int colorA0 = 2131100053;
    public static int colorB0 = 2131100055;
    public static int colorC0 = 2131100056;
    public static int colorD0 = 2131100059;
    public static int colorE0 = 2131100064;
    public static int colorF0 = 2131100067;
    public static int colorG0 = 2131100070;
    public static int colorH0 = 2131100071;
    public static int colorI0 = 2131100072;
    public static int colorJ0 = 2131100073;
    public static int colorK0 = 2131100074;
    public static int colorL0 = 2131100075;
    public static int colorM0 = 2131100077;
    public static int colorN0 = 2131100078;
    public static int colorO0 = 2131100079;
    public static int colorP0 = 2131100080;
    public static int colorQ0 = 2131100081;
    public static int colorR0 = 2131100082;
    /**
     * Values jump from colorR0 2131100082 to colorS0 2131100756.
     */
    public static int colorS0 = 2131100756;
    public static int colorT0 = 2131100760;
    public static int colorU0 = 2131100764;
    public static int colorV0 = 2131100767;
    public static int colorW0 = 2131100772;
    public static int colorX0 = 2131100788;
    public static int colorY0 = 2131100789;
    public static int colorZ0 = 2131100790;
    public static int colorLa0 = 2131099914;
    public static int colorLb0 = 2131099915;
    public static int colorLc0 = 2131099916;
    public static int colorLd0 = 2131099917;
    public static int colorLe0 = 2131099918;
    public static int colorLf0 = 2131099919;
    public static int colorLg0 = 2131099920;
    public static int colorLh0 = 2131099923;
    public static int colorLi0 = 2131099930;
    public static int colorLj0 = 2131099931;
    public static int colorLk0 = 2131099933;
    public static int colorLl0 = 2131099936;
    public static int colorLm0 = 2131099943;
    public static int colorLn0 = 2131099955;
    public static int colorLo0 = 2131099956;
    public static int colorLp0 = 2131100007;
    public static int colorLq0 = 2131100008;
    public static int colorLr0 = 2131100010;
    public static int colorLs0 = 2131100011;
    public static int colorLt0 = 2131100014;
    public static int colorLu0 = 2131100036;
    public static int colorLv0 = 2131100037;
    public static int colorLw0 = 2131100044;
    public static int colorLx0 = 2131100045;
    public static int colorLy0 = 2131100048;
    public static int colorLz0 = 2131100052;


    
    /**
     * This group stops at T1; no U1 through Z1 exist.
     */
    public static int colorA1 = 2131100877;
    public static int colorB1 = 2131100879;
    public static int colorC1 = 2131100880;
    public static int colorD1 = 2131100881;
    public static int colorE1 = 2131100888;
    public static int colorF1 = 2131100890;
    public static int colorG1 = 2131100891;
    public static int colorH1 = 2131100892;
    public static int colorI1 = 2131100893;
    public static int colorJ1 = 2131100894;
    public static int colorK1 = 2131100895;
    public static int colorL1 = 2131100900;
    public static int colorM1 = 2131100903;
    public static int colorN1 = 2131100904;
    public static int colorO1 = 2131100905;
    public static int colorP1 = 2131100906;
    public static int colorQ1 = 2131100912;
    public static int colorR1 = 2131100913;
    public static int colorS1 = 2131100914;
    public static int colorT1 = 2131100915;
    public static int colorLa1 = 2131100791;
    public static int colorLb1 = 2131100792;
    public static int colorLc1 = 2131100793;
    public static int colorLd1 = 2131100795;
    public static int colorLe1 = 2131100796;
    public static int colorLf1 = 2131100797;
    public static int colorLg1 = 2131100798;
    public static int colorLh1 = 2131100802;
    public static int colorLi1 = 2131100808;
    public static int colorLj1 = 2131100809;
    public static int colorLk1 = 2131100810;
    public static int colorLl1 = 2131100816;
    public static int colorLm1 = 2131100817;
    public static int colorLn1 = 2131100818;
    /**
     * colorLo1 is the default stroke in newRippleBuilder, so changing it changes every builder
     * that sets no stroke of its own.
     */
    public static int colorLo1 = 2131100823;
    public static int colorLp1 = 2131100825;
    public static int colorLq1 = 2131100827;
    public static int colorLr1 = 2131100828;
    public static int colorLs1 = 2131100855;
    public static int colorLt1 = 2131100856;
    public static int colorLu1 = 2131100864;
    public static int colorLv1 = 2131100865;
    public static int colorLw1 = 2131100866;
    public static int colorLx1 = 2131100873;
    public static int colorLy1 = 2131100874;
    public static int colorLz1 = 2131100876;

}

package app.ui;

/**
 * String resource ids, kept like ColorRes: non-final, and each must equal the id the resource
 * table assigns.
 */
public abstract class StringRes {
    /**
     * stringA through stringR ascend from 2131952079 to 2131952348, all above every L entry.
     */
    public static int stringA = 2131952079;
    public static int stringB = 2131952081;
    public static int stringC = 2131952163;
    public static int stringD = 2131952169;
    public static int stringE = 2131952173;
    public static int stringF = 2131952179;
    public static int stringG = 2131952267;
    public static int stringH = 2131952278;
    public static int stringI = 2131952324;
    public static int stringJ = 2131952325;
    public static int stringK = 2131952326;
    public static int stringL = 2131952332;
    public static int stringM = 2131952336;
    public static int stringN = 2131952337;
    public static int stringO = 2131952338;
    public static int stringP = 2131952339;
    public static int stringQ = 2131952347;
    public static int stringR = 2131952348;


    public static int stringLa = 2131951619;
    public static int stringLb = 2131951632;
    public static int stringLc = 2131951634;
    /**
     * Not in field order: stringLd 2131951648 and stringLe 2131951649 are above stringLf through
     * stringLk, which run 2131951637 to 2131951643.
     */
    public static int stringLd = 2131951648;
    public static int stringLe = 2131951649;
    public static int stringLf = 2131951637;
    public static int stringLg = 2131951639;
    public static int stringLh = 2131951640;
    public static int stringLi = 2131951641;
    public static int stringLj = 2131951642;
    public static int stringLk = 2131951643;
    public static int stringLl = 2131951940;
    public static int stringLm = 2131951941;
    public static int stringLn = 2131951942;
    public static int stringLo = 2131951946;
    public static int stringLp = 2131951947;
    public static int stringLq = 2131951948;
    public static int stringLr = 2131951950;
    public static int stringLs = 2131951951;
    public static int stringLt = 2131951952;
    public static int stringLu = 2131951953;
    public static int stringLv = 2131951954;
    public static int stringLw = 2131951955;
    public static int stringLx = 2131951965;
    public static int stringLy = 2131952007;
    public static int stringLz = 2131952009;
}

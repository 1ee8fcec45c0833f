/*
 * Holds named integer ids for a set of icons as public static fields. The fields are not final, so
 * any code can reassign them, and readers always see the current value rather than a value fixed
 * when the class was compiled.
 */
package app.drawable;

public abstract class DrawableIds {

    /**
     * Uppercase letters A to Z take the 26 consecutive values 2131231033 to 2131231058, one per
     * letter in alphabetical order.
     */
    public static int iconA = 2131231033;
    public static int iconB = 2131231034;
    public static int iconC = 2131231035;
    public static int iconD = 2131231036;
    public static int iconE = 2131231037;
    public static int iconF = 2131231038;
    public static int iconG = 2131231039;
    public static int iconH = 2131231040;
    public static int iconI = 2131231041;
    public static int iconJ = 2131231042;
    public static int iconK = 2131231043;
    public static int iconL = 2131231044;
    public static int iconM = 2131231045;
    public static int iconN = 2131231046;
    public static int iconO = 2131231047;
    public static int iconP = 2131231048;
    public static int iconQ = 2131231049;
    public static int iconR = 2131231050;
    public static int iconS = 2131231051;
    public static int iconT = 2131231052;
    public static int iconU = 2131231053;
    public static int iconV = 2131231054;
    public static int iconW = 2131231055;
    public static int iconX = 2131231056;
    public static int iconY = 2131231057;
    public static int iconZ = 2131231058;
    /**
     * Lowercase letters a to z take 2131231007 to 2131231032, so this run ends one below iconA.
     */
    public static int iconLowerA = 2131231007;
    public static int iconLowerB = 2131231008;
    public static int iconLowerC = 2131231009;
    public static int iconLowerD = 2131231010;
    public static int iconLowerE = 2131231011;
    public static int iconLowerF = 2131231012;
    public static int iconLowerG = 2131231013;
    public static int iconLowerH = 2131231014;
    public static int iconLowerI = 2131231015;
    public static int iconLowerJ = 2131231016;
    public static int iconLowerK = 2131231017;
    public static int iconLowerL = 2131231018;
    public static int iconLowerM = 2131231019;
    public static int iconLowerN = 2131231020;
    public static int iconLowerO = 2131231021;
    public static int iconLowerP = 2131231022;
    public static int iconLowerQ = 2131231023;
    public static int iconLowerR = 2131231024;
    public static int iconLowerS = 2131231025;
    public static int iconLowerT = 2131231026;
    public static int iconLowerU = 2131231027;
    public static int iconLowerV = 2131231028;
    public static int iconLowerW = 2131231029;
    public static int iconLowerX = 2131231030;
    public static int iconLowerY = 2131231031;
    public static int iconLowerZ = 2131231032;

    /**
     * The suffix-0 fields from a to q take 2131231059 to 2131231075, continuing one past iconZ.
     * Together the three runs fill the unbroken range 2131231007 to 2131231075, 69 values with no
     * gaps and no repeats, so a new id placed between them would collide.
     */
    public static int iconLowerA0 = 2131231059;
    public static int iconLowerB0 = 2131231060;
    public static int iconLowerC0 = 2131231061;
    public static int iconLowerD0 = 2131231062;
    public static int iconLowerE0 = 2131231063;
    public static int iconLowerF0 = 2131231064;
    public static int iconLowerG0 = 2131231065;
    public static int iconLowerH0 = 2131231066;
    public static int iconLowerI0 = 2131231067;
    public static int iconLowerJ0 = 2131231068;
    public static int iconLowerK0 = 2131231069;
    public static int iconLowerL0 = 2131231070;
    public static int iconLowerM0 = 2131231071;
    public static int iconLowerN0 = 2131231072;
    public static int iconLowerO0 = 2131231073;
    public static int iconLowerP0 = 2131231074;
    public static int iconLowerQ0 = 2131231075;
}

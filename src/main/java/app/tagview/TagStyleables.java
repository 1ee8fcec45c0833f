/*
 * Holds public static integer tables for tag styling: the styleValue fields carry small numbers
 * from 0 up to 26, and each array groups attribute identifiers under a descriptive name. No field
 * is final, so any code can reassign a field or overwrite an array element, and every other reader
 * of this class sees the change. Within each array the values run in ascending order, and several
 * arrays repeat values found in others, so editing one array does not update the others.
 */
package app.tagview;

public abstract class TagStyleables {
    /**
     * No initializer, so this holds the int default 0, as styleValueDefault does.
     */
    public static int styleValue0;
    /**
     * Each styleValueN field holds the number N; from here on the values are written in hex.
     */
    public static int styleValue1 = 0x1;
    public static int styleValue2 = 0x2;
    public static int styleValue3 = 0x3;
    public static int styleValue4 = 0x4;
    public static int styleValue5 = 0x5;
    public static int styleValue6 = 0x6;
    public static int styleValue7 = 0x7;
    public static int styleValue8 = 0x8;
    /**
     * The hex carries on: 0xa is 10, 0xf is 15 and 0x10 is 16, matching the number in each name.
     */
    public static int styleValue10 = 0xa;
    public static int styleValue11 = 0xb;
    public static int styleValue12 = 0xc;
    public static int styleValue13 = 0xd;
    public static int styleValue14 = 0xe;
    public static int styleValue15 = 0xf;
    public static int styleValue16 = 0x10;
    public static int styleValue17 = 0x11;
    public static int styleValue18 = 0x12;
    public static int styleValue19 = 0x13;
    public static int styleValue20 = 0x14;
    public static int styleValue21 = 0x15;
    public static int styleValue22 = 0x16;
    public static int styleValue23 = 0x17;
    public static int styleValue24 = 0x18;
    public static int styleValue25 = 0x19;
    /**
     * 0x1a is 26, the largest of the styleValue numbers.
     */
    public static int styleValue26 = 0x1a;
    public static int styleValueDefault;
    /**
     * styleValueAlt1 and styleValueAlt2 hold 1 and 2, the same values as styleValue1 and
     * styleValue2.
     */
    public static int styleValueAlt1 = 1;
    public static int styleValueAlt2 = 2;
    /**
     * 29 values in ascending order, at positions 0 to 28; inserting a value shifts the position of
     * every value after it.
     */
    public static int[] tagViewAttrs = new int[]{2130968664, 2130968671, 2130968672, 2130968947, 2130968948,
            2130968949, 2130968950, 2130968951, 2130968952, 2130969066, 2130969098, 2130969099, 2130969136, 2130969305,
            2130969313, 2130969321, 2130969322, 2130969327, 2130969349, 2130969375, 2130969517, 2130969675, 2130969759,
            2130969779, 2130969780, 2130969965, 2130969969, 2130970147, 2130970161};
    /**
     * This single value also opens tagTextAttrs.
     */
    public static int[] textAppearanceAttrs = new int[]{16842931};
    public static int[] colorAttrs = new int[]{16843071};
    /**
     * emptyAttrs and noAttrs start out as two distinct zero-length arrays.
     */
    public static int[] emptyAttrs = new int[0];
    /**
     * Five of these six values also appear in tagViewAttrs; 2130968862 does not.
     */
    public static int[] tagStyleAttrs = new int[]{2130968664, 2130968671, 2130968862, 2130969305, 2130969969,
            2130970161};
    public static int[] tagIconAttrs = new int[]{2130969174, 2130969356};
    /**
     * Eight values; the first, 16842994, is also the second value of pillAttrs.
     */
    public static int[] tagBackgroundAttrs = new int[]{16842994, 2130968767, 2130968770, 2130969506, 2130969507,
            2130969670, 2130969886, 2130969907};
    /**
     * checkAttrs holds the same six values in the same order, as a separate array.
     */
    public static int[] tagBorderAttrs = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static int[] tagPaddingAttrs = new int[]{16842960, 16843161};
    /**
     * Its first value, 16843161, is also the second value of tagPaddingAttrs and the only value of
     * cardAttrs.
     */
    public static int[] tagColorAttrs = new int[]{16843161, 16843849, 16843850, 16843851};
    public static int[] noAttrs = new int[0];
    public static int[] iconAttrs = new int[]{16843033, 2130969932, 2130970144, 2130970145};
    public static int[] strokeAttrs = new int[]{16843074, 2130970136, 2130970137, 2130970138};
    public static int[] marginAttrs = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
            16843667};
    /**
     * 22 values; 2130969258, 2130969268, 2130970043 and 2130970099 here are also the last four
     * values of colorStateAttrs.
     */
    public static int[] layoutAttrs = new int[]{16842804, 2130968656, 2130968657, 2130968658, 2130968659,
            2130968660, 2130969114, 2130969115, 2130969116, 2130969117, 2130969119, 2130969120, 2130969121, 2130969122,
            2130969141, 2130969220, 2130969258, 2130969268, 2130969406, 2130969499, 2130970043, 2130970099};
    /**
     * 127 values, the longest array in this class; a value's position here says nothing about its
     * position in any other array.
     */
    public static int[] viewAttrs = new int[]{16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582,
            2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591,
            2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601,
            2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610,
            2130968611, 2130968617, 2130968623, 2130968624, 2130968625, 2130968626, 2130968654, 2130968738, 2130968759,
            2130968760, 2130968761, 2130968762, 2130968763, 2130968772, 2130968773, 2130968801, 2130968812, 2130968875,
            2130968876, 2130968877, 2130968879, 2130968880, 2130968881, 2130968882, 2130968907, 2130968909, 2130968931,
            2130968962, 2130969089, 2130969094, 2130969095, 2130969104, 2130969109, 2130969127, 2130969128, 2130969132,
            2130969133, 2130969135, 2130969321, 2130969341, 2130969502, 2130969503, 2130969504, 2130969505, 2130969508,
            2130969509, 2130969510, 2130969511, 2130969512, 2130969513, 2130969514, 2130969515, 2130969516, 2130969723,
            2130969724, 2130969725, 2130969758, 2130969760, 2130969787, 2130969789, 2130969790, 2130969791, 2130969839,
            2130969844, 2130969853, 2130969854, 2130969920, 2130969921, 2130969986, 2130970066, 2130970068, 2130970069,
            2130970070, 2130970072, 2130970073, 2130970074, 2130970075, 2130970086, 2130970087, 2130970164, 2130970165,
            2130970167, 2130970168, 2130970215, 2130970238, 2130970239, 2130970240, 2130970241, 2130970242, 2130970243,
            2130970244, 2130970245, 2130970246, 2130970247};
    public static int[] fontAttrs = new int[]{2130968632};
    public static int[] shadowAttrs = new int[]{2130969786, 2130969871};
    public static int[] sizeAttrs = new int[]{16843016, 2130968798, 2130968799, 2130968800};
    public static int[] gradientAttrs = new int[]{16843173, 16843551, 16844359, 2130968633, 2130969401};
    public static int[] paddingAttrs = new int[]{16843015, 2130968764, 2130968774, 2130968775};
    public static int[] radiusAttrs = new int[]{2130968648, 2130968649, 2130968692, 2130968874, 2130969118,
            2130969279, 2130969919, 2130970116};
    /**
     * Eight consecutive numbers, 2130969259 through 2130969266.
     */
    public static int[] spacingAttrs = new int[]{2130969259, 2130969260, 2130969261, 2130969262, 2130969263,
            2130969264, 2130969265, 2130969266};
    /**
     * Ten values; 2130969268 also appears in layoutAttrs and colorStateAttrs.
     */
    public static int[] drawableAttrs = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969257,
            2130969267, 2130969268, 2130969269, 2130970200};
    public static int[] dividerAttrs = new int[]{16842755, 16842960, 16842961};
    /**
     * dividerAttrs without its middle value 16842960.
     */
    public static int[] textAttrs = new int[]{16842755, 16842961};
    public static int[] outlineAttrs = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172,
            16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static int[] insetAttrs = new int[]{16843173, 16844052};
    public static int[] iconTintAttrs = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130969099,
            2130969107, 2130969587, 2130969880};
    public static int[] tagTextAttrs = new int[]{16842931, 16842996, 16842997, 16843137};
    public static int[] buttonAttrs = new int[]{16843436, 16843437};
    public static int[] listAttrs = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    /**
     * 23 values; despite the name, it shares no value with tagViewAttrs.
     */
    public static int[] tagViewAttrsAlt = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230,
            16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614,
            2130968634, 2130968946, 2130969334, 2130969335, 2130969701, 2130969875, 2130970170};
    public static int[] shapeAttrs = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056,
            16843057, 2130969775, 2130969959};
    public static int[] selectorAttrs = new int[]{16843126, 16843465, 2130969712};
    public static int[] stateAttrs = new int[]{2130969944};
    public static int[] imageAttrs = new int[]{2130969714, 2130969721};
    public static int[] alignAttrs = new int[]{16842804, 16842970, 16843039, 16843087, 16843088, 16843296,
            16843364, 2130968638, 2130968639, 2130968655, 2130968663, 2130968673, 2130968855, 2130968936, 2130969078,
            2130969281, 2130969304, 2130969312, 2130969336, 2130969409, 2130969784, 2130969785, 2130969836, 2130969837,
            2130969838, 2130969964, 2130969975, 2130970206, 2130970221};
    public static int[] labelAttrs = new int[]{16842930, 16843126, 16843131, 16843362, 2130969759};
    /**
     * Same six values as tagBorderAttrs; changing an element of one leaves the other as it was.
     */
    public static int[] checkAttrs = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static int[] cardAttrs = new int[]{16843161};
    public static int[] chipAttrs = new int[]{16843044, 16843045, 16843074, 2130969885, 2130969926, 2130969982,
            2130969983, 2130969987, 2130970127, 2130970128, 2130970129, 2130970177, 2130970189, 2130970190};
    /**
     * 27 values, mostly two consecutive runs: 2130969294 to 2130969300 and 2130970019 to
     * 2130970036.
     */
    public static int[] rippleAttrs = new int[]{2130969294, 2130969295, 2130969296, 2130969297, 2130969298,
            2130969299, 2130969300, 2130969325, 2130970019, 2130970020, 2130970021, 2130970022, 2130970023, 2130970024,
            2130970025, 2130970026, 2130970027, 2130970028, 2130970029, 2130970030, 2130970031, 2130970032, 2130970033,
            2130970034, 2130970035, 2130970036, 2130970214};
    /**
     * The same three values as TagAttrs.tagTextColorAttr, tagBackgroundAttr and tagBorderAttr, in
     * that order; the two are not linked, so reassigning one side leaves the other unchanged.
     */
    public static int[] badgeAttrs = new int[]{2130970112, 2130970113, 2130970114};
    public static int[] colorStateAttrs = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
            16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969258, 2130969268, 2130970043, 2130970099};
    /**
     * 30 values, ten of which it shares with tagViewAttrs: 2130968947 to 2130968952, 2130969517,
     * 2130969759, 2130969965 and 2130970147.
     */
    public static int[] compoundAttrs = new int[]{16842927, 16843072, 2130968765, 2130968863, 2130968864,
            2130968947, 2130968948, 2130968949, 2130968950, 2130968951, 2130968952, 2130969517, 2130969519, 2130969575,
            2130969588, 2130969672, 2130969673, 2130969759, 2130969965, 2130969967, 2130969968, 2130970147, 2130970151,
            2130970152, 2130970153, 2130970154, 2130970155, 2130970156, 2130970158, 2130970159};
    public static int[] checkboxAttrs = new int[]{16842752, 16842970, 2130969716, 2130969719, 2130970115};
    public static int[] scrollAttrs = new int[]{16842964, 2130968673, 2130968674};
    /**
     * 16842960 here also appears in tagPaddingAttrs, dividerAttrs, listAttrs and tagViewAttrsAlt.
     */
    public static int[] pillAttrs = new int[]{16842960, 16842994, 16842995};
}

/*
 * String resource ids held as public static int fields: a long run of letter-named fields set to
 * literal numbers, and a run of named fields copied from the app's generated R.string class when
 * StringIds is initialized. None of the fields is final, so any code can reassign them. Code that
 * treats these ids as a numeric range has to account for the gaps and the out-of-order series
 * noted below.
 */
package res.ids;

public abstract class StringIds {
    /**
     * The literal values are fixed numbers; they do not change when the resource build assigns
     * different ids, unlike the fields read from R further down.
     */
    public static int stringIdA = 2131887069;
    public static int stringIdB = 2131887070;
    public static int stringIdC = 2131887071;
    public static int stringIdD = 2131887072;
    public static int stringIdE = 2131887073;
    public static int stringIdF = 2131887074;
    public static int stringIdG = 2131887075;
    public static int stringIdH = 2131887076;
    public static int stringIdI = 2131887077;
    public static int stringIdJ = 2131887078;
    public static int stringIdK = 2131887079;
    /**
     * The upper-case run is not contiguous: values skip ahead here and again at stringIdN,
     * stringIdT and stringIdV, so no field's value can be derived from its neighbour by adding
     * one.
     */
    public static int stringIdL = 2131887090;
    public static int stringIdM = 2131887091;
    public static int stringIdN = 2131887093;
    public static int stringIdO = 2131887094;
    public static int stringIdP = 2131887095;
    public static int stringIdQ = 2131887096;
    public static int stringIdR = 2131887097;
    public static int stringIdS = 2131887098;
    public static int stringIdT = 2131887100;
    public static int stringIdU = 2131887101;
    public static int stringIdV = 2131887103;
    public static int stringIdW = 2131887104;
    public static int stringIdX = 2131887105;
    public static int stringIdY = 2131887106;
    public static int stringIdZ = 2131887107;
    /**
     * From here the Lower fields interleave two series: the plain-letter ones hold values smaller
     * than anything in the upper-case run, while those ending in 0 continue upward past stringIdZ,
     * so declaration order is not numeric order.
     */
    public static int stringIdLowerA = 2131886329;
    public static int stringIdLowerA0 = 2131887108;
    public static int stringIdLowerB = 2131886332;
    public static int stringIdLowerB0 = 2131887109;
    public static int stringIdLowerC = 2131886341;
    public static int stringIdLowerC0 = 2131887110;
    public static int stringIdLowerD = 2131886342;
    public static int stringIdLowerD0 = 2131887111;
    public static int stringIdLowerE = 2131886433;
    /**
     * The 0-suffixed series jumps here and again at stringIdLowerF0 before running on by one.
     */
    public static int stringIdLowerE0 = 2131887370;
    public static int stringIdLowerF = 2131886434;
    public static int stringIdLowerF0 = 2131887413;
    public static int stringIdLowerG = 2131886435;
    public static int stringIdLowerG0 = 2131887414;
    public static int stringIdLowerH = 2131886444;
    public static int stringIdLowerH0 = 2131887415;
    public static int stringIdLowerI = 2131886446;
    public static int stringIdLowerI0 = 2131887416;
    public static int stringIdLowerJ = 2131886447;
    public static int stringIdLowerJ0 = 2131887417;
    /**
     * The 0-suffixed series stops at stringIdLowerJ0; from stringIdLowerK onward only plain-letter
     * fields follow.
     */
    public static int stringIdLowerK = 2131886448;
    public static int stringIdLowerL = 2131886449;
    /**
     * From stringIdLowerM the plain-letter values rise toward stringIdA, with stringIdLowerZ
     * ending one below it, though gaps remain after stringIdLowerV and stringIdLowerW.
     */
    public static int stringIdLowerM = 2131887042;
    public static int stringIdLowerN = 2131887051;
    public static int stringIdLowerO = 2131887052;
    public static int stringIdLowerP = 2131887053;
    public static int stringIdLowerQ = 2131887054;
    public static int stringIdLowerR = 2131887055;
    public static int stringIdLowerS = 2131887056;
    public static int stringIdLowerT = 2131887057;
    public static int stringIdLowerU = 2131887058;
    public static int stringIdLowerV = 2131887059;
    public static int stringIdLowerW = 2131887064;
    public static int stringIdLowerX = 2131887066;
    public static int stringIdLowerY = 2131887067;
    public static int stringIdLowerZ = 2131887068;

    // Members the code reads by name, each the app resource of that name.
    public static int address = com.norletor.mahak.R.string.address;
    /**
     * Each value is read from R.string when this class initializes, so it follows whatever id the
     * build assigns.
     */
    public static int buildingNumber = com.norletor.mahak.R.string.building_number;
    public static int city = com.norletor.mahak.R.string.city;
    public static int commentPlaceholder = com.norletor.mahak.R.string.comment_placeholder;
    public static int commentStatusBadge = com.norletor.mahak.R.string.comment_status_badge;
    public static int currencyDollar = com.norletor.mahak.R.string.currency_dollar;
    public static int currencyRial = com.norletor.mahak.R.string.currency_rial;
    public static int currencyToman = com.norletor.mahak.R.string.currency_toman;
    /**
     * days_ago, hours_ago, minutes_ago, seconds_ago and weeks_ago keep snake_case spellings,
     * unlike the camelCase fields around them, and callers must use these exact names.
     */
    public static int days_ago = com.norletor.mahak.R.string.days_ago;
    public static int discountTitle = com.norletor.mahak.R.string.discount_title;
    public static int hours_ago = com.norletor.mahak.R.string.hours_ago;
    public static int isUserRecipient = com.norletor.mahak.R.string.is_user_recipient;
    public static int minutes_ago = com.norletor.mahak.R.string.minutes_ago;
    public static int orderIdTitle = com.norletor.mahak.R.string.order_id_title;
    /**
     * orderStatus0 to orderStatus8 are nine separate fields, not an array, so turning a number
     * into one of them needs explicit code, and there is no orderStatus9.
     */
    public static int orderStatus0 = com.norletor.mahak.R.string.order_status0;
    public static int orderStatus1 = com.norletor.mahak.R.string.order_status1;
    public static int orderStatus2 = com.norletor.mahak.R.string.order_status2;
    public static int orderStatus3 = com.norletor.mahak.R.string.order_status3;
    public static int orderStatus4 = com.norletor.mahak.R.string.order_status4;
    public static int orderStatus5 = com.norletor.mahak.R.string.order_status5;
    public static int orderStatus6 = com.norletor.mahak.R.string.order_status6;
    public static int orderStatus7 = com.norletor.mahak.R.string.order_status7;
    public static int orderStatus8 = com.norletor.mahak.R.string.order_status8;
    public static int postalCode = com.norletor.mahak.R.string.postal_code;
    public static int priceTitle = com.norletor.mahak.R.string.price_title;
    public static int purchaseDateTitle = com.norletor.mahak.R.string.purchase_date_title;
    public static int recipientMobile = com.norletor.mahak.R.string.recipient_mobile;
    public static int recipientName = com.norletor.mahak.R.string.recipient_name;
    public static int seconds_ago = com.norletor.mahak.R.string.seconds_ago;
    public static int setUserAddressTitle = com.norletor.mahak.R.string.set_user_address_title;
    public static int state = com.norletor.mahak.R.string.state;
    public static int submit = com.norletor.mahak.R.string.submit;
    public static int submitComment = com.norletor.mahak.R.string.submit_comment;
    public static int totalPaymentTitle = com.norletor.mahak.R.string.total_payment_title;
    public static int unit = com.norletor.mahak.R.string.unit;
    public static int weeks_ago = com.norletor.mahak.R.string.weeks_ago;
}

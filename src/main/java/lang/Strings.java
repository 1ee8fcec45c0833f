package lang;

/**
 * Resource ids (string) the code reads from Strings by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Strings {
    public static int billingEmpty = com.norletor.mahak.R.string.billing_empty;
    public static int billingTitle = com.norletor.mahak.R.string.billing_title;
    public static int walletAction = com.norletor.mahak.R.string.wallet_action;
    public static int walletTitle = com.norletor.mahak.R.string.wallet_title;
}

/*
 * Maps the camelCase names the code uses for 27 string resources to the app's R.string ids, each
 * field holding the id whose snake_case resource name matches, e.g. reportOtherMessage holds
 * R.string.report_other_message.
 */
package common;

/**
 * Resource ids (string) the code reads from Strings by name; each field is the app resource of that name.
 * Non-final like the app's other id holders.
 */
public abstract class Strings {
    /**
     * The fields run in alphabetical order of name. Because they are static and not final,
     * assigning one changes the id every later reader gets.
     */
    public static int alternativeLogin = com.norletor.mahak.R.string.alternative_login;
    /**
     * The authAlert ids name their own resources, separate from the plain cancel, login and submit
     * ones, so those texts can differ.
     */
    public static int authAlertCancel = com.norletor.mahak.R.string.auth_alert_cancel;
    public static int authAlertConfirm = com.norletor.mahak.R.string.auth_alert_confirm;
    public static int authAlertMessage = com.norletor.mahak.R.string.auth_alert_message;
    public static int authAlertTitle = com.norletor.mahak.R.string.auth_alert_title;
    /**
     * A separate resource from authAlertCancel, even though both hold a string id for a cancel
     * label.
     */
    public static int cancel = com.norletor.mahak.R.string.cancel;
    public static int dialogPositive = com.norletor.mahak.R.string.dialog_positive;
    public static int editPhoneNumber = com.norletor.mahak.R.string.edit_phone_number;
    public static int login = com.norletor.mahak.R.string.login;
    public static int loginRequiredMessage = com.norletor.mahak.R.string.login_required_message;
    public static int loginRequiredTitle = com.norletor.mahak.R.string.login_required_title;
    public static int mobileHint = com.norletor.mahak.R.string.mobile_hint;
    public static int otherLoginAction = com.norletor.mahak.R.string.other_login_action;
    /**
     * otherTab and phoneTab name two separate resources.
     */
    public static int otherTab = com.norletor.mahak.R.string.other_tab;
    public static int phoneTab = com.norletor.mahak.R.string.phone_tab;
    public static int pinHint = com.norletor.mahak.R.string.pin_hint;
    public static int privacyPolicy = com.norletor.mahak.R.string.privacy_policy;
    public static int reportFailed = com.norletor.mahak.R.string.report_failed;
    public static int reportOther = com.norletor.mahak.R.string.report_other;
    public static int reportOtherMessage = com.norletor.mahak.R.string.report_other_message;
    public static int reportOtherTitle = com.norletor.mahak.R.string.report_other_title;
    public static int reportSent = com.norletor.mahak.R.string.report_sent;
    public static int reportSubmit = com.norletor.mahak.R.string.report_submit;
    public static int resend = com.norletor.mahak.R.string.resend;
    /**
     * A separate resource from reportSubmit.
     */
    public static int submit = com.norletor.mahak.R.string.submit;
    public static int unavailableMessage = com.norletor.mahak.R.string.unavailable_message;
    public static int verify = com.norletor.mahak.R.string.verify;
}

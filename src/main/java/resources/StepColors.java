/*
 * Despite the class name, every field holds an R.string id, for the certificate, exam and discount
 * sheet texts and for shared dialog words. Field names and resource names differ in places, so
 * check the right-hand side when renaming or adding a string.
 */
package resources;

/**
 * Resource ids (string) of the certificate and exam screens, read from StepColors by name; each field is the app resource of that name.
 */
public abstract class StepColors {
    /**
     * The plain price and date fields read the physical certificate strings, while the validity
     * pair below reads the virtual ones.
     */
    public static int priceRes = com.norletor.mahak.R.string.certificate_physical_price;
    public static int dateRes = com.norletor.mahak.R.string.certificate_physical_date;
    public static int validityPriceRes = com.norletor.mahak.R.string.certificate_virtual_price;
    public static int validityDateRes = com.norletor.mahak.R.string.certificate_virtual_date;
    public static int certificateCourseTitle = com.norletor.mahak.R.string.certificate_course_title;
    public static int physicalCertificateTitle = com.norletor.mahak.R.string.certificate_physical_title;
    /**
     * The status numbers in these field names are part of the names only; this class does not map
     * statuses to fields, and the resources are processing, sent and delivered.
     */
    public static int physicalStatusCode2And3 = com.norletor.mahak.R.string.certificate_physical_status_processing;
    public static int physicalStatusCode4 = com.norletor.mahak.R.string.certificate_physical_status_sent;
    public static int physicalStatusCode5 = com.norletor.mahak.R.string.certificate_physical_status_delivered;
    public static int physicalStatusDefault = com.norletor.mahak.R.string.certificate_physical_status_default;
    public static int virtualCertificateTitle = com.norletor.mahak.R.string.certificate_virtual_title;
    public static int virtualStatusDefault = com.norletor.mahak.R.string.certificate_virtual_status_default;
    public static int virtualStatusPriced = com.norletor.mahak.R.string.certificate_virtual_status_priced;
    public static int virtualStatusFileReady = com.norletor.mahak.R.string.certificate_virtual_status_ready;
    public static int examFailed = com.norletor.mahak.R.string.exam_result_failed;
    public static int examInReview = com.norletor.mahak.R.string.exam_result_in_review;
    public static int examPassed = com.norletor.mahak.R.string.exam_result_passed;
    public static int examStartText = com.norletor.mahak.R.string.exam_start_text;
    public static int retakeExam = com.norletor.mahak.R.string.exam_retake;
    public static int rightAnswers = com.norletor.mahak.R.string.exam_right_answers;
    public static int wrongAnswers = com.norletor.mahak.R.string.exam_wrong_answers;
    public static int unansweredQuestions = com.norletor.mahak.R.string.exam_unanswered;
    public static int discountSheetNote = com.norletor.mahak.R.string.discount_sheet_note;
    /**
     * exit, cancel and retry are general strings; cancel and retry hold the same ids as
     * resources.Strings.cancel and resources.Strings.retry.
     */
    public static int exit = com.norletor.mahak.R.string.exit;
    public static int cancel = com.norletor.mahak.R.string.cancel;
    public static int retry = com.norletor.mahak.R.string.retry;
}

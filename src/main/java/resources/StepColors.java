package resources;

/**
 * Resource ids (string) of the certificate order lines that CertificateViewModel reads from
 * StepColors by name; each field is the app resource of that name.
 */
public abstract class StepColors {
    public static int priceRes = com.norletor.mahak.R.string.certificate_physical_price;
    public static int dateRes = com.norletor.mahak.R.string.certificate_physical_date;
    public static int validityPriceRes = com.norletor.mahak.R.string.certificate_virtual_price;
    public static int validityDateRes = com.norletor.mahak.R.string.certificate_virtual_date;
}

package resources;

/**
 * Resource ids (drawable) of the certificate screen, read from CertificateIcons by name; each
 * field is the app resource of that name.
 */
public abstract class CertificateIcons {
    public static int arrow = com.norletor.mahak.R.drawable.ic_arrow;
    public static int bullet = com.norletor.mahak.R.drawable.ic_bullet;
    public static int physicalCertificate = com.norletor.mahak.R.drawable.certificate_receive_stamp;
    public static int virtualCertificate = com.norletor.mahak.R.drawable.certificate_virtual_stamp;
}

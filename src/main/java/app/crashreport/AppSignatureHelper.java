/*
 * Derives a short app-signature hash from the app's own package name and signing certificate,
 * using the Context wrapped by this ContextWrapper. getAppSignature reads the signer list from
 * PackageManager and hands each signer's text form, with the package name, to computeHash,
 * returning the first hash produced. computeHash does the hashing: SHA-256 over the joined string,
 * cut to 9 bytes, then Base64 cut to 11 characters.
 */
package app.crashreport;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.Build;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Computes an 11-character hash of the package name and its signing certificate.
 */
public class AppSignatureHelper extends ContextWrapper {
    public AppSignatureHelper(Context context) {
        super(context);
    }

    private static String computeHash(String packageName, String signature) {
        String appInfo = packageName + " " + signature;
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(
                    appInfo.getBytes(StandardCharsets.UTF_8));
            byte[] hashSignature = messageDigest.digest();

            // keep the first 9 bytes
            hashSignature = Arrays.copyOfRange(hashSignature, 0, 9);
            // encode into Base64
            String base64Hash = Base64.encodeToString(hashSignature, Base64.NO_PADDING | Base64.NO_WRAP);
            // Nine bytes are 72 bits, which Base64 encodes as exactly 12 characters with no
            // padding, so keeping the first 11 gives a fixed-length result and cannot go out of
            // range.
            base64Hash = base64Hash.substring(0, 11);
            return base64Hash;
        } catch (NoSuchAlgorithmException e) {
        }
        // Reached only when SHA-256 is unavailable on the device.
        return null;
    }

    public String getAppSignature() {

        try {
            String packageName = getPackageName();
            PackageManager packageManager = getPackageManager();
            Signature[] signatures;
            // API 28 and later read signers from SigningInfo requested with
            // GET_SIGNING_CERTIFICATES; older releases use the signatures field requested with
            // GET_SIGNATURES.
            if (Build.VERSION.SDK_INT >= 28) {
                SigningInfo signingInfo =
                        packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES)
                                .signingInfo;

                signatures = signingInfo.getApkContentsSigners();
            } else {
                signatures = packageManager.getPackageInfo(packageName,
                        PackageManager.GET_SIGNATURES).signatures;
            }
            // Returns on the first signer that yields a hash; an empty signer array falls through
            // to the null return.
            for (Signature signature : signatures) {
                String hash = computeHash(packageName, signature.toCharsString());
                if (hash != null) {

                    return hash;

                }
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        return null;
    }

}

/*
 * Supplies a TLS socket factory and the trust manager behind it, both tied to one
 * PlatformTrustManager created in the constructor, so getTrustManager returns the same object
 * every factory uses. Each createSocketFactory call builds a new TLS SSLContext over that manager.
 * PlatformTrustManager looks up the platform's default X509TrustManager afresh on every check and
 * delegates to it.
 */
package app.crashreport;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Provides an SSL socket factory together with the trust manager it is built on.
 */
public final class SslFactory {

    private final X509TrustManager trustManager;

    public SslFactory() {
        this.trustManager = new PlatformTrustManager();
    }

    public X509TrustManager getTrustManager() {
        return trustManager;
    }

    public SSLSocketFactory createSocketFactory() {
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers leave key management to the provider's default; only the trust
            // manager is supplied.
            sslContext.init(null, new TrustManager[]{trustManager}, new java.security.SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Throwable e) {
            // sneakyThrow never returns; the throw keyword only satisfies the compiler, and
            // checked errors such as NoSuchAlgorithmException escape without being declared or
            // wrapped.
            throw sneakyThrow(e);
        }
    }

    // Rethrows the original exception unchanged, checked or not.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /** Validates certificates against the platform's default trust store. */
    private static final class PlatformTrustManager implements X509TrustManager {
        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkClientTrusted(chain, authType);
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            platformTrustManager().checkServerTrusted(chain, authType);
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            return new X509Certificate[0];
        }

        private static X509TrustManager platformTrustManager() throws CertificateException {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore initializes the factory with the platform's default trust store.
                factory.init((KeyStore) null);
                // Returns the first X509TrustManager the factory yields; lookup failures become
                // CertificateException so the check rejects the chain.
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            throw new CertificateException("No X509TrustManager available");
        }
    }
}

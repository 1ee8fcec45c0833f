package app.ixsatra;

import T2.D_2;
import T2.G_2;
import T2.h_2;
import T2.n_2;
import T2.p_2;
import T2.u_2;
import T2.w_2;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.common.util.i_2;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Data source that decrypts the upstream data with AES/CBC using a fixed key and IV.
 */
public class AesDataSource implements h_2{

    private final h_2 upstream;
    /**
     * Key and IV are fixed for this source, so every opened stream is decrypted with the same
     * pair.
     */
    private final byte[] key;
    private final byte[] iv;

    private CipherInputStream cipherStream;

    public AesDataSource(h_2 upstream, byte[] key, byte[] iv) {
        this.upstream = upstream;
        this.key = key;
        this.iv = iv;
    }

    @Override
    public final void l(G_2 g2) {
        Q2.a_2.f(g2);
        upstream.l(g2);
    }

    @Override
    public final long a(p_2 dataSpec) throws IOException {
        Cipher cipher;
        try {
            // A new cipher per open restarts CBC at this IV for every stream.
            cipher = createCipher();
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            throw new RuntimeException(e);
        }
        SecretKeySpec secretKeySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        try {
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, ivSpec);
        } catch (InvalidKeyException | InvalidAlgorithmParameterException e) {
            throw new RuntimeException(e);
        }
        n_2 dataSourceInputStream = new n_2(upstream, dataSpec);
        cipherStream = new CipherInputStream(dataSourceInputStream, cipher);
        dataSourceInputStream.g();
        // The decrypted length is unknown in advance because padding strips 1 to 16 bytes, so -1
        // is returned.
        return -1;
    }

    @Override
    public final int c(byte[] readBuffer, int offset, int readLength) throws IOException {
        Q2.a_2.f(cipherStream);
        int bytesRead = cipherStream.read(readBuffer, offset, readLength);
        return (bytesRead < 0) ? -1 : bytesRead;
    }

    @Override
    public final Uri n() {
        return upstream.n();
    }

    @Override
    public final Map e() {
        return upstream.e();
    }

    @Override
    public void close() throws D_2.a_2, T2.a_2.a_3, T2.d_2.a_2, u_2.b_2, w_2, U2.b_2.a_2 {
        if (cipherStream != null) {
            // Cleared before closing upstream, so repeat closes do nothing.
            cipherStream = null;
            upstream.close();
        }
    }

    protected Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        return Cipher.getInstance("AES/CBC/PKCS7Padding");
    }

    public static class AesDataSourceFactory implements b3.d_2 {
        private final h_2.a_2 upstream;
        private final byte[] key;
        private final byte[] iv;

        // The IV is given as a hex string.
        public AesDataSourceFactory(h_2.a_2 upstream, byte[] key, String iv) {
            this.upstream = upstream;
            this.key = key;
            // The arrays are stored as passed and shared by every source this factory creates.
            this.iv = i_2.c(iv);
        }

        // Only data types 1 and 2 are decrypted.
        @NonNull
        @Override
        public h_2 a(int n) {
            if (n == 1 || n == 2) {
                // Each call makes a fresh upstream source but reuses the same key and IV.
                return new AesDataSource(upstream.a(), key, iv);
            }

            return upstream.a();
        }
    }
}

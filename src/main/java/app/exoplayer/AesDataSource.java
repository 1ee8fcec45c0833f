/*
 * Wraps an upstream media data source so its bytes come out AES/CBC-decrypted with one key and IV
 * fixed at construction, plus a factory that applies this wrapping only to some HLS data types.
 * open builds and initialises a cipher and opens the upstream stream beneath a cipher stream. read
 * pulls decrypted bytes from that stream until close drops it.
 */
package app.exoplayer;

import androidx.media3.common.util.Assertions;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSourceInputStream;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.TransferListener;
import androidx.media3.exoplayer.hls.HlsDataSourceFactory;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.gms.common.util.Hex;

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
public class AesDataSource implements DataSource {

    private final DataSource upstream;
    private final byte[] key;
    private final byte[] iv;

    /**
     * Set by open and cleared by close; read requires it to be non-null.
     */
    private CipherInputStream cipherStream;

    public AesDataSource(DataSource upstream, byte[] key, byte[] iv) {
        this.upstream = upstream;
        this.key = key;
        this.iv = iv;
    }

    @Override
    public final void addTransferListener(TransferListener g2) {
        Assertions.checkNotNull(g2);
        upstream.addTransferListener(g2);
    }

    /**
     * Builds a new cipher on every call, so each opened stream starts decrypting from the IV.
     * Crypto setup failures are rethrown unchecked rather than as IOException. The -1 return
     * reports the length as unknown.
     */
    @Override
    public final long open(DataSpec dataSpec) throws IOException {
        Cipher cipher;
        try {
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
        DataSourceInputStream dataSourceInputStream = new DataSourceInputStream(upstream, dataSpec);
        cipherStream = new CipherInputStream(dataSourceInputStream, cipher);
        // Opening here, not on the first read, makes upstream open errors surface from this
        // method.
        dataSourceInputStream.open();
        return -1;
    }

    /**
     * Any negative result from the cipher stream is normalised to -1, the end-of-input marker.
     */
    @Override
    public final int read(byte[] readBuffer, int offset, int readLength) throws IOException {
        Assertions.checkNotNull(cipherStream);
        int bytesRead = cipherStream.read(readBuffer, offset, readLength);
        return (bytesRead < 0) ? -1 : bytesRead;
    }

    @Override
    public final Uri getUri() {
        return upstream.getUri();
    }

    @Override
    public final Map getResponseHeaders() {
        return upstream.getResponseHeaders();
    }

    /**
     * Does nothing if open never ran or close already ran, so repeated calls close upstream at
     * most once.
     */
    @Override
    public void close() throws IOException {
        if (cipherStream != null) {
            cipherStream = null;
            upstream.close();
        }
    }

    /**
     * Protected so a subclass can supply a different cipher transformation; open calls it each
     * time.
     */
    protected Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        return Cipher.getInstance("AES/CBC/PKCS7Padding");
    }

    public static class AesDataSourceFactory implements HlsDataSourceFactory {
        private final DataSource.Factory upstream;
        private final byte[] key;
        private final byte[] iv;

        // The IV is given as a hex string.
        public AesDataSourceFactory(DataSource.Factory upstream, byte[] key, String iv) {
            this.upstream = upstream;
            this.key = key;
            this.iv = Hex.stringToBytes(iv);
        }

        // Only data types 1 and 2 are decrypted.
        @NonNull
        @Override
        public DataSource createDataSource(int n) {
            // Any other type gets the upstream source unchanged.
            if (n == 1 || n == 2) {
                return new AesDataSource(upstream.createDataSource(), key, iv);
            }

            return upstream.createDataSource();
        }
    }
}

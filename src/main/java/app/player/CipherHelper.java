/*
 * Decodes a hex IV string and a Base64 string into bytes. It passes them, after the UTF-8 bytes of
 * the secret key from NetworkMonitor, to AesDecryptor.decrypt and returns that call's bytes
 * unchanged. toIvBytes is public, so an IV can also be converted on its own.
 */
package app.player;

import android.util.Base64;

import androidx.annotation.NonNull;

import app.data.NetworkMonitor;

import app.tools.AesDecryptor;

import com.google.android.gms.common.util.Hex;

import kotlin.text.Charsets;

public final class CipherHelper {
    public static final CipherHelper INSTANCE = new CipherHelper();

    private CipherHelper() {}

    @NonNull
    public byte[] decrypt(@NonNull String ivString, @NonNull String keyBase64) {
        byte[] iv = toIvBytes(ivString);
        byte[] key = Base64.decode(keyBase64, Base64.DEFAULT);

        return AesDecryptor.instance.decrypt(
                NetworkMonitor.INSTANCE.getSecretKey().getBytes(Charsets.UTF_8),
                iv,
                key
        );
    }

    /** The IV is given as a hex string. */
    @NonNull
    public byte[] toIvBytes(@NonNull String ivString) {
        return Hex.stringToBytes(ivString);
    }
}

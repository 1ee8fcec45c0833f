/*
 * Decrypts byte arrays and whole files with AES in CBC mode with PKCS5 padding, and each call
 * builds its own Cipher, so no cipher state is shared between calls. The two in-memory methods log
 * any failure and return null. decryptFile streams the input in fixed-size chunks, reinitialises
 * the cipher between chunks, reports fractional progress and returns a success flag. The $default
 * bridge supplies a do-nothing progress callback when the caller omits one.
 */
package app.tools;

import kotlin.Unit;

import kotlin.collections.ArraysKt;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.jvm.functions.Function1;

import extensions.IoKt;

import timber.log.Timber;

public final class AesDecryptor {

    public static final AesDecryptor instance = new AesDecryptor();

    private AesDecryptor() {

    }

    /**
     * The IV is the fixed 16-character string below, encoded to UTF-8 bytes. Any exception, such
     * as a key of unsupported length or bad padding, is logged and turned into a null result.
     */
    public final byte[] decryptWithZeroIv(byte[] key, byte[] input) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(input, "input");

        try {
            byte[] ivBytes = "0000000000000000".getBytes(kotlin.text.Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(ivBytes, "getBytes(...)");
            IvParameterSpec iv = new IvParameterSpec(ivBytes);
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            return cipher.doFinal(input);
        } catch (Exception e) {
            Timber.e("decrypt error", e);
            return null;
        }
    }

    /**
     * Same as decryptWithZeroIv but with a caller-supplied IV, which CBC requires to be 16 bytes.
     * Failures also yield null instead of throwing.
     */
    public final byte[] decrypt(byte[] key, byte[] iv, byte[] input) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(iv, "iv");
        Intrinsics.checkNotNullParameter(input, "input");

        try {
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            return cipher.doFinal(input);
        } catch (Exception e) {
            Timber.e("decrypt error", e);
            return null;
        }
    }

    /**
     * Progress sink used when the caller supplies none; it ignores the value and returns Unit.
     */
    private static final Unit ignoreProgress(float progress) {
        return Unit.INSTANCE;
    }

    /**
     * When mask has the 8 bit set, onProgress is replaced with ignoreProgress, so decryptFile
     * never receives null for it. No other mask bit is read, and marker is never read.
     */
    public static boolean decryptFile$default(AesDecryptor aesDecryptor, byte[] key, File inputFile, File outputFile, Function1 onProgress, int mask, Object marker) {
        if ((mask & 8) != 0) {
            onProgress = progress -> ignoreProgress(((Float) progress).floatValue());
        }
        return aesDecryptor.decryptFile(key, inputFile, outputFile, onProgress);
    }

    public final boolean decryptFile(byte[] key, File inputFile, File outputFile, Function1 onProgress) {
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(inputFile, "inputFile");
        Intrinsics.checkNotNullParameter(outputFile, "outputFile");
        Intrinsics.checkNotNullParameter(onProgress, "onProgress");
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            byte[] ivBytes = "0000000000000000".getBytes(kotlin.text.Charsets.UTF_8);
            Intrinsics.checkNotNullExpressionValue(ivBytes, "getBytes(...)");

            IvParameterSpec iv = new IvParameterSpec(ivBytes);
            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // Mode 2 is Cipher.DECRYPT_MODE, the same mode set again after each chunk.
            cipher.init(2, secretKey, iv);

            long fileSize = inputFile.length();
            inputStream = new FileInputStream(inputFile);
            outputStream = new FileOutputStream(outputFile);
            Timber.d("block size: " + cipher.getBlockSize());
            // Each read is decrypted by its own doFinal call, so every chunk of the input must end
            // with its own padding.
            int bufferSize = 160016;
            byte[] buffer = new byte[bufferSize];
            Timber.d("file size: " + fileSize);
            long totalBytesWritten = 0;
            float lastPercentage = -1.0f;

            while (true) {
                int numRead = inputStream.read(buffer);
                if (numRead == -1) {
                    break;
                }
                // Counts bytes read from the input, not decrypted bytes written, so progress is
                // measured against the input file's length.
                totalBytesWritten += numRead;
                Timber.d("saved: " + totalBytesWritten);
                byte[] decryptedBuffer = cipher.doFinal(buffer, 0, numRead);
                outputStream.write(decryptedBuffer);
                // Each chunk is decrypted with the first 16 bytes of the chunk as the next IV
                byte[] newIv = ArraysKt.copyOfRange(buffer, 0, 16);
                cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(newIv));
                // A file length of 0 skips progress reporting, which avoids dividing by zero;
                // File.length also returns 0 for a missing file.
                if (fileSize > 0) {
                    StringCompanionObject stringCompanion = StringCompanionObject.INSTANCE;
                    // Progress is the fraction read, rounded to one decimal; for example, 80008 of
                    // 800080 bytes gives 0.1. Locale.US keeps a dot as the decimal separator so
                    // parseFloat accepts the string.
                    String format = String.format(Locale.US, "%.1f", Arrays.copyOf(new Object[]{Float.valueOf(((float) totalBytesWritten) / ((float) fileSize))}, 1));
                    Intrinsics.checkNotNullExpressionValue(format, "format(...)");
                    float percentage = Float.parseFloat(format);
                    // Only a changed value is reported, so onProgress fires once per tenth
                    // reached, not once per chunk.
                    if (lastPercentage != percentage) {
                        onProgress.invoke(percentage);
                        lastPercentage = percentage;
                    }
                }
            }
            // On success the streams are closed here. On failure the catch block closes whichever
            // streams were opened and returns false.
            IoKt.closeStreamQuietly(outputStream);
            IoKt.closeQuietly(inputStream);
            return true;
        } catch (Exception e) {
            Timber.e("decrypt file error", e);
            if (outputStream != null) {
                IoKt.closeStreamQuietly(outputStream);
            }
            if (inputStream != null) {
                IoKt.closeQuietly(inputStream);
            }
            return false;
        }
    }
}

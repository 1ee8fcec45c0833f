/*
 * Wraps an upstream media data source so its bytes come out AES/CBC-decrypted, with the key and IV
 * for each opened URI looked up through a caller-supplied function. The factory hands that same
 * function to every wrapper it builds for HLS data types 1 and 2, and returns plain upstream
 * sources for the rest. On open, the function is called with the spec's URI and its KeySpec
 * initialises a fresh cipher. The upstream stream is then opened beneath a cipher stream, which
 * read drains until close drops it.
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
import androidx.annotation.Nullable;

import com.google.android.gms.common.util.Hex;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kotlin.jvm.functions.Function1;

/**
 * Data source that decrypts the upstream data with AES/CBC, using the key and IV
 * that the key factory returns for the requested URI.
 */
final public class EncryptedDataSource implements DataSource {

   /**
    * Holds no members; this is the only instance, since its constructor is private.
    */
   public static final Companion Companion = new Companion();

   private final DataSource upstream;
   /**
    * Called once per open with the requested URI; its result chooses the key and IV for that
    * stream.
    */
   private final Function1<? super Uri, KeySpec> keyFactory;
   private CipherInputStream cipherStream;

   public EncryptedDataSource(
       @NonNull DataSource upstream,
       @NonNull Function1<? super Uri, KeySpec> keyFactory
   ){
      super();

      this.upstream = upstream;
      this.keyFactory = keyFactory;
   }

   /**
    * Pairs a raw AES key with its IV; equality and hashing compare array contents, not references.
    */
   static public final class KeySpec{

      private final byte[] key;
      private final byte[] iv;

      // The IV is given as a hex string.
      public KeySpec(@NonNull byte[] encryptionKey, @NonNull String iv){
         this(encryptionKey, Hex.stringToBytes(iv));
      }

      public KeySpec(@NonNull byte[] encryptionKey, @NonNull byte[] encryptionIv){
         super();

         this.key = encryptionKey;
         this.iv = encryptionIv;
      }

      public byte[] getIv() {
         return this.iv;
      }

      public byte[] getKey() {
         return this.key;
      }


      public boolean equals(Object other) {
         if (this == other) {
            return true;
         } else if (!(other instanceof KeySpec)) {
            return false;
         } else {
            KeySpec otherSpec = (KeySpec) other;
            if (!java.util.Arrays.equals(this.key, otherSpec.key)) {
               return false;
            } else if (!java.util.Arrays.equals(this.iv, otherSpec.iv)) {
               return false;
            }
            return true;
         }
      }


      /**
       * Combines both content hashes, for example a key hash of 7 and an IV hash of 3 give 7 * 31
       * + 3 = 220.
       */
      public int hashCode() {
         int keyHash = java.util.Arrays.hashCode(this.key);
         return keyHash * 31 + java.util.Arrays.hashCode(this.iv);
      }


      @NotNull
      public String toString() {
         // Prints the raw bytes of both arrays as decimal lists.
         String keyText = java.util.Arrays.toString(this.key);
         return "KeySpec(encryptionKey=" + keyText + ", encryptionIv=" + java.util.Arrays.toString(this.iv) + ")";
      }
   }


   public long open(@NotNull DataSpec dataSpec) throws IOException {
      Cipher cipher;
      try {
         cipher = createCipher();
      } catch (NoSuchAlgorithmException e) {
         throw new RuntimeException(e);
      } catch (NoSuchPaddingException e) {
         throw new RuntimeException(e);
      }

      // The key is chosen per request, so different URIs opened by the same instance can use
      // different keys.
      var keySpec = this.keyFactory.invoke(dataSpec.uri);

      SecretKeySpec secretKeySpec = new SecretKeySpec(keySpec.getKey(), "AES");
      IvParameterSpec ivSpec = new IvParameterSpec(keySpec.getIv());


      try {
         // Mode 2 is Cipher.DECRYPT_MODE. Failures from a key or IV the cipher rejects, such as
         // one of the wrong length, are rethrown unchecked.
         cipher.init(2, secretKeySpec, ivSpec);
      } catch (InvalidKeyException e) {
         throw new RuntimeException(e);
      } catch (InvalidAlgorithmParameterException e) {
         throw new RuntimeException(e);
      }

      DataSourceInputStream dataSourceInputStream = new DataSourceInputStream(this.upstream, dataSpec);
      this.cipherStream = new CipherInputStream(dataSourceInputStream, cipher);
      // Opening the upstream here makes its open errors surface from this method; the -1 return
      // reports an unknown length.
      dataSourceInputStream.open();
      return -1L;
   }

  
   /**
    * Throws if called before open or after close; any negative result is normalised to -1, the
    * end-of-input marker.
    */
   public int read(@NotNull byte[] buffer, int offset, int length) throws IOException {
      Assertions.checkNotNull(this.cipherStream);
      var data = this.cipherStream;
      var bytesRead = data.read(buffer, offset, length);
      return (bytesRead < 0) ? -1 : bytesRead;
   }


   /**
    * Repeated calls, or a call before open, do nothing, so upstream is closed at most once per
    * open.
    */
   public void close() throws IOException {
      if (this.cipherStream != null) {
         this.cipherStream = null;
         this.upstream.close();
      }

   }


   public Map getResponseHeaders() {
      var map = this.upstream.getResponseHeaders();
      return map;
   }


   public void addTransferListener(@NotNull TransferListener transferListener) {
      Assertions.checkNotNull(transferListener);
      this.upstream.addTransferListener(transferListener);
   }


   @Nullable
   public Uri getUri() {
      return this.upstream.getUri();
   }

  
   /**
    * Built afresh on each open so no decryption state carries over between streams.
    */
   protected final Cipher createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
      var cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
      return cipher;
   }

   final public static class EncryptedDataSourceFactory implements HlsDataSourceFactory {
      private final DataSource.Factory dataSourceFactory;
      private final Function1<? super Uri, KeySpec> keyFactory;

      public EncryptedDataSourceFactory(@NotNull DataSource.Factory dataSourceFactory, @NotNull Function1<? super Uri, EncryptedDataSource.KeySpec> keyFactory) {
         super();
         this.dataSourceFactory = dataSourceFactory;
         this.keyFactory = keyFactory;
      }

      // Only data types 1 and 2 are decrypted.
      @NotNull
      public DataSource createDataSource(int dataType) {
         // Other data types get the upstream source unchanged, with no key lookup.
         if (dataType != 1 && dataType != 2) {
            var source = this.dataSourceFactory.createDataSource();
            return source;
         } else {

            // Each decrypting source gets its own upstream instance but shares the one key
            // function.
            var source = this.dataSourceFactory.createDataSource();
            var factory = this.keyFactory;
            return new EncryptedDataSource(source, factory);
         }
      }
   }
   public static final class Companion {

      private Companion() {
      }

   }
}

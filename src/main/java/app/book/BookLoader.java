/*
 * Turns a content item's cached attachment into an ImageBook and derives narration metadata from
 * the result. For encrypted content, loadBook decrypts the cached file, whose name is the MD5 of
 * the attachment URL, into a temporary zip under the cache root and extracts it into a folder
 * named by content id. Otherwise it reads a serialized model from the cached folder, or first
 * renames the folder's files and builds the book from them. getBookDir returns the same folder
 * loadBook uses in each case, and buildMetadata scans such a folder together with the book's
 * pages. The static methods forward to one shared Companion.
 */
package app.book;

import android.net.Uri;

import app.data.MediaStorage;
import app.data.ServerUrls;
import app.network.ApiSession;
import app.tools.AesDecryptor;
import paging.BasePageSource;
import com.norletor.mahak.model.Attachment;
import com.norletor.mahak.model.ContentBase;
import com.norletor.mahak.model.ImageBook;
import com.norletor.mahak.model.Metadata;
import extensions.StringExtensionsKt;
import kotlin.Unit;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class BookLoader extends BasePageSource {
    /**
     * Single Companion instance that holds all the logic; the three static methods above only
     * delegate to it.
     */
    public static final Companion Companion = new Companion(null);

    /** Companion.loadBook, for Kotlin callers naming it on the class. */
    public static ImageBook loadBook(ContentBase content) {
        return Companion.loadBook(content);
    }

    /** Companion.getBookDir, for Kotlin callers naming it on the class. */
    public static File getBookDir(ContentBase content) {
        return Companion.getBookDir(content);
    }

    /** Companion.buildMetadata, for Kotlin callers naming it on the class. */
    public static Metadata buildMetadata(ImageBook imageBook, File imageBookDir) {
        return Companion.buildMetadata(imageBook, imageBookDir);
    }
    protected BookLoader() {
        super(0);
    }

    public static final class Companion {
        private Companion() {}

        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Progress callback handed to AesDecryptor. It only logs the value it receives and returns
         * Unit.INSTANCE because it backs a Kotlin Function1 whose result type is Unit.
         */
        private static final Unit onDecryptProgress(float progress) {
            Logger.Printer logger = Logger.instance;
            
            StringBuilder sb = new StringBuilder();
            
            logger.log(sb.append("progress decrypting content: ").append(progress).toString());
            return Unit.INSTANCE;
        }

        /**
         * Progress callback handed to BookExtractor; like the decrypt callback, it only logs the
         * value and returns Unit.
         */
        private static final Unit onExtractProgress(float progress) {
            Logger.Printer logger = Logger.instance;
            
            StringBuilder sb = new StringBuilder();
            
            logger.log(sb.append("extracting ").append(progress).toString());
            return Unit.INSTANCE;
        }

        /**
         * Returns null when the attachment or its URL is missing, when md5 gives null, when
         * decryption or extraction fails, when the model file cannot be parsed, or when the cached
         * folder has neither "model" nor "model.json".
         */
        public final ImageBook loadBook(ContentBase content) {
            String inputUrl;
            Intrinsics.checkNotNullParameter(content, "content");
            Attachment attachment = content.getAttachment();
            if (attachment != null && (inputUrl = attachment.getUrl()) != null) {
                // Hashing the URL gives a stable cache name, so the same URL resolves to the same
                // cached file or folder on every call.
                String cacheFileName = StringExtensionsKt.md5(inputUrl);
                if (cacheFileName != null) {
                    if (content.isEncrypted()) {
                        
                        // The extraction folder is keyed by content id rather than by hash;
                        // getBookDir's encrypted branch builds the same path.
                        File dir = new File(MediaStorage.INSTANCE.cacheContentDir(), String.valueOf(content.getId()));
                        
                        File decryptedFile = new File(MediaStorage.INSTANCE.cacheRoot(), content.getId() + ".zip");
                        
                        // A zip left by an earlier attempt is removed so that decryption writes a
                        // fresh file.
                        if (decryptedFile.exists()) {
                            decryptedFile.delete();
                        }
                        Logger.Printer logger = Logger.instance;
                        
                        logger.log("decrypt temp file: " + decryptedFile.getAbsolutePath());
                        AesDecryptor aesDecryptor = AesDecryptor.instance;
                        ServerUrls serverUrls = ServerUrls.INSTANCE;
                        // The key string is encoded as UTF-8 bytes because decryptFile takes a
                        // byte array.
                        byte[] bytes = serverUrls.getKey().getBytes(Charsets.UTF_8);
                        Intrinsics.checkNotNullExpressionValue(bytes, "getBytes(...)");
                        // decryptFile reads the cached encrypted file and writes decryptedFile; a
                        // false result ends the load with null.
                        if (!aesDecryptor.decryptFile(bytes, MediaStorage.INSTANCE.fileForCategory(cacheFileName, 5), decryptedFile, new Function1() { 
                            public final Object invoke(Object obj) {
                                return BookLoader.Companion.onDecryptProgress(((Float) obj).floatValue());
                            }
                        })) {
                            logger.log("decrypt content file was failed");
                            return null;
                        }
                        // Clearing the old folder first keeps pages from an earlier extraction
                        // from mixing with the new ones.
                        if (dir.exists()) {
                            FilesKt.deleteRecursively(dir);
                        }
                        BookExtractor bookExtractor = BookExtractor.instance;
                        
                        Function1<? super Float, Unit> callback = new Function1() { 
                            public final Object invoke(Object obj) {
                                return BookLoader.Companion.onExtractProgress(((Float) obj).floatValue());
                            }
                        };
                        ImageBook extract = bookExtractor.extract(decryptedFile, dir, content.getId(), content.getTitle(), callback);
                        if (extract != null) {
                            // On success only the zip is removed; the extracted folder stays as
                            // the book's storage, which getBookDir later points to.
                            decryptedFile.delete();
                            return extract;
                        }
                        
                        logger.log("extract failed");
                        // On failure both the zip and the partly filled folder are removed, so a
                        // later call starts clean.
                        decryptedFile.delete();
                        FilesKt.deleteRecursively(dir);
                        return null;
                    }
                    // Unencrypted path: a file named "model" holding JSON text is tried first, and
                    // it is decoded with ApiSession's Json configuration.
                    File dir2 = MediaStorage.INSTANCE.fileForCategory(cacheFileName, 5);
                    
                    File jsonFile = new File(dir2, "model");
                    if (jsonFile.exists()) {
                        String json = FilesKt.readText(jsonFile, Charsets.UTF_8);
                        Logger.instance.log("json model from file:" + json);
                        try {
                            return (ImageBook) ApiSession.INSTANCE.getJson().decodeFromString(ImageBook.Companion.serializer(), json);
                        } catch (Throwable th) {
                            // a model that cannot be parsed yields no book
                            return null;
                        }
                    }
                    // The same hashed folder is checked for "model.json". Renaming turns it into
                    // "model", so the next call for this content takes the JSON branch above
                    // instead.
                    File jsonFile2 = MediaStorage.INSTANCE.fileForCategory(cacheFileName, 5);
                    if (new File(jsonFile2, "model.json").exists()) {
                        File[] listFiles = jsonFile2.listFiles();
                        
                        if (listFiles != null) {
                            // strip the last extension of every file in the folder
                            for (File it2 : listFiles) {
                                String name = it2.getName();
                                Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                                
                                // Example: "p1.jpg.tmp" becomes "p1.jpg" and "model.json" becomes
                                // "model"; a name with no dot is passed as its own fallback, so
                                // the file keeps its name.
                                it2.renameTo(new File(jsonFile2, StringsKt.substringBeforeLast(name, '.', name)));
                            }
                        }
                        // buildBook reads the renamed folder and builds the book with the
                        // content's id and title.
                        return BookExtractor.instance.buildBook(jsonFile2, content.getId(), content.getTitle());
                    }
                }
            }
            return null;
        }

        /**
         * Returns null when there is no attachment URL; otherwise it returns the folder loadBook
         * writes to or reads from for this content.
         */
        public final File getBookDir(ContentBase content) {
            Intrinsics.checkNotNullParameter(content, "content");
            Attachment attachment = content.getAttachment();
            String url = attachment != null ? attachment.getUrl() : null;
            if (url == null) {
                return null;
            }
            if (content.isEncrypted()) {
                return new File(MediaStorage.INSTANCE.cacheContentDir(), String.valueOf(content.getId()));
            }
            
            String hash = StringExtensionsKt.md5(url);
            
            return MediaStorage.INSTANCE.fileForCategory(hash, 5);
        }

        /**
         * Returns Metadata only when at least one page has a non-empty voice; it returns null when
         * no page has one or when any step throws.
         */
        public final Metadata buildMetadata(ImageBook imageBook, File imageBookDir) {
            Object it;
            Intrinsics.checkNotNullParameter(imageBook, "imageBook");
            Intrinsics.checkNotNullParameter(imageBookDir, "imageBookDir");
            try {
                Logger.Printer logger = Logger.instance;
                logger.log("get server voices for content with id: " + imageBook.getId());
                logger.log("content dir: " + imageBookDir.getAbsolutePath());
                // The narrator file is the first entry whose name starts with "n", matched
                // case-sensitively. listFiles gives no fixed order, so when several names match,
                // which one is chosen is not fixed.
                File[] listFiles = imageBookDir.listFiles();
                File narratorFile = null;
                if (listFiles != null) {
                    for (File it2 : listFiles) {
                        String name = it2.getName();
                        Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                        if (StringsKt.startsWith(name, "n", false)) {
                            narratorFile = it2;
                            break;
                        }
                    }
                }
                // The narrator file becomes a file-scheme URI string, or null when no file
                // matched.
                String voice = narratorFile != null ? Uri.fromFile(narratorFile).toString() : null;
                List attachments = new ArrayList();
                boolean hasVoice = false;
                Iterator<ImageBook.Page> it3 = imageBook.getPages().iterator();
                while (true) {
                    // z marks a page whose voice is null or empty. Every page still gets an
                    // Attachment, with a null voice in that case.
                    boolean z = true;
                    if (!it3.hasNext()) {
                        break;
                    }
                    ImageBook.Page page = (ImageBook.Page) it3.next();
                    CharSequence voice2 = page.getVoice();
                    if (voice2 != null && voice2.length() != 0) {
                        z = false;
                    }
                    if (z) {
                        it = new Metadata.Attachment(page.getIndex(), null, 0, 0, 0, 0, null);
                    } else {
                        hasVoice = true;
                        // Example: pages with voices "a.mp3" and "" give two attachments, the
                        // second with a null voice, and hasVoice becomes true.
                        it = new Metadata.Attachment(page.getIndex(), null, 0, 0, 0, 0, page.getVoice());
                    }
                    attachments.add(it);
                }
                if (hasVoice) {
                    
                    logger.log("has voice");
                    Metadata metadata = new Metadata(-1L, imageBook.getId(), null, 1, null, null, null, null, 0, 0, new Metadata.User(0L, imageBook.getNarrator(), null, null, 0, voice, null), 0, attachments, System.currentTimeMillis() / 1000);
                    metadata.setServerId(-1L);
                    return metadata;
                }
            } catch (Throwable th) {
                // any failure means no metadata
            }
            return null;
        }
    }
}

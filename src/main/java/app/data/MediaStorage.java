/*
 * Builds the app's file layout: a root "Yadovin" folder under the external files dir, falling back
 * to the internal files dir, with image, audio, video, voice, guide, message and content subtrees,
 * plus a separate tree under the external or internal cache dir. Every directory accessor goes
 * through ensureDir, so asking for a path also creates the folder. The *File methods only build a
 * File for a name inside such a folder and never create the file itself. Message files are routed
 * by a type string and content files by a numeric category, each with an "other" folder for
 * unmatched values. The temp-file helpers put timestamped files in the context's internal cache
 * dir and rethrow I/O errors unchecked.
 */
package app.data;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class MediaStorage {
    public static final MediaStorage INSTANCE = new MediaStorage();

    private MediaStorage() {
    }

    private final File appFilesDir() {
        Context context = NetworkMonitor.INSTANCE.getContext();
        // getExternalFilesDir returns null when external storage is unavailable, so internal
        // storage is used instead.
        File external = context.getExternalFilesDir("Yadovin");
        if (external == null) {
            external = new File(context.getFilesDir(), "Yadovin");
        }
        return ensureDir(external);
    }

    // ── Image ──
    public final File imageDir() {
        return ensureDir(new File(appFilesDir(), "image"));
    }

    public final File cacheImageDir() {
        return ensureDir(new File(cacheRoot(), "image"));
    }

    /**
     * Stickers live in <external files>/image/sticker, which is not the same folder as imageDir's
     * Yadovin/image. Without external storage the fallback is <files>/sticker.
     */
    public final File stickerDir() {
        Context context = NetworkMonitor.INSTANCE.getContext();
        File external = context.getExternalFilesDir("image");
        if (external != null) {
            return ensureDir(new File(external, "sticker"));
        } else {
            return ensureDir(new File(context.getFilesDir(), "sticker"));
        }
    }

    // ── Audio ──
    public final File audioDir() {
        return ensureDir(new File(appFilesDir(), "audio"));
    }

    public final File audioFile(String id) {
        return new File(audioDir(), id);
    }

    // ── Video ──
    public final File videoDir() {
        return ensureDir(new File(appFilesDir(), "video"));
    }

    public final File videoFile(String id) {
        return new File(videoDir(), id);
    }

    /**
     * Returns a directory, not a file: voice/<contentId>/<trackId>, created with all its parents.
     * For example, content 12 and track 3 give voice/12/3.
     */
    public final File trackFile(long contentId, long trackId) {
        File dir = ensureDir(new File(rootVoiceDir(), contentId + "/" + trackId));
        return dir;
    }

    public final File dirForType(String fileType) {
        // Matching is exact and case-sensitive: "PIC" goes to other. A null fileType throws
        // NullPointerException from the string switch.
        switch (fileType) {
            case "gif": return gifMessageDir();
            case "voice": return voiceMessageDir();
            case "pic": return imageMessageDir();
            case "video": return videoMessageDir();
            case "audio": return audioMessageDir();
            default: return otherMessageDir();
        }
    }

    public final File fileOfType(String name, String fileType) {
        return new File(dirForType(fileType), name);
    }

    // ── Guide ──
    public final File guideDir() {
        return ensureDir(new File(appFilesDir(), "guide"));
    }

    // ── Cache ──
    public final File cacheVoiceDir() {
        return ensureDir(new File(cacheRoot(), "voice"));
    }

    public final File cacheContentDir() {
        return ensureDir(new File(cacheRoot(), "content"));
    }

    public final File campaignVoiceDir() {
        return ensureDir(new File(cacheRoot(), "campaign_voice"));
    }

    /** Clears the cache root directory. */
    public final void clearExternalCache() {
        // Deletes the same root cacheRoot reports, which is the internal cache dir when no
        // external one exists. The boolean result is ignored. Cache subfolders come back on their
        // next accessor call.
        kotlin.io.FilesKt.deleteRecursively(new File(cacheRoot()));
    }

    // ── Interactive video ──
    public final File videoMessageFile(long videoId) {
        // The "v-" and "m-" prefixes keep video and media ids apart in the shared
        // interactive-video folder: id 5 gives v-5 and m-5.
        return new File(interactiveVideoDir(), "v-" + videoId);
    }

    public final File mediaMessageFile(long mediaId) {
        return new File(interactiveVideoDir(), "m-" + mediaId);
    }

    // ── Content (PDF, audio, video, books, etc.) ──
    public final File contentDir() {
        return ensureDir(new File(appFilesDir(), "content"));
    }

    public final File dirForCategory(int categoryId) {
        // Categories 1 to 7 each map to their own folder. Zero, negative and larger ids all share
        // "other".
        switch (categoryId) {
            case 1: return videoContentDir();
            case 2: return audioContentDir();
            case 3: return pdfDir();
            case 4: return audioBookDir();
            case 5: return imageBookDir();
            case 6: return interactiveVideoDir();
            case 7: return epubDir();
            default: return otherContentDir();
        }
    }

    public final File fileForCategory(String fileId, int categoryId) {
        return new File(dirForCategory(categoryId), fileId);
    }

    /** mp3 resolves to the audio directory; everything else to the video directory. */
    public final File resolveFile(String id, String ext) {
        Intrinsics.checkNotNullParameter(id, "id");
        Intrinsics.checkNotNullParameter(ext, "ext");
        if (Intrinsics.areEqual(ext, "mp3")) {
            return audioFile(id);
        }
        if (Intrinsics.areEqual(ext, "mp4")) {
            return videoFile(id);
        }
        return videoFile(id);
    }

    private final File rootVoiceDir() {
        return ensureDir(new File(appFilesDir(), "voice"));
    }

    // ── Private directory helpers ──
    private final File videoMessageDir() {
        return ensureDir(new File(messageDir(), "video"));
    }

    private final File audioMessageDir() {
        return ensureDir(new File(messageDir(), "audio"));
    }

    private final File voiceMessageDir() {
        return ensureDir(new File(messageDir(), "voice"));
    }

    private final File imageMessageDir() {
        return ensureDir(new File(messageDir(), "image"));
    }

    private final File gifMessageDir() {
        return ensureDir(new File(messageDir(), "gif"));
    }

    private final File otherMessageDir() {
        return ensureDir(new File(messageDir(), "other"));
    }

    private final File messageDir() {
        return ensureDir(new File(appFilesDir(), "message"));
    }

    private final File pdfDir() {
        return ensureDir(new File(contentDir(), "pdf"));
    }

    private final File videoContentDir() {
        return ensureDir(new File(contentDir(), "video"));
    }

    private final File audioContentDir() {
        return ensureDir(new File(contentDir(), "audio"));
    }

    private final File audioBookDir() {
        return ensureDir(new File(contentDir(), "audio-book"));
    }

    private final File imageBookDir() {
        return ensureDir(new File(contentDir(), "image-book"));
    }

    private final File interactiveVideoDir() {
        return ensureDir(new File(contentDir(), "interactive-video"));
    }

    private final File epubDir() {
        return ensureDir(new File(contentDir(), "epub"));
    }

    private final File otherContentDir() {
        return ensureDir(new File(contentDir(), "other"));
    }

    /**
     * Unlike the other accessors, this returns a path string and does not create anything.
     */
    public final String cacheRoot() {
        Context context = NetworkMonitor.INSTANCE.getContext();
        File external = context.getExternalCacheDir();
        return external != null ? external.getAbsolutePath() : context.getCacheDir().getAbsolutePath();
    }

    public final File createTempFileNamed(Context context, String name) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(name, "name");
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
            Intrinsics.checkNotNullExpressionValue(timeStamp, "format(...)");
            // The prefix is the timestamp plus "_", and name becomes the suffix.
            // File.createTempFile puts random digits in between, so "<timestamp>_<digits>.txt"
            // results for ".txt", and two calls in the same second still get distinct files.
            File createTempFile = File.createTempFile(timeStamp + "_", name, context.getCacheDir());
            createTempFile.createNewFile();
            // The file is deleted only if the VM exits normally; until then it stays in the cache
            // dir.
            createTempFile.deleteOnExit();
            return createTempFile;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final File createImageTempFile(Context context) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
            Intrinsics.checkNotNullExpressionValue(timeStamp, "format(...)");
            File createTempFile = File.createTempFile("IMG_" + timeStamp + "_", ".jpg", context.getCacheDir());
            createTempFile.createNewFile();
            createTempFile.deleteOnExit();
            return createTempFile;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public final File createVideoTempFile(Context context) {
        try {
            Intrinsics.checkNotNullParameter(context, "context");
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
            Intrinsics.checkNotNullExpressionValue(timeStamp, "format(...)");
            File createTempFile = File.createTempFile("VDO_" + timeStamp + "_", ".mp4", context.getCacheDir());
            createTempFile.createNewFile();
            createTempFile.deleteOnExit();
            return createTempFile;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private final File ensureDir(File dir) {
        // The result of mkdirs is ignored, so the returned File may not exist if creation failed.
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Type parameters that appear only in a throws clause are inferred as RuntimeException at
        // call sites, so checked exceptions pass through undeclared. The method never returns,
        // which lets callers write "throw sneakyThrow(...)" to end the method.
        throw (T) thrown;
    }
}

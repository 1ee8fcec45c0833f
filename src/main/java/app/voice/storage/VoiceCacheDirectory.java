/*
 * Singleton that resolves cache locations from NetworkMonitor's Context. getCacheRoot prefers the
 * external cache directory and falls back to the internal cache directory. getVoiceDir returns a
 * voice subfolder under that root and creates the folder if it does not exist yet.
 */
package app.voice.storage;

import app.data.NetworkMonitor;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public final class VoiceCacheDirectory {
    public static final VoiceCacheDirectory INSTANCE = new VoiceCacheDirectory();

    private VoiceCacheDirectory() {
    }

    private final File ensureDirectory(File directory) {
        if (!directory.exists()) {
            // mkdirs also creates any missing parent directories along the path.
            directory.mkdirs();
        }
        return directory;
    }

    public final File getVoiceDir() {
        // Each call checks the directory again, so a folder deleted between calls is recreated.
        return ensureDirectory(new File(getCacheRoot(), "voice"));
    }

    public final String getCacheRoot() {
        NetworkMonitor networkMonitor = NetworkMonitor.INSTANCE;
        // getExternalCacheDir returns null when shared storage is unavailable, which is when the
        // internal cache is used instead.
        File externalCacheDir = networkMonitor.getContext().getExternalCacheDir();
        if (externalCacheDir != null) {
            String absolutePath = externalCacheDir.getAbsolutePath();
            if (absolutePath != null) {
                return absolutePath;
            }
        }
        String absolutePath2 = networkMonitor.getContext().getCacheDir().getAbsolutePath();
        Intrinsics.checkNotNullExpressionValue(absolutePath2, "getAbsolutePath(...)");
        return absolutePath2;
    }
}

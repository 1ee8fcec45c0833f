/*
 * Resolves the player's storage folders and creates each one when it is asked for. Every getter
 * rebuilds its path from resolveBaseDir. That method prefers the app-specific external files
 * folder "player" and falls back to internal storage when that folder is null, so the base can
 * change between calls as external storage becomes available or not. Audio lives at base/audio
 * with "cache" inside it, while video sits apart at base/cache/video.
 */
package app.player;

import android.content.Context;

import androidx.annotation.NonNull;

import app.data.NetworkMonitor;

import java.io.File;

/** Player storage directories, created on first access. */
public final class CacheDirs {
    public static final CacheDirs INSTANCE = new CacheDirs();

    private CacheDirs() {}

    private File resolveBaseDir() {
        Context context = NetworkMonitor.INSTANCE.getAppContext();

        File externalDir = context.getExternalFilesDir("player");
        if (externalDir != null) {
            return ensureDir(externalDir);
        }

        return ensureDir(new File(context.getFilesDir(), "player"));
    }

    private File ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    @NonNull
    public File getCacheDir() {
        return ensureDir(new File(getAudioDir(), "cache"));
    }

    /** Audio directory under the player base directory. */
    @NonNull
    public File getAudioDir() {
        return ensureDir(new File(resolveBaseDir(), "audio"));
    }

    /** Video cache directory, separate from audio. */
    @NonNull
    public File getVideoDir() {
        return ensureDir(new File(resolveBaseDir(), "cache/video"));
    }
}

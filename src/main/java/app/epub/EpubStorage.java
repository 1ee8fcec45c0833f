/*
 * Finds the app's e-book directory, preferring external app storage and falling back to internal
 * storage, and creates each directory when it is first requested.
 */
package app.epub;

import android.content.Context;

import app.data.NetworkMonitor;

import java.io.File;

public final class EpubStorage {

    public static final EpubStorage INSTANCE = new EpubStorage();

    private EpubStorage() {}

    public final File getEpubRootDir() {
        Context context = NetworkMonitor.INSTANCE.getContext();
        EpubStorage self = INSTANCE;
        File direct = context.getExternalFilesDir("epub");
        // getExternalFilesDir returns null when shared storage is unavailable; filesDir/epub is
        // used instead.
        if (direct == null) {
            direct = new File(context.getFilesDir(), "epub");
        }
        return self.ensureDir(direct);
    }

    private final File ensureDir(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public final File getTempDir() {
        // Resolves to root/epub_temp, and getting it also ensures that the root exists.
        return ensureDir(new File(getEpubRootDir(), "epub_temp"));
    }
}

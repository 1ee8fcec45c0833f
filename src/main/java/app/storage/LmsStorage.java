/*
 * Resolves file locations for certificates and lecture files under an lms folder. It prefers the
 * app's external files storage and falls back to internal storage. Every lookup walks down from
 * that root and creates each missing directory on the way. The directories in a returned path
 * therefore exist, but the final file itself is never created here.
 */
package app.storage;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

import extensions.StringExtensionsKt;

public final class LmsStorage {
    public static final LmsStorage INSTANCE = new LmsStorage();

    private LmsStorage() {
    }

    private final File getRootDir(Context context) {
        LmsStorage lmsStorage = INSTANCE;
        File externalFilesDir = context.getExternalFilesDir("lms");
        if (externalFilesDir == null) {
            // Fall back to internal storage when external storage is unavailable
            externalFilesDir = new File(context.getFilesDir(), "lms");
        }
        return lmsStorage.ensureDir(externalFilesDir);
    }

    private final File getCertsDir(Context context) {
        return ensureDir(new File(getRootDir(context), "certs"));
    }

    private final File getCourseDir(Context context, long id) {
        // The id is appended as a sub-path, giving certs/course/<id> below the root.
        return ensureDir(new File(getCertsDir(context), "course/" + id));
    }

    private final File getLecturesDir(Context context) {
        return ensureDir(new File(getRootDir(context), "lectures"));
    }

    private final File getMasterDir(Context context, long id) {
        return ensureDir(new File(getCertsDir(context), "master/" + id));
    }

    /**
     * Returns the same File whether or not mkdirs succeeds. A failed creation shows up only when a
     * caller later writes to the path.
     */
    private final File ensureDir(File file) {
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    public final File getCourseCertificate(Context context, long id) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new File(getCourseDir(context, id), "certificate.pdf");
    }

    public final File getLectureFile(Context context, long id, String uri) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(uri, "uri");
        // The file name is whatever md5 returns for uri, so the same uri always maps to the same
        // file inside a lecture's directory.
        return new File(getLectureDir(context, id), StringExtensionsKt.md5(uri));
    }

    public final File getLectureDir(Context context, long id) {
        Intrinsics.checkNotNullParameter(context, "context");
        return ensureDir(new File(getLecturesDir(context), String.valueOf(id)));
    }

    /**
     * Mirrors getCourseCertificate under certs/master/<id>. Only the parent directories are
     * created, not the PDF.
     */
    public final File getMasterCertificate(Context context, long id) {
        Intrinsics.checkNotNullParameter(context, "context");
        return new File(getMasterDir(context, id), "certificate.pdf");
    }
}

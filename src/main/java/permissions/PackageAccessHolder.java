/*
 * Keeps one process-wide PackageAccess, created lazily on the first request and returned on every
 * later request.
 */
package permissions;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class PackageAccessHolder {
    private static final PackageAccessHolder INSTANCE = new PackageAccessHolder();

    @Nullable
    private PackageAccess packageAccess = null;

    @NonNull
    public static PackageAccess getPackageAccess(@NonNull Context context) {
        return INSTANCE.getOrCreatePackageAccess(context);
    }

    @NonNull
    public final synchronized PackageAccess getOrCreatePackageAccess(@NonNull Context context) {
        PackageAccess packageAccess;
        if (this.packageAccess == null) {
            // The application context is preferred so a short-lived context is not held; the given
            // context is used when it has none.
            Context applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.packageAccess = new PackageAccess(applicationContext);
        }
        packageAccess = this.packageAccess;
        return packageAccess;
    }
}

/*
 * Answers whether the app runs as an instant app and caches the answer in static fields together
 * with the application context it was computed for. The cache is reused only for the same
 * application context, and each access is serialized on the class lock.
 */
package permissions;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.common.util.PlatformVersion;

public abstract class InstantAppDetector {

    @Nullable
    private static Context cachedContext;

    @Nullable
    private static Boolean cachedInstantApp;

    public static synchronized boolean isInstantApp(@NonNull Context context) {
        boolean instantApp;
        synchronized (InstantAppDetector.class) {
            Context applicationContext = context.getApplicationContext();
            // A missing cache, or a different application context, forces a fresh check.
            if (cachedContext == null || cachedInstantApp == null || cachedContext != applicationContext) {
                cachedInstantApp = null;
                if (PlatformVersion.isAtLeastO()) {
                    // API 26 and above ask the PackageManager directly.
                    cachedInstantApp = Boolean.valueOf(applicationContext.getPackageManager().isInstantApp());
                } else {
                    // Without platform support, probe for the instant apps runtime class
                    try {
                        context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                        cachedInstantApp = Boolean.TRUE;
                    } catch (ClassNotFoundException e) {
                        // The class is probed through the given context's class loader; when it is
                        // absent, the answer false is cached.
                        cachedInstantApp = Boolean.FALSE;
                    }
                }
                cachedContext = applicationContext;
            }
            // Every branch above sets the cached value, so it is non-null here.
            instantApp = cachedInstantApp.booleanValue();
        }
        return instantApp;
    }
}

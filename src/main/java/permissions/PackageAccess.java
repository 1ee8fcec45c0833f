/*
 * Wraps a Context to query permissions, application and package info, labels, and app-op ownership
 * of a package. isCallerInstantApp picks its path by the Binder calling uid: its own process goes
 * through the cached InstantAppDetector, and other callers are checked by package name on API 26
 * and above. The lookups that take a package name throw NameNotFoundException for unknown
 * packages.
 */
package permissions;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

import androidx.annotation.NonNull;

import com.google.android.gms.common.util.PlatformVersion;

public class PackageAccess {
    protected final Context context;

    public PackageAccess(@NonNull Context context) {
        this.context = context;
    }

    public int checkCallingPermission(@NonNull String permission) {
        // During a Binder call this checks the caller; otherwise it checks this process. The
        // result is PERMISSION_GRANTED or PERMISSION_DENIED.
        return this.context.checkCallingOrSelfPermission(permission);
    }

    public int checkPackagePermission(@NonNull String permission, @NonNull String packageName) {
        return this.context.getPackageManager().checkPermission(permission, packageName);
    }

    @NonNull
    public ApplicationInfo getAppInfo(@NonNull String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    @NonNull
    public CharSequence getAppLabel(@NonNull String packageName) throws PackageManager.NameNotFoundException {
        Context context = this.context;
        // Looks up the application info with flags 0 and then asks for its label.
        return context.getPackageManager().getApplicationLabel(context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    @NonNull
    public PackageInfo getPackageInfo(@NonNull String packageName, int flags) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(packageName, flags);
    }

    public boolean isCallerInstantApp() {
        // A call from this process, or outside any Binder call, reuses the cached per-context
        // answer.
        if (Binder.getCallingUid() == Process.myUid()) {
            return InstantAppDetector.isInstantApp(this.context);
        }
        if (PlatformVersion.isAtLeastO()) {
            String nameForUid = this.context.getPackageManager().getNameForUid(Binder.getCallingUid());
            if (nameForUid != null) {
                // getNameForUid gives null for an unknown uid, and that case is reported as false.
                return this.context.getPackageManager().isInstantApp(nameForUid);
            }
            return false;
        }
        // Before API 26 another caller's instant-app status is always reported as false.
        return false;
    }

    @TargetApi(19)
    public final boolean checkAppOpPackage(int uid, @NonNull String packageName) {
        try {
            // "appops" is the value of Context.APP_OPS_SERVICE.
            AppOpsManager appOpsManager = (AppOpsManager) this.context.getSystemService("appops");
            if (appOpsManager == null) {
                // This NullPointerException is not caught below, so it propagates to the caller.
                throw new NullPointerException("context.getSystemService(Context.APP_OPS_SERVICE) is null");
            }
            // checkPackage throws SecurityException when the package does not belong to the uid,
            // and that becomes false.
            appOpsManager.checkPackage(uid, packageName);
            return true;
        } catch (SecurityException e) {
            return false;
        }
    }
}

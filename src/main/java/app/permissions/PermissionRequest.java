/*
 * Holds one permission request: the permission names, flags and messages for the rationale and
 * permanently-denied cases, three callbacks, and two result launchers. The launchers and callbacks
 * start null and are filled in through setters. requestPermissions and openAppSettings do nothing
 * until the matching launcher has been set, so setPermissionsLauncher and setSettingsLauncher must
 * be called before them.
 */
package app.permissions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.activity.result.ActivityResultLauncher;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

public final class PermissionRequest {
    private Function1 rationaleMethod;

    private Function1 permanentDeniedMethod;

    private Function1 permissionsDeniedMethod;

    private ActivityResultLauncher permissionsLauncher;

    private ActivityResultLauncher settingsLauncher;

    private String[] permissions;

    private boolean handleRationale;

    private String rationaleMessage;

    private boolean handlePermanentlyDenied;

    private String permanentlyDeniedMessage;

    private String[] rationalePermissions;

    private String[] deniedPermissions;

    /**
     * A null array is rejected by throwing. Both handle flags start true, both messages start
     * empty, and both tracking arrays start empty, so these fields begin non-null.
     */
    public PermissionRequest(String[] permissions) {
        Intrinsics.checkNotNullParameter(permissions, "permissions");
        this.permissions = permissions;
        this.handleRationale = true;
        this.rationaleMessage = "";
        this.handlePermanentlyDenied = true;
        this.permanentlyDeniedMessage = "";
        this.rationalePermissions = new String[0];
        this.deniedPermissions = new String[0];
    }

    public final boolean getHandlePermanentlyDenied() {
        return this.handlePermanentlyDenied;
    }

    public final boolean getHandleRationale() {
        return this.handleRationale;
    }

    public final Function1 getPermanentDeniedMethod() {
        return this.permanentDeniedMethod;
    }

    public final Function1 getRationaleMethod() {
        return this.rationaleMethod;
    }

    /**
     * Builds an intent for the system's application details settings screen, aimed at a URI with
     * scheme package and the context's package name. The launcher is read into a local once, so
     * the null check and the launch use the same reference. If no launcher has been set, the call
     * is silently dropped.
     */
    public final void openAppSettings(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        ActivityResultLauncher launcher = this.settingsLauncher;
        if (launcher != null) {
            launcher.launch(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", context.getPackageName(), null)));
        }
    }

    /**
     * Passes the whole permissions array as a single launch input. If setPermissionsLauncher has
     * not supplied a launcher yet, the call returns without requesting anything.
     */
    public final void requestPermissions() {
        ActivityResultLauncher launcher = this.permissionsLauncher;
        if (launcher != null) {
            launcher.launch(this.permissions);
        }
    }

    public final void setSettingsLauncher(ActivityResultLauncher settingsLauncher) {
        this.settingsLauncher = settingsLauncher;
    }

    /**
     * Replaces the stored array reference. A null argument is rejected by throwing, which keeps
     * the field non-null.
     */
    public final void setRationalePermissions(String[] rationalePermissions) {
        Intrinsics.checkNotNullParameter(rationalePermissions, "<set-?>");
        this.rationalePermissions = rationalePermissions;
    }

    public final void setHandlePermanentlyDenied(boolean handlePermanentlyDenied) {
        this.handlePermanentlyDenied = handlePermanentlyDenied;
    }

    public final void setHandleRationale(boolean handleRationale) {
        this.handleRationale = handleRationale;
    }

    public final void setPermanentDeniedMethod(Function1 permanentDeniedMethod) {
        this.permanentDeniedMethod = permanentDeniedMethod;
    }

    public final void setPermanentlyDeniedMessage(String permanentlyDeniedMessage) {
        Intrinsics.checkNotNullParameter(permanentlyDeniedMessage, "<set-?>");
        this.permanentlyDeniedMessage = permanentlyDeniedMessage;
    }

    public final void setPermissionsLauncher(ActivityResultLauncher permissionsLauncher) {
        this.permissionsLauncher = permissionsLauncher;
    }

    public final void setPermissionsDeniedMethod(Function1 permissionsDeniedMethod) {
        this.permissionsDeniedMethod = permissionsDeniedMethod;
    }

    public final void setRationaleMessage(String rationaleMessage) {
        Intrinsics.checkNotNullParameter(rationaleMessage, "<set-?>");
        this.rationaleMessage = rationaleMessage;
    }

    public final void setRationaleMethod(Function1 rationaleMethod) {
        this.rationaleMethod = rationaleMethod;
    }
}

/*
 * Immutable bundle of the settings a permission request can carry: whether the rationale and
 * permanently-denied cases are handled, a message for each, and three optional callbacks. Values
 * are fixed at construction and exposed only through getters. The second constructor fills omitted
 * arguments with defaults and delegates to the first. equals, hashCode and toString each take all
 * seven fields into account, so instances holding equal values and the same callback objects
 * compare equal and hash alike.
 */
package app.permissions;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function1;

public final class PermissionsOptions {
    private boolean handleRationale;

    private String rationaleMessage;

    private boolean handlePermanentlyDenied;

    private String permanentlyDeniedMessage;

    private Function1 rationaleMethod;

    private Function1 permanentDeniedMethod;

    private Function1 permissionsDeniedMethod;

    public final boolean getHandlePermanentlyDenied() {
        return this.handlePermanentlyDenied;
    }

    public final boolean getHandleRationale() {
        return this.handleRationale;
    }

    public final Function1 getPermanentDeniedMethod() {
        return this.permanentDeniedMethod;
    }

    public final String getPermanentlyDeniedMessage() {
        return this.permanentlyDeniedMessage;
    }

    public final Function1 getPermissionsDeniedMethod() {
        return this.permissionsDeniedMethod;
    }

    public final String getRationaleMessage() {
        return this.rationaleMessage;
    }

    public final Function1 getRationaleMethod() {
        return this.rationaleMethod;
    }

    /**
     * Both messages must be non-null or the call throws, which lets hashCode call hashCode on them
     * directly. The three callbacks may be null.
     */
    public PermissionsOptions(boolean handleRationale, String rationaleMessage, boolean handlePermanentlyDenied, String permanentlyDeniedMessage, Function1 rationaleMethod, Function1 permanentDeniedMethod, Function1 permissionsDeniedMethod) {
        Intrinsics.checkNotNullParameter(rationaleMessage, "rationaleMessage");
        Intrinsics.checkNotNullParameter(permanentlyDeniedMessage, "permanentlyDeniedMessage");
        this.handleRationale = handleRationale;
        this.rationaleMessage = rationaleMessage;
        this.handlePermanentlyDenied = handlePermanentlyDenied;
        this.permanentlyDeniedMessage = permanentlyDeniedMessage;
        this.rationaleMethod = rationaleMethod;
        this.permanentDeniedMethod = permanentDeniedMethod;
        this.permissionsDeniedMethod = permissionsDeniedMethod;
    }

    // Each set bit in mask replaces the matching argument with its default value.
    public PermissionsOptions(boolean handleRationale, String rationaleMessage, boolean handlePermanentlyDenied, String permanentlyDeniedMessage, Function1 rationaleMethod, Function1 permanentDeniedMethod, Function1 permissionsDeniedMethod, int mask, DefaultConstructorMarker marker) {
        // The defaults here are false for both flags, empty strings for both messages and null for
        // every callback, unlike PermissionRequest, whose flags start true. For example, mask 5
        // (bits 1 and 4) makes handleRationale and handlePermanentlyDenied false, while the
        // messages and callbacks keep the values passed in.
        this((mask & 1) != 0 ? false : handleRationale, (mask & 2) != 0 ? "" : rationaleMessage, (mask & 4) != 0 ? false : handlePermanentlyDenied, (mask & 8) != 0 ? "" : permanentlyDeniedMessage, (mask & 16) != 0 ? null : rationaleMethod, (mask & 32) != 0 ? null : permanentDeniedMethod, (mask & 64) != 0 ? null : permissionsDeniedMethod);
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PermissionsOptions)) {
            return false;
        }
        PermissionsOptions permissionsOptions = (PermissionsOptions) other;
        // Fields are compared in declaration order and the chain stops at the first mismatch.
        // Messages and callbacks go through a null-safe equality check, so two null callbacks
        // match.
        return this.handleRationale == permissionsOptions.handleRationale && Intrinsics.areEqual(this.rationaleMessage, permissionsOptions.rationaleMessage) && this.handlePermanentlyDenied == permissionsOptions.handlePermanentlyDenied && Intrinsics.areEqual(this.permanentlyDeniedMessage, permissionsOptions.permanentlyDeniedMessage) && Intrinsics.areEqual(this.rationaleMethod, permissionsOptions.rationaleMethod) && Intrinsics.areEqual(this.permanentDeniedMethod, permissionsOptions.permanentDeniedMethod) && Intrinsics.areEqual(this.permissionsDeniedMethod, permissionsOptions.permissionsDeniedMethod);
    }

    @Override
    public int hashCode() {
        // Folds the fields with a multiply-by-31 scheme, starting from the first flag, and a null
        // rationale callback adds 0. Boolean.hashCode gives 1231 for true and 1237 for false. The
        // first flag is multiplied by 31 five times on this line and once more on the next, so two
        // instances differing only in handleRationale differ in hash by 6 times 31 to the sixth
        // power, wrapped to int.
        int hash = ((((((((Boolean.hashCode(this.handleRationale) * 31) + this.rationaleMessage.hashCode()) * 31) + Boolean.hashCode(this.handlePermanentlyDenied)) * 31) + this.permanentlyDeniedMessage.hashCode()) * 31) + (this.rationaleMethod == null ? 0 : this.rationaleMethod.hashCode())) * 31;
        Function1 permanentDeniedMethod = this.permanentDeniedMethod;
        // Applies the same step to the remaining two callbacks, counting null as 0. int overflow
        // simply wraps, which still yields a consistent hash.
        int hashWithDeniedMethod = (hash + (permanentDeniedMethod == null ? 0 : permanentDeniedMethod.hashCode())) * 31;
        Function1 permissionsDeniedMethod = this.permissionsDeniedMethod;
        return hashWithDeniedMethod + (permissionsDeniedMethod != null ? permissionsDeniedMethod.hashCode() : 0);
    }

    @Override
    public String toString() {
        boolean handleRationale = this.handleRationale;
        String rationaleMessage = this.rationaleMessage;
        boolean handlePermanentlyDenied = this.handlePermanentlyDenied;
        String permanentlyDeniedMessage = this.permanentlyDeniedMessage;
        Function1 rationaleMethod = this.rationaleMethod;
        Function1 permanentDeniedMethod = this.permanentDeniedMethod;
        Function1 permissionsDeniedMethod = this.permissionsDeniedMethod;
        // Callbacks are printed through their own toString, and null ones print as the word null.
        return "PermissionsOptions(handleRationale=" + handleRationale + ", rationaleMessage=" + rationaleMessage + ", handlePermanentlyDenied=" + handlePermanentlyDenied + ", permanentlyDeniedMessage=" + permanentlyDeniedMessage + ", rationaleMethod=" + rationaleMethod + ", permanentDeniedMethod=" + permanentDeniedMethod + ", permissionsDeniedMethod=" + permissionsDeniedMethod + ")";
    }
}

/*
 * Opens the authentication screen from any Context through a singleton holder, after comparing
 * three flavor names against a fixed string.
 */
package com.norletor.mahak.view.auth;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import app.data.NetworkMonitor;

public final class AuthLauncher {
    public static final AuthLauncher INSTANCE = new AuthLauncher();

    private AuthLauncher() {
    }

    public static void start(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Whichever flavor name matches, both branches call ActivityAuth.Launcher.start with
        // false, so the launch is the same either way.
        if (Intrinsics.areEqual("Yadovin", NetworkMonitor.AppFlavor.MAHAK.getFlavorName()) || Intrinsics.areEqual("Yadovin", NetworkMonitor.AppFlavor.AMEHRABANI.getFlavorName()) || Intrinsics.areEqual("Yadovin", NetworkMonitor.AppFlavor.MAHENOO.getFlavorName())) {
            ActivityAuth.Launcher.start(context, false);
        } else {
            ActivityAuth.Launcher.start(context, false);
        }
    }
}

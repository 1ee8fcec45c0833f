/*
 * Shows a sheet dialog that lets the user copy a share code. showShareDialog passes createDialog a
 * builder function that calls buildShareSheet, which sets the icon, the hint text and a copy
 * button. Pressing that button runs copyCodeToClipboard with the activity and code captured when
 * the dialog was opened. The helper holds no state of its own and is reached through INSTANCE.
 */
package com.norletor.mahak.view.profile;

import org.jetbrains.anko.ServicesKt;

import kotlin.Unit;

import android.content.ClipData;

import androidx.fragment.app.FragmentActivity;

import app.data.NetworkMonitor;
import app.data.ResourceIds;
import app.data.ServerUrls;
import res.Drawables;

import com.norletor.mahak.core.ui.dialog.FragmentDialogKt;
import com.norletor.mahak.core.ui.dialog.SheetDialog;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class ShareCodeHelper {
    public static final ShareCodeHelper INSTANCE = new ShareCodeHelper();

    private ShareCodeHelper() {
    }

    /**
     * Runs as the body of the sheet builder lambda and returns Unit to satisfy the Kotlin function
     * type; the button's Function0 captures activity and userCode for later use.
     */
    private static final Unit buildShareSheet(FragmentActivity activity, String userCode, SheetDialog.SheetBuilder $this$sheetDialog) {
        Intrinsics.checkNotNullParameter($this$sheetDialog, "$this$sheetDialog");
        $this$sheetDialog.setIcon(Drawables.shareIcon);
        $this$sheetDialog.setSecondaryMessageResId(ResourceIds.shareCodeHint);
        $this$sheetDialog.setPositiveButtonResId(ResourceIds.copyCode, new Function0() {
            @Override
            public Unit invoke() {
                return ShareCodeHelper.copyCodeToClipboard(activity, userCode);
            }
        });
        return Unit.INSTANCE;
    }

    // Copies a share text with the user's code and the app link to the clipboard
    private static final Unit copyCodeToClipboard(FragmentActivity activity, String userCode) {
        // The app name becomes the first format argument of the share text.
        String string = activity.getString(ResourceIds.appName);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        // The link is one fixed address when the NABA flavor's name equals the given constant.
        // Otherwise it is the server base URL with a fixed suffix appended.
        String string2 = Intrinsics.areEqual("Yadovin", NetworkMonitor.AppFlavor.NABA.getFlavorName()) ? "https://app.example/" : ServerUrls.INSTANCE.getBaseUrl() + "ir.yadgirinovin";
        // Format arguments go in the order app name, user code, link, so the shareCodeText
        // resource must expect them in that order.
        String string3 = activity.getString(ResourceIds.shareCodeText, new Object[]{string, userCode, string2});
        Intrinsics.checkNotNullExpressionValue(string3, "getString(...)");
        // The text is stored as plain text under the shareCodeLabel label, and the new primary
        // clip replaces what the clipboard held before.
        ServicesKt.getClipboardManager(activity).setPrimaryClip(ClipData.newPlainText(activity.getString(ResourceIds.shareCodeLabel), string3));
        return Unit.INSTANCE;
    }

    public final void showShareDialog(final FragmentActivity activity, final String code) {
        Intrinsics.checkNotNullParameter(activity, "activity");
        Intrinsics.checkNotNullParameter(code, "code");
        FragmentDialogKt.createDialog(activity, new Function1() {
            @Override
            public final Object invoke(Object obj) {
                return ShareCodeHelper.buildShareSheet(activity, code, (SheetDialog.SheetBuilder)obj);
            }
        });
    }
}

package com.norletor.mahak.core.ui.dialog;

import dsl.DimensionUtils;
import dsl.LayoutSizes;
import com.norletor.mahak.view.general.DialogAlertUI;
import app.theme.ThemeColors;

import kotlin.Unit;

import theme.Colors;
import theme.Styles;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import common.Strings;

import compat.AttrIds;

import extensions.ContextColorKt;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * The dialog is configured only in onCreate by running the initializer on a new builder, so the
 * builder lives only for that call.
 */
public final class AlertDialog extends Dialog {
    private final Function1 initializer;
    private DialogAlertUI ui;

    /**
     * Settings read by DialogAlertUI. Defaults: 0.85 width ratio, 24dp padding, the standard
     * positive text, no title, no message and no negative text, cancelable and auto-dismiss on.
     */
    public static final class AlertDialogBuilder {
        private boolean autoDismiss;
        private final Context context;
        private boolean cancelable;
        private View customView;
        private int dialogBackground;
        private final AlertDialog dialog;
        private int gravity;
        private String message;
        private Function0 negativeCallback;
        private String negativeText;
        private Function0 neutralCallback;
        private int padding;
        private Function0 positiveCallback;
        private String positiveText;
        private int titleColor;
        private String title;
        private float widthRatio;
        private int positiveColor;
        private int negativeColor;
        private int titleRes;
        private int messageRes;
        private int negativeTextRes;

        public AlertDialogBuilder(Context context2, AlertDialog alertDialog) {
            Intrinsics.checkNotNullParameter(context2, "context");
            Intrinsics.checkNotNullParameter(alertDialog, "dialog");
            this.context = context2;
            this.dialog = alertDialog;
            // Fraction of the screen's shorter side that onCreate uses as the dialog width.
            this.widthRatio = 0.85f;
            this.padding = DimensionUtils.dp(context2, 24);
            this.dialogBackground = ContextColorKt.getColor(context2, Colors.dialogBackground);
            this.titleColor = ContextColorKt.getColor(context2, Colors.titleColor);
            this.positiveText = context2.getString(Strings.dialogPositive);
            this.positiveColor = ThemeColors.getAttrColor(context2, AttrIds.buttonColor);
            this.negativeColor = ThemeColors.getAttrColor(context2, AttrIds.buttonColor);
            this.cancelable = true;
            this.autoDismiss = true;
        }

        // Each set bit of the mask selects the default for the matching argument
        public static void setNegativeButton$default(AlertDialogBuilder alertDialogBuilder, String str, int i, Function0 function0, int i2, Object obj) {
            // Bit 1 leaves the negative text null, bit 2 picks the theme button color, and bit 4
            // leaves the button without a callback.
            if ((i2 & 1) != 0) {
                str = null;
            }
            if ((i2 & 2) != 0) {
                i = ThemeColors.getAttrColor(alertDialogBuilder.context, AttrIds.buttonColor);
            }
            if ((i2 & 4) != 0) {
                function0 = null;
            }
            alertDialogBuilder.setNegativeButton(str, i, function0);
        }

        /**
         * Bit 1 supplies id 0, which setNegativeButtonRes treats as keeping the current text.
         */
        public static void setNegativeButtonRes$default(AlertDialogBuilder alertDialogBuilder, int i, int i2, Function0 function0, int i3, Object obj) {
            if ((i3 & 1) != 0) {
                i = 0;
            }
            if ((i3 & 2) != 0) {
                i2 = ThemeColors.getAttrColor(alertDialogBuilder.context, AttrIds.buttonColor);
            }
            if ((i3 & 4) != 0) {
                function0 = null;
            }
            alertDialogBuilder.setNegativeButtonRes(i, i2, function0);
        }

        /**
         * When no text is given, the positive button falls back to the standard positive string
         * rather than null.
         */
        public static void setPositiveButton$default(AlertDialogBuilder alertDialogBuilder, String str, int i, Function0 function0, int i2, Object obj) {
            if ((i2 & 1) != 0) {
                str = alertDialogBuilder.context.getString(Strings.dialogPositive);
            }
            if ((i2 & 2) != 0) {
                i = ThemeColors.getAttrColor(alertDialogBuilder.context, AttrIds.buttonColor);
            }
            if ((i2 & 4) != 0) {
                function0 = null;
            }
            alertDialogBuilder.setPositiveButton(str, i, function0);
        }

        /**
         * Bit 1 supplies the standard positive string id, so the default never reaches the id 0
         * keep-text branch.
         */
        public static void setPositiveButtonRes$default(AlertDialogBuilder alertDialogBuilder, int i, int i2, Function0 function0, int i3, Object obj) {
            if ((i3 & 1) != 0) {
                i = Strings.dialogPositive;
            }
            if ((i3 & 2) != 0) {
                i2 = ThemeColors.getAttrColor(alertDialogBuilder.context, AttrIds.buttonColor);
            }
            if ((i3 & 4) != 0) {
                function0 = null;
            }
            alertDialogBuilder.setPositiveButtonRes(i, i2, function0);
        }

        public final boolean getAutoDismiss() {
            return this.autoDismiss;
        }

        public final boolean getCancelable() {
            return this.cancelable;
        }

        public final Context getContext() {
            return this.context;
        }

        public final View getCustomView() {
            return this.customView;
        }

        public final int getDialogBackground() {
            return this.dialogBackground;
        }

        public final int getGravity() {
            return this.gravity;
        }

        public final String getMessage() {
            return this.message;
        }

        public final Function0 getNegativeCallback() {
            return this.negativeCallback;
        }

        public final int getNegativeColor() {
            return this.negativeColor;
        }

        public final String getNegativeText() {
            return this.negativeText;
        }

        public final Function0 getNeutralCallback() {
            return this.neutralCallback;
        }

        public final int getPadding() {
            return this.padding;
        }

        public final Function0 getPositiveCallback() {
            return this.positiveCallback;
        }

        public final int getPositiveColor() {
            return this.positiveColor;
        }

        public final String getPositiveText() {
            return this.positiveText;
        }

        public final int getTitleColor() {
            return this.titleColor;
        }

        public final String getTitle() {
            return this.title;
        }

        public final float getWidthRatio() {
            return this.widthRatio;
        }

        public final void setAutoDismiss(boolean z) {
            this.autoDismiss = z;
        }

        public final void setCancelable2(boolean z) {
            this.cancelable = z;
        }

        public final void setCustomView(View view) {
            this.customView = view;
        }

        public final void setGravity(int i) {
            this.gravity = i;
        }

        public final void setMessage(String str) {
            this.message = str;
        }

        /**
         * getString throws if the id does not resolve, which also applies to the other Res
         * setters.
         */
        public final void setMessageRes(int i) {
            this.messageRes = i;
            this.message = this.context.getString(i);
        }

        public final void setNegativeButton(String str, int i, Function0 function0) {
            this.negativeText = str;
            this.negativeColor = i;
            this.negativeCallback = function0;
        }

        // A resource id of 0 keeps the current text
        public final void setNegativeButtonRes(int i, int i2, Function0 function0) {
            if (i != 0) {
                this.negativeText = this.context.getString(i);
            }
            this.negativeColor = i2;
            this.negativeCallback = function0;
        }

        public final void setNegativeTextRes(int i) {
            this.negativeTextRes = i;
            this.negativeText = this.context.getString(i);
        }

        public final void setNeutralCallback(Function0 function0) {
            this.neutralCallback = function0;
        }

        public final void setPositiveButton(String str, int i, Function0 function0) {
            this.positiveText = str;
            this.positiveColor = i;
            this.positiveCallback = function0;
        }

        /**
         * Same rule as setNegativeButtonRes: id 0 keeps the text set earlier, while color and
         * callback are always replaced.
         */
        public final void setPositiveButtonRes(int i, int i2, Function0 function0) {
            if (i != 0) {
                this.positiveText = this.context.getString(i);
            }
            this.positiveColor = i2;
            this.positiveCallback = function0;
        }

        public final void setPositiveCallback(Function0 function0) {
            this.positiveCallback = function0;
        }

        public final void setPositiveColor(int i) {
            this.positiveColor = i;
        }

        public final void setPositiveTextRes(int i) {
            this.positiveText = this.context.getString(i);
        }

        public final void setTitle(String str) {
            this.title = str;
        }

        public final void setTitleRes(int i) {
            this.titleRes = i;
            this.title = this.context.getString(i);
        }

        // Shorthands the Kotlin callers use; each sets the same fields as the setters above.
        public final int getTitleRes() { return this.titleRes; }
        public final int getMessageRes() { return this.messageRes; }
        public final int getNegativeTextRes() { return this.negativeTextRes; }
        public final void setTitle(int i) { setTitleRes(i); }
        public final void setCancelable(boolean z) { setCancelable2(z); }
        public final void setPositiveButtonRes(int i) { positiveButton(i); }
        public final void setPositiveButtonRes(int i, Function0 function0) { positiveButton(i, function0); }
        public final void setNegativeButtonRes(int i) { negativeButton(i); }
        public final void setNegativeButtonRes(int i, Function0 function0) { negativeButton(i, function0); }
        public final void title(int i) { setTitleRes(i); }
        public final void title(String str) { this.title = str; }
        public final void header(String str) { this.title = str; }
        public final void message(int i) { setMessageRes(i); }
        public final void message(String str) { this.message = str; }
        public final void messageRes(int i) { setMessageRes(i); }
        public final void setDismissible(boolean z) { this.cancelable = z; }
        public final void customView(View view) { this.customView = view; }
        public final void positiveButton(Function0 function0) { this.positiveCallback = function0; }
        public final void positiveButton(int i) { setPositiveButtonRes(i, this.positiveColor, null); }
        public final void positiveButton(int i, Function0 function0) { setPositiveButtonRes(i, this.positiveColor, function0); }
        public final void positiveButton(int i, int color, Function0 function0) { setPositiveButtonRes(i, color, function0); }
        public final void positive(int i) { positiveButton(i); }
        public final void positive(int i, Function0 function0) { positiveButton(i, function0); }
        public final void setPositiveButton(int i) { positiveButton(i); }
        public final void setPositiveButton(int i, Function0 function0) { positiveButton(i, function0); }
        public final void setPositiveRes(int i, Function0 function0) { positiveButton(i, function0); }
        public final void negativeButton(Function0 function0) { this.negativeCallback = function0; }
        public final void negativeButton(int i) { setNegativeButtonRes(i, this.negativeColor, null); }
        public final void negativeButton(int i, Function0 function0) { setNegativeButtonRes(i, this.negativeColor, function0); }
        public final void negativeButton(int i, int color, Function0 function0) { setNegativeButtonRes(i, color, function0); }
        public final void negative(int i, Function0 function0) { negativeButton(i, function0); }
        public final void setNegativeButton(int i, Function0 function0) { negativeButton(i, function0); }
        public final void setNegativeRes(int i) { negativeButton(i); }
        public final void cancelButton(int i) { negativeButton(i); }

        // What DialogAlertUI reads.
        public final Context context() { return this.context; }
        private int icon;
        /** The image over the title (0 for none); the upload result dialogs set it. */
        public final int getImage() { return icon; }
        public final int getIcon() { return icon; }
        public final void setIcon(int icon) { this.icon = icon; }
        public final int getMessageColor() { return this.titleColor; }
        public final View getMainView() { return this.customView; }
        public final String getPositive() { return this.positiveText; }
        public final String getNegative() { return this.negativeText; }
        public final Function0 getPositiveLambda() { return this.positiveCallback; }
        public final Function0 getNegativeLambda() { return this.negativeCallback; }
        public final boolean getDismissOnNegative() { return this.autoDismiss; }

        /**
         * Lets button callbacks close the dialog that owns this builder.
         */
        public final void dismiss() {
            this.dialog.dismiss();
        }
    }

    public AlertDialog(Context context, int i, Function1 function1) {
        super(context, i);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(function1, "init");
        this.initializer = function1;
    }

    private static final Unit dismissDialog(AlertDialog alertDialog) {
        alertDialog.dismiss();
        return Unit.INSTANCE;
    }

    private static final Unit noOpInit(AlertDialogBuilder alertDialogBuilder) {
        Intrinsics.checkNotNullParameter(alertDialogBuilder, "<this>");
        return Unit.INSTANCE;
    }

    /**
     * Adapts the neutral callback to the dismiss listener and ignores the dialog interface
     * argument.
     */
    private static final void onCreate$lambda$1(Function0 function0, DialogInterface dialogInterface) {
        function0.invoke();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context, this);
        // The initializer must run before DialogAlertUI is built, so the UI reads the final
        // settings.
        this.initializer.invoke(alertDialogBuilder);
        Context context2 = getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
        this.ui = new DialogAlertUI(context2, alertDialogBuilder, () -> dismissDialog(this));
        setCancelable(alertDialogBuilder.getCancelable());
        Function0 neutralCallback = alertDialogBuilder.getNeutralCallback();
        // The dismiss listener fires on every dismissal, including button presses, cancel and
        // dismiss(), so the neutral callback runs after those too.
        if (neutralCallback != null) {
            setOnDismissListener(dialogInterface -> onCreate$lambda$1(neutralCallback, dialogInterface));
        }
        // Width is a fraction of the screen's shorter side
        int min = (int) (((float) Math.min(getContext().getResources().getDisplayMetrics().widthPixels, getContext().getResources().getDisplayMetrics().heightPixels)) * alertDialogBuilder.getWidthRatio());
        DialogAlertUI dialogAlertUI = this.ui;
        if (dialogAlertUI == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            dialogAlertUI = null;
        }
        // The width is fixed to the computed value and the height wraps the content.
        setContentView(dialogAlertUI.createView(), new ViewGroup.LayoutParams(min, LayoutSizes.wrapContent()));
    }

    /**
     * Bit 2 picks the default dialog theme and bit 4 an initializer that changes nothing; the
     * context always has to be passed.
     */
    public AlertDialog(Context context, int i, Function1 function1, int i2, DefaultConstructorMarker marker) {
        this(context, (i2 & 2) != 0 ? Styles.dialogTheme : i, (i2 & 4) != 0 ? (builder -> noOpInit((AlertDialogBuilder) builder)) : function1);
    }
}

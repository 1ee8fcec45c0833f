/*
 * A Dialog whose content is described by a Kotlin-style init block. In onCreate it makes a fresh
 * AlertDialogBuilder filled with themed defaults, runs the initializer on it, and hands the
 * builder to DialogAlertUI, which builds the content view. The dialog then applies the builder's
 * cancelable flag and its neutral callback as a dismiss listener. It sizes the content to
 * widthRatio times the screen's shorter side. The builder is mutable state with many alias
 * setters, and its static $default methods fill omitted arguments by bit mask. The builder also
 * keeps a reference to its dialog so callbacks can close it.
 */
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

public final class AlertDialog extends Dialog {
    /**
     * This is run against a new builder on each onCreate, and the constructor never invokes it.
     */
    private final Function1 initializer;
    /**
     * Assigned in onCreate; before that it is null.
     */
    private DialogAlertUI ui;

    public static final class AlertDialogBuilder {
        /**
         * Exposed to DialogAlertUI as getDismissOnNegative.
         */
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
        /**
         * The dialog width as a fraction of the screen's shorter side. Only the constructor sets
         * it, to 0.85, and no setter changes it.
         */
        private float widthRatio;
        private int positiveColor;
        private int negativeColor;
        /**
         * These three fields keep the last resource id passed in, while title, message and
         * negativeText hold the resolved strings.
         */
        private int titleRes;
        private int messageRes;
        private int negativeTextRes;

        public AlertDialogBuilder(Context context, AlertDialog dialog) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(dialog, "dialog");
            this.context = context;
            this.dialog = dialog;
            this.widthRatio = 0.85f;
            this.padding = DimensionUtils.dp(context, 24);
            this.dialogBackground = ContextColorKt.getColor(context, Colors.dialogBackground);
            this.titleColor = ContextColorKt.getColor(context, Colors.titleColor);
            // The positive label starts as the dialogPositive string, while the negative text
            // starts as null.
            this.positiveText = context.getString(Strings.dialogPositive);
            this.positiveColor = ThemeColors.getAttrColor(context, AttrIds.buttonColor);
            // Both buttons start in the same themed button color.
            this.negativeColor = ThemeColors.getAttrColor(context, AttrIds.buttonColor);
            this.cancelable = true;
            this.autoDismiss = true;
        }

        // Each set bit of the mask selects the default for the matching argument
        public static void setNegativeButton$default(AlertDialogBuilder alertDialogBuilder, String text, int color, Function0 callback, int mask, Object unused) {
            // For example, mask 5 (bits 1 and 4) keeps the color that was passed in but sets the
            // text and callback to null. The negative button then ends with null text and no
            // callback.
            if ((mask & 1) != 0) {
                text = null;
            }
            if ((mask & 2) != 0) {
                color = ThemeColors.getAttrColor(alertDialogBuilder.context, AttrIds.buttonColor);
            }
            if ((mask & 4) != 0) {
                callback = null;
            }
            alertDialogBuilder.setNegativeButton(text, color, callback);
        }

        public static void setNegativeButtonRes$default(AlertDialogBuilder alertDialogBuilder, int textRes, int color, Function0 callback, int mask, Object unused) {
            // With bit 1 set, textRes becomes 0, and setNegativeButtonRes treats 0 as "keep the
            // current negative text".
            if ((mask & 1) != 0) {
                textRes = 0;
            }
            if ((mask & 2) != 0) {
                color = ThemeColors.getAttrColor(alertDialogBuilder.context, AttrIds.buttonColor);
            }
            if ((mask & 4) != 0) {
                callback = null;
            }
            alertDialogBuilder.setNegativeButtonRes(textRes, color, callback);
        }

        public static void setPositiveButton$default(AlertDialogBuilder alertDialogBuilder, String text, int color, Function0 callback, int mask, Object unused) {
            if ((mask & 1) != 0) {
                // Unlike the negative variant, the default text here is the dialogPositive string
                // rather than null.
                text = alertDialogBuilder.context.getString(Strings.dialogPositive);
            }
            if ((mask & 2) != 0) {
                color = ThemeColors.getAttrColor(alertDialogBuilder.context, AttrIds.buttonColor);
            }
            if ((mask & 4) != 0) {
                callback = null;
            }
            alertDialogBuilder.setPositiveButton(text, color, callback);
        }

        public static void setPositiveButtonRes$default(AlertDialogBuilder alertDialogBuilder, int textRes, int color, Function0 callback, int mask, Object unused) {
            if ((mask & 1) != 0) {
                // The default id is dialogPositive. It is non-zero, so setPositiveButtonRes
                // resolves it and replaces the current text.
                textRes = Strings.dialogPositive;
            }
            if ((mask & 2) != 0) {
                color = ThemeColors.getAttrColor(alertDialogBuilder.context, AttrIds.buttonColor);
            }
            if ((mask & 4) != 0) {
                callback = null;
            }
            alertDialogBuilder.setPositiveButtonRes(textRes, color, callback);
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

        public final void setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
        }

        /**
         * The dialog reads this value once in onCreate, so changing it after the dialog is created
         * has no effect through this builder.
         */
        public final void setCancelable2(boolean cancelable) {
            this.cancelable = cancelable;
        }

        public final void setCustomView(View view) {
            this.customView = view;
        }

        public final void setGravity(int gravity) {
            this.gravity = gravity;
        }

        public final void setMessage(String message) {
            this.message = message;
        }

        public final void setMessageRes(int messageRes) {
            this.messageRes = messageRes;
            // The string is resolved immediately through Resources, which throws for an id it does
            // not know.
            this.message = this.context.getString(messageRes);
        }

        public final void setNegativeButton(String text, int color, Function0 callback) {
            this.negativeText = text;
            this.negativeColor = color;
            this.negativeCallback = callback;
        }

        // A resource id of 0 keeps the current text
        public final void setNegativeButtonRes(int textRes, int color, Function0 callback) {
            if (textRes != 0) {
                this.negativeText = this.context.getString(textRes);
            }
            this.negativeColor = color;
            this.negativeCallback = callback;
        }

        public final void setNegativeTextRes(int textRes) {
            this.negativeTextRes = textRes;
            // Unlike setNegativeButtonRes, this method has no special case for 0; it always
            // resolves the id.
            this.negativeText = this.context.getString(textRes);
        }

        public final void setNeutralCallback(Function0 callback) {
            this.neutralCallback = callback;
        }

        public final void setPositiveButton(String text, int color, Function0 callback) {
            this.positiveText = text;
            this.positiveColor = color;
            this.positiveCallback = callback;
        }

        public final void setPositiveButtonRes(int textRes, int color, Function0 callback) {
            if (textRes != 0) {
                this.positiveText = this.context.getString(textRes);
            }
            this.positiveColor = color;
            this.positiveCallback = callback;
        }

        public final void setPositiveCallback(Function0 callback) {
            this.positiveCallback = callback;
        }

        public final void setPositiveColor(int color) {
            this.positiveColor = color;
        }

        public final void setPositiveTextRes(int textRes) {
            // This stores only the resolved text and does not record the id, unlike setTitleRes
            // and setMessageRes.
            this.positiveText = this.context.getString(textRes);
        }

        public final void setTitle(String title) {
            this.title = title;
        }

        public final void setTitleRes(int titleRes) {
            this.titleRes = titleRes;
            this.title = this.context.getString(titleRes);
        }

        // Shorthands the Kotlin callers use; each sets the same fields as the setters above.
        public final int getTitleRes() { return this.titleRes; }
        public final int getMessageRes() { return this.messageRes; }
        public final int getNegativeTextRes() { return this.negativeTextRes; }
        /**
         * The int overload resolves a resource and records titleRes, while setTitle(String) only
         * replaces the text.
         */
        public final void setTitle(int titleRes) { setTitleRes(titleRes); }
        public final void setCancelable(boolean cancelable) { setCancelable2(cancelable); }
        public final void setPositiveButtonRes(int textRes) { positiveButton(textRes); }
        public final void setPositiveButtonRes(int textRes, Function0 callback) { positiveButton(textRes, callback); }
        public final void setNegativeButtonRes(int textRes) { negativeButton(textRes); }
        public final void setNegativeButtonRes(int textRes, Function0 callback) { negativeButton(textRes, callback); }
        public final void title(int titleRes) { setTitleRes(titleRes); }
        /**
         * This leaves titleRes untouched, so getTitleRes can still return an id from an earlier
         * call.
         */
        public final void title(String title) { this.title = title; }
        public final void header(String title) { this.title = title; }
        public final void message(int messageRes) { setMessageRes(messageRes); }
        public final void message(String message) { this.message = message; }
        public final void messageRes(int messageRes) { setMessageRes(messageRes); }
        public final void setDismissible(boolean cancelable) { this.cancelable = cancelable; }
        public final void customView(View view) { this.customView = view; }
        public final void positiveButton(Function0 callback) { this.positiveCallback = callback; }
        /**
         * This keeps the current positive color and always sets the callback to null. For example,
         * positiveButton(0) keeps the current text but drops any earlier callback.
         */
        public final void positiveButton(int textRes) { setPositiveButtonRes(textRes, this.positiveColor, null); }
        public final void positiveButton(int textRes, Function0 callback) { setPositiveButtonRes(textRes, this.positiveColor, callback); }
        public final void positiveButton(int textRes, int color, Function0 callback) { setPositiveButtonRes(textRes, color, callback); }
        public final void positive(int textRes) { positiveButton(textRes); }
        public final void positive(int textRes, Function0 callback) { positiveButton(textRes, callback); }
        public final void setPositiveButton(int textRes) { positiveButton(textRes); }
        public final void setPositiveButton(int textRes, Function0 callback) { positiveButton(textRes, callback); }
        public final void setPositiveRes(int textRes, Function0 callback) { positiveButton(textRes, callback); }
        public final void negativeButton(Function0 callback) { this.negativeCallback = callback; }
        /**
         * This keeps the current negative color and sets the callback to null. A textRes of 0
         * leaves the text unchanged.
         */
        public final void negativeButton(int textRes) { setNegativeButtonRes(textRes, this.negativeColor, null); }
        public final void negativeButton(int textRes, Function0 callback) { setNegativeButtonRes(textRes, this.negativeColor, callback); }
        public final void negativeButton(int textRes, int color, Function0 callback) { setNegativeButtonRes(textRes, color, callback); }
        public final void negative(int textRes, Function0 callback) { negativeButton(textRes, callback); }
        public final void setNegativeButton(int textRes, Function0 callback) { negativeButton(textRes, callback); }
        public final void setNegativeRes(int textRes) { negativeButton(textRes); }
        public final void cancelButton(int textRes) { negativeButton(textRes); }

        // What DialogAlertUI reads.
        public final Context context() { return this.context; }
        private int icon;
        /** The image over the title (0 for none); the upload result dialogs set it. */
        public final int getImage() { return icon; }
        /**
         * getImage and getIcon both read the same icon field.
         */
        public final int getIcon() { return icon; }
        public final void setIcon(int icon) { this.icon = icon; }
        /**
         * The message uses the title color, because the builder has no separate message color.
         */
        public final int getMessageColor() { return this.titleColor; }
        public final View getMainView() { return this.customView; }
        public final String getPositive() { return this.positiveText; }
        public final String getNegative() { return this.negativeText; }
        public final Function0 getPositiveLambda() { return this.positiveCallback; }
        public final Function0 getNegativeLambda() { return this.negativeCallback; }
        /**
         * The autoDismiss flag is handed to DialogAlertUI under this name.
         */
        public final boolean getDismissOnNegative() { return this.autoDismiss; }

        /**
         * Lets code that holds only the builder, such as a button callback, close the dialog.
         */
        public final void dismiss() {
            this.dialog.dismiss();
        }
    }

    /**
     * init is stored here and runs later, in onCreate, not in the constructor.
     */
    public AlertDialog(Context context, int themeRes, Function1 init) {
        super(context, themeRes);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(init, "init");
        this.initializer = init;
    }

    /**
     * This is passed to DialogAlertUI as its action for dismissing the dialog.
     */
    private static final Unit dismissDialog(AlertDialog alertDialog) {
        alertDialog.dismiss();
        return Unit.INSTANCE;
    }

    /**
     * The initializer used when the caller supplies none; it leaves every default from the builder
     * constructor in place.
     */
    private static final Unit noOpInit(AlertDialogBuilder alertDialogBuilder) {
        Intrinsics.checkNotNullParameter(alertDialogBuilder, "<this>");
        return Unit.INSTANCE;
    }

    private static final void onCreate$lambda$1(Function0 callback, DialogInterface dialogInterface) {
        callback.invoke();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        // A new builder is made every time onCreate runs, so settings do not carry over from an
        // earlier creation.
        AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(context, this);
        // The initializer fills the builder before the builder reaches DialogAlertUI, and before
        // cancelable and the neutral callback are read below.
        this.initializer.invoke(alertDialogBuilder);
        Context context2 = getContext();
        Intrinsics.checkNotNullExpressionValue(context2, "getContext(...)");
        this.ui = new DialogAlertUI(context2, alertDialogBuilder, () -> dismissDialog(this));
        setCancelable(alertDialogBuilder.getCancelable());
        Function0 neutralCallback = alertDialogBuilder.getNeutralCallback();
        // The neutral callback becomes the dismiss listener, so it fires on every dismissal: from
        // a button, from a cancel, or from a direct dismiss() call.
        if (neutralCallback != null) {
            setOnDismissListener(dialogInterface -> onCreate$lambda$1(neutralCallback, dialogInterface));
        }
        // Width is a fraction of the screen's shorter side
        int width = (int) (((float) Math.min(getContext().getResources().getDisplayMetrics().widthPixels, getContext().getResources().getDisplayMetrics().heightPixels)) * alertDialogBuilder.getWidthRatio());
        DialogAlertUI dialogAlertUI = this.ui;
        // This is Kotlin's uninitialized-property check. ui was assigned just above, so the throw
        // is not reached here.
        if (dialogAlertUI == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            dialogAlertUI = null;
        }
        // The width is fixed by the line above, and the height wraps the content.
        setContentView(dialogAlertUI.createView(), new ViewGroup.LayoutParams(width, LayoutSizes.wrapContent()));
    }

    public AlertDialog(Context context, int themeRes, Function1 init, int mask, DefaultConstructorMarker marker) {
        // This is the Kotlin default-argument constructor. Bit 2 picks the dialogTheme style and
        // bit 4 picks the no-op initializer, so mask 6 uses both defaults. The context has no
        // default.
        this(context, (mask & 2) != 0 ? Styles.dialogTheme : themeRes, (mask & 4) != 0 ? (builder -> noOpInit((AlertDialogBuilder) builder)) : init);
    }
}

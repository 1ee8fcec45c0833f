/*
 * A themed dialog whose content is a DialogProgressUI created in onCreate. The three public
 * setters forward indeterminate mode, a message resource and a progress fraction to that UI.
 * progressUi is assigned only in onCreate, so the setters must run after the dialog has been
 * created, for example after show(). An earlier call throws UninitializedPropertyAccessException.
 */
package com.norletor.mahak.view.painting;

import dsl.LayoutSizes;

import res.Styles;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

public final class PaintingProgressDialog extends Dialog {
    /**
     * Stays null until onCreate runs; each setter checks it before use.
     */
    private DialogProgressUI progressUi;

    public PaintingProgressDialog(Context context) {
        super(context, Styles.dialogTheme);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final void setLoading(boolean indeterminate) {
        DialogProgressUI dialogProgressUI = this.progressUi;
        if (dialogProgressUI == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            dialogProgressUI = null;
        }
        dialogProgressUI.setIndeterminate(indeterminate);
    }

    public final void setProgress(int messageResId) {
        DialogProgressUI dialogProgressUI = this.progressUi;
        if (dialogProgressUI == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            dialogProgressUI = null;
        }
        dialogProgressUI.setMessage(messageResId);
    }

    public final void setProgressFraction(float progress) {
        DialogProgressUI dialogProgressUI = this.progressUi;
        if (dialogProgressUI == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            dialogProgressUI = null;
        }
        dialogProgressUI.setProgress(progress);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        Intrinsics.checkNotNullExpressionValue(context, "getContext(...)");
        // The UI must exist before the width is computed and createView is called below, because
        // the check at the next step reads this field.
        this.progressUi = new DialogProgressUI(context);
        // The dialog takes 85% of the shorter screen side
        int width = (int) (Math.min(getContext().getResources().getDisplayMetrics().widthPixels, getContext().getResources().getDisplayMetrics().heightPixels) * 0.85F);
        DialogProgressUI object = this.progressUi;
        if (object == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ui");
            object = null;
        }
        View createView = object.createView();
        // For a 1080 by 2340 pixel display the width is min(1080, 2340) * 0.85 = 918 pixels after
        // the int cast. The height wraps the content.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(width, LayoutSizes.wrapContent());
        setContentView(createView, layoutParams);
    }
}

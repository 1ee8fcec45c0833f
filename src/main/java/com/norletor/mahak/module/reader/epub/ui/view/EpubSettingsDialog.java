/*
 * Shows the EPUB reader settings panel as a frameless dialog pinned near the top end corner of the
 * screen. Companion.show creates the dialog with a listener and shows it under a fixed tag, and
 * onCreateView builds an EpubSettingsUI panel with that listener. The listener lives only in a
 * field, so an instance rebuilt through the no-argument constructor has no listener and closes
 * itself in onCreate.
 */
package com.norletor.mahak.module.reader.epub.ui.view;

import dsl.DimensionUtils;

import res.StyleRes;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.norletor.mahak.view.reader.epub.setting.EpubSettingsUI;

public final class EpubSettingsDialog extends DialogFragment {
    private final EpubSettingsUI.Listener listener;
    public static final Companion COMPANION = new Companion();

    /**
     * The fragment manager uses this constructor when it recreates the dialog. It leaves listener
     * null, which onCreate and onCreateView handle by closing the dialog and building no view.
     */
    public EpubSettingsDialog() {
        this(null);
    }

    public EpubSettingsDialog(EpubSettingsUI.Listener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog  = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // Anchors the dialog near the top end corner of the screen.
            window.setGravity(GravityCompat.END | 48);
            WindowManager.LayoutParams params = window.getAttributes();
            FragmentActivity ctx = requireActivity();
            // The 16dp and 52dp offsets are measured in from the gravity edges. At density 2.0 the
            // dialog sits 32px in from the end edge and 104px below the top.
            params.x = DimensionUtils.toPx(ctx, 16);
            FragmentActivity ctx2 = requireActivity();
            params.y = DimensionUtils.toPx(ctx2, 52);
            window.setAttributes(params);
        }
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the fragment manager, the dialog has lost its listener: it closes instead
        // of building a settings panel without one.
        if (listener == null) {
            setShowsDialog(false);
            dismissAllowingStateLoss();
        }
        int style = DialogFragment.STYLE_NO_FRAME;
        setStyle(style, StyleRes.epubSettingsDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns no view when there is no listener, because onCreate has already asked for this
        // instance to be dismissed.
        if (listener == null) return null;
        Context ctx = requireContext();
        EpubSettingsUI ui = new EpubSettingsUI(ctx, listener);
        return ui.createView();
    }

    public static final class Companion {
        private Companion() {
        }

        public final EpubSettingsDialog show(FragmentManager fragmentManager, final EpubSettingsUI.Listener listener) {
            EpubSettingsDialog dialog = new EpubSettingsDialog(listener);
            dialog.setCancelable(true);
            // The tag lets callers find this dialog again through the FragmentManager.
            dialog.show(fragmentManager, "DIALOG_EPUB_SETTINGS");
            return dialog;
        }
    }
}

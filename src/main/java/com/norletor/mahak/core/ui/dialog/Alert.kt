/*
 * Builds and shows an AlertDialog from a Context, Fragment or View; every variant ends in
 * Context.alert, which shows the dialog before returning it.
 */
package com.norletor.mahak.core.ui.dialog

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import theme.Styles

/** Builds an [AlertDialog] with the given theme, configures it through [builder] and shows it. */
fun Context.alert(
    theme: Int = Styles.dialogTheme,
    builder: AlertDialog.AlertDialogBuilder.() -> Unit
): AlertDialog = AlertDialog(this, theme, builder).also { it.show() }

/**
 * Uses the host activity; requireActivity throws IllegalStateException when the fragment is not
 * attached.
 */
fun Fragment.alert(
    theme: Int = Styles.dialogTheme,
    builder: AlertDialog.AlertDialogBuilder.() -> Unit
): AlertDialog = requireActivity().alert(theme, builder)

fun View.alert(
    theme: Int = Styles.dialogTheme,
    builder: AlertDialog.AlertDialogBuilder.() -> Unit
): AlertDialog = context.alert(theme, builder)

/**
 * Receiver-free forms that always use the default theme.
 */
fun alert(context: Context, builder: AlertDialog.AlertDialogBuilder.() -> Unit): AlertDialog =
    context.alert(builder = builder)

fun alert(fragment: Fragment, builder: AlertDialog.AlertDialogBuilder.() -> Unit): AlertDialog =
    fragment.alert(builder = builder)

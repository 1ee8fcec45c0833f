/*
 * Lets Kotlin code reach the alert and sheet helpers: every alert variant ends in
 * DialogExtensionsKt with a theme (Styles.dialogTheme unless one is given), and every sheet
 * variant ends in FragmentDialogKt.createDialog with the activity.
 */
package com.norletor.mahak.core.ui.dialog

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import theme.Styles

/** Kotlin entry points to [DialogExtensionsKt] and [FragmentDialogKt], and the sheet shortcuts. */
fun Context.showAlertDialog(theme: Int = Styles.dialogTheme, init: AlertDialog.AlertDialogBuilder.() -> Unit) =
    DialogExtensionsKt.showAlertDialog(this, theme, init)

/**
 * This and the next two functions make the same call under different names, always with the
 * default theme.
 */
fun Context.show(init: AlertDialog.AlertDialogBuilder.() -> Unit) = showAlertDialog(init = init)

fun Context.showDialog(init: AlertDialog.AlertDialogBuilder.() -> Unit) = showAlertDialog(init = init)

fun Context.showLoginAlertDialog(init: AlertDialog.AlertDialogBuilder.() -> Unit) = showAlertDialog(init = init)

fun Fragment.showFromFragment(theme: Int = Styles.dialogTheme, init: AlertDialog.AlertDialogBuilder.() -> Unit) =
    DialogExtensionsKt.showFromFragment(this, theme, init)

/**
 * Receiver-free form; the theme is always the default.
 */
fun showFromFragment(fragment: Fragment, init: AlertDialog.AlertDialogBuilder.() -> Unit) =
    fragment.showFromFragment(init = init)

fun FragmentActivity.createDialog(init: SheetDialog.SheetBuilder.() -> Unit): SheetDialog =
    FragmentDialogKt.createDialog(this, init)

@JvmName("createDialogOf")
fun createDialog(activity: FragmentActivity, init: SheetDialog.SheetBuilder.() -> Unit): SheetDialog =
    activity.createDialog(init)

fun FragmentActivity.sheetDialog(init: SheetDialog.SheetBuilder.() -> Unit): SheetDialog = createDialog(init)

/**
 * Renamed to avoid the same clash with the sheetDialog extension above.
 */
@JvmName("sheetDialogOf")
fun sheetDialog(activity: FragmentActivity, init: SheetDialog.SheetBuilder.() -> Unit): SheetDialog =
    activity.createDialog(init)

/*
 * Gathers the app's dialog and coroutine helpers in one object, plus top-level wrappers. Both
 * alert wrappers go through show to the core alert builder, while the sheet wrappers call the core
 * createDialog directly. launch and launchInBackground start their work on Dispatchers.IO.
 */
package com.norletor.mahak.view.general

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.fragment.app.FragmentActivity
import com.norletor.mahak.core.ui.dialog.AlertDialog
import com.norletor.mahak.core.ui.dialog.SheetDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import com.norletor.mahak.core.ui.dialog.alert as coreAlert
import com.norletor.mahak.core.ui.dialog.createDialog as coreCreateDialog

/** Shows the app's alerts and runs their background work. */
object AlertPresenter {

    fun show(context: Context, builder: AlertDialog.AlertDialogBuilder.() -> Unit): AlertDialog =
        context.coreAlert(builder = builder)

    /** Runs [block] in [scope] off the main thread. */
    fun launch(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job =
        scope.launch(Dispatchers.IO, block = block)

    /**
     * This only forwards to launch, so the block also runs on Dispatchers.IO.
     */
    fun launchInBackground(scope: CoroutineScope, block: suspend CoroutineScope.() -> Unit): Job =
        launch(scope, block)

    /** The theme's selectable item background, for text buttons. */
    fun buttonBackground(context: Context): Drawable? {
        val attrs = context.obtainStyledAttributes(intArrayOf(android.R.attr.selectableItemBackground))
        // The typed array is recycled in finally, so it is freed even when getDrawable throws, and
        // the drawable is read before recycling.
        try {
            return attrs.getDrawable(0)
        } finally {
            attrs.recycle()
        }
    }
}

fun Context.alert(builder: AlertDialog.AlertDialogBuilder.() -> Unit): AlertDialog = AlertPresenter.show(this, builder)

/**
 * The extension above compiles to a static alert(Context, Function1) with the same JVM signature,
 * so this needs its own JVM name.
 */
@JvmName("alertOf")
fun alert(context: Context, builder: AlertDialog.AlertDialogBuilder.() -> Unit): AlertDialog = AlertPresenter.show(context, builder)

fun FragmentActivity.sheetDialog(init: SheetDialog.SheetBuilder.() -> Unit): SheetDialog = coreCreateDialog(init)

@JvmName("sheetDialogOf")
fun sheetDialog(activity: FragmentActivity, init: SheetDialog.SheetBuilder.() -> Unit): SheetDialog =
    activity.coreCreateDialog(init)

/**
 * No dispatcher is given, unlike AlertPresenter.launch, so the block runs on whatever dispatcher
 * the scope carries.
 */
fun CoroutineScope.launchTask(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)

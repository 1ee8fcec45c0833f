package views

import android.content.Context
import extensions.*
import extensions.finishActivity as fwdFinishActivity
import extensions.resolveColor as fwdResolveColor

// extensions's helpers (ContextExt.kt) under the names this package's callers import.

fun Context.finishActivity() = this.fwdFinishActivity()

@JvmName("finishActivityOf")
fun finishActivity(context: Context) = fwdFinishActivity(context)

fun Context.resolveColor(colorRes: Int): Int = this.fwdResolveColor(colorRes)

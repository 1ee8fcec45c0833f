package util

import android.content.Context
import extensions.*
import extensions.finishActivity as fwdFinishActivity

// extensions's helpers (ContextExt.kt) under the names this package's callers import.

fun Context.finishActivity() = this.fwdFinishActivity()

@JvmName("finishActivityOf")
fun finishActivity(context: Context) = fwdFinishActivity(context)

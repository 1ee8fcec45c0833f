package extensions

import android.app.Dialog
import android.content.Context
import androidx.annotation.NonNull
import extensions.*
import extensions.DialogKt
import kotlin.jvm.internal.Intrinsics

// The helpers of extensions.DialogKt, as the extensions this package's callers import.

fun Dialog.getDialogColor(i: Int): Int = DialogKt.getDialogColor(this, i)

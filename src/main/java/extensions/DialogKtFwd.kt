package extensions

import android.app.Dialog
import extensions.*
import extensions.DialogKt

// The helpers of extensions.DialogKt, as the extensions this package's callers import.

fun Dialog.getDialogColor(i: Int): Int = DialogKt.getDialogColor(this, i)

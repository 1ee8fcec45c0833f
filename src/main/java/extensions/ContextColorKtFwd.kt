package extensions

import android.content.Context
import android.content.res.ColorStateList
import android.view.View
import androidx.annotation.NonNull
import androidx.annotation.Nullable
import androidx.fragment.app.Fragment
import extensions.*
import extensions.ContextColorKt
import kotlin.jvm.internal.Intrinsics

// The helpers of extensions.ContextColorKt, as the extensions this package's callers import.

fun Fragment.getColorFromFragment(i: Int): Int = ContextColorKt.getColorFromFragment(this, i)

package compat

import android.content.Intent
import android.os.Parcelable
import androidx.core.content.IntentCompat

/** Reads a Parcelable extra of the given class, on every API level. */
fun <T : Parcelable> Intent.getTypedExtra(name: String, clazz: Class<T>): T? =
    IntentCompat.getParcelableExtra(this, name, clazz)

/*
 * Exposes ViewExtensionsKt's RecyclerView emptiness check and bounce click listener as extensions.
 * The @JvmName twin takes the view as an argument so its static name doesn't clash.
 */
package app.ui.extensions

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.ui.extensions.*
import app.ui.extensions.ViewExtensionsKt
import kotlin.Unit

// The helpers of app.ui.extensions.ViewExtensionsKt, as the extensions this package's callers import.

fun RecyclerView.isAdapterEmpty(): Boolean = ViewExtensionsKt.isAdapterEmpty(this)

@JvmName("isAdapterEmptyOf")
fun isAdapterEmpty(view: RecyclerView): Boolean = ViewExtensionsKt.isAdapterEmpty(view)

fun View.setBounceClickListener(action: (View) -> Unit): Unit = ViewExtensionsKt.setBounceClickListener(this, action)

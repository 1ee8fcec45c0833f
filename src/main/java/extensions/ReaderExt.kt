package extensions

import android.content.res.Resources
import android.util.TypedValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

// Helpers the epub reader's view model calls (written from its calls).

/** A text size in sp (as the reader's settings keep it) in pixels. */
fun toTextSize(sp: Float): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().displayMetrics)

/** Launches [block] as a child of this scope. */
fun CoroutineScope.launchChild(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)

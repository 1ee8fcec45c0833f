package dsl.design

import android.content.Context
import org.jetbrains.anko.design._CoordinatorLayout
import org.jetbrains.anko.design.coordinatorLayout as ankoCoordinatorLayout

// The design views of the app's view DSL (package dsl), over Anko's stand-in in stubs/anko.

inline fun Context.coordinatorLayout(theme: Int = 0, init: _CoordinatorLayout.() -> Unit = {}): _CoordinatorLayout =
    ankoCoordinatorLayout(theme, init)

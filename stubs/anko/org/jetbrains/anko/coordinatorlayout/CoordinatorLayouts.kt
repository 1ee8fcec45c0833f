// Stand-in for the Anko library (org.jetbrains.anko), written from the app's calls.
@file:JvmName("CoordinatorLayoutViewsKt")
package org.jetbrains.anko.coordinatorlayout

import android.content.Context
import android.view.ViewManager
import org.jetbrains.anko.ankoView
import org.jetbrains.anko.design._CoordinatorLayout

inline fun ViewManager.coordinatorLayout(theme: Int = 0, init: _CoordinatorLayout.() -> Unit = {}): _CoordinatorLayout =
    ankoView({ _CoordinatorLayout(it) }, theme, init)
inline fun Context.coordinatorLayout(theme: Int = 0, init: _CoordinatorLayout.() -> Unit = {}): _CoordinatorLayout =
    ankoView({ _CoordinatorLayout(it) }, theme, init)

// Stand-in for the Anko library (org.jetbrains.anko), written from the app's calls.
@file:JvmName("CustomViewsKt")
package org.jetbrains.anko.custom

import android.content.Context
import android.view.View
import android.view.ViewManager
import org.jetbrains.anko.ankoView as addAnkoView

/** Creates the view with [factory] in this parent's context (themed by [theme]), runs [init] on it and adds it here. */
inline fun <T : View> ViewManager.ankoView(factory: (Context) -> T, theme: Int = 0, init: T.() -> Unit = {}): T =
    addAnkoView(factory, theme, init)

/** Creates a free root view (no parent) on this context. */
inline fun <T : View> Context.ankoView(factory: (Context) -> T, theme: Int = 0, init: T.() -> Unit = {}): T =
    addAnkoView(factory, theme, init)

// Stand-in for the Anko library (org.jetbrains.anko), written from the app's calls.
@file:JvmName("DesignViewsKt")
package org.jetbrains.anko.design

import android.content.Context
import android.view.ViewManager
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.floatingactionbutton.FloatingActionButton
import org.jetbrains.anko.AnkoLayout
import org.jetbrains.anko.ankoView

open class _CoordinatorLayout(ctx: Context) : CoordinatorLayout(ctx), AnkoLayout<CoordinatorLayout.LayoutParams> {
    override fun newLayoutParams(width: Int, height: Int) = CoordinatorLayout.LayoutParams(width, height)
}

inline fun ViewManager.coordinatorLayout(theme: Int = 0, init: _CoordinatorLayout.() -> Unit = {}): _CoordinatorLayout =
    ankoView({ _CoordinatorLayout(it) }, theme, init)
inline fun Context.coordinatorLayout(theme: Int = 0, init: _CoordinatorLayout.() -> Unit = {}): _CoordinatorLayout =
    ankoView({ _CoordinatorLayout(it) }, theme, init)

inline fun ViewManager.floatingActionButton(theme: Int = 0, init: FloatingActionButton.() -> Unit = {}): FloatingActionButton =
    ankoView({ FloatingActionButton(it) }, theme, init)

// Stand-in for the Anko library (org.jetbrains.anko), written from the app's calls.
@file:JvmName("ConstraintLayoutViewsKt")
package org.jetbrains.anko.constraint.layout

import android.content.Context
import android.view.ViewManager
import androidx.constraintlayout.widget.ConstraintLayout
import org.jetbrains.anko.AnkoLayout
import org.jetbrains.anko.ankoView

open class _ConstraintLayout(ctx: Context) : ConstraintLayout(ctx), AnkoLayout<ConstraintLayout.LayoutParams> {
    override fun newLayoutParams(width: Int, height: Int) = ConstraintLayout.LayoutParams(width, height)
}

inline fun ViewManager.constraintLayout(theme: Int = 0, init: _ConstraintLayout.() -> Unit = {}): _ConstraintLayout =
    ankoView({ _ConstraintLayout(it) }, theme, init)

package widget

import android.content.Context
import android.view.ViewManager
import android.widget.FrameLayout
import app.ui.widget.RoundedFrameLayout
import app.ui.widget.RoundedImageView
import org.jetbrains.anko.AnkoLayout
import org.jetbrains.anko.custom.ankoView

// DSL builders for the app's rounded widgets, written from their callers.

/** A [RoundedFrameLayout] of the view DSL: its children take `lparams` of a FrameLayout. */
open class _RoundedFrameLayout(ctx: Context) : RoundedFrameLayout(ctx), AnkoLayout<FrameLayout.LayoutParams> {
    override fun newLayoutParams(width: Int, height: Int) = FrameLayout.LayoutParams(width, height)
}

inline fun Context.roundedFrameLayout(theme: Int = 0, init: _RoundedFrameLayout.() -> Unit = {}): _RoundedFrameLayout =
    ankoView({ _RoundedFrameLayout(it) }, theme, init)

inline fun ViewManager.roundedImageView(theme: Int = 0, init: RoundedImageView.() -> Unit = {}): RoundedImageView =
    ankoView({ RoundedImageView(it) }, theme, init)

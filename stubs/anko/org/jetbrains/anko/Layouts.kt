// Stand-in for the Anko library (org.jetbrains.anko), written from the app's calls.
@file:JvmName("LayoutsKt")
package org.jetbrains.anko

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TableLayout
import android.widget.TableRow

val matchParent: Int get() = ViewGroup.LayoutParams.MATCH_PARENT
val wrapContent: Int get() = ViewGroup.LayoutParams.WRAP_CONTENT

/**
 * Reading margin, horizontalMargin or verticalMargin throws UnsupportedOperationException in this
 * stub, where Anko's getters for these properties throw its own AnkoException.
 */
var ViewGroup.MarginLayoutParams.margin: Int
    get() = throw UnsupportedOperationException("write-only property")
    set(v) = setMargins(v, v, v, v)
var ViewGroup.MarginLayoutParams.horizontalMargin: Int
    get() = throw UnsupportedOperationException("write-only property")
    set(v) { leftMargin = v; rightMargin = v }
var ViewGroup.MarginLayoutParams.verticalMargin: Int
    get() = throw UnsupportedOperationException("write-only property")
    set(v) { topMargin = v; bottomMargin = v }

/**
 * A layout of the DSL: inside its builder block, `child.lparams(width, height) { ... }` gives the
 * child layout params of this layout's own type [LP] and returns the child.
 */
interface AnkoLayout<LP : ViewGroup.LayoutParams> : android.view.ViewManager {
    fun newLayoutParams(width: Int, height: Int): LP

    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent): T {
        layoutParams = newLayoutParams(width, height)
        return this
    }

    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: LP.() -> Unit): T {
        val params = newLayoutParams(width, height)
        params.init()
        layoutParams = params
        return this
    }
}

/** The same as `view.lparams(width, height)` in this layout's block, callable from outside it. */
fun <T : View> AnkoLayout<*>.lparams(view: T, width: Int, height: Int): T = with(this) { view.lparams(width, height) }

open class _LinearLayout(ctx: Context) : LinearLayout(ctx), AnkoLayout<LinearLayout.LayoutParams> {
    override fun newLayoutParams(width: Int, height: Int) = LinearLayout.LayoutParams(width, height)

    @JvmOverloads
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, weight: Float,
                             init: LinearLayout.LayoutParams.() -> Unit = {}): T {
        val params = LinearLayout.LayoutParams(width, height, weight)
        params.init()
        layoutParams = params
        return this
    }
}

fun <T : View> _LinearLayout.lparams(view: T, width: Int, height: Int, weight: Float): T =
    with(this) { view.lparams(width, height, weight) }

open class _FrameLayout(ctx: Context) : FrameLayout(ctx), AnkoLayout<FrameLayout.LayoutParams> {
    override fun newLayoutParams(width: Int, height: Int) = FrameLayout.LayoutParams(width, height)

    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, gravity: Int,
                             init: FrameLayout.LayoutParams.() -> Unit = {}): T {
        val params = FrameLayout.LayoutParams(width, height, gravity)
        params.init()
        layoutParams = params
        return this
    }
}

open class _ScrollView(ctx: Context) : ScrollView(ctx), AnkoLayout<FrameLayout.LayoutParams> {
    override fun newLayoutParams(width: Int, height: Int) = FrameLayout.LayoutParams(width, height)
}

open class _HorizontalScrollView(ctx: Context) : HorizontalScrollView(ctx), AnkoLayout<FrameLayout.LayoutParams> {
    override fun newLayoutParams(width: Int, height: Int) = FrameLayout.LayoutParams(width, height)
}

open class _TableLayout(ctx: Context) : TableLayout(ctx), AnkoLayout<TableLayout.LayoutParams> {
    override fun newLayoutParams(width: Int, height: Int) = TableLayout.LayoutParams(width, height)
}

open class _TableRow(ctx: Context) : TableRow(ctx), AnkoLayout<TableRow.LayoutParams> {
    override fun newLayoutParams(width: Int, height: Int) = TableRow.LayoutParams(width, height)

    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, weight: Float,
                             init: TableRow.LayoutParams.() -> Unit = {}): T {
        val params = TableRow.LayoutParams(width, height, weight)
        params.init()
        layoutParams = params
        return this
    }
}

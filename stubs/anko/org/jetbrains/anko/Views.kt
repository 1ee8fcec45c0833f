// Stand-in for the Anko library (org.jetbrains.anko), written from the app's calls.
@file:JvmName("ViewsKt")
package org.jetbrains.anko

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewManager
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Space
import android.widget.Spinner
import android.widget.TextView
import org.jetbrains.anko.internals.AnkoInternals

/** The factories the DSL builds its views with (also handed out to code that builds by hand). */
object AnkoFactories {
    val VIEW: (Context) -> View = { View(it) }
    val SPACE: (Context) -> Space = { Space(it) }
    val IMAGE_VIEW: (Context) -> ImageView = { ImageView(it) }
    val TEXT_VIEW: (Context) -> TextView = { TextView(it) }
    val EDIT_TEXT: (Context) -> EditText = { EditText(it) }
    val SEEK_BAR: (Context) -> SeekBar = { SeekBar(it) }
    val FRAME_LAYOUT: (Context) -> _FrameLayout = { _FrameLayout(it) }
    val LINEAR_LAYOUT: (Context) -> _LinearLayout = { _LinearLayout(it) }
    val SCROLL_VIEW: (Context) -> _ScrollView = { _ScrollView(it) }
    val VERTICAL_LAYOUT: (Context) -> _LinearLayout = { _LinearLayout(it).apply { orientation = LinearLayout.VERTICAL } }
    val TABLE_LAYOUT: (Context) -> _TableLayout = { _TableLayout(it) }
    val TABLE_ROW: (Context) -> _TableRow = { _TableRow(it) }
}

/** Creates the view with [factory] in this parent's context (themed by [theme]), runs [init] on it and adds it here. */
inline fun <T : View> ViewManager.ankoView(factory: (Context) -> T, theme: Int = 0, init: T.() -> Unit = {}): T {
    val view = factory(AnkoInternals.wrapContextIfNeeded(AnkoInternals.getContext(this), theme))
    view.init()
    AnkoInternals.addView(this, view)
    return view
}

/** Creates a free root view (no parent) on this context. */
inline fun <T : View> Context.ankoView(factory: (Context) -> T, theme: Int = 0, init: T.() -> Unit = {}): T {
    val view = factory(AnkoInternals.wrapContextIfNeeded(this, theme))
    view.init()
    AnkoInternals.addView(this, view)
    return view
}

/** Inflates [layoutId] with this parent's layout params, runs [init] on it and adds it here. */
inline fun <T : View> ViewManager.include(layoutId: Int, init: T.() -> Unit = {}): T {
    val context = AnkoInternals.getContext(this)
    // Anko's include inflates with no root, so the layout file's layout_ attributes are dropped.
    // This stub inflates against the parent when it is a ViewGroup, without attaching, so those
    // attributes become layout params of the parent's type. Under an AnkoContext the root is null,
    // and they are dropped as in Anko.
    @Suppress("UNCHECKED_CAST")
    val view = LayoutInflater.from(context).inflate(layoutId, this as? ViewGroup, false) as T
    view.init()
    AnkoInternals.addView(this, view)
    return view
}

inline fun ViewManager.verticalLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout =
    ankoView(AnkoFactories.VERTICAL_LAYOUT, theme, init)
inline fun Context.verticalLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout =
    ankoView(AnkoFactories.VERTICAL_LAYOUT, theme, init)
inline fun ViewManager.linearLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout =
    ankoView(AnkoFactories.LINEAR_LAYOUT, theme, init)
inline fun Context.linearLayout(theme: Int = 0, init: _LinearLayout.() -> Unit = {}): _LinearLayout =
    ankoView(AnkoFactories.LINEAR_LAYOUT, theme, init)
inline fun ViewManager.frameLayout(theme: Int = 0, init: _FrameLayout.() -> Unit = {}): _FrameLayout =
    ankoView(AnkoFactories.FRAME_LAYOUT, theme, init)
inline fun Context.frameLayout(theme: Int = 0, init: _FrameLayout.() -> Unit = {}): _FrameLayout =
    ankoView(AnkoFactories.FRAME_LAYOUT, theme, init)
inline fun ViewManager.scrollView(theme: Int = 0, init: _ScrollView.() -> Unit = {}): _ScrollView =
    ankoView({ _ScrollView(it) }, theme, init)
inline fun ViewManager.horizontalScrollView(theme: Int = 0, init: _HorizontalScrollView.() -> Unit = {}): _HorizontalScrollView =
    ankoView({ _HorizontalScrollView(it) }, theme, init)
inline fun ViewManager.tableLayout(theme: Int = 0, init: _TableLayout.() -> Unit = {}): _TableLayout =
    ankoView(AnkoFactories.TABLE_LAYOUT, theme, init)
inline fun ViewManager.tableRow(theme: Int = 0, init: _TableRow.() -> Unit = {}): _TableRow =
    ankoView(AnkoFactories.TABLE_ROW, theme, init)
inline fun Context.tableRow(theme: Int = 0, init: _TableRow.() -> Unit = {}): _TableRow =
    ankoView(AnkoFactories.TABLE_ROW, theme, init)

inline fun ViewManager.view(theme: Int = 0, init: View.() -> Unit = {}): View = ankoView(AnkoFactories.VIEW, theme, init)
inline fun ViewManager.space(theme: Int = 0, init: Space.() -> Unit = {}): Space = ankoView(AnkoFactories.SPACE, theme, init)
inline fun ViewManager.imageView(init: ImageView.() -> Unit = {}): ImageView = ankoView(AnkoFactories.IMAGE_VIEW, 0, init)
/** An image view showing the drawable [imageResource]. */
inline fun ViewManager.imageView(imageResource: Int, init: ImageView.() -> Unit = {}): ImageView =
    ankoView(AnkoFactories.IMAGE_VIEW, 0) { setImageResource(imageResource); init() }
inline fun ViewManager.textView(theme: Int = 0, init: TextView.() -> Unit = {}): TextView = ankoView({ TextView(it) }, theme, init)
inline fun ViewManager.editText(theme: Int = 0, init: EditText.() -> Unit = {}): EditText = ankoView({ EditText(it) }, theme, init)
inline fun ViewManager.seekBar(theme: Int = 0, init: SeekBar.() -> Unit = {}): SeekBar = ankoView({ SeekBar(it) }, theme, init)
inline fun ViewManager.webView(theme: Int = 0, init: WebView.() -> Unit = {}): WebView = ankoView({ WebView(it) }, theme, init)
inline fun ViewManager.spinner(theme: Int = 0, init: Spinner.() -> Unit = {}): Spinner = ankoView({ Spinner(it) }, theme, init)
inline fun ViewManager.checkBox(theme: Int = 0, init: CheckBox.() -> Unit = {}): CheckBox = ankoView({ CheckBox(it) }, theme, init)

package app.ui.anko

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.jetbrains.anko.backgroundResource as ankoBackgroundResource
import org.jetbrains.anko.imageResource as ankoImageResource
import org.jetbrains.anko.textColor as ankoTextColor
import org.jetbrains.anko.textResource as ankoTextResource

// The view DSL helpers this package's callers use: Anko's, under the names they call.

typealias DimensionUtils = dsl.DimensionUtils

typealias LayoutSizes = dsl.LayoutSizes

typealias LinearContainer = dsl.LinearContainer

var View.backgroundResource: Int
    get() = ankoBackgroundResource
    set(value) { ankoBackgroundResource = value }

var ImageView.imageResource: Int
    get() = ankoImageResource
    set(value) { ankoImageResource = value }

var TextView.textColor: Int
    get() = ankoTextColor
    set(value) { ankoTextColor = value }

var TextView.textResource: Int
    get() = ankoTextResource
    set(value) { ankoTextResource = value }

fun TextView.setTextStyle(styleRes: Int) = androidx.core.widget.TextViewCompat.setTextAppearance(this, styleRes)

/** Sizes a child already added to this linear layout; returns the child. */
fun <T : View> android.widget.LinearLayout.addWithSize(view: T, width: Int, height: Int): T =
    view.apply { layoutParams = android.widget.LinearLayout.LayoutParams(width, height) }

/** Sizes and weights a child already added to this linear layout; returns the child. */
fun <T : View> android.widget.LinearLayout.addWeighted(view: T, width: Int, height: Int, weight: Float): T =
    view.apply { layoutParams = android.widget.LinearLayout.LayoutParams(width, height, weight) }

/** [addWeighted] under the name the page editor's action bar calls. */
fun <T : View> android.widget.LinearLayout.addWithWeight(view: T, width: Int, height: Int, weight: Float): T =
    addWeighted(view, width, height, weight)

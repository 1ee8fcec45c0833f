package dsl

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

// Call forms of the view setters that the page editor's UI writes as functions (w2-start).

fun View.backgroundColorRes(colorRes: Int) { backgroundColorResource = colorRes }

fun View.topPadding(value: Int) = setPadding(paddingLeft, value, paddingRight, paddingBottom)

fun View.bottomPadding(value: Int) = setPadding(paddingLeft, paddingTop, paddingRight, value)

fun TextView.textRes(textRes: Int) = setText(textRes)

/** Gives [view], already a child of this group, layout params of the group's kind and returns it. */
fun <T : View> ViewGroup.add(view: T, width: Int, height: Int): T {
    view.layoutParams = when (this) {
        is FrameLayout -> FrameLayout.LayoutParams(width, height)
        is LinearLayout -> LinearLayout.LayoutParams(width, height)
        else -> ViewGroup.LayoutParams(width, height)
    }
    return view
}

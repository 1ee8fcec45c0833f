package layout

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import org.jetbrains.anko.AnkoLayout

/** Gives [view], a child of this layout, layout params of this layout's own kind; returns the view. */
fun <T : View> ViewGroup.lparams(view: T, width: Int, height: Int): T {
    view.layoutParams = when (this) {
        is AnkoLayout<*> -> newLayoutParams(width, height)
        is LinearLayout -> LinearLayout.LayoutParams(width, height)
        is FrameLayout -> FrameLayout.LayoutParams(width, height)
        is RelativeLayout -> RelativeLayout.LayoutParams(width, height)
        else -> ViewGroup.MarginLayoutParams(width, height)
    }
    return view
}

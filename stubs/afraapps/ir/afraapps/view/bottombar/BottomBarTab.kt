// Stand-in for the ir.afraapps bottom bar library's BottomBarTab, written from the app's calls.
package ir.afraapps.view.bottombar

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/** One tab: an icon over a title, both drawn in the active colour while selected and grey otherwise. */
class BottomBarTab(context: Context) : LinearLayout(context) {
    private val iconView = ImageView(context)
    private val titleView = TextView(context)
    private var activeColor = Color.BLACK
    private var indexInContainer = 0
    var itemId = 0

    var title: String?
        get() = titleView.text?.toString()
        set(value) {
            titleView.text = value
        }

    var iconDrawable: Drawable?
        get() = iconView.drawable
        set(value) {
            iconView.setImageDrawable(value)
        }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        isClickable = true
        val size = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24f, resources.displayMetrics).toInt()
        addView(iconView, LayoutParams(size, size))
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        titleView.gravity = Gravity.CENTER
        titleView.maxLines = 1
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        applyColor()
    }

    fun setTitleless(titleless: Boolean) {
        titleView.visibility = if (titleless) GONE else VISIBLE
    }

    fun setActiveColor(color: Int) {
        activeColor = color
        applyColor()
    }

    fun setIndexInContainer(index: Int) {
        indexInContainer = index
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        applyColor()
    }

    private fun applyColor() {
        val color = if (isSelected) activeColor else Color.GRAY
        titleView.setTextColor(color)
        iconView.imageTintList = ColorStateList.valueOf(color)
    }
}

// Stand-in for the ir.afraapps bottom bar library's BottomBar, written from the app's calls.
package ir.afraapps.view.bottombar

import android.content.Context
import android.widget.LinearLayout

/**
 * A row of equal-width tabs, one of them selected. Taps and selectTabAtPosition tell the listener
 * the selected tab's item id, and so does setting the listener (for the tab selected then, as the
 * app's bottom bar expects: only a hidden bar selects its page itself); setting the default position tells it nothing.
 */
class BottomBar(context: Context) : LinearLayout(context) {
    private val tabs = mutableListOf<BottomBarTab>()
    private var listener: OnTabSelectListener? = null

    var currentTabPosition = -1
        private set

    var defaultTabPosition: Int = 0
        set(value) {
            field = value
            select(value, false)
        }

    init {
        orientation = HORIZONTAL
    }

    fun setItems(items: List<BottomBarTab>) {
        clearItems()
        items.forEachIndexed { index, tab ->
            tab.setIndexInContainer(index)
            tab.setOnClickListener { select(index, true) }
            tabs.add(tab)
            addView(tab, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
        if (tabs.isNotEmpty()) select(defaultTabPosition.coerceIn(0, tabs.size - 1), false)
    }

    fun clearItems() {
        tabs.clear()
        removeAllViews()
        currentTabPosition = -1
    }

    fun selectTabAtPosition(position: Int) {
        select(position, true)
    }

    fun setOnTabSelectListener(listener: OnTabSelectListener) {
        this.listener = listener
        if (currentTabPosition in tabs.indices) listener.onPageSelected(tabs[currentTabPosition].itemId)
    }

    fun removeOnTabSelectListener() {
        listener = null
    }

    private fun select(position: Int, notify: Boolean) {
        if (position !in tabs.indices) return
        currentTabPosition = position
        tabs.forEachIndexed { i, tab -> tab.isSelected = i == position }
        if (notify) listener?.onPageSelected(tabs[position].itemId)
    }
}

// Stand-in for the ir.afraapps bottom bar library's tab listener, written from the app's calls.
package ir.afraapps.view.bottombar

/** Told the item id of each tab the user selects; the host also gives the height it keeps for the bar. */
interface OnTabSelectListener {
    fun onPageSelected(pageId: Int)

    fun getBarHeight(): Int
}

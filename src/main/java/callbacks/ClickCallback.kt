package callbacks

/** Hears a tap (and a long press) on a screen's single action. */
interface ClickCallback {
    fun onClick()
    fun onLongClick()
}

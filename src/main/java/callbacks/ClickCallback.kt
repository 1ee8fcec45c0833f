package callbacks

/** Hears taps and long presses on a view. */
interface ClickCallback {
    fun onClick()

    fun onLongClick()
}

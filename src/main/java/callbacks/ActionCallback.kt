package callbacks

/** A toolbar's action button was tapped. */
interface ActionCallback {
    fun onAction()
}

package callbacks

/** The slide editor form (ActivitySetSlideUI), as it asks its screen. */
interface SlideCallback {
    fun onPickImage()
    fun onSave()
    fun close()
    /** The slide's action was set to the action of this id: pick the item it opens. */
    fun onSelectActionItem(actionId: Long)
}

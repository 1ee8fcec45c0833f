package callbacks

/** The content editor form (ActivitySetContentUI), as it asks its screen. */
interface SetContentCallback {
    fun onPickImage()
    /** Pick the content's file, for a content of this type. */
    fun onSelectFile(type: Int)
    fun onSave()
    fun close()
}

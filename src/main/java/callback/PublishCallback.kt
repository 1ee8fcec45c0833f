package callback

/** The publish row of the recording screen: keep the recordings, or drop them. */
interface PublishCallback {
    fun onSave()
    fun onCancel()
}

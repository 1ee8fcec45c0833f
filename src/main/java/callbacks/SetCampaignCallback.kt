package callbacks

/** The campaign editor form (ActivitySetCampaignUI), as it asks its screen. */
interface SetCampaignCallback {
    fun onPickImage()
    fun onSave()
    fun close()
}

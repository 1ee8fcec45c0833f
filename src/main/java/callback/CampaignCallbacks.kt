package callback

/** The campaign screen's callback under the name ActivityCampaign implements. */
typealias CampaignCallbacks = callbacks.CampaignCallback

package callbacks

/** The profile's presenter-code row was tapped. */
interface UrlParams {
    fun onClick()
}

package callback

/** A contents list screen: onRetry reloads the list after a failed load. */
interface ContentsCallback : ToolbarCallback {
    fun onRefresh()
    fun onRetry() = onRefresh()
}

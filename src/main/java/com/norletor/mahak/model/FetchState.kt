package com.norletor.mahak.model

/** The state of a fetch as shown by a list screen: a [status] and an optional message for failures. */
data class FetchState(val status: Status, val message: String? = null) {
    enum class Status { IDLE, LOADING, SUCCESS, FINISHED, FAILED, NO_CONNECTION }

    companion object {
        val IDLE = FetchState(Status.IDLE)
        val LOADING = FetchState(Status.LOADING)
        val SUCCESS = FetchState(Status.SUCCESS)
        val FINISHED = FetchState(Status.FINISHED)
        val FAILED = FetchState(Status.FAILED)
        val NO_CONNECTION = FetchState(Status.NO_CONNECTION)
    }
}

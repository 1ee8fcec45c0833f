/*
 * Sealed set of download and extraction states, so callers can match exhaustively; only progress
 * and failure states carry data.
 */
package com.norletor.mahak.model

sealed class DownloadContentState {
    /**
     * Plain classes: separate instances never compare equal.
     */
    class Pending: DownloadContentState()
    class Started: DownloadContentState()
    class NeedToConnection: DownloadContentState()
    class Cancelled: DownloadContentState()
    class Success: DownloadContentState()
    class Progress(val progress: Float): DownloadContentState()
    class Failed(val message: String?): DownloadContentState()
    class ExtractStarted: DownloadContentState()
    class ExtractProgress(val progress: Float): DownloadContentState()
}

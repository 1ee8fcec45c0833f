package downloads

/** The same callback under the name the downloads screen imports. */
typealias DownloadedCallback = callbacks.DownloadedCallback

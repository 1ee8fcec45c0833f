package callback

/** The same callback under the name some views import. */
typealias DownloadedCallback = callbacks.DownloadedCallback

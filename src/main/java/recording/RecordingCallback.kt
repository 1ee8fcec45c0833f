package recording

/** The recording screen's callback under the name some of its views import. */
typealias RecordingCallback = callbacks.RecordingCallback

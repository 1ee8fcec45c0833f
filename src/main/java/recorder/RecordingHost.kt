package recorder

/** The recording screen's callback under the name its activity implements. */
typealias RecordingHost = callbacks.RecordingCallback

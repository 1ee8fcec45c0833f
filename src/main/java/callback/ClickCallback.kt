package callback

/** The same callback under the name the lesson chat screen imports. */
typealias ClickCallback = callbacks.ClickCallback

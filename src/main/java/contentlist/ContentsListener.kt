package contentlist

/** The contents list screen's callback under the name ActivityContents implements. */
typealias ContentsListener = callback.ContentsCallback

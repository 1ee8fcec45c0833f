package tagview

/** The tag group under the name the content screen imports. */
typealias TagGroup = app.tagview.TagLayout

package app.contents.adapter

/** The tabs of the contents list: the latest contents, or the ones downloaded on this device. */
enum class ContentsTab { NEWS, DOWNLOADED }

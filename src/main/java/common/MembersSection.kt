package common

/** The same code-built section as ui.MembersSection. */
typealias MembersSection = ui.MembersSection

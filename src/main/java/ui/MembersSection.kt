package ui

// The screen-section base of package base, under the name this package's callers import.
typealias MembersSection = base.MembersSection

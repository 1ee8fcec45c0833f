package app.helpers

/** The app's logger under this package's name: forwards to logging.Logger. */
typealias Logger = logging.Logger

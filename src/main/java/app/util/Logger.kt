package app.util

/** The app's logger under this package's names: forwards to logging.Logger. */
typealias Logger = logging.Logger
typealias AppLogging = logging.Logger

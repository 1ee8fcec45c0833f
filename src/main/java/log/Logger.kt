package log

/** The app's logger under this package's names: forwards to logging.Logger. */
typealias Logger = logging.Logger
typealias AppLogger = logging.Logger

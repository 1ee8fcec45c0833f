package callback

/** The action-button handler under the name some views import. */
typealias ClickHandler = listeners.ClickHandler

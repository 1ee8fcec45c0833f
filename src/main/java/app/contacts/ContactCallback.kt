package app.contacts

/**
 * The screen behind a ContactAdapter. The adapter keeps it but asks nothing of it yet: the rows are
 * acted on by swiping (ActivityContactUI), not by taps.
 */
interface ContactCallback

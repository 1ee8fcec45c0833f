package callback

/** The screen behind a contents list's toolbar; the toolbar keeps it but asks nothing of it yet. */
interface ToolbarCallback

/*
 * Four selection modes; TagView keeps the chosen one through setMode.
 */
package app.tagview;

public enum TagMode {
    DEFAULT,
    SINGLE_CHOICE,
    SINGLE_CHOICE_OVERLAY_PRESET,
    MULTIPLE_CHOICE
}

package ui.span;

/**
 * Anything that exposes a string id; getSpanId is its only member (not getId, which ClickableSpan spans already have as an int).
 */
public interface Identified {
    String getSpanId();
}

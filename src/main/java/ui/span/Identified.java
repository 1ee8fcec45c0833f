package ui.span;

/**
 * Anything that exposes a string id; getId is its only member.
 */
public interface Identified {
    String getId();
}

/*
 * The two directions passed, together with a position, to ScrollListener.onScrollDirectionChanged.
 */
package app.recycler;

public enum ScrollDirection {
   UP, DOWN
}

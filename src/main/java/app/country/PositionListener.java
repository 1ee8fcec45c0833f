/*
 * Listener that receives a player's position and duration, each as a long, when it changes.
 */
package app.country;

public interface PositionListener {
    void onPositionChanged(long position);
    void onDurationChanged(long duration);
}

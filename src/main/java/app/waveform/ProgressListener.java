/*
 * Receives the dragged position, as a fraction of width, on release.
 */
package app.waveform;

public interface ProgressListener {
    void onPositionChanged(float progress);
}

/*
 * Callback set for a player's prepare, reset, pause, resume, stop and dismiss events.
 */
package app.country;

public interface PlayerCallback {
    void onPrepared();
    void onReset();
    void onPause();
    void onResume();
    void onStop();
    void onDismissed();
}

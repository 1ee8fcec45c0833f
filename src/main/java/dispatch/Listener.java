package dispatch;

import r4.g_2;

/**
 * Receives one g_2 event per onEvent call.
 */
public interface Listener {
    void onEvent(g_2 event);
}

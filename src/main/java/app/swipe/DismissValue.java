package app.swipe;

import Wf.a_2;
import Wf.b_2;

/**
 * Callers using values() or ordinal() depend on this declaration order.
 */
enum DismissValue {
    StartToEnd,
    EndToStart,
    Settled;

    private static final a_2 entries = b_2.a(values());

    private DismissValue() {
    }

}

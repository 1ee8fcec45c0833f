/*
 * Three states, start-to-end, end-to-start and settled, with entries holding the values in
 * declaration order.
 */
package app.swipe;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum DismissValue {
    StartToEnd,
    EndToStart,
    Settled;

    private static final EnumEntries entries = EnumEntriesKt.enumEntries(values());

    private DismissValue() {
    }

}

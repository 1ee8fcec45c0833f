package app.lms.quiz;

/**
 * $ENTRIES is built from values(), so its order follows this declaration order.
 */
enum RecordingState {
    IDLE,
    RECORDING,
    FINISHED;

    RecordingState() {
    }

    private static final enums.EnumEntries $ENTRIES = enums.EnumEntriesKt.a(values());
}

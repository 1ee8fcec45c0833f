package app.lms.quiz;

/**
 * $ENTRIES is built from values(), so its order follows this declaration order.
 */
enum AnswerState {
    IDLE,
    ANSWERED,
    REVIEWED,
    ENDED;

    AnswerState() {
    }

    private static final enums.EnumEntries $ENTRIES = enums.EnumEntriesKt.a(values());
}

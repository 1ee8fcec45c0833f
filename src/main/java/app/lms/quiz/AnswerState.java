/*
 * Four answer states, with their entries cached as a Kotlin EnumEntries list.
 */
package app.lms.quiz;

enum AnswerState {
    IDLE,
    ANSWERED,
    REVIEWED,
    ENDED;

    AnswerState() {
    }

    private static final kotlin.enums.EnumEntries<AnswerState> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}

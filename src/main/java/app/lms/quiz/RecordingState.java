/*
 * Three recording states, IDLE, RECORDING and FINISHED, with cached Kotlin EnumEntries.
 */
package app.lms.quiz;

public enum RecordingState {
    IDLE,
    RECORDING,
    FINISHED;

    RecordingState() {
    }

    private static final kotlin.enums.EnumEntries<RecordingState> $ENTRIES = kotlin.enums.EnumEntriesKt.enumEntries(values());
}

/*
 * Four quiz states, each mapped to its own icon call in QuizStateContent.
 */
package app.lms.quiz;

enum QuizState {
    IDLE,
    CHOICED,
    CORRECT,
    WRONG;

    QuizState() {
    }

    private static final enums.EnumEntries $ENTRIES = enums.EnumEntriesKt.a(values());
}

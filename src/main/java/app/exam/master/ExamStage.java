/*
 * Lists the stages of an exam flow in order, each with a lowercase string value; the entries list
 * is built once from values().
 */
package app.exam.master;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ExamStage {
    IDLE("idle"),
    START("start"),
    QUESTIONS("questions"),
    RESULT("result");

    private static final EnumEntries<ExamStage> entries = EnumEntriesKt.enumEntries(values());
    private final String value;

    ExamStage(String value) {
        this.value = value;
    }
}

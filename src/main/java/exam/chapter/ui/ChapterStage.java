/*
 * Defines four screen stages (idle, start, questions, result), each holding a lowercase text
 * label, with an entries list built once from values().
 */
package exam.chapter.ui;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ChapterStage {
    IDLE("idle"),
    START("start"),
    QUESTIONS("questions"),
    RESULT("result");

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String label;

    ChapterStage(String label) {
        this.label = label;
    }
}

/*
 * Builds an ItemFactory from a WorkSpec's id and generation; a null WorkSpec is rejected by
 * Kotlin's parameter check.
 */
package work.storage;

import kotlin.jvm.internal.Intrinsics;

public abstract class WorkSpecExtensionsKt {

    public static final ItemFactory toItem(WorkSpec workSpec) {
        Intrinsics.checkNotNullParameter(workSpec, "<this>");
        return new ItemFactory(workSpec.id, workSpec.getGeneration());
    }
}

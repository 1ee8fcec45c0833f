/*
 * An immutable pair that links a tag to a work spec id; the constructor rejects null for either
 * value through Kotlin's parameter checks.
 */
package work.storage;

import kotlin.jvm.internal.Intrinsics;

public final class WorkTag {

    private final String tag;

    private final String workSpecId;

    public WorkTag(String tag, String workSpecId) {
        Intrinsics.checkNotNullParameter(tag, "tag");
        Intrinsics.checkNotNullParameter(workSpecId, "workSpecId");
        this.tag = tag;
        this.workSpecId = workSpecId;
    }

    public final String getTag() {
        return this.tag;
    }

    public final String getWorkSpecId() {
        return this.workSpecId;
    }
}

/*
 * Collection helpers: appending an optional iterable to a list, comparing two iterables by content
 * with an optional matcher, and copying a collection into a new ArrayList. contentNotEquals and
 * its mask-taking variant negate the comparison.
 */
package extensions;

import kotlin.collections.CollectionsKt;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public abstract class CollectionKt {
    public static final void addAllNotNull(@Nullable Iterable<?> iterable, @NonNull List<Object> other) {
        Intrinsics.checkNotNullParameter(other, "other");
        if (iterable != null) {
            // A null iterable leaves other unchanged.
            CollectionsKt.addAll(other, iterable);
        }
    }

    // Equal when both have the same count and every element of the first has a match in the second
    public static final boolean contentEquals(@Nullable Iterable<?> iterable, @Nullable Iterable<?> otherIterable, @Nullable Function2 matcher) {
        char c;
        // The same instance, or both null, counts as equal.
        if (iterable == otherIterable) {
            return true;
        }
        // Exactly one null falls through to false.
        if (iterable != null && otherIterable != null) {
            // Counting iterates both iterables in full before any element is compared.
            if (CollectionsKt.count(iterable) != CollectionsKt.count(otherIterable)) {
                return false;
            }
            for (Object element : iterable) {
                // The second iterable is scanned from its start for every element, and matches are
                // not used up: [a, a, b] and [a, b, b] have equal counts and each element finds a
                // match, so they compare equal.
                Iterator<?> it = otherIterable.iterator();
                while (true) {
                    if (it.hasNext()) {
                        Object next = it.next();
                        if (matcher != null) {
                            // c is 0 when the pair matches; a null matcher falls back to equals.
                            c = ((Boolean) matcher.invoke(element, next)).booleanValue() ? (char) 0 : (char) 1;
                        } else {
                            c = Intrinsics.areEqual(element, next) ? (char) 0 : (char) 1;
                        }
                        if (c == 0) {
                            break;
                        }
                    } else {
                        // An element with no match in the second iterable ends the whole
                        // comparison.
                        return false;
                    }
                }
            }
            return true;
        }
        return false;
    }

    public static final boolean contentNotEquals(@Nullable Iterable<?> iterable, @Nullable Iterable<?> otherIterable, @Nullable Function2 matcher) {
        return !contentEquals(iterable, otherIterable, matcher);
    }

    public static boolean contentNotEquals$default(Iterable iterable, Iterable otherIterable, Function2 matcher, int mask, Object obj) {
        // Bit 2 of the mask means the matcher was omitted, so it is reset to null; other bits are
        // ignored.
        if ((mask & 2) != 0) {
            matcher = null;
        }
        return contentNotEquals(iterable, otherIterable, matcher);
    }

    @NonNull
    public static final ArrayList<Object> copyToArrayList(@NonNull Collection<?> collection) {
        Intrinsics.checkNotNullParameter(collection, "<this>");
        return new ArrayList<>(collection);
    }
}

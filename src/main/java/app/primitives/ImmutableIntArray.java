/*
 * Wraps ints as a read-only value whose backing array is either a private copy or an array built
 * by the factory itself. Every read goes through the window from start to end, and equality,
 * hashing and the string form all work on that window. Two instances with the same elements are
 * therefore equal however they were built. Zero-length input to copyOf returns the shared EMPTY
 * instance.
 */
package app.primitives;

import com.google.common.base.Preconditions;
import com.google.common.primitives.Ints;

import java.io.Serializable;
import java.util.Arrays;

public final class ImmutableIntArray implements Serializable {

    private static final ImmutableIntArray EMPTY = new ImmutableIntArray(new int[0]);

    private final int[] array;

    private final transient int start;

    private final int end;

    private ImmutableIntArray(int[] array) {
        this(array, /* start= */ 0, array.length);
    }

    private ImmutableIntArray(int[] array, int start, int end) {
        this.array = array;
        this.start = start;
        this.end = end;
    }

    public static ImmutableIntArray copyOf(int[] values) {
        // Copies the input so later changes to the caller's array never reach this instance;
        // copyOf(new int[0]) returns EMPTY.
        return values.length == 0 ? EMPTY : new ImmutableIntArray(Arrays.copyOf(values, values.length));
    }

    public static ImmutableIntArray empty() {
        return EMPTY;
    }

    public static ImmutableIntArray of(int element) {
        return new ImmutableIntArray(new int[] {element});
    }

    public static ImmutableIntArray of(int e0, int e1) {
        return new ImmutableIntArray(new int[] {e0, e1});
    }

    public static ImmutableIntArray of(int e0, int e1, int e2) {
        return new ImmutableIntArray(new int[] {e0, e1, e2});
    }

    /** Returns {@code true} if this array contains {@code target}. */
    public boolean contains(int target) {
        return indexOf(target) >= 0;
    }

    public int get(int index) {
        // Checks the index against the window length, not the backing array, and throws
        // IndexOutOfBoundsException when the index is below 0 or at least length().
        Preconditions.checkElementIndex(index, length());
        return array[start + index];
    }

    public int indexOf(int target) {
        for (int i = start; i < end; i++) {
            if (array[i] == target) {
                // The result is relative to start, so it can be passed straight to get.
                return i - start;
            }
        }
        return -1;
    }


    public boolean isEmpty() {
        return end == start;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (!(object instanceof ImmutableIntArray)) {
            return false;
        }
        ImmutableIntArray that = (ImmutableIntArray) object;
        if (this.length() != that.length()) {
            return false;
        }
        for (int i = 0; i < length(); i++) {
            if (this.get(i) != that.get(i)) {
                return false;
            }
        }
        return true;
    }

    public int length() {
        return end - start;
    }

    @Override
    public int hashCode() {
        int hash = 1;
        // Folds with a factor of 31 like List.hashCode, and Ints.hashCode returns the value
        // itself; for [1, 2] this gives (1*31+1)*31+2 = 994.
        for (int i = start; i < end; i++) {
            hash *= 31;
            hash += Ints.hashCode(array[i]);
        }
        return hash;
    }

    public int[] toArray() {
        // Returns a copy, so callers cannot change the backing array.
        return Arrays.copyOfRange(array, start, end);
    }

    @Override
    public String toString() {
        if (isEmpty()) {
            return "[]";
        }
        // Allows about five characters per element; the builder grows if the text turns out
        // longer.
        StringBuilder builder = new StringBuilder(length() * 5);
        builder.append('[').append(array[start]);
        for (int i = start + 1; i < end; i++) {
            builder.append(", ").append(array[i]);
        }
        return builder.append(']').toString();
    }
}

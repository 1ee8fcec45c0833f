/*
 * Makes independent copies of Parcelables by writing each one to a fresh Parcel and reading it
 * back with the given creator. Media items and descriptions pass through normalizeMediaItem both
 * before writing and after reading.
 */
package app.media.compat;

import Q2.i0_2;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaDescriptionCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaParcelUtils {

    public static Parcelable copyParcelable(Parcelable original, Parcelable.Creator creator) {
        if (original == null) {
            return null;
        }

        Parcelable valueToWrite = (Parcelable) normalizeMediaItem(original);

        // The parcel is read from position 0 after writing and is recycled in finally, so it goes
        // back to the pool even when the creator throws.
        Parcel parcel = Parcel.obtain();
        try {
            valueToWrite.writeToParcel(parcel, 0);
            parcel.setDataPosition(0);
            Object restored = creator.createFromParcel(parcel);
            return (Parcelable) normalizeMediaItem((Parcelable) restored);
        } finally {
            parcel.recycle();
        }
    }

    /**
     * A null list gives null. Each element is copied on its own, so null elements stay null and
     * order is kept; the creator must fit every element.
     */
    public static ArrayList copyParcelableList(List original, Parcelable.Creator creator) {
        if (original == null) {
            return null;
        }

        ArrayList copied = new ArrayList();
        for (int index = 0; index < original.size(); index++) {
            copied.add(copyParcelable((Parcelable) original.get(index), creator));
        }
        return copied;
    }

    /**
     * On API levels 21 and 22, replaces media items and media descriptions with fresh copies
     * of their descriptions; on other levels the value is returned unchanged.
     */
    private static Object normalizeMediaItem(Object value) {
        if (i0_2.a < 21 || i0_2.a >= 23) {
            return value;
        }

        if (value instanceof MediaBrowserCompat.MediaItem) {
            MediaBrowserCompat.MediaItem item = (MediaBrowserCompat.MediaItem) value;
            return new MediaBrowserCompat.MediaItem(
                copyDescription(item.a()),
                item.b()
            );
        }

        if (value instanceof MediaDescriptionCompat) {
            return copyDescription((MediaDescriptionCompat) value);
        }

        return value;
    }

    /**
     * Builds a new description by copying eight values from the old one through the builder.
     */
    private static MediaDescriptionCompat copyDescription(MediaDescriptionCompat description) {
        return new MediaDescriptionCompat.Builder()
            .f(description.g())
            .i(description.l())
            .h(description.i())
            .b(description.b())
            .d(description.d())
            .e(description.e())
            .c(description.c())
            .g(description.h())
            .a();
    }
}

/*
 * Builds a zza from a Parcel. It loops until the parcel's data position reaches the end offset
 * that rb.a_2.A returns. For each header it takes a field id: field 1 goes to the first String,
 * field 2 to the second, and any other id is handed to z. A field that never appears leaves its
 * argument null.
 */
package app.appset;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.appset.zza;

public final class AppSetIdInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = rb.a_2.A(parcel);
        String str = null;
        String str2 = null;
        while (parcel.dataPosition() < end) {
            int header = rb.a_2.t(parcel);
            int fieldId = rb.a_2.m(header);
            if (fieldId == 1) {
                str = rb.a_2.g(parcel, header);
            } else if (fieldId != 2) {
                rb.a_2.z(parcel, header);
            } else {
                str2 = rb.a_2.g(parcel, header);
            }
        }
        rb.a_2.l(parcel, end);
        return new zza(str, str2);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zza[i];
    }
}

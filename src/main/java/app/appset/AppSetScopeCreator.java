package app.appset;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.appset.zzc;

/**
 * Builds a zzc from a Parcel with the same header loop up to the end offset from rb.a_2.A. Field 1
 * fills the String, field 2 fills the int through v, and other ids go to z. Missing fields stay
 * null and 0.
 */
public final class AppSetScopeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = rb.a_2.A(parcel);
        String str = null;
        int i = 0;
        while (parcel.dataPosition() < end) {
            int header = rb.a_2.t(parcel);
            int fieldId = rb.a_2.m(header);
            if (fieldId == 1) {
                str = rb.a_2.g(parcel, header);
            } else if (fieldId != 2) {
                rb.a_2.z(parcel, header);
            } else {
                i = rb.a_2.v(parcel, header);
            }
        }
        rb.a_2.l(parcel, end);
        return new zzc(str, i);
    }

    @Override
    public final Object[] newArray(int i) {
        return new zzc[i];
    }
}

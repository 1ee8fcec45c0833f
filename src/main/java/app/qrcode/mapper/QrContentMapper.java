package app.qrcode.mapper;

import Qf.n_2;

import android.os.Parcelable;

import com.norletor.mahak.module.qrcodescanner.content.AddressParcelable;
import com.norletor.mahak.module.qrcodescanner.content.CalendarDateTimeParcelable;
import com.norletor.mahak.module.qrcodescanner.content.CalendarEventParcelable;
import com.norletor.mahak.module.qrcodescanner.content.ContactInfoParcelable;
import com.norletor.mahak.module.qrcodescanner.content.EmailParcelable;
import com.norletor.mahak.module.qrcodescanner.content.GeoPointParcelable;
import com.norletor.mahak.module.qrcodescanner.content.PersonNameParcelable;
import com.norletor.mahak.module.qrcodescanner.content.PhoneParcelable;
import com.norletor.mahak.module.qrcodescanner.content.SmsParcelable;
import com.norletor.mahak.module.qrcodescanner.content.UrlBookmarkParcelable;
import com.norletor.mahak.module.qrcodescanner.content.WifiParcelable;

import java.util.ArrayList;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

/**
 * Holds only static methods. Being abstract, it cannot be instantiated directly.
 */
public abstract class QrContentMapper {
    /** Maps a scanned barcode to its parcelable payload; unsupported value types give null. */
    public static Parcelable toParcelable(Ad.a_2 qr) {
        // The barcode itself must be non-null and throws otherwise. Every nested part below may be
        // null and is replaced by defaults.
        Intrinsics.checkNotNullParameter(qr, "<this>");
        switch (qr.l()) {
            case 1:
                // When ci is null, every list is empty, every string is "" and the name has
                // all-empty parts. A ContactInfoParcelable is still returned, not null.
                Ad.a_2.d_2 ci = qr.c();
                Iterable<Ad.a_2.a_3> addressSource = ci != null ? ci.a() : null;
                List<AddressParcelable> addresses;
                if (addressSource != null) {
                    // The list is presized to the source size when the source is a Collection, and
                    // to 10 otherwise.
                    addresses = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(addressSource, 10));
                    // Null entries are kept. Each one maps to an address with no lines and 0, so
                    // this list always matches the source size.
                    for (Ad.a_2.a_3 address : addressSource) addresses.add(toAddressParcelable(address));
                } else {
                    addresses = CollectionsKt.emptyList();
                }
                Iterable<Ad.a_2.e_2> emailSource = ci != null ? ci.b() : null;
                List<EmailParcelable> emails;
                if (emailSource != null) {
                    emails = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(emailSource, 10));
                    for (Ad.a_2.e_2 email : emailSource) emails.add(toEmailParcelable(email));
                } else {
                    emails = CollectionsKt.emptyList();
                }
                PersonNameParcelable name = toPersonNameParcelable(ci != null ? ci.c() : null);
                String fourthField = orEmpty(ci != null ? ci.d() : null);
                Iterable<Ad.a_2.h_2> phoneSource = ci != null ? ci.e() : null;
                List<PhoneParcelable> phones;
                if (phoneSource != null) {
                    phones = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(phoneSource, 10));
                    for (Ad.a_2.h_2 phone : phoneSource) phones.add(toPhoneParcelable(phone));
                } else {
                    phones = CollectionsKt.emptyList();
                }
                String sixthField = orEmpty(ci != null ? ci.f() : null);
                Iterable<String> urlSource = ci != null ? ci.g() : null;
                List<String> urls;
                if (urlSource != null) {
                    urls = new ArrayList<>();
                    // Null URLs are dropped, so this list can be shorter than its source. The
                    // address, email and phone lists keep one element per entry.
                    for (String url : urlSource) if (url != null) urls.add(url);
                } else {
                    urls = CollectionsKt.emptyList();
                }
                return new ContactInfoParcelable(
                        addresses,
                        emails,
                        name,
                        fourthField,
                        phones,
                        sixthField,
                        urls
                );

            case 2:
                // This builds the same fields as toEmailParcelable, so the two have to change
                // together. A missing part gives empty strings and 0.
                Ad.a_2.e_2 em = qr.e();
                return new EmailParcelable(
                        orEmpty(em != null ? em.a() : null),
                        orEmpty(em != null ? em.b() : null),
                        orEmpty(em != null ? em.c() : null),
                        em != null ? em.d() : 0
                );

            case 4:
                // This matches toPhoneParcelable, so the two have to change together. A missing
                // part gives "" and 0.
                Ad.a_2.h_2 ph = qr.h();
                return new PhoneParcelable(
                        orEmpty(ph != null ? ph.a() : null),
                        ph != null ? ph.b() : 0
                );

            case 6:
                Ad.a_2.i_2 sms = qr.j();
                return new SmsParcelable(
                        orEmpty(sms != null ? sms.a() : null),
                        orEmpty(sms != null ? sms.b() : null)
                );

            case 8:
                Ad.a_2.j_2 ub = qr.k();
                return new UrlBookmarkParcelable(
                        orEmpty(ub != null ? ub.a() : null),
                        orEmpty(ub != null ? ub.b() : null)
                );

            case 9:
                // A missing part gives 0 and two empty strings.
                Ad.a_2.k_2 wifi = qr.m();
                return new WifiParcelable(
                        wifi != null ? wifi.a() : 0,
                        orEmpty(wifi != null ? wifi.b() : null),
                        orEmpty(wifi != null ? wifi.c() : null)
                );

            case 10:
                // A missing point gives 0.0 and 0.0. That pair is also a real coordinate, so
                // absence cannot be detected afterwards.
                Ad.a_2.f_2 gp = qr.g();
                return new GeoPointParcelable(
                        gp != null ? gp.a() : 0.0,
                        gp != null ? gp.b() : 0.0
                );

            case 11:
                // Both date-times go through toCalendarDateTimeParcelable, which uses -1 rather
                // than 0 for a missing value.
                Ad.a_2.c_2 ev = qr.b();
                return new CalendarEventParcelable(
                        orEmpty(ev != null ? ev.a() : null),
                        toCalendarDateTimeParcelable(ev != null ? ev.b() : null),
                        orEmpty(ev != null ? ev.c() : null),
                        orEmpty(ev != null ? ev.d() : null),
                        toCalendarDateTimeParcelable(ev != null ? ev.e() : null),
                        orEmpty(ev != null ? ev.f() : null),
                        orEmpty(ev != null ? ev.g() : null)
                );

            default:
                return null;
        }
    }

    /**
     * This is the only null-to-"" rule in this mapper, so every string default changes here.
     */
    private static String orEmpty(String value) {
        return value != null ? value : "";
    }

    /**
     * A null pn still yields a PersonNameParcelable with seven empty strings.
     */
    private static PersonNameParcelable toPersonNameParcelable(Ad.a_2.g_2 pn) {
        return new PersonNameParcelable(
                orEmpty(pn != null ? pn.a() : null),
                orEmpty(pn != null ? pn.b() : null),
                orEmpty(pn != null ? pn.c() : null),
                orEmpty(pn != null ? pn.d() : null),
                orEmpty(pn != null ? pn.e() : null),
                orEmpty(pn != null ? pn.f() : null),
                orEmpty(pn != null ? pn.g() : null)
        );
    }

    private static EmailParcelable toEmailParcelable(Ad.a_2.e_2 e) {
        return new EmailParcelable(
                orEmpty(e != null ? e.a() : null),
                orEmpty(e != null ? e.b() : null),
                orEmpty(e != null ? e.c() : null),
                e != null ? e.d() : 0
        );
    }

    private static PhoneParcelable toPhoneParcelable(Ad.a_2.h_2 p) {
        return new PhoneParcelable(
                orEmpty(p != null ? p.a() : null),
                p != null ? p.b() : 0
        );
    }

    private static AddressParcelable toAddressParcelable(Ad.a_2.a_3 address) {
        // A null address gives an empty line list and 0. A null line array gives an empty list
        // even when address is present.
        String[] addressLines = address != null ? address.a() : null;
        Iterable<String> lineSource = addressLines != null ? n_2.X0(addressLines) : null;
        List<String> lines;
        if (lineSource != null) {
            lines = new ArrayList<>();
            // Null lines are dropped, so the result can be shorter than the array.
            for (String line : lineSource) if (line != null) lines.add(line);
        } else {
            lines = CollectionsKt.emptyList();
        }
        return new AddressParcelable(lines, address != null ? address.b() : 0);
    }

    /**
     * A null cdt gives -1 in all six numeric slots and false for the flag. The -1 differs from the
     * 0 default used everywhere else in this mapper.
     */
    private static CalendarDateTimeParcelable toCalendarDateTimeParcelable(Ad.a_2.b_2 cdt) {
        return new CalendarDateTimeParcelable(
                cdt != null ? cdt.a() : -1,
                cdt != null ? cdt.b() : -1,
                cdt != null ? cdt.c() : -1,
                cdt != null ? cdt.d() : -1,
                cdt != null ? cdt.e() : -1,
                cdt != null ? cdt.f() : -1,
                cdt != null ? cdt.g() : false
        );
    }
}

/*
 * Converts an ML Kit Barcode into one of the parcelable content classes, so a scan result can be
 * carried as a Parcelable. toParcelable switches on the barcode's value type, reads the matching
 * typed payload, and hands nested parts to private helpers that map each ML Kit sub-object to its
 * parcelable counterpart. Every helper accepts null and substitutes defaults: empty strings
 * through orEmpty, 0 for type codes and coordinates, -1 for date parts, and empty lists. As a
 * result, the produced objects hold no null strings or lists. The class keeps no state.
 */
package app.qrcode.mapper;

import com.google.mlkit.vision.barcode.common.Barcode;

import kotlin.collections.ArraysKt;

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

public abstract class QrContentMapper {
    /** Maps a scanned barcode to its parcelable payload; unsupported value types give null. */
    public static Parcelable toParcelable(Barcode qr) {
        // A null barcode throws NullPointerException before any field is read.
        Intrinsics.checkNotNullParameter(qr, "<this>");
        // Each handled case reads only the payload getter that matches its value type; if that
        // getter returns null, every field falls back to its default rather than failing.
        switch (qr.getValueType()) {
            case 1:
                // ci may be null even in this case; each list below then becomes an empty list,
                // and name becomes a PersonNameParcelable of empty strings.
                Barcode.ContactInfo ci = qr.getContactInfo();
                Iterable<Barcode.Address> addressSource = ci != null ? ci.getAddresses() : null;
                List<AddressParcelable> addresses;
                if (addressSource != null) {
                    // collectionSizeOrDefault uses the source's size when it is a Collection and
                    // 10 otherwise, only as initial capacity. Elements are mapped one to one, so a
                    // null address element still yields an AddressParcelable with no lines and
                    // type 0.
                    addresses = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(addressSource, 10));
                    for (Barcode.Address address : addressSource) addresses.add(toAddressParcelable(address));
                } else {
                    addresses = CollectionsKt.emptyList();
                }
                Iterable<Barcode.Email> emailSource = ci != null ? ci.getEmails() : null;
                List<EmailParcelable> emails;
                if (emailSource != null) {
                    emails = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(emailSource, 10));
                    for (Barcode.Email email : emailSource) emails.add(toEmailParcelable(email));
                } else {
                    emails = CollectionsKt.emptyList();
                }
                PersonNameParcelable name = toPersonNameParcelable(ci != null ? ci.getName() : null);
                String fourthField = orEmpty(ci != null ? ci.getOrganization() : null);
                Iterable<Barcode.Phone> phoneSource = ci != null ? ci.getPhones() : null;
                List<PhoneParcelable> phones;
                if (phoneSource != null) {
                    phones = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(phoneSource, 10));
                    for (Barcode.Phone phone : phoneSource) phones.add(toPhoneParcelable(phone));
                } else {
                    phones = CollectionsKt.emptyList();
                }
                String sixthField = orEmpty(ci != null ? ci.getTitle() : null);
                Iterable<String> urlSource = ci != null ? ci.getUrls() : null;
                List<String> urls;
                if (urlSource != null) {
                    urls = new ArrayList<>();
                    // Unlike addresses, emails and phones, URL entries are filtered: given entries
                    // "a", null and "b", the list holds two strings.
                    for (String url : urlSource) if (url != null) urls.add(url);
                } else {
                    urls = CollectionsKt.emptyList();
                }
                // Arguments are positional: addresses, emails, name, then fourthField
                // (organization), phones, sixthField (title) and urls; the two String arguments
                // share a type, so swapping them would still compile.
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
                Barcode.Email em = qr.getEmail();
                // Same mapping as toEmailParcelable, written inline; a missing email payload gives
                // three empty strings and type 0.
                return new EmailParcelable(
                        orEmpty(em != null ? em.getAddress() : null),
                        orEmpty(em != null ? em.getBody() : null),
                        orEmpty(em != null ? em.getSubject() : null),
                        em != null ? em.getType() : 0
                );

            case 4:
                Barcode.Phone ph = qr.getPhone();
                return new PhoneParcelable(
                        orEmpty(ph != null ? ph.getNumber() : null),
                        ph != null ? ph.getType() : 0
                );

            case 6:
                Barcode.Sms sms = qr.getSms();
                return new SmsParcelable(
                        orEmpty(sms != null ? sms.getMessage() : null),
                        orEmpty(sms != null ? sms.getPhoneNumber() : null)
                );

            case 8:
                Barcode.UrlBookmark ub = qr.getUrl();
                return new UrlBookmarkParcelable(
                        orEmpty(ub != null ? ub.getTitle() : null),
                        orEmpty(ub != null ? ub.getUrl() : null)
                );

            case 9:
                Barcode.WiFi wifi = qr.getWifi();
                return new WifiParcelable(
                        wifi != null ? wifi.getEncryptionType() : 0,
                        orEmpty(wifi != null ? wifi.getPassword() : null),
                        orEmpty(wifi != null ? wifi.getSsid() : null)
                );

            case 10:
                Barcode.GeoPoint gp = qr.getGeoPoint();
                // A missing geo payload maps to latitude and longitude 0.0.
                return new GeoPointParcelable(
                        gp != null ? gp.getLat() : 0.0,
                        gp != null ? gp.getLng() : 0.0
                );

            case 11:
                Barcode.CalendarEvent ev = qr.getCalendarEvent();
                // Arguments are positional, with end second and start fifth; a null event, or a
                // null start or end, gives a CalendarDateTimeParcelable with every number -1 and
                // isUtc false.
                return new CalendarEventParcelable(
                        orEmpty(ev != null ? ev.getDescription() : null),
                        toCalendarDateTimeParcelable(ev != null ? ev.getEnd() : null),
                        orEmpty(ev != null ? ev.getLocation() : null),
                        orEmpty(ev != null ? ev.getOrganizer() : null),
                        toCalendarDateTimeParcelable(ev != null ? ev.getStart() : null),
                        orEmpty(ev != null ? ev.getStatus() : null),
                        orEmpty(ev != null ? ev.getSummary() : null)
                );

            default:
                return null;
        }
    }

    private static String orEmpty(String value) {
        return value != null ? value : "";
    }

    /**
     * A null name yields all seven parts as empty strings, never a null PersonNameParcelable.
     */
    private static PersonNameParcelable toPersonNameParcelable(Barcode.PersonName pn) {
        return new PersonNameParcelable(
                orEmpty(pn != null ? pn.getFirst() : null),
                orEmpty(pn != null ? pn.getFormattedName() : null),
                orEmpty(pn != null ? pn.getLast() : null),
                orEmpty(pn != null ? pn.getMiddle() : null),
                orEmpty(pn != null ? pn.getPrefix() : null),
                orEmpty(pn != null ? pn.getPronunciation() : null),
                orEmpty(pn != null ? pn.getSuffix() : null)
        );
    }

    /**
     * Called for each element of a contact's email list; a null element produces empty strings and
     * type 0.
     */
    private static EmailParcelable toEmailParcelable(Barcode.Email e) {
        return new EmailParcelable(
                orEmpty(e != null ? e.getAddress() : null),
                orEmpty(e != null ? e.getBody() : null),
                orEmpty(e != null ? e.getSubject() : null),
                e != null ? e.getType() : 0
        );
    }

    /**
     * Called for each contact phone; a null element maps to an empty number and type 0.
     */
    private static PhoneParcelable toPhoneParcelable(Barcode.Phone p) {
        return new PhoneParcelable(
                orEmpty(p != null ? p.getNumber() : null),
                p != null ? p.getType() : 0
        );
    }

    private static AddressParcelable toAddressParcelable(Barcode.Address address) {
        // Address lines arrive as an array, which asIterable wraps for the loop. Null lines are
        // skipped, and a null address or array yields an empty line list and type 0. Example:
        // lines "Main St" and null become a one-element list.
        String[] addressLines = address != null ? address.getAddressLines() : null;
        Iterable<String> lineSource = addressLines != null ? ArraysKt.asIterable(addressLines) : null;
        List<String> lines;
        if (lineSource != null) {
            lines = new ArrayList<>();
            for (String line : lineSource) if (line != null) lines.add(line);
        } else {
            lines = CollectionsKt.emptyList();
        }
        return new AddressParcelable(lines, address != null ? address.getType() : 0);
    }

    private static CalendarDateTimeParcelable toCalendarDateTimeParcelable(Barcode.CalendarDateTime cdt) {
        // -1 marks an absent date part in every numeric field, so a missing start or end differs
        // from a real zero hour or minute; isUtc falls back to false.
        return new CalendarDateTimeParcelable(
                cdt != null ? cdt.getDay() : -1,
                cdt != null ? cdt.getHours() : -1,
                cdt != null ? cdt.getMinutes() : -1,
                cdt != null ? cdt.getMonth() : -1,
                cdt != null ? cdt.getSeconds() : -1,
                cdt != null ? cdt.getYear() : -1,
                cdt != null ? cdt.isUtc() : false
        );
    }
}

/*
 * Defines immutable value types for one raw string read as one of nine kinds: calendar event,
 * contact card, email, geographic point, phone number, plain text, SMS, URL or Wi-Fi network. Each
 * nested final subclass keeps the raw string next to the fields taken from it, and answers
 * getRawValue from its own copy. Subclass constructors reject a null for every reference
 * parameter. Lists are checked only for being null, not for null elements. Each equals, hashCode
 * and toString covers every field of its class, in declaration order.
 */
package app.scan.result;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * The base keeps rawValue in a private field, but getRawValue is abstract, so callers read the
 * text through whichever subclass copy overrides it. Every subclass here sets that copy from the
 * same argument it passes up.
 */
public abstract class ParsedResult {
    private final String rawValue;

    /**
     * Each subclass calls this constructor, passing null as the marker. The marker is ignored and
     * rawValue is forwarded unchecked, so each subclass must run its own null check after this
     * call returns.
     */
    public ParsedResult(String rawValue, DefaultConstructorMarker defaultConstructorMarker) {
        this(rawValue);
    }

    /**
     * An event with start and end times plus five text fields. Every text field is required to be
     * non-null, so a field the source lacks must still be given some string.
     */
    public static final class CalendarEvent extends ParsedResult {
        private final String description;
        private final CalendarDateTime end;
        private final String location;
        private final String organizer;
        private final String rawValue;
        private final CalendarDateTime start;
        private final String status;
        private final String summary;

        /**
         * Stores date and time parts as separate ints with a utc flag. There are no range checks,
         * so a month of 13 or hours of 25 are kept as given, and nothing here converts between
         * zones.
         */
        public static final class CalendarDateTime {
            private final int day;
            private final int hours;
            private final int minutes;
            private final int month;
            private final int seconds;
            private final boolean utc;
            private final int year;

            /**
             * Parameters run day, hours, minutes, month, seconds, year, utc rather than in
             * calendar order. Swapping month and day, or hours and minutes, still compiles because
             * all are int, so positional callers must follow this exact order.
             */
            public CalendarDateTime(int day, int hours, int minutes, int month, int seconds, int year, boolean utc) {
                this.day = day;
                this.hours = hours;
                this.minutes = minutes;
                this.month = month;
                this.seconds = seconds;
                this.year = year;
                this.utc = utc;
            }

            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof CalendarDateTime)) {
                    return false;
                }
                CalendarDateTime calendarDateTime = (CalendarDateTime) obj;
                // All seven fields must match exactly. The same instant given once with utc true
                // and once with local fields is therefore unequal.
                return this.day == calendarDateTime.day && this.hours == calendarDateTime.hours && this.minutes == calendarDateTime.minutes && this.month == calendarDateTime.month && this.seconds == calendarDateTime.seconds && this.year == calendarDateTime.year && this.utc == calendarDateTime.utc;
            }

            public int hashCode() {
                // Folds the fields with multiplier 31 in constructor order, letting int overflow
                // wrap. Example: day 1, all other ints 0 and utc false gives 31^6 = 887503681 plus
                // Boolean.hashCode(false) = 1237, which is 887504918.
                return (((((((((((this.day * 31) + this.hours) * 31) + this.minutes) * 31) + this.month) * 31) + this.seconds) * 31) + this.year) * 31) + Boolean.hashCode(this.utc);
            }

            public String toString() {
                return "CalendarDateTime(day=" + this.day + ", hours=" + this.hours + ", minutes=" + this.minutes + ", month=" + this.month + ", seconds=" + this.seconds + ", year=" + this.year + ", utc=" + this.utc + ")";
            }
        }

        public CalendarEvent(String rawValue, String description, CalendarDateTime end, String location, String organizer, CalendarDateTime start, String status, String summary) {
            // Java requires the superclass call first, so a null rawValue is already stored in the
            // base field before the check on the next line throws.
            super(rawValue, null);
            Intrinsics.checkNotNullParameter(rawValue, "rawValue");
            Intrinsics.checkNotNullParameter(description, "description");
            Intrinsics.checkNotNullParameter(end, "end");
            Intrinsics.checkNotNullParameter(location, "location");
            Intrinsics.checkNotNullParameter(organizer, "organizer");
            Intrinsics.checkNotNullParameter(start, "start");
            Intrinsics.checkNotNullParameter(status, "status");
            Intrinsics.checkNotNullParameter(summary, "summary");
            this.rawValue = rawValue;
            this.description = description;
            this.end = end;
            this.location = location;
            this.organizer = organizer;
            this.start = start;
            this.status = status;
            this.summary = summary;
        }

        /**
         * Returns the field set in this constructor. It holds the same reference that was passed
         * to the base.
         */
        @Override // app.scan.result.ParsedResult
        public String getRawValue() {
            return this.rawValue;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof CalendarEvent)) {
                return false;
            }
            CalendarEvent calendarEvent = (CalendarEvent) obj;
            // Intrinsics.areEqual tolerates nulls and otherwise calls equals. start and end are
            // therefore compared field by field through CalendarDateTime.equals, not by identity.
            return Intrinsics.areEqual(this.rawValue, calendarEvent.rawValue) && Intrinsics.areEqual(this.description, calendarEvent.description) && Intrinsics.areEqual(this.end, calendarEvent.end) && Intrinsics.areEqual(this.location, calendarEvent.location) && Intrinsics.areEqual(this.organizer, calendarEvent.organizer) && Intrinsics.areEqual(this.start, calendarEvent.start) && Intrinsics.areEqual(this.status, calendarEvent.status) && Intrinsics.areEqual(this.summary, calendarEvent.summary);
        }

        public int hashCode() {
            // Hashes the same eight fields equals compares, so equal events always share a hash.
            // Overflow wraps silently.
            return (((((((((((((this.rawValue.hashCode() * 31) + this.description.hashCode()) * 31) + this.end.hashCode()) * 31) + this.location.hashCode()) * 31) + this.organizer.hashCode()) * 31) + this.start.hashCode()) * 31) + this.status.hashCode()) * 31) + this.summary.hashCode();
        }

        public String toString() {
            return "CalendarEvent(rawValue=" + this.rawValue + ", description=" + this.description + ", end=" + this.end + ", location=" + this.location + ", organizer=" + this.organizer + ", start=" + this.start + ", status=" + this.status + ", summary=" + this.summary + ")";
        }
    }

    /**
     * A contact with a structured name, organization, title and four lists. The lists are stored
     * as the references passed in, so if a caller later changes a mutable list, this object's
     * equality and hash change with it.
     */
    public static final class ContactInfo extends ParsedResult {
        private final List<Address> addresses;
        private final List<String> emails;
        private final PersonName name;
        private final String organization;
        private final List<String> phones;
        private final String rawValue;
        private final String title;
        private final List<String> urls;

        /**
         * One postal address as an ordered list of lines plus a category.
         */
        public static final class Address {
            private final List<String> addressLines;
            private final AddressType type;

            /**
             * UNKNOWN is declared first, so it has ordinal 0. Adding constants before it would
             * shift every ordinal.
             */
            public enum AddressType {
                UNKNOWN,
                WORK,
                HOME
            }

            public Address(List<String> addressLines, AddressType type) {
                Intrinsics.checkNotNullParameter(addressLines, "addressLines");
                Intrinsics.checkNotNullParameter(type, "type");
                this.addressLines = addressLines;
                this.type = type;
            }

            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof Address)) {
                    return false;
                }
                Address address = (Address) obj;
                // List equality is element by element in order, so the same lines in a different
                // order make a different Address. Enum constants are singletons, so == is enough
                // for type.
                return Intrinsics.areEqual(this.addressLines, address.addressLines) && this.type == address.type;
            }

            public int hashCode() {
                // Combines the list hash, which depends on element order, with the enum hash.
                return (this.addressLines.hashCode() * 31) + this.type.hashCode();
            }

            public String toString() {
                return "Address(addressLines=" + this.addressLines + ", type=" + this.type + ")";
            }
        }

        /**
         * Seven name parts, all required to be non-null. formattedName is stored independently, so
         * nothing here keeps it consistent with first, middle and last.
         */
        public static final class PersonName {
            private final String first;
            private final String formattedName;
            private final String last;
            private final String middle;
            private final String prefix;
            private final String pronunciation;
            private final String suffix;

            public PersonName(String first, String formattedName, String last, String middle, String prefix, String pronunciation, String suffix) {
                Intrinsics.checkNotNullParameter(first, "first");
                Intrinsics.checkNotNullParameter(formattedName, "formattedName");
                Intrinsics.checkNotNullParameter(last, "last");
                Intrinsics.checkNotNullParameter(middle, "middle");
                Intrinsics.checkNotNullParameter(prefix, "prefix");
                Intrinsics.checkNotNullParameter(pronunciation, "pronunciation");
                Intrinsics.checkNotNullParameter(suffix, "suffix");
                this.first = first;
                this.formattedName = formattedName;
                this.last = last;
                this.middle = middle;
                this.prefix = prefix;
                this.pronunciation = pronunciation;
                this.suffix = suffix;
            }

            public boolean equals(Object obj) {
                if (this == obj) {
                    return true;
                }
                if (!(obj instanceof PersonName)) {
                    return false;
                }
                PersonName personName = (PersonName) obj;
                // Compares all seven parts as exact, case-sensitive strings.
                return Intrinsics.areEqual(this.first, personName.first) && Intrinsics.areEqual(this.formattedName, personName.formattedName) && Intrinsics.areEqual(this.last, personName.last) && Intrinsics.areEqual(this.middle, personName.middle) && Intrinsics.areEqual(this.prefix, personName.prefix) && Intrinsics.areEqual(this.pronunciation, personName.pronunciation) && Intrinsics.areEqual(this.suffix, personName.suffix);
            }

            public int hashCode() {
                return (((((((((((this.first.hashCode() * 31) + this.formattedName.hashCode()) * 31) + this.last.hashCode()) * 31) + this.middle.hashCode()) * 31) + this.prefix.hashCode()) * 31) + this.pronunciation.hashCode()) * 31) + this.suffix.hashCode();
            }

            public String toString() {
                return "PersonName(first=" + this.first + ", formattedName=" + this.formattedName + ", last=" + this.last + ", middle=" + this.middle + ", prefix=" + this.prefix + ", pronunciation=" + this.pronunciation + ", suffix=" + this.suffix + ")";
            }
        }

        public ContactInfo(String rawValue, List<Address> addresses, List<String> emails, PersonName name, String organization, List<String> phones, String title, List<String> urls) {
            super(rawValue, null);
            Intrinsics.checkNotNullParameter(rawValue, "rawValue");
            Intrinsics.checkNotNullParameter(addresses, "addresses");
            Intrinsics.checkNotNullParameter(emails, "emails");
            Intrinsics.checkNotNullParameter(name, "name");
            Intrinsics.checkNotNullParameter(organization, "organization");
            Intrinsics.checkNotNullParameter(phones, "phones");
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(urls, "urls");
            this.rawValue = rawValue;
            this.addresses = addresses;
            this.emails = emails;
            this.name = name;
            this.organization = organization;
            this.phones = phones;
            this.title = title;
            this.urls = urls;
        }

        @Override // app.scan.result.ParsedResult
        public String getRawValue() {
            return this.rawValue;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof ContactInfo)) {
                return false;
            }
            ContactInfo contactInfo = (ContactInfo) obj;
            // The four lists compare element by element in order, so the same phones in a
            // different order make a different contact. name is compared through
            // PersonName.equals.
            return Intrinsics.areEqual(this.rawValue, contactInfo.rawValue) && Intrinsics.areEqual(this.addresses, contactInfo.addresses) && Intrinsics.areEqual(this.emails, contactInfo.emails) && Intrinsics.areEqual(this.name, contactInfo.name) && Intrinsics.areEqual(this.organization, contactInfo.organization) && Intrinsics.areEqual(this.phones, contactInfo.phones) && Intrinsics.areEqual(this.title, contactInfo.title) && Intrinsics.areEqual(this.urls, contactInfo.urls);
        }

        public int hashCode() {
            // Hashes the same eight fields equals compares, in the same order, with 31 as
            // multiplier.
            return (((((((((((((this.rawValue.hashCode() * 31) + this.addresses.hashCode()) * 31) + this.emails.hashCode()) * 31) + this.name.hashCode()) * 31) + this.organization.hashCode()) * 31) + this.phones.hashCode()) * 31) + this.title.hashCode()) * 31) + this.urls.hashCode();
        }

        public String toString() {
            return "ContactInfo(rawValue=" + this.rawValue + ", addresses=" + this.addresses + ", emails=" + this.emails + ", name=" + this.name + ", organization=" + this.organization + ", phones=" + this.phones + ", title=" + this.title + ", urls=" + this.urls + ")";
        }
    }

    /**
     * An email target with address, subject, body and a category.
     */
    public static final class Email extends ParsedResult {
        private final String address;
        private final String body;
        private final String rawValue;
        private final String subject;
        private final EmailType type;

        /**
         * Same three constants as the address type, but a separate enum, so values of one cannot
         * be passed or compared as the other.
         */
        public enum EmailType {
            UNKNOWN,
            WORK,
            HOME
        }

        public Email(String rawValue, String address, String body, String subject, EmailType type) {
            super(rawValue, null);
            Intrinsics.checkNotNullParameter(rawValue, "rawValue");
            Intrinsics.checkNotNullParameter(address, "address");
            Intrinsics.checkNotNullParameter(body, "body");
            Intrinsics.checkNotNullParameter(subject, "subject");
            Intrinsics.checkNotNullParameter(type, "type");
            this.rawValue = rawValue;
            this.address = address;
            this.body = body;
            this.subject = subject;
            this.type = type;
        }

        @Override // app.scan.result.ParsedResult
        public String getRawValue() {
            return this.rawValue;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Email)) {
                return false;
            }
            Email email = (Email) obj;
            // Strings compare by content and the enum by identity. Differing only in type makes
            // two emails unequal.
            return Intrinsics.areEqual(this.rawValue, email.rawValue) && Intrinsics.areEqual(this.address, email.address) && Intrinsics.areEqual(this.body, email.body) && Intrinsics.areEqual(this.subject, email.subject) && this.type == email.type;
        }

        public int hashCode() {
            return (((((((this.rawValue.hashCode() * 31) + this.address.hashCode()) * 31) + this.body.hashCode()) * 31) + this.subject.hashCode()) * 31) + this.type.hashCode();
        }

        public String toString() {
            return "Email(rawValue=" + this.rawValue + ", address=" + this.address + ", body=" + this.body + ", subject=" + this.subject + ", type=" + this.type + ")";
        }
    }

    /**
     * A coordinate pair with no range check, so a latitude above 90 or a NaN is stored as given.
     */
    public static final class GeoPoint extends ParsedResult {
        private final double lat;
        private final double lng;
        private final String rawValue;

        public GeoPoint(String rawValue, double lat, double lng) {
            super(rawValue, null);
            Intrinsics.checkNotNullParameter(rawValue, "rawValue");
            this.rawValue = rawValue;
            this.lat = lat;
            this.lng = lng;
        }

        @Override // app.scan.result.ParsedResult
        public String getRawValue() {
            return this.rawValue;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof GeoPoint)) {
                return false;
            }
            GeoPoint geoPoint = (GeoPoint) obj;
            // Double.compare is used rather than ==, so two NaN coordinates count as equal while
            // 0.0 and -0.0 do not. This keeps equals consistent with Double.hashCode below.
            return Intrinsics.areEqual(this.rawValue, geoPoint.rawValue) && Double.compare(this.lat, geoPoint.lat) == 0 && Double.compare(this.lng, geoPoint.lng) == 0;
        }

        public int hashCode() {
            // Double.hashCode mixes the upper and lower halves of each value's bit pattern,
            // matching the bitwise view Double.compare takes of NaN and signed zero.
            return (((this.rawValue.hashCode() * 31) + Double.hashCode(this.lat)) * 31) + Double.hashCode(this.lng);
        }

        public String toString() {
            return "GeoPoint(rawValue=" + this.rawValue + ", lat=" + this.lat + ", lng=" + this.lng + ")";
        }
    }

    /**
     * A phone number kept as a string, so formatting such as spaces or a leading plus sign is
     * preserved and takes part in equality.
     */
    public static final class Phone extends ParsedResult {
        private final String number;
        private final String rawValue;
        private final PhoneType type;

        /**
         * Five categories, with UNKNOWN first at ordinal 0.
         */
        public enum PhoneType {
            UNKNOWN,
            WORK,
            HOME,
            FAX,
            MOBILE
        }

        public Phone(String rawValue, String number, PhoneType type) {
            super(rawValue, null);
            Intrinsics.checkNotNullParameter(rawValue, "rawValue");
            Intrinsics.checkNotNullParameter(number, "number");
            Intrinsics.checkNotNullParameter(type, "type");
            this.rawValue = rawValue;
            this.number = number;
            this.type = type;
        }

        @Override // app.scan.result.ParsedResult
        public String getRawValue() {
            return this.rawValue;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Phone)) {
                return false;
            }
            Phone phone = (Phone) obj;
            // The number is compared as exact text, so two spellings of the same number are
            // unequal.
            return Intrinsics.areEqual(this.rawValue, phone.rawValue) && Intrinsics.areEqual(this.number, phone.number) && this.type == phone.type;
        }

        public int hashCode() {
            return (((this.rawValue.hashCode() * 31) + this.number.hashCode()) * 31) + this.type.hashCode();
        }

        public String toString() {
            return "Phone(rawValue=" + this.rawValue + ", number=" + this.number + ", type=" + this.type + ")";
        }
    }

    /**
     * Holds only the raw text, for a value that fits none of the structured kinds.
     */
    public static final class Plain extends ParsedResult {
        private final String rawValue;

        public Plain(String rawValue) {
            super(rawValue, null);
            Intrinsics.checkNotNullParameter(rawValue, "rawValue");
            this.rawValue = rawValue;
        }

        @Override // app.scan.result.ParsedResult
        public String getRawValue() {
            return this.rawValue;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Plain)) {
                return false;
            }
            Plain plain = (Plain) obj;
            // Two Plain values are equal exactly when their texts are equal. A Plain is never
            // equal to another subclass with the same text, because of the instanceof check.
            return Intrinsics.areEqual(this.rawValue, plain.rawValue);
        }

        public int hashCode() {
            // Returns the string's own hash, so Plain("a") hashes to 97, the same as "a".
            return this.rawValue.hashCode();
        }

        public String toString() {
            return "Plain(rawValue=" + this.rawValue + ")";
        }
    }

    /**
     * An SMS target: recipient number and message text, both required to be non-null.
     */
    public static final class Sms extends ParsedResult {
        private final String message;
        private final String phoneNumber;
        private final String rawValue;

        public Sms(String rawValue, String message, String phoneNumber) {
            super(rawValue, null);
            Intrinsics.checkNotNullParameter(rawValue, "rawValue");
            Intrinsics.checkNotNullParameter(message, "message");
            Intrinsics.checkNotNullParameter(phoneNumber, "phoneNumber");
            this.rawValue = rawValue;
            this.message = message;
            this.phoneNumber = phoneNumber;
        }

        @Override // app.scan.result.ParsedResult
        public String getRawValue() {
            return this.rawValue;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Sms)) {
                return false;
            }
            Sms sms = (Sms) obj;
            // All three strings must match by content.
            return Intrinsics.areEqual(this.rawValue, sms.rawValue) && Intrinsics.areEqual(this.message, sms.message) && Intrinsics.areEqual(this.phoneNumber, sms.phoneNumber);
        }

        public int hashCode() {
            return (((this.rawValue.hashCode() * 31) + this.message.hashCode()) * 31) + this.phoneNumber.hashCode();
        }

        public String toString() {
            return "Sms(rawValue=" + this.rawValue + ", message=" + this.message + ", phoneNumber=" + this.phoneNumber + ")";
        }
    }

    /**
     * Keeps a title and a url separately from rawValue. The url is not parsed or checked here.
     */
    public static final class Url extends ParsedResult {
        private final String rawValue;
        private final String title;
        private final String url;

        public Url(String rawValue, String title, String url) {
            super(rawValue, null);
            Intrinsics.checkNotNullParameter(rawValue, "rawValue");
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(url, "url");
            this.rawValue = rawValue;
            this.title = title;
            this.url = url;
        }

        @Override // app.scan.result.ParsedResult
        public String getRawValue() {
            return this.rawValue;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Url)) {
                return false;
            }
            Url url = (Url) obj;
            // The local variable shadows the url field, so the comparison reads the field of the
            // other object through that variable.
            return Intrinsics.areEqual(this.rawValue, url.rawValue) && Intrinsics.areEqual(this.title, url.title) && Intrinsics.areEqual(this.url, url.url);
        }

        public int hashCode() {
            return (((this.rawValue.hashCode() * 31) + this.title.hashCode()) * 31) + this.url.hashCode();
        }

        public String toString() {
            return "Url(rawValue=" + this.rawValue + ", title=" + this.title + ", url=" + this.url + ")";
        }
    }

    /**
     * Network credentials with encryptionType as a raw int. No set of valid values is enforced
     * here.
     */
    public static final class Wifi extends ParsedResult {
        private final int encryptionType;
        private final String password;
        private final String rawValue;
        private final String ssid;

        public Wifi(String rawValue, int encryptionType, String password, String ssid) {
            super(rawValue, null);
            Intrinsics.checkNotNullParameter(rawValue, "rawValue");
            Intrinsics.checkNotNullParameter(password, "password");
            Intrinsics.checkNotNullParameter(ssid, "ssid");
            this.rawValue = rawValue;
            this.encryptionType = encryptionType;
            this.password = password;
            this.ssid = ssid;
        }

        @Override // app.scan.result.ParsedResult
        public String getRawValue() {
            return this.rawValue;
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof Wifi)) {
                return false;
            }
            Wifi wifi = (Wifi) obj;
            // encryptionType is compared as a plain int, and the strings by content.
            return Intrinsics.areEqual(this.rawValue, wifi.rawValue) && this.encryptionType == wifi.encryptionType && Intrinsics.areEqual(this.password, wifi.password) && Intrinsics.areEqual(this.ssid, wifi.ssid);
        }

        public int hashCode() {
            // The int is added directly without hashing. Example: with the other three hashes 0
            // and encryptionType 2, the result is 2*31*31 = 1922.
            return (((((this.rawValue.hashCode() * 31) + this.encryptionType) * 31) + this.password.hashCode()) * 31) + this.ssid.hashCode();
        }

        public String toString() {
            // Prints every field exactly as stored, password included.
            return "Wifi(rawValue=" + this.rawValue + ", encryptionType=" + this.encryptionType + ", password=" + this.password + ", ssid=" + this.ssid + ")";
        }
    }

    /**
     * Reached only through the marker constructor above. It assigns without checking for null.
     */
    private ParsedResult(String rawValue) {
        this.rawValue = rawValue;
    }

    /**
     * Each subclass answers this from the field it sets in its own constructor.
     */
    public abstract String getRawValue();
}

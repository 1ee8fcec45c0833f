/*
 * Immutable value for a master course row. It holds an id, display text, a picture, attributes, an
 * intro, a purchased value stored as a long, a price and product code, and exam and certificate
 * strings. Every string field may be null. Both equals and hashCode cover all eleven fields, and
 * toString labels its output MasterCourseEntity.
 */
package app.course;

import kotlin.jvm.internal.Intrinsics;

public final class MasterCourse {
    private final String attributes;
    private final String certificate;
    private final String description;
    private final String exam;
    private final long id;
    private final String intro;
    private final String picture;
    private final String price;
    private final String productCode;
    private final long purchased;
    private final String title;

    /**
     * No argument is null-checked, unlike CommentEntity and LocationInfo, which call
     * checkNotNullParameter. Any string is stored exactly as given, including null.
     */
    public MasterCourse(long id, String title, String description, String picture, String attributes, String intro, long purchased, String price, String productCode, String exam, String certificate) {
        this.id = id;
        this.title = title;
        this.description = description;
        this.picture = picture;
        this.attributes = attributes;
        this.intro = intro;
        this.purchased = purchased;
        this.price = price;
        this.productCode = productCode;
        this.exam = exam;
        this.certificate = certificate;
    }

    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof MasterCourse)) {
            return false;
        }
        MasterCourse masterCourse = (MasterCourse) other;
        // Two instances are equal only when every field matches. The id and purchased fields
        // compare with ==, and the nine strings compare with null-aware areEqual, so a null
        // matches only another null.
        return this.id == masterCourse.id && Intrinsics.areEqual(this.title, masterCourse.title) && Intrinsics.areEqual(this.description, masterCourse.description) && Intrinsics.areEqual(this.picture, masterCourse.picture) && Intrinsics.areEqual(this.attributes, masterCourse.attributes) && Intrinsics.areEqual(this.intro, masterCourse.intro) && this.purchased == masterCourse.purchased && Intrinsics.areEqual(this.price, masterCourse.price) && Intrinsics.areEqual(this.productCode, masterCourse.productCode) && Intrinsics.areEqual(this.exam, masterCourse.exam) && Intrinsics.areEqual(this.certificate, masterCourse.certificate);
    }

    public final String getAttributes() {
        return this.attributes;
    }

    public final String getCertificate() {
        return this.certificate;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getExam() {
        return this.exam;
    }

    public final long getId() {
        return this.id;
    }

    public final String getIntro() {
        return this.intro;
    }

    public final String getPicture() {
        return this.picture;
    }

    public final String getPrice() {
        return this.price;
    }

    public final String getProductCode() {
        return this.productCode;
    }

    public final long getPurchased() {
        return this.purchased;
    }

    public final String getTitle() {
        return this.title;
    }

    public int hashCode() {
        // Folds the first ten fields with multiplier 31, mapping each null string to 0, then
        // applies a trailing * 31 so that certificate can be added on the next line. For example,
        // id=1 with purchased=0 and all strings null gives 31 to the tenth power, wrapped into int
        // range, before certificate is added.
        int iHashCode = ((((((((((((((((((Long.hashCode(this.id) * 31) + (this.title == null ? 0 : this.title.hashCode())) * 31) + (this.description == null ? 0 : this.description.hashCode())) * 31) + (this.picture == null ? 0 : this.picture.hashCode())) * 31) + (this.attributes == null ? 0 : this.attributes.hashCode())) * 31) + (this.intro == null ? 0 : this.intro.hashCode())) * 31) + Long.hashCode(this.purchased)) * 31) + (this.price == null ? 0 : this.price.hashCode())) * 31) + (this.productCode == null ? 0 : this.productCode.hashCode())) * 31) + (this.exam == null ? 0 : this.exam.hashCode())) * 31;
        // Adds the certificate hash last, or 0 when it is null, which completes the same field
        // order that equals uses.
        int iHashCode2 = iHashCode + (this.certificate != null ? this.certificate.hashCode() : 0);
        return iHashCode2;
    }

    public String toString() {
        return "MasterCourseEntity(id=" + this.id + ", title=" + this.title + ", description=" + this.description + ", picture=" + this.picture + ", attributes=" + this.attributes + ", intro=" + this.intro + ", purchased=" + this.purchased + ", price=" + this.price + ", productCode=" + this.productCode + ", exam=" + this.exam + ", certificate=" + this.certificate + ")";
    }
}

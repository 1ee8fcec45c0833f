/*
 * Immutable value of seven fields, one long id and six strings, assigned once in the constructor
 * and exposed through getters. Equality, hashing and toString all cover every field, and all six
 * strings may be null without any of those methods throwing.
 */
package app.store;

import java.util.Objects;

public final class DonateEntity {
    private final long id;

    private final String title;

    private final String description;

    private final String pic;

    private final String video;

    private final String extraPic;

    private final String amounts;

    public DonateEntity(long id, String title, String description, String pic, String video, String extraPic, String amounts) {
        super();
        this.id = id;
        this.title = title;
        this.description = description;
        this.pic = pic;
        this.video = video;
        this.extraPic = extraPic;
        this.amounts = amounts;
    }

    public final String getAmounts() {
        return this.amounts;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getExtraPic() {
        return this.extraPic;
    }

    public final long getId() {
        return this.id;
    }

    public final String getPic() {
        return this.pic;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getVideo() {
        return this.video;
    }

    /**
     * Only another DonateEntity can match, so a null argument fails the instanceof test. Each
     * string compares through Objects.equals, so null equals null but not an empty string.
     */
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof DonateEntity)) return false;
        DonateEntity that = (DonateEntity)other;
        if (this.id != that.id) return false;
        if (!Objects.equals(this.title, that.title)) return false;
        if (!Objects.equals(this.description, that.description)) return false;
        if (!Objects.equals(this.pic, that.pic)) return false;
        if (!Objects.equals(this.video, that.video)) return false;
        if (!Objects.equals(this.extraPic, that.extraPic)) return false;
        if (!Objects.equals(this.amounts, that.amounts)) return false;
        return true;
    }

    /**
     * Starts from Long.hashCode(id), then folds each string in declaration order as 31 * result +
     * hash, using 0 for null. For example, id 2 with a null title gives 31 * 2 + 0 = 62 before
     * description is folded in. Larger values wrap silently on int overflow.
     */
    public int hashCode() {
        int result = Long.hashCode(this.id);
        result = 31 * result + (this.title == null ? 0 : this.title.hashCode());
        result = 31 * result + (this.description == null ? 0 : this.description.hashCode());
        result = 31 * result + (this.pic == null ? 0 : this.pic.hashCode());
        result = 31 * result + (this.video == null ? 0 : this.video.hashCode());
        result = 31 * result + (this.extraPic == null ? 0 : this.extraPic.hashCode());
        result = 31 * result + (this.amounts == null ? 0 : this.amounts.hashCode());
        return result;
    }

    /**
     * Renders DonateEntity(id=..., title=..., ...) with fields in declaration order, and null
     * strings appear as the text null.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DonateEntity(id=").append(this.id).append(", title=").append(this.title).append(", description=");
        sb.append(this.description).append(", pic=").append(this.pic).append(", video=").append(this.video).append(", extraPic=");
        sb.append(this.extraPic).append(", amounts=").append(this.amounts).append(")");
        return sb.toString();
    }
}
